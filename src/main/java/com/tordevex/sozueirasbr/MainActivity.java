/*
 * Loads the feed of posts when the activity starts and shows them in a list, or hands over to
 * SemInternetActivity. The network check runs first. Only when it passes does an HttpPostSend with
 * no parameters fetch the feed in the background. Its onPostExecute then runs on the main thread,
 * parses the JSON into MediaModel items and sets a PostagensAdapter on the list.
 */
package com.tordevex.sozueirasbr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tordevex.sozueirasbr.Model.MediaModel;
import com.tordevex.sozueirasbr.util.Funcoes;
import com.tordevex.sozueirasbr.util.HttpPostSend;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final RecyclerView listaPostagens = findViewById(R.id.listaPostagens);
        listaPostagens.setLayoutManager(new LinearLayoutManager(this));

        // Returning here keeps the request from starting once this activity is finishing.
        if (Funcoes.VerficarRedeConectada(getApplicationContext()) == null) {
            AbrirSemInternet();
            return;
        }

        new HttpPostSend(new HashMap<String, String>()) {
            @Override
            protected void onPostExecute(String resposta) {
                List<MediaModel> postagens = null;
                try {
                    postagens = new Gson().fromJson(resposta, new TypeToken<List<MediaModel>>() {}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A failed request gives a null response, which Gson turns into null, and
                // malformed JSON is caught above, so both cases end here.
                if (postagens == null) {
                    AbrirSemInternet();
                } else {
                    listaPostagens.setAdapter(new PostagensAdapter(listaPostagens, postagens));
                }
            }
        }.execute("http://shares.example/getPostagens.php");
    }

    private void AbrirSemInternet() {
        startActivity(new Intent(this, SemInternetActivity.class));
        finish();
    }
}
