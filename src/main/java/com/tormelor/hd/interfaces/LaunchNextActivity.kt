/*
 * Single-method callback interface; implementers define what startNext does when called.
 */
package com.tormelor.hd.interfaces

interface LaunchNextActivity {
    fun startNext()
}
