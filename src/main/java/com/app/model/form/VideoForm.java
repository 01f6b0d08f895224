package com.app.model.form;

/**
 * What the full-screen video player is opened with.
 */
public class VideoForm extends Form {
}
