/*
 * Wraps a single WebRTC mobile echo canceller at 8000 Hz in its most aggressive mode, shared
 * through a lazily created instance. Callers feed far-end reference audio, then pass near-end
 * audio for cleaning.
 */
package com.obmevel.webrtc.audio;

public class VoiceEchoCance {
	

	private static VoiceEchoCance instance = null;
	private WebRTCVoice webRTCVoice;
	
	public static synchronized VoiceEchoCance getInstance() {
		if (instance == null) {
			instance = new VoiceEchoCance();
		}
		return instance;
	}
	
	public VoiceEchoCance(){
		webRTCVoice = new WebRTCVoice(WebRTCVoice.SamplingFrequency.FS_8000Hz); // WebRTC的采样率
		webRTCVoice.setAecmMode(WebRTCVoice.AggressiveMode.MOST_AGGRESSIVE).prepare();	
	}
	
	public void putAecmFarend(short[] farend) throws Exception {
		webRTCVoice.farendBuffer(farend, farend.length); // 参考数据
	}

	public short[] echoCancellation(short[] inbuffer, int blocks) throws Exception {
		
		// The output length equals blocks, so blocks sets both the number of samples processed and
		// the size of the returned array.
		short[] outData = new short[blocks];
		webRTCVoice.echoCancellation(inbuffer, outData, (short) outData.length, (short) 100); // 固定延迟 100
		return outData;  // outData为输出的经回声处理的数据
	}

	public void releaseWEBRTC() {
		webRTCVoice.close();	
		synchronized (VoiceEchoCance.class) {
			// The shared instance is cleared only when it is this object, so releasing an older
			// object keeps a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
