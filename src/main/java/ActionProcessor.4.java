public final class ActionProcessor {

    private static final int KEY_GROUP = 25;

    private static final int MODE_BATTLE = 111;

    private static final int MODE_IDLE = 79;

    /**
     * Steps a per-entity state machine once per call and returns true when the current sequence
     * finishes; the state is kept in limit, offset, flag and intSlots.
     */
    public static boolean processState(Entity entity) {
        short mode = entity.mode;
        // Battle mode runs the top-level sequence at the end; idle mode and every other mode use
        // the branches above it.
        if (mode != MODE_BATTLE) {
            if (mode != MODE_IDLE) {
                boolean done;
                if (GameLogic.isPending(((Entity[]) ((Entity) Registry.getGameState().slots[9]).slots[4])[15])) {
                    done = true;
                } else {
                    if (((Entity) entity.slots[2]).level != 0) {
                        if (entity.mode != MODE_IDLE)
                            updateItems(entity);
                        else
                            ActionDispatcher.updateIdle(entity);
                    } else {
                        switch ((byte) entity.limit) {
                        case -1: {
                            Entity group = (Entity) ((Entity) entity.slots[3]).slots[7];
                            if (ActionDispatcher.isInRange((Entity) entity.slots[3])) {
                                int active = Registry.countActive(group);
                                entity.intSlots[2] = active;
                            } else {
                                // Out of range, counts the seats from 0 to intSlots[2]-1 of the
                                // group that are allowed at the level one below intSlots[3] and
                                // whose direction is not 2.
                                int level = group.intSlots[3] - 1;
                                int count = 0;
                                for (int index = 0; index < group.intSlots[2]; index++) {
                                    byte seat = (byte) index;
                                    if (Registry.isAllowed(level, seat, group)
                                            && ActionDispatcher.getDirection(((Entity[]) group.slots[0])[seat]) != 2)
                                        count++;
                                }
                                entity.intSlots[2] = count;
                            }
                            GameLogic.setKind((byte) 0, entity);
                            break;
                        }

                        case 0: {
                            Entity seatEntity = Registry.seatOf((Entity) entity.slots[1]);
                            Entity seats = (Entity) ((Entity) entity.slots[2]).slots[18];
                            byte activeSeat = findSeat(Registry.getActiveSeat((Entity) entity.slots[3]), seats);
                            byte lastSeat = Registry.getCount();
                            // On the first pass, start from the active seat, or from the first
                            // seat if none is found, minus one so the increment below lands on it.
                            if (entity.offset != 0) {
                                entity.intSlots[0] = activeSeat;
                                if (entity.intSlots[0] == -1) {
                                    byte firstSeat = findSeat(
                                            Registry.findSlotOf((Entity) ((Entity) entity.slots[3]).slots[3], seats), seats);
                                    entity.intSlots[0] = firstSeat;
                                }
                                entity.intSlots[0]--;
                                entity.offset = 0;
                            }
                            boolean inRange = ActionDispatcher.isInRange((Entity) entity.slots[3]);
                            Entity candidate;
                            boolean editable;
                            // Moves to the next seat, wrapping after lastSeat back to 0; this
                            // loops forever if no seat is editable.
                            do {
                                entity.intSlots[0]++;
                                if (entity.intSlots[0] > lastSeat)
                                    entity.intSlots[0] = 0;
                                candidate = GameLogic.findByType((byte) entity.intSlots[0], seats);
                                if (inRange)
                                    editable = ActionDispatcher.isEditable(candidate);
                                else if (matchesLast((byte) entity.intSlots[0], seats) && ActionDispatcher.isEditable(candidate))
                                    editable = true;
                                else
                                    editable = false;
                            } while (!editable);
                            byte direction = ActionDispatcher.getDirection(candidate);
                            // Only the active seat, or a seat whose direction is not 3, is set
                            // pending; other eligible seats are closed and counted in intSlots[1].
                            if (!isBlockStart(candidate) && candidate.level == 0
                                    && (activeSeat == (byte) entity.intSlots[0] || direction != 3)) {
                                ActionDispatcher.setPending((byte) entity.intSlots[0], seatEntity);
                                GameLogic.setKind((byte) 1, entity);
                                break;
                            }
                            if (!isBlockStart(candidate) && candidate.level == 0)
                                closeItem((byte) entity.intSlots[0], seatEntity);
                            entity.intSlots[1]++;
                            finishFill(entity);
                            break;
                        }

                        default:
                            break;
                        }
                    }
                    // A set flag resets the selection state to its initial values (offset 1, seat
                    // -1, limit -1) so the next call starts over.
                    if (entity.flag != 0) {
                        entity.offset = 1;
                        entity.intSlots[0] = -1;
                        entity.intSlots[1] = 0;
                        entity.limit = -1;
                        entity.intSlots[2] = 0;
                        entity.flag = 0;
                        done = true;
                    } else {
                        done = false;
                    }
                }
                return done;
            }
            Entity seatEntity = Registry.seatOf((Entity) entity.slots[1]);
            // The chosen seat is stored in the flag of the seat holder; -1 means none was chosen,
            // and then the fallback update runs.
            byte seat = (byte) ((Entity) ((Entity) entity.slots[2]).slots[18]).flag;
            Entity candidate = GameLogic.findByType(seat, (Entity) ((Entity) entity.slots[2]).slots[18]);
            if (((Entity) entity.slots[2]).level == 0 && seat != -1 && candidate != null
                    && ActionDispatcher.getDirection(candidate) != 0) {
                // Steps through kinds 0 to 3; kinds 1 and 3 wait for canAct before moving on, and
                // kind 3 raises flag to finish.
                switch ((byte) entity.offset) {
                case -1:
                    GameLogic.setKind((byte) 0, entity);
                    break;

                case 0:
                    if (!GameLogic.isBusy(((Entity[]) seatEntity.slots[5])[seat]))
                        playAction(seat, true, candidate.intSlots[2], seatEntity);
                    GameLogic.setKind((byte) 1, entity);
                    break;

                case 1:
                    if (ActionDispatcher.canAct()) {
                        Registry.queueEvent((byte) 11, (Entity) entity.slots[1]);
                        GameLogic.setKind((byte) 2, entity);
                    }
                    break;

                case 2:
                    GameLogic.resetSeat(seat, false, seatEntity);
                    GameLogic.setKind((byte) 3, entity);
                    break;

                case 3:
                    if (ActionDispatcher.canAct())
                        entity.flag = 1;
                    break;

                default:
                    break;
                }
            } else if (entity.mode != MODE_IDLE) {
                updateItems(entity);
            } else {
                ActionDispatcher.updateIdle(entity);
            }
            boolean done;
            if (entity.flag != 0) {
                entity.flag = 0;
                GameLogic.setKind((byte) -1, entity);
                done = true;
            } else {
                done = false;
            }
            return done;
        }
        boolean done = false;
        Entity seatEntity = Registry.seatOf((Entity) entity.slots[1]);
        Entity seats = (Entity) ((Entity) entity.slots[3]).slots[7];
        switch ((byte) entity.limit) {
        case -1:
            // The first call only moves to kind 0; a later call with limit -1 ends the sequence.
            if (entity.offset != 0) {
                GameLogic.setKind((byte) 0, entity);
                entity.offset = 0;
                break;
            }
            done = true;
            break;

        case 0:
            Registry.setState(true, (byte) -1, 0, seatEntity);
            GameLogic.setKind((byte) 1, entity);
            break;

        case 1:
            if (ActionDispatcher.canAct())
                GameLogic.setKind((byte) 2, entity);
            break;

        case 2: {
            int total = lastIndex((Entity) entity.slots[2]);
            Entity temp = Registry.getTemp(seats);
            Entity current = ActionDispatcher.getCurrent();
            Registry.fill(temp.intSlots[2], current);
            // Copies only the entries whose shortSlots[3] is 0 and leaves the rest as they are.
            for (int index = 0; index < total; index++)
                if (((Entity[]) seatEntity.slots[5])[(byte) index].shortSlots[3] == 0)
                    ActionDispatcher.copyEntry(GameLogic.findByType((byte) index, seats),
                            ((Entity[]) seatEntity.slots[5])[(byte) index]);

            GameLogic.relinkItem((byte) 24, (byte) 1, -72, (Entity) entity.slots[0]);
            GameLogic.setKind((byte) 3, entity);
            if (entity.level == 0)
                setDepth(2500, (Entity) entity.slots[2]);
            break;
        }

        case 3:
            // Only level 0 picks a seat, at random among the ready ones; otherwise the seat
            // already stored in seats.flag is used.
            if (entity.level == 0) {
                byte chosen = -1;
                int total = lastIndex(seats);
                int readyCount = 0;
                byte[] readySeats = new byte[total];
                for (int index = 0; index < total; index++)
                    if (isReady(GameLogic.findByType((byte) index, seats))) {
                        readySeats[readyCount] = (byte) index;
                        readyCount++;
                    }

                if (readyCount > 0)
                    chosen = readySeats[GameLogic.randomBetween((short) 0, (short) (readyCount - 1))];
                seats.flag = chosen;
            }
            ActionDispatcher.setFlagByte(false, (byte) seats.flag, seatEntity);
            GameLogic.setKind((byte) 4, entity);
            break;

        case 4:
            if (ActionDispatcher.canAct()) {
                // With no seat chosen (-1) the sequence ends once canAct allows; otherwise it goes
                // on to the nested state machine.
                if ((byte) seats.flag != -1) {
                    GameLogic.setKind((byte) 5, entity);
                    break;
                }
                done = true;
            }
            break;

        case 5:
            // Recurses into the nested entity's own state machine until it reports done.
            if (processState((Entity) ((Entity) entity.slots[2]).slots[1]))
                done = true;
            break;

        default:
            break;
        }
        if (done)
            GameLogic.setKind((byte) -1, entity);
        return done;
    }

    public static short[] createShortBuffer(short count, byte width, byte kind, byte height) {
        // header of 8 values, one value per entry, then the packed cells two to a value
        short[] buffer = new short[(count * width * height + 1 >> 1) + (8 + count)];
        // Header layout as written here: 0 count, 1 height, 2 width, 3 kind, 4 through 6 fixed
        // starting values, 7 set to -1.
        buffer[0] = count;
        buffer[2] = width;
        buffer[3] = kind;
        buffer[4] = 0;
        buffer[1] = height;
        buffer[5] = 1;
        buffer[6] = 0;
        buffer[7] = -1;
        return buffer;
    }

    public static boolean handleEvent(Entity entity, int action, int arg, Entity target) {
        boolean handled = false;
        // Notifies for -128 through -125 always, and for -122 only when arg is nonzero.
        if ((action == -127 || action == -126 || action == -128 || action == -125 || action == -122)
                && (action != -122 || arg != 0))
            Registry.notify(target, entity, action, arg);
        switch (action) {
        case -125:
            handled = false;
            if (arg == 0)
                handled = ActionDispatcher.applyBonus((int) entity.shortSlots[5], target);
            break;

        case -121:
        case -120:
        case -119: {
            // -121 is key down and -120 key up; -119 bypasses the typed code input and goes
            // straight to the mapped-key handling.
            boolean keyDown = action == -121;
            boolean consumed = false;
            if (action != -119) {
                Entity input = (Entity) ((Entity) Registry.getGameState().slots[9]).slots[3];
                consumed = false;
                // Code typing happens on key up: while input is active every key is consumed; when
                // idle, key 7 starts entry as long as intSlots[0] is 0.
                if (!keyDown) {
                    if (input.flag != 0) {
                        input.intSlots[2] = 0;
                        boolean reset = true;
                        matching: {
                            // keys 7..16 are the digits 0..9 of a typed command code
                            if (arg >= 7 && arg <= 16) {
                                int[] typed = (int[]) input.slots[1];
                                // The write position advances with no bound check here, so the
                                // typed array must hold the longest prefix plus digits, or the
                                // entry must be cleared before it fills.
                                int position = input.intSlots[3];
                                input.intSlots[3] = position + 1;
                                typed[position] = arg;
                                Entity[] commands = (Entity[]) ((Entity) Registry.getGameState().slots[9]).slots[4];
                                // The command table is scanned at fixed indices 0..19 and empty
                                // entries are skipped.
                                for (int index = 0; index < 20; index++) {
                                    Entity command = commands[index];
                                    if (command != null) {
                                        int[] entered = (int[]) input.slots[1];
                                        int enteredLength = input.intSlots[3];
                                        int[] prefix = (int[]) command.slots[0];
                                        int prefixLength = command.intSlots[0];
                                        int digitCount = command.intSlots[2];
                                        int compareLength = prefixLength;
                                        if (enteredLength < prefixLength)
                                            compareLength = enteredLength;
                                        // 0: no match, 1: prefix matches so far, 2: prefix and all digits entered
                                        int match;
                                        int pos = 0;
                                        while (true) {
                                            // Only the shorter of the typed length and the prefix
                                            // length is compared, so a partial entry still counts
                                            // as a prefix match.
                                            if (pos >= compareLength) {
                                                // A full match needs exactly the prefix plus every
                                                // digit; a longer entry with a matching prefix stays
                                                // at 1 and never fires.
                                                if (enteredLength == prefixLength + digitCount)
                                                    match = 2;
                                                else
                                                    match = 1;
                                                break;
                                            }
                                            if (entered[pos] != prefix[pos]) {
                                                match = 0;
                                                break;
                                            }
                                            pos++;
                                        }
                                        if (match == 2) {
                                            if (GameLogic.isPending(command)) {
                                                GameLogic.resetCounters(command);
                                            } else {
                                                int[] digits = (int[]) input.slots[1];
                                                int digitsLength = input.intSlots[3];
                                                int value = 0;
                                                // Reads the last digitCount typed keys, oldest
                                                // first, as a decimal number; keys 8, 10, 7 give 1,
                                                // 3, 0 and so value 130.
                                                for (int digit = command.intSlots[2] - 1; digit >= 0; digit--) {
                                                    int shifted = value * 10;
                                                    int code = digits[digitsLength - 1 - digit];
                                                    int number;
                                                    // A key outside 7..16 adds -1 as its digit, so the
                                                    // value can come out negative; the op 9 branch
                                                    // clamps negative values to 0.
                                                    if (code >= 7 && code <= 16)
                                                        number = code - 7;
                                                    else
                                                        number = -1;
                                                    value = shifted + number;
                                                }
                                                short commandMode = command.mode;
                                                if (commandMode != 32) {
                                                    if (commandMode != 2) {
                                                        if (commandMode != 27) {
                                                            Entity cursor = (Entity) ((Entity) Registry.getGameState().slots[9]).slots[2];
                                                            // Subtracting the field from itself always stores 0;
                                                            // the value is then copied into intSlots[8] before
                                                            // advancePosition runs, and intSlots[8] is set to -1
                                                            // afterwards.
                                                            cursor.intSlots[0] = cursor.intSlots[0] - cursor.intSlots[0];
                                                            cursor.intSlots[8] = cursor.intSlots[0];
                                                            cursor.intSlots[5] = 0;
                                                            advancePosition(value, cursor);
                                                            cursor.intSlots[8] = -1;
                                                        } else {
                                                            Entity state = Registry.getGameState();
                                                            // Only values 0..4 select a preset, matching the
                                                            // index range read from the preset table.
                                                            if (value < 5) {
                                                                clearSlot(((short[]) ((Entity) ((Entity) state.slots[9]).slots[13]).slots[0])[value]);
                                                                Registry.pushEvent(-85, (Entity) ((Entity) state.slots[9]).slots[5]);
                                                            }
                                                        }
                                                    } else {
                                                        command.flag = 1;
                                                    }
                                                } else {
                                                    int op = Registry.getOp(command);
                                                    Entity state = Registry.getGameState();
                                                    Entity settings = (Entity) ((Entity) state.slots[9]).slots[15];
                                                    if (op == 6) {
                                                        if ((value == 0 || value == 1 || value == 2 || value == 3)
                                                                && settings.intSlots[4] != value)
                                                            Registry.setLevelValue(value, settings);
                                                    } else if (op == 7) {
                                                        if (value == 0 || value == 1 || value == 2)
                                                            settings.intSlots[0] = value;
                                                    } else if (op == 8) {
                                                        if (value == 0 || value == 1 || value == 2)
                                                            settings.intSlots[1] = value;
                                                    } else if (op == 9) {
                                                        // Clamps the requested value to the range
                                                        // 0..intSlots[5] before it is stored.
                                                        if (value < 0)
                                                            settings.intSlots[2] = 0;
                                                        else if (value > settings.intSlots[5])
                                                            settings.intSlots[2] = settings.intSlots[5];
                                                        else
                                                            settings.intSlots[2] = value;
                                                        GameLogic.handleEvent(settings);
                                                    } else if (op == 10) {
                                                        // Each pass swaps entry k with k+1, so the first of
                                                        // the first intSlots[2] buffers moves to the last
                                                        // place and the rest move up by one.
                                                        int last = settings.intSlots[2] - 1;
                                                        for (int k = 0; k < last; k++) {
                                                            Buffer swap = ((Buffer[]) settings.slots[2])[k];
                                                            ((Buffer[]) settings.slots[2])[k] = ((Buffer[]) settings.slots[2])[k + 1];
                                                            ((Buffer[]) settings.slots[2])[k + 1] = swap;
                                                        }
                                                    }
                                                    Registry.pushEvent(-86, (Entity) ((Entity) state.slots[9]).slots[5]);
                                                }
                                            }
                                            ActionDispatcher.deactivate(input);
                                            // The first full match ends the search, so when two
                                            // commands share a prefix the lower index in the table
                                            // wins.
                                            break matching;
                                        }
                                        // Any command that still matches as a prefix keeps the
                                        // typed entry alive; if none does, the entry is cleared
                                        // below.
                                        if (match == 1)
                                            reset = false;
                                    }
                                }
                            }
                            if (reset)
                                ActionDispatcher.deactivate(input);
                        }
                        consumed = true;
                    } else if (arg == 7 && input.intSlots[0] == 0) {
                        input.intSlots[0] = arg;
                        input.intSlots[1] = 0;
                        ActionDispatcher.addChildIfAbsent((Entity) input.slots[0], (Entity) Registry.getGameState().slots[6]);
                    }
                } else {
                    // Key down clears intSlots[0], which allows the next release of key 7 to start
                    // code entry again.
                    input.intSlots[0] = 0;
                }
            }
            if (!consumed) {
                if (keyDown)
                    consumed = ActionDispatcher.mapKeyCode(arg, target);
                else
                if (action == -119) {
                    if (target.mode != 29) {
                        consumed = false;
                    } else {
                        boolean acted = false;
                        switch (arg) {
                        case 3:
                        case 4:
                            // Keys 3 and 4 act only for a mode 29 target with limit 8, level 0,
                            // group KEY_GROUP unlocked and nothing pending.
                            if ((byte) target.limit == 8 && target.level == 0
                                    && !ActionDispatcher.isLocked((byte) KEY_GROUP, (Entity) target.slots[16])
                                    && !GameLogic.hasPending(target)) {
                                handleEvent2((Entity) target.slots[15], -119, arg, (Entity) target.slots[15]);
                                GameLogic.clearPending((Entity) target.slots[10]);
                                Registry.setFlagged(target.intSlots[6] > ((Entity) target.slots[15]).intSlots[2], target);
                                acted = true;
                            }
                            break;

                        default:
                            break;
                        }
                        consumed = acted;
                    }
                } else {
                    consumed = false;
                }
            }
            // Keys 6 and 5 fall through to the toggles only when nothing consumed them; the toggle
            // is on while the key is held down.
            if (!consumed) {
                if (arg == 6) {
                    ActionDispatcher.setToggled(!keyDown, (Entity) target.slots[6]);
                    handled = true;
                    break;
                }
                if (arg == 5) {
                    ActionDispatcher.setToggled(!keyDown, (Entity) target.slots[7]);
                    handled = true;
                    break;
                }
            }
            handled = consumed;
            break;
        }

        default:
            break;
        }
        return handled;
    }

    public static void linkToTail(Entity entity, Entity node) {
        // Follows slots[1] until a node of mode 36 is found and stores the entity in its slots[2];
        // the chain must reach such a node.
        if (node.mode != 36)
            linkToTail(entity, (Entity) node.slots[1]);
        else
            node.slots[2] = entity;
    }

    public static void loadConfig(Entity entity) {
        int slot;

        // Returns early when findDepth gives -1, so no config slot is read in that case.
        if (findDepth(entity) == -1)
            return;
        slot = 9 + findDepth(entity);
        Entity config = GameLogic.getShortSlotsFor(slot);
        Entity source = (Entity) config.slots[0];
        // Fields 0..18 are copied into a fixed mix of intSlots positions; the order of fields does
        // not follow the order of slots, so keep each pairing as written.
        entity.intSlots[23] = (((Integer) Registry.readField(0, source)).intValue() << 0);
        entity.intSlots[24] = (((Integer) Registry.readField(1, source)).intValue() << 0);
        entity.intSlots[18] = (((Integer) Registry.readField(2, source)).intValue() << 0);
        entity.intSlots[10] = (((Integer) Registry.readField(3, source)).intValue() << 0);
        entity.intSlots[8] = (((Integer) Registry.readField(4, source)).intValue() << 0);
        entity.intSlots[6] = (((Integer) Registry.readField(5, source)).intValue() << 0);
        entity.intSlots[22] = (((Integer) Registry.readField(6, source)).intValue() << 0);
        entity.intSlots[9] = (((Integer) Registry.readField(7, source)).intValue() << 0);
        entity.intSlots[15] = (((Integer) Registry.readField(8, source)).intValue() << 0);
        entity.intSlots[16] = (((Integer) Registry.readField(9, source)).intValue() << 0);
        entity.intSlots[7] = (((Integer) Registry.readField(10, source)).intValue() << 0);
        entity.intSlots[12] = (((Integer) Registry.readField(11, source)).intValue() << 0);
        entity.intSlots[14] = (((Integer) Registry.readField(12, source)).intValue() << 0);
        entity.intSlots[17] = (((Integer) Registry.readField(13, source)).intValue() << 0);
        entity.intSlots[19] = (((Integer) Registry.readField(14, source)).intValue() << 0);
        entity.intSlots[11] = (((Integer) Registry.readField(15, source)).intValue() << 0);
        entity.intSlots[20] = (((Integer) Registry.readField(16, source)).intValue() << 0);
        entity.intSlots[21] = (((Integer) Registry.readField(17, source)).intValue() << 0);
        entity.intSlots[13] = ((Integer) Registry.readField(18, source)).intValue();
        // Releases the config only after all nineteen fields have been read out of it.
        releaseTree(config);
    }

}
