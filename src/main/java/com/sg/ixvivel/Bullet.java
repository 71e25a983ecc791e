/*
 * Models one tower projectile: the constructor copies targeting, attack, sound and offset from a
 * Tower, pulls the template Bullet from Engine.bullet, and initialises position, sprite frames,
 * velocity and candidate target lists in a fixed order. Each tick, move() dispatches on atkType to
 * a run_* method that detects contact and applies damage and a move_* method that updates the
 * position. It then advances the animation frame and drops the bullet once it leaves the drawable
 * area. Live bullets share the static list Rank.bullet, where addBullet inserts them and remove()
 * takes them out. Damage flows through hurtEnemy into Rank.enemy or Rank.deck, scaled by
 * Tower.getHurtValue.
 */
package com.sg.ixvivel;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

public class Bullet {
	/**
	 * Tick counter for the link attacks: run_link adds Rank.gameSpeed each frame, deals damage
	 * once it exceeds hurtInterval, and then resets it to 0.
	 */
	short hurtIndex;
	
	/*像素坐标*/
	int x,y;
	/**
	 * Base position set by initXY, which always leaves tx,ty equal to x,y. overridesXY offsets x,y
	 * from this base, so repeated calls from move_link do not accumulate the offset.
	 */
	int tx,ty;
	/**
	 * Size of one animation frame (image width divided by the frame count) and the image height,
	 * set in initClipData. h is the divisor when scaleY stretches the link and pierce sprites.
	 */
	int w,h;
	
	/*移动轨迹*/
	int[] motionData;
	int[] frameData;
	
	/*速度*/
	int speed;
	/**
	 * Per-tick pixel step. initMoveData sets it toward the target, move_line_follow recomputes it
	 * every frame, and resetMove derives it from the angle.
	 */
	int moveX,moveY;
	
	/*角度*/
	int[] degrees;
	
	/*缩放*/
	float scaleX,scaleY;
	
	/**
	 * Selects which targets initAimArray collects, how initMoveData sets angle and velocity, and
	 * which run/move pair move() calls each tick.
	 */
	byte atkType;//攻击方式
	/**
	 * Snapshot of t.getAttack() taken at construction; every hit passes it to Tower.getHurtValue
	 * as the base value.
	 */
	private int attack;//攻击力

	/**
	 * Stays 0 unless initMoveData picks AT_LINK or AT_LINK_RANGE, which set it to 3.
	 */
	short hurtInterval;//攻击间隔

	/**
	 * Derived from the template in init; -1 means no sprite, and paint then returns immediately.
	 */
	int imgIndex;
	/**
	 * One source rectangle {x, 0, w, h} per frame, built by initClipData; null when no frames were
	 * built.
	 */
	int[][] clipData;
	int frameLen;
	int curIndex;
	byte anchor;
	
	/*目标类型，0敌人1、障碍物*/
	int aimType;
	/**
	 * Index into Rank.enemy when aimType is 0, or into Rank.deck when it is 1.
	 */
	int aimIndex;
	
	/**击中后特效索引
	 * -1：不出效果
	 * */
	byte hitEffId;

	/**
	 * Copied from the template; picks the starting offset in initXY and the frame count, anchor
	 * and hit effect in initImageData.
	 */
	short type;
	String name;
	
	/*特殊*/
	private int buffId;//buffId
	/**
	 * Index into Rank.tower; run_link and overridesXY read the tower's live state through it.
	 */
	int towerIndex;//塔信息的id
	short range;//攻击范围
	int aimX,aimY;
	/**
	 * Indices of enemies (aimArray) and decks (deckArray) that were alive and visible when the
	 * bullet was fired. A target is removed from its list once it is damaged, so a bullet hurts
	 * each listed target at most once.
	 */
	ArrayList<Integer> aimArray;
	ArrayList<Integer> deckArray;

	Tower tower;
	int hitSound;
	/**
	 * Distance along the firing angle that overridesXY pushes the bullet away from tx,ty; 0 leaves
	 * the position unchanged.
	 */
	short space;
	/**
	 * Step sizes indexed by the template's speed value, then multiplied by Rank.gameSpeed: index 1
	 * with gameSpeed 2 gives 24 pixels per tick.
	 */
	static byte[] SPEED={8,12,16};

	/**
	 * Leaves every field at its default except bulletXY.
	 */
	public Bullet(){
		bulletXY=new int[4][2];
	}
	
	/**
	 * tower must be assigned before init runs, because initXY, initImageData and overridesXY all
	 * read it.
	 */
	Bullet(Tower t){
		bulletXY=new int[4][2];
		this.tower=t;
		this.towerIndex=t.id;
		this.aimIndex=t.aimIndex;
		this.aimType=t.aimType;
		hitSound=tower.hitSound;
		this.space=tower.space;
		this.initTowerData(t);
		this.init(Engine.bullet[tower.biuIndex],tower.level,tower.s.x,tower.s.y);
	}
	
	private void initTowerData(Tower t){
		this.attack=t.getAttack();
		this.buffId=t.buffId;
	}
	
	
	/**
	 * Sprite images come in groups of three. A tower of level 2 or lower uses the first image of
	 * the group, and a higher level uses the second: template imgIndex 7 becomes 6 or 7. The steps
	 * must run in this order: initXY first, because types 11 to 16 spawn an effect at x,y in
	 * initImageData; initImageData before initMoveData, because scaleY divides by h; initMoveData
	 * before overridesXY, because overridesXY reads degrees.
	 */
	private void init(Bullet b,int towerLevel,int towerX,int towerY){
		this.type=b.type;
		if(b.imgIndex!=-1){
			if(towerLevel<=2){
			imgIndex=b.imgIndex/3*3;
			}else{
				imgIndex=b.imgIndex/3*3+1;
			}
		}else{
			imgIndex=-1;
		}
		this.atkType=b.atkType;
		this.speed=SPEED[b.speed]*Rank.gameSpeed;
		this.range=b.range;
		this.initXY(towerX,towerY);
		this.initImageData();
		this.initMoveData();
		this.initAimArray(atkType);
		this.overridesXY();
	}
	
