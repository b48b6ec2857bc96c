// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find;

import com.intellij.openapi.project.Project;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindManager {
  private static final FindManager INSTANCE = new FindManager();
  private final FindModel findInFileModel = new FindModel();

  public static FindManager getInstance(Project project) { return INSTANCE; }

  /** The options of the last search in a file. */
  public FindModel getFindInFileModel() { return findInFileModel; }

  /** The first match of the model in text at or after offset; an empty search string matches nothing. */
  public FindResult findString(CharSequence text, int offset, FindModel model) {
    Pattern p = model.getStringToFind().isEmpty() ? null : model.compileRegExp();
    if (p != null) {
      Matcher m = p.matcher(text);
      if (offset <= text.length() && m.find(offset) && m.end() > m.start()) return new FindResult(m.start(), m.end());
    }
    return new FindResult(-1, -1);
  }
}
