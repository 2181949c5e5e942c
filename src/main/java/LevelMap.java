import java.io.DataInputStream;
import java.util.Vector;

import game.data.BandTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMap implements BandTable {
  private static int[][] bandColors = { { 4635592, 3516088, 2331047, 1211542, 26245 }, { 3487056, 2835805, 3166324, 3170181 }, 
      { 6578337 } };
  
  private static String[][] bandImagePaths;
  
  private static String[][] levels;
  
  public static int levelCount;
  
  private static final int[][][] ruleSets;
  
  private static final byte[] extraTile0Flags;
  
  private static final byte[] extraTile1Flags;
  
  private static final byte[] extraTile2Flags;
  
  private static final byte[] extraTile3Flags;
  
  private int verticalOffset = 0;
  
  private boolean hasTint = false;
  
  private int tintIndex = -1;
  
  private Image[] bandImages;
  
  private Sprite parallaxSprite;
  
  private Sprite[] spriteTemplates;
  
  private byte[] objectKinds;
  
  private byte[][] objectScripts;
  
  private boolean[] spawnFlags;
  
  private byte[] objectModes;
  
  private int[] objectParamA;
  
  private int[] objectParamB;
  
  public Vector gameObjects;
  
  private Vector spriteList;
  
  private Image tileImage;
  
  private int tileImageWidth;
  
  private int tilesPerRow;
  
  private byte[] overlayMap;
  
  private int overlayWidth;
  
  private int overlayHeight;
  
  private byte[][] tileFlags;
  
  private byte[] tileMap;
  
  private int mapWidthTiles;
  
  private int mapHeightTiles;
  
  private int mapPixelWidth;
  
  private int mapPixelHeight;
  
  private short[] triggerValues;
  
  static {
    bandImagePaths = new String[][] { { "/bkg01.png", "/bkg02.png", "/bkg03.png", "/bkg04.png" }, 
        { "/bkg05.png", "/bkg06.png", "/bkg07.png" }, null };
    // number of entries in the level table below
    levelCount = 12;
    levels = new String[levelCount][];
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
    extraTile1Flags = extraTile0Flags = new byte[] { 1, 0, 0, 0 };
    extraTile2Flags = new byte[] { 0, 0, 0, 1 };
    extraTile3Flags = extraTile0Flags;
  }
  
  public static final int[][] getTileRules(int paramInt, int type) {
    if (paramInt < 0 || paramInt >= levelCount)
      return null; 
    if (type < 0 || type > 4)
      return null; 
    int[][] rules = null;
    String str = null;
    switch (type) {
      case 0:
        str = levels[paramInt][0];
        break;
      case 1:
        str = levels[paramInt][1];
        break;
      case 2:
        str = levels[paramInt][2];
        break;
      case 4:
        str = levels[paramInt][3];
        break;
    } 
    if (str != null)
      rules = ruleSets[Integer.valueOf(str).intValue()]; 
    return rules;
  }
  
  public static final boolean isBossLevel(int paramInt) {
    return (paramInt < 0 || paramInt >= levelCount || levels[paramInt] == null) ? false : ((Integer.parseInt(levels[paramInt][4]) == 6));
  }
  
  public static final int getLevelWorld(int paramInt) {
    return (paramInt < 0 || paramInt >= levelCount || levels[paramInt] == null) ? -1 : Integer.parseInt(levels[paramInt][6]);
  }
  
  public static final int getLevelType(int paramInt) {
    return (paramInt < 0 || paramInt >= levelCount || levels[paramInt] == null) ? -1 : Integer.parseInt(levels[paramInt][4]);
  }
  
  public static final int getLevelId(int paramInt) {
    return (paramInt < 0 || paramInt >= levelCount || levels[paramInt] == null) ? -1 : Integer.parseInt(levels[paramInt][5]);
  }
  
  public LevelMap() {
    reset();
  }
  
  /**
   * The first argument is ignored, and the update always includes idle objects.
   */
  public final void updateObjectsAt(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    updateObjects(paramInt2, paramInt3, paramInt4, true);
  }
  
  public final void updateObjects(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean) {
    // Sprites and objects are updated only if they lie within one screen size of the point given
    // by paramInt2 and paramInt3. Types 71 to 73, 116 and 117 are updated even when off screen.
    if (GameState.currentLevel == -1)
      return; 
    int i = 0;
    GameObject gameObject = null;
    Sprite sprite = null;
    if (this.spriteList != null)
      for (i = 0; i < this.spriteList.size(); i++) {
        if ((sprite = (Sprite)this.spriteList.elementAt(i)) != null) {
          sprite.setVisible(false);
          if (Math.abs(paramInt2 - sprite.x) <= Screen.width && 
            Math.abs(paramInt3 - sprite.y) <= Screen.height)
            sprite.setVisible(true); 
          if (sprite.isVisible())
            sprite.update(paramInt1); 
        } 
      }  
    int j = 0;
    if (this.gameObjects != null)
      for (j = 0; j < this.gameObjects.size(); j++) {
        if ((gameObject = (GameObject)this.gameObjects.elementAt(j)) != null) {
          gameObject.setVisible(false);
          if (Math.abs(paramInt2 - gameObject.getX()) <= Screen.width && 
            Math.abs(paramInt3 - gameObject.getY()) <= Screen.height) {
            gameObject.setVisible(true);
            // The first time one of types 71 to 73 comes on screen, the boss goes to state 3 and
            // sound 6 plays once. Both are held back while the game is paused.
            if (gameObject.getType() == 71 || gameObject.getType() == 72 || gameObject.getType() == 73) {
              if (GameState.bossObject != null && !GameState.isPaused())
                GameState.bossObject.setState(3); 
              if (!gameObject.soundPlayed && !GameState.isPaused()) {
                SoundPlayer.play(6);
                gameObject.soundPlayed = true;
              } 
            } 
          } 
          if ((gameObject.isVisible() || gameObject.getType() == 71 || gameObject.getType() == 72 || gameObject.getType() == 73 || gameObject
            .getType() == 116 || gameObject.getType() == 117) && (
            paramBoolean || !gameObject.isIdle()))
            gameObject.update(0, paramInt1); 
          if (gameObject.getType() == 116 || gameObject.getType() == 117)
            gameObject.setVisible(true); 
          // Objects that fall more than two box heights below the map are removed.
          if (gameObject.getY() - 2 * gameObject.getBoxHeight() > this.mapHeightTiles << 4)
            this.gameObjects.removeElementAt(j--); 
        } 
      }  
  }
  
  public final void paintScene(Graphics paramGraphics, int paramInt1, int paramInt2) {
    paintEntities(paramGraphics, paramInt1, paramInt2, false);
  }
  
  public final void paintEntities(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean) {
    if (GameState.currentLevel == -1)
      return; 
    int i = 0;
    GameObject gameObject = null;
    Sprite sprite = null;
    if (this.spriteList != null)
      for (i = 0; i < this.spriteList.size(); i++) {
        if ((sprite = (Sprite)this.spriteList.elementAt(i)) != null)
          sprite.paint(paramGraphics, -paramInt1, -paramInt2); 
      }  
    int j = 0;
    if (this.gameObjects != null)
      for (j = 0; j < this.gameObjects.size(); j++) {
        if ((gameObject = (GameObject)this.gameObjects.elementAt(j)) != null)
          gameObject.paint(paramGraphics, paramInt1, paramInt2, paramBoolean); 
      }  
  }
  
  public final void paintWorld(Graphics paramGraphics, int paramInt1, int paramInt2) {
    paintBackdropAndTiles(paramGraphics, paramInt1, paramInt2, -1);
  }
  
  public final void paintBackdropAndTiles(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3) {
    // Every draw path needs a loaded level; with no current level (-1) nothing is drawn and the
    // caller's clip is left as it was.
    if (GameState.currentLevel == -1)
      return; 
    // The caller's clip is saved here and put back at the end, because each tile draw below
    // narrows the clip to one 16x16 cell.
    int i = paramGraphics.getClipX();
    int j = paramGraphics.getClipY();
    int k = paramGraphics.getClipWidth();
    int m = paramGraphics.getClipHeight();
    paramGraphics.setClip(0, 0, Screen.width, Screen.height);
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, Screen.width, Screen.height);
    // Visible tile count plus one, so that a partly shown tile at the right or bottom edge is
    // still drawn. The loops below use <=, which adds one more column and row again.
    int n = Screen.width / 16 + 1;
    int i1 = Screen.height / 16 + 1;
    int i2 = paramInt1 / 16;
    int i3 = paramInt2 / 16;
    // Sub-tile scroll offset. For example, a scroll of 37 gives start tile 2 and a first tile
    // drawn at x = -5.
    int i4 = -(paramInt1 % 16);
    int i5 = -(paramInt2 % 16);
    int i6 = 0;
    int i7 = 0;
    int i8 = i2;
    int i9 = i3;
    paramGraphics.setClip(0, 0, Screen.width, Screen.height);
    if (paramInt3 >= 0) {
      paramGraphics.setColor(paramInt3);
      paramGraphics.fillRect(0, 0, Screen.width, Screen.height);
    } else {
      // With a negative fill colour, column 9 of the level table picks a gradient of horizontal
      // colour bands. Each band is screen height divided by band count; for example, 320/5 = 64.
      int i10 = Integer.parseInt(levels[GameState.currentLevel][9]);
      int i11 = (bandColors[i10]).length;
      int i12 = Screen.height / i11;
      int i13 = 0;
      for (int i14 = 0; i14 < i11; i14++) {
        paramGraphics.setColor(bandColors[i10][i14]);
        paramGraphics.fillRect(0, i13, Screen.width, i12);
        i13 += i12;
      } 
      // Integer division can leave a gap at the bottom, and it is filled with the last band
      // colour. The fill is one band tall, which may reach past the screen edge.
      if (i13 < Screen.height)
        paramGraphics.fillRect(0, i13, Screen.width, i12); 
      if (this.bandImages != null) {
        // Band images start one band below the top and tile across the width. Anchor 6 is
        // VCENTER|LEFT, so each image is centred on a band edge.
        int i14 = i12;
        for (int i15 = 0; i15 < this.bandImages.length; i15++) {
          for (int i16 = 0; i16 < Screen.width; i16 += this.bandImages[i15].getWidth())
            paramGraphics.drawImage(this.bandImages[i15], i16, i14, 6); 
          i14 += i12;
        } 
      } 
    } 
    if (this.parallaxSprite != null) {
      // The parallax strip scrolls in proportion to map position. For example, with an extra width
      // of 200 and a map width of 2000, a scroll of 1000 shifts it by 100. If the sprite is no
      // wider than the screen it stays still.
      int i10 = this.parallaxSprite.getWidth() - Screen.width;
      int i11 = this.mapPixelWidth;
      int i12 = 0;
      if (i10 > 0)
        i12 = paramInt1 * i10 / i11; 
      this.parallaxSprite.drawAt(paramGraphics, -i12, Screen.height - 20, 36);
      paramGraphics.setColor(12635822);
      paramGraphics.fillRect(0, Screen.height - 20, Screen.width, 20);
    } 
    // The tint is used only on boss levels (type 6), and tintIndex is the world number, so
    // BandTable.tintColors must have an entry for every world. It covers tintRows tiles from the
    // top. When the map is shorter than the screen, it is measured from verticalOffset; otherwise
    // it scrolls with the camera.
    if (this.hasTint && BandTable.tintColors[this.tintIndex] > 0) {
      paramGraphics.setColor(BandTable.tintColors[this.tintIndex]);
      if (this.verticalOffset > 0) {
        paramGraphics.fillRect(0, 0, Screen.width, this.verticalOffset + (BandTable.tintRows[this.tintIndex] << 4));
      } else {
        paramGraphics.fillRect(0, 0, Screen.width, (BandTable.tintRows[this.tintIndex] << 4) + 2 - paramInt2);
      } 
    } 
    for (int i10 = 0; i10 <= i1; i10++) {
      for (int i11 = 0; i11 <= n; i11++) {
        int i12;
        byte b;
        // Negative tile bytes mean an empty cell. Tile row and column come from the tile number
        // divided by tilesPerRow, so the tileset image must be a grid of 16-pixel tiles.
        if ((i12 = i8 + i9 * this.mapWidthTiles) >= 0 && i12 < this.tileMap.length && (b = this.tileMap[i12]) >= 0) {
          int i13 = b / this.tilesPerRow;
          int i14 = b % this.tilesPerRow;
          // The clip limits drawing to one cell, and the whole tileset image is shifted so that
          // only the chosen tile shows through.
          paramGraphics.setClip(i4, i5, 16, 16);
          paramGraphics.drawImage(this.tileImage, i4 - (i14 << 4), i5 - (i13 << 4), 20);
        } 
        i8++;
        i4 += 16;
      } 
      i9++;
      i8 = i2;
      i4 = -(paramInt1 % 16);
      i5 += 16;
    } 
    paramGraphics.setClip(i, j, k, m);
  }
  
  /**
   * Loads one level from its row in the level table. Column 9 is the band set, 10 the parallax
   * pack, 8 the tileset entry in pack 37, and 7 the map resource. The read order of the map stream
   * is fixed by its file format. An out-of-range index clears everything.
   */
  public final void loadLevel(int paramInt) {
    if (paramInt < 0 || paramInt >= levelCount) {
      reset();
      return;
    } 
    DataInputStream dataInputStream = null;
    int i = 0;
    int j = 0;
    GameState.currentLevel = paramInt;
    GameState.levelCounter = 0;
    GameState.levelTimer = 0;
    GameState.levelChanged = true;
    try {
      String str;
      if ((str = levels[GameState.currentLevel][9]) != null) {
        i = Integer.parseInt(str);
        this.bandImages = null;
        if (bandImagePaths[i] != null) {
          int i3 = bandImagePaths[i].length;
          this.bandImages = new Image[i3];
          for (int i4 = 0; i4 < i3; i4++)
            this.bandImages[i4] = Image.createImage(bandImagePaths[i][i4]); 
        } 
      } 
      GameState.advanceLoading(5);
      if ((str = levels[GameState.currentLevel][10]) != null) {
        if ((j = ResourceLoader.findPack(str)) >= 0)
          ResourceLoader.openPack(j); 
        this.parallaxSprite = new Sprite(str);
        this.parallaxSprite.setAnchor(0, 0);
        this.parallaxSprite.setVisible(true);
        ResourceLoader.closePack();
      } 
      int i1 = 0;
      GameState.advanceLoading(5);
      if ((str = levels[GameState.currentLevel][8]) != null) {
        ResourceLoader.openPack(37);
        byte[] arrayOfByte = ResourceLoader.readEntry(Integer.parseInt(str));
        this.tileImage = Image.createImage(arrayOfByte, 0, arrayOfByte.length);
        this.tileImageWidth = this.tileImage.getWidth();
        this.tileImage.getHeight();
        this.tilesPerRow = this.tileImageWidth / 16;
        ResourceLoader.closePack();
      } 
      GameState.advanceLoading(5);
      // A row with no map file returns here. The finally block still runs, but the offset and tint
      // setup at the end is skipped.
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
      i1 = dataInputStream.read();
      // Four extra slots follow the tile types that are read from the file. Tile bytes i1 to i1+3
      // use the built-in flag sets below, in which bit 0 is top, 1 is bottom, 2 is left and 3 is
      // right.
      this.tileFlags = new byte[i1 + 4][];
      for (int i2 = 0; i2 < i1; i2++) {
        int i4 = dataInputStream.read();
        this.tileFlags[i2] = new byte[i4];
        dataInputStream.readFully(this.tileFlags[i2]);
      } 
      this.tileFlags[i1] = extraTile0Flags;
      this.tileFlags[i1 + 1] = extraTile1Flags;
      this.tileFlags[i1 + 2] = extraTile2Flags;
      this.tileFlags[i1 + 3] = extraTile3Flags;
      this.mapWidthTiles = dataInputStream.readShort();
      this.mapHeightTiles = dataInputStream.readShort();
      this.mapPixelWidth = this.mapWidthTiles << 4;
      this.mapPixelHeight = this.mapHeightTiles << 4;
      this.tileMap = new byte[this.mapWidthTiles * this.mapHeightTiles];
      dataInputStream.readFully(this.tileMap);
      GameState.advanceLoading(5);
      // Thirty-nine trigger slots, indexed by a byte read from the stream. An index of 40 or more
      // throws, and reset() is run.
      this.triggerValues = new short[40];
      // Every later section (tile patches, sprites, templates, objects and triggers) is read only
      // when this count byte is positive.
      if (0 < dataInputStream.read()) {
        dataInputStream.readInt();
        int i4 = dataInputStream.readShort();
        for (int i5 = 0; i5 < i4; i5++) {
          int i6 = dataInputStream.readShort();
          byte b = dataInputStream.readByte();
          this.tileMap[i6] = b;
        } 
        int i3;
        // A sprite whose pack is not found, or which fails to build, stays null. Templates that
        // use it create no object.
        Sprite[] arrayOfSprite = new Sprite[i3 = dataInputStream.read()];
        for (int i5 = 0; i5 < i3; i5++) {
          if ((j = ResourceLoader.findPack(str = dataInputStream.readUTF())) >= 0)
            try {
              ResourceLoader.openPack(j);
              arrayOfSprite[i5] = new Sprite(str, true);
            } catch (Exception exception) {
              arrayOfSprite[i5] = null;
            }  
        } 
        ResourceLoader.closePack();
        GameState.advanceLoading(5);
        i3 = dataInputStream.read();
        this.spriteTemplates = new Sprite[i3];
        this.objectKinds = new byte[i3];
        this.objectScripts = new byte[i3][];
        this.spawnFlags = new boolean[i3];
        this.objectModes = new byte[i3];
        this.objectParamA = new int[i3];
        this.objectParamB = new int[i3];
        // vertical alignment of each template: 1 shifts down, 2 shifts up by half its height
        byte[] arrayOfByte = new byte[i3];
        for (int i5 = 0; i5 < i3; i5++) {
          this.objectKinds[i5] = dataInputStream.readByte();
          int i6 = dataInputStream.read();
          this.spriteTemplates[i5] = arrayOfSprite[i6];
          arrayOfByte[i5] = dataInputStream.readByte();
          // The stored length includes four bytes that are not read here. A stored value of 4
          // means the template has no script.
          int i7 = dataInputStream.read() - 4;
          this.spawnFlags[i5] = (dataInputStream.read() == 1);
          this.objectModes[i5] = dataInputStream.readByte();
          this.objectParamA[i5] = dataInputStream.readByte();
          this.objectParamB[i5] = dataInputStream.readByte();
          if (i7 != 0) {
            this.objectScripts[i5] = new byte[i7];
            dataInputStream.readFully(this.objectScripts[i5]);
          } 
        } 
        GameState.advanceLoading(5);
        short s2 = dataInputStream.readShort();
        GameState.refreshLoading();
        GameObject[] arrayOfGameObject = new GameObject[s2];
        this.gameObjects = new Vector();
        this.spriteList = new Vector();
        // Loading advances about 20 steps across all objects, and at least one step for every
        // object when there are fewer than 20.
        int i8 = s2 / 20;
        if (i8 <= 0)
          i8 = 1; 
        for (int i9 = 0; i9 < s2; i9++) {
          if (i9 % i8 == 0)
            GameState.advanceLoading(1); 
          byte b1 = dataInputStream.readByte();
          Sprite sprite2 = this.spriteTemplates[b1];
          short s1 = dataInputStream.readShort();
          short s = dataInputStream.readShort();
          if (sprite2 != null) {
            if (arrayOfByte[b1] == 1) {
              s += sprite2.getHeight() >> 1;
            } else if (arrayOfByte[b1] == 2) {
              s -= sprite2.getHeight() >> 1;
            } 
            if (this.spawnFlags[b1]) {
              Sprite sprite = new Sprite(this.spriteTemplates[b1]);
              sprite.setPosition(s1, s);
              sprite.setAnchor(0, 0);
              int i6 = -1;
              // Sprites are kept sorted by depth, and a new sprite goes before the first one that
              // is deeper. Ties keep file order, so paint order runs from back to front.
              for (int i4b = 0; i4b < this.spriteList.size(); i4b++) {
                if (((Sprite)this.spriteList.elementAt(i4b)).getDepth() > sprite.getDepth()) {
                  i6 = i4b;
                  break;
                } 
              } 
              if (i6 >= 0) {
                this.spriteList.insertElementAt(sprite, i6);
              } else {
                this.spriteList.addElement(sprite);
              } 
            } else {
              GameObject gameObject = new GameObject();
              gameObject.init(this.objectKinds[b1], this.spriteTemplates[b1]);
              gameObject.setPosition(s1, s);
              gameObject.setOrigin(s1, s);
              gameObject.setMode(this.objectModes[b1]);
              gameObject.templateIndex = b1;
              // Marker and singleton types set global state and are not added to gameObjects, so
              // they are never updated, painted or collided. If several have the same type, the
              // last one wins.
              switch (gameObject.getType()) {
                case 41:
                  GameState.limitX = s1;
                  break;
                case 42:
                  GameState.spawnX = s1;
                  GameState.spawnY = s;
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
                  GameState.bossX = s1;
                  GameState.bossY = s;
                  break;
                case 122:
                case 123:
                  GameState.switchObject = gameObject;
                  break;
                case 125:
                  GameState.doorObject = gameObject;
                  break;
                case 126:
                  GameState.goalX = s1;
                  GameState.goalY = s;
                  break;
                default:
                  int i6 = -1;
                  for (int i4b = 0; i4b < this.gameObjects.size(); i4b++) {
                    if (((GameObject)this.gameObjects.elementAt(i4b)).getDepth() > gameObject.getDepth()) {
                      i6 = i4b;
                      break;
                    } 
                  } 
                  gameObject.setVisible(false);
                  if (i6 >= 0) {
                    this.gameObjects.insertElementAt(gameObject, i6);
                    break;
                  } 
                  this.gameObjects.addElement(gameObject);
                  break;
              } 
              // Objects are indexed by file position so that trigger values can refer to them.
              // Spawn-flag templates and null-sprite templates leave null gaps.
              arrayOfGameObject[i9] = gameObject;
            } 
          } 
        } 
        short s3 = dataInputStream.readShort();
        GameState.refreshLoading();
        for (int i9 = 0; i9 < s3; i9++) {
          switch (dataInputStream.read()) {
            case 1: {
              int i5 = dataInputStream.read();
              short s = dataInputStream.readShort();
              this.triggerValues[i5] = s;
              break;
            }
          } 
        } 
        for (int i9 = 0; i9 < this.gameObjects.size(); i9++) {
          GameObject gameObject;
          if ((gameObject = (GameObject)this.gameObjects.elementAt(i9)) != null && this.objectScripts[gameObject.templateIndex] != null && this.objectScripts[gameObject.templateIndex].length > 0) {
            // The first script byte chooses a trigger slot, and that slot holds the index of the
            // target object in file order. The target may be null.
            short s = (short)this.objectScripts[gameObject.templateIndex][0];
            gameObject.setTarget(arrayOfGameObject[this.triggerValues[s]]);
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
    // Negative when the map is taller than the screen. The tint code only uses this value when it
    // is positive.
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
    GameState.currentLevel = -1;
    if (this.gameObjects != null) {
      GameObject gameObject = null;
      for (int b = 0; b < this.gameObjects.size(); b++) {
        if ((gameObject = (GameObject)this.gameObjects.elementAt(b)) != null)
          gameObject.release(); 
      } 
      this.gameObjects = null;
    } 
    if (this.spriteList != null) {
      this.spriteList.removeAllElements();
      this.spriteList = null;
    } 
    if (this.bandImages != null) {
      for (int b = 0; b < this.bandImages.length; b++)
        this.bandImages[b] = null; 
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
      for (int b = 0; b < this.spriteTemplates.length; b++) {
        if (this.spriteTemplates[b] != null)
          this.spriteTemplates[b].release(); 
      } 
      this.spriteTemplates = null;
    } 
    this.objectKinds = null;
    this.objectScripts = null;
    this.spawnFlags = null;
    this.objectModes = null;
    this.objectParamA = null;
    this.objectParamB = null;
    this.objectKinds = null;
    this.objectScripts = null;
    this.spawnFlags = null;
    this.objectModes = null;
    this.objectParamA = null;
    this.objectParamB = null;
  }
  
  public final void removeObject(GameObject paramGameObject) {
    if (this.gameObjects != null)
      this.gameObjects.removeElement(paramGameObject); 
  }
  
  /**
   * A null entry in gameObjects would throw here, because elementAt is not checked.
   */
  public final void removeFinished() {
    GameObject gameObject = null;
    if (this.gameObjects != null)
      for (int b = 0; b < this.gameObjects.size(); b++) {
        gameObject = (GameObject)this.gameObjects.elementAt(b);
        if (gameObject.needsCollisionCheck())
          resolveCollisions(gameObject); 
      }  
  }
  
  /**
   * Returns flags: bit 0 is an attack hit on type 118/119, and bit 1 is standing on a platform.
   * Invisible, non-awake objects are skipped unless the tested object is type 134.
   */
  public final int resolveCollisions(GameObject paramGameObject) {
    byte b = 0;
    GameObject gameObject = null;
    Sprite sprite = null;
    if (GameState.currentLevel == -1 || paramGameObject == null || this.gameObjects == null || this.gameObjects.size() == 0)
      return 0; 
    for (int i = 0; i < this.gameObjects.size(); i++) {
      if ((gameObject = (GameObject)this.gameObjects.elementAt(i)) != null && gameObject != paramGameObject && (gameObject
        .isVisible() || gameObject.isAwake() || paramGameObject.getType() == 134))
        switch (gameObject.getType()) {
          case 71:
          case 72:
          case 73:
            if (paramGameObject.intersects(gameObject, false))
              paramGameObject.onCollision(gameObject); 
            if (gameObject.parts != null)
              for (int i8 = 0; i8 < gameObject.parts.size(); i8++) {
                if ((sprite = (Sprite)gameObject.parts.elementAt(i8)) != null && 
                  sprite.collidesWith(paramGameObject.sprite)) {
                  paramGameObject.onPartCollision(gameObject, sprite);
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
            if (paramGameObject.intersects(gameObject, false))
              paramGameObject.onCollision(gameObject); 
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
            if (isStandingOn(paramGameObject, gameObject)) {
              paramGameObject.onCollision(gameObject);
              b |= 0x2;
            } 
            continue;
          case 106:
          case 107:
          case 108:
            if (paramGameObject.intersects(gameObject, false))
              paramGameObject.onCollision(gameObject); 
            continue;
          case 116:
          case 117:
            if (gameObject.canCarry() && isStandingOn(paramGameObject, gameObject)) {
              paramGameObject.onCollision(gameObject);
              b |= 0x2;
              continue;
            } 
            // Assumes linkedObject is not null for types 116 and 117.
            if (gameObject.linkedObject.canCarry() && 
              isStandingOn(paramGameObject, gameObject.linkedObject)) {
              paramGameObject.onCollision(gameObject.linkedObject);
              b |= 0x2;
            } 
            continue;
          case 118:
          case 119:
            // Only type 58 can hit these, and only while an attack sprite exists. The regular
            // sprite is restored before onCollision runs.
            if (paramGameObject.getType() != 58 || paramGameObject.attackSprite == null)
              continue; 
            // test the hit using the attack sprite, then restore the regular one
            sprite = paramGameObject.sprite;
            paramGameObject.sprite = paramGameObject.attackSprite;
            GameObject gameObject1 = gameObject;
            GameObject gameObject2 = paramGameObject;
            int j = 0;
            gameObject2.sprite.setPosition(gameObject2.getX(), gameObject2.getY());
            int k = gameObject2.sprite.x + gameObject2.sprite.getBoxX();
            int m = gameObject2.sprite.y + gameObject2.sprite.getBoxY();
            int n = gameObject2.sprite.getBoxWidth();
            int i1 = gameObject2.sprite.getBoxHeight();
            int i2 = k + n / 2;
            gameObject1.sprite.setPosition(gameObject1.getX(), gameObject1.getY());
            int i3 = gameObject1.sprite.x + gameObject1.sprite.getBoxX();
            int i4 = gameObject1.sprite.y + gameObject1.sprite.getBoxY();
            int i5 = gameObject1.sprite.getBoxWidth();
            int i6 = gameObject1.sprite.getBoxHeight();
            // A hit needs the attacker's horizontal centre over the target box. Either the top
            // half of the attacker's box overlaps the target, or the attacker's top edge crossed
            // the target's bottom edge during this frame's movement.
            if (i2 >= i3 && i2 <= i3 + i5 && (
              rectsOverlap(k, m, n, i1 / 2, i3, i4, i5, i6) || m - gameObject2
              .getSpeedY() >= i4 + i6 - gameObject1.getSpeedY() && m <= i4 + i6))
              j = 1; 
            int i7 = j;
            paramGameObject.sprite = sprite;
            if (i7 != 0) {
              paramGameObject.onCollision(gameObject);
              b |= 0x1;
            } 
        }  
    } 
    return b;
  }
  
  /**
   * True only when falling (speedY > 0), the horizontal centre is over the platform, and the feet
   * were at or above its top last frame and are at or below it now. Both speeds are taken into
   * account, so moving platforms still catch the object.
   */
  private static boolean isStandingOn(GameObject paramGameObject1, GameObject paramGameObject2) {
    boolean bool = false;
    paramGameObject1.sprite.setPosition(paramGameObject1.getX(), paramGameObject1.getY());
    int i = paramGameObject1.sprite.x + paramGameObject1.sprite.getBoxX();
    int j = paramGameObject1.sprite.y + paramGameObject1.sprite.getBoxY();
    int k = paramGameObject1.sprite.getBoxWidth();
    int m = paramGameObject1.sprite.getBoxHeight();
    int n = i + k / 2;
    paramGameObject2.sprite.setPosition(paramGameObject2.getX(), paramGameObject2.getY());
    int i1 = paramGameObject2.sprite.x + paramGameObject2.sprite.getBoxX();
    int i2 = paramGameObject2.sprite.y + paramGameObject2.sprite.getBoxY();
    int i3 = paramGameObject2.sprite.getBoxWidth();
    if (paramGameObject1.getSpeedY() > 0 && n >= i1 && n <= i1 + i3 && j + m - paramGameObject1.getSpeedY() <= i2 - paramGameObject2.getSpeedY() && j + m >= i2)
      bool = true; 
    return bool;
  }
  
  /**
   * Flags choose which sides to test: top, bottom, left, right. Vertical contact is resolved
   * first, and the side tests use the corrected top edge, so landing on a floor does not count as
   * hitting a wall. Boxes fully outside the map return zeros.
   */
  public final int[] resolveTileCollision(GameObject paramGameObject, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4) {
    int[] arrayOfInt1 = { paramGameObject.getX() + paramGameObject.getBoxX(), paramGameObject.getY() + paramGameObject.getBoxY(), paramGameObject.getBoxWidth(), paramGameObject.getBoxHeight() };
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
    int n = 0;
    int i1 = 0;
    int i2 = 0;
    int i3 = 0;
    int i4 = 0;
    int i5 = 0;
    int i6 = 0;
    int i7 = 0;
    int i8 = 0;
    // result: contact flags (1 top, 2 bottom, 4 left, 8 right), horizontal shift, vertical shift
    int[] arrayOfInt2 = { 0, 0, 0 };
    int i9 = arrayOfInt1[0];
    int i10 = arrayOfInt1[1];
    int i11 = arrayOfInt1[2];
    int i12 = arrayOfInt1[3];
    int i13 = i9 + i11 / 2;
    if (i9 > this.mapPixelWidth || i9 + i11 < 0 || i10 > this.mapPixelHeight || i10 + i12 < 0)
      return arrayOfInt2; 
    // Cell ranges are clamped to the map, so boxes partly outside still test only the edge cells.
    if ((i2 = i9 / 16) >= this.mapWidthTiles) {
      i2 = this.mapWidthTiles - 1;
    } else if (i2 < 0) {
      i2 = 0;
    } 
    if ((i3 = i10 / 16) >= this.mapHeightTiles) {
      i3 = this.mapHeightTiles - 1;
    } else if (i3 < 0) {
      i3 = 0;
    } 
    if ((i4 = (i9 + i11) / 16) >= this.mapWidthTiles) {
      i4 = this.mapWidthTiles - 1;
    } else if (i4 < 0) {
      i4 = 0;
    } 
    if ((i5 = (i10 + i12) / 16) >= this.mapHeightTiles) {
      i5 = this.mapHeightTiles - 1;
    } else if (i5 < 0) {
      i5 = 0;
    } 
    if (paramBoolean1) {
      for (m = i2; m <= i4 && (
        n & 0x1) == 0; m++) {
        i6 = i3 * this.mapWidthTiles + m;
        if ((k = this.tileMap[i6]) >= 0 && (this.tileFlags[k][0] & 0x1) != 0) {
          i7 = m << 4;
          i8 = i3 << 4;
          // A tile counts only if the box's horizontal centre lies over it. Either the box
          // overlaps it, or it crossed the tile's edge during this frame's movement at speedY.
          // This stops fast objects from tunnelling through a tile in one frame.
          if (i13 >= i7 && i13 <= i7 + 16 && (
            rectsOverlap(i9, i10, i11, i12, i7, i8, 16, 16) || i10 - paramGameObject
            .getSpeedY() >= i8 + 16 && i10 <= i8 + 16)) {
            n |= 0x1;
            j = (i3 << 4) + 16;
          } 
        } 
      }  
      // A positive shift pushes the box down to just below a ceiling tile. For example, if the
      // tile row is 3 and the top is at 60, the shift is 64 - 60 = 4.
      if ((n & 0x1) != 0)
        i1 = j - i10; 
    } 
    if (paramBoolean2) {
      for (m = i2; m <= i4 && (
        n & 0x2) == 0; m++) {
        i6 = i5 * this.mapWidthTiles + m;
        if ((k = this.tileMap[i6]) >= 0 && (this.tileFlags[k][0] & 0x2) != 0) {
          i7 = m << 4;
          i8 = i5 << 4;
          if (i13 >= i7 && i13 <= i7 + 16 && (
            rectsOverlap(i9, i10, i11, i12, i7, i8, 16, 16) || i10 + i12 - paramGameObject
            .getSpeedY() <= i8 && i10 + i12 >= i8)) {
            n |= 0x2;
            j = i5 << 4;
          } 
        } 
      }  
      // A negative shift lifts the box so its bottom rests on top of the floor tile row.
      if ((n & 0x2) != 0)
        i1 = j - (i10 + i12); 
    } 
    if ((i7 = (i10 = i10 + i1) / 16) >= this.mapHeightTiles) {
      i7 = this.mapHeightTiles - 1;
    } else if (i7 < 0) {
      i7 = 0;
    } 
    if ((i8 = (i10 + i12) / 16) >= this.mapHeightTiles) {
      i8 = this.mapHeightTiles - 1;
    } else if (i8 < 0) {
      i8 = 0;
    } 
    // The right side is tested before the left. Only the first flagged tile in the edge column is
    // used, and the loop stops once a contact bit is set.
    if (paramBoolean4) {
      for (m = i7; m <= i8 && (
        n & 0x8) == 0; m++) {
        i6 = m * this.mapWidthTiles + i4;
        if ((k = this.tileMap[i6]) >= 0 && (this.tileFlags[k][0] & 0x8) != 0) {
          int i14 = i4 << 4;
          if (rectsOverlap(i9, i10, i11, i12, i14, m << 4, 16, 16) || i9 + i11 - paramGameObject
            .getSpeedX() <= i14 && i9 + i11 >= i14) {
            n |= 0x8;
            j = i4 << 4;
          } 
        } 
      }  
      if ((n & 0x8) != 0)
        i = j - (i9 + i11); 
    } 
    if (paramBoolean3) {
      for (m = i7; m <= i8 && (
        n & 0x4) == 0; m++) {
        i6 = m * this.mapWidthTiles + i2;
        if ((k = this.tileMap[i6]) >= 0 && (this.tileFlags[k][0] & 0x4) != 0) {
          int i14 = i2 << 4;
          if (rectsOverlap(i9, i10, i11, i12, i14, m << 4, 16, 16) || i9 - paramGameObject
            .getSpeedX() >= i14 + 16 && i9 <= i14 + 16) {
            n |= 0x4;
            j = (i2 << 4) + 16;
          } 
        } 
      }  
      if ((n & 0x4) != 0)
        i = j - i9; 
    } 
    arrayOfInt2[0] = n;
    arrayOfInt2[1] = i;
    arrayOfInt2[2] = i1;
    return arrayOfInt2;
  }
  
  public final int moveAgainstTiles(GameObject paramGameObject) {
    // Only the sides the object is moving toward are tested. Zero horizontal speed tests both the
    // left and right sides.
    int[] arrayOfInt = resolveTileCollision(paramGameObject, (paramGameObject.getSpeedY() < 0), (paramGameObject
        .getSpeedY() >= 0), (paramGameObject.getSpeedX() <= 0), (paramGameObject
        .getSpeedX() >= 0));
    paramGameObject.applyTileCollision(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2]);
    return arrayOfInt[0];
  }
  
  /**
   * Inclusive edges, so boxes that only touch count as overlapping.
   */
  private static boolean rectsOverlap(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8) {
    return (paramInt1 > paramInt5 + paramInt7) ? false : ((paramInt1 + paramInt3 < paramInt5) ? false : ((paramInt2 > paramInt6 + paramInt8) ? false : ((paramInt2 + paramInt4 < paramInt6) ? false : true)));
  }
}
