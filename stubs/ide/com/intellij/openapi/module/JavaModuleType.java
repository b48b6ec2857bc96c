// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.module;

public final class JavaModuleType {
  private static final JavaModuleType INSTANCE = new JavaModuleType();

  public static JavaModuleType getModuleType() { return INSTANCE; }

  public String getId() { return "JAVA_MODULE"; }
}
