/*
 * Hosts the settings pages in a view pager and drives loading, editing and saving a device setup
 * over WiFi. startSetup shows a loading dialog and requests the setup. The message ending in
 * WIFI_RESULT then triggers getSetupData, which snapshots the first setup, lets the subclass fill
 * the pager through initData and wires each page's listeners back to this activity. Subclasses
 * supply the pages, menu rows, dialogs and UI updates. Back presses go through SetupFinish, which
 * compares the edited setup with the snapshot.
 */
package com.lib.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.lib.activity.WiFiActivity;
import com.lib.adapter.CustomViewPager;
import com.lib.adapter.PagerAdapter;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.network.wifi.WiFiState;
import com.lib.setup.listview.SetupListViewAdapter;
import com.lib.setup.listview.SetupListViewItem;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public abstract class SettingsActivityTest extends WiFiActivity implements WiFiState, BaseFragment.OnSelectedListener, BaseFragment.OnStatusChangeListener {

	private Dialog custom_Dialog;
	private Dialog custom_loading_Dialog;

	private DataManager dataManager = DataManager.getInstance();

	private Protocol.BBSETUP mbsetup = null;
	/**
	 * Copy of the setup as first received, which SetupFinish compares against to detect edits.
	 */
	private Protocol.BBSETUP mFirstSetup = null;

	private ArrayAdapters.BBListInfo bbListInfo;

	private boolean b_settings_list_clickable = true;

	private PagerAdapter mPagerAdapter;
	private CustomViewPager mViewPager;
	private int currentItem;

	ListView settings_menu;
	SetupListViewAdapter mlistviewAdapter;
	private ArrayList<SetupListViewItem> mItems;

	private Context context;

	int mDeep;

	public void setListView(ListView listView)
	{
		this.settings_menu = listView;
	}

	protected abstract PagerAdapter initData(PagerAdapter pagerAdapter, Protocol.BBSETUP mbbsetup);

	protected PagerAdapter initViewpageApater()
	{
		if (mPagerAdapter != null)
		{
			mPagerAdapter = null;
		}
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		return mPagerAdapter;
	}

	protected PagerAdapter getViewpageApater()
	{
		return mPagerAdapter;
	}

	protected CustomViewPager getViewPager()
	{
		return mViewPager;
	}

	protected void setViewPager(CustomViewPager viewpager)
	{
		this.mViewPager = viewpager;
	}

	protected void setViewPagerCurrentItem(int item)
	{
		// Switches pages without animation and records the page, which SetupFinish reads.
		mViewPager.setCurrentItem(item, false);
		currentItem = item;
	}

	protected void notifyViewPager(boolean scroll)
	{
		// Does nothing until setViewPager has run; once it has, mPagerAdapter must be set as well.
		if (mViewPager != null)
		{
			mViewPager.setPagingEnabled(scroll);
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	protected abstract ArrayList<SetupListViewItem> makeData(ArrayAdapters.BBListInfo mbblistinfo, Protocol.BBSETUP mbsetup);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		dataManager = DataManager.getInstance();
	}

	protected void startSetup() {
		// With no device in the list there is nothing to configure, so the activity ends through
		// resultFinish(0) before any dialog opens.
		if(dataManager.getBbLists().isEmpty()) {
			resultFinish(0);
			return;
		} else {
			bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
		}
		loadingDialog(getString(R.string.popup_loading));
		mbsetup = dataManager.getBBSetup();
		// Only the request is sent here; the data is applied when the WIFI_RESULT message reaches
		// onReceiveWiFi.
		BlackboxWifiManager.getInstance().getSetup(bbListInfo.getBbSSID());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		b_settings_list_clickable = true;
		mbsetup = dataManager.getBBSetup();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (data != null) {
				int iActivityChange = data.getIntExtra("activityChange", 0);
				if (iActivityChange != 0) {
					// A nonzero extra other than 6 leaves the activity open. A zero or absent
					// extra finishes it, and a null intent does nothing.
					if (iActivityChange == 6)
						resultFinish(6);
				} else {
					finish();
					return;
				}
			}
		}
	}

	private void getSetupData(){
		bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
		mbsetup = dataManager.getBBSetup();
		// The snapshot is taken only once per instance, so later results keep the original
		// baseline.
		if (mFirstSetup == null) {
			mFirstSetup = new Protocol.BBSETUP();
			Protocol.BBSETUP.copy(mFirstSetup, mbsetup);
		}

		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPagerAdapter = initData(mPagerAdapter, mbsetup);
		// Each page the subclass adds must be a BaseFragment, or these casts throw.
		for (int i = 0 ; i < mPagerAdapter.getCount() ; i++)
		{
			((BaseFragment) mPagerAdapter.getItem(i)).setOnSelectedListener(this);
			((BaseFragment) mPagerAdapter.getItem(i)).setOnStatusChangeListener(this);
		}

		if (mPagerAdapter != null) {
			mViewPager.setAdapter(mPagerAdapter);
			notifyViewPager(false);
		}
	}

	protected boolean saveSetup() {
		Thread sendSetupThread = new Thread()
		{
			@Override
			public void run(){
				// Runs on its own thread, so saveSetup returns true at once, before the send
				// completes. The rear camera value is passed plus one.
				dataManager.getManagerSocket().setsetup(mbsetup, dataManager.get_rear_camera() + 1);
				resultFinish(3);
			}
		};
		sendSetupThread.start();

		return true;
	}

	protected abstract void uiUpdate(boolean isClickable);

	@Override
	protected void onReceiveWiFi(String msg) {
		switch (msg)
		{
			case "com.ixderia.gnet.WIFI_RESULT":
				getSetupData();
				// The dialog closes 1000 ms after the pages are built, on the looper of the thread
				// that created this Handler.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run() {
						releaseDialog();
					}
				}, 1000);
				break;
			case "com.ixderia.gnet.WIFI_CONNECTED":
				DataManager.getInstance().setConnected(true);
				BlackboxWifiManager.getInstance().setActivityChange(true);
				uiUpdate(false);
				resultFinish(1);

				break;
			case "com.ixderia.gnet.WIFI_AREADY_REGIST":
			case "com.ixderia.gnet.WIFI_DISCONNECTED":
			case "com.ixderia.gnet.WIFI_CONNECTING_FAILED":
				resultFinish(0);
				uiUpdate(false);
				releaseDialog();
				break;
			case "com.ixderia.gnet.WIFI_WAIT":
				loadingDialog(getString(R.string.popup_loading));

				break;
		}
	}

	protected abstract void SaveSettingsDialog();

	protected abstract void loadingDialog(String msg);

	protected abstract void releaseDialog();

	@Override
	public void onListGroupChanged(int deep, int index, int sub, String value) {
		mDeep = deep;
	}

	protected void SetupFinish(){
		// On a sub-page, back returns to page 0 first. Only on page 0 does it open the save prompt
		// when the setup differs from the snapshot, or otherwise call connectWifi. Example:
		// pressing back on page 2 with edits goes to page 0, and a second press opens
		// SaveSettingsDialog.
		if (currentItem > 0)
		{
			setViewPagerCurrentItem(0);
			currentItem = 0;
		}
		else if (!Protocol.BBSETUP.compare(mbsetup, mFirstSetup))
		{
			SaveSettingsDialog();
		}
		else{
			connectWifi();
		}
	}

	@Override
	public void onBackPressed() {
		SetupFinish();
	}

}
