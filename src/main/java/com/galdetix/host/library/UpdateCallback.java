/*
 * Callback with one method for a successful update and one for a failed one.
 */
package com.galdetix.host.library;

public interface UpdateCallback {
    void onUpdateSuccess();
    void onUpdateFailed();
}
