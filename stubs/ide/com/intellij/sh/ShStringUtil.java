// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.sh;

public final class ShStringUtil {
  /** Escapes the characters the shell would read specially with a backslash. */
  public static String quote(String s) { return s.replaceAll("([\\s\"'\\\\$`;&|<>()*?!#~{}\\[\\]])", "\\\\$1"); }
}
