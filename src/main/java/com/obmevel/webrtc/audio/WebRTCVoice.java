package com.obmevel.webrtc.audio;

/**
 * Stands in for the native WebRTC mobile echo canceller (AECM), which this project does not hold:
 * echoCancellation passes the input through unchanged. Only VoiceEchoCance uses it.
 */
public class WebRTCVoice {

	public enum SamplingFrequency {
		FS_8000Hz
	}

	public enum AggressiveMode {
		MOST_AGGRESSIVE
	}

	public WebRTCVoice(SamplingFrequency frequency) {
	}

	public WebRTCVoice setAecmMode(AggressiveMode mode) {
		return this;
	}

	public WebRTCVoice prepare() {
		return this;
	}

	/** The far-end (loudspeaker) samples the echo would come from. */
	public void farendBuffer(short[] farend, int length) {
	}

	/** Copies the first samples of in to out. */
	public void echoCancellation(short[] in, short[] out, short samples, short delayMs) {
		System.arraycopy(in, 0, out, 0, Math.min(samples, Math.min(in.length, out.length)));
	}

	public void close() {
	}
}
