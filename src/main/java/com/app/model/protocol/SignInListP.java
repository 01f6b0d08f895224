/*
 * A BaseProtocol subtype declaring no members of its own.
 */
package com.app.model.protocol;

public class SignInListP extends BaseProtocol {
}
