import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game full screen and runs its loop while the phone shows it. */
public final class GameMidlet extends MIDlet {
   private GameCanvas canvas;

   protected void startApp() {
      // Kept across pause and resume so the game state survives; startApp runs again on resume.
      if (this.canvas == null) {
         this.canvas = new GameCanvas();
      }

      Display.getDisplay(this).setCurrent(this.canvas);
      this.canvas.start();
   }

   protected void pauseApp() {
      // Ends the loop thread; startApp starts a new one.
      this.canvas.stop();
   }

   protected void destroyApp(boolean unconditional) {
      this.canvas.stop();
   }
}
