// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean chooseFiles;
  private final boolean chooseFolders;
  private final boolean chooseMultiple;
  private boolean showHiddenFiles;
  private String title;
  private String description;

  /**
   * This stub drops the three jar flags, while the platform's descriptor keeps them.
   */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this.chooseFiles = chooseFiles;
    this.chooseFolders = chooseFolders;
    this.chooseMultiple = chooseMultiple;
  }

  public boolean isChooseFiles() { return chooseFiles; }

  public boolean isChooseFolders() { return chooseFolders; }

  public boolean isChooseMultiple() { return chooseMultiple; }

  public boolean isShowHiddenFiles() { return showHiddenFiles; }

  public FileChooserDescriptor withShowHiddenFiles(boolean show) { showHiddenFiles = show; return this; }

  /** The stand-in ignores no files. */
  public FileChooserDescriptor withHideIgnored(boolean hide) { return this; }

  public String getTitle() { return title; }

  public FileChooserDescriptor withTitle(String title) { this.title = title; return this; }

  public String getDescription() { return description; }

  public FileChooserDescriptor withDescription(String description) { this.description = description; return this; }
}
