/*
 * Gameplay helpers for a card table whose objects are all generic Entity records, read and written
 * through numbered slots, intSlots and shortSlots and told apart by mode. The large entry points
 * switch on mode: tick advances timers, keyframe tracks, screen changes, phase entities and the
 * odds engine on each call; handleAction, handleEvent and handleWidgetCommand route input;
 * processState runs the seat-reveal and seat-selection sequences one step per call. Hand scoring
 * runs from evaluateHand through scoreBestFive and scoreFlush into a packed int, which scoreHands,
 * shuffleDeck and the odds engine store. State is shared through the root entity: its slots[9]
 * entity holds the common parts, and its slots[6] is the tick list that entities join with
 * ActionDispatcher.addChildIfAbsent and leave with GameLogic.removeChild. Many sequences keep
 * their step in intSlots[4], level, limit or offset, so they rely on being called again on later
 * ticks.
 */
import java.util.Vector;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Canvas;
import java.io.InputStream;
import javax.microedition.media.Player;

/**
 * All members are static and the class keeps no state of its own apart from three constants;
 * everything it changes lives in the Entity arguments and in the entities reached from
 * Registry.getRoot().
 */
public final class ActionProcessor {

	/**
	 * Moves an entity to offset value1 and limit value2. Mode 121 forwards to resource 0 of the
	 * entity reached through slots[0] twice, recursing until a non-121 entity is found. The first
	 * layoutBounds call reports the old area and the second reports the new one, so both reach
	 * GameLogic.setBounds; checkSubtitle runs in between so that a text node whose width changed
	 * has its title updated before the new area is reported.
	 */
	public static void setLimits(short value1, short value2, Entity entity) {
		if (entity.mode == 121) {
			setLimits(value1, value2, (Entity) Registry.getResource(0, (Entity) ((Entity) entity.slots[0]).slots[0]));
		} else {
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
		// intSlots[1] is the child count, so the scan starts at the last child of slots[4]; a
		// child qualifies when its flag is set (isActive) and Registry.matches accepts its
		// slots[1] against the list's slots[7].
		for (int i = entity.intSlots[1] - 1; i >= 0; i--) {
			if (isActive(children[i]) && Registry.matches((Entity) children[i].slots[1], (Entity) entity.slots[7])) {
				return children[i];
			}
		}
		// With no qualifying child the last child is returned even when it is inactive; a list
		// whose count is 0 would index -1 here.
		return ((Entity[]) entity.slots[4])[entity.intSlots[1] - 1];
	}

	public static short entry(Entity entity) {
		// index is the value layoutBounds, computeScrollOffset and checkSubtitle use as the
		// entity's width.
		return entity.index;
	}

	/**
	 * After a 7-card load, marks slots[3] at each position in cards that equals one of the five
	 * cards in slots[0]; only the first equal position is marked for each.
	 */
	private static int evaluateHand(byte[] cards, int count, Entity evaluator) {
		// Sorts the cards by rank, group size and suit (slots[4], [1], [5], [6]) for scoreBestFive.
		ActionDispatcher.buildHuffmanTable(cards, count, evaluator);
		// flag is set to 1 on the evaluator before scoring; scoreBestFive then writes the five
		// chosen cards into slots[0] and returns the packed score whose low nibble holds the hand
		// category.
		evaluator.flag = 1;
		int score = ActionProcessor.scoreBestFive(evaluator);
		// Only a full seven-card hand gets its used cards marked; with fewer cards slots[3] is
		// left as it was.
		if (count == 7) {
			for (int i = 0; i < 5; i++) {
				byte card = ((byte[]) evaluator.slots[0])[i];
				for (int pos = 0; pos < 7; pos++) {
					if (cards[pos] == card) {
						((ByteList) evaluator.slots[3]).data[pos] = 1;
						break;
					}
				}
			}
		}
		// The reset runs after the marks are written; scoreHands and shuffleDeck pass a fresh
		// Entity(1) each time and copy slots[3] out with Registry.copyDeck.
		ActionDispatcher.reset(evaluator);
		return score;
	}

	/**
	 * Maps a menu command code (the shortSlots[5] of a language entry) to a language number; any
	 * code without a case gives 1. indexOfLanguage and handleAction mode 201 rely on this table,
	 * so a new language needs a case here as well.
	 */
	public static int languageOfCommand(int value) {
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

	/**
	 * For mode 122 the answer is whether offset is non-zero, read while holding
	 * Registry.getLock(), the lock setLooping also holds when it changes sound state. For every
	 * other mode the result is false only when level is 0 and intSlots[1] is non-zero; handleEvent
	 * uses this to choose between GameLogic.resetCounters and running a typed command.
	 */
	public static boolean isPending(Entity entity) {
		if (entity.mode == 122) {
			synchronized (Registry.getLock()) {
				return entity.offset != 0;
			}
		}
		if (!(entity.level == 0 && entity.intSlots[1] != 0))
			return true;
		return false;
	}
	
	/**
	 * Builds a new Buffer over buffer.data, appends bytes to it through GameLogic.appendBytes and
	 * returns that new Buffer; the Buffer object passed in is not reassigned.
	 */
	public static Buffer concatBytes(byte[] bytes, Buffer buffer) {
		Buffer copy = new Buffer(buffer.data);
		GameLogic.appendBytes(bytes, copy);
		return copy;
	}

	/**
	 * Maps each phase entity that startGame creates (modes 22, 113, 190, 5, 119, 198, 151, 149,
	 * 94, 142) to its place 0 to 10 in the hand's order; mode 22, the first phase startGame puts
	 * in the sequencer's slots[5], is 0. Any other mode, including 176, gives 9.
	 */
	public static byte phaseIndex(Entity entity) {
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
	
	/**
	 * Does nothing unless shortSlots[1] is non-zero. shortSlots[3] remembers the last condition1,
	 * so event -127 goes to the entity's links only when condition1 changes; event -124 is sent on
	 * every call where condition1 and condition2 both hold, carrying condition3 as 1 or 0.
	 * writeFlags calls this with condition3 fixed to true.
	 */
	public static void updateFlags(boolean condition1, boolean condition2, boolean condition3, Entity entity) {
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
		// Bits 7 to 1 of the first byte give the low seven bits. Example: bytes 0x05 then 0x04:
		// 0x05 >> 1 = 2 with the low bit set, so a second byte follows; (0x04 << 6) & -128 = 256,
		// giving 256 | 2 = 258, and 0x04 has its low bit clear, so reading stops there.
		short shortA = (short) ((byteA = ActionDispatcher.readByte(entity)) >> 1);
		
		if ((byteA & 1) != 0) {
			shortA = (short) ((byteA = ActionDispatcher.readByte(entity)) << 6 & -128 | shortA & 0x7F);
			if ((byteA & 1) != 0) {
				// A third byte supplies the top two bits: (b << 13) & -16384 keeps only what lands
				// at bit 14 and above, and the short cast drops anything past bit 15.
				shortA = (short) (ActionDispatcher.readByte(entity) << 13 & -16384 | shortA & 0x3FFF);
			}
		}
		
		return shortA;
	}

	/**
	 * Compares a level with the number in the item's text (slots[1] resolved and parsed). With
	 * byPointer the level comes from Registry.currentLevel; otherwise from intSlots[0] of
	 * root.slots[9].slots[2], the cursor entity whose value advancePosition raises and whose
	 * intSlots[3] setChips keeps for the human seat.
	 */
	public static boolean isAtLevel(boolean byPointer, Entity entity) {
		int pageLevel = byPointer ? Registry.currentLevel(entity) : ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[2]).intSlots[0]; 
		int itemLevel = Registry.parseNumber(ActionDispatcher.resolveText((Entity) entity.slots[1]));
		return pageLevel - itemLevel == 0; 
	}

	public static boolean hasNode(Entity entity) {
		return Registry.findNode(entity) != null;
	}

	/**
	 * Values above 127 are negative bytes, so the range checks use the unsigned value in code.
	 * Example: -83 is 173, and it is checked explicitly before the ranges.
	 */
	public static int classifyChar(byte value) {
		// code is the unsigned value the range tests below use; the equality tests use the signed
		// byte, so -83 in the next test is the byte 173.
		int code = value & 255;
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
		} else if (code <= 47) {
			return 0x884;
		} else if (code <= 57) {
			return 0x484;
		} else if (code <= 64) {
			return 0x884;
		} else if (code <= 90) {
			return 0x284;
		} else if (code <= 96) {
			return 0x884;
		} else if (code <= 122) {
			return 0x284;
		} else if (code <= 191) {
			return 0x884;
		} else if (code <= 255) {
			// code is at most 255, so the final else is never reached.
			return 0x284;
		} else {
			return 0x884;
		}
	}

	/**
	 * Mode 123 is cleared, GameLogic.fillFF runs over five bytes of its slots[3] and intSlots[4]
	 * returns to 0. Mode 38 is only cleared and mode 192 only gets resetNode. Every other mode
	 * gets resetNode and then state, cursor, limit, phase and shortSlots[0] back to 0; startRound
	 * and tick mode 176 call this on the table.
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
	
	/**
	 * Wires node to its peer (slots[5]), entry (slots[6]) and owner (slots[4]) and binds the owner
	 * to the point in node.slots[7], which initNode creates. The kind in the low byte of
	 * shortSlots[1] is applied through GameLogic.setKind except when it is 5.
	 */
	public static void linkNodes(Entity owner, Entity peer, Entity entry, Entity node) {
		node.slots[5] = peer;
		node.slots[6] = entry;
		if ((byte) node.shortSlots[1] != 5) {
			GameLogic.setKind((byte) node.shortSlots[1], node);
		}
		node.slots[4] = owner;
		Registry.bind((Entity) node.slots[4], (Entity) node.slots[7]);
	}

	/**
	 * Fresh node: slots[0], slots[5] and slots[4] take the three entities, offset takes level,
	 * limit and intSlots[0] are cleared, flag records enabled, and slots[7] gets a new point at
	 * (0, 0) for linkNodes to bind later.
	 */
	public static void initNode(Entity entity, Entity entity2, Entity entity3, byte level, boolean enabled, Entity node) {
		node.slots[5] = entity2;
		node.slots[4] = entity3;
		node.slots[0] = entity;
		node.offset = level;
		node.limit = 0;
		node.intSlots[0] = 0;
		node.flag = enabled ? (short) 1 : (short) 0;
		node.slots[7] = Registry.newPoint((short) 0,(short) 0);
	}

	/**
	 * Counts the active entries among the first intSlots[2] of slots[0] and how many of those have
	 * a non-zero level; the result is true when every active entry does, which includes the case
	 * of no active entry at all.
	 */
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

		return count == counter;
	}

	/**
	 * Forward counterpart of findActiveChild: the first active child that Registry.matches accepts
	 * against slots[7], or child 0 when none does, even if child 0 is inactive.
	 */
	public static Entity findFirstMatch(Entity entity) {
		Entity[] children = (Entity[]) entity.slots[4];

		for (int i = 0; i < entity.intSlots[1]; i++) {
			if (isActive(children[i]) && Registry.matches((Entity) children[i].slots[1],
					(Entity) entity.slots[7])) {
				return children[i];
			}
		}

		return children[0];
	}

	/**
	 * Gives owner a fresh array of `first` entries in slots[17], every entry null, and lets
	 * Registry.populate fill it from source and container with the given count, step and enabled
	 * flag.
	 */
	public static void allocateSlots(int first, int count, int step, Entity source, Entity container, boolean enabled, Entity owner) {
		owner.slots[17] = new Entity[first];

		for (int i = 0; i < ((Entity[]) owner.slots[17]).length; i++) {
			((Entity[]) owner.slots[17])[i] = null;
		}

		Registry.populate(first, count, step, source, container, (Entity[]) owner.slots[17],
				enabled);
	}

	/**
	 * Checks children 0 to lastIndex - 1 of slots[5]. A child counts as done when its
	 * shortSlots[6] is 0 (refresh(true, ...) sets it to 1), or when its slots[11] exists and
	 * GameLogic.isResolved accepts it; the first unfinished child ends the scan with false.
	 */
	public static boolean allChildrenDone(Entity entity) {
		boolean allDone = true;
		int last = ActionProcessor.lastIndex(entity);

		for (int j = 0; j < last; j++) {
			Entity child = ((Entity[]) entity.slots[5])[j];
			boolean childDone;

			if (child.shortSlots[6] != 0) {
				Entity entity3 = (Entity) child.slots[11];

				if (entity3 != null && GameLogic.isResolved(entity3)) {
					childDone = true;
				} else {
					childDone = false;
				}
			} else {
				childDone = true;
			}

			if (!childDone) {
				allDone = false;

				break;
			}
		}

		return allDone;
	}

	/**
	 * Tick mode 48 calls this when a queued target (its slots[2]) waits behind the screen that has
	 * just opened: the root area is reported first, owner then points at target as the screen to
	 * open (slots[1]) and at node as the screen to close (slots[3]), with nothing shown
	 * (slots[0]). node already has state 7, so the next ticks take it through the closing states
	 * while target is built.
	 */
	public static void attachTarget(Entity target, Entity node, Entity owner) {
		ActionProcessor.layoutBounds(Registry.getRoot());
		owner.slots[1] = target;
		owner.slots[3] = node;
		owner.slots[0] = null;
		ActionDispatcher.addChildIfAbsent((Entity) owner.slots[4], (Entity) Registry.getRoot().slots[6]);

		if (node != null) {
			Registry.setStateOf(1, node);
		}
	}

	public static Buffer chipsText(int textId, Entity entity) {
		// The "[CHIPS]" placeholder in a copy of text resource textId is replaced by a Buffer
		// built from slots[17].intSlots[5].
		Buffer placeholder = new Buffer(GameLogic.stringToBytes("[CHIPS]"));
		Buffer text = new Buffer((Buffer) Registry.getResource(textId, (Entity) entity.slots[3]));
		GameLogic.replaceSubstring(text, placeholder, new Buffer(((Entity) entity.slots[17]).intSlots[5]));
		return text;
	}
	
	/**
	 * Seat index for setSlot: -1 passes through, and any index passes when intSlots[1] of
	 * root.slots[9].slots[11] is non-zero or when it equals the human seat's index; any other
	 * index folds to 0.
	 */
	public static int resolveMode(byte mode, Entity entity) {
		if(mode == -1 || ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[1] != 0 || mode ==
				Registry.getHumanSeatIndex()) {
			return mode;
		} else {
			return 0;
		}
    }
	
	/**
	 * Stores offset and mirrors its low byte into the flag of root.slots[9].slots[10];
	 * handleEvent(Entity) for mode 29 sets -1 after starting a game.
	 */
	public static void setMode(byte offset, Entity entity) {
		entity.offset = offset;
		((Entity) ((Entity) Registry.getRoot().slots[9]).slots[10]).flag =(byte)entity.offset;
	}

	/**
	 * Copies count values for sample into values from index start. table[0], [1] and [2] hold a base,
	 * the value count and the width in bytes; data starts at table[0] + 8.
	 */
	private static void readSamples(int sample, int[] values, int start, short[] table) {
		short base = table[0];
		short width = table[2];
		short count = table[1];
		// createShortBuffer reserves these 8 header shorts plus one key short per entry in front
		// of the data.
		int k = base + 8;
		// n is the entry's first value counted in bytes: entry index times width times values per
		// entry.
		int n = Registry.findIndex(sample, table) * width * count;

		// For widths 2 and 4 the byte position is halved into a short index past the data start;
		// width 1 keeps n as a byte position and halves it on each read below.
		if (width > 1)
			n = k + (n >> 1);

		for (int s = 0; s < count; s++) {
			int outValue;

			// Width 4 joins two shorts, high one first; the n++ here and the one after the branch
			// step past both.
			if (width == 4)
				outValue = table[n++] << 16 | table[n] & '\uffff';
			else if (width == 2)
				outValue = table[n];
			else
				outValue = (byte) (table[k + (n >> 1)] >> ((~n & 1) << 3));

			n++;
			values[s + start] = outValue;
		}

	}
	
	/**
	 * Size in bytes of a saved record set: mode 68 items take ActionDispatcher.getItemCount plus
	 * 4, mode 72 reports intSlots[1], and any other entity is 8 plus the sizes of its intSlots[0]
	 * children in slots[0]. Example: a set of two items holding 10 and 20 bytes is 8 + 14 + 24 =
	 * 46, the same total getStoreSize gives.
	 */
	public static int computeSize(Entity entity) {
		switch (entity.mode) {
		case 68:
			return ActionDispatcher.getItemCount(entity)+4;
			
		case 72:
			return entity.intSlots[1];
			
		default:
			int size = 8;

			for (int j = 0; j < entity.intSlots[0]; j++) {
				size += ActionProcessor.computeSize(((Entity[]) entity.slots[0])[j]);
			}

			return size;
		}
	}

	/**
	 * intSlots[0] of 500, 1000 or 2000 selects cue 5, 4 or 3; any other value plays cue 25. The
	 * cue goes to root.slots[9].slots[14], the same cue player that tick mode 48 clears on a
	 * language change.
	 */
	public static void setRateLimit(Entity entity) {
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
		
		Registry.playCue(rate,false,((Entity)((Entity)Registry.getRoot().slots[9]).slots[14]));
	}

	/**
	 * Packs the rectangle held in ints 0 to 3 of slots[1]; when the low byte of flag is set, ints
	 * 4 to 7 are added to them first, the same rule getTotal applies to the first value.
	 */
	public static short[] computeRect(Entity entity) {
		int[] ia = ((int[]) entity.slots[1]);

		if ((byte) entity.flag != 0) {
			return ActionDispatcher.packRect((short) (ia[0] + ia[4]), (short) (ia[1] + ia[5]),
					(short) (ia[2] + ia[6]), (short) (ia[3] + ia[7]));
		} else
			return ActionDispatcher.packRect((short) ia[0], (short) ia[1], (short) ia[2],
					(short) ia[3]);
	}

	/**
	 * Follows slots[5] until a mode-7 list is reached, then looks for child by identity among its
	 * intSlots[0] entries in slots[0]; pushItem and nextPending use the same list layout.
	 */
	public static boolean containsChild(Entity child, Entity container) {
		if(container.mode !=7) {
			return ActionProcessor.containsChild(child,(Entity)container.slots[5]);
		}
		
		boolean found = false;
		int index=0;
        
        while(index<container.intSlots[0]) {
            if(((Entity[])container.slots[0])[index]==child) {
              found=true;
              break;
            }
            index++;
        }
        
        return found;
    }

	/**
	 * Only mode 163 answers from its own flag; any other entity is replaced by
	 * root.slots[9].slots[11] and asked again.
	 */
	public static boolean isRootVisible(Entity entity) {
		boolean res;
		if (entity.mode != 163) {
			res = ActionProcessor
					.isRootVisible((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]);
		} else
			res = entity.flag != 0;

		return res;
	}

	/**
	 * Walks the chain starting at slots[1].slots[0], linked through slots[0]. next is read before
	 * GameLogic.removeChildAt so the walk does not depend on what removal does to the node's link;
	 * the index removed is getValue(node).
	 */
	public static void releaseChildren(Entity entity) {
		Entity node = (Entity) ((Entity) entity.slots[1]).slots[0];

		while (node != null) {
			Entity next = (Entity) node.slots[0];
			GameLogic.removeChildAt(ActionProcessor.getValue(node), entity);
			node = next;
		}
	}

	/**
	 * Stores level, except that mode 97 forwards to root.slots[9].slots[13], the entity clearSlot
	 * also writes through setLevelIfNeeded.
	 */
	public static void setHeight(short level, Entity entity) {
		if (entity.mode != 97) {
			entity.level = level;
		} else {
			ActionProcessor.setHeight(level,
					(Entity) ((Entity) Registry.getRoot().slots[9]).slots[13]);
		}
	}

	/**
	 * Recursive teardown: an entity for which GameLogic.isDescendant(mode, 45) holds is disposed,
	 * and anything else has each entry of its slots[0] Vector visited through Registry.childAt.
	 * entity2 is passed down unchanged.
	 */
	public static void clearEntries(Entity entity, Entity entity2) {
		if (entity instanceof Entity && GameLogic.isDescendant(entity.mode, (short) 45)) {
			ActionDispatcher.dispose(null, entity);
		} else {
			for (int i = 0; i < ((Vector) entity.slots[0]).size(); i++) {
				Entity child = Registry.childAt(i, entity);
				ActionProcessor.clearEntries(child, entity2);
			}
		}
	}

	/**
	 * Follows slots[1] from mode 139 and slots[2] from any other mode until a mode-83 font is
	 * reached, then returns byte 2 of the 17-byte header that readEntity loads.
	 */
	public static byte findRecordByte(Entity entity) {
		switch (entity.mode) {
		case 83:
			return ((byte[])entity.slots[0])[2];
		case 139:
			return findRecordByte((Entity) entity.slots[1]);
		}
		return findRecordByte((Entity) entity.slots[2]);
	}

