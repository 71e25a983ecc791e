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

/**
 * The scripts: the global script, loading a rank (J9), playing its waves to the end (J24-J26) and
 * the end of the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ScriptTest {

	@Test
	public void variableParsing() {
		// The space after a separator must not break the parse; an empty string gives an empty
		// array.
		assertArrayEquals(new short[] { 0, 4, -1 }, Variable.parseShortArray("0, 4,-1", ","));
		assertArrayEquals(new byte[0], Variable.parseByteArray("", ","));
		assertArrayEquals(new String[] { "a", "b" }, Variable.splitString("a#b", "#"));
		// A trailing separator must give no empty last item.
		assertArrayEquals(new String[] { "x", "y" }, Variable.splitString("x\ny\n", "\n"));
	}

	/** Loads a game rank as the rank choice does and waits for its first wave. */
	private static void enterRank(int rank, int season) throws Exception {
		Run.toMenu();
		Engine.gameRank = rank;
		Engine.gameSeason = season;
		Engine.sourceManager(Engine.SM_CHOOSERANK_RANK);
		// 600 frames is at least 30 s of play at 50 ms each.
		until(() -> Rank.running && Rank.enemy != null, 600);
	}

	/** Each wave's enemies die at once; the script brings the next wave until the last. */
	private static void killWaves() throws Exception {
		for (int w = 1; w <= Rank.waveMax; w++) {
			// Kept to compare by identity: the next wave must be a new array.
			EnemyTD[] wave = Rank.enemy;
			for (EnemyTD e : wave) {
				e.hp = 0;
			}
			// After the last wave no new array comes, so there is nothing to wait for.
			if (w < Rank.waveMax) {
				// the script goes on: the next wave comes
				until(() -> Rank.running && Rank.enemy != wave, 400);
				assertNotSame(wave, Rank.enemy);
			}
		}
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
		enterRank(9, 1);
		// script 9: path, decks, enemies
		assertEquals(GCanvas.ST_RANK, GCanvas.gameStatus);
		assertEquals(5, Rank.waveMax);
		assertArrayEquals(new short[] { 180, 20 }, Rank.path[0][0]);
		assertArrayEquals(new short[] { 3, 2, 4, 5 }, Rank.enemyID);
		assertTrue(Rank.deck.length > 0);
		killWaves();
		until(() -> GCanvas.getSystemEvent() == 18, 100);
		// the wave counter went down at each wave (its last step ends an animation): none left
		until(() -> Rank.curWave == Rank.waveMax, 40);
		// Winning rank 9 unlocks rank 10.
		assertTrue(Rank.rankLock[10]);
	}

	/** The game's last rank, won: the pass effect, then the end screen with its text. */
	@Test
	public void lastRankWinShowsTheEndScreen() throws Exception {
		enterRank(41, 8);
		killWaves();
		until(() -> GCanvas.gameStatus == GCanvas.ST_PASS_GAME, 200);
		assertTrue(Rank.highScore[41] > 0);
		// the end text fades in, white on black
		for (int i = 0; i < 20; i++) {
			Run.frame();
		}
		int lit = 0;
		// A 160x60 box at the centre, 9600 pixels; alpha is masked off, so only colour counts as
		// lit.
		for (int y = 120; y < 180; y++) {
			for (int x = 160; x < 320; x++) {
				lit += (Run.screen.getPixel(x, y) & 0xFFFFFF) != 0 ? 1 : 0;
			}
		}
		assertTrue(lit > 200);
	}

	@Test
	public void homeHpAtZeroFails() throws Exception {
		enterRank(9, 1);
		// One point of home HP, so a single hit brings it to 0.
		Rank.curHomeHp = 1;
		// an enemy at the last point of its path hurts home on its next step
		EnemyTD e = Rank.enemy[0];
		until(() -> e.s.visible, 400);
		// The byte cast holds only for paths of at most 128 points.
		e.curPoint = (byte) (Rank.path[e.path].length - 1);
		until(() -> GCanvas.getSystemEvent() == 19, 20);
		assertEquals(0, Rank.curHomeHp);
	}
}
