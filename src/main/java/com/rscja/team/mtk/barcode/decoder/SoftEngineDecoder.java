/*
 * Implements BarcodeDecoder on the SoftEngine and ServiceTools library as a lazily created
 * singleton. open starts the service in an app-private directory and registers ScanCallback.
 * startScan and stopScan go through ServiceTools, and results return through ScanCallback, which
 * posts them to a DecodeHandler on the main looper; that handler builds entities for callback. The
 * scanning flag and scanStartTime are shared with ScanCallback, which clears the flag and measures
 * decode time on each event.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dawn.decoderapijni.ServiceTools;
import com.dawn.decoderapijni.SoftEngine;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.concurrent.atomic.AtomicBoolean;

public class SoftEngineDecoder  extends BarcodeDecoder{

	private static SoftEngineDecoder instance = null;

	String tag="DL2DSoftDecoder";
	BarcodeDecoder.DecodeCallback callback = null;
	/**
	 * Set only after ServiceTools accepts startScan, and cleared by ScanCallback on every engine
	 * event, by stopScan and by close.
	 */
	AtomicBoolean scanning=new AtomicBoolean(false);

	 long scanStartTime=System.currentTimeMillis();

	 ScanLed scanLed=null;

	/**
	 * 处理解码回调数据
	 */
	Handler handler= new DecodeHandler(this,Looper.getMainLooper());

	private SoftEngineDecoder() {
	}


	 /**
	  * The text goes into the bundle under msg_str, but DecodeHandler acts on what alone.
	  */
	 final void sendMsg(String data,int what) {
	 	LogUtility_mtk.myLogDebug(tag,"sendMsg  data="+data);
		Message message = new Message();
		Bundle bundle  = new Bundle();
		bundle.putString("msg_str", data);
		message.setData(bundle);
		message.what = what;
		handler.sendMessage(message);
	}

	public static SoftEngineDecoder getInstance() {
		// Created on the first call, under the class lock.
		if (instance == null) {
			synchronized (SoftEngineDecoder.class) {
				if (instance == null) {
					instance = new SoftEngineDecoder();
				}
			}
		}
		return instance;
	}


	
	/** 
	 * 关闭扫描头,释放资源
	 */
	@Override
	public void close() {
		LogUtility_mtk.myLogDebug(tag,"close()");
		ServiceTools.getInstance().deInit();
		super.setOpen(false);
		scanning.set(false);
		if(scanLed!=null) {
			scanLed.free();
		}
	}
	
	/**
	 * 获取解码器版本
	 */
	@Override
	public String getDecoderSVersionInfo() {
		LogUtility_mtk.myLogDebug(tag,"getDecoderSVersionInfo()");
		return SoftEngine.getInstance().getDecodeVersion();
	}


	/**
	 * 打开扫描头
	 */
	@Override
	public boolean open(Context context) {
		// Returns true unless a call throws, whatever startInit reports.
		ServiceTools.getInstance().startInit(context.getDir("nlscan",Context.MODE_PRIVATE).getAbsolutePath());
		LogUtility_mtk.myLogDebug(tag,"open() result="+true);
		super.setOpen(true);
		SoftEngine.getInstance().setScanningCallback(new ScanCallback(this));
		if(scanLed==null) scanLed=ScanLedManage.getInstance().getScanLed();
		if(scanLed!=null) scanLed.init(context);
		return true;
	}

	@Override
	public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback) {
		this.callback = callback;
	}

	/** 
	 * 设置超时时间(s)   
	 * @param timeOut 超时时间
	 * */
	@Override
	public void setTimeOut(int timeOut) {
		LogUtility_mtk.myLogDebug(tag,"setTimeOut()  timeOut="+timeOut);
		// Seconds are turned into milliseconds with no range check, so 5 becomes 5000.
		SoftEngine.getInstance().setScanTimeout(timeOut*1000);
	}

	@Override
	public boolean startScan() {
		// A scan already in progress is only logged, and the start request is still sent.
		if(scanning.get()) LogUtility_mtk.myLogDebug(tag,"startScan()  还在扫描中");

		// Reset before the request so that ScanCallback's decode time covers the whole scan.
		scanStartTime=System.currentTimeMillis();
		boolean result= ServiceTools.getInstance().startScan();
		LogUtility_mtk.myLogDebug(tag,"startScan()  result="+result);
		if(result) scanning.set(true);
		return result;
	}

	@Override
	public void stopScan() {
		LogUtility_mtk.myLogDebug(tag,"stopScan()");
		ServiceTools.getInstance().stopScan();
		// Cleared here whether or not a later engine event arrives.
		scanning.set(false);
	}
}
