/*
 * Declares six server status values as a plain enum with no behavior.
 */
package com.app.lynkbey.tcp.Server;

public enum  ServerStatus {
    OPENSUCESS,
    SUCESS,
    WAIT,
    OPENFAIDED,
    CANCEL,
    ISUSE
}
