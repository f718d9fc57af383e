package com.nordetix.apps.update;

/** The result type of the home screen's update check, a task that nothing starts in this version. */
public class ApplicationUpdate {
}
