/*
 * Shows a modal dialog from the modal_otc layout with a notification's title and body and one
 * button. The button closes the dialog and then runs an optional callback.
 */
package com.brilevo.otcvictimapp

import android.app.Activity
import android.app.Dialog
import android.media.MediaPlayer
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.brilevo.otcvictimapp.models.Notification

class ViewDialog {

    fun showDialog(activity: Activity?, notification: Notification?,mediaPlayer: MediaPlayer?,buttonText:String="Ok",onButtonClick: (() -> Unit)? = null) {
        // With no activity there is nothing to attach the dialog to, so the call silently returns.
        val dialog = activity?.let {
            Dialog(it)
        } ?: return
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps are ignored, so the button is the only way to close the
        // dialog.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.modal_otc)

        val text = dialog.findViewById(R.id.description) as TextView
        val title = dialog.findViewById(R.id.title) as TextView
        val button = dialog.findViewById(R.id.button) as  Button
        text.text = notification?.contentNotification
        title.text = notification?.titleNotification
        button.text = buttonText

        button.setOnClickListener {
            dialog.dismiss()
            onButtonClick?.invoke()
        }

        dialog.show()
    }
}
