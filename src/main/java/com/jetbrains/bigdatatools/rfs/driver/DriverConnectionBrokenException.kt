/*
 * Carries the driver whose connection broke, and the message embeds that driver's toString.
 */
package com.jetbrains.bigdatatools.rfs.driver

class DriverConnectionBrokenException(val driver: Driver) : DriverException("Connection is broken for driver $driver")
