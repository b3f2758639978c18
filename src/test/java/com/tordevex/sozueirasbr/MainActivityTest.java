package com.tordevex.sozueirasbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Servidor servidor;
    private ConnectivityManager conectividade;

    @Before
    public void Iniciar() throws Exception {
        servidor = new Servidor();
        conectividade = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // AsyncTasks run when started; their results wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void Parar() {
        servidor.Parar();
    }

    private static void Esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView Lista() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Esperar();
        return (RecyclerView) activity.findViewById(R.id.listaPostagens);
    }

    private static String Texto(View cartao, int id) {
        return ((TextView) cartao.findViewById(id)).getText().toString();
    }

    private static void AssertAbriu(Activity activity, Class<?> aberta) {
        assertEquals(aberta.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iniciarMostraUmCartaoPorPostagem() {
        RecyclerView lista = Lista();
        // The start (README) prints what each card shows
        for (int i = 0; i < lista.getChildCount(); i++) {
            System.out.println(Texto(lista.getChildAt(i), R.id.txtDescricao) + " - " + Texto(lista.getChildAt(i), R.id.txtCompartilhamentos));
        }
        assertEquals(6, lista.getChildCount());
        assertEquals("Gato no teclado", Texto(lista.getChildAt(0), R.id.txtDescricao));
        assertEquals("12 compartilhamentos", Texto(lista.getChildAt(0), R.id.txtCompartilhamentos));
        assertEquals("O pulo", Texto(lista.getChildAt(1), R.id.txtDescricao));
    }

    @Test
    public void semRedeOuSemServidorAbreSemInternet() {
        NetworkInfo rede = conectividade.getActiveNetworkInfo();
        shadowOf(conectividade).setActiveNetworkInfo(null);
        AssertAbriu(Robolectric.setupActivity(MainActivity.class), SemInternetActivity.class);

        shadowOf(conectividade).setActiveNetworkInfo(rede);
        servidor.Parar();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Esperar();
        AssertAbriu(activity, SemInternetActivity.class);
    }

    @Test
    public void semInternetTentaDeNovoEAbreMainActivityOnline() {
        NetworkInfo rede = conectividade.getActiveNetworkInfo();
        SemInternetActivity activity = Robolectric.setupActivity(SemInternetActivity.class);
        Button botao = (Button) activity.findViewById(R.id.btnConectar);

        shadowOf(conectividade).setActiveNetworkInfo(null);
        botao.performClick();
        assertEquals("Tentar Novamente", botao.getText().toString());
        assertFalse(activity.isFinishing());

        shadowOf(conectividade).setActiveNetworkInfo(rede);
        botao.performClick();
        AssertAbriu(activity, MainActivity.class);
    }
}
