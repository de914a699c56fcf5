package com.rscja.team.mtk.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.utils.EVLException;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.Arrays;

/**
 * The handler of Idata2DSoftDecoder, or of MobyDataDecoder: one of the two owners is set, and its
 * messages are handled below.
 */
class ScanHandler extends Handler {

    final Idata2DSoftDecoder decoder;
    final MobyDataDecoder mobyDecoder;

    public ScanHandler(Idata2DSoftDecoder decoder, Looper looper) {
        super(looper);
        this.decoder = decoder;
        this.mobyDecoder = null;
    }

   /**
    * Runs on the looper given by MobyDataDecoder.open and reads the decoder's package fields
    * directly.
    */
   public ScanHandler (MobyDataDecoder mm, Looper looper) {
      super(looper);
      decoder = null;
      mobyDecoder = mm;
   }

    @Override
    public void handleMessage(Message msg) {
        if (mobyDecoder != null) {
            handleMobyMessage(msg);
            return;
        }
        long l = System.currentTimeMillis();
        int decodeTime = (int) (l - decoder.decodeStartTime);
        if (LogUtility_mtk.isDebug()) {
            LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage StartTime" + decoder.decodeStartTime + "  endTime=" + l + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
        }
        switch (msg.what) {
            // decode result
            case 4080:
                decoder.isIdle.set(true);
                decoder.removeTimeOutMessages2();
                if (msg.arg1 > 0) {

                    byte decodeData[] = (byte[]) msg.obj;
                    decodeData = Arrays.copyOf(decodeData, msg.arg1);
                    int symbology = msg.arg2;
                    if (LogUtility_mtk.isDebug()) {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage decode success dataLen=" + msg.arg1 + "  symbology=" + symbology + "  data=" + new String(decodeData));
                    }
                    if (decoder.decodeCallback != null) {

                        if (decoder.scanLed != null)
                            decoder.scanLed.blink();

                        BarcodeEntity _DataResult = new BarcodeEntity();
                        _DataResult.setBarcodeBytesData(decodeData);
                        _DataResult.setBarcodeData(new String(decodeData, 0, decodeData.length));
                        _DataResult.setDecodeTime(decodeTime);
                        _DataResult.setResultCode(1);
                        _DataResult.setBarcodeSymbology(symbology);
                        decoder.decodeCallback.onDecodeComplete(_DataResult);

                    } else {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "scanCallbackListener == null");
                    }
                } else {
                    LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage decode fail ");

                    if (decoder.decodeCallback != null) {
                        BarcodeEntity _DataResult = new BarcodeEntity(-2, decodeTime);
                        decoder.decodeCallback.onDecodeComplete(_DataResult);
                    } else {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "scanCallbackListener == null");
                    }
                }
                break;
            // decode timeout
            case 4081:
                LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                decoder.stopScan();
                break;
        }
    }


   /**
    * MobyDataDecoder's messages.
    */
   private void handleMobyMessage (Message msg) {
      final MobyDataDecoder decoder = mobyDecoder;
      switch (msg.what) {
         case 1:
            try {
               EvlEventManager e = decoder.eventManager;

               // Drains events until GetEvent returns 0.
               while (true) {
                  int eo_evt = e.GetEvent();
                  if (eo_evt == 0) {
                     break;
                  }

                  LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager Event received: " + eo_evt);
                  // Event 14 is only logged and leaves lastEvent unchanged. Every other event is
                  // stored.
                  if ((long) eo_evt == 14L) {
                     LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager Hardware failure");
                  } else {
                     LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager lastEvent=" + decoder.lastEvent);
                     if (eo_evt == 18 && decoder.lastEvent == 18) {
                        ;
                     }

                     decoder.lastEvent = eo_evt;
                  }

                  // The manager is re-read on each pass, so the loop uses whatever the decoder
                  // currently holds.
                  e = decoder.eventManager;
               }
            } catch (EVLException ex) {
               LogUtility_mtk.myLogErr(MobyDataDecoder.TAG, "handleMessage ==>evEventManager   EVLException  ex=" + ex.toString());
            }
            break;
         case MobyDataDecoder.DECODE_COMPLETE:
            LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage DECODE_COMPLETE ");
            // The timeout is cancelled before results are read, so a decode is not followed by a
            // timeout report.
            decoder.cancelTimeout();

            try {
               EvlResultManager barcode = decoder.resultManager;

               while (true) {
                  EvlResult nDecodeTime = barcode.GetResult();
                  if (nDecodeTime == null) {
                     // Returns from handleMessage once no result is left. Every pending result is
                     // delivered in one message.
                     return ;
                  }

                  // Only the first stringLength bytes form the text, decoded with the platform
                  // default charset. The bytes field below gets the whole array.
                  String vData = new String(nDecodeTime.stringValue, 0, nDecodeTime.stringLength);
                  LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage DECODE_COMPLETE barcode=" + vData);
                  if (decoder.decodeCallback != null) {
                     // Milliseconds since startScan. For example, a start at 1000 and a result at
                     // 1350 give 350.
                     int nDecodeTime1 = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
                     // The LED blinks only when a callback is set. Without a callback, results are
                     // still taken and dropped.
                     if (decoder.scanLed != null) {
                        decoder.scanLed.blink();
                     }

                     BarcodeEntity vData1 = new BarcodeEntity();
                     vData1.setBarcodeBytesData(nDecodeTime.stringValue);
                     vData1.setBarcodeData(vData);
                     vData1.setDecodeTime(nDecodeTime1);
                     // Result code 1 marks a decoded barcode.
                     vData1.setResultCode(1);
                     vData1.setBarcodeSymbology(nDecodeTime.symbology);
                     decoder.decodeCallback.onDecodeComplete(vData1);
                  } else {
                     LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "scanCallbackListener == null");
                  }

                  barcode = decoder.resultManager;
               }
            } catch (EVLException ex) {
               ex.printStackTrace();
            }
            break;
         case MobyDataDecoder.DECODE_TIMEOUT:
            LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage timeout ");

            // Sent timeoutMillis after a successful PhaseOn unless a result or stopScan cancels it
            // first.
            if (decoder.decodeCallback != null) {
               int nDecodeTime2 = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
               BarcodeEntity vData2 = new BarcodeEntity(0, nDecodeTime2);
               decoder.decodeCallback.onDecodeComplete(vData2);
            } else {
               LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "scanCallbackListener == null");
            }
      }

   }
}
