/*
 * Pairs a serial number with one string holding all schedules, both as public fields.
 */
package com.app.lynkbey.bean;

public class AllAppointmentResBean {
    public String sn;
    public String allSched;
}
