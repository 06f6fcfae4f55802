/*
 * Holds process-wide room and playback state in one lazily created instance: server address, own
 * user id, ports, seat, room and the list of players being played. Each player added gets one of
 * seven slot user ids, tried in a fixed order, and each slot has its own frame type, frame value
 * and orientation fields plus a matching AVDecoderNService ring queue. Freeing a slot, through
 * CleanPlayList or removePlayInfoList, sets its id back to -1, sets its frame type back to 100 and
 * clears that decoder's queue, so frames for a departed player do not carry over to the next one.
 */
package com.lanveria.videodemo.utils;

import com.example.tutorial.VideoProto;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Cache管理
 *
 */
public class CacheRef {

	public String mIP = "203.0.113.43";
	public int mPort = 19911;

	private static CacheRef mInstance;
	
	private int audioVideoType = 0; // 0：纯语音 1：开启视频
	private VideoProto.RoomType room_type; // 房间类型

	private CacheRef() {
	}

	/**
	 * Creates the instance on the first call and returns that same one until release is called.
	 */
	public static CacheRef getInstance() {
		if (null == mInstance) {
			mInstance = new CacheRef();
		}
		return mInstance;
	}

	/**
	 * Drops the shared instance so the next getInstance builds a fresh one with every field at its
	 * default; references callers already hold keep pointing at the old object.
	 */
	public static void release() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	//用户信息
	private int mUid = -1;
	/**
	 * Slot user ids, where -1 marks a free slot; addPlayInfoList and setPlayInfoList fill them in
	 * the order F, S, 3, 4, 5, 6, 7.
	 */
	private int mFUid = -1;
	private int mSUid = -1;
	private int m3Uid = -1;
	private int m4Uid = -1;
	private int m5Uid = -1;
	private int m6Uid = -1;
	private int m7Uid = -1;
	
	//视频帧数缓存
	public int mFrameType1 = 100;
	/**
	 * Frame types go back to 100 whenever their slot is freed.
	 */
	public int mFrameType2 = 100;
	public int mFrameType3 = 100;
	public int mFrameType4 = 100;
	public int mFrameType5 = 100;
	public int mFrameType6 = 100;
	public int mFrameType7 = 100;
	
	/**
	 * Frame values are never reset when a slot is freed, so a value set for a former player stays
	 * in place for the next player in that slot.
	 */
	public int mFrameValue1 = 8;
	public int mFrameValue2 = 8;
	public int mFrameValue3 = 8;
	public int mFrameValue4 = 8;
	public int mFrameValue5 = 8;
	public int mFrameValue6 = 8;
	public int mFrameValue7 = 8;
	/**
	 * Orientation defaults to 2, the value of Constants.ORI_H; only slot one's orientation is
	 * reset when a slot is freed.
	 */
	public int mFrameOri1 = 2; //横屏竖屏
	public int mFrameOri2 = 2;
	public int mFrameOri3 = 2;
	public int mFrameOri4 = 2;
	public int mFrameOri5 = 2;
	public int mFrameOri6 = 2;
	public int mFrameOri7 = 2;
	
	//用户信息
	private int audio_port = 0; //音频端口
	private int video_port = 0; //视频端口
	private int mSeatID = 0; //麦位号
	
	private int mRoomID = 0; //房间号
	
	//播放集合
	public ArrayList<VideoProto.PlayerInfo> playInfoList = new ArrayList<VideoProto.PlayerInfo>();
	
	/**
	 * Appends the player and gives its user id to the first free slot. Example: with F and S set
	 * and m3Uid at -1, the new id goes to m3Uid. With all seven slots taken, the player is still
	 * listed but gets no slot. Nothing here checks for duplicates, so an existing player is
	 * appended a second time.
	 */
	public void addPlayInfoList(VideoProto.PlayerInfo mPlayerInfo) {
		playInfoList.add(mPlayerInfo);
		if (mFUid == -1) {
			mFUid = mPlayerInfo.getUserId();
		} else if (mSUid == -1) {
			mSUid = mPlayerInfo.getUserId();
		} else if (m3Uid == -1) {
			m3Uid = mPlayerInfo.getUserId();
		} else if (m4Uid == -1) {
			m4Uid = mPlayerInfo.getUserId();
		} else if (m5Uid == -1) {
			m5Uid = mPlayerInfo.getUserId();
		} else if (m6Uid == -1) {
			m6Uid = mPlayerInfo.getUserId();
		} else if (m7Uid == -1) {
			m7Uid = mPlayerInfo.getUserId();
		}
	}
	
