/*
 * Shows a page built from fragment_destination and inflates its view_recent stub as soon as the
 * view exists, so that content appears each time the view is created. newInstance is the only
 * factory and takes no arguments.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

class RecentFragment : Fragment() {


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_destination, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A ViewStub can be inflated only once, and this runs once for each view creation.
        val viewRecent = this.view!!.findViewById<ViewStub>(R.id.view_recent)
        viewRecent.inflate()
    }

    companion object {
        fun newInstance(): RecentFragment {
            return RecentFragment()
        }
    }

}
