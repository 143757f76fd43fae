/*
 * Runs a two-way UDP link to a device on one bound socket. A send thread repeatedly transmits byte
 * buffers to the device address. These are control ("rocker") data, optional interleaved gimbal
 * data, a periodic head buffer, or one-shot update packets. A receive thread reads datagrams from
 * the same socket and hands them to registered listeners. The threads share the socket and the
 * data fields filled by the public setters, and every callback is posted to the main looper.
 * Callers get the singleton, register listeners and then call startGpsUdp; closeGpsUdp asks both
 * threads to stop, closes the socket, drops listeners and clears the singleton.
 */
package com.task;

import android.os.Handler;
import android.os.Looper;

import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

public class UDPClientGPS {

	private static final String TAG = "UDPClientGPS";

	/**
	 * Created on the first register and set back to null by releaseListener and closeGpsUdp.
	 * Notifiers check for null and iterate a clone, so a listener may unregister from inside its
	 * own callback.
	 */
	private HashSet<IGpsListener> iGpsListeners;
	/**
	 * Bound to the main looper so callbacks run on the UI thread. closeGpsUdp nulls it, after
	 * which notifications from threads still looping are dropped.
	 */
	private Handler mHandler;
	private static UDPClientGPS udpClientGPS;

	private DatagramSocket mSocket;
	private InetAddress mInetAddress;
	private String mBroadCastIP;                    //广播地址
	private final static int DEBUG_PORT = 3456;
	private int mPort = DEBUG_PORT;                      //广播端口号
	private SendThread mSendThread;
	private ReceiveThread mReceiveThread;
	/**
	 * Taken from a system property with a fallback; startGpsUdp replaces it only when given a
	 * non-empty address.
	 */
	private String mDeviceIP = System.getProperty("rxdrone.gps_ip", "192.168.80.1");
	/**
	 * packageGpsMessage and packageRocker return zero-length arrays, and createPacket builds no
	 * packet from an empty buffer, so nothing reaches the device until the setters supply data.
	 */
	private byte[] headBuf = packageGpsMessage();
	// 摇控信号
	private byte[] rockerBuf = packageRocker();
	// 无人机更新
	private byte[] updateBuf;
	// 云台
	private byte[] yunBuf;
	/**
	 * isYunR is set by setYunData and cleared by cancle. While it is set, isTwice flips on every
	 * packet so rocker and gimbal buffers alternate.
	 */
	private boolean isYunR = false, isTwice = false;
	private boolean onUpdate = false;
	private boolean oneProcess = false;
	/**
	 * When true, each rocker or gimbal packet advances the counter t, giving four data packets and
	 * then one head packet. When false, t stays at 0 and the head buffer is sent only while still
	 * is set.
	 */
	private boolean sendHeadBuf = true;
	private boolean onPause = false;

	private UDPClientGPS() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	//----------------
	// 初始化
	//----------------
	public static UDPClientGPS getInstance() {
		// Lazy creation without locking, so the first call must not race with another thread.
		if (udpClientGPS == null) {
			udpClientGPS = new UDPClientGPS();
		}
		return udpClientGPS;
	}

	/**
	 * 初始化UDP网络
	 *
	 * @param delayTime 发送间隔
	 */
	public void startGpsUdp(int delayTime) {
		startGpsUdp(delayTime, mDeviceIP);
	}

	/**
	 * 初始化UDP网络，可指定设备IP
	 */
	public void startGpsUdp(int delayTime, String mDeviceIP){
		if(mDeviceIP != null && !mDeviceIP.isEmpty()){
			this.mDeviceIP = mDeviceIP;
		}
		// The socket is created before the threads start. If binding fails, mSocket stays null and
		// the receive thread reports ERROR_UDP_UNINIT every 500 ms.
		createUDPClient();
		startSendThread(this.mDeviceIP, 1, delayTime);
		startRecvThread();
	}

	/**
	 * Closes only the socket: both threads keep looping, and the receive thread starts posting
	 * ERROR_UDP_UNINIT.
	 */
	public void disconnectGpsUdp() {
		closeUDPClient();
	}

	public void closeGpsUdp() {
		stopSendThread();
		stopRecvThread();
		closeUDPClient();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (iGpsListeners != null) {
			iGpsListeners.clear();
			iGpsListeners = null;
		}
		// Clearing the singleton makes the next getInstance build a new instance with its own
		// socket and threads.
		udpClientGPS = null;
	}

