package com.telridor.shapeshifter;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paints of the four colours, by BallColor ordinal: a fill for balls and needles, and a
 * stroke for a ball's halo ring.
 */
public class Paints {
	static final int[] colors = { Color.argb(255, 160, 20, 40), Color.argb(255, 245, 190, 20),
			Color.argb(255, 40, 120, 220), Color.argb(255, 60, 170, 80) };
	static Paint[] fill = new Paint[colors.length];
	static Paint[] stroke = new Paint[colors.length];

	public static void initPaints(float density) {
		for (int i = 0; i < colors.length; i++) {
			fill[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			fill[i].setColor(colors[i]);
			stroke[i] = new Paint(fill[i]);
			stroke[i].setStyle(Paint.Style.STROKE);
			stroke[i].setStrokeWidth(2 * density);
		}
	}
}
