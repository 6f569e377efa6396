/*
 * Holds the app's shared state in one process-wide singleton: screen metrics, device and firmware
 * version data, OBD menu tables, recording and playback flags, socket and handler references, and
 * the queues that pass frames, encoded data, location and OBD samples between components.
 * getInstance(Context) creates the instance by reading a serialized copy from private app storage,
 * and saveInstanceData writes it back, so only the non-transient fields survive a restart.
 * Transient fields come back as null, zero or false after loading, which is why many getters
 * create their collection on first use. Most other members are plain accessors with no checks of
 * their own.
 */
package com.lib.global;

import android.content.Context;
import android.os.Handler;

import com.lib.network.socket.ManagerSocket;
import com.lib.network.socket.Protocol;
import com.lib.network.socket.StreamSocket;
import com.lib.network.wifi.WifiDataStruct;
import com.lib.playback.NewPlayListItem;
import com.lib.playback.PlayBackListItem;
import com.ixderia.gnet.GL2JNIView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Java serialization does not run this constructor or the field initializers on load, so every
 * transient field starts at its default value in a loaded instance.
 */
public class DataManager implements DataManagerStructure, Serializable
{
	/**
	 * Fixed so that a setting.dat written earlier still matches this class; changing it makes
	 * readObject throw, loadInstanceData returns null, and getInstance starts from a fresh
	 * instance with default settings.
	 */
	private static final long serialVersionUID = 9090342663391798948L;
	/**
	 * volatile so the unlocked null check in getInstance(Context) sees a fully built instance
	 * published by another thread.
	 */
	private static volatile DataManager uniqueInstance;
		
	/**
	 * Screen sizes are transient, so callers must set them again after every process start.
	 */
	private transient int deviceHeight =0 ;
	private transient int deviceWidth =0 ;
	
	private transient int devicePortraitHeight =0 ;
	private transient int devicePortraitWidth =0 ;
	
	private boolean notice_retry;
	private boolean notice_olleh_retry;
	private boolean adasLineEnable ;
	
	private int bookmark_index, correct_password;
	private String connect_model;
	
	private transient int back_up_obd;
	
	private transient DataManagerStructure.TimeoutTimer checkCameraTimeout_ch1;
	
	transient boolean noVideo;
	private transient boolean changeChannel;
	
	private transient boolean connected;
	
	private transient boolean recording_mode, recording_finish, recording_audio, no_rear;
	private transient int backup_parkingmode_last_msec;
	private transient boolean recording_stop;
	private transient boolean recording_file_create;
	private transient String recording_path;
	
	private transient String connectionType;
	
	private transient int devOrientation;
	
	private int select_bb, total_bb;
	
	private transient String [][] obd_set_menu;
	private transient String [] obd_set_title;
	private transient int [] obd_set_menu_count;
	private transient String [] obd_setting_set;
	
	private transient int manual_folder, locker_folder,event_folder, selectList;
	private transient String manual_link;

	private transient String playback_Title;
	
	private transient int rear_camera;
	private transient int frame_rate;
	private transient int high_level;
	private transient int low_level, playChannel;
	
	private transient int os, enable1080p, support_format;
	
	private transient Handler updatePlayerHandler,updatePlayBackHandler;
	
	private transient String beforeTime;
	
	private transient int beforeactivity;
	
	private transient String nickname, driver_info, car_info;
	
	private boolean use_bookmark;
	
	/**
	 * This initializer only runs for a newly constructed instance; a loaded instance has 0 here.
	 * obd_total_count is not transient and keeps its saved value.
	 */
	private transient int obd_reset_count = -1;
	private int obd_total_count = -1;
	
	private transient GL2JNIView gl2jniview;
	
	private transient boolean neon;

	private static final String CLASS_NAME = "DataManager.class";
	private static final String INSTANCE_SAVE_DATA_FILENAME = "setting.dat";

	private transient String obd_diagnosis,obd_statistics;

	/**
	 * Starts true for a new instance and is persisted, so a false value set by close_auto_popup
	 * stays false across restarts.
	 */
	private boolean use_auto_popup = true;
	private Date auto_popup_date;
	private transient String obd_info;
	private long firmwareFileSize,md5FileSize,UpdateTime;
	
	private boolean b_mxplayer_popup, is_playback_play;
	
	private transient String save_adas_guide;
	private transient int save_network;
	private transient String save_network_ssid;
	
