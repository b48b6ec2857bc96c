// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/** Topics deliver each call to every subscribed handler, on the caller's thread. */
public class MessageBus {
  /**
   * Handlers are kept in one flat list per topic, with no parent or child buses, unlike the
   * platform's buses, which can also deliver to child buses.
   */
  private final Map<Topic<?>, List<Object>> handlers = new HashMap<>();

  public MessageBusConnection connect() { return connect(null); }

  public MessageBusConnection connect(Disposable parent) {
    List<Object[]> mine = new ArrayList<>();
    MessageBusConnection c = new MessageBusConnection() {
      public <L> void subscribe(Topic<L> topic, L handler) {
        synchronized (handlers) { handlers.computeIfAbsent(topic, k -> new CopyOnWriteArrayList<>()).add(handler); }
        mine.add(new Object[]{topic, handler});
      }
      public void disconnect() {
        synchronized (handlers) { for (Object[] p : mine) { List<Object> l = handlers.get(p[0]); if (l != null) l.remove(p[1]); } }
        mine.clear();
      }
      public void dispose() { disconnect(); }
    };
    if (parent != null) Disposer.register(parent, c);
    return c;
  }

  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    return (L) Proxy.newProxyInstance(topic.getListenerClass().getClassLoader(), new Class[]{topic.getListenerClass()}, (proxy, m, args) -> {
      if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
      List<Object> l;
      synchronized (handlers) { l = handlers.getOrDefault(topic, Collections.emptyList()); }
      for (Object h : l) m.invoke(h, args);
      return null;
    });
  }
}
