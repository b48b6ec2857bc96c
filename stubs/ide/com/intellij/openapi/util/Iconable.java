// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

import javax.swing.Icon;

public interface Iconable {
  Icon getIcon(int flags);
}
