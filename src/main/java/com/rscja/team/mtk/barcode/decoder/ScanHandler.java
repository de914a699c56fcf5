/*
 * Turns messages from a barcode decoder, handled on the given looper's thread, into BarcodeEntity
 * callbacks. Each handler is bound to one owner: the Idata2DSoftDecoder constructor leaves
 * mobyDecoder null, the MobyDataDecoder constructor leaves decoder null, and handleMessage
 * branches on mobyDecoder. For the soft decoder, a result message marks the owner idle, calls
 * removeTimeOutMessages and reports success or failure, while a timeout message stops the scan.
 * For the Moby decoder, messages drain the EVL event or result queue or report a timeout, reading
 * and writing owner fields such as decodeStartTime, lastEvent and decodeCallback.
 */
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

    /**
     * Set only by the Idata2DSoftDecoder constructor; null when this handler was built for a
     * MobyDataDecoder.
     */
    final Idata2DSoftDecoder decoder;
    final MobyDataDecoder mobyDecoder;

    public ScanHandler(Idata2DSoftDecoder decoder, Looper looper) {
        super(looper);
        this.decoder = decoder;
        this.mobyDecoder = null;
    }

   public ScanHandler (MobyDataDecoder mobyDecoder, Looper looper) {
      super(looper);
      decoder = null;
      this.mobyDecoder = mobyDecoder;
   }

    @Override
    public void handleMessage(Message msg) {
        // This check must come first: on the Moby path decoder is null, so the timing code below
        // would throw a NullPointerException.
        if (mobyDecoder != null) {
            handleMobyMessage(msg);
            return;
        }
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds since the owner stored decodeStartTime, e.g. start 1000 and end
        // 1350 give 350. It is computed for every message, timeouts included.
        int decodeTime = (int) (endTime - decoder.decodeStartTime);
        if (LogUtility_mtk.isDebug()) {
            LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage StartTime" + decoder.decodeStartTime + "  endTime=" + endTime + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
        }
        switch (msg.what) {
            // decode result
            case 4080:
                decoder.isIdle.set(true);
                decoder.removeTimeOutMessages();
                // arg1 carries the decoded length, and zero or a negative value takes the failure
                // branch.
                if (msg.arg1 > 0) {

                    byte decodeData[] = (byte[]) msg.obj;
                    // Keeps only the first arg1 bytes of obj, so with arg1 = 12 a larger buffer is
                    // cut to 12 bytes. A shorter array would be padded with zero bytes by copyOf.
                    decodeData = Arrays.copyOf(decodeData, msg.arg1);
                    int symbology = msg.arg2;
                    if (LogUtility_mtk.isDebug()) {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage decode success dataLen=" + msg.arg1 + "  symbology=" + symbology + "  data=" + new String(decodeData));
                    }
                    if (decoder.decodeCallback != null) {

                        if (decoder.scanLed != null)
                            decoder.scanLed.blink();

                        BarcodeEntity entity = new BarcodeEntity();
                        entity.setBarcodeBytesData(decodeData);
                        // The text is decoded with the platform default charset.
                        entity.setBarcodeData(new String(decodeData, 0, decodeData.length));
                        entity.setDecodeTime(decodeTime);
                        // Code 1 marks success. The failure branch below builds its entity with -2
                        // and the same decodeTime.
                        entity.setResultCode(1);
                        entity.setBarcodeSymbology(symbology);
                        decoder.decodeCallback.onDecodeComplete(entity);

                    } else {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "scanCallbackListener == null");
                    }
                } else {
                    LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage decode fail ");

                    if (decoder.decodeCallback != null) {
                        BarcodeEntity entity = new BarcodeEntity(-2, decodeTime);
                        decoder.decodeCallback.onDecodeComplete(entity);
                    } else {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "scanCallbackListener == null");
                    }
                }
                break;
            // decode timeout
            case 4081:
                LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                // On this path a timeout only calls stopScan. No callback is sent from this
                // branch.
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
         // Drains the EVL event queue, polling GetEvent until it returns 0.
         case 1:
            try {
               EvlEventManager eventManager = decoder.eventManager;

               while (true) {
                  int event = eventManager.GetEvent();
                  if (event == 0) {
                     break;
                  }

                  LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager Event received: " + event);
                  // Event 14 is only logged as a hardware failure and never stored. Any other
                  // event overwrites lastEvent.
                  if (event == 14) {
                     LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager Hardware failure");
                  } else {
                     LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager lastEvent=" + decoder.lastEvent);
                     decoder.lastEvent = event;
                  }

                  // Read again on each pass, so a manager replaced on the owner is used for the
                  // next GetEvent.
                  eventManager = decoder.eventManager;
               }
            } catch (EVLException ex) {
               LogUtility_mtk.myLogErr(MobyDataDecoder.TAG, "handleMessage ==>evEventManager   EVLException  ex=" + ex.toString());
            }
            break;
         case MobyDataDecoder.DECODE_COMPLETE:
            LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage DECODE_COMPLETE ");
            // Cancels the timeout before any result is read.
            decoder.cancelTimeout();

            try {
               EvlResultManager results = decoder.resultManager;

               while (true) {
                  EvlResult result = results.GetResult();
                  // A null result ends the drain. Each earlier result has already had its own
                  // callback.
                  if (result == null) {
                     return ;
                  }

                  // Only the first stringLength bytes become text, while setBarcodeBytesData below
                  // receives the whole stringValue array.
                  String barcode = new String(result.stringValue, 0, result.stringLength);
                  LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage DECODE_COMPLETE barcode=" + barcode);
                  if (decoder.decodeCallback != null) {
                     // Measured separately for each result, so later results in one drain can
                     // report a larger time.
                     int decodeTime = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
                     if (decoder.scanLed != null) {
                        decoder.scanLed.blink();
                     }

                     BarcodeEntity entity = new BarcodeEntity();
                     entity.setBarcodeBytesData(result.stringValue);
                     entity.setBarcodeData(barcode);
                     entity.setDecodeTime(decodeTime);
                     entity.setResultCode(1);
                     entity.setBarcodeSymbology(result.symbology);
                     decoder.decodeCallback.onDecodeComplete(entity);
                  } else {
                     LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "scanCallbackListener == null");
                  }

                  // Read again like eventManager above, so the next GetResult uses the owner's
                  // current manager.
                  results = decoder.resultManager;
               }
            } catch (EVLException ex) {
               ex.printStackTrace();
            }
            break;
         // Unlike the soft decoder's timeout, this reports an entity with result code 0 and does
         // not call stopScan here.
         case MobyDataDecoder.DECODE_TIMEOUT:
            LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "handleMessage timeout ");

            if (decoder.decodeCallback != null) {
               int decodeTime = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
               BarcodeEntity entity = new BarcodeEntity(0, decodeTime);
               decoder.decodeCallback.onDecodeComplete(entity);
            } else {
               LogUtility_mtk.myLogDebug(MobyDataDecoder.TAG, "scanCallbackListener == null");
            }
      }

   }
}
