package com.sg.ixvivel;

public final class Rank{


	static byte failPassIndex = 0;

	static int winIndex;
	static float winScale;
	static int scoreIndex;

	static int failIndex;

	static int lastWaveIndex;

	static int showIndex;

	static int titbitsDegrees;
	static int[] titbitsSpeedX;
	static int[] titbitsSpeedY;
	static int[] titbitsX;
	static int[] titbitsY;

	private static byte menuEvent;
	private static int menuIndex;
	private static int menuSkew;
	private static int menuSpeed;
	private static int menuSkewMax = 10;
	private static boolean finishEvent = false;
	
	static short[][][] path;
	static int curScore;
	static boolean[] rankLock;
	static int[] highScore;

	int[] scale = { 10, 5, 3, 1 };
	int index;

	/**
	 * 画系统按钮
	 * @param systemEvent
	 * @param layer
	 */
	public static void drawMidButton(int systemEvent, int layer) {
		byte[] buttonIndex = null;
		byte[] strImg = null;
		byte[] bgImg = null;
		byte[][] strClip = new byte[Engine.sysBn.length][];
		byte[][] bgClip = new byte[Engine.sysBn.length][];
		float allScale = 1.0f;
		int alf = 0;

		switch (systemEvent) {
		case 7:
			buttonIndex = new byte[] { 0 };
			bgImg = new byte[] { 13, 13 };
			strImg = new byte[] { 69 };
			break;
		case 11:
			buttonIndex = new byte[] { 2, 0, 1, 3, 4, 5 };
			strImg = new byte[] { 21, 23, 24, 35, 35, 37 };
			// Twelve entries for six buttons, so the second half holds the pressed images.
			bgImg = new byte[] { 16, 17, 17, -1, -1, -1, 16, 17, 17, -1, -1, -1 };
			strClip = new byte[6][];
			// The clip's second value picks the top or bottom 50-pixel half of the icon, so the
			// sound and music buttons show their on or off state.
			strClip[3] = new byte[] { 0, (byte) (Sound.openSound ? 0 : 50), 48, 50 };
			strClip[4] = new byte[] { 48, (byte) (Sound.openMusic ? 0 : 50), 48, 50 };
			break;
		case 18:
			buttonIndex = new byte[] { 0, 1 };
			bgImg = new byte[] { 15, 14, 15, 14 };
			strImg = new byte[] { 22, 21 };
			allScale = winScale;
			break;
		case 19:
			buttonIndex = new byte[] { 0, 1 };
			bgImg = new byte[] { 15, 14, 15, 14 };
			strImg = new byte[] { 22, 25 };
			alf = 1;
			break;
		case 23:
			buttonIndex = new byte[] { 3, 4 };
			bgImg = new byte[] { 17, 16, 17, 16 };
			strImg = new byte[] { 56, 57 };
			allScale = 1.0f;
			break;
		default:
			break;
		}

		if (buttonIndex != null) {
			// 图片数为按钮数两倍时,后半部分为按下状态的图片
			boolean isChangeStr = strImg != null && strImg.length == buttonIndex.length * 2;
			boolean isChangeBg = bgImg != null && bgImg.length == buttonIndex.length * 2;

			for (int i = 0; i < buttonIndex.length; i++) {
				int index = buttonIndex[i];
				boolean isPressed = Engine.sysBn[index].status == 1;
				float scale = (isPressed ? 0.95f : 1.0f) * allScale;
				int bw = Engine.sysBn[index].w;
				int bh = Engine.sysBn[index].h;
				int bx = Engine.sysBn[index].x + bw / 2;
				int by = Engine.sysBn[index].y + bh / 2;

				// A -1 background entry means that button draws text only, as for the sound and
				// music toggles in event 11.
				if (bgImg != null && bgImg[i] != -1) {
					if (isPressed && isChangeBg) {
						Tools.addImage(31, bgImg[buttonIndex.length + i], bx, by, alf, scale, scale, bgClip[i],
								(byte) 4, (byte) 0, layer, null);
					} else {
						Tools.addImage(31, bgImg[i], bx, by, alf, scale, scale, bgClip[i], (byte) 4, (byte) 0, layer,
								null);
					}
				}
				if (strImg != null) {
					if (isPressed && isChangeStr) {
						Tools.addImage(31, strImg[buttonIndex.length + i], bx, by - 5, alf, scale, scale, strClip[i],
								(byte) 4, (byte) 0, layer, null);
					} else {
						Tools.addImage(31, strImg[i], bx, by - 5, alf, scale, scale, strClip[i], (byte) 4, (byte) 0,
								layer, null);
					}
				}
			}
		}
	}

