// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/** Reads a started process's stdout and stderr once startNotify is called, and reports its end. */
public class BaseOSProcessHandler extends ProcessHandler {
  protected final Process myProcess;
  private final String commandLine;
  private final Charset charset;

  public BaseOSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    this.commandLine = commandLine;
    this.charset = charset != null ? charset : Charset.defaultCharset();
  }

  public Process getProcess() { return myProcess; }

  public String getCommandLine() { return commandLine; }

  public void startNotify() {
    notifyTextAvailable(commandLine + "\n", ProcessOutputTypes.SYSTEM);
    super.startNotify();
    Thread out = pump(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = pump(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      int code;
      try {
        code = myProcess.waitFor();
        out.join();
        err.join();
        myProcess.destroy(); // frees what the ended process still holds (an SSH connection)
      } catch (InterruptedException e) {
        code = -1;
      }
      notifyProcessTerminated(code);
    }, "process waiter");
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread pump(InputStream in, Key<?> type) {
    Thread t = new Thread(() -> {
      try (Reader r = new InputStreamReader(in, charset)) {
        char[] buf = new char[8192];
        StringBuilder line = new StringBuilder();
        int n;
        while ((n = r.read(buf)) > 0) {
          for (int i = 0; i < n; i++) {
            line.append(buf[i]);
            if (buf[i] == '\n') { notifyTextAvailable(line.toString(), type); line.setLength(0); }
          }
          if (line.length() > 0 && !r.ready()) { notifyTextAvailable(line.toString(), type); line.setLength(0); }
        }
        if (line.length() > 0) notifyTextAvailable(line.toString(), type);
      } catch (IOException ignored) {
      }
    }, "process output reader");
    t.setDaemon(true);
    t.start();
    return t;
  }

  /**
   * Stops the process straight away. The IDE's own handler first tells its listeners that the
   * process will terminate; this stub sends no such notice.
   */
  public void destroyProcess() { myProcess.destroy(); }
}
