import java.util.Vector;
import javax.microedition.media.Player;

public final class GameLogic
{
    public static Buffer substring(int start, int length, Buffer buffer)
    {
        int bufLen = GameLogic.length(buffer.bytes);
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
        Entity item = ((Entity[])scene.data[0])[level];
        Entity link = (Entity)item.data[2];
        int zOrder = 0;
        if(callback != 1)
            zOrder = item.values[1];

        item.values[0] = callbackArgs;

        ActionDispatcher.queueRedraw(link, (Entity)Registry.getRoot().data[6]);

        link.status = 0;

        // With a callback of 1 the z-order is 0; otherwise the item keeps its stored value in
        // values[1].
        GameLogic.setFlagsAt(link, zOrder, 1, callback, scene);

        Entity head = (Entity)scene.data[1];
        item.data[1] = null;

        // Puts the item at the head of the list kept in head.data[0], with data[0] as next and
        // data[1] as previous. The old first item gets a back link to it.
        Entity tail = (Entity)head.data[0];
        if(tail != null)
        {
            item.data[0] = tail;
            tail.data[1] = item;
        } else
        {
            item.data[0] = null;
        }

        head.data[0] = item;

        ActionDispatcher.queueRedraw(scene, (Entity)Registry.getRoot().data[6]);
    }

    public static void copyRowFromTemplate(Entity coordsContainer, Entity copyFrom, Entity copyTo, int moveDy, Entity menu)
    {
        ActionProcessor.copyRow(coordsContainer, copyFrom, copyTo, ((Entity[])menu.data[0])[moveDy]);
    }

    public static void layoutTable(Entity entity)
    {
        int playerCount = ((Entity)entity.data[17]).values[2];

        Entity titleEntity = (Entity)Registry.getElement(4, (Entity)entity.data[3]);
        ActionDispatcher.setShown(playerCount != 2, titleEntity);

        if(playerCount == 2)
        {
            setFlags(0, false, (Entity)entity.data[16]);

            Entity tableGroup = (Entity)entity.data[16];
            ActionDispatcher.resetLayout(tableGroup);
            GameLogic.applyLayout(tableGroup);
        }

        int playerCountAlt = ((Entity)entity.data[16]).values[1];

        int handResultId = ((Entity)entity.data[18]).values[2];
        Buffer textBuffer = new Buffer(stringToBytes("/"));

        for(int i = 0; i < playerCountAlt; i++)
        {
            Entity seatEntity = Registry.childAt(0, getChild(i, (Entity)entity.data[16]));
            // Both values come from the same computeSeatValue call, and the first one is divided
            // by two with integer division, so an odd value of 41 shows as "20/41".
            Buffer textBuffer1 = new Buffer(Registry.computeSeatValue(handResultId, i, playerCount, true) / 2);
            Buffer textBuffer2 = new Buffer(Registry.computeSeatValue(handResultId, i, playerCount, true));

            GameLogic.appendBytes(textBuffer.bytes, textBuffer1);
            // The separator is appended to textBuffer1 before the full value, so each seat shows
            // "half/full"; for example, a seat value of 40 displays as "20/40".
            GameLogic.appendBytes(textBuffer2.bytes, textBuffer1);
            ActionDispatcher.setText(textBuffer1, seatEntity);
        }
    }

    public static void updateView(Entity entity)
    {
        ActionDispatcher.updateNode(entity);
        Registry.setProperty(resolveDepth((Entity)entity.data[28]), 27, entity);
    }

