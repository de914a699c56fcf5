package com.rscja.team.mtk.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.UHFUartInventoryBase;

/**
 * The mtk backend of the UART reader; the driver calls and the inventory are the qcom base's.
 */
public class RFIDWithUHFUARTImpl extends UHFUartInventoryBase {

    protected RFIDWithUHFUARTImpl() throws ConfigurationException {
    }
}
