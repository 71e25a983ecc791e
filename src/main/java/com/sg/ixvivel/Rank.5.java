package com.sg.ixvivel;

import java.util.Vector;

public final class Rank {
    static boolean isSelectedFloor;
    static byte payIndex;
    static int shopIndex;
    static Vector dropItems = new Vector<>();
    static int shopIndexDownMax = 5;
    static int shopIndexStretchMax = 10;
    static int shopIndexOtherMax = 3;
    static byte stopTime = 0;
    static byte stpe = 0;
    static byte selectUnitIndex;
    int[] addX;
    int[] addY;
    int index;

    //信息框动画时间
    int scaleFlashTimeMax = 15;
    //写字时间
    static int showWriteWordTime = 0;
    //第一图片的缩放大小
    static int scaleFlashTime = 0;
    //绘制向左右动画
    static int leftRightWordTime = 0;
    //顶部地图弹回停顿的时间
    static int payPointStopTime = 0;
    //绘制左右两方图片移动的时间
    static int drawLeftRightImageTime2 = 0;


    /**
     * 绘制向左右的动画效果
     */
    void drawLeftRightWord(int layer) {
        final int[][][] loca = {
                {{71, 250 - 72}, {397, 250 - 43}},
                {{178, 250 - 72}, {331, 250 - 43}},
                {{236, 250 - 72}, {274, 250 - 43}},
                {{336, 250 - 72}, {151, 250 - 43}},
                {{480, 178}, {600 - 600, 250 - 43}},
                {{600, 178}, {-90, 250 - 43}},
        };

        // The word animation holds at step 2 until the info box animation finishes; otherwise it
        // advances one step per frame and stops at the last row of loca.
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
                // Once the box animation has finished, the button slides through the three
                // positions one per frame, then stays at the last one.
                buttonX = moveButtonX[Math.min(moveButtonX.length - 1, scaleFlashTime - scaleFlashTimeMax)];
                if (buttonX == moveButtonX[moveButtonX.length - 1]) {
                    payPointStopTime++;
                    // After the button has rested 60 frames at its final spot, every timer is
                    // zeroed so the whole sequence replays from the start.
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
            // The extra image appears only after the button reaches its last position.
            if (scaleFlashTime >= scaleFlashTimeMax + moveButtonX.length - 1) {
                Tools.addImage(35, 15, 20, 300, 0, (byte) 4, (byte) 0, layer);
            }
        }
    }

    /**
     * 绘制左右两方图片移动
     */
    void drawLeftRightImage2(final int layer) {
        final int[][] imgaeX = {
                {-20, 710},
                {108, 480},
                {162, 365},
        };
        final int imageY = 160;
        // The side images start three frames after the box animation has finished and settle at
        // the last row of imgaeX.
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
        // Steps 0 and 2 slide in from the right, 1 slides back, 3 pops upward; scaleTime is zeroed
        // during the slide steps so the pop-up always starts at its smallest scale.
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
        // shopIndex is the shared frame counter for the shop background states; checkSMSIndex
        // moves shopState forward when it passes the per-state maxima.
        shopIndex++;
        checkSMSIndex();
    }

    /**
     * 绘制战斗地图从右到左的图片
     */
    public void drawImageToLeft(int x, int y, int layer, int imgeIndex) {
        int startX = x + 240 + addX[payIndex];
        int startY = y + 160;
        Tools.addImage(29, imgeIndex, startX, startY, (byte) 4, (byte) 0, layer);
        if (payIndex == 0) {
            GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
        }
        // payIndex walks 0,1,2,3 one step per frame, holds at 3 for 30 frames via stopTime, then
        // jumps to 4 and keeps counting; when it reaches 8 it is pinned at 7 so the next step can
        // run it back down.
        if (payIndex != 3) {
            payIndex++;
        }
        if (payIndex == 3) {
            stopTime++;
            if (stopTime >= 30) {
                payIndex = 4;
            }
        }
        // Clamping to 7 leaves payIndex where drawImageToRight starts (it plays its sound at 7);
        // stopTime is cleared so the next hold at 3 again lasts 30 frames.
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
        int startX = x + 240 + addX[payIndex];
        int startY = y + 160;
        Tools.addImage(29, 1, startX, startY, (byte) 4, (byte) 0, layer);
        if (payIndex == 7) {
            GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
        }
        // Mirror of drawImageToLeft: counts 7 down to 3, holds 30 frames, then jumps to 2 and
        // keeps decrementing until it goes negative.
        if (payIndex != 3) {
            payIndex--;
        }
        if (payIndex == 3) {
            stopTime++;
            if (stopTime >= 30) {
                payIndex = 2;
            }
        }
        // payIndex is a byte, so decrementing from 0 gives -1; resetting to 0 keeps addX indexable
        // before stpe advances.
        if (payIndex < 0) {
            payIndex = 0;
            stopTime = 0;
            stpe++;
        }
    }

    int[] scale = {10, 5, 3, 1};
    static byte scaleTime = 0;

