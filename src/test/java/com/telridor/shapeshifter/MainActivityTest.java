/*
 * Robolectric tests of the menu screen and of MainActivity's ad and premium logic. Each test
 * launches the activity and records every media player in creation order. pressStart opens a
 * GameView and calls cancelTimers on it, so tests only see what the game does when built. Billing
 * ownership is static and is reset in a finally block.
 */
package com.telridor.shapeshifter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The current content view: either the menu layout or a GameView.
	 */
	View screen() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	GameView pressStart() {
		activity.findViewById(R.id.button_start).performClick();
		GameView game = (GameView) screen();
		game.cancelTimers();
		return game;
	}

	@Test
	public void launchShowsTheMenuAndStartOpensAGame() {
		assertEquals("Start", ((Button) activity.findViewById(R.id.button_start)).getText());
		assertEquals("Sound: on", ((Button) activity.findViewById(R.id.button_sound)).getText());
		// The menu's win track is the first player created.
		assertEquals(R.raw.win, players.get(0).getSourceResId());
		pressStart();
	}

	@Test
	public void soundButtonSwitchesAllSoundOffAndOn() {
		Button sound = (Button) activity.findViewById(R.id.button_sound);
		sound.performClick();
		assertEquals("Sound: off", sound.getText());
		pressStart();
		for (ShadowMediaPlayer p : players) {
			// With sound off, no recorded player, the game loop included, is started.
			assertFalse(p.getState() == ShadowMediaPlayer.State.STARTED);
		}
		// Rebuilding the menu reads the static sound flag, so the label stays off.
		activity.InitMainView();
		sound = (Button) activity.findViewById(R.id.button_sound);
		assertEquals("Sound: off", sound.getText());
		sound.performClick();
		assertEquals("Sound: on", sound.getText());
		pressStart();
		// After switching back on, the most recently created player is started.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	@Test
	public void interstitialOnEveryNthCallAndNoAdsForPremium() {
		activity.displayInterstitial(3);
		activity.displayInterstitial(3);
		// With n = 3 the ad shows on the third call only.
		assertEquals(0, activity.interstitial.shown);
		activity.displayInterstitial(3);
		assertEquals(1, activity.interstitial.shown);

		BillingClient.setOwned(MainActivity.PREMIUM_ITEM, true);
		try {
			// A premium player's GameView gets no banner child, and even with n = 1 the ad count
			// stays at 1.
			assertEquals(0, pressStart().getChildCount());
			activity.displayInterstitial(1);
			assertEquals(1, activity.interstitial.shown);
		} finally {
			// Ownership lives in a static set, so it is cleared even when an assertion fails.
			BillingClient.setOwned(MainActivity.PREMIUM_ITEM, false);
		}
	}
}
