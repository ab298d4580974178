/**
 * Stand-in for the Facebook Login SDK's FacebookCallback (not available here): how a login ends.
 */
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
