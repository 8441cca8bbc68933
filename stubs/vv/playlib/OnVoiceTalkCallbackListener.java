/*
 * Stand-in, not the vendor's code: the talk status that VVAudio reports (1 = talking).
 */
package vv.playlib;

public interface OnVoiceTalkCallbackListener {
	void OnVoiceTalkCallback(int status);
}
