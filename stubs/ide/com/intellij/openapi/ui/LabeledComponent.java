// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A component with a label at one side (a BorderLayout position). */
public class LabeledComponent<Comp extends JComponent> extends JPanel {
  private final JLabel label = new JLabel();
  private Comp component;

  public LabeledComponent() {
    super(new BorderLayout());
    add(label, BorderLayout.NORTH);
  }

  public static <T extends JComponent> LabeledComponent<T> create(T component, String text) {
    LabeledComponent<T> c = new LabeledComponent<>();
    c.setComponent(component);
    c.setText(text);
    return c;
  }

  public JLabel getLabel() { return label; }

  public Comp getComponent() { return component; }

  public void setComponent(Comp component) {
    if (this.component != null) remove(this.component);
    this.component = component;
    if (component != null) add(component, BorderLayout.CENTER);
  }

  /**
   * The text is set on the label exactly as given; the platform's class also turns an & in it into
   * the label's mnemonic, which this stub does not.
   */
  public void setText(String text) { label.setText(text); }

  public String getText() { return label.getText(); }

  public void setLabelLocation(String borderConstraint) {
    remove(label);
    add(label, borderConstraint);
  }
}
