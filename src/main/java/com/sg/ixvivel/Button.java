/*
 * Each Button is a rectangular touch target with an id, a position and size, a press status and a
 * release cooldown counted in frames. drawButton runs every frame: it counts the cooldown down and
 * queues this id's images through Tools.addImage. The season-select ids pick their sprite from
 * Engine.seasonLock and from star totals given by getAllScore. Input runs pressedEvent then
 * releasedEvent: a press sets BST_PRESSED, which draws the button at 0.8 scale, and a release
 * performs the id's action, such as a screen change through Engine.tonextST, a UI index move, or a
 * Rank pause or shop call. getButtonId hit-tests a point and shifts most rectangles by the season
 * scroll on the season screen.
 */
package com.sg.ixvivel;

import android.media.AudioManager;

public final class Button {

    /**
     * Values for status. getScale turns BST_PRESSED into 0.8 and the other two values into 1.0.
     */
    public static final byte BST_NORMAL = 0;
    public static final byte BST_PRESSED = 1;
    public static final byte BST_FREEZE = 2;
    /**
     * When false, the button is not drawn, ignores presses and releases, and getButtonId returns
     * -1 for it.
     */
    boolean visible = true;
    /**
     * Chooses both the drawing branch in drawButton and the action in releasedEvent. Season
     * buttons get their season index as id - Data.B_SEASON_TO_RANKCHOOSE1.
     */
    short id;
    /**
     * Hit rectangle from its top-left corner. init narrows each value to short, so values outside
     * the short range wrap around.
     */
    short x, y, w, h;
    /**
     * Cooldown reloaded on each handled release. initSystemButton passes 0, which lets every
     * release through.
     */
    int delayMax;
    /**
     * Frames left before another release is acted on. drawButton lowers it by one each frame, even
     * while the button is hidden.
     */
    int delay;
    /**
     * When true, presses and releases do nothing, though a release that finds delay at or below 0
     * still reloads the cooldown.
     */
    boolean isHold = false;
    byte status;
    /**
     * Draw scale for most branches. init sets it to 1.0, and while the button is pressed it is
     * overwritten with getScale's result.
     */
    float scaleX, scaleY;
    /**
     * Passed straight to Tools.addImage by some branches. init sets it back to null.
     */
    int[] degrees;
    /**
     * Countdown for the flash shown when a season first opens. It is set to 30, lowered each
     * frame, and held at 1. Because 1 % 5 is not 0, a button at rest gets no extra scale.
     */
    int rankOpenFlashTime = 1;
    /**
     * Shared by all buttons: the id of the last release that ran its switch to the end, unknown
     * ids included. It stays -1 until the first such release.
     */
    static short releasedIndex = -1;
    /**
     * Extra scale added to scaleX and scaleY for season buttons, either 0.5 or 0.0 from the flash
     * countdown.
     */
    float addScale = 0.0f;

    /**
     * Resets status, scale and degrees but leaves delay alone, so a cooldown still running from
     * before carries over after re-initialisation.
     */
    void init(int id, int x, int y, int w, int h, int delay) {
        this.id = (short) id;
        this.x = (short) x;
        this.y = (short) y;
        this.w = (short) w;
        this.h = (short) h;
        this.status = BST_NORMAL;
        this.delayMax = delay;
        scaleY = scaleX = 1.0f;
        degrees = null;

    }

    /**
     * Works on the static Engine.sysBn array, not on this instance. Row i of the argument holds
     * {x, y, w, h}, and button i gets id i and no cooldown. Engine.sysBn needs at least as many
     * non-null entries as the argument has rows.
     */
    void initSystemButton(short sysBn[][]) {
        for (int i = 0; i < sysBn.length; i++) {
            Engine.sysBn[i].init(i, sysBn[i][0], sysBn[i][1], sysBn[i][2], sysBn[i][3], 0);
        }
    }

    /**
     * Replaces each system button with a fresh one: visible, id 0, zero-sized, and with status
     * BST_NORMAL.
     */
    static void removeSystemButton() {
        for (int i = 0; i < Engine.sysBn.length; i++) {
            Engine.sysBn[i] = new Button();
        }
    }

    /**
     * Only BST_PRESSED changes the result. drawButton calls this only in that state, so there it
     * always yields 0.8.
     */
    private float getScale() {
        float scale = 1.0f;
        switch (status) {
            case BST_PRESSED:
                scale = 0.8f;
                break;
            case BST_FREEZE:
                scale = 1.0f;
                break;
        }
        return scale;
    }

