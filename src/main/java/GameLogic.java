import java.util.Vector;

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

   static {
      synchronizer = new Object();
      running = true;
      stepValues = new short[]{9, 11, 12, 14, 19, 1};
      detectedLocale = 0;
      defaultStep = 1;
      // Quarter-wave sine table scaled by 1024, built and discarded.
      int[] sines = new int[]{
         0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
         178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
         350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
         512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
         658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
         784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
         887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
         962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
         1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
         1024};
      counters = new int[8];
      lookupTable = new short[]{
         -1, -1, -1, 60, 141, 71, 194, -1, 165, -1,
         -1, 165, 192, 114, -1, 169, -1, 2, 165, -1,
         -1, 165, 71, -1, -1, 4, -1, 2, -1, 114,
         -1, -1, 2, -1, -1, -1, -1, 87, -1, 194,
         114, 165, -1, 165, -1, 180, 140, -1, 60, -1,
         -1, 168, 173, -1, -1, -1, -1, 194, 78, -1,
         -1, -1, -1, -1, -1, 194, 81, 105, -1, -1,
         -1, -1, 173, 114, 87, -1, -1, 141, 25, 10,
         -1, -1, 165, 157, -1, -1, -1, -1, -1, 12,
         104, -1, 169, 194, 71, -1, 194, -1, -1, -1,
         -1, -1, 114, -1, 141, -1, -1, 117, -1, -1,
         -1, 10, -1, 71, 4, 11, 114, 194, -1, 71,
         114, -1, -1, 38, -1, -1, 194, -1, -1, 114,
         145, -1, -1, 10, 197, -1, -1, -1, -1, -1,
         -1, 60, 71, 114, -1, 21, -1, -1, -1, 71,
         185, 71, 87, -1, -1, -1, -1, -1, -1, -1,
         -1, 141, -1, -1, -1, 168, -1, -1, 87, 165,
         194, 104, -1, -1, -1, -1, 71, -1, -1, -1,
         87, -1, -1, -1, -1, 168, -1, -1, 165, 82,
         71, 117, -1, -1, 87, 46, -1, 87, 71, 87,
         -1, 114, 168, 194};
   }

   public static boolean isActive(Entity[] entities) {
      return hasFlag(1, entities[0]);
   }

   public static void moveBy(short dx, short dy, Entity entity) {
      short mode = entity.mode;
      if (mode != 105 && mode != 67) {
         entity.phase += dx;
         entity.shortSlots[0] = (short)(entity.shortSlots[0] + dy);
         ActionProcessor.layoutBounds(entity);
      } else {
         entity.state += dx;
         entity.phase += dy;
      }
   }

   public static void refreshRange(int index, boolean enabled, Entity entity) {
      ActionProcessor.showMessage(index, enabled, false, entity);
   }

   public static void checkFinished(Entity entity) {
      byte status = ((Cell)entity.slots[8]).kind;
      if (status == 2 || status == 3 || status == 4) {
         int base;
         if (status == 4) {
            base = entity.intSlots[1];
         } else {
            base = 0;
         }

         // Bytes still expected: total minus what has been consumed since the base. With status 4
         // the base is the current position, so with total 100, offset 130 and position 40 that
         // leaves 10.
         int remaining = entity.intSlots[2] - (((Cell)entity.slots[8]).value - base);
         int position = entity.intSlots[1];
         // Status 5 is set only when nothing remains or the remainder exactly cancels the
         // position; any other value leaves the status unchanged.
         if (remaining + position == 0 || remaining == 0) {
            ((Cell)entity.slots[8]).kind = (byte)5;
         }
      }

   }

   public static void refreshAt(byte index, boolean enabled, Entity entity) {
      ActionProcessor.playAction(index, enabled, -1, entity);
   }

   public static int writeBytes(byte[] data, int count, Entity entity) {
      // Copies to the current write position with no bound check; writing past the end of the byte
      // array throws.
      System.arraycopy(data, 0, (byte[])entity.slots[0], entity.intSlots[1], count);
      entity.intSlots[1] += count;
      // The high-water mark in slots 2 and 3 only grows, so writing again at an earlier position
      // never shrinks the recorded length.
      if (entity.intSlots[1] > entity.intSlots[2]) {
         entity.intSlots[2] = entity.intSlots[1];
         entity.intSlots[3] = entity.intSlots[1];
      }

      return count;
   }

   public static short getKind(Entity entity) {
      return entity.limit;
   }

   public static Entity findElement(int id) {
      return ActionDispatcher.loadLayer(id, ActionDispatcher.getSeatIndex(), 0, (Entity)((Entity)Registry.getRoot().slots[9]).slots[9]);
   }

   public static void fillFF(byte[] data, int count) {
      int index = 0;

      for(int end = count; index < end; ++index) {
         data[index] = -1;
      }

   }

   public static boolean isSettled(Entity entity) {
      int round = entity.intSlots[6];
      return round == ((Entity)entity.slots[17]).intSlots[7] && ((Entity)entity.slots[17]).intSlots[0] >= computeScore(round, 2);
   }

   public static void resetBuffer(Entity entity) {
      // Sets the position to 65536 and the count to 0, and gives a fresh Vector that grows 32
      // elements at a time.
      entity.intSlots[1] = 65536;
      entity.intSlots[0] = 0;
      Vector items = new Vector(0, 32);
      entity.slots[0] = items;
   }

   public static void linkTo(Entity source, Entity target) {
      target.slots[2] = source;
      if (((Vector)source.slots[0]).size() != 0) {
         Entity node = Registry.nextNode(0, source);
         if (node != null) {
            // Walks forward until it finds an Entity whose mode passes the check against 45; if
            // none matches before nextNode returns null, this loop dereferences null.
            while(!(node instanceof Entity) || !isDescendant(((Entity)node).mode, (short)45)) {
               node = Registry.nextNode(0, node);
            }

            short[] widths = getWidths(node);
            if (widths != null) {
               int flag;
               // The target flag copies whether width slot 6 is nonzero, as 1 or 0.
               if (widths[6] != 0) {
                  flag = 1;
               } else {
                  flag = 0;
               }

               target.flag = (short)flag;
            }
         }
      }

   }

   public static short readShort(Entity entity) {
      // Reads the high byte first; the low byte is masked to 0 to 255 so its sign does not spread
      // into the high bits. Bytes 0x12 then 0x34 give 0x1234.
      return (short)(ActionDispatcher.readByte(entity) << 8 | ActionDispatcher.readByte(entity) & 255);
   }

   /**
    * The sign of the distance decides which side moves: zero or less steps from and unlinks it,
    * zero or more steps to and relinks it after the recursion. Zero steps both sides. Recursion
    * ends only when the two entities meet.
    */
   private static void moveBetween(Entity from, Entity to, int distance) {
      if (from != to) {
         int remaining = distance;
         Entity pending = null;
         if (distance <= 0) {
            setLinked(false, from);
            from = (Entity)from.slots[1];
            remaining = distance + 1;
            // When the unlinked step lands on the target, that target gets relinked right away,
            // because the recursion stops at once after this.
            if (from == to) {
               setLinked(true, to);
            }
         }

         if (distance >= 0) {
            pending = to;
            to = (Entity)to.slots[1];
            remaining--;
         }

         moveBetween(from, to, remaining);
         if (pending != null) {
            setLinked(true, pending);
         }
      }

   }

   public static void clearState(Entity entity) {
      entity.intSlots[0] = 0;
      Registry.resetCounts(entity);

      int index;
      for(index = 0; index < entity.intSlots[2]; ++index) {
         ((int[])entity.slots[1])[index] = 0;
      }

      for(index = 0; index < entity.intSlots[2]; ++index) {
         ActionProcessor.resetState(((Entity[])entity.slots[0])[index]);
      }

   }

   public static int length(byte[] data) {
      int count = 0;

      // Counts up to the first zero byte; with no zero byte in the array this reads past the end
      // and throws.
      while(data[count] != 0) {
         ++count;
      }

      return count;
   }

   public static void activateSeat(byte seat, Entity table) {
      Entity seatEntity = ((Entity[])table.slots[5])[seat];
      seatEntity.shortSlots[2] = 1;
      Registry.setStatus(0, (Entity)seatEntity.slots[7]);
      Registry.setVisible(true, (Entity)seatEntity.slots[7]);
   }

   /**
    * Climbs through slot 2 until mode 111; a chain with no such node ends in a null dereference.
    */
   public static void propagateToRoot(Entity entity) {
      if (entity.mode != 111) {
         propagateToRoot((Entity)entity.slots[2]);
      } else {
         entity.offset = 1;
         ((Entity)((Entity)entity.slots[3]).slots[7]).flag = -1;
      }

   }

   public static void checkTurn(Entity entity) {
      if (((Entity)entity.slots[15]).shortSlots[1] != 0) {
         ActionProcessor.writeBytePair((byte)26, (byte)1, (Entity)((Entity)Registry.getRoot().slots[9]).slots[0]);
      }

   }

   public static short detectLocale() {
      // The result is cached once it is nonzero; a lookup that returns 0 runs again on every call.
      if (detectedLocale != 0) {
         return detectedLocale;
      } else {
         Buffer forced = new Buffer(Registry.readAppProperty(stringToBytes("Force-Locale")));
         detectedLocale = ActionDispatcher.languageCode(forced);
         // Value 2 from the forced property is returned right away and skips normalizing.
         if (detectedLocale == 2) {
            return detectedLocale;
         } else {
            // Value 1 falls back to the platform property; a missing or failing property reads as
            // "NULL".
            if (detectedLocale == 1) {
               String locale = "NULL";

               try {
                  locale = System.getProperty("microedition.locale");
               } catch (Exception ignored) {
               }

               if (locale == null) {
                  locale = "NULL";
               }

               detectedLocale = ActionDispatcher.languageCode(stringToBytes(locale));
            }

            detectedLocale = normalizeCard(detectedLocale);
            if (detectedLocale == 1) {
               // After normalizing, a still-unresolved locale retries with the forced value past
               // the "auto-" prefix, from byte 5 to the end.
               Buffer prefix = substring(0, 5, forced);
               if (bytesMatch(stringToBytes("auto-"), prefix)) {
                  detectedLocale = normalizeCard(ActionDispatcher.languageCode(substring(5, -1, forced)));
               }
            }

            // A locale still unresolved at the end is stored as 2, so later calls hit the cache.
            if (detectedLocale == 1) {
               detectedLocale = 2;
            }

            return detectedLocale;
         }
      }
   }

   public static void updateSeat(byte seat, Entity entity) {
      if (((Entity)entity.slots[2]).level != 0) {
         selectSeat(seat, (Entity)entity.slots[0]);
      } else if (Registry.isReady((Entity)entity.slots[0])) {
         setSeatMode((byte)2, (Entity)entity.slots[1]);
      }

   }

   public static void collectMatching(Vector result, int filter, Entity table) {
      result.removeAllElements();

      // Seats are looked up by byte index, so only counts up to 127 map back to the same seat.
      for(int index = 0; index < table.intSlots[2]; ++index) {
         byte seat = (byte)index;
         if (Registry.isSeatActive(filter, seat, table) && ActionDispatcher.getDirection(((Entity[])table.slots[0])[seat]) != 2) {
            result.addElement(((Entity[])table.slots[0])[seat]);
         }
      }

   }

   public static void processAction(Entity entity) {
      if (entity.mode == 115) {
         Registry.sendCommand(-66, (Entity)((Entity)entity.slots[9]).slots[5]);
         isActive((Entity[])((Entity)Registry.getRoot().slots[9]).slots[6]);
      }

   }

   public static void setKind(byte kind, Entity entity) {
      short mode = entity.mode;
      if (mode != 111) {
         if (mode != 79) {
            ActionProcessor.setDepth(-1, (Entity)entity.slots[2]);
            entity.limit = (short)kind;
         } else {
            entity.offset = (short)kind;
         }
      } else {
         entity.limit = (short)kind;
      }

   }

   public static void setEnabled(boolean enabled, Entity entity) {
      if (entity.mode != 0) {
         // Only a change of state does anything; disabling also invalidates the entity.
         if (entity.flag != (short)(enabled ? 1 : 0)) {
            entity.flag = (short)(enabled ? 1 : 0);
            if (!enabled) {
               Registry.invalidate(entity);
            }
         }
      } else {
         ActionDispatcher.setEnabledState(enabled, (Entity)entity.slots[0]);
         Registry.setVisible(enabled, (Entity)entity.slots[0]);
      }

   }

   public static void setValue(byte value, Entity entity) {
      entity.limit = (short)value;
      ((Entity)((Entity)Registry.getRoot().slots[9]).slots[10]).level = (byte)entity.limit;
   }

   public static void propagateDown(Entity entity) {
      if (entity.mode != 119) {
         propagateDown((Entity)entity.slots[5]);
      } else if (Registry.getSelection((Entity)((Entity)entity.slots[3]).slots[0]).index != -1) {
         ActionDispatcher.postEvent((byte)5, entity);
      }

   }

   // Linear congruential generator; the flag selects the 15-bit variant.
   public static int nextRandom(boolean shortForm) {
      // Reads the current seed from current slot 0; each call advances it, so the call order
      // fixes the sequence.
      int seed = current.intSlots[0];
      int result;
      if (!shortForm) {
         int[] state = current.intSlots;
         // The long form widens to 64 bits before multiplying, so the high word stays; only bits
         // 32 and up are returned, masked to non-negative.
         long next = seed * 214013L + 2531011L;
         result = (int)(next >> 32) & 2147483647;
         state[0] = (int)next;
      } else {
         int next = seed * 214013 + 2531011;
         // The short form keeps 32-bit wraparound and returns bits 16 to 30, so the result is 0 to
         // 32767; from seed 0 the next seed is 2531011 and the result is 38.
         result = next >> 16 & 32767;
         current.intSlots[0] = next;
      }

      return result;
   }

   public static void attach(Entity entity) {
      Entity layer = findElement(1114146);
      Entity child = (Entity)Registry.getChild(26, (Entity)layer.slots[0]);
      entity.slots[11] = child;
      Entity attached = (Entity)entity.slots[11];
      Registry.attachChild(Registry.getRoot(), attached);
      ActionProcessor.releaseReference(layer);
   }

   public static boolean hasBet(Entity entity) {
      return (Entity)entity.slots[3] != null && Registry.contains((Entity)Registry.getRoot().slots[4], (Entity)entity.slots[3]);
   }

   public static int computeScore(int index, int kind) {
      int score = 0;
      // Kind 3 always scores 0. Kind 2 reads from the entry 25 places further on. Kind 0 scores
      // five times the entry, so an entry of 4 gives 20.
      if (kind != 3) {
         Entity layer = findElement(917532);
         int offset = 0;
         if (kind == 2) {
            offset = 25;
         }

         int value = ((Integer)Registry.getChild(offset + index, (Entity)layer.slots[0])).intValue();
         score = value;
         // The layer loaded by findElement is released after each lookup.
         ActionProcessor.releaseReference(layer);
         if (kind == 0) {
            score = 5 * value;
         }
      }

      return score;
   }

   public static void updateLabel(boolean selected, Entity entity) {
      Entity layer = findElement(1474605);
      Entity content = (Entity)layer.slots[0];
      int labelId;
      if (selected) {
         labelId = 132;
      } else {
         labelId = 131;
      }

      Registry.setLabel((Entity)Registry.getChild(labelId, content), (Entity)entity.slots[6]);
      ActionProcessor.releaseReference(layer);
   }

   public static void refreshAll(Entity entity) {
      Entity panel = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
      if (ActionDispatcher.hasPending((byte)4, panel) || ActionProcessor.hasEntry((byte)4, panel)) {
         Registry.refresh(entity);
      }

      ActionProcessor.writeBytePair((byte)4, (byte)1, panel);
   }

   public static Entity nextSibling(Entity entity) {
      Entity current = Registry.nextInRing((Entity)entity.slots[0], (Entity)entity.slots[7]);

      // Searches the ring, beginning after slot 0, for direction 1. If none is found it returns
      // slot 0 itself, which is not checked.
      do {
         if (ActionDispatcher.getDirection(current) == 1) {
            return current;
         }

         current = Registry.nextInRing(current, (Entity)entity.slots[7]);
      } while(current != (Entity)entity.slots[0]);

      return current;
   }

   public static short getOffset(Entity entity) {
      // Mode 97 hands the lookup on to root panel 13; a loop of mode-97 entities would recurse
      // without end.
      return entity.mode != 97 ? entity.level : getOffset((Entity)((Entity)Registry.getRoot().slots[9]).slots[13]);
   }

   public static void redrawFrom(int index, boolean enabled, Entity entity) {
      Registry.invalidate((Entity)entity.slots[0]);
      ActionDispatcher.clearContent(null, (Entity)entity.slots[0]);
      Registry.redrawRange(index, enabled, entity);
   }
}
