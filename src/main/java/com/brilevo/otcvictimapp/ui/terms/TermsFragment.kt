/*
 * Shows the terms by loading Global.TERMS into the pdfWebView of terms_fragment each time the view
 * is created.
 */
package com.brilevo.otcvictimapp.ui.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.services.Global

class TermsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.terms_fragment, container, false)
        view.findViewById<WebView>(R.id.pdfWebView).loadUrl(Global.TERMS)
        return view
    }
}
