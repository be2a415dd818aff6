import java.util.Vector;
import javax.microedition.rms.RecordStore;

public final class ActionProcessor {

    public static void loadStore(Buffer lf, byte h1, int i1, boolean z, Entity li) {
		li.slots[1] = new byte[4];
		li.level = h1;
		// -1 marks the record size as unknown, which makes case 0 query the record store for it.
		li.intSlots[3] = -1;
		Buffer lf1 = new Buffer(lf);
		li.slots[2] = lf1;
		switch((byte)li.level) {
		case 0:
			if(li.intSlots[3] < 0) {
				
				Buffer lf2 = (Buffer)li.slots[2];
				int i2 = 0;
				RecordStore rs = null;
				try {
					// The store name is built from the buffer's bytes, one byte per char over the
					// length reported for them, and the store is created if it does not exist.
					rs = RecordStore.openRecordStore(bytesToString(lf2, 0, GameLogic.length(lf2.data)), true);
					// Only the size of the newest record (next ID minus 1) is read here. Any
					// failure leaves the size at 0, and the store is still closed below if it was
					// opened.
					i2 = rs.getRecordSize(rs.getNextRecordID() - 1);
				}
				catch(Exception e1) {
				}
				try {
					if(rs != null)
						rs.closeRecordStore();
				}
				catch(Exception e1) {
				}
				if(i2 > 0)
					li.intSlots[3] = i2;
			}
			li.intSlots[0] = li.intSlots[3];
			// A buffer is allocated only when a positive size was found. The null check below then
			// skips loading when nothing was stored.
			if(li.intSlots[0] > 0)
				li.slots[0] = new byte[li.intSlots[0]];
			if((byte[])li.slots[0] != null) {
				byte[] bs = GameLogic.accessRecordStore((Buffer)li.slots[2], null, 0, false);
				li.slots[0] = bs;
				int i2;
				if((byte[])li.slots[0] == null)
					i2 = -1;
				else
				{
					li.intSlots[0] = ((byte[])li.slots[0]).length;
					li.intSlots[3] = li.intSlots[0];
					int i3;
					int[] j = li.intSlots;
					j[2] = i3 = li.intSlots[0];
					int f1 = GameLogic.boardSize();
					li.intSlots[1] = f1;
					i2 = i3;
				}
				if(i2 != -1) {
					int i3;
					// A record no longer than boardSize() has no payload to check, so it is
					// treated as invalid (flag 0).
					if(li.intSlots[3] > GameLogic.boardSize()) {
						// the value stored in the header must match the one computed over the payload
						int i4 = (int) GameLogic.copyBytes((byte[])li.slots[0], GameLogic.boardSize(), li.intSlots[2] - GameLogic.boardSize());
						li.intSlots[1] = 0;
						// readInt reads from the read position in intSlots[1], so that position is
						// reset to 0 first and set back to boardSize() afterwards.
						int af = readInt(li);
						int f1 = GameLogic.boardSize();
						li.intSlots[1] = f1;
						if(i4 == af)
							i3 = 1;
						else
							i3 = 0;
					} else
					{
						i3 = 0;
					}
					li.flag = (short)i3;
					return;
				}
			}
			li.flag = 0;
			return;

		case 1: // '\001'
		case 2: // '\002'
		{
			int f1 = GameLogic.boardSize();
			// A new record reserves a boardSize()-byte header in front of i1 payload bytes, so i1
			// = 100 and a header of 8 give a 108-byte buffer. The read, write and end positions
			// all start just past the header.
			li.intSlots[0] = i1 + f1;
			li.slots[0] = new byte[li.intSlots[0]];
			li.intSlots[3] = f1;
			li.intSlots[1] = f1;
			li.intSlots[2] = f1;
			li.flag = 1;
			break;
		}
		}
	}
    
    public static byte indexOf(Entity li, Entity li1)
    {
        if(li != null)
        {
            // The search scans only the first intSlots[2] entries and compares by identity. It
            // returns -1 for a null target or when nothing matches.
            for(int i1 = 0; i1 < li1.intSlots[2]; i1++)
                if(li == ((Entity[])li1.slots[0])[i1])
                    return (byte)i1;

        }
        return -1;
    }

