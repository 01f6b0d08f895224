package com.app.model;

import org.json.JSONObject;

/**
 * The data handed back to a web page's callback: a JSON object filled with put(key, value).
 */
public class WeexCallbackDataB extends JSONObject {
}
