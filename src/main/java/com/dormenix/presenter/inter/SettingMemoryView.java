package com.dormenix.presenter.inter;

import android.content.Context;

public interface SettingMemoryView {
    /**
     * error 0 ok, 3 no card, 16 wrong card; space is the used percent, totalSpace in GB.
     */
    void getSDSpaceCallBack(int error, double space, double totalSpace);

    Context getMyContext();
}