    public static void initialize(Entity li, boolean flag, Entity li1)
    {
        ActionDispatcher.rebuild(li1);
        int[] values = newZeroedArray(3);
        li1.slots[11] = values;
        values = newZeroedArray(3);
        li1.slots[10] = values;
        values = newZeroedArray(3);
        li1.slots[9] = values;
        li1.slots[6] = new boolean[3];
        li1.slots[7] = li;
        li1.index = 1;
        li1.intSlots[23] = 0;
        li1.intSlots[24] = 0;
        li1.intSlots[18] = 0;
        li1.intSlots[10] = 0;
        li1.intSlots[8] = 0;
        li1.intSlots[6] = 0;
        li1.intSlots[22] = 0;
        li1.intSlots[9] = 0;
        li1.intSlots[14] = 0;
        li1.intSlots[17] = 0;
        li1.intSlots[15] = 0;
        li1.intSlots[16] = 0;
        li1.intSlots[12] = 0;
        li1.intSlots[7] = 0;
        li1.intSlots[19] = 0;
        li1.intSlots[11] = 0;
        li1.intSlots[20] = 0;
        li1.intSlots[21] = 0;
        for(int i1 = 0; i1 < 3; i1++)
        {
            ((int[])li1.slots[11])[i1] = 0xffffff00;
            ((int[])li1.slots[10])[i1] = 0xffffff00;
            ((int[])li1.slots[9])[i1] = 0xffffff00;
            ((boolean[])li1.slots[6])[i1] = false;
        }

        Cell lb = new Cell();
        li1.slots[3] = lb;
        // Slots 3 and 8 hold the same Cell instance, so a change through either slot is seen
        // through the other.
        li1.slots[8] = (Cell)li1.slots[3];
        // The configuration is loaded only when flag is false.
        if(!flag)
            loadConfig(li1);
    }
    
    public static int countMatching(byte b1, Entity li)
    {
        int i1 = 0;
        for(int i2 = 0; i2 < li.intSlots[2]; i2++)
            if(ActionDispatcher.getDirection(((Entity[])li.slots[0])[i2]) == b1)
                i1++;

        return i1;
    }

    public static void save(Entity li, Entity li1)
    {
         switch(li1.mode)
         {
         // The write order is a table, one byte from intSlots[4], 5 bytes from each of slots 3 and
         // 4, then the flag. Any reader must consume the fields in this same order.
         default:
             writeTable(li, li1);
             Registry.writeSignature((byte)li1.intSlots[4], li);
             for(int i1 = 0; i1 < 5; i1++)
                 Registry.writeSignature(((byte[])li1.slots[3])[i1], li);

             for(int j1 = 0; j1 < 5; j1++)
                 Registry.writeSignature(((byte[])li1.slots[4])[j1], li);

             Registry.writeSignature((byte)li1.flag, li);
             return;

         case 66: // 'B'
             save(li, (Entity)li1.slots[7]);
             Entity children[] = (Entity[])li1.slots[9];
             // Each of the 10 child positions always writes data: an empty one writes three -1
             // shorts, so the record has the same layout whether or not children are present.
             for(int j1 = 0; j1 < 10; j1++)
                 if(children[j1] == null)
                 {
                     Registry.setShort(-1, li);
                     Registry.setShort(-1, li);
                     Registry.setShort(-1, li);
                 } else
                 {
                     save(li, children[j1]);
                 }

             ActionDispatcher.writeState(li, li1);
             Registry.setShort(((Entity)li1.slots[13]).intSlots[2], li);
             int k1;
             if(li1.level == 1)
                 k1 = 1;
             else
                 k1 = 0;
             Registry.writeSignature((byte)k1, li);
             Registry.writeSignature((byte)li1.offset, li);
             // The two entries are written as their positions in slots[7]'s list. A reference not
             // in that list is written as -1.
             Registry.writeSignature(indexOf((Entity)li1.slots[11], (Entity)li1.slots[7]), li);
             Registry.writeSignature(indexOf((Entity)li1.slots[10], (Entity)li1.slots[7]), li);
             return;

         case 192: 
             GameLogic.removeFromList(li, li1);
             return;

         case 12: // '\f'
             GameLogic.removeFromList(li, li1);
             return;

         case 89: // 'Y'
             Registry.writeSignature(((Cell)li1.slots[12]).kind, li);
             Registry.setShort(((Cell)li1.slots[12]).value, li);
             GameLogic.removeFromList(li, li1);
             return;

         case 81: // 'Q'
             ActionDispatcher.writeState(li, li1);
             return;

         case 30: // '\036'
             Registry.setShort(li1.intSlots[0], li);
             Registry.setShort(li1.intSlots[1], li);
             Registry.setShort(li1.intSlots[2], li);
             return;

         case 38: // '&'
             writeTable(li, li1);
             break;
         }
    }

