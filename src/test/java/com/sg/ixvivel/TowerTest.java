package com.sg.ixvivel;

import static com.sg.ixvivel.Run.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In a rank: building (J10), selecting, selling, upgrading (J11-J13), the transform (J14), focus (J15), obstacles (J16). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TowerTest {

	private static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Run.frame();
		}
	}

	/** Starts afresh and loads a game rank as the rank choice does. */
	private static void loadRank(int rank) throws Exception {
		Run.toMenu();
		Engine.gameRank = rank;
		Engine.gameSeason = 1;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
	}

	/** Waits until the player may play. */
	private static void ready() throws Exception {
		until(() -> GCanvas.gameStatus == GCanvas.ST_RANK && Script.isUserCtrl
				&& GCanvas.getSystemEvent() == 0, 600);
	}

	private static void enterRank(int rank) throws Exception {
		loadRank(rank);
		ready();
	}

	/** Taps an empty tile and the menu's first icon (soldier 0; the tapped cell is never the first here). */
	private static Tower build(int x, int y) throws Exception {
		Run.tap(x, y);
		Run.tap(Rank.putTowerArea[0] + 20, Rank.putTowerArea[1] + 20);
		// If nothing was built, getTower gives -1 and this index throws.
		return Rank.tower[Rank.getTower(x, y)];
	}

	private static int pixel(int x, int y) {
		return Run.screen.getPixel(x, y);
	}

	private static boolean grey(int c) {
		// Grey means red, green and blue are equal.
		return (c >> 16 & 0xff) == (c & 0xff) && (c >> 8 & 0xff) == (c & 0xff);
	}

	@Test
	public void tapEmptyTileOpensMenuOfUnlockedTypesAndBuilds() throws Exception {
		enterRank(9);
		// too dear: the icon (the menu's first, at 60,60) is grey and a tap on it does nothing
		Rank.money = Engine.soldier[0].priceCreate - 1;
		Run.tap(100, 100);
		frames(5);
		// (60, 75) lies inside the first icon.
		assertTrue(grey(pixel(60, 75)));
		Run.tap(60, 60);
		assertEquals(-1, Rank.getTower(100, 100));
		assertEquals(Engine.soldier[0].priceCreate - 1, Rank.money);
		// the menu stays; a tap elsewhere closes it, the next opens it again
		assertTrue(Rank.isSelectedFloor);
		// (300, 60) is away from both the tile and the menu.
		Run.tap(300, 60);
		// Enough for the first type, so its icon shows in colour.
		Rank.money = 320;
		Run.tap(100, 100);
		assertTrue(Rank.isSelectedFloor);
		// the menu holds the rank's unlocked types (soldierType ends with -1)
		int n = 0;
		for (short t : Rank.putTowerIndex) {
			if (t != -1) {
				assertEquals(1, Engine.soldierActivateStatus[t]);
				n++;
			}
		}
		// Every type but the -1 end marker must be in the menu.
		assertEquals(Rank.soldierType.length - 1, n);
		frames(5);
		assertFalse(grey(pixel(60, 75)));
		Run.tap(60, 60);
		Tower t = Rank.tower[Rank.getTower(100, 100)];
		assertEquals(0, t.type);
		// Building charges exactly priceCreate.
		assertEquals(320 - Engine.soldier[0].priceCreate, Rank.money);
		assertFalse(Rank.isSelectedFloor);
	}

	@Test
	public void badTileShowsRedXAndPlacingRules() throws Exception {
		enterRank(9);
		// (180,100) is on the path
		Run.tap(180, 100);
		assertFalse(Rank.isSelectedFloor);
		// A bad tile sets notPutIndex instead of opening the menu.
		assertTrue(Rank.notPutIndex > 0);
		assertTrue(Rank.canPutDownTower(100, 100));
		// the bottom row (y 300) never takes a tower; nor the home tile (the path's end)
		assertFalse(Rank.canPutDownTower(60, 300));
		assertFalse(Rank.canPutDownTower(100, 260));
		// a tower's tile: a tap on it selects the tower, never the build menu
		build(100, 100);
		// (the tower built last is skipped by that test: build another)
		build(60, 100);
		assertFalse(Rank.canPutDownTower(100, 100));
		Run.tap(100, 100);
		assertFalse(Rank.isSelectedFloor);
		// The selection holds the tower's index in Rank.tower.
		assertEquals(Rank.getTower(100, 100), Rank.selectUnitIndex);
	}

	@Test
	public void tapTowerSelectsItWithSellAndUpgradeIcons() throws Exception {
		enterRank(9);
		Tower t = build(100, 100);
		Run.tap(100, 100);
		assertTrue(t.isSelect);
		assertEquals(t.id, Rank.selectUnitIndex);
		// sell shows the sell price, upgrade the next level's price (affordable: icon 1)
		assertEquals(0, t.leftIcon);
		assertEquals(t.priceSell, t.leftMoney);
		assertEquals(1, t.rightIcon);
		// The right icon shows the price of the type it upgrades to.
		assertEquals(Engine.soldier[t.upgrade].priceCreate, t.rightMoney);
		// the icons stand left and right of the tower
		assertEquals(-40, t.leftOffX);
		assertEquals(40, t.rightOffX);
	}

	@Test
	public void sellGivesMoneyBackWithAnimation() throws Exception {
		enterRank(9);
		Tower t = build(100, 100);
		int money = Rank.money;
		Run.tap(100, 100);
		Run.tap(60, 100);
		assertNull(Rank.tower[t.id]);
		assertEquals(money + Engine.soldier[0].priceSell, Rank.money);
		Field f = Rank.class.getDeclaredField("deadIndex");
		f.setAccessible(true);
		// deadIndex is private; a value of 0 or more shows the sell animation started.
		assertTrue(f.getInt(null) >= 0);
	}

	@Test
	public void upgradeTakesPriceAndDoesNothingAtTheTop() throws Exception {
		enterRank(9);
		Tower t = build(100, 100);
		int money = Rank.money;
		Run.tap(100, 100);
		Run.tap(140, 100);
		Tower up = Rank.tower[t.id];
		assertEquals(t.upgrade, up.type);
		// One upgrade gives level 1.
		assertEquals(1, up.s.level);
		assertEquals(money - Engine.soldier[t.upgrade].priceCreate, Rank.money);
		// too little money: nothing
		Rank.money = Engine.soldier[up.upgrade].priceCreate - 1;
		Run.tap(100, 100);
		Run.tap(140, 100);
		assertEquals(up, Rank.tower[t.id]);
		// the top of a chain (upgrade -1): nothing, however rich
		Rank.createTower(t.id, 3, (byte) -1, 100, 100);
		Tower top = Rank.tower[t.id];
		Rank.money = 5000;
		Run.tap(100, 100);
		assertEquals(3, top.rightIcon);
		Run.tap(140, 100);
		assertEquals(top, Rank.tower[t.id]);
		// A refused upgrade takes no money.
		assertEquals(5000, Rank.money);
	}

	@Test
	public void transformCardTurnsLevel2TowerGold() throws Exception {
		enterRank(9);
		Tower t = build(100, 100);
		Rank.createTower(t.id, 2, (byte) -1, 100, 100);
		// not activated (PPData[0] > 0): the level-2 tower at the transform step is not selected
		assertTrue(Message.PPData[0] > 0);
		Run.tap(100, 100);
		assertEquals(-1, Rank.selectUnitIndex);
		// the card (bottom-bar item 0) is used and marks the level-2 towers; tapping one transforms it
		Rank.shopNum[0] = 1;
		Run.tap(140, 300);
		assertEquals(27, GCanvas.getSystemEvent());
		assertEquals(0, Rank.shopNum[0]);
		Run.tap(100, 100);
		// The transform plays out over frames: changeTime counts up to changeTimeMax.
		assertTrue(Rank.changeTime < Rank.changeTimeMax);
		until(() -> Rank.changeTime == Rank.changeTimeMax, 45);
		Tower gold = Rank.tower[t.id];
		assertEquals(3, gold.type);
		// The gold form uses the type's mode plus 70.
		assertEquals(Engine.soldier[3].mode + 70, gold.s.mode);
	}

	@Test
	public void focusOnEnemyAndObstacle() throws Exception {
		enterRank(9);
		// a tower beside the path's first leg and the rock (at 40..80, 0..40)
		Tower t = build(100, 60);
		Run.tap(60, 20);
		// Focus type 2 is an obstacle, 1 an enemy.
		assertEquals(2, Rank.focusType);
		until(() -> t.aimType == Tower.AT_DECK && t.aimIndex == Rank.focus, 40);
		// The enemy is tapped only once it can be attacked, so it can take the focus.
		until(() -> Rank.enemy != null && Rank.enemy[0].canAttack(), 600);
		EnemyTD e = Rank.enemy[0];
		Run.tap(e.s.x, e.s.y);
		assertEquals(1, Rank.focusType);
		assertEquals(0, Rank.focus);
		until(() -> t.aimType == Tower.AT_ENEMY && t.aimIndex == 0, 40);
	}

	@Test
	public void obstaclesGiveMoneyAndDropsBannerAndClearBadge() throws Exception {
		// rank 7: a rock, a bush and a chest (which always drops a tower); a tap closes its first pop-up
		loadRank(7);
		until(() -> GCanvas.getSystemEvent() == 31, 600);
		// A tap at the screen's centre closes the pop-up.
		Run.tap(240, 160);
		ready();
		int money = Rank.money;
		int gain = 0;
		for (Deck d : Rank.deck) {
			gain += d.getMoney;
			// as a bullet hits
			d.hurt(d.hp, -1, -1, 0);
		}
		assertEquals(money + gain, Rank.money);
		Deck chest = Rank.deck[2];
		// The chest leaves a tower on its own tile.
		assertTrue(Rank.getTower(chest.hitX, chest.hitY) >= 0);
		assertEquals(17, GCanvas.getSystemEvent());
		Rank.rankEnd();
		assertTrue(Rank.clearDeck[7]);
		// The flag is cleared in memory, so only readDB can set it again: rankEnd must have stored
		// it.
		Rank.clearDeck[7] = false;
		Record.readDB();
		assertTrue(Rank.clearDeck[7]);
	}
}
