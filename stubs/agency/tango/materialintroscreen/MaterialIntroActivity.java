// Stand-in for the MaterialIntroScreen library (agency.tango.materialintroscreen): an activity that shows intro slides one at a time.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses add slides in onCreate, after super.onCreate. Once onCreate is done the first slide
 * is shown in the container (android.R.id.widget_frame) above the next button
 * (android.R.id.button1). Next moves on only while the current slide's f() is true, else it toasts
 * the slide's g(). After the last slide, or at once when no slide was added, c() is called.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private final List<d> slides = new ArrayList<>();
    private int current;
    private LinearLayout rootLayout;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Fixed ids, so a recreated activity finds the container of the restored fragment.
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        rootLayout.addView(container, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        nextButton = new Button(this);
        nextButton.setId(android.R.id.button1);
        nextButton.setText("NEXT");
        nextButton.setTextColor(Color.WHITE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        rootLayout.addView(nextButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(rootLayout);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (slides.isEmpty()) {
            c();
        } else {
            showSlide(0);
        }
    }

    public void addSlide(d slide) {
        slides.add(slide);
    }

    private void showSlide(int index) {
        current = index;
        d slide = slides.get(index);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.widget_frame, slide).commitNow();
        rootLayout.setBackgroundColor(ContextCompat.getColor(this, slide.b()));
        nextButton.setBackgroundColor(ContextCompat.getColor(this, slide.c()));
    }

    private void next() {
        d slide = slides.get(current);
        if (!slide.f()) {
            Toast.makeText(this, slide.g(), Toast.LENGTH_SHORT).show();
        } else if (current + 1 < slides.size()) {
            showSlide(current + 1);
        } else {
            c();
        }
    }

    /**
     * Called when the intro is finished; subclasses override it to move on.
     */
    public void c() {
    }
}
