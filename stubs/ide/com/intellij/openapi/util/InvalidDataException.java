// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
  public InvalidDataException(String message) { super(message); }
}
