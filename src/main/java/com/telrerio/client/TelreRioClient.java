/*
 * UDP client that logs into a server, keeps the session alive with periodic signals, and requests
 * position corrections. Callers run connect, which opens a connected DatagramSocket and starts
 * ReceiveThread, and then login. Each request encodes a message, sends it up to three times, and
 * polls until ReceiveThread parses a matching reply and marks the message ready. ReceiveThread is
 * the only reader of the socket: it finds frames by a three-'$' header, dispatches them by message
 * id into shared message objects, broadcasts text and coordinate info, and triggers reconnects or
 * disconnects. Events reach ClientListener through EventHandler on the main looper, and server
 * address and credentials persist in PreferenceStore.
 */
package com.telrerio.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.lib.model.ValueHolder;
import com.common.lib.io.ByteConverter;
import com.common.lib.io.NetworkUtil;
import com.common.lib.io.PreferenceStore;
import com.common.lib.util.CommonUtils;
import com.common.lib.util.LogHelper;
import com.belmetro.protocol.message.CountMapData;
import com.belmetro.protocol.message.CountMapMessage;
import com.belmetro.protocol.message.CoordPoint;
import com.belmetro.protocol.message.MessageFactory;
import com.belmetro.protocol.message.PairDataMessage;
import com.belmetro.protocol.message.RecordMessage;
import com.belmetro.protocol.message.SignalAckMessage;
import com.belmetro.protocol.message.SignalMessage;
import com.belmetro.protocol.message.StatusMessage;
import com.belmetro.protocol.message.StringData;
import com.belmetro.protocol.message.StringMessage;
import com.belmetro.protocol.message.TextMessage;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络数据采集类
 * 
 * 
 */
public class TelreRioClient {

	private static final String ACTION_NEW_MESSAGE = "action_new_message";
	private static final String ACTION_COORD_INFO = "action_coord_info";
	/**
	 * Login message; its payload status is the session state that isLoggedIn reads (1, 3 or 4
	 * count as logged in) and that ReceiveThread and logout set.
	 */
	private StatusMessage session = new StatusMessage();
	private StringData coordStore = new StringData();
	/**
	 * Replaced on each requestDatumList; ReceiveThread parses id-2 replies into whichever instance
	 * is current.
	 */
	private CountMapMessage datumRequest = new CountMapMessage();
	private PairDataMessage dataCache = new PairDataMessage();
	/**
	 * Position requests waiting for a reply; ReceiveThread locks it while matching replies by
	 * timestamp.
	 */
	private List<RecordMessage> pendingRequests = Collections.synchronizedList(new ArrayList<RecordMessage>());
	/**
	 * Consecutive unanswered position requests; the tenth posts event 255 and resets the count.
	 */
	private int failCount = 0;

	private PreferenceStore prefs;
	private DatagramSocket socket;

	private Timer heartbeatTimer;
	private Context context;
	private boolean receiving = false;
	/**
	 * Set after a successful login; the connectivity receiver reconnects on a network type change
	 * only while this is true.
	 */
	private boolean loggedIn = false;
	/**
	 * Last seen network type; -1 means no network.
	 */
	private int networkType = -1;
	private ReceiveThread receiveThread;
	private String serverIp;
	private int serverPort;
	private String username, password;
	private NetworkChangeReceiver networkReceiver;
	private Thread reconnectThread;
	/**
	 * Loop flag for the reconnect thread; while set, a -1 frame does not start another reconnect.
	 */
	private boolean reconnecting = false;
	/**
	 * Heartbeat period in seconds; static, so all instances share it and each constructor
	 * overwrites it from preferences.
	 */
	private static int heartbeatInterval = 1;
	private long lastRtt = 0l;
	private ClientListener listener;
	private EventHandler eventHandler;

