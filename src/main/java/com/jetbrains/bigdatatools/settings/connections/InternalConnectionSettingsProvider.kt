/*
 * Marks a provider that the provider list hides unless internal features are available.
 */
package com.jetbrains.bigdatatools.settings.connections

import com.jetbrains.bigdatatools.util.InternalFeature

interface InternalConnectionSettingsProvider : ConnectionSettingProvider, InternalFeature
