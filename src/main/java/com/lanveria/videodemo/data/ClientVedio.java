/*
 * Keeps one TCP connection that carries length-prefixed frames, where the first four bytes give
 * the frame's total length including those four. connectAsyn runs a ConnectTask on
 * ThreadExecutorSocket; it connects, keeps the output stream for writeData2Stream, starts a
 * ReadTask thread and posts CON_SUCC to LanveriaVoice's handler. ReadTask reads up to 1024 bytes
 * at a time and passes each frame's payload to the TaskListener. A frame that spans several reads
 * is held in the shared VideoDataBuffer as data, expected length and a pending flag. Connection
 * errors call listener.failed with KEY_AUDIO_SOCKET and clear Constants.isOnRecontentAccess.
 */
package com.lanveria.videodemo.data;

import android.util.Log;

import com.lanveria.videodemo.listener.TaskListener;
import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.ByteUtils;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProtoBufParser;
import com.lanveria.videodemo.utils.StreamUtils;
import com.lanveria.videodemo.utils.ThreadExecutorSocket;
import com.lanveria.videodemo.utils.VideoDataBuffer;
import com.lanveria.videosdk.LanveriaVoice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.RejectedExecutionException;

public class ClientVedio {
	private static final String TAG = "ClientAudio";
	private static ClientVedio mInstance = null;
	private static byte[] mSynLock = new byte[0];
	public static final int KEY_AUDIO_SOCKET = 2;
	/**
	 * The socket and task are replaced on each connectAsyn call, and set to null by disconnect and
	 * release.
	 */
	Socket socket;
	ConnectTask task;
	private boolean isFirstConnect = false;

	private ClientVedio() {
	}

