/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.solnovik;

public interface ScoreCallback {
}
