package com.ti.dvt.httpcgiconnection;

public class HttpCGIConnectionManager {
    public static HttpCGIConnectionManager get() {
        // TODO
        return null;
    }
    public void setState(HttpCGIConnectionState state) {
        // TODO
        
    }
    public String getHTTPConnectionAddress() {
        // TODO
        return null;
    }
    public void setHTTPConnectionAddress(String address) {
        // TODO
        
    }
}
