/*
 * Builds the old-style settings menu screen on top of the library SettingsActivity base. onCreate
 * styles the window, binds the views, hands the ListView to the base with setListView, wires the
 * listeners and calls startSetup. The base then calls back into makeData for the rows and into the
 * dialog hooks while loading and saving. Tapping a row opens Settings2Activity with that row's
 * cell index and title. A clickable flag is cleared on tap and set again in onResume, which keeps
 * a second tap from opening another screen before the user returns.
 */
package com.ixderia.gnet.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.setup.old.CELL_INFO;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class SettingsActivity extends com.lib.setup.old.SettingsActivity{
    private String CLASS_NAME = "SettingsActivity";

    private DataManager dataManager = DataManager.getInstance();
    /**
     * Starts true; onItemClick ignores every tap while it is false.
     */
    private boolean  b_settings_list_clickable = true;
    private int disconnect_count;

    private Button btn_back;
    private TextView txt_top_title;
    private ListView settings_list;
    private ExpandableListView settings_expandable_list;

    private ArrayList<CELL_INFO> first;

    private Handler loadingHandler = null;

    private Context context;
    private Dialog custom_Dialog;
    private Dialog custom_loading_Dialog;
    private ArrayAdapters.BBListInfo bbListInfo;

    BroadcastReceiver mReceiver;
    Dialog lodingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;

        Window window = getWindow();
        // The screen stays on while this activity is shown, and the window draws the status bar
        // background in the colour chosen below.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor needs API 21; the OEM_iDRIVE build gets a different colour from the
        // other builds.
        if (Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE) {
                window.setStatusBarColor(getResources().getColor(R.color.color_000000)); //status bar attached self Statusbar
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E)); //status bar attached self Statusbar
            }
        }

        setContentView(R.layout.activity_settings);
        loadResources();
        setListener();

        txt_top_title.setText(getString(R.string.btn_settings));

        // Only the flat list is used here, so the expandable list in the layout is hidden.
        settings_expandable_list.setVisibility(View.GONE);
        startSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables row taps whenever the user comes back, including from Settings2Activity.
        b_settings_list_clickable = true;
    }

    private void loadResources() {
        btn_back = (Button) findViewById(R.id.btn_back);
        txt_top_title = (TextView) findViewById(R.id.txt_top_title);
        settings_list = (ListView) findViewById(R.id.settings_list);
        settings_expandable_list = (ExpandableListView) findViewById(R.id.settings_expandable_list);

        // Hands the bound list to the base class before onCreate calls startSetup.
        setListView(settings_list);
    }
    @Override
    protected void uiUpdate(boolean enable) {
        // The back button and the list are enabled or disabled together by one flag.
        btn_back.setEnabled(enable);

        settings_list.setEnabled(enable);

    }
    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves through the base class's SetupFinish rather than calling finish
                // directly.
                SetupFinish();
            }
        });

        settings_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!b_settings_list_clickable) {
                    return;
                }

                CELL_INFO listViewItem = (CELL_INFO) parent.getAdapter().getItem(position);

                if (listViewItem.get_type() == 2) { //check box
                    return;
                }

                // The flag is cleared before the launch, so quick repeat taps are dropped until
                // onResume.
                b_settings_list_clickable = false;

                // Cell indexes come from makeData and are fixed per setting, not list positions:
                // without ADAS support, sound sits at position 2 but still sends INDEX 3.
                if (listViewItem.get_cell_index() >= 0) {
                    BlackboxWifiManager.getInstance().setActivityChange(true);

                    final Intent intent = new Intent(context, Settings2Activity.class);
                    intent.putExtra("INDEX", listViewItem.get_cell_index());
                    intent.putExtra("TITLE", listViewItem.get_title());

                    startActivityForResult(intent, 0);
                    return;
                }
            }
        });
    }

    // 리스트뷰 데이터 설정
    @Override
    protected ArrayList<CELL_INFO> makeData(ArrayAdapters.BBListInfo list, Protocol.BBSETUP statusDataStruct){

        // Rows are added in a fixed order. The third argument is the row type: 1 for a row that
        // opens a sub-screen, and 2 for a check box row that onItemClick ignores.
        ArrayList<CELL_INFO> first = new ArrayList<CELL_INFO>();

        first.add(new CELL_INFO(0,	getString(R.string.settings_camera), 1, true));

        first.add(new CELL_INFO(1, getString(R.string.settings_voltage),	1, true));

        // Optional rows appear only when the device reports them. ADAS and cloud depend on the
        // list info, security LED and display on a status value other than -1, and parking auto
        // on/off on a support value of 1.
        if(list.isSupport_adas()){
            first.add(new CELL_INFO(2, getString(R.string.settings_ADAS),	1, true));
        }

        first.add(new CELL_INFO(3, getString(R.string.settings_sound), 1, true));

        first.add(new CELL_INFO(4, getString(R.string.settings_event), 1, true));

        first.add(new CELL_INFO(5, getString(R.string.settings_time), 1, true));

        first.add(new CELL_INFO(6, getString(R.string.settings_memory_1), 1, true));

        first.add(new CELL_INFO(7, getString(R.string.settings_info), 1, true));

        if(statusDataStruct.get_security_led() != -1){
            first.add(new CELL_INFO(8, getString(R.string.settings_security_LED), 2, true));
        }

        if(statusDataStruct.get_use_hdmitvout() != -1){
            first.add(new CELL_INFO(9, getString(R.string.settings_display), 1, true));
        }

        if(list.isSupport_cloud()){
            first.add(new CELL_INFO(10, getString(R.string.settings_cloud), 1, true));
        }
        if(list.getSupport_parking_off() == 1){
            first.add(new CELL_INFO(11, getString(R.string.parking_auto_onoff), 2, true));
        }

        return first;
    }

    // 다이얼로그 해제
    @Override
    protected void releaseDialog(){
        // If the first dismiss throws IllegalArgumentException, the second dismiss is skipped and
        // the exception is swallowed.
        try{
            if (lodingDialog !=null && lodingDialog.isShowing()){
                lodingDialog.dismiss();
            }
            if (custom_Dialog !=null){
                custom_Dialog.dismiss();
            }
        } catch (IllegalArgumentException e) { }
    }

    @Override
    protected void loadingDialog(String msg){
        // Builds a type 4 dialog with a progress bar at 0 and no button action. It cannot be
        // cancelled, so it stays until releaseDialog dismisses it.
        lodingDialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int nResult) {

            }
        });
        lodingDialog.setMsg(msg);
        lodingDialog.setCancelable(false);
        lodingDialog.setProgressBarMax();
        lodingDialog.setProgressBar(0);

        lodingDialog.show();
    }

    @Override
    protected void SaveSettingsDialog(){
        // Any earlier prompt is dismissed, so only one save prompt is on screen at a time.
        if (this.custom_Dialog !=null){
            this.custom_Dialog.dismiss();
        }
        this.custom_Dialog = new Dialog(context, 2, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int nResult) {
                // Result 1 reconnects Wi-Fi through the base. Result 2 shows the saving dialog,
                // then calls saveSetup one second later on a Handler of this thread, so the dialog
                // is already on screen before saving starts.
                switch(nResult){
                    case 1:
                        connectWifi();
                        break;
                    case 2:
                        loadingDialog(getString(R.string.save_settings));

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                saveSetup();
                            }
                        }, 1 * 1000);
                        break;
                }
            }
        });

        // Cancelling the prompt, for example with the back key since it is cancelable, ends the
        // screen through resultFinish(1).
        custom_Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultFinish(1);
            }
        });
        custom_Dialog.setTitle(getString(R.string.btn_settings));
        custom_Dialog.setMsg(getString(R.string.save_settings_msg));
        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnCancel(getString(R.string.popup_cancel_btn));
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn));
        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }
}
