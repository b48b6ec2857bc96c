/*
 * Feeds the IDE settings search with keywords from every registered connection provider. Each
 * keyword is tied to the "BdtConnectionsSettings" page, so a search hit leads to that page.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.ide.ui.search.SearchableOptionContributor
import com.intellij.ide.ui.search.SearchableOptionProcessor
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProviderEP

class ConnectionsSearchableContributor : SearchableOptionContributor() {
    override fun processOptions(processor: SearchableOptionProcessor) {
        // Each key/hit pair from each provider becomes one indexed option. Keys repeated across
        // providers are passed on without deduplication.
        ConnectionSettingProviderEP.all.forEach { provider ->
            provider.retrieveSearchKeywords().forEach { (key, hit) ->
                processor.addOptions(key, "Big Data Tools Connections", hit, "BdtConnectionsSettings",
                                     "Big Data Tools Connections", false)
            }

        }
    }
}
