public final class ActionProcessor {

	public static void compileMethod(Entity ent) {
		// Mode 177 skips the scoring block entirely and rebuilds the child structure below
		// instead.
		if (ent.mode != 177) {
			if (ent.mode != 29) {
				ActionDispatcher.updateMetrics(ent);
			} else {
				GameLogic.flushPending(ent);
			}
			Entity child1 = (Entity) ((Entity) Registry
					.getRootEntity().slots[9]).slots[22];
			Entity root = Registry.getRootEntity();
			Entity child3 = (Entity) ((Entity) root.slots[9]).slots[11];
			Entity child4 = (Entity) ((Entity) root.slots[9]).slots[2];
			
			int flagValue;
			if (child3.intSlots[1] == 2) {
				flagValue = 1;
			} else {
				flagValue = 0;
			}
			
			int count = GameLogic.computeScore(child3.intSlots[4],
					child3.intSlots[1]);
			int divisor = child4.intSlots[0];
			adjustCounter((byte) 20, 1, child1);
			adjustCounter((byte) 22, count, child1);
			// The score is divided by child4.intSlots[0]; a zero there throws ArithmeticException.
			adjustCounter((byte) 5, count / divisor, child1);
			if (flagValue != 0) {
				adjustCounter((byte) 21, 1, child1);
			}
			Entity child5 = (Entity) ent.slots[17];
			Entity child6 = (Entity) ent.slots[18];
			int extra = GameLogic
					.computeScore(child6.intSlots[4], child6.intSlots[1]);
			// The score from slot 18 is subtracted from slot 17's total, and index 8 is then set
			// to the new total.
			child5.intSlots[0] = child5.intSlots[0] - extra;
			child5.intSlots[8] = child5.intSlots[0];
			child5.intSlots[5] = 0;
			if (((Entity) ent.slots[18]).intSlots[3] == 2) {
				((Entity) ent.slots[17]).intSlots[7] = 6;
			}
			ActionDispatcher.dispatchCode(-74, ent);
			return;
		}
		// Only reached when mode is 177, so the release branch is never taken from here.
		if (ent.mode != 177) {
			release(ent);
		} else {
			Registry.layoutRoot(ent);
		}
		Entity child1 = new Entity(53);
		ent.slots[1] = child1;
		Entity child2 = new Entity(66);
		ent.slots[2] = child2;
		GameLogic.handleEvent((Entity) ((Entity) ent.slots[2]).slots[13]);
		Entity child3 = (Entity) ent.slots[2];
		byte slot = Registry.nextIndex();
		int index1 = ((Entity) ((Entity) Registry.getRootEntity().slots[9])
				.slots[2]).intSlots[3];
		Entity child4 = (Entity) child3.slots[7];
		int index2;
		// A negative value in the root's shared entry means unset, so the count is taken from the
		// item list instead.
		if (index1 > -1) {
			index2 = index1;
		} else {
			index2 = GameLogic
					.countItems((Entity) child3.slots[13]);
		}
		// Any entity already in this slot is released before it is replaced, so it is not left
		// registered.
		if (((Entity[]) child4.slots[0])[slot] != null) {
			Registry.releaseEntity(((Entity[]) child4.slots[0])[slot]);
			((Entity[]) child4.slots[0])[slot] = null;
		}
		((Entity[]) child4.slots[0])[slot] = new Entity(89);
		assignIndex(index2, ((Entity[]) child4.slots[0])[slot]);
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
		// Slot 5 is set to the same object as slot 12, not to a copy, so it must come after slot
		// 12 is assigned.
		child5.slots[5] = (Entity) child5.slots[12];
		child5.slots[1] = new Entity(child5, 79);
		child5.slots[2] = new Entity(child5, 111);
		child5.slots[3] = new Entity(child5, 133);
	}

