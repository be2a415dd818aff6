import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;
import java.io.InputStream;

public final class GameLogic {
   public static KeyCodeMap canvas;
   /**
    * Parent table for isDescendant: entry i holds the parent of mode i, and -1 ends a chain; it is
    * filled in the static block below.
    */
   public static short[] lookupTable;
   /**
    * Cached result of detectLocale; 0 means not yet detected, so only the first call does the work
    * and later calls return this value.
    */
   public static short detectedLocale;
   public static Object synchronizer;
   /**
    * When true, loadState asks the runtime for a garbage collection after each load; the static
    * block sets it to true.
    */
   public static boolean collectGarbage;
   public static short channelCount;
   public static texasholdem09 midlet;
   /**
    * initPlayer reads its slots[6] as a short array of x, y, width and height and gives those
    * bounds to the new player.
    */
   public static Entity activeScreen;
   /**
    * Shared entity that many helpers read: intSlots[0] is the seed nextRandom advances, slots[0]
    * the player initPlayer registers, slots[1] and slots[4] the lazily created shared buffer and
    * overlay, slots[2] an entity initPlayer creates once, slots[3] the target of the opacity keys
    * in dispatchKey and slots[6] the MIDlet whose Display vibrate uses.
    */
   public static Entity current;
   /**
    * Codes supportedLocale accepts; its loop compares the code with the first five entries only.
    */
   public static short[] localeCodes;
   public static int[] keySamples;
   public static texasholdem09 pendingMidlet;
   public static boolean canvasRunning = true;
   public static Entity currentPanel;

   static {
      synchronizer = new Object();
      collectGarbage = true;
      localeCodes = new short[]{9, 11, 12, 14, 19, 1};
      detectedLocale = 0;
      channelCount = 1;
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
      keySamples = new int[8];
      // Entries of -1 have no parent; every other value is itself an index into this table, so
      // isDescendant can keep following entries until it meets its target or reaches a -1.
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

   /**
    * Only the first store of the array is written. A nonzero first argument sends openStore down
    * its saving path, and openStore returns true on every path, so this method does too.
    */
   public static boolean saveFirstStore(Entity[] entities) {
      return openStore(1, entities[0]);
   }

   public static void moveBy(short dx, short dy, Entity entity) {
      short mode = entity.mode;
      // Modes 105 and 67 keep their position in state (x) and phase (y); every other mode keeps x
      // in phase and y in shortSlots[0], the same pair setPhase writes and drawNode reads, and
      // only those modes get a layout pass after the move.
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
      // A shorthand for ActionProcessor.showMessage with its third argument fixed to false;
      // refreshTree's mode 93 calls showMessage directly with true instead.
      ActionProcessor.showMessage(index, enabled, false, entity);
   }

   public static void checkFinished(Entity entity) {
      // The Cell in slots[8] holds a status kind and an amount. Only statuses 2, 3 and 4 are
      // checked here, and a status that is found finished becomes 5.
      byte status = ((Cell)entity.slots[8]).kind;
      if (status == 2 || status == 3 || status == 4) {
         int base;
         // Status 4 measures the amount from intSlots[1] as a base; statuses 2 and 3 measure it
         // from 0.
         if (status == 4) {
            base = entity.intSlots[1];
         } else {
            base = 0;
         }

         // remaining is what intSlots[2] leaves after the part of the amount above the base.
         // Example: status 4, base 20, amount 50 and intSlots[2] of 30 give 30 - (50 - 20) = 0, so
         // the status becomes 5.
         int remaining = entity.intSlots[2] - (((Cell)entity.slots[8]).value - base);
         int position = entity.intSlots[1];
         // The status also counts as finished when remaining is exactly the negative of
         // intSlots[1]; for status 4 that means the amount equals intSlots[2] plus twice the base,
         // for the other statuses intSlots[2] plus intSlots[1].
         if (remaining + position == 0 || remaining == 0) {
            ((Cell)entity.slots[8]).kind = (byte)5;
         }
      }

   }

   public static void refreshAt(byte index, boolean enabled, Entity entity) {
      // The third argument -1 is handed unchanged to ActionProcessor.playAction.
      ActionProcessor.playAction(index, enabled, -1, entity);
   }

   public static int writeBytes(byte[] data, int count, Entity entity) {
      // Copies into the byte array in slots[0] at the write position intSlots[1]; System.arraycopy
      // throws IndexOutOfBoundsException when the array has no room for count bytes at that
      // position.
      System.arraycopy(data, 0, (byte[])entity.slots[0], entity.intSlots[1], count);
      entity.intSlots[1] += count;
      // intSlots[2] is the high-water length: a write that goes past it raises both intSlots[2]
      // and intSlots[3] to the new position. Example: position 10, length 12 and count 5 leave
      // position 15 and length 15.
      if (entity.intSlots[1] > entity.intSlots[2]) {
         entity.intSlots[2] = entity.intSlots[1];
         entity.intSlots[3] = entity.intSlots[1];
      }

      return count;
   }

   public static short getKind(Entity entity) {
      // limit is the y value setBounds stores, and positionOf pairs this result with
      // Registry.getX, so callers across this file read it as the top edge of a node.
      return entity.limit;
   }

   public static Entity findElement(int id) {
      // The language from ActionDispatcher.getLanguage is passed along, so the same id can give a
      // different node per language. Callers such as getBuyIn and attach hand the node back with
      // ActionProcessor.releaseReference once they have read what they need from it.
      return ActionDispatcher.buildNode(id, ActionDispatcher.getLanguage(), 0, (Entity)((Entity)Registry.getRoot().slots[9]).slots[9]);
   }

   public static void fillFF(byte[] data, int count) {
      // Writes -1 (all bits set, 0xFF) into the first count bytes; a count larger than the array
      // throws ArrayIndexOutOfBoundsException after the array has been filled.
      int index = 0;

      for(int end = count; index < end; ++index) {
         data[index] = -1;
      }

   }

   public static boolean isSettled(Entity entity) {
      // True only when the entity's round in intSlots[6] equals slots[17].intSlots[7] and
      // slots[17]'s intSlots[0] reaches that round's kind-2 buy-in; computeKickInfos keeps
      // intSlots[7] with the same getBuyIn test.
      int round = entity.intSlots[6];
      return round == ((Entity)entity.slots[17]).intSlots[7] && ((Entity)entity.slots[17]).intSlots[0] >= getBuyIn(round, 2);
   }

   public static void resetBuffer(Entity entity) {
      // Starts over with an empty item vector that grows 32 elements at a time; intSlots[1] starts
      // at 65536 and the count in intSlots[0] at 0.
      entity.intSlots[1] = 65536;
      entity.intSlots[0] = 0;
      Vector items = new Vector(0, 32);
      entity.slots[0] = items;
   }

   public static void linkTo(Entity source, Entity target) {
      // The link to source is kept even when source has no children; in that case the flag is left
      // as it was.
      target.slots[2] = source;
      if (((Vector)source.slots[0]).size() != 0) {
         Entity node = Registry.nextNode(0, source);
         if (node != null) {
            // Skips nodes until one whose mode descends from 45, the mode storeShorts looks for
            // when it stores a short array in slots[2], the slot getWidths reads.
            while(!(node instanceof Entity) || !isDescendant(node.mode, (short)45)) {
               node = Registry.nextNode(0, node);
            }

            short[] widths = getWidths(node);
            if (widths != null) {
               int flag;
               // flag becomes 1 when entry 6 of that array is nonzero and 0 when it is zero; a
               // missing array leaves the flag alone.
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
      // Big-endian: the first byte is the high one and keeps its sign, the second is masked with
      // 255 so it cannot sign-extend into the high byte. Example: bytes 0x01 and 0xFF give 0x01FF
      // = 511; bytes 0xFF and 0x00 give -256.
      return (short)(ActionDispatcher.readByte(entity) << 8 | ActionDispatcher.readByte(entity) & 255);
   }

   /**
    * Walks from and to up their slots[1] chains until they meet, where distance is to's depth
    * minus from's depth. Each step up on the from side first sends a toggle-off event to the node
    * it leaves; each step up on the to side sends toggle-on to that node only after the recursion
    * returns, so the new chain hears its events from the meeting point downwards. Example: depths
    * 3 and 2 give distance -1: from steps up once, leaving 0, and from then on both sides step
    * together until the nodes are equal.
    */
   private static void moveBetween(Entity from, Entity to, int distance) {
      if (from != to) {
         int remaining = distance;
         Entity pending = null;
         // A zero distance takes both branches: from steps up and remaining is raised by one, to
         // steps up and it is lowered by one, so it stays 0 and both chains keep climbing in step.
         if (distance <= 0) {
            sendToggleEvent(false, from);
            from = (Entity)from.slots[1];
            remaining = distance + 1;
            // With a negative distance, landing on to here sends it toggle-on at once, and the
            // recursive call then returns straight away because the two nodes are equal.
            if (from == to) {
               sendToggleEvent(true, to);
            }
         }

         if (distance >= 0) {
            pending = to;
            to = (Entity)to.slots[1];
            remaining--;
         }

         moveBetween(from, to, remaining);
         if (pending != null) {
            sendToggleEvent(true, pending);
         }
      }

   }

   public static void clearState(Entity entity) {
      // Clears the count, then zeros the first intSlots[2] entries of the int array in slots[1]
      // and resets each of the first intSlots[2] entities in slots[0]; both arrays must hold at
      // least that many entries.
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
      // Length of a zero-terminated byte string, counted up to the first 0 byte. The scan throws
      // ArrayIndexOutOfBoundsException when the array holds no 0 byte. Example: the bytes a, b, 0,
      // c give 2.
      int count = 0;

      while(data[count] != 0) {
         ++count;
      }

      return count;
   }

   public static void activateSeat(byte seat, Entity table) {
      // Seat views sit in table.slots[5] by seat number; shortSlots[2] = 1 marks the view, and the
      // sprite in its slots[7] is reset to frame 0 and shown.
      Entity seatEntity = ((Entity[])table.slots[5])[seat];
      seatEntity.shortSlots[2] = 1;
      Registry.setSpriteFrame(0, (Entity)seatEntity.slots[7]);
      Registry.setVisible(true, (Entity)seatEntity.slots[7]);
   }

   public static void propagateToRoot(Entity entity) {
      // Climbs slots[2] until an entity of mode 111; the recursion has no other stop, so the
      // caller's chain has to reach one.
      if (entity.mode != 111) {
         propagateToRoot((Entity)entity.slots[2]);
      } else {
         // On the mode-111 ancestor, offset becomes 1 and the flag of slots[3].slots[7] becomes
         // -1.
         entity.offset = 1;
         ((Entity)((Entity)entity.slots[3]).slots[7]).flag = -1;
      }

   }

   public static void showMenu(Entity entity) {
      // Acts only when slots[15]'s shortSlots[1] is nonzero; hideMenu guards on the same field and
      // writes the pair (26, -1) where this writes (26, 1).
      if (((Entity)entity.slots[15]).shortSlots[1] != 0) {
         ActionProcessor.writeBytePair((byte)26, (byte)1, (Entity)((Entity)Registry.getRoot().slots[9]).slots[0]);
      }

   }

   public static short detectLocale() {
      // 0 is the not-yet-detected value, so a computed result is reused. A call never caches 0:
      // every path below ends with 2, a localeCodes entry from supportedLocale, or the fallback 2.
      if (detectedLocale != 0) {
         return detectedLocale;
      } else {
         // Force-Locale is an application property; its language code decides the flow: 2 returns
         // at once, 1 falls back to the device locale, and any other code goes straight to
         // supportedLocale.
         Buffer forced = new Buffer(Registry.getAppProperty(stringToBytes("Force-Locale")));
         detectedLocale = ActionDispatcher.languageCode(forced);
         if (detectedLocale == 2) {
            return detectedLocale;
         } else {
            if (detectedLocale == 1) {
               String locale = "NULL";

               try {
                  // microedition.locale is the standard MIDP system property for the device
                  // locale; an exception or a null value is treated as the text NULL.
                  locale = System.getProperty("microedition.locale");
               } catch (Exception ignored) {
               }

               if (locale == null) {
                  locale = "NULL";
               }

               detectedLocale = ActionDispatcher.languageCode(stringToBytes(locale));
            }

            // Codes that are not supported become 1 here.
            detectedLocale = supportedLocale(detectedLocale);
            if (detectedLocale == 1) {
               // When the code so far is still unsupported, a Force-Locale that begins with auto-
               // is tried once more, with the text after those five characters.
               Buffer prefix = substring(0, 5, forced);
               if (bytesMatch(stringToBytes("auto-"), prefix)) {
                  detectedLocale = supportedLocale(ActionDispatcher.languageCode(substring(5, -1, forced)));
               }
            }

            if (detectedLocale == 1) {
               // With nothing supported the default is 2, the same code a forced value of 2
               // returns directly.
               detectedLocale = 2;
            }

            return detectedLocale;
         }
      }
   }

   public static void updateSeat(byte seat, Entity entity) {
      // A nonzero level in slots[2] turns the seat sprite for this seat; otherwise, when slots[0]
      // is ready, slots[1] gets flag 2 unless its flag is 10.
      if (((Entity)entity.slots[2]).level != 0) {
         applyOrientation(seat, (Entity)entity.slots[0]);
      } else if (ActionProcessor.isReady((Entity)entity.slots[0])) {
         setFlagUnlessLocked((byte)2, (Entity)entity.slots[1]);
      }

   }

   public static void collectMatching(Vector result, int filter, Entity table) {
      // The vector is reused: it is emptied first, then filled with the seats of table.slots[0]
      // that Registry.hasShareInPot reports for this filter and whose direction is not 2, in seat
      // order.
      result.removeAllElements();

      for(int index = 0; index < table.intSlots[2]; ++index) {
         byte seat = (byte)index;
         if (Registry.hasShareInPot(filter, seat, table) && ActionDispatcher.getDirection(((Entity[])table.slots[0])[seat]) != 2) {
            result.addElement(((Entity[])table.slots[0])[seat]);
         }
      }

   }

   public static void processAction(Entity entity) {
      // Only mode 115 reacts: command -66 goes to slots[9].slots[5], then the first store of the
      // root panel's store list in slots[6] is saved.
      if (entity.mode == 115) {
         Registry.handleCommand(-66, (Entity)((Entity)entity.slots[9]).slots[5]);
         saveFirstStore((Entity[])((Entity)Registry.getRoot().slots[9]).slots[6]);
      }

   }

   public static void setKind(byte kind, Entity entity) {
      // Mode 111 stores the kind in limit and mode 79 in offset; every other mode first calls
      // setDepth(-1) on its slots[2] parent and then stores the kind in limit.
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
      // Mode 0 is a wrapper: the enabled state and the visibility go to the entity in its slots[0]
      // instead.
      if (entity.mode != 0) {
         // flag is the enabled bit. Nothing happens when it already matches the request, and only
         // disabling triggers a layout pass.
         if (entity.flag != (short)(enabled ? 1 : 0)) {
            entity.flag = (short)(enabled ? 1 : 0);
            if (!enabled) {
               ActionProcessor.layoutBounds(entity);
            }
         }
      } else {
         ActionDispatcher.setEnabledState(enabled, (Entity)entity.slots[0]);
         Registry.setVisible(enabled, (Entity)entity.slots[0]);
      }

   }

   public static void setValue(byte value, Entity entity) {
      // The value is mirrored into the level of the root panel's slots[10] entity, which
      // handleEvent case 29 copies into its own limit.
      entity.limit = (short)value;
      ((Entity)((Entity)Registry.getRoot().slots[9]).slots[10]).level = (byte)entity.limit;
   }

   public static void propagateDown(Entity entity) {
      // Descends through slots[5] until a mode-119 entity and posts event 5 to it when its game,
      // found through slots[3].slots[0], has an index other than -1.
      if (entity.mode != 119) {
         propagateDown((Entity)entity.slots[5]);
      } else if (Registry.getGame((Entity)((Entity)entity.slots[3]).slots[0]).index != -1) {
         Registry.postEvent((byte)5, entity);
      }

   }

   // Linear congruential generator; the flag selects the 15-bit variant.
   public static int nextRandom(boolean shortForm) {
      // Reads the current seed from current slot 0; each call advances it, so the call order
      // fixes the sequence.
      int seed = current.intSlots[0];
      int result;
      // Long form: the product is taken in 64 bits and bits 32 to 62 are returned, while the seed
      // keeps the low 32 bits. Example: seed 0 gives next = 2531011, whose upper 32 bits are 0, so
      // the result is 0.
      if (!shortForm) {
         int[] state = current.intSlots;
         long next = seed * 214013L + 2531011L;
         result = (int)(next >> 32) & 2147483647;
         state[0] = (int)next;
      } else {
         // Short form: 32-bit arithmetic that wraps, returning bits 16 to 30. Example: seed 0
         // gives 2531011, and 2531011 >> 16 & 32767 = 38 is returned while 2531011 becomes the new
         // seed.
         int next = seed * 214013 + 2531011;
         result = next >> 16 & 32767;
         current.intSlots[0] = next;
      }

      return result;
   }

   public static void attach(Entity entity) {
      // The element is fetched, its resource 26 is stored in slots[11] and attached under the
      // root, and the element's reference is released only after that.
      Entity layer = findElement(1114146);
      Entity child = (Entity)Registry.getResource(26, (Entity)layer.slots[0]);
      entity.slots[11] = child;
      Entity attached = (Entity)entity.slots[11];
      Registry.attachChild(Registry.getRoot(), attached);
      ActionProcessor.releaseReference(layer);
   }

   public static boolean hasBet(Entity entity) {
      // True only when slots[3] is set and Registry.contains reports the root's slots[4] within
      // it, the same argument order isActive uses for an entity and the root's slots[6].
      return (Entity)entity.slots[3] != null && Registry.contains((Entity)Registry.getRoot().slots[4], (Entity)entity.slots[3]);
   }

   public static int getBuyIn(int venue, int kind) {
      int buyIn = 0;
      // Kind 3 always costs 0. Kind 2 reads from the entry 25 places further on. Kind 0 costs
      // five times the entry, so an entry of 4 gives 20.
      if (kind != 3) {
         Entity layer = findElement(917532);
         int offset = 0;
         if (kind == 2) {
            offset = 25;
         }

         // The table element is 917532, and the entry read is offset + venue: kind 2 with venue 3
         // reads entry 28, while kinds 0 and 1 read the entry at the venue itself.
         int value = ((Integer)Registry.getResource(offset + venue, (Entity)layer.slots[0])).intValue();
         buyIn = value;
         // The reference is released before the kind-0 multiplication, which needs only the value
         // already copied out.
         ActionProcessor.releaseReference(layer);
         if (kind == 0) {
            buyIn = 5 * value;
         }
      }

      return buyIn;
   }

   public static void updateLabel(boolean selected, Entity entity) {
      Entity layer = findElement(1474605);
      Entity content = (Entity)layer.slots[0];
      int labelId;
      // Label 132 is attached to slots[6] when selected and 131 otherwise; both come from element
      // 1474605, whose reference is released afterwards.
      if (selected) {
         labelId = 132;
      } else {
         labelId = 131;
      }

      ActionProcessor.attachTo((Entity)Registry.getResource(labelId, content), (Entity)entity.slots[6]);
      ActionProcessor.releaseReference(layer);
   }

   public static void refreshAll(Entity entity) {
      Entity panel = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
      // The entity is refreshed only when channel 4 of the root panel is ready or already has an
      // entry; the pair (4, 1) is written in either case.
      if (ActionDispatcher.isReadyAt((byte)4, panel) || ActionProcessor.hasEntry((byte)4, panel)) {
         Registry.refresh(entity);
      }

      ActionProcessor.writeBytePair((byte)4, (byte)1, panel);
   }

   public static Entity nextSibling(Entity entity) {
      // The local current hides the static field. The search starts after slots[0] in the ring of
      // slots[7] and wraps round.
      Entity current = Registry.nextNode((Entity)entity.slots[0], (Entity)entity.slots[7]);

      do {
         // Returns the first seat whose direction is 1. When the walk gets back to slots[0], that
         // seat itself is returned, which refreshTarget reads as no other seat to hand the turn
         // to.
         if (ActionDispatcher.getDirection(current) == 1) {
            return current;
         }

         current = Registry.nextNode(current, (Entity)entity.slots[7]);
      } while(current != (Entity)entity.slots[0]);

      return current;
   }

   public static short getOffset(Entity entity) {
      // Mode 97 hands the question to the root panel's slots[13] entity, as getCount does; other
      // modes answer with their level.
      return entity.mode != 97 ? entity.level : getOffset((Entity)((Entity)Registry.getRoot().slots[9]).slots[13]);
   }

   public static void redrawFrom(int index, boolean enabled, Entity entity) {
      // Lays out and clears the content in slots[0] before the range on the entity itself is
      // refreshed, so the refresh starts from empty content.
      ActionProcessor.layoutBounds((Entity)entity.slots[0]);
      ActionDispatcher.clearContent(null, (Entity)entity.slots[0]);
      refreshRange(index, enabled, entity);
   }

    public static int glyphWidth(byte ch, boolean first, boolean last, Entity font) {
        Entity glyphs = (Entity)font.slots[0];
        // The glyph set is slots[0] and the extra entity slots[1]; the fifth argument to charWidth
        // is fixed to true.
        return ActionDispatcher.charWidth(glyphs, ch, first, last, true, (Entity)font.slots[1]);
    }

    /**
     * Standard reflected CRC-32 with polynomial 0xEDB88320, start value and final XOR 0xFFFFFFFF,
     * over data[start] to data[start + length - 1]. The 256-entry table is rebuilt on every call.
     * Check value: the nine ASCII bytes 123456789 give 0xCBF43926.
     */
    public static long crc32(byte[] data, int start, int length) {
        long[] table = new long[256];
        for (int i = 0; i < 256; i++) {
            long crc = (long)i;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1L) != 0L) {
                    crc = 0xedb88320L ^ crc >> 1;
                } else {
                    crc >>= 1;
                }
            }
            table[i] = crc;
        }
        long result = 0xffffffffL;
        for (int i = start; i < start + length; i++) {
            // A negative byte makes the XOR negative, but & 0xff keeps only the table index;
            // result itself never exceeds 32 bits, so the >> 8 shifts in zeros as an unsigned
            // shift would.
            result = table[(int)(result ^ data[i]) & 0xff] ^ result >> 8;
        }
        return result ^ 0xffffffffL;
    }

    public static void loadImage(byte[] pngData, byte[] extras, Entity target) {
        if (extras != null) {
            // Write the chunk header at offset 33 and append the extra chunk data after it
            int chunkLen = extras.length - 4;
            pngData[33] = 0;
            pngData[34] = 0;
            pngData[35] = (byte)(chunkLen >>> 8);
            pngData[36] = (byte)(chunkLen & 0xff);
            // Four bytes of chunk type go at offset 37, written by Registry.putString, and the
            // chunk data with its CRC follow from 41.
            Registry.putString("\u504c\u5445", pngData, 37);
            System.arraycopy(extras, 0, pngData, 41, extras.length);
        }
        // The image is decoded from the whole array; its width goes to level, its height to flag
        // and the Image itself to slots[1].
        Image loaded = Image.createImage(pngData, 0, pngData.length);
        target.level = (short)loaded.getWidth();
        target.flag = (short)loaded.getHeight();
        target.slots[1] = loaded;
    }

    public static byte[] accessRecordStore(Buffer buffer, byte[] src, int srcLen, boolean createIfMissing) {
        // The store name is the buffer's text up to its terminator. With createIfMissing the call
        // writes: any store of that name is deleted first, then one record of src is added.
        // Without it the call reads the last record added.
        String storeName = ActionProcessor.bytesToString(buffer, 0, GameLogic.length(buffer.data));
        RecordStore store = null;
        if (createIfMissing) {
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception e) {
                // ignore
            }
        }
        try {
            store = RecordStore.openRecordStore(storeName, createIfMissing);
            if (createIfMissing) {
                // srcLen -1 means the whole array.
                if (srcLen == -1) {
                    srcLen = src.length;
                }
                store.addRecord(src, 0, srcLen);
            } else {
                // getNextRecordID() - 1 is the id of the most recently added record.
                src = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception ex) {
            if (createIfMissing) {
                src = null;
            }
        }
        // The store is closed on every path that opened it, and a failure while closing is
        // ignored.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            // ignore
        }
        return src;
    }

    public static short totalOffset(Entity textAnim) {
        Entity target = (Entity)textAnim.slots[1];
        if (target == null) {
            return textAnim.limit;
        }
        // Each level in the chain of slots[1] adds its own limit and takes away the shortSlots[0] of
        // the linked entity. A null link ends the recursion.
        return (short)(textAnim.limit + totalOffset(target) - target.shortSlots[0]);
    }

    private static int resolveDepth(Entity handler) {
        Entity timer;
        // Mode 53 forwards to slots[5]; every mode that returns gives 3, so the result is 3
        // whatever the chain, which updateView passes on to Registry.setPartState.
        switch (handler.mode) {
        default:
            break;
        case 53:
            timer = (Entity)handler.slots[5];
            return resolveDepth(timer);
        case 119:
            break;
        }
        return 3;
    }


    public static void setStateFlag(boolean state, Entity entity) {
        if (entity.shortSlots[1] != 0) {
            // The selection call and the linked dispatch happen only when shortSlots[1] is nonzero and
            // the requested state differs from shortSlots[2], so repeated calls with the same state do
            // nothing.
            if ((state ? 1 : 0) != entity.shortSlots[2]) {
                ActionDispatcher.setSelected(state, entity);
                dispatchLinked(entity, -125, state ? 1 : 0, entity);
            }
        }
    }

    public static int popValue(Entity node) {
        // Popping clears the flag and lowers the count in intSlots[0] by one, then returns the
        // element at the new count. Example: count 3 returns element 2 and leaves count 2; a count
        // of 0 throws ArrayIndexOutOfBoundsException after the count has already gone to -1.
        node.flag = 0;
        int[] stack = node.intSlots;
        int idx = stack[0];
        node.intSlots[0] = idx - 1;  // pop from count slot
        return ((int[])node.slots[0])[idx - 1];
    }

