/*
 * Callers queue drawing with the add* methods, and drawAll later paints the queue. The queue is
 * shared and guarded by its own lock: add appends to it, and drawAll copies and clears it, sorts
 * by level, shifts the canvas by the map offset and runs each entry. Every image overload passes
 * through image, grid, num or addFrame and ends in put, which turns the request into parts {src,
 * dst, trans} and a closure that applies the transform, alpha, tint and blend. Image groups are
 * decoded from assets img/<g>/<id>.png into a concurrent map that getImage reads; an unloaded
 * group or id makes an add call queue nothing. The rest are helpers: random numbers, clamping, hit
 * tests, angles measured clockwise from up, phase timing, and decoding big-endian clip and frame
 * records.
 */
package com.sg.ixvivel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

/**
 * Draw queue, image groups and small helpers. Every add* call queues one item with its draw
 * level; drawAll draws them in ascending level (equal levels in queue order) at
 * (x - Map.setOffX, y - Map.setOffY) and empties the queue.
 */
public class Tools {

	/** One queued draw. */
	private interface Op {
		/**
		 * Runs inside drawAll, on a canvas already shifted by the map offset, with a copy of the
		 * caller's paint that has anti-alias on.
		 */
		void draw(Canvas c, Paint p);
	}

	/**
	 * The level is the only sort key; op holds everything else needed to draw later.
	 */
	private static final class Item {
		final int lv;
		final Op op;

		Item(int lv, Op op) {
			this.lv = lv;
			this.op = op;
		}
	}

	/**
	 * Every access synchronizes on the list itself, so adds from the loader or game thread are not
	 * lost while drawAll takes its snapshot.
	 */
	private static final ArrayList<Item> queue = new ArrayList<Item>();
	/** group -> (id -> image); filled on the loader thread, read on the draw thread. */
	private static final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Bitmap>> groups = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Bitmap>>();
	private static final Random rnd = new Random();
	/**
	 * Shared by every image draw. Each put closure resets its alpha, colour filter and xfermode
	 * before drawing, so one image's settings never carry into the next.
	 */
	private static final Paint bp = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** Blend 0: black drawn as transparent. */
	private static Xfermode screen;
	/** Save count at the start of drawAll; restoreClip never goes below it. */
	private static int baseSave;

	/** Image alpha by fade step: 0 faded (still a faint draw) .. 20 full. */
	static final int[] ALPHA = new int[21];
	static {
		// Runs on class load, so ALPHA is filled before any caller reads it.
		initOverallAlpha();
	}

	/**
	 * ALPHA[i] = max(1, i*255/20) << 24: i=10 gives 127<<24 and i=20 gives 255<<24. i=0 gives
	 * 1<<24, not 0, because put treats a zero alpha byte as fully opaque.
	 */
	static void initOverallAlpha() {
		for (int i = 0; i < ALPHA.length; i++)
			ALPHA[i] = Math.max(1, i * 255 / 20) << 24;
	}

	/**
	 * Until this runs, screen is null, so images queued with rgb == 0 draw with normal blending.
	 */
	static void initXfermodes() {
		screen = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	}

	private static void add(int lv, Op op) {
		synchronized (queue) {
			queue.add(new Item(lv, op));
		}
	}

	/**
	 * Taking the snapshot and clearing under the lock means anything added while drawing goes to
	 * the next frame.
	 */
	static void drawAll(Canvas c, Paint p) {
		ArrayList<Item> list;
		synchronized (queue) {
			list = new ArrayList<Item>(queue);
			queue.clear();
		}
		// Collections.sort is stable: equal levels keep their queue order.
		Collections.sort(list, (a, b) -> Integer.compare(a.lv, b.lv));
		// A copy, so the colours, styles and text sizes set by queued ops do not change the
		// caller's paint.
		Paint q = new Paint(p);
		q.setAntiAlias(true);
		// Remembered so restoreClip never pops this save, and restoreToCount below also undoes any
		// addClip left without a matching restoreClip.
		baseSave = c.save();
		// Queued coordinates are map coordinates; the screen position is the map position minus
		// setOffX/setOffY.
		c.translate(-Map.setOffX, -Map.setOffY);
		for (Item it : list)
			it.op.draw(c, q);
		c.restoreToCount(baseSave);
	}

	// ---- images ----

