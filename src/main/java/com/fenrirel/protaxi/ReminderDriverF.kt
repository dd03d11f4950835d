/*
 * Builds a reminder page whose two tabs switch between a month calendar and a day list, each held
 * in a view stub. onViewCreated registers the tab listener and each stub's inflate listener before
 * it inflates both stubs, so those listeners run during the inflate calls. Date taps on the
 * calendar come back to onDateSelected on this fragment, which shows the date in a toast.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import com.github.ajalt.timberkt.Timber
import com.harrywhewell.scrolldatepicker.DayScrollDatePicker
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import customview.CustomTabLayout
import driver.adapter.DayViewAdapter

class ReminderDriverF : Fragment() , OnDateSelectedListener{


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.f_driver_reminder, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerTitle = this.view!!.findViewById<TextViewBold>(R.id.header_title)
        headerTitle.text = " ตารางนัดหมาย"


        // The view parameter is nullable, hence the safe calls. After inflation the stubs leave
        // the hierarchy, but these references still work because ViewStub.setVisibility forwards
        // to the inflated view.
        val tabLayout = view?.findViewById<CustomTabLayout>(R.id.tab_root)
        val calendarView = view?.findViewById<ViewStub>(R.id.calendarView)
        val reminderView = view?.findViewById<ViewStub>(R.id.reminderView)

        tabLayout?.apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    Timber.d { "Tab select position ${tab?.position}" }
                    // Position 0 shows the calendar and position 1 shows the day list. INVISIBLE
                    // keeps the hidden view's space in the layout, and any other position changes
                    // nothing.
                    when (tab?.position) {
                        0 -> {
                            calendarView?.visibility = View.VISIBLE
                            reminderView?.visibility = View.INVISIBLE
                        }
                        1 -> {
                            calendarView?.visibility = View.INVISIBLE
                            reminderView?.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }

        // This must be set before the inflate call below, since the listener fires during
        // inflation. The fragment itself receives the date selections.
        calendarView?.setOnInflateListener { viewStub, inflated ->
            val cal = inflated.findViewById<MaterialCalendarView>(R.id.calendarView)
            cal.setOnDateChangedListener(this)


        }

        // Hiding the list at inflation means only the calendar shows at first.
        reminderView?.setOnInflateListener { viewStub, inflated ->
            reminderView.visibility = View.INVISIBLE

            val datePicker = inflated.findViewById<DayScrollDatePicker>(R.id.day_date_picker)
            val rvDayView = inflated.findViewById<RecyclerView>(R.id.rv_dayview)

            // Registers a callback that toasts each date picked in the day scroller.
            datePicker.getSelectedDate { date ->
                Toast.makeText(context, "$date is selected!", Toast.LENGTH_SHORT).show()
            }

            rvDayView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
                adapter = DayViewAdapter()
            }
        }


        calendarView?.inflate()
        reminderView?.inflate()

    }

    companion object {
        fun newInstance(): ReminderDriverF {
            return ReminderDriverF()
        }
    }

    /**
     * The calendar calls this on each selection change, and it toasts the date whether selected is
     * true or false.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        //show selected date..
        Toast.makeText(activity, date.date.toString(), Toast.LENGTH_LONG).show()
    }
}