    /**
     * 绘制战斗地图垂直往上弹起并放大图片
     */
    public void drawImageToUp(int x, int y, int layer) {
        int[] degrees = {(GCanvas.gameTime / 2) % 2 == 0 ? -2 : 2, 240, 270};
        float[] scale = {0.2f, 0.4f, 0.6f, 1.0f, 1.2f};
        int startX = x + 240;

        // addY is indexed by 7 - payIndex, so payIndex must stay in 0..7 here; it is decremented
        // every frame except at 3, so this step freezes at payIndex 3 and the pop-up image only
        // grows while frozen.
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
        // scaleTime advances only on every other pair of frames, and once past the last scale
        // entry it falls back to the second-to-last, so the image alternates between 1.0 and 1.2
        // instead of running off the array.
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
            // During state 0 the background drops in from above: offY grows linearly to 295, e.g.
            // shopIndex 2 with shopIndexDownMax 5 gives 118, so y = -177.
            offY = shopIndex * 295 / shopIndexDownMax;
        }

        int x = 240;
        int y = offY - 295;
        if (shopState == 1) {
            float[] scale = {1.1f, 1.0f, 0.95f, 1.0f, 1.05f, 1.0f};
            // In state 1 the vertical scale bounces 1.1, 1.0, 0.95, 1.0, 1.05, 1.0 with each value
            // held two frames, then stays at 1.0.
            scaleY = scale[Math.min(shopIndex / 2, scale.length - 1)];
        }
        Tools.addImage(11, 0, x, y, alf, scaleX, scaleY, (byte) 6, (byte) 0, layer, degrees);
        Tools.addImage(11, 0, x, y, alf, scaleX, scaleY, (byte) 0, (byte) 1, layer, degrees);

