// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. Saves PersistentStateComponent state as XML.
package standin;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import org.w3c.dom.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.beans.*;
import java.io.File;
import java.lang.reflect.*;
import java.util.*;

/** Beans to XML and back: simple values as attributes, beans, lists, sets and maps as nested elements. */
public final class StateStore {
  private static final Logger LOG = Logger.getInstance(StateStore.class);
  private final File dir;
  private final List<Object> components = new ArrayList<>();

  public StateStore(File dir) { this.dir = dir; }

  static String fileOf(State state) {
    Storage[] s = state.storages();
    String f = s.length == 0 ? "other.xml" : !s[0].value().isEmpty() ? s[0].value() : s[0].file();
    return f.replaceAll("\\$[A-Z_]+\\$/?", "");
  }

  /** Loads the stored state of a new component, and remembers it for saving. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void load(Object component) {
    if (!(component instanceof PersistentStateComponent)) return;
    State state = component.getClass().getAnnotation(State.class);
    if (state == null) return;
    synchronized (components) { components.add(component); }
    PersistentStateComponent psc = (PersistentStateComponent) component;
    try {
      Element e = find(new File(dir, fileOf(state)), state.name());
      if (e == null) { psc.noStateLoaded(); return; }
      Element bean = firstChild(e);
      Object value = bean == null ? null : read(bean);
      if (value != null) psc.loadState(value);
    } catch (Exception ex) {
      LOG.warn("Cannot load state " + state.name(), ex);
    }
  }

  public void saveAll() {
    List<Object> list;
    synchronized (components) { list = new ArrayList<>(components); }
    Map<String, Map<String, Object>> byFile = new LinkedHashMap<>();
    for (Object c : list) {
      State state = c.getClass().getAnnotation(State.class);
      try {
        Object value = ((PersistentStateComponent<?>) c).getState();
        byFile.computeIfAbsent(fileOf(state), k -> new LinkedHashMap<>()).put(state.name(), value);
      } catch (Exception ex) {
        LOG.warn("Cannot get state " + state.name(), ex);
      }
    }
    for (Map.Entry<String, Map<String, Object>> f : byFile.entrySet()) {
      try {
        File file = new File(dir, f.getKey());
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("application");
        doc.appendChild(root);
        Element old = file.exists() ? parse(file) : null;
        if (old != null) for (Element c : children(old)) if (!f.getValue().containsKey(c.getAttribute("name"))) root.appendChild(doc.importNode(c, true));
        for (Map.Entry<String, Object> c : f.getValue().entrySet()) {
          Element ce = doc.createElement("component");
          ce.setAttribute("name", c.getKey());
          if (c.getValue() != null) ce.appendChild(write(doc, c.getValue()));
          root.appendChild(ce);
        }
        file.getParentFile().mkdirs();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(file));
      } catch (Exception ex) {
        LOG.warn("Cannot save " + f.getKey(), ex);
      }
    }
  }

  private static Element parse(File f) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
  }

  private static Element find(File f, String name) throws Exception {
    if (!f.exists()) return null;
    for (Element c : children(parse(f))) if (name.equals(c.getAttribute("name"))) return c;
    return null;
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  private static Element firstChild(Element e) { List<Element> c = children(e); return c.isEmpty() ? null : c.get(0); }

  private static boolean simple(Class<?> c) {
    return c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class || c.isEnum();
  }

  // ---- writing

  static Element write(Document doc, Object value) throws Exception {
    Class<?> c = value.getClass();
    if (simple(c)) {
      Element e = doc.createElement("value");
      e.setAttribute("class", c.isEnum() ? c.getName() : c.getName());
      e.setAttribute("value", c.isEnum() ? ((Enum<?>) value).name() : String.valueOf(value));
      return e;
    }
    if (value instanceof Collection) {
      Element e = doc.createElement(value instanceof Set ? "set" : "list");
      for (Object o : (Collection<?>) value) e.appendChild(o == null ? doc.createElement("null") : write(doc, o));
      return e;
    }
    if (c.isArray()) {
      Element e = doc.createElement("array");
      e.setAttribute("class", c.getComponentType().getName());
      for (int i = 0; i < Array.getLength(value); i++) { Object o = Array.get(value, i); e.appendChild(o == null ? doc.createElement("null") : write(doc, o)); }
      return e;
    }
    if (value instanceof Map) {
      Element e = doc.createElement("map");
      for (Map.Entry<?, ?> en : ((Map<?, ?>) value).entrySet()) {
        Element entry = doc.createElement("entry");
        entry.appendChild(write(doc, en.getKey()));
        entry.appendChild(en.getValue() == null ? doc.createElement("null") : write(doc, en.getValue()));
        e.appendChild(entry);
      }
      return e;
    }
    Element e = doc.createElement("bean");
    e.setAttribute("class", c.getName());
    for (Property p : properties(c)) {
      Object v = p.get(value);
      if (v == null) continue;
      Element o = doc.createElement("option");
      o.setAttribute("name", p.name);
      o.appendChild(write(doc, v));
      e.appendChild(o);
    }
    return e;
  }

  // ---- reading

  @SuppressWarnings({"unchecked", "rawtypes"})
  static Object read(Element e) throws Exception {
    ClassLoader cl = StateStore.class.getClassLoader();
    switch (e.getTagName()) {
      case "null": return null;
      case "value": {
        Class<?> c = Class.forName(e.getAttribute("class"), true, cl);
        String v = e.getAttribute("value");
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, v);
        if (c == String.class) return v;
        if (c == Boolean.class) return Boolean.valueOf(v);
        if (c == Character.class) return v.charAt(0);
        return c.getMethod("valueOf", String.class).invoke(null, v);
      }
      case "list": case "set": {
        Collection<Object> col = e.getTagName().equals("set") ? new LinkedHashSet<>() : new ArrayList<>();
        for (Element c : children(e)) col.add(read(c));
        return col;
      }
      case "array": {
        Class<?> ct = primitiveOr(e.getAttribute("class"), cl);
        List<Element> items = children(e);
        Object arr = Array.newInstance(ct, items.size());
        for (int i = 0; i < items.size(); i++) Array.set(arr, i, read(items.get(i)));
        return arr;
      }
      case "map": {
        Map<Object, Object> m = new LinkedHashMap<>();
        for (Element en : children(e)) { List<Element> kv = children(en); m.put(read(kv.get(0)), read(kv.get(1))); }
        return m;
      }
      default: {
        Class<?> c = Class.forName(e.getAttribute("class"), true, cl);
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        Object bean = k.newInstance();
        Map<String, Property> props = new HashMap<>();
        for (Property p : properties(c)) props.put(p.name, p);
        for (Element o : children(e)) {
          Property p = props.get(o.getAttribute("name"));
          Element v = firstChild(o);
          if (p != null && v != null) p.set(bean, convert(read(v), p.type));
        }
        return bean;
      }
    }
  }

  private static Class<?> primitiveOr(String name, ClassLoader cl) throws ClassNotFoundException {
    switch (name) {
      case "int": return int.class; case "long": return long.class; case "double": return double.class; case "float": return float.class;
      case "boolean": return boolean.class; case "char": return char.class; case "byte": return byte.class; case "short": return short.class;
      default: return Class.forName(name, true, cl);
    }
  }

  /** Fits a read collection into the property's own collection type. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convert(Object v, Class<?> type) throws Exception {
    if (v instanceof Collection && !type.isInstance(v)) {
      Collection c = type.isInterface() ? (Set.class.isAssignableFrom(type) ? new LinkedHashSet() : new ArrayList()) : (Collection) type.getDeclaredConstructor().newInstance();
      c.addAll((Collection) v);
      return c;
    }
    if (v instanceof Map && !type.isInstance(v)) {
      Map m = type.isInterface() ? new LinkedHashMap() : (Map) type.getDeclaredConstructor().newInstance();
      m.putAll((Map) v);
      return m;
    }
    return v;
  }

  static final class Property {
    final String name;
    final Class<?> type;
    final Method getter;
    final Method setter;
    final Field field;

    Property(String name, Class<?> type, Method getter, Method setter, Field field) { this.name = name; this.type = type; this.getter = getter; this.setter = setter; this.field = field; }

    Object get(Object bean) throws Exception { return field != null ? field.get(bean) : getter.invoke(bean); }

    void set(Object bean, Object v) throws Exception {
      if (v == null && type.isPrimitive()) return;
      if (field != null) field.set(bean, v); else setter.invoke(bean, v);
    }
  }

  /** Read-write bean properties and public fields, as the IDE's serializer takes them. */
  static List<Property> properties(Class<?> c) throws IntrospectionException {
    List<Property> l = new ArrayList<>();
    Set<String> names = new HashSet<>();
    for (PropertyDescriptor d : Introspector.getBeanInfo(c, Object.class).getPropertyDescriptors()) {
      if (d.getReadMethod() == null || d.getWriteMethod() == null) continue;
      if (d.getReadMethod().isAnnotationPresent(Transient.class)) continue;
      l.add(new Property(d.getName(), d.getPropertyType(), d.getReadMethod(), d.getWriteMethod(), null));
      names.add(d.getName());
    }
    for (Field f : c.getFields()) {
      int m = f.getModifiers();
      if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m) || names.contains(f.getName())) continue;
      l.add(new Property(f.getName(), f.getType(), null, null, f));
    }
    return l;
  }
}
