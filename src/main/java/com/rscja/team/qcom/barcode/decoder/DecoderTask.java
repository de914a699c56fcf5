/*
 * Declares an empty package-private abstract class that has no fields or methods.
 */
package com.rscja.team.qcom.barcode.decoder;

abstract class DecoderTask {
}
