package com.app.model.form;

import java.io.Serializable;

/**
 * What a screen is opened with; it travels in the intent's "param" extra.
 */
public class Form implements Serializable {
}
