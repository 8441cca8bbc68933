/*
 * Stand-in, not the vendor's code: the player's sound output. There is no decoded sound here, so
 * starting and stopping it does nothing.
 */
package vv.playlib;

public class vvaudioplay {
	private static vvaudioplay instance;

	public static synchronized vvaudioplay getInstance() {
		if (instance == null)
			instance = new vvaudioplay();
		return instance;
	}

	public void AudioPlayStart() {
	}

	public void AudioPlayStop() {
	}
}
