/*
 * Draws each mouse drag on the Scribble canvas as a black line from the stored last point to the
 * cursor, publishes that segment, then moves the stored point so successive drags form one stroke.
 */
package scribble;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

// Draws the dragged line and publishes its coordinates
class MouseDragListener extends MouseMotionAdapter {
	private final Scribble scribble;

	MouseDragListener(Scribble scribble) {
		this.scribble = scribble;
	}

	@Override
	public void mouseDragged(MouseEvent me) {
		Graphics graphics = scribble.canvas.getGraphics();
		int new_x = me.getX();
		int new_y = me.getY();
		graphics.setColor(Color.black);
		graphics.drawLine(scribble.last_x, scribble.last_y, new_x, new_y);
		graphics.dispose();
		scribble.publishCoordinates(scribble.last_x, scribble.last_y, new_x, new_y);
		// Updated only after publishing, so the published start matches the start of the drawn
		// line.
		scribble.last_x = new_x;
		scribble.last_y = new_y;
	}
}
