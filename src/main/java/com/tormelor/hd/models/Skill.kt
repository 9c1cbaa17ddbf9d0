/*
 * Immutable skill entry; only name, icon and des are required, the rest are defaulted.
 */
package com.tormelor.hd.models

data class Skill(
    val skill_name: String,
    val icon: Int,
    val des: String,
    val stat_name : String = "",
    val stat_value : String = "",
    val aghanims_shard : Boolean = false,
    val aghanims_scepter : Boolean = false)
