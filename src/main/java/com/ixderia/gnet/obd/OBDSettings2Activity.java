/*
 * Runs the second step of the OBD menu setup. A worker thread fetches the step-1 menu using the
 * entry saved by the first step as its key, fills obd_list, and posts success or failure to
 * loadingHandler on the main thread. On success the list is built with one toggle per entry, and
 * the toggled position is kept in g_obd_selected. The next button saves that entry as the step-1
 * setting and starts the third step for a result. Result codes 100 and 101 coming back are passed
 * to this screen's caller, and this screen finishes too.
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

public class OBDSettings2Activity extends Activity {
    // instance variables
    private Context context;
    /**
     * Notice popup for a failed load or a missing choice. Each FailDialog call replaces it, and
     * onPause dismisses it.
     */
    private Dialog custom_Dialog;
    /**
     * Popup shown during the fetch. The handler result or onPause removes it.
     */
    private Dialog custom_loading_Dialog;
    /**
     * Shared singleton that holds each step's title, menu and chosen setting. The step-0 choice
     * read by the thread comes from here.
     */
    private DataManager dataManager = DataManager.getInstance();

    // User Interface variables
    private RelativeLayout btn_view; // 전체뷰
    private Button btn_back; // 이전 화면버튼
    private Button btn_settings_prev; // 설정 이전단계 버튼
    private Button btn_settings_next; // 설정 다음단계 버튼
    private TextView textview_obd_settings_title; // obd 설정단계 타이틀
    private ListView listview_obd_settings; //obd menu list

    // Functional view variables
    private ArrayList<CELL_INFO> obd_settings_list; //obd menu settings cell arraylist
    /**
     * Filled by the worker thread before its success message is sent, and indexed by
     * g_obd_selected when next is pressed.
     */
    private String[] obd_list; //obd menu list array
    /**
     * -1 until a row is chosen. Set by a toggle change or by the single-entry auto-select in
     * getView.
     */
    private int g_obd_selected = -1; //selected obd menu index

    // application variables
    private final int OBD_SETTINGS_PAGE_INDEX = 1; // obd 설정 단계 index
    private final int LOADING_OBD_END = 10; //obd 메뉴 list load
    private final int LOADING_OBD_FAIL_END = 11; //obd 메뉴 list fail

    /**
     * Non-null only while a fetch may still report back. onPause sets it to null, and onResume
     * takes null plus a missing list to mean the load never finished.
     */
    private Handler loadingHandler = null; //msg handler

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // set the window style
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //화면 항상 켜짐 유지
        // Dropping the translucent status flag and drawing system bar backgrounds is needed for
        // the status bar colour set below to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        // The status bar colour call needs API 21. The colour chosen depends on the OEM build.
        if (Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE)
                window.setStatusBarColor(this.getResources().getColor(R.color.color_000000));
            else
                window.setStatusBarColor(this.getResources().getColor(R.color.color_0D141E));
        }


        // The layout must be set before loadResources looks up views in it.
        setContentView(R.layout.activity_settings_obd);


        loadResources();
        setListener();


        // loading화면을 처리하는 handler 생성
        initLoading();


        OBDSettingsThread obdSettingsThread = new OBDSettingsThread();
        obdSettingsThread.start();

   }


    @Override
    protected void onResume() {
        super.onResume();
        //Activity 생명주기에 따라 자동 실행
        if (loadingHandler == null && obd_settings_list == null) {
            initLoading();
            new OBDSettingsThread().start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Activity 생명주기에 따라 자동 소멸
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (custom_Dialog != null)
            custom_Dialog.dismiss(); //팝업창 dismiss
        if (custom_loading_Dialog != null)
            custom_loading_Dialog.dismiss(); //로딩창 dismiss

        if( loadingHandler != null )
        {
            // This drops any queued result, and nulling the field makes the worker skip its send.
            // A load finishing after pause never touches the views, and onResume reloads the list
            // if it was not shown yet.
            loadingHandler.removeCallbacksAndMessages( null );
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 marks the return from the third step. Codes 100 and 101 are forwarded up,
        // so the earlier step also finishes.
        if (requestCode == 0) {
            if( resultCode == 100) //OBD 나가기
            {
                setResult(100);
                finish();
            }
            else if(resultCode == 101) //홈화면 나가기
            {
                setResult(101);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same as the back and previous buttons: the screen closes with no result, and the first
        // step stays in place.
        finish(); // 이전 버튼 클릭시 finish 이벤트
    }




    /* 사용자 편의성 기능 ------------------------------------------------------------------------------------------------------------- */
    /**
     * view 초기화
     */
    private void loadResources() {
        btn_view = (RelativeLayout) findViewById(R.id.btn_view); //전체 view
        btn_view.setVisibility(View.VISIBLE);

        btn_back = (Button) findViewById(R.id.btn_back); //이전버튼
        btn_settings_prev = (Button) findViewById(R.id.btn_settings_prev); //설정 이전단계 버튼
        btn_settings_next = (Button) findViewById(R.id.btn_settings_next); //설정 다음단계 버튼

        textview_obd_settings_title = (TextView) findViewById(R.id.textview_obd_settings_title); //obd 설정단계 타이틀
        // Shows the full step-1 title. The popups later use only the text before its last "(".
        textview_obd_settings_title.setText(dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX));

        listview_obd_settings = (ListView) findViewById(R.id.listview_obd_settings); //listview obd settings
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_settings_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btn_settings_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is refused until a row is chosen. The popup title is the step title cut at
                // its last "(", which must be present or substring throws on the -1 index.
                if( g_obd_selected == -1) { //OBD 메뉴 선택해야만 다음 버튼 클릭 가능
                    String msgTitle = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
                    String msgContent = msgTitle + " " + getString(R.string.obd_retry_msg);
                    // Status 1 leaves the screen open after OK so the user can pick a row.
                    FailDialog(1, msgTitle, msgContent);
                }
                else {
                    // Stores the chosen entry as the step-1 setting, for the third step to read.
                    dataManager.set_obd_setting(OBD_SETTINGS_PAGE_INDEX, obd_list[g_obd_selected]);

                    Intent intent = new Intent(context, OBDSettings3Activity.class); //OBD 설정 3단계 액티비티 호출
                    // Launched with request code 0, which onActivityResult checks.
                    startActivityForResult(intent, 0); //액티비티 실행
                }
            }
        });


        // Row clicks are ignored; selection happens only through the toggles.
        listview_obd_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

    }





    /**
     * OBD menu list 가져오는 thread
     */
    class OBDSettingsThread extends Thread {
        public void run() {

            // Passes the entry saved by the first step as the key for this step's menu. A negative
            // return is treated as a failed load.
            if( dataManager.getManagerSocket().OBD_get_setting_menu_list(OBD_SETTINGS_PAGE_INDEX, dataManager.get_obd_setting(OBD_SETTINGS_PAGE_INDEX - 1)) < 0)
            {
                // Reading the field once into a local means a concurrent onPause cannot null it
                // between the check and sendMessage.
                Handler handler = loadingHandler; // onPause 이후에는 null
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = LOADING_OBD_FAIL_END;
                    handler.sendMessage(msg);
                }
            }
            else
            {
                //OBD menu array 초기화
                int menu_cnt = dataManager.get_obd_menu_count(OBD_SETTINGS_PAGE_INDEX);

                obd_list = new String[menu_cnt];
                for(int i = 0 ; i < menu_cnt ; i++)
                {
                    obd_list[i] = dataManager.get_obd_menu(OBD_SETTINGS_PAGE_INDEX, i);
                }

                Handler handler = loadingHandler; // onPause 이후에는 null
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = LOADING_OBD_END;
                    handler.sendMessage(msg);
                }
            }

        }
    }



    /* 사용자 편의성 기능_반응형 custom view 생성 ------------------------------------------------------------------------------------------------------------- */

    /**
     * OBD settings 읽어오는 API 결과 핸들러
     */
    private void initLoading(){
        LoadingDialog();
        // Created on the main thread from onCreate or onResume, so its callback runs there and may
        // update the list view.
        loadingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.arg1) {
                    case LOADING_OBD_END:
                        // The list is filled while the loading popup is still up, and the popup is
                        // closed afterwards.
                        make_data();
                        custom_loading_Dialog.dismiss();
                        break;
                    case LOADING_OBD_FAIL_END:
                        custom_loading_Dialog.dismiss();
                        // Failure text starts with the step title cut before its last "(". Status
                        // 0 makes OK finish this screen, since there is nothing to choose from.
                        String msgTitle = dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).substring(0, dataManager.get_obd_title(OBD_SETTINGS_PAGE_INDEX).lastIndexOf("("));
                        String msgContent = msgTitle + getString(R.string.obd_load_fail);
                        FailDialog(0, getString(R.string.obd_settings), msgContent);
                        break;
                    default:
                        break;
                }
                // A false return also runs Handler's default handleMessage, which is empty.
                return false;
            }
        });
    }


    /**
     * OBD 설정단계 listview adapter에 적용
     */
    private void make_data(){
        // Once this list is assigned, onResume no longer reloads.
        obd_settings_list = new ArrayList<CELL_INFO>();
        for(int item=0; item < obd_list.length; item++){
            // The cell index is the position in obd_list, matching the position g_obd_selected
            // holds.
            obd_settings_list.add(new CELL_INFO(item, obd_list[item]));
        }

        // adapter attaching
        OBDSettingsAdapter adapter = new OBDSettingsAdapter(context, R.layout.listview_obd_settings_toggle, obd_settings_list);
        listview_obd_settings.setAdapter(adapter);

    }






    class OBDSettingsAdapter extends ArrayAdapter<CELL_INFO> {
        private Context context;
        private ArrayList<CELL_INFO> thisArrayList;
        private CELL_INFO thisCell;

        public OBDSettingsAdapter(Context context, int textViewResourceId, ArrayList<CELL_INFO> objects) {
            super(context, textViewResourceId, objects);
            this.thisArrayList = objects;
            this.context = context;
        }

        private View getInflaterView(View convertView) {
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row every time, so each toggle starts from the layout's default state
            // before the checks below.
            v = vi.inflate(R.layout.listview_obd_settings_toggle, null);

            return v;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Overwritten on every getView call and read only within it.
            thisCell = getItem(position);
            View v = getInflaterView(convertView);


            // obd 메뉴 listview 적용
            TextView tv_menu_title = (TextView) v.findViewById(R.id.menu_title);
            tv_menu_title.setText(thisCell.get_cell_title());


            // obd 메뉴 선택 toggle button 적용
            ToggleButton toggle_obd_settings = (ToggleButton) v.findViewById(R.id.menu_toggle);

            //Default값 1개일 경우 OBD 메뉴 첫번째 항목 자동 체크
            if(obd_list.length == 1) {
                // A single-entry menu is selected as soon as its row is drawn, so next can go on
                // without a tap.
                g_obd_selected = 0;
                toggle_obd_settings.setChecked(true);
            }

            //선택된 OBD메뉴와 position값이 같을경우 자동적으로 버튼 On
            if(position == g_obd_selected)
                toggle_obd_settings.setChecked(true);


            // The tag holds the row position that the listener reads back.
            toggle_obd_settings.setTag(position);

            // Set after the programmatic setChecked calls, so drawing a row never changes
            // g_obd_selected through this listener.
            toggle_obd_settings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = (int) buttonView.getTag();

                    g_obd_selected = position;

                    // Redraws every row, so each toggle's state is rebuilt from g_obd_selected.
                    notifyDataSetChanged();
                }
            });


            return v;
        }
    }

    /**
     * OBD 설정단계 리스트 구조체
     */
    public static final class CELL_INFO {
        private int cell_index;
        private String cell_title;


        CELL_INFO(int index, String title) {
            this.cell_index = index;
            this.cell_title = title;
        }


        public int get_cell_index() {
            return cell_index;
        }

        public String get_cell_title() {
            return cell_title;
        }
    }










    /* 사용자 편의성 기능_일반화된 custom view 생성 ------------------------------------------------------------------------------------------------------------- */

    /**
     * loading dialog 보여주는 함수
     */
    private void LoadingDialog() {
        // Any earlier loading popup is closed before the field is replaced, so a reload after
        // resume does not stack two.
        if (custom_loading_Dialog != null) {
            custom_loading_Dialog.dismiss();
        }

        custom_loading_Dialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {

            }
        });

        custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
        // Not cancellable, so it stays up until the handler result or onPause removes it.
        custom_loading_Dialog.setCancelable(false);
        custom_loading_Dialog.setProgressBarMax();
        custom_loading_Dialog.setProgressBar(0);

        custom_loading_Dialog.show();
    }

    /**
     * fail dialog 보여주는 함수
     *
     * @param title   : dialog title
     * @param content : dialog content
     */
    private void FailDialog(final int status, String title, String content) {
        // The previous notice popup is closed before a new one replaces it.
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {
                // Only button code 2 does anything; other codes leave the popup open.
                if (button == 2) {
                    custom_Dialog.dismiss();

                    // Status 0 means the menu failed to load, so OK also finishes this screen.
                    // Status 1 just closes the popup.
                    if(status == 0) //load_Fail
                    {
                        finish();
                    }
                }
            }
        });

        custom_Dialog.setTitle(title);
        custom_Dialog.setMsg(content);
        custom_Dialog.setImg(R.mipmap.icon_info);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(false);

        custom_Dialog.show();
    }

}