	int[][] bulletXY;
	/**
	 * When the tower sprite level is 3 or higher, the start snaps to the tile position, except
	 * type 1, which starts 30 pixels above the tower. Otherwise type 1 starts 10 pixels above,
	 * type 4 snaps to the tile, type 9 starts 5 pixels below, and every other type starts on the
	 * tower point.
	 */
	private void initXY(int towerX,int towerY){
		if(tower.s.level>=3){
			this.x=tx=Map.getFullTileX(towerX);
			this.y=ty=Map.getFullTileY(towerY);
			
	    	switch(this.type){
	    	case 1:
	    		this.tx=this.x=towerX;
	    		this.ty=this.y=towerY-30;
	    		break;
	    	case 4:break;
	    	default:break;
	    	}
	    	for(int i=0;i<bulletXY.length;i++)
				bulletXY[i][0]=x;
	    	for(int i=0;i<bulletXY.length;i++)
				bulletXY[i][1]=y;
			return;
		}
		
    	switch(this.type){
    	case 1:
    		this.tx=this.x=towerX;
    		this.ty=this.y=towerY-10;
    		break;
    	case 4:
    		this.tx=this.x=Map.getFullTileX(towerX);
    		this.ty=this.y=Map.getFullTileY(towerY);
    		break;
    	case 9:
    		this.tx=this.x=towerX;
    		this.ty=this.y=towerY+5;
    		break;
    	default:
    		this.tx=this.x=towerX;
    		this.ty=this.y=towerY;
    		for(int i=0;i<bulletXY.length;i++)
    			bulletXY[i][0]=x;
    		for(int i=0;i<bulletXY.length;i++)
    			bulletXY[i][1]=y;
    		break;
    	}
	}
	
	/*修改子弹的坐标信息*/
	private void overridesXY(){
		// The angle comes from the tower sprite's degrees when it has them, then from the bullet's
		// own degrees, and is 0 otherwise. degrees[1] and degrees[2] are rewritten because paint
		// passes the degrees array, which carries the draw position.
		if(space!=0){
			int angle=0;
			if(Rank.tower[towerIndex].s.degrees!=null){
				angle=Rank.tower[towerIndex].s.degrees[0];
			}else{
				if(this.degrees!=null)
					angle=this.degrees[0];
			}
			
			int[] offXY=Tools.getDegreesXYOfSpace(angle, space);
			this.x=tx+offXY[0];
			this.y=ty+offXY[1];
			
			if(this.degrees!=null){
				this.degrees[1]=this.x;
				this.degrees[2]=this.y;
			}
		}
	}
	
    /**
     * Only these four attack types walk aimArray and deckArray in their run methods. The lists are
     * a snapshot taken at fire time, so enemies that appear later are never hit by this bullet.
     */
    private void initAimArray(int atkType){
    	switch(atkType){
    	case Data.AT_SELF:case Data.AT_LINE_THROW:case Data.AT_LINE_THROUGH_DEGREES:case Data.AT_LINE_THROW_BOMB:
    	{
    		aimArray=new ArrayList<Integer>();
    		deckArray=new ArrayList<Integer>();
    		/*敌人数据*/
    		if(Rank.enemy!=null){
    			for(int i=0;i<Rank.enemy.length;i++){
    			if(!Rank.enemy[i].isDead()&&Rank.enemy[i].s.visible)
    				aimArray.add(i);
    			}
    		}
    		/*障碍物数据*/
    		if(Rank.deck!=null){
    			for(int i=0;i<Rank.deck.length;i++){
    			if(!Rank.deck[i].isDead()&&Rank.deck[i].visible)
    				deckArray.add(i);
    			}
    		}
    		break;
    	}
    	default:break;
    	}
    }
    
