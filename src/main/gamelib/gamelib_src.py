"""The resource package "gamelib" in readable form; build_gamelib.py writes it out.

Plain working form: blank art (flat placeholder images), one font drawn below, silent sounds,
one English wording used for all five languages. Each entry is a list: index -> object, None
where no code reads the index. The comments name the code that reads an index (HEAD of
src/main/java; AD = ActionDispatcher, AP = ActionProcessor, GL = GameLogic).
"""
from build_gamelib import (Int, Str, Palette, Shorts, Rects, Image, Icon, Sheet, Font, Style,
                           Sound, Timeline, Rect, Label, Picture, Box, Item, Panel, Menu, Sprite, MARK)
import struct

W, H = 176, 220          # layout size: the canvas the code reads (GameLogic.activeScreen, MicroEmulator's
                         # default device); the busy mark's place (161,356) comes from the code itself
COUNT = 140              # offsets in the package: entries 0..139
LANGUAGES = 5            # localized entries exist once per language: de, en, es, fr, it (Entity 196)
LOCALIZED = (95, 100, 105, 110, 115, 120, 125, 130, 135)

# ---- dependencies: GameLogic.lookupEntries, in its order ("nL" = localized entry n) -------------
LOOKUP = {
    "105L": ["100L"], "110L": ["100L", "135L"], "120L": ["105L"], "125L": ["115L", "105L"],
    "130L": ["100L"],
    3: [34, 74, 30], 22: [17], 23: [18], 24: [19], 25: [20], 26: [21], 27: ["125L"], 29: ["120L"],
    30: [93, "105L", "100L"], 33: [93], 34: [93, "100L", 9, 10, 11, 12, 13, 14, 15, 16, 28],
    35: [34, "100L", "105L", 3, 30], 36: [34, "100L", "105L", 3, 17, 18, 19, 20, 21, "95L"],
    42: [74, 34, "105L"], 75: [74, 34, "105L"], 44: [74, 34, "105L", "100L"],
    45: [34, "110L", 22, 78, 79, 80, 81],       # third: 22..26 by the table setting (all alike)
    46: [34, "100L", "105L", 3, 47, "115L"], 47: [93, "100L"], 48: [34, "100L", "105L", 3, "125L"],
    49: [74, 34, "105L", "135L"], 72: [34], 73: [72, 34, "110L", "100L"], 74: [72],
    76: [74, 34, "105L", 29], 77: [74, 34, "105L", 27], 78: [72, 34, "110L"],
    79: [72, 34, "110L", "115L"], 80: [72, 34, "110L", 68, 69, 70, 71], 81: [72, 34, "110L", 47],
    82: [34, "130L", "100L"], 83: [34, "100L", "105L", 3, 7], 93: [8],
}
for n in (31, 32, 37, 38, 39, 40, 43):
    LOOKUP[n] = [34, "100L", "105L", 3]
for n in range(50, 72):
    LOOKUP[n] = ["95L"]


def _entry(key, lang):
    if isinstance(key, str):
        return int(key[:-1]) + lang
    return key


DEPS = {}
for key, deps in LOOKUP.items():
    for lang in (range(LANGUAGES) if isinstance(key, str) else [0]):
        DEPS[_entry(key, lang)] = [_entry(d, lang) for d in deps]

# ---- art --------------------------------------------------------------------------------------
GREY, DARK, LIGHT, BLACK = (128, 128, 128), (64, 64, 64), (200, 200, 200), (0, 0, 0)


def blank(w, h, fill=LIGHT, edge=DARK):
    """A flat placeholder image with a one-pixel edge."""
    rows = [bytes([0] * w)] + [bytes([0] + [1] * (w - 2) + [0]) for _ in range(h - 2)] + [bytes([0] * w)]
    return Image(w, h, [edge, fill], rows)


# Font: 5x7 capitals, digits and signs in 6x8 cells, 16 to a row; small letters use the capitals.
GLYPHS = [
    ("'", "..#.. ..#.. ..... ..... ..... ..... ....."), (" ", "..... ..... ..... ..... ..... ..... ....."),
    ("!", "..#.. ..#.. ..#.. ..#.. ..#.. ..... ..#.."), ('"', ".#.#. .#.#. ..... ..... ..... ..... ....."),
    ("#", ".#.#. .#.#. ##### .#.#. ##### .#.#. .#.#."), ("$", "..#.. .#### #.#.. .###. ..#.# ####. ..#.."),
    ("%", "##... ##..# ...#. ..#.. .#... #..## ...##"), ("&", ".##.. #..#. #.#.. .#... #.#.# #..#. .##.#"),
    ("(", "...#. ..#.. .#... .#... .#... ..#.. ...#."), (")", ".#... ..#.. ...#. ...#. ...#. ..#.. .#..."),
    ("*", "..... ..#.. #.#.# .###. #.#.# ..#.. ....."), ("+", "..... ..#.. ..#.. ##### ..#.. ..#.. ....."),
    (",", "..... ..... ..... ..... .##.. ..#.. .#..."), ("-", "..... ..... ..... ##### ..... ..... ....."),
    (".", "..... ..... ..... ..... ..... .##.. .##.."), ("/", "..... ....# ...#. ..#.. .#... #.... ....."),
    ("0", ".###. #...# #..## #.#.# ##..# #...# .###."), ("1", "..#.. .##.. ..#.. ..#.. ..#.. ..#.. .###."),
    ("2", ".###. #...# ....# ...#. ..#.. .#... #####"), ("3", "##### ...#. ..#.. ...#. ....# #...# .###."),
    ("4", "...#. ..##. .#.#. #..#. ##### ...#. ...#."), ("5", "##### #.... ####. ....# ....# #...# .###."),
    ("6", "..##. .#... #.... ####. #...# #...# .###."), ("7", "##### ....# ...#. ..#.. .#... .#... .#..."),
    ("8", ".###. #...# #...# .###. #...# #...# .###."), ("9", ".###. #...# #...# .#### ....# ...#. .##.."),
    (":", "..... .##.. .##.. ..... .##.. .##.. ....."), (";", "..... .##.. .##.. ..... .##.. ..#.. .#..."),
    ("<", "...#. ..#.. .#... #.... .#... ..#.. ...#."), ("=", "..... ..... ##### ..... ##### ..... ....."),
    (">", ".#... ..#.. ...#. ....# ...#. ..#.. .#..."), ("?", ".###. #...# ....# ...#. ..#.. ..... ..#.."),
    ("@", ".###. #...# ....# .##.# #.#.# #.#.# .###."), ("A", ".###. #...# #...# ##### #...# #...# #...#"),
    ("B", "####. #...# #...# ####. #...# #...# ####."), ("C", ".###. #...# #.... #.... #.... #...# .###."),
    ("D", "###.. #..#. #...# #...# #...# #..#. ###.."), ("E", "##### #.... #.... ####. #.... #.... #####"),
    ("F", "##### #.... #.... ####. #.... #.... #...."), ("G", ".###. #...# #.... #.### #...# #...# .####"),
    ("H", "#...# #...# #...# ##### #...# #...# #...#"), ("I", ".###. ..#.. ..#.. ..#.. ..#.. ..#.. .###."),
    ("J", "..### ...#. ...#. ...#. ...#. #..#. .##.."), ("K", "#...# #..#. #.#.. ##... #.#.. #..#. #...#"),
    ("L", "#.... #.... #.... #.... #.... #.... #####"), ("M", "#...# ##.## #.#.# #.#.# #...# #...# #...#"),
    ("N", "#...# #...# ##..# #.#.# #..## #...# #...#"), ("O", ".###. #...# #...# #...# #...# #...# .###."),
    ("P", "####. #...# #...# ####. #.... #.... #...."), ("Q", ".###. #...# #...# #...# #.#.# #..#. .##.#"),
    ("R", "####. #...# #...# ####. #.#.. #..#. #...#"), ("S", ".#### #.... #.... .###. ....# ....# ####."),
    ("T", "##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#.."), ("U", "#...# #...# #...# #...# #...# #...# .###."),
    ("V", "#...# #...# #...# #...# #...# .#.#. ..#.."), ("W", "#...# #...# #...# #.#.# #.#.# #.#.# .#.#."),
    ("X", "#...# #...# .#.#. ..#.. .#.#. #...# #...#"), ("Y", "#...# #...# .#.#. ..#.. ..#.. ..#.. ..#.."),
    ("Z", "##### ....# ...#. ..#.. .#... #.... #####"), ("[", ".###. .#... .#... .#... .#... .#... .###."),
    ("\\", "..... #.... .#... ..#.. ...#. ....# ....."), ("]", ".###. ...#. ...#. ...#. ...#. ...#. .###."),
    ("^", "..#.. .#.#. #...# ..... ..... ..... ....."), ("_", "..... ..... ..... ..... ..... ..... #####"),
]
SAME_AS = {"`": "'", "{": "(", "}": ")", "|": "!", "~": "-"}
SAME_AS.update({chr(c): chr(c - 32) for c in range(ord("a"), ord("z") + 1)})


