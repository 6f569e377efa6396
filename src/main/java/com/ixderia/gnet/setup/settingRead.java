/*
 * Gathers device and network state for a setup flow and launches related screens, all through
 * static methods that share only the constant strings. It reads a Wi-Fi watchdog setting, matches
 * the network operator name, and checks whether the olleh_wifi_package_name package is running or
 * installed. It also builds plain-text reports of running processes, installed apps and telephony
 * details. The launch methods resolve their intent before calling startActivity. getExternalString
 * resolves another package's Resources once to find an identifier and a second time to read the
 * string.
 */
package com.ixderia.gnet.setup;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lib.global.LOGS;

import java.util.Iterator;
import java.util.List;

public class settingRead {

	/**
	 * Tag passed to LOGS.d by the logging calls below.
	 */
	static final String CLASS_NAME 		= "settingRead.Class";

	/**
	 * isPoorNetworkAvoidanceEnabled returns the stored integer unchanged, so these names only
	 * describe it when the setting holds 0 or 1; -1 means the setting was missing or the OS is too
	 * old.
	 */
	public final static int SETTING_DISABLED = 0;
	public final static int SETTING_ENABLED = 1;
	public final static int SETTING_UNKNOWN = -1;

	static final String olleh_name = "olleh";
	static final String olleh_wifi_package_name = "com.kt.wificm";
	
	/** Reads the poor network test setting; SETTING_UNKNOWN when it is
	 * missing or not available on this OS version.
	 */
	public static int isPoorNetworkAvoidanceEnabled( Context context ) {
		final ContentResolver resolver = context.getContentResolver();
		
		try {
			// API 17 and later keep the key in Settings.Global and API 15–16 in Settings.Secure;
			// below API 15 neither branch runs and the method falls through to SETTING_UNKNOWN.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			    return Settings.Global.getInt(resolver, "wifi_watchdog_poor_network_test_enabled");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			    return Settings.Secure.getInt(resolver, "wifi_watchdog_poor_network_test_enabled");
			}
		} catch (Settings.SettingNotFoundException e ) {
			e.printStackTrace();
			return SETTING_UNKNOWN;
		}
		