	/**
	 * The angle array always has the layout {angle, x, y}. Link and pierce types return early, so
	 * their moveX and moveY stay 0. Every other type gets speed times the unit vector toward the
	 * target: speed 16 with offset (30, 40) and d 50 gives moveX 9 and moveY 12 after truncation.
	 * The offX and offY guards also skip the division when the target sits exactly on the bullet
	 * (d = 0).
	 */
	private void initMoveData(){
		aimX=getAimX();
		aimY=getAimY();
		
		int offX=aimX-x;
		int offY=aimY-y;
		float d=(float)Math.sqrt(offX*offX+offY*offY);
		switch(this.atkType){
    	case Data.AT_LINE_THROW:case Data.AT_LINE_THROW_BOMB:
    		this.degrees=new int[]{Tools.getDegrees(x, y, aimX, aimY, d),x,y};
    		break;
    	case Data.AT_LINE_RANGE://范围攻击
    		degrees=new int[3];
    		break;
    	case Data.AT_LINE_MORE:case Data.AT_LINE_DEGREES:case Data.AT_LINE_RANGE_DEGREES:
    		degrees=new int[]{Tools.getDegrees(x, y, aimX, aimY, d),x,y};
    		break;
    	case Data.AT_LINK://激光
			hurtInterval=3;
    		scaleX=1;
    		// Stretches the beam sprite vertically so its height h covers the distance to the
    		// target.
    		scaleY=d/h;
    		degrees=new int[]{Tools.getDegrees(x, y, aimX, aimY, d),x,y};
    		return;
    	case Data.AT_LINE_THROUGH_DEGREES:/*穿透-起点-终点*/
    		scaleX=1;
    		scaleY=480.0F/h;
    		degrees=new int[]{Tools.getDegrees(x, y, aimX, aimY, d),x,y};
    		move_line_through_degrees();
    		return;
    	case Data.AT_LINK_RANGE:/*链接*/
    		hurtInterval=3;
    		degrees=new int[]{Tools.getDegrees(x, y, aimX, aimY, d),x,y};
    		return;
    	default:break;
		}
		
		scaleX=1;
		scaleY=1;
		if(offX!=0)
		moveX=(int)(speed*offX/d);
		if(offY!=0)
		moveY=(int)(speed*offY/d);
	}
	/**
	 * Types 11 to 16 draw no sprite of their own. They spawn an Effect at the start point, scaled
	 * 100 plus 20 per tower level up to level 2 (level 1 gives 120) and 280 above that. Their
	 * frame count comes from the effect's clip table, and they return before initClipData, so
	 * clipData stays null and paint skips them.
	 */
	private void initImageData(){
		switch(this.type){
		case 0:
			frameLen=4;
    		anchor=4;
    		hitEffId=1;
    		break;
		case 1:
			frameLen=3;
    		anchor=5;
    		hitEffId=-1;
    		break;
		case 2:
			frameLen=3;
    		anchor=4;
    		hitEffId=14;
    		break;
    	case 3:
    		frameLen=3;
    		anchor=4;
    		hitEffId=1;
    		break;
    	case 4:
    		frameLen=4;
    		anchor=5;
    		hitEffId=5;
    		// Frame order table; when set, paint and runCurIndex step through it instead of
    		// through 0..frameLen-1.
    		this. motionData =new int[]{0,1,2,3};
    		break;
    	case 5:
    		frameLen=3;
    		anchor=4;
    		hitEffId=20;
    		break;
    	case 6:
    		frameLen=4;
    		anchor=4;
    		hitEffId=4;
    		break;
    	case 7:case 17:
    		// These types get 3 frames for a tower at level 2 or lower and 4 frames above that.
    		frameLen=tower.level<=2?3:4;
    		anchor=4;
    		hitEffId=10;
    		break;
    	case 8:case 18:
    		frameLen=tower.level<=2?3:4;
    		anchor=4;
    		hitEffId=11;
    		break;
    	case 9:
    		frameLen=4;
    		anchor=5;
    		hitEffId=-1;
    		break;
    	case 10:
    		frameLen=3;
    		anchor=4;
    		hitEffId=-1;
    		break;
		case 11:case 12:case 13:{
			effIndex=2;
			int scale=tower.level<=2?(int)(100*(1.0+0.2*tower.level)):280;
			Effect.addEffect(x, y, effIndex, 0, 2000, 1,0,0,0,0,scale);
			frameLen=Data.effectClipData[effIndex].length;
			hitEffId=15;
			return;
		}
		case 14:case 15:case 16:{
			effIndex=3;
			int scale=tower.level<=2?(int)(100*(1.0+0.2*tower.level)):280;
			Effect.addEffect(x, y, effIndex, 0, 2000, 1,0,0,0,0,scale);
			frameLen=Data.effectClipData[effIndex].length;
			hitEffId=16;
			return;
		}
    	default:break;
		}
		
		initClipData(frameLen);
	}

	
	short effIndex;
	/**
	 * Slices the sprite sheet horizontally into len equal frames: a 120-pixel-wide image with len
	 * 3 gives w 40 and rectangles at x 0, 40 and 80. When the image is null, w and h keep their
	 * previous values. A len below 1 logs the problem and leaves clipData null.
	 */
	private void initClipData(int len){
		if(len<1){
			Log.v("Bullet[initClipData]", "initClipData error！！！type = "+type+", imgIndex = "+imgIndex+", frameLen < 1");
			return ;
		}

		Bitmap img=Tools.getImage(28, imgIndex);/*根据等级选择图片引用*/
		if(img!=null){
			w=img.getWidth()/len;
			h=img.getHeight();
		}
		clipData=new int[len][];
		for(byte i=0;i<clipData.length;i++){
			clipData[i]=new int[]{w*i,0,w,h};
		}
	}
	
	/**设置发射角度*/
	public void setDegrees(int degrees){
		// Wraps the angle into 0..359 for inputs down to -360; for example, -30 becomes 330. An
		// existing array keeps its stored x and y.
		degrees=(degrees+360)%360;
		if(this.degrees==null)
			this.degrees=new int[]{degrees,x,y};
		else
			this.degrees[0]=degrees;
	}
	
