package unnamed;

import application.Messages;

public final class ConfirmDialog extends LinkAction {
  
  private String text;
  private ConfirmDialog(String text, boolean showCheckbox, String label) {
      super(1, showCheckbox, label, null);
      this.text = text;
  }
  
  /**
   * Clears the panel menu and offers only key 200, with message 99 as its label. That is the only
   * key acceptsKey allows.
   */
  public final void populateMenu(ContextMenuPanel panel) {
      panel.setMenu((Menu) null);
      panel.setTitle(200, Messages.getMessage(99));
  }
  
  public final boolean acceptsKey(int keyCode) {
      if(keyCode == 200)
          return true;
      
      return false;
  }

  /**
   * The stored text is handed to the platform as a URL.
   */
  public final void execute(MainCanvas canvas) {
      canvas.openUrl(this.text);
  }

  ConfirmDialog(String text, boolean showCheckbox, String label, ContextMenuPanel panel) {
      this(text, showCheckbox, label);
  }
}
