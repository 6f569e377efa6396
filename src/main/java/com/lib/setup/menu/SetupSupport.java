/*
 * Converts between the device's setup codes and positions in the settings menu's option lists.
 * Frame-rate codes become list positions and back, with a different table chosen per channel. The
 * choice rests on two things: whether the selected device reports 50 fps support (checked only for
 * channel 0), and the frame ceiling the current setup gives for that channel. A lane-departure
 * speed setting becomes a display label in mph or in a caller-given unit. A timezone list position
 * is written into the setup as a GMT offset plus a summertime variant, and a pair of those is
 * turned back into a list position. The frame-rate helpers read their shared state from the
 * DataManager singleton on every call; the other helpers work only on the setup object passed in.
 */
package com.lib.setup.menu;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.network.socket.Protocol;

/**
 * Holds no fields, so each call depends only on its arguments and on what DataManager returns at
 * that moment.
 */
public class SetupSupport {

    /**
     * Returns the list position for a device frame-rate code on channel ch. Within each table,
     * ordinary codes count down from a top position: 50 fps table 7 - fps, 60 ceiling 6 - fps, 25
     * ceiling 4 - fps, otherwise 5 - fps. Code 101 takes a position above all of those.
     */
    public static int getfps2Idx(int fps, int ch){
        // Stays 0 when the chosen table has no case for fps; only the 50 fps table has an explicit
        // default.
        int rtn = 0;

        // The setup and the device entry are fetched fresh each time. The entry comes from the
        // device list at the selected position, so that position must be valid for the list.
        Protocol.BBSETUP bbSetup = DataManager.getInstance().getBBSetup();
        ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
        // The 50 fps flag is tested first and only for channel 0, so it overrides the channel's
        // frame ceiling there. Other channels go straight to the get_support_frame checks.
        if (bbListInfo.support_50fps  && ch== 0 ){
            // Example: fps 3 on channel 0 of a 50 fps device gives 7 - 3 = 4.
            switch (fps){
                case 0: //30
                    rtn = 7;
                    break;
                case 1: //25
                    rtn = 6;
                    break;

                case 2: //20
                    rtn = 5;
                    break;

                case 3: //15
                    rtn = 4;
                    break;

                case 4: //10
                    rtn = 3;
                    break;

                case 5: //7
                    rtn = 2;
                    break;

                case 6: //4
                    rtn = 1;
                    break;

                // 101 sits above the 0..6 range and maps to 8, one past the top ordinary position
                // 7.
                case 101: //50
                    rtn = 8;
                    break;

                // Any code outside 0..6 and 101 falls to position 0.
                default :
                    rtn = 0;
                    break;
            }
        }

        else if (bbSetup.get_support_frame(ch)== 60){
            // Ceiling 60: codes 0..5 give 6 down to 1 and 101 gives 7. For example, fps 1 gives 5.
            switch (fps) {
                case 0 : //30fps
                    rtn=6;
                    break;

                case 1 : //20fps
                    rtn=5;
                    break;

                case 2 : //15fps
                    rtn=4;
                    break;
                case 3 : //10fps
                    rtn=3;
                    break;
                case 4 : //7fps
                    rtn=2;
                    break;
                case 5 : //4fps
                    rtn=1;
                    break;

                // The top rate code lands on position 7, above the six ordinary codes.
                case 101 : //60fps
                    rtn=7;
                    break;
            }
        }
        else if (bbSetup.get_support_frame(ch)== 25) {
            // Ceiling 25: codes 0..3 give 4 down to 1, so fps 2 gives 2.
            switch (fps) {
                case 0 : //15 fps
                    rtn = 4;
                    break;

                case 1 : //10 fps
                    rtn = 3;
                    break;

                case 2 : //7 fps
                    rtn = 2;
                    break;

                case 3 : //4 fps
                    rtn = 1;
                    break;

                // Code 4 is mapped to 0 explicitly, the same value an unmatched code leaves in
                // rtn.
                case 4 : //na fps
                    rtn = 0;
                    break;
                case 101 : //25 fps
                    rtn = 5;
                    break;
            }
        }
        else{
            // Any other ceiling: codes 0..4 give 5 down to 1, code 5 gives 0 and 101 gives 6. For
            // example, fps 4 gives 1.
            switch (fps) {
                case 0 : //25fps
                    rtn=5;
                    break;

                case 1 : //15fps
                    rtn=4;
                    break;

                case 2 : //10fps
                    rtn=3;
                    break;
                case 3 : //7fps
                    rtn=2;
                    break;
                case 4 : //4fps
                    rtn=1;
                    break;

                case 5 : //N/A
                    rtn=0;
                    break;

                case 101 : //30fps
                    rtn = 6;
                    break;
            }
        }

        // Single exit for every branch, so the 0 from the start of the method reaches callers
        // whenever no case matched.
        return rtn;
    }


