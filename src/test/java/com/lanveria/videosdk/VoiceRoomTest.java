package com.lanveria.videosdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.host.Device;
import com.lanveria.host.RoomServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A voice room login that the room server refuses, as VideoSDKHelper drives it; VoiceImJobsTest has the rest. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
	private final List<String> got = new ArrayList<String>();
	private Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			got.add("" + m.what);
		}
	};

	@Before
	public void setUp() throws Exception {
		Device.prime();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		RoomServer.start();
	}

	@After
	public void tearDown() {
		if (LanveriaVoice.getInstance() != null) {
			LanveriaVoice.getInstance().Destory();
		}
	}

	// as VideoSDKHelper.login creates it
	private void login(int uid, int room) {
		LanveriaVoice.getInstance(activity, 1, uid, room, 3, 0, false, 2, false, true, false, 1, handler);
	}

	private void await(String message) {
		for (int i = 0; i < 300 && !got.contains(message); i++) {
			Device.waitFor(10);
		}
		assertTrue(got.toString(), got.contains(message));
	}

	@Test
	public void loginOfAUserAlreadyInTheRoomFails() {
		RoomServer.enter(73, 1201, false);
		login(1201, 73);
		await("64");
		assertFalse(got.contains("54"));
	}
}