	//----------------
	// 监听
	//----------------
	public boolean registerGpsUdpListener(IGpsListener iGpsListener) {
		if (iGpsListeners == null) {
			iGpsListeners = new HashSet<>();
		}
		// Returns false for null and for a listener already in the set.
		return iGpsListener != null && iGpsListeners.add(iGpsListener);
	}

	public boolean unregisterGpsUdpListener(IGpsListener iGpsListener) {
		return iGpsListener != null && iGpsListeners != null
				&& iGpsListeners.remove(iGpsListener);
	}

	public void releaseListener() {
		if (iGpsListeners != null) {
			iGpsListeners.clear();
			iGpsListeners = null;
		}
	}

	/**
	 * Reports only that a socket object is held, not that the threads are running.
	 */
	public boolean getSocketState() {
		return mSocket != null;
	}

	//----------------
	// 启动关闭服务
	//----------------

	private void createUDPClient() {
		if (mSocket == null) {
			try {
				// Created unbound so that reuse-address is set before bind, where it takes effect.
				// With the 5 s timeout, each silent period throws SocketTimeoutException, which
				// reaches the receive loop's IOException handler as ERROR_NETWORK_EXCEPTION.
				mSocket = new DatagramSocket(null);
				mSocket.setBroadcast(true);
				mSocket.setReuseAddress(true);
				mSocket.setSoTimeout(5 * 1000);
				Dbug.i(TAG, "createUDPClient");
				// Binds the wildcard address on the same port the send thread targets, so replies
				// to that port arrive here.
				InetSocketAddress sockAddr = new InetSocketAddress(mPort);
				mSocket.bind(sockAddr);
			} catch (IOException e) {
				e.printStackTrace();
				mSocket = null;
			}
		}
	}

	private void closeUDPClient() {
		if (mSocket != null) {
			if (!mSocket.isClosed()) {
				mSocket.close();
			}
			mSocket = null;
		}
	}

	//----------------
	// UDP接收服务
	//----------------

	private void startRecvThread() {

		// A Thread object runs only once. Calling start again on a finished one throws
		// IllegalThreadStateException, which is ignored here.
		if (mReceiveThread == null) {
			mReceiveThread = new ReceiveThread(mSocket);
			mReceiveThread.start();
		} else if (!mReceiveThread.isThreadAlive
				&& !mReceiveThread.isAlive()
				&& !mReceiveThread.getAlive()) {
			try {
				mReceiveThread.start();
			} catch (IllegalThreadStateException ignored) {
			}
		}
	}

	private void stopRecvThread() {
		if (mReceiveThread != null
				&& mReceiveThread.isThreadAlive) {
			mReceiveThread.stopThread();
		}
	}

	private class ReceiveThread extends Thread {

		ReceiveThread(DatagramSocket socket) {
		}

		/**
		 * Volatile so a stopThread call from another thread is seen by the loop. It becomes true
		 * only inside run, so it reads false between start and run.
		 */
		private volatile boolean isThreadAlive = false;

		@Override
		public synchronized void start() {
			super.start();
		}

		private synchronized void stopThread() {
			this.isThreadAlive = false;
		}

		public boolean getAlive() {
			return isThreadAlive;
		}

		@Override
		public void run() {
			isThreadAlive = true;
			Dbug.i(TAG, "ReceiveThread run..." + isThreadAlive);
			while (isThreadAlive) {
				// Reads the outer field on every pass, so a socket closed or replaced elsewhere is
				// noticed.
				if (mSocket == null) {
					notifyGpsErrorEvent(ERROR_UDP_UNINIT, code2Msg(ERROR_UDP_UNINIT));
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				try {
					byte[] buf = new byte[256];
					DatagramPacket dp = new DatagramPacket(buf, buf.length);
					try {
						// On a closed socket, receive is skipped and the packet address stays
						// null, so the pass ends after the 5 ms sleep. A SocketException raised by
						// closing during receive is swallowed the same way.
						if (!mSocket.isClosed()) {
							mSocket.receive(dp);
						}
					} catch (SocketException ignored) {
					}

					if (dp.getAddress() != null) {
						String deviceAddress = dp.getAddress().getHostAddress();
						if (dp.getData() != null && dp.getData().length > 0) {

							String robotInfo = new String(dp.getData()).trim();
							byte[] b = dp.getData();
							// A datagram shorter than 10 bytes is extended by 10. For example, a
							// 4-byte datagram is delivered as 14 bytes, the extra 10 being zeros
							// from the fresh 256-byte buffer.
							if (b.length >= dp.getLength()) {
								int length;
								// 短包补齐10个字节
								if (dp.getLength() < 10) {
									length = dp.getLength() + 10;
								} else {
									length = dp.getLength();
								}
								byte[] finalrobotInfoByte = new byte[length];
								System.arraycopy(b, 0, finalrobotInfoByte,
										0, finalrobotInfoByte.length);
								notifyGpsResult(finalrobotInfoByte);
								Dbug.i("遥控信号", BufChangeHex.toHex(finalrobotInfoByte));
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					notifyGpsErrorEvent(ERROR_NETWORK_EXCEPTION, e.getMessage());
				}

				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isThreadAlive = false;
		}

	}

	/**
	 * Redirects sending to broadcastIp by rerunning startSendThread, which re-resolves
	 * mInetAddress and sets the interval.
	 */
	private void notifyGpsStart(String broadcastIp, int dataLen, int interval) {
		mBroadCastIP = broadcastIp;
		startSendThread(mBroadCastIP, dataLen, interval);
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iGpsListeners != null) {
						HashSet<IGpsListener> temp = (HashSet<IGpsListener>) iGpsListeners.clone();
						for (IGpsListener listener : temp) {

						}
					}
				}
			});
		}
	}

