// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

import java.io.IOException;

public class SshTransportException extends IOException {
  public SshTransportException(String message, Throwable cause) { super(message, cause); }
}
