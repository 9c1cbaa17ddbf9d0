/*
 * Turns typing in a SearchView into a filtered hero grid. Query text flows through an Rx
 * Observable, is debounced and normalised, and then searchParser collects matching result names
 * from the XML chosen by getVer(). fillEmptyIcons pads that comma-joined list, and the padded list
 * becomes the single element of the list shown by a fresh AdapterHeroList on the ViewPager2.
 */
package com.tormelor.hd.units

import android.app.Activity
import android.content.Context
import android.content.res.XmlResourceParser
import android.widget.SearchView
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.R
import com.tormelor.hd.adapters.AdapterHeroList
import com.tormelor.hd.data.Preferences
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.xmlpull.v1.XmlPullParser

class Search constructor(

    val context: Context

) : KoinComponent {


    private val preferences: Preferences by inject()

    fun buildSearchResult(search_view: SearchView, list: MutableList<String>, view_pager: ViewPager2) {

        //отлавливаем только готовый запрос
        val observable = Observable.create<String> { subscriber ->
            search_view.setOnQueryTextListener(

                object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        subscriber.onNext(query)
                        return false
                    }
                    // Every keystroke emits as well, so the debounce below passes on only the text
                    // that stays unchanged for 1500 ms. Returning false leaves SearchView's
                    // default handling in place.
                    override fun onQueryTextChange(newText: String): Boolean {
                        subscriber.onNext(newText)
                        return false
                    }
                }
            )
        }

        //выбираем, когда был введен последний символ запроса
        val debounceObservable = observable.debounce(1500, TimeUnit.MILLISECONDS)

        //приводим строку ввода к нижнему регистру и обрезаем пробелы по краям
        fun clearInput(string: String): String {
            // The trim predicate strips spaces and control characters from both ends.
            return string.lowercase(Locale.getDefault()).trim { it <= ' ' }

        }

        //подписываемся на реактивную переменую и запускаем поиск как только проходит тайм аут
        debounceObservable.map { item -> clearInput(item) }.subscribe(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
            }
            // Debounce delivers on RxJava's computation scheduler, so the list and adapter are
            // changed only inside runOnUiThread, which requires an Activity context.
            override fun onNext(user_request: String) {

                (context as Activity).runOnUiThread {

                    //чистим список и выставляем адаптер
                    list.clear()
                    // The adapter is first reset on the cleared list. Afterwards list receives
                    // exactly one element: the comma-joined names padded with placeholders.
                    view_pager.adapter = AdapterHeroList(context, list)

                    //добавляем нужное число пустышек так, чтобы осталийсь пустышки могли закрыть все места не заполненной строки
                    list.add(fillEmptyIcons(searchParser(user_request)))

                    //выставляем адаптер с результатами поиска
                    view_pager.adapter = AdapterHeroList(context, list)
                }


            }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })


    }

    fun searchParser(user_request: String) : String {

        // This load lets getVer() pick the right XML. fillEmptyIcons reads getVer() without
        // loading, so it relies on this call running first.
        preferences.load(context)

        var listForFilling = ""

        var xp: XmlResourceParser? = null
        // Any parsing error ends the loop silently and returns the names gathered so far, and the
        // parser is closed in either case.
        try {
            var result: String?
            var word: String?
            xp = if (preferences.getVer() == 1) context.resources.getXml(R.xml.heronames_search) else context.resources.getXml(R.xml.d2_heronames_search)
            // ищем все ключи, ассоциированные с введеннным именеи
            while (xp.eventType != XmlPullParser.END_DOCUMENT) {
                if (xp.eventType == XmlPullParser.START_TAG && xp.name.compareTo("hero") == 0) {

                    //ключи нужно разбить по запятой, которая является разделителем
                    word = xp.getAttributeValue(null, "key_words").lowercase(Locale.getDefault())

                    val tempArray = word.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    result = xp.getAttributeValue(null, "result")

                    //если в исходной строке найдено имя, любая буква
                    for (name in tempArray) {
                        // This is a substring match: request "a" hits every key containing "a",
                        // and an empty request matches every key, listing all heroes. A result is
                        // appended only if listForFilling does not already contain it.
                        if (name.contains(user_request)) {
                            if (listForFilling == "") listForFilling = result
                            else if (!listForFilling.contains(result)) listForFilling = "$listForFilling,$result"
                        }
                    }
                }
                xp.next()
            }
        } catch (e: Throwable) {
        } finally {
            xp?.close()
        }
        return listForFilling

    }

    fun fillEmptyIcons(listForFilling: String) : String {

        var emptyIcon = ","
        var newListForFilling = listForFilling
        // The placeholder name depends on getVer(), and each one carries its own leading comma.
        emptyIcon += if(preferences.getVer() == 1) "empty" else "d2_empty_icon"
        val tempArray = listForFilling.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The count is padded to a multiple of 4. For example, 5 names give 4 - 1 = 3
        // placeholders, while 8 names give 4, which is reset to 0. An empty input splits to no
        // elements, so it comes back empty.
        var placeholderCount = 4 - tempArray.size % 4
        placeholderCount = if (placeholderCount == 4) 0 else placeholderCount
        if (placeholderCount != 0) {

            for (i in 0 until placeholderCount) {
                newListForFilling += emptyIcon
            }

        }

        return newListForFilling

    }

}