    private static void adjustPosition(Entity li)
    {
        if(((Entity)li.slots[16]).intSlots[2] == 1)
        {
            // The counter grows by 1 per call up to a cap of 20. The first 3 steps use the base
            // increment, and after that each step adds another base increment. For example, a
            // counter of 5 with a base of 2 gives 2 + 2*2 = 6.
            int i1 = li.intSlots[3] + 1;
            li.intSlots[3] = i1;
            int j1 = i1 >= 20 ? 20 : i1;
            li.intSlots[3] = j1;
            int k1 = li.intSlots[3] - 3;
            if(k1 < 0)
                k1 = 0;
            int i2 = li.intSlots[5] + li.intSlots[5] * k1;
            // Mode 3 reverses the direction of the step.
            if(li.intSlots[1] == 3)
                i2 *= -1;
            if(i2 > 0)
            {
                // The value moves toward the limit in slots[12] or slots[13] and is clamped there.
                // Once it reaches that limit, it wraps straight to the opposite limit.
                if(li.intSlots[4] < ((Cell)li.slots[12]).value)
                {
                    li.intSlots[4] += i2;
                    if(li.intSlots[4] > ((Cell)li.slots[12]).value)
                        li.intSlots[4] = ((Cell)li.slots[12]).value;
                } else
                {
                    li.intSlots[4] = ((Cell)li.slots[13]).value;
                }
            } else
            if(li.intSlots[4] > ((Cell)li.slots[13]).value)
            {
                li.intSlots[4] += i2;
                if(li.intSlots[4] < ((Cell)li.slots[13]).value)
                    li.intSlots[4] = ((Cell)li.slots[13]).value;
            } else
            {
                li.intSlots[4] = ((Cell)li.slots[12]).value;
            }
            Entity li1 = ((Entity[])li.slots[17])[3];
            Buffer lf = new Buffer(li.intSlots[4]);
            ActionDispatcher.assignSource(lf, li1);
            // 250 is stored in intSlots[2] each time the value is stepped.
            li.intSlots[2] = 250;
        }

    }

    public static String bytesToString(Buffer lf, int i1, int i2)
    {
        char chars[] = new char[i2];
        for(int i3 = 0; i3 < i2; i3++)
            chars[i3] = (char)(lf.data[i1++] & 0xff);

        return new String(chars);
    }

    public static void setupResources(Entity li)
    {
        Entity li1 = (Entity)((Entity)li.slots[1]).slots[0];
        Entity li2 = (Entity)Registry.getChild(0, (Entity)((Entity)li.slots[2]).slots[0]);
        li.slots[6] = li2;
        Entity li3 = new Entity((Entity)Registry.getChild(17, li1), 43);
        li.slots[3] = li3;
        Entity li4 = (Entity)li.slots[3];
        GameLogic.setBounds(ActionDispatcher.buildRect((Entity)li.slots[6]), li4);
        ((Entity)li.slots[3]).cursor = 1;
        Entity li5 = GameLogic.getSharedTemp();
        // The shared layout is built once. Later calls see slots[2] already set and skip this
        // block.
        if((short[])li5.slots[2] == null)
        {
            short layout[] = createShortBuffer((short)3, (byte)2, (byte)0, (byte)4);
            li5.slots[2] = layout;
            ((short[])li5.slots[2])[5] = 1;
            Entity li6 = new Entity(1, 134);
            li5.slots[1] = li6;
            Entity li7 = new Entity(45);
            li5.slots[0] = li7;
            Entity li8 = (Entity)li5.slots[0];
            GameLogic.initChild((Entity)li8.slots[0], 4, li8);
            Registry.drawClipped((Entity)li5.slots[0], 0, 125, (Entity)li5.slots[1]);
            Entity li9 = (Entity)((Entity)Registry.getSharedBuffer().slots[9]).slots[0];
            ActionDispatcher.createSlot((byte)23, (Entity)li5.slots[1], 125, li9);
        }
    }

