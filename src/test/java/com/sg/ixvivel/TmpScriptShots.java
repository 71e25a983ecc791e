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
		for (int i = 0; i < 900; i++) {
			Run.frame();
			if (i % 30 == 0) {
				shot("r" + g + "_" + i);
				System.out.println("FRAME " + i + " st=" + GCanvas.gameStatus + " ev=" + GCanvas.getSystemEvent() + " running=" + Rank.running + " wave=" + Rank.curWave + " hp=" + Rank.curHomeHp + " teach=" + Rank.teachId + "/" + Rank.teachIndex);
			}
		}
	}
}
