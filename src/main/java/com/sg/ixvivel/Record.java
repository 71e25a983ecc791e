/*
 * Saves and loads game progress and pay-point use counts in app-private files through
 * GMIDlet.context. writeDB and readDB stream fields from Rank, Variable, Engine, GCanvas and
 * GMIDlet in one fixed order. Both must list the same fields, in the same order and with the same
 * types. A change to either list or to an array length leaves old saves out of step. writeSmsDB
 * and readSmsDB store Message.PPData as raw bytes. writeArray and readArray pair up for jagged
 * short arrays, and setRecordInfo stamps a save slot with its time and map name.
 */
package com.sg.ixvivel;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

public final class Record{
	//最多存的数自适应
	static byte RECORDMAX=2;
	/**
	 * One row per save slot, holding month, day, hour and minute; slot indexes must stay below
	 * RECORDMAX.
	 */
	static byte[][] saveTime=new byte[RECORDMAX][4];
	static String[] saveMapName = new String[RECORDMAX];
	final static String filename="songgeaotemanrecord";

	private static void closeDB(){
	}
	public static void initDB() {
		openDB();
		closeDB();
	}
	
	/**
	 * 读取购买短信
	 */
	static void readSmsDB() {
		try {
			FileInputStream fis=GMIDlet.context.openFileInput(Message.filename_pp);
			DataInputStream dis=new DataInputStream(fis);
			// Fills the existing PPData in place; any exception is swallowed, so with no file the
			// counts keep their values from Message.initPPData.
			dis.read(Message.PPData);
			dis.close();
		} catch (Exception r) {
		}
	}
	
