// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger log;

  protected Logger(String name) { log = java.util.logging.Logger.getLogger(name); }

  public static Logger getInstance(Class<?> c) { return new Logger(c.getName()); }

  public boolean isDebugEnabled() { return log.isLoggable(Level.FINE); }
  public void debug(String m) { log.fine(m); }
  public void trace(String m) { log.finest(m); }
  public void trace(Throwable t) { log.log(java.util.logging.Level.FINEST, String.valueOf(t), t); }
  public void info(String m) { log.info(m); }
  public void info(Throwable t) { log.log(Level.INFO, "", t); }
  public void info(String m, Throwable t) { log.log(Level.INFO, m, t); }
  public void warn(String m) { log.warning(m); }
  public void warn(Throwable t) { log.log(Level.WARNING, String.valueOf(t), t); }
  public void warn(String m, Throwable t) { log.log(Level.WARNING, m, t); }
  /**
   * In this stub the error methods only log at SEVERE, unlike the IDE, where an error is also
   * reported to the user as an IDE error.
   */
  public void error(String m) { log.severe(m); }
  public void error(Throwable t) { log.log(Level.SEVERE, String.valueOf(t), t); }
  public void error(String m, Throwable t) { log.log(Level.SEVERE, m, t); }
}
