/*
 * Shows a settings popup screen whose header texts come from the launching Intent. onCreate styles
 * the window and inflates the shared settings layout. It then binds the views in loadResources,
 * wires the back button in setListener, and reads the current setup from DataManager, plus the
 * selected device's info when any devices are listed. Only the plain ListView is shown, and the
 * expandable list is hidden. EditInfoFailDialog shows a single notice dialog whose title reuses
 * the current screen title.
 */
package com.lib.setup.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.activity.WiFiActivity;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.R;
import com.ixderia.gnet.setup.Settings3Activity;

import java.util.ArrayList;

public class SetupListPopupActivity extends WiFiActivity implements Globals{
    
    private int g_index;
    private String g_type;

    private ExpandableListView settings_expandable_list;
    private ListView settings_list;
    private ArrayList<Settings3Activity.CELL_INFO> third;
    
    private Button btn_back;
    private TextView btn_save;
    private TextView txt_back;
    private TextView txt_top_title;

    private LinearLayout fw_update_view;
    private RelativeLayout list_view;
    private RelativeLayout btn_fw_update;
    private TextView txt_ver_cur;
    private TextView txt_ver_latest;
    private TextView txt_fw_udpate;

    /**
     * Singleton captured once at construction; mbsetup and bbListInfo are filled from it in
     * onCreate.
     */
    private DataManager dataManager = DataManager.getInstance();
    private Protocol.BBSETUP mbsetup = null;
    /**
     * Stays null when the device list is empty, so any reader must handle that case.
     */
    private ArrayAdapters.BBListInfo bbListInfo = null;
    private Context context;
    private Dialog custom_Dialog = null;

    /**
     * Left empty: this screen takes no action when WiFiActivity reports a received ID.
     */
    @Override
	protected void onReceiveWiFi(String ID){
    	
    }    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        Window window = getWindow();
        // Keeps the display on while this screen is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // clear FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colour differs by OEM build; setStatusBarColor exists only from API 21,
            // hence the version check around it.
            if(OEM.getOEM() == OEMID.OEM_iDRIVE){
                window.setStatusBarColor(getResources().getColor(R.color.color_000000));
            }else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
            }
        }

        setContentView(R.layout.activity_settings);

        loadResources();
        setListener();

        mbsetup = dataManager.getBBSetup();
        // The size check avoids indexing an empty list; getSelectBB must still be a valid index
        // whenever entries exist.
        if (dataManager.getBbLists().size() > 0) {
            bbListInfo = (ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB());
        }


        settings_list.setVisibility(View.VISIBLE);
        settings_expandable_list.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Either extra may be absent, in which case getStringExtra returns null and the TextView
        // shows empty text.
        String top_title = intent.getStringExtra("TOP_TITLE");
        String title = intent.getStringExtra("TITLE");
        txt_back.setText(top_title);
        txt_top_title.setText(title);
    }

    private void loadResources() {
        list_view = (RelativeLayout) findViewById(R.id.list_view);
        btn_fw_update = (RelativeLayout) findViewById(R.id.btn_fw_update);
        fw_update_view = (LinearLayout) findViewById(R.id.fw_update_view);
        
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_save = (TextView)findViewById(R.id.btn_save);

        txt_back = (TextView)findViewById(R.id.txt_back);
        txt_top_title = (TextView)findViewById(R.id.txt_top_title);

        txt_ver_cur = (TextView) findViewById(R.id.txt_ver_cur);
        txt_ver_latest = (TextView) findViewById(R.id.txt_ver_latest);
        txt_fw_udpate = (TextView) findViewById(R.id.txt_fw_update);

        settings_list = (ListView)findViewById(R.id.settings_list);
        settings_expandable_list = (ExpandableListView)findViewById(R.id.settings_expandable_list);
    }

    private void setListener() {

    	btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared Wi-Fi manager's activity-change flag is set before finish, so it
				// already holds true when this activity pauses and stops.
				BlackboxWifiManager blackboxWifiManager = BlackboxWifiManager.getInstance();
				blackboxWifiManager.setActivityChange(true);
				finish();
			}
		});
    }

    public void EditInfoFailDialog() {
        // Dismisses any dialog still showing, so only one notice is on screen and the field always
        // refers to the live one.
        if( custom_Dialog != null){
            custom_Dialog.dismiss();
        }

        /*Fail 팝업*/
        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {

            }
        });
        // The title joins the screen's current header text and the fixed suffix, separated by a
        // space.
        custom_Dialog.setTitle(txt_top_title.getText() + " " + getString(R.string.popup_edit_info_title));
        custom_Dialog.setMsg(getString(R.string.popup_edit_info_msg));
        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn));
        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }

}
