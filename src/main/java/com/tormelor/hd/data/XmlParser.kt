/*
 * Reads attribute values from one compiled XML resource, the xml id. getParamFromXml reopens and
 * scans the whole document on each call and returns the attribute of the last matching start tag,
 * or an empty string. getParamByLang uses an eng_ attribute name unless the default locale is
 * exactly ru; getParamByVer adds d2_ to the result unless ver is 1.
 */
package com.tormelor.hd.data

import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.Log
import android.widget.Toast
import org.xmlpull.v1.XmlPullParser
import java.util.Locale

//класс для работы с XML файлами
class XmlParser (val context: Context,val xml:Int){

    /*
     сам xml находится в res/xml,
     xml - id этого ресурса
    */

    fun getParamFromXml(tag_name: String, param: String): String
    {
        var res:String = ""
        var parser: XmlResourceParser? = null

        try {
            parser = context.resources.getXml(xml)

            while (parser.eventType != XmlPullParser.END_DOCUMENT){

                var name = parser.getName()

                if (name != null) {
                    when (parser.eventType) {
                        XmlPullParser.START_TAG -> {

                            if (name == tag_name) {
                                // A later matching tag overwrites an earlier one; a missing
                                // attribute gives null, and storing that in the non-null res
                                // throws the NullPointerException caught below.
                                res = parser.getAttributeValue(null, param)
                            }
                        }

                    }
                }

                parser.next()
            }
        }
        catch (e: NullPointerException){
            var toast = Toast.makeText(context, "BUG: " + param, Toast.LENGTH_LONG)
            toast.show()
            Log.d("DOTER", "BUG: " + param)
            return ""
        }
        catch (e: Resources.NotFoundException){
            // After this toast the method still returns res, which is empty here.
            var toast = Toast.makeText(context, "BUG_NFE: " + param, Toast.LENGTH_LONG)
            toast.show()
        }
        finally {
            parser?.close()
        }

        return res
    }

    fun getParamByLang (tag_name: String, param: String) : String
    {
        var res: String = ""

        // A locale such as ru_RU does not equal ru, so it falls to the eng_ branch.
        if (Locale.getDefault().toString() == "ru") {
            res = getParamFromXml(tag_name, param)
        }
        else {
            res = getParamFromXml(tag_name, "eng_" + param)
        }

        return res
    }

    fun getParamByVer (ver: Int, tag_name: String, param: String) : String
    {
        var res: String = ""

        if (ver == 1) {
            res = getParamFromXml(tag_name, param)
        }
        else {
            res = "d2_" + getParamFromXml(tag_name, param)
        }

        return res
    }

}