        // The second half sits 199 pixels below the first at full scale and moves with the stretch
        // so the halves stay joined.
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
                // The info panel unfolds vertically over three frames in state 2 (scale 1/3, 2/3,
                // 1); the 0.001 keeps the first frame's scale above zero.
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
                // The comparison is strict, so each state lasts one frame past its maximum;
                // shopIndex is not reset here, so state 1 ends when the same counter passes
                // shopIndexStretchMax.
                if (shopIndex > shopIndexDownMax) {
                    setShopSate((byte) 1);
                }
                break;
            case 1:
                if (shopIndex > shopIndexStretchMax) {
                    setShopSate((byte) 2);
                }
                break;
            default:
                break;
        }
    }


    //Teach Start************************************************************************************************************************
    static boolean teachRule;
    static int teachId;
    static int teachTime;
    static int teachPlace;
    static int teachIndex;
    static short[][] teachPos;
    static int twIndex;
    static int tcIndex;
    static int shopState;

    static int alphaValue = 0;
    static int twIndexMax;
    static int tcIndexMax;

    public static void initTeach(int id, int pos) {
        teachRule = true;
        teachId = id;
        teachPlace = pos;
        teachIndex = 0;
        twIndex = 0;
        tcIndex = 0;
        teachTime = 0;
        initTeachButton(teachPos[pos]);
        GCanvas.setSystemEvent((byte) 21, false, true);
        UI.useSell = false;
        UI.useUpdata = false;
        isSelectedFloor = false;
        selectUnitReleased();
        selectUnitIndex = -1;
    }

    private static void closeTeach() {
        teachRule = false;
    }

    public static void freeTeach() {
        GCanvas.clearSystemEvent();
        finish();
        relievePause();
    }

    private static void initTeachButton(short[] teachPos) {
        // offX and offY are computed but not used below; the button rectangle comes from the
        // teachPos parameter.
        int offX = Rank.teachPos[teachPlace][0] + (teachPlace == 2 ? 240 : -240);
        int offY = Rank.teachPos[teachPlace][1] - 125;
        System.out.println("Rank initTeachButton teachId:" + teachId);
        Button.removeSystemButton();
        // The default hint button sits 80 pixels below the teach anchor and is 85 by 40; ids with
        // their own case place button 1 at fixed screen spots instead.
        int buttonData[] = {teachPos[0] + 0, teachPos[1] + 80, 85, 40};
        switch (teachId) {
            case 0:
                Engine.sysBn[1].init(1, 280, 160, 40, 40, 0);
                break;
            case 3:
                Engine.sysBn[1].init(1, 40, 50, 40, 40, 0);
                break;
            case 4:
                Engine.sysBn[1].init(1, 380, 60, 40, 40, 0);
                break;
            case 6:
                Engine.sysBn[0].init(0, buttonData[0], buttonData[1], buttonData[2], buttonData[3], 0);
                Engine.sysBn[1].init(1, 280, 160, 80, 80, 0);
                break;
            case 12:
                // Id 12 makes button 1 cover the full 480 by 320 screen.
                Engine.sysBn[1].init(1, 0, 0, 480, 320, 0);
                break;
            case 15:
                Engine.sysBn[1].init(1, 280, 80, 40, 40, 0);
                break;
            default:
                Engine.sysBn[0].init(0, buttonData[0], buttonData[1], buttonData[2], buttonData[3], 0);
                break;
        }
    }

    private void drawTeach() {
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
        // tcIndexMax must be non-zero and tcIndex must not exceed it, or ALPHA would be indexed
        // past 20.
        int tcAlf = Tools.ALPHA[(tcIndex * 20 / tcIndexMax)];
        // scale stays negative until teachTime passes 20 and reaches 1.0 at teachTime 25; Math.min
        // caps it at 1.0 where it is used.
        float scale = (float) (0.2 * (teachTime - 20));
        int[] degrees = null;
        float[] skew = null;
        boolean isTrans = false;
        int moveLeftDis = 0;
        Button button = Engine.sysBn[0];
        Button sysBn = Engine.sysBn[1];
        int centerX = sysBn.x + Map.tileWidth / 2;
        int centerY = sysBn.y + Map.tileHight / 2;
        int row = -1;
        int teachImageIndex = -1;
        // The hint text box widens by 15 pixels per frame from teachTime 10; the boxes are drawn
        // only once the width reaches 155, at teachTime 21.
        int teachWidth = (teachTime - 10) * 15;
        if (teachId == 4) {
            isTrans = true;
            moveLeftDis = -188;
        }
        if (teachId == 3) {
            if (teachIndex >= 1) {
                drawTeachShop2(centerX, centerY, tcAlf, scale, trans, layer);
            }
            layer = 8400;
        }
        if (teachWidth >= 155) {
            switch (teachId) {
                case 0:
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
                case 3://售卖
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
                case 4:
                    row = 5;
                    teachImageIndex = 6;
                    break;
                case 12://拾取点
                    switch (teachIndex) {
                        case 0:
                            row = 2;
                            teachImageIndex = 3;
                            // elementAt throws when dropItems is empty, so tutorial 12 step 0
                            // requires at least one drop item to exist.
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
                case 15:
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
            if (row != -1 && teachImageIndex != -1) {
                //绘制提示说明对应的写字图片
                Tools.addImage(34, 12, centerX + 16 + moveLeftDis, centerY - 11, 0, 0, Math.min(155, teachWidth), 26, (byte) 2, (byte) (isTrans ? 1 : 0), layer);
            }

        }
        // The sound fires on exactly one frame, since teachTime counts up by one each frame in
        // runTeachRule.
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
                // The window slides in 240 pixels from the side opposite its anchor: from the
                // right when teachPlace is 2, otherwise from the left, reaching the anchor when
                // twIndex equals twIndexMax.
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
                // teachIndex selects an image through this table, so for id 0 it must stay below
                // 5.
                int tcImg[] = {teachId, teachId, teachId + 1, teachId + 2, teachId + 2};
                Tools.addImage(15, tcImg[teachIndex], x + 18, y + 17, tcAlf, scale, scale, (byte) 3, (byte) 0, layer, degrees, skew);
                switch (teachIndex) {
                    case 2:
                        // Only step 2 advances by itself, 20 frames in; the other steps return
                        // early and wait for input.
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
        drawShop2();
        drawMidButton(23, 8100);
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
                // Once the shop has reached state 3 and run past shopIndexOtherMax frames, the
                // tutorial moves on: the window is anchored at place 2 and its animation restarts,
                // and both buttons are rebuilt for the next step.
                if (shopState == 3 && shopIndex > shopIndexOtherMax) {
                    twIndex = tcIndex = 0;
                    teachPlace = 2;
                    teachTime = 0;
                    short[] teachPos = Rank.teachPos[teachPlace];
                    int buttonData[] = {teachPos[0] + 46, teachPos[1] + 252, 44, 32};
                    Engine.sysBn[0].init(0, buttonData[0], buttonData[1], buttonData[2], buttonData[3], 0);
                    Engine.sysBn[1].init(1, 15 + 22, 34 + 34, 127, 130, 0);
                    teachIndex++;
                }
                break;
            case 2:
                drawShop2();
                drawMidButton(23, teachLayer);
                // The darkening mask fades in over the first ten frames of this step, then holds
                // at ALPHA[10].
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
        if (teachRule) {
            twIndex = Tools.nearToNum(twIndex, twIndexMax, 1);
            tcIndex = Tools.nearToNum(tcIndex, tcIndexMax, 1);
        } else {
            twIndex = Tools.nearToNum(twIndex, 0, 1);
            tcIndex = Tools.nearToNum(tcIndex, 0, 1);
            // The tutorial is released only after both counters have eased back to zero, so the
            // closing animation finishes first.
            if (twIndex == 0 && tcIndex == 0) {
                Rank.freeTeach();
            }

        }
        teachTime++;
    }

    void drawTeachButton2() {
        Button button = Engine.sysBn[0];
        Button sysBn = Engine.sysBn[1];
        int x = sysBn.x + Map.tileWidth / 2;
        int y = sysBn.y + Map.tileHight / 2;
        int layer = 5000;
        switch (teachId) {
            case 3:
                layer = 8300;
                break;
            case 12:
                switch (teachIndex) {
                    case 0:
                        // Like the window, step 0 of tutorial 12 points at the first drop item and
                        // needs dropItems to be non-empty.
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
}
