package com.zaldafen.ui.dejections

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.ui.fragment.BaseFragment
import java.nio.ByteBuffer
import java.util.UUID

/**
 * Base for the dejection screens that need the vehicle's beacon. While the screen is resumed it
 * scans for BLE beacons (iBeacon frames) whose UUID is one of the subscription's beacons_uuids; a
 * beacon seen within the last BEACON_TIMEOUT counts as connected.
 */
open class BeaconControllerFragment : BaseFragment() {

    /**
     * Stops a second startScan with the same callback, and lets stopBeaconsScan return early when
     * no scan runs.
     */
    private var mScanning = false

    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Advertisements that are not iBeacon frames are ignored.
            val uuid = getBeaconUuid(result) ?: return
            // A result that arrives after the fragment is detached is dropped.
            val context = context ?: return
            // The stored UUIDs are compared without dashes and case, e.g. "E2C56DB5DFFB..."
            // matches "e2c56db5-dffb-...".
            if (ZaldafenPreferences.getBeaconsUuids(context).any {
                    it.replace("-", "").equals(uuid.replace("-", ""), ignoreCase = true)
                }) {
                Log.i(TAG, "Beacon found: $uuid")
                // elapsedRealtime keeps counting in deep sleep and ignores wall clock changes, so
                // the timeout stays right.
                lastBeaconSeen = SystemClock.elapsedRealtime()
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Log.w(TAG, "Beacons scan failed: $errorCode")
            // Cleared so the next startBeaconsScan may start the scan again.
            mScanning = false
        }
    }

    override fun onResume() {
        super.onResume()
        startBeaconsScan()
    }

    override fun onPause() {
        // The scan runs only between onResume and onPause.
        stopBeaconsScan()
        super.onPause()
    }

    fun isBeaconConnected(): Boolean {
        val seen = lastBeaconSeen ?: return false
        // BEACON_TIMEOUT is 30000 ms: a beacon last seen 29 s ago still counts, one seen 31 s ago
        // does not.
        return SystemClock.elapsedRealtime() - seen < BEACON_TIMEOUT
    }

    /**
     * Does nothing while a scan runs or when Bluetooth is off (the adapter gives no scanner then).
     */
    fun startBeaconsScan() {
        if (mScanning) return
        val manager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val scanner = manager?.adapter?.bluetoothLeScanner
        if (scanner == null) {
            Log.w(TAG, "Bluetooth is off, beacons are not scanned")
            return
        }
        try {
            scanner.startScan(mScanCallback)
            // Set only after startScan returns, so a refused permission leaves the next call free
            // to try again.
            mScanning = true
        } catch (e: SecurityException) {
            Log.w(TAG, "No permission to scan beacons", e)
        }
    }

    private fun stopBeaconsScan() {
        if (!mScanning) return
        // Cleared before stopping, so a stop that fails is not tried again.
        mScanning = false
        val manager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        try {
            manager?.adapter?.bluetoothLeScanner?.stopScan(mScanCallback)
        } catch (e: SecurityException) {
            Log.w(TAG, "No permission to stop the beacons scan", e)
        }
    }

    /**
     * An iBeacon frame is Apple's manufacturer data starting 0x02 0x15, followed by the 16 bytes
     * of the UUID; other advertisements give null.
     */
    private fun getBeaconUuid(result: ScanResult): String? {
        val data = result.scanRecord?.getManufacturerSpecificData(APPLE_COMPANY_ID) ?: return null
        // 18 bytes are the two header bytes plus the 16 UUID bytes; anything after them is not
        // read.
        if (data.size < 18 || data[0] != 0x02.toByte() || data[1] != 0x15.toByte()) return null
        val buffer = ByteBuffer.wrap(data, 2, 16)
        // ByteBuffer reads big-endian by default, so the two longs are the most and then least
        // significant halves of the UUID.
        return UUID(buffer.long, buffer.long).toString()
    }

    companion object {
        private const val APPLE_COMPANY_ID = 0x004C
        private const val BEACON_TIMEOUT = 30000L

        /**
         * Shared by every screen, so a beacon found on one screen still counts on the next; null
         * until a beacon is seen.
         */
        private var lastBeaconSeen: Long? = null
    }
}
