package customview.Scanner

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * A title and message with one OK button, which hands the dialog back to the listener.
 */
class MessageDialogFragment : DialogFragment() {

    interface MessageDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
    }

    private var mTitle: String? = null
    private var mMessage: String? = null
    private var mListener: MessageDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener can't go in a Bundle, so the fragment is kept across recreation instead.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok) { _, _ -> mListener?.onDialogPositiveClick(this) }
                .create()
    }

    companion object {
        fun newInstance(title: String, message: String, listener: MessageDialogListener): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            fragment.mTitle = title
            fragment.mMessage = message
            fragment.mListener = listener
            return fragment
        }
    }
}
