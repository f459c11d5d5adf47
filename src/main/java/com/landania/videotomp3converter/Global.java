/*
 * Application subclass whose static fields carry state between screens: the adapters write the
 * chosen file path, name and list position here before starting the next activity, and MyVideo
 * refills array with full paths.
 */
package com.landania.videotomp3converter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Global extends Application {
    public static int stopsongstop=0;
    public static int stopsongstopfinal=0;
    public static int videofileint=0;
    public static int totalClick;
    public static int difference;
    public static List<String> array;
    /**
     * Runs once when the class loads, so array is never null even before MyVideo first fills it.
     */
    static
    {
        array = new ArrayList();
    }
    public static String video_name="";
    public static String video_filepath="";
    public static String output_filepreview_name="";
}
