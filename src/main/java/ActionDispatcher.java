import java.util.Vector;
import javax.microedition.media.Player;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActionDispatcher {
	/**
	 * capacity must be non-negative, or allocating the array throws.
	 */
	public static void setCapacity(int capacity, Entity entity) {
		entity.intSlots[0] = capacity;
		// The new array has room for capacity entries, and only min(capacity, old count) children
		// are copied, so shrinking drops the entries past capacity.
		Entity[] children = new Entity[entity.intSlots[0]];

		int count = entity.intSlots[0] < entity.intSlots[1]
				? entity.intSlots[0] : entity.intSlots[1];
		for (int index = 0; index < count; index++) {
			children[index] = ((Entity[]) entity.slots[4])[index];
		}
		entity.slots[4] = children;
	}

	public static short getMinSize(Entity entity) {
		return ActionProcessor.readCompactShort(entity);
	}

	private static void refreshSelection(Entity entity) {
		if (((Entity) entity.slots[2]).offset != 0) {
			if (!ActionProcessor
					.isPending(((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[13]))
				Registry.setSkipping(true, (Entity) entity.slots[2]);
		}
	}

	public static boolean readBoolean(Entity entity) {
		if (readByte(entity) == 0)
			return false;
		return true;
	}

	public static void reset(Entity entity) {
		if (entity.flag == 0)
			return;
		// All 14 buffers in slots[4] are cleared, but only the first four in slots[5]
		// and slots[6], so those arrays need at least 4 entries and the first needs at least
		// 14.
		for (short i = 0; i < 14; i++) {
			if (i < 4) {
				((ByteList[]) entity.slots[6])[i].count = (byte) 0;

				((ByteList[]) entity.slots[5])[i].count = (byte) 0;
			}
			((ByteList[]) entity.slots[4])[i].count = (byte) 0;
		}

		entity.intSlots[0] = 0;
		entity.intSlots[1] = 0;

		entity.flag = (short) 0;
	}

	public static short getHeight(Entity entity) {
		return entity.level;
	}

	public static void dispatchEvent(Entity source, Entity node, Entity container) {
		if (source instanceof Entity) {
			if (GameLogic.isDescendant(source.mode, (short) 188)) {

				byte state = (byte) source.state;
				// The casts to byte make 253 and 252 equal to -3 and -4, so those two state values
				// are matched after the truncation.
				if (state == -1 || state == 6 || state == 5 || state == 3
						|| state == 4 || state == 2
						|| state == (byte) 253 || state == 7
						|| state == (byte) 252) {
					ActionProcessor.setLimits(
							(short) 0,
							(short) (GameLogic.totalOffset(source) + (getHeight(source) - getHeight((Entity) container.slots[0])) / 2),
							(Entity) container.slots[0]);
					ActionProcessor.layoutBounds(node);
				}
			}
		}
	}

	public static void setSelected(boolean selected, Entity entity) {
		if (entity.mode != 188) {
			if (((Entity) entity.slots[0]) != null
					&& ((Entity) entity.slots[0]).shortSlots[1] != 0) {
				GameLogic.setStateFlag(selected, (Entity) entity.slots[0]);
			}
		} else {
			entity.shortSlots[2] = (short) (selected ? 1 : 0);
		}
	}

	public static void applyFlags(byte flags, Entity entity) {
		// Bits 4 and 5 of flags give a move value from 0 to 3, while the low nibble is stored
		// separately.
		entity.shortSlots[1] = (short) (((flags & 48) >> 4));
		GameLogic.setSuitStyle((byte) ((flags & 48) >> 4), entity);
		Registry.setSpriteFrame(flags & 0xf,
				(Entity) entity.slots[8]);
		Registry.setSpriteFrame((byte) entity.shortSlots[1],
				(Entity) entity.slots[7]);
	}

	public static void removeFirstChild(Entity entity) {
		// The list keeps its head in slots[1] and its tail in slots[0], with each node
		// pointing on through its own slots[0]; removing the only node clears both ends.
		Entity child = (Entity) entity.slots[1];
		if (child != null) {
			if (child == (Entity) entity.slots[0]) {
				entity.slots[1] = (Entity) null;
				entity.slots[0] = (Entity) null;
			} else {
				entity.slots[1] = (Entity) (child.slots[0]);
				child.slots[0] = (Entity) null;
			}
			// The count drops only when a node was actually removed, so calling this on an empty
			// list leaves the count at zero.
			entity.intSlots[0] = entity.intSlots[0] - 1;
		}
	}

	public static boolean isEditable(Entity entity) {
		byte direction = getDirection(entity);
		if (direction != 4 && direction != 1 && direction != 5 && direction != 3)
			return false;
		return true;
	}

	public static void insertChild(Entity child, Entity parent) {
		if (parent.flag == 0) {
			if (GameLogic.isRunning(parent)) {
				if ((Entity) parent.slots[2] != null)
					parent.slots[2] = child;
				else
					parent.slots[2] = child;
			} else {
				ActionProcessor.attachTarget(child,
						(Entity) parent.slots[0], parent);
			}
		}
	}

	public static void deactivate(Entity entity) {
		if (entity.flag != 0) {
			entity.flag = (short) 0;
			GameLogic.configureMode(Registry.getKeyAction(27,
					Registry.getRoot()) == 6 ? 0 : 1);
		}
		entity.intSlots[0] = 0;
		GameLogic.removeChild((Entity) entity.slots[0],
				(Entity) Registry.getRoot().slots[6]);
	}

	public static void attachLayer(Entity entity) {
		entity.slots[2] = (GameLogic
				.findElement(entity.intSlots[2]));
		// findElement must return non-null here, or reading its slots[0] throws.
		entity.slots[3] = (Entity) (((Entity) entity.slots[2]).slots[0]);
		if (((Entity) entity.slots[1]) != null)
			GameLogic.initNodeByType((Entity) entity.slots[1]);
	}

	public static int charWidth(Entity sprite, byte ch,
			boolean first, boolean last, boolean alternate,
			Entity glyphs) {
		short[] frames = (short[]) sprite.slots[1];
		int index = (ActionProcessor.lookupCharIndex(
				printedChar(ch, last, glyphs), glyphs));
		int offset;
		if (index == 255) {
			offset = 0;
		} else {
			// Each opcode owns eight shorts in the frame table, so index 3 starts at frames[24];
			// an opcode of 255 means no entry and gives offset 0.
			index <<= 3;
			if (last && alternate)
				offset = frames[index + 2];
			else
				offset = frames[index + 6];
			// When first is false the value at slot +4 is added to the base offset chosen above.
			if (!first)
				offset += frames[index + 4];
		}
		return offset;
	}

	public static void refreshPot(Entity entity) {
		entity = (Entity) (((Entity) Registry.getRoot().slots[9]).slots[11]);

		if (!ActionProcessor.isRootVisible(entity)) {
			entity.intSlots[3] = 5;
			entity.intSlots[1] = 5;
		}
	}

	public static void appendChild(Entity child, Entity list) {
		// An empty list makes the child both head and tail; otherwise the child is linked to the
		// old slot in slots[1], which then points at the child.
		if ((Entity) list.slots[0] == null) {
			list.slots[0] = child;
			list.slots[1] = child;
		} else {
			child.slots[0] = (Entity) list.slots[1];
			list.slots[1] = child;
		}
		// The count rises on every call, and nothing here checks whether the child is already in
		// the list.
		list.intSlots[0] = list.intSlots[0] + 1;
	}

	private static void fillTiled(Entity image, short sourceLeft, short sourceTop,
			short w, short h, short clipX, short clipY, short clipW, short clipH,
			Entity target) {
		ActionProcessor.drawTiled(image, w, h, (short) 0, (short) 0, sourceLeft, sourceTop,
				w, h, clipX, clipY, clipW, clipH, 255, target);
	}

	public static void updateChildren(int i, int value, Entity entity) {
		int size = ((Vector) entity.slots[0]).size();
		for (int index = 0; index < ((Vector) entity.slots[0]).size(); index++) {
			Entity child = (Entity) ((Vector) entity.slots[0])
					.elementAt(index);
			if (child != null) {
				// index is always below size, so every child gets value; the fallback of 0 is
				// never used.
				int childValue = index < size ? value
						: 0;
				ActionProcessor.tick(i, childValue, child);
			}
		}
	}

	public static int findActiveIndex(Vector vector, Entity entity) {
		Entity node = (Entity) entity.slots[3];
		// Moves two steps, skipping any node whose direction is 0 at each step; the loop never
		// ends if every node has direction 0.
		for (int i = 0; i < 2; i++) {
			for (node = Registry.nextNode(node,
					(Entity) entity.slots[7]); getDirection(node) == 0; node = Registry
					.nextNode(node,
							(Entity) entity.slots[7])) {
				/* empty */
			}
		}
		// Returns -1 when the node found is not in the vector.
		return vector.indexOf(node);
	}

	public static void initNode(Entity parent, Entity node) {
		node.slots[2] = parent;
		node.flag = -1;
		parent = (Entity) (((Entity) Registry.getRoot().slots[9]).slots[0]);
		node.slots[0] = parent;
		parent = getCurrentHand();
		node.slots[3] = parent;
	}

	public static void animate(Entity entity) {
		if ((byte) entity.limit == 3 || (byte) entity.limit == 4
				|| (byte) entity.limit == 6) {
			entity.intSlots[1] = 0;
			GameLogic.removeChild(entity,
					(Entity) Registry.getRoot().slots[6]);
		}
		entity.intSlots[2] = 0;
		ActionProcessor.clearSlots(entity);
	}

	public static boolean isPlaying(Entity entity) {
		entity = (Entity) entity.slots[0];
		if (entity != null && (Player) entity.slots[2] != null) {
			boolean playing;
			// The player state is read under the shared lock so the check lines up with other code
			// that uses the same lock; a state of 400 counts as playing.
			synchronized (Registry.getLock()) {
				if (entity != null
						&& GameLogic.getPlayerState(entity) == 400)
					playing = true;
				else
					playing = false;
			}
			return playing;
		}
		return false;
	}

	private static void drawClipped(Entity image, short x, short y,
			short sourceLeft, short sourceTop, short width, short height,
			boolean mirrored, boolean flipped, Entity target) {
		// The drawing flags sit above bit 16: 65536 alone means flipped, 131072 alone means mirrored,
		// and 196608 = 65536 + 131072 means both; they are ORed with 255.
		int transform;
		if (!mirrored) {
			if (flipped)
				transform = 65536;
			else
				transform = 0;
		} else if (flipped)
			transform = 196608;
		else
			transform = 131072;
		drawClipped(image, x, y, sourceLeft, sourceTop, width, height, 255 | transform,
				target);
	}

	public static int getAlignment(Entity entity) {
		if (entity.mode == 40)
			switch (((Entity) entity.slots[18]).intSlots[2]) {
			case 0:
				return 0;
			case 1:
				return 2;
			case 2:
				return 4;
			}
		else
			return entity.intSlots[2];
		// Mode 40 with a selector other than 0, 1 or 2 falls through to 6; selectors 0, 1 and 2
		// map to 0, 2 and 4.
		return 6;
	}

	public static void linkNode(Entity parent, Entity node) {
		node.slots[2] = parent;
		parent = (Entity) (((Entity) Registry.getRoot().slots[9]).slots[0]);
		node.slots[0] = parent;
		parent = getCurrentHand();
		node.slots[3] = parent;
	}

	public static Entity getLastChild(Entity entity) {
		if (((Vector) entity.slots[8]).size() == 0)
			return null;
		return (Entity) (((Vector) entity.slots[8])
				.elementAt(((Vector) entity.slots[8]).size() - 1));
	}

	public static void setParent(Entity parent, Entity entity) {
		if (entity.mode != 152) {
			// Setting the same parent again does nothing; a null parent is stored but the entity
			// is not attached or laid out.
			if ((Entity) entity.slots[2] != parent) {
				entity.slots[2] = parent;
				if (parent == null)
					return;
				Registry.attachNode(entity);
				ActionProcessor.layoutBounds(entity);
			}
		} else
			setParent(parent, (Entity) entity.slots[1]);
	}

	public static void propagateLayout(Entity entity) {
		switch (entity.mode) {
		default:
			Registry.repaintChildren(0, entity);
			break;
		case 22:
		case 71:
		case 113:
		case 151:
		case 190:
		case 119:
		case 198:
		case 5:
		case 176:
		case 142:
		case 149:
		case 94:
			if ((Entity) ((Entity) entity.slots[1]).slots[4] != null)
				propagateLayout((Entity) entity.slots[1]);
			break;
		}
	}

	public static void initBuffer(int mode, int[] values, int length,
			int step, Entity entity) {
		entity.intSlots[1] = mode;
		entity.slots[0] = new int[length];
		entity.intSlots[0] = length;
		entity.intSlots[2] = step;
		for (int i = 0; i < length; i++)
			((int[]) entity.slots[0])[i] = values[i];
	}

	private static boolean isTerminal(Entity entity) {
		if (entity.mode != 119) {
			boolean terminal;
			if (ActionProcessor.phaseIndex((Entity) entity.slots[5]) == 4)
				terminal = isTerminal((Entity) entity.slots[5]);
			else
				terminal = false;
			return terminal;
		}
		if ((byte) entity.cursor == 3)
			return true;
		return false;
	}

	public static void releaseSlot(Entity entity) {
		// A flag of -1 means no slot is held; resetting it to -1 stops the same slot being freed
		// twice.
		if ((byte) entity.flag != -1) {
			Registry.moveToPhase((byte) entity.flag, (Entity) entity.slots[2]);
			entity.flag = (short) -1;
		}
	}

	public static void loadCommands(byte[] bytes, int length,
			Entity entity) {
		// The low four bits of each command choose the buffer at channel + 1, so buffers 1 to 16
		// are used; channel 12 is also copied into buffer 0, so slots[4] needs at least 17
		// entries.
		for (short i = 0; i < length; i++) {
			byte command = bytes[i];
			int channel = command & 0xf;
			ActionProcessor.appendByte(command,
					((ByteList[]) entity.slots[4])[channel + 1]);
			if (channel == 12)
				ActionProcessor.appendByte(command,
						((ByteList[]) entity.slots[4])[0]);
		}
		// The flag marks the entity as loaded; reset() does nothing until it is set.
		entity.flag = (short) 1;
	}

	public static int findSlotByType(Entity entity, int i) {
		int count = entity.intSlots[1];
		for (int index = 0; index < count; index++) {
			Entity child = (GameLogic
					.getChild(index, entity));
			if (child.shortSlots[5] == i)
				return index;
		}
		return -1;
	}

	/**
	 * Values are clamped to 0 to 255 before storing, so 300 becomes 255 and -5 becomes 0.
	 */
	public static void setOpacity(short value, Entity entity) {
		if (value > 255)
			value = (short) 255;
		if (value < 0)
			value = (short) 0;
		entity.level = value;
		entity.offset = ActionProcessor.getHeight(entity);
		for (int i = 0; i < 1; i++)
			setVolume(((Entity[]) entity.slots[1])[i]);
	}

	public static Entity getCurrentHand() {
		return ((Entity) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[2]);
	}

	public static boolean hasPendingUpdate() {
		return (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]).flag != 0);
	}

	public static boolean canAct() {
		return (!isChannelPlaying((byte) 22,
				(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]));
	}

	public static int computeLayoutIndex(Entity entity) {
		int i = GameLogic
				.getVenue((Entity) entity.slots[18]);
		// Counts down from the venue and stops at the first i whose score threshold the
		// value reaches; if none qualifies, the result is 0.
		for (/**/; i > 0; i--) {
			if (((Entity) entity.slots[17]).intSlots[0] >= GameLogic
					.getBuyIn(i, 1))
				break;
		}
		return i;
	}

	public static void ensureChild(Entity entity) {
		if ((Entity) entity.slots[0] == null) {
			Entity child = new Entity(
					(Buffer) entity.slots[1],
					72);
			entity.slots[0] = child;
			GameLogic.setupNode(entity);
		}
	}

	public static void setAllEnabled(boolean enabled) {
		GameLogic.setEnabled(enabled, GameLogic.getSharedTemp());
	}

	public static int getItemCount(Entity entity) {
		if (entity.mode != 68)
			return (((int[]) entity.slots[0]) == null ? 0
					: ((int[]) entity.slots[0]).length);
		return entity.intSlots[0];
	}

	public static void setSeatMarks(byte status, Cell action, Entity entity) {
		if (status == 4)
			entity.shortSlots[1] = (short) 1;
		byte value = action.kind;
		if (value == 6 || value == 7) {
			if (value == 6)
				Registry.setBigBlindMark(false, entity);
			else
				Registry.setBigBlindMark(true, entity);
		}
	}

	public static void alignToParent(Entity entity, Entity parent) {
		ActionProcessor.setLimits(
				(short) ((ActionProcessor
						.entry(entity) - (ActionProcessor
						.entry((Entity) parent.slots[10]))) / 2),
				(short) ((getHeight(entity) - (getHeight((Entity) parent.slots[10]))) / 2),
				(Entity) parent.slots[10]);
	}

	// The cue player (type 56) stops: its channel (slots[0]) lets go of the sound of the old bank.
	public static void removeChild(Entity entity) {
		bindPlayer(null, (Entity) entity.slots[0]);
	}

	public static void propagate(Entity child, Entity entity) {
		if (entity.mode != 50)
			GameLogic.initChild(child,
					entity.intSlots[0], entity);
		else
			propagate(child, (Entity) entity.slots[0]);
	}

	public static void detachAll(Entity entity) {
		ActionProcessor.initList(entity);

		if ((Entity) entity.slots[13] != null)
			ActionDispatcher.releaseNode((Entity) entity.slots[13]);
		if ((Entity) entity.slots[14] != null)
			ActionDispatcher.releaseNode((Entity) entity.slots[14]);
	}

	public static void clearSlot(byte index, Entity entity) {
		if (((Entity[]) entity.slots[0])[index] != null) {
			GameLogic.removeChildAt(index, entity);
			((Entity[]) entity.slots[0])[index] = (Entity) null;
		}
	}

	public static void addChildIfAbsent(Entity child,
			Entity entity) {
		if (entity.mode != 134) {
			if (!Registry.containsNode(child, entity))
				((Vector) entity.slots[0]).addElement(child);
		}
	}

	public static void createSlot(byte index, Entity owner, int i,
			Entity entity) {
		Entity slot = new Entity(index, 183);
		GameLogic.linkTo(owner, slot);
		slot.intSlots[1] = i;
		((Entity[]) entity.slots[0])[index] = slot;
	}

	public static void clearSlots(byte state, Entity entity) {
		for (int i = 0; i < entity.intSlots[0]; i++)
			handleTarget(state, false,
					((Entity[]) entity.slots[5])[(byte) i]);
	}

	public static void rebuild(Entity entity) {
		resetNode(entity);
		ActionProcessor.layoutBounds((Entity) entity.slots[15]);
		GameLogic.layoutSeats((Entity) entity.slots[16],
				entity.intSlots[6]);
		GameLogic.buildManifest(entity);
	}

	public static void updateGameTimer(texasholdem09 midlet) {
		// The cast keeps only the low 32 bits of the clock, so the value wraps; startTime set to
		// -1 means it has not been set yet.
		int now = (int) System.currentTimeMillis();
		if (midlet.startTime == -1)
			midlet.startTime = now;
		if (!midlet.paused && !midlet.stopped && !midlet.hidden && !midlet.busy) {
			Registry.updateTimer((short) 5, (short) 0, (short) 0, (short) 0,
					midlet);
		}
	}

	public static void markDirty(byte index, Entity entity) {
		if (!((boolean[]) entity.slots[0])[index]
				&& !ActionProcessor.isRootVisible(entity))
			((boolean[]) entity.slots[1])[index] = true;
	}

	/**
	 * Grows buffer.data only when index does not fit; the old bytes are copied up to the first
	 * zero, so the old data must hold a zero terminator or the copy reads past its end.
	 */
	public static void ensureCapacity(int index, Buffer buffer) {
		// Nothing is done when index + 1 already fits in the current length.
		if (index + 1 > buffer.data.length) {
			byte[] bytes = buffer.data;
			// Rounds the new size up to the next multiple of 16 above index + 1: index = 20 gives ((21 >>
			// 4) + 1) << 4 = 32, and index = 31 gives ((32 >> 4) + 1) << 4 = 48.
			buffer.data = new byte[((index + 1 >> 4) + 1) << 4];
			byte[] grown = buffer.data;
			// copy up to and including the zero terminator
			for (int i = 0;; i++) {
				byte value = bytes[i];
				grown[i] = value;
				if (value == 0)
					break;
			}
		}
	}

	public static boolean hasChildren(Entity entity) {
		if (entity.mode != 7)
			return hasChildren((Entity) entity.slots[5]);
		if (entity.intSlots[0] > 0)
			return true;
		return false;
	}

	public static void initFromBuffers(Buffer buffer, Buffer other,
			boolean keepEmpty, Entity entity) {
		buffer = new Buffer(buffer);
		entity.slots[1] = buffer;
		buffer = new Buffer(other);
		entity.slots[0] = buffer;
		entity.flag = (short) (keepEmpty ? 1 : 0);
	}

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
                Entity settings = (Entity) ((Entity) root.slots[9])
                        .slots[11];
                // In this flow offset is the step counter. level is not a counter here: it holds a
                // flag computed in step 0 and read in step 1.
                switch ((byte) context.offset) {
                    case 0: {
                        // level becomes 1 when intSlots[2] of the resolved target is positive,
                        // otherwise 0. Step 1 reads this flag to decide whether to post event 18
                        // and wait with no timeout.
                        context.level = (short) (Registry
                                .findHumanSeat(
                                        (Entity) ((Entity) context.slots[2])
                                                .slots[18])
                                .intSlots[2] > 0 ? 1 : 0);

                        // Layout work runs only while the root form is not visible. Either way the
                        // flow still moves on to step 1.
                        if (!ActionProcessor.isRootVisible(settings)) {
                            if (context.level != 0) {
                                // Read the pending total before the field is moved, because it is
                                // copied into profile.intSlots[1] further down.
                                int pendingTotal = ((Entity) ((Entity) context.slots[2])
                                        .slots[18]).intSlots[1];
                                Entity profile = (Entity) ((Entity) root.slots[9])
                                        .slots[2];
                                Entity rootEntity = Registry.getRoot();
                                Entity gameSettings = (Entity) ((Entity) rootEntity.slots[9])
                                        .slots[11];

                                // Form kind 3 pushes the field by the fixed amount 1000000 and
                                // sets intSlots[9] to 5. Kind 2 zeroes intSlots[2] first and
                                // advances by the setting read with index 0. Every other kind
                                // advances by the field's own intSlots[3].
                                if (gameSettings.intSlots[1] == 3) {
                                    ActionProcessor.advancePosition(
                                            1000000, profile);
                                    ((Entity) ((Entity) rootEntity.slots[9])
                                            .slots[2]).intSlots[9] = 5;
                                } else if (gameSettings.intSlots[1] == 2) {
                                    profile.intSlots[2] = 0;
                                    ActionProcessor.advancePosition(
                                            ActionProcessor.readSetting(
                                                    GameLogic.getVenue(gameSettings), 0),
                                            profile);
                                    profile.intSlots[4] = 1;
                                } else {
                                    ActionProcessor.advancePosition(
                                            profile.intSlots[3], profile);
                                }
                                // The chips have left the table: none to pay again.
                                profile.intSlots[3] = -1;

                                // The pending total is copied only for kinds other than 0 and 3,
                                // and only while gameSettings is not visible.
                                if (gameSettings.intSlots[1] != 0
                                        && gameSettings.intSlots[1] != 3
                                        && !ActionProcessor.isRootVisible(gameSettings)) {
                                    profile.intSlots[1] = pendingTotal;
                                }

                                // The venues the bankroll now reaches are unlocked before syncNode,
                                // so the synced node already holds them.
                                GameLogic.unlockVenues(profile);
                                Registry.syncNode(profile);
                            } else {
                                Entity profile = (Entity) ((Entity) root.slots[9])
                                        .slots[2];
                                Entity rootEntity = Registry.getRoot();

                                // Only form kind 2 adjusts intSlots[4] here. In phase 3 the field
                                // is set to 2 (1 is a won tournament, above), the place paid by way
                                // of the counted occupied entries; in any other phase intSlots[4]
                                // is set to 3.
                                if (((Entity) ((Entity) rootEntity.slots[9])
                                        .slots[11]).intSlots[1] == 2) {
                                    if (Registry
                                            .getTableNumber((Entity) ((Entity) rootEntity
                                                    .slots[9]).slots[11]) == 3) {
                                        int resolved = GameLogic.countOccupied(
                                                (Entity) ActionProcessor.getGame(
                                                        (Entity) ((Entity) rootEntity.slots[9])
                                                                .slots[8])
                                                        .slots[18]);
                                        profile.intSlots[2] = resolved;
                                        ActionProcessor.advancePosition(
                                                ActionProcessor.readSetting(
                                                        GameLogic.getVenue((Entity) ((Entity) rootEntity
                                                                .slots[9]).slots[11]),
                                                        profile.intSlots[2]), profile);
                                        profile.intSlots[4] = 2;
                                    } else {
                                        profile.intSlots[4] = 3;
                                    }
                                }

                                // intSlots[3] is set to -1 before normalizeLayout, so the layout
                                // is normalized with that value already in place.
                                profile.intSlots[3] = -1;
                                topUpBankroll(profile);
                                GameLogic.unlockVenues(profile);
                                Registry.syncNode(profile);
                            }

                            recordResult((Entity) ((Entity) root.slots[9])
                                    .slots[22]);
                            Registry.syncNode((Entity) ((Entity) root.slots[9]).slots[22]);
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
                        topUpBankroll((Entity) ((Entity) root.slots[9])
                                .slots[2]);
                        // The game is over: it is no longer saved, nor to be saved.
                        GameLogic.showRound((Entity) ((Entity) root.slots[9]).slots[8]);
                        ((Entity) ((Entity) root.slots[9]).slots[8]).flag = 0;
                        ActionProcessor.startGame((Entity) ((Entity) root.slots[9])
                                .slots[8]);
                        ActionDispatcher.updatePhase((Entity) ((Entity) root.slots[9])
                                .slots[22]);

                        // The result code depends on visibility: -86 when the root form is
                        // visible, -88 when it is not.
                        if (ActionProcessor.isRootVisible(settings)) {
                            dispatchCommand(-86, (Entity) context.slots[1]);
                        } else {
                            dispatchCommand(-88, (Entity) context.slots[1]);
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
                        Registry.playSceneChannel((byte) 13, context);
                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        GameLogic.setAction((byte) 4, context);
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
                                    18 + GameLogic.getVenue((Entity) ((Entity) Registry.getRoot()
                                            .slots[9]).slots[11]),
                                    false,
                                    (Entity) ((Entity) Registry.getRoot()
                                            .slots[9]).slots[14]);
                        }
                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        Registry.playSceneChannel((byte) 18, context);
                        advanceTo((byte) 2, context);
                        return;
                    }
                    case 2: {
                        Registry.playSceneChannel((byte) 19, context);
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
                        GameLogic.setAction((byte) 1, context);
                        return;
                    }
                }
                return;
            }
            case 149: {
                Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                Entity table = (Entity) ((Entity) context.slots[2])
                        .slots[18];
                int size = getSize(table);

                // In this flow limit is the step counter. level holds the "something changed" flag
                // that sets the delays in steps 5 and 6, and offset is the flag read in step 3.
                switch ((byte) context.limit) {
                    case 0: {
                        // Clear the change flag at the start of each round. Step 0 is re-entered
                        // from step 6.
                        context.level = 0;
                        ActionProcessor.resetEntries(seatViews);
                        GameLogic.refreshSelected(seatViews);

                        // When intSlots[3] is zero or less, the flow skips to step 7 and ends the
                        // turn.
                        if (table.intSlots[3] > 0) {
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
                        int targetSlot = Registry.amountFor(table.intSlots[3] - 1, table);

                        assignSource(new Buffer(targetSlot),
                                (Entity) headerVal.slots[1]);
                        advanceTo((byte) 2, context);
                        return;
                    }
                    case 2: {
                        // Each pass re-reads slots[3], so the same node is compared size times.
                        // When the action is 5, intSlots[2] is lowered to seat's value.
                        for (int idx = 0; idx < size; idx++) {
                            Entity hand = (Entity) context.slots[3];
                            Entity seat = ActionProcessor.findSelectable(hand);

                            if (seat != null) {
                                if (Registry.compareScores(hand.intSlots[2], seat.intSlots[3]) > 0) {
                                    GameLogic.setAction((byte) 3, seat);
                                } else {
                                    GameLogic.setAction((byte) 5, seat);
                                    hand.intSlots[2] = seat.intSlots[3];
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
                                || ActionProcessor.processState((Entity) ((Entity) context.slots[2])
                                        .slots[3])) {
                            advanceTo((byte) 4, context);
                        }
                        return;
                    }
                    case 4: {
                        // Record whether all flags match, before grouping, so that later rounds
                        // can skip the wait in step 3.
                        context.offset = (short) (ActionProcessor
                                .allFlagsMatch(table) ? 1 : 0);
                        ActionProcessor.collectBest(
                                (Vector) context.slots[4],
                                table.intSlots[3] - 1, table);
                        Registry.playSceneChannel((byte) 14, context);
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
                            byte base = Registry.getLocalSeatIndex();

                            for (int idx = 0; idx < ((Vector) context.slots[4])
                                    .size(); idx++) {
                                Entity entry = (Entity) ((Vector) context.slots[4])
                                        .elementAt(idx);
                                target = entry;
                                targetSlot = ActionProcessor.indexOf(
                                        entry, table);

                                if (targetSlot != base) {
                                    GameLogic.updateSeatView(targetSlot, true,
                                            entry.intSlots[2],
                                            true, seatViews);
                                    context.level = 1;
                                }
                            }

                            // Kind 1 is chosen only after the loop, so the loop compares every
                            // entry against the base taken before it.
                            Registry.notifyChange((byte) 1);

                            GameLogic.distribute((Vector) context.slots[4],
                                    table.intSlots[3] - 1, table);
                            // targetSlot and target come from the last vector entry. When the
                            // vector is empty, targetSlot stays -1 and target stays null.
                            Entity chipsView = GameLogic.getChild(
                                    ((Entity[]) seatViews.slots[5])[targetSlot]);
                            // Chips change by the difference between the entry value and the
                            // current child value. For example, 120 - 80 gives 40.
                            Registry.setCountLength(
                                    (target.intSlots[2] - Registry.getValueOf(
                                            resolveTarget(chipsView))),
                                    currentSelection());

                            for (int idx = 0; idx < ((Vector) context.slots[4])
                                    .size(); idx++) {
                                Entity entry = (Entity) ((Vector) context.slots[4])
                                        .elementAt(idx);
                                GameLogic.applyFrame(ActionProcessor
                                        .indexOf(entry, table), entry,
                                        seatViews);
                            }

                            // Wait 250 only if something was refreshed.
                            delayB = context.level != 0 ? 250 : 0;
                        } else {
                            GameLogic.distribute(
                                    (Vector) context.slots[4],
                                    table.intSlots[3] - 1,
                                    table);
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
                            Registry.playSceneChannel((byte) 24, context);
                        }

                        setHandle((byte) 0, delayA, context);
                        return;
                    }
                    case 7: {
                        GameLogic.setAction((byte) 8, context);
                        return;
                    }
                }
                return;
            }
            case 190: {
                Entity table = (Entity) ((Entity) context.slots[2])
                        .slots[18];
                // In this flow offset is the step counter. finished defers triggerEvent until
                // after the switch, so it fires only from step 4.
                boolean finished = false;
                switch ((byte) context.offset) {
                    case 0: {
                        if (ActionProcessor.processState((Entity) ((Entity) context.slots[2])
                                .slots[2])) {
                            advanceTo((byte) 1, context);
                        }
                        break;
                    }
                    case 1: {
                        if (context.level == 0) {
                            Cell valA = new Cell();
                            Entity hand = (Entity) context.slots[3];
                            int valB;

                            // hand.offset is set to 1 before the two cells are stored. It may
                            // be changed to 3 below when a reorder is needed.
                            hand.offset = 1;
                            valA.kind = 6;

                            // Each amount is capped by its limit. For example, a value of 80 with
                            // a limit of 50 stores 50.
                            if (((Entity) hand.slots[11])
                                    .intSlots[2] < Registry.getSmallBlind((Entity) hand.slots[13])) {
                                valB = ((Entity) hand.slots[11]).intSlots[2];
                            } else {
                                valB = Registry.getSmallBlind((Entity) hand.slots[13]);
                            }

                            valA.value = valB;

                            GameLogic.setPosition(valA, (Entity) hand.slots[11]);

                            Entity target = (Entity) hand.slots[11];
                            // The previous slots[0] is kept in slots[4] before the target replaces
                            // it, and stepNode then runs on that new pair. The same swap is
                            // repeated for slots[10].
                            hand.slots[4] = (Entity) hand.slots[0];
                            hand.slots[0] = target;
                            GameLogic.stepNode(hand);

                            valA.kind = 7;

                            if (((Entity) hand.slots[10]).intSlots[2] < Registry.getCount((Entity) hand.slots[13]))
                                valB = ((Entity) hand.slots[10]).intSlots[2];
                            else
                                valB = Registry.getCount((Entity) hand.slots[13]);

                            valA.value = valB;

                            GameLogic.setPosition(valA, (Entity) hand.slots[10]);

                            target = (Entity) hand.slots[10];
                            hand.slots[4] = (Entity) hand.slots[0];
                            hand.slots[0] = target;
                            GameLogic.stepNode(hand);

                            // When a reorder is needed, state 3 is initialized. Regions are
                            // compacted only if initializing cleared the need for a reorder.
                            if (ActionProcessor.isBehind(hand)) {
                                hand.offset = 3;
                                rebuildStream(hand);

                                if (!ActionProcessor.isBehind(hand)) {
                                    GameLogic.endBettingRound(hand);
                                }
                            }
                        }

                        // When in range, wait 2500 in step 3 and then go on to step 2. Otherwise
                        // go to step 2 at once.
                        if (ActionDispatcher.isInRange((Entity) context.slots[3])) {
                            setHandle((byte) 3, 2500, context);
                        } else {
                            advanceTo((byte) 2, context);
                        }

                        break;
                    }
                    case 2: {
                        Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                        Entity hand = (Entity) context.slots[3];
                        Entity smallBlindSeat = (Entity) hand.slots[11];
                        Entity bigBlindSeat = (Entity) hand.slots[10];
                        byte targetSlot = ActionProcessor.indexOf(smallBlindSeat,
                                table);

                        // Marks for the two slots are updated, slots[10] before slots[11].
                        Registry.updateMarks(ActionProcessor.indexOf(bigBlindSeat, table),
                                getDirection(bigBlindSeat), Registry.getCellOf(bigBlindSeat),
                                seatViews);
                        Registry.updateMarks(targetSlot,
                                getDirection(smallBlindSeat), Registry.getCellOf(smallBlindSeat),
                                seatViews);

                        if (ActionProcessor.isHumanSeat(bigBlindSeat)
                                || ActionProcessor.isHumanSeat(smallBlindSeat)) {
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
                    GameLogic.setAction((byte) 3, context);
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
                    Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                    Entity table = (Entity) ((Entity) context.slots[2])
                            .slots[18];
                    byte dealerIndex = ActionProcessor.indexOf((Entity) ((Entity) context.slots[3])
                            .slots[3],
                            table);
                    byte smallBlindIndex = ActionProcessor.indexOf((Entity) ((Entity) context.slots[3])
                            .slots[11],
                            table);
                    byte bigBlindIndex = ActionProcessor.indexOf((Entity) ((Entity) context.slots[3])
                            .slots[10],
                            table);
                    // The blind seats are refreshed only when they differ from the dealer's, and the
                    // dealer's only when in range, so no slot is refreshed twice.
                    if (dealerIndex != smallBlindIndex)
                        GameLogic.clearHighlight(smallBlindIndex, seatViews);

                    if (dealerIndex != bigBlindIndex)
                        GameLogic.clearHighlight(bigBlindIndex, seatViews);

                    if (finFlag)
                        GameLogic.clearHighlight(dealerIndex, seatViews);
                }

                switch ((byte) context.level) {
                    case 0: {
                        Entity formEntity = (Entity) ((Entity) context.slots[1])
                                .slots[22];
                        int postAction = -1;
                        int idx = 0;
                        int idxEnd = -1;

                        switch (targetSlot) {
                            case 4: {
                                actionTypeFlag = 8;

                                Entity hand = (Entity) context.slots[3];
                                Entity counters;
                                Entity humanSeat;
                                // Kind 4 draws three times. Kinds 6 and 8 draw once.
                                for (int idx2x = 0; idx2x < 3; idx2x++) {
                                    ActionProcessor.copyByte((Entity) hand.slots[7]);
                                }

                                counters = (Entity) ((Entity) Registry.getRoot()
                                        .slots[9]).slots[22];

                                if (isEditable(Registry.findHumanSeat(ActionProcessor.getActiveScreen()))) {
                                    Entity rootEntity = Registry.getRoot();
                                    Entity currentHand = getCurrentHand();
                                    humanSeat = Registry.findHumanSeat((Entity) ActionProcessor.getGame((Entity) ((Entity) rootEntity
                                            .slots[9]).slots[8]).slots[18]);

                                    ActionProcessor.adjustCounter((byte) 2, 1, counters);
                                    Registry.adjustTotal((byte) 1, 1, counters);

                                    // Chip 2, 3 or 4 is placed according to whether the resolved
                                    // target is slots[10], slots[11] or neither.
                                    if ((Entity) currentHand.slots[10] == humanSeat)
                                        Registry.adjustTotal((byte) 2, 1, counters);
                                    else if ((Entity) currentHand.slots[11] == humanSeat)
                                        Registry.adjustTotal((byte) 3, 1, counters);
                                    else
                                        Registry.adjustTotal((byte) 4, 1, counters);
                                }

                                hand.offset = 5;
                                rebuildStream(hand);

                                if (!ActionProcessor.isBehind(hand)) {
                                    GameLogic.endBettingRound(hand);
                                }

                                applyStateBits((byte) 2, formEntity);
                                idx = 1;
                                idxEnd = 3;
                                postAction = 15;
                                break;
                            }
                            case 6: {
                                actionTypeFlag = 6;

                                Entity hand = (Entity) context.slots[3];
                                ActionProcessor.copyByte((Entity) hand.slots[7]);
                                hand.offset = 7;
                                rebuildStream(hand);

                                if (!ActionProcessor.isBehind(hand)) {
                                    GameLogic.endBettingRound(hand);
                                }

                                applyStateBits((byte) 3, formEntity);
                                idx = 4;
                                idxEnd = 4;
                                postAction = 16;
                                break;
                            }
                            case 8: {
                                actionTypeFlag = 6;
                                Entity hand = (Entity) context.slots[3];
                                Entity counters;

                                ActionProcessor.copyByte((Entity) hand.slots[7]);
                                counters = (Entity) ((Entity) Registry.getRoot().slots[9])
                                        .slots[22];

                                if (isEditable(Registry.findHumanSeat(ActionProcessor.getActiveScreen()))) {
                                    Registry.adjustTotal((byte) 6, 1, counters);
                                    ActionProcessor.adjustCounter((byte) 3, 1, counters);
                                }

                                hand.offset = 9;
                                rebuildStream(hand);

                                if (!ActionProcessor.isBehind(hand)) {
                                    GameLogic.endBettingRound(hand);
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
                            applyFlagsAt((byte) idx2, addedKinds[idx2], formEntity);
                        }

                        advanceTo((byte) 1, context);
                        Registry.playSceneChannel((byte) postAction, context);
                        GameLogic.setAction((byte) 4, context);
                        break;
                    }
                }

                if (25 != actionTypeFlag) {
                    Registry.playCue(actionTypeFlag, false, (Entity) ((Entity) Registry
                            .getRoot().slots[9]).slots[14]);
                }
                return;
            }
            case 151: {
                switch ((byte) context.offset) {
                    case 0: {
                        Entity table = (Entity) ((Entity) context.slots[2])
                                .slots[18];
                        Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                        byte targetSlot = ActionProcessor.indexOf(
                                (Entity) context.slots[4], table);
                        Entity chipsView = GameLogic.getChild(
                                ((Entity[]) seatViews.slots[5])[targetSlot]);
                        Registry.setCountLength(
                                (((Entity) context.slots[4]).intSlots[2] - Registry.getValueOf(
                                        resolveTarget(chipsView))),
                                currentSelection());
                        GameLogic.applyFrame(targetSlot, (Entity) context.slots[4],
                                seatViews);

                        int delayA = context.level != 0 ? 500 : 0;
                        Registry.playSceneChannel((byte) 24, context);
                        setHandle((byte) 1, delayA, context);
                        return;
                    }
                    case 1: {
                        GameLogic.setAction((byte) 9, context);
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
                    Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                    Entity gameTable = (Entity) ((Entity) context.slots[2])
                            .slots[18];

                    switch ((byte) context.cursor) {
                        case 0: {
                            GameLogic.clearTurn(
                                    (Entity) context.slots[1]);

                            // When the record is flagged, it takes step 7 if in range, else step
                            // 12.
                            if (((Entity) context.slots[3]).flag != 0) {
                                Registry.setTurnUnderway(false, context);

                                if (isInRange((Entity) context.slots[3])) {
                                    advanceTo((byte) 7, context);
                                    break;
                                }

                                advanceTo((byte) 12, context);
                                break;
                            }

                            Registry.setTurnUnderway(true, context);

                            if (!ActionProcessor.isHumanSeat(owner)
                                    && !ActionProcessor.isPending(((Entity[]) ((Entity) Registry.getRoot().slots[9])
                                            .slots[4])[(13)])) {
                                advanceTo((byte) 1, context);
                                break;
                            }

                            byte wKind = (byte) ((Entity) context.slots[3]).offset;
                            if (wKind != 3) {
                                byte rank = GameLogic.streetIndex(wKind);
                                // When the owner lacks the rank's flag, level is set to 0 and the
                                // flow stays on this step. Kind 3 skips the rank check.
                                if (!((boolean[]) owner.slots[6])[rank]) {
                                    context.level = 0;
                                    break;
                                }
                            }

                            context.level = 1;
                            Registry.chooseAction((Entity) context.slots[3], owner);
                            advanceTo((byte) 3, context);
                            break;
                        }
                        case 1: {
                            if ((byte) ((Entity) context.slots[3]).offset != 3) {
                                byte rank = GameLogic.streetIndex((byte) ((Entity) context.slots[3]).offset);
                                if (!((boolean[]) owner.slots[6])[rank]) {
                                    context.level = 0;
                                    break;
                                }
                            }

                            context.level = 1;
                            Registry.chooseAction((Entity) context.slots[3], owner);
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
                                GameLogic.refreshAt(ActionProcessor.indexOf(owner, gameTable),
                                        true, seatViews);
                            }

                            setHandle((byte) 2, 1000, context);
                            break;
                        }
                        case 2: {
                            // When the limits entity has a non-zero level, the flow only
                            // refreshes. Otherwise event 8 takes precedence over event 9.
                            if (((Entity) context.slots[2]).level != 0) {
                                byte targetSlot = ActionProcessor.indexOf(owner, gameTable);
                                if (GameLogic.isSelected(((Entity[]) seatViews.slots[5])[targetSlot])) {
                                    GameLogic.refreshAt(targetSlot, false, seatViews);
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
                            // The flow waits on step 3 until the seat views have loaded.
                            // Only then is an empty cell stored and the flow moved to step 4. Events
                            // that fire after advanceTo see step 4.
                            if (!Registry.isLoading(seatViews)) {
                                GameLogic.setPosition(new Cell(), owner);
                                advanceTo((byte) 4, context);
                                Registry.postEvent((byte) 12, context);
                            }
                            break;
                        }
                        case 5: {
                            GameLogic.stepNode((Entity) context.slots[3]);

                            Entity table = (Entity) ((Entity) context.slots[2])
                                    .slots[18];
                            byte targetSlot = ActionProcessor.indexOf(owner,
                                    table);
                            Entity playerEntity = Registry.getSeatViews((Entity) context.slots[1]);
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
                            int num = Registry.getPot(table);

                            assignSource(new Buffer(num), (Entity) headerVal.slots[1]);

                            int loopPri = -1;
                            // Wait 1000 unless the owner starts a block. Direction 2 instead goes
                            // to step 6, which then returns to step 0.
                            if (!ActionProcessor.isHumanSeat(owner)) {
                                loopPri = 1000;
                            }

                            if (getDirection(owner) == 2) {
                                Registry.playSceneChannel((byte) 21, context);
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
                            if (ActionProcessor.processState((Entity) ((Entity) context.slots[2])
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
                                showSeatText(true, (byte) -1, seatViews);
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
                        Registry.startNextPhase(context);
                    }
                }
                return;
            }
            case 113: {
                Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                Entity dimLayout = (Entity) ((Entity) Registry.getRoot()
                        .slots[9]).slots[12];
                switch ((byte) context.level) {
                    case 0: {
                        Registry.setFlagged(true, dimLayout);

                        Entity table = (Entity) ((Entity) context.slots[2])
                                .slots[18];
                        int resolved = capacityOf((Entity) context.slots[2]);

                        for (int idx = 0; idx < resolved; idx++) {
                            byte targetSlot = (byte) idx;
                            Entity seat = GameLogic.findByType(targetSlot, table);

                            setLayerImage(seat, targetSlot, seatViews);
                        }

                        advanceTo((byte) 1, context);
                        return;
                    }
                    case 1: {
                        if (ActionProcessor.isActive(seatViews)) {
                            processQueue((Entity) context.slots[2], seatViews);
                            Registry.setFlagged(false, dimLayout);
                            advanceTo((byte) 2, context);
                        }
                        return;
                    }
                    case 2: {
                        GameLogic.setAction((byte) 2, context);
                        return;
                    }
                }
                return;
            }
            default: {
                Entity seatViews = Registry.getSeatViews((Entity) context.slots[1]);
                Entity table = (Entity) ((Entity) context.slots[2])
                        .slots[18];
                // Default flow: level is the step counter. Steps 0 to 3 repeat for each last
                // child, removing one child per pass, until none are left.
                switch ((byte) context.level) {
                    case 0: {
                        Entity seat = getLastChild((Entity) context.slots[3]);

                        // With no child left, the flow goes to step 4 or step 5 depending on the
                        // direction of the resolved target.
                        if (seat == null) {
                            if (getDirection(Registry.findHumanSeat((Entity) context.slots[3])) == 0) {
                                advanceTo((byte) 4, context);
                            } else {
                                advanceTo((byte) 5, context);
                            }
                        } else if (ActionProcessor.isHumanSeat(seat)) {
                            advanceTo((byte) 1, context);
                        } else {
                            ActionProcessor.playAction(ActionProcessor.indexOf(seat,
                                    table),
                                    true, 0,
                                    seatViews);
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
                        Entity seat = getLastChild((Entity) context.slots[3]);
                        // The cell is stored and the slot refreshed only for a child that does not
                        // start a block. The action is reset for every child.
                        if (!ActionProcessor.isHumanSeat(seat)) {
                            byte targetSlot = ActionProcessor.indexOf(
                                    seat,
                                    table);
                            Entity target = ((Entity[]) seatViews
                                    .slots[5])[(targetSlot)];

                            handleTarget((byte) 4, false, target);
                            GameLogic.refreshAt(targetSlot, false,
                                    seatViews);
                        }

                        GameLogic.setAction((byte) 0, seat);
                        Entity hand = (Entity) context.slots[3];

                        // Remove the last child so that step 0 sees the previous child next. If
                        // the vector is already empty, nothing is removed.
                        if (((Vector) hand.slots[8])
                                .size() != 0) {
                            ((Vector) hand.slots[8])
                                    .removeElementAt(((Vector) hand.slots[8])
                                            .size() - 1);
                        }

                        advanceTo((byte) 0, context);
                        return;
                    }
                    case 4: {
                        if (ActionProcessor.processState((Entity) ((Entity) context.slots[2])
                                .slots[1])) {
                            advanceTo((byte) 5, context);
                        }
                        return;
                    }
                    case 5: {
                        if (canAct()) {
                            GameLogic.setAction((byte) 9, context);
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

/**
 * Dispatches per-entity actions keyed on mode; fields such as level, offset, cursor and limit are
 * read as a byte, so a stored 255 also reads as -1, the "first pass" marker in most cases.
 */
    /**
     * Mode 75 counts as active when slots[0] is set; every other mode uses the flag field.
     */
    public static boolean canAdvance(Entity e) {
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
                GameLogic.updateView((Entity) e.slots[1]);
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
                    Entity counters = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[22];
                    Registry.adjustTotal((byte) 0, 1, counters);
                    ActionProcessor.adjustCounter((byte) 0, 1, counters);
                    Registry.playSceneChannel((byte) 20, e);
                    advanceTo((byte) 0, e);
                }
                return;
            case 22:
                clearSlots((byte) 4, Registry.getSeatViews((Entity) e.slots[1]));
                applyStateBits((byte) 0, (Entity) ((Entity) e.slots[1]).slots[22]);
                processTurn(ActionProcessor.getHeader((Entity) e.slots[1]));
                Registry.setVisible(false, (Entity) ((Entity) ((Entity) e.slots[1]).slots[22]).slots[1]);
                Registry.setVisible(false, (Entity) ActionProcessor.getSlot(Registry.getSeatViews((Entity) e.slots[1])).slots[11]);
                GameLogic.propagateToRoot((Entity) e.slots[2]);
                if ((byte) e.offset == -1) {
                    advanceTo((byte) 0, e);
                    return;
                }
                e.level = 1;
                return;
            case 71:
                refreshSelection(e);
                return;
            case 94:
                GameLogic.updateView((Entity) e.slots[1]);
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
                    advanceTo((byte) 0, e);
                }
                return;
            case 119:
                // On the first pass the next step depends on whether a reorder is needed; later
                // passes lock and register only once the engine reports readiness.
                if ((byte) e.cursor == -1) {
                    if (ActionProcessor.isBehind((Entity) e.slots[3])) {
                        advanceTo((byte) 0, e);
                    } else {
                        advanceTo((byte) 12, e);
                    }
                } else {
                    if (Registry.isReadyFor(e)) {
                        Registry.setLocked(true, (Entity) e.slots[2]);
                        Registry.setCurrentPhase(e);
                    }
                }
                GameLogic.updateView((Entity) e.slots[1]);
                refreshSelection(e);
                return;
            case 142:
                {
                    GameLogic.updateView((Entity) e.slots[1]);
                    Entity in = (Entity) e.slots[1];
                    setState(0, (Entity) in.slots[6]);
                    Registry.setPartState(0, 27, in);
                    if ((byte) e.offset == -1) {
                        advanceTo((byte) 0, e);
                    }
                    return;
                }
            case 149:
                ((Entity) e.slots[2]).offset = 0;
                GameLogic.updateView((Entity) e.slots[1]);
                // offset is 1 only when every flag under slots[18] matches; it is computed before
                // the first-pass check and again after locking on later passes, since locking can
                // change the flags.
                e.offset = (short) (ActionProcessor.allFlagsMatch((Entity) ((Entity) e.slots[2]).slots[18]) ? 1 : 0);
                if ((byte) e.limit == -1) {
                    if (e.offset == 0) {
                        // Action 21 is queued only on the first pass and only when the flags do
                        // not all match.
                        Registry.playSceneChannel((byte) 21, e);
                    }
                    advanceTo((byte) 0, e);
                    Entity counters = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[22];
                    Entity screen = Registry.findLocalSeat(ActionProcessor.getActiveScreen());
                    if (isEditable(screen)) {
                        ActionProcessor.adjustCounter((byte) 4, 1, counters);
                        Entity holder = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[8];
                        Entity localSeat = Registry.findLocalSeat((Entity) ActionProcessor.getGame(holder).slots[18]);
                        // The low four bits select which counter records this completion; values 7
                        // to 9 also mark a row dirty, and values outside 3 to 9 only count the
                        // generic counter 4.
                        switch ((byte) (localSeat.intSlots[3] & 0x0F)) {
                            case 3:
                                ActionProcessor.adjustCounter((byte) 6, 1, counters);
                                return;
                            case 4:
                                ActionProcessor.adjustCounter((byte) 7, 1, counters);
                                return;
                            case 5:
                                ActionProcessor.adjustCounter((byte) 8, 1, counters);
                                return;
                            case 6:
                                ActionProcessor.adjustCounter((byte) 9, 1, counters);
                                return;
                            case 7:
                                markDirty((byte) 13, counters);
                                ActionProcessor.adjustCounter((byte) 10, 1, counters);
                                return;
                            case 8:
                                markDirty((byte) 14, counters);
                                ActionProcessor.adjustCounter((byte) 11, 1, counters);
                                return;
                            case 9:
                                markDirty((byte) 15, counters);
                                ActionProcessor.adjustCounter((byte) 12, 1, counters);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                } else {
                    Registry.setLocked(true, (Entity) e.slots[2]);
                    Registry.setCurrentPhase(e);
                    e.offset = (short) (ActionProcessor.allFlagsMatch((Entity) ((Entity) e.slots[2]).slots[18]) ? 1 : 0);
                }
                return;
            case 151:
                {
                    ((Entity) e.slots[2]).offset = 0;
                    Entity entHeader = (Entity) ((Entity) e.slots[2]).slots[18];
                    Entity dispatcher = Registry.getSeatViews((Entity) e.slots[1]);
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
                        if (idx != Registry.getLocalSeatIndex()) {
                            GameLogic.updateSeatView(idx, true, ((Entity) e.slots[4]).intSlots[2], true, dispatcher);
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
                    Entity hand = (Entity) e.slots[3];
                    Entity blinds = (Entity) hand.slots[13];
                    // Mode 28 nodes are refreshed in place; any other mode is released.
                    if (blinds.mode != 28) {
                        ActionDispatcher.releaseNode(blinds);
                    } else {
                        ActionProcessor.resetStackCounts(blinds);
                    }
                    Entity counters = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[22];
                    if (counters.mode != 28) {
                        ActionDispatcher.releaseNode(counters);
                    } else {
                        ActionProcessor.resetStackCounts(counters);
                    }
                    ActionProcessor.resetState((Entity) hand.slots[7]);
                    hand.offset = 12;

                    // Redistribution only runs for type 2 with fewer than three children and more
                    // than two matching entries, and only when the looked-up entity's direction is
                    // non-zero.
                    if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 2
                        && Registry.getTableNumber((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]) < 3
                        && ActionProcessor.countMatching((byte) 0, (Entity) ((Entity) e.slots[3]).slots[7]) > 2) {

                        boolean playerBool = getDirection(Registry.findLocalSeat((Entity) e.slots[3])) == 0;
                        if (!playerBool) {
                            ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[7]++;

                            GameLogic.handleEvent((Entity) ((Entity) e.slots[3]).slots[13]);
                            GameLogic.propagateToRoot((Entity) e.slots[2]);
                            Entity flowHand = (Entity) e.slots[3];
                            Entity dispatcher = Registry.getSeatViews((Entity) e.slots[1]);
                            Entity[] hotspots = (Entity[]) flowHand.slots[9];
                            Entity table = (Entity) flowHand.slots[7];

                            Entity root = Registry.getRoot();
                            Entity currentHand = (Entity) ((Entity) ((Entity) root.slots[9]).slots[8]).slots[2];

                            // First target hotspot index: 4 for two children, plus 3 per further
                            // child; at most three entries are placed from here, so with ten
                            // hotspots this needs at most four children, which the guard above
                            // (fewer than 3) keeps to 4.
                            int spot = 4 + 3 * (Registry.getTableNumber((Entity) ((Entity) root.slots[9]).slots[11]) - 2);
                            int moved = 0;
                            int last = ActionProcessor.lastIndex(ActionProcessor.getGame((Entity) ((Entity) root.slots[9]).slots[8]));
                            // Move at most three matching entries into consecutive hotspots
                            for (int p = 0; p < last && moved < 3; p++) {
                                if (getDirection(GameLogic.findByType((byte) p, table)) == 0) {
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
                                    ActionProcessor.setSlot((byte) p, GameLogic.getStartingChips(currentHand), hotspots[spot], false, table);
                                    hotspots[spot].intSlots[2] = p;

                                    ActionProcessor.resetState(GameLogic.findByType((byte) p, table));
                                    Entity ent = ((Entity[]) dispatcher.slots[5])[(byte) p];
                                    if (ent.mode != 92) {
                                        ent.shortSlots[3] = 0;
                                        handleTarget((byte) 5, false, ent);
                                    } else {
                                        ent.shortSlots[6] = 1;
                                        ent.shortSlots[3] = 0;
                                        handleTarget((byte) 5, false, ent);
                                    }
                                    spot++;
                                    moved++;
                                }
                            }
                            // Shuffling, raising the dispatcher flag and reshuffling the buffer
                            // follow the moves so the deck reflects the new placement before
                            // action 15 is queued.
                            ActionProcessor.dealCards(table);
                            dispatcher.flag = 1;
                            Registry.restartOdds(ActionProcessor.getGame((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]));
                            Registry.playSceneChannel((byte) 15, e);
                        }

                    }
                    advanceTo((byte) 0, e);
                }
                return;
            case 190:
                if ((byte) e.offset == -1) {
                    advanceTo((byte) 0, e);
                    return;
                }
                e.level = 1;
                return;
            case 198:
                if ((byte) e.level == -1) {
                    advanceTo((byte) 0, e);
                }
                GameLogic.updateView((Entity) e.slots[1]);
                advanceState(e);
                refreshSelection(e);
                return;
            default:
                {
                    Entity owner = Registry.getSeatViews((Entity) e.slots[1]);
                    if ((byte) e.level == -1) {
                        Entity source = (Entity) e.slots[3];
                        if (source.mode != 66) {
                            Registry.dealHand(source);
                        } else {
                            Registry.dealHand(source);
                            source.offset = 0;
                            ((Vector) source.slots[8]).removeAllElements();

                            source.intSlots[3] = 0;
                            source.intSlots[0] = 0;
                            source.intSlots[1] = 0;
                            source.flag = 0;

                            Entity previousBigBlind = (Entity) source.slots[10];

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
                            if (previousBigBlind == (Entity) source.slots[10]) {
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
                                        if (!ActionProcessor.isHumanSeat(nn)) {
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

                    GameLogic.updateView((Entity) e.slots[1]);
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
                                ActionProcessor.setLimits(Registry.getX((Entity) seatObject.slots[9]), (short) 30, target);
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
                            advanceTo((byte) 0, e);
                            return;
                        }
                        advanceTo((byte) 2, e);
                    }
                    return;
                }
        }
    }

    public static void drawFrame(Entity canvas, Entity node) {
        switch (node.mode) {
            case 43: {
                // frame built from up to eight border parts plus optional header, icon and button parts
                short[] rect = buildRect(node);
                short left = rect[0];
                short top = rect[1];
                short width = rect[2];
                short height = rect[3];
                // Each part takes eight shorts in slots[1], so the part count is the array length
                // divided by eight; 64 shorts give eight parts.
                int partCount = ((short[]) ((Entity) node.slots[4]).slots[1]).length >> 3;
                Entity frame = (Entity) node.slots[4];
                Entity image = (Entity) frame.slots[0];
                short topHeight = Registry.getPartHeight(0, frame);
                short topEdgeHeight = Registry.getPartHeight(1, frame);
                short leftWidth = GameLogic.entryValue(0, frame);
                short rightWidth = GameLogic.entryValue(2, frame);
                // Blank columns to the right of the top-right part: its frame width minus its x
                // offset and its drawn width. The right edge pieces are pulled left by this
                // amount.
                int rightPad = getFrameWidth(2, frame) - getOffsetX(2, frame) - rightWidth;
                short midLeftWidth = 0;
                short midRightWidth = 0;
                short bottomLeftWidth = 0;
                short bottomRightWidth = 0;
                int topRows = topHeight;
                int topEdgeRows = topEdgeHeight;
                short bottomHeight = 0;
                int bottomPadRight = 0;
                short bottomEdgeHeight = 0;
                int rightPadBottom = 0;
                int bottomPad = 0;
                int rightPadMiddle = 0;
                // With three parts or fewer, only the top row is drawn. The middle and bottom
                // sizes stay zero, so the later sums treat them as absent.
                if (partCount > 3) {
                    bottomHeight = Registry.getPartHeight(5, frame);
                    bottomEdgeHeight = Registry.getPartHeight(6, frame);
                    midLeftWidth = GameLogic.entryValue(3, frame);
                    midRightWidth = GameLogic.entryValue(4, frame);
                    bottomLeftWidth = GameLogic.entryValue(5, frame);
                    bottomRightWidth = GameLogic.entryValue(7, frame);
                    rightPadMiddle = rightPad;
                    rightPadBottom = rightPad;
                    // Blank rows below the bottom-left part. The bottom pieces are lifted by this
                    // amount so they sit flush with the frame's lower edge.
                    bottomPad = Registry.getFrameHeight(5, frame) - ActionProcessor.readShortAt(5, frame) - bottomHeight;
                    bottomPadRight = bottomPad;
                }
                int bottomRows = bottomHeight;
                int bottomEdgeRows = bottomEdgeHeight;
                // shrink top and bottom rows when the frame is lower than both together
                if (partCount > 3 && height < topHeight + bottomHeight) {
                    // When one side is smaller than half the height, it keeps its full size and
                    // the other side takes the rest. Otherwise each gets half, and the bottom also
                    // gets the odd row. For height 7 with 5 and 5, that gives top 3 and bottom 4.
                    int half = height / 2;
                    if (topHeight < half) {
                        bottomRows = height - topHeight;
                    } else if (bottomHeight < half) {
                        topRows = height - bottomHeight;
                    } else {
                        topRows = half;
                        bottomRows = height - half;
                    }
                    int edgeRows = topEdgeHeight;
                    // The edge strips must not be taller than the corner rows they sit beside.
                    if (topRows < topEdgeHeight) {
                        edgeRows = topRows;
                    }
                    topEdgeRows = edgeRows;
                    int lowerEdgeRows = bottomEdgeRows;
                    if (bottomRows < bottomEdgeRows) {
                        lowerEdgeRows = bottomRows;
                    }
                    bottomEdgeRows = lowerEdgeRows;
                }
                int leftCols = leftWidth;
                int rightCols = rightWidth;
                int midLeftCols = midLeftWidth;
                int bottomLeftCols = bottomLeftWidth;
                int midRightCols = midRightWidth;
                int bottomRightCols = bottomRightWidth;
                // shrink left and right columns when the frame is narrower than both together
                if (width < leftWidth + rightWidth) {
                    // This splits the width the same way as the height: for width 9 with 6 and 6
                    // it gives left 4 and right 5.
                    int half = width / 2;
                    if (leftWidth < half) {
                        rightCols = width - leftWidth;
                    } else if (rightWidth < half) {
                        leftCols = width - rightWidth;
                    } else {
                        leftCols = half;
                        rightCols = width - half;
                    }
                    // The middle side columns are capped at the shrunk corner widths. The bottom
                    // corners take the shrunk widths exactly.
                    if (leftCols < midLeftCols) {
                        midLeftCols = leftCols;
                    }
                    if (rightCols < midRightCols) {
                        midRightCols = rightCols;
                    }
                    bottomLeftCols = leftCols;
                    bottomRightCols = rightCols;
                }
                int middleX = left + leftCols;
                // This can be zero when the corners use up the whole width; the tiled edges then
                // cover no columns.
                int middleWidth = width - leftCols - rightCols;
                int middleHeight = height - topRows - bottomRows;
                int midBandWidth = width - midLeftCols - midRightCols;
                int bottomBandWidth = width - bottomLeftCols - bottomRightCols;
                int middleY = top + topRows;
                int midBandX = left + midLeftCols;
                if (partCount >= 8) {
                    int headerHeight = middleHeight;
                    // The header band is at most 23 rows tall and never taller than the middle
                    // area.
                    if (23 < middleHeight) {
                        headerHeight = 23;
                    }
                    // The middle fill is drawn first so that the icon, header, buttons and borders
                    // are painted over it.
                    GameLogic.drawClipped((short) midBandX, (short) middleY, (short) midBandWidth, (short) middleHeight, true,
                            ((short[]) node.slots[5])[0], ((short[]) node.slots[5])[1], ((short[]) node.slots[5])[2], canvas);
                    int iconWidth = GameLogic.entryValue(11, frame);
                    if (midBandWidth < iconWidth) {
                        iconWidth = midBandWidth;
                    }
                    int remaining = middleHeight - headerHeight;
                    int iconHeight = Registry.getPartHeight(11, frame);
                    if (remaining < iconHeight) {
                        iconHeight = remaining;
                    }
                    // The icon sits directly under the header and is clipped to the rows left
                    // below it.
                    int belowHeader = middleY + headerHeight;
                    if (hasFlags(2, node)) {
                        drawClipped(image, (short) midBandX, (short) belowHeader, GameLogic.entryKey(11, frame),
                                ActionProcessor.getShortAt(11, frame), (short) iconWidth, (short) iconHeight, false, false, canvas);
                    }
                    if (hasFlags(4, node)) {
                        GameLogic.drawClipped((short) midBandX, (short) middleY, (short) midBandWidth, (short) headerHeight, true,
                                ((short[]) node.slots[6])[0], ((short[]) node.slots[6])[1], ((short[]) node.slots[6])[2], canvas);
                    }
                    int buttonWidth = GameLogic.entryValue(8, frame);
                    if (midBandWidth < buttonWidth) {
                        buttonWidth = midBandWidth;
                    }
                    short buttonHeight = Registry.getPartHeight(8, frame);
                    if (hasFlags(1, node)) {
                        // The button is aligned with the inner edge of the right border, after the
                        // right padding is removed.
                        short buttonX = (short) (left + midLeftCols + midBandWidth - rightPadMiddle - buttonWidth);
                        short buttonY = (short) middleY;
                        short sourceX = GameLogic.entryKey(8, frame);
                        // When the band is narrower than the button, the source is shifted right
                        // so the right end of the button stays visible.
                        int cropped = GameLogic.entryValue(8, frame) - midBandWidth;
                        if (cropped < 0) {
                            cropped = 0;
                        }
                        drawClipped(image, buttonX, buttonY, (short) (sourceX + cropped), ActionProcessor.getShortAt(8, frame),
                                (short) buttonWidth, buttonHeight, false, false, canvas);
                    }
                    // Flag 32 takes priority over flag 64; only one of parts 9 and 10 is drawn,
                    // sitting on the bottom border.
                    if (hasFlags(32, node) || hasFlags(64, node)) {
                        int part;
                        if (hasFlags(32, node)) {
                            part = 9;
                        } else {
                            part = 10;
                        }
                        drawClipped(image, (short) (left + bottomLeftWidth), (short) (middleY + middleHeight - bottomPad - buttonHeight),
                                GameLogic.entryKey(part, frame), ActionProcessor.getShortAt(part, frame), (short) buttonWidth,
                                buttonHeight, false, false, canvas);
                    }
                }
                drawClipped(image, (short) (left + getOffsetX(0, frame)), (short) (top + ActionProcessor.readShortAt(0, frame)),
                        GameLogic.entryKey(0, frame), ActionProcessor.getShortAt(0, frame), (short) leftCols, (short) topRows,
                        false, false, canvas);
                fillTiled(image, GameLogic.entryKey(1, frame), ActionProcessor.getShortAt(1, frame),
                        GameLogic.entryValue(1, frame), topEdgeHeight, (short) middleX,
                        (short) (top + ActionProcessor.readShortAt(1, frame)), (short) middleWidth, (short) topEdgeRows, canvas);
                // This uses the right part of the source, so a shrunk right corner keeps its outer
                // edge. For width 10, trimmed to 7, the source is shifted by 3.
                drawClipped(image, (short) (middleX + middleWidth - rightPad), (short) (top + ActionProcessor.readShortAt(2, frame)),
                        (short) (GameLogic.entryKey(2, frame) + rightWidth - rightCols), ActionProcessor.getShortAt(2, frame),
                        (short) rightCols, (short) topRows, false, false, canvas);
                if (partCount > 3) {
                    fillTiled(image, GameLogic.entryKey(3, frame), ActionProcessor.getShortAt(3, frame), midLeftWidth,
                            Registry.getPartHeight(3, frame), (short) (left + getOffsetX(3, frame)), (short) middleY,
                            (short) midLeftCols, (short) middleHeight, canvas);
                    fillTiled(image, (short) (GameLogic.entryKey(4, frame) + midRightWidth - midRightCols),
                            ActionProcessor.getShortAt(4, frame), midRightWidth, Registry.getPartHeight(4, frame),
                            (short) (left + midLeftCols + midBandWidth - rightPadMiddle), (short) middleY, (short) midRightCols,
                            (short) middleHeight, canvas);
                    drawClipped(image, (short) (left + getOffsetX(5, frame)), (short) (middleY + middleHeight - bottomPad),
                            GameLogic.entryKey(5, frame), (short) (ActionProcessor.getShortAt(5, frame) + bottomHeight - bottomRows),
                            (short) bottomLeftCols, (short) bottomRows, false, false, canvas);
                    fillTiled(image, GameLogic.entryKey(6, frame),
                            (short) (ActionProcessor.getShortAt(6, frame) + bottomEdgeHeight - bottomEdgeRows),
                            GameLogic.entryValue(6, frame), bottomEdgeHeight, (short) (left + bottomLeftWidth),
                            (short) (middleY + (height - topRows - bottomEdgeRows) - bottomPad), (short) bottomBandWidth,
                            (short) bottomEdgeRows, canvas);
                    drawClipped(image, (short) (left + bottomLeftCols + bottomBandWidth - rightPadBottom),
                            (short) (middleY + middleHeight - bottomPadRight),
                            (short) (GameLogic.entryKey(7, frame) + bottomRightWidth - bottomRightCols),
                            (short) (ActionProcessor.getShortAt(7, frame) + Registry.getPartHeight(7, frame) - bottomRows),
                            (short) bottomRightCols, (short) bottomRows, false, false, canvas);
                }
                // The default drawing runs after the frame, on top of all frame parts.
                GameLogic.drawNode(canvas, node);
                return;
            }
            case 51: {
                // text, drawn line by line when it spans several lines
                Buffer text = (Buffer) node.slots[3];
                Entity font = (Entity) node.slots[2];
                // An empty text, where the first char is zero, draws nothing.
                if (text.data[0] == 0) {
                    return;
                }
                if (font == null) {
                    return;
                }
                // Line-by-line drawing is used only when cursor is set and there is more than one
                // line. Otherwise the whole text is drawn as one run.
                if (node.cursor != 0 && node.shortSlots[1] > 1) {
                    int[] lineRanges = (int[]) node.slots[4];
                    short lineCount = node.shortSlots[1];
                    short x = node.offset;
                    short y = node.limit;
                    short width = node.index;
                    short height = node.level;
                    short firstLine = node.shortSlots[0];
                    byte align = (byte) node.phase;
                    short[] lineWidths = (short[]) node.slots[5];
                    if (font == null) {
                        return;
                    }
                    int lineHeight = ActionProcessor.findRecordByte(font);
                    // The first visible line is shorter by the leading. Every following line takes
                    // the full line height.
                    int firstLineHeight = lineHeight - ActionProcessor.getLeading(font);
                    short drawX = (short) (x + canvas.state);
                    short originY = canvas.phase;
                    short drawY = (short) (y + originY);
                    boolean horizontallyInside = drawX >= canvas.limit
                            && (short) (drawX + width - 1) <= (short) (canvas.limit + canvas.cursor - 1);
                    short clipTop = canvas.index;
                    short clipBottom = (short) (canvas.index + canvas.offset - 1);
                    short bottom = (short) (drawY + height - 1);
                    int hiddenRows = clipTop - drawY;
                    int line = firstLine;
                    int visibleTop = drawY;
                    // skip the lines above the clip area
                    if (hiddenRows > 0) {
                        visibleTop = drawY + hiddenRows;
                        if (hiddenRows > firstLineHeight) {
                            // Rows left after the first line are divided by the full line height
                            // to find the first visible line. With 30 hidden rows, a first line of
                            // 12 and lines of 10, this skips to firstLine + 2.
                            line = firstLine + 1 + (hiddenRows - firstLineHeight) / lineHeight;
                            // From the first visible line on, every line counts as full height.
                            firstLineHeight = lineHeight;
                        }
                    }
                    // If every line is above the clip area, nothing is drawn.
                    if (line > lineCount - 1) {
                        return;
                    }
                    short visibleBottom = bottom;
                    if (bottom > clipBottom) {
                        visibleBottom = clipBottom;
                    }
                    int skipped = (line - firstLine) * lineHeight;
                    short lineY = (short) (drawY - canvas.phase + skipped);
                    int topLimit = visibleTop - originY;
                    int bottomLimit = visibleBottom - originY;
                    int current = line;
                    int lineTop = y + skipped;
                    int lineBottom = lineTop + firstLineHeight;
                    do {
                        // The flag is set only for lines that lie fully inside the clip area both
                        // ways. Lines that are only partly visible are drawn with it cleared.
                        canvas.flag = (short) (horizontallyInside && lineTop >= topLimit && lineBottom - 1 <= bottomLimit ? 1 : 0);
                        // Each range packs the last char index in the high 16 bits and the first
                        // in the low 16, so the length is end - start + 1.
                        int end = lineRanges[current] >> 16;
                        int start = lineRanges[current] & 0xffff;
                        GameLogic.renderText(canvas, text, (short) (x + computeDelta(align, width, lineWidths[current])), lineY, start,
                                end - start + 1, font);
                        lineY += lineHeight;
                        current++;
                        lineTop = lineBottom;
                        lineBottom += lineHeight;
                    } while (current < lineCount && lineTop <= bottomLimit);
                    // The flag is cleared after drawing so it does not carry into the next draw on
                    // canvas.
                    canvas.flag = 0;
                    return;
                }
                short x = node.offset;
                short y = node.limit;
                short width = node.index;
                short height = node.level;
                byte align = (byte) node.phase;
                int length = node.intSlots[0];
                short lineWidth = ((short[]) node.slots[5])[0];
                if (text.data[0] == 0) {
                    return;
                }
                short drawX = (short) (x + canvas.state);
                short drawY = (short) (y + canvas.phase);
                short clipX = canvas.limit;
                short clipY = canvas.index;
                short clipWidth = canvas.cursor;
                short clipHeight = canvas.offset;
                // When the text lies fully inside the clip area, the flag is set. When it lies
                // partly inside, the text is drawn with the flag cleared. When it lies wholly
                // outside, nothing is drawn.
                if (drawX >= clipX && drawY >= clipY && (short) (drawX + width - 1) <= (short) (clipX + clipWidth - 1)
                        && (short) (drawY + height - 1) <= (short) (clipY + clipHeight - 1)) {
                    canvas.flag = 1;
                } else {
                    boolean intersects = drawX + width > clipX && drawY + height > clipY && clipX + clipWidth > drawX
                            && clipY + clipHeight > drawY;
                    if (!intersects) {
                        return;
                    }
                }
                // The flag is always cleared after this single run is drawn.
                GameLogic.renderText(canvas, text, (short) (x + computeDelta(align, width, lineWidth)), y, 0, length, font);
                canvas.flag = 0;
                return;
            }
            case 130:
                GameLogic.drawNode(canvas, node);
                return;
            case 150:
                if ((Entity) node.slots[3] == null) {
                    return;
                }
                drawSprite(node.intSlots[0], canvas, node.offset, node.limit, node.index, node.level, node.cursor != 0, node.state != 0, node.phase != 0, node.shortSlots[0] != 0, (Entity) node.slots[3]);
                return;
            case 185: {
                Entity image = (Entity) node.slots[2];
                if (image == null) {
                    return;
                }
                short cursor = node.cursor;
                short state = node.state;
                int i;
                // Cursor and state give the upper bits: 0, 0x10000, 0x20000 or 0x30000. These are
                // combined with the low byte 0xFF.
                if (cursor == 0) {
                    if (state != 0) {
                        i = 0x10000;
                    } else {
                        i = 0;
                    }
                } else if (state != 0) {
                    i = 0x30000;
                } else {
                    i = 0x20000;
                }
                int mask = computeFlags(0xFF | i, node.phase != 0, node.shortSlots[0] != 0);
                // When neither phase nor shortSlots[0] is set, the image is drawn using the
                // entity's computed size. Otherwise the whole image is drawn scaled to the offset,
                // limit, index and level box.
                if (node.phase == 0 && node.shortSlots[0] == 0) {
                    drawClipped(image, Registry.getX(node), GameLogic.getKind(node), (short) 0, (short) 0, ActionProcessor.entry(node), getHeight(node), mask, canvas);
                    return;
                }
                ActionProcessor.drawTiled(image, image.level, image.flag, (short) 0, (short) 0, (short) 0, (short) 0, image.level, image.flag, node.offset, node.limit, node.index, node.level, mask, canvas);
                return;
            }
            case 202:
                GameLogic.drawClipped(node.offset, node.limit, node.index, node.level, node.cursor != 0, ((short[]) node.slots[2])[0], ((short[]) node.slots[2])[1], ((short[]) node.slots[2])[2], canvas);
                return;
            default:
                GameLogic.drawNode(canvas, node);
        }
    }

    public static void releaseChildren(Entity node) {
        // The child array is released using the count in intSlots[1]. The slot is then cleared so
        // the children are not released a second time.
        if ((Entity[]) node.slots[8] != null) {
            releaseAll((Entity[]) node.slots[8], node.intSlots[1]);
            node.slots[8] = null;
        }
    }

    public static boolean dispatchCommand(int command, Entity entity) {
        switch (entity.mode) {
            case 29: {
                boolean handled = false;
                if (isReadyAt((byte) 25, (Entity) entity.slots[16]) || ActionProcessor.hasEntry((byte) 25, (Entity) entity.slots[16]))
                    handled = true;
                if (!handled) {
                    handled = true;
                    switch (command) {
                        case 5:
                        case 6:
                        case 7:
                            if ((Entity) entity.slots[4] == null) {
                                switch (command) {
                                    case 5:
                                        if (meetsMinimum(entity.intSlots[6], (Entity) entity.slots[17]) && (byte) entity.limit == 8) {
                                            if (GameLogic.isSettled(entity))
                                                ActionProcessor.spawnNode(6, 7, 12, true, 19, entity);
                                            else
                                                dispatchCommand(7, entity);
                                        }
                                        break;
                                    case 6: {
                                        Entity target = (Entity) entity.slots[18];
                                        target.intSlots[3] = target.intSlots[1] = 2;
                                        ActionProcessor.startGame(entity);
                                        break;
                                    }
                                    case 7: {
                                        Entity target = (Entity) entity.slots[18];
                                        target.intSlots[3] = target.intSlots[1] = 1;
                                        ActionProcessor.startGame(entity);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                            Registry.post(command, entity);
                            break;
                        case 15: {
                            Entity target = (Entity) entity.slots[18];
                            target.intSlots[3] = target.intSlots[1] = 0;
                            ActionProcessor.startGame(entity);
                            break;
                        }
                        case 17:
                            ((Entity) entity.slots[17]).intSlots[1] = -1;
                            break;
                        case 19: {
                            Entity target = (Entity) entity.slots[18];
                            target.intSlots[3] = target.intSlots[1] = 3;
                            ActionProcessor.startGame(entity);
                            break;
                        }
                        case 21:
                            ((Entity) entity.slots[17]).level = 0;
                            break;
                        case 22:
                            Registry.post(23, entity);
                            break;
                        case 23:
                            Registry.confirm(entity);
                            break;
                        case 24:
                            ActionDispatcher.propagateLayout(entity);
                            break;
                        default:
                            handled = false;
                            break;
                    }
                }
                if (command == 13) {
                    leaveScreen(entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 40: {
                boolean handled = false;
                if (command == -77) {
                    if (entity.mode != 29)
                        leaveScreen(entity);
                    else
                        leaveScreen(entity);
                    // The game is set up from the screen's choices (kind, stake, blind level).
                    updateMetrics(entity);
                    dispatchCommand(-74, entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 143: {
                boolean handled = false;
                Entity first = (Entity) Registry.getResource(5, (Entity) entity.slots[3]);
                Entity second = (Entity) Registry.getResource(6, (Entity) entity.slots[3]);
                if (command != 0 && (command == -46 || command == first.shortSlots[5]
                        || command == second.shortSlots[5])) {
                    Buffer target = (Buffer) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[15]).slots[1];
                    Registry.copyBuffer(
                            (Buffer) ((Entity[]) entity.slots[16])[((Entity) entity.slots[15]).intSlots[2]].slots[1],
                            target);
                    Entity list = (Entity) Registry.getResource(4, (Entity) entity.slots[3]);
                    if (list.intSlots[1] > 0) {
                        short selected = GameLogic.getChild(list.intSlots[2], list).shortSlots[5];
                        handled = true;
                        int promptId = -36;
                        switch (selected) {
                            case -35:
                                promptId = -37;
                                break;
                            case -34:
                                break;
                            case -30:
                                ActionDispatcher.enqueueSegment((Buffer) Registry.getResource(11, (Entity) entity.slots[3]), -68, true, entity);
                                return handled;
                            default:
                                if (handleDefault(selected))
                                    return true;
                                return false;
                        }
                        ActionProcessor.spawnNode(promptId, -68, 17, false, -1, entity);
                    }
                } else if (handleDefault(command))
                    handled = true;
                else
                    handled = false;
                return handled;
            }
            case 102: {
                boolean showNotice = (command == -54 && !hasPendingUpdate());
                boolean refresh = (command == -61 && !GameLogic.isReady());
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                Entity messages = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14];
                if (showNotice)
                    Registry.playCue(2, false, messages);
                if (refresh)
                    ActionDispatcher.refreshCurrent(500);
                if (command == 10 || command == 11)
                    ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag = (short) (command == 11 ? 1 : 0);
                if (command == 11)
                    Registry.refresh((Entity) ((Entity) Registry.getRoot().slots[9]).slots[24]);
                // The options are saved as they change (and the tips shown once, cleared above).
                if (command == 11)
                    Registry.syncNode((Entity) ((Entity) Registry.getRoot().slots[9]).slots[24]);
                Registry.syncNode((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]);
                return handled;
            }
            case 120: {
                boolean handled = false;
                if (command == -71) {
                    ActionProcessor.pushItem(
                            new Entity(entity,
                                    (Entity) entity.slots[7],
                                    (Entity) entity.slots[6],
                                    (byte) ((Entity) entity.slots[15]).intSlots[2],
                                    false, 39), true, entity);
                    handled = true;
                }
                if (!handled && !handleDefault(command))
                    return false;
                return true;
            }
            case 116:
                if (command == -97) {
                    Entity option = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
                    if (((Entity) entity.slots[15]).intSlots[2] == 1)
                        option.flag = 1;
                    else
                        option.flag = 0;
                }
                if (handleDefault(command))
                    return true;
                return false;
            case 73: {
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                if (command == -54 || command == -55) {
                    if (handleDefault(-90))
                        handled = true;
                    else
                        handled = false;
                }
                return handled;
            }
            case 77:
            case 90:
            case 104:
            case 141:
            case 171:
                return handleDefault(command);
            case 161: {
                if (command == -20) {
                    ((Entity) entity.slots[28]).flag = 1;
                    Entity panel = (Entity) entity.slots[28];
                    short previous = panel.level;
                    panel.level = 1;
                    resetTimers((Entity) panel.slots[5]);
                    panel.level = previous;
                }
                boolean handled = handleDefault(command);
                if ((Entity) entity.slots[26] != null) {
                    Entity overlay = (Entity) entity.slots[26];
                    if ((Entity) overlay.slots[6] != null && ActionProcessor.isActive((Entity) overlay.slots[6]))
                        handled = dispatchCommand(command, (Entity) entity.slots[26]);
                }
                return handled;
            }
            case 201: {
                boolean handled = false;
                if (handleDefault(command))
                    handled = true;
                if (!handled && command <= -99 && command >= -139) {
                    Entity list = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[21];
                    short index = (short) ActionProcessor.languageOfCommand(command);
                    ActionProcessor.clearSlot(index);
                    ActionProcessor.setHeight(index, list);
                    Registry.syncNode(list);
                    if (handleDefault(-90))
                        handled = true;
                    else
                        handled = false;
                }
                return handled;
            }
            case 126: {
                boolean handled = true;
                if (command == -93) {
                    Cell cell = new Cell();
                    switch (((Entity) entity.slots[16]).intSlots[2]) {
                        case 0:
                            ActionProcessor.copyState((Cell) entity.slots[10], cell);
                            break;
                        case 1:
                            ((Cell) entity.slots[12]).value = entity.intSlots[4];
                            ActionProcessor.copyState((Cell) entity.slots[12], cell);
                            break;
                        case 2:
                            ActionProcessor.copyState((Cell) entity.slots[9], cell);
                            break;
                        case 3:
                            ActionProcessor.copyState((Cell) entity.slots[11], cell);
                            break;
                        default:
                            break;
                    }
                    GameLogic.setPosition(cell, (Entity) getCurrentHand().slots[0]);
                    dispatchCommand(-68, (Entity) entity.slots[0]);
                } else {
                    handled = false;
                }
                return handled;
            }
            default:
                if (handleDefault(command))
                    return true;
                return false;
        }
    }

    private static boolean handleDefault(int command) {
        return Registry.handleCommand(command, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[5]);
    }

    // Writes the state of the node into the stream, according to the node's type.
    public static void saveState(Entity stream, Entity node) {
        switch (node.mode) {
            case 174:
                for (int i = 0; i < 5; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[0])[i], stream);
                ActionProcessor.setFlag(true, stream);
                break;
            case 26:
                Registry.writeByte((byte) node.level, stream);
                Registry.writeByte((byte) node.flag, stream);
                ActionProcessor.setFlag(true, stream);
                break;
            case 176:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 113:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 142:
                Registry.writeByte((byte) node.offset, stream);
                ActionProcessor.writeBoolean(node.level != 0, stream);
                break;
            case 100:
                Registry.writeInt(node.intSlots[0], stream);
                Registry.writeInt(node.intSlots[6], stream);
                Registry.writeInt(node.intSlots[8], stream);
                Registry.writeInt(node.intSlots[5], stream);
                Registry.writeInt(node.intSlots[3], stream);
                Registry.writeByte((byte) node.intSlots[2], stream);
                Registry.writeByte((byte) node.intSlots[7], stream);
                Registry.writeByte((byte) node.intSlots[4], stream);
                Registry.writeByte((byte) node.intSlots[1], stream);
                Registry.writeInt(node.intSlots[9], stream);
                ActionProcessor.writeBoolean(node.level != 0, stream);
                ActionProcessor.writeBoolean(node.flag != 0, stream);
                for (int i = 0; i < 5; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[0])[i], stream);
                ActionProcessor.setFlag(true, stream);
                break;
            case 94:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 68: {
                ActionProcessor.seekTo(0, node);
                boolean active = node.level != 0;
                Registry.writeInt(active ? 1 : 0, stream);
                GameLogic.writeBytes((byte[]) node.slots[0], getItemCount(node), stream);
                node.flag = 0;
                break;
            }
            case 28:
                for (int i = 0; i < 16; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[0])[i], stream);
                for (int i = 0; i < 16; i++)
                    ActionProcessor.writeBoolean(((boolean[]) node.slots[1])[i], stream);
                for (int i = 0; i < 24; i++)
                    Registry.writeInt(((int[]) node.slots[2])[i], stream);
                for (int i = 0; i < 9; i++)
                    Registry.writeInt(((int[]) node.slots[4])[i], stream);
                Registry.writeInt(node.intSlots[0], stream);
                ActionProcessor.setFlag(true, stream);
                break;
            case 53:
                ActionProcessor.writeBoolean(node.offset != 0, stream);
                Registry.writeByte(ActionProcessor.phaseIndex((Entity) node.slots[5]), stream);
                Registry.writeByte((byte) ((Entity) node.slots[5]).flag, stream);
                saveState(stream, (Entity) node.slots[12]);
                saveState(stream, (Entity) node.slots[16]);
                saveState(stream, (Entity) node.slots[15]);
                saveState(stream, (Entity) node.slots[7]);
                saveState(stream, (Entity) node.slots[6]);
                saveState(stream, (Entity) node.slots[8]);
                saveState(stream, (Entity) node.slots[13]);
                saveState(stream, (Entity) node.slots[14]);
                saveState(stream, (Entity) node.slots[9]);
                saveState(stream, (Entity) node.slots[10]);
                saveState(stream, (Entity) node.slots[11]);
                saveState(stream, (Entity) node.slots[2]);
                break;
            case 5:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 198:
                Registry.writeByte((byte) node.level, stream);
                break;
            case 111:
                Registry.writeByte((byte) node.limit, stream);
                break;
            case 22:
                Registry.writeByte((byte) node.offset, stream);
                break;
            case 190:
                Registry.writeByte((byte) node.offset, stream);
                break;
            case 119:
                Registry.writeByte((byte) node.cursor, stream);
                ActionProcessor.writeBoolean(node.limit != 0, stream);
                ActionProcessor.writeBoolean(node.index != 0, stream);
                break;
            case 149: {
                Entity owner = (Entity) ((Entity) node.slots[3]).slots[7];
                byte count = (byte) ((Vector) node.slots[4]).size();
                Registry.writeByte((byte) node.limit, stream);
                Registry.writeByte(count, stream);
                for (byte index = 0; index < count; index++)
                    Registry.writeByte(ActionProcessor.indexOf((Entity) ((Vector) node.slots[4]).elementAt(index), owner), stream);
                // pad the remaining slots with zeros
                int size = ActionDispatcher.capacityOf(owner);
                for (byte index = count; index < size; index++)
                    Registry.writeByte((byte) 0, stream);
                break;
            }
            case 151: {
                Entity owner = (Entity) ((Entity) node.slots[3]).slots[7];
                Registry.writeByte((byte) node.offset, stream);
                ActionProcessor.writeBoolean(node.level != 0, stream);
                Registry.writeByte(ActionProcessor.indexOf((Entity) node.slots[4], owner), stream);
                break;
            }
            case 163:
                Registry.writeByte((byte) node.intSlots[1], stream);
                Registry.writeByte((byte) node.intSlots[3], stream);
                Registry.writeByte((byte) node.intSlots[5], stream);
                Registry.writeByte((byte) node.intSlots[4], stream);
                Registry.writeByte((byte) node.intSlots[6], stream);
                Registry.writeByte((byte) node.intSlots[2], stream);
                Registry.writeByte((byte) node.intSlots[0], stream);
                Registry.writeByte((byte) node.intSlots[7], stream);
                ActionProcessor.setFlag(true, stream);
                break;
            default: {
                Entity panel = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14];
                short mode = panel.flag;
                Entity child = (Entity) panel.slots[0];
                short status;
                synchronized (Registry.getLock()) {
                    status = child.limit;
                }
                short language = getLanguage();
                short count = GameLogic.getOffset(node);
                boolean enabled = isActive(GameLogic.getSharedTemp());
                ActionProcessor.writeBoolean(mode != 0, stream);
                ActionProcessor.writeShort(status, stream);
                Registry.writeByte((byte) 0, stream);
                ActionProcessor.writeBoolean(false, stream);
                ActionProcessor.writeShort((short) 0, stream);
                ActionProcessor.writeShort((short) 0, stream);
                ActionProcessor.writeBoolean(enabled, stream);
                Registry.writeInt(language, stream);
                Registry.writeInt(count, stream);
                Registry.writeInt(0, stream);
                ActionProcessor.writeBoolean(node.flag != 0, stream);
                ActionProcessor.setFlag(true, stream);
                break;
            }
        }
    }

    // Reads the state of the node from the stream, according to the node's type.
    public static void loadState(Entity stream, Entity node) {
        switch (node.mode) {
            case 134: {
                ActionDispatcher.readItems(stream, node);
                short length = GameLogic.readShort(stream);
                short[] values = GameLogic.readShorts(length, stream);
                node.slots[1] = values;
                Vector vector = (Vector) node.slots[0];
                vector.setSize(length / 2);
                break;
            }
            case 139: {
                Entity layout = (Entity) ActionProcessor.readValue((byte) 112, true, false, stream);
                node.slots[1] = layout;
                Entity table = (Entity) ActionProcessor.readValue((byte) 37, true, false, stream);
                node.slots[0] = table;
                Entity source = (Entity) node.slots[1];
                if (source instanceof Entity && GameLogic.isDescendant(source.mode, (short) 83)) {
                    ((Entity) node.slots[0]).slots[1] = (short[]) ((Entity) node.slots[1]).slots[2];
                    short[] glyphs = (short[]) ((Entity) node.slots[0]).slots[1];
                    int count = ((short[]) ((Entity) node.slots[0]).slots[1]).length >> 3;
                    Entity font = (Entity) node.slots[1];
                    // build the lookup from character code to glyph index
                    if (((short[]) font.slots[3])[1] == 0) {
                        int first = glyphs[7] & 0xff;
                        int last = glyphs[(count - 1 << 3) + 7] & 0xff;
                        short[] lookup = (short[]) font.slots[3];
                        for (int code = first; code <= last; code++)
                            lookup[2 + code - first] = -1;
                        for (int index = 0; index < count; index++)
                            lookup[2 + (glyphs[(index << 3) + 7] & 0xff) - first] = (short) index;
                        lookup[0] = (short) first;
                        lookup[1] = (short) (last - first + 1);
                    }
                }
                break;
            }
            case 180: {
                GameLogic.loadPlayer(stream, node);
                break;
            }
            case 202: {
                ActionDispatcher.readHeader(stream, node);
                node.cursor = (short) (ActionDispatcher.readBoolean(stream) ? 1 : 0);
                Registry.readShorts(stream, (short[]) node.slots[2]);
                break;
            }
            case 188: {
                ActionDispatcher.readNodeData(stream, node);
                Entity child = (Entity) ActionProcessor.readValue((byte) 67, true, false, stream);
                node.slots[4] = child;
                node.shortSlots[1] = (short) (ActionDispatcher.readBoolean(stream) ? 1 : 0);
                byte value = ActionDispatcher.readByte(stream);
                node.shortSlots[4] = value;
                short id = GameLogic.readShort(stream);
                node.shortSlots[5] = id;
                break;
            }
            case 82: {
                ActionDispatcher.initFields(stream, node);
                break;
            }
            case 189: {
                ActionDispatcher.initFields(stream, node);
                int index = ActionProcessor.readInt(stream);
                byte value = ActionDispatcher.readByte(stream);
                node.shortSlots[3] = value;
                if (index >= 0)
                    GameLogic.refreshRange(index, false, node);
                break;
            }
            case 46: {
                int total = ActionProcessor.readInt(stream);
                int remaining = total;
                short tableCount = GameLogic.readShort(stream);
                short extraLength = GameLogic.readShort(stream);
                boolean keepData = ActionDispatcher.readBoolean(stream);
                int headerSize = 33;
                int tableSize = tableCount * 3;
                if (tableCount > 0) {
                    tableSize += 12;
                    headerSize = 33 + tableSize;
                }
                if (extraLength > 0) {
                    headerSize += extraLength + 12;
                    remaining = total - (extraLength + 4);
                }
                byte[] data = new byte[headerSize + (4 + remaining - 21 + 10 + 4)];
                int offset = ActionProcessor.writeBytes(stream, 17, data, Registry.putString("\u8950\u4e47\u0d0a\u1a0a\u0000\r\u4948\u4452", data, 0)) + tableSize;
                if (extraLength > 0) {
                    data[offset++] = 0;
                    data[offset++] = 0;
                    data[offset++] = (byte) (extraLength >>> 8);
                    data[offset++] = (byte) (extraLength & 0xff);
                    offset = ActionProcessor.writeBytes(stream, extraLength + 4, data, Registry.putString("\u7452\u4e53", data, offset));
                }
                Registry.putString("\u0000\u0000\u4945\u4e44\uae42", data,
                        ActionProcessor.writeBytes(stream, remaining - 21, data,
                                Registry.putString("\u4944\u4154", data, ActionProcessor.writeBytes(stream, 4, data, offset))));
                byte[] auxData = (byte[]) ActionProcessor.readValue((byte) 33, false, false, stream);
                if (auxData != null)
                    GameLogic.loadImage(data, auxData, node);
                else
                    GameLogic.loadImage(data, null, node);
                if (!keepData)
                    data = null;
                node.slots[0] = data;
                break;
            }
            case 168: {
                ActionDispatcher.readHeader(stream, node);
                break;
            }
            case 195: {
                Entity source = (Entity) ActionProcessor.readValue((byte) 21, true, false, stream);
                node.level = source.level;
                node.flag = source.flag;
                byte[] data = (byte[]) ActionProcessor.readValue((byte) 33, false, false, stream);
                Registry.bind(source, data, node);
                node.slots[2] = source;
                break;
            }
            case 197: {
                ActionDispatcher.readItems(stream, node);
                break;
            }
            case 150: {
                node.slots[2] = null;
                GameLogic.loadFlags(stream, node);
                Entity table = (Entity) ActionProcessor.readValue((byte) 37, true, false, stream);
                node.slots[3] = table;
                int size = ActionProcessor.readInt(stream);
                node.intSlots[0] = size;
                Registry.showFrame(node.intSlots[0], node);
                break;
            }
            case 185: {
                GameLogic.loadFlags(stream, node);
                break;
            }
            case 16: {
                String contentType;
                switch (ActionProcessor.readInt(stream)) {
                    case 10:
                        contentType = "audio/amr";
                        break;
                    case 9:
                        contentType = "Undefined";
                        break;
                    case 7:
                        contentType = "text/x-imelody";
                        break;
                    case 0:
                        contentType = "audio/x-wav";
                        break;
                    case 5:
                        contentType = "audio/x-tone-seq";
                        break;
                    case 3:
                        contentType = "";
                        break;
                    case 2:
                        contentType = "Undefined";
                        break;
                    case 1:
                        contentType = "audio/midi";
                        break;
                    case 4:
                        contentType = "audio/aac";
                        break;
                    case 6:
                        contentType = "application/x-smaf";
                        break;
                    case 12:
                        contentType = "Undefined";
                        break;
                    case 8:
                        contentType = "audio/mpeg";
                        break;
                    case 11:
                        contentType = "Undefined";
                        break;
                    default:
                        contentType = "Undefined";
                        break;
                }
                Entity clip = new Entity(42);
                node.slots[0] = clip;
                ((Entity) node.slots[0]).slots[1] = contentType;
                loadState(stream, (Entity) node.slots[0]);
                break;
            }
            case 42: {
                Entity value = ActionProcessor.readEntity(stream, (Entity) node.slots[0]);
                node.slots[0] = value;
                break;
            }
            case 45: {
                GameLogic.loadPlayer(stream, node);
                short[] values = (short[]) ActionProcessor.readValue((byte) 89, false, false, stream);
                node.slots[2] = values;
                break;
            }
            case 47: {
                short[] values = (short[]) ActionProcessor.readValue((byte) 52, false, false, stream);
                node.slots[1] = values;
                Entity child = (Entity) ActionProcessor.readValue((byte) 21, true, false, stream);
                node.slots[0] = child;
                break;
            }
            case 51: {
                ActionDispatcher.readHeader(stream, node);
                node.slots[3] = null;
                Buffer buffer = (Buffer) ActionProcessor.readValue((byte) 35, false, false, stream);
                node.slots[3] = buffer;
                int length = GameLogic.length(((Buffer) node.slots[3]).data);
                node.intSlots[0] = length;
                Entity child = (Entity) ActionProcessor.readValue((byte) 36, false, false, stream);
                node.slots[2] = child;
                node.phase = ActionDispatcher.readByte(stream);
                // value read and not used
                GameLogic.readShort(stream);
                node.cursor = (short) (ActionDispatcher.readBoolean(stream) ? 1 : 0);
                ActionProcessor.checkSubtitle(node);
                break;
            }
            default:
                ActionDispatcher.readNodeData(stream, node);
                break;
        }
    }

    public static void setSlot(Entity node, int slot, int value) {
        ((int[]) node.slots[0])[slot * 3 + 0] = value;
    }

    public static void processTurn(Entity node) {
        switch (node.mode) {
            case 70: {
                if (ActionProcessor.phaseIndex(
                        (Entity) ActionProcessor.getGame((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[5]) == 0) {
                    Registry.setVisible(false, (Entity) node.slots[2]);
                }
                int count = Registry.getPot(ActionProcessor.getActiveScreen());
                assignSource(new Buffer(count), (Entity) node.slots[1]);
                break;
            }
            case 172: {
                int opcode = ActionProcessor.phaseIndex(
                        (Entity) ActionProcessor.getGame((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[5]);
                Entity layer = getCurrentHand();
                Entity root = (Entity) layer.slots[7];
                // Opcodes 0, 1, 2 and 10 skip the full layout and only reset every seat marker to
                // mode 4 below.
                if (opcode != 2 && opcode != 1 && opcode != 0 && opcode != 10) {
                    Entity issuer = ActionProcessor.getSlot(node);
                    int rootCount = Registry.getOwner(root).intSlots[2];
                    assignSource(new Buffer(rootCount), (Entity) issuer.slots[8]);
                    // The layer offset is read as a signed byte; types 0..3 move the board flag
                    // from the old index to the new one, and types 10 and above skip the board
                    // walk entirely.
                    int type = (byte) layer.offset;
                    if (type < 10) {
                        if (!isInRange(layer)) {
                            GameLogic.activateSeat(ActionProcessor.indexOf((Entity) layer.slots[3], root), node);
                        }
                        if (type >= 0 && type < 4) {
                            Entity oldBoard = (Entity) layer.slots[11];
                            Entity newBoard = (Entity) layer.slots[10];
                            byte oldIdx = ActionProcessor.indexOf(oldBoard, root);
                            Registry.setBigBlindMark(false, ((Entity[]) node.slots[5])[oldIdx]);
                            byte newIdx = ActionProcessor.indexOf(newBoard, root);
                            Registry.setBigBlindMark(true, ((Entity[]) node.slots[5])[newIdx]);
                        }
                        Entity entity = Registry.findNext(layer);
                        Entity end = previous(entity, root);
                        // The walk starts at the first entry and steps backward until it reaches
                        // the entry before the next one, so each cell in between is applied once;
                        // cells of kind -1 (no action yet: GameLogic.resetNode) are skipped.
                        Entity walker = (Entity) layer.slots[0];
                        // The do-while runs at least once, so the first entry is always visited
                        // even when it is already the end.
                        do {
                            byte slot = ActionProcessor.indexOf(walker, root);
                            Cell cell = Registry.getCellOf(walker);
                            if (cell.kind != -1) {
                                Registry.updateMarks(slot, getDirection(walker), cell, node);
                            }
                            walker = previous(walker, root);
                        } while (walker != end);
                    }
                    int i = 0;
                    while (i < node.intSlots[0]) {
                        byte idx = (byte) i;
                        Entity entry = GameLogic.findByType(idx, root);
                        Entity marker = ((Entity[]) node.slots[5])[idx];
                        if (isEditable(entry)) {
                            byte[] pair = (byte[]) entry.slots[0];
                            Registry.showHoleCards(pair[0], pair[1], marker);
                            // A non-zero level gives mode 0, a block start or a direction other
                            // than 3 gives mode 1, and any other entry closes the item at that
                            // index.
                            if (entry.level != 0) {
                                handleTarget((byte) 0, true, marker);
                            } else if (ActionProcessor.isHumanSeat(entry) || getDirection(entry) != 3) {
                                handleTarget((byte) 1, true, marker);
                            } else {
                                ActionProcessor.highlightSlot(idx, node);
                            }
                        } else {
                            handleTarget((byte) 4, true, marker);
                        }
                        i++;
                    }
                    break;
                }
                int i = 0;
                while (i < node.intSlots[0]) {
                    // Indices are cast to byte, so seat counts above 127 would wrap to negative
                    // indices.
                    handleTarget((byte) 4, true, ((Entity[]) node.slots[5])[(byte) i]);
                    i++;
                }
                if (opcode == 0) {
                    Registry.setVisible(false, (Entity) ActionProcessor.getSlot(node).slots[11]);
                }
                if (opcode == 1 || opcode == 2) {
                    GameLogic.activateSeat(ActionProcessor.indexOf((Entity) layer.slots[3], root), node);
                    break;
                }
                break;
            }
            default: {
                applyStateBits((byte) 0, node);
                if (ActionProcessor.phaseIndex(
                        (Entity) ActionProcessor.getGame((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[5]) == 0) {
                    Registry.setVisible(false, (Entity) node.slots[1]);
                }
                Entity screen = ActionProcessor.getActiveScreen();
                byte[] activePhase = (byte[]) screen.slots[3];
                int phaseCount = screen.intSlots[4];
                int i = 0;
                while (i < phaseCount) {
                    byte phase = activePhase[i];
                    applyFlagsAt((byte) i, phase, node);
                    Registry.setVisible(true, (Entity) ((Entity[]) node.slots[0])[i].slots[10]);
                    i++;
                }
                break;
            }
        }
    }

    public static boolean isActive(Entity e) {
        // Mode 160 reads its state from int slot 4, and every other mode reads the flag.
        if (e.mode != 160) {
            return e.flag != 0;
        } else {
            return e.intSlots[4] != 0;
        }
    }

    public static boolean applyAction(byte action, Entity e) {
        boolean result = true;
        ActionProcessor.setMode(action, e);
        switch ((byte) e.offset) {
            case 0:
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag != 0) {
                    // Offsets 0, 1 and 28 only push a node when the shared flag is set; otherwise
                    // the method returns false and nothing is pushed.
                    Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) 1, 22, 6);
                    ActionProcessor.pushItem(node, false, e);
                    break;
                } else {
                    result = false;
                    break;
                }
            case 1:
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag != 0) {
                    Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) 1, 96);
                    ActionProcessor.pushItem(node, false, e);
                    break;
                } else {
                    result = false;
                    break;
                }
            case 2: {
                Buffer source = new Buffer((Buffer) Registry.getResource(24, (Entity) e.slots[3]));
                enqueueSegment(source, 22, true, e);
                break;
            }
            case 3: {
                int spriteId = 20;
                if (((Entity) e.slots[18]).intSlots[3] == 2) {
                    spriteId = 21;
                }
                enqueueSegment(ActionProcessor.chipsText(spriteId, e), 22, true, e);
                break;
            }
            case 4:
                enqueueSegment(ActionProcessor.chipsText(23, e), 22, true, e);
                break;
            case 5:
                enqueueSegment(ActionProcessor.chipsText(22, e), 22, true, e);
                break;
            case 6: {
                Buffer copy = new Buffer((Buffer) Registry.getResource(29, (Entity) e.slots[3]));
                enqueueSegment(copy, 22, true, e);
                break;
            }
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                // Offsets 7..11 map to node indices 0..4, and offsets 12..27 below map to 0..15.
                Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) e.offset - 7);
                ActionProcessor.pushItem(node, false, e);
                break;
            }
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27: {
                Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) ((byte) e.offset - 12), true, 22, 39);
                ActionProcessor.pushItem(node, false, e);
                break;
            }
            case 28:
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[21]).flag != 0) {
                    Entity node = new Entity(e, (Entity) e.slots[7], (Entity) e.slots[6], (byte) 0, 22, 6);
                    ActionProcessor.pushItem(node, false, e);
                    break;
                } else {
                    result = false;
                    break;
                }
            case 29: {
                // The adjust value shifts the marker key by the value minus 18; for example, a
                // value of 20 reads buffer 16 and a value of 18 reads buffer 14.
                int adjust = ((Entity) e.slots[17]).intSlots[1] - 18;
                Buffer template = (Buffer) Registry.getResource(19, (Entity) e.slots[3]);
                Buffer marker = (Buffer) Registry.getResource(14 + adjust, (Entity) e.slots[3]);
                Buffer tail = new Buffer(template);
                // The copied template has its "[OPPONENT]" token replaced by the marker text, then
                // its "[CHIPS]" token by the formatted score, so the shared template buffer itself
                // is never edited.
                GameLogic.replaceSubstring(tail, new Buffer(GameLogic.stringToBytes("[OPPONENT]")), marker);
                Buffer skin = new Buffer(GameLogic.stringToBytes("[CHIPS]"));
                int venue = GameLogic.getVenue((Entity) e.slots[18]);
                GameLogic.replaceSubstring(tail, skin, new Buffer(GameLogic.getBuyIn(venue, 0)));
                GameLogic.enqueueItem(14, 16, tail, false, -1, e);
                break;
            }
            case 30:
                GameLogic.enqueueItem(18, 20, (Buffer) Registry.getResource(18, (Entity) e.slots[3]), false, -1, e);
                break;
            default:
                break;
        }
        return result;
    }

    public static short getLanguage() {
        return GameLogic.getLevel((Entity) ((Entity) Registry.getRoot().slots[9]).slots[13]);
    }

    public static boolean canAct(int action, Entity e) {
        boolean result = false;
        switch (e.mode) {
            case 5:
            case 22:
            case 71:
            case 94:
            case 113:
            case 142:
            case 149:
            case 151:
            case 176:
            case 190:
            case 198:
                result = GameLogic.resetIfEmpty(action, e);
                break;
            case 29: {
                boolean dominated = false;
                if (isReadyAt((byte) 25, (Entity) e.slots[16])) {
                    dominated = true;
                }
                // In mode 29 only action 17 with a limit of 8 pushes a new node, or resets the
                // existing one when its value is 4; a set flag 25 marks the action as handled
                // without doing anything else.
                if (!dominated && action == 17 && (byte) e.limit == 8) {
                    if ((Entity) e.slots[4] == null) {
                        Entity context = (Entity) e.slots[7];
                        Entity snapshot = (Entity) e.slots[6];
                        int score = e.intSlots[6];
                        boolean fromSettings;
                        // The pushed node is marked as coming from settings when its score equals
                        // the stored setting value.
                        if (e.intSlots[6] == ((Entity) e.slots[17]).intSlots[7]) {
                            fromSettings = true;
                        } else {
                            fromSettings = false;
                        }
                        Entity node = new Entity(e, context, snapshot, score, fromSettings);
                        ActionProcessor.pushItem(node, true, e);
                    } else if (ActionProcessor.getValue((Entity) e.slots[4]) == 4) {
                        resetNode(e);
                    }
                    dominated = true;
                }
                boolean nextResult;
                if (!dominated) {
                    nextResult = false;
                } else {
                    nextResult = true;
                }
                result = nextResult;
                break;
            }
            case 53:
                if (e.level != 0) {
                    result = false;
                    break;
                } else {
                    boolean nextResult = true;
                    if (action == 5) {
                        if (isTerminal(e)) {
                            if (ActionProcessor.isHumanSeat(Registry.getTurnSeat((Entity) e.slots[4]))) {
                                ActionProcessor.flushPending(e);
                            } else {
                                boolean ok = canAct(action, (Entity) e.slots[5]);
                                nextResult = ok;
                            }
                        } else {
                            boolean ok = canAct(action, (Entity) e.slots[5]);
                            nextResult = ok;
                        }
                    } else if (action == 6 && isTerminal(e)) {
                        if (ActionProcessor.isHumanSeat(Registry.getTurnSeat((Entity) e.slots[4]))) {
                            dispatchCommand(-20, (Entity) e.slots[4]);
                        } else {
                            nextResult = false;
                        }
                    } else {
                        boolean allow = false;
                        Entity peer = (Entity) ((Entity) e.slots[4]).slots[4];
                        Entity slot = (Entity) e.slots[4];
                        if ((Entity) slot.slots[26] != null) {
                            Entity gate = (Entity) slot.slots[26];
                            if ((Entity) gate.slots[6] != null
                                    && ActionProcessor.isActive((Entity) gate.slots[6])
                                    && ActionProcessor.isHumanSeat((Entity) ((Entity) slot.slots[30]).slots[0])) {
                                allow = true;
                            }
                        }
                        if (!allow) {
                            Entity head = Registry.getTurnSeat((Entity) e.slots[4]);
                            Entity parent = (Entity) ((Entity) e.slots[4]).slots[4];
                            boolean owned = ActionProcessor.isHumanSeat(head);
                            // Without an active gate, the action is refused unless the owner is
                            // held and the node is terminal, or the parent value is 17 or 7.
                            if ((!owned || !isTerminal(e))
                                    && (parent == null
                                            || ActionProcessor.getValue(parent) != 17
                                            && ActionProcessor.getValue(parent) != 7)) {
                                nextResult = false;
                                result = nextResult;
                                break;
                            }
                        }
                        if (action == 17) {
                            if (peer != null) {
                                resetNode((Entity) e.slots[4]);
                                setHandle((byte) 11, 500, (Entity) e.slots[5]);
                            } else {
                                ActionProcessor.flushPending(e);
                            }
                        } else if (action != 18 && action != 7) {
                            nextResult = false;
                        } else {
                            int expected;
                            if (action == 7) {
                                expected = 7;
                            } else {
                                expected = 17;
                            }
                            // A prev of -1 never equals 7 or 17, so when there is no peer the turn
                            // state is always set, 10 for action 18 and 9 for action 7.
                            byte prev = -1;
                            if (peer != null) {
                                prev = ActionProcessor.getValue(peer);
                                resetNode((Entity) e.slots[4]);
                            } else if (ActionProcessor.isHumanSeat(Registry.getTurnSeat((Entity) e.slots[4]))) {
                                ActionProcessor.flushPending(e);
                            }
                            if (prev != expected) {
                                if (expected == 17) {
                                    advanceTo((byte) 10, (Entity) e.slots[5]);
                                } else {
                                    advanceTo((byte) 9, (Entity) e.slots[5]);
                                }
                            }
                        }
                    }
                    result = nextResult;
                    break;
                }
            case 90:
            case 104:
            case 171:
                result = false;
                break;
            case 119:
                // Cursor values 3 and 4 refuse the action before any reset can run.
                boolean cancel = (byte) e.cursor == 4 || (byte) e.cursor == 3;
                if (cancel) {
                    result = false;
                    break;
                } else {
                    result = GameLogic.resetIfEmpty(action, e);
                    break;
                }
            case 161:
                boolean childResult = canAct(action, (Entity) e.slots[28]);
                result = childResult;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public static Buffer resolveText(Entity e) {
        // A mode 152 node is looked through to the node in slot 1, and recursion continues until a
        // node of another mode gives its buffer from slot 3; a cycle of mode 152 nodes would never
        // end.
        Entity node = e.mode != 152 ? e : (Entity) e.slots[1];
        if (node.mode != 152) {
            return (Buffer) node.slots[3];
        }
        return resolveText((Entity) node.slots[1]);
    }

    public static void applyOperation(int action, boolean apply, Entity e, Entity w) {
        switch (w.mode) {
            case 8:
            case 11:
            case 15:
            case 18:
            case 21:
            case 41:
            case 43:
            case 82:
            case 92:
            case 115:
            case 130:
            case 145:
            case 165:
            case 169:
            case 188:
            case 189: {
                if (apply) {
                    switch (action) {
                        case 14: {
                            short[] rect = ActionProcessor.computeRect(e);
                            short minX = rect[0];
                            short minY = rect[1];
                            short maxX = rect[2];
                            short maxY = rect[3];
                            short oldMinX = w.offset;
                            short oldMinY = w.limit;
                            GameLogic.setBounds(minX, minY, maxX, maxY, w);
                            // The old origin is read before setBounds, so the shift is the new
                            // minimum minus the old; for example, an old x of 10 and a new minX of
                            // 25 moves by 15.
                            GameLogic.moveBy((short) (minX - oldMinX), (short) (minY - oldMinY), w);
                            return;
                        }
                    }
                } else {
                    switch (action) {
                        case 14:
                            // The non-apply direction stores offset, limit, index and level of w
                            // on e, which is the state the apply branch later reads back as the
                            // old origin.
                            storeBounds(w.offset, w.limit, w.index, w.level, e);
                            return;
                    }
                }
                syncProperty(action, apply, e, w);
                return;
            }
            case 51:
            case 168:
            case 185:
                syncProperty(action, apply, e, w);
                return;
            case 150:
                if (action != 7) {
                    syncProperty(action, apply, e, w);
                    return;
                }
                if (apply) {
                    int[] dst = (int[]) w.slots[4];
                    int i = 0;
                    // This loop runs for exactly one element; index 4 + i in the same array holds
                    // the offset that is added only while the flag is non-zero.
                    while (i < 1) {
                        int v = ((int[]) e.slots[1])[i];
                        if ((byte) e.flag != 0) {
                            v += ((int[]) e.slots[1])[4 + i];
                        }
                        dst[i] = v;
                        i++;
                    }
                    int width = dst[0];
                    Registry.showFrame(width, w);
                    return;
                } else {
                    // The current count of w is saved into position 4 of the int array, the same
                    // position the apply branch adds as the offset.
                    int[] tmp = new int[1];
                    tmp[0] = w.intSlots[0];
                    int i = 0;
                    while (i < 1) {
                        ((int[]) e.slots[1])[4 + i] = tmp[i];
                        i++;
                    }
                    return;
                }
            case 152:
                if (action != 101) {
                    return;
                }
                if (apply) {
                    int total = ActionProcessor.getTotal(e);
                    assignSource(new Buffer(total), w);
                    return;
                } else {
                    Entity child = (Entity) w.slots[1];
                    Buffer src = resolveText(child);
                    // The resolved buffer is looked up by a fresh copy, and its registry index is
                    // kept in position 4 of the int array.
                    int idx = Registry.parseNumber(new Buffer(src));
                    ((int[]) e.slots[1])[4] = idx;
                    return;
                }
            case 202: {
                if (action != 8) {
                    syncProperty(action, apply, e, w);
                    return;
                }
                if (apply) {
                    int[] src = (int[]) e.slots[1];
                    short[] stored = new short[3];
                    if ((byte) e.flag != 0) {
                        // When the flag is set, each channel is the base plus its offset,
                        // truncated to one byte and masked to 0..255; for example, 200 + 100 = 300
                        // is stored as 44.
                        stored[0] = (short) ((byte) (src[0] + src[4]) & 255);
                        stored[1] = (short) ((byte) (src[1] + src[5]) & 255);
                        stored[2] = (short) ((byte) (src[2] + src[6]) & 255);
                    } else {
                        // Each channel is cut to its low byte and masked, so a stored value always
                        // lies in 0..255 whatever the int holds.
                        stored[0] = (short) ((byte) src[0] & 255);
                        stored[1] = (short) ((byte) src[1] & 255);
                        stored[2] = (short) ((byte) src[2] & 255);
                    }
                    short[] cur = (short[]) w.slots[2];
                    // An unchanged colour returns early, so layoutBounds runs only when at least
                    // one channel really changes.
                    boolean same = cur[0] == stored[0] && cur[1] == stored[1] && cur[2] == stored[2];
                    if (same) {
                        return;
                    }
                    short[] cols = (short[]) w.slots[2];
                    cols[0] = stored[0];
                    cols[1] = stored[1];
                    cols[2] = stored[2];
                    ActionProcessor.layoutBounds(w);
                    return;
                }
                short[] cols = (short[]) w.slots[2];
                int[] dst = (int[]) e.slots[1];
                // The reverse direction copies the current channels into the offset positions 4..6
                // of the int array, which are the same positions the apply branch adds when the
                // flag is set.
                dst[4] = cols[0];
                dst[5] = cols[1];
                dst[6] = cols[2];
                return;
            }
            default:
                return;
        }
    }

    public static boolean isAnyPending(Entity e) {
        short header = e.mode;
        switch (header) {
            case 63:
                Entity child = (Entity) e.slots[0];
                return isAnyPending(child);
            default:
                // Every mode except 63 reports the global main flag; mode 63 defers to its child,
                // and a cycle of mode 63 nodes would never end.
                return Registry.getCuePlayer().flag != 0;
        }
    }

    public static void updatePhase(Entity e) {
        if (ActionProcessor.isRootVisible(e)) {
            return;
        }
        Entity root = Registry.getRoot();
        Entity global = (Entity) ((Entity) root.slots[9]).slots[11];
        Entity pot = (Entity) ((Entity) root.slots[9]).slots[2];
        int extra = 0;
        int pending = pot.intSlots[3];
        switch (global.intSlots[1]) {
            case 0:
                extra = 0;
                if (pending > 0) {
                    extra = pending;
                    markDirty((byte) 5, e);
                }
                break;
            case 1:
                extra = 0;
                if (pending > 0) {
                    extra = pending;
                    // Three consecutive positive pending turns raise flag 11 and reset the
                    // counter; any turn with nothing pending also resets it.
                    e.intSlots[0]++;
                    if (e.intSlots[0] >= 3) {
                        markDirty((byte) 11, e);
                        e.intSlots[0] = 0;
                    }
                } else {
                    e.intSlots[0] = 0;
                }
                break;
            case 2: {
                Entity settings = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
                Entity profile = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                int base = 0;
                if (profile.intSlots[2] <= 4) {
                    ActionProcessor.adjustCounter((byte) 19, 1, e);
                    int venue = GameLogic.getVenue(settings);
                    int place = profile.intSlots[2];
                    int parsed = ActionProcessor.readSetting(venue, place);
                    // The base is the parsed setting, and it is used only when the place is at
                    // most 4; otherwise the extra stays 0 and no counter is changed. The current
                    // score is taken off below, as in the other modes.
                    base = parsed;
                }
                if (profile.intSlots[2] == 0) {
                    markDirty((byte) 7, e);
                    ActionProcessor.adjustCounter((byte) 18, 1, e);
                    int venue = GameLogic.getVenue(settings);
                    if (venue == 4) {
                        markDirty((byte) 8, e);
                    }
                }
                extra = base;
                break;
            }
            case 3:
                extra = 0;
                if (pending > 0) {
                    // In mode 3 any positive pending amount is replaced by a flat 1000000.
                    extra = 1000000;
                    markDirty((byte) 6, e);
                }
                break;
            default:
                break;
        }
        if (extra > 0) {
            ActionProcessor.adjustCounter(
                    (byte) 16, extra - GameLogic.getBuyIn(global.intSlots[4], global.intSlots[1]), e);
        }
        // The pending amount is cleared to -1 after each update, so it counts as 0 or less until
        // it is set again.
        pot.intSlots[3] = -1;
        int index = GameLogic.getPercentage((byte) 16, e);
        Registry.setCounter((byte) 17, index, e);
        int cycle = pot.intSlots[6];
        // The bankroll trophies run in powers of ten from 1000 upward, with the highest match checked
        // first; a cycle below 1000 earns none.
        if (cycle >= 10000000) {
            Registry.earnTrophies((byte) 0, (byte) 4, e);
        } else if (cycle >= 1000000) {
            Registry.earnTrophies((byte) 0, (byte) 3, e);
        } else if (cycle >= 100000) {
            Registry.earnTrophies((byte) 0, (byte) 2, e);
        } else if (cycle >= 10000) {
            Registry.earnTrophies((byte) 0, (byte) 1, e);
        } else if (cycle >= 1000) {
            Registry.earnTrophies((byte) 0, (byte) 0, e);
        }
    }

    public static byte getDirection(Entity e) {
        switch (e.mode) {
            case 192:
            case 12:
            case 89:
                return (byte) e.offset;
            default:
                return (byte) e.limit;
        }
    }

    // Reuses the cached entry for key when it can still advance; otherwise builds a new node and caches it.
    public static Entity buildNode(int key, short modifiers, int width, Entity e) {
        int[] branches = new int[12];
        int count = GameLogic.lookupEntries(key, branches, e);
        Entity entry = Registry.lookupEntry(key, e);
        Entity result = entry;
        boolean existing = entry != null && canAdvance(entry);
        Entity node;
        if (!existing) {
            Entity parent = (Entity) e.slots[0];
            // The upper bits of the key, selected by the mask and shifted by 15, form the node
            // level; when the sign bit is set the modifier lookup is added on top.
            int high = extractBits(key, 1073709056, 15);
            int modifier = 0;
            if ((key & Integer.MIN_VALUE) != 0) {
                modifier = Registry.lookupValue(modifiers, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[13]);
            }
            node = new Entity(179);
            node.slots[0] = parent;
            node.level = (short) (high + modifier);
            node.intSlots[5] = count;
            // The child array is sized by the branch count returned from lookupEntries, which
            // holds at most 12 keys because of the array passed in.
            node.slots[2] = new Entity[node.intSlots[5]];
        } else {
            // A reusable entry keeps its existing node and child array, so the recursive calls
            // below only refresh the children and never overwrite their links.
            node = (Entity) entry.slots[0];
        }
        int i = 0;
        int posCount = 0;
        Entity child;
        while (i < count) {
            // The recursion builds or reuses every branch first, so children are always cached
            // before their parent row; a key that reaches itself through its branches would never
            // end.
            child = buildNode(branches[i], modifiers, width, e);
            if (!existing) {
                ((Entity[]) node.slots[2])[i] = (Entity) child.slots[0];
            }
            // A parent is marked positive when at least one child came back flagged.
            if (child.flag != 0) {
                posCount++;
            }
            i++;
        }
        // A node that is neither full nor linked is flagged and queued once, either in the current
        // background vector when e.flag is zero or in the pending list otherwise; setting the flag
        // before queueing keeps the state consistent for anything that reads it.
        if (!GameLogic.isResolved(node) && !ActionDispatcher.isLinked(node)) {
            boolean background = e.flag == 0;
            child = node;
            boolean bg = background;
            if (GameLogic.collectGarbage) {
                Runtime.getRuntime().gc();
            }
            if (bg) {
                Vector pending = (Vector) GameLogic.current.slots[5];
                child.flag = 1;
                pending.addElement(child);
            } else {
                child.flag = 1;
                GameLogic.loadState(child);
            }
        }
        if (!existing) {
            // The low 15 bits of the key pick the table row, so keys that share these bits reuse
            // one row and the later key replaces the earlier one in it.
            int low = extractBits(key, 32767, 0);
            Entity tableRow = ((Entity[]) e.slots[1])[low];
            if (tableRow == null) {
                Entity row = new Entity(75);
                tableRow = row;
                ((Entity[]) e.slots[1])[low] = row;
            }
            tableRow.slots[0] = node;
            tableRow.intSlots[0] = key;
            ActionProcessor.setLevelIfNeeded(modifiers, tableRow);
            if ((key & Integer.MIN_VALUE) != 0) {
                tableRow.flag = 1;
            }
            result = tableRow;
        }
        // Every call counts one more use on the returned row, whether it was reused or newly made.
        result.intSlots[1]++;
        if (posCount > 0) {
            result.flag = 1;
        }
        return result;
    }

    public static void releaseNode(Entity e) {
        if (e.mode != 65) {
            Registry.release(e);
            return;
        }
        // Mode 65 releases the node itself, then clears the links of its child and unlinks it.
        Registry.release(e);
        Entity child = (Entity) e.slots[9];
        clearLinks(child);
        GameLogic.unlink(child);
    }

    public static void refreshView(boolean visible, Entity e) {
        Registry.setVisible(visible, (Entity) e.slots[1]);
        Registry.setVisible(visible, (Entity) e.slots[14]);
        GameLogic.setEnabled(visible, (Entity) e.slots[7]);
    }

    public static void handleEvent(Entity entity) {
        switch (entity.mode) {
            case 4:
            case 77:
            case 90:
            case 104:
            case 141:
            case 171:
                Registry.activate(entity);
                return;

            case 25:
                Registry.activate(entity);
                ActionProcessor.layoutBounds((Entity) entity.slots[15]);
                return;

            case 29:
                addChildIfAbsent((Entity) entity.slots[10], (Entity) Registry.getRoot().slots[6]);
                if (entity.level != 0) {
                    // An intSlots[6] of 0 means no index was stored, so a layout index is computed
                    // instead.
                    GameLogic.refreshRange(
                            entity.intSlots[6] == 0 ? computeLayoutIndex(entity) : entity.intSlots[6],
                            false,
                            (Entity) entity.slots[15]
                    );
                    Registry.setFlagged(true, entity);
                }
                ActionProcessor.layoutBounds((Entity) entity.slots[10]);
                // The screen is in and takes the keys (stage 8, kept for its next entry: PLAY, the
                // info and the arrows wait on it), with the action its last visit left stored.
                GameLogic.setValue((byte) 8, entity);
                ActionProcessor.finishTurn(entity);
                return;

            case 58:
            case 78:
                Registry.activate(entity);
                ActionProcessor.layoutBounds((Entity) entity.slots[15]);
                ActionProcessor.layoutBounds((Entity) entity.slots[16]);
                return;

            case 143:
                Registry.activate(entity);
                // After default handling, the entity is disabled once item 4 of slots[3] reports
                // intSlots[1] equal to 0.
                if (((Entity) Registry.getResource(4, (Entity) entity.slots[3])).intSlots[1] == 0) {
                    GameLogic.setEnabled(false, entity);
                }
                return;

            case 161:
                // Mode 161 does nothing while slots[4] is locked; a null slots[4] counts as
                // unlocked.
                if ((Entity) entity.slots[4] == null || !ActionDispatcher.isActive((Entity) entity.slots[4])) {
                    Registry.activate(entity);
                    addChildIfAbsent((Entity) entity.slots[10], (Entity) Registry.getRoot().slots[6]);
                    if (!GameLogic.hasFocus(entity) && !Registry.isBusy((Entity) entity.slots[15])) {
                        GameLogic.setStage((byte) 1, entity);
                    }
                }
                return;

            default:
                Registry.activate(entity);
        }
    }

    public static byte printedChar(byte ch, boolean last, Entity font) {
        // The mask treats the character as unsigned, so 0xAD is compared as 173, not -83.
        int code = ch & 0xFF;
        if (code == 0xAD) {
            // 0xAD gives '-' only as the last character, else 0; 0xA0 and 0x1E become a space.
            return last ? (byte) 0x2D : 0;
        }
        if (code == 0xA0 || code == 0x1E) {
            return 0x20;
        }
        // Line breaks and these control values are swallowed and return 0; every other character
        // passes through unchanged.
        if (code == 0x0D || code == 0x0A || code == 0x1F || code == 0xFF || code == 0x1D) {
            return 0;
        }
        return ch;
    }

    public static void updateMetrics(Entity source) {
        Entity target = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
        target.intSlots[1] = ((Entity) source.slots[17]).intSlots[2];
        // intSlots[7] is 1 only when the copied value is 2.
        target.intSlots[7] = target.intSlots[1] == 2 ? 1 : 0;

        // Last enabled entry among 0..4, skipping 1 and 3; 6 when none is enabled.
        int best = 6;
        Entity dirs = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
        for (int i = 0; i < 5; i++) {
            if (((boolean[]) dirs.slots[0])[i] && i != 1 && i != 3) {
                best = i;
            }
        }

        // The same result goes to intSlots[6] or intSlots[4], depending on the alternate mode.
        if (ActionProcessor.isAlternate(target)) {
            target.intSlots[6] = best;
        } else {
            target.intSlots[4] = best;
        }
        target.intSlots[2] = getAlignment(source);
        target.intSlots[0] = ((Entity) source.slots[16]).intSlots[2];
    }

    public static void centerOnTarget(Entity anchor, Entity cam) {
        if (!(anchor instanceof Entity)
                || !GameLogic.isDescendant(anchor.mode, (short) 0xBC)) {
            return;
        }
        byte state = (byte) anchor.state;
        // For these states the camera is centred on the anchor's left edge; -3 centres it on the
        // width of the text.
        if (state == -1 || state == 6 || state == 5 || state == 3 || state == 4 || state == 2) {
            short[] rect = GameLogic.copyShorts(GameLogic.getBounds(anchor));
            ActionProcessor.setLimits(rect[0],
                    (short) (rect[1] + getHeight(anchor) / 2
                            - getHeight((Entity) cam.slots[0]) / 2),
                    (Entity) cam.slots[0]);
            ActionProcessor.layoutBounds((Entity) cam.slots[0]);
        } else if (state == -3) {
            short[] rect = GameLogic.copyShorts(GameLogic.getBounds(anchor));
            short ownerW = ActionProcessor.entry(anchor);
            Entity child = Registry.childAt(0, anchor);
            Entity label = (Entity) child.slots[2];
            short tokenW = Registry.newPoint((short) ActionProcessor.measureText(resolveText(child), 0, -1, false, label),
                    (short) ActionProcessor.findRecordByte(label))[0];
            centerOnText(rect, ownerW, tokenW, anchor, cam);
        }
    }

    private static void centerOnText(short[] rect, short ownerW, short tokenW, Entity anchor, Entity cam) {
        // (ownerW - tokenW) / 2 centres the text inside the owner; the camera width is then
        // subtracted from it.
        ActionProcessor.setLimits((short) (rect[0] + (ownerW - tokenW) / 2
                        - ActionProcessor.entry((Entity) cam.slots[0])),
                (short) (rect[1] + getHeight(anchor) / 2
                        - getHeight((Entity) cam.slots[0]) / 2),
                (Entity) cam.slots[0]);
    }

    // Wraps the buffer at pos in a new segment entity and queues it on entity.
    private static void enqueueSegment(Buffer buffer, int pos, boolean deferred, Entity entity) {
        Entity segment = new Entity(entity, (Entity) entity.slots[7], (Entity) entity.slots[6], buffer, pos);
        ActionProcessor.pushItem(segment, deferred, entity);
    }

    public static void bindPlayer(Entity player, Entity binding) {
        synchronized (Registry.getLock()) {
            if ((Entity) binding.slots[0] != null) {
                // All of this runs under the scene lock, so the player swap is atomic with respect
                // to other holders of that lock.
                if (isPlaying(binding)
                        || (ActionProcessor.isPaused(binding)
                                && ((Entity) GameLogic.current.slots[0]).shortSlots[3] == 0)) {
                    Registry.stop(binding);
                }
                // Rebinding the same player that is already loaded stops playback but keeps the
                // binding as it is.
                if ((Entity) binding.slots[1] == player
                        && (Player) ((Entity) binding.slots[0]).slots[2] != null) {
                    return;
                }
                // 300 is Player.PREFETCHED
                if (GameLogic.getPlayerState((Entity) binding.slots[0]) != 300
                        && (Player) ((Entity) binding.slots[0]).slots[2] != null) {
                    GameLogic.prefetchPlayer((Entity) binding.slots[0]);
                }
            }

            binding.slots[1] = player;
            // intSlots[0] resets on every rebind, even when the new player is null.
            binding.intSlots[0] = 0;
            // player is non-null here, so owner comes from its slot 0; it is loaded only when it
            // has no Player yet.
            if ((Entity) binding.slots[1] != null) {
                Entity owner = (Entity) player.slots[0];
                binding.slots[0] = owner;
                if ((Player) owner.slots[2] == null) {
                    Registry.loadPlayer(owner);
                }
                ActionProcessor.setLooping(binding.flag != 0, binding);
            } else {
                binding.slots[0] = null;
            }
        }
    }

    public static void setFlag(boolean value, Entity entity) {
        entity.flag = (short) (value ? 1 : 0);
        if (!value) {
            Registry.stop((Entity) entity.slots[0]);
        }
    }

    /**
     * Applies the option selected by verb, read from the first argument, to
     * a fixed entity under slot 9 of the root. Verbs 2 and 3 do nothing.
     */
    public static void dispatchAction(int verb, Entity[] args) {
        Entity entity = args[0];
        Entity root = Registry.getRoot();

        switch (verb) {
            case 0: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[21];
                Registry.restoreSaved(ActionProcessor.getOption(0, entity), target);
                break;
            }

            case 1: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[22];
                Registry.restoreSaved(ActionProcessor.getOption(1, entity), target);
                break;
            }

            case 2:
            case 3:
                break;

            case 4: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[11];
                Registry.restoreSaved(ActionProcessor.getOption(4, entity), target);
                break;
            }

            case 5: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[2];
                Registry.restoreSaved(ActionProcessor.getOption(5, entity), target);
                break;
            }

            case 6: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[24];
                Registry.restoreSaved(ActionProcessor.getOption(6, entity), target);
                break;
            }

            case 7: {
                Entity target = (Entity) ((Entity) root.slots[9]).slots[10];
                Registry.restoreSaved(ActionProcessor.getOption(7, entity), target);
                break;
            }
        }
    }

    private static void applyStateBits(byte state, Entity page) {
        switch (state) {
            case 0:
                for (int i = 0; i < 5; i++) {
                    // State 0 hides all five entries; state 3 changes only 3 and 4, and state 4
                    // changes only entry 4. Any other state leaves everything as it is.
                    Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[i].slots[10]);
                }
                break;

            case 2:
                for (int i = 0; i <= 2; i++) {
                    Registry.setVisible(true, (Entity) ((Entity[]) page.slots[0])[i].slots[10]);
                }
                Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[3].slots[10]);
                Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[4].slots[10]);
                break;

            case 3:
                Registry.setVisible(true, (Entity) ((Entity[]) page.slots[0])[3].slots[10]);
                Registry.setVisible(false, (Entity) ((Entity[]) page.slots[0])[4].slots[10]);
                break;

            case 4:
                Registry.setVisible(true, (Entity) ((Entity[]) page.slots[0])[4].slots[10]);
                break;
        }
    }

    /**
     * Tests the sample of the given channel (slot 9) against a minimum, then
     * against the 8.8 fixed-point ratio of current to threshold, and finally
     * against a scaled random roll.
     */
    public static boolean exceedsThreshold(int current, int threshold, byte index, Entity env) {
        // A channel sample below intSlots[15] fails at once, before any division.
        if (((int[]) env.slots[9])[index] < env.intSlots[15]) {
            return false;
        }
        // The ratio is current over threshold in 8.8 fixed point; for example current 3 and
        // threshold 2 give 384, which is 1.5. A threshold of zero throws ArithmeticException.
        int ratio = (current << 8) / threshold;
        // The sample is compared in the same 8.8 scale as the ratio, so a ratio below it passes
        // without a roll.
        if (ratio < ((int[]) env.slots[9])[index]) {
            return true;
        }

        // ratio is always positive here, because it is at least the sample, which passed the
        // minimum check; the long shift keeps a large sample from overflowing.
        int startScaled = (int) (((long) ((int[]) env.slots[9])[index] << 8) / ratio);
        int elapsed = startScaled * 1000 >> 8;
        // The shift happens on the int result before the widening, and the left and right shifts
        // by 8 cancel, so this equals roll * 256 * intSlots[8].
        int timeMarker = (int) (((long) (GameLogic.randomBetween((short) 0, (short) 1000) << 8) * env.intSlots[8]) >> 8);

        // The roll is a value from 0 to 1000 scaled by intSlots[8], and it is compared against
        // startScaled scaled to thousandths.
        return (timeMarker >> 8) > elapsed;
    }

    /**
     * A widget's own area in its own coordinates (0, 0, width, height): what a frame laid under
     * it as its child takes (GameLogic.handleEvent 120 for the trophy rows), and where a dialog's
     * frame starts before the popups' opening track moves it to the box's place (GameLogic.handleEvent).
     * buildRect gives the area in the parent's coordinates.
     */
    public static short[] getBounds(Entity node) {
        return packRect((short) 0, (short) 0, node.index, node.level);
    }

    public static short[] buildRect(Entity entity) {
        return packRect(entity.offset, entity.limit, entity.index, entity.level);
    }

    public static void processRecord(Entity entity) {
        Entity record = (Entity) ((Vector) entity.slots[6]).elementAt(entity.cursor);
        byte[] data = (byte[]) record.slots[1];

        Registry.copyDeck((ByteList) entity.slots[2], (ByteList) entity.slots[3]);

        // data[0] and data[1] each remove only their first match from the copy; a byte that is
        // absent is skipped.
        int removeAt = GameLogic.lastIndexOf(data[0], (ByteList) entity.slots[3]);
        if (removeAt >= 0) {
            removeAt(removeAt, (ByteList) entity.slots[3]);
        }

        removeAt = GameLogic.lastIndexOf(data[1], (ByteList) entity.slots[3]);
        if (removeAt >= 0) {
            removeAt(removeAt, (ByteList) entity.slots[3]);
        }

        reset((Entity) entity.slots[4]);
        // The commands are reloaded into slots[4] before the record is evaluated against it, and
        // the counters then restart at 0.
        loadCommands((byte[]) entity.slots[1], entity.intSlots[0], (Entity) entity.slots[4]);

        entity.intSlots[5] = ActionProcessor.scoreHoleCards((byte[]) record.slots[1], (Entity) entity.slots[4]);
        entity.intSlots[2] = 0;
        entity.intSlots[4] = 0;
        entity.intSlots[3] = 0;
        entity.index = 0;
    }

    // Reads the fields of out from png, then finishes loading it.
    private static void initFields(Entity png, Entity out) {
        readHeader(png, out);
        out.slots[5] = (Entity) ActionProcessor.readValue((byte) 97, true, false, png);
        out.slots[6] = (Entity) ActionProcessor.readValue((byte) 97, true, false, png);
        out.slots[7] = (Entity) ActionProcessor.readValue((byte) 68, true, false, png);
        out.shortSlots[1] = (short) (readBoolean(png) ? 1 : 0);
        out.shortSlots[2] = (short) (readBoolean(png) ? 1 : 0);
        out.intSlots[1] = ActionProcessor.readInt(png);
        out.intSlots[0] = ActionProcessor.readInt(png);
        // The array is sized by intSlots[0], but the loop fills intSlots[1] entries, which are
        // read first; the array must therefore hold at least intSlots[1].
        out.slots[4] = new Entity[out.intSlots[0]];
        for (int i = 0; i < out.intSlots[1]; i++) {
            ((Entity[]) out.slots[4])[i] =
                    (Entity) ActionProcessor.readValue((byte) 67, true, false, png);
        }
        Registry.finishLoad(out);
    }

    public static int mapIndexToGroup(int level, Entity[] scenes) {
        switch (level) {
            case -1:
                return -1;
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
            case 8: case 9: case 10: case 11: case 12: case 13: case 14: case 15:
            case 16: case 17:
                // Levels 0 to 17 map three to a group (for example 7 gives 2); 18 to 21 map to 3,
                // 4, 6 and 7, and any other value gives -1.
                return level / 3;
            case 18:
                return 3;
            case 19:
                return 4;
            case 20:
                return 6;
            case 21:
                return 7;
            default:
                return -1;
        }
    }

    public static void updateSelection(boolean byPointer, Entity entity) {
        if (ActionProcessor.isAtLevel(byPointer, entity)) {
            return;
        }

        Entity audio = currentSelection();
        int newIdx = byPointer ? Registry.getSelectedIndex(entity)
                : ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[2]).intSlots[0];

        Registry.setCountLength(newIdx - Registry.parseNumber(resolveText((Entity) entity.slots[1])), audio);
        GameLogic.storeEntry((Entity) entity.slots[1], newIdx, audio);

        if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]).intSlots[0] != 0) {
            ActionProcessor.setRateLimit(audio);
        }

        GameLogic.relinkItem((byte) 0x18, (byte) 1, -72,
                (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
    }

    // Fills slots 4..10 of entity from five consecutive items starting at baseIdx.
    public static void createChildren(int baseIdx, int srcIdx, Entity entity) {
        Entity root = GameLogic.findElement(1474605);
        Entity reg = (Entity) root.slots[0];

        // slots 4 and 5 are created only once and kept on later calls; slots 6 to 10 are always
        // replaced.
        if ((Entity) entity.slots[4] == null) {
            entity.slots[4] = new Entity(reg, srcIdx, 0x29);
        }
        if ((Entity) entity.slots[5] == null) {
            entity.slots[5] = new Entity(reg, srcIdx + 4, 0x29);
        }

        // The five items are read in the order 7, 8 (wrapped), 9, 6, 10, so reordering these lines
        // changes which item each slot gets.
        entity.slots[7] = (Entity) Registry.getResource(baseIdx++, reg);
        Entity saved = (Entity) Registry.getResource(baseIdx++, reg);
        entity.slots[9] = (Entity) Registry.getResource(baseIdx++, reg);
        entity.slots[6] = (Entity) Registry.getResource(baseIdx++, reg);
        entity.slots[10] = (Entity) Registry.getResource(baseIdx++, reg);
        entity.slots[8] = new Entity(saved, 0x98);

        Registry.initLayout(entity);
        // The resource is released only after every item has been taken from it.
        ActionProcessor.releaseReference(root);
    }

    public static boolean isInRange(Entity entity) {
        int current = ActionProcessor.countMatching((byte) 4, (Entity) entity.slots[7]);
        int limit = Registry.getCount(entity);
        // This is true when the stat is at least 1 and falls short of the count by no more than 1.
        return current >= 1 && limit - current <= 1;
    }

    public static void setState(int state, Entity entity) {
        GameLogic.setScreenActive(state != 0, entity);
        setPriority((byte) state, (Entity) entity.slots[0]);
    }

    public static int readValue(Entity entity) {
        switch (entity.mode) {
            case 96:
                // The offset is truncated to a byte before it is compared with 7.
                return (byte) entity.offset == 7 ? -20 : 0;

            case 65:
                Entity dirs = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                if (hasFlag(entity.intSlots[1], dirs)) {
                    return (Integer) Registry.getResource(4, (Entity) ((Entity) entity.slots[2]).slots[0]);
                }
                return 0;

            default:
                return (Integer) Registry.getResource(4, (Entity) ((Entity) entity.slots[2]).slots[0]);
        }
    }

    /**
     * Draws frame idx of geom at (dx, dy), mirrored by hxFlip/vyFlip. Frames
     * are eight shorts each in geom.slots[1]; offX/offY select the region
     * drawing path with the outW x outH extent.
     */
    public static void drawSprite(int idx, Entity paint, short dx, short dy,
                                  short outW, short outH,
                                  boolean hxFlip, boolean vyFlip,
                                  boolean offX, boolean offY,
                                  Entity geom) {
        // The mirror bits 0x20000 and 0x10000 go in with alpha 0xff, and computeFlags then adds
        // the region bits.
        int flagBits = (hxFlip ? 0x20000 : 0) | (vyFlip ? 0x10000 : 0);
        flagBits = computeFlags(0xff | flagBits, offX, offY);
        // Each frame takes eight shorts: 0-3 are the source rectangle, 4-5 the draw offset and 6-7
        // the full frame size.
        int base = idx << 3;
        short[] c = (short[]) geom.slots[1];

        // Compute screen X with optional hx flip.
        short screenX;
        if (hxFlip) {
            // When mirrored, the offset is measured from the far edge: frame width minus offset
            // minus source width.
            screenX = (short) (dx + c[base + 6] - c[base + 4] - c[base + 2]);
        } else {
            screenX = (short) (dx + c[base + 4]);
        }
        short screenY;
        if (vyFlip) {
            screenY = (short) (dy + c[base + 7] - c[base + 5] - c[base + 3]);
        } else {
            screenY = (short) (dy + c[base + 5]);
        }

        if (offX || offY) {
            // This path receives offsets relative to (dx, dy) instead of absolute screen
            // coordinates.
            ActionProcessor.drawTiled((Entity) geom.slots[0],
                    c[base + 6], c[base + 7],
                    (short) (screenX - dx), (short) (screenY - dy),
                    c[base + 0], c[base + 1], c[base + 2], c[base + 3],
                    dx, dy, outW, outH, flagBits, paint);
        } else {
            drawClipped((Entity) geom.slots[0],
                    screenX, screenY,
                    c[base + 0], c[base + 1], c[base + 2], c[base + 3],
                    flagBits, paint);
        }
    }

    public static void linkNodes(Entity owner, Entity peer, Entity entry, Entity ctx) {
        ActionProcessor.linkNodes(owner, peer, entry, (Entity) ctx.slots[5]);
    }

    // Loads slots 6 and 10 from the source; cells of kind other than 0 and 1
    // also put their own text on the item at tileB.
    public static void loadLayer(int srcA, int tileA, int tileB, Entity entity) {
        Entity source = (Entity) ((Entity) entity.slots[2]).slots[0];
        Entity root = GameLogic.findElement(1474605);
        Entity sv = (Entity) root.slots[0];
        Cell level = Registry.getCellOf((Entity) ((Entity) entity.slots[8]).slots[0]);

        entity.slots[6] = (Entity) Registry.getResource(srcA, source);
        entity.slots[10] = (Entity) Registry.getResource(tileA, source);
        // The text item is chosen at index 0x21 plus the cell kind.
        assignSource((Buffer) Registry.getResource(0x21 + level.kind, sv), (Entity) entity.slots[10]);

        if (level.kind != 0 && level.kind != 1) {
            Entity extra = (Entity) Registry.getResource(tileB, source);
            assignSource(new Buffer(level.value), extra);
        }

        ActionProcessor.releaseReference(root);
    }

    /**
     * Redraws the entry at index when the current entity is active.
     */
    public static void refreshCurrent(int index) {
        if (isActive(GameLogic.getSharedTemp())) {
            GameLogic.vibrate(index, GameLogic.getSharedTemp());
        }
    }

    // Stores key in the field that the entity's mode uses, then applies payload.
    private static void setHandle(byte key, int payload, Entity entity) {
        switch (entity.mode) {
            case 113:
                entity.level = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 119:
                entity.cursor = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 151:
                entity.offset = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 198:
                entity.level = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 149:
                entity.limit = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 5:
                entity.level = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 142:
                entity.offset = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 22:
                entity.offset = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 190:
                entity.offset = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            case 94:
                entity.level = key;
                ActionProcessor.setDepth(payload, entity);
                break;

            default:
                entity.level = key;
                ActionProcessor.setDepth(payload, entity);
                break;
        }
    }

    private static void storeBounds(short x, short y, short w, short h, Entity entity) {
        int[] bounds = (int[]) entity.slots[1];
        bounds[4] = x;
        bounds[5] = y;
        bounds[6] = w;
        bounds[7] = h;
    }

    public static void buildHuffmanTable(byte[] lengths, int numSymbols, Entity entity) {
        // Only the first numSymbols entries of lengths are read; the cast to byte means a count
        // above 127 wraps and the loop may not run at all.
        for (byte i = 0; i < (byte) numSymbols; i++) {
            // The low four bits pick a bucket, so the value lands in slots[4][1..16]; a value
            // whose low bits are 12 is also added to bucket 0.
            int code = lengths[i] & 0xF;
            ActionProcessor.appendByte(lengths[i], ((ByteList[]) entity.slots[4])[code + 1]);
            if (code == 12) {
                ActionProcessor.appendByte(lengths[i], ((ByteList[]) entity.slots[4])[0]);
            }
        }

        // Buckets are scanned from 13 down to 0, so slots[1] receives the non-empty bucket numbers
        // in descending order, appended at intSlots[0].
        for (byte level = 13; level >= 0; level--) {
            byte count = (byte) ((ByteList[]) entity.slots[4])[level].count;
            if (count <= 0) continue;
            ((byte[]) entity.slots[1])[entity.intSlots[0]++] = level;

            // Bucket 0 is recorded in slots[1] but gets no count entry and no per-symbol entries.
            if (level <= 0) continue;
            // A bucket holding n items is listed under slots[5][n - 1], so n must not exceed the
            // length of slots[5].
            ActionProcessor.appendByte(level, ((ByteList[]) entity.slots[5])[count - 1]);
            for (short k = 0; k < count; k++) {
                byte sym = ((ByteList[]) entity.slots[4])[level].data[k];
                // Bits 4 and 5 of each symbol pick one of four lists in slots[6]; for example 0x25
                // gives (0x20 >> 4) = 2.
                ActionProcessor.appendByte(sym, ((ByteList[]) entity.slots[6])[(sym & 0x30) >> 4]);
            }
        }
    }

    // Re-bases flagBits so that bit 19 mirrors `hx` and bit 20 mirrors `vy`,
    // after stripping any pre-existing occurrences.
    private static int computeFlags(int flagBits, boolean hx, boolean vy) {
        int setX = 0;
        // Bit 19 (0x80000) marks hx and bit 20 (0x100000) marks vy; both are cleared first so that
        // stale bits never survive.
        if (hx) setX = (int) 0x80000L;
        if (vy) setX |= (int) 0x100000L;
        flagBits &= ~(int) 0x180000L;
        flagBits |= setX;
        return flagBits;
    }

    // Assigns the text buffer (slot 3) and its line count, then refreshes the
    // layout; modes 152 and 0 forward to a child entity.
    public static void assignSource(Buffer buffer, Entity entity) {
        switch (entity.mode) {
            case 152:
                assignSource(buffer, (Entity) entity.slots[1]);
                return;

            case 0: {
                Entity base = (Entity) entity.slots[0];
                assignSource(
                        buffer,
                        Registry.childAt(0, base)
                );
                return;
            }

            default:
                // The buffer has to be stored before counting, because the line count reads it
                // back from slots[3].
                entity.slots[3] = buffer;
                entity.intSlots[0] = GameLogic.length(((Buffer) entity.slots[3]).data);
                Registry.recalculate(entity);
                short top0;
                // The condition needs shortSlots[1] to be both at most 0 and above 0, so top0 is
                // always 0.
                if (0 >= entity.shortSlots[1] && entity.shortSlots[1] > 0) {
                    top0 = (short) (entity.shortSlots[1] - 1);
                } else {
                    top0 = 0;
                }
                entity.shortSlots[0] = top0;
                ActionProcessor.layoutBounds(entity);
        }
    }

    public static void updateVisibility(Entity entity) {
        boolean visible;

        if ((Entity) entity.slots[5] != null) {
            visible = false;

            if (entity.intSlots[1] > 0) {
                short[] signs = new short[2];

                Entity ls = ActionProcessor.firstItem(entity);
                ActionProcessor.computeScrollOffset(signs, ls, false, (Entity) entity.slots[7]);
                boolean lx0 = false;
                if (signs[0] == 0) lx0 = true;
                boolean lx1 = false;
                if (signs[1] == 0) lx1 = true;

                Entity rs = ActionProcessor.lastItem(entity);
                ActionProcessor.computeScrollOffset(signs, rs, true, (Entity) entity.slots[7]);
                boolean cx0 = false;
                if (signs[0] == 0) cx0 = true;
                boolean cx1 = false;
                if (signs[1] == 0) cx1 = true;

                // Both signs of both ends must be zero for the children to stay hidden; with no
                // lines they are always hidden.
                visible = (!lx0 || !lx1 || !cx0 || !cx1);
            }

            Registry.setVisible(visible, (Entity) entity.slots[5]);
            Registry.setVisible(visible, (Entity) entity.slots[6]);
        }
    }

    public static short[] packRect(short x, short y, short w, short h) {
        short[] r = new short[4];
        r[0] = x;
        r[1] = y;
        r[2] = w;
        r[3] = h;
        return r;
    }

    // Detaches, destroys and clears the first count entries of arr.
    public static void releaseAll(Entity[] arr, int count) {
        if (arr == null)
            return;

        // Null entries are skipped; each one is detached from its owner before it is destroyed.
        for (int i = 0; i < count; i++) {
            if (arr[i] == null)
                continue;

            Registry.setOwner(null, arr[i]);
            ActionProcessor.release(arr[i]);
            arr[i] = null;
        }
    }

    public static byte readByte(Entity stream) {
        switch (stream.mode) {
            case 179:
                // Mode 179 forwards the read to the entity in slots[1], so any chain of such
                // entities is followed down to a real source.
                return readByte((Entity) stream.slots[1]);

            case 68:

                // Mode 68 reads from an in-memory byte array with the position in intSlots[1].
                // There is no bounds check, so reading past the end throws
                // ArrayIndexOutOfBoundsException.
                byte[] data = (byte[]) stream.slots[0];
                int pos = stream.intSlots[1]++;
                return data[pos];
        }
        // Past the two modes above, reads come from the stream in slots[2]: intSlots[2] counts
        // bytes taken and intSlots[4] is the limit for the current part. At the limit the buffer
        // is refilled and the stream is moved on to part intSlots[0] + 1 before the next byte is
        // read.
        if (stream.intSlots[2] >= stream.intSlots[4]) {
            Registry.closeChunk(stream);
            stream.intSlots[0]++;
            Registry.openChunk(stream.intSlots[0], stream);
        }
        byte[] buf = (byte[]) stream.slots[0];
        try {
            int i;
            // Loops only while read returns 0 bytes; it stops on 1 byte or on end of stream. End
            // of stream throws, and the exception is caught just below, so buf[0] then keeps
            // whatever it held before.
            do
                i = ((InputStream) stream.slots[2]).read(buf, 0, 1);
            while (i >= 1 ? false : (i >= 0));
            if (i < 0) {
                throw new IOException();
            }
        } catch (Exception ex) {
        }
        // The counter grows even when the read failed, so the part limit above is still reached
        // after the expected number of bytes.
        stream.intSlots[2]++;
        return buf[0];
    }

    public static void insertChildAt(Entity list, Entity child, int index) {
        ActionDispatcher.setEnabledState(true, child);
        // intSlots[1] is the child count and grows by one here. The slot array in slots[4] must
        // already have room for the new last index.
        int j = list.intSlots[1]++;
        short rowHeight = getHeight(child);
        // Children from the old last index down to index move up by one, and each gets its offset
        // reset to row height times its new index. With a height of 20 and index = 1, a child moved to
        // index 3 ends up at offset 60.
        do {
            if (j <= index) {
                break;
            }
            ((Entity[]) list.slots[4])[j] = ((Entity[]) list.slots[4])[j - 1];
            ActionProcessor.setLimits((short) 0, (short) (j * rowHeight), ((Entity[]) list.slots[4])[j]);
            j--;
        } while (true);
        ((Entity[]) list.slots[4])[index] = child;
        ActionProcessor.setLimits((short) 0, (short) (index * rowHeight), child);
        // Refresh and reset run only after the array and the offsets are consistent again.
        updateVisibility(list);
        GameLogic.resetState(list);
    }

    public static Entity createEntity(int type, Entity entity) {
        Entity created = null;
        if (type == -31) {
            created = new Entity(19, 2719827, 143);
        } else if (type == -29) {
            // -29 is an alias for -31. Any other value returns null.
            created = createEntity(-31, entity);
        }
        return created;
    }

    public static void refreshEntry(Entity item, boolean toFront, Entity queue) {
        // The entity in slots[4] is pushed and cleared only when toFront is set. item is pushed in
        // every case.
        if ((Entity) queue.slots[4] != null && toFront) {
            ActionProcessor.pushItem((Entity) queue.slots[4], toFront, (Entity)
                    queue.slots[5]);
            ((Entity) queue.slots[4]).intSlots[0] = 0;
            GameLogic.clearPending((Entity) queue.slots[4]);
        }
        ActionProcessor.pushItem(item, toFront, (Entity) queue.slots[5]);
        if (Registry.containsEntity((Entity) Registry.getRoot().slots[4], (Entity) queue.slots[10])) {
            addChildIfAbsent((Entity) queue.slots[10], (Entity)
                    Registry.getRoot().slots[6]);
        }
    }

    private static void applyFlagsAt(byte index, byte flags, Entity entity) {
        applyFlags(flags, ((Entity[]) entity.slots[0])[index]);
    }

    public static short languageCode(Buffer locale) {
        // Inputs shorter than 2 bytes give the default code 1 without changing the buffer.
        if (GameLogic.length(locale.data) < 2) {
            return 1;
        }
        ActionProcessor.toLowerCase(locale);
        // Removes the first space, underscore and hyphen, one of each at most. For example,
        // "en_US" becomes "enus" after lower-casing.
        byte separators[] = new byte[3];
        separators[0] = 32;
        separators[1] = 95;
        separators[2] = 45;
        for (int i = 0; i < 3; i++) {
            byte separator = separators[i];
            int j = -1;
            int k = GameLogic.length(locale.data);
            for (int l = 0; l < k; l++) {
                if (locale.data[l] != separator) {
                    continue;
                }
                j = l;
                break;
            }

            if (j != -1) {
                Registry.removeRange(j, 1, locale);
            }
        }

        // Four-letter region matches are tried before the buffer is cut to its first two bytes.
        // After the cut, only the language part can match, and "it" or anything unmatched falls
        // back to 19 or 1.
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("menu"), locale)) {
            return 2;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("deat"), locale)) {
            return 4105;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("dede"), locale)) {
            return 8201;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("enau"), locale)) {
            return 4107;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("enca"), locale)) {
            return 8203;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("engb"), locale)) {
            return 12299;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("enus"), locale)) {
            return 16395;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("esco"), locale)) {
            return 4108;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("eses"), locale)) {
            return 8204;
        }
        // This cut changes the caller's buffer. After this call, locale holds at most two bytes.
        Registry.copyBuffer(GameLogic.substring(0, 2, locale), locale);
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("de"), locale)) {
            return 9;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("en"), locale)) {
            return 11;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("es"), locale)) {
            return 12;
        }
        if (GameLogic.bytesMatch(GameLogic.stringToBytes("fr"), locale)) {
            return 14;
        }
        return (short) (!GameLogic.bytesMatch(GameLogic.stringToBytes("it"), locale) ? 1 : 19);
    }

    public static void showSeatText(boolean shown, byte seat, Entity views) {
        Registry.updateFlagAt(shown, seat, -1, views);
    }

    public static void initSlots(int size[], Entity entity) {
        // Three-element arrays are allocated per axis. The caller's size is copied rather than kept,
        // so later changes to size do not reach this entity. size must have at least 3 elements.
        entity.slots[3] = new short[3];
        entity.slots[4] = new short[3];
        entity.slots[5] = new short[3];
        entity.slots[2] = new short[3];
        entity.slots[0] = new int[3];
        entity.intSlots[1] = -1;
        entity.level = 1;
        int sizeCopy[] = new int[3];
        sizeCopy[0] = size[0];
        sizeCopy[1] = size[1];
        sizeCopy[2] = size[2];
        entity.slots[1] = sizeCopy;
        // The viewport starts at the origin and uses size[0] and size[1] as width and height. Both are
        // cut down to short.
        short viewport[] = packRect((short) 0, (short) 0, (short) size[0], (short) size[1]);
        entity.slots[6] = viewport;
        entity.intSlots[2] = size[0];
    }

    public static void clearFields(Entity entity) {
        entity.slots[8] = null;
        entity.slots[3] = null;
    }

    private static void readItems(Entity stream, Entity target) {
        int i = ActionProcessor.readInt(stream);
        target.intSlots[2] = i;
        target.level = (short) (readBoolean(stream) ? 1 : 0);
        i = ActionProcessor.readInt(stream);
        target.intSlots[1] = i;
        // The count read from the stream sets the vector capacity before the elements are read.
        // Any previous contents are dropped even when the count is 0.
        Vector vector = (Vector) target.slots[0];
        i = ActionProcessor.readInt(stream);
        vector.removeAllElements();
        vector.ensureCapacity(i);
        for (int j = 0; j < i; j++) {
            vector.addElement((Entity) ActionProcessor.readValue((byte) 0,
                    true, false, stream));
        }

        target.flag = 0;
    }

    public static void setSlotAt(byte slot, Entity entity, Entity owner) {
        GameLogic.attachToSlot(slot, entity, -1, owner);
    }

    public static void handleTarget(byte state, boolean animate, Entity view) {
        if (view.mode == 92) {
            // For mode 92, state 2 and 6 reset the sources first. Every mode then ends in the same
            // updateSlot call.
            if (state == 2) {
                Registry.setSwappable((byte) 1, view);
                assignSource(new Buffer(), (Entity) view.slots[8]);
                Entity element = GameLogic.findElement(1474605);
                assignSource((Buffer) Registry.getResource(31, (Entity) element.slots[0]), (Entity) view.slots[12]);
                ActionProcessor.releaseReference(element);
            } else if (state == 6) {
                assignSource(new Buffer(), (Entity) view.slots[12]);
                assignSource(new Buffer(), (Entity) view.slots[8]);
            }
        } else {
            Registry.updateSlot(state, animate, view);
            return;
        }
        Registry.updateSlot(state, animate, view);
    }

    public static Vector copyVector(Vector source, Vector target) {
        int i = source.size();
        // setSize grows or shrinks the target to match, so the target ends up as an
        // element-for-element copy of the source.
        target.setSize(i);
        for (int j = 0; j < i; j++) {
            target.setElementAt(source.elementAt(j), j);
        }

        return target;
    }

    public static void initBuffers(Entity entity) {
        entity.slots[0] = null;
        entity.slots[1] = null;
        entity.slots[4] = null;
        entity.offset = -1;
        entity.slots[2] = new ByteList();
        entity.slots[0] = new byte[2];
        entity.slots[1] = new byte[2];
        // Both 2-byte arrays start filled by fillFF.
        GameLogic.fillFF((byte[]) entity.slots[1], 2);
        GameLogic.fillFF((byte[]) entity.slots[0], 2);
        // All four cells are filled with new objects. None are left null.
        entity.slots[4] = new Cell[4];
        for (int i = 0; i < ((Cell[]) entity.slots[4]).length; i++) {
            ((Cell[]) entity.slots[4])[i] = null;
        }

        for (int j = 0; j < 4; j++) {
            ((Cell[]) entity.slots[4])[j] = new Cell();
        }
    }

    public static void processTarget(Entity seat, Entity view) {
        switch (view.mode) {
            case 169:
                break;

            case 92: // '\\'
                assignSource(new Buffer(), (Entity) view.slots[12]);
                assignSource(new Buffer(), (Entity) view.slots[8]);
                GameLogic.storeEntry((Entity) view.slots[13], seat.intSlots[2],
                        currentSelection());
                break;

            default:
                GameLogic.storeEntry((Entity) view.slots[8], seat.intSlots[2],
                        currentSelection());
                break;
        }
    }

    private static short getOffsetX(int part, Entity frame) {
        // Each record in slots[1] is 8 shorts wide. This method reads field 4 of record part; for
        // example, record 2 is read at index 20.
        return ((short[]) frame.slots[1])[(part << 3) + 4];
    }

    public static void releaseItems(Entity items[], int count, Entity owner) {
        for (int j = 0; j < count; j++) {
            if (items[j] != null) {
                ActionProcessor.releaseReference(items[j]);
                items[j] = null;
            }
        }
    }

    public static void setLayerImage(Entity seat, byte index, Entity views) {
        int elementId = 1638450;
        // Slot indices 0 to 21 each pick their own element id, and the ids go up by 32769 per
        // index. Any other index keeps the id used for index 0.
        switch (GameLogic.getSlotIndex(seat)) {
            default:
                break;

            case 0: // '\0'
                elementId = 1638450;
                break;

            case 1: // '\001'
                elementId = 1671219;
                break;

            case 2: // '\002'
                elementId = 1703988;
                break;

            case 3: // '\003'
                elementId = 1736757;
                break;

            case 4: // '\004'
                elementId = 1769526;
                break;

            case 5: // '\005'
                elementId = 1802295;
                break;

            case 6: // '\006'
                elementId = 1835064;
                break;

            case 7: // '\007'
                elementId = 1867833;
                break;

            case 8: // '\b'
                elementId = 1900602;
                break;

            case 9: // '\t'
                elementId = 1933371;
                break;

            case 10: // '\n'
                elementId = 1966140;
                break;

            case 11: // '\013'
                elementId = 1998909;
                break;

            case 12: // '\f'
                elementId = 2031678;
                break;

            case 13: // '\r'
                elementId = 2064447;
                break;

            case 14: // '\016'
                elementId = 2097216;
                break;

            case 15: // '\017'
                elementId = 2129985;
                break;

            case 16: // '\020'
                elementId = 2162754;
                break;

            case 17: // '\021'
                elementId = 2195523;
                break;

            case 18: // '\022'
                elementId = 2228292;
                break;

            case 19: // '\023'
                elementId = 2261061;
                break;

            case 20: // '\024'
                elementId = 2293830;
                break;

            case 21: // '\025'
                elementId = 2326599;
                break;
        }
        Entity view = ((Entity[]) views.slots[5])[index];
        // The image is swapped only when shortSlots[6] is nonzero. Any previous image is cleared
        // before the new one is attached.
        if (view.shortSlots[6] != 0) {
            if ((Entity) view.slots[11] != null) {
                Registry.clearImage(view);
            }
            Entity image = GameLogic.findElement(elementId);
            view.slots[11] = image;
        }
    }

    public static void updateTurn(byte seat, Entity node) {
        // When that root counter is 0, the type is moved up by 2. This changes both the anchor
        // chosen below and the type that gets propagated.
        if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0) {
            seat += 2;
        }
        short anchor;
        if (seat == 1 || seat == 2) {
            anchor = 192;
        } else {
            anchor = 77;
        }
        ActionProcessor.setLimits(Registry.getX((Entity)
                node.slots[6]), anchor, (Entity) node.slots[6]);
        GameLogic.updateSeat(seat, node);
    }

    public static short getFrameWidth(int part, Entity frame) {
        return ((short[]) frame.slots[1])[(part << 3) + 6];
    }

    public static void setEnabledState(boolean enabled, Entity node) {
        // Does nothing when the state is not changing. When disabling, selection and flags are
        // cleared before the state change is sent out, and a disabled node that is still in the
        // root's list is detached last.
        if ((enabled ? 1 : 0) != node.shortSlots[1]) {
            if (!enabled) {
                if (node.shortSlots[2] != 0) {
                    setSelected(false, node);
                    GameLogic.dispatchLinked(node, -125, 3, node);
                }
                ActionProcessor.writeFlags(false, false, node);
            }
            node.shortSlots[1] = (short) (enabled ? 1 : 0);
            GameLogic.dispatchLinked(node, -126, enabled ? 1 : 0, node);
            if (node.shortSlots[1] == 0
                    && Registry.containsEntity((Entity) Registry.getRoot().slots[4], node)) {
                GameLogic.detachNode(node);
            }
        }
    }

    public static boolean isAudioType(byte type, Entity sound) {
        // The MIME comparisons have no effect on the result. Types 0 and 1 always return true, and
        // every other type returns false.
        if (type == 1) {
            ((String) sound.slots[1]).equals("audio/x-wav");
            ((String) sound.slots[1]).equals("audio/midi");
            ((String) sound.slots[1]).equals("audio/amr");
            return true;
        }
        if (type == 0) {
            ((String) sound.slots[1]).equals("audio/x-wav");
            ((String) sound.slots[1]).equals("audio/midi");
            ((String) sound.slots[1]).equals("audio/amr");
            return true;
        } else {
            return false;
        }
    }

    public static int randomIntInRange(int min, int max) {
        // Inclusive range [min, max]. When nextRandom can return a negative value, the % here can give
        // a result below min.
        return max != min ? (min + (GameLogic.nextRandom(false) % ((max - min) + 1))) : min;
    }

    public static void topUpBankroll(Entity entity) {
        // Raises intSlots[0] to the bet increment when it is below it, and moves state 3 to 6 and
        // 4 to 7. Any other state becomes 5.
        if (entity.intSlots[0] < GameLogic.getBetIncrement(entity)) {
            entity.intSlots[0] = GameLogic.getBetIncrement(entity);
            entity.intSlots[5] = entity.intSlots[0];
            if (entity.intSlots[4] == 3) {
                entity.intSlots[4] = 6;
            } else if (entity.intSlots[4] == 4) {
                entity.intSlots[4] = 7;
            } else {
                entity.intSlots[4] = 5;
            }
        }
    }

    public static void resetTimers(Entity flow) {
        byte startOffset = (byte) flow.offset;
        dispatchByType((byte) 0, flow);
        // Keeps advancing and clearing until the offset is back at its value from the start. If
        // the offset is never restored, this loop does not end.
        while (startOffset != (byte) flow.offset) {
            advanceState(flow);
            clearState(flow);
        }
        if ((byte) flow.offset == 0) {
            Entity gameFlow = (Entity) ((Entity) flow.slots[2]).slots[2];
            byte startLimit = (byte) gameFlow.limit;
            GameLogic.setKind((byte) -1, gameFlow);
            gameFlow.level = 1;
            gameFlow.offset = 1;
            while (startLimit != (byte) gameFlow.limit) {
                ActionProcessor.processState(gameFlow);
                ActionProcessor.releaseChildren((Entity) gameFlow.slots[0]);
            }

            gameFlow.level = 0;
        }
        flow.level = 0;
    }

    public static boolean hasSlot(byte index, Entity entity) {
        return ((Entity[]) entity.slots[0])[index] != null;
    }

    /**
     * Channel index of a scene (type 74) is playing: GameLogic.relinkItem has put it in the
     * scene's play list (first in slots[0] of the head in slots[1], next in slots[0]) and
     * GameLogic.removeChildAt has not yet taken it out.
     */
    public static boolean isChannelPlaying(byte index, Entity scene) {
        Entity channel = ((Entity[]) scene.slots[0])[index];
        for (Entity v = (Entity) ((Entity) scene.slots[1]).slots[0]; v != null; v = (Entity) v.slots[0]) {
            if (v == channel)
                return true;
        }
        return false;
    }

    public static Entity resolveTarget(Entity node) {

        switch (node.mode) {
            case 188:
                if (node.shortSlots[1] != 0 && (Entity) node.slots[4] != null) {
                    node = (Entity) node.slots[4];
                }
                break;

            case 189:
                if (node.intSlots[2] != -1) {
                    // Mode 189 follows the selected child, given by intSlots[2] (-1 means none),
                    // and resolves it recursively. Mode 188 takes slots[4] only when enabled.
                    node = resolveTarget(((Entity[]) node.slots[4])[node.intSlots[2]]);
                }
                break;
        }
        return node;
    }

    private static short computeDelta(byte align, short width, short lineWidth) {
        short delta = 0;
        if (align != 0) {
            if (align != 1) {
                delta = (short) (width - lineWidth);
            } else {
                // Mode 1 gives half the difference, using an arithmetic shift that rounds toward
                // negative infinity. Mode 0 gives 0, and any other mode gives the full difference.
                delta = (short) ((short) (width - lineWidth) >> 1);
            }
        }
        return delta;
    }

    public static void setVisibility(boolean visible, Entity node) {
        switch (node.mode) {
            case 168:
            case 185:
            case 202:
                if (!visible) {
                    Entity root = Registry.getRoot();
                    if ((Entity) root.slots[4] == node) {
                        GameLogic.detachNode(root);
                    }
                }
                break;
            case 51:
            case 150:
                if (!visible) {
                    Entity root = Registry.getRoot();
                    if ((Entity) root.slots[4] == node) {
                        GameLogic.detachNode(root);
                    }
                }
                break;
            default:
                // Only container modes go into the sibling chain that starts at slots[3] and send
                // the visibility event. In every branch, hiding node detaches it when it is the
                // root's current node.
                for (Entity child = (Entity) node.slots[3]; child != null; child = (Entity) child.slots[0]) {
                    setVisibility(visible, child);
                }
                if (!visible) {
                    Entity root = Registry.getRoot();
                    if ((Entity) root.slots[4] == node) {
                        GameLogic.detachNode(root);
                    }
                }

                GameLogic.dispatchLinked(node, -122, visible ? 1 : 0, node);
                break;
        }
        return;
    }

    public static void updateStatus(Entity entity) {
        if (Registry.getMode((Entity) entity.slots[0]) == 29) {
            Entity root = Registry.getRoot();
            if (ActionProcessor.getGame((Entity) ((Entity) root.slots[9]).slots[8]).level != 0 || entity.level != 0) {
                entity.level = 0;
                GameLogic.refreshSlot((byte) 23, (Entity) ((Entity) root.slots[9]).slots[0]);
                return;
            }
        }
    }

    public static Entity getSlotItem(int index, Entity items[]) {
        return ActionProcessor.getOption(index, items[0]);
    }

    public static void flushLayers(Entity screen) {
        if ((Entity) screen.slots[7] != null) {
            setState(screen.intSlots[3], (Entity) screen.slots[7]);
            assignSource(new Buffer((Buffer) screen.slots[9]), (Entity) screen.slots[7]);
        }
        if ((Entity) screen.slots[6] != null) {
            setState(screen.intSlots[0], (Entity) screen.slots[6]);
            assignSource(new Buffer((Buffer) screen.slots[8]), (Entity) screen.slots[6]);
        }
    }

    public static void setVolume(Entity channel) {
        try {
            synchronized (Registry.getLock()) {
                if ((Entity) channel.slots[0] != null) {
                    VolumeControl volumecontrol = (VolumeControl) ((Player) ((Entity) channel.slots[0]).slots[2]).getControl("VolumeControl");
                    if (volumecontrol != null) {
                        Registry.getLock();
                        volumecontrol
                                .setLevel((100 * channel.limit * ((Entity) GameLogic.current.slots[3]).offset) >> 16);
                    }
                }
            }
        } catch (Exception _ex) {
        }
    }

    public static void setPriority(short priority, Entity entity) {
        entity.shortSlots[5] = priority;
    }

    private static void readNodeData(Entity stream, Entity node) {
        readHeader(stream, node);
        node.phase = GameLogic.readShort(stream);
        node.shortSlots[0] = GameLogic.readShort(stream);
        node.cursor = (short) (readBoolean(stream) ? 1 : 0);
        node.state = readByte(stream);
        short count = GameLogic.readShort(stream);
        for (int i = 0; i < count; i++) {
            Registry.attachChild(node, (Entity) ActionProcessor.readValue((byte) 67,
                    true, false, stream));
        }
    }

    public static boolean meetsMinimum(int venue, Entity profile) {
        return profile.intSlots[0] >= GameLogic.getBuyIn(venue, 1);
    }

    public static boolean hasFlags(int flags, Entity entity) {
        return (entity.intSlots[0] & flags) != 0;
    }

    public static void releaseLayer(Entity entity) {
        Entity player = Registry.getSeatViews((Entity) entity.slots[1]);
        byte seat = (byte) ((Entity) ((Entity) entity.slots[2]).slots[18]).flag;
        if (seat != -1 && GameLogic.isSelected(((Entity[]) player.slots[5])[seat])) {
            GameLogic.refreshAt(seat, false, player);
            GameLogic.refreshSlot((byte) 22, (Entity) entity.slots[0]);
        }
        entity.flag = 1;
    }

    public static boolean isFlagSet(Entity entity) {
        return ((byte) entity.shortSlots[3] & 2) != 0;
    }

    public static void readHeader(Entity stream, Entity node) {
        node.offset = GameLogic.readShort(stream);
        node.limit = GameLogic.readShort(stream);
        node.index = GameLogic.readShort(stream);
        node.level = GameLogic.readShort(stream);
        byte bits = readByte(stream);
        node.flag = (short) ((bits & 1) == 0 ? 0 : 1);
    }

    public static void dispatchByType(byte step, Entity entity) {
        switch (entity.mode) {
            default:
            case 5:
            case 22:
            case 94:
            case 113:
            case 119:
            case 142:
            case 149:
            case 151:
            case 190:
            case 198:
                setHandle(step, -1, entity);
                break;
        }
    }

    public static int extractBits(int value, int mask, int shift) {
        return (value & mask) >>> shift;
    }

    public static int computeRatio(byte value) {
        // Maps value through value*65536/4352 and subtracts that from 256. For example, value 17
        // gives 256 - 256 = 0.
        return 256 - (int) (((long) (value << 8) << 8) / 4352L);
    }

    public static void alignCenter(Entity entity, Entity container) {
        short containerHeight = getHeight(container);
        short height = getHeight(entity);
        short top = (short) ((containerHeight - height) / 2);
        ActionProcessor.setLimits(Registry.getX(entity), top, entity);
    }

    public static void ensureBuffer(Entity entity, int size) {
        int j = getItemCount(entity);
        // The requested size is tripled and is never allowed to drop below the current value. When
        // the array grows, it grows by at least intSlots[0] elements, and the first intSlots[1]
        // elements are kept.
        if (j <= (size *= 3)) {
            j = size;
        }
        int k = j;
        int current = getItemCount(entity);
        if (current < j) {
            if (j - current < entity.intSlots[0]) {
                k = current + entity.intSlots[0];
            } else {
                k = j;
            }
            int values[] = new int[k];
            for (int index = 0; index < entity.intSlots[1]; index++) {
                values[index] = ((int[]) entity.slots[0])[index];
            }

            entity.slots[0] = values;
        }
        // intSlots[1] is the logical size after growth, which can be smaller than the array
        // length.
        entity.intSlots[1] = j;
    }

    public static void allocateMatrix(Entity entity) {
        entity.slots[1] = new int[12];
    }

    public static void detachNodes(Entity node) {
        ActionProcessor.releaseSubitem(node);
        if ((Entity) node.slots[13] != null) {
            Entity child = (Entity) node.slots[13];
            Registry.attachChild((Entity) node.slots[12], (Entity) child.slots[4]);
            ActionDispatcher.releaseNode(child);
        }
        if ((Entity) node.slots[14] != null) {
            Registry.attachChild((Entity) node.slots[12], (Entity) node.slots[14]);
            ActionDispatcher.setEnabledState(false, (Entity) node.slots[14]);
        }
    }

    public static void refreshSeat(byte seat, Entity entity) {
        Entity view = ((Entity[]) entity.slots[5])[seat];
        Entity child = (Entity) view.slots[6];
        propagate(child, (Entity) entity.slots[2]);
        int i = 2;
        if (seat == Registry.getLocalIndex()) {
            i = 10;
        }
        GameLogic.relinkItem((byte) 13, (byte) 1, i, (Entity) ((Entity)
                Registry.getRoot().slots[9]).slots[0]);
    }

    public static boolean isReadyAt(byte index, Entity entity) {
        if (((Entity[]) entity.slots[0])[index] == null) {
            return false;
        }
        Entity slot = ((Entity[]) entity.slots[0])[index];
        Entity linked = (Entity) slot.slots[2];
        int value = linked.intSlots[2];
        // Ready means a slot exists, its linked entity is active, and that entity's intSlots[2] is
        // strictly between 0 and the slot's intSlots[1].
        if (GameLogic.isActive(linked) && value > 0 && value < slot.intSlots[1]) {
            return true;
        }
        return false;
    }