	/**
	 * Without an angle the bullet moves along positive y at full speed. Otherwise the angle within
	 * its quadrant (degrees % 90, with 0.017 as an approximation of π/180) is resolved through the
	 * code from Tools.getExactQD. Codes 1 to 4 apply sin/cos with quadrant signs; codes 5 to 8 use
	 * pure axis steps up, right, down and left. Any other code keeps the previous step.
	 */
	private void resetMove(){
		if(degrees==null){
			moveX=0;
			moveY=speed;
		}else{
			float rad=(degrees[0]%90)*0.017F;
			byte ex=Tools.getExactQD(degrees[0]);
			switch(ex){
			case 1:
				moveX=(int)(speed*Math.cos(rad));
				moveY=(int)(speed*Math.sin(rad));
				break;
			case 2:
				moveX=(int)(-speed*Math.sin(rad));
				moveY=(int)(speed*Math.cos(rad));
				break;
			case 3:
				moveX=(int)(-speed*Math.cos(rad));
				moveY=(int)(-speed*Math.sin(rad));
				break;
			case 4:
				moveX=(int)(speed*Math.sin(rad));
				moveY=(int)(-speed*Math.cos(rad));
				break;
			case 5:
				moveX = 0;
				moveY = -speed;
				break;
			case 6:
				moveX = speed;
				moveY = 0;
				break;
			case 7:
				moveX = 0;
				moveY = speed;
				break;
			case 8:
				moveX = -speed;
				moveY = 0;
				break;
			default:break;
			}
		}
	}
	
	public int getAttack(){
		return attack;
	}
	
	public short getRange(){
		return range;
	}
	
	/**添加角度*/
	public boolean addDegrees(int degrees){
		if(this.degrees==null){
			return false;
		}
		this.degrees[0]=(this.degrees[0]+degrees+360)%360;
		return true;
	}
	
	public int getDegrees(){
		if(degrees==null)
			return 0;
		return degrees[0];
	}
	
	/**
	 * Reads the target's live position on every call, so following bullets chase a moving enemy.
	 * Enemies use their sprite position and decks use hitX/hitY; any other aimType yields 0.
	 */
	public int getAimX(){
		switch(this.aimType){
		case 0:
			return Rank.enemy[this.aimIndex].s.x;
		case 1:
			return Rank.deck[this.aimIndex].hitX;
		default:
			return 0;
		}
	}

	public int getAimY(){
		switch(this.aimType){
		case 0:
			return Rank.enemy[this.aimIndex].s.y;
		case 1:
			return Rank.deck[this.aimIndex].hitY;
		default:
			return 0;
		}
	}
	/**
	 * Looks up the given index but still uses this bullet's aimType to choose between enemies and
	 * decks.
	 */
	public int getAimX(int aimIndex){
		switch(this.aimType){
		case 0:
			return Rank.enemy[aimIndex].s.x;
		case 1:
			return Rank.deck[aimIndex].hitX;
		default:
			return 0;
		}
	}
	
	public int getAimY(int aimIndex){
		switch(this.aimType){
		case 0:
			return Rank.enemy[aimIndex].s.y;
		case 1:
			return Rank.deck[aimIndex].hitY;
		default:
			return 0;
		}
	}
	
	/**
	 * Apart from the listed image indices, the draw scale grows by 0.2 per tower sprite level:
	 * level 2 turns 1.0 into 1.4. drawAttackEffect is queued first. The frame rectangle goes
	 * through motionData when it exists. The bullet is drawn at the larger layer value while its
	 * tower is selected or has a non-zero rangeIndex.
	 */
	void paint(){
		if(imgIndex<0||clipData==null)
			return;
		float bulletScaleX=scaleX;
		float bulletScaleY=scaleY;
		
		if(this.imgIndex!=12&&this.imgIndex!=13&&this.imgIndex!=3&&this.imgIndex!=4&&this.imgIndex!=27&&this.imgIndex!=28){
			bulletScaleX+=0.2*tower.s.level;
			bulletScaleY+=0.2*tower.s.level;
		}
		drawAttackEffect();
		int[] clipBuffer= motionData ==null?clipData[curIndex]:clipData[ motionData[curIndex]];
		int rgb=-1;
		if(this.imgIndex==3){
			rgb=0;/*黑色*/
		}
		
		if(tower.isSelect||tower.rangeIndex!=0){
			Tools.addImage(28, imgIndex, x, y, clipBuffer, anchor, (byte) 0, 7990, bulletScaleX, bulletScaleY, degrees, rgb);
		}else{
			Tools.addImage(28, imgIndex, x, y, clipBuffer, anchor, (byte) 0, 1500, bulletScaleX, bulletScaleY, degrees, rgb);
		}
	}
	
	void drawBulletEffect(){
		if(type==0){
			if(tower.level==3)
			Effect.addEffect(x, y,28, 0, 2000);
		}
	}
	
	/*喷气*/
	void drawFireNova(int level){
		float s=1.5f;
		switch(level){
		case 0:s=0.2f;break;
		case 1:s=0.6f;break;
		case 2:s=1.0f;break;
		default:break;
		}
		Tools.addImage(28, 34, x, y, s,s,(byte) 4, (byte) 0,0);
	}
	
	/*子弹攻击范围*/
	void drawRange(){
		// Queues a translucent filled circle plus an outline of radius range around the bullet;
		// nothing is drawn when range is 0 or less.
		if(this.range>0){
			Tools.addMaskCircle(x, y, this.range,0x20000000, 1501);
			Tools.addARC(x-this.range, y-this.range, this.range*2, this.range*2, 0, 360, false, (byte) 0, 0xffffffff, 1501);
		}
	}
	
	/*绘图效果*/
	void drawAttackEffect(){
		// Only type 1 draws a spark 10 pixels above the live target, choosing the frame by
		// GCanvas.gameTime modulo the frame count: 3 frames at tower sprite level 3, otherwise 2.
		if(type==1){
			int[][] array_elec={{0,0,61,61},{62,0,58,58},{0,62,72,74}};/*闪电*/
			int[][] array_elec2={{0,0,63,76},{64,0,83,85}};/*电子枪*/
			if(tower.s.level==3)
				Tools.addImage(28, 0x1d,getAimX(), getAimY()-10, array_elec[GCanvas.gameTime%3], (byte) 4, (byte) 0, 2000, 0);
			else
				Tools.addImage(28, 0x20,getAimX(), getAimY()-10, array_elec2[GCanvas.gameTime%2], (byte) 4, (byte) 0, 2000, 0);
		}
	}
	
