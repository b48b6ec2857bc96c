// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

public final class StoragePathMacros {
  public static final String WORKSPACE_FILE = "workspace.xml";
  public static final String NON_ROAMABLE_FILE = "other.xml";
}
