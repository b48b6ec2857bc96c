/*
 * Connection data extended with a plugin id, an fqn and a free-form string map, all empty by
 * default so it can be built without arguments.
 */
package com.jetbrains.bigdatatools.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionData

data class ExtendedConnectionData(var pluginId: String = "",
                                  var fqn: String = "",
                                  var extended: MutableMap<String, String> = mutableMapOf()) : ConnectionData() {
    /**
     * Delegates to the base copy and returns this with the narrower type, so callers keep an
     * ExtendedConnectionData without a cast.
     */
    override fun copyFrom(c2: ConnectionData): ExtendedConnectionData {
        super.copyFrom(c2)
        return this
    }
}
