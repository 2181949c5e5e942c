import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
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
  
  public Sprite(String paramString) {
    this(paramString, false);
  }
  
  /**
   * Entry 0 of the open pack is the image strip. When framed, entry 1 holds frame width, frame
   * height, box x, y, width, height and depth, the box measured from the frame's top left;
   * otherwise the whole image is one frame and its box.
   */
  public Sprite(String paramString, boolean paramBoolean) {
    byte[] arrayOfByte = ResourceLoader.readEntry(0);
    this.image = Image.createImage(arrayOfByte, 0, arrayOfByte.length);
    this.frameWidth = this.boxWidth = this.image.getWidth();
    this.frameHeight = this.boxHeight = this.image.getHeight();
    if (paramBoolean) {
      arrayOfByte = ResourceLoader.readEntry(1);
      this.frameWidth = arrayOfByte[0];
      this.frameHeight = arrayOfByte[1];
      this.boxX = arrayOfByte[2];
      this.boxY = arrayOfByte[3];
      this.boxWidth = arrayOfByte[4];
      this.boxHeight = arrayOfByte[5];
      this.depth = arrayOfByte[6];
    } 
    this.frameCount = this.image.getWidth() / this.frameWidth;
    setAnchor(this.frameWidth / 2, this.frameHeight / 2);
  }
  
  public Sprite(Sprite paramSprite) {
    this.x = paramSprite.x;
    this.y = paramSprite.y;
    this.image = paramSprite.image;
    this.frameWidth = paramSprite.frameWidth;
    this.frameHeight = paramSprite.frameHeight;
    this.frameCount = paramSprite.frameCount;
    this.boxX = paramSprite.boxX;
    this.boxY = paramSprite.boxY;
    this.boxWidth = paramSprite.boxWidth;
    this.boxHeight = paramSprite.boxHeight;
    this.depth = paramSprite.depth;
    this.anchorX = paramSprite.anchorX;
    this.anchorY = paramSprite.anchorY;
  }
  
  public final void setPosition(int paramInt1, int paramInt2) {
    this.x = paramInt1;
    this.y = paramInt2;
  }
  
  /**
   * The point of the frame that stands at x, y.
   */
  public final void setAnchor(int paramInt1, int paramInt2) {
    this.anchorX = paramInt1;
    this.anchorY = paramInt2;
  }
  
  public final void setVisible(boolean paramBoolean) {
    this.visible = paramBoolean;
  }
  
  public final boolean isVisible() {
    return this.visible;
  }
  
  public final void update(int paramInt) {
    this.frame = paramInt % this.frameCount;
  }
  
  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2) {
    if (this.visible)
      drawAt(paramGraphics, this.x + paramInt1 - this.anchorX, this.y + paramInt2 - this.anchorY, Graphics.TOP | Graphics.LEFT); 
  }
  
  public final void drawAt(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3) {
    paramGraphics.drawRegion(this.image, this.frame * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, paramInt1, paramInt2, paramInt3);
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
  
  public final boolean collidesWith(Sprite paramSprite) {
    int i = this.x + getBoxX();
    int j = this.y + getBoxY();
    int k = paramSprite.x + paramSprite.getBoxX();
    int m = paramSprite.y + paramSprite.getBoxY();
    return (this.visible && paramSprite.visible && i <= k + paramSprite.boxWidth && k <= i + this.boxWidth && j <= m + paramSprite.boxHeight && m <= j + this.boxHeight);
  }
  
  public final void release() {
    this.image = null;
  }
}
