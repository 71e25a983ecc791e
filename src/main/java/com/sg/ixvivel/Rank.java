/*
 * Runs and draws one tower-defence level through static state: towers on map tiles, enemies
 * walking routes toward a home with hit points, bullets, shop item counts, and per-rank stars and
 * locks. run advances the script, camera, towers, enemies, bullets and timers in a fixed order.
 * paint queues layered images through Tools, and drawSystemEvent routes the active GCanvas event
 * to one overlay and its Engine.sysBn buttons. Each overlay has an init method that resets
 * counters and sets the event, and a draw method that advances them per call and clears the event.
 * Script steps register through sender and end through finish.
 */
package com.sg.ixvivel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Almost every field is static, so one level's data is shared by all code that reads Rank fields
 * and outlives any Rank instance. The few instance fields near the constructor only drive the
 * win-screen, pay-point and home animations.
 */
public final class Rank {
    private static final byte EMT_ID = 0;
    private static final byte EMT_NUM = 1;
    private static final byte EMT_PATH = 2;
    public static final byte EVENT_NULL = -1;
    static final byte FT_DECK = 2;
    static final byte FT_ENEMY = 1;
    static final byte FT_NULL = 0;
    static final byte MOVESTEP = 24;
    static final byte NEEDSTAR = 9;
    /**
     * Shop animation phases, advanced by checkShopIndex in the order 0, 1, 2, 3. shopIndex counts
     * draw calls inside the current phase, and setShopState resets it to 0 on each change.
     */
    static final byte SHOP_DOWN = 0;
    /**
     * Number of shop item slots. It sizes shopNum, teachShopNum and the icon column table in
     * drawRankUI, and UI.initDragWindow receives it as the shop window's item count.
     */
    static final byte SHOP_MAX = 6;
    static final byte SHOP_SHOWMENU = 2;
    static final byte SHOP_SHOWOTHER = 3;
    static final byte SHOP_STRETCH = 1;
    /**
     * Sprite mode for the start marker built in initStartSprite; initSpriteRes loads it on every
     * level together with USETOWER_MODE.
     */
    static final byte STARTMODE = 50;
    /**
     * Two families share these values. Teach ids are compared with teachId (T_BUILDTOWER,
     * T_OPENSHOP, T_REMOVE_OBS, T_TOUCHGIFT, T_TAKE_CARD, T_GOLD_CARD), and shop slot indices are
     * used with shopFocus and shopNum (T_GOLDCOIN, T_MONEY, T_TOWER, T_KILL, T_UPGRADE, T_RETURN).
     * Several values collide: T_BUILDTOWER and T_GOLDCOIN are both 0, and T_OPENSHOP and T_KILL
     * are both 3. Read each use by the variable it is compared with.
     */
    static final byte T_BUILDTOWER = 0;    //建造防御塔
    static final byte T_GOLD_CARD = 15;
    static final byte T_GOLDCOIN = 0;    //金币
    static final byte T_KILL = 3; //杀敌
    static final byte T_MONEY = 1;	//加钱
    static final byte T_OPENSHOP = 3;    //商店
    static final byte T_REMOVE_OBS = 4;
    static final byte T_RETURN = 5;
    static final byte T_TAKE_CARD = 12;    //抽卡
    static final byte T_TOUCHGIFT = 6;
    static final int T_TOWER = 2;	//炮台
    static final byte T_UPGRADE = 4;    //升级
    static final byte WAVE_MAX = 2;
    static int allScore;
    static short awardEquip_perfect;
    static int awardExp;
    static int awardMoney;
    static short award_perfect;
    static int baseMoney;
    static int buyMoneyIndex;
    static int changeX;
    static int changeY;
    static boolean checkReleased;
    static boolean checkSelected;
    /**
     * One flag per rank. addAward turns it on when curDeck reached deckMax and leaves a flag that
     * is already true as it is.
     */
    static boolean[] clearDeck;
    static byte createDragSkillIndex;
    static byte createTowerIndex;
    static int createTowerType;
    static int curDeck;
    /**
     * Home hit points in normal play and a countdown in challenge mode, where runTime takes one
     * point per timeIndex cycle. drawHome picks its damage image from ranges of this value, and
     * getScore turns it into 0 to 3 stars.
     */
    static int curHomeHp;
    static int curScore;         //当前关卡得分
    private static int deadX;
    private static int deadY;
    static String decDat;
    static Deck[] deck;
    static short deckHp;
    static int deckMax;
    static byte dialogueIndex;
    static EnemyTD[] enemy;
    /**
     * Enemy groups copied from vEnemyData by createEnemy, each row {index into enemyID, count,
     * path id}. Group i owns enemy slots getStart(i) up to getStart(i) plus its count, and the
     * wave helpers below slice the enemy array by these counts.
     */
    private static byte[][] enemyArray;
    static short[] enemyID;
    /**
     * Count of the newest released group, or 0 with a single group. checkRefreshEnemy releases the
     * next group once enemyNum is at or below this value.
     */
    static int enemyMin;
    static String[] enemyNames;
    /**
     * Running total of enemies released so far, grown by group counts in initEnemyWave and
     * checkRefreshEnemy.
     */
    static int enemyNum;
    /**
     * Secondary pause used by the shop. relieveSparePause clears only this one, relievePause
     * clears it together with pause, and both refuse while Message.sendpp is set.
     */
    private static boolean enemyPause;
    /**
     * Enemy indices that runEnemySort keeps ordered, furthest along the route first.
     */
    static int[] enemySort;
    static int enemyWave;
    static int energy;  // 					//总能量
    static Engine engine;
    static Event event;
    static int failIndex;
    static int filledIndex;
    static short filledX;
    static short filledY;
    static short focus;
    static byte focusType;
    static int gestureIndex;
    static byte gestureType;
    /**
     * Stars per rank, 0 to 3. A value of 0 means the rank was never cleared, which getOpenRank and
     * isThroughRank rely on.
     */
    static int[] highScore;					//星级
    static int homeHpMax;
    /**
     * Zoom of the build menu icons; initPutTower restarts it at 0.1 and drawPutTowerArea grows it.
     */
    private static float iconScale;
    static String[] image;
    public static boolean isChangeRank;
    static boolean isCheckCreated;
    static boolean isCheckRes;
    static boolean isCreating;
    static boolean isDraggingSkill;
    static boolean isDrawLabel;
    static boolean isDrawMask;
    static int[] isFirstOpenRank;
    static boolean isGesture;
    static boolean isMoveScreen;
    static boolean isSelected;
    static boolean isSelectedFloor;
    static boolean isSelectedTower;
    static byte labelIndex;
    static int lastWaveIndex;
    static String mapDat;
    static int maskColor;
    static int maskLevel;
    private static byte menuEvent;
    private static int menuIndex;
    private static int menuSkew;
    private static int menuSpeed;
    /**
     * Deducted by putTower, and raised by drawBuyMoney, sellTower and rewards.
     */
    static int money;   //				//总资金
    /**
     * One row per route: {path id, current point index, direction from getNextDir, x, y}.
     */
    static short[][] moveData;
    /**
     * Three trailing copies of a route's {direction, x, y}, all seeded from the start position by
     * initMoveData.
     */
    static short[][][] moveShadowData;
    static int notPutIndex;
    /**
     * Route points per path id, each {x, y} already shifted by setPath. path[0] is the route used
     * for the home, start marker and hint positions.
     */
    static short[][][] path;
    static short pathIndex;
    public static boolean pause;
    static byte payIndex;
    static int posX;
    static int posY;
    /**
     * {x, y, w, h} of the build menu grid, from getPutTowerArea.
     */
    static int[] putTowerArea;
    /**
     * Menu slot contents from getPutTowerIndex: a soldier index, or -1, including at the slot over
     * the tapped tile.
     */
    static short[] putTowerIndex;
    static boolean rankEnd;
    static byte rankID;
    /**
     * True when the rank can be played. initRankData opens only startRank, and openRank opens more
     * after a win.
     */
    static boolean[] rankLock;
    static byte rankMusic;
    static String rankName;
    static short releasedButtonId;		// 上一个被松开的按钮ID
    static boolean running;
    static int scoreIndex;
    static int shopFocus;
    static int shopIndex;
    /**
     * Owned count per shop slot; payShop refuses beyond 99, and useShop and the tutorials consume
     * it.
     */
    static int[] shopNum;
    private static float shopOtherScale;
    static int shopState;
    static boolean showHead;
    static int showIndex;
    static int showTimeBarIndex;
    private static int skewMax;
    private static int skewRatio;
    private static int skewSpeed;
    private static int skewWait;
    static int slcFloorIndex;
    static int slcFloorX;
    static int slcFloorY;
    static Sprite start;
    static int tcIndex;
    static int teachId;
    static int teachIndex;
    static int teachPlace;
    static boolean teachRule;
    static int[] teachShopNum;
    static int teachTime;
    static int titbitsDegrees;
    static int[] titbitsSpeedX;
    static int[] titbitsSpeedY;
    static int[] titbitsX;
    static int[] titbitsY;
    /**
     * Tower slots indexed by tower id. null is an empty slot, and getEmptyTowerIndex hands out the
     * lowest null one; init allocates 96.
     */
    static Tower[] tower;
    static String towerName;
    static int twIndex;
    /**
     * Ranks to unlock on a win; initRank fills it with the next rank only in risk mode.
     */
    static short[] unlocked_rank;
    static int useTowerIndex;
    /**
     * The number drawn on the start marker is waveMax minus curWave.
     */
    static int waveMax;
    static byte weather;
    static int winIndex;
    static float winScale;
    static boolean energyChanged = false;			//能量改变
    static int curWave = 0;
    static boolean showEnemy = false;
    /**
     * runTime subtracts this from timeIndex, so a value of 2 roughly halves the time per home
     * point.
     */
    static byte gameSpeed = 1;							//游戏速度
    /**
     * Raw Vector of DropItems; the tutorial code reads element 0 as the item to point at.
     */
    static Vector dropItems = new Vector();
    public static boolean noEnoughMoney = false;
    static boolean openAll = false;
    /**
     * -1 means no sell animation is playing; initTowerSell starts it at 0.
     */
    private static int deadIndex = -1;
    static byte failPassIndex = 0;
    static boolean isPlayBossCome = false;
    /**
     * menuSkew runs from -menuSkewMax to menuSkewMax, so the ALPHA index (menuSkewMax -
     * |menuSkew|) * 2 stays within 0..20.
     */
    private static int menuSkewMax = 10;
    /**
     * When set, the menu banner calls finish after its last step and then clears this flag.
     */
    private static boolean finishEvent = false;
    /**
     * -1 means the touch hint is idle; drawTouchMe counts it up to 40 and then sets it back to -1.
     */
    static int tmIndex = -1;
    /**
     * Length of each shop phase in draw calls. A phase ends when shopIndex exceeds its value, so
     * the down phase spans 6 calls.
     */
    static int shopIndexDownMax = 5;
    static int shopIndexStretchMax = 10;
    static int shopIndexMenuMax = 8;
    static int shopIndexOtherMax = 3;

    /**
     * Description text per shop slot, split at '|' into lines by drawShopInfo. Index 6 is the pay
     * point text, so the array has one more entry than SHOP_MAX.
     */
    static String[] shopInfo = {
            "\u53ec\u5524\u4f20\u8bf4\u4e2d\u7684\u5965\u7279\u66fc\uff01\u4e00\u6b21\u8d2d\u4e70\u5373\u53ef\u83b7\u5f9710\u5f20\uff0c|\u53e6\u5916\u8d60\u9001\u5176\u4ed6\u5361\u7247\u54041\u5f20\u3002"
            ,
            "\u7acb\u523b\u589e\u52a01000\u80fd\u91cf\uff01\u4e00\u6b21\u8d2d\u4e70\u5373\u53ef\u83b7\u5f9710\u5f20\uff0c\u53e6\u5916\u8d60\u9001|\u5176\u4ed6\u5361\u7247\u54041\u5f20\u3002"
            ,
            "\u968f\u673a\u53ec\u5524\u4e00\u540d\u6218\u58eb\u52a0\u5165\u6218\u6597\uff01\u4e00\u6b21\u8d2d\u4e70\u5373\u53ef\u83b7\u5f9710\u5f20\uff0c|\u53e6\u5916\u8d60\u9001\u5176\u4ed6\u5361\u7247\u54041\u5f20\u3002"
            ,
            "\u5bf9\u5730\u56fe\u4e0a\u7684\u6240\u6709\u602a\u7269\u9020\u6210\u5de8\u5927\u7684\u4f24\u5bb3\uff01\u4e00\u6b21\u8d2d\u4e70\u5373\u53ef|\u83b7\u5f9710\u5f20\uff0c\u53e6\u5916\u8d60\u9001\u5176\u4ed6\u5361\u7247\u54041\u5f20\u3002"
            ,
            "\u8ba9\u4f60\u7684\u6218\u58eb\u7acb\u523b\u5347\u5230\u6ee1\u7ea7\uff01\u4e00\u6b21\u8d2d\u4e70\u5373\u53ef\u83b7\u5f9710\u5f20\uff0c|\u53e6\u5916\u8d60\u9001\u5176\u4ed6\u5361\u7247\u54041\u5f20\u3002"
            ,
            "\u6062\u590d\u4f60\u7684\u57fa\u5730\u8840\u91cf\uff0c\u8fd9\u53ef\u662f3\u661f\u8fc7\u5173\u7684\u4fdd\u8bc1\uff01\u4e00\u6b21\u8d2d\u4e70|\u5373\u53ef\u83b7\u5f9710\u5f20\uff0c\u53e6\u5916\u8d60\u9001\u5176\u4ed6\u5361\u7247\u54041\u5f20\u3002"
            ,
            "\u7cbe\u5f69\u7684\u6e38\u620f\u8fd8\u5c06\u7ee7\u7eed\uff0c\u73b0\u5728\u5f00\u901a\u5173\u5361\u52a0\u9001\u53ec\u5524\u5668\u724710\u5f20\uff0c|\u53e6\u5916\u8d60\u9001\u5176\u4ed6\u5361\u7247\u54041\u5f20\uff0c\u4e0d\u5bb9\u9519\u8fc7\u54e6\uff01"
    };

    /**
     * Pay-point animation counters; initPayPoint and the replay reset inside drawLeftRightWord set
     * them back to 0.
     */
    static int showWriteWordTime = 0;
    static int alphaValue = 0;
    static int scaleFlashTime=0;
    static int leftRightWordTime=0;
    static int payPointStopTime=0;
    static int drawLeftRightImageTime2=0;
    static byte stopTime = 0;
    static byte stpe = 0;
    static byte scaleTime = 0;

    /**
     * Anchor point for each teachPlace from 0 to 2; the tutorial buttons are laid out relative to
     * it.
     */
    static short[][] teachPos = new short[][]{{120, 160}, {0, 160}, {360, 160}};
    static int twIndexMax = 5;
    static int tcIndexMax = 5;

    /**
     * Soldier index whose bullet images initBulletRes loads on every level, and the sprite mode
     * initSpriteRes loads on every level, whichever soldiers are active.
     */
    static byte USETOWER_TYPE = 33;
    static byte USETOWER_MODE = 11;
    static boolean obtainEnemyMove = false;

    /**
     * changeTime equal to changeTimeMax means the transform effect is idle.
     * useGoldCoinButtonReleased restarts it at 1, and drawChangeEffect counts it back up.
     */
    static int changeTimeMax = 40;
    static int changeTime = changeTimeMax;
    /**
     * When not -1, the end of the transform effect upgrades this tower through UI.updateTower2;
     * otherwise createRole handles the tower at changeX, changeY.
     */
    static int changeSelectUnitIndex = -1;
    static int soldierTypeNum = -1;
    static int generalNum = -1;
    /**
     * Activated soldier indices from initSoldierType, ending with a -1 sentinel; the initial value
     * is the sentinel alone.
     */
    static short[] soldierType = new short[]{-1};
    /**
     * Build menu cell size in pixels and the number of columns. getPutTowerArea, getPutTowerIndex
     * and drawPutTowerArea all use these two values.
     */
    static byte towerIconOff = 40;
    static byte towerIconColMax = 3;
    /**
     * Enemy groups queued by addEnemy and addEndLessEnemyData as {data index, count, path id};
     * createEnemy consumes and empties the queue.
     */
    private static Vector<byte[]> vEnemyData = new Vector<>();

    static byte show_noEnoughMoney = 0;
    static byte flashTime = 0;
    static byte SCREEN_MOVE = 32;
    /**
     * Screen centre, the point adjustScreen and moveScreen try to put posX, posY on. It is
     * computed once when the class loads, from Map's screen size at that moment.
     */
    static int adjustX = Map.screenWidth / 2;
    static int adjustY = Map.screenHeight / 2;

    /**
     * Exact tile centres on the y = 300 row that isCanPutPoint refuses for towers.
     */
    private static short[][] notPutPoint = new short[][]{
            {20, 300}, {60, 300},
            {100, 300}, {460, 300},
            {420, 300}, {380, 300},
            {140, 300}, {180, 300},
            {220, 300}, {260, 300},
            {300, 300}, {340, 300}};

    static byte selectUnitIndex = -1;
    /**
     * When not null, selectTower accepts only the tower at {appoint[0], appoint[1]} and then sets
     * isSelected, which checkSelected waits for.
     */
    static short[] appoint = null;
    static boolean bossOrStrongComing = false;
    static boolean runStart = false;
    /**
     * -1 means idle; otherwise the wave number animation on the start marker counts from 0 to
     * changeRankMax and back.
     */
    public static int changeRankIndex = -1;
    public static int changeRankMax = 10;
    /**
     * Ticks left before runTime takes the next home point in challenge mode; it restarts at 24.
     */
    static int timeIndex = 24;
    static short[] dialoguePos = new short[2];
    static short[] gesturePos = new short[4];
    /**
     * Tile that a scripted build step waits on in checkCreated.
     */
    static short[] createPos = new short[2];
    /**
     * Thresholds {money, energy, home points} for checkRes; all three values must be below them.
     */
    static short[] res = new short[3];
    public static ArrayList<Bullet> bullet = new ArrayList<>();

    /**
     * Frame cursor into homeMotion for drawHome.
     */
    private int homeIndex;
    byte winUiIndex = 0;
    int winDegrees = 0;
    /**
     * Zoom steps for the middle words of the pay point screen, indexed by showWriteWordTime.
     */
    int[] scale = {10, 5, 3, 1};
    int scaleFlashTimeMax = 15;
    /**
     * Slide offsets indexed by payIndex: entries 0 to 3 approach the centre, entries 4 to 7 leave
     * it, and entry 3 is the resting offset 0.
     */
    int[] addX = {240, 120, 60, 0, -60, -120, -240, -480};
    int[] addY = {130, 80, 40, 0, -40, -80, -160, -320};
    int index = 0;
    int homeDegrees = 0;
    int homeDegreesReverse = 180;
    private int[] homeMotion = {0, 1, 2, 3};

    /**
     * Also zeroes shopNum and teachShopNum through initShopNum, so purchased counts are lost
     * whenever a Rank is constructed.
     */
    public Rank(Engine eg){
        engine = eg;
        initShopNum();
    }

