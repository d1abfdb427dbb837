/*
 * Runs a color-matching game in one Android view: balls enter from the four screen edges along the
 * wheel's row and column and travel toward a central wheel carrying four colored needles, and each
 * tap turns the wheel so a needle faces the incoming ball. startGame resets score, speed, wheel
 * and ball lists, then starts a background thread that repeatedly calls TimerBallsMoveMethod under
 * lockTimerBall to spawn, move and score balls and to set failed. onDraw reads the same lists
 * under that lock on the UI thread. Once failed is set, the move loop stops, the UI thread runs an
 * end-game animation paced by a Handler, and taps above or below a separator then restart the
 * round or return to the menu.
 */
package com.telridor.shapeshifter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends RelativeLayout {

	private Paint blackPaint;
	private Paint wheelPaint; 
	private Paint whitePaint;
	private MainActivity activity;
	Wheel wheel;
	private int width;   
	private int height;

	private RectF pointRect ; 
	private int point = 0;
	/**
	 * Milliseconds the ball thread sleeps between move steps, so about 110 steps per second at
	 * most when 9.
	 */
	private int timeTickBalls = 9;
	boolean soundOn = true;
	String restartText = "RESTART";
	String homeText = "HOME";
	/**
	 * Computed each time the game-over buttons are drawn and read by onTouchEvent: touches above
	 * it restart, touches below it go home.
	 */
	float restart_home_separatorY = 0;

	/**
	 * Counts balls spawned in the current round; startGame resets it to zero.
	 */
	int ballCounter = 0;

	float densityMultiplier = 1;

	Paint	mBitmapPaint;
	Canvas buffCanvas;
	Bitmap buffCanvasBitmap ;

	/**
	 * Pixels a ball moves per step; startGame sets both and updateGameSpeed raises them.
	 */
	float verticalSpeed = 1;
	float horizontalSpeed = 1;
	float pointX;
	float pointY;
	/**
	 * One list per entry edge: Bottom balls start at y = height and move up, Up balls start at y =
	 * 0 and move down, Left balls move right, Right balls move left.
	 */
	List<Ball> listBallsBottom ;
	List<Ball> listBallsUp ;
	List<Ball> listBallsLeft ;
	List<Ball> listBallsRight ;

	/**
	 * Matched balls are gathered here during iteration and removed afterwards, because removing
	 * from a list inside its for-each loop throws ConcurrentModificationException.
	 */
	List<Ball> listBallsBottomToBeRemoved ;
	List<Ball> listBallsUpToBeRemoved ;
	List<Ball> listBallsLeftToBeRemoved ;
	List<Ball> listBallsRightToBeRemoved ;

	Handler mHandler;

	String pointStr  = "";
	/**
	 * Posted from the rotation timer so only the wheel's dirty rectangle is redrawn, on the UI
	 * thread.
	 */
	private Runnable invalidateWheel = new Runnable() {
		public void run() {
			invalidate(wheel.dirty);

		}
	};
	
	Ball firedBall = null;
	
	private Typeface font;

	Random rnd;			
	public GameView(Context context) {
		super(context);
		// The context must be the MainActivity, since its window, premium flag, score submission
		// and menu calls are used throughout.
		activity = (MainActivity) context;
		setKeepScreenOn(true);
		setBackgroundColor(Color.argb(255, 239, 238, 224));
		setWillNotDraw(false);

		// Layout uses the full display size, not the measured size of this view.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		pointRect = new RectF(0, 0, width, height/10);

		// Non-premium players get a banner aligned to the bottom center of this layout.
		if (!activity.isPremium()) {
			LayoutParams addParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			AdView adView = new AdView(activity);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);
			this.addView(adView, addParams);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		

		restartText = getResources().getString(R.string.restart).toUpperCase();
		homeText = getResources().getString(R.string.main_menu).toUpperCase();
		rnd = new Random(); 

		// Both locks must exist before startGame, because the ball thread and onDraw synchronize
		// on them at once.
		lockTimerFiredBall = new Object();
		lockTimerBall = new Object();
		// Pixel density scales text and stroke sizes; at density 3, a text size of 30 becomes 90
		// px.
		densityMultiplier = getContext().getResources().getDisplayMetrics().density; 
		Paints.initPaints(densityMultiplier);
		startGame();
	} 

	private void startGame() { 
		// cancelTimers stops any rotation timer from an earlier round; it also sets failed, which
		// the next line clears.
		cancelTimers();
		rotationFinished = true;
		failed = false;
		point = 0;
		ballCounter = 0;
		// Speed scales with screen width: 1080 px wide gives 1 px per step, 720 px gives about
		// 0.67.
		horizontalSpeed = width/1080f;
		// Vertical speed is scaled by the aspect ratio so that both axes cross the screen in equal
		// step counts; on 1080x1920 it is about 1.78 px per step.
		verticalSpeed =  (float)height/width*horizontalSpeed;
		// Paints, wheel and lists must be ready before the thread starts and before
		// calculatePointLocation, which needs whitePaint and wheel.
		initPaints();
		initWheel();
		initBalls(); 
		SoundManager.PlayGameLoop(activity);

		new Thread(new BallsRunnable()).start();
		calculatePointLocation();
		invalidate();


	}

	/**
	 * Centers the score text on the wheel by moving left by half the text width and putting the
	 * baseline half the text height below center; with bounds 40x30 and center (540, 914) it draws
	 * at (520, 929).
	 */
	private void calculatePointLocation() {
		Rect bounds = new Rect();
		pointStr = String.valueOf(point);
		whitePaint.getTextBounds(pointStr,0,pointStr.length(),bounds);
		pointX = wheel.center.x-(bounds.width()/2);
		pointY = wheel.center.y +(bounds.height()/2);

	}

	private void updateGameSpeed() {
		// Called only right after point is incremented, so speed grows 5% on every tenth point;
		// after 30 points it is about 1.158 times the start speed.
		if(point%10==0){
			verticalSpeed*=1.05f;
			horizontalSpeed*=1.05f;
		}
	}

	private void startBalls() {
		// Each step holds lockTimerBall only while moving balls, and sleeping outside the lock
		// gives onDraw a chance to read the lists; the loop ends once failed is set.
		while (!failed) {

			synchronized (lockTimerBall) {
				TimerBallsMoveMethod();

			}
			try {
				Thread.sleep(timeTickBalls);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	public class BallsRunnable implements Runnable {
		public void run() {
			startBalls();
		}
	}

	public void setSoundOn(boolean value) {
		soundOn = value;
	}

	private void spawnBalls() {
			if (isSpawnable()) {
				// nextInt(4) yields 0 to 3 with equal chance, one value per entry edge.
				int randDir = rnd.nextInt(4);
			if (randDir < 1) {
				spawnNewBallToRight();
			} else if (randDir < 2) {
				spawnNewBallToLeft();
			} else if (randDir < 3) {
				spawnNewBallToUp();
			} else {
				spawnNewBallToBottom();
			}
		}
	}

	// A new ball may spawn only once every ball on screen is within the allowed distance of the wheel.
	private boolean isSpawnable() {
		// With radius 135, the horizontal limit is 432 px; a ball that just spawned always starts
		// beyond both limits, so spawning waits until the newest ball has come within range. Empty
		// lists allow a spawn.
		float allowedDistHorizontal = wheel.radius*3.2f;
		float allowedDistVertical = wheel.radius*3.3f;
		for (Ball b : listBallsRight) {
			float distRight = b.center.x - wheel.center.x;
			if (allowedDistHorizontal < distRight) {
				return false;
			}
		}
		for (Ball b : listBallsLeft) {
			float distLeft = wheel.center.x - b.center.x;
			if (allowedDistHorizontal < distLeft) {
				return false;
			}
		}
		for (Ball b : listBallsUp) {
			float distUp  = wheel.center.y - b.center.y;
			if (allowedDistVertical < distUp) {
				return false;
			}
		}
	 
		for (Ball b : listBallsBottom) {
			float distBottom = b.center.y - wheel.center.y;
			if (allowedDistVertical < distBottom) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Set by the ball thread on a miss or wrong color and by cancelTimers; onDraw and onTouchEvent
	 * switch to game-over behavior on it.
	 */
	boolean failed = false;


	private void TimerBallsMoveMethod() {

		// Spawning happens before the removal lists are cleared and balls move, so a new ball
		// takes its first step in this same call.
		spawnBalls();

		listBallsBottomToBeRemoved.clear();
		listBallsLeftToBeRemoved.clear();
		listBallsUpToBeRemoved.clear();
		listBallsRightToBeRemoved.clear();
		if (!failed) {
			for (Ball b : listBallsBottom) {
				b.center.y -= verticalSpeed;
				b.haloCounter++;
				// Vertical balls toggle their halo every 20 steps via haloCounter, while
				// horizontal balls toggle it on each step where their rounded x is a multiple of
				// 20.
				if(Math.round(b.haloCounter)%20==0)
					b.hasHalo =!b.hasHalo;
				// The contact zone begins two needle diameters before the wheel rim, using the
				// first needle's radius. With wheel center y 914, radius 135 and needle radius 20,
				// checks begin when the ball's top reaches 1089, and the round fails at 1049.
				if (b.center.y - b.radius <= wheel.center.y + wheel.radius
						+ (wheel.needlesAttached.get(0).radius) * 2) {
					// A ball that reaches the rim without a matching needle removing it first ends
					// the round.
					if (b.center.y - b.radius <= wheel.center.y + wheel.radius) {
						failed = true;
						continue;
					}
					for (Needle n : wheel.needlesAttached) {
						if (n.intersects(b)) {
							// A needle that touches a ball scores only when the colors are equal;
							// any other color ends the round.
							if (n.color == b.color) {
								point++;
								calculatePointLocation();
								updateGameSpeed();
								listBallsBottomToBeRemoved.add(b);
								SoundManager.PlayWin(activity);
							} else {
								failed = true; 
							}
						}
					}
				}
			}
			for (Ball b : listBallsBottomToBeRemoved) {
				listBallsBottom.remove(b);
			}
			
			for (Ball b : listBallsUp) {
				b.center.y += verticalSpeed;
				b.haloCounter++;
				if(Math.round(b.haloCounter)%20==0)
					b.hasHalo =!b.hasHalo;
				if (b.center.y + b.radius >= wheel.center.y - wheel.radius
						- (wheel.needlesAttached.get(0).radius) * 2) {
					if (b.center.y + b.radius >= wheel.center.y - wheel.radius) {
						failed = true;

						continue;
					}
					for (Needle n : wheel.needlesAttached) {
						if (n.intersects(b)) {
							if (n.color == b.color) {
								point++;
								calculatePointLocation();
								updateGameSpeed();
								listBallsUpToBeRemoved.add(b);
								SoundManager.PlayWin(activity);
							} else {
								failed = true;
							}
						}
					}
				}
			}
			for (Ball b : listBallsUpToBeRemoved) {
				listBallsUp.remove(b);
			}
			

			for (Ball b : listBallsLeft) {
				b.center.x += horizontalSpeed;
				if(Math.round(b.center.x)%20==0)
					b.hasHalo =!b.hasHalo;
				if (b.center.x + b.radius >= wheel.center.x - wheel.radius
						- (wheel.needlesAttached.get(0).radius) * 2) {
					if (b.center.x + b.radius >= wheel.center.x - wheel.radius) {
						failed = true;

						continue;
					}
					for (Needle n : wheel.needlesAttached) {
						if (n.intersects(b)) {
							if (n.color == b.color) {
								point++;
								calculatePointLocation();
								updateGameSpeed();
								listBallsLeftToBeRemoved.add(b);
								SoundManager.PlayWin(activity);
							} else {
								failed = true;
							}
						}
					}
				}
			}
			for (Ball b : listBallsLeftToBeRemoved) {
				listBallsLeft.remove(b);
			}

			for (Ball b : listBallsRight) {
				b.center.x -= horizontalSpeed;
				if(Math.round(b.center.x)%20==0)
					b.hasHalo =!b.hasHalo;
				if (b.center.x - b.radius <= wheel.center.x + wheel.radius
						+ (wheel.needlesAttached.get(0).radius) * 2) {
					if (b.center.x - b.radius <= wheel.center.x + wheel.radius) {
						failed = true;

						continue;
					}
					for (Needle n : wheel.needlesAttached) {
						if (n.intersects(b)) {
							if (n.color == b.color) {
								point++;
								calculatePointLocation();
								updateGameSpeed();
								listBallsRightToBeRemoved.add(b);
								SoundManager.PlayWin(activity);
							} else {
								failed = true;
							}

						}
					}
				}
			}
			for (Ball b : listBallsRightToBeRemoved) {
				listBallsRight.remove(b);
			}
		}
		// On failure, the end animation starts on the UI thread, and cancelTimers stops any
		// running wheel rotation.
		if (failed) {
			activity.runOnUiThread(startEndGameAnimationRunnable);
			cancelTimers();
		}
		// Each step requests a full redraw through the UI thread, because invalidate() must be
		// called from it.
		activity.runOnUiThread(invalidateAll);
	}

	private Runnable startEndGameAnimationRunnable = new Runnable() {
		public void run() {
			startEndGameAnimation();

		}
	};

	/**
	 * Paints are created once and reconfigured on each restart, so the same objects are reused.
	 */
	public void initPaints() {

		if (wheelPaint == null) {
			wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		wheelPaint.setStyle(Paint.Style.STROKE);
		wheelPaint.setTextSize(30 * densityMultiplier);
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);
		wheelPaint.setTypeface(font);
		wheelPaint.setColor(Color.argb(255, 61, 76, 83));
		wheelPaint.setStrokeWidth(3 * densityMultiplier);

		if (blackPaint == null) {
			blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		blackPaint.setTextSize(30 * densityMultiplier);
		blackPaint.setAntiAlias(true);
		blackPaint.setDither(true);
		blackPaint.setTypeface(font);
		blackPaint.setColor(Color.argb(255, 61, 76, 83));
		blackPaint.setStrokeWidth(2 * densityMultiplier);

		if (whitePaint == null) {
			whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		whitePaint.setTextSize(30 * densityMultiplier);
		whitePaint.setAntiAlias(true);
		whitePaint.setDither(true);
		whitePaint.setTypeface(font);
		whitePaint.setColor(Color.argb(255, 239, 238, 224));
		whitePaint.setStrokeWidth(3 * densityMultiplier);

		// redPaint fills the wheel and is handed to EndGameAnimation.
		if (redPaint == null) {
			redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		redPaint.setAntiAlias(true);
		redPaint.setDither(true);
		redPaint.setColor(Color.argb(255, 255, 80, 86));


	}

	private Paint redPaint;

	public void initWheel() {
		// Integer division sets the radius to one eighth of the shorter side, 135 px on 1080x1920;
		// the center sits slightly above mid-screen, at y about 914 for a 1920 px height.
		float radius = Math.min(width, height) / 8;
		wheel = new Wheel(
				new PointF(width/2,height/2.1f ),
				radius);

		// The green needle at index 0 is the one whose angle drives the rotation snap and whose
		// radius sets the contact zone.
		Needle greenNeedle = new Needle(0, wheel, BallColor.Green);
		wheel.needlesAttached.add(greenNeedle);
		Needle yellowNeedle = new Needle(90, wheel, BallColor.Yellow);
		wheel.needlesAttached.add(yellowNeedle);
		Needle blueNeedle = new Needle(180, wheel, BallColor.Blue);
		wheel.needlesAttached.add(blueNeedle);
		Needle redNeedle = new Needle(270, wheel, BallColor.Red);
		wheel.needlesAttached.add(redNeedle);
	}

	public void initBalls() {
		// New lists on each start drop every ball left from the previous round.
		listBallsBottom = new ArrayList<Ball>();
		listBallsUp = new ArrayList<Ball>();
		listBallsLeft = new ArrayList<Ball>();
		listBallsRight= new ArrayList<Ball>();

		listBallsBottomToBeRemoved = new ArrayList<Ball>();
		listBallsUpToBeRemoved= new ArrayList<Ball>();
		listBallsLeftToBeRemoved= new ArrayList<Ball>();
		listBallsRightToBeRemoved= new ArrayList<Ball>();

	}

	private void spawnNewBallToBottom() {
		// Each ball starts on an edge in line with the wheel center, so it moves straight along
		// one axis.
		Ball b = new Ball(new PointF(wheel.center.x, height),
				wheel, getBallTypeRandom());
		listBallsBottom.add(b);
	}
	private void spawnNewBallToUp() {
		Ball b = new Ball(new PointF(wheel.center.x, 0),
				wheel, getBallTypeRandom());
		listBallsUp.add(b);
	}private void spawnNewBallToLeft() {
		Ball b = new Ball(new PointF( 0,wheel.center.y),
				wheel, getBallTypeRandom());
		listBallsLeft.add(b);
	}private void spawnNewBallToRight() {
		Ball b = new Ball(new PointF(width, wheel.center.y),
				wheel, getBallTypeRandom());
		listBallsRight.add(b);
	}

	private BallColor getBallTypeRandom() {
		ballCounter++;
			// Values 0–24 give red, 25–49 yellow, 50–74 blue and 75–99 green, so each color has a
			// 25% chance.
			int x = rnd.nextInt(100);
			return x < 25 ? BallColor.Red : x < 50 ? BallColor.Yellow : x < 75 ? BallColor.Blue
					: BallColor.Green;
	}

	
	private void drawBalls(Canvas canvas) {
		// Holding lockTimerBall keeps the ball thread from changing the lists while they are
		// drawn.
		synchronized (lockTimerBall) {
			for (Ball ball : listBallsBottom) {
				canvas.drawCircle(ball.center.x, ball.center.y, ball.radius,
						ball.paint);
				if(ball.hasHalo)
					canvas.drawCircle(ball.center.x, ball.center.y, ball.radius*1.4f,
							ball.paintStroke);
				
			}
			for (Ball ball : listBallsUp) {
				canvas.drawCircle(ball.center.x, ball.center.y, ball.radius,
						ball.paint);
				if(ball.hasHalo)
					canvas.drawCircle(ball.center.x, ball.center.y, ball.radius*1.4f,
							ball.paintStroke);
				
			}
			for (Ball ball : listBallsLeft) {
				canvas.drawCircle(ball.center.x, ball.center.y, ball.radius,
						ball.paint);
				if(ball.hasHalo)
					canvas.drawCircle(ball.center.x, ball.center.y, ball.radius*1.4f,
							ball.paintStroke);
				
			}
			for (Ball ball : listBallsRight) {
				canvas.drawCircle(ball.center.x, ball.center.y, ball.radius,
						ball.paint);
				if(ball.hasHalo)
					canvas.drawCircle(ball.center.x, ball.center.y, ball.radius*1.4f,
							ball.paintStroke);
				 
				
			}
		}
	}

	private void drawFace(Ball ball, Canvas canvas) {
		// Red balls get the light paint so the face contrasts with the red fill.
		Paint paint = wheelPaint; 
		if (ball.color == BallColor.Red) {
			paint = whitePaint;
		}
		canvas.drawLine(ball.center.x - ball.radius / 2, ball.center.y
				+ ball.radius / 2, ball.center.x + ball.radius / 2,
				ball.center.y + ball.radius / 2, paint);
		canvas.drawCircle(
				ball.center.x - ball.radius / 2,
				ball.center.y  - ball.radius / 2, ball.radius / 4,
				paint);

		canvas.drawCircle(ball.center.x + ball.radius / 2,
				ball.center.y - ball.radius / 2, ball.radius / 4, paint);
	}

	private void drawDoctor(Canvas canvas) {
		canvas.drawLine(wheel.center.x - wheel.radius, wheel.center.y
				- wheel.radius / 2, wheel.center.x + wheel.radius,
				wheel.center.y - wheel.radius / 2, whitePaint);
		canvas.drawCircle(wheel.center.x, wheel.center.y
				- wheel.radius / 2, wheel.radius / 4, whitePaint);

		canvas.drawCircle(wheel.center.x - wheel.radius / 2,
				wheel.center.y - wheel.radius / 4, wheel.radius / 6, whitePaint);
		canvas.drawCircle(wheel.center.x + wheel.radius / 2,
				wheel.center.y - wheel.radius / 4, wheel.radius / 6, whitePaint);

		canvas.drawCircle(wheel.center.x,
				wheel.center.y , wheel.radius / 8,
				whitePaint);
		
		canvas.drawLine(wheel.center.x - wheel.radius*0.5f,
				wheel.center.y + wheel.radius / 2 , wheel.center.x + wheel.radius *0.5f,
				wheel.center.y + wheel.radius / 2, whitePaint);
		
	}

	EndGameAnimation anim;

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws balls while playing, the end animation until it is done, then a red background
		// with the buttons; needles, wheel and score are drawn afterwards and so appear on top.
		if(!failed)
			drawBalls(canvas);
		else{
			if(anim!=null && !anim.done){
				anim.draw(canvas);
			}
			else{
				canvas.drawColor(Color.argb(255, 230, 74, 69));


				drawButtonsAfterGameOver(canvas);
			}
		}
		 
		 
		
		
		synchronized (wheel.needlesAttached) {
			int needleCount = wheel.needlesAttached.size();
			for (int i = 0; i < needleCount; i++) {
				Needle na = wheel.needlesAttached.get(i);
				canvas.drawCircle(na.center.x, na.center.y, na.radius - 1,
						na.paint);
			}
		}
		
		canvas.drawCircle(wheel.center.x, wheel.center.y,
				wheel.radius, redPaint);

		
		synchronized (lockTimerFiredBall) {
			if(firedBall!= null)
				canvas.drawCircle(firedBall.center.x, firedBall.center.y, firedBall.radius, firedBall.paint);
		}
		
		canvas.drawText(pointStr, pointX,
				pointY, whitePaint);

	}

	private void drawButtonsAfterGameOver(Canvas c) {
		// Restart sits at three wheel radii below the center and home at four, each centered
		// horizontally. With radius 135 and text height 60, the separator is 37.5 px below the
		// restart baseline.
		float starty = wheel.center.y+3*wheel.radius;
		float textWidth = whitePaint.measureText(restartText);
		float startx = (width-textWidth)/2;
		// The color is reset because whitePaint is shared with the score text.
		whitePaint.setColor(Color.argb(255, 239, 238, 224));
		c.drawText(restartText, startx, starty, whitePaint);

		Rect bounds = new Rect();
		whitePaint.getTextBounds(restartText,0,restartText.length(),bounds);
		restart_home_separatorY = starty+(wheel.radius-bounds.height())/2;
		c.drawLine(startx*0.6f, restart_home_separatorY, width-startx*0.6f,
				restart_home_separatorY, whitePaint);
		starty = wheel.center.y+4*wheel.radius;
		textWidth = whitePaint.measureText(homeText);
		startx = (width-textWidth)/2;
		c.drawText(homeText, startx,starty, whitePaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		int X = (int) event.getX();
		int Y = (int) event.getY();

		switch (eventaction) {

		case MotionEvent.ACTION_DOWN:
			if (!failed) {
					// A tap is ignored while a rotation is still running.
					if (rotationFinished) {
						rotationFinished = false;
						if (timerWheelRotation != null) {
							timerWheelRotation.cancel();
						}
						if (X < wheel.center.x) {
							rightTouch = false;
						} else {
							rightTouch = true;
						}
						// About three 30-degree ticks at 50 ms intervals within 150 ms, clockwise
						// for taps right of the wheel center and counterclockwise for taps left of
						// it.
						timerWheelRotation = new CountDownTimer(150, 50) {
							public void onTick(long millisUntilFinished) {
								if (rightTouch) {
									wheel.rotate(30);
								} else {
									wheel.rotate(-30);
								}
								activity.runOnUiThread(invalidateWheel);
							}

							public void onFinish() {
								int multiplier = 1;
								if (!rightTouch) {
									multiplier = -1;
								}
								// Finishes the turn in the same direction until the first needle
								// is on a 90-degree step; after two ticks (60°), one more step
								// makes 90. The loop ends only if angles stay on 30-degree
								// multiples.
								while (wheel.needlesAttached.get(0).angle % 90 != 0) {
									wheel.rotate(multiplier * 30);
									
								}
								activity.runOnUiThread(invalidateWheel);
								rotationFinished = true;
							}
						};
						timerWheelRotation.start();

					} 
			}
			else{
				// Game-over taps are acted on only after the animation has finished and the
				// buttons are showing.
				if(anim!=null && anim.done){
					if(Y< restart_home_separatorY){
						restartGame();
					}
					else{ 
						quitGameView();
					}
				}
			}
			
			break;

		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Written on ACTION_DOWN and read later by the rotation timer callbacks.
	 */
	boolean rightTouch = true;
	private void restartGame() {
		startGame();
	}

	CountDownTimer timerWheelRotation;

	boolean rotationFinished = true;
	public void cancelTimers() {
		// Setting failed here also ends the ball thread's loop.
		failed = true; 
		if (timerWheelRotation != null) {
			timerWheelRotation.cancel();
			timerWheelRotation = null;
		}
	}

	private void quitGameView() {
		cancelTimers();
		activity.InitMainView();
		activity.displayInterstitial(2);
	}

	public Object lockTimerFiredBall; 
	public Object lockTimerBall;

	public String CalculateTime(int totalSeconds) {
		// Splits seconds into m:ss with zero padding; 125 gives minute 2 and second 5, so "2:05".
		int minute = totalSeconds / 60;
		int second = totalSeconds - (minute * 60);
		return second < 10 ? minute + ":0" + second : minute + ":" + second;
	}

	private Runnable invalidateAll = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	private void startEndGameAnimation() {
		activity.submitScore(point);
		SoundManager.PlayGameOver(activity);
		// This runs through runOnUiThread, so the new Handler posts to the UI thread.
		mHandler = new Handler();
		
		float rad = 0;
		// The animation radius is the distance from the wheel center to the far edge along the
		// longer axis; on 1080x1920 it is 1920 − 914, about 1006 px.
		if(width>height){
			rad = width-wheel.center.x;
		}
		else {
			rad = height-wheel.center.y;
		}
		
		anim = new EndGameAnimation(rad, wheel.center.x,
				 wheel.center.y, redPaint);
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// Advances and redraws every 8 ms until done, then stops re-posting and asks the
				// activity for an interstitial.
				if (!anim.done) {
					anim.advance();
					invalidate();
					mHandler.postDelayed(this, 8);
				}
				else{
					mHandler.removeCallbacks(this);
					activity.displayInterstitial(5);
				}
			}

		};		 
		mHandler.postDelayed(r, 10);
	}

	int ballMoveCount = 0;

	int firedBallMoveCount = 0; 
}
