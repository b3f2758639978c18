package com.tordevex.sozueirasbr.Model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaModelTest {

    private static MediaModel Media(String arquivo, String tipoArquivo) {
        MediaModel media = new MediaModel();
        media.setArquivo(arquivo);
        media.setTipoArquivo(tipoArquivo);
        return media;
    }

    @Test
    public void nomeArquivoEhMd5DaUrlComExtensaoDoTipo() {
        // md5 bytes under 0x10 (0a, 07, 01) keep their leading zero
        assertEquals("6b72900a07883dae655f26f0b6ccc201.jpg",
                Media("http://shares.example/midia/segunda.jpg", "image/jpg").getNomeArquivo());
        assertEquals("76f9db2e8682edf439942a34c053b1b7.mp4",
                Media("http://shares.example/midia/pulo.mp4", "video/mp4").getNomeArquivo());
    }
}
