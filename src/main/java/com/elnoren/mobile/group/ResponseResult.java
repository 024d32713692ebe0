package com.elnoren.mobile.group;

/**
 * The server's answer to a join request.
 */
public class ResponseResult {
}
