/*
 * Lays out a container by tying each component edge, with a pixel margin, to a line of a fraction
 * grid over the container, to an edge of an earlier-added component, or to nothing.
 * addLayoutComponent parses a directive string into a FormComponent and appends it to children
 * behind the container's own record at index 0. removeLayoutComponent takes a record out and
 * re-points ties that led to it. preferredLayoutSize caches the combined need, and layoutContainer
 * recomputes the grid from the container size and places records in insertion order, so every
 * sibling is placed before the records tied to it.
 */
package com.ibm.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public final class FormLayout implements LayoutManager {
  static final int    FORM               =  0,
                      TOP                =  0,
                      LEFT               =  1,
                      RIGHT              =  2,
                      BOTTOM             =  3,
                      FLIP               =  3;

  static final String ATTACH_LEFT        = "left",
                      ATTACH_RIGHT       = "right",
                      ATTACH_TOP         = "top",
                      ATTACH_BOTTOM      = "bottom",
                      ATTACH_FORM        = "form",
                      ATTACH_POSITION    = "position",
                      ATTACH_POS         = "pos";

  static final int    MAX_FRACTION_BASE  = 64;

  Vector         children;
  FormComponent  form;
  /**
   * Cached result of preferredLayoutSize; it is set to null after each add or remove to force a
   * rebuild.
   */
  Dimension      preferred_size = null;
  Dimension      layout_size    = new Dimension();
  Insets         insets         = new Insets(0,0,0,0);
  int            fraction_base_x,
                 fraction_base_y;
  int[]          fraction_pos_x,
                 fraction_pos_y;
  int            child_count;

  public FormLayout() {
    this(1, 1);
  }
  /**
   * Bases outside 1 to 64 fall back to 1.
   */
  public FormLayout(int fractionBaseX, int fractionBaseY) {
    // Disallow invalid values.
    if (fractionBaseX > 0 && fractionBaseX <= MAX_FRACTION_BASE)
      fraction_base_x = fractionBaseX;
    else fraction_base_x = 1;
    if (fractionBaseY > 0 && fractionBaseY <= MAX_FRACTION_BASE)
      fraction_base_y = fractionBaseY;
    else fraction_base_y = 1;

    // One pixel coordinate per line, from 0 through the base inclusive, filled by layoutContainer.
    fraction_pos_x  = new int[fraction_base_x + 1];
    fraction_pos_y  = new int[fraction_base_y + 1];

    // Stands for the container itself: its right and bottom positions equal the bases and feed the
    // preferred-size scaling.
    form = new FormComponent(this, null, null);
    children = new Vector(8, 4);
    children.addElement(form);

    child_count = 1; // (1 element starting at index == 0)
  }

  /**
   * Directives are groups of side, target and offset, e.g. "left form 5, right pos 2 5, top -1
   * 10". The target is a record index (0 is the form, negatives count back), the word form, or
   * pos/position followed by a line. Unknown side words are skipped one token at a time, and a bad
   * target or offset drops its group.
   */
  public void addLayoutComponent(String layoutDirectives, Component component) {
    StringTokenizer parser    = new StringTokenizer(layoutDirectives, " ,\t\n\r");
    FormComponent   fc        = new FormComponent(this, component, form);

    int     side = TOP,
            position;
    String  keyword;
    int     offset;

    int     parse_index;
    int     parse_count = child_count;
    int     token_count = parser.countTokens();
    final int req_tokens = 2;

    // A group needs at least three tokens, so parsing stops once two or fewer are counted as left.
    while (token_count > req_tokens) {
      keyword = parser.nextToken();
      token_count--;

      if (keyword.equalsIgnoreCase(ATTACH_LEFT))
        side = LEFT;
      else if (keyword.equalsIgnoreCase(ATTACH_RIGHT))
        side = RIGHT;
      else if (keyword.equalsIgnoreCase(ATTACH_TOP))
        side = TOP;
      else if (keyword.equalsIgnoreCase(ATTACH_BOTTOM))
        side = BOTTOM;
      else
        continue;

      try {
        keyword   = parser.nextToken();
        token_count--;

        parse_index = Integer.parseInt(keyword);
        // Kept only for index 0: it is the form's default line, 0 for top and left and the base
        // for right and bottom.
        position    = form.positions[side];
      } catch (NumberFormatException e) {
        if (keyword.equalsIgnoreCase(ATTACH_FORM)) {
          parse_index = FORM;
          position    = form.positions[side];
        }
        else if (keyword.equalsIgnoreCase(ATTACH_POS)
              || keyword.equalsIgnoreCase(ATTACH_POSITION)) {
          parse_index = FORM;
          try {
            position  = Integer.parseInt(parser.nextToken());
            token_count--;

            switch (side) {
              case TOP:
                if ((position < 0) || (position > fraction_base_y))
                  position = 0;
                break;
              case BOTTOM:
                if ((position < 1) || (position > fraction_base_y))
                  position = fraction_base_y;
                break;
              case LEFT:
                if ((position < 0) || (position > fraction_base_x))
                  position = 0;
                break;
              case RIGHT:
                if ((position < 1) || (position > fraction_base_x))
                  position = fraction_base_x;
                break;
            }
          } catch (NumberFormatException ee) {
            continue;
          }
        }
        else
          continue;
      }

      try {
        offset = Integer.parseInt(parser.nextToken());
        token_count--;
      } catch (NumberFormatException | NoSuchElementException ignore) {
        continue;
      }

      // Negative indices count back from the end of the children.
      if (parse_index < 0) parse_index += parse_count;
      // With 3 records, -1 becomes 2, the newest. Indices at or past the count are skipped, so a
      // target is never this record or a later one.
      if (parse_index >= parse_count) continue;

      if (parse_index == FORM) {
        fc.attachments[side] = form;
        fc.positions[side]   = position;
        fc.margins[side]     = offset;
      }
      else {
        FormComponent sibling = (FormComponent) children.elementAt(parse_index);

        // When the sibling's opposite side is tied to the form, this side ties to that same line
        // and folds in the sibling's margin. A sibling right margin of 5 with offset 10 gives a
        // left margin of 5, landing at sibling.right + 10.
        if (sibling.attachments[side ^ FLIP] == form) {
          fc.attachments[side] = form;
          fc.positions[side]   = sibling.positions[side ^ FLIP];
          fc.margins[side]     = offset - sibling.margins[side ^ FLIP];
        } else {
          fc.attachments[side] = sibling;
          // Takes the sibling's line for this side, which the preferred-size scaling reads.
          fc.positions[side]   = sibling.positions[side];
          fc.margins[side]     = offset;
        }
      }
    }

    // Swapping keeps each span non-negative for that scaling.
    if (fc.positions[LEFT] > fc.positions[RIGHT]) {
      int tmp;

      tmp              = fc.positions[LEFT];
      fc.positions[LEFT]   = fc.positions[RIGHT];
      fc.positions[RIGHT]  = tmp;
    }
    if (fc.positions[TOP] > fc.positions[BOTTOM]) {
      int tmp;

      tmp             = fc.positions[TOP];
      fc.positions[TOP]    = fc.positions[BOTTOM];
      fc.positions[BOTTOM] = tmp;
    }

    children.addElement(fc);
    child_count++;

    preferred_size = null;
  }

  public void removeLayoutComponent(Component component) {
    FormComponent fc      = null;
    int           index   = child_count;

    // Scans from the newest record down to index 1; reaching 0 means the component was never added
    // here.
    for (; --index > 0;) {
      fc = (FormComponent) children.elementAt(index);
      if (component.equals(fc.component))
        break;
    }
    if (index == 0) return; // never laid out here
    FormComponent sibling = fc;

    int sibling_index = index, sibling_count = child_count;
    FormComponent sc;

    // Ties only point to earlier records, so only records from the removed one onward are scanned.
    // Their margins and lines stay as they were.
    for (; sibling_index < sibling_count; sibling_index++) {
      sc = (FormComponent) children.elementAt(sibling_index);
      if (sc == null) continue;
      for (int side = TOP; side <= BOTTOM; side++) {
        // A side attached to the removed component takes over what that component was attached to.
        if (sc.attachments[side] == sibling)
          sc.attachments[side] = sibling.attachments[side];
      }
    }

    children.removeElementAt(index);
    child_count--;
    preferred_size = null;
  }

  public Dimension preferredLayoutSize(Container parent) {

    // Rebuilt when invalidated or when the container's insets changed since the last build.
    if ( (preferred_size == null)
      || !insetsAreEqual(insets, parent.getInsets()) ) {

      preferred_size = new Dimension(0, 0);
      insets = parent.getInsets();
      if (insets == null)
        insets = new Insets(0,0,0,0);

      // Skips the form record and goes in insertion order, so siblings are placed first.
      for (int index = 1; index < child_count; index++) {
        ((FormComponent)children.elementAt(index)).preferredLayoutSize(preferred_size);
      }

      form.right    = preferred_size.width;
      form.bottom   = preferred_size.height;
      preferred_size.width += insets.left + insets.right;
      preferred_size.height +=insets.top + insets.bottom;
    }
    return preferred_size;
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Dimension size = parent.getSize();
    int       index;

    try {
      // Computes preferred_size when no size query came before this layout.
      preferredLayoutSize(parent);
      // The grid is never computed for less than the preferred size.
      if (size.width < preferred_size.width)
        size.width = preferred_size.width;
      if (size.height  < preferred_size.height)
        size.height = preferred_size.height;
      if (!insetsAreEqual(insets, parent.getInsets()))
        insets = parent.getInsets();
    } catch (NullPointerException e) {
      return;
    }

    layout_size.width = size.width;
    // Line i sits at inner width * i / base plus the left inset, so width 210 with insets 5 and 5
    // and base 4 gives 5, 55, 105, 155, 205.
    for (size.width -= (insets.left + insets.right), index = 0; index < fraction_pos_x.length; index++)
      fraction_pos_x[index] = size.width * index / fraction_base_x + insets.left;
    if (fraction_pos_x[index - 1] > size.width + insets.left)
      fraction_pos_x[index - 1] = size.width + insets.left;

    layout_size.height = size.height;
    for (size.height -= (insets.top + insets.bottom), index = 0; index < fraction_pos_y.length; index++)
      fraction_pos_y[index] = size.height * index / fraction_base_y + insets.top;
    if (fraction_pos_y[index - 1] > size.height + insets.top)
      fraction_pos_y[index - 1] = size.height + insets.top;

    for (index = 1; index < child_count; index++) {
      ((FormComponent)children.elementAt(index)).layout();
    }
  }

  final boolean insetsAreEqual(Insets i1, Insets i2) {
    // Equal when both are null or all four edges match.
    if (  i1 == null || i2 == null
       || i1.left   != i2.left
       || i1.top    != i2.top
       || i1.right  != i2.right
       || i1.bottom != i2.bottom) {

      if (i1 == null && i2 == null)
        return true;

      return false;
    }

    return true;
  }

  static final void trace(Object x) {
    System.out.println(x);
  }
}