    /**
     * Field order is the stored format, so reading the data back must use the same sequence. It is
     * five values, then two byte pairs widened to int, then four cells, then a single cell, then
     * mode and status.
     */
    public static void saveState(Entity entity, Entity gameLogic)
    {
        Registry.writeInt(gameLogic.values[2], entity);
        Registry.writeByte((byte)gameLogic.height, entity);
        Registry.writeInt(gameLogic.values[3], entity);
        Registry.writeInt(gameLogic.values[5], entity);
        Registry.writeInt(gameLogic.values[1], entity);

        Registry.writeInt((int)((byte[])gameLogic.data[0])[0], entity);
        Registry.writeInt((int)((byte[])gameLogic.data[0])[1], entity);

        Registry.writeInt((int)((byte[])gameLogic.data[1])[0], entity);
        Registry.writeInt((int)((byte[])gameLogic.data[1])[1], entity);

        for(int i = 0; i < 4; i++)
        {
            Registry.writeByte(((Cell[])gameLogic.data[4])[i].id, entity);
            Registry.writeInt(((Cell[])gameLogic.data[4])[i].count, entity);
        }

        Registry.writeByte(((Cell)gameLogic.data[3]).id, entity);
        Registry.writeInt(((Cell)gameLogic.data[3]).count, entity);
        Registry.writeByte(gameLogic.mode == 1 ? (byte)1 : 0, entity);
        ActionProcessor.writeBoolean(gameLogic.status != 0, entity);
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
        byte[] tar = target.bytes;
        byte[] srch = search.bytes;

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
            int searchLen = GameLogic.length(search.bytes);
            int pos = k;
            int replLen = GameLogic.length(replacement.bytes);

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
                    target.bytes[pos + n] = replacement.bytes[n];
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
                    target.bytes[pos + o] = replacement.bytes[o];
                    o++;
                } while(true);

                // When the replacement is longer, each extra byte is inserted one at a time by
                // shifting the tail of target, terminator included, one place right. This is
                // quadratic in the length difference.
                while(searchLen < replLen)
                {
                    int p = pos + searchLen;
                    byte byte0 = replacement.bytes[searchLen];

                    int len = GameLogic.length(target.bytes);
                    if(p <= len)
                    {
                        ActionDispatcher.ensureCapacity(len + 1, target);

                        // The loop starts at len + 1 so that the NUL terminator at index len moves
                        // along with the text.
                        for(int q = len + 1; q > p; q--)
                            target.bytes[q] = target.bytes[q - 1];

                        target.bytes[p] = byte0;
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
        if(scene.values[7] != 6 && scene.values[0] < getBlindLimit(scene.values[7], 2))
            scene.values[7] = 6;

        if(scene.values[7] == 6 && scene.values[0] >= getBlindLimit(0, 2))
            if(scene.mode != 0)
            {
                scene.values[7] = 0;
                scene.mode = 0;
            } else
            {
                // Draws 1 to 100 and walks cumulative chance bands. Band i covers the range from
                // the previous sum up to, but not including, sum plus that row's chance. Once a
                // band is chosen, the later iterations are skipped because values[7] is no longer
                // 6.
                int random = randomRange((short)1, (short)100);

                int sum = 1;
                int chance = 0;
                // Chance is not reset between rows, so a row without a column adds the last chance
                // read.
                for(int i = 0; i < 5; i++)
                {
                    if(scene.values[7] != 6)
                        continue;

                    int tmpSum = sum;
                    int stackSize = scene.values[0];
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
                        Entity tableData = getEntity(917532);
                        chance = (Integer)Registry.getElement(55 + i * 5 + index, (Entity)tableData.data[0]);
                        ActionProcessor.release(tableData);
                    }
                    sum += chance;
                    if(random >= tmpSum && random < sum)
                        scene.values[7] = i;
                }

            }
    }

    public static void setSeatPosition(short x, short y, Entity seat)
    {
        ((int[])seat.data[1])[4] = x;
        ((int[])seat.data[1])[5] = y;
    }

    public static Buffer appendBytes(byte[] src, Buffer dest)
    {
        if(dest.bytes == src)
            return dest;

        int destLen = GameLogic.length(dest.bytes);
        int srcLen = GameLogic.length(src);
        ActionDispatcher.ensureCapacity(srcLen + destLen, dest);
        // Copies srcLen + 1 bytes so that src's NUL terminator is copied too. Appending a buffer
        // to itself returns it unchanged.
        GameLogic.copyBytes(dest.bytes, src, destLen, 0, srcLen + 1);

        return dest;
    }