	private transient boolean skip_4k;
	private boolean Playback_passwordMode;
	private transient boolean auto_disconnect;
	private boolean network_connect;
	private transient boolean initializeActivity;
	
	transient Protocol.BBSETUP bb_setup;
	private transient Protocol.DVRPC dvrPC;
	/**
	 * After loading from file this is null, because the initializer is skipped; setVersion and
	 * initVersion recreate it, but getVersion, getVersionString and compVersion read it without
	 * checking.
	 */
	private transient Protocol.VERSION_INFO ver = new Protocol.VERSION_INFO();
	
	private transient ManagerSocket managerSocket;
	private transient StreamSocket streamSocket;
	
	private LinkedHashMap<String, String> model_info_map;
	private LinkedHashMap<String, String> model_obd_map;
	
	/**
	 * The LinkedList queues have no locking of their own, while the LinkedBlockingQueue buffers
	 * let producer and consumer threads use put and take across threads; all are transient and
	 * rebuilt lazily by their getters.
	 */
	private transient Queue<DataManagerStructure.DrawImageInfo> DrawImagesBuffer;
	private transient Queue<DataManagerStructure.EncodeDataInfo> EncodeDataBuffer;
	private transient BlockingQueue<DataManagerStructure.EncodeDataAllInfo> AllEncodeDataBuffer;
	private transient BlockingQueue<DataManagerStructure.OBD_DATA> OBDDataBuffer;
	private transient BlockingQueue<DataManagerStructure.Location> locationDataBuffer;
	
	private ArrayList<ArrayAdapters.BBListInfo> bbLists;
	private transient ArrayList<ArrayAdapters.SavedImageInfo> savedImageLists;
	private transient ArrayList<ArrayAdapters.SelectImageInfo> SelectImageLists;
	
	private transient ArrayList<ArrayAdapters.FWUpdateListInfo> fwuli;
	private transient ArrayList<PlayBackListItem> arbbList;
	private transient ArrayList<ArrayAdapters.DeviceListInfo> bbDeviceLists;
	private transient ArrayList<WifiDataStruct> wifiDataStructArrayList;
	
	private transient List<NewPlayListItem> record_list;
	private transient String recording_title;
	private DataManagerStructure.DrawImageInfo beforeImage;
	private transient DataManagerStructure.DrawImageInfo beforeDrawInfo;

	private transient int backup_frame_id;
	private transient boolean backup_parkingmode;
	
	public boolean isAdasLineEnable() {
		return adasLineEnable;
	}
	public void setAdasLineEnable(boolean set) {
		adasLineEnable = set;
	}
	
	public int get_backup_parkingmode_frame_id()
	{
		return backup_frame_id;
	}
	public void set_backup_parkingmode_frame_id(int id)
	{
		backup_frame_id = id;
	}
	
	public long getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(long t) {
		UpdateTime = t;
	}
	
	/**
	 * Returns the deserialized instance, or null when the file is missing, empty or unreadable, so
	 * the caller can fall back to a new object.
	 */
	private static DataManager loadInstanceData( Context context ) 
	{
		DataManager ret = null;
		
		try 
		{
			FileInputStream fis = context.openFileInput(INSTANCE_SAVE_DATA_FILENAME);
			try
			{
				BufferedInputStream bis = new BufferedInputStream(fis);
				
				// An empty file yields no object, so ret stays null rather than ObjectInputStream
				// failing on a missing stream header.
				if( bis.available() > 0 )
				{
					ObjectInputStream ois = new ObjectInputStream(bis);
					
					// The cast fails with ClassCastException if the file holds some other type;
					// the catch below turns that into a null result.
					ret = (DataManager) ois.readObject();
					
					ois.close();
				}
			}
			finally
			{
				// Closing fis here also covers the case where ObjectInputStream or readObject
				// throws before ois.close runs.
				fis.close();
			}
		} 
		catch (Exception ex)
		{
			// Errors are only logged; a missing file, a version mismatch or corrupt data all end
			// in the same null result.
			if (ex.getMessage() != null) 
				LOGS.e(CLASS_NAME, ex.getMessage());
		}
		return ret;
	}
	
