public final class ActionProcessor {

    public static void clearSlot(short value) {
        Entity data = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[13];
        setLevelIfNeeded(value, data);
    }


    public static void adjustPosition(int value, Entity entity) {
        // intSlots[2] is moved by value through setBlockLength. An offset of 4 then becomes 1 once
        // the result is positive.
        setBlockLength(entity.intSlots[2] + value, entity);
        if ((byte) entity.offset == 4 && entity.intSlots[2] > 0) {
            entity.offset = 1;
        }
    }


    public static boolean handleAction(Entity entity, int event, int value, Entity screen) {
        Entity player;
        Entity child;
        Entity data;
        // Dispatch depends on screen.mode. Unlisted modes return false and consume nothing.
        switch (screen.mode) {
            case 4:
            case 25:
            case 77:
            case 90:
            case 104:
            case 141:
            case 171:
                return handleEvent(entity, event, value, screen);
            case 13:
                return GameLogic.handleListEvent(entity, event, value, screen);
            case 115:
                boolean reset = false;
                // Only event -109 resets the view, and only that event reports the action as
                // handled.
                if (event == -109) {
                    resetView(screen);
                    reset = true;
                }
                return reset;
            case 120:
                // Any non-matching case falls through to the generic processing without touching
                // the screen's indices.
                if (entity == null || !(entity instanceof Entity) || !GameLogic.isDescendant(((Entity) entity).mode, (short) 188) || event != -128 || (byte) entity.state != -2) {
                    return GameLogic.handleListEvent(entity, event, value, screen);
                }
                Entity root = Registry.nodeAt(0, entity);
                // intSlots[8] keeps the previous value of intSlots[6]. intSlots[6] then follows
                // the list selection in slots[15], where -1 means no selection and the old value
                // is kept.
                screen.intSlots[8] = screen.intSlots[6];
                screen.intSlots[6] = ((Entity) screen.slots[15]).intSlots[2] != -1 ? ((Entity) screen.slots[15]).intSlots[2] : screen.intSlots[6];
                boolean showCurrent = value == 1;
                byte spriteIndex = Registry.mapSlot((byte) (showCurrent ? screen.intSlots[6] : screen.intSlots[8]));
                boolean active = ((boolean[]) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[22]).slots[0])[(byte) (showCurrent ? screen.intSlots[6] : screen.intSlots[8])];
                data = (Entity) Registry.childAt(spriteIndex + 22, (Entity) screen.slots[3]);
                // When value is not 1, the icon comes from slots[17] or slots[16], chosen by the
                // flag of the previous index instead of by the sprite child.
                if (!showCurrent) {
                    data = active ? (Entity) screen.slots[17] : (Entity) screen.slots[16];
                }
                Registry.linkEntities(data, root);
                return GameLogic.handleListEvent(entity, event, value, screen);
            case 161:
                // Only applies when slots[26] is present and flag is 12. Value 1 sets mode 3 or 4
                // depending on which of the child's buttons was hit, and value 0 clears both
                // fields.
                if (event == -125 && (Entity) screen.slots[26] != null && (byte) screen.flag == 12) {
                    child = (Entity) screen.slots[26];
                    if (value == 1) {
                        if (entity == (Entity) child.slots[14]) {
                            child.intSlots[1] = 3;
                            refreshPopup(child);
                        } else if (entity == (Entity) child.slots[15]) {
                            child.intSlots[1] = 4;
                            refreshPopup(child);
                        }
                    } else if (value == 0) {
                        child.intSlots[3] = 0;
                        child.intSlots[1] = 0;
                    }
                }
                return handleEvent(entity, event, value, screen);
            case 78:
                forwardEvent(entity, event, value, (Entity) screen.slots[15]);
                if (event == -127 && (entity instanceof Entity) && GameLogic.isDescendant(((Entity) entity).mode, (short) 188)) {
                    data = (Entity) entity.slots[1];
                    // The manifest is rebuilt only when the tapped item belongs to the list in
                    // slots[16] and its selection differs from the cached intSlots[6]. The cache
                    // is then updated so a repeat tap does nothing.
                    if (data != null && (Entity) data.slots[1] == (Entity) screen.slots[16] && screen.intSlots[6] != ((Entity) screen.slots[16]).intSlots[2]) {
                        GameLogic.buildManifest(screen);
                        screen.intSlots[6] = ((Entity) screen.slots[16]).intSlots[2];
                    }
                }
                return handleEvent(entity, event, value, screen);
            case 21:
            case 130:
            case 145:
                // These modes hand the event to the screen in slots[4], recursing with the same
                // entity, event and value.
                return handleAction(entity, event, value, (Entity) screen.slots[4]);
            case 40:
                boolean done = false;
                // If the table is laid out here, the || short-circuits and generic processing is
                // skipped.
                if (event == -111 && entity == (Entity) screen.slots[17]) {
                    GameLogic.layoutTable(screen);
                    done = true;
                }
                return (done || GameLogic.handleListEvent(entity, event, value, screen));
            case 29:
            case 73:
            case 114:
            case 116:
                return GameLogic.handleListEvent(entity, event, value, screen);
            case 58:
                forwardEvent(entity, event, value, (Entity) screen.slots[15]);
                if (event == -127 && (entity instanceof Entity) && GameLogic.isDescendant(((Entity) entity).mode, (short) 188)) {
                    Entity parent = (Entity) entity.slots[1];
                    if (parent != null && (Entity) parent.slots[1] == (Entity) screen.slots[16] && screen.intSlots[6] != ((Entity) screen.slots[16]).intSlots[2]) {
                        GameLogic.buildManifest(screen);
                        screen.intSlots[6] = ((Entity) screen.slots[16]).intSlots[2];
                    }
                }
                return handleEvent(entity, event, value, screen);
            case 129:
                forwardEvent(entity, event, value, (Entity) screen.slots[16]);
                // The index is applied only on a real change of the slots[15] selection, after the
                // event has already gone to slots[16].
                if (event == -111 && entity == (Entity) screen.slots[15] && screen.intSlots[6] != ((Entity) screen.slots[15]).intSlots[2]) {
                    screen.intSlots[6] = ((Entity) screen.slots[15]).intSlots[2];
                    Registry.applyIndex((byte) screen.intSlots[6], screen);
                }
                return (GameLogic.handleListEvent(entity, event, value, screen))
                        ? true
                        : false;
            case 201:
                boolean picked = GameLogic.handleListEvent(entity, event, value, screen);
                // The code push runs only when generic processing did not take the event, and only
                // for value 1 on a reachable entity.
                if (!picked && event == -128 && (entity instanceof Entity) && GameLogic.isDescendant(((Entity) entity).mode, (short) 188) && value == 1) {
                    Registry.pushCode(lookupCodeSize((int) entity.shortSlots[5]), screen);
                    picked = true;
                }
                return picked;
            case 102:
                boolean handled = GameLogic.handleListEvent(entity, event, value, screen);
                if (event == -127 && (entity instanceof Entity) && GameLogic.isDescendant(((Entity) entity).mode, (short) 188)) {
                    // A selection of -1 falls back to the cached intSlots[6].
                    int idx = ((Entity) screen.slots[15]).intSlots[2] != -1 ? ((Entity) screen.slots[15]).intSlots[2] : screen.intSlots[6];
                    if (value == 1 && entity == GameLogic.getChild(idx, (Entity) screen.slots[15])) {
                        if ((byte) entity.state == -1) {
                            GameLogic.setEnabled(true, (Entity) screen.slots[7]);
                        } else {
                            GameLogic.setEnabled(false, (Entity) screen.slots[7]);
                        }
                    }
                } else if (event == -111 && value == 1) {
                    Entity selectedChild = GameLogic.getChild(entity.intSlots[2], entity);
                    // Children with state -1 or 1 are not dispatched, and handled keeps the
                    // generic result.
                    if ((byte) selectedChild.state != -1 && (byte) selectedChild.state != 1) {
                        handled = ActionDispatcher.dispatchCommand((int) selectedChild.shortSlots[5], screen);
                    }
                }
                return handled;
            case 143:
                boolean consumed = GameLogic.handleListEvent(entity, event, value, screen);
                if (event == -127 && value == 1) {
                    int code;
                    boolean allowed;
                    int selected = ((Entity) screen.slots[15]).intSlots[2];
                    if (selected != -1 && entity == GameLogic.getChild(selected, (Entity) screen.slots[15])) {
                        Entity item = ((Entity[]) screen.slots[16])[selected];
                        data = (Entity) screen.slots[3];
                        child = (Entity) Registry.childAt(8, data);
                        ActionDispatcher.assignSource(new Buffer((Buffer) item.slots[3]), child);
                        // Centres text shorter than 46 in that space. A height of 30 gives an
                        // offset of (46 - 30) / 2 = 8, and taller text gets 0.
                        if (ActionDispatcher.getHeight(child) < 46) {
                            setLimits(Registry.stateOf(child), (short) ((46 - ActionDispatcher.getHeight(child)) / 2), child);
                        } else {
                            setLimits(Registry.stateOf(child), (short) 0, child);
                        }
                        Entity description = (Entity) Registry.childAt(9, data);
                        ActionDispatcher.assignSource(new Buffer((Buffer) item.slots[2]), description);
                        Entity optionList = (Entity) Registry.childAt(4, data);
                        Entity firstOption = (Entity) Registry.childAt(5, data);
                        Entity secondOption = (Entity) Registry.childAt(6, data);
                        player = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[15];

                        if (isActive(firstOption)) {
                            removeItem(optionList, 0);
                        }
                        if (isActive(secondOption)) {
                            removeItem(optionList, 0);
                        }

                        code = 0;
                        if (ActionDispatcher.isActive(player) && ActionDispatcher.isReady(player)) {
                            allowed = GameLogic.activateSeat(Registry.parseCode(GameLogic.appendBytes(((Buffer) item.slots[1]).data, GameLogic.stringToBytes("MG_BUYURI_"))), player);
                            if (player.intSlots[0] == 2) {
                                allowed = false;
                            }
                            if (allowed) {
                                GameLogic.getSharedBuffer();
                                code = -34;
                            }
                        }

                        // code is narrowed to a byte before widening to a short. The values 0,
                        // -34, -35 and -30 all survive unchanged.
                        ActionDispatcher.setPriority((short) (byte) code, firstOption);
                        int attached = 0;
                        // The second option is attached at index 1 only if the first one was
                        // attached, and at index 0 otherwise.
                        if (code != 0) {
                            attached = 1;
                            ActionDispatcher.insertChildAt(optionList, firstOption, 0);
                        }

                        code = 0;
                        if (ActionDispatcher.isActive(player)) {
                            if (ActionDispatcher.isReady(player)) {
                                allowed = GameLogic.activateSeat(Registry.parseCode(GameLogic.appendBytes(((Buffer) item.slots[1]).data, GameLogic.stringToBytes("MG_CATURI_"))), player);
                                if (player.intSlots[1] == 2) {
                                    allowed = false;
                                }
                                if (allowed) {
                                    GameLogic.getSharedBuffer();
                                    code = -35;
                                } else {
                                    // When the seat is not allowed, the option shows -30 unless
                                    // intSlots[4] is 2, in which case it is hidden.
                                    code = player.intSlots[4] == 2 ? 0 : -30;
                                }
                            } else {
                                code = player.intSlots[4] == 2 ? 0 : -30;
                            }
                        }

                        ActionDispatcher.setPriority((short) (byte) code, secondOption);
                        if (code != 0) {
                            ActionDispatcher.insertChildAt(optionList, secondOption, attached);
                        }

                        if (optionList.intSlots[1] > 0) {
                            // Clears the flags on every option, then marks only the one at
                            // intSlots[8]. That value is reset to 0 after the view is refreshed.
                            for (int k = 0; k < optionList.intSlots[1]; k++) {
                                writeFlags(false, false, GameLogic.getChild(k, optionList));
                            }
                            GameLogic.setItemState(screen.intSlots[8], false, optionList);
                            writeFlags(true, false, GameLogic.getChild(screen.intSlots[8], optionList));
                            Registry.resetSlots(optionList);
                            data = (Entity) screen.slots[1];
                            ActionDispatcher.centerOnTarget(GameLogic.getChild(screen.intSlots[8], optionList), data);
                            data = (Entity) screen.slots[14];
                            ActionDispatcher.dispatchEvent(GameLogic.getChild(screen.intSlots[8], optionList), (Entity) optionList.slots[1], data);
                            screen.intSlots[8] = 0;
                            ActionDispatcher.refreshView(true, screen);
                        } else {
                            ActionDispatcher.refreshView(false, screen);
                        }
                    }
                } else if (event == -128 && entity == (Entity) screen.slots[10] && value == 0) {
                    data = (Entity) Registry.childAt(4, (Entity) screen.slots[3]);
                    screen.intSlots[8] = data.intSlots[2];
                    writeFlags(false, false, GameLogic.getChild(screen.intSlots[8], data));
                }
                return consumed;
            default:
                return false;
        }
    }

    // Scores the best five-card hand and writes its cards to slots[0].
    private static int selectSequence(Entity entity) {
        // Ranks the hand from the strongest category down. The third packScore argument on a first
        // call gives the category: 9 for a straight flush ending on rank 12, 8 for other straight
        // flushes, 7 quads, 6 full house, 4 straight, 3 trips, 2 two pair and 1 one pair. High
        // card starts from 0. The first nonzero score wins, and the matching five cards are left
        // in slots[0].
        short prevRank = (short) ((byte[]) entity.slots[1])[0];
        short runLength = 1;
        short cardCount = (short) entity.intSlots[0];
        int straightScore;
        if (cardCount >= 5) {
            // slots[1] lists indexes into slots[4] in descending rank order, so a run is a chain
            // of entries that each drop by exactly one. Every position that reaches a run of five
            // or more appends an entry to slots[2] and bumps intSlots[1]. Because intSlots[1] is
            // never reset here, it must be 0 on entry.
            for (short pos = 1; pos < cardCount; pos++) {
                if (((byte[]) entity.slots[1])[pos] == prevRank - 1) {
                    runLength++;
                    if (runLength >= 5) {
                        ((byte[]) entity.slots[2])[entity.intSlots[1]] = ((byte[]) entity.slots[1])[pos];
                        entity.intSlots[1] = entity.intSlots[1] + 1;
                    }
                } else {
                    runLength = 1;
                }
                // not enough cards left to complete a run
                if (5 - runLength > cardCount - pos - 1) {
                    break;
                }
                // prevRank is updated only after the early exit check, so a break leaves it on the
                // last compared entry.
                prevRank = (short) ((byte[]) entity.slots[1])[pos];
            }
            if (entity.intSlots[1] > 0) {
                // The straight's cards are taken from slots[2][0] through slots[2][0] + 4 in
                // slots[4], using the first card of each group.
                for (int k = 0; k < 5; k++) {
                    ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[((byte[]) entity.slots[2])[0] + k].data[0];
                }
                // The straight is scored on the card at offset 4 of the first recorded run.
                straightScore = setNibble(((ByteList[]) entity.slots[4])[((byte[]) entity.slots[2])[0] + 4].data[0], 0, 4);
            } else {
                straightScore = 0;
            }
        } else {
            straightScore = 0;
        }
        int straight = straightScore;
        int result = straightScore;
        if (straightScore != 0) {
            int flushScore;
            // A straight flush is tried only when prevCardValue is nonzero. Otherwise flushScore
            // is 0, and result falls back to 0 as well, so the lower categories are still checked.
            if (prevCardValue(entity) != 0) {
                short run = 0;
                // Tries every recorded run in order and takes the first one whose five rank groups
                // each hold a card of suit entity.level.
                while (true) {
                    if (run >= entity.intSlots[1]) {
                        flushScore = 0;
                        break;
                    }
                    short start = (short) ((byte[]) entity.slots[2])[run];
                    int suited = 1;
                    for (short step = 0; step < 5 && suited != 0; step++) {
                        ByteList group = ((ByteList[]) entity.slots[4])[start + step];
                        for (short k = 0; k < group.count; k++) {
                            int match;
                            // Bits 4 and 5 of a card byte hold the suit and the low four bits hold
                            // the rank.
                            if ((group.data[k] & 0x30) >> 4 == (byte) entity.level) {
                                match = 1;
                            } else {
                                match = 0;
                            }
                            // suited ends up as the last comparison unless a match breaks out
                            // early. One matching card is enough for a rank group, and a group
                            // with none ends the outer loop.
                            suited = match;
                            if (match != 0) {
                                break;
                            }
                        }
                    }
                    if (suited != 0) {
                        int rankType;
                        // The low four bits of the card at offset 4 decide between category 9 and
                        // category 8.
                        if ((((ByteList[]) entity.slots[4])[start + 4].data[0] & 0xf) == 12) {
                            rankType = 9;
                        } else {
                            rankType = 8;
                        }
                        flushScore = setNibble(((ByteList[]) entity.slots[4])[start + 4].data[0], 0, rankType);
                        break;
                    }
                    run++;
                }
            } else {
                flushScore = 0;
            }
            result = flushScore;
        }
        if (result == 0) {
            int quadScore;
            // slots[5] buckets rank groups by size: index 0 holds singles, 1 pairs, 2 triples and
            // 3 quads. Each data entry is an index into slots[4].
            if (((ByteList[]) entity.slots[5])[3].count != 0) {
                short quadIndex = (short) ((ByteList[]) entity.slots[5])[3].data[0];
                byte quadCard = ((ByteList[]) entity.slots[4])[quadIndex].data[0];
                int quadRank = quadCard & 0xf;
                ((byte[]) entity.slots[0])[0] = quadCard;
                // This copies as many cards as the quad group holds, starting at slot 1.
                for (short k = 1; k < ((ByteList[]) entity.slots[4])[quadIndex].count; k++) {
                    ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[quadIndex].data[k];
                }
                int score = setNibble(quadCard, 0, 7);
                // The kicker is the highest card in slots[1] order whose rank differs from the
                // quad, and it goes into slot 4.
                for (short k = 0; k < entity.intSlots[0]; k++) {
                    byte card = ((ByteList[]) entity.slots[4])[((byte[]) entity.slots[1])[k]].data[0];
                    if ((card & 0xf) != quadRank) {
                        score = setNibble(card, 1, score);
                        ((byte[]) entity.slots[0])[4] = card;
                        break;
                    }
                }
                quadScore = score;
            } else {
                quadScore = 0;
            }
            result = quadScore;
            if (quadScore == 0) {
                int fullHouseScore;
                // two triples, or one triple and one pair
                if (((ByteList[]) entity.slots[5])[2].count > 0 && ((ByteList[]) entity.slots[5])[1].count > 0 || ((ByteList[]) entity.slots[5])[2].count == 2) {
                    short tripleIndex = (short) ((ByteList[]) entity.slots[5])[2].data[0];
                    int score = setNibble(((ByteList[]) entity.slots[4])[tripleIndex].data[0], 0, 6);
                    for (int k = 0; k < 3; k++) {
                        ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[tripleIndex].data[k];
                    }
                    short pairIndex;
                    if (((ByteList[]) entity.slots[5])[2].count == 2) {
                        pairIndex = (short) ((ByteList[]) entity.slots[5])[2].data[1];
                    } else {
                        pairIndex = (short) ((ByteList[]) entity.slots[5])[1].data[0];
                    }
                    int fullScore = setNibble(((ByteList[]) entity.slots[4])[pairIndex].data[0], 1, score);
                    ((byte[]) entity.slots[0])[3] = ((ByteList[]) entity.slots[4])[pairIndex].data[0];
                    ((byte[]) entity.slots[0])[4] = ((ByteList[]) entity.slots[4])[pairIndex].data[1];
                    fullHouseScore = fullScore;
                } else {
                    fullHouseScore = 0;
                }
                result = fullHouseScore;
                // If the assignment inside the test gives a nonzero prevCardValue result, it is
                // returned as the score and outranks a straight. Only when it is 0 does the code
                // go on to the straight or the lower categories.
                if (fullHouseScore == 0 && (result = prevCardValue(entity)) == 0) {
                    if (straight == 0) {
                        int tripsScore;
                        if (((ByteList[]) entity.slots[5])[2].count != 0) {
                            short tripleIndex = (short) ((ByteList[]) entity.slots[5])[2].data[0];
                            byte tripleCard = ((ByteList[]) entity.slots[4])[tripleIndex].data[0];
                            for (int k = 0; k < 3; k++) {
                                ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[tripleIndex].data[k];
                            }
                            int score = setNibble(tripleCard, 0, 3);
                            short kickers = 0;
                            // Fills slots 3 and 4 with the two highest cards not of the triple's
                            // rank, scored at positions 1 and 2.
                            for (short k = 0; k < entity.intSlots[0]; k++) {
                                byte card = ((ByteList[]) entity.slots[4])[((byte[]) entity.slots[1])[k]].data[0];
                                if ((card & 0xf) != (tripleCard & 0xf)) {
                                    ((byte[]) entity.slots[0])[3 + kickers] = card;
                                    score = setNibble(card, kickers + 1, score);
                                    kickers++;
                                    if (kickers == 2) {
                                        break;
                                    }
                                }
                            }
                            tripsScore = score;
                        } else {
                            tripsScore = 0;
                        }
                        result = tripsScore;
                        if (tripsScore == 0) {
                            int twoPairScore;
                            // Only the first two pair groups are used. The kicker is the highest
                            // card matching neither pair's rank.
                            if (((ByteList[]) entity.slots[5])[1].count >= 2) {
                                short firstIndex = (short) ((ByteList[]) entity.slots[5])[1].data[0];
                                byte firstCard = ((ByteList[]) entity.slots[4])[firstIndex].data[0];
                                ((byte[]) entity.slots[0])[0] = ((ByteList[]) entity.slots[4])[firstIndex].data[0];
                                ((byte[]) entity.slots[0])[1] = ((ByteList[]) entity.slots[4])[firstIndex].data[1];
                                short secondIndex = (short) ((ByteList[]) entity.slots[5])[1].data[1];
                                byte secondCard = ((ByteList[]) entity.slots[4])[secondIndex].data[0];
                                ((byte[]) entity.slots[0])[2] = ((ByteList[]) entity.slots[4])[secondIndex].data[0];
                                ((byte[]) entity.slots[0])[3] = ((ByteList[]) entity.slots[4])[secondIndex].data[1];
                                int firstRank = firstCard & 0xf;
                                int secondRank = secondCard & 0xf;
                                // The first pair is packed at position 0 with category 2, and the
                                // second pair at position 1 on top of it.
                                int score = setNibble(secondCard, 1, setNibble(firstCard, 0, 2));
                                for (short k = 0; k < entity.intSlots[0]; k++) {
                                    byte card = ((ByteList[]) entity.slots[4])[((byte[]) entity.slots[1])[k]].data[0];
                                    if ((card & 0xf) != firstRank && (card & 0xf) != secondRank) {
                                        ((byte[]) entity.slots[0])[4] = card;
                                        score = setNibble(card, 2, score);
                                        break;
                                    }
                                }
                                twoPairScore = score;
                            } else {
                                twoPairScore = 0;
                            }
                            result = twoPairScore;
                            if (twoPairScore == 0) {
                                int pairScore;
                                // This branch is scored only with exactly one pair. Two or more
                                // pairs were already caught as two pair, so they never reach here.
                                if (((ByteList[]) entity.slots[5])[1].count != 1) {
                                    pairScore = 0;
                                } else {
                                    int score = setNibble(((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[1].data[0]].data[0], 0, 1);
                                    // The three highest singles go into slots 0 to 2, with the
                                    // pair in slots 3 and 4. This differs from the other
                                    // categories, which put the main group first.
                                    for (int k = 0; k < 3; k++) {
                                        ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[0].data[k]].data[0];
                                        score = setNibble(((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[0].data[k]].data[0], k + 1, score);
                                    }
                                    ((byte[]) entity.slots[0])[3] = ((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[1].data[0]].data[0];
                                    ((byte[]) entity.slots[0])[4] = ((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[1].data[0]].data[1];
                                    pairScore = score;
                                }
                                result = pairScore;
                                if (pairScore == 0) {
                                    // High card packs the five highest singles at positions 0 to
                                    // 4, starting from 0. It assumes slots[5][0] holds at least
                                    // five entries.
                                    int score = 0;
                                    for (int k = 0; k < 5; k++) {
                                        score = setNibble(((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[0].data[k]].data[0], k, score);
                                        ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[0].data[k]].data[0];
                                    }
                                    result = score;
                                }
                            }
                        }
                    } else {
                        result = straight;
                    }
                }
            }
        }
        return result;
    }

    public static Entity findByKey(Entity[] entities, int count, Buffer key, Entity scope) {
        // Returns the first non-null entity among the first count entries whose slots[1] key
        // matches, or null if none does. count must not exceed entities.length.
        for (int i = 0; i < count; i++) {
            Entity entity = entities[i];
            if (entity == null || !GameLogic.bytesMatch(key, (Buffer) entity.slots[1])) {
                continue;
            }
            return entity;
        }
        return null;
    }

}
