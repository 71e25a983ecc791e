package com.sg.ixvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playing a rank (J17-J28): items, shop, speed, pause, menu, waves, win, fail, tutorials, cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PlayTest {

	/** Frames as Run.frame paints them, without its 50 ms wait, until c holds. */
	private static void until(BooleanSupplier c, int frames) throws Exception {
		for (int i = 0; i < frames && !c.getAsBoolean(); i++) {
			// lastFrame 0 makes Run.frame skip its wait.
			Run.lastFrame = 0;
			Run.frame();
		}
		assertTrue(c.getAsBoolean());
	}

	/** Frames 10 ms apart while the loader thread works. */
	private static void load(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 3000 && !c.getAsBoolean(); i++) {
			// Dating the last frame 40 ms back leaves a 10 ms wait of the 50, enough for the
			// loader thread to move on.
			Run.lastFrame = System.currentTimeMillis() - 40;
			Run.frame();
		}
		assertTrue(c.getAsBoolean());
	}

	private static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Run.lastFrame = 0;
			Run.frame();
		}
	}

	/** Bottom-bar item k (buttons 38..43). */
	private static void item(int k) throws Exception {
		Run.tap(140 + 40 * k, 305);
	}

	/** Starts afresh, answers the sound question and loads a rank as the rank choice does. */
	private static void enterRank(int rank, int season) throws Exception {
		// the rank of the test before was never left: its info message or build menu would take
		// the first tap, its bullets would aim at its enemies
		GCanvas.remindEvent = 0;
		Rank.isSelectedFloor = false;
		Rank.freeBullet();
		Run.start();
		load(() -> GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip);
		Run.tap(50, 300);
		load(() -> GCanvas.gameStatus == GCanvas.ST_MENU);
		Engine.gameRank = rank;
		Engine.gameSeason = season;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		// Waits until the rank's status (39) is reached and the script has handed control to the
		// player.
		load(() -> GCanvas.gameStatus == 39 && Script.isUserCtrl);
	}

	/** Rank 3 up to its first wave (its new-tower card closed). */
	private static void enterRank3() throws Exception {
		enterRank(3, 0);
		closeCardAndWait();
	}

	private static void closeCardAndWait() throws Exception {
		until(() -> GCanvas.getSystemEvent() == 7, 100);
		Run.tap(240, 282);
		until(() -> Rank.running && Rank.enemy != null, 400);
	}

	/** An enemy of the wave steps onto home. */
	private static void enemyHome() throws Exception {
		EnemyTD e = visibleEnemy();
		// Setting the enemy on the last point of its path puts it at home; within 20 frames it is
		// dead.
		e.curPoint = (byte) (Rank.path[e.path].length - 1);
		until(() -> e.isDead(), 20);
	}

	private static EnemyTD visibleEnemy() throws Exception {
		until(() -> Rank.enemy[0].s.visible, 400);
		return Rank.enemy[0];
	}

	/** J17: a tapped drop flies to the bar and is counted; at 99 it is lost. */
	@Test
	public void dropIsPickedUpAndCounted() throws Exception {
		enterRank3();
		for (int count : new int[] { 0, 99 }) {
			// It is run at 0 and at 99: the count rises to 1, but stays at the 99 cap.
			Rank.shopNum[3] = count;
			DropItems d = new DropItems();
			Data.dropItems[3].x = 200;
			Data.dropItems[3].y = 200;
			d.init(Data.dropItems[3]);
			Rank.dropItems.addElement(d);
			frames(8);
			// The drop was placed at (200, 200); the tap 10 px above still hits it, once 8 frames
			// have shown it.
			Run.tap(200, 190);
			assertTrue(d.isPicked);
			until(() -> Rank.dropItems.isEmpty(), 20);
			assertEquals(Math.min(count + 1, 99), Rank.shopNum[3]);
		}
	}

	/** J18: each item does its work when it can. */
	@Test
	public void itemsDoTheirWork() throws Exception {
		enterRank3();
		// 0, the gold card, is TowerTest's transform
		for (int i = 1; i < 6; i++) {
			Rank.shopNum[i] = 1;
		}
		// 1 energy: ten coins of 100
		int money = Rank.money;
		item(1);
		// Energy gives 1000 in all, and its event must end before the next item is tapped.
		until(() -> Rank.money == money + 1000 && !GCanvas.isSystemEvent(), 60);
		// 2 a tower on a free tile
		item(2);
		assertEquals(25, GCanvas.getSystemEvent());
		Run.tap(60, 220);
		assertTrue(Rank.getTower(60, 220) >= 0);
		// 4 upgrade card: the tower goes to level 2
		item(4);
		Run.tap(60, 220);
		assertEquals(2, Rank.tower[Rank.getTower(60, 220)].s.level);
		// 5 heal, 3 bomb
		Rank.curHomeHp = 5;
		item(5);
		// Heal adds one home HP.
		assertEquals(6, Rank.curHomeHp);
		EnemyTD e = visibleEnemy();
		item(3);
		assertTrue(e.hp <= 0 || e.isDead());
		for (int i = 1; i < 6; i++) {
			assertEquals(0, Rank.shopNum[i]);
		}
	}

	/** J18: each item refuses with its own message when it can't, and is kept. */
	@Test
	public void itemRefusalsKeepTheItem() throws Exception {
		enterRank3();
		// no enemy out yet, no tower, base full; energy full; every tile taken
		Rank.money = 5000;
		// Every 40 px tile from y 40 to 320 gets a tower if it has none, probed at its centre (x +
		// 20, y - 20).
		for (int x = 0; x < 480; x += 40) {
			for (int y = 40; y <= 320; y += 40) {
				if (Rank.getTower(x + 20, y - 20) < 0) {
					Rank.createSomeTower(0, new short[] { (short) x, (short) y });
				}
			}
		}
		for (Tower t : Rank.tower) {
			if (t != null) {
				// Level 3 is the top, so the upgrade card finds no tower to raise.
				t.s.level = 3;
			}
		}
		HashSet<String> msgs = new HashSet<String>();
		for (int i = 0; i < 6; i++) {
			Rank.shopNum[i] = 1;
			Rank.shopFocus = i;
			// Cleared so each refusal has to set its own message; six different texts prove six
			// different refusals.
			GCanvas.infoStr = null;
			assertFalse(Rank.useShop());
			assertEquals(1, Rank.shopNum[i]);
			msgs.add(new String(GCanvas.infoStr[0][0]));
		}
		assertEquals(6, msgs.size());
	}

	/** J19: the shop opens from 37 and from the base, swipes, and closes. */
	@Test
	public void shopOpensSwipesCloses() throws Exception {
		enterRank3();
		Run.tap(57, 295);
		assertEquals(23, GCanvas.getSystemEvent());
		frames(20);
		int w = UI.windowIndex;
		Run.touch(android.view.MotionEvent.ACTION_DOWN, 400, 130);
		// A 200 px drag to the left in 30 px steps, with one frame after each step.
		for (int x = 380; x >= 200; x -= 30) {
			Run.touch(android.view.MotionEvent.ACTION_MOVE, x, 130);
			frames(1);
		}
		Run.touch(android.view.MotionEvent.ACTION_UP, 200, 130);
		frames(20);
		assertNotEquals(w, UI.windowIndex);
		Run.tap(100, 297);
		assertFalse(GCanvas.isSystemEvent());
		assertFalse(Rank.isPause());
		// the base (31)
		Run.tap(Data.buttonData[31][0] + 20, Data.buttonData[31][1] + 20);
		assertEquals(23, GCanvas.getSystemEvent());
	}

	/** J20: 29 switches x1/x2; the enemies' step follows, and a slow that x2 steps past 0 ends. */
	@Test
	public void speedSwitches() throws Exception {
		enterRank3();
		EnemyTD e = visibleEnemy();
		// a Frost slow (30 for 2 s) with an odd time left when x2 starts
		e.addBuff((short) 1, (short) 30, (short) 2, (short) 12);
		frames(2);
		Run.tap(373, 307);
		frames(2);
		assertEquals(2, Rank.gameSpeed);
		// The step scale doubles with the speed: 45 at x1, 90 at x2.
		assertEquals(90, EnemyTD.STEPSCALE);
		// With an odd time left, x2's steps of 2 jump from 1 straight past 0, and the slow must
		// still end below 0.
		assertEquals(1, e.buff[1][1] % 2);
		until(() -> e.buff[1][1] < 0, 40);
		// Once the slow is over, the enemy moves at its base speed again.
		assertEquals(e.speed, e.getSpeed());
		frames(5);
		Run.tap(373, 307);
		frames(2);
		assertEquals(1, Rank.gameSpeed);
		assertEquals(45, EnemyTD.STEPSCALE);
	}

	/** J21: 30 pauses and resumes; leaving the app pauses, a touch on return resumes. */
	@Test
	public void pauseAndSystemPause() throws Exception {
		enterRank3();
		EnemyTD e = visibleEnemy();
		Run.tap(414, 307);
		assertTrue(Rank.isPause());
		int x = e.s.x, y = e.s.y;
		frames(10);
		// While paused, the enemy does not move for 10 frames.
		assertEquals(x, e.s.x);
		assertEquals(y, e.s.y);
		Run.tap(414, 307);
		assertFalse(Rank.isPause());
		frames(10);
		assertTrue(x != e.s.x || y != e.s.y);
		// the app leaves the screen and comes back
		Run.app.pause();
		assertEquals(GCanvas.ST_PAUSE, GCanvas.gameStatus);
		assertTrue(Rank.isPause());
		Run.app.resume();
		// Coming back keeps the pause until a touch.
		assertEquals(GCanvas.ST_PAUSE, GCanvas.gameStatus);
		Run.tap(240, 160);
		assertEquals(39, GCanvas.gameStatus);
		assertFalse(Rank.isPause());
	}

	/** J22: the pause menu: continue, sound, music, help and back, and back to the rank choice. */
	@Test
	public void pauseMenu() throws Exception {
		enterRank3();
		Run.tap(455, 307);
		assertEquals(11, GCanvas.getSystemEvent());
		assertTrue(Rank.isPause());
		// continue
		Run.tap(247, 113);
		assertFalse(GCanvas.isSystemEvent());
		assertFalse(Rank.isPause());
		Run.tap(455, 307);
		Run.tap(356, 281);
		Run.tap(402, 281);
		assertFalse(Sound.openSound || Sound.openMusic);
		// help, and back to the rank with its menu
		Run.tap(452, 281);
		load(() -> GCanvas.gameStatus == 5);
		Run.tap(25, 295);
		load(() -> GCanvas.gameStatus == 39);
		assertEquals(11, GCanvas.getSystemEvent());
		// back to the rank choice; the record is saved
		Rank.shopNum[4] = 7;
		Run.tap(246, 219);
		load(() -> GCanvas.gameStatus == 98);
		Rank.shopNum[4] = 0;
		assertTrue(Record.readDB());
		assertEquals(7, Rank.shopNum[4]);
	}

	/** J23: restart from the pause menu loads the rank afresh. */
	@Test
	public void restart() throws Exception {
		enterRank3();
		int money = Rank.money;
		// The tower on the tile at (40, 240) shows as getTower(60, 220), which is checked below.
		Rank.createSomeTower(0, new short[] { 40, 240 });
		Rank.money = 0;
		Run.tap(455, 307);
		Run.tap(246, 166);
		// !Engine.restart means the reload is over; money back at its start value means a fresh
		// rank.
		load(() -> GCanvas.gameStatus == 39 && !Engine.restart && Rank.money == money);
		assertEquals(-1, Rank.getTower(60, 220));
		closeCardAndWait();
	}

	/** J24: an enemy at home takes home HP and points at the base; reminders close by themselves. */
	@Test
	public void enemyReachesHomeAndReminders() throws Exception {
		enterRank3();
		enemyHome();
		// Full home HP is 10; one enemy at home takes 1.
		assertEquals(9, Rank.curHomeHp);
		assertTrue(Rank.tmIndex >= 0);
		assertFalse(GCanvas.isSystemEvent());
		Rank.initLastWaveRemind();
		assertTrue(Rank.isPause());
		until(() -> !GCanvas.isSystemEvent(), 60);
		assertFalse(Rank.isPause());
	}

	/** Stars by home HP; a win unlocks the next rank, and after a season's 4th the next season. */
	@Test
	public void starsAndUnlocking() throws Exception {
		enterRank(4, 0);
		closeCardAndWait();
		// Home HP 1 and 4 give one star, 5 gives two, and 10 gives three.
		int[] stars = { 1, 1, 2, 3 };
		int[] hp = { 1, 4, 5, 10 };
		for (int i = 0; i < hp.length; i++) {
			Rank.curHomeHp = hp[i];
			Rank.rankEnd();
			assertEquals(stars[i], Rank.curScore);
		}
		// The best score is kept.
		assertEquals(3, Rank.highScore[4]);
		// Winning rank 4, the season's 4th, sets rankLock 5 and 6 and seasonLock 1.
		assertTrue(Rank.rankLock[5] && Rank.rankLock[6] && Engine.seasonLock[1]);
		// the record read back
		Rank.highScore[4] = 0;
		// Cleared so that readDB must bring them back.
		Rank.rankLock[6] = Engine.seasonLock[1] = false;
		assertTrue(Record.readDB());
		assertEquals(3, Rank.highScore[4]);
		assertTrue(Rank.rankLock[6] && Engine.seasonLock[1]);
	}

	/** J25: the win shows, "next" plays the next rank, "back" goes to the rank choice. */
	@Test
	public void winNextAndBack() throws Exception {
		enterRank3();
		Rank.rankEnd();
		assertEquals(18, GCanvas.getSystemEvent());
		frames(10);
		// (309, 281) is "next" and (171, 281) "back"; the 10 frames let the win screen's buttons
		// take taps.
		Run.tap(309, 281);
		load(() -> GCanvas.gameStatus == 39 && Engine.gameRank == 4 && Script.isUserCtrl);
		closeCardAndWait();
		Rank.rankEnd();
		frames(10);
		Run.tap(171, 281);
		load(() -> GCanvas.gameStatus == 98);
	}

	/** J26: the fail offers retry (the rank afresh) and back (the rank choice). */
	@Test
	public void failRetryAndBack() throws Exception {
		enterRank3();
		// With 1 home HP, one enemy at home fails the rank (event 19).
		Rank.curHomeHp = 1;
		enemyHome();
		assertEquals(19, GCanvas.getSystemEvent());
		Run.tap(309, 281);
		load(() -> GCanvas.gameStatus == 39 && !Engine.restart && Rank.curHomeHp == 10);
		closeCardAndWait();
		Rank.curHomeHp = 1;
		enemyHome();
		Run.tap(171, 281);
		load(() -> GCanvas.gameStatus == 98);
	}

	/** J28: the new-tower card of rank 3 holds the rank until it is closed. */
	@Test
	public void newTowerCard() throws Exception {
		enterRank(3, 0);
		until(() -> GCanvas.getSystemEvent() == 7, 100);
		frames(20);
		assertTrue(Rank.isPause());
		assertFalse(Rank.running);
		Run.tap(240, 282);
		assertFalse(GCanvas.isSystemEvent());
		assertFalse(Rank.isPause());
		until(() -> Rank.running && Rank.enemy != null, 400);
	}

	private static void teach(int id) throws Exception {
		// tcIndex reaching tcIndexMax means the tutorial's text has run out, so the tutorial's
		// taps come after it has fully shown.
		until(() -> GCanvas.getSystemEvent() == 21 && Rank.teachId == id && Rank.tcIndex >= Rank.tcIndexMax, 2000);
	}

	private static void taps(int... xy) throws Exception {
		for (int i = 0; i < xy.length; i += 2) {
			Run.tap(xy[i], xy[i + 1]);
			frames(5);
		}
	}

	/** J27: the rank-1 tutorials 6, 0, 12, 3, 15 and 4 each run to their end. */
	@Test
	public void rank1Tutorials() throws Exception {
		enterRank(1, 0);
		// 6 the gift: it is focused
		teach(6);
		taps(300, 180);
		assertTrue(Rank.isDeckFocus());
		// 0 build a tower and upgrade it, on the gift's tile: the gift is broken and dropped none
		teach(0);
		// Building on the gift's tile breaks the gift, and the tile then holds no tower.
		assertTrue(Rank.deck[0].isDead());
		assertEquals(-1, Rank.getTower(300, 180));
		taps(300, 180, 260, 180, 300, 180, 340, 180);
		until(() -> !GCanvas.isSystemEvent(), 40);
		assertEquals(1, Rank.tower[Rank.getTower(300, 180)].s.level);
		// 12 the first enemy killed drops a summon card: pick it up, use it
		teach(12);
		taps(240, 160, 220, 300, 300, 100);
		until(() -> !GCanvas.isSystemEvent(), 40);
		assertTrue(Rank.getTower(300, 100) >= 0);
		// 3 the shop: buy a gold card, close; 15 use it on the level-2 tower
		teach(3);
		taps(60, 70, 320, 200, 416, 297, 140, 297);
		teach(15);
		taps(300, 100, 340, 100);
		// A mode of 70 or more is the transformed look.
		until(() -> Rank.tower[Rank.getTower(300, 100)].s.mode >= 70, 80);
		// 4 an obstacle: it is focused
		teach(4);
		taps(400, 80);
		until(() -> !GCanvas.isSystemEvent(), 40);
		assertTrue(Rank.isDeckFocus());
		// The gold card bought in tutorial 3 was used, so none is left.
		assertEquals(0, Rank.shopNum[0]);
	}
}
