// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void start();
  void stop();
  boolean isRunning();
  void cancel();
  boolean isCanceled();
  String getText();
  void setText(String text);
  String getText2();
  void setText2(String text);
  double getFraction();
  void setFraction(double fraction);
  boolean isIndeterminate();
  void setIndeterminate(boolean indeterminate);
  void checkCanceled() throws ProcessCanceledException;
}
