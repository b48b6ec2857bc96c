// Stand-in for the IDE platform API: only what the plug-in calls. A PSI file whose tree its language's parser definition builds
// from the current text, again whenever the text has changed.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.TreeElement;

public abstract class PsiFileBase extends PsiElementBase implements PsiFile {
  private final FileViewProvider viewProvider;
  private final Language language;
  private TreeElement tree;
  private long stamp = -1;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    this.viewProvider = viewProvider;
    this.language = language;
  }

  @Override public FileViewProvider getViewProvider() { return viewProvider; }
  @Override public Language getLanguage() { return language; }
  @Override public VirtualFile getVirtualFile() { return viewProvider.getVirtualFile(); }
  @Override public String getName() { return getVirtualFile().getName(); }
  @Override public Project getProject() { return viewProvider.getManager().getProject(); }
  @Override public PsiFile getContainingFile() { return this; }

  /**
   * This stub rebuilds the whole tree on read whenever the modification stamp has changed, so each
   * edit gives new node objects; the IDE keeps the file's tree and updates it when the document is
   * committed.
   */
  @Override public synchronized ASTNode getNode() {
    long current = viewProvider.getModificationStamp();
    if (tree == null || current != stamp) {
      CharSequence text = viewProvider.getContents().toString();
      ParserDefinition definition = SingleRootFileViewProvider.PARSERS.forLanguage(language);
      if (definition == null) {
        tree = new TreeElement(null, false, text, 0, text.length());
        tree.add(new TreeElement(null, true, text, 0, text.length()));
      } else {
        PsiBuilderImpl builder = new PsiBuilderImpl(definition.createLexer(getProject()), text);
        builder.putUserData(com.intellij.psi.impl.source.resolve.FileContextUtil.CONTAINING_FILE_KEY, this);
        tree = (TreeElement) definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      }
      tree.setFile(this, definition);
      stamp = current;
    }
    return tree;
  }

  @Override public String toString() { return getClass().getSimpleName() + ":" + getName(); }
}
