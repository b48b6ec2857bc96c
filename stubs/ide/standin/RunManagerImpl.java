// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. Run configurations: the Run menu, their editor, and a console tab per run.
package standin;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import java.awt.*;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.swing.*;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.*;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The project's run configurations (the configurationType extensions make them), saved with the project. The Run menu lists them
 * with Run and Edit..., makes new ones of each type, and adds SSH configurations; each run's output shows in a tab of the Run tool window.
 */
@State(name = "RunManager", storages = @Storage("workspace.xml"))
public final class RunManagerImpl implements PersistentStateComponent<RunManagerImpl.RunState> {
  private static final Logger LOG = Logger.getInstance(RunManagerImpl.class);
  /**
   * This single Run executor is the only one, so a configuration is never launched with the Debug
   * or other executors that IntelliJ offers.
   */
  static final Executor RUN = new Executor("Run");
  static final ProgramRunner<?> RUNNER = () -> "Run";
  private final MainWindow window;
  private final ToolWindowImpl console = new ToolWindowImpl("Run", ToolWindowAnchor.BOTTOM);
  final List<RunConfiguration> configurations = new ArrayList<>();
  private final List<String> unknown = new ArrayList<>();

  /** The stored form: each configuration as its XML. */
  public static class RunState {
    public List<String> configurations = new ArrayList<>();
  }

  private RunManagerImpl(MainWindow window) {
    this.window = window;
    console.setAvailable(false);
    window.toolWindows.put(console.getId(), console);
  }

