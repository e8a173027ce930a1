package unnamed;

/**
 * An action found in a text (see ItemList.parseAction). It offers a button on the bar; when
 * confirm is set the caller asks for confirmation with confirmText as the question.
 */
public abstract class LinkAction {
  public boolean confirm;
  public String confirmText;

  protected LinkAction(int type, boolean confirm, String confirmText, ContextMenuPanel panel) {
      this.confirm = confirm;
      this.confirmText = confirmText;
  }

  public abstract void populateMenu(ContextMenuPanel panel);

  public abstract boolean acceptsCommand(int command);

  public abstract void execute(MainCanvas canvas);
}
