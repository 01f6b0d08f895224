/*
 * Empty subclass of BaseProtocol, with no fields or methods of its own.
 */
package com.app.model.protocol;

public class CommentOptionListP extends BaseProtocol {
}
