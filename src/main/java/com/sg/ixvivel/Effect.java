package com.sg.ixvivel;

import java.util.Vector;

/* Short animations (hits, rings, flashes): each plays motion 0 of its effect.pak entry once. */
public class Effect {
	static Vector EffectV = new Vector();
	// image group of the effects: image 3/<type>, cut by effectClipData[type]
	static final int IMG_GROUP = 3;

	int x, y, type, lv;
	int[] degrees;
	float scale;
	boolean flip;
	int index; // record of motion 0 being shown
	int held; // frames it has been shown

	static void addEffect(int x, int y, int type, int deg, int lv) {
		addEffect(x, y, type, deg, 0, 0, lv);
	}

	/** scale in percent, 0 = unscaled; trans bit 0 mirrors. */
	static void addEffect(int x, int y, int type, int deg, int scale, int trans, int lv) {
		Effect e = new Effect();
		e.x = x;
		e.y = y;
		e.type = type;
		e.lv = lv;
		// Deg 0 means no rotation; any other angle turns the effect about its own position (x, y).
		e.degrees = deg == 0 ? null : new int[] { deg, x, y };
		// Percent to factor, e.g. 150 gives 1.5f; 0 gives 0f, which Tools treats as unscaled.
		e.scale = scale / 100f;
		e.flip = (trans & 1) != 0;
		EffectV.addElement(e);
	}

	/** The five ints after lv are always 1,0,0,0,0 at the call sites and change nothing here. */
	static void addEffect(int x, int y, int type, int deg, int lv, int a, int b, int c, int d, int f,
			int scale) {
		addEffect(x, y, type, deg, scale, 0, lv);
	}

	/** Each frame: queues every effect's current picture, steps it, drops the finished ones. */
	static void drawEffect() {
		Vector v = EffectV;
		for (int i = 0; i < v.size(); i++) {
			if (!((Effect) v.elementAt(i)).draw()) {
				// Step back so the element that moved into slot i is not skipped.
				v.removeElementAt(i--);
			}
		}
	}

	/** Queues the current record's picture and steps on; false once the last one was shown. */
	private boolean draw() {
		byte[][] motion = Data.effectMotionData[type][0];
		byte[] rec = motion[index];
		int cur = Tools.getMotionValue(rec, Sprite.M_CURINDEX);
		// XOR: a record that is mirrored itself shows unmirrored when the whole effect is flipped.
		boolean tr = flip ^ (Tools.getMotionValue(rec, Sprite.M_TRANS) & 1) != 0;
		int dx = x - Tools.getMotionValue(rec, flip ? Sprite.M_ADJUSTXDGX : Sprite.M_ADJUSTX);
		int dy = y - Tools.getMotionValue(rec, Sprite.M_ADJUSTY);
		if (Data.effectFrameData[type] == null) {
			Tools.addImage(IMG_GROUP, type, dx, dy, 0, scale, scale, Data.effectClipData[type][cur],
					(byte) 4, tr ? (byte) 1 : (byte) 0, lv, degrees);
		} else {
			Tools.addFrame(IMG_GROUP, type, Data.effectFrameData[type], Data.effectClipData[type], dx, dy,
					cur, tr, (byte) 4, lv, 0, scale, degrees);
		}
		// A record stays for M_FRAMETIMES calls; a value of 0 or 1 still shows it once.
		if (++held >= Tools.getMotionValue(rec, Sprite.M_FRAMETIMES)) {
			held = 0;
			index++;
		}
		// False only after the last record has had its full time; drawEffect then removes the
		// effect.
		return index < motion.length;
	}
}