	/**
	 * In each branch the run step checks hits before the move step changes the position, so
	 * contact is tested at the previous tick's position. The link branches call move_link only if
	 * the bullet is still in Rank.bullet, since run_link removes it when the beam ends.
	 */
	void move(){
		switch(this.atkType){
    	case Data.AT_SELF:
    		run_self();
    		break;
    	case Data.AT_LINE:case Data.AT_LINE_DEGREES:/*近战攻击-跟踪*/
    		run_line();
    		move_line_follow();
    		break;
    	case Data.AT_LINE_THROW:/*无指定目标*/
    		run_through();
    		move_line();
    		break;
    	case Data.AT_LINE_RANGE:case Data.AT_LINE_RANGE_DEGREES:/*范围-落点*/
    		run_line_range();
    		move_line_follow();
    		break;
    	case Data.AT_LINE_MORE:
    		run_line_more();
    		move_line_more();
    		break;
    	case Data.AT_LINK://激光-连续攻击
    		run_link();
    		if(Rank.bullet.contains(this))
    			move_link();
    		break;
    	case Data.AT_LINE_THROUGH_DEGREES:/*穿透-起点-终点*/
    		run_line_through_degrees();
    		break;
    	case Data.AT_LINE_THROW_BOMB:/*无指定目标后续穿透*/
    		run_through_bomb();
    		move_line();
    		break;
    	case Data.AT_LINK_RANGE:/*链接*/
    		run_link_range();
    		if(Rank.bullet.contains(this))
    			move_link();
    		break;
    	default:break;
    	}
		
		runCurIndex();
		
		/*超出屏幕 删除*/
		if(!Tools.isDraw(x,y+50,40,90,(byte) 2))
			remove();
		
	}
	
	void runCurIndex(){
		int len= this.motionData ==null?frameLen: motionData.length;
		// The frame index wraps to 0 after the last frame of motionData, or of frameLen when
		// there is no motion table. With frameLen 4, curIndex runs 0,1,2,3,0.
		curIndex=++curIndex%len;
	}
	
