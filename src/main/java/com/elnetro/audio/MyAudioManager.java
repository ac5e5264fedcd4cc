/*
 * Turns the phone's speakerphone on or off. The constructor casts the passed object to
 * AudioManager, so anything other than the audio system service fails with ClassCastException.
 */
package com.elnetro.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 扬声器开关
 */
public class MyAudioManager {
	private AudioManager audioManager;

	/**
	 * audioService为getSystemService(Context.AUDIO_SERVICE)的返回值
	 */
	public MyAudioManager(Object audioService, Context context) {
		this.audioManager = (AudioManager) audioService;
	}

	/**
	 * 打开扬声器
	 */
	public void OpenSpeaker() {
		audioManager.setSpeakerphoneOn(true);
	}

	/**
	 * 关闭扬声器
	 */
	public void CloseSpeaker() {
		audioManager.setSpeakerphoneOn(false);
	}
}
