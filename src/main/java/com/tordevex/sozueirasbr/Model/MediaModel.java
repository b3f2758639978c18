/*
 * Plain data holder for one media post, plus an MD5 helper used to build a local file name.
 * getNomeArquivo hashes the file URL and appends an extension chosen from the MIME type, so the
 * same URL always maps to the same cache file name; callers use that name as the download target.
 */
package com.tordevex.sozueirasbr.Model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MediaModel {
    private int idMedia;
    private String Arquivo;
    private String Thumb;
    private String NomeArquivo;
    private String TipoArquivo;
    private String DataHora;
    private String Descricao;
    private int Compartilhamentos;

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters when it succeeds; if MD5 is unavailable it logs the exception and returns the
     * empty string.
     */
    public static final String md5(final String toEncrypt) {
        String retorno = "";
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather
                // than a sign-extended value.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                // Pads single-digit values so every byte takes two characters, e.g. 0x0A gives
                // "a", then "0a".
                while (s.length() < 2)
                {
                    s = "0" + s;
                }
                sb.append(s);
            }

            retorno = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return retorno;
    }

    // The file name is derived from the MD5 of the file URL
    public String getNomeArquivo() {
        // Any type that does not contain "image/jpg" gets ".mp4", including other image types;
        // TipoArquivo must be set before calling.
        String ext =  ".mp4";
        if(TipoArquivo.contains("image/jpg")){
            ext =  ".jpg";
        }

        // Result looks like the 32-char hash of the URL followed by the extension, so it depends
        // on Arquivo being non-null.
        return  md5(getArquivo()) + ext;
    }

    public void setNomeArquivo(String nomeArquivo) {
        NomeArquivo = nomeArquivo;
    }

    public int getIdMedia() {
        return idMedia;
    }

    public void setIdMedia(int idMedia) {
        this.idMedia = idMedia;
    }

    public String getArquivo() {
        return Arquivo;
    }

    public void setArquivo(String arquivo) {
        this.Arquivo = arquivo;
    }

    public String getThumb() { return Thumb; }

    public void setThumb(String thumb) { this.Thumb = thumb; }

    public String getTipoArquivo() {
        return TipoArquivo;
    }

    public void setTipoArquivo(String tipoArquivo) {
        TipoArquivo = tipoArquivo;
    }

    public int getCompartilhamentos() {
        return Compartilhamentos;
    }

    public void setCompartilhamentos(int compartilhamentos) {
        Compartilhamentos = compartilhamentos;
    }

    public String getDataHora() {
        return DataHora;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }


}
