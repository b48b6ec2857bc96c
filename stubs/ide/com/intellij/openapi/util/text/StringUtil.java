// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util.text;

public class StringUtil {
  /** Drops one leading and one trailing quote (single or double) where present. */
  public static String stripQuotesAroundValue(String text) {
    if (text.length() > 0 && (text.charAt(0) == '"' || text.charAt(0) == '\'')) text = text.substring(1);
    int last = text.length() - 1;
    if (last >= 0 && (text.charAt(last) == '"' || text.charAt(last) == '\'')) text = text.substring(0, last);
    return text;
  }

  public static boolean endsWithChar(String s, char suffix) { return s != null && !s.isEmpty() && s.charAt(s.length() - 1) == suffix; }

  public static boolean isNotEmpty(String s) { return s != null && !s.isEmpty(); }

  /** Keeps the start and the end of a long path and puts an ellipsis between them. */
  public static String shortenPathWithEllipsis(String path, int maxLength, boolean useEllipsisSymbol) {
    if (path.length() <= maxLength) return path;
    String ellipsis = useEllipsisSymbol ? "\u2026" : "...";
    int keep = Math.max(0, maxLength - ellipsis.length());
    return path.substring(0, keep / 2) + ellipsis + path.substring(path.length() - (keep - keep / 2));
  }
}
