/*
 * Turns a list of file paths into rows that show each file's name with share and delete buttons,
 * and each action asks for Yes/No confirmation first. getView binds a row from the list and
 * re-attaches both button listeners for that row's position. A confirmed delete removes the file
 * from disk and from the same list, then refreshes the list view. Sharing goes through shareFile,
 * which runs the media scanner on the path and builds the share intent only once the scan reports
 * a content URI.
 */
package com.welravia.galleryvault.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.R;

import java.io.File;
import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * This is the caller's list itself, not a copy, so removing a deleted entry here also removes
     * it from the list the caller holds.
     */
    ArrayList<String> paths;
    SparseBooleanArray selected;
    private Context context;

    public AudioListAdapter(Context c, ArrayList<String> paths) {
        context = c;
        this.paths = paths;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selected = new SparseBooleanArray(this.paths.size());

    }

    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the path string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final AudioViewHolder holder;

        // A new row is inflated only when the list has no recycled view to offer. Its holder is
        // stored as the tag so later binds of that view skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_audio, parent, false);
            holder = new AudioViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.imgShare);
            holder.nameView = (TextView) convertView.findViewById(R.id.lblname);

            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }


        // Listeners are replaced on every bind, so a recycled row's buttons act on the position it
        // now shows rather than the one it was first built for.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle("Share");

                alertDialogBuilder
                        .setMessage("Do You Want to Share ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new ShareConfirmListener())
                        .setNegativeButton("No", new ShareCancelListener());

                AlertDialog alertDialog = alertDialogBuilder.create();


                alertDialog.show();
            }

            class ShareConfirmListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    String text = " Created By : https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    // The path is read when Yes is tapped, not when the row was bound.
                    shareFile(text, paths.get(position));

                }
            }

            class ShareCancelListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            }


        });


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);

                alertDialogBuilder.setTitle("Delete");

                alertDialogBuilder
                        .setMessage("Do You Want to Delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DeleteConfirmListener())
                        .setNegativeButton("No", new DeleteCancelListener());

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }

            class DeleteConfirmListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {


                    // A path whose file is already gone skips the delete and is still dropped from
                    // the list. Only an existing file that fails to delete keeps its entry and
                    // shows the toast.
                    File file = new File(paths.get(position));
                    if (file.exists() && !file.delete()) {
                        Toast.makeText(context, "Delete failed.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Removes by index; notifyDataSetChanged then makes the list rebind its rows
                    // so that positions shift up to match.
                    paths.remove(position);


                    notifyDataSetChanged();

                    if (paths.size() == 0) {
                        Toast.makeText(context, "No Image Found..", Toast.LENGTH_LONG).show();
                    }
                }
            }

            class DeleteCancelListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            }


        });

        // Shows the text after the last '/', so "/music/track.mp3" becomes "track.mp3". With no
        // '/', lastIndexOf gives -1 and the whole path is shown.
        String fileName = paths.get(position).substring(paths.get(position).lastIndexOf("/") + 1);
        holder.nameView.setText(fileName);

        System.gc();
        return convertView;
    }

    /**
     * The scan is started with no MIME types, so the scanner infers them from the path. The intent
     * is built inside the completion callback because the content URI for EXTRA_STREAM is only
     * known there.
     */
    public void shareFile(final String text, String path) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{path},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");

                        share.putExtra(Intent.EXTRA_TEXT, text);

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(share, "Share image"));
                    }
                });
    }


    /**
     * Caches a row's views. FileListAdapter builds and reuses this same holder for its own rows.
     */
    static class AudioViewHolder {

        ImageView deleteButton, shareButton;

        TextView nameView;

        ImageView iconView;
    }
}
