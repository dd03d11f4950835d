package Track

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import com.fenrirel.protaxi.KEYPREFER
import com.fenrirel.protaxi.MyApp
import model.Model.RepoJSON
import service.Gate
import javax.inject.Inject

/**
 * Started by the driver home screen once GPS is on. Each GPS fix is posted to the API's tracking
 * call with the logged-in email, and each reply is broadcast locally as STATUS_INTENT.
 */
class TrackerService : Service(), LocationListener, Gate.GateResult {

    @Inject
    lateinit var api: Gate

    @Inject
    lateinit var prefer: SharedPreferences

    private lateinit var locationManager: LocationManager

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        MyApp.appComponent.inject(this)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The last known fix goes out at once; later ones arrive through onLocationChanged.
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { onLocationChanged(it) }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, 0f, this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        locationManager.removeUpdates(this)
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        api.tracking(this, prefer.getString(KEYPREFER.EMAIL, ""),
                location.latitude.toString(), location.longitude.toString())
    }

    override fun GateClose(any: Any) {
        if (any is RepoJSON) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(STATUS_INTENT).putExtra("code", any.code))
        }
    }

    companion object {
        val STATUS_INTENT = "Track.TrackerService.STATUS"
        private val INTERVAL = 10000L
    }
}
