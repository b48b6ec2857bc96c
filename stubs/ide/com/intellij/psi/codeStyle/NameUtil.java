// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.codeStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NameUtil {
  /** The words of a camelCase or snake_case name, in lower case: "maxLength" gives [max, length]. */
  public static List<String> nameToWordsLowerCase(String name) {
    List<String> words = new ArrayList<>();
    for (String w : name.split("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])|[_\\s]+"))
      if (!w.isEmpty()) words.add(w.toLowerCase(Locale.ROOT));
    return words;
  }
}
