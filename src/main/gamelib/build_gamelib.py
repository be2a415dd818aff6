#!/usr/bin/env python3
"""Builds the resource package "gamelib" from gamelib_src.py.

    python3 src/main/gamelib/build_gamelib.py [--chunk N] [--no-images] [--out DIR]

Writes DIR/gamelib.0 (and gamelib.1, ... with --chunk N), DIR defaulting to src/main/resources,
then reads the files back the way the Java readers do and prints one line per entry.
The byte layout is described in README.md next to this file. Python 3, standard library only.
"""
import argparse
import os
import struct
import sys
import zlib

# ---------------------------------------------------------------------------------------------
# Values. Each class is one tag of ActionProcessor.readValue; payload() writes what the Java
# reader for that tag reads (ActionDispatcher.loadState and the readers it calls).
# ---------------------------------------------------------------------------------------------


class Value:
    tag = None

    def payload(self, w):
        raise NotImplementedError


class Int(Value):
    tag = 5

    def __init__(self, v):
        self.v = v

    def payload(self, w):
        w.int(self.v)


class Str(Value):
    """Tag 35, a Buffer: short length + bytes. The zero byte is part of the bytes, because
    GameLogic.length counts up to the first zero and throws when there is none."""
    tag = 35

    def __init__(self, text):
        self.text = text

    def payload(self, w):
        data = self.text.encode("latin-1") + b"\0"
        w.short(len(data))
        w.raw(data)


class Palette(Value):
    """Tag 33, a byte[] of 3*n + 4 bytes: n RGB entries and the CRC of the PNG PLTE chunk."""
    tag = 33

    def __init__(self, colors):
        self.colors = colors

    def data(self):
        rgb = b"".join(bytes(c) for c in self.colors)
        return rgb + struct.pack(">I", zlib.crc32(b"PLTE" + rgb) & 0xffffffff)

    def payload(self, w):
        w.short(len(self.colors))
        w.raw(self.data())


class Shorts(Value):
    """Tag 89, a short[]: short count + that many compact shorts (GameLogic.readArray)."""
    tag = 89

    def __init__(self, values):
        self.values = list(values)

    def payload(self, w):
        w.short(len(self.values))
        for v in self.values:
            w.compact(v)


class Rects(Value):
    """Tag 52, a short[] of 8 shorts per frame (x, y, w, h of the source, draw offset x, y, frame
    width, frame height); for a font the low byte of short 7 is the character code."""
    tag = 52

    def __init__(self, rects):
        self.rects = [tuple(r) for r in rects]

    def payload(self, w):
        w.short(len(self.rects))
        for r in self.rects:
            assert len(r) == 8
            for v in r:
                w.compact(v)


def _chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)


class Image(Value):
    """Tag 91 -> type 46: an 8-bit palette PNG without its constant parts (signature, chunk tags,
    IEND), which GameLogic.loadImage / ActionDispatcher.loadState case 46 put back."""
    tag = 91

    def __init__(self, width, height, colors, rows=None, transparent=None):
        self.width, self.height, self.colors = width, height, colors
        self.rows = rows or [bytes(width)] * height   # palette index per pixel, row by row
        self.transparent = transparent                 # palette index drawn transparent, or None
        self.keep = False                              # set for images an Icon recolours

    def parts(self):
        ihdr = struct.pack(">IIBBBBB", self.width, self.height, 8, 3, 0, 0, 0)
        ihdr_crc = struct.pack(">I", zlib.crc32(b"IHDR" + ihdr) & 0xffffffff)
        idat = zlib.compress(b"".join(b"\0" + bytes(r) for r in self.rows), 9)
        idat_crc = struct.pack(">I", zlib.crc32(b"IDAT" + idat) & 0xffffffff)
        trns = b""
        if self.transparent is not None:
            alpha = bytes(0 if i == self.transparent else 255 for i in range(self.transparent + 1))
            trns = alpha + struct.pack(">I", zlib.crc32(b"tRNS" + alpha) & 0xffffffff)
        return ihdr + ihdr_crc, trns, struct.pack(">I", len(idat)), idat + idat_crc

    def png(self):
        """The whole standard PNG, for looking at the art (not written to the package)."""
        rgb = b"".join(bytes(c) for c in self.colors)
        ihdr = struct.pack(">IIBBBBB", self.width, self.height, 8, 3, 0, 0, 0)
        out = b"\x89PNG\r\n\x1a\n" + _chunk(b"IHDR", ihdr) + _chunk(b"PLTE", rgb)
        if self.transparent is not None:
            out += _chunk(b"tRNS", bytes(0 if i == self.transparent else 255 for i in range(self.transparent + 1)))
        idat = zlib.compress(b"".join(b"\0" + bytes(r) for r in self.rows), 9)
        return out + _chunk(b"IDAT", idat) + _chunk(b"IEND", b"")

    def payload(self, w):
        ihdr, trns, idat_len, idat = self.parts()
        trns_len = len(trns) - 4 if trns else 0
        w.int(len(ihdr) + 4 + len(idat) + len(trns))    # total: 17 + 4 + IDAT data+CRC (+ tRNS data+CRC)
        w.short(len(self.colors))
        w.short(trns_len)
        w.byte(1 if self.keep else 0)                     # keep the bytes: Registry.bind rebuilds from them
        w.raw(ihdr)
        w.raw(trns)
        w.raw(idat_len)
        w.raw(idat)
        w.value(self.palette, False, Palette.tag)

    @property
    def palette(self):
        if not hasattr(self, "_palette"):
            self._palette = Palette(self.colors)
        return self._palette


