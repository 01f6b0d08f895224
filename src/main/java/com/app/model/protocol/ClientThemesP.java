/*
 * Adds nothing to BaseProtocol; an instance holds only the inherited state.
 */
package com.app.model.protocol;

import com.app.model.protocol.BaseProtocol;

public class ClientThemesP extends BaseProtocol {
}
