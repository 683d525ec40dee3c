package com.quatatec.hotpot.nacos.discovery;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

import stubs.nacos.NacosStub;

class ApplicationTest {

    @Test
    void registersThePortGivenOnItsCommandLineWithNacos() throws Exception {
        HttpServer nacos = NacosStub.start(0);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Application.main(new String[] {"--server.port=" + port,
                "--spring.cloud.nacos.discovery.server-addr=127.0.0.1:" + nacos.getAddress().getPort()});
        String list = new RestTemplate().getForObject("http://127.0.0.1:" + nacos.getAddress().getPort()
                + "/nacos/v1/ns/instance/list?serviceName=DEFAULT_GROUP@@hotpot-discovery", String.class);
        assertThat(list).contains("\"port\":" + port + ",");
    }
}
