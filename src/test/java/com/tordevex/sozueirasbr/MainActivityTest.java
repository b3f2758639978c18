/*
 * Runs MainActivity and SemInternetActivity under Robolectric against the Servidor stub, which
 * each test starts in Iniciar and stops in Parar. AsyncTask background work runs on the calling
 * thread, so each request or download finishes during the click or onCreate that starts it. The
 * tests cover the feed list, the offline fallback, media caching, the video controls, sharing and
 * failed downloads.
 */
package com.tordevex.sozueirasbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;
import com.tordevex.sozueirasbr.Model.MediaModel;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

import servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh server is made for each test. Its constructor points the JVM's HTTP proxy at it, so
     * requests to the feed host reach it.
     */
    private Servidor servidor;
    /**
     * Shadowed in the tests to switch the active network off and back on.
     */
    private ConnectivityManager conectividade;

    @Before
    public void Iniciar() throws Exception {
        servidor = new Servidor();
        conectividade = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // AsyncTasks run at once; their results wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void Parar() {
        servidor.Parar();
    }

    private static RecyclerView Lista() {
        // setupActivity runs onCreate, which only queues the feed request's result. Idling
        // delivers that result, so the adapter is set before the list is read.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.listaPostagens);
    }

    private static String Texto(View cartao, int id) {
        return ((TextView) cartao.findViewById(id)).getText().toString();
    }

    private static int Icone(ImageButton botao) {
        // Gives the resource id the drawable was created from, which tells the play icon from the
        // pause icon.
        return shadowOf(botao.getDrawable()).getCreatedFromResId();
    }

    private static void AssertAbriu(Activity activity, Class<?> aberta) {
        // Checks that the activity started the given class next and is finishing itself.
        assertEquals(aberta.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nomeArquivoEhMd5DaUrlComExtensaoDoTipo() {
        MediaModel media = new MediaModel();
        // The file name is expected to be a hex digest of the URL followed by the subtype of the
        // file type, so only the extension changes when the type changes.
        media.setArquivo("http://shares.example/midia/segunda.jpg");
        media.setTipoArquivo("image/jpg");
        // 0a, 07 and 01 keep their leading zero
        assertEquals("6b72900a07883dae655f26f0b6ccc201.jpg", media.getNomeArquivo());
        media.setTipoArquivo("video/mp4");
        assertEquals("6b72900a07883dae655f26f0b6ccc201.mp4", media.getNomeArquivo());
    }

    @Test
    public void iniciarMostraUmCartaoPorPostagem() {
        RecyclerView lista = Lista();
        // The start (README) prints what each card shows
        for (int i = 0; i < lista.getChildCount(); i++) {
            System.out.println(Texto(lista.getChildAt(i), R.id.txtDescricao) + " - " + Texto(lista.getChildAt(i), R.id.txtCompartilhamentos));
        }
        // Expects six cards, one per post served, and checks the first card's description and
        // share text.
        assertEquals(6, lista.getChildCount());
        assertEquals("Gato no teclado", Texto(lista.getChildAt(0), R.id.txtDescricao));
        assertEquals("12 compartilhamentos", Texto(lista.getChildAt(0), R.id.txtCompartilhamentos));
    }

    @Test
    public void semRedeOuSemServidorAbreSemInternet() throws Exception {
        // Kept so the network can be restored after the offline step.
        NetworkInfo rede = conectividade.getActiveNetworkInfo();
        shadowOf(conectividade).setActiveNetworkInfo(null);
        AssertAbriu(Robolectric.setupActivity(MainActivity.class), SemInternetActivity.class);

        shadowOf(conectividade).setActiveNetworkInfo(rede);
        // With the server stopped, the proxy port refuses the connection, the request returns null
        // and the activity falls back.
        servidor.Parar();
        AssertAbriu((Activity) Lista().getContext(), SemInternetActivity.class);

        // A new server on the same proxy port answers with text that is not JSON, which covers the
        // parse-failure path.
        HttpServer pagina = HttpServer.create(new InetSocketAddress(Integer.getInteger("http.proxyPort")), 0);
        pagina.createContext("/", troca -> {
            troca.sendResponseHeaders(200, 4);
            troca.getResponseBody().write("Erro".getBytes());
            troca.close();
        });
        pagina.start();
        AssertAbriu((Activity) Lista().getContext(), SemInternetActivity.class);
        pagina.stop(0);
    }

    @Test
    public void semInternetTentaDeNovoEAbreMainActivityOnline() {
        NetworkInfo rede = conectividade.getActiveNetworkInfo();
        // Offline, the button only changes its text and keeps the activity open. Online, it opens
        // MainActivity and finishes.
        SemInternetActivity activity = Robolectric.setupActivity(SemInternetActivity.class);
        Button botao = activity.findViewById(R.id.btnConectar);

        shadowOf(conectividade).setActiveNetworkInfo(null);
        botao.performClick();
        assertEquals("Tentar Novamente", botao.getText().toString());
        assertFalse(activity.isFinishing());

        shadowOf(conectividade).setActiveNetworkInfo(rede);
        botao.performClick();
        AssertAbriu(activity, MainActivity.class);
    }

    @Test
    public void cartaoMostraAnuncioImagemEVideo() {
        RecyclerView lista = Lista();
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        View imagem = lista.getChildAt(0), video = lista.getChildAt(1);
        // Cards 0 and 5 show the ad, and the video card 1 hides it.
        assertEquals(View.VISIBLE, imagem.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, lista.getChildAt(5).findViewById(R.id.adView).getVisibility());
        // Images are cached under the hashed name and video thumbnails under the video's name plus
        // .jpg, and each is shown once decoded.
        assertTrue(new File(cache, "851949d3b7b2b1baaa98c5b77146d484.jpg").isFile());
        assertNotNull(((ImageView) imagem.findViewById(R.id.imgArquivo)).getDrawable());
        assertEquals(View.VISIBLE, video.findViewById(R.id.viewVideo).getVisibility());
        assertTrue(new File(cache, "76f9db2e8682edf439942a34c053b1b7.mp4.jpg").isFile());
        assertNotNull(((ImageView) video.findViewById(R.id.imgThumbVideo)).getDrawable());
    }

    @Test
    public void playPauseDoVideo() {
        View video = Lista().getChildAt(1);
        VideoView player = video.findViewById(R.id.videoArquivo);
        ImageButton botao = video.findViewById(R.id.btnPlayPause);
        // Tapping the thumbnail loads the video URI, hides the thumbnail, starts playing and shows
        // the pause icon.
        video.findViewById(R.id.imgThumbVideo).performClick();
        assertEquals("http://shares.example/midia/pulo.mp4", shadowOf(player).getVideoURIString());
        assertEquals(View.GONE, video.findViewById(R.id.imgThumbVideo).getVisibility());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, Icone(botao));
        botao.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, Icone(botao));
        // Playing again and then completing must stop playback and bring back the play icon.
        botao.performClick();
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, Icone(botao));
        // After a seek, the same card view is bound to another video, and the next play must load
        // that video's URI instead of the old one.
        player.seekTo(3000);
        MediaModel outro = new MediaModel();
        outro.setArquivo("outro.mp4");
        outro.setTipoArquivo("video/mp4");
        new PostagensAdapter(video, Arrays.asList(outro)).onBindViewHolder(new PostagensAdapter.ContactViewHolder(video), 0);
        botao.performClick();
        assertEquals("outro.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void compartilharEnviaEContaNoServidor() {
        RecyclerView lista = Lista();
        Activity activity = (Activity) lista.getContext();
        int[] botoes = {R.id.btnWpp, R.id.btnFace, R.id.btnShare};
        String[] pacotes = {"com.whatsapp", "com.facebook.katana", null};
        // Each share button sends the cached video with ACTION_SEND. WhatsApp and Facebook are
        // targeted by package and the generic button by none. Only WhatsApp's intent carries text.
        for (int i = 0; i < 3; i++) {
            lista.getChildAt(1).findViewById(botoes[i]).performClick();
            // Idling delivers the queued AsyncTask results before the started intent is read.
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(pacotes[i], intent.getPackage());
            assertEquals("video/mp4", intent.getType());
            assertTrue(intent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/76f9db2e8682edf439942a34c053b1b7.mp4"));
            assertEquals(i == 0, intent.hasExtra(Intent.EXTRA_TEXT));
            // The shown count stays at 8 through all three shares. A new activity below reloads
            // the feed and shows the count the server now holds.
            assertEquals("8 compartilhamentos", Texto(lista.getChildAt(1), R.id.txtCompartilhamentos));
        }
        assertEquals("10 compartilhamentos", Texto(Lista().getChildAt(1), R.id.txtCompartilhamentos));
    }

    @Test
    public void downloadFalhoCanceladoOuSemAppNaoEnvia() throws Exception {
        RecyclerView lista = Lista();
        Activity activity = (Activity) lista.getContext();
        View btnWpp = lista.getChildAt(1).findViewById(R.id.btnWpp);
        // With the server gone, the download fails, so a toast appears and nothing is shared.
        servidor.Parar();
        btnWpp.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Falha ao baixar o arquivo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A new server moves the proxy property to its own port.
        servidor = new Servidor();
        btnWpp.performClick();
        // The download already ran inline, so cancelling the dialog cancels the finished task. Its
        // result then goes to onCancelled rather than onPostExecute, and no share starts.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Robolectric now throws when no installed activity matches an intent, as for WhatsApp
        // here, and the test expects a toast instead of a share.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        btnWpp.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("WhatsApp não está instalado neste dispositivo", ShadowToast.getTextOfLatestToast());
    }
}
