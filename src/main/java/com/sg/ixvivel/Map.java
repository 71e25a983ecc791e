package com.sg.ixvivel;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.io.IOException;

/*
 * The rank's ground: one screen (480x320, 12x8 tiles of 40). The ground is the season's background
 * (group 30, loaded by Engine.SM_Rank) with the enemy paths drawn over it; obstacles (decks) come
 * from data/deck.pak, entry decDat, rows {type, x, y, trans}.
 */
public final class Map {
	static int setOffX, setOffY;
	static int screenWidth, screenHeight;
	static int mapW, mapH;
	static int mapSize_hight;
	static byte tileWidth, tileHight;
	static short[][] objData;
	static byte weatherId;

	Map(int w, int h) {
		screenWidth = mapW = w;
		screenHeight = mapH = h;
		tileWidth = tileHight = 40;
		// Rows of tiles, e.g. 320 / 40 = 8.
		mapSize_hight = h / tileHight;
		setOff(0, 0);
	}

	// centre of the tile holding v
	static int getFullTileX(int x) {
		// The tile's centre, e.g. x = 95: 95 / 40 = 2, 2 * 40 = 80, plus 20 gives 100.
		return x / tileWidth * tileWidth + tileWidth / 2;
	}

	static int getFullTileY(int y) {
		return y / tileHight * tileHight + tileHight / 2;
	}

	static void setOff(int x, int y) {
		setOffX = x;
		setOffY = y;
	}

	// the objData row of a deck type (column 0)
	static int getObjIndex(int type) {
		for (int i = 0; i < objData.length; i++) {
			if (objData[i][0] == type) {
				return i;
			}
		}
		// -1 when the type has no row.
		return -1;
	}

	// objData column 2: 0 lies on the ground under everything, 1 is sorted with the sprites by y
	static int getDeckDrawLevel(int lv, int y) {
		// Level 1 puts flat decks under all sprites; standing decks get y + 1000, so one lower on
		// screen is drawn later.
		return lv == 0 ? 1 : y + 1000;
	}

	void createMap(String mapDat, String decDat) throws IOException {
		short[][] dec = Data.readArray("data/deck.pak", decDat);
		// A missing entry gives an empty deck list, not null.
		Rank.initDeck(dec != null ? dec : new short[0][], objData);
		Tools.loadImages(2);
	}

	void paint(Canvas g, Paint p, int lv) {
		int s = Engine.gameSeason;
		// the same season pairs as Engine.SM_Rank
		int bg = s == 1 || s == 2 ? 1 : s == 4 || s == 5 ? 2 : s == 6 || s == 7 ? 3 : 0;
		Tools.addImage(30, bg, 0, 0, (byte) 0, (byte) 0, lv);
		// Rank.free() drops the paths on the loader thread when the rank is left
		if (Rank.path == null) {
			return;
		}
		for (int i = 0; i < Rank.path.length; i++) {
			short[][] pt = Rank.path[i];
			for (int j = 1; j < pt.length; j++) {
				// Each segment becomes one rectangle covering both end tiles, e.g.
				// (20,20)-(140,20) gives x 0, y 0, w 160, h 40.
				int x = Math.min(pt[j - 1][0], pt[j][0]) - tileWidth / 2;
				int y = Math.min(pt[j - 1][1], pt[j][1]) - tileHight / 2;
				Tools.addRect(x, y, Math.abs(pt[j][0] - pt[j - 1][0]) + tileWidth,
						Math.abs(pt[j][1] - pt[j - 1][1]) + tileHight, true, (byte) 0, 0xffb89a5e, lv + 1);
			}
		}
	}

	void free() {
	}
}
