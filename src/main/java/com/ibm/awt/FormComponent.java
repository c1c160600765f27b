/*
 * Computes one component's pixel rectangle in a FormLayout container from per-side attachments.
 * Each side is tied to a fraction line of the container, to an earlier sibling's edge, or left
 * free. place() turns the attachments and the preferred size into edges, and both
 * preferredLayoutSize() and layout() reuse it. A sibling's edges come from its last place() call,
 * so records must be placed in the layout's stored order.
 */
package com.ibm.awt;

import java.awt.Component;
import java.awt.Dimension;

final class FormComponent {
  static final int TOP    = 0;
  static final int LEFT   = 1;
  static final int RIGHT  = 2;
  static final int BOTTOM = 3;
  /**
   * XOR with FLIP maps each side to its opposite: TOP to BOTTOM, LEFT to RIGHT, and back.
   */
  static final int FLIP   = TOP ^ BOTTOM;

  Component      component;
  FormComponent  form;
  int[]          fraction_pos_x, fraction_pos_y;

  // FormComponents that determine the left, right, top and bottom
  // of the current FormComponent. Possible values are the "form"
  // FormComponent, a FormComponent associated with another Component
  // (its "sibling"), or null if none.
  FormComponent[] attachments = new FormComponent[4];

  // The distance between the current and the attached FormComponents.
  int[]           margins     = new int[4];

  // The fractional positions of the top, left, right and bottom.
  int[]           positions   = new int[] { 0, 0, 1, 1 };

  // The actual position of the component.
  int             left        = 0,
                  right       = 0,
                  top         = 0,
                  bottom      = 0;                   // in pixels

  FormComponent(FormLayout layout, Component component, FormComponent form) {

    this.component = component;
    // The layout's own form record, so the "temp == form" checks below test for attachment to the
    // container rather than to another component.
    this.form      = form;

    // Shared with the layout by reference, so fraction lines filled in a layout pass are seen
    // here.
    fraction_pos_x = layout.fraction_pos_x;
    fraction_pos_y = layout.fraction_pos_y;
  
    // Right and bottom default to the last line, so a side without a directive spans the whole
    // axis.
    positions[RIGHT]  = fraction_pos_x.length - 1;
    positions[BOTTOM] = fraction_pos_y.length - 1;
  }

  public void place() {
    Dimension componentSize = component.getPreferredSize();

    int componentX      = 0,
        componentY      = 0,
        componentWidth  = componentSize.width,
        componentHeight = componentSize.height;
    FormComponent temp;

    if ((temp = attachments[LEFT]) != null) {
      if (temp == form)
        componentX += fraction_pos_x[positions[LEFT]] + margins[LEFT];
      else
        componentX += temp.right + margins[LEFT];
    }

    if ((temp = attachments[RIGHT]) != null) {
      if (temp == form) {
        if (attachments[LEFT] != null)
          componentWidth  = fraction_pos_x[positions[RIGHT]] - margins[RIGHT] - componentX;
        else
          componentX = fraction_pos_x[positions[RIGHT]] - margins[RIGHT] - componentWidth;
      } else {
        if (attachments[LEFT] != null)
          componentWidth  = temp.left - margins[RIGHT] - componentX;
        else
          componentX = temp.left - margins[RIGHT] - componentWidth;
      }
    }

    if ((temp = attachments[TOP]) != null) {
      if (temp == form)
        componentY += fraction_pos_y[positions[TOP]] + margins[TOP];
      else
        componentY += temp.bottom + margins[TOP];
    }
    if ((temp = attachments[BOTTOM]) != null) {
      if (temp == form) {
        if (attachments[TOP] != null)
          componentHeight = fraction_pos_y[positions[BOTTOM]] - margins[BOTTOM] - componentY;
        else
          componentY = fraction_pos_y[positions[BOTTOM]] - margins[BOTTOM] - componentHeight;
      } else {
        if (attachments[TOP] != null)
          componentHeight = temp.top - margins[BOTTOM] - componentY;
        else 
          componentY = temp.top - margins[BOTTOM] - componentHeight;
      }
    }

    left   = componentX;
    right  = componentX + componentWidth;
    top    = componentY;
    bottom = componentY + componentHeight;
  }

  // Update size with FormComponent's preferred size.
  void preferredLayoutSize(Dimension size) {
    // Runs place() against the current fraction lines, which are all zero before the first layout
    // pass, then measures the room still missing. With zero lines and margins 5 and 5, right -
    // left is -10, so w becomes the preferred width plus 10.
    int w = 0, h = 0;

    place();

    if (attachments[LEFT] != null && attachments[RIGHT] != null) {
      if (positions[LEFT] == positions[RIGHT])
        w = -margins[LEFT] - margins[RIGHT];
      else
        w = component.getPreferredSize().width + left - right;
    } else if (attachments[LEFT] == null)
      w = -left;
    else
      w = right;

    if (attachments[TOP] != null && attachments[BOTTOM] != null) {
      if (positions[TOP] == positions[BOTTOM])
        h = -margins[TOP] - margins[BOTTOM];
      else
        h = component.getPreferredSize().height + top - bottom;
    } else if (attachments[TOP] == null)
      h = -top;
    else
      h = bottom;

    // Scales to the whole form by the integer quotient of base over span, so a component spanning
    // 2 of 4 columns doubles w.
    if (positions[RIGHT] != positions[LEFT]) {
      w *= form.positions[RIGHT] / (positions[RIGHT] - positions[LEFT]);
    }
    if (positions[BOTTOM] != positions[TOP]) {
      h *= form.positions[BOTTOM] / (positions[BOTTOM] - positions[TOP]);
    }

    if (w > size.width)
      size.width = w;
    if (h > size.height)
      size.height = h;
  }

  void layout() {
    place();
    component.setBounds(left, top, right - left, bottom - top);
  }

  static final void trace(Object x) {
    System.out.println(x);
  }
}
