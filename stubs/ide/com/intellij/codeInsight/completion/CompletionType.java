// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC }
