#!/usr/bin/python3
"""Placeholder images whose geometry the data defines (run from the repo root with Debian's
/usr/bin/python3, which has PIL): group 8 sprite sheets, group 28 bullets, group 2 obstacles,
group 3 effects. Cell sizes come from tools/mkdata.py."""
import colorsys
import os
import sys

from PIL import Image, ImageDraw, ImageFont

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import mkdata as D  # noqa: E402

IMG = "src/main/assets/img"
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"
WHITE, BLACK, YELLOW, GOLD = (255, 255, 255, 255), (0, 0, 0, 255), (255, 230, 0, 255), (230, 180, 30, 255)


def font(size):
	return ImageFont.truetype(FONT, size)


def hue(i, n, s=0.75, v=0.9):
	r, g, b = colorsys.hsv_to_rgb(i / n, s, v)
	return (int(r * 255), int(g * 255), int(b * 255), 255)


def lighter(c, k):
	return tuple(min(255, int(v + (255 - v) * k)) for v in c[:3]) + (255,)


def save(img, group, name):
	d = os.path.join(IMG, str(group))
	os.makedirs(d, exist_ok=True)
	img.quantize(colors=32, method=Image.Quantize.FASTOCTREE).save(
		os.path.join(d, "%d.png" % name), optimize=True)


def text(d, xy, s, size, fill=WHITE):
	d.text(xy, s, font=font(size), fill=fill, anchor="mm", stroke_width=1, stroke_fill=BLACK)


