import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite set: the frame table (".sai", a text file with one line a group and six numbers a
 * frame: x y w h u v) and the image the frames are cut from (".sgs", a PNG). Frame rectangles are
 * relative to the point a frame is drawn at.
 */
public final class Resources {
   public Frame[][] frames;
   private Image image;
   private byte[] packed;

   /**
    * A group whose mask entry is false stays empty. A compressed set keeps its image packed until
    * it is first drawn.
    */
   public Resources(Class store, String table, String imageName, int screenWidth, int screenHeight, int firstGroup, boolean[] mask, boolean compressed, boolean hasImage) {
      String[] lines = readLines(store, table);
      this.frames = new Frame[lines.length][];

      for(int group = 0; group < lines.length; ++group) {
         int[] values = parseInts(lines[group]);
         // A null mask keeps every group. Groups past the mask's end stay empty.
         boolean wanted = mask == null || group < mask.length && mask[group];
         // Six numbers make one frame. Numbers short of a full frame at the end are dropped.
         this.frames[group] = new Frame[wanted ? values.length / 6 : 0];

         for(int i = 0; i < this.frames[group].length; ++i) {
            this.frames[group][i] = new Frame(values, i * 6);
         }
      }

      try {
         // The bytes are read even for a compressed set, so a missing image fails here and not at
         // first draw.
         this.packed = readBytes(store, imageName);
         if (!compressed) {
            this.unpack();
         }
      } catch (IOException e) {
         throw new RuntimeException(imageName + ": " + e);
      }
   }

   private void unpack() throws IOException {
      this.image = Image.createImage(this.packed, 0, this.packed.length);
      // Only one copy is kept: a non-null image means the bytes are gone.
      this.packed = null;
   }

   static byte[] readBytes(Class store, String name) throws IOException {
      InputStream in = store.getResourceAsStream(name);
      if (in == null) {
         throw new IOException("missing " + name);
      }

      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];

      // read returns -1 at the end of the stream. With a non-empty buffer it never returns 0.
      for(int n; (n = in.read(buffer)) > 0; ) {
         data.write(buffer, 0, n);
      }

      in.close();
      return data.toByteArray();
   }

   /** The lines of a UTF-8 text resource; the game's data files are read through here. */
   static String[] readLines(Class store, String name) {
      String text;
      try {
         text = new String(readBytes(store, name), "UTF-8");
      } catch (IOException e) {
         throw new RuntimeException(name + ": " + e);
      }

      Vector lines = new Vector();
      int start = 0;

      // Trimming also drops a carriage return before each newline.
      for(int end; (end = text.indexOf('\n', start)) >= 0; start = end + 1) {
         lines.addElement(text.substring(start, end).trim());
      }

      // A last line without a newline is still kept. A trailing newline adds no empty line, and
      // empty text gives no lines.
      if (start < text.length()) {
         lines.addElement(text.substring(start).trim());
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /** The whole numbers of a line, separated by spaces. */
   static int[] parseInts(String line) {
      Vector numbers = new Vector();
      int start = 0;

      // Runs of spaces give empty pieces, which are skipped. A piece that is not a number throws
      // NumberFormatException.
      while(start < line.length()) {
         int end = line.indexOf(' ', start);
         if (end < 0) {
            end = line.length();
         }

         if (end > start) {
            numbers.addElement(Integer.valueOf(line.substring(start, end)));
         }

         start = end + 1;
      }

      int[] result = new int[numbers.size()];
      for(int i = 0; i < result.length; ++i) {
         result[i] = ((Integer)numbers.elementAt(i)).intValue();
      }

      return result;
   }

   /** The frame, counting past the end of the group from its start again; null in an empty group. */
   private Frame frame(int group, int frame) {
      int count = this.frames[group].length;
      // The double modulo keeps negative numbers in range: in a 4-frame group, frame -1 is frame 3
      // and frame 5 is frame 1.
      return count == 0 ? null : this.frames[group][(frame % count + count) % count];
   }

   /** Draws a frame of the group at (x, y) with the image transform t; an empty group draws nothing. */
   public final void draw(Graphics g, int group, int frame, int x, int y, int t) {
      Frame f = this.frame(group, frame);
      // Zero-sized frames draw nothing and do not force the image to unpack.
      if (f != null && f.w > 0 && f.h > 0) {
         if (this.image == null) {
            try {
               this.unpack();
            } catch (IOException e) {
               throw new RuntimeException(e.toString());
            }
         }

         g.drawRegion(this.image, f.u, f.v, f.w, f.h, t, x + f.x, y + f.y, Graphics.TOP | Graphics.LEFT);
      }
   }

   /** Left edge of the frame. */
   public final int getOriginX(int group, int frame) {
      Frame f = this.frame(group, frame);
      // An empty group reads as 0 here and in the other size getters.
      return f == null ? 0 : f.x;
   }

   /** Top edge of the frame. */
   public final int getOriginY(int group, int frame) {
      Frame f = this.frame(group, frame);
      return f == null ? 0 : f.y;
   }

   /** Left edge of the frame measured from its centre. */
   public final int getOriginX(int group, int frame, int t) {
      // This comes to minus half the width, so width 13 gives -6.
      return this.getOriginX(group, frame) - this.getPivotX(group, frame);
   }

   /** Top edge of the frame measured from its centre. */
   public final int getOriginY(int group, int frame, int t) {
      return this.getOriginY(group, frame) - this.getPivotY(group, frame);
   }

   /** Centre of the frame. */
   public final int getPivotX(int group, int frame) {
      // An origin of -8 and width 17 give -8 + 8 = 0. The division rounds toward zero.
      return this.getOriginX(group, frame) + this.getWidth(group, frame) / 2;
   }

   public final int getPivotY(int group, int frame) {
      return this.getOriginY(group, frame) + this.getHeight(group, frame) / 2;
   }

   public final int getWidth(int group, int frame) {
      Frame f = this.frame(group, frame);
      return f == null ? 0 : f.w;
   }

   public final int getHeight(int group, int frame) {
      Frame f = this.frame(group, frame);
      return f == null ? 0 : f.h;
   }
}
