// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.keymap;

public class KeymapManager {
  private static final KeymapManager INSTANCE = new KeymapManager();
  private final Keymap keymap = new Keymap();

  public static KeymapManager getInstance() { return INSTANCE; }

  public Keymap getActiveKeymap() { return keymap; }
}
