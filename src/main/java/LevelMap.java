/*
 * Holds a static table of twelve levels and, per instance, the loaded state of one of them: the
 * tile map, the tileset image, the backdrop, the sprites and the game objects. loadLevel reads the
 * level's images through ResourceLoader and then reads its data file in a fixed order. It fills
 * the tile map, the per-tile flags, the object templates and two depth-sorted lists, and writes
 * player, boss, spawn and goal references into GameState. An exception during loading calls reset,
 * which sets the shared GameState.currentLevel to -1. updateObjects, the paint methods and
 * resolveCollisions all return early while that value is -1, so they only work after a successful
 * loadLevel. Tile collisions work in 16-pixel cells of the loaded map and give contact flags and
 * shifts, which moveAgainstTiles passes to the object.
 */
import java.io.DataInputStream;
import java.util.Vector;

import game.data.BandTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMap implements BandTable {
  /**
   * Colour lists, one per band set, chosen by level column 9. The length of a list sets how many
   * horizontal bands paintBackdropAndTiles splits the screen into, drawn top to bottom in list
   * order.
   */
  private static int[][] bandColors = { { 4635592, 3516088, 2331047, 1211542, 26245 }, { 3487056, 2835805, 3166324, 3170181 }, 
      { 6578337 } };
  
  /**
   * Image resource paths, one list per band set, loaded into bandImages by loadLevel.
   */
  private static String[][] bandImagePaths;
  
  /**
   * One row of string columns per level, filled in the static block and parsed on each use.
   */
  private static String[][] levels;
  
  public static int levelCount;
  
  /**
   * Integer triple lists, selected by the numbers stored in level columns 0 to 3 and returned
   * unchanged by getTileRules.
   */
  private static final int[][][] ruleSets;
  
  /**
   * Flag arrays for the four tile types appended after those read from the level file; collision
   * code reads only element 0 of each.
   */
  private static final byte[] extraTile0Flags;
  
  private static final byte[] extraTile1Flags;
  
  private static final byte[] extraTile2Flags;
  
  private static final byte[] extraTile3Flags;
  
  /**
   * Screen height minus the map's pixel height, set at the end of loadLevel; it is positive only
   * when the map is shorter than the screen.
   */
  private int verticalOffset = 0;
  
  /**
   * Set only for boss levels; with tintIndex, the level's world, it selects the entry of
   * BandTable.tintColors and tintRows drawn over the backdrop.
   */
  private boolean hasTint = false;
  
  private int tintIndex = -1;
  
  private Image[] bandImages;
  
  /**
   * Drawn along the bottom of the screen and scrolled by the camera when the level has column 10
   * set.
   */
  private Sprite parallaxSprite;
  
  /**
   * Indexed by the template byte of each object record; an entry is null when its sprite pack was
   * missing or its sprite failed to build.
   */
  private Sprite[] spriteTemplates;
  
  /**
   * Per-template values, passed to GameObject.init for objects built from that template.
   */
  private byte[] objectKinds;
  
  /**
   * Per-template byte scripts; the first byte is used as a trigger slot when objects are linked to
   * their targets.
   */
  private byte[][] objectScripts;
  
  /**
   * True marks a template whose placements become plain sprites in spriteList instead of game
   * objects.
   */
  private boolean[] spawnFlags;
  
  /**
   * Per-template value given to each object through setMode.
   */
  private byte[] objectModes;
  
  /**
   * Per-template byte values read from the level file and cleared by reset.
   */
  private int[] objectParamA;
  
  private int[] objectParamB;
  
  /**
   * Kept sorted by ascending depth at load; updateObjects may remove entries that fall below the
   * map.
   */
  public Vector gameObjects;
  
  /**
   * Sprites from spawn-flagged templates, also sorted by ascending depth.
   */
  private Vector spriteList;
  
  private Image tileImage;
  
  private int tileImageWidth;
  
  /**
   * Tileset image width divided by 16, used to split a tile number into a row and column of the
   * image.
   */
  private int tilesPerRow;
  
  /**
   * Optional byte grid read from the level file when its leading flag is true; its width and
   * height come from one byte each.
   */
  private byte[] overlayMap;
  
  private int overlayWidth;
  
  private int overlayHeight;
  
  /**
   * Indexed by tile byte; tile bytes from typeCount to typeCount+3 use the shared built-in arrays.
   */
  private byte[][] tileFlags;
  
  /**
   * Row-major tile bytes: the cell of column c and row r is r times mapWidthTiles plus c.
   */
  private byte[] tileMap;
  
  private int mapWidthTiles;
  
  private int mapHeightTiles;
  
  private int mapPixelWidth;
  
  private int mapPixelHeight;
  
  /**
   * Forty slots filled by type 1 trigger records; each value is an index into the level file's
   * object order.
   */
  private short[] triggerValues;
  
  static {
    // The null third set leaves bandImages null, so levels using it draw colour bands only.
    bandImagePaths = new String[][] { { "/bkg01.png", "/bkg02.png", "/bkg03.png", "/bkg04.png" }, 
        { "/bkg05.png", "/bkg06.png", "/bkg07.png" }, null };
    // number of entries in the level table below
    levelCount = 12;
    // Columns: 0 to 3 index ruleSets, 4 is the level type (6 marks a boss level), 5 the level id,
    // 6 the world, 7 the data file resource, 8 the entry number in pack 37 holding the tileset, 9
    // the band set, and 10 the parallax sprite name.
    levels = new String[levelCount][];
    // Each comparison of two different literals is false, so every column here takes its second
    // value; for example, column 4 becomes "0" and column 8 becomes "2424832".
    levels[0] = new String[] { 
        "large".equals("small_reduced_even_more") ? "12" : "0", 
        "large".equals("small_reduced_even_more") ? "13" : "1", 
        null, 
        null, 
        "large".equals("small_reduced_even_more") ? "4" : "0", 
        "52", 
        "large".equals("small_reduced_even_more") ? "3" : "0", 
        "/Levels_01_a.dat", 
        "large".equals("small_reduced_even_more") ? "2424835" : "2424832", 
        "large".equals("small_reduced_even_more") ? "1" : "0", 
        "parallax" };
    levels[1] = new String[] { 
        null, 
        null, 
        null, 
        null, 
        "large".equals("small_reduced_even_more") ? "5" : "1", 
        "53", 
        "large".equals("small_reduced_even_more") ? "3" : "0", 
        "/Levels_01_b.dat", 
        "large".equals("small_reduced_even_more") ? "2424835" : "2424832", 
        "large".equals("small_reduced_even_more") ? "1" : "0", 
        "parallax" };
    levels[2] = new String[] { null, null, "2", "3", "6", "57", "0", "/Levels_01_boss.dat", "2424832", "1", 
        null };
    levels[3] = new String[] { "4", "5", null, null, "3", "58", "1", "/Levels_02_b.dat", "2424833", "0", 
        null };
    levels[4] = new String[] { null, null, null, null, "2", "59", "1", "/Levels_02_a.dat", "2424833", "0", 
        null };
    levels[5] = new String[] { null, null, "6", "7", "6", "60", "1", "/Levels_02_boss.dat", "2424833", "1", 
        null };
    levels[6] = new String[] { "8", null, null, null, "0", "61", "2", "/Levels_03_a.dat", "2424834", "0", 
        "parallax" };
    levels[7] = new String[] { null, null, null, null, "0", "62", "2", "/Levels_03_b.dat", "2424834", "0", 
        "parallax" };
    levels[8] = new String[] { null, null, "10", "11", "6", "63", "2", "/Levels_03_boss.dat", "2424834", "1", 
        null };
    // The lower-cased literal still differs from the other one, so columns 0 and 1 get "12" and
    // "13" rather than null.
    levels[9] = new String[] { 
        "large".toLowerCase().equals("small_reduced_even_more") ? null : "12", 
        "large".toLowerCase().equals("small_reduced_even_more") ? null : "13", 
        null, 
        null, 
        "4", 
        "64", 
        "3", 
        "/Levels_04_a.dat", 
        "2424835", 
        "1", 
        "parallax" };
    levels[10] = new String[] { null, null, null, null, "4", "65", "3", "/Levels_04_b.dat", "2424835", "1", 
        "parallax" };
    levels[11] = new String[] { null, null, "14", "15", "6", "69", "3", "/Levels_04_boss.dat", "2424835", 
        "2", null };
    // Entry 9 holds a single empty array, so a lookup of it gives a one-element list with no
    // values in that element.
    ruleSets = new int[][][] { 
        { { -1, 71, -1 } }, 
        { { 2555904, 72, 0 }, { 65554, 73, 1 }, { 2555904, 74, 0 }, { 65555, 75, 1 }, { 2555904, 76, 0 } }, 
        { { 65553, 103, 1 } }, 
        { { 65555, 77, 1 } }, 
        { { 65554, 78, 1 } }, 
        { { 2621440, 79, 0 }, { 65554, 80, 1 }, { 2621440, 81, 0 } }, 
        { { 65553, 104, 1 } }, 
        { { 65554, 82, 1 } }, 
        { { 2686976, 83, 0 } }, 
        { new int[0] }, 
        { { 65553, 105, 1 } }, 
        { { 65555, 84, 1 }, { 2686976, 85, 0 }, { 65555, 86, 1 }, { 2752512, 87, 1 } }, 
        { { 2752514, 88, 0 } }, 
        { { 2752512, 89, 1 }, { 65554, 90, 1 }, { 65553, 91, 1 } }, 
        { { 65553, 106, 1 } }, 
        { { 2752515, 92, 0 } } };
    // The chained assignment makes extraTile0Flags, extraTile1Flags and extraTile3Flags one shared
    // array, so a change to one changes all three.
    extraTile1Flags = extraTile0Flags = new byte[] { 1, 0, 0, 0 };
    extraTile2Flags = new byte[] { 0, 0, 0, 1 };
    extraTile3Flags = extraTile0Flags;
  }
  
  /**
   * Types 0, 1, 2 and 4 map to level columns 0, 1, 2 and 3. Type 3 matches no case and yields
   * null, as do an out-of-range level or type and a null column. Example: level 2 with type 4
   * reads "3" and returns ruleSets[3].
   */
  public static final int[][] getTileRules(int level, int type) {
    if (level < 0 || level >= levelCount)
      return null; 
    if (type < 0 || type > 4)
      return null; 
    int[][] rules = null;
    String str = null;
    switch (type) {
      case 0:
        str = levels[level][0];
        break;
      case 1:
        str = levels[level][1];
        break;
      case 2:
        str = levels[level][2];
        break;
      case 4:
        str = levels[level][3];
        break;
    } 
    if (str != null)
      rules = ruleSets[Integer.valueOf(str).intValue()]; 
    return rules;
  }
  
  /**
   * Example: level 5 stores type "6" and is a boss level; level 3 stores "3" and is not.
   * Out-of-range levels give false instead of throwing.
   */
  public static final boolean isBossLevel(int level) {
    return (level < 0 || level >= levelCount || levels[level] == null) ? false : ((Integer.parseInt(levels[level][4]) == 6));
  }
  
  public static final int getLevelWorld(int level) {
    return (level < 0 || level >= levelCount || levels[level] == null) ? -1 : Integer.parseInt(levels[level][6]);
  }
  
  public static final int getLevelType(int level) {
    return (level < 0 || level >= levelCount || levels[level] == null) ? -1 : Integer.parseInt(levels[level][4]);
  }
  
  public static final int getLevelId(int level) {
    return (level < 0 || level >= levelCount || levels[level] == null) ? -1 : Integer.parseInt(levels[level][5]);
  }
  
  /**
   * Calling reset here also sets the shared GameState.currentLevel to -1, so creating a map
   * unloads whatever level was marked current.
   */
  public LevelMap() {
    reset();
  }
  
  /**
   * The first argument is ignored; idle objects are included in the update.
   */
  public final void updateObjectsAt(int unused, int tick, int centerX, int centerY) {
    updateObjects(tick, centerX, centerY, true);
  }
  
  public final void updateObjects(int tick, int centerX, int centerY, boolean includeIdle) {
    // Sprites and objects are updated only if they lie within one screen size of the point given
    // by centerX and centerY. Types 71 to 73, 116 and 117 are updated even when off screen.
    if (GameState.currentLevel == -1)
      return; 
    int i = 0;
    GameObject gameObject = null;
    Sprite sprite = null;
    if (this.spriteList != null)
      for (i = 0; i < this.spriteList.size(); i++) {
        if ((sprite = (Sprite)this.spriteList.elementAt(i)) != null) {
          sprite.setVisible(false);
          if (Math.abs(centerX - sprite.x) <= Screen.width && 
            Math.abs(centerY - sprite.y) <= Screen.height)
            sprite.setVisible(true); 
          if (sprite.isVisible())
            sprite.update(tick); 
        } 
      }  
    int j = 0;
    if (this.gameObjects != null)
      for (j = 0; j < this.gameObjects.size(); j++) {
        if ((gameObject = (GameObject)this.gameObjects.elementAt(j)) != null) {
          gameObject.setVisible(false);
          if (Math.abs(centerX - gameObject.getX()) <= Screen.width && 
            Math.abs(centerY - gameObject.getY()) <= Screen.height) {
            gameObject.setVisible(true);
            // While in view and not paused, each of these types puts the boss object into state 3
            // on every such frame, but plays sound 6 only once per object, tracked by soundPlayed.
            if (gameObject.getType() == 71 || gameObject.getType() == 72 || gameObject.getType() == 73) {
              if (GameState.bossObject != null && !GameState.isPaused())
                GameState.bossObject.setState(3); 
              if (!gameObject.soundPlayed && !GameState.isPaused()) {
                SoundPlayer.play(6);
                gameObject.soundPlayed = true;
              } 
            } 
          } 
          // With includeIdle false, objects whose isIdle is true are skipped even when visible.
          if ((gameObject.isVisible() || gameObject.getType() == 71 || gameObject.getType() == 72 || gameObject.getType() == 73 || gameObject
            .getType() == 116 || gameObject.getType() == 117) && (
            includeIdle || !gameObject.isIdle()))
            gameObject.update(0, tick); 
          // Forcing these types visible after the update makes paint and resolveCollisions treat
          // them as visible at any distance.
          if (gameObject.getType() == 116 || gameObject.getType() == 117)
            gameObject.setVisible(true); 
          // Objects that fall more than two box heights below the map are removed.
          if (gameObject.getY() - 2 * gameObject.getBoxHeight() > this.mapHeightTiles << 4)
            this.gameObjects.removeElementAt(j--); 
        } 
      }  
  }
  
  public final void paintScene(Graphics g, int cameraX, int cameraY) {
    paintEntities(g, cameraX, cameraY, false);
  }
  
  /**
   * Sprites are painted before objects, so objects appear on top; within each list, lower depth is
   * drawn first because both lists are depth-sorted at load. Sprites get the negated camera as an
   * offset, while objects get the camera itself.
   */
  public final void paintEntities(Graphics g, int cameraX, int cameraY, boolean showBoxes) {
    if (GameState.currentLevel == -1)
      return; 
    int i = 0;
    GameObject gameObject = null;
    Sprite sprite = null;
    if (this.spriteList != null)
      for (i = 0; i < this.spriteList.size(); i++) {
        if ((sprite = (Sprite)this.spriteList.elementAt(i)) != null)
          sprite.paint(g, -cameraX, -cameraY); 
      }  
    int j = 0;
    if (this.gameObjects != null)
      for (j = 0; j < this.gameObjects.size(); j++) {
        if ((gameObject = (GameObject)this.gameObjects.elementAt(j)) != null)
          gameObject.paint(g, cameraX, cameraY, showBoxes); 
      }  
  }
  
  public final void paintWorld(Graphics g, int cameraX, int cameraY) {
    paintBackdropAndTiles(g, cameraX, cameraY, -1);
  }
  
  /**
   * Draws, in order: black, then either a solid fillColor or the level's bands and band images,
   * then the parallax strip, the boss tint, and the visible tiles. A negative fillColor selects
   * the bands. The caller's clip is saved first and restored last because tile drawing narrows the
   * clip to each cell.
   */
  public final void paintBackdropAndTiles(Graphics g, int cameraX, int cameraY, int fillColor) {
    if (GameState.currentLevel == -1)
      return; 
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    g.setClip(0, 0, Screen.width, Screen.height);
    g.setColor(0);
    g.fillRect(0, 0, Screen.width, Screen.height);
    // The extra column and row, together with the inclusive loops below, cover the partial cells
    // at the edges. Example: width 176 and cameraX 37 give 12 columns, 13 drawn, starting at map
    // column 2 from screen x -5.
    int columns = Screen.width / 16 + 1;
    int rows = Screen.height / 16 + 1;
    int firstColumn = cameraX / 16;
    int firstRow = cameraY / 16;
    int drawX = -(cameraX % 16);
    int drawY = -(cameraY % 16);
    int column = firstColumn;
    int row = firstRow;
    g.setClip(0, 0, Screen.width, Screen.height);
    if (fillColor >= 0) {
      g.setColor(fillColor);
      g.fillRect(0, 0, Screen.width, Screen.height);
    } else {
      int bandSet = Integer.parseInt(levels[GameState.currentLevel][9]);
      int bandCount = (bandColors[bandSet]).length;
      // Integer division can leave a gap at the bottom. Example: height 208 over 5 bands gives
      // 41-pixel bands covering 205 pixels, and the last 3 pixels are filled with the last band
      // colour, which is still set.
      int bandHeight = Screen.height / bandCount;
      int bandY = 0;
      for (int band = 0; band < bandCount; band++) {
        g.setColor(bandColors[bandSet][band]);
        g.fillRect(0, bandY, Screen.width, bandHeight);
        bandY += bandHeight;
      } 
      if (bandY < Screen.height)
        g.fillRect(0, bandY, Screen.width, bandHeight); 
      if (this.bandImages != null) {
        // Band images start one band below the top and tile across the width, each image
        // centred on a band edge.
        int imageY = bandHeight;
        for (int image = 0; image < this.bandImages.length; image++) {
          for (int imageX = 0; imageX < Screen.width; imageX += this.bandImages[image].getWidth())
            g.drawImage(this.bandImages[image], imageX, imageY, Graphics.VCENTER | Graphics.LEFT); 
          imageY += bandHeight;
        } 
      } 
    } 
    if (this.parallaxSprite != null) {
      // The shift is the camera's share of the map width times the part of the sprite wider than
      // the screen. Example: a 400-pixel sprite on a 176-pixel screen, a 3200-pixel map and
      // cameraX 1600 give a shift of 112. A fixed-colour 20-pixel strip is then drawn under the
      // sprite.
      int extraWidth = this.parallaxSprite.getWidth() - Screen.width;
      int shift = 0;
      if (extraWidth > 0)
        shift = cameraX * extraWidth / this.mapPixelWidth; 
      this.parallaxSprite.drawAt(g, -shift, Screen.height - 20, Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(12635822);
      g.fillRect(0, Screen.height - 20, Screen.width, 20);
    } 
    // When the map is shorter than the screen, the tint height is fixed from verticalOffset.
    // Otherwise it is the tint row count in pixels plus 2, and it moves up as cameraY grows.
    if (this.hasTint && BandTable.tintColors[this.tintIndex] > 0) {
      g.setColor(BandTable.tintColors[this.tintIndex]);
      if (this.verticalOffset > 0) {
        g.fillRect(0, 0, Screen.width, this.verticalOffset + (BandTable.tintRows[this.tintIndex] << 4));
      } else {
        g.fillRect(0, 0, Screen.width, (BandTable.tintRows[this.tintIndex] << 4) + 2 - cameraY);
      } 
    } 
    for (int i = 0; i <= rows; i++) {
      for (int j = 0; j <= columns; j++) {
        int cell;
        byte tile;
        // Negative tile bytes mean an empty cell. Tile row and column come from the tile number
        // divided by tilesPerRow, so the tileset image must be a grid of 16-pixel tiles.
        if ((cell = column + row * this.mapWidthTiles) >= 0 && cell < this.tileMap.length && (tile = this.tileMap[cell]) >= 0) {
          int tileRow = tile / this.tilesPerRow;
          int tileColumn = tile % this.tilesPerRow;
          // The clip limits drawing to one cell, and the whole tileset is offset so the wanted
          // tile falls in it. Example: 8 tiles per row and tile 19 give row 2, column 3, so the
          // image is drawn 48 pixels left and 32 pixels up.
          g.setClip(drawX, drawY, 16, 16);
          g.drawImage(this.tileImage, drawX - (tileColumn << 4), drawY - (tileRow << 4), Graphics.TOP | Graphics.LEFT);
        } 
        column++;
        drawX += 16;
      } 
      row++;
      column = firstColumn;
      // Each new row starts again from the first column and the same sub-tile x offset.
      drawX = -(cameraX % 16);
      drawY += 16;
    } 
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }
  
  /**
   * An out-of-range level only resets. The GameState level fields are set before anything is read,
   * so a load that fails and resets still leaves levelCounter, levelTimer and levelChanged
   * changed. Loading progress advances by fixed steps between stages.
   */
  public final void loadLevel(int level) {
    if (level < 0 || level >= levelCount) {
      reset();
      return;
    } 
    DataInputStream dataInputStream = null;
    int bandSet = 0;
    int pack = 0;
    GameState.currentLevel = level;
    GameState.levelCounter = 0;
    GameState.levelTimer = 0;
    GameState.levelChanged = true;
    try {
      String str;
      // Band images are replaced only when column 9 is set; otherwise those from an earlier level
      // stay.
      if ((str = levels[GameState.currentLevel][9]) != null) {
        bandSet = Integer.parseInt(str);
        this.bandImages = null;
        if (bandImagePaths[bandSet] != null) {
          int imageCount = bandImagePaths[bandSet].length;
          this.bandImages = new Image[imageCount];
          for (int i = 0; i < imageCount; i++)
            this.bandImages[i] = Image.createImage(bandImagePaths[bandSet][i]); 
        } 
      } 
      GameState.advanceLoading(5);
      if ((str = levels[GameState.currentLevel][10]) != null) {
        // The named pack is opened only when found, but the sprite is built from the name either
        // way and closePack always follows.
        if ((pack = ResourceLoader.findPack(str)) >= 0)
          ResourceLoader.openPack(pack); 
        this.parallaxSprite = new Sprite(str);
        this.parallaxSprite.setAnchor(0, 0);
        this.parallaxSprite.setVisible(true);
        ResourceLoader.closePack();
      } 
      int typeCount = 0;
      GameState.advanceLoading(5);
      if ((str = levels[GameState.currentLevel][8]) != null) {
        // Column 8 selects the entry in pack 37 whose bytes decode to the tileset image.
        ResourceLoader.openPack(37);
        byte[] data = ResourceLoader.readEntry(Integer.parseInt(str));
        this.tileImage = Image.createImage(data, 0, data.length);
        this.tileImageWidth = this.tileImage.getWidth();
        this.tilesPerRow = this.tileImageWidth / 16;
        ResourceLoader.closePack();
      } 
      GameState.advanceLoading(5);
      // A level without a data file returns here; the finally block still runs, but the offset and
      // tint at the end of the method are not updated.
      if ((str = levels[GameState.currentLevel][7]) == null)
        return; 
      dataInputStream = new DataInputStream(getClass().getResourceAsStream(str));
      GameState.advanceLoading(5);
      if (dataInputStream.readBoolean()) {
        this.overlayWidth = dataInputStream.read();
        this.overlayHeight = dataInputStream.read();
        this.overlayMap = new byte[this.overlayWidth * this.overlayHeight];
        dataInputStream.readFully(this.overlayMap);
      } 
      GameState.advanceLoading(5);
      typeCount = dataInputStream.read();
      // Four extra slots follow the tile types that are read from the file. Tile bytes typeCount
      // to typeCount+3 use the built-in flag sets below, in which bit 0 is top, 1 is bottom, 2 is
      // left and 3 is right.
      this.tileFlags = new byte[typeCount + 4][];
      // Each tile type is a length byte followed by that many flag bytes.
      for (int i = 0; i < typeCount; i++) {
        int length = dataInputStream.read();
        this.tileFlags[i] = new byte[length];
        dataInputStream.readFully(this.tileFlags[i]);
      } 
      this.tileFlags[typeCount] = extraTile0Flags;
      this.tileFlags[typeCount + 1] = extraTile1Flags;
      this.tileFlags[typeCount + 2] = extraTile2Flags;
      this.tileFlags[typeCount + 3] = extraTile3Flags;
      // Both sizes are big-endian shorts, and the pixel sizes are 16 times the cell counts.
      // Example: 200 by 15 cells gives 3200 by 240 pixels.
      this.mapWidthTiles = dataInputStream.readShort();
      this.mapHeightTiles = dataInputStream.readShort();
      this.mapPixelWidth = this.mapWidthTiles << 4;
      this.mapPixelHeight = this.mapHeightTiles << 4;
      this.tileMap = new byte[this.mapWidthTiles * this.mapHeightTiles];
      dataInputStream.readFully(this.tileMap);
      GameState.advanceLoading(5);
      this.triggerValues = new short[40];
      // A positive byte here starts the object section; otherwise everything from the patches to
      // the target links is skipped.
      if (0 < dataInputStream.read()) {
        // The int is read and discarded. Each patch then overwrites one tile byte, chosen by its
        // cell index.
        dataInputStream.readInt();
        int patchCount = dataInputStream.readShort();
        for (int i = 0; i < patchCount; i++) {
          int cell = dataInputStream.readShort();
          byte tile = dataInputStream.readByte();
          this.tileMap[cell] = tile;
        } 
        int count;
        // Each sprite name is looked up as a pack. A name with no pack, or a sprite that fails to
        // build, leaves a null entry; only the last pack opened is closed, after the loop.
        Sprite[] sprites = new Sprite[count = dataInputStream.read()];
        for (int i = 0; i < count; i++) {
          if ((pack = ResourceLoader.findPack(str = dataInputStream.readUTF())) >= 0)
            try {
              ResourceLoader.openPack(pack);
              sprites[i] = new Sprite(str, true);
            } catch (Exception exception) {
              sprites[i] = null;
            }  
        } 
        ResourceLoader.closePack();
        GameState.advanceLoading(5);
        count = dataInputStream.read();
        this.spriteTemplates = new Sprite[count];
        this.objectKinds = new byte[count];
        this.objectScripts = new byte[count][];
        this.spawnFlags = new boolean[count];
        this.objectModes = new byte[count];
        this.objectParamA = new int[count];
        this.objectParamB = new int[count];
        // vertical alignment of each template: 1 shifts down, 2 shifts up by half its height
        byte[] alignments = new byte[count];
        for (int i = 0; i < count; i++) {
          this.objectKinds[i] = dataInputStream.readByte();
          int spriteIndex = dataInputStream.read();
          this.spriteTemplates[i] = sprites[spriteIndex];
          alignments[i] = dataInputStream.readByte();
          // The stored length minus 4 is the script length, which follows the next four bytes; a
          // stored 4 leaves a null script.
          int scriptLength = dataInputStream.read() - 4;
          this.spawnFlags[i] = (dataInputStream.read() == 1);
          this.objectModes[i] = dataInputStream.readByte();
          this.objectParamA[i] = dataInputStream.readByte();
          this.objectParamB[i] = dataInputStream.readByte();
          if (scriptLength != 0) {
            this.objectScripts[i] = new byte[scriptLength];
            dataInputStream.readFully(this.objectScripts[i]);
          } 
        } 
        GameState.advanceLoading(5);
        short objectCount = dataInputStream.readShort();
        GameState.refreshLoading();
        GameObject[] fileObjects = new GameObject[objectCount];
        this.gameObjects = new Vector();
        this.spriteList = new Vector();
        // About twenty progress steps of 1 are spread over the objects, with a step of at least 1.
        // Example: 45 objects give a step of 2 and 23 advances.
        int step = objectCount / 20;
        if (step <= 0)
          step = 1; 
        for (int i = 0; i < objectCount; i++) {
          if (i % step == 0)
            GameState.advanceLoading(1); 
          byte template = dataInputStream.readByte();
          Sprite templateSprite = this.spriteTemplates[template];
          short x = dataInputStream.readShort();
          short y = dataInputStream.readShort();
          // Objects whose template sprite is null are skipped and leave a null slot in
          // fileObjects.
          if (templateSprite != null) {
            // Half the sprite height is applied. Example: a 24-pixel sprite with alignment 1 moves
            // 12 pixels down.
            if (alignments[template] == 1) {
              y += templateSprite.getHeight() >> 1;
            } else if (alignments[template] == 2) {
              y -= templateSprite.getHeight() >> 1;
            } 
            if (this.spawnFlags[template]) {
              Sprite sprite = new Sprite(this.spriteTemplates[template]);
              sprite.setPosition(x, y);
              sprite.setAnchor(0, 0);
              int insertAt = -1;
              // The new entry goes before the first one with greater depth, so the list keeps
              // ascending depth and equal depths keep file order.
              for (int k = 0; k < this.spriteList.size(); k++) {
                if (((Sprite)this.spriteList.elementAt(k)).getDepth() > sprite.getDepth()) {
                  insertAt = k;
                  break;
                } 
              } 
              if (insertAt >= 0) {
                this.spriteList.insertElementAt(sprite, insertAt);
              } else {
                this.spriteList.addElement(sprite);
              } 
            } else {
              GameObject gameObject = new GameObject();
              gameObject.init(this.objectKinds[template], this.spriteTemplates[template]);
              gameObject.setPosition(x, y);
              gameObject.setOrigin(x, y);
              gameObject.setMode(this.objectModes[template]);
              gameObject.templateIndex = template;
              // The listed types are recorded in GameState and not added to gameObjects, so this
              // class does not update, paint or collide them here. Every other type joins
              // gameObjects hidden until updateObjects finds it in view. All of them are kept in
              // fileObjects so triggers can refer to them.
              switch (gameObject.getType()) {
                case 41:
                  GameState.limitX = x;
                  break;
                case 42:
                  GameState.spawnX = x;
                  GameState.spawnY = y;
                  break;
                case 58:
                case 59:
                  GameState.player = gameObject;
                  break;
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 67:
                case 69:
                case 70:
                  GameState.bossObject = gameObject;
                  GameState.bossX = x;
                  GameState.bossY = y;
                  break;
                case 122:
                case 123:
                  GameState.switchObject = gameObject;
                  break;
                case 125:
                  GameState.doorObject = gameObject;
                  break;
                case 126:
                  GameState.goalX = x;
                  GameState.goalY = y;
                  break;
                default:
                  int insertAt = -1;
                  for (int k = 0; k < this.gameObjects.size(); k++) {
                    if (((GameObject)this.gameObjects.elementAt(k)).getDepth() > gameObject.getDepth()) {
                      insertAt = k;
                      break;
                    } 
                  } 
                  gameObject.setVisible(false);
                  if (insertAt >= 0) {
                    this.gameObjects.insertElementAt(gameObject, insertAt);
                    break;
                  } 
                  this.gameObjects.addElement(gameObject);
                  break;
              } 
              fileObjects[i] = gameObject;
            } 
          } 
        } 
        short triggerCount = dataInputStream.readShort();
        GameState.refreshLoading();
        // Each trigger starts with a type byte. Only type 1 reads further, a slot byte and a short
        // value; any other type reads nothing more.
        for (int i = 0; i < triggerCount; i++) {
          switch (dataInputStream.read()) {
            case 1: {
              int slot = dataInputStream.read();
              short value = dataInputStream.readShort();
              this.triggerValues[slot] = value;
              break;
            }
          } 
        } 
        // The first script byte picks a trigger slot, and that slot's value picks an object by
        // file order. Example: a script starting with 3, with triggerValues[3] equal to 17,
        // targets the eighteenth object read, or null if that object was skipped.
        for (int i = 0; i < this.gameObjects.size(); i++) {
          GameObject gameObject;
          if ((gameObject = (GameObject)this.gameObjects.elementAt(i)) != null && this.objectScripts[gameObject.templateIndex] != null && this.objectScripts[gameObject.templateIndex].length > 0) {
            short slot = this.objectScripts[gameObject.templateIndex][0];
            gameObject.setTarget(fileObjects[this.triggerValues[slot]]);
          } 
        } 
      } 
    } catch (Throwable throwable) {
      reset();
    } finally {
      try {
        if (dataInputStream != null)
          dataInputStream.close(); 
      } catch (Exception exception) {
        reset();
      } 
    } 
    // After a failed load the map height is 0, so the offset equals the screen height, and
    // isBossLevel(-1) turns the tint off.
    this.verticalOffset = Screen.height - (this.mapHeightTiles << 4);
    this.hasTint = isBossLevel(GameState.currentLevel);
    this.tintIndex = getLevelWorld(GameState.currentLevel);
    GameState.advanceLoading(5);
  }
  
  public final int getPixelHeight() {
    return this.mapHeightTiles << 4;
  }
  
  public final int getPixelWidth() {
    return this.mapWidthTiles << 4;
  }
  
  /**
   * Releases per-level resources.
   */
  public final void reset() {
    // Called by the constructor and by loadLevel on a bad index or an error. Clearing the level
    // index first makes the per-frame methods return early. Objects, templates and the parallax
    // sprite are released, while sprites in spriteList are only removed from it.
    GameState.currentLevel = -1;
    if (this.gameObjects != null) {
      GameObject gameObject = null;
      for (int i = 0; i < this.gameObjects.size(); i++) {
        if ((gameObject = (GameObject)this.gameObjects.elementAt(i)) != null)
          gameObject.release(); 
      } 
      this.gameObjects = null;
    } 
    if (this.spriteList != null) {
      this.spriteList.removeAllElements();
      this.spriteList = null;
    } 
    if (this.bandImages != null) {
      for (int i = 0; i < this.bandImages.length; i++)
        this.bandImages[i] = null; 
      this.bandImages = null;
    } 
    if (this.parallaxSprite != null) {
      this.parallaxSprite.release();
      this.parallaxSprite = null;
    } 
    this.tileImage = null;
    this.tileImageWidth = 0;
    this.tilesPerRow = 0;
    this.overlayMap = null;
    this.overlayWidth = 0;
    this.overlayHeight = 0;
    this.tileFlags = null;
    this.tileMap = null;
    this.mapWidthTiles = 0;
    this.mapHeightTiles = 0;
    this.mapPixelWidth = 0;
    this.mapPixelHeight = 0;
    this.triggerValues = null;
    if (this.spriteTemplates != null) {
      for (int i = 0; i < this.spriteTemplates.length; i++) {
        if (this.spriteTemplates[i] != null)
          this.spriteTemplates[i].release(); 
      } 
      this.spriteTemplates = null;
    } 
    this.objectKinds = null;
    this.objectScripts = null;
    this.spawnFlags = null;
    this.objectModes = null;
    this.objectParamA = null;
    this.objectParamB = null;
  }
  
  /**
   * Removes the first matching entry; nothing happens when no object list exists.
   */
  public final void removeObject(GameObject gameObject) {
    if (this.gameObjects != null)
      this.gameObjects.removeElement(gameObject); 
  }
  
  /**
   * Each object that reports needsCollisionCheck is tested against all others through
   * resolveCollisions, and the returned flags are discarded.
   */
  public final void resolveFallingCollisions() {
    GameObject gameObject = null;
    if (this.gameObjects != null)
      for (int i = 0; i < this.gameObjects.size(); i++) {
        gameObject = (GameObject)this.gameObjects.elementAt(i);
        if (gameObject.needsCollisionCheck())
          resolveCollisions(gameObject); 
      }  
  }
  
  /**
   * Tests object against each other entry in gameObjects that is visible or awake, or against
   * every other entry when object has type 134, and calls its collision callbacks. Flag 0x2 means
   * it landed on a platform type, and 0x1 means a type 58 attack hit type 118 or 119. Returns 0
   * when no level or no objects are present.
   */
  public final int resolveCollisions(GameObject object) {
    byte flags = 0;
    GameObject gameObject = null;
    Sprite sprite = null;
    if (GameState.currentLevel == -1 || object == null || this.gameObjects == null || this.gameObjects.size() == 0)
      return 0; 
    for (int i = 0; i < this.gameObjects.size(); i++) {
      if ((gameObject = (GameObject)this.gameObjects.elementAt(i)) != null && gameObject != object && (gameObject
        .isVisible() || gameObject.isAwake() || object.getType() == 134))
        switch (gameObject.getType()) {
          case 71:
          case 72:
          case 73:
            if (object.intersects(gameObject, false))
              object.onCollision(gameObject); 
            // A part that collides is hidden, so it reports a hit again only after something makes
            // it visible.
            if (gameObject.parts != null)
              for (int k = 0; k < gameObject.parts.size(); k++) {
                if ((sprite = (Sprite)gameObject.parts.elementAt(k)) != null && 
                  sprite.collidesWith(object.sprite)) {
                  object.onPartCollision(gameObject, sprite);
                  sprite.setVisible(false);
                } 
              }  
            continue;
          case 74:
          case 75:
          case 76:
          case 77:
          case 78:
          case 79:
          case 92:
          case 93:
          case 94:
          case 95:
          case 96:
          case 97:
          case 98:
          case 99:
          case 100:
          case 101:
          case 102:
          case 103:
          case 104:
          case 105:
          case 109:
          case 110:
          case 111:
          case 112:
          case 113:
          case 114:
          case 115:
          case 120:
          case 121:
          case 122:
          case 123:
            if (object.intersects(gameObject, false))
              object.onCollision(gameObject); 
            continue;
          case 80:
          case 81:
          case 82:
          case 83:
          case 84:
          case 85:
          case 86:
          case 87:
          case 88:
          case 89:
          case 90:
          case 91:
            if (isStandingOn(object, gameObject)) {
              object.onCollision(gameObject);
              flags |= 0x2;
            } 
            continue;
          case 106:
          case 107:
          case 108:
            if (object.intersects(gameObject, false))
              object.onCollision(gameObject); 
            continue;
          case 116:
          case 117:
            // The carrier itself is tried first; its linked object is checked only when the
            // carrier cannot carry or is not stood on.
            if (gameObject.canCarry() && isStandingOn(object, gameObject)) {
              object.onCollision(gameObject);
              flags |= 0x2;
              continue;
            } 
            if (gameObject.linkedObject.canCarry() && 
              isStandingOn(object, gameObject.linkedObject)) {
              object.onCollision(gameObject.linkedObject);
              flags |= 0x2;
            } 
            continue;
          case 118:
          case 119:
            // The attack sprite stands in for the regular sprite only during this test, and the
            // regular one is restored before any callback runs.
            if (object.getType() != 58 || object.attackSprite == null)
              continue; 
            // test the hit using the attack sprite, then restore the regular one
            sprite = object.sprite;
            object.sprite = object.attackSprite;
            boolean hit = false;
            object.sprite.setPosition(object.getX(), object.getY());
            int left = object.sprite.x + object.sprite.getBoxX();
            int top = object.sprite.y + object.sprite.getBoxY();
            int width = object.sprite.getBoxWidth();
            int height = object.sprite.getBoxHeight();
            int centerX = left + width / 2;
            gameObject.sprite.setPosition(gameObject.getX(), gameObject.getY());
            int targetLeft = gameObject.sprite.x + gameObject.sprite.getBoxX();
            int targetTop = gameObject.sprite.y + gameObject.sprite.getBoxY();
            int targetWidth = gameObject.sprite.getBoxWidth();
            int targetHeight = gameObject.sprite.getBoxHeight();
            // A hit needs the attack box centre inside the target's horizontal span, plus either
            // an overlap with the top half of the attack box or an upward crossing of the target's
            // bottom edge this frame. Example: target bottom 100, top now 98 and speedY -4 give a
            // previous top of 102, which is a hit.
            if (centerX >= targetLeft && centerX <= targetLeft + targetWidth && (
              rectsOverlap(left, top, width, height / 2, targetLeft, targetTop, targetWidth, targetHeight) || top - object
              .getSpeedY() >= targetTop + targetHeight - gameObject.getSpeedY() && top <= targetTop + targetHeight))
              hit = true; 
            object.sprite = sprite;
            if (hit) {
              object.onCollision(gameObject);
              flags |= 0x1;
            } 
        }  
    } 
    return flags;
  }
  
  /**
   * Counts as standing only while moving down, with the box centre over the platform, when the
   * bottom crossed the platform top this frame. Example: a bottom of 102 with speedY 4 was 98
   * before, and a still platform at 100 gives 98 ≤ 100 and 102 ≥ 100, so the object is standing.
   */
  private static boolean isStandingOn(GameObject object, GameObject platform) {
    boolean standing = false;
    object.sprite.setPosition(object.getX(), object.getY());
    int left = object.sprite.x + object.sprite.getBoxX();
    int top = object.sprite.y + object.sprite.getBoxY();
    int width = object.sprite.getBoxWidth();
    int height = object.sprite.getBoxHeight();
    int centerX = left + width / 2;
    platform.sprite.setPosition(platform.getX(), platform.getY());
    int platformLeft = platform.sprite.x + platform.sprite.getBoxX();
    int platformTop = platform.sprite.y + platform.sprite.getBoxY();
    int platformWidth = platform.sprite.getBoxWidth();
    if (object.getSpeedY() > 0 && centerX >= platformLeft && centerX <= platformLeft + platformWidth && top + height - object.getSpeedY() <= platformTop - platform.getSpeedY() && top + height >= platformTop)
      standing = true; 
    return standing;
  }
  
  /**
   * Tests only the cell row or column at the box's edges on each requested side, using bits of
   * each tile type's first flag byte. Vertical shifts are found first, and the horizontal tests
   * use the corrected vertical position.
   */
  public final int[] resolveTileCollision(GameObject object, boolean testTop, boolean testBottom, boolean testLeft, boolean testRight) {
    int[] box = { object.getX() + object.getBoxX(), object.getY() + object.getBoxY(), object.getBoxWidth(), object.getBoxHeight() };
    int shiftX = 0;
    int edge = 0;
    int tile = 0;
    int m = 0;
    int contacts = 0;
    int shiftY = 0;
    int firstColumn = 0;
    int firstRow = 0;
    int lastColumn = 0;
    int lastRow = 0;
    int cell = 0;
    int tileX = 0;
    int tileY = 0;
    int topRow = 0;
    int bottomRow = 0;
    // result: contact flags (1 top, 2 bottom, 4 left, 8 right), horizontal shift, vertical shift
    int[] result = { 0, 0, 0 };
    int left = box[0];
    int top = box[1];
    int width = box[2];
    int height = box[3];
    int centerX = left + width / 2;
    // A box wholly outside the map gets no contacts and no shift, and the cell ranges are clamped
    // so edge boxes read valid cells.
    if (left > this.mapPixelWidth || left + width < 0 || top > this.mapPixelHeight || top + height < 0)
      return result; 
    if ((firstColumn = left / 16) >= this.mapWidthTiles) {
      firstColumn = this.mapWidthTiles - 1;
    } else if (firstColumn < 0) {
      firstColumn = 0;
    } 
    if ((firstRow = top / 16) >= this.mapHeightTiles) {
      firstRow = this.mapHeightTiles - 1;
    } else if (firstRow < 0) {
      firstRow = 0;
    } 
    if ((lastColumn = (left + width) / 16) >= this.mapWidthTiles) {
      lastColumn = this.mapWidthTiles - 1;
    } else if (lastColumn < 0) {
      lastColumn = 0;
    } 
    if ((lastRow = (top + height) / 16) >= this.mapHeightTiles) {
      lastRow = this.mapHeightTiles - 1;
    } else if (lastRow < 0) {
      lastRow = 0;
    } 
    // Each side loop stops at its first contact. Top contacts also need the box centre over the
    // tile, and set the shift that moves the box to just below that row.
    if (testTop) {
      for (m = firstColumn; m <= lastColumn && (
        contacts & 0x1) == 0; m++) {
        cell = firstRow * this.mapWidthTiles + m;
        if ((tile = this.tileMap[cell]) >= 0 && (this.tileFlags[tile][0] & 0x1) != 0) {
          tileX = m << 4;
          tileY = firstRow << 4;
          if (centerX >= tileX && centerX <= tileX + 16 && (
            rectsOverlap(left, top, width, height, tileX, tileY, 16, 16) || top - object
            .getSpeedY() >= tileY + 16 && top <= tileY + 16)) {
            contacts |= 0x1;
            edge = (firstRow << 4) + 16;
          } 
        } 
      }  
      if ((contacts & 0x1) != 0)
        shiftY = edge - top; 
    } 
    if (testBottom) {
      for (m = firstColumn; m <= lastColumn && (
        contacts & 0x2) == 0; m++) {
        cell = lastRow * this.mapWidthTiles + m;
        if ((tile = this.tileMap[cell]) >= 0 && (this.tileFlags[tile][0] & 0x2) != 0) {
          tileX = m << 4;
          tileY = lastRow << 4;
          if (centerX >= tileX && centerX <= tileX + 16 && (
            rectsOverlap(left, top, width, height, tileX, tileY, 16, 16) || top + height - object
            .getSpeedY() <= tileY && top + height >= tileY)) {
            contacts |= 0x2;
            edge = lastRow << 4;
          } 
        } 
      }  
      // This shift replaces any top shift. Example: top 50 and height 20 give bottom 70 in row 4,
      // whose top is at 64, so shiftY is -6.
      if ((contacts & 0x2) != 0)
        shiftY = edge - (top + height); 
    } 
    // Rows are recomputed from the shifted top so the side tests do not catch the floor or ceiling
    // just resolved.
    if ((topRow = (top = top + shiftY) / 16) >= this.mapHeightTiles) {
      topRow = this.mapHeightTiles - 1;
    } else if (topRow < 0) {
      topRow = 0;
    } 
    if ((bottomRow = (top + height) / 16) >= this.mapHeightTiles) {
      bottomRow = this.mapHeightTiles - 1;
    } else if (bottomRow < 0) {
      bottomRow = 0;
    } 
    if (testRight) {
      for (m = topRow; m <= bottomRow && (
        contacts & 0x8) == 0; m++) {
        cell = m * this.mapWidthTiles + lastColumn;
        if ((tile = this.tileMap[cell]) >= 0 && (this.tileFlags[tile][0] & 0x8) != 0) {
          int columnX = lastColumn << 4;
          if (rectsOverlap(left, top, width, height, columnX, m << 4, 16, 16) || left + width - object
            .getSpeedX() <= columnX && left + width >= columnX) {
            contacts |= 0x8;
            edge = lastColumn << 4;
          } 
        } 
      }  
      // Pushes the box left to the tile column's left edge; a left contact below replaces this
      // shift.
      if ((contacts & 0x8) != 0)
        shiftX = edge - (left + width); 
    } 
    if (testLeft) {
      for (m = topRow; m <= bottomRow && (
        contacts & 0x4) == 0; m++) {
        cell = m * this.mapWidthTiles + firstColumn;
        if ((tile = this.tileMap[cell]) >= 0 && (this.tileFlags[tile][0] & 0x4) != 0) {
          int columnX = firstColumn << 4;
          if (rectsOverlap(left, top, width, height, columnX, m << 4, 16, 16) || left - object
            .getSpeedX() >= columnX + 16 && left <= columnX + 16) {
            contacts |= 0x4;
            edge = (firstColumn << 4) + 16;
          } 
        } 
      }  
      if ((contacts & 0x4) != 0)
        shiftX = edge - left; 
    } 
    result[0] = contacts;
    result[1] = shiftX;
    result[2] = shiftY;
    return result;
  }
  
  /**
   * Zero speed tests the bottom, and zero horizontal speed tests both sides. The contact flags are
   * returned after the object applies the result.
   */
  public final int moveAgainstTiles(GameObject object) {
    int[] result = resolveTileCollision(object, (object.getSpeedY() < 0), (object
        .getSpeedY() >= 0), (object.getSpeedX() <= 0), (object
        .getSpeedX() >= 0));
    object.applyTileCollision(result[0], result[1], result[2]);
    return result[0];
  }
  
  /**
   * Edges are inclusive, so touching boxes count as overlapping. Example: (0,0,10,10) and
   * (10,0,5,5) overlap.
   */
  private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
    return (x1 > x2 + w2) ? false : ((x1 + w1 < x2) ? false : ((y1 > y2 + h2) ? false : ((y1 + h1 < y2) ? false : true)));
  }
}
