// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

import java.io.InputStream;
import java.util.List;

/** A file or folder on the SFTP host, by path. */
public interface RemoteFileObject {
  String path();

  String name();

  boolean exists();

  boolean isDir();

  long size();

  /** The Unix permission bits. */
  int getPermissions();

  int getUId();

  List<RemoteFileObject> list();

  /** Makes the folder; throws SftpChannelNoSuchFileException when its parent is missing. */
  void mkdir();

  boolean rm();

  InputStream inputStream();
}
