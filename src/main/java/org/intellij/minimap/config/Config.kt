/*
 * Plain settings holder for the minimap: it starts disabled, unlocked, right aligned, 200 wide,
 * with the Nearest filter.
 */
package org.intellij.minimap.config

class Config {
  var filterType = FilterType.Nearest
  var disabled = true
  var locked = false
  var width = 200
  var rightAligned = true

  enum class FilterType {
    Nearest,
    Bell,
    BiCubic,
    Box,
    BSpline,
    Hermite,
    Lanczos,
    Mitchell,
    Resample,
    Triangle
  }
}
