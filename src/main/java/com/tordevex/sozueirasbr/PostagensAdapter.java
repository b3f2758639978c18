/*
 * Binds a list of MediaModel posts to RecyclerView cards, showing either an inline video with its
 * thumbnail or an image, a share count, and an ad banner on some positions. onCreateViewHolder
 * inflates card_layout and ContactViewHolder caches its views; onBindViewHolder fills them and
 * wires the play button and three share buttons. Each share button downloads the file with
 * DownloadTask, waits for its progress dialog to close, sends an ACTION_SEND intent, then reports
 * the share through PostCompartilhamento. The device id read while binding is kept in a field that
 * PostCompartilhamento sends later.
 */
package com.tordevex.sozueirasbr;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tordevex.sozueirasbr.Model.MediaModel;
import com.tordevex.sozueirasbr.util.DownloadTask;
import com.tordevex.sozueirasbr.util.HttpPostSend;

import java.util.HashMap;
import java.util.List;

public class PostagensAdapter extends RecyclerView.Adapter<PostagensAdapter.ContactViewHolder> {
    /**
     * Backing list read by position; the adapter keeps the caller's list rather than a copy, so
     * changes to it need a notify call to show.
     */
    private List<MediaModel> postagens;
    /**
     * Root view passed to every DownloadTask that loads an image or thumbnail.
     */
    private final View mainView;
    /**
     * Set on each bind and only read by PostCompartilhamento, so it holds the id from the most
     * recent bind.
     */
    private String android_id;

    public PostagensAdapter(View view, List<MediaModel> postagens) {
        this.postagens = postagens;
        this.mainView = view;
    }

