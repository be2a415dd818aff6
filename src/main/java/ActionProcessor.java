import java.util.Vector;

public final class ActionProcessor {

	/**
	 * Mode 121 forwards the call to element 0 of a nested entity instead of changing this one.
	 */
	public static void setLimits(short value1, short value2, Entity entity) {
		if (entity.mode == 121) {
			setLimits(value1, value2, (Entity) Registry.elementAt(0, (Entity) ((Entity) entity.slots[0]).slots[0]));
		} else {
			// Layout runs both before and after the change, with the subtitle check in between, so
			// bounds reflect the old and the new offset and limit.
			ActionProcessor.layoutBounds(entity);
			entity.offset = value1;
			entity.limit = value2;
	
			ActionProcessor.checkSubtitle(entity);
			ActionProcessor.layoutBounds(entity);
		}
	}

	// Searches the children from the last one down; falls back to the last child.
	public static Entity findActiveChild(Entity entity) {
		Entity[] children = (Entity[]) entity.slots[4];
		for (int i = entity.intSlots[1] - 1; i >= 0; i--) {
			if (isAvailable(children[i]) && Registry.matches((Entity) children[i].slots[1], (Entity) entity.slots[7])) {
				return children[i];
			}
		}
		// Reached when no child is both available and matching; the last child is returned even if
		// it is unavailable.
		Entity entity2 = (((Entity[]) entity.slots[4])[entity.intSlots[1] - 1]);
		return entity2;
	}

	public static short entry(Entity entity) {
		return entity.index;
	}

	/**
	 * After a 7-byte load, marks slots[3] at each position in bytes that equals one of the five
	 * bytes in slots[0]; only the first equal position is marked for each.
	 */
	private static int loadRecord(byte[] bytes, int len, Entity entity) {
		ActionDispatcher.loadCommands(bytes, len, entity);
		entity.flag = 1;
		int let = ActionProcessor.selectSequence(entity);
		if (len == 7) {
			for (int i = 0; i < 5; i++) {
				byte let3 = ((byte[]) entity.slots[0])[i];
				for (int let2 = 0; let2 < 7; let2++) {
					if (bytes[let2] == let3) {
						((ByteList) entity.slots[3]).data[let2] = 1;
						break;
					}
				}
			}
		}
		ActionDispatcher.finish(entity);
		return let;
	}

	public static int lookupCodeSize(int value) {
		switch (value) {
		case -112:
			return 9;
		case -118:
			return 19;
		case -109:
			return 11;
		case -111:
			return 14;
		case -131:
			return 12;
		}
		return 1;
	}

	public static boolean isPending(Entity entity) {
		if (entity.mode == 122) {
			// For mode 122, offset is read under the registry lock.
			synchronized (Registry.getLock()) {
				return entity.offset != 0;
			}
		}
		// Not pending only when level is 0 and intSlots[1] is nonzero.
		if (!(entity.level == 0 && entity.intSlots[1] != 0))
			return true;
		return false;
	}
	
	public static Buffer cloneFrameBuffer(byte[] bytes, Buffer buffer) {
		Buffer groupedBuffer = new Buffer(buffer.data);
		GameLogic.appendBytes(bytes, groupedBuffer);
		return groupedBuffer;
	}

	public static byte classifyOpcode(Entity entity) {
		switch (entity.mode) {
		case 119: return 4;
		case 113: return 1;
		case 190: return 2;
		case 5: return 3;
		case 198: return 5;
		case 151: return 6;
		case 149: return 7;
		case 94: return 8;
		case 142: return 10;
		case 22: return 0;
		}
		return 9;
	}
	
	public static void updateFlags(boolean condition1, boolean condition2, boolean condition3, Entity entity) {
		// Nothing is posted while shortSlots[1] is 0. Event -127 fires only when condition1
		// differs from the stored value, so repeated calls with the same value post nothing.
		if (entity.shortSlots[1] != 0) {
			if ((condition1 ? 1 : 0) != entity.shortSlots[3]) {
				entity.shortSlots[3] = (condition1 ? (short) 1 : (short) 0);
				GameLogic.dispatchLinked(entity, -127, condition1 ? 1 : 0, entity);
			}
			
			if (condition1 && condition2) {
				GameLogic.dispatchLinked(entity, -124, condition3 ? 1 : 0, entity);
			}
		}
	}

