// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.reference;

import java.lang.ref.Reference;

public class SoftReference {
  public static <T> T dereference(Reference<T> ref) { return ref == null ? null : ref.get(); }
}