    public static int getPercentage(byte level, Entity scene)
    {
        if(ActionProcessor.isPercentStat(level, true))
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
                if(((int[])scene.data[2])[0] != 0)
                    return (100 * ((int[])scene.data[2])[level]) / ((int[])scene.data[2])[0];
                else
                    return 0;

            case 5:
                if(((int[])scene.data[2])[20] != 0)
                    return (100 * ((int[])scene.data[2])[level]) / ((int[])scene.data[2])[20];
                else
                    return 0;

            case 19:
                if(((int[])scene.data[2])[21] != 0)
                    return (100 * ((int[])scene.data[2])[level]) / ((int[])scene.data[2])[21];
                else
                    return 0;

            case 17:
                if(((int[])scene.data[2])[22] != 0)
                    return (100 * ((int[])scene.data[2])[level]) / ((int[])scene.data[2])[22];
                else
                    return 0;
            }
        else
            return ((int[])scene.data[2])[level];
    }

    public static Buffer stringToBytes(String string)
    {
        // Each char is truncated to its low 8 bits, so non-Latin-1 characters are altered.
        byte[] bytes = new byte[string.length()];

        for(int i = 0; i < string.length(); i++)
            bytes[i] = (byte)string.charAt(i);

        Buffer buffer = new Buffer();

        ActionDispatcher.setBytes(bytes, 0, bytes.length, buffer);

        return buffer;
    }

    public static void layoutSeats(Entity container, int player)
    {
        Entity tableList = Registry.childAt(0, container);
        Entity restItem = Registry.childAt(1, container);
        Entity seat = getChild(0, container);
        Entity leftControl = Registry.childAt(0, restItem);
        Entity rightControl = Registry.childAt(1, restItem);
        short containerX = ActionProcessor.getWidth(container);
        short containerY = ActionDispatcher.getHeight(container);
        short itemX = ActionProcessor.getWidth(seat);
        short itemY = ActionDispatcher.getHeight(seat);
        short rowY = getRowY(seat);
        short leftControlX = ActionProcessor.getWidth(leftControl);
        int leftControlYOffset = rowY + (itemY - ActionDispatcher.getHeight(leftControl)) / 2;
        // Centers the seat strip horizontally. The arrow controls sit just left and right of it
        // and are vertically centered on the row.
        int tableListOffsetX = (containerX - itemX) / 2;

        ActionProcessor.setPosition((short)tableListOffsetX, (short)0, tableList);
        Registry.setSize(itemX, itemY, tableList);

        container.data[5] = rightControl;
        container.data[6] = leftControl;
        container.data[7] = tableList;

        Registry.setSize(containerX, containerY, restItem);

        ActionProcessor.setPosition((short)0, (short)0, restItem);
        ActionProcessor.setPosition((short)(tableListOffsetX - leftControlX), (short)leftControlYOffset, leftControl);
        ActionProcessor.setPosition((short)(tableListOffsetX + itemX), (short)leftControlYOffset, rightControl);

        int x = 0;
        int childCount = container.values[1];
        for(int i = 0; i < childCount; i++)
        {
            seat = getChild(i, container);
            Registry.attach(tableList, seat);
            ActionProcessor.setPosition((short)x, rowY, seat);
            x = x + itemX;

            Entity seatsItem = Registry.childAt(0, seat);
            // Only children of kind 51 are recentered vertically within the seat height.
            if(seatsItem instanceof Entity && GameLogic.getKind(((Entity)seatsItem).type, (short)51))
            {
                seatsItem = Registry.childAt(0, seat);
                int dstY = (itemY - ActionDispatcher.getHeight(seatsItem)) / 2;
                ActionProcessor.setPosition(Registry.getX(seatsItem), (short)dstY, seatsItem);
            }
        }

        Registry.invalidate(container);
        setFlags(player, false, container);
    }

    public static void hideSidePot(int index, Entity infoArea)
    {
        if(((Entity)infoArea.data[15]).flags[1] != 0)
        {
            Entity kickInfo = (Entity)((Entity)Registry.getRoot().data[9]).data[20];

            if(Registry.getSelectedIndex((Entity)infoArea.data[15]) != kickInfo.values[0])
            {
                ActionProcessor.reset(kickInfo);
                ActionProcessor.populate((Entity)infoArea.data[15], infoArea.values[7], (byte)-1, kickInfo);
            }

            if((Entity)infoArea.data[1] != null)
                Registry.setVisible(false, (Entity)infoArea.data[1]);

            ActionProcessor.sendEvent((byte)26, (byte)-1, (Entity)((Entity)Registry.getRoot().data[9]).data[0]);
        }
    }

    public static void initLayout(Entity scene, int offset, int waitFrames, Entity outputArray)
    {
        setFlagsAt(scene, offset, waitFrames, (byte)0, outputArray);
    }

    public static Entity findByType(byte entityType, Entity scene)
    {
        int index = ActionProcessor.indexOfType(entityType, scene);

        if(index == -1)
            return null;
        else
            return ((Entity[])scene.data[0])[index];
    }

    public static void updateSeatView(byte seatIndex, boolean showBet, int betAmount, boolean fold, Entity tableScene)
    {
        setValueFlags((byte)22, (Entity)((Entity)Registry.getRoot().data[9]).data[0]);

        Buffer text = null;
        Entity root;

        root = (Entity)tableScene.data[0];

        if(showBet)
        {
            // A negative bet shows the stored text instead of a number.
            if(betAmount < 0)
                text = (Buffer)tableScene.data[6];

            if(fold)
                root = (Entity)tableScene.data[1];
        }

        Entity effectsSlots = ((Entity[])tableScene.data[5])[seatIndex];
        if(showBet)
        {
            if(text != null)
                ActionDispatcher.setText(text, (Entity)effectsSlots.data[13]);
            else
                Registry.setNumber(betAmount, effectsSlots);

            effectsSlots.flags[5] = 1;
            ActionDispatcher.setStyle(root, (Entity)effectsSlots.data[13]);
        }
        else
            effectsSlots.flags[5] = 0;

        Registry.startTransition(((Entity[])tableScene.data[4])[seatIndex], 0, 250, (Entity)tableScene.data[8]);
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
        for(int i = 0; i < ((Vector)entity.data[6]).size(); i++)
        {
            Entity item = (Entity)((Vector)entity.data[6]).elementAt(i);
            int mySeat = ActionDispatcher.getSeatState(item);
            item.y = (short)(mySeat != 0 ? 1 : 0);
            ((boolean[])item.data[6])[0] = false;
            ((boolean[])item.data[6])[1] = false;
            ((boolean[])item.data[6])[2] = false;
        }

        // The header is copied before the positions are reset, and refresh runs last so it sees
        // the restored state.
        copyHeader(buf, (byte[])entity.data[0], 5);
        entity.x = (short)offset;
        entity.width = entity.x;
        entity.status = 0;
        entity.mode = 0;
        ActionProcessor.refresh(entity);
    }

    public static boolean isActive(Entity entity)
    {
        return Registry.contains(entity, (Entity)Registry.getRoot().data[6]);
    }

    public static void initPlayer(Entity entity)
    {
        Registry.initNode(entity);
        entity.offsetX = -1;
        entity.data[7] = new short[29];
        entity.values[1] = 0;
        entity.flags[2] = 1;
        entity.flags[4] = 0;
        Entity entity1 = new Entity(197);
        entity.data[6] = entity1;
        current.data[0] = entity;
        entity.data[4] = entity;
        setViewport(
            ((short[])activeScreen.data[6])[0],
            ((short[])activeScreen.data[6])[1],
            ((short[])activeScreen.data[6])[2],
            ((short[])activeScreen.data[6])[3],
            entity);

        Entity instance;
        instance = GameLogic.current;
        if((Entity)instance.data[2] == null)
        {
            Entity entity2 = new Entity(124);
            instance.data[2] = entity2;
        }
    }

    public static void closeMedia(Entity entity)
    {
        if(entity.type != 42)
        {
            if((byte)entity.status != 0)
            {
                // Before the record is written, a checksum is stored at values[1] from the current
                // position up to values[2]. Type 42 instead closes the Player while holding the
                // audio root lock, so playback threads do not see a half-detached entity.
                int length = (int)checksum((byte[])entity.data[0], getPosition(), entity.values[2] - getPosition());
                entity.values[1] = 0;
                Registry.writeInt(length, entity);
                writeRecord((Buffer)entity.data[2], (byte[])entity.data[0], entity.values[2], true);
            }
            entity.data[0] = null;
            entity.data[2] = null;
            return;
        }
        if((Player)entity.data[2] == null)
            return;

        synchronized(Registry.getAudioRoot())
        {
            ActionProcessor.detach(entity, (Entity)Registry.getAudioRoot().data[0]);
            ((Player)entity.data[2]).close();
            // The Player reference is cleared inside the lock, so a second close returns early at
            // the null check.
            entity.data[2] = null;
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
        switch(entity.type)
        {
        case 192:
            entity.values[1] = 0;
            ((Cell)entity.data[3]).id = -1;
            ((Cell)entity.data[3]).count = 0;
            break;

        case 89:
            entity.values[1] = 0;
            ((Cell)entity.data[3]).id = -1;
            ((Cell)entity.data[3]).count = 0;
            entity.offsetX = 0;
            entity.width = 0;
            ((Cell)entity.data[12]).id = -1;
            break;

        case 12:
            entity.values[1] = 0;
            ((Cell)entity.data[3]).id = -1;
            ((Cell)entity.data[3]).count = 0;
            entity.offsetX = 0;
            entity.width = 0;
            break;

        // Any other type is a container: it resets its first values[2] children recursively.
        default:
            for(int i = 0; i < entity.values[2]; i++)
                resetNode(((Entity[])entity.data[0])[i]);

            break;
        }
    }

    public static int getDisplayWidth(Entity entity)
    {
        if(ActionProcessor.isExpanded(entity))
            return entity.values[6];
        else
            return entity.values[4];
    }

    public static void drawClipped(short translateX, short translateY, short width, short height, boolean reset, int outlineColor, int fillColor, int flags, Entity self)
    {
        translateX += self.offsetX;
        translateY += self.offsetY;
        
        setBounds(outlineColor, fillColor, flags, self);
        
        // Outline mode draws each 1-pixel edge only if that edge lies inside self's bounds.
        // Otherwise the whole rectangle is filled.
        if(!reset)
        {
            if(self.y <= translateY)
                ActionProcessor.fillRect(translateX, translateY, width, (short)1, self);

            if(self.x <= translateX)
                ActionProcessor.fillRect(translateX, translateY, (short)1, height, self);

            if(self.y + self.height >= translateY + height)
                ActionProcessor.fillRect(translateX, (short)(translateY + height - 1), width, (short)1, self);

            if(self.x + self.width >= translateX + width)
                ActionProcessor.fillRect((short)(translateX + width - 1), translateY, (short)1, height, self);
        } else
        {
            ActionProcessor.fillRect(translateX, translateY, width, height, self);
        }

    }
    
    public static Entity getChild(int i, Entity entity)
    {
        return ((Entity[])entity.data[4])[i];
    }

    public static void configureMode(int mode)
    {
        Entity instance = (Entity)Registry.getRoot();
        if(mode == 0)
        {
            ActionProcessor.setBinding(15, 2, instance);
            ActionProcessor.setBinding(9, 1, instance);
            ActionProcessor.setBinding(12, 5, instance);
            ActionProcessor.setBinding(11, 3, instance);
            ActionProcessor.setBinding(13, 4, instance);
            ActionProcessor.setBinding(26, 5, instance);
            ActionProcessor.setBinding(27, 6, instance);
        }
        else if(mode == 1)
        {
            ActionProcessor.setBinding(26, 0, instance);
            ActionProcessor.setBinding(27, 0, instance);
        }
        else if(mode == 2)
        {
            ActionProcessor.setBinding(7, 7, instance);
            ActionProcessor.setBinding(8, 8, instance);
            ActionProcessor.setBinding(9, 9, instance);
            ActionProcessor.setBinding(10, 10, instance);
            ActionProcessor.setBinding(11, 11, instance);
            ActionProcessor.setBinding(12, 12, instance);
            ActionProcessor.setBinding(13, 13, instance);
            ActionProcessor.setBinding(14, 14, instance);
            ActionProcessor.setBinding(15, 15, instance);
            ActionProcessor.setBinding(16, 16, instance);
        }
    }


    public static short[] bounds;
    public static short cardIndex;
    public static short chipCount;
    public static texasholdem09 game;
    public static Entity activeScreen;
    public static Entity current;
    public static texasholdem09 activeGame;

}
