package com.rscja.system;

/**
 * The device system functions of a platform (see team/qcom/system/QcomSystem).
 */
public interface ISystemInterfaces {
}
