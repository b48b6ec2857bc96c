// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean running;
  private volatile boolean canceled;
  private volatile String text;
  private volatile String text2;
  private volatile double fraction;
  private volatile boolean indeterminate = true;

  public EmptyProgressIndicator() { }

  /**
   * The modality state is ignored, while the platform's indicator keeps it and reports it from
   * getModalityState.
   */
  public EmptyProgressIndicator(com.intellij.openapi.application.ModalityState modalityState) { }

  public void start() { running = true; canceled = false; }
  public void stop() { running = false; }
  public boolean isRunning() { return running; }
  public void cancel() { canceled = true; }
  public boolean isCanceled() { return canceled; }
  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public String getText2() { return text2; }
  public void setText2(String text) { text2 = text; }
  public double getFraction() { return fraction; }
  public void setFraction(double fraction) { this.fraction = fraction; }
  public boolean isIndeterminate() { return indeterminate; }
  public void setIndeterminate(boolean indeterminate) { this.indeterminate = indeterminate; }
  public void checkCanceled() { if (canceled) throw new ProcessCanceledException(); }
}
