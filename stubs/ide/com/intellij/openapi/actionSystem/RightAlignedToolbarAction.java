// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

/** Marks an action that a toolbar puts at its right end. */
public interface RightAlignedToolbarAction {
}
