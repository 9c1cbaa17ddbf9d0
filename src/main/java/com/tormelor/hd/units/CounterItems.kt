/*
 * Ranks counter items against a comma-separated list of enemy hero resource names. getCounterItems
 * reads each hero's XML resource through a Koin-injected XmlParser and collects every suggested
 * item, keeping repeats. calculateCounterItems sorts the items into buckets i1–i4 by how often
 * they appear. It returns the items seen four or more times, followed by those seen exactly three
 * times, or by those seen twice when no item appears exactly three times.
 */
package com.tormelor.hd.units

import android.content.Context
import com.tormelor.hd.data.XmlParser
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class CounterItems (val enemyHeroes: String, val context: Context): KoinComponent {

    var i1: MutableList<String> = mutableListOf()
    var i2: MutableList<String> = mutableListOf()
    var i3: MutableList<String> = mutableListOf()
    var i4: MutableList<String> = mutableListOf()

    fun calculateCounterItems(): List<String>{
        val allCounterItems = getCounterItems()

        // Example: for a,a,a,a,b,b,b,c,c,d this gives i4=[a], i3=[b], i2=[c] and i1=[d], so the
        // result is [a,b]. Without b, the result would be [a,c].
        for (i in allCounterItems){
            if (allCounterItems.count{it == i} >= 4 ){i4.add(i)}
            if (allCounterItems.count{it==i} == 3){ i3.add(i)}
            if (allCounterItems.count{it==i} == 2){ i2.add(i)}
            if (allCounterItems.count{it==i} == 1){ i1.add(i)}
        }
        // Each item is added once per occurrence, so distinct collapses repeats while keeping the
        // order of first appearance.
        i4 = i4.distinct().toMutableList()
        i3 = i3.distinct().toMutableList()
        i2 = i2.distinct().toMutableList()
        i1 = i1.distinct().toMutableList()

        val tempList: MutableList<String> = mutableListOf()
        if (i4.size != 0){
            tempList.addAll(i4)
        }
        if (i3.size != 0){
            tempList.addAll(i3)
        } else {
            tempList.addAll(i2)
        }

        return tempList
    }

    private fun getCounterItems(): List<String> {

        var allCounterItemsList = mutableListOf<String>()
        val enHeroesList = enemyHeroes.split(",")

        for(h in enHeroesList){
            val resIdEnHero: Int = context.resources.getIdentifier(h, "xml", context.packageName)
            val parser: XmlParser by inject { parametersOf(resIdEnHero) }
            // Takes the contr_items value and keeps only the text before the first colon. Example:
            // "x,y:z" becomes x and y. Nothing is trimmed, so spaces stay part of item names.
            val contrItemsString = parser.getParamFromXml("hero", "contr_items").split(":")[0]
            val contrItems = contrItemsString.split(",")
            for (i in contrItems){
                allCounterItemsList.add(i)
            }
        }
        return allCounterItemsList
    }

}
