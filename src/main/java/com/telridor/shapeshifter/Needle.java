package com.telridor.shapeshifter;

import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A coloured disc on the wheel's edge: its centre lies at the wheel radius plus length from the
 * wheel centre, along angle (degrees, 0 right, 90 down).
 */
public class Needle {
	public float angle;
	public float angleRadian;
	public float length;
	public float radius;
	public PointF center;
	public Paint paint;
	public BallColor color;
	private Wheel wheel;

	public Needle(float angle, Wheel wheel, BallColor color) {
		this.wheel = wheel;
		this.color = color;
		radius = wheel.radius / 4;
		length = radius;
		paint = Paints.fill[color.ordinal()];
		setAngle(angle);
	}

	public void setAngle(float angle) {
		this.angle = angle;
		angleRadian = (float) (Math.PI / 180) * angle;
		float r = wheel.radius + length;
		center = new PointF((float) (wheel.center.x + r * Math.cos(angleRadian)),
				(float) (wheel.center.y + r * Math.sin(angleRadian)));
	}

	public boolean intersects(Ball b) {
		return overlap(b.center, b.radius);
	}

	public boolean isNear(Needle n) {
		return overlap(n.center, n.radius);
	}

	private boolean overlap(PointF c, float r) {
		return Math.hypot(center.x - c.x, center.y - c.y) < radius + r;
	}
}
