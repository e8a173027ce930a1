/*
 * Shows an on-screen keyboard of four rows of nine characters over a background image and builds a
 * name of up to 12 characters. A press or drag moves the highlighted cell, and a release on the
 * cell that is already selected appends its character. The left soft button is command 5, which
 * pops to the previous screen, while the input is empty and command 13, delete, while it holds
 * text. Command 4 stores the text through DataStore, returns home and runs an update.
 */
package application;

import javax.microedition.lcdui.Image;

import unnamed.BlockingScreen;
import unnamed.MainCanvas;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.Screen;
import unnamed.TextLayout;

public class TextInputScreen extends Screen implements EventHandler {
   private Image keyboardImage;
   private StringBuffer input = new StringBuffer();
   private char[][] keyGrid = new char[][]{{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'}, {'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R'}, {'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0'}, {'1', '2', '3', '4', '5', '6', '7', '8', '9'}};
   private int selectedRow = 0;
   private int selectedCol = 0;

   public TextInputScreen(MainCanvas controller) {
      super(controller);
   }

   public final void onDestroy() {
      this.input = null;
      this.keyGrid = null;
   }

   public final void onShow() {
      // The image lives only while the screen is shown, since onHide releases it.
      this.keyboardImage = DrawUtils.loadImage("teclado");
   }

   public final void onHide() {
      this.keyboardImage = null;
   }

   public final void onStart() {
   }

   public final void onStop() {
   }

   public final void onPaint() {
      DrawUtils.drawImage(this.graphics, this.keyboardImage, 0, 0);
      String title = Messages.getMessage(33);
      TextLayout titleFont;
      int titleHeight = (titleFont = AppScreens.getBoldFont()).getLineHeight();
      DrawUtils.drawClippedText(this.graphics, title, titleFont, 16777215, 0, 0, 360, titleHeight, 2);
      String prompt = Messages.getMessage(42);
      TextLayout promptFont;
      String wrapped = (promptFont = AppScreens.getNormalFont()).wrapText(prompt, 340);
      promptFont.setTextColor(16777215);
      promptFont.drawWrappedText(wrapped, 10, 50, 0, 2);
      String text = this.input.toString();
      TextLayout inputFont;
      int inputHeight = (inputFont = AppScreens.getBoldFont()).getLineHeight();
      // The input text is drawn in a box at (56, 229), 243 pixels wide.
      DrawUtils.drawClippedText(this.graphics, text, inputFont, 0, 56, 229, 243, inputHeight, 2);
      // Key cells are 38 wide and 41 high, starting at (10, 306)
      int keyX = 10 + 38 * this.selectedCol;
      int keyY = 306 + 41 * this.selectedRow;
      DrawUtils.drawBorder(this.graphics, 16711680, keyX, keyY, 36, 37, 1);
   }

   public final void layout(ContextMenuPanel panel) {
      panel.setLeftButton(5, AppScreens.getLabel(5));
      panel.setRightButton(4, AppScreens.getLabel(4));
   }

   public final int getState() {
      return 31;
   }

   private void refresh() {
      this.onPaint();
      this.app.flushGraphics();
   }

   public final void onEvent(int command, Object data) {
      if(command == 5) {
         this.app.popToPrevious();
      } else if(command == 13) {
         // Removes the last character. When the input becomes empty, the left button returns
         // from delete (13) to label 5.
         this.input.setLength(this.input.length() - 1);
         if(this.input.length() == 0) {
            ContextMenuPanel panel;
            (panel = this.app.getOverlay()).setLeftButton(5, AppScreens.getLabel(5));
            panel.paint(this);
         }

         this.refresh();
      } else if(command == 4) {
         // An empty name is refused with a text dialog and nothing is stored.
         if(this.input.length() == 0) {
            BlockingScreen.showTextDialog(this.app, Messages.getMessage(100), 1, 0, 4);
            return;
         }

         try {
            // When the stored version is not 99, the store is reset and 99 is written before the
            // name.
            if(GameConfig.getStoredVersion() != 99) {
               DataStore.reset();
               DataStore.writeString((byte)5, String.valueOf(99));
            }

            DataStore.writeString((byte)7, this.input.toString());
            DataStore.writeString((byte)8, "0");
            DataStore.save();
         } catch (Throwable e) {
            // A failed save is only printed, and the screen still goes home.
            e.printStackTrace();
         }

         this.app.popToHome();
         // The tip is shown only when runUpdate returns 0 and tip flag 2 equals 1.
         if(BlockingScreen.runUpdate(this.app) == 0) {
            GameConfig.loadConfig();
            if(GameConfig.getTipFlag(2) == 1) {
               AppScreens.showTipOnce((byte)10);
               return;
            }
         }
      }

   }

   public final void onTap(int x, int y) {
      x -= 10;
      y -= 306;
      // After the shift, x is 1 to 339 and y is 1 to 160, so the column stays within 0 to 8 and
      // the row within 0 to 3. A tap at (100, 400) becomes (90, 94), which gives column 2, row 2,
      // the letter U.
      if(x > 0 && x < 340 && y > 0 && y < 161) {
         this.selectedCol = x / 38;
         this.selectedRow = y / 41;
         this.refresh();
      }

   }

   public final void onDrag(int x, int y, int dx, int dy) {
      x -= 10;
      y -= 306;
      if(x > 0 && x < 340 && y > 0 && y < 161) {
         int oldCol = this.selectedCol;
         // The cell under the finger is drawn as highlighted and then the saved selection is
         // restored, so dragging alone never changes the selection.
         int oldRow = this.selectedRow;
         this.selectedCol = x / 38;
         this.selectedRow = y / 41;
         this.refresh();
         this.selectedCol = oldCol;
         this.selectedRow = oldRow;
      }

   }

   public final void onRelease(int x, int y) {
      x -= 10;
      y -= 306;
      if(x > 0 && x < 340 && y > 0 && y < 161) {
         int oldCol = this.selectedCol;
         int oldRow = this.selectedRow;
         this.selectedCol = x / 38;
         this.selectedRow = y / 41;
         // A press selects a cell through onTap, so a press and release on the same cell appends
         // that character. A release on a different cell only moves the selection.
         if(oldCol == this.selectedCol && oldRow == this.selectedRow && this.input.length() < 12) {
            this.input.append(this.keyGrid[this.selectedRow][this.selectedCol]);
            // The first character switches the left button to delete (13).
            if(this.input.length() == 1) {
               ContextMenuPanel panel;
               (panel = this.app.getOverlay()).setLeftButton(13, AppScreens.getLabel(13));
               panel.paint(this);
            }
         }

         this.refresh();
      }

   }
}
