/*
 * Builds the JDBC access used for the logger's local store. A c3p0 DriverManagerDataSource is
 * configured from the twloggerh2 properties and falls back to a file-based H2 database under
 * ./twlogger_h2, relative to the working directory. It is wrapped in the twlogger2jdbc
 * named-parameter template, and a JdbcTemplageSupport is built on that template's plain
 * JdbcTemplate.
 */
package com.dortario.logger.config;

import com.mchange.v2.c3p0.DriverManagerDataSource;
import com.dortario.logger.page.JdbcTemplageSupport;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

@Configuration
public class DataSourceConfig {
    @Value("${spring.datasource.hikari.twloggerh2.jdbc-url:jdbc:h2:file:./twlogger_h2/twlogger}")
    private String url;
    @Value("${spring.datasource.hikari.twloggerh2.driver-class-name:org.h2.Driver}")
    private String driverclassname;
    @Value("${spring.datasource.hikari.twloggerh2.username:admin}")
    private String username;
    @Value("${spring.datasource.hikari.twloggerh2.password:admin}")
    private String password;


    /**
     * Not a bean itself: each call creates a new data source, and the only caller here is
     * namedParameterJdbcTemplate.
     */
    DriverManagerDataSource getDataSource() {
        DriverManagerDataSource driverManagerDataSource = new DriverManagerDataSource();
        driverManagerDataSource.setJdbcUrl(url);
        driverManagerDataSource.setDriverClass(driverclassname);
        driverManagerDataSource.setUser(username);
        driverManagerDataSource.setPassword(password);
        return driverManagerDataSource;
    }

    @Bean(name = "twlogger2jdbc")
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate() {
        return new NamedParameterJdbcTemplate(getDataSource());
    }

    @Bean(name = "jdbcTemplageSupport")
    public JdbcTemplageSupport jdbcTemplageSupport(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        return new JdbcTemplageSupport(namedParameterJdbcTemplate.getJdbcTemplate());
    }

}
