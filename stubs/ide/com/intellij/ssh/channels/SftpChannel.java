// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh.channels;

import com.intellij.ssh.RemoteFileObject;
import com.intellij.ssh.SshSession;
import java.io.File;

/** An open SFTP session; relative paths are taken from the login folder. */
public interface SftpChannel {
  SshSession getSshSession();

  /** The login folder, absolute. */
  String getHome();

  RemoteFileObject file(String path);

  /** Uploads a local file to remotePath (taken from remoteDir when relative). */
  void uploadFileOrDir(File file, String remoteDir, String remotePath);

  /** Ends the SFTP subsystem; the SSH session stays open. */
  void close();
}
