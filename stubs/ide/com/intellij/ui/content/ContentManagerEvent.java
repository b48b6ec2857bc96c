// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content;

import java.util.EventObject;

public class ContentManagerEvent extends EventObject {
  public enum ContentOperation { add, remove, undefined }

  private final Content content;
  private final int index;

  public ContentManagerEvent(Object source, Content content, int index, ContentOperation operation) {
    super(source);
    this.content = content;
    this.index = index;
  }

  public Content getContent() { return content; }

  public int getIndex() { return index; }
}
