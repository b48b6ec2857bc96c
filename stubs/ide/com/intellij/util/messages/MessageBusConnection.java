// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBusConnection extends Disposable {
  <L> void subscribe(Topic<L> topic, L handler);
  void disconnect();
}
