package com.tormelor.hd.models

/**
 * All fields are nullable with defaults, so a no-arg constructor works.
 */
data class User(
    var email: String? = "", // Устанавливаем значение по умолчанию
    val noAd: Boolean? = false, // Присваиваем nullable-тип
    val date: String? = "",
    val earning: String? = ""
)