    /**
     * Ranks are stored at index season * 5 + k; index season * 5 + 5 is the rank drawButton checks
     * as the season's last. Only ranks whose rankLock entry is true add their high score. For
     * example, season 2 sums ranks 11 to 14, and season 8 counts only rank 41.
     */
    static int getAllScore(int season) {
        int score = 0;
        if (season != 8) {
            // sum the stars of the four ordinary ranks of this season
            for (int i = season * 5 + 1; i < season * 5 + 5; i++) {
                if (Rank.rankLock[i]) {
                    score += Rank.highScore[i];
                }
            }
        } else {
            if (Rank.rankLock[season * 5 + 1]) {
                score += Rank.highScore[season * 5 + 1];
            }
        }
        return score;
    }

    /**
     * me gives the position and this gives the base scale, with scale added to it. Each y is
     * shifted by seasonY - SCREEN_HEIGHT so the button moves with the season screen's scroll. The
     * star count is drawn as the score, a separator image, then a total of 3 for the ninth-season
     * button or 12 for the others.
     */
    void drawChooseRankButton(Button me, int buttonImg, int drawLevel, int showScore, float scale, int id) {
        int posX = me.x + me.w / 2;
        int posY = me.y + me.h / 2;
        // The button body is centred on the rectangle's centre with the extra scale, so a 0.5
        // flash draws it 1.5 times as large.
        Tools.addImage(10, buttonImg, posX, GCanvas.seasonY - GCanvas.SCREEN_HEIGHT + posY, 0, scaleX + scale, scaleY + scale, (byte) 4, (byte) 0, drawLevel, degrees);
        // locked seasons show no star count
        if (buttonImg != 45) {
            Tools.addImage(10, 48, me.x + me.w / 2 - 24, me.y + me.h / 2 + (GCanvas.seasonY - GCanvas.SCREEN_HEIGHT) + 18, (byte) 4, (byte) 0, drawLevel);
            Tools.addNum(showScore, 10, 51, me.x + me.w / 2 - 13, me.y + me.h / 2 + (GCanvas.seasonY - GCanvas.SCREEN_HEIGHT) + 13, 10, -5, (byte) 0, drawLevel);
            Tools.addImage(10, 47, me.x + me.w / 2 + 10, me.y + me.h / 2 + (GCanvas.seasonY - GCanvas.SCREEN_HEIGHT) + 13, (byte) 0, (byte) 0, drawLevel);
            if (id == Data.B_SEASON_TO_RANKCHOOSE9) {
                Tools.addNum(3, 10, 51, me.x + me.w / 2 + 18, me.y + me.h / 2 + (GCanvas.seasonY - GCanvas.SCREEN_HEIGHT) + 13, 10, -5, (byte) 0, drawLevel);
            } else {
                Tools.addNum(12, 10, 51, me.x + me.w / 2 + 18, me.y + me.h / 2 + (GCanvas.seasonY - GCanvas.SCREEN_HEIGHT) + 13, 10, -5, (byte) 0, drawLevel);
            }
        }
    }

