package com.sg.ixvivel;

import java.util.regex.Pattern;

/*
 * Script values. The script loader keeps every literal argument in a pool (Script.exp/bInt for a
 * level script, Script.gExp/gBInt/gArray for the global script) and hands its index on: the
 * short[] that Engine.initGame, Rank.initRank and Rank.initEnemyData receive holds such indexes.
 */
final class Variable {
	// script flags kept in the save (Record)
	static byte[] scriptVar = new byte[8];

	static int getInt(int ref, String[] exp, int[] bInt) {
		return bInt[ref];
	}

	static String getString(int ref, String[] exp) {
		return exp[ref];
	}

	static short[] getArray(int ref, short[][] gArray) {
		return gArray[ref];
	}

	// trailing empty parts are dropped
	static String[] splitString(String s, String sep) {
		return s.split(Pattern.quote(sep));
	}

	// "" gives an empty array (a deck that drops nothing)
	static short[] parseShortArray(String s, String sep) {
		// A blank or all-space string gives no parts here, because split would return one empty
		// part and parseShort rejects it.
		String[] p = s.trim().length() == 0 ? new String[0] : splitString(s, sep);
		short[] a = new short[p.length];
		for (int i = 0; i < a.length; i++) {
			// Each part is trimmed first, so "1, 2" reads as 1 and 2; a part that is not a number
			// or lies outside -32768..32767 throws NumberFormatException.
			a[i] = Short.parseShort(p[i].trim());
		}
		return a;
	}

	static byte[] parseByteArray(String s, String sep) {
		short[] v = parseShortArray(s, sep);
		byte[] a = new byte[v.length];
		for (int i = 0; i < a.length; i++) {
			// The cast keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0.
			a[i] = (byte) v[i];
		}
		return a;
	}
}
