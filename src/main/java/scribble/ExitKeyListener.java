package scribble;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * ExitKeyListener is a key listener for the cancel state.
 */

class ExitKeyListener extends KeyAdapter {
	private final ScribblePopupMessage owner;
/**
 * Creates the listener for the given popup.
 */
ExitKeyListener(ScribblePopupMessage owner) {
	super();
	this.owner = owner;
}
/**
 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
 */
public void keyTyped(KeyEvent e) {
	char ch = e.getKeyChar();

	// Enter on the focused Cancel button quits outside the workbench. Inside it, the key does
	// nothing.
	if ((ch == '\r') || (ch == '\n'))
		if (!Scribble.inWorkbench)
			System.exit(-1);
}
}
