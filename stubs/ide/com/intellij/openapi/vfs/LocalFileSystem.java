// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.vfs;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/** Local files of the host's VFS: one VirtualFile object per path. */
public class LocalFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final ConcurrentHashMap<String, LocalFile> files = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() { return INSTANCE; }

  public String getProtocol() { return PROTOCOL; }

  public VirtualFile findFileByPath(String path) { return findFileByIoFile(new File(path)); }

  public VirtualFile findFileByIoFile(File file) {
    if (!file.exists()) return null;
    String p = file.getAbsoluteFile().toPath().normalize().toString().replace(File.separatorChar, '/');
    return files.computeIfAbsent(p, LocalFile::new);
  }

  public VirtualFile refreshAndFindFileByIoFile(File file) { return findFileByIoFile(file); }

  /** Files are read from disk on each access, so there is nothing to refresh. */
  public void refresh(boolean asynchronous) { }

  public void deleteFile(Object requestor, VirtualFile file) throws IOException {
    File io = new File(file.getPath());
    if (!(io.isDirectory() ? deleteTree(io) : io.delete())) throw new IOException("Cannot delete " + io);
  }

  private static boolean deleteTree(File dir) {
    File[] kids = dir.listFiles();
    if (kids != null) for (File k : kids) if (!(k.isDirectory() ? deleteTree(k) : k.delete())) return false;
    return dir.delete();
  }

  private final class LocalFile extends VirtualFile {
    private final File io;
    private final String path;

    LocalFile(String path) { this.path = path; this.io = new File(path); }

    public String getName() { return io.getName().isEmpty() ? path : io.getName(); }
    public String getPath() { return path; }
    public boolean isDirectory() { return io.isDirectory(); }
    public VirtualFile getParent() { File p = io.getParentFile(); return p == null ? null : findFileByIoFile(p); }
    public VirtualFile[] getChildren() {
      File[] list = io.listFiles();
      if (list == null) return EMPTY_ARRAY;
      Arrays.sort(list);
      return Arrays.stream(list).map(LocalFileSystem.this::findFileByIoFile).filter(f -> f != null).toArray(VirtualFile[]::new);
    }
    public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(io.toPath()); }
    public InputStream getInputStream() throws IOException { return new FileInputStream(io); }
    /**
     * The requestor and both stamp arguments are ignored in this stub, while the platform applies
     * the given stamps to the written file.
     */
    public OutputStream getOutputStream(Object requestor, long stamp, long time) throws IOException { return new FileOutputStream(io); }
    public long getLength() { return io.length(); }
    public long getTimeStamp() { return io.lastModified(); }
    public boolean isWritable() { return io.canWrite(); }
    public boolean isValid() { return io.exists(); }
    public VirtualFileSystem getFileSystem() { return LocalFileSystem.this; }
  }
}
