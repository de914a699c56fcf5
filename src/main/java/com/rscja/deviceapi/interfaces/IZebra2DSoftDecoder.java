/*
 * Declares no methods, so it serves only as a type for implementers to name.
 */
package com.rscja.deviceapi.interfaces;

public interface IZebra2DSoftDecoder {
}
