/*
 * Starts the host once on a free port over an in-memory H2 database built from schema.sql. The
 * tests then call /service/userutil over real HTTP and check both the answers and the NK_WEB_USER
 * rows left behind. All tests share one database that is never cleared, so each test checks its
 * own fresh key rather than counting rows.
 */
package org.ixronia.ultraesb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.adroitlogic.ultraesb.Host;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

public class UserJsonSequenceTest {

    /**
     * The user fields that follow wuname, closing brace included, so callers supply the opening
     * brace and any wuid or wuname pair.
     */
    private static final String FIELDS = "\"wuuser\":\"ann\",\"wupassword\":\"pw\",\"wusex\":1,\"wumobile\":\"555\",\"wuemail\":\"a@b.c\",\"wuapp\":\"web\"}";
    /**
     * One database serves both the host and row, so the test reads exactly what the service wrote.
     */
    private static final DataSource dataSource = new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).addScript("schema.sql").build();
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, and the bound port is read back for send.
        port = Host.start(0, dataSource).getAddress().getPort();
    }

    // the answer as its status and body
    private static String send(String method, String path, String body) throws Exception {
        // An empty body is sent even for GET, and the host turns it into a null payload.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/service/userutil" + path))
                .method(method, HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return response.statusCode() + " " + response.body();
    }

    private static String create() throws Exception {
        String answer = send("POST", "", "{\"wuname\":\"Ann\"," + FIELDS);
        assertTrue(answer, answer.matches("201 \\{\"key\":\"[0-9A-F]{8}(-[0-9A-F]{4}){3}-[0-9A-F]{12}\"}"));
        // The UUID starts after the 12 characters of 201 {"key":" and is 36 characters long, so it
        // ends at index 48.
        return answer.substring(12, 48);
    }

    /**
     * Gives the row's columns in select order, with the last column true when WULAST is at or
     * after since, so no exact timestamp has to match.
     */
    private static List<Object> row(String key, long since) {
        return new ArrayList<>(new JdbcTemplate(dataSource).queryForMap("SELECT WUUSER, WUPASSWORD, WUNAME, WUSEX, WUMOBILE,"
                + " WUEMAIL, WUAPP, WUDEL, WULAST >= ? FROM NK_WEB_USER WHERE WUID = ?", since, key).values());
    }

    @Test
    public void createsUserUnderNewKey() throws Exception {
        long before = System.currentTimeMillis();
        // The time is taken before the create, so a WULAST stamped during the request compares as
        // true, and a new user has WUDEL 0.
        assertEquals(List.of("ann", "pw", "Ann", 1, "555", "a@b.c", "web", 0, true), row(create(), before));
        // A body holding only wuname must still create a user.
        assertTrue(send("POST", "", "{\"wuname\":\"Bo\"}").startsWith("201 "));
    }

    @Test
    public void updatesUserByKey() throws Exception {
        String key = create();
        long before = System.currentTimeMillis();
        // A 204 has no body, so send returns just the status and a trailing space.
        assertEquals("204 ", send("PUT", "", "{\"wuid\":\"" + key + "\",\"wuname\":\"Anna\"," + FIELDS));
        assertEquals(List.of("ann", "pw", "Anna", 1, "555", "a@b.c", "web", 0, true), row(key, before));
        // A PUT that carries only the key is still accepted.
        assertEquals("204 ", send("PUT", "", "{\"wuid\":\"" + key + "\"}"));
    }

    @Test
    public void listsUsersChangedSince() throws Exception {
        long before = System.currentTimeMillis();
        String key = create();
        // The since time in milliseconds goes in the path, and the query string after it must not
        // disturb it.
        String changed = send("GET", "/" + before + "?x=1", "");
        // The new row must appear under its upper-case column name, with the password column left
        // out.
        assertTrue(changed, changed.startsWith("200 [{") && changed.contains("\"WUID\":\"" + key + "\"") && !changed.contains("WUPASSWORD"));
        // A time one millisecond ahead should match no row and give an empty JSON array.
        assertEquals("200 []", send("GET", "/" + (System.currentTimeMillis() + 1), ""));
        // A GET with no time in the path must answer 404 with no body.
        assertEquals("404 ", send("GET", "", ""));
    }
}
