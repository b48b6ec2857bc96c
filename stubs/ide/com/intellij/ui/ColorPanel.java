// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Dimension;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/** A swatch button; clicking it picks a new colour. */
public class ColorPanel extends JButton {
  private Color selectedColor;

  public ColorPanel() {
    setPreferredSize(new Dimension(48, 22));
    addActionListener(e -> {
      Color c = JColorChooser.showDialog(this, "Choose Color", selectedColor);
      if (c != null) setSelectedColor(c);
    });
  }

  public Color getSelectedColor() { return selectedColor; }

  public void setSelectedColor(Color color) {
    selectedColor = color;
    setBackground(color);
    repaint();
  }
}
