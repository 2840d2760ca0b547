// Stand-in for IHumanCallback of the PelriVo Human SDK (no public artifact; only a slice of the
// SDK is in the tree): the callback the Authenticator answers with.
package com.pelrivo.humansdk;

public interface IHumanCallback {
    interface StringCallback {
        void onComplete(String result);
    }
}
