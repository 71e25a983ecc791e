/*
 * Runs the game's screen flow on an Android SurfaceView. Each frame, paint scales the canvas from
 * a fixed 480x320 logical space to the device size and advances gameTime. It then runs any pending
 * fade and picks a draw method from the static gameStatus. Most draw methods only call Tools.add*
 * with a layer value and no Canvas; Tools.drawAll receives the canvas last and renders the frame.
 * setST changes screens, either at once or through a 15-step fade that paint finishes. Touches are
 * mapped back into logical coordinates and passed to UI, and nearly all state is static and shared
 * with Engine, UI, Rank and Tools.
 */
package com.sg.ixvivel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.AudioManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * The view is its own SurfaceHolder callback, which creates and stops the draw thread. It is also
 * its own touch listener, which feeds the gesture detector; game input itself arrives through
 * onTouchEvent.
 */
public final class GCanvas extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Set in the constructor; drawSP and drawCP read it to decode their splash bitmaps.
	 */
	public static Resources res;

	private SurfaceHolder sfh;
	private Paint paint;
	/**
	 * Static handle to the most recently constructed canvas, set as the first step of the
	 * constructor.
	 */
	static GCanvas me;
	static boolean isFree = true;
	Engine engine;

	/**
	 * Text row height in logical pixels; drawInfo adds 4 to it for line spacing and chooseDraw
	 * sizes its option box from it.
	 */
	public static int strHeight = 20;
	public static final int INFO_MAX = 13;
	/* button event */
	public static final byte KEY_1 = '1';
	/**
	 * Digit, star and pound codes are the ASCII values of those characters; getKey folds 5, 6, 4,
	 * 8 and 2 onto the direction and OK codes.
	 */
	public static final byte KEY_3 = '3';
	public static final byte KEY_5 = '5';
	public static final byte KEY_7 = '7';
	public static final byte KEY_9 = '9';
	public static final byte KEY_STAR = '*';
	public static final byte KEY_0 = '0';
	public static final byte KEY_POUND = '#';

	public static final byte KEY_2 = '2';
	public static final byte KEY_4 = '4';
	public static final byte KEY_6 = '6';
	public static final byte KEY_8 = '8';

	/**
	 * Direction and soft keys use negative codes, so they can never collide with the positive
	 * character codes above.
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_OK = -5;
	public static final int KEY_LS = -6;
	public static final int KEY_RS = -7;
	public static final int KEY_BACK = -11;

	/* status define */
	protected static final byte ST_OPEN = 0;
	/**
	 * Status codes stored in gameStatus; paint's switch picks the screen from them. A status with
	 * no case there, such as ST_PLAY, draws only the effects, message, overlays and Tools layers.
	 */
	protected static final byte ST_LOADING = 1;
	protected static final byte ST_MENU = 2;
	protected static final byte ST_MIDMENU = 3;
	protected static final byte ST_SETUP = 4;
	protected static final byte ST_HELP = 5;
	protected static final byte ST_ABOUT = 6;
	protected static final byte ST_PLAY = 7;
	protected static final byte ST_OVER = 8;
	protected static final byte ST_PAUSE = 9;
	protected static final byte ST_SAVE = 12;
	protected static final byte ST_READ = 27;
	protected static final byte ST_SEASON = 37;
	protected static final byte ST_SELL = 52;
	protected static final byte ST_RANK = 39;
	protected static final byte ST_SYSTEM = 29;
	protected static final byte ST_START_EFFECT = 13;
	protected static final byte ST_PASS_EFFECT = 14;
	protected static final byte ST_READY = 15;
	protected static final byte ST_PASS_GAME = 16;
	protected static final byte ST_QUIT = 17;
	protected static final byte ST_BACK = 18;
	protected static final byte ST_LOADOPEN = -1;
	protected static final byte ST_ISSOUND = -2;
	protected static final byte ST_CP = -3;
	protected static final byte ST_SP = -4;
	protected static final byte ST_CHOOSEBOSS = 97;
	protected static final byte ST_CHOOSERANK = 98;
	protected static final byte ST_LOADNEXT = 61;

	protected static final byte ST_PP = 99;

	/* change game status */
	static byte gameStatus = ST_SP;
	/**
	 * gameStatus starts at ST_SP, so the first frames show the splash screen. setST copies the old
	 * value into lastStatus, and nextStatus holds the target of a pending fade.
	 */
	static byte lastStatus = ST_SP;
	static byte nextStatus = ST_SP;
	/**
	 * Per-screen frame counter, zeroed by setST; drawSP, drawCP, drawPassGame and drawPassEffect
	 * count it up, and drawChooseRank2 uses it as a rank position.
	 */
	static int index = 0;
	/**
	 * Incremented once per paint call; animations derive their frame from it with division and
	 * modulo.
	 */
	static int gameTime = 0;

	/**
	 * Resource-manager mode passed to Engine.sourceManager once loading completes in ST_LOADNEXT.
	 */
	static byte smType;

	static final byte RMD_NULL = 0;
	static final byte RMD_INFO = 1;

	/**
	 * RMD_INFO while an info banner is showing. setInfo sets it, and drawInfo clears it when its
	 * animation reaches infoTimeMax.
	 */
	static byte remindEvent;
	static Button remindButton[];
	/**
	 * Step of the transition fade, from 0 up to alfCol.length; drawChangeStatusEffect advances it
	 * and wraps it to 0.
	 */
	static byte alfIndex;

	/**
	 * Created anew in every surfaceCreated; its isViewOn flag is the only control this class
	 * applies to it.
	 */
	private DrawThread dt;

	// PAUSE
	static byte pauseSt = ST_SP;

	/**
	 * Raw MotionEvent action of the latest touch, or -1 before any touch; the help page-turn logic
	 * reads it to tell dragging from release.
	 */
	public static int touchEventAction = -1;
	/**
	 * Latest touch position in logical 480x320 coordinates, already divided by the scale factors.
	 */
	public static int[] getXY = new int[2];

	/**
	 * Applied to the canvas each frame so scaled bitmaps and shapes are drawn with antialiasing
	 * and bitmap filtering.
	 */
	static PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * All layout in this class is written for a 480x320 logical screen; paint stretches that to
	 * the device with scaleWidthPercent and scaleHeightPercent.
	 */
	public static final int SCREEN_WIDTH = 480;
	public static final int SCREEN_HEIGHT = 320;
	/**
	 * Actual view size in pixels, recorded in surfaceCreated.
	 */
	static int ScreenW = 0;
	static int ScreenH = 0;
	/**
	 * Device size divided by the logical size. A 960x640 screen gives 2.0 on both axes, so a touch
	 * at (600, 300) becomes (300, 150) in onTouchEvent.
	 */
	static float scaleWidthPercent;
	static float scaleHeightPercent;
	private GestureDetector detector;
	static Sound sound;

	/**
	 * Shared message object, drawn every frame at layer 9000, above most screens.
	 */
	static Message msg;

	Bitmap logo;
	int pressY;
	int earthDegrees = 0;

	/**
	 * Drawn by drawAbout one entry per row, 22 pixels apart, starting at y = 85.
	 */
	static String[] aboutContent = { "《全民奥特曼打怪兽》", "游戏类型：策略", "示例工作室",
			"客服电话：000-00000000", "本游戏版权归示例工作室所有",
			"游戏中的文字、图片等内容均为游戏版权所有", "者的个人态度或立场，中国电信对此不承担任",
			"何法律责任。", "version:1.0" };

	/**
	 * Each help line goes through UI.changeString in drawHelp before drawing, so the #A and #B
	 * markers are handled there rather than printed as they stand.
	 */
	static String[] helpContent = {
			"一：点击#B空地#A配置一个炮塔",
			"二：点击炮塔，选择#A箭头#B进行升级强化",
			"三：每一种炮塔升到顶级可以召唤#B奥特曼#A，",
			"每种奥特曼只能出场#B一位",
			"四：点击障碍物，清除它们获得更多的#B能量",
			"五：强力小怪兽出现，点击#B基地#A获得帮助",
			"六：点选下方道具栏中的#B道具#A，立即使用" };

	/**
	 * Order matters: me is set first, and the scale factors read GMIDlet.screenWidth and
	 * screenHeight, so those must hold the device size before this view is built.
	 */
	public GCanvas(Context context) throws IOException {
		super(context);
		me = this;
		engine = new Engine();
		sound = new Sound(context);
		res = this.getResources();

		sfh = this.getHolder();
		// Registering the callback is what later triggers surfaceCreated, which starts the draw
		// thread.
		sfh.addCallback(this);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		// All gesture callbacks below do nothing and return false, so the detector only affects
		// whether events go on to onTouchEvent.
		detector = new GestureDetector(this);

		setKeepScreenOn(true);
		setFocusable(true);
		setLongClickable(true);
		this.setOnTouchListener(this);
		detector.setIsLongpressEnabled(true);

		// Computed once here; a later change to the GMIDlet screen size does not reach the scale
		// factors.
		scaleWidthPercent = 1.0f * GMIDlet.screenWidth / SCREEN_WIDTH;
		scaleHeightPercent = 1.0f * GMIDlet.screenHeight / SCREEN_HEIGHT;

		// Captures the current music-stream volume when the canvas is created.
		currentVol = GMIDlet.audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		msg = new Message();
		Tools.initXfermodes();
	}

	/**
	 * The reflective and file exceptions declared here come from the draw calls it makes and pass
	 * straight to the caller.
	 */
	protected void paint(Canvas canvas) throws IllegalArgumentException,
			SecurityException, IllegalAccessException, NoSuchFieldException,
			FileNotFoundException {
		canvas.setDrawFilter(pfd);
		// The save here is balanced by the restore at the end of paint, so the scale never leaks
		// past this frame's drawing.
		canvas.save();
		// Scaling is skipped when the device matches 480x320 exactly.
		if (scaleWidthPercent != 1.0f || scaleHeightPercent != 1.0f) {
			canvas.scale(scaleWidthPercent, scaleHeightPercent);
		}
		gameTime++;
		Engine.drawScreenFlash();
		Effect.drawEffect();

		// A fade started by setST runs over alfCol.length frames (15). When it finishes, the
		// pending status is applied. If the game is paused, the target goes into pauseSt instead,
		// so the pause screen stays up and the new status takes effect on resume.
		if (isSkip) {
			if (drawChangeStatusEffect()) {
				if (gameStatus != ST_PAUSE) {
					gameStatus = nextStatus;
				} else {
					pauseSt = nextStatus;
				}
				isSkip = false;
				alfIndex = 0;
			}
		}
		msg.paint(9000);
		// Exactly one screen draws per frame. Cases that touch the real canvas (drawCleanScreen,
		// drawSP, drawCP, rank.paint) draw at once, while the others only queue Tools layers.
		switch (gameStatus) {
		case ST_OPEN:
			drawOpen(0);
			break;
		case ST_LOADING:
			drawLoad(Map.setOffX, Map.setOffY);
			break;
		case ST_SEASON:
			drawSeasonChoose2(canvas);
			break;
		case ST_CHOOSEBOSS:
			drawChooseBoss();
			break;
		case ST_CHOOSERANK:
			drawChooseRank2();
			break;
		case ST_RANK:
			// Rank screen advances its own state before painting it in the same frame.
			Engine.rank.run();
			Engine.rank.paint(canvas, paint);
			break;
		case ST_OVER:
			drawCleanScreen(canvas, Color.BLACK, paint);
			drawOver(Map.setOffX, Map.setOffY);
			break;
		case ST_HELP:
			drawHelp();
			break;
		case ST_ABOUT:
			drawAbout();
			break;
		case ST_QUIT:
			drawCleanScreen(canvas, Color.BLACK, paint);
			drawQuit(Map.setOffX, Map.setOffY);
			break;
		case ST_PASS_EFFECT:
			drawPassEffect(canvas);
			break;
		case ST_PASS_GAME:
			drawCleanScreen(canvas, Color.BLACK, paint);
			drawPassGame();
			break;
		case ST_START_EFFECT:
			drawStartEffect();
			break;
		case ST_PAUSE:
			pauseDraw(canvas, paint);
			break;
		case ST_MENU:
			menuDraw2(0);
			break;
		case ST_SP:
			drawSP(canvas, paint);
			break;
		case ST_CP:
			drawCP(canvas, paint);
			break;
		case ST_ISSOUND:
			drawSound();
			break;
		case ST_SETUP:
			drawMenuStep(0);
			break;
		// Polls Engine.loadCompleted each frame. The flag is cleared before sourceManager runs, so
		// one completed load triggers one call with the stored smType.
		case ST_LOADNEXT:
			drawLoad(Map.setOffX, Map.setOffY);
			if (Engine.loadCompleted) {
				Engine.loadCompleted = false;
				Engine.sourceManager(smType);
			}
			break;
		}
		// While paused, system dialogs and info banners are not drawn at all, not only hidden by
		// the pause screen.
		if (gameStatus != ST_PAUSE) {
			systemEventDraw();
			systemRemindDraw();
		}
		// Renders everything the frame queued through Tools.add*, ordered by their layer values.
		Tools.drawAll(canvas, paint);
		canvas.restore();

	}

	// 绘制关于
	void drawAboutBg(int layer) {
		// Semi-transparent black mask over the whole visible map area, then the two frame images,
		// one anchored at the top-left and one at the bottom-left corner.
		Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x96000000, layer);
		Tools.addImage(7, 1, 0, 0, (byte) 0, (byte) 0, layer);
		Tools.addImage(7, 2, 0, 320, (byte) 2, (byte) 0, layer);
	}

	private void drawAbout() {
		int showIndex = 0;
		drawAboutBg(showIndex);
		UI.drawButton(showIndex);
		// Nine entries at 22-pixel spacing run from y = 85 to y = 261.
		for (int i = 0; i < aboutContent.length; i++) {
			Tools.addString(aboutContent[i], 60, 85 + i * 22, (byte) 0, 0xffffffff, showIndex, 13);
		}
		Tools.addImage(16, 1, 480 / 2, 2, (byte) 3, (byte) 0, showIndex);
	}

	private void drawHelp() {
		int showIndex = 0;
		drawAboutBg(showIndex);
		Tools.addImage(21, 3, 480 / 2, 2, (byte) 3, (byte) 0, 0);

		// Each help line is split into a two-slot char array by UI.changeString before drawing.
		char[][][] infoStr = new char[helpContent.length][2][];
		for (int i = 0; i < infoStr.length; i++) {
			UI.changeString(helpContent[i], infoStr[i]);
		}
		int startX = 60;
		int startY = 90;
		int startFontSize = 20;
		// Row pitch is font size plus 8 (28), the same as the y step in the loop below.
		int perH = startFontSize + 8;
		for (int i = 0; i < infoStr.length; i++) {
			// A wrap width of 13 is used only for a single line; the seven help lines use 99, so
			// each stays on one row.
			Tools.addChars(infoStr[i], startX, i * 28 + startY, startFontSize,
					perH, infoStr.length == 1 ? 13 : 99, startFontSize, (byte) 0,
					showIndex);
		}
		UI.drawButton(0);

	}

	/**
	 * Draws the page-turn animation only for the window UI reports as selected. The side is chosen
	 * by UI.px against the 240 midline, so a press exactly at 240 draws neither half.
	 */
	static void drawHelpWindow(int showIndex, int posX) {
		if (showIndex == UI.windowIndex) {
			helpNextIndex = UI.nextIndex;
			int midX = 480 / 2;
			drawHelpBase(midX);
			// These flags are static and shared, so they keep their values between frames.
			isTouchLeft = (UI.px < midX);
			isTouchRight = (UI.px > midX);
			if (isTouchLeft) {
				runLeft();
				drawHelpLeft(helpIndex, helpNextIndex, midX, helpScale);
			}
			if (isTouchRight) {
				runRight();
				drawHelpRight(helpIndex, helpNextIndex, midX, helpScale);
			}
		}
	}

	private static void drawHelpBase(int midX) {
		// Drag distance from the midline, normalised by 173 (the page half-width used in
		// drawHelpPage). With UI.dx = 153 the scale is -87/173, about -0.50. It is only updated
		// while the finger is down or moving, and it is not clamped here.
		int offMid = UI.dx - midX;
		int offMax = 173;
		if (touchEventAction == MotionEvent.ACTION_MOVE
				|| touchEventAction == MotionEvent.ACTION_DOWN) {
			helpScale = (offMid) * 1f / offMax;
		}
	}

	/**
	 * helpIndex is the page currently shown and helpNextIndex the page UI wants next. helpScale is
	 * the turning leaf's signed width in -1..1, and helpPageSpeed is the step per frame when the
	 * leaf settles.
	 */
	static int helpIndex = 0;
	static int helpNextIndex = 0;
	static float helpScale = 0f;
	static float helpPageSpeed = 0.3f;

	private static void runLeft() {
		// Only after the finger lifts does the leaf settle. Going back to an earlier page eases
		// toward +1, otherwise toward -1, by helpPageSpeed per frame through Tools.nearToNum.
		if (touchEventAction != MotionEvent.ACTION_MOVE) {
			if (helpNextIndex < helpIndex) {
				helpScale = Tools.nearToNum(helpScale, 1f, helpPageSpeed);
			} else {
				helpScale = Tools.nearToNum(helpScale, -1f, helpPageSpeed);
			}
			// Once the leaf is fully open, the turn is finished: the shown page becomes
			// UI.nextIndex and the scale is pinned at -1 for this side.
			if (Math.abs(helpScale) == 1) {
				helpIndex = UI.nextIndex;
				helpScale = -1f;
			}
		}
	}

	private static void runRight() {
		if (touchEventAction != MotionEvent.ACTION_MOVE) {
			// Mirror of runLeft: a later page eases the leaf toward -1, an earlier or equal one
			// toward +1, and a finished turn pins the scale at +1.
			if (helpNextIndex > helpIndex) {
				helpScale = Tools.nearToNum(helpScale, -1f, helpPageSpeed);
			} else {
				helpScale = Tools.nearToNum(helpScale, 1f, helpPageSpeed);
			}
			if (Math.abs(helpScale) == 1) {
				helpIndex = UI.nextIndex;
				helpScale = 1f;
			}
		}
	}

	private static void drawHelpLeft(int showIndex, int posX, int midX,
			float disX) {
		// Each help page is two half images, left (idStart 0) and right (idStart 1). The static
		// halves draw first and the moving leaf draws last, so the leaf lies on top.
		boolean isStop = Math.abs(helpScale) == 1f;
		if (isStop) {
			drawHelpPage(helpIndex, 0, 0, 0, 1f);
		} else {
			// While turning, the previous page's left half sits underneath, uncovered as the leaf
			// moves; on the first page there is nothing to uncover.
			if (helpIndex > 0) {
				drawHelpPage(helpIndex - 1, 0, 0, 0, 1f);
			}
		}
		drawHelpPage(helpIndex, 1, 0, 1, 1f);
		if (!isStop) {
			// A negative scale shows the target page's left half folding. A positive one shows the
			// previous page's right half, or on page 0 the same page's left half with the
			// alternate flip.
			if (disX < 0f) {
				drawHelpPage(showIndex, 0, 0, 0, disX);
			}
			if (disX > 0f) {
				if (showIndex > 0) {
					drawHelpPage(showIndex - 1, 1, 0, 1, disX);
				} else {
					drawHelpPage(showIndex, 0, 1, 1, disX);
				}
			}
		}
	}

	private static void drawHelpRight(int showIndex, int posX, int midX,
			float disX) {
		// Mirror of drawHelpLeft for the right half: when stopped, only the current right half is
		// shown beneath the current left half.
		boolean isStop = Math.abs(helpScale) == 1f;
		if (isStop) {
			drawHelpPage(helpIndex, 1, 0, 1, 1f);
		} else {
			// The next page exists only while helpIndex is below UI.dragWindow[UI.DW_LEN] - 1, which is
			// used here as the page count.
			if (helpIndex < UI.dragWindow[UI.DW_LEN] - 1) {
				drawHelpPage(helpIndex + 1, 1, 0, 1, 1f);
			}
		}
		drawHelpPage(helpIndex, 0, 0, 0, 1f);
		if (!isStop) {
			// A positive scale folds the target page's right half. A negative one folds the next
			// page's left half, or on the last page this page's right half with the alternate
			// flip.
			if (disX > 0f) {
				drawHelpPage(showIndex, 1, 0, 1, disX);
			}
			if (disX < 0f) {
				if (showIndex < UI.dragWindow[UI.DW_LEN] - 1) {
					drawHelpPage(showIndex + 1, 0, 0, 0, disX);
				} else {
					drawHelpPage(showIndex, 1, 1, 0, disX);
				}
			}
		}
	}

	private static void drawHelpPage(int showIndex, int idStart, int isAlf,
			int isTrans, float disX) {
		float offMax = 173;
		float[] s = null;
		// skew the page while it is being turned
		if (Math.abs(disX) > 0f && Math.abs(disX) < 1) {
			// Skew grows as the leaf narrows. At |disX| = 0.5, disPX = 43.25 and disUI = -86.5, so
			// skh = -0.5, and disX <= 0 flips it to +0.5. A fully open or zero-width leaf gets no
			// skew.
			float disPX = ((1 - Math.abs(disX)) * offMax) / 2;
			float disUI = -Math.abs(disX) * offMax;
			float skh = disPX / disUI;
			if (disX <= 0) {
				skh = -skh;
			}
			s = new float[] { 0, skh, 2 };
		}

		// Image id is page * 2 + half + 11, so page 2's left half is image 15 and its right half
		// 16. Width scale is |disX| capped at 1, and height always 1. isTrans chooses anchor value
		// 7 or 1, and isAlf chooses flip value 0 or 1.
		Tools.addImage(
				21,
				showIndex * 2 + idStart + 11,
				480 / 2,
				160,
				0,
				Math.min(Math.abs(disX), 1),
				1f,
				(isTrans == 0 ? (byte) 7 : (byte) 1),
				(isAlf == 0 ? (byte) 0 : (byte) 1),
				0,
				null,
				s, null);
	}

	public static void drawTakeGift(int[] time, int showIndex) {
		int posX = 480 / 2;
		int posY = 320 / 2;
		// The gift animation is timed by showTowerIndex, which rises by one per call. The time
		// array gives each phase's length, and Tools turns the counter into a phase and a position
		// within it.
		int phase = Tools.getBetweenPhase(showTowerIndex, time);
		int index = Tools.getBetweenIndex(phase, showTowerIndex, time);
		int indexMax = Tools.getPhaseTimeMax(phase, time);
		float defaultValue = 0.8f;
		int endMaxIndex = 3;
		// takeIndex selects one of five token slots 70 pixels apart. With posX = 240 they sit at x
		// = 134, 204, 274, 344 and 414.
		if (haveToken) {
			int[] takePosX = { posX - 36 - 70, posX - 36, posX - 36 + 70,
					posX - 36 + 140, posX - 36 + 210 };
			Tools.addImage(10, 1, takePosX[takeIndex], posY + 18, 0, 0f, 0f,
					(byte) 6, (byte) 0, showIndex + 1, null, null);
		}

		switch (phase) {
		case 0:
			// Phase 0: image id runs from 6 up toward 20 across the phase and is used as an alpha
			// index. Width follows |off| * 0.8 / 3 but never drops below 0.01, and the image
			// mirrors whenever off is negative.
			int imgId = index * 14 / indexMax + 6;
			int off = Tools.getFloatOff(showTowerIndex, endMaxIndex,
					endMaxIndex);
			float disW = Math.max(Math.abs(off) * defaultValue / endMaxIndex,
					0.01f);
			float disH = Math.abs(off) * 0.3f / endMaxIndex;
			float[] skew = new float[] { 0, disH, 4 };
			int alpha = Tools.ALPHA[imgId];
			byte flip = off < 0 ? (byte) 1 : (byte) 0;
			Tools.addImage(10, 0, posX, posY, alpha, disW, 1f, (byte) 4, flip,
					showIndex, null, skew);
			break;
		case 1:
			// Phase 1: skew shrinks from 0.3 to 0 while width grows from 0.8 to 1.2, so this phase
			// ends at the size phase 2 starts from.
			disH = (indexMax - index) * 0.3f / indexMax;
			disW = index * 0.4f / indexMax + defaultValue;
			skew = new float[] { 0, disH, 4 };
			Tools.addImage(10, 0, posX, posY, 0, disW, disW, (byte) 4,
					(byte) 0, showIndex, null, skew);
			break;
		case 2:
			// Phase 2: scale eases back from 1.2 to 1.0 across the phase.
			float dis = (indexMax - index) * 0.2f / indexMax + 1;
			Tools.addImage(10, 0, posX, posY, 0, dis, dis, (byte) 4,
					(byte) 0, showIndex, null, null);
			break;
		default:
			Tools.addImage(10, 0, posX, posY, 0, 0f, 0f, (byte) 4, (byte) 0,
					showIndex, null, null);
			break;
		}
		// Advancing here means each frame that draws the gift also moves its animation on by one
		// step.
		showTowerIndex++;
	}

	private void drawSeasonChoose(Canvas canvas) {
		drawUIBg();
		UI.drawWindowGroup();
		drawUITitle();
		UI.drawButton(5000);
	}

	/**
	 * Bottom-anchored y of the season panel background; vertical drags in onTouchEvent move it
	 * within 320..640.
	 */
	static int seasonY = SCREEN_HEIGHT;
	static int moveDisY = 0;

	/**
	 * showTowerIndex is the frame counter for the gift animation. haveGet is true once today's
	 * gift has been taken, and takeIndex is the position in the daily gift row, starting at -1.
	 */
	static int showTowerIndex;
	static boolean haveGet;
	static int takeIndex = -1;

	static boolean haveToken = false;
	static byte removeCG = -1;

	static boolean takeGift() {
		// GMIDlet.checkDay compares the calendar GMIDlet.c with the stored last date. A result of
		// 2 or more restarts the row at slot 0. A result of 1 advances one slot, up to slot 4.
		// Zero means the gift was already taken today.
		if (GMIDlet.checkDay(GMIDlet.c, GMIDlet.lastYear, GMIDlet.lastMonth,
				GMIDlet.lastDay) >= 2) {
			haveGet = false;
			takeIndex = 0;
		} else if (GMIDlet.checkDay(GMIDlet.c, GMIDlet.lastYear,
				GMIDlet.lastMonth, GMIDlet.lastDay) > 0) {
			haveGet = false;
			if (takeIndex < 4)
				takeIndex += 1;

		} else {
			haveGet = true;
		}
		System.out.println("haveGet:" + haveGet);
		if (haveGet == false) {
			// On a new gift, today's date is stored as the last date and saved with
			// Record.writeDB. MONTH counts from 0, hence the +1.
			GMIDlet.lastYear = GMIDlet.c.get(GMIDlet.c.YEAR); /* 获取年份 */
			GMIDlet.lastMonth = GMIDlet.c.get(GMIDlet.c.MONTH) + 1; /* 获取月份 */
			GMIDlet.lastDay = GMIDlet.c.get(GMIDlet.c.DATE); /* 获取日 */
			System.out.println("takeIndex:" + takeIndex);
			System.out.println("GMIDlet.lastYear:" + GMIDlet.lastYear);
			System.out.println("GMIDlet.lastMonth:" + GMIDlet.lastMonth);
			System.out.println("GMIDlet.lastDay:" + GMIDlet.lastDay);
			Record.writeDB();
		}
		// Returns true when the gift was already taken, and false when this call granted a new
		// one. For example, a gift yesterday with takeIndex 2 yields takeIndex 3 and false.
		return haveGet;
	}

	private void drawSeasonChoose2(Canvas canvas) {
		// Background is anchored to seasonY, so dragging the season screen moves this image.
		Tools.addImage(7, 20, SCREEN_WIDTH / 2, seasonY, (byte) 5, (byte) 0,
				5000);
		if (!haveGet) {
			// The gift animation draws above the background layer until the gift is taken, with
			// phase lengths 6, 3 and 5 frames.
			drawTakeGift(new int[] { 6, 3, 5 }, 6000);
		}
		UI.drawButton(5000);
	}

	/**
	 * Season windows are placed on an ellipse. The angle in degrees is turned
	 * into an x offset. At 0 degrees the window is centred, lowest and scaled 1.0. At 180 degrees
	 * the scale drops to 0.5.
	 */
	static void drawSeasonWindow(int showIndex, int degrees) {
		// Locked seasons draw at base layer 5000 and unlocked ones at 5010. The selected window
		// uses alpha index 20, the others 10.
		boolean unLock = Engine.seasonLock[showIndex];// 解锁
		int layer = unLock ? 5010 : 5000;
		boolean selected = (showIndex == UI.windowIndex);// 当前选中
		int alfIndex = selected ? 20 : 10;// 透明层
		float[] skew = null;
		int idStart = showIndex;
		double rad = degrees * Math.PI / 180;
		double sin = Math.sin(rad);
		double cos = Math.cos(rad);
		int radius = 130;
		// Scale is 1.0 at 0 degrees, 0.75 at 90 and 0.5 at 180. posY is 65 at 0 degrees, giving y
		// = 220, and -65 at 180, giving y = 90.
		float scale = 0.5f + (float) (1 + cos) / 4;
		int posX = (int) (radius * sin);
		int posY = (int) ((radius * cos) / 2);
		int y = posY + 155;
		int scaleXY[] = { 480 / 2 + posX, y };
		// Unselected windows use the second image set, looked up in this 4-entry table, so
		// showIndex must be 0..3. The selected window uses image showIndex directly.
		byte[] id = { 7, 4, 6, 5 };
		if (showIndex != UI.windowIndex) {
			idStart = id[showIndex];
		}

		if (!unLock) {
			// The lock overlay sits one layer above its window. Both take layer + y, so windows
			// lower on screen draw over higher ones.
			Tools.addImage(7, 30, posX + 480 / 2, posY + 155,
					Tools.ALPHA[alfIndex], scale, scale, (byte) 4,
					(byte) 0, layer + y + 1, null, skew,
					scaleXY);
		}
		Tools.addImage(10, idStart, posX + 480 / 2, posY + 155,
				Tools.ALPHA[alfIndex], scale, scale, (byte) 4, (byte) 0,
				layer + y, null, skew, scaleXY);

	}

	private void drawUIBg() {
		Tools.addImage(7, 8, Map.setOffX, Map.setOffY, (byte) 0, (byte) 0, 0);
	}

	private void drawUITitle() {
		Tools.addImage(7, 17, Map.setOffX + 240, 0, (byte) 3, (byte) 0,
				5000, null);
		Tools.addImage(7, 18, Map.setOffX + 480, 320, (byte) 8, (byte) 0,
				5000, null);
		Tools.addImage(7, 19, Map.setOffX + 0, 320, (byte) 2, (byte) 0,
				5000, null);
		// The title logo pulses through scales 0.96, 0.98, 1.00, 0.98, changing every 2 frames for
		// an 8-frame cycle.
		int index = (gameTime / 2) % 4;
		float[] scale = { 0.96f, 0.98f, 1.00f, 0.98f };
		Tools.addImage(7, 14, Map.setOffX + 480 / 2, 30, 0, scale[index],
				scale[index], (byte) 4, (byte) 0, 5000, null);

	}

	private void drawChooseBoss() {
		drawUIBg();
		drawUITitle();
		Rank.drawShop2();
		UI.drawButton(5100);
	}

	static void drawBossWindow(int showIndex, int posX) {
		// Windows more than two window widths from centre are skipped entirely.
		if (Math.abs(posX) < 2 * UI.dragWindow[UI.DW_MW]) {
			boolean unLock = Rank.rankLock[Engine.getGameRank(
					Engine.gameSeason, showIndex)];
			// Alpha index falls from 20 at the centre to 10 at 240 pixels away.
			int alfIndex = (480 - Math.abs(posX)) * 20 / 480;
			float[] skew = null;
			float maxScale = 0.7f;
			// Scale is 1.0 at the centre and loses 0.3 per window width. With DW_MW = 200 and posX
			// = 100, dis = 0.15, so scale = 0.85 and the layer is 5085, which keeps the centred
			// window on top.
			float dis = (UI.dragWindow[UI.DW_MW] - Math.abs(posX)) * (1f - maxScale)
					/ UI.dragWindow[UI.DW_MW];
			float scale = dis + maxScale;
			int posY = (int) (scale * 100) + 5000;
			// Cover images of windows whose rankLock entry is false draw 20 layers lower, beneath
			// the window frame.
			int coverPosY = unLock ? posY : posY - 20;
			int[] degrees = null;
			int rankId = Engine.getGameRank(Engine.gameSeason,
					showIndex);
			int[] scaleXY = { posX + 480 / 2, 80 };
			int disY = 40;
			Tools.addImage(1, 0, posX + 480 / 2, disY + 70, Tools.ALPHA[alfIndex],
					scale, scale, (byte) 3, (byte) 0, posY, degrees, skew,
					scaleXY);
			Tools.addImage(12, gameTime / 2 % 5, posX + 480 / 2 + 2, disY + 75,
					Tools.ALPHA[alfIndex], scale, scale, (byte) 3,
					(byte) 0, coverPosY, degrees, skew, scaleXY);
			Tools.addImage(12, showIndex + 10, posX + 480 / 2, disY + 210,
					Tools.ALPHA[alfIndex], scale, scale, (byte) 5,
					(byte) 0, coverPosY, degrees, skew, scaleXY);
			Tools.addImage(12, 6, posX + 480 / 2, disY + 203,
					Tools.ALPHA[alfIndex], scale, scale, (byte) 3,
					(byte) 0, posY, degrees, skew, scaleXY);
			if (Rank.highScore[rankId] > 0) {
				Tools.addImage(12, 5,
						posX + 282 - 10,
						disY + 244, Tools.ALPHA[alfIndex], scale, scale,
						(byte) 2, (byte) 0, posY, degrees, skew, scaleXY);
			}
			// With a true rankLock entry, the window shows a clear mark (only if clearDeck is
			// set), a label and the rank's time from Data.rankTime; otherwise it shows the star
			// requirement panel.
			if (Rank.rankLock[rankId]) {
				if (Rank.clearDeck[rankId]) {
					Tools.addImage(1, 3,
							posX + 336 - 10,
							disY + 244, Tools.ALPHA[alfIndex], scale, scale,
							(byte) 2, (byte) 0, posY, degrees, skew,
							scaleXY);
				}
				Tools.addImage(12, 7, posX + 148,
						disY + 228, Tools.ALPHA[alfIndex], scale, scale,
						(byte) 1, (byte) 0, posY, degrees, skew, scaleXY);
				Tools.addNum(Data.rankTime[rankId], 12, 8,
						posX + 211,
						disY + 228, 11, 0, Tools.ALPHA[alfIndex], scale,
						scale, (byte) 1, posY, degrees, skew, scaleXY);
			} else {
				drawUnlockBossWindow(showIndex, posX, disY, alfIndex, scale,
						scaleXY, degrees, posY + 10);
			}
			float[] disS = { 1f, 1.05f, 1f, 0.95f };
			// Portrait pulses through 1, 1.05, 1, 0.95 of the window scale, changing every 3
			// frames.
			float scaleS = disS[gameTime / 3 % 4] * scale;
			Tools.addGridImage(12, 31, posX + 480 / 2, disY + 75, 1, 12, 0,
					showIndex, Tools.ALPHA[alfIndex], scaleS, scaleS, (byte) 4,
					(byte) 0, posY + 10, degrees, skew, scaleXY);

			drawWindowMask(posX, disY, scale, scale, degrees, skew, posY - 10);
		}

	}

	private static void drawUnlockBossWindow(int showIndex, int posX, int disY,
			int alfIndex, float scale, int[] scaleXY, int[] degrees,
			int coverPosY) {
		Tools.addImage(7, 30, posX + 480 / 2, disY + 140, Tools.ALPHA[alfIndex],
				scale, scale, (byte) 4, (byte) 0, coverPosY, degrees,
				null, scaleXY);
		Tools.addImage(1, 4, posX + 480 / 2 - 112 + 50, disY
				+ 230, Tools.ALPHA[alfIndex], scale, scale, (byte) 4,
				(byte) 0, coverPosY, degrees, null, scaleXY);
		// Each boss window needs 9 more stars than the previous one: window 0 needs 9 and window 2
		// needs 27. Rank.allScore is capped at that need before it is shown as "have / need".
		int needStar = (showIndex + 1) * 9;
		Tools.addNum(Math.min(Rank.allScore, needStar), 7, 12, posX + 238,
				disY + 230, 11, -5,
				Tools.ALPHA[alfIndex], scale, scale, (byte) 7, coverPosY,
				degrees, null, scaleXY);
		Tools.addGridImage(7, 12, posX + 248,
				disY + 230, 11, 1, 10, 0, Tools.ALPHA[alfIndex], scale, scale,
				(byte) 4, (byte) 0, coverPosY, degrees, null, scaleXY);
		Tools.addNum(needStar, 7, 12, posX + 258, disY + 230, 11, -5,
				Tools.ALPHA[alfIndex], scale,
				scale, (byte) 1, coverPosY, degrees, null, scaleXY);
	}

	private void drawChooseRank2() {
		Tools.addImage(7, 20, 240, seasonY, (byte) 5, (byte) 0, 5000);
		Rank.drawMidBG(5000);
		Tools.addImage(1, 31, 0, 25, (byte) 0, (byte) 0, 5000);
		UI.drawButton(5000);

		// Season 8 has a single boss layout driven by the static index. Every other season draws
		// the draggable window group.
		if (Engine.gameSeason == 8) {
			int idStart = Engine.getGameRank(
					Engine.gameSeason, index);

			Engine.boss.s.run();
			Engine.boss.s.x = 480 / 2;
			Engine.boss.s.sy = 320 - 89;
			Engine.boss.s.paint(5000);
			Tools.addImage(1, 50, 480 / 4, 320 - 159, (byte) 0, (byte) 0,
					5000);
			Tools.addGridImage(1, 56, 200, 320 - 134, 1, 9, 0, 8, (byte) 0,
					(byte) 0, 5000);
			Tools.addNum(Data.rankTime[idStart], 1, 51, 310, 230, 10,
					-4, (byte) 0, 5000);
			Tools.addImage(1, 52, 344, 220, (byte) 0, (byte) 0, 5000);

		} else {
			UI.drawWindowGroup();
		}
	}

	static void drawChooseRankWindow(int showIndex, int posX) {
		if (Math.abs(posX) < 2 * UI.dragWindow[UI.DW_MW]) {
			boolean unLock = Rank.rankLock[Engine.getGameRank(
					Engine.gameSeason, showIndex)];
			// Uses the same distance-based alpha, scale and layer arithmetic as drawBossWindow,
			// with disY = 10.
			int alfIndex = (480 - Math.abs(posX)) * 20 / 480;
			float[] skew = null;
			float maxScale = 0.7f;
			float dis = (UI.dragWindow[UI.DW_MW] - Math.abs(posX)) * (1f - maxScale)
					/ UI.dragWindow[UI.DW_MW];
			float scale = dis + maxScale;
			int posY = (int) (scale * 100) + 5000;
			int coverPosY = unLock ? posY : posY - 20;
			int[] degrees = null;
			int season = Engine.gameSeason;
			int rankId = Engine.getGameRank(Engine.gameSeason,
					showIndex);
			int[] scaleXY = { posX + 480 / 2, 80 };
			int disY = 10;
			// Each call overwrites Engine.gameRank with this window's rank. Whichever window is
			// drawn last leaves its rank there, and the overlay check below reads it.
			Engine.gameRank = Engine.getGameRank(Engine.gameSeason, showIndex);
			// Every fifth rank is a boss rank with its own layout. Its grid icon is rankId / 5 - 1,
			// so ranks 5 and 10 use icons 0 and 1.
			if (rankId % 5 == 0) {
				Engine.boss.s.run();
				Engine.boss.s.x = posX + 480 / 2;
				Engine.boss.s.sy = 320 - 134;
				Engine.boss.s.scale = scale;
				Engine.boss.s.paint(posY);
				Tools.addImage(1, 50, posX + 120, 320 - 159,
						Tools.ALPHA[alfIndex], scale, scale, (byte) 0,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addGridImage(1, 56, posX + 200, 320 - 134, 1, 9, 0,
						rankId / 5 - 1, Tools.ALPHA[alfIndex], scale, scale,
						(byte) 0, (byte) 0, posY, degrees, skew, scaleXY);
				Tools.addNum(Data.rankTime[rankId], 1, 51, posX + 310,
						disY + 220, 10, -4, Tools.ALPHA[alfIndex], scale,
						scale, (byte) 0, posY, degrees, skew, scaleXY);
				Tools.addImage(1, 52, posX + 344, 220, Tools.ALPHA[alfIndex],
						scale, scale, (byte) 0, (byte) 0, posY, degrees,
						skew, scaleXY);
				// Boss windows show the season's total stars against 12. The overlay image (1, 0)
				// stays while that total is not exactly 12.
				int totalStarNum = Button.getAllScore(Engine.gameSeason);
				int posStarX = posX + 208;
				int posStarY = 223;
				Tools.addImage(1, 48, posStarX - 24, posStarY + 18,
						Tools.ALPHA[alfIndex], scale, scale, (byte) 4,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addNum(totalStarNum, 1, 51, posStarX - 13, posStarY + 13,
						10, -4, Tools.ALPHA[alfIndex], scale, scale,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addImage(1, 47, posStarX + 10, posStarY + 13,
						Tools.ALPHA[alfIndex], scale, scale, (byte) 0,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addNum(12, 1, 51, posStarX + 18, posStarY + 13, 10,
						-4, Tools.ALPHA[alfIndex], scale, scale, (byte) 0,
						posY, degrees, skew, scaleXY);
				if (totalStarNum != 12) {
					Tools.addImage(1, 0, posX + 480 / 2, disY + 96,
							Tools.ALPHA[alfIndex], scale, scale, (byte) 3,
							(byte) 0, posY, degrees, skew, scaleXY);
				}
			} else {
				if (rankId % 5 != 0) {
					// Rank picture 32 is indexed by rankId - 1 and stretched slightly wider and
					// shorter than the window scale.
					Tools.addImage(32, rankId - 1, posX + 480 / 2, disY + 107,
							Tools.ALPHA[alfIndex], scale + 0.1f, scale - 0.03f,
							(byte) 3, (byte) 0, posY, degrees, skew, scaleXY);
				}
				Tools.addImage(1, 28, posX + 480 / 2, disY + 95,
						Tools.ALPHA[alfIndex], scale, scale, (byte) 3,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addImage(1, 54, posX + 202, disY + 101,
						Tools.ALPHA[alfIndex], scale, scale, (byte) 0,
						(byte) 0, posY, degrees, skew, scaleXY);
				// Label reads as season number then window number, with separator images 54 and 55
				// around the digits.
				Tools.addNum(season, 1, 53, posX + 234,
						disY + 95, 8, 0, Tools.ALPHA[alfIndex], scale, scale,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addImage(1, 55, posX + 253, disY + 102,
						Tools.ALPHA[alfIndex], scale, scale, (byte) 0,
						(byte) 0, posY, degrees, skew, scaleXY);
				Tools.addNum(showIndex, 1, 53, posX + 270,
						disY + 95, 8, 0, Tools.ALPHA[alfIndex], scale, scale,
						(byte) 0, posY, degrees, skew, scaleXY);

				int score = Rank.highScore[rankId];
				drawRankScore(score, posX + 230,
						disY + 200, alfIndex, scale, posY, degrees, skew, scaleXY);
				if (Rank.clearDeck[rankId]) {
					Tools.addImage(1, 41, posX + 218 + 89,
							disY + 200 - 20, Tools.ALPHA[alfIndex], scale, scale,
							(byte) 3, (byte) 0, posY, degrees, skew, scaleXY);
				}
				// The overlay image (1, 0) is drawn when the rank's rankLock entry is false.
				if (!Rank.rankLock[Engine.gameRank]) {
					Tools.addImage(1, 0, posX + 480 / 2, disY + 134,
							Tools.ALPHA[alfIndex], scale, scale, (byte) 3,
							(byte) 0, posY, degrees, skew, scaleXY);
				}
			}
		}
	}

	static void drawRankScore(int score, int posX, int posY, int alfIndex,
			float scale, int posZ, int[] degrees, float[] skew, int[] scaleXY) {
		// A score of 0 draws nothing. Otherwise three star slots sit at -35, 0 and +35 scaled. The
		// first score slots use image 38 and the rest 39, so a score of 2 gives 38, 38, 39.
		if (score > 0) {
			int[][] pos = new int[][] { { -35, 0 }, { 0, 0 }, { 35, 0 } };
			for (int i = 0; i < pos.length; i++) {
				int idStart = i < score ? 38 : 39;
				Tools.addImage(1, idStart, (int) (pos[i][0] * scale) + posX,
						(int) (pos[i][1] * scale) + posY, Tools.ALPHA[alfIndex],
						scale, scale, (byte) 3, (byte) 0, posZ + (i == 1
								? 1
								: 0), degrees, skew, scaleXY);
			}
		}
	}

	static void drawWindowMask(int posX, int posY, float scaleX, float scaleY,
			int[] degrees, float[] skew, int posZ) {
		// A zero or negative scale falls back to 1, so the mask never collapses to nothing.
		if (scaleX <= 0 || scaleY <= 0) {
			scaleX = 1f;
			scaleY = 1f;
		}
		// Base mask is 210x150, centred horizontally on the window's x offset and starting 75
		// pixels below posY.
		int w = (int) (210 * scaleX);
		int h = (int) (150 * scaleY);
		Tools.addMask(480 / 2 - w / 2 + posX, posY + 75, w, h, 0x66000000, posZ,
				degrees, skew);
	}

	/**
	 * One row per particle, 30 rows. Fields: x, y, index into clipData, rise speed, sideways
	 * speed, and sway phase 0..15.
	 */
	short[][] fireStarData;

	private void initFireStarData() {
		fireStarData = new short[30][6];
		for (int i = 0; i < fireStarData.length; i++) {
			initPerFireData(i);
		}
	}

	private void initPerFireData(int id) {
		// Particles respawn below the bottom edge (y from 320) so they rise into view.
		fireStarData[id][0] = (short) Tools.nextInt(35, 765);
		fireStarData[id][1] = (short) Tools.nextInt(320, 420);
		fireStarData[id][2] = (short) Tools.nextInt(3);
		fireStarData[id][3] = (short) Tools.nextInt(4, 9);
		fireStarData[id][4] = (short) Tools.nextInt(0, 4);
		fireStarData[id][5] = (short) Tools.nextInt(0, 16);
	}

	public void drawFireStar(int showIndex) {
		if (fireStarData == null) {
			initFireStarData();
		}
		for (int i = 0; i < fireStarData.length; i++) {
			// Phase 8..15 moves the particle right and 0..7 moves it left. The phase wraps at 16,
			// so each particle zigzags on a 16-frame cycle.
			if (fireStarData[i][5] >= 8) {
				fireStarData[i][0] += fireStarData[i][4];
			} else {
				fireStarData[i][0] -= fireStarData[i][4];
			}
			if (++fireStarData[i][5] >= 16) {
				fireStarData[i][5] = 0;
			}
			fireStarData[i][1] -= fireStarData[i][3];
			// A particle that reaches the top edge gets all six fields drawn again.
			if (fireStarData[i][1] <= 0) {
				initPerFireData(i);
			}
			// clipData selects which sub-rectangle of image 19 in group 10 is drawn, giving
			// particles of different sizes.
			Tools.addImage(10, 19, fireStarData[i][0], fireStarData[i][1],
					clipData[fireStarData[i][2]], (byte) 0, (byte) 0, showIndex);
		}
	}

	private void drawLoad(int x, int y) {
		Tools.addRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true, (byte) 0, -13681575, 0);
		Tools.addImage(14, 0, 475, 307, (byte) 8, (byte) 0, 0);
		// Loading strip argument steps through 81, 88, 95 and 102, changing every 3 frames, then
		// repeats.
		int index = gameTime / 3 % 4;
		Tools.addImage(14, 2, 77, 179, 0, 0, index * 7 + 81, 21, (byte) 2,
				(byte) 0, 0);
	}

	// 选到下一个状态
	public static void setST(byte st, int with) {
		// Starts every new screen fresh: index, the effect list and Rank.gestureIndex are reset
		// before the status changes. Tools.printImageGroup runs last.
		index = 0;
		lastStatus = gameStatus;
		withStatus = (byte) with;
		Effect.EffectV = new Vector();
		Rank.gestureIndex = 0;
		Log.v("setST", "st = " + st);
		// Mode 0 switches at once with no fade. Mode 1 switches now and fades in over the new
		// screen. Mode 2 keeps the current screen and fades it out, and paint switches when the
		// fade ends. Any other value leaves the status unchanged.
		switch (withStatus) {
		case 0:
			gameStatus = st;
			isSkip = false;
			break;
		case 1:
			gameStatus = st;
			nextStatus = st;
			alfIndex = 0;
			isSkip = true;
			break;
		case 2:
			nextStatus = st;
			alfIndex = 0;
			isSkip = true;
			break;
		}
		confirmKey = false;
		Tools.printImageGroup();
	}

	/* status event */
	static byte withStatus;

	/* status draw */
	public static boolean drawChangeStatusEffect() {
		// Mode 1 walks alfCol backwards, from opaque 0xff down to 0x11, which reveals the new
		// screen. Other modes walk forward and darken the old one.
		int col = withStatus == 1 ? alfCol[alfCol.length - 1 - alfIndex]
				: alfCol[alfIndex];
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 13, col,
				8000);
		boolean rt = false;
		// Returns true on the 15th call and resets alfIndex, so paint applies the pending status
		// exactly once.
		if (++alfIndex >= alfCol.length) {
			rt = true;
			alfIndex = 0;
		}
		return rt;
	}

	/**
	 * Fifteen black fill colours whose alpha rises by 0x11 per step up to full opacity.
	 */
	static int[] alfCol = { 0x11000000, 0x22000000, 0x33000000,
			0x44000000, 0x55000000, 0x66000000, 0x77000000, 0x88000000,
			0x99000000, 0xaa000000, 0xbb000000, 0xcc000000, 0xdd000000,
			0xee000000, 0xff000000 };

	private void drawSP(Canvas canvas, Paint paint) {
		// Menu resources start loading on the first splash frame.
		if (index == 0) {
			Engine.sourceManager(Engine.SM_INITMENU);
		}
		drawCleanScreen(canvas, Color.WHITE, paint);
		// Splash is decoded and drawn straight to the real canvas, centred from the bitmap's own
		// size.
		Bitmap sp = BitmapFactory.decodeResource(res, R.drawable.sp);
		canvas.drawBitmap(sp, Map.setOffX + (SCREEN_WIDTH - sp.getWidth()) / 2, Map.setOffY + (SCREEN_HEIGHT - sp.getHeight()) / 2,
				null);
		// After 20 frames it moves to the CP screen with a fade-in.
		if (++index >= 20) {
			setST(ST_CP, 1);
			sp.recycle();
		}
	}

	private void drawCP(Canvas canvas, Paint paint) {
		drawCleanScreen(canvas, Color.BLACK, paint);
		Bitmap cp = BitmapFactory.decodeResource(res, R.drawable.cp);
		canvas.drawBitmap(cp, Map.setOffX + (SCREEN_WIDTH - cp.getWidth()) / 2, Map.setOffY + (SCREEN_HEIGHT - cp.getHeight()) / 2,
				null);
		// Leaves only when at least 20 frames have passed and Engine.completed is set; otherwise
		// it keeps showing this image.
		if (++index >= 20) {
			if (Engine.completed) {
				// Buttons 34 and 35 are created here, before the sound-choice screen that draws
				// them.
				UI.initButton(new short[] { 34, 35 });
				setST(ST_ISSOUND, 1);
				cp.recycle();
			}
		}
	}

	/**
	 * 是否音乐
	 */
	private void drawSound() {
		Engine.drawColorScreenBG(0xFF000000, 0);
		Tools.addImage(36, 17, 480 / 2, 320 / 2, (byte) 4, (byte) 0, 0);

		UI.drawButton(0);
	}

	/** 开始 */
	private void drawOpen(int showIndex) {
		drawMenuBG();
		Tools.addImage(6, 0, 0, 0, (byte) 0, (byte) 0, showIndex);
		// The prompt is skipped on every fifth frame, which makes it blink.
		if (gameTime % 5 != 0) {
			Tools.addColorString("请点击屏幕继续", 480 / 2, 320 / 2 + 140, (byte) 4,
					-1398700, -6540030, 0, 18);
		}
	}

	/**
	 * 主菜单
	 * 
	 * @param showIndex
	 */
	private void menuDraw2(int showIndex) {
		drawMenuBG();
		Tools.addImage(36, 10, 0, 0, (byte) 0, (byte) 0, showIndex, null);
		drawTitle(showIndex);
		drawEarth(showIndex);
		UI.drawButton(showIndex);
	}

	int titleTime = 0;

	void drawRope(int showIndex) {
		// Five ropes hang at fixed x positions. During upDownTime 0..12 the ropes at 131 and 325
		// take turns being drawn 11 pixels higher and flipped, swapping every 4 ticks of
		// GMIDlet.gameIndex.
		int locaX[] = { 57, 131, 189, 325, 428 };
		for (int i = 0; i < locaX.length; i++) {
			Tools.addImage(36, 0, locaX[i], 0, (byte) 0, (byte) 0, showIndex,
					null);
		}
		if (upDownTime >= 0 && upDownTime <= 12) {
			if (GMIDlet.gameIndex / 4 % 2 == 0) {
				Tools.addImage(36, 0, locaX[1], 0 - 11, (byte) 0, (byte) 1,
						showIndex, null);
			} else {
				Tools.addImage(36, 0, locaX[1], 0, (byte) 0, (byte) 0,
						showIndex, null);
			}

			if (GMIDlet.gameIndex / 4 % 2 == 1) {
				Tools.addImage(36, 0, locaX[3], 0 - 11, (byte) 0, (byte) 1,
						showIndex, null);
			} else {
				Tools.addImage(36, 0, locaX[3], 0, (byte) 0, (byte) 0,
						showIndex, null);
			}

		}
	}

	void drawTitle(int showIndex) {
		Tools.addImage(36, 4, 240, 6, (byte) 3, (byte) 0, showIndex, null);
	}

	void drawEarth(int showIndex) {
		int alf = 1;
		// Earth image switches between alpha 1 and Tools.ALPHA[8] every 4 ticks of
		// GMIDlet.gameIndex.
		if (GMIDlet.gameIndex / 4 % 2 == 0) {
			alf = Tools.ALPHA[8];
		}
		Tools.addImage(36, 7, 240, 298, alf, 0f, 0f, (byte) 4, (byte) 0,
				showIndex, null);
	}

	int upDownTime = 0;

	void drawUpDown(int showIndex) {
		// upDownTime only advances during the even half of the 8-tick cycle. It counts up to 21
		// and then resets to 0.
		if (GMIDlet.gameIndex / 4 % 2 == 0) {
			upDownTime++;
		}

		// Steps 13..20 show an alternating image (11 or 12) at x = 37 or 48.
		if (upDownTime > 12 && upDownTime <= 20) {
			Tools.addImage(36, GMIDlet.gameIndex / 4 % 2 == 0 ? 11 : 12,
					GMIDlet.gameIndex / 4 % 2 == 0 ? 37 : 48, 284, (byte) 2,
					(byte) 0, showIndex, null);
		}
		if (upDownTime > 20) {
			upDownTime = 0;
		}
		// Steps 0..12 show both arrows, with one lowered by 11 pixels, taking turns each
		// half-cycle.
		if (upDownTime >= 0 && upDownTime <= 12) {
			int upY = 282 + (GMIDlet.gameIndex / 4 % 2 == 0 ? 0 : 11);
			int downY = 282 + (GMIDlet.gameIndex / 4 % 2 == 0 ? 11 : 0);
			Tools.addImage(36, 5, 49, upY, (byte) 2, (byte) 0, showIndex, null);
			Tools.addImage(36, 6, 282, downY, (byte) 2, (byte) 0, showIndex,
					null);
		}
	}

	/**
	 * Cloud positions persist between frames in instance fields.
	 */
	int cloudX1 = -30;
	int cloudY1 = 157;
	int cloudX2 = 283;
	int cloudY2 = 212;
	int cloudX3 = 396;
	int cloudY3 = 134;

	byte floatSpeed1 = 4;
	byte floatSpeed2 = 4;
	byte floatSpeed3 = 4;

	public void drawFloatCloud(int showIndex) {
		int min = -116;
		int max = 596;
		Tools.addImage(36, 2, cloudX1, cloudY1, 1.3f, 1.3f, (byte) 2, (byte) 0,
				showIndex);
		// Each cloud moves 4 pixels per call and jumps back to x = -116 once past 596, so it
		// re-enters from the left.
		cloudX1 += floatSpeed1;
		if (cloudX1 > max) {
			cloudX1 = min;
		}
		Tools.addImage(36, 2, cloudX2, cloudY2, 1.3f, 1.3f, (byte) 2, (byte) 0,
				showIndex);
		cloudX2 += floatSpeed2;
		if (cloudX2 > max) {
			cloudX2 = min;
		}
		Tools.addImage(36, 1, cloudX3, cloudY3, 1.1f, 1.1f, (byte) 2, (byte) 0,
				showIndex);
		cloudX3 += floatSpeed3;
		if (cloudX3 > max) {
			cloudX3 = min;
		}
	}

	/** 游戏的主菜单 */
	private void menuDraw(int showIndex) {
		drawMenuBG();
		drawOpenFlash(showIndex + 1);

		// Buttons appear only after vsTime reaches its last step (lightY.length - 1 = 7). vsTime
		// advances only in drawVS.
		if (vsTime == lightY.length - 1) {
			UI.drawButton(showIndex);
		}
	}

	/**
	 * Source rectangles {x, y, w, h} in image 6/17: four 176x94 tiles, three 127x79 tiles at y =
	 * 188, and two 127x125 tiles at y = 267.
	 */
	int[][] array_title = { { 0 * 176, 0 * 94, 176, 94 },
			{ 1 * 176, 0 * 94, 176, 94 }, { 0 * 176, 1 * 94, 176, 94 },
			{ 1 * 176, 1 * 94, 176, 94 }, { 0 * 127, 2 * 94, 127, 79 },
			{ 1 * 127, 2 * 94, 127, 79 }, { 2 * 127, 2 * 94, 127, 79 },

			{ 0 * 127, 2 * 125 + 17, 127, 125 },
			{ 1 * 127, 2 * 125 + 17, 127, 125 }

	};
	/**
	 * x position of the sliding title pieces per titleTime frame; the opposite piece is mirrored
	 * at 480 - x + 30.
	 */
	int[] titleX = { 0, 79, 170, 239, 237, 230, 218, 218, 218 };

	int vsTime = 0;
	/**
	 * Light beam y per vsTime step; drawVS draws it only for steps 0..6.
	 */
	int lightY[] = { 228, 86, 0, 0, 0, -142, -216, -500 };

	byte drawOverIndex = 0;
	/**
	 * Info banner x offset per infoTime step: it slides in from the right (240 to 0) and then out
	 * to the left.
	 */
	int[] addX = { 240, 120, 60, 0, -60, -120, -240, -480 };

	/**
	 * Particle clips {x, y, w, h}: 24x24 at 0,0, 18x18 at 24,0, and two 12x12 at 42,0 and 42,12.
	 */
	byte[][] clipData = { { 0, 0, 24, 24 }, { 24, 0, 18, 18 },
			{ 42, 0, 12, 12 }, { 42, 12, 12, 12 } };

	void drawOpenFlash(int showIndex) {
		Engine.drawColorScreenBG(0xFF000000, 0);
		Tools.addImage(6, 17, titleX[titleTime], 296, array_title[0],
				(byte) 8, (byte) 0, showIndex);
		Tools.addImage(6, 17, 480 - titleX[titleTime] + 30, 296, array_title[4],
				(byte) 2, (byte) 0, showIndex);
		if (vsTime == lightY.length - 1) {
			// Once the intro ends, the pieces cycle through frames driven by GMIDlet.gameIndex mod
			// 17. The left piece stays on tiles up to 3, and the right piece is clamped to tiles
			// 4..6.
			Tools.addImage(6, 17, titleX[titleTime], 296, array_title[Math.min(
					3, (GMIDlet.gameIndex - 4) % 17)],
					(byte) 8, (byte) 0, showIndex);

			Tools.addImage(6, 17, 480 - titleX[titleTime] + 30, 296,
					array_title[Math.min(6,
							Math.max(4, (GMIDlet.gameIndex - 8) % 17))],
					(byte) 2, (byte) 0, showIndex);
			// A flash rotates in 45-degree steps every 3 ticks around (266, 220). Steps 0..5 draw
			// it with the scale table, so gameIndex 12 gives step 4: 180 degrees at scale 1.0.
			int degrees[] = { (GMIDlet.gameIndex / 3 % 8) * 45, 266, 220 };
			if (GMIDlet.gameIndex / 3 % 8 <= 5) {
				float[] scale = { 0.5f, 0.9f, 1.3f, 1.1f, 1.0f, 0.6f, 0.3f };
				Tools.addImage(6, 15, 266, 220, 0,
						scale[(GMIDlet.gameIndex / 3) % 8],
						scale[(GMIDlet.gameIndex / 3) % 8],
						(byte) 4, (byte) 0, showIndex + 5, degrees, 0);
			}

		}
		int showVS = 4;
		// titleTime 3 through 8 play a fixed burst around (240, 254), one branch per frame; the
		// spark images move 120 and then 200 pixels outward in the last two.
		if (titleTime == showVS - 1) {
			Tools.addImage(6, 15, 240, 254, (byte) 4, (byte) 0,
					showIndex, 0);
		}
		if (titleTime == showVS) {
			Tools.addImage(6, 14, 240, 254, (byte) 7, (byte) 0,
					showIndex, 0);
			Tools.addImage(6, 14, 240, 254, (byte) 1, (byte) 1,
					showIndex, 0);

			Tools.addImage(6, 15, 240, 254, 0, 3f, 3f, (byte) 4, (byte) 0,
					showIndex, null, 0);
		}
		if (titleTime == showVS + 1) {
			Tools.addImage(6, 14, 240, 254, Tools.ALPHA[8], 2f, 2f, (byte) 7,
					(byte) 0, showIndex, null, 0);
			Tools.addImage(6, 14, 240, 254, Tools.ALPHA[8], 2f, 2f, (byte) 1,
					(byte) 1, showIndex, null, 0);
			Tools.addImage(6, 15, 240, 254, Tools.ALPHA[8], 2f, 0f, (byte) 4,
					(byte) 0, showIndex, null, 0);
			Tools.addImage(6, 12, 240, 254, 0, 0f, 0f, (byte) 4, (byte) 0,
					showIndex, null, 0);
		}
		if (titleTime == showVS + 2) {
			Tools.addImage(6, 15, 240, 254, Tools.ALPHA[8], 3f, 3f, (byte) 4,
					(byte) 0, showIndex, null, 0);
			Tools.addImage(6, 14, 240, 254, Tools.ALPHA[4], 2.5f, 2.5f,
					(byte) 7, (byte) 0, showIndex, null, 0);
			Tools.addImage(6, 14, 240, 254, Tools.ALPHA[4], 2.5f, 2.5f,
					(byte) 1, (byte) 1, showIndex, null, 0);

			Tools.addImage(6, 12, 240, 254, 0, 0f, 0f, (byte) 1, (byte) 0,
					showIndex, null, 0);
			Tools.addImage(6, 12, 240, 254, 0, 0f, 0f, (byte) 7, (byte) 0,
					showIndex, null, 0);
		}
		if (titleTime == showVS + 3) {
			Tools.addImage(6, 15, 240, 254, 0, 0f, 0f, (byte) 4, (byte) 0,
					showIndex, null, 0);
			Tools.addImage(6, 14, 240, 254, Tools.ALPHA[4], 3f, 3f, (byte) 7,
					(byte) 0, showIndex, null, 0);
			Tools.addImage(6, 14, 240, 254, Tools.ALPHA[4], 3f, 3f, (byte) 1,
					(byte) 1, showIndex, null, 0);

			Tools.addImage(6, 12, 480 / 2 - 120, 254, 0, 0f, 0f, (byte) 7,
					(byte) 0, showIndex, null, 0);
			Tools.addImage(6, 12, 480 / 2 + 120, 254, 0, 0f, 0f, (byte) 1,
					(byte) 0, showIndex, null, 0);
		}
		if (titleTime == showVS + 4) {
			Tools.addImage(6, 15, 240, 254, 0, 0.5f, 0.5f, (byte) 4, (byte) 0,
					showIndex, null, 0);
			Tools.addImage(6, 12, 480 / 2 - 200, 254, 0, 0f, 0f, (byte) 7,
					(byte) 0, showIndex, null, 0);
			Tools.addImage(6, 12, 480 / 2 + 200, 254, 0, 0f, 0f, (byte) 1,
					(byte) 0, showIndex, null, 0);

		}

		// titleTime stops at titleX.length - 1 (8), so the intro plays once and the final pose
		// holds.
		if (titleTime < titleX.length - 1) {
			titleTime++;
		}
	}

	void drawVS(int showIndex) {
		// Runs only after drawOpenFlash has finished its intro frames.
		if (titleTime == titleX.length - 1) {
			/* drawVS */
			if (vsTime >= 2) {
				// From step 2 on, the full background and a blinking image are drawn.
				Tools.addImage(
						6,
						0,
						Map.setOffX,
						Map.setOffY,
						(byte) 0,
						(byte) 0, showIndex, null);

				Tools.addGridImage(6, 18, 240, 33, 1, 4, 0, 0, (byte) 4,
						(byte) 0, showIndex);
				if (GMIDlet.gameIndex / 3 % 2 == 0) {
					Tools.addImage(6, 21, 480 / 2, 320 - 13, (byte) 5, (byte) 0,
							showIndex, null);
				}

			}
			if (vsTime == lightY.length - 1) {
				Tools.addGridImage(6, 18, 240, 33, 1, 4, 0,
						GMIDlet.gameIndex % 17, (byte) 4, (byte) 0, showIndex);
			}
			// Image moves up through y = 244, 201 and 162 over the first three steps and then
			// stays.
			if (vsTime == 0) {
				Tools.addImage(6, 17, 205, 244, array_title[7],
						(byte) 0, (byte) 0, showIndex + 3);
			} else if (vsTime == 1) {
				Tools.addImage(6, 17, 205, 201, array_title[7],
						(byte) 0, (byte) 0, showIndex + 3);
			} else {
				Tools.addImage(6, 17, 205, 162, array_title[7],
						(byte) 0, (byte) 0, showIndex + 3);
			}

			if (vsTime >= 0 && vsTime <= 6) {
				int shin = 16;
				int col = 0xFFFFFFFF;
				// Steps 0, 1, 5 and 6 use beam image 20 with colour argument 0. Steps 2..4 use
				// image 16 with 0xFFFFFFFF.
				if (vsTime == 0 || vsTime == 1) {
					shin = 20;
					col = 0;
				}
				if (vsTime == 5 || vsTime == 6) {
					shin = 20;
					col = 0;
				}
				Tools.addImage(6, shin, 480 / 2, lightY[vsTime], 0, 0f, 0f,
						(byte) 3, (byte) 0, showIndex + 2, null, col);
			}
			// White full-screen flash on step 4, at layer 8000 above the scene.
			if (vsTime == 4) {
				Tools.addRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, true, (byte) 0, 0xffffffff, 8000);
			}
			if (vsTime < lightY.length - 1) {
				vsTime++;
			}

		}
	}

	/**
	 * menuOpen tells the settings fan whether to unfold or fold. menuIndex is its animation step,
	 * 0..menuIndexMax.
	 */
	static boolean menuOpen = false;
	static int menuIndex;
	private static int menuIndexMax = 3;

	public static void initMenuStep() {
		// Each call toggles the fan. When closing from past the end, the step is clamped to the
		// maximum so folding starts from the fully open pose.
		menuOpen = !menuOpen;
		if (!menuOpen && menuIndex > menuIndexMax) {
			menuIndex = menuIndexMax;
		}
		UI.initMenuStepButton();
		// Switches to the settings screen at once, without a fade.
		setST(ST_SETUP, 0);
	}

	// 设置声音
	private void drawMenuStep(int showIndex) {
		drawMenuBG();
		Tools.addImage(36, 10, 0, 0, (byte) 0, (byte) 0, showIndex, null);
		drawTitle(showIndex);
		drawEarth(showIndex);
		UI.drawButton(showIndex);
		drawStepButton2(showIndex);
		UI.drawButton(showIndex);
	}

	private void drawStepButton2(int showIndex) {
		// loca[step][button] holds {distance from the right edge, y}. Step 0 stacks all four at
		// one point, and steps 1..3 fan them out. At step 2 the first button sits at x = 480 - 90
		// = 390, y = 9.
		int loca[][][] = { { { 45, 28 - 17 }, { 45, 28 - 17 },
				{ 45, 28 - 17 }, { 45, 28 - 17 } },
				{ { 70, 9 }, { 68, 24 }, { 58, 38 }, { 43, 40 } },
				{ { 90, 9 }, { 87, 35 }, { 69, 52 }, { 40, 58 } },
				{ { 111, 2 }, { 108, 43 }, { 80, 72 }, { 38, 79 } }

		};

		float scaleX = 1;
		float scaleY = 1;
		// Scale follows 0, 0.55, 0.9 and 1.0 by step. At or past the last step it is 1, and
		// menuIndex is pulled back to 3, so loca is never indexed past its fourth row.
		if (menuIndex < menuIndexMax) {
			float scale[] = { 0, 0.55f, 0.9f, 1.0f };
			scaleX = scale[menuIndex];
			scaleY = scale[menuIndex];
		} else {
			scaleX = 1;
			scaleY = 1;
			menuIndex = menuIndexMax;
		}

		int id[] = { 8, 9, 21, 22 };
		// Music and sound buttons pick grid column 1 when their Sound flag is true and column 2
		// otherwise; the other two buttons use column 0.
		int nId[] = { Sound.openMusic ? 1 : 2, Sound.openSound ? 1 : 2, 0, 0 };
		int nnId[] = { 1, 0, 0, 1 };
		for (int i = 0; i < id.length; i++) {
			Button b = UI.getButtonById(id[i]);
			int LOCA_X = 480 - loca[menuIndex][i][0];
			int LOCA_Y = loca[menuIndex][i][1];
			float bscaleX = b.scaleX;
			float bscaleY = b.scaleY;
			// Step 0 draws nothing, so a fully folded fan is invisible.
			if (menuIndex != 0) {
				Tools.addGridImage(36, 15, LOCA_X, LOCA_Y, 3, 2, nId[i],
						nnId[i], scaleX * bscaleX, scaleY * bscaleY, (byte) 0,
						(byte) 0, showIndex, null);
			}

		}
		// The step advances after drawing while open, overshooting to 4 for one call, and falls
		// back to 0 while closed.
		if (menuOpen) {
			menuIndex++;
		} else {
			if (menuIndex > 0) {
				menuIndex--;
			}
		}

	}

	private void drawStepButton(int showIndex) {

		float scaleX = 1;
		float scaleY = 1;

		if (menuIndex < menuIndexMax) {
			// Vertical variant: buttons sit 40 pixels apart from y = 55, with their spacing scaled
			// by step / 3 while opening. After that a bounce table is indexed every 2 steps,
			// capped at entry 5.
			scaleY = menuIndex * 1.0f / menuIndexMax;
		} else {
			int index = Math.min((menuIndex - menuIndexMax) / 2, 5);
			float endScale[] = { 1.1f, 1f, 0.95f, 1f, 1.02f, 1f };
			scaleY = endScale[index];

		}

		int id[] = { 8, 9, 21, 22 };

		int nId[] = { Sound.openMusic ? 1 : 2, Sound.openSound ? 1 : 2, 0, 0 };
		int nnId[] = { 1, 0, 0, 1 };

		for (int i = 0; i < id.length; i++) {
			int endY = i * 40 + 55;
			Button b = UI.getButtonById(id[i]);
			int LOCA_X = 452;
			int LOCA_Y = (int) (endY * scaleY) + 27;
			// Rotation is 5 times the distance still to travel. With endY = 55 at step 1, LOCA_Y =
			// 45 and the angle is (55 - 45 + 27) * 5 = 185 degrees.
			int degrees[] = { (endY - LOCA_Y + 27) * 5, LOCA_X, LOCA_Y };
			float bscaleX = b.scaleX;
			float bscaleY = b.scaleY;
			Tools.addGridImage(6, 2, LOCA_X, LOCA_Y, 3, 2, nId[i], nnId[i],
					scaleX * bscaleX, scaleY * bscaleY, (byte) 4, (byte) 0,
					showIndex, degrees);
		}
		if (menuOpen) {
			menuIndex++;
		} else {
			if (menuIndex > 0) {
				menuIndex--;
			}
		}

	}

	/* status data */
	public static boolean confirmKey = false;

	// 游戏通关

	private void drawPassGame() {
		// Map offset is reset to 0 so the centred text below is placed in screen coordinates.
		Map.setOff(0, 0);
		drawMenuBG();
		String[] str = { "已通关", "敬请期待下一部", "感谢使用！" };
		for (int i = 0; i < str.length; i++) {
			// Three lines centred at x = 240, 20 pixels apart from y = 130.
			Tools.addString(str[i], 480 / 2, i * 20 + 130, (byte) 4,
					0xffffffff, 20, 18);
		}
		index++;
	}

	private void drawOver(int x, int y) {
	}

	private void drawQuit(int x, int y) {
	}

	private void drawStartEffect() {
		// Enters play with a fade-in once drawOpenEft reports that its wipe has finished.
		if (drawOpenEft()) {
			setST(ST_PLAY, 1);
		}
	}

	private void drawPassEffect(Canvas canvas) {
		// Frames 0..8 grow a black square from each 30-pixel cell centre, with side index * 4. At
		// frame 8 the side is 32, wider than the cell, so the screen is fully covered. The grid is
		// 11 rows by 17 columns.
		if (index <= 8) {
			int si = side * 2;
			for (int i = 0; i < 320 / si + 1; i++) {
				for (int j = 0; j < 480 / si + 1; j++) {
					Tools.addRect(Map.setOffX + j * si + si / 2 - index * 2,
							Map.setOffY + i * si + si / 2 - index * 2,
							index * 4, index * 4, true, (byte) 0, 0xFF000000,
							8000);
				}
			}
		} else {
			Tools.addRect(Map.setOffX, Map.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT, true, (byte) 0,
					0xFF000000, 8000);
			// With the screen fully black, it moves to the ending screen if the whole game is
			// finished, or otherwise back to rank selection through Engine.
			if (Engine.gameFinish) {
				setST(ST_PASS_GAME, 1);
			} else {
				Engine.tonextST(Engine.SM_CHOOSERANK_RANK);
			}
		}
		index++;
	}

	/**
	 * Draws directly on the real canvas, so it lands under anything Tools.drawAll renders later in
	 * the frame. It fills the logical screen at 0,0 and ignores the map offset.
	 */
	public void drawCleanScreen(Canvas canvas, int color, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint);
	}

	static byte openIndex;

	public void drawMenuBG() {
		Engine.drawColorScreenBG(0xFF000000, 0);
	}

	// 解析字符串
	public static String[] changeString(String str, int maxChar) {
		// Splits into ceil(length / maxChar) pieces, with only the last one shorter: 25 characters
		// at maxChar 10 give pieces of 10, 10 and 5. An empty string gives an empty array, and
		// maxChar 0 throws ArithmeticException.
		byte len = (byte) ((str.length() + maxChar - 1) / maxChar);
		String data[] = new String[len];
		for (int i = 0; i < len; i++) {
			data[i] = str.substring(i * maxChar, Math.min(i * maxChar
					+ maxChar, str.length()));
		}
		return data;
	}

	// 设置提示框
	public static boolean setSystemEvent(byte event, boolean useButton,
			boolean showDialog) {
		// Only one system event can be active. A new one is refused and logged while another is
		// pending; it does not queue or replace. Only when showDialog is set does Rank.setPause
		// run.
		if (isSystemEvent() == false) {
			if (showDialog) {
				Rank.setPause();
			}
			systemEvent = event;
			useOtherButton = useButton;
			return true;
		} else {
			System.out.println("event = " + event + ", 系统事件设置失败！当前事件 >> systemEvent = "
					+ systemEvent);
			return false;
		}
	}

	public static byte getSystemEvent() {
		return systemEvent;
	}

	public static void clearSystemEvent() {
		System.out.println("clearSystemEvent");
		// Zero equals SYS_NULL, so isSystemEvent becomes false and the next setSystemEvent is
		// accepted.
		systemEvent = 0;
		Button.removeSystemButton();
	}

	public static boolean isSystemEvent() {
		return systemEvent != SYS_NULL;
	}

	private void systemEventDraw() {
		// Only SYS_CHOOSE has drawing here, at layer 6000.
		switch (systemEvent) {
		case SYS_CHOOSE:
			chooseDraw(Map.setOffX, Map.setOffY, 6000);
			break;
		}
	}

	/*** remind draw */
	public static boolean isRmdEvent() {
		return remindEvent != RMD_NULL ? true : false;
	}

	public static void clearRmdEvent() {
		remindEvent = RMD_NULL;
	}

	public static void initRmdButton(int data[][]) {
		// Replaces any previous remind buttons. Each row passes six values to Button.init in
		// order.
		int len = data.length;
		remindButton = new Button[len];
		for (int i = 0; i < len; i++) {
			remindButton[i] = new Button();
			remindButton[i].init(data[i][0], data[i][1], data[i][2], data[i][3],
					data[i][4], data[i][5]);
		}
	}

	/**
	 * 游戏提示
	 */
	private void systemRemindDraw() {
		switch (remindEvent) {
		case RMD_INFO:
			drawInfo(Map.setOffX, Map.setOffY, 8100);
			break;
		}
	}

	/* information */
	public static byte infoTime;
	private static byte infoTimeMax = 7;
	static String[] loadInfo;

	static char[][][] infoStr;

	static int[] isGet;

	private static void setInfoButton() {
		// A single remind button whose data row spans SCREEN_WIDTH by SCREEN_HEIGHT.
		int data[][] = {
				{ 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0 }
		};
		initRmdButton(data);
	}

	public static void setInfo(String[] str) {
		// A new message restarts the slide animation and replaces any banner already showing.
		infoTime = 0;
		infoStr = new char[str.length][2][];
		for (int i = 0; i < infoStr.length; i++) {
			UI.changeString(str[i], infoStr[i]);
		}
		remindEvent = RMD_INFO;
		setInfoButton();
	}

	public void drawInfo(int showX, int showY, int showIndex) {
		if (infoStr != null) {
			int row = infoStr.length;
			// Several strings give one row each. A single string wraps at 13 characters, so 30
			// characters take ceil(30 / 13) = 3 rows.
			if (row == 1) {
				int wordNum = infoStr[0][0].length;
				row = (wordNum + 13 - 1) / 13;
			}
			// With strHeight 20 the rows are 24 pixels apart. The band is rows * 24 + 6 tall and
			// is centred at y = 160, or 130 on the season screen.
			int offY = strHeight + 4;
			int offH = row * offY;
			int startX = showX;
			int startY = showY + 160;
			if (gameStatus == ST_SEASON) {
				startY = showY + 160 - 30;
			}
			Tools.addRect(
					addX[infoTime] + startX,
					startY - offH / 2 - 3, 480, offH + 3 * 2, 0f, 0f, true,
					(byte) 0, 0x7f7f7f7f, showIndex);
			// Text is centred at x = 240, shifted by the same slide offset as the band.
			startX = addX[infoTime] + (startX + 240);
			startY = startY - offH / 2 + strHeight / 2;
			for (int i = 0; i < infoStr.length; i++) {
				Tools.addChars(infoStr[i], startX, i * offY + startY,
						strHeight, offY,
						infoStr.length == 1 ? 13 : 99, strHeight, (byte) 3,
						showIndex);
			}
			// Animation holds at step 3, offset 0, so the banner stays on screen. Only when
			// infoTime is above 3 does it run on to infoTimeMax (7), where the reminder is
			// cleared.
			if (infoTime != 3) {
				infoTime++;
			}
			if (infoTime == infoTimeMax) {
				clearRmdEvent();
			}
		}
	}

	/**
	 * Column width in pixels for the opening wipe and half the cell size of the pass effect.
	 */
	static byte side = 15;

	static boolean drawOpenEft() {
		// 480 / 15 + 1 = 33 columns, each narrowed by 3 pixels per frame. Column i starts
		// shrinking once openIndex reaches i and is gone 5 frames later, so the wipe sweeps left
		// to right.
		byte rot = (byte) (480 / side + 1);
		byte spe = 3;
		// Draws on openIndex 0..38 (15 / 3 + 33) and returns false. The next call resets openIndex
		// and returns true, so the effect can run again.
		if (openIndex <= side / spe + rot) {
			for (int i = 0; i < rot; i++) {

				if (openIndex >= i) {
					Tools.addRect(Map.setOffX
							+ (openIndex - i) * spe + side
							* i, Map.setOffY, Math.max(
							0,
							side - ((openIndex - i) * spe)), 320, true,
							(byte) 0, 0xFF000000, 9999);
				} else {
					Tools.addRect(Map.setOffX + side * i, Map.setOffY, side,
							320, true, (byte) 0, 0xFF000000, 9999);
				}
			}
			openIndex++;
			return false;
		}
		openIndex = 0;
		return true;
	}

	/*******************/
	static byte COL_MAX = 12;
	/**
	 * COL_MAX is the wrap width chooseDraw passes to UI.drawString for its title.
	 */
	static byte ROW_MAX = 2;

	/* talk */
	static final byte SYS_NULL = 0;
	/**
	 * Codes stored in systemEvent through setSystemEvent; zero means no event.
	 */
	static final byte SYS_TALK = 2;
	static final byte SYS_TEXT = 3;
	static final byte SYS_CHOOSE = 4;
	static final byte SYS_LOADRES = 5;
	static final byte SYS_SHOW = 7;
	static final byte SYS_BUYMONEY = 8;
	static final byte SYS_BUYENEMY = 9;
	static final byte SYS_BUYHP = 10;
	static final byte SYS_MIDMENU = 11;
	static final byte SYS_BOSSREMIND = 12;
	static final byte SYS_SHOWRANK = 13;
	static final byte SYS_GO = 14;
	static final byte SYS_LASTWAVE = 15;
	static final byte SYS_ENEMYREMIND = 16;
	static final byte SYS_CLEARDECK = 17;
	static final byte SYS_WIN = 18;
	static final byte SYS_FAIL = 19;
	static final byte SYS_CHANGEWAVE = 20;
	static final byte SYS_TEACH = 21;
	static final byte SYS_TOUCHME = 22;
	static final byte SYS_SHOP = 23;
	static final byte SYS_SHOWTIMEBAR = 24;
	static final byte SYS_USETOWER = 25;
	static final byte SYS_PAYPOINT = 26;
	static final byte SYS_USE_GOLDCOIN = 27;
	static final byte SYS_USE_UPGRADECARD = 28;
	static final byte SYS_LUCK_GOODDESS = 29;
	static final byte SYS_FRUIT_HELP = 30;
	static final byte SYS_GOLD_SOLIDER_HELP = 31;
	static final byte SYS_MANYREMIND = 33;
	static final byte SYS_NORECORD = 32;
	static final byte SYS_NEWECORD = 33;
	static final byte SYS_TAKE_GIFT = 34;

	/**
	 * Read by isSystemEvent and systemEventDraw; only setSystemEvent and clearSystemEvent change
	 * it here.
	 */
	static byte systemEvent;
	public static boolean useOtherButton;

	static char[][] talkInfo = new char[2][];
	static String speaker;
	static int faceID;
	static int choice;
	public static final int chooseMax = 7;
	static int startIndex;
	static int endIndex;
	static boolean canUseRS;
	static int iconID;
	static int iconPos;
	static boolean keyPressed;
	static String title;
	static boolean isTouchLeft;
	static boolean isTouchRight;
	static boolean isSkip;
	static boolean talkkeyPressed;
	static int currentVol;
	static int MaxVol;

	public static void initTalk(int usedID, int usedIconID, int usedFaceID,
			String usedSpeaker, String info, boolean isSkip, boolean isSound) {

	}

	public static void drawTalk(int posX, int posY, int posZ) {

	}

	void talkCtrl(int key) {
		switch (key) {
			case KEY_OK:
				// Only OK is handled; it flags the key press in the static talkkeyPressed.
				talkkeyPressed = true;
				break;
		}
	}

	private static void drawSpeaker(int posX, int posY, int posZ) {

	}

	private static void drawHeadIcon(int posX, int posY, int posZ) {
	}

	static void drawTalkBox(int posX, int posY, int posZ) {
	}

	static void initChoose(String event, String responseStr[],
			boolean enableCancel) {
	}

	static String[] option;

	public void chooseDraw(int posX, int posY, int posZ) {
		// Box is 7 rows of text wide (144 pixels at strHeight 20) and one row per option tall plus
		// 4, centred on screen.
		int w = strHeight * 7 + 4;
		int h = option.length * strHeight + 4;
		int startX = posX + (SCREEN_WIDTH - w) / 2;
		int startY = posY + (SCREEN_HEIGHT - h) / 2;
		int colors[] = { -11323609, -9943759, -8629702, -9943759 };
		// Highlight bar sits on the chosen row, with height (h - 7) / options: 3 options give h =
		// 64 and a bar 19 tall. Its colour cycles through four values, one per frame.
		Tools.addRect(startX + 3, startY + 3 + choice * strHeight, w - 6,
				(h - 7) / option.length, true, (byte) 0,
				colors[gameTime % colors.length], posZ);
		for (int i = 0; i < option.length; i++) {
			// Selected option is white and the others black, each centred in the box.
			Tools.addString(option[i], w / 2 + startX, startY + 2 + strHeight / 2
					+ strHeight * i, (byte) 4,
					i == choice ? 0xffffffff : 0xff000000, posZ, 18);
		}
		// The literal text "null" is the value that suppresses the title box.
		if (!title.equals("null")) {
			drawTalkBox(posX, posY + 320, posZ);
			UI.drawString(title, posX + 10, posY + 320 - 42, 20,
					0xff000000, posZ, COL_MAX, (byte) 0);
		}
	}

	public void showNotify() {
		// Pauses only when not already paused, not during Message.sendpp, and at a status above 0.
		// That excludes ST_OPEN and the negative startup statuses. The current status is saved in
		// pauseSt for pauseCtrl.
		if (gameStatus != ST_PAUSE && !Message.sendpp && gameStatus > 0) {
			Sound.pauseCurMusic();
			pauseSt = gameStatus;
			gameStatus = ST_PAUSE;
			Rank.setPause();
		}
	}

	public void hideNotify() {
		// Same pause guard and steps as showNotify.
		if (gameStatus != ST_PAUSE && !Message.sendpp && gameStatus > 0) {
			Sound.pauseCurMusic();
			pauseSt = gameStatus;
			gameStatus = ST_PAUSE;
			Rank.setPause();
		}
	}

	void pauseCtrl(int key) {
		// Any key resumes the saved status and restarts the current music.
		gameStatus = pauseSt;
		Sound.playCurMusic();
	}

	void pauseDraw(Canvas canvas, Paint paint) {
		Rank.drawMidBG(0);
		Tools.addImage(14, 13, 240, 160, 0, 0f, 0f,
				(byte) 4, (byte) 0, 0, null);
		Tools.addImage(14, 1, 240, 158, 0, 0f, 0f,
				(byte) 4, (byte) 0, 0, null);
	}

	public static int getKey(int m) {
		// Folds the numeric keypad onto the direction codes and LS/5 onto OK. Any other code is
		// returned unchanged.
		switch (m) {
			case KEY_LS:
			case KEY_OK:
			case KEY_5:
				m = KEY_OK;
				break;
			case KEY_RIGHT:
			case KEY_6:
				m = KEY_RIGHT;
				break;
			case KEY_LEFT:
			case KEY_4:
				m = KEY_LEFT;
				break;
			case KEY_DOWN:
			case KEY_8:
				m = KEY_DOWN;
				break;
			case KEY_UP:
			case KEY_2:
				m = KEY_UP;
				break;
			default:
				break;
		}
		return m;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts device pixels back into logical 480x320 coordinates, the inverse of the canvas
		// scale.
		getXY[0] = (int) (event.getX() / scaleWidthPercent);
		getXY[1] = (int) (event.getY() / scaleHeightPercent);
		touchEventAction = event.getAction();
		// All touch input is ignored until Rank.changeTime reaches Rank.changeTimeMax.
		if (Rank.changeTime >= Rank.changeTimeMax) {
			switch (touchEventAction) {
			case MotionEvent.ACTION_DOWN:
				try {
					// Remembers where a drag starts on the season screen so later moves can scroll
					// the panel.
					if (gameStatus == ST_SEASON) {
						pressY = getXY[1];
					}
					UI.ctrlGame_Pressed(getXY[0], getXY[1]);
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_UP:
				try {
					// A release more than 5 pixels from the last point applies the remaining
					// vertical movement to seasonY before the button release is handled.
					if (gameStatus == ST_SEASON && Math.abs(getXY[1] - pressY) > 5) {
						moveDisY = getXY[1] - pressY;
						seasonY += moveDisY;
						pressY = getXY[1];
						// seasonY is clamped to 320..640, so the panel can slide from its resting
						// position down by at most one screen height.
						seasonY = Math.max(Math.min(640, seasonY), SCREEN_HEIGHT);
					}
					UI.ctrlGame_Released(getXY[0], getXY[1]);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags move the season panel by the change since the last point, giving
				// incremental scrolling with the same 320..640 clamp.
				if (gameStatus == ST_SEASON && Math.abs(pressY - getXY[1]) > 5) {
					moveDisY = getXY[1] - pressY;
					seasonY += moveDisY;
					pressY = getXY[1];
					seasonY = Math.max(Math.min(640, seasonY), SCREEN_HEIGHT);
				}
				UI.ctrlGame_Dragged(getXY[0], getXY[1]);
				break;
			default:
				break;
			}
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's answer. When that is false, Android goes on to call onTouchEvent,
		// where all game input is handled.
		return detector.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Records the real view size before the draw thread starts.
		ScreenW = this.getWidth();
		ScreenH = this.getHeight();
		// A new thread is made every time the surface is created, with isViewOn set before start.
		dt = new DrawThread(this, this.getHolder());
		dt.isViewOn = true;
		if (!dt.isAlive()) {
			dt.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing isViewOn is the only signal sent to the draw thread when the surface goes away;
		// music is paused at the same time.
		dt.isViewOn = false;
		Sound.pauseCurMusic();
	}

}
