package scribble;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

/**
 * ConfirmKeyListener is a key listener for the confirmation.
 */

class ConfirmKeyListener extends KeyAdapter {
	/**
	 * The window named as the source of the synthetic closing event.
	 */
	private final Window parent;
	private final ScribblePopupMessage owner;
/**
 * Creates the listener for the given popup and the window it closes.
 */
ConfirmKeyListener(ScribblePopupMessage owner, Window parent) {
	super();
	this.owner = owner;
	this.parent = parent;
}
/**
 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
 */
public void keyTyped(KeyEvent e) {
	char ch = e.getKeyChar();

	// Accepts both CR and LF, since the Enter key may report either.
	if ((ch == '\r') || (ch == '\n')) {
		WindowEvent we =
			new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
		owner.windowClosing(we);
		// Set again after windowClosing, which already sets it, so the waiting prompt returns.
		ScribblePopupMessage.answered = true;

	}
}
}
