/*
 * Bundles the row data holders used by list screens with the ArrayAdapter subclasses that draw
 * them. The holders cover a firmware stream with its size, a checkable device entry, a menu title,
 * a firmware-update row that decides once whether a newer version is offered, two image rows, and
 * a large per-device record of capability flags, names and a four-part version. The device record
 * is the only Serializable type. It clamps its connection type to the constants declared first and
 * parses dotted version strings into its version object. BBListAdapterBehavior inflates or reuses
 * row views and remembers the item of the most recent getView call, so subclasses that call
 * super.getView first can read that item. The checkbox listener only asks its adapter to redraw.
 */
package com.lib.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lib.network.socket.Protocol;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public interface ArrayAdapters {
	/**
	 * Connection-type codes. BBListInfo accepts only the span from UNKNOWN to WIFIP2P and turns
	 * any other value into UNKNOWN (0), so a new code added here needs that range check widened in
	 * both the constructor and setConnType.
	 */
	public static final int	BLACKBOX_CONNECTION_TYPE_UNKNOWN	= 0;
	public static final int	BLACKBOX_CONNECTION_TYPE_WIFI		= 1;
	public static final int	BLACKBOX_CONNECTION_TYPE_WIFIP2P	= 2;

	/**
	 * Pairs an open stream with a size the caller supplies. Nothing here reads, checks or closes
	 * the stream, and size is never compared with the stream's length, so whoever creates the
	 * object keeps ownership of both.
	 */
	public static final class FirmwareInfo {
		InputStream inputStream;
		int size;
		
		public FirmwareInfo(InputStream inputStream, int size) {
			this.inputStream = inputStream;
			this.size = size;
		}
		
		public InputStream getInputStream() {
			return inputStream;
		}
		public void setInputStream(InputStream inputStream) {
			this.inputStream = inputStream;
		}
		
		public int getSize() {
			return size;
		}
		public void setSize(int size) {
			this.size = size;
		}		
	}
	
	/**
	 * Row model with a check flag plus model and SSID strings. All three are plain mutable fields
	 * with no validation, so null strings are stored and returned as given.
	 */
	public static final class DeviceListInfo {
		private boolean   b_check;
		private String 	model;
		private String 	ssid;
		
		public DeviceListInfo(boolean b_check, String model, String ssid) {
			this.b_check   = b_check;
			this.model   = model;
			this.ssid    = ssid;
		}
		public void setCheck(boolean b_check) {
			this.b_check   = b_check;
		}
		public boolean getCheck() {
			return this.b_check;
		}
		public void setModel(String model) {
			this.model   = model;
		}
		public String getModel() {
			return this.model;
		}	
		
		public void setSSID(String ssid) {
			this.ssid = ssid;
		}
		
		public String getSSID() {
			return ssid;
		}
	}
	
	public static final class MenuInfo {
		private String menu_title;
		
		public MenuInfo (String menu_title) {
			this.menu_title = menu_title;
		}
		
		public String getMenu() {
			return menu_title;
		}
		
		public void setMenu(String menu_title) {
			this.menu_title = menu_title;
		}
	}
	
	/**
	 * Firmware-update row whose data is reachable both through public fields and through getters.
	 * The update flag is the one derived value, and it is set only in the constructor.
	 */
	public static final class FWUpdateListInfo
	{
		public String	model;
		public Protocol.VERSION_INFO oldver;
		public Protocol.VERSION_INFO newver;
		public String	date;
		public String 	file_path;
		public String 	nickname;
		public boolean 	update;
		public String 	ssid;
		
		/**
		 * Both version arguments must be non-null, because compVersion reads their parts during
		 * construction.
		 */
		public FWUpdateListInfo(String model, Protocol.VERSION_INFO oldver, Protocol.VERSION_INFO newver, String date, String file_path, String nickname, String ssid)
		{
			this.oldver = new Protocol.VERSION_INFO();
			this.newver = new Protocol.VERSION_INFO();
			
			this.model = model;
			this.oldver = oldver;
			this.newver = newver;
			this.date = date;
			this.file_path = file_path;
			this.nickname = nickname;
			// Computed once. Assigning new objects to the public oldver or newver fields later, or
			// changing the parts of those objects, does not refresh update.
			this.update = compVersion(this.oldver, this.newver);
			this.ssid = ssid;
		}
		
		/**
		 * Returns just the model, so an ArrayAdapter that renders items through toString shows
		 * only the model for this row.
		 */
		public String toString()
		{
			return model;
		}
		
		public String getModel()
		{
			return model;
		}
		
		public Protocol.VERSION_INFO getOldVersion()
		{
			return oldver;
		}
		
		public Protocol.VERSION_INFO getNewVersion()
		{
			return newver;
		}
		
		public String getDate()
		{
			return date;
		}
		
		public String getFilePath()
		{
			return file_path;
		}
		
		public String getNickname()
		{
			return nickname;
		}
		
		public boolean getUpdate() {
			return update;
		}
		
		public String getSSID() {
			return ssid;
		}
		
		public String getListText()
		{
			return model + "  " + oldver.getMajor() + "." + oldver.getMinor() + "." + oldver.getPatch() + "." + oldver.getExt() + " -> " + newver.getMajor() + "." + newver.getMinor() + "." + newver.getPatch() + "." + newver.getExt() + "  " + nickname;
		}
		
		public boolean compVersion(Protocol.VERSION_INFO oldver, Protocol.VERSION_INFO newver) {
			boolean result = false;
			
			if(oldver.getMajor() < newver.getMajor())
				result = true;				
			else if(oldver.getMajor() == newver.getMajor() && oldver.getMinor() < newver.getMinor())
				result = true;				
			else if(oldver.getMajor() == newver.getMajor()
					&& oldver.getMinor() == newver.getMinor()
					&& oldver.getPatch() < newver.getPatch())
				result = true;				
			
			return result;
		}
	}
	
	/**
	 * Holds a bitmap reference with its file name. toString returns the name, so adapters that
	 * render through toString show the file name rather than the image.
	 */
	public static final class SelectImageInfo {
		private String   fileName;
		private Bitmap 	image;
		
		public SelectImageInfo(Bitmap image, String fileName) {
			this.image = image;
			this.fileName = fileName;
		}
		public String toString() {
			return this.fileName;
		}
		public void setImage(Bitmap image) {
			this.image   = image;
		}
		public Bitmap getImage() {
			return this.image;
		}
		public void setFileName(String fileName) {
			this.fileName   = fileName;
		}
		public String getFileName() {
			return this.fileName;
		}
	}
	
	public static final class SavedImageInfo {		
		private String   fileName;
		private Bitmap 	image;
		private String	dateName;
		
		/**
		 * fileName must contain a comma, and the text after the first comma must hold at least
		 * four space-separated tokens. Otherwise the array indexing below throws
		 * ArrayIndexOutOfBoundsException, and a null fileName throws NullPointerException.
		 */
		public SavedImageInfo(Bitmap image, String fileName) {
			this.image = image;
			this.fileName = fileName;
			
			// Takes the text between the first and second comma and splits it on single spaces.
			// For "a,w x y z" the tokens are w, x, y and z, and dateName becomes "y,z". A space
			// right after the comma creates an empty first token, which shifts the picked tokens.
			String[] dateNameSplit = fileName.split(",")[1].split(" ");
			// dateName is derived only here. setFileName later leaves it unchanged, and
			// setDateName overrides it directly.
			this.dateName = dateNameSplit[2] + "," + dateNameSplit[3];
		}
		public String toString() {
			return this.fileName;
		}
		public void setImage(Bitmap image) {
			this.image   = image;
		}
		public Bitmap getImage() {
			return this.image;
		}
		public void setFileName(String fileName) {
			this.fileName   = fileName;
		}
		public String getFileName() {
			return this.fileName;
		}
		public void setDateName(String dateName) {
			this.dateName = dateName;
		}
		public String getDateName() {
			return this.dateName;
		}
	}
	
	/**
	 * Mutable per-device record holding identity strings, a version, a connection type and many
	 * capability flags and settings. Most values are public fields that can also be set through
	 * setters, so the setters are not the only way values change.
	 */
	@SuppressWarnings("rawtypes")
	public static final class BBListInfo implements Serializable {
		/**
		 * Because the class is Serializable, this identifier has to stay fixed for instances
		 * serialized earlier to keep deserializing.
		 */
		private static final long serialVersionUID = 8216940409029367298L;
		
		public  int     	 connection_type;
		
		public String   bbName;
		public String   bbSerial;
		public String   bbPassword;
		public String   bbNickname;
		public String 	 car_number;
		public int      bbLanguage;
		
		public int      bbOem;
		public boolean  backCamera;
		public String   bbSSID;
		public String fwprefix;
		/**
		 * The version object is held by reference and updated in place by setVersion(String), so
		 * any other holder of the same object sees those parsed values.
		 */
		public Protocol.VERSION_INFO ver;
		public int      changepwd;
		public boolean support_event_service;

		public boolean support_adas;
		public int support_obd;
		public int support_adas_guide;
		public boolean support_cloud;
		
		public boolean support_nightvision;
		/**
		 * toString reads indexes 0 and 1 of this array, so it must always hold at least two
		 * elements.
		 */
		public int[] adas_linepos;
		public int[] adas_guide_line;
		public int	resolution;
		public boolean support_mirror;
		public boolean support_mirror2;
		public boolean support_no_rear;
		public boolean support_impact_10;
		public boolean support_fps_ja;
		public boolean support_inside;
		public boolean support_parking_fps;
		public boolean support_50fps;
		public boolean support_parking_off_1m;
		public boolean not_support_event_rec_5sec;
		public boolean support_audio_rec_always_off;
		
		public boolean support_left_right;
		public boolean support_oem_mirror;
		public String total_resolution;
		String fw_file_version;
		String fw_file_name;
		boolean connect_history;
		public boolean support_osd_speed_onoff;
		int support_parking_off;
		int use_mile;
		int timezone_version;
		boolean support_electric_hybrid;
		
		public String manual_name; 
		
		/**
		 * Only some of the flags come from arguments. Nickname, car number, resolution,
		 * left/right, OEM mirror, file fields, history, parking-off, mile, timezone version and
		 * hybrid start from fixed defaults, and the connection type is clamped to the declared
		 * range.
		 */
		public BBListInfo(String bbName, String bbSerial, String bbPassword, int bbOem,
				boolean backCamera, String bbSSID, int changepwd, Protocol.VERSION_INFO ver, String fwprefix,
				int connection_type, boolean support_event_service, int bbLanguage, boolean support_adas, int support_obd , int support_adas_guide,
				boolean support_nightvision, boolean support_mirror, boolean support_mirror2,
				boolean support_no_rear, boolean support_impact_10, boolean support_fps_ja,
				boolean support_inside, boolean support_cloud, boolean support_50fps,
				boolean support_parking_off_1m, boolean not_support_event_rec_5sec,
				boolean support_osd_speed_onoff, int timezone_version, boolean support_parking_fps) {
			this.bbName    = bbName;
			this.bbSerial  = bbSerial;
			this.bbPassword = bbPassword;
			this.bbOem      = bbOem;
			this.backCamera = backCamera;
			this.bbSSID     = bbSSID;
			this.changepwd  = changepwd;
			this.bbNickname = "";
			this.car_number = "";
			this.ver		= ver;
			this.fwprefix	= fwprefix;
			// protect
			if(connection_type >= BLACKBOX_CONNECTION_TYPE_UNKNOWN && connection_type <= BLACKBOX_CONNECTION_TYPE_WIFIP2P)
				this.connection_type = connection_type;
			else
				this.connection_type = 0;
			this.support_event_service = support_event_service;
			this.support_adas			= support_adas;
			this.support_adas_guide		= support_adas_guide;
			this.support_cloud			= support_cloud;
			this.support_obd		= support_obd;
			// Language starts at -1 whatever is passed in, and keeps that value until setLanguage
			// is called.
			this.bbLanguage		= -1;


			this.support_nightvision = support_nightvision;
			// Both ADAS arrays start as two zeros, which meets the two-element rule toString
			// depends on.
			this.adas_linepos = new int[]{0,0};
			this.adas_guide_line = new int[]{0,0};
			// -1 marks resolution as not yet set, as it does for parking-off and timezone version
			// below.
			this.resolution = -1;
			this.support_mirror  = support_mirror;
			this.support_mirror2  = support_mirror2;
			this.support_no_rear = support_no_rear;
			this.support_impact_10 = support_impact_10;
			this.support_fps_ja = support_fps_ja;
			this.support_inside = support_inside;
			this.support_50fps = support_50fps;
			this.support_parking_off_1m = support_parking_off_1m;
			this.not_support_event_rec_5sec = not_support_event_rec_5sec;
			this.support_osd_speed_onoff = support_osd_speed_onoff;
			
			// These values are not taken from constructor arguments. They can be changed
			// afterwards only through the setters or the package-visible fields.
			this.support_left_right	= false;
			this.support_oem_mirror = false;
			this.total_resolution = "";
			this.fw_file_version = "";
			this.fw_file_name = "";
			this.connect_history = false;
			this.support_parking_off = -1;
			this.use_mile = 0;
			this.support_parking_fps = support_parking_fps;
			this.timezone_version = -1;
			this.support_electric_hybrid = false;
		}
		
		public boolean isSupport_electric_hybrid() {
			return support_electric_hybrid;
		}

		public void setSupport_electric_hybrid(boolean support_electric_hybrid) {
			this.support_electric_hybrid = support_electric_hybrid;
		}

		public int getTimezone_version() {
			return timezone_version;
		}

		public void setTimezone_version(int timezone_version) {
			this.timezone_version = timezone_version;
		}

		public int getUse_mile() {
			return use_mile;
		}

		public void setUse_mile(int use_mile) {
			this.use_mile = use_mile;
		}
		
		public int getSupport_parking_off() {
			return support_parking_off;
		}

		public void setSupport_parking_off(int support_parking_off) {
			this.support_parking_off = support_parking_off;
		}

		public boolean isConnect_history() {
			return connect_history;
		}

		public void setConnect_history(boolean connect_history) {
			this.connect_history = connect_history;
		}

		public String getFw_file_version() {
			return fw_file_version;
		}

		public void setFw_file_version(String fw_file_version) {
			this.fw_file_version = fw_file_version;
		}

		public String getFw_file_name() {
			return fw_file_name;
		}

		public void setFw_file_name(String fw_file_name) {
			this.fw_file_name = fw_file_name;
		}

		public String getTotal_resolution() {
			return total_resolution;
		}

		public void setTotal_resolution(String total_resolution) {
			this.total_resolution = total_resolution;
		}

		public boolean isSupport_oem_mirror() {
			return support_oem_mirror;
		}

		public void setSupport_oem_mirror(boolean support_oem_mirror) {
			this.support_oem_mirror = support_oem_mirror;
		}

		public void setManualName (String manual_name) {
			this.manual_name = manual_name;
		}
		
		public void cleanManualName() {
			this.manual_name = null;
		}
		
		public String getManualName() {
			return this.manual_name;
		}
		
		/**
		 * With a firmware prefix, the display name comes from OEM.getModelNamebyList using bbName
		 * and that prefix. Without a prefix, bbName is returned unchanged, which may be null.
		 */
		public String getDvrName() {
			if(this.fwprefix != null)
			{
				return OEM.getModelNamebyList(this.bbName, this.fwprefix);
			}
			else
			{
				return this.bbName;
			}
		}
		
		public boolean isSupport_left_right() {
			return support_left_right;
		}

		public void setSupport_left_right(boolean support_left_right) {
			this.support_left_right = support_left_right;
		}
		
		/**
		 * Builds a multi-line debug string. It indexes adas_linepos directly, so a null array or
		 * one with fewer than two elements makes it throw.
		 */
		public String toString() {
			return "Name : "         + this.bbName         + "\n" +
					"Serial : "
					+ this.bbSerial
					+ "\n"
					+ "Pass : "
					+ this.bbPassword
					+ "\n"
					+ "OEM : "
					+ this.bbOem
					+ "\n"
					+ "BACK CAM : "
					+ this.backCamera
					+ "\n"
					+ "SSID : "
					+ this.bbSSID	
					+ "\n"
					+ "CHANGE PWD : "
					+ this.changepwd + "\n" + "NICKNAME : " + this.bbNickname
					+ "\n" + "VER : " + this.ver + "\n" + "FWPREFIX : " + this.fwprefix
					+ "\nConnType : " + this.connection_type
					+ "\nsupport event notify service : " + this.support_event_service + " Language : " + this.bbLanguage
					+ " support_adas : " + this.support_adas 
					+ "\nsupport_adas_guide : " + this.support_adas_guide + "\nsupport_obd : " + this.support_obd
					+ "\nsupport nightvision : " + this.support_nightvision
					+ "\nadasLinepos : " + this.adas_linepos[0] + "," + this.adas_linepos[1]
					+ "\nsupport mirror : " + this.support_mirror
					+ "\nsupport mirror2 : " + this.support_mirror2
					+ "\nsupport_no_rear : " + this.support_no_rear
					+ "\nsupport_impact_10 : " + this.support_impact_10
					+ "\nsupport_fps_ja : " + this.support_fps_ja
					+ "\nsupport_inside : " + this.support_inside
					+ "\nadasLinepos : " + this.adas_linepos[0] + "," + this.adas_linepos[1]
					+ "\nadasLinepos : " + this.adas_linepos[0] + "," + this.adas_linepos[1]
					+ "\nsupport_cloud : " + this.support_cloud
					+ "\nsupport_50fps : " + this.support_50fps
					+ "\nsupport_parking_off_1m : " + this.support_parking_off_1m
					+ "\nnot_support_event_rec_5sec : " + this.not_support_event_rec_5sec
					+ "\nsupport_parking_off : " + this.support_parking_off;
		}
		
		public void setBbName(String bbName) {
			this.bbName   = bbName;
		}
		
		public void setBbSerial(String bbSerial) {
			this.bbSerial = bbSerial;
		}
		public String getBbSerial() {
			return this.bbSerial;
		}
		
		public void setBbPassword(String bbPassword) {
			this.bbPassword = bbPassword;
		}
		public String getBbPassword() {
			return this.bbPassword;
		}
		public String getBbSSID() {
			return this.bbSSID;
		}
		
		public void setBbOem(int bbOem) {
			this.bbOem = bbOem;
		}
		public int getBbOem() {
			return this.bbOem;
		}
		
		public void setBackCamera(boolean backCamera) {
			this.backCamera = backCamera;
		}
		public boolean getBackCamera() {
			return this.backCamera;
		}
		
		public void setSSID(String bbSSID) {
			this.bbSSID = bbSSID;
		}
		
		public void setChangepwd(int changepwd) {
			this.changepwd = changepwd;
		}
		public int getChangepwd() {
			return this.changepwd;
		}
				
		public void setNickName(String bbNickname) {
			this.bbNickname = bbNickname;
		}
		public String getNickName() {
			return this.bbNickname;
		}
		
		public String getCar_number() {
			return car_number;
		}

		public void setCar_number(String car_number) {
			this.car_number = car_number;
		}

		/**
		 * Stores the given reference as is, so later changes the caller makes to that object show
		 * up here too.
		 */
		public void setVersion(Protocol.VERSION_INFO ver) {
			this.ver = ver;
		}
		
		public void setVersion(String name) {
			
			if(name == null || name.length() <= 0) {
				ver = new Protocol.VERSION_INFO();
				ver.setMajor(0);
				ver.setMinor(0);
				ver.setPatch(0);
				ver.setExt(0);
			} else {
				// This branch writes into the existing ver, so ver must already be non-null. Fewer
				// than three dots makes indexOf return -1 and substring throw
				// StringIndexOutOfBoundsException. A non-numeric part throws NumberFormatException
				// after the earlier parts have already been written.
				int major_ind = name.indexOf('.');
				ver.setMajor(Integer.parseInt(name.substring(0, major_ind)));
				int minor_ind = name.indexOf('.', major_ind + 1);
				ver.setMinor(Integer.parseInt(name.substring(major_ind + 1, minor_ind)));
				int patch_ind = name.indexOf('.', minor_ind + 1);
				ver.setPatch(Integer.parseInt(name.substring(minor_ind + 1, patch_ind)));
				ver.setExt(Integer.parseInt(name.substring(patch_ind + 1)));
			}
		}
		
		public void initVersion() {
			ver = new Protocol.VERSION_INFO();
			ver.setMajor(0);
			ver.setMinor(0);
			ver.setPatch(0);
			ver.setExt(0);
		}
		
		public Protocol.VERSION_INFO getVersion() {
			return this.ver;
		}
		
		public String getFWPreFix() {
			return this.fwprefix;
		}
		
		public void setFWPreFix(String prefix) {
			this.fwprefix = prefix;
		}
		
		public int getConnType() {
			return this.connection_type;
		}

		/**
		 * Same clamp as the constructor: 2 is kept, while 5 or -1 both become 0 (UNKNOWN).
		 */
		public void setConnType(int type) {
			if(type >= BLACKBOX_CONNECTION_TYPE_UNKNOWN && type <= BLACKBOX_CONNECTION_TYPE_WIFIP2P)
				this.connection_type = type;
			else
				this.connection_type = 0;
		}
		
		public void setSupportNotifyService(boolean onOff) {
			this.support_event_service = onOff;
		}

		public boolean getSupportNotifyService() {
			return this.support_event_service;
		}
		
		public boolean isSupport_adas() {
			return support_adas;
		}

		public void setSupport_adas(boolean support_adas) {
			this.support_adas = support_adas;
		}

		public int getSupport_adas_guide() {
			return support_adas_guide;
		}

		public void setSupport_adas_guide(int support_adas_guide) {
			this.support_adas_guide = support_adas_guide;
		}

		public boolean isSupport_cloud() {
			return support_cloud;
		}

		public void setSupport_cloud(boolean support_cloud) {
			this.support_cloud = support_cloud;
		}

		public void setSupport_obd(int support_obd) {
			this.support_obd = support_obd;
		}
		
		public int getSupport_obd() {
			return support_obd;
		}
		
		public void setLanguage(int lang) {
			this.bbLanguage = lang;
		}
		
		public int getLanguage() {
			return this.bbLanguage;
		}
		
		public boolean isSupport_nightvision() {
			return support_nightvision;
		}

		public void setSupport_nightvision(boolean support_nightvision) {
			this.support_nightvision = support_nightvision;
		}

		/**
		 * Returns the internal array itself, so writing into the result changes this record
		 * directly.
		 */
		public int[] getAdas_linepos() {
			return adas_linepos;
		}

		/**
		 * Stores the caller's array by reference. Passing null or a shorter array breaks toString,
		 * which reads two elements.
		 */
		public void setAdas_linepos(int[] adas_linepos) {
			this.adas_linepos = adas_linepos;
		}

		public int[] getAdas_guide_line() {
			return adas_guide_line;
		}

		public void setAdas_guide_line(int[] adas_guide_line) {
			this.adas_guide_line = adas_guide_line;
		}

		public int getResolution() {
			return resolution;
		}

		public void setResolution(int resolution) {
			this.resolution = resolution;
		}

		public boolean isSupport_mirror() {
			return support_mirror;
		}

		public void setSupport_mirror(boolean support_mirror) {
			this.support_mirror = support_mirror;
		}

		public boolean isSupport_no_rear() {
			return support_no_rear;
		}

		public void setSupport_no_rear(boolean support_no_rear) {
			this.support_no_rear = support_no_rear;
		}

		public boolean isSupport_impact_10() {
			return support_impact_10;
		}

		public void setSupport_impact_10(boolean support_impact_10) {
			this.support_impact_10 = support_impact_10;
		}

		public boolean isSupport_fps_ja() {
			return support_fps_ja;
		}

		public void setSupport_fps_ja(boolean support_fps_ja) {
			this.support_fps_ja = support_fps_ja;
		}

		public boolean isSupport_inside() {
			return support_inside;
		}

		public void setSupport_inside(boolean support_inside) {
			this.support_inside = support_inside;
		}

		public boolean isSupport_parking_fps() {
			return support_parking_fps;
		}

		public void setSupport_parking_fps(boolean support_parking_fps) {
			this.support_parking_fps = support_parking_fps;
		}

		public boolean isSupport_50fps() {
			return support_50fps;
		}

		public void setSupport_50fps(boolean support_50fps) {
			this.support_50fps = support_50fps;
		}

		public boolean isSupport_parking_off_1m() {
			return support_parking_off_1m;
		}

		public void setSupport_parking_off_1m(boolean support_parking_off_1m) {
			this.support_parking_off_1m = support_parking_off_1m;
		}

		public boolean isNot_support_event_rec_5sec() {
			return not_support_event_rec_5sec;
		}

		public void setNot_support_event_rec_5sec(boolean not_support_event_rec_5sec) {
			this.not_support_event_rec_5sec = not_support_event_rec_5sec;
		}
		
		public boolean isSupport_osd_speed_onoff() {
			return support_osd_speed_onoff;
		}

		public void setSupport_osd_speed_onoff(boolean support_osd_speed_onoff) {
			this.support_osd_speed_onoff = support_osd_speed_onoff;
		}

		public boolean isSupport_audio_rec_always_off() {
			return support_audio_rec_always_off;
		}

		public void setSupport_audio_rec_always_off(boolean support_audio_rec_always_off) {
			this.support_audio_rec_always_off = support_audio_rec_always_off;
		}
	}
	
	/**
	 * Adds nothing to row drawing yet. getView returns the base adapter's view, whose item is then
	 * available through getThisBBListInfo.
	 */
	@SuppressWarnings("unused")
	public static final class ModifyBBListAdapter extends BBListAdapterBehavior {
		private final String CLASS_NAME = "ModifyBBListAdapter.class";
		
		public ModifyBBListAdapter(Context context, int textViewRsrc, ArrayList<BBListInfo> thisArrayList) {
			super(context, textViewRsrc, thisArrayList);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			
			return view;
		}
	}
	
	/**
	 * Rows come entirely from the base adapter. The checkBox field is declared, but no view is
	 * bound to it in the code here.
	 */
	@SuppressWarnings("unused")
	public static final class DeleteBBListAdapter extends BBListAdapterBehavior {
		private final String CLASS_NAME = "DeleteBBListAdapter.class";
		private CheckBox checkBox = null;
		
		public DeleteBBListAdapter(Context context, int textViewRsrc, ArrayList<BBListInfo> thisArrayList) {
			super(context, textViewRsrc, thisArrayList);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);			
			
			return view;
		}
	}
	
	/**
	 * Base ArrayAdapter for device records that inflates the given layout resource. It remembers
	 * the item of the latest getView call for subclasses to read.
	 */
	public static class BBListAdapterBehavior extends ArrayAdapter<BBListInfo> {
		private final String CLASS_NAME = "BBListAdapterBehavior.class";
		
		private ArrayList<BBListInfo> thisArrayList;
		private Context context;
		private int textViewRsrc;
		
		/**
		 * Holds only the item from the most recent getView call, so it changes as rows scroll and
		 * does not belong to any one row view.
		 */
		private BBListInfo thisBBListInfo;
		
		public BBListAdapterBehavior(Context context, int textViewRsrc, ArrayList<BBListInfo> thisArrayList) {
			super(context, textViewRsrc, thisArrayList);
			this.thisArrayList = thisArrayList;
			this.context = context;
			this.textViewRsrc = textViewRsrc;
		}
		
		/**
		 * Returns convertView when the list offers one for reuse. Otherwise it inflates
		 * textViewRsrc through the context's layout inflater.
		 */
		private View getInflaterView(View convertView) {
			View v = convertView;
			LayoutInflater vi;
			if(v == null) {
				vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null root, so the view is not attached to a parent here and the
				// list attaches it itself.
				v = vi.inflate(textViewRsrc, null);
			}
			
			return v;
		}
		
		/**
		 * Returns a reused or newly inflated view without binding any item data to it. Binding is
		 * left to subclasses.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getInflaterView(convertView);

			// Set after the view is obtained. Subclasses must call super.getView before
			// getThisBBListInfo to get this position's item rather than the previous one.
			thisBBListInfo = super.getItem(position);		
			
			return view;
		}
		
		/**
		 * Valid only directly after super.getView. It returns null before the first getView call.
		 */
		protected BBListInfo getThisBBListInfo() {
			return thisBBListInfo;
		}
	}
	
	/**
	 * Checkbox listener tied to one adapter. On every check change it triggers a redraw of the
	 * whole list.
	 */
	@SuppressWarnings("unused")
	public static class OnDelBBListCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private BBListAdapterBehavior parent;
		private BBListInfo thisBBListInfo;
		private int position;
		
		public OnDelBBListCheckedChangeListener(BBListAdapterBehavior parent, BBListInfo listInfo, int position) {
			this.parent = parent;
			this.thisBBListInfo = listInfo;
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Makes the adapter rebuild its visible rows through getView. The isChecked value is
			// not recorded anywhere in this method.
			parent.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rows are drawn by ArrayAdapter from the resource passed in, reusing convertView when given.
	 */
	public static final class SavedImageAdapter extends ArrayAdapter<SavedImageInfo> {
		private final String CLASS_NAME = "SavedImageAdapter.class";
		
		private Context context;
		
		public SavedImageAdapter(Context context, int textViewRsrc, ArrayList<SavedImageInfo> thisArrayList) {
			super(context, textViewRsrc, thisArrayList);
			this.context = context;
		}
		
		/**
		 * Uses ArrayAdapter's default row drawing, which writes each item's toString into a
		 * TextView. Here that is the file name. The layout resource must therefore be, or hold,
		 * such a TextView, or ArrayAdapter throws IllegalStateException.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			
			return view;
		}
	}
}
