package com.lib.playback;

import android.content.Context;

import com.ixderia.gnet.R;
import com.lib.global.DataManager;
import com.lib.network.socket.ManagerSocket;

/**
 * Playback title for a record of the current list: the AVI file name, an underscore, then the
 * event label. Id 2 reads as Normal only in an event folder listing "normal" records, and ids
 * without a case give null.
 */
public final class PlayBackList {

    private PlayBackList() {
    }

    public static String getFileName(Context context, int x) {
        DataManager dataManager = DataManager.getInstance();
        ManagerSocket ms = dataManager.getManagerSocket();

        String get_Event = null;
        switch (ms.bb_GetRecEventId(x)) {
            case 0:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Normal);
                break;
            case 1:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Emergency);
                break;
            case 2:
                if (dataManager.getEventFolder() == 0) {
                    get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Impact);
                } else if (ms.getGetListEvent().equalsIgnoreCase("normal")) {
                    get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Normal);
                } else {
                    get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Impact);
                }
                break;
            case 3:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_OverSpeed);
                break;
            case 4:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_SuddenStop);
                break;
            case 5:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_AccelateFast);
                break;
            case 6:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_ParkingModeEnter);
                break;
            case 7:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_ParkingModeLeave);
                break;
            case 8:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Motion);
                break;
            case 9:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Parking);
                break;
            case 10:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_WifiStart);
                break;
            case 11:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_WifiConnection);
                break;
            case 12:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_WifiEnd);
                break;
            case 13:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.manual_record);
                break;
            case 14:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.locker_record);
                break;
            case -1:
                get_Event = ms.bb_GetAviFileName(x) + "_" + context.getText(R.string.Event_Unknown);
                break;
        }
        return get_Event;
    }
}
