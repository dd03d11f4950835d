/*
 * Shows the settings page, filling the name, email, phone, points and picture from KEYPREFER.USER
 * when the view is created. Tapping the edit icon calls setStateLayout, which inflates two stubs
 * and wires them so the address panel and the add-card panel swap visibility. Each panel's button
 * hides that panel and shows the other one.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

class SettingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerTitle = this.view!!.findViewById<TextViewBold>(R.id.header_title)
        headerTitle.text = "ตั้งค่า"

        // Passes the view given to onViewCreated, and setStateLayout looks up both stubs inside
        // it.
        this.view!!.findViewById<ImageView>(R.id.btn_edit).setOnClickListener {
            setStateLayout(view)
        }

        val user = KEYPREFER.USER


        // Concatenation puts one space between the first and last name, and the point value gets a
        // " Point" suffix.
        this.view!!.findViewById<TextViewBold>(R.id.txt_name).text = user.firstname + " " + user.lastname
        this.view!!.findViewById<TextViewMedium>(R.id.txt_email).text = user.email
        this.view!!.findViewById<TextViewMedium>(R.id.txt_phone).text = user.mobile
        this.view!!.findViewById<TextViewBold>(R.id.txt_point).text = user.point + " Point"

        Glide.with(this)
                .load(user.img)
                .into(this.view!!.findViewById<ImageView>(R.id.icon_user))
    }


    /**
     * The listeners are attached before the inflate calls at the end because they fire during
     * inflation. For example, tapping view_add_card hides the address panel and shows the card
     * form, and btn_save_card reverses that.
     */
    fun setStateLayout(view: View?) {

        val setAddress = view?.findViewById<ViewStub>(R.id.set_address)
        val addCard = view?.findViewById<ViewStub>(R.id.add_card)

        setAddress?.setOnInflateListener { viewStub, sA ->
            val addCardinPage = sA.findViewById<LinearLayout>(R.id.view_add_card);

            addCardinPage.setOnClickListener {
                setAddress.visibility = View.INVISIBLE
                addCard?.visibility = View.VISIBLE
            }
        }

        addCard?.setOnInflateListener { viewStub, aC ->
            val btnSave = aC.findViewById<Button>(R.id.btn_save_card)
            btnSave.setOnClickListener {
                setAddress?.visibility = View.VISIBLE
                addCard.visibility = View.INVISIBLE
            }

        }

        // addCard is inflated first and setAddress second, and each becomes visible when inflated.
        addCard?.inflate()
        setAddress?.inflate()
    }


    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

}
