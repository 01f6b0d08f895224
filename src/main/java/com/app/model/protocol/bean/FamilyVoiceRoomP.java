package com.app.model.protocol.bean;

public class FamilyVoiceRoomP extends com.app.model.protocol.BaseProtocol {
}
