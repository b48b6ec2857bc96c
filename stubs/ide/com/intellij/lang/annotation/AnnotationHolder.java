// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;

/** Collects the annotations made on one file. */
public class AnnotationHolder {
  public Annotation createAnnotation(HighlightSeverity severity, TextRange range, String message) { return new Annotation(severity, range, message); }
}
