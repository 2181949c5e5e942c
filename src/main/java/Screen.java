/*
 * Runs the game on its own thread as a full-screen canvas: it loads level 0, then every 40 ms
 * ticks unless paused and repaints. Held keys form a bit mask of game actions, which tick turns
 * into player speed before resolving contacts, moving the camera and updating the objects.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Screen extends Canvas implements Runnable {
  public static int width;
  
  public static int height;
  
  private LevelMap levelMap = new LevelMap();
  
  /**
   * Set by the game thread around loading; paint reads it to show only the progress bar.
   */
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
      } catch (InterruptedException exception) {}
    } 
  }
  
  private void loadLevel(int level) {
    this.loading = true;
    GameState.loadProgress = 0;
    this.levelMap.loadLevel(level);
    this.loading = false;
  }
  
  private void tick() {
    GameObject player = GameState.player;
    if (GameState.currentLevel == -1)
      return; 
    int speedX = 0;
    if ((this.keys & 1 << LEFT) != 0)
      speedX = -2; 
    // Right is checked last, so it wins when both are held.
    if ((this.keys & 1 << RIGHT) != 0)
      speedX = 2; 
    // A jump sets -10 only from the ground with UP or FIRE held; otherwise the fall speed is kept.
    player.setSpeed(speedX, (this.onGround && (this.keys & (1 << UP | 1 << FIRE)) != 0) ? -10 : player.getSpeedY());
    player.update(0, GameState.levelTimer);
    // The single | runs both passes, and flag 2, a bottom contact from either pass, means
    // standing.
    this.onGround = (((this.levelMap.moveAgainstTiles(player) | this.levelMap.resolveCollisions(player)) & 0x2) != 0);
    if (player.getY() > this.levelMap.getPixelHeight())
      player.setPosition(GameState.spawnX, GameState.spawnY); 
    if (player.getX() >= GameState.goalX) {
      // The last level wraps to level 0, and return skips the camera and timer for this tick.
      int next = (GameState.currentLevel + 1) % LevelMap.levelCount;
      this.levelMap.reset();
      loadLevel(next);
      return;
    } 
    // The camera keeps the player in the middle, inside the map. A map shorter than the screen
    // stands on the bottom edge.
    this.cameraX = Math.max(0, Math.min(player.getX() - width / 2, this.levelMap.getPixelWidth() - width));
    this.cameraY = Math.min(Math.max(0, player.getY() - height / 2), this.levelMap.getPixelHeight() - height);
    this.levelMap.updateObjects(GameState.levelTimer, player.getX(), player.getY(), false);
    this.levelMap.resolveFallingCollisions();
    GameState.levelTimer++;
  }
  
  protected final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, width, height);
    if (this.loading) {
      g.setColor(16777215);
      // 64 steps fill the width: 32 steps on a 240 screen draw 120 pixels.
      g.fillRect(0, height / 2, GameState.loadProgress * width / 64, 4);
    } else if (GameState.currentLevel != -1) {
      this.levelMap.paintWorld(g, this.cameraX, this.cameraY);
      this.levelMap.paintScene(g, this.cameraX, this.cameraY);
      // the player and the boss are kept out of the level's object list
      GameState.player.paint(g, this.cameraX, this.cameraY, false);
      if (GameState.bossObject != null && LevelMap.isBossLevel(GameState.currentLevel))
        GameState.bossObject.paint(g, this.cameraX, this.cameraY, false); 
    } 
  }
  
  protected final void keyPressed(int keyCode) {
    // Keys with no game action set bit 0, which tick never reads.
    this.keys |= 1 << getGameAction(keyCode);
  }
  
  protected final void keyReleased(int keyCode) {
    this.keys &= ~(1 << getGameAction(keyCode));
  }
  
  protected final void hideNotify() {
    GameState.paused = true;
  }
  
  protected final void showNotify() {
    GameState.paused = false;
  }
}
