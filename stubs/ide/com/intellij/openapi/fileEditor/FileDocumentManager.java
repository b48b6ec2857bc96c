// Stand-in for the IDE platform API: only what the plug-in calls. One document per file, made from its text on first use and
// read-only while the file is not writable; saving writes the text back into the file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private static final Logger LOG = Logger.getInstance(FileDocumentManager.class);
  private final Map<VirtualFile, DocumentImpl> documents = new WeakHashMap<>();
  private final Map<Document, VirtualFile> files = new WeakHashMap<>();
  private final Map<Document, Long> saved = new WeakHashMap<>();

  public static FileDocumentManager getInstance() { return INSTANCE; }

  /**
   * This stub loads any file that is not a directory as text, while the platform gives null for
   * binary files.
   */
  public synchronized Document getDocument(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    return documents.computeIfAbsent(file, f -> {
      DocumentImpl d = new DocumentImpl(LoadTextUtil.loadText(f));
      d.setWritableCondition(f::isWritable);
      files.put(d, f);
      saved.put(d, d.getModificationStamp());
      return d;
    });
  }

  public synchronized Document getCachedDocument(VirtualFile file) { return documents.get(file); }

  public synchronized VirtualFile getFile(Document document) { return files.get(document); }

  public synchronized boolean isDocumentUnsaved(Document document) {
    Long s = saved.get(document);
    return s != null && s != document.getModificationStamp();
  }

  /**
   * The platform requires the event dispatch thread here; this stub makes no such check.
   */
  public void saveAllDocuments() {
    ArrayList<Document> all;
    synchronized (this) { all = new ArrayList<>(files.keySet()); }
    for (Document d : all) if (isDocumentUnsaved(d)) saveDocument(d);
  }

  public void saveDocument(Document document) {
    VirtualFile file = getFile(document);
    if (file == null || !file.isWritable()) return;
    try {
      file.setBinaryContent(document.getText().getBytes(file.getCharset()));
      synchronized (this) { saved.put(document, document.getModificationStamp()); }
    } catch (IOException e) {
      LOG.warn("Cannot save " + file, e);
    }
  }
}
