/*
 * Models one enemy that walks a tower-defense path, from its hidden entry to its death or its
 * arrival at the home. The full init loads stats from Data.enemyTDData and places a hidden sprite
 * at the path start. After that, run advances it once per tick: it refreshes speed from the game
 * speed, moves along straight segments between path points, ticks buffs, checks for death and
 * counts down the delay before the sprite becomes visible. The hurt and checkDead methods share
 * the death sequence: reward money, play a sound, start the death flash, mark the sprite dead and
 * roll an item drop. Most shared state lives in static fields of Rank and Engine, such as the path
 * table, money, home HP and the focus.
 */
package com.sg.ixvivel;

import android.graphics.Bitmap;

public final class EnemyTD {
    static final byte T_LAND=0;
    static final byte T_FLY=1;
    /**
     * Pixel advance per tick is speed*STEPSCALE/1000. For example, gameSpeed 1 gives 45, and speed
     * 40 then gives a step of 1800, which is 1.8 px per tick. run recomputes it every tick, so
     * game speed changes take effect at once.
     */
    static short STEPSCALE = (short)(Rank.gameSpeed*450/10);
    static byte GAP=52;
    static byte OFFRANGE=20;
    
    /**
     * Indexed as [getValueLevel()][per][0 or 1], giving five levels with four pairs each;
     * valueGeneral has the same shape for generals.
     */
    static short[][][] valueSoldier={
    	{{100,100},{140,120},{200,150},{300,200}},
    	{{140,120},{200,150},{300,200},{400,250}},
    	{{170,135},{250,175},{350,225},{450,275}},
    	{{200,150},{300,200},{400,250},{500,300}},
    	{{250,200},{400,250},{500,300},{600,400}},
    };  
    
    static short[][][] valueGeneral={
    	{{100,100},{130,120},{160,140},{190,160}},
    	{{130,120},{160,140},{190,160},{220,180}},
    	{{145,130},{175,150},{205,170},{235,190}},
    	{{160,140},{190,160},{220,180},{250,200}},
    	{{190,160},{220,180},{250,200},{280,220}},
    };
    
    static boolean isCheckPath=false;
    
    // [0]: drop ratio for soldier, fly, general; [1]: weights per drop item
    static int[][] itemDropMission0={ {15,22,100},{1,2,7,4,5,10,200,100,50} };
    static int[][] itemDropMission1={ {6,10,100},{1,2,5,4,5,7,200,100,50} };
    static int[][] itemDropMission2={ {4,7,100},{1,1,5,4,5,6,200,100,50} };
    static int[][] itemDropMission3={ {2,5,100},{1,1,7,4,5,6,200,100,50} };
    
    /**
     * Shared by every enemy: on rank 1, a value of 1 forces the tutorial drop in createEnemyItem
     * and then drops to 0, and dropItem treats -1 as no drops yet allowed.
     */
    static byte dieOrder=-1;
    
    int index;
    int wave;
    int id;
    String name;
    short curRing;
    byte curPoint;
    byte path;
    
    Sprite s;
    int hp;
    int hpMax;
    short defense;
    short speed;
    short damage;
    short getMoney;
    
    boolean isFly;
    boolean isUnique;
    boolean isGeneral;
    boolean refresh;
    boolean ready;
    
    int movePos;
    int base;
    int tempMovePos;
    short step;
    short nextStep;
    private boolean isGetMoney;
    
    /**
     * Rows are indexed by buff type. Column 0 is the value, 1 the remaining time in ticks, and 2
     * (after init) the damage interval. setDead sets the array to null, so every reader checks for
     * null first.
     */
    int[][] buff = new int[Data.BUFF_MAX][2];
    private int hurtValue;
    /**
     * -1 means no death flash is playing; initDeadFlash starts it at 0.
     */
    private int deadIndex=-1;
    private int deadMotion=3;
    private int deadIndexMax=8;
    int tempFrame=0;
    short stepNum;
    int buffImageId=0;
    int lastBuffImageId=0;
    int alfTime;
    boolean isShow;
    boolean isHiding;
    int showHpTime;
    int showWait;
    short scale;
    
    public EnemyTD() {
    	
    }
    
