/*
 * Turns the messages that SoftEngineDecoder posts on the main looper into BarcodeEntity results
 * for its callback. ScanCallback sends what 1 with a bundle holding the aim id, the raw bytes and
 * the decode time. sendMsg sends other codes with only a text string, which is not read here. Each
 * code other than 1 becomes an entity whose error code is the message code, paired with a fixed
 * result code. Nothing is built when the owner's callback is null.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.barcode.symbol.SymbologyMapper;
import com.rscja.team.mtk.utility.LogUtility_mtk;

 class DecodeHandler extends Handler {

    final SoftEngineDecoder owner;

    DecodeHandler(SoftEngineDecoder owner, Looper looper) {
       super(looper);
        this.owner=owner;
     }

	@Override
	public void handleMessage(Message msg) {
		BarcodeEntity entity=null;
		switch (msg.what) {
		    case 0:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(0);
					entity.setResultCode(-2);
				}else{
					return;
				}
				break;
			case 1:
				// These are the keys ScanCallback fills, and the bytes are turned into text with
				// the platform default charset.
				byte[] msgBytes=msg.getData().getByteArray("msgBytes");
				String aimId=msg.getData().getString("aimId");
				int decodeTime=msg.getData().getInt("decodeTime");
				String barcodeValue=new String(msgBytes);

				LogUtility_mtk.myLogDebug(owner.tag,"aimId:"+aimId+" data:"+barcodeValue);
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setResultCode(1);//设置条码解码结果
					entity.setBarcodeData(barcodeValue);
					entity.setBarcodeBytesData(msgBytes);
					// The aim id is mapped to a symbology code, and that code then supplies the
					// barcode name.
					int codeId=SymbologyMapper.getInstance().getSymbologyByAimId(aimId);
					entity.setBarcodeSymbology(codeId);//设置条码类型
					entity.setBarcodeName(BarcodeSymbolUtility.getInstance().getBarcodeName(entity.getBarcodeSymbology()));
					entity.setAimId(aimId);
					entity.setDecodeTime(decodeTime);
					owner.callback.onDecodeComplete(entity);
				}
				// Returns instead of breaking, because the callback has already been called above.
				return;
			case 2:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(2);
					entity.setResultCode(-1);
				}else{
					return;
				}
				break;
			case 3:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(3);
					entity.setResultCode(-2);
				}else{
					return;
				}
				break;
			case 4:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(4);
					entity.setResultCode(0);
				}else{
					return;
				}
				break;
			case 5:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(5);
					entity.setResultCode(-2);
				}else{
					return;
				}
				break;
			case 6:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(6);
					entity.setResultCode(-2);
				}else{
					return;
				}
				break;
			// Covers 7 (bad data from ScanCallback) and other engine events. It calls the
			// callback here because entity stays null when there is no callback.
			default:
				if(owner.callback!=null){
					entity=new BarcodeEntity();
					entity.setErrCode(msg.what);
					entity.setResultCode(-2);
					owner.callback.onDecodeComplete(entity);
				}
				return;
		}
		// Only cases that break reach this line, and each of them built an entity when the
		// callback was set and returned when it was not, so entity is not null here.
		owner.callback.onDecodeComplete(entity);
	}

  }
