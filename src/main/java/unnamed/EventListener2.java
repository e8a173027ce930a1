package unnamed;

/**
 * Told when an already focused row of an ItemList is clicked.
 */
public interface EventListener2 {
  void onEvent(int index, ListItem item);
}
