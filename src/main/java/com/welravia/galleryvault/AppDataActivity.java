package com.welravia.galleryvault;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.e;
import com.facebook.ads.i;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.s;
import com.facebook.ads.u;

import java.util.ArrayList;
import java.util.List;

/**
 * Hub with tiles for the audio, video, image and file screens plus a store link. The instruction
 * dialog shows on every onCreate, including recreation after rotation.
 */
public class AppDataActivity extends AppCompatActivity implements View.OnClickListener {

    private final String tag = "TAG";
    private InterstitialAd interstitialAd;
    private s nativeAd;
    private LinearLayout adView;
    private NativeAdLayout nativeAdContainer;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_data1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        i.a(this);

        findViewById(R.id.imgaudio).setOnClickListener(this);
        findViewById(R.id.imgvideo).setOnClickListener(this);
        findViewById(R.id.imgimage).setOnClickListener(this);
        findViewById(R.id.imgfile).setOnClickListener(this);
        findViewById(R.id.roulAd).setOnClickListener(this);
        showInstructionsDialog();

        interstitialAd = new InterstitialAd(this, getString(R.string.interserial_id));
        interstitialAd.a();


        nativeAd = new s(this, getString(R.string.nativead));
        nativeAd.a(new u() {

            @Override
            public void a(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {

            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
                // Acts only for the object held in nativeAd. Calls for any other object, or once
                // nativeAd is null, return early.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                populateNativeAd(nativeAd);
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {

            }

        });

        nativeAd.h();
    }

    private void showInstructionsDialog(){

        com.f.a.c dialog=new com.f.a.c(this)
                .d(R.color.darkBlueGrey)
                .b(R.drawable.info)
                .h(0)
                .a(true)
                .b("Instruction")
                .a(R.string.inst_message);

        dialog.b();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgaudio:
                startActivity(new Intent(this, AudioActivity.class));
                break;
            case R.id.imgvideo:
                startActivity(new Intent(this, VideoActivity.class));
                break;
            case R.id.imgimage:
                startActivity(new Intent(this, ImageActivity.class));
                break;
            case R.id.imgfile:
                startActivity(new Intent(this, FileActivity.class));
                break;
            case R.id.roulAd:

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +getString(R.string.vaultapp)));
                    startActivity(intent);
                }
                catch (NullPointerException e) {
                    e.fillInStackTrace();
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app found to open the store", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void populateNativeAd(s nativeAd) {
        nativeAd.s();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Add the Ad view into the ad container.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdContainer, false);
        // Inflated without attaching, then added explicitly, so each call adds one more view to
        // the container.
        nativeAdContainer.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        e adChoicesView = new e(this, nativeAd, nativeAdContainer);
        // Cleared first so the container holds exactly one child, at index 0, however often this
        // runs.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.l());
        nativeAdBody.setText(nativeAd.m());
        nativeAdSocialContext.setText(nativeAd.o());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.j() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.n());
        sponsoredLabel.setText(nativeAd.p());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.a(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    // On Selecting option in menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_phone:
                startActivity(new Intent(this, DilerHolderMain.class));
                // Finished so that back from the dialer screen does not return here.
                finish();
                return true;
            case R.id.gift:

                // interstitialAd is created in onCreate, so it is set before any menu item can be
                // picked.
                if (interstitialAd.b()) {
                    interstitialAd.c();
                } else {
                    Toast.makeText(this, "Please Wait...", Toast.LENGTH_SHORT).show();
                }

                return true;

            case android.R.id.home:
                onBackPressed();
                // Returns false after handling, unlike the other handled items.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // Neither super.onBackPressed() nor finish() is called here, so this method does not close
        // the screen by itself.
        com.c.a.a.b.a().a(true)
                .a(5)
                .b(3)
                .b(true)
                .c(true)
                .a(this);
    }


}
