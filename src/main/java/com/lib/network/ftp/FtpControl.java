/*
 * Downloads app-support files from an FTP server: model images, a version file that is compared
 * against the installed app's version, and, for one OEM, a model-info text and a reset-config
 * JSON. Each public download method stores a fresh FTPClient in the shared mFTP field, logs in
 * anonymously in binary passive mode, changes into a server directory, then calls a helper chosen
 * by SDK level. On Q and later the helpers write under the app's external files directories; on
 * earlier versions they write under external storage plus OEM.getMiddlePath(). The helpers read
 * through mFTP, so they only work while the caller's connection is open, and each caller's finally
 * block disconnects through closeFtp. startDownloadAll chains these calls on a worker thread, asks
 * NewFirmware about each previously connected device, and reports through OnFinishListener.
 */
package com.lib.network.ftp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.lib.firmware.NewFirmware;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.WifiDataStruct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpControl
{
	/**
	 * Each download method replaces this with a new client, and the private helpers read from it.
	 * Calls that overlap on different threads all use this one field.
	 */
	public FTPClient mFTP = null;
	/**
	 * The context is needed later for the app's external files directories, the package manager,
	 * the content resolver and broadcasts.
	 */
	public FtpControl(final Context context)
	{
		this.context = context;
	}
	
	/**
	 * Set the listener before starting either thread, because both run() bodies call
	 * callback.onFtpFinished without a null check.
	 */
	public void setOnFinishListener(final OnFinishListener callback)
	{
		this.callback = callback;
	}
	
	public interface OnFinishListener
	{
		/**
		 * Invoked on the worker thread, not the UI thread. From startDownloadAll, true means
		 * downloadVersion found a newer app version on the server. From startDownloadImage, true
		 * means the network flag was set and downloadImage returned normally.
		 */
		void onFtpFinished(boolean isSuccess);
	}

	OnFinishListener callback;
	/**
	 * The value is in milliseconds (10 seconds). It is applied only to the connect timeout, not to
	 * logins or transfers.
	 */
	final int TIMEOUT = 10 * 1000;
	private Context context;
	
	/**
	 * Runs downloadImage on a new thread, but only when DataManager reports a network connection.
	 * With no connection the listener receives false.
	 */
	public void startDownloadImage()
	{
		Thread thread = new Thread(){
			public void run()
			{
				super.run();
				boolean isSuccess = false;
				try {
					if(DataManager.getInstance().getNetwork_connect()) {
						downloadImage();
						isSuccess = true;
					}
				}catch (Exception e){
					return;
				}catch (Throwable e){
					// Errors such as OutOfMemoryError still report failure to the listener before
					// being rethrown, so a waiting UI is not left hanging.
					callback.onFtpFinished(false);
					throw e;
				}
				callback.onFtpFinished(isSuccess);
			}
		};
		thread.start();
	}
		
	/**
	 * Runs the full sequence on a new thread. Without a network connection it reports false
	 * straight away and contacts no server.
	 */
	public void startDownloadAll()
	{
		Thread thread = new Thread(){
			public void run()
			{
				super.run();
				boolean isSuccess = false;
				if(DataManager.getInstance().getNetwork_connect()) {
					try {
						// The OEM whose name matches this literal fetches model info and then
						// reset config, while every other OEM fetches model images. Either way,
						// the finally block still runs the version check.
						if (OEM.getOEMName().equalsIgnoreCase("IROAD")){
							downloadModelnfo();
							downloadResetConfig();
						}else {
							downloadImage();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The success flag comes only from the version comparison, so it is true
						// when the server's app version is newer, even if the earlier downloads
						// failed.
						isSuccess = downloadVersion();
						if (DataManager.getInstance().getBbLists().size() > 0) {
							// Device index i is passed to NewFirmware. A non-negative pre-check
							// result starts a firmware download for that device, and devices
							// without connection history are skipped.
							for (int i=0; i<DataManager.getInstance().getBbLists().size(); i++) {
								if (DataManager.getInstance().getBbLists().get(i).isConnect_history()) {
									int result = NewFirmware.preCheckFirmware(context, i);
									if (result >= 0) NewFirmware.fw_download(context, i);
								}
							}
						}
						callback.onFtpFinished(isSuccess);
					}
				}
				else{
					callback.onFtpFinished(isSuccess);
				}
			}
		};
		thread.start();
	}
									  
	/**
	 * Returns true only when version.txt on the server names a higher version than the installed
	 * app. A refused connection, an error, or an equal or older version all give false.
	 */
	public boolean downloadVersion()
	{
		boolean bFTPSucc = false;	
		try
		{			
			mFTP = new FTPClient();
			mFTP.setConnectTimeout(TIMEOUT);
			// The host comes from Globals.ftpHost. Port 21 is the standard FTP control port.
			mFTP.connect(Globals.ftpHost("www.firmware-host.example"), 21);
			int reply = mFTP.getReplyCode();
			
			// isPositiveCompletion accepts only 2xx replies. On any other greeting no login is
			// tried and the method ends with false.
			if(FTPReply.isPositiveCompletion(reply))
			{
				mFTP.login("anonymous", "");
				mFTP.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
				// Passive mode makes the client open each data connection to the server, which
				// listFiles and retrieveFile need.
				mFTP.enterLocalPassiveMode();	   

				mFTP.changeWorkingDirectory("BlackBox/App_Version");
				// This early return still passes through finally, so the connection is closed.
				if( mFTP.listFiles() == null ) return false;
				
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
				{
					bFTPSucc = download_version_file_Q();
				}else {
					bFTPSucc = download_version_file_P();
				}
			}
			// closeFtp in finally checks isConnected, so after this disconnect its own disconnect
			// is skipped.
			mFTP.disconnect();
			return bFTPSucc;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeFtp();
		}
		return false;
	}

	/**
	 * Fetches model_info.txt and fills DataManager's model spec and OBD maps. isAvailable is
	 * checked first, so a socket that is not open ends the method with false.
	 */
	public boolean downloadModelnfo()
	{
		boolean bFTPSucc = false;
		try
		{
			mFTP = new FTPClient();
			mFTP.setConnectTimeout(TIMEOUT);
			mFTP.connect(Globals.ftpHost("www.firmware-host.example"), 21);
			if (!mFTP.isAvailable()) return false;
			int reply = mFTP.getReplyCode();

			if(FTPReply.isPositiveCompletion(reply))
			{
				mFTP.login("anonymous", "");
				mFTP.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
				mFTP.enterLocalPassiveMode();

				String dir_path = null;
				// dir_path is set only for the matching OEM name. startDownloadAll calls this
				// method only in that case.
				if (	 OEM.getOEMName().equalsIgnoreCase("IROAD")	 ) 	dir_path = "BlackBox/App_Version/IROAD";
				mFTP.changeWorkingDirectory(dir_path);
				if( mFTP.listFiles() == null ) return false;

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
				{
					bFTPSucc = download_model_info_file_Q();
				}else {
					bFTPSucc = download_model_info_file_P();
				}
			}
			mFTP.disconnect();
			return bFTPSucc;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeFtp();
		}
		return false;
	}

	/**
	 * Fetches config_reset.json from the same server directory as model info. It returns the
	 * helper's transfer result; the file is not parsed here.
	 */
	public boolean downloadResetConfig()
	{
		boolean bFTPSucc = false;
		try
		{
			mFTP = new FTPClient();
			mFTP.setConnectTimeout(TIMEOUT);
			mFTP.connect(Globals.ftpHost("www.firmware-host.example"), 21);
			int reply = mFTP.getReplyCode();

			if(FTPReply.isPositiveCompletion(reply))
			{
				mFTP.login("anonymous", "");
				mFTP.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
				mFTP.enterLocalPassiveMode();

				String dir_path = null;
				if (	 OEM.getOEMName().equalsIgnoreCase("IROAD")	 ) 	dir_path = "BlackBox/App_Version/IROAD";
				mFTP.changeWorkingDirectory(dir_path);
				if( mFTP.listFiles() == null ) return false;

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
				{
					bFTPSucc = download_config_reset_file_Q();
				}else {
					bFTPSucc = download_config_reset_file_P();
				}
			}
			mFTP.disconnect();
			return bFTPSucc;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeFtp();
		}
		return false;
	}

	/**
	 * Repeats downloadVersion's steps against the same directory and returns the same version
	 * comparison result.
	 */
	public boolean downloadImageInfo()
	{
		boolean bFTPSucc = false;
		try
		{
			mFTP = new FTPClient();
			mFTP.setConnectTimeout(TIMEOUT);
			mFTP.connect(Globals.ftpHost("www.firmware-host.example"), 21);
			int reply = mFTP.getReplyCode();
			
			if(FTPReply.isPositiveCompletion(reply))
			{
				mFTP.login("anonymous", "");			
				mFTP.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
				mFTP.enterLocalPassiveMode();
				mFTP.changeWorkingDirectory("BlackBox/App_Version");

				if( mFTP.listFiles() == null ) return false;
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
				{
					bFTPSucc = download_version_file_Q();
				}else {
					bFTPSucc = download_version_file_P();
				}
			}
			mFTP.disconnect();
			return bFTPSucc;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeFtp();
		}
		return false;
	}
	
	/**
	 * Picks a per-OEM image directory, with unlisted OEM ids falling to the default directory. It
	 * passes the server listing to a helper that fetches any images whose local copies differ.
	 */
	private void downloadImage()
	{
		try
		{
			
			mFTP = new FTPClient();
			mFTP.setConnectTimeout(TIMEOUT);
			mFTP.connect(Globals.ftpHost("www.firmware-host.example"), 21);
			int reply = mFTP.getReplyCode();
			
			if(FTPReply.isPositiveCompletion(reply))
			{			
				mFTP.login("anonymous", "");			
				mFTP.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
				mFTP.enterLocalPassiveMode();

				switch ( OEM.getOEM() ){
					case OEM_IROAD:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/IROAD");
						break;
					case OEM_iDRIVE:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/iDRIVE");
						break;
					case OEM_AMEX:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/AOKI");
						break;
					case OEM_MOTORONE:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/MOTOR-ONE");
						break;
					case OEM_SMITH_CLUB:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/SMITHCLUB");
						break;
					case OEM_HS:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/HS");
						break;
					default:
						mFTP.changeWorkingDirectory("BlackBox/Model_IMG/GNET");
						break;
				}

				// This listing supplies the server-side sizes that the helpers compare against
				// local file lengths.
				FTPFile[] files = mFTP.listFiles();
				if(files == null) return;

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
				{
					// On Q and later, this OEM only prints the model-info keys and downloads no
					// images here.
					if( OEM.getOEM() == OEMID.OEM_IROAD ) {
						for(String key : DataManager.getInstance().getModel_info_map().keySet()) {
							System.out.println("KEY : "+key);
						}
					} else {
						download_img_file_Q(files);
					}
				}else {
					// Below Q, this OEM uses the helper that filters by model-info keys and writes
					// into the app's Pictures directory, while other OEMs use download_img_file_P.
					if( OEM.getOEM() == OEMID.OEM_IROAD )
						IROAD_download_img_file_Q();
					else
						download_img_file_P(files);
				}
			}
			mFTP.disconnect();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeFtp();
		}
					
	}
	
	/**
	 * Disconnects only when a connection is still open. An IOException while disconnecting is
	 * logged and not rethrown, so it cannot mask the caller's result.
	 */
	private void closeFtp()
	{
		try {
			if (mFTP != null && mFTP.isConnected()) mFTP.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the names to fetch images for: DVR names from the device list first, then model names
	 * from the Wi-Fi structs. Null names are skipped, and duplicates are kept, so a name present
	 * in both lists is checked twice.
	 */
	private ArrayList<String> getWiFiList()
	{
		ArrayList<String> wifi_list = new ArrayList<String>();
		
		ArrayList<ArrayAdapters.BBListInfo> lists = DataManager.getInstance().getBbLists();
		ArrayList<WifiDataStruct> wifiStructs = DataManager.getInstance().getWifiDataStructArrayList();
		
		if( lists != null && lists.size() > 0 )
		{
			for (int i = 0; i < lists.size(); i++){
				if( lists.get(i).getDvrName() != null )
					wifi_list.add(lists.get(i).getDvrName());
			}
		}
		
		if( wifiStructs != null && wifiStructs.size() > 0 )
		{
			for(int i=0; i<wifiStructs.size(); i++)
			{
				if( wifiStructs.get(i).getModel() != null )
					wifi_list.add(wifiStructs.get(i).getModel());
			}
		}
				
		return wifi_list;
	}
																					  
	/**
	 * Returns the server size of the first listing entry whose name matches case-insensitively, or
	 * 0 when none does. Callers treat 0 as meaning the image is not on the server.
	 */
	private long getImageFileSize(FTPFile[] files, String imageName)
	{
		for(int i=0; i<files.length; i++)
		{
			LOGS.d("FILENAME", files[i].getName());
			if( imageName.equalsIgnoreCase(files[i].getName()) ) return files[i].getSize();
		}
		return 0;
	}
		
	/**
	 * For each name the helper works with three files: the main image, a "txt_" image and a
	 * "_NOT_CONNECT" image. For example, name A1 gives A1.png, txt_A1.png and A1_NOT_CONNECT.png.
	 * The K4 name under OEM_HS gets an extra prefix on all three. Files are written under external
	 * storage plus OEM.getMiddlePath().
	 */
	private boolean download_img_file_P(FTPFile[] files)
	{
		try
		{
			String path = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath();
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}
			
			ArrayList<String> wifi_list = getWiFiList();
					
			for(int i=0; i<wifi_list.size(); i++)
			{
				String imgName = null;
				if(OEM.getOEM()==OEMID.OEM_HS && wifi_list.get(i).equalsIgnoreCase("K4"))
					imgName = "LEADI_"+wifi_list.get(i) + ".png";
				else
					imgName = wifi_list.get(i) + ".png";
				
				String txtImgName = null;
				if(OEM.getOEM()==OEMID.OEM_HS && wifi_list.get(i).equalsIgnoreCase("K4"))
					txtImgName = "txt_LEADI_"+wifi_list.get(i) + ".png";
				else
					txtImgName = "txt_"+wifi_list.get(i) + ".png";

				String noImgName = null;
				if(OEM.getOEM()==OEMID.OEM_HS && wifi_list.get(i).equalsIgnoreCase("K4"))
					noImgName = "LEADI_"+wifi_list.get(i) + "_NOT_CONNECT.png";
				else
					noImgName = wifi_list.get(i) + "_NOT_CONNECT.png";		
					
				String imgPath = filepath.toString() + imgName;
				String txtImgPath = filepath.toString() + txtImgName;
				String noImgPath = filepath.toString() + noImgName;
				
				File file = new File(imgPath);
				File txtFile = new File(txtImgPath);
				File noFile = new File(noImgPath);

				// File.length() returns 0 for a missing file, so a file that is not on disk always
				// differs from a positive server size.
				long imgFileLength 		= file.length();
				long txtImgFileLength 	= txtFile.length();
				long noImgFileLength 	= noFile.length();
				
				long imgFileSize 		= getImageFileSize(files, imgName);
				long txtImgFileSize 	= getImageFileSize(files, txtImgName);
				long noImgFileSize 		= getImageFileSize(files, noImgName);
								
				boolean isHSM = false;
				if(OEM.getOEM()==OEMID.OEM_HS ) isHSM = true;
						
				// download only when the server has the images and the local copies differ in size
				if(imgFileSize > 0 && txtImgFileSize > 0
						&& ( !isHSM ? (imgFileLength != imgFileSize || txtImgFileLength != txtImgFileSize) : (imgFileLength != imgFileSize || txtImgFileLength != txtImgFileSize || noImgFileLength != noImgFileSize))
							)
				{
					if(file.isFile())
					{
						file.delete();
					}
				
					if(txtFile.isFile())
					{
						txtFile.delete();
					}
					
					if(isHSM) {
						if(noFile.isFile()) {
							noFile.delete();
						}
					}
				
					FileOutputStream fos = new FileOutputStream(file);
					FileOutputStream txtfos = new FileOutputStream(txtFile);
					FileOutputStream nofos = null;
					if(isHSM) nofos = new FileOutputStream(noFile);
										
					try 
					{
						// The boolean result of retrieveFile is not checked. Each stream is closed
						// right after its own transfer.
						mFTP.retrieveFile(imgName, fos);
						fos.close();
						mFTP.retrieveFile(txtImgName, txtfos);
						txtfos.close();
						if(isHSM) {
							mFTP.retrieveFile(noImgName, nofos);
							nofos.close();
						}
					}catch(IOException e)
					{
						e.printStackTrace();
						// After a transfer error all open streams are closed. Closing a
						// FileOutputStream that is already closed does nothing.
						try {
							if( fos != null ) fos.close();
							if( txtfos != null ) txtfos.close();
							if( nofos != null ) nofos.close();
						}catch(IOException e1)
						{
							e1.printStackTrace();
						}
					}			
				}
			}

			// Returns true even if individual transfers failed. It returns false only when an
			// IOException escapes, for example when an output file cannot be opened.
			return true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;		
	}
	
	/**
	 * Unlike the size-compared helpers, this one skips any name whose local .png already exists
	 * and is non-empty, without checking the server's size.
	 */
	private boolean IROAD_download_img_file_P()
	{
		try
		{
			String path = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath();
			StringBuilder filepath = new StringBuilder(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			ArrayList<String> files_list = getWiFiList();

			for(int i=0; i<files_list.size(); i++)
			{
				String imgName = null;
				imgName = files_list.get(i) + ".png";
									
				String imgPath = filepath.toString() + imgName;

				File file = new File(imgPath);
				if(file.isFile() && file.length() > 0)
					continue;

				if(file.isFile())
				{
					file.delete();
				}

				FileOutputStream fos = new FileOutputStream(file);

				try
				{
					// The stream is closed here on success and again below. The second close has
					// no effect.
					if(mFTP.retrieveFile(imgName, fos)){
						fos.close();
					}
				}catch(IOException e)
				{
					e.printStackTrace();
				}

				try{
					fos.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}

			return true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads "<ssid>.png" from the app's Pictures directory, where the Q download helpers save
	 * images. It returns null when the file is missing or empty, or when an exception occurs.
	 */
	public static Bitmap getDrawDeviceQ(final Context context, final String mWifiSSID)
	{
		try{
			String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/";
			StringBuffer filepath = new StringBuffer(path);
			File file = new File(filepath.toString()+mWifiSSID+".png");
			if( file.exists() && file.length() > 0 )
				return BitmapFactory.decodeFile(file.getAbsolutePath());
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads the same image name from external storage plus OEM.getMiddlePath(), where the pre-Q
	 * helpers save images, with the same null cases as the Q variant.
	 */
	public static Bitmap getDrawDeviceP(final String mWifiSSID)
	{
		try{
			String path = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + mWifiSSID+".png";

			File file = new File(path);
			if( file.exists() && file.length() > 0 )
				return BitmapFactory.decodeFile(file.getAbsolutePath());
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Walks the current server directory rather than the Wi-Fi name list. A server file is fetched
	 * only if no local file with the same name (ignoring case) is larger than 200000 bytes, and
	 * only if its name stem matches a model-info key.
	 */
	private boolean IROAD_download_img_file_Q()
	{
		try
		{
			String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/";
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());

			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			FTPFile[] files = mFTP.listFiles();
			File localFileList[] = new File(filepath.toString()).listFiles();
			for (FTPFile file: files){
				// skip files already present locally with a plausible size
				int downl_ischeck = 0;
				for (int i=0; i<localFileList.length; i++){
					File local_file = new File(localFileList[i].getAbsolutePath());
					if (local_file.getName().equalsIgnoreCase(file.getName()) && local_file.length() > 200000) {
						downl_ischeck = 1;
						break;
					}
				}
				if (downl_ischeck == 0) {
					// Example: "a1.png" splits to stem "a1", which matches key "A1" ignoring case.
					// The image is then saved as "A1.PNG", because the local name is upper-cased.
					String[] filenm = file.getName().split(".png");
					int chk = 0;
					// The keys come from the model-info download, so this must run after
					// model_info.txt has been parsed. With no keys, every server file is skipped.
					for(String key : DataManager.getInstance().getModel_info_map().keySet()) {
						if(key.equalsIgnoreCase(filenm[0]))
							chk = 1;
						System.out.println("KEY : "+key);
					}
					if (chk == 0) continue;
					String imgPath = filepath.toString() + file.getName().toUpperCase();
					// Skips any server name that would resolve outside the Pictures directory,
					// such as one containing "../".
					if (!isInsideFolder(newPath, new File(imgPath))) continue;
					FileOutputStream fos = new FileOutputStream(imgPath);

					try
					{
						if(mFTP.retrieveFile(file.getName(), fos)) {
							fos.close();
						}

						// Records the server size under the upper-cased name, whether or not
						// retrieveFile reported success.
						file_map.put(file.getName().toUpperCase(), (int) file.getSize());
					}catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			return true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
	 * separator stops a sibling like ".../Pictures2/x" from matching a base of ".../Pictures".
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Asks the media scanner to index the given path so that gallery apps can see it.
	 */
	private void galleryRefresh(String dirPath)
	{
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(dirPath)));
		context.sendBroadcast(intent);
	}

	/**
	 * Maps upper-cased image names to server sizes. It is filled by the filtered Q download and
	 * kept for the life of this instance.
	 */
	Map<String, Integer> file_map = new HashMap<>();
	/**
	 * Uses the same three-file naming and size-comparison rule as download_img_file_P, but writes
	 * to the app's Pictures directory, which getDrawDeviceQ reads from.
	 */
	private boolean download_img_file_Q(FTPFile[] files)
	{
		try
		{
			String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/";
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			ArrayList<String> wifi_list = getWiFiList();

			for(int i=0; i<wifi_list.size(); i++)
			{
				String imgName = null;
				if(OEM.getOEM()==OEMID.OEM_HS && wifi_list.get(i).equalsIgnoreCase("K4"))
					imgName = "LEADI_"+wifi_list.get(i) + ".png";
				else
					imgName = wifi_list.get(i) + ".png";
				
				String txtImgName = null;
				if(OEM.getOEM()==OEMID.OEM_HS && wifi_list.get(i).equalsIgnoreCase("K4"))
					txtImgName = "txt_LEADI_"+wifi_list.get(i) + ".png";
				else
					txtImgName = "txt_"+wifi_list.get(i) + ".png";
					
				String noImgName = null;
				if(OEM.getOEM()==OEMID.OEM_HS && wifi_list.get(i).equalsIgnoreCase("K4"))
					noImgName = "LEADI_"+wifi_list.get(i) + "_NOT_CONNECT.png";
				else
					noImgName = wifi_list.get(i) + "_NOT_CONNECT.png";
															
				String imgPath = filepath.toString() + imgName;
				String txtImgPath = filepath.toString() + txtImgName;
				String noImgPath = filepath.toString() + noImgName;
				
				File file = new File(imgPath);
				File txtFile = new File(txtImgPath);
				File noFile = new File(noImgPath);
					
				long imgFileLength 		= file.length();
				long txtImgFileLength 	= txtFile.length();
				long noImgFileLength 	= noFile.length();
				
				long imgFileSize 		= getImageFileSize(files, imgName);
				long txtImgFileSize 	= getImageFileSize(files, txtImgName);
				long noImgFileSize 		= getImageFileSize(files, noImgName);
				
				boolean isHSM = false;
				if(OEM.getOEM()==OEMID.OEM_HS ) isHSM = true;
						
				// download only when the server has the images and the local copies differ in size
				if(imgFileSize > 0 && txtImgFileSize > 0 
						&& ( !isHSM ? (imgFileLength != imgFileSize || txtImgFileLength != txtImgFileSize) : (imgFileLength != imgFileSize || txtImgFileLength != txtImgFileSize || noImgFileLength != noImgFileSize))
							)
				{
					if(file.isFile())
					{
						file.delete();
					}
				
					if(txtFile.isFile())
					{
						txtFile.delete();
					}
					
					if(isHSM) {
						if(noFile.isFile()) {
							noFile.delete();
						}
					}
				
					FileOutputStream fos = new FileOutputStream(file);
					FileOutputStream txtfos = new FileOutputStream(txtFile);
					FileOutputStream nofos = null;
					if(isHSM) nofos = new FileOutputStream(noFile);															
					
					try 
					{						
						mFTP.retrieveFile(imgName, fos);
						fos.close();
						mFTP.retrieveFile(txtImgName, txtfos);
						txtfos.close();
						if(isHSM) {
							mFTP.retrieveFile(noImgName, nofos);
							nofos.close();
						}
					}catch(IOException e)
					{
						e.printStackTrace();
						try {
							if( fos != null ) fos.close();
							if( txtfos != null ) txtfos.close();
							if( nofos != null ) nofos.close();
						}catch(IOException e1)
						{
							e1.printStackTrace();
						}
					}
				}
			}

			return true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;		
	}
	
	/**
	 * Searches the primary external MediaStore volume for an image whose bucket equals
	 * OEM.getMiddlePath() and whose display name equals the given name, both compared ignoring
	 * case. It returns true on the first match.
	 */
	private boolean isImageExist(final String name)
	{
		Uri extURI = MediaStore.Images.Media.getContentUri("external_primary");
		String[] projection = new String[] {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME};
		Cursor cursor =  context.getContentResolver().query(extURI, projection, null, null, null);
		
		if(cursor != null && cursor.moveToFirst())
		{		
			do{
				String bucket_display_name = cursor.getString(0);
				if( bucket_display_name.equalsIgnoreCase(OEM.getMiddlePath()) ) {
					if (cursor.getString(1).equalsIgnoreCase(name)) {
						return true;
					}
				}
			}while( cursor != null && cursor.moveToNext() );
			cursor.close();
			return false;
		}else {
			// A null or empty cursor is logged and counts as not found.
			LOGS.e("cursor", "cursor null or cursor is empty");
		}
		
		return false;
	}
			
		
	/**
	 * Downloads version.txt, reads it back, and keeps the text after "version=" from the last line
	 * containing it. For example, "version=1.24" gives "1.24". It returns compVersion's answer for
	 * that value against the installed version.
	 */
	private boolean  download_version_file_P()
	{
		try
		{
			String path = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath();
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}
			
			String versionfile = "version.txt";
			StringBuffer buff = new StringBuffer(path);
			buff.append(versionfile);
			
			File file = new File(buff.toString());
			
			if(file.isFile())
			{
				file.delete();
			}
			
			FileOutputStream fos = new FileOutputStream(file);
			// The File serves only to supply the name "version.txt" for retrieveFile and the
			// read-back path.
			File cFile = new File("version.txt");
			
				try 
				{
					if(mFTP.retrieveFile(cFile.getName(), fos)){
						fos.close();
						// The read-back path adds "/" between the middle path and the name, while
						// the write path above joins them directly.
						FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "/"+cFile.getName());
						BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
																		
						String readString = null;
						String version_str = null;
						
						while( (readString = reader.readLine()) != null )
						{
							if( readString != null && readString.length() > 0 )
							{
								int iPos = readString.indexOf("version=");
								if( iPos >= 0 ){
									version_str = readString.substring(iPos + "version=".length()).trim();
								}
							}							
						}
						reader.close();
						
						// A bad version string makes make_appversion throw a runtime exception.
						// The IOException handlers here do not catch it, so downloadVersion's
						// catch of Exception turns it into false.
						Protocol.VERSION_INFO local_version = getSoftwareVersion();
						Protocol.VERSION_INFO server_version = make_appversion(version_str);
						boolean ret = compVersion(server_version, local_version);
						if(ret) {
							return true;
						}
						else {
							return false;
						}
					}
				}catch(IOException e)
				{
					e.printStackTrace();
				}			

				try{
					fos.close();
				}catch (IOException e){
					e.printStackTrace();
				}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Saves config_reset.json in the app's Downloads directory. It returns true when retrieveFile
	 * reports success, and the file is not parsed here.
	 */
	private boolean  download_config_reset_file_Q()
	{
		Map<String, String> map = new HashMap<>();
		try
		{
			String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			String versionfile = "config_reset.json";
			StringBuffer buff = new StringBuffer(path);
			buff.append(versionfile);

			File file = new File(buff.toString());

			if(file.isFile())
			{
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			File cFile = new File("config_reset.json");

			try
			{
				if(mFTP.retrieveFile(cFile.getName(), fos)){
					fos.close();
					return true;
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}

			try{
				fos.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same as the Q variant, but saves to external storage plus OEM.getMiddlePath().
	 */
	private boolean  download_config_reset_file_P()
	{
		Map<String, String> map = new HashMap<>();
		try
		{
			String path = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath();
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			String versionfile = "config_reset.json";
			StringBuffer buff = new StringBuffer(path);
			buff.append(versionfile);

			File file = new File(buff.toString());

			if(file.isFile())
			{
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			File cFile = new File("config_reset.json");

			try
			{
				if(mFTP.retrieveFile(cFile.getName(), fos)){
					fos.close();
					return true;
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}

			try{
				fos.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Downloads model_info.txt, parses it into ordered spec and OBD maps keyed by model, and
	 * replaces both DataManager maps only after a successful transfer.
	 */
	private boolean  download_model_info_file_Q()
	{
		LinkedHashMap<String, String> spec = new LinkedHashMap<>();
		LinkedHashMap<String, String> obd = new LinkedHashMap<>();
		try
		{
			String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			String versionfile = "model_info.txt";
			StringBuffer buff = new StringBuffer(path);
			buff.append(versionfile);

			File file = new File(buff.toString());

			if(file.isFile())
			{
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			File cFile = new File("model_info.txt");

			try
			{
				if(mFTP.retrieveFile(cFile.getName(), fos)){
					fos.close();
					FileInputStream fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/"+cFile.getName());
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

					String readString = null;
					String key_str = null;

					// an "IROAD" line names the model; following spec=/obd= lines belong to it
					while( (readString = reader.readLine()) != null )
					{
						if( readString != null && readString.length() > 0 )
						{
							if( readString.contains("IROAD") ) {
								// The start index simplifies to 7, so the key is the line without
								// its first 7 characters and its last one. A 12-character line
								// gives the characters at indexes 7 to 10.
								key_str = readString.substring(readString.length()- readString.length() + 7, readString.length() - 1);
							}
							if( readString.contains("spec=") ) {
								// The value is the line from index 5 on, which assumes "spec="
								// starts the line. For example, "spec=1080p" stores "1080p". A
								// spec line before any model line is stored under a null key.
								spec.put(key_str, readString.substring(readString.length()- readString.length() + 5, readString.length()));
							}
							if( readString.contains("obd=") ) {
								// The value is the line from index 4 on, so "obd=1" stores "1". A
								// repeated key replaces its value but keeps its first insertion
								// position in the LinkedHashMap.
								obd.put(key_str, readString.substring(readString.length()- readString.length() + 4));
							}
						}
					}
					reader.close();

					DataManager.getInstance().setModel_info_map(spec);
					DataManager.getInstance().setModel_obd_map(obd);
					return true;
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}

			try{
				fos.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same parsing as the Q variant, but the file is saved to and read from external storage plus
	 * OEM.getMiddlePath().
	 */
	private boolean  download_model_info_file_P()
	{
		LinkedHashMap<String, String> spec = new LinkedHashMap<>();
		LinkedHashMap<String, String> obd = new LinkedHashMap<>();
		try
		{
			String path = Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath();
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			String versionfile = "model_info.txt";
			StringBuffer buff = new StringBuffer(path);
			buff.append(versionfile);

			File file = new File(buff.toString());

			if(file.isFile())
			{
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			File cFile = new File("model_info.txt");

			try
			{
				if(mFTP.retrieveFile(cFile.getName(), fos)){
					fos.close();
					FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "/"+cFile.getName());
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

					String readString = null;
					String key_str = null;

					// an "IROAD" line names the model; following spec=/obd= lines belong to it
					while( (readString = reader.readLine()) != null )
					{
						if( readString != null && readString.length() > 0 )
						{
							if( readString.contains("IROAD") ) {
								key_str = readString.substring(readString.length()- readString.length() + 7, readString.length() - 1);
							}
							if( readString.contains("spec=") ) {
								spec.put(key_str, readString.substring(readString.length()- readString.length() + 5, readString.length()));
							}
							if( readString.contains("obd=") ) {
								obd.put(key_str, readString.substring(readString.length()- readString.length() + 4));
							}
						}
					}
					reader.close();

					DataManager.getInstance().setModel_info_map(spec);
					DataManager.getInstance().setModel_obd_map(obd);
					return true;
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}

			try{
				fos.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same version extraction and comparison as download_version_file_P, using the app's Downloads
	 * directory.
	 */
	private boolean  download_version_file_Q()
	{
		try
		{
			String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
			StringBuffer filepath = new StringBuffer(path);
			File newPath = new File(filepath.toString());
			if(!newPath.isDirectory()){
				newPath.mkdirs();
			}

			String versionfile = "version.txt";
			StringBuffer buff = new StringBuffer(path);
			buff.append(versionfile);

			File file = new File(buff.toString());

			if(file.isFile())
			{
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			File cFile = new File("version.txt");

			try
			{
				if(mFTP.retrieveFile(cFile.getName(), fos)){
					fos.close();
					FileInputStream fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/"+cFile.getName());
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

					String readString = null;
					String version_str = null;

					while( (readString = reader.readLine()) != null )
					{
						if( readString != null && readString.length() > 0 )
						{
							int iPos = readString.indexOf("version=");
							if( iPos >= 0 ){
								version_str = readString.substring(iPos + "version=".length()).trim();
							}
						}
					}
					reader.close();

					Protocol.VERSION_INFO local_version = getSoftwareVersion();
					Protocol.VERSION_INFO server_version = make_appversion(version_str);
					boolean ret = compVersion(server_version, local_version);
					if(ret) {
						return true;
					}
					else {
						return false;
					}
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}

			try{
				fos.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Splits at the first '.', so "1.24" becomes major 1 and minor 24, with patch and ext set to
	 * 0. A null or empty value gives 0.0.0.0. A value with no '.' or with non-digits throws a
	 * runtime exception.
	 */
	private Protocol.VERSION_INFO make_appversion(String value)
	{
		int iVer1 = 0;
		int iVer2 = 0;
		
		if (value != null && value.length() > 0) 
		{
			int pos = value.indexOf('.');
			
			iVer1 = Integer.parseInt(value.substring(0, pos));
			iVer2 = Integer.parseInt(value.substring(pos +1 ));			
		}
		
		Protocol.VERSION_INFO version = new Protocol.VERSION_INFO();
		version.setMajor(iVer1);
		version.setMinor(iVer2);
		version.setPatch(0);
		version.setExt(0);

		return version;
	}
	
	/**
	 * Example: versionName "1.2.3" gives major 1. The rest, "2.3", has its dots removed to "23",
	 * so minor is 23. A server value of "1.24" therefore counts as newer. A name without a '.'
	 * after its first character, or a missing package, leaves 0.0.0.0.
	 */
	final private Protocol.VERSION_INFO getSoftwareVersion() 
	{
		Protocol.VERSION_INFO version = new Protocol.VERSION_INFO(0,0,0,0);
		
		try 
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String value = info.versionName;
			int pos = value.indexOf(".");
			int pos2 = 0;
			
			if( pos > 0)
			{
				version.setMajor(Integer.parseInt(value.substring(0, pos)));
				
				pos2 = pos +1;
				
				value = value.substring(pos2);
				
				String dummy = ".";
				value = value.replace(dummy, "");
				
				version.setMinor(Integer.parseInt(value));
			}
		} catch ( PackageManager.NameNotFoundException e ) {}
		return version;
	}
	
	/**
	 * Compares major, then minor, then patch, then ext, and decides at the first field that
	 * differs. It returns true only when the server's field is larger there, so equal versions
	 * give false. For example, server 2.0 against local 1.99 is decided at major and returns true.
	 */
	public boolean compVersion(Protocol.VERSION_INFO server, Protocol.VERSION_INFO local)
	{
		int serverVersion = server.getMajor();
		int localVersion  = local.getMajor();
		if( serverVersion > localVersion ) 
		{
			return true;
		}else if( serverVersion == localVersion ){
			serverVersion = server.getMinor();
			localVersion  = local.getMinor(); 
			
			if( serverVersion > localVersion ) return true;
			else if( serverVersion == localVersion )
			{
				serverVersion = server.getPatch();
				localVersion  = local.getPatch();
				
				if( serverVersion > localVersion ) return true;
				else if( serverVersion == localVersion )
				{
					serverVersion = server.getExt();
					localVersion  = local.getExt();
					
					if( serverVersion > localVersion ) return true;
				}				
			}		
		}		
		return false;
	}
}
