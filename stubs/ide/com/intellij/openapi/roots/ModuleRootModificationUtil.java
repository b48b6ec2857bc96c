// Stand-in for the IDE platform API: only what the plug-in calls; modules have no SDK of their own in the stand-in.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public final class ModuleRootModificationUtil {
  public static void setSdkInherited(Module module) { }
}
