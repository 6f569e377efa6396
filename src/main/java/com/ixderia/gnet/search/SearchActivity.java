/*
 * Drives the search screen: onCreate binds the views, draws the searching state through uiRefrash,
 * then calls the inherited findWifi. scanFailure turns the screen into a retry state and stops the
 * Wi-Fi receiver. The retry button runs a location check and then calls the inherited startScan.
 * startSelect opens SearchSelectActivity with request code 0.
 */
package com.ixderia.gnet.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.R;

public class SearchActivity
        extends com.lib.search.SearchActivity
        implements View.OnClickListener {

    /*******************************************************************************************
     *
     * LOCAL VARIABLES/CONSTANTS
     *
     *******************************************************************************************
     */
    private BlackboxWifiManager blackboxWifiManager = BlackboxWifiManager.getInstance();
    /**
     * Time of the last accepted click, taken from elapsedRealtime, used to drop taps that come
     * less than 500 ms apart.
     */
    long mLastClickTime;

    /*******************************************************************************************
     *
     * UI Elements
     *
     *******************************************************************************************
     */
    Context 			context;

    private RelativeLayout btn_find_home;
    private RelativeLayout btn_find_retry;

    private ImageView img_find_retry;
    private TextView msg_bb_search;
    private TextView text_find_retry;

    private SpinKitView spinKitView;
    private RelativeLayout search_bb_rotate_view;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        // initResource must run first because uiRefrash and the click handler use the views it
        // binds; findWifi comes last, once the searching state is drawn.
        initResource();
        uiRefrash();
        findWifi();
    }

    private void  initResource() {
        spinKitView = findViewById(R.id.spin_kit);
        btn_find_home = findViewById(R.id.btn_find_home);
        search_bb_rotate_view = findViewById(R.id.search_bb_rotate_view);
        btn_find_retry = findViewById(R.id.btn_find_retry);
        img_find_retry = findViewById(R.id.img_find_retry);
        msg_bb_search = findViewById(R.id.msg_bb_search);
        text_find_retry = findViewById(R.id.text_find_retry);

        // click event handler
        btn_find_retry.setOnClickListener(this);
        btn_find_home.setOnClickListener(this);
        uiRefrash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(context,R.color.color_101418));
        }
        // Passing zero for both animations makes entering and leaving this screen instant; onPause
        // does the same.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0,0);
        super.onPause();
    }

    /*******************************************************************************************
     *
     * OVERRIDE METHODS
     *
     *******************************************************************************************
     */
    @Override
    protected void startSelect() {
        // Request code 0; SearchSelectActivity answers with RESULT_OK plus an idx extra, with
        // RESULT_CANCELED, or with 303 for a retry.
        startActivityForResult(
                new Intent(context, com.ixderia.gnet.search.SearchSelectActivity.class),
                0);
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted one are ignored; e.g. a second tap 200 ms after
        // the first does nothing.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
        case R.id.btn_find_home:
        	// Home ends the search and returns RESULT_CANCELED to the caller.
        	setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.btn_find_retry:
            //Location permission check
            Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            // On API 23 and up, outside landscape, a retry with location services off only shows
            // the LocationChecker popup and returns without scanning; in landscape the check is
            // skipped.
            if(ori != Configuration.ORIENTATION_LANDSCAPE ) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!LocationChecker.enableCheck(context)) {
                        LocationChecker.ShowPopup(context);
                        return;
                    }
                }
            }

            startScan();

            break;
        }
    }

    @Override
    protected void uiRefrash() {
        // Searching state: the rotate animation runs, the retry text is greyed, the retry icon is
        // set to half alpha and the button is disabled, and the spinner and searching message are
        // shown, so retry can't be pressed until scanFailure re-enables it.
        Animation urlAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        search_bb_rotate_view.startAnimation(urlAnimation);
        text_find_retry.setTextColor(getResources().getColor(R.color.color_5C6066));
        img_find_retry.setAlpha((float) 0.5);
        btn_find_retry.setEnabled(false);
        spinKitView.setVisibility(View.VISIBLE);
        msg_bb_search.setText(getResources().getString(R.string.msg_bb_search));
    }
    @Override
    protected void scanFailure(){
        // Undoes the searching state: stops the rotation, restores full alpha and white text,
        // re-enables retry, hides the spinner, shows the no Wi-Fi failure message and stops the
        // Wi-Fi receiver.
        search_bb_rotate_view.clearAnimation();
        img_find_retry.setAlpha((float) 1);
        btn_find_retry.setEnabled(true);
        text_find_retry.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        spinKitView.setVisibility(View.INVISIBLE);
        msg_bb_search.setText(getResources().getString(R.string.popup_connection_failed_no_wifi));
        blackboxWifiManager.stopReceiver();
    }

}
