/*
 * Drives the playback part of the app under Robolectric. Each test starts the camera on a data
 * folder, opens home connected and follows it to the recordings list, the playback screen and the
 * full view, checking what they show and which commands the camera received. Frames reach a queue
 * in DataManager from worker threads; the tests consume it by calling the view's renderer by hand,
 * and playUntil does this while it waits. waitUntil advances the main looper in 100 ms steps
 * against a 20-second wall clock, so work on other threads can finish. The camera is kept in a
 * field so dropLink can close it after each test.
 */
package com.ixderia.gnet;

import static com.ixderia.gnet.GnetTestSupport.cameraData;
import static com.ixderia.gnet.GnetTestSupport.connectedHome;
import static com.ixderia.gnet.GnetTestSupport.dialogShows;
import static com.ixderia.gnet.GnetTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderia.gnet.playback.PlayBackActivity;
import com.ixderia.gnet.playback.PlayBackFullscreenActivity;
import com.ixderia.gnet.playback.PlayBackListActivity;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;
import com.lib.global.OEM;
import com.lib.network.socket.ManagerSocket;
import com.lib.network.wifi.BlackboxWifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import stubs.camera.StandInCamera;
import stubs.media.StandInMediaStore;

/** The recordings from home: the list, playback, screenshots and saving a clip. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * The shared camera data folder, read as it is by the tests that change nothing.
     */
    private static final File CAMERA_DATA = new File("stubs/camera");
    /* the 2-channel normal recording, second in the normal list */
    private static final String TWO_CHANNELS = "20240510_123000_0_2ch.cfs";

    /**
     * Set by online; it stays null if a test fails before starting the camera.
     */
    private StandInCamera camera;

    @After
    public void dropLink() {
        BlackboxWifiManager.getInstance().disconnectWiFi();
        // The null check covers a test that fails before online has started the camera.
        if (camera != null) camera.close();
    }

    @Test
    public void playlistChoosesStorageAndTypeAndPagesThroughTheFolders() throws Exception {
        // two storages: SD holds 106 normal recordings, its locker folder is empty
        File data = cameraData("device.properties", "storage", "SD,USB");
        // Files with _14_ in their name go to USB/ and the rest to SD/, making one folder per
        // storage.
        File recordings = new File(data, "recordings");
        for (File f : recordings.listFiles())
            move(f, new File(recordings, (f.getName().contains("_14_") ? "USB/" : "SD/") + f.getName()));
        // 104 copies of one SD recording raise SD's normal count to 106; their times run from
        // 000000 to 014300, as for i = 103, 103 / 60 = 1 and 103 % 60 = 43.
        for (int i = 0; i < 104; i++)
            Files.copy(new File(recordings, "SD/20240511_090000_0_1ch.cfs").toPath(),
                    new File(recordings, String.format("SD/20230101_%02d%02d00_0_1ch.cfs", i / 60, i % 60)).toPath());
        GnetHomeActivity home = online(data);

        tap(home.findViewById(R.id.btn_playlist));
        // The chooser lists the storages in the order the storage property gives them, so SD is
        // item 0 and USB item 1.
        AlertDialog storages = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("USB", storages.getListView().getAdapter().getItem(1));
        shadowOf(storages).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The middle button of the type dialog is the event folder.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_middle));   // event
        PlayBackListActivity list = openedList(home, 1);
        assertRow(list, 0, "2024/05/10 12:45:00", R.string.Event_Impact);
        // The first page asks the camera for at most 100 rows, starting at 0.
        assertTrue(camera.commands().contains("rec_list type=event storage=SD start=0 count=100"));

        tab(list, R.id.btn_normal);
        waitUntil("first page", () -> rows(list).getAdapter().getCount() == 100);
        assertRow(list, 0, "2024/05/11 09:00:00", R.string.Event_Normal);
        assertRow(list, 1, "2024/05/10 12:30:00", R.string.Event_Normal);
        View more = list.findViewById(R.id.btn_more);
        // More is enabled only once the first page is in and more rows remain.
        waitUntil("More enabled", more::isEnabled);
        tab(list, R.id.btn_more);
        // the rows read reach the shown list on the main thread only, with a notify
        long asked = System.currentTimeMillis();
        // Waits in real time, without advancing the looper, until the camera has seen the request
        // for rows from 100.
        while (camera.commands().stream().noneMatch(c -> c.contains("start=100")) && System.currentTimeMillis() - asked < 20000)
            Thread.sleep(20);
        // The half-second sleep lets the reading thread finish, so an unchanged count of 100 shows
        // that nothing reached the adapter off the main looper.
        Thread.sleep(500);
        assertEquals(100, rows(list).getAdapter().getCount());
        // Advancing the looper delivers the remaining six rows, 100 + 6 = 106, with the oldest
        // copy last.
        waitUntil("second page", () -> rows(list).getAdapter().getCount() == 106);
        assertRow(list, 105, "2023/01/01 00:00:00", R.string.Event_Normal);
        // With all 106 rows read, More turns off.
        assertFalse(more.isEnabled());

        tab(list, R.id.btn_locker);
        // The empty locker folder hides the list, shows the none view and opens the no-data
        // dialog.
        waitUntil("empty folder", () -> list.findViewById(R.id.list_none_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.list_view).getVisibility());
        assertEquals(0, rows(list).getAdapter().getCount());
        assertTrue(dialogShows(list.getString(R.string.playback_nodata_msg)));
    }

    @Test
    public void theListKeepsTheCameraAliveAndLeavingItEndsThePlayback() throws Exception {
        PlayBackListActivity list = normalList(online(CAMERA_DATA));
        // Rec mode is on while the list is open, and no ping has been sent yet.
        assertTrue(camera.recMode());
        assertEquals(0, pings());
        // After 31 s of looper time the camera has seen one ping, not two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil("keep-alive", () -> pings() == 1);

        // the home button of the playback leaves the list as well
        PlayBackActivity playback = openRecording(list, 1);
        // The socket is taken before leaving, so its state can still be checked after the screens
        // close.
        ManagerSocket ms = DataManager.getInstance().getManagerSocket();
        assertTrue(ms.isStarted());
        tap(playback.findViewById(R.id.btn_home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric does not deliver results on its own, so the playback's result is handed to
        // the list by hand.
        shadowOf(list).receiveResult(playback.getIntent(), Activity.RESULT_OK, shadowOf(playback).getResultIntent());
        assertTrue(list.isFinishing());
        // After the playback's home button, the list finishes and passes on activityChange 1 in
        // its own result.
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("activityChange", -1));
        // Leaving stops the socket, clears the playback flag and turns rec mode off on the camera.
        assertFalse(ms.isStarted());
        assertEquals(0, ms.get_is_playback());
        assertFalse(camera.recMode());
    }

    @Test
    public void theIdleListClosesAfterFiveMinutesAlsoAfterAFolderTabAndAPlayback() throws Exception {
        GnetHomeActivity home = online(CAMERA_DATA);
        tap(home.findViewById(R.id.btn_playlist));
        // The controller is kept so the list can be paused, stopped and restarted around the
        // playback.
        ActivityController<PlayBackListActivity> shown =
                Robolectric.buildActivity(PlayBackListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        PlayBackListActivity list = shown.get();
        waitUntil("the list", () -> rows(list).getAdapter().getCount() == 2);

        // a folder tab loads the list again and counts the five minutes afresh, at the same pace
        tab(list, R.id.btn_normal);
        waitUntil("the list again", () -> rows(list).getAdapter().getCount() == 2);
        // 200 s after the tab is under five minutes, so the list is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertFalse(list.isFinishing());

        // back from a recording the list stays open and counts on
        PlayBackActivity playback = openRecording(list, 1);
        // The list is stopped while the playback covers it and restarted after the result, so it
        // goes through its own lifecycle calls.
        shown.pause().stop();
        tap(playback.findViewById(R.id.btn_back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).receiveResult(playback.getIntent(), Activity.RESULT_OK, shadowOf(playback).getResultIntent());
        shown.restart().resume();
        assertFalse(list.isFinishing());
        // 301 s more passes five minutes whether it is counted from the tab or from the return, so
        // the list is now finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(list.isFinishing());
        // A list closed by the idle timer passes on activityChange 2.
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("activityChange", -1));
    }

    @Test
    public void playbackPlaysPausesSeeksAndSwitchesChannel() throws Exception {
        // a 2-channel recording of 120 frames a channel: a channel switch needs 75 frames left
        File data = cameraData("device.properties");
        // Ten copies of the two-channel file are written back to back into the same file, which
        // getTotalFrame must report as 120.
        File two = new File(data, "recordings/" + TWO_CHANNELS);
        byte[] once = Files.readAllBytes(two.toPath());
        ByteArrayOutputStream ten = new ByteArrayOutputStream();
        for (int i = 0; i < 10; i++) ten.write(once);
        Files.write(two.toPath(), ten.toByteArray());
        PlayBackActivity playback = openRecording(normalList(online(data)), 1);
        BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = DataManager.getInstance().getAllEncodeData();
        GL2JNIView view = playback.getView();

        waitUntil("frames queued", () -> queue.size() > 0);
        // The first queued frame belongs to channel 0, the front camera.
        assertEquals(0, queue.peek().get_header().getframechannel());
        // Five renderer calls take five frames, so the frame index reaches 5.
        draw(view, 5);
        assertEquals(120, view.getTotalFrame());
        assertEquals(5, view.getFrameindex());

        // pause: the view takes no frame; play: it goes on
        tap(playback.findViewById(R.id.btn_play));
        assertFalse(DataManager.getInstance().is_playback_play());
        renderer(view).onDrawFrame(null);
        assertEquals(5, view.getFrameindex());
        tap(playback.findViewById(R.id.btn_play));
        // The second tap resumes; one more draw moves the index to 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(DataManager.getInstance().is_playback_play());
        draw(view, 1);
        assertEquals(6, view.getFrameindex());

        // the channel button: the rear camera's frames from about the same place
        tap(playback.findViewById(R.id.btn_rear));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The rear button sends the channel command for channel 1, and the queue then fills with
        // frames of channel 1.
        assertTrue(camera.commands().contains("pb_channel ch=1"));
        waitUntil("rear frames", () -> queue.size() > 0 && queue.peek().get_header().getframechannel() == 1);
        assertEquals(playback.getString(R.string.settings_rear_cam), ((TextView) playback.findViewById(R.id.txt_cam)).getText().toString());
        draw(view, 1);
        assertTrue(view.getFrameindex() > 0);

        // dragged to 50 %: the frames go on from the key frame at or before frame 60
        SeekBar seekBar = playback.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is called in the order a drag makes: start, a change flagged as from the
        // user, stop.
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 50, true);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The camera is asked from index 60, half of 120, while the first queued frame's header
        // reads 61.
        waitUntil("frames from the middle", () -> queue.size() > 0 && queue.peek().get_header().getframeframe_idx() == 61);
        assertTrue(camera.commands().contains("pb_frame ch=1 index=60 seek=1 count=10"));
    }

    @Test
    public void previousNextAndTheEndOfAFileMoveThroughTheList() throws Exception {
        PlayBackActivity playback = openRecording(normalList(online(CAMERA_DATA)), 1);
        TextView title = playback.findViewById(R.id.txt_info);
        // Row 1 of the normal list is the older recording.
        assertEquals("2024/05/10 12:30:00", title.getText().toString());

        // "next" is the newer recording, one row up; "previous" one row down
        tap(playback.findViewById(R.id.btn_next));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After next, the selected list position is 0, the top row, and the camera is told to
        // select it.
        assertEquals(0, DataManager.getInstance().getSelectList());
        assertEquals("2024/05/11 09:00:00", title.getText().toString());
        assertEquals("rec_select fid=0 eid=0 maxch=1", lastSelect());
        tap(playback.findViewById(R.id.btn_prev));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, DataManager.getInstance().getSelectList());
        assertEquals("2024/05/10 12:30:00", title.getText().toString());

        // played to its end, the file gives way to the newer one; after the newest the list ends
        playUntil(playback.getView(), "the newer recording", () -> "2024/05/11 09:00:00".equals(title.getText().toString()));
        assertEquals("rec_select fid=0 eid=0 maxch=1", lastSelect());
        String end = playback.getString(R.string.playback_search_list_end);
        // After the newest recording there is nothing left, and the end-of-list dialog shows.
        playUntil(playback.getView(), "end of the list", () -> dialogShows(end));
    }

    @Test
    public void fullViewOpensAndAScreenshotGoesToTheGallery() throws Exception {
        // The screenshot is written to the gallery, so a media store provider must be registered
        // first.
        Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        PlayBackActivity playback = openRecording(normalList(online(CAMERA_DATA)), 1);
        waitUntil("frames queued", () -> DataManager.getInstance().getAllEncodeData().size() > 0);
        // One frame is drawn so the decoder has a picture to save.
        draw(playback.getView(), 1);

        tap(playback.findViewById(R.id.btn_download));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_png));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The picture is looked for under DCIM/GNET/X1 in external storage, the only file there.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/GNET/X1");
        File[] pictures = folder.listFiles();
        assertEquals(1, pictures.length);
        // The name is the recording's date and time, the event type and the camera, joined by
        // underscores.
        assertEquals("2024-05-10_12:30:00_" + playback.getString(R.string.Event_Normal) + "_"
                + playback.getString(R.string.settings_front_cam) + ".jpg", pictures[0].getName());
        // a JPEG of the frame's size in the decoder stand-in's grey, given once it has taken a frame
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(1920, picture.getWidth());
        // JPEG compression shifts colours, so the green of the middle pixel may differ from 0x80
        // by up to 8.
        assertEquals(0x80, Color.green(picture.getPixel(960, 540)), 8);
        // OK closes the saved dialog before the full view is opened.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_ok));

        tap(playback.findViewById(R.id.btn_full_view));
        Intent intent = shadowOf(playback).getNextStartedActivity();
        assertEquals(PlayBackFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        PlayBackFullscreenActivity full = Robolectric.buildActivity(PlayBackFullscreenActivity.class, intent).setup().get();
        // The full view becomes the GL view that DataManager hands frames to.
        assertEquals(full.getView(), DataManager.getInstance().getGL2JNIView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil("frames for the full view", () -> DataManager.getInstance().getAllEncodeData().size() > 0);
    }

    @Test
    public void savingAClipReplaysTheRecordingIntoTheGallery() throws Exception {
        Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        PlayBackActivity playback = openRecording(normalList(online(CAMERA_DATA)), 1);
        waitUntil("frames queued", () -> DataManager.getInstance().getAllEncodeData().size() > 0);
        draw(playback.getView(), 3);
        // The clip's expected path has the same base name as the screenshot, without an extension.
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/GNET/X1/2024-05-10_12:30:00_"
                + playback.getString(R.string.Event_Normal) + "_" + playback.getString(R.string.settings_front_cam));
        byte[] recording = Files.readAllBytes(new File(CAMERA_DATA, "recordings/" + TWO_CHANNELS).toPath());

        // without sound: the video frames of the channel from the first one
        save(playback, R.id.okcancel_btn_cancel);
        // The saved file must match, byte for byte, the frames worked out from the recording for
        // channel 0.
        assertArrayEquals(frames(recording, 0, false), Files.readAllBytes(clip.toPath()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_ok));
        // Two seconds of looper time pass before the second save, which writes over the same path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // with sound: the sound frames that follow the first picture as well
        save(playback, R.id.okcancel_btn_ok);
        assertArrayEquals(frames(recording, 0, true), Files.readAllBytes(clip.toPath()));
    }

    /* ---------------------------------------------------------------------------------------- */

    /** The download button, "video", then with (ok) or without (cancel) sound; returns once saved. */
    private void save(PlayBackActivity playback, int soundButton) {
        // Commands sent before this save are skipped when the replay request is looked for.
        int asked = camera.commands().size();
        tap(playback.findViewById(R.id.btn_download));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_download_avi));
        tap(ShadowDialog.getLatestDialog().findViewById(soundButton));
        // The done dialog's text is the DCIM path followed by the save-complete string.
        String saved = OEM.getDCIMPath() + playback.getString(R.string.playback_save_complete);
        playUntil(playback.getView(), "clip saved", () -> dialogShows(saved));
        // only the gallery copy remains: the app's own copy under Movies/ is gone
        assertEquals(0, playback.getExternalFilesDir(Environment.DIRECTORY_MOVIES).list().length);
        List<String> commands = camera.commands();
        // The replay asks for channel 0 from index 0, ten frames at a time.
        assertTrue(commands.subList(asked, commands.size()).contains("pb_frame ch=0 index=0 seek=1 count=10"));
    }

    /** What the clip of channel ch holds: its pictures from the first key frame, and the sound after it. */
    private static byte[] frames(byte[] recording, int ch, boolean sound) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer b = ByteBuffer.wrap(recording);
        boolean started = false;
        // Each frame has a 44-byte header, with its length as a big-endian int at offset 0, the
        // frame id at 4 and the channel at 5; the payload follows.
        while (b.remaining() >= 44) {
            int length = b.getInt(b.position());
            int frameId = b.get(b.position() + 4), channel = b.get(b.position() + 5);
            byte[] payload = new byte[length];
            b.position(b.position() + 44);
            b.get(payload);
            // Ids 0 and 1 are pictures, 0 the key frame: writing starts at the channel's first 0.
            // Sound frames are not filtered by channel. With ids 1, 0, 2, 1 on channel 0 and
            // sound, the first 1 is skipped and 0, 2 and 1 are written.
            if (frameId <= 1 && channel == ch && (started || frameId == 0)) {
                started = true;
                out.write(payload, 0, length);
            } else if (frameId > 1 && sound && started) {
                out.write(payload, 0, length);
            }
        }
        return out.toByteArray();
    }

    /** Home online with the stand-in camera serving this data. */
    private GnetHomeActivity online(File data) throws IOException {
        // The camera goes into the field so dropLink closes it after the test.
        camera = StandInCamera.start(data);
        return connectedHome().get();
    }

    /** The list home opened, once it shows its first page of n rows. */
    private PlayBackListActivity openedList(GnetHomeActivity home, int n) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayBackListActivity.class.getName(), intent.getComponent().getClassName());
        PlayBackListActivity list = Robolectric.buildActivity(PlayBackListActivity.class, intent).setup().get();
        // Both checks are needed: the list must be visible and its adapter must hold exactly n
        // rows.
        waitUntil("the list", () -> list.findViewById(R.id.list_view).getVisibility() == View.VISIBLE
                && rows(list).getAdapter().getCount() == n);
        return list;
    }

    /** Playlist from home: with one storage, the normal list. */
    private PlayBackListActivity normalList(GnetHomeActivity home) {
        tap(home.findViewById(R.id.btn_playlist));
        // The normal folder in the data these tests use holds two recordings.
        return openedList(home, 2);
    }

    /** A tap on the row: the playback of that recording. */
    private static PlayBackActivity openRecording(PlayBackListActivity list, int row) {
        // Two seconds of looper time before the tap let the list take it; two more after setup let
        // the playback start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView rows = rows(list);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return playback;
    }

    private static ListView rows(PlayBackListActivity list) {
        return list.findViewById(R.id.playback_list);
    }

    private static void assertRow(PlayBackListActivity list, int row, String date, int event) {
        // The row's view is built by the adapter, so any row can be checked without scrolling.
        View view = rows(list).getAdapter().getView(row, null, rows(list));
        assertEquals(date, ((TextView) view.findViewById(R.id.txt_date)).getText().toString());
        assertEquals(list.getString(event), ((TextView) view.findViewById(R.id.txt_event)).getText().toString());
    }

    /** A tap on a list button; the list takes one every 1.5 s. */
    private static void tab(Activity list, int id) {
        // Two seconds is longer than the 1.5 s the list waits between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(list.findViewById(id));
    }

    private long pings() {
        // Counts only commands that are exactly "ping".
        return camera.commands().stream().filter(c -> c.equals("ping")).count();
    }

    private String lastSelect() {
        String last = null;
        // The last select sent, or null if there was none.
        for (String c : camera.commands()) if (c.startsWith("rec_select")) last = c;
        return last;
    }

    /** What the GL thread does for each frame: GL2JNIView's renderer, up to n queued frames. */
    private static void draw(GL2JNIView view, int n) {
        BlockingQueue<DataManagerStructure.EncodeDataAllInfo> queue = DataManager.getInstance().getAllEncodeData();
        // Stops once the queue is empty, so no renderer call runs without a frame.
        for (int i = 0; i < n && !queue.isEmpty(); i++) renderer(view).onDrawFrame(null);
    }

    /** Plays as the GL thread does, drawing every frame queued, until the condition holds. */
    private static void playUntil(GL2JNIView view, String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Each poll drains every queued frame before checking the condition.
            draw(view, Integer.MAX_VALUE);
            return condition.getAsBoolean();
        });
    }

    private static GLSurfaceView.Renderer renderer(GL2JNIView view) {
        // The renderer is read from the view's private mRenderer field.
        return ReflectionHelpers.getField(view, "mRenderer");
    }

    /** Runs the main looper 100 ms at a time until the condition holds; worker threads keep running. */
    private static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            // Only the main looper moves, 100 ms a step; the 20 ms sleep gives worker threads real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static void move(File from, File to) throws IOException {
        // The USB/ and SD/ folders do not exist before the first move into them, so parents are
        // created first.
        to.getParentFile().mkdirs();
        Files.move(from.toPath(), to.toPath());
    }
}
