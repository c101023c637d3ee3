package com.app.lynkbey.constant;

public class PublicConstants {
    public static String BASE_URL = System.getProperty("lynkbey.server", "http://127.0.0.1:8080/");
    // Local copy of the cropped avatar; SampleApplication points it into the external cache dir.
    public static String headUrl = "crop_image.jpg";
}
