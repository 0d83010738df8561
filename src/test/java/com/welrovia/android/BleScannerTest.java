/*
 * Robolectric tests run both scanner subclasses against the shadow Bluetooth stack. Each test
 * starts a scan and pushes fake results into the callback the scanner registered. It then checks
 * the messages the stub UnityPlayer logged under the Unity tag, stops the scan and checks that no
 * callback stays registered.
 */
package com.welrovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
	private static final String UUID = "0000180d-0000-1000-8000-00805f9b34fb";
	private BluetoothAdapter _btAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Builds a shadow device whose name is set by hand, so each expected message can name a known
	 * device.
	 */
	private BluetoothDevice device(String address, String name) {
		BluetoothDevice device = _btAdapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	private String unityMessages() {
		// Joins every message logged under the Unity tag into one list string, so one assertion
		// can check the whole order of reports.
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).toList().toString();
	}

	@Test
	public void newBleScannerReportsEachDeviceOfTheServiceUntilStopped() {
		BleScanner scanner = new NewBleScanner(_btAdapter, "Radar", "OnBle");
		scanner.StartScan(UUID);
		ShadowBluetoothLeScanner leScanner = shadowOf(_btAdapter.getBluetoothLeScanner());
		// get(0) relies on StartScan having registered at least one scan with the shadow LE
		// scanner.
		ShadowBluetoothLeScanner.ScanParams scan = leScanner.getActiveScans().get(0);
		assertEquals(UUID, scan.scanFilters().get(0).getServiceUuid().toString());
		assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scan.scanSettings().getScanMode());
		// The null scan record is never read by these checks; -50 is the RSSI and 0 the timestamp.
		scan.scanCallback().onScanResult(1, new ScanResult(device("AA:BB:CC:DD:EE:01", "Band"), null, -50, 0));
		// A device with no name still gets reported, and its name shows as the text null in the
		// message.
		scan.scanCallback().onScanResult(1, new ScanResult(device("AA:BB:CC:DD:EE:02", null), null, -60, 0));
		assertEquals("[Radar.OnBle: DiscoveredDevice~Band~AA:BB:CC:DD:EE:01, "
				+ "Radar.OnBle: DiscoveredDevice~null~AA:BB:CC:DD:EE:02]", unityMessages());
		scanner.StopScan();
		assertEquals(0, leScanner.getActiveScans().size());
		// No assertion follows, so this part only requires that starting and stopping again after
		// this change throws nothing.
		shadowOf(_btAdapter).setBleScanAlwaysAvailable(false);
		scanner.StartScan(UUID);
		scanner.StopScan();
	}

	@Test
	public void newBleScannerRejectsMalformedUuidBeforeScanning() {
		BleScanner scanner = new NewBleScanner(_btAdapter, "Radar", "OnBle");
		// The malformed UUID must throw before any scan is registered, which the next line checks.
		assertThrows(IllegalArgumentException.class, () -> scanner.StartScan("heart-rate"));
		assertEquals(0, shadowOf(_btAdapter.getBluetoothLeScanner()).getActiveScans().size());
	}

	@Test
	public void oldBleScannerReportsEachDeviceUntilStopped() {
		BleScanner scanner = new OldBleScanner(_btAdapter, "Radar", "OnBle");
		scanner.StartScan(UUID);
		// The old scanner registers an adapter LeScanCallback rather than an LE scanner callback,
		// so results are fed in through the adapter shadow.
		shadowOf(_btAdapter).getLeScanCallbacks().iterator().next()
				.onLeScan(device("AA:BB:CC:DD:EE:03", "Tag"), -70, new byte[0]);
		assertEquals("[Radar.OnBle: DiscoveredDevice~Tag~AA:BB:CC:DD:EE:03]", unityMessages());
		scanner.StopScan();
		assertEquals(0, shadowOf(_btAdapter).getLeScanCallbacks().size());
	}
}
