/*
 * Draws a progress ring. A translucent black full circle serves as the track, and an arc in
 * circleColor is drawn over it, starting at the top and running clockwise in proportion to
 * progress out of MAX. The starting arc colour comes from the colour resource that SwitchColor
 * selects. The setters store their new value and request a redraw.
 */
package com.telbevan.lian.fan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telbevan.lian.fan.been.SwitchColor;

/**
 * 圆环进度条: a faint ring with an arc for the progress, out of 100.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;
	private int circleColor;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circleColor = getResources().getColor(SwitchColor.switchColor());
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		// Values are clamped to 0..100, so 150 draws a full ring and -5 draws none.
		this.progress = Math.max(0, Math.min(MAX, progress));
		// postInvalidate lets progress be set from a non-UI thread.
		postInvalidate();
	}

	/** The colour of the progress arc. */
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke width is a twelfth of the shorter side, and the radius is pulled in by that
		// width so the stroke stays inside the view. For a 120×120 view, the width is 10 and the
		// radius 50, so the stroke spans 45 to 55 from the centre.
		float width = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStrokeWidth(width);
		paint.setColor(Color.argb(60, 0, 0, 0));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(circleColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The angle -90 starts the arc at the top. The sweep is 360*progress/100 degrees, so
		// progress 25 sweeps 90 degrees, to the right-hand side.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
