import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class ResourceLoader {
  private static Vector entries;
  
  /**
   * Returns the number of the pack with the given name, from the index /packs.bin (a count, then
   * a name and a pack number for each pack), or -1.
   */
  public static final int findPack(String name) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(ResourceLoader.class.getResourceAsStream("/packs.bin"));
    int pack = -1;
    // The count is one unsigned byte, so at most 255 packs. read gives -1 at the end of the
    // stream, which also ends the loop.
    for (int count = dataInputStream.read(); count > 0; count--) {
      String packName = dataInputStream.readUTF();
      int number = dataInputStream.read();
      // If a name appears twice, the later number wins.
      if (packName.equals(name))
        pack = number; 
    } 
    dataInputStream.close();
    return pack;
  }
  
  /**
   * Reads pack /packN.bin, which holds its entries one after another, each as a length and its
   * bytes.
   */
  public static final void openPack(int pack) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(ResourceLoader.class.getResourceAsStream("/pack" + pack + ".bin"));
    entries = new Vector();
    try {
      while (true) {
        // EOFException at an entry boundary is the normal end of the pack. An entry cut short also
        // throws and is not added.
        byte[] entry = new byte[dataInputStream.readInt()];
        dataInputStream.readFully(entry);
        entries.addElement(entry);
      } 
    } catch (EOFException exception) {
      dataInputStream.close();
    } 
  }
  
  /**
   * The high 16 bits of an id name its pack, and the low 16 bits the entry in that pack.
   */
  public static final byte[] readEntry(int id) {
    // The pack bits are ignored; the index is into whichever pack was opened last.
    return (byte[])entries.elementAt(id & 0xFFFF);
  }
  
  public static final void closePack() {
    // readEntry fails until the next openPack.
    entries = null;
  }
}
