package com.ti.dvt.httpcgiconnection;

public class HttpCGIConnection {
    public HttpCGIConnection() {
    }
    public void testConnection() {
        // TODO
        
    }
}
