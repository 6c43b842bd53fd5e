package com.brilevo.otcvictimapp

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brilevo.otcvictimapp.ui.login.LoginViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Launcher: hosts the login navigation. A session stored by an earlier login goes straight on to
 * TabBarMain.
 */
class MainActivity : AppCompatActivity() {

    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.getLogin(this@MainActivity) { login ->
                if (login?.data?.accessToken != null) {
                    runOnUiThread { viewModel.goToHome(this@MainActivity) }
                }
                // Only the session stored at start counts; a login made here goes home by itself.
                cancel()
            }
        }
    }
}
