public final class GameLogic {
    public static Entity current;
    public static short[] lookupTable;
    public static boolean running;
    public static short defaultStep;
    public static short detectedLocale;

    /**
     * Cuts the single highest value in the list held in slot 7 down to a cap and
     * hands the surplus to the owner of that value. Then advances the entity's
     * state kept in offset.
     */
    public static void compactRegions(Entity entity) {
        // The flag is set to 1 before anything else, so the state switch below always sees a
        // nonzero flag in case 1.
        entity.flag = (short) 1;
        Entity node = (Entity) entity.slots[7];

        // Only when at most one entry matches type 1
        if (ActionProcessor.countMatching((byte) 1, node) <= 1) {
            // Cap at the second highest value when exactly one of types 1 and 4 is present
            boolean mergeByType = false;
            // This sets mergeByType when exactly one entry of type 1 and none of type 4 are
            // present, or none of type 1 and exactly one of type 4.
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
            // Both trackers start at -1, so any value of 0 or more replaces them on the first
            // entry.
            int secondMaxValue = -1;
            int topFourIndex = -1;
            int secondTopFourIndex = -1;
            int firstTypeOneIndex = -1;

            for (int index = 0; index < node.intSlots[2]; index++) {
                byte regionIndex = (byte) index;
                // The >= comparison lets a tie push the old maximum down to second place, so
                // secondMaxValue ends equal to maxValue when the top value repeats. For example,
                // values 7, 7 give max 7 and second 7.
                if (((int[])node.slots[1])[regionIndex] >= secondMaxValue) {
                    secondMaxValue = ((int[])node.slots[1])[regionIndex];
                    if (((int[])node.slots[1])[regionIndex] >= maxValue) {
                        secondMaxValue = maxValue;
                        maxValue = ((int[])node.slots[1])[regionIndex];
                    }
                }
                // This tracks the top two values in the same way, but only over entries whose
                // direction is 4. A tie between two such entries also makes the second equal the
                // first.
                if (ActionDispatcher.getDirection(((Entity[])node.slots[0])[regionIndex]) == 4 && ((int[])node.slots[1])[regionIndex] >= secondTopFourIndex) {
                    secondTopFourIndex = ((int[])node.slots[1])[regionIndex];
                    if (((int[])node.slots[1])[regionIndex] >= topFourIndex) {
                        secondTopFourIndex = topFourIndex;
                        topFourIndex = ((int[])node.slots[1])[regionIndex];
                    }
                }
                // Every direction 1 entry overwrites this, so it ends holding the value of the
                // last such entry, not the first.
                if (ActionDispatcher.getDirection(((Entity[])node.slots[0])[regionIndex]) == 1) {
                    firstTypeOneIndex = ((int[])node.slots[1])[regionIndex];
                }
            }

            // Only when the highest value is unique
            if (maxValue > secondMaxValue) {
                // The cap stays 0 when none of the cases below applies. Every value above 0 is
                // then taken in full.
                int targetArea = 0;
                if (mergeByType) {
                    // For example, values 9, 5 and 3 give a cap of 5. The 9 drops by 4 and the
                    // surplus is 4.
                    targetArea = secondMaxValue;
                } else if (topFourIndex == maxValue) {
                    // This runs when the maximum belongs to a direction 4 entry. The cap is then
                    // the second highest direction 4 value, or -1 if there is only one such entry.
                    targetArea = secondTopFourIndex;
                } else if (firstTypeOneIndex == maxValue) {
                    targetArea = topFourIndex;
                }
                // Cut every value above the cap and collect the surplus
                int maxIndex = node.intSlots[2];
                int totalReclaimed = 0;
                for (byte regionIndex = 0; regionIndex < node.intSlots[2]; regionIndex++) {
                    if (((int[])node.slots[1])[regionIndex] == maxValue) {
                        maxIndex = regionIndex;
                        ((int[])node.slots[1])[regionIndex] -= maxValue - targetArea;
                        totalReclaimed += maxValue - targetArea;
                    } else {
                        // Values other than the maximum are cut only when the cap is below them.
                        // With the second-highest cap this never happens, since no other value
                        // exceeds it.
                        if (((int[])node.slots[1])[regionIndex] > targetArea) {
                            totalReclaimed += ((int[])node.slots[1])[regionIndex] - targetArea;
                            ((int[])node.slots[1])[regionIndex] -= ((int[])node.slots[1])[regionIndex] - targetArea;
                        }
                    }
                }
                // The whole surplus goes to the entry that held the maximum.
                ActionProcessor.adjustPosition(totalReclaimed, ((Entity[])node.slots[0])[maxIndex]);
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
            // The deck is shuffled before the state moves to 11, and ranks are computed after it.
            ActionProcessor.shuffleDeck((Entity) entity.slots[7]);
            entity.offset = (short) 11;
            ActionProcessor.computeRanks((Entity) entity.slots[7]);
            return;
        }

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
                // The same shuffle, state and rank order is used as in the single-region path.
                // After that, checksums are computed before the common node is looked up.
                ActionProcessor.shuffleDeck((Entity) entity.slots[7]);
                entity.offset = (short) 10;
                ActionProcessor.computeRanks((Entity) entity.slots[7]);
                ActionProcessor.computeChecksums(entity);
                Entity foundNode = ActionProcessor.findCommonNode(entity);
                // findCommonNode must not return null here, because its intSlots are read
                // directly.
                int foundNodeValue = foundNode.intSlots[3];
                entity.intSlots[2] = foundNodeValue;
                break;
            case 10:
                ActionProcessor.computeChecksums(entity);
        }
    }

