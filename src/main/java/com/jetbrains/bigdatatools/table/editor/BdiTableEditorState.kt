/*
 * Editor state that never merges with any other state, at any level.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.FileEditorStateLevel

class BdiTableEditorState : FileEditorState {
  override fun canBeMergedWith(otherState: FileEditorState?, level: FileEditorStateLevel?) = false
}
