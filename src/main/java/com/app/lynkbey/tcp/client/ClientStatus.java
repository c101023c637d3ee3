/*
 * Lists five client status values; ClientHandler posts some of them as Message.obj.
 */
package com.app.lynkbey.tcp.client;

public enum ClientStatus {
    ATIVESUCESS,
    WAIT,
    CLIENTFAIDED,
    CLIENTSUCESS,
    READSUCESS
}
