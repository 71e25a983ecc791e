package com.sg.ixvivel;
import java.util.Vector;

public final class Rank {
	static int buyMoneyIndex;

	static int changeX;

	static int changeY;
	static byte createTowerIndex;
	static EnemyTD[] enemy;
	static boolean isSelectedFloor;
	static int money;
	static short[] putTowerIndex;

	// 商店
	static int shopFocus;
	static int shopIndex;
	static int[] shopNum;
	private static float shopOtherScale;

	static int shopState;
	static int tcIndex;
	// 新手教程
	static int teachId, teachIndex, teachTime;
	static int[] teachShopNum;

	// 防御塔
	static Tower[] tower;

	static int useTowerIndex;
	static Vector dropItems = new Vector<>();
	static int tcIndexMax;
	static boolean obtainEnemyMove;
	static int changeTimeMax;
	static int changeTime;
	static int changeSelectUnitIndex;
	static byte flashTime;
	static byte selectUnitIndex;
	int[] scale = { 10, 5, 3, 1 };

	int index;

	/** 绘制新手指引按钮箭头 */
	private void drawTeachButton() {
		if (Engine.sysBn == null)
			return;
		// The arrow is drawn only once tcIndex has reached tcIndexMax.
		if (tcIndex < tcIndexMax)
			return;
		Button obn = Engine.sysBn[0];
		Button bn = Engine.sysBn[1];
		switch (teachId) {
		case 0:
			drawSelectMark2(bn.x + Map.tileWidth / 2, bn.y + Map.tileHight / 2, 5000);
			break;
		case 3:
			switch (teachIndex) {
			case 0:
			case 2:
			case 3:
				drawSelectMark2(bn.x + bn.w / 2, bn.y + bn.h / 2, 8300);
				break;
			case 4:
				if (teachTime > 20) {
					drawSelectMark2(bn.x + bn.w / 2, bn.y + bn.h / 2, 8300);
				}
				break;
			}
			break;
		case 4:
			drawSelectMark2(bn.x + bn.w / 2, bn.y + bn.h / 2, 5000);
			break;
		case 6:
			drawSelectMark2(bn.x + Map.tileWidth, bn.y + Map.tileHight, 1000);
			break;
		case 12:
			drawSelectMark2(bn.x + bn.w / 2, bn.y + bn.h / 2, 5000);
			break;
		case 15:
			drawSelectMark2(bn.x + bn.w / 2, bn.y + bn.h / 2, 5000);
			break;
		default:
			break;
		}

	}

	public static void teachButtonReleased() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			NoSuchFieldException {
		// teachId picks the active tutorial. teachTime is reset afterwards so the next arrow
		// restarts its pop-in animation.
		switch (teachId) {
		case 0:
			buildTowerButtonReleased();
			break;
		case 3:
			teachShopButtonReleased();
			break;
		case 4:
			removeObsButtonReleased();
			break;
		case 6:
			touchGiftButtonReleased();
			break;
		case 12:
			takeCardButtonReleased();
			break;
		case 15:
			glodCardButtonReleased();
			break;
		}
		teachTime = 0;
	}

