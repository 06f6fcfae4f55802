/*
 * Stands in for the voice room servers: the directory at http://voice.example/app/audio_dir*.php
 * (port 80 as the code has it; voice.example reaches 127.0.0.1 through stubs/hosts), which answers
 * "127.0.0.1:<port>", and the room server on that TCP port, speaking VideoMessage frames prefixed
 * by their length (prefix included). It keeps the players of each room: a login gets a response
 * built from its request (refused when that user is already in the room), the other players get
 * enter and leave notices, and an audio-control request gets its response and a notice to the
 * others. Players without a client of their own are put in with enter()/leave(). The voice itself
 * goes to the proxy (127.0.0.1) inside the audio_wrapper stand-in.
 */
package com.lanveria.host;

import com.example.tutorial.VideoProto;
import com.google.protobuf.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class RoomServer {
	private static ServerSocket rooms;
	private static final List<Player> players = new ArrayList<Player>();

	private static class Player {
		int roomId;
		VideoProto.PlayerInfo info;
		DataOutputStream out; // null for a player without a client here
	}

	/** Starts the directory on 127.0.0.1:80 and the room server on a free port; once. */
	public static synchronized void start() throws IOException {
		if (rooms != null) {
			return;
		}
		rooms = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Device.port80("/app/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean known = path.matches("/app/audio_dir(_pre|_test)?\\.php");
			byte[] body = known ? ("127.0.0.1:" + port()).getBytes() : new byte[0];
			exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket s = rooms.accept();
					Thread t = new Thread(() -> serve(s), "room-client");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "room-server");
		accept.setDaemon(true);
		accept.start();
	}

	public static int port() {
		return rooms.getLocalPort();
	}

	/** A player without a client here enters the room; the room's clients get an EnterRoomNotify. */
	public static void enter(int roomId, int userId, boolean speaking) {
		Player p = new Player();
		p.roomId = roomId;
		p.info = VideoProto.PlayerInfo.newBuilder().setUserId(userId).setSeatId(freeSeat(roomId)).setUserName("" + userId)
				.setAudioControl(speaking ? VideoProto.AudioCtrol.AUDIO_SPEAK : VideoProto.AudioCtrol.AUDIO_SILENCE).build();
		join(p);
	}

	/** That player leaves the room; the room's clients get a LeaveRoomNotify. */
	public static void leave(int roomId, int userId) {
		Player gone = null;
		synchronized (players) {
			for (Player p : players) {
				if (p.roomId == roomId && p.info.getUserId() == userId) gone = p;
			}
		}
		if (gone != null) part(gone);
	}

	private static void serve(Socket s) {
		Player me = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] frame = new byte[in.readInt() - 4];
				in.readFully(frame);
				VideoProto.VideoMessage m = VideoProto.VideoMessage.parseFrom(frame);
				String name = m.getMessageHead().getMessageBodyName();
				int uid = m.getMessageHead().getUserId();
				if (name.equals("LoginVideoRoomRequest") && me == null) {
					VideoProto.LoginVideoRoomRequest req = VideoProto.LoginVideoRoomRequest.parseFrom(m.getMessageBody());
					me = login(req, uid, out);
				} else if (name.equals("AudioCtrolRequest") && me != null) {
					VideoProto.AudioCtrol ctrl = VideoProto.AudioCtrolRequest.parseFrom(m.getMessageBody()).getAudioControl();
					synchronized (players) {
						me.info = me.info.toBuilder().setAudioControl(ctrl).build();
					}
					send(out, VideoProto.AudioCtrolResponse.newBuilder().setResult(VideoProto.ResultID.RESULT_SUCCESS).setMediaControl(ctrl).build());
					notifyRoom(me, VideoProto.NotifyAudioCtrol.newBuilder().setUserId(uid).setSeatId(me.info.getSeatId()).setAudioControl(ctrl).build());
				}
			}
		} catch (IOException e) {
			// the client closed the connection: it has left the room
		} finally {
			if (me != null) part(me);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static Player login(VideoProto.LoginVideoRoomRequest req, int uid, DataOutputStream out) {
		VideoProto.LoginVideoRoomResponse.Builder res = VideoProto.LoginVideoRoomResponse.newBuilder()
				.setRoomId(req.getRoomId()).setRoomType(req.getRoomType()).setHeartBeat(30)
				.setProxyserverIp("127.0.0.1").setProxyserverPort(port());
		Player me = null;
		synchronized (players) {
			for (Player p : players) {
				if (p.roomId != req.getRoomId()) continue;
				if (p.info.getUserId() == uid) {
					res.setResult(VideoProto.ResultID.RESULT_FAILED);
					send(out, res.build());
					return null;
				}
				res.addOtherPlayers(p.info);
				if (p.info.getAudioControl() == VideoProto.AudioCtrol.AUDIO_SPEAK) res.setUpMicroUserId(p.info.getUserId());
			}
			me = new Player();
			me.roomId = req.getRoomId();
			me.out = out;
			me.info = VideoProto.PlayerInfo.newBuilder().setUserId(uid).setSeatId(freeSeat(me.roomId)).setUserName("" + uid)
					.setAudioControl(VideoProto.AudioCtrol.AUDIO_SILENCE).build();
			res.setResult(VideoProto.ResultID.RESULT_SUCCESS).setSeatId(me.info.getSeatId());
			send(out, res.build());
		}
		join(me);
		return me;
	}

	private static void join(Player p) {
		synchronized (players) {
			players.add(p);
		}
		notifyRoom(p, VideoProto.EnterRoomNotify.newBuilder().setPlayerInfo(p.info).build());
	}

	private static void part(Player p) {
		synchronized (players) {
			if (!players.remove(p)) return;
		}
		notifyRoom(p, VideoProto.LeaveRoomNotify.newBuilder()
				.setPlayerInfo(p.info.toBuilder().setAudioControl(VideoProto.AudioCtrol.AUDIO_SILENCE)).build());
	}

	private static int freeSeat(int roomId) {
		synchronized (players) {
			for (int seat = 1; ; seat++) {
				boolean taken = false;
				for (Player p : players) {
					taken |= p.roomId == roomId && p.info.getSeatId() == seat;
				}
				if (!taken) return seat;
			}
		}
	}

	private static void notifyRoom(Player from, Message body) {
		synchronized (players) {
			for (Player p : players) {
				if (p != from && p.roomId == from.roomId && p.out != null) send(p.out, body);
			}
		}
	}

	private static void send(DataOutputStream out, Message body) {
		VideoProto.VideoMessage m = VideoProto.VideoMessage.newBuilder()
				.setMessageHead(VideoProto.MessageHead.newBuilder().setMessageBodyName(body.getDescriptorForType().getName()))
				.setMessageBody(body.toByteString()).build();
		byte[] bytes = m.toByteArray();
		try {
			synchronized (out) {
				out.writeInt(bytes.length + 4);
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			// that client is gone; its own reader removes it
		}
	}
}
