/*
 * Reads a raw resource line by line and returns its whole text as one string, which FestivalUtils
 * parses as JSON.
 */
package com.pelnemex.lifehelper.calendar;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonUtils {

    public static String getRawJson(Context context, int id) {
        try {
            InputStream inputStream = context.getResources().openRawResource(id);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);

            String line = "";
            String result = "";
            // readLine drops line endings, so the lines are joined with no separator between them.
            while ((line = bufReader.readLine()) != null)
                result += line;
            inputStream.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so a failed read yields an empty string rather than
        // an exception.
        return "";
    }
}