	/**系统消息统一由GCanvas获取*/
	public void drawSystemEvent() {
		int systemEvent = GCanvas.getSystemEvent();

		switch (systemEvent) {
		case 7:
			drawShowTower2(1,null , 5000);
			break;

		case 8:
			drawBuyMoney(3000);
			break;
		case 11:
			drawMidMenu(5000);
			break;
		case 12:
			drawEnemyRemind(5000);
			break;
		
		case 13:
			calGameRank(5000);
			break;

		case 14:
		case 17:
		case 24:
			drawMenuEffect(5000);
			break;
		case 15:
			drawEnemyRemind(5000);
			break;
		case 16:
			drawEnemyRemind(5000);
			break;

		case 18:
			showWinPass(5000);

			break;
		case 19:
			showFailPass(5000);
			break;

		case 21:
			drawTeach();
			break;
		case 23:
			drawShop2();
			break;

		case 25:
			drawUseTower(3000);
			break;
		case 26:
			drawNewPayPoint(5000);
			break;
		case 27:
			drawUseGoldCoin(3000);
			break;
		case 28:
			drawUseUpgradeCard(3000);
			break;

		case 29:
			drawLuckGooddess(5000);
			break;
		case 30:
			drawFruitHelp(5000);
			break;
		case 31:
			drawgoldSoliderHelp(5000);
			break;
		case 33:
			drawEnemyRemind(5000);
			break;

		default:
			return;
		}

		/** 画系统按钮*/
		drawMidButton(systemEvent, 8100);
	
	}

	void calGameRank(int layer) {
		// menuSkew runs from -menuSkewMax up to menuSkewMax, so the alpha index goes 0 at either
		// end and peaks at menuSkewMax*2 = 20 when menuSkew is 0; a skew outside that range would
		// index past the ALPHA table or go negative.
		int alf = Tools.ALPHA[(menuSkewMax - Math.abs(menuSkew)) * 2];
		float scaleX = Math.abs(menuSkew);

		if (menuIndex > 5) {
			showGameRank(alf, null, layer, scaleX, 1.0f);
			if (menuSkew < 0) {
				menuSkew += menuSpeed;
			}
		}

		// The ready sound plays on exactly one frame, frame 20, and only when the queued follow-up
		// event is 14.
		if (menuIndex == 20 && menuEvent == 14) {
			GCanvas.sound.playMusicFromSoundPool(R.raw.readygo);
		}

		// The rank banner holds for 30 frames before the skew starts climbing toward menuSkewMax;
		// once it gets there the event clears and either the queued menuEvent starts or the pause
		// is lifted.
		if (++menuIndex > 30) {
			if (menuSkew < menuSkewMax) {
				menuSkew += menuSpeed;
			} else {
				GCanvas.clearSystemEvent();
				if (menuEvent != 0) {
					// A nonzero menuEvent chains into the next menu effect with byte 0, so the
					// chain ends after one hop unless initMenuEffect queues another.
					initMenuEffect(menuEvent, (byte) 0, menuSpeed, false);
				} else {
					relievePause();
					if (finishEvent) {
						// finishEvent is set by initLastWave, so only the last-wave path ends the
						// game here, and the flag is reset so it fires once.
						finish();
						finishEvent = false;
					}
				}
			}
		}
	}

