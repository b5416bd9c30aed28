/*
 * Shows a fixed set of drawable resources as pages, one page per array entry, with no page
 * recycling. instantiateItem inflates a fresh pager_item view, sets its image and returns that
 * view as the page key. isViewFromObject and destroyItem rely on the key being the view itself.
 */
package com.welravia.galleryvault.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welravia.galleryvault.R;

public class BannerPagerAdapter extends PagerAdapter {
    private Activity activity;
    int[] images;

    public BannerPagerAdapter(Activity activity, int[] images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager rather than a NullPointerException.
        if (images != null)
            return images.length;
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This identity test works because instantiateItem returns the inflated view itself as the
        // page object.
        return (view == obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BannerHolder holder;
        View vi = inflater.inflate(R.layout.pager_item, null);
        holder = new BannerHolder();
        holder.image = (ImageView) vi.findViewById(R.id.img_baner);
        vi.setTag(holder);
        // Each entry must be a valid drawable resource id, and position is expected to be in range
        // of the array.
        holder.image.setImageResource(images[position]);

        container.addView(vi);
        return vi;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because the page object is always the view added in instantiateItem.
        container.removeView((View) object);
    }


    static class BannerHolder {
        ImageView image;
    }

}
