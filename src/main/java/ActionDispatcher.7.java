import java.util.Vector;
import javax.microedition.media.Player;

public final class ActionDispatcher {

    public static void handleEvent(Entity entity) {
        switch (entity.mode) {
            case 4:
            case 77:
            case 90:
            case 104:
            case 141:
            case 171:
                Registry.activate(entity);
                return;

            case 25:
                Registry.activate(entity);
                GameLogic.refresh((Entity) entity.slots[15]);
                return;

            case 29:
                addChildIfAbsent((Entity) entity.slots[10], (Entity) Registry.getRoot().slots[6]);
                if (entity.level != 0) {
                    // An intSlots[6] of 0 means no index was stored, so a layout index is computed
                    // instead.
                    GameLogic.select(
                            entity.intSlots[6] == 0 ? computeLayoutIndex(entity) : entity.intSlots[6],
                            false,
                            (Entity) entity.slots[15]
                    );
                    Registry.applyFlag(true, entity);
                }
                GameLogic.refresh((Entity) entity.slots[10]);
                return;

            case 58:
            case 78:
                Registry.activate(entity);
                GameLogic.refresh((Entity) entity.slots[15]);
                GameLogic.refresh((Entity) entity.slots[16]);
                return;

            case 143:
                ActionProcessor.handleDefault(entity);
                // After default handling, the entity is disabled once item 4 of slots[3] reports
                // intSlots[1] equal to 0.
                if (((Entity) Registry.getItem(4, (Entity) entity.slots[3])).intSlots[1] == 0) {
                    setEnabledState(false, entity);
                }
                return;

            case 161:
                // Mode 161 does nothing while slots[4] is locked; a null slots[4] counts as
                // unlocked.
                if ((Entity) entity.slots[4] == null || !GameLogic.isLocked((Entity) entity.slots[4])) {
                    Registry.activate(entity);
                    addChildIfAbsent((Entity) entity.slots[10], (Entity) Registry.getRoot().slots[6]);
                    if (!GameLogic.hasFocus(entity) && !Registry.isBusy((Entity) entity.slots[15])) {
                        GameLogic.sendCommand((byte) 1, entity);
                    }
                }
                return;

            default:
                ActionProcessor.handleDefault(entity);
        }
    }

    public static byte mapKeyCode(byte key, boolean pressed, Entity entity) {
        // The mask treats the key as unsigned, so a byte such as 0xAD is compared as 173, not -83.
        int code = key & 0xFF;
        if (code == 0xAD) {
            // 0xAD gives '-' only on press and 0 otherwise; 0xA0 and 0x1E become a space.
            return pressed ? (byte) 0x2D : 0;
        }
        if (code == 0xA0 || code == 0x1E) {
            return 0x20;
        }
        // Line breaks and these control values are swallowed and return 0; every other key passes
        // through unchanged.
        if (code == 0x0D || code == 0x0A || code == 0x1F || code == 0xFF || code == 0x1D) {
            return 0;
        }
        return key;
    }

    public static void updateMetrics(Entity source) {
        Entity target = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
        target.intSlots[1] = ((Entity) source.slots[17]).intSlots[2];
        // intSlots[7] is 1 only when the copied value is 2.
        target.intSlots[7] = target.intSlots[1] == 2 ? 1 : 0;

        // Last enabled entry among 0..4, skipping 1 and 3; 6 when none is enabled.
        int best = 6;
        Entity dirs = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
        for (int i = 0; i < 5; i++) {
            if (((boolean[]) dirs.slots[0])[i] && i != 1 && i != 3) {
                best = i;
            }
        }

        // The same result goes to intSlots[6] or intSlots[4], depending on the alternate mode.
        if (ActionProcessor.isAlternate(target)) {
            target.intSlots[6] = best;
        } else {
            target.intSlots[4] = best;
        }
        target.intSlots[2] = getAlignment(source);
        target.intSlots[0] = ((Entity) source.slots[16]).intSlots[2];
    }

