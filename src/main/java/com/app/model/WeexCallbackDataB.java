package com.app.model;

public class WeexCallbackDataB {
}
