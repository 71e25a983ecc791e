/*
 * A collectible dropped on the map: paint() first hops it through six height offsets, then bobs it
 * for up to 1800 unpaused ticks, blinking near the end, after which it removes itself from
 * Rank.dropItems. Once isPicked is set, paint() instead flies it toward locaX, locaY over ten
 * frames and freeDropItem credits the reward. Types 5 and below are drawn as a cell of a
 * six-column icon sheet; higher types as an image with icon + 1 printed on it.
 */
package com.sg.ixvivel;

public class DropItems {

    int index;
    int x;
    int y;
    short dropType;
    short dropCount,dropChance;
    short icon;
    short locaX;
    short locaY;
    int paintTime = 0;
    int skipTime  = 0;
    int upDownTime    = 0;
    boolean isVisible        = true;
    boolean isPicked          = false;
    /**
     * Bob offsets over a 14-frame cycle, up and back.
     */
    static int[] ty           = new int[]{-3, -2, -1, 0, 1, 2, 3, 3, 2, 1, 0, -1, -2, -3};
    /**
     * Offsets for the six landing-hop frames.
     */
    int[] height       = new int[]{-20, -40, -60, 0, -20, 0};
    int buyMoneyIndex;

    public DropItems() {
    }

    /**
     * @param dropType
     * @param dropCount
     * @param x
     * @param y
     */
    public void init(short dropType, short dropCount, int x, int y) {
        this.dropType = dropType;
        this.dropCount = dropCount;
        this.x = x;
        this.y = y + 2;
    }
    /**
     * @param dropType
     * @param dropCount
     * @param dropChance
     * @param x
     * @param y
     */
    public void init(short dropType, short dropCount, short dropChance, int x, int y) {
        this.dropType = dropType;
        this.dropCount = dropCount;
        this.dropChance = dropChance;
        this.x = x;
        this.y = y + 2;
    }

    /**
     * 复制另一个掉落物的数据并重新开始显示
     *
     * @param buildDrop
     */
    public void init(DropItems buildDrop) {
        this.dropType = buildDrop.dropType;
        this.dropCount = buildDrop.dropCount;
        this.dropChance = buildDrop.dropChance;
        this.icon = buildDrop.icon;
        this.locaX = buildDrop.locaX;
        // The copy flies to a fixed target row of 280, and its timers are reset so the hop plays
        // again.
        this.locaY = 280;
        this.x = buildDrop.x;
        this.y = buildDrop.y + 2;
        this.paintTime = 0;
        this.skipTime = 0;
        this.upDownTime = 0;
        this.isVisible = true;
        //掉落物掉落
        GCanvas.sound.playMusicFromSoundPool(R.raw.entermenu);
    }

    public void paint() {
        int exLevel = 1500;
        if (isPicked) {
            drawFlyToSlot(exLevel, x, y, locaX, locaY);
        } else {
            if (skipTime < height.length) {
                if (dropType <= 5) {
                    Tools.addGridImage(0, 84, x, y + height[skipTime], 6, 1, icon, 0, (byte)5, (byte)0, exLevel);
                } else {
                    Tools.addImage(0, 78, x, y + height[skipTime], (byte)5, (byte)0, exLevel);
                    Tools.addNum(icon + 1, 0, 2, x, (y + (height[skipTime] - 25)), 10, 0x01, 5, (byte)0, exLevel);
                }
                skipTime++;
            } else {
                if(!Rank.pause)
                    paintTime++;
                if(paintTime < 30*60) {
                    // Blinks every 4 ticks past 1620, every tick past 1650, and the item is
                    // removed at 1800 (30*60).
                    if (paintTime > 1620) {
                        if (paintTime > 1650) {
                            if (paintTime % 1 == 0) {
                                isVisible = !isVisible;
                            }
                        } else {
                            if (paintTime % 4 == 0) {
                                isVisible = !isVisible;
                            }
                        }
                    }
                    if (isVisible) {
                        if (dropType <= 5) {
                            Tools.addGridImage(0, 84, x, y + ty[upDownTime % 14], 6, 1, icon, 0, (byte)5, (byte)0, exLevel);
                        } else {
                            Tools.addImage(0, 78, x, y + ty[upDownTime % 14], (byte)5, (byte)0, exLevel);
                            Tools.addNum(icon + 1, 0, 2, x, (y + ty[upDownTime % 14] - 25), 10, 0x01, 5, (byte)0, exLevel);
                        }
                    }
                    upDownTime++;
                    // Resetting 1401 to 1 keeps the bob phase, since 1400 is a multiple of 14.
                    if(upDownTime > 1400)
                        upDownTime = 1;
                }else{
                    Rank.dropItems.removeElement(this);
                }
            }
        }
    }
    /**
     * 掉落物飞向商店栏位置
     *
     * @param layer     绘制层级
     * @param startX    当前类X
     * @param startY    当前类Y
     * @param endX      目标位置x
     * @param endY      目标位置y
     */
    void drawFlyToSlot(int layer, int startX, int startY, int endX, int endY) {
        int motion = 10;
        int offX = startX - endX;//起点X-目标X
        int offY = startY - endY;//起点Y-目标Y
        for (int i = 0; i < 1; i++) {//控制延时
            // buyMoneyIndex counts frames since pickup; nothing is drawn once it passes 10.
            int index = buyMoneyIndex - i * 4;
            if (i == 9 && index > motion) {
                return;//退出
            }
            if (index <= motion && index >= 0) {
                if (index == motion) {//播放完毕
                    // The sound and credit happen on the final frame, which is still drawn.
                    GCanvas.sound.playMusicFromSoundPool(R.raw.sell);
                    freeDropItem();//释放掉落物
                }
                // The position moves from the start toward the end as index rises; at index 10 it
                // reaches the end point (locaX, locaY), where the item is freed.
                int x = endX + ((motion - index) * offX) / motion;
                int y = endY + ((motion - index) * offY) / motion;
                // The alpha index falls from 20 to 0 on arrival; start (100, 200) to (20, 280) at
                // index 5 draws at (60, 240) with index 10.
                int alf = Tools.ALPHA[(motion - index) * 20 / motion];
                drawGetItems(x, y, alf, layer, dropType);
            }
        }
        buyMoneyIndex++;
    }
    void drawGetItems(int x, int y, int alf, int lev, int type) {
        // Raised 20 pixels and kept at or below the screen top.
        y = Math.max(0, y - 20);
        if (dropType <= 5) {
            Tools.addGridImage(0, 84, x, y, 6, 1, icon, 0, alf, (byte)0, (byte)0, lev);
        } else {
            Tools.addImage(0, 78, x, y, (byte)0, (byte)0, 1500);
            Tools.addNum(icon + 1, 0, 2, x + 21, y + 18, 10, 0x1, 0, (byte)0, 1500);
        }
    }
    void freeDropItem() {
        Rank.dropItems.removeElement(this);
        // Type 6 is money; other types index Rank.shopNum.
        if (dropType == 6) {
            Rank.money += dropCount;
            Rank.flashTime = 3;
        } else {
            // In rank 1, type 2 pickups also count toward teachShopNum.
            if (Engine.gameRank == 1 && dropType == 2) {
                Rank.teachShopNum[dropType]++;
            }
            // Only a count already at 99 or more is refused, so 98 plus 5 stores 103; when
            // refused, initItemFilled is called near the slot.
            if (Rank.shopNum[dropType] < 99) {
                Rank.shopNum[dropType] += dropCount;
            } else
                Rank.initItemFilled((short)(this.locaX + 20), (short)(this.locaY + 20));
        }
    }
}
