package com.sg.ixvivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.Calendar;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The runner: plays the host's part under Robolectric. Starts GMIDlet, paints a frame each 50 ms
 * on a 480x320 bitmap as DrawThread does, and plays the steps file named by -Dsteps:
 * "wait N" (frames), "tap X Y", "drag X1 Y1 X2 Y2", "shot NAME" (shots/NAME.png, with an open
 * dialog drawn over the frame), "dialog yes|no" (answers the open dialog; the walk ends when the
 * game quits), "restart N" (the program starts again, N days later by the clock it reads),
 * "away" (the app leaves the screen and comes back: onPause, onResume).
 * Run only on demand: mvn -B test -Dtest=Run -Dsteps=steps/start.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class Run {
	/**
	 * The one frame buffer: frame paints over it and shot writes it out as it stands.
	 */
	static Bitmap screen;
	static long lastFrame;
	static ActivityController<GMIDlet> app;

	/** Starts the Activity; media plays as a silent one-second clip. */
	static void start() {
		// the game's statics outlive a test in Robolectric's sandbox: start as a new process would
		GCanvas.setST(GCanvas.ST_SP, 0);
		GCanvas.systemEvent = 0;
		Sound.openMusic = Sound.openSound = true;
		GMIDlet.lastYear = GMIDlet.lastMonth = GMIDlet.lastDay = 0;
		GCanvas.takeIndex = -1;
		Script.isUserCtrl = true;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		app = Robolectric.buildActivity(GMIDlet.class).setup();
	}

	/**
	 * One frame, at most one each 50 ms as in DrawThread (the Engine's Timer thread runs meanwhile):
	 * the main looper runs what was posted to it, then the paint.
	 */
	static void frame() throws Exception {
		// The first call has lastFrame 0, so it never sleeps; a frame that took over 50 ms gives
		// wait <= 0, and the next one starts at once.
		long wait = lastFrame + 50 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		lastFrame = System.currentTimeMillis();
		// Tasks posted to the main thread run before the paint, so their effects show in this same
		// frame.
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		GMIDlet.gameIndex++;
		GCanvas.me.paint(canvas);
	}

	/** Plays frames until c holds, at most the given number, and asserts that it holds. */
	static void until(BooleanSupplier c, int frames) throws Exception {
		// The condition is checked before each frame, so nothing is played if it already holds.
		for (int i = 0; i < frames && !c.getAsBoolean(); i++) {
			frame();
		}
		Assert.assertTrue(c.getAsBoolean());
	}

	/** Starts afresh and answers the sound question "yes": the main menu. */
	static void toMenu() throws Exception {
		start();
		until(() -> GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip, 400);
		tap(50, 300);
		until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 40);
	}

	static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		GCanvas.me.dispatchTouchEvent(e);
		// The event goes back to the pool, so nothing may keep it once dispatch returns.
		e.recycle();
	}

	static void tap(int x, int y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame between down and up, so the press is played before the release.
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** The Activity's open dialog (the quit question), or null. */
	static AlertDialog dialog() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		start();
		new File("shots").mkdirs();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
			// An empty line gives one empty word; it matches no case and, like any unknown word,
			// is skipped.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "wait":
				for (int i = Integer.parseInt(w[1]); i > 0; i--) {
					frame();
				}
				break;
			case "tap":
				tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "drag": {
				int x1 = Integer.parseInt(w[1]), y1 = Integer.parseInt(w[2]);
				int x2 = Integer.parseInt(w[3]), y2 = Integer.parseInt(w[4]);
				touch(MotionEvent.ACTION_DOWN, x1, y1);
				frame();
				for (int i = 1; i <= 5; i++) {
					// Integer steps: 0 to 100 moves to 20, 40, 60, 80, 100, so the fifth move
					// lands exactly on the end point.
					touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
					frame();
				}
				touch(MotionEvent.ACTION_UP, x2, y2);
				frame();
				break;
			}
			case "restart":
				start();
				// The days are added after setup, so only what reads GMIDlet.c from here on sees
				// the later date.
				GMIDlet.c.add(Calendar.DATE, Integer.parseInt(w[1]));
				break;
			case "dialog":
				// A dialog must be open, or this throws; any word but "yes" answers no.
				dialog().getButton(w[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE).performClick();
				frame();
				if (GMIDlet.me.isFinishing()) {
					System.out.println("the game quits");
					// The lines after this one are never played.
					return;
				}
				break;
			case "away":
				app.pause();
				frame();
				app.resume();
				break;
			case "shot":
				// The dialog is painted into screen itself; the next frame clears it with black.
				if (dialog() != null) {
					android.view.View v = dialog().getWindow().getDecorView();
					Canvas c = new Canvas(screen);
					// Centres the dialog: a 300x150 view lands at (90, 85).
					c.translate((480 - v.getWidth()) / 2, (320 - v.getHeight()) / 2);
					v.draw(c);
				}
				try (FileOutputStream out = new FileOutputStream("shots/" + w[1] + ".png")) {
					// PNG is lossless, so the quality of 100 has no effect.
					screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("shot shots/" + w[1] + ".png");
				break;
			}
		}
	}
}
