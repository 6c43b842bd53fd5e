/*
 * Login screen. Typing pushes the email and password into the activity's LoginViewModel, whose
 * isValidLiveData enables the button. The button calls loginApi with the typed values, and the
 * three links navigate to forgot password, terms and the privacy policy.
 */
package com.brilevo.otcvictimapp.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import com.brilevo.otcvictimapp.R

class LoginFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance MainActivity gets from viewModels().
     */
    private val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.login_fragment, container, false)
        val etEmail = view.findViewById<EditText>(R.id.etEmail)
        val etPassword = view.findViewById<EditText>(R.id.etPassword)
        val btnLogin = view.findViewById<Button>(R.id.btnGoToHome)

        // Disabled until both fields are valid.
        btnLogin.isEnabled = false
        // Tied to the view's lifecycle, so an old view is not updated after it is destroyed.
        viewModel.isValidLiveData.observe(viewLifecycleOwner) { btnLogin.isEnabled = it }
        // Each edit writes the whole text, so validation sees the current value of both fields.
        etEmail.doAfterTextChanged { viewModel.emailLiveData.value = it.toString() }
        etPassword.doAfterTextChanged { viewModel.passwordLiveData.value = it.toString() }

        // No field holds a pin, so it goes empty.
        btnLogin.setOnClickListener {
            viewModel.loginApi(view.context, requireActivity(), etEmail.text.toString(),
                etPassword.text.toString(), "")
        }
        view.findViewById<TextView>(R.id.tvForgot).setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.action_loginFragment_to_forgotPasswordFragment2)
        }
        view.findViewById<TextView>(R.id.tvTerms).setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.termsFragment)
        }
        view.findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.policyFragment)
        }
        return view
    }
}
