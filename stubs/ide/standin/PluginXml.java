// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. Reads META-INF/plugin.xml and registers its parts.
package standin;

import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.w3c.dom.Element;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import java.util.*;
import java.util.function.Supplier;

public final class PluginXml {
  private static final Logger LOG = Logger.getInstance(PluginXml.class);
  final Element root;
  final String id;
  /** Extensions of the IDE's own points that the host acts on, by tag. */
  final Map<String, List<Element>> hostExtensions = new LinkedHashMap<>();

  PluginXml() throws Exception {
    root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(PluginXml.class.getResourceAsStream("/META-INF/plugin.xml")).getDocumentElement();
    id = text(root, "id");
  }

  static String text(Element e, String tag) {
    for (Element c : StateStore.children(e)) if (c.getTagName().equals(tag)) return c.getTextContent().trim();
    return null;
  }

  static List<Element> all(Element e, String tag) {
    List<Element> l = new ArrayList<>();
    for (Element c : StateStore.children(e)) if (c.getTagName().equals(tag)) l.add(c);
    return l;
  }

  static String attr(Element e, String... names) {
    for (String n : names) if (e.hasAttribute(n)) return e.getAttribute(n);
    return null;
  }

  void registerServicesAndComponents(AppImpl app) {
    for (Element ext : all(root, "extensions")) for (Element e : StateStore.children(ext)) {
      // Only serviceInterface and serviceImplementation are read, so service attributes that
      // IntelliJ honours, such as preload, headlessImplementation and testServiceImplementation,
      // have no effect here.
      if (e.getTagName().equals("applicationService")) app.registerService(iface(e), attr(e, "serviceImplementation"));
    }
    for (Element group : all(root, "application-components")) for (Element c : all(group, "component")) app.addComponent(text(c, "interface-class"), text(c, "implementation-class"));
  }

  void registerProject(ProjectImpl project) {
    for (Element ext : all(root, "extensions")) for (Element e : StateStore.children(ext)) {
      if (e.getTagName().equals("projectService")) project.registerService(iface(e), attr(e, "serviceImplementation"));
    }
    for (Element group : all(root, "project-components")) for (Element c : all(group, "component")) project.addComponent(text(c, "interface-class"), text(c, "implementation-class"));
    // project listeners, subscribed to their topic (the topic interface's Topic field) on the project's bus
    for (Element group : all(root, "projectListeners")) for (Element l : all(group, "listener")) {
      try {
        Class<?> topic = Class.forName(l.getAttribute("topic"), true, PluginXml.class.getClassLoader());
        for (java.lang.reflect.Field f : topic.getFields()) if (f.getType() == com.intellij.util.messages.Topic.class)
          project.getMessageBus().connect().subscribe((com.intellij.util.messages.Topic<Object>) f.get(null), project.create(Class.forName(l.getAttribute("class"), true, PluginXml.class.getClassLoader())));
      } catch (Throwable t) {
        LOG.warn("Cannot add listener " + l.getAttribute("class") + ": " + t);
      }
    }
  }

  private static String iface(Element e) { String i = attr(e, "serviceInterface"); return i != null ? i : attr(e, "serviceImplementation"); }

  /** Registers every extension under its point's qualified name; the object is created on first use. */
  void registerExtensions(ComponentManagerImpl creator) {
    for (Element eps : all(root, "extensionPoints")) for (Element ep : all(eps, "extensionPoint")) {
      String name = ep.hasAttribute("qualifiedName") ? ep.getAttribute("qualifiedName") : id + "." + ep.getAttribute("name");
      String type = attr(ep, "interface", "beanClass");
      try {
        if (type != null) ExtensionPointName.registerPoint(name, Class.forName(type, false, PluginXml.class.getClassLoader()));
      } catch (ClassNotFoundException e) {
        LOG.warn("Unknown extension point interface " + type);
      }
    }
    for (Element ext : all(root, "extensions")) {
      String ns = ext.hasAttribute("defaultExtensionNs") ? ext.getAttribute("defaultExtensionNs") : ext.getAttribute("xmlns");
      for (Element e : StateStore.children(ext)) {
        hostExtensions.computeIfAbsent(ns + "." + e.getTagName(), k -> new ArrayList<>()).add(e);
        String cls = attr(e, "implementation", "implementationClass", "instance", "factoryClass", "provider", "class");
        if (cls == null) {
          Map<String, String> bean = new LinkedHashMap<>();
          for (int i = 0; i < e.getAttributes().getLength(); i++) bean.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
          ExtensionPointName.register(ns + "." + e.getTagName(), bean);
        } else {
          ExtensionPointName.register(ns + "." + e.getTagName(), lazy(creator, cls));
        }
      }
    }
  }

