/*
 * Downloads a URL into a named file in the external cache on a background thread and passes the
 * file's path to onPostExecute, reusing a file that is already there. Callers pass the URL first
 * and the file name second to execute. The Context constructor adds a cancelable progress dialog
 * that the progress updates drive. The ImageView constructor has no dialog and instead shows the
 * finished file as a bitmap.
 */
package com.tordevex.sozueirasbr.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    public ProgressDialog mProgressDialog;
    private final Context context;
    private ImageView imageView;

    public DownloadTask(Context context) {
        this.context = context;
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Baixando...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog cancels the task with interruption, so AsyncTask sends its result
        // to onCancelled instead of onPostExecute.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    /**
     * Leaves mProgressDialog null, which onPreExecute, onProgressUpdate and onPostExecute each
     * check for.
     */
    public DownloadTask(ImageView imageView, View view) {
        this.context = view.getContext();
        this.imageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        File arquivo = new File(context.getExternalCacheDir(), params[1]);
        // A cached file is returned without any request, so a given name always yields the first
        // download stored under it.
        if (arquivo.exists()) {
            return arquivo.getPath();
        }
        try {
            URLConnection conexao = new URL(params[0]).openConnection();
            int total = conexao.getContentLength();
            InputStream entrada = conexao.getInputStream();
            OutputStream saida = new FileOutputStream(arquivo);
            byte[] buffer = new byte[4096];
            int lidos;
            long baixados = 0;
            while ((lidos = entrada.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
                baixados += lidos;
                // getContentLength gives -1 when the length is unknown. Taking the larger of total
                // and bytes read keeps the percent at most 100 and the divisor positive. For
                // example, 4096 of 8192 bytes gives 50, and with a total of -1 every update gives
                // 100.
                publishProgress((int) (baixados * 100L / Math.max(total, baixados)));
            }
            saida.close();
            entrada.close();
            return arquivo.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so the cache check above cannot return it later.
            arquivo.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progresso) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progresso[0]);
        }
    }

    @Override
    protected void onPostExecute(String caminho) {
        if (caminho == null) {
            // Marks the task cancelled, so isCancelled() reports the failure to any code that
            // checks it.
            cancel(false);
            Toast.makeText(context, "Falha ao baixar o arquivo", Toast.LENGTH_SHORT).show();
        } else if (imageView != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(caminho));
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
