/*
 * Backs a list of media file paths, one row per path, each with a thumbnail and share and delete
 * buttons. getView binds each row: it passes the path and the row's thumbnail view to c_2, and
 * attaches fresh click listeners that each open a Yes/No confirmation dialog. Confirming delete
 * removes the file from storage and its path from the files list, then refreshes the rows.
 * Confirming share hands the path to shareFile, which asks the media scanner for a content Uri and
 * then opens a chooser with it. The files list is the caller's own object, so removals here change
 * it in place.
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
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.b.a.c_2;
import com.welravia.galleryvault.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Paths in display order; a row's position indexes straight into this list, and delete removes
     * entries from it.
     */
    ArrayList<String> files;
    SparseBooleanArray checkedItems;

    public VideoAdapter(Context context, ArrayList<String> files) {

        this.context = context;
        this.files = files;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedItems = new SparseBooleanArray(files.size());

    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the path stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the ViewHolder kept as its tag
        // saves the three findViewById lookups on later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_video, parent, false);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.imgIcon);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.imgDelete);
            holder.shareButton = (ImageView) convertView
                    .findViewById(R.id.imgShare);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind because a recycled row view may last have shown
        // another position; each new listener captures the current final position.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);
                alertDialogBuilder.setTitle("Share");
                // setCancelable(false) keeps back presses and outside taps from closing the
                // dialog, so it ends only through Yes or No.
                alertDialogBuilder.setMessage("Do You Want to Share ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new ShareConfirmListener())
                        .setNegativeButton("No", new ShareCancelListener());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }

            class ShareConfirmListener implements
                    DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    // The shared text is a fixed prefix followed by this app's package name, sent
                    // along with the file.
                    String text = " Created By : https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    final String path = files.get(position);
                    shareFile(text, path);
                }
            }

            class ShareCancelListener implements
                    DialogInterface.OnClickListener {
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
                alertDialogBuilder.setMessage("Do You Want to Delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DeleteConfirmListener())
                        .setNegativeButton("No", new DeleteCancelListener());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();


            }

            class DeleteConfirmListener implements
                    DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    // If the file exists but cannot be deleted, a toast is shown and the list is
                    // left as it was; a path whose file is already gone is still removed from the
                    // list.
                    File file = new File(files.get(position));
                    if (file.exists() && !file.delete()) {
                        Toast.makeText(context, "Delete failed.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Removal shifts later entries down: deleting position 2 of 5 paths leaves 4,
                    // and the path that was at 3 moves to 2, which notifyDataSetChanged makes the
                    // rows show.
                    files.remove(position);
                    notifyDataSetChanged();
                    // Shown once the last path has been removed.
                    if (files.size() == 0) {
                        Toast.makeText(context,
                                "No Image Found..", Toast.LENGTH_LONG).show();
                    }



                }
            }

            class DeleteCancelListener implements
                    DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();


                }
            }

        });






        c_2.b(context).a(files.get(position)).a(holder.thumbnail);


        System.gc();

        return convertView;
    }

    static class ViewHolder {

        ImageView deleteButton;
        ImageView shareButton;
        ImageView thumbnail;


    }
    /**
     * Scans the file first so that the share carries the Uri the media scanner assigns; the intent
     * is built in the completion callback, after the scan has finished.
     */
    public void shareFile(final String text, final String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                        shareIntent.setType(type != null ? type : "*/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        // When the scan fails, uri is null here.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // With this flag the activity opened for the share is cleared from the
                        // task when that task is reset, e.g. when it is relaunched from the home
                        // screen.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(shareIntent, "Share image"));
                    }
                });
    }

}
