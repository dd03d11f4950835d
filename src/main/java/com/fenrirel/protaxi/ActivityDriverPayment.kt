/*
 * Shows the driver payment screen: a banner carousel whose pages Glide draws from a fixed drawable
 * array, and buttons that open a barcode bottom sheet or start ActivityDriverCash. The page count
 * comes from that array, and the listener indexes the same array.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageListener
import kotlinx.android.synthetic.main.act_driver_payment.*

class ActivityDriverPayment : AppCompatActivity() {
    val banner = arrayOf(R.drawable.package12h, R.drawable.package1d, R.drawable.package30, R.drawable.ais_banner, R.drawable.banner_protax, R.drawable.banner_mix, R.drawable.banner4)

    // The carousel calls this for each page with a position below pageCount, which onCreate sets
    // to banner.size, so banner[position] stays in range.
    private var listener: ImageListener = object : ImageListener {
        override fun setImageForPosition(position: Int, imageView: ImageView) {
            Glide.with(this@ActivityDriverPayment).load(banner[position]).into(imageView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_driver_payment)
        val carouselView = findViewById<CarouselView>(R.id.carouselView)
        carouselView.pageCount = banner.size
        carouselView.setImageListener(listener)

        btn_barcode.setOnClickListener {
            // A new sheet view is inflated on every tap. bottomsheet is passed only for layout
            // params, and showWithSheetView then attaches the view.
            val sheetView = LayoutInflater.from(this@ActivityDriverPayment).inflate(R.layout.layout_barcode, bottomsheet, false);
            bottomsheet.showWithSheetView(sheetView)
            bottomsheet.setPeekOnDismiss(true);
            bottomsheet.setPeekSheetTranslation(1000.0f);
        }

        btn_true.setOnClickListener {
            startActivity(Intent(this,ActivityDriverCash::class.java))
        }

        btn_ais.setOnClickListener {
            startActivity(Intent(this,ActivityDriverCash::class.java))
        }

    }
}
