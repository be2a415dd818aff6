import javax.microedition.media.Player;

public final class GameLogic
{
    public static Entity activeScreen;
    public static short lookupTable[];
    public static Entity current;
    public static Entity currentPanel;
    public static short detectedLocale;
    public static short defaultStep;
    public static boolean canvasRunning = true;

    public static void setActive(boolean active, Entity screen)
    {
        // Only a real change is acted on: calling again with the same state returns before
        // activation and relayout, so repeated calls do not re-register the screen.
        if((short)(active ? 1 : 0) == screen.cursor)
            return;
        screen.cursor = (short)(active ? 1 : 0);
        // Activation runs only on the way to active; deactivating just stores 0 and relays out.
        if(screen.cursor != 0)
            Registry.activate(screen);
        // Layout is recomputed on every change in either direction, after the cursor is written,
        // so it sees the new state.
        ActionProcessor.layoutBounds(screen);
    }

    private static void attachChild(Entity child, Entity parent)
    {
        short mode = parent.mode;
        // Both branches store the child in slot 1, so the mode test does not change the result.
        if(mode != 10 && mode != 79 && mode != 111 && mode != 133)
        {
            parent.slots[1] = child;
            return;
        }
        parent.slots[1] = child;
    }

    /**
     * Returns 0 when slot 2 holds no Player; otherwise the Player's own state code. The read is
     * under the registry lock, so a concurrent release of the Player cannot land between the null
     * check and the getState call.
     */
    public static int getPlayerState(Entity node)
    {
        int i = 0;
        synchronized(Registry.getLock())
        {
            if((Player)node.slots[2] != null)
                i = ((Player)node.slots[2]).getState();
        }
        return i;
    }

    public static boolean bytesMatch(Buffer a, Buffer b)
    {
        // Buffers of different length never match. Two buffers whose data both measure zero match
        // without any byte being compared.
        int i = length(b.data);
        int j = length(a.data);
        if(j != i)
            return false;
        for(int k = 0; k < i; k++)
            if(b.data[k] != a.data[k])
                return false;

        return true;
    }

    /**
     * Only the low four bits of each entry count. The table holds 13 counters, so each masked
     * value must lie in 0..12; a value of 13, 14 or 15 throws ArrayIndexOutOfBoundsException.
     * Example: {3, 0x13, 7} with count 3 returns true, since 0x13 masks to 3.
     */
    public static boolean hasRepeatedNibble(byte nibbles[], int count)
    {
        int counts[] = new int[13];
        // Java already zero-fills new int arrays; this loop only restates that.
        for(int i = 0; i < 13; i++)
            counts[i] = 0;

        // Count must not exceed the array length. A count of zero returns false.
        for(int i = 0; i < count; i++)
        {
            int n = nibbles[i] & 0x0F;
            counts[n]++;
            if(counts[n] > 1)
                return true;
        }

        return false;
    }

    /**
     * Fills a node's dependent slots according to its mode. Most cases call Registry.prepare first
     * and then look elements up only while slot 2 is still null, so a second call on the same node
     * does not replace resources it already holds.
     */
    public static void initNodeByType(Entity node)
    {
        switch(node.mode)
        {
        case 6: // '\006'
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(1605681);
                node.slots[2] = bundle;
                Entity res = findElement(-2143059876);
                node.slots[8] = res;
            }
            return;

        case 39: // '\''
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(2523213);
                node.slots[2] = bundle;
                Entity res = findElement(884763);
                node.slots[8] = res;
            }
            return;

        case 37: // '%'
        {
            Entity bundle = findElement(983070);
            node.slots[0] = bundle;
            return;
        }