	/**
	 * The routine every image overload ends in. b is drawn as parts: each part is
	 * {srcX, srcY, srcW, srcH, dstX, dstY, trans}, dst relative to the w x h box that the anchor
	 * places at (x, y). Scale pivots at (x, y) or scaleXY; deg = {angle, px, py} clockwise.
	 */
	private static void put(int lv, final Bitmap b, final int x, final int y, final int w, final int h,
			final int anc, final int[] parts, final int a, final float sx, final float sy,
			final int[] deg, final float[] skew, final int[] sxy, final int rgb) {
		// Nothing is queued for an image that is not loaded.
		if (b == null)
			return;
		add(lv, (c, p) -> {
			c.save();
			// Rotation, skew and scale are applied before the anchor, so they turn around map
			// points (x, y), the deg pivot or sxy, not around the box corner.
			transform(c, x, y, sx, sy, deg, skew, sxy);
			// The anchor's column (anc/3) moves the box left by 0, w/2 or w, and its row (anc%3)
			// moves it up by 0, h/2 or h. For example, anc 4, as Effect uses, gives l = x - w/2
			// and t = y - h/2, so the box is centred.
			int l = x - anc / 3 * w / 2, t = y - anc % 3 * h / 2;
			// The alpha is the top byte of a. A zero byte means opaque, so a = ALPHA[10] draws at
			// 127 and a = 0 draws at 255.
			bp.setAlpha(a >>> 24 == 0 ? 255 : a >>> 24);
			// A tint needs both an alpha byte and a non-zero colour: a = 0xffff0000 draws opaque
			// with a half-strength red laid over only the image's own pixels (SRC_ATOP).
			bp.setColorFilter(a >>> 24 != 0 && (a & 0xffffff) != 0
					? new PorterDuffColorFilter(0x80000000 | (a & 0xffffff), PorterDuff.Mode.SRC_ATOP) : null);
			// Only rgb == 0 picks the SCREEN mode; any other value, such as the -1 most overloads
			// pass, draws normally.
			bp.setXfermode(rgb == 0 ? screen : null);
			// Parts are packed seven ints each.
			for (int i = 0; i < parts.length; i += 7) {
				Rect src = new Rect(parts[i], parts[i + 1], parts[i] + parts[i + 2], parts[i + 1] + parts[i + 3]);
				// The destination has the same size as the source, so parts are never stretched;
				// only the canvas scale changes their size.
				Rect dst = new Rect(l + parts[i + 4], t + parts[i + 5], l + parts[i + 4] + parts[i + 2],
						t + parts[i + 5] + parts[i + 3]);
				int tr = parts[i + 6];
				c.save();
				// Trans bit 0 mirrors a part horizontally and bit 1 vertically, each about the
				// part's own centre, so the part stays where it is.
				if (tr != 0)
					c.scale((tr & 1) != 0 ? -1 : 1, (tr & 2) != 0 ? -1 : 1, dst.exactCenterX(), dst.exactCenterY());
				c.drawBitmap(b, src, dst, bp);
				c.restore();
			}
			c.restore();
		});
	}

	/**
	 * The steps run in the order rotate, skew, scale. A zero scale on both axes means no scaling,
	 * and one zero axis means 1 on that axis: Effect's scale 0 is unscaled, and 1.5 grows both
	 * axes around (x, y).
	 */
	private static void transform(Canvas c, int x, int y, float sx, float sy, int[] deg, float[] skew,
			int[] sxy) {
		if (deg != null)
			c.rotate(deg[0], deg[1], deg[2]);
		if (skew != null) {
			// Moving to (x, y) and back makes the skew pivot there rather than at the map origin.
			c.translate(x, y);
			c.skew(skew[0], skew[1]);
			c.translate(-x, -y);
		}
		if (sx != 0 || sy != 0)
			c.scale(sx == 0 ? 1 : sx, sy == 0 ? 1 : sy, sxy != null ? sxy[0] : x, sxy != null ? sxy[1] : y);
	}

	/** One clipped image; cw < 0 means the whole image. */
	private static void image(int g, int id, int x, int y, int cx, int cy, int cw, int ch, int a, float sx,
			float sy, byte anc, byte tr, int lv, int[] deg, float[] skew, int[] sxy, int rgb) {
		Bitmap b = getImage(g, id);
		if (b == null)
			return;
		// A negative width asks for the whole image; the overloads pass 0, 0, -1, -1 for this.
		if (cw < 0) {
			cx = cy = 0;
			cw = b.getWidth();
			ch = b.getHeight();
		}
		// A single part at offset 0,0, so the anchor box is exactly the clip size.
		put(lv, b, x, y, cw, ch, anc, new int[] { cx, cy, cw, ch, 0, 0, tr }, a, sx, sy, deg, skew, sxy, rgb);
	}

