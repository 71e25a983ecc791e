#!/usr/bin/env python3
"""Writes the game's data files (run from the repo root: python3 tools/mkdata.py).

Outputs: src/main/assets/data/{db.pak,sprite.pak,effect.pak,Def_Obj.dat},
src/main/assets/{payPoint.txt,gameInfo.txt}. Formats: big-endian, as Data.java reads them.
The tables below are also read by tools/mkimages_sprites.py for the image geometry.
"""
import os
import struct

ASSETS = "src/main/assets"

# ---- towers: 12 chains of 4 rows (levels 0..3); row b+3 is the transform step ----
# (name, mode, biuIndex, buffId, flashMode, attack, aspe, range, price0, info, pow "atk,range,speed")
CHAINS = [
	("Pea", 0, 0, 0, 0, 20, 100, 100, 100, "Shoots peas", "2,2,3"),
	("Bolt", 1, 1, 0, 0, 32, 80, 110, 120, "Zaps one foe", "3,2,2"),
	("Arrow", 2, 2, 0, 1, 14, 160, 120, 140, "Fast arrows", "2,3,4"),
	("Spark", 3, 11, 0, 0, 24, 70, 80, 160, "Fire ring", "3,1,2"),
	("Laser", 4, 4, 0, 3, 8, 100, 110, 180, "Hot beam", "3,3,5"),
	("Mortar", 5, 8, 0, 0, 40, 50, 140, 200, "Splash shell", "4,4,1"),
	("Frost", 6, 14, 2, 0, 10, 70, 90, 160, "Ice ring slows", "1,2,2"),
	("Flame", 7, 10, 4, 0, 12, 120, 90, 180, "Sets foes alight", "2,2,4"),
	("Leaf", 8, 3, 0, 0, 12, 80, 110, 150, "Many leaves", "2,3,3"),
	("Chili", 9, 9, 0, 0, 30, 90, 60, 130, "Hot burst", "4,1,3"),
	("Magnet", 61, 5, 0, 0, 0, 100, 120, 120, "Pulls items", "1,4,1"),
	("Drum", 62, 7, 0, 0, 10, 100, 100, 150, "Boosts towers", "1,3,1"),
]
UP_MODES = (0, 1, 4, 7, 9, 10, 11)  # modes with facing-up motions (Sprite.run)
LEVEL_NAMES = ("", " II", " III", " Gold")
TRANSFORM = 70  # a transformed tower shows sprite mode + 70


