package com.rscja.deviceapi.entity;

/**
 * The settings of the system scanner service.
 */
public class ScannerParameterEntity {
}
