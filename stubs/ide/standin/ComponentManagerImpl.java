// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. Services and components of the application or a project.
package standin;

import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ComponentManagerImpl implements ComponentManager {
  private static final Logger LOG = Logger.getInstance(ComponentManagerImpl.class);
  final Map<String, String> serviceImpl = new ConcurrentHashMap<>();
  private final Map<String, Object> services = new ConcurrentHashMap<>();
  private final Map<String, Object> components = new LinkedHashMap<>();
  private final MessageBus bus = new MessageBus();
  private final Set<String> creating = new HashSet<>();
  final StateStore store;
  private volatile boolean disposed;

  ComponentManagerImpl(StateStore store) { this.store = store; }

  public void registerService(String iface, String impl) { serviceImpl.put(iface, impl); if (!iface.equals(impl)) serviceImpl.put(impl, impl); }

  /** A service the host itself provides. */
  public void putService(Class<?> iface, Object instance) { services.put(iface.getName(), instance); }

  @SuppressWarnings("unchecked")
  public <T> T getService(Class<T> c) {
    Object s = services.get(c.getName());
    if (s != null) return (T) s;
    String impl = serviceImpl.get(c.getName());
    if (impl == null) return null;
    synchronized (this) {
      s = services.get(c.getName());
      if (s != null) return (T) s;
      if (!creating.add(impl)) throw new IllegalStateException("Cyclic service initialization: " + impl);
      try {
        s = create(Class.forName(impl, true, c.getClassLoader()));
        store.load(s);
        services.put(c.getName(), s);
        services.put(impl, s);
        if (s instanceof com.intellij.openapi.Disposable) Disposer.register(this, (com.intellij.openapi.Disposable) s);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Cannot create service " + impl, e);
      } finally {
        creating.remove(impl);
      }
      return (T) s;
    }
  }

  /** Creates a class of the plug-in: a Kotlin object's INSTANCE, or a constructor taking this project, or none. */
  public Object create(Class<?> c) throws ReflectiveOperationException {
    try {
      Field f = c.getField("INSTANCE");
      if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) return f.get(null);
    } catch (NoSuchFieldException ignored) { }
    for (Constructor<?> k : c.getDeclaredConstructors()) {
      Class<?>[] p = k.getParameterTypes();
      if (p.length == 1 && Project.class.isAssignableFrom(p[0]) && this instanceof Project) { k.setAccessible(true); return k.newInstance(this); }
    }
    Constructor<?> k = c.getDeclaredConstructor();
    k.setAccessible(true);
    return k.newInstance();
  }

  public void addComponent(String iface, String impl) {
    try {
      Object c = create(Class.forName(impl, true, getClass().getClassLoader()));
      store.load(c);
      synchronized (components) {
        components.put(impl, c);
        if (iface != null) components.put(iface, c);
      }
    } catch (Throwable e) {
      LOG.error("Cannot create component " + impl, e);
    }
  }

  List<Object> componentList() {
    synchronized (components) { return new ArrayList<>(new LinkedHashSet<>(components.values())); }
  }

  void initComponents() {
    for (Object c : componentList()) if (c instanceof BaseComponent) {
      try { ((BaseComponent) c).initComponent(); } catch (Throwable e) { LOG.error("initComponent failed: " + c.getClass().getName(), e); }
    }
  }

  void disposeComponents() {
    List<Object> l = componentList();
    Collections.reverse(l);
    for (Object c : l) if (c instanceof BaseComponent) {
      try { ((BaseComponent) c).disposeComponent(); } catch (Throwable e) { LOG.warn("disposeComponent failed", e); }
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T getComponent(Class<T> c) {
    Object o;
    synchronized (components) { o = components.get(c.getName()); }
    return o != null ? (T) o : getService(c);
  }

  public MessageBus getMessageBus() { return bus; }

  public boolean isDisposed() { return disposed; }

  /**
   * Only raises the disposed flag; the bus and components are left as they are, whereas the IDE's
   * own container also disposes its message bus and components when disposed.
   */
  public void dispose() { disposed = true; }
}