	void showGameRank(int alf, float[] skew, int layer, float scaleX, float scaleY) {
		int x = 240;
		int y = 160;
		Tools.addImage(31, 60, x, y, alf, 0f, 0f, (byte) 4, (byte) 0, layer, null, null);
		Tools.addImage(31, 59, x, y, alf, 0f, 0f, (byte) 4, (byte) 0, layer, null, null);

		int nameY = 133;
		if (!Engine.isChallengeMode()) {
			Tools.addGridImage(31, 58, x, nameY, 1, 8, 0, Engine.gameSeason, alf, 0f, 0f, (byte) 4, (byte) 0, layer,
					null, null, null);
			Tools.addGridImage(31, 58, x, nameY, 1, 8, 0, Engine.gameSeason, alf, scaleX, scaleX, (byte) 4, (byte) 0,
					layer, null, null, null);
		} else {
			Tools.addGridImage(31, 67, x, nameY, 1, 9, 0, Engine.gameSeason, alf, 0f, 0f, (byte) 4, (byte) 0, layer,
					null, null, null);
			Tools.addGridImage(31, 67, x, nameY, 1, 9, 0, Engine.gameSeason, alf, scaleX, scaleX, (byte) 4, (byte) 0,
					layer, null, null, null);
		}

		int rankY = 170;
		int rankX = 265;
		Tools.addNum(Engine.gameSeason + 1, 31, 61, rankX - 10, rankY, 10, 0, alf, 0f, 0f, (byte) 7, layer, null,
				skew);
		Tools.addImage(31, 55, rankX, rankY, alf, 0f, 0f, (byte) 4, (byte) 0, layer, null, skew);
		Tools.addNum(Engine.getRankIndex() + 1, 31, 61, rankX + 10, rankY, 10, 0, alf, 0f, 0f, (byte) 1, layer,
				null, skew);
		Tools.addImage(31, 54, 217, rankY, alf, 0f, 0f, (byte) 4, (byte) 0, layer, null, skew);

		Tools.addNum(Engine.gameSeason + 1, 31, 61, rankX - 10, rankY, 10, 0, alf, scaleX, scaleX, (byte) 7, layer,
				null, skew);
		Tools.addImage(31, 55, rankX, rankY, alf, scaleX, scaleX, (byte) 4, (byte) 0, layer, null, skew);
		Tools.addNum(Engine.getRankIndex() + 1, 31, 61, rankX + 10, rankY, 10, 0, alf, scaleX, scaleX, (byte) 1, layer,
				null, skew);
		Tools.addImage(31, 54, 217, rankY, alf, scaleX, scaleX, (byte) 4, (byte) 0, layer, null, skew);
	}

	//************************************中期菜单**********************************************************
	/**
	 * 中期菜单初始化
	 */
	static void initMidMenu() {
		initMidMenuButton();
		
		GCanvas.setSystemEvent((byte)11,false,true);
		
	}
	
	
	/**
	 * 中期菜单
	 * @param lev
	 */
	private void drawMidMenu(int lev) {
		
		int x = Map.setOffX + Map.screenWidth/2;
		int y = Map.setOffY + 68;
		drawMidBG(lev);
	}
	
	
	
	//*********************************通关与失败界面********************************************
	static void initTitbits(int num) {
		titbitsX = new int[num];
		titbitsY = new int[num];
		titbitsSpeedX = new int[num];
		titbitsSpeedY = new int[num];
		titbitsDegrees = 0;
		for (int i = 0; i < num; i++) {
			initTitbit(i);
		}
	}

	static void initTitbit(int i) {
		titbitsX[i] = 240;
		titbitsY[i] = 100;

		titbitsSpeedX[i] = Tools.nextInt(-5, 5);
		titbitsSpeedY[i] = Tools.nextInt(-5, 5);

		// A speed of zero on both axes would leave the bit stuck on screen, never going off-screen
		// to respawn, so it is rerolled.
		while (titbitsSpeedX[i] == 0 && titbitsSpeedY[i] == 0) {
			titbitsSpeedX[i] = Tools.nextInt(-5, 5);
			titbitsSpeedY[i] = Tools.nextInt(-5, 5);
		}
	}

