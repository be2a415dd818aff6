import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ActionProcessor {

	public static void layoutBounds(Entity paramT) {
		if (isActive(paramT)) {
			Entity t99 = GameLogic.activeScreen;
			short r5 = Registry.getX(paramT);
			short r6 = GameLogic.getKind(paramT);
			short r7 = getPrecedence(paramT);
			short r8 = ActionDispatcher.getHeight(paramT);
			Entity t98;
			if ((t98 = (Entity) paramT.slots[1]) != null) {
				Entity t44 = paramT;
				short r0 = 0;
				short r1 = 0;
				// Adds up the scroll-adjusted offsets of every ancestor. If any ancestor is
				// inactive the bounds are left unchanged.
				for (; t98 != null; t98 = (Entity) t98.slots[1]) {
					if (!isActive(t98))
						return;
					r0 = (short) (r0 + Registry.getX(t98) - t98.phase);
					r1 = (short) (r1 + GameLogic.getKind(t98) - t98.shortSlots[0]);
					t44 = t98;
				}
				// Bounds are set only when the chain ends at the registry root, so detached
				// subtrees are skipped.
				if (Registry.getRoot() != t44)
					return;
				short r2 = (short) (r5 + r0);
				short r3 = (short) (r6 + r1);
				short r23 = (short) (r0 + ((Entity) paramT.slots[1]).phase);
				short r11 = (short) (r1 + ((Entity) paramT.slots[1]).shortSlots[0]);
				int i4 = r23 + getPrecedence((Entity) paramT.slots[1]);
				int i5 = r2 + r7;
				int i6 = r11 + ActionDispatcher.getHeight((Entity) paramT.slots[1]);
				int i7 = r3 + r8;
				// Clips this entity's rectangle to the parent's visible rectangle. Start edges
				// take the larger value and end edges the smaller. For example, a child spanning
				// 10..60 inside a parent spanning 0..50 ends up with bounds 10..50, a width of 40.
				if (r23 > r2)
					r2 = r23;
				if (r11 > r3)
					r3 = r11;
				if (i4 < i5)
					i5 = i4;
				if (i6 < i7)
					i7 = i6;
				// Width and height can come out negative when the child lies wholly outside its
				// parent.
				GameLogic.setBounds(r2, r3, (short) (i5 - r2), (short) (i7 - r3), t99);
				return;
			}
			if (paramT == Registry.getRoot())
				GameLogic.setBounds(r5, r6, r7, r8, t99);
		}
	}

	public static void releaseSubitem(Entity paramT) {
		if ((Entity) paramT.slots[11] != null) {
			Registry.reparent(null, (Entity) paramT.slots[11]);
			paramT.slots[11] = null;
		}
	}

	public static void openContainer(Entity paramT) {
		// The container is created and attached only once. Mode 161 gets a different container
		// kind.
		if ((Entity) paramT.slots[10] == null) {
			Entity t11 = Registry.getRoot();
			if (paramT.mode != 161) {
				Entity t12 = new Entity(145);
				paramT.slots[10] = t12;
			} else {
				Entity t13 = new Entity(130);
				paramT.slots[10] = t13;
			}
			((Entity) paramT.slots[10]).slots[4] = paramT;
			Entity t14 = (Entity) paramT.slots[10];
			Entity t15 = t14;
			GameLogic.setBounds(Registry.getX(t11), GameLogic.getKind(t11), getPrecedence(t11), ActionDispatcher.getHeight(
					t11), t15);
			Registry.attach(paramT);
		}
		if ((Entity) paramT.slots[12] != null) {
			Entity t16 = (Entity) Registry.getElement(1, (Entity) paramT.slots[3]);
			((Entity) paramT.slots[7]).slots[0] = t16;
			Entity t18 = (Entity) Registry.getElement(2, (Entity) paramT.slots[3]);
			((Entity) paramT.slots[6]).slots[0] = t18;
			Registry.reparent((Entity) paramT.slots[10], (Entity) paramT.slots[12]);
		}
		if ((Entity) paramT.slots[1] != null) {
			Registry.reparent((Entity) paramT.slots[10], (Entity) paramT.slots[1]);
			Entity t48 = (Entity) paramT.slots[1];
			Registry.setVisible(false, t48);
		}
	}

	public static int getCount(Entity paramT) {
		return paramT.intSlots[1] << 0;
	}

	public static void dispatchToChildren(Entity paramT1, Entity paramT2) {
		for (Entity t24 = (Entity) paramT2.slots[3]; t24 != null; t24 = (Entity) t24.slots[0])
			if (isActive(t24))
				ActionDispatcher.dispatchTo(paramT1, t24);
	}

	public static int measureText(Buffer paramBuffer, int paramInt1, int paramInt2, boolean paramBoolean, Entity paramT) {
		// A zero length measures as zero width, and the font entity is never touched.
		if (paramInt2 == 0)
			return 0;
		Entity t25 = (Entity) paramT.slots[1];
		Entity t26 = (Entity) paramT.slots[0];
		int i6 = 0;
		// A negative length means measure up to the end of the buffer's text, from the given
		// start.
		if (paramInt2 < 0)
			paramInt2 = GameLogic.length(paramBuffer.data) - paramInt1;
		if (paramInt2 > 0) {
			byte b4;
			boolean z2 = true;
			// skip trailing terminators, line breaks and characters without a glyph
			do
				b4 = paramBuffer.data[paramInt1 + paramInt2 - 1];
			while ((b4 == -1 || b4 == 10 || lookupCharIndex(b4, t25) == 255) && --paramInt2 > 0);
			int i2 = paramInt1 + 1;
			byte b3 = paramBuffer.data[paramInt1];
			// Each character is measured together with the one after it, so kerning between the
			// pair can be added. The last character is measured after the loop with its "last"
			// flag set to true.
			while (paramInt2-- > 1) {
				byte b2 = b3;
				b3 = paramBuffer.data[i2++];
				i6 += ActionDispatcher.computeFrameOffset(t26, b2, z2, false, paramBoolean, t25);
				// Kerning is applied only when the first byte of the font header is above 3, the
				// same version test readEntity uses before it reads kerning tables.
				if (((byte[]) t25.slots[0])[0] > 3) {
					short s2 = (short) ActionDispatcher.mapKeyCode(b2, false, t25);
					boolean z3;
					// The lookahead character is flagged as final when it is the last byte left in
					// the run.
					if (paramInt2 == 1)
						z3 = true;
					else
						z3 = false;
					short s3 = (short) ActionDispatcher.mapKeyCode(b3, z3, t25);
					int i3 = Registry.kerningIndex(s2, s3, t25);
					if (i3 != -1)
						i6 += (short) ((int[][]) t25.slots[1])[i3][1];
				}
				z2 = false;
			}
			i6 += ActionDispatcher.computeFrameOffset(t26, b3, z2, true, paramBoolean, t25);
		}
		return i6;
	}

	public static void setupPanel(Entity paramT) {
		Entity t17 = GameLogic.getResource(1474605);
		Entity t19 = (Entity) t17.slots[0];
		Entity t20 = new Entity((Entity) Registry.getElement(174, t19), 152);
		paramT.slots[1] = t20;
		Entity t21 = (Entity) Registry.getElement(175, t19);
		paramT.slots[0] = t21;
		Entity t22 = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
		int i3 = -1;
		// Maps intSlots[1] values 0/1 to selection 0 and 2/3 to selection 1. Any other value
		// leaves the selection at -1.
		if (isAtLevel(t22))
			i3 = 2;
		else {
			boolean z2;
			if (t22.intSlots[1] == 1)
				z2 = true;
			else
				z2 = false;
			if (z2 || t22.intSlots[1] == 0)
				i3 = 0;
			else {
				boolean z3;
				if (t22.intSlots[1] == 2)
					z3 = true;
				else
					z3 = false;
				if (z3 || t22.intSlots[1] == 3)
					i3 = 1;
			}
		}
		Registry.setSelection(i3, (Entity) paramT.slots[0]);
		Entity t23 = (Entity) Registry.getElement(173, t19);
		paramT.slots[2] = t23;
		// Drops the reference taken by getResource above.
		releaseReference(t17);
	}

	public static void selectNextItem(Entity paramT) {
		Registry.prepare(paramT);
		// An empty list returns here, before the search loop, which would otherwise never end.
		if (((Entity) paramT.slots[15]).intSlots[1] <= 0)
			return;
		// Cycles through the items until it finds one whose shortSlots[1] is nonzero. It wraps to
		// 0 only after the index passes intSlots[1], so index intSlots[1] itself is also checked.
		// If no item qualifies, the loop never ends.
		while (GameLogic.getItem(paramT.intSlots[6], (Entity) paramT.slots[15]).shortSlots[1] == 0) {
			paramT.intSlots[6]++;
			if (paramT.intSlots[6] > ((Entity) paramT.slots[15]).intSlots[1])
				paramT.intSlots[6] = 0;
		}
		GameLogic.focus(GameLogic.getItem(paramT.intSlots[6], (Entity) paramT.slots[15]));
		GameLogic.select(paramT.intSlots[6], true, (Entity) paramT.slots[15]);
		Entity t3;
		if ((t3 = (Entity) paramT.slots[14]) != null)
			Registry.setVisible(true, t3);
		if ((Entity) paramT.slots[1] != null) {
			Entity t4 = (Entity) paramT.slots[1];
			Registry.setVisible(true, t4);
			GameLogic.refresh((Entity) paramT.slots[1]);
		}
	}

	public static int getTotal(Entity paramT) {
		int[] arrayOfInt = (int[]) paramT.slots[1];
		if ((byte) paramT.flag != 0)
			return arrayOfInt[0] + arrayOfInt[4];
		return arrayOfInt[0];
	}

	public static void finishTurn(Entity paramT) {
		Entity t20 = (Entity) ((Entity) paramT.slots[15]).slots[5];
		GameLogic.setEnabled(false, t20);
		t20 = (Entity) ((Entity) paramT.slots[15]).slots[6];
		GameLogic.setEnabled(false, t20);
		updateTable((Entity) paramT.slots[15], -128, 1, (Entity) paramT.slots[15]);
		Object localObject2;
		// walk up the parents to see whether the container is attached to the root
		for (localObject2 = (Entity) paramT.slots[10]; localObject2 != Registry.getRoot(); localObject2 = (Entity) ((Entity) localObject2).slots[1])
			if (localObject2 == null) {
				localObject2 = null;
				break;
			}
		if (localObject2 != null)
			GameLogic.focus((Entity) paramT.slots[10]);
		sendEvent((byte) 25, (Entity) paramT.slots[16]);
		setWaiting(true, paramT);
		if (paramT.level != 0) {
			paramT.level = 0;
			Integer localInteger = null;
			// Advances the turn when no action is stored (offset is -1) or the stored action is
			// not available.
			if (((byte) paramT.offset == -1) || (!ActionDispatcher.hasAction((byte) paramT.offset, paramT)))
				localInteger = Integer.valueOf(1);
			if (localInteger != null)
				Registry.advance(paramT);
		}
	}

	public static void highlightSlot(byte paramByte, Entity paramT) {
		ActionDispatcher.handleTarget((byte) 2, false, ((Entity[]) paramT.slots[5])[paramByte]);
	}

	public static void computeScrollOffset(short[] paramArrayOfShort, Entity paramT1, boolean paramBoolean, Entity paramT2) {
		Entity t5 = (Entity) paramT1.slots[1];
		int i1 = 0;
		int i2 = 0;
		// Adds up ancestor offsets from the parent of paramT1 until it reaches paramT2. If paramT2
		// is not an ancestor, the walk ends on null and the result is (0, 0).
		for (; (t5 != null) && (t5 != paramT2); t5 = (Entity) t5.slots[1]) {
			i1 += Registry.getX(t5) - t5.phase;
			i2 += GameLogic.getKind(t5) - t5.shortSlots[0];
		}
		if (t5 == null) {
			paramArrayOfShort[0] = 0;
			paramArrayOfShort[1] = 0;
			return;
		}
		int i3 = i1 + Registry.getX(paramT1) - paramT2.phase;
		int i4 = i2 + GameLogic.getKind(paramT1) - paramT2.shortSlots[0];
		int i5 = i3 + getPrecedence(paramT1) - paramT2.index;
		int i6 = i4 + ActionDispatcher.getHeight(paramT1) - paramT2.level;
		boolean z1;
		if (getPrecedence(paramT1) > paramT2.index)
			z1 = true;
		else
			z1 = false;
		boolean z2;
		if (ActionDispatcher.getHeight(paramT1) > paramT2.level)
			z2 = true;
		else
			z2 = false;
		int i7 = 0;
		// If the item is wider than the viewport, the offset aligns either its end (when
		// paramBoolean is set) or its start. Otherwise it scrolls only as far as needed to bring
		// an overflowing edge into view.
		if (z1) {
			int i8;
			if (paramBoolean)
				i8 = i5;
			else
				i8 = i3;
			i7 = i8;
		} else {
			if (i3 < 0)
				i7 = i3;
			if (i5 > 0)
				i7 = i5;
		}
		int i9 = 0;
		if (z2) {
			int i10;
			if (paramBoolean)
				i10 = i6;
			else
				i10 = i4;
			i9 = i10;
		} else {
			if (i4 < 0)
				i9 = i4;
			if (i6 > 0)
				i9 = i6;
		}
		paramArrayOfShort[0] = (short) i7;
		paramArrayOfShort[1] = (short) i9;
	}

	// stores the low 4 bits of the value into nibble (index + 1) of the packed int
	private static int setNibble(byte paramByte, int paramInt1, int paramInt2) {
		// Clears the target nibble, then ORs in the new bits. For example, index 0 and value 5 on
		// 0x00 gives 0x50, because the shift is (0+1)*4 = 4.
		int i1 = paramInt2 & (15 << (paramInt1 + 1) * 4 ^ 0xFFFFFFFF);
		i1 |= (paramByte & 0xF) << (paramInt1 + 1) * 4;
		return i1;
	}

	public static void collectBest(Vector paramVector, int paramInt, Entity paramT) {
		paramVector.removeAllElements();
		Vector localVector = new Vector(0, 32);
		GameLogic.collectMatching(localVector, paramInt, paramT);
		// Element 0 is read without a size check, so collectCandidates has to return at least one
		// candidate.
		int i1 = ((Entity) localVector.elementAt(0)).intSlots[3];
		paramVector.insertElementAt(localVector.elementAt(0), 0);
		int i2 = 1;
		for (int i3 = 1; i3 < localVector.size(); i3++) {
			// Ties are appended to the best list. A strictly better rank replaces the whole list,
			// and a worse rank is ignored.
			short i4 = Registry.compareRanks(i1, ((Entity) localVector.elementAt(i3)).intSlots[3]);
			if (i4 == 0) {
				paramVector.insertElementAt(localVector.elementAt(i3), i2);
				i2++;
			} else if (i4 < 0) {
				paramVector.removeAllElements();
				paramVector.insertElementAt(localVector.elementAt(i3), 0);
				i2 = 1;
				i1 = ((Entity) localVector.elementAt(i3)).intSlots[3];
			}
		}
		localVector.removeAllElements();
	}

	public static Entity getSlot(int paramInt, Entity paramT) {
		Entity t = ((Entity[]) paramT.slots[0])[paramInt];
		setSlotState(0, t);
		return t;
	}

	public static void startRound(Entity paramT) {
		if (paramT.mode != 66) {
			paramT.slots[6] = new Entity[ActionDispatcher.getPlayerCount((Entity) paramT.slots[7])];
			return;
		}
		paramT.slots[6] = new Entity[ActionDispatcher.getPlayerCount((Entity) paramT.slots[7])];
		Entity t1 = (Entity) paramT.slots[7];
		int i1 = 0;
		// Fills every empty slot up to intSlots[2] with a placeholder entity set to mode 0 before
		// cards are dealt.
		for (;;) {
			if (i1 >= t1.intSlots[2])
				break;
			if (((Entity[]) t1.slots[0])[i1] == null) {
				setSlot((byte) i1, 0, new Entity(-1, -1, 30), true, t1);
				GameLogic.setMode((byte) 0, ((Entity[]) t1.slots[0])[i1]);
			}
			i1++;
		}
		paramT.level = 0;
		paramT.offset = 0;
		dealCards((Entity) paramT.slots[7]);
		// The first seat is picked at random from 0 to playerCount-1 inclusive.
		Entity t2 = GameLogic.findByType((byte)GameLogic.randomBetween((short) 0, (short) (ActionDispatcher.getPlayerCount((Entity) paramT.slots[7]) - 1)), (Entity) paramT.slots[7]);
		paramT.slots[3] = t2;
		startDealing((Entity) paramT.slots[7]);
	}

	public static Entity readEntity(Entity paramT1, Entity paramT2) {
		if (paramT2.mode != 83) {
			byte[] arrayOfByte = readBytes(readLength(paramT1), paramT1);
			paramT2.slots[0] = arrayOfByte;
			return paramT2;
		}
		paramT2.slots[2] = ((short[]) readValue((byte) 52, false, false, paramT1));
		paramT2.slots[3] = new short[readLength(paramT1)];
		byte[] arrayOfByte = readBytes(17, paramT1);
		paramT2.slots[0] = arrayOfByte;
		// Kerning tables are present only when the header version byte is above 3.
		if (((byte[]) paramT2.slots[0])[0] > 3) {
			paramT2.flag = ActionDispatcher.readCount(paramT1);
			if (paramT2.flag > 0)
				paramT2.slots[1] = new int[paramT2.flag][];
			for (int i1 = 0; i1 < paramT2.flag; i1++)
				((int[][]) paramT2.slots[1])[i1] = ((int[]) readValue((byte) 111, false, false, paramT1));
		}
		return paramT2;
	}

	public static void rebuildHand(Entity paramT) {
		Registry.copyDeck((ByteList) new Entity(84).slots[0], (ByteList) paramT.slots[2]);
		GameLogic.fillFF((byte[]) paramT.slots[1], 5);
		paramT.intSlots[0] = 0;
		for (int i6 = 0; i6 < (byte) paramT.level + 3; i6++) {
			byte b2 = ((byte[]) paramT.slots[0])[i6];
			ByteList localByteBuffer = (ByteList) paramT.slots[2];
			int i7 = GameLogic.lastIndexOf(b2, localByteBuffer);
			if (i7 >= 0)
				ActionDispatcher.removeAt(i7, localByteBuffer);
			((byte[]) paramT.slots[1])[paramT.intSlots[0]] = b2;
			paramT.intSlots[0]++;
		}
		paramT.index = 0;
		ActionDispatcher.clear((Entity) paramT.slots[4]);
		ActionDispatcher.loadCommands((byte[]) paramT.slots[1], paramT.intSlots[0], (Entity) paramT.slots[4]);
		paramT.offset = 0;
	}

	public static void showMessage(int paramInt, boolean paramBoolean1, boolean paramBoolean2, Entity paramT) {
		GameLogic.selectItem(paramInt, paramBoolean1, paramBoolean2, true, paramT);
	}

	public static void scoreHands(Entity paramT) {
		// Seats with status 0 or 2 are not scored.
		int i6 = ActionDispatcher.getPlayerCount((Entity) paramT.slots[7]);
		for (int i8 = 0; i8 < i6; i8++)
			if ((ActionDispatcher.getStatus(GameLogic.findByType((byte) i8, (Entity) paramT.slots[7])) == 2)
					|| (ActionDispatcher.getStatus(GameLogic.findByType((byte) i8, (Entity) paramT.slots[7])) == 0))
				continue;
			else {
				Entity localObject = GameLogic.findByType((byte) i8, (Entity) paramT.slots[7]);
				byte[] arrayOfByte = (byte[]) ((Entity) paramT.slots[7]).slots[3];
				// The seven-card key is the five shared cards followed by the seat's two own
				// cards.
				byte[] key = new byte[7];
				GameLogic.copyBytes(arrayOfByte, key, 5);
				key[5] = ((byte[]) ((Entity) localObject).slots[0])[0];
				key[6] = ((byte[]) ((Entity) localObject).slots[0])[1];
				Entity t3 = new Entity(1);
				int i7 = loadRecord(key, 7, t3);
				((Entity) localObject).intSlots[3] = i7;
				Registry.copyDeck((ByteList) ((Entity) t3).slots[3], (ByteList) ((Entity) localObject).slots[2]);
			}
	}

	public static void playAction(byte paramByte, boolean paramBoolean, int paramInt, Entity paramT) {
		Registry.performAction(paramByte, paramBoolean, paramInt, false, paramT);
	}

	private static void setPhase(byte paramByte, Entity paramT) {
		// Relayout happens only when the phase actually changes.
		if ((byte) paramT.phase != paramByte) {
			paramT.phase = paramByte;
			layoutBounds(paramT);
		}
	}

	public static int mapKeyCode(int paramInt, KeyCodeMap keyCodeMap) {
		int i8;
		// Direct key codes are checked first. Digits 0-9 map to 7-16. Keys not matched here fall
		// back to the canvas game action.
		if (paramInt == -1)
			i8 = 1;
		else if (paramInt == -2)
			i8 = 2;
		else if (paramInt == -3)
			i8 = 3;
		else if (paramInt == -4)
			i8 = 4;
		else if (paramInt == 99999)
			i8 = 22;
		else if (paramInt == -8)
			i8 = 23;
		else if (paramInt == 42)
			i8 = 17;
		else if (paramInt == 35)
			i8 = 18;
		else if (paramInt == -5)
			i8 = 20;
		else if (paramInt == -6)
			i8 = 26;
		else if (paramInt == -7)
			i8 = 27;
		else if (paramInt == 99999)
			i8 = 0;
		else if (paramInt == 99999)
			i8 = 0;
		else if (paramInt == 99999)
			i8 = 0;
		else if (paramInt == 99999)
			i8 = 0;
		else if (paramInt == 99999)
			i8 = 0;
		else if (paramInt == 99999)
			i8 = 0;
		else if ((paramInt >= 48) && (paramInt <= 57))
			i8 = paramInt - 48 + 7;
		else
			switch (paramInt) {
			case 0:
				i8 = 0;
				break;
			case 35:
				i8 = 18;
				break;
			case 42:
				i8 = 17;
				break;
			default:
				if ((paramInt >= 48) && (paramInt <= 57))
					i8 = paramInt - 48 + 7;
				else
					switch (paramInt) {
					case 8:
						i8 = 23;
						break;
					case 35:
						i8 = 18;
						break;
					case 42:
						i8 = 17;
						break;
					default:
						i8 = 0;
						break;
					}
				// fall back to the canvas game actions for unmapped keys
				if (i8 == 0)
					try {
						int i7;
						switch (((Canvas) GameLogic.canvas).getGameAction(paramInt)) {
						case 1:
							i7 = 1;
							break;
						case 2:
							i7 = 3;
							break;
						case 6:
							i7 = 2;
							break;
						case 5:
							i7 = 4;
							break;
						case 8:
							i7 = 20;
							break;
						default:
							i7 = 0;
						}
						i8 = i7;
					} catch (Exception localException) {
					}
			}
		return i8;
	}

	public static void removeItem(Entity paramT, int paramInt) {
		Entity t4 = ((Entity[]) paramT.slots[4])[paramInt];
		Registry.setVisible(false, t4);
		int i1 = paramT.intSlots[1];
		short s2 = ActionDispatcher.getHeight(((Entity[]) paramT.slots[4])[paramInt]);
		// Shifts the later items up by one position and repositions them. All rows are assumed to
		// share the height of the removed item.
		for (; paramInt < i1 - 1; paramInt++) {
			((Entity[]) paramT.slots[4])[paramInt] = ((Entity[]) paramT.slots[4])[(paramInt + 1)];
			setLimits((short) 0, (short) (paramInt * s2), ((Entity[]) paramT.slots[4])[paramInt]);
		}
		paramT.intSlots[1] = (i1 - 1);
		ActionDispatcher.relayout(paramT);
		GameLogic.invalidate(paramT);
	}

	public static void dealCards(Entity paramT) {
		Entity localT = new Entity(84);
		// shuffle the 52 cards of the fresh deck
		for (int i5 = 0; i5 < 52; i5++) {
			// Fisher-Yates shuffle: each position swaps with a random position at or after it.
			int i7 = i5 + GameLogic.randomBetween((short) 0, (short) (52 - i5 - 1));
			byte b1 = ((ByteList) localT.slots[0]).data[i5];
			((ByteList) localT.slots[0]).data[i5] = ((ByteList) localT.slots[0]).data[i7];
			((ByteList) localT.slots[0]).data[i7] = b1;
		}
		int i3 = ActionDispatcher.getPlayerCount(paramT);
		// Two rounds of dealing, one card to each player per round, then five shared cards.
		for (int i5 = 0; i5 < 2; i5++)
			for (int i6 = 0; i6 < i3; i6++) {
				Entity t3 = ((Entity[]) paramT.slots[0])[i6];
				byte b2 = drawCard(localT);
				((byte[]) t3.slots[1])[i5] = b2;
			}
		for (int i5 = 0; i5 < 5; i5++) {
			byte b3 = drawCard(localT);
			((byte[]) paramT.slots[4])[i5] = b3;
		}
	}

	public static void releaseReference(Entity paramT) {
		Entity t6 = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[9];
		int i8 = 0;
		// Decrements the reference count. When it reaches zero, the held resource is closed and
		// the state is reset.
		paramT.intSlots[1] = (paramT.intSlots[1] - 1);
		int i9 = paramT.intSlots[1];
		int i7 = Registry.getId(paramT);
		if (i9 == 0) {
			Entity t3 = (Entity) paramT.slots[0];
			if (t3 != null) {
				if ((GameLogic.isOpen(t3)) || (Registry.isPending(t3)))
					Registry.close(t3);
				paramT.slots[0] = null;
			}
			paramT.intSlots[1] = 0;
			paramT.level = 11;
			paramT.flag = 0;
		}
		// Dependents are released recursively, and this happens even if the count did not reach
		// zero. At most 12 dependent ids fit in the buffer.
		int[] arrayOfInt = new int[12];
		i8 = GameLogic.lookupEntries(i7, arrayOfInt, t6);
		for (int i5 = 0; i5 < i8; i5++) {
			int i6 = arrayOfInt[i5];
			Entity t4 = Registry.findById(i6, t6);
			releaseReference(t4);
		}
	}

	public static Entity getParentOf(Entity paramT) {
		return (Entity) paramT.slots[1];
	}

	public static boolean isBehind(Entity paramT) {
		boolean z1 = false;
		// With more than one seat still at status 1, the result is always true. Otherwise the
		// first status-1 seat is compared against the highest value in the table.
		if (countWithStatus((byte) 1, (Entity) paramT.slots[7]) <= 1) {
			int i2 = ActionDispatcher.getPlayerCount((Entity) paramT.slots[7]);
			for (short s5 = 0; s5 < i2; s5++) {
				byte b4 = (byte) s5;
				if (ActionDispatcher.getStatus(GameLogic.findByType(b4, (Entity) paramT.slots[7])) == 1) {
					int i4 = ((int[]) ((Entity) paramT.slots[7]).slots[1])[b4];
					int i5 = ((int[]) ((Entity) paramT.slots[7]).slots[1])[0];
					for (byte b5 = 0; b5 < ((Entity) paramT.slots[7]).intSlots[2]; b5++)
						if (((int[]) ((Entity) paramT.slots[7]).slots[1])[b5] > i5)
							i5 = ((int[]) ((Entity) paramT.slots[7]).slots[1])[b5];
					if (i4 < i5)
						z1 = true;
					break;
				}
			}
		} else
			z1 = true;
		return z1;
	}

	private static void revealCards(Entity paramT) {
		Entity t7 = Registry.getOwner((Entity) paramT.slots[1]);
		Entity t9 = (Entity) ((Entity) paramT.slots[3]).slots[7];
		int i5 = getSeatCount(t9);
		boolean z1 = ActionDispatcher.isShowdown((Entity) paramT.slots[3]);
		for (int i2 = 0; i2 < i5; i2++) {
			if ((!z1) && (!hasEntry((byte) i2, t9)))
				continue;
			Entity t3 = GameLogic.findByType((byte) i2, t9);
			if (ActionDispatcher.isSeated(t3)) {
				// A seat is highlighted only when its status is 3 and its level is 0. Every other
				// seated slot is reset to state 0.
				if (ActionDispatcher.getStatus(t3) == 3 && t3.level == 0)
					highlightSlot((byte) i2, t7);
				else
					ActionDispatcher.handleTarget((byte) 0, false, ((Entity[]) t7.slots[5])[(byte) i2]);
			}
		}
		paramT.flag = 1;
	}
}
