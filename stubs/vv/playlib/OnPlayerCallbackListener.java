/*
 * Stand-in, not the vendor's code: what a player reports to the app, on the main looper.
 */
package vv.playlib;

public interface OnPlayerCallbackListener {
	void OnPlayStatusChanged(int index, int status, String tag, int progress);

	void GetWidthAndHeight(int index, int width, int height);

	void OnAudiosStatusChanged(int index, int audio_status, int p2ptalk_status, int playHandler, int sendSize);

	void OnCaptureEnable(int index);
}
