/*
 * Drives the box search flow through three activities that Robolectric does not chain by itself.
 * Home starts the search for a result, the search starts the select screen once a scan shows a
 * box, and each result is handed back by hand with receiveResult. The first test scans one
 * ordinary network and one box, then checks that the box is registered, saved and connected to.
 * The second scans only an ordinary network and checks that no select screen is started. Both
 * tests begin from a reloaded DataManager.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.scanResult;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static com.ixderia.gnet.GnetTestSupport.wifiManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.ixderia.gnet.search.SearchActivity;
import com.ixderia.gnet.search.SearchSelectActivity;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.network.wifi.BlackboxWifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** A scan lists the boxes; picking one registers it and connects; no box, no list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Drops any Wi-Fi link a test opened through the BlackboxWifiManager singleton, so the next
     * test does not start connected.
     */
    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void pickedBoxIsRegisteredSavedAndConnected() {
        reloadDataManager();
        // The scan holds one ordinary network and one box, and the select screen is expected to
        // count only the box, as the "1 " message below checks.
        shadowOf(wifiManager()).setScanResults(Arrays.asList(
                scanResult("HomeNet", "10:00:00:00:00:01", -40),
                scanResult("GNET_BB_X1_ab12", "00:11:22:33:44:55", -60)));

        GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
        tap(home.findViewById(R.id.btn_add_bb));
        ShadowActivity.IntentForResult toSearch = shadowOf(home).getNextStartedActivityForResult();
        // 312 is the request code the test expects home to use, and the same intent is used later
        // to route the result back.
        assertEquals(312, toSearch.requestCode);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();
        // The scan is handled off the test's call, so the test waits until the search screen has
        // started the select screen.
        idleUntil("select screen", () -> shadowOf(search).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toSelect = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchSelectActivity.class.getName(), toSelect.intent.getComponent().getClassName());

        SearchSelectActivity select = Robolectric.buildActivity(SearchSelectActivity.class, toSelect.intent).setup().get();
        // The test waits until the scanned SSID reaches the row's text, and the bottom message
        // then reads the count followed by the completion string.
        idleUntil("found box shown", () -> "GNET_BB_X1_ab12".contentEquals(
                ((TextView) select.findViewById(R.id.txt_bb_list_ssid)).getText()));
        assertEquals("1 " + select.getString(R.string.msg_bb_search_complete),
                ((TextView) select.findViewById(R.id.txt_bottom_msg)).getText().toString());
        // The tap is expected to set the select screen's result, which the next step hands to the
        // search screen.
        tap(select.findViewById(R.id.btn_connect_bb));

        // Android hands each result back to the screen that asked for it.
        shadowOf(search).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The search screen is expected to finish once it gets the select result and to pass its
        // own result on to home.
        assertTrue(search.isFinishing());
        shadowOf(home).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The in-memory singleton is read first; bbName X1 is the SSID part between GNET_BB_ and
        // the next underscore, as these assertions show.
        ArrayAdapters.BBListInfo registered = DataManager.getInstance().getBbLists().get(0);
        assertEquals("GNET_BB_X1_ab12", registered.bbSSID);
        assertEquals("00:11:22:33:44:55", registered.bbSerial);
        assertEquals("X1", registered.bbName);
        // Connecting asks Android for the box's Wi-Fi and shows the loading state.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        idleUntil("box network requested", () -> !shadowOf(cm).getNetworkCallbacks().isEmpty());
        idleUntil("loading shown", () -> home.findViewById(R.id.close_bg).getVisibility() == View.VISIBLE);

        // Reloading from storage proves the registration was saved and is not only held in memory.
        assertEquals("GNET_BB_X1_ab12", reloadDataManager().getBbLists().get(0).bbSSID);
    }

    @Test
    public void scanWithoutBoxShowsTheNoBoxState() {
        reloadDataManager();
        // With only an ordinary network in the scan, the search is expected to end in the no-box
        // state.
        shadowOf(wifiManager()).setScanResults(Arrays.asList(scanResult("HomeNet", "10:00:00:00:00:01", -40)));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        String noBox = search.getString(R.string.popup_connection_failed_no_wifi);
        // The no-box state reuses the popup_connection_failed_no_wifi text, and the enabled retry
        // button plus the absence of a started screen show that the search stopped there.
        idleUntil("no-box state", () -> noBox.contentEquals(((TextView) search.findViewById(R.id.msg_bb_search)).getText()));
        assertTrue(search.findViewById(R.id.btn_find_retry).isEnabled());
        // Peek is used instead of get so the started-activity queue is only inspected, not
        // consumed.
        assertNull(shadowOf(search).peekNextStartedActivityForResult());
    }
}
