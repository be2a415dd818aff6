public final class ActionDispatcher {

    public static void drawFrame(Entity N, Entity n) {
        switch (n.mode) {
            case 43: {
                // frame built from up to eight border parts plus optional header, icon and button parts
                short[] rect = buildRect(n);
                short left = rect[0];
                short top = rect[1];
                short width = rect[2];
                short height = rect[3];
                // Each part takes eight shorts in slots[1], so the part count is the array length
                // divided by eight; 64 shorts give eight parts.
                int partCount = ((short[]) ((Entity) n.slots[4]).slots[1]).length >> 3;
                Entity frame = (Entity) n.slots[4];
                Entity image = (Entity) frame.slots[0];
                short topHeight = Registry.getOrigin(0, frame);
                short topEdgeHeight = Registry.getOrigin(1, frame);
                short leftWidth = GameLogic.entryValue(0, frame);
                short rightWidth = GameLogic.entryValue(2, frame);
                // Blank columns to the right of the top-right part: its frame width minus its x
                // offset and its drawn width. The right edge pieces are pulled left by this
                // amount.
                int rightPad = readSlotShortAlt(2, frame) - readSlotShort(2, frame) - rightWidth;
                short midLeftWidth = 0;
                short midRightWidth = 0;
                short bottomLeftWidth = 0;
                short bottomRightWidth = 0;
                int topRows = topHeight;
                int topEdgeRows = topEdgeHeight;
                short bottomHeight = 0;
                int bottomPadRight = 0;
                short bottomEdgeHeight = 0;
                int rightPadBottom = 0;
                int bottomPad = 0;
                int rightPadMiddle = 0;
                // With three parts or fewer, only the top row is drawn. The middle and bottom
                // sizes stay zero, so the later sums treat them as absent.
                if (partCount > 3) {
                    bottomHeight = Registry.getOrigin(5, frame);
                    bottomEdgeHeight = Registry.getOrigin(6, frame);
                    midLeftWidth = GameLogic.entryValue(3, frame);
                    midRightWidth = GameLogic.entryValue(4, frame);
                    bottomLeftWidth = GameLogic.entryValue(5, frame);
                    bottomRightWidth = GameLogic.entryValue(7, frame);
                    rightPadMiddle = rightPad;
                    rightPadBottom = rightPad;
                    // Blank rows below the bottom-left part. The bottom pieces are lifted by this
                    // amount so they sit flush with the frame's lower edge.
                    bottomPad = Registry.getFrameHeight(5, frame) - ActionProcessor.readShortAt(5, frame) - bottomHeight;
                    bottomPadRight = bottomPad;
                }
                int bottomRows = bottomHeight;
                int bottomEdgeRows = bottomEdgeHeight;
                // shrink top and bottom rows when the frame is lower than both together
                if (partCount > 3 && height < topHeight + bottomHeight) {
                    // When one side is smaller than half the height, it keeps its full size and
                    // the other side takes the rest. Otherwise each gets half, and the bottom also
                    // gets the odd row. For height 7 with 5 and 5, that gives top 3 and bottom 4.
                    int half = height / 2;
                    if (topHeight < half) {
                        bottomRows = height - topHeight;
                    } else if (bottomHeight < half) {
                        topRows = height - bottomHeight;
                    } else {
                        topRows = half;
                        bottomRows = height - half;
                    }
                    int edgeRows = topEdgeHeight;
                    // The edge strips must not be taller than the corner rows they sit beside.
                    if (topRows < topEdgeHeight) {
                        edgeRows = topRows;
                    }
                    topEdgeRows = edgeRows;
                    int lowerEdgeRows = bottomEdgeRows;
                    if (bottomRows < bottomEdgeRows) {
                        lowerEdgeRows = bottomRows;
                    }
                    bottomEdgeRows = lowerEdgeRows;
                }
                int leftCols = leftWidth;
                int rightCols = rightWidth;
                int midLeftCols = midLeftWidth;
                int bottomLeftCols = bottomLeftWidth;
                int midRightCols = midRightWidth;
                int bottomRightCols = bottomRightWidth;
                // shrink left and right columns when the frame is narrower than both together
                if (width < leftWidth + rightWidth) {
                    // This splits the width the same way as the height: for width 9 with 6 and 6
                    // it gives left 4 and right 5.
                    int half = width / 2;
                    if (leftWidth < half) {
                        rightCols = width - leftWidth;
                    } else if (rightWidth < half) {
                        leftCols = width - rightWidth;
                    } else {
                        leftCols = half;
                        rightCols = width - half;
                    }
                    // The middle side columns are capped at the shrunk corner widths. The bottom
                    // corners take the shrunk widths exactly.
                    if (leftCols < midLeftCols) {
                        midLeftCols = leftCols;
                    }
                    if (rightCols < midRightCols) {
                        midRightCols = rightCols;
                    }
                    bottomLeftCols = leftCols;
                    bottomRightCols = rightCols;
                }
                int middleX = left + leftCols;
                // This can be zero when the corners use up the whole width; the tiled edges then
                // cover no columns.
                int middleWidth = width - leftCols - rightCols;
                int middleHeight = height - topRows - bottomRows;
                int midBandWidth = width - midLeftCols - midRightCols;
                int bottomBandWidth = width - bottomLeftCols - bottomRightCols;
                int middleY = top + topRows;
                int midBandX = left + midLeftCols;
                if (partCount >= 8) {
                    int headerHeight = middleHeight;
                    // The header band is at most 23 rows tall and never taller than the middle
                    // area.
                    if (23 < middleHeight) {
                        headerHeight = 23;
                    }
                    // The middle fill is drawn first so that the icon, header, buttons and borders
                    // are painted over it.
                    GameLogic.drawClipped((short) midBandX, (short) middleY, (short) midBandWidth, (short) middleHeight, true,
                            ((short[]) n.slots[5])[0], ((short[]) n.slots[5])[1], ((short[]) n.slots[5])[2], N);
                    int iconWidth = GameLogic.entryValue(11, frame);
                    if (midBandWidth < iconWidth) {
                        iconWidth = midBandWidth;
                    }
                    int remaining = middleHeight - headerHeight;
                    int iconHeight = Registry.getOrigin(11, frame);
                    if (remaining < iconHeight) {
                        iconHeight = remaining;
                    }
                    // The icon sits directly under the header and is clipped to the rows left
                    // below it.
                    int belowHeader = middleY + headerHeight;
                    if (hasFlags(2, n)) {
                        drawClipped(image, (short) midBandX, (short) belowHeader, GameLogic.entryKey(11, frame),
                                ActionProcessor.getShortAt(11, frame), (short) iconWidth, (short) iconHeight, false, false, N);
                    }
                    if (hasFlags(4, n)) {
                        GameLogic.drawClipped((short) midBandX, (short) middleY, (short) midBandWidth, (short) headerHeight, true,
                                ((short[]) n.slots[6])[0], ((short[]) n.slots[6])[1], ((short[]) n.slots[6])[2], N);
                    }
                    int buttonWidth = GameLogic.entryValue(8, frame);
                    if (midBandWidth < buttonWidth) {
                        buttonWidth = midBandWidth;
                    }
                    short buttonHeight = Registry.getOrigin(8, frame);
                    if (hasFlags(1, n)) {
                        // The button is aligned with the inner edge of the right border, after the
                        // right padding is removed.
                        short buttonX = (short) (left + midLeftCols + midBandWidth - rightPadMiddle - buttonWidth);
                        short buttonY = (short) middleY;
                        short sourceX = GameLogic.entryKey(8, frame);
                        // When the band is narrower than the button, the source is shifted right
                        // so the right end of the button stays visible.
                        int cropped = GameLogic.entryValue(8, frame) - midBandWidth;
                        if (cropped < 0) {
                            cropped = 0;
                        }
                        drawClipped(image, buttonX, buttonY, (short) (sourceX + cropped), ActionProcessor.getShortAt(8, frame),
                                (short) buttonWidth, buttonHeight, false, false, N);
                    }
                    // Flag 32 takes priority over flag 64; only one of parts 9 and 10 is drawn,
                    // sitting on the bottom border.
                    if (hasFlags(32, n) || hasFlags(64, n)) {
                        int part;
                        if (hasFlags(32, n)) {
                            part = 9;
                        } else {
                            part = 10;
                        }
                        drawClipped(image, (short) (left + bottomLeftWidth), (short) (middleY + middleHeight - bottomPad - buttonHeight),
                                GameLogic.entryKey(part, frame), ActionProcessor.getShortAt(part, frame), (short) buttonWidth,
                                buttonHeight, false, false, N);
                    }
                }
                drawClipped(image, (short) (left + readSlotShort(0, frame)), (short) (top + ActionProcessor.readShortAt(0, frame)),
                        GameLogic.entryKey(0, frame), ActionProcessor.getShortAt(0, frame), (short) leftCols, (short) topRows,
                        false, false, N);
                drawClipped(image, GameLogic.entryKey(1, frame), ActionProcessor.getShortAt(1, frame),
                        GameLogic.entryValue(1, frame), topEdgeHeight, (short) middleX,
                        (short) (top + ActionProcessor.readShortAt(1, frame)), (short) middleWidth, (short) topEdgeRows, N);
                // This uses the right part of the source, so a shrunk right corner keeps its outer
                // edge. For width 10, trimmed to 7, the source is shifted by 3.
                drawClipped(image, (short) (middleX + middleWidth - rightPad), (short) (top + ActionProcessor.readShortAt(2, frame)),
                        (short) (GameLogic.entryKey(2, frame) + rightWidth - rightCols), ActionProcessor.getShortAt(2, frame),
                        (short) rightCols, (short) topRows, false, false, N);
                if (partCount > 3) {
                    drawClipped(image, GameLogic.entryKey(3, frame), ActionProcessor.getShortAt(3, frame), midLeftWidth,
                            Registry.getOrigin(3, frame), (short) (left + readSlotShort(3, frame)), (short) middleY,
                            (short) midLeftCols, (short) middleHeight, N);
                    drawClipped(image, (short) (GameLogic.entryKey(4, frame) + midRightWidth - midRightCols),
                            ActionProcessor.getShortAt(4, frame), midRightWidth, Registry.getOrigin(4, frame),
                            (short) (left + midLeftCols + midBandWidth - rightPadMiddle), (short) middleY, (short) midRightCols,
                            (short) middleHeight, N);
                    drawClipped(image, (short) (left + readSlotShort(5, frame)), (short) (middleY + middleHeight - bottomPad),
                            GameLogic.entryKey(5, frame), (short) (ActionProcessor.getShortAt(5, frame) + bottomHeight - bottomRows),
                            (short) bottomLeftCols, (short) bottomRows, false, false, N);
                    drawClipped(image, GameLogic.entryKey(6, frame),
                            (short) (ActionProcessor.getShortAt(6, frame) + bottomEdgeHeight - bottomEdgeRows),
                            GameLogic.entryValue(6, frame), bottomEdgeHeight, (short) (left + bottomLeftWidth),
                            (short) (middleY + (height - topRows - bottomEdgeRows) - bottomPad), (short) bottomBandWidth,
                            (short) bottomEdgeRows, N);
                    drawClipped(image, (short) (left + bottomLeftCols + bottomBandWidth - rightPadBottom),
                            (short) (middleY + middleHeight - bottomPadRight),
                            (short) (GameLogic.entryKey(7, frame) + bottomRightWidth - bottomRightCols),
                            (short) (ActionProcessor.getShortAt(7, frame) + Registry.getOrigin(7, frame) - bottomRows),
                            (short) bottomRightCols, (short) bottomRows, false, false, N);
                }
                // The default drawing runs after the frame, on top of all frame parts.
                GameLogic.drawNode(N, n);
                return;
            }
            case 51: {
                // text, drawn line by line when it spans several lines
                Buffer text = (Buffer) n.slots[3];
                Entity font = (Entity) n.slots[2];
                // An empty text, where the first char is zero, draws nothing.
                if (text.data[0] == 0) {
                    return;
                }
                if (font == null) {
                    return;
                }
                // Line-by-line drawing is used only when cursor is set and there is more than one
                // line. Otherwise the whole text is drawn as one run.
                if (n.cursor != 0 && n.shortSlots[1] > 1) {
                    int[] lineRanges = (int[]) n.slots[4];
                    short lineCount = n.shortSlots[1];
                    short x = n.offset;
                    short y = n.limit;
                    short width = n.index;
                    short height = n.level;
                    short firstLine = n.shortSlots[0];
                    byte align = (byte) n.phase;
                    short[] lineWidths = (short[]) n.slots[5];
                    if (font == null) {
                        return;
                    }
                    int lineHeight = Registry.getLineHeight(font);
                    // The first visible line is shorter by the leading. Every following line takes
                    // the full line height.
                    int firstLineHeight = lineHeight - ActionProcessor.getLeading(font);
                    short drawX = (short) (x + N.state);
                    short originY = N.phase;
                    short drawY = (short) (y + originY);
                    boolean horizontallyInside = drawX >= N.limit
                            && (short) (drawX + width - 1) <= (short) (N.limit + N.cursor - 1);
                    short clipTop = N.index;
                    short clipBottom = (short) (N.index + N.offset - 1);
                    short bottom = (short) (drawY + height - 1);
                    int hiddenRows = clipTop - drawY;
                    int line = firstLine;
                    int visibleTop = drawY;
                    // skip the lines above the clip area
                    if (hiddenRows > 0) {
                        visibleTop = drawY + hiddenRows;
                        if (hiddenRows > firstLineHeight) {
                            // Rows left after the first line are divided by the full line height
                            // to find the first visible line. With 30 hidden rows, a first line of
                            // 12 and lines of 10, this skips to firstLine + 2.
                            line = firstLine + 1 + (hiddenRows - firstLineHeight) / lineHeight;
                            // From the first visible line on, every line counts as full height.
                            firstLineHeight = lineHeight;
                        }
                    }
                    // If every line is above the clip area, nothing is drawn.
                    if (line > lineCount - 1) {
                        return;
                    }
                    short visibleBottom = bottom;
                    if (bottom > clipBottom) {
                        visibleBottom = clipBottom;
                    }
                    int skipped = (line - firstLine) * lineHeight;
                    short lineY = (short) (drawY - N.phase + skipped);
                    int topLimit = visibleTop - originY;
                    int bottomLimit = visibleBottom - originY;
                    int current = line;
                    int lineTop = y + skipped;
                    int lineBottom = lineTop + firstLineHeight;
                    do {
                        // The flag is set only for lines that lie fully inside the clip area both
                        // ways. Lines that are only partly visible are drawn with it cleared.
                        N.flag = (short) (horizontallyInside && lineTop >= topLimit && lineBottom - 1 <= bottomLimit ? 1 : 0);
                        // Each range packs the last char index in the high 16 bits and the first
                        // in the low 16, so the length is end - start + 1.
                        int end = lineRanges[current] >> 16;
                        int start = lineRanges[current] & 0xffff;
                        GameLogic.renderText(N, text, (short) (x + computeDelta(align, width, lineWidths[current])), lineY, start,
                                end - start + 1, font);
                        lineY += lineHeight;
                        current++;
                        lineTop = lineBottom;
                        lineBottom += lineHeight;
                    } while (current < lineCount && lineTop <= bottomLimit);
                    // The flag is cleared after drawing so it does not carry into the next draw on
                    // N.
                    N.flag = 0;
                    return;
                }
                short x = n.offset;
                short y = n.limit;
                short width = n.index;
                short height = n.level;
                byte align = (byte) n.phase;
                int length = n.intSlots[0];
                short lineWidth = ((short[]) n.slots[5])[0];
                if (text.data[0] == 0) {
                    return;
                }
                short drawX = (short) (x + N.state);
                short drawY = (short) (y + N.phase);
                short clipX = N.limit;
                short clipY = N.index;
                short clipWidth = N.cursor;
                short clipHeight = N.offset;
                // When the text lies fully inside the clip area, the flag is set. When it lies
                // partly inside, the text is drawn with the flag cleared. When it lies wholly
                // outside, nothing is drawn.
                if (drawX >= clipX && drawY >= clipY && (short) (drawX + width - 1) <= (short) (clipX + clipWidth - 1)
                        && (short) (drawY + height - 1) <= (short) (clipY + clipHeight - 1)) {
                    N.flag = 1;
                } else {
                    boolean intersects = drawX + width > clipX && drawY + height > clipY && clipX + clipWidth > drawX
                            && clipY + clipHeight > drawY;
                    if (!intersects) {
                        return;
                    }
                }
                // The flag is always cleared after this single run is drawn.
                GameLogic.renderText(N, text, (short) (x + computeDelta(align, width, lineWidth)), y, 0, length, font);
                N.flag = 0;
                return;
            }
            case 130:
                GameLogic.drawNode(N, n);
                return;
            case 150:
                if ((Entity) n.slots[3] == null) {
                    return;
                }
                drawSprite(n.intSlots[0], N, n.offset, n.limit, n.index, n.level, n.cursor != 0, n.state != 0, n.phase != 0, n.shortSlots[0] != 0, (Entity) n.slots[3]);
                return;
            case 185: {
                Entity image = (Entity) n.slots[2];
                if (image == null) {
                    return;
                }
                short cursor = n.cursor;
                short state = n.state;
                int i;
                // Cursor and state give the upper bits: 0, 0x10000, 0x20000 or 0x30000. These are
                // combined with the low byte 0xFF.
                if (cursor == 0) {
                    if (state != 0) {
                        i = 0x10000;
                    } else {
                        i = 0;
                    }
                } else if (state != 0) {
                    i = 0x30000;
                } else {
                    i = 0x20000;
                }
                int mask = computeFlags(0xFF | i, n.phase != 0, n.shortSlots[0] != 0);
                // When neither phase nor shortSlots[0] is set, the image is drawn using the
                // entity's computed size. Otherwise the whole image is drawn scaled to the offset,
                // limit, index and level box.
                if (n.phase == 0 && n.shortSlots[0] == 0) {
                    drawClipped(image, Registry.computeWidth(n), GameLogic.getKind(n), (short) 0, (short) 0, ActionProcessor.entry(n), getHeight(n), mask, N);
                    return;
                }
                ActionProcessor.groupByPriority(image, image.level, image.flag, (short) 0, (short) 0, (short) 0, (short) 0, image.level, image.flag, n.offset, n.limit, n.index, n.level, mask, N);
                return;
            }
            case 202:
                GameLogic.drawClipped(n.offset, n.limit, n.index, n.level, n.cursor != 0, ((short[]) n.slots[2])[0], ((short[]) n.slots[2])[1], ((short[]) n.slots[2])[2], N);
                return;
            default:
                GameLogic.drawNode(N, n);
        }
    }

    public static void releaseChildren(Entity n) {
        // The child array is released using the count in intSlots[1]. The slot is then cleared so
        // the children are not released a second time.
        if ((Entity[]) n.slots[8] != null) {
            releaseAll((Entity[]) n.slots[8], n.intSlots[1]);
            n.slots[8] = null;
        }
    }
}
