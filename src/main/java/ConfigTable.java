/**
 * The game's numbers, read from "/config.txt": a line "v TABLE ROW numbers..." fills
 * values[TABLE][ROW], a line "l TABLE ROW numbers..." fills levelTable[TABLE][ROW].
 */
public final class ConfigTable {
   /**
    * Static fields initialise in textual order, so lines must stay above values and levelTable;
    * otherwise load would run before the file is read.
    */
   private static final String[] lines = Resources.readLines(KeyState.getStore(), "/config.txt");
   public static int[][][] values = load('v');
   public static int[][][] levelTable = load('l');

   private ConfigTable() {
   }

   private static int[][][] load(char kind) {
      int[][][] tables = new int[0][][];

      for(int i = 0; i < lines.length; ++i) {
         // Lines of two characters or fewer, and lines starting with any other letter, are
         // skipped; substring(2) drops the letter and the separator after it.
         if (lines[i].length() > 2 && lines[i].charAt(0) == kind) {
            int[] numbers = Resources.parseInts(lines[i].substring(2));
            int table = numbers[0];
            int row = numbers[1];
            if (table >= tables.length) {
               int[][][] grown = new int[table + 1][][];
               System.arraycopy(tables, 0, grown, 0, tables.length);
               tables = grown;
            }

            // Rows are grown one table at a time, so rows never given in the file stay null.
            if (tables[table] == null || row >= tables[table].length) {
               int[][] grown = new int[row + 1][];
               if (tables[table] != null) {
                  System.arraycopy(tables[table], 0, grown, 0, tables[table].length);
               }

               tables[table] = grown;
            }

            // Example: "v 1 0 5 7" gives numbers {1, 0, 5, 7} and sets values[1][0] to {5, 7}; a
            // later line with the same table and row replaces it.
            tables[table][row] = new int[numbers.length - 2];
            System.arraycopy(numbers, 2, tables[table][row], 0, numbers.length - 2);
         }
      }

      return tables;
   }
}
