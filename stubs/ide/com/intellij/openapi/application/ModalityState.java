// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.application;

public class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();

  /** The stand-in runs invokeLater at once whatever the state, so the current state is the non-modal one. */
  public static ModalityState current() { return NON_MODAL; }
}