    /**
     * A career game's end (ActionDispatcher.advanceState 142, before the profile is saved): each
     * venue the bankroll now reaches (its buy-in, as PLAY asks it: ActionDispatcher.meetsMinimum)
     * is unlocked in the profile, and the venue screen keeps the notice of the last one for its
     * next entry (root.slots[9].slots[10].flag, where ActionProcessor.setMode keeps it and
     * handleEvent 29 takes it: ActionDispatcher.applyAction 7 + venue, the popup 203).
     */
    public static void unlockVenues(Entity profile) {
        // Venues are numbered 0 to 4. A venue whose flag is already set is skipped, so each venue
        // is unlocked once.
        for (int venue = 0; venue < 5; venue++) {
            if (!ActionDispatcher.hasFlag(venue, profile) && ActionDispatcher.meetsMinimum(venue, profile)) {
                ((boolean[]) profile.slots[0])[venue] = true;
                ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[10]).flag = (short) (7 + venue);
            }
        }
        // computeKickInfos then checks the venue kept in intSlots[7] again against the new
        // bankroll.
        computeKickInfos(profile);
    }

    public static int getBetIncrement(Entity entity) {
        // The step grows with intSlots[6]: 1,000,000 and up gives 500,000, 100,000 and up gives
        // 50,000, 10,000 and up gives 5,000, and anything lower gives 500. Example: 250,000 gives
        // 50,000.
        int balance = entity.intSlots[6];
        if (balance >= 1000000) {
            return 500000;
        }
        if (balance >= 100000) {
            return 50000;
        }
        if (balance >= 10000) {
            return 5000;
        }
        if (balance >= 1000) {
            return 500;
        }
        return 500;
    }

    public static void linkAfter(Entity node, Entity tail) {
        // slots[2] is the tail and slots[3] the head of a singly linked list chained through
        // slots[0]; node becomes the new tail with no next. Example: on an empty list, head and
        // tail both become node.
        Entity oldTail = (Entity)tail.slots[2];
        node.slots[0] = null;
        if (oldTail != null) {
            oldTail.slots[0] = node;
        } else {
            tail.slots[3] = node;
        }
        tail.slots[2] = node;
        ActionProcessor.layoutBounds(node);
    }

    private static boolean hasLinkedNeighbors(Entity node) {
        // True only when slots[2] is set and resolved, and slots[1], if set, is resolved too; a
        // missing slots[1] is allowed.
        Entity next = (Entity)node.slots[2];
        if (next == null || !isResolved(next)) {
            return false;
        }
        Entity prev = (Entity)node.slots[1];
        if (prev != null && !isResolved(prev)) {
            return false;
        }
        return true;
    }

    public static int getSlotIndex(Entity root) {
        // Climbs slots[7] until an entity of mode 30 and returns its intSlots[1], or -1 when the
        // chain ends first.
        if (root.mode != 30) {
            if ((Entity)root.slots[7] == null) {
                return -1;
            }
            return getSlotIndex((Entity)root.slots[7]);
        }
        return root.intSlots[1];
    }

    public static boolean resetIfEmpty(int newLevel, Entity entity) {
        // When slots[2]'s level is 0 it is told to skip and true is returned; otherwise nothing
        // changes and false is returned.
        if (((Entity)entity.slots[2]).level == 0) {
            Registry.setSkipping(true, (Entity)entity.slots[2]);
            return true;
        }
        return false;
    }

    public static void relink(Entity bonus) {
        // The node in slots[1] loses its first child, and that node's next sibling, if it has one,
        // is inserted under slots[2].
        Entity node = (Entity)bonus.slots[1];
        ActionDispatcher.removeFirstChild(node);
        Entity next = ActionProcessor.getNextSibling(node);
        if (next != null) {
            ActionDispatcher.insertChild(next, (Entity)bonus.slots[2]);
        }
    }

    public static void setSuitStyle(byte suit, Entity card) {
        // Suits 1 and 3 take the style in slots[5], all others the one in slots[6]; the chosen
        // style is applied to slots[8].
        if (suit == 3 || suit == 1) {
            ActionDispatcher.setStyle((Entity)card.slots[5], (Entity)card.slots[8]);
        } else {
            ActionDispatcher.setStyle((Entity)card.slots[6], (Entity)card.slots[8]);
        }
    }

    public static boolean isReady() {
        // Asks whether the shared overlay from getSharedTemp is active; the overlay is created on
        // first use.
        Entity shared = getSharedTemp();
        return ActionDispatcher.isActive(shared);
    }

    public static int maxNibbleCount(byte[] data, int length) {
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            counts[i] = 0;
        }
        // Bits 4 and 5 of each byte put it in one of four groups, and the size of the biggest
        // group is returned. Example: 0x10, 0x15 and 0x20 fall in groups 1, 1 and 2, giving 2; a
        // length of 0 gives 0.
        for (int i = 0; i < length; i++) {
            counts[(data[i] & 0x30) >> 4]++;
        }
        int max = 0;
        for (int i = 0; i < 4; i++) {
            if (counts[i] > max) {
                max = counts[i];
            }
        }
        return max;
    }

    public static void clearHighlight(byte choice, Entity entity) {
        // The choice indexes the seat views in slots[5]; only that view's sprite in slots[7] is
        // disabled.
        Entity slot = ((Entity[])entity.slots[5])[choice];
        GameLogic.setEnabled(false, (Entity)slot.slots[7]);
    }

    public static boolean isPlayable(Buffer buffer, Entity entity) {
        // Mode 160 asks the same question of Registry.getCurrent(); other modes accept any
        // nonempty text other than NULL.
        if (entity.mode != 160) {
            if (GameLogic.length(buffer.data) > 0) {
                if (!bytesMatch(stringToBytes("NULL"), buffer)) {
                    return true;
                }
            }
            return false;
        }
        return isPlayable(buffer, Registry.getCurrent());
    }

    public static Entity getSharedTemp() {
        Entity temp = (Entity)current.slots[4];

        // Created lazily and cached in current.slots[4], so every caller gets the same instance.
        // getSharedBuffer does the same with slots[1].
        if (temp == null) {
            Entity created = new Entity(138);
            current.slots[4] = created;
        }
        return (Entity)current.slots[4];
    }

    public static void releasePlayer(Entity entity) {
        try {
            // The player is taken off the audio list and deallocated under the audio object's
            // lock; any Throwable, errors included, is swallowed and the method returns.
            synchronized (Registry.getAudio()) {
                ActionProcessor.removeFromList(entity, (Entity)Registry.getAudio().slots[0]);
                ((Player)entity.slots[2]).deallocate();
                return;
            }
        } catch (Throwable ex) {
            return;
        }
    }

    public static void setBoundsFromArray(short[] values, Entity entity) {
        // values holds x, y, width and height in that order, the same order getBounds builds.
        setBounds(values[0], values[1], values[2], values[3], entity);
    }

    public static void setBounds(short x, short y, short width, short height, Entity entity) {
        // layoutBounds runs once with the old rectangle and once with the new one, with
        // checkSubtitle in between.
        ActionProcessor.layoutBounds(entity);
        // offset holds x, limit y, index width and level height; getBounds reads them back in this
        // order.
        entity.offset = x;
        entity.limit = y;
        entity.index = width;
        entity.level = height;
        ActionProcessor.checkSubtitle(entity);
        ActionProcessor.layoutBounds(entity);
    }

    public static Entity getSharedBuffer() {
        // Type 88, created once and then kept in current.slots[1].
        Entity buf = (Entity)current.slots[1];
        if (buf == null) {
            Entity created = new Entity(88);
            current.slots[1] = created;
        }
        return (Entity)current.slots[1];
    }

    public static boolean isLastInChain(Entity midi) {
        // True when there is no next link in slots[0] and the node is either resolved or has
        // slots[3] set.
        if (midi.slots[0] == null && (GameLogic.isResolved(midi) || midi.slots[3] != null)) {
            return true;
        }
        return false;
    }

    public static void vibrate(int millisSlots, Entity phone) {
        int duration = millisSlots / 1;
        // Vibrates only when the phone entity's flag is nonzero, through the Display of the MIDlet
        // held in current.slots[6].
        if (phone.flag != 0) {
            Display.getDisplay((texasholdem09)current.slots[6]).vibrate(duration);
            System.currentTimeMillis();
        }
    }

    private static Entity[] createSlots(Entity[] items) {
        // Eight fresh entities, each built with second argument 68 and the listed first argument;
        // every call returns a new array, so each tab gets its own set.
        Entity[] slots = new Entity[8];
        slots[2] = new Entity(978, 68);
        slots[3] = new Entity(978, 68);
        slots[0] = new Entity(23, 68);
        slots[4] = new Entity(19, 68);
        slots[1] = new Entity(168, 68);
        slots[5] = new Entity(35, 68);
        slots[6] = new Entity(6, 68);
        slots[7] = new Entity(2, 68);
        return slots;
    }

    public static int countOccupied(Entity parent) {
        // Starts from 4 and takes one off for each child among the first ActionProcessor.lastIndex
        // whose direction is 0. Example: four children with one at direction 0 give 3.
        int count = 4;
        int last = ActionProcessor.lastIndex(parent);
        for (int i = 0; i < last; i++) {
            Entity[] children = (Entity[])parent.slots[0];
            if (ActionDispatcher.getDirection(children[i]) == 0) {
                count--;
            }
        }
        return count;
    }

    /**
     * Sets up the screen belonging to the node's mode.
     */
    public static void handleEvent(Entity node) {
        // The explicit cases set up whole screens by mode; the default branch handles the dialog
        // types and ends with the shared frame layout that every one of them goes through.
        switch (node.mode) {
            case 4:
            case 114:
                // Modes 4 and 114 only need their node reset.
                ActionDispatcher.resetNode(node);
                return;
            case 13:
                {
                    // Resets, hides slots[13].slots[4], stores the index Registry.computeIndex
                    // gives for the list in slots[15] in intSlots[7], and fills place 2 of the
                    // root panel's list from element 1114146 with size 22.
                    ActionDispatcher.resetNode(node);
                    Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    Entity window = findElement(1114146);
                    Entity player = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
                    fillEntries((Entity) window.slots[0], (byte) 2, 22, 1, player);
                    ActionProcessor.releaseReference(window);
                    return;
                }
            case 15:
                {
                    Entity window = findElement(1474605);
                    Entity content = (Entity) window.slots[0];
                    // Size 133 by 83 and child resource 172 of element 1474605 in slots[11]; the
                    // element's reference is released once the child has been taken.
                    Registry.setSize(133, 83, node);
                    Entity child = (Entity) Registry.getResource(172, content);
                    node.slots[11] = child;
                    ActionProcessor.releaseReference(window);
                    return;
                }
            case 25:
                ActionDispatcher.resetNode(node);
                // Mode 25 resets and clears the list in slots[15].
                Registry.clear((Entity) node.slots[15]);
                return;
            case 29:
                {
                    ActionDispatcher.resetNode(node);
                    // level 1; limit and offset take the level and flag of the root panel's
                    // slots[10], where setValue mirrors a value and unlockVenues leaves 7 + venue.
                    node.level = 1;
                    node.limit = (byte) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[10]).level;
                    node.offset = (byte) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[10]).flag;
                    int selection;
                    // A stored selection of 0 means none, so the default selection is used
                    // instead.
                    if (node.intSlots[6] == 0) {
                        selection = ActionDispatcher.defaultSelection(node);
                    } else {
                        selection = node.intSlots[6];
                    }
                    refreshRange(selection, false, (Entity) node.slots[15]);
                    ActionProcessor.refresh(node);
                    // first of the five slots that is still free, 6 when none is
                    int freeSlot = 6;
                    for (int slot = 0; slot < 5; slot++) {
                        if (!ActionDispatcher.hasFlag(slot, (Entity) node.slots[17])) {
                            freeSlot = slot;
                            break;
                        }
                    }
                    if (freeSlot != 6) {
                        Entity bar = (Entity) Registry.getResource(9, (Entity) node.slots[3]);
                        // The bar starts at freeSlot * 420 and runs to the right edge given by
                        // slots[22]'s width. Example: freeSlot 2 starts it at 840.
                        int barLeft = freeSlot * 420;
                        ActionProcessor.setLimits((short) barLeft, getKind(bar), bar);
                        Registry.setSize((short) (ActionProcessor.entry((Entity) node.slots[22]) - barLeft), ActionDispatcher.getHeight(bar), bar);
                        Registry.setVisible(true, bar);
                    }
                    Entity window = findElement(1114146);
                    Entity player = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
                    // Fills place 3 of the root panel's list with size 20 from element 1114146,
                    // and the reference is released straight after.
                    fillEntries((Entity) window.slots[0], (byte) 3, 20, 1, player);
                    ActionProcessor.releaseReference(window);
                    // The header counts to the bankroll, as the main menu's does, unless a
                    // count runs (the main menu's, on the same label).
                    if (!ActionDispatcher.isChannelPlaying((byte) 24, player))
                        Registry.updateState(node);
                    return;
                }
            case 40:
                {
                    // Like case 13, but the lists in slots 18, 17 and 16 are reset to entries 0, 1
                    // and 0 first and the table is laid out by layoutTable; help entry 4 is queued
                    // at most once through showOnce.
                    ActionDispatcher.resetNode(node);
                    Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    refreshRange(0, false, (Entity) node.slots[18]);
                    refreshRange(1, false, (Entity) node.slots[17]);
                    refreshRange(0, false, (Entity) node.slots[16]);
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    layoutTable(node);
                    showOnce((byte) 4, node, -68, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[24]);
                    return;
                }
            case 43:
                // Mode 43 only drops its slots 4 and 5.
                node.slots[4] = null;
                node.slots[5] = null;
                return;
            case 54:
                {
                    // Each slot index gets a new entity of a fixed type; slots[8] is built from
                    // slots[11], so slots[11] is created first.
                    node.slots[13] = new Entity(196);
                    node.slots[11] = new Entity(163);
                    node.slots[14] = new Entity(56);
                    node.slots[21] = new Entity(97);
                    node.slots[2] = new Entity(100);
                    node.slots[22] = new Entity(28);
                    node.slots[8] = new Entity((Entity) node.slots[11], 177);
                    node.slots[9] = new Entity(9);
                    node.slots[12] = new Entity(121);
                    // The two tab entities share the prefix buffer built from the text a, and each
                    // gets its own eight slots from createSlots.
                    Entity[] tabs = new Entity[2];
                    Buffer empty = new Buffer();
                    Buffer prefix = new Buffer(ActionProcessor.concatBytes(stringToBytes("a").data, empty));
                    tabs[0] = new Entity(ActionProcessor.concatBytes(new Buffer(1).data, prefix), createSlots(tabs), 8, 44);
                    tabs[1] = new Entity(ActionProcessor.concatBytes(new Buffer(2).data, prefix), createSlots(tabs), 8, 44);
                    node.slots[6] = tabs;
                    node.slots[1] = new Entity(128);
                    node.slots[19] = new Entity(48);
                    node.slots[18] = new Entity(135);
                    node.slots[16] = new Entity(50);
                    node.slots[17] = new Entity(7);
                    node.slots[5] = new Entity(95);
                    node.slots[23] = new Entity(155);
                    node.slots[20] = new Entity(159);
                    node.slots[24] = new Entity(174);
                    node.slots[10] = new Entity(26);
                    // The list panel in slots[5] links slots[19] as its slots[2] and the header in
                    // slots[18] as its slots[1].
                    Entity listPanel = (Entity) node.slots[5];
                    Entity listHeader = (Entity) node.slots[18];
                    listPanel.slots[2] = (Entity) node.slots[19];
                    listPanel.slots[1] = listHeader;
                    node.slots[0] = new Entity(74);
                    // slots[4] holds 20 places; the code below fills one place per command.
                    node.slots[4] = new Entity[20];
                    node.slots[3] = new Entity(3);
                    // commands are stored under their own type
                    int[] keys3 = new int[4];
                    keys3[0] = 15;
                    keys3[1] = 14;
                    keys3[2] = 15;
                    keys3[3] = 16;
                    Entity command3 = new Entity(27);
                    // Each command gets a four-entry int array and a fourth argument for
                    // initBuffer, and is stored at its type; a second command of the same type
                    // would replace the first in the table.
                    ActionDispatcher.initBuffer(3, keys3, 4, 2, command3);
                    ((Entity[]) node.slots[4])[Registry.getType(command3)] = command3;
                    int[] keys6 = new int[4];
                    keys6[0] = 15;
                    keys6[1] = 14;
                    keys6[2] = 15;
                    keys6[3] = 11;
                    Entity command6 = new Entity(32);
                    ActionDispatcher.initBuffer(6, keys6, 4, 1, command6);
                    ((Entity[]) node.slots[4])[Registry.getType(command6)] = command6;
                    int[] keys7 = new int[4];
                    keys7[0] = 15;
                    keys7[1] = 14;
                    keys7[2] = 15;
                    keys7[3] = 12;
                    Entity command7 = new Entity(32);
                    ActionDispatcher.initBuffer(7, keys7, 4, 1, command7);
                    ((Entity[]) node.slots[4])[Registry.getType(command7)] = command7;
                    int[] keys8 = new int[4];
                    keys8[0] = 15;
                    keys8[1] = 14;
                    keys8[2] = 15;
                    keys8[3] = 13;
                    Entity command8 = new Entity(32);
                    ActionDispatcher.initBuffer(8, keys8, 4, 1, command8);
                    ((Entity[]) node.slots[4])[Registry.getType(command8)] = command8;
                    int[] keys9 = new int[4];
                    keys9[0] = 15;
                    keys9[1] = 14;
                    keys9[2] = 15;
                    keys9[3] = 14;
                    Entity command9 = new Entity(32);
                    ActionDispatcher.initBuffer(9, keys9, 4, 1, command9);
                    ((Entity[]) node.slots[4])[Registry.getType(command9)] = command9;
                    int[] keys10 = new int[4];
                    keys10[0] = 15;
                    keys10[1] = 14;
                    keys10[2] = 16;
                    keys10[3] = 9;
                    Entity command10 = new Entity(32);
                    ActionDispatcher.initBuffer(10, keys10, 4, 0, command10);
                    ((Entity[]) node.slots[4])[Registry.getType(command10)] = command10;
                    int[] keys14 = new int[4];
                    keys14[0] = 15;
                    keys14[1] = 15;
                    keys14[2] = 15;
                    keys14[3] = 16;
                    Entity command14 = new Entity(17);
                    ActionDispatcher.initBuffer(14, keys14, 4, 8, command14);
                    ((Entity[]) node.slots[4])[Registry.getType(command14)] = command14;
                    int[] keys15 = new int[4];
                    keys15[0] = 15;
                    keys15[1] = 15;
                    keys15[2] = 16;
                    keys15[3] = 16;
                    Entity command15 = new Entity(2);
                    ActionDispatcher.initBuffer(15, keys15, 4, 0, command15);
                    ((Entity[]) node.slots[4])[Registry.getType(command15)] = command15;
                    int[] keys16 = new int[4];
                    keys16[0] = 15;
                    keys16[1] = 16;
                    keys16[2] = 16;
                    keys16[3] = 15;
                    Entity command16 = new Entity(2);
                    ActionDispatcher.initBuffer(16, keys16, 4, 0, command16);
                    ((Entity[]) node.slots[4])[Registry.getType(command16)] = command16;
                    int[] keys17 = new int[4];
                    keys17[0] = 14;
                    keys17[1] = 14;
                    keys17[2] = 14;
                    keys17[3] = 14;
                    Entity command17 = new Entity(2);
                    ActionDispatcher.initBuffer(17, keys17, 4, 0, command17);
                    ((Entity[]) node.slots[4])[Registry.getType(command17)] = command17;
                    int[] keys4 = new int[4];
                    keys4[0] = 14;
                    keys4[1] = 14;
                    keys4[2] = 14;
                    keys4[3] = 15;
                    Entity command4 = new Entity(2);
                    ActionDispatcher.initBuffer(4, keys4, 4, 0, command4);
                    ((Entity[]) node.slots[4])[Registry.getType(command4)] = command4;
                    int[] keys13 = new int[4];
                    keys13[0] = 15;
                    keys13[1] = 16;
                    keys13[2] = 16;
                    keys13[3] = 16;
                    Entity command13 = new Entity(2);
                    ActionDispatcher.initBuffer(13, keys13, 4, 0, command13);
                    ((Entity[]) node.slots[4])[Registry.getType(command13)] = command13;
                    // slots[7] and slots[15] are created last, after the command table.
                    node.slots[7] = new Entity(34);
                    node.slots[15] = new Entity(160);
                    return;
                }
            case 58:
                {
                    // Rebuilds; when the node it came from (slots[0]) is of type 16, the header's
                    // slots[4] is hidden.
                    ActionDispatcher.rebuild(node);
                    Entity previous = (Entity) node.slots[0];
                    if (previous != null && Registry.getType(previous) == 16) {
                        Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    }
                    return;
                }
            case 73:
                ActionDispatcher.resetNode(node);
                // Mode 73 resets and puts the list back on its stored selection in intSlots[6].
                refreshRange(node.intSlots[6], false, (Entity) node.slots[15]);
                return;
            case 77:
                // Mode 77 takes its panel, opens its container and joins the timeline in
                // root.slots[6] if it is not there yet.
                ActionDispatcher.takePanel(node);
                ActionProcessor.openContainer(node);
                ActionDispatcher.addChildIfAbsent((Entity) node.slots[10], (Entity) Registry.getRoot().slots[6]);
                return;
            case 78:
                ActionDispatcher.rebuild(node);
                return;
            case 90:
                // Mode 90 runs its dynamic part and shows screen 7 on the root panel; mode 171
                // below does the same with screen 6.
                ActionProcessor.postRunDynamic(node);
                ActionProcessor.showScreen((byte) 7, (byte) 1, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
                return;
            case 92:
                {
                    int width = 0;
                    int height = -1;
                    // The size depends on shortSlots[4]: 0 gives 152 by 115, 1 gives 138 by 91, 2
                    // gives 145 by 99 and 3 gives 159 by 107; any other value keeps width 0 and
                    // height -1.
                    switch ((byte) node.shortSlots[4]) {
                        case 0:
                            width = 152;
                            height = 115;
                            break;
                        case 1:
                            width = 138;
                            height = 91;
                            break;
                        case 2:
                            width = 145;
                            height = 99;
                            break;
                        case 3:
                            width = 159;
                            height = 107;
                            break;
                        default:
                            break;
                    }
                    Registry.setSize(width, height, node);
                    Registry.setVisible(true, (Entity) node.slots[10]);
                    return;
                }
            case 102:
                {
                    ActionDispatcher.resetNode(node);
                    Entity previous = (Entity) node.slots[0];
                    if (previous != null && Registry.getType(previous) == 16) {
                        // Coming from a type-16 node, the entry of type -39 is removed from the
                        // list if present and the header's slots[4] hidden.
                        Entity list = (Entity) node.slots[15];
                        int slot = ActionDispatcher.findSlotByType(list, -39);
                        if (slot >= 0) {
                            ActionProcessor.removeItem(list, slot);
                        }
                        Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    }
                    // Each of the three option rows is set to entry 1 or 0 by a test: a pending
                    // update, isReady, and the flag of the root panel's slots[21].
                    Entity settings = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[21];
                    Entity firstOption = (Entity) Registry.getResource(4, (Entity) node.slots[3]);
                    int firstValue;
                    if (ActionDispatcher.hasPendingUpdate()) {
                        firstValue = 1;
                    } else {
                        firstValue = 0;
                    }
                    refreshRange(firstValue, false, firstOption);
                    Entity secondOption = (Entity) Registry.getResource(5, (Entity) node.slots[3]);
                    int secondValue;
                    if (isReady()) {
                        secondValue = 1;
                    } else {
                        secondValue = 0;
                    }
                    refreshRange(secondValue, false, secondOption);
                    Entity thirdOption = (Entity) Registry.getResource(6, (Entity) node.slots[3]);
                    int thirdValue;
                    if (settings.flag != 0) {
                        thirdValue = 1;
                    } else {
                        thirdValue = 0;
                    }
                    refreshRange(thirdValue, false, thirdOption);
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    return;
                }
            case 104:
                ActionProcessor.postRunDynamic(node);
                return;
            case 116:
                {
                    ActionDispatcher.resetNode(node);
                    // The flag of the root panel's slots[11] is cleared each time this screen is
                    // set up.
                    Entity root = Registry.getRoot();
                    ((Entity) ((Entity) root.slots[9]).slots[11]).flag = 0;
                    if (!ActionDispatcher.isActive((Entity) ((Entity) root.slots[9]).slots[15])) {
                        Entity list = (Entity) node.slots[15];
                        // The entry of type -29 (More Games) is removed when the More Games
                        // set-up (type 160) has no form (MG_Impl NULL or missing).
                        int slot = ActionDispatcher.findSlotByType(list, -29);
                        if (slot >= 0) {
                            ActionProcessor.removeItem(list, slot);
                        }
                    }
                    // Continue (-19) is offered while a game of the kind set is saved.
                    if (Registry.savedGame((Entity) ((Entity) root.slots[9]).slots[8]).level == 0) {
                        int slot = ActionDispatcher.findSlotByType((Entity) node.slots[15], -19);
                        if (slot >= 0)
                            ActionProcessor.removeItem((Entity) node.slots[15], slot);
                    }
                    // The index is computed after any removals so it matches the shortened list.
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, -1);
                    node.intSlots[7] = index;
                    node.slots[16] = (Entity) ((Entity) root.slots[9]).slots[0];
                    // Places 8 to 10 of the panel in slots[16] are filled from slots[3] with size
                    // 4.
                    fillEntries((Entity) node.slots[3], (byte) 8, 4, 3, (Entity) node.slots[16]);
                    Entity header = (Entity) node.slots[13];
                    if ((Entity) header.slots[2] != null) {
                        Registry.setVisible(false, (Entity) header.slots[2]);
                    }
                    Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    Entity badges = (Entity) node.slots[13];
                    // With channel 9 playing, badge slot 1 gets its source and an animation goes
                    // to badge slot 2 at index 0; with channel 8 playing, animations go to slots 4
                    // and 3 at indices 0 and 1.
                    if (ActionDispatcher.isChannelPlaying((byte) 9, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0])) {
                        ActionDispatcher.assignSource((Buffer) Registry.getResource(0, (Entity) ((Entity) badges.slots[0]).slots[0]), (Entity) badges.slots[1]);
                        Entity player = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
                        attachToSlot((byte) 9, (Entity) badges.slots[2], 0, player);
                    }
                    if (ActionDispatcher.isChannelPlaying((byte) 8, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0])) {
                        Entity player = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
                        attachToSlot((byte) 8, (Entity) badges.slots[4], 0, player);
                        Entity samePlayer = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
                        attachToSlot((byte) 8, (Entity) badges.slots[3], 1, samePlayer);
                    }
                    Entity window = findElement(1114146);
                    fillEntries((Entity) window.slots[0], (byte) 2, 22, 1, (Entity) ((Entity) root.slots[9]).slots[0]);
                    ActionProcessor.releaseReference(window);
                    return;
                }
            case 120:
                {
                    ActionDispatcher.resetNode(node);
                    // Resources 20 and 21 are the two styles, and 26 and 27 the two templates kept
                    // in slots[16] and slots[17].
                    Entity normalStyle = (Entity) Registry.getResource(20, (Entity) node.slots[3]);
                    Entity activeStyle = (Entity) Registry.getResource(21, (Entity) node.slots[3]);
                    Entity normalTemplate = (Entity) Registry.getResource(26, (Entity) node.slots[3]);
                    node.slots[16] = normalTemplate;
                    Entity activeTemplate = (Entity) Registry.getResource(27, (Entity) node.slots[3]);
                    node.slots[17] = activeTemplate;
                    node.slots[18] = new Entity[16];
                    // There are 16 trophies. Trophy k uses layout child 4 + k and trophy color k, and
                    // takes the active template and style when it is selected.
                    for (int trophy = 0; trophy < 16; trophy++) {
                        Entity row = (Entity) Registry.getResource(4 + trophy, (Entity) node.slots[3]);
                        ((Entity[]) node.slots[18])[trophy] = Registry.childAt(0, row);
                        Entity icon = Registry.childAt(2, row);
                        Registry.setIconColor(Registry.getTrophyColor((byte) (0 + trophy)), icon);
                        boolean selected = ((boolean[]) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[22]).slots[0])[(byte) (0 + trophy)];
                        Entity[] rows = (Entity[]) node.slots[18];
                        int rowIndex = trophy;
                        Entity template;
                        if (selected) {
                            template = (Entity) node.slots[17];
                        } else {
                            template = (Entity) node.slots[16];
                        }
                        // The row entity made from the chosen template replaces the child stored a
                        // line earlier in the same place of slots[18].
                        rows[rowIndex] = new Entity(template, 43);
                        Entity style;
                        if (selected) {
                            style = activeStyle;
                        } else {
                            style = normalStyle;
                        }
                        GameLogic.linkTo(style, icon);
                        Registry.bindChild(row, ((Entity[]) node.slots[18])[trophy]);
                        Entity item = ((Entity[]) node.slots[18])[trophy];
                        setBoundsFromArray(ActionDispatcher.getBounds(row), item);
                        Entity entry = ((Entity[]) node.slots[18])[trophy];
                        Entity parent = (Entity) entry.slots[1];
                        // When the parent's slots[2] and slots[3] differ, the entry is detached
                        // and put at the front of the parent's list: its slots[0] points at the
                        // old front and slots[3] becomes the entry.
                        if ((Entity) parent.slots[2] != (Entity) parent.slots[3]) {
                            Registry.detachChild(entry, parent);
                            entry.slots[0] = (Entity) parent.slots[3];
                            parent.slots[3] = entry;
                        }
                        ActionProcessor.layoutBounds(entry);
                    }
                    // The index uses intSlots[6] as its third argument, unlike the -1 of most
                    // other screens, so the stored selection is kept.
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, node.intSlots[6]);
                    node.intSlots[7] = index;
                    showOnce((byte) 3, node, -68, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[24]);
                    return;
                }
            case 129:
                ActionDispatcher.resetNode(node);
                // Mode 129 restores the selection, clears shortSlots[2] of slots[16] and shows the
                // stats page of the list's current entry.
                refreshRange(node.intSlots[6], false, (Entity) node.slots[15]);
                ((Entity) node.slots[16]).shortSlots[2] = 0;
                Registry.showStatsPage((byte) ((Entity) node.slots[15]).intSlots[2], node);
                return;
            case 141:
                ActionProcessor.openContainer(node);
                return;
            case 143:
                {
                    ActionDispatcher.resetNode(node);
                    if ((Entity) node.slots[13] != null) {
                        Registry.setVisible(false, (Entity) ((Entity) node.slots[13]).slots[4]);
                    }
                    Entity layout = (Entity) node.slots[3];
                    // The number of entries comes from layout resource 10; entry k reads its name,
                    // detail, caption and image from resources 12 + k, 16 + k, 20 + k and 24 + k.
                    int count = (Integer) Registry.getResource(10, layout);
                    node.slots[16] = new Entity[count];
                    node.intSlots[9] = count;
                    Buffer empty = new Buffer();
                    for (int k = 0; k < count; k++) {
                        Buffer name = (Buffer) Registry.getResource(12 + k, layout);
                        Buffer detail = (Buffer) Registry.getResource(16 + k, layout);
                        Buffer caption = (Buffer) Registry.getResource(20 + k, layout);
                        Entity image = (Entity) ((Entity) Registry.getResource(24 + k, layout)).slots[2];
                        ((Entity[]) node.slots[16])[k] = new Entity(name, empty, caption, empty, detail, image, 132);
                    }
                    Entity known = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[15];
                    Buffer[] names = (Buffer[]) known.slots[2];
                    int knownCount = known.intSlots[2];
                    // keep only the entries whose names are known, in the known order
                    Entity[] matches = new Entity[node.intSlots[9]];
                    int matchCount = 0;
                    for (int k = 0; k < knownCount; k++) {
                        Entity match = ActionProcessor.findByKey((Entity[]) node.slots[16], node.intSlots[9], names[k], node);
                        if (match != null) {
                            matches[matchCount++] = match;
                        }
                    }
                    for (int k = 0; k < node.intSlots[9]; k++) {
                        if (ActionProcessor.findByKey(matches, node.intSlots[9], (Buffer) ((Entity[]) node.slots[16])[k].slots[1], node) == null) {
                            ((Entity[]) node.slots[16])[k] = null;
                        }
                    }
                    node.slots[16] = null;
                    node.slots[16] = matches;
                    node.intSlots[9] = matchCount;
                    // The two arrows, layout resources 28 and 29, are hidden when either the known
                    // list or the matched list has at most one entry.
                    if (((Entity) ((Entity) Registry.getRoot().slots[9]).slots[15]).intSlots[2] <= 1 || node.intSlots[9] <= 1) {
                        Registry.setVisible(false, (Entity) Registry.getResource(28, layout));
                        Registry.setVisible(false, (Entity) Registry.getResource(29, layout));
                    }
                    Entity list = (Entity) node.slots[15];
                    Entity[] entries = (Entity[]) node.slots[16];
                    int entryCount = node.intSlots[9];
                    int oldCount = list.intSlots[1];
                    int limit = oldCount;
                    if (entryCount > oldCount) {
                        limit = entryCount;
                    }
                    int removed = 0;
                    // The loop runs to the larger count: the first entryCount items get their
                    // labels, and every surplus old item is removed from the end. Example: 5 old
                    // items and 3 entries remove item 4 and then item 3.
                    for (int k = 0; k < limit; k++) {
                        if (k < entryCount) {
                            Entity label = Registry.childAt(0, getChild(k, list));
                            ActionProcessor.attachTo((Entity) entries[k].slots[0], label);
                        } else {
                            ActionProcessor.removeItem(list, oldCount - removed - 1);
                            removed++;
                        }
                    }
                    list.intSlots[1] = entryCount;
                    int index = Registry.computeIndex((Entity) Registry.getResource(4, (Entity) node.slots[3]), 0, node.intSlots[8]);
                    node.intSlots[7] = index;
                    refreshRange(node.intSlots[6], false, list);
                    Entity arrows = Registry.childAt(1, list);
                    Entity leftArrow = Registry.childAt(0, arrows);
                    Entity rightArrow = Registry.childAt(1, arrows);
                    // The two arrows move 5 pixels outwards from their current x.
                    ActionProcessor.setLimits((short) (Registry.getX(leftArrow) - 5), getKind(leftArrow), leftArrow);
                    ActionProcessor.setLimits((short) (Registry.getX(rightArrow) + 5), getKind(rightArrow), rightArrow);
                    ActionDispatcher.updateVisibility(list);
                    return;
                }
            case 160:
                {
                    Entity languages = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[7];
                    Buffer value = new Buffer(Registry.getAppProperty(stringToBytes("MG_Impl")));
                    new Buffer(Registry.getAppProperty(stringToBytes("MG_Impl")));
                    int length = length(value.data);
                    int start = 0;
                    int end = length - 1;
                    // trim surrounding spaces, tabs and line breaks
                    for (; start < length; start++) {
                        byte ch = value.data[start];
                        if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                            break;
                        }
                    }
                    for (; end > start; end--) {
                        byte ch = value.data[end];
                        if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                            break;
                        }
                    }
                    // Example: a value of two spaces, a, b and a line break has length 5; start
                    // stops at 2 and end at 3, so the value becomes the substring from 2 of length
                    // 2, ab. An all-blank value leaves start equal to the length, and substring
                    // then returns an empty buffer.
                    if (start > 0 || end < length - 1) {
                        Registry.copyBuffer(substring(start, end - start + 1, value), value);
                    }
                    ActionProcessor.toLowerCase(value);
                    int tab;
                    // The lowered value is compared with the language entries of the root panel's
                    // slots[7] in the order 0, 1, 3, 2, giving tabs 0 to 3; no match falls back to
                    // tab 0.
                    if (bytesMatch((Buffer) languages.slots[0], value)) {
                        tab = 0;
                    } else if (bytesMatch((Buffer) languages.slots[1], value)) {
                        tab = 1;
                    } else if (bytesMatch((Buffer) languages.slots[3], value)) {
                        tab = 2;
                    } else if (bytesMatch((Buffer) languages.slots[2], value)) {
                        tab = 3;
                    } else {
                        tab = 0;
                    }
                    Registry.setTab(tab, node);
                    return;
                }
            case 161:
                {
                    // The panel is taken only when slots[12] is still empty; then the container is
                    // opened and the game's flag cleared.
                    if ((Entity) node.slots[12] == null)
                        ActionDispatcher.takePanel(node);
                    ActionProcessor.openContainer(node);
                    ((Entity) node.slots[28]).flag = 0;
                    refreshSlot((byte) 14, (Entity) node.slots[15]);
                    Entity game = (Entity) node.slots[28];
                    // Each of these eleven parts is put back to step -1 by resetPanel on every
                    // pass, before the one-time setup below.
                    resetPanel((Entity) game.slots[12]);
                    resetPanel((Entity) game.slots[16]);
                    resetPanel((Entity) game.slots[15]);
                    resetPanel((Entity) game.slots[7]);
                    resetPanel((Entity) game.slots[6]);
                    resetPanel((Entity) game.slots[8]);
                    resetPanel((Entity) game.slots[13]);
                    resetPanel((Entity) game.slots[14]);
                    resetPanel((Entity) game.slots[9]);
                    resetPanel((Entity) game.slots[10]);
                    resetPanel((Entity) game.slots[11]);
                    // A nonzero level value runs the one-time table setup, and it is cleared
                    // first so that later passes only refresh text and links.
                    if (node.level != 0) {
                        node.level = 0;
                        Entity table = (Entity) node.slots[28];
                        // The one-time setup gives the table a new type-199 hand in slots[0] and
                        // attaches fourteen parts, the eleven above and slots 1, 2 and 3, under
                        // this screen.
                        Entity hand = new Entity(199);
                        table.slots[0] = hand;
                        table.slots[4] = node;
                        attachChild((Entity) table.slots[4], (Entity) table.slots[12]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[16]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[15]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[7]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[6]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[8]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[13]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[14]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[9]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[10]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[11]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[1]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[2]);
                        attachChild((Entity) table.slots[4], (Entity) table.slots[3]);
                        // The local current is the current hand and hides the static field; its
                        // slots[7] becomes the table's seat list in slots[18].
                        Entity current = ActionDispatcher.getCurrentHand();
                        table.slots[17] = current;
                        table.slots[18] = (Entity) ((Entity) table.slots[17]).slots[7];
                        Vector vector = new Vector<>(0, 32);
                        Registry.collect(vector, (Entity) table.slots[18]);
                        // A saved session is restored only when at least two entries were
                        // collected; the vector is emptied afterwards either way.
                        if (vector.size() >= 2) {
                            ActionDispatcher.copyVector(vector, (Vector) ((Entity) table.slots[0]).slots[6]);
                            int best = ActionDispatcher.findActiveIndex(vector, (Entity) table.slots[17]);
                            restoreSession((byte[]) ((Entity) table.slots[18]).slots[4], best, (Entity) table.slots[0]);
                        }
                        vector.removeAllElements();
                        ActionDispatcher.addChildIfAbsent((Entity) table.slots[0], (Entity) Registry.getRoot().slots[6]);
                        // Stakes derive from one unit: 25 units in intSlots 1, 3 and 5, 10 units
                        // in intSlots[2] and 2 units in intSlots[4]. Example: a unit of 1000 gives
                        // 25000, 10000 and 2000.
                        int unit = getStartingChips((Entity) table.slots[17]);
                        table.intSlots[0] = unit;
                        table.intSlots[1] = table.intSlots[0] * 25;
                        table.intSlots[3] = table.intSlots[0] * 25;
                        table.intSlots[5] = table.intSlots[0] * 25;
                        table.intSlots[2] = table.intSlots[0] * 10;
                        table.intSlots[4] = table.intSlots[0] * 2;
                        // Row 0 activates slot 12 directly. Any other row opens that tab and shows
                        // the game there on the owner's board (22), seat views (27) and header (29).
                        if ((byte) table.limit == 0) {
                            table.slots[5] = (Entity) table.slots[12];
                            ActionDispatcher.processAction((Entity) table.slots[5]);
                        } else {
                            Registry.enterPhase((byte) table.limit, table);
                            Entity owner = (Entity) table.slots[4];
                            ActionDispatcher.processTurn((Entity) owner.slots[22]);
                            ActionDispatcher.processTurn((Entity) owner.slots[27]);
                            ActionDispatcher.processTurn((Entity) owner.slots[29]);
                        }
                        // The table's index becomes the action of the part now in slots[5], and
                        // the root panel's slots[8] gets flag 1.
                        setAction((byte) table.index, (Entity) table.slots[5]);
                        ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]).flag = 1;
                    }
                    // Every pass, first or not, sets the local seat's source from resource 3 and
                    // processes the queue with slots[27].
                    ActionProcessor.setSource((Buffer) Registry.getResource(3, (Entity) node.slots[3]), Registry.findLocalSeat((Entity) ((Entity) node.slots[28]).slots[18]));
                    ActionDispatcher.processQueue((Entity) node.slots[28], (Entity) node.slots[27]);
                    return;
                }
            case 162:
                Registry.setTab(0, node);
                return;
            case 169:
                return;
            case 171:
                ActionProcessor.postRunDynamic(node);
                dispatch(0, false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
                ActionProcessor.showScreen((byte) 6, (byte) 1, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0]);
                return;
            case 201:
                {
                    ActionDispatcher.resetNode(node);
                    // The selection is the position of the current language in the node's list;
                    // type-15 nodes send state -65 to slots[6], other types -63.
                    int selection = ActionProcessor.indexOfLanguage((int) ActionDispatcher.getLanguage(), node);
                    node.intSlots[6] = selection;
                    int index = Registry.computeIndex((Entity) node.slots[15], 0, node.intSlots[6]);
                    node.intSlots[7] = index;
                    if (Registry.getType(node) == 15) {
                        ActionDispatcher.setState(-65, (Entity) node.slots[6]);
                    } else {
                        ActionDispatcher.setState(-63, (Entity) node.slots[6]);
                    }
                    // The code pushed is the language of the command held in shortSlots[5] of the
                    // list's current entry.
                    Registry.pushCode(ActionProcessor.languageOfCommand((int) getChild(((Entity) node.slots[15]).intSlots[2], (Entity) node.slots[15]).shortSlots[5]), node);
                    return;
                }
            default:
                {
                    // Dialog types: stage 2, and the content in slots[6], when it has a parent,
                    // goes back to the position saved in slots[7] at the end of an earlier pass.
                    setStage((byte) 2, node);
                    if ((Entity) node.slots[6] != null && (Entity) ((Entity) node.slots[6]).slots[1] != null) {
                        ActionProcessor.setLimits(((short[]) node.slots[7])[0], ((short[]) node.slots[7])[1], (Entity) node.slots[6]);
                    }
                    switch (node.mode) {
                        case 6:
                            // Mode 6 puts into resource 5 of its bundle the text its index selects
                            // from slots[8].
                            Registry.setText((Entity) Registry.getResource(5, (Entity) ((Entity) node.slots[2]).slots[0]),
                                    (Buffer) Registry.getResource(0 + (byte) node.index, (Entity) ((Entity) node.slots[8]).slots[0]), false);
                            break;
                        case 39:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity titleLabel = (Entity) Registry.getResource(7, screen);
                                Entity iconHolder = (Entity) Registry.getResource(10, screen);
                                Entity nameLabel = (Entity) Registry.getResource(8, screen);
                                Entity textBox = (Entity) Registry.getResource(9, screen);
                                Entity strings = (Entity) ((Entity) node.slots[8]).slots[0];
                                int titleIndex;
                                // Mode 39 shows one trophy, numbered by cursor: title 1 when index
                                // is nonzero and 0 otherwise.
                                if (node.index != 0) {
                                    titleIndex = 1;
                                } else {
                                    titleIndex = 0;
                                }
                                Buffer title = (Buffer) Registry.getResource(0 + titleIndex, strings);
                                int locked;
                                // locked holds only when index is 0 and the flag for that trophy
                                // in the root panel's slots[22] is false.
                                if (node.index == 0 && !((boolean[]) ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[22]).slots[0])[(byte) node.cursor]) {
                                    locked = 1;
                                } else {
                                    locked = 0;
                                }
                                int iconBase = 0;
                                // The icon base follows the trophy colour: 0 gives 50, 1 gives 56,
                                // 2 gives 59 and 3 gives 53; the picture is base + 2 when locked
                                // and base + 1 otherwise.
                                switch (Registry.getTrophyColor((byte) node.cursor)) {
                                    case 0:
                                        iconBase = 50;
                                        break;
                                    case 1:
                                        iconBase = 56;
                                        break;
                                    case 2:
                                        iconBase = 59;
                                        break;
                                    case 3:
                                        iconBase = 53;
                                        break;
                                    default:
                                        break;
                                }
                                Entity icon = (Entity) Registry.getResource(iconBase, strings);
                                int iconOffset;
                                if (locked != 0) {
                                    iconOffset = 2;
                                } else {
                                    iconOffset = 1;
                                }
                                byte[] iconData = (byte[]) Registry.getResource(iconBase + iconOffset, strings);
                                Buffer name = (Buffer) Registry.getResource(2 + (byte) node.cursor, strings);
                                // Texts come from 34 + cursor when locked and 18 + cursor
                                // otherwise. Example: cursor 3 unlocked reads text 21.
                                int textBase;
                                if (locked != 0) {
                                    textBase = 34;
                                } else {
                                    textBase = 18;
                                }
                                Buffer text = (Buffer) Registry.getResource(textBase + (byte) node.cursor, strings);
                                ActionDispatcher.assignSource(title, titleLabel);
                                ActionDispatcher.writeBytes(iconData, icon);
                                ActionProcessor.attachTo(icon, iconHolder);
                                ActionDispatcher.assignSource(name, nameLabel);
                                Registry.setText(textBox, text, true);
                                // When the text box's scroll bar (child 1) is not active, the
                                // footer is moved right under the text and centred in the content.
                                if (!ActionProcessor.isActive(Registry.childAt(1, textBox))) {
                                    Entity footer = (Entity) Registry.getResource(6, screen);
                                    short footerTop = (short) (getKind(textBox) + ActionDispatcher.getHeight(textBox));
                                    Registry.setSize(ActionProcessor.entry(footer), footerTop, footer);
                                    ActionDispatcher.alignCenter(footer, (Entity) node.slots[6]);
                                }
                                // A nonzero index also plays cue 1.
                                if (node.index != 0) {
                                    dispatch(1, false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
                                }
                                break;
                            }
                        case 57:
                            // Mode 57 sets resource 5 of its bundle to the buffer held in
                            // slots[8].
                            Registry.setText((Entity) Registry.getResource(5, (Entity) ((Entity) node.slots[2]).slots[0]), (Buffer) node.slots[8], false);
                            break;
                        case 65:
                            {
                                node.slots[8] = (Entity) ((Entity) node.slots[2]).slots[0];
                                // The list the rows go in is object 5 of its entry.
                                node.slots[9] = (Entity) Registry.getResource(5, (Entity) node.slots[8]);
                                Entity firstRow = Registry.childAt(0, (Entity) node.slots[9]);
                                node.slots[10] = firstRow;
                                node.intSlots[2] = 0;
                                // A nonzero index lists 13 rows and index 0 lists 4; the list is
                                // slots[9] and its first row slots[10].
                                if (node.index != 0) {
                                    ActionDispatcher.setCapacity(13, (Entity) node.slots[9]);
                                } else {
                                    ActionDispatcher.setCapacity(4, (Entity) node.slots[9]);
                                }
                                if (node.index != 0) {
                                    // Items 23 to 31, with texts placed at 11 to 18, are added
                                    // only for a nonzero index: the kind-2 buy-in, the blinds, 5
                                    // units and the five settings.
                                    ActionProcessor.appendItem(23, node);
                                    Buffer score = stringToBytes("");
                                    appendBytes(new Buffer(getBuyIn(node.intSlots[1], 2)).data, score);
                                    ActionDispatcher.assignSourceAt(11, score, node);
                                    ActionProcessor.appendItem(24, node);
                                    Buffer ratio = stringToBytes("");
                                    // The blind line reads small / big, the small being half the
                                    // big with integer division. Example: a big blind of 100 gives
                                    // 50 / 100.
                                    appendBytes(new Buffer(Registry.computeBigBlind(node.intSlots[1], 0, 2, false) / 2).data, ratio);
                                    appendBytes(stringToBytes(" / ").data, ratio);
                                    appendBytes(new Buffer(Registry.computeBigBlind(node.intSlots[1], 0, 2, false)).data, ratio);
                                    ActionDispatcher.assignSourceAt(12, ratio, node);
                                    ActionProcessor.appendItem(25, node);
                                    Buffer unit = (Buffer) Registry.getResource(32, (Entity) node.slots[8]);
                                    Buffer amount = stringToBytes("");
                                    appendBytes(new Buffer(5).data, amount);
                                    appendBytes(stringToBytes(" ").data, amount);
                                    appendBytes(unit.data, amount);
                                    ActionDispatcher.assignSourceAt(13, amount, node);
                                    ActionProcessor.appendItem(26, node);
                                    Buffer firstSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 0)).data, firstSetting);
                                    ActionDispatcher.assignSourceAt(14, firstSetting, node);
                                    ActionProcessor.appendItem(27, node);
                                    Buffer secondSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 1)).data, secondSetting);
                                    ActionDispatcher.assignSourceAt(15, secondSetting, node);
                                    ActionProcessor.appendItem(28, node);
                                    Buffer thirdSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 2)).data, thirdSetting);
                                    ActionDispatcher.assignSourceAt(16, thirdSetting, node);
                                    ActionProcessor.appendItem(29, node);
                                    Buffer fourthSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 3)).data, fourthSetting);
                                    ActionDispatcher.assignSourceAt(17, fourthSetting, node);
                                    ActionProcessor.appendItem(30, node);
                                    Buffer fifthSetting = stringToBytes("");
                                    appendBytes(new Buffer(ActionProcessor.readSetting(node.intSlots[1], 4)).data, fifthSetting);
                                    ActionDispatcher.assignSourceAt(18, fifthSetting, node);
                                    ActionProcessor.appendItem(31, node);
                                }
                                // These rows come for every index: intSlots[1]'s number, the
                                // kind-1 buy-in, the blinds and 10 units, at text places 7 to 10.
                                ActionDispatcher.assignSourceAt(7, Registry.numberText(node.intSlots[1]), node);
                                ActionProcessor.appendItem(19, node);
                                Buffer score = stringToBytes("");
                                appendBytes(new Buffer(getBuyIn(node.intSlots[1], 1)).data, score);
                                ActionDispatcher.assignSourceAt(8, score, node);
                                ActionProcessor.appendItem(20, node);
                                Buffer ratio = stringToBytes("");
                                appendBytes(new Buffer(Registry.computeBigBlind(node.intSlots[1], 0, 1, false) / 2).data, ratio);
                                appendBytes(stringToBytes(" / ").data, ratio);
                                appendBytes(new Buffer(Registry.computeBigBlind(node.intSlots[1], 0, 1, false)).data, ratio);
                                ActionDispatcher.assignSourceAt(9, ratio, node);
                                ActionProcessor.appendItem(21, node);
                                Buffer unit = (Buffer) Registry.getResource(32, (Entity) node.slots[8]);
                                Buffer amount = stringToBytes("");
                                appendBytes(new Buffer(10).data, amount);
                                appendBytes(stringToBytes(" ").data, amount);
                                appendBytes(unit.data, amount);
                                ActionDispatcher.assignSourceAt(10, amount, node);
                                ActionProcessor.appendItem(22, node);
                                short rowsHeight = ActionDispatcher.getHeight((Entity) node.slots[10]);
                                Entity scrollBar = Registry.childAt(1, (Entity) node.slots[9]);
                                short barHeight = ActionDispatcher.getHeight(scrollBar);
                                // Rows are 51 pixels high. When more rows are wanted than fit, the
                                // list keeps its height and the scroll bar goes to its bottom;
                                // otherwise the list, its frame and the bar shrink to maxRows rows
                                // and the frame is centred in its outer parent. Example: 4 rows
                                // give a list 204 high.
                                int visibleRows = rowsHeight / 51;
                                int maxRows;
                                if (node.index != 0) {
                                    maxRows = 13;
                                } else {
                                    maxRows = 4;
                                }
                                int listHeight;
                                if (maxRows > visibleRows) {
                                    listHeight = 51 * visibleRows;
                                    ActionProcessor.setLimits(Registry.getX(scrollBar), (short) (ActionDispatcher.getHeight((Entity) node.slots[9]) - barHeight), scrollBar);
                                } else {
                                    Entity frame = (Entity) ((Entity) node.slots[9]).slots[1];
                                    Entity outer = (Entity) frame.slots[1];
                                    listHeight = 51 * maxRows;
                                    ActionProcessor.setLimits(Registry.getX(scrollBar), (short) (listHeight - barHeight), scrollBar);
                                    Entity table = (Entity) node.slots[9];
                                    Registry.setSize(ActionProcessor.entry((Entity) node.slots[9]), (short) listHeight, table);
                                    Registry.setSize(ActionProcessor.entry((Entity) node.slots[9]), (short) (listHeight + getKind((Entity) node.slots[9])), frame);
                                    ActionProcessor.setLimits((short) ((ActionProcessor.entry(outer) - ActionProcessor.entry(frame)) / 2), (short) ((ActionDispatcher.getHeight(outer) - ActionDispatcher.getHeight(frame)) / 2), frame);
                                }
                                Entity rows = (Entity) node.slots[10];
                                Registry.setSize(ActionProcessor.entry((Entity) node.slots[10]), (short) listHeight, rows);
                                Entity list = (Entity) node.slots[9];
                                int skippedRows;
                                // Index 0 starts the list moved past 9 rows (459 pixels), along y
                                // when the list's shortSlots[1] is set and along x otherwise.
                                if (node.index != 0) {
                                    skippedRows = 0;
                                } else {
                                    skippedRows = 9;
                                }
                                short shift = (short) (51 * skippedRows);
                                short shiftX = 0;
                                short shiftY = 0;
                                if (list.shortSlots[1] != 0) {
                                    shiftY = shift;
                                } else {
                                    shiftX = shift;
                                }
                                setPhase(shiftX, shiftY, (Entity) list.slots[7]);
                                break;
                            }
                        case 93:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                // The row of buttons is object 6 of its entry.
                                node.slots[8] = (Entity) Registry.getResource(6, screen);
                                Entity firstCounter = (Entity) Registry.getResource(7, screen);
                                Entity secondCounter = (Entity) Registry.getResource(8, screen);
                                // The two counters take the low bytes of intSlots[4] and
                                // intSlots[2] as priorities.
                                ActionDispatcher.setPriority((short) (byte) node.intSlots[4], firstCounter);
                                ActionDispatcher.setPriority((short) (byte) node.intSlots[2], secondCounter);
                                // With intSlots[1] other than -1, the two buttons read texts and
                                // widths from resources intSlots[1] to intSlots[1] + 3, both take
                                // the larger width, and the button row, that width plus a margin
                                // on each side, is centred horizontally.
                                if (node.intSlots[1] != -1) {
                                    Entity page = (Entity) ((Entity) node.slots[2]).slots[0];
                                    Entity firstBox = (Entity) Registry.getResource(7, page);
                                    Entity secondBox = (Entity) Registry.getResource(8, page);
                                    Buffer firstText = (Buffer) Registry.getResource(node.intSlots[1], page);
                                    int firstWidth = (Integer) Registry.getResource(node.intSlots[1] + 1, page);
                                    Buffer secondText = (Buffer) Registry.getResource(node.intSlots[1] + 2, page);
                                    int secondWidth = (Integer) Registry.getResource(node.intSlots[1] + 3, page);
                                    if (firstWidth > secondWidth) {
                                        secondWidth = firstWidth;
                                    }
                                    short width = (short) secondWidth;
                                    Entity firstLabel = Registry.childAt(0, firstBox);
                                    Entity secondLabel = Registry.childAt(0, secondBox);
                                    short margin = ActionProcessor.entry(Registry.childAt(0, Registry.childAt(1, (Entity) node.slots[8])));
                                    Registry.setSize(width, ActionDispatcher.getHeight(firstLabel), firstLabel);
                                    ActionDispatcher.assignSource(firstText, firstLabel);
                                    Registry.setSize(width, ActionDispatcher.getHeight(firstBox), firstBox);
                                    Registry.setSize(width, ActionDispatcher.getHeight(secondLabel), secondLabel);
                                    ActionDispatcher.assignSource(secondText, secondLabel);
                                    Registry.setSize(width, ActionDispatcher.getHeight(secondBox), secondBox);
                                    Entity buttons = (Entity) node.slots[8];
                                    Registry.setSize((short) (width + 2 * margin), ActionDispatcher.getHeight((Entity) node.slots[8]), buttons);
                                    Entity sameButtons = (Entity) node.slots[8];
                                    ActionProcessor.setLimits((short) ((ActionProcessor.entry((Entity) node.slots[3]) - (width + 2 * margin)) / 2), getKind((Entity) node.slots[8]), sameButtons);
                                }
                                // A missing message falls back to resource intSlots[3].
                                if ((Buffer) node.slots[9] == null) {
                                    Buffer defaultMessage = (Buffer) Registry.getResource(node.intSlots[3], screen);
                                    node.slots[9] = defaultMessage;
                                }
                                Entity textBox = (Entity) Registry.getResource(5, screen);
                                Entity buttons = (Entity) node.slots[8];
                                Buffer message = (Buffer) node.slots[9];
                                Entity line = ((Entity[]) textBox.slots[4])[0];
                                Registry.bindChild(null, line);
                                ActionDispatcher.assignSource(new Buffer(message), line);
                                // The text height is line.shortSlots[1] times
                                // findRecordByte(line); the line is unbound while its source is
                                // set and bound again afterwards.
                                short textHeight = (short) (line.shortSlots[1] * ActionProcessor.findRecordByte(line));
                                Registry.setSize(Registry.newPoint(ActionProcessor.entry(textBox), ActionDispatcher.getHeight(textBox))[0], textHeight, textBox);
                                Registry.bindChild(textBox, line);
                                short left = Registry.newPoint(Registry.getX(textBox), getKind(textBox))[0];
                                Entity container = (Entity) textBox.slots[1];
                                // The text box and the buttons are centred vertically as one block
                                // with a 5-pixel gap. Example: a container 200 high, text 60 and
                                // buttons 30 give a top of (200 - 95) / 2 = 52.
                                ActionProcessor.setLimits(left, (short) ((Registry.newPoint(ActionProcessor.entry(container), ActionDispatcher.getHeight(container))[1] - (textHeight + Registry.newPoint(ActionProcessor.entry(buttons), ActionDispatcher.getHeight(buttons))[1] + 5)) / 2),
                                        textBox);
                                ActionProcessor.setLimits(Registry.newPoint(Registry.getX(buttons), getKind(buttons))[0], (short) (Registry.newPoint(Registry.getX(textBox), getKind(textBox))[1] + textHeight + 5), buttons);
                                Registry.setText(textBox, message, false);
                                refreshRange(0, false, (Entity) node.slots[8]);
                                break;
                            }
                        case 96:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                boolean showOdds;
                                // Mode 96 shows the odds panel when offset is 7 and the hint panel
                                // otherwise.
                                if ((byte) node.offset == 7) {
                                    showOdds = true;
                                } else {
                                    showOdds = false;
                                }
                                boolean showing = showOdds;
                                Entity oddsPanel = (Entity) Registry.getResource(7, screen);
                                Registry.setVisible(showOdds, oddsPanel);
                                Entity hintPanel = (Entity) Registry.getResource(10, screen);
                                boolean showHint;
                                if (!showOdds) {
                                    showHint = true;
                                } else {
                                    showHint = false;
                                }
                                Registry.setVisible(showHint, hintPanel);
                                if (showing) {
                                    Entity table = (Entity) ActionDispatcher.getCurrentHand().slots[0];
                                    Cell action = (Cell) table.slots[3];
                                    Entity ratingLabel = (Entity) Registry.getResource(5, screen);
                                    int ratingText = 18;
                                    int strength = 0;
                                    byte street = streetIndex((byte) ActionDispatcher.getCurrentHand().offset);
                                    // A street of -1 takes the strength from a code lookup. A
                                    // negative value in slot 11 leaves strength at 0, which is the
                                    // lowest band.
                                    if (street == -1) {
                                        strength = ActionDispatcher.lookupCode(Registry.startingHandClass((byte[]) table.slots[0]));
                                    } else if (((int[]) table.slots[11])[street] >= 0) {
                                        if (((int[]) table.slots[10])[street] >= 0) {
                                            // The street's two values are read as fractions of 256,
                                            // and the second one fills part of the gap the first
                                            // leaves below 256. The product is taken in long
                                            // before the shift. Example: 128 and 128 give 128 +
                                            // (128 * 128 >> 8) = 192.
                                            strength = ((int[]) table.slots[11])[street] + (int) ((long) (256
                                                    - ((int[]) table.slots[11])[street]) * ((int[]) table.slots[10])[street] >> 8);
                                        } else {
                                            strength = ((int[]) table.slots[11])[street];
                                        }
                                    }
                                    // strength is out of 256, shown by percent bands
                                    int percent = strength * 100 >> 8;
                                    if (percent >= 40 && percent < 80) {
                                        ratingText = 19;
                                    } else if (percent >= 80) {
                                        ratingText = 20;
                                    }
                                    ActionDispatcher.assignSource((Buffer) Registry.getResource(ratingText, screen), ratingLabel);
                                    Entity actionLabel = (Entity) Registry.getResource(6, screen);
                                    Buffer actionName = (Buffer) Registry.getResource(11 + action.kind, screen);
                                    Buffer text = new Buffer();
                                    // Below 40 percent, actions other than kinds 0 and 1 get
                                    // resource 17 in front of their name; kinds 2, 3 and 4 add
                                    // their amount after a space.
                                    if (percent < 40 && action.kind != 0 && action.kind != 1) {
                                        appendBytes(((Buffer) Registry.getResource(17, screen)).data, text);
                                    }
                                    appendBytes(actionName.data, text);
                                    if (action.kind == 4 || action.kind == 3 || action.kind == 2) {
                                        appendBytes(stringToBytes(" ").data, text);
                                        appendBytes(new Buffer(action.value).data, text);
                                    }
                                    ActionDispatcher.assignSource(text, actionLabel);
                                    // The odds panel ends at the bottom of the action label and is
                                    // centred vertically in the content.
                                    int panelHeight = getKind(actionLabel) + ActionDispatcher.getHeight(actionLabel);
                                    Registry.setSize(ActionProcessor.entry(oddsPanel), (short) panelHeight, oddsPanel);
                                    ActionProcessor.setLimits(Registry.getX(oddsPanel), (short) ((ActionDispatcher.getHeight((Entity) node.slots[6]) - panelHeight) / 2), oddsPanel);
                                    break;
                                }
                                Entity hintBox = (Entity) Registry.getResource(9, screen);
                                Registry.setText(hintBox, (Buffer) Registry.getResource(21, screen), false);
                                Entity scrollBar = Registry.childAt(1, hintBox);
                                // With an inactive scroll bar, the hint box and its panel shrink
                                // to the height of the box's first text holder and the panel is
                                // centred vertically.
                                if (!ActionProcessor.isActive(scrollBar)) {
                                    Entity content = Registry.childAt(0, hintBox);
                                    short boxHeight = ActionDispatcher.getHeight(((Entity[]) hintBox.slots[4])[0]);
                                    Registry.setSize(ActionProcessor.entry(content), boxHeight, content);
                                    ActionProcessor.setLimits(Registry.getX(scrollBar), (short) (ActionDispatcher.getHeight(content) - ActionDispatcher.getHeight(scrollBar)), scrollBar);
                                    Registry.setSize(ActionProcessor.entry(hintBox), boxHeight, hintBox);
                                    Registry.setSize(ActionProcessor.entry(hintBox), (short) (getKind(hintBox) + ActionDispatcher.getHeight(hintBox)), hintPanel);
                                    ActionProcessor.setLimits(Registry.getX(hintPanel), (short) ((ActionDispatcher.getHeight((Entity) node.slots[6]) - ActionDispatcher.getHeight(hintPanel)) / 2), hintPanel);
                                }
                                break;
                            }
                        case 107:
                            // Mode 107 popups: intSlots[1] gets a per-offset number (2500, 3500,
                            // 1500, 3000 or 1000) and slots[6] the box to show.
                            switch ((byte) node.offset) {
                                case 13:
                                    {
                                        node.intSlots[1] = 2500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getResource(5, screen);
                                        node.slots[6] = box;
                                        Entity label = (Entity) Registry.getResource(6, screen);
                                        ActionDispatcher.assignSource(Registry.numberText(getVenue((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11])), label);
                                        break;
                                    }
                                case 14:
                                    {
                                        node.intSlots[1] = 3500;
                                        // 25 means no cue is triggered
                                        int cue = 25;
                                        Entity pot = (Entity) ((Entity) node.slots[8]).slots[7];
                                        Vector vector = new Vector<>(0, 32);
                                        // The pot's last round is intSlots[3] - 1; its winners are
                                        // collected and split it equally, integer division
                                        // dropping any remainder from the shown share.
                                        int round = pot.intSlots[3] - 1;
                                        ActionProcessor.collectBest(vector, round, pot);
                                        Entity winner = (Entity) vector.elementAt(0);
                                        // The winner's rank is the low four bits of its
                                        // intSlots[3]; its text is resource 32 + rank.
                                        byte rank = (byte) (winner.intSlots[3] & 0xf);
                                        int share = Registry.amountFor(round, pot) / vector.size();
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getResource(7, screen);
                                        node.slots[6] = box;
                                        Entity body = (Entity) Registry.getResource(8, screen);
                                        Entity roundLabel = (Entity) Registry.getResource(9, screen);
                                        // Round 0 hides the round label and moves the body down
                                        // 14; later rounds show text 42 + round - 1.
                                        if (round > 0) {
                                            ActionDispatcher.assignSource((Buffer) Registry.getResource(42 + (round - 1), screen), roundLabel);
                                            Registry.setVisible(true, roundLabel);
                                            setPhase((short) 0, (short) 0, body);
                                        } else {
                                            Registry.setVisible(false, roundLabel);
                                            setPhase((short) 0, (short) 14, body);
                                        }
                                        Buffer title;
                                        // Several winners give title 31 and no cue; a human winner
                                        // gives title 29 with cue 14 for rank 4 or more and 2
                                        // otherwise; any other winner gets its name with suffix
                                        // 30, and cue 13 when the local seat is editable.
                                        if (vector.size() > 1) {
                                            title = (Buffer) Registry.getResource(31, screen);
                                        } else if (ActionProcessor.isHumanSeat(winner)) {
                                            title = (Buffer) Registry.getResource(29, screen);
                                            if (rank >= 4) {
                                                cue = 14;
                                            } else {
                                                cue = 2;
                                            }
                                        } else {
                                            Buffer suffix = (Buffer) Registry.getResource(30, screen);
                                            Buffer name = new Buffer((Buffer) winner.slots[5]);
                                            title = name;
                                            appendBytes(suffix.data, name);
                                            if (ActionDispatcher.isEditable(Registry.findLocalSeat(pot))) {
                                                cue = 13;
                                            }
                                        }
                                        ActionDispatcher.assignSource(title, (Entity) Registry.getResource(10, screen));
                                        Entity shareLabel = (Entity) Registry.getResource(11, screen);
                                        ActionDispatcher.assignSource(new Buffer(share), shareLabel);
                                        Entity rankLabel = (Entity) Registry.getResource(12, screen);
                                        ActionDispatcher.assignSource((Buffer) Registry.getResource(32 + rank, screen), rankLabel);
                                        if (25 != cue) {
                                            Registry.playCue(cue, false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
                                        }
                                        vector.removeAllElements();
                                        break;
                                    }
                                case 15:
                                    {
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getResource(18, screen);
                                        node.slots[6] = box;
                                        Entity label = (Entity) Registry.getResource(19, screen);
                                        Buffer suffix = (Buffer) Registry.getResource(28, screen);
                                        // Offset 15 writes the table number followed by suffix 28.
                                        Buffer text = new Buffer(Registry.tableNumberText((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]));
                                        appendBytes(suffix.data, text);
                                        ActionDispatcher.assignSource(text, label);
                                        break;
                                    }
                                case 16:
                                    {
                                        // Offset 16 shows the hand's small blind and the big blind
                                        // as a / b.
                                        int current = Registry.getHandSmallBlind((Entity) node.slots[8]);
                                        int total = Registry.getBigBlind((Entity) node.slots[8]);
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getResource(15, screen);
                                        node.slots[6] = box;
                                        Entity titleLabel = (Entity) Registry.getResource(16, screen);
                                        ActionDispatcher.assignSource((Buffer) Registry.getResource(24, screen), titleLabel);
                                        Entity countLabel = (Entity) Registry.getResource(17, screen);
                                        Buffer text = stringToBytes("");
                                        appendBytes(new Buffer(current).data, text);
                                        appendBytes(stringToBytes(" / ").data, text);
                                        appendBytes(new Buffer(total).data, text);
                                        ActionDispatcher.assignSource(text, countLabel);
                                        break;
                                    }
                                case 18:
                                    {
                                        node.intSlots[1] = 3000;
                                        Entity box = (Entity) Registry.getResource(21, (Entity) ((Entity) node.slots[2]).slots[0]);
                                        node.slots[6] = box;
                                        Registry.playCue(24, false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
                                        break;
                                    }
                                case 20:
                                    {
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getResource(13, screen);
                                        node.slots[6] = box;
                                        Entity label = (Entity) Registry.getResource(14, screen);
                                        ActionDispatcher.assignSource((Buffer) Registry.getResource(26, screen), label);
                                        Registry.playCue(23, false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
                                        break;
                                    }
                                case 21:
                                    {
                                        node.intSlots[1] = 1000;
                                        Entity box = (Entity) Registry.getResource(20, (Entity) ((Entity) node.slots[2]).slots[0]);
                                        node.slots[6] = box;
                                        break;
                                    }
                                default:
                                    break;
                            }
                            break;
                        case 126:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                // Its parts, from its entry: 3 the choices, 4..8 the texts, 9 the
                                // amount's entry (the - of the slider), 10 the + entry; then the
                                // slider (ActionProcessor.tick 126) no longer waits for them.
                                if ((Entity[]) node.slots[17] == null) {
                                    node.slots[16] = (Entity) Registry.getResource(3, screen);
                                    node.slots[14] = (Entity) Registry.getResource(9, screen);
                                    node.slots[15] = (Entity) Registry.getResource(10, screen);
                                    node.slots[17] = new Entity[5];
                                    for (int k = 0; k < 5; k++)
                                        ((Entity[]) node.slots[17])[k] = (Entity) Registry.getResource(4 + k, screen);
                                    node.intSlots[2] = 0;
                                }
                                Entity current = ActionDispatcher.getCurrentHand();
                                Entity table = (Entity) current.slots[0];
                                Cell[] actions = (Cell[]) ((Entity) current.slots[0]).slots[4];
                                // intSlots[5] holds half the big blind; phase, cursor and index
                                // start at 0 and are set by the tests below.
                                int half = Registry.getBigBlind(current) / 2;
                                node.intSlots[5] = half;
                                node.phase = 0;
                                node.cursor = 0;
                                node.index = 0;
                                // The first two actions are copied into slots[11] and slots[10].
                                ActionProcessor.copyState(actions[0], (Cell) node.slots[11]);
                                ActionProcessor.copyState(actions[1], (Cell) node.slots[10]);
                                Buffer title;
                                // When action 1 is of kind 2, a value that leaves nothing of the
                                // table's intSlots[2] sets cursor and phase to 1 and is copied to
                                // slots[9]; otherwise its amount is shown in text 1.
                                if (((Cell) node.slots[10]).kind == 2) {
                                    if (table.intSlots[2] - ((Cell) node.slots[10]).value == 0) {
                                        node.cursor = 1;
                                        node.phase = 1;
                                        ActionProcessor.copyState((Cell) node.slots[10], (Cell) node.slots[9]);
                                    } else {
                                        ActionDispatcher.assignSource(new Buffer(((Cell) node.slots[10]).value), ((Entity[]) node.slots[17])[1]);
                                        Registry.setVisible(true, ((Entity[]) node.slots[17])[1]);
                                    }
                                    title = (Buffer) Registry.getResource(15, screen);
                                } else {
                                    title = (Buffer) Registry.getResource(14, screen);
                                    Registry.setVisible(false, ((Entity[]) node.slots[17])[1]);
                                }
                                ActionDispatcher.assignSource(title, ((Entity[]) node.slots[17])[0]);
                                // used counts the actions whose kind is not -1.
                                int used = 0;
                                for (int k = 0; k < 4; k++) {
                                    if (actions[k].kind != -1) {
                                        used++;
                                    }
                                }
                                // With all four used, equal third and fourth amounts copy the
                                // third into slots[9], [12] and [13] and set phase 1; different
                                // ones put the third in slots[13] and the fourth in slots[12] and
                                // slots[9], with label 16 for kind 3 or 17 otherwise and the
                                // third's amount shown.
                                if (used == 4) {
                                    Cell third = actions[2];
                                    if (third.value == actions[3].value) {
                                        ActionProcessor.copyState(third, (Cell) node.slots[9]);
                                        Cell target = (Cell) node.slots[13];
                                        ActionProcessor.copyState(ActionProcessor.copyState(third, (Cell) node.slots[12]), target);
                                        node.intSlots[4] = ((Cell) node.slots[13]).value;
                                        node.phase = 1;
                                    } else {
                                        Buffer label;
                                        if (third.kind == 3) {
                                            label = (Buffer) Registry.getResource(16, screen);
                                        } else {
                                            label = (Buffer) Registry.getResource(17, screen);
                                        }
                                        ActionProcessor.copyState(third, (Cell) node.slots[13]);
                                        ActionProcessor.copyState(actions[3], (Cell) node.slots[12]);
                                        ActionProcessor.copyState((Cell) node.slots[12], (Cell) node.slots[9]);
                                        node.intSlots[4] = ((Cell) node.slots[13]).value;
                                        ActionDispatcher.assignSource(label, ((Entity[]) node.slots[17])[2]);
                                        Entity amountLabel = ((Entity[]) node.slots[17])[3];
                                        ActionDispatcher.assignSource(new Buffer(node.intSlots[4]), amountLabel);
                                    }
                                } else if (used == 2 && table.intSlots[2] - ((Cell) node.slots[10]).value != 0) {
                                    node.index = 1;
                                    node.phase = 1;
                                } else {
                                    node.phase = 1;
                                    ActionProcessor.copyState((Cell) node.slots[10], (Cell) node.slots[9]);
                                }
                                Entity totalLabel = ((Entity[]) node.slots[17])[4];
                                ActionDispatcher.assignSource(new Buffer(((Cell) node.slots[9]).value), totalLabel);
                                // phase is still 0 only when all four actions are used, the
                                // third and fourth amounts differ, and the first action did not
                                // settle the choice. Only then is the amount box positioned.
                                if (node.phase == 0) {
                                    Buffer amountText = new Buffer(((Cell) node.slots[12]).value);
                                    Entity window = findElement(3047517);
                                    Entity font = (Entity) Registry.getResource(1, (Entity) window.slots[0]);
                                    ActionProcessor.releaseReference(window);
                                    // The width is measured with glyph 52 of font resource 1 from
                                    // element 3047517.
                                    int charWidth = glyphWidth((byte) 52, false, false, font);
                                    // right-align the amount at x = 103
                                    int left = 103 - length(amountText.data) * charWidth;
                                    // Example: a four-character amount with 7-pixel glyphs starts
                                    // at 103 - 28 = 75.
                                    Entity amountBox = (Entity) node.slots[14];
                                    ActionProcessor.setLimits((short) left, getKind((Entity) node.slots[14]), amountBox);
                                }
                                // The choices start on their first entry, as other lists do.
                                refreshRange(0, false, (Entity) node.slots[16]);
                                break;
                            }
                        case 170:
                            {
                                Entity list = (Entity) Registry.getResource(5, (Entity) ((Entity) node.slots[2]).slots[0]);
                                // Mode 170 lists 9 rows of 23 pixels, filled through
                                // Registry.populate.
                                node.intSlots[1] = 9;
                                ActionDispatcher.flushPending(node);
                                node.slots[8] = new Entity[9];
                                for (int k = 0; k < ((Entity[]) node.slots[8]).length; k++) {
                                    ((Entity[]) node.slots[8])[k] = null;
                                }
                                Registry.populate(9, 6, 0, (Entity) ((Entity) node.slots[2]).slots[0], list, (Entity[]) node.slots[8], false);
                                Entity rows = Registry.childAt(0, list);
                                short rowsHeight = ActionDispatcher.getHeight(rows);
                                Entity scrollBar = Registry.childAt(1, list);
                                short barHeight = ActionDispatcher.getHeight(scrollBar);
                                int visibleRows = rowsHeight / 23;
                                int rowCount = node.intSlots[1];
                                int listHeight;
                                // Too many rows keep the list's height and put the scroll bar at
                                // its bottom; otherwise the title and the list are moved as one
                                // block.
                                if (rowCount > visibleRows) {
                                    listHeight = 23 * visibleRows;
                                    ActionProcessor.setLimits(Registry.getX(scrollBar), (short) (ActionDispatcher.getHeight(list) - barHeight), scrollBar);
                                } else {
                                    Entity title = (Entity) Registry.getResource(15, (Entity) ((Entity) node.slots[2]).slots[0]);
                                    listHeight = 23 * rowCount;
                                    // center title and list vertically in the 324 pixel area below y = 15
                                    short titleTop = (short) (15 + (324 - (short) (ActionDispatcher.getHeight(title) + 10 + listHeight)) / 2);
                                    // Example: a title 20 high and 9 rows of 23 (207) give
                                    // titleTop = 15 + (324 - 237) / 2 = 58 and listTop = 88.
                                    short listTop = (short) (titleTop + ActionDispatcher.getHeight(title) + 10);
                                    ActionProcessor.setLimits(Registry.getX(title), titleTop, title);
                                    ActionProcessor.setLimits(Registry.getX(list), listTop, list);
                                    Registry.setSize(ActionProcessor.entry(list), (short) (listHeight + barHeight), list);
                                    ActionProcessor.setLimits(Registry.getX(scrollBar), (short) (ActionDispatcher.getHeight(list) - barHeight), scrollBar);
                                }
                                Registry.setSize(ActionProcessor.entry(rows), (short) listHeight, rows);
                                ActionDispatcher.updateVisibility(list);
                                updateRange(list);
                                break;
                            }
                        case 191:
                            switch ((byte) node.offset) {
                                case 8:
                                    {
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity window = findElement(1474605);
                                        Entity content = (Entity) window.slots[0];
                                        Entity frame = (Entity) Registry.getResource(194, content);
                                        node.slots[11] = frame;
                                        Registry.bindChild((Entity) node.slots[3], (Entity) node.slots[11]);
                                        ActionProcessor.setLimits((short) 5, (short) 5, (Entity) node.slots[11]);
                                        Entity header = (Entity) Registry.getResource(8, screen);
                                        Entity headerText = (Entity) Registry.getResource(9, screen);
                                        node.slots[12] = headerText;
                                        Registry.bindChild(header, (Entity) node.slots[12]);
                                        Entity background = (Entity) Registry.getResource(195, content);
                                        node.slots[9] = background;
                                        ActionDispatcher.attachTo((Entity) node.slots[12], (Entity) node.slots[9]);
                                        ActionProcessor.releaseReference(window);
                                        ActionDispatcher.loadLayer(7, 10, 12, node);
                                        Entity strings = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity gameMode = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[11];
                                        int iconIndex = -1;
                                        Entity icon = (Entity) Registry.getResource(16, strings);
                                        // The icon is 18 for alternate settings, 19 for kinds 0, 2
                                        // and 3 and 17 for kind 1; any other kind leaves -1.
                                        if (ActionProcessor.isAlternate(gameMode)) {
                                            iconIndex = 18;
                                        } else {
                                            switch (gameMode.intSlots[1]) {
                                                case 0:
                                                case 2:
                                                case 3:
                                                    iconIndex = 19;
                                                    break;
                                                case 1:
                                                    iconIndex = 17;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        ActionDispatcher.writeBytes((byte[]) Registry.getResource(iconIndex, strings), icon);
                                        Entity nameLabel = (Entity) Registry.getResource(15, strings);
                                        Entity timeLabel = (Entity) Registry.getResource(12, strings);
                                        Entity font = (Entity) timeLabel.slots[2];
                                        Buffer fullText = (Buffer) timeLabel.slots[3];
                                        // the range packed in slot 4 selects the part of the text that is shown
                                        Buffer shownText;
                                        if (timeLabel.cursor == 0) {
                                            shownText = fullText;
                                        } else {
                                            // slots[4] packs two 16-bit values per int. The start
                                            // is the low half of entry 0; the end is the low half
                                            // of entry 1 minus 1 when state is set, else the high
                                            // half of entry 0. Example: entry 0 of 0x00050002 with
                                            // state 0 shows characters 2 to 5.
                                            int start = ((int[]) timeLabel.slots[4])[0] & 0xffff;
                                            int end;
                                            if (timeLabel.state != 0) {
                                                end = (((int[]) timeLabel.slots[4])[1] & 0xffff) - 1;
                                            } else {
                                                end = ((int[]) timeLabel.slots[4])[0] >> 16;
                                            }
                                            shownText = new Buffer(fullText, start, end - start + 1);
                                        }
                                        // The label is sized to the measured shown text, the panel
                                        // to that width plus 75, the name label placed 5 pixels
                                        // after the label, and the panel centred in a width of
                                        // 290.
                                        Registry.setSize((short) ActionProcessor.measureText(shownText, 0, length(shownText.data), false, font), ActionDispatcher.getHeight(timeLabel), timeLabel);
                                        Entity panel = (Entity) Registry.getResource(11, strings);
                                        Registry.setSize((short) (ActionProcessor.entry(timeLabel) + 75), ActionDispatcher.getHeight(panel), panel);
                                        ActionProcessor.setLimits((short) (ActionProcessor.entry(timeLabel) + 5), getKind(nameLabel), nameLabel);
                                        ActionProcessor.setLimits((short) ((290 - ActionProcessor.entry(panel)) / 2), getKind(panel), panel);
                                        ActionDispatcher.updateTurn(ActionProcessor.indexOf((Entity) ((Entity) node.slots[8]).slots[0], (Entity) ((Entity) node.slots[8]).slots[7]), node);
                                        ActionDispatcher.refreshCurrent(175);
                                        break;
                                    }
                                case 9:
                                    {
                                        Entity root = Registry.getRoot();
                                        node.intSlots[1] = 1500;
                                        ActionDispatcher.loadLayer(0, 5, 6, node);
                                        byte seat = ActionProcessor.indexOf((Entity) ((Entity) node.slots[8]).slots[0], (Entity) ((Entity) node.slots[8]).slots[7]);
                                        byte frame = seat;
                                        // When the game kind is 0 the frame is seat + 2; frames 1
                                        // and 2 put the box at y 192 and all others at 101.
                                        if (((Entity) ((Entity) root.slots[9]).slots[11]).intSlots[1] == 0) {
                                            frame = (byte) (seat + 2);
                                        }
                                        int top;
                                        if (frame != 1 && frame != 2) {
                                            top = 101;
                                        } else {
                                            top = 192;
                                        }
                                        Entity box = (Entity) node.slots[6];
                                        ActionProcessor.setLimits(Registry.getX((Entity) node.slots[6]), (short) top, box);
                                        updateSeat(frame, node);
                                        break;
                                    }
                                case 10:
                                    {
                                        Entity game = ActionProcessor.getGame((Entity) ((Entity) Registry.getRoot().slots[9]).slots[8]);
                                        node.intSlots[1] = 1500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        Entity box = (Entity) Registry.getResource(7, screen);
                                        node.slots[6] = box;
                                        Entity bubble = (Entity) Registry.getResource(8, screen);
                                        Entity message = (Entity) Registry.getResource(13, screen);
                                        node.slots[10] = message;
                                        Registry.bindChild(bubble, (Entity) node.slots[10]);
                                        Entity players = (Entity) ((Entity) node.slots[8]).slots[7];
                                        byte seat = ActionProcessor.indexOf(ActionDispatcher.getLastChild((Entity) node.slots[8]), players);
                                        Buffer text;
                                        if (ActionProcessor.isReady(findByType(seat, (Entity) game.slots[18]))) {
                                            text = (Buffer) Registry.getResource(7,
                                                    (Entity) ((Entity) ((Entity[]) Registry.getSeatViews((Entity) node.slots[0]).slots[5])[seat].slots[11]).slots[0]);
                                        } else {
                                            text = (Buffer) Registry.getResource(14, screen);
                                        }
                                        ActionDispatcher.assignSource(text, (Entity) node.slots[10]);
                                        ActionDispatcher.updateTurn(seat, node);
                                        ActionDispatcher.attachFrame(bubble, node);
                                        break;
                                    }
                                case 11:
                                    {
                                        Entity root = Registry.getRoot();
                                        Entity game = ActionProcessor.getGame((Entity) ((Entity) root.slots[9]).slots[8]);
                                        byte opcode = ActionProcessor.phaseIndex((Entity) game.slots[5]);
                                        node.intSlots[1] = 2500;
                                        Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                        byte seat = (byte) ((Entity) game.slots[18]).flag;
                                        Entity seatStrings = (Entity) ((Entity) ((Entity[]) Registry.getSeatViews((Entity) node.slots[0]).slots[5])[seat].slots[11]).slots[0];
                                        Entity box = (Entity) Registry.getResource(7, screen);
                                        node.slots[6] = box;
                                        Entity bubble = (Entity) Registry.getResource(8, screen);
                                        Entity message = (Entity) Registry.getResource(13, screen);
                                        node.slots[10] = message;
                                        Registry.bindChild(bubble, (Entity) node.slots[10]);
                                        int textIndex;
                                        // Opcode 2 picks text 8 at venue 4 and a random text 2 to
                                        // 5 elsewhere; other opcodes use text 6.
                                        if (opcode == 2) {
                                            if (getVenue((Entity) ((Entity) root.slots[9]).slots[11]) == 4) {
                                                textIndex = 8;
                                            } else {
                                                textIndex = 2 + randomBetween((short) 0, (short) 3);
                                            }
                                        } else {
                                            textIndex = 6;
                                        }
                                        ActionDispatcher.assignSource((Buffer) Registry.getResource(textIndex, seatStrings), (Entity) node.slots[10]);
                                        ActionDispatcher.updateTurn(seat, node);
                                        ActionDispatcher.attachFrame(bubble, node);
                                        break;
                                    }
                                default:
                                    break;
                            }
                            break;
                        case 203:
                            {
                                Entity screen = (Entity) ((Entity) node.slots[2]).slots[0];
                                Entity titleLabel = (Entity) Registry.getResource(7, screen);
                                Entity iconHolder = (Entity) Registry.getResource(10, screen);
                                Entity nameLabel = (Entity) Registry.getResource(8, screen);
                                Entity textBox = (Entity) Registry.getResource(9, screen);
                                Entity strings = (Entity) ((Entity) node.slots[8]).slots[0];
                                Buffer title = (Buffer) Registry.getResource(0, strings);
                                // The icon is resource 3 + intSlots[1] - 1, so intSlots[1] of 1
                                // gives icon 3.
                                Entity icon = (Entity) Registry.getResource(3 + (node.intSlots[1] - 1), strings);
                                Buffer name = (Buffer) Registry.getResource(1, strings);
                                ActionDispatcher.assignSource(title, titleLabel);
                                ActionProcessor.attachTo(icon, iconHolder);
                                ActionDispatcher.assignSource(name, nameLabel);
                                // The [CASINO] token in template 2 is replaced by intSlots[1]'s
                                // number text; replaceSubstring changes only the first occurrence.
                                Buffer token = new Buffer(stringToBytes("[CASINO]"));
                                Buffer template = (Buffer) Registry.getResource(2, (Entity) ((Entity) node.slots[8]).slots[0]);
                                Buffer amount = Registry.numberText(node.intSlots[1]);
                                Buffer text = new Buffer(template);
                                replaceSubstring(text, token, amount);
                                Registry.setText(textBox, text, true);
                                if (!ActionProcessor.isActive(Registry.childAt(1, textBox))) {
                                    Entity footer = (Entity) Registry.getResource(6, screen);
                                    short footerTop = (short) (getKind(textBox) + ActionDispatcher.getHeight(textBox));
                                    Registry.setSize(ActionProcessor.entry(footer), footerTop, footer);
                                    ActionDispatcher.alignCenter(footer, (Entity) node.slots[6]);
                                }
                                dispatch(1, false, (Entity) ((Entity) Registry.getRoot().slots[9]).slots[14]);
                                break;
                            }
                        default:
                            break;
                    }
                    ((short[]) node.slots[7])[0] = Registry.getX((Entity) node.slots[6]);
                    ((short[]) node.slots[7])[1] = getKind((Entity) node.slots[6]);
                    // The content's position, just saved into slots[7], is what the next pass
                    // restores before the content is zeroed at the end here; the layout frame then
                    // takes the content's bounds.
                    Entity layout = (Entity) node.slots[3];
                    setBoundsFromArray(ActionDispatcher.getBounds((Entity) node.slots[6]), layout);
                    short mode = node.mode;
                    int softKeys;
                    // Soft keys: 15 for modes 126 and 96, 16 for mode 191 at offsets 8 to 11, 15
                    // or 14 for the listed mode-107 offsets, and 79 for everything else.
                    if (mode != 126 && mode != 96) {
                        if (mode != 191) {
                            if (mode != 107) {
                                softKeys = 79;
                            } else {
                                switch ((byte) node.offset) {
                                    case 13:
                                    case 15:
                                        softKeys = 15;
                                        break;
                                    case 14:
                                    case 16:
                                    case 18:
                                    case 20:
                                    case 21:
                                        softKeys = 14;
                                        break;
                                    default:
                                        softKeys = 79;
                                        break;
                                }
                            }
                        } else {
                            switch ((byte) node.offset) {
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    softKeys = 16;
                                    break;
                                default:
                                    softKeys = 79;
                                    break;
                            }
                        }
                    } else {
                        softKeys = 15;
                    }
                    Entity style = (Entity) ((Entity) node.slots[1]).slots[0];
                    short[] colors = (short[]) Registry.getResource(2, style);
                    ((Entity) node.slots[3]).slots[6] = colors;
                    ((Entity) node.slots[3]).intSlots[0] = softKeys;
                    short[] frameColors;
                    // Frame colours are style resource 1 when flag 8 is set on the frame and
                    // resource 0 otherwise.
                    if (ActionDispatcher.hasFlags(8, (Entity) node.slots[3])) {
                        frameColors = (short[]) Registry.getResource(1, style);
                    } else {
                        frameColors = (short[]) Registry.getResource(0, style);
                    }
                    Entity frame = (Entity) node.slots[3];
                    frame.slots[5] = frameColors;
                    ActionProcessor.layoutBounds(frame);
                    Registry.bindChild((Entity) node.slots[3], (Entity) node.slots[6]);
                    short x = Registry.getX((Entity) node.slots[6]);
                    short y = getKind((Entity) node.slots[6]);
                    short width = ActionProcessor.entry((Entity) node.slots[6]);
                    short height = ActionDispatcher.getHeight((Entity) node.slots[6]);
                    // The shared overlay's short array receives three rows through packSamples: a
                    // zero-width band 28 high centred in the content with value 0, the same band
                    // across the full width with value 62, and the whole content rectangle with
                    // value 125.
                    Entity overlay = getSharedTemp();
                    short[] regions = getWidths(overlay);
                    // rect is x, y, width, height
                    int[] rect = new int[4];
                    // Example: x 10, y 20, width 100 and height 60 give a first row of 60, 36, 0,
                    // 28.
                    rect[0] = x + width / 2;
                    rect[1] = y + (height - 28) / 2;
                    rect[2] = 0;
                    rect[3] = 28;
                    packSamples(0, 0, rect, regions);
                    // The second row keeps y and height from the first, the 28-pixel band.
                    rect[0] = x;
                    rect[2] = width;
                    packSamples(1, 62, rect, regions);
                    rect[0] = x;
                    rect[1] = y;
                    rect[2] = width;
                    rect[3] = height;
                    packSamples(2, 125, rect, regions);
                    ActionDispatcher.attachTo((Entity) node.slots[3], overlay);
                    storeShorts(regions, overlay);
                    // The content is then moved to 0,0 inside the frame and hidden.
                    ActionProcessor.setLimits((short) 0, (short) 0, (Entity) node.slots[6]);
                    Registry.setVisible(false, (Entity) node.slots[6]);
                    return;
                }
        }
    }

    public static void setScreenActive(boolean active, Entity screen)
    {
        // No change means no work; only switching on activates the screen, and both directions get
        // a layout pass.
        if((short)(active ? 1 : 0) == screen.cursor)
            return;
        screen.cursor = (short)(active ? 1 : 0);
        if(screen.cursor != 0)
            Registry.activate(screen);
        ActionProcessor.layoutBounds(screen);
    }

    private static void attachChild(Entity child, Entity parent)
    {
        short mode = parent.mode;
        // Every mode ends with child in parent.slots[1].
        if(mode != 10 && mode != 79 && mode != 111 && mode != 133)
        {
            parent.slots[1] = child;
            return;
        }
        parent.slots[1] = child;
    }

    public static int getPlayerState(Entity node)
    {
        int i = 0;
        // Read under Registry.getLock; 0 stands for no player.
        synchronized(Registry.getLock())
        {
            if((Player)node.slots[2] != null)
                i = ((Player)node.slots[2]).getState();
        }
        return i;
    }

    public static boolean bytesMatch(Buffer a, Buffer b)
    {
        // Strings are compared up to their terminators, so two empty strings match and a length
        // difference fails before any byte is compared.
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
     * Only the low four bits of each entry count. The table holds 13 keySamples, so each masked
     * value must lie in 0..12; a value of 13, 14 or 15 throws ArrayIndexOutOfBoundsException.
     * Example: {3, 0x13, 7} with count 3 returns true, since 0x13 masks to 3.
     */
    public static boolean hasRepeatedNibble(byte nibbles[], int count)
    {
        int counts[] = new int[13];
        for(int i = 0; i < 13; i++)
            counts[i] = 0;

        for(int i = 0; i < count; i++)
        {
            int n = nibbles[i] & 0x0F;
            counts[n]++;
            if(counts[n] > 1)
                return true;
        }

        return false;
    }

    public static void initNodeByType(Entity node)
    {
        // Attaches the resources a node needs before handleEvent lays it out; most dialog types
        // load their bundle only while slots[2] is empty, so repeated calls reuse it.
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
            // Modes 107, 117 and 191 with a positive intSlots[2] only rejoin the timeline and skip
            // preparation.
            if(node.intSlots[2] > 0)
            {
                ActionDispatcher.addChildIfAbsent(node, (Entity)Registry.getRoot().slots[6]);
                return;
            }
            Registry.prepare(node);
            if((Entity)node.slots[2] == null)
            {
                // Mode 191 uses bundle 2621520, modes 107 and 117 bundle 2588751.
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
            // The five entities are built only when the first place is empty, entity i from
            // resource 63 + 4i of the element's root.
            if(((Entity[])node.slots[0])[0] == null)
            {
                for(int i = 0; i < 5; i++)
                    ((Entity[])node.slots[0])[i] = new Entity(root, 63 + i * 4, 41);

            }
            ActionProcessor.releaseReference(bundle);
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
            // The table screen keeps the current hand in slots[30], its seat list in slots[31] and
            // the game in slots[28].
            node.slots[30] = ActionDispatcher.getCurrentHand();
            node.slots[31] = (Entity)((Entity)node.slots[30]).slots[7];
            Entity res = ActionProcessor.getGame((Entity)((Entity)root.slots[9]).slots[8]);
            node.slots[28] = res;
            node.slots[25] = findElement(196614);
            Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[14];
            Registry.attach((Entity)node.slots[25], dispatcher);
            Entity created = new Entity(59);
            node.slots[22] = created;
            created = new Entity(172);
            node.slots[27] = created;
            created = new Entity(70);
            node.slots[29] = created;
            Entity panel = (Entity)node.slots[27];
            // The seat views (type 172) and the header (type 70) are built by allocateChildren or
            // setupPanel depending on mode; slots[22] goes through initNodeByType in between.
            if(panel.mode != 70)
                allocateChildren(panel);
            else
                ActionProcessor.setupPanel(panel);
            initNodeByType((Entity)node.slots[22]);
            panel = (Entity)node.slots[29];
            if(panel.mode != 70)
                allocateChildren(panel);
            else
                ActionProcessor.setupPanel(panel);
            int count = ActionProcessor.lastIndex((Entity)node.slots[31]);
            // Every seat of the hand's list is assigned to the seat views by its number.
            for(int i = 0; i < count; i++)
                ActionDispatcher.assign(findByType((byte)i, (Entity)node.slots[31]), (byte)i, (Entity)node.slots[27]);

            Entity bundle = findElement(1114146);
            // Places 1 and 2 of slots[15]'s list are filled with sizes 24 and 22.
            fillEntries((Entity)bundle.slots[0], (byte)1, 24, 1, (Entity)node.slots[15]);
            fillEntries((Entity)bundle.slots[0], (byte)2, 22, 1, (Entity)node.slots[15]);
            ActionProcessor.releaseReference(bundle);
            return;
        }

        case 73: // 'I'
        default:
            ActionDispatcher.attachLayer(node);
            // Modes 73 and 143 get no header; others get a new type-37 header, and then the header
            // and slots[14] are initialised in turn.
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
            Entity panel = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
            fillEntries((Entity)node.slots[3], (byte)7, 3, 1, panel);
            return;
        }

        case 22: // '\026'
            return;

        case 171: 
        {
            // Mode 171 first switches the root's shorts to set 1 through configureMode.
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
            // Ten entries from resources 202 to 211 go in slots[5]; slots[4] is a new group on
            // channel 20 with 350.
            node.slots[5] = new Entity[10];
            for(int i = 0; i < 10; i++)
                ((Entity[])node.slots[5])[i] = (Entity)Registry.getResource(202 + i, root);

            Entity res = new Entity(10, 134);
            node.slots[4] = res;
            ActionDispatcher.createSlot((byte)20, (Entity)node.slots[4], 350, (Entity)node.slots[0]);
            ActionProcessor.releaseReference(bundle);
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

    public static void storeShorts(short values[], Entity entity)
    {
        // Descends slots[0] until a mode-45 entity and stores the array in its slots[2], the slot
        // getWidths and linkTo read.
        if(entity.mode != 45)
        {
            storeShorts(values, (Entity)entity.slots[0]);
        } else
        {
            entity.slots[2] = values;
            return;
        }
    }

    public static void stepNode(Entity node)
    {
        // The acting seat is slots[0], and its cell kind decides the action. cur is the cue to
        // play, 25 meaning none.
        byte type = Registry.getCellOf((Entity)node.slots[0]).kind;
        boolean noRaise = false;
        int cur = 25;
        switch(type)
        {
        case 0: // '\0'
            // Kind 0: cue 16 and stage 2 for the seat; a human seat also adds to stat 5 and
            // counter 1 of the root panel's slots[22].
            cur = 16;
            setStage((byte)2, (Entity)node.slots[0]);
            if(ActionProcessor.isHumanSeat((Entity)node.slots[0]))
            {
                Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[22];
                Registry.addStat((byte)5, 1, dispatcher);
                ActionProcessor.adjustCounter((byte)1, 1, dispatcher);
            }
            break;

        case 1: // '\001'
            // Kind 1 only plays cue 15.
            cur = 15;
            break;

        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
            // Kinds 3 to 5 take the full path only while intSlots[0] is below the action value.
            // Otherwise noRaise is set and they fall through to the shared path, where the slot's
            // intSlots[1] is no longer subtracted from the counter.
            if(node.intSlots[0] < Registry.getCellOf((Entity)node.slots[0]).value)
            {
                node.slots[2] = Registry.findTarget(node);
                // Example: intSlots[0], [1] and [3] of 20, 20 and 40 with a value of 60 give i =
                // 100, j = (41 - 20) / 2 = 10 and k = 40; since k is not below j, slots[1] is
                // cleared, intSlots[3] becomes 100 and intSlots[1] becomes 60.
                int i = 2 * Registry.getCellOf((Entity)node.slots[0]).value - node.intSlots[0];
                int j = ((node.intSlots[3] + 1) - node.intSlots[1]) / 2;
                int k = Registry.getCellOf((Entity)node.slots[0]).value - node.intSlots[1];
                node.intSlots[0] = Registry.getCellOf((Entity)node.slots[0]).value;
                // A seat parked in slots[5] is stored first and counted in slots[7]'s intSlots[0].
                if((Entity)node.slots[5] != null)
                {
                    ActionProcessor.storeChild((Entity)node.slots[5], node);
                    node.slots[5] = null;
                    ((Entity)node.slots[7]).intSlots[0]++;
                }
                // A raise smaller than j keeps or sets slots[1] from nextSibling; a full one
                // clears it and moves intSlots[3] and intSlots[1] up.
                if(k < j)
                {
                    if((Entity)node.slots[1] == null)
                        node.slots[1] = nextSibling(node);
                } else
                {
                    node.slots[1] = null;
                    if(i >= node.intSlots[3])
                        node.intSlots[3] = i;
                    node.intSlots[1] = node.intSlots[0];
                }
                ActionProcessor.storeChild((Entity)node.slots[0], node);
                cur = 17;
                // The seat's own intSlots[1] is taken off the value unless the kind is 2, and the
                // rest is added to its place in slots[7]'s int array and to its count. Example:
                // value 60 with 20 already in adds 40.
                int counter = Registry.getCellOf((Entity)node.slots[0]).value;
                if(Registry.getCellOf((Entity)node.slots[0]).kind != 2 && !noRaise)
                    counter -= ((Entity)node.slots[0]).intSlots[1];
                Entity dispatcher = (Entity)node.slots[7];
                byte index = ActionProcessor.indexOf((Entity)node.slots[0], (Entity)node.slots[7]);
                ((int[])dispatcher.slots[1])[index] += counter;
                ActionProcessor.addCount(counter, (Entity)node.slots[0]);
                // A seat with direction 4 afterwards has the next seat parked in slots[5].
                if(ActionDispatcher.getDirection((Entity)node.slots[0]) == 4)
                {
                    node.slots[5] = nextSibling(node);
                    // Inside cases 3 to 5 noRaise is still false and type is never 2, 6 or 7, so this
                    // test and the type 7 block below do not fire here.
                    if(type == 2 || noRaise || type == 7 || type == 6)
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
            noRaise = true;
            // fall through

        case 6: // '\006'
        case 7: // '\007'
        case 2: // '\002'
            cur = 17;
            // Same accounting as in the raise path; with noRaise set, the seat's intSlots[1] is
            // not taken off.
            int counter = Registry.getCellOf((Entity)node.slots[0]).value;
            if(Registry.getCellOf((Entity)node.slots[0]).kind != 2 && !noRaise)
                counter -= ((Entity)node.slots[0]).intSlots[1];
            Entity dispatcher = (Entity)node.slots[7];
            byte index = ActionProcessor.indexOf((Entity)node.slots[0], (Entity)node.slots[7]);
            ((int[])dispatcher.slots[1])[index] += counter;
            ActionProcessor.addCount(counter, (Entity)node.slots[0]);
            if(ActionDispatcher.getDirection((Entity)node.slots[0]) == 4)
            {
                node.slots[5] = nextSibling(node);
                if(type == 2 || noRaise || type == 7 || type == 6)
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
        // 25 is the no-cue value.
        if(25 != cur)
            Registry.playCue(cur, false, (Entity)((Entity)Registry.getRoot().slots[9]).slots[14]);
        // A non-human seat of direction 2 or 4 gets index 0.
        if(!ActionProcessor.isHumanSeat((Entity)node.slots[0]) && (ActionDispatcher.getDirection((Entity)node.slots[0]) == 2 || ActionDispatcher.getDirection((Entity)node.slots[0]) == 4))
            ((Entity)node.slots[0]).index = 0;
        // The round ends when the acting seat is slots[2] and it did not raise: kinds 0, 1 or 2,
        // or a kind 3 to 5 that fell through as noRaise.
        if((Entity)node.slots[0] == (Entity)node.slots[2] && (type == 2 || noRaise || type == 1 || type == 0))
            endBettingRound(node);
        // A zero flag means refreshTarget runs here, so slot 0 may change before the reorder check
        // below. Each true test ends the betting round again.
        if(((int)node.flag) == 0 && !refreshTarget(node))
            endBettingRound(node);
        // endBettingRound sets flag to 1, so once it has run, this and the previous flag-0 test
        // fail and it cannot run a second time from one call.
        if(type != 6 && ((int)node.flag) == 0 && !ActionProcessor.isBehind(node))
            endBettingRound(node);
    }

    public static void resetCounters(Entity node)
    {
        node.shortSlots[1] = 0;
        node.shortSlots[2] = 0;
        GameLogic.setEnabled(false, (Entity)node.slots[7]);
    }

    public static boolean refreshTarget(Entity node)
    {
        // Returns false, changing nothing, when nextSibling comes back to the same seat; otherwise
        // the old seat moves to slots[4] and the next one to slots[0].
        Entity next = nextSibling(node);
        if((Entity)node.slots[0] == next)
            return false;
        node.slots[4] = (Entity)node.slots[0];
        node.slots[0] = next;
        // Choices are rebuilt only on steps 1, 3, 5, 7 and 9: all four cells start at -1 and cell
        // 0 gets kind 0.
        if((byte)node.offset == 1 || (byte)node.offset == 3 || (byte)node.offset == 5 || (byte)node.offset == 7 || (byte)node.offset == 9)
        {
            Cell cells[] = (Cell[])((Entity)node.slots[0]).slots[4];
            for(int i = 0; i < 4; i++)
            {
                ((Cell[])((Entity)node.slots[0]).slots[4])[i].kind = -1;
                ((Cell[])((Entity)node.slots[0]).slots[4])[i].value = -1;
            }

            // limit is the new seat's intSlots[2], which caps every amount below.
            int limit = ((Entity)node.slots[0]).intSlots[2];
            cells[0].kind = 0;
            // With nothing to match, cell 1 is kind 1 with 0 and cells 2 and 3 are kind 3, from
            // Registry.getCount of slots[13] capped at limit up to limit itself. Example: a count
            // of 40 with limit 30 gives 30 and 30.
            if(node.intSlots[0] == 0)
            {
                cells[1].kind = 1;
                cells[1].value = 0;
                cells[2].kind = 3;
                int shown = Registry.getCount((Entity)node.slots[13]);
                cells[2].value = shown <= limit ? shown : limit;
                cells[3].kind = 3;
                cells[3].value = limit;
            } else
            {
                // On step 3 the seat in slots[10] whose intSlots[1] already equals the amount gets
                // kind 1; otherwise kind 2 with the difference capped at limit. Example: amount
                // 100, the seat's 40 and limit 30 give 30.
                if((byte)node.offset == 3 && (Entity)node.slots[0] == (Entity)node.slots[10] && node.intSlots[0] == ((Entity)node.slots[10]).intSlots[1])
                    cells[1].kind = 1;
                else
                {
                    cells[1].kind = 2;
                    int span = node.intSlots[0] - ((Entity)node.slots[0]).intSlots[1];
                    cells[1].value = span <= limit ? span : limit;
                }
                // Kind-4 choices are considered only when the seat can go past the amount and more
                // than one seat has direction 1.
                if(((Entity)node.slots[0]).intSlots[2] + ((Entity)node.slots[0]).intSlots[1] > node.intSlots[0] && ActionProcessor.countMatching((byte)1, (Entity)node.slots[7]) > 1)
                {
                    boolean canRaise = true;
                    if((Entity)node.slots[1] != null)
                    {
                        byte bi = ActionProcessor.indexOf((Entity)node.slots[1], (Entity)node.slots[7]);
                        byte nextIndex = ActionProcessor.indexOf(nextSibling(node), (Entity)node.slots[7]);
                        byte start = ActionProcessor.indexOf((Entity)node.slots[0], (Entity)node.slots[7]);
                        int slot = start;
                        int size = ActionDispatcher.capacityOf((Entity)node.slots[7]);
                        // walk the ring forward from the current slot
                        for(int step = 0; step < size; step++)
                        {
                            // This compares start, not the moving slot, so it can only be true on
                            // the first step.
                            if(start == bi)
                            {
                                canRaise = false;
                                break;
                            }
                            // Meeting nextIndex before bi blocks the kind-4 choices; meeting bi
                            // first allows them.
                            slot = (slot + 1) % size;
                            if(slot == nextIndex)
                            {
                                canRaise = false;
                                break;
                            }
                            if(slot == bi)
                                break;
                        }

                    }
                    // Cell 2 is intSlots[3] capped at limit plus the seat's intSlots[1], and cell
                    // 3 is that sum. Example: intSlots[3] 200, limit 150 and the seat's 40 give
                    // 190 and 190.
                    if(canRaise)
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

    public static void dispatchLinked(Entity screen, int keyCode, int repeat, Entity item)
    {
        do
        {
            // Each item up the slots[1] chain gets the event, first as an action and then as a
            // widget command, and the walk stops at the first item that handles it; screen and the
            // codes stay the same throughout.
            if(ActionProcessor.handleAction(screen, keyCode, repeat, item))
                break;
            if(ActionProcessor.handleWidgetCommand(screen, keyCode, repeat, item))
                break;
        } while((item = (Entity)item.slots[1]) != null);
    }

    private static void allocateChildren(Entity node)
    {
        Entity bundle = findElement(1474605);
        Entity root = (Entity)bundle.slots[0];
        byte index = Registry.getLocalIndex();
        // One view per place of the hand's seat list: the local seat gets a type-15 view and the
        // others type 92, numbered 2 when the game kind is 0 and by place otherwise.
        int label = ActionDispatcher.capacityOf((Entity)ActionDispatcher.getCurrentHand().slots[7]);
        node.intSlots[0] = label;
        node.slots[5] = new Entity[node.intSlots[0]];
        boolean headsUp = ((Entity)((Entity)Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 0;
        for(int i = 0; i < node.intSlots[0]; i++)
        {
            if(i == index)
                ((Entity[])node.slots[5])[i] = new Entity(index, 15);
            else
            if(headsUp)
                ((Entity[])node.slots[5])[i] = new Entity((byte)2, 92);
            else
                ((Entity[])node.slots[5])[i] = new Entity((byte)i, 92);
            // The view's parts: five from 133 on and the two hole cards (four parts each) from 83
            // on, its text (slots[12]) and the counter of its chips or bet (slots[13]).
            ActionDispatcher.createChildren(133 + i * 5, 83 + i * 8, ((Entity[])node.slots[5])[i]);
            ((Entity[])node.slots[5])[i].slots[12] = (Entity)Registry.getResource(176 + i * 2, root);
            ((Entity[])node.slots[5])[i].slots[13] = new Entity((Entity)Registry.getResource(177 + i * 2, root), 152);
            // Its seat's picture and lines (the seat comments of the game's first phase read them).
            ActionDispatcher.setLayerImage(findByType((byte)i, (Entity)ActionDispatcher.getCurrentHand().slots[7]), (byte)i, node);
            // Each view is set up through handleEvent as soon as its parts are in place.
            handleEvent(((Entity[])node.slots[5])[i]);
        }

        Entity res = (Entity)Registry.getResource(196, root);
        node.slots[2] = res;
        res = new Entity(1, 134);
        node.slots[7] = res;
        Entity dispatcher = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
        // slots[7] is a group on channel 21 of the root panel with 300, and slots[8] one on
        // channel 22 with 250; updateSeatView runs its transitions on slots[8].
        ActionDispatcher.createSlot((byte)21, (Entity)node.slots[7], 300, dispatcher);
        node.slots[3] = new Entity[node.intSlots[0]];
        // Game kind 0 fills only places 0 and 1 of slots[3] (resources 199 and 201) and place 0 of
        // slots[4] (214); other kinds fill every place from 197 + i and 212 + i.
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
        // slots[6] is the text updateSeatView shows for a negative amount; slots[1] and slots[0]
        // are the two styles it picks between.
        Buffer buff = (Buffer)Registry.getResource(32, root);
        node.slots[6] = buff;
        res = (Entity)Registry.getResource(218, root);
        node.slots[1] = res;
        res = (Entity)Registry.getResource(217, root);
        node.slots[0] = res;
        ActionProcessor.releaseReference(bundle);
    }


    public static void disposeFirstSlot(Entity node)
    {
        synchronized(Registry.getLock())
        {
            // Under the registry lock, only the first entry of slots[1] is released.
            for(int idx = 0; idx < 1; idx++)
                Registry.release(((Entity[])node.slots[1])[idx]);

        }
    }

    /**
     * Cuts the single highest value in the list held in slot 7 down to a cap and
     * hands the surplus to the owner of that value. Then advances the entity's
     * state kept in offset.
     */
    public static void endBettingRound(Entity entity) {
        // flag 1 marks the round as ended; stepNode tests for flag 0 before its later checks.
        entity.flag = (short) 1;
        Entity node = (Entity) entity.slots[7];

        // Only when at most one entry matches type 1
        if (ActionProcessor.countMatching((byte) 1, node) <= 1) {
            // Cap at the second highest value when exactly one of types 1 and 4 is present
            boolean mergeByType = false;
            if (ActionProcessor.countMatching((byte) 1, node) == 1) {
                if (ActionProcessor.countMatching((byte) 4, node) == 0) {
                    mergeByType = true;
                }
            } else if (ActionProcessor.countMatching((byte) 4, node) == 1) {
                mergeByType = true;
            }

            // Track the two highest values, the two highest values of entries with
            // direction 4 and the value of the last entry with direction 1
            int maxValue = -1;
            int secondMaxValue = -1;
            int topFourIndex = -1;
            int secondTopFourIndex = -1;
            int firstTypeOneIndex = -1;

            for (int index = 0; index < node.intSlots[2]; index++) {
                byte regionIndex = (byte) index;
                // Ties push the old maximum down, so two equal top values leave maxValue equal to
                // secondMaxValue and no cut happens. Example: 100, 60, 60 give 100 and 60; 100,
                // 100 give 100 and 100.
                if (((int[])node.slots[1])[regionIndex] >= secondMaxValue) {
                    secondMaxValue = ((int[])node.slots[1])[regionIndex];
                    if (((int[])node.slots[1])[regionIndex] >= maxValue) {
                        secondMaxValue = maxValue;
                        maxValue = ((int[])node.slots[1])[regionIndex];
                    }
                }
                if (ActionDispatcher.getDirection(((Entity[])node.slots[0])[regionIndex]) == 4 && ((int[])node.slots[1])[regionIndex] >= secondTopFourIndex) {
                    secondTopFourIndex = ((int[])node.slots[1])[regionIndex];
                    if (((int[])node.slots[1])[regionIndex] >= topFourIndex) {
                        secondTopFourIndex = topFourIndex;
                        topFourIndex = ((int[])node.slots[1])[regionIndex];
                    }
                }
                if (ActionDispatcher.getDirection(((Entity[])node.slots[0])[regionIndex]) == 1) {
                    firstTypeOneIndex = ((int[])node.slots[1])[regionIndex];
                }
            }

            // Only when the highest value is unique
            if (maxValue > secondMaxValue) {
                // With none of the three rules matching, the cap stays 0.
                int targetArea = 0;
                if (mergeByType) {
                    targetArea = secondMaxValue;
                } else if (topFourIndex == maxValue) {
                    targetArea = secondTopFourIndex;
                } else if (firstTypeOneIndex == maxValue) {
                    targetArea = topFourIndex;
                }
                // Cut every value above the cap and collect the surplus
                int maxIndex = node.intSlots[2];
                int totalReclaimed = 0;
                for (byte regionIndex = 0; regionIndex < node.intSlots[2]; regionIndex++) {
                    // Example: values 100, 60, 60 with cap 60: the first loses 40, the others
                    // stay, and 40 goes back to the seat that held 100.
                    if (((int[])node.slots[1])[regionIndex] == maxValue) {
                        maxIndex = regionIndex;
                        ((int[])node.slots[1])[regionIndex] -= maxValue - targetArea;
                        totalReclaimed += maxValue - targetArea;
                    } else {
                        if (((int[])node.slots[1])[regionIndex] > targetArea) {
                            totalReclaimed += ((int[])node.slots[1])[regionIndex] - targetArea;
                            ((int[])node.slots[1])[regionIndex] -= ((int[])node.slots[1])[regionIndex] - targetArea;
                        }
                    }
                }
                // maxIndex is the seat that held the unique maximum; it receives everything taken
                // off.
                ActionProcessor.addChips(totalReclaimed, ((Entity[])node.slots[0])[maxIndex]);
            }
        }

        // Only these states advance here
        if ((byte) entity.offset != 3 && (byte) entity.offset != 1 && (byte) entity.offset != 5 && (byte) entity.offset != 7 && (byte) entity.offset != 9 && (byte) entity.offset != 10) {
            return;
        }

        int countTypeZero = ActionProcessor.countMatching((byte) 0, (Entity) entity.slots[7]);
        int countTypeTwo = ActionProcessor.countMatching((byte) 2, (Entity) entity.slots[7]);
        // True when exactly one entry is of neither type 0 nor type 2
        boolean singleRegion = ActionDispatcher.capacityOf((Entity) entity.slots[7]) - countTypeZero - countTypeTwo == 1;

        if (singleRegion) {
            ActionProcessor.shuffleDeck((Entity) entity.slots[7]);
            entity.offset = (short) 11;
            ActionProcessor.computeRanks((Entity) entity.slots[7]);
            return;
        }

        // The step moves on: 1 to 4 when flag is set or to 3, 3 to 4, 5 to 6, 7 to 8, 9 to 10 with
        // a shuffle, ranking and scoring, and 10 is scored again.
        switch ((byte) entity.offset) {
            case 1:
                if (entity.flag != 0) {
                    entity.offset = (short) 4;
                } else {
                    entity.offset = (short) 3;
                }
                break;
            case 3:
                entity.offset = (short) 4;
                break;
            case 5:
                entity.offset = (short) 6;
                break;
            case 7:
                entity.offset = (short) 8;
                break;
            case 9:
                ActionProcessor.shuffleDeck((Entity) entity.slots[7]);
                entity.offset = (short) 10;
                ActionProcessor.computeRanks((Entity) entity.slots[7]);
                ActionProcessor.scoreHands(entity);
                Entity foundNode = ActionProcessor.findSelectable(entity);
                // findSelectable must not return null here, because its intSlots are read
                // directly.
                entity.intSlots[2] = foundNode.intSlots[3];
                break;
            case 10:
                ActionProcessor.scoreHands(entity);
        }
    }

    /**
     * Reads an array of compact short values from a stream.
     * Each value is read via readCompactShort.
     */
    public static short[] readShorts(int n, Entity stream) {
        short[] values = new short[n];
        for (int i = 0; i < n; i++) {
            values[i] = ActionProcessor.readCompactShort(stream);
        }
        return values;
    }

    /**
     * Adds a rectangle (x, y, width, height) to the at most three rectangles kept
     * in the entity. It is merged into an existing rectangle when the merge grows
     * the area by no more than the allowed amount. Otherwise it is stored as a new
     * entry while there is room; when there is none, either the two existing
     * rectangles or the new one and an existing one, whichever gives the smaller
     * bounding area, are merged.
     *
     * @param newX new rectangle's X position
     * @param newY new rectangle's Y position
     * @param newWidth new rectangle's width
     * @param newHeight new rectangle's height
     * @param entity holds the rectangles (slot 3 = x, slot 4 = y, slot 5 = width,
     *               slot 2 = height, slot 0 = areas, intSlots[2] = allowed extra area,
     *               intSlots[3] = count)
     */
    public static void placeRectangle(short newX, short newY, short newWidth, short newHeight, Entity entity) {
        if (newWidth <= 0 || newHeight <= 0) {
            return; // empty rectangle, ignore
        }

        // Best merge found so far, used when no merge fits the allowed growth
        short bestMergeX = 0;
        short bestMergeY = 0;
        short bestMergeWidth = 0;
        short bestMergeHeight = 0;
        int bestMergedArea = 0x1E8480; // larger than any expected area
        int bestMergeIndex = 0;
        int secondMergeIndex = 1;
        boolean mergeHappened = false;

        int newRectArea = newWidth * newHeight;
        int[] areas = (int[])entity.slots[0];
        int currentRectCount = entity.intSlots[3];

        // 1) Try to merge new rectangle with each existing one
        for (int index = 0; index < currentRectCount; index++) {
            short existingX = ((short[])entity.slots[3])[index];
            short existingY = ((short[])entity.slots[4])[index];
            short existingW = ((short[])entity.slots[5])[index];
            short existingH = ((short[])entity.slots[2])[index];

            // Compute combined bounding box
            short combinedX = newX < existingX ? newX : existingX;
            short combinedY = newY < existingY ? newY : existingY;
            short combinedRightEdge = (short)(existingX + existingW);
            if (combinedRightEdge <= (short)(newX + newWidth)) {
                combinedRightEdge = (short)(newX + newWidth);
            }
            short combinedW = (short)(combinedRightEdge - combinedX);
            short combinedBottomEdge = (short)(existingY + existingH);
            if (combinedBottomEdge <= (short)(newY + newHeight)) {
                combinedBottomEdge = (short)(newY + newHeight);
            }
            short combinedH = (short)(combinedBottomEdge - combinedY);
            int newTotalArea = combinedW * combinedH;
            // Example: allowed extra 0, a stored 0,0,10,10 (area 100) and a new 10,0,10,10 (area
            // 100) combine to 0,0,20,10 with area 200, adding 0, so they merge.
            int addedArea = newTotalArea - (newRectArea + ((int[])entity.slots[0])[index]);

            if (addedArea <= entity.intSlots[2]) {
                // Merge fits within allowed growth
                ((short[])entity.slots[3])[index] = combinedX;
                ((short[])entity.slots[4])[index] = combinedY;
                ((short[])entity.slots[5])[index] = combinedW;
                ((short[])entity.slots[2])[index] = combinedH;
                areas[index] = newTotalArea;
                return; // merged successfully
            }

            // Keep track of the smallest combined area for potential fallback merge
            if (newTotalArea < bestMergedArea) {
                bestMergedArea = newTotalArea;
                bestMergeX = combinedX;
                bestMergeY = combinedY;
                bestMergeWidth = combinedW;
                bestMergeHeight = combinedH;
                bestMergeIndex = index;
            }
        }

        // 2) No merge within the allowed growth - decide what to do
        if (currentRectCount < 3) {
            // We have room - just add the new rectangle as a new entry
            ((short[])entity.slots[3])[currentRectCount] = newX;
            ((short[])entity.slots[4])[currentRectCount] = newY;
            ((short[])entity.slots[5])[currentRectCount] = newWidth;
            ((short[])entity.slots[2])[currentRectCount] = newHeight;
            areas[currentRectCount] = newWidth * newHeight;
            entity.intSlots[3] = currentRectCount + 1;
            return;
        }

        // 3) No room - merging two existing rectangles wins if it gives a smaller
        // area than the best merge with the new rectangle
        for (int i = 0; i < 2; i++) {
            for (int j = i + 1; j < 3; j++) {
                short customX1 = ((short[])entity.slots[3])[i];
                short customY1 = ((short[])entity.slots[4])[i];
                short customW1 = ((short[])entity.slots[5])[i];
                short customH1 = ((short[])entity.slots[2])[i];
                short customX2 = ((short[])entity.slots[3])[j];
                short customY2 = ((short[])entity.slots[4])[j];
                short customW2 = ((short[])entity.slots[5])[j];
                short customH2 = ((short[])entity.slots[2])[j];
                short unionX = customX1 < customX2 ? customX1 : customX2;
                short unionY = customY1 < customY2 ? customY1 : customY2;
                short unionRight = (short)(customX1 + customW1);
                if (unionRight <= (short)(customX2 + customW2)) {
                    unionRight = (short)(customX2 + customW2);
                }
                short unionW = (short)(unionRight - unionX);
                short unionBottom = (short)(customY1 + customH1);
                if (unionBottom <= (short)(customY2 + customH2)) {
                    unionBottom = (short)(customY2 + customH2);
                }
                short unionH = (short)(unionBottom - unionY);
                int unionArea = unionW * unionH;
                if (unionArea < bestMergedArea) {
                    bestMergeX = unionX;
                    bestMergeY = unionY;
                    bestMergeWidth = unionW;
                    bestMergeHeight = unionH;
                    bestMergedArea = unionArea;
                    bestMergeIndex = i;
                    secondMergeIndex = j;
                    mergeHappened = true;
                }
            }
        }

        // Apply the best merge
        ((short[])entity.slots[3])[bestMergeIndex] = bestMergeX;
        ((short[])entity.slots[4])[bestMergeIndex] = bestMergeY;
        ((short[])entity.slots[5])[bestMergeIndex] = bestMergeWidth;
        ((short[])entity.slots[2])[bestMergeIndex] = bestMergeHeight;
        // The areas entry follows the stored rectangle; when no pair merge won, this is the new
        // rectangle joined to the closest existing one and the count stays 3.
        areas[bestMergeIndex] = bestMergedArea;

        // If two existing rectangles were merged, the freed slot takes the new rectangle
        if (mergeHappened) {
            ((short[])entity.slots[3])[secondMergeIndex] = newX;
            ((short[])entity.slots[4])[secondMergeIndex] = newY;
            ((short[])entity.slots[5])[secondMergeIndex] = newWidth;
            ((short[])entity.slots[2])[secondMergeIndex] = newHeight;
            areas[secondMergeIndex] = newWidth * newHeight;
        }
    }

    /**
     * Fills values with the ids listed for the given id and returns how many
     * were written; an unknown id gives 0.
     */
    public static int lookupEntries(int d, int[] values, Entity entity) {
        int count = 0;
        // The largest list, for 1114146, has 11 ids, so values must hold at least 11 entries.
        switch (d) {
            case -2144042922:
                count = 1;
                values[0] = -2144206763;
                break;
            case -2143879081:
                values[0] = -2144206763;
                count = 2;
                values[1] = -2143059876;
                break;
            case -2143551399:
                count = 1;
                values[0] = -2144042922;
                break;
            case -2143387558:
                values[0] = -2143715240;
                count = 2;
                values[1] = -2144042922;
                break;
            case -2143223717:
                count = 1;
                values[0] = -2144206763;
                break;
            case 98307:
                values[0] = 1114146;
                values[1] = 2424906;
                count = 3;
                values[2] = 983070;
                break;
            case 720918:
                count = 1;
                values[0] = 557073;
                break;
            case 753687:
                count = 1;
                values[0] = 589842;
                break;
            case 786456:
                count = 1;
                values[0] = 622611;
                break;
            case 819225:
                count = 1;
                values[0] = 655380;
                break;
            case 851994:
                count = 1;
                values[0] = 688149;
                break;
            case 884763:
                count = 1;
                values[0] = -2143387558;
                break;
            case 950301:
                count = 1;
                values[0] = -2143551399;
                break;
            case 983070:
                values[0] = 3047517;
                values[1] = -2144042922;
                count = 3;
                values[2] = -2144206763;
                break;
            case 1015839:
            case 1048608:
            case 1212453:
            case 1245222:
            case 1277991:
            case 1310760:
            case 1409067:
                values[0] = 1114146;
                values[1] = -2144206763;
                values[2] = -2144042922;
                count = 4;
                values[3] = 98307;
                break;
            case 1081377:
                count = 1;
                values[0] = 3047517;
                break;
            case 1114146:
                values[0] = 3047517;
                values[1] = -2144206763;
                values[2] = 294921;
                values[3] = 327690;
                values[4] = 360459;
                values[5] = 393228;
                values[6] = 425997;
                values[7] = 458766;
                values[8] = 491535;
                values[9] = 524304;
                count = 11;
                values[10] = 917532;
                break;
            case 1146915:
                values[0] = 1114146;
                values[1] = -2144206763;
                values[2] = -2144042922;
                values[3] = 98307;
                count = 5;
                values[4] = 983070;
                break;
            case 1179684:
                values[0] = 1114146;
                values[1] = -2144206763;
                values[2] = -2144042922;
                values[3] = 98307;
                values[4] = 557073;
                values[5] = 589842;
                values[6] = 622611;
                values[7] = 655380;
                values[8] = 688149;
                count = 10;
                values[9] = -2144370604;
                break;
            case 1376298:
            case 2457675:
                values[0] = 2424906;
                values[1] = 1114146;
                count = 3;
                values[2] = -2144042922;
                break;
            case 1441836:
                values[0] = 2424906;
                values[1] = 1114146;
                values[2] = -2144042922;
                count = 4;
                values[3] = -2144206763;
                break;
            case 1474605:
                values[0] = 1114146;
                values[1] = -2143879081;

                // The third id depends on the venue of the game settings
                int venue = getVenue((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]);
                // From venue 0 to 4 the id grows by 32769, which is (1 << 15) | 1; 720918 is 22 <<
                // 15 | 22, so venues 0 to 4 give the ids findPackageEntry builds for entries 22 to
                // 26.
                int branchId = venue == 1 ? 753687
                        : venue == 2 ? 786456
                        : venue == 3 ? 819225
                        : venue == 4 ? 851994
                        : venue == 0 ? 720918
                        : 94;

                values[2] = branchId;
                values[3] = 2555982;
                values[4] = 2588751;
                values[5] = 2621520;
                count = 7;
                values[6] = 2654289;
                break;
            case 1507374:
                values[0] = 1114146;
                values[1] = -2144206763;
                values[2] = -2144042922;
                values[3] = 98307;
                values[4] = 1540143;
                count = 6;
                values[5] = -2143715240;
                break;
            case 1540143:
                values[0] = 3047517;
                count = 2;
                values[1] = -2144206763;
                break;
            case 1572912:
                values[0] = 1114146;
                values[1] = -2144206763;
                values[2] = -2144042922;
                values[3] = 98307;
                count = 5;
                values[4] = -2143387558;
                break;
            case 1605681:
                values[0] = 2424906;
                values[1] = 1114146;
                values[2] = -2144042922;
                count = 4;
                values[3] = -2143059876;
                break;
            case 1638450:
            case 1671219:
            case 1703988:
            case 1736757:
            case 1769526:
            case 1802295:
            case 1835064:
            case 1867833:
            case 1900602:
            case 1933371:
            case 1966140:
            case 1998909:
            case 2031678:
            case 2064447:
            case 2097216:
            case 2129985:
            case 2162754:
            case 2195523:
            case 2228292:
            case 2261061:
            case 2293830:
            case 2326599:
                count = 1;
                values[0] = -2144370604;
                break;
            case 2359368:
                count = 1;
                values[0] = 1114146;
                break;
            case 2392137:
                values[0] = 2359368;
                values[1] = 1114146;
                values[2] = -2143879081;
                count = 4;
                values[3] = -2144206763;
                break;
            case 2424906:
                count = 1;
                values[0] = 2359368;
                break;
            case 2490444:
                values[0] = 2424906;
                values[1] = 1114146;
                values[2] = -2144042922;
                count = 4;
                values[3] = 950301;
                break;
            case 2523213:
                values[0] = 2424906;
                values[1] = 1114146;
                values[2] = -2144042922;
                count = 4;
                values[3] = 884763;
                break;
            case 2555982:
                values[0] = 2359368;
                values[1] = 1114146;
                count = 3;
                values[2] = -2143879081;
                break;
            case 2588751:
                values[0] = 2359368;
                values[1] = 1114146;
                values[2] = -2143879081;
                count = 4;
                values[3] = -2143715240;
                break;
            case 2621520:
                values[0] = 2359368;
                values[1] = 1114146;
                values[2] = -2143879081;
                values[3] = 2228292;
                values[4] = 2261061;
                values[5] = 2293830;
                count = 7;
                values[6] = 2326599;
                break;
            case 2654289:
                values[0] = 2359368;
                values[1] = 1114146;
                values[2] = -2143879081;
                count = 4;
                values[3] = 1540143;
                break;
            case 2687058:
                values[0] = 1114146;
                values[1] = -2143223717;
                count = 3;
                values[2] = -2144206763;
                break;
            case 2719827:
                values[0] = 1114146;
                values[1] = -2144206763;
                values[2] = -2144042922;
                values[3] = 98307;
                count = 5;
                values[4] = 229383;
                break;
            case 3047517:
                count = 1;
                values[0] = 262152;
                break;
            default:
                break;
        }

        return count;
    }

    /**
     * Returns the child held in slot 13 when the entity's mode is 92,
     * otherwise the one held in slot 8.
     */
    public static Entity getChild(Entity entity) {
        if (entity.mode == 92) {
            return (Entity) entity.slots[13];
        } else {
            return (Entity) entity.slots[8];
        }
    }

    /**
     * Returns the short array held in slot 2; both modes use the same slot.
     *
     * @param entity the entity holding the array
     * @return the short array from slot 2
     */
    private static short[] getWidths(Entity entity) {
        if (entity.mode == 45) {
            return (short[])entity.slots[2];
        } else {
            return (short[])entity.slots[2];
        }
    }

    /**
     * Returns the entity held in slot 16 of the root's slot 9 entity.
     *
     * @return the active state entity
     */
    public static Entity getActiveState() {
        return (Entity) ((Entity) Registry.getRoot().slots[9]).slots[16];
    }

    /**
     * Loads the node's data from its parent's stream, advancing through the
     * loading phases kept in flag (1, then 2 or 3, then 4, then 6).
     *
     * @param node the entity to load state into
     */
    public static void loadState(Entity node) {
        Entity profile = (Entity) node.slots[0]; // parent
        ActionDispatcher.ensureChild(profile);

        Entity dataStream = (Entity) profile.slots[0];

        // On the first phase, seek to this node's position in the stream
        if ((byte) node.flag == 1) {
            // Phase 1 seeks to this node's position, taken from the parent's int array in slots[2]
            // at index level.
            int position = ((int[])profile.slots[2])[node.level];
            ActionProcessor.seekTo(position, dataStream);
        }

        node.slots[1] = dataStream; // Store the stream reference

        // Choose the next phase
        if ((byte) node.flag == 1) {
            // A true boolean ends at phase 2 with nothing more read in this call; false goes on to
            // phase 3.
            int state = ActionDispatcher.readBoolean(node) ? 2 : 3;
            node.flag = (short) state;
        }

        int count = 0;

        // Phase 3: read the counts and allocate the arrays
        if ((byte) node.flag == 3) {
            // skipCount entries are passed over by reading their minimum sizes; then count values
            // will go to slots[3], and a second count sizes slots[4].
            int skipCount = ActionProcessor.readInt(node);
            for (int i = 0; i < skipCount; i++) {
                ActionDispatcher.getMinSize(node); // skipped entry
            }
            count = ActionProcessor.readInt(node);
            node.intSlots[3] = count;
            node.slots[3] = new Object[count];

            int parentCount = ActionProcessor.readInt(node);
            node.intSlots[4] = parentCount;
            node.slots[4] = new Object[node.intSlots[4]];
            node.intSlots[2] = 0;
            node.intSlots[0] = 0;
            node.flag = (short) 4;
        }

        // Phase 4: read each entry
        if ((byte) node.flag == 4) {
            // The loop bound is the local count that phase 3 set in this same call; entering with
            // flag 4 leaves it 0.
            while (node.intSlots[0] < count) {
                ((Object[])node.slots[3])[node.intSlots[0]] = ActionProcessor.readValue((byte) 0, true, true, node);
                node.intSlots[0] = node.intSlots[0] + 1;
            }
            node.intSlots[1] = 0;
            node.slots[4] = null;
            // Phase 6 is the value isResolved checks for mode 179.
            node.flag = (short) 6;
        }

        node.slots[1] = null; // Clear stream reference (done with it)

        // Optional: trigger garbage collection to free memory
        if (collectGarbage) {
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Passes the call on to the Registry.
     */
    public static void dispatch(int code, boolean loop, Entity entity) {
        Registry.playCue(code, loop, entity);
    }

    /**
     * Builds a text from entries of slot 3, chosen by the type in slot 16, and
     * hands it to the entity in slot 15. Type 7 also adds the version "1.17.75"
     * in upper case, marked "-Error" when it differs from the MIDlet-Version
     * property.
     *
     * @param buildRequest the entity holding the parts of the text
     */
    public static void buildManifest(Entity buildRequest) {
        Entity memory = (Entity) buildRequest.slots[15];
        int targetType = ((Entity) buildRequest.slots[16]).intSlots[2];

        Buffer partial = stringToBytes("");

        // Types 0 and 2 to 6 use text 5 + type; type 1 adds text 14 after text 6; type 7 builds
        // the version line between texts 12 and 13.
        switch (targetType) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                appendBytes(((Buffer) Registry.getResource(5 + targetType, (Entity) buildRequest.slots[3])).data, partial);
                break;
            }

            case 1: {
                appendBytes(((Buffer) Registry.getResource(5 + targetType, (Entity) buildRequest.slots[3])).data, partial);
                appendBytes(((Buffer) Registry.getResource(14, (Entity) buildRequest.slots[3])).data, partial);
                break;
            }

            case 7: {
                appendBytes(((Buffer) Registry.getResource(12, (Entity) buildRequest.slots[3])).data, partial);

                Buffer upperText = new Buffer();
                Buffer dot = new Buffer(stringToBytes("."));
                // Version text "1.17.75"
                Buffer manifestBuf = new Buffer((byte) 1);
                appendBytes(dot.data, manifestBuf);
                appendBytes(new Buffer((byte) 17).data, manifestBuf);
                appendBytes(dot.data, manifestBuf);
                appendBytes(new Buffer((short) 75).data, manifestBuf);

                Buffer identCopy = new Buffer(manifestBuf);
                // The version text gets -Error when it differs from the MIDlet-Version application
                // property; after upper-casing it reads -ERROR.
                if (!bytesMatch(identCopy, new Buffer(Registry.getAppProperty(stringToBytes("MIDlet-Version"))))) {
                    appendBytes(stringToBytes("-Error").data, identCopy);
                }
                appendBytes(identCopy.data, upperText);

                // Uppercase ASCII letters
                int len = length(upperText.data);
                // Only the bytes a to z are shifted down by 32; digits and punctuation are kept.
                for (int k = 0; k < len; k++) {
                    byte ch = upperText.data[k];
                    if (ch >= 97 && ch <= 122) {
                        upperText.data[k] = (byte) (ch - 32);
                    }
                }
                appendBytes(upperText.data, partial);
                appendBytes(stringToBytes("\n").data, partial);
                appendBytes(((Buffer) Registry.getResource(13, (Entity) buildRequest.slots[3])).data, partial);
                break;
            }

            default:
                break;
        }

        Registry.setText(memory, partial, false);
    }

    public static void setColor(int red, int green, int blue, Entity target) {
        ((Graphics) target.slots[7]).setColor(red, green, blue);
    }

    // Prefers an exact match; otherwise falls back to the last locale code equal in the low 12 bits.
    private static short supportedLocale(short code) {
        short result = 1;

        // Example: 4105 (9 + 4096) has no exact match but shares its low 12 bits with 9, so 9 is
        // returned. The loop checks indices 0 to 4; 1, the sixth code, is the default result
        // anyway.
        for (int index = 0; index < 5; ++index) {
            if (code == localeCodes[index]) {
                return localeCodes[index];
            }

            if ((code & 4095) == (localeCodes[index] & 4095)) {
                result = localeCodes[index];
            }
        }

        return result;
    }

    public static void setupNode(Entity node) {
        short mode = node.mode;
        // Mode 108 reads from the stream in slots[0] through a type-179 reader: one int skipped,
        // one kept in intSlots[0], then a short count and that many ints into a new int array of
        // count + 1.
        if (mode == 108) {
            Entity reader = new Entity(179);
            reader.slots[1] = (Entity) node.slots[0];
            ActionProcessor.readInt(reader);
            node.intSlots[0] = 0;
            int value = ActionProcessor.readInt(reader);
            node.intSlots[0] = value;
            short count = GameLogic.readShort(reader);
            node.slots[2] = new int[count + 1];

            for (int index = 0; index < count; ++index) {
                int entry = ActionProcessor.readInt(reader);
                ((int[]) node.slots[2])[index] = entry;
            }

        } else if (mode != 159) {
            // Modes other than 108 and 159 register the node and give it a group (6, 134) on
            // channel 24 of the root panel.
            node.slots[0] = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
            Registry.registerEntity(node);
            node.slots[1] = new Entity(6, 134);
            ActionDispatcher.createSlot((byte) 24, (Entity) node.slots[1], 1, (Entity) node.slots[0]);
        } else {
            node.slots[0] = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[0];
            // Mode 159 replaces any group on channel 26 with a new (15, 134) one.
            if (ActionDispatcher.hasSlot((byte) 26, (Entity) node.slots[0])) {
                ActionDispatcher.clearSlot((byte) 26, (Entity) node.slots[0]);
            }

            node.slots[2] = null;
            node.slots[2] = new Entity(15, 134);
            ActionDispatcher.createSlot((byte) 26, (Entity) node.slots[2], 1, (Entity) node.slots[0]);
        }
    }

    public static void updateRange(Entity list) {
        // Lists of a mode other than 82 enable their arrows from the enabled entries; mode 82 uses
        // scroll offsets instead.
        if (list.mode != 82) {
            if ((Entity) list.slots[5] == null) {
                return;
            }

            if (!ActionDispatcher.fitsScreen(list)) {
                int selected = list.intSlots[2];
                int lastIndex = list.intSlots[1] - 1;
                int last = -1;
                int first = -1;

                // Finds the first and last enabled entries, scanning from both ends.
                for (int index = 0; index < list.intSlots[1]; ++index) {
                    if (first == -1 && ((Entity[]) list.slots[4])[index].shortSlots[1] != 0) {
                        first = index;
                    }

                    if (last == -1 && ((Entity[]) list.slots[4])[lastIndex - index].shortSlots[1] != 0) {
                        last = lastIndex - index;
                    }

                    // first | last is -1 while either is still -1, because -1 has every bit set;
                    // the scan stops once both are found. Example: first 3 and last -1 give -1; 3
                    // and 5 give 7.
                    if ((first | last) != -1) {
                        break;
                    }
                }

                // slots[5] is enabled when an enabled entry follows the selection, slots[6] when
                // one precedes it. Example: entries 1 to 3 enabled with selection 3 disable
                // slots[5] and enable slots[6].
                GameLogic.setEnabled(selected < last, (Entity) list.slots[5]);
                GameLogic.setEnabled(selected > first, (Entity) list.slots[6]);
            } else {
                // A list that fits the screen keeps both enabled.
                GameLogic.setEnabled(true, (Entity) list.slots[5]);
                GameLogic.setEnabled(true, (Entity) list.slots[6]);
            }
            return;
        }

        if ((Entity) list.slots[5] != null && list.intSlots[1] > 0) {
            short[] offsets = new short[2];
            Entity layout = (Entity) list.slots[7];
            // slots[6] is enabled when computeScrollOffset gives a negative second offset for the
            // first match, slots[5] when it gives a positive one for the active child.
            ActionProcessor.computeScrollOffset(offsets, ActionProcessor.findFirstMatch(list), false, layout);
            GameLogic.setEnabled(offsets[1] < 0, (Entity) list.slots[6]);
            layout = (Entity) list.slots[7];
            ActionProcessor.computeScrollOffset(offsets, ActionProcessor.findActiveChild(list), true, layout);
            GameLogic.setEnabled(offsets[1] > 0, (Entity) list.slots[5]);
        }
    }

    public static void refreshTree(Entity node) {
        // Container modes pass the focus down to the widget inside that takes keys; the default
        // case moves the focus itself.
        switch (node.mode) {
            case 6:
            case 170:
                refreshTree((Entity) Registry.getResource(5, (Entity) ((Entity) node.slots[2]).slots[0]));
                return;
            case 39:
                refreshTree((Entity) Registry.getResource(9, (Entity) ((Entity) node.slots[2]).slots[0]));
                return;
            case 57:
            case 107:
            case 117:
            case 191:
            case 194:
            case 203:
                refreshTree((Entity) node.slots[3]);
                return;
            case 65:
                refreshTree((Entity) node.slots[10]);
                return;
            case 93:
                ActionProcessor.showMessage(0, true, true, (Entity) node.slots[8]);
                return;
            case 96:
                if ((byte) node.limit == 1) {
                    refreshTree((Entity) Registry.getResource(9, (Entity) ((Entity) node.slots[2]).slots[0]));

                } else {
                    refreshTree((Entity) node.slots[3]);
                }

                return;
            case 126:
                refreshTree((Entity) node.slots[16]);
                return;
            default:
                Entity root = Registry.getRoot();
                Entity next = ActionDispatcher.resolveTarget(node);
                Entity previous = (Entity) root.slots[4];
                // The root's slots[4] holds the focused node, which hasFocus compares against.
                root.slots[4] = next;

                // Depth of each chain, counted along slot 1.
                Entity cursor = next;
                // Depths count every node of the chain, the node included. Example: a focused node
                // with a parent and a grandparent has depth 3.
                int nextDepth = 0;
                do {
                    ++nextDepth;
                } while ((cursor = (Entity) cursor.slots[1]) != null);

                Entity previousCursor = previous;
                int previousDepth = 0;
                do {
                    ++previousDepth;
                } while ((previousCursor = (Entity) previousCursor.slots[1]) != null);

                // moveBetween gets the depth difference, so only the nodes below the shared
                // ancestor get toggle events.
                moveBetween(previous, next, nextDepth - previousDepth);
        }
    }

    public static void initChild(Entity parent, int depth, Entity child) {
        child.slots[0] = parent;
        child.intSlots[0] = depth;
        child.limit = 0;
        child.level = 0;
    }

    public static boolean isResolved(Entity node) {
        // The listed dialog modes need both slots[1] and slots[2] resolved, modes 75, 121 and 160
        // need slots[0], 110 and 158 need slots[1], and layered modes use hasLinkedNeighbors.
        switch (node.mode) {
            case 6:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 39:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 57:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 65:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 75:
                if ((Entity) node.slots[0] != null && isResolved((Entity) node.slots[0])) {
                    return true;
                }

                return false;
            case 77:
                return hasLinkedNeighbors(node);
            case 90:
                return hasLinkedNeighbors(node);
            case 93:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 96:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 104:
                return hasLinkedNeighbors(node);
            case 107:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 110:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1])) {
                    return true;
                }

                return false;
            case 117:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 121:
                if ((Entity) node.slots[0] != null && isResolved((Entity) node.slots[0])) {
                    return true;
                }

                return false;
            case 126:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 141:
                return hasLinkedNeighbors(node);
            case 158:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1])) {
                    return true;
                }

                return false;
            case 160:
                if ((Entity) node.slots[0] != null && isResolved((Entity) node.slots[0])) {
                    return true;
                }

                return false;
            case 161:
                // Mode 161 also needs slots[25] resolved and slots[27] ready.
                if (hasLinkedNeighbors(node) && (Entity) node.slots[25] != null && isResolved((Entity) node.slots[25]) && ActionProcessor.isReady((Entity) node.slots[27])) {
                    return true;
                }

                return false;
            case 170:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 171:
                return hasLinkedNeighbors(node);
            case 179:
                // Mode 179 counts as resolved once loadState reaches phase 6.
                if ((byte) node.flag == 6) {
                    return true;
                }

                return false;
            case 191:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 194:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            case 203:
                if ((Entity) node.slots[1] != null && isResolved((Entity) node.slots[1]) && (Entity) node.slots[2] != null && isResolved((Entity) node.slots[2])) {
                    return true;
                }

                return false;
            default:
                // Other modes need their neighbours resolved and, when present, slots[14] too.
                byte childResolved = 0;
                if ((Entity) node.slots[14] == null || isResolved((Entity) node.slots[14])) {
                    childResolved = 1;
                }

                if (hasLinkedNeighbors(node) && childResolved != 0) {
                    return true;
                }

                return false;
        }
    }

    public static void setCounts(short mode, int slotCount, int shortCount, int intCount, Entity node) {
        node.mode = mode;
        // A zero count keeps the array the node already has rather than clearing it.
        if (slotCount != 0) {
            node.slots = new Object[slotCount];
        }

        if (shortCount != 0) {
            node.shortSlots = new short[shortCount];
        }

        if (intCount != 0) {
            node.intSlots = new int[intCount];
        }

    }

    public static void removeChildAt(byte position, Entity parent) {
        // The child is the entry's slots[2]; its timeline membership is read before it is taken
        // off, to decide on the command at the end.
        Entity child = (Entity) ((Entity[]) parent.slots[0])[position].slots[2];
        boolean wasActive = isActive(child);
        clearPending(child);
        removeChild(child, (Entity) Registry.getRoot().slots[6]);
        Entity list = (Entity) parent.slots[1];
        Entity entry = ((Entity[]) parent.slots[0])[position];
        if (entry != null) {
            // Entries are linked with slots[0] to the older and slots[1] to the newer; relinkItem
            // builds the list this way with the newest at list.slots[0], so unlinking the newest
            // moves list.slots[0] back to the previous one.
            Entity next = (Entity) entry.slots[1];
            Entity previous = (Entity) entry.slots[0];
            if (previous != null) {
                previous.slots[1] = next;
                entry.slots[0] = null;
            }

            if (next != null) {
                next.slots[0] = previous;
                entry.slots[1] = null;
            } else {
                list.slots[0] = previous;
            }
        }

        // When the list becomes empty, the parent leaves the timeline too.
        if ((Entity) ((Entity) parent.slots[1]).slots[0] == null) {
            removeChild(parent, (Entity) Registry.getRoot().slots[6]);
        }

        if (wasActive) {
            // A child that was on the timeline sends its entry's intSlots[0] as a command to the
            // root panel's slots[5].
            Entity registry = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[5];
            Registry.handleCommand(((Entity[]) parent.slots[0])[position].intSlots[0], registry);
        }

    }

    public static void enqueueItem(int x, int y, Buffer text, boolean immediate, int style, Entity owner) {
        // Queued through ActionProcessor.pushItem; the new entity carries the owner's slots[7] and
        // slots[6].
        ActionProcessor.pushItem(new Entity(owner, (Entity) owner.slots[7], (Entity) owner.slots[6], x, y, text, style), immediate, owner);
    }

    public static int getStartingChips(Entity node) {
        // Mode 66 forwards to slots[13]; other modes decide by the game settings in slots[0].
        if (node.mode == 66) {
            return getStartingChips((Entity) node.slots[13]);
        } else {
            int chips;
            // A tournament (kind 2) seats 1000 chips at its first table.
            if (((Entity) node.slots[0]).intSlots[1] == 2) {
                int table = Registry.getTableNumber((Entity) node.slots[0]);
                int stack;
                // Table 1 seats 1000; table 3 spreads 10000 with at least 2000 a step, other
                // tables 5000 with at least 1000, over three steps.
                if (table == 1) {
                    stack = 1000;
                } else {
                    int total = 5000;
                    int minimum = 1000;
                    if (table == 3) {
                        total = 10000;
                        minimum = 2000;
                    }

                    // Spreads the total over three steps; the last one takes what is left.
                    if (node.intSlots[3] == 2) {
                        // Example: with 5000, steps of 2000 and 1500 leave 1500 for the third,
                        // which also resets both counters.
                        stack = total - node.intSlots[0];
                        node.intSlots[0] = 0;
                        node.intSlots[3] = 0;
                    } else {
                        // Picks a multiple of 500 chips on top of the step minimum, capped so the
                        // remaining steps can still each get their minimum. Example: total 5000,
                        // minimum 1000, first step with 0 spent: (5000 - 0 - 3*1000)/500 = 4, so
                        // the step is 1000 to 3000 chips.
                        stack = minimum + ActionDispatcher.randomIntInRange(0, (total - node.intSlots[0] - (3 - node.intSlots[3]) * minimum) / 500) * 500;
                        node.intSlots[0] = node.intSlots[0] + stack;
                        node.intSlots[3] = node.intSlots[3] + 1;
                    }
                }
                chips = stack;
            } else if (ActionProcessor.isRootVisible((Entity) node.slots[0])) {
                chips = 1000;
            } else if (((Entity) node.slots[0]).intSlots[1] == 0) {
                chips = getBuyIn(getVenue((Entity) node.slots[0]), 0);
            } else if (((Entity) node.slots[0]).intSlots[1] == 3) {
                chips = 1000;
            } else {
                chips = getBuyIn(getVenue((Entity) node.slots[0]), 1);
            }

            return chips;
        }
    }

    public static void settleNode(Entity node) {
        // Advances from position 0 until limit returns to its starting value, then clears level.
        byte start = (byte) node.limit;
        ActionDispatcher.setPosition((byte) 0, node);

        while (start != (byte) node.limit) {
            ActionDispatcher.advance(node);
            ActionDispatcher.propagateLayout(node);
        }

        node.level = 0;
    }

    public static boolean openStore(int saving, Entity store) {
        // Saving writes only when at least one item has a nonzero flag; loading runs only when a
        // store of that name already exists. Both paths return true.
        if (saving != 0) {
            int index = 0;
            int dirty;
            while (true) {
                if (index >= store.intSlots[0]) {
                    dirty = 0;
                    break;
                }

                if (((Entity[]) store.slots[0])[index].flag != 0) {
                    dirty = 1;
                    break;
                }

                ++index;
            }

            if (dirty != 0) {
                int size = ActionProcessor.getStoreSize(store);
                Entity writer = new Entity((Buffer) store.slots[1], (byte) 1, size);
                // Header marker of a saved record.
                Registry.writeInt(-802227456, writer);
                // The revision is raised on each write and read back on load, so it counts the
                // saves.
                int revision = store.intSlots[1] + 1;
                store.intSlots[1] = revision;
                Registry.writeInt(revision, writer);
                for (int item = 0; item < store.intSlots[0]; ++item) {
                    ActionDispatcher.saveState(writer, ((Entity[]) store.slots[0])[item]);
                }

                closeMedia(writer);
            }
            return true;
        } else {
            Buffer name = (Buffer) store.slots[1];
            RecordStore recordStore = null;
            int exists = 1;

            try {
                recordStore = RecordStore.openRecordStore(ActionProcessor.bytesToString(name, 0, length(name.data)), false);
            } catch (Exception ignored) {
                exists = 0;
            }
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ignored) {
                exists = 0;
            }
            if (exists != 0) {
                int size = ActionProcessor.getStoreSize(store);
                Entity reader = new Entity((Buffer) store.slots[1], (byte) 0, size);
                ActionProcessor.clearItems(store);
                if (ActionDispatcher.isActive(reader) && ActionProcessor.readInt(reader) == -802227456) {
                    int revision = ActionProcessor.readInt(reader);
                    store.intSlots[1] = revision;
                    for (int item = 0; item < store.intSlots[0]; ++item) {
                        Registry.readItem(reader, ((Entity[]) store.slots[0])[item]);
                    }
                }

                closeMedia(reader);
            }
            return true;
        }
    }

    public static void appendInt(int value, Entity list) {
        ((int[]) list.slots[0])[list.intSlots[0] = list.intSlots[0] + 1] = value;
    }

    public static void dispatchKey(int key, boolean released, Entity handler) {
        switch (key) {
            case 0:
                return;
            case 24:
                if (!released) {
                    Entity target = (Entity) current.slots[3];
                    ActionDispatcher.setOpacity((short) (target.level + 51), target);
                }

                return;
            case 25:
                if (!released) {
                    Entity target = (Entity) current.slots[3];
                    ActionDispatcher.setOpacity((short) (target.level - 51), target);
                }

                return;
            default:
                int offset = Registry.getKeyAction(key, handler);
                int held = handler.intSlots[1];
                Entity previous = (Entity) handler.slots[4];
                if (released) {
                    if (held == key) {
                        handler.intSlots[1] = 0;
                        dispatchLinked((Entity) handler.slots[4], -121, offset, (Entity) handler.slots[4]);
                        return;
                    }

                    if (handler.shortSlots[2] != 0) {
                        dispatchKey(held, true, handler);
                        return;
                    }

                } else if (held != 0) {
                    dispatchKey(held, true, handler);
                    if (handler.shortSlots[2] == 0) {
                        dispatchKey(key, false, handler);
                        return;
                    }

                } else {
                    handler.intSlots[1] = key;
                    handler.intSlots[0] = Integer.MAX_VALUE;
                    dispatchLinked((Entity) handler.slots[4], -120, offset, (Entity) handler.slots[4]);
                    if ((Entity) handler.slots[4] == previous) {
                        dispatchLinked((Entity) handler.slots[4], -119, offset, (Entity) handler.slots[4]);
                    }
                }
                return;
        }
    }

    public static int formatInt(byte[] buffer, int value) {
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value = -value;
        }

        int position = 15;
        buffer[15] = (byte) 0;

        do {
            --position;
            buffer[position] = (byte) (48 + value % 10);
            value /= 10;
        } while (value != 0);

        if (negative) {
            --position;
            buffer[position] = (byte) 45;
        }

        return position;
    }

    public static short getLevel(Entity node) {
        if (node.mode == 196) {
            return node.flag;
        } else {
            return node.level;
        }
    }

    public static void drawNode(Entity target, Entity node) {
        short dx = (short) (node.offset - node.phase);
        short dy = (short) (node.limit - node.shortSlots[0]);
        moveBy(dx, dy, target);
        if (node.cursor != 0) {
            short clipX = (short) (target.limit - Registry.getScroll(target));
            short clipY = (short) (target.index - target.phase);
            short clipWidth = target.cursor;
            short clipHeight = target.offset;
            short nodeX = node.phase;
            short left = nodeX;
            short nodeY = node.shortSlots[0];
            short top = nodeY;
            short nodeWidth = node.index;
            int clipRight = clipX + clipWidth;
            int right = nodeX + nodeWidth;
            int clipBottom = clipY + clipHeight;
            int bottom = nodeY + node.level;
            if (clipX > nodeX) {
                left = clipX;
            }

            if (clipY > nodeY) {
                top = clipY;
            }

            if (clipRight < right) {
                right = clipRight;
            }

            if (clipBottom < bottom) {
                bottom = clipBottom;
            }

            short width = (short) (right - left);
            short height = (short) (bottom - top);
            // Draws only inside the intersection, then restores the previous clip.
            if (width > 0 && height > 0) {
                Registry.setRegion(left, top, width, height, target);
                ActionProcessor.drawContent(target, node);
                Registry.setRegion(clipX, clipY, clipWidth, clipHeight, target);
            }
        } else {
            ActionProcessor.drawContent(target, node);
        }

        moveBy((short) -dx, (short) -dy, target);
    }

    public static void renderText(Entity target, Buffer text, short x, short y, int start, int length, Entity style) {
        Entity font = (Entity) style.slots[1];
        Entity canvas = (Entity) style.slots[0];
        short penX = x;
        int remaining = length;
        if (length == 0) {
            return;
        }

        if (length < 0) {
            remaining = length(text.data) - start;
        }

        int position = start;
        boolean first = true;
        if (((byte[]) font.slots[0])[0] > 3) {
            // Kerned font: each glyph is drawn once its successor is known.
            int next = start + 1;
            byte current = ActionDispatcher.printedChar(text.data[start], remaining == 1, font);
            for (; remaining > 1; remaining--) {
                byte previous = current;
                byte raw = text.data[next++];
                byte mapped = ActionDispatcher.printedChar(raw, remaining == 2, font);
                current = mapped;
                if (previous != 0) {
                    int glyph = ActionProcessor.lookupCharIndex(previous, font);
                    if (glyph != 255) {
                        penX = ActionProcessor.layoutItem(canvas, target, glyph, penX, y, first, font);
                        first = false;
                        int kerning = Registry.findKerning((short) previous, (short) mapped, font);
                        if (kerning != -1) {
                            penX += ((int[][]) font.slots[1])[kerning][1];
                        }
                    }
                }
            }

            if (current != 0) {
                int glyph = ActionProcessor.lookupCharIndex(current, font);
                if (glyph != 255) {
                    ActionProcessor.layoutItem(canvas, target, glyph, penX, y, first, font);
                    return;
                }
            }
        } else {
            do {
                byte raw = text.data[position++];
                byte mapped = ActionDispatcher.printedChar(raw, remaining == 1, font);
                if (mapped != 0) {
                    int glyph = ActionProcessor.lookupCharIndex(mapped, font);
                    if (glyph != 255) {
                        penX = ActionProcessor.layoutItem(canvas, target, glyph, penX, y, first, font);
                        first = false;
                    }
                }
            } while (--remaining != 0);
        }
    }

    public static void applyFrame(byte frame, Entity target, Entity source) {
        ActionDispatcher.processTarget(target, ((Entity[]) source.slots[5])[frame]);
    }

    public static Buffer getSource(Entity node) {
        switch (node.mode) {
            case 65:
                Entity flags = (Entity) ((Entity) Registry.getRoot().slots[9]).slots[2];
                Buffer source;
                if (ActionDispatcher.hasFlag(node.intSlots[1], flags)) {
                    source = (Buffer) Registry.getResource(3, (Entity) ((Entity) node.slots[2]).slots[0]);
                } else {
                    Entity registryNode = findElement(-2144206763);
                    Buffer fallback = (Buffer) Registry.getResource(0, (Entity) registryNode.slots[0]);
                    ActionProcessor.release(registryNode);
                    source = fallback;
                }
                return source;
            case 96:
                int index = 3;
                if ((byte) node.limit == 7) {
                    index = 8;
                }

                return (Buffer) Registry.getResource(index, (Entity) ((Entity) node.slots[2]).slots[0]);
            default:
                return (Buffer) Registry.getResource(3, (Entity) ((Entity) node.slots[2]).slots[0]);
        }
    }

    public static Buffer substring(int start, int length, Buffer buffer)
    {
        int bufLen = GameLogic.length(buffer.data);
        if(start >= bufLen)
            return new Buffer();

        int avail = bufLen - start;
        if(length < 0 || length > avail)
            length = avail;

        return new Buffer(buffer, start, length);
    }

    public static void relinkItem(byte level, byte callback, int callbackArgs, Entity scene)
    {
        Entity item = ((Entity[])scene.slots[0])[level];
        Entity link = (Entity)item.slots[2];
        int zOrder = 0;
        if(callback != 1)
            zOrder = item.intSlots[1];

        item.intSlots[0] = callbackArgs;

        ActionDispatcher.addChildIfAbsent(link, (Entity)Registry.getRoot().slots[6]);

        link.level = 0;

        GameLogic.broadcastEvent(link, zOrder, 1, callback, scene);

        Entity head = (Entity)scene.slots[1];
        item.slots[1] = null;

        // Puts the item at the head of the list kept in head.slots[0], with slots[0] as next and
        // slots[1] as previous. The old first item gets a back link to it.
        Entity tail = (Entity)head.slots[0];
        if(tail != null)
        {
            item.slots[0] = tail;
            tail.slots[1] = item;
        } else
        {
            item.slots[0] = null;
        }

        head.slots[0] = item;

        ActionDispatcher.addChildIfAbsent(scene, (Entity)Registry.getRoot().slots[6]);
    }

    public static void copyRowFromTemplate(Entity coordsContainer, Entity copyFrom, Entity copyTo, int moveDy, Entity menu)
    {
        ActionProcessor.linkNodes(coordsContainer, copyFrom, copyTo, ((Entity[])menu.slots[0])[moveDy]);
    }

    public static void layoutTable(Entity entity)
    {
        int playerCount = ((Entity)entity.slots[17]).intSlots[2];

        Entity titleEntity = (Entity)Registry.getResource(4, (Entity)entity.slots[3]);
        Registry.setVisible(playerCount != 2, titleEntity);

        if(playerCount == 2)
        {
            refreshRange(0, false, (Entity)entity.slots[16]);

            Entity tableGroup = (Entity)entity.slots[16];
            ActionDispatcher.updateVisibility(tableGroup);
            GameLogic.updateRange(tableGroup);
        }

        int playerCountAlt = ((Entity)entity.slots[16]).intSlots[1];

        int handResultId = ((Entity)entity.slots[18]).intSlots[2];
        Buffer textBuffer = new Buffer(stringToBytes("/"));

        for(int i = 0; i < playerCountAlt; i++)
        {
            Entity seatEntity = Registry.childAt(0, getChild(i, (Entity)entity.slots[16]));
            // Both values come from the same Registry.computeBigBlind call, and the first one is divided
            // by two with integer division, so an odd value of 41 shows as "20/41".
            Buffer textBuffer1 = new Buffer(Registry.computeBigBlind(handResultId, i, playerCount, true) / 2);
            Buffer textBuffer2 = new Buffer(Registry.computeBigBlind(handResultId, i, playerCount, true));

            GameLogic.appendBytes(textBuffer.data, textBuffer1);
            GameLogic.appendBytes(textBuffer2.data, textBuffer1);
            ActionDispatcher.assignSource(textBuffer1, seatEntity);
        }
    }

    public static void updateView(Entity entity)
    {
        ActionDispatcher.updateNode(entity);
        Registry.setPartState(resolveDepth((Entity)entity.slots[28]), 27, entity);
    }

    public static void saveState(Entity out, Entity seat)
    {
        Registry.writeInt(seat.intSlots[2], out);
        Registry.writeByte((byte)seat.offset, out);
        Registry.writeInt(seat.intSlots[3], out);
        Registry.writeInt(seat.intSlots[5], out);
        Registry.writeInt(seat.intSlots[1], out);

        Registry.writeInt((int)((byte[])seat.slots[0])[0], out);
        Registry.writeInt((int)((byte[])seat.slots[0])[1], out);

        Registry.writeInt((int)((byte[])seat.slots[1])[0], out);
        Registry.writeInt((int)((byte[])seat.slots[1])[1], out);

        for(int i = 0; i < 4; i++)
        {
            Registry.writeByte(((Cell[])seat.slots[4])[i].kind, out);
            Registry.writeInt(((Cell[])seat.slots[4])[i].value, out);
        }

        Registry.writeByte(((Cell)seat.slots[3]).kind, out);
        Registry.writeInt(((Cell)seat.slots[3]).value, out);
        Registry.writeByte(seat.flag == 1 ? (byte)1 : 0, out);
        ActionProcessor.writeBoolean(seat.level != 0, out);
    }

    public static void copyBytes(byte bytes[], byte bytesToCopy[], int dstOffset, int srcOffset, int toReplace)
    {
        for(int i = 0; i < toReplace; i++)
        {
            bytes[dstOffset + i] = bytesToCopy[srcOffset + i];
            if(bytesToCopy[srcOffset + i] == 0)
                break;
        }

    }

    public static boolean replaceSubstring(Buffer target, Buffer search, Buffer replacement)
    {
        byte[] tar = target.data;
        byte[] srch = search.data;

        int j = 0;
        int k;

        // Find the first occurrence of search in target
        found:
        {
            if(srch[0] == 0)
                k = 0;
            else
            {
                for(int i = 0; tar[i] != 0; i++)
                {
                    if(tar[i] == srch[0])
                    {
                        int l = i;
                        do
                        {
                            if(srch[j] == 0)
                            {
                                k = i;
                                break found;
                            }
                        } while(tar[l++] == srch[j++]);
                        j = 0;
                    }
                }
                k = -1;
            }
        }

        if(k != -1)
        {
            int searchLen = GameLogic.length(search.data);
            int pos = k;
            int replLen = GameLogic.length(replacement.data);

            if(replLen < searchLen)
            {
                int n = 0;
                do
                {
                    if(n >= replLen)
                        break;
                    target.data[pos + n] = replacement.data[n];
                    n++;
                } while(true);

                Registry.removeRange(pos + replLen, searchLen - replLen, target);
            }
            else
            {
                int o = 0;
                do
                {
                    if(o >= searchLen)
                        break;
                    target.data[pos + o] = replacement.data[o];
                    o++;
                } while(true);

                while(searchLen < replLen)
                {
                    int p = pos + searchLen;
                    byte extra = replacement.data[searchLen];

                    int len = GameLogic.length(target.data);
                    if(p <= len)
                    {
                        ActionDispatcher.ensureCapacity(len + 1, target);

                        for(int q = len + 1; q > p; q--)
                            target.data[q] = target.data[q - 1];

                        target.data[p] = extra;
                    }
                    searchLen++;
                }
            }
        }
        return k != -1;
    }

    public static void computeKickInfos(Entity scene)
    {
        if(scene.intSlots[7] != 6 && scene.intSlots[0] < getBuyIn(scene.intSlots[7], 2))
            scene.intSlots[7] = 6;

        if(scene.intSlots[7] == 6 && scene.intSlots[0] >= getBuyIn(0, 2))
            if(scene.flag != 0)
            {
                scene.intSlots[7] = 0;
                scene.flag = 0;
            } else
            {
                int random = randomBetween((short)1, (short)100);

                int sum = 1;
                int chance = 0;
                for(int i = 0; i < 5; i++)
                {
                    if(scene.intSlots[7] != 6)
                        continue;

                    int tmpSum = sum;
                    int stackSize = scene.intSlots[0];
                    int index = -1;

                    if(stackSize >= 750 && stackSize < 5000)
                    {
                        index = 0;
                    } else
                    {
                        if(stackSize >= 5000 && stackSize < 25000)
                            index = 1;
                        else
                            if(stackSize >= 25000 && stackSize < 100000)
                                index = 2;
                            else
                                if(stackSize >= 100000 && stackSize < 350000)
                                    index = 3;
                                else
                                    if(stackSize >= 350000)
                                        index = 4;
                    }
                    if(index != -1)
                    {
                        Entity tableData = findElement(917532);
                        chance = (Integer)Registry.getResource(55 + i * 5 + index, (Entity)tableData.slots[0]);
                        ActionProcessor.releaseReference(tableData);
                    }
                    sum += chance;
                    if(random >= tmpSum && random < sum)
                        scene.intSlots[7] = i;
                }

            }
    }

    public static void setSeatPosition(short x, short y, Entity seat)
    {
        ((int[])seat.slots[1])[4] = x;
        ((int[])seat.slots[1])[5] = y;
    }

    public static Buffer appendBytes(byte[] src, Buffer dest)
    {
        if(dest.data == src)
            return dest;

        int destLen = GameLogic.length(dest.data);
        int srcLen = GameLogic.length(src);
        ActionDispatcher.ensureCapacity(srcLen + destLen, dest);
        GameLogic.copyBytes(dest.data, src, destLen, 0, srcLen + 1);

        return dest;
    }


    public static int getPercentage(byte level, Entity scene)
    {
        if(ActionProcessor.isValidType(level, true))
            switch(level)
            {
            default:
                return 0;

            case 1:
            case 2:
            case 3:
            case 4:
                if(((int[])scene.slots[2])[0] != 0)
                    return (100 * ((int[])scene.slots[2])[level]) / ((int[])scene.slots[2])[0];
                else
                    return 0;

            case 5:
                if(((int[])scene.slots[2])[20] != 0)
                    return (100 * ((int[])scene.slots[2])[level]) / ((int[])scene.slots[2])[20];
                else
                    return 0;

            case 19:
                if(((int[])scene.slots[2])[21] != 0)
                    return (100 * ((int[])scene.slots[2])[level]) / ((int[])scene.slots[2])[21];
                else
                    return 0;

            case 17:
                if(((int[])scene.slots[2])[22] != 0)
                    return (100 * ((int[])scene.slots[2])[level]) / ((int[])scene.slots[2])[22];
                else
                    return 0;
            }
        else
            return ((int[])scene.slots[2])[level];
    }

    public static Buffer stringToBytes(String string)
    {
        byte[] bytes = new byte[string.length()];

        for(int i = 0; i < string.length(); i++)
            bytes[i] = (byte)string.charAt(i);

        Buffer buffer = new Buffer();

        ActionDispatcher.setData(bytes, 0, bytes.length, buffer);

        return buffer;
    }

    public static void layoutSeats(Entity container, int player)
    {
        Entity tableList = Registry.childAt(0, container);
        Entity restItem = Registry.childAt(1, container);
        Entity seat = getChild(0, container);
        Entity leftControl = Registry.childAt(0, restItem);
        Entity rightControl = Registry.childAt(1, restItem);
        short containerX = ActionProcessor.entry(container);
        short containerY = ActionDispatcher.getHeight(container);
        short itemX = ActionProcessor.entry(seat);
        short itemY = ActionDispatcher.getHeight(seat);
        short rowY = getKind(seat);
        short leftControlX = ActionProcessor.entry(leftControl);
        int leftControlYOffset = rowY + (itemY - ActionDispatcher.getHeight(leftControl)) / 2;
        int tableListOffsetX = (containerX - itemX) / 2;

        ActionProcessor.setLimits((short)tableListOffsetX, (short)0, tableList);
        Registry.setSize(itemX, itemY, tableList);

        container.slots[5] = rightControl;
        container.slots[6] = leftControl;
        container.slots[7] = tableList;

        Registry.setSize(containerX, containerY, restItem);

        ActionProcessor.setLimits((short)0, (short)0, restItem);
        ActionProcessor.setLimits((short)(tableListOffsetX - leftControlX), (short)leftControlYOffset, leftControl);
        ActionProcessor.setLimits((short)(tableListOffsetX + itemX), (short)leftControlYOffset, rightControl);

        int x = 0;
        int childCount = container.intSlots[1];
        for(int i = 0; i < childCount; i++)
        {
            seat = getChild(i, container);
            Registry.attach(tableList, seat);
            ActionProcessor.setLimits((short)x, rowY, seat);
            x = x + itemX;

            Entity seatsItem = Registry.childAt(0, seat);
            if(seatsItem instanceof Entity && GameLogic.isDescendant(seatsItem.mode, (short)51))
            {
                seatsItem = Registry.childAt(0, seat);
                int dstY = (itemY - ActionDispatcher.getHeight(seatsItem)) / 2;
                ActionProcessor.setLimits(Registry.getX(seatsItem), (short)dstY, seatsItem);
            }
        }

        ActionProcessor.layoutBounds(container);
        refreshRange(player, false, container);
    }

    public static void hideMenu(int index, Entity infoArea)
    {
        if(((Entity)infoArea.slots[15]).shortSlots[1] != 0)
        {
            Entity kickInfo = (Entity)((Entity)Registry.getRoot().slots[9]).slots[20];

            if(Registry.getSelectedIndex((Entity)infoArea.slots[15]) != kickInfo.intSlots[0])
            {
                ActionProcessor.releaseBuffers(kickInfo);
                ActionProcessor.buildItemList((Entity)infoArea.slots[15], infoArea.intSlots[7], (byte)-1, kickInfo);
            }

            if((Entity)infoArea.slots[1] != null)
                Registry.setVisible(false, (Entity)infoArea.slots[1]);

            ActionProcessor.writeBytePair((byte)26, (byte)-1, (Entity)((Entity)Registry.getRoot().slots[9]).slots[0]);
        }
    }

    public static void initLayout(Entity scene, int offset, int waitFrames, Entity outputArray)
    {
        broadcastEvent(scene, offset, waitFrames, (byte)0, outputArray);
    }

    public static Entity findByType(byte entityType, Entity scene)
    {
        int index = ActionProcessor.resolveMode(entityType, scene);

        if(index == -1)
            return null;
        else
            return ((Entity[])scene.slots[0])[index];
    }

    public static void updateSeatView(byte seatIndex, boolean showBet, int betAmount, boolean fold, Entity tableScene)
    {
        setValueFlags((byte)22, (Entity)((Entity)Registry.getRoot().slots[9]).slots[0]);

        Buffer text = null;
        Entity root;

        root = (Entity)tableScene.slots[0];

        if(showBet)
        {
            if(betAmount < 0)
                text = (Buffer)tableScene.slots[6];

            if(fold)
                root = (Entity)tableScene.slots[1];
        }

        Entity effectsSlots = ((Entity[])tableScene.slots[5])[seatIndex];
        if(showBet)
        {
            if(text != null)
                ActionDispatcher.assignSource(text, (Entity)effectsSlots.slots[13]);
            else
                Registry.setNumber(betAmount, effectsSlots);

            effectsSlots.shortSlots[5] = 1;
            ActionDispatcher.setStyle(root, (Entity)effectsSlots.slots[13]);
        }
        else
            effectsSlots.shortSlots[5] = 0;

        Registry.startTransition(((Entity[])tableScene.slots[4])[seatIndex], 0, 250, (Entity)tableScene.slots[8]);
    }

    public static byte streetIndex(byte state)
    {
        switch(state)
        {
        case 0: return -1;
        case 1: return -1;
        case 2: return -1;
        case 3: return -1;
        case 4: return -1;
        case 5: return 0;
        case 6: return -1;
        case 7: return 1;
        case 8: return -1;
        case 9: return 2;
        case 10: return -1;
        case 11: return -1;
        case 12: return -1;
        default: return -1;
        }
    }

    public static void restoreSession(byte[] buf, int offset, Entity entity)
    {
        // Reset the flags of every listed item
        for(int i = 0; i < ((Vector)entity.slots[6]).size(); i++)
        {
            Entity item = (Entity)((Vector)entity.slots[6]).elementAt(i);
            int mySeat = ActionDispatcher.getDirection(item);
            item.index = (short)(mySeat != 0 ? 1 : 0);
            ((boolean[])item.slots[6])[0] = false;
            ((boolean[])item.slots[6])[1] = false;
            ((boolean[])item.slots[6])[2] = false;
        }

        copyBytes(buf, (byte[])entity.slots[0], 5);
        entity.limit = (short)offset;
        entity.cursor = entity.limit;
        entity.level = 0;
        entity.flag = 0;
        ActionProcessor.refresh(entity);
    }

    public static boolean isActive(Entity entity)
    {
        return Registry.contains(entity, (Entity)Registry.getRoot().slots[6]);
    }

    public static void initPlayer(Entity entity)
    {
        Registry.registerEntity(entity);
        entity.state = -1;
        entity.slots[7] = new short[29];
        entity.intSlots[1] = 0;
        entity.shortSlots[2] = 1;
        entity.shortSlots[4] = 0;
        entity.slots[6] = new Entity(197);
        current.slots[0] = entity;
        entity.slots[4] = entity;
        setBounds(
            ((short[])activeScreen.slots[6])[0],
            ((short[])activeScreen.slots[6])[1],
            ((short[])activeScreen.slots[6])[2],
            ((short[])activeScreen.slots[6])[3],
            entity);

        Entity instance;
        instance = GameLogic.current;
        if((Entity)instance.slots[2] == null)
        {
            instance.slots[2] = new Entity(124);
        }
    }

    public static void closeMedia(Entity entity)
    {
        if(entity.mode != 42)
        {
            if((byte)entity.level != 0)
            {
                int length = (int)crc32((byte[])entity.slots[0], headerSize(), entity.intSlots[2] - headerSize());
                entity.intSlots[1] = 0;
                Registry.writeInt(length, entity);
                accessRecordStore((Buffer)entity.slots[2], (byte[])entity.slots[0], entity.intSlots[2], true);
            }
            entity.slots[0] = null;
            entity.slots[2] = null;
            return;
        }
        if((Player)entity.slots[2] == null)
            return;

        synchronized(Registry.getAudio())
        {
            ActionProcessor.removeFromList(entity, (Entity)Registry.getAudio().slots[0]);
            ((Player)entity.slots[2]).close();
            entity.slots[2] = null;
        }
    }

    public static void packSamples(int index, int value, int[] samples, short[] stream)
    {
        short numBits = 0;

        int i = value;
        while(i < -32768 || i >= 32768)
        {
            numBits++;
            i >>= 1;
        }
        if(numBits > stream[4])
        {
            int j = 0;
            do
            {
                if(j >= stream[0])
                    break;
                stream[8 + j] = (short)(stream[8 + j] >> numBits - stream[4]);
                j++;
            } while(true);
            stream[6] = (short)(stream[6] >> numBits - stream[4]);
            stream[4] = numBits;
        }

        stream[8 + index] = (short)(value >> stream[4]);

        int k = 0;
        do
        {
            if(k >= stream[1])
                break;

            samples[k] >>= -stream[3];

            k++;
        } while(true);

        int l = 8 + stream[0];
        short s = stream[2];
        int pos = index * (s * stream[1]);

        if(s > 1)
            pos = (pos >> 1) + l;

        int sampleIndex = 0;
        do
        {
            if(sampleIndex >= stream[1])
                break;

            int sample = samples[sampleIndex];
            if(s == 4)
            {
                stream[pos++] = (short)(sample >> 16);
                stream[pos] = (short)sample;
            }
            else
            if(s == 2)
                stream[pos] = (short)sample;
            else
            {
                int word = l + (pos >> 1);
                stream[word] = (short)(stream[word] & (255 << ((pos & 1) << 3)) | (sample & 255) << ((~pos & 1) << 3));
            }

            pos++;
            sampleIndex++;
        } while(true);
    }

    public static void resetNode(Entity entity)
    {
        switch(entity.mode)
        {
        case 192:
            entity.intSlots[1] = 0;
            ((Cell)entity.slots[3]).kind = -1;
            ((Cell)entity.slots[3]).value = 0;
            break;

        case 89:
            entity.intSlots[1] = 0;
            ((Cell)entity.slots[3]).kind = -1;
            ((Cell)entity.slots[3]).value = 0;
            entity.state = 0;
            entity.cursor = 0;
            ((Cell)entity.slots[12]).kind = -1;
            break;

        case 12:
            entity.intSlots[1] = 0;
            ((Cell)entity.slots[3]).kind = -1;
            ((Cell)entity.slots[3]).value = 0;
            entity.state = 0;
            entity.cursor = 0;
            break;

        default:
            for(int i = 0; i < entity.intSlots[2]; i++)
                resetNode(((Entity[])entity.slots[0])[i]);

            break;
        }
    }

    public static int getVenue(Entity entity)
    {
        if(ActionProcessor.isAlternate(entity))
            return entity.intSlots[6];
        else
            return entity.intSlots[4];
    }

    public static void drawClipped(short translateX, short translateY, short width, short height, boolean filled, int red, int green, int blue, Entity self)
    {
        translateX += self.state;
        translateY += self.phase;
        
        setColor(red, green, blue, self);
        
        if(!filled)
        {
            if(self.index <= translateY)
                ActionProcessor.fillRect(translateX, translateY, width, (short)1, self);

            if(self.limit <= translateX)
                ActionProcessor.fillRect(translateX, translateY, (short)1, height, self);

            if(self.index + self.offset >= translateY + height)
                ActionProcessor.fillRect(translateX, (short)(translateY + height - 1), width, (short)1, self);

            if(self.limit + self.cursor >= translateX + width)
                ActionProcessor.fillRect((short)(translateX + width - 1), translateY, (short)1, height, self);
        } else
        {
            ActionProcessor.fillRect(translateX, translateY, width, height, self);
        }

    }
    
    public static Entity getChild(int i, Entity entity)
    {
        return ((Entity[])entity.slots[4])[i];
    }

    public static void configureMode(int mode)
    {
        Entity instance = Registry.getRoot();
        if(mode == 0)
        {
            ActionProcessor.setShort(15, 2, instance);
            ActionProcessor.setShort(9, 1, instance);
            ActionProcessor.setShort(12, 5, instance);
            ActionProcessor.setShort(11, 3, instance);
            ActionProcessor.setShort(13, 4, instance);
            ActionProcessor.setShort(26, 5, instance);
            ActionProcessor.setShort(27, 6, instance);
        }
        else if(mode == 1)
        {
            ActionProcessor.setShort(26, 0, instance);
            ActionProcessor.setShort(27, 0, instance);
        }
        else if(mode == 2)
        {
            ActionProcessor.setShort(7, 7, instance);
            ActionProcessor.setShort(8, 8, instance);
            ActionProcessor.setShort(9, 9, instance);
            ActionProcessor.setShort(10, 10, instance);
            ActionProcessor.setShort(11, 11, instance);
            ActionProcessor.setShort(12, 12, instance);
            ActionProcessor.setShort(13, 13, instance);
            ActionProcessor.setShort(14, 14, instance);
            ActionProcessor.setShort(15, 15, instance);
            ActionProcessor.setShort(16, 16, instance);
        }
    }

	public static void applyOrientation(byte orientation,Entity entity)
	{
		entity=findElement(1474605);
		Entity sprite = (Entity)Registry.getResource(216,(Entity)entity.slots[0]);
		short flipCursor = 0;
		int frame = 0;
		int flipState = 0;
		if(orientation==2 ||orientation==3)
			flipCursor =1;
		if(orientation==2 ||orientation==1)
		{
			flipState =1;
			frame =181;
		}
		if(orientation==0 ||orientation==3)
			frame =189;
		if (sprite.cursor != flipCursor) 
		{		
			sprite.cursor =flipCursor;
			ActionProcessor.layoutBounds(sprite);
		}
		if (sprite.state != flipState) 
		{
			sprite.state =(short)flipState;
			ActionProcessor.layoutBounds(sprite);
		}
		ActionProcessor.setFrame(Registry.frameOf(sprite), (short)frame, sprite);
		ActionProcessor.releaseReference(entity);
	}
	public static void resetFlag(Entity entity)
	{
		if(entity.mode !=2)
			return ;

		entity.flag = 0;
	} 
	public static void setPhase(short phase,short first, Entity entity)
	{
		entity.phase = phase;
		entity.shortSlots[0] = first;
		ActionProcessor.layoutBounds(entity);
	}
	// Queues the entry for this index only the first time it is requested
	public static boolean showOnce(byte index, Entity entity,int param,Entity shown)
	{
		boolean result=false;
		if(((boolean[])shown.slots[0])[index]==true)
		{
			return result;
		}
		else
		{
			((boolean[])shown.slots[0])[index]=true;
		}
		if(((Entity)((Entity)Registry.getRoot().slots[9]).slots[21]).flag==0)
		{
			return result;
		}
		if(index == 2)
		{
			ActionProcessor.pushItem(new Entity(entity,(Entity)entity.slots[7],(Entity)entity.slots[6],(byte)1,96),false,entity);
		}
		else
		{
			ActionProcessor.pushItem(new Entity(entity,(Entity)entity.slots[7],(Entity)entity.slots[6],index,param,6),false,entity);
		}
		return true;
	}
	private static void sendToggleEvent(boolean enabled,Entity entity)
	{
		int value =0;
		if(enabled==true)
			value=1;
		dispatchLinked(entity,-128,value,entity);
	}
	public static void applyLevel(Entity entity)
	{
		Entity settings= (Entity)entity.slots[18];
		int level = entity.intSlots[6];
		// Mode 3 in the settings forces level 4 whatever the entity holds.
		if(settings.intSlots[3]==3)
			level=4;
		if(ActionProcessor.isAlternate(settings))
			settings.intSlots[6] = level;
		else
			settings.intSlots[4] = level;
			settings.intSlots[2] = level;
		// intSlots[7] is 1 only when the settings' mode value is 2.
		settings.intSlots[7] = settings.intSlots[3]==2?1:0;
		settings.intSlots[0] = 0;
	}
	public static void setPosition(Cell cell, Entity entity)
	{
		if(entity.mode != 89)
		{
			((Cell)entity.slots[3]).value = cell.value;
			((Cell)entity.slots[3]).kind = cell.kind;
			Registry.applyPosition((Cell)entity.slots[3], entity);  
			entity.flag =1;

		}
		else
		{
			((Cell)entity.slots[12]).value = cell.value;
			((Cell)entity.slots[12]).kind = cell.kind;
			Registry.applyPosition((Cell)entity.slots[12], entity);  
			entity.flag =1;

		}
	}
	// Splits the amount evenly, handing the remainder out one by one to the first entries
	public static void distribute(Vector targets, int source, Entity entity)
	{
		int total =Registry.amountFor(source,entity);
		int share = total/targets.size();
		int rest = total-share*targets.size();
		for(int i=0;i<targets.size();i++)
		{
			int extra = 0;
			if(rest >0)
			{
				extra=1;
				rest--;
			}
			ActionProcessor.addChips(share+extra,(Entity)targets.elementAt(i));
			((Entity)targets.elementAt(i)).intSlots[5] = ((Entity)targets.elementAt(i)).intSlots[5] + share+extra;
		}
		// Both keySamples drop by one per call, whatever the number of targets.
		entity.intSlots[3] = entity.intSlots[3] - 1;
		entity.intSlots[0] = entity.intSlots[0]-1;
	}
	public static void setClip(int x, int y, int width, int height, Entity entity)
	{
		 ((Graphics)entity.slots[7]).setClip(x, y,  width, height);
	}
	public static boolean handleListEvent(Entity caller, int event, int subEvent,Entity view)
	{
		if ( event==-128 &&caller == (Entity)view.slots[10] &&  subEvent == 0)
		{
			view.intSlots[6] = ((Entity)view.slots[15]).intSlots[2];
			ActionProcessor.writeFlags(false,false,getChild(view.intSlots[6], (Entity)view.slots[15]));
			Entity cur = (Entity)view.slots[14];
			if (cur!= null)
			{
				Registry.setVisible(false,cur);
			}
			if ((Entity)view.slots[1] != null)
			{
				Registry.setVisible(false,(Entity)view.slots[1]);
				Registry.refresh((Entity)view.slots[1]);
			}
		}
		// The list's selected entry takes the highlight (slots[1]) across its row when it is
		// selected or the screen gets the keys back, as ActionProcessor.handleAction 143 places it.
		if (subEvent == 1 && (Entity)view.slots[1] != null && ((Entity)view.slots[15]).intSlots[2] != -1)
		{
			Entity selected = getChild(((Entity)view.slots[15]).intSlots[2], (Entity)view.slots[15]);
			if (event == -127 && caller == selected || event == -128 && caller == (Entity)view.slots[10])
			{
				ActionDispatcher.dispatchEvent(selected, (Entity)((Entity)view.slots[15]).slots[1], (Entity)view.slots[1]);
				Registry.setVisible(true, (Entity)view.slots[1]);
			}
		}
		return ActionProcessor.handleEvent(caller, event, subEvent, view); 
	}
	public static short entryKey(int index, Entity entity)
	{
		return ((short[])entity.slots[1])[ (index<<3)+0 ];
	}
	private static void broadcastEvent(Entity entity, int a_event,int subEvent,byte subEvent_byte,Entity a_view)
	{
		if( entity == null || !(entity instanceof Entity) || !isDescendant(entity.mode, (short)197))
			return;
		
		if(subEvent_byte!=0)
		{
			entity.intSlots[1] = (subEvent_byte<<16)>>0; 	
		}
		entity.intSlots[2] = a_event; 
		ActionProcessor.tick(a_event,subEvent,entity);
		for (int i = 0; i < ((Vector)entity.slots[0]).size(); i++)
		{
			initLayout(Registry.childAt( i , entity), a_event, subEvent_byte, a_view);
		}
	}
	public static void setFlagUnlessLocked(byte value, Entity entity)
	{
		if((byte)entity.flag  !=10)
			entity.flag = value;
	} 
	public static int countRuns(Entity entity)
	{
		int count =0;
		int textLength = length(((Buffer)entity.slots[1]).data);
		int delimiterLength=length(((Buffer)entity.slots[0]).data);
		boolean inMatch = false;
		Buffer text=(Buffer)entity.slots[1];
		for (int i = 1; i < textLength + 1; i++)
		{
			if (text.data[(entity.intSlots[0] +i)] == 0  &&!inMatch)
			{
				count++;
				break;
			}
			if (ActionProcessor.matchPrefix(text.data,(entity.intSlots[0] +i),delimiterLength , entity))
				{
					if (inMatch==false || entity.flag!= 0)
					{
						count++;
					}
					inMatch = true;
					i =i +(delimiterLength-1);
				}
				else
				{
					inMatch = false;
				}
		}
		return count;
	}
	public static short entryValue(int index, Entity entity)
	{
		return ((short[])entity.slots[1])[ (index<<3) + 2 ];
	}
	public static int actionCount(Entity entity)
	{
			switch (entity.mode)
			{
			case 53 :
				return actionCount((Entity)entity.slots[5]);
			case 119 :
				switch((byte)entity.cursor)
				{
				case 11 :
				return 5;
				default :
				return 2;
				}
			case 198:
				return 0;
			case 94 :
				int count =2;
				boolean tournament = (((Entity)((Entity)Registry.getRoot().slots[9]).slots[11]).intSlots[1] == 2)?true:false; 
				if (!tournament)
				{
					count =0;
				}
				return count;
			default :
				return 2;
			}
	}
	
	
	public static short[] copyShorts(short[] source)
	{
		short[] tmp = new short[2];
		tmp[0] = source[0];
		tmp[1] = source[1];
		return tmp;
	}
	// Reads count bytes, moving on to the next chunk whenever the current one is used up
	public static int readBytes(byte[] buffer, int offset,int count,Entity stream)
	{
		int available=0;
		int remaining=count;
		int end=offset+count;
		do  
		{
			available = stream.intSlots[4] - stream.intSlots[2];
			if(available<=0)
			{
				Registry.closeChunk(stream);
				stream.intSlots[0] = stream.intSlots[0]+1;
				Registry.openChunk(stream.intSlots[0],stream);
				available = stream.intSlots[4] ;
			}
			if(remaining < available)
			{
				available = remaining;
			}
			int chunk=available;
			try {
				int read=0;
				do  {
					read=read+(((InputStream)stream.slots[2]).read(buffer, end-remaining+read, chunk-read));
					if(read==chunk)
						break;
				}while (read>=0);
				if(read<0)
				{
					throw new IOException();
				}

			}
			catch (Exception ignored)
			{
			}
			stream.intSlots[2] = stream.intSlots[2] + available;
			remaining = remaining -available;
		}while(remaining>0);

		return count;
	}
	public static void fillEntries(Entity source, byte start, int size, int count,Entity list)
	{
		source.intSlots[1] = size;

		for(int i =start;i<start+count;i++)
		{
			Entity[] entries = (Entity[])list.slots[0];
			Entity template = (Entity)Registry.getResource(-1, source);
			int value = ((Integer)Registry.getResource(-1, source)).intValue();
			Entity entry = new Entity((byte)i, 183);
			linkTo(template, entry);
			entry.intSlots[1] = value;
			entries[i] = entry;
		}
		
	}
	public static void advanceUntil(int index, Entity entity)
	{
		 do 
		 {
			 ActionDispatcher.step(entity);
		 }
		 while ( ActionProcessor.nextPending(entity) != null && ActionProcessor.getValue(ActionProcessor.nextPending(entity)) != index);
	}
	public static void showRound(Entity entity)
	{
		Entity[] rounds = (Entity[])((Entity)Registry.getRoot().slots[9]).slots[6];
		Entity settings = ((Entity)entity.slots[0]);
		int i = 2;
		if (ActionProcessor.isAlternate(settings))
		{
			i =3;
		}
		ActionProcessor.setFlag(false, ActionDispatcher.getSlotItem(i, rounds));
		ActionProcessor.setFlag(false, ActionProcessor.getOption(i, rounds[0]));
		ActionProcessor.getOption(i, rounds[0]).flag = 1;
	}
	public static boolean hasTarget(Entity entity)
	{
	
		if((Entity)entity.slots[4] == null&&!ActionDispatcher.hasPending(entity))
			return false;
		return true; 
	}
	public static void closeScreen(Entity entity)
	{
		switch(entity.mode)
		{
			case 126:
				Registry.setVisible(false,(Entity)entity.slots[8]);
				Registry.refresh((Entity)entity.slots[8]);
				removeChild(entity,(Entity)Registry.getRoot().slots[6]);
				finishScreen(entity);
			break;
			case 117:
			case 107:
				ActionDispatcher.closeView(entity);
			break;
			case 191:
				if((byte)entity.offset==9 ||(byte)entity.offset==8 ||(byte)entity.offset==11 ||(byte)entity.offset==10)
				{
					GameLogic.setEnabled(false,entity);
					ActionProcessor.releaseSubitem(entity);
				}
				ActionDispatcher.closeView(entity);
			break;
			default:
				finishScreen(entity);
			break;
		}
	}
	public static int lastIndexOf(byte value, ByteList list)
	{
		int index;
		for(index =list.count-1; index>=0 && list.data[index]!=value; index--)
		{
		}
		return index;
	}
	public static void storeEntry(Entity record, int value, Entity target)
	{
		int count = target.intSlots[0];
		int[] keys = {Registry.parseNumber(new Buffer(ActionDispatcher.resolveText((Entity)record.slots[1])))};
		int[] values = new int[1];
		values[0] = value;
		packSamples(0, 0, keys, (short[])record.slots[2]);
		packSamples(1, (short)count, values, (short[])record.slots[2]);
		Registry.startTransition((Entity)record.slots[0], 0, target.intSlots[0], (Entity)target.slots[1]);
	}
	public static void selectItem(int index, boolean bringForward, boolean notify, boolean notifyValue, Entity list)
	{
		int previous = list.intSlots[2];
		list.intSlots[2] = index;
		if(previous>=0 && previous!=index && previous<list.intSlots[1])
		{
			ActionProcessor.writeFlags(false,false,((Entity[])list.slots[4])[previous]);
		}
		Entity item = ((Entity[])list.slots[4])[index];
		Registry.scrollToShow(item,false,(Entity)list.slots[7]);
		ActionProcessor.updateFlags(true,notify,notifyValue,item);
		updateRange(list);
		if(bringForward)
		{
			refreshTree(item);
		}
		list.intSlots[3] = list.intSlots[2];
	}
	public static short randomBetween(short low, short high)
	{
		if(high==low)
			return low;
		return (short)(low + nextRandom(true)%(high-low+1));
	}
	public static void refreshSelected(Entity entity)
	{
		boolean changed = false;
		refreshSlot((byte)22,(Entity)((Entity)Registry.getRoot().slots[9]).slots[0]);
		int count = ActionDispatcher.getSize(entity);
		for(int i=0;i<count;i++)
		{
			if(isSelected(((Entity[])entity.slots[5])[(byte)i]))
			{
				updateSeatView((byte)i,false,-1,false,entity);
				changed = true;
			}
		}
		if(changed)
			Registry.notifyChange((byte)-1);
	}
	public static int pickFrame(int index, int mode)
	{
		if(index<4)
			return 18+index;
		if(1==mode)
			return 18+randomBetween((short)0,(short)3);
		return 21;
	}
	// With index -1 the first free child is used, or the first one if none is free
	public static void attachToSlot(byte slot, Entity entity, int index, Entity owner)
	{
		Entity list = (Entity)((Entity[])owner.slots[0])[slot].slots[2];
		if(index==-1)
		{
			int i=0;
			while(i<((Vector)list.slots[0]).size() && (Entity)Registry.childAt(i,list).slots[0]!=null)
			{
				i++;
			}
			if(i>=((Vector)list.slots[0]).size())
			{
				i=0;
			}
			index=i;
		}
		ActionDispatcher.attachTo(entity,Registry.childAt(index,list));
	}
	public static short[] positionOf(Entity entity)
	{
		return Registry.newPoint(Registry.getX(entity),getKind(entity));
	}
	public static void restoreSelection(Entity entity)
	{
		ActionProcessor.releaseBuffers((Entity)((Entity)Registry.getRoot().slots[9]).slots[20]);
		if((Entity)entity.slots[15]!=null)
		{
			entity.intSlots[6] = ((Entity)entity.slots[15]).intSlots[2];
			if(entity.intSlots[6]==-1)
				entity.intSlots[6] = 0;
			entity.slots[15] = null;
		}
		releaseViews(entity);
	}
	public static void resetState(Entity entity)
	{
		Registry.registerEntity(entity);
		entity.state = -1;
	}
	public static void refreshSlot(byte slot, Entity entity)
	{
		if(ActionProcessor.hasEntry(slot, entity))
		{
			Entity p = ((Entity[])entity.slots[0])[slot];
			Entity q = (Entity)p.slots[2];
			boolean v = (ActionProcessor.getCount(q) <0)?true:false ; 
			int value = 0; 
			if(!v)
			{
				value = p.intSlots[1];
			}
			 initLayout(q, value, 0, entity);
			removeChildAt(slot, entity);
		}
	}
	public static boolean isSelected(Entity entity)
	{
		return (entity.shortSlots[5])!=0;
	}
	public static void removeChild(Entity child, Entity parent)
	{
		if (parent.mode != 134)
		{
			int i = (((Vector)parent.slots[0]).indexOf(child));
			if (i>= 0)
			{
				((Vector)parent.slots[0]).setElementAt(null, i);
				parent.flag=1;
			}
			return;
		}
		Vector vec=(Vector)parent.slots[0];
		for (int i = 0; i < vec.size(); i++)
		{
			if ((Entity)vec.elementAt(i) == child)
			{
				vec.setElementAt(null, i);
			}
		}
	}
	public static int headerSize()
	{
		return 4;
	}
	public static void nextTurn(Entity entity)
	{
		entity.cursor = (short)((entity.cursor+1)%((Vector)entity.slots[6]).size());
		// Coming back to limit gives up to two restarts; after that the cursor is parked at -1 and
		// offset set to 2.
		if(entity.cursor==entity.limit)
		{
			if((byte)entity.level<2)
			{
				entity.level = (byte)((byte)entity.level+1);
				ActionProcessor.rebuildHand(entity);
				return;
			}
			entity.cursor = -1;
			entity.offset = 2;
			return;
		}
		ActionDispatcher.processRecord(entity);
		entity.offset = 1;
	}
	public static void copyBytes(byte[] source, byte[] target, int count)
	{
		int i =0;
		for( ;i<count;i++)
		{
			target[i] = source[i];
		}
	}
	public static void finishScreen(Entity screen)
	{
		// Screens whose limit is 6 stay visible and get level set to 1 instead.
		if ((byte)screen.limit !=6)
		{
			Registry.setVisible(false,(Entity)screen.slots[6]);
			refreshTree(Registry.getRoot());
		}
		else
		{
			screen.level =1;
		}
		setStage((byte)5,screen);
		Entity panel = (Entity)((Entity)Registry.getRoot().slots[9]).slots[0];
		refreshSlot((byte)23,panel);
		relinkItem((byte)23, (byte)-1, -70,panel);
		ActionDispatcher.onClosed(screen);
	}
	// Follows the parent chain in lookupTable until target is reached or the chain ends at -1
	public static boolean isDescendant(short node, short target)
	{
		short[] parents= lookupTable;
		int current =node;
		// Walks upward through lookupTable, where each entry holds the parent index and -1 ends the
		// chain. A node equal to target counts as its own descendant.
		for (; current != target; ) 
		{
			if(current==-1)
				break;
			current =parents[current];
		}
		if(current == target)
			return true;

		return false;
	}
	public static void loadPlayer(Entity source, Entity target)
	{
		Entity player=(Entity)ActionProcessor.readValue((byte) 0,true,false,source);
		target.slots[0]=player;
		int score = 0;
		score= ActionProcessor.readInt(source);
		target.intSlots[0] = score;
		boolean active = ActionDispatcher.isActive(source);
		// The flag is rewritten, and offset cleared, only when it disagrees with the source's
		// active state.
		boolean cleared =(byte)target.flag ==0?true:false;
		if(active != cleared)
		{
			target.flag = (active)?(short)0:1;
			target.offset =0;
		}
	}
	public static void loadFlags(Entity source, Entity target)
	{
		ActionDispatcher.readHeader(source,target);
		Entity constant=(Entity)ActionProcessor.readValue((byte)21,true,false,source);
		target.slots[2]= constant;
		byte flags = ActionDispatcher.readByte(source);
		target.phase  = (short)((flags&0x01)!=0?1:0); 
		target.shortSlots[0] = (short)((flags&0x02)!=0?1:0);
		target.cursor = (short)((flags&0x04)!=0? 1:0);
		target.state = (short)((flags&0x08)!=0?1:0);
	}
	public static boolean isFlagSet(Entity entity)
	{
		if(entity.flag !=0)
		{
			return true;
		}
		return false;  
	}
	public static void releaseViews(Entity view)
	{
		if ((Entity)view.slots[13] != null)
		{
			Registry.release((Entity)view.slots[13]);
			view.slots[13] = null;
		}
		if((Entity)view.slots[14] !=null)
		{
			Registry.release((Entity)view.slots[14]);
		}
		ActionProcessor.layoutBounds(Registry.getRoot());
		Registry.close(view);
	}
	public static void setActive(boolean active, Entity entity)
	{

		if(entity.shortSlots[3] != (short)(active?1:0))
		{
			entity.shortSlots[3] =(short)(active?1:0);
			if(active)
				{
					dispatchKey(entity.intSlots[1], true, entity);
					if(entity.mode == 115)
					Registry.handleCommand(-67,(Entity)((Entity)entity.slots[9]).slots[5]);
				}
		}
	}
	public static boolean isSpecialCode(int code)
	{
		code&=0x70000;
		if(code==196608||code==65536)
			return true;
		return	false;
	}
	public static void setStage(byte stage, Entity entity)
	{
		switch(entity.mode)
		{
			case 192:
				entity.offset =stage;
			break;
			case 89:
			case 12:
				if(stage==-1)
				((Entity)entity.slots[7]).intSlots[2] =-1;
				entity.offset = stage;
			break;
			case 161:
				entity.limit =stage;
			break;
			default:
				entity.limit =stage;
			break;
		}
	}


    /**
     * The node leaves the widget tree.
     */
    public static void unlink(Entity node) {
        Registry.setOwner(null, node);
    }

    /**
     * The node stops ticking until it is shown again.
     */
    public static void clearPending(Entity node) {
        removeChild(node, (Entity) Registry.getRoot().slots[6]);
    }

    /**
     * The key focus leaves node and goes to its parent (slots[1]), or to the root when node has
     * none.
     */
    public static void detachNode(Entity node) {
        Entity parent = (Entity) node.slots[1];
        refreshTree(parent != null ? parent : Registry.getRoot());
    }

    /**
     * A count kept in intSlots[1]. The options proxy (type 97, which has no int slots) hands the
     * question on to the language entity (root panel 13), as getOffset does, and answers with its
     * flag.
     */
    public static int getCount(Entity entity) {
        if (entity.mode != 97)
            return entity.intSlots[1];
        return ((Entity) ((Entity) Registry.getRoot().slots[9]).slots[13]).flag;
    }


    /** The number of the four players of the holder's table who are still in (level set). */
    public static int countActive(Entity holder) {
        Entity table = (Entity) holder.slots[1];
        if (table == null) {
            return 0;
        }
        int count = 0;
        for (short seat = 0; seat < 4; seat++) {
            Entity player = findByType((byte) seat, (Entity) table.slots[18]);
            if (player != null && player.level != 0) {
                count++;
            }
        }
        return count;
    }

    /** Stores a position pair in the entity's bounds (int[] slots[1], x and y at 4 and 5). */
    public static void setPair(short first, short second, Entity entity) {
        int[] bounds = (int[]) entity.slots[1];
        bounds[4] = first;
        bounds[5] = second;
    }

    /**
     * A seat table (types 123 and 38) starts a new hand: nobody bet or raised (intSlots[0]), no bets
     * (slots[1]) and no pots (intSlots[3]); the seats (slots[0]) stay.
     */
    public static void clear(Entity entity) {
        entity.intSlots[0] = 0;
        entity.intSlots[3] = 0;
        for (int i = 0; i < entity.intSlots[2]; i++) {
            ((int[]) entity.slots[1])[i] = 0;
        }
    }

    public static void setStatus(byte status, Entity entity) {
        entity.offset = status;
    }

    /** Type 22 starts over from its owner's first step. */
    public static void prepare(Entity entity) {
        entity.level = 0;
        entity.offset = -1;
    }

    /** The animation has run to its last frame. */
    public static boolean isFinished(Entity anim) {
        return anim.intSlots[1] >= anim.intSlots[0];
    }

    /** Starts the animation from frame 0 and puts it on the tick timeline. */
    public static void startAnim(Entity anim) {
        anim.intSlots[1] = 0;
        ActionDispatcher.addChildIfAbsent(anim, (Entity) Registry.getRoot().slots[6]);
    }

    /**
     * Once the screen changer has loaded the shared entry 34, the counter (type 155) and the list
     * animator (type 159) are set up on the scene (setupNode: the scene in slots[0], their timed
     * group and its scene channel, 24 or 26) and hold no index (-1, as a new counter starts).
     */
    public static void markVisible(Entity entity) {
        setupNode(entity);
        entity.intSlots[0] = -1;
    }

    /**
     * The screen changer (type 48) is busy while a screen is coming in (slots[1]), waiting
     * (slots[2]) or going out (slots[3]); the shown one (slots[0]) needs no ticks.
     */
    public static boolean isRunning(Entity task) {
        return task.slots[1] != null || task.slots[2] != null || task.slots[3] != null;
    }

    /** A typed code is activated once it has been entered completely. */
    public static boolean isActivated(Entity code) {
        return code.flag != 0;
    }

    /**
     * A seat view (types 15, 92) is busy while it shows its number (isSelected, the test the seat
     * code makes on the same view before it hides the number: ActionDispatcher.releaseLayer); its
     * flag is the widget's shown bit. A screen (the main menu) is busy while its flag is set
     * (ActionDispatcher.takeNext sets it from the popup it takes).
     */
    public static boolean isBusy(Entity entity) {
        if (entity.mode == 92 || entity.mode == 15)
            return isSelected(entity);
        return entity.flag != 0;
    }

    /** The venue screen's choice goes into the game settings (applyLevel) and it lets go of the keys. */
    public static void flushPending(Entity screen) {
        applyLevel(screen);
        clearPending((Entity) screen.slots[10]);
    }

    /**
     * The venue screen shows the tournament of the venue it shows (its buy-in row,
     * ActionProcessor.writeSignature) when one is on offer there that the bankroll pays (isSettled).
     */
    public static boolean hasDetails(Entity screen) {
        return isSettled(screen);
    }

    /**
     * Writes what types 192, 12 and 89 have in common, in the order ActionDispatcher.read takes it
     * back through Registry.readCommon: the direction byte, then the two values. The hole cards
     * saved are the ones dealt (slots[1]): the shown ones (slots[0]) follow them only from the
     * hand's reveal step on. Last the four choices the seat has (slots[4], refreshTarget builds
     * them when its turn comes): a game saved on a seat's turn offers them again.
     */
    public static void writeCommon(Entity out, Entity data) {
        Registry.writeByte(ActionDispatcher.getDirection(data), out);
        Registry.writeInt(data.intSlots[0], out);
        Registry.writeInt(data.intSlots[1], out);
        Registry.writeInt(data.intSlots[2], out);
        Registry.writeByte((byte) data.flag, out);
        Registry.writeByte(((byte[]) data.slots[1])[0], out);
        Registry.writeByte(((byte[]) data.slots[1])[1], out);
        Registry.writeByte(((Cell) data.slots[3]).kind, out);
        Registry.writeInt(((Cell) data.slots[3]).value, out);
        for (int i = 0; i < 4; i++) {
            Registry.writeByte(((Cell[]) data.slots[4])[i].kind, out);
            Registry.writeInt(((Cell[]) data.slots[4])[i].value, out);
        }
    }


    /**
     * Puts a step node of the game flow back to its start, step -1 in the field that type keeps
     * its step in (the field its constructor sets to -1).
     */
    public static void resetPanel(Entity node) {
        switch (node.mode) {
            case 22:
            case 142:
            case 151:
            case 190:
                node.offset = -1;
                break;
            case 119:
                node.cursor = -1;
                break;
            case 149:
                node.limit = -1;
                break;
            default:
                node.level = -1;
                break;
        }
    }

    /**
     * Starts animation channel slot of the animation player (root.slots[9].slots[0]) again from
     * its beginning, settling a run still going first.
     */
    public static void setValueFlags(byte slot, Entity player) {
        refreshSlot(slot, player);
        ActionProcessor.writeBytePair(slot, (byte) 1, player);
    }


    /**
     * Loads (or reuses) the settings package entry of that number; the entries 9 to 16 hold the
     * field tables read by ActionProcessor. Non-localized resource ids are entry << 15 | entry.
     */
    public static Entity findPackageEntry(int entry) {
        return findElement(entry << 15 | entry);
    }

    public static void prefetchPlayer(Entity clip) {
        try {
            ((Player) clip.slots[2]).prefetch();
        } catch (Exception ignored) {
        }
    }

    /**
     * Forgets the key the root holds: dispatchKey keeps the held key in intSlots[1] (0 for none)
     * and would otherwise still send its release after the view has been reset.
     */
    public static void reset(Entity handler) {
        handler.intSlots[1] = 0;
    }


    /**
     * The node's rectangle as {x, y, width, height}.
     */
    public static short[] getBounds(Entity node) {
        return ActionDispatcher.packRect(node.offset, node.limit, node.index, node.level);
    }

    /**
     * Text node (type 51): cursor set means the text is broken into lines (drawFrame case 51).
     */
    public static void setWrap(boolean wrap, Entity text) {
        text.cursor = (short) (wrap ? 1 : 0);
    }


    // Sets what ActionDispatcher.getDirection reads for a seat: its status (0 out, 1 in the hand,
    // 2 folded, 3 mucks and 5 shows at the showdown, 4 all-in). On a phase node of the hand flow
    // it asks for the phase to go to next (the index ActionProcessor.phaseIndex gives);
    // the tick's ActionDispatcher.releaseSlot then hands it to Registry.moveToPhase, -1 is none.
    public static void setAction(byte status, Entity entity) {
        switch (entity.mode) {
            case 192:
            case 12:
            case 89:
                entity.offset = status;
                break;
            default:
                entity.flag = status;
                break;
        }
    }

    // Closes the human seat's bet dialog (type 126, slots[26] of the table screen) if the screen
    // still shows it (its confirm, ActionDispatcher.dispatchCommand 126, has the screen close it).
    public static void clearTurn(Entity screen) {
        Entity dialog = (Entity) screen.slots[26];
        if (dialog != null) {
            if ((Entity) screen.slots[4] == dialog && (byte) dialog.limit == 2)
                ActionDispatcher.dispatchCommand(-68, screen);
            screen.slots[26] = null;
        }
    }


    public static boolean hasFocus(Entity entity) {
        return (Entity) Registry.getRoot().slots[4] == entity;
    }

    public static int getCounter(byte index, Entity stats) {
        return ((int[]) stats.slots[2])[index];
    }
}
