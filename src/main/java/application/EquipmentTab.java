/*
 * Parses a semicolon-separated byte buffer into SquadPlayer records and hands them to a
 * GroupedItemList, which then draws the rows and handles touch input. paintContent draws the
 * column header and then asks the list to repaint. The list exists only after loadEntries has
 * succeeded. Before that, or after a failed parse, the header is drawn alone, input methods return
 * false and getState returns 0. Selecting a row with a non-zero text id sends a screen request
 * that carries that id and the row's name.
 */
package application;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.BaseException;
import unnamed.DrawUtils;
import unnamed.TextLayout;

/**
 * The squad tab shows a list parsed from semicolon-separated records under a five-column
 * header.
 */
final class EquipmentTab extends ScrollableRegion implements ItemSelectionListener {
   GroupedItemList list;
   private final EquipmentScreen owner;

   EquipmentTab(EquipmentScreen owner) {
      super(owner);
      this.owner = owner;
      this.list = null;
   }

   public final void paintContent() {
      EquipmentScreen.getGraphics(this.owner).setColor(6975339);
      EquipmentScreen.getGraphics(this.owner).fillRect(2, 70, 360, 34);
      TextLayout font = AppScreens.getNormalFont();
      int oldColor = font.getTextColor();
      font.setTextColor(16777215);
      // Centers the labels vertically in the 34-pixel band that starts at y 70; a line height of
      // 20 gives 70 + 7 = 77.
      int textY = 70 + (34 - font.getLineHeight()) / 2;
      font.drawString(Messages.getMessage(182), 4, textY);
      font.drawString(Messages.getMessage(183), 206, textY);
      font.drawString(Messages.getMessage(184), 249, textY);
      font.drawString(Messages.getMessage(185), 287, textY);
      font.drawString(Messages.getMessage(186), 314, textY);
      // Puts back the color read before, so later users of the font from getNormalFont are not
      // left with the header color.
      font.setTextColor(oldColor);
      if(this.list != null) {
         this.list.repaint(false);
      }

   }

   public final void paintTab(boolean active) {
      Image tabImage = active?EquipmentScreen.getTabOnImage(this.owner):EquipmentScreen.getTabOffImage(this.owner);
      DrawUtils.drawImage(EquipmentScreen.getGraphics(this.owner), tabImage, 0, 36);
      TextLayout font;
      (font = AppScreens.getNormalFont()).setTextColor(0);
      // The tab label spans the tab image's width and is centered vertically on the image's
      // height.
      font.drawAlignedText(Messages.getMessage(187), 0, 36 + (tabImage.getHeight() - font.getLineHeight()) / 2, tabImage.getWidth(), 2);
   }

   /**
    * Without a list (a failed parse) input is not handled.
    */
   public final boolean handlePress(int x, int y) {
      return this.list != null && this.list.handleTap(x, y);
   }

   public final boolean handleDrag(int x, int y, int dx, int dy) {
      return this.list != null && this.list.handleDrag(x, y, dx, dy);
   }

   public final boolean handleRelease(int x, int y) {
      return this.list != null && this.list.handleClick(x, y);
   }

   public final int getState() {
      return this.list != null?this.list.getFlags():0;
   }

   public final void onItemSelected(int index, SquadPlayerRow row) {
      // Rows with detail id 0 open nothing.
      if(row.data.playerTextId != 0) {
         Object[] args;
         (args = new Object[6])[0] = new Byte((byte)7);
         args[1] = new Short((short)row.data.playerTextId);
         args[2] = row.data.name;
         args[3] = "";
         args[4] = null;
         args[5] = new Integer(196);
         AppScreens.request((byte)4, new EventRecord[]{new EventRecord((byte)7, (short)row.data.playerTextId)}, false, args, -1);
      }

   }

   public final void loadEntries(byte[] data) {
      try {
         // Cleared first so that if parsing throws, the tab ends up with no list rather than the
         // previous one.
         this.list = null;
         SquadPlayer[] entries = this.parseEntries(data);
         // The list starts at y 105, just below the header band that ends at 70 + 34 = 104.
         this.list = new GroupedItemList(EquipmentScreen.getApp(this.owner), EquipmentScreen.getGraphics(this.owner), 2, 105, 360, 14, 34, this);
         this.list.setStep(2);
         this.list.setItems(entries);
      } catch (BaseException e) {
         // On failure the error is only printed and list stays null.
         e.printStackTrace();
      }
   }

   // Each record ends with a status and position byte, two player text bytes, age and shirt number
   private SquadPlayer[] parseEntries(byte[] data) throws BaseException {
      // Byte 59 is the ASCII semicolon.
      Vector records = DrawUtils.splitBySemicolon(data, (byte)59);
      SquadPlayer[] entries = new SquadPlayer[records.size()];

      try {
         for(int i = 0; i < records.size(); ++i) {
            byte[] record = (byte[])records.elementAt(i);
            int length = record.length;
            entries[i] = new SquadPlayer();
            // The name is every byte except the last five, which hold the fixed fields read below.
            entries[i].name = DrawUtils.bytesToString(record, 0, length - 5);
            // A record shorter than five bytes makes this index negative, and the resulting
            // ArrayIndexOutOfBoundsException is rethrown as BaseException.
            byte statusPosition = record[length - 5];
            // The high nibble is a status where 0 means fit, and the low nibble is the position.
            // 0x13 gives status 1 and position 3.
            int status = (statusPosition & 240) >> 4;
            entries[i].position = statusPosition & 15;
            entries[i].fit = status == 0;
            int high = record[length - 4] & 255;
            int low = record[length - 3] & 255;
            // Big-endian: a high byte of 0x01 and a low byte of 0x2C give 256 + 44 = 300.
            entries[i].playerTextId = (high << 8) + low;
            // Age and shirt number are taken as signed bytes.
            entries[i].age = record[length - 2];
            // As signed bytes, a stored 0xC8 reads as -56.
            entries[i].shirtNumber = record[length - 1];
         }

         return entries;
      } catch (ArrayIndexOutOfBoundsException e) {
         throw new BaseException("");
      }
   }
}
