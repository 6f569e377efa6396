/*
 * Overlays two adjustable guide lines on a view: a red horizontal line at guide_y spanning
 * 0..guide_width, and a blue vertical line at guide_x spanning 0..guide_height. The lines are
 * drawn only while enable_line is set. The setAdasGuideUp/Down/Left/Right methods nudge those
 * positions by an offset and keep them inside a band that is a fixed fraction of the view's height
 * or width, chosen by a resolution code and, for vertical moves, an active mode. The static
 * modifyAdasLineX/Y methods convert a touch coordinate in view pixels into frame pixels and clamp
 * it to the same bands expressed in frame pixels, so both paths agree on the limits. All state
 * lives in the public guide fields, which callers may also write directly.
 */
package com.lib.adas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.lib.global.OEM;

public class AdasGuideView extends View {

	/**
	 * Values are in view pixels: guide_y is the horizontal line's y, guide_x is the vertical
	 * line's x, and guide_width and guide_height are how far each line is drawn from the view edge
	 * at 0.
	 */
	public float guide_x;
	public float guide_y;
	public float guide_width;
	public float guide_height;	
		
	/**
	 * Gates onDraw and is false by default, so nothing is drawn until setEnable_line(true) is
	 * called.
	 */
	private boolean enable_line;	
	
	public AdasGuideView(Context context) {
		super(context);		
	}

	/**
	 * Stores all four values without calling invalidate, so the lines move on screen only at the
	 * next redraw, for example one triggered by setEnable_line or a nudge method.
	 */
	public void setGuideLine(float guide_x, float guide_y, float guide_width, float guide_height) {				
		this.guide_x      = guide_x;
		this.guide_y      = guide_y;
		this.guide_width  = guide_width;
		this.guide_height = guide_height;		
	}	
	
	public boolean getEnable_line() {
		return enable_line;
	}

	/**
	 * Unlike setGuideLine, toggling requests a redraw, so the lines appear or vanish at once.
	 */
	public void setEnable_line(boolean b) {
		this.enable_line = b;
		invalidate();	// draw
	}
	
	// 범위를 벗어나면 경계값으로 고정 (다시 그리지 않음)
	public void setAdasGuideUp(int resolution, int height, int offset, int active) {
		// Only the lower limit for guide_y is checked, so a positive offset is added unchecked.
		// The limit is a fraction of height based on frame heights 2160, 1728, 1440, 1080 and 720
		// for resolution codes 4, 3, 1440, 1080 and any other value. An active value other than 1
		// or 2 skips clamping and just adds the offset.
		switch (active) {	
		case 1:
			if (resolution == 4) { //// 4K				
				// Example: 4K, active 1 and height 1080 give a floor of 720*1080/2160 = 360. With
				// guide_y 370 and offset -20 the sum 350 is below it, so guide_y becomes 360 and
				// the method returns without invalidate, leaving the screen as last drawn.
				if ((this.guide_y + offset) < (float)((720 * height) / 2160f)) {
					this.guide_y = (float)((720 * height) / 2160f);
					return;
				}
			} else if (resolution == 3) { //// 3K			 	
				if ((this.guide_y + offset) < (float)((576 * height) / 1728f)) {
					this.guide_y = (float)((576 * height) / 1728f);
					return;
				}
			} else if (resolution == 1440) { //// QHD
				if ((this.guide_y + offset) < (float)((480 * height) / 1440f)) {
					this.guide_y = (float)((480 * height) / 1440f);
					return;
				}
			} else if (resolution == 1080) { //// FHD				
				if ((this.guide_y + offset) < (float)((360 * height) / 1080f)) {
					this.guide_y = (float)((360 * height) / 1080f);
					return;
				}
			} else { //// HD				
				if ((this.guide_y + offset) < (float)((240 * height) / 720f)) {
					this.guide_y = (float)((240 * height) / 720f);
					return;
				}
			}
			break;
		case 2:
			if (resolution == 4) { //// 4K				
				// In mode 2 the floor is half the height for every resolution code except 3K,
				// where 860/1728 is slightly below half.
				if ((this.guide_y + offset) < (float)((1080 * height) / 2160f)) {
					this.guide_y = (float)((1080 * height) / 2160f);
					return;
				}
			} else if (resolution == 3) { //// 3K			 	
				if ((this.guide_y + offset) < (float)((860 * height) / 1728f)) {
					this.guide_y = (float)((860 * height) / 1728f);
					return;
				}
			} else if (resolution == 1440) { //// QHD
				if ((this.guide_y + offset) < (float)((720 * height) / 1440f)) {
					this.guide_y = (float)((720 * height) / 1440f);
					return;
				}
			} else if (resolution == 1080) { //// FHD				
				if ((this.guide_y + offset) < (float)((540 * height) / 1080f)) {
					this.guide_y = (float)((540 * height) / 1080f);
					return;
				}
			} else { //// HD				
				if ((this.guide_y + offset) < (float)((360 * height) / 720f)) {
					this.guide_y = (float)((360 * height) / 720f);
					return;
				}
			}
			break;
		}

		// Reached only when no clamp fired; only this path adds the offset and requests a redraw.
		this.guide_y += offset;
		invalidate();
	}
	
