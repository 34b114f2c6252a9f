/*
 * Carries a user's custom data as key and value text pairs.
 */
package com.mitaria.das.protobuf

case class CustomDataEntry(key: String, value: String)

case class UserInfo(customData: Seq[CustomDataEntry])
