/*
 * Starts the example application on a random port with an extra throwing controller, then checks
 * the response envelope over real HTTP. Results come back under "data", exceptions come back as
 * "reason" plus "source" with a status, and some endpoints set their own status. Every test goes
 * through call and expect, which compare the status and the exact body.
 */
package com.quatatec.hotpot.response.webmvc.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ExampleControllerTest.FailingController.class)
class ExampleControllerTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Sends no request entity, so there is no body and there are no extra headers.
     * TestRestTemplate returns 4xx and 5xx as responses instead of throwing, which lets expect
     * read error bodies.
     */
    private ResponseEntity<String> call(HttpMethod method, String path) {
        return rest.exchange(path, method, null, String.class);
    }

    private void expect(HttpMethod method, String path, HttpStatus status, String body) {
        ResponseEntity<String> response = call(method, path);
        assertThat(response.getStatusCode()).as(path).isEqualTo(status);
        assertThat(response.getBody()).as(path).isEqualTo(body);
    }

    @Test
    void exceptionsBecomeReasonAndSourceWithTheirStatus() {
        expect(HttpMethod.GET, "/example/client/error", HttpStatus.BAD_REQUEST,
                "{\"reason\":\"客户端错误\",\"source\":\"hotpot-example\"}");
        expect(HttpMethod.GET, "/example/server/error", HttpStatus.INTERNAL_SERVER_ERROR,
                "{\"reason\":\"服务端错误\",\"source\":\"hotpot-example\"}");
    }

    @Test
    void resultsAreWrappedAsData() {
        expect(HttpMethod.GET, "/example/client", HttpStatus.OK, "{\"data\":{\"name\":\"张三\",\"password\":\"123456\"}}");
        expect(HttpMethod.POST, "/example/post2", HttpStatus.OK, "{\"data\":{\"message\":\"正常请求\"}}");
        // Checked by hand because it also asserts the content type: the wrapped body goes out as
        // application/json.
        ResponseEntity<String> text = call(HttpMethod.DELETE, "/example/delete1");
        assertThat(text.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(text.getHeaders().getContentType()).isEqualTo(MediaType.APPLICATION_JSON);
        assertThat(text.getBody()).isEqualTo("{\"data\":\"删除一个资源\"}");
    }

    @Test
    void anRKeepsItsOwnStatus() {
        expect(HttpMethod.POST, "/example/post1", HttpStatus.OK, "{}");
        expect(HttpMethod.POST, "/example/post3", HttpStatus.CREATED, "{\"data\":\"创建一个资源\"}");
        expect(HttpMethod.PUT, "/example/put", HttpStatus.OK, "{\"data\":\"修改一个资源\"}");
        // A null expected body means these 204 responses carry no body at all.
        expect(HttpMethod.DELETE, "/example/delete2", HttpStatus.NO_CONTENT, null);
        expect(HttpMethod.DELETE, "/example/delete3", HttpStatus.NO_CONTENT, null);
    }

    @Test
    void otherExceptionsGive500WithTheRootCause() {
        // The reason names the innermost cause (IllegalArgumentException, "root"), not the thrown
        // IllegalStateException ("outer"), and the status is 500.
        expect(HttpMethod.GET, "/failing/plain", HttpStatus.INTERNAL_SERVER_ERROR,
                "{\"reason\":\"IllegalArgumentException: root\",\"source\":\"hotpot-example\"}");
    }

    @Test
    void annotatedExceptionsKeepTheirDeclaredStatusAndAreNoR() {
        ResponseEntity<String> response = call(HttpMethod.GET, "/failing/annotated");
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.I_AM_A_TEAPOT);
        // Only the absence of "source" is checked, so any default error body passes.
        assertThat(response.getBody()).doesNotContain("\"source\"");
    }

    @ResponseStatus(HttpStatus.I_AM_A_TEAPOT)
    static class TeapotException extends RuntimeException {
    }

    @RestController
    static class FailingController {
        @GetMapping("/failing/plain")
        String plain() {
            // Wraps the root in an outer exception so the test can tell the root cause from the
            // thrown one.
            throw new IllegalStateException("outer", new IllegalArgumentException("root"));
        }

        @GetMapping("/failing/annotated")
        String annotated() {
            throw new TeapotException();
        }
    }
}
