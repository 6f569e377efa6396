/*
 * Presents page index 7 of the chained OBD settings sequence as a list of toggle rows, one per
 * option. onCreate wires the views and buttons, opens a loading dialog with a main-thread handler
 * and starts OBDSettingsThread. That thread sends the choice saved by the previous page to the
 * manager socket, copies the returned menu into obd_list and posts an end or fail message, after
 * which the handler fills the list or reports the failure. Next saves the selected text under
 * index 7 and opens OBDSettings9Activity for a result, and results 100 or 101 are passed upward
 * while this page finishes.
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

public class OBDSettings8Activity extends Activity {			
		
	private 			Context 		context;
	
	private Button         			btn_back;
  	private Button        			btn_settings_prev;
  	private Button        			btn_settings_next;
	
  	private RelativeLayout			btn_view;
  	

	private Dialog					custom_Dialog;
	
	private Dialog					custom_loading_Dialog;
	
	private TextView				textview_obd_settings_title;
	
	private ListView				listview_obd_settings;
	
	/**
	 * Null until the handler has built the list; onResume uses that to tell whether a load is
	 * still owed.
	 */
	private ArrayList<CELL_INFO> 		obd_settings_list;
	private DataManager			dataManager = DataManager.getInstance();
	
	/**
	 * Written by the background thread; its positions match the rows, the CELL_INFO indexes and
	 * g_obd_selected.
	 */
	private String[]    			obd_list;
	
	/**
	 * Position of the chosen row, -1 meaning none, which makes Next show a retry dialog rather
	 * than save.
	 */
	private int 					g_obd_selected = -1;
	
	/**
	 * Index for this page's title, menu and saved setting; the thread reads index 6, the previous
	 * page's saved choice.
	 */
	private final int       		OBD_SETTINGS_PAGE_INDEX  = 7;
	
	/**
	 * Message.arg1 values that tell the loading handler whether the thread succeeded.
	 */
	private final int       		LOADING_OBD_END  = 10;
	private final int       		LOADING_OBD_FAIL_END  = 11;	
	
	/**
	 * Set by initLoading, cleared by onPause; the thread only reports while it is non-null.
	 */
	private Handler               		loadingHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		if (Build.VERSION.SDK_INT >= 21) {						
			if(OEM.getOEM() == OEMID.OEM_iDRIVE) {
			   	window.setStatusBarColor(getResources().getColor(R.color.color_000000));
			}
			else {
			   	window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
			}
		}
		setContentView(R.layout.activity_settings_obd);
		
		loadResources();
     	setListener();
     	
     	// Comes before the thread start, otherwise the thread could find a null handler and drop
     	// the menu.
     	initLoading();  
     	
     	OBDSettingsThread obd = new OBDSettingsThread();
		obd.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only when a pause interrupted the first load: handler cleared and no list built
		// yet. Right after onCreate the handler is still set, so no second thread starts.
		if(loadingHandler == null && obd_settings_list == null) {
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
		
		if(custom_Dialog != null) {
			custom_Dialog.dismiss();
		}
		if(custom_loading_Dialog != null) {
			custom_loading_Dialog.dismiss();
		}
		if(loadingHandler != null) {
			// Pending load messages are dropped and the field is cleared, so a load that finishes
			// after the page is paused is discarded. onResume loads the list again if it was not
			// shown yet.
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
		// Code 0 marks the return from OBDSettings9Activity; 100 or 101 is handed to the previous
		// page and this one closes, and other codes keep it open.
		switch (requestCode) {
			case 0:
			{	
				if(resultCode == 100){
					setResult(100);
					finish();
	     		}
				else if(resultCode == 101){
					setResult(101);
					finish();
	     		}
			}
			break;
			default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void loadResources() {
			
		btn_view = (RelativeLayout) this.findViewById(R.id.btn_view);
		btn_view.setVisibility(View.VISIBLE);
		
		btn_back = (Button) this.findViewById(R.id.btn_back);
		
		btn_settings_prev = (Button) this.findViewById(R.id.btn_settings_prev);
		btn_settings_next = (Button) this.findViewById(R.id.btn_settings_next);
		
		textview_obd_settings_title = (TextView) this.findViewById(R.id.textview_obd_settings_title);
		
		textview_obd_settings_title.setText(dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));
		
		listview_obd_settings = (ListView) this.findViewById(R.id.listview_obd_settings);	
	}
	
	private void setListener() {
	
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) { 
				finish();	
			}
		});
		
		btn_settings_prev.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) { 
				finish();	
			}
		});
		
		btn_settings_next.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) { 
				if(g_obd_selected == -1) {	
					
		    		// Title text before the last "(", so "Fuel (8/9)" becomes "Fuel ".
		    		String popup_title =  dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0,  dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("(")); 
		        	String popup_msg = popup_title +" " + getString(R.string.obd_retry_msg);
		    		
		        	// Status 1 keeps the page open after OK so a row can still be chosen.
		        	FailDialog(1, popup_title, popup_msg);	
				}
				else{
					//SAVE SETTINGS
					dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected]);
							
					// OBDSettings9Activity reads the text just saved at its own index minus one;
					// request code 0 matches onActivityResult.
					Intent intent = new Intent(context, OBDSettings9Activity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		
		// Choosing happens through each row's toggle, so item clicks do nothing.
		listview_obd_settings.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){ 

			}
		});	
	}
	
    private void initLoading() { 
    	
    	LoadingDialog();
		// Bound to the calling main thread's looper, so both cases may update views.
		loadingHandler = new Handler(new Handler.Callback() {
			@Override 
			public boolean handleMessage(Message msg) {
				switch(msg.arg1){
					case LOADING_OBD_END:
						{
							// The list is built from obd_list before the loading dialog is closed.
							make_data();	
							custom_loading_Dialog.dismiss();
						}
						break;
					case LOADING_OBD_FAIL_END:
					{
							custom_loading_Dialog.dismiss();
							String popup_title =  getString(R.string.obd_settings);
							// Status 0 in the call below closes the page on OK, as no options were
							// loaded.
							String popup_msg =  dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0,  dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("(")) + getString(R.string.obd_load_fail);
		        			
						    FailDialog(0, popup_title, popup_msg);
					}
					break;
				}
				return false;
			}	     
		});
    }
    
    /**
     * One CELL_INFO per option with its position, handed to a new adapter that replaces any
     * earlier one.
     */
    private void make_data() {
    	
		obd_settings_list = new ArrayList<CELL_INFO>();
		
		for(int i = 0; i < obd_list.length; i++){
			obd_settings_list.add(new CELL_INFO(i, obd_list[i]));
		}

		OBDSettingsAdapter obd_settings_adpt = new OBDSettingsAdapter(context, R.layout.listview_obd_settings_toggle, obd_settings_list);
		listview_obd_settings.setAdapter(obd_settings_adpt);
    }
    
    /**
     * Holds a row's position and display text.
     */
    public static final class CELL_INFO {
		private int 	cell_index;
		private String 	cell_title;
		
		CELL_INFO(int cell_index, String cell_title) {
		    this.cell_index = cell_index;
		    this.cell_title = cell_title;
		}
		
		public int get_cell_index() {
		    return cell_index;
		}
		
		public String get_cell_title() {
		    return cell_title;
		}
	}

	/**
	 * Replaces any open loading dialog with a new non-cancelable one at progress 0; its empty
	 * callback leaves closing to the handler.
	 */
	private void LoadingDialog() {
		
		if (null != custom_loading_Dialog)
		{
			custom_loading_Dialog.dismiss();
		}
		custom_loading_Dialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
			@Override
			public void onClickButton(int clickbtn) {
				
			}			
		});
      	
		custom_loading_Dialog.setMsg(getString(R.string.popup_loading));                   
		custom_loading_Dialog.setCancelable(false);  
		custom_loading_Dialog.setProgressBarMax();
		custom_loading_Dialog.setProgressBar(0);
		
		custom_loading_Dialog.show();		
	}
	
	// status 0 closes the page when OK is pressed, any other value only closes the dialog
	private void FailDialog(final int status, String title_text, String msg_text) {
		
		if (null != custom_Dialog)
		{
			custom_Dialog.dismiss();
		}
		// Only button id 2, the OK button, is handled.
		custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
			@Override public void onClickButton(int clickbtn) {
				switch(clickbtn){
					case 2:
						custom_Dialog.dismiss();
						if(status == 0){
							finish();
						}
						break;
				}
			}			
		});

		custom_Dialog.setTitle(title_text);
		custom_Dialog.setMsg(msg_text);
		custom_Dialog.setImg(R.mipmap.icon_info);
		custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
		custom_Dialog.setCancelable(false);
		
		custom_Dialog.show();	
	}
	
	
    class OBDSettingsAdapter extends ArrayAdapter<CELL_INFO> {

    	private ArrayList<CELL_INFO> thisArrayList;
    	private CELL_INFO 	thisCell;
    	private Context	context;

    	public OBDSettingsAdapter(Context context, int textViewResourced, ArrayList<CELL_INFO> listArrayList){

    		super(context, textViewResourced, listArrayList);

    		this.thisArrayList = listArrayList;
    		this.context = context;
    	}

    	/**
    	 * Always inflates a new row and ignores convertView, so toggles begin unchecked and
    	 * without a listener.
    	 */
    	private View getInflaterView(View convertView){

    		LayoutInflater convertInflater;

    		convertInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		convertView  = convertInflater.inflate(R.layout.listview_obd_settings_toggle, null);

    		return convertView;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent){

    		View      	view;

    		thisCell    = getItem(position);
    		view 		= getInflaterView(convertView);

    		TextView menu_title = (TextView) view.findViewById(R.id.menu_title);
    		menu_title.setText(thisCell.get_cell_title());

    		ToggleButton menu_toggle = (ToggleButton)view.findViewById(R.id.menu_toggle);

			// One option is selected automatically so Next needs no tap; with more, only the row
			// at g_obd_selected shows checked.
			if(obd_list.length == 1)
			{
				g_obd_selected = 0;		
    			menu_toggle.setChecked(true);
			}
			else if(position == g_obd_selected){
				menu_toggle.setChecked(true);
			}

			menu_toggle.setTag(position);
			// Set after setChecked, so checking the initial row does not call it.
			menu_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Whatever the new state, this row becomes the selection and the redraw
                    // unchecks the rest: with row 0 selected, tapping row 1 sets g_obd_selected to
                    // 1.
                    int pos = (int) buttonView.getTag();
                    g_obd_selected = pos;

                    notifyDataSetChanged();
                }
            });

			return view;
    	}
    }
    
    /**
     * Does the socket request away from the main thread and reports through loadingHandler.
     */
    class OBDSettingsThread extends Thread {
		public void run() {
		
			String pre_select = dataManager.get_obd_setting(OBD_SETTINGS_PAGE_INDEX - 1);
			
			// A result below zero leads to the failure dialog.
			int ret = dataManager.getManagerSocket().OBD_get_setting_menu_list(OBD_SETTINGS_PAGE_INDEX, pre_select);
			if(ret < 0){						
				// the handler is cleared in onPause
				Handler handler = loadingHandler;
				// A single read of the field into a local; if onPause has already cleared it, the
				// result is discarded.
				if(handler == null) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = LOADING_OBD_FAIL_END;
				handler.sendMessage(msg);
			}
			else{
				// The count and texts are taken from the data manager once the request has
				// succeeded.
				int menu_count = dataManager.get_obd_menu_count(OBD_SETTINGS_PAGE_INDEX);			
				// Complete before the end message goes out, so make_data reads a full array.
				obd_list = new String[menu_count];
				
				int idx = 0;
				while(idx < menu_count)
	            {
					obd_list[idx] = dataManager.get_obd_menu(OBD_SETTINGS_PAGE_INDEX, idx);
	                idx++;
	            }
	            	
				Handler handler = loadingHandler;
				if(handler == null) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = LOADING_OBD_END;
				handler.sendMessage(msg);
			}
		}
	}
}
