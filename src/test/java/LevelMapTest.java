import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelMapTest {
  @Test
  public void levelTableLookups() {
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
}
