// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class BaseIntentionAction implements IntentionAction {
  private String text = "";

  public void setText(String text) { this.text = text; }

  @Override public String getText() { return text; }

  @Override public boolean startInWriteAction() { return true; }
}
