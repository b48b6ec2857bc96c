// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.concurrency;

public interface InvokerSupplier {
  Invoker getInvoker();
}
