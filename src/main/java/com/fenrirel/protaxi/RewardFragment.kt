/*
 * Shows the reward page from fragment_reward and only sets its header title. It holds no state,
 * and newInstance just calls the no-argument constructor.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class RewardFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reward, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // header_title is looked up in this fragment's own inflated layout, so onCreateView must
        // have returned a view.
        val headerTitle = this.view!!.findViewById<TextViewBold>(R.id.header_title)
        headerTitle.text = "คะแนนสะสม"


    }

    companion object {
        fun newInstance(): RewardFragment {
            return RewardFragment()
        }
    }

}
