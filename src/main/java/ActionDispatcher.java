import java.util.Vector;
import javax.microedition.media.Player;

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
			if (!GameLogic
					.isPending(((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[13]))
				Registry.setActiveFlag(true, (Entity) entity.slots[2]);
		}
	}

	public static boolean isActive3(Entity entity) {
		if (getStatus(entity) == 0)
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
			if (GameLogic.isDescendant(((Entity) source).mode, (short) 188)) {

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
					Registry.refreshNode(node);
				}
			}
		}
	}

	public static void setSelected(boolean bool, Entity entity) {
		if (entity.mode != 188) {
			if (((Entity) entity.slots[0]) != null
					&& ((Entity) entity.slots[0]).shortSlots[1] != 0) {
				GameLogic.setStateFlag(bool, (Entity) entity.slots[0]);
			}
		} else {
			entity.shortSlots[2] = (short) (bool ? 1 : 0);
		}
	}

	public static void applyFlags(byte b, Entity entity) {
		// Bits 4 and 5 of b give a move value from 0 to 3, while the low nibble is stored
		// separately.
		entity.shortSlots[1] = (short) (((b & 48) >> 4));
		GameLogic.dispatchMove((byte) ((b & 48) >> 4), entity);
		Registry.setNibble(b & 0xf,
				(Entity) entity.slots[8]);
		Registry.setNibble((byte) entity.shortSlots[1],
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
			if (GameLogic.hasChildren(parent)) {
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
			GameLogic.configureMode(Registry.getFlagCount(27,
					Registry.getRoot()) == 6 ? 0 : 1);
		}
		entity.intSlots[0] = 0;
		GameLogic.removeFrom((Entity) entity.slots[0],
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

	public static int computeFrameOffset(Entity entity, byte frame,
			boolean bool, boolean flipped, boolean alternate,
			Entity context) {
		short[] frames = (short[]) entity.slots[1];
		int index = (ActionProcessor.lookupCharIndex(
				mapKeyCode(frame, flipped, context), context));
		int offset;
		if (index == 255) {
			offset = 0;
		} else {
			// Each opcode owns eight shorts in the frame table, so index 3 starts at frames[24];
			// an opcode of 255 means no entry and gives offset 0.
			index <<= 3;
			if (flipped && alternate)
				offset = frames[index + 2];
			else
				offset = frames[index + 6];
			// When bool is false the value at slot +4 is added to the base offset chosen above.
			if (!bool)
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
			list.slots[0] = (Entity) child;
			list.slots[1] = (Entity) child;
		} else {
			child.slots[0] = (Entity) list.slots[1];
			list.slots[1] = (Entity) child;
		}
		// The count rises on every call, and nothing here checks whether the child is already in
		// the list.
		list.intSlots[0] = list.intSlots[0] + 1;
	}

	private static void drawClipped(Entity image, short x, short y,
			short w, short h, short clipX, short clipY, short clipW, short clipH,
			Entity target) {
		ActionProcessor.groupByPriority(image, w, h, (short) 0, (short) 0, x, y,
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
				ActionProcessor.applyRange(i, childValue, child);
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
		node.slots[2] = (Entity) parent;
		node.flag = -1;
		parent = (Entity) (((Entity) Registry.getRoot().slots[9]).slots[0]);
		node.slots[0] = (Entity) parent;
		parent = (Entity) getRootLayer();
		node.slots[3] = (Entity) parent;
	}

	public static void animate(Entity entity) {
		if ((byte) entity.limit == 3 || (byte) entity.limit == 4
				|| (byte) entity.limit == 6) {
			entity.intSlots[1] = 0;
			GameLogic.removeFrom(entity,
					(Entity) Registry.getRoot().slots[6]);
		}
		entity.intSlots[2] = 0;
		GameLogic.clearSlots(entity);
	}

	public static boolean isPlaying(Entity entity) {
		entity = (Entity) entity.slots[0];
		if (entity != null && (Player) entity.slots[2] != null) {
			boolean bool;
			// The player state is read under the shared lock so the check lines up with other code
			// that uses the same lock; a state of 400 counts as playing.
			synchronized (Registry.getLock()) {
				if (entity != null
						&& GameLogic.getPlayerState(entity) == 400)
					bool = true;
				else
					bool = false;
			}
			return bool;
		}
		return false;
	}

	private static void drawClipped(Entity image, short i, short x,
			short y, short w, short a, short b,
			boolean bool, boolean flipped, Entity target) {
		// The drawing flags sit above bit 16: 65536 alone means flipped, 131072 alone means bool,
		// and 196608 = 65536 + 131072 means both; they are ORed with 255.
		int transform;
		if (!bool) {
			if (flipped)
				transform = 65536;
			else
				transform = 0;
		} else if (flipped)
			transform = 196608;
		else
			transform = 131072;
		drawClipped(image, i, x, y, w, a, b, 255 | transform,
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
		node.slots[2] = (Entity) parent;
		parent = (Entity) (((Entity) Registry.getRoot().slots[9]).slots[0]);
		node.slots[0] = (Entity) parent;
		parent = (Entity) (getRootLayer());
		node.slots[3] = (Entity) parent;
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
			Registry.clearNode(0, entity);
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
			boolean bool;
			if (ActionProcessor.classifyOpcode((Entity) entity.slots[5]) == 4)
				bool = isTerminal((Entity) entity.slots[5]);
			else
				bool = false;
			return bool;
		}
		if ((byte) entity.cursor == 3)
			return true;
		return false;
	}

	public static void releaseSlot(Entity entity) {
		// A flag of -1 means no slot is held; resetting it to -1 stops the same slot being freed
		// twice.
		if ((byte) entity.flag != -1) {
			Registry.freeSlot((byte) entity.flag, (Entity) entity.slots[2]);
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
		entity.offset = ActionProcessor.computeOffset(entity);
		for (int i = 0; i < 1; i++)
			refreshChild(((Entity[]) entity.slots[1])[i]);
	}

	public static Entity getRootLayer() {
		return ((Entity) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).slots[2]);
	}

	public static boolean hasPendingUpdate() {
		return (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]).flag != 0);
	}

	public static boolean canAct() {
		return (!hasSlot((byte) 22,
				(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]));
	}

	public static int computeLayoutIndex(Entity entity) {
		int i = GameLogic
				.getDisplayWidth((Entity) entity.slots[18]);
		// Counts down from the display width and stops at the first i whose score threshold the
		// value reaches; if none qualifies, the result is 0.
		for (/**/; i > 0; i--) {
			if (((Entity) entity.slots[17]).intSlots[0] >= GameLogic
					.computeScore(i, 1))
				break;
		}
		return i;
	}

	public static void ensureChild(Entity entity) {
		if ((Entity) entity.slots[0] == null) {
			Entity child = new Entity(
					(Buffer) entity.slots[1],
					72);
			entity.slots[0] = (Entity) child;
			GameLogic.initLayer(entity);
		}
	}

	public static void setAllEnabled(boolean bool) {
		GameLogic.setEnabled(bool, GameLogic.getSharedTemp());
	}

	public static int getItemCount(Entity entity) {
		if (entity.mode != 68)
			return (((int[]) entity.slots[0]) == null ? 0
					: ((int[]) entity.slots[0]).length);
		return entity.intSlots[0];
	}

	public static void handleState(byte b, Cell cell, Entity entity) {
		if (b == 4)
			entity.shortSlots[1] = (short) 1;
		byte value = cell.kind;
		if (value == 6 || value == 7) {
			if (value == 6)
				Registry.setOpenState(false, entity);
			else
				Registry.setOpenState(true, entity);
		}
	}

	public static void alignToParent(Entity entity, Entity parent) {
		ActionProcessor.setLimits(
				(short) ((ActionProcessor
						.getPrecedence(entity) - (ActionProcessor
						.getPrecedence((Entity) parent.slots[10]))) / 2),
				(short) ((getHeight(entity) - (getHeight((Entity) parent.slots[10]))) / 2),
				(Entity) parent.slots[10]);
	}

	public static void removeChild(Entity entity) {
		Registry.initRecord((Entity) entity.slots[0]);
		setParent(null, (Entity) entity.slots[0]);
	}

	public static void propagate(Entity child, Entity entity) {
		if (entity.mode != 50)
			GameLogic.linkToIndex(child,
					entity.intSlots[0], entity);
		else
			propagate(child, (Entity) entity.slots[0]);
	}

	public static void detachAll(Entity entity) {
		Registry.initList(entity);

		if ((Entity) entity.slots[13] != null)
			Registry.releaseNode((Entity) entity.slots[13]);
		if ((Entity) entity.slots[14] != null)
			Registry.releaseNode((Entity) entity.slots[14]);
	}

	public static void clearSlot(byte b, Entity entity) {
		if (((Entity[]) entity.slots[0])[b] != null) {
			GameLogic.getChild(b, entity);
			((Entity[]) entity.slots[0])[b] = (Entity) null;
		}
	}

	public static void addChildIfAbsent(Entity child,
			Entity entity) {
		if (entity.mode != 134) {
			if (!Registry.containsNode(child, entity))
				((Vector) entity.slots[0]).addElement(child);
		}
	}

	public static void createSlot(byte b, Entity owner, int i,
			Entity entity) {
		Entity slot = new Entity(b, 183);
		GameLogic.linkTo(owner, slot);
		slot.intSlots[1] = i;
		((Entity[]) entity.slots[0])[b] = (Entity) slot;
	}

	public static void clearSlots(byte b, Entity entity) {
		for (int i = 0; i < entity.intSlots[0]; i++)
			handleTarget(b, false,
					((Entity[]) entity.slots[5])[(byte) i]);
	}

	public static void rebuild(Entity entity) {
		resetChildren(entity);
		Registry.refreshLayout((Entity) entity.slots[15]);
		GameLogic.layoutSeats((Entity) entity.slots[16],
				entity.intSlots[6]);
		GameLogic.buildManifest(entity);
	}

	public static void updateGameTimer(texasholdem09 htm_Poker) {
		// The cast keeps only the low 32 bits of the clock, so the value wraps; startTime set to
		// -1 means it has not been set yet.
		int now = (int) System.currentTimeMillis();
		if (htm_Poker.startTime == -1)
			htm_Poker.startTime = now;
		if (!htm_Poker.paused && !htm_Poker.stopped && !htm_Poker.hidden && !htm_Poker.busy) {
			Registry.updateTimer((short) 5, (short) 0, (short) 0, (short) 0,
					htm_Poker);
		}
	}

	private static void markDirty(byte b, Entity entity) {
		if (!((boolean[]) entity.slots[0])[b]
				&& !ActionProcessor.isRootVisible(entity))
			((boolean[]) entity.slots[1])[b] = true;
	}

	/**
	 * Grows buffer.data only when index b does not fit; the old bytes are copied up to the first
	 * zero, so the old data must hold a zero terminator or the copy reads past its end.
	 */
	public static void ensureCapacity(int b, Buffer buffer) {
		// Nothing is done when b + 1 already fits in the current length.
		if (b + 1 > buffer.data.length) {
			byte[] bytes = buffer.data;
			// Rounds the new size up to the next multiple of 16 above b + 1: b = 20 gives ((21 >>
			// 4) + 1) << 4 = 32, and b = 31 gives ((32 >> 4) + 1) << 4 = 48.
			buffer.data = new byte[((b + 1 >> 4) + 1) << 4];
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
			boolean bool, Entity entity) {
		buffer = new Buffer(buffer);
		entity.slots[1] = (Buffer) buffer;
		buffer = new Buffer(other);
		entity.slots[0] = (Buffer) buffer;
		entity.flag = (short) (bool ? 1 : 0);
	}

}
