/*
 * Canvas that draws an image at a scroll offset and moves it with the arrow game actions. show()
 * flags the AttachmentViewer screen as displaying an image, records view and image sizes, and
 * routes commands to that screen. paint clears the canvas to white and draws the image at
 * (offsetX, offsetY). Offsets stay zero or negative: down and right make them more negative until
 * the image's far edge meets the view edge, and up and left bring them back toward zero.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCanvas
        extends Canvas {
    private Image image;
    private int imageWidth;
    private int imageHeight;
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;

    /**
     * screen must be an AttachmentViewer because of the cast. image must be non-null, since its
     * size is read at once.
     */
    public void show(FormScreen screen, Image image) {
        ((AttachmentViewer) screen).imageShown = true;
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        this.image = image;
        this.imageWidth = this.image.getWidth();
        this.imageHeight = this.image.getHeight();
        addCommand(CommandSet.CMD_BACK);
        setCommandListener(screen);
    }

    public void paint(Graphics g) {
        if (image != null) {
            // Re-reads the canvas size on each paint, since it may differ from the size recorded
            // in show().
            if (viewWidth != getWidth()) {
                this.viewWidth = getWidth();
            }
            if (viewHeight != getHeight()) {
                this.viewHeight = getHeight();
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, viewWidth, viewHeight);
            g.drawImage(image, this.offsetX, this.offsetY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Held keys scroll 20 pixels per repeat, single presses scroll 10.
     */
    public void keyRepeated(int keyCode) {
        handleKey(keyCode, 20);
    }

    public void keyPressed(int keyCode) {
        handleKey(keyCode, 10);
    }

    private void handleKey(int keyCode, int step) {
        switch (this.getGameAction(keyCode)) {
            case Canvas.DOWN:
                offsetY = scrollAxisEdge(step, offsetY, viewHeight, imageHeight);
                break;
            case Canvas.UP:
                offsetY = scrollAxisStart(step, offsetY);
                break;
            case Canvas.LEFT:
                offsetX = scrollAxisStart(step, offsetX);
                break;
            case Canvas.RIGHT:
                offsetX = scrollAxisEdge(step, offsetX, viewWidth, imageWidth);
                break;
            default:
        }
        repaint();
    }

    // Scrolls towards the far edge without leaving empty space past the image
    private static int scrollAxisEdge(int step, int offset, int view, int image) {
        // edge is how much of the image lies beyond the view. For example, image 300, view 200 and
        // offset -90 give an edge of 10, so a step of 20 moves only to -100, and later steps leave
        // the offset there.
        int edge = image - (-offset + view);
        if (edge > step) {
            return offset - step;
        } else {
            if (edge > 0) {
                return offset - edge;
            } else {
                return offset;
            }
        }
    }

    // Scrolls back towards the origin, stopping at zero
    private static int scrollAxisStart(int step, int offset) {
        // For example, offset -15 with step 20 snaps to 0, while offset -50 moves to -30.
        if (-offset > step) {
            return offset + step;
        } else {
            if (-offset > 0) {
                return 0;
            } else {
                return offset;
            }
        }
    }


}
