/*
 * Driver home screen. onCreate injects dependencies, asks the Gate for the user record using the
 * stored email and password, builds a slide-out drawer with a header and menu, links a bottom
 * navigation bar to a view pager, and creates a local broadcast receiver. The Gate answers through
 * GateClose, which writes into the drawer header views bound in initSlideMene. The receiver is
 * registered only between onResume and onPause. Each drawer entry launches an activity with
 * request code 3, and returning from it closes the drawer after a delay.
 */
package com.fenrirel.protaxi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.github.ajalt.timberkt.Timber
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import javax.inject.Inject

import kotlinx.android.synthetic.main.act_driver_main.*

import model.Model.RepoUser

import service.Gate

class ActivityDriverMain : AppCompatActivity(), Gate.GateResult {
    lateinit var bcReiver: BroadcastReceiver
    lateinit var utils: Utils

    /**
     * Callback for api.getUser. Only a RepoUser has an effect: its user is stored in
     * KEYPREFER.USER, and its name and point fill the header text. Any other value goes to the
     * empty else branch and is ignored. This relies on txtName and txtPoint having been bound by
     * initSlideMene.
     */
    override fun GateClose(any: Any) =
            if (any is RepoUser) any.user.run {


                KEYPREFER.USER = this
                Timber.d { this.toString() }
                txtName.text = "${firstname} ${lastname}"
                txtPoint.text = "กระเป๋าเงิน ${point}"
            } else {

            }

