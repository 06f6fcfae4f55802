/*
 * Callback run when a clip ends, is stopped or replaced, or cannot be opened.
 */
package com.lanveria.androidim.voice;

public interface VoicePlayCompletionListener {
	public void playCompletion();
}
