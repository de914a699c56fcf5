/*
 * Runs the README's usage of UhfBleReader against a simulated BLE reader holding two tags. It sets
 * and reads the power, writes and then reads back data, and runs an inventory that reads tags from
 * the buffer until both are seen, then stops it. Results are printed and nothing is asserted.
 */
package example;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.ble.UhfBleReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.BleUhfReader;

/** The README's example: a UHF reader over BLE (here the simulated one). */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void run() throws Exception {
        BleUhfReader device = new BleUhfReader();   // on a device: the app's BLE link to the reader
        device.presentTag("E20000000000000000001111", "E2801105000000000001", "0000000000000000", "00000000");
        device.presentTag("E20000000000000000002222", "E2801105000000000002", "0000000000000000", "00000000");

        UhfBleReader reader = UhfBleReader.getInstance();
        // The reader is given its device link before any command is sent.
        reader.setBluetoothData(device);

        reader.setPower(26);
        System.out.println("power: " + reader.getPower());

        // CAFEBABE is written at bank 3, start 0, with length 2. The read on the next line uses
        // the same bank and start with length 4.
        reader.writeData("00000000", 3, 0, 2, "CAFEBABE");
        System.out.println("USER: " + reader.readData("00000000", 3, 0, 4));

        reader.startInventoryTag();
        // Polls the buffer up to 3000 times, sleeping 1 ms after each empty read, about 3 s at
        // most. It stops after two tags are found, and stopInventory runs however the loop ends.
        for (int found = 0, tries = 0; found < 2 && tries < 3000; tries++) {
            UHFTAGInfo tag = reader.readTagFromBuffer();
            if (tag != null) {
                System.out.println("EPC: " + tag.getEPC());
                found++;
            } else {
                Thread.sleep(1);
            }
        }
        reader.stopInventory();
    }
}
