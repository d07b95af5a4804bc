/*
 * Runs a dialogue box that slides in, types its text one character at a time with inline colour
 * codes, pages through text longer than one box, and slides out again. open lays out the box,
 * counts the printable characters and sets the entry state. update is called each tick to animate
 * the slide and reveal characters, and render draws the frame and the current page. update reads
 * the printedCount left by the last render, so the two are expected to alternate. handleKey lets
 * the player fill, turn or close a page, and getState reports 5 once the exit slide has ended.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox {
    private int  originX, originY;
    private int  columns, rows;
    private int  boxX,    boxY;
    private int  boxWidth, boxHeight;
    
    /**
     * state is 0 while showing text, 1 or 3 while sliding in (from below or above), 2 or 4 while
     * sliding out, and 5 when closed; mode keeps the entry state so the exit matches it.
     */
    private byte state = 0;
    private byte mode = 0;
    /**
     * open does not reset slideStep; a finished exit leaves it at 0, so the next entry starts
     * again at the 50 px offset.
     */
    private byte slideStep = 0;
    
    /**
     * Slide offsets in pixels, read through slideStep. Entry walks up to the trailing 0 so the box
     * comes to rest exactly at boxY; exit walks back down to 50.
     */
    private byte[] slideOffsets = { 50, 40, 31, 23, 15, 10, 8, 6, 4, 3, 2, 1, 1, 1, 0, 0 };
    private String text;

    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font currentFont;
    private int charWidth;
    private int spare;
    private int lineGap;

    /**
     * textStart is the string index where the current page begins; textPos is where render
     * stopped, which becomes the next page's start.
     */
    private int textStart;
    private int textLength;
    private int textPos;
    /**
     * totalChars counts printable characters only, excluding each '$' and its colour letter.
     */
    private int totalChars;

    /**
     * scrollOffset counts characters on earlier pages, maxVisible is one page's capacity,
     * visibleCount is how many of this page are revealed, and printedCount is how many render drew
     * last time.
     */
    private int scrollOffset;
    private int maxVisible;
    private int visibleCount;
    private int printedCount;
    
    private boolean finished;
    
    private byte tickCounter = 0;
    private byte padding = 10;
    
    /**
     * 0xFFFFFF is white. color is the colour a page starts in; currentColor is the one
     * in effect after the last colour code drawn.
     */
    private int currentColor = 0xFFFFFF;
    private int color = 0xFFFFFF;
    
    private int imageFlag = 0;
    private int imageX = 0;
    private int imageY = 0;
    
    private Image image;
    
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Half of this, 104, is the threshold open compares boxY against to choose the bottom or top
     * layout.
     */
    private int screenWidth = 208;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,  Font.SIZE_LARGE);
    }
    
    public TextBox() {
        this.charWidth = 0;
        this.spare = 0;
        this.lineGap = 2;
        this.textStart = 0;
        this.textLength = 0;
        this.textPos = 0;
        this.totalChars = 0;
        this.scrollOffset = 0;
        this.maxVisible = 0;
        this.visibleCount = 0;
        this.printedCount = 0;
        this.finished = false;
    }
    
    /**
     * Acts only while state is 0. Keys -5, -2 and 5 all do the same thing: fill the page, turn
     * the page, or close the box.
     */
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case -2:
            case Canvas.KEY_NUM5:
                if (this.state == 0) {
                    if (finished) {
                        // All text has been shown: clear the content and start the exit slide that
                        // matches the entry direction.
                        if (visibleCount + scrollOffset == totalChars) {
                            this.textPos       = 0;
                            this.textStart     = 0;
                            this.visibleCount  = 0;
                            this.maxVisible     = 0;
                            this.totalChars    = 0;
                            this.scrollOffset  = 0;
                            this.textLength     = 0;
                            this.tickCounter = 0;
                            currentColor = 0xFFFFFF;
                            color = 0xFFFFFF;
                            this.text          = null;
                            this.image       = null;
                            this.finished      = false;
                            this.printedCount  = 0;

                            switch (mode) {
                                case 1:
                                    state = 2;
                                    return;
                                case 3:
                                    state = 4;
                                    return;
                            }
                        } else {
                            // More text remains: the next page starts where render stopped, keeps
                            // the last colour used, and types again from empty.
                            scrollOffset = visibleCount + scrollOffset;
                            visibleCount  = 0;
                            textStart     = textPos;
                            tickCounter = 0;
                            finished      = false;
                            color = currentColor;
                            return;
                        }
                    } else if (maxVisible < totalChars) {
                        if (visibleCount < maxVisible) {
                            if (scrollOffset + maxVisible < totalChars) {
                                visibleCount = maxVisible;
                                return;
                            }
                            visibleCount = totalChars - scrollOffset;
                            return;
                        }
                    } else {
                        // The whole text fits on one page, so all of it is shown.
                        visibleCount  = totalChars;
                    }
                }
                return;
        }
    }
    
    public final void render(Graphics g) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        // Sliding states offset the frame by slideOffsets[slideStep], below boxY for states 1 and
        // 2 and above it for 3 and 4; state 5 draws nothing.
        switch (state) {
            case 0:
                drawFrame(g, boxX, boxY);
                break;
            case 1:
            case 2:
                drawFrame(g, boxX, boxY + slideOffsets[slideStep]);
                break;
            case 3:
            case 4:
                drawFrame(g, boxX, boxY - slideOffsets[slideStep]);
                break;
        }
        
        if (state == 0) {
            g.setColor(color);

            int row = 0;
            int col = 0;
            this.printedCount= 0;
            // Each frame redraws the page from its start, so textPos ends just past the last
            // character handled.
            this.textPos = this.textStart;
            if (image != null) {
                g.drawImage(image, imageX, imageY, 0);
            }
            // only printed characters count towards visibleCount
            for (int i = 0; i < visibleCount; ) {
                char chr;
                switch (chr = text.charAt(this.textPos)) {
                    case '$':
                        // "$" followed by a letter switches the text colour
                        this.textPos++;
                        // A letter other than a to g leaves the colour unchanged but is still
                        // skipped by the textPos++ below.
                        switch (text.charAt(this.textPos)) {
                            case 'a':
                                currentColor = 0xFF0000;
                                break;
                            case 'b':
                                currentColor = 0xFFFF00;
                                break;
                            case 'c':
                                currentColor = 0xFF00FF;
                                break;
                            case 'd':
                                currentColor = 0xFF0FFF;
                                break;
                            case 'e':
                                currentColor = 0xFFF0FF;
                                break;
                            case 'f':
                                currentColor = 0xFFFFF0;
                                break;
                            case 'g':
                                currentColor = 0xFF000F;
                                break;
                        }
                        g.setColor(currentColor);
                        break;
                    default:
                        // Each cell is charWidth wide, and rows are charWidth plus lineGap apart.
                        g.drawChar(chr, col * charWidth + originX, row * (charWidth + lineGap) + originY, Graphics.TOP | Graphics.LEFT);
                        i++;
                        this.printedCount++;
                        // Wrap after columns characters; with 13 columns the 14th character starts
                        // row 1 at column 0.
                        if (col < columns - 1) {
                            col++;
                        } else {
                            col = 0;
                            row++;
                        }
                        break;
                }
                this.textPos++;
            }
        }
    }

    public final void update(int gameState) {
        switch (state) {
            case 0:
                // Because of the post-increment, the test first passes on the fifth call, so one
                // character appears every five ticks while typing.
                if (this.tickCounter++ > 3) {
                    // finished is set when the page is full or every character has been drawn, and
                    // only handleKey clears it.
                    if (printedCount >= maxVisible) {
                        finished = true;
                    }
                    if (printedCount + scrollOffset >= totalChars) {
                        finished = true;
                    }
                    if (!finished) {
                        if (maxVisible < totalChars) {
                            if (visibleCount < maxVisible && scrollOffset + visibleCount < totalChars) {
                                visibleCount++;
                            }
                        } else if (visibleCount < totalChars) {
                            visibleCount++;
                        }
                        tickCounter = 0;
                    }
                }
                break;
            case 1:
                // Entry steps through slideOffsets to its last, zero offset, then typing starts.
                if (++slideStep > slideOffsets.length - 1) {
                    this.slideStep = (byte)(slideOffsets.length - 1);
                    this.state = 0;
                }
                break;
            case 2:
                // The exit walks slideStep back down to 0, the 50 px offset, and then the box
                // stays in state 5.
                if (--slideStep < 0) {
                    this.slideStep = 0;
                    this.state = 5;
                }
                break;
            case 3:
                if (++slideStep > slideOffsets.length - 1) {
                    this.slideStep = (byte)(slideOffsets.length - 1);
                    this.state = 0;
                }
                break;
            case 4:
                if (--slideStep < 0) {
                    this.slideStep = 0;
                    this.state = 5;
                }
                break;
        }
    }

    public final int getState() {
        return state;
    }
    
    /**
     * The box is placed at 0,160 with size 176x60 here, and the rest of the layout is derived from
     * that.
     */
    public final void open(Font font, String text, int gameState, Image image, int textBoxX, int textBoxY, int textBoxWidth, int textBoxHeight) {
        this.boxX = 0;
        this.boxY = 160;
        this.boxWidth = 176;
        this.boxHeight = 60;
        this.currentFont = font;
        // Cell width comes from the font passed in, measured on a single fixed character.
        this.charWidth = this.currentFont.charWidth('\u56fd');
        this.text = text;
        this.textLength = this.text.length();
        int visibleChars = 0;
        int i = 0;
        // '$' and the colour letter after it are not counted
        do {
            switch (this.text.charAt(i)) {
                case '$':
                    i++;
                    break;
                default:
                    visibleChars++;
            }
            i++;
        } while (i < this.textLength);
        this.totalChars = visibleChars;
        this.image = image;
        if (this.image != null) {
            this.imageWidth = this.image.getWidth();
            this.imageHeight = this.image.getHeight();
            this.imageFlag = 1;
        } else {
            this.imageFlag = -1;
            this.imageWidth = 0;
            this.imageHeight = 0;
        }
        if (imageFlag != -1) {
            // With boxY 160 above 104, the bottom-box branch is taken: the image goes on the left,
            // the text to its right, and the entry state is 1.
            if (boxY > this.screenWidth / 2) {
                this.imageX = boxX + this.padding;
            } else {
                this.imageX = boxX + boxWidth - this.padding - imageWidth;
            }
        }
        this.imageY = boxY + (boxHeight - this.imageHeight) / 2;
        if (boxY > this.screenWidth / 2) {
            if (imageFlag != -1) {
                // Text starts after the image plus two paddings and loses a third padding on the
                // right; a 40 px image gives x 60 and width 106.
                this.setLayout(boxX + imageWidth + (padding << 1), boxY + padding, boxWidth - imageWidth - padding *3, boxHeight - (padding << 1));
            } else {
                this.setLayout(boxX + padding, boxY + padding, boxWidth - (padding << 1), boxHeight - (padding << 1));
            }
            this.state = 1;
            mode = 1;
        } else {
            if (imageFlag != -1) {
                this.setLayout(boxX + padding, boxY + padding, boxWidth - imageWidth - padding * 3, boxHeight - (padding << 1));
            } else {
                this.setLayout(boxX + padding, boxY + padding, boxWidth - (padding << 1), boxHeight - (padding << 1));
            }
            this.state = 3;
            mode = 3;
        }
    }
    
    /**
     * Fits whole cells into the area and centres the leftover; width 156, height 40 and charWidth
     * 12 give 13 columns, 2 rows of 14 px, originY shifted by 40 % 12 / 2 = 2, and 26 characters
     * per page.
     */
    private void setLayout(int x, int y, int width, int height) {
        this.originX = x;
        this.originY  = y;
        this.columns  = width / this.charWidth;
        this.originX = this.originX + (width % this.charWidth / 2);
        this.rows     = height / (this.charWidth + this.lineGap);
        this.originY  += height % this.charWidth / 2;
        this.maxVisible = this.columns * this.rows;
    }
    
    private static void drawFrame(Graphics g, int tx, int ty) {
        g.drawImage(ImageBank.dialogFrame, tx, ty, 0);
    }
    
}
