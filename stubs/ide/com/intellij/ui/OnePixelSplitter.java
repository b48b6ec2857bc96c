// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;

/** A JSplitPane with a one-pixel divider; a missing side gives the other all the room. Fires "proportion" changes. */
public class OnePixelSplitter extends JPanel {
  private final JSplitPane split;
  private JComponent first, second;
  private float proportion;

  public OnePixelSplitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    split.setDividerSize(1);
    split.setBorder(null);
    this.proportion = proportion;
    split.setResizeWeight(proportion);
    split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> {
      int size = vertical ? split.getHeight() : split.getWidth();
      if (size > 0 && first != null && second != null) setProportion((float) split.getDividerLocation() / size);
    });
  }

  public OnePixelSplitter(float proportion) { this(false, proportion); }

  public OnePixelSplitter(boolean vertical) { this(vertical, 0.5f); }

  public JComponent getFirstComponent() { return first; }

  public void setFirstComponent(JComponent c) { first = c; relayout(); }

  public JComponent getSecondComponent() { return second; }

  public void setSecondComponent(JComponent c) { second = c; relayout(); }

  public float getProportion() { return proportion; }

  public void setProportion(float p) {
    float old = proportion;
    proportion = p;
    if (old != p) firePropertyChange("proportion", old, p);
  }

  /** A proportional location needs the split's size, so before it has one the divider is placed at its first resize. */
  private void placeDivider() {
    if (split.getWidth() > 0 && split.getHeight() > 0) { split.setDividerLocation((double) proportion); return; }
    split.addComponentListener(new java.awt.event.ComponentAdapter() {
      @Override public void componentResized(java.awt.event.ComponentEvent e) {
        split.removeComponentListener(this);
        split.setDividerLocation((double) proportion);
      }
    });
  }

  private void relayout() {
    removeAll();
    if (first != null && second != null) {
      split.setLeftComponent(first);
      split.setRightComponent(second);
      split.setResizeWeight(proportion);
      add(split, BorderLayout.CENTER);
      placeDivider();
    }
    else if (first != null) add(first, BorderLayout.CENTER);
    else if (second != null) add(second, BorderLayout.CENTER);
    revalidate();
    repaint();
  }
}
