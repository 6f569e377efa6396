/*
 * Small holder types that carry data between parts of the app: a longitude/latitude pair, an OBD
 * reading, encoded frames tagged by which FrameHeader type they carry, a Timer paired with a
 * camera channel, a decoded Bitmap with its metadata, and a received video frame with its header.
 * None of them validates or copies its input. The one with logic, EncodeDataInfo, uses an int mode
 * to decide which header and data getters answer, so the order of its setter calls matters.
 */
package com.lib.global;

import android.graphics.Bitmap;

import com.lib.network.socket.FrameHeader;

import java.util.Timer;

/**
 * Classes nested in an interface are implicitly public and static, so each is built without an
 * enclosing instance, e.g. new DataManagerStructure.Location(lon, lat).
 */
public interface  DataManagerStructure {
	
	
		//struct for save location on map.
		class Location {
			double longitude;
			double latitude;
			/**
			 * Longitude comes first, then latitude; both are plain doubles, so swapped arguments
			 * still compile and give a different point.
			 */
			public Location(double longitude, double latitude) { 
	        	this.longitude = longitude;
	        	this.latitude = latitude;
	        }
			
			public double getLongitude() {
				return longitude;
			}
			public double getLatitude() {
				return latitude;
			}
		}
		
		//struct for save OBD Data from video encoding.
		class OBD_DATA {
			/**
			 * Fields have package access, so code in com.lib.global can write them directly;
			 * outside the package the getters are the only access and there are no setters.
			 */
			char packet_type;
			float fuel_remain;
			float fuel_ave;
			float BV;
			float distance;
			int   rpm;
			int   accpos;
			int   etc;
			char  gear;
			char  brake;
			char  blinkL;
			char  blinkR;
			int   missonT;
			float steer;
			int   speed;
			
			/**
			 * Several neighbouring parameters share a type (four floats from fuel_remain to
			 * distance, three ints, then four chars), so a misordered call still compiles and
			 * silently swaps values.
			 */
			public OBD_DATA(char packet_type, float fuel_remain, float fuel_ave,
					float bV, float distance, int rpm, int accpos, int etc,
					char gear, char brake, char blinkL, char blinkR,
					int missonT, float steer, int speed) {
				super();
				this.packet_type = packet_type;
				this.fuel_remain = fuel_remain;
				this.fuel_ave = fuel_ave;
				BV = bV;
				this.distance = distance;
				this.rpm = rpm;
				this.accpos = accpos;
				this.etc = etc;
				this.gear = gear;
				this.brake = brake;
				this.blinkL = blinkL;
				this.blinkR = blinkR;
				this.missonT = missonT;
				this.steer = steer;
				this.speed = speed;
			}

			public char getPacket_type() {
				return packet_type;
			}

			public float getFuel_remain() {
				return fuel_remain;
			}

			public float getFuel_ave() {
				return fuel_ave;
			}

			public float getBV() {
				return BV;
			}

			public float getDistance() {
				return distance;
			}

			public int getRpm() {
				return rpm;
			}

			public int getAccpos() {
				return accpos;
			}

			public int getEtc() {
				return etc;
			}

			public char getGear() {
				return gear;
			}

			public char getBrake() {
				return brake;
			}

			public char getBlinkL() {
				return blinkL;
			}

			public char getBlinkR() {
				return blinkR;
			}

			public int getMissonT() {
				return missonT;
			}

			public float getSteer() {
				return steer;
			}

			public int getSpeed() {
				return speed;
			}
			
			
			
		}
		
		//-- type header and data save to those information for encodeData
	public final class EncodeDataInfo {
			
			/**
			 * Every constructor and setter sets mode to 1 or 2, and the getters of the other mode
			 * return null even when their field still holds a value.
			 */
			private int mode;
												// 1 : header , data saved.
			
												// 2 : bbheader	, data saved.
			private FrameHeader.FRAME_INFO_2 header;
			private FrameHeader.CFS_FRAME bbheader;
			/**
			 * One array serves both modes: getData returns it only in mode 1 and getBBData only in
			 * mode 2.
			 */
			private byte[] data;
			
			public EncodeDataInfo(FrameHeader.FRAME_INFO_2 header, byte[] data) {
				this.header = header;
				this.data = data;
				this.mode = 1;
			}
			
			public EncodeDataInfo(FrameHeader.CFS_FRAME bbheader, byte[] data) {
				this.bbheader = bbheader;
				this.data = data;
				this.mode = 2;
			}
			
			
			
			public FrameHeader.FRAME_INFO_2 getHeader() {
				if (mode == 1 ) return header;
				else return null;
				
			}
			
			public FrameHeader.CFS_FRAME getBBHeader() {
				if (mode == 2) return bbheader;
				else return null;
			}
			
