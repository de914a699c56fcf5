package com.datalogic.iptech.evl;

/**
 * Stand-in for the Datalogic EVL engine SDK's observer (the engine can't be had here): told when
 * a result or an event is ready to be taken from its manager.
 */
public interface IEvlObserver {
    int NOTIFY_RESULT = 1;
    int NOTIFY_EVENT = 2;

    void onEvlNotify(int notifyType);
}
