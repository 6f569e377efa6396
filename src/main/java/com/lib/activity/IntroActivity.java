package com.lib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lib.network.ftp.FtpControl;
import com.lib.service.permissionChecker;

/**
 * Splash screen base. startApp gathers the app information (model pictures, the version file and
 * firmware for boxes connected before) from the file server, then startMain opens the app.
 */
public abstract class IntroActivity extends Activity implements FtpControl.OnFinishListener {

    private static final int REQUEST_PERMISSIONS = 100;

    private FtpControl ftpControl;

    /**
     * Logs which permissions the app holds and asks for location when it is missing, since a
     * Wi-Fi scan returns no devices without it. The download starts once that question is
     * answered, whatever the answer.
     */
    protected void startApp() {
        permissionChecker.permissioCheck(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS);
        } else {
            loadAppInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            loadAppInfo();
        }
    }

    private void loadAppInfo() {
        ftpControl = new FtpControl(getApplicationContext());
        ftpControl.setOnFinishListener(this);
        // Skips the server when DataManager reports no internet, and reports back either way.
        ftpControl.startDownloadAll();
    }

    /**
     * Called from the download thread, so the start of the app is moved to the UI thread.
     */
    @Override
    public void onFtpFinished(boolean isSuccess) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                startMain();
            }
        });
    }

    protected abstract void startMain();
}
