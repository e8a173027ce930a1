/*
 * Loads a category's tables from the data store, shows one at a time with left and right arrows
 * that cycle through them, and pages each table 15 rows at a time with a scroll bar. args holds
 * the category id as a Short, the title, and optionally an ItemData array of links. The links fill
 * a context menu and are matched by command id in onEvent. onShow creates items and scrollBar, so
 * it must run before painting or input. getState sets 12 when there is more than one table, 1 when
 * past the first page and 2 when before the last, and those bits pick the arrow images.
 */
package application;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BlockingScreen;
import unnamed.MainCanvas;
import unnamed.ArrowListener;
import unnamed.ContextMenuPanel;
import unnamed.DataStore;
import unnamed.DrawUtils;
import unnamed.EventHandler;
import unnamed.MenuItem;
import unnamed.PopupMenu;
import unnamed.RichTextPanel;
import unnamed.Screen;
import unnamed.ScrollBar;
import unnamed.TableWidget;
import unnamed.TagParser;
import unnamed.TextLayout;

public class ItemBrowser extends Screen implements EventHandler, ArrowListener {
   private short categoryId;
   private TableWidget[] items;
   private int selectedIndex;
   private ScrollBar scrollBar;
   private String itemName;
   private String title;
   private Image leftArrowOff;
   private Image leftArrowOn;
   private Image rightArrowOff;
   private Image rightArrowOn;
   private boolean dragging = false;
   private int dragOffset = 0;
   private PopupMenu menu;
   private ItemData[] links = null;

   /**
    * The links in args[2] are used only when args has more than two entries and the category id is
    * non-zero. Otherwise no context menu is built.
    */
   public ItemBrowser(MainCanvas controller, Object[] args) {
      super(controller);
      this.categoryId = (Short)args[0];
      this.title = (String)args[1];
      if(args.length > 2 && this.categoryId != 0) {
         this.links = (ItemData[])args[2];
      }

      if(this.links != null) {
         this.menu = new PopupMenu(this.app);

         for(int i = 0; i < this.links.length; ++i) {
            // Links of kind 5 get no menu entry, but onEvent still matches them by commandId.
            if(this.links[i].kind != 5) {
               this.menu.addItem(new MenuItem(this.links[i].commandId, null, this.links[i].text, null));
            }
         }

         // When every link is of kind 5 the menu is empty, so it is dropped and no empty context
         // menu is offered.
         if(this.menu.getItemCount() == 0) {
            this.menu = null;
         }
      } else {
         this.menu = null;
      }

   }

   public final void onShow() {
      try {
         Image onImage = DrawUtils.loadImage("fixture_flechas_on");
         // Each arrow image holds two arrows side by side. Its left half becomes the left arrow
         // and its right half the right arrow.
         this.leftArrowOn = Image.createImage(onImage, 0, 0, onImage.getWidth() / 2, onImage.getHeight(), Sprite.TRANS_NONE);
         this.rightArrowOn = Image.createImage(onImage, onImage.getWidth() / 2, 0, onImage.getWidth() / 2, onImage.getHeight(), Sprite.TRANS_NONE);
         Image offImage = DrawUtils.loadImage("fixture_flechas_off");
         this.leftArrowOff = Image.createImage(offImage, 0, 0, offImage.getWidth() / 2, offImage.getHeight(), Sprite.TRANS_NONE);
         this.rightArrowOff = Image.createImage(offImage, offImage.getWidth() / 2, 0, offImage.getWidth() / 2, offImage.getHeight(), Sprite.TRANS_NONE);
      } catch (Throwable e) {
         // Any failure while loading or cutting the images is turned into an IllegalStateException
         // that carries a message text.
         throw new IllegalStateException(Messages.getMessage(2));
      }

      // Tables are reloaded on every show. A selectedIndex left from an earlier show is kept
      // unless it is now out of range.
      this.items = loadItems(this.categoryId);
      if(this.items.length > 0) {
         if(this.items.length <= this.selectedIndex) {
            this.selectedIndex = 0;
         }

         this.scrollBar = new ScrollBar();
         this.scrollBar.setPosition(340, 105);
         this.scrollBar.setSize(18, 465);
         this.scrollBar.setPagesForLength(15, this.items[this.selectedIndex].getRowCount());
         this.scrollBar.setTrackColor(13092807);
         this.scrollBar.setThumbColor(16549639);
         this.updateItemName();
      } else {
         // A category with no tables is treated as an error, so later code can rely on items being
         // non-empty.
         throw new IllegalStateException(Messages.getMessage(7));
      }
   }

   public final void onHide() {
   }

