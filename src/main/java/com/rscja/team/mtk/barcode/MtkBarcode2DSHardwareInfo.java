package com.rscja.team.mtk.barcode;

import com.rscja.team.qcom.barcode.QcomBarcode2DSHardwareInfo;

/**
 * The scan engine of an mtk device, published in the same system properties as on qcom.
 */
public class MtkBarcode2DSHardwareInfo extends QcomBarcode2DSHardwareInfo {
}
