package com.zalrito.library.base.entity;

/**
 * The envelope of every server answer: {"status":1,"data":{...}}; status 1 means success.
 */
public class BaseRequestEntity<T> {
    public int status;
    public String msg;
    public T data;

    public int getStatus() { return status; }
    public T getData() { return data; }
}
