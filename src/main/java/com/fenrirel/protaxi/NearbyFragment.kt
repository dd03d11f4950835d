/*
 * Shows a list of nearby places in a RecyclerView that is inflated from a ViewStub when the
 * fragment's view is created. The RecyclerView is kept in a static companion property, so code
 * elsewhere can call updatePlace without a fragment reference. Each updatePlace call swaps in a
 * new NearbyAdapter over the given list. That call works only after onViewCreated has assigned
 * rvNearby; before that the lateinit property throws UninitializedPropertyAccessException. Each
 * row's holder looks up its views, sets the title and tints the icon only for the item whose id is
 * "1".
 */
package com.fenrirel.protaxi

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.fenrirel.protaxi.Model.itemNearby

class NearbyFragment : Fragment() {

    companion object {
        //instance mean, create object fragment
        fun newInstance(): NearbyFragment = NearbyFragment()
        /**
         * Shared by every instance of the fragment, so each onViewCreated overwrites it with the
         * newest fragment's list, and updatePlace always targets that one.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var rvNearby: RecyclerView

        /**
         * Replaces the whole adapter instead of notifying the old one, so the list redraws from
         * the given data each time; an empty list leaves no rows.
         */
        fun updatePlace(data: ArrayList<itemNearby>){
            rvNearby.adapter = NearbyAdapter(data)
        }
    }

    val data = ArrayList<itemNearby>()

    /**
     * Seeds ids "1" to "5" with titles "Mock up place 1" to "Mock up place 5", so id "1" is the
     * first entry.
     */
    init{
        for (i in 1..5){
            data.add(itemNearby("$i", "Mock up place $i"))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_destination,container,false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflates the stub first; the lookups below expect rv_nearby to exist afterwards, and the
        // !! throws if it is absent.
        getView()!!.findViewById<ViewStub>(R.id.view_nearby).inflate()

        rvNearby = view?.findViewById<RecyclerView>(R.id.rv_nearby)!!
        getView()!!.findViewById<RecyclerView>(R.id.rv_nearby).layoutManager = LinearLayoutManager(activity)
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        getView()!!.findViewById<RecyclerView>(R.id.rv_nearby).setHasFixedSize(true)
    }

    /**
     * Reads the list it was given for both count and binding, so the rows follow that list's
     * current contents.
     */
    class NearbyAdapter (val data: ArrayList<itemNearby>): RecyclerView.Adapter<NearbyAdapter.nearbyHolder>() {
        class nearbyHolder (val binding: View?): RecyclerView.ViewHolder(binding){
            fun bindItemCategory(item: itemNearby){
                val txt = binding?.findViewById<TextView>(R.id.txt_place)
                val icon = binding?.findViewById<ImageView>(R.id.icon_radio)

                txt?.text = item.title

                // Only the row whose id is "1" gets the yellow icon background; a reused row loses it.
                if(item.id == "1"){
                    icon?.setBackgroundColor(ContextCompat.getColor(binding?.context!!,R.color.yellow))
                } else {
                    icon?.background = null
                }

            }
        }

        /**
         * A null holder is skipped without binding anything.
         */
        override fun onBindViewHolder(holder: nearbyHolder?, position: Int) {
            if (holder != null) {
                val item = data[position]
                holder.bindItemCategory(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): nearbyHolder {
            // Create a new view.
            val binding= LayoutInflater.from(parent?.context)
                    .inflate(R.layout.item_destination, parent, false)
            return nearbyHolder(binding)
        }

        override fun getItemCount(): Int = data.size

    }
}
