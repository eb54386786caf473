/*
 * Server reply carrying success, message and a nested validity flag.
 */
package com.brameza.synjonessportsbracelet.api.bean;

public class ResultWithData {
    public boolean success;
    public String message;
    public ResultData data;

    public class ResultData {
        public boolean valid;
    }
}
