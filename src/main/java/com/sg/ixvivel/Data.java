/*
 * Holds the game's constants and static tables, and loads those tables from packed resource files.
 * Each pack starts with a header that openPack parses into the shared files and offsetArray
 * fields: the entry names, plus cumulative end offsets counted from the end of the header. The
 * load methods then read or skip each entry in stream order and clear both fields afterwards.
 * Sprite, head and effect packs hold numbered animation entries that getSpecialData decodes into
 * clip, frame and motion tables. loadDB sends named entries to init methods that fill Engine and
 * Data tables. Because files and offsetArray are shared statics, only one pack header can be in
 * use at a time.
 */
package com.sg.ixvivel;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Data { 
    public static final byte 
    
      TILESIZE=48,//瓦片边长
      PERFRAME=24;
    public static final float
      PI=3.14F;
    /**
     * The DATA_ values are the slots of the array that getSpecialData returns; the loaders copy
     * its clip, frame and motion slots into the tables below.
     */
    static final byte
      DK_DROPLEVEL=0,
      DK_DROPODDS=1,
      
      DROP_TYPE=1,
      DROP_COUNT=2,
      DROP_CHANCE=3,
      
    //资源数据结构
      DATA_CLIP=0,
      DATA_FRAME=1,
      DATA_MOTION=2,
      DATA_OFFSET=3;
    /**
     * These are ordered by value, not by where they are declared: L_MASK at 4000 falls between
     * L_FG and L_INTERFACE.
     */
    static final short
    //图层
      L_BG=0,
      L_BULLET=1500,
      L_EFECT=2000,
      L_FG=3000,
      L_INTERFACE=5000,
      L_MASK=4000,
      L_ROLE=1000,
      L_TALK=6000,
      L_INFO=7000,
      L_MAX=8000;
    //全局数据表
    static byte[][][] spriteClipData;
     //个体帧数据
    static byte[][][] spriteFrameData;
   //动作数据
    static byte[][][][] spriteMotionData; 
   //全局数据表
    static byte[][][] headClipData;
     //个体帧数据
    static byte[][][] headFrameData;
   //动作数据
    static byte[][][][] headMotionData;
   //全局数据表
    static byte[][][] effectClipData;
     //个体帧数据
    static byte[][][] effectFrameData;
   //动作数据
    static byte[][][][] effectMotionData;
  
  //资源读取辅助数组
    static int[] offsetArray;
    /**
     * files and offsetArray hold the header of whichever pack openPack parsed last, as entry names
     * and their end offsets. Every loader sets both to null when it finishes.
     */
    static String[] files;
   
    static short[][][] effectGroupScript;
    public static final byte
	    
	 EVENT_TEACHRANK=0,
	 EVENT_SPEAR=1,
	 EVENT_MAGIC=2,
	 EVENT_BOW=3,
	 EVENT_ADDHP=17,
	 EVENT_ADDMONEY=16,
	 EVENT_BOOK=5,
     EVENT_WORD=6,
	 EVENT_BUYEQUIP=8,
	 EVENT_EQUIP=9,	 
     EVENT_BUYHERO=10,
     EVENT_TEAM=11,
     EVENT_TRAIN=12,
     EVENT_ENDLESS=13,
     EVENT_TRIALS=14,
     EVENT_FIRSTRANK=15,
     EVENT_RANK02=18,
     EVENT_RANK03=19,
     EVENT_RANK17=20,
     EVENT_RANK07=21,
     EVENT_HEROTEAM=22,//编队
     EVENT_CHOOSEDIF=23; //选难度
    /**
     * AT_SELF_ONLY and AT_SELF reuse the values 0 and 1 of AS_NON and AS_APPEAR, so a value alone
     * cannot tell them apart.
     */
    public static final byte
	 AS_NON=0,
	 AS_APPEAR=1,
	 AT_LINE=2,
	 AT_LINE_THROW=3,
	 AT_LINE_RANGE=4,
	 AT_LINE_MORE=5,
	 AT_LINK=6,
	 AT_LINE_DEGREES=7,
	 AT_LINE_THROUGH_DEGREES=8,
	 AT_LINE_THROW_BOMB=9,
	 AT_LINK_RANGE=10,
	 AT_LINE_RANGE_DEGREES=11,
	  //自己
	 AT_SELF_ONLY=0,
	 AT_SELF=1;
	 
	 	    
    public static final byte
	    //bullet 子弹类型
        BIU_WANDOU=0, //豌豆
        BIU_DIAN=1,   //电
        BIU_YUMI=2,   //玉米
        BIU_HUODOU=3, //火豆 
        BIU_JIGUANG=4,//激光
        BIU_YEZI=5,	//叶子
        BIU_ICE=6,   //冰
        BIU_YELLOWSTAR=7,//黄色星星
        BIU_BLUESTAR=8,//蓝色星星
        BIU_HUOZHU=9,//火柱
        BIU_LVQIU=10,//绿球
        BIU_FIRENOVA1=11,//橙火（燎原）
        BIU_FIRENOVA2=12,//橙火
        BIU_FIRENOVA3=13,//橙火
        BIU_ICENOVA1=14,//青冰
        BIU_ICENOVA2=15,//青冰
        BIU_ICENOVA3=16,//青冰
        BIU_YELLOWSTAR2=17,//特殊大黄星
        BIU_BLUESTAR2=18;//特殊大蓝星
        
    public static final byte	        
       //effect  效果动画类型  
        EFF_DIAN=0,//电的攻击效果
        EFF_HIT=1,//击中效果
        EFF_FIRENOVA=2,//燎原
        EFF_ICENOVA=3,//冰暴
        EFF_ICE=4,//寒冰
        EFF_JIGUANGHIT=5,//激光击中
        EFF_JIGUANGSTART=24,//激光
        EFF_JIGUANGSTART_H=25,//激光
        EFF_YELLOWSTAR=10,//黄星效果
        EFF_BLUESTAR=11,//蓝星效果
        EFF_LVQIU=12,//绿球  
        EFF_HUOZHU=9,//火柱
        EFF_ICENOVAHIT=16,//冰暴击中
        EFF_FIRENOVAHIT=15,//火暴击中
        EFF_YUMI=14,//玉米爆炸
        EFF_YEZI=20;//叶子爆炸
        
    //Buff逻辑
    public static final byte
        BUFF_SLOW=1,
    	BUFF_POISON=2,
        BUFF_HOLD=3,
        BUFF_FIRE=4,
        BUFF_MAX=8;
    /**
     * These are slot numbers within each Engine.buffData row. initBuffData reads the type first,
     * yet stores it in slot 3.
     */
    public static final byte
        BUFFDATA_VALUE=0,
    	BUFFDATA_TIME=1,
        BUFFDATA_INTERVAL=2,
        BUFFDATA_TYPE=3;
    //地图
    static short curMapFileName;
   
    //控制台
    public static final byte
   	 B_MENU_TO_SEASON=1,
   	 B_SEASON_TO_MENU=0,
   	 B_SEASON_TO_HELP=2,
   	 B_SEASON_TO_LEFT=3,
   	 B_SEASON_TO_RIGHT=4,
   	 B_RANKCHOOSE_TO_RANK=6,
   	 B_RANKCHOOSE_TO_LEFT=10,
   	 B_RANKCHOOSE_TO_RIGHT=11,
   	 B_RANKCHOOSE_TO_SEASON=12,
   	 B_RANKCHOOSE_TO_HELP=13,
   	 B_RANKCHOOSE_TO_START=14,
   	 B_SEASON_TO_RANKCHOOSE=5,
   	 B_CHOOSEBOSS_LEFT=16,
   	 B_CHOOSEBOSS_RIGHT=17,
   	 B_CHOOSEBOSS_HELP=18,
   	 B_CHOOSEBOSS_RANK=19,
     B_CHOOSEBOSS_MENU=20,
     B_HELP_MENU=23,
   	 B_MENU_MORE=7,
   	 B_MENU_MUSIC=8,
   	 B_MENU_SOUND=9,
     B_MENU_CHOOSEBOSS=15,
     B_MENU_HELP=21,
     B_MENU_ABOUT=22,
     B_ABOUT_MENU=32,
     B_HELP_LEFT=24,
     B_HELP_RIGHT=25,
     B_RANK_MIDMENU=28,
     B_RANK_SPEED=29,
     B_RANK_STOP=30,
     B_RANK_SHOP=31,
     B_RANK_SHOP2=37,
     B_RANK_GOLD_COINS=38,
     B_RANK_MONEY=39,
     B_RANK_TOWER=40,
     B_RANK_KILL=41,
     B_RANK_UPGRADE_CARD=42,
     B_RANK_RETURN_CARD=43,
     B_RANKCHOOSE_TO_SHOP=44,
     B_MENU_STEP=33,
     B_SOUND_OPEN=34,
     B_SOUND_CLOSE=35,
     B_MENU_EXIT=36,
     B_HELP_RANK=54,
     B_MENU_TO_SEASON2=55;
     /**
      * Values 45 to 53 select the buttonData rows marked 0 to 8. buttonData rows are found by
      * position, so inserting or removing a row shifts every later button.
      */
     public static final byte
      //季节选择器
      B_SEASON_TO_RANKCHOOSE1=45,
      B_SEASON_TO_RANKCHOOSE2=46,
      B_SEASON_TO_RANKCHOOSE3=47,
      B_SEASON_TO_RANKCHOOSE4=48,
      B_SEASON_TO_RANKCHOOSE5=49,
      B_SEASON_TO_RANKCHOOSE6=50,
      B_SEASON_TO_RANKCHOOSE7=51,
      B_SEASON_TO_RANKCHOOSE8=52,
      B_SEASON_TO_RANKCHOOSE9=53;
     
    public static final byte
   	POS_X=0,
		POS_Y=1;
    
    /**
     * Indexed by rank id; initUnlockTower fills it together with rankTime.
     */
    static short[][] unlockTower;
     static short[] rankTime;
    /**
     * Filled by initDropData, with one entry per drop record.
     */
    static DropItems[] dropItems;
    static short[][] dropData;
    /**
     * One row of 9 ints per enemy record, filled by initEnemyTDData.
     */
    static int[][] enemyTDData;
    
    //按钮区域，按B_常量索引
    static short[][] buttonData={
	{0,270,50,50,0},
	{0,0,480,320,0},
	{430,270,50,50,0},
	{10,150,50,50,10},
	{420,150,50,50,10},
	{84,96,304,205,2},
	{128,80,224,180,0},
	{422,265,51,51,0},
            //music
	{369,2,35,35,0},
            //sound
	{372,43,35,35,0},
	{10,150,50,50,10},
	{420,150,50,50,10},
	{0,270,50,50,0},
	{430,270,50,50,0},
	{195,253,103,50,0},
	{228,270,150,40,0},
            {10,150,50,50,0},
            {420,150,50,50,0},
            {430,0,50,50,0},
            {128,80,224,180,0},
        {0,0,50,50,0},
        {400,72,35,35,0},
        {442,79,35,35,0},
        {0,270,50,50,0},

       /* helpLeftButton*/
        {10,150,50,50,0},

       /* helpRightBUtton*/
        {420,150,50,50,0},
           {709,283,89,58,0},
           {709,347,89,60,0},
       /*rank_midMenuButton*/
        {435,277,40,60,0},
       /*rank_speedButton*/
        {353,277,40,60,0},
       /* rank_stopButton*/
        {394,277,40,60,0},
        /*rank_shopButton*/
        {0,0,40,40,0},//选择商店按钮
       /*  aboutMenuButton*/
        {0,270,50,50,0},
         {425,0,55,55,0},
        {0,280,100,40,0},
        {380,280,100,40,0},
        {0,0,50,50,0},
         /*shopButton*/
        {0,270,115,50,0},
        {120,280,40,50,0},
        {160,280,40,50,0},
        {200,280,40,50,0},
        {240,280,40,50,0},
        {280,280,40,50,0},
        {320,280,40,50,0},
        {160,270,160,50,0},
        /*0*/
        { 41,167, 62, 61,0},
        /*1*/
        {159, 200,61 , 54,0},
        /*2*/
        {291, 170, 59, 58,0},
         /*3*/
        {365, 42, 61, 65,0},
        /*4*/
        {237, -30,  71,69,0 },
        /*5*/
        {103,-80, 68, 69,0},
        /*6*/
        {65, -197 ,65 , 59,0},
        /*7*/
        {240, -218, 66, 63,0},
        /*8*/
        {394,-272, 69, 67,0},
        /*helpRankButton*/
        {0,270,50,50,0},
        {0,0,480,320,0},
    };

    /**
     * Nulls each element but keeps the outer array, so the loaders' null checks still see it and
     * reuse its length. A null array is ignored.
     */
    private static void freeData(Object[] obj){
        if(obj!=null){
            for(int i=0;i<obj.length;i++){
                obj[i]=null;
            }
        }
    }
    static void freeSpriteData()
    {
        freeData(spriteClipData);
        freeData(spriteFrameData);
        freeData(spriteMotionData);
    }
    
    static void freeEffectData()
    {
       freeData(effectClipData);
       freeData(effectFrameData);
       freeData(effectMotionData); 
    }

    
    /**
     * Reads every entry of sprite.pak whose numeric name lies from 0 to spriteClipData.length-1,
     * storing each in the slot named by that number. On the first call the tables are sized by
     * getPackLen; after freeSpriteData they keep their old length, so entries with higher numbers
     * are not loaded. Errors inside the pack are printed and swallowed, which can leave the tables
     * partly filled.
     */
    static void loadSpriteData() throws IOException {
        DataInputStream is=Tools.openFile("data/sprite.pak");
       try{
        openPack(is);
        if(spriteClipData==null){
        	int len=getPackLen(files);
            spriteClipData=new byte[len][][];
            spriteFrameData=new byte[len][][];
            spriteMotionData=new byte[len][][][];
        }
        // Each slot index as a string, so strOrder returns the header positions of all loadable
        // entries.
        String[] spriteNames = new String[spriteClipData.length];            
        for(int i = 0; i < spriteNames.length; i++){
            spriteNames[i] = String.valueOf(i);
        }
        // Positions come back in ascending order, which keeps every skip below moving forward,
        // since the stream cannot go back.
        int[] oIndex = strOrder(files,spriteNames);
        int skip=0;
        for(int i=0;i<oIndex.length;i++){
            int index=oIndex[i];
            int pos=Integer.parseInt(files[index]);
            // skip holds the end offset of the entry just read, so this moves from there to the
            // start of entry index. For example, with offsets 100, 250, 400 and positions 0 and 2,
            // it skips 0 bytes, reads entry 0, then skips 250-100=150 bytes. This depends on
            // getSpecialData consuming exactly one entry's bytes.
            is.skip((index==0?0:offsetArray[index-1])-skip);
            Object[] obj=getSpecialData(is);
            spriteClipData[pos]=(byte[][])obj[DATA_CLIP];
            spriteFrameData[pos]=(byte[][])obj[DATA_FRAME];
            spriteMotionData[pos]=(byte[][][])obj[DATA_MOTION];
            skip=offsetArray[index];
        }
        is.close();
       }catch(Exception ex){
    	 System.out.println("read sprite.pak error!!!!!");
    	 ex.printStackTrace();
       }
        // Cleared even after a failure, which releases the header tables once this pack is done.
        files=null;
        offsetArray=null;
    }

    /**
     * Unlike the sprite loader, this reads all entries back to back in header order without
     * skipping. Each entry must therefore start where the previous one ends, and each lands in the
     * slot given by its numeric name.
     */
    static void loadEffData() throws IOException {
        DataInputStream is=Tools.openFile("data/effect.pak");
       try{
        openPack(is);
        if(effectClipData==null){ 
        	int len=getPackLen(files);
            effectClipData=new byte[len][][];
            effectFrameData=new byte[len][][];
            effectMotionData=new byte[len][][][];
           
        }
        for(int i=0;i<files.length;i++){
            Object[] obj=getSpecialData(is);
            int index=Integer.parseInt(files[i]);
            effectClipData[index]=(byte[][])obj[DATA_CLIP];
            effectFrameData[index]=(byte[][])obj[DATA_FRAME];
            effectMotionData[index]=(byte[][][])obj[DATA_MOTION];
        }
        is.close();
       }catch(Exception ex){
        ex.printStackTrace();
        System.err.println("Data loadEffData() error!");
       }
        files=null;
        offsetArray=null;
    }
    
    /**
     * Loads only the head entries whose numeric names appear in sprite, each into the slot of that
     * number, using the same forward-skip scheme as loadSpriteData. Each string in sprite must
     * parse as an integer. Errors are printed and can leave the tables partly filled.
     */
    static void loadHeadData(String[] sprite) throws IOException{
    	DataInputStream is=Tools.openFile("data/head.pak");
        try{
        	openPack(is);
        	if(headClipData==null){
        		int len=getPackLen(files);
        		headClipData=new byte[len][][];
        		headFrameData=new byte[len][][];
        		headMotionData=new byte[len][][][];
        	}
        	int[] oIndex = strOrder(files,sprite);
        	int skip=0;
        	for(int i=0;i<oIndex.length;i++){
        		int index=oIndex[i];
        		int pos=Integer.parseInt(files[index]);
        		is.skip((index==0?0:offsetArray[index-1])-skip);
        		Object[] obj=getSpecialData(is);
        		headClipData[pos]=(byte[][])obj[DATA_CLIP];
        		headFrameData[pos]=(byte[][])obj[DATA_FRAME];
        		headMotionData[pos]=(byte[][][])obj[DATA_MOTION];
        		skip=offsetArray[index];
        	}
        	is.close();
        }catch (Exception e) {
        	e.printStackTrace();
		}
        files=null;
        offsetArray=null;
    }

    /**
     * Walks db.pak in header order and hands the stream to the init method matching each entry
     * name. Each of those methods must consume exactly its entry's bytes, because the next
     * iteration continues from wherever the stream stands.
     */
    static void loadDB() throws IOException
    {
    	System.out.println("load db");
        DataInputStream is=Tools.openFile("data/db.pak");
        try{
        openPack(is);
            
        for(int i=0;i<files.length;i++){
            if(files[i].equals("unlockTower")){
                initUnlockTower(is);
            }else if(files[i].equals("deck")){
            	initDeckData(is);
             }else if(files[i].equals("drop")){
                initDropData(is);
            }else if(files[i].equals("buff")){
                initBuffData(is);
            }else if(files[i].equals("tower")){
                initSoldier(is);
            }else if(files[i].equals("bullet")){
                initBulletData(is);
            }else if(files[i].equals("enemyTD")){
                initEnemyTDData(is);
            }else if(files[i].equals("enemyTrials")||files[i].equals("trialsRankInfo")||
            		files[i].equals("endLessEmyData")||files[i].equals("rankInfo")){
            	//这些数据既不读取也不跳过
            }else{
                // Unknown entries are skipped by their length, which is the difference between
                // consecutive end offsets; for example, offsets 40 and 95 give a 55-byte skip for
                // entry 1.
                int start=i==0?0:offsetArray[i-1];
                is.skip(offsetArray[i]-start);
            }
        }
      is.close();
        }catch (Exception e) {
        	e.printStackTrace();
		}
        files=null;
        offsetArray=null;
    }

    /**
     * Parses a pack header: a short that must equal 'A', a short entry count, each name as a
     * one-byte length plus UTF-8 bytes, then one int per entry. Returns the count. If the marker
     * differs, it returns -1 and leaves files and offsetArray as they were.
     */
    public static int openPack(DataInputStream is)throws Exception{
        if((char)is.readShort()=='A'){
            int len=is.readShort();
            files=new String[len];
            offsetArray=new int[len];
            for(int i=0;i<len;i++){
                // is.read() returns 0 to 255 here, so a name is at most 255 bytes long.
                int nameLen=is.read();
                byte[] contentBuff=new byte[nameLen]; 
                is.read(contentBuff);
                files[i]=new String(contentBuff,"UTF-8");
            }
            // Each int is the end offset of its entry, counted from the end of this header. An
            // entry starts at the previous entry's end, or at 0 for the first entry.
            for(int i=0;i<len;i++){
                offsetArray[i]=is.readInt();
            }
            return len;
        }else{
            System.out.println("file format error");
        }
    return -1;
    }
    
    //计算最大Index
    static int getPackLen(String[] names){
    	// The array length is one past the largest numeric name; for example, names 0, 3 and 7
    	// give 8. Every name must parse as an integer.
    	int max=0;
        for(int i=0;i<names.length;i++){
        	int v=Integer.parseInt(names[i]);
        	if(v>max){
        		max=v;
        	}
    	}
        return max+1;
    }
    
    /**
     * Returns the positions in names whose numeric value equals some target value, sorted
     * ascending. A target that matches several entries, or appears twice, adds duplicate
     * positions.
     */
    static int[] strOrder(String[] names,String[] target){
        // Example: names {5,2,9} and target {9,5} collect positions 2 and then 0, which the sort
        // turns into {0,2}. A name or target that is not an integer raises NumberFormatException
        // to the caller.
        Vector list=new Vector();
        for(int i = 0; i < target.length; i++){
            for(int j = 0; j < names.length; j++){
                if(Integer.parseInt(names[j]) == Integer.parseInt(target[i])){
                    list.addElement(""+j);
                }
            }
        }
        int[] index = new int[list.size()];
        for(int i = 0; i < index.length; i++){
            index[i] = Integer.parseInt(list.elementAt(i).toString());
        }
        // An exchange sort using an XOR swap. i and j are always different slots here, so the swap
        // cannot zero a value.
        for(int i = 0;i < index.length;i++){
            for(int j = i + 1;j < index.length;j++){
                if(index[i] > index[j]){
                    index[i] ^= index[j];
                    index[j] ^= index[i];
                    index[i] ^= index[j];
                }
            }
        }
        return index;
    }
    
    /**
     * Parses the header, finds the first entry with exactly this name and skips to its start,
     * leaving the stream on the entry's first byte. Returns the entry's byte length, or -1 if the
     * name is absent or any read fails.
     */
    public static int searchFile(DataInputStream is, String name)
    {
        int len;
        try{
            openPack(is);
            int index=-1;
            for(int i=0;i<files.length;i++){
                if(files[i].equals(name)){
                    index=i;
                    break;
                }
            }
            if(index==-1){
                return -1;
            }
            final int start=index==0?0:offsetArray[index-1];
            len=offsetArray[index]-start;
            is.skip(start);
        }catch (Exception e) {
            len=-1;
        }return len;
    }

    /**
     * Decodes one animation entry: a byte giving the section count, then for each section a
     * two-byte char tag followed by its body. The result is indexed by the DATA_ constants.
     * Sections missing from the entry stay null, and a repeated tag overwrites the earlier one.
     */
    public static Object[] getSpecialData(DataInputStream is)throws Exception{
        byte len=is.readByte();
        Object[] obj=new Object[4];

        for(int i=0;i<len;i++){
            char flag=is.readChar();
            switch(flag){
                case 'c':
                    obj[DATA_CLIP]=readClipData(is);
                    break;
                case 'f':
                    obj[DATA_FRAME]=readFrameData(is);
                    break;
                case 'm':
                    obj[DATA_MOTION]=readMotionData(is);
                    break;
                case 'o':
                    obj[DATA_OFFSET]=readClipData(is);
                    break;
            }
        }
        
        return obj;
    }   
    
    /**
     * Reads a mark byte that chooses 4 bytes per record when it is 0 and 8 otherwise, then a short
     * record count, then the records. On a read error it prints the failure and returns whatever
     * was allocated, possibly partly filled or null.
     */
    static byte[][] readClipData(DataInputStream is){
        byte[][] clip=null;
        try{
            byte mark=is.readByte();
            final int perLen=mark==0?4:8;
            int clipLen=is.readShort();
            clip=new byte[clipLen][perLen];
            for(int i=0;i<clipLen;i++){
                for(int j=0;j<perLen;j++){
                    clip[i][j]=is.readByte();
                }
            }
        }catch (Exception e) {
            System.out.println("read ClipData error!");
            e.printStackTrace();
        }
        return clip;
    }
    
    /**
     * Reads a one-byte frame count, then each frame as a length byte followed by its data bytes.
     * The length byte itself is not stored in the frame.
     */
    static byte[][] readFrameData(DataInputStream is){
        byte[][] frame=null;
        try{
            int len=is.readByte();
            frame=new byte[len][];
            for(int i=0;i<len;i++){
                // A length byte n expands to (n-4)*5+4 data bytes; for example, n=4 gives 4 bytes
                // and n=6 gives 14.
                final int gLen=(is.readByte()-4)*5+4;
                frame[i]=new byte[gLen];
                for(int j=0;j<gLen;j++){
                    frame[i][j]=is.readByte();
                }
            }
        }catch (Exception e) {
            System.out.println("read frameData error!");
            e.printStackTrace();
        }
        return frame;
    }
    
    /**
     * Reads a one-byte motion count, then each motion as an id byte, a step count byte and that
     * many rows of 7 bytes.
     */
    static byte[][][] readMotionData(DataInputStream is){
        byte[][][] motion=null;
        try{
            int motionLen=is.readByte();
            // The result has a fixed 20 slots indexed by motion id, so ids must lie from 0 to 19.
            // Ids that do not appear stay null.
            motion=new byte[20][][];
            for(int i=0;i<motionLen;i++){
                byte motionId=is.readByte();
                byte count=is.readByte();
                motion[motionId]=new byte[count][7];
               
                for(int j=0;j<count;j++){
                    for(int m=0;m<7;m++){
                        motion[motionId][j][m]=is.readByte();
                    }
                } 
            }
        }catch(Exception e){
            System.out.println("read motionData error!");
            e.printStackTrace();
        }
        return motion;
    }
    /**
     * Finds the named entry inside a pack and reads it as a ragged table: a short row count, then
     * for each row a byte length and that many shorts. Returns null when openFile yields null or
     * the name is missing. A read error is printed and the partly filled table is returned.
     */
    static short[][] readArray(String fileName, String name) throws IOException
    {
       DataInputStream is=Tools.openFile(fileName);
    	if(is==null)
    		return null;
    	if (searchFile(is, name) == -1)
            	return null;
        short[][] dat = null;
            try{
                	int len = is.readShort();
                dat = new short[len][];
                for (int i = 0; i < len; i++) {
                        int gLen = is.readByte();
                    dat[i] = new short[gLen];
                        for (int j = 0; j < gLen; j++) {
                            dat[i][j] = is.readShort();
                    }
                  }
                is.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
          return dat;
    }
    /**
     * Reads a plain file, not a pack, as a rectangular table of shorts stored row by row. Any
     * IOException makes it return null.
     */
    static short[][] readArray(String filePath) throws IOException{
       DataInputStream dis=Tools.openFile(filePath);
        if (dis== null) {
            return null;
        }
        short[][] temp=null;
        try{
            // Java evaluates array dimension expressions left to right, so the first byte read is
            // the row count and the second the column count; for example, bytes 3 and 4 give 3
            // rows of 4 shorts.
            temp=new short[dis.readByte()][dis.readByte()];
           for(int i=0;i<temp.length;i++)
           {
        	   for(int j=0;j<temp[i].length;j++)
        	   {
        		   temp[i][j]=dis.readShort();
        	   }
           }
           dis.close();
        }catch(IOException e){
            temp=null;
        }
        return temp;
    
    }
     
    /**
     * Reads a short record count, then for each record a rank id byte, a comma-separated UTF-8
     * list parsed into shorts, and a time short.
     */
    private static void initUnlockTower(DataInputStream dis){
       try{
            int len=dis.readShort();
            Data.unlockTower=new short[len][];
            rankTime=new short[len];
            for(int i=0;i<Data.unlockTower.length;i++){
                // Rows are stored at the record's rank id rather than the loop index. Records may
                // therefore come in any order, but each id must be below the count.
                int rankId=dis.readByte();
                byte[] strBuff=new byte[dis.readShort()];
                
                dis.read(strBuff);
                Data.unlockTower[rankId]=Variable.parseShortArray(new String(strBuff,"UTF-8"),",");
                rankTime[rankId]=dis.readShort();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
     
    /**
     * Builds Engine.deck from a short count. Each deck gets hp and getMoney shorts, a
     * comma-separated dropLevel string parsed to bytes, and a dropOdds byte.
     */
    private static void initDeckData(DataInputStream dis){
       try{
            short    len=dis.readShort();
            Engine.deck=new Deck[len];
            for(short i=0;i<len;i++){
                Engine.deck[i]=new Deck();
                Engine.deck[i].hp=dis.readShort();
                Engine.deck[i].getMoney=dis.readShort();
                byte[] strBuff=new byte[dis.readShort()];
                dis.read(strBuff);
                Engine.deck[i].dropLevel=Variable.parseByteArray(new String(strBuff,"UTF-8"),",");
                Engine.deck[i].dropOdds=dis.readByte();
            }
         }catch (Exception e) {
            System.out.println("initDeckData data error!");
            e.printStackTrace();
        }
    }
    /**
     * Fills Engine.buffData with four-slot rows. A failure prints a message without the stack
     * trace.
     */
    private static void initBuffData(DataInputStream dis){
        try{
            short len=dis.readShort();
            Engine.buffData=new short[len][];
            for(short i=0;i<Engine.buffData.length;i++){
                Engine.buffData[i]=new short[4];
                // This length-prefixed string is read only to advance the stream; its text is not
                // kept.
                byte[] strBuff=new byte[dis.readShort()];
                dis.read(strBuff);
                // File order is type byte, then value, time and interval shorts, each stored at
                // its BUFFDATA_ slot rather than in file order.
                Engine.buffData[i][Data.BUFFDATA_TYPE]=dis.readByte();
                Engine.buffData[i][Data.BUFFDATA_VALUE]=dis.readShort();
                Engine.buffData[i][Data.BUFFDATA_TIME]=dis.readShort();
                Engine.buffData[i][Data.BUFFDATA_INTERVAL]=dis.readShort();
            }
    }catch (Exception e) {
        System.out.println("initBuffData data error!");
        }
     }
      /**
       * Builds Engine.bullet. Each record holds a name string, an imgIndex short, an atkType byte,
       * a speed byte and a range short; type is set to the record's position.
       */
      static void initBulletData(DataInputStream dis){
      try{
           short len=dis.readShort();
           Engine.bullet=new Bullet[len];
           for(short i=0;i<Engine.bullet.length;i++){
              Engine.bullet[i]=new Bullet();
              Engine.bullet[i].type=i;
              byte[] strBuff=new byte[dis.readShort()];
              dis.read(strBuff);
              Engine.bullet[i].name=new String(strBuff, "UTF-8");
              Engine.bullet[i].imgIndex=dis.readShort();
              Engine.bullet[i].atkType=dis.readByte();
              Engine.bullet[i].speed=dis.readByte();
              Engine.bullet[i].range=dis.readShort();
              
          }
      }catch (Exception e) {
          System.out.println("initBulletData data error!");
      }
    }

    /**
     * Builds Engine.soldier with one Tower per record, with type set to its position. The reads
     * must follow the pack's exact field order: two strings, the numeric fields from level to
     * icon, then a score string.
     */
    static void initSoldier(DataInputStream dis){
    	try{
        short len=dis.readShort();
 	    Engine.soldier=new Tower[len];
        for(int i=0;i<Engine.soldier.length;i++){
            Engine.soldier[i]=new Tower();
            Engine.soldier[i].type=i;
            byte[] strBuff=new byte[dis.readShort()];
            dis.read(strBuff);
            Engine.soldier[i].name=new String(strBuff,"UTF-8");
            strBuff=new byte[dis.readShort()];
            dis.read(strBuff);
            Engine.soldier[i].info=new String(strBuff,"UTF-8");
            Engine.soldier[i].level=dis.readByte();
            Engine.soldier[i].mode=dis.readShort();
            Engine.soldier[i].upgrade=dis.readShort();
            Engine.soldier[i].buffId=dis.readByte();
            Engine.soldier[i].biuIndex=dis.readByte();
            Engine.soldier[i].flashMode=dis.readByte();
            Engine.soldier[i].attack=dis.readShort();
            Engine.soldier[i].aspe=dis.readShort();
            Engine.soldier[i].range=dis.readShort();
            Engine.soldier[i].priceCreate=dis.readShort();
            Engine.soldier[i].priceSell=dis.readShort();
            Engine.soldier[i].dropLevel=dis.readByte();
            Engine.soldier[i].icon=dis.readByte();
            strBuff=new byte[dis.readShort()];
            dis.read(strBuff);
            String[] score=Variable.splitString(new String(strBuff,"UTF-8"),",");
            // The score string, for example "3,5,2", sets atkPow, rangePow and speedPow only when
            // it splits into exactly three parts; otherwise those fields keep the values the Tower
            // had when constructed.
            if(score.length==3){
            	Engine.soldier[i].atkPow=Byte.parseByte(score[0]);
            	Engine.soldier[i].rangePow=Byte.parseByte(score[1]);
            	Engine.soldier[i].speedPow=Byte.parseByte(score[2]);
            }
        }
    	}catch (Exception e) {
    		  System.err.println("Soldier data error!");
    		  e.printStackTrace();
        }
    }

    /**
     * Each row has 9 int columns. A name string comes first and is read only to advance the
     * stream.
     */
    static void initEnemyTDData(DataInputStream dis){
    	try{
    	enemyTDData=new int[dis.readShort()][9];
    	
    	for(int i=0;i<enemyTDData.length;i++){
    		byte[] strBuff=new byte[dis.readShort()];
                dis.read(strBuff);
    		// Column 0 comes from an int, columns 1 to 5 from shorts and columns 6 to 8 from
    		// bytes, so each record is 17 bytes besides its name.
    		enemyTDData[i][0]=dis.readInt();
    		enemyTDData[i][1]=dis.readShort();
    		enemyTDData[i][2]=dis.readShort();
    		enemyTDData[i][3]=dis.readShort();
    		enemyTDData[i][4]=dis.readShort();
                enemyTDData[i][5]=dis.readShort();
    		enemyTDData[i][6]=dis.readByte();
    		enemyTDData[i][7]=dis.readByte();
    		enemyTDData[i][8]=dis.readByte();
    	}
    }catch (Exception e) {
        System.out.println("Soldier data error!");
        }
   }
    /**
     * Builds dropItems. Each record's name string is read only to advance the stream, followed by
     * dropType, dropCount, dropChance, icon and locaX shorts; index is set to the record's
     * position.
     */
    static void initDropData(DataInputStream dis){
    	try{
        short    len=dis.readShort();
    	Data.dropItems=new DropItems[len];
        for(int i=0;i<len;i++){
            Data.dropItems[i]=new DropItems();
            byte[] strBuff=new byte[dis.readShort()];
            dis.read(strBuff);
            Data.dropItems[i].index=i;
            Data.dropItems[i].dropType=dis.readShort();
            Data.dropItems[i].dropCount=dis.readShort();
            Data.dropItems[i].dropChance=dis.readShort();
            Data.dropItems[i].icon=dis.readShort();
            Data.dropItems[i].locaX=dis.readShort();
        }
    	}catch (Exception e) {
             e.printStackTrace();
             System.out.println("initDropData data error!");
        }
    }
/**
 * Prints each enemyTDData row as comma-separated values; enemyTDData must already be loaded.
 */
private static void printEnemyTDData(){
    for(int i=0;i<enemyTDData.length;i++){
        System.out.print("enemyTDData["+i+"] : ");
        for(int j=0;j<enemyTDData[i].length;j++){
            System.out.print(""+enemyTDData[i][j]+",");
        }
        System.out.println();
    }
}

/**
 * Returns the tile index block for the map in curMapFileName. The file holds a short count, then a
 * table of mapName and end-offset short pairs, then all blocks back to back, with offsets counted
 * in shorts.
 */
public static short[] getMIndex() throws IOException{
	short[] tileIndices=null;
    DataInputStream dis=Tools.openFile("data/tileIndices.dat");
    try{
        short len=dis.readShort();
        int curOffset=0;
        short offset=0;
        int arrayLen=0;
        for(int i=0;i<len;i++){
            short mapName=dis.readShort();
            // offset keeps the end of the most recent non-matching pair, so when the map matches
            // it marks the block's start. For example, pairs (10,50), (11,120), (12,200) with map
            // 11 give curOffset 120 and arrayLen 70.
            if(Data.curMapFileName==mapName){
                curOffset=dis.readShort();
                arrayLen=curOffset-offset;
            }else{
                offset=dis.readShort();
            }
        }
        // curOffset-arrayLen is the block start in shorts, doubled to get bytes: 50 shorts means a
        // 100-byte skip in the example. With no matching map both values stay 0 and an empty array
        // is returned.
        dis.skip((curOffset-arrayLen)*2);
        tileIndices=new short[arrayLen];
        for(int i=0;i<arrayLen;i++){
            tileIndices[i]=dis.readShort();
        }
        dis.close();
      
    }catch (Exception ex) {
      System.out.println("tileIndices error!!!!!");
      ex.printStackTrace();
    }
    return tileIndices;
}

}
