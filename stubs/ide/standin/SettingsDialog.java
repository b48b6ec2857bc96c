// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. The Settings dialog of the plug-in's configurables.
package standin;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import javax.swing.*;
import java.awt.*;
import java.util.*;
import java.util.List;

public class SettingsDialog {
  private static final Logger LOG = Logger.getInstance(SettingsDialog.class);
  private final Project project;
  private final List<Configurable> configurables = new ArrayList<>();
  private final Map<Configurable, JComponent> created = new LinkedHashMap<>();
  private final Runnable init;
  private boolean ok;

  /** All registered configurables, or just the given one. */
  SettingsDialog(Project project, Configurable only, Runnable init) {
    this.project = project;
    this.init = init;
    if (only != null) configurables.add(only);
    else configurables.addAll(all(project));
  }

  static List<Configurable> all(Project project) {
    List<Configurable> l = new ArrayList<>();
    PluginXml xml = Launcher.xml;
    for (String tag : new String[]{"com.intellij.applicationConfigurable", "com.intellij.projectConfigurable"}) {
      for (Element e : xml.hostExtensions.getOrDefault(tag, Collections.emptyList())) {
        try {
          // Every applicationConfigurable and projectConfigurable extension is instantiated when
          // the dialog opens, and parentId, groupId and displayName are ignored, so the list is
          // flat. IntelliJ creates each one lazily and nests it under its parent.
          ComponentManagerImpl creator = tag.endsWith("projectConfigurable") && project instanceof ComponentManagerImpl ? (ComponentManagerImpl) project : Launcher.app;
          String cls = PluginXml.attr(e, "instance", "implementation");
          Object c;
          if (cls != null) c = creator.create(Class.forName(cls, true, SettingsDialog.class.getClassLoader()));
          else c = MainWindow.call(creator.create(Class.forName(e.getAttribute("provider"), true, SettingsDialog.class.getClassLoader())), "createConfigurable");
          if (c instanceof Configurable) l.add((Configurable) c);
        } catch (Throwable t) {
          LOG.error("Cannot create configurable " + e.getAttribute("instance"), t);
        }
      }
    }
    return l;
  }

  /** The words of the search.optionContributor extensions, by configurable id. */
  static Map<String, Set<String>> searchWords() {
    Map<String, Set<String>> words = new HashMap<>();
    SearchableOptionProcessor processor = new SearchableOptionProcessor() {
      public void addOptions(String text, String path, String hit, String id, String name, boolean stemming) {
        for (String w : (text + " " + (hit == null ? "" : hit)).toLowerCase(Locale.ROOT).split("\\s+")) words.computeIfAbsent(id, k -> new HashSet<>()).add(w);
      }
    };
    for (SearchableOptionContributor c : new ExtensionPointName<SearchableOptionContributor>("com.intellij.search.optionContributor").getExtensionList()) {
      try { c.processOptions(processor); } catch (Throwable t) { LOG.warn("Search contributor failed: " + t); }
    }
    return words;
  }

  JComponent componentOf(Configurable c) {
    return created.computeIfAbsent(c, k -> {
      JComponent comp = k.createComponent();
      k.reset();
      return comp == null ? new JPanel() : comp;
    });
  }

  boolean apply() {
    for (Configurable c : created.keySet()) {
      try {
        if (c.isModified()) c.apply();
      } catch (ConfigurationException e) {
        Launcher.messageBox(e.getMessage(), e.getTitle());
        return false;
      }
    }
    ApplicationManager.getApplication().saveAll();
    return true;
  }

  /** Shows the dialog modally; true when closed with OK. */
  boolean show() {
    JDialog d = new JDialog(Launcher.window != null ? Launcher.window.frame : null, "Settings", true);
    JPanel right = new JPanel(new BorderLayout());
    DefaultListModel<String> names = new DefaultListModel<>();
    for (Configurable c : configurables) names.addElement(c.getDisplayName());
    JList<String> list = new JList<>(names);
    JTextField search = new JTextField();
    Map<String, Set<String>> words = searchWords();
    search.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
      public void insertUpdate(javax.swing.event.DocumentEvent e) { filter(); }
      public void removeUpdate(javax.swing.event.DocumentEvent e) { filter(); }
      public void changedUpdate(javax.swing.event.DocumentEvent e) { filter(); }

      void filter() {
        String q = search.getText().trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < configurables.size(); i++) {
          Configurable c = configurables.get(i);
          boolean hit = q.isEmpty() || c.getDisplayName().toLowerCase(Locale.ROOT).contains(q)
                        || c instanceof SearchableConfigurable && words.getOrDefault(((SearchableConfigurable) c).getId(), Collections.emptySet()).stream().anyMatch(w -> w.contains(q));
          names.set(i, hit ? c.getDisplayName() : "(" + c.getDisplayName() + ")");
          if (hit && !q.isEmpty() && list.getSelectedIndex() >= 0 && names.get(list.getSelectedIndex()).startsWith("(")) list.setSelectedIndex(i);
        }
      }
    });
    list.addListSelectionListener(e -> {
      if (e.getValueIsAdjusting() || list.getSelectedIndex() < 0) return;
      right.removeAll();
      right.add(new JScrollPane(componentOf(configurables.get(list.getSelectedIndex()))), BorderLayout.CENTER);
      right.revalidate();
      right.repaint();
    });
    JButton okButton = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    JButton applyButton = new JButton("Apply");
    okButton.addActionListener(e -> { if (apply()) { ok = true; d.dispose(); } });
    applyButton.addActionListener(e -> apply());
    cancel.addActionListener(e -> d.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancel);
    buttons.add(applyButton);
    JPanel left = new JPanel(new BorderLayout());
    left.add(search, BorderLayout.NORTH);
    left.add(new JScrollPane(list), BorderLayout.CENTER);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
    split.setDividerLocation(configurables.size() > 1 ? 220 : 0);
    d.getContentPane().add(split, BorderLayout.CENTER);
    d.getContentPane().add(buttons, BorderLayout.SOUTH);
    if (!configurables.isEmpty()) list.setSelectedIndex(0);
    if (init != null) SwingUtilities.invokeLater(init);
    d.setSize(1000, 700);
    d.setLocationRelativeTo(d.getOwner());
    d.setVisible(true);
    for (Configurable c : created.keySet()) c.disposeUIResources();
    return ok;
  }

  void select(String nameOrId) {
    for (Configurable c : configurables) {
      if (c.getDisplayName().equals(nameOrId) || c instanceof SearchableConfigurable && ((SearchableConfigurable) c).getId().equals(nameOrId)) {
        configurables.remove(c);
        configurables.add(0, c);
        return;
      }
    }
  }

  static class ShowSettingsUtilImpl extends ShowSettingsUtil {
    public void showSettingsDialog(Project project, String nameToSelect) {
      SettingsDialog d = new SettingsDialog(project, null, null);
      if (nameToSelect != null) d.select(nameToSelect);
      d.show();
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> c) { showSettingsDialog(project, c, null); }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> c, java.util.function.Consumer<? super T> configure) {
      SettingsDialog d = new SettingsDialog(project, null, null);
      for (Configurable k : d.configurables) if (c.isInstance(k)) {
        d.configurables.remove(k);
        d.configurables.add(0, k);
        if (configure != null) { d.componentOf(k); configure.accept(c.cast(k)); }
        break;
      }
      d.show();
    }

    public boolean editConfigurable(Project project, Configurable configurable) { return new SettingsDialog(project, configurable, null).show(); }

    public boolean editConfigurable(Project project, Configurable configurable, Runnable init) { return new SettingsDialog(project, configurable, init).show(); }
  }
}
