// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only names and values, in order; no groups, unlike the IDE's list.
 */
public class XValueChildrenList {
  private final List<String> names = new ArrayList<>();
  private final List<XValue> values = new ArrayList<>();

  public void add(XNamedValue value) { add(value.getName(), value); }

  public void add(String name, XValue value) { names.add(name); values.add(value); }

  public int size() { return values.size(); }
  public String getName(int i) { return names.get(i); }
  public XValue getValue(int i) { return values.get(i); }
}