	/**
	 * Overwrites setting.dat with the non-transient fields, such as the model maps, bbLists,
	 * bookmark, password and popup settings; any exception, including one from a field whose type
	 * is not Serializable, is logged and the old contents may be lost, since MODE_PRIVATE
	 * truncates the file on open.
	 */
	public void saveInstanceData( Context context )
	{
		try 
		{
			FileOutputStream fos = context.openFileOutput(INSTANCE_SAVE_DATA_FILENAME, Context.MODE_PRIVATE);
			try
			{
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				// Serializes the whole object graph reachable through non-transient fields, so
				// each element type stored in those fields must be Serializable.
				oos.writeObject(this);
				
				oos.close();
			}
			finally
			{
				fos.close();
			}
			
		} 
		catch (Exception ex)
		{
			if (ex.getMessage() != null) 
				LOGS.e(CLASS_NAME,ex.getMessage());
		}
	}
	/**
	 * Double-checked locking: the first caller loads the saved state once under the class lock,
	 * and later callers return the cached instance without locking.
	 */
	public static DataManager getInstance( Context context )
	{
		if(uniqueInstance == null)
		{
			synchronized(DataManager.class)
			{
				// Loading happens inside the lock so that two threads racing on first use cannot
				// each read the file and end up with different instances.
				if(uniqueInstance == null)
					uniqueInstance = loadInstanceData( context );
				
				// Reached when there is no usable saved file, giving a new instance with default
				// values.
				if( uniqueInstance == null )	
					uniqueInstance = new DataManager();
			}
		}
		return uniqueInstance;
	}
	/**
	 * Returns null until getInstance(Context) has run at least once in this process.
	 */
	public static DataManager getInstance()
	{
		return uniqueInstance;
	}
	
	
	/**
	 * Private so instances come only from getInstance or deserialization; the null checks here
	 * always pass on a new object except for ver, which its field initializer has already set.
	 */
	private DataManager() 
	{
		network_connect = true;
		model_info_map = new LinkedHashMap<String, String>();
		model_obd_map = new LinkedHashMap<String, String>();
		if(DrawImagesBuffer == null)
			DrawImagesBuffer = new LinkedList<DataManagerStructure.DrawImageInfo>();
		
		if(bbLists == null)
			bbLists = new  ArrayList<ArrayAdapters.BBListInfo>();
		
		if(savedImageLists == null)
			savedImageLists = new  ArrayList<ArrayAdapters.SavedImageInfo>();
		
		if(SelectImageLists == null)
			SelectImageLists = new  ArrayList<ArrayAdapters.SelectImageInfo>();
		
		if(EncodeDataBuffer == null)
			EncodeDataBuffer = new LinkedList<DataManagerStructure.EncodeDataInfo>();
		
		if(AllEncodeDataBuffer == null)
			AllEncodeDataBuffer = new LinkedBlockingQueue<DataManagerStructure.EncodeDataAllInfo>();
	
		if(fwuli == null)
			fwuli = new ArrayList<ArrayAdapters.FWUpdateListInfo>();
	
		if(ver == null)
			ver = new Protocol.VERSION_INFO(0, 0, 0, 0);
		
		if(arbbList == null)
			arbbList = new ArrayList<PlayBackListItem>();
		
		if(bbDeviceLists == null)
			bbDeviceLists = new ArrayList<ArrayAdapters.DeviceListInfo>();
	
		if(wifiDataStructArrayList == null)
			wifiDataStructArrayList = new ArrayList<WifiDataStruct>();
	}  

	public int getBack_up_obd() {
		return back_up_obd;
	}
	public void setBack_up_obd(int back_up_obd) {
		this.back_up_obd = back_up_obd;
	}
	public String getConnect_model() {
		return connect_model;
	}
	public void setConnect_model(String connect_model) {
		this.connect_model = connect_model;
	}
	
	public boolean getNetwork_connect() {
		return network_connect;
	}
	public void setNetwork_connect(boolean val){
		network_connect = val;
	}
	public int getDevicePortraitHeight() {
		return devicePortraitHeight;
	}
	public void setDevicePortraitHeight(int devicePortraitHeight) {
		this.devicePortraitHeight = devicePortraitHeight;
	}
	public int getDevicePortraitWidth() {
		return devicePortraitWidth;
	}
	public void setDevicePortraitWidth(int devicePortraitWidth) {
		this.devicePortraitWidth = devicePortraitWidth;
	}
	public LinkedHashMap<String, String> getModel_info_map() {
		return model_info_map;
	}
	public void setModel_info_map(LinkedHashMap<String, String> model_info_map) {
		this.model_info_map = model_info_map;
	}
	public LinkedHashMap<String, String> getModel_obd_map() {
		return model_obd_map;
	}
	public void setModel_obd_map(LinkedHashMap<String, String> model_obd_map) {
		this.model_obd_map = model_obd_map;
	}
	public int getSupport_format() {
		return support_format;
	}
	public void setSupport_format(int support_format) {
		this.support_format = support_format;
	}
	public void set_backup_parkingmode_last_msec(int msec)
	{
		backup_parkingmode_last_msec = msec;
	}
	
