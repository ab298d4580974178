/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package com.ok.network.common;

/**
 * A callback with no arguments, used to tell a screen that something happened.
 */
public interface SimpleListener {
    void onAction();
}
