/*
 * Shows one category of device settings as an expandable list and edits them in place on the setup
 * object held by DataManager. The INDEX extra picks the category, make_data turns it into
 * SettingsGroup rows with CELL_INFO children, and SettingsGroupAdapter draws them and writes
 * toggle changes straight into mbsetup. Rows that need a detail screen start Settings3Activity
 * with request code 0, after raising the activity-change flag on BlackboxWifiManager so onStop
 * keeps the WiFi link. finish hands mbsetup back and saves it, but stays open while cloud use is
 * on without an SSID and password. onStop records which groups are expanded and onResume rebuilds
 * the list and restores them.
 */
package com.ixderia.gnet.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.global.Utill;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Every row listener writes into mbsetup directly. The edited values reach DataManager and are
 * saved only when finish runs, so any path that closes this screen must pass through finish.
 */
public class Settings2Activity extends Activity implements Globals {

	/**
	 * Setup values that every row reads and writes. It is loaded in onCreate before make_data
	 * runs, because make_data and the adapter dereference it throughout.
	 */
	private Protocol.BBSETUP mbsetup = null;
	private DataManager dataManager = DataManager.getInstance();
	private Context context;
	private Button btn_back;
	private Button btn_cloud_help;
	private TextView txt_back;
	private TextView txt_top_title;
	private ListView settings_list;
	private ExpandableListView settings_expandable_list;

	/**
	 * One flag per group, true when that group should be expanded. onCreate fills it with true so
	 * the first onResume opens every group, and each onStop refreshes it from the list.
	 */
	private ArrayList<Boolean> expendedList;

	/**
	 * Category index from the INDEX extra. It is kept so onResume can rebuild the same category
	 * with make_data.
	 */
	private int g_index;

	/**
	 * Used only by the memory-format toggle for its confirmation dialog.
	 */
	private CustomDialog customDialog;

	/**
	 * Holds the latest dialog from the three dialog helpers. Each helper dismisses it before
	 * replacing it, so only one of them is open at a time.
	 */
	private Dialog custom_Dialog;

	/**
	 * Snapshot of the ADAS feature flags and their sensitivity and speed values. make_data takes
	 * it when building the ADAS page, the master switch retakes it when turned off, and
	 * EnableAdas(true) writes it back.
	 */
	private int temp_ldws;
	private int temp_lds;
	private int temp_ldws_sensitivity;

	private int temp_fvdw;

	private int temp_fcws;
	private int temp_fcws_sensitivity;

	/**
	 * Entry for the selected device in DataManager's list. Its support flags decide which rows
	 * exist and which label arrays are used.
	 */
	private ArrayAdapters.BBListInfo bbListInfo = null;

	private boolean b_settings_list_clickable = true;

	/**
	 * Category indexes matched against the INDEX extra. make_data has one branch for each.
	 */
	private static final int CELL_SETTINGS_FRONT = 0;
	private static final int CELL_SETTINGS_LBP = 1;
	private static final int CELL_SETTINGS_ADAS = 2;
	private static final int CELL_SETTINGS_SOUND = 3;
	private static final int CELL_SETTINGS_EVENT = 4;
	private static final int CELL_SETTINGS_DATE = 5;
	private static final int CELL_SETTINGS_STORAGE = 6;
	private static final int CELL_SETTINGS_USER = 7;
	private static final int CELL_SETTINGS_HDMI = 9;
	private static final int CELL_SETTINGS_CLOUD = 10;

	// sub settings

	// CELL_SETTINGS_FRONT
	private static final int CELL_SET_FRONT_RESOLUTION = 0;
	/**
	 * Child cell indexes, sent as INDEX with TYPE CELL_CHILD. Values repeat across this list
	 * (SUMMER_TIME and REAR2_RESOLUTION are both 30), so getChildView separates rows by type
	 * before index. A new value must not clash with another child of the same type.
	 */
	private static final int CELL_SET_FRONT_BRIGHT = 1;
	private static final int CELL_SET_FRONT_NORMAL_FPS = 2;
	private static final int CELL_SET_FRONT_EVENT_FPS = 3;
	private static final int CELL_SET_FRONT_NIGHTVISION = 4;
	// rear / inside camera
	private static final int CELL_SET_REAR_RESOLUTION = 5;
	private static final int CELL_SET_REAR_BRIGHT = 6;
	private static final int CELL_SET_REAR_NORMAL_FPS = 7;
	private static final int CELL_SET_REAR_EVENT_FPS = 8;
	private static final int CELL_SET_REAR_MIRROR = 9;
	/**
	 * Reverse toggle backed by getUse_mirror2. It appears only in the first extra group when the
	 * device reports three cameras.
	 */
	private static final int CELL_SET_REAR_MIRROR2 = 41;
	// second additional camera
	private static final int CELL_SET_REAR2_RESOLUTION = 30;
	/**
	 * REAR2 ids address camera 2 in the setup getters (get_resolution(2), get_brightness(2) and
	 * the frame getters), and REAR3 ids address camera 3.
	 */
	private static final int CELL_SET_REAR2_BRIGHT = 31;
	private static final int CELL_SET_REAR2_NORMAL_FPS = 32;
	private static final int CELL_SET_REAR2_EVENT_FPS = 33;
	// third additional camera
	private static final int CELL_SET_REAR3_RESOLUTION = 34;
	private static final int CELL_SET_REAR3_BRIGHT = 35;
	private static final int CELL_SET_REAR3_NORMAL_FPS = 36;
	private static final int CELL_SET_REAR3_EVENT_FPS = 37;
	// mirror flip of camera 0 to 3
	private static final int CELL_SET_LEFT_MIRROR_LEFTCAM = 38;
	/**
	 * Mirror-flip rows by camera: LEFTCAM reads get_use_mirrorflip0, LEFT_MIRROR reads 1,
	 * LEFT_MIRROR_RIGHTCAM reads 2 and RIGHT_MIRROR reads 3. Each row appears only when its value
	 * is not -1.
	 */
	private static final int CELL_SET_LEFT_MIRROR = 42;
	private static final int CELL_SET_LEFT_MIRROR_RIGHTCAM = 39;
	private static final int CELL_SET_RIGHT_MIRROR = 40;
	// CELL_SETTINGS_LBP
	private static final int CELL_SET_LBP_MODE = 10;
	private static final int CELL_SET_LBP_OFF = 11;
	private static final int CELL_SET_AUTO_OFF = 12;
	private static final int CELL_SET_HIGH_TEMP_SHUTDOWN = 13;
	// CELL_SETTINGS_ADAS
	private static final int CELL_SET_ADAS = 14;
	private static final int CELL_SET_LDWS = 15;
	private static final int CELL_SET_FVDW = 16;
	private static final int CELL_SET_FCWS = 17;
	private static final int CELL_SET_LDWS_SENSITIVITY = 18;
	private static final int CELL_SET_LDWS_LDSPEED = 19;
	private static final int CELL_SET_FCWS_SENSITIVITY = 20;
	// CELL_SETTINGS_DATE
	private static final int CELL_SET_AUTO_REBOOT = 21;
	private static final int CELL_SET_TIME = 22;
	/**
	 * Shares 30 with CELL_SET_REAR2_RESOLUTION. The two never meet because summer time is a toggle
	 * row and resolution is a detail row, and getChildView branches on type first.
	 */
	private static final int CELL_SET_SUMMER_TIME = 30;
	private static final int CELL_SET_TIME_ZONE = 45;
	// CELL_SETTINGS_STORAGE
	private static final int CELL_SET_MEMORY_OVERWRITE = 23;
	private static final int CELL_SET_MEMORY_CAPACITY = 24;
	private static final int CELL_SET_MEMORY_FORMAT = 46;
	// CELL_SETTINGS_USER
	private static final int CELL_SET_DRIVER_INFO = 25;
	private static final int CELL_SET_CAR_INFO = 26;
	private static final int CELL_SET_BB_INFO = 27;
	private static final int CELL_SET_BB_NICKNAME = 28;
	private static final int CELL_SET_BB_FW_INFO = 29;
	// parking fps
	private static final int CELL_SET_EVENT_PARKING_FPS = 43;
	private static final int CELL_SET_EVENT_PARKING_FPS_SUMMARY = 44;

	// group items

	// CELL_SETTINGS_SOUND
	private static final int CELL_SET_VOLUME = 0;
	private static final int CELL_SET_VOICE_GUIDE = 1;
	private static final int CELL_SET_AUDIOREC = 2;
	private static final int CELL_SET_SAFEDRIVE = 42;
	// CELL_SETTINGS_EVENT
	private static final int CELL_SET_POST_ALARM = 3;
	private static final int CELL_SET_EVENT_PARKING = 4;
	private static final int CELL_SET_EVENT_BUZZER = 5;
	private static final int CELL_SET_EVENT_IMPACT = 6;
	private static final int CELL_SET_EVENT_MOTION = 7;
	private static final int CELL_SET_PARKING_SENSITIVITY = 8;
	private static final int CELL_SET_IMPACT_SENSITIVITY = 9;
	// CELL_SETTINGS_HDMI
	private static final int CELL_SET_HDMI_PAL = 11;
	private static final int CELL_SET_HDMI_NTSC = 12;
	// CELL_SETTINGS_CLOUD
	private static final int CELL_SET_CLOUD_USE = 43;
	private static final int CELL_SET_CLOUD_SSID = 44;