	/**自身攻击*/
	private void run_self(){
		/*敌人*/
		for(int i=0;i<aimArray.size();i++){
			// The hit radius grows with the frame: range times (curIndex + 1) / frameLen, plus
			// half a tile. With range 90 and 3 frames it grows from 30 to 90 plus half a tile.
			int index=aimArray.get(i);
			if(Rank.enemy[index].isDead()){
				aimArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(Tools.pointAndCircle(Rank.enemy[index].s.x, Rank.enemy[index].s.y, x,y, getRange()*(curIndex+1)/frameLen+Map.tileWidth/2)){
				hurtEnemy(0, index,hitEffId);
				aimArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
		
		/*障碍*/
		for(int i=0;i<deckArray.size();i++){
			int index=deckArray.get(i);
			if(Rank.deck[index].isDead()){
				deckArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(Tools.pointAndCircle(Rank.deck[index].hitX, Rank.deck[index].hitY, x,y, getRange()*(curIndex+1)/frameLen+Rank.deck[index].offRange)){
				hurtEnemy(1, index, hitEffId);
				deckArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
		
		// Called before runCurIndex, so the bullet is removed on the tick it shows its last frame.
		if(curIndex>=frameLen-1)
		this.remove();
	}
	/**单体攻击*/
	private void run_line(){
		// aimX and aimY hold the target point stored by move_line_follow on the previous tick, 10
		// pixels above the enemy.
		if(followHit(aimX,aimY)){
			hurtEnemy(this.aimType,this.aimIndex,this.hitEffId);
			remove();
		}else{
			if(!Tools.isDraw(x,y,w,h,(byte) 2)){
				remove();
			}
		}
	}
	
	/**支持角度移动的单体普通攻击*/
	private void move_line(){
		// Moves at the constant step from initMoveData or resetMove, and keeps the draw position
		// in degrees in sync.
		this.x+=this.moveX;
		this.y+=this.moveY;
		
		if(this.degrees!=null){
			this.degrees[1]=this.x;
			this.degrees[2]=this.y;
		}
	}

	/**跟踪单体按角度移动攻击(近战攻击)*/
	private void move_line_follow(){
		// Re-aims every tick. While the remaining offset on either axis is larger than the step on
		// that axis, the bullet steps; otherwise it snaps onto the target so it never overshoots.
		// A step of (9, 12) with an offset of (5, 3) snaps.
		this.aimX=getAimX();
		this.aimY=getAimY()-10;
		int offX=aimX-x;
		int offY=aimY-y;
		
		float d=(float)Math.sqrt(offX*offX+offY*offY);
		this.moveX=offX!=0?(int)(speed*offX/d):0;
		this.moveY=offY!=0?(int)(speed*offY/d):0;
		
		if(Math.abs(offX)>Math.abs(moveX)||Math.abs(offY)>Math.abs(moveY)){
			x+=moveX;
			y+=moveY;
		}else{
			x=aimX;
			y=aimY;
		}
		
		if(this.degrees!=null){
			this.degrees[1]=this.x;
			this.degrees[2]=this.y;
		}
	}
	/**跟踪单体移动，不更新角度坐标*/
	private void move_line_follow_degrees(){
		// Same chase as move_line_follow, but degrees[1] and degrees[2] are left untouched.
		this.aimX=getAimX();
		this.aimY=getAimY()-10;
		int offX=aimX-x;
		int offY=aimY-y;
		
		float d=(float)Math.sqrt(offX*offX+offY*offY);
		this.moveX=offX!=0?(int)(speed*offX/d):0;
		this.moveY=offY!=0?(int)(speed*offY/d):0;
		
		if(Math.abs(offX)>Math.abs(moveX)||Math.abs(offY)>Math.abs(moveY)){
			x+=moveX;
			y+=moveY;
		}else{
			x=aimX;
			y=aimY;
		}
	}
	
	/**范围攻击*/
	private void run_line_range(){
		// The direct target takes 50% of the damage, then hurtRange(-1) gives 50% to every living
		// enemy and deck within range of the bullet's position, which can include the direct
		// target again.
		if(followHit(aimX,aimY)){
			this.hurtEnemy(this.aimType, this.aimIndex,this.hitEffId,50);
			this.hurtRange(-1);
			remove();
		}
	}
	
	/**无指定目标攻击*/
	private void run_through(){
		/*敌人*/
		for(int i=0;i<aimArray.size();i++){
			// The bullet is not removed on contact; it keeps flying through and damages each
			// listed target once, until move() finds it off screen.
			int index=aimArray.get(i);
			if(Rank.enemy[index].isDead()){
				aimArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(this.hit(0, index,Rank.enemy[index].s.x, Rank.enemy[index].s.y)){
				this.hurtEnemy(0, index,this.hitEffId);
				aimArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
		/*障碍*/
		for(int i=0;i<deckArray.size();i++){
			int index=deckArray.get(i);
			if(Rank.deck[index].isDead()){
				deckArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(this.hit(1, index,Rank.deck[index].hitX, Rank.deck[index].hitY)){
				this.hurtEnemy(1, index,this.hitEffId);
				deckArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
	}

	/**无指定目标攻击后爆炸*/
	private void run_through_bomb(){
		/*敌人*/
		for(int i=0;i<aimArray.size();i++){
			// Each contact deals 50% to the struck target plus a 50% splash with effect 13 centred
			// on the bullet.
			int index=aimArray.get(i);
			if(Rank.enemy[index].isDead()){
				aimArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(this.hit(0, index,Rank.enemy[index].s.x, Rank.enemy[index].s.y)){
				this.hurtEnemy(0, index,this.hitEffId,50);
				this.hurtRange(13);
				aimArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
		/*障碍*/
		for(int i=0;i<deckArray.size();i++){
			int index=deckArray.get(i);
			if(Rank.deck[index].isDead()){
				deckArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(this.hit(1, index,Rank.deck[index].hitX, Rank.deck[index].hitY)){
				this.hurtEnemy(1, index,this.hitEffId,50);
				this.hurtRange(13);
				deckArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
		
		if(!Tools.isDraw(x,y,40,40,(byte) 2))
			this.remove();
	}
	private void drawHitRange(int x,int y,int range,int layer){
		Tools.addMaskCircle(x, y, range,0x20000000, layer+1);
		Tools.addARC(x-range, y-range, range*2, range*2, 0, 360, false, (byte) 0, -1, layer+1);
	}
	/**穿透-起点-终点*/
	private void run_line_through_degrees(){
		// Damage lands only on animation frame 2. It hits every listed target lying closer than
		// the threshold to the segment from the bullet to the fixed end point computed by
		// move_line_through_degrees. Enemies use EnemyTD.OFFRANGE as the threshold, and decks use
		// their own offRange.
		if(this.curIndex==2){
		for(int i=0;i<aimArray.size();i++){
			int index=aimArray.get(i);
			if(Rank.enemy[index].isDead()){
				aimArray.remove(i);/*爆炸的同时，移除源数据*/
			}else{
				if(Tools.pointToSegment(this.x,this.y,aimX,aimY,Rank.enemy[index].s.x, Rank.enemy[index].s.y)<EnemyTD.OFFRANGE){
					this.hurtEnemy(0, index,this.hitEffId);
					aimArray.remove(i);/*碰到敌人后源数据移除*/
					i--;
				}
			}
		}
		

		for(int i=0;i<deckArray.size();i++){
			int index=deckArray.get(i);
			if(Rank.deck[index].isDead()){
				deckArray.remove(i);/*爆炸的同时，移除源数据*/
			}else if(Tools.pointToSegment(this.x,this.y,aimX,aimY,Rank.deck[index].hitX, Rank.deck[index].hitY)<Rank.deck[index].offRange){
				this.hurtEnemy(1, index,this.hitEffId);
				deckArray.remove(i);/*碰到敌人后源数据移除*/
				i--;
			}
		}
		}

		// This reads motionData.length, so the type used with atkType 8 must set a motion table
		// in initImageData; only type 4 does.
		if(this.curIndex>= motionData.length-1){
			remove();
		}
	}

	private void move_line_through_degrees(){
		float rad=(degrees[0]%90)*0.017F;
		byte ex=Tools.getExactQD(degrees[0]);
		// The locals moveX and moveY shadow the fields. The pierce end point is fixed 480
		// pixels along the firing angle, which matches scaleY = 480/h in initMoveData.
		int length = 480;
		int moveX = 0;
		int moveY = 0;
		switch(ex){
		case 1:
			moveX=(int)(length*Math.cos(rad));
			moveY=(int)(length*Math.sin(rad));
			break;
		case 2:
			moveX=(int)(-length*Math.sin(rad));
			moveY=(int)(length*Math.cos(rad));
			break;
		case 3:
			moveX=(int)(-length*Math.cos(rad));
			moveY=(int)(-length*Math.sin(rad));
			break;
		case 4:
			moveX=(int)(length*Math.sin(rad));
			moveY=(int)(-length*Math.cos(rad));
			break;
		case 5:
			moveX = 0;
			moveY = -length;
			break;
		case 6:
			moveX = length;
			moveY = 0;
			break;
		case 7:
			moveX = 0;
			moveY = length;
			break;
		case 8:
			moveX = -length;
			moveY = 0;
			break;
		default:break;
		}
		this.aimX=x+moveX;
		this.aimY=y+moveY;
	}

	
	/**
	 * Stops at the first enemy or deck it touches, through touch().
	 */
	private void run_line_more(){
		touch();
		if(!Tools.isDraw(x,y,w,h,(byte) 2))
			remove();
	}
	private void move_line_more(){
		this.x+=this.moveX;
		this.y+=this.moveY;

		if(this.degrees!=null){
			this.degrees[1]=this.x;
			this.degrees[2]=this.y;
		}
	}
	
	/**
	 * The distance and angle are measured from the current x,y before overridesXY re-offsets the
	 * start from tx,ty, and scaleY stretches the beam to that distance.
	 */
	private void move_link(){
		
		this.aimX=getAimX();
		this.aimY=getAimY()-10;
		
		float dist=Tools.getSpace(x, y, aimX, aimY);
		degrees=new int[]{Tools.getDegrees(x, y, aimX, aimY, dist),x,y};
		overridesXY();
		scaleY=dist/h;
	}
	/**
	 * The beam ends when the tower is gone, has stopped attacking, has its target out of range, or
	 * when the target is dead. In each case except the missing tower, the tower status is reset to
	 * -1. With gameSpeed 1 the counter runs 0, 1, 2, 3, 4, so the first hit comes on the fifth
	 * tick and then every five ticks; with gameSpeed 2 a hit comes every third tick.
	 */
	private void run_link(){
		if(Rank.tower[towerIndex]==null){
			this.remove();
			return;
		}
		if(!Rank.tower[towerIndex].s.isAttack()){
			this.remove();
			Rank.tower[towerIndex].s.setStatus((byte) -1);
			return;
		}
		
		if(!Tower.inAttackRange(getAimX(), getAimY(), Rank.tower[towerIndex].s.x, Rank.tower[towerIndex].s.y, Rank.tower[towerIndex].getRange(), aimType==1?Rank.deck[aimIndex].offRange:EnemyTD.OFFRANGE)){
			this.remove();
			Rank.tower[towerIndex].s.setStatus((byte) -1);
			return;
		}
		
		switch(aimType){
		case 1:
			if(Rank.deck[aimIndex].isDead()){
				Rank.tower[towerIndex].s.setStatus((byte) -1);
				remove();
				return;
			}
			break;
		default:
			if(Rank.enemy[aimIndex].isDead()){
				Rank.tower[towerIndex].s.setStatus((byte) -1);
				remove();
				return;
			}
			break;
		}
		
			if(hurtIndex>hurtInterval){
				hurtEnemy(aimType, aimIndex,hitEffId);
				hurtIndex=0;
			}else{
				hurtIndex+=Rank.gameSpeed;
			}
		
		// A tower that switched targets ends this beam.
		if(aimType!=Rank.tower[towerIndex].aimType||aimIndex!=Rank.tower[towerIndex].aimIndex){
			this.remove();
			Rank.tower[towerIndex].s.setStatus((byte) -1);
		}
	}
	
	private void run_link_range(){
		// The splash fires only when the counter equals hurtInterval + 1, which is 4. With
		// gameSpeed 1 or 2 the counter lands on 4, so the splash around aimX,aimY comes in the
		// same tick as the direct hit in run_link.
		if(hurtIndex==(hurtInterval+1)){
			this.hurtRange(aimX, aimY, -1);
		}
		this.run_link();
	}
	
	/**
	 * The returned index points into Rank.bullet and shifts when an earlier entry is removed.
	 */
	static int addBullet(Tower t){
		Bullet b=new Bullet(t);
		Rank.bullet.add(b);
		return Rank.bullet.size()-1;
	}
	
	/*多发子弹时需要修改bullet角度*/
	/**
	 * 添加多个子弹，并加以角度偏移
	 */
	static void addBullet(Tower t,int num ,int offDegrees){
		// Centres the fan on the base angle: 3 bullets 15 degrees apart get offsets -15, 0 and 15.
		// With 4 bullets 10 degrees apart, the integer division gives a start of -15 and offsets
		// -15, -5, 5 and 15.
		int off=-offDegrees*(num-1)/2;/*起始偏移角度*/
		for(int i =0;i<num;i++){
			Bullet b=new Bullet(t);
			System.out.println(b.getDegrees());
			b.setDegrees(offDegrees*i+off+b.getDegrees());
			// Recomputes the step from the new angle, because initMoveData aimed the step straight
			// at the target.
			b.resetMove();
			
			Rank.bullet.add(b);
		}
	}
	/**
	 * Logs and returns null for any id outside the list.
	 */
	static Bullet getBullet(int id){
		if(id>-1&&id<Rank.bullet.size()){
			return Rank.bullet.get(id);
		}else{
			Log.v("Class Bullet", "getBullet error id = "+id);
			return null;
		}
	}
	void remove(){
		Rank.bullet.remove(this);
	}
	
	/**
	 * Enemies are checked before decks, so a bullet that touches both damages the enemy.
	 */
	private void touch(){
		touchEnemy();
		touchDeck();
		if(!Tools.isDraw(x, y, w, h,(byte) 2)){
			remove();
		}
	}
	/**
	 * Scans enemies in array order; the first living enemy touched takes the hit, and the bullet
	 * is removed.
	 */
	private void touchEnemy(){
		/*敌人*/
		if(Rank.enemy==null)
			return;
		for(int i=0;i<Rank.enemy.length;i++){
			if(!Rank.enemy[i].isDead()&&this.hit(0, i,Rank.enemy[i].s.x, Rank.enemy[i].s.y)){
				this.hurtEnemy(0, i,this.hitEffId);
				this.remove();
				return;
			}
		}
	}
	private void touchDeck(){
		/*障碍*/
		if(Rank.deck==null)
			return;
		for(int i=0;i<Rank.deck.length;i++){
			if(!Rank.deck[i].isDead()&&this.hit(1, i,Rank.deck[i].hitX, Rank.deck[i].hitY)){
				this.hurtEnemy(1, i,this.hitEffId);
				this.remove();
				return;
			}
		}
	}
	/*攻击process*/
	void hurtEnemy(int aimType,int index,int hitEffectId){
		// Damage is Tower.getHurtValue of the bullet's attack against the target's defense. The
		// checked exceptions of the call chain are printed and swallowed, so a failed hit does not
		// interrupt the tick.
		switch(aimType){
		case 0:
			try {
				Rank.enemy[index].hurt(Tower.getHurtValue(getAttack(), Rank.enemy[index].getDefense()), hitEffectId,hitSound,buffId);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				Rank.deck[index].hurt(Tower.getHurtValue(getAttack(), Rank.deck[index].defense), hitEffectId,hitSound,buffId);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			break;
		default:break;
		}
	}

	/**
	 * Scales with integer arithmetic after computing the hurt value: 37 at 50% becomes 18.
	 */
	void hurtEnemy(int aimType,int index,int hitEffectId,int hurtPercent){
		switch(aimType){
		case 0:
			try {
				Rank.enemy[index].hurt(Tower.getHurtValue(getAttack(), Rank.enemy[index].getDefense())*hurtPercent/100, hitEffectId,hitSound,buffId);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				Rank.deck[index].hurt(Tower.getHurtValue(getAttack(), Rank.deck[index].defense)*hurtPercent/100, hitEffectId,hitSound,buffId);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			break;
		default:break;
		}
	}
	/**范围内攻击爆炸效果*/
	void hurtRange(int hurtRangeEffect){
		// Centres the splash on the bullet's current position.
		hurtRange(x, y,hurtRangeEffect);
	}
	/**范围内攻击爆炸效果*/
	void hurtRange(int aimX,int aimY,int hurtRangeEffect){
		hurtRangeEnemy(aimX, aimY,hurtRangeEffect);
		hurtRangeDeck(aimX, aimY,hurtRangeEffect);
	}

	/*敌人攻击*/
	private void hurtRangeEnemy(int aimX,int aimY,int hurtRangeEffect){
		// The splash radius for enemies is range plus half a tile, and each enemy inside takes
		// 50%.
		if(Rank.enemy==null)
			return;
		for(int i=0;i<Rank.enemy.length;i++){
			if(!Rank.enemy[i].isDead()&&Tools.pointAndCircle(Rank.enemy[i].s.x, Rank.enemy[i].s.y,aimX, aimY, this.getRange()+Map.tileWidth/2)){
				this.hurtEnemy(0, i,hurtRangeEffect,50);
			}
		}
	}
	
	/*障碍攻击*/
	private void hurtRangeDeck(int aimX,int aimY,int hurtRangeEffect){
		/*障碍*/
		if(Rank.deck==null)
			return;
		for(int i=0;i<Rank.deck.length;i++){
			// Decks use range plus their own offRange as the radius.
			if(!Rank.deck[i].isDead()&&Tools.pointAndCircle(Rank.deck[i].hitX, Rank.deck[i].hitY,aimX, aimY, this.getRange()+Rank.deck[i].offRange)){
				this.hurtEnemy(1, i,hurtRangeEffect,50);
			}
		}
	}
	/*圆碰*/
	boolean hit(int aimType,int index,int aimX,int aimY){
		boolean hit=false;
		switch(aimType){
		case 0:{/*敌人*/
			hit=Tools.circleAndCircle(this.x, this.y, 1, aimX, aimY, Rank.enemy[index].s.w/2);
			break;
		}
		case 1:{/*障碍*/
			if(Rank.deck[index].w==Rank.deck[index].h)
				hit=Tools.circleAndCircle(this.x, this.y, 1, aimX, aimY, Rank.deck[index].w/2);
			else
				hit=Tools.circleAndRect(x, y, 15, aimX-Rank.deck[index].w/2, aimY-Rank.deck[index].h/2, Rank.deck[index].w, Rank.deck[index].h);
			break;
		}
		default:break;
		}
		return hit;
	}
	
	/*跟踪弹的碰撞检测*/
	boolean followHit(int aimX,int aimY){
		// Passes Tools.hit a 10x10 area centred on the bullet and a 10x10 area spanning from 10
		// pixels above aimY down to aimY.
		return Tools.hit(x-5, y-5, 10, 10, aimX-5, aimY-10, 10, 10);
	}
	/*超出屏幕区域*/
	boolean outScreen(){
		return !Tools.isDraw(x-40, y-40,80,80,(byte) 0);
	}
}
