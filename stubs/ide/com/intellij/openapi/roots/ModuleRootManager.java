// Stand-in for the IDE platform API: only what the plug-in calls. A module's libraries, in memory: a library is a name
// and its roots; a modifiable model changes a copy, which commit puts in place.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.*;

public final class ModuleRootManager {
  private static final Map<Module, ModuleRootManager> managers = new WeakHashMap<>();
  private final List<LibraryImpl> libraries = new ArrayList<>();

  public static synchronized ModuleRootManager getInstance(Module module) { return managers.computeIfAbsent(module, m -> new ModuleRootManager()); }

  public ModifiableRootModel getModifiableModel() {
    boolean[] state = new boolean[2];  // changed, disposed
    LibraryTable table = new LibraryTable() {
      public Library[] getLibraries() { synchronized (ModuleRootManager.this) { return libraries.toArray(new Library[0]); } }
      public Library getLibraryByName(String name) { for (Library l : getLibraries()) if (name.equals(l.getName())) return l; return null; }
      public LibraryTable.ModifiableModel getModifiableModel() {
        List<LibraryImpl> copy;
        synchronized (ModuleRootManager.this) { copy = new ArrayList<>(libraries); }
        return new LibraryTable.ModifiableModel() {
          public Library[] getLibraries() { return copy.toArray(new Library[0]); }
          public Library createLibrary(String name, PersistentLibraryKind<?> kind) { LibraryImpl l = new LibraryImpl(name); copy.add(l); return l; }
          public void removeLibrary(Library library) { copy.remove(library); }
          public void commit() { synchronized (ModuleRootManager.this) { libraries.clear(); libraries.addAll(copy); } state[0] = true; }
          public void dispose() { }
        };
      }
    };
    return new ModifiableRootModel() {
      public LibraryTable getModuleLibraryTable() { return table; }
      public boolean isChanged() { return state[0]; }
      public boolean isDisposed() { return state[1]; }
      // Only marks the model disposed, because the library table's commit already put changes in
      // place; the platform's commit is what applies a model's changes.
      public void commit() { state[1] = true; }
      public void dispose() { state[1] = true; }
    };
  }

  private static final class LibraryImpl implements LibraryEx {
    private final String name;
    private final Map<OrderRootType, List<VirtualFile>> roots = new HashMap<>();

    LibraryImpl(String name) { this.name = name; }

    public String getName() { return name; }

    public VirtualFile[] getFiles(OrderRootType type) { synchronized (roots) { return roots.getOrDefault(type, List.of()).toArray(new VirtualFile[0]); } }

    public Library.ModifiableModel getModifiableModel() {
      return new LibraryEx.ModifiableModelEx() {
        // Adds the root to the library at once, so the commit below does nothing; in the platform
        // a root appears only after commit.
        public void addRoot(VirtualFile file, OrderRootType type) { synchronized (roots) { roots.computeIfAbsent(type, t -> new ArrayList<>()).add(file); } }
        public String getName() { return name; }
        public void commit() { }
      };
    }

    @Override public String toString() { return "Library " + name + " " + roots; }
  }
}
