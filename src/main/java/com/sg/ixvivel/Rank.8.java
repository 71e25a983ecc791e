package com.sg.ixvivel;

import android.util.Log;
import java.util.Vector;

public final class Rank {
	static EnemyTD enemy[];
	static Deck deck[];
	static String enemyNames[];
	static short enemyID[];
	static String image[];
	static int enemyMin;
	static int enemyWave;
	static int enemyNum;
	static int money;
	static int baseMoney;
	static short path[][][];

	static Tower tower[];
	static byte SCEEN_MOVE;
	static int adjustX, adjustY;
	private static short notPutPoint[][];

	static byte createTowerIndex;
	static int createTowerType;

	static int posX, posY;
	static boolean isCreateing;
	static boolean isSelectedFloor;
	static int slcFloorX;
	static int slcFloorY;
	static boolean bossOrStrongComing = false;

	private void drawEnemy() {
		if (enemy != null) {
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].paint();
			}
		}
	}

	/**
	 * Each stored point is shifted 20 right and 20 up from the given pair; pos holds x,y pairs, so
	 * an odd trailing value is dropped by the integer division.
	 */
	static void setPath(int id, short pos[]) {
		path[id] = new short[pos.length / 2][2];
		for (int i = 0; i < path[id].length; i++) {
			path[id][i][0] = (short) (pos[i * 2] + 20);
			path[id][i][1] = (short) (pos[i * 2 + 1] - 20);
		}
	}

	private static Vector<byte[]> vEnemyData;

	/**
	 * Endless mode queues either two groups of half the count or one group of the full count; the
	 * path alternates 0 and 1 by wave parity.
	 */
	public static void addEndLessEnemyData() {
		// Whether this can yield anything but 0 depends on Tools.nextInt's bound rule, which
		// decides if the single-group branch is ever taken.
		int temp = Tools.nextInt(1);
		// One less than the number of enemy IDs is passed as the bound, so the chosen ID stays
		// inside the enemyID, image and enemyNames arrays.
		int len = enemyID.length - 1;
		int num = getEndLessNum();
		byte enemyDat[][];
		if (temp == 0) {
			enemyDat = new byte[][] { { (byte) Tools.nextInt(len), (byte) (num / 2) },
					{ (byte) Tools.nextInt(len), (byte) (num / 2) } };
		} else {
			enemyDat = new byte[][] { { (byte) Tools.nextInt(len), (byte) num } };
		}

		for (int i = 0; i < enemyDat.length; i++) {
			vEnemyData.addElement(new byte[] { enemyDat[i][0], enemyDat[i][1], (byte) (curWave % 2 == 0 ? 0 : 1) });
		}
	}

	/**
	 * Grows by 2 every 5 waves from 10, capped at 100; e.g. curWave 23 gives 4*2+10 = 18. The cap
	 * keeps the count inside a byte.
	 */
	public static int getEndLessNum() {
		return Math.min(100, (curWave / 5) * 2 + 10);
	}

	public static void addEnemy(int id, int num, int pathId) {
		vEnemyData.addElement(new byte[] { (byte) id, (byte) num, (byte) pathId });
	}

	/**
	 * With fewer than two entries the only wave is released at once; otherwise waves 0 and 1 start
	 * released together.
	 */
	static void initEnemyWave() {
		if (enemyArray.length < 2)
			enemyWave = enemyArray.length - 1;
		else
			enemyWave = 1;
		enemyMin = getEnemyMin(enemyWave);
		enemyNum = getEnemyNum(enemyWave);

		for (int i = 0; i <= enemyWave; i++) {
			refreshEnemy(i);
		}
		System.out.println("enemyWave = " + enemyWave + ", enemyMax = " + enemyMin);
	}

	static int getEnemyNum(int wave) {
		int num = 0;
		for (int i = 0; i <= wave; i++) {
			num += enemyArray[i][1];
		}
		return num;
	}

	/**
	 * The next wave is released only when the alive count has fallen to the threshold and every
	 * enemy up to curWave is dead or already visible.
	 */
	static void checkRefreshEnemy() {
		if (enemyArray != null) {
			if (enemyWave < enemyArray.length - 1) {
				// enemyNum is a running total of released enemies and is never decreased here, so
				// the threshold test depends on other code lowering it.
				if (enemyNum <= enemyMin && refreshOver(curWave)) {
					enemyWave++;
					enemyNum += enemyArray[enemyWave][1];
					enemyMin = getEnemyMin(enemyWave);
					refreshEnemy(enemyWave);
					System.out.println("enemyWave = " + enemyWave + ", num = " + enemyNum + ", enemyMin = " + enemyMin);
				}
			}
		}
	}

	/**
	 * Counts through wave inclusive, so the first start enemies cover waves 0..wave; any enemy
	 * still hidden and alive means that range has not fully spawned.
	 */
	static boolean refreshOver(int wave) {
		int start = 0, i;
		for (i = 0; i <= wave; i++) {
			start += enemyArray[i][1];
		}
		System.out.println("wave = " + wave + ", start = " + start);

		for (i = 0; i < start; i++) {
			if (!enemy[i].isDead()) {
				if (!enemy[i].s.visible) {
					return false;
				}
			}
		}
		return true;
	}

	static void refreshEnemy(int wave) {
		System.out.println("refresh wave = " + wave);
		int start = 0, i;
		for (i = 0; i < wave; i++) {
			start += enemyArray[i][1];
		}
		int end = start + enemyArray[wave][1];
		for (i = start; i < end; i++) {
			enemy[i].refresh = true;
		}
	}

	/**
	 * Returns 0 when there is a single wave, which makes checkRefreshEnemy's threshold unreachable
	 * unless enemyNum drops to 0.
	 */
	static int getEnemyMin(int wave) {
		int len = 0;
		if (enemyArray.length >= 2) {
			len = enemyArray[wave][1];
			System.out.println("getEnemyMin = " + len);
		}
		return len;

	}

	static void setAtStart(int wave) {
		int start = getStart(wave);
		int end = start + enemyArray[wave][1];
		System.out.println("Rank[setAtStart] >> start = " + start + ", end = " + end);
		for (int i = start; i < end; i++) {
			enemy[i].ready = true;
		}
	}

	static int getStart(int wave) {
		int start = 0;
		for (int i = 0; i < wave; i++) {
			start += enemyArray[i][1];
		}
		return start;
	}

	static void createEnemy() {
		Tools.freeTranImage();
		if (vEnemyData.size() == 0) {
			System.out.println("\u6ca1\u6709\u654c\u4eba\u6570\u636e");
			return;
		}
		int len = 0;
		for (int i = 0; i < vEnemyData.size(); i++) {
			len += vEnemyData.elementAt(i)[1];
		}

		enemy = new EnemyTD[len];

		int start = 0, end = 0;
		for (int i = 0; i < vEnemyData.size(); i++) {
			byte dat[] = vEnemyData.elementAt(i);
			byte emy_id = dat[0], emy_num = dat[1], emy_path = dat[2];

			end += emy_num;
			if (i > 0)
				start += vEnemyData.elementAt(i - 1)[1];

			// Enemy slots are laid out contiguously per entry: entry i fills [start, end) where
			// start is the sum of earlier counts; e.g. counts 3 and 5 give slots 0-2 then 3-7.
			for (int j = start; j < end; j++) {
				enemy[j] = new EnemyTD();
				short id = enemyID[emy_id];
				short imageIndex = (short) Integer.parseInt(image[emy_id]);
				String name = enemyNames[emy_id];
				enemy[j].init(id, imageIndex, emy_path, name, j, i);
				// Queue enemies up behind the spawn point, against their walking direction
				switch (enemy[j].s.dir) {
				case 0:
					enemy[j].s.y += j * EnemyTD.GAP + 8;
					enemy[j].base = enemy[j].s.y;
					break;
				case 1:
					enemy[j].s.x -= j * EnemyTD.GAP + 8;
					enemy[j].base = enemy[j].s.x;
					break;
				case 2:
					enemy[j].s.y -= j * EnemyTD.GAP + 8;
					enemy[j].base = enemy[j].s.y;
					break;
				case 3:
					enemy[j].s.x += j * EnemyTD.GAP + 8;
					enemy[j].base = enemy[j].s.x;
					break;
				}
				baseMoney += enemy[j].getMoney;
			}
		}

		// enemyArray must be filled before initEnemyWave, which reads its counts; the queue is
		// cleared only afterwards so the copy is not lost.
		enemyArray = new byte[vEnemyData.size()][3];
		vEnemyData.copyInto(enemyArray);
		initEnemyWave();
		vEnemyData.removeAllElements();

		initEnemySort();
	}

	private static byte[][] enemyArray;

	private void drawRankUI() {
		int drawLevel = 3000;
		Tools.addImage(0, 74, 0, 320, (byte) 2, (byte) 0, drawLevel);

		if (flashTime % 2 != 0) {
			Tools.addImage(0, 85, 19, 299, 0, (byte) 4, (byte) 0, drawLevel + 1, 0);
		}
		if (flashTime > 0)
			flashTime--;
		Tools.addNum(money, 0, 0, 43, 304, 10, -3, (byte) 1, drawLevel);
		UI.drawButton(drawLevel);

		int col[] = new int[6];
		col[1] = 1;
		col[2] = 4;
		col[3] = 2;
		col[4] = 3;
		col[5] = 5;

		if (Engine.gameRank == 1) {
			if (teachShopNum[2] == 0)
				return;
			Tools.addGridImage(0, 77, 197, 318, 6, 1, col[2], 0, (byte) 2, (byte) 0, drawLevel);
			Tools.addNum(shopNum[2], 0, 76, 217, 320, 10, -5, 5, (byte) 0, drawLevel + 10);

			if (teachShopNum[0] == 0)
				return;

		}

		for (int i = 0; i < 6; i++) {
			Tools.addGridImage(0, 77, i * 40 + 117, i % 2 == 0 ? 320 : 327, 6, 1, col[i], 0, (byte) 2, (byte) 0,
					drawLevel);
		}

		for (int i = 0; i < shopNum.length; i++) {

			if ((i == 1 && money < 500) || (i == 3 && bossOrStrongComing) || (i == 5 && curHomeHp < 10)) {
				if (GCanvas.gameTime % 80 < 30 && Message.PPData[0] == 0) {
					Tools.addGridImage(0, 83, 140 + i * 40, 280, 2, 1, (GCanvas.gameTime / 4) % 2, 0, (byte) 5, (byte) 0,
							drawLevel + 10);
				}
			}

			Tools.addNum(shopNum[i], 0, 76, i * 40 + 129 + 8, 304, 10, -5, 3, (byte) 0, drawLevel + 10);
		}
	}

	/**
	 * Centers the target with the adjust offset, clamps to the map edge, and centers the map
	 * instead when it is smaller than the screen, which gives a negative offset.
	 */
	public static void adjustScreen() {
		Map.setOffX = (short) (posX - adjustX);
		Map.setOffX = (short) Math.max(Map.setOffX, 0);
		if (Map.mapW >= Map.screenWidth) {
			Map.setOffX = (short) Math.min(Map.setOffX, Map.mapW - Map.screenWidth);
		} else {
			Map.setOffX = (Map.mapW - Map.screenWidth) / 2;
		}

		Map.setOffY = (short) (posY - adjustY);
		Map.setOffY = (short) Math.max(Map.setOffY, 0);
		if (Map.mapH >= Map.screenHeight) {
			Map.setOffY = (short) Math.min(Map.setOffY, Map.mapH - Map.screenHeight);
		} else {
			Map.setOffY = (Map.mapH - Map.screenHeight) / 2;
		}
	}

	/**
	 * Moves the view at most SCEEN_MOVE pixels per call toward the same target adjustScreen
	 * computes, snapping once within one step.
	 */
	public void moveSrceen() {
		if (isMoveScreen) {
			if (Math.abs((posX - Map.setOffX) - adjustX) > SCEEN_MOVE) {
				if (posX - Map.setOffX - adjustX >= SCEEN_MOVE) {
					Map.setOffX += SCEEN_MOVE;
				} else {
					Map.setOffX -= SCEEN_MOVE;
				}
			} else {
				Map.setOffX = (short) (posX - adjustX);
			}
			Map.setOffX = (short) Math.max(Map.setOffX, 0);
			if (Map.mapW >= Map.screenWidth) {
				Map.setOffX = (short) Math.min(Map.setOffX, Map.mapW - Map.screenWidth);
			} else {
				Map.setOffX = (Map.mapW - Map.screenWidth) / 2;
			}

			if (Math.abs((posY - Map.setOffY) - adjustY) > SCEEN_MOVE) {
				if (posY - Map.setOffY - adjustY >= SCEEN_MOVE) {
					Map.setOffY += SCEEN_MOVE;
				} else {
					Map.setOffY -= SCEEN_MOVE;
				}
			} else {
				Map.setOffY = (short) (posY - adjustY);
			}
			Map.setOffY = (short) Math.max(Map.setOffY, 0);
			if (Map.mapH >= Map.screenHeight) {
				Map.setOffY = (short) Math.min(Map.setOffY, Map.mapH - Map.screenHeight);
			} else {
				Map.setOffY = (Map.mapH - Map.screenHeight) / 2;
			}
			// finish runs once, on the frame the offset reaches the clamped target computed by
			// checkMoveScreen.
			if (isMoveScreen && checkMoveScreen()) {
				isMoveScreen = false;
				finish();
			}
		}
	}

	public boolean checkMoveScreen() {
		int tempx, tempy;

		tempx = (short) (posX - adjustX);
		tempx = (short) Math.max(tempx, 0);
		if (Map.mapW >= Map.screenWidth) {
			tempx = (short) Math.min(tempx, Map.mapW - Map.screenWidth);
		} else {
			tempx = (short) (Map.mapW - Map.screenWidth) / 2;
		}

		tempy = (short) (posY - adjustY);
		tempy = (short) Math.max(tempy, 0);
		// This uses a strict comparison where the others use >=; when mapH equals screenHeight
		// both branches give 0.
		if (Map.mapH > Map.screenHeight) {
			tempy = (short) Math.min(tempy, Map.mapH - Map.screenHeight);
		} else {
			tempy = (Map.mapH - Map.screenHeight) / 2;
		}

		if (Map.setOffX == tempx && Map.setOffY == tempy) {
			return true;
		}
		return false;
	}

	static void createAndPutNewTower(int x, int y) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {

		// The touch point is in screen space, so the map offset is added to get map coordinates.
		if (UI.decideCreateTowerRealsed(Map.setOffX + x, Map.setOffY + y)) {
			// getEmptyTowerIndex returns -1 when every slot is taken, and that value is then used
			// as an index.
			createTowerIndex = getEmptyTowerIndex();
			createTower(createTowerIndex, createTowerType,(byte) -1, slcFloorX, slcFloorY);
			putTower();
		}
	}

	static void createSomeTower(int type, short pos[]) {
		int num = pos.length / 2;
		for (int i = 0; i < num; i++) {
			createTowerIndex = getEmptyTowerIndex();
			int x = pos[i * 2] + Map.tileWidth / 2;
			int y = pos[i * 2 + 1] - Map.tileHight / 2;
			createTower(createTowerIndex, type, (byte) -1, x, y);
		}
	}

	static void createTower(int towerIndex, int type, byte st, int x, int y) {
		tower[towerIndex] = new Tower(towerIndex);
		tower[towerIndex].initFromSoldier(Engine.soldier[type]);
		tower[towerIndex].init(st, x, y);
	}

	static int getTower(int x, int y) {
		int fullTileX = Map.getFullTileX(x);
		int fullTileY = Map.getFullTileY(y);
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				if (tower[i].s.x == fullTileX && tower[i].s.y == fullTileY) {
					return i;
				}
			}
		}
		return -1;
	}

	static void getTowerUpgrade(int x, int y) {
		int fullTileX = Map.getFullTileX(x);
		int fullTileY = Map.getFullTileY(y);
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				if (tower[i].s.x == fullTileX && tower[i].s.y == fullTileY) {
					int type = 2;
					createTower(tower[i].id, type, (byte) -1, tower[i].s.x, tower[i].s.y);
					Effect.addEffect(tower[i].s.x, tower[i].s.y, 18, 0, 0);
					Effect.addEffect(tower[i].s.x, tower[i].s.y, 19, 0, 2000);
					System.out.println("\u5347\u4e3a\u4e09\u7ea7\u5854");
					return;
				}
			}
		}
		System.out.println("\u521b\u5efa\u4e00\u4e2a\u4e09\u7ea7\u7684\u5854");
		createTowerIndex = getEmptyTowerIndex();
		tower[createTowerIndex] = new Tower(createTowerIndex);
		// Rounds down to a multiple of 4, giving 0, 4, ... 48 as the soldier index.
		int dropIndex = (Tools.nextInt(0, 51) / 4) * 4;
		tower[createTowerIndex].level = 2;
		tower[createTowerIndex].initFromSoldier(Engine.soldier[dropIndex]);
		tower[createTowerIndex].init((byte) -1, fullTileX, fullTileY);
		createTower(tower[createTowerIndex].id, 2, (byte) -1, tower[createTowerIndex].s.x, tower[createTowerIndex].s.y);
	}

	static void sellTower(int index) {

		GCanvas.sound.playMusicFromSoundPool(R.raw.sell);
		money += tower[index].priceSell;
		initTowerSell(tower[index].s.x, tower[index].s.y);
		tower[index] = null;
		System.out.println("\u5356\u51fa\u690d\u7269,,,,,,,,,");
	}

	/**
	 * The result is a byte, so only the first 128 slots map to valid indices.
	 */
	static byte getEmptyTowerIndex() {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] == null) {
				return (byte) i;
			}
		}
		return -1;
	}

	static void removeTower(int index) {
		tower[index] = null;
	}

	static void putTower() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			NoSuchFieldException {
		Log.v("putTower", "tower = " + tower[createTowerIndex]);
		// Money is clamped at 0 after the price is taken, so a tower can be placed even when it
		// costs more than is held.
		money -= tower[createTowerIndex].priceCreate;
		GCanvas.sound.playMusicFromSoundPool(R.raw.update);
		if (money < 0)
			money = 0;
		isCreateing = false;
		isSelectedFloor = false;
		Log.v("putTower", "isSelectedFloor = " + isSelectedFloor);
	}

	/**
	 * The start-area test is skipped in challenge mode.
	 */
	static boolean canPutDownTower(int x, int y) {
		return isNullTile(x, y) && isNotEnemyPath(x, y) && isCanPutPoint(x, y)
				&& (Engine.isChallengeMode() || isNotStart(x, y));
	}

	/** Keeps the tile around the last point of the first path free. */
	private static boolean isNotStart(int x, int y) {
		short pathLine[] = path[0][path[0].length - 1];
		// Both coordinates go through getFullTileX.
		int aimX = Map.getFullTileX(pathLine[0]), aimY = Map.getFullTileX(pathLine[1]);
		return !Tools.inArea(new int[] { aimX - 20, aimY - 20, 40, 40 }, new int[] { x, y });
	}

	private static boolean isCanPutPoint(int x, int y) {
		for (int i = 0; i < notPutPoint.length; i++) {
			if (x == notPutPoint[i][0] && y == notPutPoint[i][1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each segment's bounding box is widened by one on every side, blocking the path plus a
	 * one-unit margin; e.g. points (5,2) and (5,8) block x 4-6, y 1-9.
	 */
	private static boolean isNotEnemyPath(int x, int y) {
		if (path == null)
			return true;
		for (int i = 0; i < path.length; i++) {
			for (int j = 1; j < path[i].length; j++) {

				int x1 = Map.getFullTileX(path[i][j - 1][0]);
				int y1 = Map.getFullTileY(path[i][j - 1][1]);

				int x2 = Map.getFullTileX(path[i][j][0]);
				int y2 = Map.getFullTileY(path[i][j][1]);

				int px = Math.min(x1, x2) - 1;
				int py = Math.min(y1, y2) - 1;

				int pw = Math.abs(x1 - x2) + 2;
				int ph = Math.abs(y1 - y2) + 2;

				if (Tools.inArea(new int[] { px, py, pw, ph }, new int[] { x, y })) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isNullTile(int x, int y) {
		for (int i = 0; i < tower.length; i++) {
			// The tower being placed is skipped so it does not block its own tile.
			if (i != createTowerIndex) {
				if (tower[i] != null) {
					if (tower[i].s.x == x && tower[i].s.y == y) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private static boolean canPutTowerOfShop(int x, int y) {
		return canPutDownTower(x, y) && isNotDeck(x, y) && isNotTower(x, y);
	}

	private static boolean isNotDeck(int x, int y) {
		for (int i = 0; i < deck.length; i++) {
			if (!deck[i].isDead()) {
				if (Tools.hit(x - Map.tileWidth / 2, y - Map.tileHight / 2, Map.tileWidth, Map.tileHight, deck[i].x,
						deck[i].y - deck[i].h, deck[i].w, deck[i].h)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Scanning stops at the first empty slot, so towers placed after a gap are not checked.
	 */
	private static boolean isNotTower(int x, int y) {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				if (tower[i].s.x == x && tower[i].s.y == y) {
					return false;
				}
			} else
				break;
		}
		return true;
	}

	static int curWave = 0;
	static byte flashTime;

	static short focus;
	static byte focusType = 0;

	static void clearFocus() {
		focus = -1;
		focusType = 0;
	}

	/**
	 * Enemies are tried before decks; the earlier focus type and index are saved so towers aimed
	 * at the old target can be stopped.
	 */
	static boolean selectFocus(int x, int y) {
		boolean isSelectFocus;
		int focusType = Rank.focusType;
		int lastFocus = focus;

		isSelectFocus = selectEnemy(x, y);
		isSelectFocus = isSelectFocus ? true : selectDeck(x, y);

		if (!isSelectFocus)
			return false;

		if (focusType == 1)
			stopEnemyFocusTower(lastFocus);
		if (focusType == 2)
			stopDeckFocusTower(lastFocus);
		return true;
	}

	static boolean isEnemyFocus() {
		return focusType == 1 && focus > -1;
	}

	static boolean isDeckFocus() {
		return focusType == 2 && focus > -1;
	}

	static boolean selectEnemy(int x, int y) {
		byte ew = Map.tileWidth;
		byte eh = Map.tileHight;
		if (enemy != null) {
			for (short i = 0; i < enemy.length; i++) {
				if (enemy[i].canAttack()) {
					if (Tools.hit(x, y, 1, 1, enemy[i].s.x - ew / 2, enemy[i].s.y - eh / 2, ew, eh)) {
						// Tapping the current focus again clears it rather than selecting it
						// again.
						if (focusType == 1 && focus == i) {
							focusType = 0;
							focus = -1;
						} else {
							focusType = 1;
							focus = i;
						}
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	static boolean selectDeck(int x, int y) {

		if (deck == null) {
			return false;
		}
		for (byte i = 0; i < deck.length; i++) {
			if (deck[i].visible) {
				if (Tools.hit(x, y, 1, 1, deck[i].x, deck[i].y - deck[i].h, deck[i].w, deck[i].h)) {
					if (focusType == 2 && focus == i) {
						focusType = 0;
						focus = -1;
					} else {
						focusType = 2;
						focus = i;
					}
					return true;
				}
			}
		}
		return false;
	}

	private static void stopEnemyFocusTower(int lastFocus) {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				if (tower[i].aimType == 0) {
					if (tower[i].aimIndex == lastFocus) {
						tower[i].s.setStatus((byte) -1);
					}
				}
			}
		}
	}

	private static void stopDeckFocusTower(int lastFocus) {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				if (tower[i].aimType == 1) {
					if (tower[i].aimIndex == lastFocus) {
						tower[i].s.setStatus((byte) -1);
					}
				}
			}
		}
	}

	static int[] teachShopNum;
	static Sprite start;
	static int curHomeHp = 0;
	static boolean isMoveScreen;
	static int[] shopNum;
}