    static void initRankData(int startRank,short[] rankLen){
        System.out.println("Rank.initRankData");
        System.out.println("startRank:"+startRank);
        System.out.println("rankLen.length:"+rankLen.length);
        // The total rank count is startRank plus every season length. For startRank 1 and rankLen
        // {5, 5}, the arrays get 11 entries and only rankLock[1] starts open.
        int len=startRank;
        for (int i = 0; i < rankLen.length; i++) {
            len+=rankLen[i];
            System.out.println("rankLen[i]:"+rankLen[i]);
        }
        highScore = new int[len];
        rankLock=new boolean[len];
        clearDeck = new boolean[len];
        rankLock[startRank]=true;
        // One entry per season, not per rank.
        isFirstOpenRank=new int[rankLen.length];
    }

    static void openAllRank(){
        // Unlocks every season and rank and marks each rank with 3 stars.
        for (int i = 0; i < Engine.seasonLock.length; i++) {
            Engine.seasonLock[i]=true;
        }
        for (int i = 0; i < rankLock.length; i++) {
            rankLock[i]=true;
            highScore[i]=3;
        }
    }
    static void openSomeRank(){
        // Opens season 0 and ranks 0 to 4. Rank 4 gets 1 star and the others 3, so the arrays need
        // at least 5 entries.
        Engine.seasonLock[0]=true;
        for (int i = 0; i < 5; i++) {
            rankLock[i]=true;
            if(i==4){
                highScore[i]=1;
            }else{
                highScore[i]=3;
            }
        }
    }
    static void lockAllRank(){
        // Leaves only season 0 and Engine.startRank open; stars in highScore are not touched.
        for (int i = 0; i < Engine.seasonLock.length; i++) {
            Engine.seasonLock[i]=i==0?true:false;
        }
        for (int i = 0; i < rankLock.length; i++) {
            rankLock[i]=i==Engine.startRank?true:false;
        }
    }

    static void free(){
        // Drops the per-level arrays so the next level rebuilds them, and replaces bullets and
        // effects with empty collections.
        enemyID = null;
        enemyNames = null;
        image = null;
        path = null;
        tower=null;
        enemy = null;
        deck=null;
        freeBullet();
        Effect.EffectV =new Vector();
    }

    public static boolean isPause(){
        // Play counts as paused if the spare pause, the main pause or a pending Message.sendpp is
        // set.
        return enemyPause||pause || Message.sendpp ;
    }
    public static void setPause(){
        pause=true;
    }
    public static void setSparePause(){
        enemyPause=true;
    }
    public static boolean relieveSparePause(){
        // While Message.sendpp is set, the pause stays and false tells the caller nothing changed.
        if(Message.sendpp){
            return false;
        }
        enemyPause=false ;
        return true;
    }

    public static boolean relievePause(){
        if(Message.sendpp){
            return false;
        }
        pause=false;
        enemyPause=false ;
        return true;
    }