	// Reads a short stored in up to three bytes, the low bit of each byte marking a continuation.
	public static short readCompactShort(Entity entity) {
		byte byteA;
		short shortA = (short) ((byteA = ActionDispatcher.readByte(entity)) >> 1);
		
		if ((byteA & 1) != 0) {
			// The mask keeps bits 7 and up from the second byte and the low 7 bits already
			// decoded; the second byte's continuation bit lands in bit 6 and is dropped by the
			// mask.
			shortA = (short) ((byteA = ActionDispatcher.readByte(entity)) << 6 & -128 | shortA & 0x7F);
			if ((byteA & 1) != 0) {
				// Only bits 14 and 15 come from the third byte; its lower bits are masked away, so
				// no fourth byte is ever read.
				shortA = (short) (ActionDispatcher.readByte(entity) << 13 & -16384 | shortA & 0x3FFF);
			}
		}
		
		return shortA;
	}

	public static boolean isAtLevel(boolean flag, Entity entity) {
		int pageLevel = flag ? Registry.currentLevel(entity) : ((Entity) ((Entity) Registry.root().slots[9]).slots[2]).intSlots[0]; 
		int itemLevel = Registry.levelOf(ActionDispatcher.keyOf((Entity) entity.slots[1]));
		return pageLevel - itemLevel == 0; 
	}

	public static boolean hasNode(Entity entity) {
		return Registry.findNode(entity) != null;
	}

	/**
	 * Values above 127 are negative bytes, so the range checks use the unsigned value in let.
	 * Example: -83 is 173, and it is checked explicitly before the ranges.
	 */
	public static int classifyChar(byte value) {
		int let = value & 255;
		if (value == 0) {
			return 14;
		} else if (value == 32 || value == 29 || value == -83 || value == 9) {
			return 0xe;
		} else if (value == 13 || value == 10 || value == 13) {
			return 0x1e;
		} else if (value == 31) {
			return 0x20;
		} else if (value == 13) {
			return 0x1e;
		} else if (let <= 47) {
			return 0x884;
		} else if (let <= 57) {
			return 0x484;
		} else if (let <= 64) {
			return 0x884;
		} else if (let <= 90) {
			return 0x284;
		} else if (let <= 96) {
			return 0x884;
		} else if (let <= 122) {
			return 0x284;
		} else if (let <= 191) {
			return 0x884;
		} else if (let <= 255) {
			// let is at most 255, so the final else is never reached.
			return 0x284;
		} else {
			return 0x884;
		}
	}

	/**
	 * Modes 123, 38 and 192 return early and skip the generic field resets at the end.
	 */
	public static void resetState(Entity entity) {
		switch (entity.mode) {
		case 123:
			GameLogic.clear(entity);
			GameLogic.fillFF((byte[]) entity.slots[3], 5);
			entity.intSlots[4] = 0;
			return;
		case 38:
			GameLogic.clear(entity);
			return;
		case 192:
			ActionProcessor.resetNode(entity);
			return;
		}
		ActionProcessor.resetNode(entity);
		entity.state = 0;
		entity.cursor = 0;
		entity.limit = 0;
		entity.phase = 0;
		entity.shortSlots[0] = 0;
	}
	
	public static void linkNodes(Entity entity, Entity entity2, Entity entity3, Entity entity4) {
		entity4.slots[5] = entity2;
		entity4.slots[6] = entity3;
		if ((byte) entity4.shortSlots[1] != 5) {
			GameLogic.setKind((byte) entity4.shortSlots[1], entity4);
		}
		entity4.slots[4] = entity;
		Registry.bind((Entity) entity4.slots[4], (Entity) entity4.slots[7]);
	}

	public static void initNode(Entity entity, Entity entity2, Entity entity3, byte level, boolean flag, Entity entity5) {
		entity5.slots[5] = entity2;
		entity5.slots[4] = entity3;
		entity5.slots[0] = entity;
		entity5.offset = level;
		entity5.limit = 0;
		entity5.intSlots[0] = 0;
		entity5.flag = flag ? (short) 1 : (short) 0;
		entity5.slots[7] = Registry.newPoint((short) 0,(short) 0);
	}

	public static boolean allFlagsMatch(Entity entity) {
		int count = 0;
		int counter = 0;

		for (int s = 0; s < entity.intSlots[2]; s++) {
			if (ActionDispatcher.isActive(((Entity[]) entity.slots[0])[s])) {
				count++;
				if ((((Entity[]) entity.slots[0])[s]).level != 0) {
					counter++;
				}
			}
		}

		// True when every active entry has a nonzero level, including when none are active.
		return count == counter;
	}

