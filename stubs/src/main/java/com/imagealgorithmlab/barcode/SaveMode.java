package com.imagealgorithmlab.barcode;

/**
 * Stand-in for the CoAsia engine SDK's image save modes (the engine can't be had here).
 */
public enum SaveMode {
    NOTSAVE, SAVEPREVIEWLASTBMP, SAVEDECODESUCCESSLASTBMP, SAVEPREVIEWALLBMP, SAVEDECODESUCCESSALLBMP
}
