import java.util.Random;

public final class Randomizer {
   private static final Random random = new Random();

   private Randomizer() {
   }

   /** A random whole number from lo to hi, both included. */
   public static int between(int lo, int hi) {
      return lo + random.nextInt(hi - lo + 1);
   }
}
