import java.util.Vector;

public final class ActionDispatcher {

    public static void setSlot(Entity node, int slot, int value) {
        ((int[]) node.slots[0])[slot * 3 + 0] = value;
    }

    public static void processTurn(Entity node) {
        switch (node.mode) {
            case 70: {
                if (ActionProcessor.classifyOpcode(
                        (Entity) ActionProcessor.getBuffer((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[5]) == 0) {
                    Registry.setActive(false, (Entity) node.slots[2]);
                }
                int count = Registry.countItems(ActionProcessor.getActiveScreen());
                int width = count;
                assignSource(new Buffer(width), (Entity) node.slots[1]);
                break;
            }
            case 172: {
                int opcode = ActionProcessor.classifyOpcode(
                        (Entity) ActionProcessor.getBuffer((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[5]);
                Entity layer = getRootLayer();
                Entity root = (Entity) layer.slots[7];
                // Opcodes 0, 1, 2 and 10 skip the full layout and only reset every seat marker to
                // mode 4 below.
                if (opcode != 2 && opcode != 1 && opcode != 0 && opcode != 10) {
                    Entity issuer = ActionProcessor.getSlot(node);
                    int rootCount = Registry.getOwner(root).intSlots[2];
                    assignSource(new Buffer(rootCount), (Entity) issuer.slots[8]);
                    // The layer offset is read as a signed byte; types 0..3 move the board flag
                    // from the old index to the new one, and types 10 and above skip the board
                    // walk entirely.
                    int type = (byte) layer.offset;
                    if (type < 10) {
                        if (!isInRange(layer)) {
                            GameLogic.activateSeat(ActionProcessor.indexOf((Entity) layer.slots[3], root), node);
                        }
                        if (type >= 0 && type < 4) {
                            Entity oldBoard = (Entity) layer.slots[11];
                            Entity newBoard = (Entity) layer.slots[10];
                            byte oldIdx = ActionProcessor.indexOf(oldBoard, root);
                            Registry.updateFlag(false, ((Entity[]) node.slots[5])[oldIdx]);
                            byte newIdx = ActionProcessor.indexOf(newBoard, root);
                            Registry.updateFlag(true, ((Entity[]) node.slots[5])[newIdx]);
                        }
                        Entity entity = Registry.findNext(layer);
                        Entity end = previous(entity, root);
                        // The walk starts at the first entry and steps backward until it reaches
                        // the entry before the next one, so each cell in between is applied once;
                        // cells with value -1 are skipped.
                        Entity walker = (Entity) layer.slots[0];
                        // The do-while runs at least once, so the first entry is always visited
                        // even when it is already the end.
                        do {
                            byte slot = ActionProcessor.indexOf(walker, root);
                            Cell cell = Registry.getCell(walker);
                            if (cell.value != -1) {
                                Registry.applyCell(slot, getDirection(walker), cell, node);
                            }
                            walker = previous(walker, root);
                        } while (walker != end);
                    }
                    int i = 0;
                    while (i < node.intSlots[0]) {
                        byte idx = (byte) i;
                        Entity entry = GameLogic.findByType(idx, root);
                        Entity marker = ((Entity[]) node.slots[5])[idx];
                        if (isEditable(entry)) {
                            byte[] pair = (byte[]) entry.slots[0];
                            Registry.writePair(pair[0], pair[1], marker);
                            // A non-zero level gives mode 0, a block start or a direction other
                            // than 3 gives mode 1, and any other entry closes the item at that
                            // index.
                            if (entry.level != 0) {
                                handleTarget((byte) 0, true, marker);
                            } else if (ActionProcessor.isBlockStart(entry) || getDirection(entry) != 3) {
                                handleTarget((byte) 1, true, marker);
                            } else {
                                ActionProcessor.closeItem(idx, node);
                            }
                        } else {
                            handleTarget((byte) 4, true, marker);
                        }
                        i++;
                    }
                    break;
                }
                int i = 0;
                while (i < node.intSlots[0]) {
                    // Indices are cast to byte, so seat counts above 127 would wrap to negative
                    // indices.
                    handleTarget((byte) 4, true, ((Entity[]) node.slots[5])[(byte) i]);
                    i++;
                }
                if (opcode == 0) {
                    Registry.setActive(false, (Entity) ActionProcessor.getSlot(node).slots[11]);
                }
                if (opcode == 1 || opcode == 2) {
                    GameLogic.activateSeat(ActionProcessor.indexOf((Entity) layer.slots[3], root), node);
                    break;
                }
                break;
            }
            default: {
                applyStateBits((byte) 0, node);
                if (ActionProcessor.classifyOpcode(
                        (Entity) ActionProcessor.getBuffer((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[5]) == 0) {
                    Registry.setActive(false, (Entity) node.slots[1]);
                }
                Entity screen = ActionProcessor.getActiveScreen();
                byte[] activePhase = (byte[]) screen.slots[3];
                int phaseCount = screen.intSlots[4];
                int i = 0;
                while (i < phaseCount) {
                    byte phase = activePhase[i];
                    byte idx = (byte) i;
                    applyFlagsAt(idx, phase, node);
                    Registry.setActive(true, (Entity) ((Entity[]) node.slots[0])[i].slots[10]);
                    i++;
                }
                break;
            }
        }
    }

    public static boolean isActive(Entity e) {
        // Mode 160 reads its state from int slot 4, and every other mode reads the flag.
        if (e.mode != 160) {
            return e.flag != 0;
        } else {
            return e.intSlots[4] != 0;
        }
    }

    public static boolean applyAction(byte action, Entity e) {
        boolean result = true;
        ActionProcessor.setMode(action, e);
        switch ((byte) e.offset) {
            case 0:
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag != 0) {
                    // Offsets 0, 1 and 28 only push a node when the shared flag is set; otherwise
                    // the method returns false and nothing is pushed.
                    Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) 1, 22, 6);
                    ActionProcessor.pushItem(node, false, e);
                    break;
                } else {
                    result = false;
                    break;
                }
            case 1:
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag != 0) {
                    Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) 1, 96);
                    ActionProcessor.pushItem(node, false, e);
                    break;
                } else {
                    result = false;
                    break;
                }
            case 2: {
                Buffer source = new Buffer((Buffer) Registry.getBuffer(24, (Entity) e.slots[3]));
                enqueueSegment(source, 22, true, e);
                break;
            }
            case 3: {
                int spriteId = 20;
                if (((Entity) e.slots[18]).intSlots[3] == 2) {
                    spriteId = 21;
                }
                enqueueSegment(ActionProcessor.getTableEntry(spriteId, e), 22, true, e);
                break;
            }
            case 4:
                enqueueSegment(ActionProcessor.getTableEntry(23, e), 22, true, e);
                break;
            case 5:
                enqueueSegment(ActionProcessor.getTableEntry(22, e), 22, true, e);
                break;
            case 6: {
                Buffer buf = (Buffer) Registry.getBuffer(29, (Entity) e.slots[3]);
                Buffer copy = new Buffer(buf);
                enqueueSegment(copy, 22, true, e);
                break;
            }
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                // Offsets 7..11 map to node indices 0..4, and offsets 12..27 below map to 0..15.
                Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) e.offset - 7);
                ActionProcessor.pushItem(node, false, e);
                break;
            }
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27: {
                Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) ((byte) e.offset - 12), true, 22, 39);
                ActionProcessor.pushItem(node, false, e);
                break;
            }
            case 28:
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag != 0) {
                    Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) 0, 22, 6);
                    ActionProcessor.pushItem(node, false, e);
                    break;
                } else {
                    result = false;
                    break;
                }
            case 29: {
                // The adjust value shifts the marker key by the value minus 18; for example, a
                // value of 20 reads buffer 16 and a value of 18 reads buffer 14.
                int adjust = ((Entity) e.slots[17]).intSlots[1] - 18;
                Buffer template = (Buffer) Registry.getBuffer(19, (Entity) e.slots[3]);
                Buffer marker = (Buffer) Registry.getBuffer(14 + adjust, (Entity) e.slots[3]);
                Buffer tail = new Buffer(template);
                // The copied template has its "[OPPONENT]" token replaced by the marker text, then
                // its "[CHIPS]" token by the formatted score, so the shared template buffer itself
                // is never edited.
                GameLogic.replaceSubstring(tail, new Buffer(GameLogic.stringToBytes("[OPPONENT]")), marker);
                Buffer skin = new Buffer(GameLogic.stringToBytes("[CHIPS]"));
                int length = GameLogic.getDisplayWidth((Entity) e.slots[18]);
                GameLogic.replaceSubstring(tail, skin, new Buffer(GameLogic.computeScore(length, 0)));
                GameLogic.enqueueItem(14, 16, tail, false, -1, e);
                break;
            }
            case 30:
                GameLogic.enqueueItem(18, 20, (Buffer) Registry.getBuffer(18, (Entity) e.slots[3]), false, -1, e);
                break;
            default:
                break;
        }
        return result;
    }

    public static short getSeatIndex() {
        return GameLogic.getOffset((Entity) ((Entity) Registry.getRoot().slots[9]).slots[13]);
    }

    public static boolean canAct(int action, Entity e) {
        boolean result = false;
        switch (e.mode) {
            case 5:
            case 22:
            case 71:
            case 94:
            case 113:
            case 142:
            case 149:
            case 151:
            case 176:
            case 190:
            case 198:
                result = GameLogic.resetIfEmpty(action, e);
                break;
            case 29: {
                boolean dominated = false;
                if (isReadyAt((byte) 25, (Entity) e.slots[16])) {
                    dominated = true;
                }
                // In mode 29 only action 17 with a limit of 8 pushes a new node, or resets the
                // existing one when its value is 4; a set flag 25 marks the action as handled
                // without doing anything else.
                if (!dominated && action == 17 && (byte) e.limit == 8) {
                    if ((Entity) e.slots[4] == null) {
                        Entity context = (Entity) e.slots[7];
                        Entity snapshot = (Entity) e.slots[6];
                        int score = e.intSlots[6];
                        boolean fromSettings;
                        // The pushed node is marked as coming from settings when its score equals
                        // the stored setting value.
                        if (e.intSlots[6] == ((Entity) e.slots[17]).intSlots[7]) {
                            fromSettings = true;
                        } else {
                            fromSettings = false;
                        }
                        Entity node = new Entity(e, context, snapshot, score, fromSettings);
                        ActionProcessor.pushItem(node, true, e);
                    } else if (ActionProcessor.getValue((Entity) e.slots[4]) == 4) {
                        resetNode(e);
                    }
                    dominated = true;
                }
                boolean nextResult;
                if (!dominated) {
                    nextResult = false;
                } else {
                    nextResult = true;
                }
                result = nextResult;
                break;
            }
            case 53:
                if (e.level != 0) {
                    result = false;
                    break;
                } else {
                    boolean nextResult = true;
                    if (action == 5) {
                        if (isTerminal(e)) {
                            if (Registry.isOwned(Registry.getOwnerNode((Entity) e.slots[4]))) {
                                ActionProcessor.flushPending(e);
                            } else {
                                boolean ok = canAct(action, (Entity) e.slots[5]);
                                nextResult = ok;
                            }
                        } else {
                            boolean ok = canAct(action, (Entity) e.slots[5]);
                            nextResult = ok;
                        }
                    } else if (action == 6 && isTerminal(e)) {
                        if (Registry.isOwned(Registry.getOwnerNode((Entity) e.slots[4]))) {
                            dispatchCommand(-20, (Entity) e.slots[4]);
                        } else {
                            nextResult = false;
                        }
                    } else {
                        boolean allow = false;
                        Entity peer = (Entity) ((Entity) e.slots[4]).slots[4];
                        Entity slot = (Entity) e.slots[4];
                        if ((Entity) slot.slots[26] != null) {
                            Entity gate = (Entity) slot.slots[26];
                            if ((Entity) gate.slots[6] != null
                                    && ActionProcessor.isActive((Entity) gate.slots[6])
                                    && ActionProcessor.isBlockStart((Entity) ((Entity) slot.slots[30]).slots[0])) {
                                allow = true;
                            }
                        }
                        if (!allow) {
                            Entity head = Registry.getOwnerNode((Entity) e.slots[4]);
                            Entity parent = (Entity) ((Entity) e.slots[4]).slots[4];
                            boolean owned = Registry.isOwned(head);
                            // Without an active gate, the action is refused unless the owner is
                            // held and the node is terminal, or the parent value is 17 or 7.
                            if ((!owned || !isTerminal(e))
                                    && (parent == null
                                            || ActionProcessor.getValue(parent) != 17
                                            && ActionProcessor.getValue(parent) != 7)) {
                                nextResult = false;
                                result = nextResult;
                                break;
                            }
                        }
                        if (action == 17) {
                            if (peer != null) {
                                resetNode((Entity) e.slots[4]);
                                setHandle((byte) 11, 500, (Entity) e.slots[5]);
                            } else {
                                ActionProcessor.flushPending(e);
                            }
                        } else if (action != 18 && action != 7) {
                            nextResult = false;
                        } else {
                            int expected;
                            if (action == 7) {
                                expected = 7;
                            } else {
                                expected = 17;
                            }
                            // A prev of -1 never equals 7 or 17, so when there is no peer the turn
                            // state is always set, 10 for action 18 and 9 for action 7.
                            byte prev = -1;
                            if (peer != null) {
                                prev = ActionProcessor.getValue(peer);
                                resetNode((Entity) e.slots[4]);
                            } else if (Registry.isOwned(Registry.getOwnerNode((Entity) e.slots[4]))) {
                                ActionProcessor.flushPending(e);
                            }
                            if (prev != expected) {
                                if (expected == 17) {
                                    setTurnState((byte) 10, (Entity) e.slots[5]);
                                } else {
                                    setTurnState((byte) 9, (Entity) e.slots[5]);
                                }
                            }
                        }
                    }
                    result = nextResult;
                    break;
                }
            case 90:
            case 104:
            case 171:
                result = false;
                break;
            case 119:
                // Cursor values 3 and 4 refuse the action before any reset can run.
                boolean cancel = (byte) e.cursor == 4 || (byte) e.cursor == 3;
                if (cancel) {
                    result = false;
                    break;
                } else {
                    result = GameLogic.resetIfEmpty(action, e);
                    break;
                }
            case 161:
                boolean childResult = canAct(action, (Entity) e.slots[28]);
                result = childResult;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public static Buffer resolveTarget(Entity e) {
        // A mode 152 node is looked through to the node in slot 1, and recursion continues until a
        // node of another mode gives its buffer from slot 3; a cycle of mode 152 nodes would never
        // end.
        Entity node = e.mode != 152 ? e : (Entity) e.slots[1];
        if (node.mode != 152) {
            return (Buffer) node.slots[3];
        }
        return resolveTarget((Entity) node.slots[1]);
    }

    public static void applyOperation(int action, boolean apply, Entity e, Entity w) {
        switch (w.mode) {
            case 8:
            case 11:
            case 15:
            case 18:
            case 21:
            case 41:
            case 43:
            case 82:
            case 92:
            case 115:
            case 130:
            case 145:
            case 165:
            case 169:
            case 188:
            case 189: {
                if (apply) {
                    switch (action) {
                        case 14: {
                            short[] rect = ActionProcessor.computeRect(e);
                            short minX = rect[0];
                            short minY = rect[1];
                            short maxX = rect[2];
                            short maxY = rect[3];
                            short oldMinX = w.offset;
                            short oldMinY = w.limit;
                            GameLogic.setBounds(minX, minY, maxX, maxY, w);
                            // The old origin is read before setBounds, so the shift is the new
                            // minimum minus the old; for example, an old x of 10 and a new minX of
                            // 25 moves by 15.
                            GameLogic.moveBy((short) (minX - oldMinX), (short) (minY - oldMinY), w);
                            return;
                        }
                    }
                } else {
                    switch (action) {
                        case 14:
                            // The non-apply direction stores offset, limit, index and level of w
                            // on e, which is the state the apply branch later reads back as the
                            // old origin.
                            storeBounds(w.offset, w.limit, w.index, w.level, e);
                            return;
                    }
                }
                syncProperty(action, apply, e, w);
                return;
            }
            case 51:
            case 168:
            case 185:
                syncProperty(action, apply, e, w);
                return;
            case 150:
                if (action != 7) {
                    syncProperty(action, apply, e, w);
                    return;
                }
                if (apply) {
                    int[] dst = (int[]) w.slots[4];
                    int i = 0;
                    // This loop runs for exactly one element; index 4 + i in the same array holds
                    // the offset that is added only while the flag is non-zero.
                    while (i < 1) {
                        int v = ((int[]) e.slots[1])[i];
                        if ((byte) e.flag != 0) {
                            v += ((int[]) e.slots[1])[4 + i];
                        }
                        dst[i] = v;
                        i++;
                    }
                    int width = dst[0];
                    Registry.setCount(width, w);
                    return;
                } else {
                    // The current count of w is saved into position 4 of the int array, the same
                    // position the apply branch adds as the offset.
                    int[] tmp = new int[1];
                    tmp[0] = w.intSlots[0];
                    int i = 0;
                    while (i < 1) {
                        ((int[]) e.slots[1])[4 + i] = tmp[i];
                        i++;
                    }
                    return;
                }
            case 152:
                if (action != 101) {
                    return;
                }
                if (apply) {
                    int height = ActionProcessor.getTotal(e);
                    int total = height;
                    assignSource(new Buffer(total), w);
                    return;
                } else {
                    Entity child = (Entity) w.slots[1];
                    Buffer src = resolveTarget(child);
                    // The resolved buffer is looked up by a fresh copy, and its registry index is
                    // kept in position 4 of the int array.
                    int idx = Registry.indexOfBuffer(new Buffer(src));
                    ((int[]) e.slots[1])[4] = idx;
                    return;
                }
            case 202: {
                if (action != 8) {
                    syncProperty(action, apply, e, w);
                    return;
                }
                if (apply) {
                    int[] src = (int[]) e.slots[1];
                    short[] stored = new short[3];
                    if ((byte) e.flag != 0) {
                        // When the flag is set, each channel is the base plus its offset,
                        // truncated to one byte and masked to 0..255; for example, 200 + 100 = 300
                        // is stored as 44.
                        stored[0] = (short) ((byte) (src[0] + src[4]) & 255);
                        stored[1] = (short) ((byte) (src[1] + src[5]) & 255);
                        stored[2] = (short) ((byte) (src[2] + src[6]) & 255);
                    } else {
                        // Each channel is cut to its low byte and masked, so a stored value always
                        // lies in 0..255 whatever the int holds.
                        stored[0] = (short) ((byte) src[0] & 255);
                        stored[1] = (short) ((byte) src[1] & 255);
                        stored[2] = (short) ((byte) src[2] & 255);
                    }
                    short[] cur = (short[]) w.slots[2];
                    // An unchanged colour returns early, so layoutBounds runs only when at least
                    // one channel really changes.
                    boolean same = cur[0] == stored[0] && cur[1] == stored[1] && cur[2] == stored[2];
                    if (same) {
                        return;
                    }
                    short[] cols = (short[]) w.slots[2];
                    cols[0] = stored[0];
                    cols[1] = stored[1];
                    cols[2] = stored[2];
                    ActionProcessor.layoutBounds(w);
                    return;
                }
                short[] cols = (short[]) w.slots[2];
                int[] dst = (int[]) e.slots[1];
                // The reverse direction copies the current channels into the offset positions 4..6
                // of the int array, which are the same positions the apply branch adds when the
                // flag is set.
                dst[4] = cols[0];
                dst[5] = cols[1];
                dst[6] = cols[2];
                return;
            }
            default:
                return;
        }
    }

    public static boolean isAnyPending(Entity e) {
        short header = e.mode;
        switch (header) {
            case 63:
                Entity child = (Entity) e.slots[0];
                return isAnyPending(child);
            default:
                // Every mode except 63 reports the global main flag; mode 63 defers to its child,
                // and a cycle of mode 63 nodes would never end.
                return Registry.getMain().flag != 0;
        }
    }

    public static void updatePhase(Entity e) {
        if (ActionProcessor.isRootVisible(e)) {
            return;
        }
        Entity root = Registry.getRoot();
        Entity global = (Entity) ((Entity) root.slots[9]).slots[11];
        Entity pot = (Entity) ((Entity) root.slots[9]).slots[2];
        int extra = 0;
        int pending = pot.intSlots[3];
        switch (global.intSlots[1]) {
            case 0:
                extra = 0;
                if (pending > 0) {
                    extra = pending;
                    markDirty((byte) 5, e);
                }
                break;
            case 1:
                extra = 0;
                if (pending > 0) {
                    extra = pending;
                    // Three consecutive positive pending turns raise flag 11 and reset the
                    // counter; any turn with nothing pending also resets it.
                    e.intSlots[0]++;
                    if (e.intSlots[0] >= 3) {
                        markDirty((byte) 11, e);
                        e.intSlots[0] = 0;
                    }
                } else {
                    e.intSlots[0] = 0;
                }
                break;
            case 2: {
                Entity update = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
                Entity potSnap = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                int base = 0;
                if (potSnap.intSlots[2] <= 4) {
                    ActionProcessor.adjustCounter((byte) 19, 1, e);
                    int width = GameLogic.getDisplayWidth(update);
                    int pool = potSnap.intSlots[2];
                    int parsed = ActionProcessor.readSetting(width, pool);
                    int tally = GameLogic.computeScore(update.intSlots[4], update.intSlots[1]);
                    // The base is the parsed setting minus the current score, and it is used only
                    // when the pool is at most 4; otherwise the extra stays 0 and no counter is
                    // changed.
                    base = parsed - tally;
                }
                if (potSnap.intSlots[2] == 0) {
                    markDirty((byte) 7, e);
                    ActionProcessor.adjustCounter((byte) 18, 1, e);
                    int width = GameLogic.getDisplayWidth(update);
                    if (width == 4) {
                        markDirty((byte) 8, e);
                    }
                }
                extra = base;
                break;
            }
            case 3:
                extra = 0;
                if (pending > 0) {
                    // In mode 3 any positive pending amount is replaced by a flat 1000000.
                    extra = 1000000;
                    markDirty((byte) 6, e);
                }
                break;
            default:
                break;
        }
        if (extra > 0) {
            ActionProcessor.adjustCounter(
                    (byte) 16, extra - GameLogic.computeScore(global.intSlots[4], global.intSlots[1]), e);
        }
        // The pending amount is cleared to -1 after each update, so it counts as 0 or less until
        // it is set again.
        pot.intSlots[3] = -1;
        int index = GameLogic.getPercentage((byte) 16, e);
        Registry.setSlotItem((byte) 17, index, e);
        int cycle = pot.intSlots[6];
        // The priority tiers run in powers of ten from 1000 upward, with the highest match checked
        // first; a cycle below 1000 leaves the priority as it was.
        if (cycle >= 10000000) {
            Registry.setPriority((byte) 0, (byte) 4, e);
        } else if (cycle >= 1000000) {
            Registry.setPriority((byte) 0, (byte) 3, e);
        } else if (cycle >= 100000) {
            Registry.setPriority((byte) 0, (byte) 2, e);
        } else if (cycle >= 10000) {
            Registry.setPriority((byte) 0, (byte) 1, e);
        } else if (cycle >= 1000) {
            Registry.setPriority((byte) 0, (byte) 0, e);
        }
    }

    public static byte getDirection(Entity e) {
        switch (e.mode) {
            case 192:
            case 12:
            case 89:
                return (byte) e.offset;
            default:
                return (byte) e.limit;
        }
    }

    // Reuses the cached entry for key when it can still advance; otherwise builds a new node and caches it.
    public static Entity buildNode(int key, short modifiers, int width, Entity e) {
        int[] branches = new int[12];
        int count = GameLogic.lookupEntries(key, branches, e);
        Entity entry = Registry.lookupEntry(key, e);
        Entity result = entry;
        boolean existing = entry != null && isActive(entry);
        Entity node;
        if (!existing) {
            Entity parent = (Entity) e.slots[0];
            // The upper bits of the key, selected by the mask and shifted by 15, form the node
            // level; when the sign bit is set the modifier lookup is added on top.
            int high = extractBits(key, 1073709056, 15);
            int flag = 0;
            if ((key & Integer.MIN_VALUE) != 0) {
                flag = Registry.lookupValue(modifiers, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[13]);
            }
            node = new Entity(179);
            node.slots[0] = parent;
            node.level = (short) (high + flag);
            node.intSlots[5] = count;
            // The child array is sized by the branch count returned from lookupEntries, which
            // holds at most 12 keys because of the array passed in.
            node.slots[2] = new Entity[node.intSlots[5]];
        } else {
            // A reusable entry keeps its existing node and child array, so the recursive calls
            // below only refresh the children and never overwrite their links.
            node = (Entity) entry.slots[0];
        }
        int i = 0;
        int posCount = 0;
        Entity child;
        while (i < count) {
            // The recursion builds or reuses every branch first, so children are always cached
            // before their parent row; a key that reaches itself through its branches would never
            // end.
            child = buildNode(branches[i], modifiers, width, e);
            if (!existing) {
                ((Entity[]) node.slots[2])[i] = (Entity) child.slots[0];
            }
            // A parent is marked positive when at least one child came back flagged.
            if (child.flag != 0) {
                posCount++;
            }
            i++;
        }
        // A node that is neither full nor linked is flagged and queued once, either in the current
        // background vector when e.flag is zero or in the pending list otherwise; setting the flag
        // before queueing keeps the state consistent for anything that reads it.
        if (!GameLogic.isResolved(node) && !Registry.isLinked(node)) {
            boolean background = e.flag == 0;
            child = node;
            boolean bg = background;
            if (GameLogic.running) {
                Runtime.getRuntime().gc();
            }
            if (bg) {
                Vector pending = (Vector) GameLogic.current.slots[5];
                child.flag = 1;
                pending.addElement(child);
            } else {
                child.flag = 1;
                GameLogic.addToPending(child);
            }
        }
        if (!existing) {
            // The low 15 bits of the key pick the table row, so keys that share these bits reuse
            // one row and the later key replaces the earlier one in it.
            int low = extractBits(key, 32767, 0);
            Entity tableRow = ((Entity[]) e.slots[1])[low];
            if (tableRow == null) {
                Entity row = new Entity(75);
                tableRow = row;
                ((Entity[]) e.slots[1])[low] = row;
            }
            tableRow.slots[0] = node;
            tableRow.intSlots[0] = key;
            ActionProcessor.setLevelIfNeeded(modifiers, tableRow);
            if ((key & Integer.MIN_VALUE) != 0) {
                tableRow.flag = 1;
            }
            result = tableRow;
        }
        // Every call counts one more use on the returned row, whether it was reused or newly made.
        result.intSlots[1]++;
        if (posCount > 0) {
            result.flag = 1;
        }
        return result;
    }

    public static void releaseNode(Entity e) {
        if (e.mode != 65) {
            Registry.release(e);
            return;
        }
        // Mode 65 releases the node itself, then clears the links of its child and unlinks it.
        Registry.release(e);
        Entity child = (Entity) e.slots[9];
        clearLinks(child);
        GameLogic.unlink(child);
    }

    public static void refreshView(boolean visible, Entity e) {
        Registry.setActive(visible, (Entity) e.slots[1]);
        Registry.setActive(visible, (Entity) e.slots[14]);
        GameLogic.setEnabled(visible, (Entity) e.slots[7]);
    }
}