    /**
     * me is used only by the season-select branch, which draws at me's rectangle.
     */
    void drawButton(int drawLevel, Button me) {
        if (delay > 0) {
            delay--;
        }
        if (this.visible) {
            // The pressed scale is read again each frame, so a pressed button is drawn at 0.8 by
            // every branch that passes scaleX and scaleY.
            if (status == BST_PRESSED) {
                scaleX = scaleY = getScale();
            }
            // Ids that share a branch look the same and differ only in what releasedEvent does
            // with them.
            switch (id) {
                case 0:
                case 12:
                case 20:
                case 23:
                case 32:
                case 54:
                    // Drawn at x 10 on the bottom edge of the screen. The ids below use the same
                    // image with a different anchor at SCREEN_WIDTH - 10.
                    Tools.addImage(7, 10, 10, GCanvas.SCREEN_HEIGHT, (byte) 2, (byte) 0, drawLevel);
                break;
                case 2:
                case 13:
                case 18:
                    Tools.addImage(7, 11, GCanvas.SCREEN_WIDTH - 10, GCanvas.SCREEN_HEIGHT, (byte) 8, (byte) 0, drawLevel);
                break;
                case 3:
                case 10:
                    // The left arrow, at x 33. It uses the same image as the right arrow at 447
                    // and differs only in the byte argument 1 instead of 0.
                    Tools.addImage(7, 10, 33, 176, 0, scaleX, scaleY, (byte) 4, (byte) 1, drawLevel, null);
                break;
                case 4:
                case 11:
                    Tools.addImage(7, 10, 447, 176, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, null);
                break;
                case 7:
                    Tools.addImage(36, 19, 447, 290, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, null);
                break;
                case 14:
                {
                    // Writes Engine.gameRank every frame from the window now shown, so this shared
                    // value follows the scroll even without a click.
                    Engine.gameRank = Engine.getGameRank(Engine.gameSeason, UI.windowIndex);
                    boolean locked;
                    // The same lock rule that releasedEvent's case 6/14 uses, so the locked
                    // picture matches a refused click. Example: rank 10 stays locked while the
                    // season's unlocked ordinary ranks total fewer than 12 stars.
                    if (Engine.gameRank % 5 == 0) {
                        // crown ranks need enough stars from the season
                        locked = getAllScore(Engine.gameSeason) < 12;
                    } else {
                        locked = !Rank.rankLock[Engine.gameRank];
                    }
                    if (locked) {
                        Tools.addImage(1, 17, 240, 320 - 37, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                        Tools.addImage(1, 30, 240, 320 - 40, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                    } else {
                        Tools.addImage(1, 13, 240, 320 - 37, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                        Tools.addImage(1, 18, 240, 320 - 40, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                    }
                }
                    break;
                case 15:
                    Tools.addImage(6, 5, 311, 295, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, null);
                break;
                case 16:
                case 24:
                    // The left arrow shows only when a window exists to the left. Its release
                    // clamps at index 0.
                    if (UI.windowIndex > 0) {
                        Tools.addImage(7, 10, 33, 176, 0, scaleX, scaleY, (byte) 4, (byte) 1, drawLevel, null);
                    }
                break;
                case 17:
                case 25:
                    // The right arrow shows only below the last window, which is
                    // dragWindow[DW_LEN] - 1. Its release clamps there too.
                    if (UI.windowIndex < UI.dragWindow[UI.DW_LEN] - 1) {
                        Tools.addImage(7, 10, 447, 176, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, null);
                    }
                break;
                case 28:
                    // Positions are offset by Map.setOffX and Map.setOffY, so the three in-game
                    // buttons move with the map.
                    Tools.addImage(0, 26, Map.setOffX + 460, Map.setOffY + 305, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                    break;
                case 29:
                    // The frame is 28 + gameSpeed, so speeds 1 and 2 show frames 29 and 30.
                    Tools.addImage(0, Rank.gameSpeed + 28, Map.setOffX + 380, Map.setOffY + 305, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                    break;
                case 30:
                    // Frame 28 while paused, 27 otherwise.
                    Tools.addImage(0, Rank.isPause() ? 28 : 27, Map.setOffX + 420, Map.setOffY + 305, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, degrees);
                    break;
                case 33:
                    Tools.addImage(36, 14, 452, 27, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, null);
                    break;
                case 34:
                    Tools.addImage(36, 18, 0, GCanvas.SCREEN_HEIGHT, (byte) 2, (byte) 0, drawLevel);
                break;
                case 35:
                    Tools.addImage(36, 13, GCanvas.SCREEN_WIDTH, GCanvas.SCREEN_HEIGHT, (byte) 8, (byte) 0, drawLevel);
                    break;
                case 36:
                    Tools.addImage(36, 16, 20, 20, 0, scaleX, scaleY, (byte) 4, (byte) 0, drawLevel, null);
                break;
                // season select buttons
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                    {
                        // Season index equals id minus the first season-button id. The star total
                        // is worked out once and used both for sprite choice and for the number
                        // shown.
                        int seasonScore = getAllScore(id - Data.B_SEASON_TO_RANKCHOOSE1);
                        // 45 marks a locked season (drawChooseRankButton then draws no stars) and
                        // 44 an open one. 42 and 43 replace 44 once the completion checks below
                        // are met.
                        int buttonImg = 45;
                        if(Engine.seasonLock[id - Data.B_SEASON_TO_RANKCHOOSE1]){
                            buttonImg = 44;
                            // The ninth button has no 12-star rule: any stars give 43, none give
                            // 42.
                            if(id == Data.B_SEASON_TO_RANKCHOOSE9){
                                if(seasonScore != 0){
                                    buttonImg = 43;
                                } else {
                                    buttonImg = 42;
                                }
                            } else {
                                // With all 12 stars, the sprite depends on whether rank season * 5
                                // + 5 has a score. Example: season 3 with 12 stars and
                                // highScore[20] at 0 shows 42.
                                if(seasonScore == 12){
                                    if(Rank.highScore[(id - Data.B_SEASON_TO_RANKCHOOSE1) * 5 + 5] == 0) {
                                        buttonImg = 42;
                                    } else {
                                        buttonImg = 43;
                                    }
                                        
                                }
                            }
                            
                        }
                        // first time a season opens: play a sound and flash the button
                        if(Rank.isFirstOpenRank[id - Data.B_SEASON_TO_RANKCHOOSE1] == 0 && (buttonImg == 44)){
                            GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                            Rank.isFirstOpenRank[id - Data.B_SEASON_TO_RANKCHOOSE1] = 1;
                            Record.writeDB();
                            rankOpenFlashTime = 30;
                        }
                        // Counting down from 30, the values 30, 25, 20, 15, 10 and 5 give six
                        // enlarged frames spaced five frames apart.
                        if(rankOpenFlashTime % 5 == 0){
                            addScale = 0.5f;
                        } else {
                            addScale = 0.0f;
                        }
                        if(rankOpenFlashTime > 1){
                            rankOpenFlashTime --;
                        }
                        drawChooseRankButton(me, buttonImg, drawLevel, seasonScore, addScale, id );
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does not look at delay, so a button can show as pressed during a cooldown that will make its
     * release do nothing.
     */
    void pressedEvent() {
        if (visible && !isHold) {
            status = BST_PRESSED;

        }
    }

    // dragging has no effect on buttons
    void draggedEvent() {
    }

    /**
     * Only a release with delay at or below 0 is handled, and it reloads the cooldown before the
     * visibility and hold checks.
     */
    void releasedEvent() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        if (delay <= 0) {
            delay = delayMax;
            if (visible && !isHold) {
                status = BST_NORMAL;
                // Set before the switch. The default branch clears it again for ids with no
                // action.
                UI.buttonIsReleased = true;
                System.out.println("Button releasedEvent \u677e\u5f00\u4e8b\u4ef6 id:" + id);
                switch (id) {
                    case 0:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_SEASON_MENU);
                        break;
                    case 1:
                    case 55:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_MENU_SEASON);
                        break;
                    case 2:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_SEASON_HELP);
                        break;
                    case 3:
                    case 10:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        // Wraps backward. Adding the length keeps the operand non-negative,
                        // because Java's % keeps the dividend's sign. With 5 windows and nextIndex
                        // 0, (0 - 1 + 5) % 5 = 4. The length must not be 0.
                        UI.nextIndex = (UI.nextIndex - 1 + UI.dragWindow[UI.DW_LEN]) % UI.dragWindow[UI.DW_LEN];
                        break;
                    case 4:
                    case 11:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        // Wraps forward: with 5 windows, index 4 becomes (4 + 1) % 5 = 0.
                        UI.nextIndex = (UI.nextIndex + 1) % UI.dragWindow[UI.DW_LEN];
                        break;
                    case 5:
                                // A release that ends a drag gesture is ignored, so scrolling does
                                // not open a season.
                                if(!UI.isDraggedEvent){
                                    if(Engine.seasonLock[Engine.gameSeason]) {
                                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                                        Engine.tonextST(Engine.SM_SEASON_CHOOSERANK);
                                    }
                                }
                        break;
                    case 6:
                    case 14:
                        if(!UI.isDraggedEvent){
                            // A refused rank shows an info message and returns early, with no
                            // sound. That early return also skips the releasedIndex update at the
                            // end.
                            Engine.gameRank = Engine.getGameRank(Engine.gameSeason, UI.windowIndex);
                            if(Engine.gameRank % 5 == 0){
                                // crown ranks need enough stars from the season
                                if(getAllScore(Engine.gameSeason) < 12){
                                    GCanvas.setInfo(new String[]{"#T\u672c\u5173\u83b7\u5f97\u7684\u661f\u6570\u4e0d\u8db3"});
                                    return ;
                                }
                            } else {
                                if(Rank.rankLock[Engine.gameRank] == false){
                                    GCanvas.setInfo(new String[]{"#T\u4e0a\u4e00\u5173\u5361\u672a\u5b8c\u6210"});
                                    return ;
                                }
                            }
                            GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                            Engine.tonextST(Engine.SM_CHOOSERANK_RANK);
                            
                        }
                        break;
                    case 7:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        GMIDlet.me.download();
                        break;
                    case 8:
                        // The music setting is toggled before the click sound plays. Case 9 does
                        // the same for the sound setting.
                        Sound.reverseMusic();
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        break;
                    case 9:
                        Sound.reverseSound();
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        break;
                    case 12:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_CHOOSERANK_SEASON);
                        break;
                    case 13:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_CHOOSERANK_HELP);
                        break;
                    case 15:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_MENU_CHOOSEBOSS);
                        break;
                    case 16:
                    case 24:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        // Unlike ids 3 and 10, these clamp at index 0 instead of wrapping.
                        UI.nextIndex = Math.max(0, UI.nextIndex - 1);
                        break;
                    case 17:
                    case 25:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        // Clamps at the last window, dragWindow[DW_LEN] - 1.
                        UI.nextIndex = Math.min(UI.dragWindow[UI.DW_LEN] - 1, UI.nextIndex + 1);
                        break;
                    case 18:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                    	Engine.tonextST(Engine.SM_CHOOSERANK_HELP);
                    	break;
                    case 19:
                        if (!UI.isDraggedEvent) {
                            Engine.gameRank = Engine.getGameRank(Engine.gameSeason, UI.windowIndex);
                            // Boss rank selection checks only rankLock; the star rule for ranks at
                            // multiples of 5 is not applied here.
                            if(Rank.rankLock[Engine.gameRank]){
                                GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                                Engine.tonextST(Engine.SM_CHOOSEBOSS_RANK);
                            }
                        }
                        break;
                    case 20:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_CHOOSEBOSS_MENU);
                        break;
                    case 21:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_MENU_HELP);
                        break;
                    case 22:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_MENU_ABOUT);
                        break;
                    case 23:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_HELP_MENU);
                        break;
                    case 28:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Rank.initMidMenu();
                        break;
                    case 29:
                        // The outer check has just set delay to delayMax, so this passes only when
                        // delayMax is 0. Setting delay to 4 then makes releases in the next four
                        // drawButton frames do nothing, which limits how fast the speed changes.
                        if(delay == 0) {
                            GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                            // cycle the game speed between 1 and 2
                            Rank.gameSpeed = (byte) (Rank.gameSpeed == 2 ? 1 : Rank.gameSpeed + 1);
                            delay = 4;
                        }
                        break;
                    case 30:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                    	// Toggles pause based on the current state, which case 30 in drawButton
                    	// also reads to pick its frame.
                    	if(Rank.isPause())
                        Rank.relievePause();
                    	else
                    	Rank.setPause();
                        break;
                    case 31:
                    case 37:
                        // In rank 1, the shop opens only once teachShopNum[0] is non-zero.
                        // Otherwise the release returns silently and releasedIndex is not updated.
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[0] == 0){
                                return ;
                            }
                        }
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Rank.initShop();
                        break;
                    case 32:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_ABOUT_MENU);
                        break;
                    case 33:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        GCanvas.initMenuStep();

