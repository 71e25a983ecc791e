package com.sg.ixvivel;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.ArrayList;
import java.util.Vector;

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
    static final byte SHOP_DOWN = 0;
    static final byte SHOP_MAX = 6;
    static final byte SHOP_SHOWMENU = 2;
    static final byte SHOP_SHOWOTHER = 3;
    static final byte SHOP_STRETCH = 1;
    static final byte STARTMODE = 50;
    static final byte T_BUILDTOWER = 0;    //建造防御塔
    static final byte T_GLOD_CARD = 15;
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
    static short UsedGerId;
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
    static boolean[] clearDeck;
    static byte createDragSkillIndex;
    static byte createTowerIndex;
    static int createTowerType;
    static int curDeck;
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
    private static byte[][] enemyArray;
    static short[] enemyID;
    static int enemyMin;
    static String[] enemyNames;
    static int enemyNum;
    private static boolean enemyPause;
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
    static int[] highScore;					//星级
    static int homeHpMax;
    private static float iconScale;
    static String[] image;
    public static boolean isChangeRank;
    static boolean isCheckCreated;
    static boolean isCheckRes;
    static boolean isCreateing;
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
    static int money;   //				//总资金
    static short[][] moveData;
    static short[][][] moveShandowData;
    static int notPutIndex;
    static short[][][] path;
    static short pathIndex;
    public static boolean pause;
    static byte payIndex;
    static int posX;
    static int posY;
    static int[] putTowerArea;
    static short[] putTowerIndex;
    static boolean rankEnd;
    static byte rankID;
    static boolean[] rankLock;
    static byte rankMusic;
    static String rankName;
    static short releasedButtonId;		// 上一个被松开的按钮ID
    static boolean running;
    static int scoreIndex;
    static int shopFocus;
    static int shopIndex;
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
    static Tower[] tower;
    static String towerName;
    static int twIndex;
    static short[] unlocked_rank;
    static int useTowerIndex;
    static int waveMax;
    static byte weather;
    static int winIndex;
    static float winScale;
    static boolean energyChanged = false;			//能量改变
    static int curWave = 0;
    static boolean showEnemy = false;
    static byte gameSpeed = 1;							//游戏速度
    static Vector dropItems = new Vector();
    public static boolean noEnoughMoney = false;
    static boolean openAll = false;
    private static int deadIndex = -1;
    static byte failPassIndex = 0;
    static boolean isPalyBossCome = false;
    private static int menuSkewMax = 10;
    private static boolean finishEvent = false;
    static int tmIndex = -1;
    static int shopIndexDownMax = 5;
    static int shopIndexStretchMax = 10;
    static int shopIndexMenuMax = 8;
    static int shopIndexOtherMax = 3;

    /**
     * Each entry holds '|' separators inside the text. The seven entries line up with the shop
     * items by index.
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

    static int showWriteWordTime = 0;
    static int alphaValue = 0;
    static int scaleFlashTime=0;
    static int leftRightWordTime=0;
    static int payPointStopTime=0;
    static int drawLeftRightImageTime2=0;
    static byte stopTime = 0;
    static byte stpe = 0;
    static byte scaleTime = 0;

    static short[][] teachPos = new short[][]{{120, 160}, {0, 160}, {360, 160}};
    static int twIndexMax = 5;
    static int tcIndexMax = 5;

    static byte USETOWER_TYPE = 33;
    static byte USETOWER_MODE = 11;
    static boolean obtainEnemyMove = false;

    static int changeTimeMax = 40;
    /**
     * Starts at the maximum of 40.
     */
    static int changeTime = changeTimeMax;
    static int changeSelectUnitIndex = -1;
    static int soldierTypeNum = -1;
    static int generalNum = -1;
    static short[] soldierType = new short[]{-1};
    static byte towerIconOff = 40;
    static byte towerIconColMax = 3;
    private static Vector<byte[]> vEnemyData = new Vector<>();

    static byte show_noEnoughMoney = 0;
    static byte flashTime = 0;
    static byte SCEEN_MOVE = 32;
    /**
     * Half the screen size, taken once when the class loads. Later changes to Map.screenWidth or
     * screenHeight are not reflected here.
     */
    static int adjustX = Map.screenWidth / 2;
    static int adjustY = Map.screenHeight / 2;

    /**
     * Twelve fixed points, all at y 300, spaced 40 px apart between x 20 and 460.
     */
    private static short[][] notPutPoint = new short[][]{
            {20, 300}, {60, 300},
            {100, 300}, {460, 300},
            {420, 300}, {380, 300},
            {140, 300}, {180, 300},
            {220, 300}, {260, 300},
            {300, 300}, {340, 300}};

    static byte selectUnitIndex = -1;
    static short[] appoint = null;
    static boolean bossOrStrongComing = false;
    static boolean runStart = false;
    public static int changeRankIndex = -1;
    public static int changeRankMax = 10;
    static int timeIndex = 24;
    static short[] dialoguePos = new short[2];
    static short[] gesturePos = new short[4];
    static short[] createPos = new short[2];
    static short[] res = new short[3];
    public static ArrayList<Bullet> bullet = new ArrayList<>();

    private int homeIndex;
    byte winUiIndex = 0;
    int winDegrees = 0;
    /**
     * Paired with addX/addY by index; the shared value 0 at index 3 of the offset arrays lines up
     * with scale 1.
     */
    int[] scale = {10, 5, 3, 1};
    int scaleFlashTimeMax = 15;
    int[] addX = {240, 120, 60, 0, -60, -120, -240, -480};
    int[] addY = {130, 80, 40, 0, -40, -80, -160, -320};
    int index = 0;
    int homeDegrees = 0;
    int homeDegreesReverse = 180;
    private int[] homeMottion = {0, 1, 2, 3};

    /**
     * Shop counts are set up once for each Rank instance, through the shared static engine
     * reference.
     */
    public Rank(Engine eg){
        engine = eg;
        initShopNum();
    }

    /**
     * Sizes the per-rank arrays to startRank plus the sum of rankLen, so indexes below startRank
     * exist but are never counted in any season. For example, startRank 2 with rankLen {10, 8}
     * gives 20 slots. Only rankLock[startRank] starts unlocked. If startRank is not below that
     * total (for example, startRank 0 with an empty rankLen), the unlock line throws
     * ArrayIndexOutOfBoundsException.
     */
    static void initRankData(int startRank,short[] rankLen){
        System.out.println("Rank.initRankData");
        System.out.println("startRank:"+startRank);
        System.out.println("rankLen.length:"+rankLen.length);
        int len=startRank;
        for (int i = 0; i < rankLen.length; i++) {
            len+=rankLen[i];
            System.out.println("rankLen[i]:"+rankLen[i]);
        }
        highScore = new int[len];
        rankLock=new boolean[len];
        clearDeck = new boolean[len];
        rankLock[startRank]=true;
        // Holds one entry per season (rankLen entry), not one per rank.
        isFirstOpenRank=new int[rankLen.length];
    }

    /**
     * This unlocks every season and rank and gives each rank 3 stars, so it must run after
     * initRankData has sized the arrays.
     */
    static void openAllRank(){
        for (int i = 0; i < Engine.seasonLock.length; i++) {
            Engine.seasonLock[i]=true;
        }
        for (int i = 0; i < rankLock.length; i++) {
            rankLock[i]=true;
            highScore[i]=3;
        }
    }
    /**
     * This assumes at least 5 ranks exist. The first four get 3 stars and the fifth gets 1 star,
     * and only season 0 is unlocked here.
     */
    static void openSomeRank(){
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
    /**
     * After this runs, only season 0 and rank Engine.startRank stay open. highScore is left as it
     * was.
     */
    static void lockAllRank(){
        for (int i = 0; i < Engine.seasonLock.length; i++) {
            Engine.seasonLock[i]=i==0?true:false;
        }
        for (int i = 0; i < rankLock.length; i++) {
            rankLock[i]=i==Engine.startRank?true:false;
        }
    }

    /**
     * This drops the level data for the current rank and replaces the effect list with a new empty
     * Vector, so effects queued before this point are discarded.
     */
    static void free(){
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

    /**
     * The game counts as paused if any of the three flags is set. Message.sendpp is checked here
     * but never cleared by this class.
     */
    public static boolean isPause(){
        return enemyPause||pause || Message.sendpp ;
    }
    public static void setPause(){
        pause=true;
    }
    public static void setSparePause(){
        enemyPause=true;
    }
    /**
     * This refuses while Message.sendpp is set and leaves enemyPause unchanged in that case. The
     * return value tells the caller whether the pause was actually lifted.
     */
    public static boolean relieveSparePause(){
        if(Message.sendpp){
            return false;
        }
        enemyPause=false ;
        return true;
    }

    /**
     * This clears both the main and the spare pause together, but only when Message.sendpp is not
     * set. Otherwise it returns false and changes nothing.
     */
    public static boolean relievePause(){
        if(Message.sendpp){
            return false;
        }
        pause=false;
        enemyPause=false ;
        return true;
    }

    public void run() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        // Only the script is gated by pause, home HP, system events, creation and skill dragging.
        // Every update below still runs on every tick.
        if (!enemyPause && !Message.sendpp && curHomeHp > 0 && !GCanvas.isSystemEvent() && !isCreateing
                && !isDraggingSkill) {
            Script.runScript();
        }
        moveSrceen();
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
        // Everything is drawn only in game status 39, and the calls below run in this fixed order
        // every frame.
        if (GCanvas.gameStatus == 39) {
            Engine.map.panit(g, p, 0);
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

    /**
     * The sell animation starts at the given screen position. Calling this again while an
     * animation is running restarts it at frame 0 at the new position.
     */
    static void initTowerSell(int x, int y) {
        deadIndex = 0;
        deadX = x;
        deadY = y;
    }

    // 出售动画：前4帧逐帧播放，之后停在最后一帧并逐渐淡出
    void drawTowerSell() {
        // deadIndex is -1 when idle. initTowerSell sets it to 0, and each paint advances it by
        // one. Frames 0 to 8 are drawn, and the call after frame 8 resets it to -1.
        if (deadIndex != -1) {
            int lev = 2000;
            int alf = 0;
            if (deadIndex > 8) {
                deadIndex = -1;
            } else {
                if (deadIndex > 3) {
                    // This maps deadIndex 4..8 onto the Tools.ALPHA indexes 16, 12, 8, 4, 0.
                    alf = Tools.ALPHA[(8 - deadIndex) * 20 / 5];
                }
                // Source frames sit side by side at 84 px each. Index 3 is held from deadIndex 3
                // onward.
                int index = Math.min(3, deadIndex);
                Tools.addImage(0, 50, deadX, deadY, index * 84, 0, 84, 84, alf, (byte) 4, (byte) 0, lev);
                deadIndex++;
            }
        }
    }

    // 按钮区域 {x, y, w, h, 0}
    private static void initMidMenuButton() {
        // Needs at least 6 entries in Engine.sysBn. The fifth column of each row is never read,
        // and 0 is passed instead.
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
        // Reuses sysBn slots 0 and 1, replacing whatever the menu layout put there.
        short[][] sysBnData = new short[][]{
                {116, 260, 110, 42, 0},
                {254, 260, 110, 42, 0}};
        for (int i = 0; i < sysBnData.length; i++) {
            Engine.sysBn[i].init(i, sysBnData[i][0], sysBnData[i][1], sysBnData[i][2], sysBnData[i][3], 0);
        }
    }
}
