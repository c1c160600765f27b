package com.ibm.awt;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

public class FormLayoutTest {
	private final Panel form = new Panel(new FormLayout(3, 1));

	private Component add(String directives) {
		Canvas box = new Canvas();
		box.setPreferredSize(new Dimension(40, 20));
		form.add(directives, box);
		return box;
	}

	@Test
	public void attachesSidesToTheFormItsFractionsAndEarlierSiblings() {
		Component stretched = add("left 0 8, top 0 8, right 0 8");
		Component fromThird = add("left pos 1 3, top -1 4");
		Component beforeIt = add("right -1 6, top -2 4");
		// Fractions past the base snap to the far edges, and index 7 names no component yet
		Component corner = add("left 7 5, right pos 9 8, bottom pos 0 8");
		form.getPreferredSize();
		form.setSize(300, 200);
		form.doLayout();
		// 284 = 300 - 8 - 8, from the left and right offsets of 8.
		assertEquals(new Rectangle(8, 8, 284, 20), stretched.getBounds());
		// 103 is a third of 300 plus 3; 32 is the bottom of stretched (8 + 20) plus the gap of 4.
		assertEquals(new Rectangle(103, 32, 40, 20), fromThird.getBounds());
		// 57 = 103 - 6 - 40: its right side ends 6 short of the left side of fromThird.
		assertEquals(new Rectangle(57, 32, 40, 20), beforeIt.getBounds());
		assertEquals(new Rectangle(252, 172, 40, 20), corner.getBounds());
	}

	// Laid out after the removals with no size query in between
	@Test
	public void removingAComponentHandsItsAttachmentsToThoseAttachedToIt() {
		Component first = add("left 0 8, top 0 8");
		Component below = add("left 0 8, top -1 4, right 0 10");
		Component stray = new Canvas();
		form.add(stray); // with no directives, so not laid out here
		form.remove(stray);
		form.remove(first);
		form.setSize(300, 200);
		form.doLayout();
		// 282 = 300 - 8 - 10, and y is the gap of 4 from below, now counted from the form's top.
		assertEquals(new Rectangle(8, 4, 282, 20), below.getBounds());
	}
}
