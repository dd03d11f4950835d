package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment that shows f_create_own_group and sets its header title; it keeps no state of its own.
 */
class CreateOwnGroupF : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.f_create_own_group, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvHeader = getView()!!.findViewById<TextViewBold>(R.id.header_title)
        tvHeader.text = "Create your own group"
    }

    companion object {
        fun newInstance(): CreateOwnGroupF = CreateOwnGroupF()
    }
}
