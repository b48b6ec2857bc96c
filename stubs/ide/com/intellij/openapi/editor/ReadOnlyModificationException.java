// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public class ReadOnlyModificationException extends RuntimeException {
  public ReadOnlyModificationException(Document document, String message) { super(message); }
}
