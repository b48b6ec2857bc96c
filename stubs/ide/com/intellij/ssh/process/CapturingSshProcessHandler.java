// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh.process;

import com.intellij.execution.process.BaseOSProcessHandler;
import java.nio.charset.Charset;

/** The output of a command run over SSH. */
public class CapturingSshProcessHandler extends BaseOSProcessHandler {
  public CapturingSshProcessHandler(Process process, Charset charset, String commandLine) { super(process, commandLine, charset); }
}
