/*
 * A one-field text entry form: its OK command passes the entered text to the owning MenuScreen's
 * showMessage, and the optional cancel command returns to that screen's main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class TextInputForm extends Form implements CommandListener {

	private Command okCommand;
	private Command cancelCommand;
	private TextField inputField;
	private MenuScreen owner;
	
	public TextInputForm(MenuScreen owner, String title, String fieldDefaultLabel, String fieldDefaultValue, int maxChars, int constraints, String okText, String cancelText, boolean addCancelButton) {
		super(title);
		this.owner = owner;
		
		inputField = new TextField(fieldDefaultLabel, fieldDefaultValue, maxChars, constraints);		
		append(inputField);
		
		okCommand = new Command(okText, Command.OK, 0);
		addCommand(okCommand);
		
		if (addCancelButton) {
			// Created with type Command.OK like the OK command; commandAction tells the two apart
			// by identity, not by type.
			cancelCommand = new Command(cancelText, Command.OK, 0);
			addCommand(cancelCommand);
		}
		
		setCommandListener(this);
	}
	
	public final String getText() {
		return inputField.getString();
	}
	
	public final void commandAction(Command c, Displayable d) {
		
		if (c == okCommand) {
			owner.showMessage(getText());
		} else if (c == cancelCommand) {
			owner.showMainMenu();
		}
	}
}
