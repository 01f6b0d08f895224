/*
 * A bare BaseProtocol subtype that adds no data or logic.
 */
package com.app.model.protocol;

public class MedalsListP extends BaseProtocol {
}
