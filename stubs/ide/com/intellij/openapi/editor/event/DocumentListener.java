// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface DocumentListener extends EventListener {
  default void documentChanged(DocumentEvent event) { }
}