	public static ClientVedio getInstance() {
		if (null == mInstance) {
			synchronized (mSynLock) {
				if (null == mInstance) {
					mInstance = new ClientVedio();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Handles bytes left over after a complete frame, recursing until every complete frame is
	 * delivered and any partial one is stored as pending. Example: 30 leftover bytes whose prefix
	 * says 12 deliver an 8-byte payload, then the last 18 bytes are handled by a recursive call.
	 */
	public void DealLeftData(byte[] data, TaskListener listener) {
		try {
			int remainLen = data.length;
			
			// Four bytes or fewer, including a bare prefix, are stored whole with expected length
			// 0. ReadTask's pending branch recognizes that state and joins these bytes with the
			// next read.
			if(remainLen <=4) {
				LogUtils.e("Read Data", "300" + " dataSize = "+data.length+"  iRemain = "+remainLen);
				VideoDataBuffer.getInstance().setDataLength(0);
				VideoDataBuffer.getInstance().setData(data);
				VideoDataBuffer.getInstance().setDataPending(true);
				return;
			}
			
			int packLen = ProtoBufParser.bytesToInt(data, 0);
			
			// A length below 4 cannot even cover its own prefix, so the bytes are dropped and the
			// stream is treated as being at a frame boundary.
			if(packLen < 4) {
				VideoDataBuffer.getInstance().setDataPending(false);
				return;
			}
			
			if(packLen == data.length) {
				LogUtils.e("Read Data", "311" + " dataSize = "+data.length+"  PackageLength = "+packLen);
				byte[] payload = new byte[packLen - 4];
				System.arraycopy(data, 4, payload, 0, packLen-4);
				// call back
				listener.success(payload);
				
				VideoDataBuffer.getInstance().setDataPending(false);
			}
			else if(packLen < data.length) {
				int iSize = data.length;
				LogUtils.e("Read Data", "312" + " dataSize = "+data.length+"  PackageLength = "+packLen);
				byte[] payload = new byte[packLen - 4];
				System.arraycopy(data, 4, payload, 0, packLen-4);
				// call back
				listener.success(payload);
				
				VideoDataBuffer.getInstance().setDataPending(false);
				
				byte[] temp = new byte[data.length - packLen];
				System.arraycopy(data, packLen, temp, 0, data.length - packLen);
				DealLeftData(temp, listener);
			}
			else if(packLen > data.length) {
				LogUtils.e("Read Data", "313" + " dataSize = "+data.length+"  PackageLength = "+packLen);
				VideoDataBuffer.getInstance().setDataPending(true);
				byte[] payload = new byte[data.length - 4];
				System.arraycopy(data, 4, payload, 0, data.length-4);
				VideoDataBuffer.getInstance().setData(payload);
				VideoDataBuffer.getInstance().setDataLength(packLen);
			}
			
		} catch(Exception e) {
			LogUtils.d("ClientVedio", "error pa");
		}
	}
	
	public void connectAsyn(int protocolType, String ip, int port,
			TaskListener listener) {
		isFirstConnect = true;
		this.socket = new Socket();
		try {
			// Small control writes go out immediately. If setting the option fails, the error is
			// printed and the connection still goes ahead.
			this.socket.setTcpNoDelay(true);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		this.task = new ConnectTask(this.socket, ip, port, listener);
		try {
			ThreadExecutorSocket.getInstance().execute(this.task);
		} catch (RejectedExecutionException e) {
			Log.d(TAG, "RejectedExecutionException");
			if (listener != null) {
				listener.failed(e, KEY_AUDIO_SOCKET);
				Constants.isOnRecontentAccess = false;
			}
		}

	}

	/**
	 * The task is released before the socket is closed, so the read loop is already told to stop.
	 * Unlike release, this keeps the singleton and the play list.
	 */
	public void disconnect() {
		Log.d(TAG, "disconnect");
		try {
			if (this.task != null) {
				this.task.release();
				this.task = null;
			}

			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}

			ThreadExecutorSocket.getInstance().shutdown();

		} catch (IOException e) {

		}
	}

	/**
	 * Becomes true only after ConnectTask has connected and obtained the output stream.
	 */
	public boolean isWriteReady() {
		return (this.task != null) && (this.task.isOutStreamReady());
	}

	public void release() {
		Log.d(TAG, "socket disconnect");
		try {
			mInstance = null;
			if (this.task != null) {
				this.task.release();
				this.task = null;
			}
			if (this.socket != null) {
				if (!this.socket.isClosed()) {
					this.socket.close();
				}
				this.socket = null;
			}

			ThreadExecutorSocket.getInstance().shutdown();
			CacheRef.getInstance().CleanPlayList();
		} catch (IOException e) {

		}
	}

	/**
	 * Without a task, because the client never connected or was released, the data is not written
	 * and a reconnect is requested instead.
	 */
	public void writeData2Stream(byte[] data) throws IOException {
		if (this.task != null) {
			this.task.writeData2Stream(data);
		} else {
			LogUtils.d(TAG, "连接服务器失败,需要重连1..");

			ApiUtils.reconnectControlConnection();
		}
	}

	class ConnectTask implements Runnable {
		private Socket mSocket;
		private OutputStream mOutStream;
		private String mIP;
		private int mPort;
		private TaskListener mListener;
		private ReadTask mReadTask;

		public ConnectTask(Socket socket, String pIP, int pPort,
				TaskListener listener) {
			this.mSocket = socket;
			this.mIP = pIP;
			this.mPort = pPort;
			this.mListener = listener;
		}

		public boolean isOutStreamReady() {
			return this.mOutStream != null;
		}

		public void release() {
			if (this.mReadTask != null) {
				this.mReadTask.release();
			}
		}

		public void run() {
			try {
				// With an empty IP or a port of zero or less, run returns without connecting and
				// without telling the listener.
				if ((this.mIP != null) && (this.mIP.length() != 0)
						&& this.mPort > 0) {
					InetSocketAddress remoteAddr = new InetSocketAddress(this.mIP,
							this.mPort);
					// A timeout after 30 seconds surfaces as an IOException and goes to the
					// failure handler below.
					this.mSocket.connect(remoteAddr, 30 * 1000);

					// The output stream is set before the read thread starts, so isWriteReady
					// turns true as soon as writing is possible.
					this.mOutStream = this.mSocket.getOutputStream();
					this.mReadTask = new ReadTask(this.mSocket,
							this.mListener);
					Thread readThread = new Thread(this.mReadTask);
					readThread.setName("read-thread");
					readThread.start();
					if(LanveriaVoice.getInstance()!=null && LanveriaVoice.getInstance().mHandler!=null)
						LanveriaVoice.getInstance().mHandler.sendEmptyMessage(Constants.CON_SUCC);	
				}

			} catch (RejectedExecutionException expc) {
				expc.printStackTrace();
				LogUtils.d(ClientVedio.TAG, "连接被拒绝");
				this.mListener.failed(expc, KEY_AUDIO_SOCKET);
				Constants.isOnRecontentAccess = false;
			} catch (IOException expc) {
				expc.printStackTrace();
				LogUtils.d(ClientVedio.TAG, "控制连接断线 需要重新连接");

				this.mListener.failed(expc, KEY_AUDIO_SOCKET);
				Constants.isOnRecontentAccess = false;
			}
		}

		/**
		 * Each call writes and flushes the whole array. A write error is passed to the listener
		 * rather than thrown to the caller.
		 */
		public void writeData2Stream(byte[] data) {
			if (this.mOutStream == null) {
				LogUtils.d(TAG, "连接服务器失败,需要重连1..");
				ApiUtils.reconnectControlConnection();
				return;
			}
			try {
				this.mOutStream.write(data);
				this.mOutStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.d(ClientVedio.TAG, "控制连接断线 需要重新连接");
				this.mListener.failed(e, KEY_AUDIO_SOCKET);
				Constants.isOnRecontentAccess = false;
			}
		}
	}

	class ReadTask implements Runnable {
		public InputStream mInStream = null;
		private Socket mSocket;
		private TaskListener mListener;
		private boolean mIsRead;
		private byte[] receiveBuffer;

		public ReadTask(Socket socket, TaskListener listener) {
			this.mSocket = socket;
			this.mListener = listener;
			try {
				// Reads are capped at 1024 bytes, so any frame longer than 1024 bytes, prefix
				// included, always goes through the pending path.
				this.receiveBuffer = new byte[1024];
				if (this.mInStream == null) {
					this.mInStream = this.mSocket.getInputStream();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				LogUtils.d(ClientVedio.TAG, "控制连接断线 需要重新连接");
				this.mListener.failed(e1, KEY_AUDIO_SOCKET);
				Constants.isOnRecontentAccess = false;
			}
			this.mIsRead = true;
		}

		/**
		 * Clearing the flag stops the loop at its next check. Closing the input stream makes a
		 * blocked read throw, which ends run through its IOException handler.
		 */
		public void release() {
			this.mIsRead = false;
			this.mListener.release(KEY_AUDIO_SOCKET);
			StreamUtils.closeInputStream(this.mInStream);
			Log.d(ClientVedio.TAG, "ReadTask release");
		}

		public void run() {
			try {
				while (this.mIsRead) {
					int iSize = this.mInStream.read(this.receiveBuffer);
					// End of stream is turned into an IOException so that it gets the same
					// disconnect handling as a socket error.
					if(iSize < 0) throw new IOException("socket closed");
					if(iSize == 0) continue;
					
					// Not pending means this read starts at a frame boundary, so its first four
					// bytes are a length prefix. A read of 4 or more bytes whose prefix is below 4
					// matches none of the branches below and is dropped.
					if(VideoDataBuffer.getInstance().isDataPending() == false) {
						int packLen = ProtoBufParser.bytesToInt(this.receiveBuffer, 0);
						LogUtils.e("Read Data", "000"  +"   PackageLen = " + packLen);
						// Example: a 200-byte read with prefix 200 delivers a 196-byte payload.
						if(packLen - 4 > 0 && packLen == iSize) {
							LogUtils.e("Read Data", "001" + " Read iSize = "+iSize+"  PackageLen = "+packLen);
							byte[] payload = new byte[packLen - 4];
							System.arraycopy(this.receiveBuffer, 4, payload, 0, packLen-4);
							// call back
							this.mListener.success(payload);
							
							VideoDataBuffer.getInstance().setDataPending(false);
						}
						else if(packLen >= 4 && packLen<iSize) {
							LogUtils.e("Read Data", "002" + " Read iSize = "+iSize+"  PackageLen = "+packLen);
							byte[] payload = new byte[packLen - 4];
							System.arraycopy(this.receiveBuffer, 4, payload, 0, packLen-4);
							// call back
							this.mListener.success(payload);
							
							VideoDataBuffer.getInstance().setDataPending(false);
							
							byte[] temp = new byte[iSize - packLen];
							System.arraycopy(this.receiveBuffer, packLen, temp, 0, iSize - packLen);
							DealLeftData(temp, this.mListener);
						}
						else if(packLen > 0 && packLen>iSize && iSize >= 4) {
							LogUtils.e("Read Data", "003" + " Read iSize = "+iSize+"  PackageLen = "+packLen);
							VideoDataBuffer.getInstance().setDataPending(true);
							byte[] payload = new byte[iSize - 4];
							System.arraycopy(this.receiveBuffer, 4, payload, 0, iSize-4);
							VideoDataBuffer.getInstance().setData(payload);
							VideoDataBuffer.getInstance().setDataLength(packLen);
						}
						else if(iSize < 4) {
							// fewer bytes than a length prefix: kept until the next read completes it
							byte[] temp = new byte[iSize];
							System.arraycopy(this.receiveBuffer, 0, temp, 0, iSize);
							DealLeftData(temp, this.mListener);
						}
					}
					else {
						// The result is the number of bytes still owed: expected total, minus the
						// payload already buffered, minus the prefix. Example: 5000 − 1020 − 4 =
						// 3976.
						int iRemain = VideoDataBuffer.getInstance().getDataLength() - VideoDataBuffer.getInstance().getData().length - 4;
						// This is the state DealLeftData leaves for four or fewer leftover bytes.
						// Example: 3 buffered bytes plus a 1024-byte read form a 1027-byte array,
						// which is parsed again from a frame boundary.
						if(iRemain <0 && VideoDataBuffer.getInstance().getDataLength()==0
								&& VideoDataBuffer.getInstance().getData().length>0) {
							LogUtils.e("Read Data", "110" + " Read iSize = "+iSize+"  iRemain = "+iRemain);
							VideoDataBuffer.getInstance().setDataPending(false);
							byte[] joined = new byte[VideoDataBuffer.getInstance().getData().length + iSize];
							// join the buffered header bytes with only the bytes just read
							byte[] buffered = VideoDataBuffer.getInstance().getData();
							System.arraycopy(buffered, 0, joined, 0, buffered.length);
							System.arraycopy(this.receiveBuffer, 0, joined, buffered.length, iSize);
							DealLeftData(joined, mListener);
						}
						else if(iRemain < 0 || iRemain > 10240) {
							 VideoDataBuffer.getInstance().setDataPending(false);
							continue;
						}
						else if(iRemain == iSize) {
							LogUtils.e("Read Data", "121" + " Read iSize = "+iSize+"  iRemain = "+iRemain);
							byte[] remain = new byte[iRemain];
							System.arraycopy(this.receiveBuffer, 0, remain, 0, iRemain);
							// call back
							this.mListener.success(ByteUtils.append(VideoDataBuffer.getInstance().getData(), remain));
							
							VideoDataBuffer.getInstance().setDataPending(false);
						}
						else if(iRemain < iSize) {
							LogUtils.e("Read Data", "122" + " Read iSize = "+iSize+"  iRemain = "+iRemain);
							byte[] remain = new byte[iRemain];
							System.arraycopy(this.receiveBuffer, 0, remain, 0, iRemain);
							// call back
							this.mListener.success(ByteUtils.append(VideoDataBuffer.getInstance().getData(), remain));
							
							VideoDataBuffer.getInstance().setDataPending(false);
							
							byte[] temp = new byte[iSize - iRemain];
							System.arraycopy(this.receiveBuffer, iRemain, temp, 0, iSize - iRemain);
							DealLeftData(temp, this.mListener);
						}
						else if(iRemain > iSize) {
							LogUtils.e("Read Data", "123" + " Read iSize = "+iSize+"  iRemain = "+iRemain);
							byte[] remain = new byte[iSize];
							System.arraycopy(this.receiveBuffer, 0, remain, 0, iSize);
							VideoDataBuffer.getInstance().setData(ByteUtils.append(VideoDataBuffer.getInstance().getData(), remain));
							VideoDataBuffer.getInstance().setDataPending(true);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Failure is reported only while Constants.loginRoom is set; otherwise the thread
				// just ends.
				if (Constants.loginRoom) {
					LogUtils.d(ClientVedio.TAG, "控制连接断线 需要重新连接");
					this.mListener.failed(e, KEY_AUDIO_SOCKET);
					Constants.isOnRecontentAccess = false;
				}
			}
		}
	}
}
