/*
 * Streams live video from a server over a socket protocol that mixes NUL-terminated text commands
 * with length-prefixed binary frames. connect() opens the connection, checks the server greeting,
 * logs in to get a session key and sets up a subsession. start() then runs VideoStreamThread,
 * which requests realtime streaming for the selected channel flags, reads frames and queues them
 * in the DataManager's shared encode-data queue for rendering. State is shared through the DVRPC
 * object: its run flag keeps the thread loop going, its reset flag makes the thread restart
 * streaming, and its stat is 5 after connect() and 6 once the thread ends. connect() must come
 * before stop(), which refuses unless stat is 5.
 */
package com.lib.network.socket;

import android.os.SystemClock;

import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;
import com.lib.global.Globals;
import com.lib.global.LOGS;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;

public class StreamSocket extends SocketClient implements FrameHeader , Globals {
	private final String CLASS_NAME = "StreamSocket.class";
	private DataManager dataManager = DataManager.getInstance();

	private VideoStreamThread thread;
	private byte [] recvData =  new byte[8012];
	private Protocol.DVRPC dvrPC;

	/**
	 * Uses a caller-supplied DVRPC whose parameters and NSCP object are read later by login,
	 * subsession setup and the stream thread.
	 */
	public StreamSocket(Protocol.DVRPC dvrPC){
		super();

		this.dvrPC = dvrPC;
	}

	public StreamSocket(String ipaddr, String port, String userid, String passwd){
		super();

		// Builds a fresh DVRPC and fills in the connection parameters that connect() and login()
		// read later.
		this.dvrPC = new Protocol.DVRPC();
		dvrPC.getParam().setIpaddr(ipaddr);
		dvrPC.getParam().setPort(port);
		dvrPC.getParam().setUserid(userid);
		dvrPC.getParam().setPasswd(passwd);
	}
	/**
	 * 
	 * 描述: RealTime Start.
	 * @return		0 - on Success <br>
	 * 				-1 - Login fail<br>
	 * 				-2 - subSessionSetup fail<br>
	 */
	public int connect(){
		connection(dvrPC, 1);

		// login reads the server greeting, so it must run right after the connection opens;
		// subsessionSetup needs the session key that login stores.
		if (login() < 0){
			return -1;
		}

		if(subsessionSetup() < 0)
		{
			return -2;
		}

		// Stat 5 marks a connected stream and is the state stop() requires.
		dvrPC.getNscpObj().setStat(5);
		return 0;
	}

	public int start(){
		// A Java Thread cannot be restarted, so a new VideoStreamThread is built when none exists
		// or the last one has terminated; a thread that is already running is left alone and 0 is
		// still returned.
		if(thread == null || thread.getState() == Thread.State.TERMINATED){
			thread = new VideoStreamThread(dvrPC);
		}
		if (thread.getState() == Thread.State.NEW) {
			thread.threadStart();
		}

		return 0;
	}

	/**
	 * 描述: 停止 realtime StreamSocket.
	 * @return	0 - on Success <br>
	 * 			-1 - streaming_stopFail . <br>
	 * 			-2 - streaming IO Control Fail . <br>
	 * 			-3 - No Thread Object . <br>
	 */
	public int stop_realtimevideo()
	{
		if(thread == null)
		{
			return -3;
		}

		// Sending streaming_stop does not end the thread, because its run flag stays set.
		if(thread.cprocStreamingStop() < 0){
			return -1;
		}

		try {
			// Drains bytes still in flight so stale frame data is not read later; this returns
			// only after about 500 ms with nothing available.
			if (thread.clearInputStream() < 0) {
				return -2;
			}

		}catch (Exception e) {
			e.printStackTrace();
			return -2;
		}

		thread.drawImageInfos.clear();
		return 0;
	}

