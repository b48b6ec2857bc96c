// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
  void invokeLater(Runnable r);
  void invokeLater(Runnable r, ModalityState state);
  void invokeAndWait(Runnable r);
  void invokeAndWait(Runnable r, ModalityState state);
  Future<?> executeOnPooledThread(Runnable r);
  <T> Future<T> executeOnPooledThread(java.util.concurrent.Callable<T> c);
  boolean isDispatchThread();
  boolean isUnitTestMode();
  boolean isHeadlessEnvironment();
  boolean isInternal();
  void runWriteAction(Runnable r);
  <T> T runWriteAction(Computable<T> c);
  void runReadAction(Runnable r);
  <T> T runReadAction(Computable<T> c);
  void assertIsDispatchThread();
  void saveAll();
  void exit();
}