	public static Entity findFirstMatch(Entity entity) {
		Entity[] let = (Entity[]) entity.slots[4];

		for (int i = 0; i < entity.intSlots[1]; i++) {
			if (isAvailable(let[i]) && Registry.matches((Entity) let[i].slots[1],
					(Entity) entity.slots[7])) {
				return let[i];
			}
		}

		// Unlike findActiveChild, the fallback is the first child; an empty array throws here.
		return let[0];
	}

	public static void allocateSlots(int i1, int i2, int i3, Entity entity, Entity entity2, boolean flag, Entity entity3) {
		entity3.slots[17] = new Entity[i1];

		for (int i = 0; i < ((Entity[]) entity3.slots[17]).length; i++) {
			((Entity[]) entity3.slots[17])[i] = null;
		}

		Registry.populate(i1, i2, i3, entity, entity2, (Entity[]) entity3.slots[17],
				flag);
	}

	public static boolean allChildrenDone(Entity entity) {
		boolean flag = true;
		int i = ActionProcessor.lastIndex(entity);

		// lastIndex returns count minus 1, so the last child is never checked.
		for (int j = 0; j < i; j++) {
			Entity entity2 = ((Entity[]) entity.slots[5])[j];
			boolean flag2;

			if (entity2.shortSlots[6] != 0) {
				Entity entity3 = (Entity) entity2.slots[11];

				if (entity3 != null && GameLogic.isDone(entity3)) {
					flag2 = true;
				} else {
					flag2 = false;
				}
			} else {
				flag2 = true;
			}

			if (!flag2) {
				flag = false;

				break;
			}
		}

		return flag;
	}

	public static void attachTarget(Entity entity, Entity entity2, Entity entity3) {
		GameLogic.refresh(Registry.root());
		entity3.slots[1] = entity;
		entity3.slots[3] = entity2;
		entity3.slots[0] = null;
		ActionDispatcher.addChildIfAbsent((Entity) entity3.slots[4], (Entity) Registry.root().slots[6]);

		if (entity2 != null) {
			Registry.signal(1, entity2);
		}
	}

	public static Buffer getTableEntry(int i, Entity entity) {
		Buffer groupedBuffer = new Buffer(GameLogic.stringToBytes("[CHIPS]"));
		Buffer groupedBuffer2 = new Buffer((Buffer) Registry.elementAt(i, (Entity) entity.slots[3]));
		GameLogic.replaceSubstring(groupedBuffer2, groupedBuffer, new Buffer(((Entity) entity.slots[17]).intSlots[5]));
		return groupedBuffer2;
	}
	
	public static int resolveMode(byte mode, Entity entity) {
		if(mode == -1 || ((Entity) ((Entity) Registry.root().slots[9]).slots[11]).intSlots[1] != 0 || mode ==
				Registry.currentMode()) {
			return mode;
		} else {
			return 0;
		}
    }
	
	public static void setMode(byte offset, Entity entity) {
		entity.offset = offset;
		((Entity) ((Entity) Registry.root().slots[9]).slots[10]).flag =(byte)entity.offset;
	}

	/**
	 * Copies count values for sample i into is starting at j. cs[0], cs[1] and cs[2] hold a base,
	 * the value count and the width in bytes; data starts at cs[0] + 8.
	 */
	private static void readSamples(int i, int[] is, int j, short[] cs) {
		short base = cs[0];
		short width = cs[2];
		short count = cs[1];
		int k = base + 8;
		int n = Registry.sampleIndex(i, cs) * width * count;

		// For widths of 2 or 4 the byte offset n is halved into a short index past the header.
		// Width 1 keeps n as a byte offset and halves it per read below.
		if (width > 1)
			n = k + (n >> 1);

		for (int s = 0; s < count; s++) {
			int outValue;

			if (width == 4)
				outValue = cs[n++] << 16 | cs[n] & '\uffff';
			else if (width == 2)
				outValue = cs[n];
			else
				outValue = (byte) (cs[k + (n >> 1)] >> ((~n & 1) << 3));

			n++;
			is[s + j] = outValue;
		}

	}
	
