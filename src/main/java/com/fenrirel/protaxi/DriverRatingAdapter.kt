/*
 * Shows drivers as a ranked list: each row gets its 1-based position, name, an On/Off status with
 * colour, and a star rating, and tapping any row opens the driver screen. Rows are ranked in list
 * order; the adapter does no sorting.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class DriverRatingAdapter(val data: ArrayList<Model.Driver>): RecyclerView.Adapter<DriverRatingAdapter.driverHolder>() {

    override fun getItemCount(): Int {
        return  data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): driverHolder {
        // Inflated against the list, so the item root's layout width and height apply.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_pro_driver, parent, false)
        return driverHolder(view)
    }

    override fun onBindViewHolder(holder: driverHolder?, position: Int) {
        holder?.bindingItem(data[position], position)
    }

    inner class driverHolder constructor(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        fun bindingItem(data: Model.Driver, rang: Int){
            // Views are looked up by id on every bind instead of being kept in the holder.
            val position = itemView.findViewById<TextView>(R.id.position)
            val fullname = itemView.findViewById<TextView>(R.id.txt_fullname_driver)
            val status = itemView.findViewById<TextView>(R.id.txt_online)
            val rating = itemView.findViewById<MaterialRatingBar>(R.id.rating_driver)

            // Rank is the adapter position plus one, so the row at index 0 shows "1".
            position.text = (rang + 1).toString()
            fullname.text = data.name

            // Online rows get the online colour, others plain black.
            if(data.isOnline) {
                status.setText("On")
                status.setTextColor(ContextCompat.getColor(itemView.context, R.color.online))
            } else {
                status.setText("Off")
                status.setTextColor(ContextCompat.getColor(itemView.context, android.R.color.black))
            }

            // The rating value is converted to Float for the bar.
            rating.rating = data.rating.toFloat()

            // A new listener replaces the old one on each bind; it starts the driver screen
            // without passing which driver was tapped.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    itemView.context.startActivity(Intent().setClass(itemView.context, ActivityDriver::class.java))
                }
            })
        }
    }
}
