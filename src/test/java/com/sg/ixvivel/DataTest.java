/*
 * Checks that the start-up tables Data loads agree with one another and with the image sheets they
 * point into. Before each test, load fills Map.objData and Data's tables. Each test then walks
 * towers, enemies, unlock decks, drops and effects, loads the images they name through Tools, and
 * checks the indexes and sizes. The last test plays frames up to the sound question, then loads
 * rank 2.
 */
package com.sg.ixvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;

/** J1: the start-up data load through Data's own readers, and every index the code uses is there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class DataTest {

	@Before
	public void load() throws Exception {
		GMIDlet.context = RuntimeEnvironment.getApplication();
		Map.objData = Data.readArray("data/Def_Obj.dat");
		Data.loadDB();
		Data.loadEffData();
		Data.loadSpriteData();
	}

	/** Each clip lies inside image g/id, and motion 0 exists. */
	private static void assertSheet(int g, int id, byte[][] clips, byte[][][] motions) throws Exception {
		Tools.loadImages(g, new String[] { "" + id });
		Bitmap img = Tools.getImage(g, id);
		assertNotNull(g + "/" + id, img);
		assertNotNull(g + "/" + id + " motion 0", motions[0]);
		for (byte[] c : clips) {
			// r is read as x, y, width, height: a clip at x 40 with width 40 fits an image 80
			// wide.
			int[] r = Tools.changeClipData(c);
			assertTrue(g + "/" + id, r[0] + r[2] <= img.getWidth() && r[1] + r[3] <= img.getHeight());
		}
	}

	@Test
	public void towersChainInFoursWithBulletsAndSprites() throws Exception {
		assertTrue(Engine.soldier.length >= 48);
		for (int i = 0; i < Engine.soldier.length; i++) {
			Tower t = Engine.soldier[i];
			// Towers come in chains of four. For i = 6: level 2, upgrade 7, and the mode of
			// soldier[4]. The chain's last entry upgrades to -1.
			assertEquals(i % 4, t.level);
			assertEquals(i % 4 == 3 ? -1 : i + 1, t.upgrade);
			assertEquals(Engine.soldier[i / 4 * 4].mode, t.mode);
			assertTrue(t.aspe > 0 && t.icon >= 0 && t.icon < 12 && t.atkPow > 0);
			assertTrue(Engine.buffData[t.buffId][Data.BUFFDATA_INTERVAL] > 0);
			Bullet b = Engine.bullet[t.biuIndex];
			// Rank.initBulletRes loads imgIndex..imgIndex+3; Bullet draws imgIndex/3*3, +1 at level 3
			// (types 11..16 draw through effects 2 and 3 instead)
			if (t.biuIndex < 11 || t.biuIndex > 16) {
				assertEquals(0, b.imgIndex % 3);
				Tools.loadImages(28, new String[] { "" + b.imgIndex, "" + (b.imgIndex + 1) });
				// t.level / 3 is 1 only at level 3, so levels 0 to 2 check imgIndex and level 3
				// checks imgIndex + 1.
				assertNotNull(Tools.getImage(28, b.imgIndex + t.level / 3));
			}
			// clips level*3+idx; modes with up-facing motions keep theirs at 9 + level*3 + idx
			boolean up = t.mode == 0 || t.mode == 1 || t.mode == 4 || t.mode == 7 || t.mode == 9;
			// Up-facing modes need 18 clips, 9 plus 9 facing up; the other modes need 9.
			assertTrue(Data.spriteClipData[t.mode].length >= (up ? 18 : 9));
			assertSheet(8, t.mode, Data.spriteClipData[t.mode], Data.spriteMotionData[t.mode]);
			assertSheet(8, t.mode + 70, Data.spriteClipData[t.mode + 70], Data.spriteMotionData[t.mode + 70]);
		}
	}

	@Test
	public void enemiesAndBossesHaveThreeCellSheets() throws Exception {
		assertEquals(22, Data.enemyTDData.length);
		for (int m : new int[] { 20, 25, 31, 40, 44, 49, 50 }) {
			assertSheet(8, m, Data.spriteClipData[m], Data.spriteMotionData[m]);
			// The third clip is one cell wide: a sheet 120 px wide gives 40.
			assertEquals(Tools.getImage(8, m).getWidth() / 3, Tools.changeClipData(Data.spriteClipData[m][2])[2]);
		}
		for (short m : Engine.bossModeArray) {
			assertNotNull(Data.spriteMotionData[m][1]);
		}
	}

	@Test
	public void unlockDropsDecksAndEffects() throws Exception {
		assertTrue(Data.unlockTower.length >= 46);
		for (int s = 1; s <= 45; s++) {
			for (short i : Data.unlockTower[s]) {
				// An unlock deck names only the first tower of a chain, so each index is a
				// multiple of 4.
				assertEquals(0, i % 4);
				assertTrue(i < Engine.soldier.length);
			}
		}
		assertTrue(Data.rankTime[41] > 0 && Data.rankTime[5] > 0);
		assertEquals(9, Data.dropItems.length);
		assertEquals(6, Data.dropItems[8].dropType);
		assertEquals(Engine.deck.length, Map.objData.length);
		for (short[] row : Map.objData) {
			assertTrue(row.length >= 7 && Engine.deck[row[0]].dropLevel.length > 0);
			Tools.loadImages(2, new String[] { "" + row[1] });
			// Column 5 holds the obstacle image's width, e.g. 40 for an image 40 px wide.
			assertEquals(row[5], Tools.getImage(2, row[1]).getWidth());
		}
		for (int e : new int[] { 1, 2, 3, 4, 5, 10, 11, 13, 14, 15, 16, 18, 19, 20, 22, 23, 24, 25, 27, 28, 29 }) {
			assertSheet(3, e, Data.effectClipData[e], Data.effectMotionData[e]);
		}
		new Message();
		assertEquals(9, Message.PPData.length);
	}

	/** J14: a rank loads the transformed look (mode + 70) of its tower types with them. */
	@Test
	public void rankLoadsTransformedTowerImages() throws Exception {
		GCanvas.setST(GCanvas.ST_SP, 0);
		Run.start();
		// At most 400 frames are played, stopping at the sound question once its fade is over.
		for (int i = 0; i < 400 && !(GCanvas.gameStatus == GCanvas.ST_ISSOUND && !GCanvas.isSkip); i++) {
			Run.frame();
		}
		// With group 8 emptied first, only SM_Rank's own loading can make the mode + 70 images
		// present.
		Tools.removeImageGroup(8);
		Engine.gameRank = 2;
		Engine.SM_Rank();
		for (short i : Data.unlockTower[2]) {
			assertNotNull(Tools.getImage(8, Engine.soldier[i].mode + 70));
		}
	}
}
