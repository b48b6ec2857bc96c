// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator();
  private final String text;

  public Separator() { this(null); }

  public Separator(String text) { this.text = text; }

  public static Separator getInstance() { return INSTANCE; }

  public String getText() { return text; }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
