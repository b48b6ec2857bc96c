/*
 * Lists the registered connection setting providers, hiding internal-only providers unless
 * internal features are available.
 */
package com.jetbrains.bigdatatools.settings.connections

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

object ConnectionSettingProviderEP {
  private val EP_NAME: ExtensionPointName<ConnectionSettingProvider> = ExtensionPointName.create("com.intellij.bigdatatools.bdiConnectionSettingProvider")

  /**
   * The list is recomputed on every read, so a change to the internal-features check shows on the
   * next read.
   */
  val all: List<ConnectionSettingProvider> get() =
    if (BdIdeRegistryUtil.isInternalFeaturesAvailable())
      EP_NAME.extensionList
    else
      EP_NAME.extensionList.filter { it !is InternalConnectionSettingsProvider }
}
