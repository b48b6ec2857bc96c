// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.pom.Navigatable;

public final class OpenSourceUtil {
  public static void openSourcesFrom(DataContext context, boolean requestFocus) {
    Navigatable[] navigatables = CommonDataKeys.NAVIGATABLE_ARRAY.getData(context);
    if (navigatables == null) return;
    for (Navigatable n : navigatables) if (n.canNavigate()) n.navigate(requestFocus);
  }
}
