import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's phone without a window, and the game started on it as the MIDlet starts it. */
final class Phone {
   static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, SELECT = 16, LEFT_SOFT = 64, RIGHT_SOFT = 128;

   private Phone() {
   }

   /** A new game, past its loading and on the squad selection screen. */
   static GameCanvas start() {
      // The device is set up once per JVM, and later starts reuse it.
      if (DeviceFactory.getDevice() == null) {
         J2SEDevice device = new J2SEDevice();
         DeviceFactory.setDevice(device);
         device.init(new EmulatorContext() {
            private final J2SEDeviceDisplay display = new J2SEDeviceDisplay(this);
            private final J2SEFontManager fonts = new J2SEFontManager();
            private final J2SEInputMethod input = new J2SEInputMethod();

            // No display component means nothing opens a window.
            public DisplayComponent getDisplayComponent() {
               return null;
            }

            public InputMethod getDeviceInputMethod() {
               return input;
            }

            public DeviceDisplay getDeviceDisplay() {
               return display;
            }

            public FontManager getDeviceFontManager() {
               return fonts;
            }

            public java.io.InputStream getResourceAsStream(String name) {
               // Game resources load from the test class path.
               return Phone.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
               return false;
            }
         });
      }

      // KeyState.keys is static, so keys left over from an earlier test are cleared.
      KeyState.keys = 0;
      GameCanvas game = new GameCanvas();
      // A zero-length step runs the load through to squad selection.
      game.step(0);
      return game;
   }

   /** Presses and lets go of the keys, one 50 ms step each, each painted as the loop paints it. */
   static void press(GameCanvas game, int keys) {
      KeyState.keys = keys;
      game.step(50);
      paint(game);
      KeyState.keys = 0;
      game.step(50);
      paint(game);
   }

   static void run(GameCanvas game, int time) {
      // Time rounds up to whole 50 ms steps, so 120 ms runs three steps.
      for(int t = 0; t < time; t += 50) {
         game.step(50);
      }
   }

   /** The screen as the game paints it now, as 0xRRGGBB pixels. */
   static int[] paint(GameCanvas game) {
      Image image = Image.createImage(240, 320);
      game.paint(image.getGraphics());
      int[] pixels = new int[240 * 320];
      image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
      for(int i = 0; i < pixels.length; ++i) {
         // Alpha is dropped so pixels compare equal to 0xRRGGBB colours.
         pixels[i] &= 0xFFFFFF;
      }

      return pixels;
   }

   /** A private field of the game's own objects, for what no member shows. */
   static Object field(Object owner, String name) {
      try {
         java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
         // This lets the tests read private fields.
         field.setAccessible(true);
         return field.get(owner);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /** Pixels of the colour in the box; colour -1 counts the near-white pixels of text. */
   static int count(int[] pixels, int colour, int x, int y, int w, int h) {
      int n = 0;
      for(int j = y; j < y + h; ++j) {
         for(int i = x; i < x + w; ++i) {
            int p = pixels[j * 240 + i];
            // Near-white means every channel is above 0xC0. p >> 16 is red alone because alpha was
            // masked off in paint.
            if (colour < 0 ? (p >> 16) > 0xC0 && (p >> 8 & 255) > 0xC0 && (p & 255) > 0xC0 : p == colour) {
               ++n;
            }
         }
      }

      return n;
   }
}
