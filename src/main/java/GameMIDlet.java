/*
 * Starts the game: the first startApp builds the Screen and runs its loop on a new thread, and
 * every startApp makes that Screen current.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
  private Screen screen;
  
  protected final void startApp() {
    if (this.screen == null) {
      this.screen = new Screen();
      new Thread(this.screen).start();
    } 
    Display.getDisplay(this).setCurrent(this.screen);
  }
  
  protected final void pauseApp() {}
  
  protected final void destroyApp(boolean unconditional) {}
}
