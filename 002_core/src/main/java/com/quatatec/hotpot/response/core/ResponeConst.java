package com.quatatec.hotpot.response.core;

/**
 * response常量
 */
public interface ResponeConst {

    /**
     * 前缀
     */
    String HOTPOT = "quatatec-hotpot";
    String SEPARATOR = "-";
    /**
     * Every header name starts with this, e.g. STATUS_CODE becomes "quatatec-hotpot-code".
     */
    String HEADER_PREFIX = HOTPOT + SEPARATOR;

    /**
     * 返回
     */
    String STATUS_MESSAGE = HEADER_PREFIX + "message";
    String STATUS_CODE = HEADER_PREFIX + "code";
    String RESULT = HEADER_PREFIX + "result";

}
