package com.lib.network.socket;

import static com.lib.network.socket.CameraTestSupport.box;
import static com.lib.network.socket.CameraTestSupport.connect;
import static com.lib.network.socket.CameraTestSupport.disconnect;
import static com.lib.network.socket.CameraTestSupport.freshDataManager;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lib.global.ArrayAdapters;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.camera.StandInCamera;

/** OBD information, the OBD set-up wizard and the ADAS guide line. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSocketObdAdasTest {
    private StandInCamera camera;

    @After
    public void tearDown() {
        disconnect();
        if (camera != null) camera.close();
    }

    private DataManager open() throws Exception {
        camera = StandInCamera.start(CameraTestSupport.CAMERA_DATA);
        DataManager dm = freshDataManager();
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(box("tibet"), "phone-1"));
        return dm;
    }

    @Test
    public void obdInformationComesAsOBDInfoActivityReadsIt() throws Exception {
        DataManager dm = open();
        ManagerSocket ms = dm.getManagerSocket();

        assertEquals(7, ms.OBD_get_reset_count());
        assertEquals(0, ms.OBD_get_value("8;10;7;14;3;9;31;30;29;26;28;20;21;22;24;25;"));
        assertEquals("12.5;34567;43;88;71;12.6;0;2100;37;1;0;95;40;18;3;-999;", dm.get_obd_info());
        assertEquals(0, ms.OBD_get_statistics("2024-05-0;8;10;19"));
        assertEquals("12.1;840;56;", dm.get_obd_statistics());
        assertEquals(0, ms.OBD_get_statistics("2024-06-01;8;10;19"));
        assertEquals("NONE", dm.get_obd_statistics());
        assertEquals(0, ms.OBD_get_etc("rediagnosis"));
        assertEquals("P0101;P0420;", dm.get_obd_diagnosis());
        assertEquals(0, ms.OBD_get_etc("version"));
        assertEquals("X1-OBD;1.0.3;2024.02", dm.get_obd_diagnosis());
    }

    @Test
    public void eachWizardPageFollowsThePickBeforeAndTheSubmitTakesOneSetUp() throws Exception {
        DataManager dm = open();
        ManagerSocket ms = dm.getManagerSocket();

        assertEquals(3, ms.OBD_get_setting_menu_list(0, "OBD_START"));
        assertEquals("Kia", dm.get_obd_menu(0, 1));
        assertEquals(2, ms.OBD_get_setting_menu_list(1, "Kia"));
        assertEquals("Sorento", dm.get_obd_menu(1, 1));
        assertEquals(2, dm.get_obd_menu_count(1));
        String[] picks = {"Sorento", "2023", "Diesel", "2.0;1998", "Eco", "SUV", "4800"};
        for (int page = 2; page <= 8; page++) {
            ms.OBD_get_setting_menu_list(page, picks[page - 2]);
        }
        assertEquals(1, ms.OBD_get_setting_menu_list(9, "B"));
        assertEquals("SUCCESS", dm.get_obd_menu(9, 0));
        assertEquals(6, ms.OBD_get_reset_count());
        assertEquals(Arrays.asList("Kia", "Sorento", "2023", "Diesel", "2.0;1998", "Eco", "SUV", "4800", "B"), camera.obdSetup());
    }

    @Test
    public void theGuideLineIsKeptAndReportedAtTheNextConnect() throws Exception {
        DataManager dm = open();
        assertEquals(-1, dm.getManagerSocket().ADAS_Guide_Line("left"));
        assertEquals(0, dm.getManagerSocket().ADAS_Guide_Line("1000,500"));
        assertEquals("1000,500", camera.adasGuideLine());

        disconnect();
        ArrayAdapters.BBListInfo info = box("tibet");
        assertEquals(Connect_state.CONNECTION_RESULT_CONNECTED, connect(info, "phone-1"));
        assertArrayEquals(new int[]{1000, 500}, info.getAdas_guide_line());
    }
}
