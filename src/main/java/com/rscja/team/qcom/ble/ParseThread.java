/*
 * Runs during inventory and takes received bytes one at a time from the reader's byteQueue. It
 * assembles them into frames that start with 0xA5 0x5A and end with 0x0D 0x0A, and hands each
 * frame to the parser from BleParserProvider. Tag lists it gets back go to tagQueue, where
 * readTagFromBuffer and readTagFromBufferList pick them up. It also follows the packet sequence
 * numbers and writes each skipped number into the reader's resendIndexes, which SendThread reads
 * to request those packets again. It loops until the reader's running flag is cleared.
 */
package com.rscja.team.qcom.ble;

import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.BleParserProvider;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ParseThread extends Thread {
	final UhfBleReader reader;
	ParseThread(UhfBleReader bleReader) {
		this.reader = bleReader;
	}
	/**
	 * Bytes of the frame being assembled, held as boxed Byte values. It is cleared after every
	 * complete frame, whether parsed or discarded.
	 */
	List buffer = new ArrayList();
	/**
	 * Sequence number of the last packet taken in order. 0 means none seen yet, so the first
	 * packet only sets it.
	 */
	int lastSeq = 0;
	/**
	 * Next slot to fill in reader.resendIndexes. It wraps to 0 after the last of the 100 slots, so
	 * new gaps overwrite the oldest entries.
	 */
	int resendWriteIndex = 0;
	StringBuilder logBuilder = new StringBuilder();

	@Override
	public void run() {
		buffer.clear();
		// state 0 means the header at the front of buffer is not yet checked. state 1 means the
		// header passed, and bytes are collected until the frame ends.
		int state = 0;
		int invalidLength = 0, validLength = 0;
		while (reader.running) {
			try {
				// The 10 ms timeout lets the loop see running turn false even when no data
				// arrives. After a timeout nothing is added, but the buffer is still checked
				// again.
				Byte byteData = (Byte) reader.byteQueue.poll(10L, TimeUnit.MILLISECONDS);
				if (byteData != null) {
					buffer.add(byteData);
				}
				// Nothing is checked until more than five bytes are held, so header indices 0 to 4
				// always exist.
				if (buffer.size() <= 5) continue;
				if (state == 0) {
					// Dropping one byte at a time slides the window until 0xA5 0x5A leads the
					// buffer. A wrong byte at index 4 discards everything held.
					if ((((Byte) buffer.get(0)).byteValue() & 0xFF) != 0xA5) {
						buffer.remove(0);
						continue;
					}
					if ((((Byte) buffer.get(1)).byteValue() & 0xFF) != 0x5A) {
						buffer.remove(0);
						continue;
					}
					if ((((Byte) buffer.get(4)).byteValue() & 0xFF) != 0xE1) {
						buffer.clear();
						continue;
					}
					state = 1;
					continue;
				}
				// A frame is taken as complete only when its last two bytes are 0x0D 0x0A. Until
				// then each new byte is appended and the check runs again.
				if (((Byte) buffer.get(buffer.size() - 2)).byteValue() != 0x0D
						|| ((Byte) buffer.get(buffer.size() - 1)).byteValue() != 0x0A) {
					// Caps the wait for the ending. Once more than 10240 bytes pile up without it,
					// they are counted as invalid and assembly restarts with the header search.
					if (buffer.size() > 10240) {
						invalidLength += buffer.size();
						if (LogUtility_qcom.isDebug()) {
							LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "接收到的原始数据 ParseTagRunnable  list.size()>1024  clear()");
						}
						buffer.clear();
						state = 0;
					}
					continue;
				}
				// The frame length comes from bytes 2 and 3, high byte first: 0x00 0x1A gives 26.
				// If 0x0D 0x0A shows up before that many bytes are held, collection goes on until
				// the ending again falls on the last two bytes.
				int txSize = (((Byte) buffer.get(2)).byteValue() & 0xFF) << 8 | ((Byte) buffer.get(3)).byteValue() & 0xFF;
				if (buffer.size() < txSize) continue;

				List tagList = null;
				// Mainboards at version 2.0x14 or later get the EPC_TID_USER parser; older boards
				// or an unknown version get the EPC-only parser.
				if (reader.isNewMainboard()) {
					tagList = BleParserProvider.getParser().parseReadTagDataEPC_TID_USER(reader.toByteArray(buffer, buffer.size()));
				} else {
					tagList = BleParserProvider.getParser().parseReadTagData_EPC(reader.toByteArray(buffer, buffer.size()));
				}
				if (tagList != null && tagList.size() > 0) {
					// A list whose first tag has an empty EPC is not queued, but its sequence
					// numbers still feed the resend tracking below. offer drops the list when
					// tagQueue already holds 10240 lists.
					if (!TextUtils.isEmpty(((UHFTAGInfo) tagList.get(0)).getEPC())) {
						// A copy: the caller takes tags out of the queued list while this thread still reads
						// it for the sequence numbers below.
						reader.tagQueue.offer(new ArrayList(tagList));
					}
					validLength += buffer.size();
					if (LogUtility_qcom.isDebug()) {
						this.logBuilder = new StringBuilder();
						this.logBuilder.append("接收的数据长度:" + reader.totalBytes);
						this.logBuilder.append("解析总长度:" + (validLength + invalidLength));
						this.logBuilder.append(", 有效长度:" + validLength);
						this.logBuilder.append(", 无效的长度:" + invalidLength);
						this.logBuilder.append(",  解析数据成功,接收到的原始数据:");
						this.logBuilder.append(StringUtility.bytesHexString(reader.toByteArray(buffer, buffer.size()), buffer.size()));
						this.logBuilder.append("   ===>");
						this.logBuilder.append("标签数量:" + tagList.size());
						this.logBuilder.append(", 标签信息:");
					}
					// track packet sequence numbers and queue missing ones for resending
					for (int kt = 0; kt < tagList.size(); kt++) {
						UHFTAGInfo tagData = (UHFTAGInfo) tagList.get(kt);
						int tagSeq = tagData.getIndex();
						// This only logs a forward jump; the code below decides what to request
						// again.
						if ((tagSeq - this.lastSeq) > 1) {
							Log.i("RFIDWithUHFBLEN52", "receive seq:" + tagSeq + ",last seq:" + this.lastSeq);
						}
						if (this.lastSeq != 0) {
							// This is the forward distance on a counter that wraps at 10000. For
							// example, lastSeq 9995 and tagSeq 3 give 3 + 10000 - 9995 = 8. An
							// equal number gives 10000.
							int seqDiff = tagSeq > this.lastSeq ? tagSeq - this.lastSeq : tagSeq + 10000 - this.lastSeq;
							// A distance of 50 or more includes a number just below lastSeq:
							// lastSeq 13 and tagSeq 11 give 9998. Such a packet is taken as out of
							// order, every resend slot holding its number is cleared, and lastSeq
							// is left unchanged.
							if (seqDiff <= 0 || seqDiff >= 50) {
								for (int j = 0; j < reader.resendIndexes.length; ++j) {
									if (tagSeq != reader.resendIndexes[j]) continue;
									reader.resendIndexes[j] = 0;
								}
							} else {
								// Each number strictly between lastSeq and tagSeq is stored for
								// SendThread to request. For example, lastSeq 10 and tagSeq 13
								// store 11 and 12.
								for (int k = 1; k < seqDiff; ++k) {
									LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "补发*****************add package:" + (this.lastSeq + k));
									reader.resendIndexes[this.resendWriteIndex++] = (this.lastSeq + k) % 10000;
									if (this.resendWriteIndex >= reader.resendIndexes.length) {
										this.resendWriteIndex = 0;
									}
								}
								this.lastSeq = tagSeq;
							}
						} else {
							this.lastSeq = tagSeq;
						}
						if (!LogUtility_qcom.isDebug()) continue;
						this.logBuilder.append(" 索引:");
						this.logBuilder.append(tagData.getIndex());
						this.logBuilder.append(" epc:");
						this.logBuilder.append(tagData.getEPC());
						this.logBuilder.append(", ");
					}
					if (LogUtility_qcom.isDebug()) {
						String finalLog = this.logBuilder.toString();
						LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", finalLog);
					}
				} else {
					// A frame that yields no tags counts as invalid. Its hex dump is logged unless
					// it matches the single frame text excluded here.
					invalidLength += buffer.size();
					String dataMsg = StringUtility.bytesHexString(reader.toByteArray(buffer, buffer.size()), buffer.size());
					if (!"A55A000AE10000EB0D0A".equals(dataMsg)) {
						LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "解析错误，接收到的原始数据：" + dataMsg);
					}
				}
				// After any complete frame, parsed or not, assembly starts over with the header
				// search.
				buffer.clear();
				state = 0;
			} catch (InterruptedException e) {
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "ParseTagRunnable  InterruptedException =" + e.toString());
				}
			}
		}
	}
}
