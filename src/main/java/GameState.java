/**
 * Holds the game state that the screen and the level map share as static fields: the current level
 * (-1 while none is loaded), the spawn, goal and boss points, the key objects, the pause flag and
 * the load progress. The Screen registers itself here so that loading can redraw its progress bar.
 */
public final class GameState {
  public static int currentLevel = -1;
  
  public static int levelCounter;
  
  public static int levelTimer;
  
  public static boolean levelChanged;
  
  public static int limitX;
  
  public static int spawnX;
  
  public static int spawnY;
  
  public static int bossX;
  
  public static int bossY;
  
  public static int goalX;
  
  public static int goalY;
  
  public static GameObject player;
  
  public static GameObject bossObject;
  
  public static GameObject switchObject;
  
  public static GameObject doorObject;
  
  static boolean paused;
  
  static int loadProgress;
  
  static Screen screen;
  
  public static final boolean isPaused() {
    return paused;
  }
  
  public static final void advanceLoading(int steps) {
    loadProgress += steps;
  }
  
  /**
   * Shows the loading progress now: the screen draws its progress bar while a level loads.
   */
  public static final void refreshLoading() {
    if (screen != null) {
      screen.repaint();
      screen.serviceRepaints();
    } 
  }
}
