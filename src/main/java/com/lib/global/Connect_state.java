/*
 * Integer status codes and broadcast action strings for the connection between the app and the BB.
 * The codes are grouped by value: 50–55 for overall connect and loading status, 100–109 plus 118
 * for connection callback results, 110–117 for access-point connecting steps, 200–202 for firmware
 * upload results and 301–307 for AP list scanning. The S_ strings let one component announce some
 * of these states to others through broadcasts.
 */
package com.lib.global;

/**
 * Every field is a compile-time constant, so each reader gets the literal copied in when it is
 * compiled; changing a value means recompiling every class that uses it.
 */
public interface Connect_state {
	
	//connection status between a recetive devicer and BB
	public static final int LOADING_END 							= 50; 
	public static final int LOADING_ALL								= 51;
	public static final int CONNECT_FAIL   							= 52;
	public static final int CONNECT_NEED_RETRY 						= 53;
	public static final int CONNECT_MODE_CHANGE						= 54;
	public static final int CONNECT_TIMEOVER						= 55;
	
	//int from connection result callback
	
	public static final int CONNECTION_RESULT_CONNECTED				= 100;  // Get Recv Device Info(HP,VP..) , BB send this case
	public static final int CONNECTION_RESULT_GET_CAMERA_INFO		= 101;	// Accept for player
	public static final int CONNECTION_RESULT_READY  				= 102; 	// BB can accept connection and BB not ready for connection with BT, GPS
	public static final int CONNECTION_RESULT_DO_PLAY     			= 103;	// BB ready to play and data update can accept.
	public static final int CONNECTION_RESULT_LIST_CONNECTED    	= 104;
	public static final int CONNECTION_RESULT_ANOTHER_USER			= 105;
	public static final int CONNECTION_RESULT_NOT_REGISTERMODE		= 106;
	public static final int CONNECTION_RESULT_MULTI_ACCESS			= 107;
	public static final int CONNECTION_RESULT_UNKNOWN				= 108;
	public static final int CONNECTION_RESULT_LCD_TURNOFF			= 109;
	/**
	 * At 118 this sits past the 110–117 AP block, so the callback results are not one contiguous
	 * range: a test such as code >= 100 && code <= 109 misses CONNECTION_RESULT_FAIL.
	 */
	public static final int CONNECTION_RESULT_FAIL					= 118;

	//Connecting status for BB
	public static final int CONNECTION_AP_SERACHING					= 110;
	public static final int CONNECTION_AP_FOUND						= 111;
	public static final int CONNECTION_AP_SUCCESS					= 112;
	public static final int CONNECTION_AP_FAILED					= 113;
	public static final int CONNECTION_AP_CONNECTED					= 114;
	public static final int CONNECTION_AP_NOT_FOUND					= 115;
	public static final int CONNECTION_AP_NOT_AVAILABLE				= 116;
	/**
	 * Despite its RESULT prefix this value lies inside the AP block at 117, and it has a broadcast
	 * string, S_CONNECTION_RESULT_PASS_FAIL.
	 */
	public static final int CONNECTION_RESULT_PASS_FAIL				= 117;
	
	//IROAD firmware upload result
	public static final int IROAD_FW_UPLOAD_SUCCESS					= 200;
	public static final int IROAD_FW_UPLOAD_VERSION_FAIL			= 201;
	public static final int IROAD_FW_UPLOAD_FAIL					= 202;
	
	
	
	//Status for Ap list.
	public static final int SCANRESULT_AVAILABLE					= 300;
	public static final int SCANRESULT_EMPTY						= 301;
	public static final int SCAN_RETRY								= 303;
	public static final int SCAN_ERROR_LOCALTION_CHECK				= 304;
	public static final int SCAN_ERROR_SCAN_RESULT_FAILED			= 305;
	public static final int SCAN_SUCESS								= 306;
	/**
	 * This AP code takes its value from the 300 scan block, so it cannot be told apart from scan
	 * codes by range.
	 */
	public static final int CONNECTION_AP_LODING_START				= 307;
	
	//for Broadcaster message
	public static final String S_LOADING_ALL						= "com.ixderia.gnet.LOADING_ALL";
	/**
	 * Each action string ends, after its last dot, with the constant's name minus the S_ prefix.
	 * Sender and receiver must use the same string, because broadcast actions are matched exactly.
	 */
	public static final String S_CONNECTION_AP_FOUND				= "com.ixderia.gnet.CONNECTION_AP_FOUND";
	public static final String S_CONNECTION_AP_CONNECTED			= "com.ixderia.gnet.CONNECTION_AP_CONNECTED";
	public static final String S_CONNECTION_FAIL					= "com.ixderia.gnet.CONNECTION_FAIL";
	public static final String S_CONNECTION_RESULT_MULTI_ACCESS		= "com.ixderia.gnet.CONNECTION_RESULT_MULTI_ACCESS";
	public static final String S_CONNECTION_RESULT_CONNECTED		= "com.ixderia.gnet.CONNECTION_RESULT_CONNECTED";
	public static final String S_CONNECTION_RESULT_LCD_TURNOFF		= "com.ixderia.gnet.CONNECTION_RESULT_LCD_TURNOFF";
	public static final String S_CONNECTION_RESULT_FAIL				= "com.ixderia.gnet.CONNECTION_RESULT_FAIL";
	public static final String S_CONNECTION_RESULT_PASS_FAIL		= "com.ixderia.gnet.CONNECTION_RESULT_PASS_FAIL";
}
