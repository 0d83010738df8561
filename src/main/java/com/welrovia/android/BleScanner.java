/*
 * Abstract base for the two scanners the tests run: subclasses start and stop a scan, and report
 * each found device to the Unity object and callback names held here.
 */
package com.welrovia.android;

import android.bluetooth.BluetoothAdapter;

public abstract class BleScanner {
	protected BluetoothAdapter _btAdapter;
	protected String _unityObject;
	protected String _unityCallback;

	public BleScanner(BluetoothAdapter btAdapter, String unityObject,
			String unityCallback) {
		_btAdapter = btAdapter;
		_unityObject = unityObject;
		_unityCallback = unityCallback;
	}

	public abstract void StartScan(String ServiceUuid);

	public abstract void StopScan();
}
