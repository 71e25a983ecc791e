package com.sg.ixvivel;

import static com.sg.ixvivel.Run.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Billing (§6) and J29: the stand-in answers unpaid; only the test's own paid answer grants. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class BillingTest {

	/** Loads game rank 6 as the rank choice does: its script opens the activation screen. */
	private static void enterRank6() throws Exception {
		Engine.gameRank = 6;
		Engine.gameSeason = 1;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		// Waits up to 600 frames for system event 26, the activation screen that rank 6's script
		// opens.
		until(() -> GCanvas.gameStatus == GCanvas.ST_RANK && GCanvas.getSystemEvent() == 26, 600);
	}

	/** Presses and releases (x, y); the pay point is asked, input held, before the answer comes. */
	private static void pay(int x, int y, int point) throws Exception {
		Run.touch(MotionEvent.ACTION_DOWN, x, y);
		Run.frame();
		Run.touch(MotionEvent.ACTION_UP, x, y);
		// The pay point is asked on release, before any further frame; the frame after it takes
		// the answer and clears the flag.
		assertTrue(Message.sendpp);
		assertEquals(point, Message.index);
		Run.frame();
		assertFalse(Message.sendpp);
	}

	@Test
	public void activationCloseAndUnpaidBuyGoBackToMenu() throws Exception {
		Run.toMenu();
		enterRank6();
		// This tap closes the activation screen without paying.
		Run.tap(20, 300);
		until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 100);
		enterRank6();
		int gold = Rank.shopNum[0];
		pay(397, 286, 0);
		until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 100);
		// unpaid: still not activated, nothing granted
		assertEquals(1, Message.PPData[0]);
		assertEquals(gold, Rank.shopNum[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void paidActivationGrantsAndIsSavedThenUnpaidItemGrantsNothing() throws Exception {
		Run.toMenu();
		enterRank6();
		int gold = Rank.shopNum[0];
		// Only the next pay request gets this paid answer; every later one is answered unpaid.
		BillingStub.answerPaidOnceForTest();
		pay(397, 286, 0);
		assertEquals(0, Message.PPData[0]);
		// A paid activation adds 10 gold cards, so 3 becomes 13.
		assertEquals(gold + 10, Rank.shopNum[0]);
		// the screen closes on a pause (showNotify): a tap goes on to the new tower card, its tap to play
		assertEquals(GCanvas.ST_PAUSE, GCanvas.gameStatus);
		Run.tap(240, 160);
		until(() -> GCanvas.getSystemEvent() == 7, 100);
		Run.tap(240, 282);
		until(() -> GCanvas.gameStatus == GCanvas.ST_RANK && !GCanvas.isSystemEvent(), 200);
		// a bar item at 0 (button 39) asks its pay point; unpaid it grants nothing, play goes on
		assertEquals(0, Rank.shopNum[1]);
		pay(180, 305, 2);
		Run.frame();
		assertEquals(0, Rank.shopNum[1]);
		assertEquals(GCanvas.ST_RANK, GCanvas.gameStatus);
		assertFalse(Rank.isPause());
		// the transform of a level-2 tower (as the gold-card tutorial makes one) with no card
		// asks pay point 1; unpaid the tower stays as it was
		Rank.updataGoldSolider(340, 100, 14, (byte) 2, false);
		// With no gold card left, the transform must ask pay point 1.
		Rank.shopNum[0] = 0;
		Tower t = Rank.tower[Rank.getTower(340, 100)];
		Run.tap(340, 100);
		pay(380, 100, 1);
		Run.frame();
		assertEquals(0, Rank.shopNum[0]);
		assertEquals(14, t.type);
		assertEquals(GCanvas.ST_RANK, GCanvas.gameStatus);
		// the activation was saved: a new start reads it back
		Run.toMenu();
		assertEquals(0, Message.PPData[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
