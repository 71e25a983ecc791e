package com.sg.ixvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1, J2: the start goes splash, logo, sound question, and the answer leads to the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest {

	/** Starts afresh, plays frames up to the sound question, taps (x, 300), plays on. */
	private static void answer(int x) throws Exception {
		Run.start();
		// Also waits while isSkip is set, so the tap comes only once it is false.
		for (int i = 0; i < 400 && (GCanvas.gameStatus != GCanvas.ST_ISSOUND || GCanvas.isSkip); i++) {
			Run.frame();
		}
		assertEquals(GCanvas.ST_ISSOUND, GCanvas.gameStatus);
		// x 50 is the yes answer, x 430 the no.
		Run.tap(x, 300);
		for (int i = 0; i < 20; i++) {
			Run.frame();
		}
		assertEquals(GCanvas.ST_MENU, GCanvas.gameStatus);
	}

	@Test
	public void yesGoesToMenuWithMusic() throws Exception {
		answer(50);
		assertTrue(Sound.openMusic && Sound.openSound);
		// Playing relies on the silent clip set in Run.start.
		assertTrue(Sound.player.isPlaying());
	}

	@Test
	public void noTurnsMusicAndSoundOff() throws Exception {
		answer(430);
		assertFalse(Sound.openMusic || Sound.openSound);
		assertFalse(Sound.player.isPlaying());
	}
}
