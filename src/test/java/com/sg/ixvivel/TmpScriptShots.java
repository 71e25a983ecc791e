package com.sg.ixvivel;

import android.graphics.Bitmap;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Temporary (helper "script"): shots of ranks entered directly. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TmpScriptShots {
	static void shot(String n) throws Exception {
		new java.io.File("/tmp/sshots").mkdirs();
		try (FileOutputStream out = new FileOutputStream("/tmp/sshots/" + n + ".png")) {
			Run.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		int g = Integer.getInteger("rank", 1);
		GCanvas.setST(GCanvas.ST_SP, 0);
		Run.start();
		for (int i = 0; i < 400 && !(GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip); i++) Run.frame();
		Run.tap(50, 300);
		for (int i = 0; i < 40 && GCanvas.gameStatus != GCanvas.ST_MENU; i++) Run.frame();
		Engine.gameRank = g;
		Engine.gameSeason = Engine.getSeasonIndex(g);
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		int up = 0;
		for (int i = 0; i < Integer.getInteger("frames", 900); i++) {
			Run.frame();
			up = GCanvas.getSystemEvent() == 21 || GCanvas.getSystemEvent() == 7 ? up + 1 : 0;
			if (up > 40) {
				Button b = Engine.sysBn[GCanvas.getSystemEvent() == 7 ? 0 : 1];
				System.out.println("TAP " + (b.x + b.w / 2) + "," + (b.y + b.h / 2) + " teach=" + Rank.teachId + "/" + Rank.teachIndex);
				Run.tap(b.x + b.w / 2, b.y + b.h / 2);
				up = 0;
			}
			if (i % 30 == 0) {
				shot("r" + g + "_" + i);
				System.out.println("FRAME " + i + " st=" + GCanvas.gameStatus + " ev=" + GCanvas.getSystemEvent() + " running=" + Rank.running + " wave=" + Rank.curWave + " hp=" + Rank.curHomeHp + " teach=" + Rank.teachId + "/" + Rank.teachIndex);
			}
		}
	}

	@Test
	public void all() throws Exception {
		GCanvas.setST(GCanvas.ST_SP, 0);
		GCanvas.systemEvent = 0;
		Run.start();
		for (int i = 0; i < 400 && !(GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip); i++) Run.frame();
		Run.tap(50, 300);
		for (int i = 0; i < 40 && GCanvas.gameStatus != GCanvas.ST_MENU; i++) Run.frame();
		for (int g = 1; g <= 41; g++) {
			GCanvas.systemEvent = 0;
			Engine.gameRank = g;
			Engine.gameSeason = Engine.getSeasonIndex(g);
			Engine.tonextST(Engine.SM_CHOOSERANK_RANK);
			int i = 0;
			for (; i < 400 && !(GCanvas.gameStatus == GCanvas.ST_RANK && Rank.running); i++) {
				Run.frame();
				if (GCanvas.getSystemEvent() == 7 || GCanvas.getSystemEvent() == 26 || GCanvas.getSystemEvent() == 21) {
					GCanvas.systemEvent = 0;
					Rank.relievePause();
					Rank.finish();
				}
			}
			for (int k = 0; k < 20; k++) Run.frame();
			System.out.println("RANK " + g + " frames=" + i + " running=" + Rank.running + " enemies=" + (Rank.enemy == null ? -1 : Rank.enemy.length) + " decks=" + Rank.deck.length + " ev=" + GCanvas.getSystemEvent());
		}
	}
}
