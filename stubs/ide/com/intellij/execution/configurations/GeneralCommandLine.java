// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> command;

  public GeneralCommandLine(List<String> command) { this.command = new ArrayList<>(command); }

  /** The command as one shell line: arguments with blanks or characters special to the shell are quoted. */
  public String getCommandLineString() {
    StringBuilder sb = new StringBuilder();
    for (String a : command) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(a.isEmpty() || a.matches("(?s).*[\\s\"'\\\\$`;&|<>()*?!#~\\[\\]{}].*") ? "\"" + a.replaceAll("([\"\\\\$`])", "\\\\$1") + "\"" : a);
    }
    return sb.toString();
  }

  public Process createProcess() throws ExecutionException {
    try {
      return new ProcessBuilder(command).start();
    } catch (IOException e) {
      throw new ExecutionException("Cannot run program \"" + command.get(0) + "\": " + e.getMessage(), e);
    }
  }
}
