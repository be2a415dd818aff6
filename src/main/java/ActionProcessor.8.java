import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Player;

public final class ActionProcessor {

    private static boolean matchesLast(byte b, Entity ent) {
        return Registry.hasEntry(ent.intSlots[3] - 1, b, ent);
    }

    public static Entity findSelectable(Entity targetEntity) {
        Entity result;
        if ((result = Registry.getFocused(targetEntity)) == null) {
            result = Registry.nextOf((Entity) targetEntity.slots[3], (Entity) targetEntity.slots[7]);
        }
        Vector vector = new Vector(0, 32);
        GameLogic.collectMatching(vector, ((Entity) targetEntity.slots[7]).intSlots[3] - 1, (Entity) targetEntity.slots[7]);
        boolean flag = false;
        int j = ActionDispatcher.capacityOf((Entity) targetEntity.slots[7]);
        for (int i = 0; i < j; i++) {
            if (vector.indexOf(result) >= 0 && ActionDispatcher.getDirection(result) != 3 && ActionDispatcher.getDirection(result) != 5) {
                flag = true;
                break;
            }
            result = Registry.nextOf(result, (Entity) targetEntity.slots[7]);
        }
        if (!flag) {
            result = null;
        }
        vector.removeAllElements();
        return result;
    }

    public static int readInt(Entity entity) {
        switch ( entity.mode) {
            case 68:
                // Mode 68 reads two 16-bit halves, high first; the low half is masked so its sign
                // bit does not spread into the upper 16 bits.
                return GameLogic.readShort(entity) << 16 | (GameLogic.readShort(entity) & 0xffff);
            case 72:
                byte[] abyte0 = (byte[]) entity.slots[0];
                GameLogic.readBytes(abyte0, 0, 4, entity);
                // Big-endian: four bytes read into the scratch array at slots[0] become one int,
                // each byte masked to stay unsigned.
                return (abyte0[0] & 0xff) << 24 | (abyte0[1] & 0xff) << 16 | (abyte0[2] & 0xff) << 8 | abyte0[3] & 0xff;
            case 179:
                // Mode 179 hands off to the entity in slots[1], so a chain of such entities is
                // followed until another mode is reached.
                return readInt((Entity) entity.slots[1]);
        }
        // Default path: decode four big-endian bytes from the in-memory array at intSlots[1], then
        // move that cursor past them. There is no bounds check, so fewer than four bytes left
        // throws.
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
    private static int findIndex(int j, short aword0[]) {

        // Index 7 caches the last result, and -1 means no cache. Keys start at index 8, index 0
        // holds the count, and index 4 is a left shift applied to every key before it is compared.
        if (aword0[7] != -1) {

            short word0;
            // The cached entry's successor wraps to 0 at the end of the table. A wrapped value of
            // 0 then reads as "no upper bound" in the checks below.
            if (aword0[7] < aword0[0] - 1) {
                word0 = (short) (aword0[7] + 1);
            } else {
                word0 = 0;
            }
            
            short word1;
            if (word0 < aword0[0] - 1) {
                word1 = (short) (word0 + 1);
            } else {
                word1 = 0;
            }

            // Fast path: the cached entry still covers j if its key is at or below j and the next
            // key is above j, or there is no next key.
            if ((aword0[8 + aword0[7]] << aword0[4]) <= j
                    && (word0 == 0 || (aword0[8 + word0] << aword0[4]) > j)) {
                return aword0[7];
            }
            // Second fast path for values that step forward one entry, as sequential reads do. It
            // moves the cache to the successor.
            if ((aword0[8 + word0] << aword0[4]) <= j
                    && (word1 == 0 || (aword0[8 + word1] << aword0[4]) > j)) {
                aword0[7] = word0;
                return word0;
            }
        }
        // Binary search for the last key not above j. i1 keeps the best lower candidate found so
        // far, and the loop ends when the upper bound l meets it.
        int i = aword0[0] >> 1;
        int l = aword0[0] - 1;
        int i1 = 0;
        do {
            if (l == i1) {
                break;
            }
            int l1 = aword0[8 + i] << aword0[4];
            if (l1 < j) {
                i1 = i;
                // The step is at least 1, so i always moves forward and the loop cannot stall when
                // l - i is 1.
                i += (l - i) >> 1 <= 0 ? 1 : (l - i) >> 1;
            } else if (l1 > j) {
                l = i - 1;
                i = l - ((l - i1) >> 1);
            } else {
                aword0[7] = (short) i;
                return i;
            }
        } while (true);
        // If j lies below the first key, the cache is cleared. The search is then retried with the
        // fallback value at index 6, unless that value is 0 or equals j, which stops endless
        // recursion.
        if ((i1 == 0) && (aword0[8] << aword0[4]) > j) {
            aword0[7] = -1;

            if (aword0[6] != 0 && aword0[6] != j) {
                return findIndex(aword0[6], aword0);
            } else {
                return -1;
            }
        } else {
            aword0[7] = (short) i1;
            return i1;
        }
    }

    public static void setTarget(int i, Entity entity) {

        Registry.applyTarget(i, getNextSibling((Entity) entity.slots[1]));
    }

    public static void seekTo(int j, Entity entity) {

        if (entity.mode !=  68) {

            // The target offset is split into a chunk number and an offset inside that chunk,
            // using chunk size k1. Example: with k1 = 1000 and j = 2500, this gives chunk 2 and
            // offset 500.
            int i1 = computeSize(entity);

            int k1 = entity.intSlots[3];

            int l1;

            int i2;

            // Offsets at or past the end are clamped into the last chunk. Example: with size 2500
            // and k1 = 1000, this gives chunk 2 and offset 500.
            if (j >= i1) {

                l1 = (i1 - 1) / k1;

                i2 = i1 - l1 * k1;
            } else {

                l1 = j / k1;

                i2 = j % k1;
            }
            // A different chunk, or a backward move, needs the chunk reopened, because the stream
            // can only skip forward. Otherwise only the distance past the current position
            // (intSlots[2]) is skipped.
            if (l1 != entity.intSlots[0] || i2 < entity.intSlots[2]) {

                entity.intSlots[0] = l1;

                Registry.closeChunk(entity);

                Registry.openChunk(entity.intSlots[0], entity);
            } else {

                i2 -= entity.intSlots[2];
            }
            int skipped = 0;

            int step = -1;
            try {

                // InputStream.skip may skip fewer bytes than asked, so it is called again until
                // done. A return of 0 stops the loop so it cannot spin at end of stream.
                while (skipped < i2 && step != 0) {

                    step = (int) ((InputStream) entity.slots[2])
                            .skip(i2 - skipped);

                    skipped += step;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Only bytes actually skipped are counted. After a failure or a short stream, the
            // position reflects what really happened.
            entity.intSlots[2] += skipped;
        } else {

            // Mode 68 is addressed directly, so seeking just sets its cursor.
            entity.intSlots[1] = j;
        }
    }

    public static void writeShort(short word0, Entity ent) {

        // Big-endian: high byte first.
        Registry.writeByte((byte) (word0 >> 8), ent);

        Registry.writeByte((byte) (word0 & 0xff), ent);
    }

    public static void writeBytePair(byte b, byte b1, Entity entity) {
        GameLogic.relinkItem(b, b1, 10, entity);
    }

    public static Cell copyState(Cell from, Cell to) {

        to.kind = from.kind;

        to.value = from.value;

        return to;
    }

    public static Buffer[] readEntries(Entity first, int i, Entity target) {

        Buffer[] result = null;

        if (i > 0) {

            result = new Buffer[i];
            int k = 0;

            while (true) {

                boolean flag = false;

                Buffer buf1 = (Buffer) first.slots[1];

                int l = first.intSlots[0];

                int i1 = GameLogic.length(buf1.data);

                int j1 = GameLogic.length(((Buffer) first.slots[0]).data);

                boolean hasMslType = true;

                // Each step compares one j1-sized record of buf1, starting at offset l, against
                // the key. The first match is allowed. A second match ends the scan only if the
                // first match left first.flag non-zero, and any mismatch ends it.
                while (l < i1 && !flag) {

                    boolean same = matchPrefix(buf1.data, l, j1, first);

                    if (same) {

                        if (hasMslType) {

                            hasMslType = first.flag == 0;
                        } else {

                            flag = true;
                        }
                    } else {

                        flag = true;
                    }
                    l += j1;
                }

                // A run of records matching all the way to the end stops the outer loop. Slots in
                // result that were never filled stay null.
                if (!flag) {

                    break;
                }
                result[k++] = new Buffer(
                        new Buffer(
                                Registry.toData(Registry.nextRecord(first))));
            }
        }

        return result;
    }

    public static void setSlot(byte i, int j, Entity ent1, boolean flag, Entity target) {

        int k = resolveMode(i, target);

        // Any old occupant of the slot is released before it is replaced, so its resources are not
        // left held.
        if (((Entity[]) target.slots[0])[k] != null) {
            Registry.release(
                    ((Entity[]) target.slots[0])[k]);

            ((Entity[]) target.slots[0])[k] = null;
        }
        ((Entity[]) target.slots[0])[k] = new Entity(ent1,
                flag);

        setBlockLength(j, ((Entity[]) target.slots[0])[k]);

        if (isReady(
                ((Entity[]) target.slots[0])[k])) {

            int pick = 1;

            Entity spr = ((Entity[]) target.slots[0])[k];

            int j1 = GameLogic.getSlotIndex(spr);

            // If a slot is already chosen (-1 means none), the new ready slot replaces it only on
            // a coin flip.
            if (target.intSlots[1] != -1) {

                pick = GameLogic.randomBetween(
                        (short) 0,
                        (short) 1) == 1 ? 1 : 0;
            }

            if (pick != 0) {

                target.intSlots[1] = j1;
            }
        }
    }

    public static int readHeader(byte abyte0[], Entity ent) {

        ActionDispatcher.buildHuffmanTable(abyte0, 2, ent);

        int result = selectSequence(ent);

        // Read positions and all four per-table byte buffers are reset, so parsing begins from a
        // clean state.
        ent.intSlots[0] = 0;

        ent.intSlots[1] = 0;
        for (int i = 0; i < 4; i++) {

            ((ByteList[]) ent.slots[5])[i].count = 0;

            ((ByteList[]) ent.slots[6])[i].count = 0;
        }

        for (int i = 0; i < 2; i++) {

            byte b = abyte0[i];

            // The low nibble of each of the first two header bytes picks a list in slots[4]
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
                int i1 = GameLogic.lastIndexOf(b, a1);
                if (i1 >= 0) {
                    ActionDispatcher.removeAt(i1, a1);
                }
            }
        }

        return result;
    }

    public static short readShortAt(int j, Entity entity) {

        // Records are eight shorts wide; this reads field 5 of record j.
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

            // The first intSlots[1] entries are cleared in both arrays, and the Entity array alone
            // on up to intSlots[2]. The short array's slot at intSlots[1] is also cleared before
            // both references are dropped.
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

        int l = lastIndex((Entity) ActionDispatcher.getRootLayer().slots[7]);

        for (int i = 0; i < l; i++) {
            ActionDispatcher.assignSource(new Buffer(),
                    (Entity) ((Entity[]) entity.slots[5])[(byte) i].slots[12]);
            ActionDispatcher.assignSource(new Buffer(),
                    (Entity) ((Entity[]) entity.slots[5])[(byte) i].slots[8]);
        }
    }

    public static void writeBoolean(boolean flag, Entity entity) {

        if (flag) {

            Registry.writeByte((byte) 1, entity);
        } else {

            Registry.writeByte((byte) 0, entity);
        }
    }

    public static void appendItem(int j, Entity entity) {

        Entity entity1 = (Entity) Registry.childAt(j,
                (Entity) entity.slots[8]);
        Registry.setParent(
                (Entity) entity.slots[10], entity1);

        // The count is raised first, so the new item is stored at the new count minus 1 and the
        // mirror's count in slots[9] stays equal.
        entity.intSlots[2]++;

        ((Entity) entity.slots[9]).intSlots[1] = entity.intSlots[2];

        ((Entity[]) ((Entity) entity.slots[9]).slots[4])[entity.intSlots[2] - 1] = entity1;
    }

    public static short getShortAt(int j, Entity entity) {

        // Field 1 of the eight-short record j.
        return ((short[]) entity.slots[1])[(j << 3)
                + 1];
    }

    public static void disposeResources(Entity entity) {

        if ((Entity) entity.slots[3] != null) {

            Registry.setParent(null,
                    entity);

            entity.slots[3] = null;
        }
        if ((Entity) entity.slots[6] != null) {

            Registry.setParent(null,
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
                (Entity) Registry.root().slots[6]);

        entity.limit = 0;
    }

    public static void pushItem(Entity ent1, boolean flag, Entity ent2) {
        short word0 = ent2.mode;

        switch (word0) {
            default:
                ActionDispatcher.refreshEntry(ent1, flag, ent2);
                break;

            case 7:
                // Mode 7 keeps at most 7 entries, and pushes past that are silently dropped. With
                // flag set the entry goes to the front, shifting the others up; otherwise it is
                // appended.
                if (ent2.intSlots[0] + 1 <= 7) {
                    if (flag) {
                        for (int j = ent2.intSlots[0]; j > 0; j--) {
                            ((Entity[]) ent2.slots[0])[j] = ((Entity[]) ent2.slots[0])[j - 1];
                        }

                        ((Entity[]) ent2.slots[0])[0] = ent1;
                    } else {

                        ((Entity[]) ent2.slots[0])[ent2.intSlots[0]] = ent1;
                    }
                    ent2.intSlots[0]++;
                }
                break;

            case 161:
                GameLogic.setStage((byte) 2, ent2);

                ActionDispatcher.refreshEntry(ent1, flag, ent2);
                break;
        }
    }

    public static boolean isBlockStart(Entity ent) {

        return (ent.mode == 89);
    }

    public static void advancePosition(int i, Entity target) {

        // The previous value is kept in intSlots[8] and the last step in intSlots[5] before the
        // total changes.
        target.intSlots[8] = target.intSlots[0];

        target.intSlots[5] = i;

        target.intSlots[0] += i;
        // The total is capped at 99999999.
        if (target.intSlots[0] > 99999999) {
            target.intSlots[0] = 99999999;
        }

        if (target.intSlots[0] > target.intSlots[6]) {

            // flag becomes 1 only on the update where the best value first reaches 750 from below.
            // Later gains above 750 reset it to 0.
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

            Registry.setParent(null,
                    (Entity) track.slots[11]);

            track.slots[11] = null;
        }
        if ((Entity) track.slots[12] != null) {

            Registry.setParent(null,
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

    private static int[] newZeroedArray(int i) {

        int[] ai = new int[i];
        for (int j = 0; j < i; j++) {
            ai[j] = 0;
        }

        return ai;
    }

    private static void setBlockLength(int blockLen, Entity target) {
        // Every mode stores the length. Mode 89 also copies it to the root's shared display entity
        // when that is not visible.
        if (target.mode != 89) {
            target.intSlots[2] = blockLen;
            return;
        }

        target.intSlots[2] = blockLen;
        Entity mt = Registry.root();

        if (!isRootVisible(
                (Entity) ((Entity) mt.slots[9]).slots[11])) {
            ((Entity) ((Entity) mt.slots[9]).slots[2]).intSlots[3] = blockLen;
        }
    }

    /**
     * Clamps a value between bounds, after truncating it to a multiple of align.
     */
    public static int alignClamp(int val, int minBound, int maxBound, int align) {
        // Integer division truncates toward zero, so negative values round up. Example: -7 with
        // align 4 gives -4, and 10 gives 8. The minimum is applied last, so it wins when min is
        // above max. align must not be 0.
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

        // The matrix is written column by column, with each column followed by its entry from
        // slots[1]. readTable reads in this exact order, so the two must change together.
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
        // Digit 0 is the second-lowest nibble, because the shift is (digitIndex + 1) * 4. Example:
        // value 0x1234 with digitIndex 0 gives 3. Digit 6 hits the top nibble, and the arithmetic
        // shift makes the byte negative when its high bit is set.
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

    private static void refreshButtons(boolean flag, Entity entity) {
        Entity entity1 = (Entity) Registry.childAt(12,
                (Entity) entity.slots[3]);

        Entity entity2 = (Entity) Registry.childAt(13,
                (Entity) entity.slots[3]);

        // When the current item's flag is set, the first button is turned off and the second is
        // enabled only when settled; otherwise the reverse.
        if (((boolean[]) ((Entity) entity.slots[17]).slots[0])[entity.intSlots[6]]) {

            Registry.setEnabled(false, entity1);

            Registry.setEnabled((flag && GameLogic.isSettled(
                    entity)) ? true : false, entity2);
        } else {

            Registry.setEnabled(flag, entity1);

            Registry.setEnabled(false, entity2);
        }
    }

    public static Entity getHeader(Entity entity) {
        return (Entity) entity.slots[29];
    }

    public static Entity getBuffer(Entity entity) {
        return (Entity) entity.slots[1];
    }

    public static void readTable(Entity stream, Entity model) {
        for (int i = 0; i < model.intSlots[2]; i++) {
            ActionDispatcher.read(stream, ((Entity[]) model.slots[0])[i]);
        }
        // This must mirror writeTable's order: columns, each followed by its slots[1] value, then
        // intSlots[3], intSlots[0] and a single byte.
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

    public static void clipRect(short word0, short word1, short word2,
            short word3, Entity entity) {

        // The request is intersected with the entity's area. A negative width or height results
        // when they do not overlap.
        int i = entity.limit + entity.cursor;

        int j = word0 + word2;

        int k = entity.index + entity.offset;

        int l = word1 + word3;

        if (entity.limit > word0) {
            word0 = entity.limit;
        }

        if (entity.index > word1) {
            word1 = entity.index;
        }

        if (i < j) {
            j = i;
        }

        if (k < l) {
            l = k;
        }

        word2 = (short) (j - word0);

        word3 = (short) (l - word1);

        GameLogic.setClip((int) word0, (int) word1, (int) word2, (int) word3,
                entity);

        Registry.setClip((int) word0, (int) word1,
                (int) word2, (int) word3, entity);
    }

    public static Entity getSlot(Entity entity) {

        return ((Entity[]) entity.slots[5])[Registry.currentIndex()];
    }

    public static void setSource(Buffer buffer, Entity entity) {

        entity.slots[5] = buffer;
    }

    public static Entity createByType(int type, Entity entity) {

        Entity entity1 = null;
        
        switch (type) {
            case -75:

                entity1 = new Entity(77);
                break;

            case -28:

                entity1 = new Entity(13, 1572912, 120);
                break;

            case -27:

                entity1 = new Entity(10, 1507374, 129);
                break;

            case -26:

                entity1 = new Entity(17, 1409067, 40);
                break;

            case -22:

                entity1 = new Entity(12, 1212453, 58);
                break;

            case -21:

                entity1 = new Entity(14, 1245222, 102);
                break;

            case -20:

                entity1 = new Entity(16, 1277991, 13);
                break;

            case -18:

                entity1 = new Entity(29, 1474605, 161);
                break;

            case -17:

                entity1 = new Entity(11, 1179684, 29);
                break;

            case -16:

                entity1 = new Entity(9, 1146915, 116);
                break;

            case -15:

                entity1 = new Entity(4, 1015839, 4200, 90);
                break;

            case -14:

                entity1 = new Entity(6, 1310760, 73);
                break;

            case -7:

                entity1 = new Entity(15, 1081377, 201);
                break;

            case -6:

                entity1 = new Entity(7, 1081377, 201);
                break;

            case -3:

                entity1 = new Entity(2, 1048608, 3000, 171);
                break;

        }
        // Types not listed fall through to the general factory.
        if (entity1 == null) {

            entity1 = ActionDispatcher.createEntity(type, entity);
        }

        return entity1;
    }

    private static void detachAll(Entity entity) {
        if (entity.mode != 119) {
            Entity entity1 = (Entity) entity.slots[5];
            detachAll(entity1);
            return;
        }

        Entity entity2 = (Entity) entity.slots[1];
        Entity entity7 = Registry.findView(entity2);

        byte j = indexOf((Entity) ((Entity) entity.slots[3]).slots[0],
                (Entity) ((Entity) entity.slots[2]).slots[18]);
        GameLogic.refreshAt(j, false, entity7);
    }

    /**
     * Sets whether the sound loops indefinitely.
     */
    public static void setLooping(boolean loop, Entity entity) {
        // Holding the shared lock keeps the flag and the player's loop count in step. Loop count
        // -1 repeats forever. A player error is ignored, but the flag is still set.
        synchronized (Registry.lock()) {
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

    public static void attachTo(Entity entity1, Entity entity) {
        entity.slots[2] = entity1;

        if ((Entity) entity.slots[2] != null) {
            // The attached level is applied only while phase and shortSlots[0] are both 0.
            if (entity.phase == 0 && entity.shortSlots[0] == 0) {
                Registry.applyLevel(((Entity) entity.slots[2]).level, ((Entity) entity.slots[2]).flag, entity);
            }
        }
    }

    private static int selectBestTable(Entity entity) {

        for (short word0 = 0; word0 < 4; word0++) {

            // The first of the four tables holding at least 5 bytes is chosen. Its index becomes
            // the level, and its first 5 bytes are copied out. 0 means no table qualified.
            if (((ByteList[]) entity.slots[6])[word0].count >= 5) {

                entity.level = (byte) word0;

                int i = 5;

                for (int j = 0; j < 5; j++) {

                    i = setNibble(((ByteList[]) entity.slots[6])[word0].data[j], j, i);

                    ((byte[]) entity.slots[0])[j] = ((ByteList[]) entity.slots[6])[word0].data[j];
                }

                return i;
            }
        }

        return 0;
    }

    public static int appendByte(byte val, ByteList bb) {
        int r = bb.count;
        // Returns the index at which val was stored, which is the old size.
        int i = bb.count;
        ensureCapacity(i + 1, bb);
        bb.data[i++] = val;
        bb.count = i;
        return r;
    }

    public static void updateChannel(byte channelIndex, Entity entity) {
        Entity channelEntity = ((Entity[]) entity.slots[0])[channelIndex];
        Entity channel = (Entity) channelEntity.slots[2];
        // A non-negative count starts the layout at 0; otherwise the channel's saved position is
        // used.
        int pos = getCount(channel) >= 0 ? 0 : channelEntity.intSlots[1];
        GameLogic.initLayout(channel, pos, 0, entity);
    }
}
