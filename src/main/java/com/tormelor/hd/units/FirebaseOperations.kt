/*
 * Reads a value at a caller-given Firebase Realtime Database path and keeps it in the injected
 * settings store. getMemServerStatusFromFirebase loads the settings, opens the reference and
 * registers a listener, then returns at once; the listener delivers the value on the first read
 * and again on every later change at that path.
 */
package com.tormelor.hd.units

import android.content.Context
import android.widget.Toast

import com.tormelor.hd.data.Preferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FirebaseOperations(val context: Context) : KoinComponent {
    //Доступ к хранилищу настроек
    internal val preferences: Preferences by inject()
    //для облака firebase

    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseDatabase
    lateinit var user_reference: DatabaseReference



    fun getMemServerStatusFromFirebase(path: String){
        preferences.load(context)


        var mems_status: String? = null

            auth =  FirebaseAuth.getInstance()
            //Подключение к Firebase базе
            db = FirebaseDatabase.getInstance()
            user_reference = db.getReference(path)

            // Читаем статус сервера мемов и сохраняем его в настройках
            user_reference.addValueEventListener(object: ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing node gives a null value, which Kotlin's toString turns into the
                    // text "null", so that string is what gets stored.
                    mems_status = snapshot.value.toString()
                    preferences.setNewMemsServerStatus(mems_status)


                }

                // A failed read only shows a short toast; the stored status keeps its previous
                // value.
                override fun onCancelled(error: DatabaseError) {
                    Toast.makeText(context, "Что то пошло не так!", Toast.LENGTH_SHORT).show()


                }
            })





    }

}