	/**
	 * Mirrors setAdasGuideUp, but only the upper limit is checked, so a negative offset passes
	 * unchecked. An overshoot snaps guide_y to the ceiling and returns without invalidate.
	 */
	public void setAdasGuideDown(int resolution, int height, int offset, int active) {
		switch (active) {	
		case 1:
			if (resolution == 4) { //// 4K				
				// Example: 4K, active 1 and height 1080 give a ceiling of 1600*1080/2160 = 800. A
				// guide_y of 790 plus offset 20 is 810, so guide_y is set to 800.
				if ((this.guide_y + offset) > (float)((1600 * height) / 2160f)) {
					this.guide_y = (float)((1600 * height) / 2160f);
					return;
				}
			} else if (resolution == 3) { //// 3K			 	
				if ((this.guide_y + offset) > (float)((1280 * height) / 1728f)) {
					this.guide_y = (float)((1280 * height) / 1728f);
					return;
				}
			} else if (resolution == 1440) { //// QHD
				if ((this.guide_y + offset) > (float)((1066 * height) / 1440f)) {
					this.guide_y = (float)((1066 * height) / 1440f);
					return;
				}
			} else if (resolution == 1080) { //// FHD				
				if ((this.guide_y + offset) > (float)((800 * height) / 1080f)) {
					this.guide_y = (float)((800 * height) / 1080f);
					return;
				}
			} else { //// HD				
				if ((this.guide_y + offset) > (float)((533 * height) / 720f)) {
					this.guide_y = (float)((533 * height) / 720f);
					return;
				}
			}
			break;
		case 2:
			// Mode 2 ceilings sit near the bottom, for example 2040/2160 for 4K, so this band lies
			// lower in the frame than mode 1's 720..1600.
			if (resolution == 4) { //// 4K				
				if ((this.guide_y + offset) > (float)((2040 * height) / 2160f)) {
					this.guide_y = (float)((2040 * height) / 2160f);
					return;
				}
			} else if (resolution == 3) { //// 3K			 	
				if ((this.guide_y + offset) > (float)((1625 * height) / 1728f)) {
					this.guide_y = (float)((1625 * height) / 1728f);
					return;
				}
			} else if (resolution == 1440) { //// QHD
				if ((this.guide_y + offset) > (float)((1360 * height) / 1440f)) {
					this.guide_y = (float)((1360 * height) / 1440f);
					return;
				}
			} else if (resolution == 1080) { //// FHD				
				if ((this.guide_y + offset) > (float)((1020 * height) / 1080f)) {
					this.guide_y = (float)((1020 * height) / 1080f);
					return;
				}
			} else { //// HD				
				if ((this.guide_y + offset) > (float)((680 * height) / 720f)) {
					this.guide_y = (float)((680 * height) / 720f);
					return;
				}
			}
			break;
		}

		this.guide_y += offset;
		invalidate();
	}
	
	/**
	 * Moves the vertical line with no active mode; the floor is a fraction of width based on frame
	 * widths 3840, 3072, 2560, 1920 and 1280 for the same resolution codes.
	 */
	public void setAdasGuideLeft(int resolution, int width, int offset) {
		if (resolution == 4) { //// 4K				
			if ((this.guide_x + offset) < (float)((1360 * width) / 3840f)) {
				this.guide_x = (float)((1360 * width) / 3840f);
				return;
			}
		} else if (resolution == 3) { //// 3K		
			if ((this.guide_x + offset) < (float)((1088 * width) / 3072f)) {
				this.guide_x = (float)((1088 * width) / 3072f);
				return;
			}
		} else if (resolution == 1440) { //// QHD
			if ((this.guide_x + offset) < (float)((906 * width) / 2560f)) {
				this.guide_x = (float)((906 * width) / 2560f);
				return;
			}
		} else if (resolution == 1080) { //// FHD			
			// Example: FHD with width 960 gives a floor of 680*960/1920 = 340, so guide_x 350 with
			// offset -15 stops at 340.
			if ((this.guide_x + offset) < (float)((680 * width) / 1920f)) {
				this.guide_x = (float)((680 * width) / 1920f);
				return;
			}
		} else { //// HD			
			if ((this.guide_x + offset) < (float)((453 * width) / 1280f)) {
				this.guide_x = (float)((453 * width) / 1280f);
				return;
			}
		}
		this.guide_x += offset;
		invalidate();
	}
	
