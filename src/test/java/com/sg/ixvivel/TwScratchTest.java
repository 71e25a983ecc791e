package com.sg.ixvivel;

import static org.junit.Assert.assertTrue;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class TwScratchTest {
	private static void until(BooleanSupplier c, int frames) throws Exception {
		for (int i = 0; i < frames && !c.getAsBoolean(); i++) Run.frame();
		assertTrue(c.getAsBoolean());
	}
	static void dump(String w) {
		System.out.println("DUMP " + w + " money=" + Rank.money + " sel=" + Rank.selectUnitIndex + " floor=" + Rank.isSelectedFloor
			+ " ev=" + GCanvas.getSystemEvent() + " ctrl=" + Script.isUserCtrl + " st=" + GCanvas.gameStatus);
		for (int i = 0; i < Rank.tower.length; i++) if (Rank.tower[i] != null) {
			Tower t = Rank.tower[i];
			System.out.println("  T" + i + " type=" + t.type + " lv=" + t.level + " slv=" + t.s.level + " up=" + t.upgrade + " mode=" + t.mode + " smode=" + t.s.mode + " at " + t.s.x + "," + t.s.y + " vis=" + t.s.visible + " sel=" + t.isSelect);
		}
	}
	@Test
	public void explore() throws Exception {
		Run.start();
		until(() -> GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip, 400);
		Run.tap(50, 300);
		until(() -> GCanvas.gameStatus == GCanvas.ST_MENU, 40);
		Engine.gameRank = 9;
		Engine.gameSeason = 1;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		until(() -> GCanvas.gameStatus == 39 && Script.isUserCtrl && GCanvas.getSystemEvent() == 0, 600);
		for (int i = 0; i < 30; i++) Run.frame();
		dump("start");
		System.out.println("soldierType=" + java.util.Arrays.toString(Rank.soldierType));
		Run.tap(100, 100);
		for (int i = 0; i < 5; i++) Run.frame();
		dump("floor");
		System.out.println("area=" + java.util.Arrays.toString(Rank.putTowerArea) + " idx=" + java.util.Arrays.toString(Rank.putTowerIndex));
		Run.tap(Rank.putTowerArea[0] + 20, Rank.putTowerArea[1] + 20);
		for (int i = 0; i < 5; i++) Run.frame();
		dump("built");
		Run.tap(100, 100);
		for (int i = 0; i < 8; i++) Run.frame();
		dump("selected");
		Tower t = Rank.tower[Rank.selectUnitIndex];
		System.out.println("right " + t.rightOffX + "," + t.rightOffY + " left " + t.leftOffX + "," + t.leftOffY);
		Run.tap(100 + t.rightOffX, 100 + t.rightOffY);
		for (int i = 0; i < 8; i++) Run.frame();
		dump("upgraded");
	}
}
