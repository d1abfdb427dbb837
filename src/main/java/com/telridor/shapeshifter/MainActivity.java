/*
 * Hosts the game. onCreate prepares sound, loads one interstitial ad and shows the menu. The
 * menu's Start button replaces the content view with a new GameView, and its sound button flips a
 * flag that it passes to SoundManager. The activity also offers a premium check, counted
 * interstitial display and leaderboard score submission.
 */
package com.telridor.shapeshifter;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Leaderboards;

public class MainActivity extends Activity {

	static final String PREMIUM_ITEM = "premium";
	/**
	 * Static, so the choice outlives a rebuilt menu and a new activity instance in the same
	 * process; InitMainView reads it for the button label.
	 */
	private static boolean soundOn = true;

	InterstitialAd interstitial;
	// How often displayInterstitial was called, by its argument.
	private SparseIntArray interstitialCalls = new SparseIntArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundManager.init(this);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.loadAd(new AdRequest.Builder().build());
		InitMainView();
	}

	public void InitMainView() {
		setContentView(R.layout.activity_main);
		findViewById(R.id.button_start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(new GameView(MainActivity.this));
			}
		});
		final Button soundButton = (Button) findViewById(R.id.button_sound);
		soundButton.setText(soundOn ? R.string.sound_on : R.string.sound_off);
		soundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				soundOn = !soundOn;
				SoundManager.SetSoundOn(MainActivity.this, soundOn);
				soundButton.setText(soundOn ? R.string.sound_on : R.string.sound_off);
			}
		});
	}

	public boolean isPremium() {
		return BillingClient.isOwned(PREMIUM_ITEM);
	}

	/**
	 * Shows the interstitial on every n-th call with the same n, unless the player is premium.
	 */
	public void displayInterstitial(int n) {
		// SparseIntArray.get gives 0 for an unseen n, so the first call counts 1; with n = 3 the
		// ad shows on calls 3, 6 and 9. Calls are counted even for premium players.
		int calls = interstitialCalls.get(n) + 1;
		interstitialCalls.put(n, calls);
		if (!isPremium() && calls % n == 0) {
			interstitial.show();
		}
	}

	public void submitScore(int score) {
		Leaderboards.submitScore(getString(R.string.leaderboard_id), score);
	}
}
