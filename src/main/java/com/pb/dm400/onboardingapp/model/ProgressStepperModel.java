package com.pb.dm400.onboardingapp.model;

/**
 * One step of the stepper list: a title and an optional description.
 */
public class ProgressStepperModel {

    private final String title;
    private final String description;

    public ProgressStepperModel(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
