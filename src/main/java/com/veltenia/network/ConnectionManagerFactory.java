package com.veltenia.network;

import org.apache.http.conn.ClientConnectionManager;

/**
 * Creates the connection manager that each new HttpClientWrapper builds its client on.
 */
public interface ConnectionManagerFactory {

	ClientConnectionManager createConnectionManager();
}