    /**
     * A public static field, so any code can reach the drawer as ActivityDriverMain.result. It is
     * reassigned each time initSlideMene runs.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var result: Drawer
    }

    lateinit var iconDriver: ImageView

    lateinit var txtName: TextViewBold
    lateinit var txtPoint: TextViewBold
    @Inject
    lateinit var api: Gate

    @Inject
    lateinit var prefer: SharedPreferences
    /**
     * The order of steps matters. The layout is set before the synthetic views are touched. utils
     * exists before initSlideMene reads utils.medium. Injection runs before api and prefer are
     * used. bcReiver is created here, before onResume registers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_driver_main)
        utils = Utils(this)
        MyApp.appComponent.inject(this)
        // If no credentials are stored, empty strings are sent.
        api.getUser(this, prefer.getString(KEYPREFER.EMAIL, ""), prefer.getString(KEYPREFER.PASS, ""))
        initSlideMene()
        setBottombar()
        vp_main_driver.adapter = MainDriverAdapter(supportFragmentManager, this)
        initBroadCast()
    }

    /**
     * Each bottom menu id maps to a fixed pager index held in KEYPREFER. Passing false jumps
     * straight to the page with no smooth scroll. The listener returns true for every item,
     * including ids that match no branch.
     */
    fun setBottombar() {


        bnve_diver.enableAnimation(false)
        bnve_diver.enableShiftingMode(false)
        bnve_diver.enableItemShiftingMode(false)
        bnve_diver.setIconsMarginTop(35)
        bnve_diver.setIconSize(25f, 25f)
        bnve_diver.setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home -> {
                    vp_main_driver.setCurrentItem(KEYPREFER.HOME, false)
                }
                R.id.reminder -> {
                    vp_main_driver.setCurrentItem(KEYPREFER.REMINDER, false)
                }
                R.id.channal -> {
                    vp_main_driver.setCurrentItem(KEYPREFER.CHANNAL, false)
                }
                R.id.account -> {
                    vp_main_driver.setCurrentItem(KEYPREFER.ACCOUNT, false)
                }
                R.id.setting -> {
                    vp_main_driver.setCurrentItem(KEYPREFER.SETTINGDRIVER, false)
                }
            }
            true
        })
    }



    /**
     * Only builds the receiver. Registering and unregistering happen in onResume and onPause.
     */
    fun initBroadCast() {
        // On a "message" broadcast, go to the first page and show the job sheet
        bcReiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                // Both checks skip work when the home page is already current or the static job
                // sheet is already showing.
                if (vp_main_driver.currentItem != KEYPREFER.HOME) {
                    vp_main_driver.setCurrentItem(KEYPREFER.HOME, false)
                }
                if (!HomeDriverF.sheetJob.isShow) {
                    HomeDriverF.sheetJob.show()
                }
            }
        }

    }



       /**
        * Builds ten primary items plus one SecondaryDrawerItem placed between item6 and item7. All
        * primary items share the same icon and typeface.
        */
       fun initSlideMene() {
        val item1 = PrimaryDrawerItem().withIdentifier(1).withName("เติมเงิน")
        val item2 = PrimaryDrawerItem().withIdentifier(2).withName("บัญชีของคุณ")
        val item3 = PrimaryDrawerItem().withIdentifier(3).withName("ประวัติการเดินทาง")
        val item4 = PrimaryDrawerItem().withIdentifier(4).withName("ตารางนัดหมาย")
        val item5 = PrimaryDrawerItem().withIdentifier(5).withName("ความพึงพอใจของลูกค้า")
        val item6 = PrimaryDrawerItem().withIdentifier(6).withName("คะแนนสะสม")
        val item7 = PrimaryDrawerItem().withIdentifier(7).withName("โปรโมชั่น")
        val item8 = PrimaryDrawerItem().withIdentifier(8).withName("ชวนเพื่อนขับรถ")
        val item9 = PrimaryDrawerItem().withIdentifier(9).withName("ติดต่อศูนย์ช่วยเหลือ")
        val item10 = PrimaryDrawerItem().withIdentifier(10).withName("ข้อกำหนดและกฏการใช้งาน")

        result = DrawerBuilder().withActivity(this).withActionBarDrawerToggle(false)
                .withHeader(R.layout.header_driver_drawer)
                .addDrawerItems(item1.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item2.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item3.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item4.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item5.withIcon(R.drawable.yellow)
                                .withTypeface(utils.medium),
                        item6.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        SecondaryDrawerItem(),
                        item7.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item8.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item9.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item10.withIcon(R.drawable.yellow).withTypeface(utils.medium))
                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {

                    // Switches on the adapter position it receives, not on the identifiers set
                    // above. Positions 1 to 4 and 9 start activities, and all other positions do
                    // nothing. The drawer is closed later, from onActivityResult, rather than
                    // here.
                    override fun onItemClick(view: View?, position: Int, drawableItem: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                        when (position) {
                            1 ->
                                 startActivityForResult(Intent()
                                        .setClass(this@ActivityDriverMain, ActivityDriverTopup::class.java), 3)
                            2 ->
                                 startActivityForResult(Intent()
                                        .setClass(this@ActivityDriverMain, ActivityDriverPayment::class.java), 3)
                            3 ->
                                 startActivityForResult(Intent()
                                        .setClass(this@ActivityDriverMain, ActivityDriverGroup::class.java), 3)
                            4 ->
                                 startActivityForResult(Intent()
                                        .setClass(this@ActivityDriverMain, ActivityDriverCreateGroup::class.java), 3)
                            9 ->
                                 startActivityForResult(Intent()
                                        .setClass(this@ActivityDriverMain, ActivityPartner::class.java), 3)
                        }
                        return true
                    }
                })
                .build()



        // The header views are looked up only after build(). GateClose depends on txtName and
        // txtPoint being assigned at this point.
        val header = result.header
        iconDriver = header.findViewById<ImageView>(R.id.icon_driver)
        txtName = header.findViewById<TextViewBold>(R.id.txt_name)
        txtPoint = header.findViewById<TextViewBold>(R.id.txt_point)

        // If no picture is stored, an empty string is passed to Glide.
        val imgUrl = prefer.getString(KEYPREFER.PICTURE, "")
        Timber.d { "Image Url ${imgUrl}" }
        Glide.with(this).load(imgUrl)
                .into(iconDriver)

    }

    /**
     * Listens only for the "message" action, and only while the activity is in the foreground.
     * This pairs with the unregister call in onPause.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(bcReiver,
                IntentFilter("message"))

    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bcReiver)
    }


    /**
     * Request code 3 is shared by every drawer launch. resultCode and data are ignored, so the
     * drawer closes whether the child activity finished normally or was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            3 ->{
                closeDrawer()
            }
        }
    }

    /**
     * The close runs 500 ms later on the Handler of the calling thread's looper. onActivityResult
     * calls it on the main thread.
     */
    fun closeDrawer(){
        val delay = Handler()
        delay.postDelayed( { result.closeDrawer() }, 500 )
    }
}