	public int get_backup_parkingmode_last_msec()
	{
		return backup_parkingmode_last_msec;
	}
	
	public void set_backup_parkingmode(boolean parking)
	{
		backup_parkingmode = parking;
	}
	
	public boolean get_backup_parkingmode()
	{
		return backup_parkingmode;
	}
	
	public void set_no_rear(boolean rear)
	{
		no_rear = rear;	
	}

	public boolean get_no_rear()
	{
		return no_rear;	
	}
	
	/**
	 * The table is created on first write with a fixed size of 10 by 50; an index outside that
	 * range throws ArrayIndexOutOfBoundsException.
	 */
	public void set_obd_menu(int index, int index2, String menu)
	{
		if(obd_set_menu == null)
			this.obd_set_menu = new String[10][50];
		this.obd_set_menu[index][index2] = menu;
	}
	
	/**
	 * Throws NullPointerException if no set_obd_menu call has created the table yet, which also
	 * holds for a loaded instance because the table is transient.
	 */
	public String get_obd_menu(int index, int index2)
	{
		return this.obd_set_menu[index][index2];
	}	
	
	public void set_obd_title(int index, String title)
	{
		if(obd_set_title == null)
			this.obd_set_title = new String[10];
		this.obd_set_title[index] = title;
	}
	
	public String get_obd_title(int index)
	{
		return this.obd_set_title[index];
	}
	
	/**
	 * Replaces the settings with ten nulls only when an array already exists; when it is null it
	 * stays null until set_obd_setting creates it.
	 */
	public void reset_obd_setting()
	{
		if(obd_setting_set != null)
			this.obd_setting_set = new String[10];
	}
	
	public void set_obd_setting(int index, String setting)
	{
		if(obd_setting_set == null)
			this.obd_setting_set = new String[10];
		obd_setting_set[index] = setting;
	}
	
	/**
	 * Like the other OBD getters, this needs a prior set_obd_setting call, otherwise the array is
	 * null and indexing it throws.
	 */
	public String get_obd_setting(int index)
	{
		return this.obd_setting_set[index];
	}
	
	public void set_obd_menu_count(int index, int count)
	{
		if(obd_set_menu_count == null)
			this.obd_set_menu_count = new int[10];
		this.obd_set_menu_count[index] = count;
	}
	
	public int get_obd_menu_count(int index)
	{
		return this.obd_set_menu_count[index];
	}
	
	public void set_obd_info(String obd)
	{
		obd_info = obd;
	}
	
	public String get_obd_info()
	{
		return this.obd_info;
	}
	
	public void set_obd_diagnosis(String obd)
	{
		obd_diagnosis = obd;
	}
	
	public String get_obd_diagnosis()
	{
		return this.obd_diagnosis;
	}

	public void set_obd_statistics(String obd)
	{
		obd_statistics = obd;
	}
	
	public String get_obd_statistics()
	{
		return this.obd_statistics;
	}
	
	public void setGL2JNIView(GL2JNIView glsurfaceview)
	{
		this.gl2jniview = glsurfaceview;
	}
	
	public GL2JNIView getGL2JNIView()
	{
		return this.gl2jniview;
	}
	
	/**
	 * Needs setGL2JNIView to have been called first; otherwise gl2jniview is null and this throws.
	 */
	public void callRender()
	{
		gl2jniview.callDraw();
	}

	/**
	 * Expects four dot-separated integers; null or empty input leaves ver as it was, and a string
	 * with fewer than three dots or a non-numeric field throws from substring or parseInt, after
	 * the fields already parsed have been written.
	 */
	public void setVersion(String version)
	{
		if( ver == null )
			ver = new Protocol.VERSION_INFO(0, 0, 0, 0);
		
		if( version != null )
		{
			if( version.length() > 0)
			{
				int id;
				int new_id;
				int tmp;
				
				id = version.indexOf('.');
				ver.setMajor( Integer.parseInt(version.substring(0, id)) );
				
				new_id = id+1;
				id = version.indexOf('.', new_id);
				ver.setMinor( Integer.parseInt(version.substring(new_id, id)) );
				
				new_id = id+1;
				id = version.indexOf('.', new_id);
				ver.setPatch( Integer.parseInt(version.substring(new_id, id)) );
				
				tmp = id+1;
				// Everything after the third dot is parsed as one number, so "1.2.3.4.5" fails in
				// parseInt.
				ver.setExt( Integer.parseInt(version.substring(tmp)) );
			}
		}
	}
	
