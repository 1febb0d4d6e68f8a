package com.dortario.example;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * An application that embeds the module: its settings are in application-example.properties and
 * its Log4j2 configuration in log4j2-example.xml.
 */
@SpringBootApplication(scanBasePackages = "com.dortario")
public class ExampleApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(ExampleApplication.class).profiles("example").run(args);
    }
}
