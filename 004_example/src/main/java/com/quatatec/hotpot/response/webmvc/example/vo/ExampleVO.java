/*
 * Mutable bean holding a name and a password, reached through plain getters and setters.
 */
package com.quatatec.hotpot.response.webmvc.example.vo;

/**
 * 样例对象
 */
public class ExampleVO {

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
