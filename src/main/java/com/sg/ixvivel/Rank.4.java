package com.sg.ixvivel;

public final class Rank {
	//排名需要使用的变量
	static int shopState;
	static int shopIndex;
	static int shopIndexDownMax = 5;
	static int shopIndexStretchMax = 10;
	static int shopIndexMenuMax = 8;
	static int shopIndexOtherMax = 3;
	private static float shopOtherScale;
	static int teachId;
	static int money;
	static int curHomeHp;
	static boolean isSelectedFloor;
	static int shopFocus;
	static int[] shopNum;
	//充值需要使用的变量
	static byte payIndex;
	static int showWriteWordTime = 0;
	static int alphaValue = 0;
	int[] scale = {10, 5, 3, 1};
	static int scaleFlashTime = 0;
	int scaleFlashTimeMax = 15;
	static int leftRightWordTime = 0;
	static int payPointStopTime = 0;
	static int drawLeftRightImageTime2 = 0;
	static byte stopTime = 0;
	static byte stpe = 0;
	int index;
	
	static byte selectUnitIndex;
	/**
	 * 使用道具
	 */
	static boolean useShop() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		// An out-of-range focus is refused before shopNum is indexed.
		if(shopFocus < 0 || shopFocus >= shopNum.length) return false;
		
		if(shopNum[shopFocus] < 1) {
			GCanvas.setInfo(new String[]{"#T数量不足，请先购买再使用"});
			return false;
		}
		
		GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
		
