// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;

public interface ComponentManager extends Disposable {
  <T> T getComponent(Class<T> c);
  <T> T getService(Class<T> c);
  MessageBus getMessageBus();
  boolean isDisposed();
}
