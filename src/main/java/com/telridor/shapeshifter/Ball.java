/*
 * Holds one ball's centre, colour and size, a quarter of the wheel radius. Its paints come from
 * Paints by colour ordinal, so Paints.initPaints must run first or they are null.
 */
package com.telridor.shapeshifter;

import android.graphics.Paint;
import android.graphics.PointF;

public class Ball {
	public PointF center;
	public float radius;
	public BallColor color;
	public float haloCounter = 0;
	public boolean hasHalo = false;
	public Paint paint;
	public Paint paintStroke;

	public Ball(PointF center, Wheel wheel, BallColor color) {
		this.center = center;
		this.color = color;
		radius = wheel.radius / 4;
		paint = Paints.fill[color.ordinal()];
		paintStroke = Paints.stroke[color.ordinal()];
	}
}
