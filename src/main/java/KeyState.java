import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Keys held down, as bits: 1 up, 2 down, 4 left, 8 right, 16 select, 64 left soft key, 128 right
 * soft key; where the game reads its data from; and its sound cues.
 */
public final class KeyState {
   /**
    * Set by the canvas key callbacks and read by the loop; GameCanvas.step clears released keys.
    */
   static int keys;

   private KeyState() {
   }

   public static boolean isKeyDown(int mask) {
      return (keys & mask) != 0;
   }

   /** What Resources, TileSet and ConfigTable open their streams from. */
   public static Class getStore() {
      return KeyState.class;
   }

   /** On a phone with under 2 MiB of heap, sets that are seldom drawn stay packed until drawn. */
   public static boolean isCompressed() {
      // 2 << 20 is 2 MiB. totalMemory is the heap reserved now, which can be below the most the
      // phone allows.
      return Runtime.getRuntime().totalMemory() < 2 << 20;
   }

   /** Sounds cue id (3 no ammo, 4 gold, 5 impact, 6 list closed); a looped cue sounds for a second. */
   public static void trigger(int id, boolean loop) {
      try {
         // Note 60 + 2 * id, so cue 4 plays note 68; volume 80 of 100.
         Manager.playTone(60 + id * 2, loop ? 1000 : 150, 80);
      } catch (MediaException e) {
         // A phone without a tone generator plays the game silently.
      }
   }
}
