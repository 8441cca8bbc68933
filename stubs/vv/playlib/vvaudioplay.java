/*
 * Stand-in, not the vendor's code: the player's sound output. There is no decoded sound here, so
 * it only keeps whether the output is started.
 */
package vv.playlib;

public class vvaudioplay {
	private static vvaudioplay instance;
	private boolean started;

	public static synchronized vvaudioplay getInstance() {
		if (instance == null)
			instance = new vvaudioplay();
		return instance;
	}

	public void AudioPlayStart() {
		started = true;
	}

	public void AudioPlayStop() {
		started = false;
	}
}
