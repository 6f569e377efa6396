/*
 * Shows the splash screen. onCreate raises a non-cancelable loading dialog and runs the inherited
 * startApp; startMain closes the dialog, opens GnetHomeActivity and finishes this activity, so
 * Back does not return here. For every OEM except OEM_MOTORONE, a rotating view and the app
 * version are also shown.
 */
package com.ixderia.gnet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.dialog.Dialog;
import com.lib.global.OEM;
import com.lib.global.OEMID;

public class IntroActivity extends com.lib.activity.IntroActivity {

    private RelativeLayout intro_rotate_view;
    private TextView txt_app_ver;
    Context mContext;
    private Dialog mloadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // loadResources must run after setContentView because it looks up views in that layout.
        loadResources();
        createLoadingDialog(getString(R.string.getting_app_info));

        startApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the dialog here too covers the case where the activity is destroyed before
        // startMain runs.
        releaseLoadingDialog();
    }

    private void loadResources() {
        mContext = this;
        // OEM_MOTORONE skips both the rotation and the version label; if the package lookup fails,
        // the label is left unchanged.
        if (OEM.getOEM() != OEMID.OEM_MOTORONE) {
            Animation animatioRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            intro_rotate_view = (RelativeLayout) findViewById(R.id.intro_rotate_view);
            intro_rotate_view.setAnimation(animatioRotate);

            try {
                PackageInfo i = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                String version = "APP v." + i.versionName;
                txt_app_ver = (TextView) findViewById(R.id.txt_app_ver);
                txt_app_ver.setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void startMain() {
        releaseLoadingDialog();
        Intent intent = new Intent(this, GnetHomeActivity.class);
        startActivity(intent);
        finish();
    }

    public void createLoadingDialog(String msg) {
        // Nothing is created if a dialog is showing, the activity is finishing, or a dialog object
        // already exists; only a call with no dialog and a live activity builds one.
        if (this.mloadingDialog != null && this.mloadingDialog.isShowing()) {
            return;
        } else if (isFinishing()) {
            return;
        } else {
            if (this.mloadingDialog == null) {
                // Builds a type 4 dialog with an empty button callback, makes it non-cancelable,
                // sets its progress bar maximum and a starting value of 0, and then shows it.
                this.mloadingDialog = new Dialog(this.mContext, 4, new Dialog.onClickCustomButton() {
                    public void onClickButton(int iAction) {

                    }
                });
                this.mloadingDialog.setMsg(msg);
                this.mloadingDialog.setCancelable(false);
                this.mloadingDialog.setProgressBarMax();
                this.mloadingDialog.setProgressBar(0);
                this.mloadingDialog.show();
            } else {
                return;
            }
        }
    }

    public void releaseLoadingDialog() {
        // The null check and the reset let both startMain and onDestroy call this; whichever call
        // comes second does nothing.
        if (this.mloadingDialog != null) {
            this.mloadingDialog.dismiss();
            this.mloadingDialog = null;
        }

    }

}
