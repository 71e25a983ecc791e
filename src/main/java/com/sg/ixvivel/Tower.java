/*
 * Models one placed player unit (tower): it copies stats from a template unit, then runs a
 * per-frame cycle that drops dead targets, picks a target (the player's focused deck or enemy
 * first, else the first suitable entry of Rank.enemySort), turns toward it, counts down a cooldown
 * and spawns bullets. Modes 61 and 62 skip shooting and instead pull in drop items or grant attack
 * bonuses to nearby towers. Painting draws the sprite, upgrade hints, the buff badge and an
 * animated ring menu for selling and upgrading. Much state is shared through Rank statics (enemy,
 * deck, tower, focus, money). initFromSoldier must run before init, because init uses the sprite
 * it creates.
 */
package com.sg.ixvivel;

/**
 * 我方单位
 */
public class Tower {
    /**
     * Values of aimType; they choose whether aimIndex indexes Rank.enemy or Rank.deck.
     */
    static final byte AT_ENEMY = 0;
    static final byte AT_DECK = 1;
    public static final byte LEVEL_MAX = 4;
    int id;
    Sprite s;
    Event event;
    /**
     * Id handed over by sender and passed back to event.setEnd by finish.
     */
    short pathIndex;
    /**
     * Set by initSelect; it raises the paint depth to 3002 and makes drawRange open the ring.
     */
    boolean isSelect;
    /**
     * Slot of Rank.tower captured by initRange from Rank.selectUnitIndex; drawRange reads upgrade
     * data from that slot, not from this object.
     */
    int towerIndex;
    /**
     * Frames in grid image 9 for the ring menu; rightIcon is 1 when the upgrade is affordable, 2
     * when it is not, and 3 when there is none.
     */
    byte leftIcon,
    rightIcon;
    /**
     * Fully opened icon offsets from the sprite centre, set in initRange and scaled by rangeIndex
     * while animating.
     */
    int leftOffX,
    leftOffY,
    rightOffX,
    rightOffY;
    /**
     * Numbers printed under the ring icons: the sell price and the upgrade template's create
     * price.
     */
    short leftMoney,
    rightMoney;
    byte aimType;
    /**
     * -1 means no target; otherwise an index into the array chosen by aimType.
     */
    int aimIndex = -1;
    int type;
    String name;
    String info;
    byte icon;
    short attack;
    short aspe;
    byte atkPow;
    byte speedPow;
    byte rangePow;
    /**
     * Distance used to offset attack effects from the sprite; biuIndex 2 and 3 set it to 15, while
     * 9 and unknown indexes set 0.
     */
    byte space;
    short mode;
    short range;
    short priceCreate;
    short priceSell;
    /**
     * Index into Engine.soldier of the template this unit upgrades into, or -1 when it has none.
     */
    short upgrade;
    byte level;
    byte flashMode;
    short buffId;//结合buff数组使用，代表buff功能。
    byte dropLevel;
    byte biuIndex;
    short addAttack;//由mode 62的单位提供的攻击加成
    /**
     * Frames left before runAttackFrequency may start another attack.
     */
    int attackFrequency;
    int biuSound;
    int hitSound;
    /**
     * Ring animation step, running from 0 (closed) up to rangeMax (fully open).
     */
    int rangeIndex;
    int rangeMax = 6;
    short rangeSpace = 40;  

    public Tower(int id) {
        this.id = id;
    }

    public Tower() {
    }

