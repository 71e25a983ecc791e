package com.sg.ixvivel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Per-level game state for tower defense, held almost entirely in static fields, so a single level
 * is live at a time and init() must reset every flag left over from the previous run.
 */
public final class Rank {
    // 数据
    static short[] unlocked_rank; // 将要解锁的关卡
    public static boolean pause; // 是否暂停游戏
    static boolean isCheckCreated = false;
    static boolean running = false; // 游戏是否进行中
    
    static short[][][] path; // 路径数据
    static String mapDat; // 地图模板
    static String decDat; // 装饰图层
    

    static int money; // 当前金钱
    static int awardMoney; // 通关金钱奖励

    
    static byte rankID; // 关卡ID
    static String rankName; // 关卡名字
    static int waveMax; // 波数总数
    static boolean rankEnd;
    static short deckHp;
    static int homeHpMax; // 基地最大血量
    static byte rankMusic;
    static short awardEquip_perfect; // 完美通关奖励装备
    static byte weather;
    static String[] image;
    static int timeIndex;
    static String[] enemyNames; // 敌人名字
    static byte createTowerIndex;
    static byte USETOWER_TYPE;
    static byte USETOWER_MODE;
    static int[] teachShopNum;

    static short focus = 0; // 被聚焦对象
    static byte focusType = 0; // 聚焦类型
    static boolean isMoveScreen = false;
    static int curWave = 0;
    static boolean showEnemy = false;
    static byte gameSpeed = 1;
    static int soldierTypeNum;
    static boolean isGesture = false;
    static Vector dropItems = new Vector();
    static int curHomeHp;
    static short[] appoint = null;
    static short[] enemyID;
    static EnemyTD[] enemy;
    static Tower[] tower;
    static byte towerIconOff;
    static byte towerIconColMax;
    static int baseMoney;
    static int energy;
    static Deck[] deck;
    static int notPutIndex;
    static short[] soldierType;
    static int[] putTowerArea;
    static short[] putTowerIndex;
    static boolean isDraggingSkill;
    static boolean isSelectedFloor;
    static boolean isCreateing;
    static int slcFloorIndex;
    static int slcFloorX;
    static int slcFloorY;
    static boolean isSelected;
    static boolean isDrawLabel;
    static int filledIndex;
    static short filledX;
    static short filledY;
    private static float iconScale;
    static int useTowerIndex;
    int[] scale = {10, 5, 3, 1};
    int index;
    
    
    static void upgradeAllTower(){
    	for(int i=0;i<tower.length;i++){
    		if(tower[i]!=null){
    			if(tower[i].s.level!=3){
    				Rank.createTower(tower[i].id	, 
    			            (tower[i].upgrade / 4) * 4 + 3, (byte)-1, tower[i].s.x, tower[i].s.y);
    		        Effect.addEffect(tower[i].s.x, tower[i].s.y, 18, 0, 0);
    		        Effect.addEffect(tower[i].s.x, tower[i].s.y, 27, 0, 2000);
    		        UI.useSell = false;
    		        UI.useUpdata = false;
    		        // The mode offset is applied after createTower so it acts on the tower left in
    		        // this slot.
    		        tower[i].s.mode+=70;
    			}
    		
    		}
    	}
    	GCanvas.sound.playMusicFromSoundPool(R.raw.changebody);
    }
    
    static void fruitHelp(){
  	 // Each entry is {x, y, soldier type}, and all nine are placed at level 0 without replacing
  	 // towers already there.
  	 int[][] fruitLocas={{220,140,12},{260,140,12},{100,260,24},{140,260,28},{180,260,24},
  			 {300,260,8},{340,260,36},{380,260,44},{380,180,32}};
  	 for(int i=0;i<fruitLocas.length;i++){
  		 createGoldSolider(fruitLocas[i][0], fruitLocas[i][1], fruitLocas[i][2], (byte)0,false);
  	 }
    }
    
    static void createGoldSolider(int fx, int fy, int type, byte lev,
			boolean isSell) {
		// The free slot is claimed before the occupied-tile check, so an early return leaves
		// createTowerIndex pointing at an unused slot rather than at a new tower.
		createTowerIndex = getEmptyTowerIndex();
		int putTowerIndex = getTower(fx, fy);
		// An occupied tile is only replaced when isSell is true; otherwise the call does nothing,
		// so fruitHelp never overwrites an existing tower.
		if(putTowerIndex != -1){
			if(isSell== false){
				return;
			}
			sellTower(putTowerIndex);
		}		
		tower[createTowerIndex] = new Tower(createTowerIndex);
		tower[createTowerIndex].level = lev;
		tower[createTowerIndex].initFromSoldier(Engine.soldier[type]);
		tower[createTowerIndex].init((byte) -1, fx, fy);
		createTower(tower[createTowerIndex].id, type, (byte) -1,
				tower[createTowerIndex].s.x, tower[createTowerIndex].s.y);
    }
    