  /** The Run menu for the main window's menu bar (its console tool window joins the window's tool windows). */
  static JMenu menu(MainWindow window) {
    RunManagerImpl m = new RunManagerImpl(window);
    window.project.store.load(m);
    JMenu menu = new JMenu("Run");
    menu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) { m.fill(menu); }
      public void menuDeselected(MenuEvent e) { }
      public void menuCanceled(MenuEvent e) { }
    });
    return menu;
  }

  static List<ConfigurationType> types() { return ExtensionPointName.<ConfigurationType>create("com.intellij.configurationType").getExtensionList(); }

  private void fill(JMenu menu) {
    menu.removeAll();
    for (RunConfiguration c : configurations) {
      JMenu item = new JMenu(c.getName());
      item.add(item("Run", () -> run(c)));
      item.add(item("Edit...", () -> edit(c, false)));
      menu.add(item);
    }
    if (!configurations.isEmpty()) menu.addSeparator();
    for (ConfigurationType t : types()) {
      // A type appears only when it is itself a ConfigurationFactory. IntelliJ offers the
      // factories from ConfigurationType.getConfigurationFactories(), so a type with separate
      // factory objects gets no New item in this stub.
      if (t instanceof ConfigurationFactory) menu.add(item("New " + t.getDisplayName() + "...", () -> edit(((ConfigurationFactory) t).createTemplateConfiguration(window.project), true)));
    }
    menu.addSeparator();
    menu.add(item("New SSH Configuration...", this::newSshConfig));
  }

  private static JMenuItem item(String text, Runnable r) {
    JMenuItem i = new JMenuItem(text);
    i.addActionListener(e -> r.run());
    return i;
  }

  @SuppressWarnings("unchecked")
  private void edit(RunConfiguration c, boolean isNew) {
    SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>) c.getConfigurationEditor();
    editor.resetFrom(c);
    JTextField name = new JTextField(c.getName());
    JPanel top = new JPanel(new BorderLayout(6, 0));
    top.add(new JLabel("Name:"), BorderLayout.WEST);
    top.add(name, BorderLayout.CENTER);
    JPanel panel = new JPanel(new BorderLayout(0, 6));
    panel.add(top, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(new FittingPanel(editor.getComponent()));
    panel.add(scroll, BorderLayout.CENTER);
    panel.setPreferredSize(new Dimension(780, 640));
    String title = (isNew ? "New " : "Edit ") + c.getFactory().getType().getDisplayName();
    while (true) {
      if (JOptionPane.showConfirmDialog(window.frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
      try {
        editor.applyTo(c);
        break;
      } catch (ConfigurationException e) {
        JOptionPane.showMessageDialog(window.frame, e.getMessage(), e.getTitle(), JOptionPane.ERROR_MESSAGE);
      }
    }
    c.setName(name.getText());
    if (isNew) configurations.add(c);
    ApplicationManager.getApplication().saveAll();
  }

  private void newSshConfig() {
    JTextField host = new JTextField(), port = new JTextField("22"), user = new JTextField();
    JPasswordField password = new JPasswordField();
    JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
    String[] labels = {"Host:", "Port:", "User:", "Password:"};
    JComponent[] fields = {host, port, user, password};
    for (int i = 0; i < labels.length; i++) { form.add(new JLabel(labels[i])); form.add(fields[i]); }
    if (JOptionPane.showConfirmDialog(window.frame, form, "New SSH Configuration", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
    try {
      SshConfigManager.getInstance(window.project).addConfig(new SshConfig(UUID.randomUUID().toString(), host.getText().trim(), Integer.parseInt(port.getText().trim()),
                                                                           user.getText().trim(), new String(password.getPassword())));
      ApplicationManager.getApplication().saveAll();
    } catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(window.frame, "The port must be a number", "New SSH Configuration", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Runs the configuration off the event thread; its process's output goes to a new console tab. */
  void run(RunConfiguration c) {
    ConsoleTab tab = new ConsoleTab(c.getName());
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        // The state is executed directly, with no checkConfiguration call and no before-launch
        // tasks such as a build, both of which IntelliJ runs first. A null state, which IntelliJ
        // treats as a cancelled run, ends here as an exception printed to the tab.
        ExecutionResult result = c.getState(RUN, new ExecutionEnvironment(window.project, RUN, c)).execute(RUN, RUNNER);
        tab.attach(result.getProcessHandler());
        result.getProcessHandler().startNotify();
      } catch (Throwable e) {
        LOG.warn("Run of " + c.getName() + " failed", e);
        StringBuilder text = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) text.append(t == e ? "" : "Caused by: ").append(t).append('\n');
        tab.print(text.toString(), ProcessOutputTypes.STDERR);
      }
    });
  }

  /** A panel as wide as its scroll pane's view (scrolling only up and down). */
  private static final class FittingPanel extends JPanel implements Scrollable {
    FittingPanel(JComponent c) { super(new BorderLayout()); add(c, BorderLayout.CENTER); }
    public Dimension getPreferredScrollableViewportSize() { return getPreferredSize(); }
    public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction) { return 16; }
    public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction) { return r.height; }
    public boolean getScrollableTracksViewportWidth() { return true; }
    public boolean getScrollableTracksViewportHeight() { return false; }
  }

  /** A console tab: the output in colours by type, and Stop. */
  private final class ConsoleTab {
    private final JTextPane text = new JTextPane();
    private final JButton stop = new JButton("Stop");
    private ProcessHandler handler;

    ConsoleTab(String name) {
      text.setEditable(false);
      text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      stop.setEnabled(false);
      stop.addActionListener(e -> { if (handler != null) handler.destroyProcess(); });
      JPanel panel = new JPanel(new BorderLayout());
      JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
      bar.add(stop);
      panel.add(bar, BorderLayout.NORTH);
      panel.add(new JScrollPane(text), BorderLayout.CENTER);
      SwingUtilities.invokeLater(() -> {
        Content content = ContentFactory.getInstance().createContent(panel, name, false);
        console.getContentManager().addContent(content);
        console.getContentManager().setSelectedContent(content);
        console.setAvailable(true);
        console.activate(null);
      });
    }

    void attach(ProcessHandler h) {
      handler = h;
      SwingUtilities.invokeLater(() -> stop.setEnabled(true));
      h.addProcessListener(new ProcessAdapter() {
        public void onTextAvailable(ProcessEvent event, Key outputType) { print(event.getText(), outputType); }
        public void processTerminated(ProcessEvent event) { SwingUtilities.invokeLater(() -> stop.setEnabled(false)); }
      });
    }

    void print(String s, Key<?> type) {
      SimpleAttributeSet style = new SimpleAttributeSet();
      StyleConstants.setForeground(style, type == ProcessOutputTypes.STDERR ? new Color(0xC0, 0x20, 0x20) : type == ProcessOutputTypes.SYSTEM ? Color.GRAY : text.getForeground());
      SwingUtilities.invokeLater(() -> {
        try {
          text.getDocument().insertString(text.getDocument().getLength(), s, style);
          text.setCaretPosition(text.getDocument().getLength());
        } catch (BadLocationException ignored) {
        }
      });
    }
  }

  public RunState getState() {
    RunState s = new RunState();
    for (RunConfiguration c : configurations) {
      Element e = new Element("configuration").setAttribute("name", c.getName()).setAttribute("type", c.getFactory().getType().getId());
      c.writeExternal(e);
      s.configurations.add(new XMLOutputter().outputString(e));
    }
    s.configurations.addAll(unknown);
    return s;
  }

  public void loadState(RunState state) {
    for (String xml : state.configurations) {
      try {
        Element e = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        ConfigurationType type = types().stream().filter(t -> t.getId().equals(e.getAttributeValue("type"))).findFirst().orElse(null);
        // As in the menu, a type that is not itself a ConfigurationFactory cannot restore its
        // configurations here, so their XML is kept as it is, unlike IntelliJ, which uses the
        // type's factories.
        if (!(type instanceof ConfigurationFactory)) { unknown.add(xml); continue; }
        RunConfiguration c = ((ConfigurationFactory) type).createTemplateConfiguration(window.project);
        c.setName(e.getAttributeValue("name"));
        c.readExternal(e);
        configurations.add(c);
      } catch (Exception ex) {
        LOG.warn("Cannot load a run configuration: " + xml, ex);
        unknown.add(xml);
      }
    }
  }
}