   public final void onPaint() {
      AppScreens.clearBackground();
      if(this.items != null && this.items.length != 0) {
         AppScreens.drawTitleBar(this.graphics, this.title, 0, 0, 360, 360);
         DrawUtils.fillGradient(this.graphics, 7643233, 5732425, 2, 38, 356, 32);
         TextLayout font = AppScreens.getNormalFont();
         // The value from getTextColor is handed back to setTextColor once the white name is
         // drawn.
         int oldColor = font.getTextColor();
         font.setTextColor(16777215);
         font.drawAlignedText(this.itemName, 2, 38 + (32 - font.getLineHeight()) / 2, 356, 2);
         font.setTextColor(oldColor);
         this.drawArrows(this.getState());
         this.items[this.selectedIndex].paintHeader(this.graphics, 0, 70);
         // If getHeight returns the 465 set in onShow, bottom is 31 + 465 + 6 = 502.
         int bottom = 31 + this.scrollBar.getHeight() + 6;
         this.graphics.setColor(16777215);
         this.graphics.fillRect(this.scrollBar.getX(), 70, this.scrollBar.getWidth() + 2, bottom);
         // Fills from bottom down to the top of the overlay, taking 640 as the screen height.
         this.graphics.fillRect(0, bottom, 360, 640 - this.app.getOverlayHeight() - bottom);
         this.graphics.setColor(6975339);
         this.graphics.fillRect(this.scrollBar.getX() - 2, 72, this.scrollBar.getWidth() + 2, 31);
         this.redrawSelection();
      }
   }

   // Bit 4 of the state lights the left arrow, bit 8 the right one
   private void drawArrows(int state) {
      if((state & 4) == 4) {
         DrawUtils.drawImage(this.graphics, this.leftArrowOn, 7, 42);
      } else {
         DrawUtils.drawImage(this.graphics, this.leftArrowOff, 7, 42);
      }

      if((state & 8) == 8) {
         DrawUtils.drawImage(this.graphics, this.rightArrowOn, 309, 42);
      } else {
         DrawUtils.drawImage(this.graphics, this.rightArrowOff, 309, 42);
      }

   }

   private void redrawSelection() {
      synchronized(this.graphics) {
         // Locking on graphics keeps the rows and the scroll bar drawn together against any other
         // code that locks the same object. The rows are drawn from the current page to page + 15.
         this.items[this.selectedIndex].paintRows(this.graphics, 0, 103, this.scrollBar.getPage(), this.scrollBar.getPage() + 15);
         this.scrollBar.paint(this.graphics);
      }
   }

   public final void onStart() {
   }

   public final void onStop() {
   }

   public final int getState() {
      // For example, three tables on page 0 of 2 give 12 | 0 | 2 = 14. A single table with one
      // page gives 0.
      return this.items == null?0:(this.items.length == 0?0:(this.items.length > 1?12:0) | (this.scrollBar.getPage() > 0?1:0) | (this.scrollBar.getPage() < this.scrollBar.getPages() - 1?2:0));
   }

   private static TableWidget[] loadItems(short category) {
      byte[] data;
      // A missing record is read as empty, which yields no tables, and onShow then throws.
      if((data = DataStore.readRecord((byte)9, category)) == null) {
         data = new byte[0];
      }

      TagParser parser = new TagParser(DrawUtils.bytesToString(data, 0, data.length));
      Vector grids = new Vector();

      // Each tag found starts one grid, and parsing stops when nextTagAny returns -1.
      while(parser.nextTagAny() != -1) {
         grids.addElement(RichTextPanel.parseGrid(parser));
      }

      TableWidget[] result = new TableWidget[grids.size()];
      grids.copyInto(result);

      for(int i = 0; i < result.length; ++i) {
         // Columns are fitted to 340 pixels, which is the x where the scroll bar begins.
         result[i].layoutColumns(340);
      }

      return result;
   }

   private void updateItemName() {
      this.itemName = this.items[this.selectedIndex].getTitle();
   }

   public final void onDestroy() {
   }

   public final void onEvent(int command, Object data) {
      boolean handled = false;
      if(this.links != null) {
         int index = 0;

         // The first link whose commandId equals the command wins. These are the ids given to the
         // menu items.
         while(!handled && index < this.links.length) {
            if(command == this.links[index].commandId) {
               // Passes the matched link's kind and target, along with the title and the whole
               // link array.
               AppScreens.dispatchAction(1, this.links[index].kind, this.links[index].targetId, this.title, this.links);
               handled = true;
            }

            ++index;
         }
      }

      if(!handled) {
         switch(command) {
         // Commands 3 and 6 are the ids of menu items added in layout.
         case 3:
            AppScreens.showMessage(157);
            return;
         case 6:
            // Uses record kind 9 and the category id, the same pair that loadItems reads from the
            // data store.
            BlockingScreen.processServerResponseCode(this.app, new EventRecord[]{new EventRecord((byte)9, this.categoryId)}, this.categoryId);
            return;
         default:
            AppScreens.handleCommand(command, data);
         }
      }
   }

   public final void layout(ContextMenuPanel panel) {
      // The configuration is reloaded before isReducedMenu is checked, so the menu follows the
      // current settings.
      GameConfig.loadConfig();
      PopupMenu popup = new PopupMenu(this.app);
      popup.addItem(new MenuItem(6, null, AppScreens.getLabel(6), null));
      popup.addItem(new MenuItem(11, null, AppScreens.getLabel(11), null));
      if(!GameConfig.isReducedMenu()) {
         popup.addItem(new MenuItem(3, null, AppScreens.getLabel(3), null));
      }

      panel.setMenu(popup);
      panel.setLeftButton(14, AppScreens.getLabel(14));
      panel.setRightButton(7, AppScreens.getLabel(7));
      // The context menu may be null when there are no usable links.
      panel.setContextMenu(this.menu);
      panel.setCallback(this);
   }

