/*
 * Base response carrying a numeric code and a message; each subclass declares its own data field.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

import java.io.Serializable;

public class JsonEntity implements JsonInterface, Serializable {
    public int code;
    public String msg;
    /*
     * data 具体为对象还是为集合需要在子类中定义
     */
}
