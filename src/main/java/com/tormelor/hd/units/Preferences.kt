/*
 * Wraps the app's default SharedPreferences in typed getters and setters, each tied to one fixed
 * key (the favourite-hero methods take the key from the caller) and a default returned while that
 * key is absent. load must run first: it fills both lateinit fields, and any other method called
 * before it throws UninitializedPropertyAccessException. Setters write with apply(), so later
 * reads through the same preferences see the value at once while the disk write happens in the
 * background. useLocale turns the stored language into the process default Locale and the
 * context's resource configuration.
 */
package com.tormelor.hd.units

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration

import androidx.preference.PreferenceManager

import java.util.Locale

class Preferences {
    lateinit var prefs: SharedPreferences
    lateinit var context: Context


    fun load(context: Context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        this.context = context
    }

    //открываем настройки версии d1 или d2


    fun setVer(ver: Int) {
        // Stored under "ver"; getVer returns 2 until something has been written.
        prefs.edit().putInt("ver", ver).apply()
    }

    fun getVer(): Int {
        return prefs.getInt("ver", 2)
    }


    //частота показа рекламы

    fun setReklama(reklama: Int) {
        prefs.edit().putInt("reklama", reklama).apply()
    }

    fun getReklama(): Int {
        return prefs.getInt("reklama", 1)
    }

    //отключить рекламу

    fun setAdFree(adFree: Boolean) {
        prefs.edit().putBoolean("adFree", adFree).apply()
    }

    fun isAdFree(): Boolean {
        return prefs.getBoolean("adFree", false)
    }

    fun setFullAD(fullAD: Long) {
        prefs.edit().putLong("fullAD", fullAD).apply()
    }

    fun getFullAD(): Long {
        return prefs.getLong("fullAD", 1)
    }

    /**
     * The parameter is named fullAD but the value goes to the separate "end_t" key, not to the key
     * used by setFullAD.
     */
    fun setEnd_t(fullAD: Long) {
        prefs.edit().putLong("end_t", fullAD).apply()
    }

    fun getEnd_t(): Long {
        return prefs.getLong("end_t", 1)
    }

    fun setSW(sw: Int) {
        prefs.edit().putInt("sw", sw).apply()
    }

    fun getSW(): Int {
        // Default 6 while "sw" has never been written.
        return prefs.getInt("sw", 6)
    }

    //статус доступности интернета

    fun setInternetAvailable(internet: Boolean) {
        prefs.edit().putBoolean("internet", internet).apply()
    }

    fun isInternetAvailable(): Boolean {
        return prefs.getBoolean("internet", false)
    }

    //параметры планшета

    fun setTabletStatus(tablet_status: String) {
        prefs.edit().putString("tablet_status", tablet_status).apply()
    }

    fun getTabletStatus(): String? {
        return prefs.getString("tablet_status", "normal")

    }

    fun setCurrentVer(current_ver: Int) {
        prefs.edit().putInt("current_ver", current_ver).apply()
    }

    fun getCurrentVer(): Int {
        return prefs.getInt("current_ver", 1)
    }



    /**
     * Stores under whatever key the caller passes and replaces any earlier string there rather
     * than appending; getFavoriteHeroes reads the same key, giving "" when absent, and
     * wipeFavoriteList removes it.
     */
    fun addFavoriteHero(key_ver: String, favoriteHero: String){
        prefs.edit().putString(key_ver, favoriteHero).apply()

    }

    fun getFavoriteHeroes(key_ver:String): String?{
        return prefs.getString(key_ver, "")

    }

    fun wipeFavoriteList(ver:String){
        prefs.edit().remove(ver).apply()

    }

    fun setLanguage(lang: String){
        prefs.edit().putString("Language", lang).apply()
    }

    fun getLanguage():String?{
        return prefs.getString("Language", "ru")
    }

    fun useLocale(){

        // The language defaults to "ru" when never set; the !! throws if getString yields null.
        val locale = Locale(getLanguage()!!)
        Locale.setDefault(locale)
        // The new Configuration is built empty, so only its locale is set before it replaces the
        // context's resource configuration.
        val configuration = Configuration()
        configuration.setLocale(locale)
        context.resources.updateConfiguration(configuration, null)
    }

    fun setEnemyTeam(enemyTeam: String) {
        prefs.edit().putString("enemy_team", enemyTeam).apply()
    }

    fun getEnemyTeam(): String? {
        return prefs.getString("enemy_team", "")
    }

    fun clearEnemyTeam() {
        prefs.edit().remove("enemy_team").apply()
    }

    /**
     * No setter for "new_builds" or "default_activity" exists in this class, so these readers
     * return false and "5" until another writer stores those keys.
     */
    fun getNotificationStatus(): Boolean {
        return prefs.getBoolean("new_builds", false)
    }

    fun setFastShowRewardedAD(fastShowConsist: Boolean) {
        prefs.edit().putBoolean("fast_show_rewarded", fastShowConsist).apply()

    }

    fun getFastShowRewardedAD(): Boolean {
        return prefs.getBoolean("fast_show_rewarded", false)
    }

    fun getDefaultHeroFragment(): String? {
        return prefs.getString("default_activity", "5")
    }

    /**
     * Server and local status live under separate keys, both reading "none" until set; passing
     * null to either setter clears its key.
     */
    fun getNewMemsServerStatus(): String? {
        return prefs.getString("new_mems", "none")
    }

    fun setNewMemsServerStatus(new_mems: String?) {
        prefs.edit().putString("new_mems", new_mems).apply()
    }
    fun getNewMemsLocalStatus(): String? {
        return prefs.getString("new_mems_local", "none")
    }

    fun setNewMemsLocalStatus(new_mems_local: String?) {
        prefs.edit().putString("new_mems_local", new_mems_local).apply()
    }

}
