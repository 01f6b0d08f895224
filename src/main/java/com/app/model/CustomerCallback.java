package com.app.model;

public interface CustomerCallback {
    void onResult(boolean agreed);
}