    public static void handleEvent(Entity li)
    {
        switch(li.mode)
        {
        default:
            Registry.handleEvent(li);
            break;

        case 161: 
            // The flag is saved before the generic handler runs, because that handler may change
            // it. The follow-up below uses the value from before the call.
            byte pending = (byte)li.flag;
            Registry.handleEvent(li);
            switch(pending)
            {
            case 7:
                ((Entity)li.slots[26]).state = 1;
                break;

            case 8:
            case 9:
                findNodeAndApply((Entity)li.slots[28]);
                break;

            case 12:
                GameLogic.propagateDown((Entity)li.slots[28]);
                break;

            case 14:
                GameLogic.dispatchMove((byte)14, (Entity)li.slots[15]);
                break;

            case 21:
            {
                Entity li2 = (Entity)((Entity)li.slots[30]).slots[7];
                Entity li3 = (Entity)((Entity)li.slots[30]).slots[3];
                Entity li4 = (Entity)((Entity)li.slots[30]).slots[11];
                Entity li5 = (Entity)((Entity)li.slots[30]).slots[10];
                GameLogic.refreshSlot(indexOf(li3, li2), (Entity)li.slots[27]);
                GameLogic.refreshSlot(indexOf(li4, li2), (Entity)li.slots[27]);
                GameLogic.refreshSlot(indexOf(li5, li2), (Entity)li.slots[27]);
                break;
            }
            }
            if(!GameLogic.isSettled(li) && !Registry.isReady((Entity)li.slots[15]))
                GameLogic.setKind((byte)1, li);
            break;

        case 29: // '\035'
            // Offsets 29 and 30 step the node before the mode is cleared to -1.
            if((byte)li.offset == 30 || (byte)li.offset == 29)
                Registry.stepNode(li);
            setMode((byte)-1, li);
            Registry.setFlag(true, (Entity)li.slots[20]);
            Registry.handleEvent(li);
            break;
        }
    }

    public static byte getValue(Entity li)
    {
        if(li.mode != 183)
            return (byte)li.offset;
        else
            return (byte)li.level;
    }

    public static void initList(Entity li)
    {
        li.slots[6] = null;
        Vector vector = new Vector(0, 32);
        li.slots[8] = vector;
    }

    public static void copyState(Entity li, Entity li1)
    {
        int i1;
        if(ActionDispatcher.getRootLayer(li) == 1)
            i1 = 1;
        else
            i1 = 0;
        li1.flag = (short)i1;
        int j1 = readInt(li);
        li1.intSlots[0] = j1;
        Entity li2 = (Entity)li1.slots[7];
        li2 = GameLogic.getChild(ActionDispatcher.getRootLayer(li), li2);
        li1.slots[0] = li2;
        Entity li3 = (Entity)li1.slots[7];
        li3 = GameLogic.getChild(ActionDispatcher.getRootLayer(li), li3);
        li1.slots[4] = li3;
        Entity li4 = (Entity)li1.slots[7];
        li4 = GameLogic.getChild(ActionDispatcher.getRootLayer(li), li4);
        li1.slots[2] = li4;
        Entity li5 = (Entity)li1.slots[7];
        li5 = GameLogic.getChild(ActionDispatcher.getRootLayer(li), li5);
        li1.slots[1] = li5;
        Entity li6 = (Entity)li1.slots[7];
        li6 = GameLogic.getChild(ActionDispatcher.getRootLayer(li), li6);
        li1.slots[3] = li6;
        int k1 = readInt(li);
        li1.intSlots[1] = k1;
        int l1 = readInt(li);
        li1.intSlots[2] = l1;
        int i2 = readInt(li);
        li1.intSlots[3] = i2;
        int j2 = ActionDispatcher.getRootLayer(li);
        ((Vector)li1.slots[8]).removeAllElements();
        // The first j2 values read go into the list. The reads up to l2 are consumed only to keep
        // the stream position, and then l2 more values fill the array.
        for(int k2 = 0; k2 < j2; k2++)
        {
            ((Vector)li1.slots[8]).addElement(GameLogic.getChild(ActionDispatcher.getRootLayer(li), (Entity)li1.slots[7]));
        }

        int l2 = ActionDispatcher.getSize((Entity)li1.slots[7]);
        for(; j2 < l2; j2++)
            ActionDispatcher.getRootLayer(li);

        for(int i3 = 0; i3 < l2; i3++)
            ((Entity[])li1.slots[6])[i3] = GameLogic.getChild(ActionDispatcher.getRootLayer(li), (Entity)li1.slots[7]);

        Entity li7 = (Entity)li1.slots[7];
        li7 = GameLogic.getChild(ActionDispatcher.getRootLayer(li), li7);
        li1.slots[5] = li7;
    }