    public static void centerOnTarget(Entity anchor, Entity cam) {
        if (!(anchor instanceof Entity)
                || !GameLogic.isDescendant(((Entity) anchor).mode, (short) 0xBC)) {
            return;
        }
        byte state = (byte) anchor.state;
        // For these states the camera is centred on the anchor's left edge; -3 centres it on the
        // width of the text.
        if (state == -1 || state == 6 || state == 5 || state == 3 || state == 4 || state == 2) {
            short[] rect = GameLogic.toShorts(GameLogic.getBounds(anchor));
            ActionProcessor.setLimits((short) rect[0],
                    (short) (rect[1] + getHeight(anchor) / 2
                            - getHeight((Entity) cam.slots[0]) / 2),
                    (Entity) cam.slots[0]);
            Registry.invalidate((Entity) cam.slots[0]);
        } else if (state == -3) {
            short[] rect = GameLogic.toShorts(GameLogic.getBounds(anchor));
            short ownerW = ActionProcessor.entry(anchor);
            Entity child = Registry.getChildAt(0, anchor);
            Entity label = (Entity) child.slots[2];
            short tokenW = Registry.makeSize((short) Registry.measureText(resolveTarget(child), 0, -1, label),
                    (short) Registry.getLineHeight(label))[0];
            a_position(rect, ownerW, tokenW, anchor, cam);
        }
    }

    private static void a_position(short[] rect, short ownerW, short tokenW, Entity anchor, Entity cam) {
        // (ownerW - tokenW) / 2 centres the text inside the owner; the camera width is then
        // subtracted from it.
        ActionProcessor.setLimits((short) (rect[0] + (ownerW - tokenW) / 2
                        - ActionProcessor.entry((Entity) cam.slots[0])),
                (short) (rect[1] + getHeight(anchor) / 2
                        - getHeight((Entity) cam.slots[0]) / 2),
                (Entity) cam.slots[0]);
    }

    // Wraps the buffer at pos in a new segment entity and queues it on entity.
    private static void enqueueSegment(Buffer buffer, int pos, boolean deferred, Entity entity) {
        Entity segment = new Entity(entity, (Entity) entity.slots[7], (Entity) entity.slots[6], buffer, pos);
        ActionProcessor.pushItem(segment, deferred, entity);
    }

    public static void bindPlayer(Entity player, Entity binding) {
        synchronized (Registry.getLock()) {
            if ((Entity) binding.slots[0] != null) {
                // All of this runs under the scene lock, so the player swap is atomic with respect
                // to other holders of that lock.
                if (isPlaying(binding)
                        || (ActionProcessor.isPaused(binding)
                                && ((Entity) GameLogic.current.slots[0]).shortSlots[3] == 0)) {
                    Registry.stop(binding);
                }
                // Rebinding the same player that is already loaded stops playback but keeps the
                // binding as it is.
                if ((Entity) binding.slots[1] == player
                        && (Player) ((Entity) binding.slots[0]).slots[2] != null) {
                    return;
                }
                // 300 is Player.PREFETCHED
                if (GameLogic.getPlayerState((Entity) binding.slots[0]) != 300
                        && (Player) ((Entity) binding.slots[0]).slots[2] != null) {
                    GameLogic.prefetchPlayer((Entity) binding.slots[0]);
                }
            }

            binding.slots[1] = player;
            // intSlots[0] resets on every rebind, even when the new player is null.
            binding.intSlots[0] = 0;
            // player is non-null here, so owner comes from its slot 0; it is loaded only when it
            // has no Player yet.
            if ((Entity) binding.slots[1] != null) {
                Entity owner = (Entity) player.slots[0];
                binding.slots[0] = owner;
                if ((Player) owner.slots[2] == null) {
                    Registry.loadPlayer(owner);
                }
                ActionProcessor.setLooping(binding.flag != 0, binding);
            } else {
                binding.slots[0] = null;
            }
        }
    }

    public static void setFlag(boolean value, Entity entity) {
        entity.flag = (short) (value ? 1 : 0);
        if (!value) {
            Registry.stop((Entity) entity.slots[0]);
        }
    }

