/*
 * Shows one third-level setup screen for the selected device, chosen by the TYPE and INDEX extras.
 * The screen can be a single-choice list, a seek bar, text fields, a time picker or the firmware
 * update panel. onCreate takes the shared setup record and the selected device entry from
 * DataManager, make_data turns the index into a list of CELL_INFO rows, and MenuFirstAdapter draws
 * each row and writes every tap straight into the setup record. Text fields are copied into that
 * record only in finish(), which validates them and then calls saveInstanceData before closing.
 * The firmware path runs FirmwareDownloadActivity and then FirmwareUpdateActivity through
 * onActivityResult, and passes a result code back to the activity that opened this screen.
 */
package com.ixderia.gnet.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.firmware.Firmware;
import com.lib.firmware.FirmwareDownloadActivity;
import com.lib.firmware.FirmwareUpdateActivity;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.global.Utill;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Keeps only references and views of its own; the settings it edits are the objects handed out by
 * DataManager, which the row handlers change in place and finish() persists.
 */
public class Settings3Activity extends Activity implements Globals {

    private Context context;
    /**
     * The DataManager singleton, captured when the activity object is constructed; onCreate and
     * finish() both go through it.
     */
    private DataManager dataManager = DataManager.getInstance();
    /**
     * Setup record of the device, null until onCreate assigns it; every row click handler, the
     * seek bar, the time picker and finish() write into this same object.
     */
    private Protocol.BBSETUP mbsetup = null;
    /**
     * Selected entry of the device list; it stays null when that list is empty, and many make_data
     * and getView branches (3, 9, 10, 19, the frame screens, 28, 29) dereference it, so those
     * screens need a selected device.
     */
    private ArrayAdapters.BBListInfo bbListInfo = null;

    /**
     * Either "CELL_GROUP" or "CELL_CHILD", compared case-insensitively; it must not be null,
     * because make_data and getView call equalsIgnoreCase on it.
     */
    private String g_type;
    /**
     * Screen selector within g_type; the same number means different screens in the two types,
     * e.g. 3 is the post-alarm seconds list under CELL_GROUP but the event frame-rate list under
     * CELL_CHILD, and 8 is parking sensitivity versus rear-camera event frame rate.
     */
    private int g_index;

    private Button btn_back;
    private TextView btn_save;
    private TextView txt_back;
    private TextView txt_top_title;
    private TextView txt_ver_cur;
    private TextView txt_ver_latest;
    private TextView txt_fw_udpate;
    private ListView settings_list;
    private ExpandableListView settings_expandable_list;
    /**
     * Rows of the current screen, rebuilt from scratch by make_data and passed by reference to the
     * adapter; the index 19 click handler reads row labels back from it by position.
     */
    private ArrayList<CELL_INFO> third;
    /**
     * At most one dialog is kept here; each dialog builder dismisses the previous one before
     * replacing it, so repeated taps do not stack dialogs.
     */
    private Dialog custom_Dialog;

    /**
     * list_view and fw_update_view are two panels of which onCreate makes exactly one visible,
     * depending on whether g_index is 29.
     */
    private RelativeLayout list_view;
    private LinearLayout fw_update_view;
    private RelativeLayout btn_fw_update;

    /**
     * Row model for the adapter: type picks the layout in getInflaterView (0 check row, 1 sub
     * check row, 2 seek bar, 3 text field, 4 time picker, 5 header label), and name is either the
     * label or, for text and time cells, the current value to show.
     */
    public static final class CELL_INFO {
        private String name;
        private int type;
        /**
         * Every cell built in make_data passes true here.
         */
        private boolean visible;

        CELL_INFO(String name, int type, boolean visible) {
            this.name = name;
            this.type = type;
            this.visible = visible;
        }

        public String get_name() {
            return name;
        }

        public int get_type() {
            return type;
        }

        public boolean get_visible() {
            return visible;
        }
    }

    /**
     * Wires the screen in a fixed order: views are looked up, listeners set, shared data fetched,
     * rows built, and only then is the adapter attached, so the runnables that make_data posts run
     * after the list has its adapter.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        this.context = this;

        // CustomDialog is a shared singleton; it needs this activity as context before finish()
        // can call createOkDialog for the SSID error, and onActivityResult sets it again when
        // control comes back here.
        CustomDialog.getInstance().setContext(context);

        Window window = getWindow();
        // Keeps the display on only while this window is showing, because the flag belongs to this
        // activity's window.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // needed for setStatusBarColor below to have a visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Window.setStatusBarColor exists only from API level 21, so older devices keep the
        // default bar; the colour depends only on whether the OEM is OEM_iDRIVE.
        if (Build.VERSION.SDK_INT >= 21) {
            if(OEM.getOEM() == OEMID.OEM_iDRIVE) {
                window.setStatusBarColor(context.getResources().getColor(R.color.color_000000));
            } else {
                window.setStatusBarColor(context.getResources().getColor(R.color.color_0D141E));
            }
        }

        this.setContentView(R.layout.activity_settings);

        // loadResources must run before setListener and make_data, since both use the view fields
        // it fills, and make_data posts work on settings_list.
        loadResources();
        setListener();

        // Both references come from DataManager; the device entry is taken only when the list is
        // non-empty, at the index returned by getSelectBB.
        mbsetup = dataManager.getBBSetup();
        if(dataManager.getBbLists().size() > 0) {
            bbListInfo = (ArrayAdapters.BBListInfo) dataManager.getBbLists().get(dataManager.getSelectBB());
        }

        // These screens use only the flat list; the expandable list in the shared layout stays
        // hidden.
        settings_list.setVisibility(View.VISIBLE);
        settings_expandable_list.setVisibility(View.GONE);

        Intent parent = this.getIntent();
        // A missing INDEX extra gives 0, which under CELL_GROUP is the volume list.
        g_type = parent.getStringExtra("TYPE");
        g_index = parent.getIntExtra("INDEX", 0);
        String top_title = parent.getStringExtra("TOP_TITLE");
        String title = parent.getStringExtra("TITLE");

        // Runs before the adapter exists; for index 29 it also fills the firmware version texts,
        // and for the time-zone and post-alarm lists its posted scroll runnables run after
        // setAdapter below.
        make_data();

        // Index 29 shows the firmware panel and attaches no adapter, so settings_list has no
        // children, and finish() takes its default branch for this index.
        if(g_index == 29) {
            list_view.setVisibility(View.GONE);
            fw_update_view.setVisibility(View.VISIBLE);
        } else {
            list_view.setVisibility(View.VISIBLE);
            fw_update_view.setVisibility(View.GONE);

            // The adapter wraps the same list object that make_data filled, so later changes to
            // third show after notifyDataSetChanged.
            MenuFirstAdapter BBAdapter = new MenuFirstAdapter(context, R.layout.listview_normal, third); // 리스트
            settings_list.setAdapter(BBAdapter);
        }

        // The back label shows the parent screen's title and the header shows this screen's title;
        // null extras leave the views empty.
        txt_back.setText(top_title);
        txt_top_title.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() { super.onRestart(); }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saves on close: text edits are copied into the shared objects here, then DataManager
     * persists everything. If validation fails, the method returns before super.finish(), so the
     * activity stays open and nothing is saved.
     */
    @Override
    public void finish() {
        switch(g_index) {
            case 25: // 운전자 정보
            case 26: // 차량 모델
            case 28:
            {
                // These screens have a single edit row, so the first visible child is that row;
                // the text is read from the view because the text watchers in getView store
                // nothing.
                EditText txt_edit = settings_list.getChildAt(0).findViewById(R.id.menu_edit);
                if(g_index == 25 || g_index == 26) {
                    // Only ASCII letters and digits pass, and the empty string also passes because
                    // of the star, so clearing the field saves an empty value; "Kim 01" fails on
                    // its space and opens the error dialog.
                    if(!txt_edit.getText().toString().matches("^[a-zA-Z0-9]*$")) {
                        EditInfoFailDialog();
                        return;
                    }
                }
                if(g_index == 25) {
                    mbsetup.set_driver_info(txt_edit.getText().toString());
                } else if(g_index == 26) {
                    mbsetup.set_car_info(txt_edit.getText().toString());
                } else if(g_index == 28) {
                    // The nickname is stored on the device list entry, not on the setup record,
                    // and is persisted by saveInstanceData below.
                    bbListInfo.bbNickname = txt_edit.getText().toString();
                }
            }
            break;

            case 44:
            {
                // Child indices 1, 2, 4, 5, 7 and 8 skip the header rows at 0, 3 and 6 that
                // make_data builds; getChildAt counts visible children, so these indices equal
                // adapter positions only while all nine rows are laid out starting from position
                // 0.
                EditText edit1 = (EditText) settings_list.getChildAt(1).findViewById(R.id.menu_edit);
                EditText edit2 = (EditText) settings_list.getChildAt(2).findViewById(R.id.menu_edit);
                EditText edit3 = (EditText) settings_list.getChildAt(4).findViewById(R.id.menu_edit);
                EditText edit4 = (EditText) settings_list.getChildAt(5).findViewById(R.id.menu_edit);
                EditText edit5 = (EditText) settings_list.getChildAt(7).findViewById(R.id.menu_edit);
                EditText edit6 = (EditText) settings_list.getChildAt(8).findViewById(R.id.menu_edit);
                // Only the three SSIDs are checked, not the passwords; comparePattern returns true
                // for a value it rejects.
                boolean check1 = comparePattern(edit1.getText().toString());
                boolean check2 = comparePattern(edit3.getText().toString());
                boolean check3 = comparePattern(edit5.getText().toString());
                // One rejected SSID is enough to show the error and return, leaving all six values
                // unsaved and the activity open.
                if(check1 || check2 || check3) {
                    CustomDialog.getInstance().createOkDialog(getString(R.string.settings_cloud_ssid_title), getString(R.string.settings_cloud_pattern_error));
                    return;
                }
                mbsetup.set_cloud_ssid1(edit1.getText().toString());
                mbsetup.set_cloud_ssid_pwd1(edit2.getText().toString());
                mbsetup.set_cloud_ssid2(edit3.getText().toString());
                mbsetup.set_cloud_ssid_pwd2(edit4.getText().toString());
                mbsetup.set_cloud_ssid3(edit5.getText().toString());
                mbsetup.set_cloud_ssid_pwd3(edit6.getText().toString());

                // Collects the same six texts again so that the number of complete slots can be
                // counted.
                String[] ssid = {edit1.getText().toString(), edit3.getText().toString(), edit5.getText().toString()};
                String[] pwd = {edit2.getText().toString(), edit4.getText().toString(), edit6.getText().toString()};
                int count = 0;
                // A slot counts only when both SSID and password are non-empty; e.g. "home"/"pw1",
                // "car"/"" and ""/"" give a count of 1.
                for(int i = 0; i < 3; i++) {
                    if(ssid[i].length() > 0 && pwd[i].length() > 0) {
                        count++;
                    }
                }
                // The count is stored next to the values, so a slot with only one field filled is
                // still saved but does not count.
                mbsetup.setUse_ssid(count);
            }
            break;

            default:
                break;
        }

        // Persists on every successful close, including screens whose rows already wrote to
        // mbsetup during taps; those writes are saved only here.
        DataManager.getInstance().saveInstanceData(this);
        super.finish();
    }

