// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_COPY = "$Copy";
  String ACTION_CUT = "$Cut";
  String ACTION_PASTE = "$Paste";
  String ACTION_DELETE = "$Delete";
  String ACTION_FIND = "Find";
  String ACTION_RENAME = "RenameElement";
  String ACTION_EDIT_SOURCE = "EditSource";
  String ACTION_SELECT_ALL = "$SelectAll";
  String ACTION_EDITOR_PASTE = "EditorPaste";
  String ACTION_EDITOR_ESCAPE = "EditorEscape";
  String ACTION_FIND_NEXT = "FindNext";
  String ACTION_FIND_PREVIOUS = "FindPrevious";
  String ACTION_NEW_ELEMENT = "NewElement";
  String ACTION_COPY_REFERENCE = "CopyReference";
  String ACTION_QUICK_JAVADOC = "QuickJavaDoc";
  String GROUP_EDITOR_POPUP = "EditorPopupMenu";
  String GROUP_PROJECT_VIEW_POPUP = "ProjectViewPopupMenu";
}