	static void updataGoldSolider(int fx, int fy, int type, byte lev,
			boolean isSell) {
		createTowerIndex = getEmptyTowerIndex();
		int putTowerIndex = getTower(fx,fy);
		if(putTowerIndex != -1){
			System.out.println("tower[putTowerIndex].type:"+tower[putTowerIndex].type);
			// Types are grouped in blocks of four, and type/4*4 gives the first type of the block;
			// for example types 12 through 15 all map to 12, so only a different block replaces
			// the tower.
			if(tower[putTowerIndex].type/4*4 != type/4*4){
				createGoldSolider(fx, fy, type, lev,true);
			}else{
				// Within the same block an upgrade happens only when the requested level differs;
				// when it matches, nothing changes.
				if(tower[putTowerIndex].level!=lev){
					GCanvas.sound.playMusicFromSoundPool(R.raw.update);
					// A tower at s.level 1 passes upgrade unchanged and any other level passes
					// upgrade + 1, the same rule useUpgradeCardButtonReleased applies.
					createTower(tower[putTowerIndex].id	, 
				            (tower[putTowerIndex].s.level==1) ?
				            	tower[putTowerIndex].upgrade : (tower[putTowerIndex].upgrade + 1), (byte)-1, tower[putTowerIndex].s.x, tower[putTowerIndex].s.y);
				
			        Effect.addEffect(tower[putTowerIndex].s.x, tower[putTowerIndex].s.y, 18, 0, 0);
			        Effect.addEffect(tower[putTowerIndex].s.x, tower[putTowerIndex].s.y, 19, 0, 2000);
				}
			}
		}else{
			tower[createTowerIndex] = new Tower(createTowerIndex);
			tower[createTowerIndex].level = lev;
			tower[createTowerIndex].initFromSoldier(Engine.soldier[type]);
			tower[createTowerIndex].init((byte) -1, fx, fy);
			createTower(tower[createTowerIndex].id, type, (byte) -1,
					tower[createTowerIndex].s.x, tower[createTowerIndex].s.y);
		}
		
    }
	
	static boolean canUseUpgradeCard() {
		for (int i = 0; i < tower.length; i++) {
			// Only towers with s.level of 0 or 1 are upgrade targets; the draw and release code
			// use the same test, and the three must stay in agreement.
			if (tower[i]!=null && tower[i].s.level <= 1) {
				return true;
			}
		}
		return false;
	}
	
	static void initUseUpgradeCard() {
		useTowerIndex = 0;
		GCanvas.setSystemEvent((byte) 28, false, true);
		initUseTowerButton();
	}
	
	private void drawUseUpgradeCard(int layer) {
		// useTowerIndex counts frames: frames 0 to 19 grow the card image over five frames, and
		// from frame 20 the markers on eligible towers grow the same way.
		if(useTowerIndex < 20){
			int index = (useTowerIndex < 5) ? useTowerIndex : 5;
			// index is clamped to 0..5, so index*20/5 reads ALPHA only at 0, 4, 8, ..., 20.
			int alf = Tools.ALPHA[(index*20/5)];
			float scale = (float)index/5;
			Tools.addImage(31, 101, 240, 160, alf, scale, scale, (byte) 4, (byte) 0, layer, null);
		}else{
			int index = (useTowerIndex-20 < 5) ? (useTowerIndex-20) : 5;
			int alf = Tools.ALPHA[(index*20/5)];
			// Adding 0.01 keeps the first frame's scale above zero.
			float scale = (float)index/5+0.01f;
			for (int i = 0; i < tower.length; i++) {
				if (tower[i]!=null && tower[i].s.level <= 1) {
			    	Tools.addImage(0, 8, tower[i].s.x, tower[i].s.y, (GCanvas.gameTime /3 % 2 == 0) ? 0 : 40,  0, 40, 40, scale, scale, (byte) 4, (byte) 0, 1500);
				}
			}
		}
		useTowerIndex++;
	}
	
