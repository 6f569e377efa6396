/*
 * Shows a two-page connection help guide and a service-center panel that bottom tabs switch
 * between, with a button that dials the service number. onCreate styles the window, binds views
 * through loadResources and wires handlers through setListener. It then picks a localized image
 * for the guide's second page, and hides the tab bar unless the locale is Korea and the OEM is not
 * one of the two IDs checked. The guide page is held in connect_help_view_index, which the swipe
 * handler keeps within 0..1 and connect_help_view_load draws. loadResources must run before
 * setListener and cs_mode, since both use the fields it fills.
 */
package com.ixderia.gnet.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

import java.util.Locale;

public class CustomerServiceActivity extends Activity {
    // [S]widget definition
    private Context context;

    /**
     * Coordinates from ACTION_DOWN are kept here until ACTION_UP arrives, so the swipe distance
     * can be measured across the two separate touch events.
     */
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

    /**
     * Current guide page, 0 for the first and 1 for the second; the swipe handler keeps it in that
     * range and connect_help_view_load maps it to views.
     */
    private int connect_help_view_index = 0;

    private Button btn_back;
    private Button btn_call_service_center;
    // [E]widget definition

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerservice);
        context = CustomerServiceActivity.this;

        // 화면 켜짐 유지 및 상태바/내비게이션바 색상 설정
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clearing the translucent-status flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS let
        // the window paint the bar colors set below; without them setStatusBarColor has no visible
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            if (OEM.getOEM() == OEMID.OEM_iDRIVE || OEM.getOEM() == OEMID.OEM_HELLA) {
                window.setStatusBarColor(getResources().getColor(R.color.color_000000));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
            }
            window.setNavigationBarColor(getResources().getColor(R.color.color_141A23));
        }

        // [S] loadResources
        loadResources();
        // [E] loadResources

        // [S] setListener
        setListener();
        // [E] setListener
        if (OEM.getOEM() == OEMID.OEM_iDRIVE || OEM.getOEM() == OEMID.OEM_HELLA) {
            // For these two OEM IDs the help/call tab bar is hidden, so only the guide can be
            // reached, and the English image is used whatever the locale.
            bottom_view.setVisibility(View.GONE);
            img_connect_help_2.setImageDrawable(getDrawable(R.mipmap.img_fail_help_02_aos_en));
        } else {
            // Locale.equals compares language and country, so only ko_KR matches; Korean with
            // another country falls to the branches below. Only this branch keeps the tab bar
            // visible.
            if (getResources().getConfiguration().locale.equals(Locale.KOREA)) {
                img_connect_help_2.setImageDrawable(getDrawable(R.mipmap.img_fail_help_02_aos_ko));
                connect_help_view_index = 0;
            } else {
                bottom_view.setVisibility(View.GONE);
                Locale ru = new Locale("ru","RU");
                Locale md = new Locale("ru","MD");
                Locale kz = new Locale("ru","KZ");
                Locale by = new Locale("ru","BY");
                Locale kg = new Locale("ru","KG");
                Locale ua = new Locale("ru","UA");
                Log.v("ksy",getResources().getConfiguration().locale.toString());
                // The Russian image needs language ru with one of the six listed countries; plain
                // ru with no country, or ru with another country, gets the English image because
                // the country must match too.
                if (getResources().getConfiguration().locale.equals(Locale.JAPAN)) {
                    img_connect_help_2.setImageDrawable(getDrawable(R.mipmap.img_fail_help_02_aos_ja));
                }else if (getResources().getConfiguration().locale.equals(md)
                        ||getResources().getConfiguration().locale.equals(kz)
                        ||getResources().getConfiguration().locale.equals(by)
                        ||getResources().getConfiguration().locale.equals(kg)
                        ||getResources().getConfiguration().locale.equals(ua)
                        ||getResources().getConfiguration().locale.equals(ru) ) {
                    img_connect_help_2.setImageDrawable(getDrawable(R.mipmap.img_fail_help_02_aos_ru));
                } else {
                    img_connect_help_2.setImageDrawable(getDrawable(R.mipmap.img_fail_help_02_aos_en));
                }
            }
        }

        // Opens on the guide panel, and since the index starts at 0, connect_help_view_load shows
        // the first page with its indicator selected.
        cs_mode("connect_help_view");
        connect_help_view_load();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Back closes the screen the same way btn_back does.
        finish();
    }

    private void loadResources() {
        bottom_view = (RelativeLayout) findViewById(R.id.bottom_view);
        connect_help_view = (RelativeLayout) findViewById(R.id.connect_help_view);
        service_center_view = (RelativeLayout) findViewById(R.id.service_center_view);

        connect_help_view_1 = (RelativeLayout) findViewById(R.id.connect_help_view_1);
        connect_help_view_2 = (RelativeLayout) findViewById(R.id.connect_help_view_2);
        connect_help_view_3 = (RelativeLayout) findViewById(R.id.connect_help_view_3);



        btn_help = (LinearLayout) findViewById(R.id.btn_help);
        btn_call = (LinearLayout) findViewById(R.id.btn_call);

        img_connect_help_page_1 = (ImageView) findViewById(R.id.img_connect_help_page_1);
        img_connect_help_page_2 = (ImageView) findViewById(R.id.img_connect_help_page_2);
        img_connect_help_page_3 = (ImageView) findViewById(R.id.img_connect_help_page_3);
        img_connect_help_2 = (ImageView) findViewById(R.id.img_connect_help_2);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_call_service_center = (Button) findViewById(R.id.btn_call_service_center);

    }

    /**
     * resolveActivity returns null when no installed app can handle the intent; checking first
     * keeps startActivity from throwing ActivityNotFoundException, so on a device without a dialer
     * the button does nothing.
     */
    private boolean checkAppsForIntent(Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceActivity.this.finish();
            }
        });

        btn_call_service_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed; the customer_service_center_tell
                    // string is parsed as the Uri.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(context.getResources().
                            getString(R.string.customer_service_center_tell)));
                    if (checkAppsForIntent(intent)) {
                        startActivity(intent);
                    }

                } catch (Exception e) {
                }
            }
        });

        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cs_mode("connect_help_view");
            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cs_mode("service_center_view");
            }
        });

        // Swipes on the guide panel flip pages. Example: down at x=300,y=200 and up at x=100,y=220
        // give amountX=-200 and amountY=20; the horizontal part wins and exceeds 10, so in a
        // locale other than iw_IL the index goes from 0 to 1 and page two is shown.
        connect_help_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer-index bits so multi-touch variants still match;
                // other actions such as ACTION_MOVE skip both cases and reach return true.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        posX1 = (int) event.getX();
                        posY1 = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        posX2 = (int) event.getX();
                        posY2 = (int) event.getY();

                        int amountX = posX2 - posX1;
                        int amountY = posY2 - posY1;
                        // A swipe that is mostly vertical, or moves 10 px or less across, changes
                        // nothing.
                        int amountDrag = 10;
                        // iw_IL is the legacy Java code for Hebrew in Israel, a right-to-left
                        // locale, so the mapping here is mirrored: a rightward swipe advances and
                        // a leftward one goes back.
                        Locale lolo = new Locale("iw", "IL");
                        // 가로가 큰경우
                        if (Math.abs(amountX) > Math.abs(amountY)) {
                            if (Math.abs(amountX) > amountDrag) {

                                if (getResources().getConfiguration().locale
                                        .equals(lolo)) {

                                    // 왼쪽으로
                                    if (amountX < 0) {
                                        LOGS.d("LEE", "우->좌");

                                        if (connect_help_view_index == 0) {
                                            // Already on the first page, so the index stays 0 and
                                            // the event is reported as not handled.
                                            return false;
                                        }
                                        connect_help_view_index--;
                                        connect_help_view_load();
                                    }
                                    // 오른쪽으로 swipe
                                    else {
                                        LOGS.d("LEE", "좌->우");

                                        // The bound of 1 keeps the index on the two pages that
                                        // connect_help_view_load handles.
                                        if (connect_help_view_index < 1) {
                                            connect_help_view_index++;
                                            connect_help_view_load();
                                        }

                                    }

                                } else {
                                    // 왼쪽으로
                                    if (amountX < 0) {
                                        LOGS.d("LEE", "우->좌");

                                        if (connect_help_view_index < 1) {
                                            connect_help_view_index++;
                                            connect_help_view_load();
                                        }

                                    }
                                    // 오른쪽으로
                                    else {
                                        LOGS.d("LEE", "좌->우");

                                        if (connect_help_view_index == 0) {
                                            return false;
                                        }
                                        connect_help_view_index--;
                                        connect_help_view_load();
                                    }
                                }

                            }
                        }
                        break;
                }
                // Returning true, above all for ACTION_DOWN, tells Android the listener takes the
                // gesture, which it needs to receive the later ACTION_UP.
                return true;
            }
        });
    }

    /**
     * Shows one panel as VISIBLE and sets the other to GONE; matching ignores case, and any other
     * string changes nothing. The tab background highlight is swapped only when the OEM is
     * OEM_MOTORONE.
     */
    private void cs_mode(String mode) {
        if (mode.equalsIgnoreCase("connect_help_view")) {
            connect_help_view.setVisibility(View.VISIBLE);
            service_center_view.setVisibility(View.GONE);
            if (OEM.getOEM() == OEMID.OEM_MOTORONE){
                btn_help.setBackgroundResource(R.color.color_00ABFF);
                btn_call.setBackgroundResource(R.color.color_092e43);
            }
        } else if (mode.equalsIgnoreCase("service_center_view")) {
            connect_help_view.setVisibility(View.GONE);
            service_center_view.setVisibility(View.VISIBLE);
            if (OEM.getOEM() == OEMID.OEM_MOTORONE){
                btn_help.setBackgroundResource(R.color.color_092e43);
                btn_call.setBackgroundResource(R.color.color_00ABFF);
            }
        }
    }

    /**
     * Index 0 shows connect_help_view_1 with the first indicator selected; index 1 shows
     * connect_help_view_3 with the second selected. connect_help_view_2 is hidden in both cases,
     * and any other index leaves every view as it was.
     */
    private void connect_help_view_load() {
        if (connect_help_view_index == 0) {
            connect_help_view_1.setVisibility(View.VISIBLE);
            connect_help_view_2.setVisibility(View.GONE);
            connect_help_view_3.setVisibility(View.GONE);

            img_connect_help_page_1.setImageResource(R.mipmap.ic_inducitor_sel);
            img_connect_help_page_2.setImageResource(R.mipmap.ic_inducitor_nor);
        } else if (connect_help_view_index == 1) {
            connect_help_view_1.setVisibility(View.GONE);
            connect_help_view_2.setVisibility(View.GONE);
            connect_help_view_3.setVisibility(View.VISIBLE);

            img_connect_help_page_1.setImageResource(R.mipmap.ic_inducitor_nor);
            img_connect_help_page_2.setImageResource(R.mipmap.ic_inducitor_sel);
        }
    }
}
