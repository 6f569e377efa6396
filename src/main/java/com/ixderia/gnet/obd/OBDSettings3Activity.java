/*
 * Runs one step of a chained OBD settings flow: it fetches the menu choices for page index 2 over
 * the data manager's socket, using the choice saved for page 1, and lets the user pick one.
 * onCreate shows a loading dialog, creates loadingHandler and starts OBDSettingsThread. The thread
 * fills obd_list and posts LOADING_OBD_END or LOADING_OBD_FAIL_END to that handler on the main
 * thread, which builds CELL_INFO rows for the list adapter. The row toggles write the chosen row
 * into g_obd_selected. The next button stores that choice and opens OBDSettings4Activity, and
 * result codes 100 or 101 coming back are passed up the chain.
 */
package com.ixderia.gnet.obd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.dialog.Dialog;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class OBDSettings3Activity extends Activity {

	private Context context;

	private DataManager dataManager = DataManager.getInstance();
	private Dialog custom_Dialog = null;
	private Dialog custom_loading_Dialog = null;

	private RelativeLayout btn_view = null;

	private Button btn_back = null;
	private Button btn_settings_prev = null;
	private Button btn_settings_next = null;
	private TextView textview_obd_settings_title = null;

	private ArrayList<CELL_INFO> obd_settings_list = null;
	private ListView listview_obd_settings = null;

	private String[] obd_list = null;
	/**
	 * Index into obd_list of the chosen row; -1 means nothing is picked, which the next button
	 * reports instead of moving on.
	 */
	private int g_obd_selected = -1;

	/**
	 * The thread reads the saved setting of page index 1, and the next button writes this page's
	 * choice under index 2.
	 */
	private final int OBD_SETTINGS_PAGE_INDEX = 2;
	private final int LOADING_OBD_END = 10;
	private final int LOADING_OBD_FAIL_END = 11;

	/**
	 * Non-null only while a load result can still be delivered; onPause sets it to null, so a
	 * thread that finishes later sends nothing.
	 */
	private Handler loadingHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		Window window = getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (OEM.getOEM() == OEMID.OEM_iDRIVE) {
				window.setStatusBarColor(getResources().getColor(R.color.color_000000));
			} else {
				window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
			}
		}

		setContentView(R.layout.activity_settings_obd);

		loadResources();
		setListener();

		initLoading();

		// The fetch blocks on the socket, so it runs off the main thread; initLoading must run
		// first, or the thread finds no handler and its result is lost.
		OBDSettingsThread thread = new OBDSettingsThread();
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both fields being null means a load was cut off by onPause and its result dropped, so
		// loading starts again; once the list exists, nothing is fetched again.
		if (loadingHandler == null && obd_settings_list == null) {
			initLoading();
			new OBDSettingsThread().start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		if (custom_loading_Dialog != null) {
			custom_loading_Dialog.dismiss();
		}

		// Clearing queued messages here keeps a late LOADING_OBD_END from rebuilding the list
		// after the screen has gone to the background.
		if (loadingHandler != null) {
			loadingHandler.removeCallbacksAndMessages(null);
			loadingHandler = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 0:
				// Codes 100 and 101 from the next page become this page's result, and this page
				// closes, so the chain unwinds step by step; other codes leave the page open.
				if (resultCode == 100) {
					setResult(100);
					finish();
				} else if (resultCode == 101) {
					setResult(101);
					finish();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void loadResources() {
		btn_view = (RelativeLayout) findViewById(R.id.btn_view);
		btn_view.setVisibility(View.VISIBLE);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_settings_prev = (Button) findViewById(R.id.btn_settings_prev);
		btn_settings_next = (Button) findViewById(R.id.btn_settings_next);

		textview_obd_settings_title = (TextView) findViewById(R.id.textview_obd_settings_title);

		textview_obd_settings_title.setText(dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));

		listview_obd_settings = (ListView) findViewById(R.id.listview_obd_settings);
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btn_settings_prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btn_settings_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no row chosen, the title text before its last "(" names the page in the
				// retry message; for example, "Fuel type (3/6)" gives "Fuel type ". Status 1 keeps
				// the page open after OK.
				if (g_obd_selected == -1) {
					int length = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("(");
					String titleMsg = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, length);

					FailDialog(1, titleMsg, titleMsg + " " + getString(R.string.obd_retry_msg));
				} else {
					dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected]);

					Intent intent = new Intent(context, OBDSettings4Activity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		listview_obd_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int locate, long id) {

			}
		});
	}

	private void initLoading() {
		LoadingDialog();

		loadingHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.arg1) {
					case LOADING_OBD_END:
						// Runs on the main thread because it touches the ListView; obd_list was
						// filled before the message was sent.
						make_data();
						custom_loading_Dialog.dismiss();
						break;

					case LOADING_OBD_FAIL_END:
						custom_loading_Dialog.dismiss();

						int length = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("(");
						String titleMsg = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, length);

						// Status 0 makes the OK button close this page, since there is nothing to
						// choose from.
						FailDialog(0, getString(R.string.obd_settings), titleMsg + getString(R.string.obd_load_fail));
						break;
				}

				return false;
			}
		});
	}

	private void make_data() {
		obd_settings_list = new ArrayList<CELL_INFO>();

		for (int i = 0;i < obd_list.length;i++) {
			obd_settings_list.add(new CELL_INFO(i, obd_list[i]));
		}

		OBDSettingsAdapter adapter = new OBDSettingsAdapter(context, R.layout.listview_obd_settings_toggle, obd_settings_list);
		listview_obd_settings.setAdapter(adapter);
	}

	private void LoadingDialog() {
		// Dismissing the old dialog before replacing the reference stops a second initLoading call
		// from leaving an earlier dialog that nothing can close.
		if (custom_loading_Dialog != null) {
			custom_loading_Dialog.dismiss();
		}

		custom_loading_Dialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
			public void onClickButton(int result) {
			}
		});

		custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
		custom_loading_Dialog.setCancelable(false);
		custom_loading_Dialog.setProgressBarMax();
		custom_loading_Dialog.setProgressBar(0);
		custom_loading_Dialog.show();
	}

	private void FailDialog(final int status, String title, String message) {
		if (custom_Dialog != null) {
			custom_Dialog.dismiss();
		}

		custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
			public void onClickButton(int result) {
				// Only button result 2 is handled: it closes the dialog and, for status 0, the
				// page as well.
				switch (result) {
					case 2:
						custom_Dialog.dismiss();

						if (status == 0) {
							finish();
						}
						break;
				}
			}
		});

		custom_Dialog.setTitle(title);
		custom_Dialog.setMsg(message);
		custom_Dialog.setImg(R.mipmap.icon_info);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(false);
		custom_Dialog.show();
	}

	/**
	 * Each row keeps its position and text, and cell_index equals the row's place in obd_list.
	 */
	public static final class CELL_INFO {
		private int cell_index = 0;
		private String cell_title = "";
		private String cell_subtitle = "";

		CELL_INFO(int cell_index, String cell_title) {
			this.cell_index = cell_index;
			this.cell_title = cell_title;
		}

		public int get_cell_index() { return cell_index; }
		public String get_cell_title() { return cell_title; }
	}

	class OBDSettingsAdapter extends ArrayAdapter<CELL_INFO> {
		private Context context;

		private ArrayList<CELL_INFO> thisArrayList = null;
		private CELL_INFO thisCell = null;

		public OBDSettingsAdapter(Context context, int layoutResourse, ArrayList<CELL_INFO> array_list) {
			super(context, layoutResourse, array_list);

			this.thisArrayList = array_list;
			this.context = context;
		}

		private View getInflaterView(View view) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View inflaterView = layoutInflater.inflate(R.layout.listview_obd_settings_toggle, null);

			return inflaterView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			thisCell = getItem(position);

			view = getInflaterView(view);

			TextView menu_title = (TextView) view.findViewById(R.id.menu_title);
			menu_title.setText(thisCell.get_cell_title());

			ToggleButton toggle = (ToggleButton) view.findViewById(R.id.menu_toggle);

			if (obd_list.length == 1) {
				g_obd_selected = 0;
				toggle.setChecked(true);
			}

			if (position == g_obd_selected) {
				toggle.setChecked(true);
			}

			toggle.setTag(position);

			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The tag holds the row position. Checking or unchecking any toggle makes that
					// row the selection, and notifyDataSetChanged redraws the rows so their
					// checked state follows it.
					int index = (int) buttonView.getTag();

					g_obd_selected = index;

					notifyDataSetChanged();
				}
			});

			return view;
		}
	}

	class OBDSettingsThread extends Thread {
		@Override
		public void run() {
			// A negative return means the fetch failed. Otherwise, the page's menu count and
			// entries are read back from the data manager.
			if (dataManager.getManagerSocket().OBD_get_setting_menu_list(OBD_SETTINGS_PAGE_INDEX, dataManager.get_obd_setting(OBD_SETTINGS_PAGE_INDEX - 1)) < 0) {
				// the handler is cleared in onPause
				Handler handler = loadingHandler;
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.arg1 = LOADING_OBD_FAIL_END;
					handler.sendMessage(message);
				}
			} else {
				int length = dataManager.get_obd_menu_count(OBD_SETTINGS_PAGE_INDEX);
				obd_list = new String[length];

				for (int i = 0;i < length; i++) {
					obd_list[i] = dataManager.get_obd_menu(OBD_SETTINGS_PAGE_INDEX, i);
				}

				Handler handler = loadingHandler;
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.arg1 = LOADING_OBD_END;
					handler.sendMessage(message);
				}
			}
		}
	}
}
