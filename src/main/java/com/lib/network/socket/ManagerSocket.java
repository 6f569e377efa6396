package com.lib.network.socket;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lib.global.ArrayAdapters;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;
import com.lib.global.LOGS;
import com.lib.global.OEM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Control connection to the camera (the "manager" port; ProtocolDefine lists every command and
 * its reply). One request and its reply run as one exchange under this object's lock, so the
 * list, ping, OBD and playback threads can share the socket.
 */
public class ManagerSocket extends SocketClient implements FrameHeader {
	private final String CLASS_NAME = "ManagerSocket.class";

	private Protocol.DVRPC dvrPC;

	private String multi_storage = null;
	private String selected_storage = null;
	private String getListEvent = "normal";
	private boolean recStart = false;
	private final ArrayList<Protocol.BBRecList> recList = new ArrayList<Protocol.BBRecList>();
	private int recNextStart = 0;
	/* value of the key simpleRequest was asked for */
	private String replyValue;

	/* playback */
	private volatile int is_playback = 0;
	private PlayBackThread pbThread;
	private volatile int sel_maxch = 1;
	private volatile int pb_channel = 0;
	private volatile int playpause = 1;
	private volatile boolean playstop = false;
	private volatile int total_frame = 0, frame_index = 0;
	private final AtomicInteger seek_pos = new AtomicInteger(-1);
	private volatile boolean fileChange = false, channelChange = false;
	private volatile boolean saveMode = false, savingStart = false, isSaving = false, aviDialog = false;

	/**
	 * Keeps dvrPC only; connect() or connectupdate() opens the socket.
	 */
	public ManagerSocket(Protocol.DVRPC dvrPC) {
		super();

		this.dvrPC = dvrPC;
	}

	/**
	 * Opens the control socket, logs in, reads the device information into DataManager and info,
	 * and connects the StreamSocket for live view (DataManager.setStreamSocket).
	 * @return Connect_state.CONNECTION_RESULT_CONNECTED, CONNECTION_RESULT_ANOTHER_USER,
	 * 			CONNECTION_RESULT_NOT_REGISTERMODE, CONNECTION_RESULT_MULTI_ACCESS when the camera refuses
	 * 			the phone, CONNECTION_RESULT_FAIL when it cannot be reached or the login fails.
	 */
	public int connect(ArrayAdapters.BBListInfo info) {
		if (connection(dvrPC, CONNECTION_MANAGER_SOCKET) < 0) {
			LOGS.e(CLASS_NAME, "connect fail " + dvrPC.getParam().getIpaddr() + ":" + dvrPC.getParam().getPort());
			return Connect_state.CONNECTION_RESULT_FAIL;
		}

		int result = login();

		if (result == Connect_state.CONNECTION_RESULT_CONNECTED && readDeviceInfo(info) < 0) {
			result = Connect_state.CONNECTION_RESULT_FAIL;
		}

		if (result == Connect_state.CONNECTION_RESULT_CONNECTED) {
			StreamSocket streamSocket = new StreamSocket(dvrPC);
			int ret;
			try {
				ret = streamSocket.connect();
			} catch (Exception e) {
				// StreamSocket.login parses the greeting without checks.
				ret = -9;
			}
			if (ret < 0) {
				LOGS.e(CLASS_NAME, "stream socket connect fail " + ret);
				streamSocket.disconnection();
				result = Connect_state.CONNECTION_RESULT_FAIL;
			} else {
				DataManager.getInstance().setStreamSocket(streamSocket);
			}
		}

		if (result != Connect_state.CONNECTION_RESULT_CONNECTED) {
			disconnection();
		}
		return result;
	}

	/**
	 * Stops the playback thread, then closes the socket.
	 */
	@Override
	public void disconnection() {
		stopPlayBackThread();
		super.disconnection();
	}

	/**
	 * Greeting and login. The session key and timeout go into dvrPC.
	 */
	private synchronized int login() {
		String rstr = recvText(512);
		if (rstr == null || !checkGreeting(rstr)) {
			return Connect_state.CONNECTION_RESULT_FAIL;
		}

		String sstr = NSP_CMD_LOGIN + "\n"
				+ "id=" + dvrPC.getParam().getUserid() + "\n"
				+ "pw=" + dvrPC.getParam().getPasswd() + "\0";

		if ((rstr = exchange(sstr)) == null) {
			return Connect_state.CONNECTION_RESULT_FAIL;
		}

		int err = -1;
		try {
			str = rstr;
			while (str != null && str.length() > 0 && splitKey() >= 0) {
				if (key.equalsIgnoreCase("errcode")) {
					err = Integer.parseInt(cont);
				} else if (key.equalsIgnoreCase("key")) {
					dvrPC.getNscpObj().setSessKey(cont);
				} else if (key.equalsIgnoreCase("timeout")) {
					dvrPC.getParam().setTimeout(Integer.parseInt(cont));
				}
			}
		} catch (NumberFormatException e) {
			return Connect_state.CONNECTION_RESULT_FAIL;
		}

		switch (err) {
			case NSP_ERR_NONE:
				return Connect_state.CONNECTION_RESULT_CONNECTED;
			case NSP_ERR_ANOTHER_USER:
				return Connect_state.CONNECTION_RESULT_ANOTHER_USER;
			case NSP_ERR_NOT_REGISTERMODE:
				return Connect_state.CONNECTION_RESULT_NOT_REGISTERMODE;
			case NSP_ERR_MULTI_ACCESS:
				return Connect_state.CONNECTION_RESULT_MULTI_ACCESS;
			default:
				LOGS.e(CLASS_NAME, "login refused " + err);
				return Connect_state.CONNECTION_RESULT_FAIL;
		}
	}

