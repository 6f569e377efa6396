package com.lib.network.socket;

import com.ixderia.gnet.GnetTestSupport;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;

/** Opens camera sessions the way the Wi-Fi layer does (BlackboxWifiManager.openSession). */
final class CameraTestSupport {
    private CameraTestSupport() {
    }

    /** The box as the search registers it, with this password, selected in DataManager. */
    static ArrayAdapters.BBListInfo box(String password) {
        ArrayAdapters.BBListInfo info = GnetTestSupport.box("GNET_BB_X1_ab12", "00:11:22:33:44:55");
        info.setBbPassword(password);
        DataManager.getInstance().getBbLists().add(info);
        DataManager.getInstance().setSelectBB(DataManager.getInstance().getBbLists().size() - 1);
        return info;
    }

    static Protocol.DVRPC dvrpc(String port, String phoneId, String password) {
        Protocol.DVRPC dvrpc = new Protocol.DVRPC();
        dvrpc.getParam().setIpaddr(Globals.CAMERA_ADDRESS);
        dvrpc.getParam().setPort(port);
        dvrpc.getParam().setUserid(phoneId);
        dvrpc.getParam().setPasswd(password);
        return dvrpc;
    }

    /** Opens a session as the Wi-Fi layer does; the ManagerSocket is DataManager's afterwards. */
    static int connect(ArrayAdapters.BBListInfo info, String phoneId) {
        Protocol.DVRPC dvrpc = dvrpc("9000", phoneId, info.bbPassword);
        DataManager.getInstance().setDvrPC(dvrpc);
        DataManager.getInstance().setManagerSocket(new ManagerSocket(dvrpc));
        return DataManager.getInstance().getManagerSocket().connect(info);
    }

    /** Closes the session as BlackboxWifiManager.disconnectSocket does. */
    static void disconnect() {
        DataManager dm = DataManager.getInstance();
        if (dm.getStreamSocket() != null) {
            dm.getStreamSocket().stop();
            dm.getStreamSocket().disconnection();
        }
        if (dm.getManagerSocket() != null) dm.getManagerSocket().disconnection();
    }
}
