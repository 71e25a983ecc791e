package com.sg.ixvivel;

import android.content.Context;
import android.widget.Toast;

/*
 * Stand-in for the platform's "more games" page, which is not part of this project.
 * GMIDlet.download hands to it; it only says that the page is not available here.
 */
final class MoreGamesStub {
	static void open(Context context) {
		System.out.println("MoreGamesStub: more games is not available here");
		Toast.makeText(context, "更多游戏：此处不可用", Toast.LENGTH_SHORT).show();
	}
}
