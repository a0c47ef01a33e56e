package com.jalrenix.bibicar.utils;

public class Constants {

    /**
     * The series fields a car-market video row shows. The looping video list has 1000 rows for
     * each of them.
     */
    public static final String[] CAR_SERIES_INFO = {"series_id", "series_name", "series_video", "series_video_img"};
}
