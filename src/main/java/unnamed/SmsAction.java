/*
 * Menu action that offers only command 34 as the left button of a ContextMenuPanel and, when run,
 * hands its stored number and text to a new SmsSender along with the canvas.
 */
package unnamed;

import application.AppScreens;
import application.SmsSender;

/**
 * Sends a fixed text to a fixed number, offered as button 34.
 */
public final class SmsAction extends LinkAction {
  private String number;
  private String text;

  SmsAction(int action, String number, String text, boolean confirm, String confirmText, ContextMenuPanel panel) {
      super(0, confirm, confirmText, null);
      this.number = number;
      this.text = text;
  }

  public final void populateMenu(ContextMenuPanel panel) {
      // A null menu leaves button 34 as the panel's only choice.
      panel.setMenu(null);
      panel.setLeftButton(34, AppScreens.getLabel(34));
  }

  public final boolean acceptsCommand(int command) {
      return command == 34;
  }

  public final void execute(MainCanvas canvas) {
      new SmsSender(null).send(canvas, number, text);
  }
}