	/**
	 * The order of steps matters. Views are looked up before listeners attach to them, and mbsetup
	 * and bbListInfo are loaded before make_data reads them. The adapter built here mostly sizes
	 * expendedList, because onResume follows at once and builds the list again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		Window window = getWindow();

		customDialog = new CustomDialog(this);

		// Keeps the screen on while this page is open. It also takes over drawing of the status
		// bar from the translucent style, so the colour set below can apply.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// setStatusBarColor exists from Lollipop onward. One OEM id gets a different colour from
		// all the others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (OEM.getOEM() == OEMID.OEM_iDRIVE)
				window.setStatusBarColor(getResources().getColor(R.color.color_000000));
			else
				window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
		}

		setContentView(R.layout.activity_settings);

		loadResources();
		setListener();

		mbsetup = DataManager.getInstance().getBBSetup();

		// Runs only when DataManager holds at least one device, and getSelectBB picks which entry
		// is used.
		if (dataManager.getBbLists().size() > 0) {
			bbListInfo = (ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB());
		}

		// This screen uses only the expandable list, so the plain list from the shared layout is
		// hidden.
		settings_list.setVisibility(View.GONE);
		settings_expandable_list.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		String title = intent.getStringExtra("TITLE");
		txt_top_title.setText(title);
		txt_back.setText(getString(R.string.btn_settings));
		// Defaults to CELL_SETTINGS_FRONT (0) when the caller passes no INDEX.
		g_index = intent.getIntExtra("INDEX", 0);
		ArrayList<SettingsGroup> setting_group = make_data(g_index);

		// The help button appears only on the cloud page of a device that supports cloud. For a
		// supported device on any other page, the layout's own visibility is kept.
		if (bbListInfo.support_cloud) {
			if (g_index == CELL_SETTINGS_CLOUD) {
				btn_cloud_help.setVisibility(View.VISIBLE);
			}
		} else
			btn_cloud_help.setVisibility(View.GONE);

		settingsGroupAdapter = new SettingsGroupAdapter(context, setting_group);
		settings_expandable_list.setAdapter(settingsGroupAdapter);

		// Creates one slot per group with null entries, which the next line sets to true.
		expendedList = new ArrayList<Boolean>(Arrays.asList(new Boolean[settingsGroupAdapter.getGroupCount()]));

		Collections.fill(expendedList, true);
	}

	/**
	 * Replaced on every onResume. The click handlers and the capacity dialog read the current
	 * instance to map list positions to rows.
	 */
	private SettingsGroupAdapter settingsGroupAdapter;

	@Override
	protected void onStop() {
		// The flag is false unless this screen raised it before opening a child screen or
		// finishing itself. Otherwise the stop means the app is leaving, so the WiFi link is
		// dropped and the screen closes reporting activityChange 0.
		if (!BlackboxWifiManager.getInstance().isActivityChange()) {
			BlackboxWifiManager.getInstance().disconnectWiFi();
			LOGS.d("WIFI_CONNECT", "MAIN DISCONNECT");
			resultFinish(0);
		}
		// Reset so that the next stop counts as leaving the app unless some navigation raises the
		// flag again.
		BlackboxWifiManager.getInstance().setActivityChange(false);

		// Back is disabled while stopped, and onResume enables it again.
		btn_back.setEnabled(false);
		// Saves each group's expanded state because onResume installs a new adapter, and a new
		// adapter starts with its groups collapsed.
		for (int i = 0; i < settingsGroupAdapter.getGroupCount(); i++)
			if (settings_expandable_list.isGroupExpanded(i)) {
				expendedList.set(i, true);
			} else {
				expendedList.set(i, false);
			}

		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		b_settings_list_clickable = true;

		// Rebuilds the rows from mbsetup on every resume, so values changed in Settings3Activity
		// show up. make_data also retakes the ADAS snapshot on the ADAS page.
		ArrayList<SettingsGroup> setting_group = make_data(g_index);
		settingsGroupAdapter = new SettingsGroupAdapter(context, setting_group);
		settings_expandable_list.setAdapter(settingsGroupAdapter);
		btn_back.setEnabled(true);
		// These indexes line up with groups only while make_data returns as many groups for
		// g_index as it did when expendedList was sized.
		for (int i = 0; i < expendedList.size(); i++)
			if (expendedList.get(i)) {
				settings_expandable_list.expandGroup(i);
			}
	}

	/**
	 * Every exit runs through here: the back key, the back button, resultFinish and
	 * onActivityResult. Example: cloud use 1 with the SSID set but the password empty shows the
	 * notice and returns, so nothing is saved and the screen stays open. The null checks come
	 * before equalsIgnoreCase, so a null value is caught without calling a method on it.
	 */
	@Override
	public void finish() {
		if (mbsetup.get_use_cloud() == 1 && (mbsetup.get_cloud_ssid1() == null || mbsetup.get_cloud_ssid_pwd1() == null  ||
				mbsetup.get_cloud_ssid1().equalsIgnoreCase("") || mbsetup.get_cloud_ssid_pwd1().equalsIgnoreCase(""))) {
			SetCloudSSIDDialog();
			return;
		}
		// Hands the edited setup back and saves it. super.finish runs only after the save.
		dataManager.setBBSetup(mbsetup);
		dataManager.saveInstanceData(context);
		super.finish();
	}

	/**
	 * Reports activityChange to the caller with RESULT_OK and then closes. onStop passes 0 and
	 * onActivityResult passes 6 on. Because this goes through finish, the cloud check can still
	 * keep the screen open.
	 */
	public void resultFinish(int result) {
		Intent intent = new Intent();
		intent.putExtra("activityChange", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Request code 0 is used by every start of Settings3Activity here. activityChange 0 closes
	 * this screen as well, 6 closes it and passes 6 to this screen's caller, and any other
	 * non-zero value keeps it open. A null data intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 0) && (data != null)) {
			int activityChange = data.getIntExtra("activityChange", 0);
			if (activityChange != 0) {
				if (activityChange == 6)
					resultFinish(6);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is raised before finishing so that the onStop which follows keeps the WiFi
		// link.
		BlackboxWifiManager.getInstance().setActivityChange(true);
		finish();
	}

	private void loadResources() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_cloud_help = (Button) findViewById(R.id.btn_cloud_help);
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_top_title = (TextView) findViewById(R.id.txt_top_title);
		settings_list = (ListView) findViewById(R.id.settings_list);
		settings_expandable_list = (ExpandableListView) findViewById(R.id.settings_expandable_list);
	}

