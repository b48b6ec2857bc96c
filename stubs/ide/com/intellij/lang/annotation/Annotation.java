// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;

public final class Annotation {
  private final HighlightSeverity severity;
  private final TextRange range;
  private final String message;
  private TextAttributesKey textAttributes;

  public Annotation(HighlightSeverity severity, TextRange range, String message) {
    this.severity = severity;
    this.range = range;
    this.message = message;
  }

  public HighlightSeverity getSeverity() { return severity; }
  public TextRange getRange() { return range; }
  public String getMessage() { return message; }
  public TextAttributesKey getTextAttributes() { return textAttributes; }
  public void setTextAttributes(TextAttributesKey key) { textAttributes = key; }
}