	/**
	 * Loads the coordinate table and restores server and credentials from preferences. With
	 * needReconnect it posts event 2 and calls startReconnect, which only starts a thread when the
	 * session is not logged in.
	 */
	public TelreRioClient(Context context, boolean needReconnect) {
		CoordinateLoader.init(context);

		this.context = context;
		this.prefs = PreferenceStore.getInstance(this.context);
		serverIp = prefs.getString("key_telrerio_server_ip", "");
		serverPort = prefs.getInt("key_telrerio_server_port", 0);
		username = prefs.getString("key_telrerio_username", "");
		password = prefs.getString("key_telrerio_server_pwd", "");
		heartbeatInterval = prefs.getInt("key_heartbeat_interval", 1);

		session.setFirstText(username);
		session.setSecondText(password);

		networkReceiver = new NetworkChangeReceiver();
		networkType = NetworkUtil.getNetworkType(this.context);

		initEventHandler();

		if (needReconnect) {
			if (eventHandler != null) {
				eventHandler.obtainMessage(2).sendToTarget();
			}
			startReconnect();
		}
	}

	public boolean connect(String ip, int port) {
		boolean ret = false;
		if (!CommonUtils.isEmpty(ip)) {
			// Any status other than 5 triggers logout first, which stops heartbeat and receiver
			// and closes the socket.
			if (session.getPayload().getStatus() != 5) {
				logout();
				loggedIn = false;
			}
			serverIp = ip;
			serverPort = port;
			prefs.putString("key_telrerio_server_ip", serverIp);
			prefs.putInt("key_telrerio_server_port", serverPort);
			try {
				InetAddress serverAddr = InetAddress.getByName(ip);
				InetSocketAddress serv = new InetSocketAddress(serverAddr,
						port);
				closeSocket();
				socket = new DatagramSocket();
				// The 100 ms receive timeout lets ReceiveThread wake up and recheck its receiving
				// flag; each timeout is an exception caught inside its loop.
				socket.setSoTimeout(100);
				// A connected socket lets later sends use packets without a destination address.
				socket.connect(serv);
				startReceiver();
				ret = true;
			} catch (Exception e) {
				socket = null;
				LogHelper.logMessage("connect server exception ...");
			}
		}
		return ret;
	}

