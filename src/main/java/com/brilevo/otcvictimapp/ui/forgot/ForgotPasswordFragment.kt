/*
 * Shows a form where the user enters an email to ask for a password reset link, and closes itself
 * once a reset response arrives. onCreateView looks up the button and the email field, then wires
 * the back link, the view model observers and the send handler. Each keystroke is copied into the
 * view model's email value, and the validity result it computes turns the send button on or off. A
 * published reset response pops this screen off the navigation back stack.
 */
package com.brilevo.otcvictimapp.ui.forgot

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation

import com.brilevo.otcvictimapp.R

class ForgotPasswordFragment : Fragment() {

    /**
     * Scoped to this fragment, so a screen opened again starts without the last answer.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels()
    private lateinit var btSend: Button
    private lateinit var etEmail: EditText

    companion object {
        fun newInstance() = ForgotPasswordFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.forgot_password_fragment, container, false)
        // Both lateinit fields must be set here, before binding and sendForgotPassword run,
        // because both of them read the fields.
        btSend = view.findViewById(R.id.btnSend)
        etEmail = view.findViewById(R.id.etEmail)
        action(view)
        binding(view)
        sendForgotPassword(view)
        return view


    }

    private fun action(view: View) {

        val tvRemember = view.findViewById<TextView>(R.id.tvRemember)
        // The remember link returns to the previous screen without sending anything.
        tvRemember.setOnClickListener { Navigation.findNavController(view).popBackStack() }
    }

    private fun binding(view: View) {
        // The mediator holds no value until the first keystroke, so its observer does not fire at
        // first, and the button stays off until the text is checked.
        btSend.isEnabled = false
        viewModel.isValidLiveData.observe(
            viewLifecycleOwner,

        ) { btSend.isEnabled = it }

        etEmail = view.findViewById(R.id.etEmail)
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Every change, including deletions, sends the whole current text, so validity
                // always reflects the full field.
                viewModel.emailLiveData.value = text.toString()
            }

            override fun afterTextChanged(p0: Editable?) {}
        }
        )

        viewModel.forgotPasswordLiveData.observe(
            viewLifecycleOwner
        ) {
            // This observer fires only after the view model stores a non-null response body, so
            // failed calls leave the user on this screen.
            Navigation.findNavController(view).popBackStack()
        }
    }

    private fun sendForgotPassword(view: View) {
        btSend.setOnClickListener {
            // The keyboard is closed through the clicked button's window token before the request
            // starts.
            hideKeyboard(it)
            // The text is read straight from the field, not from emailLiveData, and the view's
            // context is passed so the view model can show dialogs on it.
            viewModel.sendForgotPassword(view.context, etEmail.text.toString())
        }
    }


    private fun hideKeyboard(view: View) {
        val inputManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

}
