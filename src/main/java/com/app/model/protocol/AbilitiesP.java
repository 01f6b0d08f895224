package com.app.model.protocol;

/**
 * Declares nothing of its own; it carries only BaseProtocol's error and session fields.
 */
public class AbilitiesP extends BaseProtocol {
}
