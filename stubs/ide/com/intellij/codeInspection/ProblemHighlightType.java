// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType { GENERIC_ERROR_OR_WARNING }
