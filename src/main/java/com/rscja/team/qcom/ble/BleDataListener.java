/*
 * Hands each BLE data chunk to UhfBleReader. feedFrame scans it for the stop acknowledgement and
 * totalBytes counts it. While byteQueue exists, each byte is queued for ParseThread. A null chunk
 * is ignored.
 */
package com.rscja.team.qcom.ble;

import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class BleDataListener implements IBluetoothData.OnBleDataChangeListener {
	final UhfBleReader reader;
	BleDataListener(UhfBleReader bleReader) {
		this.reader = bleReader;
	}

	@Override
	public void receive(byte[] data) {
		if (data != null) {
			reader.feedFrame(data);
			reader.totalBytes += data.length;
			if (reader.byteQueue != null) {
				for (int k = 0; k < data.length; k++) {
					reader.byteQueue.add(data[k]);
				}
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "queueReceive.size=" + reader.byteQueue.size());
				}
			}
		}
	}
}
