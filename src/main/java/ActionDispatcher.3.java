import java.util.Vector;

/**
 * Dispatches per-entity actions keyed on mode; fields such as level, offset, cursor and limit are
 * read as a byte, so a stored 255 also reads as -1, the "first pass" marker in most cases.
 */
public final class ActionDispatcher {

    /**
     * Mode 75 counts as active when slots[0] is set; every other mode uses the flag field.
     */
    public static boolean isActive(Entity e) {
        if (e.mode != 75) {
            if (e.flag != 0) {
                return true;
            }
            return false;
        }
        if ((Entity) e.slots[0] != null) {
            return true;
        }
        return false;
    }

    public static void processAction(Entity e) {
        switch (e.mode) {
            case 5:
                Nodes.updateRoot((Entity) e.slots[1]);
                if ((byte) e.level == -1) {
                    Entity source = (Entity) e.slots[3];
                    int count = getSize((Entity) source.slots[7]);
                    // A byte counter: a size above 127 would wrap negative and never end the loop.
                    for (byte p = 0; p < count; p++) {
                        Entity child = Nodes.findByType(p, (Entity) source.slots[7]);
                        if (isEditable(child)) {
                            // Clears two bytes, then restores them from slots[1], so editable
                            // children revert to their saved values.
                            Nodes.clearBytes((byte[]) child.slots[0], 2);
                            Nodes.copyBytes((byte[]) child.slots[1], (byte[]) child.slots[0], 2);
                        }
                    }
                    Entity counters = (Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[22];
                    Engine.adjustTotal((byte) 0, 1, counters);
                    Rules.adjustCounter((byte) 0, 1, counters);
                    Engine.scheduleAction((byte) 20, e);
                    setStep((byte) 0, e);
                }
                return;
            case 22:
                clearSlots((byte) 4, Engine.getDispatcher((Entity) e.slots[1]));
                applyStateBits((byte) 0, (Entity) ((Entity) e.slots[1]).slots[22]);
                processTurn(Rules.getHeader((Entity) e.slots[1]));
                Engine.setActive(false, (Entity) ((Entity) ((Entity) e.slots[1]).slots[22]).slots[1]);
                Engine.setActive(false, (Entity) Rules.getPanel(Engine.getDispatcher((Entity) e.slots[1])).slots[11]);
                Nodes.propagateToRoot((Entity) e.slots[2]);
                if ((byte) e.offset == -1) {
                    setStep((byte) 0, e);
                    return;
                }
                e.level = 1;
                return;
            case 71:
                refreshSelection(e);
                return;
            case 94:
                Nodes.updateRoot((Entity) e.slots[1]);
                if ((byte) e.level == -1) {
                    Entity source = (Entity) e.slots[3];
                    ((Vector) source.slots[8]).removeAllElements();
                    int count = getSize((Entity) source.slots[7]);
                    // A short counter avoids the byte wrap, but the index is still cast to byte
                    // for the lookup.
                    for (short p = 0; p < count; p++) {
                        Entity child = Nodes.findByType((byte) p, (Entity) source.slots[7]);
                        if (child.intSlots[2] == 0 && getDirection(child) != 0) {
                            ((Vector) source.slots[8]).addElement(child);
                        }
                    }
                    setStep((byte) 0, e);
                }
                return;
            case 119:
                // On the first pass the next step depends on whether a reorder is needed; later
                // passes lock and register only once the engine reports readiness.
                if ((byte) e.cursor == -1) {
                    if (Rules.needsReorder((Entity) e.slots[3])) {
                        setStep((byte) 0, e);
                    } else {
                        setStep((byte) 12, e);
                    }
                } else {
                    if (Engine.isReadyFor(e)) {
                        Engine.setLocked(true, (Entity) e.slots[2]);
                        Engine.updateRegistry(e);
                    }
                }
                Nodes.updateRoot((Entity) e.slots[1]);
                refreshSelection(e);
                return;
            case 142:
                {
                    updateBehaviour((Entity) e.slots[1]);
                    Entity in = (Entity) e.slots[1];
                    setState(0, (Entity) in.slots[6]);
                    Engine.adjustCount(0, 27, in);
                    if ((byte) e.offset == -1) {
                        setStep((byte) 0, e);
                    }
                    return;
                }
            case 149:
                ((Entity) e.slots[2]).offset = 0;
                Nodes.updateRoot((Entity) e.slots[1]);
                // offset is 1 only when every flag under slots[18] matches; it is computed before
                // the first-pass check and again after locking on later passes, since locking can
                // change the flags.
                e.offset = (short) (Rules.allFlagsMatch((Entity) ((Entity) e.slots[2]).slots[18]) ? 1 : 0);
                if ((byte) e.limit == -1) {
                    if (e.offset == 0) {
                        // Action 21 is queued only on the first pass and only when the flags do
                        // not all match.
                        Engine.queueAction((byte) 21, e);
                    }
                    setStep((byte) 0, e);
                    Entity re = (Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[22];
                    Entity curre = Engine.lookupEntity(Rules.getActiveScreen());
                    if (isEditable(curre)) {
                        Rules.adjustCounter((byte) 4, 1, re);
                        Entity sett = (Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[8];
                        Entity ca = Engine.lookupEntity((Entity) Rules.getBuffer(sett).slots[18]);
                        // The low four bits select which counter records this completion; values 7
                        // to 9 also mark a row dirty, and values outside 3 to 9 only count the
                        // generic counter 4.
                        switch ((byte) (ca.intSlots[3] & 0x0F)) {
                            case 3:
                                Rules.adjustCounter((byte) 6, 1, re);
                                return;
                            case 4:
                                Rules.adjustCounter((byte) 7, 1, re);
                                return;
                            case 5:
                                Rules.adjustCounter((byte) 8, 1, re);
                                return;
                            case 6:
                                Rules.adjustCounter((byte) 9, 1, re);
                                return;
                            case 7:
                                markDirty((byte) 13, re);
                                Rules.adjustCounter((byte) 10, 1, re);
                                return;
                            case 8:
                                markDirty((byte) 14, re);
                                Rules.adjustCounter((byte) 11, 1, re);
                                return;
                            case 9:
                                markDirty((byte) 15, re);
                                Rules.adjustCounter((byte) 12, 1, re);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                } else {
                    Engine.setLocked(true, (Entity) e.slots[2]);
                    Engine.updateRegistry(e);
                    e.offset = (short) (Rules.allFlagsMatch((Entity) ((Entity) e.slots[2]).slots[18]) ? 1 : 0);
                }
                return;
            case 151:
                {
                    ((Entity) e.slots[2]).offset = 0;
                    Entity entHeader = (Entity) ((Entity) e.slots[2]).slots[18];
                    Entity dispatcher = Engine.getDispatcher((Entity) e.slots[1]);
                    if ((byte) e.offset == -1) {
                        // Initial capacity 0, growing by 32.
                        Vector vec = new Vector(0, 32);
                        Rules.groupByPriority(vec, 0, entHeader);
                        // Takes the first element of the highest-priority group; an empty group
                        // makes elementAt(0) throw.
                        e.slots[4] = (Entity) vec.elementAt(0);

                        byte idx = Rules.indexOf((Entity) e.slots[4], entHeader);
                        // A move is applied only when the chosen index differs from the current
                        // direction; level 1 then records that a move happened.
                        if (idx != Engine.getDirection()) {
                            Engine.applyMove(idx, true, ((Entity) e.slots[4]).intSlots[2], true, dispatcher);
                            e.level = 1;
                        }

                        // Keeps count minus one entries, then clears the local vector so no
                        // references outlive this pass.
                        Nodes.trimToCount(vec, entHeader.intSlots[3] - 1, entHeader);
                        vec.removeAllElements();
                        // A handle value of 250 is used after a move and 0 otherwise.
                        setHandle((byte) 0, (e.level != 0) ? 250 : 0, e);
                    }
                    return;
                }
            case 176:
                if ((byte) e.level == -1) {
                    Entity item = (Entity) e.slots[3];
                    Entity oldz = (Entity) item.slots[13];
                    // Mode 28 nodes are refreshed in place; any other mode is released.
                    if (oldz.mode != 28) {
                        Engine.releaseNode(oldz);
                    } else {
                        refreshCounters(oldz);
                    }
                    Entity nene = (Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[22];
                    if (nene.mode != 28) {
                        Engine.releaseNode(nene);
                    } else {
                        refreshCounters(nene);
                    }
                    Rules.resetState((Entity) item.slots[7]);
                    item.offset = 12;
                    Entity et = (Entity) e.slots[3];

                    // Redistribution only runs for type 2 with fewer than three children and more
                    // than two matching entries, and only when the looked-up entity's direction is
                    // non-zero.
                    if (((Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[11]).intSlots[1] == 2
                        && Engine.getChildCount((Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[11]) < 3
                        && Rules.countMatching((byte) 0, (Entity) et.slots[7]) > 2) {

                        boolean playerBool = getDirection(Engine.lookupEntity((Entity) e.slots[3])) == 0;
                        if (!playerBool) {
                            ((Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[11]).intSlots[7]++;

                            Nodes.handleEvent((Entity) ((Entity) e.slots[3]).slots[13]);
                            Nodes.propagateToRoot((Entity) e.slots[2]);
                            Entity ee = (Entity) e.slots[3];
                            Entity dispatcher = Engine.getDispatcher((Entity) e.slots[1]);
                            Entity[] hotspots = (Entity[]) ee.slots[9];
                            Entity facs = (Entity) ee.slots[7];

                            Entity root = Engine.getRootEntity();
                            Entity cc = (Entity) ((Entity) ((Entity) root.slots[9]).slots[8]).slots[2];

                            // First target hotspot index: 4 for two children, plus 3 per further
                            // child; at most three entries are placed from here, so with ten
                            // hotspots this needs at most four children, which the guard above
                            // (fewer than 3) keeps to 4.
                            int hotpl = 4 + 3 * (Engine.getChildCount((Entity) ((Entity) root.slots[9]).slots[11]) - 2);
                            int moved = 0;
                            int last = Rules.lastIndex(Rules.getBuffer((Entity) ((Entity) root.slots[9]).slots[8]));
                            // Move at most three matching entries into consecutive hotspots
                            for (int p = 0; p < last && moved < 3; p++) {
                                if (getDirection(Nodes.findByType((byte) p, facs)) == 0) {
                                    // Finds the hotspot currently holding entry p; the last match
                                    // wins. If none holds p, j stays -1 and the write below
                                    // throws.
                                    int j = -1;
                                    for (int q = 0; q < 10; q++) {
                                        if (hotspots[q].intSlots[2] == p) {
                                            j = q;
                                        }
                                    }
                                    // Frees the old hotspot before claiming the new one, so an
                                    // entry is never recorded in two hotspots.
                                    hotspots[j].intSlots[2] = -1;
                                    Rules.setSlot((byte) p, Nodes.getPosition(cc), hotspots[hotpl], false, facs);
                                    hotspots[hotpl].intSlots[2] = p;

                                    Rules.resetState(Nodes.findByType((byte) p, facs));
                                    Entity ent = ((Entity[]) dispatcher.slots[5])[(byte) p];
                                    if (ent.mode != 92) {
                                        ent.shortSlots[3] = 0;
                                        resetRow((byte) 5, false, ent);
                                    } else {
                                        ent.shortSlots[6] = 1;
                                        ent.shortSlots[3] = 0;
                                        resetRow((byte) 5, false, ent);
                                    }
                                    hotpl++;
                                    moved++;
                                }
                            }
                            // Shuffling, raising the dispatcher flag and reshuffling the buffer
                            // follow the moves so the deck reflects the new placement before
                            // action 15 is queued.
                            Rules.shuffleDeck(facs);
                            dispatcher.flag = 1;
                            Engine.reshuffle(Rules.getBuffer((Entity) ((Entity) Engine.getRootEntity().slots[9]).slots[8]));
                            Engine.queueAction((byte) 15, e);
                        }

                    }
                    setStep((byte) 0, e);
                }
                return;
            case 190:
                if ((byte) e.offset == -1) {
                    setStep((byte) 0, e);
                    return;
                }
                e.level = 1;
                return;
            case 198:
                if ((byte) e.level == -1) {
                    setStep((byte) 0, e);
                }
                Nodes.updateRoot((Entity) e.slots[1]);
                advanceState(e);
                refreshSelection(e);
                return;
            default:
                {
                    Entity owner = Engine.getDispatcher((Entity) e.slots[1]);
                    if ((byte) e.level == -1) {
                        Entity source = (Entity) e.slots[3];
                        if (source.mode != 66) {
                            Engine.resetNode(source);
                        } else {
                            Engine.resetNode(source);
                            source.offset = 0;
                            ((Vector) source.slots[8]).removeAllElements();

                            source.intSlots[3] = 0;
                            source.intSlots[0] = 0;
                            source.intSlots[1] = 0;
                            source.flag = 0;

                            Entity barEntity = (Entity) source.slots[10];

                            // Each step shifts slots[0] into slots[4] and slots[3] into slots[0]
                            // before nextSibling is asked, so the order of these assignments
                            // decides which sibling lands in slots[3], slots[11] and slots[10].
                            source.slots[4] = (Entity) source.slots[0];
                            source.slots[0] = (Entity) source.slots[3];
                            source.slots[3] = Nodes.nextSibling(source);

                            source.slots[4] = (Entity) source.slots[0];
                            source.slots[0] = (Entity) source.slots[3];
                            source.slots[11] = Nodes.nextSibling(source);
                            source.slots[4] = (Entity) source.slots[0];
                            source.slots[0] = (Entity) source.slots[11];
                            source.slots[10] = Nodes.nextSibling(source);

                            // If the walk wrapped so that slots[10] repeats slots[3], step one
                            // sibling further and make slots[11] equal slots[3].
                            if ((Entity) source.slots[3] == (Entity) source.slots[10]) {
                                source.slots[0] = (Entity) source.slots[3];
                                source.slots[10] = Nodes.nextSibling(source);
                                source.slots[11] = (Entity) source.slots[3];
                            }

                            // If slots[10] came back to the entity held in slots[10] before the
                            // walk, advance from slots[11] to pick a different one.
                            if (barEntity == (Entity) source.slots[10]) {
                                source.slots[10] = (Entity) source.slots[3];
                                source.slots[10] = (Entity) source.slots[11];
                                source.slots[0] = (Entity) source.slots[10];
                                source.slots[10] = Nodes.nextSibling(source);
                            }

                            // level doubles as a one-shot guard here: once the scaling has run it
                            // is set to 1, so a later reset of the same source does not scale the
                            // values again.
                            if (source.level == 0) {
                                Entity block = (Entity) source.slots[7];
                                Entity first = null;
                                int cols = 0;
                                int children2 = getSize(block);
                                for (byte p = 0; p < children2; p++) {
                                    Entity nn = ((Entity[]) block.slots[0])[p];
                                    if (getDirection(nn) == 1) {
                                        cols++;
                                        if (!Rules.isBlockStart(nn)) {
                                            first = nn;
                                        }
                                    }
                                }
                                // With exactly two candidates, scale down the values of the chosen one
                                if (cols == 2) {
                                    // Fixed-point scaling by n/256 in long arithmetic so the
                                    // product cannot overflow int: 102/256 is about 0.4 (1000
                                    // becomes 398) and 154/256 is about 0.6 (1000 becomes 601).
                                    first.intSlots[23] = (int) ((long) first.intSlots[23] * 102 >> 8);
                                    first.intSlots[24] = (int) ((long) first.intSlots[24] * 102 >> 8);
                                    first.intSlots[14] = (int) ((long) first.intSlots[14] * 154 >> 8);
                                    first.intSlots[15] = (int) ((long) first.intSlots[15] * 154 >> 8);
                                    first.intSlots[17] = (int) ((long) first.intSlots[17] * 154 >> 8);
                                    first.intSlots[16] = (int) ((long) first.intSlots[16] * 154 >> 8);
                                    source.level = 1;
                                } else {
                                    source.level = 0;
                                }
                            }
                        }
                    }

                    processTurn(Rules.getHeader((Entity) e.slots[1]));
                    clearSlots((byte) 4, owner);
                    applyStateBits((byte) 0, (Entity) ((Entity) e.slots[1]).slots[22]);

                    Nodes.updateRoot((Entity) e.slots[1]);
                    // The seat count comes from slots[2] while seat lookups go to its slots[18];
                    // both must stay in step.
                    int children = getSize((Entity) e.slots[2]);
                    for (int seat = 0; seat < children; seat++) {
                        // Seats with direction 0 have their row reset; others get an extent: mode
                        // 92 seats use a fixed value by type (22 for types 0 and 1, 52 for types 2
                        // and 3, 0 otherwise).
                        if (getDirection(Nodes.findByType((byte) seat, (Entity) ((Entity) e.slots[2]).slots[18])) == 0) {
                            resetRow((byte) 3, false, ((Entity[]) owner.slots[5])[(byte) seat]);
                        } else {
                            clearSlots((byte) 5, owner);
                            Entity seatObject = ((Entity[]) owner.slots[5])[(byte) seat];
                            if (seatObject.mode != 92) {
                                Entity target = (Entity) seatObject.slots[9];
                                Rules.setExtent(Engine.getTier((Entity) seatObject.slots[9]), (short) 30, target);
                            } else {
                                int extent = 0;
                                switch ((byte) seatObject.shortSlots[4]) {
                                    case 0:
                                        extent = 11 << 1;
                                        break;
                                    case 1:
                                        extent = 11 << 1;
                                        break;
                                    case 2:
                                        extent = 13 << 2;
                                        break;
                                    case 3:
                                        extent = 13 << 2;
                                        break;
                                    default:
                                        break;
                                }
                                Rules.setExtent((short) extent, (short) 0, (Entity) seatObject.slots[9]);
                            }
                        }
                    }
                    Nodes.activateSeat(Rules.indexOf(
                            (Entity) ((Entity) e.slots[3]).slots[3], (Entity) ((Entity) e.slots[2]).slots[18]), owner);

                    Engine.finishTurn(e);
                    // After the turn, step 0 is chosen when the owner flag is set, otherwise step
                    // 2.
                    if ((byte) e.level == -1) {
                        if (owner.flag != 0) {
                            setStep((byte) 0, e);
                            return;
                        }
                        setStep((byte) 2, e);
                    }
                    return;
                }
        }
    }

}
