// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.refactoring.util;

import java.util.Set;

public class ScalaNamesUtil {
  private static final Set<String> KEYWORDS = Set.of("abstract", "case", "catch", "class", "def", "do", "else", "extends", "false",
    "final", "finally", "for", "forSome", "if", "implicit", "import", "lazy", "match", "new", "null", "object", "override", "package",
    "private", "protected", "return", "sealed", "super", "this", "throw", "trait", "try", "true", "type", "val", "var", "while",
    "with", "yield");

  public static boolean isQualifiedName(String name) {
    if (name == null || name.isEmpty()) return false;
    for (String part : name.split("\\.", -1)) {
      // Java identifier rules reject operator names such as +, which the Scala plugin accepts.
      if (part.isEmpty() || KEYWORDS.contains(part) || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
      for (char c : part.toCharArray()) if (!Character.isJavaIdentifierPart(c)) return false;
    }
    return true;
  }
}
