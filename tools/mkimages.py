#!/usr/bin/python3
"""Writes the placeholder UI images: src/main/assets/img/<group>/<id>.png.

Run with Debian's python (it has PIL): /usr/bin/python3 tools/mkimages.py
Sizes follow the code that draws each image (clips, grid cells, digit strips, button areas in the
480x320 screen); the list it prints (group id w h what) is the check that nothing is missed.
Groups 2, 3 (effects), 8 and 28 are made by tools/mkdata.py.
"""
import os
import sys

from PIL import Image, ImageDraw, ImageFont

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets', 'img')
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'

# colours
BLUE = (47, 111, 208)
RED = (192, 57, 43)
GREEN = (46, 158, 68)
GREY = (120, 120, 120)
YELLOW = (244, 194, 13)
ORANGE = (230, 126, 34)
PURPLE = (142, 68, 173)
CYAN = (26, 188, 200)
PANEL = (43, 52, 64)
WHITE = (255, 255, 255)
BLACK = (0, 0, 0)

LIST = []


def darker(c, f=0.6):
	return tuple(int(v * f) for v in c[:3]) + tuple(c[3:])


def lighter(c, f=0.45):
	return tuple(int(v + (255 - v) * f) for v in c[:3]) + tuple(c[3:])


def font(size):
	return ImageFont.truetype(FONT, size)


def fit_font(d, text, w, h, start=None):
	"""Largest font (at most start) whose text fits in w x h."""
	size = start or h
	while size > 6:
		f = font(size)
		b = d.multiline_textbbox((0, 0), text, font=f, align='center', spacing=1)
		if b[2] - b[0] <= w and b[3] - b[1] <= h:
			return f
		size -= 1
	return font(6)


def text(d, box, word, color=WHITE, stroke=None, size=None):
	"""Draws word centred in box (x0, y0, x1, y1)."""
	if not word:
		return
	x0, y0, x1, y1 = box
	w, h = x1 - x0, y1 - y0
	sw = 1 if stroke else 0
	f = fit_font(d, word, w - 4 - 2 * sw, h - 2 - 2 * sw, size)
	d.multiline_text(((x0 + x1) / 2, (y0 + y1) / 2), word, font=f, fill=color, anchor='mm',
			align='center', spacing=1, stroke_width=sw, stroke_fill=stroke)


