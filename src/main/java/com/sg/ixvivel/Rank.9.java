package com.sg.ixvivel;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public final class Rank {
    static int waveMax;
    
    private static int menuIndex;
    private static int menuSkewMax = 10;

    static EnemyTD[] enemy;
    static int[] enemySort;
    static Tower[] tower;
    static byte selectUnitIndex;

    static short pathIndex;
    static Event event;
    public static ArrayList<Bullet> bullet;
    static Sprite start;
    private int homeIndex;
    int[] scale = {10, 5, 3, 1};
    private int[] homeMottion;
    int homeDegrees;
    int homeDegreesReverse;
    
    static int[] highScore;
    static int allScore;
    static boolean[] rankLock;
    static boolean[] clearDeck;
    static int curHomeHp;
    static int homeHpMax;
    static int maskColor;
    static int maskLevel;
    private static int menuSkew;
    static short[][] moveData;//0)path ID 1)cur ID of point 2)direction 3)x pos 4)y pos
    static short[][][] moveShandowData;
    static int teachId;
    static int curDeck;
    static int deckMax;
    static int money;
    static int energy;

    static boolean isGesture;
    static boolean isDrawMask;
    static boolean isSelected;
    static boolean isSelectedTower;
    static boolean isSelectedFloor;
    static boolean isCheckCreated;
    static boolean isCreateing;
    static boolean checkReleased;
    static boolean checkSelected;
    static boolean isCheckRes;
    static String towerName;
    static int curWave = 0;
    static int slcFloorX;
    static int slcFloorY;
    static int gestureIndex;
    static short[][][] path;
    static int curScore;
    
    static short[] res;
    static Deck[] deck;

    static short[] unlocked_rank;
    static boolean rankEnd;

    static int showTimeBarIndex;
    static short[] appoint;
    static short releasedButtonId;

    public static boolean isChangeRank;
    public static int changeRankMax;
    public static int changeRankIndex;
    static boolean running;
    static byte gameSpeed = 1;
    static boolean bossOrStrongComing;

    static short[] createPos;
    static boolean runStart;
    static int timeIndex;

    static short award_perfect;

    static void selectUnit(int x, int y) throws IllegalArgumentException, SecurityException, IllegalAccessException,
            NoSuchFieldException {
        if (!isSelected) {
            // A tap that follows a floor selection only closes it. The next tap performs a new hit
            // test.
            if (isSelectedFloor) {
                isSelectedFloor = false;
                Log.v("selectUnit", "isSelectedFloor = " + isSelectedFloor);
            } else {
                int dx = Map.getFullTileX(Map.setOffX + x);
                int dy = Map.getFullTileY(Map.setOffY + y);
                isSelectedTower = selectTower(dx, dy);
                if (!isSelectedTower) {
                    // The floor is tried only when no tower occupies the tile. This order keeps
                    // towers from being built over existing ones.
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
            // While appoint is set, only the tower at the appointed tile can be selected.
            if (tower[i] != null && tower[i].s.x == dx && tower[i].s.y == dy
                    && (appoint == null || (tower[i].s.x == appoint[0] && tower[i].s.y == appoint[1]))) {
                // a tower in this state counts as hit but is not opened
                if (!(Message.PPData[0] > 0 && tower[i].upgrade % 4 == 3 && teachId != 15)) {
                    selectUnitIndex = (byte) i;
                    tower[i].initSelect();
                    // isSelected latches only in appointed mode. selectUnit ignores input while it
                    // is set, and checkSelected then clears the gesture.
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
        // -1 means nothing is selected. The index is reset so that releasing twice has no effect.
        if (selectUnitIndex != -1 && tower[selectUnitIndex] != null) {
            tower[selectUnitIndex].isSelect = false;
            selectUnitIndex = -1;
        }
    }

    static void sender(Event e, short path) {
        event = e;
        pathIndex = path;
    }
    
    /**
     * Completes the pending event on the stored path exactly once. Later calls do nothing until
     * sender stores a new event.
     */
    static void finish() {
        if (event != null) {
            event.setEnd(pathIndex);
            event = null;
        }
    }

    static void runEnemySort() {
        if (!isPause() && enemy != null) {
            // This is an in-place selection-style sort, O(n²) per call, run on the indices only.
            // The enemy array itself is never reordered.
            for (int i = 0; i < enemySort.length - 1; i++) {
                for (int j = i + 1; j < enemySort.length; j++) {
                    // Orders enemySort so an index moves ahead when its enemy has a higher
                    // curRing, or the same ring and a higher curPoint, or the same ring and point
                    // and a larger-or-equal movePos. An enemy is swapped forward only when it is
                    // strictly behind on all three keys taken in that order.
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
                // Every enemy slot must be dead before the wave ends. A single live enemy keeps
                // the wave running.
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
            // Towers whose sprite dir is 2 keep their status. All other towers are reset to status
            // -1 between waves.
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
            // Challenge mode uses much lower thresholds. For example, with homeHpMax 10 they are
            // {0,1,1,2}, so hp 2 already reaches the top tier 3.
            value = new int[]{0, 1, homeHpMax / 10, homeHpMax / 5};
        } else {
            value = new int[]{0, 1, homeHpMax / 2, homeHpMax};
        }
        // Returns the highest tier whose threshold curHomeHp reaches. For example, homeHpMax 10 in
        // normal mode gives thresholds {0,1,5,10}, so hp 6 scores 2 and hp 10 scores 3. With a
        // zero or negative hp, only tier 0 matches.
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

    /**
     * Returns the first rank (1-based) whose high score is still zero. If the scan passes index 23
     * or 24 with a score on it, it returns 21 instead. It returns 0 when every entry is non-zero
     * and the array ends before index 23.
     */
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
        // The stored high score only ever rises. It must be updated before getAllScore, which sums
        // highScore over the unlocked ranks.
        highScore[Engine.gameRank] = getHighScore(Engine.gameRank);
        allScore = getAllScore();
        // Once a rank is marked cleared it stays cleared. A later run with fewer decks does not
        // reset it.
        if (!clearDeck[Engine.gameRank]) {
            clearDeck[Engine.gameRank] = curDeck >= deckMax;
        }
        openRank();
        // Persists only after every score and lock field has been updated, so the saved record is
        // consistent.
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
            // Each entry of unlocked_rank must be a valid rankLock index. The season holding that
            // rank is opened too.
            rankLock[unlocked_rank[i]] = true;
            openSeason(unlocked_rank[i]);
            System.out.println("关卡解锁 >> rank = " + unlocked_rank[i]);
        }
        System.out.println("Engine.gameRank:" + Engine.gameRank);
        // After every fifth rank (gameRank 4, 9, 14 …), the rank two ahead is unlocked as well.
        // This needs rankLock to have at least gameRank+3 entries, or it throws.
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
        // Unlocks one boss rank for every 9 points of allScore. For example, allScore 20 unlocks
        // indices 0 and 1 (i = 9, 18). The loop stops early if a computed rank falls outside
        // rankLock.
        for (int i = 9; i <= allScore; i += 9) {
            int rank = Engine.getGameRank(4, i / 9 - 1);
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
        // moveData row layout is {pathId, current point, direction, x, y}. Each path gets three
        // shadow slots, all seeded with the starting direction, x and y.
        moveData = new short[pathID.length][5];
        moveShandowData = new short[pathID.length][3][3];
        for (int i = 0; i < moveData.length; i++) {
            moveData[i][0] = pathID[i];
            resetMoveData(i);
        }
        for (int i = 0; i < moveShandowData.length; i++) {
            for (int j = 0; j < moveShandowData[i].length; j++) {
                moveShandowData[i][j][0] = moveData[i][2];
                moveShandowData[i][j][1] = moveData[i][3];
                moveShandowData[i][j][2] = moveData[i][4];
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
        // At or past the last point, the direction becomes -1. A path with a single point
        // therefore starts with direction -1.
        if (curPoint >= path[pathID].length - 1) {
            moveData[i][2] = -1;
        } else {
            int ox = path[pathID][curPoint][0];
            int oy = path[pathID][curPoint][1];
            int ox1 = path[pathID][curPoint + 1][0];
            int oy1 = path[pathID][curPoint + 1][1];
            // Only axis-aligned segments are handled. On a diagonal segment the previous direction
            // value is left unchanged.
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
        // Requires path 0 to have at least two points.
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
        // Turns the direction into degrees and flips it. For example, dir 1 (right) gives
        // (90+180)%360 = 270.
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
            // Alpha is indexed by twice the distance from menuSkewMax. menuSkew must stay within
            // ±10 for the ALPHA index to remain in range.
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
        // getFullTileX is also used for y here.
        int y = Map.getFullTileX(pathLine[0][1]);
        start = new Sprite((short) 50);
        start.x = x;
        start.y = y;
        start.visible = false;
    }
    
    static void runStart() {
        // The start sprite counts as finished when either its appear animation (-3) or its repeat
        // animation (17) ends. Only then is the pending event completed.
        if (runStart && (start.endThisState((byte) -3, (byte) 8) || start.endThisState((byte) 17, (byte) 9))) {
            runStart = false;
            finish();
        }
    }

    static void startBeginRun() {
        // Challenge mode has no start animation, so the event completes immediately.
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
                aimY = Map.getFullTileX(pathLine[pathLine.length - 1][1]);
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
        // In challenge mode the wave counter advances at once. Otherwise it advances only once the
        // grow animation in drawChangeRank reaches changeRankMax.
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
            int temp = changeRankIndex;
            float scale = 0;
            int alf = 0;
            if (changeRankIndex > 0) {
                // Scale grows by 0.2 per step. For example, index 5 gives 2.0.
                scale = temp * 0.2f + 1;
                // The alpha index scales from 0 to 20 over the animation. For example,
                // changeRankIndex 5 of changeRankMax 10 uses Tools.ALPHA[10]. changeRankMax must
                // be non-zero.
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
            // After the counter reaches its maximum, the animation runs back down to 0. It then
            // settles at -1, which selects the static drawing branch.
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
        // The hp bands assume a maximum of around 10. Hp above 9 keeps state 0, and negative hp
        // also falls back to state 0.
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
        // Calm states animate only during 48 of every 80 frames. Damaged states (2 and 3) animate
        // continuously, and advance every 2 frames instead of every 4.
        if (GCanvas.gameTime % 80 < 48 || state >= 2) {
            if (GCanvas.gameTime % speed == 0) {
                homeIndex++;
                if (homeIndex >= homeMottion.length) {
                    homeIndex = 0;
                }
            }
        }
        drawHomeBg(x, y - 15, y + 1000);
        Tools.addGridImage(30, homeImageIndex + state, x, y + Map.tileHight / 2 - 4 + 18, 
                4, 1, homeMottion[homeIndex], 0, (byte) 5, (byte) 0, y + 1000);
        drawHomeHp(x, y + 20, y + 1000);
    }
    
    private void drawHomeHp(int x, int y, int layer) {
        // Clamps the hp badge so it stays on screen: x within 45 to 435, y at least 2.
        int max = Math.max(2, y);
        int max1 = Math.max(Math.min(435, x), 45);
        Tools.addImage(0, 92, max1, max, (byte) 4, (byte) 0, layer);
        Tools.addNum(curHomeHp, 0, 94, max1 - 33, max, 10, -8, (byte) 4, layer);
        // Draws one pip per remaining hp, spaced 6 pixels apart.
        for (int i = 0; i < curHomeHp; i++) {
            Tools.addImage(0, 93, max1 - 21 + i * 6, max, (byte) 4, (byte) 0, layer);
        }
    }

    void runTime() {
        if (Engine.isChallengeMode() && !isPause()) {
            if (timeIndex > 0) {
                // The countdown drops faster at higher game speed. It can go negative, and one hp
                // is lost once it is no longer positive.
                timeIndex -= gameSpeed;
            } else {
                curHomeHp--;
                timeIndex = 24;
                // Hp is clamped at 0 before the fail screen is started, so the display never goes
                // negative.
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
        if (isCheckCreated && !isCreateing) {
            for (int i = 0; i < tower.length; i++) {
                // A tower counts as built only when it has the expected name at createPos and its
                // sprite is not in status 14.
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
        // The step completes only when the released button matches the id this step is waiting
        // for. It then clears every selection flag.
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
        // The tutorial step ends only when all three resources are below the thresholds in res.
        if (isCheckRes && money < res[0] && energy < res[1] && curHomeHp < res[2]) {
            isCheckRes = false;
            finish();
        }
    }

    static void initEnemySort() {
        if (enemy != null) {
            enemySort = new int[enemy.length];
            for (int i = 0; i < enemy.length; i++) {
                // The sort array stores each enemy's own index field, not its array position.
                // runEnemySort uses these values directly to index enemy.
                enemySort[i] = enemy[i].index;
            }
        }
    }

    static void freeBullet() {
        bullet = new ArrayList<Bullet>();
    }
    static void runBullet() {
        if (!isPause()) {
            // After a removal, i is stepped back so the element that shifted into slot i is not
            // skipped.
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
		// With no deck data, the previous deck array is left in place.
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
			// Visual properties come from the objData row for the deck's type. The columns are: 1
			// image, 2 draw level, 3–4 offset, 5–6 size.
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