    public static void processAll(Entity li)
    {
        for(int i1 = 0; i1 < li.intSlots[0]; i1++)
            refresh(false, ((Entity[])li.slots[0])[i1]);

    }

    public static void computeRanks(Entity li)
    {
        int i1 = countMatching((byte)4, li);
        Registry.updateMetrics(li);
        for(int j1 = 0; j1 < li.intSlots[2]; j1++)
            ((int[][])li.slots[2])[0][j1] = ((int[])li.slots[1])[j1];

        if(i1 == 0)
        {
            li.intSlots[3] = 1;
            return;
        }
        int values[] = new int[li.intSlots[2]];
        int k1 = 0;
        // This collects the metrics of only the children whose direction is 4, then sorts them and
        // removes duplicates into distinct descending levels.
        for(byte idx = 0; idx < li.intSlots[2]; idx++)
            if(ActionDispatcher.getDirection(GameLogic.getChild(idx, li)) == 4)
            {
                values[k1] = ((int[])li.slots[1])[idx];
                k1++;
            }

        ActionDispatcher.sortDescending(values, i1);
        int j2 = 0;
        for(int j3 = 0; j3 < i1; j3++)
            if(j3 == 0 || values[j2 - 1] != values[j3])
            {
                values[j2] = values[j3];
                j2++;
            }

        int k2 = j2;
        ActionDispatcher.sortDescending(values, j2);
        int sorted[] = new int[li.intSlots[2]];
        for(int l1 = 0; l1 < li.intSlots[2]; l1++)
            sorted[l1] = ((int[])li.slots[1])[l1];

        ActionDispatcher.sortDescending(sorted, li.intSlots[2]);
        li.intSlots[3] = k2;
        // One extra rank is added when some entry scores above the best direction-4 value.
        if(sorted[0] > values[0])
            li.intSlots[3]++;
        // Each pass splits row k into a cap j (the difference between consecutive distinct levels)
        // and moves the remainder into row k+1. Row 0 starts as a copy of the metrics.
        for(int l2 = 0; l2 < li.intSlots[3] - 1; l2++)
        {
            int j = values[k2 - l2 - 1];
            if(l2 != 0)
                j -= values[k2 - l2];
            int k = l2;
            for(int k3 = 0; k3 < li.intSlots[2]; k3++)
                if(((int[][])li.slots[2])[k][k3] - j > 0)
                {
                    ((int[][])li.slots[2])[k + 1][k3] = ((int[][])li.slots[2])[k][k3] - j;
                    ((int[][])li.slots[2])[k][k3] = j;
                }

        }

    }

    public static boolean isReady(Entity li)
    {
        if(li.mode != 192)
            return GameLogic.getCount((Entity)li.slots[7]) >= 18;
        else
            return false;
    }

