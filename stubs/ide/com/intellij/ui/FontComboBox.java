// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.GraphicsEnvironment;
import javax.swing.JComboBox;

/** The machine's font family names. */
public class FontComboBox extends JComboBox<String> {
  public FontComboBox() { super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()); }
}
