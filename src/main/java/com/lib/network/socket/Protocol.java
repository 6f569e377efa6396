/*
 * Plain data holders and byte helpers for socket communication with a device: settings, capability
 * flags, connection parameters, version numbers, channel state, recording-list entries and a fixed
 * 8-byte packet. BBSETUP holds one full settings snapshot. Its static copy moves one snapshot into
 * another, and its static compare checks two for equality field by field, consulting DataManager's
 * selected entry for one optional field. Its per-resolution frame tables decide which Android
 * array resource (R.array) is chosen and how list positions map to resolution codes. DVRPC gathers
 * a DVRPC_PARAM, two VERSION_INFO objects, up to 32 CH_STAT slots and an NSPC_OBJ, while
 * BBSEARCHLIST owns its own VERSION_INFO. SYNCPK turns its two ints into eight big-endian bytes
 * and back through ByteUtil.
 */
package com.lib.network.socket;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.ixderia.gnet.R;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Classes nested in an interface are implicitly public and static, so each is created as
 * Protocol.BBSETUP and so on without an enclosing instance. They can also read one another's
 * private fields, as BBSEARCHLIST does with VERSION_INFO.
 */
public interface Protocol extends ProtocolDefine {
    /**
     * Immutable once built: the constructor fixes the three strings and there are no setters, so a
     * changed value needs a new object.
     */
    final class BBUPDATE {
        private String version;
        private String filename;
        private String model;

        public BBUPDATE(String version, String filename, String model) {
            this.version = version;
            this.filename = filename;
            this.model = model;
        }

        public String getVersion() {
            return version;
        }

        public String getFilename() {
            return filename;
        }

        public String getModel() {
            return model;
        }
    }

    /**
     * Mutable settings snapshot with one field per setting. Int fields start at 0, -1 or a few
     * other defaults. Strings start as null or "", so auto_reboot, car_info, driver_info,
     * serial_info and user_time_set must be set before an object is passed as the first argument
     * of compare. Each four-element array holds one value per channel 0-3 and is reached only
     * through getters that return -1, and setters that log an error, for any other index.
     */
    final class BBSETUP {
        private int[] resolution = {0, 0, 0, 0};
        private int[] normal_frame = {0, 0, 0, 0};
        private int[] event_frame = {0, 0, 0, 0};
        private int parking_frame = 0;
        private int[] brightness = {0, 0, 0, 0};
        private int audio_input = 0; //0:Internal 1:External 2:Off
        private int recycle = 0;
        private int buzzer = -1;
        private int gmt = 0;
        private int gmt_new = -20;
        private int gmt_summertimeidx = -1;
        private String auto_reboot = null;
        private int speaker = 0; // 0:Off, 1:On
        private int eventfilter_emergency = 0;
        private int eventfilter_impact = 0;
        private int eventfilter_parking = 0;
        private int eventfilter_motion = 0;
        private int post_alarm = 2;
        private int parking_sensitivity = 0; // 0:Off
        private int gsensor_sensitivity = 0;
        private int event_capacity = 0;
        private String car_info = null;
        private String driver_info = null;
        private String serial_info = null;
        private String user_time_set = null;
        private int use_summertime = 0;
        private int sleep_voltage = 2;
        private int wakeup_voltage = 2;
        private int use_lbp = 0;
        /**
         * Six frame-rate tables, one per resolution, each indexed by channel. The resolution
         * helpers below treat a positive entry as that resolution being offered on that channel,
         * and 0 or -1 as not offered.
         */
        private int[] frame_3K = {0, 0, 0, 0};
        private int[] frame_1440P = {0, 0, 0, 0};
        private int[] frame_1080P = {0, 0, 0, 0};
        private int[] frame_720P = {0, 0, 0, 0};
        private int[] frame_480P = {0, 0, 0, 0};
        private int[] frame_450P = {0, 0, 0, 0};
        /**
         * The only boolean setting; copy transfers it and compare checks it with the other
         * scalars.
         */
        private boolean isfwprefix = false;
        private int overspeed = 0;      // 0~120, 0: OFF
        private int sudden_fast = 0;    // 0~8, 0: OFF, 1~8: m/s^2
        private int sudden_stop = 0;    // 0~8, 0: OFF, 1~8: m/s^2
        private int use_adas = 0; // 0: off, 1: on
        private int use_adas_cw = -1;
        private int use_adas_fvsa = -1;
        private int use_adas_ldws = 0;
        private int adas_fcw_sense = -1;
        private int adas_ldSpeed = 0; // Driving speed
        private int adas_ldw_sense = 0; // 0 = low, 1 = middle, 2 = high
        private int use_mile = 0; // 0 = km/h, 1 = mile/h
        private int use_nightvision = 0; // 0 = off, 1 = on
        private int use_mirror = -1; // 0 = off, 1 = on
        private int use_mirror2 = -1; // 0 = off, 1 = on
        private int volume = -1;
        private int voice_guidance = -1;
        private int security_led = -1;
        private int high_temperature_shutdown = -1;
        private int auto_off = -1;
        private int use_hdmitvout = -1;
        private int use_mirrorflip0 = -1;
        private int use_mirrorflip1 = -1;
        private int use_mirrorflip2 = -1;
        private int use_mirrorflip3 = -1;
        private int safe_drive = -1;
        private int use_cloud = -1;
        private String cloud_ssid1 = "";
        private String cloud_ssid_pwd1 = "";
        private String cloud_ssid2 = "";
        private String cloud_ssid_pwd2 = "";
        private String cloud_ssid3 = "";
        private String cloud_ssid_pwd3 = "";
        private int osd_speed_onoff = -1;
        private int act_format = 0; // support Action Format 1 = supported
        private int parking_off = -1; // support Parking Auto Off 1 = supported
        private int use_winter_lbp = -1; // 0 = off, 1 = on
        private int use_ssid = -1; // 0 = off, 1 = on
        /**
         * Starts at Java's default 0. Neither copy nor compare reads it, so after a copy the
         * destination keeps its own value, and two objects can differ here and still compare
         * equal.
         */
        private int summertime_idx;

        /**
         * Overwrites every setting of dst with src's value through the setters and leaves src
         * unchanged; the only field not transferred is summertime_idx. String fields are copied as
         * references, so a null in src becomes a null in dst. A null dst or src throws
         * NullPointerException on the first call.
         */
        public static void copy(BBSETUP dst, BBSETUP src) {
            dst.set_audio_input(src.get_audio_input());
            dst.set_auto_reboot(src.get_auto_reboot());
            dst.set_buzzer(src.get_buzzer());
            dst.set_car_info(src.get_car_info());
            dst.set_driver_info(src.get_driver_info());
            dst.set_event_capacity(src.get_event_capacity());
            dst.set_eventfilter_emergency(src.get_eventfilter_emergency());
            dst.set_eventfilter_impact(src.get_eventfilter_impact());
            dst.set_eventfilter_motion(src.get_eventfilter_motion());
            dst.set_eventfilter_parking(src.get_eventfilter_parking());
            dst.set_gmt(src.get_gmt());
            dst.set_gmtNew(src.get_gmtNew());
            dst.set_gmtSummertimeIDX(src.get_gmtSummertimeIDX());
            dst.set_parking_sensitivity(src.get_parking_sensitivity());
            dst.set_post_alarm(src.get_post_alarm());
            dst.set_recycle(src.get_recycle());
            dst.set_gsensor_sensitivity(src.get_gsensor_sensitivity());
            dst.set_serial_info(src.get_serial_info());
            dst.set_sleep_voltage(src.get_sleep_voltage());
            dst.set_speaker(src.get_speaker());
            dst.set_use_lbp(src.get_use_lbp());
            dst.set_wakeup_voltage(src.get_wakeup_voltage());
            dst.set_use_summertime(src.get_use_summertime());
            dst.set_user_time_set(src.get_user_time_set());
            dst.setIsFwprefix(src.getIsFwprefix());
            // Per-channel arrays are copied element by element into dst's own arrays rather than
            // by sharing the array objects, so a later setter on one object never changes the
            // other.
            for (int i = 0; i < 4; i++) {
                dst.set_brightness(i, src.get_brightness(i));
                dst.set_event_frame(i, src.get_event_frame(i));
                dst.set_normal_frame(i, src.get_normal_frame(i));
                dst.set_3Kframe(i, src.get_3Kframe(i));
                dst.set_1440Pframe(i, src.get_1440Pframe(i));
                dst.set_1080Pframe(i, src.get_1080Pframe(i));
                dst.set_720Pframe(i, src.get_720Pframe(i));
                dst.set_480Pframe(i, src.get_480Pframe(i));
                dst.set_450Pframe(i, src.get_450Pframe(i));
                dst.set_resolution(i, src.get_resolution(i));
            }
            dst.set_parking_frame(src.get_parking_frame());
            dst.set_overspeed(src.get_overspeed());
            dst.set_suddenfast(src.get_suddenfast());
            dst.set_suddenstop(src.get_suddenstop());
            dst.setUse_adas(src.getUse_adas());
            dst.setUse_adas_cw(src.getUse_adas_cw());
            dst.setUse_adas_fvsa(src.getUse_adas_fvsa());
            dst.setAdas_fcw_sense(src.getAdas_fcw_sense());
            dst.setAdas_ldw_sense(src.getAdas_ldw_sense());
            dst.setUse_adas_ldws(src.getUse_adas_ldws());
            dst.setAdas_ldSpeed(src.getAdas_ldSpeed());
            dst.setUse_mile(src.getUse_mile());
            dst.setUse_mirror(src.getUse_mirror());
            dst.setUse_mirror2(src.getUse_mirror2());
            dst.setUse_nightvision(src.getUse_nightvision());
            dst.set_volume(src.get_volume());
            dst.set_voice_guidance(src.get_voice_guidance());
            dst.set_security_led(src.get_security_led());
            dst.set_high_temperature_shutdown(src.get_high_temperature_shutdown());
            dst.set_auto_off(src.get_auto_off());
            dst.set_use_hdmitvout(src.get_use_hdmitvout());
            dst.set_use_mirrorflip0(src.get_use_mirrorflip0());
            dst.set_use_mirrorflip1(src.get_use_mirrorflip1());
            dst.set_use_mirrorflip2(src.get_use_mirrorflip2());
            dst.set_use_mirrorflip3(src.get_use_mirrorflip3());
            dst.set_safedrive(src.get_safedrive());
            dst.set_use_cloud(src.get_use_cloud());
            dst.set_cloud_ssid1(src.get_cloud_ssid1());
            dst.set_cloud_ssid_pwd1(src.get_cloud_ssid_pwd1());
            dst.set_cloud_ssid2(src.get_cloud_ssid2());
            dst.set_cloud_ssid_pwd2(src.get_cloud_ssid_pwd2());
            dst.set_cloud_ssid3(src.get_cloud_ssid3());
            dst.set_cloud_ssid_pwd3(src.get_cloud_ssid_pwd3());
            dst.setOsd_speed_onoff(src.getOsd_speed_onoff());
            dst.setAct_format(src.getAct_format());
            dst.setParking_off(src.getParking_off());
            dst.setUse_winter_lbp(src.getUse_winter_lbp());
            dst.setUse_ssid(src.getUse_ssid());
        }