  static Supplier<Object> lazy(ComponentManagerImpl creator, String cls) {
    return new Supplier<Object>() {
      Object value;
      boolean failed;
      public synchronized Object get() {
        if (value == null && !failed) {
          try {
            value = creator.create(Class.forName(cls, true, PluginXml.class.getClassLoader()));
          } catch (Throwable t) {
            failed = true;
            LOG.warn("Cannot create extension " + cls + ": " + t);
          }
        }
        return value;
      }
    };
  }

  // ---- actions

  void registerActions(ComponentManagerImpl creator) {
    ActionManager am = ActionManager.getInstance();
    for (Element actions : all(root, "actions")) for (Element e : StateStore.children(actions)) action(am, creator, e, null);
  }

  private AnAction action(ActionManager am, ComponentManagerImpl creator, Element e, DefaultActionGroup parent) {
    AnAction a = null;
    try {
      switch (e.getTagName()) {
        case "action":
        case "group": {
          String cls = attr(e, "class");
          a = cls != null ? (AnAction) creator.create(Class.forName(cls, true, PluginXml.class.getClassLoader())) : new DefaultActionGroup();
          Presentation p = a.getTemplatePresentation();
          if (e.hasAttribute("text")) p.setText(e.getAttribute("text"));
          if (e.hasAttribute("description")) p.setDescription(e.getAttribute("description"));
          if (e.hasAttribute("icon")) p.setIcon(icon(e.getAttribute("icon")));
          if (a instanceof ActionGroup && "true".equals(e.getAttribute("popup"))) ((ActionGroup) a).setPopup(true);
          if (e.hasAttribute("id")) am.registerAction(e.getAttribute("id"), a);
          List<Shortcut> shortcuts = new ArrayList<>();
          for (Element c : StateStore.children(e)) {
            if (c.getTagName().equals("keyboard-shortcut")) {
              // Only first-keystroke is read and the keymap attribute is ignored, so a two-stroke
              // shortcut keeps only its first stroke; IntelliJ also honours second-keystroke and
              // per-keymap shortcuts.
              KeyStroke k = KeyStroke.getKeyStroke(c.getAttribute("first-keystroke").replace("control", "ctrl"));
              if (k != null) shortcuts.add(new KeyboardShortcut(k, null));
            } else if (c.getTagName().equals("add-to-group")) {
              DefaultActionGroup g = group(am, c.getAttribute("group-id"));
              // Any anchor other than first puts the action last, so before and after with
              // relative-to-action are not honoured as they are in IntelliJ.
              g.add(a, "first".equals(c.getAttribute("anchor")) ? Constraints.FIRST : Constraints.LAST);
            } else if (a instanceof DefaultActionGroup) {
              action(am, creator, c, (DefaultActionGroup) a);
            }
          }
          if (!shortcuts.isEmpty()) a.setShortcutSet(new CustomShortcutSet(shortcuts.toArray(new Shortcut[0])));
          break;
        }
        case "reference": {
          String ref = attr(e, "ref", "id");
          a = am.getAction(ref);
          for (Element c : all(e, "add-to-group")) group(am, c.getAttribute("group-id")).add(a);
          break;
        }
        case "separator":
          a = Separator.getInstance();
          break;
        default:
          return null;
      }
    } catch (Throwable t) {
      LOG.warn("Cannot create action " + e.getAttribute("id") + ": " + t);
      return null;
    }
    if (parent != null && a != null) parent.add(a);
    return a;
  }

  /** A group the plug-in adds to; the host's own groups are made on demand. */
  static DefaultActionGroup group(ActionManager am, String id) {
    AnAction g = am.getAction(id);
    if (g instanceof DefaultActionGroup) return (DefaultActionGroup) g;
    DefaultActionGroup n = new DefaultActionGroup(id, false);
    am.registerAction(id, n);
    return n;
  }

  static Icon icon(String path) {
    // Only absolute resource paths give an icon here; IntelliJ also resolves an icon attribute
    // that names an icon class field, which gives null in this stub.
    if (path == null || !path.startsWith("/")) return null;
    java.net.URL u = PluginXml.class.getResource(path);
    return u == null ? null : new ImageIcon(u);
  }
}
