// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

/** The text a component shows while it is empty. */
public class StatusText {
  private String text = "";

  public String getText() { return text; }

  public StatusText setText(String text) {
    this.text = text == null ? "" : text;
    return this;
  }
}
