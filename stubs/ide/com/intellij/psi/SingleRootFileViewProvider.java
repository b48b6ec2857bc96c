// Stand-in for the IDE platform API: only what the plug-in calls. One PSI file of the base language, made by its parser definition.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.testFramework.LightVirtualFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SingleRootFileViewProvider implements FileViewProvider {
  public static final LanguageExtension<ParserDefinition> PARSERS = new LanguageExtension<>("com.intellij.lang.parserDefinition");
  private final PsiManager manager;
  private final VirtualFile file;
  private final Language language;
  private final Map<Language, PsiFile> files = new HashMap<>();

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file) { this(manager, file, true); }

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    this(manager, file, eventSystemEnabled, fileTypeLanguage(file));
  }

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled, Language language) {
    this.manager = manager;
    this.file = file;
    this.language = language;
  }

  /** The language of the file's type, null for a type without one. */
  static Language fileTypeLanguage(VirtualFile file) {
    // This gives null for a file type with no language, so such a file has no languages in this
    // stub. The platform uses plain text as the base language instead.
    return file.getFileType() instanceof LanguageFileType ? ((LanguageFileType) file.getFileType()).getLanguage() : null;
  }

  @Override public PsiManager getManager() { return manager; }
  @Override public VirtualFile getVirtualFile() { return file; }
  @Override public Language getBaseLanguage() { return language; }
  @Override public Set<Language> getLanguages() { return language == null ? Set.of() : Set.of(language); }
  @Override public FileType getFileType() { return file.getFileType(); }

  @Override public CharSequence getContents() {
    Document d = FileDocumentManager.getInstance().getCachedDocument(file);
    if (d != null) return d.getText();
    if (file instanceof LightVirtualFile) return ((LightVirtualFile) file).getContent();
    // The bytes are read as UTF-8 whatever the file's charset, and a read error gives empty text.
    // The platform decodes with the file's own charset.
    try { return new String(file.contentsToByteArray(), StandardCharsets.UTF_8); }
    catch (java.io.IOException e) { return ""; }
  }

  @Override public long getModificationStamp() {
    Document d = FileDocumentManager.getInstance().getCachedDocument(file);
    return d != null ? d.getModificationStamp() : file.getModificationStamp();
  }

  /** The file of the base language (plain text without one), made on first use; null for other languages. */
  @Override public synchronized PsiFile getPsi(Language target) {
    if (target != getBaseLanguage()) return null;
    return files.computeIfAbsent(target, l -> {
      ParserDefinition definition = PARSERS.forLanguage(l);
      return definition == null ? new PsiPlainTextFileImpl(this) : definition.createFile(this);
    });
  }
}
