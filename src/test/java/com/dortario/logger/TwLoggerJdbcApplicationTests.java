/*
 * Starts the whole program on its own in-memory H2 database and checks that startup created the
 * three log tables.
 */
package com.dortario.logger;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

@SpringBootTest(properties = "spring.datasource.hikari.twloggerh2.jdbc-url=jdbc:h2:mem:twlogger;DB_CLOSE_DELAY=-1")
class TwLoggerJdbcApplicationTests {

    @Autowired
    @Qualifier("twlogger2jdbc")
    NamedParameterJdbcTemplate twlogger2jdbc;

    @Test
    void startCreatesTheThreeTables() {
        // Lower-casing and sorting the names make the check independent of how H2 cases unquoted
        // identifiers; exactly these three tables must exist in PUBLIC.
        assertThat(twlogger2jdbc.getJdbcTemplate().queryForList(
                "select lower(table_name) from information_schema.tables where table_schema = 'PUBLIC' order by 1", String.class))
                .containsExactly("businessdatalog", "operationlog", "softwarelog");
    }
}