    /**
     * Copies the template's stats onto this unit, creates its sprite from mode and preloads its
     * sounds. Range is cut to three quarters with integer division, so 120 becomes 90 and 50
     * becomes 37. The fields level, upgrade and buffId come from the template, so an upgrade means
     * copying a different template.
     */
    public void initFromSoldier(Tower parcel) {
        s = new Sprite(parcel.mode);
        name = parcel.name;
        info = parcel.info;
        mode = parcel.mode;
        type = parcel.type;
        attack = parcel.attack;
        aspe = parcel.aspe;
        range = (short) (parcel.range * 3 / 4);
        priceCreate = parcel.priceCreate;
        priceSell = parcel.priceSell;
        upgrade = parcel.upgrade;
        level = parcel.level;
        flashMode = parcel.flashMode;
        buffId = parcel.buffId;
        dropLevel = parcel.dropLevel;
        biuIndex = parcel.biuIndex;
        // Must run before the loads below, since it sets biuSound and hitSound.
        initBiuSound();
        Sound.loadSoundPoolRes(biuSound);
        Sound.loadSoundPoolRes(hitSound);
        Sound.loadSoundPoolRes(R.raw.changebody);
        // One-shot global flag: only the next unit built this way gets attack 150 and 80 extra
        // range, because the flag is cleared right away.
        if (Rank.obtainEnemyMove) {
            attack = 150;
            range += 80;
            Rank.obtainEnemyMove = false;
        }
    }
    
    /**
     * 初始化攻击特效，与攻击音效。 biuIndex
     */
    private void initBiuSound() {
        // -1 stands for no sound. Cases that do not set space leave its current value, which is 0
        // on a new object.
        switch (biuIndex) {
            case 0://菜刀
                biuSound = R.raw.sound_wandou;
                hitSound = R.raw.hit;
                break;
            case 1://闪电
                biuSound = R.raw.sound_dianji;
                hitSound = R.raw.sound_dianji;
                break;
            case 2://弓箭
                biuSound = R.raw.sound_yumi;
                hitSound = R.raw.hit_firenova ;
                space = 15;
                break;
            case 3://多重箭
                biuSound = R.raw.sound_duochongjian;
                hitSound = R.raw.hit_sanyecao;
                space = 15;
                break; 
            case 4://激光枪
                biuSound = R.raw.sound_jiguang;
                hitSound = -1;//激光无击中特效
                break;
            case 5://飞镖  多重箭
                biuSound = R.raw.sound_sanyecao;
                hitSound = R.raw.hit_sanyecao;
                break;
            case 6://冰弹
            case 10://火铳弹 与冰弹同特效
                biuSound = R.raw.sound_bingwandou;
                hitSound = R.raw.hit_douzi;
                break;
            case 7://魔炮弹  城堡特效
            case 17://城堡
                biuSound = R.raw.sound_wandou;
                hitSound = R.raw.hit_firenova; 
                break;
            case 8://炸弹  城堡特效
            case 18://回旋斩
                biuSound = R.raw.sound_wandou;
                hitSound = R.raw.hit_firenova; 
                break;
            case 9://辣椒水，近战
                biuSound = R.raw.sound_lajiao;
                hitSound = R.raw.sound_lajiao;
                space = 0;
                break;
            case 11://机器人  蘑菇
            case 12:
            case 13: 
                biuSound = R.raw.sound_mogu;
                hitSound = R.raw.hit_firenova;
                break;
            case 14://眩晕 蒲扇
            case 15://骑士惩戒
            case 16://眩晕
                biuSound = R.raw.hit_firenova;//替换成fire
                hitSound = R.raw.dizzy;
                break;
            default:
                biuSound = -1;
                hitSound = -1;
                space = 0;
                break;
        }
    }

    /**获取攻击范围 */
    short getRange() {
        return range;
    }

    /**获取攻击速度 */
    short getSpeed() {
        return aspe;
    }

    /**获取攻击力 */
    short getAttack() {
        // The bonus from a mode-62 neighbour is added here, so every damage path that calls
        // getAttack sees it.
        return (short) (attack  + addAttack);
    }

