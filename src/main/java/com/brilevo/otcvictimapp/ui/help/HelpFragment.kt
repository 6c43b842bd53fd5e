/*
 * Shows a searchable help list of questions, with controls to go back, send an email and place a
 * phone call. onCreateView wires each control, asks the activity-scoped view model to load the
 * questions, and sets up the RecyclerView, which gets a new QuestionAdapter each time the filtered
 * list emits. Typing in the search box passes the text to the view model, whose filter updates
 * that same LiveData, so results redraw through the one observer. A tap on the phone area calls at
 * once when CALL_PHONE is granted; otherwise it requests the permission and calls from the
 * permission callback.
 */
package com.brilevo.otcvictimapp.ui.help

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.adapters.QuestionAdapter
import com.brilevo.otcvictimapp.services.Global

class HelpFragment : Fragment() {

    companion object {
        fun newInstance() = HelpFragment()
    }

    private lateinit var etSearch: EditText
    /**
     * Scoped to the activity, so the loaded list and the current filter outlive this fragment's
     * view and are shared with any other fragment of the same activity that uses
     * activityViewModels.
     */
    private val viewModel: HelpViewModel by activityViewModels()

    private lateinit var mainrecycler: RecyclerView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.help_fragment, container, false)
        goBack(view)
        // The fetch is asynchronous and starts before the observer is attached in listView;
        // LiveData hands the latest value to a new observer, so the result reaches the list either
        // way. Each new view fetches again.
        getQuestion(view)
        sendEmail(view)
        actionCall(view)
        listView(view)
        return view
    }


    private fun listView(view: View) {
        mainrecycler = view.findViewById(R.id.rv_question)
        mainrecycler.adapter?.notifyDataSetChanged()
        initialiseAdapter(view)
    }

    private fun initialiseAdapter(view: View) {
        val viewManager = LinearLayoutManager(view.context)
        mainrecycler.apply {
            layoutManager = viewManager

        }
        observeData(view)
    }

    private fun observeData(view: View) {
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and a
        // fresh one is added on the next onCreateView, rather than piling up.
        viewModel.lstFilter.observe(viewLifecycleOwner) {
            // Each emission swaps in a new adapter instead of updating the old one; the adapter
            // also receives the view model.
            mainrecycler.adapter = QuestionAdapter(viewModel, it, view.context)
        }
    }

    private fun getQuestion(view: View) {
        viewModel.getQuestions()
    }

    private fun goBack(view: View) {
        var ivBack = view.findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            Navigation.findNavController(view).popBackStack()
        }
    }

    private fun actionCall(view: View) {
        etSearch = view.findViewById(R.id.etSearch)


        this.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each edit refilters from the full list kept in the view model, never from the
                // previous filter result; an empty box shows the whole list.
                viewModel.sortResponse(text, text?.length ?: 0)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        // The phone area is wired here, next to the search box, and only checks the permission
        // before calling.
        val container = view.findViewById<ConstraintLayout>(R.id.container_phone)
        container.setOnClickListener {
            checkPermissionPhone(view)
        }
    }

    /**
     * ACTION_CALL dials without the dialer's confirmation, which is why CALL_PHONE is needed; it
     * is reached only from the granted branches in checkPermissionPhone and
     * onRequestPermissionsResult.
     */
    private fun sendCall() {
        val intent = Intent(
            Intent.ACTION_CALL,
            Uri.parse("tel:${Global.CALL}")
        )
        startActivity(intent)
    }

    private fun sendEmail(view: View) {
        val container_email = view.findViewById<ConstraintLayout>(R.id.container_email)
        container_email.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto: Example@mail.example") // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, "test")
            intent.putExtra(Intent.EXTRA_SUBJECT, "Hello World")
            startActivity(intent)
        }
    }

    /**
     * If a rationale is due because the user refused before, neither branch acts and the tap does
     * nothing.
     */
    private fun checkPermissionPhone(view: View) {
        // call right away if the permission is already granted
        if (ContextCompat.checkSelfPermission(
                view.context,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            sendCall()

        } else {
            // otherwise request it, unless a rationale should be shown first
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                // The request code must match the branch in onRequestPermissionsResult, or the
                // result is ignored.
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), Global.PERMISSION_PHONE_CALL)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the phone-call request code is handled; grantResults is checked for emptiness
        // because an interrupted request returns empty arrays.
        when (requestCode) {
            Global.PERMISSION_PHONE_CALL -> {
                // if permission granted
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCall()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


}
