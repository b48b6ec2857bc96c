// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  Document getDocument();
  JComponent getComponent();
  JComponent getContentComponent();
  Project getProject();
  boolean isDisposed();
  CaretModel getCaretModel();
  SelectionModel getSelectionModel();
  ScrollingModel getScrollingModel();
  InlayModel getInlayModel();
  FoldingModel getFoldingModel();
  EditorGutter getGutter();
  com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme();
  int getLineHeight();
  LogicalPosition offsetToLogicalPosition(int offset);
  VisualPosition offsetToVisualPosition(int offset);
  int logicalPositionToOffset(LogicalPosition position);
}
