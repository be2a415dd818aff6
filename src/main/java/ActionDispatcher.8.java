import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class ActionDispatcher {

    public static byte readByte(Entity li) {
        switch (li.mode) {
            case 179:
                // Mode 179 forwards the read to the entity in slots[1], so any chain of such
                // entities is followed down to a real source.
                return readByte((Entity) li.slots[1]);

            case 68:

                // Mode 68 reads from an in-memory byte array with the position in intSlots[1].
                // There is no bounds check, so reading past the end throws
                // ArrayIndexOutOfBoundsException.
                byte[] data = (byte[]) li.slots[0];
                int pos = li.intSlots[1]++;
                return data[pos];
        }
        // Past the two modes above, reads come from the stream in slots[2]: intSlots[2] counts
        // bytes taken and intSlots[4] is the limit for the current part. At the limit the buffer
        // is refilled and the stream is moved on to part intSlots[0] + 1 before the next byte is
        // read.
        if (li.intSlots[2] >= li.intSlots[4]) {
            Registry.refillBuffer(li);
            li.intSlots[0]++;
            Registry.seekStream(li.intSlots[0], li);
        }
        byte[] buf = (byte[]) li.slots[0];
        try {
            int i;
            // Loops only while read returns 0 bytes; it stops on 1 byte or on end of stream. End
            // of stream throws, and the exception is caught just below, so buf[0] then keeps
            // whatever it held before.
            do
                i = ((InputStream) li.slots[2]).read(buf, 0, 1);
            while (i >= 1 ? false : (i >= 0));
            if (i < 0) {
                throw new IOException();
            }
        } catch (Exception ex) {
        }
        // The counter grows even when the read failed, so the part limit above is still reached
        // after the expected number of bytes.
        li.intSlots[2]++;
        return buf[0];
    }

    public static void insertChildAt(Entity li, Entity li1, int i) {
        Registry.setEnabledState(true, li1);
        // intSlots[1] is the child count and grows by one here. The slot array in slots[4] must
        // already have room for the new last index.
        int j = li.intSlots[1]++;
        short word0 = getHeight(li1);
        // Children from the old last index down to i move up by one, and each gets its offset
        // reset to row height times its new index. With a height of 20 and i = 1, a child moved to
        // index 3 ends up at offset 60.
        do {
            if (j <= i) {
                break;
            }
            ((Entity[]) li.slots[4])[j] = ((Entity[]) li.slots[4])[j - 1];
            ActionProcessor.setLimits((short) 0, (short) (j * word0), ((Entity[]) li.slots[4])[j]);
            j--;
        } while (true);
        ((Entity[]) li.slots[4])[i] = li1;
        ActionProcessor.setLimits((short) 0, (short) (i * word0), li1);
        // Refresh and reset run only after the array and the offsets are consistent again.
        refreshChildren(li);
        GameLogic.resetState(li);
    }

    public static Entity createEntity(int i, Entity li) {
        Entity li1 = null;
        if (i == -31) {
            li1 = new Entity(19, 2719827, 143);
        } else if (i == -29) {
            // -29 is an alias for -31. Any other value returns null.
            li1 = createEntity(-31, li);
        }
        return li1;
    }

    public static void refreshEntry(Entity li, boolean flag, Entity li1) {
        // The entity in slots[4] is pushed and cleared only when flag is set. li is pushed in
        // every case.
        if ((Entity) li1.slots[4] != null && flag) {
            ActionProcessor.pushItem((Entity) li1.slots[4], flag, (Entity)
                    li1.slots[5]);
            ((Entity) li1.slots[4]).intSlots[0] = 0;
            GameLogic.clearPending((Entity) li1.slots[4]);
        }
        ActionProcessor.pushItem(li, flag, (Entity) li1.slots[5]);
        Entity li2 = (Entity) li1.slots[10];
        if (Registry.containsEntity((Entity) Registry.getRootEntity().slots[4], li2)) {
            addChildIfAbsent((Entity) li1.slots[10], (Entity)
                    Registry.getRootEntity().slots[6]);
        }
    }

    private static void applyFlagsAt(byte byte0, byte byte1, Entity li) {
        applyFlags(byte1, ((Entity[]) li.slots[0])[byte0]);
    }

    public static short languageCode(Buffer lf) {
        // Inputs shorter than 2 bytes give the default code 1 without changing the buffer.
        if (GameLogic.length(lf.data) < 2) {
            return 1;
        }
        ActionProcessor.toLowerCase(lf);
        // Removes the first space, underscore and hyphen, one of each at most. For example,
        // "en_US" becomes "enus" after lower-casing.
        byte abyte0[] = new byte[3];
        abyte0[0] = 32;
        abyte0[1] = 95;
        abyte0[2] = 45;
        for (int i = 0; i < 3; i++) {
            byte byte0 = abyte0[i];
            int j = -1;
            int k = GameLogic.length(lf.data);
            for (int l = 0; l < k; l++) {
                if (lf.data[l] != byte0) {
                    continue;
                }
                j = l;
                break;
            }

            if (j != -1) {
                Registry.removeRange(j, 1, lf);
            }
        }

        // Four-letter region matches are tried before the buffer is cut to its first two bytes.
        // After the cut, only the language part can match, and "it" or anything unmatched falls
        // back to 19 or 1.
        if (GameLogic.appendBytes(GameLogic.stringToBytes("menu"), lf)) {
            return 2;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("deat"), lf)) {
            return 4105;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("dede"), lf)) {
            return 8201;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("enau"), lf)) {
            return 4107;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("enca"), lf)) {
            return 8203;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("engb"), lf)) {
            return 12299;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("enus"), lf)) {
            return 16395;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("esco"), lf)) {
            return 4108;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("eses"), lf)) {
            return 8204;
        }
        // This cut changes the caller's buffer. After this call, lf holds at most two bytes.
        Registry.assignBuffer(GameLogic.substring(0, 2, lf), lf);
        if (GameLogic.appendBytes(GameLogic.stringToBytes("de"), lf)) {
            return 9;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("en"), lf)) {
            return 11;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("es"), lf)) {
            return 12;
        }
        if (GameLogic.appendBytes(GameLogic.stringToBytes("fr"), lf)) {
            return 14;
        }
        return (short) (!GameLogic.appendBytes(GameLogic.stringToBytes("it"), lf) ? 1 : 19);
    }

    public static void setFlagByte(boolean flag, byte byte0, Entity li) {
        Registry.updateFlagAt(flag, byte0, -1, li);
    }

    public static void initSlots(int ai[], Entity li) {
        // Three-element arrays are allocated per axis. The caller's ai is copied rather than kept,
        // so later changes to ai do not reach this entity. ai must have at least 3 elements.
        li.slots[3] = new short[3];
        li.slots[4] = new short[3];
        li.slots[5] = new short[3];
        li.slots[2] = new short[3];
        li.slots[0] = new int[3];
        li.intSlots[1] = -1;
        li.level = 1;
        int ai0[] = new int[3];
        ai0[0] = ai[0];
        ai0[1] = ai[1];
        ai0[2] = ai[2];
        li.slots[1] = ai0;
        // The viewport starts at the origin and uses ai[0] and ai[1] as width and height. Both are
        // cut down to short.
        short viewport[] = packRect((short) 0, (short) 0, (short) ai[0], (short) ai[1]);
        li.slots[6] = viewport;
        li.intSlots[2] = ai[0];
    }

    public static void clearFields(Entity li) {
        li.slots[8] = null;
        li.slots[3] = null;
    }

    private static void readItems(Entity li, Entity li1) {
        int i = ActionProcessor.readInt(li);
        li1.intSlots[2] = i;
        li1.level = (short) (isActive3(li) ? 1 : 0);
        i = ActionProcessor.readInt(li);
        li1.intSlots[1] = i;
        // The count read from the stream sets the vector capacity before the elements are read.
        // Any previous contents are dropped even when the count is 0.
        Vector vector = (Vector) li1.slots[0];
        i = ActionProcessor.readInt(li);
        vector.removeAllElements();
        vector.ensureCapacity(i);
        for (int j = 0; j < i; j++) {
            vector.addElement((Entity) ActionProcessor.readValue((byte) 0,
                    true, false, li));
        }

        li1.flag = 0;
    }

    public static void setSlotAt(byte byte0, Entity li, Entity li1) {
        GameLogic.attachToSlot(byte0, li, -1, li1);
    }

    public static void handleTarget(byte byte0, boolean flag, Entity li) {
        if (li.mode == 92) {
            // For mode 92, byte0 2 and 6 reset the sources first. Every mode then ends in the same
            // updateSlot call.
            if (byte0 == 2) {
                Registry.setSlotFlag((byte) 1, li);
                assignSource(new Buffer(), (Entity) li.slots[8]);
                Entity li1 = GameLogic.findElement(1474605);
                assignSource((Buffer) Registry.loadBuffer(31, (Entity) li1.slots[0]), (Entity) li.slots[12]);
                ActionProcessor.releaseTree(li1);
            } else if (byte0 == 6) {
                assignSource(new Buffer(), (Entity) li.slots[12]);
                assignSource(new Buffer(), (Entity) li.slots[8]);
            }
        } else {
            Registry.updateSlot(byte0, flag, li);
            return;
        }
        Registry.updateSlot(byte0, flag, li);
    }

    public static Vector copyVector(Vector vector, Vector vector1) {
        int i = vector.size();
        // setSize grows or shrinks the target to match, so the target ends up as an
        // element-for-element copy of the source.
        vector1.setSize(i);
        for (int j = 0; j < i; j++) {
            vector1.setElementAt(vector.elementAt(j), j);
        }

        return vector1;
    }

    public static void initBuffers(Entity li) {
        li.slots[0] = null;
        li.slots[1] = null;
        li.slots[4] = null;
        li.offset = -1;
        ByteList bytebuffer = new ByteList();
        li.slots[2] = bytebuffer;
        li.slots[0] = new byte[2];
        li.slots[1] = new byte[2];
        // Both 2-byte arrays start filled by fillFF.
        GameLogic.fillFF((byte[]) li.slots[1], 2);
        GameLogic.fillFF((byte[]) li.slots[0], 2);
        // All four cells are filled with new objects. None are left null.
        li.slots[4] = new Cell[4];
        for (int i = 0; i < ((Cell[]) li.slots[4]).length; i++) {
            ((Cell[]) li.slots[4])[i] = null;
        }

        for (int j = 0; j < 4; j++) {
            ((Cell[]) li.slots[4])[j] = new Cell();
        }
    }

    public static void processTarget(Entity li, Entity li1) {
        switch (li1.mode) {
            case 169:
                break;

            case 92: // '\\'
                assignSource(new Buffer(), (Entity) li1.slots[12]);
                assignSource(new Buffer(), (Entity) li1.slots[8]);
                Entity li4 = getCurrent();
                GameLogic.updateSlotAt((Entity) li1.slots[13], li.intSlots[2],
                        li4);
                break;

            default:
                Entity li2 = getCurrent();
                GameLogic.updateSlotAt((Entity) li1.slots[8], li.intSlots[2],
                        li2);
                break;
        }
    }

    private static short readSlotShort(int i, Entity li) {
        // Each record in slots[1] is 8 shorts wide. This method reads field 4 of record i; for
        // example, record 2 is read at index 20.
        return ((short[]) li.slots[1])[(i << 3) + 4];
    }

    public static void releaseItems(Entity ali[], int i, Entity li) {
        for (int j = 0; j < i; j++) {
            if (ali[j] != null) {
                ActionProcessor.releaseTree(ali[j]);
                ali[j] = null;
            }
        }
    }

    public static void setLayerImage(Entity li, byte byte0, Entity li1) {
        int i = 1638450;
        // Slot indices 0 to 21 each pick their own element id, and the ids go up by 32769 per
        // index. Any other index keeps the id used for index 0.
        switch (GameLogic.getSlotIndex(li)) {
            default:
                break;

            case 0: // '\0'
                i = 1638450;
                break;

            case 1: // '\001'
                i = 1671219;
                break;

            case 2: // '\002'
                i = 1703988;
                break;

            case 3: // '\003'
                i = 1736757;
                break;

            case 4: // '\004'
                i = 1769526;
                break;

            case 5: // '\005'
                i = 1802295;
                break;

            case 6: // '\006'
                i = 1835064;
                break;

            case 7: // '\007'
                i = 1867833;
                break;

            case 8: // '\b'
                i = 1900602;
                break;

            case 9: // '\t'
                i = 1933371;
                break;

            case 10: // '\n'
                i = 1966140;
                break;

            case 11: // '\013'
                i = 1998909;
                break;

            case 12: // '\f'
                i = 2031678;
                break;

            case 13: // '\r'
                i = 2064447;
                break;

            case 14: // '\016'
                i = 2097216;
                break;

            case 15: // '\017'
                i = 2129985;
                break;

            case 16: // '\020'
                i = 2162754;
                break;

            case 17: // '\021'
                i = 2195523;
                break;

            case 18: // '\022'
                i = 2228292;
                break;

            case 19: // '\023'
                i = 2261061;
                break;

            case 20: // '\024'
                i = 2293830;
                break;

            case 21: // '\025'
                i = 2326599;
                break;
        }
        Entity li2 = ((Entity[]) li1.slots[5])[byte0];
        // The image is swapped only when shortSlots[6] is nonzero. Any previous image is cleared
        // before the new one is attached.
        if (li2.shortSlots[6] != 0) {
            if ((Entity) li2.slots[11] != null) {
                Registry.clearImage(li2);
            }
            Entity li3 = GameLogic.findElement(i);
            li2.slots[11] = li3;
        }
    }

    public static void updateTurn(byte byte0, Entity li) {
        // When that root counter is 0, the type is moved up by 2. This changes both the anchor
        // chosen below and the type that gets propagated.
        if (((Entity) ((Entity) Registry.getRootEntity().slots[9]).slots[11]).intSlots[1] == 0) {
            byte0 += 2;
        }
        short anchor;
        if (byte0 == 1 || byte0 == 2) {
            anchor = 192;
        } else {
            anchor = 77;
        }
        Entity transInfo = (Entity) li.slots[6];
        ActionProcessor.setLimits(Registry.resolveNode((Entity)
                li.slots[6]), anchor, transInfo);
        GameLogic.propagateType(byte0, li);
    }

    public static short readSlotShortAlt(int i, Entity li) {
        return ((short[]) li.slots[1])[(i << 3) + 6];
    }

    public static void setEnabledState(boolean flag, Entity li) {
        // Does nothing when the state is not changing. When disabling, selection and flags are
        // cleared before the state change is sent out, and a disabled node that is still in the
        // root's list is detached last.
        if ((flag ? 1 : 0) != li.shortSlots[1]) {
            if (!flag) {
                if (li.shortSlots[2] != 0) {
                    setSelected(false, li);
                    GameLogic.dispatchLinked(li, -125, 3, li);
                }
                ActionProcessor.writeFlags(false, false, li);
            }
            li.shortSlots[1] = (short) (flag ? 1 : 0);
            GameLogic.dispatchLinked(li, -126, flag ? 1 : 0, li);
            if (li.shortSlots[1] == 0
                    && Registry.containsEntity((Entity) Registry.getRootEntity().slots[4], li)) {
                GameLogic.detachNode(li);
            }
        }
    }

    public static boolean isAudioType(byte byte0, Entity li) {
        // The MIME comparisons have no effect on the result. Types 0 and 1 always return true, and
        // every other type returns false.
        if (byte0 == 1) {
            ((String) li.slots[1]).equals("audio/x-wav");
            ((String) li.slots[1]).equals("audio/midi");
            ((String) li.slots[1]).equals("audio/amr");
            return true;
        }
        if (byte0 == 0) {
            ((String) li.slots[1]).equals("audio/x-wav");
            ((String) li.slots[1]).equals("audio/midi");
            ((String) li.slots[1]).equals("audio/amr");
            return true;
        } else {
            return false;
        }
    }

    public static int randomIntInRange(int i, int j) {
        // Inclusive range [i, j]. When nextRandom can return a negative value, the % here can give
        // a result below i.
        return j != i ? (i + (GameLogic.nextRandom(false) % ((j - i) + 1))) : i;
    }

    public static void updateTiming(Entity li) {
        // Raises intSlots[0] to the bet increment when it is below it, and moves state 3 to 6 and
        // 4 to 7. Any other state becomes 5.
        if (li.intSlots[0] < GameLogic.getBetIncrement(li)) {
            li.intSlots[0] = GameLogic.getBetIncrement(li);
            li.intSlots[5] = li.intSlots[0];
            if (li.intSlots[4] == 3) {
                li.intSlots[4] = 6;
            } else if (li.intSlots[4] == 4) {
                li.intSlots[4] = 7;
            } else {
                li.intSlots[4] = 5;
            }
        }
    }

    public static void resetTimers(Entity li) {
        byte byte0 = (byte) li.offset;
        dispatchByType((byte) 0, li);
        // Keeps advancing and clearing until the offset is back at its value from the start. If
        // the offset is never restored, this loop does not end.
        while (byte0 != (byte) li.offset) {
            advanceState(li);
            clearState(li);
        }
        if ((byte) li.offset == 0) {
            Entity li1 = (Entity) ((Entity) li.slots[2]).slots[2];
            byte byte1 = (byte) li1.limit;
            GameLogic.setKind((byte) -1, li1);
            li1.level = 1;
            li1.offset = 1;
            while (byte1 != (byte) li1.limit) {
                ActionProcessor.processState(li1);
                ActionProcessor.releaseChildren((Entity) li1.slots[0]);
            }

            li1.level = 0;
        }
        li.level = 0;
    }

    public static boolean hasSlot(byte byte0, Entity li) {
        return ((Entity[]) li.slots[0])[byte0] != null;
    }

    public static Entity resolveTarget(Entity li) {

        switch (li.mode) {
            case 188:
                if (li.shortSlots[1] != 0 && (Entity) li.slots[4] != null) {
                    li = (Entity) li.slots[4];
                }
                break;

            case 189:
                if (li.intSlots[2] != -1) {
                    // Mode 189 follows the selected child, given by intSlots[2] (-1 means none),
                    // and resolves it recursively. Mode 188 takes slots[4] only when enabled.
                    li = resolveTarget(((Entity[]) li.slots[4])[li.intSlots[2]]);
                }
                break;
        }
        return li;
    }

    private static short computeDelta(byte byte0, short word0, short word1) {
        short word2 = 0;
        if (byte0 != 0) {
            if (byte0 != 1) {
                word2 = (short) (word0 - word1);
            } else {
                // Mode 1 gives half the difference, using an arithmetic shift that rounds toward
                // negative infinity. Mode 0 gives 0, and any other mode gives the full difference.
                word2 = (short) ((short) (word0 - word1) >> 1);
            }
        }
        return word2;
    }

    public static void setVisibility(boolean flag, Entity li) {
        switch (li.mode) {
            case 168:
            case 185:
            case 202:
                if (!flag) {
                    Entity root = Registry.getRootEntity();
                    if ((Entity) root.slots[4] == li) {
                        GameLogic.detachNode(root);
                    }
                }
                break;
            case 51:
            case 150:
                if (!flag) {
                    Entity root = Registry.getRootEntity();
                    if ((Entity) root.slots[4] == li) {
                        GameLogic.detachNode(root);
                    }
                }
                break;
            default:
                // Only container modes go into the sibling chain that starts at slots[3] and send
                // the visibility event. In every branch, hiding li detaches it when it is the
                // root's current node.
                for (Entity li2 = (Entity) li.slots[3]; li2 != null; li2 = (Entity) li2.slots[0]) {
                    setVisibility(flag, li2);
                }
                if (!flag) {
                    Entity root = Registry.getRootEntity();
                    if ((Entity) root.slots[4] == li) {
                        GameLogic.detachNode(root);
                    }
                }

                GameLogic.dispatchLinked(li, -122, flag ? 1 : 0, li);
                break;
        }
        return;
    }

    public static void updateStatus(Entity li) {
        if (Registry.getStatusCode((Entity) li.slots[0]) == 29) {
            Entity li1 = Registry.getRootEntity();
            if (ActionProcessor.getBuffer((Entity) ((Entity) li1.slots[9]).slots[8]).level != 0 || li.level != 0) {
                li.level = 0;
                GameLogic.sendEvent((byte) 23, (Entity) ((Entity) li1.slots[9]).slots[0]);
                return;
            }
        }
    }

    public static Entity getSlotItem(int i, Entity ali[]) {
        return ActionProcessor.getChild(i, ali[0]);
    }

    public static void flushLayers(Entity li) {
        if ((Entity) li.slots[7] != null) {
            setState(li.intSlots[3], (Entity) li.slots[7]);
            Entity li1 = (Entity) li.slots[7];
            assignSource(new Buffer((Buffer) li.slots[9]), li1);
        }
        if ((Entity) li.slots[6] != null) {
            setState(li.intSlots[0], (Entity) li.slots[6]);
            Entity li2 = (Entity) li.slots[6];
            assignSource(new Buffer((Buffer) li.slots[8]), li2);
        }
    }

    public static void setVolume(Entity li) {
        try {
            synchronized (Registry.getLock()) {
                if ((Entity) li.slots[0] != null) {
                    VolumeControl volumecontrol = (VolumeControl) ((Player) ((Entity) li.slots[0]).slots[2]).getControl("VolumeControl");
                    if (volumecontrol != null) {
                        Registry.getLock();
                        volumecontrol
                                .setLevel((100 * li.limit * ((Entity) GameLogic.current.slots[3]).offset) >> 16);
                    }
                }
            }
        } catch (Exception _ex) {
        }
    }

    public static void setPriority(short word0, Entity li) {
        li.shortSlots[5] = word0;
    }

    private static void readNodeData(Entity li, Entity li1) {
        readHeader(li, li1);
        li1.phase = readShort(li);
        short word0 = readShort(li);
        li1.shortSlots[0] = word0;
        li1.cursor = (short) (isActive3(li) ? 1 : 0);
        li1.state = readByte(li);
        short word1 = readShort(li);
        for (int i = 0; i < word1; i++) {
            Registry.attachChild(li1, (Entity) ActionProcessor.readValue((byte) 67,
                    true, false, li));
        }
    }

    public static boolean meetsMinimum(int i, Entity li) {
        return li.intSlots[0] >= GameLogic.computeScore(i, 1);
    }

    public static boolean hasFlags(int i, Entity li) {
        return (li.intSlots[0] & i) != 0;
    }

    public static void releaseLayer(Entity li) {
        Entity li1 = Registry.findLayer((Entity) li.slots[1]);
        byte byte0 = (byte) ((Entity) ((Entity) li.slots[2]).slots[18]).flag;
        if (byte0 != -1 && GameLogic.isSelected(((Entity[]) li1.slots[5])[byte0])) {
            GameLogic.refreshAt(byte0, false, li1);
            GameLogic.sendEvent((byte) 22, (Entity) li.slots[0]);
        }
        li.flag = 1;
    }

    public static boolean isFlagSet(Entity li) {
        return ((byte) li.shortSlots[3] & 2) != 0;
    }

    public static void readHeader(Entity li, Entity li1) {
        li1.offset = readShort(li);
        li1.limit = readShort(li);
        li1.index = readShort(li);
        li1.level = readShort(li);
        byte byte0 = readByte(li);
        li1.flag = (short) ((byte0 & 1) == 0 ? 0 : 1);
    }

    public static void dispatchByType(byte b, Entity entity) {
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
                applyFlagsAt(b, (byte) -1, entity);
                break;
        }
    }

    public static int extractBits(int i, int j, int k) {
        return (i & j) >>> k;
    }

    public static int computeRatio(byte byte0) {
        // Maps byte0 through byte0*65536/4352 and subtracts that from 256. For example, byte0 17
        // gives 256 - 256 = 0.
        return 256 - (int) (((long) (byte0 << 8) << 8) / 4352L);
    }

    public static void alignCenter(Entity li, Entity li1) {
        short word0 = getHeight(li1);
        short word1 = getHeight(li);
        short word2 = (short) ((word0 - word1) / 2);
        ActionProcessor.setLimits(Registry.resolveNode(li), word2, li);
    }

    public static void ensureBuffer(Entity li, int i) {
        int j = getValue(li);
        // The requested size is tripled and is never allowed to drop below the current value. When
        // the array grows, it grows by at least intSlots[0] elements, and the first intSlots[1]
        // elements are kept.
        if (j <= (i *= 3)) {
            j = i;
        }
        int k = j;
        int j1 = getValue(li);
        if (j1 < j) {
            if (j - j1 < li.intSlots[0]) {
                k = j1 + li.intSlots[0];
            } else {
                k = j;
            }
            int ai[] = new int[k];
            for (int i1 = 0; i1 < li.intSlots[1]; i1++) {
                ai[i1] = ((int[]) li.slots[0])[i1];
            }

            li.slots[0] = ai;
        }
        // intSlots[1] is the logical size after growth, which can be smaller than the array
        // length.
        li.intSlots[1] = j;
    }

    public static void allocateMatrix(Entity li) {
        li.slots[1] = new int[12];
    }

    public static void detachNodes(Entity li) {
        ActionProcessor.resetChildren(li);
        if ((Entity) li.slots[13] != null) {
            Entity li1 = (Entity) li.slots[13];
            Entity li2 = (Entity) li1.slots[4];
            Registry.attachChild((Entity) li.slots[12], li2);
            Registry.recycleNode(li1);
        }
        if ((Entity) li.slots[14] != null) {
            Registry.attachChild((Entity) li.slots[12], (Entity) li.slots[14]);
            Registry.setEnabledState(false, (Entity) li.slots[14]);
        }
    }

    public static void refreshSeat(byte byte0, Entity li) {
        Entity li1 = ((Entity[]) li.slots[5])[byte0];
        Entity li2 = (Entity) li1.slots[6];
        propagate(li2, (Entity) li.slots[2]);
        int i = 2;
        if (byte0 == Registry.defaultType()) {
            i = 10;
        }
        GameLogic.relinkItem((byte) 13, (byte) 1, i, (Entity) ((Entity)
                Registry.getRootEntity().slots[9]).slots[0]);
    }

    public static boolean isReadyAt(byte byte0, Entity li) {
        if (((Entity[]) li.slots[0])[byte0] == null) {
            return false;
        }
        Entity li1 = ((Entity[]) li.slots[0])[byte0];
        Entity li2 = (Entity) li1.slots[2];
        int i = li2.intSlots[2];
        // Ready means a slot exists, its linked entity is active, and that entity's intSlots[2] is
        // strictly between 0 and the slot's intSlots[1].
        if (GameLogic.isActive(li2) && i > 0 && i < li1.intSlots[1]) {
            return true;
        }
        return false;
    }
}