def shape(d, box, color, kind='round', border=True):
	x0, y0, x1, y1 = box
	out = darker(color) if border else None
	if kind == 'ellipse':
		d.ellipse((x0, y0, x1 - 1, y1 - 1), fill=color, outline=out)
	elif kind == 'round':
		r = max(2, min(x1 - x0, y1 - y0) // 5)
		d.rounded_rectangle((x0, y0, x1 - 1, y1 - 1), r, fill=color, outline=out)
	else:
		d.rectangle((x0, y0, x1 - 1, y1 - 1), fill=color, outline=out)


def new(w, h):
	im = Image.new('RGBA', (w, h), (0, 0, 0, 0))
	return im, ImageDraw.Draw(im)


def save(g, i, im, what):
	folder = os.path.join(ROOT, str(g))
	os.makedirs(folder, exist_ok=True)
	p = im.quantize(colors=32, method=Image.Quantize.FASTOCTREE, dither=Image.Dither.NONE)
	p.save(os.path.join(folder, '%d.png' % i), optimize=True)
	LIST.append((g, i, im.width, im.height, what))


def button(g, i, w, h, color, word, kind='round', what=None, tcolor=WHITE):
	"""A solid shape filling w x h with a word on it."""
	im, d = new(w, h)
	shape(d, (0, 0, w, h), color, kind)
	text(d, (2, 2, w - 2, h - 2), word, tcolor, darker(color, 0.4))
	save(g, i, im, what or 'button "%s"' % word.replace('\n', ' '))


def word(g, i, w, h, wd, color=WHITE, what=None):
	"""Text only, on transparent ground (drawn over a button background)."""
	im, d = new(w, h)
	text(d, (0, 0, w, h), wd, color, BLACK)
	save(g, i, im, what or 'text "%s"' % wd.replace('\n', ' '))


def background(g, i, color, what, grid=True, h=320):
	im, d = new(480, h)
	d.rectangle((0, 0, 479, h - 1), fill=color)
	if grid:
		line = lighter(color, 0.12)
		for x in range(0, 480, 40):
			d.line((x, 0, x, h - 1), fill=line)
		for y in range(0, h, 40):
			d.line((0, y, 479, y), fill=line)
	save(g, i, im, what)


def grid(g, i, cols, rows, cw, ch, cell, what):
	"""cell(d, col, row, box) draws one cell."""
	im, d = new(cols * cw, rows * ch)
	for r in range(rows):
		for c in range(cols):
			cell(d, c, r, (c * cw, r * ch, (c + 1) * cw, (r + 1) * ch))
	save(g, i, im, what + ' (grid %dx%d of %dx%d)' % (cols, rows, cw, ch))


def digits(g, i, n, cw, ch, color, what, glyph_w=None, first=0):
	"""Strip of n cells: digit first + k in cell k, '/' in cell 10. The glyph keeps the cell's
	middle glyph_w pixels, so strips drawn with a negative spacing still read."""
	im, d = new(n * cw, ch)
	gw = glyph_w or cw
	chars = '0123456789/:'
	f = None
	for k in range(n):
		if f is None:
			f = fit_font(d, '0', gw - 1, ch)
		x = k * cw + cw / 2
		d.text((x, ch / 2), chars[first + k], font=f, fill=color, anchor='mm', stroke_width=1,
				stroke_fill=darker(color, 0.25))
	save(g, i, im, what + ' (%d digit cells of %dx%d)' % (n, cw, ch))


def star(d, box, color):
	import math
	x0, y0, x1, y1 = box
	cx, cy = (x0 + x1) / 2, (y0 + y1) / 2
	R = min(x1 - x0, y1 - y0) / 2 - 1
	pts = []
	for k in range(10):
		a = -math.pi / 2 + k * math.pi / 5
		r = R if k % 2 == 0 else R * 0.45
		pts.append((cx + r * math.cos(a), cy + r * math.sin(a)))
	d.polygon(pts, fill=color, outline=darker(color))


def cell_button(colors, words, kind='round', pad=1):
	def f(d, c, r, box):
		k = r * 100 + c if isinstance(colors, dict) else c
		col = colors[k] if isinstance(colors, dict) else colors[c] if isinstance(colors, list) else colors
		wd = words[k] if isinstance(words, dict) else words[c] if isinstance(words, list) else words
		x0, y0, x1, y1 = box
		b = (x0 + pad, y0 + pad, x1 - pad, y1 - pad)
		shape(d, b, col, kind)
		text(d, b, wd, WHITE, darker(col, 0.4))
	return f


# ---------------------------------------------------------------- group 36: start and main menu
def group36():
	background(36, 10, (24, 32, 56), 'main menu background 480x320', False)
	button(36, 4, 260, 64, (60, 70, 120), 'TOWER\nDEFENCE', what='menu title, top-centre at (240,6)')
	word(36, 7, 220, 28, 'TAP TO START', YELLOW, 'menu "tap to start", centre (240,298)')
	button(36, 14, 50, 50, BLUE, 'SET', 'ellipse', 'button 33 settings {425,0,55,55}, centre (452,27)')
	button(36, 16, 40, 40, RED, 'QUIT', 'ellipse', 'button 36 quit {0,0,50,50}, centre (20,20)')
	button(36, 19, 48, 48, BLUE, 'MORE', 'ellipse', 'button 7 more games {422,265,51,51}, centre (447,290)')
	words = {0: 'HELP', 100: 'INFO', 1: 'SND\nON', 2: 'SND\nOFF', 101: 'MUS\nON', 102: 'MUS\nOFF'}
	colors = {0: BLUE, 100: BLUE, 1: GREEN, 2: GREY, 101: GREEN, 102: GREY}
	grid(36, 15, 3, 2, 35, 35, cell_button(colors, words), 'settings fan: col 0 help/about, '
			'col 1 on, col 2 off; row 0 sound (button 9), row 1 music (button 8); buttons 35x35')
	button(36, 17, 300, 120, PANEL, 'PLAY WITH SOUND?', what='sound question dialog, centre (240,160)')
	button(36, 18, 100, 40, GREEN, 'YES', what='button 34 yes {0,280,100,40}, bottom-left (0,320)')
	button(36, 13, 100, 40, RED, 'NO', what='button 35 no {380,280,100,40}, bottom-right (480,320)')


# ---------------------------------------------------------------- group 7: shared menu pieces
def group7():
	button(7, 1, 480, 48, (36, 44, 60), '', 'rect', 'top band of overlay screens, top-left (0,0)')
	button(7, 2, 480, 56, (36, 44, 60), '', 'rect', 'bottom band of overlay screens, bottom-left (0,320)')
	button(7, 10, 40, 48, RED, 'BACK', what='back buttons 0/12/23/32/54 {0,270,50,50}, bottom-left (10,320)')
	button(7, 11, 40, 48, BLUE, 'HELP', what='help buttons 2/13 {430,270,50,50}, bottom-right (470,320)')
	# 640 high: the season screen scrolls it down by up to 320 (GCanvas.seasonY 320..640)
	background(7, 20, (30, 46, 40), 'season and rank choice background, bottom-centre (240,seasonY)', False, 640)


# ---------------------------------------------------------------- group 14: loading and pause
def group14():
	button(14, 0, 110, 40, PANEL, 'PLEASE WAIT', what='loading, bottom-right (475,307)')
	# "LOADING" fills the first 81 px, then three 7-px dots: the clip grows 81, 88, 95, 102
	im, d = new(102, 21)
	text(d, (0, 0, 81, 21), 'LOADING', WHITE, BLACK)
	for k in range(3):
		d.ellipse((81 + k * 7 + 1, 13, 81 + k * 7 + 5, 17), fill=WHITE)
	save(14, 2, im, 'loading text, clip (0,0,81+7k,21), bottom-left (77,179)')
	button(14, 13, 280, 130, PANEL, '', what='pause panel, centre (240,160)')
	word(14, 1, 220, 44, 'PAUSED\nTAP TO GO ON', WHITE, 'pause text, centre (240,158)')


# ---------------------------------------------------------------- groups 16, 21: about, help titles
def titles():
	button(16, 1, 180, 40, BLUE, 'ABOUT', what='about title, top-centre (240,2)')
	button(21, 3, 180, 40, BLUE, 'HELP', what='help title, top-centre (240,2)')


# ---------------------------------------------------------------- group 10: season choice, gift
def group10():
	# gift panel: five day slots whose right edges are the token's top-right x: 134,204,..,414
	w, h = 372, 150
	im, d = new(w, h)
	shape(d, (0, 0, w, h), (70, 50, 90))
	text(d, (0, 4, w, 40), 'DAILY GIFT', YELLOW, BLACK)
	ox, oy = 240 - w // 2, 160 - h // 2
	for k in range(5):
		x1 = 134 + 70 * k - ox
		b = (x1 - 62, 178 - oy - 4, x1 + 2, 178 - oy + 54)
		d.rounded_rectangle(b, 6, fill=(100, 80, 130), outline=(40, 30, 55))
		text(d, b, 'DAY\n%d' % (k + 1), WHITE, BLACK)
	save(10, 0, im, 'daily gift panel, centre (240,160), slots under the token positions')
	button(10, 1, 56, 50, GREEN, 'GOT', what='gift token, top-right at (134+70k,178)')
	# season buttons: word in the upper half, star count drawn at cy+13..cy+27
	for i, col, wd in ((45, GREY, 'LOCK'), (44, BLUE, 'OPEN'), (42, YELLOW, 'FULL'), (43, GREEN, 'DONE')):
		im, d = new(64, 64)
		shape(d, (0, 0, 64, 64), col, 'ellipse')
		text(d, (6, 8, 58, 38), wd, WHITE, darker(col, 0.4))
		save(10, i, im, 'season button "%s" (buttons 45..53, about 62x61)' % wd)
	im, d = new(16, 16)
	star(d, (0, 0, 16, 16), YELLOW)
	save(10, 48, im, 'star icon under season button, centre (cx-24,cy+18)')
	word(10, 47, 8, 12, '/', WHITE, 'slash between star counts')
	digits(10, 51, 10, 13, 12, WHITE, 'season star digits, spacing -5', 8)


# ---------------------------------------------------------------- group 1: rank choice cards
def group1():
	button(1, 0, 140, 90, (90, 90, 90, 200), 'LOCKED', what='lock overlay on a card, top-centre (240,144)')
	button(1, 13, 100, 46, GREEN, '', what='button 14 start background {195,253,103,50}, centre (240,283)')
	word(1, 18, 90, 24, 'START', WHITE, 'button 14 text on 1/13')
	button(1, 17, 100, 46, GREY, '', what='button 14 background when locked')
	word(1, 30, 90, 24, 'LOCKED', WHITE, 'button 14 text on 1/17')
	# drawn over the mini map: a frame, open in the middle
	im, d = new(220, 150)
	d.rounded_rectangle((0, 0, 219, 149), 14, outline=(90, 110, 140), width=6)
	save(1, 28, im, 'rank card frame (over the mini map), top-centre (240,105)')
	button(1, 31, 200, 34, PANEL, 'SELECT RANK', what='rank choice title, top-left (0,25)')
	for i, col, what in ((38, YELLOW, 'rank star won'), (39, GREY, 'rank star not won')):
		im, d = new(28, 28)
		star(d, (0, 0, 28, 28), col)
		save(1, i, im, what)
	button(1, 41, 50, 20, GREEN, 'CLEAR', what='obstacles-cleared badge, top-centre (307,190)')
	im, d = new(18, 18)
	star(d, (0, 0, 18, 18), YELLOW)
	save(1, 48, im, 'boss card star icon')
	word(1, 47, 8, 14, '/', WHITE, 'boss card slash')
	button(1, 50, 240, 100, (90, 40, 40), '', what='boss card panel, top-left (120,161)')
	grid(1, 56, 1, 9, 100, 22, lambda d, c, r, b: text(d, b, 'BOSS %d' % (r + 1), YELLOW, BLACK),
			'boss names by boss rank')
	digits(1, 51, 10, 14, 14, WHITE, 'boss time and star digits, spacing -4', 9)
	word(1, 52, 34, 16, 'SEC', WHITE, 'seconds label, top-left (344,220)')
	# the card draws season 0..7 and card 0..4 unchanged ("idStart + 1 - 1"): cell k shows k + 1
	digits(1, 53, 8, 10, 14, WHITE, 'card season/rank digits "1".."8" (8 cells)', first=1)
	word(1, 54, 30, 16, 'No.', WHITE, 'card rank label, top-left (202,111)')
	word(1, 55, 14, 14, '-', WHITE, 'card dash between season and rank')


def group32():
	# mini maps, id = game rank - 1 for the ranks that have a card (not every fifth)
	for r in range(1, 40):
		if r % 5 == 0:
			continue
		s = (r - 1) // 5
		col = [(60, 110, 60), (110, 90, 50), (50, 90, 120), (100, 60, 110)][s % 4]
		button(32, r - 1, 150, 90, col, 'MAP %d' % r, 'rect', 'mini map of rank %d, top-centre (240,117)' % r)


# ---------------------------------------------------------------- group 30: rank ground and homes
def group30():
	names = ['grass', 'sand', 'water', 'night']
	cols = [(34, 56, 34), (66, 54, 34), (30, 44, 66), (50, 36, 62)]
	for k in range(4):
		background(30, k, cols[k], 'rank ground %d (%s, seasons %s)' % (k, names[k],
				['0,3', '1,2', '4,5', '6,7'][k]))
	states = [GREEN, YELLOW, ORANGE, RED]
	for base, tint in ((84, BLUE), (21, ORANGE), (31, CYAN), (41, PURPLE)):
		for st in range(4):
			def cell(d, c, r, b, st=st, tint=tint):
				x0, y0, x1, y1 = b
				dy = (c % 2) * 2
				d.rounded_rectangle((x0 + 4, y0 + 8 + dy, x1 - 5, y1 - 1), 8, fill=states[st], outline=tint, width=2)
				text(d, (x0 + 4, y0 + 8 + dy, x1 - 5, y1 - 1), 'HOME', WHITE, BLACK)
			grid(30, base + st, 4, 1, 60, 70, cell, 'home, hp state %d, bottom-centre on the last path tile' % st)


# ---------------------------------------------------------------- group 33: new-tower card icons
TOWERS = ['Pea', 'Bolt', 'Arrow', 'Spark', 'Laser', 'Mortar', 'Frost', 'Flame', 'Leaf', 'Chili', 'Magnet', 'Drum']
TCOL = [(80, 170, 60), (200, 180, 40), (150, 110, 70), (90, 160, 230), (220, 60, 90), (120, 120, 140),
		(120, 200, 230), (230, 100, 30), (60, 140, 60), (200, 40, 40), (150, 80, 170), (170, 120, 60)]


def group33():
	for k in range(12):
		button(33, k, 72, 72, TCOL[k], '%d\n%s' % (k, TOWERS[k]), 'round', 'tower icon %d (new-tower card), centre (311,120)' % k)


# ---------------------------------------------------------------- group 0: in-rank pieces
ITEMS = ['CARD', 'NRG', 'TWR', 'BOMB', 'UPG', 'HEAL']     # shopFocus / drop icon order (short: 30-40 px icons)
ICOL = [YELLOW, CYAN, GREEN, RED, PURPLE, (230, 90, 150)]


def group0():
	digits(0, 0, 10, 12, 14, YELLOW, 'money digits, spacing -3', 9)
	digits(0, 2, 10, 9, 11, WHITE, 'small digits (prices, +money, drop counts)', 8)
	digits(0, 5, 10, 15, 16, WHITE, 'wave digits on the start portal, spacing -3/-5', 10)
	digits(0, 76, 10, 12, 10, WHITE, 'item count digits, spacing -5', 7)
	digits(0, 87, 11, 13, 20, CYAN, 'challenge timer digits (11 cells, "/" in 10)', 12)
	digits(0, 94, 10, 15, 12, WHITE, 'home hp digits, spacing -8', 7)
	im, d = new(80, 80)
	d.ellipse((2, 2, 77, 77), outline=(255, 230, 120, 150), width=8)
	save(0, 4, im, 'rotating glow under home, centre (x,y-15)')
	grid(0, 8, 2, 1, 40, 40, cell_button([(60, 200, 90, 110), (120, 240, 140, 150)], ['', ''], 'round', 2),
			'free tile highlight, clip (0|40,0,40,40)')
	grid(0, 9, 4, 1, 40, 40, cell_button([ORANGE, GREEN, GREY, (70, 90, 120)], ['SELL', 'UP', 'UP', 'MAX'], 'ellipse'),
			'tower range icons: 0 sell, 1 upgrade, 2 upgrade too dear, 3 no upgrade')
	im, d = new(30, 20)
	d.ellipse((0, 2, 29, 17), fill=(250, 220, 60, 200), outline=darker(YELLOW))
	save(0, 14, im, 'hold (stun) buff on enemy, bottom-centre')
	im, d = new(120, 24)
	for k in range(12):
		d.ellipse((k * 10 + 1, 6 + (k % 2) * 6, k * 10 + 9, 14 + (k % 2) * 6), fill=(90, 200, 60, 200))
	save(0, 15, im, 'burn/poison buff bubbles (grid 6x1 of 20 and 4x1 of 30)')
	grid(0, 16, 1, 2, 40, 16, lambda d, c, r, b: d.ellipse((b[0], b[1] + 2, b[2] - 1, b[3] - 2),
			fill=(120, 200, 255, 140 + r * 60)), 'slow buff under enemy')
	grid(0, 17, 1, 2, 30, 30, lambda d, c, r, b: d.rounded_rectangle((b[0] + 3, b[1] + 3, b[2] - 4, b[3] - 4), 5,
			fill=(160, 220, 255, 120 + r * 60), outline=(80, 140, 200)), 'buff type 2 on enemy or obstacle')

	def arrow(color, up=True):
		def f(d, c, r, b):
			x0, y0, x1, y1 = b
			o = [0, 2, 4, 2][c]
			if up:
				pts = [((x0 + x1) / 2, y0 + o), (x1 - 3, y1 - 7 + o - 2), (x0 + 3, y1 - 7 + o - 2)]
			else:
				pts = [((x0 + x1) / 2, y1 - 3 - o), (x1 - 4, y0 + 3), (x0 + 4, y0 + 3)]
			d.polygon(pts, fill=color, outline=darker(color))
		return f
	grid(0, 19, 4, 1, 20, 20, arrow(GREEN), 'upgrade arrow over tower (4 frames)')
	grid(0, 82, 4, 1, 20, 20, arrow(PURPLE), 'evolve arrow over level-2 tower (4 frames)')
	grid(0, 23, 4, 1, 24, 20, arrow(RED, False), 'focus marker over enemy or obstacle (4 frames)')
	im, d = new(40, 40)
	d.line((8, 8, 31, 31), fill=RED, width=7)
	d.line((31, 8, 8, 31), fill=RED, width=7)
	save(0, 22, im, 'red X: tile refused / item refused')
	grid(0, 25, 12, 2, 40, 40, lambda d, c, r, b: (shape(d, (b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1),
			TCOL[c] if r == 0 else GREY, 'round'), text(d, b, TOWERS[c][:4], WHITE, BLACK)),
			'build menu tower icons: col = icon, row 0 affordable, row 1 too dear')
	im, d = new(123, 49)
	shape(d, (41, 0, 82, 49), BLUE)
	text(d, (41, 0, 82, 49), 'MENU', WHITE, darker(BLUE, 0.4))
	save(0, 26, im, 'button 28 pause menu {435,277,40,60}, centre (460,305); 3 cells of 41x49, '
			'middle one painted (clip (0|41|82,0,41,49) for tower buffs)')
	button(0, 27, 40, 40, BLUE, 'PAUSE', what='button 30 {394,277,40,60} running, centre (420,305)')
	button(0, 28, 40, 40, GREEN, 'PLAY', what='button 30 while paused')
	button(0, 29, 40, 40, BLUE, 'x1', what='button 29 speed 1 {353,277,40,60}, centre (380,305)')
	button(0, 30, 40, 40, ORANGE, 'x2', what='button 29 speed 2')

	def puff(d, c, r, b):
		x0, y0, x1, y1 = b
		rr = 12 + c * 9
		cx, cy = (x0 + x1) / 2, (y0 + y1) / 2
		d.ellipse((cx - rr, cy - rr, cx + rr, cy + rr), fill=(230, 230, 230, 220 - c * 40))
	grid(0, 50, 4, 1, 84, 84, puff, 'death / sell puff, clip (84k,0,84,84)')
	im, d = new(56, 20)
	d.rounded_rectangle((0, 0, 55, 19), 9, fill=(60, 45, 0, 170))
	text(d, (0, 0, 20, 20), '+', YELLOW, BLACK)
	save(0, 51, im, 'money gain plate, top-centre; digits 0/2 over it at x+9')
	button(0, 61, 40, 40, (40, 60, 110), '', 'ellipse', 'tower base of mode 6')
	for i, (w, h) in zip((70, 71, 72, 73), ((44, 16), (30, 10), (40, 14), (30, 12))):
		im, d = new(w, h)
		d.ellipse((0, 0, w - 1, h - 1), fill=(0, 0, 0, 90))
		save(0, i, im, 'enemy shadow (%s)' % {70: 'general', 71: 'flying', 72: 'unique', 73: 'normal'}[i])
	im, d = new(480, 48)
	d.rectangle((0, 0, 479, 47), fill=(20, 24, 32, 200), outline=(70, 80, 100, 220))
	d.ellipse((9, 17, 29, 37), fill=YELLOW, outline=darker(YELLOW))
	text(d, (9, 17, 29, 37), '$', BLACK)
	save(0, 74, im, 'bottom bar of a rank, bottom-left (0,320); money coin at (19,299)')
	cmap = [0, 1, 3, 4, 2, 5]       # bottom bar cell -> item (Rank.drawRankUI col[])
	grid(0, 77, 6, 1, 40, 40, lambda d, c, r, b: (shape(d, (b[0] + 2, b[1] + 2, b[2] - 2, b[3] - 2),
			ICOL[cmap[c]], 'round'), text(d, (b[0], b[1], b[2], b[1] + 24), ITEMS[cmap[c]], WHITE, BLACK)),
			'item buttons 38..43: cells card, energy, bomb, upgrade, summon, heal')
	button(0, 78, 30, 30, YELLOW, '$', 'ellipse', 'money drop', BLACK)
	grid(0, 79, 2, 1, 40, 40, cell_button([PURPLE, lighter(PURPLE, 0.3)], ['EVO', 'EVO'], 'ellipse'),
			'evolve icon in the range ring (blinks)')
	grid(0, 95, 2, 1, 40, 40, cell_button([(110, 60, 130), lighter((110, 60, 130), 0.3)], ['EVO\n$', 'EVO\n$'], 'ellipse'),
			'evolve icon needing payment')
	im, d = new(40, 40)
	d.rounded_rectangle((1, 1, 38, 38), 6, fill=(110, 100, 80, 150), outline=(60, 55, 40, 200))
	save(0, 80, im, 'tower pad on its tile, bottom-left')
	grid(0, 83, 2, 1, 36, 16, cell_button([ORANGE, YELLOW], ['BUY', 'BUY']), 'buy hint over an item button (blinks)')
	grid(0, 84, 6, 1, 30, 30, lambda d, c, r, b: (shape(d, (b[0] + 1, b[1] + 1, b[2] - 1, b[3] - 1),
			ICOL[c], 'ellipse'), text(d, b, ITEMS[c], WHITE, BLACK)), 'drop item icons 0..5')
	im, d = new(40, 40)
	d.ellipse((0, 0, 39, 39), fill=(255, 240, 150, 160))
	save(0, 85, im, 'money flash (drawn with black as transparent), centre (19,299)')
	button(0, 86, 32, 32, CYAN, 'T', 'ellipse', 'challenge timer icon, centre (208,25)')
	button(0, 88, 220, 70, PURPLE, 'EVOLVE!', what='transform banner, centre (240,120)')
	for i, col in ((89, (255, 230, 120, 110)), (90, (255, 255, 255, 90))):
		im, d = new(64, 64)
		d.ellipse((0, 0, 63, 63), fill=col)
		save(0, i, im, 'transform glow, scaled 4..5, centre (240,120)')

	def portal(d, c, r, b):
		x0, y0, x1, y1 = b
		o = [0, 2, 4, 2][c]
		d.ellipse((x0 + 2 + o, y0 + 2 + o, x1 - 3 - o, y1 - 3 - o), outline=(190, 90, 230, 230), width=4)
	grid(0, 91, 4, 1, 40, 40, portal, 'enemy start portal with the wave count')
	im, d = new(90, 18)
	d.rounded_rectangle((0, 0, 89, 17), 7, fill=(20, 20, 20, 190), outline=(200, 60, 60))
	save(0, 92, im, 'home hp badge, centre (x,y+20)')
	im, d = new(4, 10)
	d.rectangle((0, 0, 3, 9), fill=(240, 60, 60))
	save(0, 93, im, 'home hp pip, 6 px apart')


# ---------------------------------------------------------------- group 31: rank screens
def group31():
	# win
	for i, col in ((3, YELLOW), (4, lighter(YELLOW, 0.2)), (5, lighter(YELLOW, 0.4))):
		button(31, i, 108, 96, col, 'CUP', 'ellipse', 'win animation frame, bottom-left (186,201)', BLACK)
	button(31, 34, 240, 50, GREEN, 'YOU WIN', what='win banner, bottom-centre (240,254)')
	im, d = new(44, 44)
	star(d, (0, 0, 44, 44), (70, 70, 70, 220))
	save(31, 100, im, 'empty star slot on the win screen')
	im, d = new(44, 44)
	star(d, (0, 0, 44, 44), YELLOW)
	save(31, 7, im, 'won star on the win screen')
	grid(31, 45, 7, 1, 8, 8, lambda d, c, r, b: d.rectangle((b[0] + 1, b[1] + 1, b[2] - 2, b[3] - 2),
			fill=[RED, YELLOW, GREEN, BLUE, ORANGE, PURPLE, WHITE][c]), 'confetti')
	# fail
	button(31, 6, 240, 50, RED, 'YOU LOSE', what='fail banner, bottom-centre (240,248)')
	button(31, 32, 120, 100, (120, 30, 30), 'OH NO', 'ellipse', 'fail drop-in, bottom-centre, ends at (240,160)')
	# system buttons: backgrounds and their words (Rank.drawMidButton)
	button(31, 14, 110, 42, GREEN, '', what='win/fail right button background {254,260,110,42}')
	button(31, 15, 110, 42, RED, '', what='win/fail left button background {116,260,110,42}')
	button(31, 16, 118, 50, GREEN, '', what='pause menu continue / shop buy background')
	button(31, 17, 118, 50, RED, '', what='pause menu restart, exit / shop close background')
	button(31, 13, 106, 44, GREEN, '', what='new-tower card OK background {187,260,106,44}')
	for i, wd in ((21, 'CONTINUE'), (22, 'RANKS'), (23, 'RESTART'), (24, 'EXIT'), (25, 'RETRY'),
			(56, 'CLOSE'), (57, 'BUY'), (69, 'OK')):
		# drawn 5 px above the button's centre: the word sits 5 px low in its image
		im, d = new(100, 36)
		text(d, (0, 10, 100, 36), wd, WHITE, BLACK)
		save(31, i, im, 'system button text "%s", centre 5 px above the button centre' % wd)
	words = {0: 'SND\nON', 100: 'SND\nOFF', 1: 'MUS\nON', 101: 'MUS\nOFF'}
	colors = {0: GREEN, 100: GREY, 1: GREEN, 101: GREY}
	grid(31, 35, 2, 2, 48, 50, cell_button(colors, words, 'round', 2),
			'pause menu sound/music toggles, clip (0|48, 0|50, 48, 50)')
	button(31, 37, 46, 46, BLUE, 'HELP', what='pause menu help {428,256,48,50}')
	# new-tower card
	button(31, 30, 476, 234, (40, 48, 62), '', what='new-tower card panel, top-left (2,22)')
	button(31, 27, 150, 30, (70, 90, 120), 'NEW TOWER', what='new-tower card label, top-left (117,72)')
	for v in range(1, 6):
		im, d = new(80, 14)
		d.rectangle((0, 1, 16 * v - 2, 12), fill=ORANGE, outline=darker(ORANGE))
		save(31, v + 7, im, 'tower value bar %d of 5, top-left (192,134+21i)' % v)
	# rank banner (event 13) and reminders (12, 15, 16, 33)
	im, d = new(360, 120)
	d.ellipse((0, 0, 359, 119), fill=(255, 220, 120, 90))
	save(31, 60, im, 'glow behind the rank banner, centre (240,160)')
	button(31, 59, 300, 90, PANEL, '', what='banner panel, centre (240,160)')
	grid(31, 58, 1, 8, 200, 30, lambda d, c, r, b: text(d, b, 'SEASON %d' % (r + 1), YELLOW, BLACK),
			'season names, centre (240,133)')
	grid(31, 67, 1, 9, 200, 30, lambda d, c, r, b: text(d, b, 'CHALLENGE %d' % (r + 1), ORANGE, BLACK),
			'challenge names, centre (240,133)')
	digits(31, 61, 10, 16, 24, WHITE, 'rank banner digits')
	word(31, 54, 30, 24, 'No.', WHITE, 'rank banner label, centre (217,170)')
	word(31, 55, 16, 24, '-', WHITE, 'rank banner dash, centre (265,170)')
	button(31, 62, 100, 70, (170, 30, 30, 200), '!', 'rect', 'warning corner piece (flipped into 4 corners)')
	button(31, 66, 146, 40, (150, 20, 20, 190), 'DANGER', 'rect', 'warning band tile, 146 px apart at y 24 and 254')
	im, d = new(480, 120)
	d.rectangle((0, 0, 479, 119), fill=(60, 0, 0, 150))
	save(31, 63, im, 'warning band behind the caption, centre (240,160)')
	word(31, 65, 200, 30, 'WARNING', YELLOW, 'warning title, centre (240,135)')
	word(31, 64, 260, 30, 'BOSS COMING', WHITE, 'caption: boss / many enemies')
	word(31, 70, 260, 30, 'LAST WAVE', WHITE, 'caption: last wave')
	word(31, 71, 260, 30, 'STRONG ENEMY', WHITE, 'caption: strong enemy')
	button(31, 68, 120, 60, GREEN, 'GO!', what='start of the waves, centre (240,160)')
	button(31, 72, 200, 40, GREEN, 'ALL CLEARED!', what='all obstacles cleared, centre (240,240)')
	button(31, 101, 240, 50, BLUE, 'TAP A TARGET', what='prompt of the summon / gold card / upgrade card items')
	grid(31, 46, 2, 1, 72, 48, cell_button([ORANGE, ORANGE], ['TAP ME', 'TAP ME'], 'ellipse', 4),
			'tap-the-base hint near home')


# ---------------------------------------------------------------- group 11: shop window
def group11():
	button(11, 29, 140, 44, ORANGE, 'SHOP', what='shop title, bottom-left (1,65)')
	im, d = new(480, 8)
	d.rectangle((0, 2, 479, 5), fill=YELLOW)
	save(11, 40, im, 'shop window rule at y 77 and (flipped) 264..272')
	names = ['GOLD CARD', 'ENERGY', 'SUMMON', 'BOMB', 'UPGRADE', 'HEAL']
	for k in range(6):
		button(11, 30 + k, 110, 110, ICOL[k], names[k], what='shop item %d card' % k)
	button(11, 49, 110, 110, GREY, '?', what='shop item card, far away')


# ---------------------------------------------------------------- group 34: rank-1 tutorials
def group34():
	rows = ['BUILD', 'BUILD', 'PICK UP', 'PICK UP', 'PICK UP', 'OBSTACLE', 'SHOP', 'SHOP', 'EVOLVE']
	grid(34, 10, 1, 9, 120, 36, lambda d, c, r, b: (shape(d, b, (60, 80, 120), 'rect'),
			text(d, b, 'TIP: ' + rows[r], YELLOW, BLACK)), 'tutorial box titles, bottom-centre (cx+90,cy-32)')
	pics = ['TAP AN\nEMPTY TILE', 'PICK A\nTOWER', 'TAP THE\nITEM', 'IT GOES\nTO THE BAR', 'USE IT\nFROM THE BAR',
			'TAP THE\nOBSTACLE', 'OPEN\nTHE SHOP', 'BUY AN\nITEM', 'EVOLVE\nA TOWER']
	for k in range(9):
		button(34, k + 1, 110, 88, (50, 66, 96), pics[k], what='tutorial picture %d, top-centre (cx+90,cy-26)' % (k + 1))

	def ring(d, c, r, b):
		x0, y0, x1, y1 = b
		o = 14 - c * 5
		d.ellipse((x0 + o, y0 + o, x1 - 1 - o, y1 - 1 - o), outline=(255, 255, 255, 230), width=4)
	grid(34, 11, 4, 1, 48, 48, ring, 'tutorial tap ring (frames 0..2)')
	im, d = new(155, 26)
	d.rectangle((0, 1, 154, 4), fill=YELLOW)
	save(34, 12, im, 'tutorial pointer line, clip (0,0,<=155,26), bottom-left (cx+16,cy-11)')
	button(34, 13, 40, 40, (255, 255, 255, 160), 'TAP', 'ellipse', 'tutorial tap blink, top-left at the target', BLACK)


# ---------------------------------------------------------------- group 15: help pop-ups
def group15():
	for i, wd in ((11, 'GOLD SOLDIER\nHELPS YOU'), (17, 'LUCKY GODDESS\nUPGRADES ALL'), (18, 'FRUIT HELP')):
		button(15, i, 320, 140, (90, 70, 40), wd, what='help pop-up, centre (240,160)')


# ---------------------------------------------------------------- group 35: activation pay screen
def group35():
	button(35, 0, 400, 200, PANEL, '', what='pay panel, centre (240,160)')
	for i, wd in ((1, 'GET'), (2, 'FULL'), (3, 'GAME')):
		word(35, i, 130, 40, wd, YELLOW, 'pay title word, ends centred at (%d,35)' % (92 + 148 * (i - 1)))
	im, d = new(110, 220)
	d.ellipse((0, 0, 109, 219), fill=(255, 230, 150, 120))
	save(35, 5, im, 'left glow (black as transparent), left-middle (0,160)')
	button(35, 4, 100, 200, BLUE, 'HERO', 'ellipse', 'left figure, left-middle (0,160)')
	im, d = new(110, 220)
	d.ellipse((0, 0, 109, 219), fill=(255, 230, 150, 120))
	save(35, 7, im, 'right glow (black as transparent), right-middle (480,160)')
	button(35, 6, 100, 200, RED, 'FOE', 'ellipse', 'right figure, right-middle (480,160)')
	im, d = new(240, 240)
	d.ellipse((0, 0, 239, 239), fill=(255, 255, 200, 110))
	save(35, 12, im, 'flash (black as transparent), centre (240,160)')
	word(35, 14, 160, 30, 'ALL TOWERS', WHITE, 'moving word')
	word(35, 13, 160, 30, 'ALL RANKS', WHITE, 'moving word')
	button(35, 8, 180, 80, GREEN, 'BUY', what='pay button (sysBn 0 {298,238,199,96}), bottom-centre')
	button(35, 9, 180, 80, lighter(GREEN, 0.25), 'BUY', what='pay button, blink frame')
	button(35, 15, 40, 40, RED, 'X', 'ellipse', 'close (sysBn 1 {0,280,40,40}), centre (20,300)')
	button(35, 10, 100, 60, ORANGE, 'BONUS', what='decoration, centre (162,200)')
	button(35, 11, 100, 60, ORANGE, 'BONUS', what='decoration, centre (365,127)')


def main():
	for f in (group36, group7, group14, titles, group10, group1, group32, group30, group33, group0,
			group31, group11, group34, group15, group35):
		f()
	LIST.sort()
	out = sys.argv[1] if len(sys.argv) > 1 else None
	lines = ['%d %d %d %d %s' % row for row in LIST]
	if out:
		with open(out, 'w') as fh:
			fh.write('# group id w h what\n' + '\n'.join(lines) + '\n')
	print('%d images' % len(LIST))


if __name__ == '__main__':
	main()
