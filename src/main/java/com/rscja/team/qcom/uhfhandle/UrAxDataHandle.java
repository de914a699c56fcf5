/*
 * Routes frames decoded by UHFDataHandleBase.parseData for a reader that reports tags and GPIO
 * inputs. Command 0x83 frames are parsed into a tag record for the inventory callback, or queued
 * in tagList when no callback is set. Command 0xA2 frames with parameter 0x14 are GPIO reports:
 * handleGpio decodes them when a GPIO callback is set, and otherwise they are queued for
 * pollGpioCmd. All other frames are cached in cmdList for pollCmds. The last GPIO payload is kept
 * so that an unchanged report does not fire the callback again.
 */
package com.rscja.team.qcom.uhfhandle;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.entity.GpioStateData;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;
import com.rscja.team.qcom.parser.UrAxTagParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class UrAxDataHandle extends UHFDataHandleBase {
    private String tag = "UHFUrAxDataHandle";
    /**
     * GPIO frames waiting while no GPIO callback is set. offer drops further frames once 1024 are
     * waiting.
     */
    private LinkedBlockingQueue<CmdInfo> gpioQueue = new LinkedBlockingQueue<>(1024);

    private UrAxTagParser parser = null;

    private IUHFGPIOStateCallback gpioCallback = null;

    public void setGpioCallback(IUHFGPIOStateCallback gpioCallback) {
        this.gpioCallback = gpioCallback;
    }

    /**
     * Last GPIO report seen, used as the baseline that suppresses repeat callbacks.
     */
    private GpioStateData gpioState = null;
    /**
     * Inputs are reported inverted: a set bit becomes 0 and a clear bit becomes 1.
     */
    private int invert(int x) {
        if (x == 0) {
            return 1;
        } else {
            return 0;
        }
    }
    /**
     * Decodes a GPIO report. data[0] is the 0x14 parameter and data[1..2] form a big-endian word,
     * so at least three payload bytes are expected. Bit 0 flags success and bits 1 to 4 are inputs
     * 1 to 4. For example, bytes 00 03 give word 3: success is set, GPIO1 is reported as 0 and
     * GPIO2 to GPIO4 as 1.
     */
    private void handleGpio(CmdInfo cmdInfo) {
        if (cmdInfo == null) {
            return;
        }

        if (gpioCallback != null) {
            int gpioData = (((cmdInfo.data[1] & 0xff) * 256) + (cmdInfo.data[2] & 0xff));
            boolean isSuccess = (gpioData & 0x0001) == 0x0001;
            boolean input1 = (gpioData & 0x0002) == 0x0002;
            boolean input2 = (gpioData & 0x0004) == 0x0004;
            boolean input3 = (gpioData & 0x0008) == 0x0008;
            boolean input4 = (gpioData & 0x0010) == 0x0010;

            if (LogUtility_qcom.isDebug()) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(tag, ("isSUccess=" + (isSuccess ? 1 : 0) + "  input1=" + invert((input1 ? 1 : 0)) + "  input2=" + invert((input2 ? 1 : 0)) + "  input3=" + invert((input3 ? 1 : 0)) + "  input4=" + invert((input4 ? 1 : 0))));
                }
            }

            // The callback needs the success bit. If a stored report of the same length exists, it
            // fires only when some byte differs from it; otherwise it fires unconditionally.
            if (isSuccess && gpioCallback != null) {
                // 与上次的GPIO数据相同时不回调
                if (gpioState != null && gpioState.getData().length == cmdInfo.data.length) {
                    for (int ix = 0; ix < gpioState.getData().length; ix++) {
                        if (gpioState.getData()[ix] != cmdInfo.data[ix]) {

                            if (LogUtility_qcom.isDebug()) {
                                String debug = "GPIOCallback  GPIO回调= input1" + invert((input1 ? 1 : 0)) + "  input2=" + invert((input2 ? 1 : 0)) + "  input3=" + invert((input3 ? 1 : 0)) + "  input4=" + invert((input4 ? 1 : 0));
                                if (LogUtility_qcom.isDebug()) {
                                    LogUtility_qcom.myLogDebug(tag, debug);
                                }
                            }

                            List<GpioInputState> list = new ArrayList<>();
                            GpioInputState gpioInputState = new GpioInputState("GPIO1", invert((input1 ? 1 : 0)));
                            GpioInputState gpioInputState2 = new GpioInputState("GPIO2", invert((input2 ? 1 : 0)));
                            GpioInputState gpioInputState3 = new GpioInputState("GPIO3", invert((input3 ? 1 : 0)));
                            GpioInputState gpioInputState4 = new GpioInputState("GPIO4", invert((input4 ? 1 : 0)));
                            list.add(gpioInputState);
                            list.add(gpioInputState2);
                            list.add(gpioInputState3);
                            list.add(gpioInputState4);
                            gpioCallback.inputStateCallback(list);
                            // Only one callback is made per report, however many bytes differ.
                            break;
                        }
                    }
                } else {
                    if (LogUtility_qcom.isDebug()) {
                        String debug = "GPIOCallback  GPIO回调  input1=" + invert((input1 ? 1 : 0)) + "  input2=" + invert((input2 ? 1 : 0)) + "  input3=" + invert((input3 ? 1 : 0)) + "  input4=" + invert((input4 ? 1 : 0));
                        if (LogUtility_qcom.isDebug()) {
                            LogUtility_qcom.myLogDebug(tag, debug);
                        }
                    }

                    List<GpioInputState> list = new ArrayList<>();
                    GpioInputState gpioInputState = new GpioInputState("GPIO1", invert((input1 ? 1 : 0)));
                    GpioInputState gpioInputState2 = new GpioInputState("GPIO2", invert((input2 ? 1 : 0)));
                    GpioInputState gpioInputState3 = new GpioInputState("GPIO3", invert((input3 ? 1 : 0)));
                    GpioInputState gpioInputState4 = new GpioInputState("GPIO4", invert((input4 ? 1 : 0)));
                    list.add(gpioInputState);
                    list.add(gpioInputState2);
                    list.add(gpioInputState3);
                    list.add(gpioInputState4);
                    gpioCallback.inputStateCallback(list);
                }

            }
        }

        // The report is stored even when the success bit is clear, so it becomes the baseline for
        // the next comparison. Its frame is null, because needsCache rejects GPIO frames.
        if (gpioState != null) {
            gpioState.setData(cmdInfo.data);
            gpioState.setFrame(cmdInfo.frame);

        } else {
            gpioState = new GpioStateData();
            // The parameter is recorded only when the state is first created.
            gpioState.setParam(cmdInfo.data[0]);
            gpioState.setData(cmdInfo.data);
            gpioState.setFrame(cmdInfo.frame);
        }

    }

    @Override
    public void clear() {
        super.clear();
        // Also drops queued GPIO frames, which the base clear does not touch.
        gpioQueue.clear();
    }

    @Override
    public boolean needsCache(CmdInfo item) {
        // Tag and GPIO frames never enter cmdList, so rebuilding their raw frame is skipped.
        if (item.cmd == 0x83) {
            return false;
        } else if (item.cmd == 0xA2) {
            if (item.param == 0x14) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addCmdList(CmdInfo cmdInfo) {
        if (cmdInfo.cmd == 0x83) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "addCmdList 标签数据");
            }

            if (callback != null) {
                if (parser == null) {
                    // The parser is created on the first tag frame that arrives while a callback
                    // is set.
                    parser = new UrAxTagParser();
                }
                // When parsing yields null, nothing is delivered and the frame is not queued
                // either.
                UHFTAGInfo info = parser.parseTagInfo(cmdInfo.data);
                if (info != null) {
                    callback.callback(info);
                }
            } else {
                tagList.offer(cmdInfo);
            }

            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "addCmdList 增加解析后的标签数据 data=" + StringUtility.bytesHexString(cmdInfo.data));
            }
            return;
        } else if (cmdInfo.cmd == 0xA2) {
            if (cmdInfo.param == 0x14) {  //GPIO值回调
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(tag, "addCmdList gpio数据");
                }
                // With no GPIO callback, the frame is queued undecoded and handleGpio's change
                // detection is skipped.
                if (gpioCallback != null) {
                    handleGpio(cmdInfo);
                } else {
                    gpioQueue.offer(cmdInfo);
                }

                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(tag, "addCmdList 增加解析后的GIPO数据 data=" + StringUtility.bytesHexString(cmdInfo.data));
                }

                return;
            }
        }

        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(tag, "addCmdList 其他命令数据数据");
        }
        // Every other reply, including 0xA2 frames with other parameters, is cached after
        // clearExpired bounds the list.
        clearExpired();
        cmdList.add(cmdInfo);
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(tag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytesHexString(cmdInfo.frame));
        }
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(tag, "tagCmdList.size=" + tagList.size() + "   gpioCmdList.size=" + gpioQueue.size() + "   cmdList.size=" + cmdList.size());
        }
    }

    /**
     * 获取GPIO数据
     */
    public CmdInfo pollGpioCmd() {
        // Non-blocking; returns null when no GPIO frame is queued.
        return gpioQueue.poll();
    }
}
