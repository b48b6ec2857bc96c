// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Component;

public final class ComponentUtil {
  /** The nearest ancestor of c, c included, that is a cls; null when there is none. */
  public static <T> T getParentOfType(Class<? extends T> cls, Component c) {
    for (Component p = c; p != null; p = p.getParent()) if (cls.isInstance(p)) return cls.cast(p);
    return null;
  }
}
