/*
 * A single shared picker, held in static fields, that either lays out a vertical list of rows
 * whose shown values cycle or shows a horizontal carousel of sprites with a text label under the
 * focused one. One of the two initList overloads must run first: it fills every field that step
 * and paint read, and it maps the item and value keys for that mode. step runs once per frame. It
 * reads keys and pointer areas, moves selected or cycles selections[selected], sets moved, changed
 * and finished, and advances the carousel scroll. paint draws that state and eases the slide or
 * scroll animations toward rest. Callers read selected, selections and finished afterwards.
 */
import javax.microedition.lcdui.Graphics;

public final class ReelPicker {
    /**
     * Set by a confirm that does not cycle a value, or by paint once a pending exit has waited 500
     * ms. While it is set, step ignores input.
     */
    public static boolean finished;
    public static int selected;
    /**
     * For each item, indices into GameLoop.firstStrings. The row length is the number of choices,
     * so a row of length 1 cannot be cycled.
     */
    public static byte[][] values;
    public static byte itemCount;
    public static int listHeight;
    public static byte itemHeight;
    public static byte visibleCount;
    public static int firstVisible;
    public static short labelStyle;
    public static byte fontId;
    public static byte dimShade;
    public static byte highlightShade;
    public static byte fontStyle;
    /**
     * When true, confirming an item with more than one value moves it to its next value instead of
     * setting finished.
     */
    public static boolean autoAdvance;
    /**
     * List slide-in distance in pixels. Even slots start this far to the right and odd slots this
     * far to the left.
     */
    public static int slideOffset;
    public static boolean isToggle;
    /**
     * For each item, the index of its current value within values[item].
     */
    public static byte[] selections;
    // Bit n set means item n can be reached with the item keys
    public static int enabledMask;
    /**
     * moved and changed are cleared at the start of every step, so they describe only the latest
     * frame.
     */
    public static boolean moved = false;
    public static boolean changed = false;
    public static boolean pressed = false;
    /**
     * Seven pairs of RGB colours: index 0 is the highlighted shade and index 1 the dim one.
     */
    public static final int[][] palette = {{7846911, 4491519}, {16755285, 13404160}, {5635925, 39168}, {16776960, 8947712}, {5631726, 39321}, {16737894, 11141120}, {15658581, 8947712}};
    /**
     * Step sign for each drawSelector direction: directions 0 and 2 grow toward negative
     * coordinates, 1 and 3 toward positive.
     */
    public static final byte[] directionSigns = {-1, 1, -1, 1};

    private ReelPicker() {
    }

    public static void initList(byte[][] valueRows, short x, short y, int selectedIndex, int count, int style, int font, int shade, int highlight, int textStyle, int heightOverride) {
        isToggle = false;
        images = null;
        values = valueRows;
        centerX = x;
        originY = y;
        // The row height is the font's height unless a positive override is given.
        itemHeight = (byte) (heightOverride > 0 ? heightOverride : FontManager.fontHeights[font]);
        itemCount = (byte) count;
        listHeight = itemCount * itemHeight;
        selected = (byte) selectedIndex;
        // Every row starts visible, so the windowing in step stays inactive until visibleCount is
        // lowered.
        visibleCount = itemCount;
        // Center the list vertically on the 432 pixel high screen
        originY = y + (432 - originY - listHeight >> 1);
        if (originY + itemHeight * count > 432) {
            // If the rows would run past 432, they shrink so count rows fit below originY, one
            // pixel short each, and are centred in that space. For example, originY 300 and 10
            // rows give 12.
            itemHeight = (byte)((432 - originY) / count - 1);
            listHeight = itemCount * itemHeight;
            originY += 432 - originY - listHeight >> 1;
        }

        // All bits are set, so every item starts enabled.
        enabledMask = -1;
        firstVisible = 0;
        finished = false;
        pendingExit = false;
        moved = false;
        changed = false;
        labelStyle = (short)style;
        fontId = (byte)font;
        dimShade = (byte)shade;
        highlightShade = (byte)highlight;
        fontStyle = (byte)textStyle;
        selections = new byte[itemCount];

        for(int row = 0; row < itemCount; ++row) {
            if (valueRows[row] != null) {
                selections[row] = 0;
            }
        }

        // Starts the slide-in that paint reduces each frame.
        slideOffset = 240;
        // In list mode, keys 0, 1, 11 and 17 move between rows and keys 2, 3, 13 and 15 change the
        // row's value. The carousel overload swaps these roles.
        prevValueKey = 2;
        nextValueKey = 3;
        prevValueAltKey = 13;
        nextValueAltKey = 15;
        prevItemKey = 0;
        nextItemKey = 1;
        prevItemAltKey = 11;
        nextItemAltKey = 17;
    }

