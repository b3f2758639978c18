/*
 * Sends the given parameters as a URL-encoded POST body to the URL passed to execute and returns
 * the whole response text, or null on any exception. Callers override onPostExecute to use the
 * result.
 */
package com.tordevex.sozueirasbr.util;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class HttpPostSend extends AsyncTask<String, Void, String> {
    private final HashMap<String, String> parametros;

    public HttpPostSend(HashMap<String, String> parametros) {
        this.parametros = parametros;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            String corpo = "";
            for (Map.Entry<String, String> p : parametros.entrySet()) {
                // Only values are encoded, so {idMedia=3} gives idMedia=3, and a null value
                // becomes the text null.
                corpo += (corpo.isEmpty() ? "" : "&") + p.getKey() + "=" + URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8");
            }
            URLConnection conexao = new URL(urls[0]).openConnection();
            // Enabling output makes the connection send a POST, even when the body is empty.
            conexao.setDoOutput(true);
            conexao.getOutputStream().write(corpo.getBytes("UTF-8"));
            // The \A delimiter makes the whole body one token, and an empty body gives the empty
            // string.
            Scanner resposta = new Scanner(conexao.getInputStream(), "UTF-8").useDelimiter("\\A");
            return resposta.hasNext() ? resposta.next() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
