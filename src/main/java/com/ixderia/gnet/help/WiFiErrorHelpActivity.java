/*
 * Shows a Wi-Fi error help screen: it keeps the display on and colors the system bars, and two
 * seconds after creation asks BlackboxWifiManager to open its Wi-Fi panel from this activity. The
 * activity is its own click listener, and the back button, the only one it handles, closes the
 * screen.
 */
package com.ixderia.gnet.help;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.R;

public class WiFiErrorHelpActivity extends Activity implements View.OnClickListener {
    // [S]widget definition
    private Context context;

    private int posX1 = 0;
    private int posX2 = 0;
    private int posY1 = 0;
    private int posY2 = 0;

    // [S]layout
    private RelativeLayout bottom_view;
    private RelativeLayout connect_help_view;
    private RelativeLayout service_center_view;
    private RelativeLayout connect_help_view_1, connect_help_view_2,connect_help_view_3;
    private LinearLayout btn_call_service_center2;


    // [S]layout
    private LinearLayout btn_help, btn_call;

    private ImageView img_connect_help_page_1, img_connect_help_page_2,img_connect_help_page_3,img_connect_help_2;

    private int connect_help_view_index = 0;
    private Button btn_back;
    private Button btn_call_service_center;
    // [E]widget definition

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifierror);
        context = WiFiErrorHelpActivity.this;

        // 화면 켜짐 유지 및 상태바/내비게이션바 색상 설정
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // As on the customer service screen, these flags let the bar colors below take effect;
        // here only one OEM ID gets the black status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE) {
                window.setStatusBarColor(getResources().getColor(R.color.color_000000));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
            }
            window.setNavigationBarColor(getResources().getColor(R.color.color_141A23));
        }

        // The Handler is created on the main thread in onCreate, so the Runnable runs on the UI
        // thread after 2000 ms; the cast holds because context is this activity.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BlackboxWifiManager.getInstance().startWifiPannel((Activity) context);
            }
        }, 2000);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is registered with this listener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
