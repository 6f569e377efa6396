/*
 * Shows OBD vehicle data for the selected device on one screen with five panels: a main menu, live
 * car info, fuel statistics, diagnosis codes and version info. A menu choice calls initLoading,
 * which shows a loading dialog and creates a fresh loadingHandler. It then starts a worker thread
 * that makes a blocking request through the manager socket held by DataManager and posts a code in
 * msg.arg1, and the handler switches on that code to render a panel from DataManager or obd_list.
 * obd_etc_mode records the visible panel, and back navigation returns to the main menu. A
 * once-a-second timer, a reachability loop and b_finish together decide when the car info loop
 * stops and whether the screen closes.
 */
package com.ixderia.gnet.obd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.ixderia.gnet.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OBDInfoActivity extends Activity {


	/**
	 * Shared singleton holding the selected device, its sockets, the stored reset count and the
	 * last OBD responses; worker threads fill it and loadingHandler reads it on the UI thread.
	 */
	private DataManager dataManager	= DataManager.getInstance();
	private ListView listview_obd_info;
	private ListView listview_obd_car_info;
	private ListView listview_obd_diagnosis;
	private ListView listview_obd_ver;
	/**
	 * Four-row main menu, rebuilt by make_data in each onResume; the row's cell index picks the
	 * action in the item click listener.
	 */
	private ArrayList<CELL_INFO> obd_info_list;
	private ArrayList<CELL_INFO> obd_car_info_list;
	private ArrayList<CELL_INFO> obd_diagnosis_list;
	private ArrayList<CELL_INFO> obd_ver_list;
	private Context context;
	private ArrayAdapters.BBListInfo bbListInfo;
	/**
	 * One of "main", "car_info", "statistics", "diagnosis", "rediagnosis" or "version"; back
	 * navigation tests it, and OBDDiagnosisThread sends it as the request name and switches on it
	 * again afterwards.
	 */
	private String obd_etc_mode;
	private RelativeLayout obd_info_main_view;
	private RelativeLayout obd_car_info_view;
	private RelativeLayout obd_statistics_view;
	private RelativeLayout obd_statistics_info_view;
	private RelativeLayout obd_statistics_grad_view;
	private RelativeLayout obd_statistics_none_view;
	private RelativeLayout obd_fuel_average_view;
	private RelativeLayout obd_fuel_grad_view;
	private RelativeLayout obd_diagnosis_view;
	private RelativeLayout obd_diagnosis_none_view;
	private RelativeLayout obd_ver_view;
	private RelativeLayout btn_obd_setting;
	private RelativeLayout obd_statistics_datepicker_view;
	private RelativeLayout obd_statistics_monthpicker_view;
	private LinearLayout btn_obd_statistics_day;
	private LinearLayout btn_obd_statistics_month;
	private RelativeLayout btn_obd_car_info_reload;
	private RelativeLayout btn_obd_diagnosis_retry;
	private TextView textview_obd_resetting;
	private TextView textview_statistics_obd_fuel_average;
	private TextView textview_obd_resetting_2;
	private TextView textview_obd_fuel_average;
	private TextView textview_obd_info_title;
	private TextView textview_obd_fuel_average_title;
	private TextView textview_obd_statistics;
	private TextView textview_obd_statistics_average_title;
	private TextView textview_obd_diagnosis_status;
	private TextView textview_obd_statistics_distance_average;
	private TextView textview_obd_statistics_distance_all;
	private TextView textview_obd_distance;
	private TextView textview_obd_statistics_date;
	private Button btn_back;
	private Button btn_obd_statistics_date;
	/**
	 * Replaced by every initLoading and set to null in onPause when a loading dialog exists;
	 * worker threads that then find null post nothing.
	 */
	private Handler loadingHandler		= null;
	private Dialog custom_loading_Dialog;
	private Dialog custom_Dialog;
	/**
	 * Result codes sent in msg.arg1 to loadingHandler; LOADING_OBD_END has no case there, so those
	 * messages only clear b_load.
	 */
	private final int LOADING_OBD_END							= 10;
	private final int LOADING_OBD_FAIL_END						= 11;
	private final int LOADING_OBD_RESETTING						= 12;
	private final int LOADING_OBD_DISCONNECT					= 13;
	private final int LOADING_OBD_STATISTICS_END				= 14;
	private final int LOADING_OBD_STATISTICS_FAIL_END			= 15;
	private final int LOADING_OBD_DIAGNOSIS_END					= 16;
	private final int LOADING_OBD_DIAGNOSIS_FAIL_END			= 17;
	private final int LOADING_OBD_VER_END						= 18;
	private final int LOADING_OBD_VER_FAIL_END					= 19;
	private final int LOADING_OBD_SETTING						= 20;
	private final int LOADING_OBD_SETTING_FAIL					= 21;
	private final int LOADING_OBD_LOAD_FAIL						= 22;
	private final int LOADING_OBD_END_ONCE						= 23;
	/**
	 * Sixteen display strings filled by OBDInfoThread and read by loadingStop: index 0 fuel
	 * average, 1 distance, 2 fuel, 3 coolant, 4 transmission, 5 battery; "-" marks a missing
	 * value.
	 */
	private String[] obd_list;
	/**
	 * True from loadingStart until loadingHandler receives any message; while set, back in the
	 * main panel does not close the screen.
	 */
	private boolean b_load;
	// 0: info thread running, 1: stop and close the screen, 2: stop and stay
	private int b_finish 				= 1;
	/**
	 * While true, each mTimerHandler tick schedules the next one; onStop clears it and onRestart
	 * sets it and restarts the chain.
	 */
	private boolean mAlive;
	/**
	 * True only while a PingThread is blocked in sendPingCommand.
	 */
	boolean run_pingthread;
	/**
	 * Gates the start of new PingThreads from the timer; lifecycle callbacks and the 300-tick
	 * limit clear it.
	 */
	boolean is_alive;
	/**
	 * Result of the latest reachability check; when it turns false the next timer tick sets
	 * b_finish to 1.
	 */
	private boolean ping_state;
	/**
	 * Keeps the reachability loop of checkpingthread running; clearing it ends that loop after its
	 * current sleep.
	 */
	private boolean run_checkpingthread;
	/**
	 * True while the date or month picker panel is open; the date button toggles it.
	 */
	private boolean b_datepicker;
	private DatePicker datePicker;
	private NumberPicker monthPicker;
	private NumberPicker yearPicker;
	/**
	 * True for month statistics, false for day statistics; it picks which picker opens and whether
	 * the average distance is shown.
	 */
	private boolean is_monthpicker;
	/**
	 * Statistics query date as "yyyy-MM-dd"; a day field of "0" marks a whole-month query, so
	 * "YYYY-MM-0" asks for a month.
	 */
	private String obd_statistics_date;
	/**
	 * Counts timer ticks since the last reset; pings are sent at set counts, and passing 300 ends
	 * the timer.
	 */
	private int disconnect_count;
	private Window window;

	/**
	 * Built on the UI thread with the activity, so the finish call that OBDInfoThread triggers
	 * through it runs there.
	 */
	Handler mShutdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			finish();
		}
	};
	/**
	 * Range of the year picker.
	 */
	private static final int MIN_YEAR = 1980;
	private static final int MAX_YEAR = 2099;
	PingThread pingThread;
	private Thread ping_chk_thread;
	/**
	 * The car info loop that is current; a new loop replaces it, and an older loop sees it is no
	 * longer current and ends without closing the screen.
	 */
	private OBDInfoThread infoThread;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the display on while the screen is visible; the title feature is requested before
		// setContentView, as Android requires.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context				= this;

		window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(getResources().getColor(R.color.color_0D131E));
		}
		setContentView(R.layout.activity_obdinfo);
		// Starts the statistics date at today so the month query built from it later targets the
		// current month.
		obd_statistics_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		ping_state		=	true;
		run_checkpingthread	=	true;
		is_alive		= true;
		mAlive 			= true;
		run_pingthread	= false;
		b_load			= false;
		b_datepicker	= false;
		disconnect_count = 0;
		obd_etc_mode	= "main";
		// Starts the one-second tick chain in mTimerHandler; it keeps running while mAlive holds.
		mTimerHandler.sendEmptyMessage(0);
		// With no device in the list there is nothing to show, so the screen is closed; finish
		// only requests that, and the rest of onCreate still runs.
		if (dataManager.getBbLists().isEmpty()) {
			finish();
		}
		else {
			// Remembers the device record chosen by the stored selection index.
			bbListInfo = (ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB());
		}

		is_monthpicker	= true;
		loadResources();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		run_checkpingthread	=	true;
		is_alive			=	true;
		disconnect_count	=	0;
		// Rebuilding the menu and re-showing the main panel on every resume means returning from
		// OBDSettingsActivity lands on the menu.
		make_data();
		loadOBDmain();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		is_alive			= true;
		mAlive				= true;
		// Removing a pending tick before sending a new one keeps a single tick chain instead of
		// two running side by side.
		mTimerHandler.removeMessages(0);
		mTimerHandler.sendEmptyMessage(0);
		disconnect_count	= 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		run_checkpingthread	= false;
		is_alive			= false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		run_checkpingthread	= false;
		is_alive			= false;
		// Dialogs and the handler are cleared only when a loading dialog was ever created; nulling
		// loadingHandler drops its queued results so no panel is drawn while paused.
		if (custom_loading_Dialog != null) {
			custom_loading_Dialog.dismiss();
			run_checkpingthread	= false;
			is_alive			=	false;
			if (custom_Dialog != null) {
				custom_Dialog.dismiss();
			}
			if (loadingHandler != null) {
				loadingHandler.removeCallbacksAndMessages(null);
				loadingHandler = null;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		run_checkpingthread	= false;
		is_alive			=	false;
		mAlive 				= false;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back in the main panel closes the screen only when no car info load is waiting for its
		// first result; b_finish 2 lets the info loop end without a second finish.
		if (obd_etc_mode.equalsIgnoreCase("main")) {
			if (!b_load) {
				b_finish	=	2;
				finish();
			}
		}
		else if (obd_etc_mode.equalsIgnoreCase("car_info")||obd_etc_mode.equalsIgnoreCase("statistics")
				||obd_etc_mode.equalsIgnoreCase("diagnosis")||obd_etc_mode.equalsIgnoreCase("rediagnosis")||obd_etc_mode.equalsIgnoreCase("version")) {
			// Any sub-panel returns to the menu; b_finish 2 ends a running car info loop quietly
			// unless its first result is still pending.
			obd_etc_mode	= "main";
			if (!b_load) {
				b_finish	=	2;
			}
		}
		// The main panel is shown on every back press, even when the screen stays open because a
		// load is pending.
		obd_info_main_view.setVisibility(View.VISIBLE);
		obd_car_info_view.setVisibility(View.GONE);
		obd_statistics_view.setVisibility(View.GONE);
		obd_diagnosis_view.setVisibility(View.GONE);
		obd_ver_view.setVisibility(View.GONE);
	}

	/**
	 * Starts one background reachability loop unless one is already alive, and returns false
	 * either way.
	 */
	private boolean checkpingthread(){
		if (ping_chk_thread != null && ping_chk_thread.isAlive()) {
			return false;
		}
		ping_chk_thread	=	new Thread(){
			public void run(){
				// Each pass resolves Globals.CAMERA_ADDRESS, waits up to 3 s for a reachability
				// answer, then sleeps 5 s, so ping_state is refreshed about every 5 to 8 s; any
				// failure counts as unreachable.
				while (run_checkpingthread) {
					try {
						InetAddress address	= InetAddress.getByName(Globals.CAMERA_ADDRESS);
						if (address.isReachable(3000)) {
							ping_state	=	true;
						}
						else {
							ping_state	=	false;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
						ping_state	=	false;
					} catch (IOException e) {
						e.printStackTrace();
						ping_state	=	false;
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The loop keeps running after this method returns until run_checkpingthread is cleared by
		// onPause, onStop, onDestroy or an unreachable tick.
		ping_chk_thread.start();
		return false;
	}

	/**
	 * Binds every view once; the pickers need their ranges before they can hold a current value.
	 */
	private void loadResources() {
		obd_info_main_view				= (RelativeLayout) findViewById(R.id.obd_info_main_view);
		obd_car_info_view				= (RelativeLayout) findViewById(R.id.obd_car_info_view);
		obd_statistics_view				= (RelativeLayout) findViewById(R.id.obd_statistics_view);
		obd_statistics_datepicker_view	= (RelativeLayout) findViewById(R.id.obd_statistics_datepicker_view);
		obd_statistics_monthpicker_view	= (RelativeLayout) findViewById(R.id.obd_statistics_monthpicker_view);
		obd_statistics_grad_view		= (RelativeLayout) findViewById(R.id.obd_statistics_grad_view);
		obd_statistics_info_view		= (RelativeLayout) findViewById(R.id.obd_statistics_info_view);
		obd_statistics_none_view		= (RelativeLayout) findViewById(R.id.obd_statistics_none_view);
		obd_fuel_average_view			= (RelativeLayout) findViewById(R.id.obd_fuel_average_view);
		obd_fuel_grad_view				= (RelativeLayout) findViewById(R.id.obd_fuel_grad_view);
		obd_diagnosis_view				= (RelativeLayout) findViewById(R.id.obd_diagnosis_view);
		obd_diagnosis_none_view			= (RelativeLayout) findViewById(R.id.obd_diagnosis_none_view);
		obd_ver_view					= (RelativeLayout) findViewById(R.id.obd_ver_view);
		btn_obd_car_info_reload			= (RelativeLayout) findViewById(R.id.btn_obd_car_info_reload);
		btn_obd_diagnosis_retry			= (RelativeLayout) findViewById(R.id.btn_obd_diagnosis_retry);
		btn_obd_setting					= (RelativeLayout) findViewById(R.id.btn_obd_setting);
		btn_obd_statistics_day			= (LinearLayout) findViewById(R.id.btn_obd_statistics_day);
		btn_obd_statistics_month		= (LinearLayout) findViewById(R.id.btn_obd_statistics_month);
		listview_obd_info				= (ListView) findViewById(R.id.listview_obd_info);
		listview_obd_car_info			= (ListView) findViewById(R.id.listview_obd_car_info);
		listview_obd_diagnosis			= (ListView) findViewById(R.id.listview_obd_diagnosis);
		listview_obd_ver				= (ListView) findViewById(R.id.listview_obd_ver);
		btn_back						= (Button) findViewById(R.id.btn_back);
		btn_obd_statistics_date			= (Button) findViewById(R.id.btn_obd_statistics_date);
		textview_obd_info_title			= (TextView) findViewById(R.id.textview_obd_info_title);
		textview_obd_fuel_average_title	= (TextView) findViewById(R.id.textview_obd_fuel_average_title);
		textview_obd_fuel_average		= (TextView) findViewById(R.id.textview_obd_fuel_average);
		textview_obd_distance			= (TextView) findViewById(R.id.textview_obd_distance);
		textview_obd_statistics			= (TextView) findViewById(R.id.textview_obd_statistics);
		textview_obd_statistics_date	= (TextView) findViewById(R.id.textview_obd_statistics_date);
		textview_obd_statistics_average_title	= (TextView) findViewById(R.id.textview_obd_statistics_average_title);
		textview_statistics_obd_fuel_average	= (TextView) findViewById(R.id.textview_statistics_obd_fuel_average);
		textview_obd_statistics_distance_all	= (TextView) findViewById(R.id.textview_obd_statistics_distance_all);
		textview_obd_statistics_distance_average	= (TextView) findViewById(R.id.textview_obd_statistics_distance_average);
		textview_obd_diagnosis_status	= (TextView) findViewById(R.id.textview_obd_diagnosis_status);
		textview_obd_resetting			= (TextView) findViewById(R.id.textview_obd_resetting);
		textview_obd_resetting_2		= (TextView) findViewById(R.id.textview_obd_resetting_2);
		datePicker						= (DatePicker) findViewById(R.id.datepicker);
		monthPicker						= (NumberPicker) findViewById(R.id.picker_month);
		yearPicker						= (NumberPicker) findViewById(R.id.picker_year);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		Calendar cal	= Calendar.getInstance();
		// Calendar.MONTH counts from 0, so one is added to match the picker's range of 1 to 12.
		int nowMonth	= cal.get(Calendar.MONTH)+1;
		monthPicker.setValue(nowMonth);
		int nowYear		= cal.get(Calendar.YEAR);
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(MAX_YEAR);
		yearPicker.setValue(nowYear); 
	}

	private void setListener() {
		// Day statistics: closes the pickers, resets the date to today and reloads at once.
		btn_obd_statistics_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_monthpicker			=	false;
				b_datepicker			=	false;
				obd_statistics_datepicker_view.setVisibility(View.GONE);
				obd_statistics_monthpicker_view.setVisibility(View.GONE);
				btn_obd_statistics_date.setBackgroundResource(R.mipmap.ic_obd_sta_down);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				obd_statistics_date			= simpleDateFormat.format(new Date(System.currentTimeMillis()));
				loadingStatisticsStart();
			}
		});
		btn_obd_statistics_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_monthpicker			=	true;
				b_datepicker			=	false;
				obd_statistics_datepicker_view.setVisibility(View.GONE);
				obd_statistics_monthpicker_view.setVisibility(View.GONE);
				btn_obd_statistics_date.setBackgroundResource(R.mipmap.ic_obd_sta_down);
				// Keeps year and month and sets the day to "0" so the request is for the whole
				// month, so "YYYY-MM-DD" becomes "YYYY-MM-0".
				obd_statistics_date			= obd_statistics_date.split("-")[0]+"-"+obd_statistics_date.split("-")[1]+"-0";
				loadingStatisticsStart();
			}
		});
		// Shows the loading dialog for one second, then redraws the car info panel from whatever
		// obd_list holds now; no new request is made here.
		btn_obd_car_info_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingDialog();
				Handler mhandler = new Handler();
				mhandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadingStop();
					}
				}, 1000);
				
			}
		});
		btn_obd_diagnosis_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Diagnosis retry differs from the first run only in the request name
				// "rediagnosis".
				loadingDiagnosisStart("rediagnosis");
			}
		});
		btn_obd_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored reset count of -1 disables the settings button; loadingSettingOBD
				// checks for 0 itself.
				if (dataManager.getOBDResetCount()==-1) {
					return;
				}
				loadingSettingOBD();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the system back key, this button closes the screen from the main panel
				// even while a load is pending and leaves b_finish unchanged.
				if (obd_etc_mode.equalsIgnoreCase("main")) {
					finish();
				} 
				else if (obd_etc_mode.equalsIgnoreCase("car_info")||obd_etc_mode.equalsIgnoreCase("statistics")
						||obd_etc_mode.equalsIgnoreCase("diagnosis")||obd_etc_mode.equalsIgnoreCase("rediagnosis")||obd_etc_mode.equalsIgnoreCase("version")) {
					if (!b_load) {
						b_finish	=	2;
					}
					obd_etc_mode	= "main";
				}
				obd_info_main_view.setVisibility(View.VISIBLE);
				obd_car_info_view.setVisibility(View.GONE);
				obd_statistics_view.setVisibility(View.GONE);
				obd_diagnosis_view.setVisibility(View.GONE);
				obd_ver_view.setVisibility(View.GONE);
			}
		});
		btn_obd_statistics_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First tap opens the picker matching the current mode; the second tap closes it
				// and runs the query for the picked value.
				if (!b_datepicker) {
					b_datepicker		= true;
					if (is_monthpicker) {
						obd_statistics_monthpicker_view.setVisibility(View.VISIBLE);
						obd_statistics_datepicker_view.setVisibility(View.GONE);
					}
					else {
						obd_statistics_monthpicker_view.setVisibility(View.GONE);
						obd_statistics_datepicker_view.setVisibility(View.VISIBLE);
					}
					btn_obd_statistics_date.setBackgroundResource(R.mipmap.ic_obd_sta_up);
				}
				else {
					b_datepicker		= false;
					obd_statistics_datepicker_view.setVisibility(View.GONE);
					obd_statistics_monthpicker_view.setVisibility(View.GONE);
					btn_obd_statistics_date.setBackgroundResource(R.mipmap.ic_obd_sta_down);
					String tempDateString	=	"";
					// Months are zero-padded so the date keeps two digits, and "-0" marks a month
					// query; month 3 gives "YYYY-03-0", month 11 "YYYY-11-0".
					if (is_monthpicker) {
						if (monthPicker.getValue()<10) {
							tempDateString	=	yearPicker.getValue()+"-0"+monthPicker.getValue()+"-0";
						}
						else {
							tempDateString	=	yearPicker.getValue()+"-"+monthPicker.getValue()+"-0";
						}
					}
					else {
						// DatePicker months count from 0, hence the +1; month and day are each
						// padded to two digits, so the fourth month's fifth day becomes
						// "YYYY-04-05".
						if (datePicker.getMonth()+1<10) {
							if (datePicker.getDayOfMonth()<10) {
								tempDateString	= datePicker.getYear()+"-0"+(datePicker.getMonth()+1)+"-0"+datePicker.getDayOfMonth();
							}
							else {
								tempDateString	= datePicker.getYear()+"-0"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
							}
						}
						else {
							if (datePicker.getDayOfMonth()<10) {
								tempDateString	= datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-0"+datePicker.getDayOfMonth();
							}
							else {
								tempDateString	= datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
							}
						}
					}
					obd_statistics_date		= tempDateString;
					loadingStatisticsStart();
				}
			}
		});
		listview_obd_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CELL_INFO thisCell = (CELL_INFO) parent.getAdapter().getItem(position);
				// Row 0 starts a new car info loop and registers it in infoThread before start, so
				// any older loop stops at its next check; the reachability loop starts alongside.
				if (thisCell.get_cell_index() == 0) {
					loadingStart();
					OBDInfoThread thread = new OBDInfoThread();
					infoThread	=	thread;
					thread.start();
					checkpingthread();
				}
				else if (thisCell.get_cell_index() == 1) {
					textview_obd_info_title.setText(getString(R.string.obd_statistics));
					is_monthpicker			=	true;
					// Opening statistics from the menu always starts in month mode for the month
					// of the current query date.
					obd_statistics_date		= obd_statistics_date.split("-")[0]+"-"+obd_statistics_date.split("-")[1]+"-0";
					loadingStatisticsStart();
				}
				else if (thisCell.get_cell_index() == 2) {
					if (dataManager.getOBDResetCount()==-1) {
						return;
					}
					textview_obd_info_title.setText(getString(R.string.obd_diagnosis));
					loadingDiagnosisStart("diagnosis");
				}
				else if (thisCell.get_cell_index() == 3) {
					// The fourth row, labelled settings, opens the version panel; it is blocked
					// like diagnosis when the reset count is -1.
					if (dataManager.getOBDResetCount()==-1) {
						return;
					}
					loadingVerStart();
				}
			}
		});
	}
	
	/**
	 * The cell index drives the click listener and type 0 makes OBDListAdapter use the settings
	 * row layout.
	 */
	private void make_data() {
		obd_info_list	= new ArrayList<CELL_INFO>();
		obd_info_list.add(new CELL_INFO(0, getString(R.string.bb_info_car), "", 0));
		obd_info_list.add(new CELL_INFO(1, getString(R.string.obd_statistics), "", 0));
		obd_info_list.add(new CELL_INFO(2, getString(R.string.obd_diagnosis), "", 0));
		obd_info_list.add(new CELL_INFO(3, getString(R.string.btn_settings), "", 0));
	}

	/**
	 * Any earlier loading dialog is dismissed first so only one is on screen; it cannot be
	 * cancelled, so it stays until a result message or loadingStop removes it.
	 */
	private void LoadingDialog() {
		if( custom_loading_Dialog != null ) {
			custom_loading_Dialog.dismiss();
		}
		custom_loading_Dialog = new Dialog( context, 4, new Dialog.onClickCustomButton() {

			@Override
			public void onClickButton(int index) {
			}
		});

		custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
		custom_loading_Dialog.setCancelable(false);
		custom_loading_Dialog.setProgressBarMax();
		custom_loading_Dialog.setProgressBar(0);
		custom_loading_Dialog.show();
	}

	/**
	 * Shown for a failed car info read; OK (index 2) draws the car info panel, which then shows
	 * the dashes the caller stored in obd_list.
	 */
	private void LoadingFailDialog() {
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog( context, 1, new Dialog.onClickCustomButton() {

			@Override
			public void onClickButton(int index) {
				if( index == 2 ) {
					custom_Dialog.dismiss();
					loadingStop();
				}
			}
		});
		custom_Dialog.setTitle("OBD");
		custom_Dialog.setMsg("OBD"+getString(R.string.obd_load_fail));
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(false);

		custom_Dialog.show();
	}
	private void OBDLoadFailDialog(String message) {
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog( context, 1, new Dialog.onClickCustomButton() {

			@Override
			public void onClickButton(int index) {
				// In car info mode, OK fills the data with "-" and posts LOADING_OBD_FAIL_END. The
				// OK on that second dialog then calls loadingStop, so the car info view ends up
				// showing dashes. In any other mode OK only closes this dialog.
				if( index == 2 ) {
					if (!obd_etc_mode.equalsIgnoreCase("car_info")) {
						custom_Dialog.dismiss();
						return;
					}
					obd_list			= new String[16];
					for (int i = 0; i < 16; i++) {
						obd_list[i] = "-";
					}
					obd_info_main_view.setVisibility(View.VISIBLE);
					// loadingHandler is read here at click time; after onPause it is null.
					Message msg	=	loadingHandler.obtainMessage();
					msg.arg1	=	LOADING_OBD_FAIL_END;
					loadingHandler.sendMessage(msg);
				}
			}
		});
		custom_Dialog.setTitle(getString(R.string.obd_settings));
		custom_Dialog.setMsg(message);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(true);

		custom_Dialog.show();
	}
	/**
	 * Offered when the device returns "FAIL" for car info while it still reports OBD support.
	 */
	private void OBDReSettingsDialog() {
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog( context, 2, new Dialog.onClickCustomButton() {

			@Override
			public void onClickButton(int index) {
				switch( index )
				{
					// Index 1 closes the whole screen.
					case 1:
					{
						custom_Dialog.dismiss();
						finish();
						break;
					}
					case 2:
					{
						custom_Dialog.dismiss();
						// A reset count of 0 means no settings attempts remain, so the count-over
						// message replaces the settings screen.
						if( dataManager.getOBDResetCount() == 0 ) {
							OBDLoadFailDialog(getString(R.string.obd_setting_count_over));
						}
						else {
							Intent intent	=	new Intent(context, OBDSettingsActivity.class);
							startActivityForResult(intent, 0);
						}
						break;
					}
				}
			}
		});
		custom_Dialog.setTitle(getString(R.string.obd_settings));
		custom_Dialog.setMsg(getString(R.string.obd_resettings));
		custom_Dialog.setBtnCancel(getString(R.string.popup_cancel_btn_2));
		custom_Dialog.setBtnOk(getString(R.string.obd_settings_retry));
		custom_Dialog.setCancelable(false);

		custom_Dialog.show();
	}
	/**
	 * Informational only: its button callback does nothing.
	 */
	private void OBDCountOverDialog() {
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog( context, 1, new Dialog.onClickCustomButton() {

			@Override
			public void onClickButton(int index) {
			}
		});
		custom_Dialog.setTitle(getString(R.string.obd_settings));
		custom_Dialog.setMsg(getString(R.string.obd_setting_count_over));
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(true);

		custom_Dialog.show();
	}

	/**
	 * Public so it can be called with either disconnect message; OK always closes the screen.
	 */
	public void DisconnectDialog(final String str_msg)
	{
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}
		custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
			@Override
			public void onClickButton(int index) {
				if(index == 2) {
					// Only the device-disconnect message tears the connection down: manager and
					// stream sockets are closed and, on Lollipop and later, the process default
					// network is released; with any other message OK only closes the screen.
					if (str_msg.equalsIgnoreCase(getString(R.string.popup_connection_disconnect_bb))) {
						dataManager.setConnected(false);
						if(dataManager.getManagerSocket() != null)
							dataManager.getManagerSocket().disconnection();

						if(dataManager.getStreamSocket() != null)
						{
							dataManager.getStreamSocket().stop();
							dataManager.getStreamSocket().disconnection();
						}
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							ConnectivityManager.setProcessDefaultNetwork(null);
						}
					}
					finish();
				}
			}
		});
		// Titles the dialog with the selected device's name, so it needs a non-empty device list.
		custom_Dialog.setTitle(((ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB())).bbName);
		custom_Dialog.setMsg(str_msg);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(true);
		custom_Dialog.show();
	}
	/**
	 * Used for statistics that are unsupported or failed; OK only closes the dialog.
	 */
	private void NoSupportDialog(String msg) {
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog( context, 3, new Dialog.onClickCustomButton() {

			@Override
			public void onClickButton(int index) {
				if( index == 2 ) {
					custom_Dialog.dismiss();
				}
			}
		});
		custom_Dialog.setTitle(getString(R.string.obd_statistics));
		custom_Dialog.setMsg(msg);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(false);

		custom_Dialog.show();
	}

	
	/**
	 * Called by every load: setting b_finish to 0 also lets a car info loop that is still sleeping
	 * keep running if it is current, and the new handler replaces the previous one, so later
	 * results go to this one.
	 */
	private void initLoading()
	{
		b_finish	=	0;
		LoadingDialog();

		loadingHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Any result ends the pending state, including refresh messages that have no case
				// below.
				b_load	=	false;
				switch( msg.arg1 )
				{
				case LOADING_OBD_FAIL_END:
				{
					LoadingFailDialog();
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_RESETTING:
				{
					// A negative reset count means the count could not be read, so a plain failure
					// is shown instead of the re-settings offer.
					if (dataManager.getOBDResetCount()<0) {
						OBDLoadFailDialog("OBD "+getString(R.string.obd_load_fail));	
					}
					else {
						OBDReSettingsDialog();
					}
					custom_loading_Dialog.dismiss();
					break;
				}

				case LOADING_OBD_DISCONNECT:
				{
					DisconnectDialog(getString(R.string.popup_connection_disconnect_obd));
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_STATISTICS_END:
				{
					loadingStatisticsStop(true);
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_STATISTICS_FAIL_END:
				{
					loadingStatisticsStop(false);
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_DIAGNOSIS_END:
				{
					loadingDiagnosisStop(true);
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_DIAGNOSIS_FAIL_END:
				{
					loadingDiagnosisStop(false);
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_VER_END:
				{
					loadingVerStop(true);
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_VER_FAIL_END:
				{
					loadingVerStop(false);
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_SETTING:
				{
					// Opening OBDSettingsActivity stops any car info loop quietly; onResume
					// redraws the menu on return.
					b_finish	=	2;
					custom_loading_Dialog.dismiss();
					Intent intent	=	new Intent(context, OBDSettingsActivity.class);
					startActivityForResult(intent, 0);
					break;
				}
				case LOADING_OBD_SETTING_FAIL:
				{
					OBDLoadFailDialog(getString(R.string.obd_setting_count_over));
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_LOAD_FAIL:
				{
					OBDLoadFailDialog("OBD "+getString(R.string.obd_load_fail));
					custom_loading_Dialog.dismiss();
					break;
				}
				case LOADING_OBD_END_ONCE:
				{
					// The first successful car info read draws the panel; loadingStop dismisses
					// the loading dialog itself, so this case does not.
					loadingStop();
					break;
				}
				}
				return false;
			}
		});
	}

	private void loadOBDmain() {
		// Main menu rows are type 0, so the adapter gives each the settings row layout regardless
		// of the layout id passed here.
		OBDListAdapter listAdapter = new OBDListAdapter(context, R.layout.listview_obd_normal, obd_info_list);
		listview_obd_info.setAdapter(listAdapter);
		obd_info_main_view.setVisibility(View.VISIBLE);
		obd_car_info_view.setVisibility(View.GONE);
		obd_statistics_view.setVisibility(View.GONE);
		obd_diagnosis_view.setVisibility(View.GONE);
		obd_ver_view.setVisibility(View.GONE);
	}

	private void loadingStart() {
		// b_load is set before initLoading so back cannot close the screen while the first car
		// info result is pending.
		b_load			=	true;
		initLoading();
		obd_etc_mode = "car_info";
	}

	/**
	 * Redraws the car info panel from obd_list and grades the fuel average; it runs on the first
	 * read, from the fail dialog and from the reload button.
	 */
	private void loadingStop() {
		obd_info_main_view.setVisibility(View.GONE);
		obd_car_info_view.setVisibility(View.VISIBLE);
		obd_statistics_view.setVisibility(View.GONE);
		obd_diagnosis_view.setVisibility(View.GONE);
		obd_ver_view.setVisibility(View.GONE);
		textview_obd_info_title.setText(getString(R.string.bb_info_car));
		textview_obd_fuel_average.setText(obd_list[0]);
		textview_obd_distance.setText(getString(R.string.obd_distance)+obd_list[1]+"km");
		// The grade graphics change only when the fuel average is numeric; for "-" they keep their
		// previous state. For example "14.2" gives getRate 2 and the second set of images.
		if (isStringDouble(obd_list[0])) {
			int obd_fuel_rate	=	getRate(Double.parseDouble(obd_list[0]));
			if (obd_fuel_rate==1) {
				obd_fuel_average_view.setBackgroundResource(R.mipmap.bg_obd_fuelef01);
				obd_fuel_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef01);
				textview_obd_fuel_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_1));
			}
			else if (obd_fuel_rate==2) {
				obd_fuel_average_view.setBackgroundResource(R.mipmap.bg_obd_fuelef02);
				obd_fuel_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef02);
				textview_obd_fuel_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_2));
			}
			else if (obd_fuel_rate==3) {
				obd_fuel_average_view.setBackgroundResource(R.mipmap.bg_obd_fuelef03);
				obd_fuel_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef03);
				textview_obd_fuel_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_3));
			}
			else if (obd_fuel_rate==4) {
				obd_fuel_average_view.setBackgroundResource(R.mipmap.bg_obd_fuelef04);
				obd_fuel_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef04);
				textview_obd_fuel_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_4));
			}
			else if (obd_fuel_rate==5) {
				obd_fuel_average_view.setBackgroundResource(R.mipmap.bg_obd_fuelef05);
				obd_fuel_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef05);
				textview_obd_fuel_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_5));
			}
		}
		
		obd_car_info_list	= new ArrayList<CELL_INFO>();
		obd_car_info_list.add(new CELL_INFO(0, getString(R.string.obd_fuel), obd_list[2], 1));
		// Units are appended only to real values, so a missing coolant temperature shows "-"
		// rather than "-°C".
		if (obd_list[3].equalsIgnoreCase("-")) {
			obd_car_info_list.add(new CELL_INFO(1, getString(R.string.obd_coolant_temperature), obd_list[3], 1));
		}
		else {
			obd_car_info_list.add(new CELL_INFO(1, getString(R.string.obd_coolant_temperature), obd_list[3]+"°C", 1));
		}
		if (obd_list[4].equalsIgnoreCase("-")) {
			obd_car_info_list.add(new CELL_INFO(2, getString(R.string.obd_mission_temperature), obd_list[4], 1));
		}
		else {
			obd_car_info_list.add(new CELL_INFO(2, getString(R.string.obd_mission_temperature), obd_list[4]+"°C", 1));
		}
		if (obd_list[5].equalsIgnoreCase("-")) {
			obd_car_info_list.add(new CELL_INFO(3, getString(R.string.obd_battery), obd_list[5], 1));
		}
		else {
			obd_car_info_list.add(new CELL_INFO(3, getString(R.string.obd_battery), obd_list[5]+"V", 1));
		}
		OBDListAdapter listAdapter = new OBDListAdapter(context, R.layout.listview_obd_normal, obd_car_info_list);
		listview_obd_car_info.setAdapter(listAdapter);
		if( custom_loading_Dialog != null ) {
			custom_loading_Dialog.dismiss();
		}
	}

	/**
	 * A stored count of 0 shows the limit message without contacting the device; otherwise
	 * OBDThread reads a fresh count before deciding.
	 */
	private void loadingSettingOBD() {
		if (dataManager.getOBDResetCount()==0) {
			obd_info_main_view.setVisibility(View.VISIBLE);
			OBDCountOverDialog();
			return;
		}
		initLoading();
		OBDThread thread = new OBDThread();
		thread.start();
	}
	/**
	 * Statistics reuse the same loading flow; the worker posts the statistics end or fail code.
	 */
	private void loadingStatisticsStart() {
		initLoading();
		obd_etc_mode = "statistics";
		obd_info_main_view.setVisibility(View.GONE);
		obd_car_info_view.setVisibility(View.GONE);
		obd_statistics_view.setVisibility(View.VISIBLE);
		obd_statistics_datepicker_view.setVisibility(View.GONE);
		obd_statistics_monthpicker_view.setVisibility(View.GONE);
		obd_diagnosis_view.setVisibility(View.GONE);
		obd_ver_view.setVisibility(View.GONE);
		OBDStatisticsThread thread = new OBDStatisticsThread();
		thread.start();
	}

	private void loadingStatisticsStop(boolean success) {
		// The day field "0" selects the month title and shows only year and month; any other day
		// shows the full date with the day title.
		if (obd_statistics_date.split("-")[2].equalsIgnoreCase("0")) {
			textview_obd_statistics.setText(getString(R.string.obd_statistics_month)+" "+getString(R.string.obd_fuel_efficiency_average));
			textview_obd_statistics_date.setText(obd_statistics_date.split("-")[0]+"-"+obd_statistics_date.split("-")[1]);
		}
		else {
			textview_obd_statistics.setText(getString(R.string.obd_statistics_day)+" "+getString(R.string.obd_fuel_efficiency_average));
			textview_obd_statistics_date.setText(obd_statistics_date);
		}
		if (success) {
			// The response is matched against three fixed answers; anything else is a semicolon
			// list of fuel average, total distance and average distance.
			if (dataManager.get_obd_statistics().equalsIgnoreCase("AFTER SUPPROT;")) {
				NoSupportDialog(getString(R.string.obd_no_support));
				obd_statistics_info_view.setVisibility(View.GONE);
				obd_statistics_none_view.setVisibility(View.VISIBLE);
			}
			else if (dataManager.get_obd_statistics().equalsIgnoreCase("FAIL")) {
				NoSupportDialog(getString(R.string.obd_statistics)+" "+getString(R.string.obd_load_fail));
				obd_statistics_info_view.setVisibility(View.GONE);
				obd_statistics_none_view.setVisibility(View.VISIBLE);
			}
			else if (dataManager.get_obd_statistics().equalsIgnoreCase("NONE")) {
				obd_statistics_info_view.setVisibility(View.GONE);
				obd_statistics_none_view.setVisibility(View.VISIBLE);
			}
			else {
				obd_statistics_info_view.setVisibility(View.VISIBLE);
				obd_statistics_none_view.setVisibility(View.GONE);
				// For example "12.5;340;11" grades 12.5 as 3, showing the third background and
				// "340km", and in month mode "11km".
				String[] obd_sta_list	= dataManager.get_obd_statistics().split(";");
				// When the fuel average is the missing marker -999, the grade stays at this
				// default of 2.
				int obd_fuel_rate	=	2;
				if (obd_sta_list[0].equalsIgnoreCase("-999") || obd_sta_list[0].equalsIgnoreCase("-999.0")) {
					textview_statistics_obd_fuel_average.setText("-");
				}
				else {
					obd_fuel_rate	=	getRate(Double.parseDouble(obd_sta_list[0]));
					textview_statistics_obd_fuel_average.setText(obd_sta_list[0]);
				}
				if (obd_fuel_rate==1) {
					obd_statistics_info_view.setBackgroundResource(R.mipmap.bg_obd_sta_01);
					obd_statistics_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef01);
					textview_obd_statistics_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_1));
				}
				else if (obd_fuel_rate==2) {
					obd_statistics_info_view.setBackgroundResource(R.mipmap.bg_obd_sta_02);
					obd_statistics_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef02);
					textview_obd_statistics_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_2));
				}
				else if (obd_fuel_rate==3) {
					obd_statistics_info_view.setBackgroundResource(R.mipmap.bg_obd_sta_03);
					obd_statistics_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef03);
					textview_obd_statistics_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_3));
				}
				else if (obd_fuel_rate==4) {
					obd_statistics_info_view.setBackgroundResource(R.mipmap.bg_obd_sta_04);
					obd_statistics_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef04);
					textview_obd_statistics_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_4));
				}
				else {
					// Grade 5 lands here, and so does the 0 that getRate returns for NaN.
					// This branch leaves the info background as it was.
					obd_statistics_grad_view.setBackgroundResource(R.mipmap.img_obd_fuelef05);
					textview_obd_statistics_average_title.setText(getString(R.string.obd_fuel_efficiency_average)+getString(R.string.obd_fuel_efficiency_average_grade_5));
				}
				if (obd_sta_list[1].equalsIgnoreCase("-999") || obd_sta_list[1].equalsIgnoreCase("-999.0")) {
					textview_obd_statistics_distance_all.setText("-");
				}
				else {
					textview_obd_statistics_distance_all.setText(obd_sta_list[1]+"km");
				}
				if (obd_sta_list[2].equalsIgnoreCase("-999") || obd_sta_list[2].equalsIgnoreCase("-999.0")) {
					textview_obd_statistics_distance_average.setText("-");
				}
				else if (!is_monthpicker) {
					textview_obd_statistics_distance_average.setText("-km");
				}
				else {
					textview_obd_statistics_distance_average.setText(obd_sta_list[2]+"km");
				}
			}
		}
		else {
			obd_statistics_info_view.setVisibility(View.GONE);
			obd_statistics_none_view.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The mode is stored before the thread starts because the worker sends it as its request and
	 * reads it again to choose the result code.
	 */
	private void loadingDiagnosisStart(String diagnosis_mode) {
		initLoading();
		obd_etc_mode = diagnosis_mode;
		listview_obd_diagnosis.setVisibility(View.GONE);
		obd_diagnosis_list	= new ArrayList<>();
		// Retry stays disabled until loadingDiagnosisStop runs, so a second diagnosis cannot start
		// while one is pending.
		btn_obd_diagnosis_retry.setEnabled(false);
		OBDDiagnosisThread thread = new OBDDiagnosisThread();
		thread.start();
		obd_info_main_view.setVisibility(View.GONE);
		obd_car_info_view.setVisibility(View.GONE);
		obd_statistics_view.setVisibility(View.GONE);
		obd_diagnosis_view.setVisibility(View.VISIBLE);
		obd_ver_view.setVisibility(View.GONE);
	}

	private void loadingDiagnosisStop(boolean success) {
		btn_obd_diagnosis_retry.setEnabled(true);
		if (success) {
			// "GOOD" and "NONE" show a status text and leave the code list hidden; any other
			// answer is split on ";" with one row per code.
			if (dataManager.get_obd_diagnosis().equalsIgnoreCase("GOOD")) {
				obd_diagnosis_none_view.setVisibility(View.VISIBLE);
				textview_obd_diagnosis_status.setText(getString(R.string.obd_diagnosis_good));
			}
			else if (dataManager.get_obd_diagnosis().equalsIgnoreCase("NONE")) {
				obd_diagnosis_none_view.setVisibility(View.VISIBLE);
				textview_obd_diagnosis_status.setText(getString(R.string.obd_diagnosis_none));
			}
			else {
				obd_diagnosis_none_view.setVisibility(View.GONE);
				listview_obd_diagnosis.setVisibility(View.VISIBLE);
				obd_diagnosis_list	= new ArrayList<>();
				String[] obd_diagnosis_list_temp	= dataManager.get_obd_diagnosis().split(";");
				for (int i = 0; i < obd_diagnosis_list_temp.length; i++) {
					obd_diagnosis_list.add(new CELL_INFO(i, obd_diagnosis_list_temp[i], "", 2));
				}
				OBDListAdapter listAdapter = new OBDListAdapter(context, R.layout.listview_obd_diagnosis, obd_diagnosis_list);
				listview_obd_diagnosis.setAdapter(listAdapter);
			}
		}
		else {
			obd_diagnosis_none_view.setVisibility(View.VISIBLE);
			textview_obd_diagnosis_status.setText(getString(R.string.obd_diagnosis_fail));
		}
	}


	/**
	 * The version panel reuses OBDDiagnosisThread; the mode "version" makes it send that request
	 * and post the version codes.
	 */
	private void loadingVerStart() {
		initLoading();
		obd_etc_mode = "version";
		textview_obd_resetting.setText("OBD"+getString(R.string.obd_settings_retry));
		// Shows how many settings attempts remain, from the count stored in DataManager.
		textview_obd_resetting_2.setText(getString(R.string.settings_obd_car_times)
				+String.valueOf(dataManager.getOBDResetCount())
				+getString(R.string.settings_obd_car_times_2));
		OBDDiagnosisThread thread = new OBDDiagnosisThread();
		thread.start();
		obd_info_main_view.setVisibility(View.GONE);
		obd_car_info_view.setVisibility(View.GONE);
		obd_statistics_view.setVisibility(View.GONE);
		obd_diagnosis_view.setVisibility(View.GONE);
		obd_ver_view.setVisibility(View.VISIBLE);
	}

	private void loadingVerStop(boolean success) {
		obd_ver_list	= new ArrayList<CELL_INFO>();
		if (success) {
			// The version answer arrives in the same DataManager field as diagnosis; its first
			// three fields are model, OBD version and database version.
			String[] obd_info_list_temp = dataManager.get_obd_diagnosis().split(";");
			obd_ver_list.add(new CELL_INFO(0, getString(R.string.obd_ver_model), obd_info_list_temp[0], 3));
			obd_ver_list.add(new CELL_INFO(1, getString(R.string.obd_ver_obd_version), obd_info_list_temp[1], 3));
			obd_ver_list.add(new CELL_INFO(2, getString(R.string.obd_ver_obd_db_version), obd_info_list_temp[2], 3));
		}
		else {
			// The failure list has four rows, one more than the success list.
			obd_ver_list.add(new CELL_INFO(0, getString(R.string.obd_ver_model), "-", 3));
			obd_ver_list.add(new CELL_INFO(1, getString(R.string.obd_ver_version), "-", 3));
			obd_ver_list.add(new CELL_INFO(2, getString(R.string.obd_ver_obd_version), "-", 3));
			obd_ver_list.add(new CELL_INFO(3, getString(R.string.obd_ver_obd_db_version), "-", 3));
		}
		OBDListAdapter listAdapter = new OBDListAdapter(context, R.layout.listview_obd_ver, obd_ver_list);
		listview_obd_ver.setAdapter(listAdapter);
	}
	/**
	 * Tells whether loadingStop may grade the fuel average; "-" returns false.
	 */
	public static boolean isStringDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private int getRate(double rate)
	{
		// Bands: 16 and up is grade 1, 13.8 to below 16 is 2, 11.6 to below 13.8 is 3, 9.4 to
		// below 11.6 is 4, and below 9.4 is 5. NaN returns 0.
		if (rate>=16) {
			return 1;
		}
		else if (rate>=13.8 && rate<16) {
			return 2;
		}
		else if (rate>=11.6 && rate<13.8) {
			return 3;
		}
		else if (rate>=9.4 && rate<11.6) {
			return 4;
		}
		else if (rate<9.4) {
			return 5;
		}
		return 0;
	}
	class OBDInfoThread extends Thread{

		/**
		 * The first pass only moves count from 0 to -1, so the first read happens on the second
		 * pass about 10 s after start; after that count restarts at 20 and a read happens every 22
		 * passes, about 220 s apart.
		 */
		int count	= 0;
		boolean once = true;
		public void run(){
			obd_list			= new String[16];
			// The loop is only re-checked after each 10 s sleep, so a change of b_finish can take
			// up to 10 s to end the thread. A value of 2 ends it quietly. A value of 1 also closes
			// the screen through mShutdownHandler. A loop replaced by a newer one ends quietly.
			while (b_finish==0 && infoThread == this) {
				Log.v("obd_log", "OBDInfoThread");
				if (count-- < 0) {
					count = 20;
					// The reset count is refreshed and saved with every read so the menu and
					// settings checks use the latest value.
					int value	= dataManager.getManagerSocket().OBD_get_reset_count();
					dataManager.setOBDResetCount(value);
					dataManager.saveInstanceData(context);
					// A negative return means the read failed, so every display field becomes "-"
					// and the fail dialog follows.
					if (dataManager.getManagerSocket().OBD_get_value("8;10;7;14;3;9;31;30;29;26;28;20;21;22;24;25;") < 0) {
						for (int i = 0; i < 16; i++) {
							obd_list[i]	= "-";
						}
						if (loadingHandler != null) {
							Message msg = loadingHandler.obtainMessage();
							msg.arg1 = LOADING_OBD_FAIL_END;
							loadingHandler.sendMessage(msg);
						}
					} else {
						String info = dataManager.get_obd_info();
						if (info.equalsIgnoreCase("FAIL")) {
							// A "FAIL" answer from a device with negative OBD support is shown as
							// a disconnect; otherwise the user is offered OBD re-settings.
							if (((ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB())).support_obd < 0) {
								if (loadingHandler != null) {
									Message msg = loadingHandler.obtainMessage();
									msg.arg1 = LOADING_OBD_DISCONNECT;
									loadingHandler.sendMessage(msg);
								}
							} else {
								if (loadingHandler != null) {
									Message msg = loadingHandler.obtainMessage();
									msg.arg1 = LOADING_OBD_RESETTING;
									loadingHandler.sendMessage(msg);
								}
							}
						} else {
							// Each field of the answer fills the same index of obd_list, and -999
							// in either form becomes "-".
							for (int i = 0; i < info.split(";").length; i++) {
								if (info.split(";")[i].equalsIgnoreCase("-999") || info.split(";")[i].equalsIgnoreCase("-999.0")) {
									obd_list[i] = "-";
								}
								else {
									obd_list[i]	= info.split(";")[i];
								}
							}
							if (loadingHandler != null) {
								// Only the first successful read posts END_ONCE, which draws the
								// panel; later reads post LOADING_OBD_END, which updates obd_list
								// without a redraw until reload is pressed.
								if (once) {
									once	=	false;
									Message msg = loadingHandler.obtainMessage();
									msg.arg1 = LOADING_OBD_END_ONCE;
									loadingHandler.sendMessage(msg);
								}
								else {
									Message msg = loadingHandler.obtainMessage();
									msg.arg1 = LOADING_OBD_END;
									loadingHandler.sendMessage(msg);
								}
							}
						}
					}
				}
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (b_finish != 2 && infoThread == this) {
				mShutdownHandler.sendEmptyMessage(0);
			}
		}
	}
	class OBDStatisticsThread extends Thread{

		public void run(){
			// The date and field list form the request; the call blocks on the manager socket.
			int result	= dataManager.getManagerSocket().OBD_get_statistics(obd_statistics_date+";8;10;19");
			// The handler is read once, after the blocking request, so results go to the latest
			// initLoading and nothing is posted after onPause.
			final Handler loadingHandler = OBDInfoActivity.this.loadingHandler;
			if (loadingHandler == null) {
				return;
			}
			if(result < 0) {
				Message msg	=	loadingHandler.obtainMessage();
				msg.arg1	=	LOADING_OBD_STATISTICS_FAIL_END;
				loadingHandler.sendMessage(msg);
			}
			else {
				Message msg	=	loadingHandler.obtainMessage();
				msg.arg1	=	LOADING_OBD_STATISTICS_END;
				loadingHandler.sendMessage(msg);
			}
		}
	}

	class OBDDiagnosisThread extends Thread{

		public void run(){
			// The mode is read twice: once for the request here and once for the switch below,
			// after the request returns.
			int result	= dataManager.getManagerSocket().OBD_get_etc(obd_etc_mode);
			final Handler loadingHandler = OBDInfoActivity.this.loadingHandler;
			if (loadingHandler == null) {
				return;
			}
			// If the mode is no longer one of these three values when the answer arrives, for
			// example "main" after back, no message is posted.
			switch (obd_etc_mode) {
				case "diagnosis"		:	{
					if (result < 0) {
						Message msg	=	loadingHandler.obtainMessage();
						msg.arg1	=	LOADING_OBD_DIAGNOSIS_FAIL_END;
						loadingHandler.sendMessage(msg);
					}
					else {
						Message msg	=	loadingHandler.obtainMessage();
						msg.arg1	=	LOADING_OBD_DIAGNOSIS_END;
						loadingHandler.sendMessage(msg);
					}
					break;
				}
				case	"rediagnosis"	:	{
					if (result < 0) {
						Message msg	=	loadingHandler.obtainMessage();
						msg.arg1	=	LOADING_OBD_DIAGNOSIS_FAIL_END;
						loadingHandler.sendMessage(msg);
					}
					else {
						Message msg	=	loadingHandler.obtainMessage();
						msg.arg1	=	LOADING_OBD_DIAGNOSIS_END;
						loadingHandler.sendMessage(msg);
					}
					break;
				}
				case	"version"		:	{
					if (result < 0) {
						Message msg	=	loadingHandler.obtainMessage();
						msg.arg1	=	LOADING_OBD_VER_FAIL_END;
						loadingHandler.sendMessage(msg);
					}
					else {
						Message msg	=	loadingHandler.obtainMessage();
						msg.arg1	=	LOADING_OBD_VER_END;
						loadingHandler.sendMessage(msg);
					}
					break;
				}
			}
		}
	}
	class OBDThread extends Thread{
		public void run(){
			// Fetches the count live rather than trusting the stored value, and stores it for the
			// other checks.
			int value	= dataManager.getManagerSocket().OBD_get_reset_count();
			dataManager.setOBDResetCount(value);
			final Handler loadingHandler = OBDInfoActivity.this.loadingHandler;
			if (loadingHandler == null) {
				return;
			}
			// Negative means the read failed, 0 means no attempts remain, and a positive count
			// opens the settings screen.
			if (dataManager.getOBDResetCount()<0) {
				Message msg	=	loadingHandler.obtainMessage();
				msg.arg1	=	LOADING_OBD_LOAD_FAIL;
				loadingHandler.sendMessage(msg);
			}
			else if (dataManager.getOBDResetCount()==0) {
				Message msg	=	loadingHandler.obtainMessage();
				msg.arg1	=	LOADING_OBD_SETTING_FAIL;
				loadingHandler.sendMessage(msg);
			}
			else {
				Message msg	=	loadingHandler.obtainMessage();
				msg.arg1	=	LOADING_OBD_SETTING;
				loadingHandler.sendMessage(msg);
			}
		}
	}
	class OBDListAdapter extends ArrayAdapter<CELL_INFO>
	{
		private Context context;
		private LayoutInflater inflater;
		private CELL_INFO thisCell;

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is not reused; the cell type
			// picks the layout, and only types 0 to 3 have one.
			thisCell = getItem(position);

			if( thisCell.get_type() == 0 ) {
				convertView = inflater.inflate(R.layout.listview_obd_settings, null);
			}
			else if( thisCell.get_type() == 1 ) {
				convertView = inflater.inflate(R.layout.listview_obd_normal, null);
			}
			else if( thisCell.get_type() == 2 ) {
				convertView = inflater.inflate(R.layout.listview_obd_diagnosis, null);
			}
			else if( thisCell.get_type() == 3 ) {
				convertView = inflater.inflate(R.layout.listview_obd_ver, null);
			}

			TextView menu_text = (TextView) convertView.findViewById(R.id.menu_title);
			menu_text.setText(thisCell.get_cell_title());

			if( thisCell.get_type() == 1 ) {
				final TextView menu_2text = (TextView) convertView.findViewById(R.id.menu_subtitle);
				menu_2text.setText(thisCell.get_cell_subtitle());
				ImageView obd_setting_img = (ImageView) convertView.findViewById(R.id.img_title);
				// Icons are matched by comparing the row title with the string resources, so they
				// follow the titles built in loadingStop.
				if (thisCell.get_cell_title().equalsIgnoreCase(getString(R.string.obd_fuel))) {
					obd_setting_img.setImageResource(R.mipmap.ic_obd_fuel);
				}
				else if (thisCell.get_cell_title().equalsIgnoreCase(getString(R.string.obd_coolant_temperature))) {
					obd_setting_img.setImageResource(R.mipmap.ic_obd_ice);
				}
				else if (thisCell.get_cell_title().equalsIgnoreCase(getString(R.string.obd_mission_temperature))) {
					obd_setting_img.setImageResource(R.mipmap.ic_obd_oil);
				}
				else if (thisCell.get_cell_title().equalsIgnoreCase(getString(R.string.obd_battery))) {
					obd_setting_img.setImageResource(R.mipmap.ic_obd_battery);
				}
			}
			else if( thisCell.get_type() == 2 ) {
				final TextView menu_2text = (TextView) convertView.findViewById(R.id.menu_subtitle);
				menu_2text.setText(thisCell.get_cell_subtitle());
			}
			else if( thisCell.get_type() == 3 ) {
				final TextView menu_2text = (TextView) convertView.findViewById(R.id.menu_subtitle);
				menu_2text.setText(thisCell.get_cell_subtitle());
			}
			return convertView;
		}

		/**
		 * Rows come from getView, so the layout id given here only reaches the base ArrayAdapter.
		 */
		public OBDListAdapter(Context context, int textViewResourceId, ArrayList<CELL_INFO> lists)
		{
			super(context, textViewResourceId, lists);
			this.context = context;
			this.inflater = (LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}


	/**
	 * A list row: the index drives the menu click, and the type chooses the layout and subtitle
	 * handling (0 menu, 1 car info, 2 diagnosis, 3 version).
	 */
	public static final class CELL_INFO
	{
		private int cell_index;
		private String cell_title;
		private String cell_subtitle;
		private int type;

		CELL_INFO(int index, String title, String subtitle, int type)
		{
			this.cell_index = index;
			this.cell_title = title;
			this.cell_subtitle = subtitle;
			this.type 		= type;
		}

		public int get_cell_index(){return cell_index;}
		public String get_cell_title(){return cell_title;}
		public String get_cell_subtitle(){return cell_subtitle;}
		public int get_type(){return type;}
	}
	// Ticks once a second: pings the manager socket at fixed intervals and stops after 300 ticks.
	Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			disconnect_count++;
			// An unreachable device stops the reachability loop and sets b_finish 1, so the car
			// info loop ends and closes the screen; with the count reset each tick, a ping is
			// started every second while is_alive holds.
			if (!ping_state) {
				disconnect_count	=	0;
				run_checkpingthread	= false;
				b_finish			= 1;
			}
			// Every listed multiple but 200 is a multiple of 30, so pings go out at ticks 30, 60,
			// 90 and so on, plus 200.
			if (disconnect_count %30 == 0
					||disconnect_count %60 == 0
					||disconnect_count %90 == 0
					||disconnect_count %120 == 0
					||disconnect_count %150 == 0
					||disconnect_count %180 == 0
					||disconnect_count %200 == 0
					||disconnect_count %240 == 0
					||disconnect_count %270 == 0) {
				if (is_alive) {
					pingThread	=	new PingThread();
					pingThread.start();
				}
			}
			if( mAlive )
			{
				// The count reaches 301 about five minutes after the last reset; that stops the
				// ticks, blocks new pings and sets b_finish 1, which ends a running car info loop
				// and closes the screen.
				if (disconnect_count > 300) {
					b_finish		=	1;
					is_alive		=	false;
					disconnect_count = 0;
				}
				else {
					mTimerHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	class PingThread	extends Thread{
		/**
		 * Sends one ping on a background thread so the timer tick on the UI thread is never
		 * blocked by the socket.
		 */
		public void run(){
			run_pingthread	= true;
			dataManager.getManagerSocket().sendPingCommand();
			run_pingthread	= false;
		}
	}
}
