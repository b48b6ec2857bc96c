// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.application;

import java.awt.Component;

public class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState defaultModalityState() { return NON_MODAL; }
  public static ModalityState any() { return NON_MODAL; }
  public static ModalityState current() { return NON_MODAL; }
  public static ModalityState stateForComponent(Component c) { return NON_MODAL; }
}
