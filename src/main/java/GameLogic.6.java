import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameLogic {

    public static Object synchronizer;
    public static Entity activeScreen;
    public static Entity current;
    public static short detectedLocale;
    public static boolean running;
    public static texasholdem09 midlet;
    public static texasholdem09 pendingMidlet;
    public static int[] counters;
    public static short defaultStep;
    public static short[] lookupTable;
    public static short[] stepValues;

    public static void setColor(int red, int green, int blue, Entity target) {
        ((Graphics) target.slots[7]).setColor(red, green, blue);
    }

    // Prefers an exact match; otherwise falls back to the last card equal in the low 12 bits.
    private static short normalizeCard(short card) {
        short result = 1;

        // Scans all five slots; an exact match returns at once, while a low-12-bit match is kept
        // and later ones overwrite earlier ones. Returns 1 when nothing matches.
        for (int index = 0; index < 5; ++index) {
            if (card == stepValues[index]) {
                return stepValues[index];
            }

            if ((card & 4095) == (stepValues[index] & 4095)) {
                result = stepValues[index];
            }
        }

        return result;
    }

    public static void setupNode(Entity node) {
        short mode = node.mode;
        if (mode == 108) {
            Entity reader = new Entity(179);
            reader.slots[1] = (Entity) node.slots[0];
            ActionProcessor.readInt(reader);
            // The first int read is discarded; intSlots[0] is zeroed before the second read so a
            // failed read leaves 0.
            node.intSlots[0] = 0;
            int value = ActionProcessor.readInt(reader);
            node.intSlots[0] = value;
            short count = ActionDispatcher.readShort(reader);
            // Sized count + 1, so the last cell stays 0 after the loop.
            node.slots[2] = new int[count + 1];

            for (int index = 0; index < count; ++index) {
                int entry = ActionProcessor.readInt(reader);
                ((int[]) node.slots[2])[index] = entry;
            }

        } else if (mode != 159) {
            node.slots[0] = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
            Registry.initNode(node);
            node.slots[1] = new Entity(6, 134);
            ActionDispatcher.createSlot((byte) 24, (Entity) node.slots[1], 1, (Entity) node.slots[0]);
        } else {
            node.slots[0] = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
            // Any existing child 26 is removed first so only the newly created one stays attached.
            if (ActionDispatcher.hasChild((byte) 26, (Entity) node.slots[0])) {
                ActionDispatcher.removeChild((byte) 26, (Entity) node.slots[0]);
            }

            node.slots[2] = null;
            node.slots[2] = new Entity(15, 134);
            ActionDispatcher.createSlot((byte) 26, (Entity) node.slots[2], 1, (Entity) node.slots[0]);
        }
    }

    public static void updateRange(Entity list) {
        if (list.mode != 82) {
            if ((Entity) list.slots[5] == null) {
                return;
            }

            if (!ActionDispatcher.fitsScreen(list)) {
                int selected = list.intSlots[2];
                int lastIndex = list.intSlots[1] - 1;
                int last = -1;
                int first = -1;

                // Finds the first and last enabled entries, scanning from both ends.
                for (int index = 0; index < list.intSlots[1]; ++index) {
                    if (first == -1 && ((Entity[]) list.slots[4])[index].shortSlots[1] != 0) {
                        first = index;
                    }

                    if (last == -1 && ((Entity[]) list.slots[4])[lastIndex - index].shortSlots[1] != 0) {
                        last = lastIndex - index;
                    }

                    // Stops only once both ends are found: the OR of -1 with anything is -1, so it
                    // stays -1 while either is still unset.
                    if ((first | last) != -1) {
                        break;
                    }
                }

                // Slot 5 is enabled while an enabled entry remains after the selection, slot 6
                // while one remains before it.
                ActionDispatcher.updateFlags(selected < last, (Entity) list.slots[5]);
                ActionDispatcher.updateFlags(selected > first, (Entity) list.slots[6]);
            } else {
                // When everything fits on screen both slots are set with true regardless of the
                // selection.
                ActionDispatcher.updateFlags(true, (Entity) list.slots[5]);
                ActionDispatcher.updateFlags(true, (Entity) list.slots[6]);
            }
            return;
        }

        if ((Entity) list.slots[5] != null && list.intSlots[1] > 0) {
            short[] offsets = new short[2];
            Entity layout = (Entity) list.slots[7];
            ActionProcessor.computeScrollOffset(offsets, ActionProcessor.firstItem(list), false, layout);
            // For mode 82 the flags come from pixel offsets of the first and last items rather
            // than from entry indices.
            ActionDispatcher.updateFlags(offsets[1] < 0, (Entity) list.slots[6]);
            layout = (Entity) list.slots[7];
            ActionProcessor.computeScrollOffset(offsets, ActionProcessor.lastItem(list), true, layout);
            ActionDispatcher.updateFlags(offsets[1] > 0, (Entity) list.slots[5]);
        }
    }

    public static void refreshTree(Entity node) {
        switch (node.mode) {
            case 6:
            case 170:
                refreshTree((Entity) Registry.getResource(5, (Entity) ((Entity) node.slots[2]).slots[0]));
                return;
            case 39:
                refreshTree((Entity) Registry.getResource(9, (Entity) ((Entity) node.slots[2]).slots[0]));
                return;
            case 57:
            case 107:
            case 117:
            case 191:
            case 194:
            case 203:
                refreshTree((Entity) node.slots[3]);
                return;
            case 65:
                refreshTree((Entity) node.slots[10]);
                return;
            case 93:
                ActionProcessor.showMessage(0, true, true, (Entity) node.slots[8]);
                return;
            case 96:
                // Limit 1 follows the resource chain like mode 39; other values follow slot 3.
                if ((byte) node.limit == 1) {
                    refreshTree((Entity) Registry.getResource(9, (Entity) ((Entity) node.slots[2]).slots[0]));

                } else {
                    refreshTree((Entity) node.slots[3]);
                }

                return;
            case 126:
                refreshTree((Entity) node.slots[16]);
                return;
            default:
                Entity root = Registry.getRoot();
                Entity next = ActionDispatcher.resolveTarget(node);
                Entity previous = (Entity) root.slots[4];
                // The new view replaces slot 4 of the root before the old one is linked to it.
                root.slots[4] = next;

                // Depth of each chain, counted along slot 1.
                Entity cursor = next;
                int nextDepth = 0;
                do {
                    ++nextDepth;
                } while ((cursor = (Entity) cursor.slots[1]) != null);

                Entity previousCursor = previous;
                int previousDepth = 0;
                do {
                    ++previousDepth;
                } while ((previousCursor = (Entity) previousCursor.slots[1]) != null);

                // Passes the depth difference so the two chains can be aligned before linking;
                // both chains must be non-null since the loops count the head first.
                moveBetween(previous, next, nextDepth - previousDepth);
        }
    }

    public static void initChild(Entity parent, int depth, Entity child) {
        child.slots[0] = parent;
        child.intSlots[0] = depth;
        child.limit = 0;
        child.level = 0;
    }

    public static boolean isResolved(Entity node) {
        switch (node.mode) {
            case 6:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 39:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 57:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 65:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 75:
                if ((Entity) node.slots[0] != null && isResolved((Entity) node.slots[0])) {
                    return true;
                }

                return false;
            case 77:
                return hasLinkedNeighbors(node);
            case 90:
                return hasLinkedNeighbors(node);
            case 93:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 96:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 104:
                return hasLinkedNeighbors(node);
            case 107:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 110:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1])) {
                    return true;
                }

                return false;
            case 117:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 121:
                if ((Entity) node.slots[0] != null && isResolved((Entity) node.slots[0])) {
                    return true;
                }

                return false;
            case 126:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 141:
                return hasLinkedNeighbors(node);
            case 158:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1])) {
                    return true;
                }

                return false;
            case 160:
                if ((Entity) node.slots[0] != null && isResolved((Entity) node.slots[0])) {
                    return true;
                }

                return false;
            case 161:
                if (hasLinkedNeighbors(node) && (Entity) node.slots[25] != null && isResolved((Entity) node.slots[25]) && ActionProcessor.isReady((Entity) node.slots[27])) {
                    return true;
                }

                return false;
            case 170:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 171:
                return hasLinkedNeighbors(node);
            case 179:
                // Mode 179 is resolved only when its flag byte equals 6.
                if ((byte) node.flag == 6) {
                    return true;
                }

                return false;
            case 191:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 194:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 203:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            default:
                // Slot 14 being null counts as resolved; otherwise it must resolve as well, and
                // neighbours must be linked in both cases.
                byte childResolved = 0;
                if ((Entity) node.slots[14] == null || isResolved((Entity) node.slots[14])) {
                    childResolved = 1;
                }

                if (hasLinkedNeighbors(node) && childResolved != 0) {
                    return true;
                }

                return false;
        }
    }

    /**
     * Arrays are replaced only for non-zero counts; a zero count keeps whatever array the node
     * already had.
     */
    public static void setCounts(short mode, int slotCount, int shortCount, int intCount, Entity node) {
        node.mode = mode;
        if (slotCount != 0) {
            node.slots = new Object[slotCount];
        }

        if (shortCount != 0) {
            node.shortSlots = new short[shortCount];
        }

        if (intCount != 0) {
            node.intSlots = new int[intCount];
        }

    }

    public static void removeChildAt(byte position, Entity parent) {
        Entity child = (Entity) ((Entity[]) parent.slots[0])[position].slots[2];
        // Whether the child is active is read before it is disposed, since disposal may change it.
        boolean wasActive = isActive(child);
        Registry.dispose(child);
        relinkNode(child, (Entity) Registry.getRoot().slots[6]);
        Entity list = (Entity) parent.slots[1];
        Entity entry = ((Entity[]) parent.slots[0])[position];
        if (entry != null) {
            Entity next = (Entity) entry.slots[1];
            Entity previous = (Entity) entry.slots[0];
            if (previous != null) {
                previous.slots[1] = next;
                entry.slots[0] = null;
            }

            // When the entry is the tail, the list's tail pointer in slot 0 moves back to the
            // previous entry.
            if (next != null) {
                next.slots[0] = previous;
                entry.slots[1] = null;
            } else {
                list.slots[0] = previous;
            }
        }

        // The parent itself is relinked once its list becomes empty.
        if ((Entity) ((Entity) parent.slots[1]).slots[0] == null) {
            relinkNode(parent, (Entity) Registry.getRoot().slots[6]);
        }

        if (wasActive) {
            Entity registry = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[5];
            // Reads the id from the entry at the same position after unlinking; the array cell
            // itself is not cleared here.
            Registry.removeById(((Entity[]) parent.slots[0])[position].intSlots[0], registry);
        }

    }

    public static void enqueueItem(int x, int y, Buffer text, boolean immediate, int style, Entity owner) {
        ActionProcessor.pushItem(new Entity(owner, (Entity) owner.slots[7], (Entity) owner.slots[6], x, y, text, style), immediate, owner);
    }

    public static int computeDelay(Entity node) {
        if (node.mode == 66) {
            return computeDelay((Entity) node.slots[13]);
        } else {
            int delay;
            // Mode 1 of the owning node uses a fixed one-second step.
            if (((Entity) node.slots[0]).intSlots[1] == 2) {
                int mode = Registry.getMode((Entity) node.slots[0]);
                int stepDelay;
                if (mode == 1) {
                    stepDelay = 1000;
                } else {
                    int total = 5000;
                    int minimum = 1000;
                    if (mode == 3) {
                        total = 10000;
                        minimum = 2000;
                    }

                    // Spreads the total over three steps; the last one takes what is left.
                    if (node.intSlots[3] == 2) {
                        // Third step gets exactly what is left of the total and resets both the
                        // spent sum and the step counter, so the next round starts fresh.
                        stepDelay = total - node.intSlots[0];
                        node.intSlots[0] = 0;
                        node.intSlots[3] = 0;
                    } else {
                        // Picks a multiple of 500 ms on top of the step minimum, capped so the
                        // remaining steps can still each get their minimum. Example: total 5000,
                        // minimum 1000, first step with 0 spent: (5000 - 0 - 3*1000)/500 = 4, so
                        // the step is 1000 to 3000 ms.
                        stepDelay = minimum + ActionDispatcher.randomBetween(0, (total - node.intSlots[0] - (3 - node.intSlots[3]) * minimum) / 500) * 500;
                        node.intSlots[0] = node.intSlots[0] + stepDelay;
                        node.intSlots[3] = node.intSlots[3] + 1;
                    }
                }
                delay = stepDelay;
            } else if (ActionProcessor.usesFixedDelay((Entity) node.slots[0])) {
                delay = 1000;
            } else if (((Entity) node.slots[0]).intSlots[1] == 0) {
                delay = computeScore(getTier((Entity) node.slots[0]), 0);
            } else if (((Entity) node.slots[0]).intSlots[1] == 3) {
                delay = 1000;
            } else {
                delay = computeScore(getTier((Entity) node.slots[0]), 1);
            }

            return delay;
        }
    }

    public static void settleNode(Entity node) {
        byte start = (byte) node.limit;
        ActionDispatcher.setPosition((byte) 0, node);

        // Advances and refreshes until the limit wraps back to the value it had on entry, so it
        // loops forever if advance never returns there.
        while (start != (byte) node.limit) {
            ActionDispatcher.advance(node);
            ActionDispatcher.refresh(node);
        }

        // Level is reset only after the node has come back to its starting limit.
        node.level = 0;
    }

    public static boolean openStore(int saving, Entity store) {
        if (saving != 0) {
            int index = 0;
            int dirty;
            while (true) {
                // Scans for any item with a non-zero flag; nothing is written when none has
                // changed.
                if (index >= store.intSlots[0]) {
                    dirty = 0;
                    break;
                }

                if (((Entity[]) store.slots[0])[index].flag != 0) {
                    dirty = 1;
                    break;
                }

                ++index;
            }

            if (dirty != 0) {
                int size = ActionProcessor.getStoreSize(store);
                Entity writer = new Entity((Buffer) store.slots[1], (byte) 1, size);
                // Header marker of a saved record.
                Registry.writeInt(-802227456, writer);
                // The revision is incremented before writing, so each save records a number one
                // higher than the last.
                int revision = store.intSlots[1] + 1;
                store.intSlots[1] = revision;
                Registry.writeInt(revision, writer);
                for (int item = 0; item < store.intSlots[0]; ++item) {
                    ActionDispatcher.writeItem(writer, ((Entity[]) store.slots[0])[item]);
                }

                closeStream(writer);
            }
            return true;
        } else {
            Buffer name = (Buffer) store.slots[1];
            RecordStore recordStore = null;
            int exists = 1;

            // Opening with create set to false only tests that the record store exists; any
            // exception, including on close, counts as absent and skips loading.
            try {
                recordStore = RecordStore.openRecordStore(ActionProcessor.bytesToString(name, 0, length(name.data)), false);
            } catch (Exception ignored) {
                exists = 0;
            }
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ignored) {
                exists = 0;
            }
            if (exists != 0) {
                int size = ActionProcessor.getStoreSize(store);
                Entity reader = new Entity((Buffer) store.slots[1], (byte) 0, size);
                // Items are cleared before reading, so a missing or mismatched header leaves them
                // cleared rather than keeping old values.
                ActionProcessor.clearItems(store);
                if (ActionDispatcher.isOpen(reader) && ActionProcessor.readInt(reader) == -802227456) {
                    int revision = ActionProcessor.readInt(reader);
                    store.intSlots[1] = revision;
                    for (int item = 0; item < store.intSlots[0]; ++item) {
                        Registry.readItem(reader, ((Entity[]) store.slots[0])[item]);
                    }
                }

                closeStream(reader);
            }
            // Both paths return true, whether or not anything was written or read.
            return true;
        }
    }

    public static void appendInt(int value, Entity list) {
        ((int[]) list.slots[0])[list.intSlots[0] = list.intSlots[0] + 1] = value;
    }

    public static void dispatch(int key, boolean released, Entity handler) {
        switch (key) {
            case 0:
                return;
            case 24:
                if (!released) {
                    // Keys 24 and 25 scroll the target by 51 on press and ignore release.
                    Entity target = (Entity) current.slots[3];
                    ActionDispatcher.scrollTo((short) (target.level + 51), target);
                }

                return;
            case 25:
                if (!released) {
                    Entity target = (Entity) current.slots[3];
                    ActionDispatcher.scrollTo((short) (target.level - 51), target);
                }

                return;
            default:
                int offset = Registry.getEntryOffset(key, handler);
                int held = handler.intSlots[1];
                Entity previous = (Entity) handler.slots[4];
                // On release only the held key triggers the -121 event; releasing another key
                // re-releases the held one when shortSlots[2] is set.
                if (released) {
                    if (held == key) {
                        handler.intSlots[1] = 0;
                        dispatchLinked((Entity) handler.slots[4], -121, offset, (Entity) handler.slots[4]);
                        return;
                    }

                    if (handler.shortSlots[2] != 0) {
                        dispatch(held, true, handler);
                        return;
                    }

                } else if (held != 0) {
                    dispatch(held, true, handler);
                    if (handler.shortSlots[2] == 0) {
                        dispatch(key, false, handler);
                        return;
                    }

                } else {
                    handler.intSlots[1] = key;
                    // Integer.MAX_VALUE is stored in intSlots[0] on a fresh press.
                    handler.intSlots[0] = Integer.MAX_VALUE;
                    dispatchLinked((Entity) handler.slots[4], -120, offset, (Entity) handler.slots[4]);
                    // The -119 event follows only if handling -120 did not replace slot 4.
                    if ((Entity) handler.slots[4] == previous) {
                        dispatchLinked((Entity) handler.slots[4], -119, offset, (Entity) handler.slots[4]);
                    }
                }
                return;
        }
    }

    public static int formatInt(byte[] buffer, int value) {
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value = -value;
        }

        // Digits are written right to left ending before a zero byte at index 15; the returned
        // value is the start index. The buffer needs at least 16 bytes. Example: -42 gives
        // '-','4','2' at 12..14 and returns 12. Integer.MIN_VALUE stays negative after negation,
        // so its digits come out wrong.
        int position = 15;
        buffer[15] = (byte) 0;

        do {
            --position;
            // value % 10 is 0..9 for non-negative values; 48 is the character '0'.
            buffer[position] = (byte) (48 + value % 10);
            value /= 10;
        } while (value != 0);

        if (negative) {
            --position;
            buffer[position] = (byte) 45;
        }

        return position;
    }

    public static short getLevel(Entity node) {
        if (node.mode == 196) {
            return node.flag;
        } else {
            return node.level;
        }
    }

    public static void drawNode(Entity target, Entity node) {
        // Shifts the target by the difference between the node's position fields before drawing.
        short dx = (short) (node.limit - node.phase);
        short dy = (short) (node.offset - node.shortSlots[0]);
        moveBy(dx, dy, target);
        if (node.cursor != 0) {
            short clipX = (short) (target.offset - Registry.getScroll(target));
            short clipY = (short) (target.index - target.phase);
            short clipWidth = target.cursor;
            short clipHeight = target.limit;
            short nodeX = node.phase;
            short left = nodeX;
            short nodeY = node.shortSlots[0];
            short top = nodeY;
            short nodeWidth = node.index;
            // Intersects the node rectangle with the clip; sums are kept in int so large
            // coordinates do not wrap before the comparison.
            int clipRight = clipX + clipWidth;
            int right = nodeX + nodeWidth;
            int clipBottom = clipY + clipHeight;
            int bottom = nodeY + node.level;
            if (clipX > nodeX) {
                left = clipX;
            }

            if (clipY > nodeY) {
                top = clipY;
            }

            if (clipRight < right) {
                right = clipRight;
            }

            if (clipBottom < bottom) {
                bottom = clipBottom;
            }

            short width = (short) (right - left);
            short height = (short) (bottom - top);
            // Draws only inside the intersection, then restores the previous clip.
            if (width > 0 && height > 0) {
                Registry.setRegion(left, top, width, height, target);
                ActionProcessor.drawContent(target, node);
                Registry.setRegion(clipX, clipY, clipWidth, clipHeight, target);
            }
        } else {
            ActionProcessor.drawContent(target, node);
        }

        // Undoes the earlier shift so the target is left where it was.
        moveBy((short) -dx, (short) -dy, target);
    }

    public static void renderText(Entity target, Buffer text, short x, short y, int start, int length, Entity style) {
        Entity font = (Entity) style.slots[1];
        Entity canvas = (Entity) style.slots[0];
        short penX = x;
        int remaining = length;
        // A zero length draws nothing; a negative length means up to the end of the text from
        // start.
        if (length == 0) {
            return;
        }

        if (length < 0) {
            remaining = length(text.data) - start;
        }

        int position = start;
        boolean first = true;
        if (((byte[]) font.slots[0])[0] > 3) {
            // Kerned font: each glyph is drawn once its successor is known.
            int next = start + 1;
            // The last character is flagged when mapping, so the mapper can treat the final glyph
            // differently.
            byte current = ActionDispatcher.mapKeyCode(text.data[start], remaining == 1, font);
            for (; remaining > 1; remaining--) {
                byte previous = current;
                byte raw = text.data[next++];
                byte mapped = ActionDispatcher.mapKeyCode(raw, remaining == 2, font);
                current = mapped;
                // A character that maps to 0 is skipped, and a glyph index of 255 means no glyph;
                // neither moves the pen.
                if (previous != 0) {
                    int glyph = ActionProcessor.lookupCharIndex(previous, font);
                    if (glyph != 255) {
                        penX = ActionProcessor.layoutItem(canvas, target, glyph, penX, y, first, font);
                        first = false;
                        int kerning = Registry.findKerning((short) previous, (short) mapped, font);
                        if (kerning != -1) {
                            // Kerning for the previous/current pair is added to the pen after the
                            // previous glyph is drawn.
                            penX += ((int[][]) font.slots[1])[kerning][1];
                        }
                    }
                }
            }

            if (current != 0) {
                int glyph = ActionProcessor.lookupCharIndex(current, font);
                if (glyph != 255) {
                    ActionProcessor.layoutItem(canvas, target, glyph, penX, y, first, font);
                    return;
                }
            }
        } else {
            // Expects remaining to be at least 1; the start-of-text test above already returned on
            // zero.
            do {
                byte raw = text.data[position++];
                byte mapped = ActionDispatcher.mapKeyCode(raw, remaining == 1, font);
                if (mapped != 0) {
                    int glyph = ActionProcessor.lookupCharIndex(mapped, font);
                    if (glyph != 255) {
                        penX = ActionProcessor.layoutItem(canvas, target, glyph, penX, y, first, font);
                        first = false;
                    }
                }
            } while (--remaining != 0);
        }
    }

    public static void applyFrame(byte frame, Entity target, Entity source) {
        ActionDispatcher.copyFrom(target, ((Entity[]) source.slots[5])[frame]);
    }

    public static Buffer getSource(Entity node) {
        switch (node.mode) {
            case 65:
                Entity flags = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                Buffer source;
                if (ActionDispatcher.hasFlag(node.intSlots[1], flags)) {
                    source = (Buffer) Registry.getResource(3, (Entity) ((Entity) node.slots[2]).slots[0]);
                } else {
                    // When the flag is clear, a fallback resource comes from a registry node that
                    // is released after its buffer is taken.
                    Entity registryNode = findElement(-2144206763);
                    Buffer fallback = (Buffer) Registry.getResource(0, (Entity) registryNode.slots[0]);
                    ActionProcessor.release(registryNode);
                    source = fallback;
                }
                return source;
            case 96:
                int index = 3;
                // Limit 7 reads resource 8 instead of 3.
                if ((byte) node.limit == 7) {
                    index = 8;
                }

                return (Buffer) Registry.getResource(index, (Entity) ((Entity) node.slots[2]).slots[0]);
            default:
                return (Buffer) Registry.getResource(3, (Entity) ((Entity) node.slots[2]).slots[0]);
        }
    }

}
