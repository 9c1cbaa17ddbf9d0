/*
 * Hero build with staged purchase lists; all-default fields give a no-argument constructor.
 */
package com.tormelor.hd.models

data class ItemBuild(
    var hero_name: String = "",
    var build_number: Int = 0,
    var start_buy: List<String> = listOf(),
    var middle_buy: List<String> = listOf(),
    var end_buy: List<String> = listOf(),
    var description: String = "")