	public void clearrecvframe(){
		if(thread != null) // 串流執行緒尚未建立時不處理
			thread.recvframereset();

	}
	/**
	 * 描述: 是否已開始 RealTime Streaming.
	 * @return	True - RealTime Streaming <br>
	 * 			 False - non RealTime Streaming <br>
	 */
	public boolean isStarted() {
		if(thread == null) return false;
		return thread.isThreadStarted();
	}

	/**
	 * 
	 * 描述: 停止串流執行緒.
	 * @return	 0 - on Success <br>
	 * 			-1 - StreamSocket is not Play Mode .<br>
	 * 			-2 - Thread Object return null.<br>
	 */
	public int stop(){
		if (dvrPC.getNscpObj()!= null && dvrPC.getNscpObj().getStat() != 5) return -1;

		if (thread == null) return -2;

		// Only clears the run flag; the thread finishes its current pass, then tears down the
		// subsession and closes the streams itself, so this returns before that happens.
		thread.threadStop();

		return 0;
	}



	/**
	 *
	 * 描述: StreamSocket Login.
	 * @return		0 - on Success. <br>
	 * 				-1 - Socket return Null or too short strings . <br>
	 * 				-3 - Protocol Error . <br>
	 * 				-4 - Version Error . <br>
	 */
	private int login() {
		String rstr;

		if((rstr = recvText(512)) == null){
			return -1;
		}

		/* protocol */
		int nsp = rstr.indexOf(' ');
		// The greeting is split as protocol, space, then major.minor; for example "NSP 1.0" gives
		// protocol NSP, major 1 and minor 0, the only accepted values.
		String protocol = rstr.substring(0, nsp);
		nsp++;
		/* version */
		int dot = rstr.indexOf('.');
		int major = Integer.parseInt(rstr.substring(nsp, dot));
		dot++;

		int minor = Integer.parseInt(rstr.substring(dot, rstr.length()));

		if (!protocol.equalsIgnoreCase("NSP")) {
			return -3;
		}

		if (major != 1 || minor != 0){
			return -4;
		}

		// Each text command is made of newline-separated lines and ends in a NUL byte.
		String sstr = "login" + "\n"
				+ "id=" + dvrPC.getParam().getUserid() + "\n"
				+ "pw=" + dvrPC.getParam().getPasswd() + "\0";

		if(sendBinary(sstr.getBytes()) < 0) return -1;

		if((rstr = recvText(512)) == null){
			return -1;
		}

		int count = 0;
		/*************** Receive Session Key ****************/
		str = rstr;
		// splitKey takes str apart one key=value pair at a time into key and cont; keys other than
		// the three listed are skipped without counting.
		while (str != null && str.length() > 0 && splitKey() >= 0) {
			if (key.equalsIgnoreCase("errcode")) {
				errCode = Integer.parseInt(cont);
			}
			else if (key.equalsIgnoreCase("key")) {
				dvrPC.getNscpObj().setSessKey(cont);
			}
			else if(key.equalsIgnoreCase("timeout")){
				dvrPC.getParam().setTimeout(Integer.parseInt(cont));
			}else{
				continue;
			}

			count++;
		}


		// At least two counted keys among errcode, key and timeout are needed; a reply with only
		// errcode fails with -1.
		if(count < 2) return -1;

		return 0;
	}

	/**
	 * 描述: StreamSocket SubsessionSetup.
	 * @return	 0 - on Success. <br>
	 * 			-1 - Socket return Null or too short strings. <br>
	 * 			-2 - No session key. <br>
	 */
	private int subsessionSetup() {
		String rstr;

		// A session key of "0" is treated as no key.
		if( dvrPC.getNscpObj().getSessKey().equals("0")){
			return -2;
		}

		String sstr = "subsession_setup" + "\n"
				+ "key=" + dvrPC.getNscpObj().getSessKey() + (char)0;

		if(sendBinary(sstr.getBytes()) < 0){
			return -1;
		}

		if((rstr = recvText(512)) == null || rstr.length() <= 0) {
			return -1;
		}

		int count = 0;
		/*************** Receive errcode / timeout ****************/
		str = rstr;
		while (str != null && str.length() > 0 && splitKey() >= 0 ) {
			if (key.equalsIgnoreCase("errcode")) {
				errCode = Integer.parseInt(cont);
			}
			else if(key.equalsIgnoreCase("timeout")){
				dvrPC.getParam().setTimeout(Integer.parseInt(cont));
			}else{
				continue;
			}

			count++;
		}

		// Either errcode or timeout is enough; the errcode value is stored in errCode and does not
		// change the result.
		if(count < 1 ) return -1;
		return 0;
	}

