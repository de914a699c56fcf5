/*
 * Reassembles reader frames from raw byte chunks and sorts them into caches a subclass defines.
 * parseData appends each chunk to leftover bytes and runs a byte-by-byte state machine over frames
 * shaped A5 5A, two length bytes, command byte, payload, XOR checksum, 0D 0A. It hands each valid
 * frame to addCmdList as a CmdInfo. Subclasses choose through needsCache whether the raw frame is
 * rebuilt and through addCmdList where it goes. Replies in cmdList are taken by pollCmds, tag
 * frames by pollTagCmd, and cached replies older than five seconds are evicted when the list is
 * scanned.
 */
package com.rscja.team.qcom.uhfhandle;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class UHFDataHandleBase {
    private String tag = "UHFDataHandleBase";
    public abstract boolean needsCache(CmdInfo item);
    /**
     * Payload scratch space for one frame. 2048 bytes is enough, because the total frame length is
     * capped at 2048 including 8 framing bytes.
     */
    private byte[] buffer = new byte[2048];
    private byte fillValue = 0;
    /**
     * Copy-on-write list, so iterating it while another thread adds entries does not throw.
     */
    protected CopyOnWriteArrayList<CmdInfo> cmdList = new CopyOnWriteArrayList<>();
    /**
     * Tag frames queued while no callback is set. offer drops further frames once 20480 are
     * waiting.
     */
    protected LinkedBlockingQueue<CmdInfo> tagList = new LinkedBlockingQueue<>(20 * 1024);
    protected IUHFInventoryCallback callback = null;

    public void setCallback(IUHFInventoryCallback callback) {
        this.callback = callback;
    }
    /**
     * Bytes from earlier chunks that did not yet complete a frame; null when nothing is pending.
     */
    private byte[] totalData = null;

    /**
     * Removes and returns every cached reply with this command, also matching the parameter unless
     * param is -1. Returns null rather than an empty list when nothing matches. Non-matching
     * entries older than five seconds are removed in the same pass.
     */
    public List<CmdInfo> pollCmds(int cmd, int param) {

        if (cmdList.isEmpty()) {
            return null;
        }

        List<CmdInfo> listSearch = null;
        for (int i = 0; i < cmdList.size(); i++) {
            CmdInfo cmdInfo = cmdList.get(i);
            boolean isCmd = false;//判断是否为要轮询的命令
            if (cmdInfo.cmd == cmd) {
                if (param == -1) {
                    if (listSearch == null) {
                        listSearch = new ArrayList<>();
                    }
                    listSearch.add(cmdInfo);
                    // Removal shifts later entries down, so the index steps back to revisit this
                    // position.
                    cmdList.remove(cmdInfo);
                    i--;
                    isCmd = true;
                } else {
                    if (param == cmdInfo.param) {
                        if (listSearch == null) {
                            listSearch = new ArrayList<>();
                        }
                        listSearch.add(cmdInfo);
                        cmdList.remove(cmdInfo);
                        i--;
                        isCmd = true;
                    } else {
                        isCmd = false;
                    }
                }
            } else {
                isCmd = false;
            }

            //删除超时数据
            if (!isCmd) {
                if ((System.currentTimeMillis() - cmdInfo.timestamp) > 5 * 1000) {
                    cmdList.remove(cmdInfo);
                    i--;
                }
            }


        }
        return listSearch;
    }

    public void clear() {
        tagList.clear();
        cmdList.clear();
    }

    /**
     * Feeds one received chunk through the frame decoder. Frames may span chunks, so bytes after
     * the last complete frame are kept for the next call.
     */
    public void parseData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if (totalData != null && totalData.length > 0) {

            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "合并数据!");
            }

            byte[] newData = new byte[data.length + totalData.length];
            // 先拷贝上次未解析完的数据
            System.arraycopy(totalData, 0, newData, 0, totalData.length);
            // 再拷贝新收到的数据
            System.arraycopy(data, 0, newData, totalData.length, data.length);
            totalData = newData;
        } else {
            totalData = data;
        }


        // States in order: after an A5 byte, startFlag awaits 5A. Then flag reads the length high
        // byte, len1 the low byte, len2 the command byte and unpackData the payload, followed by
        // the checksum and the two end bytes.
        final int startFlag = 1;
        final int flag = 2;

        final int len1 = 3;
        final int len2 = 4;
        final int unpackData = 5;
        final int checkSum = 6;
        final int end1 = 7;
        final int end2 = 8;

        int status = 0;
        int total_len = 0;
        byte headData[] = new byte[2];
        int checkSumValue = 0;
        int pos = 0;
        int data_len = 0;
        int cmdValue = 0;
        int maxLen = 2 * 1024;
        boolean isParserSuccess = false;
        int parsedLength = 0;

        Arrays.fill(buffer, fillValue);
        for (int i = 0; i < totalData.length; i++) {
            int value = totalData[i] & 0xff;
            switch (status) {
                // Any byte other than A5 is skipped here, which lets the decoder resynchronise
                // after a bad frame. Per-frame state is reset on each byte seen in this state.
                case 0:
                    if (value == 0xA5) {
                        status = startFlag;
                    } else {
                        status = 0;
                    }
                    Arrays.fill(buffer, fillValue);
                    checkSumValue = 0;
                    pos = 0;
                    data_len = 0;
                    break;
                case startFlag:
                    if (value == 0x5A) {
                        status = flag;
                    } else {
                        status = 0;
                    }
                    break;
                case flag:
                    headData[1] = (byte) value;
                    // The checksum is the XOR of both length bytes, the command byte and every
                    // payload byte; the A5 5A header is excluded.
                    checkSumValue ^= value;
                    total_len = value * 256;
                    status = len1;
                    break;
                case len1:
                    headData[0] = (byte) value;
                    checkSumValue ^= value;
                    total_len += value;
                    // total_len counts the whole frame, so it must cover the 8 framing bytes and
                    // stay within maxLen. For example, length bytes 00 0A give total_len 10 and
                    // two payload bytes.
                    if (total_len < 8 || total_len > maxLen) {
                        status = 0;
                    } else {
                        status = len2;
                        // 帧头、长度、命令、校验和帧尾共8字节
                        data_len = total_len - 8;
                    }
                    break;
                case len2:
                    checkSumValue ^= value;
                    if (data_len > 0) {
                        status = unpackData;
                    } else {
                        status = checkSum;
                    }
                    cmdValue = value;
                    pos = 0;
                    break;
                case unpackData:
                    if (data_len == 0) {
                        status = 0;
                    } else {
                        if (pos < data_len) {
                            checkSumValue ^= value;
                            buffer[pos++] = (byte) value;
                            if (pos >= data_len) {
                                status = checkSum;
                            }
                        }
                    }
                    break;
                case checkSum:
                    // On a mismatch the frame is dropped, and the following bytes are scanned for
                    // A5 again from state 0.
                    if (checkSumValue == value) {
                        status = end1;
                    } else {
                        status = 0;
                    }
                    break;
                case end1:
                    if (value == 0x0D) {
                        status = end2;
                    } else {
                        status = 0;
                    }
                    break;
                case end2:
                    if (value == 0x0A) {
                        // parsedLength advances only on a complete frame, so a frame cut off at
                        // the end of the chunk stays in totalData.
                        parsedLength = i + 1;
                        isParserSuccess = true;
                    } else {
                        status = 0;
                    }
                    break;
                default:
                    Arrays.fill(buffer, fillValue);
                    checkSumValue = 0;
                    pos = 0;
                    data_len = 0;
                    status = 0;
                    break;
            }
            if (isParserSuccess) {
                isParserSuccess = false;
                status = 0;

                // Drops every cached reply once more than 1000 are waiting, which bounds the list
                // when replies are not polled.
                if (cmdList.size() > 1000) {
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(tag, "缓存数据过多先清空!");
                    }
                    cmdList.clear();
                }
                CmdInfo cmdInfo = new CmdInfo(this);
                cmdInfo.cmd = cmdValue;
                if (data_len > 0) {
                    cmdInfo.data = Arrays.copyOf(buffer, data_len);
                    // The first payload byte doubles as the parameter. It is sign-extended, so
                    // bytes 0x80 to 0xFF become negative values.
                    cmdInfo.param = cmdInfo.data[0];
                } else {
                    cmdInfo.data = new byte[0];
                }

                if (needsCache(cmdInfo)) {
                    // Rebuilds the received frame from its decoded parts. Frames that needsCache
                    // rejects keep a null frame.
                    byte[] frame = new byte[data_len + 8];
                    frame[0] = (byte) 0xA5;
                    frame[1] = 0x5A;
                    frame[2] = headData[1];
                    frame[3] = headData[0];
                    frame[4] = (byte) cmdValue;
                    if (data_len > 0) {
                        for (int index = 0; index < data_len; index++) {
                            frame[5 + index] = cmdInfo.data[index];
                        }
                    }
                    frame[frame.length - 3] = (byte) checkSumValue;
                    frame[frame.length - 2] = 0x0D;
                    frame[frame.length - 1] = 0x0A;
                    cmdInfo.frame = frame;
                }
                cmdInfo.timestamp = System.currentTimeMillis();

                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(tag, "增加解析后的数据 cmdInfo.cmd=" + Integer.toHexString(cmdInfo.cmd));
                }

                // Called synchronously for each frame in order, so callbacks a subclass fires from
                // addCmdList run before the rest of the chunk is decoded.
                addCmdList(cmdInfo);
            }

        }
        // A leftover longer than the longest frame (maxLen) is dropped entirely, which keeps memory
        // bounded.
        if (totalData.length - parsedLength > maxLen) {//剩余未解析的数据已经超过2K，就先清空
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "缓存数据过多先清空2!");
            }
            totalData = null;
        } else {
            // Keeps only the bytes after the last complete frame, possibly a partial frame, for
            // the next call.
            if (totalData.length > parsedLength) {
                totalData = Arrays.copyOfRange(totalData, parsedLength, totalData.length);
            } else {
                totalData = null;
            }
        }

    }

    /**
     * Receives each decoded frame from parseData in arrival order, with frame set only when
     * needsCache returned true.
     */
    public abstract void addCmdList(CmdInfo cmdInfo);

    public void clearTags() {
        tagList.clear();
    }

    /**
     * Bounds cmdList before an insert. With more than 100 entries it empties the list outright;
     * otherwise it removes entries older than five seconds.
     */
    public void clearExpired() {
        if (cmdList.isEmpty()) {
            return;
        }

        if (cmdList.size() > 100) {//如果有超过100包未处理的数据，就先清空
            cmdList.clear();
            return;
        }

        for (int i = 0; i < cmdList.size(); i++) {
            CmdInfo cmdInfo = cmdList.get(i);
            if ((System.currentTimeMillis() - cmdInfo.timestamp) > 5 * 1000) {
                cmdList.remove(cmdInfo);
                i--;
            }
        }
    }

    /**
     * Returns the oldest queued tag frame, or null without blocking. Frames are queued only while
     * no callback is set.
     */
    public CmdInfo pollTagCmd() {
        return tagList.poll();
    }
}
