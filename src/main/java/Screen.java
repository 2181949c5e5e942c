import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Screen extends Canvas implements Runnable {
  public static int width;
  
  public static int height;
  
  private LevelMap levelMap = new LevelMap();
  
  private boolean loading;
  
  private boolean onGround;
  
  // one bit for each game action held down
  private int keys;
  
  private int cameraX;
  
  private int cameraY;
  
  public Screen() {
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
    GameState.screen = this;
  }
  
  public final void run() {
    loadLevel(0);
    while (true) {
      if (!GameState.isPaused())
        tick(); 
      repaint();
      serviceRepaints();
      try {
        Thread.sleep(40L);
      } catch (InterruptedException interruptedException) {}
    } 
  }
  
  private void loadLevel(int paramInt) {
    this.loading = true;
    GameState.loadProgress = 0;
    this.levelMap.loadLevel(paramInt);
    this.loading = false;
  }
  
  private void tick() {
    GameObject gameObject = GameState.player;
    if (GameState.currentLevel == -1)
      return; 
    int i = 0;
    if ((this.keys & 1 << LEFT) != 0)
      i = -2; 
    if ((this.keys & 1 << RIGHT) != 0)
      i = 2; 
    gameObject.setSpeed(i, (this.onGround && (this.keys & (1 << UP | 1 << FIRE)) != 0) ? -10 : gameObject.getSpeedY());
    gameObject.update(0, GameState.levelTimer);
    this.onGround = (((this.levelMap.moveAgainstTiles(gameObject) | this.levelMap.resolveCollisions(gameObject)) & 0x2) != 0);
    if (gameObject.getY() > this.levelMap.getPixelHeight())
      gameObject.setPosition(GameState.spawnX, GameState.spawnY); 
    if (gameObject.getX() >= GameState.goalX) {
      i = (GameState.currentLevel + 1) % LevelMap.levelCount;
      this.levelMap.reset();
      loadLevel(i);
      return;
    } 
    // The camera keeps the player in the middle, inside the map. A map shorter than the screen
    // stands on the bottom edge.
    this.cameraX = Math.max(0, Math.min(gameObject.getX() - width / 2, this.levelMap.getPixelWidth() - width));
    this.cameraY = Math.min(Math.max(0, gameObject.getY() - height / 2), this.levelMap.getPixelHeight() - height);
    this.levelMap.updateObjects(GameState.levelTimer, gameObject.getX(), gameObject.getY(), false);
    this.levelMap.removeFinished();
    GameState.levelTimer++;
  }
  
  protected final void paint(Graphics paramGraphics) {
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, width, height);
    if (this.loading) {
      paramGraphics.setColor(16777215);
      paramGraphics.fillRect(0, height / 2, GameState.loadProgress * width / 64, 4);
    } else if (GameState.currentLevel != -1) {
      this.levelMap.paintWorld(paramGraphics, this.cameraX, this.cameraY);
      this.levelMap.paintScene(paramGraphics, this.cameraX, this.cameraY);
      // the player and the boss are kept out of the level's object list
      GameState.player.paint(paramGraphics, this.cameraX, this.cameraY, false);
      if (GameState.bossObject != null && LevelMap.isBossLevel(GameState.currentLevel))
        GameState.bossObject.paint(paramGraphics, this.cameraX, this.cameraY, false); 
    } 
  }
  
  protected final void keyPressed(int paramInt) {
    this.keys |= 1 << getGameAction(paramInt);
  }
  
  protected final void keyReleased(int paramInt) {
    this.keys &= ~(1 << getGameAction(paramInt));
  }
  
  protected final void hideNotify() {
    GameState.paused = true;
  }
  
  protected final void showNotify() {
    GameState.paused = false;
  }
}
