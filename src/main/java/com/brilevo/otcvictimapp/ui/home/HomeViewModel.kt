package com.brilevo.otcvictimapp.ui.home

import android.content.Context
import androidx.lifecycle.ViewModel

/**
 * Built by TabBarMain; HomeFragment declares it and reads nothing from it.
 */
class HomeViewModel(context: Context) : ViewModel()
