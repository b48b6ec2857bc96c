// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();
}
