// Stand-in for the IDE platform API: only what the plug-in calls; no HiDPI scaling.
package com.intellij.util.ui;

public final class JBUI {
  public static int scale(int i) { return i; }

  public static java.awt.Dimension size(int width, int height) { return new java.awt.Dimension(width, height); }

  public static final class CurrentTheme {
    public static final class Link {
      /**
       * This is a fixed colour under every look and feel, whereas the platform's link colour
       * follows the current theme.
       */
      public static java.awt.Color linkColor() { return new java.awt.Color(0x287BDE); }
    }
  }

  public static final class Fonts {
    /** The look and feel's label font at the given size. */
    public static java.awt.Font label() { return label(12); }

    public static java.awt.Font label(float size) {
      java.awt.Font f = javax.swing.UIManager.getFont("Label.font");
      return (f != null ? f : new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12)).deriveFont(size);
    }
  }

  public static final class Panels {
    public static com.intellij.util.ui.components.BorderLayoutPanel simplePanel(java.awt.Component c) { return new com.intellij.util.ui.components.BorderLayoutPanel().addToCenter(c); }
  }

  public static final class Borders {
    public static javax.swing.border.Border empty() { return javax.swing.BorderFactory.createEmptyBorder(); }

    public static javax.swing.border.Border empty(int offset) { return javax.swing.BorderFactory.createEmptyBorder(offset, offset, offset, offset); }
  }
}