    /**
     * Returns true when a non-empty SSID, after its brackets are removed, is neither purely ASCII
     * letters and digits nor contains any of the listed punctuation characters. "abc" gives false,
     * "a-b" gives false because it contains a hyphen, "a b" gives true because a space is in
     * neither set, and non-Latin text gives true.
     */
    private boolean comparePattern(String str) {
        // p1 needs at least one character, so a value that is empty after stripping never matches
        // it.
        Pattern p1 = Pattern.compile("^[a-zA-Z0-9]+$");
        // A character class of punctuation marks; find() succeeds if any one of them appears
        // anywhere in the string.
        Pattern p2 = Pattern.compile("[-/!@#$%^&*(),.?\":{}|<>`~=+;'_]");
        String stripped = str;
        // Square brackets are removed before both tests, so "[ab]" is judged as "ab" and gives
        // false; "[]" becomes empty, matches neither pattern and gives true.
        if(str.contains("[") || str.contains("]")) {
            stripped = str.replaceAll("\\[", "").replaceAll("\\]", "");
        }
        // An empty SSID gives false, so an empty slot never blocks saving.
        if(str.length() == 0) {
            return false;
        }
        return !p1.matcher(stripped).matches() && !p2.matcher(stripped).find();
    }

    /**
     * Hands a code back to the opener under the extra "activityChange" with RESULT_OK, then goes
     * through finish(); on the firmware screen that takes the default branch, so it saves and
     * closes.
     */
    public void resultFinish(int result){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("activityChange", result);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LOGS.d("syd", "Setting3 onActivityResult");


        // Request 150 is the firmware download started from FirmwareUpdateDialog; the code it
        // returns decides whether to continue with the update or to pass the code back up.
        if(requestCode == 150) {

            int intent_result = data.getIntExtra("activityChange", 0);
            // Taken again because the child activities may have pointed the shared dialog helper
            // elsewhere.
            CustomDialog.getInstance().setContext(context);
            switch (intent_result) {
                case 1:
                    // The same flag is set before each navigation away that this file starts:
                    // here, in onBackPressed and on the back button.
                    BlackboxWifiManager.getInstance().setActivityChange(true);
                    Intent intent = new Intent(context, FirmwareUpdateActivity.class);
                    startActivityForResult(intent, 151);
                    break;
                // Codes 11 and 12 from the download are passed to this screen's caller unchanged.
                case 11:
                    resultFinish(11);
                    break;
                case 12:
                    resultFinish(12);
                    break;
            }
        }

        // Request 151 is the update itself; Wi-Fi is dropped whatever the outcome, then code 1 is
        // passed up as 6 and anything else, including a missing extra read as 0, as 12.
        if(requestCode == 151) {

            BlackboxWifiManager.getInstance().disconnectWiFi();

            int intent_result = data.getIntExtra("activityChange", 0);
            if(intent_result == 1) {
                resultFinish(6);
            } else {
                resultFinish(12);
            }
        }
    }

    /**
     * Sets the same flag as the back button before closing, so both ways out go through the saving
     * logic in finish().
     */
    @Override
    public void onBackPressed() {
        BlackboxWifiManager.getInstance().setActivityChange(true);
        finish();
    }


    /**
     * Looks up every view field used elsewhere; the ids must exist in activity_settings or the
     * fields stay null.
     */
    private void loadResources() {

        list_view = findViewById(R.id.list_view);
        btn_fw_update = findViewById(R.id.btn_fw_update);
        fw_update_view = findViewById(R.id.fw_update_view);

        btn_back = findViewById(R.id.btn_back);
        btn_save = findViewById(R.id.btn_save);

        txt_back = findViewById(R.id.txt_back);
        txt_top_title = findViewById(R.id.txt_top_title);

        txt_ver_cur = findViewById(R.id.txt_ver_cur);
        txt_ver_latest = findViewById(R.id.txt_ver_latest);
        txt_fw_udpate = findViewById(R.id.txt_fw_update);

        settings_list = findViewById(R.id.settings_list);
        settings_expandable_list = findViewById(R.id.settings_expandable_list);
    }

