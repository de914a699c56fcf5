package com.rscja.cwq.decodeapi;

/**
 * Stand-in for the CW decoder SDK's factory (the engine can't be had here).
 */
public class DecoderFactory {
    private static final DecoderFactory instance = new DecoderFactory();
    private final Decoder decoder = new Decoder();

    public static DecoderFactory getInstance() {
        return instance;
    }

    public Decoder getBarcodeDecoder() {
        return decoder;
    }
}
