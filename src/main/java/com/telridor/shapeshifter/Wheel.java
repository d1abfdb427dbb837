/*
 * Models a wheel at a fixed centre with needles attached around its rim, and keeps a pool of
 * detached needles for reuse. removeIntersectingNeedles moves needles near a given one from the
 * attached list into the pool. getNewNeedle hands out a pooled needle before allocating a new one,
 * and rotate advances every attached needle's angle and recomputes its position. The dirty square
 * marks the screen area to redraw.
 */
package com.telridor.shapeshifter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Wheel {
	public PointF center;
	public float radius;
	public Rect dirty;

	Paint blackPaint;

	List<Needle> needlesAttached;
	List<Needle> needlesToBeDeleted;

	List<Needle> inRecyle;

	public Wheel(PointF c, float r)
	{
		this.center = c;
		this.radius = r;
		needlesAttached = new ArrayList<Needle>();
		needlesToBeDeleted = new ArrayList<Needle>();	
		inRecyle = new ArrayList<Needle> ();
		
		initPaints();
		
		// Square around the wheel that has to be redrawn
		int halfSide = (int)radius*3 + (int)radius/4 + 5;
		// The cast applies before the multiply, e.g. radius 40.7 gives halfSide = 120 + 10 + 5 =
		// 135, a 270-pixel square centred on the wheel.
		dirty = new Rect((int) center.x - halfSide, (int) center.y - halfSide,
				(int) center.x + halfSide, (int) center.y + halfSide);
		
	}

	public int removeIntersectingNeedles(Needle n)
	{
		int i;
		int count;
		
		count = needlesAttached.size();
		// needlesToBeDeleted is a reused scratch list, so it is cleared first; removal happens in
		// a second pass so the attached list isn't changed while it is being indexed.
		needlesToBeDeleted.clear();
		
		for (i = 0 ; i< count; i++)
		{
			if (needlesAttached.get(i).isNear(n))
			{
				needlesToBeDeleted.add(needlesAttached.get(i));
			}
		}
		
		count = needlesToBeDeleted.size();
		for (i = 0; i < count; i++)
		{
			needlesAttached.remove(needlesToBeDeleted.get(i));
			inRecyle.add(needlesToBeDeleted.get(i));
		}
		
		// Returns how many needles were removed, zero if none was near.
		return count;
	}
	
	public Needle getNewNeedle(float angle, BallColor color)
	{
		if (inRecyle.isEmpty())
		{
			return new Needle (angle, this, color);
		}
		
		// Reuse a recycled needle
		Needle toReturn = inRecyle.get(0);
		inRecyle.remove(0);
		toReturn.setAngle(angle);
		toReturn.color = color;
		toReturn.paint = Paints.fill[color.ordinal()];
		return toReturn;
	}

	public void rotate(float a)
	{
		synchronized(needlesAttached)
		{
		
			int i;
			int count = needlesAttached.size();
			
			float ar = (float)(Math.PI/180)*a;
	
			for (i = 0; i < count; i++)
			{
				
				Needle n = needlesAttached.get(i);
	
				n.angle += a;
				n.angleRadian += ar;
	
				Log.v("NEEDLE ANGLE", i + " " + n.angle + " " + n.angleRadian);
				
				// Each needle's centre sits at radius plus its length from the wheel centre, e.g.
				// an angle of 0 puts it at (center.x + r, center.y).
				float r = radius + n.length;
	
				if ( n.center == null)
				{
					n.center = new PointF();
				}
	
				n.center.x = (float)(center.x + r*Math.cos(n.angleRadian));
				n.center.y = (float)(center.y + r*Math.sin(n.angleRadian));
	
			}
		}
		
	}

	public void initPaints()
	{
		blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackPaint.setColor(Color.BLACK);
	}

}
