/*
 * Opens customer service from home and pages the help guide with horizontal swipes. It then opens
 * the service-center view and checks that the call button starts ACTION_DIAL with the number from
 * resources. The Korean locale qualifier picks the resources the screen is built from. A dialer is
 * registered with the package manager so the dial intent resolves.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixderia.gnet.help.CustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Customer service from home; the help pages turn on a swipe and the call button dials. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class CustomerServiceTest {

    @Test
    public void helpPagesSwipeAndCallButtonDials() {
        reloadDataManager();
        GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.btn_cs));
        // Home starts the screen for a result, so the intent is read from the for-result queue and
        // the screen is built from it.
        ShadowActivity.IntentForResult toHelp = shadowOf(home).getNextStartedActivityForResult();

        CustomerServiceActivity help = Robolectric.buildActivity(CustomerServiceActivity.class, toHelp.intent).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.connect_help_view_1).getVisibility());
        View guide = help.findViewById(R.id.connect_help_view);
        // A 250 px drag to the left, from x 300 to 50, moves the guide off the first page;
        // dragging back from 50 to 300 returns it.
        swipe(guide, 300, 50);
        assertEquals(View.GONE, help.findViewById(R.id.connect_help_view_1).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.connect_help_view_3).getVisibility());
        swipe(guide, 50, 300);
        assertEquals(View.VISIBLE, help.findViewById(R.id.connect_help_view_1).getVisibility());

        tap(help.findViewById(R.id.btn_call));
        assertEquals(View.VISIBLE, help.findViewById(R.id.service_center_view).getVisibility());
        String number = help.getString(R.string.customer_service_center_tell);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        // The resolve entry matches ACTION_DIAL with the number as its data, so an activity
        // resolves for the intent the call button sends.
        shadowOf(help.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(number)), dialer);
        tap(help.findViewById(R.id.btn_call_service_center));

        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(number, dial.getDataString());
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Only a down and an up are sent, 100 ms apart at y 100, with no move events between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
