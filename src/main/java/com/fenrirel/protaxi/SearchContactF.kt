package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment that shows f_search_contact and sets its header title; it keeps no state of its own.
 */
class SearchContactF : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.f_search_contact, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvHeader = getView()!!.findViewById<TextViewBold>(R.id.header_title)
        tvHeader.text = "Search for contact"
    }

    companion object {
        fun newInstance(): SearchContactF = SearchContactF()
    }
}
