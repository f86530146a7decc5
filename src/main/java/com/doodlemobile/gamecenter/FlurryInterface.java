/*
 * Declares an analytics facade: setters for user and session properties, and event logging by id
 * with optional string parameter maps and a timed flag. endTimedEvent takes the same event id that
 * was passed to the timed logEvent overloads, optionally with a further parameter map.
 */
package com.doodlemobile.gamecenter;

import java.util.Map;

public interface FlurryInterface{
    public void setReportLocation (boolean reportLocation);
    public void setUseHttps (boolean useHttps);
    public void setAge (int age);
    public void setGender (FlurryGender gender);
    public void setUserId (String userId);
    public void setContinueSessionMillis (long millis);
    public void setVersionName (String versionName);

    public void logEvent (String eventId);
    public void logEvent (String eventId, boolean timed);
    public void logEvent (String eventId, Map<String,String> parameters);
    public void logEvent (String eventId, Map<String,String> parameters, boolean timed);
    public void endTimedEvent (String eventId);
    public void endTimedEvent (String eventId, Map<String,String> parameters);
}
