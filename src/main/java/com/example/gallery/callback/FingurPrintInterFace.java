package com.example.gallery.callback;

/**
 * Receives the fingerprint sensor's messages (errors, help, failures) as text.
 */
public interface FingurPrintInterFace {
    void callback(String message);
}
