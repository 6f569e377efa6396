/*
 * Drives the home screen, building a view pager with one page per registered device from
 * DataManager, or a single add page when there are none, and routing clicks to live, playback,
 * settings, search, OBD and help activities. The DataManager singleton holds the device list, the
 * selected index and the connected flag, which gate most buttons. uiUpdate switches the menu
 * between its online and offline layouts and writes that flag. Each launch first calls
 * setActivityChange(true) on the BlackboxWifiManager singleton.
 */
package com.ixderia.gnet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.activity.MainActivity;
import com.lib.adapter.CustomViewPager;
import com.lib.adapter.PagerAdapter;
import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.help.CustomerServiceActivity;
import com.ixderia.gnet.home.AddFragment;
import com.ixderia.gnet.home.ChildFragment;
import com.ixderia.gnet.live.PlayLiveActivity;
import com.ixderia.gnet.obd.OBDInfoActivity;
import com.ixderia.gnet.obd.OBDSettingsActivity;
import com.ixderia.gnet.playback.PlayBackListActivity;
import com.ixderia.gnet.search.SearchActivity;
import com.ixderia.gnet.setup.SettingsActivity;

public class GnetHomeActivity extends MainActivity implements View.OnClickListener, Globals {
	/**
	 * These views are bound in initResource, so every method that touches them needs initResource
	 * to have run first.
	 */
	private RelativeLayout btnRecode, btnSetup, btnLive, btnConnect,btn_obd,btn_cs;
	DataManager dataManager = DataManager.getInstance();
	int select_idx;
	private ImageView imgRecode, imgSetup;
	private TextView txtRecode, txtSetup, txt_gnet_info;
	private Button btn_bb_register_list_left, btn_bb_register_list_right;
	private RelativeLayout btn_add_bb_top,closeBg;
    /**
     * Elapsed-realtime time of the last accepted click, which onClick uses to drop taps less than
     * 500 ms apart; onResume resets it to 0.
     */
    private long mLastClickTime;
	public Context mContext;

