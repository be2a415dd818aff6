import java.util.Vector;
import javax.microedition.media.Player;

public final class GameLogic
{
    public static Buffer substring(int start, int length, Buffer buffer)
    {
        int bufLen = GameLogic.length(buffer.data);
        // A start at or past the end yields an empty Buffer. A negative or too-large length is
        // clamped to the rest of the text, so "hello" with start 1 and length -1 gives "ello".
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

        ActionDispatcher.queueRedraw(link, (Entity)Registry.getRoot().slots[6]);

        link.level = 0;

        // With a callback of 1 the z-order is 0; otherwise the item keeps its stored value in
        // values[1].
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

        ActionDispatcher.queueRedraw(scene, (Entity)Registry.getRoot().slots[6]);
    }

    public static void copyRowFromTemplate(Entity coordsContainer, Entity copyFrom, Entity copyTo, int moveDy, Entity menu)
    {
        ActionProcessor.linkNodes(coordsContainer, copyFrom, copyTo, ((Entity[])menu.slots[0])[moveDy]);
    }

    public static void layoutTable(Entity entity)
    {
        int playerCount = ((Entity)entity.slots[17]).intSlots[2];

        Entity titleEntity = (Entity)Registry.getElement(4, (Entity)entity.slots[3]);
        ActionDispatcher.setShown(playerCount != 2, titleEntity);

        if(playerCount == 2)
        {
            setFlags(0, false, (Entity)entity.slots[16]);

            Entity tableGroup = (Entity)entity.slots[16];
            ActionDispatcher.resetLayout(tableGroup);
            GameLogic.applyLayout(tableGroup);
        }

        int playerCountAlt = ((Entity)entity.slots[16]).intSlots[1];

        int handResultId = ((Entity)entity.slots[18]).intSlots[2];
        Buffer textBuffer = new Buffer(stringToBytes("/"));

        for(int i = 0; i < playerCountAlt; i++)
        {
            Entity seatEntity = Registry.childAt(0, getChild(i, (Entity)entity.slots[16]));
            // Both values come from the same computeSeatValue call, and the first one is divided
            // by two with integer division, so an odd value of 41 shows as "20/41".
            Buffer textBuffer1 = new Buffer(Registry.computeSeatValue(handResultId, i, playerCount, true) / 2);
            Buffer textBuffer2 = new Buffer(Registry.computeSeatValue(handResultId, i, playerCount, true));

            GameLogic.appendBytes(textBuffer.data, textBuffer1);
            // The separator is appended to textBuffer1 before the full value, so each seat shows
            // "half/full"; for example, a seat value of 40 displays as "20/40".
            GameLogic.appendBytes(textBuffer2.data, textBuffer1);
            ActionDispatcher.assignSource(textBuffer1, seatEntity);
        }
    }

    public static void updateView(Entity entity)
    {
        ActionDispatcher.updateNode(entity);
        Registry.setProperty(resolveDepth((Entity)entity.slots[28]), 27, entity);
    }

    /**
     * Field order is the stored format, so reading the data back must use the same sequence. It is
     * five values, then two byte pairs widened to int, then four cells, then a single cell, then
     * mode and status.
     */
    public static void saveState(Entity entity, Entity gameLogic)
    {
        Registry.writeInt(gameLogic.intSlots[2], entity);
        Registry.writeByte((byte)gameLogic.offset, entity);
        Registry.writeInt(gameLogic.intSlots[3], entity);
        Registry.writeInt(gameLogic.intSlots[5], entity);
        Registry.writeInt(gameLogic.intSlots[1], entity);

        Registry.writeInt((int)((byte[])gameLogic.slots[0])[0], entity);
        Registry.writeInt((int)((byte[])gameLogic.slots[0])[1], entity);

        Registry.writeInt((int)((byte[])gameLogic.slots[1])[0], entity);
        Registry.writeInt((int)((byte[])gameLogic.slots[1])[1], entity);

        for(int i = 0; i < 4; i++)
        {
            Registry.writeByte(((Cell[])gameLogic.slots[4])[i].kind, entity);
            Registry.writeInt(((Cell[])gameLogic.slots[4])[i].value, entity);
        }

        Registry.writeByte(((Cell)gameLogic.slots[3]).kind, entity);
        Registry.writeInt(((Cell)gameLogic.slots[3]).value, entity);
        Registry.writeByte(gameLogic.flag == 1 ? (byte)1 : 0, entity);
        ActionProcessor.writeBoolean(gameLogic.level != 0, entity);
    }

