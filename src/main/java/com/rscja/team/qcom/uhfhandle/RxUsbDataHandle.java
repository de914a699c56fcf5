/*
 * Routes frames decoded by UHFDataHandleBase.parseData. Command 0xEC frames carry tag reads. When
 * an inventory callback is set, they are parsed into tag records and delivered straight away;
 * otherwise they are queued in tagList. Every other command is cached in the shared cmdList, after
 * expired entries are purged, until a caller takes it with pollCmdByCode or pollCmds.
 */
package com.rscja.team.qcom.uhfhandle;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.UHFProtocolParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.List;

public class RxUsbDataHandle extends UHFDataHandleBase {
    String tag = "UHFRxUsbDataHandle";
    @Override
    public boolean needsCache(CmdInfo item) {
        // Only 0xEC tag frames skip rebuilding the raw frame, since they never enter cmdList.
        if (item.cmd != 0xEC){
            return true;
        }
        return  false;
    }


    @Override
    public void addCmdList(CmdInfo cmdInfo) {
        if (cmdInfo.cmd == 0xEC) {
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "addCmdList 标签数据");
            }

            if (callback != null) {
                if (parser == null) {
                    parser = new UHFProtocolParser();
                }
                List<UHFTAGInfo> list = parser.parseReadTagDataEPC_TID_USER(cmdInfo.data);
                if (list != null && list.size() > 0) {
                    for (int ix = 0; ix < list.size(); ix++) {
                        callback.callback(list.get(ix));
                    }
                }
            } else {
                tagList.offer(cmdInfo);
            }

            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "addCmdList 增加解析后的标签数据 data=" + StringUtility.bytesHexString(cmdInfo.data));
            }
            return;
        }

        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(tag, "addCmdList 其他命令数据数据");
        }
        clearExpired();
        cmdList.add(cmdInfo);

        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(tag, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytesHexString(cmdInfo.frame));
        }

    }

    /**
     * Returns the first cached reply with this command under any parameter, or null. pollCmds
     * removes every match, so any later matches are not kept.
     */
    public CmdInfo pollCmdByCode(int cmd) {
        List<CmdInfo> list = pollCmds(cmd, -1);
        if (list != null) {
            return list.get(0);
        }
        return null;
    }

    private UHFProtocolParser parser = null;
}
