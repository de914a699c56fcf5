/*
 * Exposes the system interface by passing an Android context to SystemBase's constructor.
 */
package com.rscja.team.qcom.system;

import android.content.Context;

public class QcomSystem extends SystemBase {
    public QcomSystem(Context context) {
        super(context);
    }
}
