package com.mitaria.das.specs

import com.mitaria.das.protobuf.SignalKey

/** A signal of a plot, labelled by its shortcut. */
case class XYSignalDescriptor(signalKey: SignalKey, shortcut: String)

case class XYPlotDescriptor(title: String, signalDescriptors: Seq[XYSignalDescriptor])

/** A figure of plots of the signals of one domain, each signal's y values against their sample index. */
case class XYFigureDescriptor(name: String, plotDescriptors: Seq[XYPlotDescriptor], singleDomain: String)
