/*
 * Reports every Bluetooth LE device the adapter sees to a Unity object, using the adapter's own LE
 * scan calls. StartScan ignores its UUID argument, so no service filtering takes place. StopScan
 * must pass the same callback instance that StartScan registered.
 */
package com.welrovia.android;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class OldBleScanner extends BleScanner {
	private static String _logTag = "OldBleScanner";

	public OldBleScanner(BluetoothAdapter btAdapter, String unityObject,
			String unityCallback) {
		super(btAdapter, unityObject, unityCallback);
	}
//@formatter:off
    @Override
    public void StartScan(String ServiceUuid) {
    	Log.d(_logTag, "StartScan");
        _btAdapter.startLeScan(_bleScanCallback);
    }

    @Override
    public void StopScan() {
    	Log.d(_logTag, "StopScan");
        _btAdapter.stopLeScan(_bleScanCallback);
    }

//@formatter:off
    private BluetoothAdapter.LeScanCallback _bleScanCallback = new BluetoothAdapter.LeScanCallback() {
      @Override
      public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    	  Log.d(_logTag, "BLE Device Found: " + device.getName());
          // Uses the same DiscoveredDevice~name~address message as the filtered scanner, so Unity
          // handles results from both scanners alike.
          UnityPlayer.UnitySendMessage(_unityObject, _unityCallback,
  					String.format("DiscoveredDevice~%s~%s",
  							device.getName(),
  							device.getAddress()));
      }
    };
}