        /**
         * Returns true only if every checked setting matches. It stops at the first difference,
         * logs which check failed, and returns false. Ints and the boolean use !=. The order of
         * checks only decides which difference gets reported when several exist.
         */
        public static boolean compare(BBSETUP src1, BBSETUP src2) {
            // Reads the entry at DataManager's selected index and casts it to
            // ArrayAdapters.BBListInfo, so a selection must exist and be of that type or this line
            // throws. osd_speed_onoff counts only when that entry reports support; otherwise a
            // difference in it is ignored.
            if (((ArrayAdapters.BBListInfo)DataManager.getInstance().getBbLists().
                    get(DataManager.getInstance().getSelectBB())).isSupport_osd_speed_onoff()) {
                if (src1.getOsd_speed_onoff() != src2.getOsd_speed_onoff()) {
                    // getStackTrace()[0] on a new Throwable is the frame of compare itself, so
                    // each log message carries the source line of the check that failed, at the
                    // cost of building a stack trace on every mismatch.
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
            }
            if (src1.get_audio_input() != src2.get_audio_input()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            // Strings other than Wi-Fi passwords are compared ignoring case. Each comparison is
            // called on src1's value, so src1's string fields must be non-null. A null in src2
            // only makes the comparison return false.
            if (!src1.get_auto_reboot().equalsIgnoreCase(src2.get_auto_reboot())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] "+src1.get_auto_reboot() + "\n" + src2.get_auto_reboot());
                return false;
            }
            if (src1.get_buzzer() != src2.get_buzzer()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_car_info().equalsIgnoreCase(src2.get_car_info())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] "+src1.get_car_info() + "\n" + src2.get_car_info());
                return false;
            }
            if (!src1.get_driver_info().equalsIgnoreCase(src2.get_driver_info())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_event_capacity() != src2.get_event_capacity()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_eventfilter_emergency() != src2.get_eventfilter_emergency()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_eventfilter_impact() != src2.get_eventfilter_impact()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_eventfilter_motion() != src2.get_eventfilter_motion()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_eventfilter_parking() != src2.get_eventfilter_parking()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_gmt() != src2.get_gmt()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_gmtNew() != src2.get_gmtNew()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_gmtSummertimeIDX() != src2.get_gmtSummertimeIDX()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_parking_sensitivity() != src2.get_parking_sensitivity()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_post_alarm() != src2.get_post_alarm()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_recycle() != src2.get_recycle()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_gsensor_sensitivity() != src2.get_gsensor_sensitivity()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }

            if (!src1.get_serial_info().equalsIgnoreCase(src2.get_serial_info())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_sleep_voltage() != src2.get_sleep_voltage()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_speaker() != src2.get_speaker()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_lbp() != src2.get_use_lbp()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_wakeup_voltage() != src2.get_wakeup_voltage()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_summertime() != src2.get_use_summertime()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_user_time_set().equalsIgnoreCase(src2.get_user_time_set())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getIsFwprefix() != src2.getIsFwprefix()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            // Indices 4 and 5 lie outside the four-channel range, so every getter returns -1 for
            // both objects and those passes never return false; only channels 0-3 can differ.
            for (int i = 0; i < 6; i++) {
                if (src1.get_brightness(i) != src2.get_brightness(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + src1.get_brightness(i) + src2.get_brightness(i));
                    return false;
                }
                if (src1.get_event_frame(i) != src2.get_event_frame(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_normal_frame(i) != src2.get_normal_frame(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_3Kframe(i) != src2.get_3Kframe(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_1440Pframe(i) != src2.get_1440Pframe(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_1080Pframe(i) != src2.get_1080Pframe(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_720Pframe(i) != src2.get_720Pframe(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_480Pframe(i) != src2.get_480Pframe(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_450Pframe(i) != src2.get_450Pframe(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
                if (src1.get_resolution(i) != src2.get_resolution(i)) {
                    LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                    return false;
                }
            }
            // The overspeed and sudden acceleration and braking thresholds, then the ADAS group,
            // are compared after the per-channel tables.
            if (src1.get_overspeed() != src2.get_overspeed()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_suddenfast() != src2.get_suddenfast()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_suddenstop() != src2.get_suddenstop()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_adas() != src2.getUse_adas()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_adas_cw() != src2.getUse_adas_cw()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_adas_fvsa() != src2.getUse_adas_fvsa()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_adas_ldws() != src2.getUse_adas_ldws()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getAdas_fcw_sense() != src2.getAdas_fcw_sense()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getAdas_ldSpeed() != src2.getAdas_ldSpeed()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getAdas_ldw_sense() != src2.getAdas_ldw_sense()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_mile() != src2.getUse_mile()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_mirror() != src2.getUse_mirror()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_nightvision() != src2.getUse_nightvision()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_volume() != src2.get_volume()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_voice_guidance() != src2.get_voice_guidance()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_security_led() != src2.get_security_led()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_high_temperature_shutdown() != src2.get_high_temperature_shutdown()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_auto_off() != src2.get_auto_off()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_hdmitvout() != src2.get_use_hdmitvout()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_mirrorflip0() != src2.get_use_mirrorflip0()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_mirrorflip1() != src2.get_use_mirrorflip1()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_mirrorflip2() != src2.get_use_mirrorflip2()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_mirrorflip3() != src2.get_use_mirrorflip3()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_mirror2() != src2.getUse_mirror2()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_safedrive() != src2.get_safedrive()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_use_cloud() != src2.get_use_cloud()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            // SSID names in the three cloud slots are matched without regard to case, and each
            // slot's name is checked before its password.
            if (!src1.get_cloud_ssid1().equalsIgnoreCase(src2.get_cloud_ssid1())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_cloud_ssid_pwd1().equals(src2.get_cloud_ssid_pwd1())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_cloud_ssid2().equalsIgnoreCase(src2.get_cloud_ssid2())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_cloud_ssid_pwd2().equals(src2.get_cloud_ssid_pwd2())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_cloud_ssid3().equalsIgnoreCase(src2.get_cloud_ssid3())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (!src1.get_cloud_ssid_pwd3().equals(src2.get_cloud_ssid_pwd3())) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.get_parking_frame() != src2.get_parking_frame()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getAct_format() != src2.getAct_format()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getParking_off() != src2.getParking_off()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_winter_lbp() != src2.getUse_winter_lbp()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }
            if (src1.getUse_ssid() != src2.getUse_ssid()) {
                LOGS.d("COMPARE", "["+new Throwable().getStackTrace()[0].getLineNumber()+"] ");
                return false;
            }

            // Reached only when every checked field matched. summertime_idx is never checked, and
            // osd_speed_onoff only on a supporting device.
            return true;
        }

        public int getUse_ssid() {
            return this.use_ssid;
        }

        public void setUse_ssid(int use_ssid) {
            this.use_ssid = use_ssid;
        }

        public int getUse_winter_lbp() {
            return this.use_winter_lbp;
        }

        public void setUse_winter_lbp(int use_winter_lbp) {
            this.use_winter_lbp = use_winter_lbp;
        }

        public int getParking_off() {
            return this.parking_off;
        }

        public void setParking_off(int parking_off) {
            this.parking_off = parking_off;
        }

        public int getAct_format() {
            return this.act_format;
        }

        public void setAct_format(int act_format) {
            this.act_format = act_format;
        }

        public int getOsd_speed_onoff() {
            return this.osd_speed_onoff;
        }

        public void setOsd_speed_onoff(int osd_speed_onoff) {
            this.osd_speed_onoff = osd_speed_onoff;
        }

        /**
         * This pair and get_safedrive/set_safedrive read and write the same safe_drive field; copy
         * and compare use the latter pair.
         */
        public int getSafe_drive() {
            return this.safe_drive;
        }

        public void setSafe_drive(int safe_drive) {
            this.safe_drive = safe_drive;
        }

        /**
         * Out-of-range channels yield -1 instead of throwing, which lets callers such as compare
         * probe indices past 3 without guarding.
         */
        public int get_resolution(int channel) {
            if (0 <= channel && channel < 4) return resolution[channel];
            else return -1;
        }

        /**
         * An out-of-range channel only logs an error; the array is left untouched and nothing is
         * thrown.
         */
        public void set_resolution(int channel, int r) {
            if (0 <= channel && channel < 4) resolution[channel] = r;
            else LOGS.e("set_resolution", "Check 1st variable!!!!!!");
        }

        /**
         * Same bounds rule as get_resolution: stored value for channels 0-3, else -1.
         */
        public int get_normal_frame(int channel) {
            if (0 <= channel && channel < 4) return normal_frame[channel];
            else return -1;
        }

        /**
         * Same rule as set_resolution: writes only channels 0-3 and logs otherwise.
         */
        public void set_normal_frame(int channel, int r) {
            if (0 <= channel && channel < 4) normal_frame[channel] = r;
            else LOGS.e("set_normal_frame", "Check 1st variable!!!!!!");
        }

        public int get_event_frame(int channel) {
            if (0 <= channel && channel < 4) return event_frame[channel];
            else return -1;
        }

        public void set_event_frame(int channel, int r) {
            if (0 <= channel && channel < 4) event_frame[channel] = r;
            else LOGS.e("set_event_frame", "Check 1st variable!!!!!!");
        }

        public int get_parking_frame() {
            return parking_frame;
        }

        public void set_parking_frame(int r) {
            parking_frame = r;
        }

        /**
         * Same bounds rule as the other per-channel getters; a never-set channel reads 0 from the
         * initial array.
         */
        public int get_brightness(int channel) {
            if (0 <= channel && channel < 4) return brightness[channel];
            else return -1;
        }

        public void set_brightness(int channel, int r) {
            if (0 <= channel && channel < 4) brightness[channel] = r;
            else LOGS.e("set_brightness", "Check 1st variable!!!!!!");
        }

        public int get_audio_input() {
            return audio_input;
        }

        public void set_audio_input(int r) {
            audio_input = r;
        }

        public int get_recycle() {
            return recycle;
        }

        public void set_recycle(int r) {
            recycle = r;
        }

        public int get_buzzer() {
            return buzzer;
        }

        public void set_buzzer(int r) {
            buzzer = r;
        }

        public int get_gmt() {
            return gmt;
        }

        public void set_gmt(int r) {
            gmt = r;
        }

        public int get_gmtNew() {
            return gmt_new;
        }

        public void set_gmtNew(int r) {
            gmt_new = r;
        }

        public int get_gmtSummertimeIDX() {
            return gmt_summertimeidx;
        }

        public void set_gmtSummertimeIDX(int r) {
            gmt_summertimeidx = r;
        }

        public String get_auto_reboot() {
            return auto_reboot;
        }

        public void set_auto_reboot(String r) {
            auto_reboot = r;
        }

        public int get_speaker() {
            return speaker;
        }

        public void set_speaker(int r) {
            speaker = r;
        }

        public int get_eventfilter_emergency() {
            return eventfilter_emergency;
        }

        public void set_eventfilter_emergency(int r) {
            eventfilter_emergency = r;
        }

        public int get_eventfilter_impact() {
            return eventfilter_impact;
        }

        public void set_eventfilter_impact(int r) {
            eventfilter_impact = r;
        }

        public int get_eventfilter_parking() {
            return eventfilter_parking;
        }

        public void set_eventfilter_parking(int r) {
            eventfilter_parking = r;
        }

        public int get_eventfilter_motion() {
            return eventfilter_motion;
        }

        public void set_eventfilter_motion(int r) {
            eventfilter_motion = r;
        }

        public int get_post_alarm() {
            return post_alarm;
        }

        public void set_post_alarm(int r) {
            post_alarm = r;
        }

        public int get_parking_sensitivity() {
            return parking_sensitivity;
        }

        public void set_parking_sensitivity(int r) {
            parking_sensitivity = r;
        }

        public int get_gsensor_sensitivity() {
            return gsensor_sensitivity;
        }

        public void set_gsensor_sensitivity(int r) {
            gsensor_sensitivity = r;
        }

        public int get_event_capacity() {
            return event_capacity;
        }

        public void set_event_capacity(int r) {
            event_capacity = r;
        }

        public String get_car_info() {
            return car_info;
        }

        public void set_car_info(String r) {
            car_info = r;
        }

        public String get_driver_info() {
            return driver_info;
        }

        public void set_driver_info(String r) {
            driver_info = r;
        }

        public String get_serial_info() {
            return serial_info;
        }

        public void set_serial_info(String r) {
            serial_info = r;
        }

        public String get_user_time_set() {
            return user_time_set;
        }

        public void set_user_time_set(String r) {
            user_time_set = r;
        }
        
        public int get_use_summertime() {
            return use_summertime;
        }
        
        public void set_use_summertime(int r) {
            use_summertime = r;
        }

        public int get_sleep_voltage() {
            return sleep_voltage;
        }

        public void set_sleep_voltage(int r) {
            sleep_voltage = r;
        }

        public int get_wakeup_voltage() {
            return wakeup_voltage;
        }

        public void set_wakeup_voltage(int r) {
            wakeup_voltage = r;
        }

        public int get_use_lbp() {
            return use_lbp;
        }

        public void set_use_lbp(int r) {
            use_lbp = r;
        }

        /**
         * Each frame getter returns the stored rate for channels 0-3, 0 if never set, and -1 for
         * any other channel. The -1 keeps an out-of-range channel from passing the "> 0" tests
         * used below.
         */
        public int get_3Kframe(int channel) { 
            if (0 <= channel && channel < 4) return frame_3K[channel];
            else return -1;
        }
        public int get_1440Pframe(int channel) { 
            if (0 <= channel && channel < 4) return frame_1440P[channel];
            else return -1;
        }
        public int get_1080Pframe(int channel) {
            if (0 <= channel && channel < 4) return frame_1080P[channel];
            else return -1;
        }
        public int get_720Pframe(int channel) { 
            if (0 <= channel && channel < 4) return frame_720P[channel];
            else return -1;
        }
        public int get_480Pframe(int channel) {
            if (0 <= channel && channel < 4) return frame_480P[channel];
            else return -1;
        }
        public int get_450Pframe(int channel) { 
            if (0 <= channel && channel < 4) return frame_450P[channel];
            else return -1;
        }

        /**
         * Each frame setter writes only channels 0-3 and logs an error otherwise; unlike
         * set_resolutionframe it takes the rate as an int.
         */
        public void set_3Kframe(int channel, int r) {
            if (0 <= channel && channel < 4) frame_3K[channel] = r;
            else LOGS.e("set_3Kframe", "Check 1st variable!!!!!!");
        }
        public void set_1440Pframe(int channel, int r) {
            if (0 <= channel && channel < 4) frame_1440P[channel] = r;
            else LOGS.e("set_1440Pframe", "Check 1st variable!!!!!!");
        }
        public void set_1080Pframe(int channel, int r) {
            if (0 <= channel && channel < 4) frame_1080P[channel] = r;
            else LOGS.e("set_1080Pframe", "Check 1st variable!!!!!!");
        }
        public void set_720Pframe(int channel, int r) {
            if (0 <= channel && channel < 4) frame_720P[channel] = r;
            else LOGS.e("set_720Pframe", "Check 1st variable!!!!!!");
        }
        public void set_480Pframe(int channel, int r) {
            if (0 <= channel && channel < 4) frame_480P[channel] = r;
            else LOGS.e("set_480Pframe", "Check 1st variable!!!!!!");
        }
        public void set_450Pframe(int channel, int r) {
            if (0 <= channel && channel < 4) frame_450P[channel] = r;
            else LOGS.e("set_450Pframe", "Check 1st variable!!!!!!");
        }

        /**
         * Replaces all six frame tables with new zeroed arrays, so check_resolutionframe returns
         * false until a positive rate is set again. The resolution, normal, event and brightness
         * arrays are not touched.
         */
        public void init_resolutionframe() {
            frame_3K    = new int[]{0, 0, 0, 0};
            frame_1440P = new int[]{0, 0, 0, 0};
            frame_1080P = new int[]{0, 0, 0, 0};
            frame_720P  = new int[]{0, 0, 0, 0};
            frame_480P  = new int[]{0, 0, 0, 0};
            frame_450P  = new int[]{0, 0, 0, 0};
        }
        
        /**
         * Stores a frame rate given as text into the table named by a resolution label, matched
         * without regard to case. "D1" fills the 480P table; "480p" and any other label match
         * nothing and are dropped. A channel outside 0-3 is skipped silently, without the log the
         * int setters write. Example: (1, "1080P", "30") sets frame_1080P[1] to 30.
         */
        public void set_resolutionframe(int channel, String resolution, String frame) {
            LOGS.d("set_resolutionframe", "ch/resolution/frame : "+channel+" / "+resolution+" / "+frame);
            if ("3K".equalsIgnoreCase(resolution)) {
                // Integer.parseInt runs only after the label and channel match, so non-numeric
                // text such as "30fps" throws NumberFormatException only in that case.
                if (0 <= channel && channel < 4)
                    frame_3K[channel] = Integer.parseInt(frame);
            } else if ("1440p".equalsIgnoreCase(resolution)) {
                if (0 <= channel && channel < 4)
                    frame_1440P[channel] = Integer.parseInt(frame);
            } else if ("1080p".equalsIgnoreCase(resolution)) {
                if (0 <= channel && channel < 4)
                    frame_1080P[channel] = Integer.parseInt(frame);
            } else if ("720p".equalsIgnoreCase(resolution)) {
                if (0 <= channel && channel < 4)
                    frame_720P[channel] = Integer.parseInt(frame);
            } else if ("450p".equalsIgnoreCase(resolution)) {
                if (0 <= channel && channel < 4)
                    frame_450P[channel] = Integer.parseInt(frame);
            } else if ("D1".equalsIgnoreCase(resolution)) {
                if (0 <= channel && channel < 4)
                    frame_480P[channel] = Integer.parseInt(frame);
            }
        }
        
        public int get_overspeed() {
            return overspeed;
        }
        
        public void set_overspeed(int r) {
            overspeed = r;
        }
        
        public int get_suddenfast() {
            return sudden_fast;
        }
        
        public void set_suddenfast(int r) {
            sudden_fast = r;
        }
        
        public int get_suddenstop() {
            return sudden_stop;
        }
        
        public void set_suddenstop(int r) {
            sudden_stop = r;
        }

        /**
         * Scans channels 0-3 and stops at the first channel with a positive rate in any of the six
         * tables. A fresh object, or one just passed through init_resolutionframe, gives false.
         */
        public boolean check_resolutionframe() {
            boolean ret = false;
            for (int i = 0; i < 4; i++) {
                if (frame_3K[i] > 0 ||
                    frame_1440P[i] > 0 ||
                    frame_1080P[i] > 0 ||
                    frame_720P[i] > 0 ||
                    frame_480P[i] > 0 ||
                    frame_450P[i] > 0) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }

        /**
         * Returns the first positive rate in the order 3K, 1440P, 1080P, 720P, 450P. Example:
         * frame_1080P[0]=30 and frame_720P[0]=15 give 30 for channel 0. The 480P table is never
         * consulted.
         */
        public int get_support_frame(int channel) {
            int result;
            result = get_3Kframe(channel);
            if (result > 0) return result;
            result = get_1440Pframe(channel);
            if (result > 0) return result;
            result = get_1080Pframe(channel);
            if (result > 0) return result;
            result = get_720Pframe(channel);
            if (result > 0) return result;
            // When no earlier table is positive, the 450P value is returned as it stands:
            // positive, 0 for an unset channel, or -1 for a channel outside 0-3.
            result = get_450Pframe(channel);
            return result;
        }
        
        /**
         * Picks an Android array resource id from which of the 1080P, 720P and 450P tables have a
         * positive rate for the channel; the 3K, 1440P and 480P tables play no part. Each of the
         * seven non-empty combinations has its own array, and 0 is returned when none of the three
         * is positive. Example: 1080P=30, 720P=0, 450P=15 lead through the else-if to
         * arResolution6.
         */
        public int get_resolutionresid(int channel) {
            int result = 0;
            if (get_1080Pframe(channel) > 0) { // 1920 1280
                if (get_720Pframe(channel) > 0) {
                    if (get_450Pframe(channel) > 0) { // 1080, 720, 480
                        result = R.array.arResolution3;
                    } else { // 1080, 720
                        result = R.array.arResolution;
                    }
                } else if (get_450Pframe(channel) > 0) { // 1080, 480
                    result = R.array.arResolution6;
                } else { // 1080
                    result = R.array.arResolution7;
                }
            } else if (get_720Pframe(channel) > 0) { // 1280 720
                if (get_450Pframe(channel) > 0) { // ,720, 480
                    result = R.array.arResolution4;
                } else { // 720
                    result = R.array.arResolution2;
                }
            } else if (get_450Pframe(channel) > 0) { // 4D1
                result = R.array.arResolution5;
            }
            return result;
        }
        
        /**
         * Counts how many of the six tables have a positive rate for the channel and returns true
         * only for two or more. Example: only 1080P=30 gives false, and adding 720P=30 gives true.
         * A channel outside 0-3 reads -1 everywhere and gives false.
         */
        public boolean get_resolutionresenable(int channel) {
            int count = 0;
            if (get_3Kframe(channel) > 0) count++;
            if (get_1440Pframe(channel) > 0) count++;
            if (get_1080Pframe(channel) > 0) count++;
            if (get_720Pframe(channel) > 0) count++;
            if (get_480Pframe(channel) > 0) count++;
            if (get_450Pframe(channel) > 0) count++;
            return count > 1;
        }

        /**
         * The code 0, 1 or 2 selects the 720P, 1080P or 450P rate for the channel, which is then
         * turned into a recording-rate array resource id. Any other code leaves frame at 0 and so
         * returns 0. Example: code 0 with frame_720P[0]=15 on channel 0 returns arRecord4.
         */
        public int get_frameresid(int channel, int support_resolution) {
            int result = 0;
            int frame = 0;
            // 0: 720p, 1: 1080p, 2: 450p
            switch(support_resolution) {
                case 0:
                    frame = get_720Pframe(channel);
                    break;
                case 1:
                    frame = get_1080Pframe(channel);
                    break;
                case 2:
                    frame = get_450Pframe(channel);
                    break;
                default:
                    break;
            }
            // Only the exact rates 30, 25, 20, 15, 10 and 5 map to arRecord through arRecord6; any
            // other rate, including 0 and -1, returns 0.
            switch(frame) {
                case 30:
                    result = R.array.arRecord;
                    break;
                case 25:
                    result = R.array.arRecord2;
                    break;
                case 20:
                    result = R.array.arRecord3;
                    break;
                case 15:
                    result = R.array.arRecord4;
                    break;
                case 10:
                    result = R.array.arRecord5;
                    break;
                case 5:
                    result = R.array.arRecord6;
                    break;
                default:
                    break;
            }
            return result;
        }
        
        /**
         * Maps a resolution code to a list position, keyed on which of 1080P, 720P and 450P are
         * positive. With all three: code 0 gives 2 and 1 gives 1. With 1080P and 720P: 1 gives 1.
         * With 1080P and 450P: 0 gives 2 and 1 gives 1. With only 1080P: 0 gives 1. With 720P and
         * 450P, or only 450P: 0 gives 2. Only 720P, no positive table, and every unlisted code
         * give 0.
         */
        public int get_resolutionposition(int channel, int support_resolution) {
            int result = 0;
            if (get_1080Pframe(channel) > 0) { // 1920 1280
                if (get_720Pframe(channel) > 0) {
                    if (get_450Pframe(channel) > 0) {
                        // 1080, 720, 480
                        switch(support_resolution) {
                            case 0:
                                result = 2;
                                break;
                            case 1:
                                result = 1;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // 1080, 720
                        switch(support_resolution) {
                            case 1:
                                result = 1;
                                break;
                            default:
                                break;
                        }
                    }
                } else if (get_450Pframe(channel) > 0) {
                    // 1080, 480
                    switch(support_resolution) {
                        case 0:
                            result = 2;
                            break;
                        case 1:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                } else {
                    // 1080
                    switch(support_resolution) {
                        case 0:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                }
            } else if (get_720Pframe(channel) > 0) { // 1280 720
                if (get_450Pframe(channel) > 0) {
                    // 720, 480
                    switch(support_resolution) {
                        case 0:
                            result = 2;
                            break;
                        default:
                            break;
                    }
                }
            } else if (get_450Pframe(channel) > 0) { // 4D1
                // 480
                switch(support_resolution) {
                    case 0:
                        result = 2;
                        break;
                    default:
                        break;
                }
            }
            return result;
        }
        /**
         * Maps a list position back to a resolution code using the same table combinations. With
         * all three: position 0 gives 2, 1 gives 0 and 2 gives 1. With 1080P and 720P: 1 gives 1.
         * With 1080P and 450P: 0 gives 2 and 1 gives 1. With only 1080P: 0 gives 1. With 720P and
         * 450P, or only 450P: 0 gives 2. Everything else gives 0.
         */
        public int get_selection2resolution(int channel, int position) {
            int result = 0;
            if (get_1080Pframe(channel) > 0) { // 1920 1280
                if (get_720Pframe(channel) > 0) {
                    if (get_450Pframe(channel) > 0) {
                        // 1080, 720, 480
                        switch(position) {
                            case 0:
                                result = 2;
                                break;
                            case 1:
                                result = 0;
                                break;
                            case 2:
                                result = 1;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // 1080, 720
                        switch(position) {
                            case 1:
                                result = 1;
                                break;
                            default:
                                break;
                        }
                    }
                } else if (get_450Pframe(channel) > 0) {
                    // 1080, 480
                    switch(position) {
                        case 0:
                            result = 2;
                            break;
                        case 1:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                } else {
                    // 1080
                    switch(position) {
                        case 0:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                }
            } else if (get_720Pframe(channel) > 0) { // 1280 720
                if (get_450Pframe(channel) > 0) {
                    // 720, 480
                    switch(position) {
                        case 0:
                            result = 2;
                            break;
                        default:
                            break;
                    }
                }
            } else if (get_450Pframe(channel) > 0) { // 4D1
                // 480
                switch(position) {
                    case 0:
                        result = 2;
                        break;
                    default:
                        break;
                }
            }
            return result;
        }
        
        /**
         * A third mapping from resolution code to selection index. With all three tables: code 0
         * gives 1 and 1 gives 2. With 1080P and 720P, or 1080P and 450P: 1 gives 1. With 720P and
         * 450P: 0 gives 1. Only 1080P, only 720P, only 450P, no positive table, and every unlisted
         * code give 0.
         */
        public int get_resolution2selection(int channel, int support_resolution) {
            int result = 0;
            if (get_1080Pframe(channel) > 0) { // 1920 1280
                if (get_720Pframe(channel) > 0) {
                    if (get_450Pframe(channel) > 0) {
                        // 1080, 720, 480
                        switch(support_resolution) {
                            case 0:
                                result = 1;
                                break;
                            case 1:
                                result = 2;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // 1080, 720
                        switch(support_resolution) {
                            case 1:
                                result = 1;
                                break;
                            default:
                                break;
                        }
                    }
                } else if (get_450Pframe(channel) > 0) {
                    // 1080, 480
                    switch(support_resolution) {
                        case 1:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                }
            } else if (get_720Pframe(channel) > 0) { // 1280 720
                if (get_450Pframe(channel) > 0) {
                    // 720, 480
                    switch(support_resolution) {
                        case 0:
                            result = 1;
                            break;
                        default:
                            break;
                    }
                }
            }
            return result;
        }
        
        /**
         * Stored as given; copy and compare carry it with the other scalar settings.
         */
        public void setIsFwprefix(boolean isprefix) {
            isfwprefix = isprefix;
        }
        
        public boolean getIsFwprefix() {
            return isfwprefix;
        }

        public int getUse_adas() {
            return use_adas;
        }

        public void setUse_adas(int use_adas) {
            this.use_adas = use_adas;
        }

        public int getUse_adas_ldws() {
            return use_adas_ldws;
        }

        public void setUse_adas_ldws(int use_adas_ldws) {
            this.use_adas_ldws = use_adas_ldws;
        }

        public int getUse_adas_fvsa() {
            return use_adas_fvsa;
        }

        public void setUse_adas_fvsa(int use_adas_fvsa) {
            this.use_adas_fvsa = use_adas_fvsa;
        }

        public int getUse_adas_cw() {
            return use_adas_cw;
        }

        public void setUse_adas_cw(int use_adas_cw) {
            this.use_adas_cw = use_adas_cw;
        }

        public int getAdas_ldw_sense() {
            return adas_ldw_sense;
        }

        public void setAdas_ldw_sense(int adas_ldw_sense) {
            this.adas_ldw_sense = adas_ldw_sense;
        }

        public int getAdas_fcw_sense() {
            return adas_fcw_sense;
        }

        public void setAdas_fcw_sense(int adas_fcw_sense) {
            this.adas_fcw_sense = adas_fcw_sense;
        }

        public int getAdas_ldSpeed() {
            return adas_ldSpeed;
        }

        public void setAdas_ldSpeed(int adas_ldSpeed) {
            this.adas_ldSpeed = adas_ldSpeed;
        }

        public int getUse_mile() {
            return use_mile;
        }

        public void setUse_mile(int use_mile) {
            this.use_mile = use_mile;
        }

        public int getUse_nightvision() {
            return use_nightvision;
        }

        public void setUse_nightvision(int use_nightvision) {
            this.use_nightvision = use_nightvision;
        }

        public int getUse_mirror() {
            return use_mirror;
        }

        public void setUse_mirror(int use_mirror) {
            this.use_mirror = use_mirror;
        }

        public int getUse_mirror2() {
            return use_mirror2;
        }

        public void setUse_mirror2(int use_mirror2) {
            this.use_mirror2 = use_mirror2;
        }

        public int get_volume() {
            return volume;
        }

        public void set_volume(int r) {
            volume = r;
        }

        public int get_voice_guidance() {
            return voice_guidance;
        }

        public void set_voice_guidance(int r) {
            voice_guidance = r;
        }

        public int get_security_led() {
            return security_led;
        }

        public void set_security_led(int r) {
            security_led = r;
        }

        public int get_high_temperature_shutdown() {
            return high_temperature_shutdown;
        }

        public void set_high_temperature_shutdown(int r) {
            high_temperature_shutdown = r;
        }

        public int get_auto_off() {
            return auto_off;
        }

        public void set_auto_off(int r) {
            auto_off = r;
        }

        public int get_use_hdmitvout() {
            return use_hdmitvout;
        }

        public void set_use_hdmitvout(int r) {
            use_hdmitvout = r;
        }

        public int get_use_mirrorflip0() {
            return use_mirrorflip0;
        }

        public void set_use_mirrorflip0(int r) {
            use_mirrorflip0 = r;
        }

        public int get_use_mirrorflip1() {
            return use_mirrorflip1;
        }

        public void set_use_mirrorflip1(int r) {
            use_mirrorflip1 = r;
        }

        public int get_use_mirrorflip2() {
            return use_mirrorflip2;
        }

        public void set_use_mirrorflip2(int r) {
            use_mirrorflip2 = r;
        }

        public int get_use_mirrorflip3() {
            return use_mirrorflip3;
        }

        public void set_use_mirrorflip3(int r) {
            use_mirrorflip3 = r;
        }

        public int get_safedrive() {
            return safe_drive;
        }

        public void set_safedrive(int r) {
            safe_drive = r;
        }

        public int get_summertime_idx() {
            return summertime_idx;
        }

        public void set_summertime_idx(int r) {
            summertime_idx = r;
        }

        public int get_use_cloud() {
            return use_cloud;
        }

        public void set_use_cloud(int r) {
            use_cloud = r;
        }

        public String get_cloud_ssid1() {
            return cloud_ssid1;
        }

        public void set_cloud_ssid1(String cloud_ssid1) {
            this.cloud_ssid1 = cloud_ssid1;
        }

        public String get_cloud_ssid_pwd1() {
            return cloud_ssid_pwd1;
        }

        public void set_cloud_ssid_pwd1(String cloud_ssid_pwd1) {
            this.cloud_ssid_pwd1 = cloud_ssid_pwd1;
        }

        public String get_cloud_ssid2() {
            return cloud_ssid2;
        }

        public void set_cloud_ssid2(String cloud_ssid2) {
            this.cloud_ssid2 = cloud_ssid2;
        }

        public String get_cloud_ssid_pwd2() {
            return cloud_ssid_pwd2;
        }

        public void set_cloud_ssid_pwd2(String cloud_ssid_pwd2) {
            this.cloud_ssid_pwd2 = cloud_ssid_pwd2;
        }

        public String get_cloud_ssid3() {
            return cloud_ssid3;
        }

        public void set_cloud_ssid3(String cloud_ssid3) {
            this.cloud_ssid3 = cloud_ssid3;
        }

        public String get_cloud_ssid_pwd3() {
            return cloud_ssid_pwd3;
        }

        public void set_cloud_ssid_pwd3(String cloud_ssid_pwd3) {
            this.cloud_ssid_pwd3 = cloud_ssid_pwd3;
        }
    }

    final class BBSEARCHLIST {
        /**
         * Not set by the constructor, but as a boolean field it starts false like the others.
         */
        private boolean support_left_right;
        /**
         * Each instance owns one VERSION_INFO; setData and setVer overwrite its four parts in
         * place instead of replacing the object.
         */
        private VERSION_INFO ver = new VERSION_INFO();
        private String model = "";
        private int changepwd = 0;
        private String fwprefix;
        private boolean support_eventService;
        private boolean support_adas;
        private int support_adas_guide;
        private boolean support_cloud;
        private int support_obd;
        private int language;

        private boolean support_nightvision;
        private boolean support_no_rear;

        private boolean support_impact_10;

        private boolean support_fps_ja;

        private boolean support_inside;

        private boolean support_50fps;

        private boolean support_parking_off_1m;

        private boolean not_support_event_rec_5sec;

        private boolean support_osd_speed_onoff;
        private boolean support_audio_rec_always_off;
        private boolean support_electric_hybrid;
        private boolean support_oem_mirror;
        private boolean support_parking_fps;

        /**
         * Writes VERSION_INFO's private fields directly, which Java allows because both classes
         * are nested in the same top-level type.
         */
        public BBSEARCHLIST() {
            ver.major = 0;
            ver.minor = 0;
            ver.patch = 0;
            ver.ext = 0;
            fwprefix = "";
            support_eventService = false;
            support_adas = false;
            support_adas_guide = -1;
            support_cloud = false;
            support_obd = -1;
            language = -1;
            support_nightvision = false;
            support_no_rear = false;
            support_impact_10 = false;
            support_fps_ja = false;
            support_inside = false;
            support_50fps = false;
            support_parking_off_1m = false;
            not_support_event_rec_5sec = false;
            support_osd_speed_onoff = false;
            support_audio_rec_always_off = false;
            support_oem_mirror = false;
            support_parking_fps = false;
            support_electric_hybrid = false;
        }

        /**
         * Sets the model and all four version parts in one call, with the same effect as setModel
         * followed by setVer.
         */
        public void setData(String model, int major, int minor, int patch, int ext) {
            this.model = model;
            this.ver.major = major;
            this.ver.minor = minor;
            this.ver.patch = patch;
            this.ver.ext = ext;
        }
        public void setModel(String m) {
            this.model = m;
        }
        public void setVer(int major, int minor, int patch, int ext) {
            this.ver.major = major;
            this.ver.minor = minor;
            this.ver.patch = patch;
            this.ver.ext = ext;
        }
        public boolean isSupport_electric_hybrid() { return support_electric_hybrid; }
        public void setSupport_electric_hybrid(boolean support_electric_hybrid) { this.support_electric_hybrid = support_electric_hybrid; }

        public String getModel() {
            return model;
        }
        /**
         * Returns the held VERSION_INFO itself, not a copy. Changes through its setters alter this
         * record, and later setData or setVer calls show through any reference already handed out.
         */
        public VERSION_INFO getVersion() {
            return ver;
        }
        public void setChangepwd(int value) { changepwd = value; }
        public int getChangepwd() { return changepwd; }
        public void setFWPreFix(String value) { fwprefix = value; }
        public String getFWPreFix() { return fwprefix; }
        public void setSupportEventService(boolean value) { support_eventService = value; }
        public boolean getSupportEventService() { return support_eventService; }
        public boolean isSupport_adas() {
            return support_adas;
        }
        public void setSupport_adas(boolean support_adas) { this.support_adas = support_adas; }
        public int getSupport_adas_guide() {
            return support_adas_guide;
        }
        public void setSupport_adas_guide(int support_adas_guide) { this.support_adas_guide = support_adas_guide; }
        public void setSupport_cloud(boolean value) { support_cloud = value; }
        public void setSupport_obd(int value) { support_obd = value; }
        public void setLanguage(int value) { language = value; }
        public int getLanguage() { return language; }
        public boolean isSupport_nightvision() {
            return support_nightvision;
        }
        public void setSupport_nightvision(boolean support_nightvision) { this.support_nightvision = support_nightvision; }
        public boolean isSupport_no_rear() {
            return support_no_rear;
        }
        public void setSupport_no_rear(boolean support_no_rear) { this.support_no_rear = support_no_rear; }
        public boolean isSupport_impact_10() {
            return support_impact_10;
        }
        public void setSupport_impact_10(boolean support_impact_10) { this.support_impact_10 = support_impact_10; }
        public boolean isSupport_oem_mirror() {
            return support_oem_mirror;
        }
        public void setSupport_oem_mirror(boolean support_oem_mirror) {
            this.support_oem_mirror = support_oem_mirror;
        }

        public boolean isSupport_fps_ja() {
            return support_fps_ja;
        }
        public void setSupport_fps_ja(boolean support_fps_ja) { this.support_fps_ja = support_fps_ja; }

        public boolean isSupport_inside() {
            return support_inside;
        }
        public void setSupport_inside(boolean support_inside) { this.support_inside = support_inside; }

        public boolean isSupport_50fps() {
            return support_50fps;
        }
        public void setSupport_50fps(boolean support_50fps) { this.support_50fps = support_50fps; }

        public boolean isSupport_parking_off_1m() {
            return support_parking_off_1m;
        }
        public void setSupport_parking_off_1m(boolean support_parking_off_1m) { this.support_parking_off_1m = support_parking_off_1m; }

        public boolean isNot_support_event_rec_5sec() { return not_support_event_rec_5sec; }
        public void setNot_support_event_rec_5sec(boolean are) { this.not_support_event_rec_5sec = are; }

        public boolean isSupport_osd_speed_onoff() {
            return support_osd_speed_onoff;
        }
        public void setSupport_osd_speed_onoff(boolean support_osd_speed_onoff) { this.support_osd_speed_onoff = support_osd_speed_onoff; }
        public boolean isSupport_left_right() { return support_left_right; }
        public void setSupport_left_right(boolean are) { this.support_left_right = are; }
        public boolean isSupport_audio_rec_always_off() {
            return support_audio_rec_always_off;
        }
        public void setSupport_audio_rec_always_off(boolean support_audio_rec_always_off) { this.support_audio_rec_always_off = support_audio_rec_always_off; }
        public boolean isSupport_parking_fps() {
            return support_parking_fps;
        }
        public void setSupport_parking_fps(boolean support_parking_fps) {
            this.support_parking_fps = support_parking_fps;
        }
    }

    /**
     * Connection parameters kept together: address, port as text, user id, password, timeout and
     * an int cb_data. The no-argument constructor leaves the strings null and the ints 0.
     */
    final class DVRPC_PARAM {
        private int cb_data;
        private String ipaddr, port, userid, passwd;
        private int timeout;

        public DVRPC_PARAM() {
        }

        public DVRPC_PARAM(int cb_data, String ipaddr, String port, String userid, String passwd, int timeout) {
            this.cb_data = cb_data;
            this.ipaddr = ipaddr;
            this.port = port;
            this.userid = userid;
            this.passwd = passwd;
            this.timeout = timeout;
        }

        public int getCb_data() {
            return cb_data;
        }

        public void setCb_data(int cb_data) {
            this.cb_data = cb_data;
        }

        public String getIpaddr() {
            return ipaddr;
        }

        public void setIpaddr(String ipaddr) {
            this.ipaddr = ipaddr;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    /**
     * Four-part version number. The fixed serialVersionUID lets serialized instances be read back
     * by builds that declare the same value and compatible fields.
     */
    final class VERSION_INFO implements Serializable {
        private static final long serialVersionUID = -4389497886981573459L;
        private int major;
        private int minor;
        private int patch;
        private int ext;

        /**
         * Leaves all four parts at 0; BBSEARCHLIST relies on this and then sets them explicitly.
         */
        public VERSION_INFO() {
        }

        public VERSION_INFO(int major, int minor, int patch, int ext) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
            this.ext = ext;
        }

        public int getMajor() {
            return major;
        }

        public void setMajor(int major) {
            this.major = major;
        }

        public int getMinor() {
            return minor;
        }

        public void setMinor(int minor) {
            this.minor = minor;
        }

        public int getPatch() {
            return patch;
        }

        public void setPatch(int patch) {
            this.patch = patch;
        }

        public int getExt() {
            return ext;
        }

        public void setExt(int ext) {
            this.ext = ext;
        }

        public String getVersion() {
            return major + "." + minor + "." + patch + "." + ext;
        }
    }

    /**
     * Static byte-order and array helpers. The endian argument is one of the two int constants
     * below; any other value matches neither branch and the conversion returns 0 or an all-zero
     * array.
     */
    final class ByteUtil {
        public static final int LITTLE_ENDIAN = 0, BIG_ENDIAN = 1;

        /**
         * Always reads little-endian, whatever the constants say. It needs at least 8 bytes,
         * because ByteBuffer.getDouble throws BufferUnderflowException on fewer, and ignores any
         * bytes after the eighth.
         */
        public static double toDouble(byte[] data) {
            return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        }

        /**
         * Splits an int into four bytes. Example: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78} for
         * BIG_ENDIAN and {0x78, 0x56, 0x34, 0x12} for LITTLE_ENDIAN.
         */
        public static byte[] int2byte(int data, int endian) {
            byte[] result = new byte[4];

            if (endian == BIG_ENDIAN) {
                for (int i = 0; i < 4; i++) {
                    // Shift then mask keeps one byte; the (byte) cast shows values above 127 as
                    // negative in Java, but the bit pattern is unchanged.
                    result[i] = (byte) ((data >> 8 * (3 - i)) & 0xFF);
                }
            } else if (endian == LITTLE_ENDIAN) {
                for (int i = 0; i < 4; i++) {
                    result[i] = (byte) ((data >> 8 * i) & 0xFF);
                }
            }
            return result;
        }

        /**
         * Reads exactly the first 8 bytes. A shorter array throws ArrayIndexOutOfBoundsException
         * and extra bytes are ignored.
         */
        public static long byte2long(byte[] data, int endian) {
            long result = 0;

            if (endian == BIG_ENDIAN) {
                for (int i = 0; i < 8; i++) {
                    // The (long) cast is applied before the shift; shifting an int by 32 or more
                    // wraps the shift distance, which would put bytes 0-3 in the wrong place.
                    result = result | ((long) (data[i] & 0xff) << (8 * (7 - i)));
                }
            } else if (endian == LITTLE_ENDIAN) {
                for (int i = 0; i < 8; i++) {
                    result = result | ((long) (data[i] & 0xff) << (8 * i));
                }
            }
            return result;
        }

        /**
         * Reads the first four bytes. The & 0xff stops each negative byte from sign-extending over
         * the others. Example: {0xFF, 0x00, 0x00, 0x01} in BIG_ENDIAN gives 0xFF000001, which is
         * -16777215 as an int.
         */
        public static int byte2int(byte[] data, int endian) {
            int result = 0;

            if (endian == BIG_ENDIAN) {
                for (int i = 0; i < 4; i++) {
                    result = result | ((data[i] & 0xff) << (8 * (3 - i)));
                }
            } else if (endian == LITTLE_ENDIAN) {
                for (int i = 0; i < 4; i++) {
                    result = result | ((data[i] & 0xff) << (8 * i));
                }
            }
            return result;
        }

        /**
         * Builds an unsigned 16-bit value from the first two bytes. Example: {0xFF, 0xFE} in
         * BIG_ENDIAN gives 65534, not -2; a caller that needs the signed value must cast the
         * result to short.
         */
        public static int byte2short(byte[] data, int endian) {
            int result = 0;

            if (endian == BIG_ENDIAN) {
                for (int i = 0; i < 2; i++) {
                    result = result | ((data[i] & 0xff) << (8 * (1 - i)));
                }
            } else if (endian == LITTLE_ENDIAN) {
                for (int i = 0; i < 2; i++) {
                    result = result | ((data[i] & 0xff) << (8 * i));
                }
            }
            return result;
        }

        /**
         * Returns a new array holding face followed by back and leaves both inputs unchanged.
         * Example: two 4-byte arrays give an 8-byte array, as in SYNCPK.getByte. A null argument
         * throws NullPointerException.
         */
        public static byte[] addByteArray(byte[] face, byte[] back) {
            final int sizeFace = face.length;
            final int sizeBack = back.length;
            final int sizeAll = sizeFace + sizeBack;
            byte[] result = new byte[sizeAll];

            for (int i = 0; i < sizeFace; i++)
                result[i] = face[i];
            for (int i = 0; i < sizeBack; i++)
                result[sizeFace + i] = back[i];
            return result;
        }

        /**
         * Copies size bytes starting at index into a new array. index + size beyond from.length
         * throws ArrayIndexOutOfBoundsException, a negative size throws
         * NegativeArraySizeException, and size 0 returns an empty array.
         */
        public static byte[] divideByteArray(byte[] from, int index, int size) {
            byte[] result = new byte[size];
            for (int i = 0; i < size; i++)
                result[i] = from[index + i];
            return result;
        }

        /**
         * Keeps only the low 8 bits of each char, so a char above 255 loses its high bits; for
         * example 0x141 becomes 0x41.
         */
        public static byte[] charArrayToByteArray(final char[] values) {
            byte[] arrays = new byte[values.length];
            for (int i = 0; i < values.length; i++)
                arrays[i] = (byte) values[i];
            return arrays;
        }

        /**
         * A byte is signed, so casting it to char sign-extends: 0x41 becomes 'A', but 0x80 (-128)
         * becomes char 0xFF80, not 0x80.
         */
        public static char[] byteArrayToCharArray(final byte[] values) {
            char[] arrays = new char[values.length];
            for (int i = 0; i < values.length; i++)
                arrays[i] = (char) values[i];
            return arrays;
        }

        /**
         * Each pass overwrites value, so the result is only the last byte, sign-extended as in
         * byteArrayToCharArray; an empty array gives 0.
         */
        public static char byteArrayToChar(final byte[] bytes) {
            char value = 0;
            for (int i = 0; i < bytes.length; i++)
                value = (char) bytes[i];
            return value;
        }

        /**
         * Treats the bytes as a little-endian IEEE-754 single and expects four of them. Example:
         * {0x00, 0x00, 0x80, 0x3F} assembles to 0x3F800000, which Float.intBitsToFloat turns into
         * 1.0f.
         */
        public static float byteArrayToFloat(byte[] bytes) {
            long value = 0;
            for (int i = 0; i < bytes.length; i++) {
                value |= (long) ((bytes[i] & 0xFF) << (8 * i));
            }
            return Float.intBitsToFloat((int) value);
        }

        /**
         * Copies _src into the front of _dst and leaves the rest of _dst as it was. If _dst is
         * shorter it returns false and copies nothing. The source comes first in the argument
         * order.
         */
        public static boolean clone(byte[] _src, byte[] _dst) {
            if (_src.length > _dst.length) {
                return false;
            }
            for (int i = 0; i < _src.length; i++)
                _dst[i] = _src[i];
            return true;
        }

        /**
         * Writes value into buf starting at offset len and returns the new used length. Example: a
         * 10-byte buf, len 4 and a 3-byte value fill indices 4-6 and return 7. If the bytes would
         * not fit, it returns -1 and writes nothing.
         */
        public static int appendByteArray(byte[] buf, int len, byte[] value) {
            if(buf.length < len + value.length)  {
                return -1;
            }
            for (int i = 0; i < value.length; i++) {
                buf[len + i] = value[i];
            }

            return len + value.length;
        }

        /**
         * Zero-fills the array in place; the return value is always 0.
         */
        public static int clearByteArray(byte[] value) {
            for (int i = 0; i < value.length; i++) {
                value[i] = 0x00;
            }

            return 0;
        }

        // GPS 변수 처리 시 값을 변환 하기 위해 사용
        public static double nmea_ndeg2degree(double val) {
            // Converts the NMEA ddmm.mmmm form to decimal degrees. Example: 3735.5 gives deg 37
            // and 35.5 minutes, so 37 + 35.5/60 ≈ 37.5917. The (int) cast truncates toward zero,
            // so -3735.5 gives -37 - 35.5/60.
            double deg = (int) (val / 100.);
            val = deg + (val - deg * 100) / 60.;
            return val;
        }
    }

    /**
     * One channel's id, flags and name. The two-argument constructor leaves chid at 0, so the id
     * has to be set separately.
     */
    final class CH_STAT {
        private int chid;
        private int flags;
        private String name;

        public CH_STAT() {
        }

        public CH_STAT(int flags, String name) {
            this.flags = flags;
            this.name = name;
        }

        public int getChid() {
            return chid;
        }

        public void setChid(int chid) {
            this.chid = chid;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One recording-list entry: ids, event id, timestamp parts and channel count. The fields and
     * constructors are package-private, so only code in com.lib.network.socket can create entries
     * or read the fields directly.
     */
    final class BBRecList {
        int fid, eid, eventid, year, month, day, hour, minute, sec, maxch;

        /**
         * The form without a channel count sets maxch to 1.
         */
        BBRecList(int fid, int eid, int eventid, int year, int month, int day, int hour, int minute, int sec) {
            this.fid = fid;
            this.eid = eid;
            this.eventid = eventid;
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.sec = sec;
            this.maxch = 1;
        }

        BBRecList(int fid, int eid, int eventid, int year, int month, int day, int hour, int minute, int sec, int ch) {
            this.fid = fid;
            this.eid = eid;
            this.eventid = eventid;
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.sec = sec;
            this.maxch = ch;
        }

        /**
         * Zero-pads each part; for example month 3 and minute 7 appear as "03" and "07" in
         * "yyyy/MM/dd HH:mm:ss" order.
         */
        public String getData() {
            return String.format("%04d/%02d/%02d %02d:%02d:%02d", year, month, day, hour, minute, sec);
        }

        /**
         * Same timestamp with '-' between date parts, '_' before the time and ':' between time
         * parts.
         */
        public String getAviFileName() {
            return String.format("%04d-%02d-%02d_%02d:%02d:%02d", year, month, day, hour, minute, sec);
        }

        public String getDate() {
            return String.format("%04d-%02d-%02d", year, month, day);
        }

        public int getFid() {
            return fid;
        }

        public int getEid() {
            return eid;
        }

        public int getEvent() {
            return eventid;
        }

        public int getMaxch() {
            return maxch;
        }
    }

    /**
     * Aggregates everything held for one connection: status, search flag, connection parameters,
     * two version records, rights and channel flags, up to 32 channel records, ids and an
     * NSPC_OBJ. The no-argument constructor keeps the freshly made parameter, version and NSPC_OBJ
     * objects from the field initializers.
     */
    final class DVRPC {
        private int stat;
        private boolean search_mode;
        private DVRPC_PARAM param = new DVRPC_PARAM();
        private VERSION_INFO ver_kernel = new VERSION_INFO(), ver_driver = new VERSION_INFO();
        private int video_rights, audio_rights, enabled_chflags;
        /**
         * Starts with 32 null slots. getChState returns null for a slot not yet filled and throws
         * ArrayIndexOutOfBoundsException for a chid outside the array, 0-31 unless setCh_stat
         * replaces it.
         */
        private CH_STAT[] ch_stat = new CH_STAT[32];
        private int oem_id, streaming_protocol;
        private NSPC_OBJ nscpObj = new NSPC_OBJ();

        public DVRPC() {
        }

        /**
         * this() adds nothing beyond the field initializers, whose objects are then replaced by
         * the arguments. The arguments are stored by reference and a null stays null.
         */
        public DVRPC(int stat, DVRPC_PARAM param, VERSION_INFO ver_kernel, VERSION_INFO ver_driver,
                     int video_rights, int audio_rights, int enabled_chflags, CH_STAT[] ch_stat, int oem_id, int streaming_protocol, NSPC_OBJ nscpObj) {
            this();
            this.stat = stat;
            this.param = param;
            this.ver_kernel = ver_kernel;
            this.ver_driver = ver_driver;
            this.video_rights = video_rights;
            this.audio_rights = audio_rights;
            this.enabled_chflags = enabled_chflags;
            this.ch_stat = ch_stat;
            this.oem_id = oem_id;
            this.streaming_protocol = streaming_protocol;
            this.nscpObj = nscpObj;
        }

        public CH_STAT getChState(int chid) {
            return ch_stat[chid];
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }

        public DVRPC_PARAM getParam() {
            return param;
        }

        public void setParam(DVRPC_PARAM param) {
            this.param = param;
        }

        public VERSION_INFO getVer_kernel() {
            return ver_kernel;
        }

        public void setVer_kernel(VERSION_INFO ver_kernel) {
            this.ver_kernel = ver_kernel;
        }

        public VERSION_INFO getVer_driver() {
            return ver_driver;
        }

        public void setVer_driver(VERSION_INFO ver_driver) {
            this.ver_driver = ver_driver;
        }

        public int getVideo_rights() {
            return video_rights;
        }

        public void setVideo_rights(int video_rights) {
            this.video_rights = video_rights;
        }

        public int getAudio_rights() {
            return audio_rights;
        }

        public void setAudio_rights(int audio_rights) {
            this.audio_rights = audio_rights;
        }

        public int getEnabled_chflags() {
            return enabled_chflags;
        }

        public void setEnabled_chflags(int enabled_chflags) {
            this.enabled_chflags = enabled_chflags;
        }

        public CH_STAT[] getCh_stat() {
            return ch_stat;
        }

        public void setCh_stat(CH_STAT[] ch_stat) {
            this.ch_stat = ch_stat;
        }

        public int getOem_id() {
            return oem_id;
        }

        public void setOem_id(int oem_id) {
            this.oem_id = oem_id;
        }

        public int getStreaming_protocol() {
            return streaming_protocol;
        }

        public void setStreaming_protocol(int streaming_protocol) {
            this.streaming_protocol = streaming_protocol;
        }

        public NSPC_OBJ getNscpObj() {
            return nscpObj;
        }

        public void setNscpObj(NSPC_OBJ nscpObj) {
            this.nscpObj = nscpObj;
        }
        
        public boolean get_search_mode() {
            return search_mode;
        }
        
        /**
         * Setter for the flag read by get_search_mode.
         */
        public void set_serch_mode(boolean value) {
            search_mode = value;
        }
    }

    /**
     * Streaming session state: session key, timeout, two stream-run flags, a reset flag, the
     * selected channel and a channel bitmask. Only setSelectedChId and the two bitmask accessors
     * are synchronized, and they share this object's monitor.
     */
    final class NSPC_OBJ {
        private int cb_data;
        private String sessKey;
        private int timeout;
        private boolean runThdStream, resetVideoChannelSel;
        private boolean runPbStream;
        private int videoChFlags;
        private int selectedChId;
        private int stat;

        public NSPC_OBJ() {
        }

        public NSPC_OBJ(int cb_data, String sessKey, int timeout, boolean runThdStream, boolean resetVideoChannelSel, int videoChFlags, int stat) {
            this.cb_data = cb_data;
            this.sessKey = sessKey;
            this.timeout = timeout;
            this.runThdStream = runThdStream;
            this.resetVideoChannelSel = resetVideoChannelSel;
            this.videoChFlags = videoChFlags;
            this.stat = stat;
        }

        public int getSelectedChId() {
            return selectedChId;
        }

        /**
         * Stores the id and replaces the whole bitmask with that single bit, clearing any others.
         * Example: id 2 gives flags 4 (binary 100). Java uses only the low 5 bits of an int shift
         * count, so id 32 gives 1.
         */
        synchronized public void setSelectedChId(int selectedChId) {
            this.selectedChId = selectedChId;
            setVideoChFlags(1 << selectedChId);
        }

        public int getCb_data() {
            return cb_data;
        }

        public void setCb_data(int cb_data) {
            this.cb_data = cb_data;
        }

        public String getSessKey() {
            return sessKey;
        }

        public void setSessKey(String sessKey) {
            this.sessKey = sessKey;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public boolean isRunThdStream() {
            return runThdStream;
        }

        public boolean isRunPbStream() { return runPbStream; }

        public void setRunThdStream(boolean runThdStream) {
            this.runThdStream = runThdStream;
        }

        public void setRunPbStream(boolean runPbStream) {
            this.runPbStream = runPbStream;
        }

        public boolean isResetVideoChannelSel() {
            return resetVideoChannelSel;
        }

        public void setResetVideoChannelSel(boolean resetVideoChannelSel) {
            this.resetVideoChannelSel = resetVideoChannelSel;
        }

        /**
         * Shares the monitor with setSelectedChId, so a read waits for an update in progress and
         * returns the mask that update wrote.
         */
        synchronized public int getVideoChFlags() {
            return videoChFlags;
        }

        synchronized public void setVideoChFlags(int videoChFlags) {
            this.videoChFlags = videoChFlags;
        }

        public int getStat() {
            return stat;
        }

        public void setStat(int stat) {
            this.stat = stat;
        }
    }

    /**
     * Eight-byte packet: func in bytes 0-3 and param in bytes 4-7, both written and read
     * big-endian.
     */
    final class SYNCPK {
        private final static int ENDIAN_TYPE = ByteUtil.BIG_ENDIAN;
        private int func, param;

        public SYNCPK() {
            func = 0;
            param = 0;
        }

        public SYNCPK(int func, int param) {
            this.func = func;
            this.param = param;
        }

        /**
         * Needs at least 8 bytes; fewer make divideByteArray throw ArrayIndexOutOfBoundsException.
         * Bytes after the eighth are ignored.
         */
        public SYNCPK(byte[] dat) {
            func = ByteUtil.byte2int(ByteUtil.divideByteArray(dat, 0, 4), ENDIAN_TYPE);
            param = ByteUtil.byte2int(ByteUtil.divideByteArray(dat, 4, 4), ENDIAN_TYPE);
        }

        /**
         * Reads only the first four bytes, so four are enough. param keeps Java's default 0
         * whatever isSet is.
         */
        public SYNCPK(byte[] dat, boolean isSet) {
            func = ByteUtil.byte2int(ByteUtil.divideByteArray(dat, 0, 4), ENDIAN_TYPE);
        }

        public int getFunc() {
            return func;
        }

        public void setFunc(int func) {
            this.func = func;
        }

        public int getParam() {
            return param;
        }

        public void setParam(int param) {
            this.param = param;
        }

        /**
         * Inverse of the byte-array constructor. Example: func 1 and param 2 give
         * {0,0,0,1,0,0,0,2}.
         */
        public byte[] getByte() {
            return ByteUtil.addByteArray(ByteUtil.int2byte(func, ENDIAN_TYPE), ByteUtil.int2byte(param, ENDIAN_TYPE));
        }

        /**
         * Matches the length getByte produces and the byte count the full byte-array constructor
         * reads.
         */
        public static int getSize() {
            return 8;
        }
    }
}
