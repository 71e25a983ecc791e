/*
 * Runs in-app purchases for a table of pay points loaded from payPoint.txt, where each line after
 * the first is split on '#' into a pay context string, a rebuy flag, a display name and a
 * description. send records the chosen pay point in the shared static index and calls GMIDlet.pay.
 * The outcome arrives through smsOK, smsFail or smsCancel, or through the buy or cancel button of
 * the dialog from showMsgDialog. A success spends one use, adds cards to Rank.shopNum, and saves
 * both files through Record. A failure or cancel only changes game state for pay point 0.
 */
package com.sg.ixvivel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.FileNotFoundException;
import java.io.IOException;

/* 调用支付 */
public class Message{
	/**
	 * Parallel arrays indexed by pay point; PPData holds the uses left, and canSendAgian reads it.
	 */
	static String[] PPContext;
	static byte[] PPData;
	static String[] PPName;
	static String[] PPInfo;
	static Message me;

	public static final byte PP_CONTEXT = 0;
	public static final byte PP_REBUY = 1;
	public static final byte PP_NAME = 2;
	public static final byte PP_INFO = 3;

	private static final byte PP_RANK = 0;
	static final String filename_pp = "td_ppdata";
	private static final byte PP_GOLD_COINS = 1;
	private static final byte PP_KILL = 4;
	private static final byte PP_MONEY = 2;
	private static final byte PP_TOWER = 3;
	private static final byte PP_UPGRADE_CARD = 5;
	private static final byte PP_RETURN_CARD = 6;
	/**
	 * Shared between send and the callbacks that come later, so only one purchase can be pending
	 * at a time.
	 */
	static int index;
	static byte[] reBuy;
	static boolean sendpp = false;
	public Message() throws IOException {
		me = this;
		initPPData();
	}
	public void ctrl_released(int[] keys) {
	}
	public void ctrl_pressed(int[] keys) {
	}
	public void getErrorCode() {
	}
	/**
	 * Pay point 0 clears system events and moves the engine to state 34; for every pay point it
	 * clears sendpp and resumes music if enabled.
	 */
	void sendfaile() {
		switch (index) {
		case 0:
			GCanvas.clearSystemEvent();
			Engine.tonextST((byte) 34);
			break;
		default:
			break;
		}
		sendpp = false;
		if(Sound.openMusic)Sound.playCurMusic();
	}
	public void paint(int layer) {
	}
	public void send(int id) {
		index = id;
		byte b=reBuy[index];
		GMIDlet.pay(PPContext[index]);
	}
	public void sendSucess() throws FileNotFoundException {
		sendpp = false;
		// Spends one use before the rewards; reSetPP restores it afterwards if the item can be
		// bought again.
		PPData[index]--;
		switch (index) {
		// Pay point 0 adds 10 to slots 0 and 2; pay points 1 to 6 add 10 to slot id-1 and 1 to
		// every other slot, so with all slots at 5, pay point 2 gives {6, 15, 6, ...}.
		case 0:
			Rank.shopNum[0] += 10;
			Rank.shopNum[2] += 10;
			Rank.freePayPoint();
			GCanvas.me.showNotify();
			Sound.playmusic(R.raw.bgm_01, true);
			break;
		case 1:
			Rank.shopNum[0] += 10;
			for (int i = 0; i < Rank.shopNum.length; i++)
				if (i != 0)
					Rank.shopNum[i]++;
			break;
		case 2:
			Rank.shopNum[1] += 10;
			for (int i = 0; i < Rank.shopNum.length; i++)
				if (i != 1)
					Rank.shopNum[i]++;
			break;
		case 3:
			Rank.shopNum[2] += 10;
			for (int i = 0; i < Rank.shopNum.length; i++)
				if (i != 2)
					Rank.shopNum[i]++;
			break;
		case 4:
			Rank.shopNum[3] += 10;
			for (int i = 0; i < Rank.shopNum.length; i++)
				if (i != 3)
					Rank.shopNum[i]++;
			break;
		case 5:
			Rank.shopNum[4] += 10;
			for (int i = 0; i < Rank.shopNum.length; i++)
				if (i != 4)
					Rank.shopNum[i]++;
			break;
		case 6:
			Rank.shopNum[5] += 10;
			for (int i = 0; i < Rank.shopNum.length; i++)
				if (i != 5)
					Rank.shopNum[i]++;
			break;
		default:
			break;
		}
		// Caps every card count at 99, so 95 plus 10 is stored as 99.
		for (int i = 0; i < Rank.shopNum.length; i++)
			Rank.shopNum[i] = Math.min(99, Rank.shopNum[i]);
		reSetPP();

		// Writes the use counts first, then the full game record, so both stay in step after a
		// purchase.
		Record.writeSmsDB();
		Record.writeDB();
		if(Sound.openMusic)Sound.playCurMusic();
	}
	public void showMsgDialog(int i) {
		byte repeat = reBuy[i];
		String title = PPName[i];
		String content = PPInfo[i];
		dialog(title, content, repeat == 0 ? false : true);
	}
	public void smsCancel(String errCode, int number) {
		sendfaile();
		getErrorCode();
	}
	public void smsFail(String errCode, int number) {
		sendfaile();
		getErrorCode();
	}
	public void smsOK(String text) {
		try {
			sendSucess();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		getErrorCode();
	}
	/**
	 * Runs send on a new HandlerThread's looper with no delay instead of on the calling thread.
	 */
	public void test(final int temp) {
		HandlerThread handlerThared = new HandlerThread("new Thread");
		handlerThared.start();
		Handler handler = new Handler(handlerThared.getLooper()) {
		};
		Runnable r = new Runnable() {
			public void run() {
				send(temp); 
			}
		};
		handler.postDelayed(r, 0);
	}

	/**
	 * An id of -1 skips the use check, so sendpp stays as it was.
	 */
	public void toSendState(int id) {
		if (id != -1) {
			if (canSendAgian(id)) this.sendpp = true;
		}
		send(id);
		Sound.pauseCurMusic();
	}
	/**
	 * 初始化短信支付时的付款数据
	 */
	private void initPPData() throws IOException {
		String[] data = Variable.splitString(Script.loadTxt("payPoint.txt"), "\n");
		// The first line is skipped, so the table has one entry fewer than the file has lines.
		int len=data.length-1;
		PPData=new byte[len];
		PPContext = new String[len];
		reBuy = new byte[len];
		PPName = new String[len];
		PPInfo = new String[len];
		for (int i = 0; i < len; i++) {
			String[] dat=Variable.splitString(data[i+1], "#");
			PPContext[i]=dat[0];
			reBuy[i]=Byte.parseByte(dat[1]);
			PPName[i]=dat[2];
			PPInfo[i]=dat[3];
			PPData[i]=1;
			// Pay points 7 and 8 start with no uses left, so canSendAgian reports false for them
			// until a rebuy resets them.
			if(i==7||i==8)PPData[i]=0;
		}
	}
	/**
	 * 是否能再次商用，1代表可以，0代表不可
	 */
	private void reSetPP() {
		// A nonzero rebuy flag puts the count back to 1; one-shot items stay at 0 once bought.
		if(reBuy[index]!=0){
			PPData[index] = 1;
		}
	}

	static boolean canSendAgian(int id){
		return PPData[id]>0;
	}
	private void dialog(String title, String content, boolean isRe) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GMIDlet.me);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(content);
		// The buy button grants the item directly through sendSucess, and cancel goes through
		// sendfaile, as the payment callbacks do.
		builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					sendSucess();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendfaile();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
