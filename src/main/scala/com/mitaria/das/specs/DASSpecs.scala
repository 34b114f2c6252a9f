package com.mitaria.das.specs

/** What the GUI knows of the application it is the GUI of. */
case class DASSpecs(applicationName: String)
