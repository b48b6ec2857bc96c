// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

/** Registered as filetype.decompiler for a binary file type: the text shown for such a file. */
public interface BinaryFileDecompiler {
  CharSequence decompile(VirtualFile file);
}
