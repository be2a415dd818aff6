import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers that drive queued actions, label and icon refresh, menu key handling, stats
 * recording and the binary layout of saved records.
 */
public final class ActionDispatcher {

    /**
     * Refreshes every queue entry marked dirty in shortSlots[6], then clears the marks and the
     * queue flag.
     */
    public static void processQueue(Entity owner, Entity queue) {
        int last = ActionProcessor.lastIndex(queue);
        // Entries from lastIndex onward are not visited.
        for (int index = 0; index < last; index++) {
            Entity item = ((Entity[]) queue.slots[5])[index];
            if (item.shortSlots[6] != 0) {
                Registry.copyInto((Entity) Registry.getChild(0, (Entity) ((Entity) item.slots[11]).slots[0]),
                        Registry.childAt(0, Registry.childAt(3, (Entity) item.slots[14])));
                Entity labels = GameLogic.findElement(-2144370604);
                Entity labelRoot = (Entity) labels.slots[0];
                Buffer title = (Buffer) Registry.getChild(
                        28 + GameLogic.buildTree(GameLogic.findByType((byte) item.shortSlots[4], (Entity) owner.slots[18])),
                        labelRoot);
                ActionProcessor.setSource(title, GameLogic.findByType((byte) item.shortSlots[4], (Entity) owner.slots[18]));
                Entity titleView = Registry.childAt(10, (Entity) item.slots[14]);
                assignSource(new Buffer(title), titleView);
                Entity player = GameLogic.findByType((byte) item.shortSlots[4], (Entity) owner.slots[18]);
                Registry.clearSlot(player.intSlots[2], item);
                boolean ready = ActionProcessor.isReady(player);
                Entity texts = GameLogic.findElement(1474605);
                Entity textRoot = (Entity) texts.slots[0];
                Entity firstLine = Registry.childAt(0, (Entity) item.slots[14]);
                Entity secondLine = Registry.childAt(1, (Entity) item.slots[14]);
                Entity thirdLine = Registry.childAt(2, (Entity) item.slots[14]);
                int firstText;
                int secondText;
                int thirdText;
                // Ready players get text ids 169 to 171 and others get 166 to 168. Each set fills
                // the three lines in order.
                if (ready) {
                    firstText = 169;
                    secondText = 170;
                    thirdText = 171;
                } else {
                    firstText = 166;
                    secondText = 167;
                    thirdText = 168;
                }
                ActionProcessor.linkChild((Entity) Registry.getChild(firstText, textRoot), firstLine);
                ActionProcessor.linkChild((Entity) Registry.getChild(secondText, textRoot), secondLine);
                ActionProcessor.linkChild((Entity) Registry.getChild(thirdText, textRoot), thirdLine);
                Registry.setFlag(ready, Registry.childAt(9, (Entity) item.slots[14]));
                // Both looked-up trees are released on every pass, which keeps lookups and
                // releases balanced.
                ActionProcessor.releaseTree(texts);
                // The dirty mark is cleared before labels are released, so an entry is refreshed
                // only once per change.
                item.shortSlots[6] = 0;
                ActionProcessor.releaseTree(labels);
            }
        }
        queue.flag = 0;
    }

