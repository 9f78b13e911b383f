package com.ti.dvt.httpcgiconnection;

public interface HttpCGIConnectionState {
    String getHTTPConnectionAddress();
    void setHTTPConnectionAddress(String sHTTPConnectionAddress);
}