	/**
	 * Replaces the whole list: it empties it, frees every slot through CleanPlayList, then assigns
	 * slots in list order. With nine players, the first seven get slots and the last two are only
	 * listed.
	 */
	public void setPlayInfoList(List<VideoProto.PlayerInfo> messagePlayList) {
		playInfoList.clear();
		// Has to run before the loop, because slots are filled only while they hold -1.
		CleanPlayList();
		playInfoList.addAll(messagePlayList);
		
		for (int i = 0; i < messagePlayList.size(); i++) {
			if (mFUid == -1) {
				mFUid = messagePlayList.get(i).getUserId();
			} else if (mSUid == -1) {
				mSUid = messagePlayList.get(i).getUserId();
			} else if (m3Uid == -1) {
				m3Uid = messagePlayList.get(i).getUserId();
			} else if (m4Uid == -1) {
				m4Uid = messagePlayList.get(i).getUserId();
			} else if (m5Uid == -1) {
				m5Uid = messagePlayList.get(i).getUserId();
			} else if (m6Uid == -1) {
				m6Uid = messagePlayList.get(i).getUserId();
			} else if (m7Uid == -1) {
				m7Uid = messagePlayList.get(i).getUserId();
			}
		}
	}
	
	/**
	 * Frees all seven slots at once and empties every decoder ring queue; playInfoList itself is
	 * left unchanged, so callers clear it separately as setPlayInfoList does.
	 */
	public void CleanPlayList() {
		mFUid = -1;
		mFrameType1 = 100;
		mFrameOri1 = 2;
		AVDecoder1Service.mRingQueue.clear();
		mSUid = -1;
		mFrameType2 = 100;
		AVDecoder2Service.mRingQueue.clear();
		m3Uid = -1;
		mFrameType3 = 100;
		AVDecoder3Service.mRingQueue.clear();
		m4Uid = -1;
		mFrameType4 = 100;
		AVDecoder4Service.mRingQueue.clear();
		m5Uid = -1;
		mFrameType5 = 100;
		AVDecoder5Service.mRingQueue.clear();
		m6Uid = -1;
		mFrameType6 = 100;
		AVDecoder6Service.mRingQueue.clear();
		m7Uid = -1;
		mFrameType7 = 100;
		AVDecoder7Service.mRingQueue.clear();
	}
	
	/**
	 * Each slot is tested on its own rather than in an else-if chain, so every slot holding this
	 * user id is freed.
	 */
	public void removePlayInfoList(VideoProto.PlayerInfo mPlayerInfo) {
		if (mFUid == mPlayerInfo.getUserId()) {
			mFUid = -1;
			mFrameType1 = 100;
			mFrameOri1 = 2;
			AVDecoder1Service.mRingQueue.clear();
		}
		if (mSUid == mPlayerInfo.getUserId()) {
			mSUid = -1;
			mFrameType2 = 100;
			AVDecoder2Service.mRingQueue.clear();
		}
		if (m3Uid == mPlayerInfo.getUserId()) {
			m3Uid = -1;
			mFrameType3 = 100;
			AVDecoder3Service.mRingQueue.clear();
		}
		if (m4Uid == mPlayerInfo.getUserId()) {
			m4Uid = -1;
			mFrameType4 = 100;
			AVDecoder4Service.mRingQueue.clear();
		}
		if (m5Uid == mPlayerInfo.getUserId()) {
			m5Uid = -1;
			mFrameType5 = 100;
			AVDecoder5Service.mRingQueue.clear();
		}
		if (m6Uid == mPlayerInfo.getUserId()) {
			m6Uid = -1;
			mFrameType6 = 100;
			AVDecoder6Service.mRingQueue.clear();
		}
		if (m7Uid == mPlayerInfo.getUserId()) {
			m7Uid = -1;
			mFrameType7 = 100;
			AVDecoder7Service.mRingQueue.clear();
		}
		
		// Only the first list entry with a matching user id is removed; if none matches, index
		// stays -1 and the list is untouched.
		int index = -1;
		for (int i = 0; i < playInfoList.size(); i++) {
			if (playInfoList.get(i).getUserId() == mPlayerInfo.getUserId()) {
				index = i;
				break;
			}
		}
		
		if ((index != -1) && (index <= playInfoList.size())) {
			playInfoList.remove(index);
		}
	}
	
