package com.app.model.protocol.bean;

public class VoiceRoomModeP extends com.app.model.protocol.BaseProtocol {
}
