package com.sg.ixvivel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * The scripts: plain text in assets/script/ (global.txt, <n>.txt), one command a line, words
 * split by blanks, '#' starts a comment line.
 *   game <startRank> <loader delay ms> <rankLen a,b,..>   Engine.initGame (global script)
 *   rank <14 values>              Rank.initRank            (the load part, run by loadScript;
 *   enemy <row> <name> <image>    a Rank.initEnemyData row  their values go into the pools)
 *   init                          the init part follows (runInitEvent)
 *   main                          the main part follows (runScript, each frame)
 *   paths <n>                     allocates Rank.path for n paths (before Rank.setPath)
 *   <Class>.<method> <args>       calls the method (Rank's instance methods on Engine.rank);
 *                                 an argument "a,b,.." is a short[]
 *   set <Class>.<field> <value>   sets a static field by name
 *   wait <command>                runs the command and stops until Rank.finish() goes on
 *   when <command>                runs the command; unless it returned true, skips the next line
 * The main part also stops after a command that put up a system event: Rank.run does not call
 * runScript until it is gone.
 */
final class Script {
	static String[] exp, gExp;
	static int[] bInt, gBInt;
	static short[][] gArray;
	// menus ignore taps while false; a rank takes it (Rank.init) and its script gives it back
	static boolean isUserCtrl = true;

	private static String[][] initPart, mainPart;
	private static Event event;

	static void initScriptVar() {
		// A fresh zeroed array of the same length.
		Variable.scriptVar = new byte[Variable.scriptVar.length];
	}

	static String loadTxt(String name) throws IOException {
		InputStream in = GMIDlet.context.getAssets().open(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until the stream ends.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static ArrayList<String[]> lines(String name) throws IOException {
		ArrayList<String[]> v = new ArrayList<String[]>();
		for (String s : Variable.splitString(loadTxt(name), "\n")) {
			s = s.trim();
			if (s.length() > 0 && s.charAt(0) != '#') {
				// Words are split on any run of blanks or tabs.
				v.add(s.split("\\s+"));
			}
		}
		return v;
	}

	// the words after the command go into the pool; their indexes are returned
	private static short[] refs(ArrayList<String> pool, String[] w) {
		// The command word is left out, e.g. "enemy 3 a 7" adds three words and returns their
		// three indexes.
		short[] r = new short[w.length - 1];
		for (int i = 0; i < r.length; i++) {
			r[i] = (short) pool.size();
			pool.add(w[i + 1]);
		}
		return r;
	}

	private static int[] ints(String[] exp) {
		int[] v = new int[exp.length];
		for (int i = 0; i < v.length; i++) {
			// Words that are not whole numbers stay 0 in the int table; exp keeps their text.
			if (exp[i].matches("-?\\d+")) {
				v[i] = Integer.parseInt(exp[i]);
			}
		}
		return v;
	}

	static void loadGlobalScript() throws IOException {
		for (String[] w : lines("script/global.txt")) {
			if (w[0].equals("game")) {
				gExp = new String[] { w[1], w[2] };
				gBInt = ints(gExp);
				// gArray row 0 holds the rankLen list.
				gArray = new short[][] { Variable.parseShortArray(w[3], ",") };
				Engine.initGame(new short[] { 0, 1, 0 });
			}
		}
	}

	static void loadScript(int n) throws IOException {
		ArrayList<String> pool = new ArrayList<String>();
		ArrayList<short[]> enemy = new ArrayList<short[]>();
		ArrayList<String[]> init = new ArrayList<String[]>(), main = new ArrayList<String[]>();
		ArrayList<String[]> part = null;
		short[] rank = null;
		for (String[] w : lines("script/" + n + ".txt")) {
			if (w[0].equals("init")) {
				part = init;
			} else if (w[0].equals("main")) {
				part = main;
			} else if (part != null) {
				part.add(w);
			} else if (w[0].equals("rank")) {
				rank = refs(pool, w);
			} else if (w[0].equals("enemy")) {
				enemy.add(refs(pool, w));
			}
		}
		exp = pool.toArray(new String[0]);
		bInt = ints(exp);
		// rank stays null when the file has no "rank" line.
		Rank.initRank(rank);
		Rank.initEnemyData(enemy.toArray(new short[0][]));
		initPart = init.toArray(new String[0][]);
		mainPart = main.toArray(new String[0][]);
		event = new Event();
	}

	static boolean runInitEvent() throws IllegalAccessException, NoSuchFieldException {
		for (String[] w : initPart) {
			run(w);
		}
		return true;
	}

	static void runScript() throws IllegalAccessException, NoSuchFieldException {
		// Stops when waiting, at the end of the main part, or once free() has dropped it.
		while (mainPart != null && !event.waiting && event.path < mainPart.length) {
			// The index moves on before the command runs, so a "when" skip and Rank.sender both
			// count from the line after.
			String[] w = mainPart[event.path++];
			if (w[0].equals("when")) {
				// Only a returned Boolean true keeps the next line; void, null and false skip it.
				if (!Boolean.TRUE.equals(run(Arrays.copyOfRange(w, 1, w.length)))) {
					event.path++;
				}
				continue;
			}
			if (w[0].equals("wait")) {
				// handed on before the command: some finish at once (startBeginRun in a challenge)
				event.waiting = true;
				Rank.sender(event, event.path);
				w = Arrays.copyOfRange(w, 1, w.length);
			}
			run(w);
			if (GCanvas.isSystemEvent()) {
				return;
			}
		}
	}

	// runs one command; gives what a called method returns
	private static Object run(String[] w) throws IllegalAccessException, NoSuchFieldException {
		if (w[0].equals("paths")) {
			// Must run before Rank.setPath fills the paths.
			Rank.path = new short[Integer.parseInt(w[1])][][];
			return null;
		}
		if (w[0].equals("set")) {
			// The field name is the text after the last dot; it must be declared in that class
			// itself and be static, as it is set on null.
			Field f = cls(w[1]).getDeclaredField(w[1].substring(w[1].lastIndexOf('.') + 1));
			f.set(null, value(f.getType(), w[2]));
			return null;
		}
		String name = w[0].substring(w[0].lastIndexOf('.') + 1);
		for (Method m : cls(w[0]).getDeclaredMethods()) {
			Class<?>[] t = m.getParameterTypes();
			// Overloads are told apart only by argument count; the first match in
			// getDeclaredMethods order is called.
			if (m.getName().equals(name) && t.length == w.length - 1) {
				Object[] a = new Object[t.length];
				for (int i = 0; i < a.length; i++) {
					a[i] = value(t[i], w[i + 1]);
				}
				try {
					// Static methods get no target; instance methods run on Engine.rank.
					return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : Engine.rank, a);
				} catch (InvocationTargetException e) {
					// Unwrapped so the script method's own exception is the cause shown.
					throw new RuntimeException(e.getCause());
				}
			}
		}
		throw new IllegalArgumentException("script: no " + w[0] + " with " + (w.length - 1) + " arguments");
	}

	// the class of "Class.member"
	private static Class<?> cls(String s) {
		try {
			// Class names are relative to this package, e.g. "Rank.finish" loads
			// com.sg.ixvivel.Rank.
			return Class.forName("com.sg.ixvivel." + s.substring(0, s.lastIndexOf('.')));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("script: " + s);
		}
	}

	private static Object value(Class<?> t, String s) {
		if (t == boolean.class) {
			return Boolean.valueOf(s);
		} else if (t == int.class) {
			return Integer.valueOf(s);
		} else if (t == short.class) {
			return Short.valueOf(s);
		} else if (t == byte.class) {
			return Byte.valueOf(s);
		} else if (t == short[].class) {
			return Variable.parseShortArray(s, ",");
		}
		// Any other parameter type receives the word as text.
		return s;
	}

	static void free() {
		// runScript does nothing once mainPart is null.
		initPart = mainPart = null;
	}
}