    public static void updateLabel(Entity entity) {
        // Mode 161 shows no text; it shows icon 25 when any entry is active, otherwise icon 0.
        if (entity.mode != 161) {
            Entity target = (Entity) entity.slots[5];
            Buffer text;
            if (entity.mode != 65) {
                text = Registry.textOf(entity);
            } else {
                Entity owned = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                // An item in mode 65 that the player does not own shows a placeholder text and
                // icon 24 in place of its own.
                if (hasItem(entity.intSlots[1], owned)) {
                    text = Registry.textOf(entity);
                } else {
                    Entity labels = GameLogic.findElement(-2144206763);
                    text = (Buffer) Registry.getChild(1, (Entity) labels.slots[0]);
                    ActionProcessor.releaseTree(labels);
                }
            }
            short mode = entity.mode;
            int icon;
            if (mode != 96) {
                if (mode != 57) {
                    if (mode != 65) {
                        if (mode != 6) {
                            if (mode != 39) {
                                icon = (Integer) Registry.getChild(2, (Entity) ((Entity) entity.slots[2]).slots[0]);
                            } else {
                                icon = entity.intSlots[1];
                            }
                        } else {
                            icon = entity.intSlots[1];
                        }
                    } else {
                        Entity owned = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                        if (hasItem(entity.intSlots[1], owned)) {
                            icon = (Integer) Registry.getChild(2, (Entity) ((Entity) entity.slots[2]).slots[0]);
                        } else {
                            icon = 24;
                        }
                    }
                } else {
                    icon = entity.intSlots[1];
                }
            } else {
                int defaultIcon = 22;
                // The icon value for mode 96 is -68 when offset is 7, otherwise 22.
                if ((byte) entity.offset == 7) {
                    defaultIcon = -68;
                }
                icon = defaultIcon;
            }
            assignSource(text, target);
            setIcon(icon, target);
            return;
        }
        int active = GameLogic.countActive((Entity) entity.slots[28]);
        if (active == 0) {
            setIcon(0, (Entity) entity.slots[7]);
        } else {
            setIcon(25, (Entity) entity.slots[7]);
        }
        Registry.setEntry(active, 26, entity);
    }

    /**
     * A chain of mode-53 entities is followed until a non-delegating one is found; a cycle would
     * recurse without end.
     */
    public static int capacityOf(Entity entity) {
        // Mode 53 delegates to the linked entity
        if (entity.mode != 53) {
            return entity.intSlots[2];
        }
        return capacityOf((Entity) entity.slots[18]);
    }

    /**
     * Returns true when the key was consumed. Key -114 always dismisses the menu; -128 only
     * updates the arrow highlight and is never consumed.
     */
    public static boolean handleKey(Entity source, int key, int action, Entity menu) {
        if (key == -114) {
            Registry.dismiss(menu);
            return true;
        }
        if (key == -128) {
            if ((Entity) menu.slots[5] != null) {
                boolean pressed;
                if (action != 0) {
                    pressed = true;
                } else {
                    pressed = false;
                }
                ActionProcessor.writeFlags(pressed, false, (Entity) menu.slots[5]);
                ActionProcessor.writeFlags(pressed, false, (Entity) menu.slots[6]);
            }
            return false;
        }
        if (key == -125) {
            int hitNext;
            if ((Entity) menu.slots[5] != null && Registry.contains(source, (Entity) menu.slots[5])) {
                hitNext = 1;
            } else {
                hitNext = 0;
            }
            int hitPrevious;
            if ((Entity) menu.slots[6] != null && Registry.contains(source, (Entity) menu.slots[6])) {
                hitPrevious = 1;
            } else {
                hitPrevious = 0;
            }
            // Activation fires on action 0 or 3, but only when the source lies inside one of the
            // two arrows.
            if ((action == 0 || 3 == action) && (hitNext != 0 || hitPrevious != 0)) {
                GameLogic.dispatchLinked(menu, -111, 1, menu);
            }
        } else if (key == -121 || key == -120 || key == -119) {
            int direction = 0;
            // A non-zero shortSlots[1] makes the menu use actions 1 and 2 for movement; otherwise
            // it uses 3 and 4.
            if (menu.shortSlots[1] != 0) {
                if (action == 1) {
                    direction = -1;
                } else if (action == 2) {
                    direction = 1;
                }
            } else if (action == 3) {
                direction = -1;
            } else if (action == 4) {
                direction = 1;
            }
            if (direction != 0) {
                // An empty menu swallows direction keys without moving.
                if (menu.intSlots[1] <= 0) {
                    return true;
                }
                if ((Entity) menu.slots[5] != null) {
                    Entity arrow;
                    if (direction == 1) {
                        arrow = (Entity) menu.slots[5];
                    } else {
                        arrow = (Entity) menu.slots[6];
                    }
                    boolean repeat;
                    // Only key -121 presses without repeat.
                    if (-121 != key) {
                        repeat = true;
                    } else {
                        repeat = false;
                    }
                    GameLogic.press(repeat, arrow);
                } else if (-121 == key) {
                    GameLogic.dispatchLinked(menu, -111, 1, menu);
                }
                if (key == -119) {
                    if (menu.mode != 82) {
                        Registry.scroll(direction, true, menu);
                    } else {
                        Registry.scroll(direction, true, menu);
                    }
                }
                return true;
            }
            int handled;
            search: {
                if (menu.mode != 82) {
                    boolean locked = Registry.isLocked(menu);
                    int position = 0;
                    while (position < menu.intSlots[1]) {
                        Entity entry = ((Entity[]) menu.slots[4])[position];
                        // Scans for the first entry bound to this action; when the menu is locked,
                        // entries with shortSlots[1] of 0 are skipped.
                        if (entry.shortSlots[1] == 0 && locked || action != (byte) entry.shortSlots[4]) {
                            position++;
                            continue;
                        }
                        GameLogic.selectItem(position, true, true, true, menu);
                        boolean repeat;
                        if (key != -121) {
                            repeat = true;
                        } else {
                            repeat = false;
                        }
                        GameLogic.press(repeat, entry);
                        handled = 1;
                        break search;
                    }
                    handled = 0;
                } else {
                    handled = 0;
                }
            }
            if (handled != 0) {
                return true;
            }
        }
        return false;
    }

