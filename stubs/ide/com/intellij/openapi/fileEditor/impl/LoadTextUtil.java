// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class LoadTextUtil {
  /** The file's text in its charset, with line separators as "\n". */
  public static CharSequence loadText(VirtualFile file) {
    try {
      return new String(file.contentsToByteArray(), file.getCharset()).replace("\r\n", "\n").replace('\r', '\n');
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