			/**
			 * For example, build with a CFS_FRAME (mode 2), then call setHeader(h): mode becomes 1
			 * and getBBHeader() returns null, although bbheader is still stored and reappears
			 * after setBBHeader or setBBData.
			 */
			public void setHeader(FrameHeader.FRAME_INFO_2 header) {
				this.header = header;
				mode = 1;
			}
			
			public void setBBHeader(FrameHeader.CFS_FRAME bbheader) {
				this.bbheader = bbheader;
				mode = 2;
			}
			
			
			public byte[] getData() {
				if (mode == 1 ) {
					return data;
				} else return null;
			}
			
			public byte[] getBBData() {
				if (mode == 2 ) {
					return data;
				} else return null;
			}
			
			/**
			 * The data setters also switch mode, so calling setData after setBBHeader hides the BB
			 * header; set header and data of the same mode.
			 */
			public void setData(byte[] data) {
				this.data = data;
				mode = 1;
			}
			
			public void setBBData(byte[] data) {
				this.data = data;
				mode = 2;
			}
			
			public int getMode() {
				return mode;
			}
			
	}
	
	/**
	 * is_live records which constructor ran: true for (len, data), leaving fh null, and false for
	 * (header, data), leaving len at 0.
	 */
	final class EncodeDataAllInfo {
		private FrameHeader.CFS_FRAME fh;
		private boolean is_live;
		private byte[] data;
		private int len;
		
		@Override
		public String toString() {
			// The data array is left out, so logging an instance does not print the frame bytes.
			return "EncodeDataAllInfo{" +
					"len=" + len +
					", fh=" + fh +
					", is_live=" + is_live +
					'}';
		}

		public EncodeDataAllInfo(int len, byte[] data) {
			this.len = len;
			// The array reference is stored as given, so a caller that reuses its buffer changes
			// what this object holds.
			this.data  = data;
			this.is_live = true;
		}
		public EncodeDataAllInfo(FrameHeader.CFS_FRAME fh, byte[] data) {
			this.fh = fh;
			this.data = data;
			this.is_live = false;
		}
		public boolean get_is_live() {
			return is_live;
		}
		public int get_len() { return len;}
		public FrameHeader.CFS_FRAME get_header() { return fh; }
		
		public byte[] get_data() {
			return data;
		}
	}
	
	//- save to infomation for packet TimeOutCheck.
	public final class TimeoutTimer {
		private Timer timer;
		private int cameraChannel;
		
		/**
		 * Both the Timer and the channel number can be replaced after construction through the
		 * setters.
		 */
		public TimeoutTimer(Timer timer, int cameraChannel) {
			this.timer = timer;
			this.cameraChannel = cameraChannel;
		}

		public Timer getTimer() {
			return timer;
		}

		public void setTimer(Timer timer) {
			this.timer = timer;
		}

		public int getCameraChannel() {
			return cameraChannel;
		}

		public void setCameraChannel(int cameraChannel) {
			this.cameraChannel = cameraChannel;
		}
		
	}
	
	//- save to infomatin for connect to  renderTask
	public final class DrawImageInfo {
		private Bitmap image;
		private long timeStamp;
		private int cameraFlag;
		/**
		 * resolution has no setter, unlike the other three fields, so it keeps the value given to
		 * the constructor.
		 */
		private int resolution;
		
		public DrawImageInfo(Bitmap image, long timeStamp, int cameraFlag, int resolution) {
			this.image = image;
			this.timeStamp = timeStamp;
			this.cameraFlag = cameraFlag;
			this.resolution = resolution;
		}
		
		public Bitmap getImage() {
			return image;
		}
		public void setImage(Bitmap image) {
			this.image = image;
		}
		public long getTimeStamp() {
			return timeStamp;
		}
		public void setTimeStamp(long timeStamp) {
			this.timeStamp = timeStamp;
		}
		public int getCameraFlag() {
			return cameraFlag;
		}

		public int getResolution() {
			return resolution;
		}

		public void setCameraFlag(int cameraFlag) {
			this.cameraFlag = cameraFlag;
		}
		
	} 

	//- save to information for packet data.
	final class RecvDataInfo {
		private FrameHeader.VIDEO_FRAME_HDR header;
		private byte[] data;

		/**
		 * Header and payload are kept as a mutable pair with no checks; either may be null.
		 */
		public RecvDataInfo(FrameHeader.VIDEO_FRAME_HDR header, byte[] data) {
			this.header = header;
			this.data = data;
		}

		public FrameHeader.VIDEO_FRAME_HDR getHeader() {
			return header;
		}

		public void setHeader(FrameHeader.VIDEO_FRAME_HDR header) {
			this.header = header;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}


	}
}
