/*
 * Wraps another SocketFactory and passes each socket it creates, through all five createSocket
 * overloads, to configureSocket before returning it. As a result, every socket is registered for
 * TrafficStats accounting under one fixed tag.
 */
package com.allalin.articlelibrary.kits.http;

import android.net.TrafficStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public class TWXSocketFactory extends SocketFactory {

    /**
     * Does the actual socket creation; this class only adds tagging on top.
     */
    private final SocketFactory delegate;

    public TWXSocketFactory(SocketFactory delegate) {
        this.delegate = delegate;
    }//end_constructor

    @Override
    public Socket createSocket() throws IOException {
        return configureSocket(delegate.createSocket());
    }//end_createSocket

    @Override
    public Socket createSocket(String host, int port)
            throws IOException {
        return configureSocket(delegate.createSocket(host, port));
    }//end_createSocket

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress localHost, int localPort)
            throws IOException {
        return configureSocket(
                delegate.createSocket(host, port, localHost, localPort));
    }//end_createSocket

    @Override
    public Socket createSocket(InetAddress host, int port)
            throws IOException {
        return configureSocket(delegate.createSocket(host, port));
    }//end_createSocket

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort)
            throws IOException {
        return configureSocket(
                delegate.createSocket(address, port, localAddress, localPort));
    }//end_createSocket

    // Tags the socket for TrafficStats accounting.
    private Socket configureSocket(Socket socket) throws IOException {
        // tagSocket applies the calling thread's current tag, so setting 200 first makes every
        // socket from this factory count under 200. The thread keeps that tag afterwards,
        // replacing any tag set on it earlier.
        TrafficStats.setThreadStatsTag(200);
        TrafficStats.tagSocket(socket);
        return socket;
    }//end_configureSocket

}//end_class
