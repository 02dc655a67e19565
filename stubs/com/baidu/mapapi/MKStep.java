/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a step of a route,
 * in words.
 */
package com.baidu.mapapi;

public class MKStep {

    private final String content;

    MKStep(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