	public Protocol.VERSION_INFO getVersion()
	{
		return ver;
	}
	
	public String getVersionString()
	{
		return ver.getMajor() + "." + ver.getMinor() + "." + ver.getPatch() + "." + ver.getExt();
	}
	
	public void initVersion()
	{
		ver = new Protocol.VERSION_INFO(0, 0, 0, 0);
	}
	
	/**
	 * Returns true when the stored version is greater than or equal to major.minor.patch,
	 * comparing fields from left to right; the ext field is ignored. Example: stored 1.3.0 against
	 * 1,2,9 gives true at the minor step, while stored 1.2.5 against 1,2,9 falls through every
	 * branch and returns false.
	 */
	public boolean compVersion(int major, int minor, int patch) 
	{  	
		if(ver.getMajor()> major)
			return true;
		else if( ver.getMajor()== major && ver.getMinor() > minor)
			return true;
		else if(ver.getMajor() == major && ver.getMinor()== minor && ver.getPatch() > patch)
			return true;
		else if(ver.getMajor() == major && ver.getMinor()== minor && ver.getPatch() == patch)
			return true;
		return false;
	}

	public int getManual_folder() {
		return manual_folder;
	}
	public void setManual_folder(int manual_folder) {
		this.manual_folder = manual_folder;
	}

	public int getLocker_folder() {
		return locker_folder;
	}
	public void setLocker_folder(int locker_folder) {
		this.locker_folder = locker_folder;
	}
	
	public void setEventFolder( int event_folder)
	{
		this.event_folder = event_folder;
	}
	
	public int getEventFolder()
	{
		return this.event_folder;
	}
	
	public void setPlayBackTitle(String title) 
	{
		this.playback_Title = title; 
	}
	
	public String getPlayBackTitle() {
		return playback_Title;
	}
	
	public void set_os_1080p(int os, int value, boolean neon)
	{
		this.os = os;
		this.enable1080p = value;
		this.neon = neon;
	}
	
	public boolean get_neon()
	{
		return neon;
	}

	public int get_os()
	{
		return os;
	}
	
	public int get_1080p()
	{
		return enable1080p;
	}
	
	public int get_frame_rate()
	{
		return frame_rate;
	}
	
	public void set_frame_rate(int rate)
	{
		this.frame_rate = rate;
	}
	
	public void set_queue_level(int high, int low)
	{
		this.high_level = high;
		this.low_level = low;
	}
	
	public int get_queue_highlevel()
	{
		return this.high_level;
	}
	
	public int get_queue_lowlevel()
	{
		return this.low_level;
	}
	
	public int get_rear_camera()
	{
		return this.rear_camera;
	}
	
	public void set_rear_camera(int val)
	{
		this.rear_camera = val;
	}
	
	public void set_auto_disconnect(boolean auto_disconnect) {
		this.auto_disconnect = auto_disconnect;
	}
	
	public boolean get_auto_disconnect() {
		return auto_disconnect;
	}
	
	public boolean is_playback_play()
	{
		return this.is_playback_play;
	}
	public void set_playback_play(boolean val)
	{
		is_playback_play = val;
	}
	
	/**
	 * Recreates the queue when it is null, which happens after loading from file, so callers get a
	 * usable queue without checking for null themselves.
	 */
	public Queue<DataManagerStructure.DrawImageInfo> getDrawImages() 
	{ 
		if(DrawImagesBuffer == null)
			DrawImagesBuffer = new LinkedList<DataManagerStructure.DrawImageInfo>();
		return DrawImagesBuffer; 
	}
	
	public void setDrawImages(Queue<DataManagerStructure.DrawImageInfo> drawimages) 
	{
		DrawImagesBuffer = drawimages; 
	}
	