	private static void image(int g, int id, int x, int y, byte[] clip, int a, float sx, float sy, byte anc,
			byte tr, int lv, int[] deg, float[] skew, int[] sxy, int rgb) {
		// A null clip means the whole image; otherwise the 4-byte or 8-byte record is decoded into
		// {x, y, w, h}.
		int[] r = clip == null ? new int[] { 0, 0, -1, -1 } : changeClipData(clip);
		image(g, id, x, y, r[0], r[1], r[2], r[3], a, sx, sy, anc, tr, lv, deg, skew, sxy, rgb);
	}

	/**
	 * The overloads fill in neutral defaults: alpha 0 (opaque, untinted), scale 0 (none), null
	 * transforms and rgb -1 (normal blend).
	 */
	static void addImage(int g, int id, int x, int y, byte anc, byte tr, int lv) {
		image(g, id, x, y, 0, 0, -1, -1, 0, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, byte anc, byte tr, int lv, int rgb) {
		image(g, id, x, y, 0, 0, -1, -1, 0, 0, 0, anc, tr, lv, null, null, null, rgb);
	}

	static void addImage(int g, int id, int x, int y, byte anc, byte tr, int lv, int[] deg) {
		image(g, id, x, y, 0, 0, -1, -1, 0, 0, 0, anc, tr, lv, deg, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, byte[] clip, byte anc, byte tr, int lv) {
		image(g, id, x, y, clip, 0, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int a, byte anc, byte tr, int lv) {
		image(g, id, x, y, 0, 0, -1, -1, a, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	/**
	 * clip is {x, y, w, h}; a negative w draws the whole image.
	 */
	static void addImage(int g, int id, int x, int y, int[] clip, byte anc, byte tr, int lv) {
		image(g, id, x, y, clip[0], clip[1], clip[2], clip[3], 0, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, float sx, float sy, byte anc, byte tr, int lv) {
		image(g, id, x, y, 0, 0, -1, -1, 0, sx, sy, anc, tr, lv, null, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int a, byte anc, byte tr, int lv, int rgb) {
		image(g, id, x, y, 0, 0, -1, -1, a, 0, 0, anc, tr, lv, null, null, null, rgb);
	}

	static void addImage(int g, int id, int x, int y, int[] clip, byte anc, byte tr, int lv, int rgb) {
		image(g, id, x, y, clip[0], clip[1], clip[2], clip[3], 0, 0, 0, anc, tr, lv, null, null, null, rgb);
	}

	static void addImage(int g, int id, int x, int y, int a, float sx, float sy, byte anc, byte tr, int lv,
			int[] deg) {
		image(g, id, x, y, 0, 0, -1, -1, a, sx, sy, anc, tr, lv, deg, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int cx, int cy, int cw, int ch, byte anc, byte tr,
			int lv) {
		image(g, id, x, y, cx, cy, cw, ch, 0, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int a, float sx, float sy, byte anc, byte tr, int lv,
			int[] deg, float[] skew) {
		image(g, id, x, y, 0, 0, -1, -1, a, sx, sy, anc, tr, lv, deg, skew, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int a, float sx, float sy, byte anc, byte tr, int lv,
			int[] deg, int rgb) {
		image(g, id, x, y, 0, 0, -1, -1, a, sx, sy, anc, tr, lv, deg, null, null, rgb);
	}

	static void addImage(int g, int id, int x, int y, int a, float sx, float sy, byte[] clip, byte anc,
			byte tr, int lv, int[] deg) {
		image(g, id, x, y, clip, a, sx, sy, anc, tr, lv, deg, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int cx, int cy, int cw, int ch, int a, byte anc,
			byte tr, int lv) {
		image(g, id, x, y, cx, cy, cw, ch, a, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addImage(int g, int id, int x, int y, int[] clip, byte anc, byte tr, int lv, float sx,
			float sy, int[] deg, int rgb) {
		image(g, id, x, y, clip[0], clip[1], clip[2], clip[3], 0, sx, sy, anc, tr, lv, deg, null, null, rgb);
	}

	static void addImage(int g, int id, int x, int y, int a, float sx, float sy, byte anc, byte tr, int lv,
			int[] deg, float[] skew, int[] sxy) {
		image(g, id, x, y, 0, 0, -1, -1, a, sx, sy, anc, tr, lv, deg, skew, sxy, -1);
	}

	static void addImage(int g, int id, int x, int y, int a, float sx, float sy, byte[] clip, byte anc,
			byte tr, int lv, int[] deg, int[] sxy) {
		image(g, id, x, y, clip, a, sx, sy, anc, tr, lv, deg, null, sxy, -1);
	}

	static void addImage(int g, int id, int x, int y, int cx, int cy, int cw, int ch, float sx, float sy,
			byte anc, byte tr, int lv) {
		image(g, id, x, y, cx, cy, cw, ch, 0, sx, sy, anc, tr, lv, null, null, null, -1);
	}

	// ---- grids: the image cut into cols x rows equal cells, cell (col, row) drawn ----

	private static void grid(int g, int id, int x, int y, int cols, int rows, int col, int row, int a,
			float sx, float sy, byte anc, byte tr, int lv, int[] deg, float[] skew, int[] sxy, int rgb) {
		Bitmap b = getImage(g, id);
		// A cell outside the grid queues nothing.
		if (b == null || col < 0 || row < 0 || col >= cols || row >= rows)
			return;
		// Integer division drops the leftover pixels: 100 wide with 3 columns gives cells 33 wide,
		// and column 2 is x 66..98.
		int w = b.getWidth() / cols, h = b.getHeight() / rows;
		image(g, id, x, y, col * w, row * h, w, h, a, sx, sy, anc, tr, lv, deg, skew, sxy, rgb);
	}

	static void addGridImage(int g, int id, int x, int y, int cols, int rows, int col, int row, byte anc,
			byte tr, int lv) {
		grid(g, id, x, y, cols, rows, col, row, 0, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addGridImage(int g, int id, int x, int y, int cols, int rows, int col, int row, byte anc,
			byte tr, int lv, int rgb) {
		grid(g, id, x, y, cols, rows, col, row, 0, 0, 0, anc, tr, lv, null, null, null, rgb);
	}

	static void addGridImage(int g, int id, int x, int y, int cols, int rows, int col, int row, int a,
			byte anc, byte tr, int lv) {
		grid(g, id, x, y, cols, rows, col, row, a, 0, 0, anc, tr, lv, null, null, null, -1);
	}

	static void addGridImage(int g, int id, int x, int y, int cols, int rows, int col, int row, float sx,
			float sy, byte anc, byte tr, int lv, int[] deg) {
		grid(g, id, x, y, cols, rows, col, row, 0, sx, sy, anc, tr, lv, deg, null, null, -1);
	}

	static void addGridImage(int g, int id, int x, int y, int cols, int rows, int col, int row, int a,
			float sx, float sy, byte anc, byte tr, int lv, int[] deg, float[] skew, int[] sxy) {
		grid(g, id, x, y, cols, rows, col, row, a, sx, sy, anc, tr, lv, deg, skew, sxy, -1);
	}

	// ---- digit strips: n equal cells, digit d = cell d; the anchor applies to the whole number ----

	private static void num(int num, int g, int id, int x, int y, int n, int space, int a, float sx, float sy,
			byte anc, int lv, int[] deg, float[] skew, int[] sxy) {
		Bitmap b = getImage(g, id);
		if (b == null)
			return;
		// The cell width comes from the strip width over n digits; the digit count comes from
		// |num|, so no minus sign is drawn.
		int cw = b.getWidth() / n, ch = b.getHeight(), len = getNumberLength(num);
		int[] d = new int[len], parts = new int[len * 7];
		slipnum(num, d);
		for (int k = 0; k < len; k++) {
			// slipnum gives the lowest digit first, so digit k goes to slot len-1-k. For 305: d =
			// {5,0,3}, and 3 lands at x 0, 0 at cw+space, 5 at 2*(cw+space).
			int i = (len - 1 - k) * 7;
			// Digit d is cell d of the strip; the source y stays 0.
			parts[i] = d[k] * cw;
			parts[i + 2] = cw;
			parts[i + 3] = ch;
			parts[i + 4] = (len - 1 - k) * (cw + space);
		}
		// The box leaves no gap after the last digit, so right or centre anchors line up on the
		// digits.
		put(lv, b, x, y, len * (cw + space) - space, ch, anc, parts, a, sx, sy, deg, skew, sxy, -1);
	}

	static void addNum(int num, int g, int id, int x, int y, int n, int space, byte anc, int lv) {
		num(num, g, id, x, y, n, space, 0, 0, 0, anc, lv, null, null, null);
	}

	static void addNum(int num, int g, int id, int x, int y, int n, int space, int a, byte anc, int lv) {
		num(num, g, id, x, y, n, space, a, 0, 0, anc, lv, null, null, null);
	}

	static void addNum(int num, int g, int id, int x, int y, int n, int space, float sx, float sy, byte anc,
			int lv, int[] deg) {
		num(num, g, id, x, y, n, space, 0, sx, sy, anc, lv, deg, null, null);
	}

	static void addNum(int num, int g, int id, int x, int y, int n, int space, int a, float sx, float sy,
			byte anc, int lv, int[] deg, float[] skew) {
		num(num, g, id, x, y, n, space, a, sx, sy, anc, lv, deg, skew, null);
	}

	static void addNum(int num, int g, int id, int x, int y, int n, int space, int a, float sx, float sy,
			byte anc, int lv, int[] deg, float[] skew, int[] sxy) {
		num(num, g, id, x, y, n, space, a, sx, sy, anc, lv, deg, skew, sxy);
	}

	/**
	 * A multi-part sprite frame. Frame record: s16 width, s16 height, then 5-byte parts
	 * {u8 clip index, s16 dx, s16 dy}, dx/dy from the frame box's top-left. flip mirrors the frame.
	 */
	static void addFrame(int g, int mode, byte[][] frames, byte[][] clips, int x, int y, int index,
			boolean flip, byte anc, int lv, int a, float scale, int[] deg) {
		Bitmap b = getImage(g, mode);
		if (b == null)
			return;
		byte[] f = frames[index];
		short[] size = getFrameSize(f);
		// Each part takes 5 bytes after the 4-byte size header; a frame of 14 bytes has 2 parts.
		int n = (f.length - 4) / 5;
		int[] parts = new int[n * 7];
		for (int k = 0; k < n; k++) {
			int o = 4 + k * 5, i = k * 7;
			// The clip index is read unsigned, so indexes up to 255 work.
			int[] r = changeClipData(clips[f[o] & 0xff]);
			System.arraycopy(r, 0, parts, i, 4);
			int dx = (short) ((f[o + 1] << 8) | (f[o + 2] & 0xff));
			// Mirroring moves a part to width - dx - clipWidth: for a frame width of 60, dx 10 and
			// clip width 20, the part moves to 30.
			parts[i + 4] = flip ? size[0] - dx - r[2] : dx;
			parts[i + 5] = (short) ((f[o + 3] << 8) | (f[o + 4] & 0xff));
			// Each part is also mirrored in place, so the whole frame reads as mirrored.
			parts[i + 6] = flip ? 1 : 0;
		}
		// One scale is used for both axes, and no skew or pivot is given.
		put(lv, b, x, y, size[0], size[1], anc, parts, a, scale, scale, deg, null, null, -1);
	}

	// ---- shapes and text ----

	static void addRect(int x, int y, int w, int h, boolean fill, byte anc, int color, int lv) {
		add(lv, (c, p) -> {
			// Colour and style are set on the shared paint for each draw because earlier ops may
			// have changed them.
			p.setColor(color);
			p.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
			c.drawRect(x, y, x + w, y + h, p);
		});
	}

	static void addRect(int x, int y, int w, int h, float f1, float f2, boolean fill, byte anc, int color,
			int lv) {
		addRect(x, y, w, h, fill, anc, color, lv);
	}

	static void addMask(int x, int y, int w, int h, int color, int lv) {
		addRect(x, y, w, h, true, (byte) 0, color, lv);
	}

	/**
	 * With scale 0 on both axes, transform applies only the rotation and skew.
	 */
	static void addMask(int x, int y, int w, int h, int color, int lv, int[] deg, float[] skew) {
		add(lv, (c, p) -> {
			c.save();
			transform(c, x, y, 0, 0, deg, skew, null);
			p.setColor(color);
			p.setStyle(Paint.Style.FILL);
			c.drawRect(x, y, x + w, y + h, p);
			c.restore();
		});
	}

	static void addMaskCircle(int cx, int cy, int r, int color, int lv) {
		add(lv, (c, p) -> {
			p.setColor(color);
			p.setStyle(Paint.Style.FILL);
			c.drawCircle(cx, cy, r, p);
		});
	}

	static void addARC(int x, int y, int w, int h, int start, int sweep, boolean fill, byte anc, int color,
			int lv) {
		add(lv, (c, p) -> {
			p.setColor(color);
			p.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
			// useCenter follows fill, so filled arcs are pie slices and outlined arcs are open
			// curves.
			c.drawArc(new RectF(x, y, x + w, y + h), start, sweep, fill, p);
		});
	}

	/** Text placed by the anchor: column picks left/centre/right, row top/middle/bottom. */
	private static void text(Canvas c, Paint p, String s, int x, int y, int anc, int color, int size) {
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(size);
		p.setColor(color);
		// The column of anc picks the alignment, so x is the left edge, centre or right edge of
		// the text.
		p.setTextAlign(anc / 3 == 0 ? Paint.Align.LEFT : anc / 3 == 1 ? Paint.Align.CENTER : Paint.Align.RIGHT);
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative, so y - ascent puts the top of the text at y for row 0; row 1 centres
		// the glyph height on y; row 2 puts the bottom of the descent at y.
		float base = anc % 3 == 0 ? y - fm.ascent : anc % 3 == 1 ? y - (fm.ascent + fm.descent) / 2 : y - fm.descent;
		c.drawText(s, x, base, p);
		// Reset because the paint is shared with later ops, which assume left alignment.
		p.setTextAlign(Paint.Align.LEFT);
	}

	static void addString(String s, int x, int y, byte anc, int color, int lv, int size) {
		add(lv, (c, p) -> text(c, p, s, x, y, anc, color, size));
	}

	static void addColorString(String s, int x, int y, byte anc, int color, int shadow, int lv, int size) {
		add(lv, (c, p) -> {
			// The shadow is drawn first, 1 px right and down, so the main text covers it.
			text(c, p, s, x + 1, y + 1, anc, shadow, size);
			text(c, p, s, x, y, anc, color, size);
		});
	}

	/**
	 * t[0] characters, t[1] colour codes ('B' highlight, else default); a new line every perLine
	 * characters (99 = no wrap), lines lineH apart, font size size2; the anchor's column places
	 * each line left, centred or right of x.
	 */
	static void addChars(char[][] t, int x, int y, int size, int lineH, int perLine, int size2, byte anc,
			int lv) {
		// Characters are drawn one at a time so that each can take its own colour from t[1].
		add(lv, (c, p) -> {
			p.setTextSize(size2);
			float cx = x;
			int cy = y;
			for (int i = 0; i < t[0].length; i++) {
				// A new line starts at index 0 and, unless perLine is 99, at every multiple of
				// perLine.
				if (i == 0 || perLine != 99 && i % perLine == 0) {
					int end = perLine == 99 ? t[0].length : Math.min(t[0].length, i + perLine);
					// The line's start moves left by 0, half or all of its measured width,
					// following the anchor's column: an 80 px line with anc 3..5 starts at x - 40.
					cx = x - p.measureText(t[0], i, end - i) * (anc / 3) / 2;
					if (i > 0)
						cy += lineH;
				}
				String s = String.valueOf(t[0][i]);
				// Each character is placed top-left at the running pen position.
				text(c, p, s, (int) cx, cy, 0, t[1][i] == 'B' ? 0xffffff00 : 0xffffffff, size2);
				cx += p.measureText(s);
			}
		});
	}

	static void addClip(int x, int y, int w, int h, int lv) {
		add(lv, (c, p) -> {
			// The save is left open on purpose; a restoreClip queued at a later level pops it.
			c.save();
			c.clipRect(x, y, x + w, y + h);
		});
	}

	static void restoreClip(int lv) {
		add(lv, (c, p) -> {
			// drawAll's own save leaves the count at baseSave + 1, so this pops only saves made
			// above it, such as addClip's.
			if (c.getSaveCount() > baseSave + 1)
				c.restore();
		});
	}

	// ---- image groups ----

	static void loadImages(int g) throws IOException {
		String[] files = GMIDlet.context.getAssets().list("img/" + g);
		if (files == null)
			return;
		// Ids come from the file names; loadImages then parses them as integers, and a name that
		// is not a number makes parseInt throw.
		for (int i = 0; i < files.length; i++)
			files[i] = files[i].replace(".png", "");
		loadImages(g, files);
	}

	/** Adds img/<g>/<name>.png under id = name; a missing file is skipped. */
	static void loadImages(int g, String[] names) throws IOException {
		// A group loaded again keeps its map, and ids are added or replaced.
		ConcurrentHashMap<Integer, Bitmap> m = groups.computeIfAbsent(g, k -> new ConcurrentHashMap<Integer, Bitmap>());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Bitmaps keep their file pixel size instead of being scaled for screen density, so clip
		// coordinates match the pixels.
		o.inScaled = false;
		for (String n : names) {
			try (InputStream in = GMIDlet.context.getAssets().open("img/" + g + "/" + n + ".png")) {
				Bitmap b = BitmapFactory.decodeStream(in, null, o);
				if (b != null)
					m.put(Integer.parseInt(n), b);
			} catch (IOException e) {
				// missing: skipped
			}
		}
	}

	static void removeImageGroup(int g) {
		// Until the group is loaded again, draws from it quietly queue nothing.
		groups.remove(g);
	}

	static Bitmap getImage(int g, int id) {
		ConcurrentHashMap<Integer, Bitmap> m = groups.get(g);
		return m == null ? null : m.get(id);
	}

	static void printImageGroup() {
		for (Integer g : groups.keySet())
			System.out.println("image group " + g + ": " + groups.get(g).keySet());
	}

	/** Nothing is cached per transform, so there is nothing to free. */
	static void freeTranImage() {
	}

	/** The whole asset as a stream; null when it is missing. */
	static DataInputStream openFile(String path) {
		// The asset is read fully into memory, so the stream needs no closing and works after the
		// asset stream is closed.
		try (InputStream in = GMIDlet.context.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		} catch (IOException e) {
			return null;
		}
	}

	// ---- helpers ----

	static int nextInt(int n) {
		// A bound of zero or less returns 0 instead of throwing.
		return n <= 0 ? 0 : rnd.nextInt(n);
	}

	static int nextInt(int a, int b) {
		// The range is [a, b); when b <= a the result is a.
		return a + nextInt(b - a);
	}

	/** One step toward target, landing exactly on it. */
	static int nearToNum(int cur, int target, int step) {
		// The sign of step is ignored, and the result never passes the target: cur 8, target 10,
		// step 5 gives 10.
		step = Math.abs(step);
		return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
	}

	static float nearToNum(float cur, float target, float step) {
		step = Math.abs(step);
		return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
	}

	static int atArea(int v, int lo, int hi) {
		return Math.max(lo, Math.min(hi, v));
	}

	static float atArea(float v, float lo, float hi) {
		return Math.max(lo, Math.min(hi, v));
	}

	/** Point p in rectangle r {x, y, w, h}, edges included. */
	static boolean inArea(int[] r, int[] p) {
		return p[0] >= r[0] && p[0] <= r[0] + r[2] && p[1] >= r[1] && p[1] <= r[1] + r[3];
	}

	/** Rectangles overlap (touching edges do not). */
	static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	static boolean pointAndCircle(int px, int py, int cx, int cy, int r) {
		// Longs keep the squared distances from overflowing for large coordinates.
		long dx = px - cx, dy = py - cy;
		return dx * dx + dy * dy <= (long) r * r;
	}

	static boolean circleAndCircle(int x1, int y1, int r1, int x2, int y2, int r2) {
		// Two circles meet when their centres are at most r1 + r2 apart.
		return pointAndCircle(x1, y1, x2, y2, r1 + r2);
	}

	static boolean circleAndRect(int cx, int cy, int r, int rx, int ry, int rw, int rh) {
		// Clamping the centre into the rectangle gives the rectangle's nearest point to the
		// circle.
		return pointAndCircle(cx, cy, atArea(cx, rx, rx + rw), atArea(cy, ry, ry + rh), r);
	}

	/** Distance from (px, py) to the segment (x1, y1)-(x2, y2). */
	static int pointToSegment(int x1, int y1, int x2, int y2, int px, int py) {
		float dx = x2 - x1, dy = y2 - y1, l = dx * dx + dy * dy;
		// t is the projection clamped to 0..1, so points past the ends measure to the endpoints; a
		// zero-length segment measures to (x1, y1).
		float t = l == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / l));
		return (int) getSpace(px, py, x1 + t * dx, y1 + t * dy);
	}

	static float getSpace(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	/** Direction from (x, y) to (tx, ty): 0..359, 0 = up, clockwise. */
	static int getDegrees(int x, int y, int tx, int ty) {
		// Screen y grows downward, so atan2(dx, -dy) gives 0 for a target straight up, 90 for one
		// to the right and 180 for one below.
		int d = (int) Math.round(Math.toDegrees(Math.atan2(tx - x, y - ty)));
		return (d + 360) % 360;
	}

	static int getDegrees(int x, int y, int tx, int ty, float dist) {
		return getDegrees(x, y, tx, ty);
	}

	static int[] getDegreesXYOfSpace(int deg, float dist) {
		double r = Math.toRadians(deg);
		// The inverse of getDegrees: deg 90 with dist 10 gives {10, 0}, and deg 0 gives {0, -10}.
		return new int[] { (int) Math.round(dist * Math.sin(r)), (int) Math.round(-dist * Math.cos(r)) };
	}

	/** 0 -> 5, 90 -> 6, 180 -> 7, 270 -> 8; between them 4, 1, 2, 3 clockwise from up. */
	static byte getExactQD(int deg) {
		// Negative angles are wrapped first: -90 becomes 270, which returns 8.
		deg = (deg % 360 + 360) % 360;
		if (deg % 90 == 0)
			return (byte) (5 + deg / 90);
		// Between the axes the quadrant is indexed: 45 gives 4 and 135 gives 1.
		return (byte) new int[] { 4, 1, 2, 3 }[deg / 90];
	}

	/** The anchored rectangle is at least partly on screen. */
	static boolean isDraw(int x, int y, int w, int h, byte anc) {
		// The box is anchored the same way as in put, then tested against the screen's rectangle
		// at the map offset.
		return hit(x - anc / 3 * w / 2, y - anc % 3 * h / 2, w, h, Map.setOffX, Map.setOffY, Map.screenWidth,
				Map.screenHeight);
	}

	/** Phase of frame i when phase k lasts time[k] frames; time.length after the last. */
	static int getBetweenPhase(int i, int[] time) {
		// With time {3, 5}, i=4 subtracts 3, then 1 < 5 returns phase 1; i=8 runs out and returns
		// 2.
		for (int k = 0; k < time.length; k++) {
			if (i < time[k])
				return k;
			i -= time[k];
		}
		return time.length;
	}

	/**
	 * The frame inside the phase: phase 1, i=4 with time {3, 5} gives 1.
	 */
	static int getBetweenIndex(int phase, int i, int[] time) {
		for (int k = 0; k < phase && k < time.length; k++)
			i -= time[k];
		return i;
	}

	static int getPhaseTimeMax(int phase, int[] time) {
		return phase < time.length ? time[phase] : 0;
	}

	/** Triangle wave: amp at i = 0, down to -amp at 2q, back at 4q (q frames a quarter). */
	static int getFloatOff(int i, int amp, int q) {
		int t = i % (4 * q);
		// With amp 5 and q 10: t=0 gives 5, t=10 gives 0, t=20 gives -5, t=30 gives 0, and t=40
		// wraps back to 5.
		return t <= 2 * q ? amp - t * amp / q : t * amp / q - 3 * amp;
	}

	/** {x, y, w, h} of a 4-byte (unsigned) or 8-byte (four s16) clip record. */
	static int[] changeClipData(byte[] r) {
		// A 4-byte record holds unsigned 0..255 values; an 8-byte record holds four signed
		// big-endian shorts.
		if (r.length == 4)
			return new int[] { r[0] & 0xff, r[1] & 0xff, r[2] & 0xff, r[3] & 0xff };
		int[] v = new int[4];
		for (int i = 0; i < 4; i++)
			v[i] = (short) ((r[i * 2] << 8) | (r[i * 2 + 1] & 0xff));
		return v;
	}

	static short[] getFrameSize(byte[] f) {
		// The first four bytes of a frame record are its width and height as signed big-endian
		// shorts.
		return new short[] { (short) ((f[0] << 8) | (f[1] & 0xff)), (short) ((f[2] << 8) | (f[3] & 0xff)) };
	}

	static int getMotionValue(byte[] rec, byte field) {
		// field is an index into the record, and the byte is read signed, so values run from -128
		// to 127.
		return rec[field];
	}

	static int getNumberLength(int n) {
		// Taking the long absolute value gives Integer.MIN_VALUE its 10 digits, and 0 counts as 1
		// digit.
		return String.valueOf(Math.abs((long) n)).length();
	}

	/** out[k] = the k-th lowest digit of n. */
	static void slipnum(int n, int[] out) {
		n = Math.abs(n);
		// Each pass keeps the last digit and divides by ten, so slots beyond the number's length
		// get 0.
		for (int k = 0; k < out.length; k++, n /= 10)
			out[k] = n % 10;
	}

	static void getChangeString(String s, char[][] out) {
		UI.changeString(s, out);
	}
}
