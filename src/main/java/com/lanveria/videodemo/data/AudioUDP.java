/*
 * Binds a UDP socket with address reuse on the cached audio port and starts two threads. One
 * drains the static mSendBuf queue and sends each array to the cached server IP on that same port.
 * The other receives datagrams, strips a four-byte length prefix and passes the payload to an
 * AudioUdpListener. If resolving or binding throws, the error is only printed and no thread is
 * started. Release stops both loops, clears the queue and closes the socket.
 */
package com.lanveria.videodemo.data;

import com.lanveria.videodemo.listener.AudioUdpListener;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProtoBufParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioUDP {
	private static final String TAG = "AudioUDP";
	
	/**
	 * Holds at most 200 outgoing packets and is shared by every instance, since it is static.
	 * Other code fills it and the send thread empties it.
	 */
	public static ArrayBlockingQueue<byte[]> mSendBuf = new ArrayBlockingQueue<byte[]>(200);
	
	private static AudioUDP mInstance = null;
	private static byte[] mSynLock = new byte[0];
	public static final int KEY_AUDIO_SOCKET = 2;
	private DatagramSocket ds = null;
	private Thread mAudioUDPDataRunnable = null;
	private boolean isUDPDataRunning = false;
	/**
	 * A datagram longer than 10240 bytes is cut to this length on receive.
	 */
	private byte[] receiveBuffer = new byte[10240];
	private boolean bSending = false;
	private Thread mAudioSendRunnable = null;
	

	private AudioUdpListener mListener = null;
	
	private InetAddress serverAddr = null;

	
	public AudioUDP() {
		try {
			this.serverAddr = InetAddress.getByName(CacheRef.getInstance().mIP);
			
			// The socket is created unbound so that address reuse can be set before bind, because
			// the option has no effect once the socket is bound.
			this.ds = new DatagramSocket(null);
			this.ds.setReuseAddress(true);
			ds.bind(new InetSocketAddress(CacheRef.getInstance().getAudioPort()));	
			
			this.mAudioSendRunnable = new Thread(new AudioUDPDataSend());
			this.mAudioSendRunnable.setName("AudioUDPDataSend");
			this.mAudioSendRunnable.start();
			
			mListener = new AudioUdpListener();
			this.mAudioUDPDataRunnable = new Thread(new AudioUDPDataRunnable());
			this.mAudioUDPDataRunnable.setName("AudioUDPDataRunnable");
			this.mAudioUDPDataRunnable.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The constructor is public, so instances built directly, as AudioService does, are separate
	 * from the one cached here.
	 */
	public static AudioUDP getInstance() {
		if(null == mInstance) {
			synchronized (mSynLock) {
				if(null == mInstance) {
					mInstance = new AudioUDP();
				}
			}
		}
		return mInstance;
	}
	
	class AudioUDPDataSend implements Runnable {

		@Override
		public void run() {
			try {
				bSending = true;
				if (ds != null) {
					while (bSending) {
						if (null == ds) {
							LogUtils.d(TAG, "udp broken!!!");
							return;
						}
						LogUtils.d(TAG, "SendBuf size="+mSendBuf.size());
						// An empty queue makes the loop sleep 2 ms instead of blocking, so
						// bSending is checked again at least every 2 ms.
						if(mSendBuf!=null && mSendBuf.size()==0) {
							Thread.sleep(2);
							continue;
						}
						byte[] send = mSendBuf
								.poll(1, TimeUnit.MILLISECONDS);
						try {
							DatagramPacket dp = new DatagramPacket(send,
									send.length, serverAddr,
									CacheRef.getInstance().getAudioPort());
							ds.send(dp);
						} catch (Exception e) {
							LogUtils.e("UDPERROR",
									"a network " + e.getMessage());
							continue;
						}
						Thread.sleep(2);
					}
				}
			} catch (Exception e) {
				LogUtils.e("UDPERROR", "a err " + e.getMessage());
			}
		}

	}
	
	class AudioUDPDataRunnable implements Runnable {

		@Override
		public void run() {
			try {
				isUDPDataRunning = true;
				
				if (ds != null) {
					// One packet object backed by receiveBuffer is reused for every receive.
					DatagramPacket dataPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
					while(isUDPDataRunning) {
						if (null == ds) {
							LogUtils.d(TAG, "udp broken!!!");
							return;
						}
						
						ds.receive(dataPacket);
						// getData returns the whole 10240-byte buffer rather than only the
						// received bytes, so CheckAudioData depends on the length prefix to find
						// the payload.
						CheckAudioData(dataPacket.getData());
						Thread.sleep(2);
					}
				}
			} catch(Exception e) {
				
			}
		}
		
	}
	
	/**
	 * Reads the first four bytes as a total length that includes the prefix itself, then forwards
	 * the bytes that follow it. Example: a prefix of 164 sends bytes 4 to 167 as a 160-byte
	 * payload. A payload of zero or fewer bytes, or one longer than the buffer minus 4, is
	 * ignored.
	 */
	public void CheckAudioData(byte[] data) {
		int packLen = ProtoBufParser.bytesToInt(data, 0);
		int iSize = packLen - 4;
		if(iSize  <=0 || iSize>data.length - 4) {
			return;
		}
		LogUtils.e("AUDIO Data", "len="+iSize+" packLen="+packLen);
		byte[] temp = new byte[iSize];
		System.arraycopy(data, 4, temp, 0, iSize);
		mListener.success(temp);
		
	}
	
	public void Release() {
		// Closing the socket makes a blocked receive throw, which ends the receive thread through
		// its empty catch.
		bSending = false;
		this.isUDPDataRunning = false;
		this.mListener = null;
		mSendBuf.clear();
		if(ds != null) {
			ds.close();
			ds.disconnect();
			ds = null;
		}
	}
}
