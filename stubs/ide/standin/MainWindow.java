// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. The main window: tool window stripes, project view panes, editor area, menus, status line.
package standin;

import com.intellij.ide.DataManager;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.*;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.*;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import org.w3c.dom.Element;
import javax.swing.*;
import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyChangeListener;
import java.util.*;
import java.util.List;

public class MainWindow {
  private static final Logger LOG = Logger.getInstance(MainWindow.class);
  final ProjectImpl project;
  final PluginXml xml;
  final JFrame frame = new JFrame();
  final Map<String, ToolWindowImpl> toolWindows = new LinkedHashMap<>();
  final JTabbedPane editorTabs = new JTabbedPane();
  final Map<VirtualFile, FileEditor[]> openEditors = new LinkedHashMap<>();
  final JPanel leftArea = new JPanel(new BorderLayout());
  final JPanel rightArea = new JPanel(new BorderLayout());
  final JPanel bottomArea = new JPanel(new BorderLayout());
  final JPanel leftStripe = new JPanel();
  final JPanel bottomStripe = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
  final JLabel status = new JLabel(" ");
  final JLabel tasks = new JLabel(" ");
  final List<Notification> notifications = new ArrayList<>();
  final List<Object> projectViewPanes = new ArrayList<>();
  final JTabbedPane panes = new JTabbedPane();
  JSplitPane outer;
  JSplitPane inner;

  MainWindow(ProjectImpl project, PluginXml xml) {
    this.project = project;
    this.xml = xml;
    project.putService(ToolWindowManager.class, new ToolWindowManagerImpl());
    project.putService(FileEditorManager.class, new FileEditorManagerImpl());
  }

  /** Registers the tool windows, panes and the rest of the window's parts; no window shows until {@link #show()}. */
  void build() {
    leftStripe.setLayout(new BoxLayout(leftStripe, BoxLayout.Y_AXIS));
    ToolWindowImpl projectTw = new ToolWindowImpl("Project", ToolWindowAnchor.LEFT);
    toolWindows.put("Project", projectTw);
    for (Element e : xml.hostExtensions.getOrDefault("com.intellij.projectViewPane", Collections.emptyList())) {
      try {
        projectViewPanes.add(project.create(Class.forName(e.getAttribute("implementation"), true, getClass().getClassLoader())));
      } catch (Throwable t) {
        LOG.error("Cannot create project view pane " + e.getAttribute("implementation"), t);
      }
    }
    projectViewPanes.sort(Comparator.comparingInt(p -> { Object w = call(p, "getWeight"); return w instanceof Integer ? (Integer) w : 0; }));
    projectTw.onFirstShow = () -> {
      panes.addTab("Project", ProjectFilesPane.create(project));
      for (Object p : projectViewPanes) {
        Object c = call(p, "createComponent");
        Object title = call(p, "getTitle");
        if (c instanceof JComponent) panes.addTab(String.valueOf(title), (JComponent) c);
      }
      projectTw.getContentManager().addContent(ContentFactory.getInstance().createContent(panes, "", false));
    };
    for (Element e : xml.hostExtensions.getOrDefault("com.intellij.toolWindow", Collections.emptyList())) {
      String id = e.getAttribute("id");
      ToolWindowImpl tw = new ToolWindowImpl(id, ToolWindowAnchor.fromText(e.getAttribute("anchor")));
      tw.setIcon(PluginXml.icon(e.getAttribute("icon")));
      try {
        ToolWindowFactory f = (ToolWindowFactory) project.create(Class.forName(e.getAttribute("factoryClass"), true, getClass().getClassLoader()));
        f.init(tw);
        tw.setAvailable(f.shouldBeAvailable(project) && f.isApplicable(project));
        tw.onFirstShow = () -> f.createToolWindowContent(project, tw);
        toolWindows.put(id, tw);
      } catch (Throwable t) {
        LOG.error("Cannot create tool window " + id, t);
      }
    }
  }

  static Object call(Object o, String method) {
    try {
      java.lang.reflect.Method m = o.getClass().getMethod(method);
      m.setAccessible(true);
      return m.invoke(o);
    } catch (Throwable t) {
      LOG.warn("Cannot call " + method + " of " + o.getClass().getName() + ": " + t);
      return null;
    }
  }