	static void useUpgradeCardButtonReleased(int x, int y) {
		int fullTileX = Map.getFullTileX(x);
	 	int fullTileY = Map.getFullTileY(y);
        for (int i = 0; i < tower.length; i++) {
        	// A tap upgrades the tower whose tile matches the snapped touch point; clearing the
        	// event and unpausing happen inside the loop, only after a match.
        	if (tower[i]!=null && tower[i].s.level <= 1 && tower[i].s.x == fullTileX && tower[i].s.y == fullTileY) {
        		GCanvas.sound.playMusicFromSoundPool(R.raw.update);
	            createTower(tower[i].id, 
	            (tower[i].s.level==1) ?
	            		tower[i].upgrade : (tower[i].upgrade + 1), (byte)-1, tower[i].s.x, tower[i].s.y);
	            Effect.addEffect(tower[i].s.x, tower[i].s.y, 18, 0, 0);
	            Effect.addEffect(tower[i].s.x, tower[i].s.y, 19, 0, 2000);
	            GCanvas.clearSystemEvent();
	            Rank.relievePause();
        	}
        }
        
	}
	
	static boolean canUseReturnCard(){
		return curHomeHp < 10;
	}
	
	public static void initRank(short[] dat){
		// Every field is read through the script variables, so dat holds expression indices rather
		// than literal values; dat[10] is skipped.
		rankID 			= (byte)Variable.getInt(dat[0], Script.exp, Script.bInt);
		rankName 		= Variable.getString(dat[1], Script.exp);
		mapDat 			= Variable.getString(dat[2], Script.exp);
		decDat 			= Variable.getString(dat[3], Script.exp);
		// decDat must parse as an integer. It is lowered by one and zero-padded to two digits, so
		// "5" becomes "04" and "12" becomes "11"; an input of 0 gives "0-1".
		int dec = Integer.parseInt(Rank.decDat);
		if(dec - 1 < 10){
			decDat	= "0" + (dec - 1);
		}else{
			decDat	= "" + (dec - 1);
		}
		
		weather 		= (byte)Variable.getInt(dat[4], Script.exp, Script.bInt);
		rankMusic 		= (byte)Variable.getInt(dat[5], Script.exp, Script.bInt);
		money 			= (short)Variable.getInt(dat[6], Script.exp, Script.bInt);
		energy 			= (short)Variable.getInt(dat[7], Script.exp, Script.bInt);
		waveMax 		= (short)Variable.getInt(dat[8], Script.exp, Script.bInt);
		if(!Engine.isChallengeMode()){
			homeHpMax 	= (short)Variable.getInt(dat[9], Script.exp, Script.bInt);
		}else{
			// Challenge mode takes the base HP from Data.rankTime for the current rank instead of
			// the script value.
			homeHpMax 	= Data.rankTime[(int)Engine.gameRank];
		}
		awardMoney 		= (short)Variable.getInt(dat[11], Script.exp, Script.bInt);
		deckHp 			= (short)Variable.getInt(dat[12], Script.exp, Script.bInt);
		awardEquip_perfect = (short)Variable.getInt(dat[13], Script.exp, Script.bInt);
		
		if (Engine.isRiskMode()) {
			// Only risk mode unlocks a next level, and that level is gameRank + 1; other modes
			// leave the list empty rather than null.
			unlocked_rank = new short[] { (short) (Engine.gameRank + 1) };
		} else {
			unlocked_rank = new short[0];
		}
		Engine.initSoldierActivateStatus();
		// Current HP starts full and the wave counter is reset on every initRank call.
		curHomeHp = homeHpMax;
		timeIndex = 24;
		curWave = 0;
	}
	
	public static void playRankMusic(){
		System.out.println("Rank playRankMusic rankMusic:" + (int)rankMusic);
		if (rankMusic >= 0) {
			int[] musicArray = {R.raw.bgm_open,
					R.raw.bgm_01, R.raw.bgm_02,
					R.raw.bgm_03, R.raw.bgm_04,
					R.raw.bgm_chooserank
			};
			int[] rankM = { 1, 2, 2, 1, 3, 3, 4, 4, 4, 4, 4,
					4 };
			// Every fifth rank, and rank 41, use the opening track; the others pick through rankM
			// by season, which must stay below 12, with the result used as an index into
			// musicArray.
			if (Engine.gameRank % 5 == 0 || Engine.gameRank == 41) {
				
				Sound.playmusic(musicArray[0], true);

			} else {
				Sound.playmusic(musicArray[rankM[Engine.gameSeason]], true);
			}
		}
	}
	
