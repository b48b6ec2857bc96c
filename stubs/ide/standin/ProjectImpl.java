// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. One project: a folder.
package standin;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;

public class ProjectImpl extends ComponentManagerImpl implements Project {
  private static final Logger LOG = Logger.getInstance(ProjectImpl.class);
  private final File dir;
  private volatile boolean initialized;
  private volatile boolean open;

  ProjectImpl(File dir, StateStore store) { super(store); this.dir = dir; }

  public String getName() { return dir.getName(); }
  public String getBasePath() { return dir.getAbsolutePath().replace(File.separatorChar, '/'); }
  public VirtualFile getBaseDir() { return LocalFileSystem.getInstance().findFileByIoFile(dir); }
  public String getLocationHash() { return getName() + Integer.toHexString(getBasePath().hashCode()); }
  public boolean isOpen() { return open; }
  /**
   * isDefault is always false in this stub, since every project here is a folder; IntelliJ reports
   * true for its default template project.
   */
  public boolean isDefault() { return false; }
  public boolean isInitialized() { return initialized; }

  void opened() {
    initComponents();
    initialized = true;
    open = true;
    for (Object c : componentList()) if (c instanceof ProjectComponent) {
      try { ((ProjectComponent) c).projectOpened(); } catch (Throwable e) { LOG.error("projectOpened failed: " + c.getClass().getName(), e); }
    }
  }

  void closed() {
    for (Object c : componentList()) if (c instanceof ProjectComponent) {
      try { ((ProjectComponent) c).projectClosed(); } catch (Throwable e) { LOG.warn("projectClosed failed", e); }
    }
    open = false;
    disposeComponents();
  }

  @Override
  public String toString() { return "Project " + getBasePath(); }
}
