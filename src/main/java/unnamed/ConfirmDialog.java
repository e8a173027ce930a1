package unnamed;

import application.Messages;

public final class ConfirmDialog extends LinkAction {
  
  private String url;
  private ConfirmDialog(String url, boolean confirm, String confirmText) {
      super(1, confirm, confirmText, null);
      this.url = url;
  }
  
  /**
   * Clears the panel menu and offers only key 200, with message 99 as its label. That is the only
   * key acceptsCommand allows.
   */
  public final void populateMenu(ContextMenuPanel panel) {
      panel.setMenu(null);
      panel.setLeftButton(200, Messages.getMessage(99));
  }
  
  public final boolean acceptsCommand(int command) {
      if(command == 200)
          return true;
      
      return false;
  }

  /**
   * The stored text is handed to the platform as a URL.
   */
  public final void execute(MainCanvas canvas) {
      canvas.openUrl(this.url);
  }

  ConfirmDialog(String url, boolean confirm, String confirmText, ContextMenuPanel panel) {
      this(url, confirm, confirmText);
  }
}