	public Queue<DataManagerStructure.EncodeDataInfo> getEncodeData() 
	{
		if(EncodeDataBuffer == null)
			EncodeDataBuffer = new LinkedList<DataManagerStructure.EncodeDataInfo>();
		return EncodeDataBuffer; 
	}
	
	public void setAllEncodeData(BlockingQueue<DataManagerStructure.EncodeDataAllInfo> alldata)
	{
		AllEncodeDataBuffer = alldata;	
	}
	
	/**
	 * Rebuilds the blocking queue lazily for the same reason; a queue passed to setAllEncodeData
	 * replaces it until that one is set to null.
	 */
	public BlockingQueue<DataManagerStructure.EncodeDataAllInfo> getAllEncodeData()
	{
		if(AllEncodeDataBuffer == null)
			AllEncodeDataBuffer = new LinkedBlockingQueue<DataManagerStructure.EncodeDataAllInfo>();
		return AllEncodeDataBuffer; 
	}
	
	public void setEncodeData(Queue<DataManagerStructure.EncodeDataInfo> encodedata) 
	{
		EncodeDataBuffer = encodedata; 
	}
	
	/**
	 * Only created here, with no setter, so every caller shares the one queue returned by the
	 * first call.
	 */
	public BlockingQueue<DataManagerStructure.Location> getLocationData() 
	{
		if(locationDataBuffer == null)
			locationDataBuffer = new LinkedBlockingQueue<DataManagerStructure.Location>();
		return locationDataBuffer; 
	}	
	
	public BlockingQueue<DataManagerStructure.OBD_DATA> getOBDData()
	{
		if(this.OBDDataBuffer == null)
			this.OBDDataBuffer = new LinkedBlockingQueue<DataManagerStructure.OBD_DATA>();
		return this.OBDDataBuffer;
	}
	
	/**
	 * bbLists is persisted, so its entries come back from setting.dat after a restart.
	 */
	public ArrayList<ArrayAdapters.BBListInfo> getBbLists() { 
		return bbLists; 
	}
	
	public void setBbLists(ArrayList<ArrayAdapters.BBListInfo> blis) {
		bbLists = blis; 
	}
	
	/**
	 * The field is transient and only the constructor creates it, so a loaded instance returns
	 * null here until setBbDeviceLists is called.
	 */
	public ArrayList<ArrayAdapters.DeviceListInfo> getBbDeviceLists() { 
		return bbDeviceLists; 
	}
	
	public void setBbDeviceLists(ArrayList<ArrayAdapters.DeviceListInfo> blis) {
		if(bbDeviceLists == null)
			bbDeviceLists = new ArrayList<ArrayAdapters.DeviceListInfo>();
		bbDeviceLists = blis; 
	}
	
	public ArrayList<ArrayAdapters.FWUpdateListInfo> getFWUpdateLists() {
		return fwuli;
	}
	
	public void setFWUpdateLis(ArrayList<ArrayAdapters.FWUpdateListInfo> blis) {
		fwuli = blis; 
	}
	
	/**
	 * Like bbDeviceLists, this list is transient and is not recreated lazily, so after loading it
	 * is null until setarbbList runs.
	 */
	public ArrayList<PlayBackListItem> getarbbList() 
	{
		return arbbList;
	}

	public void setarbbList(final ArrayList<PlayBackListItem> blis)
	{
		arbbList = blis;
	}
	
	public List<NewPlayListItem> getRecord_list() {
		return record_list;
	}
	
	public void setRecord_list( List<NewPlayListItem> list ) {
		record_list = list;
	}
	
	public int getSelectList() {
		return selectList;
	}
	
	public void setSelectList(int selectList) {
		this.selectList = selectList;
	}
	
	/**
	 * Recreated lazily when null so the image screens always get a list to fill.
	 */
	public ArrayList<ArrayAdapters.SavedImageInfo> getSavedImageLists() { 
		if(savedImageLists == null)
			savedImageLists = new  ArrayList<ArrayAdapters.SavedImageInfo>();
		return savedImageLists; 
	}
	
	public void setSavedImageLists(ArrayList<ArrayAdapters.SavedImageInfo> blis) {
		savedImageLists = blis; 
	}
		
	public ArrayList<ArrayAdapters.SelectImageInfo> getSelectImageLists() { 
		if(SelectImageLists == null)
			SelectImageLists = new  ArrayList<ArrayAdapters.SelectImageInfo>();
		return SelectImageLists; 
	}
	
