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

  public static final com.intellij.util.Function<String, String> QUOTER = s -> "\"" + s + "\"";

  public static String escapeQuotes(String s) { return s.replace("\"", "\\\""); }

  public static boolean containsWhitespaces(String s) { return s != null && s.chars().anyMatch(Character::isWhitespace); }

  /** Compares, ignoring case where asked; null comes first. */
  public static int compare(String s1, String s2, boolean ignoreCase) {
    if (s1 == null || s2 == null) return s1 == s2 ? 0 : s1 == null ? -1 : 1;
    return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
  }

  /** Keeps the start and the end of a long path and puts an ellipsis between them. */
  public static String shortenPathWithEllipsis(String path, int maxLength, boolean useEllipsisSymbol) {
    if (path.length() <= maxLength) return path;
    String ellipsis = useEllipsisSymbol ? "\u2026" : "...";
    int keep = Math.max(0, maxLength - ellipsis.length());
    return path.substring(0, keep / 2) + ellipsis + path.substring(path.length() - (keep - keep / 2));
  }
}
