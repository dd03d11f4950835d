/*
 * Shows a fixed list of rows, one for each hour of the day. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder passes the position to the holder, which looks up its views by id
 * and fills them. One hard-coded position shows a set route, an icon loaded through Glide, and red
 * line and time colours. All the other rows are cleared, and every row gets an hour label.
 */
package driver.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.fenrirel.protaxi.R
import com.fenrirel.protaxi.TextViewBold

class DayViewAdapter: RecyclerView.Adapter<DayViewAdapter.dayHolder>() {
    /**
     * getItemCount returns this value, so positions run from 0 to 23.
     */
    val HOURS_PER_DAY: Int = 24

    override fun onBindViewHolder(holder: dayHolder?, position: Int) {
        // A null holder is skipped, because the call is made through ?.
        holder?.bindItemCategory(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): dayHolder {
        // The row is inflated against parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        val itemLayoutView: View = LayoutInflater.from(parent?.context).inflate(R.layout.item_day_view, parent, false)
        return dayHolder(itemLayoutView)
    }

    override fun getItemCount(): Int {
        return HOURS_PER_DAY
    }

    /**
     * binding is the inflated row view. Each bind looks up the child views again by id, so any id
     * that is missing leaves that view null, and its updates are skipped through ?.
     */
    class dayHolder(val binding: View?) : RecyclerView.ViewHolder(binding) {
        fun bindItemCategory(position: Int) {
            val txt_time: TextViewBold? = binding?.findViewById(R.id.txt_time)
            val icon: ImageView? = binding?.findViewById(R.id.icon_status)
            val txt_start: TextViewBold? = binding?.findViewById(R.id.txt_start)
            val txt_end: TextViewBold? = binding?.findViewById(R.id.txt_end)
            val line_color: View? = binding?.findViewById(R.id.line_color)

            // Only row 10 gets the fixed route text, the driver icon and the red line and time
            // colour; every other row is reset, since rows are recycled.
            if(position == 10){
                txt_start?.text = "ต้นทาง : โรงพยาบาลพระราม 9"
                txt_end?.text = "ปลายทาง : มหาวิทยาลัยธรรมศาสตร์"
                Glide.with(binding?.context)
                    .load(R.drawable.icon_driver).into(icon)
                line_color?.setBackgroundColor(ContextCompat.getColor(binding?.context, R.color.md_red_500))
                txt_time?.setTextColor(ContextCompat.getColor(binding?.context, R.color.md_red_500))
            } else {
                // A recycled row may have been row 10: put it back as the layout has it.
                txt_start?.text = ""
                txt_end?.text = ""
                Glide.clear(icon)
                line_color?.setBackgroundColor(ContextCompat.getColor(binding?.context, R.color.md_grey_400))
                txt_time?.setTextColor(ContextCompat.getColor(binding?.context, R.color.md_black_1000))
            }
            // The number shown is the position itself: positions 0–2 and 15–23 get "AM" and
            // positions 3–14 get "PM". For example, position 16 shows "16 AM" and position 5 shows
            // "5 PM".
            val time = if(position in 0..2 || position in 15..23){
              "$position AM"
            } else {
                "$position PM"
            }
            txt_time?.text = time
        }
    }
}
