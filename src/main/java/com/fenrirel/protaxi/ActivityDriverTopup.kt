/*
 * Lists top-up packages in a RecyclerView. A fixed list of four Topup entries feeds TopupAdapter,
 * and its holders fill each row's title, description, price and icon. Both the adapter and the
 * holder are inner classes, so each keeps a reference to the enclosing activity.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.fenrirel.protaxi.Model.Topup
import kotlinx.android.synthetic.main.act_driver_topup.*

class ActivityDriverTopup : AppCompatActivity()
{
    // Each entry holds an id, a title, a description, a price as a string, and a drawable id for
    // the icon. The price gets its unit suffix only when a row is bound.
    val data = arrayListOf(
            Topup("1", "แพคเกจ 1 กะ", "สามารถใช้งานได้ 12 ชั่วโมง", "30", R.drawable.tag12),
            Topup("2", "แพคเกจ 1 วัน", "สามารถใช้งานได้ 24 ชั่วโมง", "60", R.drawable.tag24),
            Topup("3", "แพคเกจ 30 วัน", "สามารถใช้งานได้ 720 ชั่วโมง", "150", R.drawable.tag30),
            Topup("4", "กระเป๋าเงินของคุณ", "สามารถใช้ยอดเงินให้กระเป๋าซื้อแพคเกจได้", "200", R.drawable.wallet))

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_driver_topup)
        // This tells RecyclerView that the list's own size won't change with its content, so it
        // can skip relaying out the list itself when items change.
        rv_topup.setHasFixedSize(true)

        rv_topup.run {
            layoutManager = LinearLayoutManager(this@ActivityDriverTopup)
            // The adapter keeps this same list instance, so getItemCount reports 4 here.
            adapter = TopupAdapter(data)
        }
        header_title.text = "เติมเงิน"
    }

    inner class TopupAdapter(val data: ArrayList<Topup>)
        : RecyclerView.Adapter<TopupAdapter.TopupHolder>()
    {

        override fun onBindViewHolder(holder: TopupHolder?, position: Int) {
            holder?.apply {
                val item = data[position]
                bindItemCategory(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TopupHolder
        {
            val layoutInflater = LayoutInflater.from(parent?.context)
            // Inflated against the list, so the item root's XML layout params apply.
            val view = layoutInflater.inflate(R.layout.item_topup, parent, false)
            return TopupHolder(view)
        }

        override fun getItemCount(): Int
        {
            return data.size
        }

        inner class TopupHolder(val binding: View?) : RecyclerView.ViewHolder(binding)
        {
            fun bindItemCategory(item: Topup)
            {
                // Views are looked up by id on every bind. A missing id yields null, and the
                // matching safe-call assignment below is then skipped.
                val txtTitle = binding?.findViewById<TextViewBold>(R.id.txt_title)
                val icon = binding?.findViewById<ImageView>(R.id.icon_topup)
                val txtDesc = binding?.findViewById<TextViewThin>(R.id.txt_desc)
                val txtPrice = binding?.findViewById<TextViewMedium>(R.id.txt_price)

                txtTitle?.text = item.title
                txtDesc?.text = item.desc
                // This is plain string concatenation: for example, price "30" becomes 30 followed
                // by a space and the currency word.
                txtPrice?.text = item.price + " บาท"
                Glide.with(binding?.context).load(item.icon).into(icon)
            }
        }
    }
}
