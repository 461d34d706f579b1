/*
 * Serves HTTP requests under /service/userutil for the NK_WEB_USER table, choosing the action from
 * the ultra.http.method property. GET treats a numeric path segment as a WULAST threshold and
 * returns matching rows as JSON, replying 404 when no payload results. POST and PUT bind the JSON
 * body to UserItem, then update by WUID when one is given or insert a row with a generated key.
 * Every write stamps WULAST with the current time, so a later GET with an earlier timestamp picks
 * the row up. Other methods get no response from this code.
 */
package org.ixronia.ultraesb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

import javax.sql.DataSource;

import org.adroitlogic.logging.api.Logger;
import org.adroitlogic.logging.api.LoggerFactory;
import org.adroitlogic.ultraesb.api.Configuration;
import org.adroitlogic.ultraesb.api.JavaClassSequence;
import org.adroitlogic.ultraesb.api.Mediation;
import org.adroitlogic.ultraesb.api.Message;
import org.adroitlogic.ultraesb.core.helper.JSONUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;

public class UserJsonSequence implements JavaClassSequence {

    /**
     * Used only for the start and stop messages.
     */
    private static final Logger logger = LoggerFactory.getLogger("sequence");

	@Override
	public void execute(final Message msg, final Mediation mediation)
			throws Exception {
		final DataSource dataSource = mediation.getDataSource("dataSource");
        final String method = msg.getStringMessageProperty("ultra.http.method");
        // Assumes the destination URL begins with this prefix; e.g. /service/userutil/1500?a=b
        // leaves /1500?a=b, which the next steps reduce to 1500.
        String timestampStr = msg.getDestinationURL().substring("/service/userutil".length());
        if (timestampStr.startsWith("/")) {
            timestampStr = timestampStr.substring(1);
        }
        // Drops any query string so only the path segment is parsed.
        final int qPos = timestampStr.indexOf('?');
        if (qPos != -1) {
            timestampStr = timestampStr.substring(0, qPos);
        }
        // An empty segment gives -1; a non-numeric one makes Long.parseLong throw
        // NumberFormatException out of execute.
        Long timestamp = (timestampStr.length() > 0) ? Long.parseLong(timestampStr) : -1L;
        if ("GET".equals(method)) {
            // the path value is a timestamp: return users changed since then
            if (timestamp > 0) {
                // Runs only for a positive timestamp; the >= makes the bound inclusive, and
                // getRowsAsJson writes the selected rows into msg as its payload.
                JSONUtils.getRowsAsJson(
                        "SELECT WUID, WUUSER, WUNAME, WUSEX, WUMOBILE, WUEMAIL, WULAST, WUDEL, WUAPP  FROM NK_WEB_USER  WHERE WULAST>=?", dataSource, null, new Object[] {timestamp}, msg);
            }
            // Clears the request's transport headers so they are not sent back on the response.
            msg.getTransportHeaders().clear();
            // A null payload after the lookup is reported as 404.
            mediation.sendResponse(msg, msg.getCurrentPayload() == null ? 404 : 200);
        } else if ("POST".equals(method) || "PUT".equals(method)) {
            // If conversion yields null, nothing is written and no response is sent.
            final UserItem emp = (UserItem) mediation.getJSONSupport().convertToTypedJSON(msg, UserItem.class);
            final JdbcTemplate template = new JdbcTemplate(dataSource);
            if (emp != null) {
            	// A supplied WUID selects the update path; without one a new row is inserted.
            	if(emp.getWuid() != null){
            		int updated = template.update("UPDATE NK_WEB_USER SET WUUSER = ?, WUPASSWORD = ?, WUNAME = ?, WUSEX = ?, WUMOBILE = ?,WUEMAIL=?,WULAST=?,WUAPP=?,WUDEL=? WHERE WUID = ?", new PreparedStatementSetter() {
                        @Override
                        public void setValues(PreparedStatement ps) {
                            try {
                            	ps.setString(1, emp.getWuuser());
		                        ps.setString(2, emp.getWupassword());
		                        ps.setString(3, emp.getWuname());
		                        ps.setInt(4, emp.getWusex()==null?0:emp.getWusex());
		                        ps.setString(5, emp.getWumobile());
		                        ps.setString(6, emp.getWuemail());
		                        // WULAST takes the server's current epoch milliseconds; any
		                        // client-sent wulast is ignored.
		                        ps.setLong(7, (new Date()).getTime());
		                        ps.setString(8, emp.getWuapp());
		                        ps.setInt(9, emp.getWudel()==null?0:emp.getWudel());
		                        ps.setString(10, emp.getWuid());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // setValues is overridden here without checked exceptions, so any
                                // SQLException is wrapped and propagates through update.
                                throw new IllegalStateException(e);
                            }
                        }
                    });
        			// Produces {"u":"true"} when at least one row matched, otherwise
        			// {"u":"false"}, with the flag as a string.
        			String result = new StringBuilder("{\"u\":\"").append(updated > 0 ? "true" : "false").append("\"}").toString();
        			mediation.setPayloadFromString(msg, result);

        			msg.getTransportHeaders().clear();
        			mediation.sendResponse(msg, 204);
            	}else {
            		
            		// A random UUID in uppercase becomes the new row's WUID and is also returned
            		// to the caller.
            		final String wuid = UUID.randomUUID().toString().toUpperCase();
            		template.update(new PreparedStatementCreator() {
        			    
        			    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
	        			        PreparedStatement ps = connection.prepareStatement(
	        			            "INSERT INTO NK_WEB_USER(WUUSER, WUPASSWORD, WUNAME, WUSEX, WUMOBILE,WUEMAIL,WULAST,WUAPP,WUDEL,WUID) VALUES (?,?,?,?,?,?,?,?,?,?)");
	        			        ps.setString(1, emp.getWuuser());
		                        ps.setString(2, emp.getWupassword());
		                        ps.setString(3, emp.getWuname());
		                        ps.setInt(4, emp.getWusex()==null?0:emp.getWusex());
		                        ps.setString(5, emp.getWumobile());
		                        ps.setString(6, emp.getWuemail());
		                        ps.setLong(7, (new Date()).getTime());
		                        ps.setString(8, emp.getWuapp());
		                        // New rows always start with WUDEL 0, regardless of the request
		                        // body.
		                        ps.setInt(9, 0);
		                        ps.setString(10,wuid);
	        			        return ps;
        			    }
            		});
        			// Returns the generated key as {"key":"<uuid>"} with a 201 status.
        			String result = new StringBuilder("{\"key\":\"").append(wuid).append("\"}").toString();
        			mediation.setPayloadFromString(msg, result);

        			msg.getTransportHeaders().clear();
        			mediation.sendResponse(msg, 201);
            	}

            }
        }
	}

	@Override
	public void init(Configuration configuration) {
        // Logged once when the sequence is initialised.
        logger.info("Started the JSON Employee management sequence");
	}

	@Override
	public void destroy() {
        logger.info("Stopped the JSON Employee management sequence");
	}

}
