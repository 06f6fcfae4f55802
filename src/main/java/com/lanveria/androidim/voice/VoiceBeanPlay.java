/*
 * Bundles a file path with its completion listener as the object of one PLAY_AUDIO message.
 */
package com.lanveria.androidim.voice;

public class VoiceBeanPlay {
	
	public  String path;
	public  VoicePlayCompletionListener listener;
	
	public VoiceBeanPlay(String path,VoicePlayCompletionListener listener){
		this.path = path;
		this.listener = listener;
	}

}
