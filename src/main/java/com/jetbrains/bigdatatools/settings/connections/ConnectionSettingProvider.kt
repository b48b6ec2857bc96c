package com.jetbrains.bigdatatools.settings.connections

interface ConnectionSettingProvider {
  fun createConnectionGroups(): List<ConnectionGroup>

  /**
   * Pairs of (option, hit) for the settings search; by default each group's display name.
   */
  fun retrieveSearchKeywords(): List<Pair<String, String>> =
    createConnectionGroups().map { it.groupDisplayName to it.groupDisplayName }
}
