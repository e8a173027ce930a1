package application;

import java.util.Vector;

final class ItemGroupList {
   Vector items;
   private final BallListCanvas owner;

   ItemGroupList(BallListCanvas owner) {
      this.owner = owner;
      this.items = new Vector(3);
   }

   // adds the service to the group with its line number, creating the group if needed
   final void addItem(TrainService t) {
      // index is a byte, so the search assumes at most 127 groups.
      byte index = 0;

      boolean found = false;
      ItemGroup s;
      while (index < items.size() && !found) {
         s = (ItemGroup)this.items.elementAt(index);
         if(t.getLineNumber() == s.id) found = true;
         else ++index;
      }

      if(found) {
         ((ItemGroup)this.items.elementAt(index)).addEntry(t);
      } else {
         // A new group takes its plan and highlight flags from the service that creates it.
         ItemGroup group;
         (group = new ItemGroup(this.owner, t.getLineNumber(),
          t.isFromPlan(), t.isHighlighted())).addEntry(t);
         this.items.addElement(group);
      }

   }
}
