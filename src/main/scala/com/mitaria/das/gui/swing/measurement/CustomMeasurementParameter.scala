/*
 * Holds a custom parameter's key with its localized name and value.
 */
package com.mitaria.das.gui.swing.measurement

case class CustomMeasurementParameter(id: String, localizedName: String, localizedValue: String)
