/*
 * App-wide constants: result and request codes for screens, setup, OBD and language values,
 * handler and player message codes, frame-type ids, and for each camera model a Wi-Fi SSID prefix,
 * storage folders and FTP folder paths. Most fields are literals. The storage paths are built from
 * Android's external storage and DCIM directories, and CAMERA_ADDRESS from a system property, when
 * the interface is first initialized. ftpHost is the only method and reads its property on each
 * call.
 */
package com.lib.global;

import android.os.Environment;

/**
 * Literal int and String fields are inlined into callers at compile time, while the
 * Environment-based paths and CAMERA_ADDRESS are computed once, when a class first reads one of
 * those non-constant fields.
 */
public interface Globals {

	/**
	 * Result codes use 0–12, which stays clear of the 300s and 500s screen ids below, so a result
	 * code and a request code are not confused.
	 */
	public static final int ACTIVITY_RESULT_SUCESS 					= 1;
	public static final int ACTIVITY_RESULT_DISCONNECT 				= 0;
	public static final int ACTIVITY_RESULT_PASSED_5MIN 			= 2;
	public static final int ACTIVITY_RESULT_SAVE 					= 3;
	public static final int ACTIVITY_RESULT_DELETE 					= 4;			
	public static final int ACTIVITY_RESULT_GO_PLAYLIST 			= 5;
	public static final int ACTIVITY_RESULT_FIRMWARE_UPDATE 		= 6;
	public static final int ACTIVITY_RESULT_FINISH 					= 7;
	public static final int ACTIVITY_RESULT_START_SEARCH 			= 8;
	public static final int ACTIVITY_RESULT_ADAS_LINE_ON 			= 8;
	public static final int ACTIVITY_RESULT_SETTING_HOME 			= 9;	
	public static final int ACTIVITY_RESULT_SETTING_RECODE 			= 10;		
	public static final int ACTIVITY_RESULT_UPDATE 					= 11;
	public static final int ACTIVITY_RESULT_NO_INTERNET 			= 11;
    public static final int ACTIVITY_RESULT_FAILED 				    = 12;

	/**
	 * The value 316 belongs to the 308–317 block of screen ids further down, between
	 * ACTIVITY_MENU_CONNECT (315) and ACTIVITY_OBD_SCANNER (317).
	 */
	public static final int	ACTIVITY_HOME_REGISTED					= 316;

	/*********************** Info Menu ************************/
	//setting Menu
	public static final int ACTIVITY_SETUP_SYSTEM 				= 501;
	public static final int ACTIVITY_SETUP_INFO 				= 502;
	public static final int ACTIVITY_SETUP_BLOCK_VOLTAGE 		= 503;
	public static final int ACTIVITY_SETUP_TIMER   				= 504;
	//info menu
	public static final int ACTIVITY_SETUP_INFO_NAME 			= 505;
	public static final int ACTIVITY_SETUP_INFO_CAR_NUM 		= 506;
	//system menu
	public static final int ACTIVITY_SETUP_F_BRIGHTNESS 		= 507;
	public static final int ACTIVITY_SETUP_F_NORMAL_FPS 		= 508;
	public static final int ACTIVITY_SETUP_F_EVENT_FPS 			= 509;
	public static final int ACTIVITY_SETUP_R_BRIGHTNESS 		= 510;
	public static final int ACTIVITY_SETUP_R_NORMAL_FPS 		= 511;
	public static final int ACTIVITY_SETUP_R_EVENT_FPS 			= 512;
	public static final int ACTIVITY_SETUP_TIME_ZONE 			= 513;
	public static final int ACTIVITY_SETUP_VOLUME 				= 514;
	public static final int ACTIVITY_SETUP_FCWS_SENSITIVITY 	= 515;
	public static final int ACTIVITY_SETUP_LDS 					= 516;
	public static final int ACTIVITY_SETUP_LDS_SENSITIVITY 		= 517;
	public static final int ACTIVITY_OBD_STATISTICS 			= 518;
	public static final int ACTIVITY_SETUP_EVENT_CAPACITY 		= 519;
	public static final int ACTIVITY_OBD_DAILY_STATISTICS 		= 520;
	public static final int ACTIVITY_OBD_INFO 		            = 521;
	public static final int ACTIVITY_IMPACT_SENSITIVITY 		= 522;
	public static final int ACTIVITY_PARKING_SENSITIVITY 		= 523;