	/**
	 * 請參考 設定視訊頻道  <br>
	 * 描述: 設定視訊頻道.<br>
	 * @param channel Ex: 設定第1頻道 即為  (b0x1).<br>
	 * @return 0 <br>
	 */
	public int changeChannel(int channel)
	{
		// Clearing the draw queue drops images of the old channel; the reset flag makes the thread
		// send streaming_stop and a new streaming_realtime on its next pass.
		dataManager.getDrawImages().clear(); // Clear DrawImage;

		dataManager.setChangeChannel(true);
		dvrPC.getNscpObj().setResetVideoChannelSel(true);
		dvrPC.getNscpObj().setSelectedChId(channel);

		return 0;
	}

	/**
	 * 請參考 設定視訊頻道  <br>
	 * 描述: 設定視訊頻道.<br>
	 * @param chFlags Ex: 設定第1頻道 即為 ((1 << 1)).<br>
	 * @return 0 <br>
	 */
	public int changeChannelFlags(int chFlags)
	{
		dataManager.getDrawImages().clear(); // Clear DrawImage;

		dataManager.setChangeChannel(true);
		dvrPC.getNscpObj().setResetVideoChannelSel(true);
		// The thread reads these flags when it restarts streaming, e.g. 1 << 1 = 2 is sent as
		// chflags=b0x2.
		dvrPC.getNscpObj().setVideoChFlags(chFlags);

		return 0;
	}

	/**
	 * Get DVRPC Object.
	 * @return DVRPC Object
	 */
	public Protocol.DVRPC getDVRPC()
	{
		return dvrPC;
	}
	
	public long get_tick_count(){
		return SystemClock.elapsedRealtime();
	}
	/**
	 * 描述:  Realtime Streaming STREAM SOCKET Thread.
	 */
	public class VideoStreamThread extends Thread {
		long chErr = 0;
		long chFlag;
		String errCode;
		boolean firstStream = true;
		int videoChFlag = 0, error = 0;
		boolean noVideoChannel = false, rundecoderthread = false;
		private boolean isWait = false;
		long g_test = 0;
		long g_test1 = 0;
		int g_frame_count=0;
		/**
		 * Both queues come from the DataManager singleton and are shared with the rendering side;
		 * this thread adds encode data to one of them.
		 */
		private Queue<DataManagerStructure.DrawImageInfo> drawImageInfos = DataManager.getInstance().getDrawImages();
		private BlockingQueue<DataManagerStructure.EncodeDataAllInfo> AllencodeDataInfos = DataManager.getInstance().getAllEncodeData();

		Protocol.CH_STAT chStats[];
		int skip = 0 ;
		int channelCheckNumber = -1;
		private Protocol.DVRPC dvrPC;
		
		public VideoStreamThread(Protocol.DVRPC dvrPC) {
			super();

			this.dvrPC = dvrPC;
			this.chStats = dvrPC.getCh_stat();

		}

		public void threadStart(){
			// Both flags are set before start() so the loop is entered and its first pass with
			// channels selected sends streaming_realtime.
			dvrPC.getNscpObj().setRunThdStream(true);
			dvrPC.getNscpObj().setResetVideoChannelSel(true);

			start();
		}

		public boolean isThreadStarted(){
			return dvrPC.getNscpObj().isRunThdStream();
		}

		public void threadStop(){
			dvrPC.getNscpObj().setRunThdStream(false);

		}


		public int getChannelCheckNumber() {
			return channelCheckNumber;
		}

