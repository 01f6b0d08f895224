/*
 * Holds nothing beyond BaseProtocol; the class body is empty.
 */
package com.app.model.protocol;

public class SelectNumberP extends BaseProtocol {
}
