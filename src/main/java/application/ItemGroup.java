/*
 * Collects one tournament's matches into DayGroup buckets keyed by calendar date, then flattens
 * them into a slice of an Item array. addEntry searches the days in order for a date key equal to
 * the match's and starts a new DayGroup when none matches. countItems must agree with fillItems so
 * callers can size the array before filling it. Both count one extra label item when the group
 * came from the live list or the calendar.
 */
package application;

import java.util.Calendar;
import java.util.Vector;

import unnamed.DataStore;

/**
 * Holds one tournament's matches grouped into days by kick-off date.
 */
final class ItemGroup {
   short tournamentId;
   private Vector days;
   private boolean fromLiveList;
   private boolean fromCalendar;
   private final BallListCanvas owner;

   ItemGroup(BallListCanvas owner, short tournamentId, boolean fromLiveList, boolean fromCalendar) {
      this.owner = owner;
      this.tournamentId = tournamentId;
      this.days = new Vector(10);
      this.fromLiveList = fromLiveList;
      this.fromCalendar = fromCalendar;
   }

   final void addEntry(TrainService match) {
      byte index = 0;
      boolean found = false;

      while(index < this.days.size() && !found) {
         DayGroup group = (DayGroup)this.days.elementAt(index);
         // The key depends only on the match, so every pass through the loop computes the same
         // value.
         Calendar calendar = DataStore.toCalendar(match.getKickOffTime());
         BallListCanvas.dateScratch.day = (byte)calendar.get(Calendar.DAY_OF_MONTH);
         BallListCanvas.dateScratch.month = (byte)(calendar.get(Calendar.MONTH) + 1);
         BallListCanvas.dateScratch.year = (short)calendar.get(Calendar.YEAR);
         // Date key in the form yyyymmdd
         long dateKey = BallListCanvas.dateScratch.year * 10000 + BallListCanvas.dateScratch.month * 100 + BallListCanvas.dateScratch.day;
         // A day's key is compared with the match's key as a whole number, so the day, month and
         // year must all be equal.
         if(group.dateKey == dateKey) {
            found = true;
         } else {
            ++index;
         }
      }

      if(found) {
         ((DayGroup)this.days.elementAt(index)).add(match);
      } else {
         // Days are appended in the order their first match arrives.
         DayGroup group;
         (group = new DayGroup(this.owner, match.getKickOffTime())).add(match);
         this.days.addElement(group);
      }
   }

   final void fillItems(Item[] items, int offset) {
      // One label item is added for a live-list or calendar group, which countItems mirrors.
      if(this.fromLiveList || this.fromCalendar) {
         // offset moves past the label, so the days fill the slots after it.
         items[offset++] = new LabelItem(this.owner, GameConfig.getTournamentName(this.tournamentId));
      }

      int filled = 0;

      for(int i = 0; i < this.days.size(); ++i) {
         DayGroup group;
         (group = (DayGroup)this.days.elementAt(i)).fillItems(items, offset + filled);
         // Each day's count sets where the next day starts writing, so items needs at least offset
         // + countItems() slots.
         filled += group.count();
      }

   }

   final int countItems() {
      int total = 0;

      for(byte i = 0; i < this.days.size(); ++i) {
         total += ((DayGroup)this.days.elementAt(i)).count();
      }

      if(this.fromLiveList || this.fromCalendar) {
         ++total;
      }

      return total;
   }
}
