/*
 * Acts as a Unity host that can be run by hand. The scanner property names the class to build, the
 * uuid property is the scan target, and the devices property holds address=name pairs. Each pair
 * is replayed through whichever callbacks the scanner registered, of the new or the old kind,
 * before the scan stops.
 */
package com.welrovia.android;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Reflection needs a public constructor taking an adapter and two strings, the same shape
		// as BleScanner's.
		BleScanner scanner = (BleScanner) Class.forName("com.welrovia.android." + System.getProperty("scanner"))
				.getConstructor(BluetoothAdapter.class, String.class, String.class)
				.newInstance(adapter, "BleManager", "OnDeviceFound");
		scanner.StartScan(System.getProperty("uuid"));
		// With no devices property, split is called on null and throws; a pair with no = fails at
		// parts[1].
		for (String pair : System.getProperty("devices").split(",")) {
			String[] parts = pair.split("=");
			BluetoothDevice device = adapter.getRemoteDevice(parts[0]);
			shadowOf(device).setName(parts[1]);
			for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
				callback.onScanResult(1, new ScanResult(device, null, -50, 0));
			for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks())
				callback.onLeScan(device, -50, new byte[0]);
		}
		scanner.StopScan();
	}
}