	public void initResource() {
		setContentView(R.layout.activity_main);
		btnRecode = (RelativeLayout) findViewById(R.id.btn_playlist);
		btnSetup = (RelativeLayout) findViewById(R.id.btn_settings);
		imgRecode = (ImageView) findViewById(R.id.img_playlist);
		imgSetup = (ImageView) findViewById(R.id.img_settings);
		txtSetup = (TextView) findViewById(R.id.txt_settings);
		txtRecode = (TextView) findViewById(R.id.txt_playlist);
        txt_gnet_info = (TextView) findViewById(R.id.txt_gnet_info);
		btnConnect = (RelativeLayout) findViewById(R.id.btn_connect);
		btnLive = (RelativeLayout) findViewById(R.id.btn_live);
		btn_bb_register_list_left = (Button) findViewById(R.id.btn_bb_register_list_left);
		btn_bb_register_list_right = (Button) findViewById(R.id.btn_bb_register_list_right);
		btn_add_bb_top = (RelativeLayout) findViewById(R.id.btn_add_bb_top);
		btn_cs = (RelativeLayout) findViewById(R.id.btn_cs);
		btn_obd = (RelativeLayout) findViewById(R.id.btn_obd);
		closeBg = (RelativeLayout)findViewById(R.id.close_bg);
		
		btn_obd.setOnClickListener(this);
		btn_bb_register_list_left.setOnClickListener(this);
		btn_bb_register_list_right.setOnClickListener(this);
		btn_add_bb_top.setOnClickListener(this);
		btnConnect.setOnClickListener(this);
		btnLive.setOnClickListener(this);
		btnRecode.setOnClickListener(this);
		btnSetup.setOnClickListener(this);
		btn_cs.setOnClickListener(this);
		mContext = this;

        // If the package lookup fails, the label shows "Ver Unknown" instead of staying blank.
        try {
            PackageInfo i = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = "Ver " + i.versionName;
            txt_gnet_info.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            txt_gnet_info.setText("Ver Unknown");
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initResource sets the layout and binds the views, initViewPager finds the
		// pager in that layout, and uiUpdate(false) needs the bound buttons. The screen always
		// starts in its offline layout.
		super.onCreate(savedInstanceState);
		initResource();
		initViewPager();
		updateViewPager(DataManager.getInstance().getSelectBB());
		uiUpdate(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared dialog helper back at this activity and re-enables the buttons that
		// startLive, startSearch and startLoading disable. Clearing mLastClickTime lets the first
		// click after returning pass the debounce.
		CustomDialog.getInstance().setContext(this);
		setMenuBtnEnable(true);
        mLastClickTime = 0;
	}

	@Override
	public void onClick(View v) {
        // Debounce example: after a click accepted at 10,000 ms, a click at 10,300 ms gives 300 <
        // 500 and is dropped, while one at 10,600 ms passes. Dropped clicks do not move the
        // timestamp, so the window does not grow.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
		if (v.getId() == R.id.btn_add_bb_top) {
			startSearch();
		} else if (v.getId() == R.id.btn_bb_register_list_left) {
			moveViewPageLeft();
		} else if (v.getId() == R.id.btn_bb_register_list_right) {
			moveViewPageRight();
		} else if (v.getId() == R.id.btn_connect) {
			// Connecting needs at least one registered device; otherwise only a notification
			// dialog is shown.
			if(DataManager.getInstance().getBbLists().size()>0){
                connectWifi();
			}else {
				CustomDialog.getInstance().createOkDialog(getString(R.string.popup_notification_title),getString(R.string.no_registered_bb));
			}
		} else if (v.getId() == R.id.btn_live) {
            // Live, playlist and settings ignore clicks without a message while DataManager
            // reports no connection.
            if(!DataManager.getInstance().isConnected())
                return;
			startLive();
		} else if (v.getId() == R.id.btn_obd) {
            int select = DataManager.getInstance().getSelectBB();
            // The selected index goes straight into the device list, so this needs a non-empty
            // list. The loading state starts before OBD data is requested, and only for a device
            // whose support_obd is positive.
            ArrayAdapters.BBListInfo element = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(select);
            if (element.support_obd > 0) {
                startLoading();
                BlackboxWifiManager.getInstance().loadOBD();
            }
        } else if (v.getId() == R.id.btn_cs) {
			startHelp();
        } else if (v.getId() == R.id.btn_playlist) {
			if(!DataManager.getInstance().isConnected())
				return;
            preStartRecode();
        } else if (v.getId() == R.id.btn_settings) {
			if(!DataManager.getInstance().isConnected())
				return;
            startSetup();
        }
	}
	@Override
	public void startHelp() {
		BlackboxWifiManager.getInstance().setActivityChange(true);
		Intent intent = new Intent(mContext, CustomerServiceActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void startLive() {
		setMenuBtnEnable(false);
		BlackboxWifiManager.getInstance().setActivityChange(true);
		Intent intent = new Intent(mContext, PlayLiveActivity.class);
		// Each target has its own request code: 308 live, 309 playback list, 311 settings, 312
		// search, and 0 for help and OBD.
		startActivityForResult(intent, 308);
	}

	@Override
	public void startSearch() {
		setMenuBtnEnable(false);
		BlackboxWifiManager.getInstance().setActivityChange(true);
		// Before the search starts, any Wi-Fi connection that isNormalWiFi rejects is dropped.
		if (!BlackboxWifiManager.getInstance().isNormalWiFi()) {
			BlackboxWifiManager.getInstance().disconnectWiFi();
		}
		Intent intent = new Intent(mContext, SearchActivity.class);
		startActivityForResult(intent, 312);

	}

	@Override
	public void startSetup() {
		BlackboxWifiManager.getInstance().setActivityChange(true);
		Intent intent = new Intent(mContext, SettingsActivity.class);
		startActivityForResult(intent, 311);
	}

	@Override
	public void startRecode(String mType) {

		// Playback state is set on the shared sockets before the list screen opens: playback mode
		// becomes 1, received stream frames are cleared, the list event type becomes mType, and
		// the record-start flag is raised.
		DataManager.getInstance().getManagerSocket().set_is_playback(1);
		DataManager.getInstance().getStreamSocket().clearrecvframe();
		DataManager.getInstance().getManagerSocket().setGetListEvent(mType);
		DataManager.getInstance().getManagerSocket().setRecStart(true);
		BlackboxWifiManager.getInstance().setActivityChange(true);
		Intent intent = new Intent(mContext, PlayBackListActivity.class);
        startActivityForResult(intent, 309);

	}

    @Override
    public void startOBD() {
        // A reset count of exactly 7 leads to a confirm dialog, where button 2 opens OBD settings.
        // Any other count opens the OBD info screen directly.
        if (DataManager.getInstance().getOBDResetCount() == 7) {
            CustomDialog.getInstance().createOkCancelDialog("OBD", getString(R.string.obd_setting_first), new Dialog.onClickCustomButton() {
                @Override
                public void onClickButton(int which) {
                    if (which == 2) {
                        BlackboxWifiManager.getInstance().setActivityChange(true);
                        Intent intent = new Intent(mContext, OBDSettingsActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
            });

        } else {
            BlackboxWifiManager.getInstance().setActivityChange(true);
            Intent intent = new Intent(mContext, OBDInfoActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void initViewPager() {
        setViewPager((CustomViewPager) findViewById(R.id.viewpager));

        // Page i holds the ChildFragment for device i; for example, 3 devices give pages 0, 1 and
        // 2. With no devices the single page is an AddFragment.
        PagerAdapter pagerAdapter = initViewpageApater();
        if (DataManager.getInstance().getBbLists().size() > 0) {
            for (int i = 0; i < DataManager.getInstance().getBbLists().size(); i++) {
                pagerAdapter.addFragment(ChildFragment.newInstance(i), "ChildFramgment" + i);
            }
        } else {
            pagerAdapter.addFragment(AddFragment.getInstance(), "AddFragment");
        }

        getViewPager().setAdapter(pagerAdapter);

        notifyViewPager(true);
    }

    @Override
	public void uiUpdate(boolean isOnline) {
        // Posting to the main looper with zero delay lets any thread call uiUpdate; the change
        // runs on the UI thread after the current message.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isOnline) {
                btnLive.setVisibility(View.VISIBLE);
                btnConnect.setVisibility(View.GONE);
                btn_add_bb_top.setVisibility(View.GONE);
                btnRecode.setEnabled(true);
                btnSetup.setEnabled(true);

                imgRecode.setSelected(false);
                imgSetup.setSelected(false);
                txtRecode.setSelected(false);
                txtSetup.setSelected(false);
                // In the online layout, the OBD button appears only when the selected device's
                // support_obd is positive, and this needs a valid index into a non-empty list.
                int select = DataManager.getInstance().getSelectBB();
                ArrayAdapters.BBListInfo element = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(select);
                if (element.support_obd > 0) {
                    btn_obd.setVisibility(View.VISIBLE);
                }

                // This is where the connected flag that onClick checks before live, playlist and
                // settings gets written.
                DataManager.getInstance().setConnected(true);
                notifyViewPager(false);

            } else {
                // In the offline layout, live and OBD are hidden, connect and add are shown,
                // playlist and settings are disabled, and their icons and labels are marked
                // selected.
                btnLive.setVisibility(View.GONE);
                btn_obd.setVisibility(View.GONE);
                btnConnect.setVisibility(View.VISIBLE);
                btn_add_bb_top.setVisibility(View.VISIBLE);
                btnRecode.setEnabled(false);
                btnSetup.setEnabled(false);

                imgRecode.setSelected(true);
                imgSetup.setSelected(true);
                txtRecode.setSelected(true);
                txtSetup.setSelected(true);
                DataManager.getInstance().setConnected(false);
                notifyViewPager(true);

            }
        }, 0);
	}

	@Override
	public void startLoading() {
		setLoading(true);
		setMenuBtnEnable(false);
		// The cast needs the page at the selected index to be a ChildFragment, and initViewPager
		// adds those only when devices are registered.
		ChildFragment fragment = (ChildFragment) getViewpageApater().getItem(DataManager.getInstance().getSelectBB());
        fragment.setAnimation(true);
        closeBg.setVisibility(View.VISIBLE);
	}

	@Override
	public void stopLoading() {
		setLoading(false);
		setMenuBtnEnable(true);
        // Unlike startLoading, this checks for a missing adapter before stopping the page
        // animation.
        if(getViewpageApater() != null) {
            ChildFragment fragment = (ChildFragment)getViewpageApater().getItem(DataManager.getInstance().getSelectBB());
            fragment.setAnimation(false);
        }
        closeBg.setVisibility(View.GONE);
	}

	public void setSelectIdx(int i) {
		// Stores the current page index and then updates the arrow buttons to match it.
		select_idx = i;
		updateArrowPos();
	}

	/**
	 * btnLive and btn_obd are not touched here, so their enabled state stays as it was.
	 */
	public void setMenuBtnEnable(boolean isEnable) {
		btnSetup.setEnabled(isEnable);
		btnRecode.setEnabled(isEnable);
		btn_add_bb_top.setEnabled(isEnable);
		btnConnect.setEnabled(isEnable);
		btn_bb_register_list_left.setEnabled(isEnable);
		btn_bb_register_list_right.setEnabled(isEnable);
		btn_cs.setEnabled(isEnable);
	}

	private void updateArrowPos() {
		// The arrows show only when there is more than one page and no connection. With 3 pages,
		// index 0 shows only right, index 2 only left, and index 1 both; a single page or a
		// connection hides both.
		if (getViewpageApater().getCount() > 1 && !DataManager.getInstance().isConnected()) {
			if (select_idx == 0) {
				btn_bb_register_list_left.setVisibility(View.GONE);
				btn_bb_register_list_right.setVisibility(View.VISIBLE);
			} else if (select_idx == (getViewpageApater().getCount()-1)) {
				btn_bb_register_list_left.setVisibility(View.VISIBLE);
				btn_bb_register_list_right.setVisibility(View.GONE);
			} else {
				btn_bb_register_list_left.setVisibility(View.VISIBLE);
				btn_bb_register_list_right.setVisibility(View.VISIBLE);
			}
		} else {
			btn_bb_register_list_left.setVisibility(View.GONE);
			btn_bb_register_list_right.setVisibility(View.GONE);

		}

	}

}
