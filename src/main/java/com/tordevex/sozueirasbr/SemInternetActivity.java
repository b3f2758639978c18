/*
 * Screen shown when there is no connection; its button rechecks the network through
 * Funcoes.VerficarRedeConectada, which signals a connection with a non-null result. On success it
 * opens MainActivity and finishes itself so Back does not return here; otherwise it relabels the
 * button to invite another try.
 */
package com.tordevex.sozueirasbr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.tordevex.sozueirasbr.util.Funcoes;

public class SemInternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sem_internet);

        final Button btnConexao = findViewById(R.id.btnConectar);

        btnConexao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnConexao.setText("Aguarde...");

                if(Funcoes.VerficarRedeConectada(getApplicationContext()) != null){
                    Intent intent = new Intent(SemInternetActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack once connectivity is
                    // found.
                    finish();
                }else{
                    btnConexao.setText("Tentar Novamente");
                }
            }
        });


    }
}
