/*
 * Converts each decode result into a BarcodeEntity for the owning Zebra2DDecoder's decodeCallback,
 * choosing the result by the length argument, and marks the decoder idle again. The reader path
 * uses it directly; the service path uses it through ZebraScannerCallback with a null reader.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.util.Log;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.utility.LogUtility_mtk;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.Arrays;

class ZebraDecodeCallback implements BarCodeReader.DecodeCallback
{
    final Zebra2DDecoder decoder;

    ZebraDecodeCallback( Zebra2DDecoder decoder )
    {
        this.decoder = decoder;
    }

    @Override
    public void onDecodeComplete(int symbology, int length, byte[] barcodeData, BarCodeReader reader){
    	Log.e(Zebra2DDecoder.TAG, "ZebraDecodeCallback-----onDecodeComplete---length ="+length+",symbology=" + symbology);
		 LogUtility_mtk.myLogDebug( Zebra2DDecoder.TAG, "onDecodeComplete()" );
		// Idle is restored before any branch, so a result of any kind, even one reaching no
		// listener, lets startScan's reader branch run again.
		decoder.isIdle.set(true);
		// -3 is only logged; no entity is delivered.
		if (length == -3) {
			LogUtility_mtk.myLogDebug( Zebra2DDecoder.TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT " );
		} else if (decoder.decodeCallback != null) {
			int time = (int)(System.currentTimeMillis() - decoder.startTime);
			// For a positive length, only the first length bytes are kept, so trailing buffer
			// bytes are dropped. The text uses the platform default charset, the LED blinks, and
			// result code 1 is sent. A length of 0 sends code 0, -1 sends -1, and any other
			// negative length sends -2, each with the elapsed time.
			if (length >0) {
				byte[] data = Arrays.copyOf(barcodeData, length);
				if(LogUtility_mtk.isDebug()) {
					LogUtility_mtk.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete success decodeTime=" + time+" symbology="+symbology);
					LogUtility_mtk.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete success barcodeData="+new String(data));
				}
				if(decoder.scanLed!=null) {
					decoder.scanLed.blink();
				}
				BarcodeEntity entity=new BarcodeEntity();
				entity.setBarcodeBytesData( data );
				entity.setBarcodeData( new String( data, 0, data.length ) );
				entity.setDecodeTime( time );
				entity.setResultCode( 1 );
				entity.setBarcodeSymbology(symbology);
				decoder.decodeCallback.onDecodeComplete( entity );
			} else if (length == 0) {
				LogUtility_mtk.myLogDebug( Zebra2DDecoder.TAG, "onDecodeComplete timeout decodeTime=" + time+" symbology="+symbology );
				decoder.decodeCallback.onDecodeComplete( new BarcodeEntity(0,time));
			} else if (length == -1) {
				LogUtility_mtk.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete cancel decodeTime=" + time+" symbology="+symbology);
				decoder.decodeCallback.onDecodeComplete( new BarcodeEntity(-1,time));
			}else{
				LogUtility_mtk.myLogDebug( Zebra2DDecoder.TAG, "onDecodeComplete faile decodeTime=" + time+" symbology="+symbology );
				decoder.decodeCallback.onDecodeComplete( new BarcodeEntity(-2,time));
			}
		} else {
			LogUtility_mtk.myLogDebug( Zebra2DDecoder.TAG, "onDecodeComplete == null" );
		}
    }

	/**
	 * Events from the reader are ignored.
	 */
	@Override
	public void onEvent(int event, int length, byte[] eventData, BarCodeReader reader) {
		
	}

}
