/*
 * Sixth page of an OBD settings sequence: it loads one menu from the device and stores the user's
 * choice before moving on to the seventh page. onCreate shows a loading dialog and starts
 * OBDSettingsThread, which fetches the menu entries over the manager socket into obd_list and
 * posts a result to loadingHandler on the UI thread. On success make_data builds either one toggle
 * row per entry or, for KOBD gasoline or diesel, a single tank size input row. The next button
 * validates the selection or input, saves it through DataManager and opens OBDSettings7Activity.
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
import android.widget.EditText;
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

public class OBDSettings6Activity extends Activity
{
	private DataManager dataManager = DataManager.getInstance();

	private Context context;

	private Button 										btn_back;

	private TextView									textview_obd_settings_title;
	private ListView									listview_obd_settings;
	private EditText									listview_edit;
	private ArrayList <CELL_INFO>						obd_settings_list;
	private Button										btn_settings_prev;
	private Button										btn_settings_next;
	private RelativeLayout  							btn_view;

	private Dialog										custom_Dialog;
	private Dialog										custom_loading_Dialog;

	/**
	 * Menu entries fetched by OBDSettingsThread; filled before the success message is posted, so
	 * make_data and the adapter can read them.
	 */
	private String										obd_list[];
	/**
	 * Position of the chosen row in obd_list, or -1 while nothing is chosen; the next button
	 * refuses to continue at -1.
	 */
	private int											g_obd_selected	= -1;

	/**
	 * Page number passed to every DataManager and socket call, for titles, menus and the stored
	 * setting.
	 */
	private final int									OBD_SETTINGS_PAGE_INDEX = 5;

	/**
	 * Carried in Message.arg1, not Message.what, and matched in the handler's switch.
	 */
	private final int									LOADING_OBD_END = 10;
	private final int									LOADING_OBD_FAIL_END = 11;
	/**
	 * Null once onPause has run, which drops any late result from the loader thread.
	 */
	private Handler										loadingHandler = null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		context = this;

		Window window = getWindow();
		window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
		{
			if( OEM.getOEM() == OEMID.OEM_iDRIVE )
			{
				window.setStatusBarColor( getResources().getColor( R.color.color_000000 ) );
			}
			else
			{
				window.setStatusBarColor( getResources().getColor( R.color.color_0D141E ) );
			}
		}

		setContentView( R.layout.activity_settings_obd );

		loadResources();
		setListener();
		initLoading();

		(new OBDSettingsThread()).start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A null handler with no list means the activity was paused before loading finished, so
		// loading restarts; after a normal onCreate the handler is still set and this is skipped.
		if( loadingHandler == null && obd_settings_list == null )
		{
			initLoading();
			(new OBDSettingsThread()).start();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if( custom_Dialog != null )
		{
			custom_Dialog.dismiss();
		}

		if( custom_loading_Dialog != null )
		{
			custom_loading_Dialog.dismiss();
		}

		if( loadingHandler != null )
		{
			// Pending load results are discarded; the thread copies the field into a local and
			// checks it for null, so it then posts nothing.
			loadingHandler.removeCallbacksAndMessages( null );
			loadingHandler = null;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Request 0 is the seventh page; result codes 100 and 101 are passed back up and close
		// this page too, unwinding the whole sequence.
		if( requestCode == 0 )
		{
			if( resultCode == 100 )
			{
				setResult( 100 );
				finish();
			}
			else if( resultCode == 101 )
			{
				setResult( 101 );
				finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	private void loadResources() {

		btn_view = findViewById(R.id.btn_view);
		btn_view.setVisibility(View.VISIBLE);
		btn_back = (Button) findViewById( R.id.btn_back );
		btn_settings_prev = (Button) findViewById( R.id.btn_settings_prev );
		btn_settings_next = (Button) findViewById( R.id.btn_settings_next );

		textview_obd_settings_title = (TextView) findViewById( R.id.textview_obd_settings_title );
		// Setting 1 is compared with "KOBD" and setting 3 with the localized fuel names; gasoline
		// or diesel turns this page into a tank size entry, and the same test is repeated in the
		// next button and in make_data.
		if(dataManager.get_obd_setting(1).equalsIgnoreCase("KOBD")) {
			if(dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline))
			|| dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel))) {

				textview_obd_settings_title.setText( getString(R.string.obd_tanksize));
			} else {
				textview_obd_settings_title.setText( dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));
			}

		}else{
			textview_obd_settings_title.setText( dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));
		}

		listview_obd_settings = ( ListView ) findViewById( R.id.listview_obd_settings );
	}

	private void setListener()
	{
		btn_back.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				finish();
			}
		} );

		btn_settings_prev.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				finish();
			}
		} );

		btn_settings_next.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( g_obd_selected == -1 )
				{
					// The title is cut at its last "(", so "Engine (6)" becomes "Engine "; this
					// assumes the title contains one.
					String title = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
					String msg = title + " " + getString(R.string.obd_retry_msg);
					FailDialog(1, title, msg);

					return;
				}

				if(dataManager.get_obd_setting(1).equalsIgnoreCase("KOBD")
					&& (dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline))
					|| dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel)))) {

					// In tank size mode the list holds one edit row, so the first visible child
					// holds the entered number.
					listview_edit = (EditText)listview_obd_settings.getChildAt(0).findViewById( R.id.menu_title );

					// Empty or zero input stops here; values of 100 or more show a different
					// message and also save nothing.
					if(listview_edit.getText().toString().length() == 0 || Integer.parseInt(listview_edit.getText().toString()) == 0) {

						FailDialog(1, textview_obd_settings_title.getText().toString().split("\\(")[0], getString(R.string.obd_input_tanksize));
						return;
					} else if(Integer.parseInt(listview_edit.getText().toString()) >= 100) {
						FailDialog(1, textview_obd_settings_title.getText().toString().split("\\(")[0], getString(R.string.obd_tanksize_edit_fail));
					} else {
						// Stores the menu entry and the size joined by ";", for example entry "A"
						// and input "55" give "A;55"; g_obd_selected is 0 here because make_data
						// set it.
						dataManager.set_obd_setting( OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected] + ";" + listview_edit.getText().toString());
						Intent intent = new Intent( context, OBDSettings7Activity.class );
						startActivityForResult( intent, 0 );
					}
				} else {
					dataManager.set_obd_setting( OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected] );
					Intent intent = new Intent( context, OBDSettings7Activity.class );
					startActivityForResult( intent, 0 );
				}
			}
		} );

		// Row taps do nothing; selection happens only through each row's toggle.
		listview_obd_settings.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView <?> parent, View view, int index, long id )
			{
			}
		} );
	}

	private void initLoading()
	{
		LoadingDialog();

		// Created on the UI thread, so make_data and the dialogs run there even though the loader
		// posts from a background thread.
		loadingHandler = new Handler( new Handler.Callback()
		{
			@Override
			public boolean handleMessage( Message msg )
			{
				int what = msg.arg1;

				switch( what )
				{
					case LOADING_OBD_END:
					{
						make_data();
						custom_loading_Dialog.dismiss();
					}
					break;

					case LOADING_OBD_FAIL_END:
					{
						custom_loading_Dialog.dismiss();

						String title = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
						String msgContent = title + getString( R.string.obd_load_fail );
						FailDialog(0, getString( R.string.obd_settings ), msgContent);
					}
					break;
				}

				// Returning false also lets the Handler's own handleMessage run, which does
				// nothing for a plain Handler.
				return false;
			}
		} );
	}

	private void make_data()
	{
		obd_settings_list = new ArrayList <>();

		if(dataManager.get_obd_setting(1).equalsIgnoreCase("KOBD")) {
			if(dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline))
			|| dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel))) {
				// A single edit row (type 1) with index -1 and an empty title; it is preselected
				// so the next button passes its -1 check.
				obd_settings_list.add( new CELL_INFO( -1, "", 1 ) );
				g_obd_selected = 0;
			} else {
				for( int i = 0; i < obd_list.length; i++ )
				{
					// One toggle row (type 0) per entry, with the row index equal to the obd_list
					// position.
					obd_settings_list.add( new CELL_INFO( i, obd_list[i], 0) );
				}
			}
		} else {
			for( int i = 0; i < obd_list.length; i++ )
			{
				obd_settings_list.add( new CELL_INFO( i, obd_list[i], 0) );
			}
		}

		OBDSettingsAdapter adapter = new OBDSettingsAdapter(context, R.layout.listview_obd_settings_toggle, obd_settings_list);

		listview_obd_settings.setAdapter( adapter );
	}

	private void LoadingDialog()
	{
		if( custom_loading_Dialog != null )
		{
			custom_loading_Dialog.dismiss();
		}

		// Dialog style 4 shows a progress bar; its button callback is empty, and since it cannot
		// be cancelled, only the load result dismisses it.
		custom_loading_Dialog = new Dialog( context, 4, new Dialog.onClickCustomButton()
		{
			@Override public void onClickButton( int buttonType )
			{

			}
		} );

		custom_loading_Dialog.setMsg( getString( R.string.popup_loading ) );
		custom_loading_Dialog.setCancelable( false );
		custom_loading_Dialog.setProgressBarMax();
		custom_loading_Dialog.setProgressBar( 0 );
		custom_loading_Dialog.show();

	}

	/**
	 * Status 0 closes the whole page after OK, as used when loading fails; status 1 only closes
	 * the dialog so the user can correct the input.
	 */
	private void FailDialog( int status, String title, String msg )
	{
		if(custom_Dialog != null)
		{
			custom_Dialog.dismiss();
		}
		custom_Dialog = new Dialog( context, 1, new Dialog.onClickCustomButton(){
			@Override public void onClickButton( int buttonType )
			{
				// Button type 2 is the OK button set below; other types are ignored.
				if( buttonType == 2 )
				{
					custom_Dialog.dismiss();

					if(status == 0) finish();
				}
			}
		} );

		custom_Dialog.setTitle( title );
		custom_Dialog.setMsg( msg );
		custom_Dialog.setImg( R.mipmap.icon_info );
		custom_Dialog.setBtnOk( getString( R.string.popup_ok_btn_2 ) );
		custom_Dialog.setCancelable( false );
		custom_Dialog.show();
	}

	class OBDSettingsThread extends Thread
	{
		@Override
		public void run()
		{
			int ret;

			// A negative return means the menu could not be fetched; setting 4 is passed as the
			// query's context.
			ret = dataManager.getManagerSocket().OBD_get_setting_menu_list( OBD_SETTINGS_PAGE_INDEX, dataManager.get_obd_setting( 4 ) );

			if( ret < 0 )
			{
				Handler handler = loadingHandler;
				if( handler != null )
				{
					Message message = handler.obtainMessage();
					message.arg1 = LOADING_OBD_FAIL_END;

					handler.sendMessage( message );
				}

				return;
			}

			// Entries are copied from DataManager only after a successful fetch, so obd_list stays
			// unset on failure.
			int count = dataManager.get_obd_menu_count( OBD_SETTINGS_PAGE_INDEX );
			obd_list = new String[count];

			for( int i = 0; i < count; i++ )
			{
				obd_list[i] = dataManager.get_obd_menu( OBD_SETTINGS_PAGE_INDEX, i );
			}

			Handler handler = loadingHandler;
			if( handler != null )
			{
				Message message = handler.obtainMessage();
				message.arg1 = LOADING_OBD_END;

				handler.sendMessage( message );
			}
		}
	}

	class OBDSettingsAdapter extends ArrayAdapter< CELL_INFO >
	{
		private Context context;
		private CELL_INFO thisCell;
		private ArrayList <CELL_INFO> thisArrayList;

		public OBDSettingsAdapter(Context context, int layoutResource, ArrayList < CELL_INFO > list)
		{
			super( context, layoutResource, list );

			thisArrayList = list;
			this.context = context;
		}

		/**
		 * Each call inflates a new row of the requested type; convertView is returned unchanged
		 * only when the type is neither 0 nor 1.
		 */
		private View getInflaterView(View view, int viewType)
		{
			LayoutInflater inflaterView = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			if(viewType == 0)
			{
				view = inflaterView.inflate( R.layout.listview_obd_settings_toggle, null );
			}
			else if(viewType == 1)
			{
				view = inflaterView.inflate( R.layout.listview_obd_settings_edit, null );
			}

			return view;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			thisCell = getItem(position);

			View v = getInflaterView(convertView, thisCell.get_type());

			if(thisCell.get_type() == 0)
			{
				TextView menuName1 = v.findViewById( R.id.menu_title );
				menuName1.setText( thisCell.get_cell_title() );

				ToggleButton menuNaviToggle = v.findViewById(R.id.menu_toggle);

				// With only one entry it is selected automatically, so the user can press next
				// without touching the toggle.
				if (obd_list.length == 1) {
					g_obd_selected = 0;
					menuNaviToggle.setChecked(true);
				}

				// Rows are inflated anew on each call, so the code sets checked only on the
				// selected row and never unchecks others itself.
				if(position == g_obd_selected) menuNaviToggle.setChecked(true);

				menuNaviToggle.setTag(position);
				// Any change, checking or unchecking, makes that row the selection;
				// notifyDataSetChanged then redraws every row so only that row's toggle is set.
				menuNaviToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int tag = (Integer) buttonView.getTag();

						g_obd_selected = tag;
						notifyDataSetChanged();
					}
				});
			}
			else if(thisCell.get_type() == 1)
			{
				// Keeps a reference to the tank size field; the next button reads the field again
				// from the list's first child.
				listview_edit = v.findViewById( R.id.menu_title );
				listview_edit.setHint( getString(R.string.obd_engine_edit) );
			}

			return v;
		}
	}

	/**
	 * Row model: index into obd_list (or -1), label, and row type, where 0 is a toggle row and 1
	 * is a numeric edit row.
	 */
	public static final class CELL_INFO
	{
		private int		cell_index;
		private String	cell_title;
		private int	type;

		CELL_INFO( int cell_index, String cell_title, int type)
		{
			this.cell_index = cell_index;
			this.cell_title = cell_title;
			this.type = type;

		}

		public int get_cell_index()
		{
			return cell_index;
		}

		public String get_cell_title()
		{
			return cell_title;
		}

		public int get_type()
		{
			return type;
		}
	}
}
