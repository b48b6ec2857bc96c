/*
 * A warning result that maps each message key to its entries, which can be merged with another and
 * rendered as text.
 */
package org.jetbrains.hdfsplugin.highlight.condition

class MultiWarning(val map: Map<String, List<String>>) : CheckResult() {

  /**
   * Lists under shared keys are concatenated, and duplicates are kept.
   */
  fun with(other: MultiWarning): MultiWarning {
    val newKeySet = map.keys + other.map.keys
    val newMap = newKeySet
        .map { key -> key to ((map[key] ?: emptyList()) + (other.map[key] ?: emptyList())) }
        .toMap()
    return MultiWarning(newMap)
  }

  fun highlightText(): String {
    // With keys sorted, {"m": ["b", "a"]} renders as "m:\na,\nb", and {"m": ["x"]} renders as "x:
    // m".
    return map.toSortedMap().map { (value, keys) ->
      if (keys.size == 1)
        "${keys[0]}: $value"
      else
        "$value:\n${keys.sorted().joinToString(separator = ",\n")}"
    }.joinToString(separator = ",\n")
  }
}
