package unnamed;

/**
 * Told when an already focused row of an ItemList is clicked.
 */
public interface RowClickListener {
  void onRowClick(int index, ListItem item);
}
