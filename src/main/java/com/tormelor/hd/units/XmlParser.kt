/*
 * Reads attribute values from an XML resource of the app, chosen by the resource id xml.
 * getParamFromXml opens a new parser on every call, walks every event to the end of the document
 * and closes the parser in finally. getParamByLang and getParamByVer change the attribute name or
 * the result before delegating to it.
 */
package com.tormelor.hd.units

import android.content.Context
import android.util.Log
import android.widget.Toast

import java.util.Locale

import org.xmlpull.v1.XmlPullParser

class XmlParser(val context : Context, val xml: Int) {

    fun getParamFromXml(tag_name:String, param:String):String{//парсит тэг по имени и берем из него конкретный параметр
        val db = context.resources.getXml(xml)
        var param_value = ""

        try {
            while (db.eventType != XmlPullParser.END_DOCUMENT) {  /// Пока не конец документа выполняем
                val tagname = db.name
                if (tagname != null) {
                    if (db.eventType == XmlPullParser.START_TAG && tagname == tag_name) {
                        // Every matching start tag overwrites the value, so with repeated tags the
                        // last one wins; with no match the result stays "".
                        param_value = db.getAttributeValue(null, param)
                    }
                }
                db.next()
            }
        } catch (e: NullPointerException) {
            // A NullPointerException in the loop shows a toast, logs under tag DOTER and ends the
            // call with "".
            Toast.makeText(context, "BUG: $param", Toast.LENGTH_LONG).show()
            Log.d("DOTER", "BUG: $param")
            return ""
        } finally {
            db.close()
        }
        return param_value
    }

    fun getParamByLang(tag_name:String, param:String):String{
        // Only a default locale whose string is exactly "ru" uses the bare name; "ru_RU" or "en"
        // turns param "title" into "eng_title".
        val param_new = if (Locale.getDefault().toString()=="ru"){
            param
        }else{
            "eng_$param"
        }
        return getParamFromXml(tag_name, param_new)
    }
    fun getParamByVer(ver:Int, tag_name:String,param: String):String{
        // Version 1 returns the raw value; any other version prefixes "d2_", so even an empty
        // result becomes "d2_".
        return if (ver==1){
            getParamFromXml(tag_name, param)
        }else{
            "d2_${getParamFromXml(tag_name,param)}"
        }
    }

}
