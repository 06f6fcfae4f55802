package com.lanveria.videosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.example.tutorial.VideoProto;
import com.google.protobuf.ByteString;
import com.lanveria.engineqpsc.leshan.GameActivity;
import com.lanveria.host.Device;
import com.lanveria.host.RoomServer;
import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.data.VideoService;
import com.lanveria.videodemo.listener.TaskListener;
import com.lanveria.videodemo.listener.VideoUdpListener;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.NetUtils;
import com.lanveria.videodemo.utils.StreamUtils;
import com.lanveria.videodemo.utils.VideoDataBuffer;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A voice room login that the room server refuses, as VideoSDKHelper drives it, and the rules of
 * the room's connections and frames; VoiceImJobsTest has the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
	/**
	 * The what of each message the voice room sends, as a string.
	 */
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
		// Polls for up to 300 × 10 ms = 3 s. A failure shows everything that arrived.
		for (int i = 0; i < 300 && !got.contains(message); i++) {
			Device.waitFor(10);
		}
		assertTrue(got.toString(), got.contains(message));
	}

	@Test
	public void loginOfAUserAlreadyInTheRoomFails() {
		RoomServer.enter(73, 1201, false);
		login(1201, 73);
		// 64 must arrive, and 54 must never arrive with it.
		await("64");
		assertFalse(got.contains("54"));
	}

	// a frame as the room server sends it: a length that counts itself, then the body
	private static byte[] frame(int bodyLength, int fill) {
		// For example, frame(6, 1) is the 4-byte length 10, then six bytes of 1.
		ByteBuffer b = ByteBuffer.allocate(4 + bodyLength).putInt(4 + bodyLength);
		while (b.hasRemaining()) {
			b.put((byte) fill);
		}
		return b.array();
	}

	private static byte[] join(byte[]... parts) {
		// All parts together may hold at most 65536 bytes.
		ByteBuffer b = ByteBuffer.allocate(65536);
		for (byte[] p : parts) {
			b.put(p);
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	@Test
	public void streamParsingHandsOnEachFrameOnce() throws Exception {
		// VideoDataBuffer keeps a partial frame between calls, so a pending state from an earlier
		// test would be joined to the first frame.
		VideoDataBuffer.getInstance().setDataPending(false);
		byte[] a = frame(6, 1), b = frame(3, 2), c = frame(5, 3);
		assertArrayEquals(Arrays.copyOfRange(a, 4, 10), StreamUtils.parseStream2Byte(new ByteArrayInputStream(a)));
		InputStream two = new ByteArrayInputStream(join(a, b, c));
		assertArrayEquals(Arrays.copyOfRange(a, 4, 10), StreamUtils.parseStream2Byte(two));
		assertArrayEquals(Arrays.copyOfRange(b, 4, 7), StreamUtils.parseStream2Byte(two));
		assertArrayEquals(Arrays.copyOfRange(c, 4, 9), StreamUtils.parseStream2Byte(two));
		// a frame split over two reads, the second also bringing the next frame
		assertNull(StreamUtils.parseStream2Byte(new ByteArrayInputStream(Arrays.copyOf(a, 7))));
		InputStream rest = new ByteArrayInputStream(join(Arrays.copyOfRange(a, 7, 10), b));
		assertArrayEquals(Arrays.copyOfRange(a, 4, 10), StreamUtils.parseStream2Byte(rest));
		assertArrayEquals(Arrays.copyOfRange(b, 4, 7), StreamUtils.parseStream2Byte(rest));
		// an over-long frame is skipped whole, also when the stream ends inside it
		InputStream big = new ByteArrayInputStream(join(frame(20000, 4), b));
		assertNull(StreamUtils.parseStream2Byte(big));
		assertArrayEquals(Arrays.copyOfRange(b, 4, 7), StreamUtils.parseStream2Byte(big));
		// Only 100 of the frame's 20004 bytes are present, yet the whole stream is used up.
		InputStream cut = new ByteArrayInputStream(Arrays.copyOf(frame(20000, 4), 100));
		assertNull(StreamUtils.parseStream2Byte(cut));
		assertEquals(0, cut.available());
	}

	@Test
	public void aLengthPrefixSplitOverTwoReadsStillGivesTheMessage() throws Exception {
		List<String> received = new ArrayList<String>();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ClientVedio.getInstance().connectAsyn(0, "127.0.0.1", server.getLocalPort(), new TaskListener() {
				public void release(int netTypt) {
				}

				public void success(byte[] result) {
					received.add(new String(result));
				}

				public void failed(Exception exception, int responseStatus) {
				}
			});
			Socket s = server.accept();
			// No delay, so the first 2 bytes of the length prefix go out on their own.
			s.setTcpNoDelay(true);
			OutputStream out = s.getOutputStream();
			// The prefix 9 counts itself: 4 + 5 bytes of "hello".
			byte[] hello = join(new byte[] {0, 0, 0, 9}, "hello".getBytes());
			out.write(hello, 0, 2);
			out.flush();
			Thread.sleep(300);
			out.write(hello, 2, 7);
			out.flush();
			// Waits for up to 1 s for the message.
			for (int i = 0; i < 100 && received.isEmpty(); i++) {
				Thread.sleep(10);
			}
			assertEquals("[hello]", received.toString());
			ClientVedio.getInstance().release();
			s.close();
		}
	}

	private static VideoProto.VideoMessage videoFrame(int sender, VideoProto.FrameType type, int index) {
		VideoProto.VideoDescript d = VideoProto.VideoDescript.newBuilder().setFrameType(type).setFrameVideoIndex(index)
				.setFrameVideoValue(15).setFrameVideoType(VideoProto.FrameVideoType.FRAME_192).setFrameVideoCount(1).build();
		VideoProto.VideoNotify n = VideoProto.VideoNotify.newBuilder().setSendUserId(sender).setVideoDescript(d)
				.setVideoData(ByteString.copyFrom(new byte[] {1})).build();
		return VideoProto.VideoMessage.newBuilder().setMessageBody(n.toByteString())
				.setMessageHead(VideoProto.MessageHead.newBuilder().setMessageBodyName("VideoNotify")).build();
	}

	@Test
	public void videoFramesOfTwoSendersAreCheckedInEachOnesOwnOrder() {
		CacheRef ref = CacheRef.getInstance();
		ref.setFUserID(501);
		ref.setSUserID(502);
		// Both senders' frame settings are set to the same values the frames below carry.
		ref.mFrameType1 = ref.mFrameType2 = 0;
		ref.mFrameValue1 = ref.mFrameValue2 = 15;
		ref.mFrameOri1 = ref.mFrameOri2 = 1;
		AVDecoder1Service.mRingQueue.clear();
		AVDecoder2Service.mRingQueue.clear();
		VideoUdpListener listener = new VideoUdpListener();
		listener.success(videoFrame(501, VideoProto.FrameType.FRAME_I, 0).toByteArray());
		listener.success(videoFrame(502, VideoProto.FrameType.FRAME_I, 0).toByteArray());
		listener.success(videoFrame(501, VideoProto.FrameType.FRAME_P, 1).toByteArray());
		listener.success(videoFrame(502, VideoProto.FrameType.FRAME_P, 1).toByteArray());
		// Runs what the listener posted to the main looper before the queues are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, AVDecoder1Service.mRingQueue.getSize());
		assertEquals(2, AVDecoder2Service.mRingQueue.getSize());
		// the same player from another message is found in the play list
		VideoProto.PlayerInfo player = VideoProto.PlayerInfo.newBuilder().setUserId(503).setSeatId(3).build();
		ref.addPlayInfoList(player);
		// A rebuilt copy is a different object with equal fields, and it is still found.
		assertTrue(ref.checkPlayExist(player.toBuilder().build()));
		// Releases the CacheRef singleton so no settings carry over to the next test.
		CacheRef.release();
	}

	@Test
	public void releasedMediaServicesFreeTheirPorts() throws Exception {
		int video, audio;
		// Two free ports are found and closed again, so the services can bind them.
		try (DatagramSocket a = new DatagramSocket(0); DatagramSocket b = new DatagramSocket(0)) {
			video = a.getLocalPort();
			audio = b.getLocalPort();
		}
		CacheRef.getInstance().setVideoPort(video);
		CacheRef.getInstance().setAudioPort(audio);
		VideoService.startService();
		AudioService.startService();
		VideoService.getInstance().release();
		AudioService.getInstance().release();
		// Binding throws if a released service still holds its port.
		new DatagramSocket(video).close();
		new DatagramSocket(audio).close();
		CacheRef.release();
	}

	@Test
	public void aMobileNetworkWithoutExtraInfoCountsAsWap() {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		// LTE without extra info counts as type 2.
		assertEquals(2, NetUtils.getNetworkType(activity));
	}

	@Test
	public void theDemoLoginIgnoresAFieldThatIsNoNumber() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		demo.edit_uid.setText("12");
		// The empty room type is ignored, and the user id is still stored.
		demo.roomtype.setText("");
		demo.btn_login.performClick();
		assertEquals(12, CacheRef.getInstance().getUserID());
		CacheRef.release();
	}
}
