/** A piece of gear; its id picks the item sprite 10 + id. */
public final class Item {
   private final int id;

   /**
    * Any id is kept; the item sprite 10 + id must exist for drawing.
    */
   public Item(int id) {
      this.id = id;
   }

   public final int getId() {
      return this.id;
   }
}
