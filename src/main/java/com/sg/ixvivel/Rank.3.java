package com.sg.ixvivel;

import java.io.IOException;

public final class Rank {
	static boolean isPalyBossCome=false;
	
    private static float shopOtherScale;

	private static int skewMax;
	private static int skewWait;
	private static int skewSpeed;
	private static int skewRatio;
	private static byte menuEvent;
	private static int menuIndex;
	private static int menuSkew;
	private static int menuSkewMax = 10;
	private static int menuSpeed;
	static short[][][] path;
	private static boolean finishEvent = false;
	static int tmIndex = -1;
	int[] scale = {10, 5, 3, 1};
	static int shopState;
	static int shopIndex;
	static int[] shopNum;
	static int[] teachShopNum;
	static int shopFocus;
	int index;

	static int showIndex;
	private void drawShowTower2(int j,int[] rotated,int layer){     //Rank
		drawMidBG(layer);
		Tools.addImage(31, 30, 2, 22, (byte)0, (byte)0, layer);
		Tools.addImage(31, 27, 102+15, 72, 0, j, j, (byte)0, (byte)0, layer,rotated);
		// The icon image is loaded on first use. If loading fails, the error is only printed and
		// addImage still runs with the same id.
		final int iconId=Engine.soldier[showIndex].icon;
		if(Tools.getImage(33,iconId)==null){
			try {
				Tools.loadImages(33, new String[]{iconId+""});
			} catch (IOException e) {
				System.out.println("load D_NEWTOWER error");
				e.printStackTrace();
			}
		}
		Tools.addImage(33, iconId, 311, 120, 0.0F, 0.0F, (byte)4, (byte)0, layer);
		String name1=Engine.soldier[showIndex].name;
		Tools.addColorString(name1,150, 90+14, (byte)0, 0xff14252c,0xffffd33f, layer,60);
		
		String[] temp=GCanvas.changeString(Engine.soldier[showIndex].info,6);
		for(int i=0;i<temp.length;i++)
		Tools.addString(temp[i], 310, 160+i*15, (byte)3, 0xff6bbccc, layer,13);
		
		//攻击，范围，攻速
 		int[] value=new int[3];
		value[0]=Engine.soldier[showIndex].atkPow;
		value[1]=Engine.soldier[showIndex].rangePow;
		value[2]=Engine.soldier[showIndex].speedPow;
		for (int i = 0; i < value.length; i++) {
			Tools.addImage(31, Tools.atArea(value[i], 1, 5)+7, 192, 134+i*21, (byte)0, (byte)0, layer);
		}	
		// buffData column 3 picks the label. Index 0 shows an empty string, and values above 4 go
		// past the table.
		final int buffId=Engine.buffData[Engine.soldier[showIndex].buffId][3];
		//buff,减速，中毒，冰冻，灼烧
		String []buff={"","减速","中毒","冰冻","灼烧",};

		Tools.addString(buff[buffId],280-83, 200, (byte)0,0xffffffff, layer,20);
	}
	private void drawTowerValue2(int value,final int x,final int y,final int w,int layer){
		for (int i = 0; i < value; i++)
		Tools.addImage(4, 74, x+ w*i, y, (byte)0, (byte)0, layer);
	}
	private void drawShowTower(int j,int[] rotated,int layer){     //Rank
		int x=240,y=6;
		Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x22fffa00, layer);
		Tools.addImage(4, 21, x, y, 0, j, j, (byte)3, (byte)0, layer,rotated);
		final int iconId=Engine.soldier[showIndex].icon;
		Tools.addGridImage(4, 26, x, y+98-20, 15, 1, iconId, 0, 0, 0, (byte)4, (byte)0, layer,null);
		String name1=Engine.soldier[showIndex].name;
		//添加阴影
		Tools.addColorString(name1, x, y+12, (byte)3, 0xffffffff ,0xff6d2b00, layer,16);
		//文字分行
		String[] temp=GCanvas.changeString(Engine.soldier[showIndex].info,10);
		for(int i=0;i<temp.length;i++){
			Tools.addString(temp[i], x, y+124+i*15, (byte)3, 0xff6d2b00, layer,13);
		}
		//攻击，范围，攻速
		int value[]=new int[3];
		value[0]=Engine.soldier[showIndex].atkPow;
		value[1]=Engine.soldier[showIndex].rangePow;
		value[2]=Engine.soldier[showIndex].speedPow;
		for (int i = 0; i < value.length; i++) {
			drawTowerValue(Tools.atArea(value[i], 1, 5), 228, y+168+i*22, 17, layer);
		}
		final int buffId=Engine.buffData[Engine.soldier[showIndex].buffId][3];
		//buff,减速，中毒，冰冻，灼烧
		
