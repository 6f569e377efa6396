package com.lib.playback;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the system media scanner to index one saved file so it shows in the gallery. The
 * application context is kept, so an Activity passed in is not held after it finishes.
 */
public class MediaScanner {
    private Context mContext;

    private MediaScanner(Context context) {
        mContext = context.getApplicationContext();
    }

    public static MediaScanner newInstance(Context context) {
        return new MediaScanner(context);
    }

    /**
     * The scan runs in the background and may be called from any thread.
     */
    public void mediaScanning(String path) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
    }
}