	public void setSelectImageLists(ArrayList<ArrayAdapters.SelectImageInfo> blis) {
		SelectImageLists = blis; 
	}
		
	public int getDeviceHeight() 
	{
		return deviceHeight;
	}
	
	public void setDeviceHeight(int deviceHeight) 
	{
		this.deviceHeight = deviceHeight;
	}
	
	public int getDeviceWidth()
	{
		return deviceWidth;
	}
	
	public void setDeviceWidth(int deviceWidth) 
	{
		this.deviceWidth = deviceWidth;
	}
	
	public int getDevOrientation()
	{
		return devOrientation;
	}
	
	public void setDevOrientation(int devOrientation) 
	{
		this.devOrientation = devOrientation;
	}
	
	public int getOBDResetCount() 
	{
		return obd_reset_count;
	}
	
	public void setOBDResetCount(int obd_reset_count) 
	{
		this.obd_reset_count = obd_reset_count;
	}
	
	public int getOBDTotalCount() 
	{
		return obd_total_count;
	}
	
	public void setOBDTotalCount(int obd_total_count) 
	{
		this.obd_total_count= obd_total_count;
	}
	
	public Protocol.DVRPC getDvrPC() 
	{
		return dvrPC;
	}
	
	public void setDvrPC(Protocol.DVRPC ev) 
	{
		this.dvrPC = ev;
	}
	
	public ManagerSocket getManagerSocket() 
	{
		return managerSocket;
	}
	
	public void setManagerSocket(ManagerSocket ms) 
	{
		this.managerSocket = ms;
	}
	
	public StreamSocket getStreamSocket() 
	{
		return streamSocket;
	}
	
	public void setStreamSocket(StreamSocket ss) 
	{
		this.streamSocket = ss;
	}
	
	public Handler getUpdatePlayerHandler() 
	{
		return updatePlayerHandler;
	}
	
	public void setUpdatePlayerHandler(Handler vS) 
	{
		this.updatePlayerHandler = vS;
	}
	
	public Handler getUpdatePlayBackHandler() 
	{
		return updatePlayBackHandler;
	}
	
	public void setUpdatePlayBackHandler(Handler uPH)
	{
		updatePlayBackHandler = uPH;
	}
	
	public int getPlayChannel()
	{
		return playChannel;
	}
	
	public void setPlayChannel(int pC)
	{
		playChannel = pC;
	}
	
	public DataManagerStructure.TimeoutTimer getCheckCameraTimeout_ch1() 
	{
		return checkCameraTimeout_ch1;
	}
	
	public void setCheckCameraTimeout_ch1(DataManagerStructure.TimeoutTimer cT) 
	{
		this.checkCameraTimeout_ch1 = cT;
	}
	
	/**
	 * connected is read and written under the instance lock, unlike the other flags, so a change
	 * made on one thread is seen by the next isConnected call on another.
	 */
	synchronized public boolean isConnected()
	{
		return connected;
	}
	
	synchronized public void setConnected(boolean con)
	{
		this.connected = con;
	}
	
	public String getBeforeTime()
	{
		return beforeTime;
	}
	
	public void setBeforeTime(String beforeTime)
	{
		this.beforeTime = beforeTime;
	}

	public boolean isNoVideo()
	{
		return noVideo;
	}
	
	public void setNoVideo(boolean video)
	{
		this.noVideo = video;
	}
	
	public boolean isChangeChannel()
	{
		return changeChannel;
	}
	
	public void setChangeChannel(boolean channel)
	{
		this.changeChannel = channel;
	}


	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	
	public void set_nickname_info(String name)
	{
		nickname = name;
	}
	
	public String get_nickname()
	{
		return this.nickname;
	}
	
	public void set_driver_info(String driver)
	{
		driver_info = driver;
	}
	
	public String get_driver_info()
	{
		return this.driver_info;
	}
	
	public void set_car_info(String car)
	{
		car_info = car;
	}
	
	public String get_car_info()
	{
		return this.car_info;
	}
	
	public void setSelectBB(int num)
	{
		this.select_bb = num;
	}
	
	public int getSelectBB()
	{
		return this.select_bb;
	}
	
	public void setBBSetup(Protocol.BBSETUP setup)
	{
		this.bb_setup = setup;
	}
	
	public Protocol.BBSETUP getBBSetup()
	{
		return this.bb_setup;
	}
	
	public void setBookmark(boolean set, int index)
	{
		use_bookmark = set;
		bookmark_index = index;
	}
	