                        break;
                    case 34:
                        // Both this case and case 35 start bgm_open, restore the music volume from
                        // GCanvas.currentVol and go to the menu. Case 35 first turns off the music
                        // and sound flags and plays no click.
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Sound.playmusic(R.raw.bgm_open, true);
                        GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, GCanvas.currentVol, AudioManager.FLAG_PLAY_SOUND);
                        UI.initMenuButton();
                        GCanvas.setST(GCanvas.ST_MENU, 1);
                        break;
                    case 35:
                        Sound.openMusic = false;
                        Sound.openSound = false;
                        Sound.playmusic(R.raw.bgm_open, true);
                        GMIDlet.audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, GCanvas.currentVol, AudioManager.FLAG_PLAY_SOUND);
                        UI.initMenuButton();
                        GCanvas.setST(GCanvas.ST_MENU, 1);
                        break;
                    case 36:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        GMIDlet.me.dialog();
                        break;
                    case 38:
                        // Ids 38 to 43 select shop slots 0 to 5. An item is bought when its count
                        // is below 1 and used otherwise. In rank 1, a slot whose teachShopNum
                        // entry is 0 ignores the tap.
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Rank.shopFocus = 0;
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[Rank.shopFocus] == 0){
                                return ;
                            }
                        }
                        if(Rank.shopNum[Rank.shopFocus] < 1){
                            Rank.payShop();
                        } else {
                            Rank.useShop();
                        }
                        break;
                    case 39:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Rank.shopFocus = 1;
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[Rank.shopFocus] == 0){
                                return ;
                            }
                        }
                        if(Rank.shopNum[Rank.shopFocus] < 1){
                            Rank.payShop();
                        } else {
                            Rank.useShop();
                        }
                        break;
                    case 40:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Rank.shopFocus = 2;
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[Rank.shopFocus] == 0){
                                return ;
                            }
                        }
                        if(Rank.shopNum[Rank.shopFocus] < 1){
                            Rank.payShop();
                        } else {
                            Rank.useShop();
                        }
                        break;
                    case 41:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Rank.shopFocus = 3;
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[Rank.shopFocus] == 0){
                                return ;
                            }
                        }
                        if(Rank.shopNum[Rank.shopFocus] < 1){
                            Rank.payShop();
                        } else {
                            Rank.useShop();
                        }
                        break;
                    case 42:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Rank.shopFocus = 4;
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[Rank.shopFocus] == 0){
                                return ;
                            }
                        }
                        if(Rank.shopNum[Rank.shopFocus] < 1){
                            Rank.payShop();
                        } else {
                            Rank.useShop();
                        }
                        break;
                    case 43:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.button);
                        Rank.shopFocus = 5;
                        if(Engine.gameRank == 1){
                            if(Rank.teachShopNum[Rank.shopFocus] == 0){
                                return ;
                            }
                        }
                        if(Rank.shopNum[Rank.shopFocus] < 1){
                            Rank.payShop();
                        } else {
                            Rank.useShop();
                        }
                        break;
                    case 44:
                        // The shop opens only while PPData[0] is not above 0; otherwise an info
                        // message shows and the release ends early.
                        if(Message.PPData[0] > 0){
                            GCanvas.setInfo(new String[]{"#T\u5c1a\u672a\u5f00\u542f"});
                            return ;
                        }
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Rank.initShop();
                        break;
                    // season select buttons
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                        if (!UI.isDraggedEvent) {
                            // gameSeason is assigned before the lock check, so tapping a locked
                            // season still changes Engine.gameSeason without changing screen.
                            Engine.gameSeason = id - Data.B_SEASON_TO_RANKCHOOSE1;
                            // Debug output that indexes seasonLock with the literal 45 and not the
                            // constant used above.
                            System.out.println("id - 45:" + (id - 45));
                            System.out.println("Engine.seasonLock[id - 45]:" + Engine.seasonLock[id - 45]);
                            if (Engine.seasonLock[Engine.gameSeason]) {
                                GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                                Engine.tonextST(Engine.SM_SEASON_CHOOSERANK);
                            }
                        }
                        break;
                    case 54:
                        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
                        Engine.tonextST(Engine.SM_HELP_RANK);
                        break;
                    default:
                        // Ids without an action report no release, yet releasedIndex below still
                        // records them.
                        UI.buttonIsReleased = false;
                        break;
                }
                // Reached only when no case returned early.
                releasedIndex = id;
                
            }
        }
    }

    /**
     * Returns this button's id when the point falls inside its rectangle, otherwise -1. A fresh
     * rectangle and point array are built on each test.
     */
    int getButtonId(int x, int y) {
        int id = -1;
        // On the season screen, rectangles are shifted by seasonY - SCREEN_HEIGHT. For example,
        // with a shift of -200, a button at y 300 is tested at y 100.
        if(GCanvas.gameStatus == GCanvas.ST_SEASON){
            // only ids 0 and 2 use the unscrolled area; the rest follow the season scroll
            if (visible && (Tools.inArea(new int[]{this.x, this.y , this.w, this.h}, new int[]{x, y})) && (this.id == Data.B_SEASON_TO_MENU || this.id == Data.B_SEASON_TO_HELP)) {
                id = this.id;
            } else if (visible && (Tools.inArea(new int[]{this.x, this.y + (GCanvas.seasonY - GCanvas.SCREEN_HEIGHT), this.w, this.h}, new int[]{x, y}))) {
                        id = this.id;
                    }
        } else {
            if (visible && (Tools.inArea(new int[]{this.x, this.y , this.w, this.h}, new int[]{x, y}))) {
                id = this.id;
            }
        }
        return id;
    }
}
