// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

public final class PathUtil {
  /** The text with the characters a file name may not hold replaced by '_'. */
  public static String suggestFileName(String text, boolean allowDots, boolean allowSpaces) {
    StringBuilder b = new StringBuilder();
    for (char c : text.toCharArray()) {
      boolean ok = Character.isLetterOrDigit(c) || c == '_' || c == '-' || allowDots && c == '.' || allowSpaces && c == ' ';
      b.append(ok ? c : '_');
    }
    return b.toString();
  }
}
