import java.util.Vector;

public final class ActionDispatcher {

    /**
     * Steps the state machine held in context by one step. The outer switch picks the flow by
     * context.mode. The inner switch picks the step by offset, level or limit, depending on the
     * flow. Most steps end by calling advanceTo or setHandle, which choose the next step, so one
     * call runs exactly one step.
     */
    public static void advanceState(Entity context) {
        switch (context.mode) {
            case 142: {
                Entity root = Registry.getRoot();
                Entity formEntity = (Entity) ((Entity) root.slots[9])
                        .slots[11];
                // In this flow offset is the step counter. level is not a counter here: it holds a
                // flag computed in step 0 and read in step 1.
                switch ((byte) context.offset) {
                    case 0: {
                        // level becomes 1 when intSlots[2] of the resolved target is positive,
                        // otherwise 0. Step 1 reads this flag to decide whether to post event 18
                        // and wait with no timeout.
                        context.level = (short) (Registry
                                .resolveTargetOf(
                                        (Entity) ((Entity) context.slots[2])
                                                .slots[18])
                                .intSlots[2] > 0 ? 1 : 0);

                        // Layout work runs only while the root form is not visible. Either way the
                        // flow still moves on to step 1.
                        if (!ActionProcessor.isRootVisible(formEntity)) {
                            if (context.level != 0) {
                                // Read the pending total before the field is moved, because it is
                                // copied into formField.intSlots[1] further down.
                                int pendingTotal = ((Entity) ((Entity) context.slots[2])
                                        .slots[18]).intSlots[1];
                                Entity formField = (Entity) ((Entity) root.slots[9])
                                        .slots[2];
                                Entity rootField = Registry.getRoot();
                                Entity formEntity2 = (Entity) ((Entity) rootField.slots[9])
                                        .slots[11];

                                // Form kind 3 pushes the field by the fixed amount 1000000 and
                                // sets intSlots[9] to 5. Kind 2 zeroes intSlots[2] first and
                                // advances by the setting read with index 0. Every other kind
                                // advances by the field's own intSlots[3].
                                if (formEntity2.intSlots[1] == 3) {
                                    ActionProcessor.advancePosition(
                                            1000000, formField);
                                    ((Entity) ((Entity) rootField.slots[9])
                                            .slots[2]).intSlots[9] = 5;
                                } else if (formEntity2.intSlots[1] == 2) {
                                    formField.intSlots[2] = 0;
                                    ActionProcessor.advancePosition(
                                            ActionProcessor.readSetting(
                                                    GameLogic.getDisplayWidth(formEntity2), 0),
                                            formField);
                                    formField.intSlots[4] = 1;
                                } else {
                                    ActionProcessor.advancePosition(
                                            formField.intSlots[3], formField);
                                }

                                // The pending total is copied only for kinds other than 0 and 3,
                                // and only while formEntity2 is not visible.
                                if (formEntity2.intSlots[1] != 0
                                        && formEntity2.intSlots[1] != 3
                                        && !ActionProcessor.isRootVisible(formEntity2)) {
                                    formField.intSlots[1] = pendingTotal;
                                }

                                // The blind level is updated before syncNode, so the synced node
                                // already holds the new level.
                                GameLogic.updateBlindLevel(formField);
                                Registry.syncNode(formField);
                            } else {
                                Entity formField = (Entity) ((Entity) root.slots[9])
                                        .slots[2];
                                Entity rootField = Registry.getRoot();

                                // Only form kind 2 adjusts intSlots[4] here. In phase 3 the field
                                // is set to 1 by way of the counted occupied entries; in any other
                                // phase intSlots[4] is set to 3.
                                if (((Entity) ((Entity) rootField.slots[9])
                                        .slots[11]).intSlots[1] == 2) {
                                    if (Registry
                                            .getPhaseCode((Entity) ((Entity) rootField
                                                    .slots[9]).slots[11]) == 3) {
                                        int resolved = GameLogic.countOccupied(
                                                (Entity) ActionProcessor.getBuffer(
                                                        (Entity) ((Entity) rootField.slots[9])
                                                                .slots[8])
                                                        .slots[18]);
                                        formField.intSlots[2] = resolved;
                                        ActionProcessor.advancePosition(
                                                ActionProcessor.readSetting(
                                                        GameLogic.getDisplayWidth((Entity) ((Entity) rootField
                                                                .slots[9]).slots[11]),
                                                        formField.intSlots[2]), formField);
                                        formField.intSlots[4] = 2;
                                    } else {
                                        formField.intSlots[4] = 3;
                                    }
                                }

                                // intSlots[3] is set to -1 before normalizeLayout, so the layout
                                // is normalized with that value already in place.
                                formField.intSlots[3] = -1;
                                normalizeLayout(formField);
                                GameLogic.updateBlindLevel(formField);
                                Registry.syncNode(formField);
                            }

                            editChildren((Entity) ((Entity) root.slots[9])
                                    .slots[22]);
                        }

                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        // Wait 2000 by default. When the step-0 flag is set, event 18 is posted
                        // and the delay becomes -1. Going by the name defaultDelay2, -1 appears to
                        // mean no timed advance.
                        int defaultDelay2 = 2000;
                        if (context.level != 0) {
                            Registry.postEvent((byte) 18, context);
                            defaultDelay2 = -1;
                        }
                        setHandle((byte) 2, defaultDelay2, context);
                        return;
                    }
                    case 2: {
                        resetPosition((Entity) ((Entity) root.slots[9])
                                .slots[2]);
                        GameLogic.refreshSiblings((Entity) ((Entity) root.slots[9])
                                .slots[8]);
                        Registry.refreshTable((Entity) ((Entity) root.slots[9])
                                .slots[22]);

                        // The result code depends on visibility: -86 when the root form is
                        // visible, -88 when it is not.
                        if (ActionProcessor.isRootVisible(formEntity)) {
                            applyResult(-86, (Entity) context.slots[1]);
                        } else {
                            applyResult(-88, (Entity) context.slots[1]);
                        }

                        advanceTo((byte) 3, context);
                        return;
                    }
                }
                return;
            }
            case 5: {
                // In this flow level is the step counter. Step 1 hands control to event 4 and does
                // not advance.
                switch ((byte) context.level) {
                    case 0: {
                        Registry.postAction((byte) 13, context);
                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        GameLogic.triggerEvent((byte) 4, context);
                        return;
                    }
                }
                return;
            }
            case 22: {
                switch ((byte) context.offset) {
                    case 0: {
                        if (context.level == 0) {
                            Registry.postEvent((byte) 13, context);
                            // The dispatch code is offset by the display width. For example, width
                            // 2 gives code 20.
                            GameLogic.dispatch(
                                    18 + GameLogic.getDisplayWidth((Entity) ((Entity) Registry.getRoot()
                                            .slots[9]).slots[11]),
                                    false,
                                    (Entity) ((Entity) Registry.getRoot()
                                            .slots[9]).slots[14]);
                        }
                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        Registry.postAction((byte) 18, context);
                        advanceTo((byte) 2, context);
                        return;
                    }
                    case 2: {
                        Registry.postAction((byte) 19, context);
                        advanceTo((byte) 3, context);
                        return;
                    }
                    case 3: {
                        if (((Entity) ((Entity) Registry.getRoot().slots[9])
                                .slots[11]).intSlots[1] == 2) {
                            if (context.level == 0) {
                                Registry.postEvent((byte) 15, context);
                            }
                        }
                        advanceTo((byte) 4, context);
                        return;
                    }
                    case 4: {
                        GameLogic.triggerEvent((byte) 1, context);
                        return;
                    }
                }
                return;
            }
            case 149: {
                Entity formEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                Entity sEntity = (Entity) ((Entity) context.slots[2])
                        .slots[18];
                int size = getSize(sEntity);

                // In this flow limit is the step counter. level holds the "something changed" flag
                // that sets the delays in steps 5 and 6, and offset is the flag read in step 3.
                switch ((byte) context.limit) {
                    case 0: {
                        // Clear the change flag at the start of each round. Step 0 is re-entered
                        // from step 6.
                        context.level = 0;
                        ActionProcessor.resetEntries(formEntity);
                        GameLogic.clearMarks(formEntity);

                        // When intSlots[3] is zero or less, the flow skips to step 7 and ends the
                        // turn.
                        if (sEntity.intSlots[3] > 0) {
                            setHandle((byte) 1, 600, context);
                        } else {
                            setHandle((byte) 7, 1000, context);
                            GameLogic.clearTurn((Entity) context.slots[1]);
                        }
                        return;
                    }
                    case 1: {
                        Entity headerVal = ActionProcessor.getHeader((Entity) context.slots[1]);
                        // intSlots[3] is treated as a one-based count here. For example, a value
                        // of 3 looks up index 2.
                        int targetSlot = Registry.findIndex(sEntity.intSlots[3] - 1, sEntity);

                        assignSource(new Buffer(targetSlot),
                                (Entity) headerVal.slots[1]);
                        advanceTo((byte) 2, context);
                        return;
                    }
                    case 2: {
                        // Each pass re-reads slots[3], so the same node is compared size times.
                        // When the action is 5, intSlots[2] is lowered to cEntity's value.
                        for (int idx = 0; idx < size; idx++) {
                            Entity hEntity = (Entity) context.slots[3];
                            Entity cEntity = ActionProcessor.findCommonNode(hEntity);

                            if (cEntity != null) {
                                if (Registry.compareValues(hEntity.intSlots[2], cEntity.intSlots[3]) > 0) {
                                    GameLogic.setAction((byte) 3, cEntity);
                                } else {
                                    GameLogic.setAction((byte) 5, cEntity);
                                    hEntity.intSlots[2] = cEntity.intSlots[3];
                                }
                            }
                        }
                        advanceTo((byte) 3, context);
                        return;
                    }
                    case 3: {
                        // The flow stays on step 3, polling, until offset is set or hasBetter
                        // reports true.
                        if (context.offset != 0
                                || ActionProcessor.hasBetter((Entity) ((Entity) context.slots[2])
                                        .slots[3])) {
                            advanceTo((byte) 4, context);
                        }
                        return;
                    }
                    case 4: {
                        // Record whether all flags match, before grouping, so that later rounds
                        // can skip the wait in step 3.
                        context.offset = (short) (ActionProcessor
                                .allFlagsMatch(sEntity) ? 1 : 0);
                        ActionProcessor.collectBest(
                                (Vector) context.slots[4],
                                sEntity.intSlots[3] - 1, sEntity);
                        Registry.postAction((byte) 14, context);
                        Registry.postEvent((byte) 14, context);
                        advanceTo((byte) 5, context);
                        return;
                    }
                    case 5: {
                        int delayB = 0;
                        if (((Entity) context.slots[2]).level == 0) {
                            byte targetSlot = -1;
                            Entity target = null;

                            // Entries whose index equals base are not refreshed and do not set the
                            // change flag.
                            byte base = Registry.nextKind();

                            for (int idx = 0; idx < ((Vector) context.slots[4])
                                    .size(); idx++) {
                                Entity entry = (Entity) ((Vector) context.slots[4])
                                        .elementAt(idx);
                                target = entry;
                                targetSlot = ActionProcessor.indexOf(
                                        entry, sEntity);

                                if (targetSlot != base) {
                                    GameLogic.updateSeatView(targetSlot, true,
                                            entry.intSlots[2],
                                            true, formEntity);
                                    context.level = 1;
                                }
                            }

                            // Kind 1 is chosen only after the loop, so the loop compares every
                            // entry against the base taken before it.
                            Registry.chooseKind((byte) 1);

                            GameLogic.distribute((Vector) context.slots[4],
                                    sEntity.intSlots[3] - 1, sEntity);
                            // targetSlot and target come from the last vector entry. When the
                            // vector is empty, targetSlot stays -1 and target stays null.
                            Entity cEntity = GameLogic.getChild(
                                    ((Entity[]) formEntity.slots[5])[targetSlot]);
                            // Chips change by the difference between the entry value and the
                            // current child value. For example, 120 - 80 gives 40.
                            Registry.updateChips(
                                    (target.intSlots[2] - Registry.getValueOf(
                                            resolveTarget(cEntity))),
                                    getCurrent());

                            for (int idx = 0; idx < ((Vector) context.slots[4])
                                    .size(); idx++) {
                                Entity entry = (Entity) ((Vector) context.slots[4])
                                        .elementAt(idx);
                                GameLogic.applyFrame(ActionProcessor
                                        .indexOf(entry, sEntity), entry,
                                        formEntity);
                            }

                            // Wait 250 only if something was refreshed.
                            delayB = context.level != 0 ? 250 : 0;
                        } else {
                            GameLogic.distribute(
                                    (Vector) context.slots[4],
                                    sEntity.intSlots[3] - 1,
                                    sEntity);
                        }
                        // The vector is emptied after the next step is scheduled. Both branches
                        // above have already used it.
                        setHandle((byte) 6, delayB, context);
                        ((Vector) context.slots[4]).removeAllElements();
                        return;
                    }
                    case 6: {
                        // Wait 500 after a round that changed something, otherwise go on at once.
                        // Step 0 follows and starts the next round.
                        int delayA = context.level != 0 ? 500 : 0;

                        if (((Entity) context.slots[2]).level == 0) {
                            Registry.postAction((byte) 24, context);
                        }

                        setHandle((byte) 0, delayA, context);
                        return;
                    }
                    case 7: {
                        GameLogic.triggerEvent((byte) 8, context);
                        return;
                    }
                }
                return;
            }
            case 190: {
                Entity slotHandler = (Entity) ((Entity) context.slots[2])
                        .slots[18];
                // In this flow offset is the step counter. finished defers triggerEvent until
                // after the switch, so it fires only from step 4.
                boolean finished = false;
                switch ((byte) context.offset) {
                    case 0: {
                        if (ActionProcessor.hasBetter((Entity) ((Entity) context.slots[2])
                                .slots[2])) {
                            advanceTo((byte) 1, context);
                        }
                        break;
                    }
                    case 1: {
                        if (context.level == 0) {
                            Cell valA = new Cell();
                            Entity hEntity = (Entity) context.slots[3];
                            int valB;

                            // hEntity.offset is set to 1 before the two cells are stored. It may
                            // be changed to 3 below when a reorder is needed.
                            hEntity.offset = 1;
                            valA.kind = 6;

                            // Each amount is capped by its limit. For example, a value of 80 with
                            // a limit of 50 stores 50.
                            if (((Entity) hEntity.slots[11])
                                    .intSlots[2] < Registry.getLimit((Entity) hEntity.slots[13])) {
                                valB = ((Entity) hEntity.slots[11]).intSlots[2];
                            } else {
                                valB = Registry.getLimit((Entity) hEntity.slots[13]);
                            }

                            valA.value = valB;

                            GameLogic.setPosition(valA, (Entity) hEntity.slots[11]);

                            Entity target = (Entity) hEntity.slots[11];
                            // The previous slots[0] is kept in slots[4] before the target replaces
                            // it, and stepNode then runs on that new pair. The same swap is
                            // repeated for slots[10].
                            hEntity.slots[4] = (Entity) hEntity.slots[0];
                            hEntity.slots[0] = target;
                            GameLogic.stepNode(hEntity);

                            valA.kind = 7;

                            if (((Entity) hEntity.slots[10]).intSlots[2] < Registry.getSecondaryLimit((Entity) hEntity.slots[13]))
                                valB = ((Entity) hEntity.slots[10]).intSlots[2];
                            else
                                valB = Registry.getSecondaryLimit((Entity) hEntity.slots[13]);

                            valA.value = valB;

                            GameLogic.setPosition(valA, (Entity) hEntity.slots[10]);

                            target = (Entity) hEntity.slots[10];
                            hEntity.slots[4] = (Entity) hEntity.slots[0];
                            hEntity.slots[0] = target;
                            GameLogic.stepNode(hEntity);

                            // When a reorder is needed, state 3 is initialized. Regions are
                            // compacted only if initializing cleared the need for a reorder.
                            if (ActionProcessor.needsReorder(hEntity)) {
                                hEntity.offset = 3;
                                initialize(hEntity);

                                if (!ActionProcessor.needsReorder(hEntity)) {
                                    GameLogic.compactRegions(hEntity);
                                }
                            }
                        }

                        // When in range, wait 2500 in step 3 and then go on to step 2. Otherwise
                        // go to step 2 at once.
                        if (ActionProcessor.isInRange((Entity) context.slots[3])) {
                            setHandle((byte) 3, 2500, context);
                        } else {
                            advanceTo((byte) 2, context);
                        }

                        break;
                    }
                    case 2: {
                        Entity fEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                        Entity hEntity = (Entity) context.slots[3];
                        Entity tEntity = (Entity) hEntity.slots[11];
                        Entity bEntity = (Entity) hEntity.slots[10];
                        byte targetSlot = ActionProcessor.indexOf(tEntity,
                                slotHandler);

                        // Marks for the two slots are updated, slots[10] before slots[11].
                        Registry.updateMarks(ActionProcessor.indexOf(bEntity, slotHandler),
                                getDirection(bEntity), Registry.getCellOf(bEntity),
                                fEntity);
                        Registry.updateMarks(targetSlot,
                                getDirection(tEntity), Registry.getCellOf(tEntity),
                                fEntity);

                        if (ActionProcessor.isBlockStart(bEntity)
                                || ActionProcessor.isBlockStart(tEntity)) {
                            Registry.resetAction(context);
                        }

                        processTurn(ActionProcessor.getHeader((Entity) context.slots[1]));
                        advanceTo((byte) 4, context);
                        break;
                    }
                    case 3: {
                        if (context.level == 0) {
                            Registry.postEvent((byte) 16, context);
                        }

                        advanceTo((byte) 2, context);
                        break;
                    }
                    case 4: {
                        finished = true;
                        break;
                    }
                }
                if (finished) {
                    GameLogic.triggerEvent((byte) 3, context);
                }
                return;
            }
            case 198: {
                // The state byte comes from slots[3].offset. Kinds 4, 6 and 8 each draw,
                // initialize to the next odd state and pick a range of handles.
                byte targetSlot = (byte) ((Entity) context.slots[3]).offset;
                // 25 means no layout refresh. It is changed only by the kind branches below.
                int actionTypeFlag = 25;
                boolean finFlag = isInRange((Entity) context.slots[3]);

                if (finFlag || targetSlot == 4) {
                    Entity playerKey = Registry.getPlayerOf((Entity) context.slots[1]);
                    Entity sEntity = (Entity) ((Entity) context.slots[2])
                            .slots[18];
                    byte r3 = ActionProcessor.indexOf((Entity) ((Entity) context.slots[3])
                            .slots[3],
                            sEntity);
                    byte r1 = ActionProcessor.indexOf((Entity) ((Entity) context.slots[3])
                            .slots[11],
                            sEntity);
                    byte r2 = ActionProcessor.indexOf((Entity) ((Entity) context.slots[3])
                            .slots[10],
                            sEntity);
                    // The r1 and r2 slots are refreshed only when they differ from r3, and r3 only
                    // when in range, so no slot is refreshed twice.
                    if (r3 != r1)
                        GameLogic.refreshSlot(r1, playerKey);

                    if (r3 != r2)
                        GameLogic.refreshSlot(r2, playerKey);

                    if (finFlag)
                        GameLogic.refreshSlot(r3, playerKey);
                }

                switch ((byte) context.level) {
                    case 0: {
                        Entity formEntity = (Entity) ((Entity) context.slots[1])
                                .slots[22];
                        int postAction = -1;
                        int idx = 0;
                        int idxEnd = 0;

                        switch (targetSlot) {
                            case 4: {
                                actionTypeFlag = 8;

                                Entity hEntity = (Entity) context.slots[3];
                                Entity table;
                                Entity cEntity;
                                // Kind 4 draws three times. Kinds 6 and 8 draw once.
                                for (int idx2x = 0; idx2x < 3; idx2x++) {
                                    ActionProcessor.drawNext((Entity) hEntity.slots[7]);
                                }

                                table = (Entity) ((Entity) Registry.getRoot()
                                        .slots[9]).slots[22];

                                if (isEditable(Registry.resolveTargetOf(ActionProcessor.getActiveScreen()))) {
                                    Entity rootEntity = Registry.getRoot();
                                    Entity formEntity2 = getActiveState();
                                    cEntity = Registry.resolveTargetOf((Entity) ActionProcessor.getBuffer((Entity) ((Entity) rootEntity
                                            .slots[9]).slots[8]).slots[18]);

                                    ActionProcessor.adjustCounter((byte) 2, 1, table);
                                    Registry.placeChip((byte) 1, 1, table);

                                    // Chip 2, 3 or 4 is placed according to whether the resolved
                                    // target is slots[10], slots[11] or neither.
                                    if ((Entity) formEntity2.slots[10] == cEntity)
                                        Registry.placeChip((byte) 2, 1, table);
                                    else if ((Entity) formEntity2.slots[11] == cEntity)
                                        Registry.placeChip((byte) 3, 1, table);
                                    else
                                        Registry.placeChip((byte) 4, 1, table);
                                }

                                hEntity.offset = 5;
                                initialize(hEntity);

                                if (!ActionProcessor.needsReorder(hEntity)) {
                                    GameLogic.compactRegions(hEntity);
                                }

                                applyStateBits((byte) 2, formEntity);
                                idx = 1;
                                idxEnd = 3;
                                postAction = 15;
                                break;
                            }
                            case 6: {
                                actionTypeFlag = 6;

                                Entity hEntity = (Entity) context.slots[3];
                                ActionProcessor.drawNext((Entity) hEntity.slots[7]);
                                hEntity.offset = 7;
                                initialize(hEntity);

                                if (!ActionProcessor.needsReorder(hEntity)) {
                                    GameLogic.compactRegions(hEntity);
                                }

                                applyStateBits((byte) 3, formEntity);
                                idx = 4;
                                idxEnd = 4;
                                postAction = 16;
                                break;
                            }
                            case 8: {
                                actionTypeFlag = 6;
                                Entity hEntity = (Entity) context.slots[3];
                                Entity table;

                                ActionProcessor.drawNext((Entity) hEntity.slots[7]);
                                table = (Entity) ((Entity) Registry.getRoot().slots[9])
                                        .slots[22];

                                if (isEditable(Registry.resolveTargetOf(ActionProcessor.getActiveScreen()))) {
                                    Registry.placeChip((byte) 6, 1, table);
                                    ActionProcessor.adjustCounter((byte) 3, 1, table);
                                }

                                hEntity.offset = 9;
                                initialize(hEntity);

                                if (!ActionProcessor.needsReorder(hEntity)) {
                                    GameLogic.compactRegions(hEntity);
                                }

                                applyStateBits((byte) 4, formEntity);
                                idx = 5;
                                idxEnd = 5;
                                postAction = 17;
                                break;
                            }
                        }

                        byte[] addedKinds = (byte[]) ((Entity) ((Entity) context.slots[2])
                                .slots[18]).slots[3];
                        // The loop covers indexes idx-1 up to idxEnd-1. Kind 4 sets handles 0 to
                        // 2, kind 6 sets 3 and kind 8 sets 4. Any other kind leaves idx at 0, so
                        // the loop does not run, and postAction stays -1.
                        for (int idx2 = (idx - 1); idx2 < idxEnd; idx2++) {
                            setHandle((byte) idx2, addedKinds[idx2], formEntity);
                        }

                        advanceTo((byte) 1, context);
                        Registry.postAction((byte) postAction, context);
                        GameLogic.triggerEvent((byte) 4, context);
                        break;
                    }
                }

                if (25 != actionTypeFlag) {
                    Registry.refreshLayout(actionTypeFlag, false, (Entity) ((Entity) Registry
                            .getRoot().slots[9]).slots[14]);
                }
                return;
            }
            case 151: {
                switch ((byte) context.offset) {
                    case 0: {
                        Entity sEntity = (Entity) ((Entity) context.slots[2])
                                .slots[18];
                        Entity formEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                        byte targetSlot = ActionProcessor.indexOf(
                                (Entity) context.slots[4], sEntity);
                        Entity cEntity = GameLogic.getChild(
                                ((Entity[]) formEntity.slots[5])[targetSlot]);
                        Registry.updateChips(
                                (((Entity) context.slots[4]).intSlots[2] - Registry.getValueOf(
                                        resolveTarget(cEntity))),
                                getCurrent());
                        GameLogic.applyFrame(targetSlot, (Entity) context.slots[4],
                                formEntity);

                        int delayA = context.level != 0 ? 500 : 0;
                        Registry.postAction((byte) 24, context);
                        setHandle((byte) 1, delayA, context);
                        return;
                    }
                    case 1: {
                        GameLogic.triggerEvent((byte) 9, context);
                        return;
                    }
                }
                return;
            }
            // Steps run only while offset is 0. The cursor is the step counter, and step 12 ends
            // the flow by setting offset to 1.
            case 119: {
                if (context.offset == 0) {
                    // The owner is cached in slots[4] so that later steps read the same owner.
                    context.slots[4] = (Entity) ((Entity) context.slots[3]).slots[0];
                    Entity owner = (Entity) context.slots[4];
                    Entity fEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                    Entity hEntity = (Entity) ((Entity) context.slots[2])
                            .slots[18];

                    switch ((byte) context.cursor) {
                        case 0: {
                            GameLogic.clearTurn(
                                    (Entity) context.slots[1]);

                            // When the record is flagged, it takes step 7 if in range, else step
                            // 12.
                            if (((Entity) context.slots[3]).flag != 0) {
                                Registry.markFlag(false, context);

                                if (isInRange((Entity) context.slots[3])) {
                                    advanceTo((byte) 7, context);
                                    break;
                                }

                                advanceTo((byte) 12, context);
                                break;
                            }

                            Registry.markFlag(true, context);

                            if (!ActionProcessor.isBlockStart(owner)
                                    && !GameLogic.isPending(((Entity[]) ((Entity) Registry.getRoot().slots[9])
                                            .slots[4])[(13)])) {
                                advanceTo((byte) 1, context);
                                break;
                            }

                            byte wKind = (byte) ((Entity) context.slots[3]).offset;
                            if (wKind != 3) {
                                byte rank = GameLogic.mapRank(wKind);
                                // When the owner lacks the rank's flag, level is set to 0 and the
                                // flow stays on this step. Kind 3 skips the rank check.
                                if (!((boolean[]) owner.slots[6])[rank]) {
                                    context.level = 0;
                                    break;
                                }
                            }

                            context.level = 1;
                            Registry.linkRecord((Entity) context.slots[3], owner);
                            advanceTo((byte) 3, context);
                            break;
                        }
                        case 1: {
                            if ((byte) ((Entity) context.slots[3]).offset != 3) {
                                byte rank = GameLogic.mapRank((byte) ((Entity) context.slots[3]).offset);
                                if (!((boolean[]) owner.slots[6])[rank]) {
                                    context.level = 0;
                                    break;
                                }
                            }

                            context.level = 1;
                            Registry.linkRecord((Entity) context.slots[3], owner);
                            Entity limits = (Entity) context.slots[2];

                            // Amounts are scaled by 100 before being compared with the thresholds
                            // in limits.intSlots. The comparison is > for kind 4 and >= for the
                            // other kinds.
                            boolean conB = ((Cell) owner.slots[3]).kind == 5
                                    && Registry.getCellOf(owner).value
                                            * 100 >= limits.intSlots[1];
                            context.limit = (short) (conB ? 1 : 0);

                            limits = (Entity) context.slots[2];
                            byte wKind2 = Registry.getCellOf(owner).kind;
                            int wKind3 = Registry.getCellOf(owner).value * 100;
                            boolean conC = ((Cell) owner.slots[3]).kind == 5;

                            boolean conD = conC
                                    || (wKind2 == 2 && wKind3 >= limits.intSlots[3])
                                    || (wKind2 == 4 && wKind3 > limits.intSlots[5])
                                    || (wKind2 == 3 && wKind3 >= limits.intSlots[2])
                                    || (wKind2 == 0 && owner.intSlots[1] > limits.intSlots[4]);

                            context.index = (short) (conD ? 1 : 0);

                            // When neither condition holds, go to step 2 at once and skip the 1000
                            // wait.
                            if (context.limit == 0 && context.index == 0) {
                                advanceTo((byte) 2, context);
                                break;
                            }

                            if (((Entity) context.slots[2]).level == 0) {
                                GameLogic.refreshAt(ActionProcessor.indexOf(owner, hEntity),
                                        true, fEntity);
                            }

                            setHandle((byte) 2, 1000, context);
                            break;
                        }
                        case 2: {
                            // When the limits entity has a non-zero level, the flow only
                            // refreshes. Otherwise event 8 takes precedence over event 9.
                            if (((Entity) context.slots[2]).level != 0) {
                                byte targetSlot = ActionProcessor.indexOf(owner, hEntity);
                                if (GameLogic.isSelected(((Entity[]) fEntity.slots[5])[targetSlot])) {
                                    GameLogic.refreshAt(targetSlot, false, fEntity);
                                }
                            } else if (context.limit != 0) {
                                Registry.postEvent((byte) 8, context);
                            } else if (context.index != 0) {
                                Registry.postEvent((byte) 9, context);
                            }

                            advanceTo((byte) 5, context);
                            break;
                        }
                        case 3: {
                            // The flow waits on step 3 until fEntity is incomplete. Only then is
                            // an empty cell stored and the flow moved to step 4. Events that fire
                            // after advanceTo see step 4.
                            if (!Registry.isComplete(fEntity)) {
                                GameLogic.setPosition(new Cell(), owner);
                                advanceTo((byte) 4, context);
                                Registry.postEvent((byte) 12, context);
                            }
                            break;
                        }
                        case 5: {
                            GameLogic.stepNode((Entity) context.slots[3]);

                            Entity sEntity = (Entity) ((Entity) context.slots[2])
                                    .slots[18];
                            byte targetSlot = ActionProcessor.indexOf(owner,
                                    sEntity);
                            Entity playerEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                            Cell updatedcell = Registry.getCellOf(owner);
                            // The kind is read before resetAction, so the test below uses the
                            // state from before the reset.
                            byte updatedstate = Registry.getCellOf(owner).kind;

                            Registry.resetAction(context);

                            if (updatedstate == 3 || updatedstate == 4
                                    || updatedstate == 5) {
                                ActionProcessor.resetEntries(playerEntity);
                            }

                            Registry.updateMarks(targetSlot,
                                    getDirection(owner), updatedcell,
                                    playerEntity);

                            Entity headerVal = ActionProcessor.getHeader((Entity) context.slots[1]);
                            int num = Registry.getLength(sEntity);

                            assignSource(new Buffer(num), (Entity) headerVal.slots[1]);

                            int loopPri = -1;
                            // Wait 1000 unless the owner starts a block. Direction 2 instead goes
                            // to step 6, which then returns to step 0.
                            if (!ActionProcessor.isBlockStart(owner)) {
                                loopPri = 1000;
                            }

                            if (getDirection(owner) == 2) {
                                Registry.postAction((byte) 21, context);
                                advanceTo((byte) 6, context);
                                break;
                            }

                            setHandle((byte) 0, loopPri, context);
                            break;
                        }
                        case 6: {
                            if (((Entity) context.slots[2]).level != 0) {
                                ActionProcessor.releaseChildren((Entity) context.slots[0]);
                            }

                            advanceTo((byte) 0, context);
                            break;
                        }
                        case 7: {
                            Registry.postEvent((byte) 21, context);
                            advanceTo((byte) 8, context);
                            break;
                        }
                        case 8: {
                            if (ActionProcessor.hasBetter((Entity) ((Entity) context.slots[2])
                                    .slots[3])) {
                                advanceTo((byte) 12, context);
                            }
                            break;
                        }
                        case 9: {
                            Registry.postEvent((byte) 7, context);
                            advanceTo((byte) 3, context);
                            break;
                        }
                        case 10: {
                            Registry.postEvent((byte) 17, context);
                            advanceTo((byte) 3, context);
                            break;
                        }
                        case 11: {
                            if (((Entity) context.slots[2]).level == 0) {
                                setFlagByte(true, (byte) -1, fEntity);
                                GameLogic.clearTurn((Entity) context.slots[1]);
                            }
                            advanceTo((byte) 3, context);
                            break;
                        }
                        case 12: {
                            context.offset = 1;
                            break;
                        }
                    }

                    // The counter is updated only once offset has been set, which happens in step
                    // 12.
                    if (0 != context.offset) {
                        Registry.updateCounter(context);
                    }
                }
                return;
            }
            case 113: {
                Entity fEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                Entity dimLayout = (Entity) ((Entity) Registry.getRoot()
                        .slots[9]).slots[12];
                switch ((byte) context.level) {
                    case 0: {
                        Registry.updateSeatFlag(true, dimLayout);

                        Entity hEntity = (Entity) ((Entity) context.slots[2])
                                .slots[18];
                        int resolved = ActionProcessor.getTotalHeight((Entity) context.slots[2]);

                        for (int idx = 0; idx < resolved; idx++) {
                            byte targetSlot = (byte) idx;
                            Entity cEntity = GameLogic.findByType(targetSlot, hEntity);

                            setLayerImage(cEntity, targetSlot, fEntity);
                        }

                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        if (ActionProcessor.isActive(fEntity)) {
                            applyStateBits((Entity) context.slots[2], fEntity);
                            Registry.updateSeatFlag(false, dimLayout);
                            advanceTo((byte) 2, context);
                        }
                        return;
                    }
                    case 2: {
                        GameLogic.triggerEvent((byte) 2, context);
                        return;
                    }
                }
                return;
            }
            default: {
                Entity formEntity = Registry.getPlayerOf((Entity) context.slots[1]);
                Entity slotHandler = (Entity) ((Entity) context.slots[2])
                        .slots[18];
                // Default flow: level is the step counter. Steps 0 to 3 repeat for each last
                // child, removing one child per pass, until none are left.
                switch ((byte) context.level) {
                    case 0: {
                        Entity headerVal = getLastChild((Entity) context.slots[3]);

                        // With no child left, the flow goes to step 4 or step 5 depending on the
                        // direction of the resolved target.
                        if (headerVal == null) {
                            if (getDirection(Registry.resolveTargetOf((Entity) context.slots[3])) == 0) {
                                advanceTo((byte) 4, context);
                            } else {
                                advanceTo((byte) 5, context);
                            }
                        } else if (ActionProcessor.isBlockStart(headerVal)) {
                            advanceTo((byte) 1, context);
                        } else {
                            ActionProcessor.playAction(ActionProcessor.indexOf(headerVal,
                                    slotHandler),
                                    true, 0,
                                    formEntity);
                            advanceTo((byte) 2, context);
                        }
                        return;
                    }
                    case 1: {
                        GameLogic.clearTurn(
                                (Entity) context.slots[1]);
                        Registry.postEvent((byte) 20, context);
                        advanceTo((byte) 3, context);
                        return;
                    }
                    case 2: {
                        Registry.postEvent((byte) 10, context);
                        advanceTo((byte) 3, context);
                        return;
                    }
                    case 3: {
                        Entity headerVal = getLastChild((Entity) context.slots[3]);
                        // The cell is stored and the slot refreshed only for a child that does not
                        // start a block. The action is reset for every child.
                        if (!ActionProcessor.isBlockStart(headerVal)) {
                            byte targetSlot = ActionProcessor.indexOf(
                                    headerVal,
                                    slotHandler);
                            Entity target = ((Entity[]) formEntity
                                    .slots[5])[(targetSlot)];

                            handleTarget((byte) 4, false, target);
                            GameLogic.refreshAt(targetSlot, false,
                                    formEntity);
                        }

                        GameLogic.setAction((byte) 0, headerVal);
                        Entity hEntity = (Entity) context.slots[3];

                        // Remove the last child so that step 0 sees the previous child next. If
                        // the vector is already empty, nothing is removed.
                        if (((Vector) hEntity.slots[8])
                                .size() != 0) {
                            ((Vector) hEntity.slots[8])
                                    .removeElementAt(((Vector) hEntity.slots[8])
                                            .size() - 1);
                        }

                        advanceTo((byte) 0, context);
                        return;
                    }
                    case 4: {
                        if (ActionProcessor.hasBetter((Entity) ((Entity) context.slots[2])
                                .slots[1])) {
                            advanceTo((byte) 5, context);
                        }
                        return;
                    }
                    case 5: {
                        if (canAct()) {
                            GameLogic.triggerEvent((byte) 9, context);
                        }
                        return;
                    }
                }
                return;
            }
        }
    }
}
