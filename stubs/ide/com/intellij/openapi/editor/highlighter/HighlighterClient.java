// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

/** What a highlighter colours: an editor, with its project and document. */
public interface HighlighterClient {
  Project getProject();
  Document getDocument();
}
