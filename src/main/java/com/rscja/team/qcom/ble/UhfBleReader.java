/*
 * Drives a UHF RFID reader over Bluetooth Low Energy through the IBluetoothData link given to
 * setBluetoothData, with one shared instance from getInstance. Most settings and tag operations
 * follow one pattern: the protocol parser builds a command, sendAndReceive sends it and waits for
 * a reply, and a non-empty reply is parsed. When nothing comes back, these methods return false,
 * -1 or null. Continuous inventory runs on threads instead. startInventoryTag sends the start
 * command and starts ParseThread and SendThread, BleDataListener fills byteQueue with raw bytes,
 * and parsed tag lists reach callers through tagQueue. stopInventory repeats the stop command
 * until feedFrame sees the acknowledgement or time runs out, then clears running so both threads
 * end.
 */
package com.rscja.team.qcom.ble;

import android.content.Context;
import android.os.SystemClock;

import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.deviceapi.interfaces.ScanBTCallback;
import com.rscja.team.qcom.deviceapi.AlternateProtocolParser;
import com.rscja.team.qcom.deviceapi.BleProtocolParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 超高频蓝牙
 */
public class UhfBleReader extends UhfBase implements IUhfBle, ConnectionStatusCallback  {
	/**
	 * Read by the constructor to pick the protocol parser. getInstance sets it to 1 on every call,
	 * before the instance check.
	 */
	static public int deviceType = 1;
	/**
	 * Tags left from the last list taken from tagQueue. readTagFromBuffer hands them out one at a
	 * time before it takes another list, and startInventoryThreads resets the field to null.
	 */
	private List tagBuffer = null;
	/**
	 * Builds the command bytes and parses the replies for every request/response method. It is
	 * fixed when the single instance is built.
	 */
	protected IUHFProtocolParse protocolParser = null;
	private IBluetoothData bluetoothData = null ;

	/**
	 * Packet numbers that ParseThread found missing, kept for SendThread to request again. 0 marks
	 * an empty slot. The 100 slots are written as a ring and zeroed at each inventory start.
	 */
	int[] resendIndexes = new int[100];
	/**
	 * Shared stop flag. Both threads loop while it is true, isWorking reports it, and stopThreads
	 * clears it.
	 */
	boolean running = false;
	private static UhfBleReader instance;
	private ParseThread parseThread = null;
	private SendThread sendThread = null;
	/**
	 * Base pause in milliseconds for SendThread: 5 × 5 ms between requests and 60 × 5 ms before
	 * the first one.
	 */
	int sleepMs = 5;
	/**
	 * Tag lists from ParseThread waiting to be read. It holds at most 10240 lists and is emptied
	 * at each inventory start.
	 */
	LinkedBlockingQueue tagQueue = new LinkedBlockingQueue(10240);
	/**
	 * Raw received bytes for ParseThread. startInventoryThreads creates it and stopThreads sets it
	 * to null. BleDataListener queues bytes only while it is non-null.
	 */
	LinkedBlockingQueue byteQueue = null;

	/**
	 * Bytes received since the last inventory start; only ParseThread's debug log reads it.
	 */
	long totalBytes = 0L;
	/**
	 * Highest packet number SendThread requests before it wraps back to 1.
	 */
	int maxIndex = 10000;

	/**
	 * Last bytes seen by feedFrame, sized to the 9-byte stop acknowledgement. frameLength counts
	 * how many are filled.
	 */
	private byte[] frameBuffer = new byte[9];
	private int frameLength = 0;
	/**
	 * volatile so that stopInventory's wait loop sees the write that feedFrame makes on whatever
	 * thread delivers receive().
	 */
	private volatile boolean stopAcked = false;

	private UhfBleReader() {
		//指定相关的设备驱动
		if (deviceType == 1) {
			this.protocolParser = BleProtocolParser.getInstance();
		} else {
			this.protocolParser = AlternateProtocolParser.getInstance();
		}
	}

	public static UhfBleReader getInstance() {
		// Both checks run inside the same class lock, so only one instance is ever built.
		synchronized (UhfBleReader.class) {
			deviceType = 1;
			if (instance == null) {
				synchronized (UhfBleReader.class) {
					if (instance == null) {
						instance = new UhfBleReader();
					}
				}
			}
			return instance;
		}
	}

