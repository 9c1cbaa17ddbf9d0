/*
 * Single-method callback interface; implementers decide what updateCounterItems refreshes.
 */
package com.tormelor.hd.interfaces

interface UpdateEnemyTeam {
    fun updateCounterItems()
}