    /**
     * Applies the option selected by verb, read from the first argument, to
     * a fixed entity under slot 9 of the root. Verbs 2 and 3 do nothing.
     */
    public static void dispatchAction(int verb, Entity[] args) {
        Entity entity = args[0];
        Entity root = Registry.getRoot();

        switch (verb) {
            case 0: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[21];
                Registry.applyFlag(ActionProcessor.getOption(0, entity), target);
                break;
            }

            case 1: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[22];
                Registry.applyFlag(ActionProcessor.getOption(1, entity), target);
                break;
            }

            case 2:
            case 3:
                break;

            case 4: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[11];
                Registry.applyFlag(ActionProcessor.getOption(4, entity), target);
                break;
            }

            case 5: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[2];
                Registry.applyFlag(ActionProcessor.getOption(5, entity), target);
                break;
            }

            case 6: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[24];
                Registry.applyFlag(ActionProcessor.getOption(6, entity), target);
                break;
            }

            case 7: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[10];
                Registry.applyFlag(ActionProcessor.getOption(7, entity), target);
                break;
            }
        }
    }

    private static void applyStateBits(byte state, Entity page) {
        switch (state) {
            case 0:
                for (int i = 0; i < 5; i++) {
                    // State 0 hides all five entries; state 3 changes only 3 and 4, and state 4
                    // changes only entry 4. Any other state leaves everything as it is.
                    Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[i].slots[10]);
                }
                break;

            case 2:
                for (int i = 0; i <= 2; i++) {
                    Registry.setVisible(true, (Entity) ((Entity[]) page.slots[0])[i].slots[10]);
                }
                Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[3].slots[10]);
                Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[4].slots[10]);
                break;

            case 3:
                Registry.setVisible(true, (Entity) ((Entity[]) page.slots[0])[3].slots[10]);
                Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[4].slots[10]);
                break;

            case 4:
                Registry.setVisible(true, (Entity) ((Entity[]) page.slots[0])[4].slots[10]);
                break;
        }
    }

    /**
     * Tests the sample of the given channel (slot 9) against a minimum, then
     * against the 8.8 fixed-point ratio of current to threshold, and finally
     * against a scaled random roll.
     */
    public static boolean exceedsThreshold(int current, int threshold, byte index, Entity env) {
        // A channel sample below intSlots[15] fails at once, before any division.
        if (((int[]) env.slots[9])[index] < env.intSlots[15]) {
            return false;
        }
        // The ratio is current over threshold in 8.8 fixed point; for example current 3 and
        // threshold 2 give 384, which is 1.5. A threshold of zero throws ArithmeticException.
        int ratio = (current << 8) / threshold;
        // The sample is compared in the same 8.8 scale as the ratio, so a ratio below it passes
        // without a roll.
        if (ratio < ((int[]) env.slots[9])[index]) {
            return true;
        }

        // ratio is always positive here, because it is at least the sample, which passed the
        // minimum check; the long shift keeps a large sample from overflowing.
        int startScaled = (int) (((long) ((int[]) env.slots[9])[index] << 8) / ratio);
        int elapsed = startScaled * 1000 >> 8;
        // The shift happens on the int result before the widening, and the left and right shifts
        // by 8 cancel, so this equals roll * 256 * intSlots[8].
        int timeMarker = (int) (((long) (GameLogic.randomBetween((short) 0, (short) 1000) << 8) * env.intSlots[8]) >> 8);

        // The roll is a value from 0 to 1000 scaled by intSlots[8], and it is compared against
        // startScaled scaled to thousandths.
        return (timeMarker >> 8) > elapsed;
    }

    public static short[] buildRect(Entity entity) {
        return packRect(entity.offset, entity.limit, entity.index, entity.level);
    }

    public static void processRecord(Entity entity) {
        Entity record = (Entity) ((Vector) entity.slots[6]).elementAt(entity.cursor);
        byte[] data = (byte[]) record.slots[1];

        Registry.copyList((ByteList) entity.slots[2], (ByteList) entity.slots[3]);

        // data[0] and data[1] each remove only their first match from the copy; a byte that is
        // absent is skipped.
        int removeAt = GameLogic.lastIndexOf(data[0], (ByteList) entity.slots[3]);
        if (removeAt >= 0) {
            removeAt(removeAt, (ByteList) entity.slots[3]);
        }

        removeAt = GameLogic.lastIndexOf(data[1], (ByteList) entity.slots[3]);
        if (removeAt >= 0) {
            removeAt(removeAt, (ByteList) entity.slots[3]);
        }

        reset((Entity) entity.slots[4]);
        // The commands are reloaded into slots[4] before the record is evaluated against it, and
        // the counters then restart at 0.
        loadCommands((byte[]) entity.slots[1], entity.intSlots[0], (Entity) entity.slots[4]);

        entity.intSlots[5] = ActionProcessor.readHeader((byte[]) record.slots[1], (Entity) entity.slots[4]);
        entity.intSlots[2] = 0;
        entity.intSlots[4] = 0;
        entity.intSlots[3] = 0;
        entity.index = 0;
    }

    // Reads the fields of out from png, then finishes loading it.
    private static void initFields(Entity png, Entity out) {
        readHeader(png, out);
        out.slots[5] = (Entity) ActionProcessor.readValue((byte) 97, true, false, png);
        out.slots[6] = (Entity) ActionProcessor.readValue((byte) 97, true, false, png);
        out.slots[7] = (Entity) ActionProcessor.readValue((byte) 68, true, false, png);
        out.shortSlots[1] = (short) (isActive3(png) ? 1 : 0);
        out.shortSlots[2] = (short) (isActive3(png) ? 1 : 0);
        out.intSlots[1] = ActionProcessor.readInt(png);
        out.intSlots[0] = ActionProcessor.readInt(png);
        // The array is sized by intSlots[0], but the loop fills intSlots[1] entries, which are
        // read first; the array must therefore hold at least intSlots[1].
        out.slots[4] = new Entity[out.intSlots[0]];
        for (int i = 0; i < out.intSlots[1]; i++) {
            ((Entity[]) out.slots[4])[i] =
                    (Entity) ActionProcessor.readValue((byte) 67, true, false, png);
        }
        Registry.finishLoad(out);
    }

    public static int mapIndexToGroup(int level, Entity[] scenes) {
        switch (level) {
            case -1:
                return -1;
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
            case 8: case 9: case 10: case 11: case 12: case 13: case 14: case 15:
            case 16: case 17:
                // Levels 0 to 17 map three to a group (for example 7 gives 2); 18 to 21 map to 3,
                // 4, 6 and 7, and any other value gives -1.
                return level / 3;
            case 18:
                return 3;
            case 19:
                return 4;
            case 20:
                return 6;
            case 21:
                return 7;
            default:
                return -1;
        }
    }

    public static void updateSelection(boolean byPointer, Entity entity) {
        if (ActionProcessor.handleSelection(byPointer, entity)) {
            return;
        }

        Entity audio = getCurrent();
        int newIdx = byPointer ? Registry.getSelectedIndex(entity)
                : ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[2]).intSlots[0];

        Registry.setOffset(newIdx - Registry.textLength(resolveTarget((Entity) entity.slots[1])), audio);
        GameLogic.applySelection((Entity) entity.slots[1], newIdx, audio);

        if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]).intSlots[0] != 0) {
            ActionProcessor.ensureVisible(audio);
        }

        GameLogic.relinkItem((byte) 0x18, (byte) 1, -72,
                (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
    }

    // Fills slots 4..10 of entity from five consecutive items starting at baseIdx.
    public static void createChildren(int baseIdx, int srcIdx, Entity entity) {
        Entity root = GameLogic.findElement(1474605);
        Entity reg = (Entity) root.slots[0];

        // slots 4 and 5 are created only once and kept on later calls; slots 6 to 10 are always
        // replaced.
        if ((Entity) entity.slots[4] == null) {
            entity.slots[4] = new Entity(reg, srcIdx, 0x29);
        }
        if ((Entity) entity.slots[5] == null) {
            entity.slots[5] = new Entity(reg, srcIdx + 4, 0x29);
        }

        // The five items are read in the order 7, 8 (wrapped), 9, 6, 10, so reordering these lines
        // changes which item each slot gets.
        entity.slots[7] = (Entity) Registry.getItem(baseIdx++, reg);
        Entity saved = (Entity) Registry.getItem(baseIdx++, reg);
        entity.slots[9] = (Entity) Registry.getItem(baseIdx++, reg);
        entity.slots[6] = (Entity) Registry.getItem(baseIdx++, reg);
        entity.slots[10] = (Entity) Registry.getItem(baseIdx++, reg);
        entity.slots[8] = new Entity(saved, 0x98);

        Registry.initLayout(entity);
        // The resource is released only after every item has been taken from it.
        ActionProcessor.release(root);
    }

    public static boolean isInRange(Entity entity) {
        int current = ActionProcessor.getStat((byte) 4, (Entity) entity.slots[7]);
        int limit = Registry.getCount(entity);
        // This is true when the stat is at least 1 and falls short of the count by no more than 1.
        return current >= 1 && limit - current <= 1;
    }

    public static void setState(int state, Entity entity) {
        GameLogic.setActive(state != 0, entity);
        selectIndex((byte) state, (Entity) entity.slots[0]);
    }

    public static int readValue(Entity entity) {
        switch (entity.mode) {
            case 96:
                // The offset is truncated to a byte before it is compared with 7.
                return (byte) entity.offset == 7 ? -20 : 0;

            case 65:
                Entity dirs = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                if (isAvailable(entity.intSlots[1], dirs)) {
                    return (Integer) Registry.getItem(4, (Entity) ((Entity) entity.slots[2]).slots[0]);
                }
                return 0;

            default:
                return (Integer) Registry.getItem(4, (Entity) ((Entity) entity.slots[2]).slots[0]);
        }
    }

    /**
     * Draws frame idx of geom at (dx, dy), mirrored by hxFlip/vyFlip. Frames
     * are eight shorts each in geom.slots[1]; offX/offY select the region
     * drawing path with the outW x outH extent.
     */
    public static void drawSprite(int idx, Entity paint, short dx, short dy,
                                  short outW, short outH,
                                  boolean hxFlip, boolean vyFlip,
                                  boolean offX, boolean offY,
                                  Entity geom) {
        // The mirror bits 0x20000 and 0x10000 go in with alpha 0xff, and computeFlags then adds
        // the region bits.
        int flagBits = (hxFlip ? 0x20000 : 0) | (vyFlip ? 0x10000 : 0);
        flagBits = computeFlags(0xff | flagBits, offX, offY);
        // Each frame takes eight shorts: 0-3 are the source rectangle, 4-5 the draw offset and 6-7
        // the full frame size.
        int base = idx << 3;
        short[] c = (short[]) geom.slots[1];

        // Compute screen X with optional hx flip.
        short screenX;
        if (hxFlip) {
            // When mirrored, the offset is measured from the far edge: frame width minus offset
            // minus source width.
            screenX = (short) (dx + c[base + 6] - c[base + 4] - c[base + 2]);
        } else {
            screenX = (short) (dx + c[base + 4]);
        }
        short screenY;
        if (vyFlip) {
            screenY = (short) (dy + c[base + 7] - c[base + 5] - c[base + 3]);
        } else {
            screenY = (short) (dy + c[base + 5]);
        }

        if (offX || offY) {
            // This path receives offsets relative to (dx, dy) instead of absolute screen
            // coordinates.
            ActionProcessor.groupByPriority((Entity) geom.slots[0],
                    c[base + 6], c[base + 7],
                    (short) (screenX - dx), (short) (screenY - dy),
                    c[base + 0], c[base + 1], c[base + 2], c[base + 3],
                    dx, dy, outW, outH, flagBits, paint);
        } else {
            drawClipped((Entity) geom.slots[0],
                    screenX, screenY,
                    c[base + 0], c[base + 1], c[base + 2], c[base + 3],
                    flagBits, paint);
        }
    }

    public static void linkNodes(Entity owner, Entity peer, Entity entry, Entity ctx) {
        ActionProcessor.linkNodes(owner, peer, entry, (Entity) ctx.slots[5]);
    }

    // Loads slots 6 and 10 from the source; cells of kind other than 0 and 1
    // also put their own text on the item at tileB.
    public static void loadLayer(int srcA, int tileA, int tileB, Entity entity) {
        Entity source = (Entity) ((Entity) entity.slots[2]).slots[0];
        Entity root = GameLogic.findElement(1474605);
        Entity sv = (Entity) root.slots[0];
        Cell level = Registry.getCell((Entity) ((Entity) entity.slots[8]).slots[0]);

        entity.slots[6] = (Entity) Registry.getItem(srcA, source);
        entity.slots[10] = (Entity) Registry.getItem(tileA, source);
        // The text item is chosen at index 0x21 plus the cell kind.
        assignSource((Buffer) Registry.getItem(0x21 + level.kind, sv), (Entity) entity.slots[10]);

        if (level.kind != 0 && level.kind != 1) {
            Entity extra = (Entity) Registry.getItem(tileB, source);
            assignSource(new Buffer(level.value), extra);
        }

        ActionProcessor.release(root);
    }

    /**
     * Redraws the entry at index when the current entity is active.
     */
    public static void refreshCurrent(int index) {
        if (isActive(GameLogic.current())) {
            GameLogic.redraw(index, GameLogic.current());
        }
    }

    // Stores key in the field that the entity's mode uses, then applies payload.
    private static void setHandle(byte key, int payload, Entity entity) {
        switch (entity.mode) {
            case 113:
                entity.level = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 119:
                entity.cursor = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 151:
                entity.offset = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 198:
                entity.level = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 149:
                entity.limit = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 5:
                entity.level = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 142:
                entity.offset = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 22:
                entity.offset = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 190:
                entity.offset = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            case 94:
                entity.level = key;
                ActionProcessor.applyValue(payload, entity);
                break;

            default:
                entity.level = key;
                ActionProcessor.applyValue(payload, entity);
                break;
        }
    }

    private static void storeBounds(short x, short y, short w, short h, Entity entity) {
        int[] bounds = (int[]) entity.slots[1];
        bounds[4] = x;
        bounds[5] = y;
        bounds[6] = w;
        bounds[7] = h;
    }

    public static void buildHuffmanTable(byte[] lengths, int numSymbols, Entity entity) {
        // Only the first numSymbols entries of lengths are read; the cast to byte means a count
        // above 127 wraps and the loop may not run at all.
        for (byte i = 0; i < (byte) numSymbols; i++) {
            // The low four bits pick a bucket, so the value lands in slots[4][1..16]; a value
            // whose low bits are 12 is also added to bucket 0.
            int code = lengths[i] & 0xF;
            ActionProcessor.appendByte(lengths[i], ((ByteList[]) entity.slots[4])[code + 1]);
            if (code == 12) {
                ActionProcessor.appendByte(lengths[i], ((ByteList[]) entity.slots[4])[0]);
            }
        }

        // Buckets are scanned from 13 down to 0, so slots[1] receives the non-empty bucket numbers
        // in descending order, appended at intSlots[0].
        for (byte level = 13; level >= 0; level--) {
            byte count = (byte) ((ByteList[]) entity.slots[4])[level].count;
            if (count <= 0) continue;
            ((byte[]) entity.slots[1])[entity.intSlots[0]++] = level;

            // Bucket 0 is recorded in slots[1] but gets no count entry and no per-symbol entries.
            if (level <= 0) continue;
            // A bucket holding n items is listed under slots[5][n - 1], so n must not exceed the
            // length of slots[5].
            ActionProcessor.appendByte(level, ((ByteList[]) entity.slots[5])[count - 1]);
            for (short k = 0; k < count; k++) {
                byte sym = ((ByteList[]) entity.slots[4])[level].data[k];
                // Bits 4 and 5 of each symbol pick one of four lists in slots[6]; for example 0x25
                // gives (0x20 >> 4) = 2.
                ActionProcessor.appendByte(sym, ((ByteList[]) entity.slots[6])[(sym & 0x30) >> 4]);
            }
        }
    }

    // Re-bases flagBits so that bit 19 mirrors `hx` and bit 20 mirrors `vy`,
    // after stripping any pre-existing occurrences.
    private static int computeFlags(int flagBits, boolean hx, boolean vy) {
        int setX = 0;
        // Bit 19 (0x80000) marks hx and bit 20 (0x100000) marks vy; both are cleared first so that
        // stale bits never survive.
        if (hx) setX = (int) 0x80000L;
        if (vy) setX |= (int) 0x100000L;
        flagBits &= ~(int) 0x180000L;
        flagBits |= setX;
        return flagBits;
    }

    // Assigns the text buffer (slot 3) and its line count, then refreshes the
    // layout; modes 152 and 0 forward to a child entity.
    public static void assignSource(Buffer buffer, Entity entity) {
        switch (entity.mode) {
            case 152:
                assignSource(buffer, (Entity) entity.slots[1]);
                return;

            case 0: {
                Entity base = (Entity) entity.slots[0];
                assignSource(
                        buffer,
                        Registry.getChildAt(0, base)
                );
                return;
            }

            default:
                // The buffer has to be stored before counting, because the line count reads it
                // back from slots[3].
                entity.slots[3] = buffer;
                entity.intSlots[0] = GameLogic.countLines(((Buffer) entity.slots[3]).data);
                Registry.recalculate(entity);
                short top0;
                // The condition needs shortSlots[1] to be both at most 0 and above 0, so top0 is
                // always 0.
                if (0 >= entity.shortSlots[1] && entity.shortSlots[1] > 0) {
                    top0 = (short) (entity.shortSlots[1] - 1);
                } else {
                    top0 = 0;
                }
                entity.shortSlots[0] = top0;
                ActionProcessor.refreshLayout(entity);
        }
    }

    public static void updateVisibility(Entity entity) {
        boolean isN, b, putV, putH;

        if ((Entity) entity.slots[5] != null) {
            isN = false;

            if (entity.intSlots[1] > 0) {
                short[] signs = new short[2];

                int ls = ActionProcessor.getStart(entity);
                ActionProcessor.computeOffsets(signs, ls, false, (Entity) entity.slots[7]);
                boolean lx0 = false;
                if (signs[0] == 0) lx0 = true;
                boolean lx1 = false;
                if (signs[1] == 0) lx1 = true;

                int rs = ActionProcessor.getEnd(entity);
                ActionProcessor.computeOffsets(signs, rs, true, (Entity) entity.slots[7]);
                boolean cx0 = false;
                if (signs[0] == 0) cx0 = true;
                boolean cx1 = false;
                if (signs[1] == 0) cx1 = true;

                // Both signs of both ends must be zero for the children to stay hidden; with no
                // lines they are always hidden.
                b = (!lx0 || !lx1 || !cx0 || !cx1);
                isN = b;
            }

            putV = isN;
            Registry.setVisible(putV, (Entity) entity.slots[5]);
            putH = isN;
            Registry.setVisible(putH, (Entity) entity.slots[6]);
        }
    }

    public static short[] packRect(short x, short y, short w, short h) {
        short[] r = new short[4];
        r[0] = x;
        r[1] = y;
        r[2] = w;
        r[3] = h;
        return r;
    }

    // Detaches, destroys and clears the first count entries of arr.
    public static void releaseAll(Entity[] arr, int count) {
        if (arr == null)
            return;

        // Null entries are skipped; each one is detached from its owner before it is destroyed.
        for (int i = 0; i < count; i++) {
            if (arr[i] == null)
                continue;

            Registry.setOwner(null, arr[i]);
            Registry.destroy(arr[i]);
            arr[i] = null;
        }
    }

}