	/**
	 * 写入购买短信
	 * @throws FileNotFoundException 
	 */
	public static void writeSmsDB() throws FileNotFoundException {
		// The FileNotFoundException from openFileOutput reaches the caller, but write errors after
		// that are swallowed.
		FileOutputStream baos=GMIDlet.context.openFileOutput(Message.filename_pp, Activity.MODE_PRIVATE);
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.write(Message.PPData);
			dos.close();
		} catch (Exception i) {
		}
		closeDB();
	}

	public static boolean fileIsExists(){
		// Checks a fixed absolute path rather than one resolved through the context.
		File f=new File("/data/data/com.songge.td_android/files/songgeaotemanrecord");
		return f.exists();
	}
	
	public static void createFile(){
		File f=new File("/data/data/com.songge.td_android/files/songgeaotemanrecord");
		// Creates the path as a directory, not as a file, if nothing exists there.
		if(!f.exists())f.mkdir();
	}
	
	public static void deleteFile(){
		File file=new File("/data/data/com.songge.td_android/files/songgeaotemanrecord");
		if(file.exists())file.delete();
	}

	/**
	 * 写入征途游戏记录
	 * @return
	 */
	static boolean writeDB() {
		try {
			FileOutputStream baos=GMIDlet.context.openFileOutput(filename, Activity.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(baos);
			// Each field group is an int, boolean or byte per element, written in the order that
			// readDB reads back.
			int i;
			//最高分(过关的信息)
			for (i = 0; i < Rank.highScore.length; i++)dos.writeInt(Rank.highScore[i]);
			//首次通关
			for (i = 0; i < Rank.isFirstOpenRank.length; i++)
				dos.writeInt(Rank.isFirstOpenRank[i]);
			//是否解锁标志
			for (i = 0; i < Rank.rankLock.length; i++)dos.writeBoolean(Rank.rankLock[i]);
			//清阵
			for (i = 0; i < Rank.clearDeck.length; i++)dos.writeBoolean(Rank.clearDeck[i]);
			//主动句
			for (i = 0; i < Variable.scriptVar.length; i++) dos.writeByte(Variable.scriptVar[i]);
			//是否过关
			for (i = 0; i < Engine.seasonLock.length; i++)dos.writeBoolean(Engine.seasonLock[i]);
			//商店卡片个数
			for (i = 0; i < Rank.shopNum.length; i++)dos.writeInt(Rank.shopNum[i]);
			//辅助卡
			dos.writeInt(GCanvas.takeIndex);
			//上次游戏的年月日
			dos.writeInt(GMIDlet.lastYear);
			dos.writeInt(GMIDlet.lastMonth);
			dos.writeInt(GMIDlet.lastDay);
			baos.close();
			dos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} finally {
			}
		}
	}

	/**
	 * 读取征途游戏记录
	 * @return
	 */
	static boolean readDB() {
		// Reads the same groups in the same order as writeDB; a file that is short or missing
		// throws, the method returns false, and the fields read before the failure keep their new
		// values.
		openDB();
		FileInputStream fis = null;
		try {
			fis=GMIDlet.context.openFileInput(filename);
			DataInputStream dis=new DataInputStream(fis);
			int i;
			for (i = 0; i < Rank.highScore.length; i++)
			Rank.highScore[i] = dis.readInt();
			for (i = 0; i < Rank.isFirstOpenRank.length; i++)
			Rank.isFirstOpenRank[i] = dis.readInt();
			for (i = 0; i < Rank.rankLock.length; i++)
			Rank.rankLock[i] = dis.readBoolean();
			for (i = 0; i < Rank.clearDeck.length; i++)
			Rank.clearDeck[i] = dis.readBoolean();
			for (i = 0; i < Variable.scriptVar.length; i++)
			Variable.scriptVar[i] = dis.readByte();
			 for (i = 0; i < Engine.seasonLock.length; i++)
			   Engine.seasonLock[i] = dis.readBoolean();
			for (i = 0; i < Rank.shopNum.length; i++)Rank.shopNum[i] = dis.readInt();
			GCanvas.takeIndex=dis.readInt();
			 //游戏的年月日
			GMIDlet.lastYear=dis.readInt();
			GMIDlet.lastMonth=dis.readInt();
			GMIDlet.lastDay=dis.readInt();
			fis.close();
			dis.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} finally {
				try {
					if (fis != null) fis.close();
				} catch (IOException x) {
				}
			}
		}
	}
	
	/**
	 * Writes a byte count for the outer array and each row, then each short; null and empty both
	 * write 0.
	 */
	static void writeArray(DataOutputStream dos, short[][] ar)
			throws IOException {
		if (ar == null)	dos.writeByte(0);
		else {
			dos.writeByte(ar.length);
			for (int i = 0; i < ar.length; i++) {
				if (ar[i] == null) dos.writeByte(0);
				else {
					dos.writeByte(ar[i].length);
					for (int j = 0; j < ar[i].length; j++)
						dos.writeShort(ar[i][j]);
				}
			}
		}
	}

	static short[][] readArray(DataInputStream dis) throws IOException {
		short[][] ar = null;
		// Lengths are read as signed bytes, so only counts from 0 to 127 come back as written, and
		// a 0 gives a null array or row.
		int len = dis.readByte();
		if (len != 0) {
			ar = new short[len][];
			for (int i = 0; i < ar.length; i++) {
				len = dis.readByte();
				if (len != 0) {
					ar[i] = new short[len];
					for (int j = 0; j < ar[i].length; j++){ 
						ar[i][j] = dis.readShort();
					}					
				}
			}
		}
		return ar;
	}
	
	/**
	 * An empty vector gives null; copyInto needs every element to be a short[] or it throws.
	 */
	public static short[][] getVector(Vector v) {

		int len = v.size();
		short[][] temp = len == 0 ? null : new short[len][];
		if (temp != null) v.copyInto(temp);

		return temp;
	}
	
	/**
	 * 存储游戏存储的时间、日期、关卡等信息
	 * @param index
	 */
	static void setRecordInfo(int index) {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so March is stored as 3.
		saveTime[index][0] = (byte) (cal.get(Calendar.MONTH) + 1);
		saveTime[index][1] = (byte) cal.get(Calendar.DATE);
		saveTime[index][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		saveTime[index][3] = (byte) cal.get(Calendar.MINUTE);
		if(Rank.mapDat==null)System.out.println("mapName null");
		// Stored even when null, after the warning line above.
		saveMapName[index] =Rank.mapDat;
	}
	private static void openDB() {
	}

}
