/*
 * Empty BaseProtocol subclass with no extra fields, getters or setters.
 */
package com.app.model.protocol;

public class TopicListP extends BaseProtocol {
}
