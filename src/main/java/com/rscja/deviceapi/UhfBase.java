package com.rscja.deviceapi;

/**
 * The base of the UHF readers.
 */
public abstract class UhfBase {
}
