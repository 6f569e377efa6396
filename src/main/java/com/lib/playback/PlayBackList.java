package com.lib.playback;

import android.content.Context;

import com.ixderia.gnet.R;
import com.lib.global.DataManager;
import com.lib.global.Utill;
import com.lib.network.socket.ManagerSocket;

/**
 * Playback title for a record of the current list: the AVI file name, an underscore, then the
 * event label of Utill.getEventText. Id 2 reads as Normal in an event folder listing "normal"
 * records, and ids without a label give null.
 */
public final class PlayBackList {

    private PlayBackList() {
    }

    public static String getFileName(Context context, int x) {
        DataManager dataManager = DataManager.getInstance();
        ManagerSocket ms = dataManager.getManagerSocket();

        String event = Utill.getEventText(context, x);
        if (ms.bb_GetRecEventId(x) == 2 && dataManager.getEventFolder() != 0
                && ms.getGetListEvent().equalsIgnoreCase("normal")) {
            event = (String) context.getText(R.string.Event_Normal);
        }
        return event == null ? null : ms.bb_GetAviFileName(x) + "_" + event;
    }
}
