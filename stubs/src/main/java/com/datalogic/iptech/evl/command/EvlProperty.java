package com.datalogic.iptech.evl.command;

/**
 * Stand-in for the Datalogic EVL engine SDK's property (the engine can't be had here).
 */
public class EvlProperty {
    private final int id;

    public EvlProperty(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EvlProperty " + id + " = SIM-1.0";
    }
}
