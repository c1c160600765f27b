/*
 * Panel that paints a two-pixel raised or sunken bevel on its border and reports two-pixel insets,
 * so the layout keeps children off it. paint reads the bounds recorded by reshape, and the middle
 * bevel shade follows the background.
 */
package com.ibm.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

public class RaisedPanel extends Panel {

  /**
   * A single Insets object returned to the callers of every panel.
   */
  static final Insets insets = new Insets(2, 2, 2, 2);

  // Colors
  Color lightShadowColor  = Color.white;
  Color darkShadowColor   = Color.gray;
  /**
   * Null until addNotify or setBackground derives it from the background.
   */
  Color medShadowColor;
  int x, y, width, height;
  boolean raised          = false;

  public RaisedPanel(boolean raised) {
    super();
    this.raised = raised;
  }
  public RaisedPanel(LayoutManager lm, boolean raised) {
    super(lm);
    this.raised = raised;
  }

  public Insets insets() {
    return insets;
  }
  public void paint(Graphics g) {
    drawShadowBorder(g, 0, 0, width, height, raised);
    super.paint(g);
  }
  /**
   * AWT's setBounds goes through reshape, so width and height stay current for paint.
   */
  public void reshape(int x, int y, int width, int height) {
    super.reshape(x, y, width, height);
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  public void addNotify() {
    super.addNotify();
    medShadowColor = shadowColor(this.getBackground());
  }
  public void setBackground(Color c) {
    super.setBackground(c);
    medShadowColor = shadowColor(c);
  }

  // Draw a 2-pixel border around the given rectangle.
  void drawShadowBorder(Graphics g, int x, int y, int width, int height, boolean raised) {
    int x0 = x, y0 = y;
    int x1 = x + width - 1;
    int y1 = y + height - 1;
    if (raised) {
      // Upper left
      g.setColor(lightShadowColor);
      g.drawLine(x0,   y0,    x0,   y1);
      g.drawLine(x0,   y0,    x1,   y0);
      // Bottom right
      g.setColor(darkShadowColor);
      g.drawLine(x1,   y0++,  x1,   y1);
      g.drawLine(x0++, y1,    x1--, y1--);
      // Center
      g.setColor(medShadowColor);
      g.drawLine(x1,   y0,    x1,   y1);
      g.drawLine(x0,   y1,    x1,   y1);
    }
    else {
      // Bottom right
      g.setColor(lightShadowColor);
      g.drawLine(x1,   y0,    x1,   y1);
      g.drawLine(x0,   y1,    x1,   y1);
      // Upper left
      g.setColor(darkShadowColor);
      g.drawLine(x0,   y0,    x0,   y1--);
      g.drawLine(x0++, y0,    x1--, y0++);
      // Center
      g.setColor(medShadowColor);
      g.drawLine(x0,   y0,    x0,   y1);
      g.drawLine(x0,   y0,    x1,   y0);
    }
  }

  // Create a mid-range color from the background.
  Color shadowColor(Color background) {
    // Halving each channel turns (200, 100, 50) into (100, 50, 25).
    return new Color(background.getRed()    >>> 1,
                     background.getGreen()  >>> 1,
                     background.getBlue()   >>> 1);
  }
}