    int getDegrees() {
        // Element 0 of the sprite's degrees array holds the facing angle; 0 is returned when there
        // is no sprite or no angle array.
        return (s != null) && (s.degrees != null) ? s.degrees[0] : 0;
    }
    /**8种buff，每种为 [0]数值，[1]剩余时间 */
    short[][] buff = new short[Data.BUFF_MAX][2];
    /**
     * Frame counter for specialPlantRun; it is kept below 900.
     */
    short attactTime = 0;
    short getBuffValue(int index) {
        // A slot counts only while its value is nonzero and its remaining time positive; drawBuff
        // can step the time below zero.
        return buff != null && buff[index][0] != 0 && buff[index][1] > 0 ? buff[index][0] : 0;
    } 
    /**
     * Time is stored multiplied by 24, so time 5 stores 120 ticks, which drawBuff lowers by
     * Rank.gameSpeed per paint. The cast to short wraps for time above 1365.
     */
    void addBuff(byte index, int value, int time) {
        if (canAddBuff(index, value)) {
            buff[index][0] = (short) value;
            buff[index][1] = (short) (time * 24);
        }
    } 
    /**
     * A new value replaces a live one only if it is at least as large. A slot holding 30 with time
     * left rejects 20 but accepts 30, which refreshes the time; an expired slot accepts anything.
     */
    boolean canAddBuff(byte index, int value) {
        return buff != null && (buff[index][1] <= 0 || buff[index][0] <= value);
    }


    /**
     * Places the sprite at (sx, sy) in the given status with frame and timers reset. Degree-driven
     * flash modes get an angle array of 180 plus the centre point.
     */
    public void init(byte status, int sx, int sy) {
        s.x = sx;
        s.y = sy;
        s.setMotionValues((byte) 0, false);
        // setMotionValues has just set sx and sy; they are shifted here by the new position.
        s.sx += s.x;
        s.sy += s.y;
        s.level = this.level;
        s.curStatus = s.nextStatus = status;
        s.dir = Sprite.DIR_DOWN;
        s.index = 0;
        s.visible = true;
        s.isGeneral = false;
        s.frameTimes = 0;
        s.flashMode = flashMode;
        // A cooldown of zero lets the first attack start as soon as a target is held and faced.
        attackFrequency = 0;
        switch (this.flashMode) {
            case Sprite.FM_DEGREES:
            case Sprite.FM_DEGREESCHANNELING:
                s.degrees = new int[]{180, s.x, s.y};
                break;
        }
        setOffDegrees();
    }

    private void setOffDegrees() {
        s.offDegrees = 180;
    }

    int buffImage = -1;
    int tempFrame = 0;
    int buffImageId = 0;
    int lastBuffImageId = 0;


