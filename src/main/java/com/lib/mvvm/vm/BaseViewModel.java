/*
 * Keeps one LiveData per string key, made on first use by either getResult or dispatchResult, so a
 * view may observe a key before or after any value is sent.
 */
package com.lib.mvvm.vm;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewModel that hands each result to the view under a key: the view observes getResult(key).
 */
public class BaseViewModel extends ViewModel {
    private final Map<String, MutableLiveData<Object>> results = new HashMap<>();

    public synchronized LiveData<Object> getResult(String key) {
        return result(key);
    }

    protected void dispatchResult(String key, Object value) {
        // On the main thread setValue delivers at once; from other threads postValue hands the
        // value over, and posts made before delivery collapse to the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result(key).setValue(value);
        } else {
            result(key).postValue(value);
        }
    }

    private synchronized MutableLiveData<Object> result(String key) {
        MutableLiveData<Object> data = results.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            results.put(key, data);
        }
        return data;
    }
}
