/*
 * Holds state for the cookie host screen: a LiveData list of hosts with their cookie counts, taken
 * from a repository built on the application, and an observable flag that starts as true.
 */
package com.cyvofen.easyhttp.activity.model

import android.app.Application

import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.cyvofen.easyhttp.database.dto.CookieHostDTO
import com.cyvofen.easyhttp.database.repository.HttpCookiesRepository

class EasyHttpCookiesViewModel(application: Application) : AndroidViewModel(application) {

    private val httpCookiesRepository: HttpCookiesRepository =
        HttpCookiesRepository(application)

    val noRecord = ObservableField(true)

    val cookieHostList: LiveData<List<CookieHostDTO>> =
        httpCookiesRepository.findHostAndCount()

}