	/**
	 * "NSP 1.0": protocol name and version as StreamSocket checks them.
	 */
	private boolean checkGreeting(String rstr) {
		int sp = rstr.indexOf(' ');
		int dot = rstr.indexOf('.');
		if (sp <= 0 || dot <= sp) return false;
		try {
			return rstr.substring(0, sp).equalsIgnoreCase(NSP_NAME)
					&& Integer.parseInt(rstr.substring(sp + 1, dot)) == NSP_VERSION_MAJOR
					&& Integer.parseInt(rstr.substring(dot + 1)) == NSP_VERSION_MINOR;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Sends one request and returns its reply text; null when the socket fails or nothing comes.
	 * Callers hold the lock.
	 */
	private String exchange(String request) {
		if (sendText(request) < 0) {
			return null;
		}
		String rstr = recvText(NSP_TEXT_BUFSIZE);
		if (rstr == null || rstr.length() <= 0) {
			return null;
		}
		return rstr;
	}

	/**
	 * Sends a request whose reply is errcode plus single values; returns the errcode, -1 when the
	 * exchange fails. The value of valueKey is left in replyValue (null when missing).
	 */
	private int simpleRequest(String request, String valueKey) {
		replyValue = null;
		String rstr = exchange(request);
		if (rstr == null) return -1;

		int err = -1;
		try {
			str = rstr;
			while (str != null && str.length() > 0 && splitKey() >= 0) {
				if (key.equalsIgnoreCase("errcode")) {
					err = Integer.parseInt(cont);
				} else if (valueKey != null && key.equalsIgnoreCase(valueKey)) {
					replyValue = cont;
				}
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return err;
	}

	private static int toInt(String value) {
		return Integer.parseInt(value.trim());
	}

	private static boolean toBool(String value) {
		return toInt(value) != 0;
	}

	private static int[] toIntArray(String value) {
		String[] parts = value.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			result[i] = toInt(parts[i]);
		return result;
	}

	private static Protocol.VERSION_INFO toVersion(String value) {
		int[] v = toIntArray(value.replace('.', ','));
		return new Protocol.VERSION_INFO(v.length > 0 ? v[0] : 0, v.length > 1 ? v[1] : 0, v.length > 2 ? v[2] : 0, v.length > 3 ? v[3] : 0);
	}

	/**
	 * Reads the device information (get_devinfo) into a BBSEARCHLIST record, then hands it
	 * to DataManager and info.
	 */
	private synchronized int readDeviceInfo(ArrayAdapters.BBListInfo info) {
		String rstr = exchange(NSP_CMD_DEVINFO + "\0");
		if (rstr == null) return -1;

		Protocol.BBSEARCHLIST dev = new Protocol.BBSEARCHLIST();
		int err = -1;
		int channels = 1, support_obd = -1, support_parking_off = -1, resolution = -1, timezone_version = -1;
		int event_folder = 0, manual_folder = 0, locker_folder = 0, support_format = 0;
		boolean support_cloud = false, support_mirror = false, support_mirror2 = false;
		String total_resolution = "", storage = null;
		int[] adas_guide_line = null, adas_linepos = null;

		try {
			str = rstr;
			while (str != null && str.length() > 0 && splitKey() >= 0) {
				String k = key.toLowerCase();
				String v = cont;
				switch (k) {
					case "errcode": err = toInt(v); break;
					case "model": dev.setModel(v); break;
					case "version": {
						Protocol.VERSION_INFO ver = toVersion(v);
						dev.setVer(ver.getMajor(), ver.getMinor(), ver.getPatch(), ver.getExt());
						break;
					}
					case "fwprefix": dev.setFWPreFix(v); break;
					case "language": dev.setLanguage(toInt(v)); break;
					case "channels": channels = toInt(v); break;
					case "support_event_service": dev.setSupportEventService(toBool(v)); break;
					case "support_adas": dev.setSupport_adas(toBool(v)); break;
					case "support_adas_guide": dev.setSupport_adas_guide(toInt(v)); break;
					case "support_cloud": support_cloud = toBool(v); dev.setSupport_cloud(support_cloud); break;
					case "support_obd": support_obd = toInt(v); dev.setSupport_obd(support_obd); break;
					case "support_nightvision": dev.setSupport_nightvision(toBool(v)); break;
					case "support_no_rear": dev.setSupport_no_rear(toBool(v)); break;
					case "support_impact_10": dev.setSupport_impact_10(toBool(v)); break;
					case "support_fps_ja": dev.setSupport_fps_ja(toBool(v)); break;
					case "support_inside": dev.setSupport_inside(toBool(v)); break;
					case "support_50fps": dev.setSupport_50fps(toBool(v)); break;
					case "support_parking_off_1m": dev.setSupport_parking_off_1m(toBool(v)); break;
					case "not_support_event_rec_5sec": dev.setNot_support_event_rec_5sec(toBool(v)); break;
					case "support_osd_speed_onoff": dev.setSupport_osd_speed_onoff(toBool(v)); break;
					case "support_audio_rec_always_off": dev.setSupport_audio_rec_always_off(toBool(v)); break;
					case "support_electric_hybrid": dev.setSupport_electric_hybrid(toBool(v)); break;
					case "support_oem_mirror": dev.setSupport_oem_mirror(toBool(v)); break;
					case "support_parking_fps": dev.setSupport_parking_fps(toBool(v)); break;
					case "support_left_right": dev.setSupport_left_right(toBool(v)); break;
					case "support_mirror": support_mirror = toBool(v); break;
					case "support_mirror2": support_mirror2 = toBool(v); break;
					case "support_parking_off": support_parking_off = toInt(v); break;
					case "support_format": support_format = toInt(v); break;
					case "resolution": resolution = toInt(v); break;
					case "total_resolution": total_resolution = v; break;
					case "adas_guide_line": adas_guide_line = toIntArray(v); break;
					case "adas_linepos": adas_linepos = toIntArray(v); break;
					case "timezone_version": timezone_version = toInt(v); break;
					case "event_folder": event_folder = toInt(v); break;
					case "manual_folder": manual_folder = toInt(v); break;
					case "locker_folder": locker_folder = toInt(v); break;
					case "storage": storage = v.length() > 0 ? v : null; break;
					default: break;
				}
			}
		} catch (RuntimeException e) {
			LOGS.e(CLASS_NAME, "device information: " + e);
			return -1;
		}
		if (err != NSP_ERR_NONE) return -1;

		multi_storage = storage;
		selected_storage = null;

		Protocol.VERSION_INFO ver = dev.getVersion();
		DataManager.getInstance().setVersion(ver.getVersion());
		DataManager.getInstance().set_rear_camera(channels);
		DataManager.getInstance().set_no_rear(dev.isSupport_no_rear());
		DataManager.getInstance().setEventFolder(event_folder);
		DataManager.getInstance().setManual_folder(manual_folder);
		DataManager.getInstance().setLocker_folder(locker_folder);
		DataManager.getInstance().setSupport_format(support_format);

		if (info != null) {
			info.setVersion(new Protocol.VERSION_INFO(ver.getMajor(), ver.getMinor(), ver.getPatch(), ver.getExt()));
			info.setFWPreFix(dev.getFWPreFix());
			info.setLanguage(dev.getLanguage());
			info.setBackCamera(channels > 1);
			info.setSupportNotifyService(dev.getSupportEventService());
			info.setSupport_adas(dev.isSupport_adas());
			info.setSupport_adas_guide(dev.getSupport_adas_guide());
			info.setSupport_cloud(support_cloud);
			info.setSupport_obd(support_obd);
			info.setSupport_nightvision(dev.isSupport_nightvision());
			info.setSupport_mirror(support_mirror);
			info.support_mirror2 = support_mirror2;
			info.setSupport_no_rear(dev.isSupport_no_rear());
			info.setSupport_impact_10(dev.isSupport_impact_10());
			info.setSupport_fps_ja(dev.isSupport_fps_ja());
			info.setSupport_inside(dev.isSupport_inside());
			info.setSupport_50fps(dev.isSupport_50fps());
			info.setSupport_parking_off_1m(dev.isSupport_parking_off_1m());
			info.setNot_support_event_rec_5sec(dev.isNot_support_event_rec_5sec());
			info.setSupport_osd_speed_onoff(dev.isSupport_osd_speed_onoff());
			info.setSupport_audio_rec_always_off(dev.isSupport_audio_rec_always_off());
			info.setSupport_electric_hybrid(dev.isSupport_electric_hybrid());
			info.setSupport_oem_mirror(dev.isSupport_oem_mirror());
			info.setSupport_parking_fps(dev.isSupport_parking_fps());
			info.setSupport_left_right(dev.isSupport_left_right());
			info.setSupport_parking_off(support_parking_off);
			info.setResolution(resolution);
			info.setTotal_resolution(total_resolution);
			info.setTimezone_version(timezone_version);
			if (adas_guide_line != null && adas_guide_line.length >= 2)
				info.setAdas_guide_line(adas_guide_line);
			if (adas_linepos != null && adas_linepos.length >= 2)
				info.setAdas_linepos(adas_linepos);
		}
		return 0;
	}

	/**
	 * Keep-alive.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int sendPingCommand() {
		return simpleRequest(NSP_CMD_PING + "\0", null) == NSP_ERR_NONE ? 0 : -1;
	}

	/**
	 * Reads the camera's settings into setup; the per-channel values of channelCount channels.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int getsetup(Protocol.BBSETUP setup, int channelCount) {
		String rstr = exchange(NSP_CMD_GET_SETUP + "\n" + "channels=" + channelCount + "\0");
		if (rstr == null) return -1;

		int err = -1;
		setup.init_resolutionframe();
		try {
			str = rstr;
			int chid = -1;
			while (str != null && str.length() > 0 && splitKey() >= 0) {
				String k = key.toLowerCase();
				if (k.equals("errcode")) {
					err = toInt(cont);
				} else if (k.equals("chid")) {
					chid = toInt(cont);
				} else if (k.startsWith("ch_")) {
					setChannelValue(setup, chid, k, cont);
				} else {
					setSetupValue(setup, k, cont);
				}
			}
		} catch (RuntimeException e) {
			LOGS.e(CLASS_NAME, "getsetup: " + e);
			return -1;
		}

		// BBSETUP.compare calls equalsIgnoreCase on these.
		if (setup.get_auto_reboot() == null) setup.set_auto_reboot("");
		if (setup.get_car_info() == null) setup.set_car_info("");
		if (setup.get_driver_info() == null) setup.set_driver_info("");
		if (setup.get_serial_info() == null) setup.set_serial_info("");
		if (setup.get_user_time_set() == null) setup.set_user_time_set("");

		return err == NSP_ERR_NONE ? 0 : -1;
	}

	private void setChannelValue(Protocol.BBSETUP setup, int ch, String k, String v) {
		switch (k) {
			case "ch_resolution": setup.set_resolution(ch, toInt(v)); break;
			case "ch_normal_frame": setup.set_normal_frame(ch, toInt(v)); break;
			case "ch_event_frame": setup.set_event_frame(ch, toInt(v)); break;
			case "ch_brightness": setup.set_brightness(ch, toInt(v)); break;
			case "ch_frames":
				// "1080p@30,720p@30": the resolutions this channel records and their rates
				for (String item : v.split(",")) {
					int at = item.indexOf('@');
					if (at > 0) setup.set_resolutionframe(ch, item.substring(0, at), item.substring(at + 1));
				}
				break;
			default: break;
		}
	}

	private void setSetupValue(Protocol.BBSETUP s, String k, String v) {
		switch (k) {
			case "audio_input": s.set_audio_input(toInt(v)); break;
			case "recycle": s.set_recycle(toInt(v)); break;
			case "buzzer": s.set_buzzer(toInt(v)); break;
			case "gmt": s.set_gmt(toInt(v)); break;
			case "gmt_new": s.set_gmtNew(toInt(v)); break;
			case "gmt_summertimeidx": s.set_gmtSummertimeIDX(toInt(v)); break;
			case "auto_reboot": s.set_auto_reboot(v); break;
			case "speaker": s.set_speaker(toInt(v)); break;
			case "eventfilter_emergency": s.set_eventfilter_emergency(toInt(v)); break;
			case "eventfilter_impact": s.set_eventfilter_impact(toInt(v)); break;
			case "eventfilter_parking": s.set_eventfilter_parking(toInt(v)); break;
			case "eventfilter_motion": s.set_eventfilter_motion(toInt(v)); break;
			case "post_alarm": s.set_post_alarm(toInt(v)); break;
			case "parking_sensitivity": s.set_parking_sensitivity(toInt(v)); break;
			case "gsensor_sensitivity": s.set_gsensor_sensitivity(toInt(v)); break;
			case "event_capacity": s.set_event_capacity(toInt(v)); break;
			case "car_info": s.set_car_info(v); break;
			case "driver_info": s.set_driver_info(v); break;
			case "serial_info": s.set_serial_info(v); break;
			case "user_time_set": s.set_user_time_set(v); break;
			case "use_summertime": s.set_use_summertime(toInt(v)); break;
			case "sleep_voltage": s.set_sleep_voltage(toInt(v)); break;
			case "wakeup_voltage": s.set_wakeup_voltage(toInt(v)); break;
			case "use_lbp": s.set_use_lbp(toInt(v)); break;
			case "parking_frame": s.set_parking_frame(toInt(v)); break;
			case "isfwprefix": s.setIsFwprefix(toBool(v)); break;
			case "overspeed": s.set_overspeed(toInt(v)); break;
			case "sudden_fast": s.set_suddenfast(toInt(v)); break;
			case "sudden_stop": s.set_suddenstop(toInt(v)); break;
			case "use_adas": s.setUse_adas(toInt(v)); break;
			case "use_adas_cw": s.setUse_adas_cw(toInt(v)); break;
			case "use_adas_fvsa": s.setUse_adas_fvsa(toInt(v)); break;
			case "use_adas_ldws": s.setUse_adas_ldws(toInt(v)); break;
			case "adas_fcw_sense": s.setAdas_fcw_sense(toInt(v)); break;
			case "adas_ldspeed": s.setAdas_ldSpeed(toInt(v)); break;
			case "adas_ldw_sense": s.setAdas_ldw_sense(toInt(v)); break;
			case "use_mile": s.setUse_mile(toInt(v)); break;
			case "use_nightvision": s.setUse_nightvision(toInt(v)); break;
			case "use_mirror": s.setUse_mirror(toInt(v)); break;
			case "use_mirror2": s.setUse_mirror2(toInt(v)); break;
			case "volume": s.set_volume(toInt(v)); break;
			case "voice_guidance": s.set_voice_guidance(toInt(v)); break;
			case "security_led": s.set_security_led(toInt(v)); break;
			case "high_temperature_shutdown": s.set_high_temperature_shutdown(toInt(v)); break;
			case "auto_off": s.set_auto_off(toInt(v)); break;
			case "use_hdmitvout": s.set_use_hdmitvout(toInt(v)); break;
			case "use_mirrorflip0": s.set_use_mirrorflip0(toInt(v)); break;
			case "use_mirrorflip1": s.set_use_mirrorflip1(toInt(v)); break;
			case "use_mirrorflip2": s.set_use_mirrorflip2(toInt(v)); break;
			case "use_mirrorflip3": s.set_use_mirrorflip3(toInt(v)); break;
			case "safe_drive": s.set_safedrive(toInt(v)); break;
			case "use_cloud": s.set_use_cloud(toInt(v)); break;
			case "cloud_ssid1": s.set_cloud_ssid1(v); break;
			case "cloud_ssid_pwd1": s.set_cloud_ssid_pwd1(v); break;
			case "cloud_ssid2": s.set_cloud_ssid2(v); break;
			case "cloud_ssid_pwd2": s.set_cloud_ssid_pwd2(v); break;
			case "cloud_ssid3": s.set_cloud_ssid3(v); break;
			case "cloud_ssid_pwd3": s.set_cloud_ssid_pwd3(v); break;
			case "osd_speed_onoff": s.setOsd_speed_onoff(toInt(v)); break;
			case "act_format": s.setAct_format(toInt(v)); break;
			case "parking_off": s.setParking_off(toInt(v)); break;
			case "use_winter_lbp": s.setUse_winter_lbp(toInt(v)); break;
			case "use_ssid": s.setUse_ssid(toInt(v)); break;
			case "summertime_idx": s.set_summertime_idx(toInt(v)); break;
			default: break;
		}
	}

	/**
	 * Sends every setting of setup, with the per-channel values of channelCount channels (at most
	 * 4), to the camera.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int setsetup(Protocol.BBSETUP s, int channelCount) {
		StringBuilder sb = new StringBuilder(NSP_CMD_SET_SETUP);
		line(sb, "audio_input", s.get_audio_input());
		line(sb, "recycle", s.get_recycle());
		line(sb, "buzzer", s.get_buzzer());
		line(sb, "gmt", s.get_gmt());
		line(sb, "gmt_new", s.get_gmtNew());
		line(sb, "gmt_summertimeidx", s.get_gmtSummertimeIDX());
		line(sb, "auto_reboot", s.get_auto_reboot());
		line(sb, "speaker", s.get_speaker());
		line(sb, "eventfilter_emergency", s.get_eventfilter_emergency());
		line(sb, "eventfilter_impact", s.get_eventfilter_impact());
		line(sb, "eventfilter_parking", s.get_eventfilter_parking());
		line(sb, "eventfilter_motion", s.get_eventfilter_motion());
		line(sb, "post_alarm", s.get_post_alarm());
		line(sb, "parking_sensitivity", s.get_parking_sensitivity());
		line(sb, "gsensor_sensitivity", s.get_gsensor_sensitivity());
		line(sb, "event_capacity", s.get_event_capacity());
		line(sb, "car_info", s.get_car_info());
		line(sb, "driver_info", s.get_driver_info());
		line(sb, "serial_info", s.get_serial_info());
		line(sb, "user_time_set", s.get_user_time_set());
		line(sb, "use_summertime", s.get_use_summertime());
		line(sb, "sleep_voltage", s.get_sleep_voltage());
		line(sb, "wakeup_voltage", s.get_wakeup_voltage());
		line(sb, "use_lbp", s.get_use_lbp());
		line(sb, "parking_frame", s.get_parking_frame());
		line(sb, "isfwprefix", s.getIsFwprefix() ? 1 : 0);
		line(sb, "overspeed", s.get_overspeed());
		line(sb, "sudden_fast", s.get_suddenfast());
		line(sb, "sudden_stop", s.get_suddenstop());
		line(sb, "use_adas", s.getUse_adas());
		line(sb, "use_adas_cw", s.getUse_adas_cw());
		line(sb, "use_adas_fvsa", s.getUse_adas_fvsa());
		line(sb, "use_adas_ldws", s.getUse_adas_ldws());
		line(sb, "adas_fcw_sense", s.getAdas_fcw_sense());
		line(sb, "adas_ldspeed", s.getAdas_ldSpeed());
		line(sb, "adas_ldw_sense", s.getAdas_ldw_sense());
		line(sb, "use_mile", s.getUse_mile());
		line(sb, "use_nightvision", s.getUse_nightvision());
		line(sb, "use_mirror", s.getUse_mirror());
		line(sb, "use_mirror2", s.getUse_mirror2());
		line(sb, "volume", s.get_volume());
		line(sb, "voice_guidance", s.get_voice_guidance());
		line(sb, "security_led", s.get_security_led());
		line(sb, "high_temperature_shutdown", s.get_high_temperature_shutdown());
		line(sb, "auto_off", s.get_auto_off());
		line(sb, "use_hdmitvout", s.get_use_hdmitvout());
		line(sb, "use_mirrorflip0", s.get_use_mirrorflip0());
		line(sb, "use_mirrorflip1", s.get_use_mirrorflip1());
		line(sb, "use_mirrorflip2", s.get_use_mirrorflip2());
		line(sb, "use_mirrorflip3", s.get_use_mirrorflip3());
		line(sb, "safe_drive", s.get_safedrive());
		line(sb, "use_cloud", s.get_use_cloud());
		line(sb, "cloud_ssid1", s.get_cloud_ssid1());
		line(sb, "cloud_ssid_pwd1", s.get_cloud_ssid_pwd1());
		line(sb, "cloud_ssid2", s.get_cloud_ssid2());
		line(sb, "cloud_ssid_pwd2", s.get_cloud_ssid_pwd2());
		line(sb, "cloud_ssid3", s.get_cloud_ssid3());
		line(sb, "cloud_ssid_pwd3", s.get_cloud_ssid_pwd3());
		line(sb, "osd_speed_onoff", s.getOsd_speed_onoff());
		line(sb, "act_format", s.getAct_format());
		line(sb, "parking_off", s.getParking_off());
		line(sb, "use_winter_lbp", s.getUse_winter_lbp());
		line(sb, "use_ssid", s.getUse_ssid());
		line(sb, "summertime_idx", s.get_summertime_idx());
		for (int ch = 0; ch < channelCount && ch < 4; ch++) {
			line(sb, "chid", ch);
			line(sb, "ch_resolution", s.get_resolution(ch));
			line(sb, "ch_normal_frame", s.get_normal_frame(ch));
			line(sb, "ch_event_frame", s.get_event_frame(ch));
			line(sb, "ch_brightness", s.get_brightness(ch));
			line(sb, "ch_frames", channelFrames(s, ch));
		}
		sb.append('\0');

		return simpleRequest(sb.toString(), null) == NSP_ERR_NONE ? 0 : -1;
	}

	private static void line(StringBuilder sb, String k, int v) {
		sb.append('\n').append(k).append('=').append(v);
	}

	private static void line(StringBuilder sb, String k, String v) {
		sb.append('\n').append(k).append('=').append(v == null ? "" : v);
	}

	/**
	 * The inverse of the ch_frames parsing: "3K@30,1080p@30,...".
	 */
	private static String channelFrames(Protocol.BBSETUP s, int ch) {
		StringBuilder sb = new StringBuilder();
		appendFrame(sb, "3K", s.get_3Kframe(ch));
		appendFrame(sb, "1440p", s.get_1440Pframe(ch));
		appendFrame(sb, "1080p", s.get_1080Pframe(ch));
		appendFrame(sb, "720p", s.get_720Pframe(ch));
		appendFrame(sb, "450p", s.get_450Pframe(ch));
		appendFrame(sb, "D1", s.get_480Pframe(ch));
		return sb.toString();
	}

	private static void appendFrame(StringBuilder sb, String resolution, int frame) {
		if (frame <= 0) return;
		if (sb.length() > 0) sb.append(',');
		sb.append(resolution).append('@').append(frame);
	}

	/**
	 * Sends the ADAS guide line position "x,y" (camera pixels).
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int ADAS_Guide_Line(String xy) {
		return simpleRequest(NSP_CMD_ADAS_GUIDE_LINE + "\n" + "pos=" + xy + "\0", null) == NSP_ERR_NONE ? 0 : -1;
	}

	/* ------------------------------ storage and record list ------------------------------ */

	/**
	 * @return the camera's storages as "a,b,...", null when it has one.
	 */
	public String getMulti_storage() {
		return multi_storage;
	}

	public void setSelected_storage(String storage) {
		selected_storage = storage;
	}

	public String getGetListEvent() {
		return getListEvent;
	}

	/**
	 * "normal", "event", "manual" or "locker": the recordings the next list asks for.
	 */
	public void setGetListEvent(String event) {
		if (event != null) getListEvent = event;
	}

	public boolean getRecStart() {
		return recStart;
	}

	public void setRecStart(boolean start) {
		recStart = start;
	}

	/**
	 * Tells the camera that the phone enters (true) or leaves (false) the recordings.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int bb_SetRec(boolean enter) {
		return simpleRequest(NSP_CMD_REC_MODE + "\n" + "enable=" + (enter ? 1 : 0) + "\0", null) == NSP_ERR_NONE ? 0 : -1;
	}

	/**
	 * Starts the list of getGetListEvent() recordings again with its first page.
	 * @return entries read (NSP_REC_PAGE_SIZE means there may be more), 0 at the end, -1 on failure.
	 */
	public int bb_GetFirstRecList() {
		synchronized (recList) {
			recList.clear();
			recNextStart = 0;
		}
		return readRecPage();
	}

	/**
	 * Appends the next page; entries keep counting on from the previous pages.
	 */
	public int bb_GetNextRecList() {
		return readRecPage();
	}

	private synchronized int readRecPage() {
		int start;
		synchronized (recList) {
			start = recNextStart;
		}
		String sstr = NSP_CMD_REC_LIST + "\n"
				+ "type=" + getListEvent + "\n"
				+ (selected_storage != null ? "storage=" + selected_storage + "\n" : "")
				+ "start=" + start + "\n"
				+ "count=" + NSP_REC_PAGE_SIZE + "\0";
		String rstr = exchange(sstr);
		if (rstr == null) return -1;

		int err = -1;
		ArrayList<Protocol.BBRecList> page = new ArrayList<Protocol.BBRecList>();
		try {
			str = rstr;
			while (str != null && str.length() > 0 && splitKey() >= 0) {
				if (key.equalsIgnoreCase("errcode")) {
					err = toInt(cont);
				} else if (key.equalsIgnoreCase("rec")) {
					// fid,eid,event,yyyy,MM,dd,HH,mm,ss,maxch
					int[] r = toIntArray(cont);
					if (r.length >= 10)
						page.add(new Protocol.BBRecList(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]));
				}
			}
		} catch (RuntimeException e) {
			return -1;
		}
		if (err != NSP_ERR_NONE) return -1;

		synchronized (recList) {
			recList.addAll(page);
			recNextStart = start + page.size();
		}
		return page.size();
	}

	private Protocol.BBRecList recAt(int x) {
		synchronized (recList) {
			if (x < 0 || x >= recList.size()) return null;
			return recList.get(x);
		}
	}

	/** "yyyy/MM/dd HH:mm:ss" of entry x, "" when there is none. */
	public String bb_GetRecData(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? "" : r.getData();
	}

	/** "yyyy-MM-dd_HH:mm:ss" of entry x, "" when there is none. */
	public String bb_GetAviFileName(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? "" : r.getAviFileName();
	}

	/** "yyyy-MM-dd" of entry x, "" when there is none. */
	public String bb_GetAviDate(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? "" : r.getDate();
	}

	public int bb_GetRecfid(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? -1 : r.getFid();
	}

	public int bb_GetReceid(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? -1 : r.getEid();
	}

	public int bb_GetRecmaxch(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? -1 : r.getMaxch();
	}

	/** Event id of entry x (Utill.getEventText), -1 when there is none. */
	public int bb_GetRecEventId(int x) {
		Protocol.BBRecList r = recAt(x);
		return r == null ? -1 : r.getEvent();
	}

	/**
	 * Selects the recording to play.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int bb_SetRecSelect(int fid, int eid, int maxch) {
		String sstr = NSP_CMD_REC_SELECT + "\n"
				+ "fid=" + fid + "\n"
				+ "eid=" + eid + "\n"
				+ "maxch=" + maxch + "\0";
		sel_maxch = maxch;
		if (simpleRequest(sstr, "maxch") != NSP_ERR_NONE) return -1;
		try {
			if (replyValue != null) sel_maxch = toInt(replyValue);
		} catch (NumberFormatException e) { }
		return 0;
	}

	/**
	 * @return channels of the selected recording.
	 */
	public int bb_GetRecMaxCh() {
		return sel_maxch;
	}

	/* ------------------------------ playback ------------------------------ */

	public int get_is_playback() {
		return is_playback;
	}

	/**
	 * 1: the phone shows recordings, so StreamSocket stops live streaming; 0: live view.
	 */
	public void set_is_playback(int mode) {
		is_playback = mode;
	}

	/**
	 * Starts the thread that fetches the selected recording's frames into
	 * DataManager.getAllEncodeData(), unless it runs already.
	 */
	public synchronized int playback_start() {
		if (pbThread != null && pbThread.running) {
			return 0;
		}
		pbThread = new PlayBackThread();
		pbThread.running = true;
		dvrPC.getNscpObj().setRunPbStream(true);
		pbThread.start();
		return 0;
	}

	public int playback_stop() {
		stopPlayBackThread();
		return 0;
	}

	private void stopPlayBackThread() {
		PlayBackThread thread = pbThread;
		if (thread != null) {
			thread.running = false;
		}
		dvrPC.getNscpObj().setRunPbStream(false);
	}

	public boolean isStarted() {
		PlayBackThread thread = pbThread;
		return thread != null && thread.running;
	}

	/**
	 * Plays channel ch of the selected recording from about the same position.
	 * @return 0 on success, -1 when the camera refuses the channel or the socket fails.
	 */
	public synchronized int changeChannel(int ch) {
		if (simpleRequest(NSP_CMD_PB_CHANNEL + "\n" + "ch=" + ch + "\0", "total") != NSP_ERR_NONE) {
			return -1;
		}
		pb_channel = ch;
		channelChange = true;
		return 0;
	}

	/**
	 * 1 play, 0 pause.
	 */
	public void set_playpause(int play) {
		playpause = play;
	}

	/**
	 * true holds the playback until it is set false again.
	 */
	public void set_playstop(boolean stop) {
		playstop = stop;
	}

	/**
	 * Moves the playback to pos percent of the recording. With save true the recording is played
	 * from there to its end whatever set_playpause says, and getAviDialog() turns true once the
	 * last frame has been drawn.
	 */
	public void set_frame_index(int pos, boolean save) {
		if (save) {
			aviDialog = false;
		}
		saveMode = save;
		seek_pos.set(Math.max(pos, 0));
	}

	/**
	 * Index (1-based) of the last frame fetched; equals get_total_frame() after the last one.
	 */
	public int get_frame_index() {
		return frame_index;
	}

	public void reset_frame_index() {
		frame_index = 0;
	}

	/**
	 * Frames of the played channel in the recording, 0 while unknown.
	 */
	public int get_total_frame() {
		return total_frame;
	}

	public void reset_total_frame() {
		total_frame = 0;
	}

	/**
	 * true: another recording was selected; the playback starts on it.
	 */
	public void setFileChange(boolean change) {
		fileChange = change;
		if (change) playpause = 1;
	}

	/**
	 * Drops the live frames not yet drawn.
	 */
	public void clearLiveQueue() {
		DataManager.getInstance().getAllEncodeData().clear();
	}

	public boolean getSavingStart() {
		return savingStart;
	}

	public void setSavingStart(boolean start) {
		savingStart = start;
	}

	public void setIsSaving(boolean saving) {
		isSaving = saving;
	}

	/**
	 * Clears the "saved" flag before a save starts.
	 */
	public void setAviDialog() {
		aviDialog = false;
	}

	/**
	 * @return true once the recording being saved has been played to its end.
	 */
	public boolean getAviDialog() {
		return aviDialog;
	}

	public void saveFinish() {
		saveMode = false;
		isSaving = false;
		aviDialog = false;
	}

	/**
	 * Fetches the frames of the selected recording a few at a time (pb_frame), queues them as
	 * EncodeDataAllInfo(CFS_FRAME, payload) and follows seek, channel and file changes, pause and
	 * the queue levels.
	 */
	private class PlayBackThread extends Thread {
		volatile boolean running;
		private int next = 0;
		private boolean seek = true;
		private boolean ended = false;
		private boolean refused = false;

		@Override
		public void run() {
			BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = DataManager.getInstance().getAllEncodeData();

			while (running) {
				int pos = seek_pos.getAndSet(-1);
				if (fileChange || channelChange || pos >= 0) {
					if (pos < 0) {
						// a file change starts at 0; a channel change keeps the position
						pos = (fileChange || total_frame <= 0) ? 0 : frame_index * 100 / total_frame;
					}
					next = (pos > 0 && total_frame > 0 && !fileChange) ? pos * total_frame / 100 : 0;
					fileChange = false;
					channelChange = false;
					seek = true;
					ended = false;
					refused = false;
					queue.clear();
				}

				if ((!saveMode && (playpause == 0 || playstop)) || refused) {
					pause(50);
					continue;
				}

				if (ended) {
					// a save is complete once the view has taken every frame
					if (saveMode && !aviDialog && queue.isEmpty()) {
						pause(200);
						aviDialog = true;
					}
					pause(50);
					continue;
				}

				int high = DataManager.getInstance().get_queue_highlevel();
				if (high <= 0) high = 30;
				if (queue.size() >= high) {
					pause(20);
					continue;
				}

				if (fetchFrames(queue, Math.min(NSP_PB_BATCH, high - queue.size())) < 0) {
					LOGS.e(CLASS_NAME, "playback stopped");
					running = false;
				}
			}
			if (pbThread == this) {
				dvrPC.getNscpObj().setRunPbStream(false);
			}
		}

		private void pause(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) { }
		}

		/**
		 * One pb_frame exchange for up to count frames. Returns -1 when the socket fails.
		 */
		private int fetchFrames(BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue, int count) {
			ArrayList<byte[]> frames = new ArrayList<byte[]>();
			Protocol.SYNCPK last = null;
			synchronized (ManagerSocket.this) {
				String sstr = NSP_CMD_PB_FRAME + "\n"
						+ "ch=" + pb_channel + "\n"
						+ "index=" + next + "\n"
						+ "seek=" + (seek ? 1 : 0) + "\n"
						+ "count=" + count + "\0";
				if (sendText(sstr) < 0) return -1;

				for (int i = 0; i < count; i++) {
					byte[] head = new byte[Protocol.SYNCPK.getSize()];
					if (recvBinary(head, head.length, true) < 0) return -1;
					Protocol.SYNCPK pk = new Protocol.SYNCPK(head);
					if (pk.getFunc() != NSP_PB_FRAME) {
						last = pk;
						break;
					}
					if (pk.getParam() < CFS_FRAME.getSize() || pk.getParam() > 200000000) return -1;
					byte[] frame = new byte[pk.getParam()];
					if (recvBinary(frame, frame.length, true) < 0) return -1;
					frames.add(frame);
				}
			}

			for (byte[] frame : frames) {
				CFS_FRAME fh = new CFS_FRAME(frame);
				int length = Math.min(Math.max(fh.getframelength(), 0), frame.length - CFS_FRAME.getSize());
				byte[] payload = Protocol.ByteUtil.divideByteArray(frame, CFS_FRAME.getSize(), length);

				// queued before the index moves, so index == total never shows with the last frame missing
				queue.offer(new DataManagerStructure.EncodeDataAllInfo(fh, payload));
				if (queue.size() == 1 && DataManager.getInstance().getGL2JNIView() != null) {
					DataManager.getInstance().callRender();
				}

				total_frame = fh.getTotalframe();
				frame_index = fh.getframeframe_idx();
				next = frame_index;
				seek = false;
			}

			if (last != null) {
				if (last.getFunc() == NSP_PB_END) {
					total_frame = last.getParam();
					frame_index = last.getParam();
					ended = true;
				} else {
					LOGS.e(CLASS_NAME, "frame refused " + last.getParam());
					refused = true;
				}
			}
			return 0;
		}
	}

	/* ------------------------------ OBD ------------------------------ */

	/**
	 * @return the OBD set-ups left (7: never set up), -1 when unreadable.
	 */
	public synchronized int OBD_get_reset_count() {
		if (simpleRequest(NSP_CMD_OBD_RESET_COUNT + "\0", "count") != NSP_ERR_NONE || replyValue == null) {
			return -1;
		}
		try {
			return toInt(replyValue);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Car values for the ';' list of ids, into DataManager.set_obd_info ("v;v;...;" or "FAIL").
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int OBD_get_value(String ids) {
		if (simpleRequest(NSP_CMD_OBD_VALUE + "\n" + "ids=" + ids + "\0", "value") != NSP_ERR_NONE || replyValue == null) {
			return -1;
		}
		DataManager.getInstance().set_obd_info(replyValue);
		return 0;
	}

	/**
	 * Statistics for "date;ids", into DataManager.set_obd_statistics.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int OBD_get_statistics(String query) {
		if (simpleRequest(NSP_CMD_OBD_STATISTICS + "\n" + "query=" + query + "\0", "value") != NSP_ERR_NONE || replyValue == null) {
			return -1;
		}
		DataManager.getInstance().set_obd_statistics(replyValue);
		return 0;
	}

	/**
	 * "diagnosis", "rediagnosis" or "version", into DataManager.set_obd_diagnosis.
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int OBD_get_etc(String mode) {
		if (simpleRequest(NSP_CMD_OBD_ETC + "\n" + "mode=" + mode + "\0", "value") != NSP_ERR_NONE || replyValue == null) {
			return -1;
		}
		DataManager.getInstance().set_obd_diagnosis(replyValue);
		return 0;
	}

	/**
	 * The choices of set-up page `page` after preSelect was picked on the page before ("OBD_START"
	 * for page 0); page 9 submits and its one entry is "SUCCESS" when the camera took the set-up.
	 * Into DataManager.set_obd_menu(page, i, choice) and set_obd_menu_count(page, n).
	 * @return n, -1 on failure.
	 */
	public synchronized int OBD_get_setting_menu_list(int page, String preSelect) {
		String sstr = NSP_CMD_OBD_MENU + "\n"
				+ "page=" + page + "\n"
				+ "select=" + (preSelect == null ? "" : preSelect) + "\0";
		if (simpleRequest(sstr, "menu") != NSP_ERR_NONE || replyValue == null) {
			return -1;
		}

		int count = 0;
		str = replyValue;
		while (str != null && str.length() > 0 && count < 50 && custom_splitKey() >= 0) {
			DataManager.getInstance().set_obd_menu(page, count++, key);
		}
		DataManager.getInstance().set_obd_menu_count(page, count);
		return count;
	}

	/* ------------------------------ firmware ------------------------------ */

	/**
	 * Uploads the firmware file up.getFilename() (downloaded by NewFirmware/Firmware) to the
	 * update port given in the constructor's DVRPC. progress gets Messages with arg1 = file size
	 * and arg2 = bytes sent.
	 * @return 0 on success, NSP_UPDATE_VERSION_REFUSED (-30) when the camera refuses the version,
	 * 			other values below 0 on failure.
	 */
	public int connectupdate(Protocol.BBUPDATE up, ArrayAdapters.BBListInfo info, Context context, Handler progress) {
		File file;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), up.getFilename());
		} else {
			file = new File(OEM.getAppPath() + up.getFilename());
		}
		if (!file.isFile()) {
			LOGS.e(CLASS_NAME, "no firmware file " + file);
			return -3;
		}

		if (connection(dvrPC, CONNECTION_MANAGER_SOCKET) < 0) {
			return -1;
		}

		synchronized (this) {
			String rstr = recvText(512);
			if (rstr == null || !checkGreeting(rstr)) {
				return -1;
			}

			String model = up.getModel();
			if ((model == null || model.length() == 0) && info != null) {
				model = info.getFWPreFix();
			}
			String md5 = readMd5(new File(file.getPath() + ".txt"));
			long size = file.length();

			String sstr = NSP_CMD_FW_UPDATE + "\n"
					+ "version=" + up.getVersion() + "\n"
					+ "filename=" + up.getFilename() + "\n"
					+ "model=" + model + "\n"
					+ "size=" + size
					+ (md5 != null ? "\n" + "md5=" + md5 : "") + "\0";
			int err = simpleRequest(sstr, null);
			if (err == NSP_ERR_VERSION) return NSP_UPDATE_VERSION_REFUSED;
			if (err != NSP_ERR_NONE) return -2;

			long sent = 0;
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				byte[] buf = new byte[NSP_UPDATE_CHUNK];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (sendBinary(n == buf.length ? buf : Arrays.copyOf(buf, n)) < 0) {
						return -4;
					}
					sent += n;
					if (progress != null) {
						Message msg = progress.obtainMessage();
						msg.arg1 = (int) size;
						msg.arg2 = (int) sent;
						progress.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -4;
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception e) { }
			}

			rstr = recvText(512);
			if (rstr == null || rstr.length() <= 0) return -5;
			err = -1;
			try {
				str = rstr;
				while (str != null && str.length() > 0 && splitKey() >= 0) {
					if (key.equalsIgnoreCase("errcode")) err = toInt(cont);
				}
			} catch (NumberFormatException e) {
				return -5;
			}
			if (err == NSP_ERR_VERSION) return NSP_UPDATE_VERSION_REFUSED;
			return err == NSP_ERR_NONE ? 0 : -5;
		}
	}

	/**
	 * The md5 the firmware download saved beside the file (first word of its first line), null
	 * when there is none.
	 */
	private static String readMd5(File md5File) {
		if (!md5File.isFile()) return null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(md5File));
			String first = reader.readLine();
			if (first == null) return null;
			String[] words = first.trim().split("\\s+");
			String md5 = words[0].toLowerCase();
			return md5.matches("[0-9a-f]{32}") ? md5 : null;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception e) { }
		}
	}
}
