/*
 * Wraps android.util.Log and drops output at every level while mIsEnabled is false. The flag
 * starts true, so everything is logged until isDebuggable runs. That call sets the flag from the
 * app's FLAG_DEBUGGABLE bit, so it should run before other logging.
 */
package com.lib.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LOGS {

	private static boolean mIsEnabled = true;

	//-- when Not Debug mode. Log Not Visible.
	public static void isDebuggable(Context context) {
		   boolean debuggable = false;

		   PackageManager pm = context.getPackageManager();
		   try
		   {
		      ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
		      debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		   }
		   catch(PackageManager.NameNotFoundException e)
		   {
		      /*debuggable variable will remain false*/
		   }
		   
		   // This line calls Log.d directly, so it appears even when logging ends up off; a
		   // NameNotFoundException leaves the flag false.
		   Log.d("LOGS", "Log Visible : "+ debuggable);
		   mIsEnabled = debuggable;
	}
	
	public static void d(String tag, String msg) {
		if(mIsEnabled)
			Log.d(tag, msg);
	}
	public static void i(String tag, String msg) {
		if(mIsEnabled)
			Log.i(tag, msg);
	}
	public static void w(String tag, String msg) {
		if(mIsEnabled)
			Log.w(tag, msg);
	}
	public static void e(String tag, String msg) {
		if(mIsEnabled)
			Log.e(tag, msg);
	}
	public static void v(String tag, String msg) {
		if(mIsEnabled)
			Log.v(tag, msg);
	}
	
}