/**
 * Static helpers that drive queued actions, label and icon refresh, menu key handling, stats
 * recording and the binary layout of saved records.
 */
    /**
     * Refreshes every queue entry marked dirty in shortSlots[6], then clears the marks and the
     * queue flag.
     */
    public static void processQueue(Entity owner, Entity queue) {
        int last = ActionProcessor.lastIndex(queue);
        // Entries from lastIndex onward are not visited.
        for (int index = 0; index < last; index++) {
            Entity item = ((Entity[]) queue.slots[5])[index];
            if (item.shortSlots[6] != 0) {
                // The seat's panel is its box among the views' (slots[3], GameLogic.allocateChildren).
                item.slots[14] = ((Entity[]) queue.slots[3])[index];
                placeParts(item, (Entity) item.slots[14]);
                ActionProcessor.attachTo((Entity) Registry.getResource(0, (Entity) ((Entity) item.slots[11]).slots[0]),
                        Registry.childAt(0, Registry.childAt(3, (Entity) item.slots[14])));
                Entity labels = GameLogic.findElement(-2144370604);
                Entity labelRoot = (Entity) labels.slots[0];
                Buffer title = (Buffer) Registry.getResource(
                        28 + ActionProcessor.findDepth(GameLogic.findByType((byte) item.shortSlots[4], (Entity) owner.slots[18])),
                        labelRoot);
                ActionProcessor.setSource(title, GameLogic.findByType((byte) item.shortSlots[4], (Entity) owner.slots[18]));
                Entity titleView = Registry.childAt(10, (Entity) item.slots[14]);
                assignSource(new Buffer(title), titleView);
                Entity player = GameLogic.findByType((byte) item.shortSlots[4], (Entity) owner.slots[18]);
                Registry.showChips(player.intSlots[2], item);
                boolean ready = ActionProcessor.isReady(player);
                Entity texts = GameLogic.findElement(1474605);
                Entity textRoot = (Entity) texts.slots[0];
                Entity firstLine = Registry.childAt(0, (Entity) item.slots[14]);
                Entity secondLine = Registry.childAt(1, (Entity) item.slots[14]);
                Entity thirdLine = Registry.childAt(2, (Entity) item.slots[14]);
                int firstText;
                int secondText;
                int thirdText;
                // Ready players get text ids 169 to 171 and others get 166 to 168. Each set fills
                // the three lines in order.
                if (ready) {
                    firstText = 169;
                    secondText = 170;
                    thirdText = 171;
                } else {
                    firstText = 166;
                    secondText = 167;
                    thirdText = 168;
                }
                ActionProcessor.linkChild((Entity) Registry.getResource(firstText, textRoot), firstLine);
                ActionProcessor.linkChild((Entity) Registry.getResource(secondText, textRoot), secondLine);
                ActionProcessor.linkChild((Entity) Registry.getResource(thirdText, textRoot), thirdLine);
                Registry.setVisible(ready, Registry.childAt(9, (Entity) item.slots[14]));
                // Both looked-up trees are released on every pass, which keeps lookups and
                // releases balanced.
                ActionProcessor.releaseReference(texts);
                // The dirty mark is cleared before labels are released, so an entry is refreshed
                // only once per change.
                item.shortSlots[6] = 0;
                ActionProcessor.releaseReference(labels);
            }
        }
        placeParts(((Entity[]) queue.slots[5])[last], ((Entity[]) queue.slots[3])[last]);
        queue.flag = 0;
    }

    // A seat view's parts stand in its panel's place: their box (the frame's parent, box 197 + the
    // view's index) is moved there, as the two differ at a heads-up table (panels 199 and 201).
    private static void placeParts(Entity view, Entity panel) {
        ActionProcessor.setLimits(Registry.getX(panel), GameLogic.getKind(panel), (Entity) ((Entity) view.slots[10]).slots[1]);
    }

    public static void updateLabel(Entity entity) {
        // Mode 161 shows no text; it shows icon 25 when any entry is active, otherwise icon 0.
        if (entity.mode != 161) {
            Entity target = (Entity) entity.slots[5];
            Buffer text;
            if (entity.mode != 65) {
                text = Registry.textOf(entity);
            } else {
                Entity owned = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                // An item in mode 65 that the player does not own shows a placeholder text and
                // icon 24 in place of its own.
                if (hasFlag(entity.intSlots[1], owned)) {
                    text = Registry.textOf(entity);
                } else {
                    Entity labels = GameLogic.findElement(-2144206763);
                    text = (Buffer) Registry.getResource(1, (Entity) labels.slots[0]);
                    ActionProcessor.releaseReference(labels);
                }
            }
            short mode = entity.mode;
            int icon;
            if (mode != 96) {
                if (mode != 57) {
                    if (mode != 65) {
                        if (mode != 6) {
                            if (mode != 39) {
                                icon = (Integer) Registry.getResource(2, (Entity) ((Entity) entity.slots[2]).slots[0]);
                            } else {
                                icon = entity.intSlots[1];
                            }
                        } else {
                            icon = entity.intSlots[1];
                        }
                    } else {
                        Entity owned = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                        if (hasFlag(entity.intSlots[1], owned)) {
                            icon = (Integer) Registry.getResource(2, (Entity) ((Entity) entity.slots[2]).slots[0]);
                        } else {
                            icon = 24;
                        }
                    }
                } else {
                    icon = entity.intSlots[1];
                }
            } else {
                int defaultIcon = 22;
                // The icon value for mode 96 is -68 when offset is 7, otherwise 22.
                if ((byte) entity.offset == 7) {
                    defaultIcon = -68;
                }
                icon = defaultIcon;
            }
            assignSource(text, target);
            setState(icon, target);
            return;
        }
        int active = GameLogic.countActive((Entity) entity.slots[28]);
        if (active == 0) {
            setState(0, (Entity) entity.slots[7]);
        } else {
            setState(25, (Entity) entity.slots[7]);
        }
        Registry.setPartState(active, 26, entity);
    }

    /**
     * A chain of mode-53 entities is followed until a non-delegating one is found; a cycle would
     * recurse without end.
     */
    public static int capacityOf(Entity entity) {
        // Mode 53 delegates to the linked entity
        if (entity.mode != 53) {
            return entity.intSlots[2];
        }
        return capacityOf((Entity) entity.slots[18]);
    }

    /**
     * Returns true when the key was consumed. Key -114 always dismisses the menu; -128 only
     * updates the arrow highlight and is never consumed.
     */
    public static boolean handleKey(Entity source, int key, int action, Entity menu) {
        if (key == -114) {
            GameLogic.closeScreen(menu);
            return true;
        }
        if (key == -128) {
            if ((Entity) menu.slots[5] != null) {
                boolean pressed;
                if (action != 0) {
                    pressed = true;
                } else {
                    pressed = false;
                }
                ActionProcessor.writeFlags(pressed, false, (Entity) menu.slots[5]);
                ActionProcessor.writeFlags(pressed, false, (Entity) menu.slots[6]);
            }
            return false;
        }
        if (key == -125) {
            int hitNext;
            if ((Entity) menu.slots[5] != null && Registry.contains(source, (Entity) menu.slots[5])) {
                hitNext = 1;
            } else {
                hitNext = 0;
            }
            int hitPrevious;
            if ((Entity) menu.slots[6] != null && Registry.contains(source, (Entity) menu.slots[6])) {
                hitPrevious = 1;
            } else {
                hitPrevious = 0;
            }
            // Activation fires on action 0 or 3, but only when the source lies inside one of the
            // two arrows.
            if ((action == 0 || 3 == action) && (hitNext != 0 || hitPrevious != 0)) {
                GameLogic.dispatchLinked(menu, -111, 1, menu);
            }
        } else if (key == -121 || key == -120 || key == -119) {
            int direction = 0;
            // A non-zero shortSlots[1] makes the menu use actions 1 and 2 for movement; otherwise
            // it uses 3 and 4.
            if (menu.shortSlots[1] != 0) {
                if (action == 1) {
                    direction = -1;
                } else if (action == 2) {
                    direction = 1;
                }
            } else if (action == 3) {
                direction = -1;
            } else if (action == 4) {
                direction = 1;
            }
            if (direction != 0) {
                // An empty menu swallows direction keys without moving.
                if (menu.intSlots[1] <= 0) {
                    return true;
                }
                if ((Entity) menu.slots[5] != null) {
                    Entity arrow;
                    if (direction == 1) {
                        arrow = (Entity) menu.slots[5];
                    } else {
                        arrow = (Entity) menu.slots[6];
                    }
                    boolean repeat;
                    // Only key -121 presses without repeat.
                    if (-121 != key) {
                        repeat = true;
                    } else {
                        repeat = false;
                    }
                    GameLogic.setStateFlag(repeat, arrow);
                } else if (-121 == key) {
                    GameLogic.dispatchLinked(menu, -111, 1, menu);
                }
                if (key == -119) {
                    if (menu.mode != 82) {
                        Registry.scroll(direction, true, menu);
                    } else {
                        Registry.scroll(direction, true, menu);
                    }
                }
                return true;
            }
            int handled;
            search: {
                if (menu.mode != 82) {
                    boolean locked = Registry.isLocked(menu);
                    int position = 0;
                    while (position < menu.intSlots[1]) {
                        Entity entry = ((Entity[]) menu.slots[4])[position];
                        // Scans for the first entry bound to this action; when the menu is locked,
                        // entries with shortSlots[1] of 0 are skipped.
                        if (entry.shortSlots[1] == 0 && locked || action != (byte) entry.shortSlots[4]) {
                            position++;
                            continue;
                        }
                        GameLogic.selectItem(position, true, true, true, menu);
                        boolean repeat;
                        if (key != -121) {
                            repeat = true;
                        } else {
                            repeat = false;
                        }
                        GameLogic.setStateFlag(repeat, entry);
                        handled = 1;
                        break search;
                    }
                    handled = 0;
                } else {
                    handled = 0;
                }
            }
            if (handled != 0) {
                return true;
            }
        }
        return false;
    }

    public static Entity currentSelection() {
        return (Entity) ((Entity) Registry.getRoot().slots[9]).slots[23];
    }

    private static void recordResult(Entity stats) {
        Entity result = Registry.findHumanSeat(
                (Entity) ActionProcessor.getParentOf((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[18]);
        // Only a positive score counts; zero or negative results leave the stats untouched.
        if (result.intSlots[5] > 0) {
            int score = result.intSlots[5];
            if ((byte) currentMatch().offset == 10) {
                Registry.addCounter((byte) 8, 1, stats);
                int solo;
                if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0) {
                    solo = 1;
                } else {
                    solo = 0;
                }
                // Award 10 requires a non-solo game with at least two of the four seats occupied
                // but at status 0.
                if (solo == 0) {
                    Entity players = (Entity) ActionProcessor.getParentOf(
                            (Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[18];
                    int idle = 0;
                    for (short seat = 0; seat < 4; seat++) {
                        Entity player = GameLogic.findByType((byte) seat, players);
                        if (player.level != 0 && getDirection(player) == 0) {
                            idle++;
                        }
                    }
                    if (idle >= 2) {
                        markDirty((byte) 10, stats);
                    }
                }
            } else if (score >= 10000) {
                markDirty((byte) 12, stats);
            }
            Registry.addCounter((byte) 7, 1, stats);
            ActionProcessor.adjustCounter((byte) 13, 1, stats);
            ActionProcessor.adjustCounter((byte) 23, score, stats);
            // Counter 15 keeps the best score seen so far.
            if (GameLogic.getCounter((byte) 15, stats) < score) {
                Registry.setCounter((byte) 15, score, stats);
            }
            if (!ActionProcessor.isRootVisible(stats)) {
                // Counter 14 is the running average, total (counter 23) divided by games (counter
                // 13). Counter 13 was just incremented, so the divisor is at least 1. Example:
                // totals 30000 over 4 games store 7500.
                Registry.setCounter((byte) 14, GameLogic.getCounter((byte) 23, stats) / GameLogic.getCounter((byte) 13, stats), stats);
            }
            // Award 9 needs a score of at least 5000 that equals intSlots[2] of the result.
            if (score >= 5000 && score == result.intSlots[2]) {
                markDirty((byte) 9, stats);
            }
        }
    }

    /**
     * Wraps to the last element when current is first, using intSlots[2] as the count.
     */
    public static Entity previous(Entity current, Entity list) {
        int index = ActionProcessor.indexOf(current, list) - 1;
        if (index < 0) {
            index = list.intSlots[2] - 1;
        }
        return ((Entity[]) list.slots[0])[index];
    }

    /**
     * The field order here is the record format; it must stay in step with the matching reader,
     * and any reorder breaks saved data.
     */
    public static void write(Entity out, Entity data) {
        ActionProcessor.writeBoolean(data.flag != 0, out);
        Registry.writeInt(data.intSlots[0], out);
        // Linked entities are saved as their index within the parts list in slots[7], not by
        // value.
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[0], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[4], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[2], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[1], (Entity) data.slots[7]), out);
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[3], (Entity) data.slots[7]), out);
        Registry.writeInt(data.intSlots[1], out);
        Registry.writeInt(data.intSlots[2], out);
        Registry.writeInt(data.intSlots[3], out);
        int size = ((Vector) data.slots[8]).size();
        // The count is stored as one byte, so a list longer than 127 entries wraps to a negative
        // value.
        Registry.writeByte((byte) size, out);
        for (int index = 0; index < size; index++) {
            Entity parts = (Entity) data.slots[7];
            Registry.writeByte(ActionProcessor.indexOf((Entity) ((Vector) data.slots[8]).elementAt(index), parts), out);
        }
        int capacity = capacityOf((Entity) data.slots[7]);
        // Pad the list up to the full capacity
        for (; size < capacity; size++) {
            Registry.writeByte((byte) 0, out);
        }
        // This loop reads exactly capacity entries from slots[6], so that array must be at least
        // that long.
        for (int index = 0; index < capacity; index++) {
            Registry.writeByte(ActionProcessor.indexOf(((Entity[]) data.slots[6])[index], (Entity) data.slots[7]), out);
        }
        Registry.writeByte(ActionProcessor.indexOf((Entity) data.slots[5], (Entity) data.slots[7]), out);
    }

    public static void setData(byte[] source, int offset, int length, Buffer buffer) {
        // Assigning a buffer its own array is skipped, because rebuilding it would lose the
        // contents.
        if (buffer.data == source) {
            return;
        }
        buffer.data = null;
        // One extra byte for the terminating zero
        buffer.data = new byte[length + 1];
        GameLogic.copyBytes(buffer.data, source, 0, offset, length);
        // The copy is always zero-terminated, even when length is 0.
        buffer.data[buffer.data.length - 1] = 0;
    }

    public static void removeAt(int index, ByteList list) {
        // Indices out of range are ignored. Later items shift left, and the old last slot keeps
        // its stale reference.
        if (index >= 0 && index < list.count) {
            if (list.count > 0) {
                list.count--;
            }
            for (; index < list.count; index++) {
                list.data[index] = list.data[index + 1];
            }
            return;
        }
    }

    public static void read(Entity in, Entity target) {
        short mode = target.mode;
        if (mode != 66) {
            if (mode != 192) {
                if (mode != 38) {
                    if (mode != 12) {
                        if (mode != 89) {
                            if (mode != 81) {
                                ActionProcessor.readTable(in, target);
                                // For the default modes, the byte order is: base data, one value
                                // byte, 5 bytes into slots[3], 5 bytes into slots[4], then the
                                // flag byte.
                                byte value = readByte(in);
                                target.intSlots[4] = value;
                                for (int index = 0; index < 5; index++) {
                                    ((byte[]) target.slots[3])[index] = readByte(in);
                                }
                                for (int index = 0; index < 5; index++) {
                                    ((byte[]) target.slots[4])[index] = readByte(in);
                                }
                                target.flag = readByte(in);
                                return;
                            }
                            ActionProcessor.readHand(in, target);
                            return;
                        }
                        ((Cell) target.slots[12]).kind = readByte(in);
                        ((Cell) target.slots[12]).value = ActionProcessor.readInt(in);
                        Registry.readCommon(in, target);
                        ActionProcessor.loadConfig(target);
                        return;
                    }
                    Registry.readCommon(in, target);
                    ActionProcessor.loadConfig(target);
                    return;
                }
                ActionProcessor.readTable(in, target);
                return;
            }
            Registry.readCommon(in, target);
            return;
        }
        // Mode 66 reads its parts list first, because the ten child records below look up their
        // target part in it.
        read(in, (Entity) target.slots[7]);
        Entity[] children = (Entity[]) target.slots[9];
        Entity parts = (Entity) target.slots[7];
        // Ten child records are always read, so a failed one must still consume its data. Children
        // whose tree build returns a negative value are dropped and left null.
        for (int index = 0; index < 10; index++) {
            children[index] = new Entity(in, 30);
            if (ActionProcessor.findDepth(children[index]) <= -1) {
                children[index] = null;
                children[index] = null;
            } else {
                byte slot = (byte) children[index].intSlots[2];
                // A slot byte of -1 means the child belongs to no part.
                if (-1 != slot) {
                    Entity part = GameLogic.findByType(slot, parts);
                    Entity child = children[index];
                    part.slots[7] = null;
                    part.slots[7] = child;
                    ActionProcessor.loadConfig(part);
                }
            }
        }
        ActionProcessor.readHand(in, target);
        Entity values = (Entity) target.slots[13];
        Registry.setBlindLevel(ActionProcessor.readInt(in), values);
        int enabled;
        if (readByte(in) != 0) {
            enabled = 1;
        } else {
            enabled = 0;
        }
        target.level = (short) enabled;
        target.offset = readByte(in);
        Entity firstParts = (Entity) target.slots[7];
        // Both links are stored as part-type bytes and resolved against slots[7], so that list
        // must be read first.
        Entity first = GameLogic.findByType(readByte(in), firstParts);
        target.slots[11] = first;
        Entity secondParts = (Entity) target.slots[7];
        Entity second = GameLogic.findByType(readByte(in), secondParts);
        target.slots[10] = second;
    }

    public static void takeNext(int x, int y, Entity slot) {
        if ((Entity) slot.slots[4] == null && canTake(slot)) {
            Entity queue = (Entity) slot.slots[5];
            Entity head = ((Entity[]) queue.slots[0])[0];
            // Pops the head of the queue; the vacated tail slot is nulled. A slot takes an item
            // only while slots[4] is empty.
            for (int index = 0; index < queue.intSlots[0] - 1; index++) {
                ((Entity[]) queue.slots[0])[index] = ((Entity[]) queue.slots[0])[index + 1];
            }
            queue.intSlots[0] = queue.intSlots[0] - 1;
            ((Entity[]) queue.slots[0])[queue.intSlots[0]] = null;
            slot.slots[4] = head;
            // Mode 77 takes the item without loading the label or count data.
            if (slot.mode != 77) {
                slot.intSlots[3] = ((Entity) ((Entity) slot.slots[7]).slots[0]).shortSlots[5];
                slot.intSlots[0] = ((Entity) ((Entity) slot.slots[6]).slots[0]).shortSlots[5];
                Buffer secondLabel = (Buffer) slot.slots[9];
                Registry.copyBuffer(resolveText(Registry.childAt(0, (Entity) ((Entity) slot.slots[7]).slots[0])), secondLabel);
                Buffer firstLabel = (Buffer) slot.slots[8];
                Registry.copyBuffer(resolveText(Registry.childAt(0, (Entity) ((Entity) slot.slots[6]).slots[0])), firstLabel);
                slot.flag = ActionProcessor.getValue((Entity) slot.slots[4]);
                // The popup starts: it steps each frame from now on (Registry.stepDialog).
                addChildIfAbsent((Entity) slot.slots[4], (Entity) Registry.getRoot().slots[6]);
            }
        }
    }

    /**
     * Bubble sort over the first count values, largest first. Using <= also swaps equal values,
     * which is harmless for ints.
     */
    public static void sortDescending(int[] values, int count) {
        for (int pass = 1; pass < count; pass++) {
            for (int index = 0; index < count - pass; index++) {
                if (values[index] <= values[index + 1]) {
                    int swap = values[index];
                    values[index] = values[index + 1];
                    values[index + 1] = swap;
                }
            }
        }
    }

    public static void writeBytes(byte[] bytes, Entity entity) {
        Registry.bind((Entity) entity.slots[2], bytes, entity);
    }

    /**
     * When toTarget is set, properties flow from source to target; otherwise target fields are
     * copied back into source.
     */
    private static void syncProperty(int property, boolean toTarget, Entity source, Entity target) {
        if (toTarget) {
            short width = 0;
            short height = 0;
            if (property == 1 || property == 2 || property == 3) {
                int[] size = (int[]) source.slots[1];
                short paddedWidth;
                // A non-zero flag adds the padding in size[4] and size[5] to the width and height.
                if ((byte) source.flag != 0) {
                    paddedWidth = (short) (size[0] + size[4]);
                } else {
                    paddedWidth = (short) size[0];
                }
                width = paddedWidth;
                int[] sizeAgain = (int[]) source.slots[1];
                if ((byte) source.flag != 0) {
                    height = (short) (sizeAgain[1] + sizeAgain[5]);
                } else {
                    height = (short) sizeAgain[1];
                }
            }
            switch (property) {
                case 1:
                    Registry.setSize(width, height, target);
                    return;
                case 2:
                    Registry.setSize(width, height, target);
                    return;
                case 3:
                    // Keep the target centred on its current middle point
                    GameLogic.setBounds((short) (Registry.getX(target) + (ActionProcessor.entry(target) >> 1) - (width >> 1)),
                            (short) (GameLogic.getKind(target) + (getHeight(target) >> 1) - (height >> 1)),
                            width, height, target);
                    return;
                case 4:
                    {
                        short[] bounds = ActionProcessor.computeRect(source);
                        GameLogic.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], target);
                        return;
                    }
                case 5:
                    {
                        boolean visible;
                        if ((ActionProcessor.getTotal(source) & 1) != 0) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                        Registry.setVisible(visible, target);
                        return;
                    }
                default:
                    return;
            }
        }
        switch (property) {
            case 1:
                GameLogic.setPair(target.offset, target.limit, source);
                return;
            case 2:
            case 3:
                GameLogic.setPair(target.index, target.level, source);
                return;
            case 4:
                storeBounds(target.offset, target.limit, target.index, target.level, source);
                return;
            case 5:
                {
                    boolean flipped = ActionProcessor.isActive(target);
                    int[] size = (int[]) source.slots[1];
                    int flippedValue;
                    if (flipped) {
                        flippedValue = 1;
                    } else {
                        flippedValue = 0;
                    }
                    size[4] = flippedValue;
                    return;
                }
            default:
                return;
        }
    }

    public static void resetView(Entity view) {
        ActionProcessor.selectIndex(0, view);
        ActionProcessor.resetNode((Entity) view.slots[0]);
        Registry.setVisible(false, (Entity) view.slots[2]);
    }

    private static void rebuildStream(Entity entity) {
        entity.intSlots[3] = 0;
        entity.intSlots[0] = 0;
        entity.intSlots[1] = 0;
        entity.flag = 0;
        ActionProcessor.attachTo(null, entity);
        entity.slots[1] = null;
        // Kind 3 gets a capacity of twice the data size and builds from the alternate in
        // slots[10]. Other kinds build from the resolved entity and then restore slots[0].
        if ((byte) entity.offset == 3) {
            int doubled = Registry.getCount((Entity) entity.slots[13]) * 2;
            entity.intSlots[3] = doubled;
            int size = Registry.getCount((Entity) entity.slots[13]);
            entity.intSlots[0] = size;
            Entity alternate = (Entity) entity.slots[10];
            // slots[4] is given the previous slots[0] before each swap, so build sees both the old
            // and the new value.
            entity.slots[4] = (Entity) entity.slots[0];
            entity.slots[0] = alternate;
            Entity child = GameLogic.nextSibling(entity);
            entity.slots[4] = (Entity) entity.slots[0];
            entity.slots[0] = child;
            Entity built = Registry.findCloser(entity);
            entity.slots[2] = built;
            return;
        }
        GameLogic.resetNode((Entity) entity.slots[7]);
        Entity resolved = Registry.nextToAct((Entity) entity.slots[3], (Entity) entity.slots[7]);
        entity.slots[4] = (Entity) entity.slots[0];
        entity.slots[0] = resolved;
        Entity built = Registry.findCloser(entity);
        entity.slots[2] = built;
        Entity original = (Entity) entity.slots[3];
        entity.slots[4] = (Entity) entity.slots[0];
        entity.slots[0] = original;
        if (!GameLogic.refreshTarget(entity)) {
            GameLogic.endBettingRound(entity);
        }
    }

    public static boolean isLinked(Entity entity) {
        // Only link states 2 and 3 count as linked.
        if (entity.intSlots[4] != 2 && entity.intSlots[4] != 3) {
            return false;
        }
        return true;
    }

    public static void drawClipped(Entity sprite, short x, short y, short sourceLeft, short sourceTop, short width, short height,
            int transform, Entity canvas) {
        short left = (short) (x + canvas.state);
        short top = (short) (y + canvas.phase);
        // Only bits 16 to 18 of transform carry the rotation; the same bits, shifted down, become
        // the drawRegion transform value.
        int rotation = transform & 0x70000;
        short clipLeft;
        short clipTop;
        short clipWidth;
        short clipHeight;
        // Rotated transforms swap width and height on screen
        if (rotation != 327680 && rotation != 393216 && rotation != 458752 && rotation != 262144) {
            clipLeft = left;
            clipTop = top;
            clipWidth = width;
            clipHeight = height;
        } else {
            clipLeft = left;
            clipTop = top;
            clipWidth = height;
            clipHeight = width;
        }
        if (canvas.flag == 0) {
            // Intersect with the canvas clip area
            short areaLeft = canvas.limit;
            short areaTop = canvas.index;
            int areaRight = areaLeft + canvas.cursor;
            int right = clipLeft + clipWidth;
            // In this area, offset is used as the canvas height.
            int areaBottom = areaTop + canvas.offset;
            int bottom = clipTop + clipHeight;
            if (areaLeft > clipLeft) {
                clipLeft = areaLeft;
            }
            if (areaTop > clipTop) {
                clipTop = areaTop;
            }
            if (areaRight < right) {
                right = areaRight;
            }
            if (areaBottom < bottom) {
                bottom = areaBottom;
            }
            // After intersection these can be zero or negative; the check below rejects that case.
            clipWidth = (short) (right - clipLeft);
            clipHeight = (short) (bottom - clipTop);
        }
        // Nothing is drawn when the trimmed area is empty in either direction, including when the
        // region lies fully outside the canvas.
        if (clipWidth > 0) {
            if (clipHeight <= 0) {
                return;
            }
            short drawX = clipLeft;
            short drawY = clipTop;
            short drawWidth = clipWidth;
            boolean mirrorX = Registry.mirrorsX(transform);
            boolean mirrorY = GameLogic.isSpecialCode(transform);
            int sourceX;
            if (mirrorX) {
                // When mirrored horizontally, trimming the right edge on screen removes pixels
                // from the left of the source, so the offset counts from the far edge. Example:
                // left 10, width 20, clip 15..25 gives a source offset of 30 - 25 = 5.
                sourceX = sourceLeft + (left + width - (clipLeft + clipWidth));
            } else {
                sourceX = sourceLeft + (clipLeft - left);
            }
            int sourceY;
            if (mirrorY) {
                // The same far-edge rule applies vertically when the transform mirrors in Y.
                sourceY = sourceTop + (top + height - (drawY + clipHeight));
            } else {
                sourceY = sourceTop + (drawY - top);
            }
            // Only the visible part of the sprite is drawn; the clip and source offsets keep it in
            // place after trimming against the canvas area.
            GameLogic.setClip((int) drawX, (int) drawY, (int) drawWidth, (int) clipHeight, canvas);
            ((Graphics) canvas.slots[7]).drawRegion((Image) sprite.slots[1], sourceX, sourceY, drawWidth, clipHeight,
                    (transform & 0x70000) >>> 16, drawX, drawY, 20);
        }
    }

    public static void assignSourceAt(int index, Buffer text, Entity entity) {
        assignSource(text, (Entity) Registry.getResource(index, (Entity) entity.slots[8]));
    }


    /**
     * Number of entries in a seat container: one more than its last index (mode 53 hands the
     * question to its seat block in slots[18], mode 172 counts in intSlots[0], the rest in
     * intSlots[2]).
     */
    public static int getSize(Entity entity) {
        return ActionProcessor.lastIndex(entity) + 1;
    }

    /**
     * A screen starts over without a popup: the popup on show (slots[4]) closes, and the screen
     * takes its popups from the shared queue (root.slots[9].slots[17], a type-7 list). The first
     * time, it takes its parts from its package entry (slots[3]): the root panel (object 0) in
     * slots[12], holders (type 0) for the soft keys in slots[7] and slots[6] (openContainer gives
     * them objects 1 and 2) and, but for the timed screens, the list (object 3) in slots[15].
     * Its container (slots[10], openContainer) then holds the panel.
     */
    /**
     * A screen takes its root panel (object 0 of its entry) into slots[12] and holders for its
     * soft keys into slots[7] and slots[6]; the loader (77) and the table (161) take only these
     * before ActionProcessor.openContainer shows them.
     */
    public static void takePanel(Entity screen) {
        screen.slots[12] = Registry.getResource(0, (Entity) screen.slots[3]);
        screen.slots[7] = new Entity(0);
        screen.slots[6] = new Entity(0);
    }

    public static void resetNode(Entity screen) {
        Entity popup = (Entity) screen.slots[4];
        // A popup closes as -68 closes it (Registry.handleCommand): it leaves the screen, whose
        // soft keys come back (Registry.stepDialog).
        if (popup != null) {
            GameLogic.closeScreen(popup);
            Registry.stepDialog(popup);
        }
        screen.slots[4] = null;
        screen.slots[5] = ((Entity) Registry.getRoot().slots[9]).slots[17];
        if ((Entity) screen.slots[12] == null) {
            takePanel(screen);
            if (screen.mode != 90 && screen.mode != 104 && screen.mode != 171)
                screen.slots[15] = Registry.getResource(3, (Entity) screen.slots[3]);
            // The screens with a second list (help and about: the pages, GameLogic.layoutSeats;
            // 129) take it from object 4 (ActionProcessor.handleAction 58, 78, 129).
            if (screen.mode == 58 || screen.mode == 78 || screen.mode == 129)
                screen.slots[16] = Registry.getResource(4, (Entity) screen.slots[3]);
            // The table set-up takes its three choices (the blinds rows, the players, the stake:
            // GameLogic.layoutTable) from objects 5 to 7, the venue screen the strip its venues
            // sit on (GameLogic.handleEvent 29 lays the lock bar over it) from object 22 and its
            // key hints, shown again when a popup has closed (ActionProcessor.handleEvent 29), from 20.
            if (screen.mode == 40) {
                for (int i = 16; i <= 18; i++)
                    screen.slots[i] = Registry.getResource(i - 11, (Entity) screen.slots[3]);
            }
            if (screen.mode == 29)
                screen.slots[22] = Registry.getResource(22, (Entity) screen.slots[3]);
            if (screen.mode == 29)
                screen.slots[20] = Registry.getResource(20, (Entity) screen.slots[3]);
        }
        ActionProcessor.openContainer(screen);
        // The header (type 37, slots[13]; not on the timed screens, whose slots end at 12) shows
        // the parts of its entry (30: object 0 its text, objects 1 to 4 the label, the icon and
        // the two badges the screens show, hide and animate) over the screen, in its container.
        // Its label is a number counter (type 152) for the count of the bankroll
        // (updateSelection).
        if (screen.slots.length > 13 && (Entity) screen.slots[13] != null) {
            Entity header = (Entity) screen.slots[13];
            for (int i = 1; i <= 4; i++) {
                header.slots[i] = Registry.getResource(i, (Entity) ((Entity) header.slots[0]).slots[0]);
                Registry.attachChild((Entity) screen.slots[10], (Entity) header.slots[i]);
            }
            header.slots[1] = new Entity((Entity) header.slots[1], 152);
        }
    }

    /**
     * A list (items in slots[4], count in intSlots[1]) lets go of its items: each leaves the
     * widget tree.
     */
    public static void clearLinks(Entity list) {
        for (int i = 0; i < list.intSlots[1]; i++) {
            Registry.setOwner(null, ((Entity[]) list.slots[4])[i]);
            ((Entity[]) list.slots[4])[i] = null;
        }
        list.intSlots[1] = 0;
    }

    /**
     * The effects a flow step queued on the shared task list (slots[0]) are dropped, as in skip
     * mode.
     */
    public static void clearState(Entity phase) {
        ActionProcessor.releaseChildren((Entity) phase.slots[0]);
    }


    // ---- entity tree, visibility, layout, parents, links and small helpers ----

    /** The hand being played: the game holder (root slots[9].slots[8]) keeps it in slots[2]. */
    public static Entity currentMatch() {
        return (Entity) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[2];
    }

    /** Replaces the entry's content (slots[0]); null empties it. */
    public static void dispose(Entity content, Entity entity) {
        entity.slots[0] = content;
    }

    /** Replaces the node's listener (slots[1]); null removes it. */
    public static void clearListeners(Entity listener, Entity entity) {
        entity.slots[1] = listener;
    }

    /** Goes back to the first step. */
    public static void rewind(Entity entity) {
        entity.level = 0;
        entity.cursor = 0;
    }

    /**
     * Marks the seat whose cards the showdown reveals (ActionProcessor.processState 133): its view
     * shows them (display state 0, Registry.updateSlot).
     */
    public static void setPending(byte seat, Entity seatEntity) {
        for (int i = 0; i < seatEntity.intSlots[0]; i++) {
            ((Entity[]) seatEntity.slots[5])[i].shortSlots[3] = (short) (i == seat ? 1 : 0);
        }
        handleTarget((byte) 0, true, ((Entity[]) seatEntity.slots[5])[seat]);
    }


    /**
     * Whether entry index of the profile's flag table is set. The player profile (type 100) keeps
     * one boolean per venue in slots[0]; only venue 0 starts unlocked.
     */
    public static boolean hasFlag(int index, Entity profile) {
        return ((boolean[]) profile.slots[0])[index];
    }

    /**
     * The player part of the constructors of type 192 and the seats under it (12 and 89):
     * initBuffers (the two cards shown, slots[0], and the two dealt, slots[1], -1 while none is
     * dealt; the best five cards, slots[2]; the four legal actions GameLogic.refreshTarget fills,
     * slots[4]), then the current action (slots[3], kind -1 for none, as GameLogic.resetNode
     * clears it) and the player's name (slots[5]).
     */
    public static void initActor(Entity player) {
        initBuffers(player);
        Cell action = new Cell();
        action.kind = -1;
        player.slots[3] = action;
        player.slots[5] = new Buffer();
    }

    /**
     * Sets a container's children to the chain starting at first; null empties it. A container
     * keeps its first child in slots[3] and its last in slots[2]; the children it had lose their
     * parent link (slots[1]).
     */
    public static void clearContent(Entity first, Entity container) {
        for (Entity child = (Entity) container.slots[3]; child != null; child = (Entity) child.slots[0]) {
            child.slots[1] = null;
        }
        container.slots[3] = first;
        container.slots[2] = first;
    }

    /**
     * The venue the venue screen (type 29) opens on: the highest one the profile (slots[17]) has
     * unlocked.
     */
    public static int defaultSelection(Entity screen) {
        int selection = 0;
        for (int i = 0; i < 5; i++) {
            if (hasFlag(i, (Entity) screen.slots[17])) {
                selection = i;
            }
        }
        return selection;
    }

    /**
     * Takes the rows the list popup (type 170) filled last time (slots[8]) out of their list before
     * it fills new ones.
     */
    public static void flushPending(Entity popup) {
        Entity[] rows = (Entity[]) popup.slots[8];
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null) {
                Registry.bindChild(null, rows[i]);
            }
        }
    }

    /**
     * Makes a keyframe track (type 45) animate target: the track works on the entity in its
     * slots[0] (ActionProcessor.tick case 45 hands it to applyOperation). A holder of a track
     * (the dialogs' opening, GameLogic.getSharedTemp) passes it on, as GameLogic.storeShorts does.
     */
    public static void attachTo(Entity target, Entity track) {
        if (track.mode == 138) {
            attachTo(target, (Entity) track.slots[0]);
            return;
        }
        track.slots[0] = target;
    }

    /**
     * Shows seat index of the game in its view of the seats view (type 172).
     */
    public static void assign(Entity seat, byte index, Entity view) {
        copyFrom(seat, ((Entity[]) view.slots[5])[index]);
    }

    /**
     * Puts a flow back to a step: settleNode replays it from there up to the step it had.
     */
    public static void setPosition(byte step, Entity node) {
        node.limit = step;
    }

    /**
     * Shows a seat's chips (intSlots[2]) in its view, in the label GameLogic.getChild gives: the
     * number the chip animation of the seat counts from.
     */
    public static void copyFrom(Entity seat, Entity view) {
        Registry.showChips(seat.intSlots[2], view);
    }

    /**
     * Refreshes the seat views of the table screen (slots[27], type 172: hole cards, actions,
     * turn and blind marks), as the game flow does at each phase (GameLogic.updateView); the
     * flow refreshes the header (slots[29]) itself (processTurn of ActionProcessor.getHeader).
     */
    public static void updateNode(Entity screen) {
        processTurn((Entity) screen.slots[27]);
    }

    /**
     * Whether a screen has popups waiting in its queue (slots[5], a type-7 list with the count in
     * intSlots[0]).
     */
    public static boolean hasPending(Entity screen) {
        return ((Entity) screen.slots[5]).intSlots[0] > 0;
    }

    /**
     * Whether a screen takes the next popup of its queue (takeNext): one waits and the popup
     * closed last has run its closing (GameLogic.finishScreen plays scene channel 23, the track
     * of the popups' shared frame, which GameLogic.handleEvent hands the next popup's frame; -70
     * follows).
     */
    public static boolean canTake(Entity screen) {
        return hasPending(screen) && !ActionProcessor.hasEntry((byte) 23, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
    }

    /**
     * Puts a seat's speech bubble into the frame of a table message (type 191, slots[3]), over
     * the box it shows, so it appears and moves with it and goes with the frame when the message
     * closes.
     */
    public static void attachFrame(Entity bubble, Entity popup) {
        Registry.bindChild((Entity) popup.slots[3], bubble);
    }


    // A type-45 track animates the entity in its slots[0].
    public static void assignSource(Entity target, Entity track) {
        track.slots[0] = target;
    }


    /**
     * True when every entry of the list (slots[4], intSlots[1] of them, stacked downwards) lies
     * inside the list's height.
     */
    public static boolean fitsScreen(Entity list) {
        if (list.intSlots[1] == 0) {
            return true;
        }
        Entity last = ((Entity[]) list.slots[4])[list.intSlots[1] - 1];
        return last.limit + last.level <= list.level;
    }

    /**
     * Gives a text node its style (type 139: font and glyph sheet) and lays its text out again
     * for it; types 152 and 0 hand the style on the way assignSource hands on the text.
     */
    public static void setStyle(Entity style, Entity text) {
        switch (text.mode) {
            case 152:
                setStyle(style, (Entity) text.slots[1]);
                return;
            case 0:
                setStyle(style, Registry.childAt(0, (Entity) text.slots[0]));
                return;
            default:
                text.slots[2] = style;
                Registry.recalculate(text);
                ActionProcessor.layoutBounds(text);
        }
    }


    // Moves a flow of advanceState to the given step and runs it next, without a wait.
    public static void advanceTo(byte step, Entity context) {
        setHandle(step, 0, context);
    }


    // The More Games links (MG_BUYURI_, MG_CATURI_) open only with the wap and wapstatic forms of
    // MG_Impl, tabs 2 and 3 kept in intSlots[4] (0 NULL, 1 static).
    public static boolean isReady(Entity games) {
        return games.intSlots[4] == 2 || games.intSlots[4] == 3;
    }


    // Steps the node's limit to the next of its intSlots[2] entries, wrapping to 0.
    public static void advance(Entity node) {
        node.limit = (short) (((byte) node.limit + 1) % node.intSlots[2]);
    }

    // A message popup (107, 117, 191) leaves the tick list and closes like any screen.
    public static void closeView(Entity popup) {
        GameLogic.removeChild(popup, (Entity) Registry.getRoot().slots[6]);
        GameLogic.finishScreen(popup);
    }

    public static void dispatchTo(Entity source, Entity child) {
        ActionProcessor.dispatchToChildren(source, child);
    }

    public static void expire(Entity entity) {
        GameLogic.removeChild(entity, (Entity) Registry.getRoot().slots[6]);
    }

    // Tells the navigator the screen is no longer the current one; the screen changer takes it
    // away when the next screen comes in (GameLogic.closeScreen is for the popups).
    public static void leaveScreen(Entity screen) {
        Entity navigator = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[5];
        if ((Entity) navigator.slots[1] == screen) {
            navigator.slots[1] = null;
        }
    }

    // A closed popup hands the key focus back to the screen that owns it.
    public static void onClosed(Entity popup) {
        Entity owner = (Entity) popup.slots[0];
        if (owner != null && GameLogic.hasFocus(popup)) {
            GameLogic.refreshTree(owner);
        }
    }

    public static void step(Entity entity) {
        advance(entity);
        propagateLayout(entity);
    }

    /**
     * The game goes on to another hand (ActionProcessor.tick, type 176) while more than one seat
     * has chips and the human's seat is one of them; otherwise it ends (the end-of-game phase, 142,
     * pays the human by finishing position when his chips are gone).
     */
    public static boolean isFullSlot(int seatsInGame) {
        Entity human = Registry.findHumanSeat((Entity) getCurrentHand().slots[7]);
        return seatsInGame > 1 && getDirection(human) != 0;
    }

    /**
     * Share of a random opposing hand that two hole cards beat or tie once all five board cards
     * are out, in 256ths like the odds engine's post-flop share; indexed by the starting-hand
     * class of Registry.startingHandClass (suited: high rank * 13 + low rank, offsuit: low * 13 + high).
     */
    private static final short[] preflopStrength = {
            131, 90, 93, 95, 94, 95, 101, 106, 112, 119, 126, 134, 145,
            99, 139, 97, 100, 100, 101, 103, 108, 115, 122, 128, 137, 148,
            101, 106, 147, 105, 105, 106, 107, 110, 117, 124, 131, 138, 149,
            104, 109, 113, 156, 109, 111, 112, 115, 119, 126, 134, 141, 152,
            103, 108, 113, 117, 163, 115, 117, 120, 123, 127, 135, 143, 152,
            104, 109, 114, 118, 122, 170, 121, 124, 127, 132, 137, 145, 154,
            109, 111, 115, 120, 124, 128, 178, 128, 132, 136, 141, 147, 156,
            114, 117, 118, 123, 127, 130, 135, 185, 136, 140, 146, 151, 159,
            120, 123, 125, 126, 130, 134, 138, 142, 193, 145, 149, 155, 163,
            127, 128, 130, 133, 134, 138, 142, 146, 150, 199, 152, 158, 165,
            133, 136, 138, 140, 142, 143, 147, 151, 155, 157, 205, 159, 167,
            141, 143, 145, 147, 149, 151, 152, 157, 161, 162, 165, 211, 169,
            151, 154, 155, 158, 158, 160, 162, 163, 168, 170, 171, 173, 218
    };

    /** The hint strength before the flop, from the class of the hole cards. */
    public static int lookupCode(int handClass) {
        return preflopStrength[handClass];
    }
}
