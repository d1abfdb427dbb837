package com.telridor.shapeshifter;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A disc of paint centred at (x, y) that grows by a fortieth of rad on each advance until it
 * reaches rad.
 */
public class EndGameAnimation {
	public boolean done = false;
	private float rad;
	private float x;
	private float y;
	private float radius = 0;
	private Paint paint;

	public EndGameAnimation(float rad, float x, float y, Paint paint) {
		this.rad = rad;
		this.x = x;
		this.y = y;
		this.paint = paint;
	}

	public void advance() {
		radius = Math.min(rad, radius + rad / 40);
		done = radius >= rad;
	}

	public void draw(Canvas canvas) {
		canvas.drawCircle(x, y, radius, paint);
	}
}
