// Stand-in for AppsFlyerLVL of AppsFlyer's licence-verification add-on (com.appsflyer:lvl is not
// served here). The served AppsFlyer SDK links to it when it starts, and the JVM under Robolectric
// refuses to load that SDK code without it. With no licence server on this machine, every check
// is refused.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("No licence server"));
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }
}
