package com.tormelor.hd.units

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.models.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DisableADForever  : KoinComponent {

    //Доступ к хранилищу настроек
    private val preferences: Preferences by inject()



    //Для облака FireBase
    lateinit var auth: FirebaseAuth
    lateinit var db: FirebaseDatabase
    lateinit var user_reference: DatabaseReference

    //Объект пользователя
    lateinit var user: User

    //Идентификатор пользователя
    var UID = ""

    //Признак отключенной рекламы
    var adFree = false

    //Флаг показа рекламы
    var reklama:Int = 1

    //Счетчик нажатий кнопки синхронизации
    var sync_click = 0


    fun SendData(context: Context){

        //Подгружаем настройки
        preferences.load(context)

        preferences.useLocale() //Устанавливаем локаль

        //Дата входа в облака Firebase
        val date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

        //ID устройства
        UID = Build.ID //Id железки для Firebase

        //Первоначальный запуск - добавляем текущую дату
        user = User("no_email", false, date,"300р" )

        //Строим Alert Dialog
        val builder = AlertDialog.Builder(context, R.style.popupMenuStyle)
        //Где будем искать макет для диалогового окна
        val inflater = LayoutInflater.from(context)
        //Получаем диалоговое окно из макета
        val view: View = inflater.inflate(R.layout.dialog_no_ad, null)
        //Вид для отображения контактной информации
        val contacts = view.findViewById<TextView>(R.id.tv_no_ad2)
        //Кнопка синхронизации с облачной базой
        val sync_button = view.findViewById<Button>(R.id.btn_sync)
        //Кнопка Отключения рекламы
        val ad_off_button = view.findViewById<Button>(R.id.btn_ad_off)

        //Добавляем диалоговое окно в виджет Alert Dialog и отображаем данный виджет на экране
        builder.setView(view)
        val email_field = view.findViewById<EditText>(R.id.et_auth_email)


        sync_button.setOnClickListener{ //Если кнопка нажата, отсылаем данные в облако, если их еще нет
            //приводим все введеные данные email в нижний регистр
            val email = email_field.text.toString().lowercase()
            //Валидация email
            if (email.contains("@")){
                //Формируем UID из электронной почты и идентификатора устройства (только один раз)
                if (!UID.contains("___")) {
                    val alphaOnly = email
                    UID = UID + "___" + alphaOnly
                    UID = UID.replace("[.#$\\[\\] ]".toRegex(), "") //Если пользователь ввел пробелы и т.д. - удаляем их
                }


                auth =  FirebaseAuth.getInstance()
                //Подключение к Firebase базе
                db = FirebaseDatabase.getInstance()
                user_reference = db.getReference("adfree" + "/" + UID)

                // Read from the database
                user_reference.addValueEventListener(object: ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        if(snapshot.exists()) {
                            // Данные об этом человеке в базе уже есть
                            user = snapshot.getValue(User::class.java)!!

                            if (sync_click > 1){
                                Toast.makeText(context, "Данные уже есть, нажмите еще раз, либо обратитесь к разработчику.",
                                    Toast.LENGTH_SHORT).show()
                            }
                            return
                        }
                        //Сохраняем данные в облачной базе
                        user.email = email
                        user_reference.setValue(user)

                        Toast.makeText(context, "Данные отправлены, обратитесь к разработчику по указанным контактам",
                            Toast.LENGTH_LONG).show()

                    }

                    override fun onCancelled(error: DatabaseError) {
                        Toast.makeText(context, "Что то пошло не так, попробуйте еще раз", Toast.LENGTH_LONG).show()


                    }
                })



                contacts.setText("Контакты: \n contact@developer.example \n vk.com/example_page")

                adFree = false
                reklama = 1



                //Сохраняем настройки
                preferences.setAdFree(adFree)
                preferences.setReklama(reklama)


                if (user.noAd == true){
                    ad_off_button.visibility = View.VISIBLE
                    email_field.visibility = View.GONE
                    sync_button.visibility = View.GONE

                    Toast.makeText(context, "Нажмите Отключение рекламы", Toast.LENGTH_LONG).show()

                }
                sync_click = sync_click + 1

            }
            else {
                Toast.makeText(context, "$email \n Введите email корректно", Toast.LENGTH_LONG).show()


            }
        }


        ad_off_button.setOnClickListener{
            adFree = true
            reklama = 0

            preferences.setAdFree(adFree)
            preferences.setReklama(reklama)

            Toast.makeText(context, "Реклама отключена, перезапустите приложение",Toast.LENGTH_LONG).show()


        }

        //Отображаем диалоговое окно на экране
        builder.show()



    }
}
