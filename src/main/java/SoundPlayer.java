import javax.microedition.media.Manager;

public final class SoundPlayer {
  /**
   * Plays sound id from the resource /soundN.wav. A phone with no sound device throws, and
   * that is caught here.
   */
  public static final void play(int id) {
    try {
      // Any exception, such as a missing resource, is dropped and no sound plays.
      Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav").start();
    } catch (Exception exception) {}
  }
}