    public static Entity currentSelection() {
        return (Entity) ((Entity) Registry.getRoot().slots[9]).slots[23];
    }

    private static void recordResult(Entity stats) {
        Entity result = Registry.statsOf(
                (Entity) ((Entity) ActionProcessor.activeOf((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8])).slots[18]);
        // Only a positive score counts; zero or negative results leave the stats untouched.
        if (result.intSlots[5] > 0) {
            int score = result.intSlots[5];
            if ((byte) currentMatch().offset == 10) {
                Registry.addCounter((byte) 8, 1, stats);
                int solo;
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0) {
                    solo = 1;
                } else {
                    solo = 0;
                }
                // Award 10 requires a non-solo game with at least two of the four seats occupied
                // but at status 0.
                if (solo == 0) {
                    Entity players = (Entity) ((Entity) ActionProcessor.activeOf(
                            (Entity) ((Entity) Registry.getRoot().slots[9]).slots[8])).slots[18];
                    int idle = 0;
                    for (short seat = 0; seat < 4; seat++) {
                        Entity player = GameLogic.findByType((byte) seat, players);
                        if (player.level != 0 && statusOf(player) == 0) {
                            idle++;
                        }
                    }
                    if (idle >= 2) {
                        award((byte) 10, stats);
                    }
                }
            } else if (score >= 10000) {
                award((byte) 12, stats);
            }
            Registry.addCounter((byte) 7, 1, stats);
            ActionProcessor.adjustCounter((byte) 13, 1, stats);
            ActionProcessor.adjustCounter((byte) 23, score, stats);
            // Counter 15 keeps the best score seen so far.
            if (GameLogic.getCounter((byte) 15, stats) < score) {
                Registry.setCounter((byte) 15, score, stats);
            }
            if (!ActionProcessor.isAverageFrozen(stats)) {
                // Counter 14 is the running average, total (counter 23) divided by games (counter
                // 13). Counter 13 was just incremented, so the divisor is at least 1. Example:
                // totals 30000 over 4 games store 7500.
                Registry.setCounter((byte) 14, GameLogic.getCounter((byte) 23, stats) / GameLogic.getCounter((byte) 13, stats), stats);
            }
            // Award 9 needs a score of at least 5000 that equals intSlots[2] of the result.
            if (score >= 5000 && score == result.intSlots[2]) {
                award((byte) 9, stats);
            }
        }
    }

    /**
     * Wraps to the last element when current is first, using intSlots[2] as the count.
     */
    public static Entity previous(Entity current, Entity list) {
        int index = ActionProcessor.indexOf(current, list) - 1;
        if (index < 0) {
            index = list.intSlots[2] - 1;
        }
        return ((Entity[]) list.slots[0])[index];
    }

    /**
     * The field order here is the record format; it must stay in step with the matching reader,
     * and any reorder breaks saved data.
     */
    public static void write(Entity out, Entity data) {
        ActionProcessor.writeBoolean(data.flag != 0, out);
        Registry.writeInt(data.intSlots[0], out);
        // Linked entities are saved as their index within the parts list in slots[7], not by
        // value.
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[0], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[4], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[2], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[1], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[3], (Entity) data.slots[7]), out);
        Registry.writeInt(data.intSlots[1], out);
        Registry.writeInt(data.intSlots[2], out);
        Registry.writeInt(data.intSlots[3], out);
        int size = ((Vector) data.slots[8]).size();
        // The count is stored as one byte, so a list longer than 127 entries wraps to a negative
        // value.
        Registry.writeByte((byte) size, out);
        for (int index = 0; index < size; index++) {
            Entity parts = (Entity) data.slots[7];
            Registry.writeByte(ActionProcessor.indexOf((Entity) ((Vector) data.slots[8]).elementAt(index), parts), out);
        }
        int capacity = capacityOf((Entity) data.slots[7]);
        // Pad the list up to the full capacity
        for (; size < capacity; size++) {
            Registry.writeByte((byte) 0, out);
        }
        // This loop reads exactly capacity entries from slots[6], so that array must be at least
        // that long.
        for (int index = 0; index < capacity; index++) {
            Registry.writeByte(ActionProcessor.indexOf(((Entity[]) data.slots[6])[index], (Entity) data.slots[7]), out);
        }
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[5], (Entity) data.slots[7]), out);
    }

    public static void setData(byte[] source, int offset, int length, Buffer buffer) {
        // Assigning a buffer its own array is skipped, because rebuilding it would lose the
        // contents.
        if (buffer.data == source) {
            return;
        }
        buffer.data = null;
        // One extra byte for the terminating zero
        buffer.data = new byte[length + 1];
        GameLogic.copyBytes(buffer.data, source, 0, offset, length);
        // The copy is always zero-terminated, even when length is 0.
        buffer.data[buffer.data.length - 1] = 0;
    }

    public static void removeAt(int index, ByteList list) {
        // Indices out of range are ignored. Later items shift left, and the old last slot keeps
        // its stale reference.
        if (index >= 0 && index < list.count) {
            if (list.count > 0) {
                list.count--;
            }
            for (; index < list.count; index++) {
                list.data[index] = list.data[index + 1];
            }
            return;
        }
    }

    public static void read(Entity in, Entity target) {
        short mode = target.mode;
        if (mode != 66) {
            if (mode != 192) {
                if (mode != 38) {
                    if (mode != 12) {
                        if (mode != 89) {
                            if (mode != 81) {
                                ActionProcessor.readBase(in, target);
                                // For the default modes, the byte order is: base data, one value
                                // byte, 5 bytes into slots[3], 5 bytes into slots[4], then the
                                // flag byte.
                                byte value = readByte(in);
                                target.intSlots[4] = value;
                                for (int index = 0; index < 5; index++) {
                                    ((byte[]) target.slots[3])[index] = readByte(in);
                                }
                                for (int index = 0; index < 5; index++) {
                                    ((byte[]) target.slots[4])[index] = readByte(in);
                                }
                                target.flag = readByte(in);
                                return;
                            }
                            ActionProcessor.readExtended(in, target);
                            return;
                        }
                        ((Cell) target.slots[12]).kind = readByte(in);
                        ((Cell) target.slots[12]).value = ActionProcessor.readInt(in);
                        Registry.readCommon(in, target);
                        ActionProcessor.prepare(target);
                        return;
                    }
                    Registry.readCommon(in, target);
                    ActionProcessor.prepare(target);
                    return;
                }
                ActionProcessor.readBase(in, target);
                return;
            }
            Registry.readCommon(in, target);
            return;
        }
        // Mode 66 reads its parts list first, because the ten child records below look up their
        // target part in it.
        read(in, (Entity) target.slots[7]);
        Entity[] children = (Entity[]) target.slots[9];
        Entity parts = (Entity) target.slots[7];
        // Ten child records are always read, so a failed one must still consume its data. Children
        // whose tree build returns a negative value are dropped and left null.
        for (int index = 0; index < 10; index++) {
            children[index] = new Entity(in, 30);
            if (GameLogic.buildTree(children[index]) <= -1) {
                children[index] = null;
                children[index] = null;
            } else {
                byte slot = (byte) children[index].intSlots[2];
                // A slot byte of -1 means the child belongs to no part.
                if (-1 != slot) {
                    Entity part = GameLogic.findByType(slot, parts);
                    Entity child = children[index];
                    part.slots[7] = null;
                    part.slots[7] = child;
                    ActionProcessor.prepare(part);
                }
            }
        }
        ActionProcessor.readExtended(in, target);
        Entity values = (Entity) target.slots[13];
        Registry.store(ActionProcessor.readInt(in), values);
        int enabled;
        if (readByte(in) != 0) {
            enabled = 1;
        } else {
            enabled = 0;
        }
        target.level = (short) enabled;
        target.offset = readByte(in);
        Entity firstParts = (Entity) target.slots[7];
        // Both links are stored as part-type bytes and resolved against slots[7], so that list
        // must be read first.
        Entity first = GameLogic.findByType(readByte(in), firstParts);
        target.slots[11] = first;
        Entity secondParts = (Entity) target.slots[7];
        Entity second = GameLogic.findByType(readByte(in), secondParts);
        target.slots[10] = second;
    }

    public static void takeNext(int x, int y, Entity slot) {
        if ((Entity) slot.slots[4] == null && canTake(slot)) {
            Entity queue = (Entity) slot.slots[5];
            Entity head = ((Entity[]) queue.slots[0])[0];
            // Pops the head of the queue; the vacated tail slot is nulled. A slot takes an item
            // only while slots[4] is empty.
            for (int index = 0; index < queue.intSlots[0] - 1; index++) {
                ((Entity[]) queue.slots[0])[index] = ((Entity[]) queue.slots[0])[index + 1];
            }
            queue.intSlots[0] = queue.intSlots[0] - 1;
            ((Entity[]) queue.slots[0])[queue.intSlots[0]] = null;
            slot.slots[4] = head;
            // Mode 77 takes the item without loading the label or count data.
            if (slot.mode != 77) {
                slot.intSlots[3] = ((Entity) ((Entity) slot.slots[7]).slots[0]).shortSlots[5];
                slot.intSlots[0] = ((Entity) ((Entity) slot.slots[6]).slots[0]).shortSlots[5];
                Buffer secondLabel = (Buffer) slot.slots[9];
                Registry.copyText(labelOf(Registry.childAt(0, (Entity) ((Entity) slot.slots[7]).slots[0])), secondLabel);
                Buffer firstLabel = (Buffer) slot.slots[8];
                Registry.copyText(labelOf(Registry.childAt(0, (Entity) ((Entity) slot.slots[6]).slots[0])), firstLabel);
                slot.flag = ActionProcessor.countOf((Entity) slot.slots[4]);
                GameLogic.refresh((Entity) slot.slots[4]);
            }
        }
    }

    /**
     * Bubble sort over the first count values, largest first. Using <= also swaps equal values,
     * which is harmless for ints.
     */
    public static void sortDescending(int[] values, int count) {
        for (int pass = 1; pass < count; pass++) {
            for (int index = 0; index < count - pass; index++) {
                if (values[index] <= values[index + 1]) {
                    int swap = values[index];
                    values[index] = values[index + 1];
                    values[index + 1] = swap;
                }
            }
        }
    }

    public static void writeBytes(byte[] bytes, Entity entity) {
        Registry.writeBytes((Entity) entity.slots[2], bytes, entity);
    }

    /**
     * When toTarget is set, properties flow from source to target; otherwise target fields are
     * copied back into source.
     */
    private static void syncProperty(int property, boolean toTarget, Entity source, Entity target) {
        if (toTarget) {
            short width = 0;
            short height = 0;
            if (property == 1 || property == 2 || property == 3) {
                int[] size = (int[]) source.slots[1];
                short paddedWidth;
                // A non-zero flag adds the padding in size[4] and size[5] to the width and height.
                if ((byte) source.flag != 0) {
                    paddedWidth = (short) (size[0] + size[4]);
                } else {
                    paddedWidth = (short) size[0];
                }
                width = paddedWidth;
                int[] sizeAgain = (int[]) source.slots[1];
                if ((byte) source.flag != 0) {
                    height = (short) (sizeAgain[1] + sizeAgain[5]);
                } else {
                    height = (short) sizeAgain[1];
                }
            }
            switch (property) {
                case 1:
                    ActionProcessor.resize(width, height, target);
                    return;
                case 2:
                    Registry.setSize(width, height, target);
                    return;
                case 3:
                    // Keep the target centred on its current middle point
                    GameLogic.setBounds((short) (Registry.xOf(target) + (ActionProcessor.entry(target) >> 1) - (width >> 1)),
                            (short) (GameLogic.getKind(target) + (getHeight(target) >> 1) - (height >> 1)),
                            width, height, target);
                    return;
                case 4:
                    {
                        short[] bounds = ActionProcessor.computeRect(source);
                        GameLogic.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], target);
                        return;
                    }
                case 5:
                    {
                        boolean visible;
                        if ((ActionProcessor.flagsOf(source) & 1) != 0) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                        Registry.setFlag(visible, target);
                        return;
                    }
                default:
                    return;
            }
        }
        switch (property) {
            case 1:
                GameLogic.setPair(target.offset, target.limit, source);
                return;
            case 2:
            case 3:
                GameLogic.setPair(target.index, target.level, source);
                return;
            case 4:
                storeBounds(target.offset, target.limit, target.index, target.level, source);
                return;
            case 5:
                {
                    boolean flipped = ActionProcessor.isFlipped(target);
                    int[] size = (int[]) source.slots[1];
                    int flippedValue;
                    if (flipped) {
                        flippedValue = 1;
                    } else {
                        flippedValue = 0;
                    }
                    size[4] = flippedValue;
                    return;
                }
            default:
                return;
        }
    }

    public static void resetView(Entity view) {
        ActionProcessor.selectIndex(0, view);
        ActionProcessor.resetNode((Entity) view.slots[0]);
        Registry.setVisible(false, (Entity) view.slots[2]);
    }

    private static void rebuild(Entity entity) {
        entity.intSlots[3] = 0;
        entity.intSlots[0] = 0;
        entity.intSlots[1] = 0;
        entity.flag = 0;
        ActionProcessor.setTarget(null, entity);
        entity.slots[1] = null;
        // Kind 3 gets a capacity of twice the data size and builds from the alternate in
        // slots[10]. Other kinds build from the resolved entity and then restore slots[0].
        if ((byte) entity.offset == 3) {
            int doubled = Registry.sizeOf((Entity) entity.slots[13]) * 2;
            entity.intSlots[3] = doubled;
            int size = Registry.sizeOf((Entity) entity.slots[13]);
            entity.intSlots[0] = size;
            Entity alternate = (Entity) entity.slots[10];
            // slots[4] is given the previous slots[0] before each swap, so build sees both the old
            // and the new value.
            entity.slots[4] = (Entity) entity.slots[0];
            entity.slots[0] = alternate;
            Entity child = GameLogic.createChild(entity);
            entity.slots[4] = (Entity) entity.slots[0];
            entity.slots[0] = child;
            Entity built = Registry.build(entity);
            entity.slots[2] = built;
            return;
        }
        GameLogic.reset((Entity) entity.slots[7]);
        Entity resolved = Registry.resolve((Entity) entity.slots[3], (Entity) entity.slots[7]);
        entity.slots[4] = (Entity) entity.slots[0];
        entity.slots[0] = resolved;
        Entity built = Registry.build(entity);
        entity.slots[2] = built;
        Entity original = (Entity) entity.slots[3];
        entity.slots[4] = (Entity) entity.slots[0];
        entity.slots[0] = original;
        if (!GameLogic.isLoaded(entity)) {
            GameLogic.load(entity);
        }
    }

    public static boolean isLinked(Entity entity) {
        // Only link states 2 and 3 count as linked.
        if (entity.intSlots[4] != 2 && entity.intSlots[4] != 3) {
            return false;
        }
        return true;
    }

    public static void drawClipped(Entity sprite, short x, short y, short sourceLeft, short sourceTop, short width, short height,
            int transform, Entity canvas) {
        short left = (short) (x + canvas.state);
        short top = (short) (y + canvas.phase);
        // Only bits 16 to 18 of transform carry the rotation; the same bits, shifted down, become
        // the drawRegion transform value.
        int rotation = transform & 0x70000;
        short clipLeft;
        short clipTop;
        short clipWidth;
        short clipHeight;
        // Rotated transforms swap width and height on screen
        if (rotation != 327680 && rotation != 393216 && rotation != 458752 && rotation != 262144) {
            clipLeft = left;
            clipTop = top;
            clipWidth = width;
            clipHeight = height;
        } else {
            clipLeft = left;
            clipTop = top;
            clipWidth = height;
            clipHeight = width;
        }
        if (canvas.flag == 0) {
            // Intersect with the canvas clip area
            short areaLeft = canvas.limit;
            short areaTop = canvas.index;
            int areaRight = areaLeft + canvas.cursor;
            int right = clipLeft + clipWidth;
            // In this area, offset is used as the canvas height.
            int areaBottom = areaTop + canvas.offset;
            int bottom = clipTop + clipHeight;
            if (areaLeft > clipLeft) {
                clipLeft = areaLeft;
            }
            if (areaTop > clipTop) {
                clipTop = areaTop;
            }
            if (areaRight < right) {
                right = areaRight;
            }
            if (areaBottom < bottom) {
                bottom = areaBottom;
            }
            // After intersection these can be zero or negative; the check below rejects that case.
            clipWidth = (short) (right - clipLeft);
            clipHeight = (short) (bottom - clipTop);
        }
        // Nothing is drawn when the trimmed area is empty in either direction, including when the
        // region lies fully outside the canvas.
        if (clipWidth > 0) {
            if (clipHeight <= 0) {
                return;
            }
            short drawX = clipLeft;
            short drawY = clipTop;
            short drawWidth = clipWidth;
            boolean mirrorX = Registry.mirrorsX(transform);
            boolean mirrorY = GameLogic.isSpecialCode(transform);
            int sourceX;
            if (mirrorX) {
                // When mirrored horizontally, trimming the right edge on screen removes pixels
                // from the left of the source, so the offset counts from the far edge. Example:
                // left 10, width 20, clip 15..25 gives a source offset of 30 - 25 = 5.
                sourceX = sourceLeft + (left + width - (clipLeft + clipWidth));
            } else {
                sourceX = sourceLeft + (clipLeft - left);
            }
            int sourceY;
            if (mirrorY) {
                // The same far-edge rule applies vertically when the transform mirrors in Y.
                sourceY = sourceTop + (top + height - (drawY + clipHeight));
            } else {
                sourceY = sourceTop + (drawY - top);
            }
            // Only the visible part of the sprite is drawn; the clip and source offsets keep it in
            // place after trimming against the canvas area.
            GameLogic.setClip((int) drawX, (int) drawY, (int) drawWidth, (int) clipHeight, canvas);
            ((Graphics) canvas.slots[7]).drawRegion((Image) sprite.slots[1], sourceX, sourceY, drawWidth, clipHeight,
                    (transform & 0x70000) >>> 16, drawX, drawY, 20);
        }
    }

    public static void assignSourceAt(int index, Buffer text, Entity entity) {
        assignSource(text, (Entity) Registry.getChild(index, (Entity) entity.slots[8]));
    }
}
