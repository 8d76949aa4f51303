/** Counts the steps of a long load and shows each on the loading screen. */
public final class Scheduler {
   private static Scheduler instance;
   int ticks;

   private Scheduler() {
   }

   public static Scheduler getInstance() {
      if (instance == null) {
         instance = new Scheduler();
      }

      return instance;
   }

   public final void tick() {
      ++this.ticks;
      // Each step repaints at once, so the loading screen shows progress while the load runs.
      Renderer.getInstance().flush();
   }
}
