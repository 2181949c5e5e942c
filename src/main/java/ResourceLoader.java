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
  public static final int findPack(String paramString) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(ResourceLoader.class.getResourceAsStream("/packs.bin"));
    int i = -1;
    for (int j = dataInputStream.read(); j > 0; j--) {
      String str = dataInputStream.readUTF();
      int k = dataInputStream.read();
      if (str.equals(paramString))
        i = k; 
    } 
    dataInputStream.close();
    return i;
  }
  
  /**
   * Reads pack /packN.bin, which holds its entries one after another, each as a length and its
   * bytes.
   */
  public static final void openPack(int paramInt) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(ResourceLoader.class.getResourceAsStream("/pack" + paramInt + ".bin"));
    entries = new Vector();
    try {
      while (true) {
        byte[] arrayOfByte = new byte[dataInputStream.readInt()];
        dataInputStream.readFully(arrayOfByte);
        entries.addElement(arrayOfByte);
      } 
    } catch (EOFException eOFException) {
      dataInputStream.close();
    } 
  }
  
  /**
   * The high 16 bits of an id name its pack, and the low 16 bits the entry in that pack.
   */
  public static final byte[] readEntry(int paramInt) {
    return (byte[])entries.elementAt(paramInt & 0xFFFF);
  }
  
  public static final void closePack() {
    entries = null;
  }
}
