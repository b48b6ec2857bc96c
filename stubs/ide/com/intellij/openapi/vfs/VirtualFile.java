// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;
import java.io.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A file of the host's virtual file system: local files (LocalFileSystem) and in-memory ones (LightVirtualFile). */
public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();
  public abstract String getPath();
  public abstract boolean isDirectory();
  public abstract VirtualFile getParent();
  public abstract VirtualFile[] getChildren();
  public abstract byte[] contentsToByteArray() throws IOException;
  public abstract InputStream getInputStream() throws IOException;
  public abstract OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException;
  public abstract long getLength();
  public abstract long getTimeStamp();
  public abstract boolean isWritable();
  public abstract VirtualFileSystem getFileSystem();

  public final OutputStream getOutputStream(Object requestor) throws IOException { return getOutputStream(requestor, -1, -1); }

  public boolean isValid() { return true; }

  /**
   * In this stub the modification stamp is the disk time stamp, while the platform keeps a
   * separate counter that changes on each content change.
   */
  public long getModificationStamp() { return getTimeStamp(); }

  public String getUrl() { return getFileSystem().getProtocol() + "://" + getPath(); }

  public String getCanonicalPath() { return getPath(); }

  /**
   * Always UTF-8 in this stub, while the platform detects or configures a charset for each file.
   */
  public Charset getCharset() { return StandardCharsets.UTF_8; }

  public String getExtension() {
    String n = getName();
    int i = n.lastIndexOf('.');
    return i < 0 ? null : n.substring(i + 1);
  }

  public String getNameWithoutExtension() {
    String n = getName();
    int i = n.lastIndexOf('.');
    return i < 0 ? n : n.substring(0, i);
  }

  public void setBinaryContent(byte[] content) throws IOException {
    try (OutputStream out = getOutputStream(this)) { out.write(content); }
  }

  /** Deletes a local file (through its file system); other files cannot be deleted. */
  public void delete(Object requestor) throws IOException {
    if (getFileSystem() instanceof LocalFileSystem) ((LocalFileSystem) getFileSystem()).deleteFile(requestor, this);
    else throw new IOException("Cannot delete " + getPath());
  }

  /**
   * Renaming always fails in this stub, while the platform renames local files.
   */
  public void rename(Object requestor, String newName) throws IOException { throw new IOException("Cannot rename " + getPath()); }

  public void setWritable(boolean writable) throws IOException { }

  public boolean isInLocalFileSystem() { return getFileSystem() instanceof LocalFileSystem; }

  /** Creates an empty file in this folder; local files only. */
  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    if (!isInLocalFileSystem()) throw new IOException("Cannot create " + name + " in " + getPath());
    java.nio.file.Files.createFile(java.nio.file.Path.of(getPath(), name));
    return ((LocalFileSystem) getFileSystem()).refreshAndFindFileByPath(getPath() + "/" + name);
  }

  /**
   * Copyable user data shares the plain user-data map in this stub, while the platform keeps the
   * two apart.
   */
  public <T> T getCopyableUserData(com.intellij.openapi.util.Key<T> key) { return getUserData(key); }

  public <T> void putCopyableUserData(com.intellij.openapi.util.Key<T> key, T value) { putUserData(key, value); }

  public com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFile(this);
  }

  @Override
  public String toString() { return getUrl(); }
}
