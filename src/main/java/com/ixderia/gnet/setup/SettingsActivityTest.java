/*
 * Builds the newer settings screen on the library SettingsActivityTest base, which shows menu
 * pages in a view pager. onCreate colours the status bar, binds the back button and title, passes
 * the CustomViewPager to the base and calls startSetup. initData fills the pager with a menu page
 * and a camera page, and makeData supplies the menu rows. The list-change callbacks update the
 * title and move the pager to the next page. The dialog hooks show the same save prompt and
 * loading dialog as the older SettingsActivity.
 */
package com.ixderia.gnet.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lib.adapter.CustomViewPager;
import com.lib.adapter.PagerAdapter;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.socket.Protocol;
import com.lib.setup.MenuFragment;
import com.lib.setup.listview.SetupListViewItem;
import com.lib.setup.listview.SetupListViewType;
import com.lib.setup.menu.CameraFragment;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class SettingsActivityTest extends com.lib.setup.SettingsActivityTest {
    private Button btn_back;
    private TextView txt_top_title;

    private Context context;
    private Dialog custom_Dialog;

    Dialog lodingDialog;

    @Override
    public void onListChanged(int nChildIdx, int nDepth, String title) {
        if(nChildIdx == 0)  txt_top_title.setText(title);

        if(nDepth == 0){
            setViewPagerCurrentItem(nDepth + 1);
        }
    }

    @Override
    public void onListGroupChanged(int index, int expended, int nDepth, String title) {
        // The base handles the group change first, and the title follows only at depth 0.
        super.onListGroupChanged(index, expended, nDepth, title);
        if(nDepth == 0){
            txt_top_title.setText(title);
        }
    }

    @Override
    protected PagerAdapter initData(PagerAdapter pagerAdapter, Protocol.BBSETUP statusDataStruct){
        // Pages are added in order, so MenuFragment is page 0 and CameraFragment is page 1;
        // statusDataStruct does not change this set.
        pagerAdapter.addFragment(MenuFragment.newInstance(0), "MenuFragment");
        pagerAdapter.addFragment(CameraFragment.newInstance(1), "CameraFragment");

        return pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;

        Window window = getWindow();
        // Unlike SettingsActivity, no window flags are set here; only the status bar colour
        // follows the OEM.
        if (Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE) {
                window.setStatusBarColor(getResources().getColor(R.color.color_000000)); //status bar attached self Statusbar
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E)); //status bar attached self Statusbar
            }
        }

        setContentView(R.layout.activity_settings_new);
        loadResources();
        setListener();
        // The pager is handed to the base before startSetup runs.
        setViewPager((CustomViewPager) findViewById(R.id.viewpager));

        txt_top_title.setText(getString(R.string.btn_settings));

        startSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadResources() {
        btn_back = (Button) findViewById(R.id.btn_back);
        txt_top_title = (TextView) findViewById(R.id.txt_top_title);
    }
    @Override
    protected void uiUpdate(boolean enable) {
        // Only the back button is toggled here; no list is disabled.
        btn_back.setEnabled(enable);
    }
    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupFinish();
            }
        });
    }

    // 리스트뷰 데이터 설정
    @Override
    protected ArrayList<SetupListViewItem> makeData(ArrayAdapters.BBListInfo advVerInfo, Protocol.BBSETUP statusDataStruct){

        // Each row sits in its own block so the name item can be reused. Rows without setType keep
        // the SetupListViewItem default type.
        ArrayList<SetupListViewItem> first = new ArrayList<SetupListViewItem>();

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_camera));
            first.add(item);
        }

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_voltage));
            first.add(item);
        }

        {
            // The ADAS row is always added here, whereas SettingsActivity first checks for ADAS
            // support.
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_ADAS));
            first.add(item);
        }

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_sound));
            first.add(item);
        }

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_event));
            first.add(item);
        }

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_time));
            first.add(item);
        }

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_memory_1));
            first.add(item);
        }

        {
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_info));
            first.add(item);
        }

        // The security LED row is the only TOGGLE row. It and the display row appear only when
        // their status values are not -1, and the cloud row only when cloud is supported. No
        // parking row is built here.
        if(statusDataStruct.get_security_led() != -1){
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_security_LED));
            item.setType(SetupListViewType.TOGGLE);
            first.add(item);
        }

        if(statusDataStruct.get_use_hdmitvout() != -1){
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_display));
            first.add(item);
        }

        if(advVerInfo.isSupport_cloud()){
            SetupListViewItem item = new SetupListViewItem();
            item.setTitle(getString(R.string.settings_cloud));
            first.add(item);
        }

        return first;
    }

    // 다이얼로그 해제
    @Override
    protected void releaseDialog(){
        // An IllegalArgumentException from the first dismiss skips the second dismiss and is
        // ignored.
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
        // Builds a non-cancelable type 4 progress dialog starting at 0; the field keeps the latest
        // one for releaseDialog.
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
        if (this.custom_Dialog !=null){
            this.custom_Dialog.dismiss();
        }
        this.custom_Dialog = new Dialog(context, 2, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int nResult) {
                // Result 1 calls connectWifi. Result 2 shows the saving dialog and runs saveSetup
                // after 1000 ms on a Handler of the current thread.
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

        // A cancel, which is allowed because the dialog is cancelable, ends the screen with
        // resultFinish(1).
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