class Icon(Value):
    """Tag 43 -> type 195: an image drawn with another palette (Registry.bind)."""
    tag = 43

    def __init__(self, image, palette):
        self.image, self.palette = image, palette
        image.keep = True

    def payload(self, w):
        w.value(self.image, True)
        w.value(self.palette, False, Palette.tag)


class Sheet(Value):
    """Tag 37 -> type 47: frame rectangles and the image they cut from."""
    tag = 37

    def __init__(self, rects, image):
        self.rects, self.image = rects, image

    def payload(self, w):
        w.value(self.rects, False, Rects.tag)
        w.value(self.image, True)


class Font(Value):
    """Tag 51 -> type 83 (ActionProcessor.readEntity): glyph rectangles, the size of the
    character lookup table, 17 header bytes (byte 0 version, 3 or less = no kerning tables;
    byte 2 line height)."""
    tag = 51

    def __init__(self, glyphs, lookup_size, header):
        self.glyphs, self.lookup_size, self.header = glyphs, lookup_size, bytes(header)
        assert len(self.header) == 17 and self.header[0] <= 3

    def payload(self, w):
        w.value(self.glyphs, False, Rects.tag)
        w.int(self.lookup_size)
        w.raw(self.header)


class Style(Value):
    """Tag 36 -> type 139, a text style: a font and the sheet holding its glyph image."""
    tag = 36

    def __init__(self, font, sheet):
        self.font, self.sheet = font, sheet

    def payload(self, w):
        w.value(self.font, True)
        w.value(self.sheet, True)


class Sound(Value):
    """Tag 83 -> type 16: int format code (0 = audio/x-wav), int length, the bytes."""
    tag = 83

    def __init__(self, data, fmt=0):
        self.data, self.fmt = data, fmt

    def payload(self, w):
        w.int(self.fmt)
        w.int(len(self.data))
        w.raw(self.data)


class Timeline(Value):
    """Tag 85 -> type 197 (ActionDispatcher.readItems): int time, bool, int rate (16.16: 65536
    plays at the clock's pace, 0 would stand still: ActionProcessor.tick 197), int count, items."""
    tag = 85

    def __init__(self, items=()):
        self.items = list(items)

    def payload(self, w):
        w.int(0)
        w.byte(0)
        w.int(65536)
        w.int(len(self.items))
        for item in self.items:
            w.value(item, True)


class Widget(Value):
    """Every widget starts with ActionDispatcher.readHeader: x, y, width, height, flag byte
    (bit 0: shown)."""

    def __init__(self, x, y, w, h, shown=True):
        self.x, self.y, self.w, self.h, self.shown = x, y, w, h, shown

    def header(self, w):
        for v in (self.x, self.y, self.w, self.h):
            w.short(v)
        w.byte(1 if self.shown else 0)


class Rect(Widget):
    """Tag 76 -> type 202: header, bool (filled, else only the outline: GameLogic.drawClipped),
    three shorts (kept as an RGB colour)."""
    tag = 76

    def __init__(self, x, y, w, h, rgb=(128, 128, 128), shown=True, filled=False):
        Widget.__init__(self, x, y, w, h, shown)
        self.rgb = rgb
        self.filled = filled

    def payload(self, w):
        self.header(w)
        w.byte(1 if self.filled else 0)
        for v in self.rgb:
            w.short(v)