	static void drawTitbits(int layer) {
		int[] degrees = new int[] { titbitsDegrees, 240, 160 };
		for (int i = 0; i < titbitsX.length; i++) {
			titbitsX[i] += titbitsSpeedX[i];
			titbitsY[i] += titbitsSpeedY[i];

			byte anchor = (byte) Tools.nextInt(3);
			// A bit that leaves the visible area is respawned at the centre, which keeps the
			// 120-bit burst going for as long as the win screen lasts.
			if (!Tools.isDraw(titbitsX[i], titbitsY[i], 8, 8, anchor)) {
				initTitbit(i);
			} else {

				Tools.addGridImage(31, 45, titbitsX[i], titbitsY[i], 7, 1, Tools.nextInt(6), 0, 0, 0, (byte) 4,
						anchor, layer, degrees);
			}
		}
		titbitsDegrees -= 2;
	}

	static void initWinPass() {	
		initPassButton();
		GCanvas.setSystemEvent((byte) 18, false, true);
		winScale = 0.1f;
		winIndex = 0;

		scoreIndex = 0;


		initTitbits(120);
		if (isThroughRank()) {
			GCanvas.setInfo(new String[] { "恭喜你完成全部关卡,请期待精彩的下一作" });
		}
	}

	/**
	 * Every season must be unlocked and every level must have both a nonzero high score and an
	 * unlock flag. highScore has to be at least as long as rankLock.
	 */
	static boolean isThroughRank() {
		int i;
		for (i = 0; i < Engine.seasonLock.length; i++) {
			if (!Engine.seasonLock[i]) {
				return false;
			}
		}
		for (i = 0; i < rankLock.length; i++) {
			if (highScore[i] == 0) {
				return false;
			}
			if (!rankLock[i]) {
				return false;
			}
		}
		return true;
	}

	private void showWinPass(int layer) {
		winIndex++;
		Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x33000000, layer);

		drawWinPassUI2(winScale, layer);

		drawResult(curScore, 12, 9, layer);

		drawTitbits(layer);

