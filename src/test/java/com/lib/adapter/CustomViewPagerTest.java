package com.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    /** A left swipe over most of the page width turns the page only while paging is enabled. */
    @Test
    public void pagingLockBlocksSwipesButNotSetCurrentItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager makes its pages only once attached to a window.
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        pager.setPagingEnabled(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());

        pager.setPagingEnabled(true);
        pager.setCurrentItem(0, false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Drags from 90% to 10% of the width, far enough to turn the page without a fling. */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float w = view.getWidth();
        float y = view.getHeight() / 2f;
        send(view, down, down, MotionEvent.ACTION_DOWN, w * 0.9f, y);
        for (int i = 1; i <= 8; i++) {
            send(view, down, down + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y);
        }
        send(view, down, down + 180, MotionEvent.ACTION_UP, w * 0.1f, y);
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
