/**
 * Stand-in for the Facebook SDK's GraphResponse (not available here). It carries nothing: the
 * answer of a request reaches its callback as the JSONObject beside it.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
