package com.rscja.team.mtk.utility;

import com.rscja.team.qcom.utility.LogUtility_qcom;

/**
 * Logging for the mtk team; the same switches and calls as the qcom team's.
 */
public class LogUtility_mtk extends LogUtility_qcom {
}
