package com.sg.ixvivel;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

/** Temporary (helper "data"): plays rank 2 with and without towers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TmpDataBalance {
	static void frame() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(Run.screen);
		canvas.drawColor(Color.BLACK);
		GMIDlet.gameIndex++;
		GCanvas.me.paint(canvas);
	}

	void play(int rank, int season, short[][] towers) throws Exception {
		GCanvas.setST(GCanvas.ST_SP, 0);
		if (Engine.sysBn != null) GCanvas.clearSystemEvent();
		Run.start();
		for (int i = 0; i < 400 && !(GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip); i++) Run.frame();
		Run.tap(50, 300);
		for (int i = 0; i < 40 && GCanvas.gameStatus != GCanvas.ST_MENU; i++) Run.frame();
		Engine.gameRank = rank;
		Engine.gameSeason = season;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		for (int i = 0; i < 600 && !(Rank.running && Rank.enemy != null); i++) Run.frame();
		for (short[] t : towers) {
			Rank.createSomeTower(t[0], new short[] { t[1], t[2] });
		}
		int f;
		for (f = 0; f < 12000; f++) {
			frame();
			int ev = GCanvas.getSystemEvent();
			if (ev == 18 || ev == 19) break;
			if (f % 500 == 0) System.out.println("BAL f=" + f + " wave=" + Rank.curWave + " hp=" + Rank.curHomeHp + " money=" + Rank.money + " ev=" + ev);
		}
		System.out.println("BAL END rank " + rank + " towers " + towers.length + " frames " + f + " event " + GCanvas.getSystemEvent() + " hp " + Rank.curHomeHp + " wave " + Rank.curWave + " money " + Rank.money);
	}

	@Test
	public void noTowers() throws Exception {
		play(Integer.getInteger("rk", 2), Integer.getInteger("ss", 0), new short[0][]);
	}

	@Test
	public void someTowers() throws Exception {
		String[] p = System.getProperty("tw", "0,200,120;0,120,160;0,240,200").split(";");
		short[][] t = new short[p.length][];
		for (int i = 0; i < p.length; i++) t[i] = Variable.parseShortArray(p[i], ",");
		play(Integer.getInteger("rk", 2), Integer.getInteger("ss", 0), t);
	}
}