    public static void initList(byte[][] imageRows, byte[][] valueRows, int x, int y, int selectedIndex, int count, int labelX, int labelY, int style, int font, int shade) {
        isToggle = true;
        images = imageRows;
        values = valueRows;
        centerX = x;
        // The sprites are drawn 40 pixels above the given y. The arrow and tap areas are measured
        // from this raised origin.
        originY = y - 40;
        selected = (byte)selectedIndex;
        carouselX = (short)labelX;
        carouselY = (short)labelY;
        labelStyle = (short)style;
        fontId = (byte)font;
        dimShade = (byte)shade;
        itemCount = (byte)count;
        enabledMask = -1;
        scrollOffset = 0;
        finished = false;
        pendingExit = false;
        moved = false;
        changed = false;
        selections = new byte[itemCount];

        for(int row = 0; row < itemCount; ++row) {
            if (imageRows[row] != null) {
                selections[row] = 0;
            }
        }

        prevItemKey = 2;
        nextItemKey = 3;
        prevItemAltKey = 13;
        nextItemAltKey = 15;
        prevValueKey = 0;
        nextValueKey = 1;
        prevValueAltKey = 11;
        nextValueAltKey = 17;
    }

    public static void step() {
        moved = false;
        changed = false;
        boolean hitPrevValue = false;
        boolean hitNextValue = false;
        int targetIndex = 0;
        int targetOffset = 0;
        // Width of the selected item's current label, used to size the tap areas around it.
        int centerWidth = FontManager.stringWidth(fontId, GameLoop.firstStrings[values[selected][selections[selected]]], fontStyle);
        boolean sideHit;
        boolean hitCenter;

        if (!isToggle) {
            int rowY = originY + itemHeight * selected;
            // Half the tap height. With itemHeight 30 and a 16 px font this is (30 - 4) >> 1 = 13.
            int halfHeight = itemHeight - (FontManager.fontHeights[fontId] >> 2) >> 1;
            // On the selected row, the space between centerX - 84 and the label's left edge steps
            // the value back. The space between the label's right edge and centerX + 84 steps it
            // forward.
            hitPrevValue = GameCanvas.isPointerIn(centerX - 84, rowY - halfHeight, centerX - (centerWidth >> 1), rowY + halfHeight, true);
            hitNextValue = GameCanvas.isPointerIn(centerX + (centerWidth >> 1), rowY - halfHeight, centerX + 84, rowY + halfHeight, true);
            sideHit = false;

            // The first other row hit between x 36 and 204 becomes the target. The selected row is
            // skipped, so sideHit stays false for it.
            for(int row = 0; row < itemCount; ++row) {
                if (row != selected) {
                    sideHit = GameCanvas.isPointerIn(36, originY + itemHeight * row - halfHeight, 204, originY + itemHeight * row + halfHeight, true);
                }

                if (sideHit) {
                    targetIndex = row;
                    break;
                }
            }

            hitCenter = GameCanvas.isPointerIn(centerX - (centerWidth >> 1), rowY - halfHeight, centerX + (centerWidth >> 1), rowY + halfHeight, true);
        } else {
            int arrowY = originY;
            // The previous-item areas, the left strip and a 14 px box 60 px left of centre, are
            // tested first. The next-item areas are only tested when neither of them is hit.
            hitLeft = GameCanvas.isPointerIn(0, originY + 25, 89, originY + 80, true);
            sideHit = GameCanvas.isPointerIn(centerX - 60 - 7, arrowY - 7, centerX - 60 + 7, arrowY + 7, true);
            if (!sideHit && !hitLeft) {
                sideHit = GameCanvas.isPointerIn(centerX + 60 - 7, arrowY - 7, centerX + 60 + 7, arrowY + 7, true);
                hitRight = GameCanvas.isPointerIn(190, originY + 25, 240, originY + 80, true);
                if (sideHit || hitRight) {
                    targetIndex = (selected + 1) % itemCount;
                    targetOffset = 60;
                }
            } else {
                targetIndex = (selected - 1 + itemCount) % itemCount;
                targetOffset = -60;
            }

            // The central sprite's tap box is 34 px wide and reaches 27 px above and 47 px below
            // the origin.
            hitCenter = GameCanvas.isPointerIn(centerX - 7 - 10, arrowY - 7 - 20, centerX + 7 + 10, arrowY + 7 + 40, true);
            labelHit = GameCanvas.isPointerIn(carouselX - (centerWidth >> 1), carouselY - FontManager.fontHeights[fontId] / 2, carouselX + (centerWidth >> 1), carouselY + FontManager.fontHeights[fontId] / 2, true);
        }

        // Key tests short-circuit in priority order: previous item, next item, pointer item
        // target, then value change. Keys later in the chain are not tested in a frame where an
        // earlier one matched.
        if (!finished && !pendingExit) {
            if (!GameCanvas.testAndClearKey(prevItemKey, true) && !GameCanvas.testAndClearKey(prevItemAltKey, true)) {
                if (!GameCanvas.testAndClearKey(nextItemKey, true) && !GameCanvas.testAndClearKey(nextItemAltKey, true)) {
                    if (!sideHit && !hitLeft && !hitRight) {
                        if (values[selected].length > 1) {
                            if (!GameCanvas.testAndClearKey(prevValueKey, true) && !GameCanvas.testAndClearKey(prevValueAltKey, true) && !hitPrevValue) {
                                if (GameCanvas.testAndClearKey(nextValueKey, true) || GameCanvas.testAndClearKey(nextValueAltKey, true) || hitNextValue) {
                                    // Adding the length before the modulo keeps the index
                                    // non-negative when stepping back. With 3 values, forward from
                                    // 2 gives (3 + 2 + 1) % 3 = 0, and back from 0 gives 2.
                                    selections[selected] = (byte)((values[selected].length + selections[selected] + 1) % values[selected].length);
                                    changed = true;
                                }
                            } else {
                                byte previous = selections[selected];
                                selections[selected] = (byte)((values[selected].length + selections[selected] - 1) % values[selected].length);
                                if (previous != selections[selected]) {
                                    changed = true;
                                }
                            }
                        }
                    } else {
                        hitLeft = false;
                        hitRight = false;
                        // List mode leaves targetOffset at 0. In the carousel it is ±60, which
                        // starts the slide.
                        selected = (byte)targetIndex;
                        moved = true;
                        scrollOffset = targetOffset;
                    }
                } else {
                    // Skip items that are not enabled
                    do {
                        // At least one bit of enabledMask below itemCount must be set, or this
                        // loop never ends.
                        selected = (byte)((itemCount + selected + 1) % itemCount);
                        if (visibleCount < itemCount) {
                            // Wrapping to item 0 returns the window to the top. Otherwise the
                            // window advances when the selection reaches its last slot: with 8
                            // items and 5 visible, reaching item 4 moves firstVisible from 0 to 1.
                            if (selected == 0) {
                                firstVisible = 0;
                            } else if (selected - firstVisible >= visibleCount - 1 && firstVisible < itemCount - visibleCount) {
                                ++firstVisible;
                            }
                        }
                    } while ((enabledMask & 1 << selected) == 0);

                    moved = true;
                    scrollOffset = 60;
                }
            } else {
                do {
                    selected = (byte)((itemCount + selected - 1) % itemCount);
                    if (visibleCount < itemCount) {
                        // Wrapping back to the last item jumps the window to the end of the list.
                        if (selected == itemCount - 1) {
                            firstVisible = itemCount - visibleCount;
                        } else if (selected - firstVisible <= 0 && firstVisible > 0) {
                            --firstVisible;
                        }
                    }
                } while ((enabledMask & 1 << selected) == 0);

                moved = true;
                scrollOffset = -60;
            }

            // Keys 4, 5 and 14 and taps on the centre sprite or the label all confirm.
            if (GameCanvas.testAndClearKey((byte)4, true) || GameCanvas.testAndClearKey((byte)5, true) || GameCanvas.testAndClearKey((byte)14, true) || hitCenter || labelHit) {
                labelHit = false;
                if (autoAdvance && values[selected].length != 1) {
                    selections[selected] = (byte)((values[selected].length + selections[selected] + 1) % values[selected].length);
                    changed = true;
                } else {
                    finished = true;
                }
            }
        }

        if (moved || changed) {
            // frameCounter is passed to the carousel label's drawString and compared with the
            // label's length, so resetting it restarts that timed drawing.
            frameCounter = 0;
        }

        ++frameCounter;
        if (isToggle) {
            focusIndex = selected;
            leftIndex = (focusIndex + itemCount - 1) % itemCount;
            rightIndex = (focusIndex + 1) % itemCount;
            if (scrollOffset > 0) {
                // The fourth sprite is the one sliding out: two back after a move forward, and two
                // ahead after a move back.
                farLeftIndex = (focusIndex + itemCount - 2) % itemCount;
                // The offset shrinks by a quarter plus one each frame: 60, 44, 32, 23 and so on
                // toward 0.
                scrollOffset -= (scrollOffset >> 2) + 1;
            } else if (scrollOffset < 0) {
                farLeftIndex = (focusIndex + 2) % itemCount;
                scrollOffset -= (scrollOffset >> 2) - 1;
            }

            // Maps the ±60 pixel offset to ±128 scale units. For example, 44 gives 128 * 44 / 60 =
            // 93.
            z = 128 * scrollOffset / 60;
        }
    }

