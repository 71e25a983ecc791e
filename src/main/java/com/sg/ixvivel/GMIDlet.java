package com.sg.ixvivel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

/* The Activity: the program's start. */
public class GMIDlet extends Activity {
	static GMIDlet me;
	static Context context;
	static AudioManager audiomanage;
	static Calendar c;
	// date of the last daily gift, month from 1 (Record saves it, GCanvas.takeGift sets it)
	static int lastYear, lastMonth, lastDay;
	static int gameIndex;
	static short sleepTime;
	static int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first: Record, the canvas and the asset loaders in Script and Tools read these
		// statics.
		me = this;
		context = this;
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		c = Calendar.getInstance();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Record.initDB();
		try {
			setContentView(new GCanvas(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are handed to the canvas, which must already exist.
		GCanvas.me.hideNotify();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GCanvas.me.showNotify();
	}

	/** Whole days from the stored date y-m-d (m from 1) to the day of c. */
	static int checkDay(Calendar c, int y, int m, int d) {
		// Both dates are built in UTC after clear(), so no hour, zone or daylight shift enters.
		// The difference is then a whole multiple of 86400000 ms.
		Calendar from = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		from.clear();
		// Calendar months start at 0, the stored month at 1.
		from.set(y, m - 1, d);
		Calendar to = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		to.clear();
		// Today's fields are read from c in its own zone, then placed at UTC midnight like the
		// stored date.
		to.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		// Stored day 3, today day 5 of the same month gives 2; a stored date after today gives a
		// negative number.
		return (int) ((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000L);
	}

	static void vibrate() {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
	}

	/** Billing: the code goes to the billing service, which answers through Message.me. */
	static void pay(String code) {
		BillingStub.pay(code);
	}

	/** Menu button 7, "more games". */
	void download() {
		MoreGamesStub.open(this);
	}

	/** Menu button 36: asks whether to quit. */
	void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出游戏吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
