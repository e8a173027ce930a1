package application;

import java.util.Vector;

final class ItemGroupList {
   Vector items;
   private final BallListCanvas owner;

   ItemGroupList(BallListCanvas owner) {
      this.owner = owner;
      this.items = new Vector(3);
   }

   // adds the match to the group of its tournament, creating the group if needed
   final void addItem(TrainService match) {
      // index is a byte, so the search assumes at most 127 groups.
      byte index = 0;

      boolean found = false;
      ItemGroup s;
      while (index < items.size() && !found) {
         s = (ItemGroup)this.items.elementAt(index);
         if(match.getTournamentId() == s.tournamentId) found = true;
         else ++index;
      }

      if(found) {
         ((ItemGroup)this.items.elementAt(index)).addEntry(match);
      } else {
         // A new group takes its live-list and calendar flags from the match that creates it.
         ItemGroup group;
         (group = new ItemGroup(this.owner, match.getTournamentId(),
          match.isFromLiveList(), match.isFromCalendar())).addEntry(match);
         this.items.addElement(group);
      }

   }
}