	private void setListener() {
		// Takes the same path as the back key.
		btn_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlackboxWifiManager.getInstance().setActivityChange(true);
				finish();
			}
		});

		btn_cloud_help.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloudHelpDialog();
			}
		});

		// Only flat rows of type 1 or 6 open a detail screen. Returning false lets the list handle
		// the click itself, which expands or collapses header groups.
		settings_expandable_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView expanableListView, View view, int groupPosition, long id) {

				if (settingsGroupAdapter.getSetting_group().get(groupPosition).getType() == 6 ||
						settingsGroupAdapter.getSetting_group().get(groupPosition).getType() == 1) {

					// getGroupView dims the sensitivity rows while their event filter is off, and
					// this check makes the dimmed row inert. Example: with the parking filter at
					// 0, tapping parking sensitivity does nothing.
					if (settingsGroupAdapter.getSetting_group().get(groupPosition).getIndex() == CELL_SET_PARKING_SENSITIVITY) {
						if (mbsetup.get_eventfilter_parking() != 1) return false;
					} else if (settingsGroupAdapter.getSetting_group().get(groupPosition).getIndex() == CELL_SET_IMPACT_SENSITIVITY) {
						if (mbsetup.get_eventfilter_impact() != 1) return false;
					}

					// toString returns the group title, which becomes the detail screen's TITLE.
					String groupTitle = settingsGroupAdapter.getSetting_group().get(groupPosition).toString();

					Intent intent = new Intent(context, Settings3Activity.class);
					// CELL_GROUP marks INDEX as a group item id. Group and child ids share
					// numbers, so INDEX alone does not name the setting.
					intent.putExtra("TYPE", "CELL_GROUP");
					intent.putExtra("INDEX", settingsGroupAdapter.getSetting_group().get(groupPosition).getIndex());
					intent.putExtra("TOP_TITLE", txt_top_title.getText().toString());
					intent.putExtra("TITLE", groupTitle);

					// Raised before the child screen starts so the onStop that follows keeps the
					// WiFi link.
					BlackboxWifiManager.getInstance().setActivityChange(true);
					startActivityForResult(intent, 0);
				} else if(settingsGroupAdapter.getSetting_group().get(groupPosition).getType() == 2) {

				}

				return false;
			}
		});

		// Only children of type 1 or 6 open a detail screen. Toggles handle their own taps and
		// type 3 rows do nothing on click. The guards below mirror the dimming done in
		// getChildView.
		settings_expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				if ((settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_type() == 1) ||
						(settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_type() == 6)) {

					// Lane departure speed and sensitivity need both the ADAS master and lane
					// departure on. FCWS sensitivity needs the master and collision warning on.
					if (settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index() == CELL_SET_LDWS_LDSPEED) {
						if (mbsetup.getUse_adas() == 0) {
							return false;
						} else if (mbsetup.getUse_adas_ldws() == 0) {
							return false;
						}
					}
					else if (settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index() == CELL_SET_LDWS_SENSITIVITY) {
						if (mbsetup.getUse_adas() == 0) {
							return false;
						} else if (mbsetup.getUse_adas_ldws() == 0) {
							return false;
						}
					}
					else if (settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index() == CELL_SET_FCWS_SENSITIVITY) {
						if (mbsetup.getUse_adas() == 0) {
							return false;
						} else if (mbsetup.getUse_adas_cw() == 0) {
							return false;
						}
					}
					else if (settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index() == CELL_SET_TIME) {
						// The reboot time row is inert while the stored time is the literal
						// disable.
						if(mbsetup.get_auto_reboot().equalsIgnoreCase("disable"))
						{
							return false;
						}
					}
					else if (settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index() == CELL_SET_MEMORY_CAPACITY) {
						// Capacity goes through a caution dialog, which starts the detail screen
						// itself when confirmed. Returning here skips the direct start below.
						CapacityCautionDialog(groupPosition, childPosition);
						return false;
					}

					String title = settingsGroupAdapter.getSetting_group().get(groupPosition).toString();
					String child_title = settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_title();

					Intent intent = new Intent(context, Settings3Activity.class);
					// CELL_CHILD marks INDEX as a child cell id.
					intent.putExtra("TYPE", "CELL_CHILD");
					intent.putExtra("INDEX", settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index());
					intent.putExtra("TOP_TITLE", txt_top_title.getText().toString());
					intent.putExtra("TITLE", child_title);

					BlackboxWifiManager.getInstance().setActivityChange(true);
					startActivityForResult(intent, 0);
				}
				return false;
			}
		});

	}

	/**
	 * Turns a stored frame-rate code into a position in the FPS label arrays, with codes mapping
	 * to positions in descending order. The 50 fps table applies only to camera 0 on a device with
	 * 50 fps support and has one more entry. Other cameras use the shorter table, which matches
	 * getChildView giving them only 60 fps arrays. Example: code 2 on camera 0 with 50 fps gives
	 * 5, the same code on camera 1 gives 4, and code 101 gives 8 or 7. Any unlisted code returns
	 * 0.
	 */
	private int getfps(int idx, int setIdx) {
		if (bbListInfo.support_50fps && setIdx == 0) {
			switch (idx) {
			case 0:
				return 7;
			case 1:
				return 6;
			case 2:
				return 5;
			case 3:
				return 4;
			case 4:
				return 3;
			case 5:
				return 2;
			case 6:
				return 1;
			case 101:
				return 8;
			}

			return 0;
		} else {
			switch (idx) {
			case 0:
				return 6;
			case 1:
				return 5;
			case 2:
				return 4;
			case 3:
				return 3;
			case 4:
				return 2;
			case 5:
				return 1;
			case 101:
				return 7;
			}

			return 0;
		}
	}

	/**
	 * Builds a fresh group list for one category from mbsetup, bbListInfo and DataManager. Nothing
	 * is cached, so each call reflects the current values. Header groups (type 0) carry CELL_INFO
	 * children, while flat rows (types 1, 2, 3) carry their own index. A category index with no
	 * branch yields an empty list.
	 */
	private ArrayList<SettingsGroup> make_data(int index) {

		ArrayList<SettingsGroup> setting_group = new ArrayList<SettingsGroup>();

		// The front camera group always appears. get_rear_camera then adds more: 2 adds one group,
		// 3 adds two, 4 adds up to three, and any other value adds none.
		if (index == CELL_SETTINGS_FRONT) {
			SettingsGroup Group_front_cam = new SettingsGroup(getString(R.string.settings_front_cam), 0);
			Group_front_cam.setChild(new CELL_INFO(CELL_SET_FRONT_RESOLUTION, getString(R.string.settings_resolution), 3));
			Group_front_cam.setChild(new CELL_INFO(CELL_SET_FRONT_BRIGHT, getString(R.string.settings_brightness), 1));
			Group_front_cam.setChild(new CELL_INFO(CELL_SET_FRONT_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
			Group_front_cam.setChild(new CELL_INFO(CELL_SET_FRONT_EVENT_FPS, getString(R.string.settings_event_fps), 1));
			if (bbListInfo.isSupport_nightvision())
				Group_front_cam.setChild(new CELL_INFO(CELL_SET_FRONT_NIGHTVISION, getString(R.string.settings_nightvision), 2));
			// A setup value of -1 leaves the row out, and every -1 check in this method follows
			// the same rule.
			if (mbsetup.get_use_mirrorflip0() != -1) {
				Group_front_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR_LEFTCAM, getString(R.string.settings_mirror_flip_title), 1));
			}

			setting_group.add(Group_front_cam);

			if(dataManager.get_rear_camera() == 2){
				SettingsGroup Group_rear_cam;
				// The single extra group is labelled inner camera when the device supports an
				// inside camera, and rear camera otherwise. Either way it edits camera 1 through
				// the REAR ids.
				if(bbListInfo.support_inside){
					Group_rear_cam = new SettingsGroup(getString(R.string.settings_inner_cam), 0);
				}
				else{
					Group_rear_cam = new SettingsGroup(getString(R.string.settings_rear_cam), 0);
				}

				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_RESOLUTION, getString(R.string.settings_resolution), 3));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_BRIGHT, getString(R.string.settings_brightness), 1));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_EVENT_FPS, getString(R.string.settings_event_fps), 1));

				// One OEM id adds no reverse or mirror-flip rows. Another skips the reverse toggle
				// when the selected device's firmware prefix contains a fixed substring. All other
				// ids add both rows when their values are not -1.
				if(OEM.getOEM() == OEMID.OEM_HELLA){
				}
				else if(OEM.getOEM() == OEMID.OEM_iDRIVE){
					if (mbsetup.getUse_mirror() != -1) {
						if(!((ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB())).getFWPreFix().contains("i11")){
							Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_MIRROR, getString(R.string.settings_reverse), 2));
						}
					}
					if (mbsetup.get_use_mirrorflip1() != -1) {
						Group_rear_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR, getString(R.string.settings_mirror_flip_title), 1));
					}
				}
				else{
					if (mbsetup.getUse_mirror() != -1) {
						Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_MIRROR, getString(R.string.settings_reverse), 2));
					}
					if (mbsetup.get_use_mirrorflip1() != -1) {
						Group_rear_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR, getString(R.string.settings_mirror_flip_title), 1));
					}
				}

				setting_group.add(Group_rear_cam);
			}
			else if(dataManager.get_rear_camera() == 3){
				SettingsGroup Group_insides_cam;
				// Left/right support takes priority for the labels, then a fixed model name, and
				// otherwise inner and rear. The first extra group edits camera 1 (REAR ids) and
				// the second edits camera 2 (REAR2 ids).
				if(bbListInfo.isSupport_left_right()){
					Group_insides_cam = new SettingsGroup(getString(R.string.settings_left_cam), 0);
				}
				else if(bbListInfo.bbName.equalsIgnoreCase("X3B")){
					Group_insides_cam = new SettingsGroup(getString(R.string.settings_passenger_cam), 0);
				}
				else {
					Group_insides_cam = new SettingsGroup(getString(R.string.settings_inner_cam), 0);
				}

				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR_RESOLUTION, getString(R.string.settings_resolution), 3));
				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR_BRIGHT, getString(R.string.settings_brightness), 1));
				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR_EVENT_FPS, getString(R.string.settings_event_fps), 1));
				if (mbsetup.getUse_mirror2() != -1) {
					Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR_MIRROR2, getString(R.string.settings_reverse), 2));
				}
				setting_group.add(Group_insides_cam);

				SettingsGroup Group_rear_cam;
				if(bbListInfo.isSupport_left_right()){
					Group_rear_cam = new SettingsGroup(getString(R.string.settings_right_cam), 0);
				}
				else if(bbListInfo.bbName.equalsIgnoreCase("X3B")){
					Group_rear_cam = new SettingsGroup(getString(R.string.settings_driver_cam), 0);
				}
				else{
					Group_rear_cam = new SettingsGroup(getString(R.string.settings_rear_cam), 0);
				}

				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR2_RESOLUTION, getString(R.string.settings_resolution), 3));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR2_BRIGHT, getString(R.string.settings_brightness), 1));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR2_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR2_EVENT_FPS, getString(R.string.settings_event_fps), 1));
				// In this layout the reverse toggle backed by getUse_mirror goes in the second
				// group, while the first group received the mirror2 toggle.
				if (mbsetup.getUse_mirror() != -1) {
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_MIRROR, getString(R.string.settings_reverse), 2));
				}
				// This row joins the first group after that group was already added to the list.
				// The list holds the same object, so the row still appears at the end of the first
				// group.
				if (mbsetup.get_use_mirrorflip1() != -1) {
					Group_insides_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR, getString(R.string.settings_mirror_flip_title), 1));
				}
				if (mbsetup.get_use_mirrorflip2() != -1) {
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR_RIGHTCAM, getString(R.string.settings_mirror_flip_title), 1));
				}

				setting_group.add(Group_rear_cam);
			}
			else if(dataManager.get_rear_camera() == 4){
				// get_no_rear drops the rear group, which leaves only the left (camera 2) and
				// right (camera 3) groups.
				if(!dataManager.get_no_rear()){
					SettingsGroup Group_rear_cam = new SettingsGroup(getString(R.string.settings_rear_cam), 0);
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_RESOLUTION, getString(R.string.settings_resolution), 3));
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_BRIGHT, getString(R.string.settings_brightness), 1));
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_EVENT_FPS, getString(R.string.settings_event_fps), 1));
					if (mbsetup.getUse_mirror() != -1) {
						Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR_MIRROR, getString(R.string.settings_reverse), 2));
					}
					if (mbsetup.get_use_mirrorflip1() != -1) {
						Group_rear_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR, getString(R.string.settings_mirror_flip_title), 1));
					}
					setting_group.add(Group_rear_cam);
				}

				SettingsGroup Group_insides_cam;

				Group_insides_cam = new SettingsGroup(getString(R.string.settings_left_cam), 0);

				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR2_RESOLUTION, getString(R.string.settings_resolution), 3));
				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR2_BRIGHT, getString(R.string.settings_brightness), 1));
				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR2_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
				Group_insides_cam.setChild(new CELL_INFO(CELL_SET_REAR2_EVENT_FPS, getString(R.string.settings_event_fps), 1));
				if (mbsetup.get_use_mirrorflip2() != -1) {
					Group_insides_cam.setChild(new CELL_INFO(CELL_SET_LEFT_MIRROR_RIGHTCAM, getString(R.string.settings_mirror_flip_title), 1));
				}

				setting_group.add(Group_insides_cam);

				SettingsGroup Group_rear_cam;

				Group_rear_cam = new SettingsGroup(getString(R.string.settings_right_cam), 0);

				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR3_RESOLUTION, getString(R.string.settings_resolution), 3));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR3_BRIGHT, getString(R.string.settings_brightness), 1));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR3_NORMAL_FPS, getString(R.string.settings_normal_fps), 1));
				Group_rear_cam.setChild(new CELL_INFO(CELL_SET_REAR3_EVENT_FPS, getString(R.string.settings_event_fps), 1));
				if (mbsetup.get_use_mirrorflip3() != -1) {
					Group_rear_cam.setChild(new CELL_INFO(CELL_SET_RIGHT_MIRROR, getString(R.string.settings_mirror_flip_title), 1));
				}

				setting_group.add(Group_rear_cam);
			}
		} else if (index == CELL_SETTINGS_LBP) {
			SettingsGroup Group_LBP = new SettingsGroup(getString(R.string.settings_lbp), 0);
			Group_LBP.setChild(new CELL_INFO(CELL_SET_LBP_MODE, getString(R.string.settings_lbp), 2));
			Group_LBP.setChild(new CELL_INFO(CELL_SET_LBP_OFF, getString(R.string.settings_power_off), 1));

			setting_group.add(Group_LBP);

			SettingsGroup Group_AUTO_OFF = new SettingsGroup(getString(R.string.settings_auto_off), 0);
			// The auto-off header is added only when at least one of its two rows exists, so an
			// empty header never appears.
			if (mbsetup.get_auto_off() != -1)
				Group_AUTO_OFF.setChild(new CELL_INFO(CELL_SET_AUTO_OFF, getString(R.string.setiings_timer), 1));

			if (mbsetup.get_high_temperature_shutdown() != -1) {
				// For one OEM id, high temperature shutdown is a detail row (type 1) labelled
				// Normal or Max. Every other id gets a toggle.
				if (OEM.getOEM() == OEMID.OEM_MOTORONE) {
					Group_AUTO_OFF.setChild(new CELL_INFO(CELL_SET_HIGH_TEMP_SHUTDOWN, getString(R.string.settings_high_temperature_shutdown), 1));
				} else {
					Group_AUTO_OFF.setChild(new CELL_INFO(CELL_SET_HIGH_TEMP_SHUTDOWN, getString(R.string.settings_high_temperature_shutdown), 2));
				}
			}

			if ((mbsetup.get_auto_off() != -1) || (mbsetup.get_high_temperature_shutdown() != -1))
				setting_group.add(Group_AUTO_OFF);

		} else if (index == CELL_SETTINGS_ADAS) {
			SettingsGroup Group_ADAS_main = new SettingsGroup(getString(R.string.settings_ADAS_main), 0);

			Group_ADAS_main.setChild(new CELL_INFO(CELL_SET_ADAS, getString(R.string.settings_ADAS_use), 2));
			Group_ADAS_main.setChild(new CELL_INFO(CELL_SET_LDWS, getString(R.string.settings_ADAS_ldws), 2));
			Group_ADAS_main.setChild(new CELL_INFO(CELL_SET_FVDW, getString(R.string.settings_ADAS_fvdw), 2));
			Group_ADAS_main.setChild(new CELL_INFO(CELL_SET_FCWS, getString(R.string.settings_ADAS_fcws), 2));

			setting_group.add(Group_ADAS_main);

			SettingsGroup Group_ADAS_sub = new SettingsGroup(getString(R.string.settings_ADAS_sub), 0);
			Group_ADAS_sub.setChild(new CELL_INFO(CELL_SET_LDWS_SENSITIVITY, getString(R.string.settings_ADAS_sl), 1));
			Group_ADAS_sub.setChild(new CELL_INFO(CELL_SET_LDWS_LDSPEED, getString(R.string.settings_ADAS_sld), 1));
			Group_ADAS_sub.setChild(new CELL_INFO(CELL_SET_FCWS_SENSITIVITY, getString(R.string.settings_ADAS_sensitivity_fcws), 1));

			setting_group.add(Group_ADAS_sub);

			// The snapshot is retaken on every build of the ADAS page. Turning the master on later
			// restores the values as they stood at the last build or the last master-off,
			// whichever came later.
			temp_ldws = mbsetup.getUse_adas_ldws();
			temp_lds = mbsetup.getAdas_ldSpeed();
			temp_ldws_sensitivity = mbsetup.getAdas_ldw_sense();

			temp_fvdw = mbsetup.getUse_adas_fvsa();

			temp_fcws = mbsetup.getUse_adas_cw();
			temp_fcws_sensitivity = mbsetup.getAdas_fcw_sense();

		} else if (index == CELL_SETTINGS_SOUND) {
			// Flat rows from here on. Type 1 rows carry a label and type 2 rows carry the initial
			// toggle state in b_checked. The volume value indexes arVolume directly, so it must
			// lie within that array.
			if (mbsetup.get_volume() != -1) {
				String[] arVolume = getResources().getStringArray(R.array.arVolume);
				setting_group.add(new SettingsGroup(getString(R.string.settings_volume), 1, CELL_SET_VOLUME, arVolume[mbsetup.get_volume()]));
			}

			if (mbsetup.get_voice_guidance() != -1)
				setting_group.add(new SettingsGroup(getString(R.string.settings_voice_guide), 2, CELL_SET_VOICE_GUIDE, mbsetup.get_voice_guidance()));

			if (!bbListInfo.isSupport_audio_rec_always_off())
				setting_group.add(new SettingsGroup(getString(R.string.settings_audio_recording), 2, CELL_SET_AUDIOREC, mbsetup.get_audio_input()));

			if (mbsetup.get_safedrive() != -1)
				setting_group.add(new SettingsGroup(getString(R.string.settings_safedrive), 2, CELL_SET_SAFEDRIVE, mbsetup.get_safedrive()));

		} else if (index == CELL_SETTINGS_EVENT) {
			// The label is the stored post-alarm number followed by a space and the seconds unit
			// string.
			setting_group.add(new SettingsGroup(getString(R.string.settings_post_alarm_recording_period), 1, CELL_SET_POST_ALARM, mbsetup.get_post_alarm() + " " + getString(R.string.settings_sec)));

			setting_group.add(new SettingsGroup(getString(R.string.settings_parking_mode), 2, CELL_SET_EVENT_PARKING, mbsetup.get_eventfilter_parking()));

			if (mbsetup.get_buzzer() != -1)
				setting_group.add(new SettingsGroup(getString(R.string.settings_buzzer), 2, CELL_SET_EVENT_BUZZER, mbsetup.get_buzzer()));

			setting_group.add(new SettingsGroup(getString(R.string.settings_impact), 2, CELL_SET_EVENT_IMPACT, mbsetup.get_eventfilter_impact()));

			setting_group.add(new SettingsGroup(getString(R.string.settings_motion), 2, CELL_SET_EVENT_MOTION, mbsetup.get_eventfilter_motion()));

			String[] arVolume = getResources().getStringArray(R.array.arVolume);
			setting_group.add(new SettingsGroup(getString(R.string.settings_sensitivity_parking), 1, CELL_SET_PARKING_SENSITIVITY, arVolume[mbsetup.get_parking_sensitivity()]));

			// Devices with support_impact_10 show the raw sensitivity number, while the others use
			// it to index arVolume.
			if (bbListInfo.support_impact_10)
				setting_group.add(new SettingsGroup(getString(R.string.settings_sensitivity_impact), 1, CELL_SET_IMPACT_SENSITIVITY, String.valueOf(mbsetup.get_gsensor_sensitivity())));
			else
				setting_group.add(new SettingsGroup(getString(R.string.settings_sensitivity_impact), 1, CELL_SET_IMPACT_SENSITIVITY, arVolume[mbsetup.get_gsensor_sensitivity()]));
		} else if (index == CELL_SETTINGS_DATE) {
			Utill.timezoneIndex(mbsetup.get_gmtNew(), mbsetup.get_gmtSummertimeIDX(), bbListInfo.getTimezone_version());
			mbsetup.get_use_summertime();

			// A null reboot time leaves the whole group out. When the group is present, it is the
			// first group, with the toggle as its first child and the time row second; the
			// auto-reboot toggle's position arithmetic relies on this order.
			if (mbsetup.get_auto_reboot() != null) {
				SettingsGroup Group_auto_reboot = new SettingsGroup(getString(R.string.settings_auto_reboot), 0);
				Group_auto_reboot.setChild(new CELL_INFO(CELL_SET_AUTO_REBOOT, getString(R.string.settings_auto_reboot), 2));
				Group_auto_reboot.setChild(new CELL_INFO(CELL_SET_TIME, getString(R.string.settings_time), 1));
				setting_group.add(Group_auto_reboot);
			}

			SettingsGroup Group_time_zone = new SettingsGroup(getString(R.string.settings_time_zone), 0);
			// The summer time toggle comes before the time zone row. The time zone row is type 6,
			// so tapping it opens the detail screen.
			Group_time_zone.setChild(new CELL_INFO(CELL_SET_SUMMER_TIME, getString(R.string.settings_summer_time), 2));
			Group_time_zone.setChild(new CELL_INFO(CELL_SET_TIME_ZONE, getString(R.string.settings_time_zone), 6));
			setting_group.add(Group_time_zone);

		} else if (index == CELL_SETTINGS_STORAGE) {
			SettingsGroup Group_memory = new SettingsGroup(getString(R.string.settings_memory), 0);
			Group_memory.setChild(new CELL_INFO(CELL_SET_MEMORY_OVERWRITE, getString(R.string.settings_memory_overwrite), 2));
			Group_memory.setChild(new CELL_INFO(CELL_SET_MEMORY_CAPACITY, getString(R.string.settings_memory_capacity), 6));
			// The format toggle is added only when format support is exactly 1.
			if(DataManager.getInstance().getSupport_format() == 1)
				Group_memory.setChild(new CELL_INFO(CELL_SET_MEMORY_FORMAT, getString(R.string.settings_memory_format), 2));
			setting_group.add(Group_memory);
		} else if (index == CELL_SETTINGS_USER) {
			SettingsGroup Group_user_info = new SettingsGroup(getString(R.string.settings_user_info), 0);
			Group_user_info.setChild(new CELL_INFO(CELL_SET_DRIVER_INFO, getString(R.string.settings_driver_info), 1));
			Group_user_info.setChild(new CELL_INFO(CELL_SET_CAR_INFO, getString(R.string.settings_car_info), 1));

			setting_group.add(Group_user_info);

			SettingsGroup Group_bb_info = new SettingsGroup(getString(R.string.settings_bb_info), 0);
			Group_bb_info.setChild(new CELL_INFO(CELL_SET_BB_INFO, getString(R.string.settings_model_info), 3));
			Group_bb_info.setChild(new CELL_INFO(CELL_SET_BB_NICKNAME, getString(R.string.bb_info_nickname), 1));
			Group_bb_info.setChild(new CELL_INFO(CELL_SET_BB_FW_INFO, getString(R.string.settings_fw_ver_info), 1));

			setting_group.add(Group_bb_info);
		} else if (index == CELL_SETTINGS_HDMI) {
			String[] arDisplay = getResources().getStringArray(R.array.arDisplay);
			// Both rows show the label of the current output mode as their subtitle. The check
			// mark is placed by list position, so PAL must be added first and NTSC second.
			setting_group.add(new SettingsGroup(arDisplay[0], 3, CELL_SET_HDMI_PAL, arDisplay[mbsetup.get_use_hdmitvout()]));
			setting_group.add(new SettingsGroup(arDisplay[1], 3, CELL_SET_HDMI_NTSC, arDisplay[mbsetup.get_use_hdmitvout()]));
		} else if (index == CELL_SETTINGS_CLOUD) {
			setting_group.add(new SettingsGroup(getString(R.string.settings_cloud_use), 2, CELL_SET_CLOUD_USE, mbsetup.get_use_cloud()));
			// The SSID row has an empty subtitle and, as a type 1 row, opens the detail screen
			// through the group click handler.
			setting_group.add(new SettingsGroup(getString(R.string.settings_cloud_ssid_title), 1, CELL_SET_CLOUD_SSID, ""));
		}

		return setting_group;
	}

	/**
	 * With true, writes the snapshot back into mbsetup, restoring all three feature flags along
	 * with their sensitivity and speed values. With false, it first refreshes the snapshot from
	 * mbsetup, then clears the three feature flags and leaves sensitivity and speed unchanged. The
	 * master flag itself is set by the caller.
	 */
	public void EnableAdas(boolean isLdws) {
		if (isLdws) {
			mbsetup.setUse_adas_ldws(temp_ldws);
			mbsetup.setAdas_ldSpeed(temp_lds);
			mbsetup.setAdas_ldw_sense(temp_ldws_sensitivity);
			mbsetup.setUse_adas_fvsa(temp_fvdw);
			mbsetup.setUse_adas_cw(temp_fcws);
			mbsetup.setAdas_fcw_sense(temp_fcws_sensitivity);
		} else {
			temp_ldws = mbsetup.getUse_adas_ldws();
			temp_lds = mbsetup.getAdas_ldSpeed();
			temp_ldws_sensitivity = mbsetup.getAdas_ldw_sense();
			temp_fvdw = mbsetup.getUse_adas_fvsa();
			temp_fcws = mbsetup.getUse_adas_cw();
			temp_fcws_sensitivity = mbsetup.getAdas_fcw_sense();

			mbsetup.setUse_adas_ldws(0);
			mbsetup.setUse_adas_fvsa(0);
			mbsetup.setUse_adas_cw(0);
		}
	}

	class SettingsGroupAdapter extends BaseExpandableListAdapter {

		private ArrayList<SettingsGroup> setting_group;
		private LayoutInflater inflater;
		private Context mContext;

		public SettingsGroupAdapter(Context context, ArrayList<SettingsGroup> setting_group) {
			mContext = context;
			this.setting_group = setting_group;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Click handlers and the capacity dialog use this list to find the row behind a list
		 * position.
		 */
		public ArrayList<SettingsGroup> getSetting_group() {
			return setting_group;
		}

		@Override
		public int getGroupCount() {
			return setting_group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Flat rows have an empty child list, so they report no children and have nothing to
			// expand.
			return setting_group.get(groupPosition).child.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return setting_group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPositon, int childPosition) {
			return setting_group.get(groupPositon).getChild(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every group and child id is 0 and hasStableIds is false. As a result, each
			// notifyDataSetChanged redraws the visible rows from mbsetup rather than matching them
			// by id.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Inflates a new view on every call instead of reusing convertView, so each listener
			// stays bound to the row it was built for. The layout follows the group type: 0 is a
			// header with an arrow, 1 a label, 2 a toggle, 3 a check and 6 a long label. Any other
			// type returns convertView unchanged.
			final SettingsGroup settingsGroup = (SettingsGroup) getGroup(groupPosition);
			String groupTitle = settingsGroup.group;

			if (settingsGroup.getType() == 0) {
				convertView = inflater.inflate(R.layout.listview_group, null);
				TextView titleTextView = (TextView) convertView.findViewById(R.id.menu_title);
				titleTextView.setText(groupTitle);

				ImageView menu_arrow = (ImageView) convertView.findViewById(R.id.menu_arrow);

				// The arrow points up while the group is open and down while it is closed.
				if (isExpanded) {
					menu_arrow.setBackgroundResource(R.mipmap.ic_list_arrow_up);
				} else {
					menu_arrow.setBackgroundResource(R.mipmap.ic_list_arrow_down);
				}
			} else if (settingsGroup.getType() == 1) {
				convertView = inflater.inflate(R.layout.listview_normal, null);

				TextView title = (TextView) convertView.findViewById(R.id.menu_title);
				title.setText(groupTitle);

				TextView subTitle = (TextView) convertView.findViewById(R.id.menu_subtitle);
				subTitle.setText(settingsGroup.getSubTitle());

				// Places the subtitle after the title, so a long subtitle does not sit over it.
				final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
				param.addRule(RelativeLayout.END_OF, title.getId());
				subTitle.setLayoutParams(param);

				// Dims the sensitivity rows while their event filter is off, which matches the
				// click guard in setListener.
				if (settingsGroup.index == CELL_SET_PARKING_SENSITIVITY) {
					if (mbsetup.get_eventfilter_parking() == 1) convertView.setAlpha(1.0f);
					else convertView.setAlpha(0.3f);
				} else if (settingsGroup.index == CELL_SET_IMPACT_SENSITIVITY) {
					if (mbsetup.get_eventfilter_impact() == 1) convertView.setAlpha(1.0f);
					else convertView.setAlpha(0.3f);
				}
			} else if (settingsGroup.getType() == 2) {
				convertView = inflater.inflate(R.layout.listview_toggle, null);
				TextView titleTextView = (TextView) convertView.findViewById(R.id.menu_title);
				titleTextView.setText(groupTitle);
				ToggleButton menu_toggle = (ToggleButton) convertView.findViewById(R.id.menu_toggle);

				// The parking, motion, cloud and format toggles read mbsetup live because other
				// toggles change them. The rest use b_checked from make_data, which their
				// listeners keep in step.
				if (settingsGroup.index == CELL_SET_EVENT_PARKING) {
					menu_toggle.setChecked(mbsetup.get_eventfilter_parking() == 1);
				} else if (settingsGroup.index == CELL_SET_EVENT_MOTION) {
					menu_toggle.setChecked(mbsetup.get_eventfilter_motion() == 1);
				} else if (settingsGroup.index == CELL_SET_CLOUD_USE) {
					menu_toggle.setChecked(mbsetup.get_use_cloud() == 1);
				} else if (settingsGroup.index == CELL_SET_MEMORY_FORMAT) {
					menu_toggle.setChecked(mbsetup.getAct_format() == 1);
				} else {
					menu_toggle.setChecked(settingsGroup.b_checked != 0);
				}
				// The listener is attached after setChecked, so setting the initial state writes
				// nothing back to mbsetup.
				menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (settingsGroup.index == Settings2Activity.CELL_SET_VOICE_GUIDE) {
							if (isChecked) {
								mbsetup.set_voice_guidance(1);
								settingsGroup.b_checked = 1;
							} else {
								mbsetup.set_voice_guidance(0);
								settingsGroup.b_checked = 0;
							}
						} else if (settingsGroup.index == CELL_SET_AUDIOREC) {
							if (isChecked) {
								mbsetup.set_audio_input(1);
								settingsGroup.b_checked = 1;
							} else {
								mbsetup.set_audio_input(0);
								settingsGroup.b_checked = 0;
							}
						} else if (settingsGroup.index == CELL_SET_EVENT_PARKING) {
							// Turning parking off also clears motion, and the redraw then unchecks
							// the motion toggle and dims parking sensitivity. Example: with
							// parking 1 and motion 1, switching parking off leaves both at 0.
							if (isChecked) {
								mbsetup.set_eventfilter_parking(1);
							} else {
								mbsetup.set_eventfilter_parking(0);
								mbsetup.set_eventfilter_motion(0);
							}
							notifyDataSetChanged();
						} else if (settingsGroup.index == CELL_SET_EVENT_BUZZER) {
							if (isChecked) {
								mbsetup.set_buzzer(1);
								settingsGroup.b_checked = 1;
							} else {
								mbsetup.set_buzzer(0);
								settingsGroup.b_checked = 0;
							}
						} else if (settingsGroup.index == CELL_SET_EVENT_IMPACT) {
							if (isChecked) {
								mbsetup.set_eventfilter_impact(1);
								settingsGroup.b_checked = 1;
							} else {
								mbsetup.set_eventfilter_impact(0);
								settingsGroup.b_checked = 0;
							}
							// Redraws so that impact sensitivity's dimming follows the new value.
							notifyDataSetChanged();
						} else if (settingsGroup.index == CELL_SET_EVENT_MOTION) {
							// Motion depends on parking. With parking on, motion follows the
							// toggle; with parking off, any change turns both on. Example: with
							// parking 0 and motion 0, switching motion on sets both to 1, and the
							// redraw checks the parking toggle.
							if (mbsetup.get_eventfilter_parking() == 1) {
								if (isChecked) {
									mbsetup.set_eventfilter_motion(1);
									mbsetup.set_eventfilter_parking(1);
								} else {
									mbsetup.set_eventfilter_motion(0);
								}
							} else {
								mbsetup.set_eventfilter_motion(1);
								mbsetup.set_eventfilter_parking(1);
							}
							notifyDataSetChanged();
						} else if (settingsGroup.index == CELL_SET_SAFEDRIVE) {
							if (isChecked) {
								mbsetup.set_safedrive(1);
								settingsGroup.b_checked = 1;
							} else {
								mbsetup.set_safedrive(0);
								settingsGroup.b_checked = 0;
							}
						} else if (settingsGroup.index == Settings2Activity.CELL_SET_CLOUD_USE) {
							if (isChecked) {
								mbsetup.set_use_cloud(1);
								settingsGroup.b_checked = 1;
							} else {
								mbsetup.set_use_cloud(0);
								settingsGroup.b_checked = 0;
							}
						} else if (settingsGroup.index == CELL_SET_MEMORY_FORMAT) {
							if(isChecked){
								mbsetup.setAct_format(1);
								settingsGroup.b_checked = 1;
							}
							else{
								mbsetup.setAct_format(0);
								settingsGroup.b_checked = 0;
							}
						}
					}
				});
			} else if (settingsGroup.getType() == 3) {
				convertView = inflater.inflate(R.layout.listview_check, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.listview_selector));
				TextView title = (TextView) convertView.findViewById(R.id.menu_title);
				title.setText(groupTitle);
				ImageView menu_toggle = (ImageView) convertView.findViewById(R.id.menu_toggle);
				// The tag holds this row's list position, which is also the output mode value a
				// click stores. The check mark appears on the row whose position equals the stored
				// mode.
				menu_toggle.setTag(groupPosition);
				if (groupPosition == mbsetup.get_use_hdmitvout())
					menu_toggle.setBackgroundResource(R.mipmap.ic_list_check);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Storing the tag and redrawing moves the check mark to this row.
						int tag = (int) menu_toggle.getTag();
						mbsetup.set_use_hdmitvout(tag);
						notifyDataSetChanged();
					}
				});
			} else if (settingsGroup.getType() == 6) {
				convertView = inflater.inflate(R.layout.listview_long_sub, null);
				convertView.setBackground(getResources().getDrawable(R.drawable.listview_selector));
				TextView title = (TextView) convertView.findViewById(R.id.menu_title);
				title.setText(groupTitle);

				TextView subTitle = (TextView) convertView.findViewById(R.id.menu_subtitle);
				subTitle.setText(settingsGroup.getSubTitle());

				final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
				param.addRule(RelativeLayout.END_OF, title.getId());
				subTitle.setLayoutParams(param);

			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Also inflates a new view on every call. The child type picks the layout: 1 a label,
			// 2 a toggle, 3 a detail label and 6 a long label. Label rows fill their subtitle from
			// string arrays indexed by mbsetup values, so each value must lie within its array.
			// Toggle rows set their state before attaching a listener that writes mbsetup.
			final CELL_INFO cell_info = (CELL_INFO) getChild(groupPosition, childPosition);

			if (cell_info.get_type() == 1)
				convertView = inflater.inflate(R.layout.listview_normal, null);
			else if (cell_info.get_type() == 2)
				convertView = inflater.inflate(R.layout.listview_toggle, null);
			else if (cell_info.get_type() == 3)
				convertView = inflater.inflate(R.layout.listview_detail, null);
			else if (cell_info.get_type() == 6)
				convertView = inflater.inflate(R.layout.listview_long_sub, null);

			TextView title = (TextView) convertView.findViewById(R.id.menu_title);
			// Child titles get a dash prefix, which sets them apart from group titles.
			title.setText(" - " + cell_info.get_title());

			if (cell_info.get_type() == 1 || cell_info.get_type() == 3 || cell_info.get_type() == 6) {
				TextView subTitle = (TextView) convertView.findViewById(R.id.menu_subtitle);
				// ADAS sub rows keep the title before the subtitle, so the two do not overlap.
				if (cell_info.cell_index == CELL_SET_LDWS_SENSITIVITY || cell_info.cell_index == CELL_SET_LDWS_LDSPEED || cell_info.cell_index == CELL_SET_FCWS_SENSITIVITY) {
					final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) title.getLayoutParams();
					param.addRule(RelativeLayout.START_OF, subTitle.getId());
					title.setLayoutParams(param);
				}

				if (cell_info.cell_index == CELL_SET_FRONT_RESOLUTION) {
					subTitle.setText(getResources().getStringArray(R.array.arSettingsResolution)[mbsetup.get_resolution(0)]);
				} else if (cell_info.cell_index == CELL_SET_FRONT_BRIGHT) {
					subTitle.setText(getResources().getStringArray(R.array.arBrightness)[mbsetup.get_brightness(0)]);
				} else if (cell_info.cell_index == CELL_SET_FRONT_NORMAL_FPS) {
					// Only the front camera switches between the 50 and 60 fps label arrays, and
					// getfps uses the matching table for camera 0.
					if (bbListInfo.support_50fps) {
						if (bbListInfo.support_fps_ja)
							subTitle.setText(getResources().getStringArray(R.array.arFPS_50_ja)[getfps(mbsetup.get_normal_frame(0),0)]);
						else
							subTitle.setText(getResources().getStringArray(R.array.arFPS_50)[getfps(mbsetup.get_normal_frame(0),0)]);
					}
					else {
						if (bbListInfo.support_fps_ja)
							subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_normal_frame(0),0)]);
						else
							subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_normal_frame(0),0)]);
					}
				} else if (cell_info.cell_index == CELL_SET_FRONT_EVENT_FPS) {
					if (bbListInfo.support_50fps) {
						if (bbListInfo.support_fps_ja)
							subTitle.setText(getResources().getStringArray(R.array.arFPS_50_ja)[getfps(mbsetup.get_event_frame(0),0)]);
						else
							subTitle.setText(getResources().getStringArray(R.array.arFPS_50)[getfps(mbsetup.get_event_frame(0),0)]);
					}
					else {
						if (bbListInfo.support_fps_ja)
							subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_event_frame(0),0)]);
						else
							subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_event_frame(0),0)]);
					}
				} else if (cell_info.cell_index == CELL_SET_REAR_RESOLUTION) {
					subTitle.setText(getResources().getStringArray(R.array.arSettingsResolution)[mbsetup.get_resolution(1)]);
				} else if (cell_info.cell_index == CELL_SET_REAR_BRIGHT) {
					subTitle.setText(getResources().getStringArray(R.array.arBrightness)[mbsetup.get_brightness(1)]);
				} else if (cell_info.cell_index == CELL_SET_REAR_NORMAL_FPS) {
					// The other cameras always use the 60 fps arrays, which matches getfps for any
					// non-zero camera.
					if (bbListInfo.support_fps_ja)
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_normal_frame(1),1)]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_normal_frame(1),1)]);
				} else if (cell_info.cell_index == CELL_SET_REAR_EVENT_FPS) {
					if (bbListInfo.support_fps_ja)
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_event_frame(1),1)]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_event_frame(1),1)]);
				} else if (cell_info.cell_index == CELL_SET_LBP_OFF) {
					if (bbListInfo.isSupport_electric_hybrid())
						subTitle.setText(getResources().getStringArray(R.array.arHybridPowerOff)[mbsetup.get_sleep_voltage()]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arPowerOff)[mbsetup.get_sleep_voltage()]);
				} else if (cell_info.cell_index == CELL_SET_AUTO_OFF) {
					if (bbListInfo.support_parking_off_1m)
						subTitle.setText(getResources().getStringArray(R.array.arAutoOff_1m)[mbsetup.get_auto_off()]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arAutoOff)[mbsetup.get_auto_off()]);
				} else if (cell_info.cell_index == CELL_SET_HIGH_TEMP_SHUTDOWN) {
					subTitle.setText(mbsetup.get_high_temperature_shutdown() == 1 ? "Normal" : "Max");
				} else if (cell_info.cell_index == CELL_SET_LDWS_SENSITIVITY) {
					// The row is dimmed while the ADAS master or lane departure is off, and the
					// same conditions block a click on it.
					if (mbsetup.getUse_adas() == 0) {
						convertView.setAlpha(0.3f);
					} else if (mbsetup.getUse_adas_ldws() == 0) {
						convertView.setAlpha(0.3f);
					} else {
						convertView.setAlpha(1.0f);
					}
					subTitle.setText(getResources().getStringArray(R.array.arVolume)[mbsetup.getAdas_ldw_sense()]);
				} else if (cell_info.cell_index == CELL_SET_LDWS_LDSPEED) {
					if (mbsetup.getUse_adas() == 0) {
						convertView.setAlpha(0.3f);
					} else if (mbsetup.getUse_adas_ldws() == 0) {
						convertView.setAlpha(0.3f);
					} else {
						convertView.setAlpha(1.0f);
					}
					// LDSpeed builds the label from the stored speed and the unit setting.
					subTitle.setText(LDSpeed());
				} else if (cell_info.cell_index == CELL_SET_FCWS_SENSITIVITY) {
					if (mbsetup.getUse_adas() == 0) {
						convertView.setAlpha(0.3f);
					} else if (mbsetup.getUse_adas_cw() == 0) {
						convertView.setAlpha(0.3f);
					} else {
						convertView.setAlpha(1.0f);
					}
					subTitle.setText(getResources().getStringArray(R.array.arVolume)[mbsetup.getAdas_fcw_sense()]);
				} else if (cell_info.cell_index == CELL_SET_TIME) {
					// A disabled reboot shows a placeholder time, dimmed. The auto-reboot toggle
					// later changes this row's alpha directly.
					if(mbsetup.get_auto_reboot().equalsIgnoreCase("disable"))
					{
						convertView.setAlpha(0.3f);
						subTitle.setText("12:00");
					}
					else
					{
						convertView.setAlpha(1.0f);
						subTitle.setText(mbsetup.get_auto_reboot());
					}
				} else if (cell_info.cell_index == CELL_SET_MEMORY_CAPACITY) {
					// 0 shows the all-capacity string. Any other value is the event share in
					// percent, and the normal share is 100 minus it. Example: 30 shows event 30%
					// and normal 70%.
					if(mbsetup.get_event_capacity() == 0){
						subTitle.setText(getString(R.string.settings_capacity_all));
					}
					else
					{
						subTitle.setText(getString(R.string.settings_capacity_event) + " ( " + getString(R.string.playbacklist_event) + String.valueOf(mbsetup.get_event_capacity() + "% , " +
								getString(R.string.Event_Normal) + String.valueOf(100 - mbsetup.get_event_capacity()) + "% )"));
						LOGS.d("MEMORY", "LOGS : " + mbsetup.get_event_capacity());
					}
				} else if (cell_info.cell_index == CELL_SET_DRIVER_INFO) {
					if (mbsetup.get_driver_info() == null)
						subTitle.setText("");
					else
						subTitle.setText(mbsetup.get_driver_info());
				} else if (cell_info.cell_index == CELL_SET_CAR_INFO) {
					if (mbsetup.get_car_info() == null)
						subTitle.setText("");
					else
						subTitle.setText(mbsetup.get_car_info());
				} else if (cell_info.cell_index == CELL_SET_BB_INFO) {
					// Two OEM ids show the app name alone, and every other id adds the device
					// model name.
					switch (
							OEM.getOEM()) {
						case OEM_HELLA:
						case OEM_MOTORONE:
							subTitle.setText(getString(R.string.app_name));
							break;
						default:
							subTitle.setText(getString(R.string.app_name) + " " + bbListInfo.bbName);
							break;
					}
				} else if (cell_info.cell_index == CELL_SET_BB_NICKNAME) {
					if (bbListInfo.bbNickname == null)
						subTitle.setText("");
					else
						subTitle.setText(bbListInfo.bbNickname);
				} else if (cell_info.cell_index == CELL_SET_BB_FW_INFO) {
					// Shows the firmware version string held by DataManager.
					subTitle.setText(dataManager.getVersionString());
				}
				else if (cell_info.cell_index == CELL_SET_REAR2_RESOLUTION) {
					subTitle.setText(getResources().getStringArray(R.array.arSettingsResolution)[mbsetup.get_resolution(2)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR2_BRIGHT) {
					subTitle.setText(getResources().getStringArray(R.array.arBrightness)[mbsetup.get_brightness(2)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR2_NORMAL_FPS) {
					if (bbListInfo.support_fps_ja)
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_normal_frame(2),2)]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_normal_frame(2),2)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR2_EVENT_FPS) {
					if (bbListInfo.support_fps_ja)
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_event_frame(2),2)]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_event_frame(2),2)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR3_RESOLUTION) {
					subTitle.setText(getResources().getStringArray(R.array.arSettingsResolution)[mbsetup.get_resolution(3)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR3_BRIGHT) {
					subTitle.setText(getResources().getStringArray(R.array.arBrightness)[mbsetup.get_brightness(3)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR3_NORMAL_FPS) {
					if (bbListInfo.support_fps_ja)
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_normal_frame(3),3)]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_normal_frame(3),3)]);
				}
				else if (cell_info.cell_index == CELL_SET_REAR3_EVENT_FPS) {
					if (bbListInfo.support_fps_ja)
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60_ja)[getfps(mbsetup.get_event_frame(3),3)]);
					else
						subTitle.setText(getResources().getStringArray(R.array.arFPS_60)[getfps(mbsetup.get_event_frame(3),3)]);
				} else if (cell_info.cell_index == CELL_SET_LEFT_MIRROR_LEFTCAM){
					// Each mirror-flip value indexes armirror_flip directly, and a row exists only
					// when its value is not -1.
					subTitle.setText(getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip0()]);
				} else if (cell_info.cell_index == CELL_SET_LEFT_MIRROR){
					subTitle.setText(getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip1()]);
				} else if (cell_info.cell_index == CELL_SET_LEFT_MIRROR_RIGHTCAM){
					subTitle.setText(getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip2()]);
				} else if (cell_info.cell_index == CELL_SET_RIGHT_MIRROR){
					subTitle.setText(getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip3()]);
				} else if (cell_info.cell_index == CELL_SET_EVENT_PARKING_FPS || cell_info.cell_index == CELL_SET_EVENT_PARKING_FPS_SUMMARY){
					subTitle.setText(getResources().getStringArray(R.array.arFPS_parking_list)[mbsetup.get_parking_frame()]);
				} else if (cell_info.cell_index == CELL_SET_TIME_ZONE){
					// The shared Utill helper picks the zone position, and the device's time zone
					// version decides which of the two zone arrays is read.
					int index_timezone = Utill.timezoneIndex(mbsetup.get_gmtNew(), mbsetup.get_gmtSummertimeIDX(), bbListInfo.getTimezone_version());
					String[] arZone = getResources().getStringArray(
							bbListInfo.getTimezone_version() == 1 ? R.array.arStandard_time_zone_new : R.array.arStandard_time_zone);
					subTitle.setText(arZone[index_timezone]);
				}
			} else if (cell_info.get_type() == 2) {
				ToggleButton menu_toggle = (ToggleButton) convertView.findViewById(R.id.menu_toggle);

				// A toggle layout without a toggle view returns the row as it is.
				if (menu_toggle == null)
					return convertView;

				if (cell_info.get_cell_index() == CELL_SET_FRONT_NIGHTVISION) {
					// Each plain toggle maps checked to 1 and unchecked to 0 in a single mbsetup
					// field. Any non-zero stored value shows as checked.
					menu_toggle.setChecked(mbsetup.getUse_nightvision() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.setUse_nightvision(1);
							} else {
								mbsetup.setUse_nightvision(0);
							}
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_REAR_MIRROR) {
					menu_toggle.setChecked(mbsetup.getUse_mirror() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.setUse_mirror(1);
							} else {
								mbsetup.setUse_mirror(0);
							}
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_LBP_MODE) {
					menu_toggle.setChecked(mbsetup.get_use_lbp() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.set_use_lbp(1);
							} else {
								mbsetup.set_use_lbp(0);
							}
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_HIGH_TEMP_SHUTDOWN) {
					menu_toggle.setChecked(mbsetup.get_high_temperature_shutdown() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.set_high_temperature_shutdown(1);
							} else {
								mbsetup.set_high_temperature_shutdown(0);
							}
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_ADAS) {
					menu_toggle.setChecked(mbsetup.getUse_adas() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// When the master switch is turned on and the snapshot has all three
							// features off, all three are enabled. Restoring the snapshot in that case would
							// leave ADAS on with no active feature. Otherwise the snapshot saved
							// when the master was last turned off is restored.
							if (isChecked) {
								mbsetup.setUse_adas(1);
								if (temp_ldws == 0 && temp_fvdw == 0 && temp_fcws == 0) {
									mbsetup.setUse_adas_ldws(1);
									mbsetup.setUse_adas_fvsa(1);
									mbsetup.setUse_adas_cw(1);
								} else {
									EnableAdas(isChecked);
								}
							} else {
								mbsetup.setUse_adas(0);
								EnableAdas(isChecked);
							}
							// Redraws so the three feature toggles and the dimmed sub rows follow
							// the new master state.
							notifyDataSetChanged();
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_LDWS) {
					// The feature toggles keep the master in step: turning one on also turns ADAS
					// on, and turning off the last active one turns ADAS off. Example: with lane
					// departure 1, FVDW 0 and FCWS 0, switching lane departure off sets the master
					// to 0. The snapshot is not touched here.
					menu_toggle.setChecked(mbsetup.getUse_adas_ldws() == 0 ? false : true);
					menu_toggle.setTag(childPosition);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.setUse_adas(1);
								mbsetup.setUse_adas_ldws(1);
							} else {
								mbsetup.setUse_adas_ldws(0);
								if (mbsetup.getUse_adas_fvsa() == 0 && mbsetup.getUse_adas_cw() == 0) {
									mbsetup.setUse_adas(0);
								}
							}
							notifyDataSetChanged();
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_FVDW) {
					menu_toggle.setChecked(mbsetup.getUse_adas_fvsa() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.setUse_adas(1);
								mbsetup.setUse_adas_fvsa(1);
							} else {
								mbsetup.setUse_adas_fvsa(0);
								if (mbsetup.getUse_adas_ldws() == 0 && mbsetup.getUse_adas_cw() == 0) {
									mbsetup.setUse_adas(0);
								}
							}
							notifyDataSetChanged();
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_FCWS) {
					menu_toggle.setChecked(mbsetup.getUse_adas_cw() == 0 ? false : true);
					menu_toggle.setTag(childPosition);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.setUse_adas(1);
								mbsetup.setUse_adas_cw(1);
							} else {
								mbsetup.setUse_adas_cw(0);
								if (mbsetup.getUse_adas_ldws() == 0 && mbsetup.getUse_adas_fvsa() == 0) {
									mbsetup.setUse_adas(0);
								}
							}
							notifyDataSetChanged();
						}
					});
				} else if (cell_info.cell_index == CELL_SET_AUTO_REBOOT) {
					// Turning the toggle on stores the fixed time 12:00, and turning it off stores
					// the literal disable, which the time row and its click guard test for.
					menu_toggle.setChecked(mbsetup.get_auto_reboot().equalsIgnoreCase("disable") ? false : true);
					menu_toggle.setTag(childPosition);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// the reboot time row sits two list positions below this toggle
							int fixedPos = (int)buttonView.getTag() - settings_expandable_list.getFirstVisiblePosition();
							// Example: tag 0 (the first child) with first visible position 0 gives
							// getChildAt(2), the time row after the header and this toggle.
							// Scrolled down by one row, the same row is getChildAt(1).
							if (isChecked) {
								mbsetup.set_auto_reboot("12:00");
								settings_expandable_list.getChildAt(fixedPos + 2).setAlpha(1.0f);
							} else {
								mbsetup.set_auto_reboot("disable");
								settings_expandable_list.getChildAt(fixedPos + 2).setAlpha(0.3f);
							}
						}
					});
				} else if (cell_info.cell_index == CELL_SET_MEMORY_OVERWRITE) {
					menu_toggle.setChecked(mbsetup.get_recycle() != 0);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.set_recycle(1);
							}
							else {
								mbsetup.set_recycle(0);
							}
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_REAR_MIRROR2) {
					menu_toggle.setChecked(mbsetup.getUse_mirror2() == 0 ? false : true);
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.setUse_mirror2(1);
							} else {
								mbsetup.setUse_mirror2(0);
							}
						}
					});
				} else if (cell_info.get_cell_index() == CELL_SET_SUMMER_TIME) {

					// Uses this class's own timezoneIndex, then isUseSummerTime, to decide whether
					// the zone has summer time.
					int index_timezone = timezoneIndex(mbsetup.get_gmtNew(), mbsetup.get_gmtSummertimeIDX());

					if (isUseSummerTime(index_timezone)){
						menu_toggle.setChecked(mbsetup.get_use_summertime() == 0 ? false : true);
					} else {
						// setChecked(false) runs before the listener is attached, so the stored
						// summer time value is left as it was and the toggle is only disabled.
						menu_toggle.setChecked(false);
						menu_toggle.setEnabled(false);
					}
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								mbsetup.set_use_summertime(1);
							} else {
								mbsetup.set_use_summertime(0);
							}
						}
					});
				}
				else if (cell_info.get_cell_index() == CELL_SET_MEMORY_FORMAT) {
					// With no format support the toggle shows unchecked and is disabled. The
					// stored flag is left as it was, because the listener is not attached yet.
					if(DataManager.getInstance().getSupport_format() > 0)
					{
						menu_toggle.setChecked(mbsetup.getAct_format() == 0 ? false : true);
					}
					else
					{
						menu_toggle.setChecked(false);
						menu_toggle.setEnabled(false);
					}
					menu_toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Checking the toggle asks for confirmation first, and the flag keeps
							// its old value until a button is chosen. Button code 2 sets it. Code
							// 1 unchecks the toggle, which fires this listener again with false
							// and clears the flag.
							if (isChecked) {
								customDialog.createOkCancelDialog(getString(R.string.settings_memory_format), getString(R.string.settings_memory_capacity_caution), new Dialog.onClickCustomButton() {
									@Override
									public void onClickButton(int button) {
										switch (button) {
											case 1:
												menu_toggle.setChecked(false);
												mbsetup.setAct_format(0);
												break;
											case 2:
												mbsetup.setAct_format(1);
												break;
										}
									}
								});
							} else {
								mbsetup.setAct_format(0);
							}
						}
					});
				}
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are selectable so that the child click listener receives taps.
			return true;
		}
	}

	/**
	 * One row of the outer list. Header groups use the two-argument constructor and hold children.
	 * Flat rows use index plus either b_checked (toggle) or subTitle (label). toString returns the
	 * title, which the click handlers send as TITLE.
	 */
	public class SettingsGroup {
		public String group;
		public String subTitle;
		public int type;
		public int b_checked;
		public int index;
		public ArrayList<CELL_INFO> child;

		public SettingsGroup(String title, int type) {
			child = new ArrayList<CELL_INFO>();
			this.group = title;
			this.type = type;
		}

		public SettingsGroup(String title, int type, int index, int b_checked) {
			child = new ArrayList<CELL_INFO>();
			this.group = title;
			this.type = type;
			this.index = index;
			this.b_checked = b_checked;
		}

		public SettingsGroup(String title, int type, int index, String subTitle) {
			child = new ArrayList<CELL_INFO>();
			this.group = title;
			this.type = type;
			this.index = index;
			this.subTitle = subTitle;
		}

		@Override
		public String toString() {
			return group;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public int getType() {
			return type;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Appends a child, and children show in the order they were added.
		 */
		public void setChild(CELL_INFO setting_group) {
			child.add(setting_group);
		}

		public CELL_INFO getChild(int i) {
			return child.get(i);
		}

		public int getChecked() {
			return b_checked;
		}

		public void setChecked(int b_checked) {
			this.b_checked = b_checked;
		}
	}

	/**
	 * One child row. cell_index names the setting, title is shown after a dash prefix, and type
	 * picks the layout and whether a tap opens the detail screen.
	 */
	public static final class CELL_INFO {
		CELL_INFO(int cell_index, String title, int type) {
			this.cell_index = cell_index;
			this.title = title;
			this.type = type;
		}

		public int get_cell_index() {
			return cell_index;
		}

		public String get_title() {
			return title;
		}

		public int get_type() {
			return type;
		}

		private int cell_index;
		private String title;
		private int type;
	}

	/**
	 * With getUse_mile at 1, the stored speeds 70, 60 and 50 become fixed mph strings. Otherwise
	 * the number is followed by the km unit string. Any other stored value gives an empty string.
	 */
	String LDSpeed() {
		String speedText = new String();

		if (mbsetup.getUse_mile() == 1) {
			switch (mbsetup.getAdas_ldSpeed()) {
			case 70:
				speedText = "43 mph";
				break;
			case 60:
				speedText = "37 mph";
				break;
			case 50:
				speedText = "31 mph";
				break;
			}
		} else {
			switch (mbsetup.getAdas_ldSpeed()) {
			case 70:
				speedText = "70" + getString(R.string.settings_km);
				break;
			case 60:
				speedText = "60" + getString(R.string.settings_km);
				break;
			case 50:
				speedText = "50" + getString(R.string.settings_km);
				break;
			}
		}

		return speedText;
	}

	/**
	 * finish shows this while cloud use is on without an SSID and password. Its button does
	 * nothing, so the screen stays open until both values are set.
	 */
	private void SetCloudSSIDDialog() {
		if (custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
			@Override
			public void onClickButton(int button) {
			}
		});

		custom_Dialog.setTitle(getString(R.string.settings_cloud_ssid_title));
		custom_Dialog.setMsg(getString(R.string.settings_cloud_ssid_msg));
		custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(true);
		custom_Dialog.show();
	}

	/**
	 * Opened by the cloud help button. It only shows text, and its button does nothing.
	 */
	private void CloudHelpDialog() {
		if (custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
			@Override
			public void onClickButton(int button) {
			}
		});

		custom_Dialog.setTitle(getString(R.string.settings_cloud));
		custom_Dialog.setMsg(getString(R.string.settings_cloud_help));
		custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(true);
		custom_Dialog.show();
	}

	/**
	 * Asks before opening the capacity detail screen. Button code 2 raises the activity-change
	 * flag and starts Settings3Activity with the same extras the child click handler would send.
	 * Any other code does nothing here.
	 */
	private void CapacityCautionDialog(final int groupPosition, final int childPosition) {
		if (custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog(context, 2, new Dialog.onClickCustomButton() {
			@Override
			public void onClickButton(int button) {
				switch ( button ) {
					case 2:
						String title = settingsGroupAdapter.getSetting_group().get(groupPosition).toString();
						String child_title = settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_title();

						Intent intent = new Intent(context, Settings3Activity.class);
						intent.putExtra("TYPE", "CELL_CHILD");
						intent.putExtra("INDEX", settingsGroupAdapter.getSetting_group().get(groupPosition).child.get(childPosition).get_cell_index());
						intent.putExtra("TOP_TITLE", txt_top_title.getText().toString());
						intent.putExtra("TITLE", child_title);

						BlackboxWifiManager.getInstance().setActivityChange(true);
						startActivityForResult(intent, 0);
						break;
				}
			}
		});

		custom_Dialog.setTitle(getString(R.string.settings_memory_capacity));
		custom_Dialog.setMsg(getString(R.string.settings_memory_capacity_caution));
		custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
		custom_Dialog.setBtnCancel(getString(R.string.popup_cancel_btn));
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(true);
		custom_Dialog.show();
	}

	// time zone list indexes that observe summer time
	boolean isUseSummerTime(int index){
		// Takes the positions produced by timezoneIndex below. Any position not listed, including
		// 0 for an unknown offset, returns false, and false disables the summer time toggle in
		// getChildView.
		switch (index){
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
				return true;
			default:
				return false;
		}
	}

	// maps a GMT offset and its summer time variant to the time zone list index
	int timezoneIndex(int gmt, int summertimeIDX){
		// Unknown gmt values give 0. For each offset, summertimeIDX picks among neighbouring list
		// positions, and an unmatched value falls back to that offset's base position. Example:
		// gmt -7 with summertimeIDX 2 gives 8, which isUseSummerTime accepts, while gmt -7 with 0
		// gives 6, which it rejects.
		int index = 0;

		switch (gmt) {
			case 43:
				index = 49;
				break;
			case 53:
				index = 52;
				break;
			case 63:
				index = 55;
				break;
			case -11:
				index = 1;
				break;
			case -10:
				index = 2;
				break;
			case -9:
				index = 3;
				break;
			case -8:
				if(summertimeIDX == 2){
					index = 5;
				}
				else {
					index = 4;
				}
				break;
			case -7:
				if(summertimeIDX == 1){
					index = 7;
				} else if(summertimeIDX == 2){
					index = 8;
				} else {
					index = 6;
				}
				break;
			case -6:
				if(summertimeIDX == 1){
					index = 10;
				} else if(summertimeIDX == 2){
					index = 11;
				} else {
					index = 9;
				}
				break;
			case -5:
				if(summertimeIDX == 1) {
					index = 13;
				} else {
					index = 12;
				}
				break;
			case -4:
				if(summertimeIDX == 1) {
					index = 15;
				} else if(summertimeIDX == 2) {
					index = 16;
				} else if(summertimeIDX == 3) {
					index = 17;
				} else if(summertimeIDX == 4) {
					index = 18;
				} else {
					index = 14;
				}
				break;
			case -3:
				if(summertimeIDX == 1) {
					index = 20;
				} else if(summertimeIDX == 2) {
					index = 21;
				} else {
					index = 19;
				}
				break;
			case -2:
				if(summertimeIDX == 1) {
					index = 23;
				} else {
					index = 22;
				}
				break;
			case -1:
				index = 24;
				break;
			case 0:
				if(summertimeIDX == 1) {
					index = 26;
				} else if(summertimeIDX == 2) {
					index = 27;
				} else if(summertimeIDX == 3) {
					index = 28;
				} else {
					index = 25;
				}
				break;
			case 1:
				if(summertimeIDX == 1) {
					index = 30;
				} else if(summertimeIDX == 2) {
					index = 31;
				} else if(summertimeIDX == 3) {
					index = 32;
				} else if(summertimeIDX == 4) {
					index = 33;
				} else {
					index = 29;
				}
				break;
			case 2:
				if(summertimeIDX == 2) {
					index = 35;
				} else if(summertimeIDX == 3) {
					index = 36;
				} else if(summertimeIDX == 4) {
					index = 37;
				} else if(summertimeIDX == 5) {
					index = 38;
				} else if(summertimeIDX == 6) {
					index = 39;
				} else if(summertimeIDX == 7) {
					index = 40;
				} else if(summertimeIDX == 8) {
					index = 41;
				} else {
					index = 34;
				}
				break;
			case 3:
				if(summertimeIDX == 1) {
					index = 43;
				} else if(summertimeIDX == 2) {
					index = 44;
				} else {
					index = 42;
				}
				break;
			case 4:
				if(summertimeIDX == 1) {
					index = 46;
				} else if(summertimeIDX == 2) {
					index = 47;
				} else if(summertimeIDX == 3) {
					index = 48;
				} else {
					index = 45;
				}
				break;
			case 5:
				if(summertimeIDX == 1) {
					index = 51;
				} else {
					index = 50;
				}
				break;
			case 6:
				if(summertimeIDX == 1) {
					index = 54;
				} else {
					index = 53;
				}
				break;
			case 7:
				if(summertimeIDX == 1) {
					index = 57;
				} else {
					index = 56;
				}
				break;
			case 8:
				if(summertimeIDX == 1) {
					index = 59;
				} else if(summertimeIDX == 2) {
					index = 60;
				} else {
					index = 58;
				}
				break;
			case 9:
				if(summertimeIDX == 1) {
					index = 62;
				} else {
					index = 61;
				}
				break;
			case 10:
				if(summertimeIDX == 1) {
					index = 64;
				} else if(summertimeIDX == 2){
					index = 65;
				} else if(summertimeIDX == 3){
					index = 66;
				} else {
					index = 63;
				}
				break;
			case 11:
				index = 67;
				break;
			case 12:
				if(summertimeIDX == 1){
					index = 69;
				}
				else if(summertimeIDX == 2){
					index = 70;
				}
				else {
					index = 68;
				}
				break;
			case 13:
				index = 71;
				break;
			default:
				index = 0;
				break;
		}
		return index;
	}


}
