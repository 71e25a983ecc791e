package com.sg.ixvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J3-J8, J34, J35: the menus, from the main menu to the rank choice, and the gift's day rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuTest {

	/** Plays frames until the status is st and its fade is over. */
	private static void until(byte st) throws Exception {
		// The 400-frame cap stops a stuck screen, and the assert below then reports the status
		// that was reached.
		for (int i = 0; i < 400 && (GCanvas.gameStatus != st || GCanvas.isSkip); i++) {
			Run.frame();
		}
		assertEquals(st, GCanvas.gameStatus);
	}

	private static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Run.frame();
		}
	}

	private static void tap(int x, int y, byte st) throws Exception {
		Run.tap(x, y);
		until(st);
	}

	/** Starts afresh and answers the sound question "yes": the main menu. */
	private static void menu() throws Exception {
		Run.start();
		until(GCanvas.ST_ISSOUND);
		tap(50, 300, GCanvas.ST_MENU);
	}

	/** From the menu to the rank choice of season 1 (the day's gift taken on the way). */
	private static void toRankChoice() throws Exception {
		tap(240, 200, GCanvas.ST_SEASON);
		Run.tap(240, 160);
		// The second tap on the gift collects it, and the frames let it settle before the season
		// card is tapped.
		Run.tap(240, 160);
		frames(5);
		tap(72, 197, GCanvas.ST_CHOOSERANK);
	}

	@Test
	public void mainMenu() throws Exception {
		menu();
		// the settings fan opens; music (8) and sound (9) switch off and on
		tap(452, 27, GCanvas.ST_SETUP);
		assertTrue(GCanvas.menuOpen);
		Run.tap(386, 19);
		// Switching music off also stops the player, not only the flag.
		assertFalse(Sound.openMusic || Sound.player.isPlaying());
		Run.tap(389, 60);
		assertFalse(Sound.openSound);
		Run.tap(386, 19);
		assertTrue(Sound.openMusic && Sound.player.isPlaying());
		Run.tap(452, 27);
		assertFalse(GCanvas.menuOpen);
		// quit asks: "no" stays, "yes" quits
		Run.tap(20, 20);
		Run.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Run.frame();
		assertFalse(GMIDlet.me.isFinishing());
		Run.tap(20, 20);
		Run.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.frame();
		assertTrue(GMIDlet.me.isFinishing());
	}

	@Test
	public void helpAndBackFromTheMenuAndFromARank() throws Exception {
		menu();
		tap(452, 27, GCanvas.ST_SETUP);
		tap(417, 89, GCanvas.ST_HELP);
		tap(25, 295, GCanvas.ST_MENU);
		// from a rank's pause menu (28, then help) back to the rank (54): rank 2, whose new-tower
		// card (system event 7) is closed first
		Engine.gameSeason = 0;
		Engine.gameRank = 2;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		until(GCanvas.ST_RANK);
		// Up to 200 frames for the card. The next tap closes it, the one after opens the pause
		// menu, and then help is chosen.
		for (int i = 0; i < 200 && GCanvas.systemEvent != 7; i++) {
			Run.frame();
		}
		Run.tap(240, 300);
		Run.tap(455, 305);
		tap(452, 281, GCanvas.ST_HELP);
		tap(25, 295, GCanvas.ST_RANK);
	}

	@Test
	public void aboutAndBack() throws Exception {
		menu();
		tap(452, 27, GCanvas.ST_SETUP);
		tap(459, 96, GCanvas.ST_ABOUT);
		tap(25, 295, GCanvas.ST_MENU);
	}

	@Test
	public void giftOnTheDaysFirstEntryOnly() throws Exception {
		menu();
		tap(240, 200, GCanvas.ST_SEASON);
		assertFalse(GCanvas.haveGet);
		// two taps collect slot 1: one nuke (item 3)
		Run.tap(240, 160);
		Run.tap(240, 160);
		frames(5);
		assertTrue(GCanvas.haveGet);
		assertEquals(1, Rank.shopNum[3]);
		tap(25, 295, GCanvas.ST_MENU);
		tap(240, 200, GCanvas.ST_SEASON);
		assertTrue(GCanvas.haveGet);
		// saved: a new start reads it back, and gives no second gift that day
		menu();
		assertEquals(1, Rank.shopNum[3]);
		tap(240, 200, GCanvas.ST_SEASON);
		assertTrue(GCanvas.haveGet);
	}

	/** The stored date is `days` before the game's date, the slot was `slot`: takeGift's answer. */
	private static boolean gift(int days, int slot) {
		// Cloned so the game's own date is left as it is.
		Calendar last = (Calendar) GMIDlet.c.clone();
		last.add(Calendar.DATE, -days);
		GMIDlet.lastYear = last.get(Calendar.YEAR);
		// Calendar months count from 0, while the stored month counts from 1.
		GMIDlet.lastMonth = last.get(Calendar.MONTH) + 1;
		GMIDlet.lastDay = last.get(Calendar.DATE);
		GCanvas.takeIndex = slot;
		return GCanvas.takeGift();
	}

	@Test
	public void giftDayRules() throws Exception {
		menu();
		// the game's date: the first of a month
		GMIDlet.c.set(2026, Calendar.MARCH, 1);
		// Same day: true and the slot is kept. One day back: slot 2 goes to 3, and slot 4 stays 4.
		// Two days back: the slot resets to 0.
		assertTrue(gift(0, 2));
		assertEquals(2, GCanvas.takeIndex);
		assertFalse(gift(1, 2));
		assertEquals(3, GCanvas.takeIndex);
		assertFalse(gift(1, 4));
		assertEquals(4, GCanvas.takeIndex);
		assertFalse(gift(2, 3));
		assertEquals(0, GCanvas.takeIndex);
		// the gift dates today: a second call the same day gives none
		assertTrue(GCanvas.takeGift());
	}

	@Test
	public void seasonChoice() throws Exception {
		menu();
		tap(240, 200, GCanvas.ST_SEASON);
		Run.tap(240, 160);
		Run.tap(240, 160);
		frames(5);
		// a drag scrolls the seasons down, and back
		Run.touch(MotionEvent.ACTION_DOWN, 240, 100);
		Run.touch(MotionEvent.ACTION_MOVE, 240, 250);
		Run.touch(MotionEvent.ACTION_UP, 240, 250);
		// A 150 px drag down moves seasonY from 320 to 470, and the drag back returns it.
		assertEquals(470, GCanvas.seasonY);
		Run.touch(MotionEvent.ACTION_DOWN, 240, 250);
		Run.touch(MotionEvent.ACTION_MOVE, 240, 100);
		Run.touch(MotionEvent.ACTION_UP, 240, 100);
		assertEquals(320, GCanvas.seasonY);
		// a locked season (46) does nothing
		Run.tap(189, 227);
		until(GCanvas.ST_SEASON);
		tap(455, 295, GCanvas.ST_HELP);
		tap(25, 295, GCanvas.ST_MENU);
		tap(240, 200, GCanvas.ST_SEASON);
		tap(25, 295, GCanvas.ST_MENU);
		tap(240, 200, GCanvas.ST_SEASON);
		tap(72, 197, GCanvas.ST_CHOOSERANK);
	}

	/** A swipe of more than 80 px to the left: the next card. */
	private static void swipe() throws Exception {
		Run.touch(MotionEvent.ACTION_DOWN, 320, 160);
		Run.touch(MotionEvent.ACTION_MOVE, 200, 160);
		Run.touch(MotionEvent.ACTION_UP, 200, 160);
		frames(12);
	}

	@Test
	public void rankChoice() throws Exception {
		menu();
		toRankChoice();
		assertEquals(0, UI.windowIndex);
		swipe();
		assertEquals(1, UI.windowIndex);
		// rank 2 is locked until rank 1 is won
		tap(246, 278, GCanvas.ST_CHOOSERANK);
		assertEquals("上一关卡未完成", new String(GCanvas.infoStr[0][0]));
		// This second tap closes the message; it is not taken as a button.
		Run.tap(246, 278);
		frames(10);
		swipe();
		swipe();
		swipe();
		// rank 5, the boss card: the season's 12 stars are missing
		assertEquals(4, UI.windowIndex);
		tap(246, 278, GCanvas.ST_CHOOSERANK);
		assertEquals("本关获得的星数不足", new String(GCanvas.infoStr[0][0]));
		Run.tap(246, 278);
		frames(10);
		tap(25, 295, GCanvas.ST_SEASON);
		tap(72, 197, GCanvas.ST_CHOOSERANK);
		// the card (6) opens rank 1
		tap(240, 170, GCanvas.ST_RANK);
		assertEquals(1, Engine.gameRank);
	}

	@Test
	public void soundSettingsHoldAcrossScreens() throws Exception {
		menu();
		tap(452, 27, GCanvas.ST_SETUP);
		Run.tap(386, 19);
		Run.tap(389, 60);
		toRankChoice();
		// the rank choice's own music stays silent
		assertFalse(Sound.openMusic || Sound.openSound || Sound.player.isPlaying());
		// The rank choice's music is still selected while music is off; it just does not play.
		assertEquals(R.raw.bgm_chooserank, Sound.curMusic);
	}

	@Test
	public void infoMessageStaysUntilATapWhichItTakes() throws Exception {
		menu();
		toRankChoice();
		swipe();
		tap(246, 278, GCanvas.ST_CHOOSERANK);
		frames(40);
		assertTrue(GCanvas.isRmdEvent());
		// the tap on back (12) only closes the message
		Run.tap(25, 295);
		until(GCanvas.ST_CHOOSERANK);
		frames(10);
		assertFalse(GCanvas.isRmdEvent());
		assertEquals(GCanvas.ST_CHOOSERANK, GCanvas.gameStatus);
	}
}
