/*
 * Holds the success flag and message of a plain server reply.
 */
package com.brameza.synjonessportsbracelet.api.bean;

public class ResultStatus {
    public boolean success;
    public String message;
}