   public final void repaintArrows(int state) {
      this.drawArrows(state);
      // Only the strip holding the arrows is flushed.
      this.app.flushGraphics(7, 42, 356, 45);
   }

   public final void onTap(int x, int y) {
      int zone;
      if((zone = this.scrollBar.zoneAt(x, y)) != ScrollBar.ZONE_NONE) {
         if(zone == ScrollBar.ZONE_BEFORE) {
            this.scrollBar.previousPage();
         } else if(zone == ScrollBar.ZONE_AFTER) {
            this.scrollBar.nextPage();
         }

         this.redrawSelection();
         this.app.flushGraphics();
      } else if(DrawUtils.isPointInRect(x, y, -43, -8, this.leftArrowOff.getWidth() + 100, this.leftArrowOff.getHeight() + 100)) {
         if(this.items.length > 1) {
            this.app.vibrate(5);
            this.animateSwap(7, 42, this.leftArrowOn, this.leftArrowOff);
            // Wraps around, so going left from table 0 selects the last table.
            this.selectedIndex = this.selectedIndex > 0?this.selectedIndex - 1:this.items.length - 1;
            this.updateItemName();
            this.scrollBar.setPagesForLength(15, this.items[this.selectedIndex].getRowCount());
            // The new table has its own row count, so paging restarts from the top.
            this.scrollBar.setPage(0);
            this.onPaint();
            this.app.flushGraphics();
         }
      } else if(DrawUtils.isPointInRect(x, y, 259, -8, this.rightArrowOff.getWidth() + 100, this.rightArrowOff.getHeight() + 100) && this.items.length > 1) {
         this.app.vibrate(5);
         this.animateSwap(309, 42, this.rightArrowOn, this.rightArrowOff);
         // Wraps around, so going right from the last table selects table 0.
         this.selectedIndex = this.selectedIndex < this.items.length - 1?this.selectedIndex + 1:0;
         this.updateItemName();
         this.scrollBar.setPagesForLength(15, this.items[this.selectedIndex].getRowCount());
         this.scrollBar.setPage(0);
         this.onPaint();
         this.app.flushGraphics();
      }

   }

   private void animateSwap(int x, int y, Image onImage, Image offImage) {
      DrawUtils.animateFrames(this.app, x, 42, new Image[]{offImage, onImage}, 3, 100L);
   }

   public final void onDrag(int x, int y, int dx, int dy) {
      if(this.items.length != 0) {
         // Once a drag has grabbed the scroll bar, each later move jumps straight to the page
         // under the pointer.
         if(this.dragging) {
            int page;
            if((page = this.scrollBar.pageAt(x, y)) != this.scrollBar.getPage()) {
               this.scrollBar.setPage(page);
               this.redrawSelection();
               this.app.flushGraphics();
            }

         } else {
            int zone = this.scrollBar.zoneAt(x, y);
            if(zone != ScrollBar.ZONE_NONE) {
               // The thumb keeps the highlight color until onRelease restores the normal one.
               this.scrollBar.setThumbColor(16768426);
               this.dragging = true;
               if(zone == ScrollBar.ZONE_BEFORE) {
                  this.scrollBar.previousPage();
               } else if(zone == ScrollBar.ZONE_AFTER) {
                  this.scrollBar.nextPage();
               }

               this.redrawSelection();
               this.app.flushGraphics();
            } else {
               TableWidget table = this.items[this.selectedIndex];
               boolean scrolled = true;
               // dy adds up across drag events and resets only after a page turn. Moves of 12, 12
               // and 10 reach 34, which is over 31, so the table goes back one page.
               this.dragOffset += dy;
               if(DrawUtils.isPointInRect(x, y, table.getX(), table.getY(), table.getWidth(), table.getHeight())) {
                  if(this.dragOffset > 31) {
                     this.scrollBar.previousPage();
                  } else if(this.dragOffset < -31) {
                     this.scrollBar.nextPage();
                  } else {
                     scrolled = false;
                  }

                  if(scrolled) {
                     this.dragOffset = 0;
                     this.redrawSelection();
                     this.app.flushGraphics();
                  }

               }
            }
         }
      }
   }

   public final void onRelease(int x, int y) {
      if(this.dragging) {
         this.scrollBar.setThumbColor(16549639);
         // Ends the scroll-bar drag so the next drag tests zones again. Only the scroll bar's area
         // is repainted.
         this.dragging = false;
         this.scrollBar.paint(this.graphics);
         this.app.flushGraphics(this.scrollBar.getX(), this.scrollBar.getY(), this.scrollBar.getWidth(), this.scrollBar.getHeight());
      }
   }
}
