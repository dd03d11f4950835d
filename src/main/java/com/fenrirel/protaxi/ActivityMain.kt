/*
 * Hosts the main screen: a view pager driven by a bottom navigation bar, a side drawer whose
 * header shows the signed-in user, and a local broadcast receiver that jumps back to the home
 * page. On creation it fetches the user through the injected Gate with stored credentials, and
 * GateClose fills the drawer header with the answer. The receiver is registered only while the
 * activity is resumed. Drawer entries open other screens with request code 3, and that result
 * closes the drawer after a short delay. A place-picker result asks the directions service for a
 * route from HomeFragment's current location and draws it on HomeFragment's map.
 */
package com.fenrirel.protaxi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.util.DirectionConverter
import com.bumptech.glide.Glide
import com.github.ajalt.timberkt.Timber
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*
import model.Model.RepoUser
import service.Gate

/**
 * Implements Gate.GateResult so that api.getUser can hand its reply back through GateClose.
 */
class ActivityMain : AppCompatActivity(), Gate.GateResult {

    @Inject lateinit var prefer:SharedPreferences
    @Inject lateinit var api:Gate

    lateinit var utils: Utils
    lateinit var txtName: TextViewBold
    lateinit var txtPoint: TextViewBold
    lateinit var bcReiver:BroadcastReceiver
    lateinit var iconUser:ImageView

    /**
     * Reacts only to a RepoUser reply; any other type falls through the when and is ignored. It
     * writes to txtPoint and txtName, so it depends on initSlideMene having already bound them.
     * onCreate calls initSlideMene before api.getUser for this reason. The user is also kept in
     * KEYPREFER.USER for other code to read.
     */
    override fun GateClose(any: Any) {
        when(any){
            is RepoUser->{
                KEYPREFER.USER = any.user
                // Shows the point count followed by the word "point", for example 120 gives "120
                // point".
                txtPoint.text = "${any.user.point} point"
                txtName.text = "${any.user.firstname} ${any.user.lastname}"
                Timber.d { any.user.toString() }
            }
        }
    }

