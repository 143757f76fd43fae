/*
 * Opens each of the app's dialogs over a plain activity and checks what reaches its listener. Most
 * listeners append to one answers list, so each test compares the whole sequence in order. Clicks
 * are made on the dialogs' own views, and a few steps idle the main looper or sleep to let
 * adapters bind and double-click guards pass. Some dialogs keep state outside the instance, in
 * TipDialog.canShow and in the agreement preference.
 */
package com.zenmeno.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Util.PreferencesHelper;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The dialogs as the screens open them: each shows its layout and hands the choice to its listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Before
    public void startProgram() {
        MainApplication.getApplication().initApp(); // the program's start (MainActivity) comes first
    }
    /**
     * Field initializers run when JUnit constructs the test, so this activity is built before
     * startProgram's initApp.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    /**
     * Records each choice as "button/value", where value is the one passed to the dialog's
     * constructor.
     */
    private final GpsCaliDialog.GpsDialogListener chooser = (btn, value) -> answers.add(btn + "/" + value);

    private static String text(int id) {
        return MainApplication.getApplication().getString(id);
    }

    @Test
    public void calibrationAndModeChoosersReportTheButtonWithTheCallersValue() {
        GpsCaliDialog cali = new GpsCaliDialog(activity, chooser, 7);
        // Mode 2 hides the gyroscope row, so the geomagnetic button reports 1 together with the
        // caller's 7.
        cali.show(2); // accelerometer and compass only
        assertEquals(View.GONE, cali.findViewById(R.id.cali_gyroscope).getVisibility());
        cali.findViewById(R.id.cali_geomag).performClick();
        GpsModeDialog mode = new GpsModeDialog(activity, chooser, 3);
        mode.show();
        mode.findViewById(R.id.gps_gps).performClick();
        assertEquals("[1/7, 2/3]", answers.toString());
        assertFalse(cali.isShowing() || mode.isShowing());
    }

    @Test
    public void functionMenuMarksTheModeAndRefusesDroneFunctionsOffline() throws InterruptedException {
        GpsFuncDialog_ menu = new GpsFuncDialog_(activity, chooser, 9);
        menu.show(false, 7); // offline, in waypoint mode
        shadowOf(Looper.getMainLooper()).idle();
        int points = 0;
        while (menu.mAdapter.getItem(points).getTitleID() != R.string.points_mode) points++;
        assertTrue(menu.mAdapter.getItem(points).isSelected());
        RecyclerView grid = menu.findViewById(R.id.mGridRecyclerView);
        SystemClock.sleep(350); // past the double-click guard of an earlier click
        // Offline, the drone item at position 0 only shows the pair toast and adds nothing to
        // answers.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // calibration needs the drone
        assertEquals(text(R.string.pair_txt), ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
        SystemClock.sleep(350);
        grid.findViewHolderForAdapterPosition(points).itemView.performClick();
        // The chosen item reports the mode 7 given to show, with its title string id as the value.
        assertEquals("[7/" + R.string.points_mode + "]", answers.toString());
    }

    @Test
    public void settingDialogClampsEachParameter() {
        SettingDialog setting = new SettingDialog(activity, (value, which) -> answers.add(which + "=" + value));
        setting.show();
        EditText height = setting.findViewById(R.id.editText_height);
        // 80 is clamped to 50 and written back into the field. Speed 0 is raised to 1, and the
        // empty time field reports 0.
        height.setText("80");
        height.onEditorAction(EditorInfo.IME_ACTION_DONE);
        EditText speed = setting.findViewById(R.id.editText_speed);
        speed.setText("0");
        speed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((EditText) setting.findViewById(R.id.editText_time)).onEditorAction(EditorInfo.IME_ACTION_DONE); // left empty
        assertEquals("[0=50, 1=1, 2=0]", answers.toString());
        assertEquals("50", height.getText().toString());
    }

    @Test
    public void editDialogKeepsTheNumberInRange() {
        EditDialog.OnclickListener answer = new EditDialog.OnclickListener() {
            public void onYesClick(String newNumber) {
                answers.add(newNumber);
            }

            public void onNoClick() {
                answers.add("no");
            }
        };
        EditDialog edit = new EditDialog(activity);
        edit.setRange(1, 20);
        edit.setOnclickListener(null, null, answer);
        edit.show();
        ((EditText) edit.findViewById(R.id.et_phone)).setText("35");
        assertEquals(text(R.string.msg_input_error), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.yes).performClick();
        // the waypoint height (5 to 50): a first digit below 5 may still become 10 to 49
        EditDialog height = new EditDialog(activity);
        height.setRange(5, 50);
        height.setOnclickListener(null, null, answer);
        height.show();
        ((EditText) height.findViewById(R.id.et_phone)).setText("1");
        assertEquals("1", ((EditText) height.findViewById(R.id.et_phone)).getText().toString());
        height.findViewById(R.id.yes).performClick();
        assertEquals("[20, 5]", answers.toString());
    }

    @Test
    public void sliderConfirmsOnlyWhenSlidToTheEnd() {
        SliderDialog slider = new SliderDialog(activity, new EditDialog.OnclickListener() {
            public void onYesClick(String answer) {
                answers.add(answer);
            }

            public void onNoClick() {
            }
        });
        slider.show();
        SeekBar bar = slider.findViewById(R.id.slider_seekbar);
        // Releasing before the end resets the bar to 0 and sends nothing.
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, bar.getProgress());
        // Max - 1 already counts as the end, which sends "yes" and closes the dialog.
        bar.setProgress(bar.getMax() - 1);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("[yes]", answers.toString());
        assertFalse(slider.isShowing());
    }

    @Test
    public void sureDialogConfirmsOrCancels() {
        // The 4 passed at construction comes back as which for both sure and cancel.
        SureDialog sure = new SureDialog(activity, (noPics, noVideos, isSure, which) -> answers.add(isSure + "/" + which), 4);
        sure.setTitle("Format the card?");
        sure.setBackground(false);
        sure.show();
        assertEquals("Format the card?", ((TextView) sure.findViewById(R.id.title_d)).getText().toString());
        sure.findViewById(R.id.sure).performClick();
        // The same dialog can be shown again after confirming.
        sure.show();
        sure.findViewById(R.id.cancel).performClick();
        assertEquals("[true/4, false/4]", answers.toString());
    }

    @Test
    public void tipDialogShowsATipAndCanBeTurnedOff() {
        TipDialog tip = new TipDialog(activity);
        tip.showTip(4);
        tip.show();
        assertEquals(text(R.string.cali_level), ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        tip.findViewById(R.id.cancel).performClick();
        // Cancel also clears the static canShow, which turns the tip off for later dialogs, not
        // only this one.
        assertFalse(TipDialog.canShow || tip.isShowing());
    }

    @Test
    public void userAgreementIsAgreedOnlyWhenTicked() {
        UserAgreementDialog.OnUserAgreementListener listener = new UserAgreementDialog.OnUserAgreementListener() {
            public void onTextClick(int which) {
                answers.add("read " + which);
            }

            public void onPositiveClick() {
                answers.add("agree");
            }

            public void onNegativeClick() {
                answers.add("refuse");
            }
        };
        UserAgreementDialog dialog = new UserAgreementDialog(activity, listener);
        dialog.show();
        // Agreeing before the box is ticked shows the read-policy toast and adds nothing to
        // answers.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(text(R.string.read_policy), ShadowToast.getTextOfLatestToast());
        TextView text = dialog.findViewById(R.id.user_agreement_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[1].onClick(text);
        ((CheckBox) dialog.findViewById(R.id.agreement_checkbox)).setChecked(true);
        dialog.findViewById(R.id.tv_agree).performClick();
        dialog.findViewById(R.id.tv_refuse).performClick();
        assertEquals("[read 2, agree, refuse]", answers.toString());

        // With the agreement preference stored, a new dialog opens with the box already ticked.
        PreferencesHelper.getSharedPreferences(activity).edit().putBoolean("has_agreed_with_agreement", true).commit();
        UserAgreementDialog again = new UserAgreementDialog(activity, listener);
        again.show(); // ticked as agreed before
        assertTrue(((CheckBox) again.findViewById(R.id.agreement_checkbox)).isChecked());
    }
}
