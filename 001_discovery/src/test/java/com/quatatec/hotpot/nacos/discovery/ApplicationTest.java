package com.quatatec.hotpot.nacos.discovery;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.RestTemplate;

import stubs.nacos.NacosStub;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTest {

    private static HttpServer nacos;

    @LocalServerPort
    private int port;

    /**
     * This runs before the context starts, so the stub is started here on a free port (0) and the
     * application is pointed at it; the static field lets the test reach the same server.
     */
    @DynamicPropertySource
    static void nacos(DynamicPropertyRegistry registry) throws Exception {
        nacos = NacosStub.start(0);
        registry.add("spring.cloud.nacos.discovery.server-addr", () -> "127.0.0.1:" + nacos.getAddress().getPort());
    }

    @Test
    void registersItsPortWithNacos() {
        String list = new RestTemplate().getForObject("http://127.0.0.1:" + nacos.getAddress().getPort()
                + "/nacos/v1/ns/instance/list?serviceName=DEFAULT_GROUP@@hotpot-discovery", String.class);
        // The trailing comma pins the exact number, so port 808 cannot match "\"port\":8080,".
        assertThat(list).contains("\"port\":" + port + ",");
    }
}
