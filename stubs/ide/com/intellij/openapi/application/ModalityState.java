// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.application;

public class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();
}
