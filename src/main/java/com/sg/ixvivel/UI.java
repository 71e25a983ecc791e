/*
 * Static touch-and-draw layer for the game's menus and battle screen, with no instances and every
 * piece of state held in shared static fields. Rows of Data.buttonData become Button objects in
 * bnList, and a horizontal carousel of pages is driven by the dragWindow array. ctrlGame_Pressed
 * records the press point, ctrlGame_Dragged turns finger motion into mx/my, and ctrlGame_Released
 * commits the carousel and routes the release in a fixed order: message overlay, reward flow,
 * remind buttons, system buttons, shop confirm, tower placement, then ordinary buttons and unit
 * selection. Each frame drawWindowGroup draws the visible pages and runWindow eases them until
 * setIndex commits the new page.
 */
package com.sg.ixvivel;

import android.util.Log;
import android.view.MotionEvent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class UI {
	final static int W = 176;
	final static int H = 220;
	final static short CORNERSIZE = 40;
	final static int equipW = 160;
	final static int itemW = W-8;
	final static int disH = 44;
	final static byte THRESHOLD = 5;		//滑动的触控阈值
	final static byte SENSITIVE_MAX = 10;	//滑动窗口移动的最大灵敏度
	/*---------部分对话框状态视图常量---------*/
	final static int taskRow = 4;
	/**
	 * Values stored in dragWindow[DW_TYPE]; drawWindow picks a page painter by them and
	 * releaseWindow picks clamping or wrapping by them.
	 */
	final static byte WT_SEASON = 0;	//选择关卡
	final static byte WT_RANK = 1;		//选择等级
	final static byte WT_BOSS = 2;		//Boss卡牌
	final static byte WT_HELP = 3;		//帮助
	final static byte WT_SHOP = 4;		//商店
	/*------------------------------*/
	final static int strWidth = 20;		//每行显示的，最大字符数目
	final static int rowH = 20;			//没每行的高度
	/*---------滑动窗体的实例参数---------*/
	final static byte moveSpeed = 1; //窗体移动的速度
	final static byte RECOVER_SPACE = 80;					//窗体回归时候的空间界线
	/**
	 * Slots of the dragWindow array, matching the order in which initDragWindow builds it.
	 */
	final static byte DW_X		= 0;			//窗口当前的X坐标
	final static byte DW_Y		= 1;			//窗口当前的Y坐标
	final static byte DW_W		= 2;			//选择窗口的宽度
	final static byte DW_H		= 3;			//选择窗口的高度
	final static byte DW_MW		= 4;			//窗口移动的宽度
	final static byte DW_MH		= 5; 			//窗口移动的高度
	final static byte DW_RECOVER 	= 6;		//窗口回归时候的速度
	final static byte DW_LEN	= 7;			//窗口移动的长度
	final static byte DW_TYPE	= 8;			//窗口的类型
	final static byte DW_SENSITIVE = 9;			//窗口移动的触控灵敏度
	final static byte STR_WAIT_TIME = 20;
	final static int COL_CHAR_NORMAL = 0;
	final static int COL_CHAR_SELECT = -4468094;
	/**
	 * Frames still to wait before drawUpString starts scrolling; a key press resets it to
	 * STR_WAIT_TIME.
	 */
	static byte waitTime;
	/**
	 * Null when no carousel is active; runWindow and releaseWindow then do nothing.
	 */
	static int []dragWindow;

	/**
	 * Section kinds used by init while it parses gameInfo.txt.
	 */
	final static byte STR_NULL = 0;
	final static byte STR_HELP = 1;
	final static byte STR_ABOUT = 2;
	final static byte STR_GAME = 3;
	final static byte STR_DIS = 4;
	final static byte STR_LOAD = 5;
	
	
	static String[] helpInfo;
	static String[] aboutInfo;
	/**
	 * Pixel scroll offset shared by both drawUpString overloads, so only one scrolling text area
	 * can animate at a time.
	 */
	static int offY;
	
	/**
	 * windowIndex is the page that is currently committed; nextIndex is the page chosen on
	 * release, and runWindow eases the pages until the two are equal.
	 */
	static int windowIndex;
	static int nextIndex;
	static int mx, my;		//当前偏移位置
	static int mwx, mwy;	//玩家莫名其妙的多次移动，所产生的移动的增加值
	/**
	 * Latest touch point; px/py below hold the point of the last press, which mx/my are measured
	 * from.
	 */
	static int dx, dy;
	static int px, py;
	static int midMenuIndex;
	static Button [] shopButtons;
	/**
	 * Buttons of the current screen; positions in this list differ from Button ids, and
	 * searchButtonIndex maps one to the other.
	 */
	private static ArrayList<Button> bnList = new ArrayList<Button>();
	//输入的玩法内容
	static char [][]UIinfo = new char[2][];
	//---------背包的物品实例数据---------
	final static byte itemLeft = 6;			//列表背景的，左边偏移
	final static byte itemTop	= 3;		//列表背景的，上面偏移
	final static byte equipLeft	= 2;		//列表背景的，左边偏移
	final static byte equipTop	= 2;		//列表背景的，上面偏移
	final static byte itemRowOff = 2;        //列表背景的，上面偏移
	final static byte equipRowOff = 1;       //列表背景的，上面偏移
	static int itemH = 114;
	static int equipH = 87;
	static int []curItem;
	final static int itemRow = 5;			//每页的现实几行
	final static int equipRow = 4;
	final static byte colOff   = 20;		//横跨的间距
	final static int ahiRow = 4;			//每页的现实几行
	static int disX = 4;
	static int disY = 159;
	/**
	 * Becomes true once a drag moves more than THRESHOLD pixels horizontally; cleared on every
	 * press.
	 */
	static boolean isDraggedEvent = false;
	/**
	 * Id, not list position, of the button under the last press, or -1; a release fires only on a
	 * button with the same id.
	 */
	static int pressButtonId= -1;
	static boolean moveIcon = false; //是否点中选中的图标
	/**
	 * Position in Engine.sysBn hit by the last press, so systemButtonReleased acts only when the
	 * release lands on that same button.
	 */
	static byte systemBnIndex = -1;
	public static boolean canGetAward = false;
	public static byte selectAwardIndex = -1;
	public static final int protectDistance = 20;
	
	private static boolean challenge_buff = false;
	
	static byte select_soldier_type = 0;
	/*---------卖出、升级的记录数据---------*/
	static boolean useSell = false;
	static boolean useUpdata = false;	//是否点中了升级按钮
	static byte useSkillIndex = -1;
	private final static int[][] POSITION_ST_ZHANBEI_HOLE={
															{158,197,59,55},{280,195,59,57},{115,259,65,60},
															{319,260,60,58},{174,322,63,60},{259,321,66,63}
													    };
	private final static int[][] POSITION_ST_ZHANBEI_GEM={
														{59,393,56,52},{125,392,53,53},{190,392,55,55},
														{252,394,57,54},{317,391,56,55}
												};
	static boolean buttonIsPressed = false;
	static boolean buttonIsReleased = false;
	static boolean isContinueSkew = false;
	static byte	world_unitIndex = 0;
	static char[][] str_introduce = new char[2][];
	private final static int[][] POSITION_ST_SELECTHERO={
														{78,119,100,114},{217,118,99,119},{352,119,101,117},
														{487,116,101,120},{623,117,102,117},{79,304,103,122},
														{217,302,101,120},{352,302,103,122},{487,303,103,118},
														{625,303,100,119}
												};
	static byte[] heroEquiptype = {3, 4, 1, 0, 2};
	static byte[] heroEquiptype_1 = {0, 2, 1, 3, 4};
	static boolean ModeHasLocked = true;
	static byte step_evaluate = 0;
	static short inlayEquipindex_temp = -1;
	static short inlayEquipindex = 0;
	static byte inlayHoleIndex = 0;
	static byte inlayGemIndex = 0;
	static byte inlayHoleIndex_temp = -1;
	static byte inlayGemIndex_temp = -1;
	static byte showGemInfo_1 = -1;
	static byte showGemInfo_2 = -1;
	static byte shop_itemPage = 0;
	static byte shop_itemIndex = 0;
	static byte shop_itemTyppe = 0;
	static byte shop_itemMaxPage = 0;
	static boolean showSkillInfo = false;
	static boolean shopBuySure = false;

	/**
	 * dw holds selection, first visible row, total and visible count. Example {7,5,6,4}: the
	 * selection 7 is past the end and becomes 5; 5+4 exceeds 6, so the first row becomes 2. A
	 * total of 0 sets both to 0.
	 */
	public static void resetIndex(int [] dw)
	{
		//校正当前的选择值
		if (dw[0] >= dw[2])
			dw[0] = Math.max(0, dw[2] - 1);
		//如果起始偏移值加上，显示的长度大于总长度
		// 则，减小起始偏移值
		if (dw[1] + dw[3] > dw[2])
			dw[1] = Math.max(0, dw[2] - dw[3]);
	}
	
	public static void clearButton(){
		bnList.clear();
	}
	
	public static int getButtonSize(){
		return bnList.size();
	}
	
	/**
	 * Linear search by id; returns null when nothing matches and the first entry when ids repeat.
	 */
	public static Button getButtonById(int id){
		for(int i =0;i<bnList.size();i++){
			Button button = bnList.get(i);
			if(button.id == id){
				return button;
			}
		}
		return null;
	}
	
	/**
	 * Out-of-range positions are logged and give null, so callers must check the result.
	 */
	public static Button getButton(int index){
		Button button = null;
		if(index>=0 && index<bnList.size()){
			button = bnList.get(index);
		}else{
			Log.v("getButton Error","index = "+index);
		}
		return button;
	}
	
	/**
	 * Appends one button without clearing the list; the row's columns are x, y, w, h and the
	 * initial status.
	 */
	public static void setButton(short buttonId){
		Button bn = new Button();
		short x = Data.buttonData[buttonId][0];
		short y = Data.buttonData[buttonId][1];
		short w = Data.buttonData[buttonId][2];
		short h = Data.buttonData[buttonId][3];
		short status = Data.buttonData[buttonId][4];
		//获取按钮的ID，作为初始化的 绘制参数   
		bn.init(buttonId, x, y, w, h, status);
		bnList.add(bn);
	}

	/**
	 * Clears and rebuilds the list in array order, so a button's list position equals its position
	 * in data.
	 */
	public static void initButton(short [] data)
	{
		bnList.clear();
		for (int i = 0; i < data.length; i++) {
			Button bn = new Button();
			short buttonId = data[i];
			short x = Data.buttonData[buttonId][0];
			short y = Data.buttonData[buttonId][1];
			short w = Data.buttonData[buttonId][2];
			short h = Data.buttonData[buttonId][3];
			short status = Data.buttonData[buttonId][4];
			//获取按钮的ID，作为初始化的 绘制参数   
			bn.init(buttonId, x, y, w, h, status);
			bnList.add(bn) ;
		}	
	}
	
	/**
	 * Each button is handed itself as the second argument of its own drawButton.
	 */
	public static void drawButton(int drawLevel)
	{
		if(bnList.size() !=0){
			for (int i = 0; i < bnList.size(); i++) {
				UI.getButton(i).drawButton(drawLevel,getButton(i));
			}
		}		
	}
	
	/**
	 * The sensitivity defaults to SENSITIVE_MAX (10), which makes the sens/10 scaling in
	 * drawWindowGroup and runWindow a factor of 1. All drag and easing offsets are reset.
	 */
	static void initDragWindow(int type, int index, int len, int x, int y, int w, int h, int mw,
			int mh, int recover) {
		nextIndex = windowIndex = index;
		dragWindow = new int [] {x, y, w, h, mw, mh, recover, len, type, SENSITIVE_MAX};
		mwy = mwx = my = mx = 0;
	}
	
	static void initDragWindow(int type, int index, int len, int x, int y, int w, int h, int mw,
			int mh, int recover, int sensitive) {
		nextIndex = windowIndex = index;
		dragWindow = new int [] {x, y, w, h, mw, mh, recover, len, type, sensitive};
		mwy = mwx = my = mx = 0;
	}
	
	static void removeDragWindow() {
		dragWindow = null;
	}

	/**
	 * Called once per frame from drawWindowGroup; a DW_RECOVER of 0 turns the easing off.
	 */
	static void runWindow() {
		if (dragWindow == null || dragWindow[DW_RECOVER] == 0)
			return;
		// 拖动中且已有移动增量时不自动回归
		if (GCanvas.touchEventAction == MotionEvent.ACTION_MOVE && mwx != 0)
			return;
		// 如果两次选择的位置不一样，则，自动校正
		int offIndex = nextIndex - windowIndex;
		// When the pending index is a full strip away, as in the jump between the first and last
		// entries of a wrapping shop list, the offset collapses to one step of the opposite sign,
		// so the window slides one slot instead of across every entry. With DW_LEN 5, an offset of
		// 4 becomes -1. A one-entry window has no such jump: its offset stays 0.
		if (Math.abs(offIndex) == dragWindow[DW_LEN] - 1)
			offIndex = -Integer.signum(offIndex);
		// Easing target in unscaled units: drawWindowGroup multiplies by DW_SENSITIVE/10, so this
		// divides by it. With DW_MW 200 and sensitivity 5, one step gives 400, which is drawn as
		// 200 pixels, exactly one page.
		int nextX = offIndex * dragWindow[DW_MW] * 10 / dragWindow[DW_SENSITIVE];
		// Once mwx equals -nextX, page nextIndex is drawn at offset 0. mwx is then zeroed and the
		// index committed in the same step, so the picture does not jump. Until then mwx is
		// replaced by Tools.nearToNum, given that target and a step scaled the same way from
		// DW_RECOVER.
		if (mwx != -nextX) {
			mwx = Tools.nearToNum(mwx, -nextX, dragWindow[DW_RECOVER] * 10 / dragWindow[DW_SENSITIVE]);
		} else {
			mwx = 0;
			setIndex();
		}
	}
	
	/**
	 * Only pages within one screen width of the origin are drawn. A page's offset is the scaled
	 * sum of the live drag mx and the easing offset mwx, plus its distance from windowIndex in
	 * DW_MW steps.
	 */
	static void drawWindowGroup() {
		int touchX;
		int offX;
		for (int i = 0; i < dragWindow[DW_LEN]; i ++) {
			touchX = mwx != 0 ? mwx + mx : mx;
			touchX = touchX * dragWindow[DW_SENSITIVE] / 10;
			offX = touchX + (i - windowIndex) * dragWindow[DW_MW];
			if (Math.abs(offX) < GCanvas.SCREEN_WIDTH) {
				drawWindow(i, offX);
			}
		}
		runWindow();
	}
	
	/**
	 * WT_BOSS has no painter here, so boss-type windows draw no pages.
	 */
	static void drawWindow(int index, int offX) {
		switch (dragWindow[DW_TYPE]) {
		case WT_SEASON:
			GCanvas.drawSeasonWindow(index, offX);
			break;
		case WT_RANK:
			GCanvas.drawChooseRankWindow(index, offX);
			break;
		case WT_HELP:
			GCanvas.drawHelpWindow(index, offX);
			break;
		case WT_SHOP:
			Rank.drawShop2(index, offX);
			break;
		}
	}
	
	static void pressWindow() {
		if (dragWindow == null)
			return;
	}
	
	/**
	 * Drags shorter than RECOVER_SPACE (80) are dropped: mx goes to 0 and the pages return to
	 * their committed place.
	 */
	static void releaseWindow() {
		if (dragWindow == null)
			return;
		if (Math.abs(mx) < RECOVER_SPACE) {
			mx = my = 0;
		} else {
			// 当手改变了滑动的起始位置，则窗口会自动回归到，原来触摸开始时候的那个位置
			mwx += mx;
			// mx/|mx| is ±1, so a release moves one page against the drag direction: mx = -120
			// moves to nextIndex+1. Adding mx to mwx first keeps the pages where the finger left
			// them, and runWindow eases from there.
			mwy += my;
			switch (dragWindow[DW_TYPE]) {
			case WT_SEASON:
			case WT_RANK:
				// Passed to Tools.atArea with bounds 0 and DW_LEN-1, so these lists do not wrap.
				nextIndex = Tools.atArea(nextIndex - mx / Math.abs(mx), 0, dragWindow[DW_LEN] - 1);
				break;
				
			case WT_BOSS:
			case WT_HELP:
				nextIndex = Tools.atArea(nextIndex - mx / Math.abs(mx), 0, dragWindow[DW_LEN] - 1);
				break;
				
			case WT_SHOP:
				// 先+dragWindow[DW_LEN]，避免对负数取模
				nextIndex = (nextIndex - mx / Math.abs(mx) + dragWindow[DW_LEN]) % dragWindow[DW_LEN];
				// Shop pages wrap: with DW_LEN 5 at index 0, a rightward drag gives (0-1+5)%5 = 4.
				break;
				
			default:
				// 先+dragWindow[DW_LEN]，避免对负数取模
				nextIndex = (nextIndex - mx / Math.abs(mx) + dragWindow[DW_LEN]) % dragWindow[DW_LEN];
				break;
			}
			mx = my = 0;
		}
	}
	
	/**
	 * Commits the eased index. ST_SEASON stores it as the season; ST_CHOOSEBOSS and ST_CHOOSERANK map
	 * it to a rank within the current season. Shop windows also move the shop focus.
	 */
	static void setIndex() {
		// After this windowIndex equals nextIndex, so runWindow computes an offset of 0 and the
		// pages stay put.
		windowIndex = nextIndex;
		switch (GCanvas.gameStatus) {
		case GCanvas.ST_SEASON:
			Engine.gameSeason = windowIndex;
			break;
		case GCanvas.ST_CHOOSEBOSS:
		case GCanvas.ST_CHOOSERANK:
			Engine.gameRank = Engine.getGameRank(Engine.gameSeason, windowIndex);
			break;
		}
		switch (dragWindow[DW_TYPE]) {
		case WT_SHOP:
			Rank.shopFocus = windowIndex;
			break;
		}
	}
	
//***游戏操作***
//*************************
	static void buttonPressed(int x,int y){
		if(bnList != null ){
			for (int i = 0; i < bnList.size(); i++) {
				pressButtonId = getButton(i).getButtonId(x, y);
				if(pressButtonId != -1){
					Log.v("buttonPressed","pressButtonId = "+pressButtonId);
					getButton(i).pressedEvent();
					return;
				}
			}
			pressButtonId = -1;
		}
	}
	
	
	/**
	 * The pressed button's look (status 0, scale 1) is restored before the hit test, so it resets
	 * even when the finger is released elsewhere. releasedEvent fires only if the release hits the
	 * same id; a miss clears pressButtonId and buttonIsReleased.
	 */
	static void buttonReleased(int x,int y)
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		if(bnList.size() != 0){
			//如果有，刚刚按下的按钮，并且，那按钮还在，则先恢复它的状态
			if(pressButtonId != -1){
				int tempid = searchButtonIndex();
				if(tempid != -1){
					getButton(tempid).status = 0;
					getButton(tempid).scaleX = 1F;
					getButton(tempid).scaleY = 1F;
				}
			}
			
			for (int i = 0; i < bnList.size(); i++) {
				int id = getButton(i).getButtonId(x, y);
			
				//必须按下和松开的都是同一个按钮
				if(id != -1 && id == pressButtonId){
					Log.v("buttonReleased","releasedEvent pressButtonId = "+pressButtonId);
					getButton(i).releasedEvent();
					return;
				}
			}
			pressButtonId= -1;
			buttonIsReleased = false;
		}
	}
	
	/**
	 * Fires draggedEvent while the finger is outside the rectangle of the button that was pressed;
	 * the `i != -1` test guards the rectangle read.
	 */
	static void buttonDragged(int x,int y){
		if(bnList.size() != 0){
			if(pressButtonId != -1){
				byte i = searchButtonIndex();
				Button bn = getButton(i);
				if(i != -1 && !Tools.inArea(new int[] { bn.x, bn.y, bn.w, bn.h }, new int[] { x, y }))
					bn.draggedEvent();
			}
		}
	}
	
	/**
	 * mx/my are offsets from the press point, not from the previous move. Only the horizontal part
	 * is tested against THRESHOLD: mx = 6 starts a drag, and isDraggedEvent then stays true until
	 * the next press.
	 */
	public static void ctrlGame_Dragged(int x, int y) {
		dx = x;
		dy = y;
		mx = dx - px;
		my = dy - py;
		if (!isDraggedEvent) {
			if (Math.abs(mx) > THRESHOLD)
				isDraggedEvent = true;
		}
	}
	
	static void drawSystemButton(int index) {
		if (Engine.sysBn == null)
			return;
	}
	
	/**
	 * Marks the first visible system button containing the point with status 1 and remembers its
	 * position.
	 */
	static void systemButtonPressed(int x, int y) {
		if (Engine.sysBn == null)
			return;
		systemBnIndex = -1;
		for (int i = 0; i < Engine.sysBn.length; i++) {
			if (Engine.sysBn[i].visible && Tools.inArea(new int[] { Engine.sysBn[i].x, Engine.sysBn[i].y,
					Engine.sysBn[i].w, Engine.sysBn[i].h }, new int[] { x, y })) {
				systemBnIndex = (byte) i;
				Engine.sysBn[i].status = 1;
				return;
			}
		}
		systemBnIndex = -1;
	}
	
	/**
	 * Every remind button's status is reset. A hit while an RMD_INFO reminder is shown raises
	 * GCanvas.infoTime to at least 4.
	 */
	static void remindButtonReleased(int x, int y) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException, FileNotFoundException {
		if (GCanvas.remindButton == null)
			return;
		byte rmdEvent = GCanvas.remindEvent;
		for (int i = 0; i < GCanvas.remindButton.length; i++) {
			GCanvas.remindButton[i].status = 0;
			if (GCanvas.remindButton[i].visible && Tools.inArea(new int[] { GCanvas.remindButton[i].x,
					GCanvas.remindButton[i].y, GCanvas.remindButton[i].w, GCanvas.remindButton[i].h },
					new int[] { x, y })) {
				switch (rmdEvent) {
				case GCanvas.RMD_INFO:
					if (GCanvas.infoTime < 4)
						GCanvas.infoTime = 4;
					break;
				}
			}
		}
	}
	
	/**
	 * The outer switch is the system button's position and the inner switch is the current system
	 * event, so the same button means different actions on different dialogs. Each button's status
	 * is reset to 0 on the way, whether or not it was hit.
	 */
	static void systemButtonReleased(int x, int y) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException, FileNotFoundException {
		if (Engine.sysBn == null)
			return;
		byte systemEvent = GCanvas.getSystemEvent();
		for (int i = 0; i < Engine.sysBn.length; i++) {
			Engine.sysBn[i].status = 0;
			if (systemBnIndex != i || !Engine.sysBn[i].visible || !Tools.inArea(new int[] { Engine.sysBn[i].x,
					Engine.sysBn[i].y, Engine.sysBn[i].w, Engine.sysBn[i].h }, new int[] { x, y }))
				continue;
			System.out.println("UI.systemButtonReleased 松开事件 i:" + i + "  systemEvent:" + systemEvent);
			switch (i) {
			case 0:
				switch (systemEvent) {
				case 2:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.finish();
					GCanvas.clearSystemEvent();
					break;
				case GCanvas.SYS_SHOW:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					GCanvas.clearSystemEvent();
					Rank.relievePause();
					break;
				case GCanvas.SYS_MIDMENU:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					GCanvas.clearSystemEvent();
					Engine.tonextST(Engine.SM_RESTART);
					break;
				case GCanvas.SYS_WIN:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					GCanvas.clearSystemEvent();
					Engine.tonextST(Engine.SM_RANK_CHOOSERANK);
					break;
				case GCanvas.SYS_FAIL:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					GCanvas.clearSystemEvent();
					Engine.tonextST(Engine.SM_RANK_CHOOSERANK);
					break;
				case GCanvas.SYS_TEACH:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.freeTeach();
					break;
				case GCanvas.SYS_USETOWER:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.useTowerButtonReleased(x, y);
					break;
				case 26:
					GCanvas.msg.toSendState(0);
					break;
				case GCanvas.SYS_USE_GOLDCOIN:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.useGoldCoinButtonReleased(x, y);
					break;
				case GCanvas.SYS_USE_UPGRADECARD:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.useUpgradeCardButtonReleased(x, y);
					break;
				case 32:
					GCanvas.clearSystemEvent();
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					break;
				case 33:
					Record.deleteFile();
					Message.PPData[2] = 0;
					GCanvas.clearSystemEvent();
					break;
				case GCanvas.SYS_TAKE_GIFT:
					GCanvas.setInfo(new String[] { "恭喜获得奖励" });
					break;
				}
				break;
			case 1:
				switch (systemEvent) {
				case GCanvas.SYS_MIDMENU:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					GCanvas.clearSystemEvent();
					Engine.tonextST(Engine.SM_RANK_CHOOSERANK);
					break;
				case GCanvas.SYS_WIN:
					GCanvas.clearSystemEvent();
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					// Ranks count up from 0 in groups of five, so gameRank 4 gives 5 % 5 == 0 and
					// ends a group. There, 12 or more stars from Button.getAllScore for the season
					// lead to the rank screen, fewer to the season screen. The rank still advances
					// in both cases.
					if ((Engine.gameRank + 1) % 5 == 0) {
						int stars = Button.getAllScore(Engine.gameSeason);
						if (stars >= 12) {
							Engine.tonextST(Engine.SM_RANK_RANK);
						} else {
							Engine.tonextST(Engine.SM_RANK_SEASON);
						}
						Engine.gameRank++;
					} else {
						Engine.gameRank++;
						System.out.println("Engine.getRankIndex():" + Engine.getRankIndex());
						System.out.println("Engine.rankLength():" + Engine.rankLength());
						// Elsewhere the rank advances, and the rank screen follows only while
						// getRankIndex is below rankLength and Rank.rankLock holds true for the
						// new rank.
						if (Engine.getRankIndex() < Engine.rankLength() && Rank.rankLock[Engine.gameRank]) {
							Engine.tonextST(Engine.SM_RANK_RANK);
						} else {
							// The season advances only while below 3, so it never passes 3.
							if (Engine.gameSeason < 3)
								Engine.gameSeason++;
							Engine.tonextST(Engine.SM_RANK_SEASON);
						}
					}
					break;
				case GCanvas.SYS_FAIL:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					GCanvas.clearSystemEvent();
					Engine.tonextST(Engine.SM_RESTART);
					break;
				case GCanvas.SYS_TEACH:
					Rank.teachButtonReleased();
					break;
				case 26:
					System.out.println("111111111");
					GCanvas.clearSystemEvent();
					Engine.tonextST((byte) 34);
					break;
				}
				break;
			case 2:
				switch (systemEvent) {
				case GCanvas.SYS_MIDMENU:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.relievePause();
					GCanvas.clearSystemEvent();
					break;
				}
				break;
			case 3:
				switch (systemEvent) {
				case GCanvas.SYS_MIDMENU:
					Sound.openSound = !Sound.openSound;
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					break;
				case GCanvas.SYS_SHOP:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Rank.freeShop();
					break;
				}
				break;
			case 4:
				switch (systemEvent) {
				case GCanvas.SYS_MIDMENU:
					// Music resumes or pauses at once to match the new flag, not only on the next
					// track.
					Sound.openMusic = !Sound.openMusic;
					if (Sound.openMusic) {
						Sound.playCurMusic();
					} else {
						Sound.pauseCurMusic();
					}
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					break;
				case 23:
					// A negative shopFocus means no item is focused, so nothing is bought.
					if (Rank.shopFocus >= 0) {
						GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
						Rank.payShop();
					}
					break;
				}
				break;
			case 5:
				switch (systemEvent) {
				case GCanvas.SYS_MIDMENU:
					GCanvas.sound.playMusicFromSoundPool(R.raw.button);
					Engine.tonextST(Engine.SM_RANK_HELP);
					break;
				}
				break;
			}
		}
		systemBnIndex = -1;
	}
	
	/**
	 * Maps the pressed id back to a list position, or -1 when nothing is pressed or the button is
	 * gone.
	 */
	static byte searchButtonIndex() {
		if (bnList.size() != 0) {
			if (pressButtonId != -1) {
				for (int i = 0; i < bnList.size(); i++) {
					if (pressButtonId == getButton(i).id) {
						return (byte) i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * The checks run in priority order and each returns early, so only one layer handles a press:
	 * pause, season reward, message overlay, reminder, system dialog, script lock, loading, shop
	 * confirm, tower icons, then ordinary buttons.
	 */
	public static void ctrlGame_Pressed(int x, int y) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		dx = px = x;//记住那出的坐标
		dy = py = y;
		// A leftover positive offset from the previous gesture is folded into the easing offsets
		// before the new press starts.
		if (mx > 0 || my > 0) {
			mwx += mx;
			mwy += my;
		}
		isDraggedEvent = false;
		if (GCanvas.gameStatus == GCanvas.ST_PAUSE) {
			System.out.println("***********************************");
			// Any tap on the pause screen returns to the state saved in GCanvas.pauseSt and
			// restarts the music if it is on.
			GCanvas.gameStatus = GCanvas.pauseSt;
			if (Sound.openMusic) {
				Sound.playCurMusic();
			}
			Rank.relievePause();
			return;
		} 
		else if (GCanvas.gameStatus == GCanvas.ST_SEASON) {
			if (!GCanvas.haveGet) {
				return;
			}
		}
		Button.releasedIndex = -1;
		if (Message.sendpp) {
			GCanvas.msg.ctrl_pressed(new int[] { x, y });
			return;
		} else if (GCanvas.isRmdEvent()) {
			return;
		}
		if (GCanvas.isSystemEvent()) {
			systemButtonPressed(x,y);
			// System dialogs block other buttons unless GCanvas.useOtherButton is set.
			if (!GCanvas.useOtherButton)
				return;
		}
		
		if (!Script.isUserCtrl){
			return;
		}
		
		if (GCanvas.gameStatus == GCanvas.ST_LOADING) {
			return;
		}
		
		if(shopBuySure){
			shopButtonPressed(x,y);
			return;
		}
		
		if (GCanvas.gameStatus == GCanvas.ST_RANK && decideCanSellOrUpdataPress(x, y)) {
			return;
		}
		
		// While a build floor is selected, presses are kept for tower placement, which
		// ctrlGame_Released handles.
		if(!Rank.isSelectedFloor){
			buttonPressed(x,y);
		}
	}
	
	public static void resetAward() {
		selectAwardIndex = -1;
	}
	
	public static void resetBuff() {
		if (challenge_buff) {
			challenge_buff = false;
		}
	}
	
	/**
	 * Cells are towerIconOff square and towerIconColMax wide. With the area at (100,200), cells of
	 * 40 and 4 columns, a touch at (190,250) is column 2, row 1, index 6. An index past
	 * putTowerIndex or a type of -1 clears the floor selection; otherwise the result is whether
	 * Rank.money covers the price.
	 */
	static boolean decideCreateTowerReleased(int x, int y) {
		if (!Tools.inArea(Rank.putTowerArea, new int[] { x, y })) {
			Rank.isSelectedFloor = false;
			return false;
		}
		// 按图标网格换算出点中的塔索引
		int index = (x - Rank.putTowerArea[0]) / Rank.towerIconOff
				+ (y - Rank.putTowerArea[1]) / Rank.towerIconOff * Rank.towerIconColMax;
		if (index >= Rank.putTowerIndex.length) {
			Rank.createTowerType = -1;
		} else {
			Rank.createTowerType = Rank.putTowerIndex[index];
		}
		if (Rank.createTowerType == -1) {
			Rank.isSelectedFloor = false;
			return false;
		}
		return Rank.money >= Engine.soldier[Rank.createTowerType].priceCreate;
	}
	
	/**
	 * The sell (left) and upgrade (right) icons are 40x40 boxes, placed from the tower's tile
	 * corner plus its left/right offsets. The touch is moved into map space by Map.setOffX/Y so
	 * the boxes follow map scrolling.
	 */
	private static boolean decideCanSellOrUpdataPress(int x, int y) {
		if (Rank.selectUnitIndex == -1)
			return false;
		if (Rank.tower == null)
			return false;
		if (Rank.tower[Rank.selectUnitIndex] == null)
			return false;
		Tower tower = Rank.tower[Rank.selectUnitIndex];
		if (Tools.inArea(new int[] { tower.s.x - Map.tileWidth / 2 + tower.leftOffX,
				tower.s.y - Map.tileHight / 2 + tower.leftOffY, 40, 40 },
				new int[] { Map.setOffX + x, Map.setOffY + y })) {
			useSell = true;
			return true;
		}
		if (Tools.inArea(new int[] { tower.s.x - Map.tileWidth / 2 + tower.rightOffX,
				tower.s.y - Map.tileHight / 2 + tower.rightOffY, 40, 40 },
				new int[] { Map.setOffX + x, Map.setOffY + y })) {
			useUpdata = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false only when no unit is selected or Rank.isSelected is set; every other path
	 * returns true, which tells ctrlGame_Released the touch was used.
	 */
	public static boolean decideCanSellOrUpdataReleased() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		if (Rank.selectUnitIndex == -1 || Rank.isSelected)
			return false;
		if (useSell) {
			Rank.sellTower(Rank.selectUnitIndex);
			useSell = false;
			useUpdata = false;
			Rank.selectUnitReleased();
			Rank.selectUnitIndex = -1;
			System.out.println("卖出植物");
		}
		if (useUpdata) {
			System.out.println("useUpdata:" + useUpdata);
			System.out.println("Rank.tower[Rank.selectUnitIndex].upgrade:"
					+ Rank.tower[Rank.selectUnitIndex].upgrade);
			// At upgrade % 4 == 3 a set flag in Message.PPData[8] (with the tower already
			// existing) or PPData[7] takes over. A positive PPData[0] returns at once with
			// useUpdata still set; otherwise msg.toSendState(8 or 7) is called and the selection
			// cleared.
			if (Tower.isAllreadyExist(Rank.tower[Rank.selectUnitIndex]) && Message.PPData[8] != 0
					&& Rank.tower[Rank.selectUnitIndex].upgrade % 4 == 3) {
				if (Message.PPData[0] > 0)
					return true;
				System.out.println("开通黄金塔");
				GCanvas.msg.toSendState(8);
				useUpdata = false;
				Rank.selectUnitReleased();
				Rank.selectUnitIndex = -1;
				return true;
			}
			if (Message.PPData[7] > 0 && Rank.tower[Rank.selectUnitIndex].upgrade % 4 == 3) {
				if (Message.PPData[0] > 0)
					return true;
				System.out.println("开通黄金塔");
				GCanvas.msg.toSendState(7);
				useUpdata = false;
				Rank.selectUnitReleased();
				Rank.selectUnitIndex = -1;
				return true;
			}
			if (Rank.tower[Rank.selectUnitIndex].upgrade != -1
					&& canUpdata(Rank.tower[Rank.selectUnitIndex].upgrade)) {
				// The same upgrade step without those flags costs one shopNum[0] rather than
				// money. With none left, toSendState(1) is called; otherwise the change timer
				// starts and the game pauses. updateTower2 clears changeSelectUnitIndex and spends
				// that shopNum[0].
				if (Rank.tower[Rank.selectUnitIndex].upgrade % 4 == 3
						&& (!Tower.isAllreadyExist(Rank.tower[Rank.selectUnitIndex]) || Message.PPData[8] == 0)) {
					if (Rank.shopNum[0] <= 0) {
						System.out.println("金币不足购买金币");
						GCanvas.msg.toSendState(1);
						useUpdata = false;
						Rank.selectUnitReleased();
						Rank.selectUnitIndex = -1;
						return true;
					}
					System.out.println("还有升级黄金塔的金币");
					Rank.changeTime = 1;
					Rank.changeSelectUnitIndex = Rank.selectUnitIndex;
					System.out.println("变身");
					Rank.setPause();
					GCanvas.sound.playMusicFromSoundPool(R.raw.changebody);
				} else if (Engine.soldier[Rank.tower[Rank.selectUnitIndex].upgrade].priceCreate <= Rank.money) {
					updateTower(Rank.selectUnitIndex);
					Rank.selectUnitReleased();
				}
			}
		}
		// Unless a sale happened or a skill is armed, the selection is dropped after any upgrade
		// attempt, whether it succeeded or not.
		if (!useSell && useSkillIndex == -1) {
			useUpdata = false;
			Rank.selectUnitReleased();
			Rank.selectUnitIndex = -1;
		}
		return true;
	}
	
	/**
	 * The old Tower is held in a local before createTower replaces the slot, so the price below is
	 * read from the old tower's upgrade type. Money is clamped at 0 afterwards.
	 */
	public static void updateTower(int selectUnitIndex) {
		if (selectUnitIndex < 0) {
			System.out.println("UI[updateTower]:updateTower error >> selectUnitIndex = " + selectUnitIndex);
			return;
		}
		GCanvas.sound.playMusicFromSoundPool(R.raw.update);
		Tower tower = Rank.tower[selectUnitIndex];
		int tempX = tower.s.x;
		int tempY = tower.s.y;
		Rank.createTower(selectUnitIndex, tower.upgrade, (byte) -1, tempX, tempY);
		Rank.money -= Engine.soldier[tower.upgrade].priceCreate;
		Effect.addEffect(tempX, tempY, 18, 0, 0);
		Effect.addEffect(tempX, tempY, 19, 0, 2000);
		if (Rank.money < 0)
			Rank.money = 0;
		Rank.selectUnitIndex = -1;
	}
	
	/**
	 * Same in-place replacement as updateTower, but money is not charged: one shopNum[0] is spent,
	 * 70 is added to the new sprite's mode, and the pause set in decideCanSellOrUpdataReleased is
	 * lifted.
	 */
	public static void updateTower2(int selectUnitIndex) {
		if (selectUnitIndex < 0) {
			System.out.println("UI[updateTower]:updateTower error >> selectUnitIndex = " + selectUnitIndex);
			return;
		}
		Tower tower = Rank.tower[selectUnitIndex];
		int tempX = tower.s.x;
		int tempY = tower.s.y;
		Rank.createTower(selectUnitIndex, tower.upgrade, (byte) -1, tempX, tempY);
		Rank.tower[selectUnitIndex].s.mode += 70;
		Effect.addEffect(tempX, tempY, 18, 0, 0);
		Effect.addEffect(tempX, tempY, 27, 0, 2000);
		if (Rank.money < 0)
			Rank.money = 0;
		Rank.selectUnitReleased();
		Rank.selectUnitIndex = -1;
		Rank.changeSelectUnitIndex = -1;
		Rank.shopNum[0]--;
		Rank.relievePause();
	}
	
	public static void initConfirmButton() {
		Engine.sysBn[0].init(0, 337, 329, 135, 55, 0);
		Engine.sysBn[1].init(1, 542, 117, 58, 64, 0);
	}
	
	/**
	 * Only -1 blocks an upgrade; money is checked by the callers.
	 */
	public static boolean canUpdata(int upgrade) {
		return upgrade != -1;
	}
	
	/**
	 * type follows GCanvas.takeIndex and the giftName list in ctrlGame_Released; type 4 adds one
	 * to each of three slots. The counts are saved to the record at once.
	 */
	static void addToolsCount(int type) {
		switch (type) {
		case 0:
			Rank.shopNum[3]++;
			break;
		case 1:
			Rank.shopNum[2]++;
			break;
		case 2:
			Rank.shopNum[5]++;
			break;
		case 3:
			Rank.shopNum[0]++;
			break;
		case 4:
			Rank.shopNum[3]++;
			Rank.shopNum[2]++;
			Rank.shopNum[0]++;
			break;
		}
		Record.writeDB();
	}
	
	/**
	 * Order matters: the carousel is committed first so a drag counts even if a later layer
	 * returns. The layers then run in the same priority as in ctrlGame_Pressed.
	 */
	public static void ctrlGame_Released(int x, int y) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException, FileNotFoundException {
		dx = x;
		dy = y;
		releaseWindow();
		if (Message.sendpp) {
			GCanvas.msg.ctrl_released(new int[] { x, y });
			return;
		}
		if (GCanvas.gameStatus == GCanvas.ST_PAUSE)
			return;
		// The season reward takes two releases. The first (no token yet) shows the gift, adds it
		// and sets haveToken; the second finds the token, marks the gift taken and speeds up the
		// info text.
		if (GCanvas.gameStatus == GCanvas.ST_SEASON && !GCanvas.haveGet && GCanvas.haveToken) {
			GCanvas.haveGet = true;
			GCanvas.haveToken = false;
			if (GCanvas.infoTime < 4)
				GCanvas.infoTime = 4;
			return;
		}
		if (GCanvas.gameStatus == GCanvas.ST_SEASON && !GCanvas.haveGet) {
			String[] giftName = { "原子弹", "变身器", "修复机", "召唤器", "原子弹,召集令,召唤器" };
			GCanvas.setInfo(new String[] { "恭喜获得奖励:" + giftName[GCanvas.takeIndex] });
			GCanvas.haveToken = true;
			addToolsCount(GCanvas.takeIndex);
			GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
			return;
		}
		if (GCanvas.isRmdEvent()) {
			remindButtonReleased(x, y);
			return;
		}
		if (GCanvas.isSystemEvent()) {
			// These three help dialogs set isContinueSkew before the button action runs.
			if (GCanvas.getSystemEvent() == GCanvas.SYS_FRUIT_HELP || GCanvas.getSystemEvent() == GCanvas.SYS_LUCK_GOODDESS
					|| GCanvas.getSystemEvent() == GCanvas.SYS_GOLD_SOLIDER_HELP) {
				isContinueSkew = true;
			}
			systemButtonReleased(x, y);
			if (!GCanvas.useOtherButton)
				return;
		}
		if (!Script.isUserCtrl || GCanvas.gameStatus == GCanvas.ST_LOADING)
			return;
		if (shopBuySure) {
			shopButtonReleased(x, y);
			return;
		}
		if (GCanvas.gameStatus == GCanvas.ST_RANK && Rank.isSelectedFloor) {
			Rank.createAndPutNewTower(x, y);
			return;
		}
		buttonReleased(x, y);
		releaseWindow();
		// A battle-screen touch that no button took, above the bottom strip of 320 -
		// Map.tileHight, tries in turn sell/upgrade, picking up a drop, and focusing. Only if all
		// three decline is the unit under the touch reselected.
		if (!buttonIsReleased && GCanvas.gameStatus == GCanvas.ST_RANK) {
			if (y < 320 - Map.tileHight && !decideCanSellOrUpdataReleased()
					&& !pointDropItem(x, y) && !Rank.selectFocus(x, y)) {
				Rank.selectUnitReleased();
				Rank.selectUnit(x, y);
			}
		}
	}
	
	/**
	 * Walks from the newest item to the oldest, so the most recently added item wins on overlap.
	 * The hit box is 40x80, spanning x-20..x+20 and y-40..y+40.
	 */
	static boolean pointDropItem(int x, int y) {
		for (int i = Rank.dropItems.size() - 1; i >= 0; i--) {
			DropItems item = (DropItems) Rank.dropItems.elementAt(i);
			if (!item.isPicked && Tools.inArea(new int[] { item.x - 20, item.y - 40, 40, 80 }, new int[] { x, y })) {
				item.isPicked = true;
				item.buyMoneyIndex = 0;
				GCanvas.sound.playMusicFromSoundPool(R.raw.droptower);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Like buttonPressed but over shopButtons and without a pressedEvent, so shop buttons show no
	 * pressed look.
	 */
	private static void shopButtonPressed(int x,int y){
		
		for (int i = 0; i < shopButtons.length; i++) {
			pressButtonId = shopButtons[i].getButtonId(x, y);
			if(pressButtonId != -1){
				return;
			}
		}
		
	    pressButtonId = -1;
	}
	
	/**
	 * Fires only when press and release hit the same id; pressButtonId is left as it is.
	 */
	private static void shopButtonReleased(int x, int y) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		for (int i = 0; i < shopButtons.length; i++) {
			int id = shopButtons[i].getButtonId(x, y);
			if (id != -1 && id == pressButtonId) {
				shopButtons[i].releasedEvent();
				break;
			}
		}
	}

	static void midMenu_draw() {
	}

	static void drawSound() {
		Engine.drawColorScreenBG(0xFF000000, 0);
		Tools.addString("按任意键回主菜单", 240, 160, (byte) 4, 
				0xFFFFFFFF, 0, 18);
		drawYesNo("开启", "关闭", 0);
	}
	
	static void drawFrame(int x, int y, int w, int h, int drawlevel) {
	}

	/**
	 * Five 30-pixel slots, with a source clip of x 0 for filled and x 30 for empty stars. num 3
	 * fills slots 0 to 2; values above 5 fill all five and 0 or less fills none.
	 */
	static void drawStar(int num, int x, int y, int lev) {
		for (int i = 0; i < 5; i++) {
			if (i + 1 <= num)
				Tools.addImage(7, 12, x + i*30, y, 0, 0, 30, 30, (byte) 4,
						(byte) 0, lev);
			else
				Tools.addImage(7, 12, x + i*30, y, 30, 0, 30, 30, (byte) 4,
						(byte) 0, lev);
		}
	}

	static void drawScore(int x, int y, //起始绘制坐标点
			int score, //分数值
			int clipx, int clipy, int clipw, int cliph, //切割宽高
			int groupindex, int imgindex, //资源组号和图片编号
			int wide, //每个数字占用宽度
			byte anchor, //绘制原点
			int level)//绘制等级 
	{
		int scolen = 0;
		int[] slipnumber = new int[10];
		scolen = Tools.getNumberLength(score);
		Tools.slipnum(score, slipnumber);
		//************↓↓↓↓↓↓↓↓↓↓↓*******
		//如果需要居中效果则重新计算x的起始坐标点
		if(anchor == 4){
			// Anchor 4 centres on x and anchor 6 ends at x. For a 3-digit score with wide 20,
			// centring shifts x left by 20 and right alignment by 60.
			x -= (scolen - 1) * wide/2;
		}
		if( anchor == 6){
			x -= scolen * wide;
		}
		//**********↑↑↑↑↑↑↑↑↑↑↑↑↑*******
		for (int i = 0; i < scolen; i++) {
			// Digits are placed left to right from slipnumber[scolen-1] down to slipnumber[0].
			// Each digit's clip x is digit * clipw + clipx in a strip of digit sprites.
			Tools.addImage(groupindex, imgindex, x + i * wide, y,
					slipnumber[scolen - 1 - i] * clipw + clipx, clipy,
					clipw, cliph,(byte) 0, (byte) 0,level);
		}
	}
	
	/**
	 * 绘制字符串，将一个字符串分布到多行上
	 * @param str
	 * @param x
	 * @param y
	 * @param widenum
	 * @param rowH
	 * @param color
	 * @param lev
	 */
	static void drawStr(String str,int x,int y,int widenum,int rowH,int color,int lev){
		// The string is converted into the shared str_introduce buffer, which every call
		// overwrites.
		Tools.getChangeString(str, str_introduce);
		int strLen = str_introduce[0].length;  
		// Rows are rounded up: 45 characters at widenum 20 give 3 rows, the last holding 5.
		int rowNum = strLen/widenum + (strLen%widenum == 0 ? 0 : 1); 
		for (int i = 0; i < rowNum; i++) {
			int offX = 0;
			for (int j = 0; i*widenum + j < strLen; j++) {
				if(j >= widenum){
					break;
				}
				// Characters are spaced a fixed strWidth (20) pixels apart, whatever their glyph
				// width; rows use the rowH parameter, not the field of the same name.
				Tools.addString(str_introduce[0][i*widenum+j]+"",(x + offX * strWidth), 
						y + i * rowH, (byte) 0,color, lev, 18);
				offX++;
			}
		}
	}
	
	private static void drawHorizontalLine(int x,int y,int w,int drawlevel){
		
	}
	
	/**
	 * Seven colours: entry 0 white, entries 1 to 6 all the second root colour.
	 */
	private static int[] getGemColor(){
		 int colorRoot[] = {0xFFFFFFFF, 0xFF007708};
		 int cnt = 0;
		 int []color = new int[6+1];
		 for (int i = 0; i < color.length; i++) {
			 switch (i) {
			 
			case 0:
				color[cnt] = colorRoot[0];
				break;
			case 1:
				color[cnt] = colorRoot[1];
				break;
			case 2:
				color[cnt] = colorRoot[1];
				break;
			case 3:
				color[cnt] = colorRoot[1];
				break;
			case 4:
				color[cnt] = colorRoot[1];
				break;
			case 5:
				color[cnt] = colorRoot[1];
				break;
			case 6:
				color[cnt] = colorRoot[1];
				break;
			}
			cnt++;
		}
		return color;
	}
	
	/**
	 * Seven colours: entry 0 white, entries 1 to 6 all colorRoot[3].
	 */
	private static int[] getEquipColor_ZhanBei(){
		 int colorRoot[] = {0xFFFFFFFF, 0xFF6E59EC,0xFF2ED108,0xFF007708,0xFFDE1A00};
		 int cnt = 0;
		 int []color = new int[6+1];
		 for (int i = 0; i < color.length; i++) {
			 switch (i) {
			case 0:
				color[cnt] = colorRoot[0];
				break;
			case 1:
				color[cnt] = colorRoot[3];
				break;
			case 2:
				color[cnt] = colorRoot[3];
				break;
			case 3:
				color[cnt] = colorRoot[3];
				break;
			case 4:
				color[cnt] = colorRoot[3];
				break;
			case 5:
				color[cnt] = colorRoot[3];
				break;
			case 6:
				color[cnt] = colorRoot[3];
				break;
			}
			cnt++;
		}
		return color;
	}
	
	
	public static int[] getDragSkillColor(){
		int colorRoot[] = {0xFFFFFFFF, 0xFF6E59EC};
		return colorRoot;
	}
	
	/**
	 * Removes position and packs the other entries to the front, while -2 entries stay at their
	 * own index. {5,7,9,-2,-2} without position 1 gives {5,9,-1,-2,-2}: 9 moves up, and the first
	 * free slot gets -1 unless it holds -2. A null array returns null.
	 */
	public static short[] deleteHeroArray(short array[],short position){
		short[] t_array = null;
		if(array == null){
			return t_array;
		}
		t_array = new short[array.length];
		int temp = 0;
		for (int i = 0; i < array.length; i++) {
			if(i != position && array[i] != -2){
				t_array[temp] = array[i];
				temp++;
			}else if(array[i] == -2){ //表示不可点
				t_array[i] = array[i];
			}
		}
		if(temp < 5 && t_array[temp] != -2)
			t_array[temp] = -1;
		return t_array;
	}
	
	static void midMenu_ctrl(int key) {
		switch (key) {
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			switch (midMenuIndex) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
			break;
		 default:
			break;
		}
	}
	
	public static void drawUpString(String[] str, int x, int y, int w, int h, int col, int layer){
		Tools.addClip(x, y, w, h,layer);
		// Rows are strWidth (20) pixels apart here, so a 100-pixel-high area shows 5 rows.
		int showRow = h / strWidth;
		int allRows = str.length;
		if (GCanvas.keyPressed) {//按下按键时，等待信息滚动数目为初始帧数目
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		//滚动信息
		if (allRows > showRow) {
			if (waitTime > 0)
				waitTime--;
			if (waitTime == 0) {
				offY++;
				if (offY >= allRows * strWidth)
					offY = -h - 5;
			}
		}
		for (int i = 0; i < allRows; i ++)
			Tools.addString(str[i], x, y + i * strWidth - offY,
					(byte) 0, col, layer, 18);
		Tools.restoreClip(layer);
	}
	
	public static void drawUpString(char[][] str, int x, int y, int w, int h, int max, int layer) {
		Tools.addClip(x, y, w, h, layer);
		int showRow = h / rowH;
		// Row count rounds up: 45 characters at max 20 give 3 rows of rowH (20) pixels.
		int allRows = (str[0].length + max - 1) / max;
		if (GCanvas.keyPressed) {
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		if (allRows > showRow) {
			if (waitTime > 0)
				waitTime--;
			if (waitTime == 0) {
				offY++;
				if (offY >= allRows * rowH)
					offY = -h - 5;
			}
		}
		Tools.addChars(str, x, y - offY, GCanvas.strHeight, rowH, max, GCanvas.strHeight, (byte) 0, layer);
		Tools.restoreClip(layer);
	}
	
	/**
	 * Cuts the string into maxNum-character lines spaced off pixels apart and returns the line
	 * count: 25 characters at maxNum 10 give 3. The do-while draws one empty line and returns 1
	 * for an empty string.
	 */
	public static int drawString(String str, int x, int y, int off,
			int col, int lev, int maxNum, byte anchor) {
		int start = 0, strow = 0, len = str.length();
		do {
			int end = Math.min(start + maxNum, len);
			String content = str.substring(start, end);
			Tools.addString(content, x, y + strow * off, anchor, col, lev, 18);
			start = end;
			strow++;//绘制行计数
		} while (start < len);
		return strow;
	}

	/**
	 * Each '#' uses up the next character as the colour tag for the characters after it, and both
	 * are dropped, so the length falls by 2 per '#'. "ab#Bc" gives chars a,b,c with colours A,A,B;
	 * the default tag is 'A'.
	 */
	public static void changeString(String str, char[][] outPut) {
		int strLen = str.length();
		int tempLen = strLen;
		for (int i = 0; i < strLen; i++)
			if (str.charAt(i) == '#')
				tempLen -= 2;
		outPut[0] = new char[tempLen];
		outPut[1] = new char[tempLen];
		int tempIndex = 0;
		char col = 'A';
		for (int i = 0; i < strLen; i++) {
			char c = str.charAt(i);
			if (c == '#') {
				c = str.charAt(++i);
				col = c;
			} else {
				outPut[0][tempIndex] = c;
				outPut[1][tempIndex++] = col;
			}
		}
	}

	/**
	 * A line containing "<help", "<about", "<game", "<dis" or "<load" opens a section, whose
	 * following lines are collected until a line containing "/>"; the opening line is not stored.
	 * Only help, about and load sections are kept; game and dis sections are read and discarded,
	 * and a section never closed is lost.
	 */
	static void init() throws IOException {
		int strType = STR_NULL;
		Vector<String> info = new Vector<String>();
		int i;
		String content = Script.loadTxt("gameInfo.txt");
		String []strs = Variable.splitString(content, "\n");
		for (i = 0; i < strs.length; i ++) {
			if (strType != STR_NULL) {
				if (strs[i].indexOf("/>") != -1) {//结束
					switch (strType) {
					case STR_HELP:
						helpInfo = new String[info.size()];
						info.copyInto(helpInfo);
						break;
					case STR_ABOUT:
						aboutInfo = new String[info.size()];
						info.copyInto(aboutInfo);
						break;
					case STR_LOAD:
						GCanvas.loadInfo = new String[info.size()];
						info.copyInto(GCanvas.loadInfo);
						break;
					}
					info.removeAllElements();
					strType = STR_NULL;
				} else {
					info.addElement(strs[i]);
				}
			} else {
				if (strs[i].indexOf("<help") != -1) {
					strType = STR_HELP;
				} else if (strs[i].indexOf("<about") != -1) {
					strType = STR_ABOUT;
				} else if (strs[i].indexOf("<game") != -1) {
					strType = STR_GAME;//游戏信息内容
				} else if (strs[i].indexOf("<dis") != -1) {
					strType = STR_DIS;//游戏图鉴简介信息内容
				} else if (strs[i].indexOf("<load") != -1) {
					strType = STR_LOAD;//游戏载入过程内容
				}
			}
		}
	}
	
	
	/****************button状态重新设定********************/
	public static void initSeasonButton(){
		short []seasonButtons = {0,2,45,46,47,
								 48,49,50,51,52,
								 53};
		initButton(seasonButtons);
	}
	
	public static void initChooseBossButton(){
		initButton(new short[]{20,18,16,17,19});
	}
	
	public static void initChooseRankButton(){
		initButton(new short[]{6,13,12,14});
	}
	
	public static void initMenuButton(){
		initButton(new short[]{33,36,7,55});
	}
	
	/**
	 * The three trailing ids are those of initMenuButton, plus four more ids after 33.
	 */
	public static void initMenuStepButton(){
		initButton(new short[]{33,8,9,21,22
				  ,36,7,55});
	}
	
	public static void initHelpButton(){
		initButton(new short[]{23});
	}
	
	public static void initAboutButton(){
		initButton(new short[]{32});
	}
	
	/**
	 * Labels sit 2 pixels in from the bottom-left and bottom-right corners of a 480x320 area
	 * shifted by the map scroll offset; a null label is skipped.
	 */
	public static void drawYesNo(String str1, String str2,
			int layer) {
		if (str1 != null) {
			Tools.addString(str1, Map.setOffX + 2, Map.setOffY + 320 - 2,
					(byte) 2, -1879, layer, 18);
		}
		if (str2 != null) {
			Tools.addString(str2, Map.setOffX + 480 - 2, Map.setOffY + 320 - 2,
					(byte) 8, -1879, layer, 18);
		}
	}
}
