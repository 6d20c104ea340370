// Stand-in for androidwm's BuildFinishListener.
package com.watermark.androidwm.listener;

public interface BuildFinishListener<T> {
    void onSuccess(T object);

    void onFailure(String message);
}