def make_font():
    shapes = dict(GLYPHS)
    order = sorted(shapes)
    cell = {ch: ((i % 16) * 6, (i // 16) * 8) for i, ch in enumerate(order)}
    rows = [bytearray(96) for _ in range(8 * ((len(order) + 15) // 16))]
    for ch in order:
        x, y = cell[ch]
        for dy, line in enumerate(shapes[ch].split()):
            for dx, c in enumerate(line):
                if c == "#":
                    rows[y + dy][x + dx] = 1
    image = Image(96, len(rows), [(255, 0, 255), BLACK], [bytes(r) for r in rows], transparent=0)
    glyphs = []
    for code in range(32, 127):
        ch = chr(code)
        x, y = cell[SAME_AS.get(ch, ch)]
        glyphs.append((x, y, 5, 7, 0, 0, 6, code))      # source rect, offset, advance 6, char code
    header = [1, 0, 9] + [0] * 14                          # version 1 (no kerning), line height 9
    return Font(Rects(glyphs), 2 + len(glyphs), header), Sheet(Rects([]), image)


FONT, GLYPH_SHEET = make_font()
STYLE = Style(FONT, GLYPH_SHEET)          # the one text style (entry 93, passed on by 34, 72, 74, 30, 3, 47)

# ---- sound: 50 ms of silence, 8 kHz 8-bit mono WAV ---------------------------------------------
_pcm = bytes([128]) * 400
SILENCE = Sound(b"RIFF" + struct.pack("<I", 36 + len(_pcm)) + b"WAVEfmt " +
                struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8) + b"data" + struct.pack("<I", len(_pcm)) + _pcm)


# ---- widget helpers ---------------------------------------------------------------------------
ROW = 12


def text(x, y, w, s, h=ROW, shown=True):
    return Label(x, y, w, h, s, STYLE, shown)


def textbox(x, y, w, h, s=""):
    """A text that may scroll: item 0 the text; the scroll marks are the panel's (Registry.setText)."""
    return Panel(x, y, w, h, [text(0, 0, w - 8, s, h)])


def menu(x, y, w, items):
    """A selection list (type 189) of entries (type 188) that carry their command code."""
    return Menu(x, y, w, ROW * len(items),
                [Item(0, i * ROW, w, ROW, text(0, 0, w, label), command) for i, (label, command) in enumerate(items)])


def choice(x, y, w, labels):
    """One of a few values: a list across whose view shows the chosen entry only (the view
    scrolls to the selection: GameLogic.selectItem)."""
    return Menu(x, y, w, ROW, [Item(i * w, 0, w, ROW, text(8, 0, w - 16, label), 0) for i, label in enumerate(labels)],
                horizontal=True)


def spot(x=0, y=0, w=40, h=ROW, shown=True):
    """A place holder the code positions or fills (a label without text)."""
    return text(x, y, w, "", h, shown)


def merge(*dicts):
    out = {}
    for d in dicts:
        out.update(d)
    return out


def table(d):
    size = max(d) + 1
    return [d.get(i) for i in range(size)]


def screen(title, body, softkeys=("Select", "Back"), back=-16):
    """A screen entry: 0 the root panel (a filled background, title, every widget of body, soft
    keys), 1 and 2 the soft keys (AP.openContainer; entries, type 188, with a command that some
    screens set again: AD.setState; the right one, key action 6, goes back to the main menu with
    -16 unless told otherwise), then body's indices."""
    left = Item(2, H - ROW, 70, ROW, text(0, 0, 70, softkeys[0]), 0)
    right = Item(W - 72, H - ROW, 70, ROW, text(0, 0, 70, softkeys[1]), back)
    inside = set(id(item.target) for v in body.values() if isinstance(v, Panel)
                 for item in v.children if isinstance(item, Item) and item.target)
    widgets = [v for k, v in sorted(body.items())
               if isinstance(v, (Rect, Label, Picture, Box, Panel)) and id(v) not in inside]
    root = Panel(0, 0, W, H, [Rect(0, 0, W, H, LIGHT, filled=True), text(0, 0, W, title)] + widgets + [left, right])
    return table(merge(body, {0: root, 1: left, 2: right}))


def dialog(title, icon, body, width=W - 16, height=H * 5 // 8):
    """A dialog bundle (Registry.prepare / initNodeByType): 0 its frame, 1 its title text, which
    AD.updateLabel (Registry.textOf) also gives its left soft key, and 2 that key's command (its
    icon number), then body's indices."""
    widgets = [v for k, v in sorted(body.items()) if isinstance(v, (Rect, Label, Picture, Box, Panel))]
    frame = Panel((W - width) // 2, (H - height) // 2, width, height, [text(0, 0, width, title)] + widgets)
    return table(merge(body, {0: frame, 1: Str(title), 2: Int(icon)}))


def strings(d):
    return table({k: Str(v) for k, v in d.items()})


def cues(n=26):
    """A sound bank: cue k at index k, all the same silent clip."""
    return [SILENCE] * n


# ---- the entries --------------------------------------------------------------------------------
def _tables():
    t = {}
    # Boot.
    t[0] = [Rect(161, 356, 38, 38, GREY)]                      # busy mark: Entity(121), AP.setLimits
    t[1] = [Rect(0, 0, W, ROW + 4, BLACK), Timeline(), Int(0)]  # Entity(110): 0 the selection bar (Registry.reparent,
                                                                 # GL.handleListEvent), GL.fillEntries(e1, 4, 1, 1)
    t[2] = [Int(len(MORE_GAMES))] + [Str(n) for n in MORE_GAMES]  # Entity(160) More Games set-up: count, names (Registry.setTab)
    # Shared pieces.
    t[3] = [STYLE]
    for n in (4, 5, 6, 7):                                       # sound banks (AP tick 48, GL init 161, 158)
        t[n] = cues()
    t[8] = [FONT, GLYPH_SHEET]                                   # the font, referred to by entry 93
    for n in range(9, 17):                                       # computer player settings: AP.loadConfig 0..18
        t[n] = [Int(50)] * 19
    for n in range(17, 22):                                      # venue pictures (venue screen)
        t[n] = [Picture(0, 0, 120, 80, blank(120, 80))]
    for n in range(22, 27):                                      # table felt by setting (table screen)
        t[n] = [Picture(0, 0, W, H, blank(W, H, (0, 96, 0)))]
    t[27] = trophy_strings()                                     # GL.handleEvent 39
    t[28] = [Int(v) for v in NUMBERS]                            # GL.computeScore, AP.readSetting, GL.computeKickInfos
    t[29] = strings({0: "Casino unlocked", 1: "Casino", 2: "You can now play at Casino [CASINO]."}) + \
        [Icon(blank(32, 32), Palette([DARK, LIGHT])) for _ in range(5)]      # 3..7, GL.handleEvent 203
    # The header (type 37) over the menu screens: 0 its text, 1 a label that takes it, 2 an icon,
    # 3 and 4 two badges (AD.resetNode puts 1 to 4 in the screen's container; GL.handleEvent 116
    # and the others show, hide and animate them).
    t[30] = [Str("Bankroll"), text(W - 72, 0, 72, ""), spot(W - 84, 0, 10, ROW, shown=False),
             spot(W - 40, 0, 20), spot(W - 20, 0, 20)]
    t[31] = screen("Poker", {3: Timeline(), 4: Int(0)}, ("", ""))           # timed screen 90 (4.2 s)
    t[32] = screen("Loading", {3: Timeline(), 4: Int(0)}, ("", ""))         # timed screen 171 (3 s)
    t[33] = screen("Language", {3: menu(16, 24, W - 32, [
        ("English", -109), ("Deutsch", -112), ("Espanol", -131), ("Francais", -111), ("Italiano", -118)])})
    t[34] = table({0: STYLE, 20: Timeline(), 21: Int(0), 22: Timeline(), 23: Int(0),
                   24: Timeline(), 25: Int(0), 26: Rect(0, 0, W, 8, DARK)})    # GL.fillEntries, GL.attach
    # Quick game is the second row: its -97 marks the game a quick one when the selection is 1
    # (ActionDispatcher.dispatchCommand 116); Continue comes after it, so its removal moves nothing.
    t[35] = screen("Main menu", {3: menu(16, 24, W - 32, [
        ("Career", -17), ("Quick game", -97), ("Continue", -19), ("Trophies", -28), ("Statistics", -27), ("Options", -21),
        ("Help", -22), ("More games", -29)]),
        4: Timeline(), 5: Int(0), 6: Timeline(), 7: Int(0), 8: Timeline(), 9: Int(0)},
        ("Select", ""), 0)                                                      # GL.handleEvent 116
    # The venues run across (Left/Right: AP.handleEvent 29 hands actions 3 and 4 to the list), one shown at a time.
    t[36] = screen("Career", {3: Menu(16, 16, W - 32, ROW, [Item(i * (W - 32), 0, W - 32, ROW, text(8, 0, W - 48, "Casino %d" % (i + 1)), 5)
                                                           for i in range(5)], horizontal=True),  # 5: PLAY (AD.dispatchCommand 29)
                              4: spot(8, 96, W - 16), 5: Str("Buy-in"), 6: spot(8, 110, W - 16), 7: spot(8, 124, W - 16),
                              9: Rect(0, 140, W, 4, DARK, shown=False),
                              # the marks of a venue locked and of its tournament offer (AP.refreshButtons)
                              12: Rect(W - 24, 24, 16, 16, DARK, shown=False), 13: Rect(W - 24, 44, 16, 16, LIGHT, shown=False),
                              22: Rect(0, 140, 5 * 420, 4, LIGHT, shown=False),   # the venues' strip (5 x 420)
                              # the key hints, shown again when a popup has closed (AP.handleEvent 29)
                              20: Box(0, 180, W, ROW, [text(8, 0, 70, "Play"), text(96, 0, 70, "Info")]),
                              # the tournament's buy-in, a venue out of reach (locked, or short of its buy-in),
                              # the left soft key (PLAY, or nothing); 31 is also the row with no tournament
                              25: Str("Tournament"), 26: Str("Locked"),
                              27: Str("Not enough chips"), 30: Str("Play"), 31: Str("")})  # AP.writeSignature
    # Help and about (screen 58): 3 the page text (GL.buildManifest, Registry.setText), 4 the pages
    # across (GL.layoutSeats centres one page name between the marks), 5..14 the texts.
    t[37] = screen("Help", merge({3: textbox(4, 16 + ROW, W - 8, H - 20 - 2 * ROW),
                                  4: Menu(0, 14, W, ROW, [Item(0, 0, 120, ROW, text(0, 0, 120, name), 0) for name in (
                                      "Rules", "Hands", "Betting", "Career", "Quick game", "Trophies", "Options",
                                      "About")], horizontal=True)},
                                 {5 + i: Str("Help page %d." % (i + 1)) for i in range(7)},
                                 {12: Str("Poker version "), 13: Str(""), 14: Str(" - ")}))  # GL.buildManifest
    # Options (screen 102): 3 the rows, each handing the keys on to its choice, 4 5 6 the choices
    # (GameLogic.handleEvent 102 shows the values; choosing sends the command: Registry.handleCommand).
    switches = [switch(96, 0, 40, -53, -54), switch(96, 0, 40, -60, -61), switch(96, 0, 40, 10, 11)]
    # Its last row opens the language menu again (-7: screen 201 of type 15); BACK (-65) goes back
    # to the screen the options came from, the main menu or the game's menu (Registry.handleCommand).
    t[38] = screen("Options", {3: Menu(8, 24, W - 16, 4 * ROW, [Item(0, i * ROW, W - 16, ROW, text(0, 0, 90, label), 0,
                                                                   target=switches[i])
                                                              for i, label in enumerate(("Sound", "Vibration", "Tips"))]
                                       + [Item(0, 3 * ROW, W - 16, ROW, text(0, 0, 90, "Language"), -7)]),
                               4: switches[0], 5: switches[1], 6: switches[2]}, back=-65)
    # The game's menu (screen 13, F2 on the human's turn: ActionDispatcher.dispatchCommand 161 -20
    # holds the game): -18 reopens the table on the game (GameLogic.handleEvent 161 lets it go on).
    t[39] = screen("Menu", {3: menu(16, 24, W - 32, [("Continue", -18), ("Options", -21), ("Main menu", -16)])},
                   back=-18)
    t[40] = screen("Menu", {3: menu(16, 24, W - 32, [("Back", -16)])})
    t[42] = dialog("Message", 0, {5: textbox(4, 14, W - 24, 100)})                  # dialog 57
    # Quick game set-up (screen 40): 3 the rows (the focus; a row hands the keys on to its
    # choice), 4 the blinds title, 5 the blinds by level (slots[16], GL.layoutTable writes
    # "half/full" into each row's label), 6 the game kind (slots[17]; the last one hides the
    # blinds) and 7 the stake (slots[18]).
    kinds = choice(84, 0, 88, ("Cash", "Streak", "Tournament"))
    stakes = choice(84, 0, 88, ("Low", "Medium", "High"))
    t[43] = screen("Quick game", {
        3: Menu(4, 16, W - 8, 3 * ROW, [Item(0, 0, W - 8, ROW, text(0, 0, 80, "Game"), 0, target=kinds),
                                        Item(0, ROW, W - 8, ROW, text(0, 0, 80, "Stake"), 0, target=stakes),
                                        Item(0, 2 * ROW, W - 8, ROW, text(0, 0, 80, "Play"), -77)]),
        4: text(8, 24 + 3 * ROW, W - 16, "Blinds"),
        5: menu(8, 24 + 4 * ROW, W - 16, [("", 0)] * 5),
        6: kinds, 7: stakes})                                                      # GL.layoutTable
    # Dialog 93 (yes/no): 6 its buttons (GL.layoutTable 93: the node's slots[8]), the entries 7 and 8
    # (their commands: the node's intSlots[4] and [2]), 12..18 the messages (intSlots[3]), 19..22
    # the buttons' labels and widths (intSlots[1]). The code makes the buttons' list as wide as a
    # button and a scroll mark on each side; it shows one button, the chosen one, and its marks
    # (shown) that there is another (Up and Down choose).
    yes_no = [Item(MARK, 0, 72, ROW, text(0, 0, 72, "Yes"), 0), Item(MARK, ROW, 72, ROW, text(0, 0, 72, "No"), 0)]
    t[44] = dialog("Question", 0, merge({5: textbox(4, 14, W - 24, 80),
                                        6: Menu(8, 100, 72 + 2 * MARK, ROW, yes_no),
                                        # the venue screen's PLAY with a tournament on offer (AD.dispatchCommand 29)
                                        19: Str("Tournament"), 20: Int(72), 21: Str("Table"), 22: Int(72)},
                                       {k: Str("Are you sure?") for k in range(12, 19)}, {12: Str("Play the tournament?")}))
    t[44][7], t[44][8] = yes_no
    for mark in t[44][6].marks:      # shown, and light on the dialog's dark fill
        mark.shown, mark.children[0].rgb = True, LIGHT
    t[44][1] = Str("Select")   # the left soft key (AD.updateLabel): Fire on the button chosen
    t[80] = seat_messages()                                                       # popup 191
    t[45] = game_table(t[80])
    # Statistics (screen 129): 3 the pages across (slots[15]; Left and Right turn them), 4 the page
    # shown (slots[16], which takes the keys the pages pass on: ActionProcessor.handleAction 129),
    # 5..28 the counters' names (Registry.showStatsPage: page 0 counters 0..5, 1 6..12, 2 13..23;
    # page 1 counts a won hand by its category 3..9, ActionDispatcher ~1823).
    t[46] = screen("Statistics", merge({3: choice(38, 16, 100, ("Hands", "Winning hands", "Results")),
                                        4: textbox(4, 20 + 2 * ROW, W - 8, H - 28 - 3 * ROW)},
                                       {5 + k: Str(name) for k, name in enumerate((
                                           "Hands", "Folded", "Flops seen", "Rivers seen", "Showdowns", "Won",
                                           "Threes", "Straights", "Flushes", "Full houses", "Fours",
                                           "Straight flushes", "Royal flushes", "Games won", "Average", "Best", "Chips won",
                                           "Won per chips in", "Tournaments won", "Top 4 places", "Sessions", "Tournaments",
                                           "Chips in", "Total"))}))
    t[47] = [STYLE]
    t[48] = trophies()
    t[49] = dialog("Tip", 0, {5: textbox(4, 14, W - 24, 100)})                      # dialog 6
    for n in range(50, 72):                                                       # player pictures and lines
        t[n] = [blank(10, 10, (40 + 9 * (n - 50), 200 - 6 * (n - 50), 120)), Str("Player")] + \
            [Str(s) for s in ("Your move.", "Nice hand.", "I call.", "Good luck.", "I fold.", "Ready.", "All in!")]
    t[72] = [Shorts([0x40] * 8), Shorts([0x40] * 8), Shorts([0x20] * 8), STYLE] + [None] * 13 + \
        [dialog_sheet()]                       # GL 2463 dialog colours; 17 the frame (AP.setupResources)
    t[73] = table_dialog("Advice", 22, merge({7: Box(0, 12, DW, 28, [spot(4, 2, DW - 8), spot(4, 14, DW - 8)]),
                                             10: Box(0, 44, DW, 70, [textbox(4, 0, DW - 8, 64)]), 3: Str("Advice")},
                                            {11 + k: Str(s) for k, s in enumerate(
                                                ("Fold", "Check", "Call", "Bet", "Raise", "All in", "Maybe "))},
                                            {18: Str("Weak hand"), 19: Str("Fair hand"), 20: Str("Strong hand"),
                                             21: Str("Take your time.")}), {5: (7, 0), 6: (7, 1), 9: (10, 0)})   # dialog 96
    t[74] = [STYLE]
    t[75] = venue_info()                                                          # dialog 65
    t[76] = dialog("Casino", 22, popup_body())                # dialog 203: 22 its OK (the venue screen's, AD.updateLabel)
    t[77] = dialog("Trophy", 0, popup_body())                                     # dialog 39
    t[78] = bet_dialog()                                                          # dialog 126
    t[79] = table_dialog("Hand", 0, *hand_popup_body())                           # popups 107, 117
    for n in (49, 73, 76, 77, 79):   # the left soft key's word: AD.updateLabel gives it the popup's close
        t[n][1] = Str("OK")
    t[81] = dialog("List", 0, {5: menu(4, 26, W - 24, [("Back", -16)]), 15: spot(4, 12, W - 24)})   # dialog 170
    t[82] = screen("Loading", {}, ("", ""))                                        # loader 77
    t[83] = more_games()                                                           # screen 143
    t[93] = [STYLE] * 5                                                            # text styles 0..4
    # Localized entries: one wording, the same for every language.
    t[95] = table({28 + k: Str("Player %d" % (k + 1)) for k in range(8)})    # AD.processQueue
    t[100] = strings({0: "Locked", 1: "Not yet"})                                  # GL.getSource 65, AD.updateLabel
    for n in (105, 110, 115, 120, 125, 130):
        t[n] = strings({0: "Poker"})
    t[135] = strings({k: "Tip %d." % (k + 1) for k in range(8)})                   # GL.handleEvent 6
    for base in LOCALIZED:
        for lang in range(1, LANGUAGES):
            t[base + lang] = t[base]
    return t


def trophy_strings():
    d = {0: Str("Trophy"), 1: Str("Trophy won")}
    for k in range(16):
        d[2 + k] = Str("Trophy %d" % (k + 1))
        d[18 + k] = Str("You have won trophy %d." % (k + 1))
        d[34 + k] = Str("Trophy %d is still to win." % (k + 1))
    for base in (50, 53, 56, 59):                               # icon, then palettes: won, locked
        d[base] = Icon(blank(32, 32), Palette([DARK, LIGHT]))
        d[base + 1] = Palette([DARK, (230, 200, 60)])
        d[base + 2] = Palette([DARK, GREY])
    return table(d)


class Entry(Item):
    """An entry (type 188) with its own state byte (Box writes -1): the options' choices have 0,
    so that choosing one sends its command (ActionProcessor.handleAction 102 skips -1 and 1);
    the trophy rows -2 (ActionProcessor.handleAction 120 re-frames those)."""

    def __init__(self, x, y, w, h, content, command, state, extra=()):
        Item.__init__(self, x, y, w, h, content, command)
        self.children += list(extra)
        self.state = state

    def node_data(self, w):
        self.header(w)
        w.short(0)
        w.short(0)
        w.byte(0)
        w.byte(self.state)
        w.short(len(self.children))
        for child in self.children:
            w.value(child, True)


def switch(x, y, w, off, on):
    """An on/off choice whose entries send their command when chosen (off, on)."""
    return Menu(x, y, w, ROW, [Entry(i * w, 0, w, ROW, text(8, 0, w - 16, label), cmd, 0)
                               for i, (label, cmd) in enumerate((("Off", off), ("On", on)))], horizontal=True)


def trophy_row(k):
    """A row of the trophies list (state -2; command -71 opens its trophy: AD.dispatchCommand
    120): 0 its name, 1 a place, 2 the icon (GameLogic.handleEvent 120 puts the row's frame
    before them)."""
    return Entry(0, ROW * k, W - 8, ROW, text(14, 0, 100, "Trophy %d" % (k + 1)), -71, 0xfe,
                 [spot(120, 0, 30), Sprite(2, 2, 8, 8, TROPHY_ICONS)])


def bar_sheet(fill, edge=DARK):
    """A row background (type 47 sheet for the frames of type 43, ActionDispatcher.drawFrame):
    three parts, the left end, the middle (tiled) and the right end of a bar one row high."""
    rows = [bytes([1, 1, 1])] + [bytes([1, 0, 1])] * (ROW - 2) + [bytes([1, 1, 1])]
    parts = [(x, 0, 1, ROW, 0, 0, 1, ROW) for x in range(3)]
    return Sheet(Rects(parts), Image(3, ROW, [fill, edge], rows))


def dialog_sheet():
    """The dialogs' frame (type 47 sheet for type 43, ActionDispatcher.drawFrame): parts 0 to 7 the
    corners and edges (top left, top, top right, left, right, bottom left, bottom, bottom right,
    2 pixels each), 8 the button, 9 and 10 the bottom buttons, 11 the icon (1 pixel, blank).
    Two clear columns and rows after them: a frame narrower or lower than its corners (the popups'
    opening and closing, GameLogic.handleEvent's regions) takes its right and bottom parts from up
    to two pixels further on (drawFrame shifts their source by the columns cut)."""
    rows = [bytes([1] * 6 + [2, 2])] + [bytes([1, 0, 0, 0, 0, 1, 2, 2])] * 4 + [bytes([1] * 6 + [2, 2])] + \
        [bytes([2] * 8)] * 2
    parts = [(0, 0, 2, 2, 0, 0, 2, 2), (2, 0, 2, 2, 0, 0, 2, 2), (4, 0, 2, 2, 0, 0, 2, 2),
             (0, 2, 2, 2, 0, 0, 2, 2), (4, 2, 2, 2, 0, 0, 2, 2),
             (0, 4, 2, 2, 0, 0, 2, 2), (2, 4, 2, 2, 0, 0, 2, 2), (4, 4, 2, 2, 0, 0, 2, 2)]
    parts += [(2, 2, 1, 1, 0, 0, 1, 1)] * 4
    return Sheet(Rects(parts), Image(8, 8, [LIGHT, DARK, (255, 0, 255)], rows, transparent=2))


# The trophy icon: four frames of 8x8, one per colour (Registry.getTrophyColor: four trophies each).
TROPHY_ICONS = Sheet(Rects([(8 * c, 0, 8, 8, 0, 0, 8, 8) for c in range(4)]),
                     Image(32, 8, [LIGHT, (205, 127, 50), (192, 192, 192), (230, 200, 60), (120, 200, 230)],
                           [bytes([1 + x // 8 for x in range(32)])] * 8))


def trophies():
    """Trophies (screen 120): 3 the list of the sixteen rows 4..19, 20 21 the icon styles (not
    won, won), 22..25 the frame of the selected row by colour, 26 27 the frames of the other rows
    (not won, won): GameLogic.handleEvent 120, ActionProcessor.handleAction 120."""
    rows = [trophy_row(k) for k in range(16)]
    d = {20: Timeline(), 21: Timeline(), 26: bar_sheet(LIGHT, LIGHT), 27: bar_sheet((230, 210, 120), LIGHT)}
    d.update({22 + c: bar_sheet(LIGHT, BLACK) for c in range(4)})
    t = screen("Trophies", merge(d, {3: Menu(4, 14, W - 8, 16 * ROW, rows)}))
    for k in range(16):
        t[4 + k] = rows[k]                  # the list's own entries (not laid on the screen again)
    return t


def popup_body():
    """Dialogs 203 and 39 in the dialog frame (W - 16 wide): 7 the title, 10 the icon's place,
    8 the name beside it, 9 the text, 6 the line under it (GameLogic.handleEvent 39 moves it up
    under a short text)."""
    return {7: spot(4, 12, W - 24), 10: Box(4, 26, 32, 32), 8: spot(40, 36, W - 56), 9: textbox(4, 62, W - 24, 50),
            6: spot(4, 114, W - 24)}


DW = W - 16      # the dialogs' width (dialog)


def table_dialog(title, icon, body, parts=None):
    """A table dialog bundle as dialog() makes one, its boxes holding their texts: parts maps an
    index to (box index, child) for a text the code reads apart from its box."""
    for k, (box, child) in (parts or {}).items():
        body[k] = body[box].children[child]
    inside = set(id(c) for v in body.values() if isinstance(v, Box) for c in v.children)
    widgets = {k: v for k, v in body.items() if not isinstance(v, (Rect, Label, Picture, Box, Panel)) or id(v) not in inside}
    t = dialog(title, icon, widgets)
    for k, v in body.items():
        t[k] = v
    return t


def venue_info():
    """The venue's info (dialog 65, GameLogic.handleEvent 65): 5 the list (the code hangs rows on
    its view, 51 high each: 23..31 then 19..22 in a tournament, else 19..22 alone, which it scrolls
    up by 9 rows), 19..31 the rows, each a name and its value's text (7..10 in 19..22, 11..18 in
    24..31; 23 heads the tournament's rows), 3 the name, 4 its icon, 32 the unit."""
    rows = {}
    names = ["Casino", "Buy-in", "Blinds", "Table", "Tournament", "Buy-in", "Blinds", "Table"] + \
        ["Prize %d" % (k + 1) for k in range(5)]
    for k, name in enumerate(names):
        index = 19 + k
        rows[index] = Item(0, 51 * ((k + 9) % 13), DW - 8, 51, text(4, 4, DW - 16, name), 0)
        if index != 23:
            value = index - 12 if index < 23 else index - 13
            rows[value] = spot(12, 20, DW - 24)
            rows[index].children.append(rows[value])
    t = dialog("Table", 0, {3: Str("Table"), 4: Int(0), 5: Menu(4, 14, DW - 8, 4 * 51, []), 32: Str("chips")},
               height=H)
    t += [None] * (33 - len(t))
    for k, v in rows.items():
        t[k] = v
    return t


def bet_dialog():
    """The bet dialog (126, GameLogic.handleEvent 126): 3 the choices (its selection picks the cell
    the confirm -93 sends: call or check, the amount, all in, fold), 4..8 its texts (the title,
    the call, bet or raise, the amount, all in), 9 the amount's entry (the code moves it so that
    the amount ends at x 103; pressing it lowers the amount), 10 the + entry; 14..17 the words.
    The title sits in the frame's header band (frame flag 4: its top 23 rows, AD.drawFrame), the rest under it."""
    amount = text(0, 0, 40, "")
    d = {3: menu(4, 26, 96, [("Check/Call", -93), ("Bet/Raise", -93), ("All in", -93), ("Fold", -93)]),
         4: spot(4, 0, DW - 8), 5: spot(104, 26, 52), 6: spot(4, 78, 48), 8: spot(104, 50, 52),
         9: Item(63, 78, 40, ROW, amount, 0), 10: Item(106, 78, 12, ROW, text(0, 0, 12, "+"), 0),
         14: Str("Bet"), 15: Str("Raise"), 16: Str("Bet"), 17: Str("Raise")}
    t = dialog("", 0, d)
    t[1] = Str("Select")   # the left soft key's word (AD.updateLabel): action 5 selects the choice
    t[7] = amount
    return t


def hand_popup_body():
    """Popups 107 and 117 (GameLogic.handleEvent 107: each sub-state shows one box, the texts
    it writes in the box's children): 5 (6), 7 (9 to 12, the winner), 13 (14), 15 (16, 17),
    18 (19), 20, 21 and 8; the code writes nothing into 21 (sub-state 18, the game won) and 20
    (21, the cards dealt out after all in), which hold their words."""
    def box(n, words=""):       # the popup itself (slots[6]): centred on the table
        return Box((W - DW) // 2, (H - 12 * n - 4) // 2, DW, 12 * n + 4, [text(4, 2 + 12 * i, DW - 8, words) for i in range(n)])
    d = {5: box(1), 7: box(4), 8: box(2), 13: box(1), 15: box(2), 18: box(1), 20: box(1, "All in: cards out"),
         21: box(1, "You win the game"),
         24: Str("Hand"), 26: Str("You lose"), 28: Str(" chips"),
         29: Str("You win"), 30: Str(" wins"), 31: Str("Split pot")}
    ranks = ("High card", "One pair", "Two pair", "Three of a kind", "Straight", "Flush", "Full house",
             "Four of a kind", "Straight flush", "Royal flush")
    d.update({32 + k: Str(r) for k, r in enumerate(ranks)})
    d.update({42 + k: Str("Round %d" % (k + 1)) for k in range(8)})
    return d, {6: (5, 0), 9: (7, 0), 10: (7, 1), 11: (7, 2), 12: (7, 3), 14: (13, 0), 16: (15, 0), 17: (15, 1),
               19: (18, 0)}


def seat_messages():
    """The seats' messages (popup 191, GameLogic.handleEvent 191): 0 the box of kind 9 (a bet
    past the session's limits: 5 its word, 6 its amount; the code sets its y, 101 or 192),
    7 the box of kinds 8, 10 and 11 (y 77 or 192), 8 the bubble of kinds 10 and 11 (13 the
    line, 14 the line of a seat not ready; ActionDispatcher.attachFrame lays it in the frame,
    over box 7) that kind 8 gives its header 9 (blank); the big all in (kind 8) shows the
    table's 194 in the frame at 5, 5, which holds 10 the word, 16 the icon (palettes 17 to 19
    by game) and 11 the panel the code centres in 290 columns (12 the amount, 15 its unit after
    it), here from x -36 so that it stays on the canvas. 1 and 2 the left key's word and
    command (-68 closes kind 8, which has no timer). One row each, 16 high, so that a box at
    y 192 ends over the soft keys."""
    line = text(4, 2, DW - 8, "")
    d = {0: Box(40, 101, 96, 16, [text(4, 2, 40, ""), text(48, 2, 44, "")]), 7: Box(8, 77, DW, 16),
         8: Box(0, 0, DW, 16, [line]), 9: spot(4, 2, 0), 10: text(13, -3, 40, ""), 13: line, 14: Str("..."),
         11: Box(0, 0, 100, ROW, [text(0, 0, 40, ""), text(0, 0, 70, "chips")]),
         16: Icon(blank(10, 10), Palette([DARK, LIGHT]))}
    d.update({17 + k: Palette([DARK, fill]) for k, fill in enumerate(((230, 200, 60), (120, 200, 230), (200, 60, 60)))})
    t = table(merge(d, {1: Str("OK"), 2: Int(-68)}))
    t[5], t[6] = d[0].children
    t[12], t[15] = d[11].children
    return t


def card_sheets():
    """The card faces' sheets: ranks 2..A (frames 0..12, the card's low nibble) from the font's
    shapes, and the four suits (frames 0..3, bits 4 and 5), 1 and 3 in red."""
    shapes = dict(GLYPHS)
    ranks = "23456789TJQKA"
    rows = [bytearray(6 * 13) for _ in range(7)]
    for k, ch in enumerate(ranks):
        for dy, line in enumerate(shapes[ch].split()):
            for dx, c in enumerate(line):
                if c == "#":
                    rows[dy][6 * k + dx] = 1
    rank = Sheet(Rects([(6 * k, 0, 5, 7, 0, 0, 5, 7) for k in range(13)]),
                 Image(6 * 13, 7, [(255, 255, 255), BLACK], [bytes(r) for r in rows], transparent=0))
    suits = ("..#.. .###. ##### .###. ..#..", "..#.. .###. ##### ##### ..#..",
             ".#.#. ##### ##### .###. ..#..", ".###. ##### ##### ..#.. .###.")
    suits = (suits[3], suits[0], suits[2], suits[1])   # clubs, diamonds, spades, hearts
    rows = [bytearray(6 * 4) for _ in range(5)]
    for k, shape in enumerate(suits):
        for dy, line in enumerate(shape.split()):
            for dx, c in enumerate(line):
                if c == "#":
                    rows[dy][6 * k + dx] = 2 if k in (1, 3) else 1
    suit = Sheet(Rects([(6 * k, 0, 5, 5, 0, 0, 5, 5) for k in range(4)]),
                 Image(6 * 4, 5, [(255, 255, 255), BLACK, (200, 0, 0)], [bytes(r) for r in rows], transparent=0))
    return rank, suit


RANKS, SUITS = None, None
CARD_W, CARD_H = 14, 18
# Seat places (x, y of a 58 x 44 box) around the board, seats 0..4 (GL.allocateChildren): 0 and 3
# at the top, 1 and 2 below the board, as the seats' messages take them (AD.updateTurn and
# GL.handleEvent 191 kind 9 put those of 1 and 2 at the bottom, the others under the top
# seats; GL.applyOrientation turns the bubble's tail: 2 and 3 on the right), 4 the human's
# (Registry.getHumanSeat: the last seat) at the bottom. A heads-up table (kind 0) has the
# human in seat 1 and the computer in view 2 (its messages: seat + 2); their panels are the
# boxes of places 2 and 4 (199, 201), where their views' boxes (197, 198) are moved
# (ActionDispatcher.processQueue).
SEATS = ((2, 14), (2, 112), (116, 112), (116, 14), (59, 162))


def card(x, y, shown=True):
    """A card view's four parts (Entity(source, start, 41): start -> slots[10] .. start+3 ->
    slots[7]): the face, the back, the rank sprite (slots[8], ActionDispatcher.applyFlags) and
    the suit sprite (slots[7]); the face holds the rank and suit, as the board's steps show and
    hide the face alone (ActionDispatcher.applyStateBits). A seat's face starts hidden: the views
    show their cards, and a heads-up table leaves three seats' cards to nobody."""
    rank, suit = Sprite(2, 2, 5, 7, RANKS), Sprite(2, 11, 5, 5, SUITS)
    return [Box(x, y, CARD_W, CARD_H, [Rect(0, 0, CARD_W, CARD_H, (255, 255, 255), filled=True), rank, suit], shown),
            Rect(x, y, CARD_W, CARD_H, (40, 40, 140), filled=True, shown=False), rank, suit]


def seat_parts():
    """A seat view's five parts, in its seat's box (ActionDispatcher.createChildren: base ->
    slots[7], +1 -> the counter of slots[8], +2 -> slots[9], +3 -> slots[6], +4 -> slots[10]),
    then a computer seat's text (slots[12]) and chips (the counter of slots[13])."""
    return [Sprite(50, 4, 5, 5, SUITS, shown=False),                # 7: the turn mark
            text(34, 33, 24, ""),                                   # 8: the human's chips, else the bet
            Rect(0, 0, 4, 4, (230, 200, 60), filled=True, shown=False),   # 9: a mark the seat moves
            Rect(0, 0, 58, 44, (240, 240, 120), shown=False),       # 6: the highlight
            Rect(0, 0, 58, 44, (0, 60, 0)),                         # 10: the frame
            text(2, 12, 42, ""),                                    # 12: the seat's state
            text(34, 24, 24, "")]                                   # 13: chips


def game_table(messages):
    global RANKS, SUITS
    if RANKS is None:
        RANKS, SUITS = card_sheets()
    d = {3: Str("Table")}                                            # GL.handleEvent 161
    d.update({k: Str("[OPPONENT]") for k in range(14, 18)})          # AD.applyAction 29 markers
    d.update({18: Str("Tip"), 19: Str("[OPPONENT] has [CHIPS] chips."), 24: Str("New hand"),
              29: Str("Well played"), 31: Str("Mucked"), 32: Str("chips")})
    d.update({k: Str("Pot [CHIPS]") for k in range(20, 24)})         # AP.getTableEntry
    d.update({k: Str("") for k in (25, 26, 27, 28, 30)})
    d.update({33 + k: Str(s) for k, s in enumerate(
        ("Fold", "Check", "Call", "Bet", "Raise", "All in", "Small blind", "Big blind", "", ""))})
    d[43] = Rect(0, 12, W, H - 24, (0, 96, 0), filled=True)          # the felt
    for k in [131, 132] + list(range(166, 173)) + list(range(194, 196)) + list(range(202, 217)):
        d[k] = spot()                                                # table pieces
    # The header (type 70, AP.setupPanel): 173 hidden when a game starts (AD.processTurn 70) and
    # written nowhere: a blank, as the board's 123; 174 the pot (a counter over it), 175 the game
    # kind's mark (frame by kind: Registry.setSelection).
    d[173] = spot(96, 0, 40)
    d[174] = text(130, 0, 30, "")
    d[175] = Sprite(164, 3, 5, 5, SUITS)
    # The big all in's parts (GL.handleEvent 191 kind 8 lays 194 in the message's frame at 5, 5).
    d[194] = Box(5, 5, DW - 10, 6, [Picture(-1, -3, 10, 10, messages[16]), messages[10],
                                     Box(-36, -3, 0, ROW, [messages[11]])])
    d[196] = Timeline()                                              # views.slots[2] (AD.refreshSeat)
    # The seat bubbles' tail (GameLogic.applyOrientation: frame 181 or 189 of its sheet, flipped).
    d[216] = Sprite(0, 0, 6, 6, Sheet(Rects([(0, 0, 6, 6, 0, 0, 6, 6)] * 190), blank(6, 6)))
    d[217], d[218] = STYLE, STYLE                                    # bet texts: in play, folded
    # The board (type 59): five card views on 63..82, on the felt; its slots[1] 123 is hidden when
    # a game starts (ActionDispatcher.processAction 22, processTurn) and shown nowhere: a blank.
    # The seats' boxes (197..201, GL.allocateChildren) hold the parts the card and seat views take.
    board = [p for k in range(5) for p in card(44 + 18 * k, 64)]
    d.update({63 + k: p for k, p in enumerate(board) if k % 4 < 2})
    d[123] = spot()
    seats = []
    for i, (x, y) in enumerate(SEATS):
        parts = seat_parts()
        cards = card(2, 24, False) + card(18, 24, False)
        seats.append((parts, cards))
        # As the seat's panel (ActionDispatcher.processQueue): 0..2 its lines (texts 166..171), 3 its
        # picture's holder, 9 the mark of a player who speaks for the table, 10 its player's name.
        lines = [text(2, 12, 42, "") for _ in range(3)]
        picture = Box(45, 13, 10, 10, [Picture(0, 0, 10, 10, blank(10, 10))])
        d[197 + i] = Box(x, y, 58, 44, lines + [picture, parts[4], parts[3], parts[5], parts[6], cards[0],
                                                Rect(56, 13, 2, 10, (230, 200, 60), filled=True, shown=False),
                                                text(2, 1, 48, ""), cards[1]] + cards[4:6] +
                         [parts[1], parts[2], parts[0]])
    t = screen("Pot", d, ("Skip", "Menu"), back=-20)   # the soft keys go to the game as key actions (AD.canAct 53: 5 skips the shows, 6 the game's menu on the human's turn; when the game leaves 6, the right key's -20 opens it); the header's number (174) is the pot: AD.advanceState 119, 149
    t[0].children.remove(t[194])
    t[0].children.remove(t[195])   # the big all in's holder: its text goes in its slots[0] (GL.handleEvent 191 kind 8, AD.attachTo), not on the table
    t[63:83] = board
    for i, (parts, cards) in enumerate(seats):
        t[83 + 8 * i:91 + 8 * i] = cards
        t[133 + 5 * i:138 + 5 * i] = parts[:5]
        t[176 + 2 * i:178 + 2 * i] = parts[5:]
    return t


def more_games():
    """More Games (screen 143): 3 the games across (an entry each, its child 0 the picture the
    game's image goes to), 4 the choices for the game shown (5 buy -34, 6 catalogue -35, put in as
    the JAD allows: ActionProcessor.handleAction 143), 8 its title and 9 its text, 10 the count,
    11 the text when a game is not available, 12..15 the games' names (those entry 2 offers),
    16..19 texts, 20..23 titles, 24..27 pictures (their images), 28 29 the arrows."""
    buy = Item(0, 0, W - 40, ROW, text(0, 0, W - 40, "Buy"), -34)
    catalogue = Item(0, ROW, W - 40, ROW, text(0, 0, W - 40, "Catalogue"), -35)
    games = Menu(56, 16, 64, 64, [Item(64 * k, 0, 64, 64, Picture(0, 0, 64, 64, None), 0) for k in range(4)],
                 horizontal=True)
    d = {3: games, 4: Menu(20, 178, W - 40, 2 * ROW, [buy, catalogue]), 5: buy, 6: catalogue,
         8: spot(8, 84, W - 16, ROW), 9: spot(8, 100, W - 16, 72), 10: Int(4), 11: Str("Not available"),
         28: Rect(36, 40, 8, 16, DARK, filled=True), 29: Rect(W - 44, 40, 8, 16, DARK, filled=True)}
    for k in range(4):
        d[12 + k], d[16 + k], d[20 + k] = Str(MORE_GAMES[k]), Str("About game %d." % (k + 1)), Str("Game %d" % (k + 1))
        d[24 + k] = Picture(0, 0, 64, 64, blank(64, 64, (100 + 40 * k, 120, 160 - 30 * k)), shown=False)
    t = screen("More games", d)
    t[0].children.remove(buy)               # the choices go in as the JAD allows (AP.handleAction 143)
    t[0].children.remove(catalogue)
    return t


MORE_GAMES = ("g1", "g2", "g3", "g4")     # the games' names, as JAD keys MG_BUYURI_<name> use them


# Game numbers (entry 28), plain placeholders: 0..24 stakes by level (GameLogic.getBuyIn kind 0/1),
# 25..29 stack tiers (kind 2; the same limits GL.computeKickInfos tests), 30..54 table rows
# (readSetting: 5 per venue), 55..79 chances in percent (5 rows per stack column, 20 each).
# A career cash or streak game's big blind is a hundredth of its stake (Registry.computeBigBlind;
# a quick game's and a tournament's of their 1000 chips) and the small blind half of it
# (GL.layoutTable: "half/full"), so no stake is below 200: a small blind of a chip at least.
NUMBERS = ([200, 1000, 10000, 100000, 1000000] + [1000000] * 20 + [750, 5000, 25000, 100000, 350000] +
           [1 + b for a in range(5) for b in range(5)] + [20] * 25)

_TABLES = None


def tables():
    global _TABLES
    if _TABLES is None:
        _TABLES = _tables()
    return _TABLES
