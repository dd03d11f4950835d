package com.fenrirel.protaxi

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

/**
 * Runtime permission helpers shared by the map, driver and SOS screens.
 */
object PermissionUtils {

    /**
     * Asks for one permission; the answer comes back to the activity's
     * onRequestPermissionsResult under requestCode.
     */
    fun requestPermission(activity: Activity, requestCode: Int, permission: String, finishActivity: Boolean) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /**
     * Tells the user a permission is missing; with finishActivity the host activity closes when
     * the dialog goes away.
     */
    class PermissionDeniedDialog : DialogFragment() {
        private var mFinishActivity = false

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            mFinishActivity = arguments?.getBoolean(ARGUMENT_FINISH_ACTIVITY) ?: false
            return AlertDialog.Builder(activity)
                    .setMessage("This screen needs a permission that was not granted.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
        }

        override fun onDismiss(dialog: DialogInterface?) {
            super.onDismiss(dialog)
            if (mFinishActivity) {
                activity?.finish()
            }
        }

        companion object {
            private val ARGUMENT_FINISH_ACTIVITY = "finish"

            fun newInstance(finishActivity: Boolean): PermissionDeniedDialog {
                val dialog = PermissionDeniedDialog()
                dialog.arguments = Bundle().apply { putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity) }
                return dialog
            }
        }
    }
}
