package com.app.model.form;

/**
 * What a payment SDK is asked to pay.
 */
public class PayForm extends Form {
}
