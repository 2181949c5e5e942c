import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameObject {
  public Sprite sprite;
  
  public Sprite attackSprite;
  
  public Vector parts;
  
  public GameObject linkedObject;
  
  public boolean soundPlayed;
  
  public int templateIndex;
  
  private int type;
  
  private int x;
  
  private int y;
  
  private int originX;
  
  private int originY;
  
  private int speedX;
  
  private int speedY;
  
  private byte mode;
  
  private int state;
  
  private boolean visible = true;
  
  /**
   * Types 71 to 73 keep their sprite in parts, as a part that can be hit away.
   */
  public final void init(byte paramByte, Sprite paramSprite) {
    this.type = paramByte;
    this.sprite = new Sprite(paramSprite);
    if (this.type >= 71 && this.type <= 73) {
      this.parts = new Vector();
      this.parts.addElement(this.sprite);
    } 
  }
  
  public final void setPosition(int paramInt1, int paramInt2) {
    this.x = paramInt1;
    this.y = paramInt2;
    this.sprite.setPosition(paramInt1, paramInt2);
  }
  
  public final void setOrigin(int paramInt1, int paramInt2) {
    this.originX = paramInt1;
    this.originY = paramInt2;
  }
  
  /**
   * Mode 0 stays, 1 falls, 2 walks to and fro starting right, and 3 rides up and down starting
   * down.
   */
  public final void setMode(byte paramByte) {
    this.mode = paramByte;
    if (this.mode == 2)
      this.speedX = 1; 
    if (this.mode == 3)
      this.speedY = 1; 
  }
  
  public final void setSpeed(int paramInt1, int paramInt2) {
    this.speedX = paramInt1;
    this.speedY = paramInt2;
  }
  
  public final void setTarget(GameObject paramGameObject) {
    this.linkedObject = paramGameObject;
  }
  
  public final void setState(int paramInt) {
    this.state = paramInt;
  }
  
  public final boolean isAwake() {
    return (this.state != 0);
  }
  
  public final boolean isIdle() {
    return (this.mode == 0);
  }
  
  public final boolean needsCollisionCheck() {
    return (this.mode == 1);
  }
  
  public final boolean canCarry() {
    return ((this.type >= 80 && this.type <= 91) || this.type == 116 || this.type == 117);
  }
  
  /**
   * Falling objects gain 1 of speed per update up to 8. Walkers and lifts turn round 48 pixels
   * from their origin.
   */
  public final void update(int paramInt1, int paramInt2) {
    if (this.mode == 1 && this.speedY < 8)
      this.speedY++; 
    if (this.mode == 2 && (this.x - this.originX) * this.speedX >= 48)
      this.speedX = -this.speedX; 
    if (this.mode == 3 && (this.y - this.originY) * this.speedY >= 48)
      this.speedY = -this.speedY; 
    setPosition(this.x + this.speedX, this.y + this.speedY);
    this.sprite.update(paramInt2);
    this.attackSprite = (this.type == 58 && this.speedY < 0) ? this.sprite : null;
  }
  
  /**
   * Flags are the contact sides from LevelMap.resolveTileCollision: 1 top, 2 bottom, 4 left and
   * 8 right.
   */
  public final void applyTileCollision(int paramInt1, int paramInt2, int paramInt3) {
    setPosition(this.x + paramInt2, this.y + paramInt3);
    if ((paramInt1 & 0x3) != 0)
      this.speedY = 0; 
    if ((paramInt1 & 0xC) != 0)
      this.speedX = 0; 
  }
  
  public final void onCollision(GameObject paramGameObject) {
    if (paramGameObject.canCarry()) {
      // stand on it, and move on with it
      setPosition(this.x + paramGameObject.speedX, paramGameObject.y + paramGameObject.getBoxY() - getBoxY() - getBoxHeight());
      this.speedY = 0;
    } else if (paramGameObject.type == 118 || paramGameObject.type == 119) {
      this.speedY = 0;
      paramGameObject.setState(1);
    } else {
      setPosition(this.originX, this.originY);
      this.speedX = 0;
      this.speedY = 0;
    } 
  }
  
  public final void onPartCollision(GameObject paramGameObject, Sprite paramSprite) {
    onCollision(paramGameObject);
  }
  
  public final boolean intersects(GameObject paramGameObject, boolean paramBoolean) {
    return (paramBoolean && this.attackSprite != null) ? this.attackSprite.collidesWith(paramGameObject.sprite) : this.sprite.collidesWith(paramGameObject.sprite);
  }
  
  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean) {
    if (!this.visible)
      return; 
    this.sprite.paint(paramGraphics, -paramInt1, -paramInt2);
    if (paramBoolean)
      paramGraphics.drawRect(this.x + getBoxX() - paramInt1, this.y + getBoxY() - paramInt2, getBoxWidth(), getBoxHeight()); 
  }
  
  public final void release() {
    this.sprite.release();
  }
  
  public final int getDepth() {
    return this.sprite.getDepth();
  }
  
  public final int getBoxX() {
    return this.sprite.getBoxX();
  }
  
  public final int getBoxY() {
    return this.sprite.getBoxY();
  }
  
  public final int getBoxWidth() {
    return this.sprite.getBoxWidth();
  }
  
  public final int getBoxHeight() {
    return this.sprite.getBoxHeight();
  }
  
  public final int getX() {
    return this.x;
  }
  
  public final int getY() {
    return this.y;
  }
  
  public final int getType() {
    return this.type;
  }
  
  public final int getSpeedX() {
    return this.speedX;
  }
  
  public final int getSpeedY() {
    return this.speedY;
  }
  
  public final void setVisible(boolean paramBoolean) {
    this.visible = paramBoolean;
  }
  
  public final boolean isVisible() {
    return this.visible;
  }
}
