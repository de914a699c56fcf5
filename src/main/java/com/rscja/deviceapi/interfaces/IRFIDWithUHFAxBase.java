package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.enums.AntennaEnum;

import java.util.List;

public interface IRFIDWithUHFAxBase {
	/**
	 * 获取每根天线功率。
	 */
	List getAntennaPower();

	/**
	 * 设置指定天线的功率。
	 * @param antenna 天线
	 * @param power 功率
	 * @return 设置结果
	 */
	boolean setAntennaPower(AntennaEnum antenna, int power);

	/**
	 * 设置每根天线的工作时长
	 * @param antenna 天线
	 * @param workTime 工作时长
	 * @return bool 设置结果
	 */
	boolean setAntennaWorkTime(AntennaEnum antenna,int workTime);


	/**
	 * 获取每根天线的工作时长
	 * @param antenna 天线
	 * @return int 工作时长
	 */
	int getAntennaWorkTime(AntennaEnum antenna);


	/**
	 * Returns a raw List whose element type this interface does not fix.
	 */
	List  getANT();

	/**
	 * The parameter is a raw List even though it is named AntennaEnum.
	 */
	boolean  setANT(List AntennaEnum);
}
