/*
 * The file tree under stubs/ftp/root is served over FTP. A scan shows the box in reach, and the
 * app launches on validated home Wi-Fi. Home's add button opens search. Once search has started
 * its select screen, X1.png and txt_X1.png in the app's Pictures folder must match the server's
 * copies byte for byte. After that, the select screen and, once Connect closes select and search,
 * the home page must show a 3:2 bitmap.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.closed;
import static com.ixderia.gnet.GnetTestSupport.idleUntil;
import static com.ixderia.gnet.GnetTestSupport.launchOnHomeWifi;
import static com.ixderia.gnet.GnetTestSupport.opened;
import static com.ixderia.gnet.GnetTestSupport.reloadDataManager;
import static com.ixderia.gnet.GnetTestSupport.scanResult;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static com.ixderia.gnet.GnetTestSupport.wifiManager;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.ixderia.gnet.search.SearchActivity;
import com.ixderia.gnet.search.SearchSelectActivity;
import com.lib.network.wifi.BlackboxWifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.ftp.StandInFtpServer;

/** Search fetches the found box's model picture from the file server; search and home show it. */
@RunWith(RobolectricTestRunner.class)
public class ModelPictureTest {

    /**
     * The Wi-Fi link belongs to a singleton, so it is dropped after each test, failed or not.
     */
    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
    }

    @Test
    public void searchFetchesTheModelPictureWhichSearchAndHomeShow() throws Exception {
        // The test reads the expected bytes from this folder inside the served root.
        File server = new File("stubs/ftp/root/BlackBox/Model_IMG/GNET");
        try (StandInFtpServer ftp = StandInFtpServer.start(new File("stubs/ftp/root"))) {
            // The DataManager is reloaded before launch, so the app starts from what setting.dat
            // holds.
            reloadDataManager();
            // The box is in reach of the phone, which is on its validated home Wi-Fi.
            shadowOf(wifiManager()).setScanResults(Arrays.asList(scanResult("GNET_BB_X1_ab12", "00:11:22:33:44:55", -60)));
            ActivityController<GnetHomeActivity> home = launchOnHomeWifi();
            tap(home.get().findViewById(R.id.btn_add_bb));
            ActivityController<SearchActivity> search = opened(home, SearchActivity.class);
            // The comparison below runs only after search has started the select screen for a
            // result.
            idleUntil("select screen", () -> shadowOf(search.get()).peekNextStartedActivityForResult() != null);

            File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            for (String name : new String[]{"X1.png", "txt_X1.png"}) {
                // The file name is the message, so a failure says which picture differs.
                assertArrayEquals(name, Files.readAllBytes(new File(server, name).toPath()), Files.readAllBytes(new File(pictures, name).toPath()));
            }
            ActivityController<SearchSelectActivity> select = opened(search, SearchSelectActivity.class);
            ImageView found = select.get().findViewById(R.id.img_bb_list_model);
            idleUntil("picture on the select screen", () -> isPicture(found.getDrawable()));

            // Connect on the select screen finishes it; closed then hands each result down, from
            // select to search and from search to home.
            tap(select.get().findViewById(R.id.btn_connect_bb));
            closed(select, search);
            closed(search, home);
            ImageView page = home.get().findViewById(R.id.img_bb_model);
            idleUntil("picture on the home page", () -> isPicture(page.getDrawable()));
        }
    }

    /** The model picture (96 x 64, as shown at any scale), not the square bundled placeholder. */
    private static boolean isPicture(Drawable drawable) {
        // The check passes when width times 2 equals height times 3. For 96 x 64 that is 192 ==
        // 192, and the same holds at any scale that keeps the 3:2 ratio. A square of side w gives
        // 2w against 3w, which fails for any positive w.
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getWidth() * 2 == ((BitmapDrawable) drawable).getBitmap().getHeight() * 3;
    }
}
