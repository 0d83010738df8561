/*
 * Scans for Bluetooth LE devices advertising one given service UUID and passes each match to a
 * Unity object. StartScan registers the shared callback with a single-UUID filter and low-latency
 * settings, and StopScan must unregister that same callback instance. Each result reaches Unity as
 * a tilde-separated message with the device name and address.
 */
package com.welrovia.android;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("NewApi")
public class NewBleScanner extends BleScanner {
	private static String _logTag = "NewBleScanner";

	public NewBleScanner(BluetoothAdapter btAdapter, String unityObject,
			String unityCallback) {
		super(btAdapter, unityObject, unityCallback);
	}

//@formatter:off
    @Override
    public void StartScan(String ServiceUuid) {
        Log.d(_logTag, "StartScan");
        Log.d(_logTag, ServiceUuid);
        
    	/* scan filter build */
        ScanFilter scanFilter =
                 new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(UUID.fromString(ServiceUuid)))
                .build();
        // By this point UUID.fromString has accepted the argument; a string not in UUID form
        // throws IllegalArgumentException above, and no scan starts.
        ArrayList<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
        scanFilters.add(scanFilter);
        Log.d(_logTag, "Make scanFilter");

        /* scan settings build */
        ScanSettings scanSettings =
                new ScanSettings.Builder()
     			.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)  
       			.build();
        Log.d(_logTag, "Make scanSetting");
        
        // The scanner is looked up on each call because the adapter returns null while Bluetooth
        // is off; in that case the scan is skipped and the caller gets no error.
        if (_btAdapter.getBluetoothLeScanner() != null)
            _btAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, _bleScanCallback);
    }

    @Override
    public void StopScan() {
    	Log.d(_logTag, "StopScan");
        if (_btAdapter.getBluetoothLeScanner() != null)
            _btAdapter.getBluetoothLeScanner().stopScan(_bleScanCallback);
    }

//@formatter:off
	private ScanCallback _bleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {  
        	BluetoothDevice device = result.getDevice();
        	if (device != null) {
                Log.d(_logTag, "BLE Device Found: " + device.getName());
                // A null device name is formatted as the text null, so the message still has three
                // tilde-separated fields, such as DiscoveredDevice~null~ followed by the address.
                UnityPlayer.UnitySendMessage(_unityObject, _unityCallback,
    					String.format("DiscoveredDevice~%s~%s",
    							device.getName(),
    							device.getAddress()));
        	}
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(_logTag, "onScanFailed");
        }
    };
}
