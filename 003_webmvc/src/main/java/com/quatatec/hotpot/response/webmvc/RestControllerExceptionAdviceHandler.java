/*
 * Wraps the bodies of @RestController responses and turns their exceptions into an R holding a
 * reason and the application name. beforeBodyWrite puts each non-R body into the data of a new R.
 * For String bodies it returns that R already serialized as JSON text, because a String converter
 * will write it. The exception handler picks the HTTP status and reason. The Environment must be
 * set through setEnvironment before any exception is handled.
 */
package com.quatatec.hotpot.response.webmvc;

import com.quatatec.hotpot.response.core.R;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice(annotations = RestController.class)
public class RestControllerExceptionAdviceHandler implements ResponseBodyAdvice<Object>, EnvironmentAware {

    private static final Logger log = LoggerFactory.getLogger(RestControllerExceptionAdviceHandler.class);

    public static final String SPRING_APPLICATION_NAME = "spring.application.name";

    private Environment environment;

    private MappingJackson2HttpMessageConverter messageConverter;

    public RestControllerExceptionAdviceHandler(MappingJackson2HttpMessageConverter messageConverter) {
        this.messageConverter = messageConverter;
    }

    @ExceptionHandler(value = Exception.class)
    public R defaultExceptionHandler(Exception e, HttpServletResponse response) throws Exception {

        // findAnnotation also searches superclasses and meta-annotations; rethrowing such an
        // exception leaves its status to Spring's own resolvers.
        if (AnnotationUtils.findAnnotation(e.getClass(), ResponseStatus.class) != null) {
            throw e;
        }

        // Only a ResponseStatusException supplies a status, so status stays null for anything else
        // and falls back to 500 below.
        HttpStatus status = null;
        String reason = null;
        if (e instanceof ResponseStatusException) {
            ResponseStatusException responseStatusException = (ResponseStatusException) e;
            reason = responseStatusException.getReason();
            status = responseStatusException.getStatus();
        } else {
            // Gives "SimpleClassName: message" of the deepest cause, e.g. a RuntimeException
            // wrapping IOException("disk full") yields "IOException: disk full".
            reason = ExceptionUtils.getRootCauseMessage(e);
        }

        response.setStatus(Optional.ofNullable(status)
                .orElse(HttpStatus.INTERNAL_SERVER_ERROR)
                .value());
        log.error(reason, e);
        R r = new R();
        r.setReason(reason);
        // If spring.application.name is not configured, getProperty returns null and the source is
        // left null.
        r.setSource(environment.getProperty(SPRING_APPLICATION_NAME));
        return r;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true applies beforeBodyWrite to every return type and converter, including
        // bodies that are already R.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {

        R r = null;
        if (body instanceof R) {
            r = (R) body;
            // A body that is already an R passes through unchanged, and only its own status, or
            // 200 when that is null, is applied.
            response.setStatusCode(Optional.ofNullable(r.getStatus()).orElse(HttpStatus.OK));
            return r;
        }

        r = new R();
        response.setStatusCode(HttpStatus.OK);
        // A null body leaves data unset rather than failing, so the client still receives an empty
        // R.
        Optional.ofNullable(body).ifPresent(r::setData);

        // String转换器，不能被任意转换，需要转json字符串手动处理
        if (body instanceof CharSequence) {
            try {
                // Using the injected converter's ObjectMapper keeps the JSON settings the same as
                // other responses; e.g. returning "ok" sends the serialized R whose data is "ok".
                return messageConverter.getObjectMapper().writeValueAsString(r);
            } catch (JsonProcessingException e) {
                // beforeBodyWrite cannot declare checked exceptions, so serialization failure is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        return r;
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
