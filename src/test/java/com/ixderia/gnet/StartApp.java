package com.ixderia.gnet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.camera.StandInCamera;
import stubs.ftp.StandInFtpServer;

/**
 * The app's start on its host, Robolectric: the manifest's Application has been created, the
 * stand-in camera and file server listen on this machine, and the manifest's launcher activity
 * runs until it opens the home screen, whose texts are printed. Not part of the test suite: run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInCamera camera = StandInCamera.start(new File("stubs/camera"));
             StandInFtpServer ftp = StandInFtpServer.start(new File("stubs/ftp/root"))) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
            print(intro);
            Intent next = null;
            for (int i = 0; i < 1500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(intro).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                throw new AssertionError("the launcher did not open the home screen");
            }
            print(Robolectric.buildActivity(GnetHomeActivity.class, next).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
