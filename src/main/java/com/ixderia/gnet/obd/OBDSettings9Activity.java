/*
 * Shows the ninth and last OBD setting page, slot index 8, as a single-choice toggle list, then
 * confirms and submits the collected settings. A background OBDSettingsThread calls DataManager's
 * socket and reports through sendLoadingResult to loadingHandler, whose callback runs on the UI
 * thread and either builds the list or shows a result dialog. Whether the thread loads the menu or
 * submits depends only on whether DataManager already holds a setting for slot 8. The save button
 * stores that setting just before the confirmation dialog can start the thread again. Results 100
 * and 101 go back to the caller through setResult.
 */
package com.ixderia.gnet.obd;

import android.app.Activity;
import android.content.Context;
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

public class OBDSettings9Activity extends Activity {

    /**
     * Set to this activity in onCreate and used to build dialogs and the adapter.
     */
    private Context context;
    private DataManager dataManager = DataManager.getInstance();

    private ListView listview_obd_settings;
    private ArrayList<CELL_INFO> obd_settings_list;
    private TextView textview_obd_settings_title;

    private RelativeLayout btn_view;
    private Button btn_back, btn_settings_prev, btn_settings_next;

    private Dialog custom_Dialog;
    private Dialog custom_loading_Dialog;

    private String[] obd_list;
    /**
     * Position of the toggled row in obd_list, or -1 while none is chosen. The save button refuses
     * to proceed at -1, and getView sets it to 0 when the menu has exactly one entry.
     */
    private int g_obd_selected = -1;

    /**
     * Zero-based slot used for this page's title, menu and setting in DataManager. The thread
     * reads slot 7 as its input and uses slot 9 for the save request.
     */
    private final int OBD_SETTINGS_PAGE_INDEX = 8;

    /**
     * Result codes that the worker thread sends in Message.arg1 and the loadingHandler callback
     * dispatches on.
     */
    private final int LOADING_OBD_END = 10;
    private final int LOADING_OBD_FAIL_END = 11;
    private final int LOADING_OBD_SAVE_FAIL = 12;
    private final int LOADING_OBD_SAVE_SUCCESS = 13;