class Label(Widget):
    """Tag 71 -> type 51, a text: header, text (tag 35), style (tag 36), style flags byte,
    an unused short, wrap flag. The wrap flag is set: only a wrapping text is laid out when it
    is read (ActionProcessor.checkSubtitle), and drawing needs the line widths."""
    tag = 71

    def __init__(self, x, y, w, h, text, style, shown=True):
        Widget.__init__(self, x, y, w, h, shown)
        self.text = text if isinstance(text, Str) else Str(text)
        self.style = style

    def payload(self, w):
        self.header(w)
        w.value(self.text, False, Str.tag)
        w.value(self.style, False, Style.tag)
        w.byte(0)
        w.short(0)
        w.byte(1)


class Picture(Widget):
    """Tag 53 -> type 185 (GameLogic.loadFlags): header, an image, flags byte."""
    tag = 53

    def __init__(self, x, y, w, h, image, shown=True):
        Widget.__init__(self, x, y, w, h, shown)
        self.image = image

    def payload(self, w):
        self.header(w)
        w.value(self.image, True)
        w.byte(0)


class Sprite(Widget):
    """Tag 90 -> type 150: header, an image (unused: the frames come from the sheet), flags
    byte (GameLogic.loadFlags), the sheet (tag 37) and the frame shown (Registry.showFrame;
    ActionProcessor.setFrame, ActionDispatcher.drawSprite)."""
    tag = 90

    def __init__(self, x, y, w, h, sheet, frame=0, shown=True):
        Widget.__init__(self, x, y, w, h, shown)
        self.sheet, self.frame = sheet, frame

    def payload(self, w):
        self.header(w)
        w.value(None, True)
        w.byte(0)
        w.value(self.sheet, True)
        w.int(self.frame)


class Box(Widget):
    """Tag 68 -> type 165 (ActionDispatcher.readNodeData): header, two scroll shorts, clip flag,
    state byte, short count, children."""
    tag = 68

    def __init__(self, x, y, w, h, children=(), shown=True, clip=False):
        Widget.__init__(self, x, y, w, h, shown)
        self.children = list(children)
        self.clip = clip

    def node_data(self, w):
        self.header(w)
        w.short(0)
        w.short(0)
        w.byte(1 if self.clip else 0)
        w.byte(0xff)
        w.short(len(self.children))
        for child in self.children:
            w.value(child, True)

    def payload(self, w):
        self.node_data(w)


class Item(Box):
    """Tag 97 -> type 188, a menu entry: node data (its label is child 0: the code reads it with
    Registry.childAt(0, item)), a target (slots[4], ActionDispatcher.resolveTarget: the choice
    the focus goes on to, kept as the entry's child 1 so that the keys it does not take climb to
    the entry's list), the
    enabled flag (shortSlots[1]; Registry.scroll skips entries without it), a byte and the command
    code it stands for (shortSlots[5])."""
    tag = 97

    def __init__(self, x, y, w, h, content, command, shown=True, enabled=True, target=None):
        Box.__init__(self, x, y, w, h, [content] + ([target] if target else []), shown)
        self.content, self.command, self.enabled, self.target = content, command, enabled, target

    def payload(self, w):
        self.node_data(w)
        w.value(self.target, True)
        w.byte(1 if self.enabled else 0)
        w.byte(0)
        w.short(self.command)


MARK = 6


