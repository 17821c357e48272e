// Stand-in for the JD Kepler SDK (com.kepler.jd), written for this project: the answer to
// KeplerApiManager.asyncInitSdk.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
