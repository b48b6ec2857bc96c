package com.intellij.headerless

import com.intellij.ide.util.PropertiesComponent

/**
 * Records whether the main frame was last switched to headerless mode, in the application's
 * settings.
 */
object Configuration {
  fun setHeaderless(headerless: Boolean) {
    PropertiesComponent.getInstance().setValue("headerless.mode", headerless)
  }
}
