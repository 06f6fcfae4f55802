package com.lanveria.videosdk;

import static org.junit.Assert.assertEquals;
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

/** The voice room session as VideoSDKHelper drives it, against the room server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
	private final List<String> got = new ArrayList<String>();
	private Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			got.add(m.what == 97 ? m.what + ":" + m.arg1 + ":" + m.obj : "" + m.what);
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
	public void loginHearsAPlayerEnterAndDestoryLeavesTheRoom() {
		login(1001, 71);
		await("54");
		RoomServer.enter(71, 1002, true);
		await("97:1002:true");
		LanveriaVoice.getInstance().Destory();
		got.clear();
		login(1001, 71); // refused if the old connection still held 1001's seat
		await("54");
	}

	@Test
	public void microphoneOnThenOff() {
		login(1101, 72);
		await("54");
		LanveriaVoice.getInstance().setAudioControlInfo(true);
		await("103");
		LanveriaVoice.getInstance().setAudioControlInfo(false);
		await("102");
		assertEquals(got.indexOf("103") + 1, got.indexOf("102"));
	}

	@Test
	public void loginOfAUserAlreadyInTheRoomFails() {
		RoomServer.enter(73, 1201, false);
		login(1201, 73);
		await("64");
		assertFalse(got.contains("54"));
	}
}
