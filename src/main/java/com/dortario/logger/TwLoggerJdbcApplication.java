/*
 * Spring Boot entry point; main starts the application context, whose component scan covers
 * com.dortario.logger and its subpackages, including the aspects.
 */
package com.dortario.logger;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 软件日志模块
 */
@SpringBootApplication
public class TwLoggerJdbcApplication {

    public static void main(String[] args) {
        SpringApplication.run(TwLoggerJdbcApplication.class, args);

    }
}
