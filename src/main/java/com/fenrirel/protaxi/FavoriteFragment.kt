/*
 * Shows a fixed list of five mock places followed by an "add" entry in a RecyclerView.
 * onCreateView inflates the fragment layout, then onViewCreated inflates the favorites stub and
 * gives the list a linear layout manager and an adapter over the fragment's data. Each holder
 * picks its icon from the entry's id and sets the title text.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

class FavoriteFragment : Fragment() {

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Returns null when no inflater is passed, so onViewCreated then gets no view.
        return inflater?.inflate(R.layout.fragment_destination, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The stub is inflated before the list lookups below, so the views it adds can be found by
        // id.
        getView()!!.findViewById<ViewStub>(R.id.view_favorite).inflate()

        val manager = LinearLayoutManager(activity)

        getView()!!.findViewById<RecyclerView>(R.id.rv_favorite).apply {
            layoutManager = manager
        }

        // The list size does not change with its content, so RecyclerView can skip relayout when
        // items change.
        getView()!!.findViewById<RecyclerView>(R.id.rv_favorite).setHasFixedSize(true)
        getView()!!.findViewById<RecyclerView>(R.id.rv_favorite).apply {
            adapter = FavoriteAdapter(data)
        }
    }

    /**
     * Built when the fragment is constructed, with ids "1" to "5" and titles "Mock up place 1" to
     * "Mock up place 5", then the "add" entry, so getItemCount returns 6.
     */
    val data = ArrayList<Model.itemNearby>().apply {
        for (i in 1..5) {
            add(Model.itemNearby(""+i, "Mock up place $i"))
        }
        // Last entry is shown as the "add" button
        add(Model.itemNearby("add", "add"))

    }

    class FavoriteAdapter(
        val data: ArrayList<Model.itemNearby>
    ) : RecyclerView.Adapter<FavoriteAdapter.favoriteHolder>() {
        override fun onBindViewHolder(holder: favoriteHolder?, position: Int) {
            holder?.bindItemCategory(data[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): favoriteHolder {
            // Inflated against the list, so the root layout parameters from item_destination apply.
            val binding = LayoutInflater.from(parent?.context).inflate(R.layout.item_destination, parent, false)
            return favoriteHolder(binding)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        class favoriteHolder(
            val binding: View?
        ) : RecyclerView.ViewHolder(binding) {
            fun bindItemCategory(item: Model.itemNearby) {
                val txtPlace = binding?.findViewById<TextView>(R.id.txt_place)
                val icon = binding?.findViewById<ImageView>(R.id.icon_radio)

                // Only the trailing entry has the id "add", because the mock entries use numeric
                // ids.
                if (item.id == "add") {
                    Glide.with(binding?.context)
                        .load(R.drawable.add)
                        .into(icon)
                } else {
                    Glide.with(binding?.context)
                        .load(R.drawable.calendar_icon)
                        .into(icon)
                }

                txtPlace?.text = item.title
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts from the same mock data.
         */
        fun newInstance() = FavoriteFragment()
    }
}
