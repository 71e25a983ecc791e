/*
 * Queues draw jobs through the Tools add methods, then renders them with drawAll on a fresh bitmap
 * and reads pixels back. Each drawAll empties the queue, so setUp renders once to drop jobs left
 * by earlier tests. assertRegion compares a drawn area with a cell of a loaded image, optionally
 * mirrored. The remaining tests check pure helpers with worked values: stepping toward a target,
 * frame phases, hit tests and angle quadrants.
 */
package com.sg.ixvivel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The draw queue on a Bitmap, and the helpers the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

	@Before
	public void setUp() {
		GMIDlet.context = RuntimeEnvironment.getApplication();
		// The expected pixel positions below assume zero map offsets.
		Map.setOffX = Map.setOffY = 0;
		draw(1, 1); // what other tests left queued
	}

	/** Runs drawAll on a fresh transparent w x h bitmap. */
	private static Bitmap draw(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Tools.drawAll(new Canvas(b), new Paint());
		return b;
	}

	/** The drawn region at (l, t) equals img's cell (cx, cy, w, h), mirrored when mirror is set. */
	private static void assertRegion(Bitmap out, int l, int t, Bitmap img, int cx, int cy, int w, int h,
			boolean mirror) {
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				// When mirrored, output column i reads source column w-1-i, so with w 40 column 0
				// shows source column 39.
				int e = img.getPixel(cx + (mirror ? w - 1 - i : i), cy + j), o = out.getPixel(l + i, t + j);
				// All four 8-bit channels, at shifts 0, 8, 16 and 24, may differ by at most 2 to
				// allow for scaling or filtering.
				for (int s = 0; s < 32; s += 8)
					assertTrue("pixel " + i + "," + j, Math.abs((e >>> s & 0xff) - (o >>> s & 0xff)) <= 2);
			}
	}

	@Test
	public void levelsAscendThenQueueOrderAndQueueEmpties() {
		// Pixel 0 ends red because the level-2 job draws after the level-1 job. Pixel 1 ends green
		// because jobs on the same level draw in queue order, so the later one wins.
		Tools.addRect(0, 0, 1, 1, true, (byte) 0, RED, 2);
		Tools.addRect(0, 0, 1, 1, true, (byte) 0, BLUE, 1);
		Tools.addRect(1, 0, 1, 1, true, (byte) 0, BLUE, 1);
		Tools.addRect(1, 0, 1, 1, true, (byte) 0, GREEN, 1);
		Bitmap b = draw(2, 1);
		assertEquals(RED, b.getPixel(0, 0));
		assertEquals(GREEN, b.getPixel(1, 0));
		// A second draw finds the queue already emptied and leaves the bitmap transparent.
		assertEquals(0, draw(2, 1).getPixel(0, 0));
	}

	@Test
	public void queuedClipLimitsWhatIsDrawnUntilRestored() {
		// The clip covers pixels 2 to 3 on each axis, so (1,1) and (4,4) stay transparent while
		// restoreClip lets the later blue job draw outside it.
		Tools.addClip(2, 2, 2, 2, 1);
		Tools.addRect(0, 0, 8, 8, true, (byte) 0, RED, 1);
		Tools.restoreClip(1);
		Tools.addRect(6, 6, 1, 1, true, (byte) 0, BLUE, 1);
		Bitmap b = draw(8, 8);
		assertEquals(RED, b.getPixel(3, 3));
		assertEquals(0, b.getPixel(1, 1));
		assertEquals(0, b.getPixel(4, 4));
		assertEquals(BLUE, b.getPixel(6, 6));
	}

	@Test
	public void eachAnchorPlacesTheImage() throws Exception {
		Tools.loadImages(0);
		Bitmap img = Tools.getImage(0, 8);
		assertNotNull(img);
		int w = img.getWidth(), h = img.getHeight();
		for (int k = 0; k < 9; k++) {
			Tools.addImage(0, 8, 100, 60, (byte) k, (byte) 0, 1);
			// k/3 picks the horizontal offset and k%3 the vertical one, in half sizes: k 4 puts
			// the image's centre at (100,60), and k 8 puts its right-bottom corner there.
			assertRegion(draw(200, 120), 100 - k / 3 * w / 2, 60 - k % 3 * h / 2, img, 0, 0, w, h, false);
		}
	}

	@Test
	public void clipRecordDrawsMirrored() throws Exception {
		Tools.loadImages(0);
		// 8-byte record: x 160, y 40, w 40, h 40 (cell 4 of row 1 of the 12 x 2 icon grid)
		Tools.addImage(0, 25, 10, 10, 0, 0f, 0f, new byte[] { 0, (byte) 160, 0, 40, 0, 40, 0, 40 }, (byte) 0,
				(byte) 1, 1, null);
		assertRegion(draw(60, 60), 10, 10, Tools.getImage(0, 25), 160, 40, 40, 40, true);
	}

	@Test
	public void gridCell() throws Exception {
		Tools.loadImages(0);
		Tools.addGridImage(0, 25, 0, 0, 12, 2, 3, 1, (byte) 0, (byte) 0, 1);
		// Cell (3,1) of the 12 x 2 grid of 40-pixel cells begins at source (120,40).
		assertRegion(draw(40, 40), 0, 0, Tools.getImage(0, 25), 120, 40, 40, 40, false);
	}

	@Test
	public void digitStripAnchoredAsAWhole() throws Exception {
		Tools.loadImages(0);
		Bitmap img = Tools.getImage(0, 0);
		int cw = img.getWidth() / 10, h = img.getHeight();
		// 407 with 2 px spacing, top-right at x = 100
		Tools.addNum(407, 0, 0, 100, 0, 10, 2, (byte) 6, 1);
		Bitmap out = draw(120, h);
		// Three digits plus two 2-pixel gaps give a width of 3*cw+4, which anchor 6 ends at x 100.
		// Digit i then starts at left+i*(cw+2).
		int left = 100 - (3 * cw + 4);
		int[] d = { 4, 0, 7 };
		for (int i = 0; i < 3; i++)
			assertRegion(out, left + i * (cw + 2), 0, img, d[i] * cw, 0, cw, h, false);
	}

	@Test
	public void nearToNumLandsOnTarget() {
		int v = 0;
		// The steps run 0, 3, 6, 9 and then 10, because the last step stops at the target instead
		// of passing it.
		for (int i = 0; i < 4; i++)
			v = Tools.nearToNum(v, 10, 3);
		assertEquals(10, v);
		float f = 0f;
		for (int i = 0; i < 4; i++)
			f = Tools.nearToNum(f, -1f, 0.3f);
		assertEquals(-1f, f, 0f);
	}

	@Test
	public void nextIntOfZeroIsZero() {
		assertEquals(0, Tools.nextInt(0));
	}

	@Test
	public void phasesOf635() {
		int[] time = { 6, 3, 5 };
		// Times 6, 3 and 5 give phase 0 for frames 0-5, phase 1 for 6-8 and phase 2 for 9-13.
		// Frames from 14 on count as phase 3.
		int[] phase = { 0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3 };
		for (int i = 0; i < phase.length; i++) {
			int p = Tools.getBetweenPhase(i, time);
			assertEquals("frame " + i, phase[i], p);
			int start = p == 0 ? 0 : p == 1 ? 6 : p == 2 ? 9 : 14;
			assertEquals(i - start, Tools.getBetweenIndex(p, i, time));
			if (p < 3)
				assertEquals(time[p], Tools.getPhaseTimeMax(p, time));
		}
		// Phase 3 lies past the table. The result is not checked, only that the call returns.
		Tools.getPhaseTimeMax(3, time);
	}

	@Test
	public void hitTestsAtTheirEdges() {
		// Edges count as inside: x 30 is the rectangle's last column, and a point at distance 5
		// lies on a radius-5 circle. Rectangles that only touch at x 10 do not hit.
		assertTrue(Tools.inArea(new int[] { 10, 10, 20, 20 }, new int[] { 30, 30 }));
		assertFalse(Tools.inArea(new int[] { 10, 10, 20, 20 }, new int[] { 31, 30 }));
		assertTrue(Tools.hit(0, 0, 10, 10, 9, 9, 10, 10));
		assertFalse(Tools.hit(0, 0, 10, 10, 10, 0, 10, 10));
		assertTrue(Tools.pointAndCircle(3, 4, 0, 0, 5));
		assertFalse(Tools.pointAndCircle(3, 5, 0, 0, 5));
		assertTrue(Tools.circleAndCircle(0, 0, 2, 5, 0, 3));
		assertFalse(Tools.circleAndCircle(0, 0, 2, 6, 0, 3));
		assertTrue(Tools.circleAndRect(0, 0, 5, 5, -10, 10, 20));
		assertFalse(Tools.circleAndRect(0, 0, 5, 6, -10, 10, 20));
	}

	@Test
	public void exactQuadrantsClockwiseFromUp() {
		int[] deg = { 0, 45, 90, 135, 180, 225, 270, 315 };
		byte[] qd = { 5, 4, 6, 1, 7, 2, 8, 3 };
		for (int i = 0; i < deg.length; i++)
			assertEquals("deg " + deg[i], qd[i], Tools.getExactQD(deg[i]));
	}
}
