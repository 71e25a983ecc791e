#!/usr/bin/env python3
"""Writes the scripts (run from the repo root: python3 tools/mklevels.py).

Outputs: src/main/assets/script/global.txt, script/<n>.txt for the 41 script numbers that
Engine.rankFixed gives, and src/main/assets/data/deck.pak (the obstacles of the ranks that have
some). The script language is described at the top of Script.java. Table rows (enemyTD, towers,
deck types, unlockTower) follow the tables that tools/mkdata.py writes.
"""
import os

from mkdata import pack, s8, s16

ASSETS = "src/main/assets"

# Engine.rankFixed: game rank g (1..41) -> script number rankFixed[g-1]+1
RANK_FIXED = [0, 1, 2, 4, 36, 5, 6, 7, 8, 37, 9, 10, 11, 13, 38, 14, 15, 16, 17, 39, 18, 19,
	20, 22, 40, 23, 24, 25, 26, 41, 27, 28, 29, 31, 42, 32, 33, 34, 35, 43, 44]
BOSS_MODE = [44, 49, 41, 46, 40, 45, 47, 43, 42]  # Engine.bossModeArray, by season
# game rank where a tower type first appears -> soldier row (initShowTower)
NEW_TOWER = {2: 4, 3: 8, 4: 12, 6: 16, 8: 20, 11: 24, 13: 28, 16: 32, 18: 36, 21: 40, 23: 44}
# enemyTD rows 0..11: (name, group-8 image); bosses 12..21 use image 40..49
ENEMY = [("Slime", 20), ("Runner", 21), ("Tank", 22), ("Bat", 23), ("Ghost", 24), ("Brute", 25),
	("Slime2", 26), ("Runner2", 27), ("Tank2", 28), ("Bat2", 29), ("Ghost2", 30), ("Brute2", 31)]
UNIQUE = (5, 11)

# paths in tiles (column 0..11, row 0..6; row 7 is under the bottom bar); the last point of
# path 0 is home. setPath takes each tile's left and bottom edge.
PATHS = [
	[[(0, 1), (5, 1), (5, 5), (10, 5)]],
	[[(0, 5), (3, 5), (3, 1), (8, 1), (8, 4), (10, 4)]],
	[[(11, 1), (2, 1), (2, 5), (9, 5)]],
	[[(4, 0), (4, 3), (9, 3), (9, 6), (2, 6)]],
	[[(0, 2), (10, 2), (10, 5), (1, 5)]],
	[[(11, 5), (7, 5), (7, 1), (3, 1), (3, 4), (1, 4)]],
	[[(0, 1), (5, 1), (5, 4)], [(11, 6), (5, 6), (5, 4)]],
]
RANK1_PATH = [[(0, 3), (4, 3), (4, 6), (10, 6), (10, 4)]]
# challenge ranks: enemies go round (an enemy at the end starts again), so the paths are rings;
# row 0 stays free for the timer
RINGS = [
	[[(1, 1), (10, 1), (10, 5), (1, 5), (1, 1)]],
	[[(3, 1), (8, 1), (8, 6), (3, 6), (3, 1)]],
	[[(1, 1), (5, 1), (5, 5), (1, 5), (1, 1)], [(6, 1), (10, 1), (10, 5), (6, 5), (6, 1)]],
]
# deck types (Def_Obj.dat rows): 0 Rock, 1 Bush, 4 Crate 80x80, 5 Chest, 6 Gift (40x40 unless noted)


def tiles(paths):
	"""The tiles the paths cover."""
	t = set()
	for p in paths:
		for (x0, y0), (x1, y1) in zip(p, p[1:]):
			for x in range(min(x0, x1), max(x0, x1) + 1):
				for y in range(min(y0, y1), max(y0, y1) + 1):
					t.add((x, y))
	return t


def xy(p):
	return ",".join("%d,%d" % (c * 40, r * 40 + 40) for c, r in p)


def season(g):
	return 8 if g == 41 else (g - 1) // 5


def is_challenge(g):
	return g % 5 == 0 or g == 41