	public static final int ACTIVITY_OBD_SETTINGS 		        = 524;

    /*********************** OBD Connect MODE ************************/
	public static final int OBD_STATISTICS_FAIL = 2;
	public static final int OBD_INFO = 1;
	public static final int OBD_SETTING = 0;
	public static final int OBD_FAIL = -1;
	
	//update
	public static final int OBD_DATA_UPDATE = 0;
	public static final int OBD_STATISTICS_UPDATE = 1;
	/**
	 * The update codes skip 2 and jump from OBD_STATISTICS_UPDATE (1) to OBD_DATA_RESETTING (3);
	 * the diagnosis and version results below continue at 4 to 7.
	 */
	public static final int OBD_DATA_RESETTING = 3;

	public static final int OBD_DATA_FAIL = -1;
	public static final int OBD_DIAGNOSIS_FAIL = 4;
	public static final int OBD_DIAGNOSIS_SUCESS = 5;
	public static final int OBD_VER_FAIL = 6;
	public static final int OBD_VER_SUCCESS = 7;

	

	/**
	 * Language ids 0–4, one per supported language.
	 */
	public static final int LANG_KO = 0;
	public static final int LANG_EN = 1;	
	public static final int LANG_JP = 2;
    public static final int LANG_CN = 3;
	public static final int LANG_RU = 4;

	/**
	 * Screen ids fill 308–317 with ACTIVITY_HOME_REGISTED above. MENU_TYPE is a string key, not an
	 * id.
	 */
	public static final int ACTIVITY_LIVE = 308;
	public static final int ACTIVITY_RECODE = 309;
	public static final int ACTIVITY_RECODE_FULLSCREEN = 310;
	public static final int ACTIVITY_SETUP = 311;
	public static final int ACTIVITY_SEARCH = 312;
	public static final int ACTIVITY_WIFI_PANNEL = 313;
	public static final int ACTIVITY_OBD_SCANNER = 317;
	public static final String MENU_TYPE = "menu_type";

	public static final int ACTIVITY_MENU_HOME = 314;
	public static final int ACTIVITY_MENU_CONNECT = 315;

	//main Handler messaga.
	public static final int HANDLER_MSG_LIST_FINISH 				= 1;
	public static final int HANDLER_MSG_LIST_START 					= 2;
	public static final int HANDLER_MSG_LIST_ERROR 					= 3;
	public static final int HANDLER_MSG_LIST_END 					= 4;

	public static final int PLAYER_UI_UPDATE 						= 0;
	public static final int PLAYER_UI_TOUCH 						= 1;
	public static final int PLAYER_UI_SAVE 							= 2;
	public static final int PLAYER_UI_DRAG 							= 3;
	public static final int PLAYER_UI_PRE_DRAG 						= 4;
	
	public static final int SETUP_SUCCESS 							= 0;
	public static final int SETUP_FAIL 								= 1;
	
	public static final int SOCKET_BUFFER_SIZE 						= 8012;
	public static final int CFS_FRAME_SIZE    						= 44;
	
	/**
	 * Frame ids use 0x00–0x04 and 0x06; 0x05 has no name, so a frame carrying it matches none of
	 * these.
	 */
	public static final int FRAME_ID_VIDEO_I 						= 0x00;
	public static final int FRAME_ID_VIDEO_P 						= 0x01;
	public static final int FRAME_ID_AUDIO 							= 0x02;
	public static final int FRAME_ID_GPS 							= 0x03;
	public static final int FRAME_ID_ACCEL 							= 0x04;
	public static final int FRAME_ID_OBD 							= 0x06;
	

	public static final int FIRMWARE_UPDATE 						= 1001;

	// OEM ids
	public static final int OEM_GNET 								= 0;
	public static final int OEM_IROAD 								= 1;

	public static final String OEM_GET_NAME 						= "GNET";
	public static final String OEM_IROAD_NAME 						= "IROAD";
	public static final String OEM_LEADi_NAME 						= "LEADi";

	public static final String SSID_DEFINE 							= "janus_bb";
	public static final String SSID_DEFINE_NEW 						= "GNET_BB";
	public static final String SSID_DEFINE_HS 						= "HS";
	public static final String SSID_DEFINE_IROAD 					= "IROAD_";
	
