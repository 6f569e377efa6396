/*
 * Supplies fixed GNET settings (OEM id, storage paths, names) and interprets Wi-Fi SSID strings.
 * isSSID and isContainSSID test an SSID for known case-sensitive markers. getModelName and
 * getModelNamebyList cut a model name out of an SSID or list entry using fixed start offsets and
 * separator characters. The path getters return constants taken from the Globals interface. Every
 * SSID method dereferences its argument, so a null SSID throws NullPointerException.
 */
package com.lib.global;

import com.ixderia.gnet.BuildConfig;

import java.text.SimpleDateFormat;

public class OEM implements Globals {

    public static OEMID getOEM() {
        return OEMID.OEM_GNET;
    }

    public static String getAppPath() {
        return APP_GET_PATH;
    }

    public static String getAppAbsolutePath() {
        return APP_GET_ABSOLUTE_PATH;
    }

    public static String getDCIMPath() {
        return DCIM_GNET;
    }

    /**
     * Accepts SSIDs containing "janus_bb", "GNET_BB" or "HS", then rejects HS ones that also
     * contain "_SMART" after index 0; e.g. "HS_X1_SMART" gives false.
     */
    public static boolean isSSID(String ssid) {
        boolean result = false;
        if ((ssid.indexOf("janus_bb") >= 0) || (ssid.indexOf("GNET_BB") >= 0) || (ssid.indexOf("HS") >= 0)) {
            result = true;
            // HS SSIDs carrying a "_SMART" suffix are not accepted
            if (ssid.indexOf("HS") >= 0 && ssid.indexOf("_SMART") > 0) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public static String getModelName(String ssid) {
        return getModelName_default(ssid);
    }

    /**
     * Formats BuildConfig.BUILD_TIME as "yyyy.MM.dd"; SimpleDateFormat.format throws
     * IllegalArgumentException for an unsupported value type, and that case returns null.
     */
    public static String getBuildTimeInfo() {
        String dateFormatString = "yyyy.MM.dd";
        SimpleDateFormat simpleDateFormat;
        try {
            simpleDateFormat = new SimpleDateFormat(dateFormatString);
            return simpleDateFormat.format(BuildConfig.BUILD_TIME);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when none of the ten markers occur in the SSID, so any recognised brand
     * SSID gives false.
     */
    public static boolean isContainSSID(String ssid) {
        boolean result = !ssid.contains("janus_bb") && !ssid.contains("GNET_BB") && !ssid.contains("IROAD_") && !ssid.contains("HS")
                && !ssid.contains("AOKI_") && !ssid.contains("HELLA_DR 760") && !ssid.contains("HELLA_DR 820") && !ssid.contains("i-DRIVE")
                && !ssid.contains("SMITH") && !ssid.contains("MOTOR-ONE");
        return result;
    }

    /**
     * Only itemssid is read; branches are tried in order and the first match wins, so "HS/G3000"
     * gives "ClassicLimited" rather than "G3000". "GNET/X1" gives "X1", "JANUS_V3_A" gives "V3";
     * an entry ending right at its separator, like "GNET/", leaves no element 1 after split and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getModelNamebyList(String ssid, String itemssid) {
        String briefmodel = "";
        if (itemssid.contains("JANUS_")) {
            briefmodel = itemssid.split("_")[1];
        } else if (itemssid.contains("GNET/")) {
            briefmodel = itemssid.split("/")[1];
        } else if (itemssid.contains("G3000")) {
            briefmodel = "ClassicLimited";
        } else if (itemssid.contains("HS/")) {
            briefmodel = itemssid.split("/")[1];
        } else if (itemssid.contains("HELLA/")) {
            briefmodel = itemssid.split("/")[1];
        } else if (itemssid.contains("i-DRIVE/")) {
            briefmodel = itemssid.split("/")[1];
        } else if (itemssid.contains("SMITHCLUB/")) {
            briefmodel = itemssid.split("/")[1];
        } else if (itemssid.contains("MOTOR-ONE/")) {
            briefmodel = itemssid.split("/")[1];
        } else {
            briefmodel = "UNKNOWN";
        }

        return briefmodel;
    }
    /**
     * With more than three "_" parts, joins every part except the first and last with spaces, e.g.
     * "i-DRIVE_A_B_C" gives "A B"; otherwise returns part 1, and an SSID with no underscore throws
     * because split yields a single element.
     */
    private static String getModelName_Idrive(String ssid){
        String model = "Unknown";
        if(ssid.indexOf("i-DRIVE")>=0){
            String[] ssidar = ssid.split("_");

            if(ssidar.length > 3){
                model = ssidar[1];
                for(int i=2; i<ssidar.length-1; i++){
                    model = model+" "+ssidar[i];
                }
            }else if(ssidar[1]!=null){
                model = ssidar[1];
            }
        }

        return model;
    }
    /**
     * Same splitting rule as getModelName_Idrive, keyed on "MOTOR-ONE".
     */
    private static String getModelName_MOTORONE(String ssid){
        String model = "Unknown";
        if(ssid.indexOf("MOTOR-ONE")>=0){
            String[] ssidar = ssid.split("_");

            if(ssidar.length > 3){
                model = ssidar[1];
                for(int i=2; i<ssidar.length-1; i++){
                    model = model+" "+ssidar[i];
                }
            }else if(ssidar[1]!=null){
                model = ssidar[1];
            }
        }

        return model;
    }
    /**
     * Same splitting rule as getModelName_Idrive, keyed on "SMITH".
     */
    private static String getModelName_SMITHCLUB(String ssid){
        String model = "Unknown";
        if(ssid.indexOf("SMITH")>=0){
            String[] ssidar = ssid.split("_");

            if(ssidar.length > 3){
                model = ssidar[1];
                for(int i=2; i<ssidar.length-1; i++){
                    model = model+" "+ssidar[i];
                }
            }else if(ssidar[1]!=null){
                model = ssidar[1];
            }
        }

        return model;
    }
    /**
     * Returns the text between the first and second underscore, e.g. "HELLA_DR 760_5" gives "DR
     * 760".
     */
    private static String getModelName_HELLA(String ssid){
        String model = "Unknown";
        if(ssid.indexOf("HELLA")>=0){
            String[] ssidar = ssid.split("_");
            if(ssidar[1]!=null){
                model = ssidar[1];
            }
        }

        return model;
    }

    /**
     * Takes index 3 up to the last underscore, uppercased, e.g. "HS_a1_99" gives "A1"; a last
     * underscore before index 3 makes substring throw.
     */
    private static String getModelName_HS(String ssid) {
        String model = "Unknown";
        int start = -1;
        int end = -1;
        if (ssid.indexOf("HS") >= 0) {
            start = 3;
            end = ssid.lastIndexOf("_");
        }
        if (ssid.indexOf("HS") >= 0 && end >= 0) {
            model = "" + ssid.substring(start, end).toUpperCase();
        }

        return model;
    }

    /**
     * The fixed offset 5 assumes "AOKI_" opens the SSID; "AOKI_x2_1" gives "X2", and no later
     * underscore leaves "Unknown".
     */
    private static String getModelName_AMEX(String ssid) {
        String model = "Unknown";
        int start = -1;
        int end = -1;
        if (ssid.indexOf("AOKI_") >= 0) {
            start = 5;
            end = ssid.indexOf("_", start);
        }
        if (ssid.indexOf("AOKI_") >= 0 && end >= 0) {
            model = "" + ssid.substring(start, end).toUpperCase();
        }

        return model;
    }

    /**
     * The offset 6 assumes "IROAD_" opens the SSID; the mapping is logged only when a closing
     * underscore is found.
     */
    private static String getModelName_Iroad(String ssid) {
        String model = "Unknown";
        if (ssid.indexOf("IROAD_") >= 0) {
            int start = 6;
            int end = ssid.indexOf("_", start);
            if (end >= 0) {
                model = ssid.substring(start, end).toUpperCase();
                LOGS.i("MODEL NAME", "SSID to model name " + ssid + " -> " + model);
            }
        }

        return model;
    }

    /**
     * The first block picks the slice bounds and the second picks the result, each by its own
     * marker order, so a marker can set bounds in one and be handled by another branch.
     */
    private static String getModelName_default(String ssid) {
        String model = "Unknown";
        int start = -1;
        int end = -1;

        if (ssid.contains("DIRECT-janus")) {
            start = 16;
            end = ssid.indexOf("_", start);
        } else if (ssid.contains("janus_bb")) {
            start = 9;
            end = ssid.indexOf("_", start);
        } else if (ssid.contains("GNET_BB")) {
            start = 8;
            end = ssid.lastIndexOf("_");
        } else if (ssid.contains("HS")) {
            start = 3;
            end = ssid.indexOf("_", start);
        }

        // E.g. "janus_bb_v2_1": start 9, end 11, slice "V2" is reported as "V3"; with no
        // underscore after index 9 the result is "Classic Limited".
        if (ssid.contains("janus_bb")) {
            if (end >= 0) {
                if (ssid.substring(start, end).toUpperCase().equalsIgnoreCase("V2")) {
                    model = "V3";
                } else {
                    model = "" + ssid.substring(start, end).toUpperCase();
                }
            } else {
                model = "Classic Limited";
            }
        } else if (ssid.contains("GNET_BB")) {
            // E.g. "GNET_BB_X1_7": start 8, last underscore 10, gives "X1"; a last underscore
            // before index 8 keeps "Unknown".
            if (end >= start) {
                model = "" + ssid.substring(start, end).toUpperCase();
            }
        } else if (ssid.contains("i-DRIVE")) {
                // The first block sets no bounds for "i-DRIVE", so end stays -1 and "Unknown" is
                // kept unless an earlier marker such as "HS" set them.
                if (end >= 0) {
                    model = "" + ssid.substring(start, end).toUpperCase();
                }
        } else if (ssid.contains("HS")) {
            if (end >= 0) {
                model = "" + ssid.substring(start, end).toUpperCase();
            }
        } else if (ssid.contains("jch_bb")) {
            model = "Runz View";
        } else if (ssid.contains("janus_echo")) {
            model = "Janus Echo";
        }

        return model;
    }

    public static String getMiddlePath() {
        return "/GNET/";
    }

    public static String getModelImagePath() {
        return "BlackBox/Model_IMG/GNET";
    }

    public static String getOEMName() {
        return "GNET";
    }

}
