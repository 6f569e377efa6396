/*
 * Shows the entry screen of the OBD settings flow: one row with the stored reset count, plus a
 * message line. Each onResume stores DataManager's nine setting titles in slots 0 to 8, which the
 * setting pages read back, and rebuilds the row. Tapping the row starts OBDSettings1Activity with
 * request 0. A returned result of 101 is passed up and closes this screen, while 100 leaves it
 * open. A negative reset count in DataManager shows a failure dialog instead of the list.
 */
package com.ixderia.gnet.obd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.dialog.Dialog;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class OBDSettingsActivity extends Activity {

    private Context context;
    private Window window;
    private DataManager dataManager = DataManager.getInstance();

    private ListView listview_obd_settings;
    private TextView textview_obd_settings;
    private ArrayList<CELL_INFO> obd_settings_list;

    private Dialog custom_Dialog;

    private Button btn_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor requires API 21.
        if(Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE) {
                window.setStatusBarColor(getResources().getColor(R.color.color_000000));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
            }
        }
        setContentView(R.layout.activity_settings_obd);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views, listeners and data are rebuilt on every resume, so the subtitle shows the reset
        // count as it is now, including a value stored while a settings page was open.
        loadResources();
        setListener();

        make_data();

        // With a negative count the failure dialog is shown and the list gets no adapter.
        if(dataManager.getOBDResetCount() < 0){
            SettingFailDialog();
        }else{
            OBDSettingsAdapter adapter = new OBDSettingsAdapter(context, R.layout.listview_obd_settings, obd_settings_list);
            listview_obd_settings.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0) {
            switch (resultCode) {
                // 100 keeps this screen open; 101 is forwarded to this activity's caller and
                // closes it. Other codes, including a cancelled result, are ignored.
                case 100:
                    break;
                case 101:
                    setResult(101);
                    finish();
                    break;
            }
        }
    }

    private void loadResources() {
        btn_back = (Button) findViewById(R.id.btn_back);
        textview_obd_settings = (TextView) findViewById(R.id.textview_obd_settings);
        textview_obd_settings.setVisibility(View.VISIBLE);

        listview_obd_settings = (ListView) findViewById(R.id.listview_obd_settings);
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview_obd_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Every row opens the first setting page; the position is not used.
                intent = new Intent(context, OBDSettings1Activity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void make_data(){
        // Titles are stored by slot index. OBDSettings9Activity reads slot 8 for its header and
        // cuts each title before its last '(' when building its summary.
        dataManager.set_obd_title(0, getString(R.string.obd_car_manufacturer));
        dataManager.set_obd_title(1, getString(R.string.obd_car));
        dataManager.set_obd_title(2, getString(R.string.obd_car_model_year));
        dataManager.set_obd_title(3, getString(R.string.obd_fuel_type));
        dataManager.set_obd_title(4, getString(R.string.obd_engine));
        dataManager.set_obd_title(5, getString(R.string.obd_efficiency));
        dataManager.set_obd_title(6, getString(R.string.obd_riding));
        dataManager.set_obd_title(7, getString(R.string.obd_car_length));
        dataManager.set_obd_title(8, getString(R.string.obd_car_rating));

        // For a reset count of 3, the subtitle is the first times string, then "3", then the
        // second times string.
        String subtitle = getString(R.string.settings_obd_car_times) + String.valueOf(dataManager.getOBDResetCount()) + getString(R.string.settings_obd_car_times_2);
        obd_settings_list = new ArrayList<CELL_INFO>();
        obd_settings_list.add(new CELL_INFO(0,getString(R.string.settings_obd_car),subtitle));

        textview_obd_settings.setText(getString(R.string.settings_obd_msg_1) + String.valueOf(7) + getString(R.string.settings_obd_msg_2));
    }

    private void SettingFailDialog(){
        if(custom_Dialog != null){
            custom_Dialog.dismiss();
        }

        // The callback ignores every button code, and the dialog cannot be cancelled.
        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {
            }
        });
        custom_Dialog.setTitle(getString(R.string.obd_settings));
        custom_Dialog.setMsg(getString(R.string.obd_settigs_save_fail));
        custom_Dialog.setImg(R.mipmap.icon_info);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(false);
        custom_Dialog.show();
    }

    /**
     * Builds rows that show each CELL_INFO's title and subtitle; here the list has one entry.
     */
    class OBDSettingsAdapter extends ArrayAdapter<CELL_INFO> {

        private ArrayList<CELL_INFO> thisArrayList;
        private Context context;
        private CELL_INFO thisCell;

        public OBDSettingsAdapter(Context context, int textViewResourceId, ArrayList<CELL_INFO> arrayList) {
            super(context, textViewResourceId, arrayList);
            thisArrayList = arrayList;
            this.context = context;
        }

        /**
         * Inflates a new row on every call; convertView is not reused.
         */
        private View getInflaterView(View convertView) {
            View thisView = convertView;
            LayoutInflater vi = (LayoutInflater)	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            thisView = vi.inflate(R.layout.listview_obd_settings, null);

            return thisView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View  thisView = convertView;
            TextView menu_title = null, menu_subtitle = null;

            thisCell = this.getItem(position);

            thisView = getInflaterView(thisView);

            menu_title = (TextView) thisView.findViewById(R.id.menu_title);
            menu_title.setText(thisCell.get_cell_title());

            menu_subtitle = (TextView) thisView.findViewById(R.id.menu_subtitle);
            menu_subtitle.setText(thisCell.get_cell_subtitle());

            return thisView;
        }

    }

    /**
     * Row data for this screen: position, title and subtitle.
     */
    public static final class CELL_INFO {
        private int cell_index;
        private String cell_title;
        private String cell_subtitle;
        private int type;

        CELL_INFO(int index, String title, String subtitle){
            cell_index = index;
            cell_title = title;
            cell_subtitle = subtitle;
        }

        public int get_cell_index(){
            return cell_index;
        }

        public String get_cell_title(){
            return cell_title;
        }

        public String get_cell_subtitle(){
            return cell_subtitle;
        }
    }
}
