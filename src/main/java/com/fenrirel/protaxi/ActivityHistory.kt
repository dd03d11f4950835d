/*
 * Shows a history list: a RecyclerView backed by HistiesAdapter over an in-memory list. Unlike the
 * top-up screen's adapter, HistiesAdapter and its holder are nested rather than inner classes, so
 * neither holds a reference to the activity.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenrirel.protaxi.Model.itemHisties
import kotlinx.android.synthetic.main.activity_history.*

class ActivityHistory : AppCompatActivity()
{
    // The range 1..5 is inclusive, so the list holds five identical entries and getItemCount
    // returns 5.
    val data = arrayListOf<itemHisties>().apply {
        for (i in 1..5){
            add(itemHisties("a", "a"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        rv_histies.run {
            layoutManager = LinearLayoutManager(this@ActivityHistory)
            // Inside run the receiver is already rv_histies, so this is the same call as
            // setHasFixedSize on the receiver.
            rv_histies.setHasFixedSize(true)
            adapter = HistiesAdapter(data)
        }
    }

    class HistiesAdapter(val data: ArrayList<itemHisties>)
        : RecyclerView.Adapter<HistiesAdapter.HistiesHolder>()
    {

        override fun onBindViewHolder(holder: HistiesHolder?, position: Int) {
            holder?.apply {
                // RecyclerView supplies a position below getItemCount, which is data.size, so this
                // lookup stays in range.
                val item = data[position]
                bindItemCategory(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HistiesHolder
        {
            val layoutInflater = LayoutInflater.from(parent?.context)
            // Inflated against the list, so the item root's XML layout params apply.
            val view = layoutInflater.inflate(R.layout.item_histies, parent, false)
            return HistiesHolder(view)
        }

        override fun getItemCount(): Int
        {
            return data.size
        }

        class HistiesHolder(val binding: View?) : RecyclerView.ViewHolder(binding)
        {
            fun bindItemCategory(item: itemHisties)
            {

            }
        }
    }
}
