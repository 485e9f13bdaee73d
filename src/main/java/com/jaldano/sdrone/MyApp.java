/*
 * Application subclass that sets up, once per process, UI scaling against a 1080×1920 base, the
 * SaveData store under the key "flydv009", and the MXToast helper.
 */
package com.jaldano.sdrone;

import com.UFOApp;
import com.lib.dzlibrary.utils.MXToast;
import com.jaldano.sdrone.utils.SaveData;
import com.jaldano.sdrone.utils.UIUtil;

public class MyApp extends UFOApp {



    @Override
    public void onCreate() {
        super.onCreate();
        /**
         *以如下分辨率为基准进行适配，可根据UI给定的适配分辨率进行修改
         */
        UIUtil.init(this, 1080f, 1920f);
        SaveData.init(this, "flydv009");
        MXToast.initMXToast(this);

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

}
