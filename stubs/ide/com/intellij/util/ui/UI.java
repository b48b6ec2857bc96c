// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public final class UI {
  public static final class PanelFactory {
    public static PanelBuilder panel(JComponent component) { return new PanelBuilder(component); }
  }

  /** The component with its label on the left. */
  public static final class PanelBuilder {
    private final JComponent component;
    private String label = "";

    PanelBuilder(JComponent component) { this.component = component; }

    public PanelBuilder withLabel(String label) { this.label = label; return this; }

    public JPanel createPanel() {
      JPanel panel = new JPanel(new BorderLayout(6, 0));
      if (!label.isEmpty()) panel.add(new JLabel(label), BorderLayout.WEST);
      panel.add(component, BorderLayout.CENTER);
      return panel;
    }
  }
}
