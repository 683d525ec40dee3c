/*
 * Starts a Spring Boot application that auto-configures itself and scans components from this
 * package downward.
 */
package com.quatatec.hotpot.nacos.discovery;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {
    public static void main(String args[]) {
        // Command-line arguments are passed through, so they can override configuration
        // properties.
        SpringApplication.run(Application.class, args);
    }
}