    @Override
    public int getItemCount() {
        return postagens.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        final MediaModel media = postagens.get(position);
        // Reading the id here means it is available before any share button can be tapped.
        android_id = Settings.Secure.getString(holder.itemView.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        final Resources res = holder.itemView.getResources();
        // Shows the stored count from the model; the share handlers below overwrite this text with
        // count + 1.
        holder.txtCompartilhamentos.setText(String.format(res.getString(R.string.count_share),media.getCompartilhamentos()));

        // An ad banner is shown on every fifth card
        if(position % 5 == 0){
            // Positions 0, 5, 10 and so on show the banner, and each such bind issues a new ad
            // request.
            holder.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);
        }else {
            // Hiding explicitly matters because a recycled holder may still have the banner
            // visible from an earlier position.
            holder.adView.setVisibility(View.GONE);
        }


        holder.descricao.setText(media.getDescricao());

        // Only the exact type "video/mp4" takes the video layout; every other type is treated as
        // an image.
        if(media.getTipoArquivo().equals("video/mp4")){
            holder.viewImage.setVisibility(View.GONE);
            holder.viewVideo.setVisibility(View.VISIBLE);
            // Only the thumbnail is fetched here; the video itself is streamed when play is
            // tapped.
            CarregarVideo(media,holder.imgThumbVideo);

            holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayVideo(holder,media);
                }
            });

            // Tapping the thumbnail behaves the same as the play button.
            holder.imgThumbVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayVideo(holder,media);
                }
            });

        }else{
            // Both containers are set on each branch so a recycled card never shows the other
            // media kind.
            holder.viewImage.setVisibility(View.VISIBLE);
            holder.viewVideo.setVisibility(View.GONE);
            CarregarImagem(media,holder.image);
        }

        holder.btnWpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new task per tap; the downloaded file is written under the name from
                // getNomeArquivo, which the intent below points at.
                final DownloadTask downloadTask = new DownloadTask(v.getContext());
                downloadTask.execute(media.getArquivo(),media.getNomeArquivo());
                // The listener is attached after execute, and the share only proceeds once the
                // progress dialog closes.
                downloadTask.mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A cancelled download skips sharing entirely, so no intent is sent and no
                        // share is reported.
                        if(!downloadTask.isCancelled()){
                            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                            whatsappIntent.setType(media.getTipoArquivo());
                            // Restricts the send to one target package; if it is not installed,
                            // startActivity throws and the toast below is shown.
                            whatsappIntent.setPackage("com.whatsapp");
                            whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(v.getContext().getExternalCacheDir().getPath()+ "/" + media.getNomeArquivo()));
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT,"vi no Wpp Zueiras - https://link.example/app");
                            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                v.getContext().startActivity(whatsappIntent);
                                // The share is reported and the count updated only when
                                // startActivity returns without throwing.
                                PostCompartilhamento(String.valueOf(media.getIdMedia()));
                                // Displays the model's count plus one without changing the model,
                                // so a later rebind shows the stored count again.
                                holder.txtCompartilhamentos.setText(String.format(res.getString(R.string.count_share),media.getCompartilhamentos() + 1));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(v.getContext(), "WhatsApp não está instalado neste dispositivo", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });


            }
        });

        holder.btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same download-then-share sequence as the previous button, targeting a different
                // package.
                final DownloadTask downloadTask = new DownloadTask(v.getContext());
                downloadTask.execute(media.getArquivo(),media.getNomeArquivo());

                downloadTask.mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!downloadTask.isCancelled()){
                            Intent faceIntent = new Intent(Intent.ACTION_SEND);
                            faceIntent.setType(media.getTipoArquivo());
                            faceIntent.setPackage("com.facebook.katana");
                            faceIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"+ v.getContext().getExternalCacheDir().getPath()+ "/" + media.getNomeArquivo()));
                            try {
                                v.getContext().startActivity(faceIntent);
                                PostCompartilhamento(String.valueOf(media.getIdMedia()));
                                holder.txtCompartilhamentos.setText(String.format(res.getString(R.string.count_share),media.getCompartilhamentos() + 1));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(v.getContext(), "Facebook não está instalado neste dispositivo", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }
        });

        // Same sequence with no package set, so the system picks the receiving app.
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DownloadTask downloadTask = new DownloadTask(v.getContext());
                downloadTask.execute(media.getArquivo(),media.getNomeArquivo());

                downloadTask.mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!downloadTask.isCancelled()){
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType(media.getTipoArquivo());
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://"+ v.getContext().getExternalCacheDir().getPath()+ "/" + media.getNomeArquivo()));
                            try {
                                v.getContext().startActivity(shareIntent);
                                PostCompartilhamento(String.valueOf(media.getIdMedia()));
                                holder.txtCompartilhamentos.setText(String.format(res.getString(R.string.count_share),media.getCompartilhamentos() + 1));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(v.getContext(), "WhatsApp não está instalado neste dispositivo", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Downloads the image to the cache under its hashed name and lets DownloadTask place it in the
     * given view.
     */
    private void CarregarImagem(MediaModel media,ImageView imageView) {
        new DownloadTask(imageView,mainView).execute(media.getArquivo(),media.getNomeArquivo());
    }

    private void CarregarVideo(MediaModel media,ImageView imageView) {
        // The thumbnail is stored as the video file name plus ".jpg", e.g. hash.mp4.jpg, so it
        // never collides with the video file itself.
        new DownloadTask(imageView,mainView).execute(media.getThumb(),media.getNomeArquivo() + ".jpg");
    }

    /**
     * Toggles playback of the card's VideoView, loading the video first when it is new to this
     * holder or back at the start.
     */
    private void PlayVideo(final ContactViewHolder holder, final MediaModel media){
        // First play: load the video and rewind it when it finishes
        if (holder.video.getCurrentPosition() == 0 || holder.video.getTag() != media) {
            // The tag records which model is loaded; the reference comparison above reloads when a
            // recycled holder binds a different post.
            holder.video.setTag(media);
            holder.video.setVisibility(View.VISIBLE);
            holder.video.setVideoURI(Uri.parse(media.getArquivo()));
            holder.video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d("onCompletion", "Total time paused: " + holder.video.getDuration());
                    // Rewinding to 0 makes the next tap take the load branch again, restarting
                    // from the beginning.
                    holder.video.seekTo(0);
                    holder.video.pause();
                    holder.btnPlayPause.setImageResource(R.drawable.play);
                }
            });
        }

        // Playing pauses and shows the play icon; otherwise the thumbnail is hidden for good on
        // this holder and playback starts.
        if (holder.video.isPlaying()) {
            holder.video.pause();
            holder.btnPlayPause.setImageResource(R.drawable.play);
        } else {
            holder.imgThumbVideo.setVisibility(View.GONE);
            holder.video.start();
            holder.btnPlayPause.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Sends the device id and media id as POST parameters through HttpPostSend; android_id comes
     * from the last bind, so this runs correctly only after at least one bind.
     */
    public void PostCompartilhamento(String IdMedia){

        HashMap<String, String> param = new HashMap<>();
        param.put("IdMobile", android_id);
        param.put("idMedia", IdMedia);

        HttpPostSend task = new HttpPostSend(param);

        task.execute("http://shares.example/postCompartilhamento.php");

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        return new ContactViewHolder(itemView);
    }

    /**
     * Looks up every card view once per holder so binding does not repeat findViewById.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        private final AdView adView;
        private final ImageView image;
        private final VideoView video;
        private final TextView descricao;
        private final TextView txtCompartilhamentos;
        private final ImageButton btnWpp;
        private final ImageButton btnFace;
        private final ImageButton btnShare;
        private final ImageButton btnPlayPause;
        private final ImageView imgThumbVideo;
        private final RelativeLayout viewImage;
        private final RelativeLayout viewVideo;

        public ContactViewHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.adView);
            image = v.findViewById(R.id.imgArquivo);
            video = v.findViewById(R.id.videoArquivo);
            descricao = v.findViewById(R.id.txtDescricao);
            txtCompartilhamentos = v.findViewById(R.id.txtCompartilhamentos);
            btnWpp = v.findViewById(R.id.btnWpp);
            btnFace = v.findViewById(R.id.btnFace);
            btnShare = v.findViewById(R.id.btnShare);
            btnPlayPause = v.findViewById(R.id.btnPlayPause);
            imgThumbVideo = v.findViewById(R.id.imgThumbVideo);
            viewImage = v.findViewById(R.id.viewImage);
            viewVideo = v.findViewById(R.id.viewVideo);
        }
    }
}
