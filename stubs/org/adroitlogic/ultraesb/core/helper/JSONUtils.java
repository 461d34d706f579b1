// Stand-in for the ESB host's helper: a query's rows as the message's JSON payload.
package org.adroitlogic.ultraesb.core.helper;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.adroitlogic.ultraesb.api.Message;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils {

    public static void getRowsAsJson(String sql, DataSource dataSource, int[] argTypes, Object[] args, Message msg) throws Exception {
        JdbcTemplate template = new JdbcTemplate(dataSource);
        List<Map<String, Object>> rows = argTypes == null ? template.queryForList(sql, args) : template.queryForList(sql, args, argTypes);
        msg.setCurrentPayload(new ObjectMapper().writeValueAsString(rows));
    }
}
