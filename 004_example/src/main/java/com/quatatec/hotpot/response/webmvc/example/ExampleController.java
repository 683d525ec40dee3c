/*
 * Exposes independent handlers under /example that show how different return kinds become HTTP
 * responses: thrown ClientException and ServerException, R values built with ok, create or
 * noContent, a plain object, Map or String body, and a void method with a fixed status. The
 * handlers share no state.
 */
package com.quatatec.hotpot.response.webmvc.example;

import com.quatatec.hotpot.response.core.ClientException;
import com.quatatec.hotpot.response.core.R;
import com.quatatec.hotpot.response.core.ServerException;
import com.quatatec.hotpot.response.webmvc.example.vo.ExampleVO;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 样例控制器
 */
@RestController
@RequestMapping("/example")
public class ExampleController {
    /**
     * 客户端异常 400
     */
    @GetMapping("client/error")
    public String clientError() {
        // Nothing is ever returned, despite the String return type, so the response comes from
        // whatever handles ClientException.
        throw new ClientException("客户端错误");
    }

    /**
     * Returns the ExampleVO directly rather than wrapped in R, so the object is written as the
     * body.
     */
    @GetMapping("client")
    public ExampleVO client(){
        ExampleVO e= new ExampleVO();
        e.setName("张三");
        e.setPassword("123456");
        return e;
    }

    /**
     * 服务端异常 500
     */
    @GetMapping("server/error")
    public String serverError() {
        throw new ServerException("服务端错误");
    }

    /**
     * 特殊情况 正常返回 200
     */
    @PostMapping("post1")
    public R post1() {
        return R.ok();
    }

    /**
     * 特殊情况 正常返回 200
     */
    @PostMapping("post2")
    public Map<String, Object> post2() {
        // Guava's Maps.newHashMap gives a mutable HashMap whose one entry becomes the response
        // body.
        Map<String, Object> r = Maps.newHashMap();
        r.put("message", "正常请求");
        return r;
    }

    /**
     * 特殊情况 新建 201
     */
    @PostMapping("post3")
    public R post3() {
        return R.create("创建一个资源");
    }

    /**
     * 最常见 修改
     */
    @PutMapping("put")
    public R put() {
        return R.ok("修改一个资源");
    }

    /**
     * 最常见 删除 200
     */
    @DeleteMapping("delete1")
    public String delete1() {
        // A plain String return is written as the response body.
        return "删除一个资源";
    }

    /**
     * 特殊情况 删除 204
     */
    @DeleteMapping("delete2")
    public R delete2() {
        return R.noContent();
    }

    /**
     * 特殊情况 删除 204
     */
    @DeleteMapping("delete3")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void delete3() {
    }

}
