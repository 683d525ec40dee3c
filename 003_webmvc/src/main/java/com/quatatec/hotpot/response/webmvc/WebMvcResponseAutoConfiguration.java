/*
 * Registers, for servlet web applications only, the response-wrapping advice and a UTF-8 String
 * converter. The converter lets the JSON text that the advice builds for String bodies be written
 * as JSON. The advice is built from the application's MappingJackson2HttpMessageConverter bean so
 * it uses the same JSON setup.
 */
package com.quatatec.hotpot.response.webmvc;

import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
public class WebMvcResponseAutoConfiguration implements WebMvcConfigurer {

    /**
     * The advice is created only when no bean of type RestControllerExceptionAdviceHandler exists,
     * so an application can replace it with its own.
     */
    @ConditionalOnMissingBean
    @Bean
    public RestControllerExceptionAdviceHandler restControllerExpAdviceHandler(MappingJackson2HttpMessageConverter messageConverter) {
        return new RestControllerExceptionAdviceHandler(messageConverter);
    }

    @Bean
    public HttpMessageConverter<String> responseBodyConverter() {
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter(StandardCharsets.UTF_8);
        stringHttpMessageConverter.setSupportedMediaTypes(Lists.newArrayList(MediaType.APPLICATION_JSON, MediaType.ALL));
        return stringHttpMessageConverter;
    }
}