	public static void initEnemyData(short[][] dat){
		int len = dat.length;
		enemyID = new short[len];
		enemyNames = new String[len];
		image = new String[len];
		for (int i = 0; i < len; i++) {
			enemyID[i] = (short)Variable.getInt(dat[i][0], Script.exp, Script.bInt);
			enemyNames[i] = Variable.getString(dat[i][1], Script.exp);
			image[i] = Variable.getString(dat[i][2], Script.exp);
		}
	}
	
	private static void printEnemyInfo(){
		System.out.print("enenmyID : ");
		for (int i = 0; i < enemyID.length; i++) {
			System.out.print(enemyID[i] + ",");
		}
		System.out.println();
		System.out.print("enemyNames : ");
		for (int i = 0; i < enemyNames.length; i++) {
			System.out.print(enemyNames[i] + ",");
		}
		System.out.println();
		System.out.print("image : ");
		for (int i = 0; i < image.length; i++) {
			System.out.print(image[i] + ",");
		}
		System.out.println();
	}
	
	public void init() throws IOException {
		Engine.map.createMap(mapDat, decDat);
		if (!Engine.restart) {
			// On a restart the sprite and bullet images loaded earlier are kept, so these loaders
			// are called only on a level's first entry.
			initRankEXRes();
			initSpriteRes();
			initBulletRes();
		}
		// The level holds at most 96 towers; a new Tower array is created each time, dropping the
		// towers from the previous run.
		tower = new Tower[96];
		soldierTypeNum = getSoldierNum();
		Map.weatherId = weather;
		rankEnd = false;
		relievePause();
		GCanvas.clearSystemEvent();
		if(soldierTypeNum > 0){
			initRankButton();
		}
		gameSpeed = 1;
		baseMoney = money;
		running = false;
		rankEnd = false;
		pause = false;
		isCheckCreated = false;
		showEnemy = false;
		isMoveScreen = false;
		isCreateing = false;
		isDraggingSkill = false;
		isGesture = false;
		isCheckCreated = false;
		isDrawLabel = false;
		isSelected = false;
		isSelectedFloor = false;
		appoint = null;
		focus = 0;
		focusType = 0;
		// deck must already be set, because both initDeckNum and the resource loaders above read
		// deck.length.
		initDeckNum(deck.length);
		initShowRank();
		if (!dropItems.isEmpty())
			dropItems.removeAllElements();
		for (int i = 0; i < teachShopNum.length; i++) {
			teachShopNum[i] = 0;
		}
		EnemyTD.dieOrder  = -1;
		Script.isUserCtrl = false;
	}

	private void initTestSystem() throws IOException {
    }
	
	private void initRankEXRes() throws IOException {
	}

	public static void initRankButton() {
		Vector<int[]> buttonVector = new Vector<int[]>();
		
		buttonVector.addElement(new int[] { 28, 29, 30, 37, 40, 39, 41, 38, 42, 43 });

		if(!Engine.isChallengeMode()){
			// The button for index 31 exists only outside challenge mode.
			buttonVector.addElement(new int[]{ 31 });
	    }
	    
	    int buttonlength = 0;
		for (int i = 0; i < buttonVector.size(); i++) {
			int[] dat = (int[]) buttonVector.elementAt(i);
			buttonlength += dat.length;
		}
		int temp = 0;
		short[] buttonarray = new short[buttonlength];
		for (int i = 0; i < buttonVector.size(); i++) {
			int[] dat = (int[]) buttonVector.elementAt(i);
			for (int j = 0; j < dat.length; j++) {
				buttonarray[temp] = (short) dat[j];
				temp++;
			}
		}
		UI.initButton(buttonarray);
	}
	
	public static void resetRankButton() {
		if (!Engine.isChallengeMode()) {
			short[][] pathLine = Rank.path[0];
			// Button 31 is placed 20 pixels up and left of the tile holding the last point of the
			// first path. Both coordinates go through getFullTileX.
			int x = Map.getFullTileX(pathLine[pathLine.length - 1][0]);
			int y = Map.getFullTileX(pathLine[pathLine.length - 1][1]);
			Data.buttonData[31][0] = (short) (x - 20);
			Data.buttonData[31][1] = (short) (y - 20);
			UI.initButton(new short[] { 28, 29, 30, 31, 37, 40, 39, 41, 38, 42, 43 });
		}
	}

	private int getSoldierNum() {
		int num = 0;
		initSoldierType();
		for (int i = 0; i < soldierType.length; i++) {
			if (soldierType[i] != -1) {
				num++;
			}
		}
		return num;
	}

