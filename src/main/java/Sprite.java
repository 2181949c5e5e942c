/*
 * Draws one frame of a horizontal image strip, with a chosen anchor point placed at x, y, and
 * tests whether collision boxes overlap. The frame follows the tick passed to update. The box is
 * stored from the frame's top left but reported relative to the anchor, so x plus getBoxX is the
 * box's left edge.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
  /**
   * World position of the anchor point.
   */
  public int x;
  
  public int y;
  
  private Image image;
  
  private int frameWidth;
  
  private int frameHeight;
  
  private int frameCount;
  
  private int frame;
  
  private int boxX;
  
  private int boxY;
  
  private int boxWidth;
  
  private int boxHeight;
  
  private int depth;
  
  private int anchorX;
  
  private int anchorY;
  
  private boolean visible = true;
  
  public Sprite(String name) {
    this(name, false);
  }
  
  /**
   * Entry 0 of the open pack is the image strip. When framed, entry 1 holds frame width, frame
   * height, box x, y, width, height and depth, the box measured from the frame's top left;
   * otherwise the whole image is one frame and its box.
   */
  public Sprite(String name, boolean framed) {
    // Entries come from the pack last opened with ResourceLoader.openPack.
    byte[] data = ResourceLoader.readEntry(0);
    this.image = Image.createImage(data, 0, data.length);
    this.frameWidth = this.boxWidth = this.image.getWidth();
    this.frameHeight = this.boxHeight = this.image.getHeight();
    if (framed) {
      data = ResourceLoader.readEntry(1);
      // Each value is a signed byte, so it must lie between -128 and 127.
      this.frameWidth = data[0];
      this.frameHeight = data[1];
      this.boxX = data[2];
      this.boxY = data[3];
      this.boxWidth = data[4];
      this.boxHeight = data[5];
      this.depth = data[6];
    } 
    // A 96 wide strip of 32 wide frames gives 3 frames.
    this.frameCount = this.image.getWidth() / this.frameWidth;
    // The anchor defaults to the frame's centre, so a 32 by 32 frame gives 16, 16.
    setAnchor(this.frameWidth / 2, this.frameHeight / 2);
  }
  
  /**
   * Shares the image; the frame starts at 0 and visible at true.
   */
  public Sprite(Sprite sprite) {
    this.x = sprite.x;
    this.y = sprite.y;
    this.image = sprite.image;
    this.frameWidth = sprite.frameWidth;
    this.frameHeight = sprite.frameHeight;
    this.frameCount = sprite.frameCount;
    this.boxX = sprite.boxX;
    this.boxY = sprite.boxY;
    this.boxWidth = sprite.boxWidth;
    this.boxHeight = sprite.boxHeight;
    this.depth = sprite.depth;
    this.anchorX = sprite.anchorX;
    this.anchorY = sprite.anchorY;
  }
  
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }
  
  /**
   * The point of the frame that stands at x, y.
   */
  public final void setAnchor(int anchorX, int anchorY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
  }
  
  public final void setVisible(boolean visible) {
    this.visible = visible;
  }
  
  public final boolean isVisible() {
    return this.visible;
  }
  
  public final void update(int tick) {
    // Tick 7 with 3 frames shows frame 1.
    this.frame = tick % this.frameCount;
  }
  
  public final void paint(Graphics g, int dx, int dy) {
    if (this.visible)
      drawAt(g, this.x + dx - this.anchorX, this.y + dy - this.anchorY, Graphics.TOP | Graphics.LEFT); 
  }
  
  public final void drawAt(Graphics g, int x, int y, int anchor) {
    g.drawRegion(this.image, this.frame * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, x, y, anchor);
  }
  
  public final int getWidth() {
    return this.frameWidth;
  }
  
  public final int getHeight() {
    return this.frameHeight;
  }
  
  public final int getDepth() {
    return this.depth;
  }
  
  public final int getBoxX() {
    // A box x of 4 with an anchor x of 16 gives -12.
    return this.boxX - this.anchorX;
  }
  
  public final int getBoxY() {
    return this.boxY - this.anchorY;
  }
  
  public final int getBoxWidth() {
    return this.boxWidth;
  }
  
  public final int getBoxHeight() {
    return this.boxHeight;
  }
  
  public final boolean collidesWith(Sprite other) {
    int left = this.x + getBoxX();
    int top = this.y + getBoxY();
    int otherLeft = other.x + other.getBoxX();
    int otherTop = other.y + other.getBoxY();
    // Edges count as touching: a box from 0 to 10 hits one starting at 10. A hidden sprite hits
    // nothing.
    return (this.visible && other.visible && left <= otherLeft + other.boxWidth && otherLeft <= left + this.boxWidth && top <= otherTop + other.boxHeight && otherTop <= top + this.boxHeight);
  }
  
  public final void release() {
    // Drawing after release has no image to draw.
    this.image = null;
  }
}