		boolean ret = true;
		// The shop is closed before the item takes effect, so every branch below, including the
		// refusals, leaves the shop window closed.
		freeShop();
		switch(shopFocus) {
		case 0:
			// When this flag is set, a billing request is sent instead and no coin is used.
			if(Message.PPData[7] > 0) {
				System.out.println("开通黄金塔");
				GCanvas.msg.toSendState(7);
				return false;
			}
			if(!canUseGoldCoin()) {
				GCanvas.setInfo(new String[]{"#T请先升级一个3级塔！"});
				return false;
			}
			UI.useSell = false;
			UI.useUpdata = false;
			isSelectedFloor = false;
			selectUnitReleased();
			selectUnitIndex = -1;
			initUseGoldCoin();
			break;
		case 1:// 跳转到购买界面
			if(money >= 5000) {
				GCanvas.setInfo(new String[]{"#T能量充足，赶快筑塔防守吧！"});
				return false;
			}
			initBuyMoney();
			break;
		case 2:
			if(!canUseTower()) {
				GCanvas.setInfo(new String[]{"#T没有空余的位置了！"});
				return false;
			}
			initUseTower();
			break;
		case 3:
			if(killAllEnemy() == false) {
				GCanvas.setInfo(new String[]{"#T怪物还没有出现，没有目标！"});
				return false;
			}
			relievePause();
			break;
		case 4:
			if(!canUseUpgradeCard()) {
				GCanvas.setInfo(new String[]{"#T没有任何塔需要升级！"});
				return false;
			}
			UI.useSell = false;
			UI.useUpdata = false;
			isSelectedFloor = false;
			selectUnitReleased();
			selectUnitIndex = -1;
			initUseUpgradeCard();
			break;
		case 5:
			if(!canUseReturnCard()) {
				GCanvas.setInfo(new String[]{"#T基地满血，无需使用！"});
				return false;
			}
			GCanvas.sound.playMusicFromSoundPool(R.raw.update);
			curHomeHp++;
			break;
		default:
			break;
		}
		// The count is only spent when a case reaches its break; every refusal returns early and
		// keeps the item.
		shopNum[shopFocus]--;
		return ret;
	}
	/**
	 * 购买道具
	 */
	static boolean payShop() {
		if(shopFocus < 0) return false;
		// Counts are capped at 99, so a purchase at the cap is refused before any billing request.
		if(shopNum[shopFocus] >= 99) {
			GCanvas.setInfo(new String[]{"#T道具数量足够多了哟！亲~"});
			return false;
		}
		// When this flag is set, it reports success without sending a billing request.
		if(Message.PPData[0] > 0)return true;
		// 发起对应道具的计费请求
		GCanvas.msg.toSendState(shopFocus + 1);
		return true;
	}
	
	static void freeShop() {
		GCanvas.clearSystemEvent();
		relieveSparePause();
		if(GCanvas.gameStatus == 98) {
			// The item width is 360 divided by the rank count of the season, so that count must be
			// nonzero; 6 ranks give 60 each.
			UI.initDragWindow(1, Math.max(0, Engine.getRankIndex()),
					Engine.rankLen[Engine.gameSeason], 0, 0, 0, 0, 
					(360 / Engine.rankLen[Engine.gameSeason]), 320, 10, 2);
		}
	}

	static void setShopSate(byte state) {
		shopState = state;
		shopIndex = 0;
	}
	/**
	 * Shop animation runs state 0 (drop), 1 (bounce), 2 (menu), 3 (other). Each step restarts
	 * shopIndex at 0, and state 3 never advances.
	 */
	static void checkShopIndex() {
		switch(shopState) {
		case 0:
			if(shopIndex > shopIndexDownMax)
				setShopSate((byte)1);
			break;
		case 1:
			if(shopIndex > shopIndexStretchMax)
				setShopSate((byte)2);
			break;
		case 2:
			if(shopIndex > shopIndexMenuMax) {
				setShopSate((byte)3);
				GCanvas.sound.playMusicFromSoundPool(R.raw.towermenu);
			}
			break;
		}
	}
	//绘制级联窗口的底图
	static void drawShop2(){
		drawMidBG(5000);
		Tools.addImage(11, 29, 1, 65, (byte)2, (byte)0, 5000);
		Tools.addImage(11, 40, 0, 77, (byte)0, (byte)0, 5000);
		Tools.addImage(11, 40, 0, 272, (byte)2, (byte)2, 5000);
		
		UI.drawWindowGroup();
	}
	/** 绘制商店<监听商店窗口的相应，并绘制窗口级联模型> */
	static void drawShop() {
		// Only draws once the drag window reports 4, or while teach step 3 is active, so the shop
		// stays hidden during the rest of the transition.
		if(UI.dragWindow[8] != 4 && teachId != 3) return; 
		int shopLayer = 8000;
		drawShopBg(shopLayer);
		Tools.addClip(29, 69, 421, 156, shopLayer + 10);
		if(shopState >= 3)
		{
			// Scale grows as shopIndex/3, clamped to 0.1..1.1, so frame 2 gives about 0.67 and
			// frame 3 overshoots to 1.1.
			shopOtherScale = Tools.atArea((shopIndex  * 1.0f)/ shopIndexOtherMax, 0.1f, 1.1f);
		}
		UI.drawWindowGroup();
		
		Tools.restoreClip(shopLayer + 10);
		shopIndex++;
		checkShopIndex();
	}
	private void drawShop(int layer) {
		drawShopBg(layer);
		drawShopMenu(layer);
		drawShopOther(layer);
		shopIndex++;
		checkShopIndex();
	}
	/**绘制级联窗口上的图标和道具说明*/
	public static void drawShop2(int i, int  angle) {
		boolean isNow = false;
		float[] matrix = null;
		if(i == UI.windowIndex) isNow = true;
		Engine.getGameRank(Engine.gameSeason, i);
		double angleHd = angle * Math.PI / 180;
		double sinb = Math.sin(angleHd),
			cosb = Math.cos(angleHd);
		// Scale runs from 0.5 at the back (cos -1) to 1.0 at the front (cos 1).
		float scale = .5f + (float) (cosb + 1)/4;
		int alf;
		// The value is an ALPHA index up to 20, halved for items other than the current window.
		if(isNow) alf = (int) (20 * scale);
		else alf = (int) (20 * scale)/2;
		int ox = (int) (sinb * 180);
		// Depth is squashed to a third, so items move on an ellipse 180 wide and 60 deep around
		// (240, 90).
		int oy = (int) (cosb * 180 / 3);
		int x = ox + 240;
		int y = oy + 90;
		int[] point;
		point = new int[2];
		point[0] = x;
		point[1] = y;
		// The layer grows with y, so nearer items draw over farther ones.
		int layer = y + 5000;
		int offindex = Math.abs(i - UI.windowIndex);
		// Items two to four places from the current one get image 49 and no count.
		if(offindex >= 2 && offindex <= 4) {
			Tools.addImage(11, 49, x, y,
					Tools.ALPHA[alf], scale, scale, (byte)4, (byte)0, layer, null, matrix);
		}
		else{
			Tools.addImage(11, i + 30, x, y,
					Tools.ALPHA[alf], scale, scale, (byte)4, (byte)0, layer, null, matrix);
			Tools.addNum(shopNum[i], 0, 76, x - 30, y + 64, 10, -4,  Tools.ALPHA[alf], 
					(byte)5, layer);
		}
		drawShopInfo(shopFocus);
	}		
	/**绘制商店菜单和其他物件*/
	public static void drawShop(int leveldoor, int Angle)
	{
		drawShopMenu(leveldoor, Angle);
		drawShopOther(leveldoor, Angle);
	}
	/**绘制商店的菜单按钮*/
	public static void drawShopMenu(int level_door, int Angle){
		int layer = 8010;
		if (shopState >= 2)// 绘制菜单
		{
			int[] tables = new int[]{0,1,2,3,4,5,6};
			// Each button starts opening tables[i] frames later and takes three frames to reach
			// full height.
			int scanner = Tools.atArea(shopIndex - tables[level_door], 0, 3);
			int posi = 100;
			int posx = posi + Angle;
			int posy = 80;
			float sy;
			if (shopState == 2) {
				// The small offset keeps the vertical scale above zero on the first frame.
				sy = scanner / 3f + 0.001f;
			} else {
				sy = 1;
			}
			int framBol;
			if (level_door == shopFocus) {
				// The focused frame switches image every two game ticks.
				if (GCanvas.gameTime / 2 % 2 == 0)
					framBol = 2;
				else
					framBol = 4;
			} else {
				framBol = 3;
			}
			Tools.addImage(11, framBol, posx, posy, 0, 1, sy, (byte)3, (byte)0, layer, null);
		}		
	}
	/**绘制商店的其他物件*/
	public static void drawShopOther(int shopIndex_view, int Angle){
		int layer = 8010;
		if (shopState >= 3)// 绘制其他
		{
			shopOtherScale = Tools.atArea(shopIndex  * 1.0f/ shopIndexOtherMax, 0.1f, 1.1f);
			float shopOtherscalex = shopOtherScale;
			// After frame 4 the overshoot is dropped and the width settles at 1.
			if(shopIndex > (shopIndexOtherMax+1)) shopOtherscalex = 1;
			
			Tools.addImage(11, 12, 240, 0, 0, shopOtherscalex, 1,
					(byte)3, (byte)0, layer - 10, null);
			
			int[] shopi_Level = new int[]{4,5,3,1,0,2};
			int posi = 100;
			int px = posi + Angle;
			int py = 80;
			Tools.addGridImage(11, 20, px, py, 6, 1, shopi_Level[shopIndex_view], 0, (byte)3, (byte)0, layer);
			int[] shopi_View = new int[]{0,1,2,3,4,5};
			Tools.addGridImage(11, 21, px, py, 1, 6, 0, shopi_View[shopIndex_view], (byte)3, (byte)0, layer);
			
			Tools.addImage(11, 5, px,
					206, 0, shopOtherscalex, 1,
					(byte)4, (byte)0, layer, null);
			// 绘制数量
			Tools.addNum(shopNum[shopIndex_view], 11, 13, px + 21, 206, 10,
					0, shopOtherscalex, 1, (byte)4, layer, null);
			drawShopInfo(shopFocus);
		}		
	}					
					
	/**a-1.绘制商店的背景 group:mid；*/
	public static void drawShopBg2(int layer) {
		int rotate = 0;
		int[] degrees = null;
		float sy = 1;
		float sx = 1;
		if (shopState == 0){
			// 等比缩放，匀速下降
			int offY = (shopIndex * 320 / shopIndexDownMax);		
		}	
		if(shopState == 1)
		{
			float[] scale = {1.1f,1,0.95f,1,1.05f,1};
			int index = Math.min((shopIndex / 2), (scale.length - 1));
			sy = scale[index];		
		}
		Tools.addImage(29, 4, 0, 0, rotate, sx, sy, (byte)0,
				(byte)0, layer, degrees);                 
	}		                         
	/**a-1.绘制商店的背景；*/
	public static void drawShopBg(int layer)
	{
		int offY = 320;	//默认高度
		int rotate = 0;
		int[] degrees = null;
		int midTop;
		int midDown;
		float sy = 1;
		float sx = 1;
		if (shopState == 0)
		{
			// 等比缩放，匀速下降
			offY = (shopIndex * 320 / shopIndexDownMax);		
		}
		midTop = 0;
		midDown = 1;	
		int x = 240;
		int y = offY - 320 + 38;
		
		if(shopState == 1)
		{
			float[] scale = {1.1f,1,0.95f,1,1.05f,1};
			// The bounce reads one scale entry per two frames and holds the last (1.0). With
			// stretch max 10 the index tops out at 5.
			int index = Math.min((shopIndex / 2), (scale.length - 1));
			sy = scale[index];		
		}
		Tools.addImage(11, midTop, x,
				y, rotate, sx, sy, (byte)6,
				(byte)0, layer, degrees);		
		
		Tools.addImage(11, midTop, x - 1,
				y, rotate, sx, sy, (byte)0,
				(byte)1, layer, degrees);
		
		int offy = 0;
		int tempY = 181;
		// The lower half follows the stretched upper half, so a scale of 1.1 puts it at 199
		// instead of 181.
		offy = (int) (tempY * sy);
		Tools.addImage(11, midDown, x,
				y + offy, rotate, sx, sy, (byte)6,
				(byte)0, layer + 30, degrees);		
		
		Tools.addImage(11, midDown, x - 1,
				y + offy, rotate, sx, sy, (byte)0,
				(byte)1, layer + 30, degrees);
		
		Tools.addImage(11, 19, 0, 0, rotate, sx, sy, (byte)0,
				(byte)0, layer, degrees);
	}
	/** a-2.绘制商店的菜单 */
	private void drawShopMenu(int layer)
	{
		if (shopState >= 2)// 绘制菜单
		{
			int[] tables = new int[]{0,1,2};
			for (int i = 0; i < tables.length; i++)
			{
				int scanner = Tools.atArea(shopIndex - tables[i], 0, 3);
				int x = i * 140 + 100;
				int y = 225;
				float sy = 1;
				if (shopState == 2) {
					sy = scanner / 3f + 0.001f;
				}
				int framBol;
				if (i == shopFocus) {
					if (GCanvas.gameTime / 2 % 2 == 0)
						framBol = 2;
					else
						framBol = 4;
				} else {
					framBol = 3;
				}
				Tools.addImage(11, framBol, x, y, 0, 1, sy,
						(byte)5, (byte)0, layer, null);				
			}	
		}		
	}
	/** a-2.绘制商店的其他物件 */
	@SuppressWarnings("unused")
	private void drawShopOther(int layer)
	{
		if (shopState >= 3)// 绘制其他
		{
			shopOtherScale = Tools.atArea(shopIndex  * 1.0f/ shopIndexOtherMax, 0.1f, 1.1f);
			float sx = shopOtherScale;
			if(shopIndex > (shopIndexOtherMax+1)) sx = 1;
			Tools.addImage(11, 12, 240, 0, 0, sx, 1,
					(byte)3, (byte)0, layer, null);
			int[] tables = new int[]{0,1,2,3,4,5};
			for (int i = 0; i < tables.length; i++)
			{
				int x = i * 140 + 100;
				Tools.addImage(11, 6 + i, x, 65, 0, sx, 1,
						(byte)3, (byte)0, layer, null);
				
				Tools.addImage(11, 14 + i, x, 134, 0, sx, sx,
						(byte)4, (byte)0, layer, null);
				Tools.addImage(11, 5, x,
						200, 0, sx, 1,
						(byte)4, (byte)0, layer, null);
				// 绘制数量
				Tools.addNum(shopNum[i], 11, 13, x + 21, 200, 10,
						-2, sx, 1, (byte)4, layer, null);
			}
			// 4.绘制文字
			
			drawShopInfo(shopFocus);
		}
	}
	/** a-3.绘制商店的说明 */
	private static void drawShopInfo(int shopFocus) {
		int layer = 8030;		
		// The mask is drawn even when the focus has no text.
		Tools.addMask(0, 225, 480, 40, 0x25000000, layer);
		if(shopFocus < 0 || shopFocus >= shopInfo.length) return;
		// Each part split at "|" goes on its own line, 20 pixels down.
		String[] ss = Variable.splitString(shopInfo[shopFocus], "|");
		for(int i = 0; i < ss.length; i++) {
			int size = 15;
			Tools.addString(ss[i], 60, 230 + i * 20, (byte)0,
					-1, layer, size);
		}
	}
	/**
	 * 进入充值界面
	 */
	static void initPayPoint() {
		// All timers are reset so the pay screen animation plays again from the start.
		shopIndex = 0;
		shopState = 0;
		GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
		Sound.playmusic(R.raw.bgm_open, true);
		GCanvas.setSystemEvent((byte)26, false, true);
		initPayPointButton();
		payIndex = 0;
		stopTime = 0;
		stpe = 0;
		
		showWriteWordTime = 0;
		alphaValue = 0;
		scaleFlashTime = 0;
		leftRightWordTime = 0;
		drawLeftRightImageTime2 = 0;
		payPointStopTime = 0;
		
	}
	static void initPayPointButton() { // x,y....
		// Each row holds x, y, width and height; the fifth column is not read. Engine.sysBn needs
		// at least as many entries as there are rows.
		short[][] sysBnData = new short[][] {
                {298, 238, 199, 96, 0},
                {0, 280, 40, 40, 0},
		};
		for(int i = 0; i < sysBnData.length; i++) {
			Engine.sysBn[i].init(i, sysBnData[i][0], sysBnData[i][1], 
					sysBnData[i][2], sysBnData[i][3], 0);
		}
	}
	
	static void freePayPoint() {
		GCanvas.clearSystemEvent();
		relievePause();
	}
	private void drawPayPoint(int layer) {
		drawShopBg(layer);
		drawPayPointInfo(layer);
		shopIndex++;
		checkSMSIndex();
	}
	private void drawNewPayPoint(int layer) {
		Tools.addRect(0, 0, 480, 320, 0.0f, 0.0f,
				true, (byte)0, -1, layer);		
		showWriteWord(layer);
	}
	
	void showWriteWord(int layer) {
		// The words shrink through scale {10, 5, 3, 1}, one step per frame, and the rest only
		// draws once they reach 1.
		if(showWriteWordTime >= scale.length - 1)
		{
			Tools.addImage(35, 0,240, 160, Tools.ALPHA[alphaValue],
					(byte)4, (byte)0, layer);
			drawLeftRightImage(layer);
			// Alpha climbs 0, 7, 14 and then holds at 20.
			if(alphaValue + 7 <= 20) {
				alphaValue += 7;
				alphaValue = Math.min(20, alphaValue);
				System.out.println("alphaValue:" + alphaValue);
			}
			else {
				alphaValue = 20;
			}
			drawLeftRightWord(layer);
			drawLeftRightImage2(layer);
		}
		drawMidWords(layer);
		if(showWriteWordTime < scale.length - 1)
			showWriteWordTime++;
	}
	void drawMidWords(int layer) {
		int beginx = 92;
		int endx = 388;
		
		int begin = 240;
		int sxoffset1, sxoffset2;
		// At frame 14 the side words sit at a halfway position; from 15 on they are at 92 and 388.
		if(scaleFlashTime >= scaleFlashTimeMax) sxoffset1 = beginx;
		else if(scaleFlashTime == 14) sxoffset1 = begin - 111;
		else sxoffset1 = begin;
		if(scaleFlashTime >= scaleFlashTimeMax) sxoffset2 = endx;
		else if(scaleFlashTime == 14) sxoffset2 = begin + 84;
		else sxoffset2 = 0 + begin;
		
		
		int y1, y2, y3;
		if(scaleFlashTime >= scaleFlashTimeMax)
		{
			y1 = 35;
			y2 = 35;
			y3 = 35;
		}
		else
		{			
			y1 = 110 - (leftRightWordTime>= 1?60:0);
			y2 = 160 - (leftRightWordTime>= 1?60:0);
			y3 = 206 - (leftRightWordTime>= 1?60:0);
		}
		Tools.addImage(35, 1, sxoffset1, y1,
				scale[showWriteWordTime], scale[showWriteWordTime],
				(byte)4, (byte)0, layer);
		Tools.addImage(35, 2, 240, y2,
				scale[showWriteWordTime], scale[showWriteWordTime],
				(byte)4, (byte)0, layer);
		Tools.addImage(35, 3, sxoffset2, y3,
				scale[showWriteWordTime], scale[showWriteWordTime],
				(byte)4, (byte)0, layer);
	}
	void drawLeftRightImage(int layer) {
		int sy = 160;
		int alf = Tools.ALPHA[alphaValue];
		if(alphaValue == 20)
		{
			// The flash counter starts only after full alpha and stops at 30.
			if(scaleFlashTime < 30)
			{
				scaleFlashTime++;
			}
		}			
		// Past frame 15 the side images rise 70 pixels per frame, so frame 16 puts them at y 90.
		if(scaleFlashTime >= scaleFlashTimeMax) sy -= (scaleFlashTime - scaleFlashTimeMax) * 70;
		float zoom1 = 1;
		float zoom2 = 1;
		// 左右两侧交替放大
		if (GMIDlet.gameIndex % 2 == 0) {
			zoom1 = 1.1f;
			zoom2 = 1;
		} else {
			zoom1 = 1;
			zoom2 = 1.1f;
		}
		// 0为左
		Tools.addImage(35, 5, 0, sy, alf, zoom1, zoom1, (byte)1, (byte)0, layer, null, 0);
		Tools.addImage(35, 4, 0, sy, alf, zoom1, zoom1, (byte)1, (byte)0, layer, null);
		Tools.addImage(35, 7, 480,sy, alf, zoom2, zoom2, (byte)7, (byte)0, layer, null, 0);
		
		Tools.addImage(35, 6, 480,sy, alf, zoom2, zoom2, (byte)7, (byte)0, layer, null);
		
		if(leftRightWordTime <= 1)
		{
			Tools.addImage(35, 12, 240, 160, 0,
					(byte)4, (byte)0, layer, 0);
		}
	}
}
