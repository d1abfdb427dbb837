/*
 * Runs one game session on a 360×640 dp xxhdpi device. Each tick moves real time and the main
 * looper's virtual time together, so code paced by either clock advances. Taps alternate between
 * the wheel's left and right sides. Screens are rendered from the window's decor view rather than
 * the game view alone, so everything in the window is captured.
 */
package com.telridor.shapeshifter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Launches MainActivity under Robolectric as Android
 * would, presses Start, plays a few seconds with taps on both sides of the wheel, prints the
 * score and saves the screens as target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
	View screen;

	@Test
	public void play() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen = activity.getWindow().getDecorView();
		save("menu");
		activity.findViewById(R.id.button_start).performClick();
		GameView game = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The session stops after 500 ticks of about 10 ms each, or earlier on game over.
		for (int tick = 1; tick <= 500 && !game.failed; tick++) {
			Thread.sleep(10);
			// Each tick moves both clocks by 10 ms: real time by the sleep above, virtual time by
			// this idle.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (tick % 60 == 0) {
				// Every 60 ticks there is a tap at y = 100. On multiples of 120 it lands at half
				// the centre x (left side), otherwise at 1.5× the centre x (right side).
				tap(tick % 120 == 0 ? game.wheel.center.x / 2 : game.wheel.center.x * 1.5f, 100);
			}
			if (tick == 200) {
				save("game");
			}
		}
		// Two more virtual seconds let the end screen settle before the last save.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("Score: " + game.pointStr + (game.failed ? " (game over)" : ""));
		save("end");
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up go through the decor view, so the touch takes the normal dispatch path to
		// GameView.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	void save(String name) throws Exception {
		// The decor view must already be laid out with a nonzero size, and FileOutputStream fails
		// if target/ does not exist.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/" + name + ".png");
	}
}
