package com.sg.ixvivel;

/*
 * The place of a running script: the line its main part runs next. A waiting step hands the event
 * to Rank.sender(event, next line); Rank.finish() calls setEnd and the script goes on there.
 */
final class Event {
	static boolean isChangeMap;

	/**
	 * Index of the next main-part line to run.
	 */
	short path;
	/**
	 * While true, Script.runScript does not move on.
	 */
	boolean waiting;

	void setEnd(short path) {
		this.path = path;
		waiting = false;
	}
}
