/*
 * Checks the registered-box screen. Two boxes go into a freshly reloaded DataManager, and the
 * screen is built by Robolectric so its list adapter can be read. Delete mode is then switched on
 * and the first row's delete button is tapped. The test checks the adapter count, the result
 * handed to the caller, and the list reloaded from storage.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.box;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderia.gnet.search.RegisteredBBActivity;
import com.lib.global.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The registered boxes are listed, one is deleted, and the deletion is saved. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredBBTest {

    @Test
    public void deletingABoxRemovesItAndSavesTheList() {
        DataManager dataManager = reloadDataManager();
        // The boxes are added before the activity is built so its adapter sees both, and in this
        // order because row 1 is expected to be the second box.
        dataManager.getBbLists().add(box("GNET_BB_X1_aa01", "00:00:00:00:00:01"));
        dataManager.getBbLists().add(box("GNET_BB_X3_bb02", "00:00:00:00:00:02"));

        RegisteredBBActivity screen = Robolectric.buildActivity(RegisteredBBActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.registered_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("GNET_BB_X3_bb02", ((TextView) rows.getView(1, null, list).findViewById(R.id.txt_ssid)).getText().toString());

        // The row delete buttons are expected to be visible only after this toggle, which the
        // assertion below checks.
        tap(screen.findViewById(R.id.btn_del));
        // A fresh row view is requested so it reflects the delete mode set by the tap above.
        View first = rows.getView(0, null, list);
        View delete = first.findViewById(R.id.btn_del_bb);
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(delete);

        assertEquals(1, rows.getCount());
        // These are the exact result code and DELETE extra the screen is expected to set for its
        // caller.
        assertEquals(4, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("DELETE", false));
        // Reloading reads what was saved, and deleting row 0 must leave only the second box.
        DataManager saved = reloadDataManager();
        assertEquals(1, saved.getBbLists().size());
        assertEquals("GNET_BB_X3_bb02", saved.getBbLists().get(0).bbSSID);
    }
}