    public static void groupByPriority(Entity li, short s, short s1, short s2, short s3, short s4, short s5, short s6, 
            short s7, short s8, short s9, short s10, short s11, int i1, Entity li1)
    {
        boolean flag = Registry.isAtLevel(i1);
        boolean flag1 = GameLogic.isActive(i1);
        short s12 = li1.state;
        short s13 = li1.phase;
        short s14 = (short)(s8 + s12);
        short s15 = (short)(s9 + s13);
        int i2 = li1.limit + li1.cursor;
        int k2 = s14 + s10;
        int j2 = li1.index + li1.offset;
        int l2 = s15 + s11;
        // The destination rectangle is clipped to the target's bounds, and the call returns early
        // when nothing is left to draw.
        if(li1.limit > s14)
            s14 = li1.limit;
        if(li1.index > s15)
            s15 = li1.index;
        k2 = i2 >= k2 ? k2 : i2;
        l2 = j2 >= l2 ? l2 : j2;
        short s16 = (short)(k2 - s14);
        short s17 = (short)(l2 - s15);
        if(s16 <= 0)
            return;
        if(s17 <= 0)
            return;
        // repeat the source tile over the clipped area, row by row
        int i3 = s14 - s12;
        int l3 = i3 + s16;
        int j3 = s15 - s13;
        int k3 = j3 + s17;
        int i4;
        for(; j3 < k3; j3 += i4)
        {
            // The modulo finds the position inside the tile, so each row and column chunk stops at
            // a tile edge. The flip flags mirror the source offset within the tile.
            int l4 = (j3 - s9) % s1;
            int i5 = k3 - j3 + l4 <= s1 ? k3 - j3 + l4 : s1;
            i4 = i5 - l4;
            int j4 = s3 - l4 < 0 ? 0 : s3 - l4;
            int i6 = l4 - s3 < 0 ? 0 : l4 - s3;
            int j5 = i5 - s3 <= s7 ? i5 - s3 : s7;
            int l6 = j5 - i6 >= 0 ? j5 - i6 : 0;
            if(flag1)
                i6 = s7 - j5;
            int j6;
            for(int k6 = i3; k6 < l3; k6 += j6)
            {
                int i7 = (k6 - s8) % s;
                int k7 = l3 - k6 + i7 <= s ? l3 - k6 + i7 : s;
                j6 = k7 - i7;
                int j7 = s2 - i7 < 0 ? 0 : s2 - i7;
                int j8 = i7 - s2 < 0 ? 0 : i7 - s2;
                int k8 = k7 - s2 <= s6 ? k7 - s2 : s6;
                int l8 = k8 - j8 >= 0 ? k8 - j8 : 0;
                if(flag)
                    j8 = s6 - k8;
                // The flag is raised for each draw call and cleared after the loops finish.
                li1.flag = 1;
                ActionDispatcher.drawClipped(li, (short)(k6 + j7), (short)(j3 + j4), (short)(s4 + j8), (short)(s5 + i6), (short)l8, (short)l6, i1, li1);
            }

        }

        li1.flag = 0;
    }

    public static void setShort(int i1, int j1, Entity li)
    {
        // Writing a value resets the position held in intSlots[1] to 0.
        li.intSlots[1] = 0;
        ((short[])li.slots[7])[i1] = (short)j1;
    }

    public static void release(Entity li)
    {
        if((Entity)li.slots[0] != null)
        {
            // slots[0] is passed to Registry.isAnyPending before it is dropped.
            Registry.isAnyPending((Entity)li.slots[0]);
            li.slots[0] = null;
        }
        li.slots[5] = null;
        if((Entity)li.slots[12] != null)
            li.slots[12] = null;
        if((Entity)li.slots[16] != null)
            li.slots[16] = null;
        if((Entity)li.slots[15] != null)
            li.slots[15] = null;
        if((Entity)li.slots[7] != null)
            li.slots[7] = null;
        if((Entity)li.slots[6] != null)
            li.slots[6] = null;
        if((Entity)li.slots[8] != null)
            li.slots[8] = null;
        if((Entity)li.slots[13] != null)
            li.slots[13] = null;
        if((Entity)li.slots[14] != null)
            li.slots[14] = null;
        if((Entity)li.slots[9] != null)
            li.slots[9] = null;
        if((Entity)li.slots[10] != null)
            li.slots[10] = null;
        if((Entity)li.slots[11] != null)
            li.slots[11] = null;
        if((Entity)li.slots[1] != null)
            li.slots[1] = null;
        if((Entity)li.slots[2] != null)
            li.slots[2] = null;
        if((Entity)li.slots[3] != null)
            li.slots[3] = null;
    }
}
