// Stand-in for the ESB host's API: reads a message's JSON payload with Jackson.
package org.adroitlogic.ultraesb.api;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONSupport {

    public <T> T convertToTypedJSON(Message msg, Class<T> type) throws Exception {
        return msg.getCurrentPayload() == null ? null : new ObjectMapper().readValue(msg.getCurrentPayload(), type);
    }
}