	/**
	 * The _LENGTH values are separate literals, not computed from the prefix strings, so changing
	 * a prefix means updating its length by hand.
	 */
	public static final int SSID_DEFINE_LENGTH 						= 9;
	public static final int SSID_DEFINE_NEW_LENGTH 					= 8;
	/**
	 * The plain path uses getPath and the ABSOLUTE one uses getAbsolutePath. Both end in "/", so a
	 * file name can be appended directly, as in APP_GET_PATH + name. They are fixed at
	 * initialization and do not follow later storage changes.
	 */
	public static final String APP_GET_PATH 						= Environment.getExternalStorageDirectory().getPath()+"/GNET/";
	public static final String APP_GET_ABSOLUTE_PATH 				= Environment.getExternalStorageDirectory().getAbsolutePath()+"/GNET/";
	public static final String DCIM_GNET                       		= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +"/GNET/";

	public static final String APP_GET_PATH_HS 						= Environment.getExternalStorageDirectory().getPath()+"/Leadi/";
	public static final String APP_GET_ABSOLUTE_PATH_HS 			= Environment.getExternalStorageDirectory().getAbsolutePath()+"/Leadi/";
	public static final String DCIM_HS                       		= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +"/Leadi/";

	public static final String APP_GET_PATH_IROAD 					= Environment.getExternalStorageDirectory().getPath()+"/IROAD/";
	public static final String APP_GET_ABSOLUTE_PATH_IROAD 			= Environment.getExternalStorageDirectory().getAbsolutePath()+"/IROAD/";
	public static final String DCIM_IROAD                       	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +"/IROAD/";

	public static final int SSID_DEFINE_IROAD_LENGTH 				= 6;
	public static final int SSID_DEFINE_HS_LENGTH   				= 3;

	/**
	 * Unlike the per-model DCIM paths, this has no trailing slash, so a "/" must be added before a
	 * file name.
	 */
	public static final String DCIM_DEFAULT                       	= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();




	/**
	 * Middle paths have a slash at both ends so they fit between a root and a file name;
	 * DCIM_DEFAULT plus a middle path gives the same string as the matching DCIM_ constant.
	 */
	public static final String APP_GET_MIDDLE_PATH 					= "/GNET/";
	public static final String APP_GET_MIDDLE_PATH_HS 				= "/Leadi/";
	public static final String APP_GET_MIDDLE_PATH_IROAD 			= "/IROAD/";




	// AMEX model
	public static final String OEM_AMEX_NAME 						= "AMEX";
	/**
	 * Each model block below follows the same pattern: an SSID prefix, an OEM name, a path pair
	 * from external storage, a middle path and a DCIM path.
	 */
	public static final int SSID_DEFINE_AMEX_LENGTH 				= 5;

	public static final String SSID_DEFINE_AMEX 					= "AOKI_";
	public static final String APP_GET_PATH_AMEX 					= Environment.getExternalStorageDirectory().getPath()+"/AMEX/";
	public static final String APP_GET_ABSOLUTE_PATH_AMEX 			= Environment.getExternalStorageDirectory().getAbsolutePath()+"/AMEX/";
	public static final String APP_GET_MIDDLE_PATH_AMEX 			= "/AMEX/";
	public static final String DCIM_AMEX                       		= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +"/AMEX/";


        // iDrive model
	public static final String SSID_DEFINE_IDRIVE 					= "i-DRIVE";
	public static final String APP_GET_PATH_IDRIVE                  = Environment.getExternalStorageDirectory().getPath()+"/iDrive/";
	public static final String APP_GET_ABSOLUTE_PATH_IDRIVE         = Environment.getExternalStorageDirectory().getAbsolutePath()+"/iDrive/";
	public static final String APP_GET_MIDDLE_PATH_IDRIVE           = "/iDrive/";
	public static final String OEM_IDRIVE_NAME                      = "iDrive";
	public static final String DCIM_IDRIVE              = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/iDrive/";

        // HELLA model
	public static final String SSID_DEFINE_HELLA_DR760 					= "HELLA_DR 760";
	/**
	 * Two SSID values share this one set of folders, so either prefix leads to the same storage
	 * location.
	 */
	public static final String SSID_DEFINE_HELLA_DR820					= "HELLA_DR 820";
	public static final String APP_GET_PATH_HELLA               = Environment.getExternalStorageDirectory().getPath()+"/Hella/";
	public static final String APP_GET_ABSOLUTE_PATH_HELLA      = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Hella/";
	public static final String APP_GET_MIDDLE_PATH_HELLA        = "/Hella/";
	public static final String OEM_HELLA_NAME                   = "HELLA";
	public static final String DCIM_HELLA = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Hella/";