	/**
	 * Recursive: the default case counts 8 plus the sizes of all children, mode 68 adds 4 to the
	 * payload, and mode 72 uses a stored size. Example: two mode-72 children of sizes 3 and 5 give
	 * 8 + 3 + 5 = 16.
	 */
	public static int computeSize(Entity entity) {
		switch (entity.mode) {
		case 68:
			return ActionDispatcher.payloadSize(entity)+4;
			
		case 72:
			return entity.intSlots[1];
			
		default:
			int i = 8;

			for (int j = 0; j < entity.intSlots[0]; j++) {
				i += ActionProcessor.computeSize(((Entity[]) entity.slots[0])[j]);
			}

			return i;
		}
	}

	public static void setRateLimit(Entity entity) {
		// Any intSlots[0] other than 500, 1000 or 2000 keeps the default rate of 25.
		int rate = 25;
		
		switch(entity.intSlots[0]) {
			case 500:
				rate = 5;
				break;
				
			case 1000:
				rate = 4;
				break;
				
			case 2000:
				rate = 3;
				break;
		}
		
		Registry.schedule(rate,false,((Entity)((Entity)Registry.root().slots[9]).slots[14]));
	}

	public static short[] computeRect(Entity entity) {
		int[] ia = ((int[]) entity.slots[1]);

		// With flag set, each rect component adds the matching delta in ia[4..7].
		if ((byte) entity.flag != 0) {
			return ActionDispatcher.packRect((short) (ia[0] + ia[4]), (short) (ia[1] + ia[5]),
					(short) (ia[2] + ia[6]), (short) (ia[3] + ia[7]));
		} else
			return ActionDispatcher.packRect((short) ia[0], (short) ia[1], (short) ia[2],
					(short) ia[3]);
	}

	public static boolean containsChild(Entity entity, Entity entity2) {
		// Walks slots[5] upward until it reaches a mode-7 entity, then searches that entity's
		// children.
		if(entity2.mode !=7) {
			return ActionProcessor.containsChild(entity,(Entity)entity2.slots[5]);
		}
		
		boolean found = false;
		int index=0;
        
        while(index<entity2.intSlots[0]) {
            if(((Entity[])entity2.slots[0])[index]==entity) {
              found=true;
              break;
            }
            index++;
        }
        
        return found;
    }

	public static boolean isRootVisible(Entity entity) {
		boolean res;
		if (entity.mode != 163) {
			res = ActionProcessor
					.isRootVisible((Entity) ((Entity) Registry.root().slots[9]).slots[11]);
		} else
			res = entity.flag != 0;

		return res;
	}

	public static void releaseChildren(Entity entity) {
		Entity entity2 = (Entity) ((Entity) entity.slots[1]).slots[0];

		// The next link is read before the current node is released, so the walk continues even if
		// release changes the node.
		while (entity2 != null) {
			Entity entity3 = (Entity) entity2.slots[0];
			GameLogic.release(ActionProcessor.getValue(entity2), entity);
			entity2 = entity3;
		}
	}

	public static void setHeight(short level, Entity entity) {
		if (entity.mode != 97) {
			entity.level = level;
		} else {
			ActionProcessor.setHeight(level,
					(Entity) ((Entity) Registry.root().slots[9]).slots[13]);
		}
	}

	public static void clearEntries(Entity entity, Entity entity2) {
		if (entity instanceof Entity && GameLogic.isDescendant(((Entity) entity).mode, (short) 45)) {
			ActionDispatcher.dispose(null, entity);
		} else {
			for (int i = 0; i < ((Vector) entity.slots[0]).size(); i++) {
				Entity entity3 = Registry.childAt(i, entity);
				ActionProcessor.clearEntries(entity3, entity2);
			}
		}
	}

	public static byte findRecordByte(Entity entity) {
		switch (entity.mode) {
		case 83:
			return ((byte[])entity.slots[0])[2];
		case 139:
			return findRecordByte((Entity) entity.slots[1]);
		}
		return findRecordByte((Entity) entity.slots[2]);
	}

	public static int indexOfChannel(int code, Entity entity) {
		for (int i = 0; i < 5; i++) {
			if (code == lookupCodeSize(GameLogic.getChild(i, (Entity) entity.slots[15]).shortSlots[5])) {
				return i;
			}
		}
		return 0;
	}

	public static short layoutItem(Entity entity, Entity parentEntity, int itemIndex, short cursor, short out, boolean isVertical, Entity entity6) {
		short[] metrics = (short[]) entity.slots[1];
		
		int base = itemIndex << 3;
		short height = metrics[base + 6];
		short spacing = metrics[base + 4];
		
		if (isVertical) {
			cursor -= spacing;
		}
		
		ActionDispatcher.drawSprite(itemIndex, parentEntity,cursor,out,height,metrics[base + 7],false,false,false,false,entity);
		
		return (short) (cursor+height+spacing);
	}

