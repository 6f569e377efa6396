/*
 * Static helpers that read configuration files from device storage into a Protocol.BBSETUP or into
 * DataManager maps, turn device codes into display text, and convert between timezone list
 * positions and gmt/summertime pairs, frame-rate modes and speed settings. Several methods reach
 * shared state through the DataManager singleton and its socket manager, so the display size,
 * model maps, playback flags and recording flags set here are seen by the rest of the app. Version
 * checking is layered: load_version reads a value with read_iniFormat, parses it with
 * make_version, and then compares it with compVersion1 and compVersion. timezoneValue and
 * timezoneIndex work as a pair: the first writes the gmt value and summertime index for a list
 * position, and the second finds the position again from them. The file-reading methods catch I/O
 * errors and report the outcome through their return value, while saveSetup reports its result
 * later through a Handler.
 */
package com.lib.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.lib.network.socket.Protocol;
import com.ixderia.gnet.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utill {


	/**
	 * Reads the bounds of the activity's current window, not the physical display, and stores
	 * their height and width in pixels in DataManager; later size lookups there see the values
	 * from the most recent call.
	 */
	public static void getDisplay(Activity activity){
		WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
		DataManager.getInstance().setDeviceHeight(metrics.getBounds().height());
		DataManager.getInstance().setDeviceWidth(metrics.getBounds().width());
	}

	/**
	 * Returns only the language part of the default locale, such as "en" for en-US, as it stands
	 * at the moment of the call.
	 */
	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Reads config_reset.json, picks the object named after the device, and for each key in it
	 * that matches a case below calls the matching setter on setup; keys with no case are skipped.
	 * Returns true only when the file is read and every handled key parses. An exception midway
	 * leaves the setters already called applied, so setup may be partly reset even when false is
	 * returned.
	 */
	public static boolean onReset_Settings(Context c, ArrayAdapters.BBListInfo dvr, Protocol.BBSETUP setup){

		boolean is_set = false;

		String DEV_NAME = dvr.getDvrName();

		// 언어별 기본값 배열에서 사용할 인덱스
		int LANG = 0;

		// A negative language is treated as 0. There is no upper bound check: a language index
		// past the end of a per-language array makes getJSONObject throw, and the method then
		// returns false.
		LANG = dvr.getLanguage() >= 0 ? dvr.getLanguage() : 0;

		try {
			InputStream in = null;
			// Below API 29 the file is read from the shared external storage folder given by
			// OEM.getMiddlePath(); from API 29 on it is read from the app's own Downloads
			// directory.
			if( Build.VERSION.SDK_INT < 29)
			{

				in = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "/config_reset.json");

			}else
			{
				String SETTINGS_PATH = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() +"/"+"config_reset.json";
				in = new FileInputStream(SETTINGS_PATH);
			}

			// The whole file is taken with a single read call into a buffer sized by available(),
			// then decoded as UTF-8.
			int size = in.available();

			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			String json 		= new String(buffer, "UTF-8");

			JSONObject 	object	= null;

			// The text is normalised before parsing, so that objects written as quoted strings
			// parse as nested objects.
			json = convertToStandardJSONString(json);
			object			= new JSONObject(json);
			String checkStr = "";

			JSONObject jobj = null;
			// A missing device-name key throws JSONException here, so nothing is applied and false
			// is returned. The order of the keys follows the JSON object and is not fixed; this
			// does not matter because each key is handled on its own.
			Iterator iterKey = object.getJSONObject(dvr.getDvrName()).keys();
			JSONArray jListArray = null;
			while(iterKey.hasNext()) {
				checkStr = (String)iterKey.next();

				// Plain keys are read directly as numbers or strings. The keys gmt_new,
				// use_event_buzzer, event_capacity, sleep_voltage and use_winter_lbp instead hold
				// an array with one object per language, and the "value" of the entry at LANG is
				// used. For example, with "gmt_new":[{"value":9},{"value":0}] and LANG 1, gmtNew
				// becomes 0.
				switch(checkStr) {
					case "recycle":
						setup.set_recycle(object.getJSONObject(DEV_NAME).getInt("recycle"));
						break;

					case "gmt_new":
						jListArray		= object.getJSONObject(DEV_NAME).getJSONArray("gmt_new");
						jobj 			= jListArray.getJSONObject(LANG);
						setup.set_gmtNew(jobj.getInt("value"));
						break;
					case "summertime_idx":
						setup.set_summertime_idx(object.getJSONObject(DEV_NAME).getInt("summertime_idx"));
						break;
					case "parking_sensitivity":
						setup.set_parking_sensitivity(object.getJSONObject(DEV_NAME).getInt("parking_sensitivity"));
						break;
					case "audio_input":
						setup.set_audio_input(object.getJSONObject(DEV_NAME).getInt("audio_input"));
						break;


					case "use_event_buzzer":
						jListArray		= object.getJSONObject(DEV_NAME).getJSONArray("use_event_buzzer");
						jobj 			= jListArray.getJSONObject(LANG);
						setup.set_buzzer(jobj.getInt("value"));
						break;

					case "event_capacity":
						jListArray		= object.getJSONObject(DEV_NAME).getJSONArray("event_capacity");
						jobj 			= jListArray.getJSONObject(LANG);
						setup.set_event_capacity(jobj.getInt("value"));
						break;

					// One speaker value drives both the speaker setter and the voice guidance
					// setter.
					case "speaker":
						setup.set_speaker(object.getJSONObject(DEV_NAME).getInt("speaker"));
						setup.set_voice_guidance(object.getJSONObject(DEV_NAME).getInt("speaker"));
						break;
					case "use_lbp":
						setup.set_use_lbp(object.getJSONObject(DEV_NAME).getInt("use_lbp"));
						break;
					case "sleep_voltage":
						jListArray		= object.getJSONObject(DEV_NAME).getJSONArray("sleep_voltage");
						jobj 			= jListArray.getJSONObject(LANG);
						setup.set_sleep_voltage(jobj.getInt("value"));
						break;
					case "wakeup_voltage":
						setup.set_wakeup_voltage(object.getJSONObject(DEV_NAME).getInt("wakeup_voltage"));
						break;
					case "use_mile":
						setup.setUse_mile(object.getJSONObject(DEV_NAME).getInt("use_mile"));
						break;
					case "volume":
						setup.set_volume(object.getJSONObject(DEV_NAME).getInt("volume"));
						break;
					case "security_led":
						setup.set_security_led(object.getJSONObject(DEV_NAME).getInt("security_led"));
						break;
					case "auto_off":
						setup.set_auto_off(object.getJSONObject(DEV_NAME).getInt("auto_off"));
						break;
					case "use_winter_lbp":
						jListArray		= object.getJSONObject(DEV_NAME).getJSONArray("use_winter_lbp");
						jobj 			= jListArray.getJSONObject(LANG);
						setup.setUse_winter_lbp(jobj.getInt("value"));
						break;
					case "adas_ldw_sense":
						setup.setAdas_ldw_sense(object.getJSONObject(DEV_NAME).getInt("adas_ldw_sense"));
						break;
					case "adas_fcw_sense":
						setup.setAdas_fcw_sense(object.getJSONObject(DEV_NAME).getInt("adas_fcw_sense"));
						break;
					case "adas_ldSpeed":
						setup.setAdas_ldSpeed(object.getJSONObject(DEV_NAME).getInt("adas_ldSpeed"));
						break;
					case "use_adas":
						setup.setUse_adas(object.getJSONObject(DEV_NAME).getInt("use_adas"));
						break;
					case "use_adas_ldws":
						setup.setUse_adas_ldws(object.getJSONObject(DEV_NAME).getInt("use_adas_ldws"));
						break;
					case "use_adas_fvsa":
						setup.setUse_adas_fvsa(object.getJSONObject(DEV_NAME).getInt("use_adas_fvsa"));
						break;
					case "use_adas_cw":
						setup.setUse_adas_cw(object.getJSONObject(DEV_NAME).getInt("use_adas_cw"));
						break;
					case "high_temperature_shutdown":
						setup.set_high_temperature_shutdown(object.getJSONObject(DEV_NAME).getInt("high_temperature_shutdown"));
						break;
					case "auto_reboot":
						// These four keys are read as strings, unlike the integer settings around
						// them.
						setup.set_auto_reboot(object.getJSONObject(DEV_NAME).getString("auto_reboot"));
						break;
					case "car_info":
						setup.set_car_info(object.getJSONObject(DEV_NAME).getString("car_info"));
						break;
					case "driver_info":
						setup.set_driver_info(object.getJSONObject(DEV_NAME).getString("driver_info"));
						break;
					case"serial_info":
						setup.set_serial_info(object.getJSONObject(DEV_NAME).getString("serial_info"));
						break;
					case "post_alarm":
						setup.set_post_alarm(object.getJSONObject(DEV_NAME).getInt("post_alarm"));
						break;
					case "use_nightvision":
						setup.setUse_nightvision(object.getJSONObject(DEV_NAME).getInt("use_nightvision"));
						break;
					case "use_mirrorflip0":
						setup.set_use_mirrorflip0(object.getJSONObject(DEV_NAME).getInt("use_mirrorflip0"));
						break;
					case "use_mirror":
						setup.setUse_mirror(object.getJSONObject(DEV_NAME).getInt("use_mirror"));
						break;
					// Per-channel keys carry the channel number in their name and pass it as the
					// first argument: ch0_ keys write channel 0 and ch1_ keys write channel 1.
					case "ch0_normal_frame":
						setup.set_normal_frame(0, object.getJSONObject(DEV_NAME).getInt("ch0_normal_frame"));
						break;
					case "ch0_event_frame":
						setup.set_event_frame(0, object.getJSONObject(DEV_NAME).getInt("ch0_event_frame"));
						break;
					case "ch0_adjust_brightness":
						setup.set_brightness(0, object.getJSONObject(DEV_NAME).getInt("ch0_adjust_brightness"));
						break;
					case "use_mirrorflip1":
						setup.set_use_mirrorflip1(object.getJSONObject(DEV_NAME).getInt("use_mirrorflip1"));
						break;
					case "ch1_normal_frame":
						setup.set_normal_frame(1, object.getJSONObject(DEV_NAME).getInt("ch1_normal_frame"));
						break;
					case "ch1_event_frame":
						setup.set_event_frame(1, object.getJSONObject(DEV_NAME).getInt("ch1_event_frame"));
						break;
					case "ch1_adjust_brightness":
						setup.set_brightness(1, object.getJSONObject(DEV_NAME).getInt("ch1_adjust_brightness"));
						break;
					case "event_filter_impact":
						setup.set_eventfilter_impact(object.getJSONObject(DEV_NAME).getInt("event_filter_impact"));
						break;
					case "gsensor_sensitivity":
						setup.set_gsensor_sensitivity(object.getJSONObject(DEV_NAME).getInt("gsensor_sensitivity"));
						break;
					case "event_filter_parking":
						setup.set_eventfilter_parking(object.getJSONObject(DEV_NAME).getInt("event_filter_parking"));
						break;
					case "event_filter_motion":
						setup.set_eventfilter_motion(object.getJSONObject(DEV_NAME).getInt("event_filter_motion"));
						break;
					case "osd_speed_onoff":
						setup.setOsd_speed_onoff(object.getJSONObject(DEV_NAME).getInt("osd_speed_onoff"));
						break;
				}

			}
			// Reached only when no exception was thrown; an empty device object also reaches this
			// point and returns true with setup unchanged.
			is_set = true;
		} catch (IOException e) {
			e.printStackTrace();
			is_set = false;
		} catch (JSONException e) {
			e.printStackTrace();
			is_set = false;
		}
		return is_set;
	}


	/**
	 * Removes both the escaped two-character pairs backslash-r backslash-n and real CRLF pairs,
	 * then unquotes embedded objects by replacing "{ with {, }", with }, and }" with }. For
	 * example, {"a":"{"b":1}"} becomes {"a":{"b":1}}. The replacements apply to the whole text, so
	 * string values that contain these sequences are changed too, and a bare LF is left as it is.
	 */
	public static String convertToStandardJSONString(String data) {
		// Delete the special characters
		data = data.replaceAll("\\\\r\\\\n", "").replaceAll("\r\n", "");
		// Convert the abnormal string a standard JSONObject string
		data = data.replace("\"" + "{", "{").replace("}" + "\"" + ",", "},")
				.replace("}" + "\"", "}");
		return data;
	}




	/**
	 * The raw event value is first turned into an id by the socket manager. Ids -1 to 15 map to
	 * localized strings from the given context, and any other id returns null, which callers must
	 * handle.
	 */
	static public String getEventText(Context c, int event){

		String eventText = null;

		switch( DataManager.getInstance().getManagerSocket().bb_GetRecEventId(event) ) {

			case -1:
				eventText = (String) c.getText(R.string.Event_Unknown);
				break;

			case 0:
				eventText = (String) c.getText(R.string.Event_Normal);
				break;

			case 1:
				eventText = (String) c.getText(R.string.Event_Emergency);
				break;

			case 2:
				eventText = (String) c.getText(R.string.Event_Impact);
				break;

			case 3:
				eventText = (String) c.getText(R.string.Event_OverSpeed);
				break;

			case 4:
				eventText = (String) c.getText(R.string.Event_SuddenStop);
				break;

			case 5:
				eventText = (String) c.getText(R.string.Event_AccelateFast);
				break;

			case 6:
				eventText = (String) c.getText(R.string.Event_ParkingModeEnter);
				break;

			case 7:
				eventText = (String) c.getText(R.string.Event_ParkingModeLeave);
				break;

			case 8:
				eventText = (String) c.getText(R.string.Event_Motion);
				break;

			case 9:
				eventText = (String) c.getText(R.string.Event_Parking);
				break;

			case 10:
				eventText = (String) c.getText(R.string.Event_WifiStart);
				break;

			case 11:
				eventText = (String) c.getText(R.string.Event_WifiConnection);
				break;

			case 12:
				eventText = (String) c.getText(R.string.Event_WifiEnd);
				break;

			case 13:
				eventText = (String) c.getText(R.string.record_list_manual_recode);
				break;

			case 14:
				eventText = (String) c.getText(R.string.record_locker);
				break;

			case 15:
				eventText = (String) c.getText(R.string.record_parking_impact);
				break;
		}

		return eventText;

	}


	/**
	 * 앱 다운로드 폴더의 model_info.txt 를 읽어 모델 spec/obd 맵 설정
	 * @param c
	 * @return
	 */
	static public boolean check_model_info_Q(Context c){
		// Returns false without reading when DataManager holds no map at all. A map that already
		// has entries counts as loaded, so the file is read only while the map is empty.
		if( DataManager.getInstance().getModel_info_map() == null )
			return false;
		String STS_FOLDER2 = "model_info.txt";
		String SETTINGS_PATH = "";
		// Both maps are built locally and handed to DataManager only after the whole file is read,
		// so a read error leaves the previous maps in place.
		LinkedHashMap<String, String> modelMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> obdMap = new LinkedHashMap<String, String>();

		String modelKey = null;
		if(DataManager.getInstance().getModel_info_map().size()>0){
			return true;
		}else {
			try {

				// This variant reads model_info.txt from the app's own Downloads directory.
				SETTINGS_PATH = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + STS_FOLDER2;
				FileInputStream fis = new FileInputStream(SETTINGS_PATH);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
				String myLine ="";
				while( (myLine =bufferedReader.readLine())!= null) {
					if (myLine != null && myLine.length() > 0) {
						// A line containing the model marker starts a new model. Its key is the
						// text from index 7 up to, but not including, the last character, so a
						// 10-character marker line yields the 2 characters at indexes 7 and 8.
						// That key stays in effect for the spec and obd lines that follow.
						if (myLine.contains("IROAD")) {
							modelKey = myLine.substring(myLine.length() - myLine.length() + 7, myLine.length() - 1);
						}
						// Stores everything after the first 5 characters, which assumes spec=
						// begins the line. Spec lines that come before any marker line go under a
						// null key, and a repeated key overwrites the earlier value.
						if (myLine.contains("spec=")) {
							modelMap.put(modelKey, myLine.substring(myLine.length() - myLine.length() + 5));
						}
						// Works like the spec case, but drops the 4 characters of obd= and fills
						// the OBD map.
						if(myLine.contains("obd=")){
							obdMap.put(modelKey, myLine.substring(myLine.length() - myLine.length() + 4));
						}
					}
				}
				bufferedReader.close();
				DataManager.getInstance().setModel_info_map(modelMap);
				DataManager.getInstance().setModel_obd_map(obdMap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

	}

	/**
	 * Parses the file the same way as check_model_info_Q, but reads model_info.txt from the shared
	 * external storage folder under OEM.getMiddlePath() and fills only the spec map; the OBD map
	 * is left as it was.
	 */
	static public boolean check_model_info_P(){
		if( DataManager.getInstance().getModel_info_map() == null )
			return false;
		String STS_FOLDER2 = "model_info.txt";
		String SETTINGS_PATH = "";
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String modelKey = null;
		if(DataManager.getInstance().getModel_info_map().size()>0){
			return true;
		}else {
			try {
				// getPath() has no trailing separator, so the middle path supplies the separator
				// between the storage root and the folder.
				SETTINGS_PATH = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "/" + STS_FOLDER2;
				FileInputStream fis = new FileInputStream(SETTINGS_PATH);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
				String myLine ="";
				while( (myLine =bufferedReader.readLine())!= null) {
					if (myLine != null && myLine.length() > 0) {
						if (myLine.contains("IROAD")) {
							modelKey = myLine.substring(myLine.length() - myLine.length() + 7, myLine.length() - 1);
						}
						if (myLine.contains("spec=")) {
							map.put(modelKey, myLine.substring(myLine.length() - myLine.length() + 5, myLine.length()));
						}
					}
				}
				bufferedReader.close();
				DataManager.getInstance().setModel_info_map(map);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

	}

	/**
	 * Runs the blocking socket call on a new thread and posts its return code as Message.what to
	 * save_handler, so the result is handled on that handler's thread. Each call starts its own
	 * thread, so two quick calls may finish in either order.
	 */
	static public void saveSetup(final Protocol.BBSETUP setup, final Handler save_handler){

		new Thread(){

			@Override
			public void run(){

				// The second argument is the rear camera value from DataManager plus one.
				int ret = DataManager.getInstance().getManagerSocket().setsetup(setup,
						DataManager.getInstance().get_rear_camera() + 1);

				Message msg = new Message();
				msg.what = ret;
				save_handler.sendMessage(msg);

			}

		}.start();
	}

	/**
	 * Prepares the DCIM folder, rewinds playback, and switches DataManager into recording mode
	 * targeting a file named after the playback title. Returns that full path, or null if the
	 * folder is missing and cannot be created. mkdir creates only the last folder level, so the
	 * parent must already exist.
	 */
	static public String save_video(boolean bPlayThumb)
	{

		String path = OEM.getDCIMPath();

		File dir = new File(path);
		if( !dir.exists() )
		{
			if( !dir.mkdir() )
			{
				return null;
			}
		}


		// The socket manager's frame index and stop flag are reset, and playback is moved to frame
		// 0 and marked playing, all before recording mode is switched on.
		DataManager.getInstance().getManagerSocket().reset_frame_index();
		DataManager.getInstance().getManagerSocket().set_playstop(false);
		DataManager.getInstance().getManagerSocket().set_frame_index(0, true);
		DataManager.getInstance().set_playback_play(true);


		File file = null;
		// Channel 0 saves as <title>.mp4 and any other channel as <title>_rear.mp4. The title is
		// appended directly, so the DCIM path is expected to end with a separator.
		if( DataManager.getInstance().getPlayChannel() == 0 ) {	// 전방

			file = new File(path + DataManager.getInstance().getPlayBackTitle() + ".mp4");

		}else {		// 후방

			file = new File(path + DataManager.getInstance().getPlayBackTitle() + "_rear.mp4");

		}

		// An existing file with the same name is removed first; the result of delete is not
		// checked.
		if( file.isFile() ){			// 같은 파일명 제거
			file.delete();
		}


		if( DataManager.getInstance().getPlayChannel() == 0 ) {

			path = path + DataManager.getInstance().getPlayBackTitle() + ".mp4";
			DataManager.getInstance().setRecordingMode(true, path, bPlayThumb);
		}
		else {

			path = path + DataManager.getInstance().getPlayBackTitle() + "_rear.mp4";
			DataManager.getInstance().setRecordingMode(true, path, bPlayThumb);
		}

		// The dialog is opened through the socket manager only after the recording mode and path
		// are set.
		DataManager.getInstance().getManagerSocket().setAviDialog();

		return path;
	}



	/**
	 * 소프트 네비게이션바 높이 값
	 * @param win
	 * @return
	 */
	public static int getSoftButtonsBarHeight( Window win ) {
		// getMetrics reports the height left for the app and getRealMetrics the full display
		// height, so their difference is the height taken by the navigation bar, e.g. 2400 − 2274
		// = 126 pixels. Returns 0 when the real height is not larger, such as when the bar sits at
		// the side or is hidden, and below API 17.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics metrics = new DisplayMetrics();
			win.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			win.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			if (realHeight > usableHeight)
				return realHeight - usableHeight;
			else
				return 0;
		}
		return 0;
	}

	/**
	 * Builds a summary such as "2CH FHD / HD" from the comma-separated resolution list, which has
	 * one entry per channel. Each entry must contain '@'. A prefix of exactly D1, compared
	 * ignoring case, prints D1. Otherwise the text before '@' with its last character dropped is
	 * the resolution, so "1080P@30" gives 1080 and then FHD. Values with no case add nothing, but
	 * the separator is still written.
	 */
	static public StringBuilder getChannelInfo(ArrayAdapters.BBListInfo bbInfo){
		StringBuilder sb = new StringBuilder();
		bbInfo.getTotal_resolution();
		String[] resolution = bbInfo.getTotal_resolution().split(",");

		int ch = resolution.length;
		sb.append(ch+"CH ");
		int[] roExpectFPS = new int[ch];
		boolean boolParsing = true;	// 문자 판간 파라매터
			for( int i = 0 ; i < ch ; i++ ){
				String findResolution = "@";
				int idx = resolution[i].indexOf(findResolution);
				String subStringStr = resolution[i].substring(0, idx);
				if(subStringStr.equalsIgnoreCase("D1")){
					sb.append("D1");
				}else {
					boolParsing = true;
					String onlyResolution = resolution[i].substring(0, idx - 1);
					int size = onlyResolution.length();
					for (int j = 0; j < size; j++) {
						char c = onlyResolution.charAt(j);
						if (('0' <= c && c <= '9') == false) {
							boolParsing = false;
							break;
						}
					}
					// All-digit values map 720, 1080 and 1440 to HD, FHD and QHD, and the small
					// values 3 and 4 to QHD(3K) and UHD.
					if (boolParsing) {
						roExpectFPS[i] = Integer.parseInt(onlyResolution);
						switch (roExpectFPS[i]) {
							case 720:
								sb.append("HD");
								break;
							case 1080:
								sb.append("FHD");
								break;
							case 1440:
								sb.append("QHD");
								break;
							case 3:
								sb.append("QHD(3K)");
								break;
							case 4:
								sb.append("UHD");
								break;
						}
					} else {

						// For text containing a K, the number parsed is the part before the
						// character that precedes K. Only 3 or 4 add a label, and here 4 gives 4K
						// rather than UHD.
						int findK = onlyResolution.indexOf("K");

						if(findK>=0){// 4k, 3k
							int findK_pos = onlyResolution.substring(0, findK-1).length();
							int k = Integer.parseInt(onlyResolution.substring(0, findK_pos));
							switch (k){
								case 4: // 4k
									sb.append("4K");
									break;
								case 3: // 3k
									sb.append("QHD(3K)");
									break;
							}
						}
					}
				}

				// The separator goes between entries and never after the last one.
				if(i != (ch-1)){ //맨아래꺼 아니면
					sb.append(" / ");
				}
			}
		return sb;

	}

	/**
	 * 가장 최신 펌웨어 파일이 있는지 확인
	 * @param version
	 * @param productName
	 * @return
	 */
	public static boolean check_fw_file_exist(String version, String productName){

		// Looks in version.txt under Globals.APP_GET_PATH for a section headed [productName],
		// compared ignoring case, and takes its name= value as a firmware file name in the same
		// folder. Returns true only if that file exists with a non-zero length; an empty file is
		// deleted first. On any exception it returns true if no name= line had been counted yet,
		// e.g. when version.txt is missing, and false otherwise.
		boolean bChk = true;
		int isChk = 0;
		String STS_FOLDER2 = "version.txt";
		String SETTINGS_PATH = "";
		try {
			SETTINGS_PATH = Globals.APP_GET_PATH + STS_FOLDER2;
			FileInputStream fis = new FileInputStream(SETTINGS_PATH);
			if( fis.available() <= 0 ){
				fis.close();
				SETTINGS_PATH = Globals.APP_GET_PATH + STS_FOLDER2;
				fis = new FileInputStream(SETTINGS_PATH);
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
			String myLine = "";
			String str = "[" + productName + "]";

			String name = null;

			while( (myLine=bufferedReader.readLine()) !=null){

				if (myLine != null && myLine.length() > 0) {
					if (str.equalsIgnoreCase(myLine)) {
						// The inner loop reads the section body up to the next line containing
						// '['. That header line is consumed here, so the outer loop never compares
						// it. If the section has several name= lines, the last one wins.
						while ((myLine = bufferedReader.readLine()) != null) {
							if (myLine.indexOf("[") >= 0)
								break;

							if (myLine.indexOf("name=") >= 0) {
								isChk++;
								name = myLine.substring(5);
							}
						}
					}
				}

			}
			bufferedReader.close();

			if( name != null ){

				StringBuffer sbf = new StringBuffer(Globals.APP_GET_PATH);
				sbf.append(name);

				File file = new File(sbf.toString());

				// File.length() is also 0 for a missing file, so a missing file returns false here
				// too, and exists() is reached only for non-empty files.
				if (file.length() <= 0) {
					file.delete();
					return false;
				}

				bChk = file.exists();

			}else {
				bChk = false;
			}




		} catch (Exception e)
		{
			e.printStackTrace();
			if( isChk == 0){
				return true;
			}
			return false;
		}
		return bChk;
	}


	//상태바 높이 알아오기.
	public static int getStatusbarHeight(Window window){
		// The top of the window's visible frame is taken as the status bar height in pixels. The
		// title bar height is worked out from the content view's top only for the log line. Both
		// depend on layout, so the values are meaningful once the window has been laid out.
		Rect rectangle = new Rect();
		Window window1 = window;
		window1.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight = contentViewTop - statusBarHeight;
		LOGS.i("StatusBarTest", "StatusBar Height= " + statusBarHeight + " TitleBar Height = " + titleBarHeight);

		return statusBarHeight;
	}


	/**
	 * 타임존 목록 인덱스(arrayId)에 맞는 gmt 값과 서머타임 인덱스를 설정
	 * @param setup
	 * @param arrayId
	 * @param type
	 */
	public static void timezoneValue(Protocol.BBSETUP setup,int arrayId,int type){
		// Maps a timezone list position to a gmt value and a summertime index. Most positions give
		// a whole-hour offset from −12 to 13, and several offsets repeat with a different
		// summertime index; for example, positions 4 and 5 both give −8, with indexes 1 and 2.
		// Positions 49, 52 and 55, and also 63 and 64 when type is 1, write the codes 43, 53, 63
		// and 93 instead of an offset, and timezoneIndex maps these codes back.
		switch (arrayId){
			case 0:
				setup.set_gmtNew(-12);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 1:
				setup.set_gmtNew(-11);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 2:
				setup.set_gmtNew(-10);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 3:
				setup.set_gmtNew(-9);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 4:
				setup.set_gmtNew(-8);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 5:
				setup.set_gmtNew(-8);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 6:
				setup.set_gmtNew(-7);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 7:
				setup.set_gmtNew(-7);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 8:
				setup.set_gmtNew(-7);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 9:
				setup.set_gmtNew(-6);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 10:
				setup.set_gmtNew(-6);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 11:
				setup.set_gmtNew(-6);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 12:
				setup.set_gmtNew(-5);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 13:
				setup.set_gmtNew(-5);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 14:
				setup.set_gmtNew(-4);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 15:
				setup.set_gmtNew(-4);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 16:
				setup.set_gmtNew(-4);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 17:
				setup.set_gmtNew(-4);
				setup.set_gmtSummertimeIDX(3);
				break;
			case 18:
				setup.set_gmtNew(-4);
				setup.set_gmtSummertimeIDX(4);
				break;
			case 19:
				setup.set_gmtNew(-3);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 20:
				setup.set_gmtNew(-3);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 21:
				setup.set_gmtNew(-3);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 22:
				setup.set_gmtNew(-2);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 23:
				setup.set_gmtNew(-2);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 24:
				setup.set_gmtNew(-1);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 25:
				setup.set_gmtNew(0);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 26:
				setup.set_gmtNew(0);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 27:
				setup.set_gmtNew(0);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 28:
				setup.set_gmtNew(0);
				setup.set_gmtSummertimeIDX(3);
				break;
			case 29:
				setup.set_gmtNew(1);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 30:
				setup.set_gmtNew(1);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 31:
				setup.set_gmtNew(1);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 32:
				setup.set_gmtNew(1);
				setup.set_gmtSummertimeIDX(3);
				break;
			case 33:
				setup.set_gmtNew(1);
				setup.set_gmtSummertimeIDX(4);
				break;
			case 34:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 35:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 36:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(3);
				break;
			case 37:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(4);
				break;
			case 38:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(5);
				break;
			case 39:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(6);
				break;
			case 40:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(7);
				break;
			case 41:
				setup.set_gmtNew(2);
				setup.set_gmtSummertimeIDX(8);
				break;
			case 42:
				setup.set_gmtNew(3);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 43:
				setup.set_gmtNew(3);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 44:
				setup.set_gmtNew(3);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 45:
				setup.set_gmtNew(4);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 46:
				setup.set_gmtNew(4);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 47:
				setup.set_gmtNew(4);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 48:
				setup.set_gmtNew(4);
				setup.set_gmtSummertimeIDX(3);
				break;
			case 49:
				setup.set_gmtNew(43);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 50:
				setup.set_gmtNew(5);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 51:
				setup.set_gmtNew(5);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 52:
				setup.set_gmtNew(53);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 53:
				setup.set_gmtNew(6);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 54:
				setup.set_gmtNew(6);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 55:
				setup.set_gmtNew(63);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 56:
				setup.set_gmtNew(7);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 57:
				setup.set_gmtNew(7);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 58:
				setup.set_gmtNew(8);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 59:
				setup.set_gmtNew(8);
				setup.set_gmtSummertimeIDX(1);
				break;
			case 60:
				setup.set_gmtNew(8);
				setup.set_gmtSummertimeIDX(2);
				break;
			case 61:
				setup.set_gmtNew(9);
				setup.set_gmtSummertimeIDX(0);
				break;
			case 62:
				setup.set_gmtNew(9);
				setup.set_gmtSummertimeIDX(1);
				break;
			// From here on, type 1 selects a list with two entries for code 93 before the +10
			// entries, so the same position gives a different pair: position 67 is 10 with index 2
			// for type 1, but 11 with index 0 otherwise.
			case 63:
				if(type == 1) {
					setup.set_gmtNew(93);
					setup.set_gmtSummertimeIDX(0);
				}else {
					setup.set_gmtNew(10);
					setup.set_gmtSummertimeIDX(0);
				}
				break;
			case 64:
				if(type == 1) {
					setup.set_gmtNew(93);
				}else {
					setup.set_gmtNew(10);
				}
				setup.set_gmtSummertimeIDX(1);
				break;
			case 65:
				setup.set_gmtNew(10);
			if(type == 1) {
				setup.set_gmtSummertimeIDX(0);
			}else {
				setup.set_gmtSummertimeIDX(2);
			}
			break;
			case 66:
				setup.set_gmtNew(10);
				if(type == 1) {
					setup.set_gmtSummertimeIDX(1);
				}else {
					setup.set_gmtSummertimeIDX(3);
				}
				break;
			case 67:
				if(type == 1) {
					setup.set_gmtNew(10);
					setup.set_gmtSummertimeIDX(2);
				}else {
					setup.set_gmtNew(11);
					setup.set_gmtSummertimeIDX(0);
				}
				break;
			case 68:
				if(type == 1) {
					setup.set_gmtNew(10);
					setup.set_gmtSummertimeIDX(3);
				}else {
					setup.set_gmtNew(12);
					setup.set_gmtSummertimeIDX(0);
				}
				break;
			case 69:
				if(type == 1) {
					setup.set_gmtNew(11);
					setup.set_gmtSummertimeIDX(0);
				}else {
					setup.set_gmtNew(12);
					setup.set_gmtSummertimeIDX(1);
				}
				break;
			case 70:
				if(type == 1) {
					setup.set_gmtNew(12);
					setup.set_gmtSummertimeIDX(0);
				}else {
					setup.set_gmtNew(12);
					setup.set_gmtSummertimeIDX(2);
				}
				break;
			case 71:
				if(type == 1) {
					setup.set_gmtNew(12);
					setup.set_gmtSummertimeIDX(1);
				}else {
					setup.set_gmtNew(13);
					setup.set_gmtSummertimeIDX(0);
				}
				break;
			case 72:
				setup.set_gmtNew(12);
				setup.set_gmtSummertimeIDX(2);
				break;
			// Any position not listed, including negative ones and anything from 73 up, falls back
			// to 13 with summertime index 0.
			default:
				setup.set_gmtNew(13);
				setup.set_gmtSummertimeIDX(0);
				break;
		}
	}

	/**
	 * 최신 버전 정보 얻기
	 * @param product_verion
	 * @param productName
	 * @param iniName
	 * @return 0: 최신 Version, -1:  error , 1 : 구 Version
	 */
	public static int load_version(Protocol.VERSION_INFO product_verion,String productName,String iniName){
		int retValue = -1; // 0: 최신 Version, -1:  error , 1 : 구 Version


		Protocol.VERSION_INFO v1 = make_version("1.3.0.0");

		// 1.3.0.0 보다 낮은 버전은 error 처리
		if( compVersion1( product_verion, v1 ) == false ) return -1;

		if( iniName == null || iniName.length() == 0 )	return -1;

		InputStream in = null;
		try {
			// Below API 29 the file is found under the external storage root; from API 29 on a
			// fixed /storage/emulated/0 path is used.
			if( Build.VERSION.SDK_INT < 29)
			{
				// SD카드 루트읽기

				in = new FileInputStream(Environment.getExternalStorageDirectory().getPath() +"/IROAD/version.txt" );

			}else
			{
				String SETTINGS_PATH = "/storage/emulated/0/IROAD/version.txt";
				in = new FileInputStream(SETTINGS_PATH);
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
			String	ver = Utill.read_iniFormat(bufferedReader, iniName, "ver=");
			bufferedReader.close();
			Protocol.VERSION_INFO ver_info2 = make_version(
					ver
			);


			if(compVersion(ver_info2, product_verion )){
				return 1;
			}
			else
				return 0;

		} catch (IOException e) {
			e.printStackTrace();
			return retValue;
		}
	}

	public static boolean compVersion1( Protocol.VERSION_INFO version1, Protocol.VERSION_INFO version2 ){

		if( version1.getMajor() > version2.getMajor() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() > version2.getMinor() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() == version2.getMinor() &&
				version1.getPatch() > version2.getPatch() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() == version2.getMinor() &&
				version1.getPatch() == version2.getPatch() &&
				version1.getExt() > version2.getExt() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() == version2.getMinor() &&
				version1.getPatch() == version2.getPatch() &&
				version1.getExt() == version2.getExt() ){
			return true;
		}
		return false;

	}

	/**
	 * Uses the same field order as compVersion1 but is strict, so equal versions return false.
	 */
	public static boolean compVersion(Protocol.VERSION_INFO version1, Protocol.VERSION_INFO version2){

		if( version1.getMajor() > version2.getMajor() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() > version2.getMinor() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() == version2.getMinor() &&
				version1.getPatch() > version2.getPatch() ){
			return true;
		}else if( version1.getMajor() == version2.getMajor() &&
				version1.getMinor() == version2.getMinor() &&
				version1.getPatch() == version2.getPatch() &&
				version1.getExt() > version2.getExt() ){
			return true;
		}
		return false;

	}

	/**
	 * Version 정보 얻기 (점 단위)
	 * 예) version string : 1.3.0.0 = major.minor.patch.ext
	 * @param version
	 * @return
	 */
	public static Protocol.VERSION_INFO make_version(String version){

		Protocol.VERSION_INFO ver = new Protocol.VERSION_INFO();
		int major, minor, patch, ext;
		major = minor = patch = ext = 0;

		if( version != null && version.length() > 0 ){

			int pos = 0, next_pos = 0;
			pos = version.indexOf('.');
			major = Integer.parseInt(version.substring(0, pos));

			pos+= 1;
			next_pos = version.indexOf('.', pos);
			minor = Integer.parseInt(version.substring(pos, next_pos));

			pos = next_pos+1;
			next_pos = version.indexOf('.', pos);
			patch = Integer.parseInt(version.substring(pos, next_pos));

			pos = next_pos+1; // ext
			ext = Integer.parseInt(version.substring(pos));
		}

		ver.setMajor(major);
		ver.setMinor(minor);
		ver.setPatch(patch);
		ver.setExt(ext);


		return ver;
	}

	/**
	 * Load configure value from ini format file
	 *  [category]
	 *  key=value
	 * @param reader
	 * @param category
	 * @param key
	 * @return
	 */
	public static String read_iniFormat(BufferedReader reader, String category, String key){

		String ret = null;

		String	myLine = null;
		String find_category = "[" + category + "]";

		try {
			while( true ){
				myLine = reader.readLine();
				if( myLine == null )
					break;

				if( myLine != null && myLine.length() > 0 ){

					if( find_category.equalsIgnoreCase(myLine) ){

						//find key
						while( (myLine=reader.readLine()) != null ){
							// A line containing '[' ends the section and is consumed, so the outer
							// loop does not test it as a header.
							if( myLine.indexOf("[") >= 0 )
								break;

							if( myLine.indexOf(key) >= 0 ){
								ret = myLine.substring(key.length());
								break;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// An IOException ends the scan, and the value found so far, possibly null, is
			// returned.
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Turns the stored index 0, 1 or 2 into 50, 60 or 70; any other index gives 0.
	 */
	public static int LDSpeedKey(int LDSpeed){
		int val = 0;
		switch(LDSpeed){
			case 0:
				val = 50;
				break;
			case 1:
				val = 60;
				break;
			case 2:
				val = 70;
				break;
		}
		return val;
		//50 60 70
	}

	/**
	 * Reverses LDSpeedKey for 60 and 70; 50 and any unknown speed both give index 0.
	 */
	public static int LDSpeedValue(int LDSpeedKey){
		int val = 0;
		switch(LDSpeedKey){
			case 60:
				val = 1;
				break;
			case 70:
				val = 2;
				break;
		}
		return val;
		//50 60 70
	}

	/**
	 * Applies fixed thresholds: 16.0 or more gives 1, from 13.8 up to 16.0 gives 2, from 9.4 up to
	 * 13.8 gives 3, and anything lower gives 4; for example, 14.2 gives 2. NaN fails every
	 * comparison and also gives 4.
	 */
	public static int getRate(double power_km)
	{
		int power = 0;

		if( power_km >= 16.0 )
		{
			power = 1; 	// 좋음
		}
		else if( power_km >= 13.8 && power_km < 16.0 )
		{
			power = 2;	// 중간
		}
		else if( power_km >= 9.4 && power_km < 13.8)
		{
			power = 3;	// 나쁨
		}
		else
		{
			power = 4;	// 저전압, 차단
		}
		return power;
	}

	/**
	 * Maps a mode to frames per second for the given hz. At 60, modes 0 to 7 give 60, 30, 25, 20,
	 * 15, 10, 5 and 2. At 50 the same rates sit one mode higher, at modes 1 to 8, so mode 0 gives
	 * 0. Any other hz uses modes 0 to 6 for 30 down to 2. Unlisted modes return 0.
	 */
	public static int getfps(int getResMode, int hz){
		int fps = 0;
		if(hz == 60){
			switch(getResMode) {
				case 0:
					fps = 60;
					break;
				case 1:
					fps = 30;
					break;
				case 2:
					fps = 25;
					break;
				case 3:
					fps = 20;
					break;
				case 4:
					fps = 15;
					break;
				case 5:
					fps= 10;
					break;
				case 6:
					fps = 5;
					break;
				case 7:
					fps = 2;
					break;
			}
		}else if(hz ==50){
			switch(getResMode) {
				case 1:
					fps = 60;
					break;
				case 2:
					fps = 30;
					break;
				case 3:
					fps = 25;
					break;
				case 4:
					fps = 20;
					break;
				case 5:
					fps = 15;
					break;
				case 6:
					fps = 10;
					break;
				case 7:
					fps = 5;
					break;
				case 8:
					fps = 2;
					break;
			}
		}else {
			switch(getResMode) {
				case 0:
					fps = 30;
					break;
				case 1:
					fps = 25;
					break;
				case 2:
					fps = 20;
					break;
				case 3:
					fps = 15;
					break;
				case 4:
					fps = 10;
					break;
				case 5:
					fps= 5;
					break;
				case 6:
					fps = 2;
					break;
			}
		}
		return fps;
	}

	// 모드 인덱스를 역순 인덱스로 변환 (마지막 모드와 101 은 서로 교환)
	public static int getfpsIndex(int modeIdx ,int hz){
		// The mode just below the swapped last one (6 at 60, 7 at 50, 5 otherwise) has no case and
		// returns 0, which is what mode 0 maps to. As a result, applying the method twice gives
		// back every listed mode; for example, at 50 mode 2 gives 5 and mode 5 gives 2.
		int index = 0;
		if(hz == 60){
			switch(modeIdx) {
				case 0:
					index = 6;
					break;
				case 1:
					index = 5;
					break;
				case 2:
					index = 4;
					break;
				case 3:
					index = 3;
					break;
				case 4:
					index = 2;
					break;
				case 5:
					index = 1;
					break;
				case 7:
					index = 101;
					break;
				case 101:
					index = 7;
					break;

			}
		}else if(hz ==50){
			switch(modeIdx) {
				case 0:
					index = 7;
					break;
				case 1:
					index = 6;
					break;
				case 2:
					index = 5;
					break;
				case 3:
					index = 4;
					break;
				case 4:
					index = 3;
					break;
				case 5:
					index = 2;
					break;
				case 6:
					index = 1;
					break;
				case 8:
					index = 101;
					break;
				case 101:
					index = 8;
					break;

			}
		}else {
			switch(modeIdx) {
				case 0:
					index = 5;
					break;
				case 1:
					index = 4;
					break;
				case 2:
					index = 3;
					break;
				case 3:
					index = 2;
					break;
				case 4:
					index = 1;
					break;
				case 6:
					index = 101;
					break;
				case 101:
					index = 6;
					break;
			}
		}
		return index;
	}

	/**
	 * Returns true only for the listed values. Both branches share the values from 3 to 41, and
	 * only the upper values differ: typesummer 1 accepts 64, 67, 68, 71 and 72, while other types
	 * accept 65, 66, 69 and 70. Any unlisted value, including negative ones, gives false.
	 */
	public static boolean isUseSummerTime(int gmt, int typesummer) {
        boolean isSummerTime = false;
        if (typesummer == 1) {
	        switch (gmt) {
		        case 3:
		        case 4:
		        case 5:
		        case 7:
		        case 8:
		        case 10:
		        case 11:
		        case 13:
		        case 15:
		        case 17:
		        case 23:
		        case 26:
	            case 27:
	            case 28:
		        case 30:
	            case 31:
		        case 32:
		        case 33:
		        case 35:
		        case 37:
		        case 38:
		        case 39:
		        case 41:
		        case 64:
		        case 67:
	            case 68:
	            case 71:
	            case 72:
				isSummerTime = true;
        }
        } else {
	        switch (gmt) {
		        case 3:
		        case 4:
		        case 5:
		        case 7:
		        case 8:
		        case 10:
		        case 11:
		        case 13:
		        case 15:
		        case 17:
		        case 23:
		        case 26:
	            case 27:
	            case 28:
		        case 30:
	            case 31:
		        case 32:
		        case 33:
		        case 35:
		        case 37:
		        case 38:
		        case 39:
		        case 41:
		        case 65:
		        case 66:
	            case 69:
	            case 70:

	                isSummerTime = true;
	        }
        }
		return isSummerTime;
    }

	/**
	 * Reverses timezoneValue by finding the list position for a gmt value and summertime index;
	 * SummerTimeMode 1 picks the same layout that type 1 picks there. For example, gmt −4 with
	 * index 3 gives 17, and timezoneValue(17) sets −4 and 3. An index with no case falls to the
	 * offset's base position, and an unknown gmt returns 0.
	 */
	public static int timezoneIndex(int gmt, int summertimeIdx, int SummerTimeMode) {
		int timezoneId = 0;
		switch(gmt){
			case -12:
				timezoneId = 0;
				break;
			case -11:
				timezoneId = 1;
				break;
			case -10:
				timezoneId = 2;
				break;
			case -9:
				timezoneId = 3;
				break;
			// Only index 2 is told apart here; indexes 0 and 1 both give position 4.
			case -8:
				if(summertimeIdx == 2){
					timezoneId = 5;
				}else {

					timezoneId = 4;

				}
				break;
			case -7:
				if (summertimeIdx == 1) {
					timezoneId = 7;
				}else if (summertimeIdx == 2) {
					timezoneId = 8;

				} else {
					timezoneId = 6;

				}
				break;
			case -6:
				if (summertimeIdx == 1) {
					timezoneId = 10;
				}else if (summertimeIdx == 2) {
					timezoneId = 11;

				}else {
					timezoneId = 9;

				}

				break;
			case -5:
				if(summertimeIdx == 1) {
					timezoneId = 13;
				}else {
					timezoneId = 12;

				}
				break;
			case -4:
				if (summertimeIdx == 1) {
					timezoneId = 15;
				}else if (summertimeIdx == 2) {
					timezoneId = 16;

				}else if (summertimeIdx == 3) {
					timezoneId = 17;

				}else if (summertimeIdx == 4) {
					timezoneId = 18;

				}else {
					timezoneId = 14;
				}
				break;
			case -3:
				if (summertimeIdx == 1) {
					timezoneId = 20;
				}else if (summertimeIdx == 2) {
					timezoneId = 21;

				}else {
					timezoneId = 19;
				}
				break;
			case -2:
				if (summertimeIdx == 1) {
					timezoneId = 23;
				}else {
					timezoneId = 22;
				}
				break;
			case -1:
				timezoneId = 24;
				break;
			case 0:

				if (summertimeIdx == 1) {
					timezoneId = 26;
				}else if (summertimeIdx == 2) {
                    timezoneId = 27;

                }else if (summertimeIdx == 3) {
                    timezoneId = 28;
                }else {
					timezoneId = 25;
				}
				break;
			case 1:

				 if (summertimeIdx == 1) {
					timezoneId = 30;
				}else if (summertimeIdx == 2) {
                     timezoneId = 31;

                 }else if (summertimeIdx == 3) {
                     timezoneId = 32;

                 }else if (summertimeIdx == 4) {
                     timezoneId = 33;

                 }else {
					timezoneId = 29;
				}
				break;
			case 2:

				if (summertimeIdx == 2) {
					timezoneId = 35;
				}else if (summertimeIdx == 3) {
					timezoneId = 36;

				}else if (summertimeIdx == 4) {
					timezoneId = 37;

				}else if (summertimeIdx == 5) {
					timezoneId = 38;

				}else if (summertimeIdx == 6) {
					timezoneId = 39;

				}else if (summertimeIdx == 7) {
					timezoneId = 40;

				}else if (summertimeIdx == 8) {
					timezoneId = 41;

				}else {
					timezoneId = 34;
				}

				break;
			case 3:

				if (summertimeIdx == 1) {
					timezoneId = 43;
				}else if (summertimeIdx == 2) {
					timezoneId = 44;

				}else {
					timezoneId = 42;
				}
				break;
			case 4:
				if (summertimeIdx == 1) {
					timezoneId = 46;
				}else if (summertimeIdx == 2) {
					timezoneId = 47;

				}else if (summertimeIdx == 3) {
					timezoneId = 48;

				}else {
					timezoneId = 45;
				}
				break;
			case 5:
				if (summertimeIdx == 1) {
					timezoneId = 51;
				}else {
					timezoneId = 50;
				}
				break;
			case 6:
				if (summertimeIdx == 1) {
					timezoneId = 54;
				}else {
					timezoneId = 53;
				}
				break;
			case 7:
				if (summertimeIdx == 1) {
					timezoneId = 57;
				}else {
					timezoneId = 56;
				}
				break;
			case 8:
				if (summertimeIdx == 1) {
					timezoneId = 59;
				}else if (summertimeIdx == 2) {
					timezoneId = 60;
				}else {
					timezoneId = 58;
				}
				break;
			case 9:
				if (summertimeIdx == 1) {
					timezoneId = 62;
				}else {
					timezoneId = 61;
				}
				break;
			// In mode 1, the positions for gmt 10 are two higher than otherwise, because positions
			// 63 and 64 hold code 93 in that layout; for example, index 2 gives 67 in mode 1 and
			// 65 otherwise.
			case 10:
				if (summertimeIdx == 1) {
					if(SummerTimeMode == 1) {
						timezoneId = 66;
					}else {

						timezoneId = 64;
					}
				}else if (summertimeIdx == 2) {
					if(SummerTimeMode == 1) {
						timezoneId = 67;
					}else {
						timezoneId = 65;
					}
				}else if (summertimeIdx == 3) {
					if(SummerTimeMode == 1) {
						timezoneId = 68;
					}else {
						timezoneId = 66;
					}

				}else {
					if(SummerTimeMode == 1) {
						timezoneId = 65;
					}else {
						timezoneId = 63;
					}
				}
				break;
			// For gmt 11 the summertime index is ignored; only the mode chooses between 69 and 67.
			case 11:
				if(SummerTimeMode == 1) {
					timezoneId = 69;
				}else {
					timezoneId = 67;
				}
				break;
			case 12:
				if (summertimeIdx == 1) {
					if(SummerTimeMode == 1) {
						timezoneId = 71;
					}else {
						timezoneId = 69;
					}
				}else if (summertimeIdx == 2) {
					if(SummerTimeMode == 1) {
						timezoneId = 72;
					}else {
						timezoneId = 70;
					}
				}else {
					if(SummerTimeMode == 1) {
						timezoneId = 70;
					}else {
						timezoneId = 68;
					}

				}
				break;
			case 13:
					if(SummerTimeMode == 1) {
						timezoneId = 73;
					}else {
						timezoneId = 71;
					}
				break;
			// Codes 43, 53 and 63 come from positions 49, 52 and 55 in timezoneValue and have one
			// position each in both layouts.
			case 43:
				timezoneId = 49;
				break;
			case 53:
				timezoneId = 52;
				break;
			case 63:
				timezoneId = 55;
				break;
			// Code 93 has positions only in the SummerTimeMode 1 layout, where a nonzero index
			// gives 64 and a zero index gives 63; in any other mode it returns 0.
			case 93:
				if(SummerTimeMode == 1) {
					if (summertimeIdx != 0) {
						timezoneId = 64;
					}else {
						timezoneId = 63;
					}
				}
				break;
		}
		return timezoneId;
	}

}
