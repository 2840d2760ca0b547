// Stand-in for ScriptRunner of the PelriVo Human SDK (its 3-D viewer is an outside renderer with
// no public artifact; only a slice of the SDK is in the tree). There is no viewer page to run
// the commands in, so each script is dropped and a callback, if given, gets "null", what a page
// answers for a script that returns nothing.
package com.pelrivo.humansdk;

import android.webkit.ValueCallback;

final class ScriptRunner {
    private ScriptRunner() {
    }

    static void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue("null");
        }
    }
}