	private static byte readNextByte(Entity ent) {
		ByteList buf = (ByteList) ent.slots[0];
		final int[] ints = ent.intSlots;
		int index = ent.intSlots[0];
		// The read position is advanced before the byte is returned, so each call consumes exactly
		// one byte.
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
		Entity first = Registry.getNode(0, Registry.getNode(1, source));
		Entity second = Registry.getNode(1, Registry.getNode(1, source));
		boolean hasFirst = isOccupied(first);
		boolean hasSecond = isOccupied(second);
		if (mode == 1) {
			Registry.setHighlighted(false, first);
			Registry.setHighlighted(false, second);
		} else {
			highlight = true;
		}
		// Room for the visible items plus the two optional extra entries; the extras share the last shape
		list.slots[1] = new Entity[list.intSlots[1] + 2];
		list.slots[3] = new short[list.intSlots[1] + 1][];
		// Scrolling starts only when the source holds more items than the list shows; the start
		// index is the content width divided by the width of one child.
		if (source.intSlots[1] > list.intSlots[1]) {
			int start = Registry.getContentWidth(source)
					/ ActionDispatcher.getWidth(GameLogic.getChild(0, source));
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
			GameLogic.attach((Entity) item.slots[0], 5, item);
			Entity target = ((Entity[]) list.slots[1])[i];
			ActionDispatcher.assignSource(
					GameLogic.getChild(i + list.intSlots[0], source), target);
			Registry.addItem(((Entity[]) list.slots[1])[i], 0, offset,
					(Entity) list.slots[2]);
			// Each item sits 100 units below the previous one, so item k is placed at 1 + 100k.
			offset += 100;
		}
		((short[][]) list.slots[3])[i] = createShortBuffer((short) 2, (byte) 1,
				(byte) 0, (byte) 1);
		((short[][]) list.slots[3])[i][5] = 1;
		GameLogic.packSamples(0, 0, zeros, ((short[][]) list.slots[3])[i]);
		GameLogic.packSamples(1, offset, ones, ((short[][]) list.slots[3])[i]);
		// The extra entries reuse both the shape and the offset that follow the last item, so they
		// share one position.
		if (hasFirst) {
			((Entity[]) list.slots[1])[i] = new Entity(45);
			GameLogic.storeShorts(((short[][]) list.slots[3])[list.intSlots[1]],
					((Entity[]) list.slots[1])[i]);
			Entity item = ((Entity[]) list.slots[1])[i];
			GameLogic.attach((Entity) item.slots[0], 5, item);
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
			GameLogic.attach((Entity) item.slots[0], 5, item);
			ActionDispatcher.assignSource(second, ((Entity[]) list.slots[1])[i]);
			Registry.addItem(((Entity[]) list.slots[1])[i], 0, offset,
					(Entity) list.slots[2]);
			i++;
		}
		// intSlots[2] records how many entries are actually filled: count, plus 0 to 2 extras.
		list.intSlots[2] = i;
		((Entity[]) ((Entity) list.slots[0]).slots[0])[26].intSlots[1] = offset;
	}

	public static void resetOwnerView(Entity ent) {
		ActionDispatcher.resetView((Entity) ent.slots[4]);
		ActionDispatcher.setFlagByte(false, (byte) -1,
				Registry.getOwner((Entity) ent.slots[4]));
	}