    /**
     * Lightweight setup that builds only a visible moving sprite at scale 1.5, with no stats or
     * path. Frame width is a third of the strip image.
     */
    void init(short type) {
    	s = new Sprite(type);
    	s.visible = true;
    	Bitmap img = Tools.getImage(8, type);
    	if (img!= null) { 
    		s.w = img.getWidth()/3;
            s.h = img.getHeight();
    	}
    	s.nextStatus = s.curStatus = Sprite.ST_MOVE;
    	s.scale = 1.5f;
    }
    
    /**
     * getEnemyData must run before hp and step are set, because both read the loaded stats.
     */
    void init(short id,short type,byte pathIndex,String name,int index,int wave) {
    	this.index = index;
    	this.wave = wave;
    	refresh = false;
    	ready = false;
    	this.id = id;
    	this.name = name;
    	this.path = pathIndex;
    	getEnemyData();
    	// Reallocated with three columns because addBuff, getCoverBuffTime and runBuff read column
    	// 2.
    	buff=new int[Data.BUFF_MAX][3];
    	
    	hp = hpMax;
    	// Computed before the new sprite below exists; while the enemy is missing or hidden,
    	// getSpeed uses a base of 40 in place of the table speed.
    	step=nextStep=(short)(getSpeed() * STEPSCALE);
    	stepNum=0;
    	
    	this.curPoint = 0;
    	this.curRing = 0;
    	s = new Sprite(type);
    	s.visible = false;
    	isShow=true;
    	s.nextStatus = s.curStatus = Sprite.ST_MOVE;
    	s.x = Rank.path[path][curPoint][0];//地图行走起点位置X坐标初始化为当前行走点的X坐标
    	s.y = Rank.path[path][curPoint][1];//地图行走起点位置Y坐标也初始化为当前行走点的Y坐标
    	
    	Bitmap img = Tools.getImage(8, type);//根据怪物种类获取对应的图片，是动态的怪物图片
    	if (img!= null) { 
    		s.w = img.getWidth()/3;//计算图片宽度
            s.h = img.getHeight();//计算图片高度
    	}
    	s.isGeneral = isGeneral;
    	s.flashMode = 0;
    	// The table stores scale as a percent, so 150 gives 1.5.
    	s.scale = scale/100.0f;
    	initShadowType();
    	showWait = -1;
    	// Sets the heading from point 0 toward point 1 so the first move call knows its axis.
    	getNextDir();

    }
    void initShadowType() {
    	// Priority is general, then fly, then unique, then plain; an enemy matching several flags
    	// gets the first shadow.
    	if(isGeneral)
    		this.s.shadowImg=70;
    	else if(isFly)
    		this.s.shadowImg=71;
    	else if(isUnique)
    		this.s.shadowImg=72;
    	else
    		this.s.shadowImg=73;
    }
    /**
     * Columns 0 to 5 are hp, defense, speed, damage, money and scale percent, and column 8 is the
     * hiding flag. The type flags come from the numbers: damage 3 is general, damage 2 is unique,
     * and speed above 60 (for example 70) is flying.
     */
    void getEnemyData() {
    	hpMax = Data.enemyTDData[id][0];
    	defense = (short)Data.enemyTDData[id][1];
    	speed = (short)Data.enemyTDData[id][2];
    	damage = (short)Data.enemyTDData[id][3];
    	getMoney = (short)Data.enemyTDData[id][4];
    	scale = (short)Data.enemyTDData[id][5];
    	isGeneral = (damage==3);
    	isFly = (speed>60);
    	isUnique = (damage==2);
    	isHiding=Data.enemyTDData[id][8]==1;
    }
    
    void editEnemyValue(int per) {
    	byte lev=getValueLevel();
    	short s=valueSoldier[lev][per][0];
    	short s1=valueSoldier[lev][per][1];
    	if(isGeneral){
    		s=valueGeneral[lev][per][0];
    		s1=valueGeneral[lev][per][1];
    	}
    }
    static byte getValueLevel() {
    	// Traced: rank 3 gives 0, rank 7 gives 1, rank 12 gives 2, rank 17 gives 3, rank 20 gives
    	// 4, and rank 22 or above gives 0 again.
    	return (byte)(Engine.gameRank>=22 ? 0 : (Engine.gameRank>=19 ? 4 : (Engine.gameRank>=15 ? 3 : (Engine.gameRank>=10 ? 2 : (Engine.gameRank>=5 ? 1 : 0)))));
    }
    
