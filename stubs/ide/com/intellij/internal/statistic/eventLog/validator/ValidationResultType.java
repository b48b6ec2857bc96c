// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.eventLog.validator;

public enum ValidationResultType { ACCEPTED, REJECTED }