    // Maps a list index back to the device frame-rate code; unknown indexes give 0
    private int getIdx2Fps(int idx, int ch){
        // Starts at 0 so that a position with no case in the chosen table yields code 0.
        int rtn = 0;
        Protocol.BBSETUP bbSetup = DataManager.getInstance().getBBSetup();
        // The same DataManager reads and the same table choice as getfps2Idx, so both methods
        // choose the same branch for a given channel and device.
        ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
        // The 50 fps flag again applies only to channel 0 and takes priority over the channel's
        // frame ceiling.
        if (bbListInfo.support_50fps && ch == 0 ){
            // Positions 0..7 give codes 7 down to 0 (7 - idx), so position 2 gives 5.
            switch (idx){
                case 0 :
                    rtn = 7;
                    break;
                case 1 :
                    rtn = 6;
                    break;

                case 2 :
                    rtn = 5;
                    break;

                case 3 :
                    rtn = 4;
                    break;

                case 4 :
                    rtn = 3;
                    break;

                case 5 :
                    rtn = 2;
                    break;

                case 6 :
                    rtn = 1;
                    break;
                case 7 :
                    rtn = 0;
                    break;
                // The last position, 8, gives the top rate code 101.
                case 8 :
                    rtn = 101;
                    break;

            }
        }
        else if (bbSetup.get_support_frame(ch) == 60) {
            // Ceiling 60: positions 0..5 give 6 - idx, position 7 gives 101, and position 6 has no
            // case, so it returns 0.
            switch (idx) {
                case 0 :
                    rtn = 6;
                    break;
                case 1 :
                    rtn = 5;
                    break;

                case 2 :
                    rtn = 4;
                    break;

                case 3 :
                    rtn = 3;
                    break;

                case 4 :
                    rtn = 2;
                    break;

                case 5 :
                    rtn = 1;
                    break;

                // Position 7 is the only one in this table that yields 101.
                case 7 :
                    rtn = 101;
                    break;
            }
        }
        else if (bbSetup.get_support_frame(ch) == 25){
            // Ceiling 25: positions 0..3 give 4 down to 1, position 5 gives 101, and position 4
            // has no case, so it yields 0.
            switch (idx) {
                case 0 :
                    rtn = 4;
                    break;

                case 1 :
                    rtn = 3;
                    break;

                case 2 :
                    rtn = 2;
                    break;

                case 3 :
                    rtn = 1;
                    break;

                // The top code 101 sits at position 5 in this table.
                case 5 :
                    rtn = 101;
                    break;
            }

        }
        else {
            // Any other ceiling: positions 0..4 give 5 down to 1 and position 6 gives 101.
            // Position 5 gives 0 through the starting value.
            switch (idx) {
                case 0 :
                    rtn = 5;
                    break;
                case 1 :
                    rtn = 4;
                    break;

                case 2 :
                    rtn = 3;
                    break;

                case 3 :
                    rtn = 2;
                    break;

                case 4 :
                    rtn = 1;
                    break;

                // The top rate code is at position 6 for the default ceiling.
                case 6 :
                    rtn = 101;
                    break;
            }
        }

        // Returns the code picked by the chosen table, or 0 when the table has no case for idx.
        return rtn;
    }

    /**
     * Builds the label for the stored lane-departure speed. Only the values 50, 60 and 70 are
     * recognised; any other value returns an empty string. The set argument is used only on the
     * non-mile path.
     */
    String getLDSpeed(Protocol.BBSETUP bbSetup, String set) {
        // Starts as an empty string, which is returned unchanged when the stored speed matches no
        // case in either unit branch.
        String str = new String();
        // With use_mile equal to 1, the three stored values are treated as km/h and shown as fixed
        // whole-mph labels. For example, 50 × 0.621 ≈ 31 mph and 70 × 0.621 ≈ 43 mph.
        if (bbSetup.getUse_mile() == 1) { //mile
            switch (bbSetup.getAdas_ldSpeed()) {
                case 50: //31
                    str = "31" + " mph";
                    break;

                case 60: //37
                    str = "37" + " mph";
                    break;

                case 70: //43
                    str = "43" + " mph";
                    break;
            }

        } else { //km
            // Any other use_mile value prints the stored number itself, followed by a space and
            // the caller's unit text. For example, 60 with set "km/h" gives "60 km/h".
            switch (bbSetup.getAdas_ldSpeed()) {
                case 50: //50
                    str = "50" + " " + set;
                    break;

                case 60: //60
                    str = "60" + " " + set;
                    break;

                case 70: //70
                    str = "70" + " " + set;
                    break;
            }
        }
        // Callers must treat an empty result as an unrecognised speed.
        return str;
    }