    void run() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
    	// The order matters: the speed refresh comes before move so the new step applies this
    	// tick, and runShow comes last so a sprite revealed here is not moved until the next tick.
    	if (refresh || !ready) {
	    	STEPSCALE = (short)(Rank.gameSpeed*450/10);
	    	nextStep=(short)(getSpeed() * STEPSCALE);
	    	runARGB();
	    	if(s.curStatus == Sprite.ST_MOVE)
	    		move();
	    	checkIsHiding();
	    	
	    	s.run();
	    	runBuff();
	    	checkDead();
	    	runShow();
    	}
    }
    private void runARGB() {
		// The tint countdown freezes while the game is paused or the enemy is dead; after the
		// countdown ends, the tint is cleared to 0.
		if(Rank.isPause() || isDead())
			return;
		if(alfTime>0) {
			alfTime-=Rank.gameSpeed;
		}else {
			if(s.alf!=0)
				s.alf=0;
		}
	}
    void setARGB(int buffType) {
    	// Only slow and poison tint the sprite. alfTime copies the buff's remaining time, so the
    	// colour lasts as long as the buff.
    	switch (buffType) {
		case Data.BUFF_SLOW:
			s.alf=0xff0000ff;//蓝
			alfTime=buff[buffType][1];
			break;
			case Data.BUFF_POISON:
			s.alf=0xff00ff00;
			alfTime=buff[buffType][1];
			break;
		default:
			break;
		}
    }
    private void checkIsHiding() {
		if(isHiding) {
			isShow=true;
		}
	}
    void drawHpLine(int lev) {
    	// hurt sets showHpTime to 96, so the bar shows for 95 paints after a hit, and only while
    	// the enemy is damaged but alive. Width is hp*38/hpMax, so 50 of 200 hp gives 9 px.
    	if (--showHpTime>0 && s.visible && hp>0 && hp<hpMax) {
    		Tools.addRect(s.x - 20, s.y - 48, 40, 8, true, (byte)0, 0xff000000, lev);
    		Tools.addRect(s.x - 18, s.y - 46, hp*38/hpMax, 4, true, (byte)0, 0xff00ff00, lev);
    	}
    }
    
    boolean isFocus() {
    	return (Rank.focusType==Rank.FT_ENEMY && Rank.focus==index);
    }
    
    void drawSelected(int lev) {
    	if (s.visible && isFocus()) {
       		// Keeps the selection marker from being drawn above Map.setOffY.
       		int y = Math.max(s.y-67, Map.setOffY);
    		Tools.addGridImage(0, 23, s.x, y, 4, 1, GCanvas.gameTime/3%4, 0, (byte)3, (byte)0, lev);
    	}
    }
    
    void hurt(int value,int eftType,int hitSound,int buffId) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
    	// The hit effect appears even for a hidden enemy, but HP changes only once the sprite is
    	// visible.
    	if(eftType>-1)Effect.addEffect(s.x, s.y-18,eftType, 0, 2000);
    	if (s.visible) {
    		hurtValue = value;
    		hp -= value;
    		showHpTime = 96;
    		if(hitSound!=-1)
        		GCanvas.sound.playMusicFromSoundPool(hitSound);
    		if (hp <= 0) {
    			// Guards against paying the reward twice when an already dead enemy is hit again.
    			if(s.curStatus!=Sprite.ST_DEAD) {
        			Rank.money += getMoney;
        			Rank.flashTime=1;
        			//play dead sound
        			if (isGeneral) {
        				GCanvas.sound.playMusicFromSoundPool(R.raw.boss_dead);
        			} else if (isFly) {
        				GCanvas.sound.playMusicFromSoundPool(R.raw.fly_dead);
        			} else {
        				GCanvas.sound.playMusicFromSoundPool(R.raw.dead);
        			}
        			
        			initDeadFlash(true);
        			setDead();
        			createEnemyItem();
    			}
    		} else {
     			// A buff is applied only when the hit did not kill and a buff id above 0 was
     			// passed.
     			if(buffId>0)
     				addBuff(Engine.buffData[buffId][Data.BUFFDATA_TYPE], Engine.buffData[buffId][Data.BUFFDATA_VALUE], Engine.buffData[buffId][Data.BUFFDATA_TIME], Engine.buffData[buffId][Data.BUFFDATA_INTERVAL]);
    		}
    	}
    }
    void initDeadFlash(boolean isGetMoney) {
    	deadIndex=0;
    	this.isGetMoney=isGetMoney;
    }
    void drawDeadFlash(int lev) {
    	if(deadIndex!=-1) {
    		// The death flash runs 9 frames, 0 to 8. The sprite frame stops at deadMotion 3, and
    		// alpha fades over frames 5 to 8.
    		if(deadIndex>deadIndexMax) {
    			deadIndex=-1;
    			return;
    		}
    		int alf=0;
    		if(deadIndex>=5) {
        		// The Tools.ALPHA index steps 20, 13, 6, 0 across frames 5 to 8.
        		alf = Tools.ALPHA[(deadIndexMax-deadIndex)*20/(deadIndexMax-5)];
        	}
    		int frame = Math.min(deadMotion,deadIndex);
    		// The death sheet is cut into 84x84 cells, and the frame selects the column.
    		Tools.addImage(0, 50,s.x,s.y,frame*84,0,84,84, alf,
			(byte)4, (byte)0, lev);
    		if(isGetMoney){
    			// The reward label rises 5 px per frame until frame 3, then holds.
    			drawGetMoney(getMoney, s.x, s.y-frame*5-15, alf, lev);
    		}
    		deadIndex++;
    	}
    	
    }
    void drawGetMoney(int money,int x,int y,int alf,int lev) {
    	// Lifts the label 20 px above the given y, but never above 0.
    	y=Math.max(0, y-20);
    	Tools.addImage(0, 51,x,y,alf,
    			(byte)3, (byte)0, lev);
    	Tools.addNum(money,0, 2, x+9, y+5, 10, -1, alf, (byte)3, lev);
    }
    // dir: 0 up, 1 right, 2 down, 3 left
    void getNextDir() {
        // Does nothing at the last point. A segment that changes both x and y leaves dir at -1, so
        // move changes no coordinate.
        if (curPoint < Rank.path[path].length-1) {
				s.dir = -1;
				s.faceDir=-1;
				int ox=Rank.path[path][curPoint][0],oy=Rank.path[path][curPoint][1];
				int ox1=Rank.path[path][curPoint + 1][0],oy1=Rank.path[path][curPoint + 1][1];
				// Near the end of the path, the point after next falls back to the next point.
				int ox2=Rank.path[path][(curPoint+2>Rank.path[path].length-1 ? curPoint+1 : curPoint+2)][0];
				if (ox == ox1) {
					s.dir = (oy1 > oy ? Sprite.DIR_DOWN : Sprite.DIR_UP);
				} else if (oy == oy1) {
					s.dir = (ox1 > ox ? Sprite.DIR_RIGHT : Sprite.DIR_LEFT);
				} 
				// Horizontal segments face 1 when moving right and 2 when moving left. Vertical
				// ones pick the facing from whether the point after next lies to the right; for
				// example, going down with the next turn to the right gives 1.
				if (oy == oy1) {
					s.faceDir = (ox1 > ox ? 1 : 2);
				} else if (ox == ox1) {
					if(oy1 > oy)
						s.faceDir = (ox2>ox1?1:2);
					else
						s.faceDir = (ox2>ox1?0:3);
				}
        } 
    }
    

   
    void move() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException{
    	// Movement stops while paused, while the level is not running, during a hold buff, or
    	// while Message.sendpp is set.
    	if(Rank.isPause() || !Rank.running || hasBuff(Data.BUFF_HOLD) || Message.sendpp){
    		return;
    	}
    	// In challenge mode the enemy loops back to point 0 and keeps moving in the same call.
    	// Otherwise it damages the home and is removed.
    	if(curPoint>=Rank.path[path].length-1 && !isDead()){
    		//attack home here
    		if(Engine.isChallengeMode()){
    			setStart();
    		}else{
    			hurtHome();
    			return;
    		}
        }
        //更新需要移动的敌兵的运动的速度
    	if(step!=nextStep) {
    		tempMovePos=movePos;
    		stepNum=0;
    		step=nextStep;
    	}
        stepNum++;
        movePos=tempMovePos + stepNum * step /1000;
        if (s.dir == Sprite.DIR_UP) {
        	// Entry phase: while hidden with no reveal pending, the sprite moves from base toward
        	// the current path point, and setShow takes over on arrival.
        	if(!s.visible && showWait<0) {
	        	if (base-movePos <= Rank.path[path][curPoint][1]) {
	            	s.y = Rank.path[path][curPoint][1];
	            	setShow();
	            	return;
	        	}
	            s.y = base - movePos;
        	}else{
        		// An overshoot snaps to the next point, and setWheel resets movePos, so leftover
        		// distance does not carry into the next segment.
        		if (Rank.path[path][curPoint][1]-movePos <= Rank.path[path][curPoint + 1][1]) {
	            	s.y = Rank.path[path][curPoint + 1][1];
	            	setWheel();
	            	return;
	        	}
	        	s.y = Rank.path[path][curPoint][1] - movePos;
        	}
        }
        if (s.dir == Sprite.DIR_DOWN) {
        	if(!s.visible && showWait<0) {
	        	if (base+movePos >= Rank.path[path][curPoint][1]) {
	            	s.y =Rank.path[path][curPoint][1];
	            	setShow();
	            	return;
	        	}
	        	s.y = base + movePos;
        	}else{
        		if (Rank.path[path][curPoint][1]+movePos >= Rank.path[path][curPoint + 1][1]) {
	            	s.y = Rank.path[path][curPoint + 1][1];
	            	setWheel();
	            	return;
	        	}
	        	s.y = Rank.path[path][curPoint][1] + movePos;
        	}
        }
        if (s.dir == Sprite.DIR_LEFT) {
        	if(!s.visible && showWait<0) {
	        	if (base-movePos <= Rank.path[path][curPoint][0]) {
	            	s.x = Rank.path[path][curPoint][0];
	            	setShow();
	            	return;
	        	}
	        	s.x = base - movePos;
        	}else{
        		if (Rank.path[path][curPoint][0]-movePos <= Rank.path[path][curPoint + 1][0]) {
	            	s.x = Rank.path[path][curPoint + 1][0];
	            	setWheel();
	            	return;
	        	}
        		s.x = Rank.path[path][curPoint][0] - movePos;
        	}
        	
        }
        if (s.dir == Sprite.DIR_RIGHT) {
        	if(!s.visible && showWait<0) {
	        	if (base+movePos >= Rank.path[path][curPoint][0]) {
	            	s.x = Rank.path[path][curPoint][0];
	            	setShow();
	            	return;
	        	}
	        	s.x = base + movePos;
        	}else{
        		if (Rank.path[path][curPoint][0]+movePos >= Rank.path[path][curPoint + 1][0]) {
	            	s.x = Rank.path[path][curPoint + 1][0];
	            	setWheel();
	            	return;
	        	}
        		s.x = Rank.path[path][curPoint][0] + movePos;
        	}
        }
        
        if(isCheckPath) {
        	Tools.inArea(new int[]{160,80,40,40},new int[]{s.x,s.y});
        }
    }
    
    void hurtHome() {
    	// The home loses the enemy's damage value, which is 1 to 3 for the enemy types seen here,
    	// and the device vibrates only when sound is on.
    	GCanvas.sound.playMusicFromSoundPool(R.raw.hurthome);
    	Rank.curHomeHp -= damage;
    	
    	Rank.initTouchMe();

		if(Sound.openSound){
			GMIDlet.vibrate();
		}
		
    	// Home HP is clamped at 0 before the fail screen starts.
    	if(Rank.curHomeHp<=0){
    		Rank.curHomeHp=0;
    		Rank.initFailPass();
    	}
		
    	// The enemy leaves through the death flash without the money label, and no reward is paid.
    	initDeadFlash(false);
    	setDead();
    }
    
    
    
    /**
     * Returns 1+2+...+(wave-1); wave 5 gives 10, and a wave of 1 or less gives 0.
     */
    static int getendlessMoney(int wave){
    	int tot=0;
    	for(int i=1;i<wave;i++){
    		tot += i;
    	}
    	return tot;
    }
    
    void setShow() {
    	// Before the enemy is ready or refreshed, arrival only notifies Rank for this wave.
    	// Otherwise movement resets for segment 0 and the sprite becomes visible five ticks later
    	// through runShow.
    	if(!refresh && !ready) {
    		Rank.setAtStart(wave);
    	}
    	else {
    		showWait=5;
    		stepNum=0;
    		tempMovePos=movePos=0;
    		drawShowEffect();
    		if(s.isGeneral) {
    			GCanvas.sound.playMusicFromSoundPool(R.raw.boss);
    		}
    	}
    	
    }
    void runShow() {
    	// Counts 5 down to 0, then shows the sprite and sets -1, which ends the entry phase in
    	// move.
    	if(showWait>0) {
    		showWait--;
    	}else if(showWait==0 && !s.visible){
    		s.visible=true;
    		showWait=-1;
    	}
    }
    void drawShowEffect() {
    	Effect.addEffect(s.x, s.y, 22, 0, 2000);
    }
    
    void setStart() {
    	// curRing counts completed loops in challenge mode.
    	curRing++;
        curPoint = 0;
    	stepNum=0;
    	tempMovePos=movePos=0;
        getNextDir();
    }
    
    void setWheel() {
        curPoint++;
    	stepNum=0;
    	tempMovePos=movePos=0;
        getNextDir();
    }
    
    void startRun() {
    	s.setStatus(Sprite.ST_MOVE);
    	s.visible = true;
    }
    
    void paint() {
    	// The draw layer grows with y so lower enemies overlap higher ones; the death flash at
    	// +2000 sits above all enemies.
    	s.paint(s.y + 1000);
    	drawBuff();
    	drawHpLine(s.y+1000);
    	drawSelected(s.y + 1000);
    	drawDeadFlash(s.y + 2000);
    }
    
    void drawNum(int num,int offY,int layer) {
		Tools.addString(num+"", s.x, s.y+offY, (byte)5, 0xffffffff, layer, 16);
	}
    void drawHurtNum(int layer) {
    	Tools.addString(hurtValue+"", s.x, s.y-40, (byte)5, 0xffffffff, layer, 16);
    }
    
    void setDead() {
    	// Each caller checks that the enemy is not already dead before calling, so enemyNum drops
    	// once per enemy.
    	s.nextStatus = s.curStatus = Sprite.ST_DEAD;
    	s.index = s.frameTimes = 0;
    	hp = 0;
    	s.visible = false;
    	buff=null;
    	clearSelectedEnemy(index);
    	Rank.enemyNum--;
    }
    
    void clearSelectedEnemy(int index){
		if(isFocus()){
			Rank.focus = -1;
			Rank.focusType = Rank.FT_NULL;
		}
	}
    
    void checkDead() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
        // This also catches deaths from burn ticks in runBuff, which do not pass through hurt.
        if (hp <= 0 && s.curStatus!=Sprite.ST_DEAD) {
        	Rank.money += getMoney;
        	Rank.flashTime=1;
        	//play dead sound
        	if(isGeneral){
            	GCanvas.sound.playMusicFromSoundPool(R.raw.boss_dead);
        	}else if(isFly){
            	GCanvas.sound.playMusicFromSoundPool(R.raw.fly_dead);
        	}else{
            	GCanvas.sound.playMusicFromSoundPool(R.raw.dead);
        	}
        	
        	
        	initDeadFlash(true);
        	setDead();
        	
        	createEnemyItem();
        }
    }
    
    void createEnemyItem() {
    	int[][] itemDropRate;
    	// Tiers are ranks 1 to 5, 6 to 10, 11 to 15, and 16 or above.
    	switch((Engine.gameRank-1)/5) {
	    	case 0:itemDropRate=itemDropMission0;break;
	    	case 1:itemDropRate=itemDropMission1;break;
	    	case 2:itemDropRate=itemDropMission2;break;
	    	default:itemDropRate=itemDropMission3;break;
    	}
    	// Tutorial case: on rank 1, the death after dieOrder becomes 1 always drops
    	// Data.dropItems[2] and opens the teaching step.
    	if(Engine.gameRank==1 && dieOrder==1) {
    		DropItems item4 = Data.dropItems[2];
    		item4.x = Map.getFullTileX(s.x);
    		item4.y = Map.getFullTileX(s.y);
			DropItems temp = new DropItems();
			temp.init(item4);
			Rank.dropItems.addElement(temp);
			//for new player
			Rank.initTeach(12, 2);
			dieOrder=0;
    	}else if((Engine.gameRank-1)/5==0) {
    		if(isGeneral) {
    			// In the first tier the chance drops by rank+1. For example, a soldier on rank 3
    			// has 15-4 = 11 percent.
    			if(isDrop(itemDropRate[0][2]-(Engine.gameRank+1))) {
    				dropItem(itemDropRate[1]);
    			}
    		}else if(isFly) {
    			if(isDrop(itemDropRate[0][1]-(Engine.gameRank+1))) {
    				dropItem(itemDropRate[1]);
    			}
    		}else {
    			if(isDrop(itemDropRate[0][0]-(Engine.gameRank+1))) {
    				dropItem(itemDropRate[1]);
    			}
    		}
    	}else {
    		if(isGeneral) {
    			if(isDrop(itemDropRate[0][2])) {
    				dropItem(itemDropRate[1]);
    			}
    		}else if(isFly) {
    			if(isDrop(itemDropRate[0][1])) {
    				dropItem(itemDropRate[1]);
    			}
    		}else {
    			if(isDrop(itemDropRate[0][0])) {
    				dropItem(itemDropRate[1]);
    			}
    		}
    	}
    }
    boolean isDrop(int ratio) {
    	// The ratio acts as a percent chance against a draw from Tools.nextInt(1, 100).
    	return Tools.nextInt(1, 100) <= ratio;
    }
    void dropItem(int[] itemDropRate) {
    	DropItems temp = null;
    	DropItems temp1 = getDropItem(itemDropRate);
    	// Outside rank 1 a drop is always attempted. On rank 1 it needs dieOrder past -1 and an
    	// item that is null or has an index above 5.
    	if(Engine.gameRank!=1 || (dieOrder!=-1 && (temp1==null || temp1.index>5))) {
    		short[][] pathLine = Rank.path[0];
    		int x=Map.getFullTileX(pathLine[pathLine.length-1][0]);
    		int y=Map.getFullTileX(pathLine[pathLine.length-1][1]);
    		// no drop close to the end of the path
    		if(Tools.inArea(new int[] {x-60,y-60,120,120}, new int[] {s.x,s.y}))
    			return;
    		if(temp1 != null) {
    			temp = new DropItems();
	    		// The shared template gets this position written into it and is then copied into a
	    		// new DropItems through init.
	    		temp1.x = Map.getFullTileX(s.x);
	    		temp1.y = Map.getFullTileX(s.y);
	    		temp.init(temp1);
    			Rank.dropItems.addElement(temp);
    		}
    	}
    }
    short getType(short[][] type){
    	// Weighted pick on column 3 that returns column 1. With weights 1 and 3, a draw of 0 picks
    	// the first row and a draw of 1 to 3 picks the second.
    	int max = 0;
    	for(int i=0;i<type.length;i++){
    		max += type[i][3];
    	}
    	int temp = Tools.nextInt(max);
    	for(int i=0;i<type.length;i++){
    		if(temp < type[i][3]){
    			return type[i][1];
    		}else{
    			temp -= type[i][3];
    		}
    	}
    	return 0;
    }
    
    DropItems getDropItem(int[] itemDropRate){
    	// Weighted pick where weight i maps to Data.dropItems[i]. With weights {1,2,7,...} summing
    	// to 379, a draw of 0 gives item 0, 1 to 2 give item 1, and 3 to 9 give item 2.
    	int max = 0;
    	
    	for(int i=0;i<itemDropRate.length;i++){
    		max += itemDropRate[i];
    	}
    	int temp = Tools.nextInt(max);
    	for(int i=0;i<itemDropRate.length;i++){
    		if(temp < itemDropRate[i]){
    			return Data.dropItems[i];
    		}else{
    			temp -= itemDropRate[i];
    		}
    	}
    	return null;
    }
    DropItems getDropItem2(int[] itemDropRate){
    	// Same weighted pick, but the weights come from each item's dropChance.
    	int max = 0;
    	
    	for(int i=0;i<Data.dropItems.length;i++){
    		max += Data.dropItems[i].dropChance;
    	}
    	int temp = Tools.nextInt(max);
    	for(int i=0;i<Data.dropItems.length;i++){
    		if(temp < Data.dropItems[i].dropChance){
    			return Data.dropItems[i];
    		}else{
    			temp -= Data.dropItems[i].dropChance;
    		}
    	}
    	return null;
    }
    
    boolean isDead() {
    	// Also true when hp has reached 0 before the status is updated, for example after a burn
    	// tick.
    	return s.curStatus == Sprite.ST_DEAD || hp<=0;
    }
    
    short getExtraSoul() {
    	return 0;
    }
        
    short getSpeed() {
    	// Slow is a percent cut; speed 50 with slow 30 gives 35. A hidden enemy uses base 40
    	// instead of its own speed.
    	if(s == null || !s.visible)
    		return (short)(40*(100-getBuffValue(Data.BUFF_SLOW))/100);
    	else
    		return (short)(speed*(100-getBuffValue(Data.BUFF_SLOW))/100);
    }
    
    short getDefense() {
        return defense;
    }
    
    int getBuffValue(byte buffType){
    	// Returns 0 after death (buff is null) and for expired buffs, whose time runBuff may have
    	// stepped below zero, so getSpeed falls back to the unmodified speed.
    	return (buff==null || buff[buffType][0]==0 || buff[buffType][1]<=0) ? 0 : buff[buffType][0];
    }
    
    void addBuff(short buffType, short buffValue, short buffTime,short interval){
    	if(canAddBuff(buffType, buffValue)){
    		buff[buffType][0] = buffValue;
			// Duration is converted at 24 ticks per unit, and the old time's offset within its
			// interval is kept. For example, 50 ticks left with interval 24 adds 2, so the damage
			// rhythm continues.
			buff[buffType][1] = (short)(buffTime*24+getCoverBuffTime(buffType));
			buff[buffType][2] = interval;
			setARGB(buffType);
    	}
    }
    int getCoverBuffTime(int buffType){
    	return (buff[buffType][1]>0 && buff[buffType][2]>0) ? buff[buffType][1]%buff[buffType][2] : 0;
    }
    boolean canAddBuff(int buffType,int buffValue){
    	// A new buff replaces an active one of the same type only if its value is at least as
    	// strong; hidden or dead enemies take no buffs.
    	return (s.visible && buff!=null && (buff[buffType][1]<=0 || buff[buffType][0]<=buffValue));
    }
    
    boolean hasBuff(int buffType){
    	return (buff!=null && buff[buffType][1]>0);
    }
    
    void runBuff(){
    	if(Rank.isPause() || isDead() || buff==null)return;
    	for(int i=0;i<buff.length;i++){
    		if(buff[i][1]>0){
    			// Time runs down by gameSpeed per tick, so faster game speeds shorten buffs in
    			// real ticks.
    			buff[i][1]-=Rank.gameSpeed;
    			int interval=buff[i][2];
    			switch(i){
    				case Data.BUFF_FIRE:{
    					// burn damage once per interval
    					if(buff[i][1]%interval<Rank.gameSpeed)
    						hp-=buff[i][0];
    				}
    				break;
    			}
    		}
    	}
    }
    
    void drawBuff(){
    	// Draws one icon per active buff type at the enemy's layer, with slow and poison animated
    	// over two frames and fire over four.
    	if(isDead() || buff == null)return;
    	for(int i=0;i<buff.length;i++){
    		if(buff[i][1]>0){
    			switch(i){
    			case Data.BUFF_SLOW:
    				Tools.addGridImage(0, 16, s.x+3, s.y+10, 1, 2, 0, GCanvas.gameTime/3%2, (byte)5, (byte)0, s.y + 1000);
					break;
    			case Data.BUFF_POISON: Tools.addGridImage(0, 17, s.x, s.y-10, 1, 2, 0, GCanvas.gameTime/3%2, (byte)4, (byte)0, s.y + 1000);
    			break;
    			case Data.BUFF_HOLD: Tools.addImage(0, 14, s.x, s.y+7, (byte)5, (byte)0, s.y + 1000);
    			break;
    			case Data.BUFF_FIRE: Tools.addGridImage(0, 15, s.x, s.y-10, 4, 1, GCanvas.gameTime%4, 0, (byte)4, (byte)0, s.y + 1000);
    			}
    		}
    	}
    }
    
	public boolean canAttack() {
		// A hiding-type enemy can be targeted only while isShow is set; other enemies need only be
		// visible and alive.
		return s.visible && !isDead() && (!isHiding || isShow);
	}
}
