// Stand-in for the IDE platform API: only what the plug-in calls; every icon is a blank placeholder.
package com.intellij.icons;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AllIcons {
  /**
   * Each icon here is a fully transparent 16 by 16 image, so every field draws nothing, unlike the
   * platform, which loads a distinct picture for each one; each field gets its own new image when
   * its nested class first loads.
   */
  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class General {
    public static final Icon NotificationError = blank();
    public static final Icon InspectionsOK = blank();
    public static final Icon Warning = blank();
    public static final Icon Add = blank();
    public static final Icon ArrowDown = blank();
    public static final Icon ArrowRight = blank();
    public static final Icon Settings = blank();
    public static final Icon Web = blank();
    public static final Icon Error = blank();
  }

  public static final class Actions {
    public static final Icon Refresh = blank();
    public static final Icon Expandall = blank();
    public static final Icon Collapseall = blank();
    public static final Icon Close = blank();
    public static final Icon GC = blank();
    public static final Icon Menu_saveall = blank();
    public static final Icon Download = blank();
    public static final Icon Preview = blank();
    public static final Icon Execute = blank();
    public static final Icon Pause = blank();
    public static final Icon Suspend = blank();
    public static final Icon ModuleDirectory = blank();
  }

  public static final class Diff {
    public static final Icon Revert = blank();
  }

  public static final class FileTypes {
    public static final Icon Any_type = blank();
  }

  public static final class Modules {
    public static final Icon GeneratedFolder = blank();
  }

  public static final class Nodes {
    public static final Icon Locked = blank();
    public static final Icon Package = blank();
    public static final Icon DataColumn = blank();
    public static final Icon Artifact = blank();
  }

  public static final class RunConfigurations {
    public static final Icon TestPassed = blank();
    public static final Icon TestSkipped = blank();
    public static final Icon TestFailed = blank();
    public static final Icon TestUnknown = blank();
    public static final Icon ToolbarSkipped = blank();

    public static final class TestState {
      public static final Icon Run_run = blank();
      public static final Icon Run = blank();
      public static final Icon Red2 = blank();
      public static final Icon Yellow2 = blank();
      public static final Icon Green2 = blank();
    }
  }

  public static final class Windows {
    public static final Icon CloseActive = blank();
    public static final Icon Maximize = blank();
    public static final Icon Minimize = blank();
    public static final Icon Restore = blank();
  }
}
