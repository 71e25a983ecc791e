package com.sg.ixvivel;

import android.graphics.Bitmap;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuScratchTest {
	static void shot(String n) throws Exception {
		try (FileOutputStream out = new FileOutputStream("/tmp/menus/" + n + ".png")) {
			Run.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	@Test
	public void explore() throws Exception {
		Run.start();
		for (int i = 0; i < 400 && (GCanvas.gameStatus != GCanvas.ST_ISSOUND || GCanvas.isSkip); i++) Run.frame();
		Run.tap(50, 300);
		for (int i = 0; i < 30; i++) Run.frame();
		Engine.gameSeason = 0;
		Engine.gameRank = Integer.getInteger("rank");
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		for (int i = 0; i < 200 && GCanvas.systemEvent != 7; i++) Run.frame();
		Run.tap(240, 300);
		for (int i = 0; i < 10; i++) Run.frame();
		int n = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("bf")))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("tap")) { Run.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); for (int i = 0; i < 4; i++) Run.frame(); }
			if (w[0].equals("shot")) shot("y" + Engine.gameRank + (n++));
		}
		for (int i = 0; i < 4000 && GCanvas.systemEvent != 18 && GCanvas.systemEvent != 19; i++) {
			Run.frame();
			if (i % 100 == 0) {
				System.out.println("XX " + i + " sys=" + GCanvas.systemEvent + " hp=" + Rank.curHomeHp + " money=" + Rank.money + " wave=" + Rank.curWave);
			}
			if (i % 400 == 0) shot("z" + Engine.gameRank + "_" + i);
		}
		System.out.println("XX end sys=" + GCanvas.systemEvent + " hp=" + Rank.curHomeHp);
		shot("zend" + Engine.gameRank);
	}
}
