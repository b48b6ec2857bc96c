// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

public class SftpChannelNoSuchFileException extends RuntimeException {
  public SftpChannelNoSuchFileException(String message, Throwable cause) { super(message, cause); }
}
