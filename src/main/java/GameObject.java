/*
 * Models one level object around its own Sprite: setPosition keeps the object and sprite positions
 * equal, and the mode picks how update moves it. Update then applies the speed, animates the frame
 * and refreshes attackSprite. Tile contacts and hits from other objects change position and speed
 * through applyTileCollision and onCollision. The box getters pass the sprite's box through,
 * relative to the position.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameObject {
  public Sprite sprite;
  
  /**
   * Refreshed by each update: it holds the body sprite while a type 58 object moves up, and null
   * otherwise. When intersects is asked for an attack, it tests with this sprite.
   */
  public Sprite attackSprite;
  
  public Vector parts;
  
  /**
   * Set through setTarget; lifts of types 116 and 117 point at each other.
   */
  public GameObject linkedObject;
  
  public boolean soundPlayed;
  
  public int templateIndex;
  
  private int type;
  
  private int x;
  
  private int y;
  
  /**
   * Walkers and lifts turn round 48 pixels from this point, and onCollision sends the object back
   * here.
   */
  private int originX;
  
  private int originY;
  
  private int speedX;
  
  private int speedY;
  
  private byte mode;
  
  /**
   * Nonzero means awake; onCollision sets a hit 118 or 119 object to 1.
   */
  private int state;
  
  private boolean visible = true;
  
  /**
   * Types 71 to 73 keep their sprite in parts, as a part that can be hit away.
   */
  public final void init(byte type, Sprite template) {
    this.type = type;
    this.sprite = new Sprite(template);
    if (this.type >= 71 && this.type <= 73) {
      this.parts = new Vector();
      this.parts.addElement(this.sprite);
    } 
  }
  
  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
    this.sprite.setPosition(x, y);
  }
  
  public final void setOrigin(int x, int y) {
    this.originX = x;
    this.originY = y;
  }
  
  /**
   * Mode 0 stays, 1 falls, 2 walks to and fro starting right, and 3 rides up and down starting
   * down.
   */
  public final void setMode(byte mode) {
    this.mode = mode;
    if (this.mode == 2)
      this.speedX = 1; 
    if (this.mode == 3)
      this.speedY = 1; 
  }
  
  public final void setSpeed(int speedX, int speedY) {
    this.speedX = speedX;
    this.speedY = speedY;
  }
  
  public final void setTarget(GameObject target) {
    this.linkedObject = target;
  }
  
  public final void setState(int state) {
    this.state = state;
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
  public final void update(int unused, int tick) {
    // From rest the fall speed goes 1, 2 and so on up to 8 over eight updates, then stays at 8.
    if (this.mode == 1 && this.speedY < 8)
      this.speedY++; 
    // The product is 48 or more only when the object has moved at least 48 pixels from the origin
    // and is still moving away. With origin 100, x 148 and speed 1 the speed flips to -1; with x
    // 52 and speed -1 it flips to 1.
    if (this.mode == 2 && (this.x - this.originX) * this.speedX >= 48)
      this.speedX = -this.speedX; 
    if (this.mode == 3 && (this.y - this.originY) * this.speedY >= 48)
      this.speedY = -this.speedY; 
    setPosition(this.x + this.speedX, this.y + this.speedY);
    this.sprite.update(tick);
    this.attackSprite = (this.type == 58 && this.speedY < 0) ? this.sprite : null;
  }
  
  /**
   * Flags are the contact sides from LevelMap.resolveTileCollision: 1 top, 2 bottom, 4 left and
   * 8 right.
   */
  public final void applyTileCollision(int contacts, int shiftX, int shiftY) {
    // Shift first, then stop on the hit axis: 0x3 is top or bottom, and 0xC is left or right.
    setPosition(this.x + shiftX, this.y + shiftY);
    if ((contacts & 0x3) != 0)
      this.speedY = 0; 
    if ((contacts & 0xC) != 0)
      this.speedX = 0; 
  }
  
  public final void onCollision(GameObject other) {
    if (other.canCarry()) {
      // stand on it, and move on with it
      setPosition(this.x + other.speedX, other.y + other.getBoxY() - getBoxY() - getBoxHeight());
      this.speedY = 0;
    } else if (other.type == 118 || other.type == 119) {
      this.speedY = 0;
      other.setState(1);
    } else {
      // Any other object returns this one to its origin and stops it.
      setPosition(this.originX, this.originY);
      this.speedX = 0;
      this.speedY = 0;
    } 
  }
  
  public final void onPartCollision(GameObject other, Sprite part) {
    onCollision(other);
  }
  
  public final boolean intersects(GameObject other, boolean attack) {
    return (attack && this.attackSprite != null) ? this.attackSprite.collidesWith(other.sprite) : this.sprite.collidesWith(other.sprite);
  }
  
  /**
   * Only this object's own visible flag is checked here, and the sprite also skips itself when
   * hidden. The box outline is drawn in screen coordinates.
   */
  public final void paint(Graphics g, int cameraX, int cameraY, boolean showBox) {
    if (!this.visible)
      return; 
    this.sprite.paint(g, -cameraX, -cameraY);
    if (showBox)
      g.drawRect(this.x + getBoxX() - cameraX, this.y + getBoxY() - cameraY, getBoxWidth(), getBoxHeight()); 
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
  
  public final void setVisible(boolean visible) {
    this.visible = visible;
  }
  
  public final boolean isVisible() {
    return this.visible;
  }
}