  void show() {
    frame.setTitle(project.getName() + " (stand-in host)");
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) { Launcher.exit(); }
    });
    frame.setJMenuBar(menuBar());
    DataManager.registerDataProvider(frame.getRootPane(), dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null);
    inner = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorTabs, bottomArea);
    inner.setResizeWeight(0.7);
    JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, inner, rightArea);
    center.setResizeWeight(0.8);
    outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftArea, center);
    outer.setResizeWeight(0.25);
    JPanel south = new JPanel(new BorderLayout());
    south.add(bottomStripe, BorderLayout.NORTH);
    JPanel statusBar = new JPanel(new BorderLayout());
    statusBar.add(status, BorderLayout.CENTER);
    statusBar.add(tasks, BorderLayout.EAST);
    south.add(statusBar, BorderLayout.SOUTH);
    frame.getContentPane().add(leftStripe, BorderLayout.WEST);
    frame.getContentPane().add(outer, BorderLayout.CENTER);
    frame.getContentPane().add(south, BorderLayout.SOUTH);
    for (ToolWindowImpl tw : toolWindows.values()) tw.onChange = this::layoutToolWindows;
    layoutToolWindows();
    status.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) { showNotifications(); }
    });
    Notifications.Bus.listeners.add(n -> SwingUtilities.invokeLater(() -> {
      notifications.add(n);
      status.setText(n.getType() + ": " + n.getTitle() + " " + n.getContent().replaceAll("<[^>]*>", " ") + (n.getActions().isEmpty() ? "" : "  [click for actions]"));
    }));
    ProgressManager.taskListeners.add(t -> SwingUtilities.invokeLater(() -> tasks.setText((Boolean) t[2] ? ((Task) t[0]).getTitle() + "... " : " ")));
    registerShortcuts(frame.getRootPane());
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(MainWindow::copyCutPaste);
    frame.setSize(1280, 800);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    ToolWindowImpl projectTw = toolWindows.get("Project");
    projectTw.activate(null);
  }

  /** Shortcuts of every registered action, in the whole window. */
  static void registerShortcuts(JComponent root) {
    ActionManager am = ActionManager.getInstance();
    for (String id : am.getActionIds()) {
      AnAction a = am.getAction(id);
      for (Shortcut s : a.getShortcutSet().getShortcuts()) {
        if (!(s instanceof KeyboardShortcut)) continue;
        KeyStroke ks = ((KeyboardShortcut) s).getFirstKeyStroke();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, id);
        root.getActionMap().put(id, new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            ActionUtil.perform(a, focus != null ? focus : root, ActionPlaces.KEYBOARD_SHORTCUT, null);
          }
        });
      }
    }
  }

  /** Ctrl+C/X/V run the host's $Copy/$Cut/$Paste actions first, where the focused component's context enables them. */
  static boolean copyCutPaste(KeyEvent e) {
    if (e.getID() != KeyEvent.KEY_PRESSED || (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) == 0) return false;
    String id = e.getKeyCode() == KeyEvent.VK_C ? IdeActions.ACTION_COPY : e.getKeyCode() == KeyEvent.VK_X ? IdeActions.ACTION_CUT
                : e.getKeyCode() == KeyEvent.VK_V ? IdeActions.ACTION_PASTE : null;
    AnAction a = id == null ? null : ActionManager.getInstance().getAction(id);
    return a != null && ActionUtil.perform(a, e.getComponent(), ActionPlaces.KEYBOARD_SHORTCUT, e);
  }

  private void layoutToolWindows() {
    leftStripe.removeAll();
    bottomStripe.removeAll();
    leftArea.removeAll();
    rightArea.removeAll();
    bottomArea.removeAll();
    for (ToolWindowImpl tw : toolWindows.values()) {
      if (!tw.isAvailable()) continue;
      JToggleButton b = new JToggleButton(tw.getStripeTitle(), tw.isVisible());
      b.setIcon(tw.getIcon());
      b.addActionListener(e -> {
        if (tw.isVisible()) tw.hide(null);
        else {
          for (ToolWindowImpl o : toolWindows.values()) if (o != tw && o.getAnchor() == tw.getAnchor() && o.isVisible()) o.hide(null);
          tw.activate(null);
        }
      });
      (tw.getAnchor() == ToolWindowAnchor.BOTTOM ? bottomStripe : leftStripe).add(b);
      if (tw.isVisible()) {
        JPanel area = tw.getAnchor() == ToolWindowAnchor.BOTTOM ? bottomArea : tw.getAnchor() == ToolWindowAnchor.RIGHT ? rightArea : leftArea;
        area.add(tw.getComponent(), BorderLayout.CENTER);
      }
    }
    for (JComponent c : new JComponent[]{leftStripe, bottomStripe, leftArea, rightArea, bottomArea}) { c.revalidate(); c.repaint(); }
    if (outer != null) {
      outer.setDividerLocation(leftArea.getComponentCount() == 0 ? 0 : Math.max(outer.getDividerLocation(), 320));
      inner.setDividerLocation(bottomArea.getComponentCount() == 0 ? inner.getHeight() : Math.min(inner.getDividerLocation(), inner.getHeight() - 250));
    }
  }

  /** The notifications not expired yet, newest first, each with its actions. */
  private void showNotifications() {
    JPanel list = new JPanel();
    list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
    JDialog d = new JDialog(frame, "Notifications", false);
    for (int i = notifications.size() - 1; i >= 0; i--) {
      Notification n = notifications.get(i);
      if (n.isExpired()) continue;
      JPanel p = new JPanel(new BorderLayout());
      JEditorPane text = new JEditorPane("text/html", "<b>" + n.getTitle() + "</b><br>" + n.getContent());
      text.setEditable(false);
      text.addHyperlinkListener(e -> { if (e.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED && n.getListener() != null) n.getListener().hyperlinkUpdate(n, e); });
      p.add(text, BorderLayout.CENTER);
      JPanel buttons = new JPanel();
      for (AnAction a : n.getActions()) {
        JButton b = new JButton(a.getTemplatePresentation().getText());
        b.addActionListener(e -> {
          DataContext ctx = SimpleDataContext.getSimpleContext("Notification", n, DataManager.getInstance().getDataContext(frame.getRootPane()));
          a.actionPerformed(AnActionEvent.createFromDataContext(ActionPlaces.NOTIFICATION, a.getTemplatePresentation().clone(), ctx));
          d.dispose();
        });
        buttons.add(b);
      }
      p.add(buttons, BorderLayout.SOUTH);
      list.add(p);
    }
    if (list.getComponentCount() == 0) return;
    d.getContentPane().add(new JScrollPane(list));
    d.setSize(560, 400);
    d.setLocationRelativeTo(frame);
    d.setVisible(true);
  }

  private JMenuBar menuBar() {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    JMenuItem open = new JMenuItem("Open...");
    open.addActionListener(e -> {
      JFileChooser ch = new JFileChooser(project.getBasePath());
      if (ch.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
        VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(ch.getSelectedFile());
        if (vf != null) FileEditorManager.getInstance(project).openFile(vf, true);
      }
    });
    file.add(open);
    JMenuItem settings = new JMenuItem("Settings...");
    settings.addActionListener(e -> new SettingsDialog(project, null, null).show());
    file.add(settings);
    file.addSeparator();
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(e -> Launcher.exit());
    file.add(exit);
    bar.add(file);
    ActionManager am = ActionManager.getInstance();
    String[][] menus = {{"EditMenu", "Edit"}, {"ViewMenu", "View"}, {"CodeMenu", "Code"}, {"RefactoringMenu", "Refactor"}, {"RunMenu", "Run"}, {"ToolsMenu", "Tools"}, {"WindowMenu", "Window"}, {"HelpMenu", "Help"}};
    for (String[] m : menus) {
      AnAction g = am.getAction(m[0]);
      if (!(g instanceof ActionGroup)) continue;
      JMenu menu = new JMenu(m[1]);
      menu.addMenuListener(new javax.swing.event.MenuListener() {
        public void menuSelected(javax.swing.event.MenuEvent e) {
          menu.removeAll();
          Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
          ActionManager.fill(menu.getPopupMenu(), (ActionGroup) g, ActionPlaces.MAIN_MENU, focus != null ? focus : frame.getRootPane());
        }
        public void menuDeselected(javax.swing.event.MenuEvent e) { }
        public void menuCanceled(javax.swing.event.MenuEvent e) { }
      });
      bar.add(menu);
    }
    bar.add(RunManagerImpl.menu(this)); // the Run menu of the run configurations, and their console (RunManagerImpl)
    return bar;
  }

  // ---- managers

  class ToolWindowManagerImpl extends ToolWindowManager {
    public ToolWindow getToolWindow(String id) { return toolWindows.get(id); }
    public String[] getToolWindowIds() { return toolWindows.keySet().toArray(new String[0]); }
    public void invokeLater(Runnable r) { SwingUtilities.invokeLater(r); }
    /**
     * Returns the first visible tool window in registration order, whereas the platform's
     * ToolWindowManager reports the tool window that is active, the one holding focus; with a left
     * and a bottom window both open, this gives whichever was registered first.
     */
    public String getActiveToolWindowId() { for (ToolWindowImpl t : toolWindows.values()) if (t.isVisible()) return t.getId(); return null; }
  }

  class FileEditorManagerImpl extends FileEditorManager {
    /**
     * focusEditor is ignored here: the file's tab is selected and selectNotify runs whether it is
     * true or false, and focus is never moved into the editor, whereas the platform's
     * FileEditorManager moves focus into the editor only when it is true.
     */
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
      FileEditor[] editors = openEditors.get(file);
      boolean opened = editors == null;
      if (editors == null) {
        editors = createEditors(file);
        openEditors.put(file, editors);
        JComponent c;
        if (editors.length == 1) c = editors[0].getComponent();
        else {
          JTabbedPane t = new JTabbedPane(JTabbedPane.BOTTOM);
          for (FileEditor ed : editors) t.addTab(ed.getName(), ed.getComponent());
          c = t;
        }
        editorTabs.addTab(file.getName(), c);
        int i = editorTabs.indexOfComponent(c);
        JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        tab.setOpaque(false);
        tab.add(new JLabel(file.getName()));
        JButton close = new JButton("x");
        close.setMargin(new Insets(0, 2, 0, 2));
        close.addActionListener(e -> closeFile(file));
        tab.add(close);
        editorTabs.setTabComponentAt(i, tab);
        for (FileEditor ed : editors) DataManager.registerDataProvider(ed.getComponent(), dataId -> PlatformDataKeys.FILE_EDITOR.is(dataId) ? ed : CommonDataKeys.VIRTUAL_FILE.is(dataId) ? file
          : CommonDataKeys.PSI_FILE.is(dataId) ? com.intellij.psi.PsiManager.getInstance(project).findFile(ed.getFile() != null ? ed.getFile() : file)
          : CommonDataKeys.EDITOR.is(dataId) && ed instanceof TextEditor ? ((TextEditor) ed).getEditor() : null);
      }
      for (int i = 0; i < editorTabs.getTabCount(); i++) {
        Component c = editorTabs.getComponentAt(i);
        if (isTabOf(c, editors)) editorTabs.setSelectedIndex(i);
      }
      editors[0].selectNotify();
      if (opened) project.getMessageBus().syncPublisher(com.intellij.openapi.fileEditor.FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
      return editors;
    }

    /** The editors of the registered providers that accept the file (the host's text editor first, unless one hides it), else a plain view. */
    private FileEditor[] createEditors(VirtualFile file) {
      List<FileEditor> result = new ArrayList<>();
      boolean hideDefault = false;
      FileEditor text = null;
      for (FileEditorProvider p : com.intellij.openapi.fileEditor.ex.FileEditorProviderManager.EP_NAME.getExtensionList()) {
        try {
          if (!p.accept(project, file)) continue;
          FileEditor ed = p.createEditor(project, file);
          if (p == com.intellij.openapi.fileEditor.impl.text.TextEditorProvider.getInstance()) text = ed;
          result.add(ed);
          if (p.getPolicy() == FileEditorPolicy.HIDE_DEFAULT_EDITOR) hideDefault = true;
        } catch (Throwable t) {
          LOG.error("Editor provider " + p.getEditorTypeId() + " failed", t);
        }
      }
      if (hideDefault && text != null && result.size() > 1) { result.remove(text); Disposer.dispose(text); }
      if (result.isEmpty()) result.add(new TextFileEditor(file));
      return result.toArray(new FileEditor[0]);
    }

    public void closeFile(VirtualFile file) {
      FileEditor[] editors = openEditors.remove(file);
      if (editors == null) return;
      for (int i = editorTabs.getTabCount() - 1; i >= 0; i--) {
        Component c = editorTabs.getComponentAt(i);
        if (isTabOf(c, editors)) editorTabs.removeTabAt(i);
      }
      project.getMessageBus().syncPublisher(com.intellij.openapi.fileEditor.FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
      for (FileEditor ed : editors) Disposer.dispose(ed);
    }

    public VirtualFile[] getOpenFiles() { return openEditors.keySet().toArray(new VirtualFile[0]); }

    public VirtualFile[] getSelectedFiles() {
      FileEditor[] s = getSelectedEditors();
      for (Map.Entry<VirtualFile, FileEditor[]> e : openEditors.entrySet()) if (s.length > 0 && e.getValue()[0] == s[0]) return new VirtualFile[]{e.getKey()};
      return VirtualFile.EMPTY_ARRAY;
    }

    public FileEditor[] getEditors(VirtualFile file) { FileEditor[] e = openEditors.get(file); return e == null ? new FileEditor[0] : e; }

    public FileEditor[] getSelectedEditors() {
      Component c = editorTabs.getSelectedComponent();
      for (FileEditor[] e : openEditors.values()) if (isTabOf(c, e)) return e;
      return new FileEditor[0];
    }

    public FileEditor[] getAllEditors() { return openEditors.values().stream().flatMap(Arrays::stream).toArray(FileEditor[]::new); }

    public Editor getSelectedTextEditor() {
      for (FileEditor e : getSelectedEditors()) {
        Object ed = e instanceof TextFileEditor ? null : call(e, "getEditor");
        if (ed instanceof Editor) return (Editor) ed;
      }
      return null;
    }

    public boolean isFileOpen(VirtualFile file) { return openEditors.containsKey(file); }

    /** A tab of the editor area holds a file's one editor, or a tabbed pane of its editors. */
    private boolean isTabOf(Component tab, FileEditor[] editors) {
      return tab == editors[0].getComponent() || tab instanceof JTabbedPane && ((JTabbedPane) tab).getComponentAt(0) == editors[0].getComponent();
    }
  }

  /** The host's plain viewer of a file's text. */
  static class TextFileEditor extends UserDataHolderBase implements FileEditor {
    private final VirtualFile file;
    private final JScrollPane component;

    TextFileEditor(VirtualFile file) {
      this.file = file;
      JTextArea text = new JTextArea();
      text.setEditable(false);
      text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
      try {
        text.setText(file.isDirectory() ? "" : new String(file.contentsToByteArray(), file.getCharset()));
      } catch (java.io.IOException e) {
        text.setText(e.toString());
      }
      text.setCaretPosition(0);
      component = new JScrollPane(text);
    }

    public JComponent getComponent() { return component; }
    public JComponent getPreferredFocusedComponent() { return component; }
    public String getName() { return "Text"; }
    public void setState(FileEditorState state) { }
    public boolean isModified() { return false; }
    public boolean isValid() { return file.isValid(); }
    public void addPropertyChangeListener(PropertyChangeListener l) { }
    public void removePropertyChangeListener(PropertyChangeListener l) { }
    public VirtualFile getFile() { return file; }
    public void dispose() { }
  }

  /**
   * Every method ignores its project argument and answers for the one main window, whereas the
   * platform's WindowManager looks up the frame and status bar of the project it is given.
   */
  class WindowManagerImpl extends WindowManager {
    public JFrame getFrame(Project p) { return frame; }

    public IdeFrame getIdeFrame(Project p) {
      return new IdeFrame() {
        public Project getProject() { return project; }
        public JComponent getComponent() { return frame.getRootPane(); }
      };
    }

    public StatusBar getStatusBar(Project p) {
      return new StatusBar() {
        public void setInfo(String text) { status.setText(text); }
        public String getInfo() { return status.getText(); }
      };
    }
  }

}
