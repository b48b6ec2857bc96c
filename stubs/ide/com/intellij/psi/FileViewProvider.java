// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Set;

/** The PSI files of one virtual file, one per language. */
public interface FileViewProvider {
  PsiManager getManager();
  VirtualFile getVirtualFile();
  /** The text: the file's document if it has one, else its content. */
  CharSequence getContents();
  long getModificationStamp();
  Language getBaseLanguage();
  Set<Language> getLanguages();
  PsiFile getPsi(Language language);
  default PsiElement findElementAt(int offset, Language language) { PsiFile f = getPsi(language); return f == null ? null : f.findElementAt(offset); }
  FileType getFileType();
}