def kinds(g):
	"""The enemyTD rows a rank uses (initEnemyData rows; the boss last on challenge ranks)."""
	s = season(g)
	if g == 1:
		return [0, 1]
	base = [0, 1, 3, 2, 4] if s < 3 else [6, 7, 9, 8, 10]
	k = base[:min(2 + g // 3, 5)][-3:]
	if s >= 1:
		k.append(5 if s < 3 else 11)
	if is_challenge(g):
		k.append(12 + BOSS_MODE[s] - 40)
	return k


def decks(g, paths):
	"""Deck rows {type, x, y, trans} on free tiles, or None."""
	if g == 1:
		# the gift under tutorial 6's pointer (300,180), the crate under tutorial 4's (400,80)
		return [(6, 280, 200, 0), (4, 360, 120, 0), (0, 40, 80, 0)]
	if is_challenge(g) or g % 2 == 0:
		return None
	used = tiles(paths) | {(7, 2), (7, 4)}
	out = []
	types = [0, 1, 5, 0, 1]
	for c, r in [(1, 0), (10, 0), (6, 3), (11, 3), (0, 6), (11, 6), (6, 0), (1, 3), (8, 6)]:
		if len(out) == 2 + g % 3:
			break
		if (c, r) not in used:
			out.append((types[len(out)], c * 40, r * 40 + 40, 0))
			used.add((c, r))
	return out


def wave(lines, kind, num, path, second=None, ready=()):
	"""A wave; the lines of ready run after the start marker, before the enemies come."""
	lines.append("wait Rank.startBeginRun")
	lines += ready
	lines.append("Rank.initChangeRank")
	lines.append("Rank.addEnemy %d %d %d" % (kind, num, path))
	if second:
		lines.append("Rank.addEnemy %d %d %d" % second)
	lines.append("Rank.createEnemy")
	lines.append("wait set Rank.running true")


def script(g):
	n = RANK_FIXED[g - 1] + 1
	s = season(g)
	ch = is_challenge(g)
	if g == 1:
		paths = RANK1_PATH
	elif ch:
		paths = RINGS[2] if g == 41 else RINGS[(g // 5) % 2]
	else:
		paths = PATHS[(g + s) % len(PATHS)]
	k = kinds(g)
	dk = decks(g, paths)
	waves = 3 if g == 1 else (4 + s // 2 if ch else min(4 + s // 2 + (g % 5 > 2), 8))
	money = 300 + 20 * s
	out = ["# Script %d: game rank %d (season %d, %s)" % (n, g, s + 1, "challenge" if ch else "normal"),
		"# rank: id name mapDat decDat weather music money energy waveMax homeHP - award deckHP% perfect"]
	out.append("rank %d R%d m%d %d 0 1 %d 100 %d 10 0 %d 100 1" % (
		g, g, g, n if dk else 0, money, waves, 100 + 10 * g))
	out.append("# enemy: enemyTD row, name, group-8 image")
	for r in k:
		name, img = ENEMY[r] if r < 12 else ("Boss%d" % (r - 12), 40 + r - 12)
		out.append("enemy %d %s %d" % (r, name, img))

	out += ["", "init", "paths %d" % len(paths)]
	for i, p in enumerate(paths):
		out.append("Rank.setPath %d %s" % (i, xy(p)))
	out.append("Rank.initStartSprite")
	out.append("Rank.initMoveData %s" % ",".join(str(i) for i in range(len(paths))))
	if g == 1:
		out.append("# a Pea tower beside the gift")
		out.append("Rank.createSomeTower 0 240,240")
	out += ["set Rank.posX 240", "set Rank.posY 160", "", "main", "set Script.isUserCtrl true"]

	if ch:
		out.append("Rank.initShowTimeBar")
	else:
		out.append("Rank.resetRankButton")
	if g == 6:
		out.append("# the first rank of season 2 asks for the activation while it is not paid")
		out.append("when Message.canSendAgian 0")
		out.append("Rank.initPayPoint")
	if g in NEW_TOWER:
		out.append("Rank.initShowTower %d" % NEW_TOWER[g])
	help = {7: "Rank.initGoldSoliderHelp", 12: "Rank.initFriutHelp", 17: "Rank.initLuckGooddess"}
	if g in help:
		out.append(help[g])
	if not ch:
		out.append("Rank.showStart")
	if g == 1:
		out += ["Engine.setButtonLock 29 true",
			"# tutorial 6: touch the gift; the Pea breaks it in the start marker's countdowns",
			"wait Rank.initTeach 6 0",
			"# the first enemy killed drops a card and opens the pick-up tutorial (12)",
			"set EnemyTD.dieOrder 1",
			"Rank.initShowGo"]
	# each wave: the start marker's animation, the wave counter (waves left) goes down, the
	# enemies come, and the script waits until they are all dead

	# normal kinds are the list's first entries; a unique (Brute) and the boss come last
	normal = [i for i, r in enumerate(k) if r < 12 and r not in UNIQUE]
	unique = [i for i, r in enumerate(k) if r in UNIQUE]
	for w in range(waves):
		last = w == waves - 1
		num = min(4 + w + s // 2, 12)
		kind = normal[w % len(normal)]
		second = None
		many = False
		out += ["", "# wave %d" % (w + 1)]
		if last:
			out.append("Rank.initLastWaveRemind")
		if last and ch:
			out += ["set Rank.bossOrStrongComing true", "Engine.setScreenFlash 6 1", "Rank.initBossRemind"]
			second = (len(k) - 1, 1, 0)
		elif unique and w == waves - 2:
			out += ["set Rank.bossOrStrongComing true", "Rank.initEnemyRemind"]
			second = (unique[0], 1, 0)
		elif len(paths) > 1 and w % 2 == 1:
			second = (normal[(w + 1) % len(normal)], num // 2, 1)
		elif s >= 4 and w == waves - 3:
			# the reminder plays its own music; the rank's music comes back after the wave
			many = True
			out.append("Rank.initManyEnemyRemind")
			second = (normal[(w + 1) % len(normal)], num, 0)
		# a wave holds one or two addEnemy rows: with more, Rank.checkRefreshEnemy reads the
		# rows by the wave counter
		if ch:
			# no start animation in a challenge: the counter goes on and the wave comes at once
			out.append("Rank.initChangeRank")
		if g == 41 and not last:
			out += ["Rank.addEndLessEnemyData", "Rank.createEnemy", "wait set Rank.running true"]
		elif ch:
			out.append("Rank.addEnemy %d %d %d" % (kind, num, 0))
			if second:
				out.append("Rank.addEnemy %d %d %d" % second)
			out += ["Rank.createEnemy", "wait set Rank.running true"]
		else:
			# rank 1, before its first enemies: a second countdown, in which the Pea's shot surely
			# lands, and tutorial 0 on the gift's tile
			ready = ["wait Rank.startBeginRun", "# tutorial 0: build a tower on the broken gift's tile",
				"wait Rank.initTeach 0 0"] if g == 1 and w == 0 else ()
			wave(out, kind, num, 0, second, ready)
		if g == 1 and w == 0:
			out += ["# the pick-up tutorial's end also goes on: wait for the wave again",
				"wait set Rank.running true"]
		if many:
			out.append("Rank.playRankMusic")
		if g == 1 and w == 0:
			out += ["# tutorials: 3 the shop (goes on to the gold card, 15), 4 an obstacle",
				"wait Rank.initTeach 3 0",
				"wait Rank.initTeach 4 0",
				"Engine.setButtonLock 29 false"]
	if g == 41:
		# the game's last rank: its win is recorded, and the pass effect leads to the end screen
		out += ["", "Engine.setGameFinish"]
	out += ["", "Rank.rankEnd", ""]
	return n, "\n".join(out), dk


def main():
	d = os.path.join(ASSETS, "script")
	os.makedirs(d, exist_ok=True)
	with open(os.path.join(d, "global.txt"), "w") as f:
		f.write("# game <startRank> <loader delay ms> <ranks in each season>\n"
			"game 1 100 5,5,5,5,5,5,5,5,1\n")
	decks = []
	for g in range(1, 42):
		n, text, dk = script(g)
		with open(os.path.join(d, "%d.txt" % n), "w") as f:
			f.write(text)
		if dk:
			# Rank.initRank turns decDat n into the entry name "0<n-1>" (two digits at least)
			body = s16(len(dk)) + b"".join(s8(4) + b"".join(s16(v) for v in r) for r in dk)
			decks.append(("%02d" % (n - 1), body))
	with open(os.path.join(ASSETS, "data", "deck.pak"), "wb") as f:
		f.write(pack(decks))


if __name__ == "__main__":
	main()