	private void initSoldierType() {
		ArrayList<Short> v = new ArrayList<Short>();
		// Statuses are stored in blocks of four per soldier family, and only the first entry of
		// each block is tested; matches with value 1 store that base index.
		for (short i = 0; i < Engine.soldierActivateStatus.length; i += 4) {
			if (Engine.soldierActivateStatus[i] == 1) {
				v.add(Short.valueOf(i));
			}
		}
		// A trailing -1 marks the end of the list, which is why getSoldierNum counts only non -1
		// entries and getPutTowerIndex stops one short of the end.
		v.add(Short.valueOf((short) -1));
		soldierType = new short[v.size()];
		for (int i = 0; i < soldierType.length; i++) {
			soldierType[i] = v.get(i).shortValue();
		}
	}

	private void initSpriteRes() throws IOException {

		Vector<String> v = new Vector<String>();
		// Names go in without repeats, and the tower mode and sprite "50" are always loaded first.
		v.addElement("" + USETOWER_MODE);
		v.addElement("50");
		for (int i = 0; i < Engine.soldierActivateStatus.length; i += 4) {
			if (Engine.soldierActivateStatus[i] != 0) {
				String modle = "" + Engine.soldier[i].mode;
				if (!v.contains(modle)) {
					v.addElement(modle);
				}
			}
		}
		for (int i = 0; i < deck.length; i++) {
			ArrayList<Integer> dropList = deck[i].getDropList();
			for (int j = 0; j < dropList.size(); j++) {
				String modle = "" + Engine.soldier[dropList.get(j)].mode;
				if (!v.contains(modle)) {
					v.addElement(modle);
				}
			}
		}
		for (int i = 0; i < image.length; i++) {
			String modle = "" + image[i];
			if (!v.contains(modle)) {
				v.addElement(modle);
			}
		}
		String[] str = new String[v.size()];
		v.copyInto(str);
		Tools.loadImages(8, str);
	}

	static void initBulletRes() throws IOException {

		Vector<String> v = new Vector<String>();
		int biuIndex = Engine.soldier[USETOWER_TYPE].biuIndex;
		int img = Engine.bullet[biuIndex].imgIndex;
		// Each bullet uses four consecutive image indices starting at imgIndex.
		for (int i = img; i < img + 4; i++) {
			if(!v.contains(i + "") ){
				v.addElement(i + "");
			}
		}
		for (int i = 0; i < Engine.soldierActivateStatus.length; i += 4) {
			if (Engine.soldierActivateStatus[i] != 0) {
				biuIndex = Engine.soldier[i].biuIndex;
				for (int j = 0; j < 4; j++) {
					String modle = "" + (Engine.bullet[biuIndex].imgIndex + j);
					if (!v.contains(modle)) {
						v.addElement(modle);
					}
				}
			}
		}
		for (int i = 0; i < deck.length; i++) {
			ArrayList<Integer> dropList = deck[i].getDropList();
			for (int j = 0; j < dropList.size(); j++) {
				biuIndex = Engine.soldier[dropList.get(j)].biuIndex;
				img = Engine.bullet[biuIndex].imgIndex;
				for (int k = img; k < img+4; k++) {
					if(!v.contains(k + "") ){
						v.addElement(k + "");
					}
				}
			}
		}
		String[] str = new String[v.size()];
		v.copyInto(str);
		Tools.loadImages(28, str);
	}

