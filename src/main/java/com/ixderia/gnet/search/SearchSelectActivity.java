/*
 * Lets the user pick one of the Wi-Fi results held in DataManager, with one ViewPager page per
 * result. The views are bound and the pager is rebuilt on every onResume from the current list, so
 * onCreate only prepares the window and layout. select_idx, set through setSelectIdx, drives the
 * arrow buttons and is returned as the idx extra with RESULT_OK when connect is pressed. Home
 * returns RESULT_CANCELED and retry returns 303. The registered button opens RegisteredBBActivity,
 * or shows a notice dialog when no BB entries are stored.
 */
package com.ixderia.gnet.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lib.adapter.PagerAdapter;
import com.lib.dialog.Dialog;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.network.wifi.WifiDataStruct;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class SearchSelectActivity extends AppCompatActivity implements android.view.View.OnClickListener {

    private Button 			btn_bb_register_list_left;
    private Button 			btn_bb_register_list_right;
    private RelativeLayout 	btn_connect_bb;
    private RelativeLayout 	btn_find_home;
    private RelativeLayout 	btn_find_registered;
    private RelativeLayout 	btn_find_retry;

    ViewPager 				mViewPager;
    /**
     * Rebuilt on each setupViewPager call, with one page per Wi-Fi entry.
     */
    PagerAdapter 			mViewpageApater;

    private TextView txt_bottom_msg;

    DataManager dataManager = DataManager.getInstance();

    /**
     * Read from DataManager in onResume; updateArrowPos, initResource and LoadPage all use it and
     * need it set first.
     */
    ArrayList<WifiDataStruct> 	wifiDataStructArrayList;

    private int select_idx;

    /**
     * Records the chosen page index and updates the arrows to match; it relies on the Wi-Fi list
     * and the arrow views that onResume sets up.
     */
    public void setSelectIdx(int idx) {
        select_idx = idx;
        updateArrowPos();
    }

    Context context;
    Dialog custom_Dialog;
    /**
     * The UI elements
     */
    View bb_list_view;
    private 	boolean 	isDeleteList;

    // for Avoid Duplications
    long mLastClickTime;

    // activity start
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        preInitWindow();
        setContentView(R.layout.activity_search_select);
        context = this;
    }

    private void preInitWindow(){
        final Window window = getWindow(); // in Activity's onCreate() for instance
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    public void onClick(View v) {

        // Taps within 300 ms of the last accepted one are dropped.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 300){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.btn_bb_register_list_left:
                // The arrows move the pager one page at a time, kept between 0 and the page count
                // minus 1; select_idx is not changed here.
                if(mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
                break;

            case R.id.btn_bb_register_list_right:
                if(mViewPager.getCurrentItem() < mViewpageApater.getCount()-1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;

            case R.id.btn_connect_bb:
                wifiConnect();
                break;

            case R.id.btn_find_home:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_find_registered:
                viewRegisteredBlackBox();

                break;

            case R.id.btn_find_retry:
                // Custom result code 303 marks a retry request, kept separate from RESULT_OK and
                // RESULT_CANCELED.
                setResult(303);
                finish();
                break;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // A new adapter on each call replaces any pages built on an earlier onResume.
        mViewpageApater = new PagerAdapter(getSupportFragmentManager());
        LoadPage(mViewpageApater);
        viewPager.setAdapter(mViewpageApater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0,0);
    }

    public void wifiConnect() {
        Intent intent = new Intent();
        // The picked page index goes back to the caller as idx, with RESULT_OK.
        intent.putExtra("idx", select_idx);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(context,R.color.color_101418));
        }
        // The list is re-read and every view rebound on each resume, so the pages match the
        // DataManager list as it stands at that moment.
        wifiDataStructArrayList = dataManager.getWifiDataStructArrayList();
        initResource();
        updateArrowPos();
        overridePendingTransition(0,0);
    }

    private void updateArrowPos() {

        // An empty list leaves the arrows as they are. One entry hides both arrows; otherwise the
        // left arrow hides on the first page and the right arrow on the last. E.g. with 3 entries,
        // idx 0 shows only right, idx 2 only left, and idx 1 both.
        if(wifiDataStructArrayList.size() == 0)
            return;

        if(wifiDataStructArrayList.size() == 1) {
            btn_bb_register_list_left.setVisibility(View.GONE);
            btn_bb_register_list_right.setVisibility(View.GONE);
        } else {
            if(select_idx == 0) {
                btn_bb_register_list_left.setVisibility(View.GONE);
                btn_bb_register_list_right.setVisibility(View.VISIBLE);
            }
            else if(select_idx == wifiDataStructArrayList.size()-1) {
                btn_bb_register_list_left.setVisibility(View.VISIBLE);
                btn_bb_register_list_right.setVisibility(View.GONE);
            }
            else {
                btn_bb_register_list_left.setVisibility(View.VISIBLE);
                btn_bb_register_list_right.setVisibility(View.VISIBLE);
            }
        }
    }

    private void viewRegisteredBlackBox() {

        // With no stored BB entries only the notice dialog appears; otherwise RegisteredBBActivity
        // opens with request code 0.
        if(dataManager.getBbLists().size() == 0) {
            NoRegisteredBBDialog();
        } else {
            startActivityForResult(new Intent(context, RegisteredBBActivity.class), 0);
        }
    }

    private void initResource() {
        txt_bottom_msg = findViewById(R.id.txt_bottom_msg);
        mViewPager = findViewById(R.id.viewpager);
        btn_find_home = findViewById(R.id.btn_find_home);
        btn_find_registered = findViewById(R.id.btn_find_registered);
        btn_find_retry = findViewById(R.id.btn_find_retry);
        btn_bb_register_list_right = findViewById(R.id.btn_bb_register_list_right);
        btn_bb_register_list_left = findViewById(R.id.btn_bb_register_list_left);
        btn_connect_bb = findViewById(R.id.btn_connect_bb);

        btn_connect_bb.setOnClickListener(this);
        btn_find_home.setOnClickListener(this);
        btn_find_registered.setOnClickListener(this);
        btn_find_retry.setOnClickListener(this);
        btn_bb_register_list_right.setOnClickListener(this);
        btn_bb_register_list_left.setOnClickListener(this);
        // The bottom message is the result count followed by the completion text; e.g. 3 results
        // gives "3 " followed by that string.
        txt_bottom_msg.setText(wifiDataStructArrayList.size() + " " +getString(R.string.msg_bb_search_complete));

        setupViewPager(mViewPager);
    }

    protected void LoadPage(PagerAdapter mViewpageApater) {

        if(wifiDataStructArrayList.size() == 0) {
            LOGS.d("WIFI", "wifiDataStructArrayList = 0");
            return;
        }


        int pagecnt =0;
        for (WifiDataStruct wifi : wifiDataStructArrayList) {
            // Each page gets its position as its index and the entry's MAC as its title, so page i
            // matches list entry i.
            mViewpageApater.addFragment(SearchSelectChildFragment.newInstance(pagecnt), wifi.getMac());
            pagecnt++;
        }
    }

    public void NoRegisteredBBDialog(){
        // Any dialog already open is dismissed first, so repeated taps never stack notices.
        if (custom_Dialog != null){
            custom_Dialog.dismiss();
        }
        custom_Dialog = new Dialog(context, 1, null);
        custom_Dialog.setTitle(getString(R.string.btn_registered));
        custom_Dialog.setMsg(getString(R.string.no_registered_bb));
        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }


}
