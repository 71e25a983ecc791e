package com.sg.ixvivel;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/* Music (one MediaPlayer track at a time) and sound effects (SoundPool). */
public class Sound {
	static boolean openMusic = true;
	static boolean openSound = true;

	static Context context;
	static MediaPlayer player;
	static int curMusic = -1;
	static SoundPool pool;
	// raw id -> SoundPool sample id
	static HashMap<Integer, Integer> samples;
	// sample loaded on its first play: played once its load completes
	static int waiting;

	public Sound(Context context) {
		Sound.context = context;
		samples = new HashMap<Integer, Integer>();
		// At most 8 effects sound at once.
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool p, int id, int status) {
				// Status 0 is a successful load. Only the sample waited for is played; other loads
				// finish silently.
				if (status == 0 && id == waiting) {
					waiting = 0;
					p.play(id, 1, 1, 0, 0, 1);
				}
			}
		});
	}

	/** Plays a sound effect; -1 is no sound. */
	void playMusicFromSoundPool(int rawId) {
		if (!openSound || rawId == -1) {
			return;
		}
		synchronized (Sound.class) {
			Integer id = samples.get(rawId);
			if (id == null) {
				loadSoundPoolRes(rawId);
				// Only one sample waits at a time: a second new sound before the first has loaded
				// replaces it, and the first is not played.
				waiting = samples.get(rawId);
			} else {
				pool.play(id, 1, 1, 0, 0, 1);
			}
		}
	}

	static synchronized void loadSoundPoolRes(int rawId) {
		if (rawId != -1 && !samples.containsKey(rawId)) {
			samples.put(rawId, pool.load(context, rawId, 1));
		}
	}

	/** Background music: replaces the current track; silent while openMusic is off. */
	static synchronized void playmusic(int rawId, boolean loop) {
		// The same track already playing keeps running; anything else is restarted from the start.
		if (openMusic && rawId == curMusic && player != null && player.isPlaying()) {
			return;
		}
		if (player != null) {
			player.release();
		}
		curMusic = rawId;
		// The player is created even with music off, so playCurMusic can start it later.
		player = MediaPlayer.create(context, rawId);
		player.setLooping(loop);
		if (openMusic) {
			player.start();
		}
	}

	static synchronized void pauseCurMusic() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	static synchronized void playCurMusic() {
		if (openMusic && player != null && !player.isPlaying()) {
			player.start();
		}
	}

	static void reverseMusic() {
		// The flag changes first, so playCurMusic sees the new value.
		openMusic = !openMusic;
		if (openMusic) {
			playCurMusic();
		} else {
			pauseCurMusic();
		}
	}

	static void reverseSound() {
		openSound = !openSound;
	}
}
