package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppLinkSettings {
    public ConnectionConfig connectionConfig = new ConnectionConfig();
    public SurveyConfig surveyConfig = new SurveyConfig();

    public AppLinkSettings() {
    }

    public AppLinkSettings(AppLinkSettings another) {
        this.connectionConfig = new ConnectionConfig(another.connectionConfig);
        this.surveyConfig = new SurveyConfig(another.surveyConfig);
    }
}