	public static boolean isValidType(int i, boolean flag) {
		if ((byte) i == 1 || (byte) i == 2 || (byte) i == 3 || (byte) i == 4
				|| (byte) i == 5) {
			return true;
		} else if (flag && ((byte) i == 17 || (byte) i == 19)) {
			return true;
		} else if (!flag && ((byte) i == 6 || (byte) i == 7 || (byte) i == 8)) {
			return true;
		} else {
			return false;
		}
	}

	public static void finishFill(Entity entity) {
		if (entity.intSlots[1] == entity.intSlots[2]) {
			entity.flag = 1;
		} else {
			ActionProcessor.setDepth(1000, (Entity) entity.slots[2]);
			entity.limit = 0;
		}
	}

	public static Entity getActiveScreen() {
		return (Entity) resolveScreen((Entity) ((Entity) Registry.root().slots[9])
				.slots[8]).slots[18];
	}

	public static int lastIndex(Entity entity) {
		switch (entity.mode) {
		case 53:
			return lastIndex((Entity) entity.slots[18]);
		case 172:
			return entity.intSlots[0]-1;
		}
		return entity.intSlots[2]-1;
	}

	public static int readSetting(int a, int b) {
		Entity entity = GameLogic.findElement(917532);
		// Settings form a table of 5 columns starting at element 30. Example: a=1, b=2 reads
		// element 37.
		int value = ((Integer) Registry.elementAt(30 + a * 5
				+ b, (Entity) entity.slots[0])).intValue();
		release(entity);
		return value;
	}

	public static boolean hasEntry(byte b1, Entity entity) {
		if (((Entity[])entity.slots[0])[b1] == null) {
			return false;
		}

		return GameLogic.isReady((Entity) ((Entity[])entity.slots[0])[b1].slots[2]);
	}

	public static short totalExtent(Entity entity) {
		Entity entity2 = (Entity) entity.slots[1];
		if (entity2 == null) {
			return entity.offset;
		} else {
			// Sums offsets up the parent chain, subtracting each parent's phase. Example: offset
			// 10 with a parent of offset 4 and phase 1 gives 13.
			return (short) (entity.offset + totalExtent(entity2) - entity2.phase);
		}
	}

	public static void resetView(Entity entity) {
		GameLogic.refresh(entity);
		GameLogic.reset(entity);
		Entity entity2 = Registry.root();
		if (entity2.shortSlots[1] == 0) {
			Entity entity3 = (Entity) entity2.slots[5];
			if (entity3 != null) {
				GameLogic.dispatchLinked(entity3, -115, -1, entity3);
			}
			entity2.shortSlots[1] = 1;
		}
		Registry.setView(GameLogic.activeScreen);
	}

	public static int lookupCharIndex(byte value, Entity entity) {
		// Maps a byte through a table: slots[3][0] is the first code and [1] the count. Codes
		// outside that range return 0xff.
		short let = (short) ((value & 0xff) - (((short[])entity.slots[3])[0] & 0xff));
		if (let < 0 || let >= (((short[])entity.slots[3])[1] & 0xff)) {
			return 0xff;
		} else {
			return ((short[])entity.slots[3])[2 + let] & 0xff;
		}
	}

	public static short getHeight(Entity entity) {
		return entity.level;
	}

	private static int findDepth(Entity entity) {
		if (entity.mode == 30) {
			return entity.intSlots[0];
		} else if ((Entity) entity.slots[7] == null) {
			return -1;
		} else {
			return findDepth((Entity) entity.slots[7]);
		}
	}

	public static void copyByte(Entity entity) {
		byte[] targetA =((byte[])entity.slots[3]);
		byte[] sourceA = ((byte[])entity.slots[4]);
		
		// The shared index intSlots[4] is advanced after each copy, so repeated calls copy
		// consecutive bytes.
		short i =(short)entity.intSlots[4];
		
		targetA[i]=sourceA[i];
		entity.intSlots[4]++;
	}

	public static void setLevelIfNeeded(short h1, Entity entity) {
		if (entity.mode != 196) {
			entity.level = h1;
		} else {
			if (Registry.indexOf(h1, entity) != -1) {
				entity.flag = h1;
			} else {
				entity.flag = 0xb;
			}
		}
	}

