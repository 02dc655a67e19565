package com.quararex.recommend.task.callback;

import java.util.Map;

/**
 * Receives the result of a task of the SDK: "tasktype" names the task, "errcode" 1 means it
 * succeeded.
 */
public interface ResultCallback {

    void onTaskResult(Map data);
}