    public static void paint(Graphics graphics) {
        if (!isToggle) {
            if (slideOffset > 0) {
                // Each frame removes a third plus one, so 240 becomes 159, then 105, and ends at
                // exactly 0.
                slideOffset -= slideOffset / 3 + 1;
            }

            int validCount = Math.min(visibleCount, itemCount);
            int currentY = originY;
            int slotIndex = 0;

            for(int row = 0; row < validCount; ++row) {
                int itemIndex = firstVisible + row;
                int xOffset = centerX + (row % 2 == 0 ? slideOffset : -slideOffset);
                drawCard(graphics, xOffset, currentY, slotIndex, itemIndex == selected);
                byte dimLevel = itemIndex != selected ? dimShade : highlightShade;
                // The shade is shifted into bits 8 and above of the style value passed to
                // drawString.
                FontManager.drawString(graphics, fontId, GameLoop.firstStrings[values[itemIndex][selections[itemIndex]]], xOffset, currentY, fontStyle, labelStyle + (dimLevel << 8), -1);
                // Arrows on a selected row with several values show in 3 of every 4 frames. They
                // sit half the width of the label plus two spaces from its centre.
                if (itemIndex == selected && (GameLoop.frameCount & 3) >= 1 && values[itemIndex].length > 1) {
                    int textWidth = FontManager.stringWidth(fontId, GameLoop.firstStrings[values[itemIndex][selections[itemIndex]]] + "  ", fontStyle) >> 1;
                    FontManager.drawSprite(16, xOffset - textWidth, currentY, 0, 0);
                    FontManager.drawSprite(17, xOffset + textWidth, currentY, 0, 0);
                }

                // In state 85, a pointer on a row from xOffset - 94 to x 178 is forwarded to the
                // canvas as a key press with code -6.
                if (GameLoop.currentState == 85) {
                    pressed = GameCanvas.isPointerIn(xOffset - 84 - 10, currentY, 178, currentY + 24, true);
                    if (pressed) {
                        GameCanvas.instance.keyPressed(-6);
                        pressed = false;
                    }
                }

                currentY += itemHeight;
                ++slotIndex;
            }
        } else {
            if (scrollOffset == 0) {
                // At rest the focus sprite is drawn unscaled at centre, and each neighbour is
                // drawn at scale 128 against 256, 60 px to each side.
                FontManager.drawSprite(images[focusIndex][0], centerX, originY, 0, 0);
                FontManager.drawSpriteScaled(images[leftIndex][0], centerX - 60, originY, 128, 128, 256, 0);
                FontManager.drawSpriteScaled(images[rightIndex][0], centerX + 60, originY, 128, 128, 256, 0);
            } else if (scrollOffset > 0) {
                // At offset 60, just after moving forward, the new focus sits where the right
                // neighbour was, at scale 127. The old focus is still at centre at scale 256. Both
                // ease toward their rest positions as z falls.
                FontManager.drawSpriteScaled(images[focusIndex][0], centerX + scrollOffset, originY, 255 - z, 255 - z, 256, 0);
                FontManager.drawSpriteScaled(images[leftIndex][0], centerX + scrollOffset - 60, originY, 128 + z, 128 + z, 256, 0);
                FontManager.drawSpriteScaled(images[rightIndex][0], centerX + (scrollOffset >> 1) + 60, originY, 128 - z, 128 - z, 256, 0);
                FontManager.drawSpriteScaled(images[farLeftIndex][0], centerX + (scrollOffset >> 1) - 90, originY, z, z, 256, 0);
            } else {
                // Mirror of the forward case. Here z is negative, so 255 + z shrinks the sprite
                // and -z is a positive scale for the sprite sliding out on the right.
                FontManager.drawSpriteScaled(images[focusIndex][0], centerX + scrollOffset, originY, 255 + z, 255 + z, 256, 0);
                FontManager.drawSpriteScaled(images[rightIndex][0], centerX + scrollOffset + 60, originY, 128 - z, 128 - z, 256, 0);
                FontManager.drawSpriteScaled(images[leftIndex][0], centerX + (scrollOffset >> 1) - 60, originY, 128 + z, 128 + z, 256, 0);
                FontManager.drawSpriteScaled(images[farLeftIndex][0], centerX + (scrollOffset >> 1) + 90, originY, -z, -z, 256, 0);
            }

            int leftX = 49;
            int rightX = 191;
            int leftSize = 54;
            int rightSize = 54;
            // The arrow on the side being moved toward is pushed outward and enlarged. At offset
            // -60 the left arrow moves to x 34 and grows to size 69.
            if (scrollOffset < 0) {
                leftX = 49 + (scrollOffset >> 2);
                leftSize = 54 - (scrollOffset >> 2);
            }

            if (scrollOffset > 0) {
                rightX = 191 + (scrollOffset >> 2);
                rightSize = 54 + (scrollOffset >> 2);
            }

            drawSelector(graphics, leftX, originY + 55, leftSize, 0);
            drawSelector(graphics, rightX, originY + 55, rightSize, 1);
            if (values != null) {
                FontManager.drawString(graphics, fontId, GameLoop.firstStrings[values[focusIndex][selections[focusIndex]]], carouselX, carouselY, 0, labelStyle + (dimShade << 8), frameCounter);
                // The suffix is drawn only for item 0 and only once frameCounter has passed the
                // label's length. It is placed half the label's width right of carouselX, that
                // width measured with font 3 and style 2.
                if (focusIndex == 0 && frameCounter > GameLoop.firstStrings[values[focusIndex][selections[focusIndex]]].length() - 1) {
                    FontManager.drawString(graphics, 0, "TM", carouselX + (FontManager.stringWidth(3, GameLoop.firstStrings[values[focusIndex][selections[focusIndex]]], 2) >> 1), carouselY - (FontManager.fontHeights[3] >> 2), 2, labelStyle, frameCounter);
                }
            }

            // pendingExit is cleared only here and in initList. Once 500 ms have passed since
            // lastPressTime, it turns into finished.
            if (pendingExit && System.currentTimeMillis() - lastPressTime >= 500L) {
                finished = true;
                pendingExit = false;
            }
        }
    }

