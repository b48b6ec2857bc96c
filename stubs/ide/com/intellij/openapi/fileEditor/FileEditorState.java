// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
  default boolean canBeMergedWith(FileEditorState other, FileEditorStateLevel level) { return false; }
}
