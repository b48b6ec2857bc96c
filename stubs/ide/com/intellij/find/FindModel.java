// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** What to search for and how; observers hear each change. */
public class FindModel {
  private final List<FindModelObserver> observers = new ArrayList<>();
  private String stringToFind = "";
  private boolean caseSensitive;
  private boolean regularExpressions;
  private boolean wholeWordsOnly;
  private boolean multiline;

  public interface FindModelObserver {
    void findModelChanged(FindModel findModel);
  }

  public void addObserver(FindModelObserver observer) { observers.add(observer); }

  private void changed() { for (FindModelObserver o : new ArrayList<>(observers)) o.findModelChanged(this); }

  public void copyFrom(FindModel model) {
    stringToFind = model.stringToFind;
    caseSensitive = model.caseSensitive;
    regularExpressions = model.regularExpressions;
    wholeWordsOnly = model.wholeWordsOnly;
    multiline = model.multiline;
    changed();
  }

  public String getStringToFind() { return stringToFind; }

  public void setStringToFind(String s) {
    if (Objects.equals(stringToFind, s)) return;
    stringToFind = s == null ? "" : s;
    changed();
  }

  public boolean isCaseSensitive() { return caseSensitive; }

  public void setCaseSensitive(boolean value) { if (caseSensitive != value) { caseSensitive = value; changed(); } }

  public boolean isRegularExpressions() { return regularExpressions; }

  public void setRegularExpressions(boolean value) { if (regularExpressions != value) { regularExpressions = value; changed(); } }

  public boolean isWholeWordsOnly() { return wholeWordsOnly; }

  public void setWholeWordsOnly(boolean value) { if (wholeWordsOnly != value) { wholeWordsOnly = value; changed(); } }

  public boolean isMultiline() { return multiline; }

  public void setMultiline(boolean value) { if (multiline != value) { multiline = value; changed(); } }

  /** The search string as a pattern (a regular expression when that option is on), or null when it is not a valid one. */
  public Pattern compileRegExp() {
    String core = regularExpressions ? stringToFind : Pattern.quote(stringToFind);
    if (wholeWordsOnly) core = "(?<!\\w)(?:" + core + ")(?!\\w)";
    try {
      return Pattern.compile(core, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }
    catch (PatternSyntaxException e) {
      return null;
    }
  }
}
