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

	static String en() {
		StringBuilder b = new StringBuilder();
		if (Rank.enemy != null) for (EnemyTD e : Rank.enemy) b.append(e.id).append(':').append(e.hp).append(e.s.visible ? "v " : " ");
		return b.toString();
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
		String auto = System.getProperty("auto");
		if (auto != null) {
			// "type,count,...": towers one tile beside the middle of each leg of path 0, in turn
			short[] a = Variable.parseShortArray(auto, ",");
			short[][] p = Rank.path[0];
			int k = 0;
			for (int j = 0; j < a.length; j += 2) {
				for (int n = 0; n < a[j + 1]; n++, k++) {
					int leg = k % (p.length - 1), side = (k / (p.length - 1)) % 2 == 0 ? -1 : 1;
					int mx = (p[leg][0] + p[leg + 1][0]) / 2, my = (p[leg][1] + p[leg + 1][1]) / 2;
					if (p[leg][1] == p[leg + 1][1]) my += side * 40 * (1 + k / (2 * (p.length - 1))); else mx += side * 40 * (1 + k / (2 * (p.length - 1)));
					mx = Math.max(20, Math.min(460, mx)); my = Math.max(20, Math.min(260, my));
					Rank.createSomeTower(a[j], new short[] { (short) (mx / 40 * 40), (short) (my / 40 * 40 + 40) });
					System.out.println("BAL tower " + a[j] + " at " + (mx / 40 * 40 + 20) + "," + (my / 40 * 40 + 20));
				}
			}
		}
		int f;
		for (f = 0; f < 12000; f++) {
			frame();
			int ev = GCanvas.getSystemEvent();
			if (ev == 18 || ev == 19) break;
			if (ev != 0 && f % 60 == 59) { System.out.println("BAL tap ev=" + ev); Run.tap(240, 282); }
			if (f % 250 == 0) System.out.println("BAL f=" + f + " wave=" + Rank.curWave + " hp=" + Rank.curHomeHp + " money=" + Rank.money + " ev=" + ev + " enemies=" + en());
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
