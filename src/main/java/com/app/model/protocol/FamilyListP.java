/*
 * Declares no members, so it carries only what BaseProtocol defines.
 */
package com.app.model.protocol;

public class FamilyListP extends BaseProtocol {
}