    /**
     * Taps on list entries reach the listeners that getView sets on each row view, which take the
     * click before the ListView does, so the item listener below is left empty.
     */
    private void setListener() {
        //뒤로가기
        btn_back.setOnClickListener(v -> {
            BlackboxWifiManager.getInstance().setActivityChange(true);
            finish();
        });

        //펌웨어 업데이트
        btn_fw_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirmwareUpdateDialog();
            }
        });

        settings_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Reads version.txt in the app folder, finds the block whose header line equals "[" +
     * file_type + "]" ignoring case, takes the file named by its name= line, and returns whether
     * that file exists in the same folder. With a block "[FW]" / "name=fw.bin" and file_type "fw",
     * it checks the app path followed by fw.bin.
     */
    private boolean check_fw_file_exist(String block_name, String file_type) {
        String fname = null;
        String line =null;
        // Counts name= lines seen; the catch block uses it to tell a failure before any block
        // content was read from a later one.
        int ii = 0;

        try {
            // If the file is missing, this throws before ii changes, so the catch returns true.
            FileInputStream fis = new FileInputStream(OEM.getAppPath() + "version.txt");
            if(fis.available() <= 0) {
                fis = new FileInputStream( OEM.getAppPath() + "version.txt");
            }

            BufferedReader  in = new BufferedReader(new InputStreamReader(fis));
            String sBlockName = null;

            // Builds the header to look for, e.g. "[fw]", which equalsIgnoreCase then matches
            // against "[FW]".
            sBlockName="[";
            sBlockName=sBlockName+file_type;
            sBlockName=sBlockName+"]";


            while ((line = in.readLine()) != null) {

                if(line!=null && line.length()>0)
                {
                    // Only a whole-line match counts, so a header with trailing spaces is not
                    // found.
                    if(sBlockName.equalsIgnoreCase(line))
                    {
                        // Reads the block body from the same reader; when it stops, the outer loop
                        // continues after the line that ended the block.
                        while ((line = in.readLine()) != null) {

                            // Any line containing "[" ends the block; that line is consumed here
                            // and is not tested as a header by the outer loop.
                            if(line.indexOf("[")>= 0) {
                                break;  // string [Next Block] 끝단을 만나면 While문을 빠져 나간다.
                            }
                            else if(line.indexOf("name=")>=0){
                                // substring(5) drops the first five characters, which are "name="
                                // only when the key starts the line; "name=fw.bin" gives "fw.bin".
                                // A later name= line, or a later block with the same header,
                                // overwrites fname.
                                fname = line.substring(5);
                                ii += 1;
                            }

                            if(line.indexOf("name=")>=0){
                                line.substring(4);
                                ii += 1;
                            }

                        }
                    }

                }//endif
            } //endwhile
            in.close();

            // No name= line in the block leaves fname null, and the method falls through to false.
            if(fname != null) {

                StringBuffer sb = new StringBuffer(OEM.getAppPath()).append(fname);
                File file = new File(sb.toString());
                if (file.exists()) {
                    return true;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            // An exception after a name line has been counted returns false; one thrown before
            // that, such as a missing version.txt, returns true.
            if (ii == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds third for the current type and index; an index with no branch leaves the list
     * empty, so the screen shows no rows. Frame, brightness and mirror screens are repeated per
     * camera channel: CELL_CHILD 1–3 use channel 0, 6–8 channel 1, 31–33 channel 2, and 35–37
     * channel 3.
     */
    private void make_data() {

        third = new ArrayList<>();

        if(g_type.equalsIgnoreCase("CELL_GROUP")) {

            //-------------------- 환경설정 --------------------
            if(g_index == 0) { //메뉴 : 소리

                //volume
                for(int i=0; i<getResources().getStringArray(R.array.arVolume).length; i++) {
                    // Row position equals the stored value, so getView checks the row whose index
                    // equals get_volume().
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arVolume)[i],0,true));
                }
            }
            else if(g_index == 3) { //메뉴 : 녹화
                // First selectable second of the post-alarm list: 6 when the device lacks 5-second
                // event recording, otherwise 1 for OEM_HELLA and 2 for other OEMs; getView adds
                // the same offset to turn a row back into seconds.
                int start = 6;
                if(bbListInfo.isNot_support_event_rec_5sec()) {
                    start = 6;
                }
                else {
                    if(OEM.getOEM() == OEMID.OEM_HELLA) {
                        start = 1;
                    } else {
                        start = 2;
                    }
                }
                // Rows run from start up to 30 inclusive; with start 2 there are 29 rows, "2 sec"
                // to "30 sec", each suffixed by the settings_sec string.
                for(int i = start; i < 31; i++) {
                    third.add(new CELL_INFO(i + " " + getString(R.string.settings_sec), 0,true));
                }

                // The scroll is posted because the adapter is attached only after make_data
                // returns; the runnable runs later on the main thread once the list can hold a
                // selection.
                settings_list.clearFocus();
                settings_list.post(new Runnable() {
                    @Override
                    public void run() {
                        settings_list.requestFocusFromTouch();
                        // Scrolls to post_alarm minus 2, which is that value's row when start is
                        // 2; e.g. a stored 10 puts row 8, "10 sec", at the top.
                        settings_list.setSelection(mbsetup.get_post_alarm() - 2);
                        settings_list.requestFocus();
                    }
                });

            }
            else if(g_index == 8) {
                //volume
                for(int i = 0; i < getResources().getStringArray(R.array.arVolume).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arVolume)[i], 0, true));
                }
            } else if(g_index == 9) {
                //임펙트 감도
                if(bbListInfo.support_impact_10) {
                    // Ten-step impact sensitivity: rows "1" to "10", stored as 1 to 10, so getView
                    // compares position with value minus 1.
                    for(int i = 1; i < 11; i++) {
                        third.add(new CELL_INFO(String.valueOf(i),0,true));
                    }
                } else {
                    for(int i = 0; i < getResources().getStringArray(R.array.arVolume).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arVolume)[i],0,true));
                    }
                }
            } else if(g_index == 10) {
                // Time-zone version 1 uses the newer label array; the same version is passed to
                // Utill.timezoneIndex/timezoneValue so that rows and stored values line up.
                for(int i = 0; i < getResources().getStringArray(bbListInfo.getTimezone_version() == 1 ? R.array.arStandard_time_zone_new : R.array.arStandard_time_zone).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(bbListInfo.getTimezone_version() == 1 ? R.array.arStandard_time_zone_new : R.array.arStandard_time_zone)[i], 0, true));
                }
                settings_list.clearFocus();
                settings_list.post(new Runnable() {
                    @Override
                    public void run() {
                        // Finds the row of the stored offset and summer-time index, then puts the
                        // row just above it at the top, so the selected zone shows as the second
                        // visible row.
                        int sel = Utill.timezoneIndex(mbsetup.get_gmtNew(), mbsetup.get_gmtSummertimeIDX(), bbListInfo.getTimezone_version());
                        settings_list.requestFocusFromTouch();
                        settings_list.setSelection(sel-1);
                        settings_list.requestFocus();
                    }
                });
            }
            else if(g_index == 44) {
                // Nine rows in three groups of header, SSID and password; SSIDs end up at
                // positions 1, 4 and 7 and passwords at 2, 5 and 8, the positions that getView and
                // finish() rely on.
                third.add(new CELL_INFO("SSID 1", 5, true));
                third.add(new CELL_INFO(mbsetup.get_cloud_ssid1(), 3, true));
                third.add(new CELL_INFO(mbsetup.get_cloud_ssid_pwd1(), 3, true));

                third.add(new CELL_INFO("SSID 2", 5, true));
                third.add(new CELL_INFO(mbsetup.get_cloud_ssid2(), 3, true));
                third.add(new CELL_INFO(mbsetup.get_cloud_ssid_pwd2(), 3, true));

                third.add(new CELL_INFO("SSID 3", 5, true));
                third.add(new CELL_INFO(mbsetup.get_cloud_ssid3(), 3, true));
                third.add(new CELL_INFO(mbsetup.get_cloud_ssid_pwd3(), 3, true));
            }
        }
        else if(g_type.equalsIgnoreCase("CELL_CHILD")) {

            //-------------------- 환경설정 --------------------
            if(g_index == 1) { //메뉴 : 화면밝기
                // Brightness of channel 0; the row index is the stored brightness level.
                for(int i = 0; i < getResources().getStringArray(R.array.arBrightness).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arBrightness)[i], 0, true));
                }
            }
            //일정 프레임 설정
            else if(g_index == 2) {
                // Frame-rate choices for channel 0: devices flagged for 50 fps get their own
                // table, otherwise the channel's maximum frame rate picks the 60 fps or the
                // default table, and support_fps_ja selects the alternative label arrays. The row
                // order must match val2row/row2val.
                if(bbListInfo.support_50fps) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_50_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_50_ja)[i],0,true));
                        }
                    } else {
                        for (int i = 0; i < getResources().getStringArray(R.array.arFPS_50).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_50)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(0) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for (int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0, true));
                        }
                    }
                }
            }
            //이벤트 녹화시 프레임 설정
            else if(g_index == 3) {
                // Same choice of table as the normal frame-rate list above, so both lists of a
                // channel have the same rows and share the val2row/row2val mapping.
                if(bbListInfo.support_50fps) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_50_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_50_ja)[i],0,true));
                        }
                    } else {
                        for (int i = 0; i < getResources().getStringArray(R.array.arFPS_50).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_50)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(0) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for (int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0, true));
                        }
                    }
                }
            }
            //***************************************** 후방 카메라 옵션
            else if(g_index == 6) { //메뉴 : 화면밝기
                // Brightness of channel 1, stored with set_brightness(1, row).
                for(int i = 0; i < getResources().getStringArray(R.array.arBrightness).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arBrightness)[i], 0, true));
                }
            }
            else if(g_index == 7) { //일정 프레임 설정
                // Channels 1 to 3 have no 50 fps branch but do have a 25 fps table, which uses no
                // alternative labels; val2row/row2val handle 25 with the same channel argument.
                if(mbsetup.get_support_frame(1) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(1) == 25) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arFPS_25).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_25)[i], 0, true));
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for(int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0,true));
                        }
                    }
                }
            }
            else if(g_index == 8) { //이벤트 녹화시 프레임 설정
                // Event-recording frame rates of channel 1, built from the same tables as its
                // normal list above.
                if(mbsetup.get_support_frame(1) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(1) == 25) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arFPS_25).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_25)[i], 0, true));
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i < getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for(int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0,true));
                        }
                    }
                }
            }
            else if(g_index == 45) {
                // Same time-zone list and scroll as CELL_GROUP index 10, reached from the
                // CELL_CHILD menu.
                for(int i = 0; i < getResources().getStringArray(bbListInfo.getTimezone_version() == 1 ? R.array.arStandard_time_zone_new : R.array.arStandard_time_zone).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(bbListInfo.getTimezone_version() == 1 ? R.array.arStandard_time_zone_new : R.array.arStandard_time_zone)[i], 0, true));
                }
                settings_list.clearFocus();
                settings_list.post(() -> {
                    int sel = Utill.timezoneIndex(mbsetup.get_gmtNew(), mbsetup.get_gmtSummertimeIDX(), bbListInfo.getTimezone_version());
                    settings_list.requestFocusFromTouch();
                    settings_list.setSelection(sel - 1);
                    settings_list.requestFocus();
                });
            }

            //전원
            else if(g_index == 11) {
                // Electric-hybrid devices get a different set of power-off labels; the row index
                // is stored as is.
                for(int i = 0; i < getResources().getStringArray(bbListInfo.isSupport_electric_hybrid() ? R.array.arHybridPowerOff : R.array.arPowerOff).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(bbListInfo.isSupport_electric_hybrid() ? R.array.arHybridPowerOff : R.array.arPowerOff)[i], 0, true));
                }
            }
            else if(g_index == 12) {
                // Devices flagged with a 1-minute parking-off option get a longer label array; the
                // stored value is again the row index.
                if(bbListInfo.support_parking_off_1m) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arAutoOff_1m).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arAutoOff_1m)[i], 0, true));
                    }
                } else {
                    for(int i = 0; i < getResources().getStringArray(R.array.arAutoOff).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arAutoOff)[i], 0, true));
                    }
                }
            }
            //온도상승 전원 차단
            else if(g_index == 13) {
                // Two-state list whose rows getView maps inversely to the stored flag.
                for(int i = 0; i < getResources().getStringArray(R.array.arHighTemperature).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arHighTemperature)[i], 0, true));
                }
            }


            //ADAS
            //차선이탈경고감도
            else if(g_index == 18) {
                //volume
                for(int i=0; i<getResources().getStringArray(R.array.arVolume).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arVolume)[i],0,true));
                }
            }
            //차선이탈경고속도
            else if(g_index == 19) {
                // Loops over arLDS but, in miles mode, indexes arLDS_mph, so the two arrays must
                // be the same length; labels get " mph" or the settings_km text so that LDSpeed()
                // can match them by text.
                for(int i=0; i<getResources().getStringArray(R.array.arLDS).length; i++) {
                    if(mbsetup.getUse_mile() == 1) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arLDS_mph)[i] + " mph",0,true));
                    } else {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arLDS)[i] + " " + getString(R.string.settings_km),0,true));
                    }
                }
            }
            //전방추돌경고감도
            else if(g_index == 20) {
                //volume
                for(int i=0; i<getResources().getStringArray(R.array.arVolume).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arVolume)[i],0,true));
                }
            } else if(g_index == 22) {
                // A single time-picker cell whose name is the stored reboot time; getView reads
                // the hours and minutes from fixed character positions.
                third.add(new CELL_INFO(mbsetup.get_auto_reboot(),4,true));
            } else if(g_index == 24) { // 녹화 용량설정
                // Two check rows, then a seek-bar row; getView checks the first row when event
                // capacity is 0 and the second when it is above 0.
                third.add(new CELL_INFO(getString(R.string.settings_capacity_all),0,true));
                third.add(new CELL_INFO(getString(R.string.settings_capacity_event),0,true));
                // The seek-bar cell's name holds the capacity, but getView reads the value from
                // mbsetup instead.
                third.add(new CELL_INFO(String.valueOf(mbsetup.get_event_capacity()),2,true));
            }

            //-------------------- 블랙박스 정보 --------------------
            //Driver Info
            else if(g_index == 25) {
                // The current value becomes the cell name; getView shows it as text, or as a hint
                // when it is empty.
                third.add(new CELL_INFO(mbsetup.get_driver_info(),3,true));
            }
            //차량모델
            else if(g_index == 26) {
                third.add(new CELL_INFO(mbsetup.get_car_info(),3,true));
            }
            //블랙박스 별칭
            else if(g_index == 28) {
                // Edits the nickname of the device entry; finish() writes the typed text back to
                // bbListInfo.bbNickname.
                third.add(new CELL_INFO(bbListInfo.bbNickname,3,true));
            }
            //펌웨어 업데이트
            else if(g_index == 29) {
                // Firmware screen: no rows are added; the panel texts are filled here, and the
                // current version comes from the device entry.
                txt_ver_cur.setText(bbListInfo.getVersion().getVersion());
                // When a newer firmware is available, its version is shown and the update button
                // becomes clickable with the active background; otherwise both version texts show
                // the current version and the button is dimmed and not clickable.
                if (Firmware.checkFirmware(this)) {
                    String last = Firmware.getLastVersion(this);
                    txt_ver_latest.setText(last);
                    btn_fw_update.setClickable(true);
                    btn_fw_update.setBackgroundResource(R.drawable.btn_info_firmware_selector);
                    txt_fw_udpate.setText(getString(R.string.settings_fw_latest));
                } else {
                    btn_fw_update.setClickable(false);
                    btn_fw_update.setBackgroundResource(R.mipmap.btn_info_firmware_dim);
                    txt_ver_latest.setText(bbListInfo.getVersion().getVersion());
                    txt_fw_udpate.setText(getString(R.string.settings_fw_no_latest));

                }
            }

            //밝기 조절
            else if(g_index == 31) {
                for(int i = 0; i < getResources().getStringArray(R.array.arBrightness).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arBrightness)[i], 0, true));
                }
            }
            //일정 프레임 설정
            else if(g_index == 32) {
                if(mbsetup.get_support_frame(2) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(2) == 25) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arFPS_25).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_25)[i], 0, true));
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for(int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0,true));
                        }
                    }
                }
            }
            //이벤트 녹화시 프레임 설정
            else if(g_index == 33) {
                if(mbsetup.get_support_frame(2) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(2) == 25) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arFPS_25).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_25)[i], 0, true));
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for(int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0,true));
                        }
                    }
                }
            }

            else if(g_index == 35) { //메뉴 : 화면밝기
                for(int i = 0; i < getResources().getStringArray(R.array.arBrightness).length; i++) {
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.arBrightness)[i], 0, true));
                }
            }
            else if(g_index == 36) { //일정 프레임 설정
                if(mbsetup.get_support_frame(3) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(3) == 25) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arFPS_25).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_25)[i], 0, true));
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for(int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0,true));
                        }
                    }
                }
            }
            else if(g_index == 37) { //이벤트 녹화시 프레임 설정
                if(mbsetup.get_support_frame(3) == 60) {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60_ja)[i],0,true));
                        }
                    } else {
                        for(int i=0; i<getResources().getStringArray(R.array.arFPS_60).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_60)[i], 0, true));
                        }
                    }
                }
                else if(mbsetup.get_support_frame(3) == 25) {
                    for(int i = 0; i < getResources().getStringArray(R.array.arFPS_25).length; i++) {
                        third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_25)[i], 0, true));
                    }
                }
                else {
                    if(bbListInfo.support_fps_ja) {
                        for(int i=0; i < getResources().getStringArray(R.array.arFPS_ja).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS_ja)[i],0,true));
                        }
                    } else {
                        for(int i = 0; i < getResources().getStringArray(R.array.arFPS).length; i++) {
                            third.add(new CELL_INFO(getResources().getStringArray(R.array.arFPS)[i], 0,true));
                        }
                    }
                }
            } else if(g_index == 38) {
                for(int i = 0; i < getResources().getStringArray(R.array.armirror_flip).length; i++) { //미러, 플립
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.armirror_flip)[i], 0, true));
                }
            } else if(g_index == 39) {
                for(int i = 0; i < getResources().getStringArray(R.array.armirror_flip).length; i++) { //미러, 플립
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.armirror_flip)[i], 0, true));
                }
            } else if(g_index == 40) {
                for(int i = 0; i < getResources().getStringArray(R.array.armirror_flip).length; i++) { //미러, 플립
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.armirror_flip)[i], 0, true));
                }
            } else if(g_index == 42) {
                for(int i = 0; i < getResources().getStringArray(R.array.armirror_flip).length; i++) { //미러, 플립
                    third.add(new CELL_INFO(getResources().getStringArray(R.array.armirror_flip)[i], 0, true));
                }
            }
        }
    }

    /**
     * Turns the stored lane-departure speed (50, 60 or 70) into the exact label that make_data
     * gave that row, so getView can find the checked row by comparing text; e.g. 60 gives "37 mph"
     * in miles mode and "60 " plus the km string otherwise.
     */
    String LDSpeed() {

        String str = new String();

        if(mbsetup.getUse_mile() == 1) {
            switch(mbsetup.getAdas_ldSpeed()) {
                case 50:
                    str = "31 mph";
                    break;
                case 60:
                    str = "37 mph";
                    break;
                case 70:
                    str = "43 mph";
                    break;
            }
        } else {
            switch(mbsetup.getAdas_ldSpeed()) {
                case 50:
                    str = "50 " + getString(R.string.settings_km);
                    break;
                case 60:
                    str = "60 " + getString(R.string.settings_km);
                    break;
                case 70:
                    str = "70 " + getString(R.string.settings_km);
                    break;
            }
        }
        // Any other stored speed leaves the empty string, which matches no row label, so no row is
        // checked.
        return str;
    }

    /**
     * Maps a stored frame-rate code (0 to 6, or the special 101) to its row in the list make_data
     * built for the same channel; the row order is the reverse of the code order, with 101 last.
     * Codes with no case return row 0.
     */
    private int val2row(int val, int channel)
    {
        int item = 0;

        // The 50 fps table applies only to channel 0, matching make_data, and returns at once:
        // codes 0 to 6 go to rows 7 down to 1, and 101 to row 8.
        if(bbListInfo.support_50fps && channel == 0) {   // 50 FPS 지원
            switch (val)
            {
                case 0:
                    item = 7;
                    break;
                case 1:
                    item = 6;
                    break;
                case 2:
                    item = 5;
                    break;
                case 3:
                    item = 4;
                    break;
                case 4:
                    item = 3;
                    break;
                case 5:
                    item = 2;
                    break;
                case 6:
                    item = 1;
                    break;
                case 101:
                    item = 8;
                    break;
            }
            return item;
        }

        // With 60 fps, codes 0 to 5 go to rows 6 down to 1 and 101 to row 7; e.g. a stored 2 is
        // row 4.
        if(mbsetup.get_support_frame(channel) == 60) {   // 60 FPS 지원
            switch ( val )
            {
                case 0:
                    item = 6;
                    break;
                case 1:
                    item = 5;
                    break;
                case 2:
                    item = 4;
                    break;
                case 3:
                    item = 3;
                    break;
                case 4:
                    item = 2;
                    break;
                case 5:
                    item = 1;
                    break;
                case 101:
                    item = 7;
                    break;
            }
        }
        else if (mbsetup.get_support_frame(channel) == 25) // 25 Frame 지원
        {
            // With 25 fps, codes 0 to 3 go to rows 4 down to 1, codes 4 and 5 both go to row 0,
            // and 101 goes to row 5.
            switch ( val )
            {
                case 0:
                    item = 4;
                    break;
                case 1:
                    item = 3;
                    break;
                case 2:
                    item = 2;
                    break;
                case 3:
                    item = 1;
                    break;
                case 4:
                    item = 0;
                    break;
                case 5:
                    item = 0;
                    break;
                case 101:
                    item = 5;
                    break;
            }
        } else {  // 30 Frame 지원
            // Default 30 fps table: codes 0 to 5 go to rows 5 down to 0 and 101 to row 6; e.g. a
            // stored 2 is row 3, and row2val(3) gives 2 back.
            switch ( val )
            {
                case 0:
                    item = 5;
                    break;
                case 1:
                    item = 4;
                    break;
                case 2:
                    item = 3;
                    break;
                case 3:
                    item = 2;
                    break;
                case 4:
                    item = 1;
                    break;
                case 5: item = 0;
                    break;
                case 101:
                    item = 6;
                    break;
            }
        }
        return item;
    }

    /**
     * Inverse of val2row for the same channel, used when a frame-rate row is drawn or tapped; rows
     * with no case give code 0.
     */
    private int row2val(int row, int channel)
    {
        int item = 0;

        // Rows 0 to 6 give codes 7 down to 1 and row 8 gives 101; row 7 has no case, so it yields
        // 0 through the default, which val2row maps back to row 7.
        if(bbListInfo.support_50fps && channel == 0) {   // 50 FPS 지원
            switch (row)
            {
                case 0:
                    item = 7;
                    break;
                case 1:
                    item = 6;
                    break;
                case 2:
                    item = 5;
                    break;
                case 3:
                    item = 4;
                    break;
                case 4:
                    item = 3;
                    break;
                case 5:
                    item = 2;
                    break;
                case 6:
                    item = 1;
                    break;
                case 8:
                    item = 101;
                    break;
            }
            return item;
        }

        // Rows 0 to 6 give codes 6 down to 0 and row 7 gives 101; e.g. row 4 gives 2, and
        // val2row(2) gives 4 back.
        if(mbsetup.get_support_frame(channel) == 60) {
            switch ( row )
            {
                case 0:
                    item = 6;
                    break;
                case 1:
                    item = 5;
                    break;
                case 2:
                    item = 4;
                    break;
                case 3:
                    item = 3;
                    break;
                case 4:
                    item = 2;
                    break;
                case 5:
                    item = 1;
                    break;
                case 6:
                    item = 0;
                    break;
                case 7:
                    item = 101;
                    break;
            }
        }
        else if (mbsetup.get_support_frame(channel) == 25)
        {
            // Rows 0 to 4 give codes 4 down to 0 and row 5 gives 101, so a stored 5, which val2row
            // shows at row 0, is saved as 4 once that row is tapped.
            switch ( row )
            {
                case 0:
                    item = 4;
                    break;
                case 1:
                    item = 3;
                    break;
                case 2:
                    item = 2;
                    break;
                case 3:
                    item = 1;
                    break;
                case 4:
                    item = 0;
                    break;
                case 5:
                    item = 101;
                    break;
            }
        } else {
            // Rows 0 to 5 give codes 5 down to 0 and row 6 gives 101.
            switch ( row )
            {
                case 0:
                    item = 5;
                    break;
                case 1:
                    item = 4;
                    break;
                case 2:
                    item = 3;
                    break;
                case 3:
                    item = 2;
                    break;
                case 4:
                    item = 1;
                    break;
                case 5:
                    item = 0;
                    break;
                case 6:
                    item = 101;
                    break;
            }
        }
        return item;
    }

     /**
      * Table from a time-zone list row to a stored pair of GMT offset and summer-time index;
      * timezoneIndex below maps each pair back to its row, e.g. row 17 stores -4 and 3, which
      * timezoneIndex turns into 17 again. Rows 49, 52 and 55 store the codes 43, 53 and 63 as they
      * are.
      */
     void timezoneValue(int position)
     {
         switch (position) {
             case 0: mbsetup.set_gmtNew(-12); mbsetup.set_gmtSummertimeIDX(0); break;
             case 1: mbsetup.set_gmtNew(-11); mbsetup.set_gmtSummertimeIDX(0); break;
             case 2: mbsetup.set_gmtNew(-10); mbsetup.set_gmtSummertimeIDX(0); break;
             case 3: mbsetup.set_gmtNew(-9); mbsetup.set_gmtSummertimeIDX(1); break;
             case 4: mbsetup.set_gmtNew(-8); mbsetup.set_gmtSummertimeIDX(1); break;
             case 5: mbsetup.set_gmtNew(-8); mbsetup.set_gmtSummertimeIDX(2); break;
             case 6: mbsetup.set_gmtNew(-7); mbsetup.set_gmtSummertimeIDX(0); break;
             case 7: mbsetup.set_gmtNew(-7); mbsetup.set_gmtSummertimeIDX(1); break;
             case 8: mbsetup.set_gmtNew(-7); mbsetup.set_gmtSummertimeIDX(2); break;
             case 9: mbsetup.set_gmtNew(-6); mbsetup.set_gmtSummertimeIDX(0); break;
             case 10: mbsetup.set_gmtNew(-6); mbsetup.set_gmtSummertimeIDX(1); break;
             case 11: mbsetup.set_gmtNew(-6); mbsetup.set_gmtSummertimeIDX(2); break;
             case 12: mbsetup.set_gmtNew(-5); mbsetup.set_gmtSummertimeIDX(0); break;
             case 13: mbsetup.set_gmtNew(-5); mbsetup.set_gmtSummertimeIDX(1); break;
             case 14: mbsetup.set_gmtNew(-4); mbsetup.set_gmtSummertimeIDX(0); break;
             case 15: mbsetup.set_gmtNew(-4); mbsetup.set_gmtSummertimeIDX(1); break;
             case 16: mbsetup.set_gmtNew(-4); mbsetup.set_gmtSummertimeIDX(2); break;
             case 17: mbsetup.set_gmtNew(-4); mbsetup.set_gmtSummertimeIDX(3); break;
             case 18: mbsetup.set_gmtNew(-4); mbsetup.set_gmtSummertimeIDX(4); break;
             case 19: mbsetup.set_gmtNew(-3); mbsetup.set_gmtSummertimeIDX(0); break;
             case 20: mbsetup.set_gmtNew(-3); mbsetup.set_gmtSummertimeIDX(1); break;
             case 21: mbsetup.set_gmtNew(-3); mbsetup.set_gmtSummertimeIDX(2); break;
             case 22: mbsetup.set_gmtNew(-2); mbsetup.set_gmtSummertimeIDX(0); break;
             case 23: mbsetup.set_gmtNew(-2); mbsetup.set_gmtSummertimeIDX(1); break;
             case 24: mbsetup.set_gmtNew(-1); mbsetup.set_gmtSummertimeIDX(0); break;
             case 25: mbsetup.set_gmtNew(0); mbsetup.set_gmtSummertimeIDX(0); break;
             case 26: mbsetup.set_gmtNew(0); mbsetup.set_gmtSummertimeIDX(1); break;
             case 27: mbsetup.set_gmtNew(0); mbsetup.set_gmtSummertimeIDX(2); break;
             case 28: mbsetup.set_gmtNew(0); mbsetup.set_gmtSummertimeIDX(3); break;
             case 29: mbsetup.set_gmtNew(1); mbsetup.set_gmtSummertimeIDX(0); break;
             case 30: mbsetup.set_gmtNew(1); mbsetup.set_gmtSummertimeIDX(1); break;
             case 31: mbsetup.set_gmtNew(1); mbsetup.set_gmtSummertimeIDX(2); break;
             case 32: mbsetup.set_gmtNew(1); mbsetup.set_gmtSummertimeIDX(3); break;
             case 33: mbsetup.set_gmtNew(1); mbsetup.set_gmtSummertimeIDX(4); break;
             case 34: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(0); break;
             case 35: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(2); break;
             case 36: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(3); break;
             case 37: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(4); break;
             case 38: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(5); break;
             case 39: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(6); break;
             case 40: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(7); break;
             case 41: mbsetup.set_gmtNew(2); mbsetup.set_gmtSummertimeIDX(8); break;
             case 42: mbsetup.set_gmtNew(3); mbsetup.set_gmtSummertimeIDX(0); break;
             case 43: mbsetup.set_gmtNew(3); mbsetup.set_gmtSummertimeIDX(1); break;
             case 44: mbsetup.set_gmtNew(3); mbsetup.set_gmtSummertimeIDX(2); break;
             case 45: mbsetup.set_gmtNew(4); mbsetup.set_gmtSummertimeIDX(0); break;
             case 46: mbsetup.set_gmtNew(4); mbsetup.set_gmtSummertimeIDX(1); break;
             case 47: mbsetup.set_gmtNew(4); mbsetup.set_gmtSummertimeIDX(2); break;
             case 48: mbsetup.set_gmtNew(4); mbsetup.set_gmtSummertimeIDX(3); break;
             case 49: mbsetup.set_gmtNew(43); mbsetup.set_gmtSummertimeIDX(0); break;
             case 50: mbsetup.set_gmtNew(5); mbsetup.set_gmtSummertimeIDX(0); break;
             case 51: mbsetup.set_gmtNew(5); mbsetup.set_gmtSummertimeIDX(1); break;
             case 52: mbsetup.set_gmtNew(53); mbsetup.set_gmtSummertimeIDX(0); break;
             case 53: mbsetup.set_gmtNew(6); mbsetup.set_gmtSummertimeIDX(0); break;
             case 54: mbsetup.set_gmtNew(6); mbsetup.set_gmtSummertimeIDX(1); break;
             case 55: mbsetup.set_gmtNew(63); mbsetup.set_gmtSummertimeIDX(0); break;
             case 56: mbsetup.set_gmtNew(7); mbsetup.set_gmtSummertimeIDX(0); break;
             case 57: mbsetup.set_gmtNew(7); mbsetup.set_gmtSummertimeIDX(1); break;
             case 58: mbsetup.set_gmtNew(8); mbsetup.set_gmtSummertimeIDX(0); break;
             case 59: mbsetup.set_gmtNew(8); mbsetup.set_gmtSummertimeIDX(1); break;
             case 60: mbsetup.set_gmtNew(8); mbsetup.set_gmtSummertimeIDX(2); break;
             case 61: mbsetup.set_gmtNew(9); mbsetup.set_gmtSummertimeIDX(0); break;
             case 62: mbsetup.set_gmtNew(9); mbsetup.set_gmtSummertimeIDX(1); break;
             case 63: mbsetup.set_gmtNew(10); mbsetup.set_gmtSummertimeIDX(0); break;
             case 64: mbsetup.set_gmtNew(10); mbsetup.set_gmtSummertimeIDX(1); break;
             case 65: mbsetup.set_gmtNew(10); mbsetup.set_gmtSummertimeIDX(2); break;
             case 66: mbsetup.set_gmtNew(10); mbsetup.set_gmtSummertimeIDX(3); break;
             case 67: mbsetup.set_gmtNew(11); mbsetup.set_gmtSummertimeIDX(0); break;
             case 68: mbsetup.set_gmtNew(12); mbsetup.set_gmtSummertimeIDX(0); break;
             case 69: mbsetup.set_gmtNew(12); mbsetup.set_gmtSummertimeIDX(1); break;
             case 70: mbsetup.set_gmtNew(12); mbsetup.set_gmtSummertimeIDX(2); break;
             case 71: mbsetup.set_gmtNew(13); mbsetup.set_gmtSummertimeIDX(0); break;
             // A row outside 0 to 71 stores offset 0 with index 0, which timezoneIndex maps to row
             // 25.
             default: mbsetup.set_gmtNew(0); mbsetup.set_gmtSummertimeIDX(0); break;
         }
     }

    /**
     * Draws each CELL_INFO with the layout for its type and binds it to mbsetup: each check row
     * compares its position with the stored value to show the tick, and its click listener stores
     * the tapped row and calls notifyDataSetChanged so that the tick moves.
     */
    class MenuFirstAdapter extends ArrayAdapter<CELL_INFO> {

        private Context context;
        private ArrayList<CELL_INFO> thisArrayList;
        /**
         * Overwritten at the start of every getView call, so it is valid only during that call;
         * click handlers work from the row tag or from third instead.
         */
        private CELL_INFO thisCell;

        public MenuFirstAdapter(Context context, int textViewResourceId,
                                ArrayList<CELL_INFO> objects) {
            super(context, textViewResourceId, objects);
            this.thisArrayList = objects;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Known cell types get a newly inflated view on every call and convertView is not
            // reused, so a tick background or reduced alpha from an earlier row can never carry
            // over to this one.
            View v = getInflaterView(convertView, getItem(position).get_type());

            thisCell = getItem(position);

            //1Depth
            if(thisCell.get_type() == 0) {

                TextView labelCell = v.findViewById(R.id.menu_title);
                labelCell.setText(thisCell.get_name());

                //체크표시 imageview
                ImageView select_check = v.findViewById(R.id.menu_toggle);
                // The tag holds this row's position; the click handlers read the row back from the
                // tag.
                select_check.setTag(position);

                // Dispatches on the same g_type/g_index pairs as make_data, so a row's position
                // means the same thing here as when the list was built.
                if(g_type.equalsIgnoreCase("CELL_GROUP")) {
                    if(g_index == 0) {
                        // For these lists the stored value is the row index, so an equality test
                        // places the tick.
                        if(position == mbsetup.get_volume()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_volume(position);
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 3) {
                        // Applies the same offset as make_data (6, 1 for OEM_HELLA, or 2) to turn
                        // the row into seconds; with offset 2, row 8 is checked when post_alarm is
                        // 10.
                        if((position + (bbListInfo.isNot_support_event_rec_5sec() ? 6 : (OEM.getOEM() == OEMID.OEM_HELLA ? 1 : 2))) == mbsetup.get_post_alarm()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                if(bbListInfo.isNot_support_event_rec_5sec()) {
                                    mbsetup.set_post_alarm(position + 6);
                                } else {
                                    // Stores seconds, not the row: with offset 2, a tap on row 0
                                    // stores 2.
                                    mbsetup.set_post_alarm(position + (OEM.getOEM() == OEMID.OEM_HELLA ? 1 : 2));
                                }
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 8) {
                        if(position == mbsetup.get_parking_sensitivity()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_parking_sensitivity(position);
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 9) {
                        if(bbListInfo.support_impact_10) {
                            // In ten-step mode the stored value runs 1 to 10, so row 0 is value 1;
                            // otherwise the row is the value.
                            if(position == (mbsetup.get_gsensor_sensitivity() - 1)) {
                                select_check.setBackgroundResource(R.mipmap.ic_list_check);
                            }
                        } else {
                            if(position == mbsetup.get_gsensor_sensitivity()) {
                                select_check.setBackgroundResource(R.mipmap.ic_list_check);
                            }
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int tag = (int) select_check.getTag();
                                if(bbListInfo.support_impact_10) {
                                    // Adds the offset back so that a tap on row 0 stores 1 in
                                    // ten-step mode.
                                    tag = tag + 1;
                                }
                                mbsetup.set_gsensor_sensitivity(tag);
                                notifyDataSetChanged();
                            }
                        });

                    } else  if(g_index == 10) {
                        // The row is derived from the stored offset and summer-time index through
                        // the helper in Utill, using the device's time-zone version.
                        if(position == Utill.timezoneIndex(mbsetup.get_gmtNew(),mbsetup.get_gmtSummertimeIDX(), bbListInfo.getTimezone_version())) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                // Writes both the offset and the summer-time index for the tapped
                                // row into mbsetup.
                                Utill.timezoneValue(mbsetup, position, bbListInfo.getTimezone_version());
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else if(g_type.equalsIgnoreCase("CELL_CHILD")) {
                    if(g_index == 1) {
                        if(position == mbsetup.get_brightness(0)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_brightness(0, position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 2) {
                        // Starts opaque; below, the row is dimmed when its code may not be used as
                        // the normal rate of channel 0.
                        v.setAlpha(1.0f);
                        if(position == val2row(mbsetup.get_normal_frame(0), 0)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        // A normal-frame code is allowed only when it is not above the event-frame
                        // code, and only the 101 row is allowed while the event frame is 101; e.g.
                        // with event code 3, rows with codes 5 and 4 are dimmed and code 2 stays
                        // active.
                        int fps = row2val(position, 0);
                        if(fps != 101) {
                            if(mbsetup.get_event_frame(0) == 101) {
                                if(fps != 101){
                                    v.setAlpha(0.3f); // false
                                }
                            }
                            else {
                                if(mbsetup.get_event_frame(0) < fps) {
                                    v.setAlpha(0.3f); // false
                                }
                            }
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 0);
                                // Enforces the same rule as the dimming: a tap on a dimmed row
                                // only redraws and changes nothing, while the 101 row is always
                                // accepted.
                                if(fps != 101) {
                                    if(mbsetup.get_event_frame(0) == 101) {
                                        notifyDataSetChanged();
                                        return;
                                    } else if(mbsetup.get_event_frame(0) < fps) {
                                        notifyDataSetChanged();
                                        return;
                                    }
                                }
                                mbsetup.set_normal_frame(0, fps);
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 3) {
                        // The tick shows the current event frame code of channel 0, mapped to its
                        // row.
                        if(position == val2row(mbsetup.get_event_frame(0), 0)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 0);
                                mbsetup.set_event_frame(0, fps);
                                // Keeps the normal rate within the event rate: choosing 101 for
                                // events also sets normal to 101, and a lower event code pulls a
                                // higher normal code down to it; e.g. normal 5 with a new event 3
                                // gives normal 3. A normal code of 101 is left as it is.
                                if(fps == 101) {
                                    mbsetup.set_normal_frame(0, fps);
                                }
                                else {
                                    if(mbsetup.get_normal_frame(0) != 101) {
                                        if(mbsetup.get_normal_frame(0) > fps) {
                                            mbsetup.set_normal_frame(0, fps);
                                        }
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 6) {
                        if(position == mbsetup.get_brightness(1)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_brightness(1, position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 7) {
                        v.setAlpha(1.0f);
                        // Rear channel 1 follows the same dimming and tap rule as channel 0, using
                        // that channel's table in val2row/row2val.
                        if(position == val2row(mbsetup.get_normal_frame(1), 1)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }

                        int fps = row2val(position, 1);
                        if(fps != 101) {
                            if(mbsetup.get_event_frame(1) == 101) {
                                if(fps != 101){
                                    v.setAlpha(0.3f); // false
                                }
                            }
                            else {
                                if(mbsetup.get_event_frame(1) < fps) {
                                    v.setAlpha(0.3f); // false
                                }
                            }
                        }

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 1);
                                if(fps != 101) {
                                    if(mbsetup.get_event_frame(1) == 101) {
                                        notifyDataSetChanged();
                                        return;
                                    } else if(mbsetup.get_event_frame(1) < fps) {
                                        notifyDataSetChanged();
                                        return;
                                    }
                                }
                                mbsetup.set_normal_frame(1, fps);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 8) {
                        // Event frame of channel 1; on a tap, the normal frame of that channel is
                        // adjusted as for channel 0.
                        if(position == val2row(mbsetup.get_event_frame(1), 1)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 1);
                                mbsetup.set_event_frame(1, fps);
                                if(fps == 101) {
                                    mbsetup.set_normal_frame(1, fps);
                                }
                                else {
                                    if(mbsetup.get_normal_frame(1) != 101) {
                                        if(mbsetup.get_normal_frame(1) > fps) {
                                            mbsetup.set_normal_frame(1, fps);
                                        }
                                    }
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 11) {
                        // Power-off voltage, stored as the row index of the array make_data
                        // picked.
                        if(position == mbsetup.get_sleep_voltage()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_sleep_voltage(position);
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 12) {
                        if(position == mbsetup.get_auto_off()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_auto_off(position);
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 13) {
                        // The stored flag is the reverse of the row: 0 checks row 1 and any other
                        // value checks row 0, and a tap on row 0 stores 1 while a tap on row 1
                        // stores 0.
                        if(position == (mbsetup.get_high_temperature_shutdown() == 0 ? 1 : 0)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int tag = (position == 0 ? 1 : 0);
                                mbsetup.set_high_temperature_shutdown(tag);
                                notifyDataSetChanged();
                            }
                        });

                    } else if(g_index == 18) {
                        if(position == mbsetup.getAdas_ldw_sense()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.setAdas_ldw_sense(position);
                                notifyDataSetChanged();
                            }
                        });
                    } else if(g_index == 19) {
                        // The tick is found by label text, through LDSpeed(), instead of by
                        // position, because the stored value is a speed, not a row index.
                        if(thisCell.get_name().equalsIgnoreCase(LDSpeed())) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                if(mbsetup.getUse_mile() == 1) {
                                    // In miles mode the label's first word (e.g. "37" from "37
                                    // mph") is mapped back to the km/h value that LDSpeed shows as
                                    // that label; any other number stores nothing.
                                    int speed = Integer.parseInt(third.get(position).get_name().split(" ")[0]);
                                    switch(speed) {
                                        case 31:
                                            mbsetup.setAdas_ldSpeed(50);
                                            break;
                                        case 37:
                                            mbsetup.setAdas_ldSpeed(60);
                                            break;
                                        case 43:
                                            mbsetup.setAdas_ldSpeed(70);
                                            break;
                                    }
                                } else {
                                    // In km mode the label's first word is itself the stored
                                    // speed, e.g. "60 km" stores 60; parseInt throws if the label
                                    // does not start with a number.
                                    int speed = Integer.parseInt(third.get(position).get_name().split(" ")[0]);
                                    mbsetup.setAdas_ldSpeed(speed);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    } else if(g_index == 20) {
                        if(position == mbsetup.getAdas_fcw_sense()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.setAdas_fcw_sense(position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    // sd 용량 설정
                    else if(g_index == 24) {

                        // Row 0 is ticked when event capacity is 0, and row 1 when it is above 0.
                        if((mbsetup.get_event_capacity() == 0) && position == 0) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        } else if(mbsetup.get_event_capacity() > 0 && position == 1) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                if(position == 0) {
                                    mbsetup.set_event_capacity(0);
                                } else {
                                    // Choosing the second row always resets capacity to 50, which
                                    // the seek bar then shows as progress 5.
                                    mbsetup.set_event_capacity(50);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 31) {
                        if(position == mbsetup.get_brightness(2)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_brightness(2, position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 32) {
                        v.setAlpha(1.0f);
                        // Channel 2 uses the same dimming and tap rule as channel 0, with its own
                        // table.
                        if(position == val2row(mbsetup.get_normal_frame(2), 2)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }

                        int fps = row2val(position, 2);
                        if(fps != 101) {
                            if(mbsetup.get_event_frame(2) == 101) {
                                if(fps != 101){
                                    v.setAlpha(0.3f); // false
                                }
                            }
                            else {
                                if(mbsetup.get_event_frame(2) < fps) {
                                    v.setAlpha(0.3f); // false
                                }
                            }
                        }

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 2);
                                if(fps != 101) {
                                    if(mbsetup.get_event_frame(2) == 101) {
                                        notifyDataSetChanged();
                                        return;
                                    } else if(mbsetup.get_event_frame(2) < fps) {
                                        notifyDataSetChanged();
                                        return;
                                    }
                                }
                                mbsetup.set_normal_frame(2, fps);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 33) {
                        // Event frame of channel 2, with the same adjustment of the normal frame.
                        if(position == val2row(mbsetup.get_event_frame(2), 2)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 2);
                                mbsetup.set_event_frame(2, fps);
                                if(fps == 101) {
                                    mbsetup.set_normal_frame(2, fps);
                                }
                                else {
                                    if(mbsetup.get_normal_frame(2) != 101) {
                                        if(mbsetup.get_normal_frame(2) > fps) {
                                            mbsetup.set_normal_frame(2, fps);
                                        }
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 35) {
                        if(position == mbsetup.get_brightness(3)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_brightness(3, position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 36) {
                        v.setAlpha(1.0f);
                        // Channel 3 uses the same dimming and tap rule, with its own table.
                        if(position == val2row(mbsetup.get_normal_frame(3), 3)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }

                        int fps = row2val(position, 3);
                        if(fps != 101) {
                            if(mbsetup.get_event_frame(3) == 101) {
                                if(fps != 101){
                                    v.setAlpha(0.3f); // false
                                }
                            }
                            else {
                                if(mbsetup.get_event_frame(3) < fps) {
                                    v.setAlpha(0.3f); // false
                                }
                            }
                        }

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 3);
                                if(fps != 101) {
                                    if(mbsetup.get_event_frame(3) == 101) {
                                        notifyDataSetChanged();
                                        return;
                                    } else if(mbsetup.get_event_frame(3) < fps) {
                                        notifyDataSetChanged();
                                        return;
                                    }
                                }
                                mbsetup.set_normal_frame(3, fps);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 37) {
                        // Event frame of channel 3, with the same adjustment of the normal frame.
                        if(position == val2row(mbsetup.get_event_frame(3), 3)) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                int fps = row2val(position, 3);
                                mbsetup.set_event_frame(3, fps);
                                if(fps == 101) {
                                    mbsetup.set_normal_frame(3, fps);
                                }
                                else {
                                    if(mbsetup.get_normal_frame(3) != 101) {
                                        if(mbsetup.get_normal_frame(3) > fps) {
                                            mbsetup.set_normal_frame(3, fps);
                                        }
                                    }
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
//********************************************** 미러, 플립
                     else if(g_index == 38) {
                        // The mirror/flip setting of each screen is stored as the row index;
                        // screens 38, 42, 39 and 40 write mirror/flip slots 0, 1, 2 and 3 in that
                        // order.
                        if(position == mbsetup.get_use_mirrorflip0()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_use_mirrorflip0(position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 39) {
                        if(position == mbsetup.get_use_mirrorflip2()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_use_mirrorflip2(position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 40) {
                        if(position == mbsetup.get_use_mirrorflip3()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_use_mirrorflip3(position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    else if(g_index == 42) {
                        if(position == mbsetup.get_use_mirrorflip1()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_use_mirrorflip1(position);
                                notifyDataSetChanged();
                            }
                        });
                    } else if(g_index == 43 || g_index == 44) {
                        // Parking frame setting, stored as the row index.
                        if(position == mbsetup.get_parking_frame()) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                mbsetup.set_parking_frame(position);
                                notifyDataSetChanged();
                            }
                        });
                    } else if(g_index == 45) {
                        // Same time-zone rows and handler as CELL_GROUP index 10.
                        if(position == Utill.timezoneIndex(mbsetup.get_gmtNew(),mbsetup.get_gmtSummertimeIDX(), bbListInfo.getTimezone_version())) {
                            select_check.setBackgroundResource(R.mipmap.ic_list_check);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vo) {
                                int position = (int) select_check.getTag();
                                Utill.timezoneValue(mbsetup, position, bbListInfo.getTimezone_version());
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            }
            //2Depth SeekBar
            else if(thisCell.get_type() == 2) {
                SeekBar seekbar = v.findViewById(R.id.menu_seekbar);
                TextView normal = v.findViewById(R.id.txt_normal);
                TextView event = v.findViewById(R.id.txt_event);

                // sd용량 설정
                if(g_index == 24) {
                    // When event capacity is 0 (the first row chosen), the bar is shown dimmed and
                    // cannot be dragged.
                    if(mbsetup.get_event_capacity() == 0) {
                        v.setAlpha(0.3f);
                        seekbar.setEnabled(false);
                    }
                    normal.setText(mbsetup.get_event_capacity() + "%");
                    event.setText((100 - mbsetup.get_event_capacity()) + "%");
                    // The bar works in steps of 10 percent, so a capacity of 50 shows as progress
                    // 5, and the two labels show the capacity and what is left of 100.
                    seekbar.setProgress(mbsetup.get_event_capacity() / 10);
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Clamps the bar to steps 2 to 5, i.e. 20 to 50 percent; e.g. a drag
                            // to 8 becomes 5 and stores 50. Calling setProgress here calls this
                            // listener again with the clamped value, which then passes the checks
                            // unchanged.
                            if(mbsetup.get_event_capacity() == 0) seekbar.setProgress(0);
                            if(seekbar.getProgress() < 3) seekbar.setProgress(2);
                            if(seekbar.getProgress() > 5) seekbar.setProgress(5);

                            // Every change is written to mbsetup at once and the list redrawn, so
                            // the two percentage labels follow the bar.
                            mbsetup.set_event_capacity(seekbar.getProgress() * 10);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Repeats the clamp when the drag ends, so the stored value is within
                            // 20 to 50 even if the last move was not clamped.
                            if(mbsetup.get_event_capacity() == 0) seekbar.setProgress(0);
                            if(seekbar.getProgress() < 3) seekbar.setProgress(2);
                            if(seekbar.getProgress() > 5) seekbar.setProgress(5);

                            mbsetup.set_event_capacity(seekbar.getProgress() * 10);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            // 문자 입력란
            else if(thisCell.get_type() == 3) {

                EditText edit = v.findViewById(R.id.menu_edit);

                if(g_index == 25) {
                    // An empty stored value shows a hint instead of text, so an untouched field is
                    // read back as empty in finish().
                    if(thisCell.get_name().equalsIgnoreCase("")) {
                        edit.setHint(getString(R.string.settings_driver_info));
                    } else {
                        edit.setText(thisCell.get_name());
                    }
                    // Limits input to 20 characters; finish() applies the letters-and-digits rule
                    // only when the screen closes.
                    edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                    edit.setFocusableInTouchMode(true);
                    edit.setClickable(true);
                    edit.setFocusable(true);
                    edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                else if(g_index == 26) {
                    if(thisCell.get_name().equalsIgnoreCase("")) {
                        edit.setHint(getString(R.string.settings_car_info));
                    } else {
                        edit.setText(thisCell.get_name());
                    }
                    edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                    edit.setFocusableInTouchMode(true);
                    edit.setClickable(true);
                    edit.setFocusable(true);
                    edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                else if(g_index == 28) {
                    if(thisCell.get_name().equalsIgnoreCase("")) {
                        edit.setHint(getString(R.string.bb_info_nickname));
                    } else {
                        edit.setText(thisCell.get_name());
                    }
                    edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                    edit.setFocusableInTouchMode(true);
                    edit.setClickable(true);
                    edit.setFocusable(true);
                    edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                else if(g_index == 44) {
                    // Positions 1, 4 and 7 are SSID fields and 2, 5 and 8 password fields, as
                    // built by make_data; unlike the other text fields, these have no length
                    // filter.
                    if(position == 1 || position == 4 || position == 7) {
                        if(thisCell.get_name() == null || thisCell.get_name().equalsIgnoreCase("")) {
                            edit.setHint(getString(R.string.settings_cloud_ssid));
                        } else {
                            edit.setText(thisCell.get_name());
                        }
                    } else if(position == 2 || position == 5 || position == 8) {
                        if(thisCell.get_name() == null || thisCell.get_name().equalsIgnoreCase("")) {
                            edit.setHint(getString(R.string.settings_cloud_ssid_pwd));
                        } else {
                            edit.setText(thisCell.get_name());
                        }
                    }
                    edit.setFocusableInTouchMode(true);
                    edit.setClickable(true);
                    edit.setFocusable(true);
                    edit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }
            else if(thisCell.get_type() == 4) {

                TimePicker timePicker = v.findViewById(R.id.menu_timepicker);

                if(g_index == 22) {
                    // Expects the stored time as "HH:MM": characters 0–1 are hours and 3–4
                    // minutes, e.g. "04:30" sets 4 and 30.
                    timePicker.setCurrentHour(Integer.parseInt(mbsetup.get_auto_reboot().substring(0,2)));
                    timePicker.setCurrentMinute(Integer.parseInt(mbsetup.get_auto_reboot().substring(3,5)));
                }
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                        // Writes back in the same zero-padded form, e.g. 7:05 becomes "07:05", so
                        // the substring parsing above still works the next time.
                        String str_time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                        mbsetup.set_auto_reboot(str_time);
                    }
                });
            }
            else if(thisCell.get_type() == 5) {

                // Header rows show only their label and have no click listener.
                TextView labelCell = v.findViewById(R.id.menu_title);
                labelCell.setText(thisCell.get_name());
            }
            return v;
        }


        /**
         * Inflates the layout for a cell type without a parent, so the row takes its layout
         * parameters from the ListView when it is added.
         */
        private View getInflaterView(View convertView, int flag) {

            LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = convertView;

            // unknown cell types keep the given view
            switch(flag) {
                case 0:
                    v = viewInflater.inflate(R.layout.listview_check, null);
                    break;
                case 1:
                    v = viewInflater.inflate(R.layout.listview_sub_check, null);
                    break;
                case 2:
                    v = viewInflater.inflate(R.layout.listview_seekbar, null);
                    break;
                case 3:
                    v = viewInflater.inflate(R.layout.listview_edit, null);
                    break;
                case 4:
                    v = viewInflater.inflate(R.layout.listview_timepicker, null);
                    break;
                case 5:
                    v = viewInflater.inflate(R.layout.listview_header, null);
                    break;
                default:
                    break;
            }
            return v;
        }
    }

    /**
     * Asks for confirmation before updating firmware; confirming leaves the device Wi-Fi, marks
     * the connection as closed and starts the download screen with MENU set to 1, whose result
     * comes back to onActivityResult as request 150.
     */
    private void FirmwareUpdateDialog()
    {
        if(custom_Dialog != null){
            custom_Dialog.dismiss();
        }

        //팝업창 2버튼
        custom_Dialog = new Dialog(context, 2, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int whichButton){
                // Only button 2 acts; any other button just closes the dialog.
                switch(whichButton) {
                    case 2:

                        BlackboxWifiManager.getInstance().disconnectWiFi();
                        DataManager.getInstance().setConnected(false);
                        Intent intent = new Intent(context, FirmwareDownloadActivity.class);
                        intent.putExtra("MENU", 1);
                        startActivityForResult(intent, 150);
                        break;
                }
            }
        });

        custom_Dialog.setMsg(getString(R.string.popup_firmware_update));
        custom_Dialog.setTitle(getString(R.string.popup_firmware_title));
        custom_Dialog.setBtnCancel(getString(R.string.popup_cancel_btn_2));
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));

        // Not cancelable, so the dialog closes only through one of its two buttons.
        custom_Dialog.setCancelable(false);
        custom_Dialog.show();
    }

    /**
     * Builds the same one-button notice as EditInfoFailDialog, with the same title, message, icon
     * and button.
     */
    public void EditInfoFailLimit20Dialog()
    {
        if(custom_Dialog != null){
            custom_Dialog.dismiss();
        }

        //팝업창 1버튼
        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int whichButton){

            }
        });

        // The title joins this screen's header text with the edit-info title, so it names the
        // field that was refused.
        custom_Dialog.setTitle(txt_top_title.getText() + " " + getString(R.string.popup_edit_info_title));
        custom_Dialog.setMsg(getString(R.string.popup_edit_info_msg));
        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn));

        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }

    /**
     * Shown by finish() when a driver or car text has characters other than ASCII letters and
     * digits; it only informs the user, and the activity stays open so that the text can be fixed.
     */
    public void EditInfoFailDialog()
    {
        if(custom_Dialog != null){
            custom_Dialog.dismiss();
        }

        //팝업창 1버튼
        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int whichButton){

            }
        });

        custom_Dialog.setTitle(txt_top_title.getText() + " " + getString(R.string.popup_edit_info_title));
        custom_Dialog.setMsg(getString(R.string.popup_edit_info_msg));
        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn));

        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }

    /**
     * Maps a stored GMT offset and summer-time index to a time-zone row, the inverse of
     * timezoneValue; e.g. offset -7 with index 2 gives 8. The codes 43, 53 and 63 map to 49, 52
     * and 55.
     */
    int timezoneIndex(int gmt, int summer) {
        int result = 0;
        switch (gmt) {
            case -12: result = 0; break;
            case -11: result = 1; break;
            case -10: result = 2; break;
            case -9: result = 3; break;
            case -8: result = summer == 2 ? 5 : 4; break;
            case -7: result = summer == 1 ? 7 : summer == 2 ? 8 : 6; break;
            case -6: result = summer == 1 ? 10 : summer == 2 ? 11 : 9; break;
            case -5: result = summer == 1 ? 13 : 12; break;
            case -4: result = summer == 1 ? 15 : summer == 2 ? 16 : summer == 3 ? 17 : summer == 4 ? 18 : 14; break;
            case -3: result = summer == 1 ? 20 : summer == 2 ? 21 : 19; break;
            case -2: result = summer == 1 ? 23 : 22; break;
            case -1: result = 24; break;
            case 0: result = summer == 1 ? 26 : summer == 2 ? 27 : summer == 3 ? 28 : 25; break;
            case 1: result = summer == 1 ? 30 : summer == 2 ? 31 : summer == 3 ? 32 : summer == 4 ? 33 : 29; break;
            // Offset 2 has no separate row for summer-time index 1, so that index falls to row 34,
            // like index 0.
            case 2: result = summer == 2 ? 35 : summer == 3 ? 36 : summer == 4 ? 37 : summer == 5 ? 38 : summer == 6 ? 39 : summer == 7 ? 40 : summer == 8 ? 41 : 34; break;
            case 3: result = summer == 1 ? 43 : summer == 2 ? 44 : 42; break;
            case 4: result = summer == 1 ? 46 : summer == 2 ? 47 : summer == 3 ? 48 : 45; break;
            case 43: result = 49; break;
            case 5: result = summer == 1 ? 51 : 50; break;
            case 53: result = 52; break;
            case 6: result = summer == 1 ? 54 : 53; break;
            case 63: result = 55; break;
            case 7: result = summer == 1 ? 57 : 56; break;
            case 8: result = summer == 1 ? 59 : summer == 2 ? 60 : 58; break;
            case 9: result = summer == 1 ? 62 : 61; break;
            case 10: result = summer == 1 ? 64 : summer == 2 ? 65 : summer == 3 ? 66 : 63; break;
            case 11: result = 67; break;
            case 12: result = summer == 1 ? 69 : summer == 2 ? 70 : 68; break;
            case 13: result = 71; break;
        }
        // An offset with no case returns row 0.
        return result;
    }
}