    /**
     * Reads an array of compact short values from a stream.
     * Each value is read via readCompactShort.
     */
    public static short[] readShorts(int n, Entity stream) {
        // The stream advances once per value, so n values consume exactly n compact shorts in
        // order.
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
        // A zero or negative width or height leaves the stored rectangles unchanged.
        if (newWidth <= 0 || newHeight <= 0) {
            return; // empty rectangle, ignore
        }

        // Best merge found so far, used when no merge fits the allowed growth
        short bestMergeX = 0;
        short bestMergeY = 0;
        short bestMergeWidth = 0;
        short bestMergeHeight = 0;
        // The sentinel is 2,000,000. Any real bounding area below it becomes the first fallback
        // candidate.
        int bestMergedArea = 0x1E8480; // larger than any expected area
        int bestMergeIndex = 0;
        // The second index is used only when two existing rectangles are merged, and it is always
        // set in that case.
        int secondMergeIndex = 1;
        boolean mergeHappened = false;

        // Width times height is computed in int, so the product of two shorts cannot overflow.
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
            // The edges are summed in short. Coordinates whose x plus width exceeds 32767 wrap
            // negative and distort the box.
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
            // For example, existing 10x10 at (0,0) with area 100 and new 10x10 at (10,0) give a
            // 20x10 box. That adds 200 - (100 + 100) = 0 area, so they merge whenever the
            // allowance is at least 0.
            int addedArea = newTotalArea - (newRectArea + ((int[])entity.slots[0])[index]);

            // The first existing rectangle that fits wins, even if a later one would grow less.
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
        // values must hold at least 11 elements, since one id writes that many. An unknown id
        // writes nothing and returns 0.
        int count = 0;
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

                // The third id depends on a setting of the root entity
                int flags = getDisplayWidth((Entity) ((Entity) Registry.getRoot().slots[9]).slots[11]);
                // Setting values outside 0 to 4 fall back to 94.
                int branchId = flags == 1 ? 753687
                        : flags == 2 ? 786456
                        : flags == 3 ? 819225
                        : flags == 4 ? 851994
                        : flags == 0 ? 720918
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
        // Both branches read slot 2, so the mode does not change the result.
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
        // The parent's child is ensured before slot 0 is read as the data stream.
        ActionDispatcher.ensureChild(profile);

        Entity dataStream = (Entity) profile.slots[0];

        // On the first phase, seek to this node's position in the stream
        if ((byte) node.flag == 1) {
            // The seek happens only on the first phase. Later calls continue from wherever the
            // stream already stands.
            int position = ((int[])profile.slots[2])[node.level];
            ActionProcessor.seekTo(position, dataStream);
        }

        node.slots[1] = dataStream; // Store the stream reference

        // Choose the next phase
        if ((byte) node.flag == 1) {
            // Phase 2 does no further work in this method, so a node put into phase 2 only has its
            // stream set and cleared.
            int state = ActionDispatcher.isActive3(node) ? 2 : 3;
            node.flag = (short) state;
        }

        // count is filled only by phase 3 in this same call. A call that starts at phase 4
        // therefore reads no entries.
        int count = 0;

        // Phase 3: read the counts and allocate the arrays
        if ((byte) node.flag == 3) {
            int skipCount = ActionProcessor.readInt(node);
            // Skipped entries are still consumed from the stream, so the counts read next line up
            // correctly.
            for (int i = 0; i < skipCount; i++) {
                ActionDispatcher.getMinSize(node); // skipped entry
            }
            count = ActionProcessor.readInt(node);
            node.intSlots[3] = count;
            node.slots[3] = new Object[count];

            int parentCount = ActionProcessor.readInt(node);
            node.intSlots[4] = parentCount;
            // This array is released again at the end of phase 4.
            node.slots[4] = new Object[node.intSlots[4]];
            node.intSlots[2] = 0;
            node.intSlots[0] = 0;
            node.flag = (short) 4;
        }

        // Phase 4: read each entry
        if ((byte) node.flag == 4) {
            // intSlots[0] is the resume index. It is reset to 0 in phase 3 and advanced once per
            // entry read.
            while (node.intSlots[0] < count) {
                ((Object[])node.slots[3])[node.intSlots[0]] = ActionProcessor.readValue((byte) 0, true, true, node);
                node.intSlots[0] = node.intSlots[0] + 1;
            }
            node.intSlots[1] = 0;
            node.slots[4] = null;
            node.flag = (short) 6;
        }

        // The stream reference is kept only for the length of the call.
        node.slots[1] = null; // Clear stream reference (done with it)

        // Optional: trigger garbage collection to free memory
        if (running) {
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Passes the call on to the Registry.
     */
    public static void dispatch(int code, boolean flag, Entity entity) {
        Registry.dispatch(code, flag, entity);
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

        // All cases append to this buffer. An unknown type hands over whatever ASCIItoByte gives
        // for the empty text.
        Buffer partial = stringToBytes("");

        switch (targetType) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // Types 0 and 2 to 6 use entries 5 and 7 to 11.
                appendBytes(((Buffer) Registry.getEntry(5 + targetType, (Entity) buildRequest.slots[3])).data, partial);
                break;
            }

            case 1: {
                // Type 1 uses entry 6 followed by entry 14.
                appendBytes(((Buffer) Registry.getEntry(5 + targetType, (Entity) buildRequest.slots[3])).data, partial);
                appendBytes(((Buffer) Registry.getEntry(14, (Entity) buildRequest.slots[3])).data, partial);
                break;
            }

            case 7: {
                appendBytes(((Buffer) Registry.getEntry(12, (Entity) buildRequest.slots[3])).data, partial);

                Buffer upperText = new Buffer();
                Buffer dot = new Buffer(stringToBytes("."));
                // Version text "1.17.75"
                Buffer manifestBuf = new Buffer((byte) 1);
                appendBytes(dot.data, manifestBuf);
                appendBytes(new Buffer((byte) 17).data, manifestBuf);
                appendBytes(dot.data, manifestBuf);
                appendBytes(new Buffer((short) 75).data, manifestBuf);

                // The version is compared and suffixed on a copy, so manifestBuf itself is left
                // unchanged.
                Buffer identCopy = new Buffer(manifestBuf);
                if (!bytesMatch(identCopy, new Buffer(Registry.getAppProperty(stringToBytes("MIDlet-Version"))))) {
                    appendBytes(stringToBytes("-Error").data, identCopy);
                }
                appendBytes(identCopy.data, upperText);

                // Uppercase ASCII letters
                int len = length(upperText.data);
                for (int k = 0; k < len; k++) {
                    byte ch = upperText.data[k];
                    // Bytes 97 to 122 are the ASCII letters a to z. Subtracting 32 maps them to A
                    // to Z, and other bytes are left as they are.
                    if (ch >= 97 && ch <= 122) {
                        upperText.data[k] = (byte) (ch - 32);
                    }
                }
                appendBytes(upperText.data, partial);
                // The newline separates the version line from entry 13.
                appendBytes(stringToBytes("\n").data, partial);
                appendBytes(((Buffer) Registry.getEntry(13, (Entity) buildRequest.slots[3])).data, partial);
                break;
            }

            default:
                break;
        }

        // The text is handed over after every case, including unknown types.
        Registry.setText(memory, partial, false);
    }
}
