/*
 * Package-private ISystemInterfaces implementation whose constructor accepts a context but keeps
 * nothing from it.
 */
package com.rscja.team.qcom.system;

import android.content.Context;

import com.rscja.system.ISystemInterfaces;

class SystemBase implements ISystemInterfaces {

    public SystemBase(Context context) {
    }

}