def tower_rows():
	rows = []
	for c, (name, mode, biu, buff, flash, atk, aspe, rng, p0, info, pw) in enumerate(CHAINS):
		b = 4 * c
		spent = 0
		for lv in range(4):
			price = (p0, p0 * 3 // 4, p0, 300)[lv]
			spent += price if lv < 3 else 0
			rows.append(dict(
				name=name + LEVEL_NAMES[lv], info=info, level=lv, mode=mode,
				upgrade=b + lv + 1 if lv < 3 else -1, buff=buff, biu=biu, flash=flash,
				attack=atk * (2 + lv) // 2 if lv < 3 else atk * 3, aspe=aspe + 10 * lv,
				range=rng + 10 * lv, price=price, sell=spent // 2, drop=(1, 2, 3, 0)[lv],
				icon=c, pow=pw))
	return rows


# ---- bullets, by row = biuIndex (Bullet.type); imgIndex in group 28 ----
# (name, imgIndex, atkType, speed 0..2, range)
BULLETS = [
	("Pea", 30, 2, 1, 0), ("Bolt", 27, 2, 2, 0), ("Corn", 6, 2, 1, 0), ("Leaf", 9, 3, 2, 0),
	("Beam", 3, 6, 0, 0), ("Dart", 15, 5, 1, 0), ("Ice", 18, 2, 1, 0), ("Star", 21, 4, 1, 30),
	("Bomb", 24, 4, 0, 40), ("Chili", 12, 1, 0, 40), ("Fire", 33, 2, 1, 0),
	("Nova", 36, 1, 0, 60), ("Nova", 36, 1, 0, 70), ("Nova", 36, 1, 0, 80),
	("Frost", 36, 1, 0, 60), ("Frost", 36, 1, 0, 70), ("Frost", 36, 1, 0, 80),
	("Star", 21, 4, 1, 40), ("Bomb", 24, 4, 0, 50),
]

# Engine.bossModeArray: the boss image of each season (image 48 is no season's: it gets the last place)
BOSS_SEASON = [44, 49, 41, 46, 40, 45, 47, 43, 42, 48]

# ---- enemies: (name, hp, defense, speed, damage, money, scale, hiding, group-8 image) ----
ENEMIES = [
	("Slime", 80, 0, 25, 1, 10, 100, 0, 20), ("Runner", 55, 0, 40, 1, 10, 100, 0, 21),
	("Tank", 260, 4, 15, 1, 20, 100, 0, 22), ("Bat", 70, 0, 70, 1, 12, 100, 0, 23),
	("Ghost", 120, 0, 28, 1, 15, 100, 1, 24), ("Brute", 900, 6, 18, 2, 80, 120, 0, 25),
	("Slime2", 260, 2, 25, 1, 14, 100, 0, 26), ("Runner2", 180, 2, 40, 1, 14, 100, 0, 27),
	("Tank2", 700, 8, 15, 1, 28, 100, 0, 28), ("Bat2", 220, 2, 70, 1, 16, 100, 0, 29),
	("Ghost2", 380, 4, 28, 1, 20, 100, 1, 30), ("Brute2", 2200, 10, 18, 2, 120, 120, 0, 31),
] + [("Boss%d" % k, 1200 + 900 * BOSS_SEASON.index(40 + k), 2 + BOSS_SEASON.index(40 + k), 16, 3, 200, 100, 0,
	40 + k) for k in range(10)]
ENEMY_CELL = (32, 32)  # enemy sheet: 3 cells side by side (EnemyTD: w = image width / 3)
BOSS_CELL = (56, 56)

# ---- obstacles: (name, image, w, h, hp, money, drop levels, drop odds); row = type ----
DECKS = [
	("Rock", 0, 40, 40, 120, 10, "1", 0), ("Bush", 1, 40, 40, 80, 8, "1", 0),
	("Log", 2, 80, 40, 240, 20, "1", 30), ("Tree", 3, 40, 80, 300, 25, "1,2", 30),
	("Crate", 4, 80, 80, 480, 40, "1,2", 50), ("Chest", 5, 40, 40, 160, 50, "2", 100),
	# rank 1's gift: coins only, so that tutorial 0 builds on its tile once it is broken
	("Gift", 6, 40, 40, 20, 50, "2", 0),
]

# ---- drops: (name, type 0..6, count, chance, icon, locaX) ----
DROPS = [
	("Gold", 0, 1, 10, 0, 129), ("Energy", 1, 1, 10, 1, 169), ("Summon", 2, 1, 10, 2, 209),
	("Bomb", 3, 1, 10, 3, 249), ("Upgrade", 4, 1, 10, 4, 289), ("Heal", 5, 1, 10, 5, 329),
	("Coins", 6, 10, 40, 9, 40), ("Coins", 6, 20, 20, 19, 40), ("Coins", 6, 50, 10, 49, 40),
]

# ---- buffs: (name, type, value, time, interval); row 0 = none ----
BUFFS = [
	("None", 0, 0, 0, 12), ("Slow", 1, 30, 2, 12), ("Slow", 1, 50, 2, 12),
	("Hold", 3, 1, 1, 12), ("Burn", 4, 4, 3, 12), ("Burn", 4, 8, 3, 12),
]

# ---- unlocked tower chains (base soldier indexes) by script number 0..45 ----
# new chain per script: 2:4 3:8 5:12 6:16 8:20 10:24 12:28 15:32 17:36 19:40 21:44
NEW_AT = {2: 4, 3: 8, 5: 12, 6: 16, 8: 20, 10: 24, 12: 28, 15: 32, 17: 36, 19: 40, 21: 44}
CHALLENGE_LIKE = {37: 5, 38: 9, 39: 14, 40: 18, 41: 23, 42: 36, 43: 36, 44: 36, 45: 36}


def unlock_rows():
	lists = {}
	cur = [0]
	for s in range(37):
		if s in NEW_AT:
			cur = cur + [NEW_AT[s]]
		lists[s] = list(cur)
	for s, like in CHALLENGE_LIKE.items():
		lists[s] = list(lists[like])
	rows = []
	for r in range(46):
		if r in (5, 10, 15, 20, 25, 30, 35, 40, 41):
			t = 100 + 5 * r  # seconds a challenge rank lasts
		else:
			t = 60
		rows.append((r, lists[r], t))
	return rows


# ---- sprites (group 8). Clip records x,y,w,h; motions: id -> [(clip, trans, hold, adjX, adjXm, adjY)] ----
TOWER_CELL = (36, 40)  # towers: row = level (0..2), cols = idle, idle2, shot; up modes add 3 rows
GOLD_CELL = (44, 48)  # transformed towers (mode + 70): idle, idle2, shot
START_CELL = (40, 40)


def rec(clip, hold, ax, ay, trans=0):
	return (clip, trans, hold, ax, ax, ay, 0)


def tower_sprite(mode):
	w, h = TOWER_CELL
	rows = 6 if mode in UP_MODES else 3
	clips = [(c * w, r * h, w, h) for r in range(rows) for c in range(3)]
	ax, ay = w // 2, -20  # centre on the tile, bottom on the tile's bottom edge
	m = {0: [rec(0, 8, ax, ay), rec(1, 8, ax, ay)],
		8: [rec(2, 2, ax, ay), rec(2, 2, ax, ay), rec(0, 1, ax, ay)]}
	if mode in UP_MODES:  # up-facing clips 9..11 (drawn as level*3 + 9 + idx)
		m[1] = [rec(9, 8, ax, ay), rec(10, 8, ax, ay)]
		m[9] = [rec(11, 2, ax, ay), rec(11, 2, ax, ay), rec(9, 1, ax, ay)]
	return clips, m


def gold_sprite():
	w, h = GOLD_CELL
	clips = [(c * w, 0, w, h) for c in range(3)]
	ax, ay = w // 2, -20
	return clips, {0: [rec(0, 8, ax, ay), rec(1, 8, ax, ay)],
		8: [rec(2, 2, ax, ay), rec(2, 2, ax, ay), rec(0, 1, ax, ay)]}


def walker_sprite(cell):
	w, h = cell
	clips = [(c * w, 0, w, h) for c in range(3)]
	ax, ay = w // 2, -12  # centre on the path, feet 12 px below it
	return clips, {0: [rec(0, 4, ax, ay)],
		1: [rec(0, 4, ax, ay), rec(1, 4, ax, ay), rec(2, 4, ax, ay), rec(1, 4, ax, ay)]}


def start_sprite():
	w, h = START_CELL
	clips = [(c * w, 0, w, h) for c in range(3)]
	ax, ay = w // 2, -20
	seq = [rec(0, 3, ax, ay), rec(1, 3, ax, ay), rec(2, 3, ax, ay), rec(1, 3, ax, ay)]
	return clips, {0: [rec(0, 6, ax, ay), rec(1, 6, ax, ay)], 1: seq, 8: seq, 9: seq}


def sprites():
	out = {}
	for ch in CHAINS:
		out[ch[1]] = tower_sprite(ch[1])
		out[ch[1] + TRANSFORM] = gold_sprite()
	for e in ENEMIES:
		out[e[8]] = walker_sprite(BOSS_CELL if e[8] >= 40 else ENEMY_CELL)
	out[50] = start_sprite()
	return out


# ---- effects (group 3, image 3/<id>): (cell size, cells, hold); motion 0 plays the cells once ----
# 2 and 3 are the rings of the nova bullets (shown at 120..140%, radius about the bullet's 60 + 20)
EFFECTS = {
	0: (40, 4, 2), 1: (32, 4, 1), 2: (120, 6, 1), 3: (120, 6, 1), 4: (40, 4, 2), 5: (32, 4, 1),
	6: (32, 3, 2), 7: (32, 3, 2), 8: (32, 3, 2), 9: (40, 4, 2), 10: (48, 4, 2), 11: (48, 4, 2),
	12: (40, 4, 2), 13: (48, 4, 2), 14: (48, 5, 2), 15: (32, 4, 1), 16: (32, 4, 1),
	17: (32, 3, 2), 18: (64, 4, 2), 19: (64, 5, 2), 20: (40, 4, 1), 21: (32, 3, 2),
	22: (48, 4, 2), 23: (40, 4, 3), 24: (32, 3, 1), 25: (40, 3, 1), 26: (32, 3, 2),
	27: (96, 6, 2), 28: (24, 3, 1), 29: (48, 5, 2),
}


def effects():
	out = {}
	for t, (s, n, hold) in EFFECTS.items():
		clips = [(i * s, 0, s, s) for i in range(n)]
		out[t] = (clips, {0: [rec(i, hold, 0, 0) for i in range(n)]})
	return out


# ---- writers ----
def s8(v):
	return struct.pack(">b", v)


def s16(v):
	return struct.pack(">h", v)


def s32(v):
	return struct.pack(">i", v)


def string(s):
	b = s.encode("utf-8")
	return s16(len(b)) + b


def pack(entries):
	"""u16 'A', s16 N, N names (u8 len + UTF-8), N cumulative s32 end offsets, bodies."""
	head = s16(ord("A")) + s16(len(entries))
	for name, _ in entries:
		b = name.encode("utf-8")
		head += struct.pack(">B", len(b)) + b
	end = 0
	for _, body in entries:
		end += len(body)
		head += s32(end)
	return head + b"".join(body for _, body in entries)


def clip_section(tag, clips):
	big = any(v > 255 for c in clips for v in c)
	out = struct.pack(">H", ord(tag)) + s8(1 if big else 0) + s16(len(clips))
	for c in clips:
		out += b"".join(s16(v) for v in c) if big else bytes(c)
	return out


def motion_section(motions):
	out = struct.pack(">H", ord("m")) + s8(len(motions))
	for mid in sorted(motions):
		out += s8(mid) + s8(len(motions[mid]))
		for r in motions[mid]:
			out += b"".join(s8(v) for v in r)
	return out


def sprite_body(clips, motions):
	return s8(2) + clip_section("c", clips) + motion_section(motions)


def db():
	rows = unlock_rows()
	body = s16(len(rows))
	for r, lst, tm in rows:
		body += s8(r) + string(",".join(map(str, lst))) + s16(tm)
	tables = [("unlockTower", body)]
	body = s16(len(DECKS))
	for d in DECKS:
		body += s16(d[4]) + s16(d[5]) + string(d[6]) + s8(d[7])
	tables.append(("deck", body))
	body = s16(len(DROPS))
	for d in DROPS:
		body += string(d[0]) + b"".join(s16(v) for v in d[1:])
	tables.append(("drop", body))
	body = s16(len(BUFFS))
	for b in BUFFS:
		body += string(b[0]) + s8(b[1]) + s16(b[2]) + s16(b[3]) + s16(b[4])
	tables.append(("buff", body))
	trs = tower_rows()
	body = s16(len(trs))
	for r in trs:
		body += (string(r["name"]) + string(r["info"]) + s8(r["level"]) + s16(r["mode"])
			+ s16(r["upgrade"]) + s8(r["buff"]) + s8(r["biu"]) + s8(r["flash"]) + s16(r["attack"])
			+ s16(r["aspe"]) + s16(r["range"]) + s16(r["price"]) + s16(r["sell"]) + s8(r["drop"])
			+ s8(r["icon"]) + string(r["pow"]))
	tables.append(("tower", body))
	body = s16(len(BULLETS))
	for b in BULLETS:
		body += string(b[0]) + s16(b[1]) + s8(b[2]) + s8(b[3]) + s16(b[4])
	tables.append(("bullet", body))
	body = s16(len(ENEMIES))
	for e in ENEMIES:
		body += (string(e[0]) + s32(e[1]) + s16(e[2]) + s16(e[3]) + s16(e[4]) + s16(e[5])
			+ s16(e[6]) + s8(0) + s8(0) + s8(e[7]))
	tables.append(("enemyTD", body))
	return pack(tables)


def def_obj():
	out = s8(len(DECKS)) + s8(7)
	for i, d in enumerate(DECKS):
		# type, group-2 image, draw-level arg, addX, addY, w, h
		out += b"".join(s16(v) for v in (i, d[1], 1, 0, 0, d[2], d[3]))
	return out


PAY = [
	"code#reBuy#name#info",
	"001#0#Full game#Unlock all ranks",
	"002#1#Gold pack#10 gold cards",
	"003#1#Energy pack#10 energy cards",
	"004#1#Summon pack#10 summon cards",
	"005#1#Bomb pack#10 bomb cards",
	"006#1#Upgrade pack#10 upgrade cards",
	"007#1#Heal pack#10 heal cards",
	"008#1#Gift#A small gift",
	"009#1#Bonus#A small bonus",
]

INFO = """<help
Tap a free tile to build a tower.
Tap a tower to sell or upgrade it.
Gold cards turn a level 3 tower gold.
Tap a foe or a rock to focus fire.
Break rocks for coins and towers.
Pick up items and use them below.
Keep the foes away from your home.
/>
<about
Tower defence.
Version 1.0
/>
<game
Guard your home.
/>
<dis
Towers and foes.
/>
<load
Loading...
Tip: upgrade towers.
Tip: break rocks.
/>
"""


def write(path, data):
	full = os.path.join(ASSETS, path)
	os.makedirs(os.path.dirname(full), exist_ok=True)
	with open(full, "wb") as f:
		f.write(data)


def main():
	write("data/db.pak", db())
	sp = sprites()
	write("data/sprite.pak", pack([(str(k), sprite_body(*sp[k])) for k in sorted(sp)]))
	ef = effects()
	write("data/effect.pak", pack([(str(k), sprite_body(*ef[k])) for k in sorted(ef)]))
	write("data/Def_Obj.dat", def_obj())
	write("payPoint.txt", "\n".join(PAY).encode("utf-8"))
	write("gameInfo.txt", INFO.encode("utf-8"))


if __name__ == "__main__":
	main()
