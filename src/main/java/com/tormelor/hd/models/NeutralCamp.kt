/*
 * Mutable camp record: a name plus five fixed string fields, all defaulted.
 */
package com.tormelor.hd.models

data class NeutralCamp(
    var neutralCampName: String = "",
    var neutralRes1: String = "",
    var neutralRes2: String = "",
    var neutralRes3: String = "",
    var neutralRes4: String = "",
    var neutralRes5: String = "")
