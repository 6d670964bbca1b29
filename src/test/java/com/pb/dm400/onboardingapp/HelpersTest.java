/*
 * Tests the small UI helpers inside a bare AppCompatActivity that is built again for each test.
 * These are AppUtils's informative dialog, the care-hook broadcast, StepperProgressAdapter in a
 * RecyclerView, the HistoryItemIndicator states and CircularTextView's drawing. The dialog
 * callback appends "positive" or "negative" to heard, so each test compares the exact sequence of
 * button reports.
 */
package com.pb.dm400.onboardingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.dm400.onboardingapp.listener.CreatePackageListener;
import com.pb.dm400.onboardingapp.model.ProgressStepperModel;
import com.pb.dm400.onboardingapp.ui.adapter.StepperProgressAdapter;
import com.pb.dm400.onboardingapp.utils.AppUtils;
import com.pb.dm400.onboardingapp.utils.CareHookUtils;
import com.pb.dm400.onboardingapp.utils.CircularTextView;
import com.pb.dm400.onboardingapp.widget.HistoryItemIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The helpers that the screens use. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so dialogs and content views
        // can be shown against it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private final AppUtils.DialogCallback recorder = new AppUtils.DialogCallback() {
        @Override
        public void onPositiveAction(Dialog dialog) {
            heard.add("positive");
        }

        @Override
        public void onNegativeAction(Dialog dialog) {
            heard.add("negative");
        }
    };

    @Test
    public void theInformativeDialogShowsItsTextsAndReportsTheButton() {
        Dialog dialog = AppUtils.showInformativeDialog(activity, "Title", "Message", "Yes", "No", false, false, recorder);
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.dialogTitleTextView)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.dialogMessageTextView)).getText().toString());
        assertEquals("No", ((Button) dialog.findViewById(R.id.dialogNegativeButton)).getText().toString());
        // One click on the positive button both reports "positive" and dismisses the dialog.
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        assertEquals(Arrays.asList("positive"), heard);
        assertTrue(!dialog.isShowing());

        // An empty title hides the title view, and a null negative text hides the negative button.
        Dialog untitled = AppUtils.showInformativeDialog(activity, "", "Message", "Yes", null, false, false, recorder);
        assertEquals(View.GONE, untitled.findViewById(R.id.dialogTitleTextView).getVisibility());
        assertEquals(View.GONE, untitled.findViewById(R.id.dialogNegativeButton).getVisibility());
    }

    @Test
    public void theCareHookBroadcastsTheArticleType() {
        CareHookUtils.launchCareHook(activity, CareHookUtils.Hooks.PRINTING);
        // The first broadcast recorded by this test's application is the care hook's.
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.pb.supportapp.action.SHOW_ARTICLE", sent.getAction());
        assertEquals("printing", sent.getStringExtra("EXTRA_ARTICLE_TYPE"));
    }

    @Test
    public void theStepperNumbersItsStepsAndReportsClicksOnDescribedSteps() {
        List<Integer> clicked = new ArrayList<>();
        CreatePackageListener listener = new CreatePackageListener() {
            @Override
            public void onProgressAdapterItemClick(int selectedPosition) {
                clicked.add(selectedPosition);
            }

            @Override
            public void backPressed() {
            }

            @Override
            public void onStartOverClick(int selectedPosition) {
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The second step has a null description, which drives the title-only layout and the click
        // rule checked below.
        list.setAdapter(new StepperProgressAdapter(activity, Arrays.asList(new ProgressStepperModel("Printer", "Print a label"),
                new ProgressStepperModel("Scale", null)), listener));
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out its children so getChildAt returns the two rows.
        shadowOf(Looper.getMainLooper()).idle();

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The dot shows position + 1: "1" and "2" for positions 0 and 1.
        assertEquals("1", ((TextView) first.findViewById(R.id.dot_view)).getText().toString());
        assertEquals("2", ((TextView) second.findViewById(R.id.dot_view)).getText().toString());
        // A step without a description shows its title in the description view and hides the title
        // view.
        assertEquals("Scale", ((TextView) second.findViewById(R.id.tv_description)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_title).getVisibility());

        // The click on the step without a description is ignored, so only position 0 is reported.
        second.performClick();
        first.performClick();
        assertEquals(Arrays.asList(0), clicked);
    }

    @Test
    public void theStepIndicatorSwapsItsMarkAndConnectors() {
        // A null AttributeSet builds the view from code, as if declared with no XML attributes.
        HistoryItemIndicator indicator = new HistoryItemIndicator(activity, null);
        ImageView center = indicator.findViewById(R.id.Center);
        View end = indicator.findViewById(R.id.End);

        // setInProgress sets the centre mark and colours the End connector pb_blue_300. setDone
        // changes the connector to pb_blue, and setUndone swaps in the disabled centre mark.
        indicator.setInProgress();
        assertEquals(R.drawable.history_item_center_indicator, shadowOf(center.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.pb_blue_300), ((ColorDrawable) end.getBackground()).getColor());
        indicator.setDone();
        assertEquals(activity.getResources().getColor(R.color.pb_blue), ((ColorDrawable) end.getBackground()).getColor());
        indicator.setUndone();
        assertEquals(R.drawable.history_item_ceter_indicator_disabled, shadowOf(center.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCircularTextDrawsItsCircleBehindTheText() {
        CircularTextView dot = new CircularTextView(activity);
        dot.setSolidColor(Color.RED);
        dot.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        dot.layout(0, 0, 40, 40);
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(drawn));
        // In a 40×40 view, (20,20) lies inside the circle. The corner (1,1) is about 26.9 px from
        // the centre, outside a radius of 20, so it stays transparent.
        assertEquals(Color.RED, drawn.getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
    }
}
