// Stand-in for the app's server (http://shares.example/): the feed from postagens.json plus the
// shares counted, the files in midia/; the JVM's proxy is pointed at it.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Scanner;

public class Servidor {
    private static final File PASTA = new File("stubs/servidor");
    private final JsonArray postagens;
    private final HttpServer http;

    public Servidor() throws IOException {
        postagens = JsonParser.parseString(new String(Files.readAllBytes(new File(PASTA, "postagens.json").toPath()), "UTF-8")).getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::Atender);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    public void Parar() {
        http.stop(0);
    }

    private synchronized void Atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        File arquivo = new File(PASTA, caminho);
        byte[] resposta = new byte[0];
        if (caminho.equals("/getPostagens.php")) {
            resposta = postagens.toString().getBytes("UTF-8");
        } else if (caminho.equals("/postCompartilhamento.php")) {
            String corpo = "&" + new Scanner(troca.getRequestBody(), "UTF-8").useDelimiter("\\A").next() + "&";
            for (JsonElement postagem : postagens) {
                JsonObject post = postagem.getAsJsonObject();
                if (corpo.contains("&idMedia=" + post.get("idMedia").getAsString() + "&")) {
                    post.addProperty("Compartilhamentos", post.get("Compartilhamentos").getAsInt() + 1);
                }
            }
        } else if (arquivo.isFile()) {
            resposta = Files.readAllBytes(arquivo.toPath());
        }
        troca.sendResponseHeaders(resposta.length > 0 || caminho.endsWith(".php") ? 200 : 404, resposta.length == 0 ? -1 : resposta.length);
        troca.getResponseBody().write(resposta);
        troca.close();
    }
}
