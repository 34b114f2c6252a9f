/*
 * Groups an application's name, version, buildTime and hgVersion.
 */
package com.mitaria.das.protobuf

case class ApplicationVersion(name: String, version: String, buildTime: Long, hgVersion: String)
