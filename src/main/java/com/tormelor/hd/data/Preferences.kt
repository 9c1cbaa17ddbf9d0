/*
 * Keeps app settings in the default SharedPreferences through typed getters and setters that each
 * read or write one key and supply a default when it is unset; the favorites methods use a key the
 * caller passes. load must be called first, because it fills the lateinit prefs and context that
 * every other method reads. Writes go through apply, so they update memory at once and reach disk
 * in the background. useLocale turns the stored language into the process-wide default locale that
 * XmlParser.getParamByLang checks.
 */
package com.tormelor.hd.data

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import java.util.Locale

class Preferences {

    /**
     * Set only by load; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences
    lateinit var context: Context

    fun load(context: Context){
        // This is the app-wide default preferences file; useLocale also writes to the separate
        // CommonPrefs file.
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        this.context = context
    }

    //текущая версия рука/дота
    fun setVer(ver: Int){
        prefs.edit().putInt("ver", ver).apply()
    }

    fun getVer(): Int {
        // 2 is returned when nothing is stored yet; in XmlParser.getParamByVer any value other
        // than 1 selects the d2_ prefix.
        var ver = prefs.getInt("ver", 2)
        return ver
    }

    //реклама
    fun setReklama(reklama: Int){
        prefs.edit().putInt("reklama", reklama).apply()
    }

    fun getReklama(): Int {
        var ver = prefs.getInt("reklama", 1)
        return ver
    }

    //полностью без рекламы игра
    fun setAdFree(adFree: Boolean){
        prefs.edit().putBoolean("adFree", adFree).apply()
    }

    fun isAdFree(): Boolean {
        var isAdFree = prefs.getBoolean("adFree", false)
        return isAdFree
    }

    //фулл Ad
    fun setFullAD(fullAD: Long){
        prefs.edit().putLong("fullAD", fullAD).apply()
    }

    fun getFullAD(): Long {
        var fullAD = prefs.getLong("fullAD", 1)
        return fullAD
    }

    //end_t
    fun setEnd_t(fullAD: Long){
        prefs.edit().putLong("end_t", fullAD).apply()
    }

    fun getEnd_t(): Long {
        var fullAD = prefs.getLong("end_t", 1)
        return fullAD
    }

    //sw
    fun setSW(sw: Int){
        prefs.edit().putInt("sw", sw).apply()
    }

    fun getSW(): Int {
        var sw = prefs.getInt("sw", 6)
        return sw
    }

    //internet
    fun setInternetAvailable(internet: Boolean){
        prefs.edit().putBoolean("internet", internet).apply()
    }

    fun isInternetAvailable(): Boolean {
        var isAdFree = prefs.getBoolean("internet", false)
        return isAdFree
    }

    //tablet
    fun setTabletStatus(tablet_status: String){
        prefs.edit().putString("tablet_status", tablet_status).apply()
    }

    fun getTabletStatus(): String? {
        var tablet_status = prefs.getString("tablet_status", "normal")
        return tablet_status
    }

    //current_ver
    fun setCurrentVer(current_ver: Int){
        prefs.edit().putInt("current_ver", current_ver).apply()
    }

    fun getCurrentVer(): Int {
        var current_ver = prefs.getInt("current_ver", 1)
        return current_ver
    }

    //сохранение в Prefs списка Favorite
    fun addFavoriteHero(key_ver:String, favoriteHero: String){
        // Overwrites the whole string under key_ver instead of appending, so the caller must pass
        // the complete favorites list each time.
        prefs.edit().putString(key_ver, favoriteHero).apply()
    }

    //читаем из prefs список ID чемпионов в закладках
    fun getFavoriteHeroes(key_ver: String): String? {
        // An unknown key yields an empty string, the same result as after wipeFavoriteList removes
        // it.
        var ids = prefs.getString(key_ver, "")
        return ids
    }

    //wipe favorite list
    fun wipeFavoriteList(ver:String){
        prefs.edit().remove(ver).apply()
    }

    //язык
    fun setLanguage(lang: String){
        prefs.edit().putString("Language", lang).apply()
    }

    fun getLanguage(): String? {
        // Returns ru when unset, which keeps the value useLocale unwraps with !! non-null.
        var lang = prefs.getString("Language", "ru")
        //язык по умолчанию ru
        return lang
    }

    fun useLocale() {

        // Get the locale you need to apply from SharedPreferences, for example
        // it can be "en" for English, "de" for German and so on.
        var lang = getLanguage()
        // the older screens read the language from "CommonPrefs"
        context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit().putString("Language", lang).apply()

        // Use locales constructor without country.
        // Changing only language here.
        val locale = Locale(lang!!)
        // Changes the default locale for the whole process; a stored en makes Locale.getDefault()
        // equal en, so XmlParser.getParamByLang reads eng_ attributes, while ru keeps the plain
        // ones.
        Locale.setDefault(locale)
        // Create a configuration with the new locale.
        val config : Configuration = Configuration()
        // The fresh Configuration carries only this locale and is applied through the context's
        // Resources so later lookups use the chosen language.
        config.setLocale(locale)
        // Update resources configuration.
        context.getResources().updateConfiguration(config, null)
    }

    //enemy_team
    fun setEnemyTeam(enemyTeam:String) {
        prefs.edit().putString("enemy_team", enemyTeam).apply()
    }

    fun getEnemyTeam():String? {
        var heroes = prefs.getString("enemy_team", "")
        return heroes
    }

    fun clearEnemyTeam(){
        // Removing the key makes getEnemyTeam return its empty-string default again.
        prefs.edit().remove("enemy_team").apply()
    }

    //new_builds
    fun getNotificationStatus(): Boolean {
        return  prefs.getBoolean("new_builds", false)
    }

    //fast show reward AD
    fun setFastShowRewardedAD(fastShowConsist:Boolean)
    {
        prefs.edit().putBoolean("fast_show_rewarded", fastShowConsist).apply()
    }

    fun getFastShowRewardedAD():Boolean
    {
        return  prefs.getBoolean("fast_show_rewarded", false)
    }

    //default_activity (hero)
    fun getDefaultHeroFragment (): String?
    {
        // Stored and returned as a string, with 5 as the default.
        return  prefs.getString("default_activity", "5")
    }

    //new_mems
    fun getNewMemsServerStatus (): String?
    {
        return  prefs.getString("new_mems", "none")
    }

    fun setNewMemsServerStatus(new_mems: String?){
        prefs.edit().putString("new_mems", new_mems).apply()
    }

    //new_mems_local
    fun getNewMemsLocalStatus (): String?
    {
        return  prefs.getString("new_mems_local", "none")
    }

    fun setNewMemsLocalStatus(new_mems_local: String?){
        prefs.edit().putString("new_mems_local", new_mems_local).apply()
    }

}
