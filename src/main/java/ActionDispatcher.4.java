public final class ActionDispatcher {

    public static void drawFrame(entity N, entity n) {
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
                int partCount = ((short[]) ((entity) n.slots[4]).slots[1]).length >> 3;
                entity frame = (entity) n.slots[4];
                entity image = (entity) frame.slots[0];
                short topHeight = Registry.getOrigin(0, frame);
                short topEdgeHeight = Registry.getOrigin(1, frame);
                short leftWidth = GameLogic.getMargin(0, frame);
                short rightWidth = GameLogic.getMargin(2, frame);
                // Blank columns to the right of the top-right part: its frame width minus its x
                // offset and its drawn width. The right edge pieces are pulled left by this
                // amount.
                int rightPad = getFrameWidth(2, frame) - getOffsetX(2, frame) - rightWidth;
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
                    midLeftWidth = GameLogic.getMargin(3, frame);
                    midRightWidth = GameLogic.getMargin(4, frame);
                    bottomLeftWidth = GameLogic.getMargin(5, frame);
                    bottomRightWidth = GameLogic.getMargin(7, frame);
                    rightPadMiddle = rightPad;
                    rightPadBottom = rightPad;
                    // Blank rows below the bottom-left part. The bottom pieces are lifted by this
                    // amount so they sit flush with the frame's lower edge.
                    bottomPad = Registry.getFrameHeight(5, frame) - ActionProcessor.getOffsetY(5, frame) - bottomHeight;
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
                    int iconWidth = GameLogic.getMargin(11, frame);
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
                    if (hasFlag(2, n)) {
                        setFrameData(image, (short) midBandX, (short) belowHeader, GameLogic.getSourceX(11, frame),
                                ActionProcessor.getSourceY(11, frame), (short) iconWidth, (short) iconHeight, false, false, N);
                    }
                    if (hasFlag(4, n)) {
                        GameLogic.drawClipped((short) midBandX, (short) middleY, (short) midBandWidth, (short) headerHeight, true,
                                ((short[]) n.slots[6])[0], ((short[]) n.slots[6])[1], ((short[]) n.slots[6])[2], N);
                    }
                    int buttonWidth = GameLogic.getMargin(8, frame);
                    if (midBandWidth < buttonWidth) {
                        buttonWidth = midBandWidth;
                    }
                    short buttonHeight = Registry.getOrigin(8, frame);
                    if (hasFlag(1, n)) {
                        // The button is aligned with the inner edge of the right border, after the
                        // right padding is removed.
                        short buttonX = (short) (left + midLeftCols + midBandWidth - rightPadMiddle - buttonWidth);
                        short buttonY = (short) middleY;
                        short sourceX = GameLogic.getSourceX(8, frame);
                        // When the band is narrower than the button, the source is shifted right
                        // so the right end of the button stays visible.
                        int cropped = GameLogic.getMargin(8, frame) - midBandWidth;
                        if (cropped < 0) {
                            cropped = 0;
                        }
                        setFrameData(image, buttonX, buttonY, (short) (sourceX + cropped), ActionProcessor.getSourceY(8, frame),
                                (short) buttonWidth, buttonHeight, false, false, N);
                    }
                    // Flag 32 takes priority over flag 64; only one of parts 9 and 10 is drawn,
                    // sitting on the bottom border.
                    if (hasFlag(32, n) || hasFlag(64, n)) {
                        int part;
                        if (hasFlag(32, n)) {
                            part = 9;
                        } else {
                            part = 10;
                        }
                        setFrameData(image, (short) (left + bottomLeftWidth), (short) (middleY + middleHeight - bottomPad - buttonHeight),
                                GameLogic.getSourceX(part, frame), ActionProcessor.getSourceY(part, frame), (short) buttonWidth,
                                buttonHeight, false, false, N);
                    }
                }
                setFrameData(image, (short) (left + getOffsetX(0, frame)), (short) (top + ActionProcessor.getOffsetY(0, frame)),
                        GameLogic.getSourceX(0, frame), ActionProcessor.getSourceY(0, frame), (short) leftCols, (short) topRows,
                        false, false, N);
                tileFrameData(image, GameLogic.getSourceX(1, frame), ActionProcessor.getSourceY(1, frame),
                        GameLogic.getMargin(1, frame), topEdgeHeight, (short) middleX,
                        (short) (top + ActionProcessor.getOffsetY(1, frame)), (short) middleWidth, (short) topEdgeRows, N);
                // This uses the right part of the source, so a shrunk right corner keeps its outer
                // edge. For width 10, trimmed to 7, the source is shifted by 3.
                setFrameData(image, (short) (middleX + middleWidth - rightPad), (short) (top + ActionProcessor.getOffsetY(2, frame)),
                        (short) (GameLogic.getSourceX(2, frame) + rightWidth - rightCols), ActionProcessor.getSourceY(2, frame),
                        (short) rightCols, (short) topRows, false, false, N);
                if (partCount > 3) {
                    tileFrameData(image, GameLogic.getSourceX(3, frame), ActionProcessor.getSourceY(3, frame), midLeftWidth,
                            Registry.getOrigin(3, frame), (short) (left + getOffsetX(3, frame)), (short) middleY,
                            (short) midLeftCols, (short) middleHeight, N);
                    tileFrameData(image, (short) (GameLogic.getSourceX(4, frame) + midRightWidth - midRightCols),
                            ActionProcessor.getSourceY(4, frame), midRightWidth, Registry.getOrigin(4, frame),
                            (short) (left + midLeftCols + midBandWidth - rightPadMiddle), (short) middleY, (short) midRightCols,
                            (short) middleHeight, N);
                    setFrameData(image, (short) (left + getOffsetX(5, frame)), (short) (middleY + middleHeight - bottomPad),
                            GameLogic.getSourceX(5, frame), (short) (ActionProcessor.getSourceY(5, frame) + bottomHeight - bottomRows),
                            (short) bottomLeftCols, (short) bottomRows, false, false, N);
                    tileFrameData(image, GameLogic.getSourceX(6, frame),
                            (short) (ActionProcessor.getSourceY(6, frame) + bottomEdgeHeight - bottomEdgeRows),
                            GameLogic.getMargin(6, frame), bottomEdgeHeight, (short) (left + bottomLeftWidth),
                            (short) (middleY + (height - topRows - bottomEdgeRows) - bottomPad), (short) bottomBandWidth,
                            (short) bottomEdgeRows, N);
                    setFrameData(image, (short) (left + bottomLeftCols + bottomBandWidth - rightPadBottom),
                            (short) (middleY + middleHeight - bottomPadRight),
                            (short) (GameLogic.getSourceX(7, frame) + bottomRightWidth - bottomRightCols),
                            (short) (ActionProcessor.getSourceY(7, frame) + Registry.getOrigin(7, frame) - bottomRows),
                            (short) bottomRightCols, (short) bottomRows, false, false, N);
                }
                // The default drawing runs after the frame, on top of all frame parts.
                GameLogic.drawDefault(N, n);
                return;
            }
            case 51: {
                // text, drawn line by line when it spans several lines
                TextBuffer text = (TextBuffer) n.slots[3];
                entity font = (entity) n.slots[2];
                // An empty text, where the first char is zero, draws nothing.
                if (text.chars[0] == 0) {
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
                        GameLogic.drawText(N, text, (short) (x + alignOffset(align, width, lineWidths[current])), lineY, start,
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
                if (text.chars[0] == 0) {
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
                GameLogic.drawText(N, text, (short) (x + alignOffset(align, width, lineWidth)), y, 0, length, font);
                N.flag = 0;
                return;
            }
            case 130:
                GameLogic.drawDefault(N, n);
                return;
            case 150:
                if ((entity) n.slots[3] == null) {
                    return;
                }
                drawSprite(n.intSlots[0], N, n.offset, n.limit, n.index, n.level, n.cursor != 0, n.state != 0, n.phase != 0, n.shortSlots[0] != 0, (entity) n.slots[3]);
                return;
            case 185: {
                entity image = (entity) n.slots[2];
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
                int mask = packMask(0xFF | i, n.phase != 0, n.shortSlots[0] != 0);
                // When neither phase nor shortSlots[0] is set, the image is drawn using the
                // entity's computed size. Otherwise the whole image is drawn scaled to the offset,
                // limit, index and level box.
                if (n.phase == 0 && n.shortSlots[0] == 0) {
                    drawClipped(image, Registry.computeWidth(n), GameLogic.getKind(n), (short) 0, (short) 0, ActionProcessor.getPrecedence(n), getHeight(n), mask, N);
                    return;
                }
                ActionProcessor.drawClipped(image, image.level, image.flag, (short) 0, (short) 0, (short) 0, (short) 0, image.level, image.flag, n.offset, n.limit, n.index, n.level, mask, N);
                return;
            }
            case 202:
                GameLogic.drawClipped(n.offset, n.limit, n.index, n.level, n.cursor != 0, ((short[]) n.slots[2])[0], ((short[]) n.slots[2])[1], ((short[]) n.slots[2])[2], N);
                return;
            default:
                GameLogic.drawDefault(N, n);
        }
    }

    public static void releaseChildren(entity n) {
        // The child array is released using the count in intSlots[1]. The slot is then cleared so
        // the children are not released a second time.
        if ((entity[]) n.slots[8] != null) {
            releaseAll((entity[]) n.slots[8], n.intSlots[1]);
            n.slots[8] = null;
        }
    }
}