	// Kind 0 reads a new value of the given type and stores it, kind 1 is null,
	// any other kind refers back to a value read before.
	public static Object readValue(byte type, boolean flag, boolean flag2, Entity ent) {
		// The first short selects the encoding; kinds 0 and 1 are fixed, and every kind from 2 up
		// is a back-reference offset by 2.
		short kind = ActionDispatcher.readShort(ent);
		Object result = null;
		if (kind == 0) {
			if (flag) {
				type = ActionDispatcher.readByte(ent);
			}
			// The slot is reserved before the value is read, so a nested value read while this one
			// is being built takes the next slot and cannot overwrite this one.
			int index = ent.intSlots[2];
			ent.intSlots[2] = index + 1;
			Object[] values = (Object[]) ent.slots[4];
			Object value = null;
			// A type not listed here still consumes a slot and stores null there, so later
			// back-references keep their numbering.
			switch (type) {
			case 1:
				value = new Boolean(ActionDispatcher.readBoolean(ent));
				break;
			case 2:
				value = new Byte(ActionDispatcher.readByte(ent));
				break;
			case 3:
				value = new Short(ActionDispatcher.readShort(ent));
				break;
			case 5:
				value = new Integer(readInt(ent));
				break;
			case 20:
				value = new short[3];
				Registry.readShorts(ent, (short[]) value);
				break;
			case 33:
				// The byte count is three per entry plus four, for example 10 entries read 34
				// bytes.
				value = readBytes(ActionDispatcher.readShort(ent) * 3 + 4, ent);
				break;
			case 35:
				Buffer buffer = new Buffer();
				value = buffer;
				short length = ActionDispatcher.readShort(ent);
				buffer.data = null;
				buffer.data = readBytes(length, ent);
				break;
			case 36:
				Entity child = new Entity(139);
				value = child;
				ActionDispatcher.readInto(ent, child);
				break;
			case 37:
				Entity child2 = new Entity(47);
				value = child2;
				ActionDispatcher.readInto(ent, child2);
				break;
			case 43:
				Entity child3 = new Entity(195);
				value = child3;
				ActionDispatcher.readInto(ent, child3);
				break;
			case 51:
				Entity child4 = new Entity(83);
				value = child4;
				readChild(ent, child4);
				break;
			case 52:
				// The short is multiplied by 8 before it is passed as the length, for example 4
				// becomes 32.
				value = GameLogic.readArray(ActionDispatcher.readShort(ent) << 3, ent);
				break;
			case 53:
				Entity child5 = new Entity(185);
				value = child5;
				ActionDispatcher.readInto(ent, child5);
				break;
			case 68:
				Entity child6 = new Entity(165);
				value = child6;
				ActionDispatcher.readInto(ent, child6);
				break;
			case 71:
				Entity child7 = new Entity(51);
				value = child7;
				ActionDispatcher.readInto(ent, child7);
				break;
			case 76:
				Entity child8 = new Entity(202);
				value = child8;
				ActionDispatcher.readInto(ent, child8);
				break;
			case 83:
				Entity child9 = new Entity(16);
				value = child9;
				ActionDispatcher.readInto(ent, child9);
				break;
			case 85:
				Entity child10 = new Entity(197);
				value = child10;
				ActionDispatcher.readInto(ent, child10);
				break;
			case 86:
				Entity child11 = new Entity(134);
				value = child11;
				ActionDispatcher.readInto(ent, child11);
				break;
			case 88:
				Entity child12 = new Entity(45);
				value = child12;
				ActionDispatcher.readInto(ent, child12);
				break;
			case 89:
				value = GameLogic.readArray(ActionDispatcher.readShort(ent), ent);
				break;
			case 90:
				Entity child13 = new Entity(150);
				value = child13;
				ActionDispatcher.readInto(ent, child13);
				break;
			case 91:
				Entity child14 = new Entity(46);
				value = child14;
				ActionDispatcher.readInto(ent, child14);
				break;
			case 96:
				Entity child15 = new Entity(189);
				value = child15;
				ActionDispatcher.readInto(ent, child15);
				break;
			case 97:
				Entity child16 = new Entity(188);
				value = child16;
				ActionDispatcher.readInto(ent, child16);
				break;
			case 98:
				Entity child17 = new Entity(82);
				value = child17;
				ActionDispatcher.readInto(ent, child17);
				break;
			}
			values[index] = value;
			result = value;
		} else if (kind == 1) {
			result = null;
		} else {
			// Back-references are resolved in order: first through each non-null child table in
			// slots[2], then through this entity's own table.
			short remaining = (short) (kind - 2);
			int count = ent.intSlots[5];
			for (int i = 0; i < count; i++) {
				Entity child = ((Entity[]) ent.slots[2])[i];
				if (child != null) {
					// Each child table covers intSlots[3] indices; the remainder is reduced by
					// that size until it falls inside one table.
					if (remaining < child.intSlots[3]) {
						return ((Object[]) child.slots[3])[remaining];
					}
					remaining -= child.intSlots[3];
				}
			}
			// An index beyond both the child tables and this table yields null rather than
			// failing.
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
		// intSlots[6] is overwritten from slot 15 before refreshState runs, and every later lookup
		// reads this value.
		ent.intSlots[6] = ((Entity) ent.slots[15]).intSlots[2];
		refreshState(false, ent);
		int index = ent.intSlots[6];
		Buffer buf = new Buffer((Buffer) Registry.getElement(5,
				(Entity) ent.slots[3]));
		GameLogic.appendBytes(GameLogic.stringToBytes(" : ").data, buf);
		int count = GameLogic.computeScore(index, 1);
		GameLogic.appendBytes(new Buffer(count).data, buf);
		Entity entry = (Entity) Registry.getElement(4, (Entity) ent.slots[3]);
		ActionDispatcher.assignSource(buf, entry);
		Entity table = GameLogic.findElement(3047517);
		Entity tableRoot = (Entity) table.slots[0];
		Entity align;
		if (ActionDispatcher.containsIndex(index, (Entity) ent.slots[17])) {
			align = (Entity) Registry.getElement(4, tableRoot);
			if (GameLogic.hasDetails(ent)) {
				setRange((Registry
						.getStart(entry)), (short) 0, entry);
			} else {
				setRange(((Registry.getStart(entry))),
						(short) (ActionDispatcher
								.getWidth((Entity) entry.slots[1])
								/ 2 - ActionDispatcher.getWidth(entry) / 2),
						entry);
			}
		} else {
			align = (Entity) Registry.getElement(2, tableRoot);
			setRange((Registry
					.getStart(entry)), (short) 0, entry);
		}
		ActionDispatcher.setStyle(align, entry);
		releaseElement(table);
		Buffer label;
		if (ActionDispatcher.containsIndex(ent.intSlots[6], (Entity) ent.slots[17])) {
			if (GameLogic.hasDetails(ent)) {
				Buffer label2 = new Buffer(
						(Buffer) Registry.getElement(25, (Entity) ent.slots[3]));
				label = label2;
				GameLogic.appendBytes(GameLogic.stringToBytes(" : ").data, label2);
				GameLogic.appendBytes(new Buffer(GameLogic.computeScore(
						ent.intSlots[6], 2)).data, label2);
			} else {
				label = new Buffer(
						(Buffer) Registry.getElement(31, (Entity) ent.slots[3]));
			}
		} else {
			Buffer label2;
			// When the index is not contained, the boolean flag at that index selects between the
			// two label resources.
			if (((boolean[]) ((Entity) ent.slots[17]).slots[0])[ent.intSlots[6]]) {
				label2 = (Buffer) Registry.getElement(27, (Entity) ent.slots[3]);
			} else {
				label2 = (Buffer) Registry.getElement(26, (Entity) ent.slots[3]);
			}
			label = new Buffer(label2);
		}
		ActionDispatcher
				.assignSource(label,
						(Entity) Registry.getElement(6, (Entity) ent.slots[3]));
		Buffer status;
		int state;
		if (ActionDispatcher
				.containsIndex(ent.intSlots[6], (Entity) ent.slots[17])) {
			status = (Buffer) Registry.getElement(30, (Entity) ent.slots[3]);
			state = 5;
		} else {
			status = (Buffer) Registry.getElement(31, (Entity) ent.slots[3]);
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

	public static boolean handleEvent2(Entity ent, int command, int param, Entity target) {
		switch (target.mode) {
		case 188:
			// Only commands -121 to -119 with param 5 are handled here; -121 turns the toggle off
			// and the other two turn it on.
			if (command >= -121 && command <= -119 && param == 5) {
				boolean flag;
				if (-121 != command) {
					flag = true;
				} else {
					flag = false;
				}
				GameLogic.setToggle(flag, target);
				return true;
			}
			return false;

		case 189:
			if (-124 == command) {
				for (int i = 0; i < target.intSlots[1]; i++) {
					if (Registry.matches(ent,
							GameLogic.getChild(i, target))) {
						boolean flag;
						if (((byte) target.shortSlots[3] & 4) != 0) {
							flag = true;
						} else {
							flag = false;
						}
						GameLogic.selectItem(i, flag, target);
						GameLogic.dispatchLinked(target, -111, param, target);
						// Setting i to the item count ends the loop after the first match.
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
				// A target that has a child in slot 4 detaches itself and forwards the command to
				// that child; otherwise it becomes the root's active entity.
				if ((Entity) target.slots[4] != null) {
					Registry.setParent(null, target);
					GameLogic.dispatchLinked(ent, command, param,
							(Entity) target.slots[4]);
				} else {
					Entity root = Registry.getRootEntity();
					GameLogic.dispatchLinked((Entity) root.slots[5], -116, -1, target);
					root.slots[5] = target;
					// shortSlots[4] is a mode flag that -117 reads: 1 means the change came
					// through the root, 2 means detach the active entity.
					root.shortSlots[4] = 0;
					Entity rootB = Registry.getRootEntity();
					Entity rootActive = (Entity) rootB.slots[5];
					Entity rootChild = (Entity) rootActive.slots[4];
					if (rootChild != null) {
						Entity fresh = Registry.getRootEntity();
						fresh.shortSlots[4] = 1;
						GameLogic.refresh(fresh);
						GameLogic.dispatchLinked((Entity) fresh.slots[5], -117, -3, rootChild);
					} else {
						GameLogic.refresh(rootB);
						rootB.slots[5] = null;
						Registry.setParent(null, rootActive);
					}
				}
				handled = true;
				break;

			case -116:
				Entity cur = ent;
				Entity next;
				// Walks the slot 4 chain from ent up to target, clearing each link before the node
				// is told about it; target must be reachable, or the walk reaches null and fails.
				while (cur != target) {
					next = (Entity) cur.slots[4];
					cur.slots[4] = null;
					GameLogic.dispatchLinked(cur, -118, -1, next);
					cur = next;
				}
				handled = true;
				break;

			case -117:
				Entity root = Registry.getRootEntity();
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
						Registry.setParent(null, activeNode);
					}
					if (other != null) {
						Registry.setParent(other, target);
					}
				}
				// The root state is reset to 0 after each -117, so the state applies to one
				// command only.
				root.intSlots[1] = 0;
				GameLogic.refresh(target);
				root.shortSlots[4] = 0;
				handled = true;
				break;

			case -118:
				Registry.setParent(null, ent);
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
		// Mode 66 defers to the entity in its slot 13, and the check repeats until it reaches
		// another mode.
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
		// The table found by this id is released at the end, after both text entities are styled.
		Entity table = GameLogic.findElement(3047517);
		Entity tableRoot = (Entity) table.slots[0];
		Entity node3 = (Entity) Registry.getElement(3, tableRoot);
		Entity node1 = (Entity) Registry.getElement(1, tableRoot);
		Entity owner = (Entity) Registry
				.getElement(0, (Entity) ((Entity) ent.slots[4]).slots[0]);
		Entity first = new Entity(51);
		ent.slots[5] = first;
		GameLogic.setWrap(false, (Entity) ent.slots[5]);
		if (flag) {
			ActionDispatcher.setStyle((Entity) owner.slots[2],
					(Entity) ent.slots[5]);
		} else {
			ActionDispatcher.setStyle(node1, (Entity) ent.slots[5]);
		}
		Registry.setPosition(x, y, (Entity) ent.slots[5]);
		applyFlags((byte) owner.phase,
				(Entity) ent.slots[5]);
		final Buffer colorBuf = new Buffer(buf1);
		ActionDispatcher.assignSource(colorBuf, (Entity) ent.slots[5]);
		Registry.setParent(ent, (Entity) ent.slots[5]);
		Entity owner2 = (Entity) Registry.getElement(1,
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
		Registry.setPosition(x, y, (Entity) ent.slots[6]);
		applyFlags((byte) owner2.phase,
				(Entity) ent.slots[6]);
		final Buffer colorBuf2 = new Buffer(buf2);
		ActionDispatcher.assignSource(colorBuf2, (Entity) ent.slots[6]);
		Registry.setParent(ent, (Entity) ent.slots[6]);
		// The container is placed at the same position as both of its children.
		Registry.setPosition(x, y, ent);
		releaseElement(table);
	}

}