        // SMITH CLUB model
	public static final String SSID_DEFINE_SMITH_CLUB							= "SMITH";
	public static final String OEM_SMITH_CLUB_NAME                  			= "SMITH CLUB";
	public static final String APP_GET_PATH_SMITH_CLUB               			= Environment.getExternalStorageDirectory().getPath()+"/SMITHCLUB/";
	public static final String APP_GET_ABSOLUTE_PATH_SMITH_CLUB      			= Environment.getExternalStorageDirectory().getAbsolutePath()+"/SMITHCLUB/";
	public static final String APP_GET_MIDDLE_PATH_SMITH_CLUB       			= "/SMITHCLUB/";
	public static final String DCIM_SMITH_CLUB             						= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/SMITHCLUB/";

        // MOTOR-ONE model

	public static final String SSID_DEFINE_MOTOR_ONE							= "MOTOR-ONE";
	public static final String OEM_MOTOR_ONE_NAME                  			= "MOTOR-ONE";
	public static final String APP_GET_PATH_MOTOR_ONE               			= Environment.getExternalStorageDirectory().getPath()+"/MOTOR-ONE/";
	public static final String APP_GET_ABSOLUTE_PATH_MOTOR_ONE      			= Environment.getExternalStorageDirectory().getAbsolutePath()+"/MOTOR-ONE/";
	public static final String APP_GET_MIDDLE_PATH_MOTOR_ONE       				= "/MOTOR-ONE/";
	public static final String DCIM_MOTOR_ONE             						= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/MOTOR-ONE/";

	// ftp server
	
	public static final String FTP_ADDRESS 							= "files.vendor.example";
	public static final String DEFAULT_IP_ADDRESS 					= "192.168.1.100";
	// The system properties gnet.camera.address and gnet.ftp.host point the app at another camera or file server.
	public static final String CAMERA_ADDRESS 						= System.getProperty("gnet.camera.address", DEFAULT_IP_ADDRESS);
	/**
	 * Interface static methods are implicitly public. Unlike CAMERA_ADDRESS, this reads the
	 * property on every call, so later changes take effect, and the argument, e.g. FTP_ADDRESS, is
	 * returned only while gnet.ftp.host is unset.
	 */
	static String ftpHost(String host) { return System.getProperty("gnet.ftp.host", host); }
	/**
	 * Port 21 is the standard FTP control port.
	 */
	public static final int FTP_PORT 								= 21;
	
	// ftp login
	public static final String FTP_ID 								= "anonymous";
	public static final String FTP_PW 								= "";
	
	
	/**
	 * These folder paths have no leading slash, so they resolve against the FTP session's current
	 * working directory.
	 */
	public static final String FTP_FOLDER_MODEL_IMAGE 				= "BlackBox/Model_IMG/GNET";
	public static final String FTP_FOLDER_MODEL_VERSION 			= "BlackBox";
	public static final String FTP_FOLDER_APP_VERSION 				= "BlackBox/App_Version";
	
	public static final String FTP_FOLDER_MODEL_IMAGE_AMEX 			= "BlackBox/Model_IMG/AOKI";
	public static final String FTP_FOLDER_MODEL_INFO_IROAD 			= "BlackBox/App_Version/IROAD";

	public static final String FTP_FOLDER_MODEL_IMAGE_HS 			= "BlackBox/Model_IMG/HS";
	public static final String FTP_FOLDER_MODEL_IMAGE_IROAD 		= "BlackBox/Model_IMG/IROAD";

	public static final String FTP_FOLDER_MODEL_IMAGE_IDRIVE        = "BlackBox/Model_IMG/iDRIVE";

	public static final String FTP_FOLDER_MODEL_IMAGE_HELLA        = "BlackBox/Model_IMG/HELLA";

	public static final String FTP_FOLDER_MODEL_IMAGE_SMITH_CLUB	= "BlackBox/Model_IMG/SMITHCLUB";

	public static final String FTP_FOLDER_MODEL_IMAGE_MOTOR_ONE		= "BlackBox/Model_IMG/MOTOR-ONE";



	public static final int NETWORK_PING_TIME 						= 30000;
	
	

	
}
