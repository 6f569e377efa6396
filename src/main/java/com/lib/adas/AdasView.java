package com.lib.adas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.lib.global.OEM;

/**
 * Overlay that draws the two fixed ADAS guide lines in view pixels. left and right are {x, y}
 * end points of the lower line; the moving pairs are {y, x} end points of the upper line, as
 * AdasGuideActivity builds them.
 */
public class AdasView extends View {

	private int[] left;
	private int[] leftMoving;
	private int[] right;
	private int[] rightMoving;

	private boolean enable_line;

	public AdasView(Context context) {
		super(context);
	}

	/**
	 * Stores the end points only; nothing is redrawn until invalidate runs, e.g. through
	 * setEnable_line.
	 */
	public void setLinePos(int[] left, int[] leftMoving, int[] right, int[] rightMoving) {
		this.left        = left;
		this.leftMoving  = leftMoving;
		this.right       = right;
		this.rightMoving = rightMoving;
	}

	public boolean getEnable_line() {
		return enable_line;
	}

	public void setEnable_line(boolean b) {
		this.enable_line = b;
		invalidate();	// draw
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Lines are drawn only once setLinePos has given their end points.
		if (this.enable_line == true && this.left != null) {
			Path path_rect1 = new Path();	// left - right line
			Path path_rect2 = new Path();	// moving line

			Paint paint  = new Paint();
			Paint paint2 = new Paint();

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

			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			paint2.setColor(Color.BLUE);
			paint2.setStyle(Paint.Style.FILL_AND_STROKE);

			path_rect1.moveTo(this.left[0], this.left[1]);
			path_rect1.lineTo(this.right[0], this.right[1]);

			path_rect2.moveTo(this.leftMoving[1], this.leftMoving[0]);
			path_rect2.lineTo(this.rightMoving[1], this.rightMoving[0]);

			canvas.drawPath(path_rect1, paint);
			canvas.drawPath(path_rect2, paint2);
		}
		super.onDraw(canvas);
	}
}