    /**
     * Non-null only from initLoading until onPause. onResume treats null here, together with a
     * null obd_settings_list, as a sign that the menu must be reloaded.
     */
    private Handler loadingHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        Window window = this.getWindow();
        // Keeps the screen on and lets the window paint its own status bar background, so the
        // colour set below takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE) {
                window.setStatusBarColor(getResources().getColor(R.color.color_000000));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
            }
        }
        setContentView(R.layout.activity_settings_obd);

        loadResources();
        setListener();

        // The loading dialog and handler must exist before the thread starts; otherwise
        // sendLoadingResult drops the result.
        initLoading(getString(R.string.popup_loading));
        new OBDSettingsThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause the handler is gone. If the menu was never built, for example because a
        // load was interrupted by a pause, the load starts again. Once obd_settings_list exists,
        // resuming keeps the current list and selection.
        if (loadingHandler == null && obd_settings_list == null) {
            initLoading(getString(R.string.popup_loading));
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

        // Dismisses dialogs and drops pending results so no callback touches the UI while paused.
        // A thread still running then finds loadingHandler null, and its result is discarded.
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        if (custom_loading_Dialog != null) {
            custom_loading_Dialog.dismiss();
        }

        if (loadingHandler != null) {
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
    public void onBackPressed() {
        finish();
    }

    private void loadResources() {
        btn_view = (RelativeLayout) findViewById(R.id.btn_view);
        btn_view.setVisibility(View.VISIBLE);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_settings_prev = (Button) findViewById(R.id.btn_settings_prev);
        btn_settings_next = (Button) findViewById(R.id.btn_settings_next);
        // On this last page the next button acts as the save button.
        btn_settings_next.setText(getString(R.string.bb_info_save));

        textview_obd_settings_title = (TextView) findViewById(R.id.textview_obd_settings_title);
        textview_obd_settings_title.setText(dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));

        listview_obd_settings = (ListView) findViewById(R.id.listview_obd_settings);
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only closes this page, without setting a result.
        btn_settings_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_settings_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is toggled yet, so a reminder with status 1 is shown; it only closes
                // itself.
                if (g_obd_selected == -1) {
                    // The title is cut before its last '(', so a title such as "Rating (9/9)"
                    // becomes "Rating ".
                    String title = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
                    String msg = title + " " + getString(R.string.obd_retry_msg);
                    FailDialog(1, title, msg);
                } else {
                    // Stores the chosen menu text in slot 8. From now on the thread takes its
                    // submit branch.
                    dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected]);
                    // Summary of all nine settings for the confirmation dialog
                    String check_msg = "";
                    // Builds one numbered line for each of slots 0 to 8, for example "5. Engine :
                    // value".
                    for (int i = 0; i < 9; i++) {
                        String f_index = String.valueOf(i + 1);
                        String f_title = dataManager.get_obd_title(i).substring(0, dataManager.get_obd_title(i).lastIndexOf("("));
                        // When slot 0 is "KOBD" and the fuel type in slot 3 matches the gasoline
                        // or diesel string, slots 4 and 5 show only the part after the first ';',
                        // so "a;b" shows "b". In every other case the stored value is shown whole.
                        if (dataManager.get_obd_setting(0).equalsIgnoreCase("KOBD") && i == 4) {
                            if (!dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline)) && !dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel))) {
                                check_msg += f_index + ". " + f_title + " : " + dataManager.get_obd_setting(i) + "\n";
                            } else {
                                check_msg += f_index + ". " + f_title + " : " + dataManager.get_obd_setting(i).split(";")[1] + "\n";
                            }
                        } else if (dataManager.get_obd_setting(0).equalsIgnoreCase("KOBD") && i == 5) {
                            if (!dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_gasoline)) && !dataManager.get_obd_setting(3).equalsIgnoreCase(getString(R.string.obd_diesel))) {
                                check_msg += f_index + ". " + f_title + " : " + dataManager.get_obd_setting(i) + "\n";
                            } else {
                                check_msg += f_index + ". " + f_title + " : " + dataManager.get_obd_setting(i).split(";")[1] + "\n";
                            }
                        } else {
                            check_msg += f_index + ". " + f_title + " : " + dataManager.get_obd_setting(i) + "\n";
                        }
                    }
                    SaveOBDSettingsDialog(check_msg);
                }
            }
        });

        // Row clicks do nothing; the selection is made through each row's toggle in
        // OBDSettingsAdapter.
        listview_obd_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Shows a loading dialog and creates a new handler bound to the calling thread's Looper. Every
     * caller here runs on the UI thread, so the callback can touch views.
     */
    private void initLoading(String mesg) {
        LoadingDialog(mesg);
        loadingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The worker thread puts its result code in arg1; no other Message field is read.
                switch (msg.arg1) {
                    case LOADING_OBD_END:
                        // make_data needs obd_list, which the worker thread filled before sending
                        // this code.
                        make_data();
                        custom_loading_Dialog.dismiss();
                        break;
                    case LOADING_OBD_FAIL_END:
                        custom_loading_Dialog.dismiss();
                        {
                            String msg_0 = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
                            FailDialog(0, getString(R.string.obd_settings), msg_0 + getString(R.string.obd_load_fail));
                        }
                        break;
                    case LOADING_OBD_SAVE_FAIL:
                        custom_loading_Dialog.dismiss();
                        FailDialog(2, getString(R.string.obd_settings), getString(R.string.obd_settigs_save_fail));
                        break;
                    case LOADING_OBD_SAVE_SUCCESS:
                        custom_loading_Dialog.dismiss();
                        FailDialog(3, "", getString(R.string.obd_settigs_save_success));
                        break;
                }
                // Returning false lets Handler.handleMessage run as well; the base Handler does
                // nothing there.
                return false;
            }
        });
    }

    // Loads this page's menu when nothing is selected yet, otherwise submits the selection
    class OBDSettingsThread extends Thread {
        @Override
        public void run() {
            // A null setting at slot 8 means nothing has been chosen on this page yet.
            if (dataManager.get_obd_setting(OBD_SETTINGS_PAGE_INDEX) == null) {
                // Requests the menu for slot 8, keyed by the previous page's choice in slot 7. A
                // negative return is treated as failure.
                if (dataManager.getManagerSocket().OBD_get_setting_menu_list(OBD_SETTINGS_PAGE_INDEX, dataManager.get_obd_setting(OBD_SETTINGS_PAGE_INDEX - 1)) < 0) {
                    sendLoadingResult(LOADING_OBD_FAIL_END);
                } else {
                    // The socket call leaves the entries in DataManager. They are copied into
                    // obd_list before the message is sent, so the handler sees the filled array.
                    int count = dataManager.get_obd_menu_count(OBD_SETTINGS_PAGE_INDEX);
                    obd_list = new String[count];
                    for (int i = 0; i < count; i++) {
                        obd_list[i] = dataManager.get_obd_menu(OBD_SETTINGS_PAGE_INDEX, i);
                    }

                    sendLoadingResult(LOADING_OBD_END);
                }
            } else {
                // Submit branch: asks for slot 9's menu using the chosen value of slot 8, then
                // reads the first entry of the reply as the save status.
                if (dataManager.getManagerSocket().OBD_get_setting_menu_list(OBD_SETTINGS_PAGE_INDEX + 1, dataManager.get_obd_setting(OBD_SETTINGS_PAGE_INDEX)) < 0) {
                    sendLoadingResult(LOADING_OBD_SAVE_FAIL);
                } else {
                    String save_result = dataManager.get_obd_menu(OBD_SETTINGS_PAGE_INDEX + 1, 0);
                    // The reset count is stored whether or not the save succeeded.
                    // OBDSettingsActivity shows this count and treats a negative value as a
                    // failure.
                    dataManager.setOBDResetCount(dataManager.getManagerSocket().OBD_get_reset_count());
                    // Only a case-insensitive "SUCCESS" counts as saved; any other reply reports a
                    // save failure.
                    if (save_result.equalsIgnoreCase("SUCCESS")) {
                        sendLoadingResult(LOADING_OBD_SAVE_SUCCESS);
                    } else {
                        sendLoadingResult(LOADING_OBD_SAVE_FAIL);
                    }
                }
            }
        }
    }

    private void sendLoadingResult(int result) {
        // Reads the field once, so a null set by onPause between the check and the use cannot
        // break the send. When the field is null, the result is dropped.
        Handler handler = loadingHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Wraps each menu entry with its position and installs a new adapter, which redraws the whole
     * list.
     */
    private void make_data() {
        obd_settings_list = new ArrayList<CELL_INFO>();
        for (int i = 0; i < obd_list.length; i++) {
            obd_settings_list.add(new CELL_INFO(i, obd_list[i]));
        }

        OBDSettingsAdapter adapter = new OBDSettingsAdapter(context, R.layout.listview_obd_settings_toggle, obd_settings_list);
        listview_obd_settings.setAdapter(adapter);
    }

    private void LoadingDialog(String title) {
        if (custom_loading_Dialog != null) {
            custom_loading_Dialog.dismiss();
        }

        // The callback ignores all buttons. The dialog cannot be cancelled and closes only from
        // the handler or onPause.
        custom_loading_Dialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {
            }
        });
        custom_loading_Dialog.setMsg(title);
        custom_loading_Dialog.setCancelable(false);
        custom_loading_Dialog.setProgressBarMax();
        custom_loading_Dialog.setProgressBar(0);
        custom_loading_Dialog.show();
    }

    /**
     * status decides what the button does: 0 (load failure) finishes; 1 (missing selection) only
     * dismisses; 2 (save failure) finishes with result 100; 3 (success) finishes with result 101
     * and uses the complete icon.
     */
    private void FailDialog(int status, String title, String msg) {
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {
                // Only button code 2 is handled.
                switch (button) {
                    case 2:
                        custom_Dialog.dismiss();
                        if (status == 0) {
                            finish();
                        } else if (status == 2) {
                            setResult(100);
                            finish();
                        } else if (status == 3) {
                            setResult(101);
                            finish();
                        }
                        break;
                }
            }
        });
        custom_Dialog.setTitle(title);
        custom_Dialog.setMsg(msg);
        if (status == 3) {
            custom_Dialog.setImg(R.mipmap.ic_popup_title_complete);
        } else {
            custom_Dialog.setImg(R.mipmap.icon_info);
        }
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(false);
        custom_Dialog.show();
    }

    /**
     * Asks the user to confirm the summary. Button 1 returns result 100 and closes without
     * submitting; button 2 starts the submit run of OBDSettingsThread.
     */
    private void SaveOBDSettingsDialog(String msg) {
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        custom_Dialog = new Dialog(context, 2, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {
                switch (button) {
                    case 1:
                        custom_Dialog.dismiss();
                        setResult(100);
                        finish();
                        break;
                    case 2:
                        custom_Dialog.dismiss();
                        initLoading(getString(R.string.obd_settigs_save_loading));
                        // The save button already set slot 8, so this run takes the submit branch.
                        new OBDSettingsThread().start();
                        break;
                }
            }
        });
        custom_Dialog.setTitle(getString(R.string.obd_settings_check));
        custom_Dialog.setMsg(msg);
        custom_Dialog.setBtnCancel(getString(R.string.obd_settings_retry));
        custom_Dialog.setBtnOk(getString(R.string.obd_settings_save));
        custom_Dialog.setCancelable(false);
        custom_Dialog.show();
    }

    /**
     * Renders each menu entry as a title with a toggle. The toggled position is kept in the
     * activity's g_obd_selected, not in the rows.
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
         * Always inflates a new row and never reuses convertView, so each row starts from the
         * layout's initial toggle state.
         */
        private View getInflaterView(View convertView) {
            View thisView = convertView;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            thisView = vi.inflate(R.layout.listview_obd_settings_toggle, null);

            return thisView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View thisView = convertView;
            TextView menu_title = null;
            ToggleButton btn_toggle = null;

            // thisCell is a field overwritten on every call; it only holds the row being built.
            thisCell = this.getItem(position);

            thisView = getInflaterView(thisView);

            menu_title = (TextView) thisView.findViewById(R.id.menu_title);
            menu_title.setText(thisCell.get_cell_title());

            btn_toggle = (ToggleButton) thisView.findViewById(R.id.menu_toggle);
            // A menu with a single entry is selected automatically, so the user can save without
            // touching it.
            if (obd_list.length == 1) {
                g_obd_selected = 0;
                btn_toggle.setChecked(true);
            }
            // These setChecked calls come before the listener is attached, so they do not fire it.
            if (position == g_obd_selected) {
                btn_toggle.setChecked(true);
            }
            // The position tag tells the listener which row changed.
            btn_toggle.setTag(position);
            btn_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    int pos = (Integer) view.getTag();
                    g_obd_selected = pos;
                    notifyDataSetChanged();
                }
            });

            return thisView;
        }

    }

    /**
     * Menu row data: the entry's position in obd_list and the text shown for it.
     */
    public static final class CELL_INFO {
        private int cell_index;
        private String cell_title;

        CELL_INFO(int index, String title) {
            cell_index = index;
            cell_title = title;
        }

        public int get_cell_index() {
            return cell_index;
        }

        public String get_cell_title() {
            return cell_title;
        }
    }
}
