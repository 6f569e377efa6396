package com.lib.network.socket;

/**
 * The camera's command set, written down once. Every name starts with NSP_ because Protocol (and
 * so SocketClient, StreamSocket and PlayBackListActivity) inherits these together with Globals.
 *
 * Framing (all ports): the camera greets with "NSP 1.0" + NUL. A request is text in the form
 * "name\nkey=value\n...\0"; a text reply is "key=value" lines ended by one NUL, starting with
 * errcode (NSP_ERR_*). ';' lists end every item with ';'. Per-channel values come as blocks that
 * start with "chid=n" followed by "ch_..." keys (all sorting before "chid", see
 * SocketClient.checkNextLine), so they come after the other keys of a reply. The only binary reply
 * is to NSP_CMD_PB_FRAME: per frame a SYNCPK (func = NSP_PB_*, param = byte count), then that many
 * bytes: a FrameHeader.CFS_FRAME and its payload.
 *
 * Control port (NSP_MANAGER_PORT):
 * <pre>
 *  login            id, pw                     -> errcode, key, timeout
 *  get_devinfo                                 -> model, version, fwprefix, language, channels, support_*,
 *                                                 ...
 *  ping                                        -> errcode
 *  get_setup        channels                   -> every BBSETUP value, chid blocks (ch_resolution, ch_normal_frame,
 *                                                 ch_event_frame, ch_brightness, ch_frames "1080p@30,720p@30")
 *  set_setup        every BBSETUP value, chid blocks as above -> errcode
 *  rec_mode         enable (1 list/playback, 0 back to recording) -> errcode
 *  rec_list         type (normal|event|manual|locker), storage, start, count
 *                                              -> errcode, count, rec=fid,eid,event,yyyy,MM,dd,HH,mm,ss,maxch (count lines)
 *  rec_select       fid, eid, maxch            -> errcode, maxch, total
 *  pb_channel       ch                         -> errcode, total
 *  pb_frame         ch, index (0-based), seek (1: start at the key frame at or before index), count
 *                                              -> up to count x (SYNCPK + CFS_FRAME + payload), then
 *                                                 SYNCPK(NSP_PB_END, total) if the recording ended first
 *  adas_guide_line  pos ("x,y")                -> errcode
 *  obd_reset_count                             -> errcode, count
 *  obd_value        ids ("8;10;...;")          -> errcode, value ("v;v;...;" or FAIL)
 *  obd_statistics   query ("date;8;10;19")     -> errcode, value ("a;b;c;", NONE, FAIL or "AFTER SUPPROT;")
 *  obd_etc          mode (diagnosis|rediagnosis|version) -> errcode, value
 *  obd_menu         page, select               -> errcode, menu ("a;b;...;"; page 9 answers "SUCCESS;")
 * </pre>
 * Stream port (manager port + 1), text as StreamSocket sends it: login, subsession_setup,
 * streaming_realtime (chflags=b0x&lt;hex&gt;,...), streaming_stop (no reply), subsession_teardown;
 * frames are u32 length + FrameHeader.VIDEO_FRAME_HDR + payload.
 *
 * Update port (NSP_UPDATE_PORT): fw_update (version, filename, model, size, md5) -> errcode; then
 * size raw bytes of the file -> errcode.
 */
public interface ProtocolDefine {
    String NSP_NAME                  = "NSP";
    int    NSP_VERSION_MAJOR         = 1;
    int    NSP_VERSION_MINOR         = 0;

    int    NSP_MANAGER_PORT          = 9000;
    int    NSP_STREAM_PORT_OFFSET    = 1;
    int    NSP_UPDATE_PORT           = 9091;

    /** Largest text reply read at once (a page of 100 recordings fits). */
    int    NSP_TEXT_BUFSIZE          = 16 * 1024;
    /** Seconds the camera may take for one playback frame. */
    int    NSP_FRAME_TIMEOUT         = 10;
    /** Bytes of firmware sent between two progress messages. */
    int    NSP_UPDATE_CHUNK          = 4096;
    /** Playback frames asked for at once. */
    int    NSP_PB_BATCH              = 10;
    /** Recordings per page of the list. */
    int    NSP_REC_PAGE_SIZE         = 100;

    String NSP_CMD_LOGIN             = "login";
    String NSP_CMD_DEVINFO           = "get_devinfo";
    String NSP_CMD_PING              = "ping";
    String NSP_CMD_GET_SETUP         = "get_setup";
    String NSP_CMD_SET_SETUP         = "set_setup";
    String NSP_CMD_REC_MODE          = "rec_mode";
    String NSP_CMD_REC_LIST          = "rec_list";
    String NSP_CMD_REC_SELECT        = "rec_select";
    String NSP_CMD_PB_CHANNEL        = "pb_channel";
    String NSP_CMD_PB_FRAME          = "pb_frame";
    String NSP_CMD_ADAS_GUIDE_LINE   = "adas_guide_line";
    String NSP_CMD_OBD_RESET_COUNT   = "obd_reset_count";
    String NSP_CMD_OBD_VALUE         = "obd_value";
    String NSP_CMD_OBD_STATISTICS    = "obd_statistics";
    String NSP_CMD_OBD_ETC           = "obd_etc";
    String NSP_CMD_OBD_MENU          = "obd_menu";
    String NSP_CMD_FW_UPDATE         = "fw_update";

    /** errcode values. */
    int    NSP_ERR_NONE              = 0;
    int    NSP_ERR_PASSWORD          = 1;
    int    NSP_ERR_ANOTHER_USER      = 2;
    int    NSP_ERR_NOT_REGISTERMODE  = 3;
    int    NSP_ERR_MULTI_ACCESS      = 4;
    int    NSP_ERR_BAD_REQUEST       = 10;
    int    NSP_ERR_NOT_FOUND         = 11;
    int    NSP_ERR_VERSION           = 30;
    int    NSP_ERR_MODEL             = 31;
    int    NSP_ERR_FILE              = 32;

    /** SYNCPK func of a playback frame reply. */
    int    NSP_PB_FRAME              = 1;
    int    NSP_PB_END                = 2;
    int    NSP_PB_ERROR              = -1;

    /** connectupdate result when the camera refuses the version (the callers test -30). */
    int    NSP_UPDATE_VERSION_REFUSED = -30;
}
