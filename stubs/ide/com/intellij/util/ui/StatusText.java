// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionListener;

/** The text a component shows while it is empty; appended fragments may be links (a listener hears their clicks). */
public class StatusText {
  public static final SimpleTextAttributes DEFAULT_ATTRIBUTES = SimpleTextAttributes.GRAYED_ATTRIBUTES;

  private String text = "";
  private boolean showAboveCenter = true;

  public StatusText appendText(String text) { return appendText(text, DEFAULT_ATTRIBUTES); }

  public StatusText appendSecondaryText(String text, SimpleTextAttributes attributes, ActionListener listener) {
    return appendText(" " + text, attributes, listener);
  }

  public StatusText clear() { return setText(""); }

  public StatusText appendText(String text, SimpleTextAttributes attributes) { return appendText(text, attributes, null); }

  public StatusText appendText(String text, SimpleTextAttributes attributes, ActionListener listener) {
    this.text += text;
    fragmentAppended(text, attributes, listener);
    return this;
  }

  /** The owner shows the fragment. */
  protected void fragmentAppended(String text, SimpleTextAttributes attributes, ActionListener listener) { }

  public boolean isShowAboveCenter() { return showAboveCenter; }

  public void setShowAboveCenter(boolean showAboveCenter) { this.showAboveCenter = showAboveCenter; }

  public String getText() { return text; }

  public StatusText setText(String text) {
    this.text = text == null ? "" : text;
    return this;
  }

  /** Draws the text at the top left of the owner, in its foreground colour. */
  public void paint(Component owner, Graphics g) {
    g.setColor(owner.getForeground());
    g.drawString(getText(), 10, 20);
  }
}
