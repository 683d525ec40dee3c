package com.quatatec.hotpot.response.core;

import java.util.HashMap;
import java.util.Optional;

import org.springframework.http.HttpStatus;

/**
 * 资源状态体
 *
 */
public class R extends HashMap<String, Object> {

    public static final String DATA = "data";
    public static final String SOURCE = "source";
    public static final String REASON = "reason";

    private HttpStatus status;
    private String source;
    private String reason;
    private Object data;

    public R() {
    }

    public void setStatus(HttpStatus status) {
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }


    public void setReason(String reason) {
        this.put(REASON, reason);
    }

    public void setSource(String source) {
        this.put(SOURCE, source);
    }

    public void setData(Object data) {
        this.put(DATA, data);
    }

    public Object getReason() {
        return this.get(REASON);
    }

    public Object getSource() {
        return this.get(SOURCE);
    }

    public Object getData() {
        return this.get(DATA);
    }

    public static R ok() {
        return R.ok(null);
    }

    public static R ok(Object data) {
        return R.build(HttpStatus.OK, data);
    }

    public static R create() {
        return R.create(null);
    }

    /**
     * 201 Created
     */
    public static R create(Object data) {
        return R.build(HttpStatus.CREATED, data);
    }

    public static R noContent() {
        return R.build(HttpStatus.NO_CONTENT, null);
    }

    public static R serverError(Object data) {
        return R.build(HttpStatus.INTERNAL_SERVER_ERROR, data);
    }

    public static R build(HttpStatus status, Object data) {
        return build(status, data, null);
    }

    /**
     * 构造响应体
     *
     * @param status 状态
     * @param data   对象
     * @return 响应体
     */
    public static R build(HttpStatus status, Object data, String reason) {
        R r = new R();
        Optional.ofNullable(status).ifPresent(r::setStatus);
        Optional.ofNullable(data).ifPresent(r::setData);
        Optional.ofNullable(reason).ifPresent(r::setReason);
        return r;
    }
}
