// Stand-in for the ESB host: serves /service/userutil over HTTP and runs the sequence for each request.
package org.adroitlogic.ultraesb;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.adroitlogic.ultraesb.api.Configuration;
import org.adroitlogic.ultraesb.api.JavaClassSequence;
import org.adroitlogic.ultraesb.api.Mediation;
import org.adroitlogic.ultraesb.api.Message;
import org.ixronia.ultraesb.UserJsonSequence;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

import com.sun.net.httpserver.HttpServer;

public class Host {

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("port", 8280),
                new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).addScript("schema.sql").build());
    }

    public static HttpServer start(int port, DataSource dataSource) throws IOException {
        JavaClassSequence sequence = new UserJsonSequence();
        sequence.init(new Configuration());
        Runtime.getRuntime().addShutdownHook(new Thread(sequence::destroy));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/service/userutil", exchange -> {
            try (exchange) {
                Map<String, String> headers = new HashMap<>();
                exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Message msg = new Message(exchange.getRequestMethod(), exchange.getRequestURI().toString(), headers,
                        body.isEmpty() ? null : body);
                try {
                    sequence.execute(msg, new Mediation(dataSource, exchange));
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                }
            }
        });
        server.start();
        return server;
    }
}
