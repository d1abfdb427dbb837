/*
 * Plays the game's sounds through two static MediaPlayers: mp holds the current music or game-over
 * clip and is rebuilt for each clip, while mpPoint is built once by init for the win sound. The
 * m_soundOn flag gates both, so init must run before PlayWin can make any sound.
 */
package com.telridor.shapeshifter;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager {
	private static MediaPlayer mp;
	private static MediaPlayer mpPoint;
	private static boolean m_soundOn = true;
	
	public static void init(Context ctx)
	{
		mpPoint = MediaPlayer.create(ctx,  R.raw.win);		
	}

	private static void Play(Context ctx, int resid, boolean loop) {
		// Stops and releases the current player before a new clip replaces it, so the loop and
		// game-over sounds never play at once.
		Stop();
		if (mp != null) {
			mp.release();
			mp = null;
		}

		if (m_soundOn) {
			mp = MediaPlayer.create(ctx, resid);
			// MediaPlayer.create returns null when the clip can't be prepared, and playback is
			// then skipped.
			if (mp != null ) {
				mp.setLooping(loop);
				mp.start();
			}
		}
	}

	public static void Stop() {
		if (mp!=null && mp.isPlaying()) {
			mp.stop();
		}
	}

	public static void PlayGameLoop(Context ctx) {
		Play(ctx, R.raw.gameloop, true);
	}

	public static void PlayWin(Context ctx) {		
		if (m_soundOn)
		{
			try
			{
				mpPoint.start();
			}catch (Exception ex){}
		}
	}

	public static void PlayGameOver(Context ctx) {
		Play(ctx, R.raw.gameover, false);
	}

	public static void SetSoundOn(Context ctx, boolean value) {
		m_soundOn = value;
		if (!m_soundOn) Stop();
	}
}