	public boolean isBookmark()
	{
		return use_bookmark;
	}
	
	public int getBookmark()
	{
		return bookmark_index;
	}
	/**
	 * recording_mode is transient, so recording never appears active after a restart.
	 */
	public boolean isRecordingMode()
	{
		return recording_mode;
	}
	
	public boolean isRecordingFinish()
	{
		return recording_finish;
	}
	
	public void setRecordingFinish(boolean finish)
	{
		recording_finish =  finish;
	}
	
	public boolean isAudio()
	{
		return recording_audio;
	}
	
	/**
	 * Starting or stopping a recording also resets the file and stop flags and sets the parking
	 * mode timestamp to -1, so the next writer creates a new file instead of appending.
	 */
	public void setRecordingMode(boolean recording, String path, boolean audio)
	{
		recording_mode = recording;
		recording_path = path;
		recording_file_create = true;
		recording_stop = false;
		recording_audio = audio;
		backup_parkingmode_last_msec = -1;
	}
	
	public String getRecordingPath()
	{
		return recording_path;
	}
	
	public boolean getRecordingFile()
	{
		return recording_file_create;
	}
	
	/**
	 * Callers clear this once the recording file exists, so setRecordingMode's true value marks
	 * only the first write.
	 */
	public void setRecordingFile(boolean false_val)
	{
		recording_file_create = false_val;
	}
	
	public boolean getRecordingStop()
	{
		return recording_stop;
	}
	
	public void setRecordingStop(boolean false_val)
	{
		recording_stop = false_val;
	}
	
	public void setCorrectPassword(int password)
	{
		this.correct_password = password;
	}
	
	public int getCorrectPassword()
	{
		return correct_password;
	}
	
	public void setPlayback_PasswordMode(boolean flag)
	{
		Playback_passwordMode = flag;
	}
	
	public boolean getPlayback_PasswordMode()
	{
		return Playback_passwordMode;
	}
	public boolean getWait_input_password() 
	{
		return wait_input_password;
	}
	public void setWait_input_password(boolean wait_input_password)
	{
		this.wait_input_password = wait_input_password;
	}
	
	public void set_mxplayer_popup(boolean flag)
	{
		this.b_mxplayer_popup = flag;
	}
	public boolean get_mxplayer_popup()
	{
		return this.b_mxplayer_popup;
	}
	
	public void set_adas_guide(String flag)
	{
		this.save_adas_guide = flag;
	}
	public String get_adas_guide()
	{
		return this.save_adas_guide;
	}
	
	public void set_skip_fram_4k(boolean flag)
	{
		this.skip_4k = flag;
	}
	public boolean get_skip_frame_4k()
	{
		return this.skip_4k;
	}
	
	/**
	 * Records when the popup was closed and turns it off; both fields are persisted, so the popup
	 * stays off after a restart.
	 */
	public void close_auto_popup(Date date)
	{
		auto_popup_date = date;
		use_auto_popup = false;
	}
	
	/**
	 * Returns 1 while the popup is enabled and 0 once close_auto_popup has turned it off; the date
	 * argument is not read.
	 */
	public int auto_popup(Date date)
	{
		// first popup
		if(auto_popup_date == null)
		{
			// On the first call with no saved date, the current time is stored, so
			// get_auto_popup_date is non-null after this method has run once.
			long l_Now_Time = System.currentTimeMillis();
			auto_popup_date = new Date(l_Now_Time);
		}

		if (use_auto_popup == true)
			return 1;
		
		// Only reached when use_auto_popup is already false, so the flag does not change here.
		use_auto_popup = false;
		
		return 0;
	}	
	public Date get_auto_popup_date() {
		return auto_popup_date;
	}
	
	public boolean get_use_auto_popup() {
		return use_auto_popup;
	}
	/**
	 * Not transient, so whether the app was waiting for password input is saved with the other
	 * settings.
	 */
	private boolean wait_input_password;
	/**
	 * Created by the constructor but transient and not rebuilt lazily, so a loaded instance
	 * returns null until setWifiDataStructArrayList is called.
	 */
	public ArrayList<WifiDataStruct> getWifiDataStructArrayList() {
		return wifiDataStructArrayList;
	}
	public void setWifiDataStructArrayList(
			ArrayList<WifiDataStruct> wifiDataStructArrayList) {
		this.wifiDataStructArrayList = wifiDataStructArrayList;
	}
}