		if (winScale < 1.0f) {
			// With steps of 0.2 from 0.1 the scale reaches 1.1 after five frames, then is clamped
			// back to 1.0 on the next frame.
			winScale = (float) (winScale + 0.2);
		} else {
			winScale = 1.0f;
		}
	}
	
	
	
	byte winUiIndex = 0;
	int winDegrees = 0;

	private void drawWinPassUI2(float scale, int lev) {
		drawMidBG(lev);
		
		int[][] imgaeLoca = new int[][] { { 186, 201 }, { 188, 204 }, { 186, 203 }, { 188, 204 } };
		int[] imgaeName = new int[] { 3, 4, 5, 4 };
		int i = (GMIDlet.gameIndex / 4) % 4;
		Tools.addImage(31, imgaeName[i],
				imgaeLoca[(GMIDlet.gameIndex / 4) % 4][0], imgaeLoca[(GMIDlet.gameIndex / 4) % 4][1], 0,
				(byte) 2, (byte) 0, lev);
		Tools.addImage(31, 34, 240, 254, 0, (byte) 5, (byte) 0, lev);
	}

	private void drawWinPassUI(float scale, int lev) {

		byte[] winLoca = new byte[] { 0, -1, 0, 1 };
		byte[] winLoca2 = new byte[] { 0, 1, 0, -1 };	
		
		Tools.addImage(4, 9, 240, 80, 0, scale, scale, (byte) 3, (byte) 0, lev, null);
		
		
		Tools.addImage(4, 8, 250, winLoca[winUiIndex] + 140, 0, (float) (scale + 0.3), (float) (scale + 0.3), (byte) 4, (byte) 0, lev, null);

		Tools.addImage(4, 83, 240, winLoca[winUiIndex] + 170, 0, scale, scale, (byte) 3, (byte) 0, lev, null);

		Tools.addImage(4, 84, 240, winLoca2[winUiIndex]+ 173, 0, scale, scale, (byte) 3, (byte) 0, lev, null);
		Tools.addImage(4, 85, 240, winLoca2[winUiIndex]+ 193, 0, scale, scale, (byte) 3, (byte) 0, lev, null);
		winUiIndex++;
		if (winUiIndex >= winLoca.length)
			winUiIndex = 0;

		
		
		int[] degrees = new int[]{winDegrees, 240, 160};
		Tools.addImage(4, 82, 240, 160, 1, scale, scale, (byte) 4, (byte) 0,lev - 1,degrees);				
		winDegrees -= 2;
	}

	/**
	 * 画过关得分
	 * @param result
	 * @param offTime
	 * @param stopTime
	 * @param layer
	 */
	private void drawResult(int result, int offTime, int stopTime, int layer) {

		int[][] starPos = new int[3][];
		starPos[0] = new int[] { 168, 71 };
		starPos[1] = new int[] { 240, 43 }; 
		starPos[2] = new int[] { 307, 71 };

		float scale;
		int alfId;
		float[] skew;
		

		for (int i = 0; i < starPos.length; i++) {
			Tools.addImage(31, 100, starPos[i][0], starPos[i][1], 0, winScale, winScale, (byte) 4, (byte) 0, layer + 2, null, null);
		}

		if (winIndex > 10) {
			for (int i = 0; i < result; i++) {
				// Each star i shows up after i*offTime frames, then shrinks for offTime-stopTime
				// frames and rests. With offTime 12 and stopTime 9, star 1 grows from frame 13 and
				// lands on frame 21, which is when the effect and shake fire once.
				if (scoreIndex > i * offTime) {
					if (scoreIndex >= i * offTime + offTime - stopTime) {
						if (scoreIndex == i * offTime + offTime - stopTime) {
							Effect.addEffect(starPos[i][0], starPos[i][1], 29, 0, layer + 1);
							Engine.shakeTime = 4;
						}
						scale = 0f;
						alfId = 20;
						skew = null;
						
					} else {
						// z counts down from offTime-stopTime toward 0, so the scale eases from
						// 1+3 = 4 down toward 1 and the alpha index rises toward 20 as the star
						// lands.
						int z = offTime - (scoreIndex % offTime) - stopTime;
						scale = 1f + z * 3f / (offTime - stopTime);
						alfId = 20 * (offTime - z) / offTime;
						skew = new float[]{z*0.1f,-z*0.1f,2};
					}

					// Since i is always below result, this always picks image 7; image 100 is the
					// empty slot drawn under it above.
					Tools.addImage(31, (i + 1) <= result ? 7 : 100, starPos[i][0], starPos[i][1], Tools.ALPHA[alfId],
							scale, scale, (byte) 4, (byte) 0, layer + 2, null,skew);
				}
			}
			scoreIndex++;
		}
	}

	static void initFailPass() {
		failIndex = 0;
		failPassIndex = 0;
		initPassButton();
		GCanvas.sound.playMusicFromSoundPool(R.raw.fail);
		GCanvas.setSystemEvent((byte) 19, false, true);
	}

	private void showFailPass(int layer) {
		drawFailPassUI2(layer);
	}

	static void drawMidBG(int lev){
		Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x96000000, lev);
	
		Tools.addImage(7, 1, 0, 0, (byte) 0, (byte) 0, lev);
		Tools.addImage(7, 2, 0, 320, (byte) 2, (byte) 0, lev);
	}
	
	private void drawFailPassUI2(int lev) {
		drawMidBG(lev);
		
		int[] dropLoca = new int[] { -5, 49, 102, 152, 160 };
		int[] imgaeName = new int[] { 32};
		
		Tools.addImage(31, 6, 240, 248, (byte) 5, (byte) 0, lev);

		// failPassIndex moves one step per frame through dropLoca, which plays the drop-in
		// animation before the final image.
		if (failPassIndex < dropLoca.length) {
			Tools.addImage(31, 32, 240, dropLoca[failPassIndex], (byte) 5, (byte) 0, lev);
		} else {
			// Once the drop positions run out, the index maps into imgaeName; the increment guard
			// below stops at the last image, so this lookup stays in range.
			Tools.addImage(31, imgaeName[failPassIndex - dropLoca.length], 240, 160, 1,1.2f, 1.2f, (byte) 5, (byte) 0,lev,null);
		}
		
		if (failPassIndex < dropLoca.length + imgaeName.length - 1) {
			failPassIndex++;
		}
	}

	private void drawFailPassUI(int lev) {

		int[] dropLoca = new int[] { 5, 80, 160, 158, 160 };
		int[] imgaeName = new int[] { 76, 77, 78, 79 };

		// failIndex is capped at 10, so the alpha index stops at 20.
		int alf = Tools.ALPHA[(failIndex * 20 / 10)];

		Tools.addImage(4, 10, 240, 72, alf, (byte) 3, (byte) 0, lev);

		if (failPassIndex < dropLoca.length) {
			Tools.addImage(4, 75, 240, dropLoca[failPassIndex], alf, (byte) 5, (byte) 0, lev);
		} else {
			Tools.addImage(4, imgaeName[failPassIndex - dropLoca.length], 240, 143, alf, (byte) 4, (byte) 0,lev);
		}
		if (failPassIndex < dropLoca.length + imgaeName.length - 1) {
			failPassIndex++;
		}

		if (failIndex < 10) {
			failIndex++;
		}
	}

	static void initLastWave() {
		// The last-wave banner runs as menu effect 15 at speed 2, and finishEvent makes
		// calGameRank end the game after it.
		initMenuEffect((byte) 15, (byte) 0, 2, true);
		lastWaveIndex = 0;
		finishEvent = true;
	}

	private void drawLastWave(int alf, int layer) {

		int aimX = Map.getFullTileX(path[0][0][0]);
		int aimY = Map.getFullTileY(path[0][0][1]) - 20;

		int x = Tools.atArea(aimX, 49, 431);
		// Once the skew is positive, the marker rises 3 pixels per frame, and it is clamped to the
		// 21..299 band so it stays on screen.
		int y = Tools.atArea(Math.max(aimY - lastWaveIndex * 3, 0), 21, 299);

		float scale = 0f;
		int[] degrees = null;

		if (menuSkew < 0) {

			int index = menuSkewMax - Math.abs(menuSkew);
			// As menuSkew climbs from -menuSkewMax to 0, the marker moves in a straight line from
			// the screen centre (240,160) to the path start. At index 5 of 10 it is halfway there.
			x = 240 - (240 - aimX) * index / menuSkewMax;
			y = 160 - (160 - aimY) * index / menuSkewMax;

			scale = Math.abs(menuSkew) * 0.25f;
			degrees = new int[] { Math.abs(menuSkew) * 30, x, y };
		}

		if (menuSkew > 0) {
			lastWaveIndex++;
		}
		Tools.addImage(4, 44, x, y, alf, scale, scale, (byte) 4, (byte) 0, layer, degrees);
	}

	static void initShowTower(int index) {
		showIndex = index;
		
		initShowTowerButton();

		GCanvas.sound.playMusicFromSoundPool(R.raw.joinsoilder);
		GCanvas.setSystemEvent((byte) 7, false, true);
	}

	private static void initShowTowerButton() {
		short[] sysBnPos = new short[5];

		sysBnPos[0] = 187;
		sysBnPos[1] = 260;
		sysBnPos[2] = 106;
		sysBnPos[3] = 44;

		// Only button 0 is used by event 7. The fifth slot of sysBnPos is never filled or read.
		Engine.sysBn[0].init(0, sysBnPos[0], sysBnPos[1], sysBnPos[2], sysBnPos[3], 0);
	}

	
	
}