    /**
     * Writes the timezone chosen at list position idx (0..71) into the setup as two fields: the
     * GMT offset and a summertime variant number. The variant number separates entries that share
     * one offset. It restarts at 0 for each offset, so the same number means different regions
     * under different offsets.
     */
    void timezoneValue(Protocol.BBSETUP bbSetup, int idx) {

        // Positions are in ascending offset order, and each group of equal offsets usually starts
        // with variant 0. For example, positions 14..18 all set -4 with variants 0..4.
        switch (idx) {
            case 0: //-12
                bbSetup.set_gmtNew(-12);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 1: //-11
                bbSetup.set_gmtNew(-11);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 2: //-10
                bbSetup.set_gmtNew(-10);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 3: //-9
                bbSetup.set_gmtNew(-9);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 4: //-8
                bbSetup.set_gmtNew(-8);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            // Example: position 5 sets offset -8 and variant 2. timezoneIndex(-8, 2) gives back 5.
            case 5: //-8(oriental)
                bbSetup.set_gmtNew(-8);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 6: //-7
                bbSetup.set_gmtNew(-7);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 7: //-7(territory)
                bbSetup.set_gmtNew(-7);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 8: //-7(oriental)
                bbSetup.set_gmtNew(-7);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 9: //-6
                bbSetup.set_gmtNew(-6);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 10: //-6(caribbean)
                bbSetup.set_gmtNew(-6);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 11: //-6(oriental)
                bbSetup.set_gmtNew(-6);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 12: //-5
                bbSetup.set_gmtNew(-5);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 13: //-5(oriental)
                bbSetup.set_gmtNew(-5);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 14: //-4
                bbSetup.set_gmtNew(-4);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 15: //-4(oriental)
                bbSetup.set_gmtNew(-4);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 16: //-4(brazil)
                bbSetup.set_gmtNew(-4);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 17: //-4(paraguay)
                bbSetup.set_gmtNew(-4);
                bbSetup.set_gmtSummertimeIDX(3);
                break;
            case 18: //-4(chile)
                bbSetup.set_gmtNew(-4);
                bbSetup.set_gmtSummertimeIDX(4);
                break;
            case 19: //-3
                bbSetup.set_gmtNew(-3);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 20: //-3(greenland)
                bbSetup.set_gmtNew(-3);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 21: //-3(brazil)
                bbSetup.set_gmtNew(-3);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 22: //-2
                bbSetup.set_gmtNew(-2);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 23: //-2(azores)
                bbSetup.set_gmtNew(-2);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 24: //-1
                bbSetup.set_gmtNew(-1);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 25: //0
                bbSetup.set_gmtNew(0);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 26: //0(azores)
                bbSetup.set_gmtNew(0);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 27: //0(europe)
                bbSetup.set_gmtNew(0);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 28: //0(europe/portugal)
                bbSetup.set_gmtNew(0);
                bbSetup.set_gmtSummertimeIDX(3);
                break;
            case 29: //+1
                bbSetup.set_gmtNew(1);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 30: //+1(europe)
                bbSetup.set_gmtNew(1);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 31: //+1(europe/egypt)
                bbSetup.set_gmtNew(1);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 32: //+1(europe/n/w)
                bbSetup.set_gmtNew(1);
                bbSetup.set_gmtSummertimeIDX(3);
                break;
            case 33: //+1(united kingdom)
                bbSetup.set_gmtNew(1);
                bbSetup.set_gmtSummertimeIDX(4);
                break;
            case 34: //+2
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 35: //+2(australia)
                // Within the +2 group the variants begin at 2 after variant 0, so positions 35..41
                // set variants 2..8.
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 36: //+2(australia/lord howe baland)
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(3);
                break;
            case 37: //+2(egypt)
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(4);
                break;
            case 38: //+2(finland)
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(5);
                break;
            case 39: //+2(iran)
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(6);
                break;
            case 40: //+2(israel)
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(7);
                break;
            case 41: //+2(lebanon)
                bbSetup.set_gmtNew(2);
                bbSetup.set_gmtSummertimeIDX(8);
                break;
            case 42: //+3
                bbSetup.set_gmtNew(3);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 43: //+3(iraq)
                bbSetup.set_gmtNew(3);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 44: //+3(russia)
                bbSetup.set_gmtNew(3);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 45: //+4
                bbSetup.set_gmtNew(4);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 46: //+4(armenia/azerbaijan)
                bbSetup.set_gmtNew(4);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 47: //+4(russia)
                bbSetup.set_gmtNew(4);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 48: //+4(russia/europe)
                bbSetup.set_gmtNew(4);
                bbSetup.set_gmtSummertimeIDX(3);
                break;
            // Half-hour offsets are packed as the hour digit followed by 3: +4:30 becomes 43.
            // These packed values lie outside the whole-hour range -12..13, so they cannot collide
            // with a plain offset.
            case 49: //+4:30
                bbSetup.set_gmtNew(43);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 50: //+5
                bbSetup.set_gmtNew(5);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 51: //+5(pakistan)
                bbSetup.set_gmtNew(5);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            // +5:30 is packed as 53, the same digit-then-3 scheme used for +4:30.
            case 52: //+5:30
                bbSetup.set_gmtNew(53);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 53: //+6
                bbSetup.set_gmtNew(6);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 54: //+6(russia)
                bbSetup.set_gmtNew(6);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            // +6:30 is packed as 63. timezoneIndex turns 63 back into position 55.
            case 55: //+6:30
                bbSetup.set_gmtNew(63);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 56: //+7
                bbSetup.set_gmtNew(7);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 57: //+7(mongolia)
                bbSetup.set_gmtNew(7);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 58: //+8
                bbSetup.set_gmtNew(8);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 59: //+8(australia)
                bbSetup.set_gmtNew(8);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 60: //+8(australia/western`)
                bbSetup.set_gmtNew(8);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 61: //+9
                bbSetup.set_gmtNew(9);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 62: //+9(north korea)
                bbSetup.set_gmtNew(9);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 63: //+10
                bbSetup.set_gmtNew(10);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 64: //+10(australia)
                bbSetup.set_gmtNew(10);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 65: //+10(australia/l/h island)
                bbSetup.set_gmtNew(10);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 66: //+10(usa/guam)
                bbSetup.set_gmtNew(10);
                bbSetup.set_gmtSummertimeIDX(3);
                break;
            case 67: //+11
                bbSetup.set_gmtNew(11);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 68: //+12
                bbSetup.set_gmtNew(12);
                bbSetup.set_gmtSummertimeIDX(0);
                break;
            case 69: //+12(new zealand)
                bbSetup.set_gmtNew(12);
                bbSetup.set_gmtSummertimeIDX(1);
                break;
            case 70: //+12(chatman island)
                bbSetup.set_gmtNew(12);
                bbSetup.set_gmtSummertimeIDX(2);
                break;
            case 71: //+13
                bbSetup.set_gmtNew(13);
                bbSetup.set_gmtSummertimeIDX(0);
                break;

            // An out-of-range position writes offset 0 and variant 0, the same pair as position
            // 25.
            default:
                bbSetup.set_gmtNew(0);
                bbSetup.set_gmtSummertimeIDX(0);
                break;

        }

    }


