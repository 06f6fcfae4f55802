/*
 * Stands in for the native voice engine library audio_wrapper behind com.example.webrtc.AudioActivity
 * (WebRTC voice over RTP to the room's proxy server). Robolectric makes System.loadLibrary a no-op
 * in an instrumented class, so no library is loaded. The engine keeps its channels, which of them
 * send and play out, and the proxy; every call succeeds as on a working phone. A test or the
 * console reads the state through engine().
 */
package com.lanveria.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.TreeSet;

@Implements(className = "com.example.webrtc.AudioActivity", isInAndroidSdk = false)
public class ShadowAudioActivity {

	/** The engine's state, shared by all AudioActivity objects as the native library's is. */
	public static class Engine {
		public int nextChannel;
		public final Set<Integer> channels = new TreeSet<>();
		public final Set<Integer> sending = new TreeSet<>();
		public final Set<Integer> playing = new TreeSet<>();
		public String proxy;
	}

	private static Engine engine = new Engine();

	public static synchronized Engine engine() {
		return engine;
	}

	@Implementation
	protected boolean Create() {
		synchronized (ShadowAudioActivity.class) {
			engine = new Engine();
		}
		return true;
	}

	@Implementation
	protected boolean Delete() {
		synchronized (ShadowAudioActivity.class) {
			engine = new Engine();
		}
		return true;
	}

	@Implementation
	protected int Init(boolean enableAudio, Context context) { return 0; }

	@Implementation
	protected int SetSpeakerVolume(int volume) { return 0; }

	@Implementation
	protected int Terminate() { return 0; }

	@Implementation
	protected int NumOfCodecs() { return 0; }

	@Implementation
	protected String[] GetAllCodecs() { return new String[0]; }

	@Implementation
	protected int CreateChannel() {
		Engine e = engine();
		synchronized (e) {
			e.channels.add(e.nextChannel);
			return e.nextChannel++;
		}
	}

	@Implementation
	protected int DeleteChannel(int channel) {
		Engine e = engine();
		synchronized (e) {
			e.channels.remove(channel);
			e.sending.remove(channel);
			e.playing.remove(channel);
		}
		return 0;
	}

	@Implementation
	protected int SetConnectInfo(int channel, int receivePort, String proxyIp, int port, int enableCrypt) {
		engine().proxy = proxyIp + ":" + port;
		return 0;
	}

	@Implementation
	protected int StartListen(int channel) { return 0; }

	@Implementation
	protected int StopListen(int channel) { return 0; }

	@Implementation
	protected int StartPlayout(int channel) { return change(engine().playing, channel, true); }

	@Implementation
	protected int StopPlayout(int channel) { return change(engine().playing, channel, false); }

	@Implementation
	protected int StartSend(int channel) { return change(engine().sending, channel, true); }

	@Implementation
	protected int StopSend(int channel) { return change(engine().sending, channel, false); }

	@Implementation
	protected int SetSendCodec(int channel, int index) { return 0; }

	/** 1: the send works. */
	@Implementation
	protected int GetSendSuccValue(int channel) { return 1; }

	@Implementation
	protected int SetECStatus(boolean enable, int mode) { return 0; }

	@Implementation
	protected int SetNSStatus(boolean enable, int mode) { return 0; }

	@Implementation
	protected int SetAGCStatus(boolean enable, int mode) { return 0; }

	@Implementation
	protected int SetAecmMode(int mode, boolean enableNLP) { return 0; }

	@Implementation
	protected int SetHighPassFilter(boolean enable) { return 0; }

	@Implementation
	protected int SetMainConnect(int myChannel, int mainChannel) { return 0; }

	@Implementation
	protected int SetParam(int userId, int myChannel, int firstUserId, int secondUserId, int thirdUserId, int fourthUserId, int fifthUserId, int sixthUserId, int seventhUserId) { return 0; }

	@Implementation
	protected int SetRxNsStatus(int myChannel, boolean enable, int mode) { return 0; }

	@Implementation
	protected int SetRxAgcStatus(int myChannel, boolean enable, int mode) { return 0; }

	@Implementation
	protected int SetVADStatus(int myChannel, boolean enable, int mode) { return 0; }

	private static int change(Set<Integer> set, int channel, boolean on) {
		synchronized (engine()) {
			if (on) set.add(channel); else set.remove(channel);
		}
		return 0;
	}
}