	/**
	 * Looks through children 0 to 4 of slots[15] for the one whose command (shortSlots[5]) maps to
	 * code through languageOfCommand; 0 when none does, so an unknown code selects the first
	 * entry.
	 */
	public static int indexOfLanguage(int code, Entity entity) {
		for (int i = 0; i < 5; i++) {
			if (code == languageOfCommand(GameLogic.getChild(i, (Entity) entity.slots[15]).shortSlots[5])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * metrics holds eight shorts per item: short 4 is the spacing, 6 the height and 7 a value
	 * passed on to drawSprite. In vertical layout the cursor moves back by the spacing before
	 * drawing, and the return is the next cursor. Example: cursor 100, height 20, spacing 4,
	 * vertical: the item is drawn at 96 and 120 is returned.
	 */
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

	/**
	 * Only the low byte of type is tested. 1 to 5 pass always, 17 and 19 only with flag, 6 to 8
	 * only without it; every other value fails.
	 */
	public static boolean isValidType(int type, boolean flag) {
		if ((byte) type == 1 || (byte) type == 2 || (byte) type == 3 || (byte) type == 4
				|| (byte) type == 5) {
			return true;
		} else if (flag && ((byte) type == 17 || (byte) type == 19)) {
			return true;
		} else if (!flag && ((byte) type == 6 || (byte) type == 7 || (byte) type == 8)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * processState calls this after each seat it handles: when intSlots[1] (seats done) reaches
	 * intSlots[2] (seats to do), flag ends the sequence; otherwise the sequencer in slots[2] waits
	 * 1000 ms (setDepth) and limit 0 repeats the selection step.
	 */
	public static void finishFill(Entity entity) {
		if (entity.intSlots[1] == entity.intSlots[2]) {
			entity.flag = 1;
		} else {
			ActionProcessor.setDepth(1000, (Entity) entity.slots[2]);
			entity.limit = 0;
		}
	}

	public static Entity getActiveScreen() {
		// Reads slots[18] of the game found in slots[1] (getGame) of root.slots[9].slots[8].
		return (Entity) getGame((Entity) ((Entity) Registry.getRoot().slots[9])
				.slots[8]).slots[18];
	}

	/**
	 * Mode 53 asks its slots[18]; mode 172 uses intSlots[0] - 1; any other entity intSlots[2] - 1.
	 */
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
		// Reads an Integer resource at index 30 + a * 5 + b from the bundle findElement returns,
		// so a = 1, b = 2 reads resource 37; the bundle reference is released before the value is
		// returned.
		Entity entity = GameLogic.findElement(917532);
		int value = ((Integer) Registry.getResource(30 + a * 5
				+ b, (Entity) entity.slots[0])).intValue();
		releaseReference(entity);
		return value;
	}

	public static boolean hasEntry(byte index, Entity entity) {
		// An empty position is false; otherwise the answer is whether GameLogic.isActive accepts
		// the entry's slots[2].
		if (((Entity[])entity.slots[0])[index] == null) {
			return false;
		}

		return GameLogic.isActive((Entity) ((Entity[])entity.slots[0])[index].slots[2]);
	}

	public static short totalExtent(Entity entity) {
		// Sums offsets up the slots[1] parent chain, subtracting each parent's phase (its
		// horizontal scroll). Example: offset 10 inside a parent with offset 50 and phase 5 gives
		// 10 + 50 - 5 = 55.
		Entity parent = (Entity) entity.slots[1];
		if (parent == null) {
			return entity.offset;
		} else {
			return (short) (entity.offset + totalExtent(parent) - parent.phase);
		}
	}

	/**
	 * Reports the old area, resets the entity, and on the first call (root shortSlots[1] still 0)
	 * sends -115 with -1 to the active entity in root.slots[5]; shortSlots[1] then stays 1 so this
	 * happens once. The view is finally set to GameLogic.activeScreen. handleAction mode 115 calls
	 * this on event -109.
	 */
	public static void resetView(Entity entity) {
		ActionProcessor.layoutBounds(entity);
		GameLogic.reset(entity);
		Entity root = Registry.getRoot();
		if (root.shortSlots[1] == 0) {
			Entity active = (Entity) root.slots[5];
			if (active != null) {
				GameLogic.dispatchLinked(active, -115, -1, active);
			}
			root.shortSlots[1] = 1;
		}
		Registry.setView(GameLogic.activeScreen);
	}

	public static int lookupCharIndex(byte value, Entity entity) {
		// slots[3] holds the first character code in short 0, the count in short 1, then one glyph
		// index per code from short 2. Example: first 32, count 95, byte 'A' (65): 65 - 32 = 33 is
		// in range, so short 35 & 0xff is returned. Codes outside the range give 0xff, which
		// measureText treats as having no glyph.
		short index = (short) ((value & 0xff) - (((short[])entity.slots[3])[0] & 0xff));
		if (index < 0 || index >= (((short[])entity.slots[3])[1] & 0xff)) {
			return 0xff;
		} else {
			return ((short[])entity.slots[3])[2 + index] & 0xff;
		}
	}

	public static short getHeight(Entity entity) {
		// Returns level, the value setHeight stores.
		return entity.level;
	}

	/**
	 * Walks slots[7] until a mode-30 entity, whose intSlots[0] is the depth; -1 when the chain
	 * ends first. loadConfig turns the depth into package entry 9 + depth.
	 */
	public static int findDepth(Entity entity) {
		if (entity.mode == 30) {
			return entity.intSlots[0];
		} else if ((Entity) entity.slots[7] == null) {
			return -1;
		} else {
			return findDepth((Entity) entity.slots[7]);
		}
	}

	public static void copyByte(Entity entity) {
		// Copies one byte per call from slots[4] to slots[3] at position intSlots[4] and advances
		// the position; callers must stop before the end of either array.
		byte[] targetA =((byte[])entity.slots[3]);
		byte[] sourceA = ((byte[])entity.slots[4]);
		
		short i =(short)entity.intSlots[4];
		
		targetA[i]=sourceA[i];
		entity.intSlots[4]++;
	}

	/**
	 * Mode 196 keeps the value in flag only when Registry.lookupValue knows it, otherwise flag
	 * becomes 0xb; any other mode stores it in level. clearSlot routes through here to
	 * root.slots[9].slots[13].
	 */
	public static void setLevelIfNeeded(short level, Entity entity) {
		if (entity.mode != 196) {
			entity.level = level;
		} else {
			if (Registry.lookupValue(level, entity) != -1) {
				entity.flag = level;
			} else {
				entity.flag = 0xb;
			}
		}
	}

	/**
	 * Only mode 51 text nodes are checked; Registry.updateTitle runs when the cursor is non-zero
	 * and shortSlots[2] differs from the current width entry(entity). setLimits calls this between
	 * its two area reports.
	 */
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

	/**
	 * Holds the list's monitor while clearing the first of GameLogic.channelCount slots that holds
	 * entity; later positions are not shifted, so the list keeps a gap.
	 */
	public static void removeFromList(Entity entity, Entity list) {
		synchronized (list) {
			for(int i=0;i<GameLogic.channelCount;i++) {
				if(((Entity[])list.slots[0])[i]==entity) {
					((Entity[])list.slots[0])[i]=null;
					break;
				}
			}
		}
	}

	public static int writeBytes(Entity entity, int index, byte[] value, int len) {
		// Returns index + len, the position just past the span handed to GameLogic.readBytes, so
		// calls can be chained.
		GameLogic.readBytes(value, len, index, (Entity) entity.slots[1]);
		return len + index;
	}

	public static void addCount(int count, Entity entity) {
		// intSlots[1] adds up what the seat has put in; tick mode 176 passes a seat's whole stack
		// here.
		entity.intSlots[1] +=count;
		
		// The seat's chips (intSlots[2]) drop by what it put in; offset is set to 4 (all-in) once
		// they are 0.
		setChips(entity.intSlots[2]-count,entity);
		if(entity.intSlots[2]==0) {
			entity.offset = 4;
		}
	}

	/**
	 * Adds value to counter i of slots[2] and clamps the sum to plus or minus 2,140,000,000;
	 * nothing is recorded while isRootVisible holds. Example: 2,139,999,990 + 20 is stored as
	 * 2,140,000,000. startGame uses this for counters 20, 22, 5 and 21.
	 */
	public static void adjustCounter(byte i, int value, Entity entity) {
		if(!isRootVisible(entity)) {
			int v;
			v =((int[])entity.slots[2])[i]+value;
			if(v>=2140000000) {
				v =2140000000;
			} else if(v<=-2140000000) {
				v =-2140000000;
			}
			((int[])entity.slots[2])[i] =v;
		}
	}

	/**
	 * Clears intSlots[5], intSlots[1] (what addCount accumulates), flag and level, and sets status
	 * 1 when the seat still has chips in intSlots[2], else status 0.
	 */
	public static void resetNode(Entity entity) {
		entity.intSlots[5] = 0;
		entity.intSlots[1] = 0;
		// The seat's own reset (its action cell, state): GameLogic.clearState clears a table.
		GameLogic.resetNode(entity);
		entity.flag = 0;
		entity.level = 0;
		if (entity.intSlots[2] > 0) {
			GameLogic.setStatus((byte) 1, entity);
		} else {
			GameLogic.setStatus((byte) 0, entity);
		}
	}

	/**
	 * Grows data to at least capacity, and never by less than growStep. Example: length 8,
	 * growStep 16, capacity 9 gives 24 bytes. Only the first count bytes are carried over, and
	 * null data counts as length 0.
	 */
	public static void ensureCapacity(int capacity, ByteList buf) {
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

	/**
	 * Drops one reference and, when intSlots[6] is positive, puts slots[10] on the tick list at
	 * root slots[6].
	 */
	public static void flushLayout(Entity entity) {
		releaseReference(entity);
		
		if(entity.intSlots[6]>0) {
			ActionDispatcher.addChildIfAbsent((Entity)entity.slots[10],(Entity)Registry.getRoot().slots[6]);
		}
	}

	/**
	 * Builds a node from the list's slots[7] and slots[6] plus the sizes, style and priority, then
	 * adds it through pushItem, at the front when isVertical is true.
	 */
	public static void spawnNode(int capWidth, int capHeight, int style, boolean isVertical, int priority, Entity entity) {
		Entity node = new Entity(entity, (Entity) entity.slots[7], (Entity) entity.slots[6], capWidth, capHeight, style, priority);
		pushItem(node, isVertical, entity);
	}

	/**
	 * level takes the new value; flag becomes 1 if the value changed or flag was already set, so
	 * it latches a change until something clears it. Example: level 0 and setFlag(true) give flag
	 * 1, level 1; once flag is cleared, setFlag(true) again leaves flag 0.
	 */
	public static void setFlag(boolean flagValue, Entity entity) {
		int flagBit = flagValue ? 1 : 0;
		boolean flagChanged = entity.level != flagBit || entity.flag != 0;

		entity.flag = flagChanged ? (short) 1 : (short) 0;
		entity.level = flagValue ? (short) 1 : (short) 0;
	}

	private static byte[] readBytes(int len, Entity entity) {
		// Reads len bytes from the stream held in slots[1] into a new array.
		byte[] bytes = new byte[len];
		GameLogic.readBytes(bytes, 0, len, (Entity) entity.slots[1]);
		return bytes;
	}

	public static boolean matchPrefix(byte[] bytes, int len, int index, Entity entity)
	{
		// Compares `index` bytes of bytes starting at offset len with the start of the key held in
		// slots[0]; readEntries passes the record offset as len and the record size as index.
		byte[] prefix=((Buffer)entity.slots[0]).data;
		
		for(int i=0;i<index;i++)
		{
			if(bytes[i+len]!=prefix[i])
				return false;
		}
		
		return true;
	}

	public static void storeChild(Entity child, Entity owner) { 
		((Entity[])owner.slots[6])[((Entity)owner.slots[7]).intSlots[0]] = child;
	}

// Per-tick update logic that switches on an entity's mode.
	public static void tick(int ms, int x2, Entity ent) {
		// ms is passed to takeNext and nested ticks as an absolute time and used as the track time
		// by mode 45, while x2 is the step in ms that the counters below add or subtract. Every
		// branch does its work and returns.
		switch (ent.mode) {
		case 3:
			// Mode 3: while intSlots[0] is 7 and flag is 0, intSlots[1] collects elapsed time;
			// after 3000 ms GameLogic.configureMode(2) runs once and flag keeps it from repeating.
			if (ent.intSlots[0] == 7 && ent.flag == 0) {
				ent.intSlots[1] = ent.intSlots[1] + x2;
				if (ent.intSlots[1] >= 3000) {
					GameLogic.configureMode(2);
					ent.flag = 1;
					ent.intSlots[3] = 0;
					ent.intSlots[2] = 0;
					return;
				}
			} else {
				// Any other intSlots[0] with flag still 0 takes slots[0] off the tick list; once
				// flag is set, intSlots[2] counts to 3000 ms and ActionDispatcher.expire runs.
				if (ent.intSlots[0] != 7 && ent.flag == 0) {
					GameLogic.removeChild((Entity) ent.slots[0], (Entity) Registry.getRoot().slots[6]);
					return;
				}
				if (ent.intSlots[0] != 7) {
					ent.intSlots[2] = ent.intSlots[2] + x2;
					if (ent.intSlots[2] >= 3000) {
						ActionDispatcher.expire(ent);
					}
				}
			}
			return;
		// These screen modes, the menu screens createByType builds among them, only hand the tick
		// to ActionDispatcher.takeNext.
		case 13:
		case 40:
		case 78:
		case 120:
		case 141:
		case 143:
		case 114:
		case 73:
		case 102:
		case 129:
		case 201:
		case 58:
		case 25:
		case 4:
			ActionDispatcher.takeNext(ms, x2, ent);
			return;
		// Mode 45 plays a keyframe track: slots[2] is the short track createShortBuffer lays out,
		// slots[1] receives the current values in ints 0 to 3 and remembers the last applied ones
		// in ints 8 to 11, and slots[0] is the animated target.
		case 45:
		{
			if (ent.slots[0] == null)
				return;
			short[] shortSlots = (short[]) ent.slots[2];
			int[] intSlots = (int[]) ent.slots[1];
			int time = ms;
			// dim (track short 1) values are produced per key; the shared sample buffer keeps the
			// current key in 0 to 3 and the next key in 4 to 7, so dim is at most 4.
			short dim = shortSlots[1];
			// mask is the loop length in time units (track short 6 shifted left by short 4); when
			// it is non-zero, time wraps into 0 to mask - 1, negative ms included.
			int mask = (shortSlots[6] << shortSlots[4]);
			int[] shA = GameLogic.keySamples;
			if (mask != 0) {
				int wrapped = ms % mask;
				if (wrapped < 0) wrapped += mask;
				time = wrapped;
			}
			// findIndex gives the key at or before time; readSamples fills the first four sample
			// slots from it.
			int segIdx = findIndex(time, shortSlots);
			readSamples(segIdx, shA, 0, shortSlots);
			interpolate: {
				// Track short 5 equal to 1 asks for interpolation toward the next key; otherwise
				// the key's values are used as they are.
				if (shortSlots[5] == 1) {
					readSamples(segIdx + 1, shA, 4, shortSlots);
					// Samples wider than 2 bytes use a 16.16 weight. Example: keys at 100 and 200,
					// time 150: weight = (50 << 16) / 100 = 32768, so each value is the halfway
					// mix of the two keys.
					if (shortSlots[2] > 2) {
						int next = segIdx + 1;
						int t1 = time;
						int y1 = (shortSlots[8 + segIdx] << shortSlots[4]);
						int x = 0;
						// Past the last key the span runs to the loop end and on to key 0, and a
						// time already wrapped below the key moves up by one loop so t1 - y1 stays
						// positive.
						if (next >= shortSlots[0]) {
							if (shortSlots[6] != 0) {
								x = (shortSlots[6] << shortSlots[4]) - y1 + (shortSlots[8] << shortSlots[4]);
								if (time < y1) t1 = time + (shortSlots[6] << shortSlots[4]);
							}
						} else {
							x = ((shortSlots[8 + next] << shortSlots[4]) - y1);
						}
						int weight;
						// A zero span takes the next key fully (weight 65536).
						if (x == 0) {
							weight = 65536;
						} else {
							weight = ((t1 - y1) << 16) / x;
						}
						for (int i = 0; i < dim; ++i) {
							intSlots[i] = (int) (shA[i] * (65536L - weight) + (long) shA[4 + i] * weight >> 16);
						}
						break interpolate;
					}
					// Narrow samples interpolate in integers with rounding: sum / l is rounded by
					// adding half the span with the sign of sum. Example: keys at 100 and 200 with
					// values 10 and 20, time 150: sum = 50 * 10 + 50 * 20 = 1500, and (1500 + 50)
					// / 100 = 15.
					int fromIdx = Registry.findIndex(segIdx, shortSlots);
					int toIdx = Registry.findIndex(segIdx + 1, shortSlots);
					int w1 = (shortSlots[8 + fromIdx] << shortSlots[4]);
					int w2 = (shortSlots[8 + toIdx] << shortSlots[4]);
					// When the next key comes after a wrap to key 0, the later key and, if needed,
					// time move up by one loop so the span stays positive.
					if (fromIdx > toIdx) {
						if (time < w2)
							time += mask;
						w2 += mask;
					}
					int l = w2 - w1;
					if (l != 0) {
						int hl = l >> 1;
						if (hl < 0) hl = -hl;
						for (int c = 0; c < dim; ++c) {
							int sum = (w2 - time) * shA[c] + (time - w1) * shA[4 + c];
							shA[c] = (sum + (sum < 0 ? (-hl + 1) : hl)) / l;
						}
					}
				}
				// The values, interpolated or not, go to output ints 0 to dim - 1.
				for (int j = 0; j < dim; ++j)
					intSlots[j] = shA[j];
			}
			if (ent.slots[0] == null)
				return;
			// On the first tick after the offset is cleared, ActionDispatcher.applyOperation runs
			// once with false and offset latches at 1.
			if ((byte) ent.offset == 0) {
				ActionDispatcher.applyOperation(ent.intSlots[0], false, ent, (Entity) ent.slots[0]);
				ent.offset = 1;
			}
			boolean changed = false;
			// level 0 forces an apply; otherwise only a difference between the four output values
			// and the copy in ints 8 to 11 does, so frames that changed nothing are not applied
			// again.
			if ((byte) ent.level == 0) {
				changed = true;
			} else {
				for (int s = 0; s < 4; ++s) {
					if (((int[]) ent.slots[1])[8 + s] != ((int[]) ent.slots[1])[s]) {
						changed = true;
						break;
					}
				}
			}
			if (changed) {
				ActionDispatcher.applyOperation(ent.intSlots[0], true, ent, (Entity) ent.slots[0]);
				for (int s = 0; s < 4; ++s) {
					((int[]) ent.slots[1])[8 + s] = ((int[]) ent.slots[1])[0 + s];
				}
				// level 1 records that ints 8 to 11 now hold the last applied values.
				ent.level = 1;
			}
			return;
		}
		// These dialog modes advance through Registry.stepDialog.
		case 6:
		case 39:
		case 57:
		case 65:
		case 93:
		case 96:
		case 170:
		case 194:
		case 203:
			Registry.stepDialog(ent);
			return;
		// Containers that openContainer builds (modes 130 and 145) and mode 21 forward the tick to
		// their owner screen in slots[4].
		case 21:
		case 130:
		case 145:
			tick(ms, x2, (Entity) ent.slots[4]);
			return;
		// Phase entities created by startGame (mode 5 here, and 94, 119, 113, 149, 142 and 151
		// below) advance their state and release their slot on each tick.
		case 5:
			ActionDispatcher.advanceState(ent);
			ActionDispatcher.releaseSlot(ent);
			return;
		case 190:
		case 22:
			// When level is set, mode 190 rewinds and mode 22 prepares before the common advance.
			if (ent.level != 0) {
				if (ent.mode != 22) {
					ActionDispatcher.rewind(ent);
				} else {
					GameLogic.prepare(ent);
				}
			}
			ActionDispatcher.advanceState(ent);
			ActionDispatcher.releaseSlot(ent);
			return;
		// Modes 197 and 134 are timelines: intSlots[2] is the running time, intSlots[1] a 16.16
		// speed where 65536 is normal, and intSlots[0] the fraction of a tick carried to the next
		// call. Nothing advances while isPending is true.
		case 197:
		case 134: {
			int diff = x2;
			if (!isPending(ent)) {
				boolean fastPath = ent.intSlots[1] == 65536;
				if (!fastPath) {
					int[] slots = ent.intSlots;
					// Example with speed 32768 (half) and x2 = 3: (3 << 16) times the speed gives
					// 98304, so 1 whole tick passes and 32768 is carried; the next call with x2 =
					// 3 reaches 131072, which is 2 ticks with nothing left over.
					final int scaledDelta = (int) ((long) (x2 << 16) * ent.intSlots[1] >> 16) + ent.intSlots[0];
					// keep the fractional part, pass the whole ticks on
					slots[0] = scaledDelta - ((diff = scaledDelta >> 16) << 16);
				}
				ent.intSlots[2] = ent.intSlots[2] + diff;
				int absTime = ent.intSlots[2];
				// Mode 197, and mode 134 without a schedule, tick every child through
				// ActionDispatcher.updateChildren.
				if (ent.mode != 134) {
					ActionDispatcher.updateChildren(absTime, diff, ent);
				} else if (((short[]) ent.slots[1]).length == 0) {
					ActionDispatcher.updateChildren(absTime, diff, ent);
				} else {
					// Mode 134 with a schedule: slots[1] holds a start and a length per child,
					// 32767 meaning open-ended. A child whose window overlaps this step is ticked
					// with the time since its start and the part of the step inside the window.
					// Example: start 100, length 50, absTime 160, diff 20: curMs 140, endMs
					// clipped to 150, so the child gets tick(50, 10).
					for (int x1 = 0; x1 < ((Vector) ent.slots[0]).size(); ++x1) {
						Entity node = (Entity) ((Vector) ent.slots[0]).elementAt(x1);
						if (node != null) {
							short startTick = ((short[]) ent.slots[1])[x1 * 2];
							short length = ((short[]) ent.slots[1])[x1 * 2 + 1];
							int end;
							if (length != 32767) {
								end = startTick + length;
							} else {
								end = 32767;
							}
							short endTick = (short) end;
							int curMs = absTime - diff;
							int endMs = absTime;
							if (absTime >= startTick && (curMs <= endTick || endTick == 32767)
									|| curMs >= startTick && (absTime <= endTick || endTick == 32767)) {
								if (startTick > curMs) {
									curMs = startTick;
								}
								if (endTick != 32767 && endTick < absTime) {
									endMs = endTick;
								}
								tick(endMs - startTick, endMs - curMs, node);
							}
						}
					}
				}
			}
			// Compact the child list by moving the last element into each empty slot.
			if (ent.mode != 134 && ent.flag != 0) {
				Vector v = (Vector) ent.slots[0];
				while (true) {
					int indexOf = v.indexOf(null);
					if (indexOf == -1) {
						break;
					}
					v.setElementAt((Entity) v.elementAt(v.size() - 1), indexOf);
					v.removeElementAt(v.size() - 1);
				}
				// flag asks for the compaction and is cleared once no null entries remain; the
				// order of the children is not kept.
				ent.flag = 0;
				return;
			}
			return;
		}
		// Mode 74 walks the chain from slots[1].slots[0] (next read before any removal) and
		// removes a child when it is idle (flag 0), its sub-node is idle, and the sub-node's
		// target is active with intSlots[2] at or below 0 or at least the sub-node's intSlots[1];
		// getValue gives the index into slots[0].
		case 74: {
			Entity std;
			for (Entity v = (Entity) ((Entity) ent.slots[1]).slots[0]; v != null; v = std) {
				std = (Entity) v.slots[0];
				byte ch = getValue(v);
				if (v.flag == 0) {
					Entity subNode = ((Entity[]) ent.slots[0])[ch];
					Entity target = (Entity) subNode.slots[2];
					int nf = target.intSlots[2];
					if (GameLogic.isActive(target) && subNode.flag == 0
							&& (nf <= 0 || nf >= subNode.intSlots[1])) {
						GameLogic.removeChildAt(ch, ent);
					}
				}
			}
			return;
		}
		// Mode 29 also starts the animation of slots[4] once it is resolved, its direction is 4
		// and it is not yet finished.
		case 29:
		{
			ActionDispatcher.takeNext(ms, x2, ent);
			if ((Entity) ent.slots[4] != null && GameLogic.isResolved((Entity) ent.slots[4])
					&& ActionDispatcher.getDirection((Entity) ent.slots[4]) == 4
					&& !GameLogic.isFinished((Entity) ent.slots[4])) {
				GameLogic.startAnim((Entity) ent.slots[4]);
			}
			return;
		}
		// Mode 77 is a staged start: intSlots[7] totals elapsed ms and intSlots[6] is the stage.
		// Stage 0 flags root.slots[9].slots[12] for one tick; stage 1 sends -76 and builds the
		// first entry of root.slots[9].slots[5].
		case 77: {
			ent.intSlots[7] = ent.intSlots[7] + x2;
			if (ent.intSlots[6] == 0) {
				Registry.setFlagged(true, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[12]);
				ent.intSlots[6] = 1;
				return;
			}
			if (ent.intSlots[6] == 1) {
				ent.intSlots[6] = 2;
				ActionDispatcher.dispatchCommand(-76, ent);
				Entity first = (Entity) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[5]).slots[0];
				ent.slots[13] = first;
				Entity grouping = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[9];
				// The grouping flag is saved, forced to 1 around GameLogic.initNodeByType and
				// restored, the same pattern mode 48 uses when it builds a screen.
				short savedFlag = grouping.flag;
				grouping.flag = 1;
				GameLogic.initNodeByType((Entity) ent.slots[13]);
				((Entity) ((Entity) Registry.getRoot().slots[9]).slots[9]).flag = savedFlag;
				return;
			}
			// Stage 2 waits for the built node, clears the flag and hands it the event, enabling
			// slots[7] if that happened within 10000 ms; stage 3 after 10000 ms takes slots[10]
			// off the tick list and sends -87.
			if (ent.intSlots[6] == 2) {
				if (GameLogic.isResolved((Entity) ent.slots[13])) {
					ent.intSlots[6] = 3;
					Registry.setFlagged(false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[12]);
					GameLogic.handleEvent((Entity) ent.slots[13]);
					if (ent.intSlots[7] <= 10000) {
						GameLogic.setEnabled(true, (Entity) ent.slots[7]);
						return;
					}
				}
			} else if (ent.intSlots[6] == 3 && ent.intSlots[7] > 10000) {
				GameLogic.removeChild((Entity) ent.slots[10], (Entity) Registry.getRoot().slots[6]);
				ActionDispatcher.dispatchCommand(-87, ent);
			}
			return;
		}
		// These timed screens close once intSlots[7] passes intSlots[6]: their container slots[10]
		// leaves the tick list, which stops these ticks, and command -90 is sent.
		case 90:
		case 104:
		case 171:
			ent.intSlots[7] = ent.intSlots[7] + x2;
			if (ent.intSlots[7] > ent.intSlots[6]) {
				GameLogic.removeChild((Entity) ent.slots[10], (Entity) Registry.getRoot().slots[6]);
				ActionDispatcher.dispatchCommand(-90, ent);
			}
			return;
		// Modes 71 and 198 only release their slot.
		case 71:
		case 198:
			ActionDispatcher.releaseSlot(ent);
			return;
		// Mode 48 runs screen changes: slots[3] is the screen being closed, slots[1] the one being
		// opened, slots[2] one queued behind it and slots[0] the screen shown now. Each screen's
		// intSlots[4] is its state: closing goes 7 hide, 8 wait for its sounds, 2 wait until
		// ready, 3 finish; opening goes 0 build, 1 load, 2 ready, 4 event, 5 show, 6 wait, 7
		// shown.
		case 48: {
			final Entity root = Registry.getRoot();
			Entity basis = (Entity) ((Entity) root.slots[9]).slots[12];
			if ((Entity) ent.slots[3] != null) {
				Entity task = (Entity) ent.slots[3];
				Entity current = task;
				// State 7 hides the closing screen's menu for the type of the incoming screen
				// (idx, 0 when none); some modes also start channel 2 or 3 of
				// root.slots[9].slots[0] when the incoming type is 28 or 29, which state 8 then
				// waits for.
				if (task.intSlots[4] == 7) {
					int idx;
					if ((Entity) ent.slots[1] == null) {
						idx = 0;
					} else {
						idx = Registry.getType((Entity) ent.slots[1]);
					}
					switch (task.mode) {
					case 13:
						GameLogic.hideMenu(idx, task);
						if (idx == 29) {
							GameLogic.attach(task);
							writeBytePair((byte) 2, (byte) 1, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
						}
						break;
					case 29:
						GameLogic.hideMenu(idx, task);
						if (idx == 28) {
							GameLogic.attach(task);
							writeBytePair((byte) 3, (byte) 1, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
						}
						break;
					case 40:
					case 73:
					case 102:
					case 114:
					case 120:
					case 129:
					case 143:
					case 201:
						GameLogic.hideMenu(idx, task);
						break;
					case 116:
						task.level = 5;
						releaseChildren((Entity) task.slots[16]);
						GameLogic.hideMenu(idx, task);
						if (idx == 28) {
							GameLogic.attach(task);
							writeBytePair((byte) 2, (byte) 1, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
						}
						break;
					case 161:
						writeBytePair((byte) 2, (byte) 1, (Entity) task.slots[15]);
						break;
					default:
						break;
					}
					task.intSlots[4] = 8;
				}
				waiting: {
					// State 8 waits until channel 26 and the channel started in state 7 have
					// stopped; then, unless the incoming screen is already resolved,
					// root.slots[9].slots[12] is flagged, and the state becomes 2.
					if (task.intSlots[4] == 8) {
						boolean def;
						switch (task.mode) {
						case 13:
						case 116: {
							Entity basis3 = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
							def = !ActionDispatcher.isChannelPlaying((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0])
									&& !ActionDispatcher.isChannelPlaying((byte) 2, basis3);
							break;
						}
						case 29: {
							Entity basis3 = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
							def = !ActionDispatcher.isChannelPlaying((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0])
									&& !ActionDispatcher.isChannelPlaying((byte) 3, basis3);
							break;
						}
						case 40:
						case 73:
						case 102:
						case 114:
						case 120:
						case 129:
						case 143:
						case 201:
							def = !ActionDispatcher.isChannelPlaying((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
							break;
						case 161:
							def = !ActionDispatcher.isChannelPlaying((byte) 2, (Entity) task.slots[15]);
							break;
						default:
							def = true;
							break;
						}
						if (def) {
							if (!GameLogic.isResolved((Entity) ent.slots[1])) {
								Registry.setFlagged(true, basis);
							}
							task.intSlots[4] = 2;
							break waiting;
						}
					}
					// State 2 needs Registry.checkReady(1, ...) before moving to 3; breaking out
					// of the labelled block lets a screen that has just reached 2 skip this test
					// until the next tick.
					if (task.intSlots[4] == 2 && Registry.checkReady(1, task)) {
						task.intSlots[4] = 3;
					}
				}
				// State 3 finishes the closing screen, clears its owner and container links and
				// empties slots[3]; a screen queued in slots[2] then becomes the one to open.
				if (task.intSlots[4] == 3) {
					final Entity finished = (Entity) ent.slots[3];
					Registry.setOwner(null, (Entity) finished.slots[10]);
					Registry.finishEntity(finished);
					finished.intSlots[4] = 0;
					finished.slots[10] = null;
					ent.slots[3] = null;
					current = null;
				}
				if (current == null && (Entity) ent.slots[2] != null) {
					ent.slots[1] = (Entity) ent.slots[2];
					ent.slots[2] = null;
				}
			}

			// Opening work runs only while Registry.hasWaitingScreen holds and nothing is closing.
			if (Registry.hasWaitingScreen(ent)) {
				boolean busy = (Entity) ent.slots[3] != null;
				if (!busy) {
					final Entity node = (Entity) ent.slots[1];
					// State 0 builds the incoming screen with the grouping flag forced to 1 and
					// restored at the end of the state.
					if (node.intSlots[4] == 0) {
						Entity grouping = (Entity) ((Entity) root.slots[9]).slots[9];
						final short savedFlag = grouping.flag;
						grouping.flag = 1;
						boolean languageChanged = false;
						short language = ActionDispatcher.getLanguage();
						// A change of language clears the slot buffers and the pane, so
						// everything built for the old seat is rebuilt below.
						if (((Entity) ent.slots[5]).intSlots[0] != language) {
							languageChanged = true;
							((Entity) ent.slots[5]).intSlots[0] = language;
						}
						if (languageChanged) {
							Registry.releaseExtras((Entity) ent.slots[5]);
							Entity lxt = (Entity) ent.slots[5];
							Entity pane = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14];
							clearState(pane);
							ActionDispatcher.removeChild(pane);
							Registry.attach(null, pane);
							ActionDispatcher.releaseItems((Entity[]) lxt.slots[0], 8, lxt);
						}
						Entity[] slots = (Entity[]) ((Entity) ent.slots[5]).slots[0];
						// Lazy build: the elements are created only while slots[0] is empty, so
						// they are made once per language change.
						if (slots[0] == null) {
							slots[0] = GameLogic.findElement(1114146);
							Entity holder = GameLogic.findElement(163845);
							Registry.attach(holder, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
							slots[1] = holder;
							GameLogic.markVisible(ActionDispatcher.currentSelection());
							GameLogic.markVisible((Entity) ((Entity) Registry.getRoot().slots[9]).slots[20]);
						}

						// Unless the screen has flag 4 or 16, four more elements are built lazily
						// into slots[5].slots[1]; with either flag they are released.
						if (!Registry.hasFlag(4, node) && !Registry.hasFlag(16, node)) {
							Entity[] extra = (Entity[]) ((Entity) ent.slots[5]).slots[1];
							if (extra[0] == null) {
								extra[0] = GameLogic.findElement(98307);
								extra[1] = GameLogic.findElement(-2144042922);
								extra[2] = GameLogic.findElement(32769);
								Entity holder = GameLogic.findElement(131076);
								Registry.attach(holder, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
								extra[3] = holder;
							}
						} else {
							Registry.releaseExtras((Entity) ent.slots[5]);
						}
						// An already resolved screen skips loading and goes straight to state 5.
						Registry.setStateOf(0, node);
						if (GameLogic.isResolved(node)) {
							node.intSlots[4] = 5;
						} else {
							GameLogic.initNodeByType(node);
							node.intSlots[4] = 1;
						}
						grouping.flag = savedFlag;
					}
					// State 1 becomes 2 once resolved; 2 becomes 4 when Registry.checkReady(0,
					// ...) allows, and because of the else, 4 hands over the event only on a
					// following tick and then becomes 5.
					if (node.intSlots[4] == 1 && GameLogic.isResolved(node)) {
						node.intSlots[4] = 2;
					}
					if (node.intSlots[4] == 2 && Registry.checkReady(0, node)) {
						node.intSlots[4] = 4;
					} else if (node.intSlots[4] == 4) {
						GameLogic.handleEvent(node);
						node.intSlots[4] = 5;
					}
					// State 5: the root owns the screen's container, modes 161 and 77 move
					// root.slots[9].slots[12] (to 161, 193 and to 161, 356), and mode 161 enters
					// its stage from flag, or stage 12 when flag is -1 and slots[28] is empty.
					if (node.intSlots[4] == 5) {
						Registry.setOwner(Registry.getRoot(), (Entity) node.slots[10]);
						short nodeMode = node.mode;
						if (nodeMode != 161) {
							if (nodeMode == 77) {
								setLimits((short) 161, (short) 356,
										(Entity) ((Entity) Registry.getRoot().slots[9]).slots[12]);
							}
						} else {
							setLimits((short) 161, (short) 193,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[12]);
							if ((byte) node.flag != -1) {
								node.offset = 1;
								GameLogic.setStage((byte) node.flag, node);
							} else if (Registry.isEmpty((Entity) node.slots[28])) {
								node.offset = 1;
								GameLogic.setStage((byte) 12, node);
							}
						}
						Registry.setFlagged(false, basis);
						node.intSlots[4] = 6;
						// With nothing queued the screen is presented: most modes build an item
						// list and show their menu, while the timed and list-less modes in the
						// first switch cases are left as they are.
						if ((Entity) ent.slots[2] == null) {
							short otherMode = node.mode;
							if (otherMode != 141
									&& otherMode != 4
									&& otherMode != 77
									&& otherMode != 104
									&& otherMode != 161
									&& otherMode != 25
									&& otherMode != 90
									&& otherMode != 171
									&& otherMode != 78
									&& otherMode != 58
									&& ((Entity) node.slots[15]).shortSlots[1] != 0) {
								Entity grouping = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[20];
								// buildItemList fills root.slots[9].slots[20] from the screen's
								// list in slots[15], showing intSlots[7] items.
								buildItemList((Entity) node.slots[15], node.intSlots[7], (byte) 1, grouping);
							}
							int level;
							if ((Entity) ent.slots[3] == null) {
								level = 0;
							} else {
								level = Registry.getType((Entity) ent.slots[3]);
							}
							switch (node.mode) {
							case 4:
							case 25:
							case 58:
							case 77:
							case 78:
							case 90:
							case 104:
							case 141:
							case 171:
								break;
							// Mode 116 joins the tick list through its container and keeps the
							// closing screen's type in intSlots[8].
							case 116:
								ActionDispatcher.addChildIfAbsent((Entity) node.slots[10], (Entity) Registry.getRoot().slots[6]);
								node.intSlots[8] = level;
								node.level = 0;
								break;
							case 161:
								GameLogic.attach(node);
								writeBytePair((byte) 1, (byte) 1, (Entity) node.slots[15]);
								break;
							default:
								GameLogic.showMenu(node);
								break;
							}
						}
					} else if (node.intSlots[4] == 6) {
						boolean complete;
						switch (node.mode) {
						case 4:
						case 25:
						case 58:
						case 77:
						case 78:
						case 90:
						case 104:
						case 141:
						case 171:
							complete = true;
							break;
						case 116:
							complete = (byte) node.level == 3 || (byte) node.level == 4 || (byte) node.level == 5;
							break;
						case 161:
							complete = !ActionDispatcher.isChannelPlaying((byte) 1, (Entity) node.slots[15]);
							break;
						default:
							complete = !ActionDispatcher.isChannelPlaying((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
							break;
						}
						if (complete) {
							root.intSlots[1] = 0;
							ent.slots[0] = node;
							ent.slots[1] = null;
							node.intSlots[4] = 7;
							if ((Entity) ent.slots[2] != null) {
								attachTarget((Entity) ent.slots[2], node, ent);
								ent.slots[2] = null;
							} else {
								ActionDispatcher.handleEvent(node);
							}
						}
					}
				}
			}

			// When GameLogic.isRunning is false, the manager's slots[4] is taken off the tick
			// list.
			if (!GameLogic.isRunning(ent)) {
				GameLogic.removeChild((Entity) ent.slots[4], (Entity) Registry.getRoot().slots[6]);
			}
			return;
		}
		// Mode 176 at level 0 picks the next action: 1 when more than one seat has a non-zero
		// direction and ActionDispatcher.isFullSlot accepts the item count, otherwise 10.
		case 176: {
			switch ((byte) ent.level) {
			case 0: {
				final Entity owner = (Entity) ent.slots[3];
				boolean atMostOne = true;
				int count = 0;
				int size = ActionDispatcher.getSize((Entity) owner.slots[7]);
				// The scan stops at the second entry whose direction is non-zero, so atMostOne is
				// true when at most one entry is non-zero.
				for (short i = 0; i < size; ++i) {
					if (ActionDispatcher.getDirection(GameLogic.findByType((byte) i, (Entity) owner.slots[7])) == 0)
						continue;
					++count;
					if (count > 1) {
						atMostOne = false;
						break;
					}
				}
				if (!atMostOne && ActionDispatcher
						.isFullSlot(Registry.countItems((Entity) ((Entity) ent.slots[3]).slots[7]))) {
					GameLogic.setAction((byte) 1, ent);
				} else {
					GameLogic.setAction((byte) 10, ent);
				}
				// Typed command 17 of root.slots[9].slots[4], the list handleEvent matches digits
				// against, puts every seat all in through addCount and gives the local seat the
				// sum of all stacks, unless the game kind in root.slots[9].slots[11] is 2; command
				// 4 empties the local seat's stack. Both reset the table, choose action 10 and
				// clear the command.
				Entity stn = ((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[17];
				if (GameLogic.isActivated(stn)) {
					if (!(((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 2)) {
						final Entity basis2 = (Entity) ((Entity) ent.slots[2]).slots[18];
						int itemCount = ActionDispatcher.getSize(basis2);
						int cff = 0;
						for (int t = 0; t < itemCount; ++t) {
							final Entity item = GameLogic.findByType((byte) t, basis2);
							cff += item.intSlots[2];
							addCount(item.intSlots[2], item);
						}
						int remd = Registry.countItems(basis2);
						setChips(cff, GameLogic.findByType(Registry.getLocalIndex(), basis2));
						resetState(basis2);
						GameLogic.setAction((byte) 10, ent);
						GameLogic.resetFlag(stn);
					}
				}
				stn = ((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[4];
				if (GameLogic.isActivated(stn)) {
					final Entity basis2 = (Entity) ((Entity) ent.slots[2]).slots[18];
					setChips(0, GameLogic.findByType(Registry.getLocalIndex(), basis2));
					resetState(basis2);
					GameLogic.setAction((byte) 10, ent);
					GameLogic.resetFlag(stn);
				}
				break;
			}
			default:
				break;
			}
			ActionDispatcher.releaseSlot(ent);
			return;
		}
		// Mode 161, the table screen, runs only while the low byte of limit is non-zero and its
		// slots[28] child has flag 0. After takeNext, the message in slots[4] takes offset as its
		// level; an empty slots[28] stops here, one with level set goes to Registry.handleDone,
		// and with limit 1 slots[28] is ticked.
		case 161: {
			if ((byte) ent.limit != 0) {
				if (((Entity) ent.slots[28]).flag != 0)
					return;
				ActionDispatcher.takeNext(ms, x2, ent);
				final Entity task = (Entity) ent.slots[4];
				if (task != null) {
					task.level = ent.offset;
					ent.offset = 0;
					// The message the table shows runs (Registry.stepDialog, its timers).
					ActionDispatcher.addChildIfAbsent(task, (Entity) Registry.getRoot().slots[6]);
				}
				if (Registry.isEmpty((Entity) ent.slots[28]))
					return;
				if (((Entity) ent.slots[28]).level != 0) {
					Registry.handleDone(ent);
					return;
				}
				if ((byte) ent.limit == 1) {
					tick(ms, x2, (Entity) ent.slots[28]);
				}
			}
			return;
		}
		// Two countdowns: while intSlots[1] is positive it runs down and at 0 sends -68 to
		// slots[0] and takes the screen off the tick list; otherwise intSlots[2] runs down and at
		// 0 the screen is built with initNodeByType; with both at 0 the dialog steps.
		case 107:
		case 117:
		case 191: {
			if (ent.intSlots[1] > 0) {
				ent.intSlots[1] = ent.intSlots[1] - x2;
				if (ent.intSlots[1] <= 0) {
					ActionDispatcher.dispatchCommand(-68, (Entity) ent.slots[0]);
					GameLogic.removeChild(ent, (Entity) Registry.getRoot().slots[6]);
					return;
				}
			} else if (ent.intSlots[2] > 0) {
				ent.intSlots[2] = ent.intSlots[2] - x2;
				if (ent.intSlots[2] <= 0) {
					GameLogic.initNodeByType(ent);
					return;
				}
			} else {
				Registry.stepDialog(ent);
			}
			return;
		}
		// Mode 53 is the game's sequencer: a positive intSlots[6], set by setDepth, is a delay in
		// ms that is only counted down; after it the current phase in slots[5] is ticked.
		// startGame points slots[5] at the mode-22 phase first.
		case 53: {
			if (ent.intSlots[6] > 0) {
				ent.intSlots[6] = ent.intSlots[6] - x2;
				return;
			}
			tick(ms, x2, (Entity) ent.slots[5]);
			return;
		}
		case 94: {
			ActionDispatcher.advanceState(ent);
			ActionDispatcher.releaseSlot(ent);
			return;
		}
		case 119: {
			ActionDispatcher.advanceState(ent);
			ActionDispatcher.releaseSlot(ent);
			return;
		}
		// Mode 126 is a value picker: a negative intSlots[2] means the dialog steps, a positive
		// one is a repeat delay counted down to 0, and at 0 a held direction in intSlots[1] runs
		// adjustPosition again, which sets the delay back to 250 ms.
		case 126: {
			if (ent.intSlots[2] < 0) {
				Registry.stepDialog(ent);
			} else if (ent.intSlots[2] > 0) {
				ent.intSlots[2] = ent.intSlots[2] - x2 > 0 ? ent.intSlots[2] - x2 : 0;
			} else if (ent.intSlots[1] != 0) {
				adjustPosition(ent);
			}
			return;
		}
		case 113:
		case 149:
		case 142:
		case 151: {
			ActionDispatcher.advanceState(ent);
			ActionDispatcher.releaseSlot(ent);
			return;
		}
		// Mode 115 runs a list of steps from grouping (its slots[9].slots[1]): an int array in
		// slots[0] read at intSlots[0], where GameLogic.popValue gives the next step. Several
		// steps can run in one tick because each test below looks at the step the previous one
		// left.
		case 115: {
			Entity grouping = (Entity) ((Entity) ent.slots[9]).slots[1];
			Entity basis = Registry.getRoot();
			int st = ((int[]) grouping.slots[0])[grouping.intSlots[0]];
			int step = st;
			// Step 2 builds root.slots[9].slots[12] once (grouping.flag guards it) and moves on
			// when it is resolved.
			if (st == 2) {
				Entity childEnt = (Entity) ((Entity) basis.slots[9]).slots[12];
				if (grouping.flag == 0) {
					GameLogic.initNodeByType(childEnt);
					grouping.flag = 1;
				}
				if (GameLogic.isResolved(childEnt)) {
					Registry.setFlagged(true, childEnt);
					GameLogic.popValue(grouping);
				}
			} else if (st == 4) {
				Entity[] tsk = (Entity[]) ((Entity) basis.slots[9]).slots[6];
				GameLogic.openStore(0, tsk[0]);
				GameLogic.openStore(0, tsk[1]);
				Entity worker = tsk[0];
				Entity upper = tsk[1];
				if (upper.intSlots[1] > worker.intSlots[1]) {
					Registry.copyBuffer((Buffer) worker.slots[1], (Buffer) upper.slots[1]);
					tsk[0] = upper;
					tsk[1] = null;
				} else {
					Registry.copyBuffer((Buffer) upper.slots[1], (Buffer) worker.slots[1]);
					tsk[1] = null;
				}
				ActionDispatcher.dispatchAction(0, tsk);
				ActionDispatcher.dispatchAction(1, tsk);
				ActionDispatcher.dispatchAction(4, tsk);
				ActionDispatcher.dispatchAction(5, tsk);
				ActionDispatcher.dispatchAction(6, tsk);
				ActionDispatcher.dispatchAction(7, tsk);
				step = GameLogic.popValue(grouping);
			}
			if (step == 5) {
				short sl;
				// A level of 2 means the value is detected instead. Values 1, 2 and the current
				// language are never cleared.
				if ((sl = ((Entity) ((Entity) basis.slots[9]).slots[13]).level) == 2)
					sl = GameLogic.detectLocale();
				if (sl != 2 && sl != 1 && sl != ActionDispatcher.getLanguage()) {
					clearSlot(sl);
				}
				step = GameLogic.popValue(grouping);
			}
			// Step 6 builds root.slots[9].slots[15] and hands it the event once resolved; step 7
			// sends -89; step 8 takes the entity off the tick list and clears its place in
			// slots[9].
			if (step == 6) {
				Entity childEnt = (Entity) ((Entity) basis.slots[9]).slots[15];
				if (grouping.flag == 0) {
					GameLogic.initNodeByType(childEnt);
					grouping.flag = 1;
				}
				if (GameLogic.isResolved(childEnt)) {
					GameLogic.handleEvent(childEnt);
					step = GameLogic.popValue(grouping);
				}
			}
			if (step == 7) {
				Registry.handleCommand(-89, (Entity) ((Entity) basis.slots[9]).slots[5]);
				step = GameLogic.popValue(grouping);
			}
			if (step == 8) {
				GameLogic.removeChild(ent, (Entity) Registry.getRoot().slots[6]);
				((Entity) ent.slots[9]).slots[1] = null;
			}
			return;
		}
		// Mode 116 plays a fixed sequence on slots[16], one step per tick once channels 10, 24,
		// 26, 8 and 9 are all silent and the screen is not busy: channel 10, the menu, channel 8,
		// channel 9, then the stacker in slots[13] gets an empty source and is marked; at level 5
		// Registry.updateState runs on each tick. Tick mode 48 treats levels 3 to 5 as opened.
		case 116: {
			ActionDispatcher.takeNext(ms, x2, ent);

			if (!ActionDispatcher.isChannelPlaying((byte) 10, (Entity) ent.slots[16])
					&& !ActionDispatcher.isChannelPlaying((byte) 24, (Entity) ent.slots[16])
					&& !ActionDispatcher.isChannelPlaying((byte) 26, (Entity) ent.slots[16])
					&& !ActionDispatcher.isChannelPlaying((byte) 8, (Entity) ent.slots[16])
					&& !ActionDispatcher.isChannelPlaying((byte) 9, (Entity) ent.slots[16])
					&& !GameLogic.isBusy(ent)) {
				switch ((byte) ent.level) {
				case 0: {
					writeBytePair((byte) 10, (byte) 1, (Entity) ent.slots[16]);
					ent.level = 1;
					return;
				}
				case 1: {
					GameLogic.showMenu(ent);
					ent.level = 2;
					return;
				}
				case 2: {
					writeBytePair((byte) 8, (byte) 1, (Entity) ent.slots[16]);
					ent.level = 3;
					return;
				}
				case 3: {
					writeBytePair((byte) 9, (byte) 1, (Entity) ent.slots[16]);
					ent.level = 4;
					return;
				}
				case 4: {
					final Entity ob = (Entity) ent.slots[13];
					if ((Entity) ob.slots[2] != null)
						Registry.setFlagged(true, (Entity) ob.slots[2]);
					Entity stacker = (Entity) ent.slots[13];
					Entity tsk = (Entity) stacker.slots[1];
					ActionDispatcher.assignSource(new Buffer(0), tsk);
					ActionDispatcher.setFlag(true, stacker);
					ent.level = 5;
					return;
				}
				case 5: {
					Registry.updateState(ent);
					break;
				}
				default:
					break;
				}
			}
			return;
		}
		// Mode 199 is the odds engine. Phase 0 (offset) scores every pair of unseen cards in
		// slots[2] against the board rebuildHand loaded and stores the score symmetrically in the
		// matrix slots[5], row and column chosen by Registry.slotOf; phase 1 compares the current
		// seat's score with every pair from slots[3]. Work stops once more than intSlots[1] ms (0
		// means no limit) have passed and resumes from index on the next tick.
		case 199: {
			int startMs = (int) System.currentTimeMillis();
			switch ((byte) ent.offset) {
			case 0: {
				byte[] pair = new byte[2];
				for (int first = ent.index; first < ((ByteList) ent.slots[2]).count; first++) {
					byte cardA = ((ByteList) ent.slots[2]).data[first];
					pair[0] = cardA;
					for (int second = first + 1; second < ((ByteList) ent.slots[2]).count; second++) {
						byte cardB = ((ByteList) ent.slots[2]).data[second];
						pair[1] = cardB;
						int score = scoreHoleCards(pair, (Entity) ent.slots[4]);
						short rowA = Registry.slotOf(cardA);
						short rowB = Registry.slotOf(cardB);
						((int[][]) ent.slots[5])[rowA][rowB] = score;
						((int[][]) ent.slots[5])[rowB][rowA] = score;
						// At level 2 flag keeps the highest hand category found among the pairs.
						if ((byte) ent.level == 2) {
							byte category = (byte) (score & 0xf);
							if (category > (byte) ent.flag) {
								ent.flag = category;
							}
						}
					}
					// resume on a later tick when the time budget is used up
					if ((int) System.currentTimeMillis() - startMs > ent.intSlots[1] && ent.intSlots[1] != 0) {
						ent.index = (short) (first + 1);
						return;
					}
				}
				// ActionDispatcher.processRecord runs once all pairs are scored, before the
				// comparison phase.
				ActionDispatcher.processRecord(ent);
				ent.offset = 1;
				return;
			}
			case 1: {
				// A seat entry whose index is 0 is passed over at once through GameLogic.nextTurn.
				if (((Entity) ((Vector) ent.slots[6]).elementAt(ent.cursor)).index == 0) {
					GameLogic.nextTurn(ent);
					return;
				}
				for (int first = ent.index; first < ((ByteList) ent.slots[3]).count; first++) {
					byte cardA = ((ByteList) ent.slots[3]).data[first];
					for (int second = first + 1; second < ((ByteList) ent.slots[3]).count; second++) {
						byte cardB = ((ByteList) ent.slots[3]).data[second];
						short rowA = Registry.slotOf(cardA);
						short rowB = Registry.slotOf(cardB);
						// intSlots[2], [3] and [4] count the pairs the seat beats, loses to and
						// ties with, by the sign of Registry.compareScores.
						short cmp = Registry.compareScores(ent.intSlots[5], ((int[][]) ent.slots[5])[rowA][rowB]);
						if (cmp > 0) {
							ent.intSlots[2] = ent.intSlots[2] + 1;
						} else if (cmp < 0) {
							ent.intSlots[3] = ent.intSlots[3] + 1;
						} else {
							ent.intSlots[4] = ent.intSlots[4] + 1;
						}
					}
					if ((int) System.currentTimeMillis() - startMs > ent.intSlots[1] && ent.intSlots[1] != 0) {
						ent.index = (short) (first + 1);
						return;
					}
				}
				// The equity stored next is in 1/256 units with ties counted as wins: (wins +
				// ties) * 256 / all. Example: 600 wins, 300 losses and 100 ties give 700 * 256 /
				// 1000 = 179.
				Entity result = (Entity) ((Vector) ent.slots[6]).elementAt(ent.cursor);
				((int[]) result.slots[11])[(byte) ent.level] = (int) (((long) ((ent.intSlots[2] << 8) + (ent.intSlots[4] << 8))
						<< 8) / ((ent.intSlots[2] << 8) + (ent.intSlots[3] << 8) + (ent.intSlots[4] << 8)));
				// Before level 2 the hand is also checked for draws: the board (intSlots[0] cards)
				// plus the two hole cards are scored, a made category of 5 or more rules out every
				// draw and category 4 rules out overcards and straights. At level 2 the draw value
				// is -256, the value initialize starts with.
				if ((byte) ent.level < 2) {
					Entity entry = (Entity) ((Vector) ent.slots[6]).elementAt(ent.cursor);
					byte[] hole = (byte[]) entry.slots[1];
					byte cardA = hole[0];
					byte cardB = hole[1];
					byte[] board = (byte[]) ent.slots[1];
					int boardCount = ent.intSlots[0];
					byte[] hand = new byte[7];
					GameLogic.copyBytes(board, hand, boardCount);
					hand[boardCount] = cardA;
					int pos = boardCount + 1;
					hand[pos] = cardB;
					int handSize = pos + 1;
					int score = evaluateHand(hand, handSize, new Entity(1));
					int overCards = 0;
					boolean straightDraw = false;
					int straightCount = 0;
					boolean flushDraw = false;
					boolean bothUsed = false;
					boolean usesA = false;
					boolean usesB = false;
					boolean checkOver = true;
					boolean checkStraight = true;
					boolean checkFlush = true;
					if ((byte) (score & 0xf) >= 5) {
						checkOver = false;
						checkStraight = false;
						checkFlush = false;
					} else if ((byte) (score & 0xf) == 4) {
						checkOver = false;
						checkStraight = false;
					}
					if (checkOver) {
						boolean aHigher = true;
						boolean bHigher = true;
						for (int k = 0; k < boardCount; k++) {
							byte boardCard = board[k];
							if ((cardA & 0xf) <= (boardCard & 0xf)) {
								aHigher = false;
							}
							if ((cardB & 0xf) <= (boardCard & 0xf)) {
								bHigher = false;
							}
						}
						if (aHigher && bHigher) {
							overCards = 2;
						} else if (aHigher || bHigher) {
							overCards = 1;
						}
					}
					ByteList[] byRank = Registry.createBuffers(14);
					ByteList[] bySuit = Registry.createBuffers(4);
					if (checkStraight || checkFlush) {
						for (int k = 0; k < handSize; k++) {
							byte card = hand[k];
							int rank = card & 0xf;
							appendByte(card, byRank[rank + 1]);
							if (rank == 12) {
								appendByte(card, byRank[0]);
							}
							appendByte(card, bySuit[(card & 0x30) >> 4]);
						}
					}
					if (checkStraight) {
						ByteList run = new ByteList();
						for (int r = 0; r < 13; r++) {
							byte probe = (byte) ((0 | (byte) r) & 0xf | 0x20);
							appendByte(probe, byRank[r + 1]);
							if (r == 12) {
								appendByte(probe, byRank[0]);
							}
							int runLength = 1;
							int lastRank = -2;
							for (int slot = 0; slot < 14 && runLength < 5; slot++) {
								if (byRank[slot].count > 0) {
									if (slot == lastRank + 1) {
										runLength++;
									} else {
										runLength = 1;
										run.count = 0;
									}
									lastRank = slot;
									for (int m = 0; m < byRank[slot].count; m++) {
										byte member = byRank[slot].data[m];
										if (member != probe) {
											appendByte(member, run);
										}
									}
								}
							}
							ByteList rankList = byRank[r + 1];
							int found = GameLogic.lastIndexOf(probe, rankList);
							if (found >= 0) {
								ActionDispatcher.removeAt(found, rankList);
							}
							if (r == 12) {
								ByteList lowList = byRank[0];
								int foundLow = GameLogic.lastIndexOf(probe, lowList);
								if (foundLow >= 0) {
									ActionDispatcher.removeAt(foundLow, lowList);
								}
							}
							if (runLength == 5) {
								if (straightCount == 0) {
									bothUsed = false;
								}
								if (straightCount == 0 || straightCount == 1) {
									boolean hasA = GameLogic.lastIndexOf(cardA, run) != -1;
									boolean hasB = GameLogic.lastIndexOf(cardB, run) != -1;
									boolean counted = false;
									if (straightCount == 1 && bothUsed && hasA && hasB
											|| hasA && hasB) {
										straightCount++;
										bothUsed = true;
										counted = true;
									} else if (hasA || hasB) {
										straightCount++;
										bothUsed = false;
										counted = true;
									}
									if (counted) {
										int rankA = cardA & 0xf;
										int rankB = cardB & 0xf;
										if (bothUsed) {
											if (rankA == rankB && byRank[rankA + 1].count > 2) {
												straightCount--;
											} else if (rankA == rankB) {
												bothUsed = false;
											} else if (byRank[rankA + 1].count > 1 && byRank[rankB + 1].count > 1) {
												straightCount--;
											} else if (byRank[rankA + 1].count > 1 || byRank[rankB + 1].count > 1) {
												bothUsed = false;
											}
										} else if (hasA) {
											if (byRank[rankA + 1].count > 1) {
												straightCount--;
											}
										} else if (hasB && byRank[rankB + 1].count > 1) {
											straightCount--;
										}
									}
								}
								run.count = 0;
							}
						}
						if (straightCount >= 1) {
							straightDraw = true;
						}
					}
					if (checkFlush) {
						for (int s = 0; s < 4; s++) {
							if (bySuit[s].count == 4) {
								flushDraw = true;
								for (int m = 0; m < 4; m++) {
									byte member = bySuit[s].data[m];
									if (cardA == member) {
										usesA = true;
									}
									if (cardB == member) {
										usesB = true;
									}
								}
							}
						}
						if (!usesA && !usesB) {
							flushDraw = false;
						}
					}
					int drawType;
					if (straightDraw) {
						if (flushDraw) {
							if (straightCount == 2) {
								if (overCards == 2) {
									drawType = 8;
								} else {
									drawType = 9;
								}
							} else if (overCards == 2) {
								drawType = 10;
							} else {
								drawType = 11;
							}
						} else if (straightCount == 2) {
							if (overCards == 2) {
								drawType = 4;
							} else {
								drawType = 5;
							}
						} else if (overCards == 2) {
							drawType = 6;
						} else {
							drawType = 7;
						}
					} else if (flushDraw) {
						if (overCards == 2) {
							drawType = 2;
						} else {
							drawType = 3;
						}
					} else if (overCards == 2) {
						drawType = 0;
					} else if (overCards == 1) {
						drawType = 1;
					} else {
						drawType = -1;
					}
					int value = 0;
					switch (drawType) {
					case 0:
						if ((byte) ent.level == 0) {
							value = 4864;
							break;
						}
						value = 2560;
						break;
					case 1:
						if ((byte) ent.level == 0) {
							value = 3584;
							break;
						}
						value = 1280;
						break;
					case 2:
						if ((byte) ent.level == 0) {
							value = 12288;
						} else {
							value = 7680;
						}
						if (GameLogic.hasRepeatedNibble((byte[]) ent.slots[1], ent.intSlots[0])) {
							value -= 1280;
						}
						break;
					case 3:
						if ((byte) ent.level == 0) {
							value = 11264;
						} else {
							value = 6400;
						}
						if (GameLogic.hasRepeatedNibble((byte[]) ent.slots[1], ent.intSlots[0])) {
							value -= 1280;
						}
						break;
					case 4: {
						int matches = GameLogic.maxNibbleCount((byte[]) ent.slots[1], ent.intSlots[0]);
						if ((byte) ent.level == 0) {
							value = 11520;
							if (matches == 3) {
								value = 8960;
							}
							break;
						}
						value = 6400;
						if (matches == 4) {
							value = 3840;
							break;
						}
						if (matches == 3) {
							value = 5120;
						}
						break;
					}
					case 5: {
						int matches = GameLogic.maxNibbleCount((byte[]) ent.slots[1], ent.intSlots[0]);
						if ((byte) ent.level == 0) {
							value = 9728;
							if (matches == 3) {
								value = 7680;
							}
							break;
						}
						value = 5632;
						if (matches >= 3) {
							value = 4352;
						}
						break;
					}
					case 6:
						if ((byte) ent.level == 0) {
							value = 8192;
						} else {
							value = 5120;
						}
						if (GameLogic.maxNibbleCount((byte[]) ent.slots[1], ent.intSlots[0]) >= 3) {
							value -= 1280;
						}
						break;
					case 7:
						if ((byte) ent.level == 0) {
							value = 6656;
						} else {
							value = 3840;
						}
						if (GameLogic.maxNibbleCount((byte[]) ent.slots[1], ent.intSlots[0]) >= 3) {
							value -= 1280;
						}
						break;
					case 8:
						if ((byte) ent.level == 0) {
							value = 16640;
						} else {
							value = 10752;
						}
						if (GameLogic.hasRepeatedNibble((byte[]) ent.slots[1], ent.intSlots[0])) {
							value -= 1280;
						}
						break;
					case 9:
						if ((byte) ent.level == 0) {
							value = 14848;
							break;
						}
						value = 9216;
						break;
					case 10:
						if ((byte) ent.level == 0) {
							value = 14336;
							break;
						}
						value = 9216;
						break;
					case 11:
						if ((byte) ent.level == 0) {
							value = 12800;
							break;
						}
						value = 7936;
						break;
					default:
						break;
					}
					if (drawType >= 2) {
						value -= 1280;
					}
					if (drawType != -1) {
						value /= 100;
					}
					((int[]) entry.slots[10])[(byte) ent.level] = value;
				} else {
					((int[]) result.slots[10])[(byte) ent.level] = -256;
				}
				((boolean[]) result.slots[6])[(byte) ent.level] = true;
				GameLogic.nextTurn(ent);
				return;
			}
			default:
				return;
			}
		}
		default:
			return;
		}
	}

    public static void clearSlot(short value) {
        Entity data = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[13];
        setLevelIfNeeded(value, data);
    }


    public static void addChips(int value, Entity entity) {
        // intSlots[2] is moved by value through setChips. An offset of 4 then becomes 1 once
        // the result is positive.
        setChips(entity.intSlots[2] + value, entity);
        if ((byte) entity.offset == 4 && entity.intSlots[2] > 0) {
            entity.offset = 1;
        }
    }


    public static boolean handleAction(Entity entity, int event, int value, Entity screen) {
        Entity player;
        Entity child;
        Entity data;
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
                if (event == -109) {
                    resetView(screen);
                    reset = true;
                }
                return reset;
            case 120:
                if (entity == null || !(entity instanceof Entity) || !GameLogic.isDescendant(entity.mode, (short) 188) || event != -128 || (byte) entity.state != -2) {
                    return GameLogic.handleListEvent(entity, event, value, screen);
                }
                Entity root = Registry.childAt(0, entity);
                screen.intSlots[8] = screen.intSlots[6];
                screen.intSlots[6] = ((Entity) screen.slots[15]).intSlots[2] != -1 ? ((Entity) screen.slots[15]).intSlots[2] : screen.intSlots[6];
                boolean showCurrent = value == 1;
                byte spriteIndex = Registry.getTrophyColor((byte) (showCurrent ? screen.intSlots[6] : screen.intSlots[8]));
                boolean active = ((boolean[]) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[22]).slots[0])[(byte) (showCurrent ? screen.intSlots[6] : screen.intSlots[8])];
                data = (Entity) Registry.getResource(spriteIndex + 22, (Entity) screen.slots[3]);
                if (!showCurrent) {
                    data = active ? (Entity) screen.slots[17] : (Entity) screen.slots[16];
                }
                Registry.link(data, root);
                return GameLogic.handleListEvent(entity, event, value, screen);
            case 161:
                if (event == -125 && (Entity) screen.slots[26] != null && (byte) screen.flag == 12) {
                    child = (Entity) screen.slots[26];
                    if (value == 1) {
                        if (entity == (Entity) child.slots[14]) {
                            child.intSlots[1] = 3;
                            adjustPosition(child);
                        } else if (entity == (Entity) child.slots[15]) {
                            child.intSlots[1] = 4;
                            adjustPosition(child);
                        }
                    } else if (value == 0) {
                        child.intSlots[3] = 0;
                        child.intSlots[1] = 0;
                    }
                }
                // Left and Right (actions 3 and 4) press those - and + entries while they are held.
                if ((event == -120 || event == -121) && (value == 3 || value == 4) && (Entity) screen.slots[26] != null && (byte) screen.flag == 12)
                    GameLogic.setStateFlag(event == -120, (Entity) ((Entity) screen.slots[26]).slots[value == 3 ? 14 : 15]);
                // The bet dialog's selected choice (its list, slots[16]) takes the table's
                // highlight (slots[1], over the dialog) while it has the keys, as
                // GameLogic.handleListEvent places a screen's.
                child = (Entity) screen.slots[26];
                if ((event == -127 || event == -128) && child != null && (Entity) child.slots[16] != null && ((Entity) child.slots[16]).intSlots[2] != -1
                        && entity == GameLogic.getChild(((Entity) child.slots[16]).intSlots[2], (Entity) child.slots[16])) {
                    Registry.reparent((Entity) screen.slots[10], (Entity) screen.slots[1]);
                    ActionDispatcher.dispatchEvent(entity, (Entity) ((Entity) child.slots[16]).slots[1], (Entity) screen.slots[1]);
                    Registry.setVisible(value == 1, (Entity) screen.slots[1]);
                }
                return handleEvent(entity, event, value, screen);
            case 78:
                handleEvent(entity, event, value, (Entity) screen.slots[15]);
                if (event == -127 && (entity instanceof Entity) && GameLogic.isDescendant(entity.mode, (short) 188)) {
                    data = (Entity) entity.slots[1];
                    if (data != null && (Entity) data.slots[1] == (Entity) screen.slots[16] && screen.intSlots[6] != ((Entity) screen.slots[16]).intSlots[2]) {
                        GameLogic.buildManifest(screen);
                        screen.intSlots[6] = ((Entity) screen.slots[16]).intSlots[2];
                    }
                }
                return handleEvent(entity, event, value, screen);
            case 21:
            case 130:
            case 145:
                return handleAction(entity, event, value, (Entity) screen.slots[4]);
            case 40:
                boolean done = false;
                if (event == -111 && (entity == (Entity) screen.slots[17] || entity == (Entity) screen.slots[18])) {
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
                handleEvent(entity, event, value, (Entity) screen.slots[15]);
                if (event == -127 && (entity instanceof Entity) && GameLogic.isDescendant(entity.mode, (short) 188)) {
                    Entity parent = (Entity) entity.slots[1];
                    if (parent != null && (Entity) parent.slots[1] == (Entity) screen.slots[16] && screen.intSlots[6] != ((Entity) screen.slots[16]).intSlots[2]) {
                        GameLogic.buildManifest(screen);
                        screen.intSlots[6] = ((Entity) screen.slots[16]).intSlots[2];
                    }
                }
                return handleEvent(entity, event, value, screen);
            case 129:
                handleEvent(entity, event, value, (Entity) screen.slots[16]);
                if (event == -111 && entity == (Entity) screen.slots[15] && screen.intSlots[6] != ((Entity) screen.slots[15]).intSlots[2]) {
                    screen.intSlots[6] = ((Entity) screen.slots[15]).intSlots[2];
                    Registry.showStatsPage((byte) screen.intSlots[6], screen);
                }
                return (GameLogic.handleListEvent(entity, event, value, screen))
                        ? true
                        : false;
            case 201:
                boolean picked = GameLogic.handleListEvent(entity, event, value, screen);
                if (!picked && event == -128 && (entity instanceof Entity) && GameLogic.isDescendant(entity.mode, (short) 188) && value == 1) {
                    Registry.pushCode(languageOfCommand((int) entity.shortSlots[5]), screen);
                    picked = true;
                }
                return picked;
            case 102:
                boolean handled = GameLogic.handleListEvent(entity, event, value, screen);
                if (event == -127 && (entity instanceof Entity) && GameLogic.isDescendant(entity.mode, (short) 188)) {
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
                        child = (Entity) Registry.getResource(8, data);
                        ActionDispatcher.assignSource(new Buffer((Buffer) item.slots[3]), child);
                        if (ActionDispatcher.getHeight(child) < 46) {
                            setLimits(Registry.getX(child), (short) ((46 - ActionDispatcher.getHeight(child)) / 2), child);
                        } else {
                            setLimits(Registry.getX(child), (short) 0, child);
                        }
                        Entity description = (Entity) Registry.getResource(9, data);
                        ActionDispatcher.assignSource(new Buffer((Buffer) item.slots[2]), description);
                        Entity optionList = (Entity) Registry.getResource(4, data);
                        Entity firstOption = (Entity) Registry.getResource(5, data);
                        Entity secondOption = (Entity) Registry.getResource(6, data);
                        player = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[15];

                        if (isActive(firstOption)) {
                            removeItem(optionList, 0);
                        }
                        if (isActive(secondOption)) {
                            removeItem(optionList, 0);
                        }

                        code = 0;
                        if (ActionDispatcher.isActive(player) && ActionDispatcher.isReady(player)) {
                            allowed = GameLogic.isPlayable(new Buffer(Registry.getAppProperty(GameLogic.appendBytes(((Buffer) item.slots[1]).data, GameLogic.stringToBytes("MG_BUYURI_")))), player);
                            if (player.intSlots[0] == 2) {
                                allowed = false;
                            }
                            if (allowed) {
                                GameLogic.getSharedBuffer();
                                code = -34;
                            }
                        }

                        ActionDispatcher.setPriority((short) (byte) code, firstOption);
                        int attached = 0;
                        if (code != 0) {
                            attached = 1;
                            ActionDispatcher.insertChildAt(optionList, firstOption, 0);
                        }

                        code = 0;
                        if (ActionDispatcher.isActive(player)) {
                            if (ActionDispatcher.isReady(player)) {
                                allowed = GameLogic.isPlayable(new Buffer(Registry.getAppProperty(GameLogic.appendBytes(((Buffer) item.slots[1]).data, GameLogic.stringToBytes("MG_CATURI_")))), player);
                                if (player.intSlots[1] == 2) {
                                    allowed = false;
                                }
                                if (allowed) {
                                    GameLogic.getSharedBuffer();
                                    code = -35;
                                } else {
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
                            for (int k = 0; k < optionList.intSlots[1]; k++) {
                                writeFlags(false, false, GameLogic.getChild(k, optionList));
                            }
                            GameLogic.refreshRange(screen.intSlots[8], false, optionList);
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
                    data = (Entity) Registry.getResource(4, (Entity) screen.slots[3]);
                    screen.intSlots[8] = data.intSlots[2];
                    writeFlags(false, false, GameLogic.getChild(screen.intSlots[8], data));
                }
                return consumed;
            default:
                return false;
        }
    }

    // Scores the best five-card hand and writes its cards to slots[0].
    private static int scoreBestFive(Entity entity) {
        short prevRank = (short) ((byte[]) entity.slots[1])[0];
        short runLength = 1;
        short cardCount = (short) entity.intSlots[0];
        int straightScore;
        if (cardCount >= 5) {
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
                prevRank = (short) ((byte[]) entity.slots[1])[pos];
            }
            if (entity.intSlots[1] > 0) {
                for (int k = 0; k < 5; k++) {
                    ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[((byte[]) entity.slots[2])[0] + k].data[0];
                }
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
            if (scoreFlush(entity) != 0) {
                short run = 0;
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
                            if ((group.data[k] & 0x30) >> 4 == (byte) entity.level) {
                                match = 1;
                            } else {
                                match = 0;
                            }
                            // suited ends up as the last comparison unless a match breaks out
                            // early. One matching card is enough for a rank group, and it is the
                            // group's card of the five; a group with none ends the outer loop.
                            suited = match;
                            if (match != 0) {
                                ((byte[]) entity.slots[0])[step] = group.data[k];
                                break;
                            }
                        }
                    }
                    if (suited != 0) {
                        int rankType;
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
            if (((ByteList[]) entity.slots[5])[3].count != 0) {
                short quadIndex = (short) ((ByteList[]) entity.slots[5])[3].data[0];
                byte quadCard = ((ByteList[]) entity.slots[4])[quadIndex].data[0];
                int quadRank = quadCard & 0xf;
                ((byte[]) entity.slots[0])[0] = quadCard;
                for (short k = 1; k < ((ByteList[]) entity.slots[4])[quadIndex].count; k++) {
                    ((byte[]) entity.slots[0])[k] = ((ByteList[]) entity.slots[4])[quadIndex].data[k];
                }
                int score = setNibble(quadCard, 0, 7);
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
                if (fullHouseScore == 0 && (result = scoreFlush(entity)) == 0) {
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
                                if (((ByteList[]) entity.slots[5])[1].count != 1) {
                                    pairScore = 0;
                                } else {
                                    int score = setNibble(((ByteList[]) entity.slots[4])[((ByteList[]) entity.slots[5])[1].data[0]].data[0], 0, 1);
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
        for (int i = 0; i < count; i++) {
            Entity entity = entities[i];
            if (entity == null || !GameLogic.bytesMatch(key, (Buffer) entity.slots[1])) {
                continue;
            }
            return entity;
        }
        return null;
    }

    private static final int KEY_GROUP = 25;

    private static final int MODE_BATTLE = 111;

    private static final int MODE_IDLE = 79;

    public static boolean processState(Entity entity) {
        short mode = entity.mode;
        if (mode != MODE_BATTLE) {
            if (mode != MODE_IDLE) {
                boolean done;
                if (ActionProcessor.isPending(((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[15])) {
                    done = true;
                } else {
                    if (((Entity) entity.slots[2]).level != 0) {
                        if (entity.mode != MODE_IDLE)
                            revealCards(entity);
                        else
                            ActionDispatcher.releaseLayer(entity);
                    } else {
                        switch ((byte) entity.limit) {
                        case -1: {
                            Entity group = (Entity) ((Entity) entity.slots[3]).slots[7];
                            if (ActionDispatcher.isInRange((Entity) entity.slots[3])) {
                                int active = Registry.countActive(group);
                                entity.intSlots[2] = active;
                            } else {
                                int level = group.intSlots[3] - 1;
                                int count = 0;
                                for (int index = 0; index < group.intSlots[2]; index++) {
                                    byte seat = (byte) index;
                                    if (Registry.hasShareInPot(level, seat, group)
                                            && ActionDispatcher.getDirection(((Entity[]) group.slots[0])[seat]) != 2)
                                        count++;
                                }
                                entity.intSlots[2] = count;
                            }
                            GameLogic.setKind((byte) 0, entity);
                            break;
                        }

                        case 0: {
                            Entity seatEntity = Registry.getSeatViews((Entity) entity.slots[1]);
                            Entity seats = (Entity) ((Entity) entity.slots[2]).slots[18];
                            byte activeSeat = indexOf(Registry.getLastAggressor((Entity) entity.slots[3]), seats);
                            byte lastSeat = Registry.getLastSeatIndex();
                            if (entity.offset != 0) {
                                entity.intSlots[0] = activeSeat;
                                if (entity.intSlots[0] == -1) {
                                    byte firstSeat = indexOf(
                                            (Entity) ((Entity) entity.slots[3]).slots[3], seats);
                                    entity.intSlots[0] = firstSeat;
                                }
                                entity.intSlots[0]--;
                                entity.offset = 0;
                            }
                            boolean inRange = ActionDispatcher.isInRange((Entity) entity.slots[3]);
                            Entity candidate;
                            boolean editable;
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
                            if (!isHumanSeat(candidate) && candidate.level == 0
                                    && (activeSeat == (byte) entity.intSlots[0] || direction != 3)) {
                                ActionDispatcher.setPending((byte) entity.intSlots[0], seatEntity);
                                GameLogic.setKind((byte) 1, entity);
                                break;
                            }
                            if (!isHumanSeat(candidate) && candidate.level == 0)
                                highlightSlot((byte) entity.intSlots[0], seatEntity);
                            entity.intSlots[1]++;
                            finishFill(entity);
                            break;
                        }

                        case 1:
                            // The pending seat's view has shown its cards (ActionDispatcher.setPending):
                            // the seat is shown, and the next one follows after a second.
                            GameLogic.findByType((byte) entity.intSlots[0], (Entity) ((Entity) entity.slots[2]).slots[18]).level = 1;
                            setDepth(1000, (Entity) entity.slots[2]);
                            entity.limit = 0;
                            break;

                        default:
                            break;
                        }
                    }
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
            Entity seatEntity = Registry.getSeatViews((Entity) entity.slots[1]);
            byte seat = (byte) ((Entity) ((Entity) entity.slots[2]).slots[18]).flag;
            Entity candidate = GameLogic.findByType(seat, (Entity) ((Entity) entity.slots[2]).slots[18]);
            if (((Entity) entity.slots[2]).level == 0 && seat != -1 && candidate != null
                    && ActionDispatcher.getDirection(candidate) != 0) {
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
                        Registry.postEvent((byte) 11, (Entity) entity.slots[1]);
                        GameLogic.setKind((byte) 2, entity);
                    }
                    break;

                case 2:
                    GameLogic.refreshAt(seat, false, seatEntity);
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
                revealCards(entity);
            } else {
                ActionDispatcher.releaseLayer(entity);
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
        Entity seatEntity = Registry.getSeatViews((Entity) entity.slots[1]);
        Entity seats = (Entity) ((Entity) entity.slots[3]).slots[7];
        switch ((byte) entity.limit) {
        case -1:
            if (entity.offset != 0) {
                GameLogic.setKind((byte) 0, entity);
                entity.offset = 0;
                break;
            }
            done = true;
            break;

        case 0:
            Registry.setSeatViews(true, (byte) -1, 0, seatEntity);
            GameLogic.setKind((byte) 1, entity);
            break;

        case 1:
            if (ActionDispatcher.canAct())
                GameLogic.setKind((byte) 2, entity);
            break;

        case 2: {
            int total = lastIndex((Entity) entity.slots[2]);
            Entity temp = Registry.findHumanSeat(seats);
            Entity current = ActionDispatcher.currentSelection();
            Registry.setCountLength(temp.intSlots[2], current);
            for (int index = 0; index < total; index++)
                if (((Entity[]) seatEntity.slots[5])[(byte) index].shortSlots[3] == 0)
                    ActionDispatcher.processTarget(GameLogic.findByType((byte) index, seats),
                            ((Entity[]) seatEntity.slots[5])[(byte) index]);

            GameLogic.relinkItem((byte) 24, (byte) 1, -72, (Entity) entity.slots[0]);
            GameLogic.setKind((byte) 3, entity);
            if (entity.level == 0)
                setDepth(2500, (Entity) entity.slots[2]);
            break;
        }

        case 3:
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
            ActionDispatcher.showSeatText(false, (byte) seats.flag, seatEntity);
            GameLogic.setKind((byte) 4, entity);
            break;

        case 4:
            if (ActionDispatcher.canAct()) {
                if ((byte) seats.flag != -1) {
                    GameLogic.setKind((byte) 5, entity);
                    break;
                }
                done = true;
            }
            break;

        case 5:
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
        if ((action == -127 || action == -126 || action == -128 || action == -125 || action == -122)
                && (action != -122 || arg != 0))
            ActionProcessor.layoutBounds(entity);
        switch (action) {
        case -125:
            handled = false;
            if (arg == 0)
                handled = ActionDispatcher.dispatchCommand((int) entity.shortSlots[5], target);
            break;

        case -121:
        case -120:
        case -119: {
            boolean keyDown = action == -121;
            boolean consumed = false;
            if (action != -119) {
                Entity input = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[3];
                consumed = false;
                if (!keyDown) {
                    if (input.flag != 0) {
                        input.intSlots[2] = 0;
                        boolean reset = true;
                        matching: {
                            // keys 7..16 are the digits 0..9 of a typed command code
                            if (arg >= 7 && arg <= 16) {
                                int[] typed = (int[]) input.slots[1];
                                int position = input.intSlots[3];
                                input.intSlots[3] = position + 1;
                                typed[position] = arg;
                                Entity[] commands = (Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4];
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
                                            if (pos >= compareLength) {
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
                                            if (ActionProcessor.isPending(command)) {
                                                GameLogic.resetCounters(command);
                                            } else {
                                                int[] digits = (int[]) input.slots[1];
                                                int digitsLength = input.intSlots[3];
                                                int value = 0;
                                                for (int digit = command.intSlots[2] - 1; digit >= 0; digit--) {
                                                    int shifted = value * 10;
                                                    int code = digits[digitsLength - 1 - digit];
                                                    int number;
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
                                                            Entity cursor = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                                                            cursor.intSlots[0] = cursor.intSlots[0] - cursor.intSlots[0];
                                                            cursor.intSlots[8] = cursor.intSlots[0];
                                                            cursor.intSlots[5] = 0;
                                                            advancePosition(value, cursor);
                                                            cursor.intSlots[8] = -1;
                                                        } else {
                                                            Entity state = Registry.getRoot();
                                                            if (value < 5) {
                                                                clearSlot(((short[]) ((Entity) ((Entity) state.slots[9]).slots[13]).slots[0])[value]);
                                                                Registry.handleCommand(-85, (Entity) ((Entity) state.slots[9]).slots[5]);
                                                            }
                                                        }
                                                    } else {
                                                        command.flag = 1;
                                                    }
                                                } else {
                                                    int op = Registry.getOp(command);
                                                    Entity state = Registry.getRoot();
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
                                                        if (value < 0)
                                                            settings.intSlots[2] = 0;
                                                        else if (value > settings.intSlots[5])
                                                            settings.intSlots[2] = settings.intSlots[5];
                                                        else
                                                            settings.intSlots[2] = value;
                                                        GameLogic.handleEvent(settings);
                                                    } else if (op == 10) {
                                                        int last = settings.intSlots[2] - 1;
                                                        for (int k = 0; k < last; k++) {
                                                            Buffer swap = ((Buffer[]) settings.slots[2])[k];
                                                            ((Buffer[]) settings.slots[2])[k] = ((Buffer[]) settings.slots[2])[k + 1];
                                                            ((Buffer[]) settings.slots[2])[k + 1] = swap;
                                                        }
                                                    }
                                                    Registry.handleCommand(-86, (Entity) ((Entity) state.slots[9]).slots[5]);
                                                }
                                            }
                                            ActionDispatcher.deactivate(input);
                                            break matching;
                                        }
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
                        ActionDispatcher.addChildIfAbsent((Entity) input.slots[0], (Entity) Registry.getRoot().slots[6]);
                    }
                } else {
                    input.intSlots[0] = 0;
                }
            }
            if (!consumed) {
                if (keyDown)
                    consumed = ActionDispatcher.canAct(arg, target);
                else
                if (action == -119) {
                    if (target.mode != 29) {
                        consumed = false;
                    } else {
                        boolean acted = false;
                        switch (arg) {
                        case 3:
                        case 4:
                            if ((byte) target.limit == 8 && target.level == 0
                                    && !ActionDispatcher.hasSlot((byte) KEY_GROUP, (Entity) target.slots[16])
                                    && !GameLogic.hasTarget(target)) {
                                handleWidgetCommand((Entity) target.slots[15], -119, arg, (Entity) target.slots[15]);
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
            if (!consumed) {
                if (arg == 6) {
                    ActionDispatcher.setSelected(!keyDown, (Entity) target.slots[6]);
                    handled = true;
                    break;
                }
                if (arg == 5) {
                    ActionDispatcher.setSelected(!keyDown, (Entity) target.slots[7]);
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
        if (node.mode != 36)
            linkToTail(entity, (Entity) node.slots[1]);
        else
            node.slots[2] = entity;
    }

    public static void loadConfig(Entity entity) {
        int slot;

        if (findDepth(entity) == -1)
            return;
        slot = 9 + findDepth(entity);
        Entity config = GameLogic.findPackageEntry(slot);
        Entity source = (Entity) config.slots[0];
        entity.intSlots[23] = (((Integer) Registry.getResource(0, source)).intValue() << 0);
        entity.intSlots[24] = (((Integer) Registry.getResource(1, source)).intValue() << 0);
        entity.intSlots[18] = (((Integer) Registry.getResource(2, source)).intValue() << 0);
        entity.intSlots[10] = (((Integer) Registry.getResource(3, source)).intValue() << 0);
        entity.intSlots[8] = (((Integer) Registry.getResource(4, source)).intValue() << 0);
        entity.intSlots[6] = (((Integer) Registry.getResource(5, source)).intValue() << 0);
        entity.intSlots[22] = (((Integer) Registry.getResource(6, source)).intValue() << 0);
        entity.intSlots[9] = (((Integer) Registry.getResource(7, source)).intValue() << 0);
        entity.intSlots[15] = (((Integer) Registry.getResource(8, source)).intValue() << 0);
        entity.intSlots[16] = (((Integer) Registry.getResource(9, source)).intValue() << 0);
        entity.intSlots[7] = (((Integer) Registry.getResource(10, source)).intValue() << 0);
        entity.intSlots[12] = (((Integer) Registry.getResource(11, source)).intValue() << 0);
        entity.intSlots[14] = (((Integer) Registry.getResource(12, source)).intValue() << 0);
        entity.intSlots[17] = (((Integer) Registry.getResource(13, source)).intValue() << 0);
        entity.intSlots[19] = (((Integer) Registry.getResource(14, source)).intValue() << 0);
        entity.intSlots[11] = (((Integer) Registry.getResource(15, source)).intValue() << 0);
        entity.intSlots[20] = (((Integer) Registry.getResource(16, source)).intValue() << 0);
        entity.intSlots[21] = (((Integer) Registry.getResource(17, source)).intValue() << 0);
        entity.intSlots[13] = ((Integer) Registry.getResource(18, source)).intValue();
        releaseReference(config);
    }

	public static void startGame(Entity ent) {
		if (ent.mode != 177) {
			if (ent.mode != 29) {
				ActionDispatcher.updateMetrics(ent);
			} else {
				GameLogic.flushPending(ent);
			}
			Entity child1 = (Entity) ((Entity) Registry
					.getRoot().slots[9]).slots[22];
			Entity root = Registry.getRoot();
			Entity child3 = (Entity) ((Entity) root.slots[9]).slots[11];
			Entity child4 = (Entity) ((Entity) root.slots[9]).slots[2];
			
			int flagValue;
			if (child3.intSlots[1] == 2) {
				flagValue = 1;
			} else {
				flagValue = 0;
			}
			
			int count = GameLogic.getBuyIn(child3.intSlots[4],
					child3.intSlots[1]);
			int divisor = child4.intSlots[0];
			adjustCounter((byte) 20, 1, child1);
			adjustCounter((byte) 22, count, child1);
			adjustCounter((byte) 5, count / divisor, child1);
			if (flagValue != 0) {
				adjustCounter((byte) 21, 1, child1);
			}
			Entity child5 = (Entity) ent.slots[17];
			Entity child6 = (Entity) ent.slots[18];
			int extra = GameLogic
					.getBuyIn(child6.intSlots[4], child6.intSlots[1]);
			child5.intSlots[0] = child5.intSlots[0] - extra;
			child5.intSlots[8] = child5.intSlots[0];
			child5.intSlots[5] = 0;
			if (((Entity) ent.slots[18]).intSlots[3] == 2) {
				((Entity) ent.slots[17]).intSlots[7] = 6;
			}
			ActionDispatcher.dispatchCommand(-74, ent);
			return;
		}
		if (ent.mode != 177) {
			release(ent);
		} else {
			Registry.dropGame(ent);
		}
		Entity child1 = new Entity(53);
		ent.slots[1] = child1;
		Entity child2 = new Entity(66);
		ent.slots[2] = child2;
		GameLogic.handleEvent((Entity) ((Entity) ent.slots[2]).slots[13]);
		Entity child3 = (Entity) ent.slots[2];
		byte slot = Registry.getHumanSeat();
		int index1 = ((Entity) ((Entity) Registry.getRoot().slots[9])
				.slots[2]).intSlots[3];
		Entity child4 = (Entity) child3.slots[7];
		int index2;
		if (index1 > -1) {
			index2 = index1;
		} else {
			index2 = GameLogic
					.getStartingChips((Entity) child3.slots[13]);
		}
		if (((Entity[]) child4.slots[0])[slot] != null) {
			ActionProcessor.release(((Entity[]) child4.slots[0])[slot]);
			((Entity[]) child4.slots[0])[slot] = null;
		}
		((Entity[]) child4.slots[0])[slot] = new Entity(89);
		setChips(index2, ((Entity[]) child4.slots[0])[slot]);
		Entity child5 = (Entity) ent.slots[1];
		child5.slots[12] = new Entity(child5, 22);
		child5.slots[16] = new Entity(child5, 113);
		child5.slots[15] = new Entity(child5, 190);
		child5.slots[7] = new Entity(child5, 5);
		child5.slots[6] = new Entity(child5, 119);
		child5.slots[8] = new Entity(child5, 198);
		child5.slots[13] = new Entity(child5, 151);
		child5.slots[14] = new Entity(child5, 149);
		child5.slots[9] = new Entity(child5, 94);
		child5.slots[10] = new Entity(child5, 176);
		child5.slots[11] = new Entity(child5, 142);
		child5.slots[5] = (Entity) child5.slots[12];
		child5.slots[1] = new Entity(child5, 79);
		child5.slots[2] = new Entity(child5, 111);
		child5.slots[3] = new Entity(child5, 133);
		Registry.seatPlayers(child3);
		startRound(child3);
	}

	private static byte readNextByte(Entity ent) {
		ByteList buf = (ByteList) ent.slots[0];
		final int[] ints = ent.intSlots;
		int index = ent.intSlots[0];
		ints[0] = index + 1;
		return buf.data[index];
	}

	public static void buildItemList(Entity source, int count, byte mode, Entity list) {
		short offset = 1;
		int[] ones = new int[1];
		ones[0] = 1;
		int[] zeros = new int[1];
		zeros[0] = 0;
		boolean highlight = false;
		list.intSlots[1] = count;
		Entity first = Registry.childAt(0, Registry.childAt(1, source));
		Entity second = Registry.childAt(1, Registry.childAt(1, source));
		boolean hasFirst = isActive(first);
		boolean hasSecond = isActive(second);
		if (mode == 1) {
			Registry.setHighlighted(false, first);
			Registry.setHighlighted(false, second);
		} else {
			highlight = true;
		}
		// Room for the visible items plus the two optional extra entries; the extras share the last shape
		list.slots[1] = new Entity[list.intSlots[1] + 2];
		list.slots[3] = new short[list.intSlots[1] + 1][];
		if (source.intSlots[1] > list.intSlots[1]) {
			int start = Registry.getScrollX(source)
					/ ActionProcessor.entry(GameLogic.getChild(0, source));
			list.intSlots[0] = start;
		} else {
			list.intSlots[0] = 0;
		}
		int i;
		for (i = 0; i < list.intSlots[1]; i++) {
			Registry.setHighlighted(highlight,
					GameLogic.getChild(i + list.intSlots[0], source));
			((short[][]) list.slots[3])[i] = createShortBuffer((short) 2, (byte) 1,
					(byte) 0, (byte) 1);
			((short[][]) list.slots[3])[i][5] = 1;
			GameLogic.packSamples(0, 0, zeros, ((short[][]) list.slots[3])[i]);
			GameLogic.packSamples(1, offset, ones, ((short[][]) list.slots[3])[i]);
			((Entity[]) list.slots[1])[i] = new Entity(45);
			GameLogic.storeShorts(((short[][]) list.slots[3])[i],
					((Entity[]) list.slots[1])[i]);
			Entity item = ((Entity[]) list.slots[1])[i];
			GameLogic.initChild((Entity) item.slots[0], 5, item);
			Entity target = ((Entity[]) list.slots[1])[i];
			ActionDispatcher.assignSource(
					GameLogic.getChild(i + list.intSlots[0], source), target);
			Registry.addItem(((Entity[]) list.slots[1])[i], 0, offset,
					(Entity) list.slots[2]);
			offset += 100;
		}
		((short[][]) list.slots[3])[i] = createShortBuffer((short) 2, (byte) 1,
				(byte) 0, (byte) 1);
		((short[][]) list.slots[3])[i][5] = 1;
		GameLogic.packSamples(0, 0, zeros, ((short[][]) list.slots[3])[i]);
		GameLogic.packSamples(1, offset, ones, ((short[][]) list.slots[3])[i]);
		if (hasFirst) {
			((Entity[]) list.slots[1])[i] = new Entity(45);
			GameLogic.storeShorts(((short[][]) list.slots[3])[list.intSlots[1]],
					((Entity[]) list.slots[1])[i]);
			Entity item = ((Entity[]) list.slots[1])[i];
			GameLogic.initChild((Entity) item.slots[0], 5, item);
			ActionDispatcher.assignSource(first, ((Entity[]) list.slots[1])[i]);
			Registry.addItem(((Entity[]) list.slots[1])[i], 0, offset,
					(Entity) list.slots[2]);
			i++;
		}
		if (hasSecond) {
			((Entity[]) list.slots[1])[i] = new Entity(45);
			GameLogic.storeShorts(((short[][]) list.slots[3])[list.intSlots[1]],
					((Entity[]) list.slots[1])[i]);
			Entity item = ((Entity[]) list.slots[1])[i];
			GameLogic.initChild((Entity) item.slots[0], 5, item);
			ActionDispatcher.assignSource(second, ((Entity[]) list.slots[1])[i]);
			Registry.addItem(((Entity[]) list.slots[1])[i], 0, offset,
					(Entity) list.slots[2]);
			i++;
		}
		list.intSlots[2] = i;
		((Entity[]) ((Entity) list.slots[0]).slots[0])[26].intSlots[1] = offset;
	}

	public static void resetOwnerView(Entity ent) {
		ActionDispatcher.resetView((Entity) ent.slots[4]);
		ActionDispatcher.showSeatText(false, (byte) -1,
				Registry.getOwner((Entity) ent.slots[4]));
	}

	// Kind 0 reads a new value of the given type and stores it, kind 1 is null,
	// any other kind refers back to a value read before.
	public static Object readValue(byte type, boolean readType, boolean unused, Entity ent) {
		short kind = GameLogic.readShort(ent);
		Object result = null;
		if (kind == 0) {
			if (readType) {
				type = ActionDispatcher.readByte(ent);
			}
			int index = ent.intSlots[2];
			ent.intSlots[2] = index + 1;
			Object[] values = (Object[]) ent.slots[4];
			Object value = null;
			switch (type) {
			case 1:
				value = new Boolean(ActionDispatcher.readBoolean(ent));
				break;
			case 2:
				value = new Byte(ActionDispatcher.readByte(ent));
				break;
			case 3:
				value = new Short(GameLogic.readShort(ent));
				break;
			case 5:
				value = new Integer(readInt(ent));
				break;
			case 20:
				value = new short[3];
				Registry.readShorts(ent, (short[]) value);
				break;
			case 33:
				value = readBytes(GameLogic.readShort(ent) * 3 + 4, ent);
				break;
			case 35:
				Buffer buffer = new Buffer();
				value = buffer;
				short length = GameLogic.readShort(ent);
				buffer.data = null;
				buffer.data = readBytes(length, ent);
				break;
			case 36:
				Entity child = new Entity(139);
				value = child;
				ActionDispatcher.loadState(ent, child);
				break;
			case 37:
				Entity child2 = new Entity(47);
				value = child2;
				ActionDispatcher.loadState(ent, child2);
				break;
			case 43:
				Entity child3 = new Entity(195);
				value = child3;
				ActionDispatcher.loadState(ent, child3);
				break;
			case 51:
				Entity child4 = new Entity(83);
				value = child4;
				readEntity(ent, child4);
				break;
			case 52:
				value = GameLogic.readShorts(GameLogic.readShort(ent) << 3, ent);
				break;
			case 53:
				Entity child5 = new Entity(185);
				value = child5;
				ActionDispatcher.loadState(ent, child5);
				break;
			case 68:
				Entity child6 = new Entity(165);
				value = child6;
				ActionDispatcher.loadState(ent, child6);
				break;
			case 71:
				Entity child7 = new Entity(51);
				value = child7;
				ActionDispatcher.loadState(ent, child7);
				break;
			case 76:
				Entity child8 = new Entity(202);
				value = child8;
				ActionDispatcher.loadState(ent, child8);
				break;
			case 83:
				Entity child9 = new Entity(16);
				value = child9;
				ActionDispatcher.loadState(ent, child9);
				break;
			case 85:
				Entity child10 = new Entity(197);
				value = child10;
				ActionDispatcher.loadState(ent, child10);
				break;
			case 86:
				Entity child11 = new Entity(134);
				value = child11;
				ActionDispatcher.loadState(ent, child11);
				break;
			case 88:
				Entity child12 = new Entity(45);
				value = child12;
				ActionDispatcher.loadState(ent, child12);
				break;
			case 89:
				value = GameLogic.readShorts(GameLogic.readShort(ent), ent);
				break;
			case 90:
				Entity child13 = new Entity(150);
				value = child13;
				ActionDispatcher.loadState(ent, child13);
				break;
			case 91:
				Entity child14 = new Entity(46);
				value = child14;
				ActionDispatcher.loadState(ent, child14);
				break;
			case 96:
				Entity child15 = new Entity(189);
				value = child15;
				ActionDispatcher.loadState(ent, child15);
				break;
			case 97:
				Entity child16 = new Entity(188);
				value = child16;
				ActionDispatcher.loadState(ent, child16);
				break;
			case 98:
				Entity child17 = new Entity(82);
				value = child17;
				ActionDispatcher.loadState(ent, child17);
				break;
			}
			values[index] = value;
			result = value;
		} else if (kind == 1) {
			result = null;
		} else {
			short remaining = (short) (kind - 2);
			int count = ent.intSlots[5];
			for (int i = 0; i < count; i++) {
				Entity child = ((Entity[]) ent.slots[2])[i];
				if (child != null) {
					if (remaining < child.intSlots[3]) {
						return ((Object[]) child.slots[3])[remaining];
					}
					remaining -= child.intSlots[3];
				}
			}
			if (remaining < ent.intSlots[4]) {
				result = ((Object[]) ent.slots[4])[remaining];
			} else {
				result = null;
			}
		}
		return result;
	}

	public static void setDepth(int index, Entity ent) {
		if (ent.mode != 53) {
			setDepth(index, (Entity) ent.slots[2]);
			return;
		}
		ent.intSlots[6] = index;
	}

	public static void writeSignature(Entity ent) {
		// intSlots[6] is overwritten from slot 15 before refreshButtons runs, and every later lookup
		// reads this value.
		ent.intSlots[6] = ((Entity) ent.slots[15]).intSlots[2];
		refreshButtons(false, ent);
		int index = ent.intSlots[6];
		Buffer buf = new Buffer((Buffer) Registry.getResource(5,
				(Entity) ent.slots[3]));
		GameLogic.appendBytes(GameLogic.stringToBytes(" : ").data, buf);
		int count = GameLogic.getBuyIn(index, 1);
		GameLogic.appendBytes(new Buffer(count).data, buf);
		Entity entry = (Entity) Registry.getResource(4, (Entity) ent.slots[3]);
		ActionDispatcher.assignSource(buf, entry);
		Entity table = GameLogic.findElement(3047517);
		Entity tableRoot = (Entity) table.slots[0];
		Entity align;
		if (ActionDispatcher.meetsMinimum(index, (Entity) ent.slots[17])) {
			align = (Entity) Registry.getResource(4, tableRoot);
			if (GameLogic.hasDetails(ent)) {
				setLimits((short) 0, (GameLogic
						.getKind(entry)), entry);
			} else {
				setLimits(
						(short) (ActionProcessor
								.entry((Entity) entry.slots[1])
								/ 2 - ActionProcessor.entry(entry) / 2), GameLogic.getKind(entry),
						entry);
			}
		} else {
			align = (Entity) Registry.getResource(2, tableRoot);
			setLimits((short) 0, (GameLogic
					.getKind(entry)), entry);
		}
		ActionDispatcher.setStyle(align, entry);
		releaseReference(table);
		Buffer label;
		if (ActionDispatcher.meetsMinimum(ent.intSlots[6], (Entity) ent.slots[17])) {
			if (GameLogic.hasDetails(ent)) {
				Buffer label2 = new Buffer(
						(Buffer) Registry.getResource(25, (Entity) ent.slots[3]));
				label = label2;
				GameLogic.appendBytes(GameLogic.stringToBytes(" : ").data, label2);
				GameLogic.appendBytes(new Buffer(GameLogic.getBuyIn(
						ent.intSlots[6], 2)).data, label2);
			} else {
				label = new Buffer(
						(Buffer) Registry.getResource(31, (Entity) ent.slots[3]));
			}
		} else {
			Buffer label2;
			if (((boolean[]) ((Entity) ent.slots[17]).slots[0])[ent.intSlots[6]]) {
				label2 = (Buffer) Registry.getResource(27, (Entity) ent.slots[3]);
			} else {
				label2 = (Buffer) Registry.getResource(26, (Entity) ent.slots[3]);
			}
			label = new Buffer(label2);
		}
		ActionDispatcher
				.assignSource(label,
						(Entity) Registry.getResource(6, (Entity) ent.slots[3]));
		Buffer status;
		int state;
		if (ActionDispatcher
				.meetsMinimum(ent.intSlots[6], (Entity) ent.slots[17])) {
			status = (Buffer) Registry.getResource(30, (Entity) ent.slots[3]);
			state = 5;
		} else {
			status = (Buffer) Registry.getResource(31, (Entity) ent.slots[3]);
			state = 0;
		}
		Entity statusEntity = (Entity) ent.slots[7];
		final Buffer colorBuf = new Buffer(status);
		ActionDispatcher.assignSource(colorBuf, statusEntity);
		ActionDispatcher.setState(state, (Entity) ent.slots[7]);
	}

	public static int getTableEntry(Entity ent, int index) {
		return ((int[]) ent.slots[0])[index * 3 + 0];
	}

	public static void resetCounts(Entity ent) {
		ent.slots[4] = null;
		ent.slots[4] = new int[9];
		for (int i = 0; i < 9; i++) {
			((int[]) ent.slots[4])[i] = 0;
		}
	}

	public static boolean handleWidgetCommand(Entity ent, int command, int param, Entity target) {
		switch (target.mode) {
		case 188:
			if (command >= -121 && command <= -119 && param == 5) {
				boolean on;
				if (-121 != command) {
					on = true;
				} else {
					on = false;
				}
				GameLogic.setStateFlag(on, target);
				return true;
			}
			return false;

		case 189:
			if (-124 == command) {
				for (int i = 0; i < target.intSlots[1]; i++) {
					if (Registry.matches(ent,
							GameLogic.getChild(i, target))) {
						boolean enabled;
						if (((byte) target.shortSlots[3] & 4) != 0) {
							enabled = true;
						} else {
							enabled = false;
						}
						GameLogic.refreshRange(i, enabled, target);
						GameLogic.dispatchLinked(target, -111, param, target);
						i = target.intSlots[1];
					}
				}
			}
			return ActionDispatcher.handleKey(ent, command, param,
					target);

		case 82:
			return ActionDispatcher.handleKey(ent, command, param,
					target);

		case 8:
			boolean handled;
			switch (command) {
			
			case -115:
				if ((Entity) target.slots[4] != null) {
					ActionDispatcher.setParent(null, target);
					GameLogic.dispatchLinked(ent, command, param,
							(Entity) target.slots[4]);
				} else {
					Entity root = Registry.getRoot();
					GameLogic.dispatchLinked((Entity) root.slots[5], -116, -1, target);
					root.slots[5] = target;
					root.shortSlots[4] = 0;
					Entity rootB = Registry.getRoot();
					Entity rootActive = (Entity) rootB.slots[5];
					Entity rootChild = (Entity) rootActive.slots[4];
					if (rootChild != null) {
						Entity fresh = Registry.getRoot();
						fresh.shortSlots[4] = 1;
						ActionProcessor.layoutBounds(fresh);
						GameLogic.dispatchLinked((Entity) fresh.slots[5], -117, -3, rootChild);
					} else {
						ActionProcessor.layoutBounds(rootB);
						rootB.slots[5] = null;
						ActionDispatcher.setParent(null, rootActive);
					}
				}
				handled = true;
				break;

			case -116:
				Entity cur = ent;
				Entity next;
				while (cur != target) {
					next = (Entity) cur.slots[4];
					cur.slots[4] = null;
					GameLogic.dispatchLinked(cur, -118, -1, next);
					cur = next;
				}
				handled = true;
				break;

			case -117:
				Entity root = Registry.getRoot();
				byte state = (byte) root.shortSlots[4];
				final Entity active;
				if (state == 1) {
					active = (Entity) root.slots[5];
				} else {
					active = (Entity) target.slots[4];
				}
				Entity activeNode = active;
				Entity other = null;
				if (active != null) {
					if ((Entity) target.slots[1] == null) {
						other = (Entity) active.slots[1];
					}
					if (state == 1) {
						GameLogic.dispatchLinked(activeNode, -116, -1, target);
						root.slots[5] = target;
					} else if (state == 2) {
						ActionDispatcher.setParent(null, activeNode);
					}
					if (other != null) {
						ActionDispatcher.setParent(other, target);
					}
				}
				root.intSlots[1] = 0;
				ActionProcessor.layoutBounds(target);
				root.shortSlots[4] = 0;
				handled = true;
				break;

			case -118:
				ActionDispatcher.setParent(null, ent);
				handled = true;
				break;

			default:
				handled = false;
				break;
			}
			return handled;
		default:
			return false;
		}
	}

	public static boolean isReachable(Entity ent) {
		if (ent.mode != 66) {
			return ent.flag != 0;
		}
		return isReachable((Entity) ent.slots[13]);
	}

	public static void resetStackCounts(Entity ent) {
		ent.slots[3] = null;
		ent.slots[3] = new int[9];
		for (int i = 0; i < 9; i++) {
			((int[]) ent.slots[3])[i] = 0;
		}
	}

	public static void emitPair(Buffer buf1, Buffer buf2, short x,
			short y, boolean flag, Entity ent) {
		Entity table = GameLogic.findElement(3047517);
		Entity tableRoot = (Entity) table.slots[0];
		Entity node3 = (Entity) Registry.getResource(3, tableRoot);
		Entity node1 = (Entity) Registry.getResource(1, tableRoot);
		Entity owner = (Entity) Registry
				.getResource(0, (Entity) ((Entity) ent.slots[4]).slots[0]);
		Entity first = new Entity(51);
		ent.slots[5] = first;
		GameLogic.setWrap(false, (Entity) ent.slots[5]);
		if (flag) {
			ActionDispatcher.setStyle((Entity) owner.slots[2],
					(Entity) ent.slots[5]);
		} else {
			ActionDispatcher.setStyle(node1, (Entity) ent.slots[5]);
		}
		setLimits(x, y, (Entity) ent.slots[5]);
		applyFlags((byte) owner.phase,
				(Entity) ent.slots[5]);
		ActionDispatcher.assignSource(new Buffer(buf1), (Entity) ent.slots[5]);
		ActionDispatcher.setParent(ent, (Entity) ent.slots[5]);
		Entity owner2 = (Entity) Registry.getResource(1,
				(Entity) ((Entity) ent.slots[4]).slots[0]);
		Entity second = new Entity(51);
		ent.slots[6] = second;
		GameLogic.setWrap(false, (Entity) ent.slots[6]);
		if (flag) {
			ActionDispatcher.setStyle((Entity) owner2.slots[2],
					(Entity) ent.slots[6]);
		} else {
			ActionDispatcher.setStyle(node3, (Entity) ent.slots[6]);
		}
		setLimits(x, y, (Entity) ent.slots[6]);
		applyFlags((byte) owner2.phase,
				(Entity) ent.slots[6]);
		ActionDispatcher.assignSource(new Buffer(buf2), (Entity) ent.slots[6]);
		ActionDispatcher.setParent(ent, (Entity) ent.slots[6]);
		setLimits(x, y, ent);
		releaseReference(table);
	}

    public static void loadStore(Buffer name, byte kind, int payloadSize, boolean unused, Entity file) {
		file.slots[1] = new byte[4];
		file.level = kind;
		file.intSlots[3] = -1;
		file.slots[2] = new Buffer(name);
		switch((byte)file.level) {
		case 0:
			if(file.intSlots[3] < 0) {
				
				Buffer storeName = (Buffer)file.slots[2];
				int recordSize = 0;
				RecordStore rs = null;
				try {
					rs = RecordStore.openRecordStore(bytesToString(storeName, 0, GameLogic.length(storeName.data)), true);
					recordSize = rs.getRecordSize(rs.getNextRecordID() - 1);
				}
				catch(Exception e1) {
				}
				try {
					if(rs != null)
						rs.closeRecordStore();
				}
				catch(Exception e1) {
				}
				if(recordSize > 0)
					file.intSlots[3] = recordSize;
			}
			file.intSlots[0] = file.intSlots[3];
			if(file.intSlots[0] > 0)
				file.slots[0] = new byte[file.intSlots[0]];
			if((byte[])file.slots[0] != null) {
				byte[] bs = GameLogic.accessRecordStore((Buffer)file.slots[2], null, 0, false);
				file.slots[0] = bs;
				int loaded;
				if((byte[])file.slots[0] == null)
					loaded = -1;
				else
				{
					file.intSlots[0] = ((byte[])file.slots[0]).length;
					file.intSlots[3] = file.intSlots[0];
					int length;
					int[] ints = file.intSlots;
					ints[2] = length = file.intSlots[0];
					file.intSlots[1] = GameLogic.headerSize();
					loaded = length;
				}
				if(loaded != -1) {
					int valid;
					// A record no longer than GameLogic.headerSize() has no payload to check, so it is
					// treated as invalid (flag 0).
					if(file.intSlots[3] > GameLogic.headerSize()) {
						// the value stored in the header must match the one computed over the payload
						int checksum = (int) GameLogic.crc32((byte[])file.slots[0], GameLogic.headerSize(), file.intSlots[2] - GameLogic.headerSize());
						file.intSlots[1] = 0;
						// readInt reads from the read position in intSlots[1], so that position is
						// reset to 0 first and set back to GameLogic.headerSize() afterwards.
						int stored = readInt(file);
						file.intSlots[1] = GameLogic.headerSize();
						if(checksum == stored)
							valid = 1;
						else
							valid = 0;
					} else
					{
						valid = 0;
					}
					file.flag = (short)valid;
					return;
				}
			}
			file.flag = 0;
			return;

		case 1: // '\001'
		case 2: // '\002'
		{
			int headerSize = GameLogic.headerSize();
			// A new record reserves a GameLogic.headerSize()-byte header in front of payloadSize bytes, so
			// payloadSize = 100 and a header of 8 give a 108-byte buffer. The read, write and end positions
			// all start just past the header.
			file.intSlots[0] = payloadSize + headerSize;
			file.slots[0] = new byte[file.intSlots[0]];
			file.intSlots[3] = headerSize;
			file.intSlots[1] = headerSize;
			file.intSlots[2] = headerSize;
			file.flag = 1;
			break;
		}
		}
	}
    
    public static byte indexOf(Entity item, Entity list)
    {
        if(item != null)
        {
            for(int i = 0; i < list.intSlots[2]; i++)
                if(item == ((Entity[])list.slots[0])[i])
                    return (byte)i;

        }
        return -1;
    }

    public static void initialize(Entity owner, boolean skipConfig, Entity actor)
    {
        ActionDispatcher.initActor(actor);
        int[] values = newZeroedArray(3);
        actor.slots[11] = values;
        values = newZeroedArray(3);
        actor.slots[10] = values;
        values = newZeroedArray(3);
        actor.slots[9] = values;
        actor.slots[6] = new boolean[3];
        actor.slots[7] = owner;
        actor.index = 1;
        actor.intSlots[23] = 0;
        actor.intSlots[24] = 0;
        actor.intSlots[18] = 0;
        actor.intSlots[10] = 0;
        actor.intSlots[8] = 0;
        actor.intSlots[6] = 0;
        actor.intSlots[22] = 0;
        actor.intSlots[9] = 0;
        actor.intSlots[14] = 0;
        actor.intSlots[17] = 0;
        actor.intSlots[15] = 0;
        actor.intSlots[16] = 0;
        actor.intSlots[12] = 0;
        actor.intSlots[7] = 0;
        actor.intSlots[19] = 0;
        actor.intSlots[11] = 0;
        actor.intSlots[20] = 0;
        actor.intSlots[21] = 0;
        for(int i = 0; i < 3; i++)
        {
            ((int[])actor.slots[11])[i] = 0xffffff00;
            ((int[])actor.slots[10])[i] = 0xffffff00;
            ((int[])actor.slots[9])[i] = 0xffffff00;
            ((boolean[])actor.slots[6])[i] = false;
        }

        Cell cell = new Cell();
        actor.slots[3] = cell;
        actor.slots[8] = (Cell)actor.slots[3];
        // The configuration is loaded only when skipConfig is false.
        if(!skipConfig)
            loadConfig(actor);
    }
    
    public static int countMatching(byte direction, Entity table)
    {
        int count = 0;
        for(int i = 0; i < table.intSlots[2]; i++)
            if(ActionDispatcher.getDirection(((Entity[])table.slots[0])[i]) == direction)
                count++;

        return count;
    }

    public static void save(Entity out, Entity source)
    {
         switch(source.mode)
         {
         default:
             writeTable(out, source);
             Registry.writeByte((byte)source.intSlots[4], out);
             for(int i = 0; i < 5; i++)
                 Registry.writeByte(((byte[])source.slots[3])[i], out);

             for(int j = 0; j < 5; j++)
                 Registry.writeByte(((byte[])source.slots[4])[j], out);

             Registry.writeByte((byte)source.flag, out);
             return;

         case 66: // 'B'
             save(out, (Entity)source.slots[7]);
             Entity children[] = (Entity[])source.slots[9];
             for(int j = 0; j < 10; j++)
                 if(children[j] == null)
                 {
                     Registry.writeInt(-1, out);
                     Registry.writeInt(-1, out);
                     Registry.writeInt(-1, out);
                 } else
                 {
                     save(out, children[j]);
                 }

             ActionDispatcher.write(out, source);
             Registry.writeInt(((Entity)source.slots[13]).intSlots[2], out);
             int levelBit;
             if(source.level == 1)
                 levelBit = 1;
             else
                 levelBit = 0;
             Registry.writeByte((byte)levelBit, out);
             Registry.writeByte((byte)source.offset, out);
             Registry.writeByte(indexOf((Entity)source.slots[11], (Entity)source.slots[7]), out);
             Registry.writeByte(indexOf((Entity)source.slots[10], (Entity)source.slots[7]), out);
             return;

         case 192: 
             GameLogic.writeCommon(out, source);
             return;

         case 12: // '\f'
             GameLogic.writeCommon(out, source);
             return;

         case 89: // 'Y'
             Registry.writeByte(((Cell)source.slots[12]).kind, out);
             Registry.writeInt(((Cell)source.slots[12]).value, out);
             GameLogic.writeCommon(out, source);
             return;

         case 81: // 'Q'
             ActionDispatcher.write(out, source);
             return;

         case 30: // '\036'
             Registry.writeInt(source.intSlots[0], out);
             Registry.writeInt(source.intSlots[1], out);
             Registry.writeInt(source.intSlots[2], out);
             return;

         case 38: // '&'
             writeTable(out, source);
             break;
         }
    }

    private static void adjustPosition(Entity picker)
    {
        if(((Entity)picker.slots[16]).intSlots[2] == 1)
        {
            int steps = picker.intSlots[3] + 1;
            picker.intSlots[3] = steps;
            int capped = steps >= 20 ? 20 : steps;
            picker.intSlots[3] = capped;
            int extra = picker.intSlots[3] - 3;
            if(extra < 0)
                extra = 0;
            int delta = picker.intSlots[5] + picker.intSlots[5] * extra;
            if(picker.intSlots[1] == 3)
                delta *= -1;
            if(delta > 0)
            {
                if(picker.intSlots[4] < ((Cell)picker.slots[12]).value)
                {
                    picker.intSlots[4] += delta;
                    if(picker.intSlots[4] > ((Cell)picker.slots[12]).value)
                        picker.intSlots[4] = ((Cell)picker.slots[12]).value;
                } else
                {
                    picker.intSlots[4] = ((Cell)picker.slots[13]).value;
                }
            } else
            if(picker.intSlots[4] > ((Cell)picker.slots[13]).value)
            {
                picker.intSlots[4] += delta;
                if(picker.intSlots[4] < ((Cell)picker.slots[13]).value)
                    picker.intSlots[4] = ((Cell)picker.slots[13]).value;
            } else
            {
                picker.intSlots[4] = ((Cell)picker.slots[12]).value;
            }
            Entity label = ((Entity[])picker.slots[17])[3];
            Buffer text = new Buffer(picker.intSlots[4]);
            ActionDispatcher.assignSource(text, label);
            picker.intSlots[2] = 250;
        }

    }

    public static String bytesToString(Buffer buf, int offset, int length)
    {
        char chars[] = new char[length];
        for(int i = 0; i < length; i++)
            chars[i] = (char)(buf.data[offset++] & 0xff);

        return new String(chars);
    }

    public static void setupResources(Entity dialog)
    {
        Entity resources = (Entity)((Entity)dialog.slots[1]).slots[0];
        dialog.slots[6] = (Entity)Registry.getResource(0, (Entity)((Entity)dialog.slots[2]).slots[0]);
        dialog.slots[3] = new Entity((Entity)Registry.getResource(17, resources), 43);
        GameLogic.setBoundsFromArray(ActionDispatcher.buildRect((Entity)dialog.slots[6]), (Entity)dialog.slots[3]);
        ((Entity)dialog.slots[3]).cursor = 1;
        Entity shared = GameLogic.getSharedTemp();
        if((short[])shared.slots[2] == null)
        {
            short layout[] = createShortBuffer((short)3, (byte)2, (byte)0, (byte)4);
            shared.slots[2] = layout;
            ((short[])shared.slots[2])[5] = 1;
            shared.slots[1] = new Entity(1, 134);
            shared.slots[0] = new Entity(45);
            Entity node = (Entity)shared.slots[0];
            GameLogic.initChild((Entity)node.slots[0], 4, node);
            Registry.startTransition((Entity)shared.slots[0], 0, 125, (Entity)shared.slots[1]);
            ActionDispatcher.createSlot((byte)23, (Entity)shared.slots[1], 125, (Entity)((Entity)Registry.getRoot().slots[9]).slots[0]);
        }
    }

    public static void handleEvent(Entity screen)
    {
        switch(screen.mode)
        {
        default:
            ActionDispatcher.handleEvent(screen);
            break;

        case 161: 
            byte pending = (byte)screen.flag;
            ActionDispatcher.handleEvent(screen);
            switch(pending)
            {
            case 7:
                ((Entity)screen.slots[26]).state = 1;
                break;

            case 8:
            case 9:
                findNodeAndApply((Entity)screen.slots[28]);
                break;

            case 12:
                GameLogic.propagateDown((Entity)screen.slots[28]);
                break;

            case 14:
                GameLogic.refreshSlot((byte)14, (Entity)screen.slots[15]);
                break;

            case 21:
            {
                Entity seats = (Entity)((Entity)screen.slots[30]).slots[7];
                Entity dealer = (Entity)((Entity)screen.slots[30]).slots[3];
                Entity smallBlind = (Entity)((Entity)screen.slots[30]).slots[11];
                Entity bigBlind = (Entity)((Entity)screen.slots[30]).slots[10];
                GameLogic.clearHighlight(indexOf(dealer, seats), (Entity)screen.slots[27]);
                GameLogic.clearHighlight(indexOf(smallBlind, seats), (Entity)screen.slots[27]);
                GameLogic.clearHighlight(indexOf(bigBlind, seats), (Entity)screen.slots[27]);
                break;
            }
            }
            // Back to play (stage 1), as ActionDispatcher.handleEvent 161 asks it.
            if(!GameLogic.hasFocus(screen) && !Registry.isBusy((Entity)screen.slots[15]))
                GameLogic.setStage((byte)1, screen);
            break;

        case 29: // '\035'
            if((byte)screen.offset == 30 || (byte)screen.offset == 29)
                ActionProcessor.startGame(screen);
            setMode((byte)-1, screen);
            Registry.setVisible(true, (Entity)screen.slots[20]);
            ActionDispatcher.handleEvent(screen);
            break;
        }
    }

    public static byte getValue(Entity entity)
    {
        if(entity.mode != 183)
            return (byte)entity.offset;
        else
            return (byte)entity.level;
    }

    public static void initList(Entity entity)
    {
        entity.slots[6] = null;
        Vector vector = new Vector(0, 32);
        entity.slots[8] = vector;
    }

    public static void readHand(Entity stream, Entity target)
    {
        int flagValue;
        if(ActionDispatcher.readByte(stream) == 1)
            flagValue = 1;
        else
            flagValue = 0;
        target.flag = (short)flagValue;
        target.intSlots[0] = readInt(stream);
        Entity li2 = (Entity)target.slots[7];
        li2 = GameLogic.findByType(ActionDispatcher.readByte(stream), li2);
        target.slots[0] = li2;
        Entity li3 = (Entity)target.slots[7];
        li3 = GameLogic.findByType(ActionDispatcher.readByte(stream), li3);
        target.slots[4] = li3;
        Entity li4 = (Entity)target.slots[7];
        li4 = GameLogic.findByType(ActionDispatcher.readByte(stream), li4);
        target.slots[2] = li4;
        Entity li5 = (Entity)target.slots[7];
        li5 = GameLogic.findByType(ActionDispatcher.readByte(stream), li5);
        target.slots[1] = li5;
        Entity li6 = (Entity)target.slots[7];
        li6 = GameLogic.findByType(ActionDispatcher.readByte(stream), li6);
        target.slots[3] = li6;
        target.intSlots[1] = readInt(stream);
        target.intSlots[2] = readInt(stream);
        target.intSlots[3] = readInt(stream);
        int listCount = ActionDispatcher.readByte(stream);
        ((Vector)target.slots[8]).removeAllElements();
        // The first listCount values read go into the list. The reads up to size are consumed only
        // to keep the stream position, and then size more values fill the array.
        for(int i = 0; i < listCount; i++)
        {
            ((Vector)target.slots[8]).addElement(GameLogic.findByType(ActionDispatcher.readByte(stream), (Entity)target.slots[7]));
        }

        int size = ActionDispatcher.getSize((Entity)target.slots[7]);
        for(; listCount < size; listCount++)
            ActionDispatcher.readByte(stream);

        for(int n = 0; n < size; n++)
            ((Entity[])target.slots[6])[n] = GameLogic.findByType(ActionDispatcher.readByte(stream), (Entity)target.slots[7]);

        Entity li7 = (Entity)target.slots[7];
        li7 = GameLogic.findByType(ActionDispatcher.readByte(stream), li7);
        target.slots[5] = li7;
    }

    public static void processAll(Entity entity)
    {
        for(int i = 0; i < entity.intSlots[0]; i++)
            refresh(false, ((Entity[])entity.slots[0])[i]);

    }

    public static void computeRanks(Entity table)
    {
        int matching = countMatching((byte)4, table);
        Registry.clearSidePots(table);
        for(int seat = 0; seat < table.intSlots[2]; seat++)
            ((int[][])table.slots[2])[0][seat] = ((int[])table.slots[1])[seat];

        if(matching == 0)
        {
            table.intSlots[3] = 1;
            return;
        }
        int values[] = new int[table.intSlots[2]];
        int found = 0;
        for(byte idx = 0; idx < table.intSlots[2]; idx++)
            if(ActionDispatcher.getDirection(((Entity[])table.slots[0])[idx]) == 4)
            {
                values[found] = ((int[])table.slots[1])[idx];
                found++;
            }

        ActionDispatcher.sortDescending(values, matching);
        int distinct = 0;
        for(int n = 0; n < matching; n++)
            if(n == 0 || values[distinct - 1] != values[n])
            {
                values[distinct] = values[n];
                distinct++;
            }

        int levels = distinct;
        ActionDispatcher.sortDescending(values, distinct);
        int sorted[] = new int[table.intSlots[2]];
        for(int s = 0; s < table.intSlots[2]; s++)
            sorted[s] = ((int[])table.slots[1])[s];

        ActionDispatcher.sortDescending(sorted, table.intSlots[2]);
        table.intSlots[3] = levels;
        if(sorted[0] > values[0])
            table.intSlots[3]++;
        for(int row = 0; row < table.intSlots[3] - 1; row++)
        {
            int j = values[levels - row - 1];
            if(row != 0)
                j -= values[levels - row];
            int k = row;
            for(int col = 0; col < table.intSlots[2]; col++)
                if(((int[][])table.slots[2])[k][col] - j > 0)
                {
                    ((int[][])table.slots[2])[k + 1][col] = ((int[][])table.slots[2])[k][col] - j;
                    ((int[][])table.slots[2])[k][col] = j;
                }

        }

    }

    public static boolean isReady(Entity entity)
    {
        if(entity.mode != 192)
            return GameLogic.getCount((Entity)entity.slots[7]) >= 18;
        else
            return false;
    }

    public static void drawTiled(Entity image, short tileWidth, short tileHeight, short offsetX, short offsetY, short sourceLeft, short sourceTop, short sourceWidth, 
            short sourceHeight, short x, short y, short width, short height, int mask, Entity target)
    {
        boolean flipX = Registry.isOpaque(mask);
        boolean flipY = GameLogic.isSpecialCode(mask);
        short originX = target.state;
        short originY = target.phase;
        short left = (short)(x + originX);
        short top = (short)(y + originY);
        int clipRight = target.limit + target.cursor;
        int right = left + width;
        int clipBottom = target.index + target.offset;
        int bottom = top + height;
        if(target.limit > left)
            left = target.limit;
        if(target.index > top)
            top = target.index;
        right = clipRight >= right ? right : clipRight;
        bottom = clipBottom >= bottom ? bottom : clipBottom;
        short clippedWidth = (short)(right - left);
        short clippedHeight = (short)(bottom - top);
        if(clippedWidth <= 0)
            return;
        if(clippedHeight <= 0)
            return;
        // repeat the source tile over the clipped area, row by row
        int startX = left - originX;
        int endX = startX + clippedWidth;
        int rowY = top - originY;
        int endY = rowY + clippedHeight;
        int rowHeight;
        for(; rowY < endY; rowY += rowHeight)
        {
            int tileY = (rowY - y) % tileHeight;
            int rowEnd = endY - rowY + tileY <= tileHeight ? endY - rowY + tileY : tileHeight;
            rowHeight = rowEnd - tileY;
            int gapY = offsetY - tileY < 0 ? 0 : offsetY - tileY;
            int sourceY = tileY - offsetY < 0 ? 0 : tileY - offsetY;
            int sourceEndY = rowEnd - offsetY <= sourceHeight ? rowEnd - offsetY : sourceHeight;
            int drawHeight = sourceEndY - sourceY >= 0 ? sourceEndY - sourceY : 0;
            if(flipY)
                sourceY = sourceHeight - sourceEndY;
            int columnWidth;
            for(int columnX = startX; columnX < endX; columnX += columnWidth)
            {
                int tileX = (columnX - x) % tileWidth;
                int columnEnd = endX - columnX + tileX <= tileWidth ? endX - columnX + tileX : tileWidth;
                columnWidth = columnEnd - tileX;
                int gapX = offsetX - tileX < 0 ? 0 : offsetX - tileX;
                int sourceX = tileX - offsetX < 0 ? 0 : tileX - offsetX;
                int sourceEndX = columnEnd - offsetX <= sourceWidth ? columnEnd - offsetX : sourceWidth;
                int drawWidth = sourceEndX - sourceX >= 0 ? sourceEndX - sourceX : 0;
                if(flipX)
                    sourceX = sourceWidth - sourceEndX;
                target.flag = 1;
                ActionDispatcher.drawClipped(image, (short)(columnX + gapX), (short)(rowY + gapY), (short)(sourceLeft + sourceX), (short)(sourceTop + sourceY), (short)drawWidth, (short)drawHeight, mask, target);
            }

        }

        target.flag = 0;
    }

    public static void setShort(int index, int value, Entity entity)
    {
        entity.intSlots[1] = 0;
        ((short[])entity.slots[7])[index] = (short)value;
    }

    public static void release(Entity entity)
    {
        if((Entity)entity.slots[0] != null)
        {
            ActionDispatcher.isAnyPending((Entity)entity.slots[0]);
            entity.slots[0] = null;
        }
        entity.slots[5] = null;
        if((Entity)entity.slots[12] != null)
            entity.slots[12] = null;
        if((Entity)entity.slots[16] != null)
            entity.slots[16] = null;
        if((Entity)entity.slots[15] != null)
            entity.slots[15] = null;
        if((Entity)entity.slots[7] != null)
            entity.slots[7] = null;
        if((Entity)entity.slots[6] != null)
            entity.slots[6] = null;
        if((Entity)entity.slots[8] != null)
            entity.slots[8] = null;
        if((Entity)entity.slots[13] != null)
            entity.slots[13] = null;
        if((Entity)entity.slots[14] != null)
            entity.slots[14] = null;
        if((Entity)entity.slots[9] != null)
            entity.slots[9] = null;
        if((Entity)entity.slots[10] != null)
            entity.slots[10] = null;
        if((Entity)entity.slots[11] != null)
            entity.slots[11] = null;
        if((Entity)entity.slots[1] != null)
            entity.slots[1] = null;
        if((Entity)entity.slots[2] != null)
            entity.slots[2] = null;
        if((Entity)entity.slots[3] != null)
            entity.slots[3] = null;
    }

	public static void layoutBounds(Entity entity) {
		if (isActive(entity)) {
			Entity screen = GameLogic.activeScreen;
			short x = Registry.getX(entity);
			short y = GameLogic.getKind(entity);
			short width = entry(entity);
			short height = ActionDispatcher.getHeight(entity);
			Entity ancestor;
			if ((ancestor = (Entity) entity.slots[1]) != null) {
				Entity outermost = entity;
				short offsetX = 0;
				short offsetY = 0;
				for (; ancestor != null; ancestor = (Entity) ancestor.slots[1]) {
					if (!isActive(ancestor))
						return;
					offsetX = (short) (offsetX + Registry.getX(ancestor) - ancestor.phase);
					offsetY = (short) (offsetY + GameLogic.getKind(ancestor) - ancestor.shortSlots[0]);
					outermost = ancestor;
				}
				if (Registry.getRoot() != outermost)
					return;
				short left = (short) (x + offsetX);
				short top = (short) (y + offsetY);
				short parentLeft = (short) (offsetX + ((Entity) entity.slots[1]).phase);
				short parentTop = (short) (offsetY + ((Entity) entity.slots[1]).shortSlots[0]);
				int parentRight = parentLeft + entry((Entity) entity.slots[1]);
				int right = left + width;
				int parentBottom = parentTop + ActionDispatcher.getHeight((Entity) entity.slots[1]);
				int bottom = top + height;
				if (parentLeft > left)
					left = parentLeft;
				if (parentTop > top)
					top = parentTop;
				if (parentRight < right)
					right = parentRight;
				if (parentBottom < bottom)
					bottom = parentBottom;
				GameLogic.setBounds(left, top, (short) (right - left), (short) (bottom - top), screen);
				return;
			}
			if (entity == Registry.getRoot())
				GameLogic.setBounds(x, y, width, height, screen);
		}
	}

	public static void releaseSubitem(Entity entity) {
		if ((Entity) entity.slots[11] != null) {
			Registry.reparent(null, (Entity) entity.slots[11]);
			entity.slots[11] = null;
		}
	}

	public static void openContainer(Entity entity) {
		if ((Entity) entity.slots[10] == null) {
			Entity root = Registry.getRoot();
			if (entity.mode != 161) {
				Entity container = new Entity(145);
				entity.slots[10] = container;
			} else {
				Entity container = new Entity(130);
				entity.slots[10] = container;
			}
			((Entity) entity.slots[10]).slots[4] = entity;
			GameLogic.setBounds(Registry.getX(root), GameLogic.getKind(root), entry(root), ActionDispatcher.getHeight(
					root), (Entity) entity.slots[10]);
			GameLogic.attach(entity);
		}
		if ((Entity) entity.slots[12] != null) {
			Entity t16 = (Entity) Registry.getResource(1, (Entity) entity.slots[3]);
			((Entity) entity.slots[7]).slots[0] = t16;
			Entity t18 = (Entity) Registry.getResource(2, (Entity) entity.slots[3]);
			((Entity) entity.slots[6]).slots[0] = t18;
			Registry.reparent((Entity) entity.slots[10], (Entity) entity.slots[12]);
		}
		if ((Entity) entity.slots[1] != null) {
			Registry.reparent((Entity) entity.slots[10], (Entity) entity.slots[1]);
			Registry.setVisible(false, (Entity) entity.slots[1]);
		}
	}

	public static int getCount(Entity entity) {
		return entity.intSlots[1] << 0;
	}

	public static void dispatchToChildren(Entity source, Entity parent) {
		for (Entity child = (Entity) parent.slots[3]; child != null; child = (Entity) child.slots[0])
			if (isActive(child))
				ActionDispatcher.dispatchTo(source, child);
	}

	public static int measureText(Buffer text, int start, int length, boolean alternate, Entity font) {
		if (length == 0)
			return 0;
		Entity glyphs = (Entity) font.slots[1];
		Entity sprite = (Entity) font.slots[0];
		int width = 0;
		if (length < 0)
			length = GameLogic.length(text.data) - start;
		if (length > 0) {
			byte tail;
			boolean first = true;
			// skip trailing terminators, line breaks and characters without a glyph
			do
				tail = text.data[start + length - 1];
			while ((tail == -1 || tail == 10 || lookupCharIndex(tail, glyphs) == 255) && --length > 0);
			int pos = start + 1;
			byte next = text.data[start];
			while (length-- > 1) {
				byte current = next;
				next = text.data[pos++];
				width += ActionDispatcher.charWidth(sprite, current, first, false, alternate, glyphs);
				if (((byte[]) glyphs.slots[0])[0] > 3) {
					short code = (short) ActionDispatcher.printedChar(current, false, glyphs);
					boolean isLast;
					if (length == 1)
						isLast = true;
					else
						isLast = false;
					short nextCode = (short) ActionDispatcher.printedChar(next, isLast, glyphs);
					int pair = Registry.findKerning(code, nextCode, glyphs);
					if (pair != -1)
						width += (short) ((int[][]) glyphs.slots[1])[pair][1];
				}
				first = false;
			}
			width += ActionDispatcher.charWidth(sprite, next, first, true, alternate, glyphs);
		}
		return width;
	}

	public static void setupPanel(Entity entity) {
		Entity bundle = GameLogic.findElement(1474605);
		Entity resources = (Entity) bundle.slots[0];
		entity.slots[1] = new Entity((Entity) Registry.getResource(174, resources), 152);
		entity.slots[0] = (Entity) Registry.getResource(175, resources);
		Entity settings = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
		int selection = -1;
		if (GameLogic.getVenue(settings) == 4)
			selection = 2;
		else {
			boolean z2;
			if (settings.intSlots[1] == 1)
				z2 = true;
			else
				z2 = false;
			if (z2 || settings.intSlots[1] == 0)
				selection = 0;
			else {
				boolean z3;
				if (settings.intSlots[1] == 2)
					z3 = true;
				else
					z3 = false;
				if (z3 || settings.intSlots[1] == 3)
					selection = 1;
			}
		}
		Registry.showFrame(selection, (Entity) entity.slots[0]);
		entity.slots[2] = (Entity) Registry.getResource(173, resources);
		releaseReference(bundle);
	}

	public static void selectNextItem(Entity entity) {
		Registry.prepare(entity);
		if (((Entity) entity.slots[15]).intSlots[1] <= 0)
			return;
		// Cycles through the items until it finds one whose shortSlots[1] is nonzero. It wraps to
		// 0 when the index reaches intSlots[1], the item count.
		// If no item qualifies, the loop never ends.
		while (GameLogic.getChild(entity.intSlots[6], (Entity) entity.slots[15]).shortSlots[1] == 0) {
			entity.intSlots[6]++;
			if (entity.intSlots[6] >= ((Entity) entity.slots[15]).intSlots[1])
				entity.intSlots[6] = 0;
		}
		GameLogic.refreshTree(GameLogic.getChild(entity.intSlots[6], (Entity) entity.slots[15]));
		GameLogic.refreshRange(entity.intSlots[6], true, (Entity) entity.slots[15]);
		Entity t3;
		if ((t3 = (Entity) entity.slots[14]) != null)
			Registry.setVisible(true, t3);
		if ((Entity) entity.slots[1] != null) {
			Registry.setVisible(true, (Entity) entity.slots[1]);
			ActionProcessor.layoutBounds((Entity) entity.slots[1]);
		}
	}

	public static int getTotal(Entity entity) {
		int[] values = (int[]) entity.slots[1];
		if ((byte) entity.flag != 0)
			return values[0] + values[4];
		return values[0];
	}

	public static void finishTurn(Entity entity) {
		Entity button = (Entity) ((Entity) entity.slots[15]).slots[5];
		GameLogic.setEnabled(false, button);
		button = (Entity) ((Entity) entity.slots[15]).slots[6];
		GameLogic.setEnabled(false, button);
		handleEvent((Entity) entity.slots[15], -128, 1, (Entity) entity.slots[15]);
		Object node;
		// walk up the parents to see whether the container is attached to the root
		for (node = (Entity) entity.slots[10]; node != Registry.getRoot(); node = (Entity) ((Entity) node).slots[1])
			if (node == null) {
				node = null;
				break;
			}
		if (node != null)
			GameLogic.refreshTree((Entity) entity.slots[10]);
		GameLogic.refreshSlot((byte) 25, (Entity) entity.slots[16]);
		refreshButtons(true, entity);
		if (entity.level != 0) {
			entity.level = 0;
			Integer localInteger = null;
			if (((byte) entity.offset == -1) || (!ActionDispatcher.applyAction((byte) entity.offset, entity)))
				localInteger = Integer.valueOf(1);
			if (localInteger != null)
				Registry.advance(entity);
		}
	}

	public static void highlightSlot(byte index, Entity entity) {
		ActionDispatcher.handleTarget((byte) 2, false, ((Entity[]) entity.slots[5])[index]);
	}

	public static void computeScrollOffset(short[] out, Entity item, boolean alignEnd, Entity viewport) {
		Entity ancestor = (Entity) item.slots[1];
		int offsetX = 0;
		int offsetY = 0;
		// Adds up ancestor offsets from the parent of item until it reaches viewport. If viewport
		// is not an ancestor, the walk ends on null and the result is (0, 0).
		for (; (ancestor != null) && (ancestor != viewport); ancestor = (Entity) ancestor.slots[1]) {
			offsetX += Registry.getX(ancestor) - ancestor.phase;
			offsetY += GameLogic.getKind(ancestor) - ancestor.shortSlots[0];
		}
		if (ancestor == null) {
			out[0] = 0;
			out[1] = 0;
			return;
		}
		int left = offsetX + Registry.getX(item) - viewport.phase;
		int top = offsetY + GameLogic.getKind(item) - viewport.shortSlots[0];
		int right = left + entry(item) - viewport.index;
		int bottom = top + ActionDispatcher.getHeight(item) - viewport.level;
		boolean wider;
		if (entry(item) > viewport.index)
			wider = true;
		else
			wider = false;
		boolean taller;
		if (ActionDispatcher.getHeight(item) > viewport.level)
			taller = true;
		else
			taller = false;
		int scrollX = 0;
		// If the item is wider than the viewport, the offset aligns either its end (when
		// alignEnd is set) or its start. Otherwise it scrolls only as far as needed to bring
		// an overflowing edge into view.
		if (wider) {
			int edgeX;
			if (alignEnd)
				edgeX = right;
			else
				edgeX = left;
			scrollX = edgeX;
		} else {
			if (left < 0)
				scrollX = left;
			if (right > 0)
				scrollX = right;
		}
		int scrollY = 0;
		if (taller) {
			int edgeY;
			if (alignEnd)
				edgeY = bottom;
			else
				edgeY = top;
			scrollY = edgeY;
		} else {
			if (top < 0)
				scrollY = top;
			if (bottom > 0)
				scrollY = bottom;
		}
		out[0] = (short) scrollX;
		out[1] = (short) scrollY;
	}

	// stores the low 4 bits of the value into nibble (index + 1) of the packed int
	private static int setNibble(byte value, int index, int packed) {
		int result = packed & (15 << (index + 1) * 4 ^ 0xFFFFFFFF);
		result |= (value & 0xF) << (index + 1) * 4;
		return result;
	}

	public static void collectBest(Vector best, int paramInt, Entity table) {
		best.removeAllElements();
		Vector candidates = new Vector(0, 32);
		GameLogic.collectMatching(candidates, paramInt, table);
		int bestScore = ((Entity) candidates.elementAt(0)).intSlots[3];
		best.insertElementAt(candidates.elementAt(0), 0);
		int count = 1;
		for (int i = 1; i < candidates.size(); i++) {
			short order = Registry.compareScores(bestScore, ((Entity) candidates.elementAt(i)).intSlots[3]);
			if (order == 0) {
				best.insertElementAt(candidates.elementAt(i), count);
				count++;
			} else if (order < 0) {
				best.removeAllElements();
				best.insertElementAt(candidates.elementAt(i), 0);
				count = 1;
				bestScore = ((Entity) candidates.elementAt(i)).intSlots[3];
			}
		}
		candidates.removeAllElements();
	}

	public static Entity getSlot(int index, Entity entity) {
		Entity t = ((Entity[]) entity.slots[0])[index];
		ActionDispatcher.setState(0, t);
		return t;
	}

	public static void startRound(Entity entity) {
		if (entity.mode != 66) {
			entity.slots[6] = new Entity[ActionDispatcher.capacityOf((Entity) entity.slots[7])];
			return;
		}
		entity.slots[6] = new Entity[ActionDispatcher.capacityOf((Entity) entity.slots[7])];
		Entity table = (Entity) entity.slots[7];
		int i = 0;
		for (;;) {
			if (i >= table.intSlots[2])
				break;
			if (((Entity[]) table.slots[0])[i] == null) {
				setSlot((byte) i, 0, new Entity(-1, -1, 30), true, table);
				GameLogic.setStage((byte) 0, ((Entity[]) table.slots[0])[i]);
			}
			i++;
		}
		entity.level = 0;
		entity.offset = 0;
		dealCards((Entity) entity.slots[7]);
		Entity first = GameLogic.findByType((byte)GameLogic.randomBetween((short) 0, (short) (ActionDispatcher.capacityOf((Entity) entity.slots[7]) - 1)), (Entity) entity.slots[7]);
		entity.slots[3] = first;
		resetState((Entity) entity.slots[7]);
	}

	public static Entity readEntity(Entity stream, Entity target) {
		if (target.mode != 83) {
			target.slots[0] = readBytes(readInt(stream), stream);
			return target;
		}
		target.slots[2] = ((short[]) readValue((byte) 52, false, false, stream));
		target.slots[3] = new short[readInt(stream)];
		target.slots[0] = readBytes(17, stream);
		if (((byte[]) target.slots[0])[0] > 3) {
			target.flag = GameLogic.readShort(stream);
			if (target.flag > 0)
				target.slots[1] = new int[target.flag][];
			for (int i = 0; i < target.flag; i++)
				((int[][]) target.slots[1])[i] = ((int[]) readValue((byte) 111, false, false, stream));
		}
		return target;
	}

	public static void rebuildHand(Entity entity) {
		Registry.copyDeck((ByteList) new Entity(84).slots[0], (ByteList) entity.slots[2]);
		GameLogic.fillFF((byte[]) entity.slots[1], 5);
		entity.intSlots[0] = 0;
		for (int i = 0; i < (byte) entity.level + 3; i++) {
			byte card = ((byte[]) entity.slots[0])[i];
			ByteList deck = (ByteList) entity.slots[2];
			int index = GameLogic.lastIndexOf(card, deck);
			if (index >= 0)
				ActionDispatcher.removeAt(index, deck);
			((byte[]) entity.slots[1])[entity.intSlots[0]] = card;
			entity.intSlots[0]++;
		}
		entity.index = 0;
		ActionDispatcher.reset((Entity) entity.slots[4]);
		ActionDispatcher.loadCommands((byte[]) entity.slots[1], entity.intSlots[0], (Entity) entity.slots[4]);
		entity.offset = 0;
	}

	public static void showMessage(int index, boolean bringForward, boolean paramBoolean2, Entity list) {
		GameLogic.selectItem(index, bringForward, paramBoolean2, true, list);
	}

	public static void scoreHands(Entity entity) {
		int count = ActionDispatcher.capacityOf((Entity) entity.slots[7]);
		for (int i = 0; i < count; i++)
			if ((ActionDispatcher.getDirection(GameLogic.findByType((byte) i, (Entity) entity.slots[7])) == 2)
					|| (ActionDispatcher.getDirection(GameLogic.findByType((byte) i, (Entity) entity.slots[7])) == 0))
				continue;
			else {
				Entity seat = GameLogic.findByType((byte) i, (Entity) entity.slots[7]);
				byte[] board = (byte[]) ((Entity) entity.slots[7]).slots[3];
				byte[] key = new byte[7];
				GameLogic.copyBytes(board, key, 5);
				key[5] = ((byte[]) seat.slots[0])[0];
				key[6] = ((byte[]) seat.slots[0])[1];
				Entity evaluator = new Entity(1);
				seat.intSlots[3] = evaluateHand(key, 7, evaluator);
				Registry.copyDeck((ByteList) evaluator.slots[3], (ByteList) seat.slots[2]);
			}
	}

	public static void playAction(byte seatIndex, boolean showBet, int betAmount, Entity tableScene) {
		GameLogic.updateSeatView(seatIndex, showBet, betAmount, false, tableScene);
	}

	private static void setPhase(byte phase, Entity entity) {
		if ((byte) entity.phase != phase) {
			entity.phase = phase;
			layoutBounds(entity);
		}
	}

	public static int mapKeyCode(int keyCode, KeyCodeMap keyCodeMap) {
		int key;
		if (keyCode == -1)
			key = 1;
		else if (keyCode == -2)
			key = 2;
		else if (keyCode == -3)
			key = 3;
		else if (keyCode == -4)
			key = 4;
		else if (keyCode == 99999)
			key = 22;
		else if (keyCode == -8)
			key = 23;
		else if (keyCode == 42)
			key = 17;
		else if (keyCode == 35)
			key = 18;
		else if (keyCode == -5)
			key = 20;
		else if (keyCode == -6)
			key = 26;
		else if (keyCode == -7)
			key = 27;
		else if (keyCode == 99999)
			key = 0;
		else if (keyCode == 99999)
			key = 0;
		else if (keyCode == 99999)
			key = 0;
		else if (keyCode == 99999)
			key = 0;
		else if (keyCode == 99999)
			key = 0;
		else if (keyCode == 99999)
			key = 0;
		else if ((keyCode >= 48) && (keyCode <= 57))
			key = keyCode - 48 + 7;
		else
			switch (keyCode) {
			case 0:
				key = 0;
				break;
			case 35:
				key = 18;
				break;
			case 42:
				key = 17;
				break;
			default:
				if ((keyCode >= 48) && (keyCode <= 57))
					key = keyCode - 48 + 7;
				else
					switch (keyCode) {
					case 8:
						key = 23;
						break;
					case 35:
						key = 18;
						break;
					case 42:
						key = 17;
						break;
					default:
						key = 0;
						break;
					}
				// fall back to the canvas game actions for unmapped keys
				if (key == 0)
					try {
						int action;
						switch (((Canvas) GameLogic.canvas).getGameAction(keyCode)) {
						case 1:
							action = 1;
							break;
						case 2:
							action = 3;
							break;
						case 6:
							action = 2;
							break;
						case 5:
							action = 4;
							break;
						case 8:
							action = 20;
							break;
						default:
							action = 0;
						}
						key = action;
					} catch (Exception localException) {
					}
			}
		return key;
	}

	public static void removeItem(Entity entity, int index) {
		Entity item = ((Entity[]) entity.slots[4])[index];
		Registry.setVisible(false, item);
		int count = entity.intSlots[1];
		short height = ActionDispatcher.getHeight(((Entity[]) entity.slots[4])[index]);
		for (; index < count - 1; index++) {
			((Entity[]) entity.slots[4])[index] = ((Entity[]) entity.slots[4])[(index + 1)];
			setLimits((short) 0, (short) (index * height), ((Entity[]) entity.slots[4])[index]);
		}
		entity.intSlots[1] = (count - 1);
		ActionDispatcher.updateVisibility(entity);
		GameLogic.updateRange(entity);
	}

	public static void dealCards(Entity table) {
		Entity deck = new Entity(84);
		// shuffle the 52 cards of the fresh deck
		for (int i = 0; i < 52; i++) {
			int pick = i + GameLogic.randomBetween((short) 0, (short) (52 - i - 1));
			byte card = ((ByteList) deck.slots[0]).data[i];
			((ByteList) deck.slots[0]).data[i] = ((ByteList) deck.slots[0]).data[pick];
			((ByteList) deck.slots[0]).data[pick] = card;
		}
		int count = ActionDispatcher.capacityOf(table);
		for (int i = 0; i < 2; i++)
			for (int seatIndex = 0; seatIndex < count; seatIndex++) {
				Entity seat = ((Entity[]) table.slots[0])[seatIndex];
				((byte[]) seat.slots[1])[i] = readNextByte(deck);
			}
		for (int i = 0; i < 5; i++) {
			((byte[]) table.slots[4])[i] = readNextByte(deck);
		}
	}

	public static void releaseReference(Entity entity) {
		Entity grouping = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[9];
		int found = 0;
		entity.intSlots[1] = (entity.intSlots[1] - 1);
		int refs = entity.intSlots[1];
		int id = Registry.getId(entity);
		if (refs == 0) {
			Entity stream = (Entity) entity.slots[0];
			if (stream != null) {
				if ((GameLogic.isResolved(stream)) || (Registry.isPending(stream)))
					Registry.closeStream(stream);
				entity.slots[0] = null;
			}
			entity.intSlots[1] = 0;
			entity.level = 11;
			entity.flag = 0;
		}
		int[] ids = new int[12];
		found = GameLogic.lookupEntries(id, ids, grouping);
		for (int i = 0; i < found; i++) {
			int dependentId = ids[i];
			Entity dependent = Registry.lookupEntry(dependentId, grouping);
			releaseReference(dependent);
		}
	}

	public static Entity getParentOf(Entity entity) {
		return (Entity) entity.slots[1];
	}

	public static boolean isBehind(Entity entity) {
		boolean behind = false;
		if (countMatching((byte) 1, (Entity) entity.slots[7]) <= 1) {
			int count = ActionDispatcher.capacityOf((Entity) entity.slots[7]);
			for (short index = 0; index < count; index++) {
				byte seatIndex = (byte) index;
				if (ActionDispatcher.getDirection(GameLogic.findByType(seatIndex, (Entity) entity.slots[7])) == 1) {
					int value = ((int[]) ((Entity) entity.slots[7]).slots[1])[seatIndex];
					int highest = ((int[]) ((Entity) entity.slots[7]).slots[1])[0];
					for (byte k = 0; k < ((Entity) entity.slots[7]).intSlots[2]; k++)
						if (((int[]) ((Entity) entity.slots[7]).slots[1])[k] > highest)
							highest = ((int[]) ((Entity) entity.slots[7]).slots[1])[k];
					if (value < highest)
						behind = true;
					break;
				}
			}
		} else
			behind = true;
		return behind;
	}

	private static void revealCards(Entity entity) {
		Entity owner = Registry.getOwner((Entity) entity.slots[1]);
		Entity table = (Entity) ((Entity) entity.slots[3]).slots[7];
		int count = ActionDispatcher.capacityOf(table);
		boolean inRange = ActionDispatcher.isInRange((Entity) entity.slots[3]);
		for (int i = 0; i < count; i++) {
			if ((!inRange) && (!matchesLast((byte) i, table)))
				continue;
			Entity seat = GameLogic.findByType((byte) i, table);
			if (ActionDispatcher.isEditable(seat)) {
				if (ActionDispatcher.getDirection(seat) == 3 && seat.level == 0)
					highlightSlot((byte) i, owner);
				else
					ActionDispatcher.handleTarget((byte) 0, false, ((Entity[]) owner.slots[5])[(byte) i]);
			}
		}
		entity.flag = 1;
	}

    private static boolean matchesLast(byte b, Entity ent) {
        return Registry.hasShareInPot(ent.intSlots[3] - 1, b, ent);
    }

    public static Entity findSelectable(Entity targetEntity) {
        Entity result;
        if ((result = Registry.getFocused(targetEntity)) == null) {
            result = Registry.nextNode((Entity) targetEntity.slots[3], (Entity) targetEntity.slots[7]);
        }
        Vector vector = new Vector(0, 32);
        GameLogic.collectMatching(vector, ((Entity) targetEntity.slots[7]).intSlots[3] - 1, (Entity) targetEntity.slots[7]);
        boolean found = false;
        int count = ActionDispatcher.capacityOf((Entity) targetEntity.slots[7]);
        for (int i = 0; i < count; i++) {
            if (vector.indexOf(result) >= 0 && ActionDispatcher.getDirection(result) != 3 && ActionDispatcher.getDirection(result) != 5) {
                found = true;
                break;
            }
            result = Registry.nextNode(result, (Entity) targetEntity.slots[7]);
        }
        if (!found) {
            result = null;
        }
        vector.removeAllElements();
        return result;
    }

    public static int readInt(Entity entity) {
        switch ( entity.mode) {
            case 68:
                return GameLogic.readShort(entity) << 16 | (GameLogic.readShort(entity) & 0xffff);
            case 72:
                byte[] bytes = (byte[]) entity.slots[0];
                GameLogic.readBytes(bytes, 0, 4, entity);
                return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
            case 179:
                return readInt((Entity) entity.slots[1]);
        }
        byte[] data = (byte[]) entity.slots[0];
        int pos = entity.intSlots[1];
        int value = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
        entity.intSlots[1] += 4;
        return value;
    }
    
    public static void writeFlags(boolean flag, boolean flag1, Entity entity) {
        updateFlags(flag, flag1, true, entity);
    }

    // Finds the table entry covering the value, trying the cached index and its successor first.
    private static int findIndex(int time, short track[]) {

        if (track[7] != -1) {

            short next;
            if (track[7] < track[0] - 1) {
                next = (short) (track[7] + 1);
            } else {
                next = 0;
            }
            
            short afterNext;
            if (next < track[0] - 1) {
                afterNext = (short) (next + 1);
            } else {
                afterNext = 0;
            }

            // Fast path: the cached entry still covers time if its key is at or below time and the
            // next key is above time, or there is no next key.
            if ((track[8 + track[7]] << track[4]) <= time
                    && (next == 0 || (track[8 + next] << track[4]) > time)) {
                return track[7];
            }
            if ((track[8 + next] << track[4]) <= time
                    && (afterNext == 0 || (track[8 + afterNext] << track[4]) > time)) {
                track[7] = next;
                return next;
            }
        }
        // Binary search for the last key not above time. lower keeps the best lower candidate found
        // so far, and the loop ends when the upper bound l meets it.
        int i = track[0] >> 1;
        int l = track[0] - 1;
        int lower = 0;
        do {
            if (l == lower) {
                break;
            }
            int key = track[8 + i] << track[4];
            if (key < time) {
                lower = i;
                i += (l - i) >> 1 <= 0 ? 1 : (l - i) >> 1;
            } else if (key > time) {
                l = i - 1;
                i = l - ((l - lower) >> 1);
            } else {
                track[7] = (short) i;
                return i;
            }
        } while (true);
        // If time lies below the first key, the cache is cleared. The search is then retried with
        // the fallback value at index 6, unless that value is 0 or equals time, which stops endless
        // recursion.
        if ((lower == 0) && (track[8] << track[4]) > time) {
            track[7] = -1;

            if (track[6] != 0 && track[6] != time) {
                return findIndex(track[6], track);
            } else {
                return -1;
            }
        } else {
            track[7] = (short) lower;
            return lower;
        }
    }

    public static void setTarget(int i, Entity entity) {

        seekTo(i, getNextSibling((Entity) entity.slots[1]));
    }

    public static void seekTo(int position, Entity entity) {

        if (entity.mode !=  68) {

            // The target offset is split into a chunk number and an offset inside that chunk,
            // using chunk size chunkSize. Example: with chunkSize = 1000 and position = 2500, this
            // gives chunk 2 and offset 500.
            int size = computeSize(entity);

            int chunkSize = entity.intSlots[3];

            int chunk;

            int offset;

            // Offsets at or past the end are clamped into the last chunk. Example: with size 2500
            // and chunkSize = 1000, this gives chunk 2 and offset 500.
            if (position >= size) {

                chunk = (size - 1) / chunkSize;

                offset = size - chunk * chunkSize;
            } else {

                chunk = position / chunkSize;

                offset = position % chunkSize;
            }
            if (chunk != entity.intSlots[0] || offset < entity.intSlots[2]) {

                entity.intSlots[0] = chunk;

                Registry.closeChunk(entity);

                Registry.openChunk(entity.intSlots[0], entity);
            } else {

                offset -= entity.intSlots[2];
            }
            int skipped = 0;

            int step = -1;
            try {

                while (skipped < offset && step != 0) {

                    step = (int) ((InputStream) entity.slots[2])
                            .skip(offset - skipped);

                    skipped += step;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            entity.intSlots[2] += skipped;
        } else {

            entity.intSlots[1] = position;
        }
    }

    public static void writeShort(short value, Entity ent) {

        Registry.writeByte((byte) (value >> 8), ent);

        Registry.writeByte((byte) (value & 0xff), ent);
    }

    public static void writeBytePair(byte b, byte b1, Entity entity) {
        GameLogic.relinkItem(b, b1, 10, entity);
    }

    public static Cell copyState(Cell from, Cell to) {

        to.kind = from.kind;

        to.value = from.value;

        return to;
    }

    public static Buffer[] readEntries(Entity first, int count, Entity target) {

        Buffer[] result = null;

        if (count > 0) {

            result = new Buffer[count];
            int k = 0;

            while (true) {

                boolean stop = false;

                Buffer buf1 = (Buffer) first.slots[1];

                int l = first.intSlots[0];

                int length = GameLogic.length(buf1.data);

                int recordSize = GameLogic.length(((Buffer) first.slots[0]).data);

                boolean matchAllowed = true;

                // Each step compares one record of buf1, starting at offset l, against
                // the key. The first match is allowed. A second match ends the scan only if the
                // first match left first.flag non-zero, and any mismatch ends it.
                while (l < length && !stop) {

                    boolean same = matchPrefix(buf1.data, l, recordSize, first);

                    if (same) {

                        if (matchAllowed) {

                            matchAllowed = first.flag == 0;
                        } else {

                            stop = true;
                        }
                    } else {

                        stop = true;
                    }
                    l += recordSize;
                }

                if (!stop) {

                    break;
                }
                result[k++] = new Buffer(
                        new Buffer(
                                Registry.nextRecord(first)));
            }
        }

        return result;
    }

    public static void setSlot(byte index, int chips, Entity source, boolean enabled, Entity target) {

        int k = resolveMode(index, target);

        if (((Entity[]) target.slots[0])[k] != null) {
            Registry.release(
                    ((Entity[]) target.slots[0])[k]);

            ((Entity[]) target.slots[0])[k] = null;
        }
        ((Entity[]) target.slots[0])[k] = new Entity(source,
                enabled);

        setChips(chips, ((Entity[]) target.slots[0])[k]);

        if (isReady(
                ((Entity[]) target.slots[0])[k])) {

            int pick = 1;

            Entity spr = ((Entity[]) target.slots[0])[k];

            int slotIndex = GameLogic.getSlotIndex(spr);

            if (target.intSlots[1] != -1) {

                pick = GameLogic.randomBetween(
                        (short) 0,
                        (short) 1) == 1 ? 1 : 0;
            }

            if (pick != 0) {

                target.intSlots[1] = slotIndex;
            }
        }
    }

    public static int scoreHoleCards(byte cards[], Entity ent) {

        ActionDispatcher.buildHuffmanTable(cards, 2, ent);

        int result = scoreBestFive(ent);

        ent.intSlots[0] = 0;

        ent.intSlots[1] = 0;
        for (int i = 0; i < 4; i++) {

            ((ByteList[]) ent.slots[5])[i].count = 0;

            ((ByteList[]) ent.slots[6])[i].count = 0;
        }

        for (int i = 0; i < 2; i++) {

            byte b = cards[i];

            // The low nibble of each of the two cards picks a list in slots[4]
            // (offset by 1), and that byte is removed from it. Nibble 12 also removes the byte
            // from list 0.
            int k = b & 0xf;

            ByteList a2 = ((ByteList[]) ent.slots[4])[k + 1];
            int l = GameLogic.lastIndexOf(b, a2);
            if (l >= 0) {
                ActionDispatcher.removeAt(l, a2);
            }
            if (k == 12) {

                ByteList a1 = ((ByteList[]) ent.slots[4])[0];
                int index = GameLogic.lastIndexOf(b, a1);
                if (index >= 0) {
                    ActionDispatcher.removeAt(index, a1);
                }
            }
        }

        return result;
    }

    public static short readShortAt(int j, Entity entity) {

        return ((short[]) entity.slots[1])[(j << 3)
                + 5];
    }

    public static void releaseBuffers(Entity entity) {

        if ((short[][]) entity.slots[3] != null
                && (Entity[]) entity.slots[1] != null) {

            if ((Entity) entity.slots[2] != null) {

                Registry.discard(
                        (Entity) entity.slots[2]);
            }
            int i = 0;

            for (; i < entity.intSlots[1]; i++) {

                ((short[][]) entity.slots[3])[i] = null;

                ((Entity[]) entity.slots[1])[i] = null;
            }

            for (; i < entity.intSlots[2]; i++) {

                ((Entity[]) entity.slots[1])[i] = null;
            }

            ((short[][]) entity.slots[3])[entity.intSlots[1]] = null;

            entity.slots[3] = null;

            entity.slots[1] = null;
        }
    }

    public static short readShort(Entity entity) {

        return (short) Registry.readValue(
                (Entity) entity.slots[2]);
    }

    public static void resetEntries(Entity entity) {

        int l = lastIndex((Entity) ActionDispatcher.getCurrentHand().slots[7]);

        for (int i = 0; i < l; i++) {
            ActionDispatcher.assignSource(new Buffer(),
                    (Entity) ((Entity[]) entity.slots[5])[(byte) i].slots[12]);
            ActionDispatcher.assignSource(new Buffer(),
                    (Entity) ((Entity[]) entity.slots[5])[(byte) i].slots[8]);
        }
    }

    public static void writeBoolean(boolean value, Entity entity) {

        if (value) {

            Registry.writeByte((byte) 1, entity);
        } else {

            Registry.writeByte((byte) 0, entity);
        }
    }

    public static void appendItem(int resourceId, Entity entity) {

        Entity item = (Entity) Registry.getResource(resourceId,
                (Entity) entity.slots[8]);
        ActionDispatcher.setParent(
                (Entity) entity.slots[10], item);

        entity.intSlots[2]++;

        ((Entity) entity.slots[9]).intSlots[1] = entity.intSlots[2];

        ((Entity[]) ((Entity) entity.slots[9]).slots[4])[entity.intSlots[2] - 1] = item;
    }

    public static short getShortAt(int j, Entity entity) {

        return ((short[]) entity.slots[1])[(j << 3)
                + 1];
    }

    public static void disposeResources(Entity entity) {

        if ((Entity) entity.slots[3] != null) {

            Registry.setOwner(null,
                    (Entity) entity.slots[3]);

            entity.slots[3] = null;
        }
        if ((Entity) entity.slots[6] != null) {

            Registry.setOwner(null,
                    (Entity) entity.slots[6]);
        }
        if ((Entity) entity.slots[2] != null) {

            releaseReference(
                    (Entity) entity.slots[2]);

            entity.slots[2] = null;
        }
        if ((Entity) entity.slots[1] != null) {

            releaseReference(
                    (Entity) entity.slots[1]);

            entity.slots[1] = null;
        }

        GameLogic.removeChild(entity,
                (Entity) Registry.getRoot().slots[6]);

        entity.limit = 0;
    }

    public static void pushItem(Entity item, boolean toFront, Entity list) {
        switch (list.mode) {
            default:
                ActionDispatcher.refreshEntry(item, toFront, list);
                break;

            case 7:
                // Mode 7 keeps at most 7 entries, and pushes past that are silently dropped. With
                // toFront set the entry goes to the front, shifting the others up; otherwise it is
                // appended.
                if (list.intSlots[0] + 1 <= 7) {
                    if (toFront) {
                        for (int j = list.intSlots[0]; j > 0; j--) {
                            ((Entity[]) list.slots[0])[j] = ((Entity[]) list.slots[0])[j - 1];
                        }

                        ((Entity[]) list.slots[0])[0] = item;
                    } else {

                        ((Entity[]) list.slots[0])[list.intSlots[0]] = item;
                    }
                    list.intSlots[0]++;
                }
                break;

            case 161:
                GameLogic.setStage((byte) 2, list);

                ActionDispatcher.refreshEntry(item, toFront, list);
                break;
        }
    }

    public static boolean isHumanSeat(Entity ent) {

        return (ent.mode == 89);
    }

    public static void advancePosition(int i, Entity target) {

        target.intSlots[8] = target.intSlots[0];

        target.intSlots[5] = i;

        target.intSlots[0] += i;
        if (target.intSlots[0] > 99999999) {
            target.intSlots[0] = 99999999;
        }

        if (target.intSlots[0] > target.intSlots[6]) {

            target.flag = (short) ((target.intSlots[0] >= 750 && (target.intSlots[6] < 750)) ? 1 : 0);

            target.intSlots[6] = target.intSlots[0];
        }
    }

    public static void clearSlots(Entity track) {

        if ((Entity) track.slots[10] != null) {

            ActionDispatcher.assignSource(new Buffer(),
                    (Entity) track.slots[10]);

            track.slots[10] = null;
        }
        if ((Entity) track.slots[9] != null) {

            ActionDispatcher.propagate(null,
                    (Entity) track.slots[9]);

            track.slots[9] = null;
        }
        if ((Entity) track.slots[11] != null) {

            ActionDispatcher.setParent(null,
                    (Entity) track.slots[11]);

            track.slots[11] = null;
        }
        if ((Entity) track.slots[12] != null) {

            ActionDispatcher.setParent(null,
                    (Entity) track.slots[12]);

            track.slots[12] = null;
        }
    }

    public static Buffer makeTwoByteBuffer(byte first) {
        byte[] data = new byte[2];
        data[0] = first;
        data[1] = 0;
        return new Buffer(data);
    }

    private static int[] newZeroedArray(int length) {

        int[] array = new int[length];
        for (int j = 0; j < length; j++) {
            array[j] = 0;
        }

        return array;
    }

    private static void setChips(int chips, Entity seat) {
        // Every mode stores the chips. Mode 89 also copies them to the root's shared display entity
        // when that is not visible.
        if (seat.mode != 89) {
            seat.intSlots[2] = chips;
            return;
        }

        seat.intSlots[2] = chips;
        Entity root = Registry.getRoot();

        if (!isRootVisible(
                (Entity) ((Entity) root.slots[9]).slots[11])) {
            ((Entity) ((Entity) root.slots[9]).slots[2]).intSlots[3] = chips;
        }
    }

    /**
     * Clamps a value between bounds, after truncating it to a multiple of align.
     */
    public static int alignClamp(int val, int minBound, int maxBound, int align) {
        int res = (val / align) * align;
        if (res > maxBound) {
            res = maxBound;
        }
        if (res < minBound) {
            res = minBound;
        }
        return res;
    }

    private static void writeTable(Entity out, Entity model) {
        for (int i = 0; i < model.intSlots[2]; i++) {
            save(out, ((Entity[]) model.slots[0])[i]);
        }

        for (int i = 0; i < model.intSlots[2]; i++) {
            for (int j = 0; j < model.intSlots[2]; j++) {
                Registry.writeInt(((int[][]) model.slots[2])[j][i], out);
            }
            Registry.writeInt(((int[]) model.slots[1])[i], out);
        }

        Registry.writeInt(model.intSlots[3], out);
        Registry.writeInt(model.intSlots[0], out);
        Registry.writeByte((byte) model.intSlots[1], out);
    }

    public static byte extractNibble(short digitIndex, int value) {
        return (byte) ((value & (0x0F << ((digitIndex + 1) * 4))) >> ((digitIndex + 1) * 4));
    }

    /**
     * Converts uppercase letters in data to lowercase (including extended
     * Latin-1).
     */
    public static void toLowerCase(Buffer buf) {
        int n = GameLogic.length(buf.data);
        for (int i = 0; i < n; i++) {
            byte b = buf.data[i];
            if (b >= 0x41 && b <= 0x5A) {
                buf.data[i] = (byte) ('a' + (b - 'A'));
            } else if ((b & 0xFF) >= 0xC0 && (b & 0xFF) <= 0xD6) {
                buf.data[i] = (byte) ((0xE0) + ((b & 0xFF) - 0xC0));
            } else if ((b & 0xFF) >= 0xD8 && (b & 0xFF) <= 0xDE) {
                buf.data[i] = (byte) ((0xF8) + ((b & 0xFF) - 0xD8));
            }
        }
    }

    private static void refreshButtons(boolean enabled, Entity entity) {
        Entity firstButton = (Entity) Registry.getResource(12,
                (Entity) entity.slots[3]);

        Entity secondButton = (Entity) Registry.getResource(13,
                (Entity) entity.slots[3]);

        if (((boolean[]) ((Entity) entity.slots[17]).slots[0])[entity.intSlots[6]]) {

            GameLogic.setEnabled(false, firstButton);

            GameLogic.setEnabled((enabled && GameLogic.isSettled(
                    entity)) ? true : false, secondButton);
        } else {

            GameLogic.setEnabled(enabled, firstButton);

            GameLogic.setEnabled(false, secondButton);
        }
    }

    public static Entity getHeader(Entity entity) {
        return (Entity) entity.slots[29];
    }

    public static Entity getGame(Entity entity) {
        return (Entity) entity.slots[1];
    }

    public static void readTable(Entity stream, Entity model) {
        for (int i = 0; i < model.intSlots[2]; i++) {
            ActionDispatcher.read(stream, ((Entity[]) model.slots[0])[i]);
        }
        for (int i = 0; i < model.intSlots[2]; i++) {
            for (int j = 0; j < model.intSlots[2]; j++) {
                ((int[][]) model.slots[2])[j][i] = readInt(stream);
            }
            ((int[]) model.slots[1])[i] = readInt(stream);
        }
        model.intSlots[3] = readInt(stream);
        model.intSlots[0] = readInt(stream);
        model.intSlots[1] = ActionDispatcher.readByte(stream);
    }

    public static int[] getIntArray(Entity entity) {

        return (int[]) entity.slots[1];
    }

    public static void clipRect(short x, short y, short width,
            short height, Entity entity) {

        int i = entity.limit + entity.cursor;

        int j = x + width;

        int k = entity.index + entity.offset;

        int l = y + height;

        if (entity.limit > x) {
            x = entity.limit;
        }

        if (entity.index > y) {
            y = entity.index;
        }

        if (i < j) {
            j = i;
        }

        if (k < l) {
            l = k;
        }

        width = (short) (j - x);

        height = (short) (l - y);

        GameLogic.setClip((int) x, (int) y, (int) width, (int) height,
                entity);

        Registry.setClip((int) x, (int) y,
                (int) width, (int) height, entity);
    }

    public static Entity getSlot(Entity entity) {

        return ((Entity[]) entity.slots[5])[Registry.getLocalIndex()];
    }

    public static void setSource(Buffer buffer, Entity entity) {

        entity.slots[5] = buffer;
    }

    public static Entity createByType(int type, Entity entity) {

        Entity created = null;
        
        switch (type) {
            case -75:

                created = new Entity(77);
                break;

            case -28:

                created = new Entity(13, 1572912, 120);
                break;

            case -27:

                created = new Entity(10, 1507374, 129);
                break;

            case -26:

                created = new Entity(17, 1409067, 40);
                break;

            case -22:

                created = new Entity(12, 1212453, 58);
                break;

            case -21:

                created = new Entity(14, 1245222, 102);
                break;

            case -20:

                created = new Entity(16, 1277991, 13);
                break;

            case -18:

                created = new Entity(29, 1474605, 161);
                break;

            case -17:

                created = new Entity(11, 1179684, 29);
                break;

            case -16:

                created = new Entity(9, 1146915, 116);
                break;

            case -15:

                created = new Entity(4, 1015839, 4200, 90);
                break;

            case -14:

                created = new Entity(6, 1310760, 73);
                break;

            case -7:

                created = new Entity(15, 1081377, 201);
                break;

            case -6:

                created = new Entity(7, 1081377, 201);
                break;

            case -3:

                created = new Entity(2, 1048608, 3000, 171);
                break;

        }
        if (created == null) {

            created = ActionDispatcher.createEntity(type, entity);
        }

        return created;
    }

    private static void detachTree(Entity entity) {
        if (entity.mode != 119) {
            Entity child = (Entity) entity.slots[5];
            detachTree(child);
            return;
        }

        Entity owner = (Entity) entity.slots[1];
        Entity player = Registry.getSeatViews(owner);

        byte j = indexOf((Entity) ((Entity) entity.slots[3]).slots[0],
                (Entity) ((Entity) entity.slots[2]).slots[18]);
        GameLogic.refreshAt(j, false, player);
    }

    /**
     * Sets whether the sound loops indefinitely.
     */
    public static void setLooping(boolean loop, Entity entity) {
        synchronized (Registry.getLock()) {
            entity.flag = (short) (loop ? 1 : 0);
            if ((Entity) entity.slots[0] != null) {
                if ((Player) ((Entity) entity.slots[0]).slots[2] != null) {
                    try {
                        ((Player) ((Entity) entity.slots[0]).slots[2])
                                .setLoopCount(loop ? -1 : 1);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    /**
     * Returns true if the sound is set to loop indefinitely.
     */
    public static boolean isActive(Entity entity) {
        return (entity.flag != 0);
    }

    public static void attachTo(Entity target, Entity entity) {
        entity.slots[2] = target;

        if ((Entity) entity.slots[2] != null) {
            if (entity.phase == 0 && entity.shortSlots[0] == 0) {
                Registry.setSize(((Entity) entity.slots[2]).level, ((Entity) entity.slots[2]).flag, entity);
            }
        }
    }

    private static int scoreFlush(Entity entity) {

        for (short suit = 0; suit < 4; suit++) {

            if (((ByteList[]) entity.slots[6])[suit].count >= 5) {

                entity.level = (byte) suit;

                int score = 5;

                for (int j = 0; j < 5; j++) {

                    score = setNibble(((ByteList[]) entity.slots[6])[suit].data[j], j, score);

                    ((byte[]) entity.slots[0])[j] = ((ByteList[]) entity.slots[6])[suit].data[j];
                }

                return score;
            }
        }

        return 0;
    }

    public static int appendByte(byte val, ByteList bb) {
        int r = bb.count;
        int i = bb.count;
        ensureCapacity(i + 1, bb);
        bb.data[i++] = val;
        bb.count = i;
        return r;
    }

    public static void updateChannel(byte channelIndex, Entity entity) {
        Entity channelEntity = ((Entity[]) entity.slots[0])[channelIndex];
        Entity channel = (Entity) channelEntity.slots[2];
        int pos = getCount(channel) >= 0 ? 0 : channelEntity.intSlots[1];
        GameLogic.initLayout(channel, pos, 0, entity);
    }


    // ---- tree1 ----

    /**
     * A sound binding whose player is stopped but still prefetched (state 300) counts as paused.
     */
    public static boolean isPaused(Entity binding) {
        return GameLogic.getPlayerState((Entity) binding.slots[0]) == 300;
    }

    /**
     * Tournament settings (game kind 2) keep their level in intSlots[6], the others in
     * intSlots[4].
     */
    public static boolean isAlternate(Entity settings) {
        return settings.intSlots[1] == 2;
    }

    /**
     * Saved item index of a record set (items in slots[0]).
     */
    public static Entity getOption(int index, Entity store) {
        return ((Entity[]) store.slots[0])[index];
    }

    /**
     * The step the game's current phase (slots[5]) waits for runs now.
     */
    public static void flushPending(Entity game) {
        ActionDispatcher.advanceState((Entity) game.slots[5]);
    }


    // ---- tree2: entity tree, visibility, layout, parents, links and small helpers ----

    /** The line (a text of a seat's panel) shows the text of the text node. */
    public static void linkChild(Entity text, Entity line) {
        ActionDispatcher.assignSource(ActionDispatcher.resolveText(text), line);
    }

    /** Selects entry index of a list view and lays it out again. */
    public static void selectIndex(int index, Entity view) {
        view.intSlots[0] = index;
        layoutBounds(view);
    }

    /**
     * The cue player (type 56) forgets its cue; its channel and sound bank stay until
     * ActionDispatcher.removeChild and Registry.attach change them.
     */
    public static void clearState(Entity pane) {
        pane.intSlots[0] = 0;
    }

    /** The text style flags (phase) of the node are replaced and it is laid out again. */
    public static void applyFlags(byte flags, Entity node) {
        node.phase = flags;
        layoutBounds(node);
    }

    /**
     * A seat's comment (bubble 8 or 9, which the betting phase's step 2 shows in place of taking
     * the highlight off the seat) is gone from the game's table screen (slots[4]): the seat views
     * still highlighted lose it, as step 2 does when no comment shows.
     */
    public static void findNodeAndApply(Entity game) {
        Entity views = Registry.getSeatViews((Entity) game.slots[4]);
        for (byte i = 0; i < views.intSlots[0]; i++) {
            if (GameLogic.isSelected(((Entity[]) views.slots[5])[i]))
                GameLogic.refreshAt(i, false, views);
        }
    }

    /** The entry is marked dirty (or cleared) and redrawn. */
    public static void refresh(boolean dirty, Entity entry) {
        entry.shortSlots[6] = (short) (dirty ? 1 : 0);
        layoutBounds(entry);
    }


    /**
     * The hand part of the constructors of type 81 and the hand under it (66): the list of seats
     * still in the hand (slots[8], a Vector, as the game flow and ActionDispatcher.write use it).
     */
    public static void initPanel(Entity hand) {
        hand.slots[8] = new Vector(0, 32);
    }

    /**
     * Brings an entity up to date with its new state: the odds engine (type 199) starts over on the
     * cards known for its street (rebuildHand), the venue screen (type 29) shows the venue now
     * selected (writeSignature).
     */
    public static void refresh(Entity entity) {
        if (entity.mode == 199) {
            rebuildHand(entity);
        } else {
            writeSignature(entity);
        }
    }

    /**
     * The first popup waiting in a screen's queue (slots[5], a type-7 list), or null when none is.
     */
    public static Entity nextPending(Entity screen) {
        Entity queue = (Entity) screen.slots[5];
        if (queue.intSlots[0] == 0) {
            return null;
        }
        return ((Entity[]) queue.slots[0])[0];
    }

    /**
     * Empties every item of a record-store set (slots[0], intSlots[0] of them, type-68 byte
     * buffers) before the set is read: zero bytes, the cursor (intSlots[1]) back at the start, not
     * used (level 0) and unchanged since saving (flag 0).
     */
    public static void clearItems(Entity store) {
        for (int i = 0; i < store.intSlots[0]; i++) {
            Entity item = ((Entity[]) store.slots[0])[i];
            byte[] data = (byte[]) item.slots[0];
            for (int j = 0; j < data.length; j++) {
                data[j] = 0;
            }
            item.intSlots[1] = 0;
            item.level = 0;
            item.flag = 0;
        }
    }


    /**
     * The bytes a save of this record-store set needs after the checksum: magic and revision, then
     * for each item its used flag and its bytes (ActionDispatcher.saveState, type 68).
     */
    public static int getStoreSize(Entity store) {
        int size = 8;
        for (int item = 0; item < store.intSlots[0]; item++) {
            size += 4 + ActionDispatcher.getItemCount(((Entity[]) store.slots[0])[item]);
        }
        return size;
    }


    /**
     * Draws the visible children of a container node, first to last along the sibling chain
     * (slots[3] first child, slots[0] next sibling), so later siblings paint over earlier ones.
     */
    public static void drawContent(Entity canvas, Entity node) {
        for (Entity child = (Entity) node.slots[3]; child != null; child = (Entity) child.slots[0]) {
            if (isActive(child)) {
                ActionDispatcher.drawFrame(canvas, child);
            }
        }
    }

    /**
     * The font's leading: header byte 3, reached the same way findRecordByte reaches the line
     * height in byte 2 (text node -> style -> font).
     */
    public static byte getLeading(Entity entity) {
        switch (entity.mode) {
        case 83:
            return ((byte[]) entity.slots[0])[3];
        case 139:
            return getLeading((Entity) entity.slots[1]);
        }
        return getLeading((Entity) entity.slots[2]);
    }

    public static Entity getNextSibling(Entity node) {
        return (Entity) node.slots[0];
    }

    /**
     * Shows frame `frame` of the table in a sprite node (type 150, drawn from intSlots[0]); the
     * node takes the frame's full size (shorts 6 and 7 of its eight).
     */
    public static void setFrame(Entity frames, short frame, Entity sprite) {
        short[] rects = (short[]) frames.slots[1];
        sprite.intSlots[0] = frame;
        GameLogic.setBounds(sprite.offset, sprite.limit, rects[(frame << 3) + 6], rects[(frame << 3) + 7], sprite);
    }


    // Betting is over: every seat still in the hand (not 0 out, not 2 folded) gets its best
    // five of seven scored into intSlots[3], its best cards marked in slots[2]. Without a full
    // board (everyone else folded) there is nothing to score.
    public static void shuffleDeck(Entity table) {
        byte[] board = (byte[]) table.slots[3];
        if (board[4] == -1) {
            return;
        }
        for (int i = 0; i < table.intSlots[2]; i++) {
            Entity seat = ((Entity[]) table.slots[0])[i];
            byte status = ActionDispatcher.getDirection(seat);
            if (status == 0 || status == 2) {
                continue;
            }
            byte[] key = new byte[7];
            GameLogic.copyBytes(board, key, 5);
            key[5] = ((byte[]) seat.slots[1])[0];
            key[6] = ((byte[]) seat.slots[1])[1];
            Entity evaluator = new Entity(1);
            seat.intSlots[3] = evaluateHand(key, 7, evaluator);
            Registry.copyDeck((ByteList) evaluator.slots[3], (ByteList) seat.slots[2]);
        }
    }


    // Base start of the timed screens: reset like the other screens (which makes their container,
    // slots[10]) and join the tick list so their lifetime runs out.
    public static void postRunDynamic(Entity screen) {
        ActionDispatcher.resetNode(screen);
        ActionDispatcher.addChildIfAbsent((Entity) screen.slots[10], (Entity) Registry.getRoot().slots[6]);
    }

    /**
     * Fills a rectangle given in screen coordinates (GameLogic.drawClipped has added the
     * translation) in the colour set last, inside the canvas's clip (limit, index, cursor,
     * offset: a picture drawn before left the Graphics clipped to itself).
     */
    public static void fillRect(short x, short y, short width, short height, Entity canvas) {
        GameLogic.setClip(canvas.limit, canvas.index, canvas.cursor, canvas.offset, canvas);
        ((javax.microedition.lcdui.Graphics) canvas.slots[7]).fillRect(x, y, width, height);
    }

    public static void showScreen(byte slot, byte callback, Entity scene) {
        GameLogic.relinkItem(slot, callback, -1, scene);
    }

    /** The first item of a list (type 82 or 189: items in slots[4]). */
    public static Entity firstItem(Entity list) {
        return GameLogic.getChild(0, list);
    }

    /** The last of the intSlots[1] items of a list. */
    public static Entity lastItem(Entity list) {
        return GameLogic.getChild(list.intSlots[1] - 1, list);
    }
}