    public static void copyBytes(byte bytes[], byte bytesToCopy[], int dstOffset, int srcOffset, int toReplace)
    {
        // Copies at most toReplace bytes but stops right after copying a NUL, so the terminator is
        // included in the copy.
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
            // An empty search string matches at position 0, so the replacement is inserted at the
            // front of target.
            if(srch[0] == 0)
                k = 0;
            else
            {
                // Scans the NUL-terminated target for the first byte of search, then walks both
                // arrays together until search reaches its terminator. Only the first match is
                // replaced.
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
                        // After a partial match the search index restarts at 0, and the outer scan
                        // resumes at the next target position.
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

            // When the replacement is shorter, the overlapping bytes are overwritten and the
            // leftover search bytes are removed. For example, replacing "abc" with "x" writes 'x'
            // and removes 2 bytes after it.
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

                Registry.removeBytes(pos + replLen, searchLen - replLen, target);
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

                // When the replacement is longer, each extra byte is inserted one at a time by
                // shifting the tail of target, terminator included, one place right. This is
                // quadratic in the length difference.
                while(searchLen < replLen)
                {
                    int p = pos + searchLen;
                    byte byte0 = replacement.data[searchLen];

                    int len = GameLogic.length(target.data);
                    if(p <= len)
                    {
                        ActionDispatcher.ensureCapacity(len + 1, target);

                        // The loop starts at len + 1 so that the NUL terminator at index len moves
                        // along with the text.
                        for(int q = len + 1; q > p; q--)
                            target.data[q] = target.data[q - 1];

                        target.data[p] = byte0;
                    }
                    searchLen++;
                }
            }
        }
        // Returns true only when a match was found and replaced.
        return k != -1;
    }

    public static void computeKickInfos(Entity scene)
    {
        // Values[7] equal to 6 is the unassigned state. If the stack falls below the limit of its
        // current tier, the assignment is cleared.
        if(scene.intSlots[7] != 6 && scene.intSlots[0] < computeScore(scene.intSlots[7], 2))
            scene.intSlots[7] = 6;

        if(scene.intSlots[7] == 6 && scene.intSlots[0] >= computeScore(0, 2))
            if(scene.flag != 0)
            {
                scene.intSlots[7] = 0;
                scene.flag = 0;
            } else
            {
                // Draws 1 to 100 and walks cumulative chance bands. Band i covers the range from
                // the previous sum up to, but not including, sum plus that row's chance. Once a
                // band is chosen, the later iterations are skipped because values[7] is no longer
                // 6.
                int random = randomBetween((short)1, (short)100);

                int sum = 1;
                int chance = 0;
                // Chance is not reset between rows, so a row without a column adds the last chance
                // read.
                for(int i = 0; i < 5; i++)
                {
                    if(scene.intSlots[7] != 6)
                        continue;

                    int tmpSum = sum;
                    int stackSize = scene.intSlots[0];
                    int index = -1;

                    // The stack size selects a column from 0 to 4. Stacks below 750 keep index -1,
                    // and then the previous chance value is reused.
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
                        chance = (Integer)Registry.getElement(55 + i * 5 + index, (Entity)tableData.slots[0]);
                        ActionProcessor.release(tableData);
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
        // Copies srcLen + 1 bytes so that src's NUL terminator is copied too. Appending a buffer
        // to itself returns it unchanged.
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

            // Percent stats 1 to 4 are divided by slot 0, and stats 5, 19 and 17 by their own
            // denominators. A zero denominator returns 0 instead of throwing.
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
        // Each char is truncated to its low 8 bits, so non-Latin-1 characters are altered.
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
        short rowY = getRowY(seat);
        short leftControlX = ActionProcessor.entry(leftControl);
        int leftControlYOffset = rowY + (itemY - ActionDispatcher.getHeight(leftControl)) / 2;
        // Centers the seat strip horizontally. The arrow controls sit just left and right of it
        // and are vertically centered on the row.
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
            // Only children of kind 51 are recentered vertically within the seat height.
            if(seatsItem instanceof Entity && GameLogic.isDescendant(((Entity)seatsItem).mode, (short)51))
            {
                seatsItem = Registry.childAt(0, seat);
                int dstY = (itemY - ActionDispatcher.getHeight(seatsItem)) / 2;
                ActionProcessor.setLimits(Registry.getX(seatsItem), (short)dstY, seatsItem);
            }
        }

        Registry.invalidate(container);
        setFlags(player, false, container);
    }

    public static void hideSidePot(int index, Entity infoArea)
    {
        if(((Entity)infoArea.slots[15]).shortSlots[1] != 0)
        {
            Entity kickInfo = (Entity)((Entity)Registry.getRoot().slots[9]).slots[20];

            if(Registry.getSelectedIndex((Entity)infoArea.slots[15]) != kickInfo.intSlots[0])
            {
                ActionProcessor.reset(kickInfo);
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
        int index = ActionProcessor.indexOfType(entityType, scene);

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
            // A negative bet shows the stored text instead of a number.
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

    public static byte mapRank(byte rank)
    {
        switch(rank)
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
            int mySeat = ActionDispatcher.getSeatState(item);
            item.index = (short)(mySeat != 0 ? 1 : 0);
            ((boolean[])item.slots[6])[0] = false;
            ((boolean[])item.slots[6])[1] = false;
            ((boolean[])item.slots[6])[2] = false;
        }

        // The header is copied before the positions are reset, and refresh runs last so it sees
        // the restored state.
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
        Registry.initNode(entity);
        entity.state = -1;
        entity.slots[7] = new short[29];
        entity.intSlots[1] = 0;
        entity.shortSlots[2] = 1;
        entity.shortSlots[4] = 0;
        Entity entity1 = new Entity(197);
        entity.slots[6] = entity1;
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
            Entity entity2 = new Entity(124);
            instance.slots[2] = entity2;
        }
    }

    public static void closeMedia(Entity entity)
    {
        if(entity.mode != 42)
        {
            if((byte)entity.level != 0)
            {
                // Before the record is written, a checksum is stored at values[1] from the current
                // position up to values[2]. Type 42 instead closes the Player while holding the
                // audio root lock, so playback threads do not see a half-detached entity.
                int length = (int)crc32((byte[])entity.slots[0], boardSize(), entity.intSlots[2] - boardSize());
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

        synchronized(Registry.getAudioRoot())
        {
            ActionProcessor.detach(entity, (Entity)Registry.getAudioRoot().slots[0]);
            ((Player)entity.slots[2]).close();
            // The Player reference is cleared inside the lock, so a second close returns early at
            // the null check.
            entity.slots[2] = null;
        }
    }

    public static void packSamples(int index, int value, int[] samples, short[] stream)
    {
        short numBits = 0;

        int i = value;
        // Counts the right shifts needed to fit value into a signed 16-bit range. For example,
        // 70000 needs 2 shifts, giving 17500.
        while(i < -32768 || i >= 32768)
        {
            numBits++;
            i >>= 1;
        }
        // A larger shift than the one stored in stream[4] rescales every existing entry and
        // stream[6] by the difference, so all entries keep a common scale.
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

        // The entry for index is always stored with the shared scale in stream[4], which may be
        // larger than numBits.
        stream[8 + index] = (short)(value >> stream[4]);

        int k = 0;
        do
        {
            if(k >= stream[1])
                break;

            // This shifts by the negation of stream[3]; Java masks the shift count to its low 5
            // bits.
            samples[k] >>= -stream[3];

            k++;
        } while(true);

        int l = 8 + stream[0];
        short s = stream[2];
        // stream[2] is used as the per-sample width: 4 writes two shorts, 2 writes one, and any
        // other value packs a byte into half of a short.
        int i1 = index * (s * stream[1]);

        if(s > 1)
            i1 = (i1 >> 1) + l;

        int j1 = 0;
        do
        {
            if(j1 >= stream[1])
                break;

            int k1 = samples[j1];
            if(s == 4)
            {
                stream[i1++] = (short)(k1 >> 16);
                stream[i1] = (short)k1;
            }
            else
            if(s == 2)
                stream[i1] = (short)k1;
            else
            {
                int l1 = l + (i1 >> 1);
                // Two bytes share one short. The slot whose parity is even takes the high byte and
                // the odd one takes the low byte, while the mask keeps the other byte.
                stream[l1] = (short)(stream[l1] & (255 << ((i1 & 1) << 3)) | (k1 & 255) << ((~i1 & 1) << 3));
            }

            i1++;
            j1++;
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

        // Any other type is a container: it resets its first values[2] children recursively.
        default:
            for(int i = 0; i < entity.intSlots[2]; i++)
                resetNode(((Entity[])entity.slots[0])[i]);

            break;
        }
    }

    public static int getDisplayWidth(Entity entity)
    {
        if(ActionProcessor.isExpanded(entity))
            return entity.intSlots[6];
        else
            return entity.intSlots[4];
    }

    public static void drawClipped(short translateX, short translateY, short width, short height, boolean reset, int outlineColor, int fillColor, int flags, Entity self)
    {
        translateX += self.state;
        translateY += self.phase;
        
        setColor(outlineColor, fillColor, flags, self);
        
        // Outline mode draws each 1-pixel edge only if that edge lies inside self's bounds.
        // Otherwise the whole rectangle is filled.
        if(!reset)
        {
            if(self.index <= translateY)
                ActionProcessor.clipRect(translateX, translateY, width, (short)1, self);

            if(self.limit <= translateX)
                ActionProcessor.clipRect(translateX, translateY, (short)1, height, self);

            if(self.index + self.offset >= translateY + height)
                ActionProcessor.clipRect(translateX, (short)(translateY + height - 1), width, (short)1, self);

            if(self.limit + self.cursor >= translateX + width)
                ActionProcessor.clipRect((short)(translateX + width - 1), translateY, (short)1, height, self);
        } else
        {
            ActionProcessor.clipRect(translateX, translateY, width, height, self);
        }

    }
    
    public static Entity getChild(int i, Entity entity)
    {
        return ((Entity[])entity.slots[4])[i];
    }

    public static void configureMode(int mode)
    {
        Entity instance = (Entity)Registry.getRoot();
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


    public static short[] lookupTable;
    public static short detectedLocale;
    public static short defaultStep;
    public static texasholdem09 midlet;
    public static Entity activeScreen;
    public static Entity current;
    public static texasholdem09 pendingMidlet;

}
