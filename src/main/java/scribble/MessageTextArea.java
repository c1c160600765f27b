package scribble;

import java.awt.TextArea;

/**
 * MessageTextArea subclasses the TextArea so that it can't receive focus.
 */

class MessageTextArea extends TextArea {
	/**
	 * Stored but not read in this class.
	 */
	private final ScribblePopupMessage owner;
/**
 * Creates the text area with the given text, rows, columns and scrollbar setting.
 */
MessageTextArea(ScribblePopupMessage owner, String message, int rows, int columns, int scrollbars) {
	super(message, rows, columns, scrollbars);
	this.owner = owner;
}
/**
 * @see java.awt.Component#isFocusTraversable()
 */
public boolean isFocusTraversable() {
	return false;
}
}
