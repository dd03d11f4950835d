/*
 * Scans barcodes with the ZBar camera scanner inside this fragment and shows each decoded text in
 * a dialog. onCreate requests the camera permission if it is missing. onViewCreated builds the
 * scanner with a custom viewfinder and adds it to content_frame. onResume then registers this
 * fragment as the result handler, starts camera 0 and applies the flash flag, and onPause stops
 * the camera. A scan plays the notification sound and opens the result dialog, and the dialog's
 * positive button resumes the preview. onResume, onPause and the dialog callback all dereference
 * mScannerView with !!, so they depend on onViewCreated having run first.
 */
package com.fenrirel.protaxi

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import customview.Scanner.CustomViewFinderView
import customview.Scanner.MessageDialogFragment

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

import com.github.ajalt.timberkt.Timber

@Suppress("DEPRECATION")
class QrCodeContactF() : Fragment(),
                         ZBarScannerView.ResultHandler,
                         MessageDialogFragment.MessageDialogListener {
    private var mScannerView  : ZBarScannerView? = null
    /**
     * Flash state that is reapplied after every camera start in onResume.
     */
    private var mFlash        : Boolean = false
    private var mCamera       : Boolean = false
    private var flashLight   : ImageView? = null
    private var switchCamera  : ImageView? = null
    private var albumPicture  : ImageView?= null
    private var btnCancel     : Button?= null


    companion object {
        //instance mean, create object fragment
        fun newInstance(): QrCodeContactF = QrCodeContactF()
    }

    /**
     * Request code 123 identifies this permission request to the activity's result callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera permission is asked for whenever it is not granted, also after a denial.
        if(ContextCompat.checkSelfPermission
            (activity, android.Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED){
            val per = arrayOf(android.Manifest.permission.CAMERA)
            ActivityCompat.requestPermissions(
                activity,per, 123
            )
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.f_qrcode_contact,container,false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScannerView = object: ZBarScannerView(activity){
            override fun createViewFinderView(context: Context): IViewFinder {
                // view biến scannerView thành anomymous object,
                // sau đó thực hiện override createViewFinderView
                Timber.d { "return CustomFinderView" }
                return CustomFinderView(context)
            }
        }

        //frame layout which holds the scanner view
        getView()!!.findViewById<FrameLayout>(R.id.content_frame).addView(mScannerView)
    }

    /**
     * The handler is set before the camera starts so that the first decoded frame already reaches
     * handleResult; the flash is applied after startCamera because it needs an open camera.
     */
    override fun onResume() {
        super.onResume()

        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera(0)
        mScannerView!!.setFlash(this.mFlash)
    }

    /**
     * The camera is released whenever the fragment pauses and reopened in onResume.
     */
    override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun handleResult(rawResult: Result?) {
        // Any failure while playing the sound, including a null ringtone, is caught, so the dialog
        // is still shown.
        try {
            val notification: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r = RingtoneManager.getRingtone(activity, notification)
            r.play()
        } catch (e: Exception) {
        }

        // Throws if the result or the fragment manager is null, for example when the fragment is
        // detached.
        val contents = rawResult!!.contents
        val fragmentManager = fragmentManager!!
        showMessageDialog(contents,fragmentManager,this)

        Timber.d { rawResult.contents }

    }

    /**
     * Resumes the preview with this fragment as the handler again, so scanning continues once the
     * user accepts the dialog.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        mScannerView!!.resumeCameraPreview(this)
    }

    /**
     * The listener passed in receives the dialog's button clicks, and "scan_results" is the
     * fragment tag used for the dialog.
     */
    fun showMessageDialog(message: String, manager: FragmentManager, msn: MessageDialogFragment.MessageDialogListener){
        val dialog = MessageDialogFragment.newInstance("Scan Results",message,msn)
        dialog.show(manager,"scan_results")
    }

    /**
     * The scanner uses this viewfinder in place of its default one; the secondary constructor lets
     * it be built from XML attributes as well.
     */
    class CustomFinderView : CustomViewFinderView {
        companion object {
            val TRADE_MARK_TEXT = "ZXing"
            val TRADE_MARK_TEXT_SIZE_SP = 40
        }

        /**
         * One Paint per view, which drawTradeMark uses for both the text size and the drawing.
         */
        val PAINT = Paint()

        constructor(context: Context) : super(context) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            init()
        }

        override fun setBorderAlpha(alpha: Float) {
            TODO("not implemented")
        }

        override fun setViewFinderOffset(offset: Int) {
            TODO("not implemented")
        }

        override fun setLaserEnabled(enabled: Boolean) {
            TODO("not implemented")
        }

        override fun setBorderCornerRounded(rounded: Boolean) {
            TODO("not implemented")
        }

        override fun setBorderCornerRadius(radius: Int) {
            TODO("not implemented")
        }

        private fun init(){

        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
        }

        /**
         * Copies framingRect into a local first so that the null check holds for the reads after
         * it. With a rect, the baseline is placed textSize plus 10 px below the rect's bottom,
         * aligned with its left edge. For example, bottom 600 and textSize 30 give a top of 640.
         */
        private fun drawTradeMark(canvas: Canvas) {
            val framingRect = framingRect
            var tradeMarkTop: Float?
            var tradeMarkLeft: Float?
            if (framingRect != null) {
                tradeMarkTop = framingRect.bottom + PAINT.textSize + 10
                tradeMarkLeft = framingRect.left.toFloat()
            } else {
                tradeMarkTop = 10f
                tradeMarkLeft = canvas.height - PAINT.textSize - 10
            }
            canvas.drawText(CustomFinderView.TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT)
        }
    }
}
