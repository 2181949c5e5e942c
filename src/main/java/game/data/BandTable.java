package game.data;

public interface BandTable {
  // boss-level tint colour of each world 0-3, and how many tile rows from the top it covers
  public static final int[] tintColors = { 3158128, 5251136, 2113632, 6299728 };
  
  public static final int[] tintRows = { 4, 4, 5, 6 };
}
