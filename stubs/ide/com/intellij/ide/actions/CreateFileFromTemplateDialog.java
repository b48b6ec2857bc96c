// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.actions;

import javax.swing.Icon;

public class CreateFileFromTemplateDialog {
  /** The dialog's title and the kinds of file it offers, each made from a file template. */
  public static class Builder {
    String title;
    final java.util.List<String> templates = new java.util.ArrayList<>();

    public Builder setTitle(String title) { this.title = title; return this; }

    public Builder addKind(String name, Icon icon, String templateName) { templates.add(templateName); return this; }
  }
}
