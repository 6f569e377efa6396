package com.lib.network.socket;

import com.lib.global.Globals;

/**
 * Frame headers of the camera's live stream and of its recordings.
 *
 * Every multi-byte field is big-endian, like the 4-byte length prefix in front of each live frame
 * and like SYNCPK. Offsets are in bytes; "rsv" bytes are sent as 0 and ignored.
 *
 * Live frame (stream channel, after the u32 length N): VIDEO_FRAME_HDR, then the payload.
 * N = VIDEO_FRAME_HDR.getSize() + length.
 * <pre>
 *  COMMON_FRAME_HDR (16 bytes)
 *   0  u8   frameType   0x90 video key frame, 0x10 video frame; other types are not video
 *   1  u8   chid        channel 0..3
 *   2  u8   vop         0 = I frame, 1 = P frame
 *   3  u8   rsv
 *   4  u32  length      payload bytes after the VIDEO_FRAME_HDR
 *   8  u64  timeStamp   milliseconds
 *  VIDEO_FRAME_HDR (32 bytes) = COMMON_FRAME_HDR +
 *  16  u16  width
 *  18  u16  height
 *  20  u32  id          frame id, counts up per channel
 *  24  u32  refId       id of the frame a P frame refers to
 *  28  u8   codecId     6 = H.264, 17 = H.265
 *  29  3 x u8 rsv
 * </pre>
 * Recorded frame (recording files and playback replies): CFS_FRAME, then the payload.
 * <pre>
 *  CFS_FRAME (44 bytes, Globals.CFS_FRAME_SIZE)
 *   0  u32  length      payload bytes after the header
 *   4  u8   frameid     0 = video I frame, 1 = video P frame, 2 audio, 3 GPS, 4 accel, 6 OBD
 *   5  u8   channel     channel 0..3
 *   6  u16  rsv
 *   8  u16  width
 *  10  u16  height
 *  12  u32  msec        time of day of the frame in milliseconds
 *  16  u32  totalframe  frames of the played channel in the file
 *  20  u32  frame_idx   1-based index of this frame among them (the last one equals totalframe)
 *  24  u32  codecId     6 = H.264, 17 = H.265
 *  28  16 x u8 rsv
 * </pre>
 * The constructors never throw: a short or null buffer reads as zeros for the missing fields.
 */
public interface FrameHeader {

    final class COMMON_FRAME_MEMBERS {
        private int frameType;
        private int chid;
        private int vop;
        private int length;
        private long timeStamp;

        COMMON_FRAME_MEMBERS(byte[] frame) {
            frameType = Bytes.readU8(frame, 0);
            chid = Bytes.readU8(frame, 1);
            vop = Bytes.readU8(frame, 2);
            length = Bytes.readU32(frame, 4);
            timeStamp = Bytes.readU64(frame, 8);
        }

        public int getFrameType() {
            return frameType;
        }

        public int getChid() {
            return chid;
        }

        public int getVop() {
            return vop;
        }

        public int getLength() {
            return length;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }

    final class COMMON_FRAME_HDR {
        private COMMON_FRAME_MEMBERS members;

        public COMMON_FRAME_HDR(byte[] frame) {
            members = new COMMON_FRAME_MEMBERS(frame);
        }

        public COMMON_FRAME_MEMBERS getMembers() {
            return members;
        }
    }

    final class VIDEO_FRAME_HDR {
        private static final int SIZE = 32;
        private COMMON_FRAME_MEMBERS members;
        private int width, height, id, refId, codecId;

        /**
         * A length running past the end of frame is cut to the bytes present, so the payload
         * [getSize(), getSize() + length) always lies inside frame.
         */
        public VIDEO_FRAME_HDR(byte[] frame) {
            members = new COMMON_FRAME_MEMBERS(frame);
            width = Bytes.readU16(frame, 16);
            height = Bytes.readU16(frame, 18);
            id = Bytes.readU32(frame, 20);
            refId = Bytes.readU32(frame, 24);
            codecId = Bytes.readU8(frame, 28);

            int available = (frame == null ? 0 : frame.length) - SIZE;
            if (members.length < 0 || members.length > available)
                members.length = Math.max(available, 0);
        }

        public static int getSize() {
            return SIZE;
        }

        public COMMON_FRAME_MEMBERS getMembers() {
            return members;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public int getRefId() {
            return refId;
        }

        public int getCodecId() {
            return codecId;
        }
    }

    final class CFS_FRAME {
        private int length, frameid, channel, width, height, msec, totalframe, frame_idx, codecId;

        /**
         * Parses the 44 header bytes at the start of hdr.
         */
        public CFS_FRAME(byte[] hdr) {
            length = Bytes.readU32(hdr, 0);
            frameid = Bytes.readU8(hdr, 4);
            channel = Bytes.readU8(hdr, 5);
            width = Bytes.readU16(hdr, 8);
            height = Bytes.readU16(hdr, 10);
            msec = Bytes.readU32(hdr, 12);
            totalframe = Bytes.readU32(hdr, 16);
            frame_idx = Bytes.readU32(hdr, 20);
            codecId = Bytes.readU32(hdr, 24);
        }

        public static int getSize() {
            return Globals.CFS_FRAME_SIZE;
        }

        public int getframelength() {
            return length;
        }

        public int getframeframeid() {
            return frameid;
        }

        public int getframechannel() {
            return channel;
        }

        public int getframewidth() {
            return width;
        }

        public int getframeheight() {
            return height;
        }

        public int getmsec() {
            return msec;
        }

        public int getTotalframe() {
            return totalframe;
        }

        public int getframeframe_idx() {
            return frame_idx;
        }

        public int getCodecId() {
            return codecId;
        }

        public void setCodecId(int codecId) {
            this.codecId = codecId;
        }

        @Override
        public String toString() {
            return "CFS_FRAME{length=" + length + ", frameid=" + frameid + ", channel=" + channel
                    + ", " + width + "x" + height + ", msec=" + msec + ", frame " + frame_idx + "/" + totalframe
                    + ", codecId=" + codecId + "}";
        }
    }

    /**
     * Header type of the older per-frame queue (DataManagerStructure.EncodeDataInfo); the camera
     * sends no frame in this form.
     */
    final class FRAME_INFO_2 {
    }

    /** Big-endian readers of the headers; bytes past the end of b read as 0. */
    final class Bytes {
        static int readU8(byte[] b, int off) {
            if (b == null || off + 1 > b.length) return 0;
            return b[off] & 0xff;
        }

        static int readU16(byte[] b, int off) {
            if (b == null || off + 2 > b.length) return 0;
            return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
        }

        static int readU32(byte[] b, int off) {
            if (b == null || off + 4 > b.length) return 0;
            return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
        }

        static long readU64(byte[] b, int off) {
            if (b == null || off + 8 > b.length) return 0;
            return ((long) readU32(b, off) << 32) | (readU32(b, off + 4) & 0xffffffffL);
        }
    }
}