	public static void checkSubtitle(Entity entity) {
		if (entity.mode != 51)
			return;

		if (entity.cursor != 0 && entity.shortSlots[2] != entry((entity))) {
			Registry.updateTitle((entity));
		}
	}

	public static void detachAll(Entity entity) {
		Registry.detach((Entity) entity.slots[0]);
		ActionDispatcher.clearListeners(null, (Entity) entity.slots[0]);
	}

	public static void removeFromList(Entity entity, Entity list) {
		synchronized (list) {
			for(int i=0;i<GameLogic.defaultStep;i++) {
				if(((Entity[])list.slots[0])[i]==entity) {
					((Entity[])list.slots[0])[i]=null;
					break;
				}
			}
		}
	}

	public static int writeBytes(Entity entity, int index, byte[] value, int len) {
		GameLogic.readBytes(value, len, index, (Entity) entity.slots[1]);
		return len + index;
	}

	public static void addCount(int count, Entity entity) {
		entity.intSlots[1] +=count;
		
		// Releases from the position count entries before the end of intSlots[2]; offset is set to
		// 4 once that count is 0.
		releaseChildrenFrom(entity.intSlots[2]-count,entity);
		if(entity.intSlots[2]==0) {
			entity.offset = 4;
		}
	}

	public static void adjustCounter(byte i, int value, Entity entity) {
		if(!isRootVisible(entity)) {
			int v;
			v =((int[])entity.slots[2])[i]+value;
			// Clamps to plus or minus 2,140,000,000. A sum that overflows int wraps before it is
			// checked.
			if(v>=2140000000) {
				v =2140000000;
			} else if(v<=-2140000000) {
				v =-2140000000;
			}
			((int[])entity.slots[2])[i] =v;
		}
	}

	private static void resetNode(Entity entity) {
		entity.intSlots[5] = 0;
		entity.intSlots[1] = 0;
		GameLogic.clearState(entity);
		entity.flag = 0;
		entity.level = 0;
		if (entity.intSlots[2] > 0) {
			GameLogic.setStatus((byte) 1, entity);
		} else {
			GameLogic.setStatus((byte) 0, entity);
		}
	}

	public static void ensureCapacity(int capacity, ByteList buf) {
		// Grows to at least growStep beyond the old length. Only the first count bytes are copied;
		// a null array counts as length 0.
		int oldLen = buf.data == null ? 0 : buf.data.length;
		if (oldLen >= capacity) {
			return;
		} else {
			int newLen = capacity;
			if (newLen - oldLen < buf.growStep) {
				newLen = oldLen + buf.growStep;
			}
			byte[] newData = new byte[newLen];
			for (int i = 0; i < buf.count; i++) {
				newData[i] = buf.data[i];
			}
			buf.data = newData;
		}
	}

	public static void flushLayout(Entity entity) {
		releaseTree(entity);
		
		if(entity.intSlots[6]>0) {
			ActionDispatcher.addChildIfAbsent((Entity)entity.slots[10],(Entity)Registry.root().slots[6]);
		}
	}

	public static void spawnNode(int capWidth, int capHeight, int style, boolean isVertical, int priority, Entity entity) {
		Entity node = new Entity(entity, (Entity) entity.slots[7], (Entity) entity.slots[6], capWidth, capHeight, style, priority);
		pushItem(node, isVertical, entity);
	}

	public static void setFlag(boolean flagValue, Entity entity) {
		int flagBit = flagValue ? 1 : 0;
		// flag becomes sticky: once it is set, it stays 1 until reset elsewhere.
		boolean flagChanged = entity.level != flagBit || entity.flag != 0;

		entity.flag = flagChanged ? (short) 1 : (short) 0;
		entity.level = flagValue ? (short) 1 : (short) 0;
	}

	private static byte[] readBytes(int len, Entity entity) {
		byte[] bytes = new byte[len];
		GameLogic.readBytes(bytes, 0, len, (Entity) entity.slots[1]);
		return bytes;
	}

	public static boolean matchPrefix(byte[] bytes, int len, int index, Entity entity)
	{
		byte[] prefix=((Buffer)entity.slots[0]).data;
		
		// Compares index bytes of bytes, starting at len, with the stored prefix.
		for(int i=0;i<index;i++)
		{
			if(bytes[i+len]!=prefix[i])
				return false;
		}
		
		return true;
	}

	public static void storeChild(Entity entity, Entity entity2) { 
		((Entity[])entity2.slots[6])[((Entity)entity2.slots[7]).intSlots[0]] = entity;
	}

}
