// Stand-in for the IDE platform API: only what the plug-in calls (the class names a logger).
package com.intellij.openapi.fileEditor.impl;

public class IdeDocumentHistoryImpl {
}
