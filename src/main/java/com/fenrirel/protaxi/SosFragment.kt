/*
 * Shows the help-contact page, where three icons each place a phone call to a fixed number through
 * actionCall. A hospital list held in a view stub can be opened and closed. The stub is inflated
 * right away but hidden by its inflate listener, so btn_show_list only changes visibility
 * afterwards. CALL_PHONE is requested when the view is created and again whenever a call is tried
 * without it.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView

class SosFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_sos, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerTitle = this.view!!.findViewById<TextViewBold>(R.id.header_title)
        headerTitle.text = "ติดต่อศูนย์ช่วยเหลือ"

        val listHospital = view?.findViewById<ViewStub>(R.id.list_hospital)
        // This is set before inflate so it runs during inflation. btn_disable inside the list
        // hides the list again.
        listHospital?.setOnInflateListener { viewStub, lH ->
            val btnDisable = lH.findViewById<ImageView>(R.id.btn_disable)
            btnDisable.setOnClickListener {
                listHospital.visibility = View.INVISIBLE
            }
            listHospital.visibility = View.INVISIBLE
        }

        listHospital?.inflate()

        this.view!!.findViewById<ImageView>(R.id.btn_show_list).setOnClickListener {
            listHospital?.visibility = View.VISIBLE
        }


        this.view!!.findViewById<ImageView>(R.id.call_191).setOnClickListener {
            actionCall("191")
        }


        this.view!!.findViewById<ImageView>(R.id.call_1669).setOnClickListener {
            actionCall("1669")
        }

        this.view!!.findViewById<ImageView>(R.id.call_1584).setOnClickListener {
            actionCall("1584")
        }


        // Asking early lets the first tap on a call icon dial straight away if the user has
        // granted the permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(activity, 123,
                    Manifest.permission.CALL_PHONE, true);
        }


    }

    /**
     * ACTION_CALL dials without asking the user and needs CALL_PHONE, so without the grant this
     * asks again instead of starting the call. For example, "191" becomes the URI tel:191.
     */
    fun actionCall(number: String) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(activity, 12,
                    Manifest.permission.CALL_PHONE, true);
        } else {
            val d = Intent(Intent.ACTION_CALL)
                    .setData(Uri.parse("tel:${number}"))
            startActivity(d)
        }
    }

    companion object {
        fun newInstance(): SosFragment {
            return SosFragment()
        }
    }

}