    /**
     * Draws a 168 px rounded card centred on x, a quarter of the font height shorter than the row,
     * with an outline 4 px inside it. Its colour pair comes from the slot index modulo 7, so slot
     * 9 uses pair 2.
     */
    private static void drawCard(Graphics canvas, int x, int y, int index, boolean highlighted) {
        int h = itemHeight - (FontManager.fontHeights[fontId] >> 2);
        int hhalf = h >> 1;
        int palIdx = index % palette.length;
        canvas.setColor(highlighted ? 0x555555 : 0x333333);
        canvas.fillRoundRect(x - 84, y - hhalf, 168, h, 6, 6);
        canvas.setColor(highlighted ? palette[palIdx][0] : palette[palIdx][1]);
        canvas.drawRoundRect(x - 84 + 4, y - hhalf + 4 - 1, 160, h - 8 + 1, 6, 6);
    }

    /**
     * Draws a pulsing arrow made of one-pixel lines, each 2 px shorter than the one before, then a
     * grey square and an outlined square at its base. t rises from 0 to 16 and falls back over 32
     * frames, darkening the lines by 2 per step. With size 54 there are 27 lines, a square of 18
     * and an outline of 12.
     */
    public static void drawSelector(Graphics canvas, int x, int y, int size, int dir) {
        int half = size >> 1;
        int t = GameLoop.frameCount % 32;
        if (t > 16) {
            t = 32 - t;
        }

        int sz = size / 3;
        int amt = sz - sz / 3;

        int c;
        if (dir < 2) {
            for (int i = 0; i < half; i++) {
                c = 180 - (i + t << 1);
                canvas.setColor(c, c, c);
                canvas.fillRect(x + directionSigns[dir] * i, y - half + i, 1, size - (i << 1));
            }
        } else {
            for (int i = 0; i < half; i++) {
                c = 180 - (i + t << 1);
                canvas.setColor(c, c, c);
                canvas.fillRect(x - half + i, y + directionSigns[dir] * i, size - (i << 1), 1);
            }
        }

        canvas.setColor(100, 100, 100);
        canvas.fillRect(x - (sz >> 1), y - (sz >> 1), sz, sz);
        canvas.setColor(palette[dir][0]);
        canvas.drawRect(x - (amt >> 1), y - (amt >> 1), amt, amt);
    }