	public boolean login(String usr, String pwd) {
		boolean ret = false;
		if (!CommonUtils.isEmpty(usr) && !CommonUtils.isEmpty(pwd)) {
			username = usr;
			password = pwd;
			this.session.setFirstText(username);
			this.session.setSecondText(password);
			prefs.putString("key_telrerio_username", username);
			prefs.putString("key_telrerio_server_pwd", password);
			try {
				// When login runs on the reconnect thread, it must not stop that same thread.
				if (Thread.currentThread() != reconnectThread) stopReconnect();
				// Ready and status are cleared so the wait loop only accepts a reply parsed after
				// this send.
				session.setReady(false);
				session.getPayload().setStatus(0);
				byte[] bytes = session.encode();
				DatagramPacket packet = new DatagramPacket(bytes, 0,
						bytes.length);
				int count = 1;
				// Up to three sends, each waiting up to 3000 ms for ReceiveThread to set ready, so
				// an unresponsive server blocks the caller for about 9 s.
				while (!session.isReady() && count <= 3) {
					count++;
					socket.send(packet);
					long sendTime = System.currentTimeMillis();
					while ((!session.isReady())
							&& ((System.currentTimeMillis() - sendTime) < 3000)) {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
						}
					}
				}
				// Ready alone is not enough; the reply status must also be 1, 3 or 4.
				if (session.isReady() && isLoggedIn()) {
					loggedIn = true;
					ret = true;
					registerNetworkReceiver();
					startHeartbeat();
				}
			} catch (Exception e) {
				LogHelper.logMessage("log in exception ...");
				e.printStackTrace();
			}
		}
		return ret;
	}

	private void stopReceiver() {
		receiving = false;
		if (receiveThread != null) {
			try {
				// Waits up to 200 ms for the loop to see the cleared flag, then forces the thread
				// to end.
				receiveThread.join(200);
				receiveThread.stop();
			} catch (Exception e) {
			}
			receiveThread = null;
		}
	}

	private void startReceiver() {
		if (socket != null && !receiving) {
			receiving = true;
			receiveThread = new ReceiveThread();
			receiveThread.start();
		}
	}

	private void startHeartbeat() {
		stopHeartbeat();
		heartbeatTimer = new Timer();
		heartbeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				SignalMessage signal = new SignalMessage(username, password);
				byte[] bytes = signal.encode();
				DatagramPacket packet = new DatagramPacket(bytes, 0,
						bytes.length);
				try {
					socket.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, heartbeatInterval * 1000, heartbeatInterval * 1000);
	}

	private void stopHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	public void logout() {
		// Heartbeat and receiver stop before the socket closes, so neither keeps using it
		// afterwards.
		stopHeartbeat();
		stopReceiver();
		if (socket != null) {
			// Sent once; no reply is awaited.
			SignalAckMessage signal = new SignalAckMessage(username, password);
			byte[] bytes = signal.encode();
			DatagramPacket packet = new DatagramPacket(bytes, 0, bytes.length);
			try {
				socket.send(packet);
			} catch (Exception e) {
				LogHelper.logMessage("log out exception ...");
				e.printStackTrace();
			}
			closeSocket();
		}
		coordStore.clear();
		// Status 0 makes isLoggedIn return false.
		session.getPayload().setStatus(0);
	}

	private void registerNetworkReceiver() {
		try {
			networkType = NetworkUtil.getNetworkType(context);
			if (networkReceiver != null) {
				context.registerReceiver(
						networkReceiver,
						new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			}
		} catch (Exception e) {
		}
	}

	private void unregisterNetworkReceiver() {
		try {
			if (networkReceiver != null) context.unregisterReceiver(networkReceiver);
		} catch (Exception e) {
		}
	}

	private void closeSocket() {
		try {
			if (socket != null) socket.close();
		} catch (Exception e) {
			LogHelper.logMessage("socket close exception ...");
			e.printStackTrace();
		}
		socket = null;
	}

	private boolean tryReconnect() {
		logout();
		LogHelper.logMessage("prepare to reconnect ...");
		// socket is null after logout; connect, login and the status check must then succeed in
		// that order.
		if (socket == null && connect(serverIp, serverPort)
				&& login(username, password) && isLoggedIn()) {
			LogHelper.logMessage("reconnect success ...");
			return true;
		} else {
			LogHelper.logMessage("reconnect failed ...");
			return false;
		}
	}

	public void disconnect() {
		logout();
		loggedIn = false;
		stopReconnect();
		unregisterNetworkReceiver();
	}

	public boolean isLoggedIn() {
		int statue = session.getPayload().getStatus();
		return statue == 1
				|| statue == 3
				|| statue == 4;
	}

	/**
	 * Blocks for up to about 9 s; callers read the result through getDatumList.
	 */
	public boolean requestDatumList() {
		boolean ret = false;
		try {
			datumRequest = new CountMapMessage(username, password);
			byte[] bytes = datumRequest.encode();
			DatagramPacket packet = new DatagramPacket(bytes, 0, bytes.length);
			int count = 1;
			while (!datumRequest.isReady() && count <= 3) {
				count++;
				socket.send(packet);
				long sendTime = System.currentTimeMillis();
				while ((!datumRequest.isReady())
						&& ((System.currentTimeMillis() - sendTime) < 3000)) {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}
			}
			ret = datumRequest.isReady();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.logMessage("request datum list exception ...");
		}
		return ret;
	}

	public RecordMessage requestPosition(CoordPoint coordPoint,
			ValueHolder<Integer> time) {
		RecordMessage recordMessage = new RecordMessage(username, password);
		recordMessage.getPayload().addRecord(coordPoint);
		if (isLoggedIn()) {
			pendingRequests.add(recordMessage);
			try {
				byte[] bytes = recordMessage.encode();
				DatagramPacket packet = new DatagramPacket(bytes, 0,
						bytes.length);
				int count = 1;
				// sendTime is fixed before the first send while the deadline grows with count, so
				// the three sends wait until 6000, 9000 and 12000 ms after it, about 12 s in
				// total.
				long sendTime = System.currentTimeMillis();
				while (!recordMessage.isReady() && count <= 3) {
					count++;
					socket.send(packet);
					while ((!recordMessage.isReady())
							&& (System.currentTimeMillis() - sendTime) < count * 3000) {
						try {
							Thread.sleep(5);
						} catch (Exception e) {
						}
					}
				}
				long receiveTime = System.currentTimeMillis();
				if (recordMessage.isReady()) {
					lastRtt = sendTime;
					// Elapsed milliseconds are measured from the first send, so retries are
					// included.
					time.value = (int) (receiveTime - sendTime);
					failCount = 0;

					// On a reply, the first extra record is corrected by the offset computed from
					// coordPoint.
					if (recordMessage.getPayload().getExtraRecords().size() > 0)
						CoordinateLoader.applyOffset(coordPoint,
								recordMessage.getPayload().getExtraRecords().get(0));
				} else {
					failCount++;
					if (failCount >= 10 && eventHandler != null) {
						eventHandler.obtainMessage(255).sendToTarget();
						failCount = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Removed whether or not a reply arrived.
			pendingRequests.remove(recordMessage);
		}
		return recordMessage;
	}

	public CountMapData getDatumList() {
		return datumRequest.getPayload();
	}

	public StatusMessage getSession() {
		return session;
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				LogHelper.logMessage("network changed ...");
				int type = NetworkUtil.getNetworkType(TelreRioClient.this.context);

				// The same network type with the network up needs nothing. No network logs out and
				// posts event 1. A changed type while loggedIn resets the status and reconnects.
				if (NetworkUtil.isNetworkAvailable(TelreRioClient.this.context) && type == networkType) {
					LogHelper.logMessage("network is available,type has no change,"
							+ " nothing need to do ...");
				} else if (!NetworkUtil.isNetworkAvailable(TelreRioClient.this.context)) {
					LogHelper.logMessage("network is not available ...");
					networkType = -1;
					if (isLoggedIn()) loggedIn = true;
					// 与服务器的连接已断开,需要更新模块状态指示
					logout();
					if (eventHandler != null) {
						eventHandler.obtainMessage(1).sendToTarget();
					}
				} else if (type != networkType && loggedIn) {
					// 网络类型发生了变化,如果服务器连接没有断开,则重新连接服务器
					LogHelper
							.logMessage("network is available, type changes,"
									+ " need to reconnect ...");
					networkType = type;
					// Status 0 makes startReconnect see the session as logged out, so it actually
					// starts a thread.
					session.getPayload().setStatus(0);
					if (eventHandler != null) {
						eventHandler.obtainMessage(2).sendToTarget();
					}
					startReconnect();
				}
			}
		}
	}

	private class ReceiveThread extends Thread {

		@Override
		public void run() {
			if (socket != null) {
				// One buffer is reused for every packet; each frame is copied out before it is
				// parsed.
				byte[] readBuffer = new byte[4096];
				while (receiving) {
					DatagramPacket receivePacket = new DatagramPacket(
							readBuffer, readBuffer.length);
					try {
						socket.receive(receivePacket);
						byte[] data = receivePacket.getData();
						int dataLen = receivePacket.getLength();
						int startIndex = -1, signLen = 0;
						// 帧头为连续三个 '$'(36)
						for (int i = 0; i < dataLen; i++) {
							if (startIndex == -1
									&& data[i] == 36) {
								startIndex = i;
								signLen = 1;
							} else if (data[i] == 36
									&& ++signLen == 3) {
								break;
							} else if (data[i] != 36) {
								signLen = 0;
								startIndex = -1;
							}
						}
						if (startIndex != -1) {
							// The length field sits five bytes after the header start.
							// parseFrameLength checks it against the 4096-byte buffer, and the
							// next line checks it against the bytes actually received.
							int frameLen = parseFrameLength(data, startIndex + 5);
							// A frame that claims more bytes than were received after its header
							// is dropped.
							if (frameLen < 0 || frameLen > dataLen - startIndex) {
								// 帧长度超出接收缓冲区,丢弃该包
								continue;
							}
							byte[] frame = new byte[frameLen];
							System.arraycopy(data, startIndex, frame, 0,
									frame.length);
							int type = MessageFactory.readMessageId(frame);
							switch (type) {
							case 1: {
								session.parse(frame);
								// Setting ready releases the wait loop in login.
								session.setReady(true);
								break;
							}
							case 2: {
								datumRequest.parse(frame);
								// Releases the wait loop in requestDatumList.
								datumRequest.setReady(true);
								break;
							}
							case 3: {
								StringMessage strmsg = (StringMessage) MessageFactory
										.parseMessage(frame);
								coordStore.setText(strmsg.getPayload().getText());
								Intent intent = new Intent();
								intent.setAction(ACTION_COORD_INFO);
								intent.putExtra("info", strmsg.getPayload().toString());
								context.sendBroadcast(intent);
								break;
							}
							case 4: {
								TextMessage txtmsg = (TextMessage) MessageFactory
										.parseMessage(frame);
								Intent intent = new Intent();
								intent.setAction(ACTION_NEW_MESSAGE);
								intent.putExtra("msg", txtmsg.getPayload().getText());
								context.sendBroadcast(intent);
								break;
							}
							case 7: {
								dataCache.parse(frame);
								dataCache.setReady(true);
								break;
							}
							// A reply with extra records is matched to a pending request by
							// timestamp and then record by record by id; a mismatched id adds an
							// empty CoordPoint so positions stay aligned. Without extras, count 1
							// sets status 3 and count 2 sets status 4.
							case 5:
							case 8: {
								RecordMessage r = (RecordMessage) MessageFactory
										.parseMessage(frame);
								if (r.getPayload().getExtraRecords().size() > 0) {
									synchronized (pendingRequests) {
									for (int i = 0; i < pendingRequests.size(); i++) {
										RecordMessage recordMessage = pendingRequests
												.get(i);
										if (recordMessage != null) {
											int size = recordMessage.getPayload().getRecords()
													.size();
											if (size > 0
													&& r.getTimeStamp().equals(
															recordMessage.getTimeStamp())) {
												for (int j = 0; j < size; j++) {
													if (r.getPayload().getExtraRecords()
															.get(j).id == recordMessage
															.getPayload().getRecords().get(j).id) {
														CoordPoint coordPoint = r.getPayload()
																.getExtraRecords().get(j);
														recordMessage.getPayload().getExtraRecords()
																.add(coordPoint);
													} else
														recordMessage.getPayload().getExtraRecords()
																.add(new CoordPoint());
												}
												// Releases the wait loop in requestPosition for this
												// request only; break stops after the first
												// timestamp match.
												recordMessage.setReady(true);
												break;
											}
										}
									}
									}
								} else {
									switch (r.getCount()) {
									case 1: {
										session.getPayload().setStatus(3);
										break;
									}
									case 2: {
										session.getPayload().setStatus(4);
										break;
									}
									}
								}
								break;
							}
							case -1: {
								// Resets the session and starts a single reconnect unless one is
								// already running.
								if (!reconnecting) {
									session.getPayload().setStatus(0);
									if (eventHandler != null) {
										eventHandler
										.obtainMessage(2)
												.sendToTarget();
									}
									startReconnect();
								}
								break;
							}
							case -3: {
								// Disconnects, posts event 17, and ends this thread by returning
								// from run.
								disconnect();
								if (eventHandler != null) {
									eventHandler
											.obtainMessage(17)
											.sendToTarget();
								}
								return;
							}
							default: {
								LogHelper
										.logMessage("protocol type is ..." + type);
								break;
							}
							}
						} else {
							// 未找到帧头时不等待,直接接收下一包
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Pause of 10 ms between packets; the continue branches skip it.
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}
			}
		}

	}

	/**
	 * Returns 10 plus the 4-byte int at offset, e.g. a stored 20 gives 30. It returns 0 when the
	 * array has no more than offset + 4 bytes.
	 */
	private static int parseFrameLength(byte[] bytes, int offset) {
		return bytes.length > offset + 4 ? (10 + ByteConverter.bytesToInt(
				bytes, offset, false)) : 0;
	}

	public void setListener(ClientListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces any running reconnect thread and does nothing while logged in. The thread calls
	 * tryReconnect about every 100 ms until it succeeds, stopReconnect clears the flag, or 120000
	 * ms pass. It then posts 16 on success or 15 on failure.
	 */
	private void startReconnect() {
		stopReconnect();
		if (!isLoggedIn()) {
			reconnecting = true;
			reconnectThread = new Thread(new Runnable() {
				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					boolean connected = false;
					while (!connected & reconnecting) {
						if ((System.currentTimeMillis() - startTime) <= 120000) {
							connected = tryReconnect();
							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}
						} else
							break;
					}
					reconnecting = false;
					if (eventHandler != null) {
						if (connected) {
							eventHandler.obtainMessage(16)
									.sendToTarget();
						} else {
							eventHandler.obtainMessage(15)
									.sendToTarget();
						}
					}

				}
			});
			reconnectThread.start();
		}
	}

	private void stopReconnect() {
		if (reconnectThread != null) {
			try {
				reconnecting = false;
				// Waits 100 ms for the loop to see the cleared flag, then forces the thread to
				// end.
				reconnectThread.join(100);
				reconnectThread.stop();
				reconnectThread = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * EventHandler calls these on the main looper thread.
	 */
	public interface ClientListener {

		/**
		 * 数据传输工作状态连接成功 onConnected
		 * 
		 */
		public void onConnected();
		
		/**
		 * 数据传输工作状态网络断开 onNetworkLost
		 * 
		 */
		public void onNetworkLost();

		/**
		 * 数据传输工作状态重连成功 onReconnected
		 * 
		 */
		public void onReconnected();

		/**
		 * 数据传输工作状态重连失败 onReconnectFailed
		 * 
		 */
		public void onReconnectFailed();
		
		/**
		 * 数据传输工作状态请求无响应 onRequestTimeout
		 * 
		 */
		public void onRequestTimeout();
		
		/**
		 * 被踢出服务器 onKicked 
		 */
		public void onKicked();
	}

	public void initEventHandler() {
		// Binding to the context's main looper makes every ClientListener callback run on the main
		// thread.
		eventHandler = new EventHandler(context.getMainLooper());
	}

	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Event codes: 2 connected, 16 reconnected, 15 reconnect failed, 17 kicked, 1 network
			// lost, 255 request timeout; other codes are ignored.
			switch (msg.what) {
			case 2: {
				if (listener != null) {
					listener.onConnected();
				}
				break;
			}
			case 16: {
				if (listener != null) {
					listener.onReconnected();
				}
				break;
			}
			case 15: {
				if (listener != null) {
					listener.onReconnectFailed();
				}
				break;
			}
			case 17: {
				if (listener != null) {
					listener.onKicked();
				}
				break;
			}
			case 1: {
				if (listener != null) {
					listener.onNetworkLost();
				}
				break;
			}
			case 255: {
				if (listener != null) {
					listener.onRequestTimeout();
				}
				break;
			}
			default:
				break;
			}
		}
	}
}