	/**
	 * The same array instance is passed to every listener, on the main thread.
	 */
	public void notifyGpsResult(final byte[] buf) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iGpsListeners != null) {
						HashSet<IGpsListener> temp = (HashSet<IGpsListener>) iGpsListeners.clone();
						for (IGpsListener listener : temp) {
							listener.onGpsResult(buf);
						}
					}
				}
			});
		}
	}

	//----------------
	// 错误消息提示
	//----------------
	public static final int ERROR_UDP_UNINIT = 0x01;
	public static final int ERROR_NETWORK_EXCEPTION = 0x02;
	public static final int ERROR_DATA_EXCEPTION = 0x03;

	private void notifyGpsErrorEvent(final int code, final String message) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iGpsListeners != null) {
						HashSet<IGpsListener> temp = (HashSet<IGpsListener>) iGpsListeners.clone();
						for (IGpsListener listener : temp) {

							listener.onError(code, message);
						}
					}
				}
			});
		}
	}

	//----------------
	// UDP发送服务
	//----------------
	public void setSendHeadBuf(boolean sendHeadBuf) {
		this.sendHeadBuf = sendHeadBuf;
	}

	private void startSendThread(String ip, int dataLen, int interval) {

		try {
			// A failed lookup leaves mInetAddress null; createPacket then returns null and the
			// thread only sleeps for each interval.
			mInetAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			mInetAddress = null;
		}
		if (mSendThread == null) {
			mSendThread = new SendThread(mSocket, ip, dataLen, interval);
			mSendThread.start();
			mSendThread.setInterval(interval);
		} else {
			if (!mSendThread.isThreadAlive
					&& !mSendThread.isAlive()
					&& !mSendThread.getAlive()) {
				try {
					mSendThread.start();
				} catch (IllegalThreadStateException ignored) {
				}
			}
			mSendThread.setInterval(interval);
		}

		// Also clears any earlier pause(), so restarting the link resumes sending.
		if (udpClientGPS == null) return;
		udpClientGPS.resume();

	}

	private void stopSendThread() {
		if (mSendThread != null
				&& mSendThread.isThreadAlive) {
			mSendThread.stopThread();
		}
	}

	private class SendThread extends Thread {

		private int dataLen;
		private volatile boolean isThreadAlive = false;
		// 默认发送间隔
		private int interval = 20;

		SendThread(DatagramSocket socket, String ip,
				   int dataLen, int interval) {
			this.dataLen = dataLen;
			this.interval = interval;
			Dbug.i(TAG, "SendThread ip= " + ip);
		}

		@Override
		public synchronized void start() {
			super.start();
		}

		public synchronized void stopThread() {
			this.isThreadAlive = false;
		}

		public boolean getAlive() {
			return isThreadAlive;
		}

		int t = 0;

		@Override
		public void run() {
			isThreadAlive = true;
			while (isThreadAlive) {
				// While paused, the loop polls every 500 ms without building packets.
				if (onPause) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				DatagramPacket packet = null;
				// In update mode, one updateBuf packet is sent per setOne(true); otherwise the
				// thread just waits. Any exception while building the packet is caught and leaves
				// packet null.
				if (onUpdate) {
					try {
						if (oneProcess) {
							packet = createUpdatePacket();
							oneProcess = false;
						} else {
							Thread.sleep(interval);
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					packet = createPacket();
				}
				// The interval sleep happens only when a socket exists.
				if (mSocket != null) {
					if (packet != null) {
						try {
							mSocket.send(packet);
							Dbug.i(TAG, "发送数据:" + BufChangeHex.toHex(packet.getData()));
						} catch (SocketException e) {
						} catch (IOException e) {
							e.printStackTrace();
							notifyGpsErrorEvent(ERROR_NETWORK_EXCEPTION, e.getMessage());
						}
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private DatagramPacket createPacket() {
			DatagramPacket dp = null;
			if (mInetAddress != null) {
				byte[] buf;
				// Traced with sendHeadBuf on: t goes 0→1→2→3→4 over four rocker/gimbal packets,
				// then t=4 falls to the else branch, sends headBuf and resets t to 0. While still
				// is true, every tick sends headBuf.
				if (t <= 3 && !still) {

					if (sendHeadBuf) {
						t++;
					}

					if (isYunR) {
						if (isTwice) {
							buf = yunBuf;
							isTwice = false;
						} else if(rockerBuf == null) {
							return null;
						}
							else {
							isTwice = true;
							synchronized (this) {
								buf = rockerBuf;
							}
						}
					} else if(rockerBuf == null) {
							return null;
						}
						else {
							synchronized (this) {
								buf = rockerBuf;
							}
					}
				} else {
					t = 0;
					if(headBuf == null) return null;
					synchronized (this) {
						buf = headBuf;
					}
				}

				// Skips zero-length buffers such as the empty defaults.
				if (buf.length != 0) {
					dp = new DatagramPacket(buf,
							buf.length, mInetAddress, mPort);
				}
			}
			return dp;
		}

		private DatagramPacket createUpdatePacket() throws ArrayIndexOutOfBoundsException {
			DatagramPacket dp = null;
			if (mInetAddress != null) {
				//buf中存放将要发送的数据
				byte[] buf = new byte[updateBuf.length];
				System.arraycopy(updateBuf, 0, buf, 0, updateBuf.length);
				dp = new DatagramPacket(buf,
						buf.length, mInetAddress, mPort);
			}
			return dp;
		}

		public void setInterval(int interval) {
			this.interval = interval;
		}
	}

	// ===================================================
	// setData... set方法
	// ===================================================
	public void setData(byte[] headBuf) {
		synchronized (this) {
			this.headBuf = headBuf;
		}
	}

	public void setUpdateData(byte[] data) {
		this.updateBuf = data;
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must be called from a looper
	 * thread. headBuf is replaced after delayTime ms.
	 */
	public void setData(final byte[] buf, int delayTime) {
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {

			@Override
			public void run() {
				headBuf = buf;
			}
		}, delayTime);
	}

	public void cancle() {
		isYunR = false;
	}

	public void setYunData(byte[] yunBuf) {
		this.yunBuf = yunBuf;
		isYunR = true;
	}

	public void setRockerData(byte[] buf) {
		synchronized (this) {
			this.rockerBuf = buf;
		}
	}

	private boolean still;

	/**
	 * While true, createPacket sends the head buffer on every tick.
	 */
	public void setStill(boolean still) {
		this.still = still;
	}

	public void pause() {
		onPause = true;
	}

	public void resume() {
		onPause = false;
	}

	/**
	 * Both branches reset all three buffers to empty, so after switching mode the caller must
	 * supply data again through the setters.
	 */
	public void setUpdate(boolean update) {
		onUpdate = update;
		if (!onUpdate) {
			headBuf = packageGpsMessage();
			updateBuf = packageGpsMessage();
			rockerBuf = packageRocker();
		} else {
			headBuf = packageGpsMessage();
			updateBuf = packageGpsMessage();
			rockerBuf = packageRocker();
		}
	}

	/**
	 * One-shot trigger consumed by the send thread, which clears it after building an update
	 * packet.
	 */
	public void setOne(boolean one) {
		oneProcess = one;
	}

	// ===================================================

	private byte[] packageGpsMessage() {
		return new byte[0];
	}

	/**
	 * 打包摇杆信息
	 */
	private byte[] packageRocker() {
		return new byte[0];
	}

	/**
	 * 状态码转化成string类型的msg
	 */
	private String code2Msg(int code) {
		// Codes not listed here map to an empty string.
		String msg = "";
		switch (code) {
			case ERROR_UDP_UNINIT:
				msg = "udp socket init failed.";
				break;
			case ERROR_NETWORK_EXCEPTION:
				msg = "network error.";
				break;
			case ERROR_DATA_EXCEPTION:
				msg = "receive data is error.";
				break;
		}
		return msg;
	}

}
