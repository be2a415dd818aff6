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
                GameLogic.updateRoot((Entity) e.slots[1]);
                if ((byte) e.level == -1) {
                    Entity source = (Entity) e.slots[3];
                    int count = getSize((Entity) source.slots[7]);
                    // A byte counter: a size above 127 would wrap negative and never end the loop.
                    for (byte p = 0; p < count; p++) {
                        Entity child = GameLogic.findByType(p, (Entity) source.slots[7]);
                        if (isEditable(child)) {
                            // Clears two bytes, then restores them from slots[1], so editable
                            // children revert to their saved values.
                            GameLogic.fillFF((byte[]) child.slots[0], 2);
                            GameLogic.copyBytes((byte[]) child.slots[1], (byte[]) child.slots[0], 2);
                        }
                    }
                    Entity counters = (Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[22];
                    Registry.adjustTotal((byte) 0, 1, counters);
                    ActionProcessor.adjustCounter((byte) 0, 1, counters);
                    Registry.scheduleAction((byte) 20, e);
                    setStep((byte) 0, e);
                }
                return;
            case 22:
                clearSlots((byte) 4, Registry.getDispatcher((Entity) e.slots[1]));
                applyStateBits((byte) 0, (Entity) ((Entity) e.slots[1]).slots[22]);
                processTurn(ActionProcessor.getHeader((Entity) e.slots[1]));
                Registry.setActive(false, (Entity) ((Entity) ((Entity) e.slots[1]).slots[22]).slots[1]);
                Registry.setActive(false, (Entity) ActionProcessor.getPanel(Registry.getDispatcher((Entity) e.slots[1])).slots[11]);
                GameLogic.propagateToRoot((Entity) e.slots[2]);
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
                GameLogic.updateRoot((Entity) e.slots[1]);
                if ((byte) e.level == -1) {
                    Entity source = (Entity) e.slots[3];
                    ((Vector) source.slots[8]).removeAllElements();
                    int count = getSize((Entity) source.slots[7]);
                    // A short counter avoids the byte wrap, but the index is still cast to byte
                    // for the lookup.
                    for (short p = 0; p < count; p++) {
                        Entity child = GameLogic.findByType((byte) p, (Entity) source.slots[7]);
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
                    if (ActionProcessor.needsReorder((Entity) e.slots[3])) {
                        setStep((byte) 0, e);
                    } else {
                        setStep((byte) 12, e);
                    }
                } else {
                    if (Registry.isReadyFor(e)) {
                        Registry.setLocked(true, (Entity) e.slots[2]);
                        Registry.updateRegistry(e);
                    }
                }
                GameLogic.updateRoot((Entity) e.slots[1]);
                refreshSelection(e);
                return;
            case 142:
                {
                    updateBehaviour((Entity) e.slots[1]);
                    Entity in = (Entity) e.slots[1];
                    setState(0, (Entity) in.slots[6]);
                    Registry.adjustCount(0, 27, in);
                    if ((byte) e.offset == -1) {
                        setStep((byte) 0, e);
                    }
                    return;
                }
            case 149:
                ((Entity) e.slots[2]).offset = 0;
                GameLogic.updateRoot((Entity) e.slots[1]);
                // offset is 1 only when every flag under slots[18] matches; it is computed before
                // the first-pass check and again after locking on later passes, since locking can
                // change the flags.
                e.offset = (short) (ActionProcessor.allFlagsMatch((Entity) ((Entity) e.slots[2]).slots[18]) ? 1 : 0);
                if ((byte) e.limit == -1) {
                    if (e.offset == 0) {
                        // Action 21 is queued only on the first pass and only when the flags do
                        // not all match.
                        Registry.queueAction((byte) 21, e);
                    }
                    setStep((byte) 0, e);
                    Entity re = (Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[22];
                    Entity curre = Registry.lookupEntity(ActionProcessor.getActiveScreen());
                    if (isEditable(curre)) {
                        ActionProcessor.adjustCounter((byte) 4, 1, re);
                        Entity sett = (Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[8];
                        Entity ca = Registry.lookupEntity((Entity) ActionProcessor.getBuffer(sett).slots[18]);
                        // The low four bits select which counter records this completion; values 7
                        // to 9 also mark a row dirty, and values outside 3 to 9 only count the
                        // generic counter 4.
                        switch ((byte) (ca.intSlots[3] & 0x0F)) {
                            case 3:
                                ActionProcessor.adjustCounter((byte) 6, 1, re);
                                return;
                            case 4:
                                ActionProcessor.adjustCounter((byte) 7, 1, re);
                                return;
                            case 5:
                                ActionProcessor.adjustCounter((byte) 8, 1, re);
                                return;
                            case 6:
                                ActionProcessor.adjustCounter((byte) 9, 1, re);
                                return;
                            case 7:
                                markDirty((byte) 13, re);
                                ActionProcessor.adjustCounter((byte) 10, 1, re);
                                return;
                            case 8:
                                markDirty((byte) 14, re);
                                ActionProcessor.adjustCounter((byte) 11, 1, re);
                                return;
                            case 9:
                                markDirty((byte) 15, re);
                                ActionProcessor.adjustCounter((byte) 12, 1, re);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                } else {
                    Registry.setLocked(true, (Entity) e.slots[2]);
                    Registry.updateRegistry(e);
                    e.offset = (short) (ActionProcessor.allFlagsMatch((Entity) ((Entity) e.slots[2]).slots[18]) ? 1 : 0);
                }
                return;
            case 151:
                {
                    ((Entity) e.slots[2]).offset = 0;
                    Entity entHeader = (Entity) ((Entity) e.slots[2]).slots[18];
                    Entity dispatcher = Registry.getDispatcher((Entity) e.slots[1]);
                    if ((byte) e.offset == -1) {
                        // Initial capacity 0, growing by 32.
                        Vector vec = new Vector(0, 32);
                        ActionProcessor.collectBest(vec, 0, entHeader);
                        // Takes the first element of the highest-priority group; an empty group
                        // makes elementAt(0) throw.
                        e.slots[4] = (Entity) vec.elementAt(0);

                        byte idx = ActionProcessor.indexOf((Entity) e.slots[4], entHeader);
                        // A move is applied only when the chosen index differs from the current
                        // direction; level 1 then records that a move happened.
                        if (idx != Registry.getDirection()) {
                            Registry.applyMove(idx, true, ((Entity) e.slots[4]).intSlots[2], true, dispatcher);
                            e.level = 1;
                        }

                        // Keeps count minus one entries, then clears the local vector so no
                        // references outlive this pass.
                        GameLogic.distribute(vec, entHeader.intSlots[3] - 1, entHeader);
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
                        Registry.releaseNode(oldz);
                    } else {
                        refreshCounters(oldz);
                    }
                    Entity nene = (Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[22];
                    if (nene.mode != 28) {
                        Registry.releaseNode(nene);
                    } else {
                        refreshCounters(nene);
                    }
                    ActionProcessor.resetState((Entity) item.slots[7]);
                    item.offset = 12;
                    Entity et = (Entity) e.slots[3];

                    // Redistribution only runs for type 2 with fewer than three children and more
                    // than two matching entries, and only when the looked-up entity's direction is
                    // non-zero.
                    if (((Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[11]).intSlots[1] == 2
                        && Registry.getChildCount((Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[11]) < 3
                        && ActionProcessor.countMatching((byte) 0, (Entity) et.slots[7]) > 2) {

                        boolean playerBool = getDirection(Registry.lookupEntity((Entity) e.slots[3])) == 0;
                        if (!playerBool) {
                            ((Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[11]).intSlots[7]++;

                            GameLogic.handleEvent((Entity) ((Entity) e.slots[3]).slots[13]);
                            GameLogic.propagateToRoot((Entity) e.slots[2]);
                            Entity ee = (Entity) e.slots[3];
                            Entity dispatcher = Registry.getDispatcher((Entity) e.slots[1]);
                            Entity[] hotspots = (Entity[]) ee.slots[9];
                            Entity facs = (Entity) ee.slots[7];

                            Entity root = Registry.getRootEntity();
                            Entity cc = (Entity) ((Entity) ((Entity) root.slots[9]).slots[8]).slots[2];

                            // First target hotspot index: 4 for two children, plus 3 per further
                            // child; at most three entries are placed from here, so with ten
                            // hotspots this needs at most four children, which the guard above
                            // (fewer than 3) keeps to 4.
                            int hotpl = 4 + 3 * (Registry.getChildCount((Entity) ((Entity) root.slots[9]).slots[11]) - 2);
                            int moved = 0;
                            int last = ActionProcessor.lastIndex(ActionProcessor.getBuffer((Entity) ((Entity) root.slots[9]).slots[8]));
                            // Move at most three matching entries into consecutive hotspots
                            for (int p = 0; p < last && moved < 3; p++) {
                                if (getDirection(GameLogic.findByType((byte) p, facs)) == 0) {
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
                                    ActionProcessor.setSlot((byte) p, GameLogic.getPosition(cc), hotspots[hotpl], false, facs);
                                    hotspots[hotpl].intSlots[2] = p;

                                    ActionProcessor.resetState(GameLogic.findByType((byte) p, facs));
                                    Entity ent = ((Entity[]) dispatcher.slots[5])[(byte) p];
                                    if (ent.mode != 92) {
                                        ent.shortSlots[3] = 0;
                                        handleTarget((byte) 5, false, ent);
                                    } else {
                                        ent.shortSlots[6] = 1;
                                        ent.shortSlots[3] = 0;
                                        handleTarget((byte) 5, false, ent);
                                    }
                                    hotpl++;
                                    moved++;
                                }
                            }
                            // Shuffling, raising the dispatcher flag and reshuffling the buffer
                            // follow the moves so the deck reflects the new placement before
                            // action 15 is queued.
                            ActionProcessor.dealCards(facs);
                            dispatcher.flag = 1;
                            Registry.reshuffle(ActionProcessor.getBuffer((Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[8]));
                            Registry.queueAction((byte) 15, e);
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
                GameLogic.updateRoot((Entity) e.slots[1]);
                advanceState(e);
                refreshSelection(e);
                return;
            default:
                {
                    Entity owner = Registry.getDispatcher((Entity) e.slots[1]);
                    if ((byte) e.level == -1) {
                        Entity source = (Entity) e.slots[3];
                        if (source.mode != 66) {
                            Registry.resetNode(source);
                        } else {
                            Registry.resetNode(source);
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
                            source.slots[3] = GameLogic.nextSibling(source);

                            source.slots[4] = (Entity) source.slots[0];
                            source.slots[0] = (Entity) source.slots[3];
                            source.slots[11] = GameLogic.nextSibling(source);
                            source.slots[4] = (Entity) source.slots[0];
                            source.slots[0] = (Entity) source.slots[11];
                            source.slots[10] = GameLogic.nextSibling(source);

                            // If the walk wrapped so that slots[10] repeats slots[3], step one
                            // sibling further and make slots[11] equal slots[3].
                            if ((Entity) source.slots[3] == (Entity) source.slots[10]) {
                                source.slots[0] = (Entity) source.slots[3];
                                source.slots[10] = GameLogic.nextSibling(source);
                                source.slots[11] = (Entity) source.slots[3];
                            }

                            // If slots[10] came back to the entity held in slots[10] before the
                            // walk, advance from slots[11] to pick a different one.
                            if (barEntity == (Entity) source.slots[10]) {
                                source.slots[10] = (Entity) source.slots[3];
                                source.slots[10] = (Entity) source.slots[11];
                                source.slots[0] = (Entity) source.slots[10];
                                source.slots[10] = GameLogic.nextSibling(source);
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
                                        if (!ActionProcessor.isBlockStart(nn)) {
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

                    processTurn(ActionProcessor.getHeader((Entity) e.slots[1]));
                    clearSlots((byte) 4, owner);
                    applyStateBits((byte) 0, (Entity) ((Entity) e.slots[1]).slots[22]);

                    GameLogic.updateRoot((Entity) e.slots[1]);
                    // The seat count comes from slots[2] while seat lookups go to its slots[18];
                    // both must stay in step.
                    int children = getSize((Entity) e.slots[2]);
                    for (int seat = 0; seat < children; seat++) {
                        // Seats with direction 0 have their row reset; others get an extent: mode
                        // 92 seats use a fixed value by type (22 for types 0 and 1, 52 for types 2
                        // and 3, 0 otherwise).
                        if (getDirection(GameLogic.findByType((byte) seat, (Entity) ((Entity) e.slots[2]).slots[18])) == 0) {
                            handleTarget((byte) 3, false, ((Entity[]) owner.slots[5])[(byte) seat]);
                        } else {
                            clearSlots((byte) 5, owner);
                            Entity seatObject = ((Entity[]) owner.slots[5])[(byte) seat];
                            if (seatObject.mode != 92) {
                                Entity target = (Entity) seatObject.slots[9];
                                ActionProcessor.setLimits(Registry.getTier((Entity) seatObject.slots[9]), (short) 30, target);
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
                                ActionProcessor.setLimits((short) extent, (short) 0, (Entity) seatObject.slots[9]);
                            }
                        }
                    }
                    GameLogic.activateSeat(ActionProcessor.indexOf(
                            (Entity) ((Entity) e.slots[3]).slots[3], (Entity) ((Entity) e.slots[2]).slots[18]), owner);

                    Registry.finishTurn(e);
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
