/*
 * Supplies the application name and version, the remote endpoint paths for the three log kinds and
 * the RestTemplate bean. Each path is the base path, empty by default, followed by a per-kind
 * suffix. app.name and app.version have no defaults, so they must be configured for the context to
 * start.
 */
package com.dortario.logger.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class TwloggerServerconfig {
    @Value("${app.name}")
    public String appName;
    @Value("${app.version}")
    public String appVersion;

    @Value("${dortario.twlogger.base-path:}")
    private String basePath;
    @Value("${dortario.twlogger.operationlog-name:/OperationLog/insert}")
    private String operationlogName;
    @Value("${dortario.twlogger.businessdatalog-name:/BusinessDataLog/insert}")
    private String businessdatalogName;
    @Value("${dortario.twlogger.softwarelog-name:/SoftwareLog/insert}")
    private String softwarelogName;


    public String getOperationlogPath() {
        // With the default empty base path this is just /OperationLog/insert; a configured base
        // path is prefixed as given, with no separator added.
        return basePath + operationlogName;
    }

    public String getBusinessdatalogPath() {
        return basePath + businessdatalogName;
    }

    public String getSoftwarelogPath() {
        return basePath + softwarelogName;
    }


    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        // Uses Boot's builder so any registered customizers apply to this template.
        return builder.build();
    }


}
