/*
 * Declares an empty abstract base that inherits observer support from java.util.Observable.
 */
package com.rscja.team.qcom.socket;

import java.util.Observable;

public abstract class SocketBase extends Observable {
}
