package com.cyvaren.batakplus;

/**
 * Callback reporting either success or cancellation of an operation.
 */
public interface SuccessListener {
    void onSuccess();

    void onCancel();
}