    /**
     * The order of these steps matters. utils must exist and injection must have run before
     * initSlideMene, which reads utils.medium and prefer. The drawer header views must be bound
     * before the user request can answer.
     */
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        utils = Utils(this)
        MyApp.appComponent.inject(this)
        initSlideMene()
        setBottombar()
        vp_main.adapter = MainAdapter(supportFragmentManager, this)
        var email = prefer.getString(KEYPREFER.EMAIL,"")
        var pass = prefer.getString(KEYPREFER.PASS,"")
        // Passes this activity as the callback target, so the reply lands in GateClose.
        api.getUser(this,email,pass)
        initBroadCast()
    }

    /**
     * Only builds the receiver here; onResume and onPause attach and detach it.
     */
    fun initBroadCast(){
        bcReiver =object : BroadcastReceiver(){
            override fun onReceive(context:Context?, intent:Intent?) {
              // Switches to the home page without animation, and only when another page is
              // showing.
              if(vp_main.currentItem != KEYPREFER.HOME){
                  vp_main.setCurrentItem(KEYPREFER.HOME,false)
              }
                // Shows HomeFragment's shared job sheet unless it is already visible, so repeated
                // broadcasts do not reopen it.
                if(!HomeFragment.sheetJob.isShow)
                    HomeFragment.sheetJob.show()
            }
        }
    }

    /**
     * Turns off shifting and animation on the bottom bar and fixes icon size and margin, then maps
     * each menu id to one pager page.
     */
    fun setBottombar(){
        bnve.enableAnimation(false)
        bnve.enableShiftingMode(false)
        bnve.enableItemShiftingMode(false)
        bnve.setIconsMarginTop(35)
        bnve.setIconSize(25f, 25f)
        bnve.setOnNavigationItemSelectedListener(object :
                BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item:MenuItem):Boolean {
                when (item.itemId) {
                    R.id.home -> {
                        // The false argument switches pages without the scroll animation. The
                        // other branches do the same.
                        vp_main.setCurrentItem(KEYPREFER.HOME,false)

                    }
                    R.id.reward -> {
                        vp_main.setCurrentItem(KEYPREFER.REWARD,false)

                    }
                    R.id.setting -> {
                        vp_main.setCurrentItem(KEYPREFER.SETTING,false)


                    }
                    R.id.sos -> {
                        vp_main.setCurrentItem(KEYPREFER.SOS,false)

                    }
                }

                // Returns true for every item, including ids not listed above, so the tapped item
                // is always shown as selected.
                return true
            }
        })
    }


    /**
     * The drawer is kept static so it can be reached outside the instance that built it. Reading
     * it before initSlideMene has run throws, because it is lateinit.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var result: Drawer
    }

    /**
     * Builds the drawer with nine primary items, each using the same icon and the medium typeface,
     * plus one empty secondary item. It then binds the header views and loads the stored profile
     * picture into the header image.
     */
    fun initSlideMene(){

        val item1 = PrimaryDrawerItem().withIdentifier(1).withName("ชำระเงิน")
        val item2 = PrimaryDrawerItem().withIdentifier(2).withName("ประวัติการเดินทาง")
        val item3 = PrimaryDrawerItem().withIdentifier(3).withName("โปรโมชั่น")
        val item4 = PrimaryDrawerItem().withIdentifier(4).withName("ชวนเพื่อน")
        val item5 = PrimaryDrawerItem().withIdentifier(5).withName("เช็คสภาพอากาศ")
        val item6 = PrimaryDrawerItem().withIdentifier(6).withName("ติดต่อศูนย์ช่วยเหลือ")
        val item7 = PrimaryDrawerItem().withIdentifier(7).withName("สมัครขับรถ")
        val item8 = PrimaryDrawerItem().withIdentifier(8).withName("ข้อกำหนดและกฏการใช้งาน")
        val item9 = PrimaryDrawerItem().withIdentifier(9).withName("ตั้งค่า")

        result = DrawerBuilder().withActivity(this)
                .withActionBarDrawerToggle(false)
                .withHeader(R.layout.header_drawer)
                .addDrawerItems(
                        item1.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item2.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item3.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item4.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item5.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item6.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item7.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item8.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        item9.withIcon(R.drawable.yellow).withTypeface(utils.medium),
                        SecondaryDrawerItem()
                ).withOnDrawerItemClickListener(object :Drawer.OnDrawerItemClickListener{
                    // Branches on the click position, not on the identifier given to each item.
                    // Positions that are not listed do nothing, but the click is still reported as
                    // handled.
                    override fun onItemClick(view : View?, position:Int, drawerItem:IDrawerItem<Any, RecyclerView.ViewHolder>?):Boolean {
                        when(position){
                            2->{
                                // Every screen started from the drawer uses request code 3, which
                                // onActivityResult answers by closing the drawer.
                                startActivityForResult(Intent().setClass(this@ActivityMain,ActivityHistory::class.java), 3)
                            }
                            3->{
                                startActivityForResult(Intent().setClass(this@ActivityMain,ActivityPromotion::class.java), 3)
                            }
                            4->{
                                startActivityForResult(Intent().setClass(this@ActivityMain,ActivityInvite::class.java), 3)

                            }
                            7->{
                                startActivityForResult(Intent().setClass(this@ActivityMain,ActivityPartner::class.java), 3)

                            }
                            8->{
                                startActivityForResult(Intent().setClass(this@ActivityMain,ActivityCondition::class.java), 3)
                            }
                        }
                        return true
                    }
                }).build()
        // These header views are the ones GateClose later fills with the user's name and points.
        val v = result.header
        iconUser = v.findViewById<ImageView>(R.id.icon_user)
         txtName = v.findViewById<TextViewBold>(R.id.txt_name)
         txtPoint =v.findViewById<TextViewBold>(R.id.txt_point)
        val imgUrl = prefer.getString(KEYPREFER.PICTURE,"")
        Timber.d { "Image Url ${imgUrl}" }
        // Glide loads the profile image asynchronously from the URL saved in preferences.
        Glide.with(this).load(imgUrl).into(iconUser)

    }

    override fun onResume() {
        super.onResume()

        // Listens only for broadcasts with the action "message", and only while the activity is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(bcReiver, IntentFilter("message"))
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(bcReiver)

    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs when any screen opened from the drawer comes back, whatever its result code.
        if(requestCode == 3){
              closeDrawer()
        }
        if(requestCode == KEYPREFER.HOME){
        }


        // Handles only a successful place-picker result; a cancelled pick leaves the map as it
        // was.
        if (requestCode == HomeFragment.PLACE_PICKER_REQUEST  && resultCode == RESULT_OK) {
            val place = PlacePicker.getPlace(this, data)
            val name = place.name




            // With no current location yet there is nothing to route from.
            val here = HomeFragment.location ?: return
            // The route starts at HomeFragment's last known location.
            val origin = LatLng(here.latitude,here.longitude)
            val marker = MarkerOptions()
                    .position(origin)
                    .title("I am here!")

            // Route and step text are requested in Thai, using the server key from the direction
            // string resource.
            GoogleDirection.withServerKey(getString(R.string.direction))
                    .from(origin)
                    .to(place.latLng)
                    .language("th")
                    .execute(object :DirectionCallback{
                        override fun onDirectionSuccess(direction : Direction?, rawBody:String?) {
                            // The comparison with true also covers a null direction, so nothing is
                            // drawn in that case.
                            if(direction?.isOK() == true){
                                // Uses only the first route and its first leg; any alternative
                                // routes are ignored.
                                val route = direction.routeList.get(0)
                                val leg = route.legList.get(0)
                                val directionPoints = leg.directionPoint
                                val polylineOptions = DirectionConverter.createPolyline(applicationContext, directionPoints, 5, ContextCompat.getColor(applicationContext, R.color.yellow))
                                // Clearing first removes the previous route and markers, so each
                                // new pick replaces the old drawing.
                                HomeFragment.googleMap?.clear()
                                HomeFragment.googleMap?.addPolyline(polylineOptions)
                                // The destination marker uses the bitmap from CustomPin, while the
                                // origin marker keeps the default icon.
                                val option = MarkerOptions().position(place.latLng).title("I select here!").icon(BitmapDescriptorFactory.fromBitmap(CustomPin()))
                                HomeFragment.googleMap?.addMarker(option)

                                HomeFragment.googleMap?.addMarker(marker)


                                val bounds = LatLngBounds.Builder()
                                bounds.include(origin)
                                bounds.include(place.latLng)

                                // Fits both endpoints on screen with 200 pixels of padding around
                                // them.
                                HomeFragment.googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),200))

                                val durationInfo = leg.duration
                                val distance = leg.distance

                                // Shows the leg's readable duration and distance, then puts the
                                // picked place's name in the destination field.
                                HomeFragment.popupDestination(durationInfo.text,distance.text)
                                HomeFragment.edtDestination.setText(name)
                            }
                        }

                        override fun onDirectionFailure(t : Throwable?) {
                            // Only a toast is shown; the map keeps whatever was drawn before.
                            Toast.makeText(applicationContext," DirectionFailure",Toast.LENGTH_LONG).show()
                        }

                    })







        }
    }

    /**
     * Waits 500 ms before closing the drawer, posting to the Handler of the thread that calls it.
     */
    fun closeDrawer(){
        val delay = Handler()
        delay.postDelayed({
            result.closeDrawer()
        },500)
    }

    /**
     * Renders the custom pin layout into an ARGB_8888 bitmap so it can be used as a map marker
     * icon.
     */
    fun CustomPin(): Bitmap {

        val mInflater =
                (getSystemService(
                        Context
                                .LAYOUT_INFLATER_SERVICE
                )) as LayoutInflater
        // Inflate the pin layout into a view
        val v = mInflater.inflate(R.layout.layout_custom_pin, null)

        // Pre-measure the view so that its width and height are known.
        v.measure(0, 0)

        // Assign a size and position to the view and all of its descendants
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        v.buildDrawingCache()


        // Create the bitmap
        val bitmap = Bitmap.createBitmap(
                v.measuredWidth,
                v.measuredHeight,
                Bitmap.Config.ARGB_8888
        )


        // Create a canvas with the specified bitmap to draw into
        val c = Canvas(bitmap);


        // Render the view into the canvas
        c.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The background is drawn separately before the view itself, and only when one is set.
        val bgDrawable = v.background;
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(c)
        }
        v.draw(c);

        return bitmap
    }
}
