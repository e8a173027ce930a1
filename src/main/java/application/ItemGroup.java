package application;

import java.util.Calendar;
import java.util.Vector;

import unnamed.DataStore;

/**
 * Holds one category's services grouped into days by departure date.
 */
final class ItemGroup {
   short id;
   private Vector entries;
   private boolean hasHeader;
   private boolean hasFooter;
   private final BallListCanvas owner;

   ItemGroup(BallListCanvas owner, short id, boolean hasHeader, boolean hasFooter) {
      this.owner = owner;
      this.id = id;
      this.entries = new Vector(10);
      this.hasHeader = hasHeader;
      this.hasFooter = hasFooter;
   }

   final void addEntry(TrainService service) {
      byte index = 0;
      boolean found = false;

      while(index < this.entries.size() && !found) {
         DayGroup group = (DayGroup)this.entries.elementAt(index);
         Calendar calendar = DataStore.toCalendar(service.getDepartureTime());
         // Writes the date parts into shared state as a side effect.
         BallListCanvas.sharedState.day = (byte)calendar.get(5);
         BallListCanvas.sharedState.month = (byte)(calendar.get(2) + 1);
         BallListCanvas.sharedState.year = (short)calendar.get(1);
         // Date key in the form yyyymmdd
         long dateKey = BallListCanvas.sharedState.year * 10000 + BallListCanvas.sharedState.month * 100 + BallListCanvas.sharedState.day;
         if(group.dateKey == dateKey) {
            found = true;
         } else {
            ++index;
         }
      }

      if(found) {
         ((DayGroup)this.entries.elementAt(index)).add(service);
      } else {
         // Days are appended in the order their first service arrives.
         DayGroup group;
         (group = new DayGroup(this.owner, service.getDepartureTime())).add(service);
         this.entries.addElement(group);
      }
   }

   final void fillItems(Item[] items, int offset) {
      // One label item is added when there is a header or a footer, which countItems mirrors.
      if(this.hasHeader || this.hasFooter) {
         items[offset++] = new LabelItem(this.owner, GameConfig.getNameById(this.id));
      }

      int filled = 0;

      for(int i = 0; i < this.entries.size(); ++i) {
         DayGroup group;
         (group = (DayGroup)this.entries.elementAt(i)).fillItems(items, offset + filled);
         filled += group.count();
      }

   }

   /**
    * Must agree with fillItems, since callers size the item array from it.
    */
   final int countItems() {
      int total = 0;

      for(byte i = 0; i < this.entries.size(); ++i) {
         total += ((DayGroup)this.entries.elementAt(i)).count();
      }

      if(this.hasHeader || this.hasFooter) {
         ++total;
      }

      return total;
   }
}