# ---- group 8 ----
def tower_sheet(c, mode, letter):
	w, h = D.TOWER_CELL
	rows = 6 if mode in D.UP_MODES else 3
	img = Image.new("RGBA", (3 * w, rows * h), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	base = hue(c, len(D.CHAINS))
	for r in range(rows):
		lv, up = r % 3, r >= 3
		col = lighter(base, 0.25 * lv)
		for f in range(3):
			x0, y0 = f * w, r * h
			top = y0 + 6 - (1 if f == 1 else 0)
			d.rounded_rectangle((x0 + 3, top, x0 + w - 4, y0 + h - 2), 6, fill=col,
				outline=YELLOW if f == 2 else BLACK, width=3 if f == 2 else 1)
			if up:
				d.polygon([(x0 + w // 2, y0), (x0 + w // 2 - 6, top + 2), (x0 + w // 2 + 6, top + 2)], fill=WHITE)
			elif mode == 2:  # drawn turned by angle + 180: the barrel points down in the art
				d.rectangle((x0 + w // 2 - 3, y0 + h - 10, x0 + w // 2 + 3, y0 + h - 1), fill=BLACK)
			for k in range(lv + 1):  # one dot per level
				d.ellipse((x0 + 8 + 8 * k, y0 + h - 9, x0 + 13 + 8 * k, y0 + h - 4), fill=WHITE)
			text(d, (x0 + w // 2, top + 12), letter, 13)
	save(img, 8, mode)


def gold_sheet(c, mode, letter):
	w, h = D.GOLD_CELL
	img = Image.new("RGBA", (3 * w, h), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	for f in range(3):
		x0 = f * w
		d.rounded_rectangle((x0 + 2, 4 - (1 if f == 1 else 0), x0 + w - 3, h - 2), 8, fill=GOLD,
			outline=WHITE if f == 2 else BLACK, width=3 if f == 2 else 1)
		d.ellipse((x0 + 10, 12, x0 + w - 11, h - 10), fill=hue(c, len(D.CHAINS)))
		text(d, (x0 + w // 2, h // 2 + 2), letter, 14)
	# Sprite.paint mirrors modes >= 70 unless they face right: stored mirrored, they read right
	save(img.transpose(Image.FLIP_LEFT_RIGHT), 8, mode + D.TRANSFORM)


def walker_sheet(i, img_id, name, cell, boss):
	w, h = cell
	img = Image.new("RGBA", (3 * w, h), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	col = (200, 40, 40, 255) if boss else hue(i, 6, 0.6, 0.75 if i < 6 else 0.5)
	for f in range(3):
		x0 = f * w
		foot = (-3, 0, 3)[f]
		d.rectangle((x0 + w // 2 - 8 + foot, h - 6, x0 + w // 2 - 3 + foot, h - 1), fill=BLACK)
		d.rectangle((x0 + w // 2 + 3 - foot, h - 6, x0 + w // 2 + 8 - foot, h - 1), fill=BLACK)
		d.ellipse((x0 + 2, 2, x0 + w - 3, h - 5), fill=col, outline=BLACK)
		text(d, (x0 + w // 2, h // 2 - 2), ("B%d" % (img_id - 40)) if boss else name[:2], 14 if boss else 11)
	save(img, 8, img_id)


def start_sheet():
	w, h = D.START_CELL
	img = Image.new("RGBA", (3 * w, h), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	for f in range(3):
		x0, r = f * w, 10 + 4 * f
		d.ellipse((x0 + w // 2 - r, h // 2 - r, x0 + w // 2 + r, h // 2 + r), fill=(120, 0, 160, 255), outline=WHITE)
	save(img, 8, 50)


def single(group, name, size, col, word):
	img = Image.new("RGBA", size, (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	d.rounded_rectangle((1, 1, size[0] - 2, size[1] - 2), 6, fill=col, outline=BLACK)
	text(d, (size[0] // 2, size[1] // 2), word, 11)
	save(img, group, name)


# ---- group 28: a bullet image is a strip of frameLen cells (Bullet.initClipData) ----
def strip(name, n, cw, ch, col, shape="dot"):
	img = Image.new("RGBA", (n * cw, ch), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	for f in range(n):
		x0 = f * cw
		k = 1 + f % 2
		if shape == "beam":  # laser: vertical, drawn from its bottom centre, stretched
			d.rectangle((x0 + cw // 2 - 1 - k, 0, x0 + cw // 2 + k, ch - 1), fill=col)
		elif shape == "dart":  # points up (angle 0)
			d.polygon([(x0 + cw // 2, 0), (x0 + 1, ch - 1), (x0 + cw - 2, ch - 1)], fill=col, outline=BLACK)
		elif shape == "ring":  # burst around the tower, drawn from its bottom centre
			r = cw // 2 - 2 - (n - 1 - f) * 3
			d.ellipse((x0 + cw // 2 - r, ch - 2 * r - 1, x0 + cw // 2 + r, ch - 1), outline=col, width=3)
		else:
			r = min(cw, ch) // 2 - 1 - (f % 2)
			d.ellipse((x0 + cw // 2 - r, ch // 2 - r, x0 + cw // 2 + r, ch // 2 + r), fill=col, outline=BLACK)
	save(img, 28, name)


def clips_image(name, size, rects, col):
	img = Image.new("RGBA", size, (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	for x, y, w, h in rects:  # a zig-zag bolt in each clip
		pts = [(x + w // 2, y), (x + w // 4, y + h // 2), (x + 3 * w // 4, y + h // 2), (x + w // 2, y + h - 1)]
		d.line(pts, fill=col, width=5)
		d.line(pts, fill=WHITE, width=1)
	save(img, 28, name)


def bullets():
	blue, green = (80, 160, 255, 255), (60, 200, 60, 255)
	strip(30, 4, 16, 16, green)  # pea (also the 4x1 muzzle grid of mode 0)
	strip(31, 4, 16, 16, (0, 255, 120, 255))  # pea, level 3 (also mode 1's muzzle grid)
	strip(3, 4, 10, 48, (255, 60, 60, 255), "beam")
	strip(4, 4, 14, 48, (255, 140, 60, 255), "beam")
	strip(6, 3, 14, 14, YELLOW)
	strip(7, 3, 18, 18, YELLOW)
	strip(9, 3, 12, 20, green, "dart")
	strip(10, 3, 14, 24, green, "dart")
	strip(12, 4, 60, 60, (255, 80, 0, 255), "ring")
	strip(13, 4, 60, 60, (255, 40, 0, 255), "ring")
	strip(15, 3, 10, 18, (160, 120, 60, 255), "dart")
	strip(16, 3, 12, 22, (160, 120, 60, 255), "dart")
	strip(18, 4, 14, 14, (150, 220, 255, 255))
	strip(19, 4, 18, 18, (150, 220, 255, 255))
	strip(21, 3, 16, 16, (255, 255, 120, 255))
	strip(22, 4, 20, 20, (255, 255, 120, 255))
	strip(24, 3, 16, 16, (60, 60, 60, 255))
	strip(25, 4, 20, 20, (60, 60, 60, 255))
	strip(27, 3, 12, 12, blue)
	strip(28, 3, 16, 16, blue)
	strip(33, 3, 14, 14, (255, 100, 0, 255))
	strip(34, 3, 18, 18, (255, 100, 0, 255))
	clips_image(29, (120, 136), [(0, 0, 61, 61), (62, 0, 58, 58), (0, 62, 72, 74)], blue)
	clips_image(32, (147, 85), [(0, 0, 63, 76), (64, 0, 83, 85)], (120, 200, 255, 255))


# ---- group 2: obstacles, w x h, drawn bottom-left at the deck's x, y ----
def decks():
	cols = [(130, 130, 130, 255), (40, 150, 40, 255), (140, 90, 40, 255), (20, 110, 30, 255),
		(170, 120, 60, 255), (220, 180, 20, 255), (200, 60, 160, 255)]
	for i, dk in enumerate(D.DECKS):
		single(2, dk[1], (dk[2], dk[3]), cols[i], dk[0])


# ---- group 3: effects, a strip of square cells ----
def effects():
	for t, (s, n, _) in D.EFFECTS.items():
		col = hue(t, 30, 0.7, 1.0)
		img = Image.new("RGBA", (n * s, s), (0, 0, 0, 0))
		d = ImageDraw.Draw(img)
		for f in range(n):
			x0, r = f * s, max(2, (s // 2 - 1) * (f + 1) // n)
			if t in (2, 3, 18, 19, 27):  # rings
				d.ellipse((x0 + s // 2 - r, s // 2 - r, x0 + s // 2 + r, s // 2 + r), outline=col, width=max(2, s // 24))
			elif t == 23:  # arrow, points up (angle 0)
				d.polygon([(x0 + s // 2, 2), (x0 + 6, s - 3), (x0 + s - 7, s - 3)], fill=col, outline=BLACK)
			else:
				d.ellipse((x0 + s // 2 - r, s // 2 - r, x0 + s // 2 + r, s // 2 + r), fill=col)
		save(img, 3, t)


def main():
	for c, ch in enumerate(D.CHAINS):
		tower_sheet(c, ch[1], ch[0][:2])
		gold_sheet(c, ch[1], ch[0][:2])
	for i, e in enumerate(D.ENEMIES):
		boss = e[8] >= 40
		walker_sheet(i % 6, e[8], e[0], D.BOSS_CELL if boss else D.ENEMY_CELL, boss)
	start_sheet()
	single(8, 11, D.TOWER_CELL, (120, 120, 120, 255), "?")
	bullets()
	decks()
	effects()


if __name__ == "__main__":
	main()
