/*
 * Runs one step of a multi-page OBD setup flow: it loads a list of options for page index 4 from a
 * socket on a background thread and lets the user pick one toggle row, or type a number when the
 * stored setting 1 is KOBD and setting 3 is gasoline or diesel. While loading, a modal dialog is
 * shown. The thread fills obd_list and posts a code to loadingHandler, which on the main thread
 * either builds the list adapter or shows a failure dialog. The "next" button stores the choice
 * through DataManager and opens OBDSettings6Activity. Result codes 100 and 101 from that page are
 * passed back up by finishing this one.
 */
package com.ixderia.gnet.obd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.dialog.Dialog;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class OBDSettings5Activity extends Activity {
    private Context context;

    private Button btn_back, btn_settings_prev, btn_settings_next;
    private TextView textview_obd_settings_title;
    private ListView listview_obd_settings;
    private RelativeLayout btn_view;
    private EditText listview_edit;

    private Dialog custom_Dialog, custom_loading_Dialog;
    private DataManager dataManager = DataManager.getInstance();

    /**
     * Rows shown by the adapter, built by make_data; stays null until a load succeeds, which
     * onResume uses to decide whether to reload.
     */
    private ArrayList <CELL_INFO> obd_settings_list;
    /**
     * Option labels fetched by the background thread; written off the main thread and only read
     * after the handler message arrives.
     */
    private String[] obd_list;
    /**
     * Selected row position, -1 until a toggle is checked, the list has a single toggle row, or
     * the numeric-entry case sets it to 0.
     */
    private int g_obd_selected = -1;

    /**
     * Page number passed to DataManager for the title, the menu fetch and the stored setting, so
     * all three refer to the same step.
     */
    private final int OBD_SETTINGS_PAGE_INDEX = 4;
    private final int LOADING_OBD_END = 10;
    private final int LOADING_OBD_FAIL_END = 11;
    /**
     * Non-null only while a load is pending or its result is undelivered; onPause clears it so
     * late thread results are dropped.
     */
    private Handler loadingHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Window window = this.getWindow();
        // The screen stays on while this page is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= 21) {
            // Status bar colour depends on the OEM build; setStatusBarColor needs API 21, hence
            // the version check.
            if(OEM.getOEM() == OEMID.OEM_iDRIVE)
                window.setStatusBarColor(getResources().getColor(R.color.color_000000));
            else
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
        }
        setContentView(R.layout.activity_settings_obd);
        loadResources();
        setListener();
        // The handler must exist before the thread starts, because the thread reads loadingHandler
        // once when its fetch ends and skips posting if it is null.
        initLoading();

        OBDSettingsThread thread = new OBDSettingsThread();
        thread.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPause nulls the handler, so after a pause during loading the list is still null and
        // the load is restarted here. On the first resume after onCreate the handler is set, so no
        // second thread starts; once data is loaded nothing is reloaded.
        if(loadingHandler == null && obd_settings_list == null) {
            initLoading();
            new OBDSettingsThread().start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(custom_Dialog != null)
            custom_Dialog.dismiss();
        if(custom_loading_Dialog != null)
            custom_loading_Dialog.dismiss();
        if(loadingHandler != null) {
            // Drops any queued result message so make_data or the failure dialog cannot run while
            // paused; the dialogs are dismissed above for the same reason.
            loadingHandler.removeCallbacksAndMessages(null);
            loadingHandler = null;
        }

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
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the next page; 100 or 101 from it are re-sent as this page's result
        // and this page closes, so the whole chain of setting pages unwinds.
        if ( requestCode == 0) {
            if ( resultCode == 100) {
                setResult(100);
                finish();
            }
            else if ( resultCode == 101) {
                setResult(101);
                finish();
            }

        }
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    private void loadResources() {
        btn_view = findViewById(R.id.btn_view);
        btn_view.setVisibility(View.VISIBLE);
        btn_back = findViewById(R.id.btn_back);
        btn_settings_prev = findViewById(R.id.btn_settings_prev);
        btn_settings_next = findViewById(R.id.btn_settings_next);

        textview_obd_settings_title = findViewById(R.id.textview_obd_settings_title);
        // Title text is later cut at its last "(" to name this step in dialogs.
        textview_obd_settings_title.setText(dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));
        listview_obd_settings = findViewById(R.id.listview_obd_settings);
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_settings_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_settings_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing selected yet. The title is cut before its last "(", so "Name (x)"
                // becomes "Name ". FailDialog status 1 keeps the page open after OK.
                if(g_obd_selected == -1) {
                    String obd_title = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
                    String restart_msg = obd_title + " " + getString(R.string.obd_retry_msg);
                    FailDialog(1, obd_title, restart_msg);
                }
                else {
                    if(dataManager.get_obd_setting(1).equalsIgnoreCase("KOBD")) {
                        // Numeric-entry case: make_data built a single edit row and set the
                        // selection to 0, so the text is read from the first visible child.
                        if(dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline)) || dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel))) {
                            listview_edit = (EditText) listview_obd_settings.getChildAt(0).findViewById(R.id.menu_title);
                            // An empty or zero entry is refused; parseInt turns "0000" into 0,
                            // which is refused as well.
                            if (listview_edit.getText().toString().length() == 0 || Integer.parseInt(listview_edit.getText().toString()) == 0) {
                                FailDialog(1, textview_obd_settings_title.getText().toString().split("\\(")[0], getString(R.string.obd_input_engine));
                            }
                            else if(Integer.parseInt(listview_edit.getText().toString()) >= 10000) {
                                FailDialog(1, textview_obd_settings_title.getText().toString().split("\\(")[0], getString(R.string.obd_engine_edit_fail));
                            }
                            else {
                                // The stored value joins option and number with a semicolon, so
                                // option "A" with input 1998 is saved as "A;1998".
                                dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected] + ";" + listview_edit.getText().toString());
                                Intent obd_settings_6_intent = new Intent(context, OBDSettings6Activity.class);
                                startActivityForResult(obd_settings_6_intent, 0);
                            }
                        }
                        else {
                            // Normal case: only the label of the selected toggle row is stored.
                            dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected]);
                            Intent obd_settings_6_intent = new Intent(context, OBDSettings6Activity.class);
                            startActivityForResult(obd_settings_6_intent, 0);
                        }
                    }
                    else {
                        dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected]);
                        Intent obd_settings_6_intent = new Intent(context, OBDSettings6Activity.class);
                        startActivityForResult(obd_settings_6_intent, 0);
                    }
                }
            }
        });

        listview_obd_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initLoading() {
        LoadingDialog();
        loadingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The result code travels in arg1. The handler was created on the main thread, so
                // these branches run there and may touch views.
                switch(msg.arg1) {
                    case LOADING_OBD_END :
                        // make_data runs before the loading dialog is dismissed so the list is
                        // filled when the dialog goes away.
                        make_data();
                        custom_loading_Dialog.dismiss();
                    break;
                    case LOADING_OBD_FAIL_END :
                        custom_loading_Dialog.dismiss();
                        // Status 0 makes FailDialog finish the activity on OK, since this page has
                        // nothing to show without its options.
                        FailDialog(0, getString(R.string.obd_settings), dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("(")) + getString(R.string.obd_load_fail));
                    break;
                }
                return false;
            }
        });
    }

    private void make_data() {
        obd_settings_list = new ArrayList<>();

        dataManager.get_obd_setting(0);

        //obd 설정값이 kobd 인 경우 목록이 다르기 때문에 따로 작업
        if(dataManager.get_obd_setting(1).equalsIgnoreCase("KOBD")) {
            if(dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline)) || dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel))) {
                // A single edit row with index -1 and an empty title; the adapter shows a hint
                // instead of a label.
                obd_settings_list.add(new CELL_INFO(-1, "", 1));
                g_obd_selected = 0;
            }
            else {
                // Gives one toggle row per fetched option, with its index and label.
                for(int i=0; i<obd_list.length; i++) {
                    obd_settings_list.add(new CELL_INFO(i, obd_list[i], 0));
                }
            }
        }
        else {
            for(int i=0; i<obd_list.length; i++) {
                obd_settings_list.add(new CELL_INFO(i, obd_list[i], 0));
            }
        }

        // The layout argument is only the ArrayAdapter default; getView inflates its own layout
        // per row type.
        OBDSettingsAdapter All_Adapter = new OBDSettingsAdapter(context, R.layout.listview_obd_settings_toggle, obd_settings_list);
        listview_obd_settings.setAdapter(All_Adapter);
    }

    class OBDSettingsThread extends Thread {
        public void run() {
            // A negative return from the socket call means failure. The fuel value from setting 3
            // is passed along with the page index.
            if(dataManager.getManagerSocket().OBD_get_setting_menu_list(OBD_SETTINGS_PAGE_INDEX, dataManager.get_obd_setting(3)) < 0) {
                // The field is copied to a local once, so a concurrent onPause setting it to null
                // cannot strike between the check and the send.
                Handler handler = loadingHandler;
                if(handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = LOADING_OBD_FAIL_END;
                    handler.sendMessage(msg);
                }
            }
            else {
                int list_size = dataManager.get_obd_menu_count(OBD_SETTINGS_PAGE_INDEX);
                // Array size is taken from the menu count DataManager reports after the fetch; a
                // count of 0 gives an empty list.
                obd_list = new String[list_size];
                for(int i=0; i<list_size; i++)
                    obd_list[i] = dataManager.get_obd_menu(OBD_SETTINGS_PAGE_INDEX, i);

                Handler handler = loadingHandler;
                if(handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = LOADING_OBD_END;
                    handler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * A list row: its position in obd_list (-1 for the edit row), the label, and a type, with 0
     * for toggle and 1 for numeric entry.
     */
    public static final class CELL_INFO {
        private int cell_index;
        private String cell_title;
        private int type;

        CELL_INFO(int cell_index, String cell_title, int type) {
            this.cell_index = cell_index;
            this.cell_title = cell_title;
            this.type = type;
        }

        public int get_cell_index() {
            return cell_index;
        }
        public String get_cell_title() {
            return cell_title;
        }
        public int get_type() { return  type; }
    }

    class OBDSettingsAdapter extends ArrayAdapter<CELL_INFO> {
        private ArrayList<CELL_INFO> thisArrayList;
        private CELL_INFO thisCell;

        private Context context;

        public OBDSettingsAdapter(Context context, int resource, ArrayList<CELL_INFO> objects) {
            super(context, resource, objects);

            this.thisArrayList = objects;
            this.context = context;
        }

        /**
         * A new row is inflated for each type 0 or 1 call, so a recycled convertView is returned
         * only for other types, which make_data never creates.
         */
        private View getInflaterView(View convertView, int type) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = convertView;
            if(type == 0)   // toggle
                 vi = inflater.inflate(R.layout.listview_obd_settings_toggle, null);
            else if(type == 1)  //edit
                vi = inflater.inflate(R.layout.listview_obd_settings_edit, null);
            return vi;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            thisCell = getItem(position);
            // Because every row is freshly inflated, any toggle state it shows comes only from the
            // code below.
            View vi = getInflaterView(convertView, thisCell.get_type());

            if(thisCell.get_type() == 0) {
                TextView txt1 = vi.findViewById(R.id.menu_title);
                txt1.setText(thisCell.get_cell_title());
                ToggleButton menu_toggle = vi.findViewById(R.id.menu_toggle);

                // With exactly one option it is selected on every render, so the user can press
                // next without touching it.
                if(obd_list.length == 1) {
                    g_obd_selected  = 0;
                    menu_toggle.setChecked(true);
                }

                // setChecked runs before the listener is attached, so it does not fire the
                // listener and loop back into notifyDataSetChanged.
                if(position == g_obd_selected)
                    menu_toggle.setChecked(true);

                menu_toggle.setTag(position);
                // Any check change, including unchecking, makes that row the selection. The
                // refresh then redraws every row with only the row at g_obd_selected checked,
                // giving single choice across toggles.
                menu_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (int) buttonView.getTag();
                        g_obd_selected = pos;
                        notifyDataSetChanged();
                    }
                });
            }
            else if(thisCell.get_type() == 1) {
                // Keeps a reference to the edit row's field; the next button looks it up again
                // from the list before reading it.
                listview_edit = vi.findViewById(R.id.menu_title);
                listview_edit.setHint(getString(R.string.obd_engine_edit));
            }

            return vi;
        }
    }

    /**
     * Any earlier loading dialog is dismissed first, so a reload from onResume does not stack two.
     */
    private void LoadingDialog() {
        if(custom_loading_Dialog != null)
            custom_loading_Dialog.dismiss();

        custom_loading_Dialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int which) {

            }
        });
        custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
        // Not cancellable, so the user cannot leave the spinner while the fetch is running; the
        // handler or onPause dismisses it.
        custom_loading_Dialog.setCancelable(false);
        custom_loading_Dialog.setProgressBarMax();
        custom_loading_Dialog.setProgressBar(0);
        custom_loading_Dialog.show();
    }

    /**
     * status 0 closes the activity after OK; any other value only closes the dialog. Any dialog
     * already open is replaced.
     */
    private void FailDialog(int status, String title, String msg) {
        if(custom_Dialog != null)
            custom_Dialog.dismiss();

        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int which) {
                switch (which) {
                    // Button code 2 is the single OK button set below; other codes are ignored.
                    case 2:
                        custom_Dialog.dismiss();
                        if(status == 0)
                            finish();
                        break;
                }
            }
        });

        custom_Dialog.setTitle(title);
        custom_Dialog.setMsg(msg);
        custom_Dialog.setImg(R.mipmap.icon_info);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(false);
        custom_Dialog.show();
    }


}
