// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.event;

public class DocumentEvent {
}
