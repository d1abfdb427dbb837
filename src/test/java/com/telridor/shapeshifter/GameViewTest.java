/*
 * Robolectric tests that drive a real GameView opened from MainActivity's Start button. Each test
 * records every media player in creation order, then reaches into the game's fields. It edits the
 * four ball lists under lockTimerBall, polls with waitFor for changes that come without the test
 * idling the looper, and idles the main looper for virtual time after taps. cancelTimers runs
 * after every test.
 */
package com.telridor.shapeshifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Leaderboards;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {
	MainActivity activity;
	GameView game;
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void startGame() {
		// Giving every source a 60-second duration lets ShadowMediaPlayer prepare and start it;
		// the create listener records players in creation order, which index-based checks rely on.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Sound is switched on before the activity starts, so the music checks can expect started
		// players.
		SoundManager.SetSoundOn(null, true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.button_start).performClick();
		// After Start's click, the GameView is the content frame's first child.
		game = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void stopGame() {
		game.cancelTimers();
	}

	/**
	 * True only if a recorded player for that raw resource is in STARTED state; a stopped or
	 * released one does not count.
	 */
	boolean playing(int rawId) {
		for (ShadowMediaPlayer p : players) {
			if (p.getSourceResId() == rawId && p.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls every 5 ms for at most 5 s of wall-clock time and fails with "timed out". It is used
	 * for changes the test does not cause by idling the looper.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/**
	 * Sends only ACTION_DOWN straight to onTouchEvent, then idles the main looper for one virtual
	 * second so the wheel's turn has finished before the caller checks angles.
	 */
	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Puts one ball of the given colour on the right of the wheel, dist pixels from its edge. */
	Ball sendBallFromRight(BallColor color, float dist) {
		// Ball lists are always touched under lockTimerBall here; clearing all four leaves this
		// ball as the only one in play.
		synchronized (game.lockTimerBall) {
			game.listBallsRight.clear();
			game.listBallsLeft.clear();
			game.listBallsUp.clear();
			game.listBallsBottom.clear();
			Ball b = new Ball(new PointF(0, game.wheel.center.y), game.wheel, color);
			// The ball's near edge sits dist pixels beyond the wheel rim; a negative dist starts
			// it already over the rim.
			b.center.x = game.wheel.center.x + game.wheel.radius + b.radius + dist;
			game.listBallsRight.add(b);
			return b;
		}
	}

	void endGame() throws InterruptedException {
		// The needle's centre sits one needle radius past the rim, so its disc reaches two radii
		// out. The red ball therefore starts 5 px outside green needle 0, which points right at
		// 0°.
		sendBallFromRight(BallColor.Red, 2 * game.wheel.needlesAttached.get(0).radius + 5);
		waitFor(() -> game.failed);
		// Five virtual seconds give the end animation time to reach done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(game.anim.done);
	}

	@Test
	public void newGameShowsWheelNeedlesScoreMusicAndBanner() {
		Wheel w = game.wheel;
		// On the 320×470 test screen the wheel centre is at half the width and at height / 2.1.
		assertEquals(160, w.center.x, 0.01);
		assertEquals(470 / 2.1f, w.center.y, 0.01);
		BallColor[] colors = { BallColor.Green, BallColor.Yellow, BallColor.Blue, BallColor.Red };
		for (int i = 0; i < 4; i++) {
			Needle n = w.needlesAttached.get(i);
			assertEquals(colors[i], n.color);
			// Needle i sits at 90·i degrees (0 right, 90 down), radius + length from the centre;
			// for example, i = 1 is straight below.
			assertEquals(90 * i, n.angle, 0);
			double a = Math.toRadians(90 * i);
			assertEquals(w.center.x + (w.radius + n.length) * Math.cos(a), n.center.x, 0.01);
			assertEquals(w.center.y + (w.radius + n.length) * Math.sin(a), n.center.y, 0.01);
		}
		assertEquals("0", game.pointStr);
		assertTrue(playing(R.raw.gameloop));
		// For a non-premium player the banner AdView is the game's first child.
		assertTrue(game.getChildAt(0) instanceof AdView);
	}

	@Test
	public void ballsComeFromTheEdgesStraightAtTheWheel() throws InterruptedException {
		waitFor(() -> game.listBallsRight.size() + game.listBallsLeft.size() + game.listBallsUp.size()
				+ game.listBallsBottom.size() >= 2);
		synchronized (game.lockTimerBall) {
			// isSpawnable: a new ball only once all others are near enough, so at most one is far.
			int far = 0;
			// Balls beyond 3.2 wheel radii horizontally or 3.3 vertically count as far.
			float h = game.wheel.radius * 3.2f, v = game.wheel.radius * 3.3f;
			for (Ball b : game.listBallsRight) {
				assertEquals(game.wheel.center.y, b.center.y, 0);
				far += b.center.x - game.wheel.center.x > h ? 1 : 0;
			}
			for (Ball b : game.listBallsLeft) {
				assertEquals(game.wheel.center.y, b.center.y, 0);
				far += game.wheel.center.x - b.center.x > h ? 1 : 0;
			}
			for (Ball b : game.listBallsUp) {
				assertEquals(game.wheel.center.x, b.center.x, 0);
				far += game.wheel.center.y - b.center.y > v ? 1 : 0;
			}
			for (Ball b : game.listBallsBottom) {
				assertEquals(game.wheel.center.x, b.center.x, 0);
				far += b.center.y - game.wheel.center.y > v ? 1 : 0;
			}
			assertTrue(far <= 1);
		}
		Ball b = sendBallFromRight(BallColor.Blue, 100);
		float x = b.center.x;
		// The ball must move at least 5 px left, toward the wheel, within the 5 s wait.
		waitFor(() -> b.center.x < x - 5);
	}

	@Test
	public void tapsTurnTheWheelToAQuarterAndAreIgnoredMidTurn() {
		Needle first = game.wheel.needlesAttached.get(0);
		long now = SystemClock.uptimeMillis();
		// x = 300 lies right of the centre at 160, which turns the wheel by +90°.
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
		// This second down arrives mid-turn and is dropped, so only one quarter turn results.
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(90, first.angle, 0);
		tap(10, 10);
		assertEquals(0, first.angle, 0);
		// Just left of the centre counts as left: from 0° the first needle goes to −90°, pointing
		// up, so its centre y is centre − radius − length.
		tap(game.wheel.center.x - 1, 10);
		assertEquals(-90, first.angle, 0);
		assertEquals(game.wheel.center.y - game.wheel.radius - first.length, first.center.y, 0.01);
	}

	@Test
	public void ballOfTheNeedlesColourScoresAndSpeedsUpEveryTenPoints() throws InterruptedException {
		// Speeds scale with the 320x470 screen against a 1080-wide one.
		float h = 320 / 1080f, v = 470 / 320f * h;
		for (int i = 1; i <= 10; i++) {
			assertEquals(v, game.verticalSpeed, 0.0001);
			// A green ball matches the needle on the right, so each one adds a point.
			Ball b = sendBallFromRight(BallColor.Green, 2 * game.wheel.needlesAttached.get(0).radius + 5);
			String score = String.valueOf(i);
			waitFor(() -> game.pointStr.equals(score));
			synchronized (game.lockTimerBall) {
				assertFalse(game.failed);
				// A scored ball is taken out of its list.
				assertFalse(game.listBallsRight.contains(b));
			}
		}
		assertTrue(playing(R.raw.win));
		assertTrue(game.pointX < game.wheel.center.x);
		// After ten points both speeds grow by 5%; for example, h goes from 0.296 to about 0.311.
		assertEquals(1.05f * v, game.verticalSpeed, 0.0001);
		assertEquals(1.05f * h, game.horizontalSpeed, 0.0001);
	}

	@Test
	public void otherColourEndsTheGame() throws InterruptedException {
		for (int i = 0; i < 4; i++) {
			// Four calls with n = 5 leave that counter at 4, one short of an ad, so one more such
			// call shows it.
			activity.displayInterstitial(5);
		}
		endGame();
		// The last score submitted for this leaderboard id is this game's 0.
		assertEquals(0L, (long) Leaderboards.getScores("leaderboard_score").get(
				Leaderboards.getScores("leaderboard_score").size() - 1));
		assertTrue(playing(R.raw.gameover));
		assertFalse(playing(R.raw.gameloop));
		// players: win (menu), gameloop (Start), gameover; the replaced loop is released.
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(1, activity.interstitial.shown);
	}

	@Test
	public void reachingTheWheelEndsTheGame() throws InterruptedException {
		sendBallFromRight(BallColor.Green, -1);
		waitFor(() -> game.failed);
		assertEquals("0", game.pointStr);
	}

	@Test
	public void restartAboveTheLineHomeBelowIt() throws InterruptedException {
		activity.displayInterstitial(2);
		endGame();
		// The game-over screen is drawn before the taps, which are placed against
		// restart_home_separatorY.
		game.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		tap(10, game.restart_home_separatorY - 1);
		assertFalse(game.failed);
		assertEquals("0", game.pointStr);
		assertTrue(playing(R.raw.gameloop));
		endGame();
		tap(10, game.restart_home_separatorY + 1);
		// Home brings back the menu layout: the Start button's parent is again the content frame's
		// child.
		assertSame(activity.findViewById(R.id.button_start).getParent(),
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(1, activity.interstitial.shown);
	}

	@Test
	public void wheelRecyclesNeedles() {
		game.cancelTimers();
		Wheel w = game.wheel;
		Needle green = w.needlesAttached.get(0);
		// A red needle at 10° overlaps only the green one at 0°, which is removed; the return
		// value counts removed needles.
		assertEquals(1, w.removeIntersectingNeedles(new Needle(10, w, BallColor.Red)));
		assertEquals(3, w.needlesAttached.size());
		assertFalse(w.needlesAttached.contains(green));
		PointF before = new PointF(green.center.x, green.center.y);
		// getNewNeedle hands back the removed needle object, re-aimed to 90° and recoloured, so
		// its centre moves from the right to below.
		assertSame(green, w.getNewNeedle(90, BallColor.Yellow));
		assertEquals(90, green.angle, 0);
		assertEquals(BallColor.Yellow, green.color);
		assertSame(Paints.fill[BallColor.Yellow.ordinal()], green.paint);
		assertNotEquals(before.y, green.center.y, 0.01);
		// With that spare needle taken, the next request yields a different object.
		assertNotEquals(green, w.getNewNeedle(90, BallColor.Green));
	}

	@Test
	public void calculateTimeGivesMinutesAndSeconds() {
		// 125 s is 2 minutes and 5 s, with seconds padded to two digits; 600 s gives 10:00.
		assertEquals("2:05", game.CalculateTime(125));
		assertEquals("10:00", game.CalculateTime(600));
	}
}