		return SETTING_UNKNOWN;
	}


    public static boolean activityExists(Context context, Intent i) {
        // MATCH_DEFAULT_ONLY limits matches to activities in CATEGORY_DEFAULT, which are the ones
        // an implicit startActivity can reach; a null result means no handler.
        return context.getPackageManager().resolveActivity(i,
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void showAdvancedWifiIfAvailable(Context context) {
        final Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
        // Without this check an unhandled action would throw ActivityNotFoundException; when
        // nothing resolves, the method does nothing.
        if (activityExists(context, intent)) {
        	context.startActivity(intent);
        }
    }	
	
    private static Resources getExternalResources(final Context context, final String externalPackage) {
        final PackageManager packageManager = context.getPackageManager();
        if (null != packageManager) {
            try {
                // A missing package is swallowed here, so callers see null instead of an
                // exception.
                return packageManager.getResourcesForApplication(externalPackage);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }    
    
    private static int getExternalIdentifier(final Context context, final String externalPackage,  final String name, final String defType) {
        final Resources resources = getExternalResources(context, externalPackage);
        // Returning 0 for a missing package matches getIdentifier's own 0 for a missing name, so
        // callers test a single value.
        return resources == null ? 0 : resources.getIdentifier(name, defType, externalPackage);       
    }	

    /** 
     * @param context       = context used to reach the package manager
     * @param packageName   = package that owns the string resource
     * @param defString     = name of the string resource
     * @param defaultString = returned when the resource is not found
     */
    public static String getExternalString( final Context context, String packageName, String defString, String defaultString ){    
        // If the package is absent or has no string with this name, id is 0 and defaultString
        // comes back; otherwise the resources are fetched again to read the text.
        final int id = getExternalIdentifier(context, packageName, defString, "string");
        if( id != 0 ) {
        	return getExternalResources(context, packageName).getString(id);
        }             
        return defaultString;  
    }    
    
    
    public static boolean check_KT( final Context context ) {
		TelephonyManager mngr = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
		String strOperatorName = mngr.getNetworkOperatorName();
		// Case-sensitive substring test, so any operator name containing olleh_name matches.
		if( strOperatorName.contains ( olleh_name ) == true ) {
			return true;
		}
		return false;
	}
	

	public static boolean check_OllehWifi( final Context context ) {
		// Logs the method name and line number taken from the top frame of a new Throwable's stack
		// trace.
		LOGS.d( CLASS_NAME,  new Throwable().getStackTrace()[0].getMethodName()+"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " );
		
		boolean bFind = false;
		ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list_RAProcessInfo = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator_RP = list_RAProcessInfo.iterator();
        while (iterator_RP.hasNext()) {
        	ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator_RP.next();
        	// Exact process-name match, so a process named with a ":suffix" after the package name
        	// is not counted.
        	if(appProcessInfo.processName.equals(olleh_wifi_package_name)){
        		LOGS.d( CLASS_NAME,  "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] " + appProcessInfo.processName);
        		bFind = true;
                break;
            }
        }		
		
        return bFind;
	}
	
	
	public static boolean find_olleh_wifi( final Context context ) {
		boolean bFind = false;
		PackageManager pMgr = context.getPackageManager();
		// Flags 0 requests basic ApplicationInfo for every installed app; the comparison uses
		// processName, which equals the package name unless the manifest sets another process.
		List<ApplicationInfo> list_AppInfo = pMgr.getInstalledApplications(0);
		Iterator<ApplicationInfo> iterator = list_AppInfo.iterator();
        while (iterator.hasNext()) {
        	ApplicationInfo appInfo = (ApplicationInfo) iterator.next();
            LOGS.d( CLASS_NAME,  "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] " + appInfo.processName);
    		if(appInfo.processName.equals(olleh_wifi_package_name)){
    			bFind = true;
                break;
            }
        }
        return bFind;
	}
	
	// Application Running
    public static String getRunningApp_Str( final Context context ) {
		// Header first, then one process name per line, then a trailing newline; for processes "a"
		// and "b" the result is "<RUNNING APPLICATION INFO>\na\nb\n".
		String rs_str = "";
		rs_str = "<RUNNING APPLICATION INFO>";
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list_RAProcessInfo = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator_RP = list_RAProcessInfo.iterator();
        while (iterator_RP.hasNext()) {
        	ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator_RP.next();
			rs_str += "\n"+appProcessInfo.processName;
        }
		rs_str += "\n";
		return rs_str;
	}

	
    // Application Installed
    public static String getInstalledApp_Str( final Context context ) {
		String rs_str = "";
		// Same layout as the running-process report, built from the installed-application list.
		rs_str = "<INSTALLED APPLICATION INFO>";
    	PackageManager pMgr = context.getPackageManager();
		List<ApplicationInfo> list_AppInfo = pMgr.getInstalledApplications(0);
		Iterator<ApplicationInfo> iterator = list_AppInfo.iterator();
        while (iterator.hasNext()) {
        	ApplicationInfo appInfo = (ApplicationInfo) iterator.next();
			rs_str += "\n"+appInfo.processName;
        }
		rs_str += "\n";
		return rs_str;
	}
    
    
    // Phone Info
    public static String getPhoneInfo_Str( final Context context ) {
    	String rs_str = "";
    	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
        
		String _NETWOTK_OPERATOR	= "\nNetwork Operator : " + telephonyManager.getNetworkOperatorName();
		String _PHONENUMBER			= "\nPhone Number : " + telephonyManager.getLine1Number();
		String _DEVICEID			= "\nDevice ID : " + telephonyManager.getDeviceId();
		String _OS_VERSION			= "\nOS VERSION : " + android.os.Build.VERSION.RELEASE;
		// The CODENAME line carries the numeric SDK_INT, not Build.VERSION.CODENAME.
		String _CODENAME			= "\nCODENAME : " + android.os.Build.VERSION.SDK_INT + "\n";		 
		rs_str = "<TELEPHONY INFO>"+_NETWOTK_OPERATOR + _PHONENUMBER + _DEVICEID + _OS_VERSION + _CODENAME;      
        return rs_str;
	}
    
	
	public static void run_olleh_wifi( final Context context )	{
		LOGS.d( CLASS_NAME,  new Throwable().getStackTrace()[0].getMethodName()+"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " );
		
	    PackageManager manager = context.getPackageManager();
        
        // getLaunchIntentForPackage finds the package's main launcher activity.
        Intent launch_pkgName = manager.getLaunchIntentForPackage(olleh_wifi_package_name);
        // No launch intent when the app is not installed
        if (launch_pkgName == null) {
            return;
        }
        
    	try {
            // The launch intent is explicit, so the catch covers the activity disappearing between
            // lookup and start.
            context.startActivity(launch_pkgName);
    	} catch( ActivityNotFoundException e ) {
    		e.printStackTrace();
    	}
	}
}
