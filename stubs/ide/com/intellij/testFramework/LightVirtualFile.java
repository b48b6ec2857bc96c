// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A file held in memory. */
public class LightVirtualFile extends VirtualFile {
  private static final VirtualFileSystem FS = new VirtualFileSystem() {
    public String getProtocol() { return "mock"; }
    public VirtualFile findFileByPath(String path) { return null; }
  };
  private String name;
  private boolean writable = true;
  private byte[] content;
  private long timeStamp = System.currentTimeMillis();
  private VirtualFile originalFile;

  public LightVirtualFile() { this(""); }

  public LightVirtualFile(String name) { this(name, ""); }

  public LightVirtualFile(String name, CharSequence text) {
    this.name = name;
    this.content = text.toString().getBytes(StandardCharsets.UTF_8);
  }

  public String getName() { return name; }
  public String getPath() { return "/" + name; }
  public boolean isDirectory() { return false; }
  public VirtualFile getParent() { return null; }
  public VirtualFile[] getChildren() { return EMPTY_ARRAY; }
  public byte[] contentsToByteArray() { return content; }
  public InputStream getInputStream() { return new ByteArrayInputStream(content); }
  public long getLength() { return content.length; }
  public long getTimeStamp() { return timeStamp; }
  public boolean isWritable() { return writable; }
  public void setWritable(boolean writable) { this.writable = writable; }
  public void rename(Object requestor, String newName) { name = newName; }
  public VirtualFileSystem getFileSystem() { return FS; }

  /**
   * Both stamps passed in are ignored: on close the bytes are stored and the time stamp becomes
   * the current time, where the platform's LightVirtualFile takes newTimeStamp and
   * newModificationStamp.
   */
  public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) {
    return new ByteArrayOutputStream() {
      @Override
      public void close() {
        content = toByteArray();
        timeStamp = System.currentTimeMillis();
      }
    };
  }

  /** The file this one is a copy of, if any. */
  public VirtualFile getOriginalFile() { return originalFile; }
  public void setOriginalFile(VirtualFile file) { originalFile = file; }

  public CharSequence getContent() { return new String(content, StandardCharsets.UTF_8); }
}
