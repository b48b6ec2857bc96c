// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

public abstract class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String TOOLBAR = "toolbar";
  public static final String POPUP = "popup";
  public static final String SCOPE_VIEW_POPUP = "ScopeViewPopup";
  public static final String EDITOR_TOOLBAR = "EditorToolbar";
  public static final String EDITOR_POPUP = "EditorPopup";
  public static final String EDITOR_GUTTER_POPUP = "ICON_NAVIGATION";
  public static final String PROJECT_VIEW_POPUP = "ProjectViewPopup";
  public static final String PROJECT_VIEW_TOOLBAR = "ProjectViewToolbar";
  public static final String MAIN_MENU = "MainMenu";
  public static final String TOOLWINDOW_TITLE = "ToolwindowTitle";
  public static final String TOOLWINDOW_CONTENT = "ToolwindowContent";
  public static final String TOOLWINDOW_POPUP = "ToolwindowPopup";
  public static final String NOTIFICATION = "Notification";
  public static final String ACTION_SEARCH = "GoToAction";
  public static final String KEYBOARD_SHORTCUT = "keyboard shortcut";
}
