/*
 * Custom view that draws a small clock face for a given time. setHourAndMinute stores the time and
 * requests a redraw, and onDraw paints the circle and both hands from the view's current size.
 */
package com.normenex.xiamen.activity.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 世界时间里的小表盘：一个圆加时针、分针
 */
public class HandClock extends View {
	private Paint paint;
	/**
	 * Both start at 0, so the hands point to 12 until they are set.
	 */
	private int hour, minute;

	public HandClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setHourAndMinute(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 没给大小时默认 50dp
		int size = (int) (50 * getResources().getDisplayMetrics().density);
		// resolveSize takes an exact size when one is given and caps at an upper limit; otherwise
		// it uses 50dp, which is 100px at density 2.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 2px is taken off so the 2px circle stroke is not clipped.
		float r = Math.min(cx, cy) - 2;

		// 表盘
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		canvas.drawCircle(cx, cy, r, paint);

		// 时针：每小时 30 度，每分钟再走 0.5 度
		double hourAngle = Math.toRadians((hour % 12) * 30 + minute * 0.5);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);
		// Screen y grows downward and 0 degrees points at 12, hence sin for x and minus cos for y;
		// 3:30 gives 90 + 15 = 105 degrees.
		canvas.drawLine(cx, cy, (float) (cx + r * 0.5 * Math.sin(hourAngle)),
				(float) (cy - r * 0.5 * Math.cos(hourAngle)), paint);

		// 分针：每分钟 6 度
		double minuteAngle = Math.toRadians(minute * 6);
		paint.setStrokeWidth(2);
		canvas.drawLine(cx, cy, (float) (cx + r * 0.8 * Math.sin(minuteAngle)),
				(float) (cy - r * 0.8 * Math.cos(minuteAngle)), paint);
	}
}
