package com.sg.ixvivel;

import static com.sg.ixvivel.Run.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scripts: the global script, loading a rank (J9) and playing its waves to the end (J24-J26). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ScriptTest {

	@Test
	public void variableParsing() {
		assertArrayEquals(new short[] { 0, 4, -1 }, Variable.parseShortArray("0, 4,-1", ","));
		assertArrayEquals(new byte[0], Variable.parseByteArray("", ","));
		assertArrayEquals(new String[] { "a", "b" }, Variable.splitString("a#b", "#"));
		assertArrayEquals(new String[] { "x", "y" }, Variable.splitString("x\ny\n", "\n"));
	}

	/** Loads game rank 9 (script 9) as the rank choice does and waits for its first wave. */
	private static void enterRank9() throws Exception {
		Run.toMenu();
		Engine.gameRank = 9;
		Engine.gameSeason = 1;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		until(() -> Rank.running && Rank.enemy != null, 600);
	}

	@Test
	public void globalScriptSetsSeasons() throws Exception {
		Run.toMenu();
		assertArrayEquals(new short[] { 5, 5, 5, 5, 5, 5, 5, 5, 1 }, Engine.rankLen);
		assertEquals(1, Engine.startRank);
		assertEquals(100, GMIDlet.sleepTime);
		// startRank + 41 ranks
		assertEquals(42, Rank.rankLock.length);
		assertTrue(Rank.rankLock[1]);
	}

	@Test
	public void rankPlaysItsWavesToTheWin() throws Exception {
		enterRank9();
		// script 9: path, decks, enemies
		assertEquals(GCanvas.ST_RANK, GCanvas.gameStatus);
		assertEquals(5, Rank.waveMax);
		assertArrayEquals(new short[] { 180, 20 }, Rank.path[0][0]);
		assertArrayEquals(new short[] { 3, 2, 4, 5 }, Rank.enemyID);
		assertTrue(Rank.deck.length > 0);
		for (int w = 1; w <= Rank.waveMax; w++) {
			EnemyTD[] wave = Rank.enemy;
			for (EnemyTD e : wave) {
				e.hp = 0;
			}
			if (w < Rank.waveMax) {
				// the script goes on: the next wave comes
				until(() -> Rank.running && Rank.enemy != wave, 400);
				assertNotSame(wave, Rank.enemy);
			}
		}
		until(() -> GCanvas.getSystemEvent() == 18, 100);
		// the wave counter went down at each wave (its last step ends an animation): none left
		until(() -> Rank.curWave == Rank.waveMax, 40);
		assertTrue(Rank.rankLock[10]);
	}

	@Test
	public void homeHpAtZeroFails() throws Exception {
		enterRank9();
		Rank.curHomeHp = 1;
		// an enemy at the last point of its path hurts home on its next step
		EnemyTD e = Rank.enemy[0];
		until(() -> e.s.visible, 400);
		e.curPoint = (byte) (Rank.path[e.path].length - 1);
		until(() -> GCanvas.getSystemEvent() == 19, 20);
		assertEquals(0, Rank.curHomeHp);
	}
}