	private void runTower() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				tower[i].run();
			}
		}
	}

	private static void initNotPut() {
		// 9 frames of flashing; drawNotPut counts down once per frame.
		notPutIndex = 9;
	}

	private static void removeNotPut() {
		notPutIndex = 0;
	}

	public static void drawNotPut() {
		if (notPutIndex > 0 && GCanvas.gameTime / 3 % 3 != 0) {
			Tools.addImage(0, 22, slcFloorX, slcFloorY, (byte) 4, (byte) 0,
					2000);
		}
		if (notPutIndex > 0) {
			notPutIndex--;
		}
	}

	static void initItemFilled(short x, short y) {
		filledIndex = 9;
		filledX = x;
		filledY = y;
	}

	public static void drawItemFilled() {
		if (filledIndex > 0 && GCanvas.gameTime / 3 % 3 != 0) {
			Tools.addImage(0, 22, filledX, filledY, (byte) 4, (byte) 0,
					7000);
		}
		if (filledIndex > 0) {
			filledIndex--;
		}
	}

	private static void initPutTower() {
		putTowerArea = getPutTowerArea();
		// The icon grid cell under the tapped point gets index col + row * towerIconColMax; that
		// slot is left empty in the menu.
		slcFloorIndex = (slcFloorX - putTowerArea[0]) / towerIconOff
				+ (slcFloorY - putTowerArea[1]) / towerIconOff* towerIconColMax;
		putTowerIndex = getPutTowerIndex(slcFloorIndex, soldierType,
				putTowerArea[0], putTowerArea[1]);
		iconScale = 0.1f;
	}

	public static int[] getPutTowerArea() {
		int len = soldierType.length;
		int w = Math.min(len, towerIconColMax) * towerIconOff;
		// Rows are rounded up: for example 7 entries at 3 per row give 3 rows.
		int row = (len - 1) / towerIconColMax + 1;
		int h = row * towerIconOff;
		int offH = (row / 2) * towerIconOff + towerIconOff / 2;//半径高
		int x = Tools.atArea(slcFloorX - towerIconColMax * towerIconOff / 2, 0,
				480 - w);
		int y = Tools.atArea(slcFloorY - offH, 0,
				320 - h - 40);
		return new int[] { x, y, w, h };
	}

	private void drawPutTower() {
		if (isSelectedFloor) {
			if (soldierType.length <= 1)
				System.out.println("drawPutTower soldierType error: len = "
						+ soldierType.length);
			else
				drawPutTowerArea(slcFloorIndex, putTowerIndex,
						putTowerArea[0], putTowerArea[1],5000);
		}
	}

	private static short[] getPutTowerIndex(int slcIndex,
			short[] soldierIndex, int x, int y) {
		// The length is always a whole number of rows plus one spare row, so the skipped tapped
		// slot never pushes a soldier off the end.
		int len = soldierIndex.length / towerIconColMax * towerIconColMax
				+ towerIconColMax;
		short[] putTowerIndex = new short[len];
		int index = 0;
		for (int i = 0; i < putTowerIndex.length; i++) {
			if (i == slcIndex) {
				putTowerIndex[i] = -1;
				continue;
			}
			if (index < soldierIndex.length - 1) {
				putTowerIndex[i] = soldierIndex[index];
				index++;
			} else {
				putTowerIndex[i] = -1;
			}
		}
		return putTowerIndex;
	}

	private void drawPutTowerArea(int index, short[] putTowerIndex, int x,
			int y, int lev) {
		int offX, offY;
		for (int i = 0; i < putTowerIndex.length; i++) {
			offX = (i % towerIconColMax) * towerIconOff + towerIconOff / 2;
			offY = (i / towerIconColMax) * towerIconOff + towerIconOff / 2;
			if (putTowerIndex[i] == -1) {
				Tools.addImage(0, 8, slcFloorX, slcFloorY, (GCanvas.gameTime /3 % 2 == 0) ? 0 : 40,  0, 40, 40, iconScale, iconScale, (byte) 4, (byte) 0, 999);
			} else {
				drawTowerIcon(money >= Engine.soldier[putTowerIndex[i]].priceCreate, 
						Engine.soldier[putTowerIndex[i]].icon, x + offX, y + offY,
						iconScale,lev);
			}
		}
		if (iconScale < 1) {
			// The icons grow by 0.2 each frame until they reach full size.
			iconScale += 0.2;
		}else{
			iconScale = 1;
		}
		
	}

	private void drawTowerIcon(boolean fullMoney, int icon, int x, int y,
			float scale, int layer) {
		Tools.addGridImage(0, 25, x, y, 12, 2, icon, (fullMoney ? 0 : 1),
				scale, scale, (byte) 4, (byte) 0, layer, null);
	}

	private void drawTower() {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				tower[i].paint();
			}
		}
	}

	private void drawDropItems() {
		for (int i = 0; i < dropItems.size(); i++) {
			if (dropItems.elementAt(i) != null) {
				((DropItems) dropItems.elementAt(i)).paint();
			}
		}
	}

	private void runEnemy() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		checkRefreshEnemy();
		if(enemy!=null){
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].run();
			}
			showEnemy();
		}
	}

	private void showEnemy() {
		if (showEnemy && showEnemyOver()) {
			showEnemy = false;
		}
	}

	private boolean showEnemyOver() {
		for (int i = 0; i < enemy.length; i++) {
			// The reveal ends only when every enemy has curStatus -2; enemy entries must not be
			// null here.
			if (enemy[i].s.curStatus != -2) {
				return false;
			}
		}
		return true;
	}

}
