import java.util.Vector;

/**
 * Static holder for shared game state, plus handleEvent, which builds or refreshes the screen for
 * an entity according to its mode.
 */
public final class GameLogic {
    public static KeyCodeMap canvas;
    public static short[] lookupTable;
    public static short detectedLocale;
    public static Object synchronizer;
    public static boolean running;
    public static short defaultStep;
    public static texasholdem09 midlet;
    public static Entity activeScreen;
    public static Entity current;
    public static short[] stepValues;
    public static int[] counters;
    public static texasholdem09 pendingMidlet;
    public static boolean canvasRunning = true;
    public static Entity currentPanel;

    /**
     * Sets up the screen belonging to the node's mode.
     */
    public static void handleEvent(Entity node) {
        switch (node.mode) {
            case 4:
            case 114:
                ActionDispatcher.resetNode(node);
                return;
            case 13:
                {
                    ActionDispatcher.resetNode(node);
                    Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    Entity window = findElement(1114146);
                    // The window is only read for its first slot and is disposed once the panel is
                    // shown.
                    Entity player = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0];
                    fillEntries((Entity) window.slots[0], (byte) 2, 22, 1, player);
                    ActionProcessor.disposeWindow(window);
                    return;
                }
            case 15:
                {
                    Entity window = findElement(1474605);
                    Entity content = (Entity) window.slots[0];
                    Registry.setSize(133, 83, node);
                    Entity child = (Entity) Registry.getChildAt(172, content);
                    node.slots[11] = child;
                    ActionProcessor.disposeWindow(window);
                    return;
                }
            case 25:
                ActionDispatcher.resetNode(node);
                Registry.clear((Entity) node.slots[15]);
                return;
            case 29:
                {
                    ActionDispatcher.resetNode(node);
                    node.level = 1;
                    node.limit = (byte) ((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[10]).level;
                    node.offset = (byte) ((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[10]).flag;
                    int selection;
                    if (node.intSlots[6] == 0) {
                        selection = ActionDispatcher.defaultSelection(node);
                    } else {
                        selection = node.intSlots[6];
                    }
                    selectItem((Entity) node.slots[15], selection);
                    ActionProcessor.refresh(node);
                    // first of the five slots that is still free, 6 when none is
                    int freeSlot = 6;
                    for (int slot = 0; slot < 5; slot++) {
                        if (!ActionDispatcher.isSlotUsed(slot, (Entity) node.slots[17])) {
                            freeSlot = slot;
                            break;
                        }
                    }
                    if (freeSlot != 6) {
                        Entity bar = (Entity) Registry.getChildAt(9, (Entity) node.slots[3]);
                        int barLeft = freeSlot * 420;
                        ActionProcessor.setLimits((short) barLeft, getKind(bar), bar);
                        // The bar's width is the full width of slot 22 minus its left offset, so
                        // the bar ends where slot 22 ends.
                        Registry.setPosition((short) (ActionProcessor.getPrecedence((Entity) node.slots[22]) - barLeft), ActionDispatcher.getHeight(bar), bar);
                        Registry.setVisible(true, bar);
                    }
                    Entity window = findElement(1114146);
                    Entity player = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0];
                    fillEntries((Entity) window.slots[0], (byte) 3, 20, 1, player);
                    ActionProcessor.disposeWindow(window);
                    return;
                }
            case 40:
                {
                    ActionDispatcher.resetNode(node);
                    Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    selectItem((Entity) node.slots[18], 0);
                    selectItem((Entity) node.slots[17], 1);
                    selectItem((Entity) node.slots[16], 0);
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    refreshList(node);
                    showOnce((byte) 4, node, -68, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[24]);
                    return;
                }
            case 43:
                node.slots[4] = null;
                node.slots[5] = null;
                return;
            case 54:
                {
                    Entity slot13 = new Entity(196);
                    node.slots[13] = slot13;
                    Entity slot11 = new Entity(163);
                    node.slots[11] = slot11;
                    Entity slot14 = new Entity(56);
                    node.slots[14] = slot14;
                    Entity slot21 = new Entity(97);
                    node.slots[21] = slot21;
                    Entity slot2 = new Entity(100);
                    node.slots[2] = slot2;
                    Entity slot22 = new Entity(28);
                    node.slots[22] = slot22;
                    Entity slot8 = new Entity((Entity) node.slots[11], 177);
                    node.slots[8] = slot8;
                    Entity slot9 = new Entity(9);
                    node.slots[9] = slot9;
                    Entity slot12 = new Entity(121);
                    node.slots[12] = slot12;
                    Entity[] tabs = new Entity[2];
                    Buffer empty = new Buffer();
                    Buffer prefix = new Buffer(ActionProcessor.cloneFrameBuffer(stringToBytes("a").data, empty));
                    // Both tabs share the same prefix buffer, led by the numbers 1 and 2.
                    tabs[0] = new Entity(ActionProcessor.cloneFrameBuffer(new Buffer(1).data, prefix), createSlots(tabs), 8, 44);
                    tabs[1] = new Entity(ActionProcessor.cloneFrameBuffer(new Buffer(2).data, prefix), createSlots(tabs), 8, 44);
                    node.slots[6] = tabs;
                    Entity slot1 = new Entity(128);
                    node.slots[1] = slot1;
                    Entity slot19 = new Entity(48);
                    node.slots[19] = slot19;
                    Entity slot18 = new Entity(135);
                    node.slots[18] = slot18;
                    Entity slot16 = new Entity(50);
                    node.slots[16] = slot16;
                    Entity slot17 = new Entity(7);
                    node.slots[17] = slot17;
                    Entity slot5 = new Entity(95);
                    node.slots[5] = slot5;
                    Entity slot23 = new Entity(155);
                    node.slots[23] = slot23;
                    Entity slot20 = new Entity(159);
                    node.slots[20] = slot20;
                    Entity slot24 = new Entity(174);
                    node.slots[24] = slot24;
                    Entity slot10 = new Entity(26);
                    node.slots[10] = slot10;
                    // Slot 5 must be created before this line, because the list panel is wired to
                    // slots 19 and 18 here.
                    Entity listPanel = (Entity) node.slots[5];
                    Entity listHeader = (Entity) node.slots[18];
                    listPanel.slots[2] = (Entity) node.slots[19];
                    listPanel.slots[1] = listHeader;
                    Entity slot0 = new Entity(74);
                    node.slots[0] = slot0;
                    node.slots[4] = new Entity[20];
                    Entity slot3 = new Entity(3);
                    node.slots[3] = slot3;
                    // commands are stored under their own type
                    int[] keys3 = new int[4];
                    keys3[0] = 15;
                    keys3[1] = 14;
                    keys3[2] = 15;
                    keys3[3] = 16;
                    Entity command3 = new Entity(27);
                    ActionDispatcher.initBuffer(3, keys3, 4, 2, command3);
                    ((Entity[]) node.slots[4])[Registry.getType(command3)] = command3;
                    int[] keys6 = new int[4];
                    keys6[0] = 15;
                    keys6[1] = 14;
                    keys6[2] = 15;
                    keys6[3] = 11;
                    Entity command6 = new Entity(32);
                    ActionDispatcher.initBuffer(6, keys6, 4, 1, command6);
                    ((Entity[]) node.slots[4])[Registry.getType(command6)] = command6;
                    int[] keys7 = new int[4];
                    keys7[0] = 15;
                    keys7[1] = 14;
                    keys7[2] = 15;
                    keys7[3] = 12;
                    Entity command7 = new Entity(32);
                    ActionDispatcher.initBuffer(7, keys7, 4, 1, command7);
                    ((Entity[]) node.slots[4])[Registry.getType(command7)] = command7;
                    int[] keys8 = new int[4];
                    keys8[0] = 15;
                    keys8[1] = 14;
                    keys8[2] = 15;
                    keys8[3] = 13;
                    Entity command8 = new Entity(32);
                    ActionDispatcher.initBuffer(8, keys8, 4, 1, command8);
                    ((Entity[]) node.slots[4])[Registry.getType(command8)] = command8;
                    int[] keys9 = new int[4];
                    keys9[0] = 15;
                    keys9[1] = 14;
                    keys9[2] = 15;
                    keys9[3] = 14;
                    Entity command9 = new Entity(32);
                    ActionDispatcher.initBuffer(9, keys9, 4, 1, command9);
                    ((Entity[]) node.slots[4])[Registry.getType(command9)] = command9;
                    int[] keys10 = new int[4];
                    keys10[0] = 15;
                    keys10[1] = 14;
                    keys10[2] = 16;
                    keys10[3] = 9;
                    Entity command10 = new Entity(32);
                    ActionDispatcher.initBuffer(10, keys10, 4, 0, command10);
                    ((Entity[]) node.slots[4])[Registry.getType(command10)] = command10;
                    int[] keys14 = new int[4];
                    keys14[0] = 15;
                    keys14[1] = 15;
                    keys14[2] = 15;
                    keys14[3] = 16;
                    Entity command14 = new Entity(17);
                    ActionDispatcher.initBuffer(14, keys14, 4, 8, command14);
                    ((Entity[]) node.slots[4])[Registry.getType(command14)] = command14;
                    int[] keys15 = new int[4];
                    keys15[0] = 15;
                    keys15[1] = 15;
                    keys15[2] = 16;
                    keys15[3] = 16;
                    Entity command15 = new Entity(2);
                    ActionDispatcher.initBuffer(15, keys15, 4, 0, command15);
                    ((Entity[]) node.slots[4])[Registry.getType(command15)] = command15;
                    int[] keys16 = new int[4];
                    keys16[0] = 15;
                    keys16[1] = 16;
                    keys16[2] = 16;
                    keys16[3] = 15;
                    Entity command16 = new Entity(2);
                    ActionDispatcher.initBuffer(16, keys16, 4, 0, command16);
                    ((Entity[]) node.slots[4])[Registry.getType(command16)] = command16;
                    int[] keys17 = new int[4];
                    keys17[0] = 14;
                    keys17[1] = 14;
                    keys17[2] = 14;
                    keys17[3] = 14;
                    Entity command17 = new Entity(2);
                    ActionDispatcher.initBuffer(17, keys17, 4, 0, command17);
                    ((Entity[]) node.slots[4])[Registry.getType(command17)] = command17;
                    int[] keys4 = new int[4];
                    keys4[0] = 14;
                    keys4[1] = 14;
                    keys4[2] = 14;
                    keys4[3] = 15;
                    Entity command4 = new Entity(2);
                    ActionDispatcher.initBuffer(4, keys4, 4, 0, command4);
                    ((Entity[]) node.slots[4])[Registry.getType(command4)] = command4;
                    int[] keys13 = new int[4];
                    keys13[0] = 15;
                    keys13[1] = 16;
                    keys13[2] = 16;
                    keys13[3] = 16;
                    Entity command13 = new Entity(2);
                    ActionDispatcher.initBuffer(13, keys13, 4, 0, command13);
                    ((Entity[]) node.slots[4])[Registry.getType(command13)] = command13;
                    Entity slot7 = new Entity(34);
                    node.slots[7] = slot7;
                    Entity slot15 = new Entity(160);
                    node.slots[15] = slot15;
                    return;
                }
            case 58:
                {
                    ActionDispatcher.rebuild(node);
                    Entity previous = (Entity) node.slots[0];
                    if (previous != null && Registry.getType(previous) == 16) {
                        Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    }
                    return;
                }
            case 73:
                ActionDispatcher.resetNode(node);
                selectItem((Entity) node.slots[15], node.intSlots[6]);
                return;
            case 77:
                ActionProcessor.prepareNode(node);
                ActionDispatcher.registerWith((Entity) node.slots[10], (Entity) Registry.getRootLayer().slots[6]);
                return;
            case 78:
                ActionDispatcher.rebuild(node);
                return;
            case 90:
                ActionProcessor.postRunDynamic(node);
                ActionProcessor.showScreen((byte) 7, (byte) 1, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0]);
                return;
            case 92:
                {
                    int width = 0;
                    int height = -1;
                    // Each style value 0 to 3 has its own size. Any other value sets width 0 and
                    // height -1.
                    switch ((byte) node.shortSlots[4]) {
                        case 0:
                            width = 152;
                            height = 115;
                            break;
                        case 1:
                            width = 138;
                            height = 91;
                            break;
                        case 2:
                            width = 145;
                            height = 99;
                            break;
                        case 3:
                            width = 159;
                            height = 107;
                            break;
                        default:
                            break;
                    }
                    Registry.setSize(width, height, node);
                    Registry.setVisible(true, (Entity) node.slots[10]);
                    return;
                }
            case 102:
                {
                    ActionDispatcher.resetNode(node);
                    Entity previous = (Entity) node.slots[0];
                    if (previous != null && Registry.getType(previous) == 16) {
                        Entity list = (Entity) node.slots[15];
                        // The entry of type -39 is removed only if it exists. A negative slot
                        // means it is absent.
                        int slot = ActionDispatcher.findSlotByType(list, -39);
                        if (slot >= 0) {
                            ActionProcessor.removeItem(list, slot);
                        }
                        Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    }
                    Entity settings = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[21];
                    Entity firstOption = (Entity) Registry.getChildAt(4, (Entity) node.slots[3]);
                    int firstValue;
                    if (ActionDispatcher.hasPendingUpdate()) {
                        firstValue = 1;
                    } else {
                        firstValue = 0;
                    }
                    selectItem(firstOption, firstValue);
                    Entity secondOption = (Entity) Registry.getChildAt(5, (Entity) node.slots[3]);
                    int secondValue;
                    if (isReady()) {
                        secondValue = 1;
                    } else {
                        secondValue = 0;
                    }
                    selectItem(secondOption, secondValue);
                    Entity thirdOption = (Entity) Registry.getChildAt(6, (Entity) node.slots[3]);
                    int thirdValue;
                    if (settings.flag != 0) {
                        thirdValue = 1;
                    } else {
                        thirdValue = 0;
                    }
                    selectItem(thirdOption, thirdValue);
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    return;
                }
            case 104:
                ActionProcessor.postRunDynamic(node);
                return;
            case 116:
                {
                    ActionDispatcher.resetNode(node);
                    Entity root = Registry.getRootLayer();
                    ((Entity) ((Entity) root.slots[9]).slots[11]).flag = 0;
                    if (!ActionDispatcher.isEmpty((Entity) ((Entity) root.slots[9]).slots[15])) {
                        Entity list = (Entity) node.slots[15];
                        // The entry of type -29 is removed only when the root list at slot 15 is
                        // not empty.
                        int slot = ActionDispatcher.findSlotByType(list, -29);
                        if (slot >= 0) {
                            ActionProcessor.removeItem(list, slot);
                        }
                    }
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    node.slots[16] = (Entity) ((Entity) root.slots[9]).slots[0];
                    fillEntries((Entity) node.slots[3], (byte) 8, 4, 3, (Entity) node.slots[16]);
                    Entity header = (Entity) node.slots[13];
                    if ((Entity) header.slots[2] != null) {
                        Registry.setVisible(false, (Entity) header.slots[2]);
                    }
                    Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    Entity badges = (Entity) node.slots[13];
                    if (ActionDispatcher.hasMode((byte) 9, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0])) {
                        ActionDispatcher.assignSource((Buffer) Registry.getChildAt(0, (Entity) ((Entity) badges.slots[0]).slots[0]), (Entity) badges.slots[1]);
                        Entity player = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0];
                        attachToSlot((byte) 9, (Entity) badges.slots[2], 0, player);
                    }
                    if (ActionDispatcher.hasMode((byte) 8, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0])) {
                        Entity player = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0];
                        attachToSlot((byte) 8, (Entity) badges.slots[4], 0, player);
                        Entity samePlayer = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0];
                        attachToSlot((byte) 8, (Entity) badges.slots[3], 1, samePlayer);
                    }
                    Entity window = findElement(1114146);
                    fillEntries((Entity) window.slots[0], (byte) 2, 22, 1, (Entity) ((Entity) root.slots[9]).slots[0]);
                    ActionProcessor.disposeWindow(window);
                    return;
                }
            case 120:
                {
                    ActionDispatcher.resetNode(node);
                    Entity normalStyle = (Entity) Registry.getChildAt(20, (Entity) node.slots[3]);
                    Entity activeStyle = (Entity) Registry.getChildAt(21, (Entity) node.slots[3]);
                    Entity normalTemplate = (Entity) Registry.getChildAt(26, (Entity) node.slots[3]);
                    node.slots[16] = normalTemplate;
                    Entity activeTemplate = (Entity) Registry.getChildAt(27, (Entity) node.slots[3]);
                    node.slots[17] = activeTemplate;
                    node.slots[18] = new Entity[16];
                    // There are 16 seats. Seat k uses layout child 4 + k and seat color k, and
                    // takes the active template and style when it is selected.
                    for (int seat = 0; seat < 16; seat++) {
                        Entity row = (Entity) Registry.getChildAt(4 + seat, (Entity) node.slots[3]);
                        ((Entity[]) node.slots[18])[seat] = Registry.getNodeAt(0, row);
                        Entity icon = Registry.getNodeAt(2, row);
                        Registry.attachSlot(Registry.getSeatColor((byte) (0 + seat)), icon);
                        boolean selected = ((boolean[]) ((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[22]).slots[0])[(byte) (0 + seat)];
                        Entity[] rows = (Entity[]) node.slots[18];
                        int rowIndex = seat;
                        Entity template;
                        if (selected) {
                            template = (Entity) node.slots[17];
                        } else {
                            template = (Entity) node.slots[16];
                        }
                        rows[rowIndex] = new Entity(template, 43);
                        Entity style;
                        if (selected) {
                            style = activeStyle;
                        } else {
                            style = normalStyle;
                        }
                        Registry.linkTo(style, icon);
                        Registry.bindChild(row, ((Entity[]) node.slots[18])[seat]);
                        Entity item = ((Entity[]) node.slots[18])[seat];
                        applyBounds(ActionDispatcher.getBounds(row), item);
                        Entity entry = ((Entity[]) node.slots[18])[seat];
                        Entity parent = (Entity) entry.slots[1];
                        // The entry is linked ahead of the parent's current entry only when the
                        // parent's slots 2 and 3 differ.
                        if ((Entity) parent.slots[2] != (Entity) parent.slots[3]) {
                            Registry.attachChild(entry, parent);
                            entry.slots[0] = (Entity) parent.slots[3];
                            parent.slots[3] = entry;
                        }
                        ActionProcessor.commit(entry);
                    }
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, node.intSlots[6]);
                    node.intSlots[7] = index;
                    showOnce((byte) 3, node, -68, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[24]);
                    return;
                }
            case 129:
                ActionDispatcher.resetNode(node);
                selectItem((Entity) node.slots[15], node.intSlots[6]);
                ((Entity) node.slots[16]).shortSlots[2] = 0;
                Registry.selectIndex((byte) ((Entity) node.slots[15]).intSlots[2], node);
                return;
            case 141:
                ActionProcessor.prepareNode(node);
                return;
            case 143:
                {
                    ActionDispatcher.resetNode(node);
                    if ((Entity) node.slots[13] != null) {
                        Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    }
                    Entity layout = (Entity) node.slots[3];
                    // The name, detail, caption and image blocks start four apart at 12, 16, 20
                    // and 24. A count above 4 would read into the next block.
                    int count = (Integer) Registry.getChildAt(10, layout);
                    node.slots[16] = new Entity[count];
                    node.intSlots[9] = count;
                    Buffer empty = new Buffer();
                    for (int k = 0; k < count; k++) {
                        Buffer name = (Buffer) Registry.getChildAt(12 + k, layout);
                        Buffer detail = (Buffer) Registry.getChildAt(16 + k, layout);
                        Buffer caption = (Buffer) Registry.getChildAt(20 + k, layout);
                        Entity image = (Entity) ((Entity) Registry.getChildAt(24 + k, layout)).slots[2];
                        ((Entity[]) node.slots[16])[k] = new Entity(name, empty, caption, empty, detail, image, 132);
                    }
                    Entity known = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[15];
                    Buffer[] names = (Buffer[]) known.slots[2];
                    int knownCount = known.intSlots[2];
                    // keep only the entries whose names are known, in the known order
                    Entity[] matches = new Entity[node.intSlots[9]];
                    int matchCount = 0;
                    for (int k = 0; k < knownCount; k++) {
                        Entity match = ActionProcessor.findByKey((Entity[]) node.slots[16], node.intSlots[9], names[k], node);
                        if (match != null) {
                            matches[matchCount++] = match;
                        }
                    }
                    // Clears entries that did not make it into matches before the array is
                    // replaced.
                    for (int k = 0; k < node.intSlots[9]; k++) {
                        if (ActionProcessor.findByKey(matches, node.intSlots[9], (Buffer) ((Entity[]) node.slots[16])[k].slots[1], node) == null) {
                            ((Entity[]) node.slots[16])[k] = null;
                        }
                    }
                    node.slots[16] = null;
                    node.slots[16] = matches;
                    node.intSlots[9] = matchCount;
                    // The arrows at 28 and 29 are hidden when there is at most one known name or
                    // one match, since there is nothing to switch between.
                    if (((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[15]).intSlots[2] <= 1 || node.intSlots[9] <= 1) {
                        Registry.setVisible(false, (Entity) Registry.getChildAt(28, layout));
                        Registry.setVisible(false, (Entity) Registry.getChildAt(29, layout));
                    }
                    Entity list = (Entity) node.slots[15];
                    Entity[] entries = (Entity[]) node.slots[16];
                    int entryCount = node.intSlots[9];
                    // The loop runs to the larger of the new and old counts. It relabels the first
                    // entryCount items and removes surplus items from the end. Example: old 5 and
                    // new 3 removes index 4, then index 3.
                    int oldCount = list.intSlots[1];
                    int limit = oldCount;
                    if (entryCount > oldCount) {
                        limit = entryCount;
                    }
                    int removed = 0;
                    for (int k = 0; k < limit; k++) {
                        if (k < entryCount) {
                            Entity label = Registry.getNodeAt(0, getChild(k, list));
                            ActionProcessor.attachTo((Entity) entries[k].slots[0], label);
                        } else {
                            ActionProcessor.removeItem(list, oldCount - removed - 1);
                            removed++;
                        }
                    }
                    list.intSlots[1] = entryCount;
                    int index = Registry.computeIndex((Entity) Registry.getChildAt(4, (Entity) node.slots[3]), 0, node.intSlots[8]);
                    node.intSlots[7] = index;
                    selectItem(list, node.intSlots[6]);
                    Entity arrows = Registry.getNodeAt(1, list);
                    Entity leftArrow = Registry.getNodeAt(0, arrows);
                    Entity rightArrow = Registry.getNodeAt(1, arrows);
                    ActionProcessor.setLimits((short) (Registry.getSlotX(leftArrow) - 5), getKind(leftArrow), leftArrow);
                    ActionProcessor.setLimits((short) (Registry.getSlotX(rightArrow) + 5), getKind(rightArrow), rightArrow);
                    Registry.relayout(list);
                    return;
                }
            case 160:
                {
                    Entity languages = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[7];
                    Buffer value = new Buffer(Registry.getProperty(stringToBytes("MG_Impl")));
                    new Buffer(Registry.getProperty(stringToBytes("MG_Impl")));
                    int length = length(value.data);
                    int start = 0;
                    int end = length - 1;
                    // trim surrounding spaces, tabs and line breaks
                    for (; start < length; start++) {
                        byte ch = value.data[start];
                        // Spaces, tabs, line feeds and carriage returns count as blanks.
                        if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                            break;
                        }
                    }
                    // The end scan stops at start. A value that is all blanks ends with start =
                    // length and becomes empty. Example: "  en " with length 5 gives start 2 and
                    // end 3, which keeps 2 bytes.
                    for (; end > start; end--) {
                        byte ch = value.data[end];
                        if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                            break;
                        }
                    }
                    // The value is reassigned only when something was actually trimmed.
                    if (start > 0 || end < length - 1) {
                        Registry.assign(substring(start, end - start + 1, value), value);
                    }
                    ActionProcessor.toLowerCase(value);
                    int tab;
                    // The match order is slots 0, 1, 3, 2 for tabs 0 to 3. An unmatched value
                    // falls back to tab 0.
                    if (bytesMatch((Buffer) languages.slots[0], value)) {
                        tab = 0;
                    } else if (bytesMatch((Buffer) languages.slots[1], value)) {
                        tab = 1;
                    } else if (bytesMatch((Buffer) languages.slots[3], value)) {
                        tab = 2;
                    } else if (bytesMatch((Buffer) languages.slots[2], value)) {
                        tab = 3;
                    } else {
                        tab = 0;
                    }
                    Registry.setTab(tab, node);
                    return;
                }
            case 161:
                {
                    ActionProcessor.prepareNode(node);
                    ((Entity) node.slots[28]).flag = 0;
                    Registry.setStyle((byte) 14, (Entity) node.slots[15]);
                    Entity game = (Entity) node.slots[28];
                    resetPanel((Entity) game.slots[12]);
                    resetPanel((Entity) game.slots[16]);
                    resetPanel((Entity) game.slots[15]);
                    resetPanel((Entity) game.slots[7]);
                    resetPanel((Entity) game.slots[6]);
                    resetPanel((Entity) game.slots[8]);
                    resetPanel((Entity) game.slots[13]);
                    resetPanel((Entity) game.slots[14]);
                    resetPanel((Entity) game.slots[9]);
                    resetPanel((Entity) game.slots[10]);
                    resetPanel((Entity) game.slots[11]);
                    // A nonzero level value runs the one-time table setup, and it is cleared
                    // first so that later passes only refresh text and links.
                    if (node.level != 0) {
                        node.level = 0;
                        Entity table = (Entity) node.slots[28];
                        Entity hand = new Entity(199);
                        table.slots[0] = hand;
                        table.slots[4] = node;
                        linkTo((Entity) table.slots[4], (Entity) table.slots[12]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[16]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[15]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[7]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[6]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[8]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[13]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[14]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[9]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[10]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[11]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[1]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[2]);
                        linkTo((Entity) table.slots[4], (Entity) table.slots[3]);
                        Entity current = ActionDispatcher.getRootLayer();
                        table.slots[17] = current;
                        table.slots[18] = (Entity) ((Entity) table.slots[17]).slots[7];
                        Vector vector = new Vector<>(0, 32);
                        Registry.collect(vector, (Entity) table.slots[18]);
                        // The hand is evaluated only when the collected vector holds at least two
                        // entries.
                        if (vector.size() >= 2) {
                            ActionDispatcher.copyVector(vector, (Vector) ((Entity) table.slots[0]).slots[6]);
                            int best = ActionDispatcher.findActiveIndex(vector, (Entity) table.slots[17]);
                            restoreSession((byte[]) ((Entity) table.slots[18]).slots[4], best, (Entity) table.slots[0]);
                        }
                        vector.removeAllElements();
                        ActionDispatcher.registerWith((Entity) table.slots[0], (Entity) Registry.getRootLayer().slots[6]);
                        int unit = getStakeUnit((Entity) table.slots[17]);
                        table.intSlots[0] = unit;
                        // Stakes are multiples of the unit. Example: a unit of 20 gives 500 for
                        // values 1, 3 and 5, 200 for value 2 and 40 for value 4.
                        table.intSlots[1] = table.intSlots[0] * 25;
                        table.intSlots[3] = table.intSlots[0] * 25;
                        table.intSlots[5] = table.intSlots[0] * 25;
                        table.intSlots[2] = table.intSlots[0] * 10;
                        table.intSlots[4] = table.intSlots[0] * 2;
                        // Row 0 activates slot 12 directly. Any other row opens that tab and hides
                        // the owner's slots 22, 27 and 29.
                        if ((byte) table.limit == 0) {
                            table.slots[5] = (Entity) table.slots[12];
                            ActionDispatcher.activate((Entity) table.slots[5]);
                        } else {
                            Registry.openTab((byte) table.limit, table);
                            Entity owner = (Entity) table.slots[4];
                            ActionDispatcher.hide((Entity) owner.slots[22]);
                            ActionDispatcher.hide((Entity) owner.slots[27]);
                            ActionDispatcher.hide((Entity) owner.slots[29]);
                        }
                        selectTab((byte) table.index, (Entity) table.slots[5]);
                        ((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[8]).flag = 1;
                    }
                    ActionProcessor.setSource((Buffer) Registry.getChildAt(3, (Entity) node.slots[3]), Registry.getText((Entity) ((Entity) node.slots[28]).slots[18]));
                    ActionDispatcher.link((Entity) node.slots[28], (Entity) node.slots[27]);
                    return;
                }
            case 162:
                Registry.setTab(0, node);
                return;
            case 169:
                return;
            case 171:
                ActionProcessor.postRunDynamic(node);
                dispatch(0, false, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[14]);
                ActionProcessor.showScreen((byte) 6, (byte) 1, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[0]);
                return;
            case 201:
                {
                    ActionDispatcher.resetNode(node);
                    int selection = ActionProcessor.indexOfChannel((int) ActionDispatcher.getSeatIndex(), node);
                    node.intSlots[6] = selection;
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, node.intSlots[6]);
                    node.intSlots[7] = index;
                    if (Registry.getType(node) == 15) {
                        ActionDispatcher.applyCode(-65, (Entity) node.slots[6]);
                    } else {
                        ActionDispatcher.applyCode(-63, (Entity) node.slots[6]);
                    }
                    Registry.applyIcon(ActionProcessor.lookupCodeSize((int) getChild(((Entity) node.slots[15]).intSlots[2], (Entity) node.slots[15]).shortSlots[5]), node);
                    return;
                }
            default:
                {
                    prepareAction((byte) 2, node);
                    // Restores the box limits saved on the previous pass, but only when the box
                    // and its parent exist.
                    if ((Entity) node.slots[6] != null && (Entity) ((Entity) node.slots[6]).slots[1] != null) {
                        ActionProcessor.setLimits(((short[]) node.slots[7])[0], ((short[]) node.slots[7])[1], (Entity) node.slots[6]);
                    }
                    switch (node.mode) {
                        case 6:
                            Registry.setText((Entity) Registry.getChildAt(5, (Entity) ((Entity) node.slots[2]).slots[0]),
                                    (Buffer) Registry.getChildAt(0 + (byte) node.index, (Entity) ((Entity) node.slots[8]).slots[0]), false);
                            break;
                        case 39:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity titleLabel = (Entity) Registry.getChildAt(7, screen);
                                Entity iconHolder = (Entity) Registry.getChildAt(10, screen);
                                Entity nameLabel = (Entity) Registry.getChildAt(8, screen);
                                Entity textBox = (Entity) Registry.getChildAt(9, screen);
                                Entity strings = (Entity) ((Entity) node.slots[8]).slots[0];
                                int titleIndex;
                                if (node.index != 0) {
                                    titleIndex = 1;
                                } else {
                                    titleIndex = 0;
                                }
                                Buffer title = (Buffer) Registry.getChildAt(0 + titleIndex, strings);
                                int locked;
                                // A seat counts as locked only in mode 0 and when the seat is not
                                // selected. A locked seat uses icon offset 2 and text 34 + cursor,
                                // while an unlocked one uses offset 1 and text 18 + cursor.
                                if (node.index == 0 && !((boolean[]) ((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[22]).slots[0])[(byte) node.cursor]) {
                                    locked = 1;
                                } else {
                                    locked = 0;
                                }
                                int iconBase = 0;
                                // Each seat color picks a base of three icon entries. Any other
                                // color leaves the base at 0.
                                switch (Registry.getSeatColor((byte) node.cursor)) {
                                    case 0:
                                        iconBase = 50;
                                        break;
                                    case 1:
                                        iconBase = 56;
                                        break;
                                    case 2:
                                        iconBase = 59;
                                        break;
                                    case 3:
                                        iconBase = 53;
                                        break;
                                    default:
                                        break;
                                }
                                Entity icon = (Entity) Registry.getChildAt(iconBase, strings);
                                int iconOffset;
                                if (locked != 0) {
                                    iconOffset = 2;
                                } else {
                                    iconOffset = 1;
                                }
                                byte[] iconData = (byte[]) Registry.getChildAt(iconBase + iconOffset, strings);
                                Buffer name = (Buffer) Registry.getChildAt(2 + (byte) node.cursor, strings);
                                int textBase;
                                if (locked != 0) {
                                    textBase = 34;
                                } else {
                                    textBase = 18;
                                }
                                Buffer text = (Buffer) Registry.getChildAt(textBase + (byte) node.cursor, strings);
                                ActionDispatcher.assignSource(title, titleLabel);
                                ActionDispatcher.writeBytes(iconData, icon);
                                ActionProcessor.attachTo(icon, iconHolder);
                                ActionDispatcher.assignSource(name, nameLabel);
                                Registry.setText(textBox, text, true);
                                // When the text box needs no scroll bar, the footer is moved to
                                // just below the text.
                                if (!ActionProcessor.isActive(Registry.getNodeAt(1, textBox))) {
                                    Entity footer = (Entity) Registry.getChildAt(6, screen);
                                    short footerTop = (short) (getKind(textBox) + ActionDispatcher.getHeight(textBox));
                                    Registry.setPosition(ActionProcessor.getPrecedence(footer), footerTop, footer);
                                    ActionDispatcher.detachAll(footer, (Entity) node.slots[6]);
                                }
                                if (node.index != 0) {
                                    dispatch(1, false, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[14]);
                                }
                                break;
                            }
                        case 57:
                            Registry.setText((Entity) Registry.getChildAt(5, (Entity) ((Entity) node.slots[2]).slots[0]), (Buffer) node.slots[8], false);
                            break;
                        case 65:
                            {
                                node.slots[8] = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity firstRow = Registry.getNodeAt(0, (Entity) node.slots[9]);
                                node.slots[10] = firstRow;
                                node.intSlots[2] = 0;
                                if (node.index != 0) {
                                    ActionDispatcher.setCapacity(13, (Entity) node.slots[9]);
                                } else {
                                    ActionDispatcher.setCapacity(4, (Entity) node.slots[9]);
                                }
                                if (node.index != 0) {
                                    ActionProcessor.appendItem(23, node);
                                    Buffer score = stringToBytes("");
                                    // Mode 1 adds the extra rows 23 to 31. Every mode then adds
                                    // rows 19 to 22.
                                    appendBytes(new Buffer(computeScore(node.intSlots[1], 2)).data, score);
                                    ActionDispatcher.assignSourceAt(11, score, node);
                                    ActionProcessor.appendItem(24, node);
                                    Buffer ratio = stringToBytes("");
                                    // The ratio text reads half of the value, then " / ", then the
                                    // value, using integer halving.
                                    appendBytes(new Buffer(Registry.formatPart(node.intSlots[1], 0, 2, false) / 2).data, ratio);
                                    appendBytes(stringToBytes(" / ").data, ratio);
                                    appendBytes(new Buffer(Registry.formatPart(node.intSlots[1], 0, 2, false)).data, ratio);
                                    ActionDispatcher.assignSourceAt(12, ratio, node);
                                    ActionProcessor.appendItem(25, node);
                                    Buffer unit = (Buffer) Registry.getChildAt(32, (Entity) node.slots[8]);
                                    Buffer amount = stringToBytes("");
                                    appendBytes(new Buffer(5).data, amount);
                                    appendBytes(stringToBytes(" ").data, amount);
                                    appendBytes(unit.data, amount);
                                    ActionDispatcher.assignSourceAt(13, amount, node);
                                    ActionProcessor.appendItem(26, node);
                                    Buffer firstSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 0)).data, firstSetting);
                                    ActionDispatcher.assignSourceAt(14, firstSetting, node);
                                    ActionProcessor.appendItem(27, node);
                                    Buffer secondSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 1)).data, secondSetting);
                                    ActionDispatcher.assignSourceAt(15, secondSetting, node);
                                    ActionProcessor.appendItem(28, node);
                                    Buffer thirdSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 2)).data, thirdSetting);
                                    ActionDispatcher.assignSourceAt(16, thirdSetting, node);
                                    ActionProcessor.appendItem(29, node);
                                    Buffer fourthSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 3)).data, fourthSetting);
                                    ActionDispatcher.assignSourceAt(17, fourthSetting, node);
                                    ActionProcessor.appendItem(30, node);
                                    Buffer fifthSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 4)).data, fifthSetting);
                                    ActionDispatcher.assignSourceAt(18, fifthSetting, node);
                                    ActionProcessor.appendItem(31, node);
                                }
                                ActionDispatcher.assignSourceAt(7, Registry.numberText(node.intSlots[1]), node);
                                ActionProcessor.appendItem(19, node);
                                Buffer score = stringToBytes("");
                                appendBytes(new Buffer(computeScore(node.intSlots[1], 1)).data, score);
                                ActionDispatcher.assignSourceAt(8, score, node);
                                ActionProcessor.appendItem(20, node);
                                Buffer ratio = stringToBytes("");
                                appendBytes(new Buffer(Registry.formatPart(node.intSlots[1], 0, 1, false) / 2).data, ratio);
                                appendBytes(stringToBytes(" / ").data, ratio);
                                appendBytes(new Buffer(Registry.formatPart(node.intSlots[1], 0, 1, false)).data, ratio);
                                ActionDispatcher.assignSourceAt(9, ratio, node);
                                ActionProcessor.appendItem(21, node);
                                Buffer unit = (Buffer) Registry.getChildAt(32, (Entity) node.slots[8]);
                                Buffer amount = stringToBytes("");
                                appendBytes(new Buffer(10).data, amount);
                                appendBytes(stringToBytes(" ").data, amount);
                                appendBytes(unit.data, amount);
                                ActionDispatcher.assignSourceAt(10, amount, node);
                                ActionProcessor.appendItem(22, node);
                                short rowsHeight = ActionDispatcher.getHeight((Entity) node.slots[10]);
                                Entity scrollBar = Registry.getNodeAt(1, (Entity) node.slots[9]);
                                short barHeight = ActionDispatcher.getHeight(scrollBar);
                                // Rows are 51 pixels high. The limit is 13 rows in mode 1 and 4
                                // rows otherwise.
                                int visibleRows = rowsHeight / 51;
                                int maxRows;
                                if (node.index != 0) {
                                    maxRows = 13;
                                } else {
                                    maxRows = 4;
                                }
                                int listHeight;
                                if (maxRows > visibleRows) {
                                    listHeight = 51 * visibleRows;
                                    ActionProcessor.setLimits(Registry.getSlotX(scrollBar), (short) (ActionDispatcher.getHeight((Entity) node.slots[9]) - barHeight), scrollBar);
                                } else {
                                    Entity frame = (Entity) ((Entity) node.slots[9]).slots[1];
                                    Entity outer = (Entity) frame.slots[1];
                                    listHeight = 51 * maxRows;
                                    ActionProcessor.setLimits(Registry.getSlotX(scrollBar), (short) (listHeight - barHeight), scrollBar);
                                    Entity table = (Entity) node.slots[9];
                                    Registry.setPosition(ActionProcessor.getPrecedence((Entity) node.slots[9]), (short) listHeight, table);
                                    Registry.setPosition(ActionProcessor.getPrecedence((Entity) node.slots[9]), (short) (listHeight + getKind((Entity) node.slots[9])), frame);
                                    // Centers the frame inside the outer box on both axes.
                                    ActionProcessor.setLimits((short) ((ActionProcessor.getPrecedence(outer) - ActionProcessor.getPrecedence(frame)) / 2), (short) ((ActionDispatcher.getHeight(outer) - ActionDispatcher.getHeight(frame)) / 2), frame);
                                }
                                Entity rows = (Entity) node.slots[10];
                                Registry.setPosition(ActionProcessor.getPrecedence((Entity) node.slots[10]), (short) listHeight, rows);
                                Entity list = (Entity) node.slots[9];
                                int skippedRows;
                                if (node.index != 0) {
                                    skippedRows = 0;
                                } else {
                                    skippedRows = 9;
                                }
                                // In mode 0 the content is shifted by 9 rows, which is 459 pixels.
                                // The axis follows the list's orientation flag.
                                short shift = (short) (51 * skippedRows);
                                short shiftX = 0;
                                short shiftY = 0;
                                if (list.shortSlots[1] != 0) {
                                    shiftY = shift;
                                } else {
                                    shiftX = shift;
                                }
                                setPhase(shiftX, shiftY, (Entity) list.slots[7]);
                                break;
                            }
                        case 93:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity firstCounter = (Entity) Registry.getChildAt(7, screen);
                                Entity secondCounter = (Entity) Registry.getChildAt(8, screen);
                                ActionDispatcher.setNumber((short) (byte) node.intSlots[4], firstCounter);
                                ActionDispatcher.setNumber((short) (byte) node.intSlots[2], secondCounter);
                                if (node.intSlots[1] != -1) {
                                    Entity page = (Entity) ((Entity) node.slots[2]).slots[0];
                                    Entity firstBox = (Entity) Registry.getChildAt(7, page);
                                    Entity secondBox = (Entity) Registry.getChildAt(8, page);
                                    Buffer firstText = (Buffer) Registry.getChildAt(node.intSlots[1], page);
                                    int firstWidth = (Integer) Registry.getChildAt(node.intSlots[1] + 1, page);
                                    Buffer secondText = (Buffer) Registry.getChildAt(node.intSlots[1] + 2, page);
                                    int secondWidth = (Integer) Registry.getChildAt(node.intSlots[1] + 3, page);
                                    // Both labels and boxes take the wider of the two widths so
                                    // that they line up.
                                    if (firstWidth > secondWidth) {
                                        secondWidth = firstWidth;
                                    }
                                    short width = (short) secondWidth;
                                    Entity firstLabel = Registry.getNodeAt(0, firstBox);
                                    Entity secondLabel = Registry.getNodeAt(0, secondBox);
                                    short margin = ActionProcessor.getPrecedence(Registry.getNodeAt(0, Registry.getNodeAt(1, (Entity) node.slots[8])));
                                    Registry.setPosition(width, ActionDispatcher.getHeight(firstLabel), firstLabel);
                                    ActionDispatcher.assignSource(firstText, firstLabel);
                                    Registry.setPosition(width, ActionDispatcher.getHeight(firstBox), firstBox);
                                    Registry.setPosition(width, ActionDispatcher.getHeight(secondLabel), secondLabel);
                                    ActionDispatcher.assignSource(secondText, secondLabel);
                                    Registry.setPosition(width, ActionDispatcher.getHeight(secondBox), secondBox);
                                    Entity buttons = (Entity) node.slots[8];
                                    // The button row is the label width plus a margin on each
                                    // side, centered in slot 3.
                                    Registry.setPosition((short) (width + 2 * margin), ActionDispatcher.getHeight((Entity) node.slots[8]), buttons);
                                    Entity sameButtons = (Entity) node.slots[8];
                                    ActionProcessor.setLimits((short) ((ActionProcessor.getPrecedence((Entity) node.slots[3]) - (width + 2 * margin)) / 2), getKind((Entity) node.slots[8]), sameButtons);
                                }
                                if ((Buffer) node.slots[9] == null) {
                                    Buffer defaultMessage = (Buffer) Registry.getChildAt(node.intSlots[3], screen);
                                    node.slots[9] = defaultMessage;
                                }
                                Entity textBox = (Entity) Registry.getChildAt(5, screen);
                                Entity buttons = (Entity) node.slots[8];
                                Buffer message = (Buffer) node.slots[9];
                                Entity line = ((Entity[]) textBox.slots[4])[0];
                                Registry.bindChild(null, line);
                                ActionDispatcher.assignSource(new Buffer(message), line);
                                // The text height is the line count times the line height.
                                short textHeight = (short) (line.shortSlots[1] * ActionProcessor.lineHeight(line));
                                Registry.setPosition(Registry.toScreen(ActionProcessor.getPrecedence(textBox), ActionDispatcher.getHeight(textBox))[0], textHeight, textBox);
                                Registry.bindChild(textBox, line);
                                short left = Registry.toScreen(Registry.getSlotX(textBox), getKind(textBox))[0];
                                Entity container = (Entity) textBox.slots[1];
                                // Centers the text, a 5 pixel gap and the buttons vertically
                                // inside the container.
                                ActionProcessor.setLimits(left, (short) ((Registry.toScreen(ActionProcessor.getPrecedence(container), ActionDispatcher.getHeight(container))[1] - (textHeight + Registry.toScreen(ActionProcessor.getPrecedence(buttons), ActionDispatcher.getHeight(buttons))[1] + 5)) / 2),
                                        textBox);
                                ActionProcessor.setLimits(Registry.toScreen(Registry.getSlotX(buttons), getKind(buttons))[0], (short) (Registry.toScreen(Registry.getSlotX(textBox), getKind(textBox))[1] + textHeight + 5), buttons);
                                Registry.setText(textBox, message, false);
                                selectItem((Entity) node.slots[8], 0);
                                break;
                            }
                        case 96:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                boolean showOdds;
                                if ((byte) node.offset == 7) {
                                    showOdds = true;
                                } else {
                                    showOdds = false;
                                }
                                boolean showing = showOdds;
                                Entity oddsPanel = (Entity) Registry.getChildAt(7, screen);
                                Registry.setVisible(showOdds, oddsPanel);
                                Entity hintPanel = (Entity) Registry.getChildAt(10, screen);
                                boolean showHint;
                                if (!showOdds) {
                                    showHint = true;
                                } else {
                                    showHint = false;
                                }
                                Registry.setVisible(showHint, hintPanel);
                                // When the odds panel is shown, the break inside this block skips
                                // the hint layout below.
                                if (showing) {
                                    Entity table = (Entity) ActionDispatcher.getRootLayer().slots[0];
                                    Cell action = (Cell) table.slots[3];
                                    Entity ratingLabel = (Entity) Registry.getChildAt(5, screen);
                                    int ratingText = 18;
                                    int strength = 0;
                                    byte seat = mapRank((byte) ActionDispatcher.getRootLayer().offset);
                                    // A seat of -1 takes the strength from a code lookup. A
                                    // negative value in slot 11 leaves strength at 0, which is the
                                    // lowest band.
                                    if (seat == -1) {
                                        strength = ActionDispatcher.lookupCode(Registry.getCount((byte[]) table.slots[0]));
                                    } else if (((int[]) table.slots[11])[seat] >= 0) {
                                        if (((int[]) table.slots[10])[seat] >= 0) {
                                            // The two seat values are read as fractions of 256,
                                            // and the second one fills part of the gap the first
                                            // leaves below 256. The product is taken in long
                                            // before the shift. Example: 128 and 128 give 128 +
                                            // (128 * 128 >> 8) = 192.
                                            strength = ((int[]) table.slots[11])[seat] + (int) ((long) (256
                                                    - ((int[]) table.slots[11])[seat]) * ((int[]) table.slots[10])[seat] >> 8);
                                        } else {
                                            strength = ((int[]) table.slots[11])[seat];
                                        }
                                    }
                                    // strength is out of 256, shown by percent bands
                                    int percent = strength * 100 >> 8;
                                    // The bands are: below 40 keeps text 18, 40 to 79 uses text
                                    // 19, and 80 or more uses text 20.
                                    if (percent >= 40 && percent < 80) {
                                        ratingText = 19;
                                    } else if (percent >= 80) {
                                        ratingText = 20;
                                    }
                                    ActionDispatcher.assignSource((Buffer) Registry.getChildAt(ratingText, screen), ratingLabel);
                                    Entity actionLabel = (Entity) Registry.getChildAt(6, screen);
                                    Buffer actionName = (Buffer) Registry.getChildAt(11 + action.kind, screen);
                                    Buffer text = new Buffer();
                                    // The prefix text 17 goes in front of the action name only for
                                    // a weak rating and an action type other than 0 and 1.
                                    if (percent < 40 && action.kind != 0 && action.kind != 1) {
                                        appendBytes(((Buffer) Registry.getChildAt(17, screen)).data, text);
                                    }
                                    appendBytes(actionName.data, text);
                                    // Only action types 2, 3 and 4 show an amount after their
                                    // name.
                                    if (action.kind == 4 || action.kind == 3 || action.kind == 2) {
                                        appendBytes(stringToBytes(" ").data, text);
                                        appendBytes(new Buffer(action.value).data, text);
                                    }
                                    ActionDispatcher.assignSource(text, actionLabel);
                                    int panelHeight = getKind(actionLabel) + ActionDispatcher.getHeight(actionLabel);
                                    Registry.setPosition(ActionProcessor.getPrecedence(oddsPanel), (short) panelHeight, oddsPanel);
                                    // Centers the odds panel vertically inside the dialog box. The
                                    // panel height is the bottom edge of the action label.
                                    ActionProcessor.setLimits(Registry.getSlotX(oddsPanel), (short) ((ActionDispatcher.getHeight((Entity) node.slots[6]) - panelHeight) / 2), oddsPanel);
                                    break;
                                }
                                Entity hintBox = (Entity) Registry.getChildAt(9, screen);
                                Registry.setText(hintBox, (Buffer) Registry.getChildAt(21, screen), false);
                                Entity scrollBar = Registry.getNodeAt(1, hintBox);
                                if (!ActionProcessor.isActive(scrollBar)) {
                                    Entity content = Registry.getNodeAt(0, hintBox);
                                    short boxHeight = ActionDispatcher.getHeight(((Entity[]) hintBox.slots[4])[0]);
                                    Registry.setPosition(ActionProcessor.getPrecedence(content), boxHeight, content);
                                    ActionProcessor.setLimits(Registry.getSlotX(scrollBar), (short) (ActionDispatcher.getHeight(content) - ActionDispatcher.getHeight(scrollBar)), scrollBar);
                                    Registry.setPosition(ActionProcessor.getPrecedence(hintBox), boxHeight, hintBox);
                                    Registry.setPosition(ActionProcessor.getPrecedence(hintBox), (short) (getKind(hintBox) + ActionDispatcher.getHeight(hintBox)), hintPanel);
                                    ActionProcessor.setLimits(Registry.getSlotX(hintPanel), (short) ((ActionDispatcher.getHeight((Entity) node.slots[6]) - ActionDispatcher.getHeight(hintPanel)) / 2), hintPanel);
                                }
                                break;
                            }
                        case 107:
                            switch ((byte) node.offset) {
                                case 13:
                                    {
                                        node.intSlots[1] = 2500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(5, screen);
                                        node.slots[6] = box;
                                        Entity label = (Entity) Registry.getChildAt(6, screen);
                                        ActionDispatcher.assignSource(Registry.numberText(getDisplayWidth((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[11])), label);
                                        break;
                                    }
                                case 14:
                                    {
                                        node.intSlots[1] = 3500;
                                        // 25 means no cue is triggered
                                        int cue = 25;
                                        Entity pot = (Entity) ((Entity) node.slots[8]).slots[7];
                                        Vector vector = new Vector<>(0, 32);
                                        int round = pot.intSlots[3] - 1;
                                        ActionProcessor.collectBest(vector, round, pot);
                                        Entity winner = (Entity) vector.elementAt(0);
                                        // The rank is the low four bits, 0 to 15, and picks rank
                                        // text 32 + rank.
                                        byte rank = (byte) (winner.intSlots[3] & 0xf);
                                        // element 0 is read and the size divides, so the collected
                                        // vector must hold at least one winner. The share drops
                                        // any remainder. Example: 101 split among 2 gives 50 each.
                                        int share = Registry.totalAt(round, pot) / vector.size();
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(7, screen);
                                        node.slots[6] = box;
                                        Entity body = (Entity) Registry.getChildAt(8, screen);
                                        Entity roundLabel = (Entity) Registry.getChildAt(9, screen);
                                        if (round > 0) {
                                            // Rounds 1 and up map to texts 42, 43 and so on. Round
                                            // 0 hides the label and moves the body down 14 pixels
                                            // instead.
                                            ActionDispatcher.assignSource((Buffer) Registry.getChildAt(42 + (round - 1), screen), roundLabel);
                                            Registry.setVisible(true, roundLabel);
                                            setPhase((short) 0, (short) 0, body);
                                        } else {
                                            Registry.setVisible(false, roundLabel);
                                            setPhase((short) 0, (short) 14, body);
                                        }
                                        Buffer title;
                                        // A split pot takes text 31 and plays no cue. A marked
                                        // winner plays cue 14 from rank 4 upward and cue 2 below
                                        // that.
                                        if (vector.size() > 1) {
                                            title = (Buffer) Registry.getChildAt(31, screen);
                                        } else if (ActionProcessor.isMarked(winner)) {
                                            title = (Buffer) Registry.getChildAt(29, screen);
                                            if (rank >= 4) {
                                                cue = 14;
                                            } else {
                                                cue = 2;
                                            }
                                        } else {
                                            Buffer suffix = (Buffer) Registry.getChildAt(30, screen);
                                            Buffer name = new Buffer((Buffer) winner.slots[5]);
                                            title = name;
                                            appendBytes(suffix.data, name);
                                            if (ActionDispatcher.isBlank(Registry.getText(pot))) {
                                                cue = 13;
                                            }
                                        }
                                        ActionDispatcher.assignSource(title, (Entity) Registry.getChildAt(10, screen));
                                        Entity shareLabel = (Entity) Registry.getChildAt(11, screen);
                                        ActionDispatcher.assignSource(new Buffer(share), shareLabel);
                                        Entity rankLabel = (Entity) Registry.getChildAt(12, screen);
                                        ActionDispatcher.assignSource((Buffer) Registry.getChildAt(32 + rank, screen), rankLabel);
                                        // Cue 25 is the sentinel meaning no sound is triggered.
                                        if (25 != cue) {
                                            Registry.trigger(cue, false, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[14]);
                                        }
                                        vector.removeAllElements();
                                        break;
                                    }
                                case 15:
                                    {
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(18, screen);
                                        node.slots[6] = box;
                                        Entity label = (Entity) Registry.getChildAt(19, screen);
                                        Buffer suffix = (Buffer) Registry.getChildAt(28, screen);
                                        Buffer text = new Buffer(Registry.getName((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[11]));
                                        appendBytes(suffix.data, text);
                                        ActionDispatcher.assignSource(text, label);
                                        break;
                                    }
                                case 16:
                                    {
                                        int current = Registry.getCurrent((Entity) node.slots[8]);
                                        int total = Registry.getTotal((Entity) node.slots[8]);
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(15, screen);
                                        node.slots[6] = box;
                                        Entity titleLabel = (Entity) Registry.getChildAt(16, screen);
                                        ActionDispatcher.assignSource((Buffer) Registry.getChildAt(24, screen), titleLabel);
                                        Entity countLabel = (Entity) Registry.getChildAt(17, screen);
                                        Buffer text = stringToBytes("");
                                        appendBytes(new Buffer(current).data, text);
                                        appendBytes(stringToBytes(" / ").data, text);
                                        appendBytes(new Buffer(total).data, text);
                                        ActionDispatcher.assignSource(text, countLabel);
                                        break;
                                    }
                                case 18:
                                    {
                                        node.intSlots[1] = 3000;
                                        Entity box = (Entity) Registry.getChildAt(21, (Entity) ((Entity) node.slots[2]).slots[0]);
                                        node.slots[6] = box;
                                        Registry.trigger(24, false, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[14]);
                                        break;
                                    }
                                case 20:
                                    {
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(13, screen);
                                        node.slots[6] = box;
                                        Entity label = (Entity) Registry.getChildAt(14, screen);
                                        ActionDispatcher.assignSource((Buffer) Registry.getChildAt(26, screen), label);
                                        Registry.trigger(23, false, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[14]);
                                        break;
                                    }
                                case 21:
                                    {
                                        node.intSlots[1] = 1000;
                                        Entity box = (Entity) Registry.getChildAt(20, (Entity) ((Entity) node.slots[2]).slots[0]);
                                        node.slots[6] = box;
                                        break;
                                    }
                                default:
                                    break;
                            }
                            break;
                        case 126:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity current = ActionDispatcher.getRootLayer();
                                Entity table = (Entity) current.slots[0];
                                Cell[] actions = (Cell[]) ((Entity) current.slots[0]).slots[4];
                                // Half of the current table total, with integer division rounding
                                // down.
                                int half = Registry.getTotal(current) / 2;
                                node.intSlots[5] = half;
                                node.phase = 0;
                                node.cursor = 0;
                                node.index = 0;
                                ActionProcessor.copyState(actions[0], (Cell) node.slots[11]);
                                ActionProcessor.copyState(actions[1], (Cell) node.slots[10]);
                                Buffer title;
                                if (((Cell) node.slots[10]).kind == 2) {
                                    // A type-2 second action whose amount equals table value 2
                                    // settles the choice at cursor 1. Otherwise its amount is
                                    // shown in label 1.
                                    if (table.intSlots[2] - ((Cell) node.slots[10]).value == 0) {
                                        node.cursor = 1;
                                        node.phase = 1;
                                        ActionProcessor.copyState((Cell) node.slots[10], (Cell) node.slots[9]);
                                    } else {
                                        ActionDispatcher.assignSource(new Buffer(((Cell) node.slots[10]).value), ((Entity[]) node.slots[17])[1]);
                                        Registry.setVisible(true, ((Entity[]) node.slots[17])[1]);
                                    }
                                    title = (Buffer) Registry.getChildAt(15, screen);
                                } else {
                                    title = (Buffer) Registry.getChildAt(14, screen);
                                    Registry.setVisible(false, ((Entity[]) node.slots[17])[1]);
                                }
                                ActionDispatcher.assignSource(title, ((Entity[]) node.slots[17])[0]);
                                int used = 0;
                                // Counts the used actions among the first four. A type of -1 marks
                                // an empty one, so the actions array must hold at least four
                                // cells.
                                for (int k = 0; k < 4; k++) {
                                    if (actions[k].kind != -1) {
                                        used++;
                                    }
                                }
                                if (used == 4) {
                                    Cell third = actions[2];
                                    // Equal third and fourth amounts leave nothing to pick, so the
                                    // third action is taken as both bounds and the choice is
                                    // settled.
                                    if (third.value == actions[3].value) {
                                        ActionProcessor.copyState(third, (Cell) node.slots[9]);
                                        Cell target = (Cell) node.slots[13];
                                        ActionProcessor.copyState(ActionProcessor.copyState(third, (Cell) node.slots[12]), target);
                                        node.intSlots[4] = ((Cell) node.slots[13]).value;
                                        node.phase = 1;
                                    } else {
                                        Buffer label;
                                        if (third.kind == 3) {
                                            label = (Buffer) Registry.getChildAt(16, screen);
                                        } else {
                                            label = (Buffer) Registry.getChildAt(17, screen);
                                        }
                                        ActionProcessor.copyState(third, (Cell) node.slots[13]);
                                        ActionProcessor.copyState(actions[3], (Cell) node.slots[12]);
                                        ActionProcessor.copyState((Cell) node.slots[12], (Cell) node.slots[9]);
                                        node.intSlots[4] = ((Cell) node.slots[13]).value;
                                        ActionDispatcher.assignSource(label, ((Entity[]) node.slots[17])[2]);
                                        Entity amountLabel = ((Entity[]) node.slots[17])[3];
                                        ActionDispatcher.assignSource(new Buffer(node.intSlots[4]), amountLabel);
                                    }
                                } else if (used == 2 && table.intSlots[2] - ((Cell) node.slots[10]).value != 0) {
                                    // Exactly two actions, with the second amount not equal to
                                    // table value 2, marks choice mode 1 and also counts as
                                    // settled.
                                    node.index = 1;
                                    node.phase = 1;
                                } else {
                                    node.phase = 1;
                                    ActionProcessor.copyState((Cell) node.slots[10], (Cell) node.slots[9]);
                                }
                                Entity totalLabel = ((Entity[]) node.slots[17])[4];
                                ActionDispatcher.assignSource(new Buffer(((Cell) node.slots[9]).value), totalLabel);
                                // phase is still 0 only when all four actions are used, the
                                // third and fourth amounts differ, and the first action did not
                                // settle the choice. Only then is the amount box positioned.
                                if (node.phase == 0) {
                                    Buffer amountText = new Buffer(((Cell) node.slots[12]).value);
                                    Entity window = findElement(3047517);
                                    Entity font = (Entity) Registry.getChildAt(1, (Entity) window.slots[0]);
                                    ActionProcessor.disposeWindow(window);
                                    int charWidth = scoreHand((byte) 52, false, false, font);
                                    // right-align the amount at x = 103
                                    int left = 103 - length(amountText.data) * charWidth;
                                    Entity amountBox = (Entity) node.slots[14];
                                    ActionProcessor.setLimits((short) left, getKind((Entity) node.slots[14]), amountBox);
                                }
                                break;
                            }
                        case 170:
                            {
                                Entity list = (Entity) Registry.getChildAt(5, (Entity) ((Entity) node.slots[2]).slots[0]);
                                node.intSlots[1] = 9;
                                ActionDispatcher.flushPending(node);
                                node.slots[8] = new Entity[9];
                                for (int k = 0; k < ((Entity[]) node.slots[8]).length; k++) {
                                    ((Entity[]) node.slots[8])[k] = null;
                                }
                                // Fills up to 9 rows into the freshly nulled array.
                                Registry.fillList(9, 6, 0, (Entity) ((Entity) node.slots[2]).slots[0], list, (Entity[]) node.slots[8], false);
                                Entity rows = Registry.getNodeAt(0, list);
                                short rowsHeight = ActionDispatcher.getHeight(rows);
                                Entity scrollBar = Registry.getNodeAt(1, list);
                                short barHeight = ActionDispatcher.getHeight(scrollBar);
                                // Rows are 23 pixels high. With more rows than fit, the list keeps
                                // its height and the scroll bar is pinned to its bottom. Otherwise
                                // the list shrinks to fit and is centered.
                                int visibleRows = rowsHeight / 23;
                                int rowCount = node.intSlots[1];
                                int listHeight;
                                if (rowCount > visibleRows) {
                                    listHeight = 23 * visibleRows;
                                    ActionProcessor.setLimits(Registry.getSlotX(scrollBar), (short) (ActionDispatcher.getHeight(list) - barHeight), scrollBar);
                                } else {
                                    Entity title = (Entity) Registry.getChildAt(15, (Entity) ((Entity) node.slots[2]).slots[0]);
                                    listHeight = 23 * rowCount;
                                    // center title and list vertically in the 324 pixel area below y = 15
                                    short titleTop = (short) (15 + (324 - (short) (ActionDispatcher.getHeight(title) + 10 + listHeight)) / 2);
                                    short listTop = (short) (titleTop + ActionDispatcher.getHeight(title) + 10);
                                    ActionProcessor.setLimits(Registry.getSlotX(title), titleTop, title);
                                    ActionProcessor.setLimits(Registry.getSlotX(list), listTop, list);
                                    Registry.setPosition(ActionProcessor.getPrecedence(list), (short) (listHeight + barHeight), list);
                                    ActionProcessor.setLimits(Registry.getSlotX(scrollBar), (short) (ActionDispatcher.getHeight(list) - barHeight), scrollBar);
                                }
                                Registry.setPosition(ActionProcessor.getPrecedence(rows), (short) listHeight, rows);
                                ActionDispatcher.refreshCurrent(list);
                                updateLayout(list);
                                break;
                            }
                        case 191:
                            switch ((byte) node.offset) {
                                case 8:
                                    {
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity window = findElement(1474605);
                                        Entity content = (Entity) window.slots[0];
                                        Entity frame = (Entity) Registry.getChildAt(194, content);
                                        node.slots[11] = frame;
                                        Registry.bindChild((Entity) node.slots[3], (Entity) node.slots[11]);
                                        ActionProcessor.setLimits((short) 5, (short) 5, (Entity) node.slots[11]);
                                        Entity header = (Entity) Registry.getChildAt(8, screen);
                                        Entity headerText = (Entity) Registry.getChildAt(9, screen);
                                        node.slots[12] = headerText;
                                        Registry.bindChild(header, (Entity) node.slots[12]);
                                        Entity background = (Entity) Registry.getChildAt(195, content);
                                        node.slots[9] = background;
                                        ActionDispatcher.attachTo((Entity) node.slots[12], (Entity) node.slots[9]);
                                        ActionProcessor.disposeWindow(window);
                                        ActionDispatcher.loadLayer(7, 10, 12, node);
                                        Entity strings = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity gameMode = (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[11];
                                        int iconIndex = -1;
                                        Entity icon = (Entity) Registry.getChildAt(16, strings);
                                        // A connected game uses icon 18. Otherwise icon 19 is used
                                        // for values 0, 2 and 3, and icon 17 for value 1. Any
                                        // other value leaves the index at -1.
                                        if (ActionProcessor.isConnected(gameMode)) {
                                            iconIndex = 18;
                                        } else {
                                            switch (gameMode.intSlots[1]) {
                                                case 0:
                                                case 2:
                                                case 3:
                                                    iconIndex = 19;
                                                    break;
                                                case 1:
                                                    iconIndex = 17;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        ActionDispatcher.writeBytes((byte[]) Registry.getChildAt(iconIndex, strings), icon);
                                        Entity nameLabel = (Entity) Registry.getChildAt(15, strings);
                                        Entity timeLabel = (Entity) Registry.getChildAt(12, strings);
                                        Entity font = (Entity) timeLabel.slots[2];
                                        Buffer fullText = (Buffer) timeLabel.slots[3];
                                        // the range packed in slot 4 selects the part of the text that is shown
                                        Buffer shownText;
                                        if (timeLabel.cursor == 0) {
                                            shownText = fullText;
                                        } else {
                                            // Slot 4 packs a range. The low 16 bits of element 0
                                            // are the start. The end is either the high 16 bits of
                                            // element 0 or the low 16 bits of element 1 minus 1,
                                            // depending on state. Example: element 0 = 0x00050002
                                            // with state 0 shows characters 2 to 5, which is four
                                            // bytes.
                                            int start = ((int[]) timeLabel.slots[4])[0] & 0xffff;
                                            int end;
                                            if (timeLabel.state != 0) {
                                                end = (((int[]) timeLabel.slots[4])[1] & 0xffff) - 1;
                                            } else {
                                                end = ((int[]) timeLabel.slots[4])[0] >> 16;
                                            }
                                            shownText = new Buffer(fullText, start, end - start + 1);
                                        }
                                        Registry.setPosition((short) Registry.measureText(shownText, 0, length(shownText.data), font), ActionDispatcher.getHeight(timeLabel), timeLabel);
                                        Entity panel = (Entity) Registry.getChildAt(11, strings);
                                        // The panel is 75 pixels wider than the measured time
                                        // text.
                                        Registry.setPosition((short) (ActionProcessor.getPrecedence(timeLabel) + 75), ActionDispatcher.getHeight(panel), panel);
                                        ActionProcessor.setLimits((short) (ActionProcessor.getPrecedence(timeLabel) + 5), getKind(nameLabel), nameLabel);
                                        // Centers the panel horizontally in a 290 pixel width.
                                        ActionProcessor.setLimits((short) ((290 - ActionProcessor.getPrecedence(panel)) / 2), getKind(panel), panel);
                                        ActionDispatcher.setFrameIndex(ActionProcessor.findFirstMatch((Entity) ((Entity) node.slots[8]).slots[0], (Entity) ((Entity) node.slots[8]).slots[7]), node);
                                        ActionDispatcher.schedule(175);
                                        break;
                                    }
                                case 9:
                                    {
                                        Entity root = Registry.getRootLayer();
                                        node.intSlots[1] = 1500;
                                        ActionDispatcher.loadLayer(0, 5, 6, node);
                                        byte seat = ActionProcessor.findFirstMatch((Entity) ((Entity) node.slots[8]).slots[0], (Entity) ((Entity) node.slots[8]).slots[7]);
                                        byte frame = seat;
                                        // When game-mode value 1 is 0, seat numbers are shifted by
                                        // 2 to get the frame. Frames 1 and 2 sit at y = 192, and
                                        // all others sit at y = 101.
                                        if (((Entity) ((Entity) root.slots[9]).slots[11]).intSlots[1] == 0) {
                                            frame = (byte) (seat + 2);
                                        }
                                        int top;
                                        if (frame != 1 && frame != 2) {
                                            top = 101;
                                        } else {
                                            top = 192;
                                        }
                                        Entity box = (Entity) node.slots[6];
                                        ActionProcessor.setLimits(Registry.getSlotX((Entity) node.slots[6]), (short) top, box);
                                        updateSeat(frame, node);
                                        break;
                                    }
                                case 10:
                                    {
                                        Entity game = ActionProcessor.getBuffer((Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[8]);
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(7, screen);
                                        node.slots[6] = box;
                                        Entity bubble = (Entity) Registry.getChildAt(8, screen);
                                        Entity message = (Entity) Registry.getChildAt(13, screen);
                                        node.slots[10] = message;
                                        Registry.bindChild(bubble, (Entity) node.slots[10]);
                                        Entity players = (Entity) ((Entity) node.slots[8]).slots[7];
                                        byte seat = ActionProcessor.findFirstMatch(ActionDispatcher.getLastChild((Entity) node.slots[8]), players);
                                        Buffer text;
                                        if (ActionProcessor.isReady(getSeatEntry(seat, (Entity) game.slots[18]))) {
                                            text = (Buffer) Registry.getChildAt(7,
                                                    (Entity) ((Entity) ((Entity[]) Registry.getGame((Entity) node.slots[0]).slots[5])[seat].slots[11]).slots[0]);
                                        } else {
                                            text = (Buffer) Registry.getChildAt(14, screen);
                                        }
                                        ActionDispatcher.assignSource(text, (Entity) node.slots[10]);
                                        ActionDispatcher.setFrameIndex(seat, node);
                                        ActionDispatcher.attachFrame(bubble, node);
                                        break;
                                    }
                                case 11:
                                    {
                                        Entity root = Registry.getRootLayer();
                                        Entity game = ActionProcessor.getBuffer((Entity) ((Entity) root.slots[9]).slots[8]);
                                        byte opcode = ActionProcessor.classifyOpcode((Entity) game.slots[5]);
                                        node.intSlots[1] = 2500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        byte seat = (byte) ((Entity) game.slots[18]).flag;
                                        Entity seatStrings = (Entity) ((Entity) ((Entity[]) Registry.getGame((Entity) node.slots[0]).slots[5])[seat].slots[11]).slots[0];
                                        Entity box = (Entity) Registry.getChildAt(7, screen);
                                        node.slots[6] = box;
                                        Entity bubble = (Entity) Registry.getChildAt(8, screen);
                                        Entity message = (Entity) Registry.getChildAt(13, screen);
                                        node.slots[10] = message;
                                        Registry.bindChild(bubble, (Entity) node.slots[10]);
                                        int textIndex;
                                        if (opcode == 2) {
                                            if (getDisplayWidth((Entity) ((Entity) root.slots[9]).slots[11]) == 4) {
                                                textIndex = 8;
                                            } else {
                                                // Picks one of texts 2 to 4, assuming randomRange
                                                // includes its lower bound and excludes its upper
                                                // bound. A display width of 4 always uses text 8.
                                                textIndex = 2 + randomBetween((short) 0, (short) 3);
                                            }
                                        } else {
                                            textIndex = 6;
                                        }
                                        ActionDispatcher.assignSource((Buffer) Registry.getChildAt(textIndex, seatStrings), (Entity) node.slots[10]);
                                        ActionDispatcher.setFrameIndex(seat, node);
                                        ActionDispatcher.attachFrame(bubble, node);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            break;
                        case 203:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity titleLabel = (Entity) Registry.getChildAt(7, screen);
                                Entity iconHolder = (Entity) Registry.getChildAt(10, screen);
                                Entity nameLabel = (Entity) Registry.getChildAt(8, screen);
                                Entity textBox = (Entity) Registry.getChildAt(9, screen);
                                Entity strings = (Entity) ((Entity) node.slots[8]).slots[0];
                                Buffer title = (Buffer) Registry.getChildAt(0, strings);
                                Entity icon = (Entity) Registry.getChildAt(3 + (node.intSlots[1] - 1), strings);
                                Buffer name = (Buffer) Registry.getChildAt(1, strings);
                                ActionDispatcher.assignSource(title, titleLabel);
                                ActionProcessor.attachTo(icon, iconHolder);
                                ActionDispatcher.assignSource(name, nameLabel);
                                Buffer token = new Buffer(stringToBytes("[CASINO]"));
                                Buffer template = (Buffer) Registry.getChildAt(2, (Entity) ((Entity) node.slots[8]).slots[0]);
                                Buffer amount = Registry.numberText(node.intSlots[1]);
                                Buffer text = new Buffer(template);
                                replaceSubstring(text, token, amount);
                                Registry.setText(textBox, text, true);
                                if (!ActionProcessor.isActive(Registry.getNodeAt(1, textBox))) {
                                    Entity footer = (Entity) Registry.getChildAt(6, screen);
                                    short footerTop = (short) (getKind(textBox) + ActionDispatcher.getHeight(textBox));
                                    Registry.setPosition(ActionProcessor.getPrecedence(footer), footerTop, footer);
                                    ActionDispatcher.detachAll(footer, (Entity) node.slots[6]);
                                }
                                dispatch(1, false, (Entity) ((Entity) Registry.getRootLayer().slots[9]).slots[14]);
                                break;
                            }
                        default:
                            break;
                    }
                    ((short[]) node.slots[7])[0] = Registry.getSlotX((Entity) node.slots[6]);
                    ((short[]) node.slots[7])[1] = getKind((Entity) node.slots[6]);
                    Entity layout = (Entity) node.slots[3];
                    applyBounds(ActionDispatcher.getBounds((Entity) node.slots[6]), layout);
                    short mode = node.mode;
                    int softKeys;
                    // Soft-key sets by mode: modes 126 and 96 use 15. Mode 107 uses 15 or 14
                    // depending on the sub-state. Mode 191 sub-states 8 to 11 use 16. Everything
                    // else uses 79.
                    if (mode != 126 && mode != 96) {
                        if (mode != 191) {
                            if (mode != 107) {
                                softKeys = 79;
                            } else {
                                switch ((byte) node.offset) {
                                    case 13:
                                    case 15:
                                        softKeys = 15;
                                        break;
                                    case 14:
                                    case 16:
                                    case 18:
                                    case 20:
                                    case 21:
                                        softKeys = 14;
                                        break;
                                    default:
                                        softKeys = 79;
                                        break;
                                }
                            }
                        } else {
                            switch ((byte) node.offset) {
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    softKeys = 16;
                                    break;
                                default:
                                    softKeys = 79;
                                    break;
                            }
                        }
                    } else {
                        softKeys = 15;
                    }
                    Entity style = (Entity) ((Entity) node.slots[1]).slots[0];
                    short[] colors = (short[]) Registry.getChildAt(2, style);
                    ((Entity) node.slots[3]).slots[6] = colors;
                    ((Entity) node.slots[3]).intSlots[0] = softKeys;
                    short[] frameColors;
                    if (ActionDispatcher.hasFlag(8, (Entity) node.slots[3])) {
                        frameColors = (short[]) Registry.getChildAt(1, style);
                    } else {
                        frameColors = (short[]) Registry.getChildAt(0, style);
                    }
                    Entity frame = (Entity) node.slots[3];
                    frame.slots[5] = frameColors;
                    ActionProcessor.commit(frame);
                    Registry.bindChild((Entity) node.slots[3], (Entity) node.slots[6]);
                    short x = Registry.getSlotX((Entity) node.slots[6]);
                    short y = getKind((Entity) node.slots[6]);
                    short width = ActionProcessor.getPrecedence((Entity) node.slots[6]);
                    short height = ActionDispatcher.getHeight((Entity) node.slots[6]);
                    Entity overlay = getSharedTemp();
                    short[] regions = getWidths(overlay);
                    // rect is x, y, width, height
                    int[] rect = new int[4];
                    // Region 0 is a zero-width, 28 pixel strip at the horizontal center. Example:
                    // x 10, width 200, y 50, height 100 gives 110, 86, 0, 28.
                    rect[0] = x + width / 2;
                    rect[1] = y + (height - 28) / 2;
                    rect[2] = 0;
                    rect[3] = 28;
                    packSamples(0, 0, rect, regions);
                    // Region 1 keeps the same strip height but spans the full width.
                    rect[0] = x;
                    rect[2] = width;
                    packSamples(1, 62, rect, regions);
                    // Region 2 covers the whole box.
                    rect[0] = x;
                    rect[1] = y;
                    rect[2] = width;
                    rect[3] = height;
                    packSamples(2, 125, rect, regions);
                    ActionDispatcher.attachTo((Entity) node.slots[3], overlay);
                    storeShorts(regions, overlay);
                    // The box position is read for the regions above before it is reset to 0,0 and
                    // hidden. Reversing the order would place the regions at the origin.
                    ActionProcessor.setLimits((short) 0, (short) 0, (Entity) node.slots[6]);
                    Registry.setVisible(false, (Entity) node.slots[6]);
                    return;
                }
        }
    }
}
