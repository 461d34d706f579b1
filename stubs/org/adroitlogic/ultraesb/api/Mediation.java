// Stand-in for the ESB host's API: what a sequence may ask of the host for one request.
package org.adroitlogic.ultraesb.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import com.sun.net.httpserver.HttpExchange;

public class Mediation {

    private final DataSource dataSource;
    private final HttpExchange exchange;

    public Mediation(DataSource dataSource, HttpExchange exchange) {
        this.dataSource = dataSource;
        this.exchange = exchange;
    }

    public DataSource getDataSource(String name) {
        return "dataSource".equals(name) ? dataSource : null;
    }

    public JSONSupport getJSONSupport() {
        return new JSONSupport();
    }

    public void setPayloadFromString(Message msg, String payload) {
        msg.setCurrentPayload(payload);
    }

    public void sendResponse(Message msg, int status) throws IOException {
        msg.getTransportHeaders().forEach(exchange.getResponseHeaders()::set);
        String payload = status == 204 ? null : msg.getCurrentPayload();
        byte[] body = payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
