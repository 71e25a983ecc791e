/*
 * A destructible map piece that takes damage, carries timed buffs such as poison, plays a fading
 * death flash and, on death, pays its reward and may spawn towers on the tiles it covered. Each
 * tick run() counts down alpha and buffs before checking for death, so poison that empties hp is
 * handled in the same tick. Both checkDead and hurt run one death sequence: pay money, start the
 * flash, mark dead, test whether every deck in Rank is gone, then drop towers.
 */
package com.sg.ixvivel;

import java.util.ArrayList;

public class Deck {
	int index;
	int objIndex;
	short x;
	short y;
	short w;
	short h;
	short addX;
	short addY;
	short imgIndex;
	int type;
	boolean visible;
	int hpMax;
	int hp;
	short defense;
	int alf;//alf渐变 . 透明度
	int alfTime;//alf渐变 . 持续时间
	int drawLevel;
	byte trans;
	int showHpTime;//显示血条时间
	int offRange;
	int getMoney;//击败后可获得的金钱数
	int hitX;//中心点 . X坐标
	int hitY;//中心点 . Y坐标
	int[][] buff = new int[Data.BUFF_MAX][3];// 0为buff值，1为持续时间，2为间隔
	byte[] dropLevel;//掉落等级
	byte dropOdds;//塔掉落几率
	private boolean isGetMoney;

	/**
	 * deadIndex -1 means no death flash is running; the flash runs frames 0 to deadIndexMax, with
	 * the sprite advancing only up to frame deadMotion.
	 */
	Deck() {
		deadIndex = -1;
		deadMotion = 3;
		deadIndexMax = 8;
	}

	/**
	 * Expects x, y, w, h and type to be set first; y is the bottom edge, so x 100, y 300, w 60, h
	 * 80 gives a hit centre of (130, 260).
	 */
	void init(int index) {
		this.index = index;
		hitX = x + w / 2;
		hitY = y - h / 2;
		offRange = w / 2;
		visible = true;

		initDeckProperty(type);
	}

	void initDeckProperty(int type) {
		if (type >= Engine.deck.length) {
			System.out.println("Deck[initDeckProperty]:no info ! type = "
					+ type);
			return;
		}
		// Rank.deckHp scales base hp as a percentage, with 0 or less meaning 100; base 200 at 150
		// gives 300.
		short rate = Rank.deckHp <= 0 ? 100 : Rank.deckHp;

		hpMax = hp = Engine.deck[type].hp * rate / 100;
		getMoney = Engine.deck[type].getMoney;
		dropLevel = Engine.deck[type].dropLevel;
		dropOdds = Engine.deck[type].dropOdds;
	}