	/**
	 * Compares by user id, as removePlayInfoList does, so the same player from another message is
	 * found.
	 */
	public boolean checkPlayExist(VideoProto.PlayerInfo mPlayInfo) {
		boolean bExist = false;
		for (VideoProto.PlayerInfo player_info : playInfoList) {
			if (player_info.getUserId() == mPlayInfo.getUserId()) {
				bExist = true;
				break;
			}
		}
		return bExist;
	}
	
	/**
	 * Own user id, kept apart from the seven slots; it stays -1 until set.
	 */
	public void setUserID(int UserID) {
		mUid = UserID;
	}

	public int getUserID() {
		return mUid;
	}
	
	/**
	 * The slot setters write the id directly without touching playInfoList or the decoder queues,
	 * so a slot set this way need not match any listed player.
	 */
	public void setFUserID(int FUserID) {
		mFUid = FUserID;
	}

	public int getFUserID() {
		return mFUid;
	}
	
	public void setSUserID(int SUserID) {
		mSUid = SUserID;
	}

	public int getSUserID() {
		return mSUid;
	}
	
	public void set3UserID(int m3UserID) {
		m3Uid = m3UserID;
	}

	public int get3UserID() {
		return m3Uid;
	}
	
	public void set4UserID(int m4UserID) {
		m4Uid = m4UserID;
	}

	public int get4UserID() {
		return m4Uid;
	}
	
	public void set5UserID(int m5UserID) {
		m5Uid = m5UserID;
	}

	public int get5UserID() {
		return m5Uid;
	}
	
	public void set6UserID(int m6UserID) {
		m6Uid = m6UserID;
	}

	public int get6UserID() {
		return m6Uid;
	}
	
	public void set7UserID(int m7UserID) {
		m7Uid = m7UserID;
	}

	public int get7UserID() {
		return m7Uid;
	}
	
	public void setAudioPort(int audioport) {
		this.audio_port = audioport;
	}

	public int getAudioPort() {
		return audio_port;
	}
	
	public void setVideoPort(int videoport) {
		this.video_port = videoport;
	}

	public int getVideoPort() {
		return video_port;
	}
	
	public void setAudioVideoType(int type) {
		audioVideoType = type;
	}

	public int getAudioVideoType() {
		return audioVideoType;
	}
	
	public void setSeatID(int iSeatID) {
		mSeatID = iSeatID;
	}

	public int getSeatID() {
		return mSeatID;
	}
	
	public void setRoomType(VideoProto.RoomType roomType) {
		this.room_type = roomType;
	}

	public VideoProto.RoomType getRoomType() {
		return room_type;
	}
	
	//代理相关
	private String mProxyServerIp = "";
	/**
	 * The proxy address starts as an empty string and port 0 until set; setProxyServerPort is the
	 * setter that getProxyPort reads back.
	 */
	private int mProxyServerPort = 0;

	public void setProxyIP(String proxyServerIp) {
		this.mProxyServerIp = proxyServerIp;
	}

	public String getProxyIP() {
		return mProxyServerIp;
	}
	
	public void setProxyServerPort(int proxyServerPort) {
		this.mProxyServerPort = proxyServerPort;
	}

	public int getProxyPort() {
		return mProxyServerPort;
	}
	
	public void setRoomID(int RoomID) {
		this.mRoomID = RoomID;
	}

	public int getRoomID() {
		return mRoomID;
	}
}
