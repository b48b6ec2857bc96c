// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.messages;

/**
 * Unlike the platform's Topic, this stub keeps no broadcast direction.
 */
public class Topic<L> {
  private final String name;
  private final Class<L> listenerClass;

  public Topic(String name, Class<L> listenerClass) { this.name = name; this.listenerClass = listenerClass; }

  public Topic(Class<L> listenerClass) { this(listenerClass.getName(), listenerClass); }

  public static <L> Topic<L> create(String name, Class<L> listenerClass) { return new Topic<>(name, listenerClass); }

  public String getDisplayName() { return name; }

  public Class<L> getListenerClass() { return listenerClass; }
}
