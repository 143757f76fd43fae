/*
 * Contract for a command channel: open a client to an address and port, send commands with
 * variable parameters, close it.
 */
package com.jieli.lib.stream.interfaces;

/**
 * CTP 命令通道
 */
public interface ICommandApi {
    void createClient(String targetIp, int targetPort);

    void closeClient();

    void sendCommand(String ctpId, String commandCode, String... params);
}
