/*
 * Two boxes are registered in a freshly reloaded DataManager before home is built. Tapping the
 * right arrow and then the left must move the selected box index from 0 to 1 and back. At each end
 * the arrow that would lead past the list is gone, and the resumed page fragment shows the second
 * box's nickname.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.box;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lib.global.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home pages through the registered boxes, and the page shown selects its box. */
@RunWith(RobolectricTestRunner.class)
public class HomePagingTest {

    @Test
    public void arrowsPageThroughBoxesAndSelectTheShownOne() {
        // The test checks the indices 0 and 1 against getSelectBB, in the order the boxes are
        // added here.
        DataManager dataManager = reloadDataManager();
        dataManager.getBbLists().add(box("GNET_BB_X1_aa01", "00:00:00:00:00:01"));
        dataManager.getBbLists().add(box("GNET_BB_X3_bb02", "00:00:00:00:00:02"));

        GnetHomeActivity home = Robolectric.buildActivity(GnetHomeActivity.class).setup().get();
        View left = home.findViewById(R.id.btn_bb_register_list_left);
        View right = home.findViewById(R.id.btn_bb_register_list_right);
        // Home lays out its pages through the main looper, so the test waits until the right arrow
        // shows that a second page exists.
        idleUntil("first page", () -> right.getVisibility() == View.VISIBLE);
        assertEquals(0, dataManager.getSelectBB());
        assertEquals(View.GONE, left.getVisibility());

        // tap first idles a second, so the 500 ms filter on repeated taps does not drop this one.
        tap(right);
        idleUntil("second box selected", () -> dataManager.getSelectBB() == 1);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        // Only the page on screen is resumed, so the first resumed fragment is the shown page;
        // get() throws if no fragment is resumed.
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get().getView();
        assertEquals("GNET_BB_X3_bb02", ((TextView) page.findViewById(R.id.txt_bb_nickname)).getText().toString());

        tap(left);
        // Paging back to the first page must select index 0 again.
        idleUntil("first box selected again", () -> dataManager.getSelectBB() == 0);
    }
}
