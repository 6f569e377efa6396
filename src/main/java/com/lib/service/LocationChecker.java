/*
 * Static helpers that test whether device location is on and show a single shared prompt offering
 * to open the system location settings. enableCheck reports true only when both the GPS and
 * network providers are enabled. ShowPopup and DismissPopup share one static dialog reference.
 */
package com.lib.service;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.lib.dialog.Dialog;
import com.lib.global.LOGS;
import com.ixderia.gnet.R;

public class LocationChecker {

    /**
     * Set by ShowPopup and cleared when either dialog button is pressed; DismissPopup hides the
     * dialog but leaves the reference.
     */
    static private Dialog custom_Dialog = null;

    public static boolean enableCheck(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // An exception from either provider query is logged and leaves that flag false, counting
        // the provider as off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Both providers must be on: GPS on with network off returns false, as does any failed
        // query.
        if (gps_enabled == false || network_enabled == false) {
            return false;
        }
        else {
            return true;
        }
    }

    public static void DismissPopup ()
    {
        if (custom_Dialog != null) {
            if (custom_Dialog.isShowing()) {
                custom_Dialog.dismiss();
            }
        }
    }

    public static boolean ShowPopup(Context context) {

        // A dialog still showing causes a skip, so repeated onResume calls do not stack prompts. A
        // dialog that is no longer showing is replaced by a new one.
        if (custom_Dialog != null) {
            if (custom_Dialog.isShowing() == true) {
                LOGS.d("LocationChecker", "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] SKIP");
                return false;
            }
        }

        // dialog type 2 with buttons 1 (close) and 2 (open location settings)
        custom_Dialog = new Dialog(context, 2, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button) {
                switch (button) {
                    case 1:
                        custom_Dialog.dismiss();
                        custom_Dialog = null;
                        break;
                    case 2:
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Settings are opened with the caller's context, and only then is the
                        // dialog dismissed and its reference cleared.
                        context.startActivity(intent);
                        custom_Dialog.dismiss();
                        custom_Dialog = null;
                        break;
                }
            }
        });

        custom_Dialog.setTitle(context.getString(R.string.popup_location_setting_title));
        custom_Dialog.setMsg(context.getString(R.string.popup_location_setting_msg));
        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnCancel(context.getString(R.string.popup_cancel_btn));
        custom_Dialog.setBtnOk(context.getString(R.string.popup_ok_btn));
        custom_Dialog.show();

        return false;
    }
}
