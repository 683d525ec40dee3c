/*
 * Starts a Spring Boot application whose default component scan covers this package, which picks
 * up the example controller.
 */
package com.quatatec.hotpot.response.webmvc.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 样例应用，样例代码见该包下其他类
 */
@SpringBootApplication
public class Application {
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
