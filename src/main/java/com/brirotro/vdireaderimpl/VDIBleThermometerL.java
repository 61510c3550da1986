/*
 * BLE scanner for thermometers on the Lollipop scanning API, extending VDIBleThermometer and
 * passing each scan hit to its handleScanRecord with the device, RSSI and raw advertisement bytes.
 * checkBle must succeed first: it checks runtime permissions and adapter state, then fetches the
 * LE scanner, without which startLeScan returns false. startLeScan picks between a broad scan with
 * service and manufacturer filters and a narrow scan by known device addresses, using the
 * inherited scanning, discovering, enabled, suspended and devices state. The scanning flag guards
 * against starting or stopping twice, and destroy drops the scanner and settings.
 */
package com.brirotro.vdireaderimpl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import com.brirotro.vdireader.VDIType;
import com.brirotro.vdiutility.viLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VDIBleThermometerL extends VDIBleThermometer {

	private BluetoothLeScanner leScanner = null;
	/**
	 * One callback instance serves every scan; stopScan must receive this same object to stop the
	 * scan that startScan began.
	 */
	private ScanCallback scanCallback = new ScanCallback() {

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			viLog.d("@@@VDIBleThermometerL", "onBatchScanResults");
		}

		@Override
		public void onScanFailed(int errorCode) {
			viLog.d("@@@VDIBleThermometerL", "onScanFailed: " + errorCode);
			// Clearing the flag lets the next startLeScan try again instead of returning early.
			scanning = false;
		}

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			handleScanRecord(result.getDevice(), result.getRssi(), result
					.getScanRecord().getBytes());
		}
	};

	/**
	 * Low-latency mode, built once here and rebuilt in checkBle if destroy has cleared it.
	 */
	private ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(
			ScanSettings.SCAN_MODE_LOW_LATENCY).build();

	@SuppressLint("NewApi")
	public VDIBleThermometerL(Context context) {
		super(context);
		viLog.i("@@@VDIBleThermometerL", "constructor");
	}

	@SuppressLint("NewApi")
	private ScanFilter createServiceFilter(String uuidString) {
		ScanFilter.Builder builder = new ScanFilter.Builder();
		builder.setServiceUuid(ParcelUuid.fromString(uuidString),
				ParcelUuid.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF"));
		return builder.build();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean startLeScan() {

		// A scan already running counts as success, so repeated calls don't register the callback
		// twice.
		if (scanning) {
			return true;
		}
		if (bluetoothAdapter == null) {
			viLog.e("@@@VDIBleThermometerL", "null bluetooth adapter");
			return false;
		}
		if (!bluetoothAdapter.isEnabled()) {
			viLog.w("@@@VDIBleThermometerL", "adapter is disabled");
			return false;
		}
		if (leScanner != null) {
			// In discovery mode any advertisement passing the manufacturer or service filters is
			// reported.
			if (discovering) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
					viLog.e("@@@VDIBleThermometerL", "no BLUETOOTH_SCAN permission");
					return false;
				}
				leScanner.startScan(createScanFilters(), scanSettings, scanCallback);
			} else {
				// Outside discovery there is nothing to look for without known devices, so no scan
				// is started.
				if (devices.size() <= 0) {
					viLog.i("@@@VDIBleThermometerL",
							"No device discovery and no device active temperature update now");
					return false;
				}

				// True if any known device is active but not yet identified; the loop checks every
				// device and does not stop at the first hit.
				boolean hasActive = false;
				for (ThermometerDevice device : devices) {
					if (device.isActive() && !device.isIdentified()) {
						hasActive = true;
					}
				}

				// When suspended, classic discovery is started alongside the LE scan.
				if (suspended) {
					bluetoothAdapter.startDiscovery();
				}

				// Scan everything when a device still has to be found, otherwise filter by known addresses
				if (hasActive || enabled) {
					viLog.d("@@@VDIBleThermometerL", "lescanner fully scan ");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
						viLog.e("@@@VDIBleThermometerL", "no BLUETOOTH_SCAN permission");
						return false;
					}
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED){
						viLog.e("@@@VDIBleThermometerL", "no BLUETOOTH_SCAN permission");
						return false;
					}
					leScanner.startScan(createScanFilters(), scanSettings,
							scanCallback);
				} else {
					viLog.d("@@@VDIBleThermometerL", "lescanner filter scan ");

					List<ScanFilter> filters = new ArrayList<ScanFilter>();
					// Each active device adds two address filters, its main and its alternate
					// address, and a result matching any filter is reported; two active devices
					// give four filters, and inactive devices are left out.
					for (ThermometerDevice device : devices) {
						if (device.isActive()) {
							filters.add(new ScanFilter.Builder()
									.setDeviceAddress(device.getAddress()).build());
							filters.add(new ScanFilter.Builder()
									.setDeviceAddress(device.getAlternateAddress()).build());
						}
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
						viLog.e("@@@VDIBleThermometerL", "no BLUETOOTH_SCAN permission");
						return false;
					}
					leScanner.startScan(filters, scanSettings, scanCallback);
				}
			}
			viLog.i("@@@VDIBleThermometerL", "attempt to start LE scan");

			// Set as soon as startScan is issued. Failures arrive later through onScanFailed,
			// which logs them and clears the flag.
			scanning = true;
			return true;
		} else {
			viLog.e("@@@VDIBleThermometerL", "null Le scanner");
			return false;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void stopLeScan() {
		// Nothing to stop unless startLeScan set the flag.
		if (scanning == false) {
			return;
		}

		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				viLog.w("@@@VDIBleThermometerL", "adapter is disabled");
				// With the adapter off, stopScan is not called and only the flag is reset.
				scanning = false;
				return;
			}

			if (leScanner != null) {
				viLog.i("@@@VDIBleThermometerL", "attemp to stop LE scan");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED){
					viLog.e("@@@VDIBleThermometerL", "no BLUETOOTH_SCAN permission");
					// Without the permission the flag stays set, so a later stopLeScan tries
					// again.
					return;
				}
				leScanner.stopScan(scanCallback);
				scanning = false;
			} else {
				viLog.e("@@@VDIBleThermometerL", "null LE scanner");
			}
		}
	}
	@SuppressLint("NewApi")
	public List<ScanFilter> createScanFilters(){
		// Filters are alternatives: an advertisement matching the manufacturer filter or any one
		// of the five service UUIDs is reported.
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		ScanFilter.Builder manufacturerBuilder = new ScanFilter.Builder();
		// An empty data array places no condition on the payload, so any advertisement carrying
		// this manufacturer ID passes.
		manufacturerBuilder.setManufacturerData(0x4c,new byte[0]);
		filters.add(manufacturerBuilder.build());
		filters.add(createServiceFilter("8f000104-6418-4d51-a056-6976614c6e6b"));
		filters.add(createServiceFilter("8f000103-6418-4d51-a056-6976614c6e6b"));
		filters.add(createServiceFilter("00001809-0000-1000-8000-00805F9B34FB"));
		filters.add(createServiceFilter("0000180a-0000-1000-8000-00805F9B34FB"));
		filters.add(createServiceFilter("0000180c-0000-1000-8000-00805F9B34FB"));
		return filters;
	}
	@Override
	@SuppressLint("NewApi")
	public VDIType.CHECKBLE_STATUS_TYPE checkBle(){
		// From Android S the scan and connect permissions are checked; from M up to that release
		// coarse location is checked, and fine location as well above P. The checks run in order,
		// and the first missing permission decides the result.
		viLog.d("@@@VDIBleThermometerL","enableBLE ()");
		// check runtime permissions
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
			if(this.context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED){
				return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_BLUETOOTH_SCAN_NOT_ENABLE;
			}
			if (this.context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_BLUETOOTH_CONNECT_NOT_ENABLED;
			}

		}else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
			if (this.context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_LOCATION_NOT_ENABLED;
			}
			if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.P) {
				if(this.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
					return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_LOCATION_NOT_ENABLED;
				}
			}
		}
		// The adapter field is overwritten on every call, so startLeScan and stopLeScan use the
		// adapter fetched here.
		if(this.context != null) {
			BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		} else{
			bluetoothAdapter = null;
		}
		if (bluetoothAdapter == null) {
			return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_NOT_SUPPORT_BLE;
		}
		if (!bluetoothAdapter.isEnabled()) {
			return VDIType.CHECKBLE_STATUS_TYPE.SYSTEM_BLE_NOT_ENABLED;
		}

		// Only reached with the adapter enabled; startLeScan and stopLeScan treat a null scanner
		// as an error.
		leScanner = bluetoothAdapter.getBluetoothLeScanner();
		if (scanSettings == null) {
			scanSettings = new ScanSettings.Builder().setScanMode(
					ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		}
		return VDIType.CHECKBLE_STATUS_TYPE.RESULT_OK;
	}
	@Override
	public void destroy() {
		viLog.d("@@@VDIBleThermometerL","destroy");
		super.destroy();
		// After destroy, checkBle must run again before scanning, since it restores both the
		// scanner and the settings.
		leScanner = null;
		scanSettings = null;
	}


}
