// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

public interface InlayModel {
  /** Drawn after the end of the offset's line. */
  <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer);
  /** Room of the renderer's height above or below the offset's line. */
  <T extends EditorCustomElementRenderer> Inlay<T> addBlockElement(int offset, boolean relatesToPrecedingText, boolean showAbove, int priority, T renderer);
}