		public void setChannelCheckNumber(int channelCheckNumber) {
			this.channelCheckNumber = channelCheckNumber;
		}

		@Override
		public void run() {

			// streaming_stop already sent while in playback mode
			boolean playbackStopped = false;
			COMMON_FRAME_HDR comm_hdr;
			VIDEO_FRAME_HDR video_hdr;
            g_test1 = get_tick_count();
			AllencodeDataInfos.clear();
			int CheckWidth;
			rundecoderthread = true;
			dataManager.get_queue_highlevel();
			dataManager.get_queue_lowlevel();
			while (dvrPC.getNscpObj().isRunThdStream()) {

				// While get_is_playback() returns 1, streaming_stop is sent once, the reset flag
				// is set so realtime restarts when playback ends, and the loop polls every 100 ms;
				// any other value streams normally.
				switch (dataManager.getManagerSocket().get_is_playback()) {
					case 0:
						break;
					case 1:
						if (!playbackStopped) {
							cprocStreamingStop();
							dvrPC.getNscpObj().setResetVideoChannelSel(true);
							playbackStopped = true;
						}

						try {

							Thread.sleep(100);

						} catch (Exception e) { e.printStackTrace(); }

						continue;
				}
				playbackStopped = false;

				// With no channel flags there is nothing to request, so the loop idles in 10 ms
				// steps.
				if(dvrPC.getNscpObj().getVideoChFlags() == 0){ // 沒有選擇頻道時 sleep 釋放CPU
					try { 
						
						Thread.sleep(10); 
						continue;
						
					} catch (Exception e) { e.printStackTrace(); }
				}
				if (dvrPC.getNscpObj().isResetVideoChannelSel()) {
					// The first request has no earlier stream to stop; after that a failed
					// streaming_stop ends the thread.
					if (!firstStream) {
						if (cprocStreamingStop() < 0) {
							LOGS.e(CLASS_NAME, "cprocStreamStop ERROR");
							dvrPC.getNscpObj().setRunThdStream(false);
							break;
						}
					}

					try {
						
						clearInputStream(); // Clear InputStream
					} catch (Exception e) { e.printStackTrace(); continue; }
					
					AllencodeDataInfos.clear();  // Clear AllencodeData
					drawImageInfos.clear(); // Clear Draw Image Queue
					
					// On a negative result the reset flag is still cleared, so the request is not
					// sent again until something sets the flag; the loop waits 1 s first.
					if (cprocStreamingRealtime(videoChFlag = dvrPC.getNscpObj().getVideoChFlags()) < 0) {
						dvrPC.getNscpObj().setResetVideoChannelSel(false);
						try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
						continue;
					}

					dvrPC.getNscpObj().setResetVideoChannelSel(false);
					firstStream = false;
					continue;
				}



				if (noVideoChannel) {
					continue;
				}

				/* Receive frame size */
				byte[] size = new byte[4];
				// Each frame arrives as a 4-byte length followed by that many bytes.
				if (recvBinary(size, 4, true) < 0) {
					continue;
				}


				int recvlen = Protocol.ByteUtil.byte2int(size, 1);
				/* invalid size ? */
				if (recvlen <= 0 || recvlen > 200000000) {
					int count =5;
					while(count > 0 ) {
						int readsize;

						try {
							do{
								readsize = inputStream.available();
								inputStream.skip(readsize);


							}while (readsize > 0);
							try {

								Thread.sleep(100);

							} catch (Exception e) { }
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
						count--;
					}
					continue;
				}

				byte[] recvdata2 = new byte[recvlen];



				/* Receive Video frame */
				if (recvBinary(recvdata2, recvlen, true) < 0) {
					continue;
				}

				comm_hdr = new COMMON_FRAME_HDR(recvdata2);
				// The type is compared as a signed byte, so 0x90 (144) appears as 144 - 256 =
				// -112.
				byte cc = (byte) comm_hdr.getMembers().getFrameType();

				// only frame types 0x90 and 0x10 are queued
				if (cc == -112 || cc == 16) {

					video_hdr = new VIDEO_FRAME_HDR(recvdata2);


					// get_frame_rate packs two values: 1920-wide frames take the hundreds part,
					// other widths the last two digits, e.g. 3015 gives 30 or 15.
					if(video_hdr.getWidth() == 1920){
						CheckWidth =  dataManager.get_frame_rate()/100;

					}else
					{
						CheckWidth = dataManager.get_frame_rate()%100;
					}


					LOGS.d(CLASS_NAME,"["+(new Throwable()).getStackTrace()[0].getLineNumber() + "] <<<<<<<<Input, Queue size : " + AllencodeDataInfos.size());


					AllencodeDataInfos.offer(new DataManagerStructure.EncodeDataAllInfo(recvlen, recvdata2));




					// Render is called only when this frame is the single entry after the offer,
					// meaning the queue was empty; a consumer already working through queued
					// frames is not called again.
					if(AllencodeDataInfos.size() == 1){
						dataManager.callRender();
						LOGS.d(CLASS_NAME,"CallRender");
					}
				}
			}


			// After the loop the subsession is torn down and both streams are closed; any
			// exception there is ignored, so stat is set to 6 in every case.
			rundecoderthread = false;

			try {
				cprocSubsessionTeardown();

				inputStream.close();
				outputStream.close();

			} catch (Exception e) {
			}

			dvrPC.setStat(6);
		}


		private int recvErrcode() {
			int rc = 0;

			// Returns -1 when nothing is read, otherwise the last errcode value in the reply, or 0
			// if there is none.
			if((str = recvText(512)) == null || str.length() <= 0) return -1;

			while (str != null && str.length() > 0 && splitKey() >= 0) {
				if (key.equalsIgnoreCase("errcode")) {
					rc = Integer.parseInt(cont);
				}
			}
			return rc;
		}

		private int clearInputStream() {

			int readsize = 0, waits = 0;

			try {
				do {

					readsize = inputStream.available();

					// The loop ends only after five polls in a row find no bytes, so it takes at
					// least 500 ms and longer while data keeps arriving, because each skip resets
					// the count.
					if (readsize == 0) {
						waits++;
						Thread.sleep(100);
					}
					else {
						inputStream.skip(readsize);
						waits = 0;
					}

				} while (readsize != 0 || waits < 5);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}

			return 0;
		}

		private int cprocSubsessionTeardown() {
			String sstr = "subsession_teardown" + (char)0;
			return sendText(sstr);
		}


		private int cprocStreamingRealtime(int chFlag) {

				// Example: chFlag 2 gives "streaming_realtime", a newline,
				// "chflags=b0x2,t0x28ffac80000ffff" and a NUL, since toHexString(0xffff) is
				// "ffff".
				String sstr = 	"streaming_realtime"+"\n"+
								"chflags=b0x"+Integer.toHexString(chFlag) +",t0x28ffac80000"+
								Integer.toHexString(0xffff) + (char)0;

				byte[] bs = sstr.getBytes();
			if( sendBinary(bs) < 0){
				return -1;
			}
			// The server's errcode becomes the result; run() treats only negative values as
			// failure.
			return recvErrcode();

		}

		public void recvframereset(){
			// Drops queued frames without stopping the stream.
			AllencodeDataInfos.clear();
		}

		public int cprocStreamingStop() {

			String sstr = "streaming_stop" + (char)0;
			if (sendText(sstr) < 0) {
				return -1;
			}
			return 0;
		}

		public void select_channel(int ch_num){
			// The same flags leave the stream as it is; new flags set the reset flag so run()
			// restarts streaming with them.
			if(dvrPC.getNscpObj().getVideoChFlags() == ch_num)
				return;

			dvrPC.getNscpObj().setVideoChFlags(ch_num);
			dvrPC.getNscpObj().setResetVideoChannelSel(true);
		}

	}
}
