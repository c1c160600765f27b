package scribble;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Remembers where a stroke starts on the Scribble canvas
class MousePressListener extends MouseAdapter {
	private final Scribble scribble;

	MousePressListener(Scribble scribble) {
		this.scribble = scribble;
	}

	@Override
	public void mousePressed(MouseEvent me) {
		// Sets the stroke origin, so the first drag segment starts at the press point rather than
		// at the previous stroke's end.
		scribble.last_x = me.getX();
		scribble.last_y = me.getY();
	}
}
