/*
 * Sends a form-encoded POST over HttpURLConnection and gathers the reply body into one string.
 * sendPostRequest builds the body with getPostDataString and writes it, then reads the reply only
 * when the status is HTTP 200. Any exception, including a 15 s connect or read timeout, is printed
 * and swallowed. The caller then gets whatever was appended before the failure, which is "" if it
 * failed before reading.
 */
package com.lanvano.developeramit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    // Posts the params form-encoded and returns the body of the reply, "" when the request fails.
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();

            // Any status other than 200 leaves sb empty, so a 404 or 500 returns "" just as a
            // network failure does.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops the line breaks, so a multi-line reply comes back joined into
                    // a single line.
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Puts & only between pairs, so {a=1, b=2} gives a=1&b=2 and an empty map gives an
            // empty body. Pair order follows HashMap iteration, which is unspecified.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // URLEncoder turns a space into +, so "A B" is sent as A+B. A null key or value makes
            // it throw, and sendPostRequest catches that and returns "" before any body is
            // written.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
