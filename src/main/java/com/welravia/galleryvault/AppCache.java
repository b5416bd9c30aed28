/*
 * Three package-visible static slots shared process-wide, null or empty until assigned.
 */
package com.welravia.galleryvault;

import java.io.InputStream;

import org.json.JSONObject;

public class AppCache {
    static InputStream inputStream = null;
    static JSONObject jsonConfig = null;
    static String text = "";
}
