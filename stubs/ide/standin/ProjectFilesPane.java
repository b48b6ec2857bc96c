// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. The project's own files as a tree, where paste goes to the registered customPasteProvider extensions.
package standin;

import com.intellij.ide.DataManager;
import com.intellij.ide.IdeView;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import javax.swing.*;
import javax.swing.tree.*;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;

final class ProjectFilesPane {
  static JComponent create(Project project) {
    File root = new File(project.getBasePath());
    DefaultMutableTreeNode top = node(root);
    fill(top);
    JTree tree = new JTree(top);
    tree.addTreeWillExpandListener(new javax.swing.event.TreeWillExpandListener() {
      public void treeWillExpand(javax.swing.event.TreeExpansionEvent e) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        fill(n);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(n);
      }
      public void treeWillCollapse(javax.swing.event.TreeExpansionEvent e) { }
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        File f = selected(tree);
        if (e.getClickCount() == 2 && f != null && f.isFile()) {
          VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(f);
          if (vf != null) FileEditorManager.getInstance(project).openFile(vf, true);
        }
      }
    });
    PasteProvider paste = new PasteProvider() {
      PasteProvider first(DataContext ctx) {
        for (PasteProvider p : new ExtensionPointName<PasteProvider>("com.intellij.customPasteProvider").getExtensionList()) if (p.isPastePossible(ctx)) return p;
        return null;
      }
      public void performPaste(DataContext ctx) {
        PasteProvider p = first(ctx);
        if (p != null) p.performPaste(ctx);
        TreePath path = tree.getSelectionPath();
        if (path != null) { DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent(); fill(n); ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(n); }
      }
      public boolean isPastePossible(DataContext ctx) { return first(ctx) != null; }
      public boolean isPasteEnabled(DataContext ctx) { PasteProvider p = first(ctx); return p != null && p.isPasteEnabled(ctx); }
    };
    DataManager.registerDataProvider(tree, dataId -> {
      File f = selected(tree);
      if (LangDataKeys.IDE_VIEW.is(dataId)) return f != null && f.isDirectory() ? (IdeView) () -> new PsiDirectory[]{directory(f)} : null;
      if (PlatformDataKeys.PASTE_PROVIDER.is(dataId)) return paste;
      return null;
    });
    return new JScrollPane(tree);
  }

  private static File selected(JTree tree) {
    TreePath p = tree.getSelectionPath();
    return p == null ? null : (File) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
  }

  private static DefaultMutableTreeNode node(File f) {
    DefaultMutableTreeNode n = new DefaultMutableTreeNode(f) {
      @Override
      public String toString() { return f.getName(); }
      @Override
      public boolean isLeaf() { return !f.isDirectory(); }
    };
    if (f.isDirectory()) n.add(new DefaultMutableTreeNode("..."));
    return n;
  }

  private static void fill(DefaultMutableTreeNode n) {
    File f = (File) n.getUserObject();
    n.removeAllChildren();
    File[] list = f.listFiles();
    if (list == null) return;
    java.util.Arrays.sort(list);
    for (File c : list) n.add(node(c));
  }

  /** A directory of the project as PSI: only its file. */
  private static PsiDirectory directory(File f) {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(f);
    return (PsiDirectory) Proxy.newProxyInstance(PsiDirectory.class.getClassLoader(), new Class[]{PsiDirectory.class}, (proxy, m, args) -> {
      switch (m.getName()) {
        case "getVirtualFile": return vf;
        case "isValid": return vf != null;
        case "getName": return f.getName();
        case "toString": return "PsiDirectory:" + f;
        case "hashCode": return f.hashCode();
        case "equals": return proxy == args[0];
        // Any other PsiDirectory method gives false, 0 or null. For example, getFiles and
        // getParentDirectory return null here, where IntelliJ returns the directory's files and
        // its parent.
        default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
      }
    });
  }
}
