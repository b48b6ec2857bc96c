// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;
import java.util.ArrayList;
import java.util.List;

/** Collects the annotations made on one file. */
public class AnnotationHolder {
  private final List<Annotation> annotations = new ArrayList<>();

  public Annotation createAnnotation(HighlightSeverity severity, TextRange range, String message) {
    Annotation a = new Annotation(severity, range, message);
    annotations.add(a);
    return a;
  }

  public List<Annotation> getAnnotations() { return annotations; }
}
