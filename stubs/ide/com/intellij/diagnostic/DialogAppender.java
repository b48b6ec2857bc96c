// Stand-in for the IDE platform API: only what the plug-in calls (the log4j appender that feeds the IDE's error dialog).
package com.intellij.diagnostic;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/** The stand-in shows no error dialog, so the appender drops what passes its filters. */
public class DialogAppender extends AppenderSkeleton {
  @Override
  protected void append(LoggingEvent event) { }

  @Override
  public boolean requiresLayout() { return false; }

  @Override
  public void close() { }
}
