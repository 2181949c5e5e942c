/*
 * Tests LevelMap on an emulated MIDP host: the table lookups by level, the loading of level 2 into
 * GameState and the object list, the drawing of the world and the objects, and the object update,
 * collision and tile passes. Helpers load a level into a new LevelMap, find an object by type and
 * read one pixel of an offscreen image. Loading also sets the shared GameState fields, so each
 * test reads them right after its own load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.data.BandTable;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelMapTest {
  @BeforeClass
  public static void setUpHost() {
    // Starts the headless emulator so that Image and Graphics work, and fixes the static screen
    // size that a Screen would set from its canvas.
    org.microemu.app.Headless.main(new String[0]);
    Screen.width = 240;
    Screen.height = 320;
  }
  
  private static LevelMap load(int row) {
    LevelMap levelMap = new LevelMap();
    levelMap.loadLevel(row);
    return levelMap;
  }
  
  // the first object of the type in the level's list
  private static GameObject find(LevelMap levelMap, int type) {
    for (int i = 0; i < levelMap.gameObjects.size(); i++) {
      if (((GameObject)levelMap.gameObjects.elementAt(i)).getType() == type)
        return (GameObject)levelMap.gameObjects.elementAt(i); 
    } 
    return null;
  }
  
  private static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops the alpha, leaving 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }
  
  @Test
  public void levelTableLookups() {
    // Level 2 is a boss level; 12 is past the table and answers false or -1.
    assertTrue(LevelMap.isBossLevel(2));
    assertFalse(LevelMap.isBossLevel(0));
    assertFalse(LevelMap.isBossLevel(12));
    assertEquals(3, LevelMap.getLevelWorld(11));
    assertEquals(-1, LevelMap.getLevelWorld(-1));
    assertEquals(6, LevelMap.getLevelType(5));
    assertEquals(-1, LevelMap.getLevelType(12));
    assertEquals(52, LevelMap.getLevelId(0));
    assertEquals(-1, LevelMap.getLevelId(12));
    // row 0 type 0 is rule set 0; row 2 type 4 reads column 3, rule set 3
    assertEquals(71, LevelMap.getTileRules(0, 0)[0][1]);
    assertEquals(77, LevelMap.getTileRules(2, 4)[0][1]);
    assertNull(LevelMap.getTileRules(0, 2));
    assertNull(LevelMap.getTileRules(2, 3));
    assertNull(LevelMap.getTileRules(2, 5));
    assertNull(LevelMap.getTileRules(12, 0));
  }
  
  @Test
  public void loadLevel() {
    // Level 2 fills the GameState fields: the map size, the spawn, limit and goal points, and the
    // player, boss, switch and door.
    LevelMap levelMap = load(2);
    assertEquals(2, GameState.currentLevel);
    assertEquals(640, levelMap.getPixelWidth());
    assertEquals(320, levelMap.getPixelHeight());
    assertEquals(40, GameState.spawnX);
    assertEquals(270, GameState.spawnY);
    assertEquals(624, GameState.limitX);
    assertEquals(600, GameState.goalX);
    assertEquals(58, GameState.player.getType());
    assertEquals(60, GameState.bossObject.getType());
    assertEquals(580, GameState.bossX);
    assertEquals(122, GameState.switchObject.getType());
    assertEquals(125, GameState.doorObject.getType());
    GameObject lift = find(levelMap, 116);
    // The two lift halves point at each other.
    assertEquals(117, lift.linkedObject.getType());
    assertSame(lift, lift.linkedObject.linkedObject);
    assertEquals(8, levelMap.gameObjects.size());
    // The list is in non-decreasing depth order.
    for (int i = 1; i < levelMap.gameObjects.size(); i++)
      assertTrue(((GameObject)levelMap.gameObjects.elementAt(i - 1)).getDepth() <= ((GameObject)levelMap.gameObjects.elementAt(i)).getDepth()); 
    // An out-of-range level leaves a zero-width map.
    levelMap.loadLevel(12);
    assertEquals(0, levelMap.getPixelWidth());
    // no level is loaded now, so drawing draws nothing
    assertEquals(-1, GameState.currentLevel);
    levelMap.paintWorld(Image.createImage(240, 320).getGraphics(), 0, 0);
  }
  
  @Test
  public void paintWorld() {
    Image image = Image.createImage(240, 320);
    load(0).paintWorld(image.getGraphics(), 0, 0);
    // Expects level 0's fixed colour at the top middle of the screen.
    assertEquals(4635592, pixel(image, 120, 10));
    // a ground tile of world 0
    assertEquals(0x806040, pixel(image, 100, 300));
    // map cell 0, the top of the left wall
    assertEquals(0x503020, pixel(image, 8, 8));
    load(2).paintWorld(image.getGraphics(), 0, 0);
    // Level 2, a boss level, paints the band colour of world 0 over its top rows.
    assertEquals(BandTable.tintColors[0], pixel(image, 120, 10));
  }
  
  @Test
  public void paintScene() {
    LevelMap levelMap = load(0);
    GameObject block = find(levelMap, 118);
    // With the camera at x 100, the block's world point lands 100 pixels further left on screen.
    levelMap.updateObjects(0, block.getX(), block.getY(), false);
    Image image = Image.createImage(240, 320);
    levelMap.paintScene(image.getGraphics(), 100, 0);
    assertEquals(0xF0C000, pixel(image, block.getX() - 100, block.getY()));
  }
  
  @Test
  public void updateObjects() {
    LevelMap levelMap = load(2);
    GameObject part = find(levelMap, 71);
    GameObject pitFaller = (GameObject)levelMap.gameObjects.elementAt(levelMap.gameObjects.indexOf(find(levelMap, 81)) + 1);
    // With the player at 0, 0, the object after the first 81 is hidden.
    levelMap.updateObjects(0, 0, 0, false);
    assertFalse(pitFaller.isVisible());
    // While paused, an update neither wakes the boss nor plays the part's sound; unpaused at the
    // same spot, it does both.
    GameState.paused = true;
    levelMap.updateObjects(0, part.getX(), part.getY(), false);
    assertFalse(GameState.bossObject.isAwake());
    assertFalse(part.soundPlayed);
    GameState.paused = false;
    levelMap.updateObjects(0, part.getX(), part.getY(), false);
    assertTrue(GameState.bossObject.isAwake());
    assertTrue(part.soundPlayed);
    // While the update follows the faller at y 160 for up to 100 ticks, the faller leaves the
    // list.
    for (int i = 0; i < 100 && levelMap.gameObjects.contains(pitFaller); i++)
      levelMap.updateObjects(i, pitFaller.getX(), 160, false); 
    assertFalse(levelMap.gameObjects.contains(pitFaller));
    // two objects next to each other in the list leave the map in one pass
    levelMap = load(0);
    GameObject faller = find(levelMap, 81);
    GameObject next = (GameObject)levelMap.gameObjects.elementAt(levelMap.gameObjects.indexOf(faller) + 1);
    faller.setPosition(faller.getX(), 1000);
    next.setPosition(next.getX(), 1000);
    // Removing one object must not skip the one after it.
    levelMap.updateObjects(0, 0, 0, false);
    assertFalse(levelMap.gameObjects.contains(next));
  }
  
  @Test
  public void resolveCollisions() {
    LevelMap levelMap = load(0);
    GameObject faller = find(levelMap, 81);
    GameObject platform = find(levelMap, 80);
    int flags = 0;
    // Runs until the first contact, which must be a bottom contact only, with the faller's box
    // bottom on the platform's box top.
    for (int i = 0; i < 40 && flags == 0; i++) {
      levelMap.updateObjects(i, faller.getX(), faller.getY(), false);
      flags = levelMap.resolveCollisions(faller);
    } 
    assertEquals(2, flags);
    assertEquals(platform.getY() + platform.getBoxY(), faller.getY() + faller.getBoxY() + faller.getBoxHeight());
    GameObject player = GameState.player;
    GameObject block = find(levelMap, 118);
    // Jumping up into a 118 block from 20 pixels below gives a top contact, wakes the block and
    // stops the rise.
    player.setPosition(block.getX(), block.getY() + 20);
    player.setSpeed(0, -8);
    player.update(0, 0);
    assertEquals(1, levelMap.resolveCollisions(player));
    assertTrue(block.isAwake());
    assertEquals(0, player.getSpeedY());
    GameObject walker = find(levelMap, 74);
    // Touching a walker sends the player back to its own origin, 40, 276 in level 0.
    player.setPosition(walker.getX(), walker.getY());
    levelMap.resolveCollisions(player);
    assertEquals(40, player.getX());
    assertEquals(276, player.getY());
  }
  
  @Test
  public void moveAgainstTiles() {
    LevelMap levelMap = load(0);
    GameObject player = GameState.player;
    // 4 pixels into the floor, falling
    player.setPosition(100, 280);
    player.setSpeed(0, 4);
    // Pushed up 4 pixels onto the floor, with a bottom contact.
    assertEquals(2, levelMap.moveAgainstTiles(player));
    assertEquals(276, player.getY());
    assertEquals(0, player.getSpeedY());
    // 2 pixels into the left wall, walking left
    player.setPosition(20, 276);
    player.setSpeed(-2, 0);
    // Pushed right 2 pixels with the left flag set; the other flags are not checked.
    assertEquals(4, levelMap.moveAgainstTiles(player) & 4);
    assertEquals(22, player.getX());
  }
}
