/*
 * Callback that receives a header View to update.
 */
package com.belmelio.community.presenter;

import android.view.View;

public interface OnProcessObserverListener {
    void updateObserver(View header);
}
