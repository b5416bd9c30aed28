/*
 * Lists favourite contacts, one row per map in the list passed to the constructor, reading the
 * keys name, img, number, type and id. getView fills a row from its map. The photo is read from
 * the img URI through the content resolver and masked by circleCrop, or replaced by a first-letter
 * tile when img is absent or cannot be loaded. The info button opens FavoriteFullInfo with the
 * row's values as extras, and the delete button only logs the click. getView stores the current
 * row's views in the shared holder field, and applyIconColors then reads that field, so they must
 * run in that order.
 */
package com.welravia.galleryvault.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.galleryvault.FavoriteFullInfo;
import com.welravia.galleryvault.R;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.helper.ThemeColors;
import com.e.a.b.b_2;
import com.e.a.b.c_2;
import com.e.a.b.d_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteListAdapter extends BaseAdapter {

    /**
     * When this equals 1, getView makes the delete button of each row it binds visible.
     */
    int editMode;
    b_2 displayOptions;
    private Activity activity;
    private ArrayList<HashMap<String, String>> items;
    /**
     * ArrayList.clone is shallow, so the copy is a separate list that holds the same map objects
     * as items.
     */
    private ArrayList<HashMap<String, String>> itemsCopy;
    private com.a.a.a_2.b letterDrawer;

    /**
     * The field is static, so every adapter instance shares it, and each constructor call
     * overwrites it with the inflater of its own activity.
     */
    private static LayoutInflater inflater = null;
    public c_2 imageLoader;
    /**
     * Holds the views of the row most recently bound by getView, and applyIconColors reads from
     * it. It is a field and not a per-row tag.
     */
    ViewHolder holder;

    public FavoriteListAdapter(ArrayList<HashMap<String, String>> favourites,
                               Activity a) {
        items = favourites;
        activity = a;

        itemsCopy = (ArrayList<HashMap<String, String>>) items.clone();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        letterDrawer = com.a.a.a_2.a().a().a(60).b(60).b().c();

        imageLoader = c_2.a();
        imageLoader.a(d_2.a(activity));
        displayOptions = new b_2.a_2()
                .a(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .a(false)
                .d(1000)
                .b(false)
                .c(false)
                .d(false)
                .a(com.e.a.b.a.a_2.IN_SAMPLE_POWER_OF_2)
                .a(Bitmap.Config.ARGB_8888)
                .a(new com.e.a.b.c.b())
                .a(new Handler()).a();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the row map, so callers must look the row up in their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.list_data_format, null);
        // A new holder is built and every view is looked up again on each call, even when
        // convertView is reused.
        holder = new ViewHolder();
        HashMap<String, String> row = items.get(position);
        final String name = row.get("name");
        final String img = row.get("img");
        final String number = row.get("number");
        final String type = row.get("type");
        final String id = row.get("id");

        holder.rootLayout = (RelativeLayout) vi.findViewById(R.id.main);
        holder.nameText = (TextView) vi.findViewById(R.id.name);
        holder.idText = (TextView) vi.findViewById(R.id.id);
        holder.numberText = (TextView) vi.findViewById(R.id.mob);
        holder.typeText = (TextView) vi.findViewById(R.id.type);
        holder.infoButton = (ImageView) vi.findViewById(R.id.info);
        holder.deleteButton = (ImageView) vi.findViewById(R.id.delete);
        holder.callFavButton = (ImageView) vi.findViewById(R.id.img_call_fav);

        if (editMode == 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.photo = (ImageView) vi.findViewById(R.id.img_con1);

        holder.idText.setText(id);
        holder.nameText.setText(name);
        holder.numberText.setText(number);
        holder.typeText.setText(type);

        // If loading fails, the error is printed and the row falls back to the letter tile, so a
        // recycled row does not keep another contact's photo.
        if (img != null) {
            // Only FileNotFoundException and IOException are caught here. In both cases the row
            // falls back to the same letter tile as when img is null.
            try {

                Bitmap image = MediaStore.Images.Media.getBitmap(this.activity
                        .getContentResolver(), Uri.parse(img));
                holder.photo.setImageBitmap(circleCrop(image));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The name must be non-null and non-empty here, because its first character is
                // used for the tile.
                holder.photo.setImageDrawable(letterDrawer.a(String.valueOf(name.charAt(0)), Color.parseColor(ThemeColors.letterTileColors[0])));
            } catch (IOException e) {
                e.printStackTrace();
                holder.photo.setImageDrawable(letterDrawer.a(String.valueOf(name.charAt(0)), Color.parseColor(ThemeColors.letterTileColors[0])));
            }
        } else {
            // No photo: draw a tile with the first letter of the name
            holder.photo.setImageDrawable(letterDrawer.a(String.valueOf(row
                            .get("name").charAt(0)),
                    Color.parseColor(ThemeColors.letterTileColors[0])));
        }

        // The listener captures this row's final values, so a recycled view gets a new listener
        // with the new row's data on each bind.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FavoriteFullInfo.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                intent.putExtra("img", img);
                intent.putExtra("num", number);
                intent.putExtra("type", type);

                activity.startActivity(intent);
                // The slide animations replace the default transition and must be set right after
                // startActivity.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        holder.deleteButton.setOnClickListener(new DeleteClickListener());


        // This call must come after the holder has been filled above, because it works on the
        // holder field.
        applyIconColors();
        return vi;
    }

    /**
     * Every icon bitmap is decoded and tinted again on each row bind, using the first entry of
     * each ThemeColors array.
     */
    private void applyIconColors() {
        holder.nameText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        holder.typeText.setTextColor(Color.parseColor(ThemeColors.textColors[0]));
        holder.infoButton.setImageBitmap(ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(activity.getResources().getDrawable(R.drawable.info)), Color.parseColor(ThemeColors.infoIconColors[0])));
        holder.callFavButton.setImageBitmap(ImageUtils.tintBitmap(ImageUtils.drawableToBitmap(activity.getResources().getDrawable(R.drawable.callc)), Color.parseColor(ThemeColors.callIconColors[0])));
    }

    // Masks the bitmap to a circle, offset by 4px inside a slightly larger canvas
    private Bitmap circleCrop(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // For a 100x80 bitmap, the radius is min(40, 50) = 40 and the output is 114x93. The circle
        // is centred at (54, 44), so it spans x 14..94 and y 4..84, which lies inside the image
        // drawn at (4, 4).
        final int radius = Math.min(height / 2, width / 2);

        final Bitmap output = Bitmap.createBitmap(width + 14, height + 13,
                Bitmap.Config.ARGB_8888);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Canvas canvas = new Canvas(output);
        // The canvas starts fully transparent, so the pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2 + 4, height / 2 + 4, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle has already been painted, which
        // cuts the photo to the disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 4, 4, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        // The outline is drawn in a transparent colour with a width of 1, over the edge of the
        // same circle.
        canvas.drawCircle(width / 2 + 4, height / 2 + 4, radius, paint);

        return output;
    }

    public class ViewHolder {
        ImageView photo;
        TextView nameText;
        TextView idText;
        TextView numberText;
        TextView typeText;
        ImageView infoButton;
        ImageView callFavButton;
        ImageView deleteButton;
        RelativeLayout rootLayout;

    }

    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A click only writes a log entry. It does not remove the row from items or from
            // itemsCopy.
            Log.e("delete", "clicked");
        }
    }
}
