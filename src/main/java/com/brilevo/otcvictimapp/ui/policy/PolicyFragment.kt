/*
 * Shows the privacy policy by loading the Global.POLICY page into the layout's web view each time
 * the view is created.
 */
package com.brilevo.otcvictimapp.ui.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.brilevo.otcvictimapp.databinding.FragmentPolicyBinding
import com.brilevo.otcvictimapp.services.Global

class PolicyFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated unattached, because the navigation host attaches the returned root.
        val binding = FragmentPolicyBinding.inflate(inflater, container, false)
        // The layout's only child is the web view, which has no id.
        (binding.root.getChildAt(0) as WebView).loadUrl(Global.POLICY)
        return binding.root
    }
}
