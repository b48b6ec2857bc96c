// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CommonBundle {
  public static String getCancelButtonText() { return "Cancel"; }

  public static String message(ResourceBundle bundle, String key, Object... params) {
    String value = bundle.getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
