// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. Loads the plug-in from plugin.xml and shows the main window.
package standin;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.wm.WindowManager;
import org.w3c.dom.Element;
import javax.swing.*;
import java.io.*;
import java.util.*;

/**
 * The host's part: {@code java standin.Launcher <project folder>} (settings in the folder named by the system
 * property {@code standin.config}, default ~/.bigdatatools-standin). Tests call {@link #start(File)}, which does not show the window.
 */
public final class Launcher {
  private static final Logger LOG = Logger.getInstance(Launcher.class);
  static PluginXml xml;
  static AppImpl app;
  static ProjectImpl project;
  static MainWindow window;
  static File configDir;

  public static void main(String[] args) throws Exception {
    File dir = new File(args.length > 0 ? args[0] : ".").getAbsoluteFile();
    SwingUtilities.invokeAndWait(() -> {
      start(dir);
      window.show();
    });
  }

  /** Creates the application, the project of the folder and the main window's parts from plugin.xml. */
  public static synchronized Project start(File projectDir) {
    if (project != null) return project;
    try {
      configDir = new File(System.getProperty("standin.config", System.getProperty("user.home") + "/.bigdatatools-standin"));
      xml = new PluginXml();
      app = new AppImpl(new StateStore(new File(configDir, "options")));
      ApplicationManager.setApplication(app);
      loadProperties();
      project = new ProjectImpl(projectDir, new StateStore(new File(configDir, "projects/" + projectDir.getName() + "-" + Integer.toHexString(projectDir.getAbsolutePath().hashCode()))));
      window = new MainWindow(project, xml);
      app.putService(WindowManager.class, window.new WindowManagerImpl());
      app.putService(ShowSettingsUtil.class, new SettingsDialog.ShowSettingsUtilImpl());
      xml.registerServicesAndComponents(app);
      xml.registerExtensions(app);
      HostActions.register();
      xml.registerActions(app);
      registerFileTypes();
      for (Element e : xml.hostExtensions.getOrDefault("com.intellij.registryKey", Collections.emptyList())) Registry.addKey(e.getAttribute("key"), e.getAttribute("defaultValue"));
      for (Element e : xml.hostExtensions.getOrDefault("com.intellij.notificationGroup", Collections.emptyList()))
        new NotificationGroup(e.getAttribute("id"), e.hasAttribute("displayType") ? NotificationDisplayType.valueOf(e.getAttribute("displayType")) : NotificationDisplayType.BALLOON, true);
      app.initComponents();
      xml.registerProject(project);
      ProjectManager.getInstance().projectOpened(project);
      window.build();
      project.opened();
      return project;
    } catch (Exception e) {
      throw new RuntimeException("Cannot start the plug-in", e);
    }
  }

  /** The host's own plain text type, for the common text extensions. */
  static final com.intellij.openapi.fileTypes.FileType PLAIN_TEXT = new com.intellij.openapi.fileTypes.FileType() {
    public String getName() { return "PLAIN_TEXT"; }
    public String getDescription() { return "Text"; }
    public String getDefaultExtension() { return "txt"; }
    public javax.swing.Icon getIcon() { return null; }
    public boolean isBinary() { return false; }
  };

  /** A binary file type with a filetype.decompiler opens in the text editor, as its decompiled text. */
  public static boolean hasDecompiler(com.intellij.openapi.fileTypes.FileType t) {
    return xml != null && xml.hostExtensions.getOrDefault("com.intellij.filetype.decompiler", Collections.emptyList()).stream().anyMatch(e -> e.getAttribute("filetype").equals(t.getName()));
  }

  private static void registerFileTypes() {
    for (String ext : "txt text log tsv json xml md properties sql sh py scala java kt yaml yml conf html".split(" "))
      FileTypeManager.getInstance().associateExtension(PLAIN_TEXT, ext);
    com.intellij.openapi.extensions.ExtensionPointName.register("com.intellij.fileEditorProvider", com.intellij.openapi.fileEditor.impl.text.TextEditorProvider.getInstance());
    for (Object f : new com.intellij.openapi.extensions.ExtensionPointName<>("com.intellij.fileTypeFactory").getExtensionList())
      ((com.intellij.openapi.fileTypes.FileTypeFactory) f).register();
    for (Element e : xml.hostExtensions.getOrDefault("com.intellij.fileType", Collections.emptyList())) {
      try {
        Class<?> c = Class.forName(e.getAttribute("implementationClass"), true, Launcher.class.getClassLoader());
        Object t = c.getField(e.hasAttribute("fieldName") ? e.getAttribute("fieldName") : "INSTANCE").get(null);
        for (String ext : e.getAttribute("extensions").split(";")) if (!ext.isEmpty()) FileTypeManager.getInstance().associateExtension((com.intellij.openapi.fileTypes.FileType) t, ext);
      } catch (Throwable t) {
        LOG.warn("Cannot register file type " + e.getAttribute("name") + ": " + t);
      }
    }
  }

  static void loadProperties() {
    com.intellij.ide.passwordSafe.PasswordSafe.getInstance().load(new File(configDir, "options/passwords.properties"));
    File f = new File(configDir, "options/properties.properties");
    if (!f.exists()) return;
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(f)) {
      p.load(in);
      for (String k : p.stringPropertyNames()) PropertiesComponent.getInstance().setValue(k, p.getProperty(k));
    } catch (IOException e) {
      LOG.warn("Cannot read " + f, e);
    }
  }

  static void saveProperties() {
    com.intellij.ide.passwordSafe.PasswordSafe.getInstance().save(new File(configDir, "options/passwords.properties"));
    File f = new File(configDir, "options/properties.properties");
    f.getParentFile().mkdirs();
    Properties p = new Properties();
    p.putAll(PropertiesComponent.getInstance().getValues());
    try (OutputStream out = new FileOutputStream(f)) {
      p.store(out, null);
    } catch (IOException e) {
      LOG.warn("Cannot write " + f, e);
    }
  }

  /** Saves the settings, closes the project and disposes the application. */
  public static synchronized void stop() {
    if (project == null) return;
    try {
      app.saveAll();
      project.closed();
      ProjectManager.getInstance().projectClosed(project);
      Disposer.dispose(project);
      app.disposeComponents();
      Disposer.dispose(app);
    } finally {
      if (window != null) window.frame.dispose();
      project = null;
      window = null;
    }
  }

  static void exit() {
    try {
      stop();
    } catch (Throwable t) {
      LOG.error("Error on exit", t);
    }
    System.exit(0);
  }

  static void messageBox(String message, String title) { JOptionPane.showMessageDialog(window != null ? window.frame : null, message, title, JOptionPane.ERROR_MESSAGE); }
}