class Panel(Widget):
    """Tag 98 -> type 82, a container (ActionDispatcher.initFields): header, two scroll marks
    (entries, type 188: ActionDispatcher.updateVisibility shows them while the items do not fit;
    Registry.finishLoad puts them in the list's child 1, where the list code takes them), a
    viewport (the items' parent, which scrolls), two flags (vertical, second flag), int count,
    int capacity, children. The marks are given as small dark squares at the two ends."""
    tag = 98

    def __init__(self, x, y, w, h, children=(), shown=True, horizontal=False):
        Widget.__init__(self, x, y, w, h, shown)
        self.children = list(children)
        self.view = Box(0, 0, w, h, clip=True)          # draws only its own area (GameLogic.drawNode)
        self.horizontal = horizontal
        # slots[5] the mark on (right, bottom), slots[6] the mark back (left, top):
        # ActionDispatcher.handleKey presses slots[5] going on, GameLogic.layoutSeats. Letting a
        # mark go (-125 0) tells the list's screen that the selection moved (-111).
        if horizontal:
            spots = ((w - MARK, (h - MARK) // 2), (0, (h - MARK) // 2))
        else:
            spots = ((w - MARK, h - MARK), (w - MARK, 0))
        self.marks = [Item(x0, y0, MARK, MARK, Rect(0, 0, MARK, MARK, (64, 64, 64), filled=True), 0,
                           shown=False) for x0, y0 in spots]

    def fields(self, w):
        self.header(w)
        w.value(self.marks[0], True)
        w.value(self.marks[1], True)
        w.value(self.view, True)
        w.byte(0 if self.horizontal else 1)
        w.byte(0)
        w.int(len(self.children))
        w.int(len(self.children))
        for child in self.children:
            w.value(child, True)

    def payload(self, w):
        self.fields(w)


class Menu(Panel):
    """Tag 96 -> type 189, a list with a selection: container fields, int selected (-1 none),
    byte."""
    tag = 96

    def payload(self, w):
        self.fields(w)
        w.int(-1)
        w.byte(0)


# ---------------------------------------------------------------------------------------------
# Writing
# ---------------------------------------------------------------------------------------------


class EntryWriter:
    """Writes one package entry. A value already written into a dependency's entry table, or
    earlier into this entry, is written as a back-reference (kind 2 + index): dependencies first,
    in the order GameLogic.lookupEntries lists them, then this entry's own object table."""

    def __init__(self, deps):
        self.out = bytearray()
        self.shared = {}
        base = 0
        for table in deps:
            for i, obj in enumerate(table):
                if isinstance(obj, Value) and id(obj) not in self.shared:
                    self.shared[id(obj)] = base + i
            base += len(table)
        self.base = base
        self.own = {}
        self.keep = []

    def raw(self, b):
        self.out += b

    def byte(self, v):
        self.out += struct.pack(">B", v & 0xff)

    def short(self, v):
        self.out += struct.pack(">h", v) if v < 0x8000 else struct.pack(">H", v)

    def int(self, v):
        self.out += struct.pack(">i", v)

    def compact(self, v):
        """ActionProcessor.readCompactShort: up to three bytes, low bit = another byte follows."""
        v &= 0xffff
        if v < 64:
            self.out += bytes([v << 1])
        elif v < 8192:
            self.out += bytes([((v & 0x7f) << 1) | 1, ((v >> 7) & 0x7f) << 1])
        else:
            self.out += bytes([((v & 0x7f) << 1) | 1, (((v >> 7) & 0x7f) << 1) | 1, ((v >> 14) & 3) << 1])

    def value(self, obj, typed, tag=None):
        if obj is None:
            self.short(1)
            return
        if id(obj) in self.shared:
            self.short(2 + self.shared[id(obj)])
            return
        if id(obj) in self.own:
            self.short(2 + self.base + self.own[id(obj)])
            return
        assert typed or obj.tag == tag, (type(obj).__name__, tag)
        self.short(0)
        if typed:
            self.byte(obj.tag)
        self.own[id(obj)] = len(self.own)
        self.keep.append(obj)
        obj.payload(self)


def entry_bytes(values, deps):
    w = EntryWriter(deps)
    for v in values:
        w.value(v, True)
    head = struct.pack(">BiiI", 0, 0, len(values), len(w.own))
    return head + bytes(w.out)


def build(src, images=True):
    """Returns the logical package bytes. src: gamelib_src module."""
    if not images:
        for cls in (Sheet, Picture, Icon):
            _strip_images(cls)
    count = src.COUNT
    tables, deps = src.tables(), src.DEPS
    blobs, offsets = [], [0] * count
    header = 4 + 4 + 2 + 4 * count
    pos, seen = header, {}
    for n in range(count):
        table = tables.get(n, [])
        dep_tables = [tables.get(d, []) for d in deps.get(n, [])]
        blob = entry_bytes(table, dep_tables)
        if blob in seen:                      # identical entries (the five languages) share bytes
            offsets[n] = seen[blob]
            continue
        seen[blob] = offsets[n] = pos
        blobs.append(blob)
        pos += len(blob)
    head = struct.pack(">iih", 0, pos, count) + b"".join(struct.pack(">i", o) for o in offsets)
    return head + b"".join(blobs)


def _strip_images(cls):
    old = cls.payload

    def payload(self, w):
        saved = self.image
        self.image = None
        try:
            old(self, w)
        finally:
            self.image = saved
    cls.payload = payload


def write(data, out_dir, chunk):
    os.makedirs(out_dir, exist_ok=True)
    for name in os.listdir(out_dir):
        if name.startswith("gamelib."):
            os.remove(os.path.join(out_dir, name))
    if chunk:
        data = struct.pack(">i", chunk) + data[4:]
        parts = [data[i:i + chunk] for i in range(0, len(data), chunk)]
    else:
        parts = [data]
    for i, part in enumerate(parts):
        with open(os.path.join(out_dir, "gamelib.%d" % i), "wb") as f:
            f.write(part)
    return len(parts)


# ---------------------------------------------------------------------------------------------
# Reading back, as the Java code reads (independent of the classes above)
# ---------------------------------------------------------------------------------------------


class Reader:
    def __init__(self, data, pos):
        self.d, self.p = data, pos

    def byte(self):
        v = struct.unpack_from(">b", self.d, self.p)[0]
        self.p += 1
        return v

    def short(self):
        v = struct.unpack_from(">h", self.d, self.p)[0]
        self.p += 2
        return v

    def int(self):
        v = struct.unpack_from(">i", self.d, self.p)[0]
        self.p += 4
        return v

    def bytes(self, n):
        v = self.d[self.p:self.p + n]
        assert len(v) == n, "read past the end"
        self.p += n
        return v

    def compact(self):
        a = self.byte()
        v = a >> 1
        if a & 1:
            b = self.byte()
            v = ((b << 6) & -128) | (v & 0x7f)
            if b & 1:
                v = ((self.byte() << 13) & -16384) | (v & 0x3fff)
        return struct.unpack(">h", struct.pack(">H", v & 0xffff))[0]


NAMES = {1: "Boolean", 2: "Byte", 3: "Short", 5: "Integer", 20: "short[3]", 33: "byte[]", 35: "Buffer",
         36: "139 style", 37: "47 sheet", 43: "195 icon", 51: "83 font", 52: "short[]", 53: "185 picture",
         68: "165 box", 71: "51 label", 76: "202 rect", 83: "16 sound", 85: "197 timeline", 89: "short[]",
         91: "46 image", 96: "189 list", 97: "188 item", 98: "82 panel"}


def read_entry(r, dep_tables):
    assert r.byte() == 0, "entry flag: 0 = read now (GameLogic.loadState phase 3)"
    for _ in range(r.int()):
        r.compact()
    n_entries, n_objects = r.int(), r.int()
    objs = []

    def value(tag, typed):
        kind = r.short()
        if kind == 1:
            return None
        if kind >= 2:
            k = kind - 2
            for t in dep_tables:
                if k < len(t):
                    return t[k]
                k -= len(t)
            assert k < len(objs), "back-reference out of range"
            return objs[k]
        assert kind == 0, kind
        if typed:
            tag = r.byte()
        objs.append(None)
        i = len(objs) - 1
        objs[i] = v = read_payload(tag)
        return v

    def header():
        return [r.short() for _ in range(4)] + [r.byte()]

    def node_data():
        h = header()
        r.short(), r.short(), r.byte(), r.byte()
        return h, [value(67, True) for _ in range(r.short())]

    def fields():
        h = header()
        value(97, True), value(97, True), value(68, True)
        r.byte(), r.byte()
        n, cap = r.int(), r.int()
        assert cap >= n
        return h, [value(67, True) for _ in range(n)]

    def read_payload(tag):
        if tag == 1 or tag == 2:
            return (NAMES[tag], r.byte())
        if tag == 3:
            return ("Short", r.short())
        if tag == 5:
            return ("Integer", r.int())
        if tag == 20:
            return ("short[3]", [r.short() for _ in range(3)])
        if tag == 33:
            return ("byte[]", r.bytes(r.short() * 3 + 4))
        if tag == 35:
            data = r.bytes(r.short())
            assert b"\0" in data, "Buffer without its zero byte"
            return ("Buffer", data[:data.index(b"\0")].decode("latin-1"))
        if tag == 36:
            font, sheet = value(112, True), value(37, True)
            assert font[0] == "83 font" and sheet[0] == "47 sheet"
            return ("139 style", font, sheet)
        if tag == 37:
            return ("47 sheet", value(52, False), value(21, True))
        if tag == 43:
            img = value(21, True)
            return ("195 icon", img, value(33, False))
        if tag == 51:
            glyphs = value(52, False)
            size = r.int()
            head = r.bytes(17)
            assert head[0] <= 3
            codes = [g & 0xff for g in glyphs[1][7::8]]
            assert codes == sorted(codes) and size >= 2 + codes[-1] - codes[0] + 1
            return ("83 font", glyphs, size)
        if tag == 52:
            return ("short[]", [r.compact() for _ in range(r.short() << 3)])
        if tag == 89:
            return ("short[]", [r.compact() for _ in range(r.short())])
        if tag == 53:
            h = header()
            img = value(21, True)
            r.byte()
            return ("185 picture", h, img)
        if tag == 68:
            return ("165 box",) + node_data()
        if tag == 90:
            h = header()
            value(21, True)
            r.byte()
            sheet = value(37, True)
            assert sheet[0] == "47 sheet"
            return ("150 sprite", h, sheet, r.int())
        if tag == 71:
            h = header()
            text, style = value(35, False), value(36, False)
            r.byte(), r.short(), r.byte()
            assert text[0] == "Buffer" and (style is None or style[0] == "139 style")
            return ("51 label", h, text[1])
        if tag == 76:
            h = header()
            r.byte()
            return ("202 rect", h, [r.short() for _ in range(3)])
        if tag == 83:
            fmt = r.int()
            return ("16 sound", fmt, r.bytes(r.int()))
        if tag == 85:
            r.int(), r.byte(), r.int()
            return ("197 timeline", [value(0, True) for _ in range(r.int())])
        if tag == 91:
            return ("46 image",) + read_image()
        if tag == 96:
            h, kids = fields()
            r.int(), r.byte()
            return ("189 list", h, kids)
        if tag == 97:
            h, kids = node_data()
            content = value(67, True)
            r.byte(), r.byte()
            return ("188 item", h, content, r.short())
        if tag == 98:
            return ("82 panel",) + fields()
        raise AssertionError("tag %d has no reader" % tag)

    def read_image():
        # ActionDispatcher.loadState case 46, with the empty "" constants left as they are
        total = r.int()
        remaining = total
        n, extra, keep = r.short(), r.short(), r.byte()
        head, table = 33, n * 3
        if n > 0:
            table += 12
            head = 33 + table
        if extra > 0:
            head += extra + 12
            remaining = total - (extra + 4)
        ihdr = r.bytes(17)
        if extra > 0:
            r.bytes(extra + 4)
        r.bytes(4)
        r.bytes(remaining - 21)
        pal = value(33, False)
        w, h = struct.unpack(">II", ihdr[:8])
        return (w, h, head + (4 + remaining - 21 + 10 + 4), pal is not None)

    entries = [value(0, True) for _ in range(n_entries)]
    assert len(objs) == n_objects, "object count %d, table %d" % (len(objs), n_objects)
    return entries


def check(data, src, verbose=True):
    """Reads the package as the Java code does: header, offsets, every entry with its
    dependencies' tables for back-references. Returns the decoded entries."""
    r = Reader(data, 0)
    chunk, total, count = r.int(), r.int(), r.short()
    assert total == len(data) and count == src.COUNT
    offsets = [r.int() for _ in range(count)]
    decoded = {}

    def load(n):
        if n not in decoded:
            dep_tables = [load(d) for d in src.DEPS.get(n, [])]
            decoded[n] = read_entry(Reader(data, offsets[n]), dep_tables)
        return decoded[n]

    for n in range(count):
        load(n)
    if verbose:
        for n in range(count):
            if n in src.tables():
                kinds = {}
                for v in decoded[n]:
                    k = "null" if v is None else v[0]
                    kinds[k] = kinds.get(k, 0) + 1
                print("entry %3d  %3d objects  %s" % (n, len(decoded[n]),
                      ", ".join("%s x%d" % kv for kv in sorted(kinds.items()))))
    return decoded


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    ap.add_argument("--out", default=os.path.join(here, "..", "resources"))
    ap.add_argument("--chunk", type=int, default=0, help="split into files of this many bytes (0: one file)")
    ap.add_argument("--no-images", action="store_true", help="write null where an image would go")
    ap.add_argument("--quiet", action="store_true")
    args = ap.parse_args()
    sys.path.insert(0, here)
    sys.dont_write_bytecode = True
    import build_gamelib as fmt   # the module gamelib_src imports (not __main__), so classes match
    import gamelib_src
    data = fmt.build(gamelib_src, images=not args.no_images)
    fmt.check(data, gamelib_src, verbose=not args.quiet)
    files = fmt.write(data, os.path.normpath(args.out), args.chunk)
    print("gamelib: %d bytes in %d file(s) under %s" % (len(data), files, os.path.normpath(args.out)))


if __name__ == "__main__":
    main()
