/*
 * Callbacks by which ServerRequest reports each request's outcome, tagged with its request key.
 */
package com.normera.snapp.ar.mkaps.Activity.ConnectionHandler;

public interface ServerRequestDelegate {
    public void onServerRequestSuccess(String response, String requestKey);
    public void onServerRequestFailed(String requestKey);
}
