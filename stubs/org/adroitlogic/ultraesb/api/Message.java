// Stand-in for the ESB host's API: one HTTP request, as the sequence sees it.
package org.adroitlogic.ultraesb.api;

import java.util.Map;

public class Message {

    private final String method;
    private final String destinationURL;
    private final Map<String, String> transportHeaders;
    private String currentPayload;

    public Message(String method, String destinationURL, Map<String, String> transportHeaders, String currentPayload) {
        this.method = method;
        this.destinationURL = destinationURL;
        this.transportHeaders = transportHeaders;
        this.currentPayload = currentPayload;
    }

    public String getStringMessageProperty(String name) {
        return "ultra.http.method".equals(name) ? method : null;
    }

    public String getDestinationURL() {
        return destinationURL;
    }

    public Map<String, String> getTransportHeaders() {
        return transportHeaders;
    }

    public String getCurrentPayload() {
        return currentPayload;
    }

    public void setCurrentPayload(String currentPayload) {
        this.currentPayload = currentPayload;
    }
}