	// Slides a 9-byte window over the received data to detect the stop-inventory acknowledgement frame
	void feedFrame(byte[] data) {
		if (data == null || data.length <= 0) return;
		for (int i = 0; i < data.length; i++) {
			frameBuffer[frameLength++] = data[i];
			if (frameLength < frameBuffer.length) continue;
			// Once 9 bytes are held, the window is compared and then shifted left by one.
			// frameLength drops to 8, so the next byte lands in the last slot. The match is
			// therefore tried at every byte offset, even when the frame is split across chunks.
			frameLength = frameBuffer.length - 1;
			if ((frameBuffer[0] & 0xFF) == 0xA5
					&& (frameBuffer[1] & 0xFF) == 0x5A
					&& (frameBuffer[2] & 0xFF) == 0
					&& (frameBuffer[3] & 0xFF) == 9
					&& (frameBuffer[4] & 0xFF) == 0x8D
					&& (frameBuffer[5] & 0xFF) == 1
					&& (frameBuffer[6] & 0xFF) == 0x85
					&& (frameBuffer[7] & 0xFF) == 13
					&& (frameBuffer[8] & 0xFF) == 10) {
				stopAcked = true;
			}
			for (int k = 0; k < frameBuffer.length - 1; k++)
				frameBuffer[k] = frameBuffer[k + 1];
		}
	}


	/**
	 * Unboxes the first len elements of a list of Byte. It returns null when the list is null or
	 * shorter than len.
	 */
	byte[] toByteArray(List data, int len) {
		if (data == null || data.size() < len) return null;
		byte[] tgt = new byte[len];
		for (int i = 0; i < len; i++) {
			tgt[i] = (Byte) data.get(i);
		}
		return tgt;
	}

	/**
	 * True when the version {major, minor} is at least {2, 0x14}: a major above 2, or 2 with a minor
	 * of at least 0x14. For example {2, 0x14} and {3, 0} give true. ParseThread uses the result to choose between the
	 * EPC_TID_USER tag parser and the EPC-only one.
	 */
	final boolean isNewMainboard() {
		// With no Bluetooth link, or no version array, the result is false and ParseThread uses
		// the EPC-only parser.
		if (bluetoothData != null) {
			int[] btVersion = bluetoothData.getMainboardVersion();
			if (btVersion != null && (btVersion[0] > 2 || btVersion[0] == 2 && btVersion[1] >= 0x14)) return true;
		}
		return false;
	}


    public void setBluetoothData(IBluetoothData bluetoothData) {
        this.bluetoothData = bluetoothData ;
    }

	/**
	 * Returns null when no link has been set, and every caller treats that like getting no reply.
	 */
	protected byte[] sendAndReceive(byte[] data, int timeOutMS) {
	    if (this.bluetoothData != null) return this.bluetoothData.sendAndReceive(data, timeOutMS);
		return null;
	}

	@Override
	public boolean blinkOfLed(int StartLedNumber, int EndLedNumber, int Interval) {
		return false;
	}