	private static void glodCardButtonReleased() {
		System.out.println("有了黄金卡 teachIndex:" + teachIndex);
		switch (teachIndex) {
		case 1:
			try {// 选中防御塔
				selectUnit(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
				Engine.sysBn[1].init(1, 320, 80, 40, 40, 0);
				selectUnitIndex = -1;
				UI.useSell = false;
				UI.useUpdata = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				System.out.println("使用黄金卡");
				shopNum[0]--;
				UI.useSell = false;
				UI.useUpdata = false;
				obtainEnemyMove = true;
				useGoldCoinButtonReleased(300, 100);
				GCanvas.clearSystemEvent();
				teachId = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeTeach();
			freeTeach();
			break;
		}

		// teachIndex is advanced even after case 2 has ended the tutorial.
		tcIndex = 0;
		teachTime = 0;
		teachTime = 0;
		teachIndex++;
	}

	private static void takeCardButtonReleased() {
		switch (teachIndex) {
		case 0:
			// Iterates backward and marks every uncollected drop for pickup.
			for (int i = dropItems.size() - 1; i >= 0; i--) {
				if (!((DropItems) dropItems.elementAt(i)).isSpoint) {
					((DropItems) dropItems.elementAt(i)).isSpoint = true;
					((DropItems) dropItems.elementAt(i)).buyMoneyIndex = 0;
					System.out.println("收取怪丢下的卡片");
					GCanvas.sound.playMusicFromSoundPool(R.raw.droptower);
				}
			}
			Engine.sysBn[1].init(1, 200, 280, 40, 40, 0);
			isSelectedFloor = false;
			break;
		case 1:
			try {
				System.out.println("使用变身卡");
				shopFocus = 2;
				shopNum[2]--;
				Engine.sysBn[1].init(1, 280, 80, 40, 40, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			GCanvas.sound.playMusicFromSoundPool(R.raw.button);
			// Any tower already on that tile is sold first, so the tutorial tower can always be
			// placed there.
			int putTowerIndex = Rank.getTower(300, 100);
			if (putTowerIndex != -1) {
				Rank.sellTower(putTowerIndex);
			}
			putTowerIndex = 300;
			useTowerButtonReleased(putTowerIndex, 100);
			closeTeach();
			break;
		}

		tcIndex = 0;
		teachTime = 0;
		teachIndex++;
		teachTime = 0;
		System.out.println("takeCardButtonReleased teachIndex = " + teachIndex);
	}

	private static void removeObsButtonReleased() {
		switch (teachIndex) {
		case 0:
			selectFocus(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			closeTeach();
			break;
		default:
			tcIndex = 0;
			teachTime = 0;
			teachIndex++;
			teachTime = 0;
			System.out.println("teachIndex = " + teachIndex);
			break;
		}
	}

	private static void buildTowerButtonReleased() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		switch (teachIndex) {
		case 0:
			selectUnit(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			Engine.sysBn[1].init(1, Engine.sysBn[1].x - 40, Engine.sysBn[1].y, 40, 40, 0);// 选中防御塔
			teachIndex++;
			break;
		case 1:
			createAndPutNewTower(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			Engine.sysBn[1].init(1, Engine.sysBn[1].x + 40, Engine.sysBn[1].y, 40, 40, 0);
		// Deliberate fall-through: after placing the tower in step 1, the default branch also
		// runs, so teachIndex advances and tcIndex and teachTime reset.
		default:
			tcIndex = 0;
			teachTime = 0;
			teachIndex++;
			teachTime = 0;
			System.out.println("teachIndex = " + teachIndex);
			break;
		// This case sits after default, so reaching step 2 never falls into it from step 1. It
		// sets teachIndex to 3 and then increments it, so the tutorial resumes at step 4 and skips
		// step 3.
		case 2:
			teachIndex = 3;
			selectUnit(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			Engine.sysBn[1].init(1, Engine.sysBn[1].x + 40, Engine.sysBn[1].y, 40, 40, 0);
			teachIndex++;
			break;
		case 3:
			selectUnit(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			Engine.sysBn[1].init(1, Engine.sysBn[1].x + 40, Engine.sysBn[1].y, 40, 40, 0);
			teachIndex++;
			break;
		case 4:
			UI.updateTower(selectUnitIndex);
			closeTeach();
			break;
		}

	}

	private static void teachShopButtonReleased() {
		System.out.println("Rank teachShopButtonReleased teachIndex:" + teachIndex);
		switch (teachIndex) {
		case 0:
			GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
			setPause();
			Rank.shopIndex = 0;
			Rank.shopFocus = -1;
			shopState = 0;
			Rank.shopOtherScale = 0.0001f;
			short[][] d = { { 47, 274, 115, 46 }, { 326, 274, 115, 46 },

			};
			for (int i = 0; i < d.length; i++)
				Engine.sysBn[i + 3].init(i + 3, d[i][0], d[i][1], d[i][2], d[i][3], 0);
			Engine.sysBn[1].init(1, 220, 150, 200, 100, 0);
			int x = 60, y = 320;
			UI.initDragWindow(4, 0, 6, 0, 0, 0, 0, x, y, 10, 2);
			teachTime = 0;
			// Called twice with selectUnitIndex reset to -1 between the calls.
			selectUnitReleased();
			selectUnitIndex = -1;
			selectUnitReleased();
			break;
		case 1:// 购买按钮
			GCanvas.sound.playMusicFromSoundPool(R.raw.button);
			shopFocus = 0;
			Engine.sysBn[1].init(1, 359, 274, 115, 46, 0);
			break;
		case 2:
			GCanvas.sound.playMusicFromSoundPool(R.raw.button);
			Engine.sysBn[1].init(1, 82, 274, 115, 46, 0);
			shopNum[0]++;
			// Outside rank 1, or once teachShopNum[0] exceeds 98, only shopNum[0] is increased.
			if (Engine.gameRank == 1 && teachShopNum[0] <= 98) {
				for (int i = 0; i < teachShopNum.length; i++) {
					teachShopNum[i]++;
				}
			}
			break;
		case 3:// 转向黄金卡教程
			GCanvas.clearSystemEvent();
			GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
			teachTime = 0;
			Rank.useTowerIndex = 0;
			Rank.initTeach(15, 0);
			Rank.updataGoldSolider(300, 100, 14, (byte) 2, false);
			System.out.println("转向T_GLOD_CARD");
			break;
		}
		teachTime = 0;
		teachIndex++;
	}

	private static void touchGiftButtonReleased() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		switch (teachIndex) {
		case 0:
			selectFocus(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			closeTeach();
			break;
		default:
			tcIndex = 0;
			teachTime = 0;
			teachIndex++;
			System.out.println("teachIndex = " + teachIndex);
			break;
		}
	}

	public static void drawSelectMark(int x, int y, int lay) {
		Tools.addImage(15, 47, x, y, (GMIDlet.gameIndex % 12) / 3 * 50, 0, 50, 100, (byte) 7, (byte) 0, lay);
		Tools.addImage(15, 47, x, y, (GMIDlet.gameIndex % 12) / 3 * 50, 0, 50, 100, (byte) 1, (byte) 1, lay);
		// offXY runs 20→0→20 over a 40-tick cycle, moving the pointer diagonally back and forth.
		int offXY = Math.abs(GCanvas.gameTime % 40 - 20);
		Tools.addImage(15, 46, x + offXY, y - 17 + offXY, (byte) 0, (byte) 0, lay);
	}

	public static void drawSelectMark2(int x, int y, int lay) {
		final int offset = 1;
		// teachTime drives a pop-in: the scale reaches 1 after 10 ticks. The blink overlay appears
		// only after that.
		float sacel = (float) (0.1 * teachTime);
		if (sacel > 0)
			Tools.addGridImage(34, 11, x, y, offset * 4, offset * 1, GMIDlet.gameIndex % 12 / 4, 0,
					Math.min(1, sacel), Math.min(1, sacel), (byte) 4, (byte) 0, lay, null);
		// Blinks only in the first 30 of every 80 ticks, on ticks where gameTime % 10 is above 5.
		if (GCanvas.gameTime % 80 < 30 && sacel >= 1) {
			if (GCanvas.gameTime % 10 > 5) {
				Tools.addImage(34, 13, x, y, (byte) 0, (byte) 0, lay);
			}
		}
	}

	/** 检测屏幕上是否有可以放置防御塔的格子 */
	static boolean canUseTower() {
		// Scans every tile-aligned screen point in the 480x320 view and stops at the first one
		// that accepts a tower.
		for (int x = 0; x < 480; x += Map.tileWidth) {
			for (int y = 0; y < 320; y += Map.tileHight) {
				int sx = Map.getFullTileX(x), sy = Map.getFullTileY(y);
				if (canPutTowerOfShop(sx, sy)) {
					return true;
				}
			}
		}
		return false;
	}

	static void initUseTower() {
		useTowerIndex = 0;
		GCanvas.setSystemEvent((byte) 25, false, true);
		initUseTowerButton();
	}

	static void initUseTowerButton() {
		Engine.sysBn[0].init(0, 0, 0, 480, 320, 0);
	}

	static void useTowerButtonReleased(int x, int y) {
		int sx = Map.getFullTileX(x), sy = Map.getFullTileY(y);
		if (canPutTowerOfShop(sx, sy)) {
			GCanvas.sound.playMusicFromSoundPool(R.raw.update);
			createTowerIndex = Rank.getEmptyTowerIndex();
			tower[createTowerIndex] = new Tower(createTowerIndex);
			// nextInt result is rounded down to a multiple of 4, so only every fourth soldier
			// entry (0, 4, ... 44) can be drawn.
			int dropIndex = Tools.nextInt(0, 47) / 4 * 4;
			// During tutorial 12, step 2, soldier 12 is always used instead of a random one, so
			// the tutorial outcome is fixed.
			if (Rank.teachId == 12 && Rank.teachIndex == 2) {
				tower[createTowerIndex].initFromSoldier(Engine.soldier[12]);
			} else {
				tower[createTowerIndex].initFromSoldier(Engine.soldier[dropIndex]);
			}
			tower[createTowerIndex].init((byte) -1, sx, sy);
			GCanvas.clearSystemEvent();
			relievePause();
		}
	}

	private void drawUseTower(int layer) {
		// The first 20 frames show the prompt image, growing over 5 frames. From frame 20 on,
		// every valid tile is highlighted with a scale that grows over 5 frames. The +0.01 keeps
		// the scale above zero on the first highlight frame.
		if (Rank.useTowerIndex < 20) {
			int index = Math.min(Rank.useTowerIndex, 5);
			// Index 0..5 maps to ALPHA entries 0..20 in steps of 4.
			int alf = Tools.ALPHA[index * 20 / 5];
			float scale = index / 5f;
			Tools.addImage(31, 101, 240, 160, alf, scale, scale, (byte) 4, (byte) 0, layer, null);
		} else {
			int index = Math.min(Rank.useTowerIndex - 20, 5);
			int alf = Tools.ALPHA[index * 20 / 5];
			float scale = index / 5f + 0.01f;
			for (int x = 0; x < 480; x += Map.tileWidth) {
				for (int y = 0; y < 320; y += Map.tileHight) {
					int sx = Map.getFullTileX(x), sy = Map.getFullTileY(y);
					if (canPutTowerOfShop(sx, sy)) {
						Tools.addImage(0, 8, sx, sy, GCanvas.gameTime / 3 % 2 == 0 ? 0 : 40, 0, 40, 40, scale,
								scale, (byte) 4, (byte) 0, 999);
					}
				}
			}
		}
		Rank.useTowerIndex++;
	}

	static void initBuyMoney() {
		Rank.buyMoneyIndex = 0;
		GCanvas.setSystemEvent((byte) 8, false, true);
	}

	static void drawBuyMoney(int layer) {
		int mottion = 10;
		final int endX = 40, endY = 280;
		final int startX = 240 - endX, startY = 160 - endY;
		for (int i = 0; i < 10; i++) {
			// Coins are staggered by 4 ticks each, so coin i is at step buyMoneyIndex - 4*i.
			// Negative values mean the coin has not started yet.
			int index = Rank.buyMoneyIndex - i * 4;
			// The tenth coin (i == 9) starts 36 ticks after the first. Once it passes the end of
			// its 10-tick flight, the whole animation is finished and the event is freed.
			if (i == 9 && index > mottion) {
				Rank.freeBuyMoney();
				return;
			}
			if (index > mottion || index < 0)
				continue;
			// Each coin credits 100 exactly once, on the tick it lands. Ten coins add 1000 in
			// total if every tick is drawn.
			if (index == mottion) {
				GCanvas.sound.playMusicFromSoundPool(R.raw.sell);
				flashTime = 1;
				money += 100;
			}
			// Coin position moves linearly from the screen centre (240,160) at index 0 to (40,280)
			// at index 10. For example, index 5 gives x = 40 + 5*200/10 = 140 and y = 280 +
			// 5*(-120)/10 = 220.
			int x = endX + (mottion - index) * startX / mottion;
			int y = endY + (mottion - index) * startY / mottion;
			int alf = Tools.ALPHA[(mottion - index) * 20 / mottion];
			drawGetMoney(100, x, y, alf, layer);
		}
		Rank.buyMoneyIndex++;
	}

	static void drawGetMoney(int money, int x, int y, int alf, int lev) {
		Tools.addImage(0, 51, x, y, alf, (byte) 3, (byte) 0, lev);
		Tools.addNum(money, 0, 2, x + 9, y + 5, 10, -1, alf, (byte) 3, lev);
	}

	static void freeBuyMoney() {
		GCanvas.clearSystemEvent();
		relievePause();
	}

	private void drawBuy() {

	}

	static boolean killAllEnemy() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			NoSuchFieldException {
		if (Rank.enemy != null) {
			for (int i = 0; i < Rank.enemy.length; i++) {
				// Returns true after one killAllEnemy2 pass if at least one visible, living enemy
				// exists. The loop exits on the first match so the blast is applied only once.
				if (Rank.enemy[i].s.visible && !Rank.enemy[i].isDead()) {
					killAllEnemy2();
					return true;
				}
			}
			return false;
		}
		return false;
	}

	static void killAllEnemy2() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			NoSuchFieldException {
		System.out.println("Rank.killAllEnemy2() 播放爆炸特效");
		Effect.addEffect(240, 120, 14, 0, 2000, 1, 0, 0, 0, 0, 300);
		if (Rank.enemy != null) {
			for (int i = 0; i < Rank.enemy.length; i++) {
				if (Rank.enemy[i].s.visible && !Rank.enemy[i].isDead()) {
					// 4000 damage is applied to each visible, living enemy.
					Rank.enemy[i].hurt(4000, -1, -1, -1);
				}
			}
		}
	}

	static boolean canUseGoldCoin() {
		for (int i = 0; i < Rank.tower.length; i++) {
			// A level-2 tower qualifies if isAllreadyExist is false for it, or if PPData[8] is 0.
			if (Rank.tower[i] != null && Rank.tower[i].s.level == 2
					&& (!Tower.isAllreadyExist(Rank.tower[i]) || Message.PPData[8] == 0)) {
				System.out.println("tower[i].s.level:" + Rank.tower[i].s.level);
				return true;
			}
		}
		return false;
	}

	static void initUseGoldCoin() {
		Rank.useTowerIndex = 0;
		GCanvas.setSystemEvent((byte) 27, false, true);
		initUseTowerButton();
	}

	private void drawUseGoldCoin(int layer) {
		if (Rank.useTowerIndex < 20) {
			int index = Math.min(Rank.useTowerIndex, 5);
			int alf = Tools.ALPHA[index * 20 / 5];
			float scale = index / 5f;
			Tools.addImage(31, 101, 240, 160, alf, scale, scale, (byte) 4, (byte) 0, layer, null);
		} else {
			int index = Math.min(Rank.useTowerIndex - 20, 5);
			int alf = Tools.ALPHA[index * 20 / 5];
			float scale = index / 5f + 0.01f;
			for (int towerIndex = 0; towerIndex < Rank.tower.length; towerIndex++) {
				if (Rank.tower[towerIndex] != null && Rank.tower[towerIndex].s.level == 2
						&& (!Tower.isAllreadyExist(Rank.tower[towerIndex]) || Message.PPData[8] == 0)) {
					Tools.addImage(0, 8, Rank.tower[towerIndex].s.x, Rank.tower[towerIndex].s.y,
							GCanvas.gameTime / 3 % 2 == 0 ? 0 : 40, 0, 40, 40, scale, scale, (byte) 4, (byte) 0, 1500);
				}
			}

		}
		Rank.useTowerIndex++;
	}

	static void drawChangeEffect() {
		if (changeTime < changeTimeMax) {
			int x = 240, y = 120;
			// The scale grows 0.05 per frame. The centre image clamps at 1, reaching full size at
			// frame 20.
			float scale = (float) (0.05 * changeTime);
			// Frames 16, 18, 20, 22 and 24 draw an opaque flash rectangle. Other frames fade in
			// over the first half and fade out over the last 20 frames.
			if (changeTime > 15 && changeTime < 25 && changeTime % 2 == 0) {
				if (changeTime % 2 == 0) {
					Tools.addRect(0, 0, 480, 320, true, (byte) 0, -1, 8000);
					System.out.println("白色闪屏");
				}
			} else if (changeTime < changeTimeMax / 2)
				Tools.addRect(0, 0, 480, 320, true, (byte) 0,
						Tools.ALPHA[Math.min(20, changeTime)], 8000);
			else
				Tools.addRect(0, 0, 480, 320, true, (byte) 0,
						Tools.ALPHA[Math.max(0, Math.min(20, changeTimeMax - changeTime))], 8000);
			Tools.addImage(0, 89, x, y, 4f + scale, 4f + scale, (byte) 4, (byte) 0, 8000);
			Tools.addImage(0, 90, x, y, 4f + scale, 4f + scale, (byte) 4, (byte) 0, 8000);
			Tools.addImage(0, 88, x, y, Math.min(1, scale), Math.min(1, scale), (byte) 4, (byte) 0,
					8000);
			// The payoff runs once, on the final frame. changeSelectUnitIndex of -1 means the
			// gold-card path, which upgrades the tower at changeX/changeY; any other value
			// upgrades that selected unit.
			if (changeTime == changeTimeMax - 1) {
				System.out.println("奥特曼出世");
				Engine.shakeTime = 4;
				System.out.println("Rank.changeSelectUnitIndex:" + changeSelectUnitIndex);
				if (changeSelectUnitIndex != -1) {
					System.out.println("点击升级");
					UI.updateTower2(changeSelectUnitIndex);
				} else {
					System.out.println("使用黄金卡升级");
					createRole();
				}
			}
			changeTime++;

		}
	}

	/**
	 * Ignored while a transform animation is still running (changeTime < changeTimeMax). This
	 * blocks a second transform from starting mid-effect.
	 */
	static void useGoldCoinButtonReleased(int x, int y) {
		if (changeTime < changeTimeMax)
			return;
		int sx = Map.getFullTileX(x), sy = Map.getFullTileY(y);
		for (int i = 0; i < Rank.tower.length; i++) {
			// Only a level-2 tower on the tapped tile qualifies. The condition matches the one in
			// canUseGoldCoin and drawUseGoldCoin, so any highlighted tower can be chosen.
			if (Rank.tower[i] != null && Rank.tower[i].s.level == 2 && Rank.tower[i].s.x == sx
					&& Rank.tower[i].s.y == sy && (!Tower.isAllreadyExist(Rank.tower[i]) || Message.PPData[8] == 0)) {
				// Setting changeTime to 1 starts drawChangeEffect. Its last frame calls
				// createRole, which uses the changeX/changeY stored below.
				changeTime = 1;
				changeX = sx;
				changeY = sy;
				System.out.println("变身");
				GCanvas.sound.playMusicFromSoundPool(R.raw.changebody);
				GCanvas.clearSystemEvent();
			}
		}
	}

	/** 将变身位置上的二级防御塔升到第四级 */
	static void createRole() {
		for (int i = 0; i < Rank.tower.length; i++) {
			if (Rank.tower[i] != null && Rank.tower[i].s.level == 2 && Rank.tower[i].s.x == changeX
					&& Rank.tower[i].s.y == changeY) {
				createTower(Rank.tower[i].id, Rank.tower[i].upgrade, (byte) -1, Rank.tower[i].s.x, Rank.tower[i].s.y);
				System.out.println("升到第四级");
				Effect.addEffect(Rank.tower[i].s.x, Rank.tower[i].s.y, 27, 0, 2000);
				// createTower builds the replacement from this tower's id and upgrade first, and
				// only then is the old tower's mode offset by 70.
				Rank.tower[i].s.mode += 70;
				relievePause();
			}
		}
	}
}