	void run() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		runARGB();
		runBuff();
		checkDead();
	}

	void paint() {
		drawHpLine(y + 1000);
		drawBuff();
		drawSelected(3000);
		drawDeadFlash(y + 2000);
		if (visible) {
			Tools.addImage(2, imgIndex, x + addX, y + addY, alf, (byte) 2,
					trans, drawLevel);
		}
	}

	void initDeadFlash(boolean isGetMoney) {
		deadIndex = 0;
		this.isGetMoney = isGetMoney;
	}

	private int deadIndex;
	private int deadMotion;
	private int deadIndexMax;

	void drawDeadFlash(int lev) {
		// Frames 0 to 8 are drawn, then the flash resets to -1; the alpha index is 0 until frame
		// 5, then falls from 20 to 0 at frame 8, e.g. frame 6 gives 2*20/3 = 13.
		if (deadIndex != -1) {
			if (deadIndex > deadIndexMax) {
				deadIndex = -1;
			} else {
				int alf = 0;
				if (deadIndex >= 5) {
					alf = Tools.ALPHA[(deadIndexMax - deadIndex) * 20
							/ (deadIndexMax - 5)];
				}
				// The sprite frame stops at deadMotion, so later frames repeat the last 84-pixel
				// cell while fading.
				int index = Math.min(deadMotion, deadIndex);
				Tools.addImage(0, 50, hitX, hitY, index * 84, 0,
						84, 84, alf, (byte) 4, (byte) 0, lev);

				if (isGetMoney) {
					drawGetMoney(getMoney, hitX, hitY - index * 5 - 15, alf,
							lev);
				}
				deadIndex++;
			}
		}
	}

	void drawGetMoney(int money, int x, int y, int alf, int lev) {
		y = Math.max(0, y - 20);
		Tools.addImage(0, 51, x, y, alf, (byte) 3, (byte) 0, lev);
		Tools.addNum(money, 0, 2, x + 9, y + 5, 10, 0xffffffff, alf, (byte) 3,
				lev);
	}

	boolean isDead() {
		return hp <= 0;
	}

	void checkDead() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		// The visible test makes this run once, since setDead clears visible.
		if (hp <= 0 && visible) {
			Rank.money += getMoney;
			Rank.flashTime = 1;
			initDeadFlash(true);
			setDead();

			checkClearDeck();
			// 掉落
			dropTower();
		}
	}

	void setDead() {
		Rank.curDeck++;
		hp = 0;
		visible = false;
		// Nulling the buff table stops runBuff, drawBuff and canAddBuff, which all test for null.
		buff = null;

		clearSelected(index);
	}

	void clearSelected(int index) {
		if (isFocus()) {
			Rank.focus = -1;
			Rank.focusType = 0;
		}
	}

	boolean isFocus() {
		return Rank.focusType == 2 && Rank.focus == index;
	}

	void drawSelected(int lev) {
		if (visible) {
			if (isFocus()) {
				// The marker sits 17 pixels above the top, or 27 while the hp bar shows, never
				// above Map.setOffY, and cycles 4 frames, one per 3 ticks.
				int sy = Math.max(y - h - (showHpTime > 0 ? 23 + 4 : 13 + 4),
						Map.setOffY);
				Tools.addGridImage(0, 23, x + w / 2, sy, 4, 1,
						GCanvas.gameTime / 3 % 4, 0, (byte) 3, (byte) 0, lev);
			}
		}
	}

	/** 加buff */
	void addBuff(short buffType, short buffValue, short buffTime, short interval) {
		if (canAddBuff(buffType, buffValue)) {
			buff[buffType][0] = buffValue;
			// Remaining ticks are buffTime * 24 plus the old remainder modulo interval, so a
			// refreshed poison keeps its phase; 50 left, interval 24, buffTime 3 gives 72 + 2 =
			// 74.
			buff[buffType][1] = (short) (buffTime * 24 + getCoverBuffTime(buffType));
			buff[buffType][2] = interval;
			setARGB(buffType);
		}
	}

	/** 获取同类buff重叠时间 */
	int getCoverBuffTime(int buffType) {
		return (buff[buffType][1] > 0 && buff[buffType][2] > 0) ? (buff[buffType][1] % buff[buffType][2])
				: 0;
	}

	/**
	 * 判断传入buffValue是否可以添加当前传入buffType
	 * 
	 * @param buffType
	 * @param buffValue
	 * @return
	 */
	boolean canAddBuff(int buffType, int buffValue) {
		// Refused on a hidden or dead deck; while a buff of that type runs, only an equal or
		// stronger value replaces it.
		return visible && //
				buff != null && //
				(buff[buffType][1] <= 0 || buff[buffType][0] <= buffValue);
	}

	/** 绘buff */
	void drawBuff() {
		if (isDead() || buff == null) {
			return;
		}

		// 中毒
		if (buff[4][1] > 0) {
			Tools.addGridImage(0, 15, hitX, hitY, 6, 1, GCanvas.gameTime % 6,
					0, (byte) 4, (byte) 0, y + 1000);
		}

		// 依次顺序绘制
		for (int i = 0; i < buff.length; i++) {
			if (buff[i][1] > 0) {
				int exLevel = 1000;
				switch (i) {
				case 4:
					Tools.addGridImage(0, 15, hitX, hitY, 4, 1,
							GCanvas.gameTime % 4, 0, (byte) 4, (byte) 0, y
									+ exLevel);
					break;
				case 2:
					Tools.addGridImage(0, 17, hitX, hitY, 1, 2, 0,
							GCanvas.gameTime / 3 % 2, (byte) 4, (byte) 0, y
									+ exLevel);
					break;
				default:
					break;
				}
			}
		}
	}

	void drawHpLine(int lev) {
		showHpTime--;
		// showHpTime drops on every paint, so the 96 set by hurt shows the bar for about 95
		// frames, and only while hp is between 0 and hpMax.
		if (showHpTime > 0 && visible && hp > 0 && hp < hpMax) {
			int alf = 255, len = 40;
			Tools.addRect(x + w / 2 - len / 2, Math.max(0, y - h - 8), len, 8,
					true, (byte) 0, alf << 24, lev);
			// Black 40-pixel frame with a green fill of hp*38/hpMax pixels; 50 of 100 hp gives 19.
			Tools.addRect(x + w / 2 - len / 2 + 2, Math.max(2, y - h - 6),
					hp * (len - 2) / hpMax, 4, true, (byte) 0, alf << 24
							| 0x00ff00, lev);
		}
	}

	void setARGB(int buffType) {
		switch (buffType) {
		}
	}

	/** 刷新Buff显示 */
	void runARGB() {
		// setARGB 的透明度刷新
		if (alfTime > 0) {
			alfTime -= Rank.gameSpeed;
		} else if (alf != 0) {
			alf = 0;
		}
	}

	/** 执行buff */
	void runBuff() {
		if (Rank.isPause() || isDead() || buff == null) {
			return;
		}

		for (int i = 0; i < buff.length; i++) {
			if (buff[i][1] > 0) {
				buff[i][1] -= Rank.gameSpeed;
				int interval = buff[i][2];

				switch (i) {
				case 4:// 中毒：每个间隔扣血
					// Damage lands when the remaining time crosses a multiple of the interval;
					// testing remainder < gameSpeed catches crossings that the speed steps over,
					// e.g. interval 24, speed 2, 74 drops to 72 and 72 % 24 = 0 deals one hit.
					if (buff[i][1] % interval < Rank.gameSpeed) {
						hp -= buff[i][0];
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/** 受到攻击 */
	void hurt(int value, int eftType, int hitSound, int buffId)
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		if (visible) {
			hp -= value;
			showHpTime = 8 * 12;

			// 绘制受击效果
			if (eftType > -1) {
				Effect.addEffect(hitX, hitY, eftType, 0, 2000);
			}

			// 受击音效
			if (hitSound != -1) {
				GCanvas.sound.playMusicFromSoundPool(hitSound);
			}

			// A buff is applied only if the hit leaves the deck alive; buffId 0 or less means
			// none.
			if (hp > 0) {
				// 添加buff
				if (buffId > 0) {
					addBuff(Engine.buffData[buffId][Data.BUFFDATA_TYPE],//
							Engine.buffData[buffId][Data.BUFFDATA_VALUE],//
							Engine.buffData[buffId][Data.BUFFDATA_TIME],//
							Engine.buffData[buffId][Data.BUFFDATA_INTERVAL]);
				}
			} else if (visible) {
				Rank.money += getMoney;
				Rank.flashTime = 1;
				initDeadFlash(true);
				setDead();

				checkClearDeck();
				dropTower();
			}

		}
	}

	void checkClearDeck() {
		// Returns at the first live deck, so initClearDeck fires only once every deck is dead.
		for (int i = 0; i < Rank.deck.length; i++) {
			if (!Rank.deck[i].isDead()) {
				return;
			}
		}

		Rank.initClearDeck();
	}

	/** 掉落塔 */
	void dropTower() {
		ArrayList<Integer> dropList = getDropList();
		int dropIndex;
		int[][] dropPos = getDropPos();
		int[] teachDropIndex = new int[] { 0x08, 0x28, 0x20, 0x18, 0, 0, 0, 0, 0 };

		for (int i = 0; i < dropPos.length; i++) {
			// 新手引导等情况：掉落指定的塔
			if ((Rank.teachId == 4) || GCanvas.getSystemEvent() == 0x1e || (type == 0x2b)) {
				GCanvas.sound.playMusicFromSoundPool(R.raw.droptower);

				dropList = getDropList();
				//掉落指定Tower
				dropIndex = teachDropIndex[i];
				Rank.createTowerIndex = Rank.getEmptyTowerIndex();
				Rank.createTower(Rank.createTowerIndex, dropIndex,
						(byte) -1, dropPos[i][0],
						dropPos[i][1]);
			} else {

				if (Tools.nextInt(99) < dropOdds) {
					GCanvas.sound.playMusicFromSoundPool(R.raw.droptower);

					dropIndex = dropList.get(Tools.nextInt(dropList.size() - 1));
					Rank.createTowerIndex = Rank.getEmptyTowerIndex();
					Rank.createTower(Rank.createTowerIndex, dropIndex,
							(byte) -1, dropPos[i][0],
							dropPos[i][1]);
				}
			}

		}
	}

	private int[][] getDropPos() {
		// One drop point per whole tile of the footprint, at tile centres row by row from the
		// top-left; two tiles by two gives 4 points, with i = 3 at column 1, row 1.
		int col = w / Map.tileWidth;
		int row = h / Map.tileHight;
		int[][] dropPos = new int[col * row][2];

		for (int i = 0; i < dropPos.length; i++) {
			dropPos[i][0] = x + Map.tileWidth / 2 + (i % col) * Map.tileWidth;
			dropPos[i][1] = y - h + Map.tileHight / 2 + (i / col)
					* Map.tileHight;
		}

		return dropPos;
	}

	/** 获取可掉落的塔列表 */
	public ArrayList<Integer> getDropList() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		// A soldier index is added once per matching dropLevel entry, so repeated levels weight
		// the random pick.
		for (int i = 0; i < dropLevel.length; i++) {
			byte dl = dropLevel[i];
			for (int j = 0; j < Engine.soldier.length; j++) {
				if (Engine.soldier[j].dropLevel == dl) {
					list.add(j);
				}
			}
		}

		return list;
	}

}