		String []buff={"","减速","中毒","冰冻","灼烧",};
		Tools.addColorString(buff[buffId], x+21, y+239, (byte)0, 0xffff0000,0xffffffff ,layer,15);
	}

	private void drawTowerValue(int value,final int x,final int y,final int w,int layer){
		for (int i = 0; i < value; i++)
		Tools.addImage(4, 74, x+ w*i, y, (byte)0, (byte)0, layer);
	}

	static void initEnemyRemind() {
		GCanvas.setSystemEvent((byte)16, false, true);
		initSkewImg(10, 10, 2);
	}

	static void initLastWaveRemind() {
		GCanvas.setSystemEvent((byte)15,false,true);
		initSkewImg(10, 10, 2);
	}
	private void drawEnemyRemind(int layer) {
		// Alpha index is |skewRatio|*2. With skewMax 10 this spans 0..20, so Tools.ALPHA must have
		// at least 21 entries. The helpers below use (skewMax - |skewRatio|)*2 instead, which
		// fades the opposite way.
		final int alf = Tools.ALPHA[Math.abs(skewRatio)*2];
		drawSkewImg3(alf, layer);
		if (skewRatio == skewMax) {
			relievePause();
			GCanvas.clearSystemEvent();
		}
	}
	static void initGoldSoliderHelp() {
		GCanvas.setSystemEvent((byte)31,false,true);
		initSkewImg(10, 30, 2);
	}
	static void initFriutHelp() {
		GCanvas.setSystemEvent((byte)30,false,true);
		initSkewImg(10, 30, 2);
		GCanvas.sound.playMusicFromSoundPool(R.raw.xiaoguowu);
	}
	static void initLuckGooddess() {
		GCanvas.setSystemEvent((byte)29,false,true);
		initSkewImg(10, 30, 2);
		GCanvas.sound.playMusicFromSoundPool(R.raw.xiaoguowu);
	}
	static void initManyEnemyRemind() {
		isPalyBossCome=true;
		Sound.playmusic(R.raw.boss_come, true);
		GCanvas.sound.playMusicFromSoundPool(R.raw.boss_remind);
		GCanvas.setSystemEvent((byte)33,false,true);
		initSkewImg(10, 30, 2);
	}
	static void initBossRemind() {
		System.out.println();
		GCanvas.setSystemEvent((byte)12,false,true);
		initSkewImg(10, 10, 2);
	}
	private void drawgoldSoliderHelp(int layer){
		int alf = Tools.ALPHA[(skewMax - Math.abs(skewRatio))*2];
		drawSkewImg2(15, 11, 240, 160, alf, (byte)4, layer);	
		if (skewRatio == skewMax) {
			relievePause();
			GCanvas.clearSystemEvent();
		}
	}

	private void drawFruitHelp(int layer){
		int alf = Tools.ALPHA[(skewMax - Math.abs(skewRatio))*2];
		drawSkewImg2(15, 18, 240, 160, alf, (byte)4, layer);	
		if (skewRatio == skewMax) {
			relievePause();
			fruitHelp();
			GCanvas.clearSystemEvent();
		}
	}
	private void drawLuckGooddess(int layer){
		int alf = Tools.ALPHA[(skewMax - Math.abs(skewRatio))*2];
		drawSkewImg2(15, 17, 240, 160, alf, (byte)4, layer);	
		if (skewRatio == skewMax) {
			relievePause();
			GCanvas.clearSystemEvent();
			upgradeAllTower();
		}
	}
	private void drawManyRemind(int layer){
		int alf = Tools.ALPHA[(skewMax - Math.abs(skewRatio))*2];
		//boss
		if (skewRatio==0&&GCanvas.gameTime %5< 3) {
			Tools.addImage(4, 89,240,160, (byte)4, (byte)0, layer);
		}
		drawSkewImg(4, 90, 240, 160, alf, (byte)4, layer);	
		if (skewRatio == skewMax) {
			relievePause();
			GCanvas.clearSystemEvent();
		}
	}
	
	private void drawBossRemind(int layer) {
		final int alf = Tools.ALPHA[Math.abs(skewRatio)*2];
		drawSkewImg3(alf, layer);					
		if(skewRatio==skewMax){	
			relievePause();
			GCanvas.clearSystemEvent();
		}
	}

	/**
	 * Starts the ratio at -skewMax so the image skews in from one side, rests at 0, then skews out
	 * to +skewMax. Callers end their event when skewRatio == skewMax.
	 */
	static void initSkewImg(int skewMax, int skewWait, int skewSpeed) {
		Rank.skewMax = skewMax;
		Rank.skewWait = skewWait;
		Rank.skewSpeed = skewSpeed;
		skewRatio = -skewMax;
	}
	static void drawSkewImg(int id, int subId, int x, int y, int alpha, byte point, int layer){
		// Skew animation step: while skewRatio is negative it climbs by skewSpeed each frame. Once
		// it reaches 0 it holds there, counting skewWait down one per frame. When skewWait hits 0
		// it keeps climbing until it reaches skewMax. With initSkewImg(10, 10, 2) that is 5 frames
		// in, 10 frames held, 5 frames out.
		float[] ss = {skewRatio, 0, 4};
		Tools.addImage(id, subId, x, y, alpha, 0, 0, point, (byte)0, layer, null, ss);
		if (skewWait == 0 && skewRatio < skewMax)
			skewRatio += skewSpeed;
		if (skewRatio == 0 && skewWait > 0)
			skewWait--;
		if(skewRatio < 0)
			skewRatio += skewSpeed;
	}
	static void drawSkewImg2(int id, int subId, int x, int y, int alpha, byte point, int layer){
		float[] ss = {skewRatio, 0, 4};
		Tools.addImage(id, subId, x, y, alpha, 0, 0, point, (byte)0, layer, null, ss);
		if (skewWait == 0 && skewRatio < skewMax)
			skewRatio += skewSpeed;
		// Unlike drawSkewImg, this wait is not counted down. The image holds at 0 until
		// UI.isContinueSkew clears skewWait.
		if (skewRatio == 0 && UI.isContinueSkew)
			skewWait =0 ;
		if(skewRatio < 0)
			skewRatio += skewSpeed;
	}
	static void drawSkewImg3(int alpha, int layer) {
		int distance = 146;
		float[] ss = {skewRatio, 0, 4};
		int x = 240, y = 160;
		// The corner pieces never fade below ALPHA[10], even when alf is lower.
		Tools.addImage(31, 62, 0, 0, Math.max(alpha, Tools.ALPHA[10]), (byte)0, (byte)0, layer, 0);
		Tools.addImage(31, 62, 0, 320, Math.max(alpha, Tools.ALPHA[10]), (byte)2, (byte)2, layer, 0);
		Tools.addImage(31, 62, 480, 0, Math.max(alpha, Tools.ALPHA[10]), (byte)6, (byte)1, layer, 0);
		Tools.addImage(31, 62, 480, 320, Math.max(alpha, Tools.ALPHA[10]), (byte)8, (byte)3, layer, 0);
		for (int i = -2; i < 5; i++) {
			Tools.addImage(31, 66, i * distance + 0 - ((GCanvas.gameTime) % 7 + 1) * 20, 24, 1, 0, 0, (byte)0, (byte)0, layer, null, null);
			Tools.addImage(31, 66, i * distance + 0 + ((GCanvas.gameTime) % 7 + 1) * 20, 254, 1, 0, 0, (byte)0, (byte)0, layer, null, null);
		}
		Tools.addImage(31, 63, x, y, Math.max(alpha, Tools.ALPHA[8]), 0, 0, (byte)4, (byte)0, layer, null, null);
		Tools.addImage(31, 59, x, y, 1, 0, 0, (byte)4, (byte)0, layer, null, null);
		Tools.addImage(31, 65, x, y - 25, 1, 0, 0, (byte)4, (byte)0, layer, null, null);
		int j = 64;
		// The caption image is chosen by the active system event (12 boss, 15 last wave, 16
		// enemy). Any other event falls back to 64.
		switch (GCanvas.getSystemEvent()) {
		case 12: j = 64; break;
		case 15: j = 70; break;
		case 16: j = 71; break;
		default : break;
		}
		Tools.addImage(31, j, x, y + 5, 1, 0, 0, (byte)4, (byte)0, layer, null, null);
		if (skewWait == 0 && skewRatio < skewMax)
			skewRatio += skewSpeed;
		if (skewRatio == 0 && skewWait > 0)
			skewWait--;
		if(skewRatio < 0)
			skewRatio += skewSpeed;
	}
	
	
	/**
	 * event1 is chained: when this effect finishes, event1 is started with a 0 follow-up.
	 * initShowRank therefore plays event 13, then 14.
	 */
	static void initMenuEffect(byte event0, byte event1, int speed, boolean pause) {
		GCanvas.setSystemEvent(event0, false, pause);
		menuEvent = event1;
		menuIndex = 0;
		menuSpeed = speed;
		menuSkew = -menuSkewMax;
	}

	private void drawMenuEffect(int layer) {
		// menuSkew runs -menuSkewMax..menuSkewMax, so this index also spans 0..20.
		int alf = Tools.ALPHA[(menuSkewMax - Math.abs(menuSkew)) * 2];
		float[] skew = {menuSkew, 0, 4};
		// Nothing is drawn for the first 6 frames. After frame 30 the skew climbs past 0 toward
		// menuSkewMax to exit.
		if (menuIndex > 5) {
			drawSkewMenu(alf, skew, layer);
			if (menuSkew < 0) menuSkew += menuSpeed;
		}
		if (menuIndex == 20 && menuEvent == 14)
			GCanvas.sound.playMusicFromSoundPool(R.raw.readygo);
		// The pause is only relieved at the end of the last effect in a chain. finishEvent
		// triggers finish() only at that point.
		if (++menuIndex > 30) {
			if (menuSkew < menuSkewMax) menuSkew += menuSpeed; else {
				GCanvas.clearSystemEvent();
				if (menuEvent != 0) {
					initMenuEffect(menuEvent, (byte)0, menuSpeed, false);
				} else {
					relievePause();
					if (finishEvent) {
						finish();
						finishEvent = false;
					}
				}
			}
		}
	}

	private void drawSkewMenu(int alf, float[] skew, int layer) {
		switch (GCanvas.getSystemEvent()) {
		case 13: drawShowRank(alf, skew, layer); break;
		case 14: drawShowGo(alf, skew, layer); break;
		case 15: 
			drawLastWave(alf,layer);
			break;
		case 17: drawClearDeck(alf, skew, layer); break;
		case 24:drawShowTimeBar(skew, layer); break;
		}
	}

 static void initShowRank() {
		initMenuEffect((byte)13, (byte)14, 2, true);
	}

	private void drawShowRank(final int alf, float[] skew, final int layer){
		final int x = 240;
		final int y = 160;
		Tools.addNum(Engine.gameSeason + 1, 4, 36, x - 30, y, 10, 0, alf, 0, 0, (byte)7, layer, null, skew);
		Tools.addImage(4, 37, x, y, alf, 0, 0, (byte)4, (byte)0, layer, null, skew);
		Tools.addNum(Engine.getRankIndex() + 1, 4, 36, x + 30, y, 10, 0, alf, 0, 0, (byte)1, layer, null, skew);
	}

	static void initShowGo() {
		initMenuEffect((byte)14, (byte)0, 2, true);
		GCanvas.sound.playMusicFromSoundPool(R.raw.readygo);
	}

	private void drawShowGo(int alf, float[] skew, int layer) {
		final int x = 240; final int y = 160;
		// Scale falls from 2.5 at menuSkew -10 to 0 at rest, then grows again on exit. A rotation
		// is applied only while it enters.
		float scale = Math.abs(menuSkew) * 0.25f;
		int[] rotated = null;
		if (menuSkew < 0) rotated = new int[]{Math.abs(menuSkew * 15), x, y};
		if (menuIndex == 11) Engine.shakeTime = 4;
		Tools.addImage(31, 68, x, y, alf, scale, scale, (byte)4, (byte)0, layer, rotated, null);
	}

	static void initClearDeck() {
		initMenuEffect((byte)17, (byte)0, 2, false);
		GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
	}

	private void drawClearDeck(int alf, float[] skew, int layer) {
		int x = 240; int y = 240;
		float scale = Math.abs(menuSkew) * 0.25f;
		int[] rotated = null;
		if (menuSkew < 0) rotated = new int[]{Math.abs(menuSkew * 15), x, y};
		if (menuIndex == 11) Engine.shakeTime = 4;
		Tools.addImage(31, 72, x, y, alf, scale, scale, (byte)4, (byte)0, layer, rotated, null);
	}

	static void initTouchMe() {
		// A value of -1 means idle, so a call while already showing does not restart it unless
		// tmIndex is 0 or below.
		if (tmIndex <= 0) tmIndex = 0;
	}

	static void drawTouchMe(int layer) {
		if (tmIndex != -1) {
			short[][] barPath = path[0];
			// The hint sits 40 px above the last point of the first path. Both coordinates go
			// through getFullTileX.
			int alf; int x = Map.getFullTileX(barPath[barPath.length - 1][0]), y = Map.getFullTileX(barPath[barPath.length - 1][1]) - 40;
			alf = 0; float scale = 0; int[] rotated = null;
			int j = 0; int w = 3;
			// Timeline in frames: 0-9 grow in toward the upper left, 10-14 wobble, 15-24 hidden
			// (the counter still advances), 25-34 grow in toward the upper right, 35-39 wobble,
			// then reset to -1. For example, tmIndex 5 gives alpha ALPHA[10], scale 0.51 and an
			// offset of -10.
			if (tmIndex < 10) {
				alf = Tools.ALPHA[tmIndex * 20 / 10];
				scale = tmIndex * 0.1f + 0.01f;
				x += tmIndex * -20 / 10;
				y += tmIndex * -20 / 10;
			} else if (tmIndex < 15) {
				// wobble around the path end
				rotated = new int[]{w * new int[]{1, 0, -1, 0}[GCanvas.gameTime % 4], x, y};
				x += -20; y += -20;
			} else if (tmIndex < 25) {
				tmIndex++;
				return;
			} else if (tmIndex < 35) {
				j = 1;
				alf = Tools.ALPHA[(tmIndex - 25) * 20 / 10];
				scale = (tmIndex - 25) * 0.1f + 0.01f;
				x += (tmIndex - 25) * 20 / 10;
				y += (tmIndex - 25) * -20 / 10;
			} else if (tmIndex < 40) {
				j = 1;
				rotated = new int[]{w * new int[]{1, 0, -1, 0}[GCanvas.gameTime % 4], x, y};
				x += 20; y += -20;
			} else if (tmIndex >= 40) {
				tmIndex = -1;
				return;
			}
			// Keeps the hint inside the 480x320 screen with margins.
			x = Tools.atArea(x, 36, 444);
			y = Tools.atArea(y, 24, 296);
			// tmIndex still advances when PPData[0] is nonzero. The hint then runs its timeline
			// without being drawn.
			if (Message.PPData[0] == 0) {
				Tools.addGridImage(31, 46, x, y, 2, 1, j, alf, scale, scale, (byte)4, (byte)0, layer, rotated);
			}
			tmIndex++;
		}
	}

	static void initShop() {
		setSparePause();
		// Resets focus, index and state to the first item.
		shopFocus = shopIndex = shopState = 0;
		shopOtherScale = 0.0001f;
		GCanvas.setSystemEvent((byte)23, false, false);
		initShopButton();
	}
	static void initShopButton() {
		short[][] bn = {
		//		x,   y,   w,   h,   t,
				{ 37, 68,  127, 130, 0},
				{177, 68, 127, 130, 0},
				{317, 68, 127, 130, 0},
				{ 47, 274, 115,  46, 0},
				{326, 274, 115,  46, 0},
		};
		System.out.println("Rank.initShopButton()");
		// Engine.sysBn needs at least 5 entries, one per row of bn.
		for (int i = 0; i < bn.length; i++) Engine.sysBn[i].init(i, bn[i][0], bn[i][1], bn[i][2], bn[i][3], 0);

		UI.initDragWindow(4, 0, 6, 0, 0,0,   0, 60,  320, 10, 2);
	}
	static void initShopNum() {
		shopNum = new int[6];
		teachShopNum = new int[6];
		for (int i = 0; i < shopNum.length; i++) {
			shopNum[i] = 0;
			teachShopNum[i] = 0;
		}
	}
}
