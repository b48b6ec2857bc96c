// Stand-in for the IDE platform API: only what the plug-in calls. The project's modules, kept in memory (the stand-in host
// has no project model on disk): the project's own module and those the plug-in adds; a new module's file is written empty.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.*;

public class ModuleManager {
  private static final Map<Project, ModuleManager> managers = new WeakHashMap<>();
  private final Project project;
  private final List<Module> modules = new ArrayList<>();

  private ModuleManager(Project project) {
    this.project = project;
    modules.add(new ModuleImpl(project.getName(), null));
  }

  public static synchronized ModuleManager getInstance(Project project) { return managers.computeIfAbsent(project, ModuleManager::new); }

  public synchronized Module[] getModules() { return modules.toArray(new Module[0]); }

  public ModifiableModuleModel getModifiableModel() {
    List<Module> added = new ArrayList<>(), removed = new ArrayList<>();
    return new ModifiableModuleModel() {
      // The module type id is ignored here, while the platform records it as the new module's
      // type.
      public Module newModule(String filePath, String moduleTypeId) {
        File f = new File(filePath);
        // The file is created empty at once and any failure is ignored, while the platform writes
        // module files when the project is saved.
        try { f.getParentFile().mkdirs(); f.createNewFile(); } catch (java.io.IOException ignored) { }
        Module m = new ModuleImpl(f.getName().replaceFirst("\\.iml$", ""), f);
        added.add(m);
        return m;
      }
      public void disposeModule(Module module) { removed.add(module); }
      public void commit() {
        synchronized (ModuleManager.this) {
          modules.addAll(added);
          modules.removeAll(removed);
          for (Module m : removed) ((ModuleImpl) m).disposed = true;
        }
      }
    };
  }

  private final class ModuleImpl implements Module {
    private final String name;
    private final File file;
    volatile boolean disposed;

    ModuleImpl(String name, File file) { this.name = name; this.file = file; }

    public String getName() { return name; }
    public Project getProject() { return project; }
    public boolean isDisposed() { return disposed; }
    public VirtualFile getModuleFile() { return file == null ? null : LocalFileSystem.getInstance().findFileByIoFile(file); }
    @Override public String toString() { return "Module " + name; }
  }
}
