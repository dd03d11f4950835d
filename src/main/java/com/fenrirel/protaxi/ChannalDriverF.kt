/*
 * Lists driver channels in a RecyclerView and offers a button that opens the add-contact screen.
 * The list is sample data built once per fragment instance in init and handed by reference to the
 * inner adapter. Its holder fills each row's title, member text and Glide-loaded icon. Views are
 * wired in onViewCreated, after onCreateView has inflated the layout.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.f_driver_channal.view.*
import kotlinx.android.synthetic.main.item_driver_channal.view.*

class ChannalDriverF : Fragment() {

    companion object {
        fun newInstance(): ChannalDriverF {
            return ChannalDriverF()
        }
    }

    val data = arrayListOf<Model.ChannalDriver>()
    init {
        // Four passes of three entries give 12 rows; for example i = 2 yields "City Cab 2" with
        // member text "22 member", since the text is the digit 2 followed by i.
        for (i in 1..4) {
            data.add(Model.ChannalDriver("$i", "Suvanabhumi$i", "4$i member", R.drawable.suvarnabhumi))
            data.add(Model.ChannalDriver("$i", "City Cab $i", "2$i member", R.drawable.taxi_channal))
            data.add(Model.ChannalDriver("$i", "Novotel $i", "8$i member", R.drawable.novotel_channal))
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater leaves the fragment with no view.
        return inflater?.inflate(R.layout.f_driver_channal, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // this.view is the root just returned by onCreateView; fixed size is set because row
        // changes do not resize the list.
        this.view.rv_channals.setHasFixedSize(true)
        this.view.rv_channals.layoutManager = LinearLayoutManager(activity)
        this.view.rv_channals.adapter = ChannalAdapter(data)

        this.view.btn_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the hosting activity as the context for the explicit intent.
                startActivity(Intent().setClass(activity, ActivityDriverAddContact::class.java))
            }
        })
    }

    // Inner, so each adapter holds a reference to its fragment.
    inner class ChannalAdapter(val data: ArrayList<Model.ChannalDriver>) : RecyclerView.Adapter<ChannalAdapter.channalHolder>() {
        override fun onBindViewHolder(holder: channalHolder?, position: Int) {
            holder?.bindItemCategory(data[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ChannalAdapter.channalHolder {
            // Inflated against the list, so the item root's layout width and height apply.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_driver_channal, parent, false)
            return  channalHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class channalHolder(val binding: View?) : RecyclerView.ViewHolder(binding) {


            fun bindItemCategory(item: Model.ChannalDriver) {
                val txtTitle = binding?.txt_title
                val icon = binding?.icon_channal
                val txtMember = binding?.txt_member

                txtTitle?.text = item.title
                txtMember?.text = item.member
                // The icon is a drawable resource id, loaded by Glide with the row view's context.
                Glide.with(binding?.context).load(item.icon).into(icon)
            }
        }
    }
}
