/*
 * Pairs a type string with an object id string, both null until set.
 */
package com.evlazo.conference.bean;

public class PushBean {

    public String type;
    public String objId;
}