    /**
     * No range check is made. val must stay below values[index].length, because step and paint
     * index with it.
     */
    public static void setSelection(int index, int val) {
        selections[index] = (byte)val;
    }

    /**
     * Counts frames since the last move or change, and drives the carousel label's timed drawing.
     */
    public static int frameCounter = 0;
    public static int centerX;
    public static int originY;
    public static short carouselX;
    public static short carouselY;
    /**
     * For each carousel item, element 0 is the sprite id that paint draws.
     */
    public static byte[][] images;
    public static byte prevItemKey;
    public static byte nextItemKey;
    public static byte prevItemAltKey;
    public static byte nextItemAltKey;
    public static byte prevValueKey;
    public static byte nextValueKey;
    public static byte prevValueAltKey;
    public static byte nextValueAltKey;
    public static int focusIndex;
    public static int leftIndex;
    public static int rightIndex;
    public static int farLeftIndex;
    /**
     * Scale delta from 128 * scrollOffset / 60, applied to the carousel sprites while they slide.
     */
    public static int z;
    public static int scrollOffset;
    public static long lastPressTime;
    public static boolean pendingExit;
    /**
     * hitLeft and hitRight persist between frames and are cleared only when step acts on a pointer
     * move.
     */
    public static boolean hitLeft;
    public static boolean hitRight;
    public static boolean labelHit;
}
