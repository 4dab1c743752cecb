package com.drateria.util;

/**
 * Listener type taken by TimerController.
 */
public interface ClientCallback {
}
