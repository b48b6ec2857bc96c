// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

public interface InputValidator {
  boolean checkInput(String inputString);
  boolean canClose(String inputString);
}