    /**
     * Turns a stored GMT offset and summertime variant back into a list position (0..71) for
     * timezoneValue's table. Half-hour offsets must arrive in the packed forms 43, 53 and 63.
     */
    int timezoneIndex(int gmt, int tzIdx) {
        int rtn;

        // The offset picks the group. Within a group, a recognised tzIdx picks a specific entry,
        // and any other tzIdx falls back to the group's first position.
        switch (gmt) {
            case -12:
                rtn = 0;
                break;
            case -11:
                rtn = 1;
                break;
            case -10:
                rtn = 2;
                break;
            case -9:
                rtn = 3;
                break;
            case -8:
                // Example: gmt -8 with tzIdx 2 gives 5, while tzIdx 0, 1 or any other value gives
                // 4.
                if (tzIdx == 2) //oriental
                    rtn = 5;
                else
                    rtn = 4;
                break;
            case -7:
                if (tzIdx == 1) //territory
                    rtn = 7;
                else if (tzIdx == 2) //oriental
                    rtn = 8;
                else
                    rtn = 6;
                break;
            case -6:
                if (tzIdx == 1) //caribbean
                    rtn = 10;
                else if (tzIdx == 2) //oriental
                    rtn = 11;
                else
                    rtn = 9;
                break;
            case -5:
                if (tzIdx == 1) //oriental
                    rtn = 13;
                else
                    rtn = 12;
                break;
            // The -4 group checks variants 1..4 and gives positions 15..18. For example, tzIdx 3
            // gives 17, which timezoneValue maps back to -4 with variant 3.
            case -4:
                if (tzIdx == 1) //oriental
                    rtn = 15;
                else if (tzIdx == 2) //brazil
                    rtn = 16;
                else if (tzIdx == 3) //paraguay
                    rtn = 17;
                else if (tzIdx == 4) //chile
                    rtn = 18;
                else
                    rtn = 14;
                break;
            case -3:
                if (tzIdx == 1) //greenland
                    rtn = 20;
                else if (tzIdx == 2) //brazil
                    rtn = 21;
                else
                    rtn = 19;
                break;
            case -2:
                if (tzIdx == 1) //azores
                    rtn = 23;
                else
                    rtn = 22;
                break;
            case -1:
                rtn = 24;
                break;
            case 0:
                if (tzIdx == 1) //azores
                    rtn = 26;
                else if (tzIdx == 2) //europe
                    rtn = 27;
                else if (tzIdx == 3) //europe/portugal
                    rtn = 28;
                else
                    rtn = 25;
                break;
            case 1:
                if (tzIdx == 1) //europe
                    rtn = 30;
                else if (tzIdx == 2) //europe/egypt
                    rtn = 31;
                else if (tzIdx == 3) //europe/n/w
                    rtn = 32;
                else if (tzIdx == 4) //united kingdom
                    rtn = 33;
                else
                    rtn = 29;
                break;
            // For offset +2 only variants 2..8 are checked, giving positions 35..41. Any other
            // variant, including 1, gives 34.
            case 2:
                if (tzIdx == 2) //australia
                    rtn = 35;
                else if (tzIdx == 3)//australia/lord howe baland
                    rtn = 36;
                else if (tzIdx == 4) //egypt
                    rtn = 37;
                else if (tzIdx == 5) //finland
                    rtn = 38;
                else if (tzIdx == 6) //iran
                    rtn = 39;
                else if (tzIdx == 7) //israel
                    rtn = 40;
                else if (tzIdx == 8) //lebanon
                    rtn = 41;
                else
                    rtn = 34;
                break;
            case 3:
                if (tzIdx == 1) //iraq
                    rtn = 43;
                else if (tzIdx == 2) //russia
                    rtn = 44;
                else
                    rtn = 42;
                break;
            case 4:
                if (tzIdx == 1) // armenia/azerbaijan
                    rtn = 46;
                else if (tzIdx == 2) //russia
                    rtn = 47;
                else if (tzIdx == 3) //russia/europe
                    rtn = 48;
                else
                    rtn = 45;
                break;
            // Packed offset 43 (+4:30) has only one entry, so tzIdx is ignored and the result is
            // 49.
            case 43:  //4:30
                rtn = 49;
                break;
            case 5:
                if (tzIdx == 1) //pakistan
                    rtn = 51;
                else
                    rtn = 50;
                break;
            case 53:  //5:30
                rtn = 52;
                break;
            case 6:
                if (tzIdx == 1) //russia
                    rtn = 54;
                else
                    rtn = 53;
                break;
            case 63: //6:30
                rtn = 55;
                break;
            case 7:
                if (tzIdx == 1) //mongolia
                    rtn = 57;
                else
                    rtn = 56;
                break;
            case 8:
                if (tzIdx == 1) //australia
                    rtn = 59;
                else if (tzIdx == 2) //australia/western`
                    rtn = 60;
                else
                    rtn = 58;
                break;
            case 9:
                // Variant 1 gives position 62; every other variant falls to 61.
                if (tzIdx == 1) //dprk
                    rtn = 62;
                else
                    rtn = 61;
                break;
            case 10:
                if (tzIdx == 1) //australia
                    rtn = 64;
                else if (tzIdx == 2) //australia/l/h island
                    rtn = 65;
                else if (tzIdx == 3)//usa/guam
                    rtn = 66;
                else
                    rtn = 63;
                break;
            case 11:
                rtn = 67;
                break;
            case 12:
                if (tzIdx == 1) // new zealand
                    rtn = 69;
                else if (tzIdx == 2) //chatman island
                    rtn = 70;
                else
                    rtn = 68;
                break;
            case 13:
                rtn = 71;
                break;
            // An offset outside the handled set returns position 0 directly, which is the -12
            // entry, without setting rtn.
            default:
                return 0;
        }

        // Every handled offset assigns rtn before break, so this return always has a value set by
        // one of the cases.
        return rtn;
    }

}
