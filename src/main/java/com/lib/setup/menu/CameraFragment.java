/*
 * Builds the camera section of the setup screen as an expandable list, with one group per camera,
 * from the device setup held by DataManager. provideFragmentView inflates the layout and calls
 * Update. Update reads the BBSETUP and has makeData choose which cameras to show from the
 * rear-camera mode. initCam fills each group with resolution, brightness and frame-rate rows, plus
 * the side options from initSideOption. Each camera gets a block of six row ids, so a click can be
 * traced back to its camera and row. The fragment is also the adapter's click listener, and
 * onListBtnClick writes toggle changes straight into that same shared BBSETUP object.
 */
package com.lib.setup.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.network.socket.Protocol;
import com.lib.setup.BaseFragment;
import com.lib.setup.listview.SetupListViewGroupAdapter;
import com.lib.setup.listview.SetupListViewGroupItem;
import com.lib.setup.listview.SetupListViewGroupType;
import com.lib.setup.listview.SetupListViewType;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class CameraFragment extends BaseFragment implements SetupListViewGroupAdapter.ListBtnClickListener {

    /**
     * Camera number passed in through newInstance; stays 0 when the fragment has no arguments.
     */
    private int item_list_index = 0;
    /**
     * Setup object shared through DataManager; reloaded in both Update and makeData, and changed
     * in place by onListBtnClick.
     */
    private Protocol.BBSETUP mbsetup;
    private static final String ARG_NUM = "arg_num";

    /**
     * Stores argNum in the argument bundle, where it survives the framework recreating the
     * fragment; onCreate reads it back.
     */
    public static CameraFragment newInstance(int argNum) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NUM, argNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( getArguments() != null){
            item_list_index = getArguments().getInt(ARG_NUM, 0);
            LOGS.d("FRAGMENT", "fragment number = " + item_list_index);
        }
    }

    @Override
    public View provideFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false: the view is not attached here but returned for the
        // caller to place.
        View rootview = inflater.inflate(R.layout.fragment_setup_menu, container, false);
        initResource(rootview);

        Update(rootview);

        return rootview;
    }

    private void initResource(View v) {
    }

    /**
     * Rebuilds the whole list from the current setup data on each call, setting a new adapter
     * rather than updating rows.
     */
    public void Update(View rootview) {
        DataManager.getInstance();
        mbsetup = DataManager.getInstance().getBBSetup();

        ArrayList<SetupListViewGroupItem> items = makeData();
        // Passing this makes onListBtnClick receive the row clicks.
        SetupListViewGroupAdapter adapter = new SetupListViewGroupAdapter(getActivity(), items, this);

        ExpandableListView settings_view = (ExpandableListView)rootview.findViewById(R.id.settings_expandable_list);
        settings_view.setAdapter(adapter);

        // 그룹을 모두 펼친다.
        for(int i=0; i<adapter.getGroupCount(); i++) {
            settings_view.expandGroup(i);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks one of four frame-rate label arrays: the 50 or 60 family by support_50fps, and the _ja
     * variant by support_fps_ja. The position within it comes from SetupSupport.getfps2Idx for
     * this camera's normal-recording frame value. The device entry is looked up with getSelectBB
     * in getBbLists, so that list must hold the selected index.
     */
    private String getNormalFpsStr(int idx) {
        ArrayAdapters.BBListInfo bbListInfo = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
        String normalFps = "";
        if (bbListInfo.support_50fps) {
            normalFps = bbListInfo.support_fps_ja ?
                    getResources().getStringArray(R.array.arFPS_50_ja)[SetupSupport.getfps2Idx(mbsetup.get_normal_frame(idx), idx)] :
                    getResources().getStringArray(R.array.arFPS_50)[SetupSupport.getfps2Idx(mbsetup.get_normal_frame(idx), idx)];
        } else {
            normalFps = bbListInfo.support_fps_ja ?
                    getResources().getStringArray(R.array.arFPS_60_ja)[SetupSupport.getfps2Idx(mbsetup.get_normal_frame(idx), idx)] :
                    getResources().getStringArray(R.array.arFPS_60)[SetupSupport.getfps2Idx(mbsetup.get_normal_frame(idx), idx)];
        }

        return normalFps;
    }

    /**
     * Same array choice as getNormalFpsStr, but indexed from the event-recording frame value.
     */
    private String getEventFpsStr(int idx) {
        String eventFps = "";
        ArrayAdapters.BBListInfo bbListInfo = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
        if (bbListInfo.support_50fps) {
            eventFps = bbListInfo.support_fps_ja ?
                    getResources().getStringArray(R.array.arFPS_50_ja)[SetupSupport.getfps2Idx(mbsetup.get_event_frame(idx), idx)] :
                    getResources().getStringArray(R.array.arFPS_50)[SetupSupport.getfps2Idx(mbsetup.get_event_frame(idx), idx)];
        } else {
            eventFps = bbListInfo.support_fps_ja ?
                    getResources().getStringArray(R.array.arFPS_60_ja)[SetupSupport.getfps2Idx(mbsetup.get_event_frame(idx), idx)] :
                    getResources().getStringArray(R.array.arFPS_60)[SetupSupport.getfps2Idx(mbsetup.get_event_frame(idx), idx)];
        }

        return eventFps;
    }

    /**
     * Creates one camera group; rows 0 to 3 are always present, and rows 4 and 5 only when
     * initSideOption adds them.
     */
    private SetupListViewGroupItem initCam(String title, int idx) {
        // Each camera owns a block of six row ids: camera 0 uses 0–5, camera 1 uses 6–11 and
        // camera 2 uses 12–17. onListBtnClick recovers the camera by dividing by 6 and the row
        // from the remainder.
        int id_Idx = 6 * idx;
        SetupListViewGroupItem itemGroup;
        itemGroup = new SetupListViewGroupItem(title, SetupListViewGroupType.DEFAULT);
        // Setup values are used directly as array positions, so each must lie within its string
        // array's range.
        itemGroup.add(id_Idx + 0, SetupListViewType.DETAIL, getString(R.string.settings_resolution), getResources().getStringArray(R.array.arSettingsResolution)[mbsetup.get_resolution(idx)]);
        itemGroup.add(id_Idx + 1, SetupListViewType.BUTTON, getString(R.string.settings_brightness), getResources().getStringArray(R.array.arBrightness)[mbsetup.get_brightness(idx)]);
        itemGroup.add(id_Idx + 2, SetupListViewType.BUTTON, getString(R.string.settings_normal_fps), getNormalFpsStr(idx));
        itemGroup.add(id_Idx + 3, SetupListViewType.BUTTON, getString(R.string.settings_event_fps), getEventFpsStr(idx));

        initSideOption(itemGroup, idx);

        return itemGroup;
    }


    /**
     * Adds the per-camera extras; a getter result of -1 means the device has no such setting, and
     * that row is left out.
     */
    private void initSideOption(SetupListViewGroupItem itemGroup, int idx)
    {
        int id_Idx = 6 * idx;
        ArrayAdapters.BBListInfo bbListInfo = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());

        switch (idx) {
            case 0:
                // Front camera: the night-vision toggle goes at row 4 only if the selected device
                // supports it; any non-zero setup value shows as on.
                if (bbListInfo.isSupport_nightvision()) itemGroup.addToggle(id_Idx + 4, SetupListViewType.TOGGLE, getString(R.string.settings_nightvision), (mbsetup.getUse_nightvision() == 0) ? false : true);
                if (mbsetup.get_use_mirrorflip0() != -1) itemGroup.add(id_Idx + 5, SetupListViewType.BUTTON, getString(R.string.settings_mirror_flip_title), (getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip0()]));
                break;
            case 1:
                // In three-camera mode, camera 1 uses the second mirror setting and gets no
                // mirror-flip row; onListBtnClick follows the same split when saving the toggle.
                if (DataManager.getInstance().get_rear_camera() == 3) {
                    if (mbsetup.getUse_mirror2() != -1) itemGroup.addToggle(id_Idx + 4, SetupListViewType.TOGGLE, getString(R.string.settings_reverse), (mbsetup.getUse_mirror2() == 0) ? false : true);
                } else {
                    if (mbsetup.getUse_mirror() != -1) itemGroup.addToggle(id_Idx + 4, SetupListViewType.TOGGLE, getString(R.string.settings_reverse), (mbsetup.getUse_mirror() == 0) ? false : true);
                    if (mbsetup.get_use_mirrorflip1() != -1) itemGroup.add(id_Idx + 5, SetupListViewType.BUTTON, getString(R.string.settings_mirror_flip_title), (getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip1()]));
                }
                break;
            // Cameras 2 and 3 get only a mirror-flip row, never a toggle.
            case 2:
                if (mbsetup.get_use_mirrorflip2() != -1) itemGroup.add(id_Idx + 5, SetupListViewType.BUTTON, getString(R.string.settings_mirror_flip_title), (getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip2()]));
                break;
            case 3:
                if (mbsetup.get_use_mirrorflip3() != -1) itemGroup.add(id_Idx + 5, SetupListViewType.BUTTON, getString(R.string.settings_mirror_flip_title), (getResources().getStringArray(R.array.armirror_flip)[mbsetup.get_use_mirrorflip3()]));
                break;
        }
    }

    /**
     * The front camera is always group 0; further groups depend on get_rear_camera. A value of 2
     * adds camera 1, 3 adds cameras 1 and 2, and 4 adds cameras 1 to 3, skipping camera 1 when
     * get_no_rear is true. Any other value yields only the front group.
     */
    protected ArrayList<SetupListViewGroupItem> makeData() {
        ArrayList<SetupListViewGroupItem> items = new ArrayList<SetupListViewGroupItem>();
        ArrayAdapters.BBListInfo bbListInfo = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
        SetupListViewGroupItem itemGroup;
        DataManager.getInstance();
        mbsetup = DataManager.getInstance().getBBSetup();

        itemGroup = initCam(getString(R.string.settings_front_cam), 0);
        items.add(itemGroup);

        if (DataManager.getInstance().get_rear_camera() == 2) {
            itemGroup = initCam(bbListInfo.support_inside ? getString(R.string.settings_inner_cam) : getString(R.string.settings_rear_cam), 1);
            items.add(itemGroup);
        } else if (DataManager.getInstance().get_rear_camera() == 3) {
            // Titles depend on the device name: an X3B entry labels cameras 1 and 2 as passenger
            // and driver, while others get inner and rear.
            itemGroup = initCam(bbListInfo.bbName.equalsIgnoreCase("X3B") ? getString(R.string.settings_passenger_cam) : getString(R.string.settings_inner_cam), 1);
            items.add(itemGroup);
            itemGroup = initCam(bbListInfo.bbName.equalsIgnoreCase("X3B") ? getString(R.string.settings_driver_cam) : getString(R.string.settings_rear_cam), 2);
            items.add(itemGroup);
        } else if (DataManager.getInstance().get_rear_camera() == 4) {
            // When the rear camera is skipped, left and right keep setup indices 2 and 3, so their
            // row ids and setup reads still match their cameras.
            if (!DataManager.getInstance().get_no_rear()) {
                itemGroup = initCam(getString(R.string.settings_rear_cam), 1);
                items.add(itemGroup);
            }
            itemGroup = initCam(getString(R.string.settings_left_cam), 2);
            items.add(itemGroup);
            itemGroup = initCam(getString(R.string.settings_right_cam), 3);
            items.add(itemGroup);
        }

        return items;
    }

    /**
     * A toggle row (row 4 of its camera, see initCam) keeps its "1"/"0" in the setup it shows, the
     * one the activity compares and saves on leaving.
     */
    @Override
    public void onListBtnClick(int ParentItemPos, int ChildItemPos, String data) {
        // Only toggle clicks on row 4 get through. For example, ChildItemPos 10 gives 10 % 6 = 4
        // and 10 / 6 = 1, which is camera 1's reverse toggle. data must be numeric text, or
        // parseInt throws NumberFormatException.
        if (ParentItemPos != TOGGLE_CLICK || ChildItemPos % 6 != 4) return;
        int value = Integer.parseInt(data);
        if (ChildItemPos / 6 == 0) mbsetup.setUse_nightvision(value);
        else if (DataManager.getInstance().get_rear_camera() == 3) mbsetup.setUse_mirror2(value);
        else mbsetup.setUse_mirror(value);
    }
}
