package unnamed;

/**
 * Told the screen state (1 up, 2 down, 4 left, 8 right, 0x10 select) by ContextMenuPanel.fireCallback.
 */
public interface ArrowListener {
  void repaintArrows(int state);
}
