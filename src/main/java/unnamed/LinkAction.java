package unnamed;

/**
 * An action found in a text (see ItemList.parseAction). It offers a button on the bar; when
 * closeAfter is set the caller asks for confirmation with label as the question.
 */
public abstract class LinkAction {
  public boolean closeAfter;
  public String label;

  protected LinkAction(int type, boolean closeAfter, String label, ContextMenuPanel panel) {
      this.closeAfter = closeAfter;
      this.label = label;
  }

  public abstract void populateMenu(ContextMenuPanel panel);

  public abstract boolean acceptsKey(int keyCode);

  public abstract void execute(MainCanvas canvas);
}