	/**
	 * Same pattern with a ceiling, for example 1240*width/1920 for FHD. Only positive overshoot is
	 * clamped, and the clamped case skips invalidate.
	 */
	public void setAdasGuideRight(int resolution, int width, int offset) {
		if (resolution == 4) { //// 4K				
			if ((this.guide_x + offset) > (float)((2480 * width) / 3840f)) {
				this.guide_x = (float)((2480 * width) / 3840f);
				return;
			}
		} else if (resolution == 3) { //// 3K			
			if ((this.guide_x + offset) > (float)((1984 * width) / 3072f)) {
				this.guide_x = (float)((1984 * width) / 3072f);
				return;
			}
		} else if (resolution == 1440) { //// QHD
			if ((this.guide_x + offset) > (float)((1653 * width) / 2560f)) {
				this.guide_x = (float)((1653 * width) / 2560f);
				return;
			}
		} else if (resolution == 1080) { //// FHD			
			if ((this.guide_x + offset) > (float)((1240 * width) / 1920f)) {
				this.guide_x = (float)((1240 * width) / 1920f);
				return;
			}
		} else { //// HD			
			if ((this.guide_x + offset) > (float)((826 * width) / 1280f)) {
				this.guide_x = (float)((826 * width) / 1280f);
				return;
			}
		}
		this.guide_x += offset;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 그리기 준비
		if (this.enable_line == true) {
			// Paths and paints are rebuilt on every draw from the current field values, so any
			// field change shows once invalidate runs.
			Path path_rect1 = new Path();	// 가로 가이드 라인
			Path path_rect2 = new Path();	// 세로 가이드 라인
			
			Paint paint  = new Paint();		// 색깔 등 표시
			Paint paint2 = new Paint();		// 색깔 등 표시
			
			// Stroke width depends on the OEM value: the matched case draws 10-pixel lines, and
			// every other value draws 5-pixel lines.
			switch (OEM.getOEM()) {			
			case OEM_IROAD:
				paint.setStrokeWidth(10);
				paint2.setStrokeWidth(10);
				break;
			default:
				paint.setStrokeWidth(5);
				paint2.setStrokeWidth(5);
				break;
			}
			
			paint.setColor(Color.RED);					// 색 설정
			paint.setStyle(Paint.Style.FILL_AND_STROKE);// 스타일
			
			paint2.setColor(Color.BLUE);				// 색 설정
			paint2.setStyle(Paint.Style.FILL_AND_STROKE);// 스타일
			
			// The red line is drawn before the blue one, so blue lies on top where they cross.
			path_rect1.moveTo(0, this.guide_y);	// 초기 위치로 이동
			path_rect1.lineTo(this.guide_width, this.guide_y);	
			
			path_rect2.moveTo(this.guide_x, 0);	// 초기 위치로 이동
			path_rect2.lineTo(this.guide_x, this.guide_height);	
			
			canvas.drawPath(path_rect1, paint); // 라인 그리기
			canvas.drawPath(path_rect2, paint2); // 라인 그리기
		}
		// Runs whether or not the guides were drawn, and after them.
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only delegates; guide_width and guide_height are not updated on resize, so line lengths
		// follow the size last passed to setGuideLine.
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Sets guide_y directly with no band check and no redraw.
	 */
	public void customLinePos(int value) {
		this.guide_y = value;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ADAS XY값 보정
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 1. X축
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // resolution : 해상도 (4, 3, 1440, 1080 등)
    // view_size : 뷰 크기
    // view_x : 터치 x좌표 
	public static int modifyAdasLineX(int resolution, int view_size, float view_x) {
		// Maps a touch x to frame pixels by view_x * frameWidth / view_size, then clamps it into
		// the band used by Left/Right. Every branch overwrites this start value. Example: FHD with
		// view_size 960 maps a touch at 300 to 600, raised to 680; 500 to 1000, which is kept; and
		// 900 to 1800, lowered to 1240.
		float x = 680;
		
		if (resolution == 4) { //// 4K			
			x = ((view_x *  3840) / view_size);
			// MAX
			if (x > 2480)
				x = 2480;
			// MIN
			if (x < 1360)
				x = 1360;
		} else if (resolution == 3) { //// 3K				
			x = ((view_x *  3072) / view_size);
			// MAX
			if (x > 1984)
				x = 1984;
			// MIN
			if (x < 1088)
				x = 1088;
		} else if (resolution == 1440) { //// QHD			
			x = ((view_x *2560) / view_size);
			// MAX
			if (x > 1653)
				x = 1653;
			// MIN
			if (x < 906)
				x = 906;
		} else if (resolution == 1080) { //// FHD
			x = ((view_x * 1920) / view_size);
			// MAX			
			if (x > 1240)
				x = 1240;
			// MIN
			if (x < 680)
				x = 680;
		} else { //// HD
			x = ((view_x * 1280) / view_size);
			// MAX
			if (x > 826)
				x = 826;
			// MIN
			if (x < 453)
				x = 453;
		}
		// The cast truncates toward zero, so 1000.8 returns 1000. If view_size is 0, the float
		// division gives infinity, which clamps to a bound, or NaN for a zero touch; NaN fails
		// both checks and casts to 0.
		return (int)x;
	}
	
	// ADAS XY값 보정
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 2. Y축
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // resolution : 해상도 (4, 3, 1440, 1080 등)
    // view_size : 뷰 크기
    // view_y : 터치 y좌표
    // active : ADAS Guide 상태
	public static int modifyAdasLineY(int resolution, int view_size, float view_y, int active) {
		// Works like modifyAdasLineX, but scales by frame height and picks the band from active.
		// Mode 1 spans roughly one third to three quarters of the frame, and mode 2 spans from
		// half to near the bottom.
		float y = 480;
		
		switch (active) {			
		case 1:
			if (resolution == 4) { //// 4K			
				y = ((view_y * 2160) / view_size);
				// MAX
				if (y > 1600)
					y = 1600;
				// MIN
				if (y < 720)
					y = 720;
			} else if (resolution == 3) { //// 3K				 	
				y = ((view_y * 1728) / view_size);
				// MAX
				if (y > 1280)
					y = 1280;
				// MIN
				if (y < 576)
					y = 576;
			} else if (resolution == 1440) { //// QHD
				y = ((view_y * 1440) / view_size);
				// MAX
				if (y > 1066)
					y = 1066;
				// MIN
				if (y < 480)
					y = 480;
			} else if (resolution == 1080) { //// FHD			
				// Example: FHD, active 1, view_size 540 maps a touch at 100 to 200, raised to 360,
				// and a touch at 300 to 600, which is kept.
				y = ((view_y * 1080) / view_size);
				// MAX
				if (y > 800)
					y = 800;
				// MIN
				if (y < 360)
					y = 360;
			} else { //// HD			
				y = ((view_y * 720) / view_size);
				// MAX
				if (y > 533)
					y = 533;
				// MIN
				if (y < 240)
					y = 240;
			}
			break;
		case 2:
			if (resolution == 4) { //// 4K
				y = ((view_y * 2160) / view_size);
				// MAX
				if (y > 2040)
					y = 2040;
				// MIN
				if (y < 1080)
					y = 1080;
			} else if (resolution == 3) { //// 3K  
				y = ((view_y * 1728) / view_size);
				// MAX
				if (y > 1625)
					y = 1625;
				// MIN
				if (y < 860)
					y = 860;
			} else if (resolution == 1440) { //// QHD
				y = ((view_y * 1440) / view_size);
				// MAX
				if (y > 1360)
					y = 1360;
				// MIN
				if (y < 720)
					y = 720;
			} else if (resolution == 1080) { //// FHD
				// Example: FHD, active 2, view_size 540 maps a touch at 300 to 600, which is kept,
				// and a touch at 530 to 1060, lowered to 1020.
				y = ((view_y * 1080) / view_size);
				// MAX
				if (y > 1020)
					y = 1020;
				// MIN
				if (y < 540)
					y = 540;
			} else { //// HD
				y = ((view_y * 720) / view_size);
				// MAX
				if (y > 680)
					y = 680;
				// MIN
				if (y < 360)
					y = 360;
			}
			break;
		// Any other active value returns 0 without scaling, whereas the Up/Down methods only skip
		// clamping for such values.
		default:
			y = 0;
			break;
		}
		return (int)y;
	}
}
