import java.util.Vector;

// Per-tick update logic that switches on an entity's mode.
public final class ActionProcessor {
	public static void tick(int ms, int x2, Entity ent) {
		switch (ent.mode) {
		case 3:
			if (ent.intSlots[0] == 7 && ent.flag == 0) {
				ent.intSlots[1] = ent.intSlots[1] + x2;
				if (ent.intSlots[1] >= 3000) {
					GameLogic.configureMode(2);
					// Once the counter in slot 1 reaches 3000 with slot 0 at 7, the trigger fires
					// a single time, because setting flag stops this branch from running again.
					ent.flag = 1;
					// Both counters are reset here so the expiry count in slot 2 starts from zero
					// after the trigger.
					ent.intSlots[3] = 0;
					ent.intSlots[2] = 0;
					return;
				}
			} else {
				// If slot 0 leaves 7 before the trigger has fired, the entity is removed from the
				// root list at once and never counts toward expiry.
				if (ent.intSlots[0] != 7 && ent.flag == 0) {
					GameLogic.removeFrom((Entity) ent.slots[0], (Entity) Registry.getRoot().slots[6]);
					return;
				}
				// After the trigger, any value in slot 0 other than 7 runs a second 3000 counter
				// in slot 2 that ends in expire.
				if (ent.intSlots[0] != 7) {
					ent.intSlots[2] = ent.intSlots[2] + x2;
					if (ent.intSlots[2] >= 3000) {
						ActionDispatcher.expire(ent);
					}
				}
			}
			return;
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
		case 45:
		{
			// With no target in ref slot 0 there is nothing to animate, so the keyframe work is
			// skipped entirely.
			if (ent.slots[0] == null)
				return;
			short[] shortSlots = (short[]) ent.slots[2];
			int[] intSlots = (int[]) ent.slots[1];
			int time = ms;
			short dim = shortSlots[1];
			// The loop length is shortSlots[6] shifted by the time scale in shortSlots[4], for
			// example 10 << 4 = 160. A zero loop length means the track plays once and never
			// wraps.
			int mask = (shortSlots[6] << shortSlots[4]);
			int[] shA = GameLogic.counters;
			if (mask != 0) {
				// Java's % keeps the sign of ms, so a negative remainder is shifted into [0,
				// mask). For example, -30 % 160 = -30, which becomes 130.
				int wrapped = ms % mask;
				if (wrapped < 0) wrapped += mask;
				time = wrapped;
			}
			int segIdx = findIndex(time, shortSlots);
			// The key at segIdx is read into shA[0..3], and a following key, when there is one,
			// goes into shA[4..7], so dim must not exceed 4.
			readSamples(segIdx, shA, 0, shortSlots);
			interpolate: {
				// A value of 1 in shortSlots[5] asks for blending toward the next key. Any other
				// value holds the current key's sample with no blend.
				if (shortSlots[5] == 1) {
					readSamples(segIdx + 1, shA, 4, shortSlots);
					// When shortSlots[2] is above 2, the blend uses a 16.16 fixed-point weight.
					// Otherwise it falls through to a rounded integer lerp further down.
					if (shortSlots[2] > 2) {
						int next = segIdx + 1;
						int t1 = time;
						int y1 = (shortSlots[8 + segIdx] << shortSlots[4]);
						int x = 0;
						// On the last key, the blend wraps to key 0 across the loop. The span is
						// the rest of the loop plus key 0's offset, and a time before y1 is moved
						// forward by one loop length.
						if (next >= shortSlots[0]) {
							if (shortSlots[6] != 0) {
								x = (shortSlots[6] << shortSlots[4]) - y1 + (shortSlots[8] << shortSlots[4]);
								if (time < y1) t1 = time + (shortSlots[6] << shortSlots[4]);
							}
						} else {
							x = ((shortSlots[8 + next] << shortSlots[4]) - y1);
						}
						int weight;
						// A zero-length span snaps fully to the next key (weight 1.0), which
						// avoids dividing by zero.
						if (x == 0) {
							weight = 65536;
						} else {
							// The weight is 16.16 fixed point. For example, a time 40 into a span
							// of 160 gives (40 << 16) / 160 = 16384, or 0.25.
							weight = ((t1 - y1) << 16) / x;
						}
						for (int i = 0; i < dim; ++i) {
							// The blend is done in long so that sample × 65536 cannot overflow
							// int, and >> 16 then drops the fixed-point scale.
							intSlots[i] = (int) (shA[i] * (65536L - weight) + (long) shA[4 + i] * weight >> 16);
						}
						break interpolate;
					}
					int fromIdx = Registry.findIndex(segIdx, shortSlots);
					int toIdx = Registry.findIndex(segIdx + 1, shortSlots);
					int w1 = (shortSlots[8 + fromIdx] << shortSlots[4]);
					int w2 = (shortSlots[8 + toIdx] << shortSlots[4]);
					// A from index above the to index means the segment crosses the loop end. Both
					// the end point and, when needed, the time are shifted by one loop so that w1
					// <= time <= w2.
					if (fromIdx > toIdx) {
						if (time < w2)
							time += mask;
						w2 += mask;
					}
					int l = w2 - w1;
					if (l != 0) {
						// Half the span, taken as a positive value, is added toward the sign of
						// sum so that the division rounds to nearest instead of truncating toward
						// zero.
						int hl = l >> 1;
						if (hl < 0) hl = -hl;
						for (int c = 0; c < dim; ++c) {
							int sum = (w2 - time) * shA[c] + (time - w1) * shA[4 + c];
							// The interpolated value overwrites shA[c] in place, and the copy loop
							// below then publishes it.
							shA[c] = (sum + (sum < 0 ? (-hl + 1) : hl)) / l;
						}
					}
				}
				for (int j = 0; j < dim; ++j)
					intSlots[j] = shA[j];
			}
			if (ent.slots[0] == null)
				return;
			// The first operation (with false) runs only once per entity. The offset byte acts as
			// its done latch.
			if ((byte) ent.offset == 0) {
				ActionDispatcher.applyOperation(ent.intSlots[0], false, ent, (Entity) ent.slots[0]);
				ent.offset = 1;
			}
			boolean changed = false;
			// On the first pass (level 0) the apply is always forced. After that it runs only when
			// one of the four published channels differs from the cached copy in [8..11].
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
				// The current channels are cached into [8..11] so that an unchanged frame does not
				// apply again next tick.
				for (int s = 0; s < 4; ++s) {
					((int[]) ent.slots[1])[8 + s] = ((int[]) ent.slots[1])[0 + s];
				}
				ent.level = 1;
			}
			return;
		}
		case 6:
		case 39:
		case 57:
		case 65:
		case 93:
		case 96:
		case 170:
		case 194:
		case 203:
			Registry.clearEntity(ent);
			return;
		case 21:
		case 130:
		case 145:
			// These modes only forward the tick to the child entity in ref slot 4.
			tick(ms, x2, (Entity) ent.slots[4]);
			return;
		case 5:
			ActionDispatcher.refresh(ent);
			ActionDispatcher.commit(ent);
			return;
		case 190:
		case 22:
			// Mode 190 rewinds and mode 22 prepares, but only after level has been set. Both then
			// refresh and commit like mode 5.
			if (ent.level != 0) {
				if (ent.mode != 22) {
					ActionDispatcher.rewind(ent);
				} else {
					GameLogic.prepare(ent);
				}
			}
			ActionDispatcher.refresh(ent);
			ActionDispatcher.commit(ent);
			return;
		case 197:
		case 134: {
			int diff = x2;
			if (!isPending(ent)) {
				// A rate of 65536 is 1.0 in 16.16, so elapsed time passes through unscaled.
				boolean fastPath = ent.intSlots[1] == 65536;
				if (!fastPath) {
					int[] slots = ent.intSlots;
					// Elapsed time is scaled by the 16.16 rate and added to the carried fraction
					// in slot 0. For example, x2 = 10 at a rate of 0.5 (32768), with carry 0,
					// gives 5 << 16, which is 5 whole ticks and a remainder of 0.
					final int scaledDelta = (int) ((long) (x2 << 16) * ent.intSlots[1] >> 16) + ent.intSlots[0];
					// keep the fractional part, pass the whole ticks on
					slots[0] = scaledDelta - ((diff = scaledDelta >> 16) << 16);
				}
				ent.intSlots[2] = ent.intSlots[2] + diff;
				int absTime = ent.intSlots[2];
				if (ent.mode != 134) {
					ActionDispatcher.updateChildren(absTime, diff, ent);
				} else if (((short[]) ent.slots[1]).length == 0) {
					ActionDispatcher.updateChildren(absTime, diff, ent);
				} else {
					for (int x1 = 0; x1 < ((Vector) ent.slots[0]).size(); ++x1) {
						Entity node = (Entity) ((Vector) ent.slots[0]).elementAt(x1);
						if (node != null) {
							// The timing table holds one pair of (start, length) per child, kept
							// in the same order as the child vector.
							short startTick = ((short[]) ent.slots[1])[x1 * 2];
							short length = ((short[]) ent.slots[1])[x1 * 2 + 1];
							int end;
							// A length of 32767 marks an open-ended child that never ends. Any
							// other length gives end = start + length, truncated to short.
							if (length != 32767) {
								end = startTick + length;
							} else {
								end = 32767;
							}
							short endTick = (short) end;
							int curMs = absTime - diff;
							int endMs = absTime;
							// A child runs when this tick's window [absTime - diff, absTime]
							// overlaps its [start, end] range.
							if (absTime >= startTick && (curMs <= endTick || endTick == 32767)
									|| curMs >= startTick && (absTime <= endTick || endTick == 32767)) {
								// The window is clipped to the child's range so that the child
								// gets only the overlapping time. Its local time is measured from
								// its start.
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
					// The slot is filled before the tail is removed. If the null is itself the
					// last slot, it writes null onto itself and the removal then drops it.
					v.setElementAt((Entity) v.elementAt(v.size() - 1), indexOf);
					v.removeElementAt(v.size() - 1);
				}
				ent.flag = 0;
				return;
			}
			return;
		}
		case 74: {
			Entity std;
			for (Entity v = (Entity) ((Entity) ent.slots[1]).slots[0]; v != null; v = std) {
				// The next link is read first because getChild may change the current node.
				std = (Entity) v.slots[0];
				byte ch = getValue(v);
				if (v.flag == 0) {
					Entity subNode = ((Entity[]) ent.slots[0])[ch];
					Entity target = (Entity) subNode.slots[2];
					int nf = target.intSlots[2];
					if (GameLogic.isActive(target) && subNode.flag == 0
							&& (nf <= 0 || nf >= subNode.intSlots[1])) {
						GameLogic.getChild(ch, ent);
					}
				}
			}
			return;
		}
		case 29:
		{
			ActionDispatcher.takeNext(ms, x2, ent);
			// Once the child in ref slot 4 is done, in direction 4 and not yet finished, its
			// animation starts. This check runs every tick, after the pool update.
			if ((Entity) ent.slots[4] != null && GameLogic.isDone((Entity) ent.slots[4])
					&& ActionDispatcher.getDirection((Entity) ent.slots[4]) == 4
					&& !GameLogic.isFinished((Entity) ent.slots[4])) {
				GameLogic.startAnim((Entity) ent.slots[4]);
			}
			return;
		}
		case 77: {
			ent.intSlots[7] = ent.intSlots[7] + x2;
			// Slot 6 is a stage counter that runs 0, then 1, 2 and 3. Stages 0 and 1 each take one
			// tick and return, and slot 7 keeps the total elapsed time.
			if (ent.intSlots[6] == 0) {
				Registry.setFlagged(true, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[12]);
				ent.intSlots[6] = 1;
				return;
			}
			if (ent.intSlots[6] == 1) {
				ent.intSlots[6] = 2;
				ActionDispatcher.scheduleEvent(-76, ent);
				Entity first = (Entity) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[5]).slots[0];
				ent.slots[13] = first;
				Entity grouping = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[9];
				// Grouping flag is forced to 1 only for the duration of the init and then
				// restored, so other users see its earlier value.
				short _flg = grouping.flag;
				grouping.flag = 1;
				GameLogic.initNodeByType((Entity) ent.slots[13]);
				((Entity) ((Entity) Registry.getRoot().slots[9]).slots[9]).flag = (short) _flg;
				return;
			}
			if (ent.intSlots[6] == 2) {
				if (GameLogic.isDone((Entity) ent.slots[13])) {
					ent.intSlots[6] = 3;
					Registry.setFlagged(false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[12]);
					GameLogic.handleEvent((Entity) ent.slots[13]);
					// Enabling only happens if stage 2 finished within 10000 ms. Past that limit,
					// stage 3 removes the entity on a later tick.
					if (ent.intSlots[7] <= 10000) {
						GameLogic.setEnabled(true, (Entity) ent.slots[7]);
						return;
					}
				}
			} else if (ent.intSlots[6] == 3 && ent.intSlots[7] > 10000) {
				GameLogic.removeFrom((Entity) ent.slots[10], (Entity) Registry.getRoot().slots[6]);
				ActionDispatcher.scheduleEvent(-87, ent);
			}
			return;
		}
		case 90:
		case 104:
		case 171:
			ent.intSlots[7] = ent.intSlots[7] + x2;
			// Slot 6 holds the lifetime limit and slot 7 holds the elapsed time. The entity is
			// removed and the event fires on the first tick past the limit.
			if (ent.intSlots[7] > ent.intSlots[6]) {
				GameLogic.removeFrom((Entity) ent.slots[10], (Entity) Registry.getRoot().slots[6]);
				ActionDispatcher.scheduleEvent(-90, ent);
			}
			return;
		case 71:
		case 198:
			ActionDispatcher.commit(ent);
			return;
		case 48: {
			final Entity root = Registry.getRoot();
			Entity basis = (Entity) ((Entity) root.slots[9]).slots[12];
			// Task slot 4 moves through states: 7 (hide and attach), then 8 (wait until clear), 2,
			// 3 (detach and finish), and ends at 0.
			if ((Entity) ent.slots[3] != null) {
				Entity task = (Entity) ent.slots[3];
				Entity current = task;
				if (task.intSlots[4] == 7) {
					int idx;
					if ((Entity) ent.slots[1] == null) {
						idx = 0;
					} else {
						idx = Registry.getLevelOf((Entity) ent.slots[1]);
					}
					switch (task.mode) {
					case 13:
						GameLogic.hideSidePot(idx, task);
						if (idx == 29) {
							GameLogic.attach(task);
							writeBytePair((byte) 2, (byte) 1, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
						}
						break;
					case 29:
						GameLogic.hideSidePot(idx, task);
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
						GameLogic.hideSidePot(idx, task);
						break;
					case 116:
						task.level = 5;
						releaseChildren((Entity) task.slots[16]);
						GameLogic.hideSidePot(idx, task);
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
					// State 8 is set even for modes that had no setup above.
					task.intSlots[4] = 8;
				}
				waiting: {
					if (task.intSlots[4] == 8) {
						boolean def;
						switch (task.mode) {
						case 13:
						case 116: {
							Entity basis3 = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
							def = !ActionDispatcher.hasSlot((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0])
									&& !ActionDispatcher.hasSlot((byte) 2, basis3);
							break;
						}
						case 29: {
							Entity basis3 = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
							def = !ActionDispatcher.hasSlot((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0])
									&& !ActionDispatcher.hasSlot((byte) 3, basis3);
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
							def = !ActionDispatcher.hasSlot((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
							break;
						case 161:
							def = !ActionDispatcher.hasSlot((byte) 2, (Entity) task.slots[15]);
							break;
						default:
							def = true;
							break;
						}
						// When nothing of the watched type remains, the basis is flagged (unless
						// the next node is already done) and the state moves on to 2. The label
						// jump skips the readiness check within this same tick.
						if (def) {
							if (!GameLogic.isDone((Entity) ent.slots[1])) {
								Registry.setFlagged(true, basis);
							}
							task.intSlots[4] = 2;
							break waiting;
						}
					}
					if (task.intSlots[4] == 2 && Registry.checkReady(1, task)) {
						task.intSlots[4] = 3;
					}
				}
				if (task.intSlots[4] == 3) {
					final Entity finished = (Entity) ent.slots[3];
					Registry.detachFrom(null, finished);
					Registry.finishEntity(finished);
					finished.intSlots[4] = 0;
					finished.slots[10] = null;
					// Once the current task is finished, a queued entry in ref slot 2 is promoted
					// to next in ref slot 1.
					ent.slots[3] = null;
					current = null;
				}
				if (current == null && (Entity) ent.slots[2] != null) {
					ent.slots[1] = (Entity) ent.slots[2];
					ent.slots[2] = null;
				}
			}

			if (Registry.isReadyToAct(ent)) {
				boolean busy = (Entity) ent.slots[3] != null;
				if (!busy) {
					final Entity node = (Entity) ent.slots[1];
					// Node slot 4 moves 0, then 1 or 5, then 2, 4, 5, 6, and finally 7. State 0
					// does one-time setup while grouping flag is forced to 1, and the flag is
					// restored at the end of that setup.
					if (node.intSlots[4] == 0) {
						Entity grouping = (Entity) ((Entity) root.slots[9]).slots[9];
						final short flg = grouping.flag;
						grouping.flag = 1;
						boolean flag = false;
						short seatIdx = ActionDispatcher.getSeatIndex();
						// A change of seat index clears the slot buffers and the pane, so
						// everything built for the old seat is rebuilt below.
						if (((Entity) ent.slots[5]).intSlots[0] != seatIdx) {
							flag = true;
							((Entity) ent.slots[5]).intSlots[0] = seatIdx;
						}
						if (flag) {
							Registry.clearBuffers((Entity) ent.slots[5]);
							Entity lxt = (Entity) ent.slots[5];
							Entity pane = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14];
							clearState(pane);
							ActionDispatcher.removeChild(pane);
							Registry.setParentNode(null, pane);
							ActionDispatcher.releaseItems((Entity[]) lxt.slots[0], 8, lxt);
						}
						Entity[] slots = (Entity[]) ((Entity) ent.slots[5]).slots[0];
						// Lazy build: the elements are created only while slots[0] is empty, so
						// they are made once per seat change.
						if (slots[0] == null) {
							slots[0] = GameLogic.findElement(1114146);
							Entity holder = GameLogic.findElement(163845);
							Registry.setParentNode(holder, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
							slots[1] = holder;
							GameLogic.markVisible(ActionDispatcher.currentSelection());
							GameLogic.markVisible((Entity) ((Entity) Registry.getRoot().slots[9]).slots[20]);
						}

						if (!Registry.hasFlag(4, node) && !Registry.hasFlag(16, node)) {
							Entity[] extra = (Entity[]) ((Entity) ent.slots[5]).slots[1];
							if (extra[0] == null) {
								extra[0] = GameLogic.findElement(98307);
								extra[1] = GameLogic.findElement(-2144042922);
								extra[2] = GameLogic.findElement(32769);
								Entity holder = GameLogic.findElement(131076);
								copyFrom(holder, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
								extra[3] = holder;
							}
						} else {
							Registry.clearBuffers((Entity) ent.slots[5]);
						}
						Registry.setStateOf(0, node);
						if (GameLogic.isDone(node)) {
							node.intSlots[4] = 5;
						} else {
							GameLogic.initNodeByType(node);
							node.intSlots[4] = 1;
						}
						grouping.flag = (short) flg;
					}
					if (node.intSlots[4] == 1 && GameLogic.isDone(node)) {
						node.intSlots[4] = 2;
					}
					// The else-if means state 4 is reached on one tick and handled on the next.
					if (node.intSlots[4] == 2 && Registry.checkReady(0, node)) {
						node.intSlots[4] = 4;
					} else if (node.intSlots[4] == 4) {
						GameLogic.handleEvent(node);
						node.intSlots[4] = 5;
					}
					if (node.intSlots[4] == 5) {
						Registry.detachFrom(Registry.getRoot(), node);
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
								Registry.applyMode((byte) node.flag, node);
							} else if (Registry.isEmpty((Entity) node.slots[28])) {
								node.offset = 1;
								Registry.applyMode((byte) 12, node);
							}
						}
						Registry.setFlagged(false, basis);
						node.intSlots[4] = 6;
						// The follow-up actions run only when no further entry is queued in ref
						// slot 2.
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
								buildItemList((Entity) node.slots[15], node.intSlots[7], (byte) 1, grouping);
							}
							int level;
							if ((Entity) ent.slots[3] == null) {
								level = 0;
							} else {
								level = Registry.getLevelOf((Entity) ent.slots[3]);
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
								GameLogic.checkTurn(node);
								break;
							}
						}
					} else if (node.intSlots[4] == 6) {
						boolean flag;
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
							flag = true;
							break;
						case 116:
							flag = (byte) node.level == 3 || (byte) node.level == 4 || (byte) node.level == 5;
							break;
						case 161:
							flag = !ActionDispatcher.hasSlot((byte) 1, (Entity) node.slots[15]);
							break;
						default:
							flag = !ActionDispatcher.hasSlot((byte) 26,
									(Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
							break;
						}
						// On completion the node becomes the current one in ref slot 0, ref slot 1
						// is cleared, and any queued target is attached in place of a fresh
						// launch.
						if (flag) {
							root.intSlots[1] = 0;
							ent.slots[0] = node;
							ent.slots[1] = null;
							node.intSlots[4] = 7;
							if ((Entity) ent.slots[2] != null) {
								attachTarget((Entity) ent.slots[2], node, ent);
								ent.slots[2] = null;
							} else {
								ActionDispatcher.launch(node);
							}
						}
					}
				}
			}

			if (!GameLogic.isRunning(ent)) {
				GameLogic.removeFrom((Entity) ent.slots[4], (Entity) Registry.getRoot().slots[6]);
			}
			return;
		}
		case 176: {
			switch ((byte) ent.level) {
			case 0: {
				final Entity owner = (Entity) ent.slots[3];
				boolean flag = true;
				int count = 0;
				int size = ActionDispatcher.getSize((Entity) owner.slots[7]);
				// The scan stops at the second entry whose direction is non-zero, so flag is true
				// when at most one entry is non-zero.
				for (short i = 0; i < size; ++i) {
					if (ActionDispatcher.getDirection(GameLogic.findByType((byte) i, (Entity) owner.slots[7])) == 0)
						continue;
					++count;
					if (count > 1) {
						flag = false;
						break;
					}
				}
				if (!flag && ActionDispatcher
						.isFullSlot(Registry.countItems((Entity) ((Entity) ent.slots[3]).slots[7]))) {
					GameLogic.setAction((byte) 1, ent);
				} else {
					GameLogic.setAction((byte) 10, ent);
				}
				Entity stn = ((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[17];
				if (GameLogic.isActivated(stn)) {
					// When slot 1 of that entity equals 2, this step is skipped. Otherwise the
					// counts are totalled into cff before reset.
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
						setBlockLength(cff, remd);
						resetState(basis2);
						GameLogic.setAction((byte) 10, ent);
						GameLogic.flushNode(stn);
					}
				}
				stn = ((Entity[]) ((Entity) Registry.getRoot().slots[9]).slots[4])[4];
				if (GameLogic.isActivated(stn)) {
					final Entity basis2 = (Entity) ((Entity) ent.slots[2]).slots[18];
					setBlockLength(0, Registry.countItems(basis2));
					resetState(basis2);
					GameLogic.setAction((byte) 10, ent);
					GameLogic.flushNode(stn);
				}
				break;
			}
			default:
				break;
			}
			ActionDispatcher.commit(ent);
			return;
		}
		case 161: {
			if ((byte) ent.limit != 0) {
				// A busy flag in ref slot 28 suspends this entity's whole tick, including the pool
				// update.
				if (((Entity) ent.slots[28]).flag != 0)
					return;
				ActionDispatcher.takeNext(ms, x2, ent);
				final Entity task = (Entity) ent.slots[4];
				if (task != null) {
					// The offset is handed to the task once and then cleared, so it is applied
					// only a single time.
					task.level = (short) ent.offset;
					ent.offset = 0;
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
		case 107:
		case 117:
		case 191: {
			// Slot 1 counts down to removal and slot 2 counts down to re-init. When both are zero
			// or below, the entity is cleared.
			if (ent.intSlots[1] > 0) {
				ent.intSlots[1] = ent.intSlots[1] - x2;
				if (ent.intSlots[1] <= 0) {
					ActionDispatcher.scheduleEvent(-68, (Entity) ent.slots[0]);
					GameLogic.removeFrom(ent, (Entity) Registry.getRoot().slots[6]);
					return;
				}
			} else if (ent.intSlots[2] > 0) {
				ent.intSlots[2] = ent.intSlots[2] - x2;
				if (ent.intSlots[2] <= 0) {
					GameLogic.initNodeByType(ent);
					return;
				}
			} else {
				Registry.clearEntity(ent);
			}
			return;
		}
		case 53: {
			// Slot 6 is a start delay. The child is ticked only after the delay has run out.
			if (ent.intSlots[6] > 0) {
				ent.intSlots[6] = ent.intSlots[6] - x2;
				return;
			}
			tick(ms, x2, (Entity) ent.slots[5]);
			return;
		}
		case 94: {
			ActionDispatcher.refresh(ent);
			ActionDispatcher.commit(ent);
			return;
		}
		case 119: {
			ActionDispatcher.refresh(ent);
			ActionDispatcher.commit(ent);
			return;
		}
		case 126: {
			if (ent.intSlots[2] < 0) {
				Registry.clearEntity(ent);
			} else if (ent.intSlots[2] > 0) {
				// The count is clamped at zero, so it never goes negative. The clear path needs a
				// value below zero set from elsewhere.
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
			ActionDispatcher.refresh(ent);
			ActionDispatcher.commit(ent);
			return;
		}
		case 115: {
			Entity grouping = (Entity) ((Entity) ent.slots[9]).slots[1];
			Entity basis = Registry.getRoot();
			// The step value is read from the grouping's list at its current index. Each step that
			// finishes pops the next value, so several steps can run in one tick.
			int st = ((int[]) grouping.slots[0])[grouping.intSlots[0]];
			int todo = st;
			if (st == 2) {
				Entity childEnt = (Entity) ((Entity) basis.slots[9]).slots[12];
				if (grouping.flag == 0) {
					GameLogic.initNodeByType(childEnt);
					grouping.flag = 1;
				}
				if (GameLogic.isDone(childEnt)) {
					Registry.setFlagged(true, childEnt);
					GameLogic.popValue(grouping);
				}
			} else if (st == 4) {
				Entity[] tsk = (Entity[]) ((Entity) basis.slots[9]).slots[6];
				GameLogic.clearNode(0, tsk[0]);
				GameLogic.clearNode(0, tsk[1]);
				Entity worker = tsk[0];
				Entity upper = tsk[1];
				// The entity with the larger count in slot 1 survives in tsk[0], taking the
				// other's data, and tsk[1] is always cleared.
				if (upper.intSlots[1] > worker.intSlots[1]) {
					Registry.copyData((Buffer) worker.slots[1], (Buffer) upper.slots[1]);
					tsk[0] = upper;
					tsk[1] = null;
				} else {
					Registry.copyData((Buffer) upper.slots[1], (Buffer) worker.slots[1]);
					tsk[1] = null;
				}
				ActionDispatcher.dispatchAction(0, tsk);
				ActionDispatcher.dispatchAction(1, tsk);
				ActionDispatcher.dispatchAction(4, tsk);
				ActionDispatcher.dispatchAction(5, tsk);
				ActionDispatcher.dispatchAction(6, tsk);
				ActionDispatcher.dispatchAction(7, tsk);
				todo = GameLogic.popValue(grouping);
			}
			if (todo == 5) {
				short sl;
				// A level of 2 means the value is detected instead. Values 1, 2 and the current
				// seat index are never cleared.
				if ((sl = ((Entity) ((Entity) basis.slots[9]).slots[13]).level) == 2)
					sl = GameLogic.detectLocale();
				if (sl != 2 && sl != 1 && sl != ActionDispatcher.getSeatIndex()) {
					clearSlot(sl);
				}
				todo = GameLogic.popValue(grouping);
			}
			if (todo == 6) {
				Entity childEnt = (Entity) ((Entity) basis.slots[9]).slots[15];
				if (grouping.flag == 0) {
					GameLogic.initNodeByType(childEnt);
					grouping.flag = 1;
				}
				if (GameLogic.isDone(childEnt)) {
					GameLogic.handleEvent(childEnt);
					todo = GameLogic.popValue(grouping);
				}
			}
			if (todo == 7) {
				Registry.notifyEvent(-89, (Entity) ((Entity) basis.slots[9]).slots[5]);
				todo = GameLogic.popValue(grouping);
			}
			if (todo == 8) {
				GameLogic.removeFrom(ent, (Entity) Registry.getRoot().slots[6]);
				((Entity) ent.slots[9]).slots[1] = null;
			}
			return;
		}
		case 116: {
			ActionDispatcher.takeNext(ms, x2, ent);

			if (!ActionDispatcher.hasSlot((byte) 10, (Entity) ent.slots[16])
					&& !ActionDispatcher.hasSlot((byte) 24, (Entity) ent.slots[16])
					&& !ActionDispatcher.hasSlot((byte) 26, (Entity) ent.slots[16])
					&& !ActionDispatcher.hasSlot((byte) 8, (Entity) ent.slots[16])
					&& !ActionDispatcher.hasSlot((byte) 9, (Entity) ent.slots[16])
					&& !GameLogic.isBusy(ent)) {
				// Each stage returns after one step, so stages 0 to 4 advance one per tick, and
				// only while no blocking type is pending and the entity is not busy.
				switch ((byte) ent.level) {
				case 0: {
					writeBytePair((byte) 10, (byte) 1, (Entity) ent.slots[16]);
					ent.level = 1;
					return;
				}
				case 1: {
					GameLogic.checkTurn(ent);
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
		case 199: {
			// Wall-clock time truncated to int. The difference between two reads stays correct
			// across int wraparound.
			int startMs = (int) System.currentTimeMillis();
			switch ((byte) ent.offset) {
			case 0: {
				byte[] pair = new byte[2];
				// Every unordered pair is scored once, and the table is filled in both directions
				// so lookups ignore order.
				for (int first = ent.index; first < ((ByteList) ent.slots[2]).count; first++) {
					byte cardA = ((ByteList) ent.slots[2]).data[first];
					pair[0] = cardA;
					for (int second = first + 1; second < ((ByteList) ent.slots[2]).count; second++) {
						byte cardB = ((ByteList) ent.slots[2]).data[second];
						pair[1] = cardB;
						int score = readHeader(pair, (Entity) ent.slots[4]);
						short rowA = Registry.slotOf(cardA);
						short rowB = Registry.slotOf(cardB);
						((int[][]) ent.slots[5])[rowA][rowB] = score;
						((int[][]) ent.slots[5])[rowB][rowA] = score;
						if ((byte) ent.level == 2) {
							// The low 4 bits of the score give its category. At level 2, the
							// highest category seen is kept in flag.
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
				ActionDispatcher.completePass(ent);
				ent.offset = 1;
				return;
			}
			case 1: {
				if (((Entity) ((Vector) ent.slots[6]).elementAt(ent.cursor)).index == 0) {
					GameLogic.advance(ent);
					return;
				}
				for (int first = ent.index; first < ((ByteList) ent.slots[3]).count; first++) {
					byte cardA = ((ByteList) ent.slots[3]).data[first];
					for (int second = first + 1; second < ((ByteList) ent.slots[3]).count; second++) {
						byte cardB = ((ByteList) ent.slots[3]).data[second];
						short rowA = Registry.slotOf(cardA);
						short rowB = Registry.slotOf(cardB);
						// Each pair's cached score is compared with the reference in slot 5, and
						// the result is counted as a win (slot 2), loss (slot 3) or tie (slot 4).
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
				Entity result = (Entity) ((Vector) ent.slots[6]).elementAt(ent.cursor);
				((int[]) result.slots[11])[(byte) ent.level] = (int) (((long) ((ent.intSlots[2] << 8) + (ent.intSlots[4] << 8))
						<< 8) / ((ent.intSlots[2] << 8) + (ent.intSlots[3] << 8) + (ent.intSlots[4] << 8)));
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
					int score = loadRecord(hand, handSize, new Entity(1));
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
					// A category of 5 or more skips all draw checks. A category of 4 skips only
					// the overcard and straight checks.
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
					ByteList[] byRank = Registry.createLists(14);
					ByteList[] bySuit = Registry.createLists(4);
					if (checkStraight || checkFlush) {
						for (int k = 0; k < handSize; k++) {
							byte card = hand[k];
							int rank = card & 0xf;
							// Rank lists are offset by one, and rank 12 is also placed in slot 0
							// so that it can close a low run.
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
							// Each rank is added in turn as a trial card with a fixed suit bits
							// value of 0x20. A five-long run then means that adding this rank
							// would complete a straight.
							byte probe = (byte) ((0 | (byte) r) & 0xf | 0x20);
							appendByte(probe, byRank[r + 1]);
							if (r == 12) {
								appendByte(probe, byRank[0]);
							}
							int runLength = 1;
							int lastRank = -2;
							// runLength starts at 1, and the search stops as soon as it reaches 5.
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
							// The trial card is removed again before the next rank is tried.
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
											// A straight that needs a hole card whose rank the
											// board already repeats is not counted, or is counted
											// as using only one hole card.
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
							// Exactly four cards of one suit form a draw, and it counts only if a
							// hole card is among them.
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
					// Values are per-level constants, reduced by 1280 when the board matches.
					// Every draw from type 2 up loses a further 1280, and the result is then
					// divided by 100. For example, (12288 - 1280) / 100 = 110.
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
					// With no draw the value stays 0, so skipping the division changes nothing.
					if (drawType != -1) {
						value /= 100;
					}
					((int[]) entry.slots[10])[(byte) ent.level] = value;
				} else {
					((int[]) result.slots[10])[(byte) ent.level] = -256;
				}
				((boolean[]) result.slots[6])[(byte) ent.level] = true;
				GameLogic.advance(ent);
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
}
