/*
 * Shows the top-level settings menu as a list. When the view is requested, it inflates the layout
 * and builds the rows from the selected device's list entry and the current setup, both read from
 * the DataManager singleton. Clicks reported by the adapter come back through onListBtnClick and
 * are passed unchanged to the selection listener. Each resume tells the status listener that the
 * screen is at level 0, with the settings title.
 */
package com.lib.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.network.socket.Protocol;
import com.lib.setup.listview.SetupListViewAdapter;
import com.lib.setup.listview.SetupListViewItem;
import com.lib.setup.listview.SetupListViewType;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class MenuFragment extends BaseFragment implements SetupListViewAdapter.ListBtnClickListener {
	

	private static final String ARG_NUM = "arg_num";
	private int item_list_index = 0;

	private SetupListViewAdapter mlistviewAdapter;

	private Protocol.BBSETUP mbsetup;

	private ListView settings_menu;
	private ArrayList<SetupListViewItem> mItems;

	/**
	 * Stores the page number in the arguments so it survives recreation; onCreate reads it back.
	 */
	public static MenuFragment newInstance(int number) {
		MenuFragment fragment = new MenuFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_NUM, number);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Falls back to 0 when the key is absent.
			item_list_index = getArguments().getInt(ARG_NUM, 0);
			LOGS.d("FRAGMENT", "fragment number = "+item_list_index);
		}
	}

	@Override
	public void onListBtnClick(int index, int sub, String value) {
		callbackActivity(index, sub, value);
	}

	public void Update(View view){

		// Reads the selected device's entry from getBbLists by index, so that list must hold an
		// entry at getSelectBB. The setup is stored into mbsetup within the same expression.
		mItems = makeData(DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB()), mbsetup = DataManager.getInstance().getBBSetup());
		//Set Adapter
		SetupListViewAdapter adapter = new SetupListViewAdapter(getActivity(), R.layout.listview_normal, mItems, this);
		((ListView) view.findViewById(R.id.settings_list)).setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Depth 0 marks the top level. The title comes from getActivity, which is attached while
		// the fragment is resumed.
		callbackGroupActivity(0, 0, 0, getActivity().getString(R.string.btn_settings));
	}

	/**
	 * Eight fixed rows come first in a set order, followed by up to three optional rows, so the
	 * positions after the eighth row depend on the device. Example: the security LED is not -1,
	 * HDMI output is -1 and there is no cloud support, which gives nine rows ending with the LED
	 * toggle.
	 */
	protected ArrayList<SetupListViewItem> makeData(ArrayAdapters.BBListInfo mbblistinfo, Protocol.BBSETUP mbsetup) {
		ArrayList<SetupListViewItem> data = new ArrayList<>();

		SetupListViewItem item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_camera));
		data.add(item);

		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_voltage));
		data.add(item);
		
		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_ADAS));
		data.add(item);

		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_sound));
		data.add(item);

		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_event));
		data.add(item);

		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_time));
		data.add(item);

		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_memory_1));
		data.add(item);
		
		item = new SetupListViewItem();
		item.setTitle(getString(R.string.settings_info));
		data.add(item);

		// A value of -1 leaves the row out. This is the only row typed as a toggle.
		if (mbsetup.get_security_led() != -1) {
			item = new SetupListViewItem();
			item.setTitle(getString(R.string.settings_security_LED));
			item.setType(SetupListViewType.TOGGLE);
			data.add(item);
		}

		if (mbsetup.get_use_hdmitvout() != -1) {
			item = new SetupListViewItem();
			item.setTitle(getString(R.string.settings_display));
			data.add(item);
		}

		if (mbblistinfo.isSupport_cloud()) {
			item = new SetupListViewItem();
			item.setTitle(getString(R.string.settings_cloud));
			data.add(item);
		}


		return data;
	}

	@Override
	public View provideFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;

		view = inflater.inflate(R.layout.fragment_setup_menu, container, false);

		initResource(view);
		Update(view);

		return view;
	}

	private void initResource(View view) {

	}

}