    public void run() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        // The script advances only when play is fully live: no spare pause, no pending send, home
        // still alive, no system event shown, and no tower placement or skill drag in progress.
        // The calls after this block run every time; runEnemySort, runBullet and runTime check
        // isPause themselves.
        if (!enemyPause && !Message.sendpp && curHomeHp > 0 && !GCanvas.isSystemEvent() && !isCreating
                && !isDraggingSkill) {
            Script.runScript();
        }
        // Order matters here. Enemies move before runEnemySort reorders them, and checkWaveOver
        // sees this tick's deaths before the wait checks at the end call finish.
        moveScreen();
        runTower();
        runEnemy();
        runEnemySort();
        runDeck();
        Engine.screenShake();
        checkWaveOver();
        runBullet();
        runTime();
        checkCreated();
        checkReleasedButton();
        checkSelected();
        checkRes();
    }

    public void paint(Canvas g, Paint p) throws IllegalArgumentException, SecurityException, IllegalAccessException,
            NoSuchFieldException {
        // Nothing is queued outside the ST_RANK state. Each call passes its own layer number to
        // Tools, and the system event overlay and change effect are queued last.
        if (GCanvas.gameStatus == GCanvas.ST_RANK) {
            Engine.map.paint(g, p, 0);
            drawTower();
            drawDropItems();
            drawEnemy();
            drawPutTower();
            drawItemFilled();
            drawDeck();
            drawRankUI();
            drawStartAndHome();
            drawGradualMask();
            drawBuy();
            drawNotPut();
            drawBullet();
            drawTimeBar();
            drawTowerSell();
            drawTouchMe(4000);
            drawSystemEvent();
            drawChangeEffect();
        }
    }

    static void initTowerSell(int x, int y) {
        // Restarts the sell animation even if one is running; only one can play at a time because
        // the position is shared.
        deadIndex = 0;
        deadX = x;
        deadY = y;
    }

    // 出售动画：前4帧逐帧播放，之后停在最后一帧并逐渐淡出
    void drawTowerSell() {
        // deadIndex counts frames from 0 to 8, so the animation takes nine draw calls and the
        // tenth call sets it idle. The frame is min(3, deadIndex) from an 84-pixel-wide strip.
        // From deadIndex 4 on, the alpha index is (8 - deadIndex) * 20 / 5, giving 16, 12, 8, 4
        // and 0.
        if (deadIndex != -1) {
            int lev = 2000;
            int alf = 0;
            if (deadIndex > 8) {
                deadIndex = -1;
            } else {
                if (deadIndex > 3) {
                    alf = Tools.ALPHA[(8 - deadIndex) * 20 / 5];
                }
                int index = Math.min(3, deadIndex);
                Tools.addImage(0, 50, deadX, deadY, index * 84, 0, 84, 84, alf, (byte) 4, (byte) 0, lev);
                deadIndex++;
            }
        }
    }

    // 按钮区域 {x, y, w, h, 0}
    private static void initMidMenuButton() {
        // The six rows fill sysBn[0] to sysBn[5] for the middle menu; drawMidButton's SYS_MIDMENU
        // table draws them in the order 2, 0, 1, 3, 4, 5.
        int[][] sysBnData = new int[][]{
                {186, 137, 120, 58, 0},
                {186, 190, 120, 58, 0},
                {186, 84, 123, 58, 0},
                {332, 256, 48, 50, 0},
                {378, 256, 48, 50, 0},
                {428, 256, 48, 50, 0}};
        for (int i = 0; i < sysBnData.length; i++) {
            Engine.sysBn[i].init(i, sysBnData[i][0], sysBnData[i][1], sysBnData[i][2], sysBnData[i][3], 0);
        }
    }

    private static void initPassButton() {
        // Only sysBn[0] and sysBn[1] are set, the two buttons the win and fail screens draw.
        short[][] sysBnData = new short[][]{
                {116, 260, 110, 42, 0},
                {254, 260, 110, 42, 0}};
        for (int i = 0; i < sysBnData.length; i++) {
            Engine.sysBn[i].init(i, sysBnData[i][0], sysBnData[i][1], sysBnData[i][2], sysBnData[i][3], 0);
        }
    }


	/**
	 * 画系统按钮
	 * @param systemEvent
	 * @param layer
	 */
	public static void drawMidButton(int systemEvent, int layer) {
		// Each case fills parallel tables. buttonIndex picks the Engine.sysBn entry for draw slot
		// i, bgImg and strImg give its images from group 31, and -1 in bgImg skips the background.
		// strClip is set only for the sound and music toggles, clipping a 48 by 50 cell whose y is
		// 0 or 50 depending on Sound.openSound and Sound.openMusic. bgClip stays all null.
		byte[] buttonIndex = null;
		byte[] strImg = null;
		byte[] bgImg = null;
		byte[][] strClip = new byte[Engine.sysBn.length][];
		byte[][] bgClip = new byte[Engine.sysBn.length][];
		float allScale = 1.0f;
		int alf = 0;

		switch (systemEvent) {
		case GCanvas.SYS_SHOW:
			// SYS_SHOW has one button but two background ids, so its pressed state uses the
			// second, identical id.
			buttonIndex = new byte[] { 0 };
			bgImg = new byte[] { 13, 13 };
			strImg = new byte[] { 69 };
			break;
		case GCanvas.SYS_MIDMENU:
			buttonIndex = new byte[] { 2, 0, 1, 3, 4, 5 };
			strImg = new byte[] { 21, 23, 24, 35, 35, 37 };
			// Twelve ids for six buttons: a pressed middle-menu button swaps to entry i + 6. Only
			// three of the six slots have a background.
			bgImg = new byte[] { 16, 17, 17, -1, -1, -1, 16, 17, 17, -1, -1, -1 };
			strClip = new byte[6][];
			strClip[3] = new byte[] { 0, (byte) (Sound.openSound ? 0 : 50), 48, 50 };
			strClip[4] = new byte[] { 48, (byte) (Sound.openMusic ? 0 : 50), 48, 50 };
			break;
		case GCanvas.SYS_WIN:
			buttonIndex = new byte[] { 0, 1 };
			bgImg = new byte[] { 15, 14, 15, 14 };
			strImg = new byte[] { 22, 21 };
			// Win buttons grow with winScale, which showWinPass raises from 0.1 to 1.
			allScale = winScale;
			break;
		case GCanvas.SYS_FAIL:
			buttonIndex = new byte[] { 0, 1 };
			bgImg = new byte[] { 15, 14, 15, 14 };
			strImg = new byte[] { 22, 25 };
			// The fail screen is the only one that passes alf 1 instead of the default 0.
			alf = 1;
			break;
		case GCanvas.SYS_SHOP:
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
				// Example for SYS_MIDMENU: buttonIndex has 6 entries and bgImg has 12, so a
				// pressed slot 1 (sysBn[0]) draws bgImg[7] at scale 0.95. Its label still uses
				// strImg[1], because strImg has only 6 entries.
				boolean isPressed = Engine.sysBn[index].status == Button.BST_PRESSED;
				float scale = (isPressed ? 0.95f : 1.0f) * allScale;
				int bw = Engine.sysBn[index].w;
				int bh = Engine.sysBn[index].h;
				// Images are centred on the button rectangle, and labels sit 5 pixels above
				// centre.
				int bx = Engine.sysBn[index].x + bw / 2;
				int by = Engine.sysBn[index].y + bh / 2;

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
		// Each event maps to one overlay; events not listed return before any buttons are drawn.
		// Event 26 is the pay point screen set by initPayPoint. Several remind events share
		// drawEnemyRemind, which picks its label from the event.
		int systemEvent = GCanvas.getSystemEvent();

		switch (systemEvent) {
		case GCanvas.SYS_SHOW:
			drawShowTower2(1,null , 5000);
			break;

		case GCanvas.SYS_BUYMONEY:
			drawBuyMoney(3000);
			break;
		case GCanvas.SYS_MIDMENU:
			drawMidMenu(5000);
			break;
		case GCanvas.SYS_BOSSREMIND:
			drawEnemyRemind(5000);
			break;
		
		case GCanvas.SYS_SHOWRANK:
			drawGameRank(5000);
			break;

		case GCanvas.SYS_GO:
		case GCanvas.SYS_CLEARDECK:
		case GCanvas.SYS_SHOWTIMEBAR:
			drawMenuEffect(5000);
			break;
		case GCanvas.SYS_LASTWAVE:
			drawEnemyRemind(5000);
			break;
		case GCanvas.SYS_ENEMYREMIND:
			drawEnemyRemind(5000);
			break;

		case GCanvas.SYS_WIN:
			showWinPass(5000);

			break;
		case GCanvas.SYS_FAIL:
			showFailPass(5000);
			break;

		case GCanvas.SYS_TEACH:
			drawTeach();
			break;
		case GCanvas.SYS_SHOP:
			drawShop2();
			break;

		case GCanvas.SYS_USETOWER:
			drawUseTower(3000);
			break;
		case 26:
			drawNewPayPoint(5000);
			break;
		case GCanvas.SYS_USE_GOLDCOIN:
			drawUseGoldCoin(3000);
			break;
		case GCanvas.SYS_USE_UPGRADECARD:
			drawUseUpgradeCard(3000);
			break;

		case GCanvas.SYS_LUCK_GOODDESS:
			drawLuckGooddess(5000);
			break;
		case GCanvas.SYS_FRUIT_HELP:
			drawFruitHelp(5000);
			break;
		case GCanvas.SYS_GOLD_SOLIDER_HELP:
			drawgoldSoliderHelp(5000);
			break;
		case GCanvas.SYS_MANYREMIND:
			drawEnemyRemind(5000);
			break;

		default:
			return;
		}

		/** 画系统按钮*/
		drawMidButton(systemEvent, 8100);
	
	}

	void drawGameRank(int layer) {
		// Timeline per call, driven by menuIndex. Nothing is drawn until the 7th call. menuSkew
		// then moves from -menuSkewMax to 0 by menuSpeed. From call 31 it climbs to menuSkewMax;
		// then the event is cleared, and either the chained menuEvent starts or the pause is
		// lifted. At speed 2 the banner settles after call 11 and the event ends on call 36.
		int alf = Tools.ALPHA[(menuSkewMax - Math.abs(menuSkew)) * 2];
		float scaleX = Math.abs(menuSkew);

		if (menuIndex > 5) {
			showGameRank(alf, null, layer, scaleX, 1.0f);
			if (menuSkew < 0) {
				menuSkew += menuSpeed;
			}
		}

		if (menuIndex == 20 && menuEvent == GCanvas.SYS_GO) {
			// At menuIndex 20 this plays the ready sound when the banner will chain into SYS_GO,
			// which is how SHOWRANK followed by GO gets the sound. initShowGo plays it itself when
			// GO is started directly.
			GCanvas.sound.playMusicFromSoundPool(R.raw.readygo);
		}

		if (++menuIndex > 30) {
			// Chaining passes false as initMenuEffect's pause argument; relievePause runs only
			// after the last banner of a chain.
			if (menuSkew < menuSkewMax) {
				menuSkew += menuSpeed;
			} else {
				GCanvas.clearSystemEvent();
				if (menuEvent != 0) {
					initMenuEffect(menuEvent, (byte) 0, menuSpeed, false);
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

	void showGameRank(int alf, float[] skew, int layer, float scaleX, float scaleY) {
		// Each part is queued twice, once with scale 0 and once with scaleX = |menuSkew|, so a
		// still copy and a skewing copy overlap. Normal seasons use a 1 by 8 name grid and
		// challenge mode a 1 by 9 grid, both indexed by Engine.gameSeason.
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
		// Season + 1 is drawn left of separator image 55 and rank index + 1 right of it, so both
		// numbers are 1-based.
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
		// The six middle-menu buttons are placed before the event is shown, since drawMidButton
		// reads their positions from sysBn.
		initMidMenuButton();
		
		GCanvas.setSystemEvent(GCanvas.SYS_MIDMENU,false,true);
		
	}
	
	
	/**
	 * 中期菜单
	 * @param lev
	 */
	private void drawMidMenu(int lev) {
		
		// Only the dim backdrop comes from here; drawSystemEvent draws the menu buttons
		// afterwards.
		drawMidBG(lev);
	}
	
	
	
	//*********************************通关与失败界面********************************************
	static void initTitbits(int num) {
		// All particles start at (240, 100) with random velocities, and titbitsDegrees restarts at
		// 0.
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

		// Rerolls until at least one speed is non-zero, so no particle sits still.
		while (titbitsSpeedX[i] == 0 && titbitsSpeedY[i] == 0) {
			titbitsSpeedX[i] = Tools.nextInt(-5, 5);
			titbitsSpeedY[i] = Tools.nextInt(-5, 5);
		}
	}

	static void drawTitbits(int layer) {
		// All particles share one rotation about (240, 160), which drops by 2 degrees per call.
		int[] degrees = new int[] { titbitsDegrees, 240, 160 };
		for (int i = 0; i < titbitsX.length; i++) {
			titbitsX[i] += titbitsSpeedX[i];
			titbitsY[i] += titbitsSpeedY[i];

			// A random anchor is chosen each call. When Tools.isDraw rejects the new position, the
			// particle is respawned at the start instead of drawn, so the burst keeps going.
			byte anchor = (byte) Tools.nextInt(3);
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
		// Buttons are placed before the event is set, because drawMidButton reads their rectangles
		// on the next draw.
		initPassButton();
		GCanvas.setSystemEvent(GCanvas.SYS_WIN, false, true);
		// winScale grows to 1 in showWinPass, winIndex delays the stars, and scoreIndex times each
		// star landing.
		winScale = 0.1f;
		winIndex = 0;

		scoreIndex = 0;


		initTitbits(120);
		// rankEnd runs addAward before this method, so isThroughRank already sees the new stars.
		if (isThroughRank()) {
			GCanvas.setInfo(new String[] { "恭喜你完成全部关卡,请期待精彩的下一作" });
		}
	}

	static boolean isThroughRank() {
		int i;
		// Returns true only when every season is open and every rank is both unlocked and has at
		// least one star.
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
		// Dims the visible area, then draws the backdrop, the star animation and the particles.
		Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x33000000, layer);

		drawWinPassUI2(winScale, layer);

		drawResult(curScore, 12, 9, layer);

		drawTitbits(layer);

		if (winScale < 1.0f) {
			// Steps through 0.1, 0.3, 0.5, 0.7 and 0.9, then about 1.1 for one call, before being
			// clamped to 1.0.
			winScale = (float) (winScale + 0.2);
		} else {
			winScale = 1.0f;
		}
	}

	private void drawWinPassUI2(float scale, int lev) {
		drawMidBG(lev);
		
		int[][] imagePos = new int[][] { { 186, 201 }, { 188, 204 }, { 186, 203 }, { 188, 204 } };
		int[] imageIds = new int[] { 3, 4, 5, 4 };
		// gameIndex / 4 % 4 holds each frame for 4 ticks, cycling images 3, 4, 5, 4 with their
		// matching offsets.
		int i = (GMIDlet.gameIndex / 4) % 4;
		Tools.addImage(31, imageIds[i],
				imagePos[i][0], imagePos[i][1], 0,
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

		// Called with offTime 12 and stopTime 9. Once winIndex passes 10, star i appears when
		// scoreIndex exceeds i * 12. It zooms in for 2 calls, then lands at scoreIndex i * 12 + 3
		// with an effect and a short shake, and stays. Only result stars are animated; the three
		// empty star frames are drawn every call.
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
						// z counts down toward the landing. With offTime 12, stopTime 9 and
						// scoreIndex 1: z = 2, scale = 1 + 2 * 3 / 3 = 3, and alpha index 20 * 10
						// / 12 = 16. At scoreIndex 2 the scale is 2 and the index 18.
						int z = offTime - (scoreIndex % offTime) - stopTime;
						scale = 1f + z * 3f / (offTime - stopTime);
						alfId = 20 * (offTime - z) / offTime;
						skew = new float[]{z*0.1f,-z*0.1f,2};
					}

					Tools.addImage(31, (i + 1) <= result ? 7 : 100, starPos[i][0], starPos[i][1], Tools.ALPHA[alfId],
							scale, scale, (byte) 4, (byte) 0, layer + 2, null,skew);
				}
			}
			// scoreIndex only starts advancing after the 10-call delay.
			scoreIndex++;
		}
	}

	static void initFailPass() {
		// Resets both fail counters so the drop animation replays.
		failIndex = 0;
		failPassIndex = 0;
		initPassButton();
		GCanvas.sound.playMusicFromSoundPool(R.raw.fail);
		GCanvas.setSystemEvent(GCanvas.SYS_FAIL, false, true);
	}

	private void showFailPass(int layer) {
		drawFailPassUI2(layer);
	}

	static void drawMidBG(int lev){
		// Dims the visible area and frames the screen with one image at y 0 and one at y 320.
		Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x96000000, lev);
	
		Tools.addImage(7, 1, 0, 0, (byte) 0, (byte) 0, lev);
		Tools.addImage(7, 2, 0, 320, (byte) 2, (byte) 0, lev);
	}
	
	private void drawFailPassUI2(int lev) {
		drawMidBG(lev);
		
		// failPassIndex walks the drop positions -5, 49, 102, 152 and 160, one per call, and then
		// shows the single enlarged image at 160.
		int[] dropLoca = new int[] { -5, 49, 102, 152, 160 };
		int[] imageIds = new int[] { 32};
		
		Tools.addImage(31, 6, 240, 248, (byte) 5, (byte) 0, lev);

		if (failPassIndex < dropLoca.length) {
			Tools.addImage(31, 32, 240, dropLoca[failPassIndex], (byte) 5, (byte) 0, lev);
		} else {
			// Once the drop positions run out, the index maps into imageIds; the increment guard
			// below stops at the last image, so this lookup stays in range.
			Tools.addImage(31, imageIds[failPassIndex - dropLoca.length], 240, 160, 1,1.2f, 1.2f, (byte) 5, (byte) 0,lev,null);
		}
		
		// With 5 drop positions and 1 image, the index stops at 5, the image slot.
		if (failPassIndex < dropLoca.length + imageIds.length - 1) {
			failPassIndex++;
		}
	}

	private void drawFailPassUI(int lev) {

		int[] dropLoca = new int[] { 5, 80, 160, 158, 160 };
		int[] imageIds = new int[] { 76, 77, 78, 79 };

		int alf = Tools.ALPHA[(failIndex * 20 / 10)];

		Tools.addImage(4, 10, 240, 72, alf, (byte) 3, (byte) 0, lev);

		if (failPassIndex < dropLoca.length) {
			Tools.addImage(4, 75, 240, dropLoca[failPassIndex], alf, (byte) 5, (byte) 0, lev);
		} else {
			Tools.addImage(4, imageIds[failPassIndex - dropLoca.length], 240, 143, alf, (byte) 4, (byte) 0,lev);
		}
		if (failPassIndex < dropLoca.length + imageIds.length - 1) {
			failPassIndex++;
		}

		if (failIndex < 10) {
			failIndex++;
		}
	}

	static void initLastWave() {
		// The last-wave banner runs as menu effect 15 at speed 2, and finishEvent makes
		// drawGameRank end the game after it.
		initMenuEffect(GCanvas.SYS_LASTWAVE, (byte) 0, 2, true);
		// lastWaveIndex makes drawLastWave's label rise 3 pixels per call after it settles.
		lastWaveIndex = 0;
		finishEvent = true;
	}

	private void drawLastWave(int alf, int layer) {

		// The target is 20 pixels above the tile holding the first point of path[0]. Once settled,
		// the label sits there, clamped to x 49..431 and y 21..299.
		int aimX = Map.getFullTileX(path[0][0][0]);
		int aimY = Map.getFullTileY(path[0][0][1]) - 20;

		int x = Tools.atArea(aimX, 49, 431);
		int y = Tools.atArea(Math.max(aimY - lastWaveIndex * 3, 0), 21, 299);

		float scale = 0f;
		int[] degrees = null;

		if (menuSkew < 0) {

			// While menuSkew is negative, the label flies from screen centre toward the target. At
			// menuSkew -10 it is at (240, 160); at -4 it has covered 6/10 of the way. Rotation is
			// |menuSkew| * 30 degrees and scale |menuSkew| * 0.25.
			int index = menuSkewMax - Math.abs(menuSkew);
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
		// showIndex picks the Engine.soldier entry that drawShowTower2 describes.
		showIndex = index;
		
		initShowTowerButton();

		GCanvas.sound.playMusicFromSoundPool(R.raw.joinsoilder);
		GCanvas.setSystemEvent(GCanvas.SYS_SHOW, false, true);
	}

	private static void initShowTowerButton() {
		short[] sysBnPos = new short[5];

		sysBnPos[0] = 187;
		sysBnPos[1] = 260;
		sysBnPos[2] = 106;
		sysBnPos[3] = 44;

		// Only sysBn[0] is positioned, the single button SYS_SHOW draws.
		Engine.sysBn[0].init(0, sysBnPos[0], sysBnPos[1], sysBnPos[2], sysBnPos[3], 0);
	}
	private void drawShowTower2(int j,int[] rotated,int layer){
		// j is the scale of the card frame, and rotated is its rotation.
		drawMidBG(layer);
		Tools.addImage(31, 30, 2, 22, (byte)0, (byte)0, layer);
		Tools.addImage(31, 27, 102+15, 72, 0, j, j, (byte)0, (byte)0, layer,rotated);
		final int iconId=Engine.soldier[showIndex].icon;
		// Loads the soldier icon into group 33 on first use. A failed load is only logged, and the
		// draw call still goes ahead.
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
		
		// GCanvas.changeString wraps the info text into pieces drawn 15 pixels apart.
		String[] temp=GCanvas.changeString(Engine.soldier[showIndex].info,6);
		for(int i=0;i<temp.length;i++)
		Tools.addString(temp[i], 310, 160+i*15, (byte)3, 0xff6bbccc, layer,13);
		
		//攻击，范围，攻速
 		int[] value=new int[3];
		value[0]=Engine.soldier[showIndex].atkPow;
		value[1]=Engine.soldier[showIndex].rangePow;
		value[2]=Engine.soldier[showIndex].speedPow;
		for (int i = 0; i < value.length; i++) {
			// Each power is clamped to 1..5 and selects image 8 to 12 as its rating.
			Tools.addImage(31, Tools.atArea(value[i], 1, 5)+7, 192, 134+i*21, (byte)0, (byte)0, layer);
		}	
		// Column 3 of the soldier's buff row picks one of the five labels, so it must be 0 to 4; 0
		// draws an empty string.
		final int buffId=Engine.buffData[Engine.soldier[showIndex].buffId][3];
		//buff,减速，中毒，冰冻，灼烧
		String []buff={"","减速","中毒","冰冻","灼烧",};

		Tools.addString(buff[buffId],280-83, 200, (byte)0,0xffffffff, layer,20);
	}
	private void drawTowerValue2(int value,final int x,final int y,final int w,int layer){
		for (int i = 0; i < value; i++)
		Tools.addImage(4, 74, x+ w*i, y, (byte)0, (byte)0, layer);
	}
	private void drawShowTower(int j,int[] rotated,int layer){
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
		// skewMax 10, wait 10, speed 2. drawSkewImg3 then takes 20 calls: 5 to slide in, 10 held,
		// and 5 to slide out.
		GCanvas.setSystemEvent(GCanvas.SYS_ENEMYREMIND, false, true);
		initSkewImg(10, 10, 2);
	}

	static void initLastWaveRemind() {
		GCanvas.setSystemEvent(GCanvas.SYS_LASTWAVE,false,true);
		initSkewImg(10, 10, 2);
	}
	private void drawEnemyRemind(int layer) {
		// The alpha index is |skewRatio| * 2: 20 at both ends and 0 while the banner is centred,
		// the reverse of the help banners below.
		final int alf = Tools.ALPHA[Math.abs(skewRatio)*2];
		drawSkewImg3(alf, layer);
		// The banner ends and play resumes when skewRatio equals skewMax.
		if (skewRatio == skewMax) {
			relievePause();
			GCanvas.clearSystemEvent();
		}
	}
	static void initGoldSoliderHelp() {
		// The gold soldier, fruit and luck banners use drawSkewImg2, which ignores the wait count
		// and holds at the centre until UI.isContinueSkew is set.
		GCanvas.setSystemEvent(GCanvas.SYS_GOLD_SOLIDER_HELP,false,true);
		initSkewImg(10, 30, 2);
	}
	static void initFriutHelp() {
		GCanvas.setSystemEvent(GCanvas.SYS_FRUIT_HELP,false,true);
		initSkewImg(10, 30, 2);
		GCanvas.sound.playMusicFromSoundPool(R.raw.xiaoguowu);
	}
	static void initLuckGooddess() {
		GCanvas.setSystemEvent(GCanvas.SYS_LUCK_GOODDESS,false,true);
		initSkewImg(10, 30, 2);
		GCanvas.sound.playMusicFromSoundPool(R.raw.xiaoguowu);
	}
	static void initManyEnemyRemind() {
		// isPlayBossCome records that boss music was switched on. The banner itself is drawn by
		// drawEnemyRemind with a 30-call hold.
		isPlayBossCome=true;
		Sound.playmusic(R.raw.boss_come, true);
		GCanvas.sound.playMusicFromSoundPool(R.raw.boss_remind);
		GCanvas.setSystemEvent(GCanvas.SYS_MANYREMIND,false,true);
		initSkewImg(10, 30, 2);
	}
	static void initBossRemind() {
		System.out.println();
		GCanvas.setSystemEvent(GCanvas.SYS_BOSSREMIND,false,true);
		initSkewImg(10, 10, 2);
	}
	private void drawgoldSoliderHelp(int layer){
		// The alpha index (skewMax - |skewRatio|) * 2 is 0 at both ends and 20 while centred.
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
			// The fruit helpers are placed only when the banner finishes.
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
			// Every tower is upgraded after the event is cleared.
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

	static void initSkewImg(int skewMax, int skewWait, int skewSpeed) {
		// skewRatio starts at -skewMax and must land exactly on 0 and on skewMax, so skewMax must
		// be divisible by skewSpeed. 10 and 2 work; with 10 and 3 the equality tests in the draw
		// methods would never match.
		Rank.skewMax = skewMax;
		Rank.skewWait = skewWait;
		Rank.skewSpeed = skewSpeed;
		skewRatio = -skewMax;
	}
	static void drawSkewImg(int id, int subId, int x, int y, int alpha, byte point, int layer){
		// The same three steps as drawSkewImg3: slide while negative, count the wait down at 0,
		// then slide on once the wait is 0.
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
		// Unlike drawSkewImg, the wait is never counted down here. It drops to 0 only when
		// UI.isContinueSkew is true while the banner is centred, so the banner waits for that
		// flag.
		float[] ss = {skewRatio, 0, 4};
		Tools.addImage(id, subId, x, y, alpha, 0, 0, point, (byte)0, layer, null, ss);
		if (skewWait == 0 && skewRatio < skewMax)
			skewRatio += skewSpeed;
		if (skewRatio == 0 && UI.isContinueSkew)
			skewWait =0 ;
		if(skewRatio < 0)
			skewRatio += skewSpeed;
	}
	static void drawSkewImg3(int alpha, int layer) {
		// Four corner copies of image 62 use flips 0 to 3, and their alpha value is at least
		// Tools.ALPHA[10].
		int distance = 146;
		int x = 240, y = 160;
		Tools.addImage(31, 62, 0, 0, Math.max(alpha, Tools.ALPHA[10]), (byte)0, (byte)0, layer, 0);
		Tools.addImage(31, 62, 0, 320, Math.max(alpha, Tools.ALPHA[10]), (byte)2, (byte)2, layer, 0);
		Tools.addImage(31, 62, 480, 0, Math.max(alpha, Tools.ALPHA[10]), (byte)6, (byte)1, layer, 0);
		Tools.addImage(31, 62, 480, 320, Math.max(alpha, Tools.ALPHA[10]), (byte)8, (byte)3, layer, 0);
		// Two strips of image 66, spaced 146 pixels apart, shift by 20 to 140 pixels with gameTime
		// % 7: the top strip to the left and the bottom strip to the right.
		for (int i = -2; i < 5; i++) {
			Tools.addImage(31, 66, i * distance + 0 - ((GCanvas.gameTime) % 7 + 1) * 20, 24, 1, 0, 0, (byte)0, (byte)0, layer, null, null);
			Tools.addImage(31, 66, i * distance + 0 + ((GCanvas.gameTime) % 7 + 1) * 20, 254, 1, 0, 0, (byte)0, (byte)0, layer, null, null);
		}
		Tools.addImage(31, 63, x, y, Math.max(alpha, Tools.ALPHA[8]), 0, 0, (byte)4, (byte)0, layer, null, null);
		Tools.addImage(31, 59, x, y, 1, 0, 0, (byte)4, (byte)0, layer, null, null);
		Tools.addImage(31, 65, x, y - 25, 1, 0, 0, (byte)4, (byte)0, layer, null, null);
		int j = 64;
		// Centre label by event: 70 for last wave, 71 for enemy remind, and 64 for boss and any
		// other event.
		switch (GCanvas.getSystemEvent()) {
		case GCanvas.SYS_BOSSREMIND: j = 64; break;
		case GCanvas.SYS_LASTWAVE: j = 70; break;
		case GCanvas.SYS_ENEMYREMIND: j = 71; break;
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
	
	
	static void initMenuEffect(byte event0, byte event1, int speed, boolean pause) {
		// event1 is started by the draw code when event0 finishes, or 0 for none. menuSkew starts
		// at its most negative value so the banner slides in.
		GCanvas.setSystemEvent(event0, false, pause);
		menuEvent = event1;
		menuIndex = 0;
		menuSpeed = speed;
		menuSkew = -menuSkewMax;
	}

	private void drawMenuEffect(int layer) {
		// Same timeline as drawGameRank, but the content comes from drawSkewMenu with the skew
		// array {menuSkew, 0, 4}.
		int alf = Tools.ALPHA[(menuSkewMax - Math.abs(menuSkew)) * 2];
		float[] skew = {menuSkew, 0, 4};
		if (menuIndex > 5) {
			drawSkewMenu(alf, skew, layer);
			if (menuSkew < 0) menuSkew += menuSpeed;
		}
		if (menuIndex == 20 && menuEvent == GCanvas.SYS_GO)
			GCanvas.sound.playMusicFromSoundPool(R.raw.readygo);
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
		// Only the events listed here get content; for others nothing is drawn while the timeline
		// still runs.
		switch (GCanvas.getSystemEvent()) {
		case GCanvas.SYS_SHOWRANK: drawShowRank(alf, skew, layer); break;
		case GCanvas.SYS_GO: drawShowGo(alf, skew, layer); break;
		case GCanvas.SYS_LASTWAVE: 
			drawLastWave(alf,layer);
			break;
		case GCanvas.SYS_CLEARDECK: drawClearDeck(alf, skew, layer); break;
		case GCanvas.SYS_SHOWTIMEBAR:drawShowTimeBar(skew, layer); break;
		}
	}

 static void initShowRank() {
		// Shows the rank title first, then the GO banner, with the game paused until the chain
		// ends.
		initMenuEffect(GCanvas.SYS_SHOWRANK, GCanvas.SYS_GO, 2, true);
	}

	private void drawShowRank(final int alf, float[] skew, final int layer){
		final int x = 240;
		final int y = 160;
		Tools.addNum(Engine.gameSeason + 1, 4, 36, x - 30, y, 10, 0, alf, 0, 0, (byte)7, layer, null, skew);
		Tools.addImage(4, 37, x, y, alf, 0, 0, (byte)4, (byte)0, layer, null, skew);
		Tools.addNum(Engine.getRankIndex() + 1, 4, 36, x + 30, y, 10, 0, alf, 0, 0, (byte)1, layer, null, skew);
	}

	static void initShowGo() {
		// When GO is started directly, the ready sound plays here; when it is chained after
		// SHOWRANK, the banner code plays it instead.
		initMenuEffect(GCanvas.SYS_GO, (byte)0, 2, true);
		GCanvas.sound.playMusicFromSoundPool(R.raw.readygo);
	}

	private void drawShowGo(int alf, float[] skew, int layer) {
		final int x = 240; final int y = 160;
		// |menuSkew| * 0.25 gives 2.5 at the start and 0 once centred. Rotation is |menuSkew| *
		// 15, so 150 degrees at -10, and menuIndex 11 triggers a shake.
		float scale = Math.abs(menuSkew) * 0.25f;
		int[] rotated = null;
		if (menuSkew < 0) rotated = new int[]{Math.abs(menuSkew * 15), x, y};
		if (menuIndex == 11) Engine.shakeTime = 4;
		Tools.addImage(31, 68, x, y, alf, scale, scale, (byte)4, (byte)0, layer, rotated, null);
	}

	static void initClearDeck() {
		// Passes false as the pause argument, unlike the rank title and GO banners.
		initMenuEffect(GCanvas.SYS_CLEARDECK, (byte)0, 2, false);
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
		// Starts the hint only when it is idle (-1) or at 0; a hint already running keeps its
		// progress.
		if (tmIndex <= 0) tmIndex = 0;
	}

	static void drawTouchMe(int layer) {
		// Timeline over tmIndex: 0 to 9 grows while drifting 20 pixels up-left, 10 to 14 wobbles
		// there, 15 to 24 is hidden, 25 to 34 grows frame 1 drifting up-right, 35 to 39 wobbles,
		// and 40 ends. At tmIndex 5 the scale is 0.51, the alpha index 10 and the offset (-10,
		// -10).
		if (tmIndex != -1) {
			short[][] barPath = path[0];
			int alf; int x = Map.getFullTileX(barPath[barPath.length - 1][0]), y = Map.getFullTileX(barPath[barPath.length - 1][1]) - 40;
			alf = 0; float scale = 0; int[] rotated = null;
			int j = 0; int w = 3;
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
			x = Tools.atArea(x, 36, 444);
			y = Tools.atArea(y, 24, 296);
			// The counter advances even when Message.PPData[0] hides the image.
			if (Message.PPData[0] == 0) {
				Tools.addGridImage(31, 46, x, y, 2, 1, j, alf, scale, scale, (byte)4, (byte)0, layer, rotated);
			}
			tmIndex++;
		}
	}

	static void initShop() {
		// Uses the spare pause, so freeShop's relieveSparePause resumes the game.
		setSparePause();
		shopFocus = shopIndex = 0;
		shopState = SHOP_DOWN;
		shopOtherScale = 0.0001f;
		// Passes false for the pause argument; the spare pause above does the pausing.
		GCanvas.setSystemEvent(GCanvas.SYS_SHOP, false, false);
		initShopButton();
	}
	static void initShopButton() {
		// The rows fill sysBn[0] to sysBn[4]: three item panels and two lower buttons.
		short[][] bn = {
		//		x,   y,   w,   h,   t,
				{ 37, 68,  127, 130, 0},
				{177, 68, 127, 130, 0},
				{317, 68, 127, 130, 0},
				{ 47, 274, 115,  46, 0},
				{326, 274, 115,  46, 0},
		};
		System.out.println("Rank.initShopButton()");
		for (int i = 0; i < bn.length; i++) Engine.sysBn[i].init(i, bn[i][0], bn[i][1], bn[i][2], bn[i][3], 0);

		UI.initDragWindow(UI.WT_SHOP, 0, SHOP_MAX, 0, 0,0,   0, 60,  320, 10, 2);
	}
	static void initShopNum() {
		shopNum = new int[SHOP_MAX];
		teachShopNum = new int[SHOP_MAX];
		for (int i = 0; i < shopNum.length; i++) {
			shopNum[i] = 0;
			teachShopNum[i] = 0;
		}
	}
	/**
	 * 使用道具
	 */
	static boolean useShop() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		// Range and stock are checked first. After that, freeShop closes the shop and lifts the
		// spare pause, even when a case then refuses the item. A refusal returns false before the
		// count is decremented.
		if(shopFocus < 0 || shopFocus >= shopNum.length) return false;
		
		if(shopNum[shopFocus] < 1) {
			GCanvas.setInfo(new String[]{"#T数量不足，请先购买再使用"});
			return false;
		}
		
		GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
		
		freeShop();
		switch(shopFocus) {
		case T_GOLDCOIN:
			// When Message.PPData[7] is positive, the item is not used and state 7 is sent
			// instead.
			if(Message.PPData[7] > 0) {
				System.out.println("开通黄金塔");
				GCanvas.msg.toSendState(7);
				return false;
			}
			// Needs a tower that passes canUseGoldCoin's test. Selection and the sell and upgrade
			// modes are cleared first, so the next tap picks the tower to transform.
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
		case T_MONEY:// 跳转到购买界面
			// Refused when money is 5000 or more.
			if(money >= 5000) {
				GCanvas.setInfo(new String[]{"#T能量充足，赶快筑塔防守吧！"});
				return false;
			}
			initBuyMoney();
			break;
		case T_TOWER:
			if(!canUseTower()) {
				GCanvas.setInfo(new String[]{"#T没有空余的位置了！"});
				return false;
			}
			initUseTower();
			break;
		case T_KILL:
			// Refused when no visible living enemy exists; otherwise the damage has already been
			// applied, and the pause is lifted.
			if(killAllEnemy() == false) {
				GCanvas.setInfo(new String[]{"#T怪物还没有出现，没有目标！"});
				return false;
			}
			relievePause();
			break;
		case T_UPGRADE:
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
		case T_RETURN:
			// Allowed only under 10 home points, and adds one point.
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
		// Reached only by items that were accepted.
		shopNum[shopFocus]--;
		return true;
	}
	/**
	 * 购买道具
	 */
	static boolean payShop() {
		// Refuses beyond 99. When Message.PPData[0] is positive it returns true without sending;
		// otherwise it sends state shopFocus + 1, so slot 0 maps to state 1. The count itself is
		// not increased here.
		if(shopFocus < 0) return false;
		if(shopNum[shopFocus] >= 99) {
			GCanvas.setInfo(new String[]{"#T道具数量足够多了哟！亲~"});
			return false;
		}
		if(Message.PPData[0] > 0)return true;
		// 发起对应道具的计费请求
		GCanvas.msg.toSendState(shopFocus + 1);
		return true;
	}
	
	static void freeShop() {
		// Closes the shop and lifts only the spare pause. On the rank selection screen, the rank
		// drag window is rebuilt at the current rank, with 360 / rank count per item.
		GCanvas.clearSystemEvent();
		relieveSparePause();
		if(GCanvas.gameStatus == GCanvas.ST_CHOOSERANK) {
			UI.initDragWindow(UI.WT_RANK, Math.max(0, Engine.getRankIndex()),
					Engine.rankLen[Engine.gameSeason], 0, 0, 0, 0, 
					(360 / Engine.rankLen[Engine.gameSeason]), 320, 10, 2);
		}
	}

	static void setShopState(byte state) {
		shopState = state;
		// shopIndex restarts so that each phase measures its own length.
		shopIndex = 0;
	}
	static void checkShopIndex() {
		// A transition happens once shopIndex passes the phase limit: down ends after 6 calls,
		// stretch after 11 more, and menu after 9 more, with a sound. Phase 3 has no exit.
		switch(shopState) {
		case 0:
			if(shopIndex > shopIndexDownMax)
				setShopState((byte)1);
			break;
		case 1:
			if(shopIndex > shopIndexStretchMax)
				setShopState((byte)2);
			break;
		case 2:
			if(shopIndex > shopIndexMenuMax) {
				setShopState((byte)3);
				GCanvas.sound.playMusicFromSoundPool(R.raw.towermenu);
			}
			break;
		}
	}
	//绘制级联窗口的底图
	static void drawShop2(){
		// Draws the backdrop and frame images at layer 5000, then UI.drawWindowGroup draws the
		// item windows.
		drawMidBG(5000);
		Tools.addImage(11, 29, 1, 65, (byte)2, (byte)0, 5000);
		Tools.addImage(11, 40, 0, 77, (byte)0, (byte)0, 5000);
		Tools.addImage(11, 40, 0, 272, (byte)2, (byte)2, 5000);
		
		UI.drawWindowGroup();
	}
	/** 绘制商店<监听商店窗口的相应，并绘制窗口级联模型> */
	static void drawShop() {
		// Draws only while UI.dragWindow[8] equals 4 or during the shop tutorial (teachId 3). The
		// item windows are clipped to the panel rectangle between addClip and restoreClip, and
		// shopIndex advances the open animation once per call.
		if(UI.dragWindow[8] != 4 && teachId != 3) return; 
		int shopLayer = 8000;
		drawShopBg(shopLayer);
		Tools.addClip(29, 69, 421, 156, shopLayer + 10);
		if(shopState >= 3)
		{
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
		// Places item i on a carousel from angle: x = 240 + 180 sin, y = 90 + 60 cos, scale 0.5 +
		// (cos + 1) / 4. Angle 0 gives (240, 150) at scale 1, and 90 gives (420, 90) at 0.75. The
		// alpha index is 20 * scale, halved when the item is not focused, and layer 5000 + y
		// queues nearer items later.
		boolean isNow = false;
		float[] matrix = null;
		if(i == UI.windowIndex) isNow = true;
		Engine.getGameRank(Engine.gameSeason, i);
		double angleHd = angle * Math.PI / 180;
		double sinb = Math.sin(angleHd),
			cosb = Math.cos(angleHd);
		float scale = .5f + (float) (cosb + 1)/4;
		int alf;
		if(isNow) alf = (int) (20 * scale);
		else alf = (int) (20 * scale)/2;
		int ox = (int) (sinb * 180);
		int oy = (int) (cosb * 180 / 3);
		int x = ox + 240;
		int y = oy + 90;
		int layer = y + 5000;
		int offindex = Math.abs(i - UI.windowIndex);
		// Items 2 to 4 positions away from the current window get the blank image 49 and no count.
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
		// The description is queued once per item call, each time with the same text and layer.
		drawShopInfo(shopFocus);
	}		
	/**绘制商店菜单和其他物件*/
	public static void drawShop(int leveldoor, int Angle)
	{
		// Draws the menu frame, then the item art, for one slot at horizontal offset Angle.
		drawShopMenu(leveldoor, Angle);
		drawShopOther(leveldoor, Angle);
	}
	/**绘制商店的菜单按钮*/
	public static void drawShopMenu(int level_door, int Angle){
		int layer = 8010;
		// In phase 2 the frame heights open in sequence: scanner = clamp(shopIndex - slot, 0, 3),
		// so slot 0 is full at shopIndex 3 and slot 2 at 5. The focused frame alternates images 2
		// and 4 every 2 game ticks.
		if (shopState >= 2)// 绘制菜单
		{
			int[] tables = new int[]{0,1,2,3,4,5,6};
			int scanner = Tools.atArea(shopIndex - tables[level_door], 0, 3);
			int posi = 100;
			int posx = posi + Angle;
			int posy = 80;
			float sy;
			if (shopState == 2) {
				sy = scanner / 3f + 0.001f;
			} else {
				sy = 1;
			}
			int framBol;
			if (level_door == shopFocus) {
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
			// shopIndex / 3 clamped to 0.1..1.1, so shopIndex 2 gives 0.67 and 4 gives 1.1. Past
			// shopIndex 4 the width is forced to 1.
			shopOtherScale = Tools.atArea(shopIndex  * 1.0f/ shopIndexOtherMax, 0.1f, 1.1f);
			float shopOtherscalex = shopOtherScale;
			if(shopIndex > (shopIndexOtherMax+1)) shopOtherscalex = 1;
			
			Tools.addImage(11, 12, 240, 0, 0, shopOtherscalex, 1,
					(byte)3, (byte)0, layer - 10, null);
			
			// Maps a slot to its grid column for the item art; slots must be 0 to 5.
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
		// Uses the same bounce as drawShopBg without the slide: in phase 1 the height follows 1.1,
		// 1, 0.95, 1, 1.05, 1, two calls per step.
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
		// In phase 0 the panel slides down: offY = shopIndex * 320 / 5, so y runs from -282 at
		// shopIndex 0 to 38 at 5. In phase 1 its height bounces through 1.1, 1, 0.95, 1, 1.05, 1,
		// changing every 2 calls.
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
			int index = Math.min((shopIndex / 2), (scale.length - 1));
			sy = scale[index];		
		}
		// Each half is queued twice: once with anchor 6, and once one pixel left with anchor 0 and
		// transform 1.
		Tools.addImage(11, midTop, x,
				y, rotate, sx, sy, (byte)6,
				(byte)0, layer, degrees);		
		
		Tools.addImage(11, midTop, x - 1,
				y, rotate, sx, sy, (byte)0,
				(byte)1, layer, degrees);
		
		// The lower part follows the stretched top, 181 * sy below it, on a layer 30 higher.
		int offy = 0;
		int tempY = 181;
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
		// The dark strip is queued on every call. An out-of-range focus, such as the -1 set by the
		// shop tutorial, stops after the strip. Text lines split at '|' are drawn 20 pixels apart.
		int layer = 8030;		
		Tools.addMask(0, 225, 480, 40, 0x25000000, layer);
		if(shopFocus < 0 || shopFocus >= shopInfo.length) return;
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
		// Resets the phase counters and every pay point animation counter, switches music, shows
		// event 26 with pause and places its two buttons.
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
		// sysBn[0] is the large button at the lower right, and sysBn[1] a 40-pixel button in the
		// bottom-left corner.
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
		// Closes the same way as freeBuyMoney: clears the event and lifts both pauses.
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
		// Queues a full-screen rectangle first, then the staged word and image animation.
		Tools.addRect(0, 0, 480, 320, 0.0f, 0.0f,
				true, (byte)0, -1, layer);		
		showWriteWord(layer);
	}
	
	void showWriteWord(int layer) {
		// Stage 1: the middle words zoom through scale 10, 5, 3, 1 over four calls. From then on,
		// the backdrop fades in with alpha index 0, 7, 14, 20 on successive calls, and the side
		// images and moving words join.
		if(showWriteWordTime >= scale.length - 1)
		{
			Tools.addImage(35, 0,240, 160, Tools.ALPHA[alphaValue],
					(byte)4, (byte)0, layer);
			drawLeftRightImage(layer);
			// alphaValue climbs by 7 and is held at 20, the last ALPHA index used here.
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
		// Before scaleFlashTime reaches 15, the three word images stack at x 240 and y 110, 160,
		// 206, moved 60 up once leftRightWordTime is 1 or more. At 14 the outer two step to 129
		// and 324 for one call. From 15 on they spread to 92 and 388, with all three at y 35.
		int beginx = 92;
		int endx = 388;
		
		int begin = 240;
		int sxoffset1, sxoffset2;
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
		// scaleFlashTime starts counting, up to 30, only after the fade-in has reached 20.
		if(alphaValue == 20)
		{
			if(scaleFlashTime < 30)
			{
				scaleFlashTime++;
			}
		}			
		// After 15, the side images rise 70 pixels per step: 16 puts them at y 90 and 17 at y 20.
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
		
		// Image 12 shows only while leftRightWordTime is 0 or 1.
		if(leftRightWordTime <= 1)
		{
			Tools.addImage(35, 12, 240, 160, 0,
					(byte)4, (byte)0, layer, 0);
		}
	}


    /**
     * 绘制向左右的动画效果
     */
    void drawLeftRightWord(int layer) {
        // Two images follow loca by leftRightWordTime. It goes 0, 1, 2, holds at 2 until
        // scaleFlashTime reaches 15, then steps up to 5, where the images sit at x 600 and -90.
        // From step 1 a button is shown, centred at 240 until scaleFlashTime reaches 15, then
        // moving to 285, 349 and 382.
        final int[][][] loca = {
                {{71, 250 - 72}, {397, 250 - 43}},
                {{178, 250 - 72}, {331, 250 - 43}},
                {{236, 250 - 72}, {274, 250 - 43}},
                {{336, 250 - 72}, {151, 250 - 43}},
                {{480, 178}, {600 - 600, 250 - 43}},
                {{600, 178}, {-90, 250 - 43}},
        };

        if (leftRightWordTime >= 2 && scaleFlashTime < scaleFlashTimeMax) {
        } else {
            leftRightWordTime++;
            leftRightWordTime = Math.min(loca.length - 1, leftRightWordTime);
        }
        Tools.addImage(35, 14, loca[leftRightWordTime][0][0], loca[leftRightWordTime][0][1], 0, (byte) 4, (byte) 0, layer);
        Tools.addImage(35, 13, loca[leftRightWordTime][1][0], loca[leftRightWordTime][1][1], 0, (byte) 4, (byte) 0, layer);

        if (leftRightWordTime >= 1) {
            int buttonX = 480 / 2;
            int[] moveButtonX = {80 + 205, 120 + 229, 120 + 262};

            if (scaleFlashTime >= scaleFlashTimeMax) {
                buttonX = moveButtonX[Math.min(moveButtonX.length - 1, scaleFlashTime - scaleFlashTimeMax)];
                if (buttonX == moveButtonX[moveButtonX.length - 1]) {
                    // Once the button stops at 382, 60 more calls pass, then every counter is
                    // reset and the whole sequence replays.
                    payPointStopTime++;
                    if (payPointStopTime >= 60) {
                        payPointStopTime = 0;
                        showWriteWordTime = 0;
                        alphaValue = 0;
                        scaleFlashTime = 0;
                        leftRightWordTime = 0;
                        drawLeftRightImageTime2 = 0;
                    }
                }
            }
            Tools.addImage(35, GMIDlet.gameIndex % 2 == 0 ? 8 : 9, buttonX, 320, 0, (byte) 5, (byte) 0, layer);
            // Image 15 appears once the button has reached its last position.
            if (scaleFlashTime >= scaleFlashTimeMax + moveButtonX.length - 1) {
                Tools.addImage(35, 15, 20, 300, 0, (byte) 4, (byte) 0, layer);
            }
        }
    }

    /**
     * 绘制左右两方图片移动
     */
    void drawLeftRightImage2(final int layer) {
        // Starts at scaleFlashTime 18. The counter is raised before use, so the first drawn pair
        // of positions is {108, 480}, after which it stays at {162, 365}.
        final int[][] imgaeX = {
                {-20, 710},
                {108, 480},
                {162, 365},
        };
        final int imageY = 160;
        if (scaleFlashTime >= scaleFlashTimeMax + 3) {
            drawLeftRightImageTime2++;
            drawLeftRightImageTime2 = Math.min(imgaeX.length - 1, drawLeftRightImageTime2);
            Tools.addImage(35, 10, imgaeX[drawLeftRightImageTime2][0], (imageY + 40), (byte) 4, (byte) 0, layer);
            Tools.addImage(35, 11, imgaeX[drawLeftRightImageTime2][1], (imageY - 33), (byte) 4, (byte) 0, layer);
        }
    }

    private void drawPayPoint2(int layer) {
        Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 0x96000000, layer);
        drawShopBg2(layer);
        if (stpe == 0 || stpe == 2) {
            drawImageToLeft(Map.setOffX, Map.setOffY, layer, stpe);
            scaleTime = 0;
        }
        if (stpe == 1) {
            drawImageToRight(Map.setOffX, Map.setOffY, layer);
        }
        if (stpe == 3) {
            drawImageToUp(Map.setOffX, Map.setOffY, layer);
        }
        shopIndex++;
        checkSMSIndex();
    }

    /**
     * 绘制战斗地图从右到左的图片
     */
    public void drawImageToLeft(int x, int y, int layer, int imgeIndex) {
        // payIndex steps from 0 to 3, moving the image in by addX, holds at 3 for 30 calls, then
        // steps 4 to 7 out. When it would reach 8 it is held at 7, stopTime is cleared and stpe
        // advances.
        int startX = x + 240 + addX[payIndex];
        int startY = y + 160;
        Tools.addImage(29, imgeIndex, startX, startY, (byte) 4, (byte) 0, layer);
        if (payIndex == 0) {
            GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
        }
        if (payIndex != 3) {
            payIndex++;
        }
        if (payIndex == 3) {
            stopTime++;
            if (stopTime >= 30) {
                payIndex = 4;
            }
        }
        if (payIndex >= 8) {
            payIndex = 7;
            stopTime = 0;
            stpe++;
        }
    }

    /**
     * 绘制战斗地图从左到右的图片
     */
    public void drawImageToRight(int x, int y, int layer) {
        // Runs payIndex back from 7 down to 3, holds it there for 30 calls, then continues from 2
        // to 0. When it goes below 0 it is held at 0 and stpe advances.
        int startX = x + 240 + addX[payIndex];
        int startY = y + 160;
        Tools.addImage(29, 1, startX, startY, (byte) 4, (byte) 0, layer);
        if (payIndex == 7) {
            GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
        }
        if (payIndex != 3) {
            payIndex--;
        }
        if (payIndex == 3) {
            stopTime++;
            if (stopTime >= 30) {
                payIndex = 2;
            }
        }
        if (payIndex < 0) {
            payIndex = 0;
            stopTime = 0;
            stpe++;
        }
    }

    /**
     * 绘制战斗地图垂直往上弹起并放大图片
     */
    public void drawImageToUp(int x, int y, int layer) {
        // payIndex counts down from 7 to 3 and stays there, moving the image by addY[7 -
        // payIndex]. scaleTime advances only when (gameTime / 2) is even. After reaching the end
        // it alternates between 3 and 4, pulsing image 5 between 1.0 and 1.2.
        int[] degrees = {(GCanvas.gameTime / 2) % 2 == 0 ? -2 : 2, 240, 270};
        float[] scale = {0.2f, 0.4f, 0.6f, 1.0f, 1.2f};
        int startX = x + 240;

        int startY = y + 160 + addY[7 - payIndex] + 30;
        if (payIndex == 3) {
            Tools.addImage(29, 6, startX + 30, 255, 1, 2.5f, 2.5f, (byte) 5, (byte) 0, layer, degrees);
        }
        Tools.addImage(29, 3, startX, startY, (byte) 4, (byte) 0, layer);

        if (payIndex == 7) {
            GCanvas.sound.playMusicFromSoundPool(R.raw.changebody);
        }
        if (payIndex == 3) {
            Tools.addImage(29, 5, startX, 242, scale[scaleTime], scale[scaleTime], (byte) 4, (byte) 0, layer);
        }
        if ((GCanvas.gameTime / 2) % 2 == 0 && (++scaleTime >= scale.length)) {
            scaleTime = (byte) (scale.length - 2);
        }
        if (payIndex != 3) {
            payIndex--;
        }
    }

    /**
     * 绘制Pay Point背景
     */
    private void drawPayPointBg(int layer) {
        int offY = 295;
        int alf = 0;
        int[] degrees = null;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (shopState == 0) {
            offY = shopIndex * 295 / shopIndexDownMax;
        }

        int x = 240;
        int y = offY - 295;
        if (shopState == 1) {
            float[] scale = {1.1f, 1.0f, 0.95f, 1.0f, 1.05f, 1.0f};
            scaleY = scale[Math.min(shopIndex / 2, scale.length - 1)];
        }
        Tools.addImage(11, 0, x, y, alf, scaleX, scaleY, (byte) 6, (byte) 0, layer, degrees);
        Tools.addImage(11, 0, x, y, alf, scaleX, scaleY, (byte) 0, (byte) 1, layer, degrees);

        int off = (int) (199 * scaleY);
        Tools.addImage(11, 1, x, y + off, alf, scaleX, scaleY, (byte) 6, (byte) 0, layer, degrees);
        Tools.addImage(11, 1, x, y + off, alf, scaleX, scaleY, (byte) 0, (byte) 1, layer, degrees);
    }

    /**
     * 绘制PAY POINT信息
     */
    private void drawPayPointInfo(int layer) {
        if (shopState >= 2) {
            int[] startIndex = {0};
            for (int i = 0; i < startIndex.length; i++) {
                int index = Tools.atArea(shopIndex - startIndex[i], 0, 3);
                int x = 240;
                int y = 228;
                Tools.addImage(11, 18, x, y, 0, 1f, (shopState == 2 ? (index / 3.0f) + 0.001f : 1.0f), (byte) 5, (byte) 0, layer, null);
            }
            drawShopInfo(6);
        }
    }

    /**
     * 根据shopIndex切换商店状态
     */
    private void checkSMSIndex() {
        switch (shopState) {
            case 0:
                if (shopIndex > shopIndexDownMax) {
                    setShopState((byte) 1);
                }
                break;
            case 1:
                if (shopIndex > shopIndexStretchMax) {
                    setShopState((byte) 2);
                }
                break;
            default:
                break;
        }
    }

    public static void initTeach(int id, int pos) {
        // Starts a tutorial step. teachPlace picks the teachPos anchor, the counters restart so
        // the window and marker grow in again, and tower selection and the sell and upgrade modes
        // are cleared.
        teachRule = true;
        teachId = id;
        teachPlace = pos;
        teachIndex = 0;
        twIndex = 0;
        tcIndex = 0;
        teachTime = 0;
        initTeachButton(teachPos[pos]);
        GCanvas.setSystemEvent(GCanvas.SYS_TEACH, false, true);
        UI.useSell = false;
        UI.useUpdata = false;
        isSelectedFloor = false;
        selectUnitReleased();
        selectUnitIndex = -1;
    }

    private static void closeTeach() {
        // Only lowers the flag; runTeachRule then winds the counters down to 0 and calls freeTeach
        // itself.
        teachRule = false;
    }

    public static void freeTeach() {
        // Clears the event, completes any waiting script Event and lifts both pauses.
        GCanvas.clearSystemEvent();
        finish();
        relievePause();
    }

    private static void initTeachButton(short[] teachPos) {
        System.out.println("Rank initTeachButton teachId:" + teachId);
        // Existing system buttons are removed first, so only the ones set below respond. sysBn[1]
        // marks the target that the window and marker point at. The default and touch-gift cases
        // also place sysBn[0] 80 pixels below the anchor.
        Button.removeSystemButton();
        int buttonData[] = {teachPos[0] + 0, teachPos[1] + 80, 85, 40};
        switch (teachId) {
            case T_BUILDTOWER:
                Engine.sysBn[1].init(1, 280, 160, 40, 40, 0);
                break;
            case T_OPENSHOP:
                Engine.sysBn[1].init(1, 40, 50, 40, 40, 0);
                break;
            case T_REMOVE_OBS:
                Engine.sysBn[1].init(1, 380, 60, 40, 40, 0);
                break;
            case T_TOUCHGIFT:
                Engine.sysBn[0].init(0, buttonData[0], buttonData[1], buttonData[2], buttonData[3], 0);
                Engine.sysBn[1].init(1, 280, 160, 80, 80, 0);
                break;
            case T_TAKE_CARD:
                Engine.sysBn[1].init(1, 0, 0, 480, 320, 0);
                break;
            case T_GOLD_CARD:
                Engine.sysBn[1].init(1, 280, 80, 40, 40, 0);
                break;
            default:
                Engine.sysBn[0].init(0, buttonData[0], buttonData[1], buttonData[2], buttonData[3], 0);
                break;
        }
    }

    private void drawTeach() {
        // Draws the window, then the marker, then updates the counters, so each draw uses the
        // counters from the previous call.
        drawTeachWindow2();
        drawTeachButton2();
        runTeachRule();
    }

    private void drawTeachWindow2() {
        int layer = 5001;

        byte trans;
        if (teachPlace == 2) {
            trans = 0;
        } else {
            trans = 1;
        }
        // tcIndex 0 to 5 gives alpha indices 0, 4, 8, 12, 16, 20.
        int tcAlf = Tools.ALPHA[(tcIndex * 20 / tcIndexMax)];
        // teachTime is the call count since the last reset. The sound plays at 10. The text box
        // needs teachWidth = (teachTime - 10) * 15 to be 155 or more, first true at 21, and its
        // height scale 0.2 * (teachTime - 20) reaches 1 at 25.
        float scale = (float) (0.2 * (teachTime - 20));
        int[] degrees = null;
        float[] skew = null;
        boolean isTrans = false;
        int moveLeftDis = 0;
        Button targetBn = Engine.sysBn[1];
        int centerX = targetBn.x + Map.tileWidth / 2;
        int centerY = targetBn.y + Map.tileHight / 2;
        int row = -1;
        int teachImageIndex = -1;
        int teachWidth = (teachTime - 10) * 15;
        // Obstacle prompts are shifted 188 pixels left and use the other flip.
        if (teachId == T_REMOVE_OBS) {
            isTrans = true;
            moveLeftDis = -188;
        }
        if (teachId == T_OPENSHOP) {
            // From step 1 on, the shop tutorial draws the shop under its prompt and raises the
            // prompt to layer 8400.
            if (teachIndex >= 1) {
                drawTeachShop2(centerX, centerY, tcAlf, scale, trans, layer);
            }
            layer = 8400;
        }
        // row selects the text strip in the 1 by 9 grid and teachImageIndex the picture; -1 means
        // this step has no box.
        if (teachWidth >= 155) {
            switch (teachId) {
                case T_BUILDTOWER:
                    switch (teachIndex) {
                        case 0:
                            row = 0;
                            teachImageIndex = 1;
                            break;
                        case 2:
                            row = 1;
                            teachImageIndex = 2;
                            break;
                        default:
                            row = -1;
                            teachImageIndex = -1;
                    }
                    break;
                case T_OPENSHOP://售卖
                    switch (teachIndex) {
                        case 0:
                            row = 6;
                            teachImageIndex = 7;
                            break;
                        case 1:
                            row = 7;
                            teachImageIndex = 8;
                            break;
                        default:
                            row = -1;
                            teachImageIndex = -1;
                    }
                    break;
                case T_REMOVE_OBS:
                    row = 5;
                    teachImageIndex = 6;
                    break;
                case T_TAKE_CARD://拾取点
                    switch (teachIndex) {
                        case 0:
                            row = 2;
                            teachImageIndex = 3;
                            // Step 0 of the card tutorial anchors the box at the first drop item
                            // instead of sysBn[1].
                            if (dropItems.elementAt(0) != null) {
                                centerX = ((DropItems) dropItems.elementAt(0)).x - 10;
                                centerY = ((DropItems) dropItems.elementAt(0)).y - 20;
                            }
                            break;
                        case 1:
                            row = 3;
                            teachImageIndex = 4;
                            break;
                        case 2:
                            row = 4;
                            teachImageIndex = 5;
                            break;
                        default:
                            row = -1;
                            teachImageIndex = -1;
                    }
                    break;
                case T_GOLD_CARD:
                    switch (teachIndex) {
                        case 1:
                            row = 8;
                            teachImageIndex = 9;
                            break;
                        default:
                            row = -1;
                            teachImageIndex = -1;
                    }
                    break;
                default:
            }

            if (row != -1 && teachImageIndex != -1) {
                if (isTrans) {
                    Tools.addMask(centerX + 35 + moveLeftDis, centerY - 68, 120, 132, 0x96000000, layer);
                } else {
                    Tools.addMask(centerX + 35, centerY - 68, 120, 132, 0x96000000, layer);
                }
                //绘制提示说明背景图
                Tools.addGridImage(34, 10, centerX + 90 + moveLeftDis, centerY - 32, 1, 9, 0, row, 1f, Math.min(1.0f, scale), (byte) 5, (byte) 0, layer, null);
                //绘制提示说明对应的图片
                Tools.addImage(34, teachImageIndex, centerX + 90 + moveLeftDis, centerY - 26, tcAlf, 1f, Math.min(1.0f, scale), (byte) 3, (byte) 0, layer, degrees, skew);
            }
        }
        if (teachTime >= 10) {
            // row is only set in the block above, so the writing strip appears together with the
            // box, at width min(155, teachWidth) = 155.
            if (row != -1 && teachImageIndex != -1) {
                //绘制提示说明对应的写字图片
                Tools.addImage(34, 12, centerX + 16 + moveLeftDis, centerY - 11, 0, 0, Math.min(155, teachWidth), 26, (byte) 2, (byte) (isTrans ? 1 : 0), layer);
            }

        }
        if (teachTime == 10) {
            //播放提示音效
            GCanvas.sound.playMusicFromSoundPool(R.raw.teachopen);
            System.out.println("播放teachopen音效");
        }
    }

    private void drawTeachWindow() {
        int y = teachPos[teachPlace][1] - 125;
        int x;
        switch (teachPlace) {
            case 2:
                x = teachPos[teachPlace][0] + (twIndexMax - twIndex) * 240 / twIndexMax;
                break;
            default:
                x = teachPos[teachPlace][0] - (twIndexMax - twIndex) * 240 / twIndexMax;
        }
        byte trans;
        if (teachPlace == 2) {
            trans = 0;
        } else {
            trans = 1;
        }
        int alf = 0;
        int tcAlf = Tools.ALPHA[(tcIndex * 20 / tcIndexMax)];
        int scale = 0;
        int layer = 5000;
        int[] degrees = null;
        float[] skew = null;
        switch (teachId) {
            case 0:
                Tools.addImage(15, 10, x, y, alf, scale, scale, (byte) 3, trans, layer, degrees, skew);
                int tcImg[] = {teachId, teachId, teachId + 1, teachId + 2, teachId + 2};
                Tools.addImage(15, tcImg[teachIndex], x + 18, y + 17, tcAlf, scale, scale, (byte) 3, (byte) 0, layer, degrees, skew);
                switch (teachIndex) {
                    case 2:
                        if (teachTime > 20) {
                            teachIndex++;
                            tcIndex = 0;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 3:
                drawTeachShop(x, y, tcAlf, scale, trans, layer);
                break;
            case 12:
                int tcImg3[] = {12, 13, 13, 16, 2};
                Tools.addImage(15, 10, x, y, alf, scale, scale, (byte) 3, trans, layer, degrees, skew);
                Tools.addImage(15, tcImg3[teachIndex], x + 18, y + 22, alf, scale, scale, (byte) 3, (byte) 0, layer, degrees, skew);
                break;
            case 15:
                int tcImg2[] = {15, 15, 16, 16, 2};
                Tools.addImage(15, 10, x, y, alf, scale, scale, (byte) 3, trans, layer, degrees, skew);
                Tools.addImage(15, tcImg2[teachIndex], x - 16, y + 22, alf, scale, scale, (byte) 3, (byte) 0, layer, degrees, skew);
                break;
            default:
                Tools.addImage(15, 10, x, y, alf, scale, scale, (byte) 3, trans, layer, degrees, skew);
                Tools.addImage(15, teachId, x + 18, y + 17, alf, scale, scale, (byte) 3, (byte) 0, layer, degrees, skew);
        }
    }

    private void drawTeachShop2(int x, int y, int alf, float scale, byte trans, int layer) {
        // Draws the shop backdrop and its two buttons under the tutorial overlay.
        drawShop2();
        drawMidButton(GCanvas.SYS_SHOP, 8100);
    }

    private void drawTeachShop(int x, int y, int alf, float scale, byte trans, int layer) {
        int teachLayer = 8100;
        int[] degrees = null;
        float[] skew = null;
        switch (teachIndex) {
            case 0:
                Tools.addImage(15, 10, x, y, alf, scale, scale, (byte) 3, trans, teachLayer, degrees, skew);
                Tools.addImage(15, teachId, x - 16, y + 17, alf, scale, scale, (byte) 3, (byte) 0, teachLayer, degrees, skew);
                break;
            case 1:
                drawShop2();
                drawMidButton(23, teachLayer);
                if (shopState == 3 && shopIndex > shopIndexOtherMax) {
                    twIndex = tcIndex = 0;
                    teachPlace = 2;
                    teachTime = 0;
                    short[] anchor = Rank.teachPos[teachPlace];
                    Engine.sysBn[0].init(0, anchor[0] + 46, anchor[1] + 252, 44, 32, 0);
                    Engine.sysBn[1].init(1, 15 + 22, 34 + 34, 127, 130, 0);
                    teachIndex++;
                }
                break;
            case 2:
                drawShop2();
                drawMidButton(23, teachLayer);
                Tools.addMask(0, 0, 480, 320, Tools.ALPHA[Math.min(10, teachTime)], teachLayer);
                Tools.addImage(15, 10, x, y, alf, scale, scale, (byte) 3, trans, teachLayer, degrees, skew);
                Tools.addImage(15, 7, x, y + 35, alf, scale, scale, (byte) 3, (byte) 0, teachLayer, degrees, skew);
                break;
            case 3:
                drawShop2();
                drawMidButton(23, teachLayer);
                break;
            case 4:
                drawShop2();
                drawMidButton(23, teachLayer);
                break;
        }
    }

    private void runTeachRule() {
        // While the rule is active, twIndex and tcIndex go to Tools.nearToNum with their maximum
        // as target and a step of 1. After closeTeach they target 0, and freeTeach runs once both
        // read 0.
        if (teachRule) {
            twIndex = Tools.nearToNum(twIndex, twIndexMax, 1);
            tcIndex = Tools.nearToNum(tcIndex, tcIndexMax, 1);
        } else {
            twIndex = Tools.nearToNum(twIndex, 0, 1);
            tcIndex = Tools.nearToNum(tcIndex, 0, 1);
            if (twIndex == 0 && tcIndex == 0) {
                Rank.freeTeach();
            }

        }
        // teachTime grows on every call; teachButtonReleased and the step handlers reset it.
        teachTime++;
    }

    void drawTeachButton2() {
        // The marker sits at sysBn[1] plus half a tile. The shop tutorial uses layer 8300 so the
        // marker sits above the shop, and card step 0 points 22 pixels above the first drop item.
        Button bn = Engine.sysBn[1];
        int x = bn.x + Map.tileWidth / 2;
        int y = bn.y + Map.tileHight / 2;
        int layer = 5000;
        switch (teachId) {
            case T_OPENSHOP:
                layer = 8300;
                break;
            case T_TAKE_CARD:
                switch (teachIndex) {
                    case 0:
                        if (dropItems.elementAt(0) != null) {
                            x = ((DropItems) dropItems.elementAt(0)).x;
                            y = ((DropItems) dropItems.elementAt(0)).y - 22;
                        }
                        drawSelectMark2(x, y, layer);
                        return;
                    default:
                        drawSelectMark2(x, y, layer);
                        return;
                }
            default:
                break;
        }
        drawSelectMark2(x, y, layer);
    }

	/** 绘制新手指引按钮箭头 */
	private void drawTeachButton() {
		if (Engine.sysBn == null)
			return;
		if (tcIndex < tcIndexMax)
			return;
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
		// Each handler advances teachIndex or closes the tutorial. teachTime is cleared afterwards
		// so the window and marker grow in again.
		switch (teachId) {
		case T_BUILDTOWER:
			buildTowerButtonReleased();
			break;
		case T_OPENSHOP:
			teachShopButtonReleased();
			break;
		case T_REMOVE_OBS:
			removeObsButtonReleased();
			break;
		case T_TOUCHGIFT:
			touchGiftButtonReleased();
			break;
		case T_TAKE_CARD:
			takeCardButtonReleased();
			break;
		case T_GOLD_CARD:
			goldCardButtonReleased();
			break;
		}
		teachTime = 0;
	}

	private static void goldCardButtonReleased() {
		System.out.println("有了黄金卡 teachIndex:" + teachIndex);
		// Step 1 selects the tower under the target and moves the target to (320, 80). Step 2 uses
		// one gold coin on the tile at (300, 100), clears the event, sets teachId to -1 and ends
		// the tutorial.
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
				shopNum[T_GOLDCOIN]--;
				UI.useSell = false;
				UI.useUpdata = false;
				obtainEnemyMove = true;
				// This starts the transform effect only when a qualifying level-2 tower sits on
				// that tile.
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

		tcIndex = 0;
		teachTime = 0;
		teachTime = 0;
		teachIndex++;
	}

	private static void takeCardButtonReleased() {
		// Step 0 collects every unpicked drop item and moves the target. Step 1 takes one T_TOWER
		// card. Step 2 sells any tower at (300, 100) and places a new one there.
		switch (teachIndex) {
		case 0:
			for (int i = dropItems.size() - 1; i >= 0; i--) {
				if (!((DropItems) dropItems.elementAt(i)).isPicked) {
					((DropItems) dropItems.elementAt(i)).isPicked = true;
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
				shopFocus = T_TOWER;
				shopNum[T_TOWER]--;
				Engine.sysBn[1].init(1, 280, 80, 40, 40, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			GCanvas.sound.playMusicFromSoundPool(R.raw.button);
			int putTowerIndex = Rank.getTower(300, 100);
			if (putTowerIndex != -1) {
				Rank.sellTower(putTowerIndex);
			}
			putTowerIndex = 300;
			// teachIndex is still 2 here because it is raised after the switch, so
			// useTowerButtonReleased builds soldier 12 instead of a random one.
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
			// Step 0 taps the focus under the target, 20 pixels into the 40-pixel button, and ends
			// the tutorial; other steps just advance.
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
		// Step 0 selects the floor tile and moves the target 40 pixels left onto the menu icon.
		// Step 1 builds there and moves the target back. Step 2 selects the new tower, and step 4
		// upgrades the selected tower and ends the tutorial.
		switch (teachIndex) {
		case 0:
			selectUnit(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			Engine.sysBn[1].init(1, Engine.sysBn[1].x - 40, Engine.sysBn[1].y, 40, 40, 0);// 选中防御塔
			teachIndex++;
			break;
		case 1:
			createAndPutNewTower(Engine.sysBn[1].x + 20, Engine.sysBn[1].y + 20);
			// No break: step 1 continues into default, which clears the counters and advances
			// teachIndex.
			Engine.sysBn[1].init(1, Engine.sysBn[1].x + 40, Engine.sysBn[1].y, 40, 40, 0);
		default:
			tcIndex = 0;
			teachTime = 0;
			teachIndex++;
			teachTime = 0;
			System.out.println("teachIndex = " + teachIndex);
			break;
		case 2:
			// Sets teachIndex to 3 and then raises it, so the next tap runs step 4.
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
		// Step 0 opens the shop by hand, with the main pause and shopFocus -1 so no description
		// shows. It places the two lower buttons as sysBn[3] and sysBn[4] and the target over the
		// first panel. Step 1 focuses the gold coin, step 2 grants one for free, and step 3
		// switches to the gold card tutorial.
		switch (teachIndex) {
		case 0:
			GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
			setPause();
			Rank.shopIndex = 0;
			Rank.shopFocus = -1;
			shopState = SHOP_DOWN;
			Rank.shopOtherScale = 0.0001f;
			short[][] d = { { 47, 274, 115, 46 }, { 326, 274, 115, 46 },

			};
			for (int i = 0; i < d.length; i++)
				Engine.sysBn[i + 3].init(i + 3, d[i][0], d[i][1], d[i][2], d[i][3], 0);
			Engine.sysBn[1].init(1, 220, 150, 200, 100, 0);
			UI.initDragWindow(UI.WT_SHOP, 0, SHOP_MAX, 0, 0, 0, 0, 60, 320, 10, 2);
			teachTime = 0;
			selectUnitReleased();
			selectUnitIndex = -1;
			selectUnitReleased();
			break;
		case 1:// 购买按钮
			GCanvas.sound.playMusicFromSoundPool(R.raw.button);
			shopFocus = T_GOLDCOIN;
			Engine.sysBn[1].init(1, 359, 274, 115, 46, 0);
			break;
		case 2:
			GCanvas.sound.playMusicFromSoundPool(R.raw.button);
			Engine.sysBn[1].init(1, 82, 274, 115, 46, 0);
			shopNum[T_GOLDCOIN]++;
			// On rank 1, every teachShopNum entry goes up by one while the gold coin entry is at
			// most 98; drawRankUI uses these counts to reveal the item bar.
			if (Engine.gameRank == 1 && teachShopNum[T_GOLDCOIN] <= 98) {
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
			// initTeach resets teachIndex to 0, and the shared increment below makes it 1, the
			// first step goldCardButtonReleased handles.
			Rank.initTeach(T_GOLD_CARD, 0);
			// Builds or upgrades a soldier-14 tower at (300, 100) for the gold card step,
			// replacing a tower of another group of four there.
			Rank.updataGoldSolider(300, 100, 14, (byte) 2, false);
			System.out.println("转向T_GOLD_CARD");
			break;
		}
		teachTime = 0;
		teachIndex++;
	}

	private static void touchGiftButtonReleased() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		// Same shape as removeObsButtonReleased.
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
		// Frame (gameIndex % 12) / 3 picks one of four 50-pixel columns, queued twice: with anchor
		// 7, and with anchor 1 and transform 1. The arrow bobs diagonally by |gameTime % 40 - 20|,
		// from 0 to 20 pixels.
		Tools.addImage(15, 47, x, y, (GMIDlet.gameIndex % 12) / 3 * 50, 0, 50, 100, (byte) 7, (byte) 0, lay);
		Tools.addImage(15, 47, x, y, (GMIDlet.gameIndex % 12) / 3 * 50, 0, 50, 100, (byte) 1, (byte) 1, lay);
		int offXY = Math.abs(GCanvas.gameTime % 40 - 20);
		Tools.addImage(15, 46, x + offXY, y - 17 + offXY, (byte) 0, (byte) 0, lay);
	}

	public static void drawSelectMark2(int x, int y, int lay) {
		// Grows by 0.1 per teachTime step and is full size at 10. Frame gameIndex % 12 / 4 picks
		// column 0 to 2 of 4, and the overlay blinks during the first 30 of every 80 ticks.
		float scale = (float) (0.1 * teachTime);
		if (scale > 0)
			Tools.addGridImage(34, 11, x, y, 4, 1, GMIDlet.gameIndex % 12 / 4, 0,
					Math.min(1, scale), Math.min(1, scale), (byte) 4, (byte) 0, lay, null);
		if (GCanvas.gameTime % 80 < 30 && scale >= 1) {
			if (GCanvas.gameTime % 10 > 5) {
				Tools.addImage(34, 13, x, y, (byte) 0, (byte) 0, lay);
			}
		}
	}

	/** 检测屏幕上是否有可以放置防御塔的格子 */
	static boolean canUseTower() {
		// Scans the screen in tile steps, maps each point to its tile centre, and stops at the
		// first tile canPutTowerOfShop accepts.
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
		// Event 25 with pause, and a full-screen sysBn[0], so any tap reaches
		// useTowerButtonReleased.
		useTowerIndex = 0;
		GCanvas.setSystemEvent((byte) 25, false, true);
		initUseTowerButton();
	}

	static void initUseTowerButton() {
		Engine.sysBn[0].init(0, 0, 0, 480, 320, 0);
	}

	static void useTowerButtonReleased(int x, int y) {
		// Does nothing on a refused tile, which keeps the event open. Otherwise it builds a random
		// soldier from indices 0, 4, ..., 44, closes the event and resumes play.
		int sx = Map.getFullTileX(x), sy = Map.getFullTileY(y);
		if (canPutTowerOfShop(sx, sy)) {
			GCanvas.sound.playMusicFromSoundPool(R.raw.update);
			createTowerIndex = Rank.getEmptyTowerIndex();
			tower[createTowerIndex] = new Tower(createTowerIndex);
			int dropIndex = Tools.nextInt(0, 47) / 4 * 4;
			if (Rank.teachId == T_TAKE_CARD && Rank.teachIndex == 2) {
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
		// For the first 20 calls, a centred prompt grows over 5 calls and then holds. After that,
		// each valid tile gets a blinking highlight that grows from 0.01 to 1.01 over 5 calls.
		if (Rank.useTowerIndex < 20) {
			int index = Math.min(Rank.useTowerIndex, 5);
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
		// Event 8 with pause; drawBuyMoney plays the coins and frees itself.
		Rank.buyMoneyIndex = 0;
		GCanvas.setSystemEvent((byte) 8, false, true);
	}

	static void drawBuyMoney(int layer) {
		// Ten coins start 4 calls apart, and coin i uses index = buyMoneyIndex - 4i. Each travels
		// from (240, 160) at index 0 to (40, 280) at index 10, where it adds 100 money and flashes
		// the counter; at index 5 it is at (140, 220). The last coin lands at buyMoneyIndex 46 and
		// the event ends at 47, for 1000 money in all.
		int motion = 10;
		final int endX = 40, endY = 280;
		final int spanX = 240 - endX, spanY = 160 - endY;
		for (int i = 0; i < 10; i++) {
			int index = Rank.buyMoneyIndex - i * 4;
			if (i == 9 && index > motion) {
				Rank.freeBuyMoney();
				return;
			}
			if (index > motion || index < 0)
				continue;
			if (index == motion) {
				GCanvas.sound.playMusicFromSoundPool(R.raw.sell);
				flashTime = 1;
				money += 100;
			}
			int x = endX + (motion - index) * spanX / motion;
			int y = endY + (motion - index) * spanY / motion;
			int alf = Tools.ALPHA[(motion - index) * 20 / motion];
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
		// Returns true only when at least one enemy is visible and alive; the damage is then
		// applied to all such enemies.
		if (Rank.enemy != null) {
			for (int i = 0; i < Rank.enemy.length; i++) {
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
		// Queues the blast effect, then passes 4000 to hurt for every visible living enemy.
		Effect.addEffect(240, 120, 14, 0, 2000, 1, 0, 0, 0, 0, 300);
		if (Rank.enemy != null) {
			for (int i = 0; i < Rank.enemy.length; i++) {
				if (Rank.enemy[i].s.visible && !Rank.enemy[i].isDead()) {
					Rank.enemy[i].hurt(4000, -1, -1, -1);
				}
			}
		}
	}

	static boolean canUseGoldCoin() {
		// A tower qualifies with s.level 2 when Tower.isAllreadyExist is false for it or
		// Message.PPData[8] is 0. drawUseGoldCoin and useGoldCoinButtonReleased repeat this test,
		// so all three must be kept in step.
		for (int i = 0; i < Rank.tower.length; i++) {
			if (Rank.tower[i] != null && Rank.tower[i].s.level == 2
					&& (!Tower.isAllreadyExist(Rank.tower[i]) || Message.PPData[8] == 0)) {
				System.out.println("tower[i].s.level:" + Rank.tower[i].s.level);
				return true;
			}
		}
		return false;
	}

	static void initUseGoldCoin() {
		// Event 27 with pause, plus the full-screen tap button.
		Rank.useTowerIndex = 0;
		GCanvas.setSystemEvent((byte) 27, false, true);
		initUseTowerButton();
	}

	private void drawUseGoldCoin(int layer) {
		// Same staging as drawUseTower, highlighting qualifying towers instead of empty tiles.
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
		// changeTime runs from 1 to 39. On even values from 16 to 24 a full-screen rectangle with
		// -1 in the alpha position is queued. Below 20 the fade uses alpha index min(20, t), and
		// from 20 on max(0, min(20, 40 - t)). Two images scale by 4 + 0.05t, and image 88 reaches
		// full size at t 20. At 39 the transform is applied, and at 40 the effect stops.
		if (changeTime < changeTimeMax) {
			int x = 240, y = 120;
			float scale = (float) (0.05 * changeTime);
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

	static void useGoldCoinButtonReleased(int x, int y) {
		// Ignored while the effect is running. Every tower on the tapped tile that passes the gold
		// coin test restarts the effect and records the tile in changeX and changeY for
		// createRole.
		if (changeTime < changeTimeMax)
			return;
		int sx = Map.getFullTileX(x), sy = Map.getFullTileY(y);
		for (int i = 0; i < Rank.tower.length; i++) {
			if (Rank.tower[i] != null && Rank.tower[i].s.level == 2 && Rank.tower[i].s.x == sx
					&& Rank.tower[i].s.y == sy && (!Tower.isAllreadyExist(Rank.tower[i]) || Message.PPData[8] == 0)) {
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
				// +70 selects the second sprite that initSpriteRes loads for each soldier mode.
				Rank.tower[i].s.mode += 70;
				relievePause();
			}
		}
	}
    
    
    static void upgradeAllTower(){
    	// Towers not at s.level 3 are rebuilt as soldier (upgrade / 4) * 4 + 3, the last of their
    	// group of four, so upgrade 9 becomes 11. Their mode then moves to the +70 sprite.
    	for(int i=0;i<tower.length;i++){
    		if(tower[i]!=null){
    			if(tower[i].s.level!=3){
    				Rank.createTower(tower[i].id	, 
    			            (tower[i].upgrade / 4) * 4 + 3, (byte)-1, tower[i].s.x, tower[i].s.y);
    		        Effect.addEffect(tower[i].s.x, tower[i].s.y, 18, 0, 0);
    		        Effect.addEffect(tower[i].s.x, tower[i].s.y, 27, 0, 2000);
    		        UI.useSell = false;
    		        UI.useUpdata = false;
    		        tower[i].s.mode+=70;
    			}
    		
    		}
    	}
    	GCanvas.sound.playMusicFromSoundPool(R.raw.changebody);
    }
    
    static void fruitHelp(){
  	 // Nine fixed rows of {x, y, soldier index}; occupied tiles are skipped because isSell is
  	 // false.
  	 int[][] fruitLocas={{220,140,12},{260,140,12},{100,260,24},{140,260,28},{180,260,24},
  			 {300,260,8},{340,260,36},{380,260,44},{380,180,32}};
  	 for(int i=0;i<fruitLocas.length;i++){
  		 createGoldSolider(fruitLocas[i][0], fruitLocas[i][1], fruitLocas[i][2], (byte)0,false);
  	 }
    }
    
    static void createGoldSolider(int fx, int fy, int type, byte lev,
			boolean isSell) {
		// With a tower already on the tile and isSell false, nothing is built, though
		// createTowerIndex has already been updated. With isSell true, the old tower is sold and
		// its price refunded before the new tower is made and rebuilt through createTower at the
		// snapped position.
		createTowerIndex = getEmptyTowerIndex();
		int putTowerIndex = getTower(fx, fy);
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
		// Groups are compared by type / 4 * 4, so soldier 14 belongs to 12..15. A tower of another
		// group on the tile is replaced. A tower of the same group with a different level field is
		// upgraded one step: the same upgrade value at s.level 1, otherwise plus one. An empty
		// tile gets a new tower.
		createTowerIndex = getEmptyTowerIndex();
		int putTowerIndex = getTower(fx,fy);
		if(putTowerIndex != -1){
			System.out.println("tower[putTowerIndex].type:"+tower[putTowerIndex].type);
			if(tower[putTowerIndex].type/4*4 != type/4*4){
				createGoldSolider(fx, fy, type, lev,true);
			}else{
				if(tower[putTowerIndex].level!=lev){
					GCanvas.sound.playMusicFromSoundPool(R.raw.update);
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
			// True when any tower has s.level 1 or lower.
			if (tower[i]!=null && tower[i].s.level <= 1) {
				return true;
			}
		}
		return false;
	}
	
	static void initUseUpgradeCard() {
		// Event 28 with pause, plus the full-screen tap button.
		useTowerIndex = 0;
		GCanvas.setSystemEvent((byte) 28, false, true);
		initUseTowerButton();
	}
	
	private void drawUseUpgradeCard(int layer) {
		// Same staging as drawUseTower, highlighting towers at s.level 1 or lower.
		if(useTowerIndex < 20){
			int index = (useTowerIndex < 5) ? useTowerIndex : 5;
			int alf = Tools.ALPHA[(index*20/5)];
			float scale = (float)index/5;
			Tools.addImage(31, 101, 240, 160, alf, scale, scale, (byte) 4, (byte) 0, layer, null);
		}else{
			int index = (useTowerIndex-20 < 5) ? (useTowerIndex-20) : 5;
			int alf = Tools.ALPHA[(index*20/5)];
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
		// Upgrades the tower on the tapped tile with the same rule as updataGoldSolider, then
		// closes the event; a miss leaves the event open.
		int fullTileX = Map.getFullTileX(x);
	 	int fullTileY = Map.getFullTileY(y);
        for (int i = 0; i < tower.length; i++) {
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
		// 10 is the same home point ceiling that drawRankUI and useShop use.
		return curHomeHp < 10;
	}
	
	public static void initRank(short[] dat){
		// Each dat entry is resolved through Variable against the script tables; dat[10] is not
		// read.
		rankID 			= (byte)Variable.getInt(dat[0], Script.exp, Script.bInt);
		rankName 		= Variable.getString(dat[1], Script.exp);
		mapDat 			= Variable.getString(dat[2], Script.exp);
		decDat 			= Variable.getString(dat[3], Script.exp);
		// decDat is decreased by one and zero-padded below 10, so "12" becomes "11" and "10"
		// becomes "09".
		int dec = Integer.parseInt(Rank.decDat);
		if(dec - 1 < 10){
			decDat	= "0" + (dec - 1);
		}else{
			decDat	= "" + (dec - 1);
		}
		
		weather 		= (byte)Variable.getInt(dat[4], Script.exp, Script.bInt);
		rankMusic 		= (byte)Variable.getInt(dat[5], Script.exp, Script.bInt);
		// The casts to short keep the low 16 bits of the script values.
		money 			= (short)Variable.getInt(dat[6], Script.exp, Script.bInt);
		energy 			= (short)Variable.getInt(dat[7], Script.exp, Script.bInt);
		waveMax 		= (short)Variable.getInt(dat[8], Script.exp, Script.bInt);
		if(!Engine.isChallengeMode()){
			homeHpMax 	= (short)Variable.getInt(dat[9], Script.exp, Script.bInt);
		}else{
			// Challenge mode takes the home points from Data.rankTime, and runTime then counts
			// them down.
			homeHpMax 	= Data.rankTime[Engine.gameRank];
		}
		awardMoney 		= (short)Variable.getInt(dat[11], Script.exp, Script.bInt);
		deckHp 			= (short)Variable.getInt(dat[12], Script.exp, Script.bInt);
		awardEquip_perfect = (short)Variable.getInt(dat[13], Script.exp, Script.bInt);
		
		if (Engine.isRiskMode()) {
			unlocked_rank = new short[] { (short) (Engine.gameRank + 1) };
		} else {
			unlocked_rank = new short[0];
		}
		Engine.initSoldierActivateStatus();
		// Home points, timer and wave restart with each level.
		curHomeHp = homeHpMax;
		timeIndex = 24;
		curWave = 0;
	}
	
	public static void playRankMusic(){
		System.out.println("Rank playRankMusic rankMusic:" + rankMusic);
		// A negative rankMusic leaves the current music playing. Ranks divisible by 5, and rank
		// 41, use the first track; the others use rankM by season, so gameSeason must be below 12.
		if (rankMusic >= 0) {
			int[] musicArray = {R.raw.bgm_open,
					R.raw.bgm_01, R.raw.bgm_02,
					R.raw.bgm_03, R.raw.bgm_04,
					R.raw.bgm_chooserank
			};
			int[] rankM = { 1, 2, 2, 1, 3, 3, 4, 4, 4, 4, 4,
					4 };
			if (Engine.gameRank % 5 == 0 || Engine.gameRank == 41) {
				
				Sound.playmusic(musicArray[0], true);

			} else {
				Sound.playmusic(musicArray[rankM[Engine.gameSeason]], true);
			}
		}
	}
	
	public static void initEnemyData(short[][] dat){
		// Three parallel arrays, indexed by the enemy data index that enemy groups refer to.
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
		// Builds the map first, then loads resources unless Engine.restart is set, then creates a
		// fresh 96-slot tower array. deck must already be set by initDeck, because initSpriteRes,
		// initBulletRes and initDeckNum read it.
		Engine.map.createMap(mapDat, decDat);
		if (!Engine.restart) {
			initRankEXRes();
			initSpriteRes();
			initBulletRes();
		}
		tower = new Tower[96];
		soldierTypeNum = getSoldierNum();
		Map.weatherId = weather;
		rankEnd = false;
		relievePause();
		GCanvas.clearSystemEvent();
		// The rank buttons are set up only when at least one soldier type is active.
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
		isCreating = false;
		isDraggingSkill = false;
		isGesture = false;
		isCheckCreated = false;
		isDrawLabel = false;
		isSelected = false;
		isSelectedFloor = false;
		appoint = null;
		focus = 0;
		focusType = 0;
		initDeckNum(deck.length);
		// Queues the rank title banner, chained to GO.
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
		
		// The fixed button ids go first, and id 31 is added outside challenge mode, giving 11 ids
		// there and 10 in challenge mode.
		buttonVector.addElement(new int[] { 28, 29, 30, 37, 40, 39, 41, 38, 42, 43 });

		if(!Engine.isChallengeMode()){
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
			// first path.
			int x = Map.getFullTileX(pathLine[pathLine.length - 1][0]);
			int y = Map.getFullTileY(pathLine[pathLine.length - 1][1]);
			Data.buttonData[31][0] = (short) (x - 20);
			Data.buttonData[31][1] = (short) (y - 20);
			// Same ids as initRankButton in a different order, used once the route is known.
			UI.initButton(new short[] { 28, 29, 30, 31, 37, 40, 39, 41, 38, 42, 43 });
		}
	}

	private int getSoldierNum() {
		// Counts the entries of soldierType before the -1 sentinel, which equals
		// soldierType.length - 1.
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
		// Every fourth soldier index with activate status 1 is kept, then -1 is appended. With
		// status 1 at indices 0 and 8 only, the result is {0, 8, -1}.
		ArrayList<Short> v = new ArrayList<Short>();
		for (short i = 0; i < Engine.soldierActivateStatus.length; i += 4) {
			if (Engine.soldierActivateStatus[i] == 1) {
				v.add(Short.valueOf(i));
			}
		}
		v.add(Short.valueOf((short) -1));
		soldierType = new short[v.size()];
		for (int i = 0; i < soldierType.length; i++) {
			soldierType[i] = v.get(i).shortValue();
		}
	}

	private void initSpriteRes() throws IOException {

		// Names are sprite modes as strings. The list holds the tap-build and start modes, then
		// each active soldier mode and each soldier mode in the deck drop lists, each followed by
		// mode + 70, then every enemy image. The duplicate check looks at the base name only, and
		// the list is loaded into group 8.
		Vector<String> v = new Vector<String>();
		v.addElement("" + USETOWER_MODE);
		v.addElement("" + STARTMODE);
		for (int i = 0; i < Engine.soldierActivateStatus.length; i += 4) {
			if (Engine.soldierActivateStatus[i] != 0) {
				String name = "" + Engine.soldier[i].mode;
				if (!v.contains(name)) {
					v.addElement(name);
					v.addElement("" + (Engine.soldier[i].mode + 70));// transformed look
				}
			}
		}
		for (int i = 0; i < deck.length; i++) {
			ArrayList<Integer> dropList = deck[i].getDropList();
			for (int j = 0; j < dropList.size(); j++) {
				String name = "" + Engine.soldier[dropList.get(j)].mode;
				if (!v.contains(name)) {
					v.addElement(name);
					v.addElement("" + (Engine.soldier[dropList.get(j)].mode + 70));
				}
			}
		}
		for (int i = 0; i < image.length; i++) {
			String name = "" + image[i];
			if (!v.contains(name)) {
				v.addElement(name);
			}
		}
		String[] str = new String[v.size()];
		v.copyInto(str);
		Tools.loadImages(8, str);
	}

	static void initBulletRes() throws IOException {

		// Loads four consecutive image ids per bullet, starting at imgIndex, for the fixed
		// USETOWER_TYPE soldier, every active soldier and every deck drop, into group 28.
		Vector<String> v = new Vector<String>();
		int biuIndex = Engine.soldier[USETOWER_TYPE].biuIndex;
		int img = Engine.bullet[biuIndex].imgIndex;
		for (int i = img; i < img + 4; i++) {
			if(!v.contains(i + "") ){
				v.addElement(i + "");
			}
		}
		for (int i = 0; i < Engine.soldierActivateStatus.length; i += 4) {
			if (Engine.soldierActivateStatus[i] != 0) {
				biuIndex = Engine.soldier[i].biuIndex;
				for (int j = 0; j < 4; j++) {
					String name = "" + (Engine.bullet[biuIndex].imgIndex + j);
					if (!v.contains(name)) {
						v.addElement(name);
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
		// Blinks the refused tile for 9 calls.
		notPutIndex = 9;
	}

	private static void removeNotPut() {
		notPutIndex = 0;
	}

	public static void drawNotPut() {
		// Visible in 2 of every 3 three-tick windows, at the last tapped floor tile.
		if (notPutIndex > 0 && GCanvas.gameTime / 3 % 3 != 0) {
			Tools.addImage(0, 22, slcFloorX, slcFloorY, (byte) 4, (byte) 0,
					2000);
		}
		if (notPutIndex > 0) {
			notPutIndex--;
		}
	}

	static void initItemFilled(short x, short y) {
		// Same blink as drawNotPut, for an item position and on layer 7000.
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
		// Finds the grid slot under the tapped tile. For slcFloor (200, 160) and soldierType {0,
		// 4, -1}, the area is (140, 140, 120, 40), so the slot is (200 - 140) / 40 + 0 = 1, the
		// middle cell.
		putTowerArea = getPutTowerArea();
		slcFloorIndex = (slcFloorX - putTowerArea[0]) / towerIconOff
				+ (slcFloorY - putTowerArea[1]) / towerIconOff* towerIconColMax;
		putTowerIndex = getPutTowerIndex(slcFloorIndex, soldierType,
				putTowerArea[0], putTowerArea[1]);
		iconScale = 0.1f;
	}

	public static int[] getPutTowerArea() {
		// The length includes the -1 sentinel. The width is up to 3 cells and rows round up. The
		// grid is centred on the tile, then clamped inside the screen with 40 pixels left clear at
		// the bottom.
		int len = soldierType.length;
		int w = Math.min(len, towerIconColMax) * towerIconOff;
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
			// A list holding only the sentinel has no soldier to offer, so nothing is drawn.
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
		// The slot count is soldierIndex.length / 3 * 3 + 3, for example 6 for three entries. The
		// sentinel is not copied: the tapped slot and every slot beyond the real soldiers hold -1.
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
		// Cells are 40 pixels wide with 3 per row. Each -1 slot queues the blinking highlight at
		// the selected tile. Soldier slots show their icon, greyed when money is below the build
		// price.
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
		// The scale is drawn as 0.1, 0.3, 0.5, 0.7, 0.9 and about 1.1, then held at 1.
		if (iconScale < 1) {
			iconScale += 0.2;
		}else{
			iconScale = 1;
		}
		
	}

	private void drawTowerIcon(boolean fullMoney, int icon, int x, int y,
			float scale, int layer) {
		// Icon grid of 12 by 2: the column comes from the soldier icon, and the row is 0 when
		// affordable and 1 otherwise.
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
		// Releases the next group before any enemy moves this tick.
		checkRefreshEnemy();
		if(enemy!=null){
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].run();
			}
			showEnemy();
		}
	}

	private void showEnemy() {
		// showEnemy stays set until every enemy reaches status -2.
		if (showEnemy && showEnemyOver()) {
			showEnemy = false;
		}
	}

	private boolean showEnemyOver() {
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i].s.curStatus != -2) {
				return false;
			}
		}
		return true;
	}

	private void drawEnemy() {
		if (enemy != null) {
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].paint();
			}
		}
	}

	static void setPath(int id, short pos[]) {
		// Flat {x, y, x, y, ...} pairs become points shifted 20 right and 20 up, so {100, 200}
		// gives (120, 180). An odd trailing value is dropped.
		path[id] = new short[pos.length / 2][2];
		for (int i = 0; i < path[id].length; i++) {
			path[id][i][0] = (short) (pos[i * 2] + 20);
			path[id][i][1] = (short) (pos[i * 2 + 1] - 20);
		}
	}

	public static void addEndLessEnemyData() {
		// Queues either two groups of num / 2 or one group of num, with random enemy data indices;
		// the path alternates between 0 and 1 with curWave parity.
		int temp = Tools.nextInt(1);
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

	public static int getEndLessNum() {
		// 10 at wave 0, 12 from wave 5, capped at 100 from wave 225.
		return Math.min(100, (curWave / 5) * 2 + 10);
	}

	public static void addEnemy(int id, int num, int pathId) {
		// Values are cast to byte, so ids and counts above 127 wrap.
		vEnemyData.addElement(new byte[] { (byte) id, (byte) num, (byte) pathId });
	}

	static void initEnemyWave() {
		// With two or more groups, the first two start together and enemyMin is group 1's count;
		// with one group, both the wave and enemyMin are 0.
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
		// Sum of the counts for groups 0 through wave.
		int num = 0;
		for (int i = 0; i <= wave; i++) {
			num += enemyArray[i][1];
		}
		return num;
	}

	static void checkRefreshEnemy() {
		// Releases the next group when enemyNum is at or below enemyMin and every living enemy of
		// waves up to curWave is visible. For groups {5, 3, 4}, play starts at wave 1 with
		// enemyNum 8 and enemyMin 3; moving to wave 2 adds 4 to enemyNum and sets enemyMin to 4.
		if (enemyArray != null) {
			if (enemyWave < enemyArray.length - 1) {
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
	 * Counts through wave inclusive, so the first end enemies cover waves 0..wave; any enemy
	 * still hidden and alive means that range has not fully spawned.
	 */
	static boolean refreshOver(int wave) {
		int end = 0, i;
		// For groups {5, 3, 4} and wave 1, slots 0 to 7 are checked.
		for (i = 0; i <= wave; i++) {
			end += enemyArray[i][1];
		}
		System.out.println("wave = " + wave + ", start = " + end);

		for (i = 0; i < end; i++) {
			if (!enemy[i].isDead()) {
				if (!enemy[i].s.visible) {
					return false;
				}
			}
		}
		return true;
	}

	static void refreshEnemy(int wave) {
		// Marks the slots of group wave; for {5, 3, 4} and wave 1 those are slots 5 to 7.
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

	static int getEnemyMin(int wave) {
		// Single-group levels return 0.
		int len = 0;
		if (enemyArray.length >= 2) {
			len = enemyArray[wave][1];
			System.out.println("getEnemyMin = " + len);
		}
		return len;

	}

	static void setAtStart(int wave) {
		// Same slice as refreshEnemy, but sets ready instead.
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
		// Frees transformed images, then builds one EnemyTD per queued enemy; for groups {2 of
		// data 0, 3 of data 1}, slots 0-1 and 2-4. The enemy data index selects id, image and
		// name, and the group number is passed to init.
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
				// baseMoney adds each enemy's reward on top of the starting money that init
				// stored.
				baseMoney += enemy[j].getMoney;
			}
		}

		// The groups are kept in enemyArray for the wave helpers, the first waves are released,
		// and the queue is emptied before sorting is initialised.
		enemyArray = new byte[vEnemyData.size()][3];
		vEnemyData.copyInto(enemyArray);
		initEnemyWave();
		vEnemyData.removeAllElements();

		initEnemySort();
	}

	private void drawRankUI() {
		int drawLevel = 3000;
		// Bottom bar at layer 3000: money, UI buttons and item slots with counts.
		Tools.addImage(0, 74, 0, 320, (byte) 2, (byte) 0, drawLevel);

		// The money highlight shows while flashTime is odd; drawBuyMoney sets it to 1, which gives
		// one flash.
		if (flashTime % 2 != 0) {
			Tools.addImage(0, 85, 19, 299, 0, (byte) 4, (byte) 0, drawLevel + 1, 0);
		}
		if (flashTime > 0)
			flashTime--;
		Tools.addNum(money, 0, 0, 43, 304, 10, -3, (byte) 1, drawLevel);
		UI.drawButton(drawLevel);

		// Maps each item slot to its icon column; slot 0 uses column 0.
		int col[] = new int[SHOP_MAX];
		col[1] = 1;
		col[2] = 4;
		col[3] = 2;
		col[4] = 3;
		col[5] = 5;

		// On rank 1 the item bar appears in stages: nothing until teachShopNum[T_TOWER] is set,
		// then only the tower slot until teachShopNum[T_GOLDCOIN] is set.
		if (Engine.gameRank == 1) {
			if (teachShopNum[T_TOWER] == 0)
				return;
			Tools.addGridImage(0, 77, 197, 318, 6, 1, col[2], 0, (byte) 2, (byte) 0, drawLevel);
			Tools.addNum(shopNum[T_TOWER], 0, 76, 217, 320, 10, -5, 5, (byte) 0, drawLevel + 10);

			if (teachShopNum[T_GOLDCOIN] == 0)
				return;

		}

		for (int i = 0; i < SHOP_MAX; i++) {
			Tools.addGridImage(0, 77, i * 40 + 117, i % 2 == 0 ? 320 : 327, 6, 1, col[i], 0, (byte) 2, (byte) 0,
					drawLevel);
		}

		for (int i = 0; i < shopNum.length; i++) {

			// Shows a hint for low money (below 500), for a boss or strong wave on the kill item,
			// and for home points below 10 on the return item. It blinks in the first 30 of every
			// 80 ticks and is hidden when Message.PPData[0] is not 0.
			if ((i == T_MONEY && money < 500) || (i == T_KILL && bossOrStrongComing) || (i == T_RETURN && curHomeHp < 10)) {
				if (GCanvas.gameTime % 80 < 30 && Message.PPData[0] == 0) {
					Tools.addGridImage(0, 83, 140 + i * 40, 280, 2, 1, (GCanvas.gameTime / 4) % 2, 0, (byte) 5, (byte) 0,
							drawLevel + 10);
				}
			}

			Tools.addNum(shopNum[i], 0, 76, i * 40 + 129 + 8, 304, 10, -5, 3, (byte) 0, drawLevel + 10);
		}
	}

	public static void adjustScreen() {
		// Centres posX, posY and clamps to the map: on a 960-wide map, posX 600 gives 360 and posX
		// 900 gives 480. A map narrower than the screen gets the negative offset (mapW -
		// screenWidth) / 2, for example -40 for a 400-wide map.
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
	 * Moves the view at most SCREEN_MOVE pixels per call toward the same target adjustScreen
	 * computes, snapping once within one step.
	 */
	public void moveScreen() {
		if (isMoveScreen) {
			if (Math.abs((posX - Map.setOffX) - adjustX) > SCREEN_MOVE) {
				if (posX - Map.setOffX - adjustX >= SCREEN_MOVE) {
					Map.setOffX += SCREEN_MOVE;
				} else {
					Map.setOffX -= SCREEN_MOVE;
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

			if (Math.abs((posY - Map.setOffY) - adjustY) > SCREEN_MOVE) {
				if (posY - Map.setOffY - adjustY >= SCREEN_MOVE) {
					Map.setOffY += SCREEN_MOVE;
				} else {
					Map.setOffY -= SCREEN_MOVE;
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
			// Once both offsets equal checkMoveScreen's target, the move ends and the waiting
			// script step completes.
			if (isMoveScreen && checkMoveScreen()) {
				isMoveScreen = false;
				finish();
			}
		}
	}

	public boolean checkMoveScreen() {
		// Recomputes the clamped target without moving the view.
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

		// Taps are screen coordinates, so the view offset is added. The new tower goes on the
		// selected floor tile with createTowerType.
		if (UI.decideCreateTowerReleased(Map.setOffX + x, Map.setOffY + y)) {
			createTowerIndex = getEmptyTowerIndex();
			createTower(createTowerIndex, createTowerType,(byte) -1, slcFloorX, slcFloorY);
			putTower();
		}
	}

	static void createSomeTower(int type, short pos[]) {
		// pos holds {x, y} pairs, converted to tile centres by adding half a tile width and
		// subtracting half a tile height.
		int num = pos.length / 2;
		for (int i = 0; i < num; i++) {
			createTowerIndex = getEmptyTowerIndex();
			int x = pos[i * 2] + Map.tileWidth / 2;
			int y = pos[i * 2 + 1] - Map.tileHight / 2;
			createTower(createTowerIndex, type, (byte) -1, x, y);
		}
	}

	static void createTower(int towerIndex, int type, byte st, int x, int y) {
		// Replaces any tower already in the slot; callers pick the slot.
		tower[towerIndex] = new Tower(towerIndex);
		tower[towerIndex].initFromSoldier(Engine.soldier[type]);
		tower[towerIndex].init(st, x, y);
	}

	static int getTower(int x, int y) {
		// Snaps to the tile centre and returns the first matching slot, or -1.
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
					// An existing tower becomes soldier type 2 whatever its group of four.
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
		// Rounds down to a multiple of 4, giving 0, 4, ... 44 as the soldier index.
		int dropIndex = (Tools.nextInt(0, 47) / 4) * 4;
		tower[createTowerIndex].level = 2;
		tower[createTowerIndex].initFromSoldier(Engine.soldier[dropIndex]);
		tower[createTowerIndex].init((byte) -1, fullTileX, fullTileY);
		// The tower is then rebuilt as soldier dropIndex + 2, the third of that group of four.
		createTower(tower[createTowerIndex].id, dropIndex + 2, (byte) -1, tower[createTowerIndex].s.x, tower[createTowerIndex].s.y);
	}

	static void sellTower(int index) {

		GCanvas.sound.playMusicFromSoundPool(R.raw.sell);
		money += tower[index].priceSell;
		initTowerSell(tower[index].s.x, tower[index].s.y);
		tower[index] = null;
		System.out.println("\u5356\u51fa\u690d\u7269,,,,,,,,,");
	}

	static byte getEmptyTowerIndex() {
		// Returns the lowest null slot, or -1 when all slots are used; 96 slots fit in a byte.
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
		money -= tower[createTowerIndex].priceCreate;
		GCanvas.sound.playMusicFromSoundPool(R.raw.update);
		if (money < 0)
			money = 0;
		isCreating = false;
		isSelectedFloor = false;
		Log.v("putTower", "isSelectedFloor = " + isSelectedFloor);
	}

	static boolean canPutDownTower(int x, int y) {
		// A tile must be free of other towers, off every enemy path segment and not one of
		// notPutPoint; outside challenge mode it must also be away from the home tile.
		return isNullTile(x, y) && isNotEnemyPath(x, y) && isCanPutPoint(x, y)
				&& (Engine.isChallengeMode() || isNotStart(x, y));
	}

	/** Keeps the tile around the last point of the first path free. */
	private static boolean isNotStart(int x, int y) {
		short pathLine[] = path[0][path[0].length - 1];
		// The box is 40 by 40, centred on that tile.
		int aimX = Map.getFullTileX(pathLine[0]), aimY = Map.getFullTileY(pathLine[1]);
		return !Tools.inArea(new int[] { aimX - 20, aimY - 20, 40, 40 }, new int[] { x, y });
	}

	private static boolean isCanPutPoint(int x, int y) {
		// Matches exact coordinates only.
		for (int i = 0; i < notPutPoint.length; i++) {
			if (x == notPutPoint[i][0] && y == notPutPoint[i][1]) {
				return false;
			}
		}
		return true;
	}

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

	static void clearFocus() {
		focus = -1;
		focusType = 0;
	}

	static boolean selectFocus(int x, int y) {
		boolean isSelectFocus;
		int lastFocusType = Rank.focusType;
		int lastFocus = focus;

		isSelectFocus = selectEnemy(x, y);
		isSelectFocus = isSelectFocus ? true : selectDeck(x, y);

		if (!isSelectFocus)
			return false;

		if (lastFocusType == FT_ENEMY)
			stopEnemyFocusTower(lastFocus);
		if (lastFocusType == FT_DECK)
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

    static void selectUnit(int x, int y) throws IllegalArgumentException, SecurityException, IllegalAccessException,
            NoSuchFieldException {
        if (!isSelected) {
            if (isSelectedFloor) {
                isSelectedFloor = false;
                Log.v("selectUnit", "isSelectedFloor = " + isSelectedFloor);
            } else {
                int dx = Map.getFullTileX(Map.setOffX + x);
                int dy = Map.getFullTileY(Map.setOffY + y);
                isSelectedTower = selectTower(dx, dy);
                if (!isSelectedTower) {
                    isSelectedFloor = selectFloor(dx, dy);
                }
            }
        }
    }

    static boolean selectFloor(int dx, int dy) {
        slcFloorX = dx;
        slcFloorY = dy;
        if (canPutDownTower(dx, dy)) {
            GCanvas.sound.playMusicFromSoundPool(R.raw.towermenu);
            removeNotPut();
            initPutTower();
            return true;
        }
        initNotPut();
        return false;
    }

    static boolean selectTower(int dx, int dy) {
        for (int i = 0; i < tower.length; i++) {
            if (tower[i] != null && tower[i].s.x == dx && tower[i].s.y == dy
                    && (appoint == null || (tower[i].s.x == appoint[0] && tower[i].s.y == appoint[1]))) {
                // a tower in this state counts as hit but is not opened
                if (!(Message.PPData[0] > 0 && tower[i].upgrade % 4 == 3 && teachId != 15)) {
                    selectUnitIndex = (byte) i;
                    tower[i].initSelect();
                    if (appoint != null) {
                        isSelected = true;
                    }
                }
                return true;
            }
        }
        return false;
    }

    static void selectUnitReleased() {
        System.out.println("selectUnitReleased() selectUnitIndex:" + selectUnitIndex);
        if (selectUnitIndex != -1 && tower[selectUnitIndex] != null) {
            tower[selectUnitIndex].isSelect = false;
            selectUnitIndex = -1;
        }
    }

    static void sender(Event e, short path) {
        event = e;
        pathIndex = path;
    }
    
    static void finish() {
        if (event != null) {
            event.setEnd(pathIndex);
            event = null;
        }
    }

    static void runEnemySort() {
        if (!isPause() && enemy != null) {
            for (int i = 0; i < enemySort.length - 1; i++) {
                for (int j = i + 1; j < enemySort.length; j++) {
                    if (enemy[enemySort[i]].curRing <= enemy[enemySort[j]].curRing && (enemy[enemySort[i]].curRing != enemy[enemySort[j]].curRing || enemy[enemySort[i]].curPoint <= enemy[enemySort[j]].curPoint) && (enemy[enemySort[i]].curRing != enemy[enemySort[j]].curRing || enemy[enemySort[i]].curPoint != enemy[enemySort[j]].curPoint || enemy[enemySort[i]].movePos < enemy[enemySort[j]].movePos)) {
                        int temp = enemySort[i];
                        enemySort[i] = enemySort[j];
                        enemySort[j] = temp;
                    }
                }
            }
        }
    }
    
    void checkWaveOver() {
        if (running && enemy != null) {
            for (int i = 0; i < enemy.length; i++) {
                if (!enemy[i].isDead()) {
                    return;
                }
            }
            System.out.println("本轮怪全部死亡");
            bossOrStrongComing = false;
            resetTowerDir();
            finish();
            running = false;
            return;
        }
    }

    private void resetTowerDir() {
        for (int i = 0; i < tower.length; i++) {
            if (tower[i] != null && tower[i].s.dir != 2)
            tower[i].s.setStatus((byte) -1);
        }
    }

    static void rankEnd() throws IllegalArgumentException, SecurityException, IllegalAccessException,
            NoSuchFieldException {
        selectUnitIndex = -1;
        Sound.playmusic(R.raw.win, false);
        addAward();
        initWinPass();
    }
    
    private static int getScore() {
        int[] value;
        if (Engine.isChallengeMode()) {
            value = new int[]{0, 1, homeHpMax / 10, homeHpMax / 5};
        } else {
            value = new int[]{0, 1, homeHpMax / 2, homeHpMax};
        }
        for (int i = value.length - 1; i >= 0; --i) {
            if (curHomeHp >= value[i]) {
                return i;
            }
        }
        return 0;
    }

    private static int getHighScore(int gamerank) {
        return curScore > highScore[gamerank] ? curScore : highScore[gamerank];
    }

    public static byte getOpenRank() {
        for (int i = 0; i < highScore.length; i++) {
            if (highScore[i] == 0) {
                return (byte) (i + 1);
            } else {
                if (i == 23 || i == 24) {
                    return 21;
                }
            }
        }
        return 0;
    }

    private static void addAward() {
        award_perfect = -1;
        curScore = getScore();
        highScore[Engine.gameRank] = getHighScore(Engine.gameRank);
        allScore = getAllScore();
        if (!clearDeck[Engine.gameRank]) {
            clearDeck[Engine.gameRank] = curDeck >= deckMax;
        }
        openRank();
        Record.writeDB();
    }

    private static int getAllScore() {
        int score = 0;
        for (int i = 0; i < rankLock.length; i++) {
            if (rankLock[i]) {
                score += highScore[i];
            }
        }
        return score;
    }

    private static void openRank() {
        for (int i = 0; i < unlocked_rank.length; i++) {
            rankLock[unlocked_rank[i]] = true;
            openSeason(unlocked_rank[i]);
            System.out.println("关卡解锁 >> rank = " + unlocked_rank[i]);
        }
        System.out.println("Engine.gameRank:" + Engine.gameRank);
        if ((Engine.gameRank + 1) % 5 == 0) {
            rankLock[Engine.gameRank + 2] = true;
            openSeason(Engine.gameRank + 2);
        }
    }
    
    private static void openSeason(int gameRank) {
        int season = Engine.getSeasonIndex(gameRank);
        System.out.println("season:" + season);
        Engine.seasonLock[season] = true;
        System.out.println("季节解锁 >> season = " + season);
    }
    
    private static void openBossRank(int allScore) {
        for (int i = NEEDSTAR; i <= allScore; i += NEEDSTAR) {
            int rank = Engine.getGameRank(4, i / NEEDSTAR - 1);
            if (rank >= rankLock.length) {
                System.out.println("openBossRank error! rank = " + rank + ", rank len = " + rankLock.length);
                break;
            }
            if (!rankLock[rank]) {
                rankLock[rank] = true;
                System.out.println("BOSS关解锁 >> rank = " + rank);
            }
        }
    }

    static void initMoveData(short[] pathID) {
        moveData = new short[pathID.length][5];
        moveShadowData = new short[pathID.length][3][3];
        for (int i = 0; i < moveData.length; i++) {
            moveData[i][0] = pathID[i];
            resetMoveData(i);
        }
        for (int i = 0; i < moveShadowData.length; i++) {
            for (int j = 0; j < moveShadowData[i].length; j++) {
                moveShadowData[i][j][0] = moveData[i][2];
                moveShadowData[i][j][1] = moveData[i][3];
                moveShadowData[i][j][2] = moveData[i][4];
            }
        }
    }

    static void resetMoveData(int i) {
        moveData[i][1] = 0;
        moveData[i][3] = path[moveData[i][0]][0][0];
        moveData[i][4] = path[moveData[i][0]][0][1];
        getNextDir(i);
    }

    // direction: 0 up, 1 right, 2 down, 3 left, -1 at the end of the path
    private static void getNextDir(int i) {
        int curPoint = moveData[i][1];
        int pathID = moveData[i][0];
        if (curPoint >= path[pathID].length - 1) {
            moveData[i][2] = -1;
        } else {
            int ox = path[pathID][curPoint][0];
            int oy = path[pathID][curPoint][1];
            int ox1 = path[pathID][curPoint + 1][0];
            int oy1 = path[pathID][curPoint + 1][1];
            if (ox == ox1) {
                moveData[i][2] = oy1 > oy ? (short) 2 : (short) 0;
            } else if (oy == oy1) {
                moveData[i][2] = ox1 > ox ? (short) 1 : (short) 3;
            }
        }
    }
    
    public static void showStart() {
        int aimX = Map.getFullTileX(path[0][0][0]);
        int aimY = Map.getFullTileY(path[0][0][1]);
        int ox = path[0][0][0];
        int oy = path[0][0][1];
        int ox1 = path[0][1][0];
        int oy1 = path[0][1][1];
        byte dir = 0;
        if (ox == ox1) {
            if (oy1 > oy) {
                dir = 2;
            } else {
                dir = 0;
            }
        } else if (oy == oy1) {
            if (ox1 > ox) {
                dir = 1;
            } else {
                dir = 3;
            }
        }
        Effect.addEffect(aimX, aimY, 23, (dir * 90 + 180) % 360, 0, 0, 1000);
    }

    public void initShowTimeBar() throws IOException {
        showTimeBarIndex = 0;
        initMenuEffect((byte) 24, (byte) 14, 1, true);
    }
    
    private void drawShowTimeBar(float[] skew, int layer) {
        int x = 240;
        int y = 25;
        int alf = 0;
        float scale = 0.0F;
        if (menuIndex <= 10) {
            scale = Math.abs(menuSkew) * 0.25f;
            alf = Tools.ALPHA[(menuSkewMax - Math.abs(menuSkew)) * 2];
        }
        int[] degrees = null;
        if (menuIndex == 11) {
            Engine.shakeTime = 4;
        }
        Tools.addImage(0, 86, x - 32, y, alf, scale, scale, (byte) 4, (byte) 0, layer, degrees, null);
        Tools.addNum(curHomeHp, 0, 87, x + 32, y, 11, 0, alf, scale, scale, (byte) 4, layer, degrees, null);
        if (menuIndex > 15 && showTimeBarIndex < 10) {
            showTimeBarIndex++;
        }
    }
    
    public void drawTimeBar() {
        if (Engine.isChallengeMode() && GCanvas.getSystemEvent() != 24) {
            int x = 240;
            int y = 25;
            int layer = 5000;
            int alf = 0;
            int scale = 0;
            int[] degrees = null;
            Tools.addImage(0, 86, x - 32, y, alf, scale, scale, (byte) 4, (byte) 0, layer, degrees, null);
            Tools.addNum(curHomeHp, 0, 87, x + 32, y, 11, 0, alf, scale, scale, (byte) 4, layer, degrees, null);
        }
    }
    
    static void initStartSprite() {
        System.out.println("Rank.initStartSprite");
        short[][] pathLine = path[0];
        int x = Map.getFullTileX(pathLine[0][0]);
        int y = Map.getFullTileX(pathLine[0][1]);
        start = new Sprite(STARTMODE);
        start.x = x;
        start.y = y;
        start.visible = false;
    }
    
    static void runStart() {
        if (runStart && (start.endThisState((byte) -3, (byte) 8) || start.endThisState((byte) 17, (byte) 9))) {
            runStart = false;
            finish();
        }
    }

    static void startBeginRun() {
        if (Engine.isChallengeMode()) {
            finish();
        } else {
            runStart = true;
            if (start.visible) {
                start.setStatus((byte) 17);
            } else {
                start.setStatus((byte) -3);
                start.visible = true;
            }
        }
    }

    private void drawStartAndHome() {
        if (!Engine.isChallengeMode() && moveData != null) {
            for (int i = 0; i < moveData.length; i++) {
                short[][] pathLine = path[moveData[i][0]];
                int aimX = Map.getFullTileX(pathLine[0][0]);
                int aimY = Map.getFullTileY(pathLine[0][1]);
                drawStart(aimX, aimY, aimX > 240, aimY + 1000);
                aimX = Map.getFullTileX(pathLine[pathLine.length - 1][0]);
                aimY = Map.getFullTileY(pathLine[pathLine.length - 1][1]);
                drawHome(aimX, aimY);
            }
        }
    }
    
    private void drawStart(int x, int y, boolean trans, int layer) {
        if (start != null) {
            runStart();
            start.run();
        }
        if (start.visible) {
            drawChangeRank(waveMax - curWave, x, y, layer);
        }
    }
    
    public static void initChangeRank() {
        if (Engine.isChallengeMode()) {
            curWave++;
        } else {
            changeRankIndex = 0;
            isChangeRank = true;
        }
    }

    private void drawChangeRank(int wave, int x, int y, int layer) {
        if (changeRankIndex == -1) {
            Tools.addGridImage(0, 91, x, y, 4, 1, GMIDlet.gameIndex % 4, 0, (byte) 4, (byte) 0, layer);
            Tools.addNum(wave, 0, 5, x, y, 10, -3, 0, 0.0F, 0.0F, (byte) 4, layer, null, null);
        } else {
            float scale = 0;
            int alf = 0;
            if (changeRankIndex > 0) {
                scale = changeRankIndex * 0.2f + 1;
                alf = Tools.ALPHA[changeRankIndex * 20 / changeRankMax];
            }
            Tools.addGridImage(0, 91, x, y, 4, 1, GMIDlet.gameIndex % 4, 0, (byte) 4, (byte) 0, layer);
            Tools.addNum(wave, 0, 5, x, y, 10, -5, alf, scale, scale, (byte) 4, layer, null, null);
            if (isChangeRank) {
                if (changeRankIndex < changeRankMax) {
                    changeRankIndex++;
                } else {
                    isChangeRank = false;
                    curWave++;
                }
            }
            if (!isChangeRank) {
                if (changeRankIndex > 0) {
                    changeRankIndex--;
                } else {
                    System.out.println("drawChangeRank finish");
                    changeRankIndex = -1;
                }
            }
        }
    }

    private void drawHomeBg(int x, int y, int layer) {
        homeDegrees += 3;
        int[] degrees = new int[]{homeDegrees, x, y};
        Tools.addImage(0, 4, degrees[1], degrees[2], 0, 0.0F, 0.0F, (byte) 4, (byte) 0, layer, degrees);
        homeDegreesReverse -= 3;
        int[] degrees1 = new int[]{homeDegreesReverse, x, y};
        Tools.addImage(0, 4, degrees1[1], degrees1[2], 0, 0.0F, 0.0F, (byte) 4, (byte) 0, layer, degrees1);
    }
    
    private void drawHome(int x, int y) {
        int state = 0;
        int speed = 4;
        int homeImageIndex = 0;
        if (Engine.gameSeason == 0 || Engine.gameSeason == 3) {
            homeImageIndex = 84;
        } else if (Engine.gameSeason == 1 || Engine.gameSeason == 2) {
            homeImageIndex = 21;
        } else if (Engine.gameSeason == 4 || Engine.gameSeason == 5) {
            homeImageIndex = 31;
        } else if (Engine.gameSeason == 6 || Engine.gameSeason == 7) {
            homeImageIndex = 41;
        }
        if (curHomeHp >= 7 && curHomeHp <= 9) {
            state = 1;
            speed = 2;
        } else if (curHomeHp >= 5 && curHomeHp <= 6) {
            state = 2;
            speed = 2;
        } else if (curHomeHp >= 0 && curHomeHp <= 4) {
            state = 3;
            speed = 2;
        }
        if (GCanvas.gameTime % 80 < 48 || state >= 2) {
            if (GCanvas.gameTime % speed == 0) {
                homeIndex++;
                if (homeIndex >= homeMotion.length) {
                    homeIndex = 0;
                }
            }
        }
        drawHomeBg(x, y - 15, y + 1000);
        Tools.addGridImage(30, homeImageIndex + state, x, y + Map.tileHight / 2 - 4 + 18, 
                4, 1, homeMotion[homeIndex], 0, (byte) 5, (byte) 0, y + 1000);
        drawHomeHp(x, y + 20, y + 1000);
    }
    
    private void drawHomeHp(int x, int y, int layer) {
        int max = Math.max(2, y);
        int max1 = Math.max(Math.min(435, x), 45);
        Tools.addImage(0, 92, max1, max, (byte) 4, (byte) 0, layer);
        Tools.addNum(curHomeHp, 0, 94, max1 - 33, max, 10, -8, (byte) 4, layer);
        for (int i = 0; i < curHomeHp; i++) {
            Tools.addImage(0, 93, max1 - 21 + i * 6, max, (byte) 4, (byte) 0, layer);
        }
    }

    void runTime() {
        if (Engine.isChallengeMode() && !isPause()) {
            if (timeIndex > 0) {
                timeIndex -= gameSpeed;
            } else {
                curHomeHp--;
                timeIndex = 24;
                if (curHomeHp <= 0) {
                    curHomeHp = 0;
                    initFailPass();
                }
            }
        }
    }

    private void drawGradualMask() {
        if (isDrawMask) {
            Tools.addMask(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, maskColor, maskLevel);
        }
    }
    private void checkCreated() {
        if (isCheckCreated && !isCreating) {
            for (int i = 0; i < tower.length; i++) {
                if (tower[i] != null && tower[i].s.curStatus != 14 && tower[i].s.x == createPos[0] && tower[i].s.y == createPos[1] && tower[i].name.equals(towerName)) {
                    finish();
                    isCheckCreated = false;
                    isGesture = false;
                    gestureIndex = 0;
                    return;
                }
            }
        }
    }

    private void checkReleasedButton() {
        if (checkReleased && Button.releasedIndex == releasedButtonId) {
            checkReleased = false;
            isGesture = false;
            isSelected = false;
            isSelectedFloor = false;
            for (int i = 0; i < tower.length; i++) {
                if (tower[i] != null) {
                    tower[i].isSelect = false;
                }
            }
            selectUnitIndex = -1;
            finish();
        }
    }

    private void checkSelected() {
        if (checkSelected && appoint != null && isSelected) {
            checkSelected = false;
            isGesture = false;
            finish();
        }
    }
    
    private void checkRes() {
        if (isCheckRes && money < res[0] && energy < res[1] && curHomeHp < res[2]) {
            isCheckRes = false;
            finish();
        }
    }

    static void initEnemySort() {
        if (enemy != null) {
            enemySort = new int[enemy.length];
            for (int i = 0; i < enemy.length; i++) {
                enemySort[i] = enemy[i].index;
            }
        }
    }

    static void freeBullet() {
        bullet = new ArrayList<Bullet>();
    }
    static void runBullet() {
        if (!isPause()) {
            for (int i = 0; i < bullet.size(); i++) {
                if (bullet.get(i).outScreen()) {
                    bullet.remove(i);
                    i--;
                } else {
                    bullet.get(i).move();
                }
            }
        }
    }
    static void drawBullet() {
        for (int i = 0; i < bullet.size(); i++) {
            bullet.get(i).paint();
        }
    }

	static void initDeckNum(int num) {
		curDeck = 0;
		deckMax = num;
	}

	static void initDeck(short[][] decData, short[][] objData) {
		if (decData == null) {
			return;
		}
		deck = new Deck[decData.length];
		for (int i = 0; i < deck.length; i++) {
			deck[i] = new Deck();
			deck[i].type = decData[i][0];
			deck[i].x = decData[i][1];
			deck[i].y = decData[i][2];
			deck[i].trans = (byte) decData[i][3];
			int objIndex = Map.getObjIndex(deck[i].type);
			deck[i].objIndex = objIndex;
			deck[i].imgIndex = objData[objIndex][1];
			deck[i].drawLevel = Map.getDeckDrawLevel(objData[objIndex][2], deck[i].y);
			deck[i].addX = objData[objIndex][3];
			deck[i].addY = objData[objIndex][4];
			deck[i].w = objData[objIndex][5];
			deck[i].h = objData[objIndex][6];
            deck[i].init(i);
		}
	}

	static void runDeck() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		if (deck != null) {
			for (int i = 0; i < deck.length; i++) {
				deck[i].run();
			}
		}
	}

	static void drawDeck() {
		if (deck != null) {
			for (int i = 0; i < deck.length; i++) {
				deck[i].paint();
			}
		}
	}
}
