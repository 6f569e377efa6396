package com.lib.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixderia.gnet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogIDTest {

    /** Both listener forms receive Dialog's own button codes, which BTN_OK and BTN_CANCEL name. */
    @Test
    public void listenersReceiveTheDialogButtonCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> got = new ArrayList<>();

        Dialog result = new Dialog(activity, 2, new Dialog.ResultListener() {
            @Override
            public void onResult(int r) {
                got.add(r);
            }
        });
        result.findViewById(R.id.okcancel_btn_ok).performClick();
        result.findViewById(R.id.okcancel_btn_cancel).performClick();

        Dialog ok = new Dialog(activity, 2, new Dialog.OnDialogOKListener() {
            @Override
            public void onOK(int nBtnID) {
                got.add(nBtnID);
            }
        });
        ok.findViewById(R.id.okcancel_btn_cancel).performClick();
        ok.findViewById(R.id.okcancel_btn_ok).performClick();

        assertEquals(Arrays.asList(Dialog.BTN_OK, Dialog.BTN_CANCEL, Dialog.BTN_CANCEL, Dialog.BTN_OK), got);
    }
}
