/*
 * Holds the game's global state (mode, season, rank, money, unit arrays) in statics and moves
 * between screens by freeing one screen's image groups and loading the next's. A switch starts
 * with sourceManager, which schedules a single TimerTask that runs an OUT step, then an IN step,
 * then sets the target GCanvas state and raises completed. Ranks are numbered globally from
 * startRank across seasons whose sizes come from rankLen, which initGame fills; getRankIndex,
 * getSeasonIndex and getGameRank convert between that number and a season/position pair. The rank
 * loaders map the rank through rankFixed to a script, then poll Script.runInitEvent until it
 * reports done.
 */
package com.sg.ixvivel;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class Engine {
	/**
	 * Transition codes used as cases by the switch in sourceManager; each case frees the current
	 * screen's resources and loads the target screen's.
	 */
	static final byte SM_INITMENU = 0;
	static final byte SM_MENU_MORE = 1;
	static final byte SM_MENU_SEASON = 3;
	static final byte SM_MENU_HELP = 4;
	static final byte SM_MENU_ABOUT = 5;
	static final byte SM_MENU_CHOOSEBOSS = 30;
	static final byte SM_CHOOSEBOSS_MENU = 33;
	static final byte SM_CHOOSEBOSS_RANK = 31;
	static final byte SM_RANK_CHOOSEBOSS = 32;
	static final byte SM_RANK_MENU = 34;
	static final byte SM_MORE_MENU = 2;
	static final byte SM_HELP_MENU = 6;
	static final byte SM_ABOUT_MENU = 7;

	static final byte SM_SEASON_MENU = 10;
	static final byte SM_SEASON_CHOOSERANK = 11;
	static final byte SM_RANK_SEASON = 12;
	static final byte SM_SEASON_HELP = 13;
	static final byte SM_HELP_RANK = 36;
	static final byte SM_RANK_HELP = 35;
	static final byte SM_CHOOSERANK_SEASON = 22;
	static final byte SM_CHOOSERANK_HELP = 23;
	static final byte SM_CHOOSERANK_RANK = 20;
	static final byte SM_RANK_CHOOSERANK = 21;
	static final byte SM_RANK_RANK = 40;
	static final byte SM_RESTART = 41;
	/**
	 * Each rank loader sets all ten entries to true before the rank script runs.
	 */
	static boolean[] layer = new boolean[10];

	static boolean isRiskMode() {
		return gameMode == Engine.MODE_RISK;
	}

	static boolean isChallengeMode() {
		return gameMode == Engine.MODE_CHALLENGE;
	}

	static final byte MODE_RISK = 0;
	static final byte MODE_CHALLENGE = 1;

	/**
	 * GS_MAX is also used as the season index of the boss ranks in SM_INCHOOSEBOSS, so rankLen
	 * needs at least five entries for that screen.
	 */
	static final byte GS_SPRING = 0;
	static final byte GS_SUMMER = 1;
	static final byte GS_AUTUMN = 2;
	static final byte GS_WINTER = 3;
	static final byte GS_MAX = 4;

	/**
	 * Written by SM_INSEASON, SM_INCHOOSEBOSS and each rank loader; read through isRiskMode and
	 * isChallengeMode.
	 */
	static int gameMode = 0;

	/**
	 * Number of ranks in each season, taken from a script array in initGame; seasonLock gets the
	 * same length.
	 */
	static short[] rankLen;
	public static short[] roleTeam;
	static boolean[] seasonLock;

	static Button[] sysBn;
	// maps a game rank (1-based) to its script index minus one
	static byte[] rankFixed = { 0, 1, 2, 4, 36, 5, 6, 7, 8, 37, 9, 10, 11, 13, 38,
			14, 15, 16, 17, 39, 18, 19, 20, 22, 40, 23, 24, 25, 26, 41, 27,
			28, 29, 31, 42, 32, 33, 34, 35, 43, 44 };
	public static Engine me;

	public static Map map;
	public static Rank rank;
	static Deck[] deck;
	static Bullet[] bullet;
	static Tower[] soldier;
	static EnemyTD boss;
	GCanvas canvas;
	public static boolean restart = false;
	/**
	 * GCanvas.me must already be set, because the map is sized from its screen constants and
	 * canvas is copied from it.
	 */
	public Engine() {
		me = this;
		canvas = GCanvas.me;
		map = new Map(GCanvas.SCREEN_WIDTH, GCanvas.SCREEN_HEIGHT);
		rank = new Rank(this);
	}

	static int gameSeason = 0;
	static int gameRank = 0;
	static int startRank = 0;

	public static boolean gameFinish = false;//游戏是否完成
	public static int money = 9999;//游戏中拥有的金钱

	static byte screenFlashTime = 0;
	static int screenFlashColor = 0xff000000;
	static int shakeWave = 2;
	static int shakeTime;

	/**
	 * dat holds three script expression indices resolved through Variable: the start rank, the
	 * frame sleep time and the season length array. initScriptVar runs first so those lookups
	 * resolve, and initSeason comes after rankLen is set because it sizes seasonLock from it.
	 */
	static void initGame(short dat[]) {
		gameFinish = false;
		// The 9999 start value of money never survives a game start, because this resets it to 0.
		money = 0;
		Script.initScriptVar();
		// The byte cast keeps only the low eight bits, so the start rank must fit -128..127.
		startRank = (byte) Variable.getInt(dat[0], Script.gExp, Script.gBInt);
		GMIDlet.sleepTime = (short) Variable
				.getInt(dat[1], Script.gExp, Script.gBInt);
		rankLen = Variable.getArray(dat[2], Script.gArray);
		Rank.selectUnitIndex = -1;
		Tools.initOverallAlpha();
		Engine.initSeason();
		Rank.initRankData(startRank, rankLen);
	}

	static short[] soldierActivateStatus;

	/**
	 * Looks up the tower unlock row for the current rank's script number, rankFixed[gameRank - 1]
	 * + 1, and marks each listed soldier index as active. When that number is past the table, temp
	 * stays a one-element array holding 0, so only soldier 0 is activated; a null row activates
	 * none. gameRank must be at least 1 and soldier already allocated.
	 */
	static void initSoldierActivateStatus() {
		int rank = rankFixed[gameRank - 1] + 1;
		short temp[] = new short[1];
		if(rank >= Data.unlockTower.length){
		}else{
			temp = Data.unlockTower[rank];
		}
		soldierActivateStatus = new short[soldier.length];
		if (temp != null) {
			for (int i = 0; i < temp.length; i++) {
				System.out.println("Engine.initSoldierActivateStatus() rank:"
						+ rank);
				System.out.println("temp[" + i + "] = " + temp[i]);
				soldierActivateStatus[temp[i]] = 1;
			}
		}
	}

	/**
	 * Only the first season starts unlocked; every other entry is false.
	 */
	static void initSeason() {
		System.out.println("Engine.initSeason()");
		System.out.println("rankLen.length:" + rankLen.length);
		seasonLock = new boolean[rankLen.length];
		for (int i = 0; i < seasonLock.length; i++) {
			seasonLock[i] = i == 0;
		}
	}

	static int rankLength() {
		// Returns 0 before initGame has loaded rankLen.
		return rankLen == null ? 0 : rankLen[gameSeason];
	}

	/**
	 * Position of gameRank inside its season, counting from 0: with startRank 1, rankLen {10, 10,
	 * ...}, gameRank 15 and gameSeason 1, the result is 15 - 1 - 10 = 4.
	 */
	static int getRankIndex() {
		int index = gameRank - startRank;
		for (int i = 0; i < gameSeason; i++) {
			index -= rankLen[i];
		}
		return index;
	}

	/**
	 * Subtracts season lengths until the remainder goes negative; with startRank 1, rankLen {10,
	 * 10, 10, 10, 4} and rank 15, t goes 14, 4, -6 and season 1 is returned. A rank past every
	 * season returns rankLen.length.
	 */
	static int getSeasonIndex(int rank) {
		int i, t = rank - startRank;
		for (i = 0; i < rankLen.length; i++) {
			t -= rankLen[i];
			if (t < 0) {
				break;
			}
		}
		return i;
	}

	/**
	 * Inverse of the two methods above: season 1, position 4 with startRank 1 and a first season
	 * of 10 gives 1 + 4 + 10 = 15.
	 */
	static int getGameRank(int season, int gameIndex) {
		int len = 0;
		for (int i = 0; i < season; i++) {
			len += rankLen[i];
		}
		return startRank + gameIndex + len;
	}

	static void loadMiniMap(int season) throws IOException {
		// Image names in group 13 are the global rank numbers as decimal strings, one per rank of
		// the season.
		String temp[] = new String[rankLen[season]];
		for (int i = 0; i < rankLen[season]; i++) {
			temp[i] = new StringBuilder().append(getGameRank(season, i))
					.toString();
		}
		Tools.loadImages(13, temp);
	}

	static void removeMiniMap() {
		Tools.removeImageGroup(13);
	}

	static boolean isChangMap = false;

	/**
	 * The id is cast to byte before it becomes the next gameRank, and the pass effect state is
	 * entered at the same time.
	 */
	public static void setRankEnd(int id) {
		GCanvas.setST(GCanvas.ST_PASS_EFFECT, 1);
		isChangMap = true;
		gameRank = (byte) id;
		Event.isChangeMap = false;
	}

	/**
	 * The counter counts down once per call and draws only on odd values, so the overlay blinks on
	 * alternate frames. setScreenFlash(3, c) stores 6, and frames at 5, 3 and 1 draw, giving three
	 * flashes. A negative counter is never decremented.
	 */
	static void drawScreenFlash() {
		if (screenFlashTime == 0) {
			return;
		}
		if (screenFlashTime > 0) {
			screenFlashTime--;
		}
		if (screenFlashTime % 2 != 0) {
			Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth,
					Map.screenHeight, true, (byte) 0, screenFlashColor,
					4000);
		}
	}

	static void setScreenFlash(int time, int color) {
		// time * 2 is cast to byte, so time above 63 wraps the counter to a negative value.
		screenFlashTime = (byte) (time * 2);
		// color picks one of six fixed ARGB values; an index outside 0..5 throws
		// ArrayIndexOutOfBoundsException.
		screenFlashColor = new int[] { 0xffffffff, 0xffff0000, 0xff0000ff,
				0xffffff00, 0xff00ff00, 0xff000000 }[color];
	}

	/**
	 * Moves the vertical map offset by plus or minus shakeWave, alternating with the parity of
	 * GMIDlet.gameIndex. The offset is then clamped between -shakeWave and the map's pixel height
	 * minus the screen height plus shakeWave. A negative shakeTime keeps shaking because it is
	 * never decremented.
	 */
	static void screenShake() {
		if (shakeTime == 0) {
			return;
		}
		if (shakeTime > 0) {
			shakeTime--;
		}
		Map.setOffY += getShakeY();
		Map.setOffY = Math.max(Map.setOffY, -shakeWave);
		Map.setOffY = Math.min(Map.setOffY, Map.mapSize_hight
				* Map.tileHight - Map.screenHeight + shakeWave);
	}

	public static int getShakeY() {
		return GMIDlet.gameIndex % 2 == 0 ? shakeWave : -shakeWave;
	}

	static final byte F_MAP = 0x00;
	static final byte F_SPRITE = 0x01;
	static final byte F_BOMB = 0x02;
	static final byte F_EFF = 0x03;
	static final byte F_FG = 0x04;

	static short[][] buffData;

	/**
	 * Releases everything a rank loaded, including the shared image groups; freeToNextRank below
	 * removes only groups 8, 28 and 2, so the others stay loaded for the next rank.
	 */
	static void free() {
		map.free();
		rank.free();
		Script.free();
		Effect.EffectV.removeAllElements();
		Tools.removeImageGroup(3);
		Tools.removeImageGroup(8);
		Tools.removeImageGroup(28);
		Tools.removeImageGroup(2);
		Tools.removeImageGroup(31);
		Tools.removeImageGroup(0);
		Tools.removeImageGroup(34);
		Tools.removeImageGroup(11);
		Tools.removeImageGroup(29);
	}

	static void freeToNextRank() {
		map.free();
		rank.free();
		Script.free();
		Effect.EffectV.removeAllElements();
		Tools.removeImageGroup(8);
		Tools.removeImageGroup(28);
		Tools.removeImageGroup(2);
	}

	/**
	 * Indexed by gameSeason in SM_INCHOOSERANK; the value both initialises the boss and names its
	 * image in group 8, so the season must be below 9.
	 */
	static short[] bossModeArray = { 44, 49, 41, 46, 40, 45, 47, 43, 42 };

	static void drawShadow(int x, int y, int w, int h, int color, int drawLevel) {
		// x and y are the centre; the filled ellipse is shifted by half its width and height.
		Tools.addARC(x - w / 2, y - h / 2, w, h, 0, 360, true, (byte) 0, color,
				drawLevel);
	}

	static void drawColorScreenBG(int color, int drawLevel) {
		// The filled rectangle reaches 20 pixels past the top and bottom screen edges.
		Tools.addRect(Map.setOffX, Map.setOffY - 20, Map.screenWidth,
				Map.screenHeight + 40, true, (byte) 0, color, drawLevel);
	}

	public static void setGameFinish() {
		GCanvas.setST(GCanvas.ST_PASS_EFFECT, 1);
		Engine.gameFinish = true;
	}

	/**
	 * Set by the two-argument sourceManager and read only by the SM_MENU_MORE case.
	 */
	private static byte nextState;

	public static void sourceManager(byte type, byte state) {
		// The loading state is set on the caller's thread at once, before the task is scheduled.
		GCanvas.setST(GCanvas.ST_LOADING, 1);
		nextState = state;
		sourceManager(type);
	}

	/**
	 * Loads nothing and starts no timer; it only records the transition in GCanvas.smType and sets
	 * loadCompleted.
	 */
	public static void tonextST(byte type) {
		GCanvas.setST(GCanvas.ST_LOADNEXT, 0);
		GCanvas.smType = type;
		loadCompleted = true;
	}

	static Timer timer;
	static boolean completed;
	static boolean loadCompleted;

	/**
	 * Schedules one task after GMIDlet.sleepTime milliseconds on a new Timer thread. The task
	 * switches on type, runs the OUT and IN helpers and sets the target state, then sets
	 * completed. Caught exceptions are printed and most cases still enter the target state. In
	 * SM_RANK_MENU and SM_RANK_CHOOSERANK the state change sits inside the try, so a failure there
	 * leaves the loading state in place.
	 */
	public static void sourceManager(final byte type) {
		// Cleared before scheduling so anything polling completed sees the load as pending until
		// the task ends.
		completed = false;
		final Timer t = timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				switch (type) {
				case SM_INITMENU:
					try {
						SM_initMainMenu();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case SM_MENU_MORE:
					// Only changes state to the value stored by the two-argument overload; no
					// resources change.
					GCanvas.setST(nextState, 1);
					break;
				case SM_MENU_SEASON:
					try {
						SM_OUTMENU();
						SM_INSEASON();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_SEASON, 1);
					break;
				case SM_MENU_CHOOSEBOSS:
					try {
						SM_OUTMENU();
						SM_INCHOOSEBOSS();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_CHOOSEBOSS, 1);
					break;
					case SM_RANK_MENU:
						try {
							SM_OUTRANK();
							SM_INMENU();
							GCanvas.setST(GCanvas.ST_MENU, 1);
						} catch (IOException e) {
							e.printStackTrace();
						}
					break;
					
				case SM_MENU_HELP:
					try {
						SM_OUTMENU();
						SM_INHELP();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_HELP, 1);
					break;
				case SM_MENU_ABOUT: {
					SM_OUTMENU();
					SM_INABOUT();

				}
					GCanvas.setST(GCanvas.ST_ABOUT, 1);
					break;
				case SM_HELP_MENU:
					try {
						SM_OUTHELP();
						SM_INMENU();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_MENU, 1);
					break;
				case SM_ABOUT_MENU:
					try {
						SM_OUTABOUT();
						SM_INMENU();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_MENU, 1);
					break;

				case SM_SEASON_MENU:
					try {
						SM_OUTSEASON();
						SM_INMENU();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_MENU, 1);
					break;
				case SM_SEASON_CHOOSERANK:
					try {
						SM_OUTSEASON();
						SM_INCHOOSERANK();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_CHOOSERANK, 1);
					break;
				case SM_RANK_SEASON:
					try {
						SM_OUTRANK();
						SM_INSEASON();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_SEASON, 1);
					break;
				case SM_SEASON_HELP:
					try {
						SM_OUTSEASON();
						SM_INHELP();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_HELP, 1);
					break;
				case SM_CHOOSERANK_SEASON:
					try {
						SM_OUTCHOOSERANK();
						SM_INSEASON();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_SEASON, 1);
					break;
				case SM_CHOOSERANK_HELP:
					try {
						SM_OUTCHOOSERANK();
						SM_INHELP();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_HELP, 1);
					break;
				// Opens help over a running rank without freeing it, so the rank can resume after
				// SM_HELP_RANK, which removes only the help resources and rebuilds the rank's menu
				// and buttons.
				case SM_RANK_HELP:
					try {
						GCanvas.systemEvent = 0;
						SM_INHELP();
						UI.initButton(new short[] { 54 });
					} catch (IOException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_HELP, 1);
					break;
				case SM_HELP_RANK:
					try {
						SM_OUTHELP();
					} catch (Exception e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_RANK, 1);
					Rank.initMidMenu();
					Rank.initRankButton();
					break;
				case SM_CHOOSERANK_RANK:
					try {
						SM_OUTCHOOSERANK();
						SM_Rank();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_RANK, 1);
					break;
				case SM_CHOOSEBOSS_MENU: {
					try {
						SM_OUTCHOOSEBOSS();
						SM_INMENU();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
					GCanvas.setST(GCanvas.ST_MENU, 1);
					break;

				case SM_CHOOSEBOSS_RANK: {
					try {
						SM_OUTCHOOSEBOSS();
						SM_Rank();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
					GCanvas.setST(GCanvas.ST_RANK, 1);
					break;
				case SM_RANK_CHOOSEBOSS:
					try {
						SM_OUTRANK();
						SM_INCHOOSEBOSS();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_CHOOSEBOSS, 1);
					break;
				case SM_RANK_CHOOSERANK:
					try {
						SM_OUTRANK();
						SM_INCHOOSERANK();
						GCanvas.setST(GCanvas.ST_CHOOSERANK, 1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case SM_RESTART:
					try {
						SM_Rank_Restart();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					// SM_Rank_Restart raises restart; it is lowered once the restart has finished.
					restart = false;
					GCanvas.setST(GCanvas.ST_RANK, 1);
					break;
					
				case SM_RANK_RANK:
					try {
						SM_RankToRank();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					GCanvas.setST(GCanvas.ST_RANK, 1);
					break;
				}
				// Set after the state change, so a poller never sees completed while the old state
				// is still current.
				completed = true;
				// the timer's thread ends with its one task
				t.cancel();
			}
		}, GMIDlet.sleepTime);
		// Only the static field is cleared; the local t still holds the timer so the task can
		// cancel it.
		timer = null;
	}

	/**
	 * Resets the menu selection and loops the opening music after loading the menu images and
	 * buttons.
	 */
	private static void SM_INMENU() throws IOException {
		GCanvas.menuOpen = false;
		GCanvas.menuIndex = 0;
		Tools.loadImages(36);
		UI.initMenuButton();
		Sound.playmusic(R.raw.bgm_open, true);
	}

	private static void SM_OUTMENU() {
		UI.clearButton();
		Tools.removeImageGroup(36);
	}

	private static void SM_INHELP() throws IOException {
		Tools.loadImages(21);
		UI.initHelpButton();
	}

	private static void SM_OUTHELP() {
		UI.clearButton();
		Tools.removeImageGroup(21);
		UI.removeDragWindow();
	}

	/**
	 * Every entry to the season screen resets to season 0, risk mode and the first rank of season
	 * 0. The entermenu sound plays only when GCanvas.haveGet is false after takeGift.
	 */
	private static void SM_INSEASON() throws IOException {
		Tools.loadImages(10);
		UI.initSeasonButton();
		gameSeason = 0;
		gameMode = MODE_RISK;
		gameRank = getGameRank(gameSeason, 0);
		GCanvas.showTowerIndex = 0;
		GCanvas.takeGift();
		if (!GCanvas.haveGet) {
			GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
		}
	}

	private static void SM_OUTSEASON() {
		UI.clearButton();
		Tools.removeImageGroup(10);
		UI.removeDragWindow();
	}

	private static void SM_INABOUT() {
		try {
			Tools.loadImages(16);
			UI.initAboutButton();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void SM_OUTABOUT() {
		UI.clearButton();
		Tools.removeImageGroup(16);
	}

	/**
	 * Frees all rank resources and saves the record before image group 7 is loaded.
	 */
	private static void SM_OUTRANK() throws IOException {
		UI.clearButton();
		free();
		Record.writeDB();
		Tools.loadImages(7);
	}

	/**
	 * The drag window is built for 5 entries, and a boss of the current season's type is created
	 * together with its image.
	 */
	private static void SM_INCHOOSERANK() throws IOException {
		System.out.println("进入选择关卡，Tools.loadImages(Tools.D_CHOOSERANKMAP);");
		Tools.loadImages(1);
		Tools.loadImages(32);
		UI.initDragWindow(1, 0x00, 5, 0, 0, 0, 0,
				160, 106, 30);
		UI.initChooseRankButton();
		Sound.playmusic(R.raw.bgm_chooserank, true);
		System.out.println("Eegine.SM_INCHOOSERANK()初始化一个boss");
		boss = new EnemyTD();
		boss.init(bossModeArray[gameSeason]);
		Tools.loadImages(8, new String[] { bossModeArray[gameSeason] + "" });
	}

	private static void SM_OUTCHOOSERANK() {
		UI.clearButton();
		Tools.removeImageGroup(1);
		Tools.removeImageGroup(32);
		removeMiniMap();
		Sound.playmusic(R.raw.bgm_open, true);
	}

	/**
	 * gameSeason is set to GS_MAX before rankLength is called, so the drag window holds as many
	 * entries as the boss season has ranks.
	 */
	private static void SM_INCHOOSEBOSS() throws IOException {
		Tools.loadImages(12);
		Tools.loadImages(1);
		Tools.loadImages(32);
		Tools.loadImages(8);
		UI.initChooseBossButton();
		gameMode = MODE_CHALLENGE;
		gameSeason = GS_MAX;
		gameRank = Engine.getGameRank(GS_MAX, 0);
		UI.initDragWindow(2, 0x00, Engine.rankLength(), 0,
				0, 0, 0, 160, 106, 30);
	}

	private static void SM_OUTCHOOSEBOSS() {
		Tools.removeImageGroup(1);
		Tools.removeImageGroup(32);
		Tools.removeImageGroup(12);
		Tools.removeImageGroup(8);
		UI.removeDragWindow();
	}

	/**
	 * Every fifth rank and rank 41 run in challenge mode, the rest in risk mode: rank 10 is
	 * challenge, rank 12 is risk. The script number is rankFixed[gameRank - 1] + 1, so rank 5
	 * loads script 37.
	 */
	public static void SM_Rank() throws IOException, IllegalArgumentException,
			SecurityException, IllegalAccessException, NoSuchFieldException {
		if (gameRank % 5 != 0 && gameRank != 41) {
			gameMode = MODE_RISK;
		} else {
			gameMode = MODE_CHALLENGE;
		}
		System.out.println("关卡初始化Engine.SM_Rank()...gameRank: " + gameRank + "  gameMode:"
				+ gameMode);
		Rank.playRankMusic();
		UI.clearButton();
		UI.removeDragWindow();
		removeMiniMap();
		Tools.removeImageGroup(21);
		gameFinish = false;
		Map.setOff(0, 0);
		GCanvas.gameTime = 0;
		for (int i = 0; i < layer.length; i++) {
			layer[i] = true;
		}
		try {
			System.out.println("加载脚本：" + (rankFixed[gameRank - 1] + 1));
			// A script load failure is only printed; the rank still goes on to load images and
			// call rank.init.
			Script.loadScript(rankFixed[gameRank - 1] + 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 加载场角色图片资源
		Tools.loadImages(3);
		Tools.loadImages(0);
		Tools.loadImages(11);
		if (gameRank == 1) {
			Tools.loadImages(34);
		}
		Tools.loadImages(31);
		int loadIndex = 0;
		int homeIndex = 0;
		// Each pair of seasons shares one image set and a base for four consecutive names in group
		// 30; season 2 loads "1" and then "21" to "24". Seasons outside 0..7 keep the 0/0
		// defaults.
		if (gameSeason == 0 || gameSeason == 3) {
			loadIndex = 0;
			homeIndex = 84;
		} else if (gameSeason == 1 || gameSeason == 2) {
			loadIndex = 1;
			homeIndex = 21;
		} else if (gameSeason == 4 || gameSeason == 5) {
			loadIndex = 2;
			homeIndex = 31;
		} else if (gameSeason == 6 || gameSeason == 7) {
			loadIndex = 3;
			homeIndex = 41;
		}
		Tools.loadImages(30, new String[] { loadIndex + "" });
		for (int i = 0; i < 4; i++) {
			Tools.loadImages(30, new String[] { (homeIndex + i) + "" });
		}
		// Image group 35 is loaded only when Message.PPData[0] is positive.
		if (Message.PPData[0] > 0) {
			Tools.loadImages(35);
		}

		rank.init();
		isChangMap = false;
		// Busy-waits on the timer thread until the script reports its init events done.
		while (!Script.runInitEvent()) {
		}
		Rank.adjustScreen();
	}

	/**
	 * Same rank setup as SM_Rank, but it uses freeToNextRank so the shared image groups stay
	 * loaded and are not loaded again. It also keeps the map offset, saves the record and only
	 * then starts the rank music.
	 */
	public static void SM_RankToRank() throws IOException,
			IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		if (gameRank % 5 != 0 && gameRank != 41) {
			gameMode = MODE_RISK;
		} else {
			gameMode = MODE_CHALLENGE;
		}
		UI.clearButton();
		freeToNextRank();

		gameFinish = false;
		GCanvas.gameTime = 0;
		for (int i = 0; i < layer.length; i++) {
			layer[i] = true;
		}
		try {
			Script.loadScript(rankFixed[gameRank - 1] + 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		rank.init();
		isChangMap = false;
		while (!Script.runInitEvent()) {
		}
		Rank.adjustScreen();
		Record.writeDB();
		Rank.playRankMusic();
	}
	/**
	 * One-time startup load: menu and common images, object, effect and sprite data, eight system
	 * buttons, the global script and the saved records.
	 */
	public static void SM_initMainMenu() throws IOException{
		Tools.loadImages(36);
		UI.init();
		Tools.loadImages(7);
		Tools.loadImages(14);
		Map.objData = Data.readArray("data/Def_Obj.dat");
		
		Data.loadDB();
		Data.loadEffData();
		
		sysBn = new Button[8];
		for(int i=0;i<sysBn.length;i++){
			sysBn[i] = new Button();
		}
		
		try {
			Script.loadGlobalScript();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Record.readDB();
		Data.loadSpriteData();
		Record.readSmsDB();
	}
	/**
	 * Reruns the current rank: only the Rank object is freed, the same script is loaded again and
	 * the rank buttons are rebuilt. restart stays true until the SM_RESTART case clears it.
	 */
	public static void SM_Rank_Restart() throws IOException,
			IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		UI.clearButton();
		restart = true;
		rank.free();
		gameFinish = false;
		Map.setOff(0, 0);
		GCanvas.gameTime = 0;
		for (int i = 0; i < layer.length; i++) {
			layer[i] = true;
		}
		try {
			Script.loadScript(rankFixed[gameRank - 1] + 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 刷新关卡
		rank.init();
		isChangMap = false;
		while (!Script.runInitEvent()) {
		}
		Rank.adjustScreen();
		Rank.initRankButton();
	}

	static void initTestData() {
		soldierActivateStatus = new short[soldier.length];
		// Marks every fourth soldier index active, starting from 0.
		for (int i = 0; i < soldierActivateStatus.length; i += 4) {
			soldierActivateStatus[i] = 1;
		}
	}

	public static byte getMotionValue(short motionIndex, byte st, byte field,
			int index) {
		// Returns 0 when the sprite has no motion table. A null state falls back to the frames of
		// state 0.
		return Data.spriteMotionData[motionIndex] != null ? Data.spriteMotionData[motionIndex][st] != null ? (byte) Tools
				.getMotionValue(
						Data.spriteMotionData[motionIndex][st][index], field)
				: getMotionValue(motionIndex, (byte) 0, field, index)
				: 0;
	}

	public static int getMotionLength(short motionIndex, byte st) {
		// Uses state 0's frame count when the requested state has no frames, and returns 0 when
		// the sprite has no table.
		return Data.spriteMotionData[motionIndex] != null ? Data.spriteMotionData[motionIndex][st] != null ? Data.spriteMotionData[motionIndex][st].length
				: Data.spriteMotionData[motionIndex][0].length
				: 0;
	}

	/**
	 * Starts at 100 and multiplies by 19/10 with integer division once per level above 1: level 2
	 * gives 190, level 3 gives 361, level 4 gives 685.
	 */
	public static int getExpMax(int level) {
		int e = 100;
		int lev;
		for (lev = level; lev - 1 != 0; lev--) {
			e = e * 19 / 10;
		}
		return level == 1 ? 100 : e;
	}

	static void loadTeachRes() throws IOException {
	}

	/**
	 * Sets isHold to isLock on every current UI button whose id appears in the array; ids not
	 * present among the buttons are ignored.
	 */
	static void setButtonLock(short[] button, boolean isLock) {
		for (int i = 0; i < UI.getButtonSize(); i++) {
			for (int j = 0; j < button.length; j++) {
				if (UI.getButton(i).id == button[j]) {
					UI.getButton(i).isHold = isLock;
				}
			}
		}
	}
}
