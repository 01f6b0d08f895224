package com.app.model.protocol.bean;

public class VoiceRoomBaseP extends com.app.model.protocol.BaseProtocol {
}