    /*run cycle*/
    void run() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        if (!Rank.isPause()) {
            clearDeadTarget();//判定是否死亡
            getAim();//获得目标
            setFace();//转身面对目标
            if (mode == 61 || mode == 62) {
                specialPlantRun();//大宝剑和铁锤的run程序
            } else {
                runAttackFrequency();//计算多久之后攻击
                // attackFrame is read before s.run, so the bullet is spawned from the flag the
                // sprite raised on its previous run.
                if (s.attackFrame) {
                    attackEnemy();//去攻击，生成子弹
                }
                s.run();
            }
        }
    }

    /**mode 61：收集范围内的掉落物；mode 62：为范围内其他单位增加攻击。
     * 每90帧播放一次范围特效与音效 */
    void specialPlantRun() {
        // Mode 61 enters attack status each time it claims a new drop item; mode 62 only applies
        // its bonus.
        if (mode == 61 && setItemAim()) {
            s.setStatus(Sprite.ST_ATTACK);
            attackFrequency = getAttackFrequency();
        }
        if (mode == 62) {
            addAttact();
        }
        byte effectID;
        if (mode == 61) {
            effectID = 2;
        } else {
            effectID = 3;
        }
        // The post-increment compares the old value, so the very first call (0) already plays the
        // range effect. The effect size is range*200/193; range 90 gives 93.
        if (attactTime++ % 90 == 0) {
            Effect.addEffect(s.x, s.y + 10, effectID, 0, getRange() * 2 * 100 / 193, 0, s.y + 1000);
            GCanvas.sound.playMusicFromSoundPool(biuSound);
        }
        if (attactTime >= 900) {
            attactTime = 1;
        }
        s.run();
    }

    /* 标记范围内第一个未被拾取的掉落物，并让它移向本单位 */
    private boolean setItemAim() {
        // Claims the first unpicked item in range and sends it to a point 20 pixels up and left of
        // the unit; later items wait for later frames.
        for (int i = 0; i < Rank.dropItems.size(); i++) {
            DropItems power = (DropItems) Rank.dropItems.elementAt(i);
            if (inAttackRange(power.x, power.y, s.x, s.y, getRange(), EnemyTD.OFFRANGE) && !power.isPicked) {
                power.isPicked = true;
                power.locaX = (short) (s.x - 20);
                power.locaY = (short) (s.y - 20);
                return true;
            }
        }
        return false;
    }

    /**为范围内其他单位设置攻击加成 */
    void addAttact() {
        // Each other tower in range has its bonus overwritten with 20, 40, 80 or 100 percent of
        // this unit's base attack by level. For example, attack 50 at level 1 gives 20. Bonuses
        // from two mode-62 units do not add up; the last one to run wins.
        for (int i = 0; i < Rank.tower.length; i++) {
            if (Rank.tower[i] != null && inAttackRange(Rank.tower[i].s.x, Rank.tower[i].s.y, s.x, s.y, getRange(), EnemyTD.OFFRANGE) && Rank.tower[i] != this) {
                if (level == 0) {
                    Rank.tower[i].addAttack = (short) (attack * 0.2);
                } else if (level == 1) {
                    Rank.tower[i].addAttack = (short) (attack * 0.4);
                } else if (level == 2) {
                    Rank.tower[i].addAttack = (short) (attack * 0.8);
                } else {
                    Rank.tower[i].addAttack = (short) (attack * 1);
                }
            }
        }
    }
    
    /**判断目标是否死亡 */
    void clearDeadTarget() {
        // A deck target stays valid only while it is still Rank.focus (see aimIsDeck). Stopping
        // the sprite is what allows getAim to pick again.
        if (aimIsDeck()) {
            if (Rank.deck[aimIndex].isDead()) {
                s.setStatus(Sprite.ST_STOP);
                aimIndex = -1;
            }
        } else if (aimIsEnemy()) {
            System.out.println("");
            if (Rank.enemy[aimIndex].isDead()) {
                s.setStatus(Sprite.ST_STOP);
                aimIndex = -1;
            }
        }
    } 
    /**转身面对敌兵 */
    void setFace() {
        // A deck is faced at its hit point, an enemy at its sprite position.
        if (aimIndex != -1) {
            if (aimIsDeck()) {
                s.setFace(Rank.deck[aimIndex].hitX, Rank.deck[aimIndex].hitY);
            } else if (aimIsEnemy()) {
                s.setFace(Rank.enemy[aimIndex].s.x, Rank.enemy[aimIndex].s.y);
            }
        }
    }

    /**绘制阵法buff */
    void drawBuff() {
        // Counts active slots and ages them during painting rather than in run, skipping the
        // ageing while paused. The count picks the badge row: 1 gives offset 0, 2 or 3 give 41,
        // and 4 or more give 82; with none, nothing is drawn.
        if (buff != null) { 
            int num = 0;
            short buffImageIndex = -1;
            for (int i = 0; i < buff.length; i++) {
                if (buff[i][0] != 0 && buff[i][1] > 0) {
                    num++;
                    if (!Rank.isPause()) {
                        if (buff[i][1] > 0) {
                            buff[i][1] -= Rank.gameSpeed;
                        }
                    }
                }
            }

            if (num == 1) {
                buffImageIndex = 0;
            } else if (num > 1 && num < 4) {
                buffImageIndex = 1 * 41;
            } else if (num >= 4) {
                buffImageIndex = 2 * 41;
            }
            if (buffImageIndex != -1) {//图片中每组高41，按buff数量选取
                Tools.addImage(0, 26, s.x + 12, s.y - Map.tileHight / 2 - 45, buffImageIndex, 0, 41, 49, (byte) 0, (byte) 0, s.y + 1000);
            }
        }
    }
    
    /**获取有效数据数量*/
    public static int getNum(int arry[]) {
        // Counts entries other than -1, so {3, -1, 5} gives 2; a null array gives -1.
        if (arry != null) {
            int temp = 0;
            for (int i = 0; i < arry.length; i++) {
                if (arry[i] != -1) {
                    temp++;
                }
            }
            return temp;
        }
        return -1;
    }

    boolean aimIsEnemy() {
        return (aimType == AT_ENEMY && aimIndex != -1);
    }

    /**
     * Also requires aimIndex to equal Rank.focus, so once the focus moves a deck aim is neither a
     * deck nor an enemy target.
     */
    boolean aimIsDeck() {
        return (aimType == AT_DECK && aimIndex != -1 && aimIndex == Rank.focus);
    }

    /**
     * Switches only when the focus differs from the current aim. An attack in progress is stopped
     * so the next shot goes to the new target.
     */
    private void targetFocus(byte atkType) {
        if (aimIndex != Rank.focus || aimType != atkType) {
            aimType = atkType;
            aimIndex = Rank.focus;
            if (s.isAttack()) {
                s.setStatus(Sprite.ST_STOP);
            }
        }
    }

    /**
     * Deck focus is tried before enemy focus; the second is not checked if the first succeeds.
     */
    private boolean canTargetFocus() {
        return targetDeckFocus() || targetEnemyFocus();
    }

    /**
     * A focused deck that can no longer be attacked clears the global focus for every tower. Being
     * out of range only returns false and leaves the focus in place.
     */
    private boolean targetDeckFocus() {
        if (!Rank.isDeckFocus()) {
            return false;
        }
        if (!canAttack(Rank.deck[Rank.focus])) {
            Rank.focusType = Rank.FT_NULL;
            Rank.focus = -1;
            return false;
        }
        if (!inAttackRange(Rank.deck[Rank.focus].hitX, Rank.deck[Rank.focus].hitY, s.x, s.y, getRange(), Rank.deck[Rank.focus].offRange)) {
            return false;
        }
        targetFocus(AT_DECK);
        return true;
    }

    private boolean targetEnemyFocus() {
        if (!Rank.isEnemyFocus()) {
            return false;
        }
        if (!canAttack(Rank.enemy[Rank.focus])) {
            Rank.focusType = Rank.FT_NULL;
            Rank.focus = -1;
            return false;
        }
        if (!inAttackRange(Rank.enemy[Rank.focus].s.x, Rank.enemy[Rank.focus].s.y, s.x, s.y, getRange(), EnemyTD.OFFRANGE)) {
            return false;
        }
        targetFocus(AT_ENEMY);
        return true;
    }

    /**
     * A focused target in range overrides the current aim even mid-attack. Otherwise a new aim is
     * chosen only when the sprite is idle (ST_STOP). Mode 12 uses the buff-aware choice.
     */
    void getAim() { 
        if (canTargetFocus()) //1直接打聚焦
        {
            return;
        }
        //2 待机状态下才重新选择目标
        if (s.curStatus != Sprite.ST_STOP) {
            return;
        }
        if (Rank.enemy == null) {
            aimIndex = -1;
            return;
        }
        boolean hasAim;
        if (mode != 12) {
            hasAim = setNormalAim();
        } else {
            hasAim = setNoBuffAim();
        }
        if (!hasAim) //没有目标，就解除目标
        {
            aimIndex = -1;
        }
    }

    /**
     * Walks Rank.enemySort in order and takes the first enemy that is not focused, is attackable
     * and is in range. Focused enemies are left to the focus path.
     */
    private boolean setNormalAim() { 
        for (int i = 0; i < Rank.enemySort.length; i++) {
            int index = Rank.enemySort[i]; 
            if (!Rank.enemy[index].isFocus() && canAttack(Rank.enemy[index]) && inAttackRange(Rank.enemy[index].s.x, Rank.enemy[index].s.y, s.x, s.y, getRange(), EnemyTD.OFFRANGE)) {
                aimIndex = index;
                aimType = AT_ENEMY;
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the first candidate whose buff slot 2 is absent or expired, falling back to the
     * first candidate. With sort [4, 7], both in range, 4 buffed and 7 not, it picks 7; if both
     * are buffed, it picks 4.
     */
    private boolean setNoBuffAim() {
        int near = -1;
        for (int i = 0; i < Rank.enemySort.length; i++) {
            int index = Rank.enemySort[i];
            if (!Rank.enemy[index].isFocus() && canAttack(Rank.enemy[index]) && inAttackRange(Rank.enemy[index].s.x, Rank.enemy[index].s.y, s.x, s.y, getRange(), EnemyTD.OFFRANGE)) {
                if (near == -1) {
                    near = index;
                }
                int[] buff = Rank.enemy[index].buff[2];
                if (buff == null || buff[1] <= 0) {
                    aimIndex = index;
                    aimType = AT_ENEMY;
                    return true;
                } 
            }
        }
        if (near > -1) {
            aimIndex = near;
            aimType = AT_ENEMY;
            return true;
        }
        return false;
    }

    public static boolean canAttack(EnemyTD enemy) {
        return enemy.s.visible && !enemy.isDead();
    }

    public static boolean canAttack(Deck con) {
        return con.visible && !con.isDead();
    }

    /**
     * The target's offRange widens the radius, so a point counts as in range within range +
     * offRange of the unit.
     */
    static boolean inAttackRange(int x, int y, int x_0, int y_0, int range, int offRange) {
        return Tools.pointAndCircle(x, y, x_0, y_0, range + offRange);
    }

    /**
     * With no target, it only returns to idle. biuIndex 3 fires a spread whose count per level is
     * {2, 3, 5, 5}, with 30 - 5*level as the second value (level 2 gives 5 and 20), and then
     * returns. biuIndex 4 adds a laser start effect and still fires the normal bullet.
     */
    void attackEnemy() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        if (!Rank.isPause()) {
            if (aimIndex == -1) {
                s.setStatus(Sprite.ST_STOP);
                return;
            }
            if (biuSound != -1) {
                GCanvas.sound.playMusicFromSoundPool(biuSound);
            }
            switch (biuIndex) {
                case 3:
                    Bullet.addBullet(this, new byte[]{2, 3, 5, 5}[level], 30 - 5 * level);
                    return;
                case 4:
                    byte effectId;
                    if (level == 0) {
                        effectId = Data.EFF_JIGUANGSTART;
                    } else {
                        effectId = Data.EFF_JIGUANGSTART_H;
                    }
                    int[] offXY;
                    offXY = Tools.getDegreesXYOfSpace(s.degrees == null ? 0 : s.degrees[0], space);
                    // The effect points opposite to the facing: 270 becomes 90, and 90 becomes
                    // 270.
                    int degrees = ((s.degrees == null ? 0 : s.degrees[0]) + 180) % 360;
                    Effect.addEffect(s.x + offXY[0], s.y + offXY[1], effectId, degrees, 0, s.trans, 2000);
                    break;
            }
            Bullet.addBullet(this);
        }
    }

    /*get hurt value*/
    static int getHurtValue(int attact, int def) {
        // Damage never drops below 5: 30 against 40 gives 5, and 50 against 20 gives 30.
        return Math.max(attact - def, 5);
    }

    /**计算多久之后攻击 */
    int getAttackFrequency() {
        // Evaluated left to right with integer division. Game speed 1 and attack speed 100 give 24
        // frames; speed 2 and attack speed 50 give 12*100/50 = 24; speed 1 and attack speed 300
        // give 4. The result is at least 1.
        return Math.max(24 / Rank.gameSpeed * 100 / getSpeed(), 1);
    }

    /**
     * Once the countdown reaches zero, an attack starts only with a target held and s.degreesToAim
     * true, and the countdown then restarts.
     */
    void runAttackFrequency() {
        if (attackFrequency > 0) {
            attackFrequency--;
        } else {
            if (aimIndex != -1) {
                if (s.degreesToAim()) {
                    if (!s.isAttack()) {
                        s.setStatus(Sprite.ST_ATTACK);
                        attackFrequency = getAttackFrequency();
                    }
                }
            }
        }
    }

    /**
     * Depth y+1000 makes lower units draw over higher ones. drawSelect runs even when not
     * selected, so the ring can play its closing animation.
     */
    void paint() { 
        int drawLevel = s.y + 1000;
        if (isSelect) {
            drawLevel = 3002;
        }
        s.paint(this.level, drawLevel);
        s.drawAttackEffect(space, drawLevel);
        drawUpgradeIcon();
        drawSelect();
        drawBuff();
    }

    /**绘制升级ICON */
    void drawUpgradeIcon() {
        // Icons animate over 4 frames offset by id, so units do not blink in step, and their y is
        // clamped at 0. Level 0–1 shows image 19 if the upgrade is affordable. Level 2 shows image
        // 82 when PPData[0] <= 0 and no other tower of this mode is at level 3.
        if (upgrade != -1) {//1 用户界面升级ICON
            Tower soldier = Engine.soldier[upgrade];
            if (soldier.priceCreate <= Rank.money) {
                if (s.level <= 1) {
                    int y = Math.max(s.y - Map.tileHight / 2 - 17, 0);
                    Tools.addGridImage(0, 19, s.x, y, 4, 1, ((GCanvas.gameTime + id) / 4) % 4, 0, (byte) 3, (byte) 0, 2000);
                }

            }
            if (s.level == 2 && Message.PPData[0] <= 0) {
                if (!isAllreadyExist(this)) {
                    int y = Math.max(s.y - Map.tileHight / 2 - 17, 0);
                    Tools.addGridImage(0, 82, s.x, y, 4, 1, ((GCanvas.gameTime + id) / 4) % 4, 0, (byte) 3, (byte) 0, 2000);
                }
            }
        } 
    }

    /**
     * True when another tower with the same mode has a sprite at level 3.
     */
    static boolean isAllreadyExist(Tower obj) {
        for (int i = 0; i < Rank.tower.length; i++) {
            if (Rank.tower[i] != null && Rank.tower[i] != obj && Rank.tower[i].mode == obj.mode && Rank.tower[i].s.level == 3) {
                return true;
            }
        } 
        return false;
    }

    /**
     * initRange fills the icon offsets and prices that drawRange needs.
     */
    void initSelect() {
        isSelect = true;
        initRange();
    }

    void removeSelect() {
    }

    void drawSelect() {
        drawRange(isSelect, 4000);
    }

    public void sender(Event event, short id) {
        this.event = event;
        this.pathIndex = id;
    }

    /**
     * Clears the event after calling setEnd, so repeated calls report only once.
     */
    public void finish() {
        if (event != null) {
            event.setEnd(pathIndex);
            event = null;
        }
    }

    /**
     * Reads the tower at Rank.selectUnitIndex, not this object. rightMoney keeps its old value
     * when there is no upgrade. When clamping the icon x into 20..460 lands exactly on s.x, the
     * icon moves 40 pixels below (when y < 160) or above instead.
     */
    public void initRange() {
        towerIndex = Rank.selectUnitIndex;
        leftMoney = Rank.tower[Rank.selectUnitIndex].priceSell;
        leftIcon = 0;
        if (Rank.tower[Rank.selectUnitIndex].upgrade == -1) {
            rightIcon = 3;
        } else {
            if (Engine.soldier[Rank.tower[Rank.selectUnitIndex].upgrade].priceCreate <= Rank.money) {
                rightIcon = 1;
            } else {
                rightIcon = 2;
            }
            rightMoney = Engine.soldier[Rank.tower[Rank.selectUnitIndex].upgrade].priceCreate;
        }
        leftOffX = Tools.atArea(s.x - rangeSpace, 20, 460) - s.x;
        leftOffY = leftOffX == 0 ? (s.y < 160 ? 40 : -40) : 0;//遇到边缘就在上下方显示
        rightOffX = Tools.atArea(s.x + rangeSpace, 20, 460) - s.x;
        rightOffY = rightOffX == 0 ? (s.y < 160 ? 40 : -40) : 0;
    }

    /**
     * Radius grows with rangeIndex/rangeMax; range 90 and tile width 48 give 106, so step 3 gives
     * 53. The icons fly out while spinning and scale from at least 0.1. rightIcon is recomputed
     * every frame so it follows Rank.money. rangeIndex moves one step after drawing.
     */
    private void drawRange(boolean isShow, int drawLevel) {
        if (!isShow && rangeIndex == 0) {//已完全收起则不绘制
            return;
        }
        final int fullRange = getRange() + Map.tileWidth/3 ;//炮塔射程修饰 
        int range = fullRange * rangeIndex / rangeMax;
        Tools.addMaskCircle(s.x, s.y, range, 0x20000000, drawLevel + 1);//透明区域  0x20000000

        Tools.addARC(s.x - range, s.y - range, range * 2, range * 2, 0, 360, false, (byte) 0, 0xffffffff, drawLevel + 1);//白色边框
        float scale = Math.max(rangeIndex * 1f / rangeMax, 0.1f); 
        // While opening, step 0 gives (-240+360)%360 = 120, step 3 gives 240 and step 6 gives 0;
        // closing runs the same angles in reverse.
        int degrees[] = new int[]{((isShow ? rangeIndex - rangeMax : rangeMax - rangeIndex) * 40 + 360) % 360, s.x, s.y};
        if (Rank.tower[towerIndex].upgrade == -1) {
            rightIcon = 3;
        } else {
            if (Engine.soldier[Rank.tower[towerIndex].upgrade].priceCreate <= Rank.money) {
                rightIcon = 1;
            } else {
                rightIcon = 2;
            }
        }

        // At level 2 another tower of this mode already at level 3 forces the no-upgrade icon. The
        // code below picks image 95 or 79 from PPData[8].
        if (isAllreadyExist(this) && s.level == 2) {
            rightIcon = 3;
        }

        drawRangeIcon(leftIcon, leftMoney, s.x + leftOffX * rangeIndex / rangeMax, s.y + leftOffY, scale, degrees, drawLevel);
        if (s.level == 2) {//进化
            if (!isAllreadyExist(this)) {
                Tools.addGridImage(0, 79, s.x + rightOffX * rangeIndex / rangeMax, s.y + rightOffY, 2, 1, 0 + (GMIDlet.gameIndex / 2) % 2, 0, scale, scale, (byte) 4, (byte) 0, drawLevel + 1, degrees);

            } else {
                if (Message.PPData[8] != 0) {
                    Tools.addGridImage(0, 95, s.x + rightOffX * rangeIndex / rangeMax, s.y + rightOffY, 2, 1, 0 + (GMIDlet.gameIndex / 2) % 2, 0, scale, scale, (byte) 4, (byte) 0, drawLevel + 1, degrees);
                } else {
                    Tools.addGridImage(0, 79, s.x + rightOffX * rangeIndex / rangeMax, s.y + rightOffY, 2, 1, 0 + (GMIDlet.gameIndex / 2) % 2, 0, scale, scale, (byte) 4, (byte) 0, drawLevel + 1, degrees);
                }
            }
        } else {
            drawRangeIcon(rightIcon, rightMoney, s.x + rightOffX * rangeIndex / rangeMax, s.y + rightOffY, scale, degrees, drawLevel);
        }

        if (isShow && rangeIndex < rangeMax) {
            rangeIndex++;
        }
        if (!isShow && rangeIndex > 0) {
            rangeIndex--;
        }
    }

    /**
     * Draws frame index of the 4-frame grid image 9; the price goes 8 pixels below and only when
     * positive.
     */
    private void drawRangeIcon(int index, short price, int x, int y, float scale, int degrees[], int drawLevel) {
        Tools.addGridImage(0, 9, x, y, 4, 1, index, 0, scale, scale, (byte) 4, (byte) 0, drawLevel + 1, degrees);
        if (price > 0) {
           Tools.addNum(price, 0, 2, x, y + 8, 10, 0, scale, scale, (byte) 3, drawLevel + 1, degrees);
        }
        
    }

    /**
     * Applies the percentage once per level above 1, truncating each step. Base 100, proportion
     * 120 and level 3 give 120 and then 144. Level 1 or less, or proportion 0, returns base.
     */
    static int growFormula(int base, int proportion, int level) {
        int result, i;
        if (proportion != 0) {
            result = base;
            for (i = 1; i < level; i++)
            {
                result = result * proportion / 100;
            }
            return result;
        }
        return base;
    }
}
