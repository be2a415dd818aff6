import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameLogic {

    public static KeyCodeMap canvas;

    public static short[] lookupTable;

    public static short detectedLocale;

    public static short defaultStep;

    public static Entity current;

    public static int scoreHand(byte rank1, boolean uncommitted, boolean hasKing, Entity evaluator) {
        Entity scoring = (Entity)evaluator.slots[0];
        return ActionDispatcher.computeFrameOffset(scoring, rank1, uncommitted, hasKing, true, (Entity)evaluator.slots[1]);
    }

    public static long crc32(byte[] data, int start, int length) {
        // The lookup table is rebuilt on every call. Each entry is byte i pushed through eight
        // shift/XOR steps with the reflected polynomial.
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
        // Standard reflected CRC-32: start at all ones and invert at the end. The result is an
        // unsigned 32-bit value held in a long, so it never goes negative.
        long result = 0xffffffffL;
        for (int i = start; i < start + length; i++) {
            // Index the table by the low byte of result XOR the sign-extended data byte; the &
            // 0xff mask removes the sign bits, so negative bytes pick the right entry.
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
            Registry.writeChars("\u504c\u5445", pngData, 37);
            // Starting at byte 41, extras is copied over the existing pngData bytes. pngData must
            // already have room for 41 + extras.length bytes, or arraycopy throws.
            System.arraycopy(extras, 0, pngData, 41, extras.length);
        }
        // Any bytes written at offsets 33 and up change what the image decoder is given, so they
        // must be in place before this call.
        Image loaded = Image.createImage(pngData, 0, pngData.length);
        target.level = (short)loaded.getWidth();
        target.flag = (short)loaded.getHeight();
        target.slots[1] = loaded;
    }

    public static byte[] accessRecordStore(Buffer buffer, byte[] src, int srcLen, boolean createIfMissing) {
        String storeName = ActionProcessor.bytesToString(buffer, 0, GameLogic.length(buffer.data));
        RecordStore store = null;
        // When createIfMissing is set, the old store is deleted first. The store then holds
        // exactly one record, the one added below.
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
                if (srcLen == -1) {
                    srcLen = src.length;
                }
                store.addRecord(src, 0, srcLen);
            } else {
                // This reads the record with the highest id, on the assumption that ids were
                // handed out in order and none came after it.
                src = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception ex) {
            // A failed write returns null so the caller can detect it. A failed read returns the
            // caller's src unchanged.
            if (createIfMissing) {
                src = null;
            }
        }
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
        // Case 53 follows slots[5] downward. Every other mode, including 119, gives 3.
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
        node.flag = 0;
        int[] stack = node.intSlots;
        // intSlots[0] holds the count, and the value array lives in slots[0]. Popping when the
        // count is 0 reads index -1 and throws.
        int idx = stack[0];
        node.intSlots[0] = idx - 1;  // pop from count slot
        return ((int[])node.slots[0])[idx - 1];
    }

    public static int getBetIncrement(Entity entity) {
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
        // Balances below 1000 get the same step of 500 as balances from 1000 up.
        if (balance >= 1000) {
            return 500;
        }
        return 500;
    }

    public static void linkAfter(Entity node, Entity tail) {
        Entity oldTail = (Entity)tail.slots[2];
        node.slots[0] = null;
        // If there is no old tail, the list is empty, so node also becomes the head in slots[3].
        if (oldTail != null) {
            oldTail.slots[0] = node;
        } else {
            tail.slots[3] = node;
        }
        tail.slots[2] = node;
        ActionProcessor.layoutBounds(node);
    }

    private static boolean hasLinkedNeighbors(Entity node) {
        Entity next = (Entity)node.slots[2];
        if (next == null || !isComplete(next)) {
            return false;
        }
        Entity prev = (Entity)node.slots[1];
        if (prev != null && !isComplete(prev)) {
            return false;
        }
        return true;
    }

    public static int getSlotIndex(Entity root) {
        // The search climbs parents through slots[7] until it reaches mode 30. It returns -1 if
        // the chain runs out before that.
        if (root.mode != 30) {
            if ((Entity)root.slots[7] == null) {
                return -1;
            }
            return getSlotIndex((Entity)root.slots[7]);
        }
        return root.intSlots[1];
    }

    public static boolean resetIfEmpty(int newLevel, Entity entity) {
        if (((Entity)entity.slots[2]).level == 0) {
            Registry.setState(true, (Entity)entity.slots[2]);
            return true;
        }
        return false;
    }

    public static void relink(Entity bonus) {
        Entity node = (Entity)bonus.slots[1];
        ActionDispatcher.removeFirstChild(node);
        Entity next = ActionProcessor.getNextSibling(node);
        if (next != null) {
            ActionDispatcher.insertChild(next, (Entity)bonus.slots[2]);
        }
    }

    public static void dispatchMove(byte n, Entity bonus) {
        if (n == 3 || n == 1) {
            Registry.select((Entity)bonus.slots[5], (Entity)bonus.slots[8]);
        } else {
            Registry.select((Entity)bonus.slots[6], (Entity)bonus.slots[8]);
        }
    }

    public static boolean isReady() {
        Entity shared = getSharedTemp();
        return ActionDispatcher.isActive(shared);
    }

    public static int maxNibbleCount(byte[] data, int length) {
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            counts[i] = 0;
        }
        for (int i = 0; i < length; i++) {
            // Bits 4 and 5 of each byte pick one of four buckets. For example, 0x25 goes into
            // bucket 2.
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

    public static void refreshSlot(byte choice, Entity entity) {
        Entity slot = ((Entity[])entity.slots[5])[choice];
        Registry.setHighlight(false, (Entity)slot.slots[7]);
    }

    public static boolean isPlayable(Buffer buffer, Entity entity) {
        if (entity.mode != 160) {
            // A non-empty buffer returns true only when appending "NULL" fails. Mode 160 repeats
            // the check on the current entity instead.
            if (GameLogic.length(buffer.data) > 0) {
                if (!appendBytes(stringToBytes("NULL"), buffer)) {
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
            // The player is deallocated while holding the audio lock, so it cannot leave the list
            // while another thread is walking it. Any failure is swallowed.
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
        setBounds(values[0], values[1], values[2], values[3], entity);
    }

    public static void setBounds(short x, short y, short width, short height, Entity entity) {
        // Layout runs both before and after the fields change, once for the old bounds and once
        // for the new ones.
        ActionProcessor.layoutBounds(entity);
        entity.offset = x;
        entity.limit = y;
        entity.index = width;
        entity.level = height;
        ActionProcessor.checkSubtitle(entity);
        ActionProcessor.layoutBounds(entity);
    }

    public static Entity getSharedBuffer() {
        Entity buf = (Entity)current.slots[1];
        if (buf == null) {
            Entity created = new Entity(88);
            current.slots[1] = created;
        }
        return (Entity)current.slots[1];
    }

    public static boolean isLastInChain(Entity midi) {
        if (midi.slots[0] == null && (Registry.isLoaded(midi) || midi.slots[3] != null)) {
            return true;
        }
        return false;
    }

    public static void vibrate(int millisSlots, Entity phone) {
        int duration = millisSlots / 1;
        if (phone.flag != 0) {
            Display.getDisplay((texasholdem09)current.slots[6]).vibrate(duration);
            System.currentTimeMillis();
        }
    }

    private static Entity[] createSlots(Entity[] items) {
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
        // The count starts at 4, and every child with direction 0 in the first lastIndex entries
        // takes one off, so the result can drop below zero.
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

}