	@Override
	public boolean blockWriteData(String AccessPassword, int Bank, int StartAddr, int DataWordLen, String DataContent, int BlockMode, int MaskAddr, int MaskWordLen, String MaskData) {
		// The casts to char keep only the low 16 bits of each int argument. The reply is parsed
		// only if it holds at least one byte.
		byte[] sendData = this.protocolParser.blockWriteDataSendData(AccessPassword, (char) Bank, StartAddr,
				DataWordLen, DataContent, (char) BlockMode, MaskAddr, (char) MaskWordLen,
				MaskData);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseBlockWriteData(tmp);
		}
		return false;
	}


	public void startInventoryThreads() {
		// All per-run state is reset before running is set and the threads start, so neither
		// thread sees data or resend slots from an earlier run. If the threads already exist, only
		// the listener is registered again.
		if (parseThread == null) {
			this.tagBuffer = null;
			LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "startInventoryThread");
			Arrays.fill(resendIndexes, 0);
			// Created before the threads start, because ParseThread polls it straight away.
			this.byteQueue = new LinkedBlockingQueue(10240);
			this.tagQueue.clear();
			running = true;
			totalBytes = 0L;
			parseThread = new ParseThread(this);
			parseThread.start();
			sendThread = new SendThread(this);
			sendThread.start();

		}
		// This runs on every call and uses bluetoothData without a null check, so setBluetoothData
		// must be called first.
		this.bluetoothData.setOnBleDataChangeListener(new BleDataListener(this));
	}

	@Override
	public boolean closeLed() {
		return false;
	}

	@Override
	public void connect(String data) {
	}

	@Override
	public void connect(String data, ConnectionStatusCallback mConnectionStatusCallback) {
	}

	public void stopThreads() {
		// Only the flag is cleared here and nothing waits for the threads. Each thread ends after
		// its current pause or poll. Clearing parseThread lets the next startInventoryThreads
		// create fresh threads.
		running = false;
		if (parseThread != null || sendThread != null)
		{
			if (sendThread != null) sendThread = null;
			if (parseThread != null) parseThread = null;
			byteQueue = null;
		}
	}

	@Override
	public boolean deleteAllTagToFlash() {
		byte[] sendData = this.protocolParser.btDeleteAllTagToFlashSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseBtDeleteAllTagToFlashData(tmp);
		}
		return false;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean eraseData(String AccessPassword, int Bank, int StartAddr, int DataWordLen) {
		// Erases with block mode 1 and an empty mask: mask address and length 0, mask data "00".
		return eraseData(AccessPassword, 1, 0, 0, "00", Bank, StartAddr, DataWordLen);
	}

	@Override
	public boolean eraseData(String AccessPassword, int BlockMode, int MaskAddr, int MaskWordLen, String MaskData, int Bank, int StartAddr, int DataWordLen) {
		byte[] sendData = this.protocolParser.blockEraseDataSendData(AccessPassword, (char) BlockMode,
				MaskAddr, MaskWordLen, MaskData, (char) Bank, StartAddr, (char) DataWordLen);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseBlockEraseDataData(tmp);
		}
		return false;
	}

	@Override
	public boolean free() {
		return false;
	}

	@Override
	public String generateLockCode(ArrayList secondChangeList, int lockBank) {
		return this.protocolParser.generateLockCode(secondChangeList, lockBank);
	}

	@Override
	public int getAllTagTotalFromFlash() {
		// Like the other getters, this returns -1 when no reply comes back, which also covers the
		// case where no link is set. Otherwise it returns whatever the parser reads from the
		// reply.
		byte[] sendData = this.protocolParser.btGetAllTagNumFromFlashSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseBtGetAllTagNumFromFlashData(tmp);
		}
		return -1;
	}

	@Override
	public int getBattery() {
		return 0;
	}

	@Override
	public String getBleHardwareVersion() {
		return null;
	}

	@Override
	public HashMap getBluetoothVersion() {
		return null;
	}

	@Override
	public int getCW() {
		byte[] sendData = this.protocolParser.getCWSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetCWData(tmp);
		}
		return -1;
	}

	@Override
	public ConnectionStatus getConnectStatus() {
		return null;
	}

	@Override
	public byte[] getEPCAndTIDUserMode() {
		// Both arguments are the char value 0.
		byte[] sendData = this.protocolParser.getEPCTIDModeSendData('\000', '\000');
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetEPCTIDModeData(tmp);
		}
		return null;
	}

	@Override
	public int getEPCAndTIDUserModeEx(int[] epcStartAddr, int[] epcWordCount, int[] startWordAddr, int[] wordCount) {
		return 0;
	}

	@Override
	public int getFrequencyMode() {
		byte[] sendData = this.protocolParser.getFrequencyModeSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetFrequencyModeData(tmp);
		}
		return -1;
	}

	@Override
	public char[] getGen2() {
		byte[] sendData = this.protocolParser.getGen2SendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			// The parsed bytes are turned into chars with StringUtility.bytesTochars. The result
			// is null if there was no reply or nothing was parsed.
			tmp = this.protocolParser.parseGetGen2Data(tmp);
			if (tmp != null && tmp.length > 0) {
				return StringUtility.bytesTochars(tmp, tmp.length);
			}
		}
		return null;
	}

	@Override
	public int getNewTagTotalFromFlash() {
		byte[] sendData = this.protocolParser.btGetNewTagNumFromFlashSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseBtGetNewTagNumFromFlashData(tmp);
		}
		return -1;
	}

	@Override
	public int getPower() {
		byte[] sendData = this.protocolParser.getPowerSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetPowerData(tmp);
		}
		return -1;
	}

	@Override
	public int getProtocol() {
		byte[] sendData = this.protocolParser.getProtocolSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetProtocolData(tmp);
		}
		return -1;
	}

	@Override
	public int[] getPwm() {
		return null;
	}

	@Override
	public int[] getQTPara() {
		return null;
	}

	@Override
	public int getRFLink() {
		byte[] sendData = this.protocolParser.getRFLinkSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetRFLinkData(tmp);
		}
		return -1;
	}

	@Override
	public int getReaderAwaitSleepTime() {
		byte[] sendData = this.protocolParser.getReaderAwaitSleepTimeSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseGetReaderAwaitSleepTimeData(tmp);
		}
		return -1;
	}

	@Override
	public String getSTM32Version() {
		byte[] sendData = this.protocolParser.getSTM32VersionSendData();
		// This reply gets only 300 ms, against 1000 ms for the other requests.
		byte[] tmp = this.sendAndReceive(sendData, 300);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSTM32VersionData(tmp);
		}
		return null;
	}

	@Override
	public void getStatus(ConnectionStatus connectionStatus, Object handler) {
		LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "getStatus  status=" + connectionStatus);

		// A dropped link stops the inventory threads without sending the stop command.
		if (connectionStatus == ConnectionStatus.DISCONNECTED)
		{
			stopThreads();
		}
	}


	@Override
	public List getTagDataFromFlash() {
		// Stays null when there is no reply or the parsed data is empty. A count byte of 0 gives
		// an empty list.
		List list = null;
		byte[] sendData = this.protocolParser.btGetTagDataFromFlashSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			tmp = this.protocolParser.parseBtGetTagDataFromFlashData(tmp);
			if (tmp != null && tmp.length > 0) {
				list = new ArrayList<UHFTAGInfo>();
				// The parsed data is a count byte followed by that many entries, each a length
				// byte and then that many EPC bytes. For example, {2, 2, AA, BB, 1, CC} gives two
				// tags, with EPC bytes AA BB and CC. The loop also stops when the bytes run out.
				for (int i = 0, s = 0, e = 0, L = tmp[e++] & 0xFF; i < L && e < tmp.length; i++) {
					UHFTAGInfo tagInfo = new UHFTAGInfo();
					int sz = tmp[e++];
					// A length byte of 0x80 or more reads as negative. That, or a length past the
					// end of the data, ends the list with the tags read so far.
					if (sz < 0 || sz > tmp.length - e) break;
					byte[] data = Arrays.copyOfRange(tmp, e, s = e + sz); // end = start + length
					e = s;
					tagInfo.setEPC(StringUtility.bytesHexString(data, data.length));
					list.add(tagInfo);
				}

			}
		}
		return list;
	}

	@Override
	public int getTemperature() {
		byte[] sendData = this.protocolParser.getTemperatureSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseTemperatureData(tmp);
		}
		return -1;
	}

	@Override
	public String getVersion() {
		byte[] sendData = this.protocolParser.getVersionSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseVersionData(tmp);
		}
		return null;
	}


	@Override
	public boolean init(Context context) {
		return false;
	}

	@Override
	public UHFTAGInfo inventorySingleTag() {
		byte[] sendData = this.protocolParser.getInventorySingleTagSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseInventorySingleTagData(tmp);
		}
		return null;
	}

	@Override
	public boolean isWorking() {
		return this.running;
	}

	@Override
	public boolean killTag(String AccessPassword) {
		// Kills with no filter: bank, start and length 0, and filter data "00".
		return killTag(AccessPassword, 0, 0, 0, "00");
	}

	@Override
	public boolean killTag(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData) {
		byte[] sendData = this.protocolParser.getKillSendData(AccessPassword, FilterBank, FilterStartaddr, FilterBytelen,
				FilterData);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseKillData(tmp);
		}
		return false;
	}

	@Override
	public boolean lockMem(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, String lockType) {
		byte[] sendData = this.protocolParser.getLockSendData(AccessPassword, FilterBank, FilterStartaddr, FilterBytelen,
				FilterData, lockType);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseLockData(tmp);
		}
		return false;
	}


	@Override
	public boolean lockMem(String AccessPassword, String lockType) {
		return lockMem(AccessPassword, 0, 0, 0, "00", lockType);
	}

	@Override
	public boolean openLed() {
		return false;
	}

	@Override
	public String readData(String AccessPassword, int Bank, int StartAddr, int DataWordLen) {
		return readData(AccessPassword, 0, 0, 0, "00", Bank, StartAddr, DataWordLen);
	}

	@Override
	public String readData(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, int Bank, int StartAddr, int DataWordLen) {
		byte[] sendData = this.protocolParser.getReadSendData(AccessPassword, FilterBank, FilterStartaddr, FilterBytelen,
				FilterData, Bank, StartAddr, DataWordLen);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseReadData(tmp);
		}
		return null;
	}

	@Override
	synchronized public UHFTAGInfo readTagFromBuffer() {
		// Takes the next tag from tagBuffer. When tagBuffer is empty, it takes the next list from
		// tagQueue, waiting at most 1 ms, and returns that list's first tag, or null if no list
		// came. The method is synchronized, so concurrent callers never take the same tag.
		if (this.tagBuffer != null && this.tagBuffer.size() > 0) {
			UHFTAGInfo tagInfo = (UHFTAGInfo) this.tagBuffer.get(0);
			this.tagBuffer.remove(0);
			return tagInfo;
		}
		this.tagBuffer = readTagFromBufferList();
		if (this.tagBuffer != null && this.tagBuffer.size() > 0) {
			UHFTAGInfo tagInfo = (UHFTAGInfo) this.tagBuffer.get(0);
			this.tagBuffer.remove(0);
			return tagInfo;
		}
		return null;
	}

	@Override
	synchronized public List readTagFromBufferList() {
		try {
			// Waits at most 1 ms. On interrupt the thread's interrupt status is restored and null is
			// returned.
			return (List) this.tagQueue.poll(1L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	synchronized public List readTagFromBufferList_EpcTidUser() {
		try {
			// Polls the same tagQueue as readTagFromBufferList, so each list goes to whichever
			// caller asks first.
			return (List) this.tagQueue.poll(1L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	public String scanBarcode() {
		return null;
	}

	@Override
	public byte[] scanBarcodeToBytes() {
		return new byte[0];
	}

	@Override
	public boolean sendData(byte[] data) {
		// Sends without waiting for a reply. It returns false when no link is set and otherwise
		// the link's own result.
		if (this.bluetoothData != null) {
			return this.bluetoothData.send(data);
		}
		return false;
	}


	@Override
	public boolean setBeep(boolean enable) {
		return false;
	}

	@Override
	public boolean setCW(int value) {
		byte[] sendData = this.protocolParser.setCWSendData((char) value);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetCWData(tmp);
		}
		return false;
	}


	@Override
	public void setConnectionStatusCallback(ConnectionStatusCallback cb) {
	}

	@Override
	public boolean setEPCAndTIDMode() {
		byte[] sendData = this.protocolParser.setEPCAndTIDModeSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetEPCAndTIDModeData(tmp);
		}
		return false;
	}

	@Override
	public boolean setEPCAndTIDUserMode(int StartAddr, int WordCount) {
		byte[] sendData = this.protocolParser.setEPCAndTIDUserModeSendData(StartAddr, WordCount);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetEPCAndTIDUserModeData(tmp);
		}
		return false;
	}

	@Override
	public boolean setEPCAndTIDUserModeEx(int epcStartAddr, int epcWordCount, int startWordAddr, int wordCount, int areas) {
		return false;
	}

	@Override
	public boolean setEPCMode() {
		byte[] sendData = this.protocolParser.setEPCModeSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetEPCModeData(tmp);
		}
		return false;
	}

	@Override
	public boolean setFastID(boolean value) {
		byte[] sendData = this.protocolParser.setFastIdSendData(value ? 1 : 0);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseFastIdData(tmp);
		}
		return false;
	}

	@Override
	public boolean setFilter(int Bank, int StartAddr, int FilterLen, String FilterData) {
		byte[] sendData = this.protocolParser.setFilterSendData((char) Bank, StartAddr, FilterLen, FilterData);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetFilterData(tmp);
		}
		return false;
	}

	@Override
	public boolean setFreHop(float fre) {
		// The value is scaled by 1000 and truncated toward zero, so 915.25 becomes 915250.
		byte[] sendData = this.protocolParser.setJumpFrequencySendData((int)(fre * 1000));
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetJumpFrequencyData(tmp);
		}
		return false;
	}

	@Override
	public boolean setFrequencyMode(int rfType) {
		byte[] sendData = this.protocolParser.setFrequencyModeSendData(rfType);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetFrequencyModeData(tmp);
		}
		return false;
	}

	@Override
	public boolean setGen2(int QueryTarget, int QuerySel, int QuerySession, int InitQValue, int BLFTag2Reader, int Tag2ReaderCode, int TagCoding, int MaxInventoryQValue, int MinInventoryQValue, int QueryTagGroup, int SearchFlag, int MaxSessionTime, int ProfileID, int StartQValue) {
		byte[] sendData = this.protocolParser.setGen2SendData((char) QueryTarget, (char) QuerySel,
				(char) QuerySession, (char) InitQValue, (char) BLFTag2Reader,
				(char) Tag2ReaderCode, (char) TagCoding, (char) MaxInventoryQValue,
				(char) MinInventoryQValue, (char) QueryTagGroup, (char) SearchFlag,
				(char) MaxSessionTime, (char) ProfileID, (char) StartQValue);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetGen2Data(tmp);
		}
		return false;
	}

	@Override
	public void setInventoryCallback(IUHFInventoryCallback mInventoryCallback) {
	}

	@Override
	public void setKeyEventCallback(KeyEventCallback cb) {
	}

	@Override
	public boolean setPower(int value) {
		byte[] sendData = this.protocolParser.setPowerSendData(value);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetPowerData(tmp);
		}
		return false;
	}

	@Override
	public boolean setProtocol(int protocol) {
		byte[] sendData = this.protocolParser.setProtocolSendData(protocol);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetProtocolData(tmp);
		}
		return false;
	}

	@Override
	public boolean setPwm(int warmLevel, int coldLevel) {
		return false;
	}

	@Override
	public boolean setQTPara(boolean on) {
		return false;
	}

	@Override
	public boolean setRFLink(int value) {
		byte[] sendData = this.protocolParser.setRFLinkSendData(value);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetRFLinkData(tmp);
		}
		return false;
	}

	@Override
	public boolean setReaderAwaitSleepTime(int value) {
		// Only 0 to 254 are accepted; any other value throws before anything is sent.
		if (value < 0 || value >= 255)
			throw new IllegalArgumentException();
		byte[] sendData = this.protocolParser.setReaderAwaitSleepTimeSendData((char) value);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetReaderAwaitSleepTimeData(tmp);
		}
		return false;
	}

	@Override
	public boolean setRemoteBluetoothName(String name) {
		return false;
	}

	@Override
	public boolean setTagFocus(boolean enable) {
		// true becomes char 1 and false becomes char 0; setFastID does the same with an int.
		byte[] sendData = this.protocolParser.setTagfocusSendData((char) (enable ? 1 : 0));
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseSetTagfocusData(tmp);
		}
		return false;
	}

	@Override
	public boolean startInventoryTag() {
		LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "startInventoryTag being");
		// The start command goes out and 100 ms pass before the threads start. true is returned
		// whatever sendData reported.
		sendData(this.protocolParser.getStartInventoryTagSendData());
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startInventoryThreads();
		return true;
	}

	@Override
	synchronized public boolean startLocation(Context context, String strEPC, int MemoryBank, int Distance, IUHFLocationCallback mLocationCallback) {
		return false;
	}

	@Override
	public void startScanBTDevices(ScanBTCallback scanBTCallback) {
	}

	@Override
	synchronized public boolean stopInventory() {
		// With no inventory running there is nothing to stop, so true is returned at once.
		if (!this.running) {
			LogUtility_qcom.myLogErr("RFIDWithUHFBLEN52", "stopInventory() isRuning=false");
			return true;
		}
		LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "stopInventory");

		// Cleared before sending, so only an acknowledgement that arrives from now on ends the
		// wait.
		stopAcked = false;
		byte[] stopInventorySendData = this.protocolParser.getStopInventorySendData();
		sendData(stopInventorySendData);
		// resend the stop command every 25 rounds until the reader acknowledges it
		for (int i = 0, n = 1; i < 100 && !stopAcked; i++) {
			// The command goes out once before the loop and again at i = 0, 25, 50 and 75, so up
			// to five times in all. The loop lasts at most 100 × 20 ms = 2 s.
			if (i % 25 == 0 ) {
				LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "发送停止命令!==========>" + n);
				sendData(stopInventorySendData);
				n++;
			}
			SystemClock.sleep(20);
		}
        // A further 300 ms pass before the threads are stopped, and true is returned even when no
        // acknowledgement was seen.
        SystemClock.sleep(300);
		LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "stopInventory 准备停止线程!");
		stopThreads();
		return true;
	}

	@Override
	synchronized public boolean stopLocation() {
		return false;
	}

	@Override
	public void stopScanBTDevices() {
	}

	@Override
	public boolean triggerBeep(int DurationTime) {
		return false;
	}

	@Override
	public boolean uhfBlockPermalock(String IAdminPassword, int AadminLocalMembank, int AadminLocalAaddr, int AadminLocalBwordcnt, String AadminLocalData, int ADataLocalMembank, int ADataLocalAaddr, int ADataLocalBwordcnt, int ALockType, byte[] plocksuccessNum) {
		return false;
	}

	@Override
	public boolean uhfGBTagLock(String AccessPassword, int MemBank, int StartAddr, int DataWordLen) {
		// A GB lock with no filter, like the other short overloads. The reply goes through
		// parseLockData, the same parser that lockMem uses.
		return uhfGBTagLock(AccessPassword, 0, 0, 0, "00", MemBank, StartAddr, DataWordLen);
	}

	@Override
	public boolean uhfGBTagLock(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, int MemBank, int StartAddr, int DataWordLen) {
		byte[] sendData = this.protocolParser.GBTagLockSendData(AccessPassword, (char) FilterBank, FilterStartaddr,
				FilterBytelen, FilterData, (char) MemBank, (char) StartAddr, (char) DataWordLen);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseLockData(tmp);
		}
		return false;
	}

	@Override
	public boolean uhfJump2Boot() {

		// uhfJump2Boot and uhfJump2BootSTM32 differ only in this argument: 0x01 here and 0x00
		// there.
		byte[] sendData = this.protocolParser.uhfJump2BootSendData((char) 0x01);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseUHFJump2BootData(tmp);
		}
		return false;
	}

	@Override
	public boolean uhfJump2BootSTM32() {

		byte[] sendData = this.protocolParser.uhfJump2BootSendData((char) 0x00);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseUHFJump2BootData(tmp);
		}
		return false;
	}

	@Override
	public boolean uhfStartUpdate() {

		byte[] sendData = this.protocolParser.uhfStartUpdateSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseUHFStartUpdateData(tmp);
		}
		return false;
	}

	@Override
	public boolean uhfStopUpdate() {
		byte[] sendData = this.protocolParser.UHFStopUpdateSendData();
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseUHFStopUpdateData(tmp);
		}
		return false;
	}

	@Override
	public boolean uhfUpdating(byte[] appData) {
		// The command built from appData is sent as one request with a 1000 ms wait.
		byte[] sendData = this.protocolParser.uhfUpdatingSendData(appData);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseUHFUpdatingData(tmp);
		}
		return false;
	}

	@Override
	public boolean writeData(String AccessPassword, int Bank, int StartAddr, int DataWordLen, String DataContent) {
		// No filter: filter bank, start and length 0, with filter data "00". readData, killTag,
		// lockMem and uhfGBTagLock use the same defaults.
		return writeData(AccessPassword, 0, 0, 0, "00", Bank, StartAddr,
				DataWordLen, DataContent);
	}

	@Override
	public boolean writeData(String AccessPassword, int FilterBank, int FilterStartaddr, int FilterBytelen, String FilterData, int Bank, int StartAddr, int DataWordLen, String DataContent) {
		byte[] sendData = this.protocolParser.getWriteSendData(AccessPassword, FilterBank, FilterStartaddr, FilterBytelen,
				FilterData, Bank, StartAddr, DataWordLen, DataContent);
		byte[] tmp = this.sendAndReceive(sendData, 1000);
		if (tmp != null && tmp.length > 0) {
			return this.protocolParser.parseWriteData(tmp);
		}
		return false;

	}

	@Override
	public boolean writeDataToEpc(String AccessPassword, String DataContent) {
		return false;
	}

	@Override
	public boolean writeDataToEpc(String AccessPassword, int DataWordLen, int StartAddr, int Datalen, String DataContent, String FilterData) {

		return false;
	}

}
