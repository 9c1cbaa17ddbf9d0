/*
 * Checks whether a TCP connection to a probe host can be opened and stores the answer in the
 * shared Preferences. ping loads preferences on the calling thread, then runs the check on an IO
 * coroutine, so the stored flag changes only some time after ping returns.
 */
package com.tormelor.hd.units

import android.content.Context
import com.tormelor.hd.data.Preferences
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class InternetAccess constructor(

    val context: Context

) : KoinComponent {

    private val myCorrutineScope = CoroutineScope(Dispatchers.IO)
    private val preferences: Preferences by inject()


    fun ping() {
        preferences.load(context)
        myCorrutineScope.launch {
            preferences.setInternetAvailable(networkProhibitionCheker())
        }
    }

    private fun networkProhibitionCheker(): Boolean {

        return try {
            val socket = Socket()
            // The host comes from the ping.host system property or the fixed default, and connect
            // waits at most 1500 ms before failing.
            val socketAddress = InetSocketAddress(System.getProperty("ping.host", "8.8.8.8"), 53)
            socket.connect(socketAddress, 1500)
            socket.close()
            true
        } catch (e: IOException) {
            return false
        }

    }
}