        case 203: 
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(2490444);
                node.slots[2] = bundle;
                Entity res = findElement(950301);
                node.slots[8] = res;
            }
            return;

        case 126: 
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(2555982);
                node.slots[2] = bundle;
            }
            return;

        case 170: 
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(2654289);
                node.slots[2] = bundle;
            }
            return;

        case 57: // '9'
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(1376298);
                node.slots[2] = bundle;
            }
            return;

        case 107: 
        case 117: 
        case 191: 
            // A positive intSlots[2] means the node is only added under the root's slot 6 child
            // and is neither prepared nor given a bundle.
            if(node.intSlots[2] > 0)
            {
                ActionDispatcher.addChildIfAbsent(node, (Entity)Registry.getRoot().slots[6]);
                return;
            }
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                if(node.mode == 191)
                {
                    Entity bundle = findElement(2621520);
                    node.slots[2] = bundle;
                } else
                {
                    Entity bundle = findElement(2588751);
                    node.slots[2] = bundle;
                }
            }
            return;

        case 65: // 'A'
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(2457675);
                node.slots[2] = bundle;
            }
            return;

        case 93: // ']'
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(1441836);
                node.slots[2] = bundle;
            }
            return;

        case 194: 
            Registry.prepare(node);
            return;

        case 96: // '`'
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                Entity bundle = findElement(2392137);
                node.slots[2] = bundle;
            }
            return;

        case 18: // '\022'
        {
            Entity bundle = findElement(1540143);
            node.slots[4] = bundle;
            return;
        }

        case 158: 
        {
            Entity res = findElement(229383);
            node.slots[1] = res;
            return;
        }

        case 121: 
        {
            Entity res = findElement(0);
            node.slots[0] = res;
            return;
        }

        case 59: // ';'
        {
            Entity bundle = findElement(1474605);
            Entity root = (Entity)bundle.slots[0];
            Entity res = (Entity)Registry.getResource(123, root);
            node.slots[1] = res;
            // The five entries are built only while the first one is empty, so a repeat call keeps
            // the existing entries. Their second constructor argument runs 63, 67, 71, 75, 79.
            if(((Entity[])node.slots[0])[0] == null)
            {
                for(int i = 0; i < 5; i++)
                    ((Entity[])node.slots[0])[i] = new Entity(root, 63 + i * 4, 41);

            }
            // The bundle is released only after the resource and the new entries have been taken
            // from its root.
            ActionProcessor.releaseTree(bundle);
            return;
        }

        case 141: 
        case 77: // 'M'
        case 104: 
            ActionDispatcher.attachLayer(node);
            return;

        case 110: 
        {
            Entity res = findElement(32769);
            node.slots[1] = res;
            Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
            fillEntries((Entity)((Entity)node.slots[1]).slots[0], (byte)4, 1, 1, dispatcher);
            return;
        }

        case 161: 
        {
            ActionDispatcher.attachLayer(node);
            Entity root = Registry.getRoot();
            Entity bundle2 = ActionDispatcher.getRootLayer();
            node.slots[30] = bundle2;
            // Slot 31 is read from slot 30, so slot 30 must be set on the line before.
            node.slots[31] = (Entity)((Entity)node.slots[30]).slots[7];
            Entity res = ActionProcessor.duplicate((Entity)((Entity)root.slots[9]).slots[8]);
            node.slots[28] = res;
            Entity res2 = findElement(196614);
            node.slots[25] = res2;
            Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[14];
            Registry.attach((Entity)node.slots[25], dispatcher);
            Entity obj = new Entity(59);
            node.slots[22] = obj;
            obj = new Entity(172);
            node.slots[27] = obj;
            obj = new Entity(70);
            node.slots[29] = obj;
            // Slot 27 was just created with mode 172, so this test always takes the
            // allocateChildren branch. Slot 29 was created with mode 70, so the matching test
            // below always takes loadSettings.
            Entity tmp = (Entity)node.slots[27];
            if(tmp.mode != 70)
                allocateChildren(tmp);
            else
                ActionProcessor.loadSettings(tmp);
            initNodeByType((Entity)node.slots[22]);
            tmp = (Entity)node.slots[29];
            if(tmp.mode != 70)
                allocateChildren(tmp);
            else
                ActionProcessor.loadSettings(tmp);
            // Assignment runs for indexes 0 to count minus 1 and needs slot 27 already filled by
            // allocateChildren above.
            int count = ActionProcessor.lastIndex((Entity)node.slots[31]);
            for(int i = 0; i < count; i++)
                ActionDispatcher.assign(findByType((byte)i, (Entity)node.slots[31]), (byte)i, (Entity)node.slots[27]);

            Entity root3 = findElement(1114146);
            // Both bindings read slot 15, which this case never sets; it has to have been filled
            // before this call.
            fillEntries((Entity)root3.slots[0], (byte)1, 24, 1, (Entity)node.slots[15]);
            fillEntries((Entity)root3.slots[0], (byte)2, 22, 1, (Entity)node.slots[15]);
            ActionProcessor.releaseTree(root3);
            return;
        }

        case 73: // 'I'
        default:
            ActionDispatcher.attachLayer(node);
            // Modes 73 and 143 get no mode-37 child; every other mode reaching here gets one, and
            // it is initialised through the mode-37 case. Slot 14 is initialised only when
            // something already placed it.
            if(node.mode == 73 || node.mode == 143)
                node.slots[13] = null;
            else
                node.slots[13] = new Entity(37);
            if((Entity)node.slots[13] != null)
                initNodeByType((Entity)node.slots[13]);
            if((Entity)node.slots[14] != null)
                initNodeByType((Entity)node.slots[14]);
            return;

        case 71: // 'G'
        case 94: // '^'
        case 142: 
        case 176: 
            return;

        case 90: // 'Z'
        {
            ActionDispatcher.attachLayer(node);
            Entity root2 = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
            fillEntries((Entity)node.slots[3], (byte)7, 3, 1, root2);
            return;
        }

        case 22: // '\026'
            return;

        case 171: 
        {
            configureMode(1);
            ActionDispatcher.attachLayer(node);
            Entity root = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
            fillEntries((Entity)node.slots[3], (byte)6, 3, 1, root);
            return;
        }

        case 113: 
            return;

        case 119: 
            return;

        case 190: 
            return;

        case 149: 
            return;

        case 151: 
            return;

        case 198: 
            return;

        case 5: // '\005'
        {
            Entity bundle = findElement(1474605);
            Entity root = (Entity)bundle.slots[0];
            node.slots[5] = new Entity[10];
            // Resource ids 202 through 211 fill the ten entries in order.
            for(int i = 0; i < 10; i++)
                ((Entity[])node.slots[5])[i] = (Entity)Registry.getResource(202 + i, root);

            Entity res = new Entity(10, 134);
            node.slots[4] = res;
            ActionDispatcher.createSlot((byte)20, (Entity)node.slots[4], 350, (Entity)node.slots[0]);
            ActionProcessor.releaseTree(bundle);
            return;
        }

        case 160: 
        {
            Entity res = findElement(65538);
            node.slots[0] = res;
            return;
        }
        }
    }

    /**
     * Walks down slot 0 until it reaches an entity of mode 45 and stores the array there. If the
     * chain ends in null before that, a NullPointerException follows; a cycle without mode 45
     * recurses until the stack overflows.
     */
    public static void storeShorts(short values[], Entity entity)
    {
        if(entity.mode != 45)
        {
            storeShorts(values, (Entity)entity.slots[0]);
        } else
        {
            entity.slots[2] = values;
            return;
        }
    }

    /**
     * Handles one step for the action in slot 0. cur starts at 25, which means no event is shown;
     * each branch that sets it picks the event passed to showEvent after the switch.
     */
    public static void stepNode(Entity node)
    {
        byte type = Registry.getAction((Entity)node.slots[0]).kind;
        boolean flag = false;
        int cur = 25;
        switch(type)
        {
        case 0: // '\0'
            cur = 16;
            applyState((byte)2, (Entity)node.slots[0]);
            if(ActionProcessor.isBlockStart((Entity)node.slots[0]))
            {
                Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[22];
                Registry.addStat((byte)5, 1, dispatcher);
                ActionProcessor.adjustCounter((byte)1, 1, dispatcher);
            }
            break;

        case 1: // '\001'
            cur = 15;
            break;

        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
            // Kinds 3 to 5 take the full path only while intSlots[0] is below the action value.
            // Otherwise flag is set and they fall through to the shared path, where the slot's
            // intSlots[1] is no longer subtracted from the counter.
            if(node.intSlots[0] < Registry.getAction((Entity)node.slots[0]).value)
            {
                node.slots[2] = Registry.findTarget(node);
                // Example: value 10, intSlots[0] 6, intSlots[1] 4, intSlots[3] 9 gives i = 14, j =
                // 3 and k = 6, so the else branch runs and intSlots[3] grows to 14.
                int i = 2 * Registry.getAction((Entity)node.slots[0]).value - node.intSlots[0];
                int j = ((node.intSlots[3] + 1) - node.intSlots[1]) / 2;
                int k = Registry.getAction((Entity)node.slots[0]).value - node.intSlots[1];
                // intSlots[0] moves up to the action value only after i, j and k have been
                // computed from its previous value.
                node.intSlots[0] = Registry.getAction((Entity)node.slots[0]).value;
                if((Entity)node.slots[5] != null)
                {
                    ActionProcessor.storeChild((Entity)node.slots[5], node);
                    node.slots[5] = null;
                    ((Entity)node.slots[7]).intSlots[0]++;
                }
                if(k < j)
                {
                    if((Entity)node.slots[1] == null)
                        node.slots[1] = Registry.nextOwner(node);
                } else
                {
                    node.slots[1] = null;
                    if(i >= node.intSlots[3])
                        node.intSlots[3] = i;
                    node.intSlots[1] = node.intSlots[0];
                }
                ActionProcessor.storeChild((Entity)node.slots[0], node);
                cur = 17;
                int counter = Registry.getAction((Entity)node.slots[0]).value;
                if(Registry.getAction((Entity)node.slots[0]).kind != 2 && !flag)
                    counter -= ((Entity)node.slots[0]).intSlots[1];
                Entity dispatcher = (Entity)node.slots[7];
                byte index = ActionProcessor.indexOf((Entity)node.slots[0], (Entity)node.slots[7]);
                ((int[])((int[])dispatcher.slots[1]))[index] += counter;
                ActionProcessor.addCount(counter, (Entity)node.slots[0]);
                if(ActionDispatcher.getDirection((Entity)node.slots[0]) == 4)
                {
                    node.slots[5] = Registry.nextOwner(node);
                    // Inside cases 3 to 5 flag is still false and type is never 2, 6 or 7, so this
                    // test and the type 7 block below do not fire here.
                    if(type == 2 || flag || type == 7 || type == 6)
                    {
                        ((Entity)node.slots[7]).intSlots[0]++;
                        ActionProcessor.storeChild((Entity)node.slots[5], node);
                        node.slots[5] = null;
                    }
                }
                if(type == 7)
                {
                    node.intSlots[0] = Registry.getCount((Entity)node.slots[13]);
                    node.intSlots[1] = node.intSlots[0];
                    node.intSlots[3] = node.intSlots[0] * 2;
                }
                break;
            }
            flag = true;
            // fall through

        case 6: // '\006'
        case 7: // '\007'
        case 2: // '\002'
            cur = 17;
            int counter = Registry.getAction((Entity)node.slots[0]).value;
            if(Registry.getAction((Entity)node.slots[0]).kind != 2 && !flag)
                counter -= ((Entity)node.slots[0]).intSlots[1];
            Entity dispatcher = (Entity)node.slots[7];
            byte index = ActionProcessor.indexOf((Entity)node.slots[0], (Entity)node.slots[7]);
            ((int[])((int[])dispatcher.slots[1]))[index] += counter;
            ActionProcessor.addCount(counter, (Entity)node.slots[0]);
            if(ActionDispatcher.getDirection((Entity)node.slots[0]) == 4)
            {
                node.slots[5] = Registry.nextOwner(node);
                if(type == 2 || flag || type == 7 || type == 6)
                {
                    ((Entity)node.slots[7]).intSlots[0]++;
                    ActionProcessor.storeChild((Entity)node.slots[5], node);
                    node.slots[5] = null;
                }
            }
            if(type == 7)
            {
                node.intSlots[0] = Registry.getCount((Entity)node.slots[13]);
                node.intSlots[1] = node.intSlots[0];
                node.intSlots[3] = node.intSlots[0] * 2;
            }
            break;
        }
        if(25 != cur)
            Registry.showEvent(cur, false, (Entity)((Entity)Registry.getRoot().slots[9]).slots[14]);
        // Slot 0's index is reset only when it is not a block start and its direction is 2 or 4.
        if(!ActionProcessor.isBlockStart((Entity)node.slots[0]) && (ActionDispatcher.getDirection((Entity)node.slots[0]) == 2 || ActionDispatcher.getDirection((Entity)node.slots[0]) == 4))
            ((Entity)node.slots[0]).index = 0;
        if((Entity)node.slots[0] == (Entity)node.slots[2] && (type == 2 || flag || type == 1 || type == 0))
            compactRegions(node);
        // A zero flag means refreshTarget runs here, so slot 0 may change before the reorder check
        // below. Each true test compacts regions again.
        if(((int)node.flag) == 0 && !refreshTarget(node))
            compactRegions(node);
        if(type != 6 && ((int)node.flag) == 0 && !ActionProcessor.needsReorder(node))
            compactRegions(node);
    }

    public static void resetCounters(Entity node)
    {
        node.shortSlots[1] = 0;
        node.shortSlots[2] = 0;
        Registry.setEnabled(false, (Entity)node.slots[7]);
    }

    /**
     * Returns false and changes nothing when the next sibling is already slot 0. Otherwise the old
     * target moves to slot 4 and, for odd offsets 1 to 9, the first four cells of the new target
     * are rebuilt.
     */
    public static boolean refreshTarget(Entity node)
    {
        Entity next = nextSibling(node);
        if((Entity)node.slots[0] == next)
            return false;
        node.slots[4] = (Entity)node.slots[0];
        node.slots[0] = next;
        if((byte)node.offset == 1 || (byte)node.offset == 3 || (byte)node.offset == 5 || (byte)node.offset == 7 || (byte)node.offset == 9)
        {
            Cell cells[] = (Cell[])((Entity)node.slots[0]).slots[4];
            // All four cells are first cleared to -1, so any cell not set below keeps that value.
            for(int i = 0; i < 4; i++)
            {
                ((Cell[])((Entity)node.slots[0]).slots[4])[i].kind = -1;
                ((Cell[])((Entity)node.slots[0]).slots[4])[i].value = -1;
            }

            int limit = ((Entity)node.slots[0]).intSlots[2];
            cells[0].kind = 0;
            if(node.intSlots[0] == 0)
            {
                cells[1].kind = 1;
                cells[1].value = 0;
                cells[2].kind = 3;
                int shown = Registry.getCount((Entity)node.slots[13]);
                // The shown count is capped at the target's limit in intSlots[2]; with 7 shown and
                // a limit of 5 the cell holds 5.
                cells[2].value = shown <= limit ? shown : limit;
                cells[3].kind = 3;
                cells[3].value = limit;
            } else
            {
                if((byte)node.offset == 3 && (Entity)node.slots[0] == (Entity)node.slots[10] && node.intSlots[0] == ((Entity)node.slots[10]).intSlots[1])
                    cells[1].kind = 1;
                else
                {
                    cells[1].kind = 2;
                    int span = node.intSlots[0] - ((Entity)node.slots[0]).intSlots[1];
                    cells[1].value = span <= limit ? span : limit;
                }
                // The range cells are filled only when the target range still reaches past
                // intSlots[0] and more than one matching entry exists in slot 7.
                if(((Entity)node.slots[0]).intSlots[2] + ((Entity)node.slots[0]).intSlots[1] > node.intSlots[0] && ActionProcessor.countMatching((byte)1, (Entity)node.slots[7]) > 1)
                {
                    boolean flag2 = true;
                    if((Entity)node.slots[1] != null)
                    {
                        byte bi = ActionProcessor.indexOf((Entity)node.slots[1], (Entity)node.slots[7]);
                        byte bf = ActionProcessor.indexOf(Registry.nextOwner(node), (Entity)node.slots[7]);
                        byte ai = ActionProcessor.indexOf((Entity)node.slots[0], (Entity)node.slots[7]);
                        int slot = ai;
                        // size must be greater than zero, or the modulo below divides by zero. The
                        // walk stops after at most size steps, so it always ends.
                        int size = ActionDispatcher.capacityOf((Entity)node.slots[7]);
                        // walk the ring forward from the current slot
                        for(int step = 0; step < size; step++)
                        {
                            // This compares ai, not the moving slot, so it can only be true on the
                            // first step.
                            if(ai == bi)
                            {
                                flag2 = false;
                                break;
                            }
                            slot = (slot + 1) % size;
                            if(slot == bf)
                            {
                                flag2 = false;
                                break;
                            }
                            if(slot == bi)
                                break;
                        }

                    }
                    if(flag2)
                    {
                        cells[2].kind = 4;
                        int span = (node.intSlots[3] > limit + ((Entity)node.slots[0]).intSlots[1] ? limit + ((Entity)node.slots[0]).intSlots[1] : node.intSlots[3]);
                        cells[2].value = span;
                        cells[3].kind = 4;
                        cells[3].value = limit + ((Entity)node.slots[0]).intSlots[1];
                    }
                }
            }
        }
        return true;
    }

    /**
     * Offers the key to each item along the slot 1 chain until one of the two handlers accepts it.
     * item must not be null at the start.
     */
    public static void dispatchLinked(Entity screen, int keyCode, int repeat, Entity item)
    {
        do
        {
            if(ActionProcessor.handleAction(screen, keyCode, repeat, item))
                break;
            if(ActionProcessor.handleEvent2(screen, keyCode, repeat, item))
                break;
        } while((item = (Entity)item.slots[1]) != null);
    }

    private static void allocateChildren(Entity node)
    {
        Entity bundle = findElement(1474605);
        Entity root = (Entity)bundle.slots[0];
        byte index = Registry.getLocalIndex();
        int label = ActionDispatcher.capacityOf((Entity)ActionDispatcher.getRootLayer().slots[7]);
        node.intSlots[0] = label;
        // One entry per session slot; the local index gets mode 15 and every other slot gets mode
        // 92.
        node.slots[5] = new Entity[node.intSlots[0]];
        boolean flag = ((Entity)((Entity)Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0;
        for(int i = 0; i < node.intSlots[0]; i++)
        {
            if(i == index)
                ((Entity[])node.slots[5])[i] = new Entity(index, 15);
            else
            if(flag)
                ((Entity[])node.slots[5])[i] = new Entity((byte)2, 92);
            else
                ((Entity[])node.slots[5])[i] = new Entity((byte)i, 92);
            handleEvent(((Entity[])node.slots[5])[i]);
        }

        Entity res = (Entity)Registry.getResource(196, root);
        node.slots[2] = res;
        res = new Entity(1, 134);
        node.slots[7] = res;
        Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
        ActionDispatcher.createSlot((byte)21, (Entity)node.slots[7], 300, dispatcher);
        node.slots[3] = new Entity[node.intSlots[0]];
        // With a zero setting only two labels are loaded, so this needs at least two slots;
        // otherwise one label per slot comes from ids 197 upward.
        if(((Entity)((Entity)Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0)
        {
            ((Entity[])node.slots[3])[0] = (Entity)Registry.getResource(199, root);
            ((Entity[])node.slots[3])[1] = (Entity)Registry.getResource(201, root);
        } else
        {
            for(int i = 0; i < node.intSlots[0]; i++)
                ((Entity[])node.slots[3])[i] = (Entity)Registry.getResource(197 + i, root);

        }
        label = ActionProcessor.lastIndex(node);
        res = new Entity(label, 134);
        node.slots[8] = res;
        dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
        ActionDispatcher.createSlot((byte)22, (Entity)node.slots[8], 250, dispatcher);
        node.slots[4] = new Entity[label];
        if(((Entity)((Entity)Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0)
        {
            ((Entity[])node.slots[4])[0] = (Entity)Registry.getResource(214, root);
        } else
        {
            for(int i = 0; i < label; i++)
                ((Entity[])node.slots[4])[i] = (Entity)Registry.getResource(212 + i, root);

        }
        Buffer buff = (Buffer)Registry.getResource(32, root);
        node.slots[6] = buff;
        res = (Entity)Registry.getResource(218, root);
        node.slots[1] = res;
        res = (Entity)Registry.getResource(217, root);
        node.slots[0] = res;
        ActionProcessor.releaseTree(bundle);
    }


    public static void disposeFirstSlot(Entity node)
    {
        synchronized(Registry.getLock())
        {
            // Only the first entry of slot 1 is released, under the registry lock.
            for(int idx = 0; idx < 1; idx++)
                Registry.release(((Entity[])node.slots[1])[idx]);

        }
    }
}
